/*
 * Stores long binary cells either in a random-access file or in memory, chosen by cacheToFile. In
 * file mode each cell is a length int followed by its bytes, and the inherited long array holds
 * that record's file offset; in memory mode the byte arrays sit in values. A file must be attached
 * through setBufFile or createTempFile before file-mode updates, and setCacheToFile must run
 * before in-memory use because it allocates values. The inherited file output saves only flags and
 * offsets, not the bytes.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.Env;
import jet.util.RAFile;
import jet.util.TempFile;

public class DbLongVarBinaryColumnBuffer
    extends DbLongColumnBuffer
    implements DbLongVariable {
  private RAFile bufFile;
  private File file;
  private boolean cacheToFile = true;
  private byte[][] values;
  TempFile tempFile = null;

  public DbLongVarBinaryColumnBuffer(DbColDesc coldesc, int bufLen) {
    super(coldesc, bufLen);
  }

  public void setBufFile(RAFile in_bufFile) {
    this.bufFile = in_bufFile;
  }

  public void updateCell(int index, DbValue value) {
    try {
      byte[] bytes = ((DbBinary) value).get();
      if (cacheToFile) {
        // READY is set by updateValue only after updateCell returns, so a cell's first write
        // appends its record at the current end of the file.
        if (!isReady(index)) {
          buffer[index] = bufFile.length();
        } else {
          int j;
          bufFile.seek(buffer[index]);
          j = 0;
          try {
            this.bufFile.readInt();
          } catch (Exception e) {}
          if (j < bytes.length) {
            buffer[index] = bufFile.length();
          }
        }

        bufFile.seek(buffer[index]);
        bufFile.writeInt(bytes.length);
        bufFile.write(bytes);
      } else {
        values[index] = bytes;
      }
    } catch (IOException e) {
    }
  }

  public void setByteRow(byte[] row, int pos) {
    // Positions wrap by the buffer length: with 100 slots, position 250 goes to slot 50.
    int absPos = pos % buffer.length;
    values[absPos] = row;
  }

  public RAFile createTempFile() throws IOException {
    tempFile = new TempFile(Env.temporaryPath, "lonvarbin");
    this.file = tempFile.createTempFile();
    this.bufFile = new RAFile(file, "rw");
    return bufFile;
  }

  public void setCacheToFile(boolean cacheToFile) {
    this.cacheToFile = cacheToFile;
    values = new byte[buffer.length][];
  }

  public void refreshFromCell(int index, DbValue value) {
    byte[] bytes;

    try {
      if (cacheToFile) {
        bufFile.seek(buffer[index]);
        bytes = new byte[bufFile.readInt()];
        bufFile.read(bytes);
      } else {
        bytes = values[index];
      }
      ((DbBinary) value).set(bytes);
    } catch (IOException e) {
    }
  }

  /**
   * Deletes the backing file when this buffer is garbage-collected.
   */
  protected void finalize() {
    if(file!=null)
      file.delete();
  }

  /**
   * Remove recources from memory.
   * To be used only on finished space!!!
   *
   */
  public void clearMem() {
    super.clearMem();

    this.values = null;
  }

  public File getFile() {
    return file;
  }
}
