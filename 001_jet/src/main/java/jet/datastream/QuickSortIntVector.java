/*
 * Holds record indexes that are sorted by the key column's cell: swap exchanges two indexes, and
 * nodeAt reads the cell for an index.
 */
package jet.datastream;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.IntVector;
import jet.util.QuickSortableNode;
import jet.util.QuickSortableVector;

class QuickSortIntVector extends IntVector implements QuickSortableVector {
  
    Record record = null;
    DbColDesc colDesc = null;

    /* 交换两个元素 */
    /**
     * @see jet.util.QuickSortableVector
     */
    public void swap(int i, int j) {
        int node1 = elementAt(i);
        int node2 = elementAt(j);

        setElementAt(node1, j);
        setElementAt(node2, i);
    }
    
    /* 获取一个QuickSortableNode实例：定位到该记录后返回键列单元格DbValue的副本 */
    /**
     * @see jet.util.QuickSortableVector
     */
    public QuickSortableNode nodeAt(int idx) {
    	// Moves the shared record to that row, so every call changes the record's position; the
    	// cell is cloned before being returned because the next call repositions the record.
    	record.setRecordIndex(elementAt(idx));
        record.refresh(true);
        return (DbValue) record.getCell(colDesc).clone();
    }

    /** 关键键值数据已经排完序，可以对其它数据进行同步处理 */
    public boolean sortComplete(int marker1, int marker2)
    {
        // No other data is reordered, so completion is always reported.
        return true;
        
    }

    QuickSortIntVector(int capacity, Record datarecord, DbColDesc keyColumnDescription) 
    {
        super(capacity);
        this.record = datarecord;
        this.colDesc = keyColumnDescription;
    }

}
