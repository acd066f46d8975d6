/*
 * Array value whose clone copies element references into a same-sized fIntArray, or yields an
 * empty one if value is null.
 */
package jet.formula;

public class fIntArray extends fArray {
  public fIntArray() {}
  public fIntArray(int size) { super(size); }
  public fIntArray(int size, boolean bNull) { super(size, bNull); }
  public Object clone() {
    try {
      fArray a = new fIntArray(value.length, bNull);
      System.arraycopy(value, 0, a.value, 0, value.length);
      return a;
    } catch (Exception e) {
      return new fIntArray();
    }
  }
}
