/*
 * Wraps SimpleDateFormat so it can serve as a DbValueFormat for database date-time values. Each
 * constructor replaces the inherited calendar with a new GregorianCalendar in the given zone, or
 * in the JVM default zone when none is passed. That calendar sets the zone in which formatted
 * times are shown.
 */
package jet.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import jet.connect.DbDateTime;
import jet.connect.DbValue;

public class DateTimeFormat extends SimpleDateFormat implements DbValueFormat {

    @Override
    public String format(DbValue dbValue) {
        // Converts through DbDateTime.toUtilDate, so any other DbValue subtype fails with
        // ClassCastException.
        return format(((DbDateTime) dbValue).toUtilDate());
    }

    @Override
    public String getLocalizedPattern() {
        // Returns the pattern with its letters in locale form, while getPattern returns the
        // standard form.
        return toLocalizedPattern();
    }

    public DateTimeFormat() {
        super();
        this.setCalendar(new GregorianCalendar(TimeZone.getDefault()));

    }

    public DateTimeFormat(TimeZone _zone) {
        super();
        this.setCalendar(new GregorianCalendar(_zone));

    }

    public DateTimeFormat(String _pattern) {
        super(_pattern);
        this.setCalendar(new GregorianCalendar(TimeZone.getDefault()));

    }

    public DateTimeFormat(String _pattern, TimeZone _zone) {
        super(_pattern);
        this.setCalendar(new GregorianCalendar(_zone));

    }

    public DateTimeFormat(String _pattern, DateFormatSymbols _formatSymbols) {
        super(_pattern, _formatSymbols);
        this.setCalendar(new GregorianCalendar(TimeZone.getDefault()));

    }

    @Override
    public void applyPattern(String _pattern) {
        super.applyPattern(_pattern);
    }

    public DateTimeFormat(String _pattern, DateFormatSymbols _formatSymbols,
            TimeZone _zone) {
        super(_pattern, _formatSymbols);
        this.setCalendar(new GregorianCalendar(_zone));

    }

    @Override
    public String getPattern() {
        return toPattern();
    }

    @Override
    public void applyLocalizedPattern(String pattern) {
        super.applyLocalizedPattern(pattern);
    }

}
