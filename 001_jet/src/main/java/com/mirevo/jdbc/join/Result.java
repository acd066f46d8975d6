/*
 * Keeps the rows of one intermediate join operand in a DbBuffer built from a DbRecordModel, and
 * exposes the current row as an array of DbValue. createModel must run before next, getRecord,
 * size, clear, close or reStart, because those use the model and buffer it creates. setCmpColumn
 * records up to two compare columns as positions in columnDescs, and getCmpCol and getCmpCol2 read
 * those positions from the current row. next moves the buffer's read cursor forward, while
 * getRecord and setCurrent jump straight to a given row index.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import guitools.toolkit.JDebug;

import java.sql.SQLException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.IntVector;

/**
 * The temprory join table's DbRecord's Container!
 */
public abstract class Result {
    /** a set of temprory join table's index */
    IntVector relatedTable;
    /** input rec's record model!*/
    DbRecordModel model;
    /** input rec's record buffer contianer! */
    DbBuffer buffer;
    /** related database column set*/
    ColumnDesc columnDescs[];
    /** current record */
    DbValue curRecord[];
    
    /**
     * Used by toString, hashCode and equals; hashCode needs it to be non-null.
     */
    String name;
    
    /**
     * A value of -1 means unset; the first setCmpColumn call fills this slot and the second fills
     * cmpColIndex2.
     */
    private int cmpColIndex = -1;
    private int cmpColIndex2 = -1;
    
    /**
     * When non-null, createModel reads three entries: entry 0 compared with 1 becomes the boolean
     * argument, and entries 1 and 2 are passed on to the DbBuffer constructor.
     */
    int       dbBufferInfo[] = null;
    
    protected DbValue[] getCurRecord(){
        return curRecord;
    }
    
    /**
     * setCmpColumn, support set twice, for sort and iterator,
     * to look like comparing a contant!
     * 
     * @param cc :compare column set as a participle of sort!
     * @return first or second set: true ,fisrt !
     */
    protected boolean setCmpColumn(ColumnDesc cc){
        // If cc is not among columnDescs, i is -1, and storing -1 here leaves the first slot still
        // counted as unset.
        int i =  getCmpColumn(columnDescs,cc);
        
        if(cmpColIndex == -1){
            cmpColIndex = i;
            return true;
        }
        
        // A third call arrives here with cmpColIndex2 already set and trips this assertion.
        JDebug.ASSERT(cmpColIndex2 == -1,
                "Can not set Campare Column more than twice !" + this);
        
        cmpColIndex2 = i;
        return false;
    }
    
    /**
     * getCmpColumn
     * 
     * @param cols :ColumnDesc[]
     * @param cc :compare column
     * @return int
     */
    static int getCmpColumn(ColumnDesc[] cols,ColumnDesc cc){
        int index = -1;
        // Linear scan matching on the pair of table index and column index, where the first match
        // wins; for cols (0,2),(1,3) and cc (1,3) the result is 1.
        for (int i = 0; i < cols.length; i++) {
            if (cols[i].getTableIndex() == cc.getTableIndex() &&
                cols[i].getColumnIndex() == cc.getColumnIndex()){
                index = i;
                break;
            }
        }   
        return index;
    }
    
    protected IntVector getRelatedTable(){
        return relatedTable;
    }
    protected void close(){
        buffer.finish();
    }
    
    /**
     * for debug!
     * @return debug info
     */
    protected String debugStatus(){
        return name + " " + getCursor()+ JDebug.ary(" CRecord",curRecord);
    }
    
    protected DbValue getCmpCol(){
        // setCmpColumn must have stored a real position first, since an index of -1 makes the
        // array access throw.
        return getValue(cmpColIndex);
    }
    
    protected DbValue getValue(int i){
        return curRecord[i];
    }
    
    protected DbRecordModel createModel(ColumnDesc[] cdesc){
        int len = cdesc.length;

        // Columns are converted in the same order, so row positions match columnDescs indexes,
        // which are the indexes getCmpColumn returns.
        DbColDesc[] colDesc = new DbColDesc[len];
        for (int i = 0; i < len; i++) {
            colDesc[i] = cdesc[i].createDbColDesc();
        }
        model = new DbRecordModel(colDesc, null);
        
        // Without buffer info the default DbBuffer constructor is used.
        if(dbBufferInfo == null)
            buffer=new DbBuffer(model);
        else
            buffer=new DbBuffer(dbBufferInfo[0]==1,model,
                        0,dbBufferInfo[1],dbBufferInfo[2]);
        
        buffer.setNeedWaitFetch(false);
        // next and getRecord read rows through model.currentRecord, and curRecord starts out as
        // its value array.
        curRecord = model.currentRecord.getValueArray();
        return model;
    }
    
    public String toString(){
        // Produces for example "T[0] s:5 c:2 , 4" when both compare columns are set.
        String ret = name +getRelatedTable() + " s:" + size() + " c:" + cmpColIndex;
        if(cmpColIndex2 != -1) ret += " , "+ cmpColIndex2;
        return ret;
    }
    
    public int hashCode(){
        return name.hashCode();
    }
    
    protected DbValue getCmpCol2(){
        return getValue(cmpColIndex2);
    }
    
    protected int size(){
        return buffer.countRecords();
    }
    
    /**
     * Takes a Result parameter, so it overloads rather than overrides Object.equals; two results
     * match when the names are equal and either both buffers are null or the buffers are equal.
     */
    public boolean equals(Result r){
        boolean ret = r != null && name.equals(r.name);
        if(ret){
            if(buffer != null && r.buffer != null)
                ret = buffer.equals(r.buffer);
            else if(buffer == null && r.buffer == null){
                ret = true;
            }else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * An SQLException from nextRecord is taken as the end of the rows and returns false.
     */
    protected boolean next(){
        try {
            Record rec = model.currentRecord;
            
            this.buffer.nextRecord(rec);
            curRecord = rec.getValueArray();
        } catch (SQLException ex) {
            return false;
        }
        return true;
    }
    
    /**
     * getRecord
     * @return DbRecord
     */
    protected DbValue[] getRecord(int i) {
        // Positions the current record at row i and refreshes it; curRecord is left as it was.
        setCurrent(i);
        return model.currentRecord.getValueArray();
    }
    
    protected void clear(){
        this.buffer.clearMem();
        model.clear();
        // getValue and getCmpCol fail until next assigns curRecord again.
        curRecord = null;
    }
    
    public String debugBuffer(){
        if(buffer!= null){
            return " Buffer Info  End: " +  buffer.getCurrentEnd() + 
                " cursor: " + buffer.getReadCursor()+
                " finished: " + buffer.finished();
        }
        
        return " NULL buffer";
    }
    
    protected void setCurrent(int i){
        model.currentRecord.setRecordIndex(i);
        model.currentRecord.refresh(true);
    }
    
    protected int getCursor(){
        return buffer.getReadCursor();
    }
    
    protected void setDbBufferInfo(int[] dbInfo){
        this.dbBufferInfo = dbInfo;
    }
    
    protected ColumnDesc[] getColumnDescs(){
        return columnDescs;
    }
    
    protected void reStart(){
        this.buffer.restart();
    }
}
