package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Holds one byte array per row; a row without an array goes to file as precision zero bytes.
 */
public class DbBinaryColumnBuffer extends DbColumnBuffer {
  byte[][] buffer;

  public DbBinaryColumnBuffer(DbColDesc desc, int nNumberOfRows) {
    super(desc, nNumberOfRows);

    buffer = new byte[nNumberOfRows][];
  }

  protected void writeValueToFile(DataOutput ds) throws IOException {
    for (int i=0;i<buffer.length;i++){
      ds.write(buffer[i] != null ? buffer[i] : new byte[coldesc.getPrecision()]);
    }
  }

  public byte[][] getBuffer() {
    return buffer;
  }

  public void updateCell(int nRow, DbValue dbValue) {
    // Stores the value's array itself, not a copy.
    buffer[nRow] = ((DbBinary)dbValue).get();
  }

  public void refreshFromCell(int nRow, DbValue dbValue) {
    ((DbBinary)dbValue).set(buffer[nRow]);
  }

  public void clearMem() {
    super.clearMem();
    buffer = null;
  }

  protected void readValueFromFile(DataInput ds) throws IOException {
    for (int i=0;i<buffer.length;i++){
		// A null or empty row is read as precision bytes; a non-empty row is read at its current
		// length.
		if (buffer[i] == null || buffer[i].length == 0)
			buffer[i] = new byte[coldesc.getPrecision()];
		ds.readFully(buffer[i]);
    }
  }
}
