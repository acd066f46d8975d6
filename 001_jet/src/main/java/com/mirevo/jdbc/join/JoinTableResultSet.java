/*
 * Produces the rows of a multi-table join over in-memory table collections. putJoinInfo turns each
 * parsed join condition into a JoinNode over column descriptors and records the order in which
 * tables are placed. initFetchData then wraps every table in a TableResult and runs the joins
 * through mergeRelation and doJoin, so joined tables collapse into shared RelationResults. The
 * remaining independent results are kept in allRelas. nextRecord and fillNext walk the cross
 * product of those results like an odometer: iRecNum counts the rows emitted, and tabSizess holds
 * the cumulative row counts that decide when each cursor wraps.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;
import com.mirevo.jdbc.obj.JObjectResultSet;

import guitools.toolkit.JDebug;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

import toolkit.db.PsqlJoin;

public class JoinTableResultSet extends JObjectResultSet {
    private JoinVector tableJoins;
    /**
     * Base table results, indexed by the table index each TableResult reports.
     */
    private TableResult[] tableRes;
    /**
     * The independent results whose cross product forms the output; each is either a base table or
     * a RelationResult covering several joined tables.
     */
    private Result[] allRelas;

    /**
     * Cumulative products of the result sizes: entry i is the row count of allRelas[0..i]
     * combined, so the last entry is the total number of output rows.
     */
    private int[] tabSizess;

    String debugStatus() {
        String temp = "[";
        for (int i = 0; i < tSize; i++) {
            temp += allRelas[i].getCursor() + ",";
        }
        temp += "]";
        return temp;
    }


    /**
     * Sizes tableJoins to hold one node per join condition from both join vectors; a null vector
     * counts as zero.
     */
    protected void initJoinData() {
        int tSize1 = 0;
        int tSize2 = 0;
        if (vPsqlJoin != null) {
            tSize1 = vPsqlJoin.size();
        }
        if (vPsqlJoin2 != null) {
            tSize2 = vPsqlJoin2.size();
        }
        tableJoins = new JoinVector(tSize1 + tSize2);
    }

    String debugRecord() {
        String temp = iRecNum + ": ";
        for (int i = 0; i < tSize; i++) {

            temp += JDebug.ary("", allRelas[i].curRecord) + " | ";
        }
        return temp;
    }

    protected void setJoinInfo(Vector tableInfo, Vector disOrderJoin, Vector psqlInfo) {
        JDebug.OUTMSG("Optimize Join", this.getClass().getName(), "DisOrder: " + disOrderJoin + " , Order: " + tableInfo + ", Dup Order: " + psqlInfo, JDebug.DBG_INFO);
        super.setJoinInfo(tableInfo, disOrderJoin, psqlInfo);
        vPsqlJoin1d = psqlInfo;
    }

    // overwrite function of super
    protected int putJoinInfo(PsqlJoin pJoin, String[] tNames, int iSize, Hashtable hTbInf, boolean directSQLData) {
        TableNode tNodeFrom = null;
        TableNode tNodeTo = null;
        String nameFrom = pJoin.getTableFrom().name;
        String nameTo = pJoin.getTableTo().name;
        String cNameFrom = pJoin.getColumnFrom().name;
        String cNameTo = pJoin.getColumnTo().name;

        // hTbInf maps a table name to an Object[] whose third slot is that table's column Vector,
        // the same layout initFetchData reads.
        Vector vColumns1 = (Vector) (((Object[]) hTbInf.get(nameFrom))[2]);
        Vector vColumns2 = (Vector) (((Object[]) hTbInf.get(nameTo))[2]);

        int idx1 = getColIndex(cNameFrom, vColumns1);
        int idx2 = getColIndex(cNameTo, vColumns2);

        ColumnDesc cDescFrom = (ColumnDesc) vColumns1.elementAt(idx1);
        ColumnDesc cDescTo = (ColumnDesc) vColumns2.elementAt(idx2);

        // A table name still present in tNames has not been placed yet; blanking it marks it as
        // placed, so later conditions on that table fall into the other branches.
        int idxTF = getIndexOfAry(nameFrom, tNames);
        if (idxTF > -1) {
            tNames[idxTF] = "";
        }

        int idxTT = getIndexOfAry(nameTo, tNames);
        if (idxTT > -1) {
            tNames[idxTT] = "";
        }

        // Both tables were placed by earlier conditions: if a JoinNode already links these two
        // tables, the condition becomes an extra relation on it and no new node is added;
        // otherwise a new JoinNode is created below.
        if (idxTF == -1 && idxTT == -1) {
            tNodeFrom = new TableNode(cDescFrom);
            tNodeTo = new TableNode(cDescTo);
            for (int i = 0; i < tableJoins.size(); i++) {
                JoinNode t = tableJoins.elementAt(i);
                if (t.isSameTables(tNodeFrom, tNodeTo)) {
                    t.addRelation(tNodeFrom, tNodeTo);
                    tNodeFrom = null;
                    tNodeTo = null;
                    break;
                }
            }
        } else if (idxTF > -1 && idxTT > -1) {
            int tF = 0;
            int tT = 0;
            if (idxTF < idxTT) {
                tF = iSize;
                tT = iSize + 1;
            } else {
                tF = iSize + 1;
                tT = iSize;
            }
            tableNames[tF] = nameFrom;
            tableNames[tT] = nameTo;
            tNodeFrom = new TableNode(cDescFrom);
            tNodeTo = new TableNode(cDescTo);
            iSize += 2;
        } else if (idxTF > -1) {
            tNodeTo = new TableNode(cDescTo);
            tableNames[iSize] = nameFrom;
            tNodeFrom = new TableNode(cDescFrom);
            iSize++;
        } else if (idxTT > -1) {
            tNodeFrom = new TableNode(cDescFrom);
            tableNames[iSize] = nameTo;
            tNodeTo = new TableNode(cDescTo);
            iSize++;
        }

        // Both nodes are nulled only when merged into an existing JoinNode, so every other
        // condition adds a node.
        if (tNodeFrom != null || tNodeTo != null) {
            JoinNode tJoin = new JoinNode(tNodeFrom, tNodeTo, directSQLData);
            tableJoins.addElement(tJoin);
        }
        // The returned count is the next free slot in tableNames for the caller's next condition.
        return iSize;
    }


    /**
     * Advances the cursors to the next combination, like an odometer whose digit i wraps every
     * tabSizess[i] rows. With sizes 2 and 3, tabSizess is {2,6}. At iRecNum 1, only result 0
     * advances. At 2, result 0 wraps (2%2==0), restarts, and result 1 advances. At 6 the last
     * level also wraps, so bEnd is set and false is returned after six rows.
     */
    protected boolean fillNext() throws SQLException {
        boolean hasNext = true;
        int level = 0;
        for (int i = 0; i < tSize; ) {
            level = iRecNum % tabSizess[i];
            Result curRes = allRelas[i];

            // On the first row every cursor is moved onto its first record, so the loop runs
            // through all levels.
            if (iRecNum == 0) {
                curRes.next();
                hasNext = false;
            } else if (level == 0) {
                if (i + 1 == tSize) {
                    bEnd = true;
                    hasNext = false;
                    return false;
                } else {
                    hasNext = true;
                    curRes.close();
                    curRes.reStart();
                    curRes.next();
                    hasNext = false;
                }
            } else {
                hasNext = true;
                curRes.next();
            }
            // a plain advance ends the step; a restart carries on to the next level
            if (hasNext) {
                break;
            } else {
                hasNext = true;
                i++;
            }
        }
        return true;
    }

    /**
     * Record slots are found through each column's getTmpColumnIndex, so the results can be laid
     * out in any order; the copy happens only while iRecNum is zero, and later calls only move the
     * cursors.
     */
    public boolean nextRecord(DbValue[] record) throws SQLException {
        if (bEnd) {
            return false;
        }
        if (iRecNum == 0) {
            for (int i = 0; i < allRelas.length; i++) {
                DbValue[] tempDbv = allRelas[i].curRecord;
                ColumnDesc[] tempc = allRelas[i].getColumnDescs();

                for (int k = 0; k < tempDbv.length; k++) {
                    record[tempc[k].getTmpColumnIndex()] = tempDbv[k];
                }
            }
        }
        boolean ret;

        ret = fillNext();

        // iRecNum counts the combinations already produced and drives the wrap arithmetic in
        // fillNext.
        if (ret) {
            iRecNum++;
        }
        return ret;
    }

    protected void initFetchData(Hashtable tableInfo) {
        int len = tSize;
        tableRes = new TableResult[len];

        for (int i = 0; i < len; i++) {
            // tableInfo entries are Object[]{Integer table index, JCollection of rows, Vector of
            // ColumnDesc}, looked up in the order putJoinInfo stored in tableNames.
            Object[] tBases = (Object[]) tableInfo.get(tableNames[i]);
            JIterator it = ((JCollection) (tBases[1])).getIterator();

            int tmpIndex = ((Integer) (tBases[0])).intValue();
            Vector columns = (Vector) (tBases[2]);
            DbColDesc[] dbcDescs = new DbColDesc[columns.size()];
            ColumnDesc[] cols = new ColumnDesc[dbcDescs.length];
            for (int k = 0; k < dbcDescs.length; k++) {
                cols[k] = (ColumnDesc) columns.elementAt(k);
                dbcDescs[k] = cols[k].createDbColDesc();
            }
            TableResult tRes = new TableResult(cols, tmpIndex, it);
            tRes.setDbBufferInfo(dbBufferInfo);
            tableRes[tRes.getTableIndex()] = tRes;
        }

        // fResult maps each independent Result to the table indexes it covers; the containsKey
        // check drops the repeats that arise because several table indexes share one
        // RelationResult.
        Hashtable fResult = new Hashtable(tSize);

        if (tableJoins != null && tableJoins.size() > 0) {
            IntKeyHashtable allRes = mergeRelation(tableRes, tableJoins);
            IntVector joined = new IntVector(tSize);
            Vector allD = allRes.elements();
            int aSize = allD.size();
            for (int i = 0; i < aSize; i++) {
                RelationResult rRe = (RelationResult) allD.elementAt(i);
                if (!fResult.containsKey(rRe)) {
                    IntVector allTbl = allRes.getKeys(rRe);
                    joined.addElements(allTbl, true);
                    fResult.put(rRe, allTbl);
                }
            }

            // Tables that no executed join reached are added as standalone TableResults, so they
            // still take part in the cross product.
            if (joined.size() < tSize) {
                for (int i = 0; i < tSize; i++) {
                    if (!joined.contains(i)) {
                        IntVector nV = new IntVector(1);
                        nV.addElement(i);
                        fResult.put(tableRes[i], nV);
                    }
                }
            }
        } else {
            for (int i = 0; i < tSize; i++) {
                IntVector tmpV = new IntVector(1);
                tmpV.addElement(i);
                fResult.put(tableRes[i], tmpV);
            }
        }

        // The Hashtable enumeration order fixes which result becomes the fastest-changing cursor
        // in fillNext.
        allRelas = new Result[fResult.size()];
        int aRel = 0;
        for (Enumeration e = fResult.keys(); e.hasMoreElements(); ) {
            allRelas[aRel++] = (Result) e.nextElement();
        }
        // From here on, tSize counts independent results, not tables.
        tSize = allRelas.length;
        tabSizess = new int[tSize];
        int totalRecs = 1;
        for (int i = 0; i < tSize; i++) {
            // For sizes 4, 0 and 5, tabSizess becomes {4,0,0}; any empty result makes the total
            // zero.
            totalRecs *= allRelas[i].size();
            tabSizess[i] = totalRecs;
            if (allRelas[i] instanceof TableResult) {
                ((TableResult) allRelas[i]).initBuffer(i + 1 < tSize);
            }
        }

        if (allRelas[tSize - 1] instanceof TableResult) {
            ((TableResult) allRelas[tSize - 1]).setCmpOptimize(false);
        }

        // An empty result means there are no combinations, so nextRecord returns false at once.
        bEnd = (tabSizess[tSize - 1] == 0);
    }

    /**
     * Joins the two sides of one JoinNode, preferring a side's existing RelationResult over its
     * base table so that joins chain onto earlier results. When neither side has been joined yet,
     * the base tables come from the TableNodes' column descriptors.
     */
    private void doJoin(JoinNode jNode, IntKeyHashtable relations, JoinVector executed) {
        IntVector pResultIndex = null;
        IntVector cResultIndex = null;

        int tbNs[] = jNode.getJoinTable();
        RelationResult pResult = (RelationResult) relations.get(tbNs[0]);
        RelationResult cResult = (RelationResult) relations.get(tbNs[1]);
        Result tbResultF = null;
        Result tbResultT = null;

        if (pResult != null && cResult != null) {
            tbResultF = pResult;
            tbResultT = cResult;
        } else if (pResult != null && cResult == null) {
            tbResultF = pResult;
            tbResultT = tableRes[tbNs[1]];
        } else if (cResult != null && pResult == null) {
            tbResultF = tableRes[tbNs[0]];
            tbResultT = cResult;
        } else {
            TableNode tns[] = jNode.getTableNode();
            int fTb = tns[0].columnDesc.getTableIndex();
            int tTb = tns[1].columnDesc.getTableIndex();
            tbResultF = tableRes[fTb];
            tbResultT = tableRes[tTb];
        }
        // If a side has no result, the node is left out of executed and can be tried again by a
        // later pass.
        if (tbResultF == null || tbResultT == null) {
            return;
        }

        JoinEngine jEngine = new JoinEngine(jNode, tbResultF, tbResultT);
        RelationResult rResult = jEngine.doJoin();

        executed.addElement(jNode);
        if (pResult != null) {
            pResultIndex = relations.getKeys(pResult);
        }
        if (cResult != null) {
            cResultIndex = relations.getKeys(cResult);
        }
        // Collects every table index already mapped to either side, then adds the two join tables
        // and remaps all of them to the new result, so the whole group points to one
        // RelationResult; repeated indexes only overwrite the same entry.
        if (pResultIndex == null) {
            pResultIndex = cResultIndex;
        } else if (cResultIndex != null) {
            for (int i = 0; i < cResultIndex.size(); i++) {
                pResultIndex.addElement(cResultIndex.elementAt(i));
            }
        }

        if (pResultIndex == null) // no previous execution result
        {
            pResultIndex = new IntVector(1);
        }
        pResultIndex.addElement(tbNs[0]); // add first table
        pResultIndex.addElement(tbNs[1]); // add second table

        // and then all tableIndexes contained in the engine will be here...
        for (int i = 0; i < pResultIndex.size(); i++) {
            relations.put(pResultIndex.elementAt(i), rResult);
        }
    }

    // runs the joins, ordered ones first, and maps each table index to its joined result
    private IntKeyHashtable mergeRelation(TableResult[] tData, JoinVector tableJoins) {
        int jSize = tableJoins.size();
        JoinVector executed = new JoinVector(jSize);
        IntVector allTables = new IntVector(jSize);

        IntKeyHashtable relations = new IntKeyHashtable(jSize);

        // First pass: an ordered join whose two tables no earlier join has touched runs straight
        // on the base tables, so each such pair gets its own RelationResult.
        for (int i = 0; i < jSize; i++) {
            JoinNode jNode = tableJoins.elementAt(i);
            if (jNode.isOrderJoin()) // the data of table is ordered
            {
                int tableIndex[] = jNode.getJoinTable();
                if (!allTables.contains(tableIndex[0]) && !allTables.contains(tableIndex[1])) {
                    executed.addElement(jNode);
                    JoinEngine jEngine = new JoinEngine(jNode, tData[tableIndex[0]], tData[tableIndex[1]]);
                    RelationResult rResult = jEngine.doJoin();
                    relations.put(tableIndex[0], rResult);
                    relations.put(tableIndex[1], rResult);
                    allTables.addElement(tableIndex[0]);
                    allTables.addElement(tableIndex[1]);
                }
            }
        }

        // The second pass chains the remaining ordered joins onto existing results; the third pass
        // then runs every join not yet executed, ordered or not.
        for (int i = 0; i < jSize; i++) {
            JoinNode jNode = tableJoins.elementAt(i);
            if (!executed.contains(jNode)) {
                if (jNode.isOrderJoin()) // the data of table is ordered
                {
                    doJoin(jNode, relations, executed);
                }
            }
        }

        for (int i = 0; i < jSize; i++) {
            JoinNode jNode = tableJoins.elementAt(i);
            if (!executed.contains(jNode)) {
                doJoin(jNode, relations, executed);
            }
        }
        return relations;
    }

}
