/*
 * Range checks for BETWEEN limits on DbValue wrappers: judgeLimit checks a pair of bounds, and
 * Operation places a value relative to them. Both choose the comparison from the wrapper type
 * through getDataType. Both leave their result at 0 unless the type is TYPE_BETWEEN and the vector
 * holds exactly two elements.
 */
package jet.formula;

import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbValue;

public class JetOperation {
    
    
    /**
     * The only operation type acted on here; any other type leaves the result at 0, though
     * judgeLimit still returns -1 for all-null arguments.
     */
    public static final int TYPE_BETWEEN =1 ;

    public static final int TYPE_UNKNOWN =-1 ;
    
    /**
     * Maps a wrapper to its DataType code; any other class gives 0, which matches no case in the
     * switches below, so the callers' result stays 0.
     */
    private static int getDataType(DbValue value){
        int o=0;
        if(value instanceof DbDecimal){
            o=DataType.CURRENCY;
        }     else if(value instanceof DbBigInt){
            o=DataType.INTEGER;
        }else if(value instanceof DbDouble){
            o=DataType.NUMBER;
        }else if(value instanceof DbChar){
            o=DataType.STRING;
        }else if(value instanceof DbBit){
            o=DataType.BOOLEAN;
        }else if(value instanceof DbDate) {
        	o=DataType.DATE;
        }else if(value instanceof DbTime) {
        	o=DataType.TIME;
        }else if(value instanceof DbDateTime) {
        	o=DataType.DATETIME;
        }
        return o;
    }
    
    /**
     * Returns -1 when every element of args is null (an empty vector counts too), 1 when a BETWEEN
     * pair has its first bound above its second, and 0 otherwise. A null element or a null-valued
     * bound skips the order check. For example, DbBigInt bounds 10 and 3 give 1.
     */
    static int judgeLimit(int type,Vector args)    {
        int result=0;
        boolean isnull=true;
        int size=args.size();
        for(int i=0;i<size;i++) {
            if(args.elementAt(i)!=null) {
                isnull=false;
                break;
            }
        }
        if(!isnull) {
            if(type==TYPE_BETWEEN) {
                if(args.size()==2) {
                    DbValue first=(DbValue)args.elementAt(0);
                    DbValue second=(DbValue)args.elementAt(1);
                    if(first!=null&&second!=null) {
						if (!first.isNull() && !second.isNull()) {
                            // The type of the first bound decides how both bounds are cast, so the
                            // two bounds are expected to share one wrapper class.
                            switch(getDataType(first)){
                            case DataType.INTEGER:
                                if(((DbBigInt)first).value>((DbBigInt)second).value){
                                    result=1;
                                }
                                break;
                            case DataType.NUMBER:
                                if(((DbDouble)first).value>((DbDouble)second).value){
                                    result=1;
                                }
                                break;
                            case DataType.CURRENCY:
                                if(((DbDecimal)second).value.compareTo(((DbDecimal)first).value)<0){
                                    result=1;
                                }
                                break;
                            case DataType.DATE:
                            case DataType.TIME:
                            case DataType.DATETIME:
                                if(((DbDateTime)first).toUtilDate().after(((DbDateTime)second).toUtilDate())){
                                    result=1;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            result=-1;
        }
        return result;
    }
    
    /**
     * Returns -1 when value lies below the first bound, 1 when it lies above the second, and 0
     * otherwise. The checks are strict, so a value equal to a bound counts as inside. A null bound
     * leaves that side open: with bounds null and 5, value 7 gives 1 and value -100 gives 0.
     */
    static int Operation(int type,Vector args,DbValue value) {
        
        int result=0;
        if(type==TYPE_BETWEEN) {
            if(args.size()==2) {
                DbValue first=(DbValue)args.elementAt(0);
                DbValue second=(DbValue)args.elementAt(1);
                // The switch uses the tested value's type, not the bounds' type, so the bounds
                // must use the same wrapper class as value.
                switch(getDataType(value)) {
                case DataType.INTEGER:
                    if(first!=null&&((DbBigInt)first).value>((DbBigInt)value).value) {
                        result=-1;
                    } else if(second!=null&&((DbBigInt)second).value<((DbBigInt)value).value) {
                        result=1;
                    }
                    break;
                case DataType.NUMBER:
                    if(first!=null&&((DbDouble)first).value>((DbDouble)value).value) {
                        result=-1;
                    } else if(second!=null&&((DbDouble)second).value<((DbDouble)value).value) {
                        result=1;
                    }
                    break;
                case DataType.CURRENCY:
                    if(first!=null&&((DbDecimal)first).value.compareTo(((DbDecimal)value).value)>0) {
                        result=-1;
                    } else if(second!=null&&((DbDecimal)second).value.compareTo(((DbDecimal)value).value)<0) {
                        result=1;
                    }
                    break;
				case DataType.DATE:
                case DataType.TIME:
                case DataType.DATETIME:
                    if(first!=null&&((DbDateTime)value).toUtilDate().before(((DbDateTime)first).toUtilDate())) {
                        result=-1;
                    } else if(second!=null&&((DbDateTime)value).toUtilDate().after(((DbDateTime)second).toUtilDate())) {
                        result=1;
                    }
                    break;
                }
            }
        }
        return result;
    }
}
