package jet.connect;

import jet.util.DbRecordable;

/**
 * A row of a DbBuffer: its cells, its index in the buffer and the model that describes it.
 */
public interface Record extends DbRecordable {
    public DbValue getCell(int cellIndex);

    public DbValue getCell(String colName);

    public DbValue getCell(DbColDesc desc);

    public DbValue[] getValueArray();

    public int getRecordIndex();

    /**
     * DbBuffer.addRecord sets this to the row the record was appended as, and nextRecord sets it
     * to the cursor row.
     */
    public void setRecordIndex(int i);

    public DbRecordModel getRecordModel();

    public void setRecordModel(DbRecordModel model);

    public void refresh(boolean b);

    public void update(int columnIndex);

    public void update(DbColDesc col);
}
