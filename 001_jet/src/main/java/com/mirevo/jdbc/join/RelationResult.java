/*
 * Combines two Results into one whose rows are a left record followed by a right record, keeping
 * the column descriptors, table index list and name in the same left-then-right order. A null
 * right side yields a result with only the left side's tables and columns.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.IntVector;

public class RelationResult extends Result {

    /**
     * merge two result sets into one.
     */
    public RelationResult(Result leftResult, Result rightResult) {
        if (rightResult != null) {
            relatedTable = mergeRelatedTable(leftResult.relatedTable, rightResult.relatedTable);
            columnDescs = mergeColumns(leftResult.columnDescs, rightResult.columnDescs);
            name = leftResult.name + '+' + rightResult.name;
        } else {
            relatedTable = leftResult.relatedTable;
            columnDescs = leftResult.columnDescs;
            name = leftResult.name + '.';
        }

        // The merged result uses the left side's buffer settings, and its model is built from the
        // combined columns.
        setDbBufferInfo(leftResult.dbBufferInfo);
        model = createModel(columnDescs);
    }

    /**
     * merge two int vectors which hold all tables in merged result
     */
    private IntVector mergeRelatedTable(IntVector t1, IntVector t2) {
        IntVector newTable = (IntVector) t1.clone();
        newTable.addElements(t2, true);
        return newTable;
    }

    /**
     * Copies the left values to the start of the model's current record and the right values
     * directly after them, matching the mergeColumns layout; with a null right record the later
     * slots are not written.
     */
    void pushRecord(DbValue[] leftRecord, DbValue[] rightRecord) {
        Record mRecord = model.currentRecord;
        DbValue[] mech = mRecord.getValueArray();
        System.arraycopy(leftRecord, 0, mech, 0, leftRecord.length);

        if (rightRecord != null) {
            System.arraycopy(rightRecord, 0, mech, leftRecord.length, rightRecord.length);
        }

        buffer.addRecord(mRecord);
    }

    /**
     * combine columns of two result sets
     */
    private ColumnDesc[] mergeColumns(ColumnDesc[] c1, ColumnDesc[] c2) {
        int len1 = c1.length;
        int len2 = c2.length;
        ColumnDesc[] newDescs = new ColumnDesc[c1.length + c2.length];
        System.arraycopy(c1, 0, newDescs, 0, len1);
        System.arraycopy(c2, 0, newDescs, len1, len2);
        return newDescs;
    }

}
