/*
 * Serves one shared value for every row index: the first updateValue stores a clone, and later
 * updates are ignored. refreshValue copies that value out and leaves the target untouched until
 * one is stored. Nothing is read or written to file, and cells never count as null.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbConstantColumn extends DbColumn {
  DbValue cons;

  public void reset() {};

  public DbConstantColumn(DbColDesc coldesc) {
    super(coldesc);
  }

  public void writeToFile(DataOutput outfile) throws IOException {}

  public void updateCell(int index, DbValue value) {}

  public void refreshValue(int index, DbValue value) {
    if (cons != null)
      value.set(cons);
  }

  public void updateValue(int index, DbValue value) {
    if (cons == null)
      cons = (DbValue)value.clone();
  }

  public boolean isNull(int index) {return false;}

  public void refreshFromCell(int index, DbValue value) {}

  public void readFromFile(DataInput infile) throws IOException {}
}
