/*
 * Two-bound array value printed as "[low to high]", or "" when null; the array constructor keeps
 * only the first two entries, so its argument needs at least two.
 */
package jet.formula;

import jet.connect.DbValue;

public abstract class fRange extends fArray {
  public String toString() {
    if (bNull)
      return "";
    else
      return "[" + value[0].toString() + " to " + value[1].toString() + "]";
  }
  public fRange() {}
  public fRange(int size) { super(size); }
  public fRange(DbValue left, DbValue right) {
    super(2);
    value[0] = left;
    value[1] = right;
  }
  public fRange(DbValue[] _value, boolean bNull) {
    value = new DbValue[2];
    value[0] = _value[0];
    value[1] = _value[1];
    this.bNull = bNull;
  }
}
