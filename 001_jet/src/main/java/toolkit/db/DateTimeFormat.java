package toolkit.db;

/**
 * The date, time and timestamp patterns of a connection, used to read and write parameter values.
 */
public interface DateTimeFormat {
    /**
     * The pattern for date values, for example DbTools.DEF_DATE_FORMAT.
     */
    public String getDateFormat();

    public String getTimeFormat();

    public String getTimestampFormat();
}
