/*
 * Buffers one int per row slot alongside the flag bytes of DbColumnBuffer and moves cells in and
 * out through DbInteger values. Every slot is written and read in order regardless of its flags,
 * so a saved section is the flags followed by bufLen ints.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbIntegerColumnBuffer extends DbColumnBuffer {
  int[] buffer;


  public DbIntegerColumnBuffer(DbColDesc coldesc, int bufLen) {
    super(coldesc, bufLen);
    this.buffer = new int[bufLen];
  }

  protected void writeValueToFile(DataOutput outfile) throws IOException {
    for (int i = 0; i < buffer.length; i++) {
      outfile.writeInt(this.buffer[i]);
    }
  }

  public int[] getBuffer() {
    return buffer;
  }

  public void updateCell(int index, DbValue value) {
    // A non-DbInteger value throws ClassCastException here.
    buffer[index] = ((DbInteger) value).get();
  }

  public void refreshFromCell(int index, DbValue value) {
    ((DbInteger) value).set(buffer[index]);
  }

  /**
   * Remove recources from memory.
   * To be used only on finished space!!!
   *
   */
  public void clearMem() {
    super.clearMem();

    this.buffer = null;
  }

  protected void readValueFromFile(DataInput infile) throws IOException {
    for (int i = 0; i < buffer.length; i++) {
      this.buffer[i] = infile.readInt();
    }
  }
}
