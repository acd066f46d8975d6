/*
 * Buffers one float per row slot alongside the flag bytes of DbColumnBuffer and exchanges cells
 * through DbReal values. Every slot is written and read in order regardless of its flags, so
 * writer and reader must agree on bufLen.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbFloatColumnBuffer extends DbColumnBuffer {
  float[] buffer;


  public DbFloatColumnBuffer(DbColDesc coldesc, int bufLen) {
    super(coldesc, bufLen);
    this.buffer = new float[bufLen];
  }

  protected void writeValueToFile(DataOutput outfile) throws IOException {
    for (int i = 0; i < buffer.length; i++) {
      outfile.writeFloat(this.buffer[i]);
    }
  }

  public float[] getBuffer() {
    return buffer;
  }

  public void updateCell(int index, DbValue value) {
    // The value passed in must be a DbReal; any other DbValue type throws ClassCastException here.
    buffer[index] = ((DbReal) value).get();
  }

  public void refreshFromCell(int index, DbValue value) {
    ((DbReal) value).set(buffer[index]);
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
      this.buffer[i] = infile.readFloat();
    }
  }
}
