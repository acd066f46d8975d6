/*
 * Represents one row as an array of DbValue cells laid out by a DbRecordModel, which allocates the
 * cells in createRecord and maps column names to cell indexes. Reads go straight to the cells,
 * while update and refresh pass the row and a resolved column index to the model's DbBuffer.
 */
package jet.connect;

import java.sql.Types;

import jet.util.DbValueable;

public class DbRecord implements Record{
  /**
   * Left null by the constructor. DbRecordModel.createRecord allocates one cell per column
   * descriptor.
   */
  protected DbValue [] cells = null;
  private DbRecordModel model;
  /**
   * Set through setRecordIndex and -1 until then. equals compares only this index.
   */
  private int recordIndex = -1;

  public DbValueable getValue(int index) {
    return cells[index];
  }
  public DbValueable getValue(String columnName) {
    return getCell(columnName);
  }

  public void setRecordModel(DbRecordModel model) {
    this.model = model;
  }
  public DbRecordModel getRecordModel() {
    return model;
  }
  public DbRecord(DbRecordModel model) {
    this.model = model;
  }
  public String toString(){
    String sReturn = "";
    for (int i = 0;i<cells.length;i++){
      // add the quote-char for Char, Str, etc.
      int nType = cells[i].getSqlType();
      // Character types are wrapped in double quotes, so a row may print as "abc", 12, NULL.
      if (nType == Types.CHAR || nType == Types.VARCHAR || nType == Types.LONGVARCHAR) {
        sReturn += "\"" + cells[i].toString() + "\"";
      }
      else {
        sReturn += cells[i].toString();
      }
      if (i<cells.length-1){
        sReturn += ", ";
      }
    }
    return sReturn;
  }
  public int size() {
    return cells.length;
  }

  public DbValue[] getValueArray() {
    return cells;
  }

  public void update() {
    model.buffer.updateRecord(this);
  }

  public void update(int columnIndex) {
    model.buffer.updateRecord(this,columnIndex);
  }

  public void update(String columnName) {
    // An unknown name makes indexOfCell throw a NullPointerException that names the column.
    model.buffer.updateRecord(this,model.indexOfCell(columnName));
  }

  public void update(DbColDesc col) {
    model.buffer.updateRecord(this,col.colIndex == -1 ? model.indexOfCell(col.colName) : col.colIndex);
  }
  
  public boolean equals(Object o) {
    return o instanceof DbRecord&&((DbRecord)o).getRecordIndex()==recordIndex;
  }
  public void setRecordIndex(int i) {
    recordIndex = i;
  }
  public int getRecordIndex() {
    return recordIndex;
  }
  public DbValue getCell(int cellIndex){
    return cells[cellIndex];
  }

  public DbValue getCell(DbColDesc desc){
    // The resolved index is written back into the descriptor, so later lookups with it skip the
    // name map. update(DbColDesc) and refresh(DbColDesc) resolve the index without storing it.
    if (desc.colIndex == -1){
      desc.colIndex = model.indexOfCell(desc.colName);
    }
    return cells[desc.colIndex];
  }

  public DbValue getCell(String colName) {
    return getCell(model.indexOfCell(colName));
  }

  public void refresh(boolean b) {
    model.buffer.refreshRecord(this, b);
  }

  public void refresh(int columnIndex) {
    model.buffer.refreshRecord(this,columnIndex);
  }

  public void refresh(String columnName) {
    model.buffer.refreshRecord(this,model.indexOfCell(columnName));
  }

  public void refresh(DbColDesc col) {
    model.buffer.refreshRecord(this,col.colIndex == -1 ? model.indexOfCell(col.colName) : col.colIndex);
  }

}
