/*
 * A join operand for one table that is fed either from a JIterator of objects or from the
 * inherited DbBuffer. With an iterator, next pulls at most size objects, and column values come
 * from the current object through each Column's accessing path. initBuffer chooses the mode:
 * without caching, a separate DbValue array is filled lazily when values are read; with caching, a
 * model and buffer are built and each pulled row is filled eagerly and appended. reStart drops the
 * iterator, after which every method takes the buffer path.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.model.Column;
import com.mirevo.jdbc.obj.JIterator;
import com.mirevo.jdbc.util.DataTools;

import guitools.toolkit.JDebug;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.util.IntVector;

/**
 * The temprory join table.
 */
public class TableResult extends Result {
    /**
     * Index of the table, taken from the first column.
     */
    private int table;
    private JIterator iter;
    private int size;
    private int cursor = 0;
    private int colSize;
    private Object currentObject;
    /**
     * When true, each iterator row is appended to the buffer, and clear only acts in this case.
     */
    private boolean bCatche = false;
    /**
     * When true in iterator mode, values are computed at read time in getValue and getCurRecord
     * instead of in next.
     */
    private boolean bCmp = false;

	protected DbValue[] getCurRecord(){
        // In lazy mode every column is refreshed from currentObject before the array is handed
        // out.
        if(iter != null && bCmp){
            refreshRecord();
        }
        return super.getCurRecord();
    }

	protected void initBuffer(boolean catche){
        bCatche = catche;
        if(!catche){
            // Each column gets its own DbValue built from its DbColDesc, so DataTools.setObject
            // has a typed target.
            curRecord = new DbValue[colSize];
            for (int i = 0; i < colSize; i++) {
                curRecord[i] = DbValue.makeDbValue(columnDescs[i].createDbColDesc());
            }
            bCmp = true;
            return;
        }
        // createModel sets model, buffer and curRecord for caching mode.
        model=createModel(columnDescs);
        bCmp = false;
    }
    
    /**
     * use for Debug to identify it is created from Iterator or Buffer.
     */
    protected String debugStatus(){
        return super.debugStatus() + " " +  (iter != null? "iter":"");
    }
    
    protected void close(){
        // The buffer is null unless initBuffer ran with caching, so it is checked first.
        if(buffer != null)
            buffer.finish();
    }
    
    protected DbValue getValue(int i){
        DbValue db = curRecord[i];
        // In lazy mode the existing DbValue is filled in place; on failure a warning is logged and
        // db keeps its previous content.
        if(iter != null && bCmp){
            try {
                getValue(db,i);
            } catch (SQLException ex) {
                JDebug.WARNING(ex);
            }
        }else{
            db = super.getValue(i);
        }
        
        return db;
    }
    
    private void getValue(DbValue db, int index) throws SQLException {
        Column column = columnDescs[index];
        
        try {
            AbstractAccessingPath aap = column.getAccessingPath();
            //To prevent the NULL VALUE, do this!
            Object[] obj = aap.getDefaultValues();
            // When the first default value is null, it is replaced by the column index, for
            // example Integer 3 for column 3, before the path runs.
            if (obj != null && obj[0] == null) {
                obj[0] = new Integer(index);
                aap.setDefaultValues(obj);
            }
            // The three reflection exceptions are each rethrown as SQLException carrying the same
            // message.
            Object o = aap.deepExec(currentObject);
            DataTools.setObject(db, o);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        }
    }
    
    public String toString(){
        return super.toString() + (bCatche?" Catched":""); 
    }
    /**
     * TableResult, if iter is not NULL,then create using iterator! 
     * else create the DbBuffer.
     * 
     * @param cc :ColumnDesc[]
     * @param size :int
     * @param iter :JIterator
     */    
    public TableResult(ColumnDesc[] cc,int size,JIterator iter){
        this.size = size;
        this.iter = iter;
        // Table index and name come from the first column, so cc must hold at least one element.
        ColumnDesc cd = cc[0];
        table = cd.getTableIndex();
        name = cd.getTableName();
        this.columnDescs = cc;
        colSize = cc.length;
        this.table = table;
        
        
        // Holds only this operand's own table index.
        relatedTable = new IntVector(1);
        relatedTable.addElement(table);
    }
    
	protected void setCmpOptimize(boolean b){
        // Caching mode keeps eager filling, so the buffer always receives complete rows.
        if(!bCatche)
            bCmp=b;
    }
    
    protected int size(){
        // Returns the count given to the constructor or setSize, not the buffer's record count; it
        // caps how many objects are pulled.
        return size;
    }
    
    protected boolean next(){
        if(iter != null){
            // With size 3, the fourth call returns false without calling iter.next.
            if(cursor < size){
                currentObject = iter.next();
                cursor++;
                // In eager mode the row is filled now, and in caching mode the model's current
                // record is then appended to the buffer.
                if(!bCmp){
                    refreshRecord();
                    if(bCatche){
                        buffer.addRecord(model.currentRecord);
                    }
                }
                return true;
            }
            return false;
        }
        return super.next();
    }
    
    protected void setSize(int i){
        this.size = i;
    }
    
    protected void clear(){
        // Non-caching results have no model or buffer to clear.
        if(!bCatche) return;
        super.clear();
    }
    
    protected int getCursor(){
        if(iter!= null)
            return cursor;
        
        return super.getCursor();
    }
    
    protected int getTableIndex(){
        return table;
    }
    
    /**
     * If this TableResult is created by an iterator, the iterator is dropped,
     * the buffer is closed and the cursor is set to -1.
     * Otherwise the buffer is restarted.
     */
    protected void reStart(){
        // Once iter is null, next, getValue and getCursor use the buffer, and the cursor is set to
        // -1.
        if(iter !=null){
            iter = null;            
            close();
            cursor = -1;
        }else{
            super.reStart();
        }
    }
    
    private void refreshRecord(){
        // A failing column is logged, and the remaining columns are still filled.
        for (int i = 0; i < colSize; i++) {
            try {
                getValue(curRecord[i], i);
            } catch (SQLException ex) {
                JDebug.WARNING(ex);
            }
        }
    }
}
