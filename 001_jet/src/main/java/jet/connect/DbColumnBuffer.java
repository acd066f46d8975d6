/*
 * Keeps one flag byte per row slot for a fixed-size column, while subclasses keep the values in
 * parallel arrays of the same length. Bit NOTNULL marks that a cell holds a value, and bit READY
 * marks that updateValue has run for it. The final read and write methods fix the saved layout as
 * all flag bytes first, then the subclass's values, so reading must follow the same order.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.DatabaseMetaData;

abstract public class DbColumnBuffer extends DbColumn {

  static byte READY = 2;

  protected byte[] flags;
  int bufLen;

  abstract protected void readValueFromFile(DataInput infile) throws IOException;

  public final void readFromFile(DataInput infile) throws IOException {
    infile.readFully(flags);

    readValueFromFile(infile);
  }

  public void reset() {
    for (int i = 0; i < this.flags.length; i++) {
      this.flags[i] = 0;
    }
  }

  public DbColumnBuffer(DbColDesc coldesc, int bufLen) {
    super(coldesc);
    this.bufLen = bufLen;
    flags = new byte[bufLen];
  }

  protected abstract void writeValueToFile(DataOutput outfile) throws IOException;

  public final void writeToFile(DataOutput outfile) throws IOException {
    outfile.write(flags);
    writeValueToFile(outfile);
  }

  /**
   * A column whose description says it never holds nulls is read straight from the cell, whatever
   * its flag says.
   */
  final public void refreshValue(int index, DbValue value) {
    if (coldesc.getNullable() == DatabaseMetaData.columnNoNulls || !isNull(index))
      refreshFromCell(index, value);
    else
      value.setNull();
  }

  /**
   * Starting from flags 0, a non-null update leaves 3 and a null update leaves 2; either way the
   * cell counts as ready.
   */
  final public void updateValue(int index, DbValue value) {
    if (!value.isNull()) {
      flags[index] |= NOTNULL;
      updateCell(index, value);
    } else {
      flags[index] &= ~NOTNULL;
    }
    flags[index] |= READY;
  }

  final public boolean isNull(int index) {
    if ((flags[index] & NOTNULL) == NOTNULL)
      return false;
    else
      return true;
  }

  final public boolean isReady(int index) {
    if ((flags[index] & READY) != READY)
      return false;
    else
      return true;
  }

  /**
   * Remove recources from memory.
   * To be used only on finished space!!!
   *
   */
  public void clearMem() {
    super.clearMem();

    this.flags = null;
  }

}
