/*
 * Keeps one boolean per row for a BIT column, moving values between DbBit cells and the array. The
 * file methods write and read one byte per row, in row order. updateCell stores only the boolean,
 * and refreshFromCell always yields a non-null DbBit.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbBooleanColumnBuffer extends DbColumnBuffer {
  boolean[] buffer;

  public DbBooleanColumnBuffer(DbColDesc desc, int nNumberOfRows) {
    super(desc, nNumberOfRows);

    buffer = new boolean[nNumberOfRows];
  }

  protected void writeValueToFile(DataOutput ds) throws IOException {
    for (int i=0;i<buffer.length;i++){
      ds.writeBoolean(buffer[i]);
    }
  }

  public boolean[] getBuffer() {
    return buffer;
  }

  public void updateCell(int nRow, DbValue dbValue) {
    buffer[nRow] = ((DbBit)dbValue).get();
  }

  public void refreshFromCell(int nRow, DbValue dbValue) {
    ((DbBit)dbValue).set(buffer[nRow]);
  }

  public void clearMem() {
    super.clearMem();
    buffer = null;
  }

  protected void readValueFromFile(DataInput ds) throws IOException {
    for (int i=0;i<buffer.length;i++){
      buffer[i]=ds.readBoolean();
    }
  }
}
