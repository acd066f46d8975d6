/*
 * Stores date cells as their millisecond values in the inherited long array, so file reading and
 * writing come unchanged from DbLongColumnBuffer.
 */
package jet.connect;

public class DbDateColumnBuffer extends DbLongColumnBuffer {
  public DbDateColumnBuffer(DbColDesc desc, int bufLen) {
    super (desc,bufLen);
  }

  public void updateCell(int index, DbValue value) {
    buffer[index] = ((DbDate)value).get();
  }

  public void refreshFromCell(int index, DbValue value) {
    ((DbDate)value).set(buffer[index]);
  }

}
