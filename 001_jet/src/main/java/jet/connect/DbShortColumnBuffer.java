/*
 * Keeps one column's values as a short array with one slot per row, copying them to and from
 * DbSmallInt cells and to and from a data stream.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbShortColumnBuffer extends DbColumnBuffer {
  short[] buffer;
  public DbShortColumnBuffer(DbColDesc desc, int rowCount) {
    super(desc,rowCount);
    buffer = new short[rowCount];
  }
  protected void writeValueToFile(DataOutput out) throws IOException {
    // Writes all slots in row order, two bytes each. readValueFromFile expects a buffer allocated
    // with the same row count.
    for (int i = 0;i<buffer.length;i++){
      out.writeShort(buffer[i]);
    }
  }
  public short[] getBuffer() {
    return buffer;
  }
  public void updateCell(int index,DbValue value){
    buffer[index] = ((DbSmallInt)value).get();
  }
  public void refreshFromCell(int index,DbValue value){
    ((DbSmallInt)value).set(buffer[index]);
  }
  public void clearMem() {
    super.clearMem();
    buffer = null;
  }
  protected void readValueFromFile(DataInput in) throws IOException {
    for (int i = 0;i<buffer.length;i++){
      buffer[i] = in.readShort();
    }
  }
}
