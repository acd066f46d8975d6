package jet.formula;

import java.util.Calendar;

import jet.connect.DbDateTime;
import jet.connect.Record;

/**
 * The built-in formula functions. Compiled formulas call them on their formulafunctions object;
 * formula registers every public method returning a DbValue under its name and argument count.
 * The ForEach functions give the first moment of the period (day, week, half month, month,
 * quarter, half year, year) that a date falls in, for grouping by period.
 */
public class Functions {
	/** The formula these functions run for. */
	public JavaFormula javaFormula;
	/** The current record. */
	protected Record rec;

	public void setEnvironment(Record r) {
		this.rec = r;
	}

	public DbDateTime ForEachDay(DbDateTime d) { return periodStart(d, Calendar.DAY_OF_MONTH, 1); }
	public DbDateTime ForEachWeek(DbDateTime d) { return periodStart(d, Calendar.WEEK_OF_YEAR, 1); }
	public DbDateTime ForEachHalfMonth(DbDateTime d) { return periodStart(d, Calendar.MONTH, 2); }
	public DbDateTime ForEachMonth(DbDateTime d) { return periodStart(d, Calendar.MONTH, 1); }
	public DbDateTime ForEachQuarter(DbDateTime d) { return periodStart(d, Calendar.YEAR, 4); }
	public DbDateTime ForEachHalfYear(DbDateTime d) { return periodStart(d, Calendar.YEAR, 2); }
	public DbDateTime ForEachYear(DbDateTime d) { return periodStart(d, Calendar.YEAR, 1); }

	/**
	 * A copy of d moved to the start of its period: the unit (day, week, month, year) split into
	 * parts (a month into 2 halves, a year into 4 quarters or 2 halves). A null date stays null.
	 */
	private static DbDateTime periodStart(DbDateTime d, int unit, int parts) {
		// The copy is made first, so a date whose bNull is set comes back as a separate null copy
		// rather than as d.
		DbDateTime r = (DbDateTime) d.clone();
		if (d.bNull) return r;
		// Calendar.getInstance uses the default time zone and locale, so periods start at local
		// midnight and weeks follow the locale.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(d.value);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (unit == Calendar.WEEK_OF_YEAR) {
			// Steps back one day at a time, at most six steps, until it reaches the locale's first
			// day of the week.
			while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek())
				c.add(Calendar.DAY_OF_MONTH, -1);
		} else if (unit == Calendar.MONTH) {
			// For a half month, days 1 to 15 go to the 1st and days 16 to 31 go to the 16th.
			c.set(Calendar.DAY_OF_MONTH, parts == 2 && c.get(Calendar.DAY_OF_MONTH) > 15 ? 16 : 1);
		} else if (unit == Calendar.YEAR) {
			c.set(Calendar.DAY_OF_MONTH, 1);
			// Worked example for quarters (parts 4): each quarter is 12/4 = 3 months, so August
			// (month 7) becomes 7/3*3 = 6, which is July.
			c.set(Calendar.MONTH, c.get(Calendar.MONTH) / (12 / parts) * (12 / parts));
		}
		r.set(c.getTimeInMillis());
		return r;
	}
}
