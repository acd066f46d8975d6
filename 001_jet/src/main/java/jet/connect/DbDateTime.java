/*
 * Base for date and time values that keep their moment as a millisecond count in value and their
 * null state in bNull. It supplies typed setters, conversion to java.util and java.sql dates,
 * formatting by pattern, and the ordering and equality used to compare cells. Subclasses add
 * reading from result sets and cloning.
 */
package jet.connect;

import guitools.toolkit.JDebug;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

abstract public class DbDateTime extends DbValue {

  public long value;

/**
   * returns the timestamp value
   *
   * @return long
   */

  public long get() {
    return value;
  }

  public void set(long value) {
    this.value = value;
    bNull = false;
  }

  public java.util.Date toUtilDate() {
    return new java.util.Date(value);
  }

  public void setValue(DbValue a) {
    this.value = ((DbDateTime)a).value;
    bNull = a.bNull;
  }

  public DbDateTime() {}
  public DbDateTime(DbColDesc desc) {
    super(desc);
  }

  public java.util.Date toSqlDate() {
    return new java.sql.Date(value);
  }

  /**
   * returns this value formatted with the given pattern
   *
   * @return String
   */
  public String toFormatString(String pattern) {
    // Uses the default time zone and locale, and each call logs the value, the pattern and the
    // result through JDebug.
    DateFormat formatter = new SimpleDateFormat(pattern);
    Date date = new Date(this.value);
    String fs=formatter.format(date);
    JDebug.OUTMSG("Format Date String",getClass().getName(),"Value : "+this.value+"\n"+"Pattern: "+pattern+"\nOriginal date:"+date+"\nFormmated date string:"+fs,JDebug.DBG_INFO);
    return fs;
  }

  /**
   * Null sorts before every non-null value and two nulls compare as 0; for example a null against
   * 5000 gives -1, and 5000 against a null gives 1.
   */
  public int compareTo(DbValue otherValue) {
    DbDateTime t = (DbDateTime)otherValue;

    if (t.bNull)
      if (bNull)
        return 0;
      else
        return 1;

    if (bNull)
      if (t.bNull)
        return 0;
      else
        return -1;

    if (this.value == t.value)
      return 0;
    if (this.value < t.value)
      return -1;
    return 1;
  }

  /**
   * Two null values count as equal whatever their value fields hold.
   */
  public boolean equals(DbValue a) {
    DbDateTime c;

    c = (DbDateTime) a;
    if (c.bNull != this.bNull)
      return false;
    if (this.bNull == true)
      return true;
    if (this.value != c.value)
      return false;
    return true;
  }
}
