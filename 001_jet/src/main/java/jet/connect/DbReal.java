/*
 * Holds one nullable float column value: the float sits in value and the inherited bNull flag
 * marks SQL NULL, and the accessors, comparison and copy methods all read both.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbReal extends DbNumber {
  public float value;

  public float get() {
    return value;
  }

  public void set(float f) {
    value = f;
    bNull = false;
  }

  public void set(ResultSet rs, int i) throws SQLException {
    // wasNull has to follow getFloat, since it reports on the last value read. For SQL NULL, value
    // becomes 0 and bNull becomes true.
    value = rs.getFloat(i);
    bNull = rs.wasNull();
  }

  public int intValue() {
    // The narrowing casts truncate toward zero, so 2.9 gives 2 and -2.9 gives -2.
    return (int) value;
  }

  public String toString() {
    if (bNull)
      return "NULL";
    else
      return String.valueOf(value);
  }

  public DbReal() {
  }

  public DbReal(DbColDesc desc) {
    super(desc);
  }

  public double doubleValue() {
    return value;
  }

  public void set(DbValue value) {
    // The value is cast to DbReal, so another type throws ClassCastException; setValue(DbNumber)
    // converts instead.
    this.value = ((DbReal) value).value;
    this.bNull = value.bNull;
  }

  public void setValue(DbNumber number) {
    if (number instanceof DbReal) {
      set(number);
    }
    else {
      bNull = number.bNull;
      // For a null source the previous float is kept, and only the flag changes.
      if (!bNull)
        value = number.floatValue();
    }
  }

  public void setValue(String s) {
    value = Float.valueOf(s).floatValue();
    bNull  = false;
  }

  public int compareTo(DbValue number) {
    DbReal another = (DbReal) number;
    // Null sorts before any non-null value and equals another null; for example, NULL compared
    // with 1.5 gives -1.
    if (another.bNull) {
      if (bNull)
        return 0;
      else
        return 1;
    }
    else if (bNull) {
      if (another.bNull)
        return 0;
      else
        return -1;
    }
    else if (value == another.value) {
      return 0;
    }
    else if (value < another.value)
      return -1;
    else
      return 1;
  }

  public float floatValue() {
    return value;
  }

  public long longValue() {
    return (long) value;
  }

  public boolean equals(DbValue number) {
    DbReal another = (DbReal) number;
    if (another.bNull != bNull)
      return false;
    if (bNull)
      return true;
    if (value != another.value)
      return false;
    return true;
  }

  public Object clone() {
    DbReal cloned = new DbReal(desc);
    cloned.bNull = bNull;
    cloned.value = value;
    return cloned;
  }

  public byte byteValue() {
    return (byte) value;
  }

  public short shortValue() {
    return (short) value;
  }

}
