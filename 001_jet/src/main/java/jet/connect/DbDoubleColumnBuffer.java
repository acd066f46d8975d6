/*
 * Buffers one double per row slot alongside the flag bytes of DbColumnBuffer, moving values in and
 * out through DbDouble objects. Every slot is written and read in order regardless of its flags,
 * so a saved section is the flag bytes followed by bufLen doubles.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbDoubleColumnBuffer extends DbColumnBuffer {
  double[] buffer;

  boolean DOUBLE = false;

  public DbDoubleColumnBuffer(DbColDesc coldesc, int bufLen) {
    super(coldesc, bufLen);
    this.buffer = new double[bufLen];
  }

  protected void writeValueToFile(DataOutput outfile) throws IOException {
    for (int i = 0; i < buffer.length; i++) {
      outfile.writeDouble(this.buffer[i]);
    }
  }


  /**
   * Returns the live array, so changes made by the caller show in the column.
   */
  public double[] getBuffer() {
    return buffer;
  }

  public void updateCell(int index, DbValue value) {
    buffer[index] = ((DbDouble) value).get();
  }

  public void refreshFromCell(int index, DbValue value) {
    ((DbDouble) value).set(buffer[index]);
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
      this.buffer[i] = infile.readDouble();
    }
  }
}
