/*
 * Holds an SQL date as milliseconds in the value field inherited from DbDateTime, with bNull
 * marking absence. Values come from a result set, a java.sql.Date, another DbDate or text, and
 * toString turns them back into date text.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbDate extends DbDateTime {
  public DbDate() {}
  public DbDate(java.sql.Date date) {
    this.value = date.getTime();
    this.bNull = false;
  }
  public DbDate(DbColDesc desc) {
    super(desc);
  }

  public Object clone() {
    DbDate o = new DbDate(desc);
    o.bNull = bNull;
    o.value = value;
    return o;
  }
  public final java.sql.Date getDate() {
    return new java.sql.Date(value);
  }

  public final void setDate(java.sql.Date date) {
    this.value = date.getTime();
    bNull = false;
  }

  /**
   * A null date only sets bNull and leaves the previous milliseconds in value.
   */
  public void set(ResultSet rs, int pos) throws SQLException {
    java.sql.Date date = rs.getDate(pos);
    if (date != null) {
      this.value = date.getTime();
      bNull = rs.wasNull();
    } else
      bNull = true;
  }


  public void set(DbValue a) {
    this.value = ((DbDate)a).value;
    this.bNull = a.bNull;
  }

  /**
   * The text must be in the year-month-day form that java.sql.Date.valueOf accepts; other text
   * throws IllegalArgumentException and leaves this value unchanged.
   */
  public void setValue(String v) {
    value = java.sql.Date.valueOf(v).getTime();
    bNull = false;
  }

  public String toString() {
    if (bNull)
      return "NULL";
    else
      return getDate().toString();
  }

}
