package jet.formula;

import java.util.GregorianCalendar;

/**
 * This class overrides the computeFields method to suppress IllegalArgumentException
 * when a invalid date specified, it can't be suppressed in the existing Calendar class.
 * Also it makes the methods necessary to replace the original work of Calendar
 */

public class MyCalendar extends GregorianCalendar {

	/**
	 * Invalid field values no longer throw; the call returns quietly with fields left as they
	 * were.
	 */
	public void computeFields() {
	    try {
			super.computeFields();
	    } catch(IllegalArgumentException iae) {}
	}

	public MyCalendar() {super();}

	public MyCalendar(int y ,int m ,int d ,int h, int mi, int s ) {
	    super(y,m,d,h,mi,s);
	}

	void setTime(long t) {
	    setTimeInMillis(t);
	}

	/**
	 * HOUR_OF_DAY takes a 24-hour value; set only marks the fields, and the time is recomputed
	 * lazily.
	 */
	public void setHMS(int h, int m, int s) {
	    set(HOUR_OF_DAY, h);
	    set(MINUTE, m);
	    set(SECOND, s);
	}

	long getTimeInLong() {
	    return getTimeInMillis();
	}

	public void computeTime() {
	    super.computeTime();
	}

}
