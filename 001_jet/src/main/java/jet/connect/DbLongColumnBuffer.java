/*
 * Buffers one long per row slot alongside the flag bytes of DbColumnBuffer and exchanges cells
 * through DbBigInt values. The date and long binary buffers extend it and reuse the array for
 * millisecond counts and file offsets. All slots are written and read in order regardless of their
 * flags.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbLongColumnBuffer extends DbColumnBuffer {
  long[] buffer;

  public DbLongColumnBuffer(DbColDesc coldesc, int bufLen) {
    super(coldesc, bufLen);
    this.buffer = new long[bufLen];
  }

  protected void writeValueToFile(DataOutput outfile) throws IOException {
    for (int i = 0; i < buffer.length; i++) {
      outfile.writeLong(this.buffer[i]);
    }
  }

  public long[] getBuffer() {
    return buffer;
  }

  public void updateCell(int index, DbValue value) {
    buffer[index] = ((DbBigInt)value).get();
  }

  public void refreshFromCell(int index, DbValue value) {
    ((DbBigInt)value).set(buffer[index]);
  }

  public void clearMem() {
    super.clearMem();

    this.buffer = null;
  }

  protected void readValueFromFile(DataInput infile) throws IOException {
    for (int i = 0; i < buffer.length; i++) {
      this.buffer[i] = infile.readLong();
    }
  }
}
