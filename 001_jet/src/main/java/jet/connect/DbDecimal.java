/*
 * Holds a DECIMAL or NUMERIC value as a BigDecimal, with null shown by bNull and, in most paths,
 * by a null value. Setters accept a BigDecimal, a result set column, text or another number, and
 * the numeric accessors return 0 when value is null. The column description's scale shapes values
 * read from result sets and those passed to set(BigDecimal).
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbDecimal extends DbNumber {

  public BigDecimal value;

  public BigDecimal get() {
    return this.value;
  }

  ;

  public void set(BigDecimal value) {
    // With a description of scale 2, 1.005 becomes 1.01 and 1.004 becomes 1.00 under half-up
    // rounding; without a description the value is kept as given.
    if (this.desc != null && value != null)
      this.value = value.setScale(this.desc.getScale(), BigDecimal.ROUND_HALF_UP);
    else
      this.value = value;

    if (value != null)
      this.bNull = false;
    else
      this.bNull = true;
  }

  ;

  public void set(ResultSet rs, int pos) throws SQLException {
    try {
      // Any failure, not only SQLException, leaves this value null.
      this.value = rs.getBigDecimal(pos, this.desc.scale);
      this.bNull = rs.wasNull();
    } catch (Exception e) {
      this.value = null;
      this.bNull = true;
    }
  }

  public int intValue() {
    if (value != null)
      return value.intValue();
    else
      return 0;
  }

  public String toString() {
    if (bNull || value == null)
      return "NULL";
    else
      return get().toString();
  }

  public DbDecimal() {
  }

  public DbDecimal(DbColDesc desc) {
    super(desc);
  }

  public double doubleValue() {
    if (value != null)
      return value.doubleValue();
    else
      return 0;
  }

  public void set(DbValue a) {
    // A DbDouble is converted with new BigDecimal(double), which keeps the exact binary expansion,
    // so 0.1 becomes a long decimal rather than 0.1, and no scale is applied.
    this.value = (a instanceof DbDouble) ? new BigDecimal(((DbDouble) a).doubleValue()) : ((DbDecimal) a).value;

    this.bNull = a.bNull;
  }

  public void setValue(DbNumber a) {
    if (a instanceof DbDecimal) {
      set((DbValue) a);
    } else {
      bNull = a.bNull;
      // A null source leaves the old BigDecimal in value; only bNull changes.
      if (!bNull) {
        value = new BigDecimal(a.doubleValue());
      }
    }
  }

  public void setValue(String s) {
    this.value = new BigDecimal(s);
    this.bNull = false;
  }

  public int compareTo(DbValue t) {
    DbDecimal c = (DbDecimal) t;
    if (c.bNull)
      if (this.bNull)
        return 0;
      else
        return 1;

    if (this.bNull)
      if (c.bNull)
        return 0;
      else
        return -1;

    // BigDecimal.compareTo ignores scale, so 1.0 and 1.00 compare as 0, while equals below treats
    // them as different.
    return this.value.compareTo(c.value);
  }

  public float floatValue() {
    if (value != null)
      return value.floatValue();
    else
      return 0f;
  }

  public long longValue() {
    if (value != null)
      return value.longValue();
    else
      return 0l;
  }

  public boolean equals(DbValue a) {
    DbDecimal c;

    c = (DbDecimal) a;
    if (c.bNull != this.bNull)
      return false;
    if (this.bNull == true)
      return true;

    if (this.value != null) {
      if (!this.value.equals(c.value))
        return false;
    } else {
      if (c.value != null)
        return false;
    }

    return true;
  }

  public Object clone() {
    DbDecimal o = new DbDecimal(desc);
    o.bNull = bNull;
    o.value = value;
    return o;
  }

  public byte byteValue() {
    if (value != null)
      return value.byteValue();
    else
      return 0;
  }

  public short shortValue() {
    if (value != null)
      return value.shortValue();
    else
      return 0;
  }
}
