package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column of a group value (a sum formula): nothing is stored per row, the value comes from the
 * group list of the record model when a record is refreshed.
 */
public class DbGroupColumnBuffer extends DbColumn {

  public DbGroupColumnBuffer(DbColDesc coldesc) {
    super(coldesc);
  }

  public void refreshFromCell(int index, DbValue value) {}

  public void refreshValue(int index, DbValue value) {}

  public void updateCell(int index, DbValue value) {}

  public void updateValue(int index, DbValue value) {}

  /**
   * Never null here; the value comes from the group list instead.
   */
  public boolean isNull(int index) {return false;}

  public void reset() {}

  /**
   * Reads and writes nothing, matching the 0 bytes DbBuffer counts per row for group columns.
   */
  public void readFromFile(DataInput infile) throws IOException {}

  public void writeToFile(DataOutput outfile) throws IOException {}
}
