/*
 * Keeps one byte per row for a TINYINT column, filled from DbTinyInt cells and copied back into
 * them, with the file methods writing and reading single bytes in row order. updateCell narrows
 * the cell's value with a byte cast, which keeps only its low eight bits. A DbTinyInt's null state
 * is not stored in the array.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbByteColumnBuffer extends DbColumnBuffer {
  byte[] buffer;

  public DbByteColumnBuffer(DbColDesc desc, int nNumberOfRows) {
    super(desc, nNumberOfRows);

    buffer = new byte[nNumberOfRows];
  }

  protected void writeValueToFile(DataOutput ds) throws IOException {
    for (int i=0;i<buffer.length;i++){
      ds.writeByte(buffer[i]);
    }
  }

  public byte[] getBuffer() {
    return buffer;
  }

  public void updateCell(int nRow, DbValue dbValue) {
    buffer[nRow] = (byte)((DbTinyInt)dbValue).get();
  }

  public void refreshFromCell(int nRow, DbValue dbValue) {
    ((DbTinyInt)dbValue).set(buffer[nRow]);
  }

  public void clearMem() {
    super.clearMem();
    buffer = null;
  }

  protected void readValueFromFile(DataInput ds) throws IOException {
    for (int i=0;i<buffer.length;i++){
      buffer[i]=ds.readByte();
    }
  }
}
