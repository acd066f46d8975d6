/*
 * Describes the columns of a result, maps column names to cell indexes, and reads a ResultSet row
 * by row into one shared Record. With a Groupable, a hidden INTEGER column sits at index 0 and the
 * real columns shift up by one. fetch copies each mapped result column into currentRecord, so the
 * same record object is overwritten on every row. setResultSet and setColumnMap have to be called
 * before fetch can read a row.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;

public class DbRecordModel {
  private DbColDesc[] colDescs;
  /**
   * Keys are the column names as stored in the descriptors. A later column with the same name
   * replaces the earlier index.
   */
  private Hashtable indexOfName = new Hashtable();
  private ResultSet resultSet;
  private int cursor = 0;
  public Record currentRecord;
  Groupable groupable;
  DbBuffer buffer;
  private int[] colMap;
  private int time;

  public boolean hasName(String s) {
    if (indexOfName.get(s) == null)
      return false;
    return true;
  }

  public boolean addAlias(String columnName, String alias) {
    boolean b = false;
    // Looks up the upper-cased name, so it finds only columns whose stored name is upper case. The
    // alias is stored as given and points to the same index.
    Integer intObj = (Integer) indexOfName.get(columnName.toUpperCase());
    if (intObj != null) {
      indexOfName.put(alias, intObj);
      b = true;
    }
    return b;
  }

  public void close() throws SQLException {
    if (resultSet != null)
      resultSet.close();
  }

  public DbRecordModel(DbColDesc[] colDescs, Groupable groupable) {
    this.colDescs = colDescs;
    this.groupable = groupable;
    if (groupable != null) {
      // Example: columns A and B with a Groupable give descriptors [group, A, B], with A at 1 and
      // B at 2. The group column is left out of the name map.
      int size = colDescs.length + 1;
      DbColDesc[] cloneColDescs = new DbColDesc[size];
      DbColDesc desc = new DbColDesc(null, Types.INTEGER, 0, 0, 2);
      cloneColDescs[0] = desc;
      System.arraycopy(colDescs, 0, cloneColDescs, 1, colDescs.length);
      desc.colIndex = 0;
      this.colDescs = cloneColDescs;
    }
    for (int i = groupable != null ? 1 : 0; i < this.colDescs.length; i++) {
      this.colDescs[i].colIndex = i;
      indexOfName.put(this.colDescs[i].colName, new Integer(i));
    }
    currentRecord = createRecord();
  }

  public boolean hasGroupColumn() {
    if (groupable == null)
      return false;
    return true;
  }

  public void setResultSet(ResultSet rs) throws SQLException {
    // Resets the fetch timer and the row counter for the new result set.
    time = 0;
    resultSet = rs;
    cursor = 0;
  }

  public ResultSet getResultSet() {
    return resultSet;
  }

  public DbColDesc[] getColDescs() {
    return colDescs;
  }

  public Groupable getGroupable() {
    return groupable;
  }

  /**
   * The descriptor layout is fixed at construction, so this neither adds nor removes the hidden
   * group column.
   */
  public void setGroupable(Groupable groupable) {
    this.groupable = groupable;
  }

  public void setDbBuffer(DbBuffer buffer) {
    this.buffer = buffer;
  }

  public DbBuffer getDbBuffer() {
    return buffer;
  }

  public DbColDesc getColDesc(int index) {
    return colDescs[index];
  }

  public int indexOfCell(String colName) {
    try {
      Integer intObj = (Integer) indexOfName.get(colName);
      return intObj.intValue();
    }
    catch (NullPointerException n) {
      // A missing or null name surfaces as a NullPointerException that carries the name.
      throw new NullPointerException("Error Column Name: " + colName);
    }

  }

  public int getFetchTime() {
    return time;
  }

  public void clear() {
    // createRecord and clone fail after this.
    colDescs = null; // for GC
  }

  public void setColumnMap(int[] colMap) {
    this.colMap = colMap;
  }

  /**
   *  colMap[i]!=-1 treats the column as a valid column: column i of the
   *  ResultSet is read into the record cell with index colMap[i].
   */
  public void fetch() throws SQLException {
    if (resultSet == null) {
      currentRecord = createRecord();
      throw new NoRecordsFoundException();
    }
    long t1 = System.currentTimeMillis();
    boolean nextRecord = resultSet.next();
    long t2 = System.currentTimeMillis();
    // time adds up only the milliseconds spent in next(), across all fetches since setResultSet.
    time += t2 - t1;
    if (nextRecord) {
      DbValue[] values = currentRecord.getValueArray();
      // colMap is indexed by JDBC column number, which starts at 1, so element 0 is unused.
      // Example: {0, 1, -1, 2} reads column 1 into cell 1, skips column 2 and reads column 3 into
      // cell 2.
      for (int i = 1; i < colMap.length; i++) {
        if (colMap[i] != -1) {
          values[colMap[i]].set(resultSet, i);
        }
      }

      cursor++;
    }
    else if (cursor == 0) {
      currentRecord = createRecord();
      throw new NoRecordsFoundException();
    }
    else {
      throw new EndOfRecordsException();
    }
  }

  public Object clone() {
    // Removes the first descriptor when grouping is on, since it is then the hidden group column.
    // The constructor adds it back only when groupable is non-null.
    int skip = groupable != null ? 1 : 0;
    // The new model shares the same descriptor objects but has no result set, buffer or column
    // map.
    DbColDesc[] newColDescs = new DbColDesc[colDescs.length - skip];
    if (newColDescs.length != 0)
      System.arraycopy(colDescs, skip, newColDescs, 0, newColDescs.length);
    return new
        DbRecordModel(newColDescs, groupable);
  }

  public Record createRecord() {
    DbRecord row = new DbRecord(this);
    row.cells = new DbValue[colDescs.length];
    for (int i = 0; i < colDescs.length; i++)
      row.cells[i] = DbValue.makeDbValue(colDescs[i]);
    return row;
  }

}
