/*
 * Base class for compiled report formulas: a subclass implements schedule to evaluate one formula
 * by its callee index. That evaluation reads the current Record in rec, the parameter table in
 * params and the __sys__ fields that hold print, fetch, group and page values. setEnvironment must
 * supply the record before evaluation, and setCurrentExecutingFormula must run before getParam,
 * because getParam resolves names through the formula being run. The static inrng and inary
 * helpers test a value against a two-element range or a list of DbValue wrappers. The Date, Time
 * and Timestamp helpers do arithmetic and comparison in the default time zone, several of them
 * through one shared calendar.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

public abstract class JavaFormula {
	/**
	 * Read from the default locale when the object is built, so a later change to the default
	 * locale does not affect it.
	 */
	public String LOCAL_LANGUAGE = Locale.getDefault().getLanguage();
    public DbChar __sys__USERNAME = new DbChar();//用户ID即打印人
    public DbDate __sys__PRINTDATE = new DbDate();//打印日期
    public DbTime __sys__PRINTTIME = new DbTime();//打印时间
    public DbDate __sys__FETCHDATE = new DbDate();//RECORD-SOURCE取数据日期
    public DbTime __sys__FETCHTIME = new DbTime();//RECORD-SOURCE取数据时间
    public DbDate __sys__MODIFIEDDATE = new DbDate();//RECORD-SOURCE修改日期
    public DbTime __sys__MODIFIEDTIME = new DbTime();//RECORD-SOURCE修改时间

    public DbBigInt __sys__RECORDNUMBER = new DbBigInt();//当前RECORD在RECORDSOURCE中的位置号
    public DbChar __sys__GROUPNAME = new DbChar();//当前组名
    public DbBigInt __sys__GROUPNUMBER = new DbBigInt();//当前组号
    public DbBigInt __sys__TOTALGROUPNUMBER = new DbBigInt();//总组数
    public DbBigInt __sys__PAGENUMBER = new DbBigInt();//当前页号
    public DbBigInt __sys__TOTALPAGENUMBER = new DbBigInt();//总页数
    public DbChar __sys__SQLSTATEMENT = new DbChar();
    
    public String REPORT_NAME; //报表文件的名称

    /**
     * The record being evaluated; setEnvironment sets it, and JetRptFormula.exec reads it to find
     * the cell that receives a formula's result.
     */
    public Record rec;
    public AggObject agg;

    /**
     * Parameter values keyed by real field name, as looked up by getParam; it is not created here,
     * so it must be assigned before getParam runs.
     */
    public Hashtable params;
    public Functions formulafunctions = new Functions();
    
    /**
     * Stores the record here and in formulafunctions so both see the same row; call it for each
     * new record before running schedule.
     */
    public void setEnvironment(Record r) {
        this.rec = r;
        this.formulafunctions.setEnvironment(r);
    }


    public JavaFormula() {
    	// Gives the helper functions a back reference to this object, so they can reach its fields
    	// during evaluation.
    	this.formulafunctions.javaFormula = this;
    }
    

    
    /**
     * Inclusive range test whose two bounds may come in either order: with bounds 5 and 1, i = 3
     * passes through the second clause (5 >= 3 >= 1). o must hold two DbBigInt values.
     */
    public static final boolean inrng(long i, DbValue[] o) {
        long l = ( (DbBigInt) o[0]).value;
        long h = ( (DbBigInt) o[1]).value;

        if ( (l <= i && i <= h)||(l>=i&&i>=h)) {
            return true;
        }
        return false;
    }

    public static final boolean inrng(double i, DbValue[] o) {
        double l = ( (DbDouble) o[0]).value;
        double h = ( (DbDouble) o[1]).value;

        if ( (l <= i && i <= h)||(l>=i&&i>=h)) {
            return true;
        }
        return false;
    }

    /**
     * Same either-order inclusive test as the numeric versions, but through compareTo, so 1.0 and
     * 1.00 compare equal. The order of the bounds decides which pair of comparisons applies: with
     * bounds 10 and 2, i = 5 gives cmp0 <= 0 and cmp1 >= 0, so it is inside.
     */
    public static final boolean inrng(BigDecimal i, DbValue[] o) {
        BigDecimal l = ( (fCurrency) o[0]).value;
        BigDecimal h = ( (fCurrency) o[1]).value;

        int cmp0 = i.compareTo(l);
        int cmp1 = i.compareTo(h);
        
        if( l.compareTo(h) <= 0) {
        	if(cmp0 >= 0 && cmp1 <= 0 ){
        		return true;
        	}
        	else {
        		return false;
        	}
        }
        else {
        	if( cmp0 <= 0 && cmp1 >= 0 ) {
        		return true;
        	}
        	else {
        		return false;
        	}
        	
        }
    }

    /**
     * For booleans the range is just the two bound values: the test passes when i equals either
     * one, so bounds true and false accept any i.
     */
    public static final boolean inrng(boolean i, DbValue[] o) {
        boolean l = ( (DbBit) o[0]).value;
        boolean h = ( (DbBit) o[1]).value;

        if (l == i || h == i) {
            return true;
        }
        return false;
    }

    /**
     * Lexicographic version through String.compareTo, which is case-sensitive and compares UTF-16
     * code units; the bounds may be reversed, as in the numeric forms.
     */
    public static final boolean inrng(String i, DbValue[] o) {
        String l = ( (DbChar) o[0]).value;
        String h = ( (DbChar) o[1]).value;
        
        int cmp0 = i.compareTo(l);
        int cmp1 = i.compareTo(h);
        
        if( l.compareTo(h) <= 0) {
        	if(cmp0 >= 0 && cmp1 <= 0 ){
        		return true;
        	}
        	else {
        		return false;
        	}
        }
        else {
        	if( cmp0 <= 0 && cmp1 >= 0 ) {
        		return true;
        	}
        	else {
        		return false;
        	}
        	
        }
    }

    /**
     * The bound type comes from o[0], or from o[1] when o[0] is null; if neither bound is a date,
     * time or timestamp wrapper, the default branch throws an Error. In the date case either bound
     * may be null.
     */
    public static final boolean inrng(java.util.Date i, DbValue[] o) {
        long itime = i.getTime();
        // 6 = date, 7 = time, 8 = timestamp
        int type = 0;
        if( o[0] == null){
        	if( o[1] instanceof DbDate) {
        		type = 6;
        	}
        	else if( o[1] instanceof DbTime ) {
        		type = 7;
        	}
        	else if( o[1] instanceof DbTimestamp ) {
        		type = 8;
        	}
        }
        else {
        	if( o[0] instanceof DbDate) {
        		type = 6;
        	}
        	else if( o[0] instanceof DbTime ) {
        		type = 7;
        	}
        	else if( o[0] instanceof DbTimestamp ) {
        		type = 8;
        	}
        }

        long ltime = -1;
        long htime = -1;

        switch (type) {
            case 6:
            	// an open bound only limits the other side
            	if( o[0] == null ) {
            		if( itime > ((DbDate)o[1]).value ) return false;
            		else return true;
            	}
            	else {
	            	if( o[1] == null ) {
	            		if( itime < ((DbDate)o[0]).value ) return false;
	            		else return true;
	            	}
	              	else {
	                    	ltime = ( (DbDate) o[0]).value;
	                        htime = ( (DbDate) o[1]).value;
	
	                        // Both date bounds are present, so this applies the same either-order
	                        // inclusive test to the raw millisecond values.
	                        if ( (ltime <= itime && itime <= htime) || (ltime >= itime && itime >= htime)) {
	                          return true;
	                        }
	                        else {
	                        	return false;
	                        }
	    			}
            	}
                

            case 7:
                ltime = ( (DbTime) o[0]).value;
                htime = ( (DbTime) o[1]).value;
                break;
            case 8:
                ltime = ( (DbTimestamp) o[0]).value;
                htime = ( (DbTimestamp) o[1]).value;
                break;
            default:
                throw new Error("not support : " + type);
        }

        // Time and timestamp bounds reach this test after the switch. It compares getTime
        // milliseconds, so any part of a Timestamp finer than a millisecond is ignored.
        if ( (ltime <= itime && itime <= htime) || (ltime >= itime && itime >= htime)) {
            return true;
        }
        return false;
    }

    /**
     * Membership test that skips null entries and entries flagged bNull, so a null-valued element
     * never matches; an empty array returns false.
     */
    public static final boolean inary(long i, DbValue[] o) {
        for (int loop = 0; loop < o.length; loop++) {
            DbBigInt b = (DbBigInt) o[loop];
            if (b == null) {
                continue;
            }
            if (b.bNull == true) {
                continue;
            }
            if (b.value == i) {
                return true;
            }
        }
        return false;
    }

    public static final boolean inary(double i, DbValue[] o) {
        for (int loop = 0; loop < o.length; loop++) {
            DbDouble b = (DbDouble) o[loop];
            if (b == null) {
                continue;
            }
            if (b.bNull == true) {
                continue;
            }
            // Exact double equality: values that differ only by rounding, such as 0.1 + 0.2 and
            // 0.3, do not match.
            if (b.value == i) {
                return true;
            }
        }
        return false;
    }

    public static final boolean inary(BigDecimal i, DbValue[] o) {
        for (int loop = 0; loop < o.length; loop++) {
            fCurrency b = (fCurrency)o[loop];
            if (b == null) {
                continue;
            }
            if (b.bNull == true) {
                continue;
            }
            // Uses compareTo rather than equals, so 2.50 matches 2.5 even though their scales
            // differ.
            if (b.value.compareTo( i) == 0) {
                return true;
            }
        }
        return false;
    }


    
    
    
    public static final boolean inary(boolean i, DbValue[] o) {
        for (int loop = 0; loop < o.length; loop++) {
            DbBit b = (DbBit) o[loop];
            if (b == null) {
                continue;
            }
            if (b.bNull == true) {
                continue;
            }
            if (b.value == i) {
                return true;
            }
        }
        return false;
    }

    public static final boolean inary(String i, DbValue[] o) {
        for (int loop = 0; loop < o.length; loop++) {
            DbChar b = (DbChar) o[loop];
            if (b == null) {
                continue;
            }
            if (b.bNull == true) {
                continue;
            }
            // Case-sensitive match through equals.
            if ( b.value.equals(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The element type is chosen from the first non-null element; null entries are skipped.
     */
    public static final boolean inary(java.util.Date i, DbValue[] o) {
        long ltime = i.getTime();
        DbValue first = null;
        // Stops at the first non-null slot. If every slot is null, first stays null, the timestamp
        // branch runs, every entry is skipped and the result is false.
        for (int loop = 0; loop < o.length && first == null; loop++) {
            first = o[loop];
        }

        if( first instanceof DbDate ) {
        	for (int loop = 0; loop < o.length; loop++) {
	            DbDate b = (DbDate) o[loop];
	            if (b == null) {
	                continue;
	            }
	            if (b.bNull == true) {
	                continue;
	            }
	            // Equality on the raw milliseconds, with no truncation to the day.
	            if ( b.value == ltime) {
	                return true;
	            }
	        }
        }
        else if( first instanceof DbTime) {
        	for (int loop = 0; loop < o.length; loop++) {
	            DbTime b = (DbTime) o[loop];
	            if (b == null) {
	                continue;
	            }
	            if (b.bNull == true) {
	                continue;
	            }
	            if ( b.value == ltime) {
	                return true;
	            }
	        }
        }
        else {
        	for (int loop = 0; loop < o.length; loop++) {
	            DbTimestamp b = (DbTimestamp) o[loop];
	            if (b == null) {
	                continue;
	            }
	            if (b.bNull == true) {
	                continue;
	            }
	            if ( b.value == ltime) {
	                return true;
	            }
	        }
        }
        
        return false;
    }
    
    /**
     * Shared static calendar: the helpers that use it are synchronized so concurrent calls
     * do not overwrite each other's calendar state.
     */
    private static MyCalendar gc = new MyCalendar();
    static {
    	// The calendar takes the default zone read when the class loads, so day arithmetic follows
    	// local calendar days.
    	gc.setTimeZone(TimeZone.getDefault());
    }
    /**
     * Moves the date back num days through the shared calendar and writes the result into the same
     * object it returns, so the caller's argument changes. num is cast to int, so counts beyond
     * the int range wrap.
     */
    public static final synchronized java.sql.Date DateSubNum(java.sql.Date date, long num) {
    	gc.setTime(date);
    	gc.add(gc.DATE, (-1) * (int)num);
    	date.setTime(gc.getTime().getTime());
    	return date;
    }

    
    /**
     * Truncating division by milliseconds per day: a difference of 1.5 days gives 1, and a
     * negative difference rounds toward zero. Each time is shifted by the default zone's offset
     * first, so daylight-saving shifts do not shorten a calendar day.
     */
    public static final long DateSubDate(java.sql.Date date, java.sql.Date date1) {
        TimeZone tz = TimeZone.getDefault();
        return ( (date.getTime() + tz.getOffset(date.getTime()) - date1.getTime() - tz.getOffset(date1.getTime())) / (86400l * 1000));
    }


    /**
     * Adds num days through the shared calendar; as with DateSubNum, the argument itself is
     * modified and returned, and num is narrowed to int.
     */
    public static final synchronized java.sql.Date DateAddNum(java.sql.Date date, long num) {
    	gc.setTime(date);
    	gc.add(gc.DATE, (int)num);
    	date.setTime(gc.getTime().getTime());
      return date;
    }

    /**
     * Compares only year, month and day as read by the shared calendar, so two times on the same
     * local day give 0. The result is 1, -1 or 0, decided in year, month, day order.
     */
    public static final synchronized long DateCompareToDate(java.sql.Date date, java.sql.Date date1) {
		gc.setTime(date.getTime());
    	
    	int year0 = gc.get(gc.YEAR);
    	int month0 = gc.get(gc.MONTH);
    	int day0 = gc.get(gc.DAY_OF_MONTH);
    	
    	gc.setTime(date1.getTime());
    	
    	int year1 = gc.get(gc.YEAR);
    	int month1 = gc.get(gc.MONTH);
    	int day1 = gc.get(gc.DAY_OF_MONTH);
    	
    	if( year0 > year1 ) {
    		return 1;
    	}
    	else if ( year0 < year1 ) {
    		return -1;
    	}
    	else {
    		if( month0 > month1) {
    			return 1;
    		}
    		else if( month0 < month1 ) {
    			return -1;
    		}
    		else {
    			if( day0 > day1 ) {
    				return 1;
    			}
    			else if( day0 < day1 ) {
    				return -1;
    			}
    			else {
    				return 0;
    			}
    		}
    	}
    }

    private boolean bNoRecord = false;
    public void setNoRecord(boolean b) {
        this.bNoRecord = b;
    }
    public boolean isNoRecord () {
        return this.bNoRecord;
    }
    
    
    /**
     * Difference in whole seconds, truncated toward zero: two times 90,500 ms apart give 90.
     */
    public static final long TimeSubTime(Time time, Time time1) {
        return ( (time.getTime() - time1.getTime()) / (1000));
    }

    /**
     * num counts seconds; the Time object is changed in place and returned.
     */
    public static final Time TimeSubNum(Time time, long num) {
        time.setTime(time.getTime() - num * 1000);
        return time;
    }

    /**
     * Compares hour, minute and second only, so the date part and the milliseconds of each Time
     * are ignored.
     */
    public static final synchronized long TimeCompareToTime(Time time, Time time1) {
		gc.setTime(time.getTime());
    	
    	int hour0 = gc.get(gc.HOUR_OF_DAY);
    	int minute0 = gc.get(gc.MINUTE);
    	int second0 = gc.get(gc.SECOND);
    	
    	gc.setTime(time1.getTime());
    	
    	int hour1 = gc.get(gc.HOUR_OF_DAY);
    	int minute1 = gc.get(gc.MINUTE);
    	int second1 = gc.get(gc.SECOND);
    	
    	if( hour0 > hour1 ) {
    		return 1;
    	}
    	else if ( hour0 < hour1 ) {
    		return -1;
    	}
    	else {
    		if( minute0 > minute1) {
    			return 1;
    		}
    		else if( minute0 < minute1 ) {
    			return -1;
    		}
    		else {
    			if( second0 > second1 ) {
    				return 1;
    			}
    			else if( second0 < second1 ) {
    				return -1;
    			}
    			else {
    				return 0;
    			}
    		}
    	}
    }



    public static final Time TimeAddNum(Time time, long num) {
        time.setTime(time.getTime() + num * 1000);
        return time;
    }

    /**
     * As with the Time helpers, num is in seconds and the argument is changed in place.
     */
    public static final Timestamp TimestampSubNum(Timestamp time, long num) {
        time.setTime(time.getTime() - num * 1000);
        return time;
    }

    public static final long TimestampSubTimestamp(Timestamp time, Timestamp time1) {
        return ( (time.getTime() - time1.getTime()) / 1000);
    }

    public static final Timestamp TimestampAddNum(Timestamp time, long num) {
        time.setTime(time.getTime() + num * 1000);
        return time;
    }

    /**
     * Orders first by milliseconds and, only on a tie, by the nanosecond field, giving 1, -1 or 0.
     */
    public static final long TimestampCompareToTimestamp(Timestamp time, Timestamp time1) {
		long result = time.getTime() - time1.getTime();
		if( result > 0 ) {
			return 1l;
		}
		else if( result < 0 ) {
			return -1l;
		}
		else {
			result = time.getNanos() - time1.getNanos();
			
			if( result > 0 ) {
				return 1l;
			}
			else if( result < 0 ) {
				return -1l;
			}
			else {
				return 0;
			}
		}
    }


    /**
     * Returns a new array with the elements from start to end inclusive. Reversed bounds are
     * swapped, so subary(l, 4, 2) copies l[2], l[3] and l[4]. Indexes outside the array make
     * System.arraycopy throw IndexOutOfBoundsException; inside schedule, JetRptFormula reports
     * that as message FML_37.
     */
    public static final DbValue[] subary(DbValue[] l, long start, long end) {
        int first = (int) start;
        int last = (int) end;

        if (last < first) {
        	int temp = first;
        	first = last;
        	last = temp;
        }

        DbValue[] v = new DbValue[last - first + 1];

        System.arraycopy(l, first, v, 0, last - first + 1);

        return v;
    }
    
    /**
     * Formula whose expression is running now; JetRptFormula.exec sets it before schedule, and
     * getParam uses it to translate parameter names.
     */
    private JetRptFormula currentExecutingFormula;

    /**
     * Evaluates the formula identified by callee, the index JetRptFormula takes from
     * formulainfo.callee, and returns its value.
     */
    public abstract DbValue schedule(int callee);
    
    
    /**
     * Encodes org with the platform default charset and decodes those bytes as ISO-8859-1; if that
     * throws, the original string is returned unchanged.
     */
    protected final String transfer(String org) {
    	String newstr = org;
        try {
        	newstr = new String( org.getBytes(), "8859_1" );
        }
        catch( Exception ex ) {}
        
        return newstr;
    }
    
    public static String FROMULA_PACKAGE = "jet.formula.javaformula.";
    
    /**
     * Requires setCurrentExecutingFormula first: that formula maps the name to its real field
     * name, and the value is then read from params, giving null when there is no entry.
     */
    public DbValue getParam(String name) {
        String realName = currentExecutingFormula.getRealDbFieldName(name);
        return (DbValue)params.get(realName);
    }
    
    public JetRptFormula getCurrentExecutingFormula() {
    	return this.currentExecutingFormula;
    }
    
    public void setCurrentExecutingFormula(JetRptFormula f) {
        this.currentExecutingFormula = f;
    }
}
