/*
 * Serves rows that join several in-memory object collections, one per table, as a forward-only
 * result set. init groups the requested columns by table and wraps each table's collection. It
 * then orders the tables by size and by join relations (rangTable) and builds per-table models,
 * iterators and buffers (initFetchData). nextRecord calls fillNext until a row is accepted;
 * fillNext steps the tables like an odometer, reading a table from its iterator while it streams
 * (copying rows into its buffer) and replaying it from the buffer afterwards. Join matches found
 * by merging join-column values are kept in joinCursors, joinCursors2 and curBuf so later passes
 * go straight to matching rows, and an optional formula filter accepts or rejects each candidate;
 * when any table's collection is empty the set ends at once.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.DupIntHashtable;
import com.mirevo.jdbc.util.IntCircle;
import com.mirevo.jdbc.util.IntHashtable;

import guitools.toolkit.JDebug;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.IntVector;

import toolkit.db.PsqlJoin;

public class JObjectResultSet implements JResultSetable{
	/**
	 * Byte threshold for isBufferNeedCatch: 256*1024 = 262144; a table whose summed column
	 * precision times row count exceeds it gets a large-data buffer.
	 */
	private static final int MaxSize = 256*1024;
	
	/**
	 * Requested columns as passed to init; each one's tmp column index is its slot in the record
	 * array that nextRecord fills.
	 */
	protected ColumnDesc[] descs;
	/**
	 * Built from descs in init and returned unchanged by getMetaData.
	 */
	protected JMetaData meta;
	/**
	 * Table names in processing order, first sorted by row count and then regrouped so joined
	 * tables sit together; a name's position here is the table id used by every per-table array.
	 */
	protected String[] tableNames;
	/**
	 * Id of the last table (tSize - 1); it is the only table without a buffer, and its exhaustion
	 * ends the result set.
	 */
	private int lastTPos;
	/**
	 * Number of distinct tables among the requested columns.
	 */
	protected int tSize;
	
	//内存表没有数据时，bEnd为true
	protected boolean bEnd = false;
	//实际返回的记录数量
	protected int iRecNum = 0;

	//表之间的关系
	protected Vector vPsqlJoin;
	//存在多段(A表和B表之间存在多个关系)的关系数据
	protected Vector vPsqlJoin2 = null;
	//存在1对多(A表的某行数据与B表中多行记录存在关系)的关系数据
	protected Vector vPsqlJoin1d = null;
	
	//每一张表的大小
	private int[] tableSizes;
	//每一张表的指针
	private int[] tabCursor;
	
	/**
	 * Per-table record models; each current record holds that table's part of the joined row.
	 */
	private DbRecordModel[] models;
	private DbBuffer[] buffers; //最后一张表不缓存，所以buffer的数量比表的数量少1。
	/**
	 * Per-table column descriptors in the order the columns were first met in init; index k
	 * matches cell k of the table's record.
	 */
	private ColumnDesc[][] tabcoldescs;
	/**
	 * Per-table iterators over the source collections; an entry is set to null once the table has
	 * been read through, after which its rows come only from its buffer (see endFetch).
	 */
	private JIterator[] JIterators;
	/**
	 * Counts fillNext attempts, accepted or not; a value of 0 marks the very first call in
	 * nextRecord and findJoinRecord.
	 */
	private int recNum;
	
	/**
	 * Optional row filter; when it and formulaWhereModel are set, fillNext evaluates it on each
	 * complete joined row.
	 */
	private JetRptFormula formulaWhere;
	/**
	 * Execution context for formulaWhere; fillNext locks on it while setting its record and
	 * running the formula.
	 */
	private JavaFormula javaFormula;
	/**
	 * Record model whose current record carries the filter inputs and the boolean filter result.
	 */
	private DbRecordModel formulaWhereModel;
	/**
	 * Maps a filter-record column index to {table id, column index}, built by buildColumnMap.
	 */
	private Hashtable formulaWhereMap;
	/**
	 * Position in the filter record of the cell that holds the filter result, read as a DbBit.
	 */
	private int fmlResultIdx;
	//表哈希
	private IntHashtable htTableJoin;
	/**
	 * Secondary (multi-relation) joins, child table id to parent table id; null when there are
	 * none.
	 */
	private IntHashtable htTableJoin2 = null;
	/**
	 * For a table in both a primary and a secondary join, maps it to the table joined to it by the
	 * secondary join; get gives -1 for tables without one.
	 */
	private IntHashtable htJoin2;
	//从表与主表，排序字段的顺序
	private int[] orderIndex;
	/**
	 * Join column index per table for the secondary joins, or -1.
	 */
	private int[] orderIndex2;
	//遍历用
	private int[] cBegCursor;
	/**
	 * With cBegCursor, bounds the run of parent rows whose join value equals the current key;
	 * fillNext restarts a wrapped parent at cBegCursor + 1, and an ended primary merge cuts the
	 * parent to cEndCursor + 1 rows.
	 */
	private int[] cEndCursor;
	//从表的缓存数据
	private DupIntHashtable[] joinCursors;
	/**
	 * Per table, either a DupIntHashtable from child buffer row to parent row, or a Hashtable from
	 * a join value's string form to an IntCircle of buffer rows, depending on how putJoinInfo
	 * filled the slot.
	 */
	private Object[] joinCursors2;
	/**
	 * Per table, the rows still to visit that match the current key; null means plain sequential
	 * stepping (see getNextCursor). Sized lastTPos, so the last table has no slot.
	 */
	private IntCircle[] curBuf;
	/**
	 * Per table, the highest parent join value seen equal so far; a greater one moves cBegCursor
	 * forward.
	 */
	private DbValue[] equalValue;

	/**
	 * Loads a buffered row into the table's record and returns its join cell, taken from the
	 * primary or the secondary join column.
	 */
	private DbValue getValueFromBuffer(int table, int row, boolean bPrimary) {
		Record rec = refreshValue(table, row);
		int index = bPrimary ? orderIndex[table] : orderIndex2[table];
		return rec.getCell(index);
	}
	
	/**
	 * Debug text listing every table cursor.
	 */
	String debugStatus(){
		String result = "Cursor";
		result += ary(tabCursor);
		return result;
	}
	
	/**
	 * Records that buffer row idx of a child table matches parent row cursor, using the parent's
	 * current cursor when cursor is -1. With secondary joins it also files idx under the child's
	 * current join value and under the parent's value at cursor, in the value-keyed tables read by
	 * getFirstValue2.
	 */
	private void pushEqulasJoin(int table, int cursor, int idx){
		int parentTable = htTableJoin.get(table);
		if (cursor == -1)
			cursor = tabCursor[parentTable];
		joinCursors[table].put(idx, cursor);
		if (htTableJoin2 != null) {
			if (htJoin2.get(table) != -1) {
				putValue2(table, getCurrentValue(table, false), new int[]{idx});
			}
			if (htJoin2.get(parentTable) != -1) {
				putValue2(parentTable, getNextValue(parentTable, cursor, false), new int[]{idx});
			}
		}
	}
	/**
	 * Always false; debug output is off.
	 */
	boolean isDebug(){
		return false;
	}
	/**
	 * Debug text with the accepted and attempted row counts and each model's current record.
	 */
	String debugRecord(){
		String result = iRecNum + "==" + recNum + ": ";
		for (int i = 0; i < tSize; i++) {
			result += models[i].currentRecord + " | ";
		}
		return result;
	}
	
	
	//检查是否需要缓存大数据
	boolean isBufferNeedCatch(DbColDesc[] colDesc, int tableSize){
		// Estimates the table's bytes as the sum of column precisions times the row count; e.g.
		// precisions 10 and 20 over 10000 rows give 300000, above 262144, so the result is true.
		int length = 0;
		for (int i = 0; i < colDesc.length; i++) {
			length += colDesc[i].getPrecision();
		}
		if (length * tableSize > MaxSize)
			return true;
		else
			return false;
	}
	
	/**
	 * Moves the buffer's current record to row and reloads its cells; only tables below lastTPos
	 * have a buffer.
	 */
	private Record refreshValue(int table, int row){
		DbBuffer buf = buffers[table];
		Record rec = buf.getRecordModel().currentRecord;
		rec.setRecordIndex(row);
		rec.refresh(true);
		return rec;
	}
	/**
	 * 生成交叉循环数据
	 * @param table1 表一
	 * @param table2 表二
	 * @param row1 表一行位置
	 * @param pos2 从表二开始取行位置
	 * @param table3 需要跳过的表
	 * @return 行下标
	 */
	private int makeRefCursor(int table1, int table2, int row1, int pos2, int table3){
		//两张新表取完数据后，交叉循环两张表
		if (endFetch(table1) && endFetch(table2)) {
			// Acts only once both tables are replayed from buffers. A child always has a higher id
			// than its parent, so joinCursors of the higher id maps its rows to matching rows of
			// the lower one; with pos2 given, the lower table's candidates are looked up at pos2.
			if(pos2 != -1){
				if (table1 > table2) {
					curBuf[table2] = joinCursors[table1].getAll(pos2);
				} else {
					curBuf[table1] = joinCursors[table2].getAll(pos2);
				}
			} else {
				// Without pos2 the start is row1: as a child, row1 alone is its candidate and the
				// parent's matches follow from it; as a parent, its child rows come from getKeys
				// and its own candidates from the first of those.
				IntCircle c1 = new IntCircle(1);
				if (table1 > table2) {
					c1.addElement(row1);
					curBuf[table1] = c1;
					curBuf[table2] = joinCursors[table1].getAll(row1);
				} else {
					curBuf[table2] = joinCursors[table2].getKeys(row1);
					curBuf[table1] = joinCursors[table2].getAll(curBuf[table2].first());
				}
			}
			// Both tables are positioned on their first candidate, and their match run is reset to
			// that single row.
			row1 = curBuf[table1].first();
			pos2 = curBuf[table2].first();
			
			tabCursor[table1] = row1;
			refreshValue(table1, row1);
			cBegCursor[table1] = row1;
			cEndCursor[table1] = row1;
			tabCursor[table2] = pos2;
			refreshValue(table2, pos2);
			cBegCursor[table2] = pos2;
			cEndCursor[table2] = pos2;
			
			//两张新表和第四张表有关联关系时，
			int tempTable = table1 > table2 ? table2 : table1;
			IntVector pos = (IntVector)htTableJoin.getKeys(tempTable);
			pos.removeElement(tempTable == table1 ? table2 : table1); //已针对table1,table2处理, 所以去掉.
			pos.removeElement(table3);
			
			for (int c2 = 0; c2 < pos.size(); c2++) {
				int tempPos = pos.elementAt(c2);
				DupIntHashtable p3 = joinCursors[tempPos];
				curBuf[tempPos] = p3.getAll(tabCursor[tempTable]); 
				int firstRow = curBuf[tempPos].first();
				refreshValue(tempPos, firstRow);
				tabCursor[tempPos] = firstRow;
			}
			//跳过表1or2的重复记录, 跳至最后一条
			tabCursor[tempTable] = curBuf[tempTable].hasNext() ? curBuf[tempTable].next() : tableSizes[tempTable];
		}
		return row1;
	}
	
	/**
	 * Debug text of each curBuf entry and its position.
	 */
	String debugBuffer(){
		String result = "CurBuf {";
		for (int i = 0; i < curBuf.length; i++) {
			result += i + ": " +
			(curBuf[i] == null ? "null": curBuf[i].toString() + curBuf[i].getCursor())
			+ "\t";
		}
		return result + "}";
	}
	
	/**
	 * 排序后，小表在前
	 */
	protected PsqlJoin[] rangePsqlJoin(Vector vTemp, Hashtable tab){
		// Insertion sort by the summed row counts of the two joined tables, read from tab; equal
		// sums keep input order. E.g. joins with sums 7, 3, 7 come out as 3, 7, 7.
		int size = vTemp.size();
		PsqlJoin[] result = new PsqlJoin[size];
		int[] sort = new int[size];
		for (int i = 0; i < size; i++) {
			PsqlJoin join = (PsqlJoin)vTemp.elementAt(i);
			int key = ((Integer)tab.get(join.getTableFrom().name)).intValue()
					+ ((Integer)tab.get(join.getTableTo().name)).intValue();
			boolean add = false;
			for (int j = 0; !add && j < i; j++) {
				if (key < sort[j]) {
					for (int k = i; k > j; k--) {
						sort[k] = sort[k-1];
						result[k] = result[k-1];
					}
					sort[j] = key;
					result[j] = join;
					add = true;
				}
			}
			if (!add) {
				result[i] = join;
				sort[i] = key;
			}
		}
		return result;
	}
	
	/**
	 * Finds the buffer rows filed under value's string form for the table, resolved through
	 * htTableJoin.getKey when that has an entry. Returns the first row and makes its IntCircle the
	 * table's curBuf, or returns -1 when nothing is filed.
	 */
	private int getFirstValue2(int tableId, DbValue value){
		int i = -1;
		Object obj;
		IntCircle cur;
		int newId = htTableJoin.getKey(tableId);
		tableId = newId == -1 ? tableId : newId;
		
		obj = ((Hashtable)joinCursors2[tableId]).get(value.toString());
		if (obj != null && (newId = ((IntCircle)obj).size()) > 0) {
			cur = (IntCircle)obj;
			i = cur.elementAt(0);
			curBuf[tableId] = cur;
		}
		return i;
	}
	/**
	 * Rewinds every IntCircle in a value-keyed table.
	 */
	private void reStartValue2(Hashtable h){
		Enumeration e = h.elements();
		while(e.hasMoreElements()){
			((IntCircle)e.nextElement()).reStart();
		}
	}
	
	/**
	 * Exact-match search; -1 when absent. putJoinInfo blanks placed names in its copy so they are
	 * not found again.
	 */
	protected static int getIndexOfAry(String s, String[] ary){
		for (int i = 0; i < ary.length; i++) {
			if (ary[i].equals(s)) return i;
		}
		return -1;
	}
	
	/**
	 * Allocates per-table join state with -1 meaning unset; the secondary join arrays exist only
	 * when vPsqlJoin2 is set. curBuf and equalValue have lastTPos slots.
	 */
	protected void initJoinData(){
		orderIndex = new int[tSize];
		cBegCursor = new int[tSize];
		cEndCursor = new int[tSize];
		joinCursors = new DupIntHashtable[tSize];
		tableSizes = new int[tSize];
		for (int j = 0; j < tSize; j++) {
			orderIndex[j] = -1;
			cBegCursor[j] = -1;
			cEndCursor[j] = -1;
		}
		htTableJoin = new IntHashtable(vPsqlJoin.size());
		if (vPsqlJoin2 != null) {
			htTableJoin2 = new IntHashtable(vPsqlJoin2.size());
			orderIndex2 = new int[tSize];
			for (int j = 0; j < tSize; j++) {
				orderIndex2[j] = -1;
			}
			joinCursors2 = new Object[tSize];
		}
		curBuf = new IntCircle[lastTPos];
		for (int i = 0; i < lastTPos; i++) {
			curBuf[i] = null;
		}
		equalValue = new DbValue[lastTPos];
	}
	/**
	 * Reads one column of obj through the column's accessing path into v. The first time the
	 * path's default values start with null, that slot is set to colIndex and stored back.
	 * Reflection failures are rethrown as SQLException.
	 */
	private void getValue(Object obj, ColumnDesc desc, DbValue v, int colIndex) throws SQLException {
		try {
			AbstractAccessingPath p = desc.getAccessingPath();
			Object[] values = p.getDefaultValues();
			if (values != null && values[0] == null) {
				values[0] = new Integer(colIndex);
				p.setDefaultValues(values);
			}
			DataTools.setObject(v, p.deepExec(obj));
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
	
	//重排表，将存在主外键关系的表排在一起
	protected void rangeTableByJoin(Hashtable tab, Hashtable tabOut){
		// Runs after rangeTableBySize. tempTable holds the size-ordered names, each name placed by
		// putJoinInfo is blanked there, and tableNames is rebuilt from position 0 in join order.
		initJoinData();
		int tabIndex = 0;
		String[] tempTable = new String[tSize];
		System.arraycopy(tableNames, 0, tempTable, 0, tSize);
		if (vPsqlJoin != null) {
			int tempSize = vPsqlJoin.size();
			// Joins of smaller tables are placed first; putJoinInfo refills vPsqlJoin with only
			// the joins that placed a table.
			PsqlJoin[] sortPsql = rangePsqlJoin(vPsqlJoin, tabOut);
			tableNames = new String[tSize];
			vPsqlJoin = new Vector(tempSize);
			for (int i = 0; i < tempSize; i++) {
				tabIndex = putJoinInfo(sortPsql[i], tempTable, tabIndex, tab, true);
			}
		}
		if (vPsqlJoin2 != null) {
			int tempSize = vPsqlJoin2.size();
			// Tables already placed count as size 0, so secondary joins touching them sort first
			// and attach to an existing table.
			for (int j = 0; j < tabIndex; j++) {
				tabOut.put(tableNames[j], new Integer(0));
			}
			PsqlJoin[] sortPsql = rangePsqlJoin(vPsqlJoin2, tabOut);
			htJoin2 = new IntHashtable(tempSize);
			for (int i = 0; i < tempSize; i++) {
				tabIndex = putJoinInfo(sortPsql[i], tempTable, tabIndex, tab, false);
			}
		}
		if (vPsqlJoin1d != null) {
			int tempSize = vPsqlJoin1d.size();
			for (int j = 0; j < tempSize; j++) {
				tabIndex = putJoinInfo((PsqlJoin)vPsqlJoin1d.elementAt(j), tempTable, tabIndex, tab, true);
			}			
		}
		//不存在依赖关系的表重新放置
		if(tabIndex < tSize){
			// Tables in no join keep their size order at the end.
			for (int j = 0; j < tSize; j++) {
				String s = tempTable[j];
				if (s.length() > 0) {
					tableNames[tabIndex] = s;
					tabIndex++;
				}
			}
		}
	}
	
	/**
	 * Places the tables of one join into tableNames at tabIndex and returns the next free
	 * position. The higher position is always the child: htTableJoin (htTableJoin2 when bPrimary
	 * is false) maps child to parent, the child gets a cursor table, and orderIndex records each
	 * side's join column. When both tables are new, the one earlier in size order becomes the
	 * parent; when one is placed already, the new one becomes its child. A join whose tables are
	 * both placed changes nothing.
	 */
	protected int putJoinInfo(PsqlJoin curPsqlJoin, String[] tempTable, int tabIndex, Hashtable tab, boolean bPrimary) {
		int tempPos = -1;
		String table1 = curPsqlJoin.getTableFrom().name;
		String table2 = curPsqlJoin.getTableTo().name;
		int index1 = getIndexOfAry(table1, tempTable);
		if (index1 > -1) tempTable[index1] = "";
		int index2 = getIndexOfAry(table2, tempTable);
		if (index2 > -1) tempTable[index2] = "";
		if (index1 != -1 || index2 != -1) {
			vPsqlJoin.addElement(curPsqlJoin);
			// colIx1 is the to-column in the to-table and colIx2 the from-column in the
			// from-table; each tab entry is {row count, collection, column list}.
			int colIx1 = getColIndex(curPsqlJoin.getColumnTo().name, (Vector)((Object[])tab.get(table2))[2]);
			int colIx2 = getColIndex(curPsqlJoin.getColumnFrom().name, (Vector)((Object[])tab.get(table1))[2]);
			int iSize2 = ((Integer)((Object[])tab.get(table2))[0]).intValue();
			int iSize1 = ((Integer)((Object[])tab.get(table1))[0]).intValue();
			if(index1 > -1 && index2 > -1){
				if(index1 < index2){
					tableNames[tabIndex  ] = table1;
					tableNames[tabIndex+1] = table2;
					if (bPrimary) {
						htTableJoin.put(tabIndex + 1, tabIndex);
						joinCursors[tabIndex + 1] = new DupIntHashtable(iSize2);
						orderIndex[tabIndex] = colIx2;
						orderIndex[tabIndex + 1] = colIx1;
					} else {
						htTableJoin2.put(tabIndex + 1, tabIndex);
						joinCursors2[tabIndex + 1] = new DupIntHashtable(iSize1);
						orderIndex2[tabIndex] = colIx2;
						orderIndex2[tabIndex + 1] = colIx1;
					}
				}else{
					tableNames[tabIndex  ] = table2;
					tableNames[tabIndex+1] = table1;
					if (bPrimary) {
						htTableJoin.put(tabIndex + 1, tabIndex);
						joinCursors[tabIndex + 1] = new DupIntHashtable(iSize1);
						orderIndex[tabIndex] = colIx1;
						orderIndex[tabIndex + 1] = colIx2;
					} else {
						htTableJoin2.put(tabIndex + 1, tabIndex);
						joinCursors2[tabIndex + 1] = new DupIntHashtable(iSize1);
						orderIndex2[tabIndex] = colIx1;
						orderIndex2[tabIndex + 1] = colIx2;
					}
				}
				tabIndex += 2;
			}else if(index1 > -1){
				tempPos =getIndexOfAry(table2, tableNames); 
				tableNames[tabIndex  ] = table1;
				if (bPrimary) {
					htTableJoin.put(tabIndex, tempPos);
					joinCursors[tabIndex] = new DupIntHashtable(iSize1);
					orderIndex[tabIndex] = colIx2;
				} else if (orderIndex2[tempPos] == -1 || orderIndex2[tempPos] == colIx1) {
					htTableJoin2.put(tabIndex, tempPos);
					// When the placed table is also in a primary join, its secondary partner is
					// noted in htJoin2 and a value-keyed Hashtable is made for putValue2 and
					// getFirstValue2, stored under the table htTableJoin.getKey resolves it to, as
					// those methods look it up that way.
					if (htTableJoin.get(tempPos) != -1 || htTableJoin.contains(tempPos)) {
						htJoin2.put(tempPos, tabIndex);
						int key = htTableJoin.getKey(tempPos);
						if (key != -1){
							joinCursors2[key] = new Hashtable(iSize2);
						}else{
							joinCursors2[tempPos] = new Hashtable(iSize2);
						}
					}
					joinCursors2[tabIndex] = new DupIntHashtable(iSize1);
					orderIndex2[tempPos] = colIx1;
					orderIndex2[tabIndex] = colIx2;
				}
				tabIndex++;
			}else if(index2 > -1){
				tempPos = getIndexOfAry(table1, tableNames); 
				tableNames[tabIndex  ] = table2;
				if (bPrimary) {
					htTableJoin.put(tabIndex, tempPos);
					joinCursors[tabIndex] = new DupIntHashtable(iSize2);
					orderIndex[tabIndex] = colIx1;
				} else if (orderIndex2[tempPos] == -1 || orderIndex2[tempPos] == colIx2) {
					htTableJoin2.put(tabIndex, tempPos);
					if (htTableJoin.get(tempPos) != -1 || htTableJoin.contains(tempPos)) {
						htJoin2.put(tempPos, tabIndex);
						int key = htTableJoin.getKey(tempPos);
						if (key != -1)
							joinCursors2[key] = new Hashtable(iSize1);
						else
							joinCursors2[tempPos] = new Hashtable(iSize1);
					}
					joinCursors2[tabIndex] = new DupIntHashtable(iSize2);
					orderIndex2[tempPos] = colIx2;
					orderIndex2[tabIndex] = colIx1;
				}
				tabIndex++;
			}
		}
		return tabIndex;
	}
	
	/**
	 * Stores the primary and multi-relation join lists that rangTable reads; must be called before
	 * init to have effect.
	 */
	protected void setJoinInfo(Vector joinInfo, Vector joinInfo2, Vector joinInfo1D) {
		vPsqlJoin = joinInfo;
		vPsqlJoin2 = joinInfo2;
	}

	/**
	 * Orders tables by size, then by joins when any are set; tab must hold every table gathered by
	 * init.
	 */
	protected void rangTable(Hashtable tab) {
		Hashtable tabOut = rangeTableBySize(tab);
		
		if(vPsqlJoin != null || vPsqlJoin2 != null){
			rangeTableByJoin(tab, tabOut);
		}
	}
	
	/**
	 * Buffer-replay join step: looks up the parent rows recorded for the child's current row, puts
	 * the parent on the first and its cursor on the second (or its size), and loads both rows.
	 * Returns false when no parent row was recorded.
	 */
	private boolean findJoinRecord(int tableId, boolean bPrimary){
		boolean found = true;
		int row1 = tabCursor[tableId];
		int parentId;
		DupIntHashtable cur;
		if (bPrimary) {
			parentId = htTableJoin.get(tableId);
			cur = joinCursors[tableId];
		} else {
			parentId = htTableJoin2.get(tableId);
			cur = (DupIntHashtable)joinCursors2[tableId];
		}
		curBuf[parentId] = cur.getAll(row1);
		curBuf[parentId].reStart();
		int row2 = curBuf[parentId].hasNext() ? curBuf[parentId].next() : tableSizes[parentId];
		tabCursor[parentId] = curBuf[parentId].hasNext() ?
			curBuf[parentId].next() : tableSizes[parentId];
		
		if (row2 < tableSizes[parentId]) {
			getValueFromBuffer(parentId, row2, bPrimary);
			getValueFromBuffer(tableId, row1, bPrimary);
		} else {
			found = false;
		}
		return found;
	}
	
	/**
	 * Compares the child's and the parent's current join values. On a match the parent's run
	 * widens: cBegCursor moves to the current parent row when the value is new or greater than the
	 * last equal one, cEndCursor always follows, and a buffered child records its newest buffer
	 * row against that parent row.
	 */
	private int cmpJoinRecord(int tableId){
		int parentId = htTableJoin.get(tableId);
		DbValue tableValue = getCurrentValue(tableId, true);
		DbValue parentValue = getCurrentValue(parentId, true);
		int result = tableValue.compareTo(parentValue);
		
		if (result == 0) {
			if (equalValue[parentId] == null
					|| equalValue[parentId].compareTo(parentValue) == -1) {
				cBegCursor[parentId] = tabCursor[parentId];
				equalValue[parentId] = parentValue;
			}
			cEndCursor[parentId] = tabCursor[parentId];
			if (tableId < lastTPos)
				pushEqulasJoin(tableId, -1, getBufSize(tableId) - 1);
		}
		return result;
	}
	
	/**
	 * Parent of tableId, or else the table htTableJoin.getKey gives for it; -1 when neither
	 * exists.
	 */
	private int getRefTable(int tableId){
		int primeTable = htTableJoin.get(tableId);
		if (primeTable == -1) primeTable = htTableJoin.getKey(tableId);
		return primeTable;
	}
	
	/**
	 * True once the table is replayed from its buffer or its cursor is past its size.
	 */
	private boolean endFetch(int tableId) {
		 return JIterators[tableId] == null || tabCursor[tableId] >= tableSizes[tableId];
	}

	public JMetaData getMetaData() throws SQLException {
		return meta;
	}

	/**
	 * Rows accepted so far, not the total size.
	 */
	public int size() throws SQLException {
		return iRecNum;
	}

	/**
	 * Insertion sort of table names by row count, smallest first, ties in enumeration order;
	 * returns name to row count. E.g. sizes 5, 2, 5 give 2, 5, 5. The inner loop bound works out
	 * to j < index.
	 */
	protected final Hashtable rangeTableBySize(Hashtable tab) {
		int[] iSize = new int[tSize];
		Hashtable tabOut = new Hashtable(tSize);
		Enumeration en = tab.keys();
		String table;
		int tempSize;
		Object[] result;
		int index = 0;
		tableNames = new String[tSize];
		while (en.hasMoreElements()) {
			table = (String) en.nextElement();
			result = (Object[]) tab.get(table);
			tempSize = ((Integer) result[0]).intValue();
			tabOut.put(table, new Integer(tempSize));
			boolean add = false;
			for (int j = 0; !add && j < (j >= index ? j : index); j++) {
				if (tempSize < iSize[j]) {
					for (int k = index; k > j; k--) {
						iSize[k] = iSize[k - 1];
						tableNames[k] = tableNames[k - 1];
					}
					iSize[j] = tempSize;
					tableNames[j] = table;
					add = true;
				}
			}
			if (!add) {
				tableNames[index] = table;
				iSize[index] = tempSize;
			}
			index++;
		}
		return tabOut;
	}

	/**
	 * Used as the index the next buffered row takes, or minus one as the newest row's index.
	 */
	private int getBufSize(int tableId) {
		return buffers[tableId].getCurrentEnd();
	}
	
	/**
	 * Streaming join step for a child still read from its iterator, called only after its parent
	 * is fully buffered. Primary joins merge: the side with the smaller join value steps forward,
	 * so matches appear only when both arrive in ascending join order; e.g. child 1, 3 against
	 * parent 2, 3: 1 < 2 moves the child to 3, 3 > 2 moves the parent to 3, equal. Secondary joins
	 * look the value up instead. Returns true on a match, otherwise ends the child's streaming.
	 */
	private boolean findJoinRecord(int tableId, JIterator i, boolean bPrimary) throws SQLException {
		boolean found = false;
		int primeTable, row1, row2, startPos;
		if (bPrimary) {
			primeTable = htTableJoin.get(tableId);
		} else {
			primeTable = htTableJoin2.get(tableId);
		}
		row1 = tabCursor[tableId];
		// The parent scan resumes at the start of its last matching run, since a following child
		// row may share that key.
		row2 = cBegCursor[primeTable] == -1 ? 0 : cBegCursor[primeTable];
		startPos = row2;
		DbValue nextValue = getNextValue(primeTable, row2, bPrimary);
		int index = bPrimary ? orderIndex[tableId] : orderIndex2[tableId];
		DbValue[] vs = models[tableId].currentRecord.getValueArray();
		DbValue value = vs[index];
		ColumnDesc desc = tabcoldescs[tableId][index];
		int cmp = -1;
		Object obj = i.next();
		getValue(obj, desc, value, index);
		
		if (bPrimary) {
			while (true) {
				cmp = value.compareTo(nextValue);
				if (cmp == -1) {
					obj = i.next();
					row1++;
					getValue(obj, desc, value, index);
					if (row1 != tableSizes[tableId]) {
						continue;
					}
				}
				if (cmp == 1) {
					do {
						row2++;
						if (row2 >= tableSizes[primeTable])
							break;
						nextValue = getValueFromBuffer(primeTable, row2, true);
						cmp = value.compareTo(nextValue);
					} while (cmp == 1);
				}
				if (cmp == 0 || row2 == tableSizes[primeTable] || row1 == tableSizes[tableId]) {
					break;
				}
			}
		} else {
			int nextPos;
			getFirstValue2(primeTable, value);
			curBuf[primeTable] = null;
			int primeTable2 = getRefTable(primeTable);
			curBuf[primeTable2] = null;
			// Secondary join: skip child objects until one's value is filed for the parent, or the
			// child runs out.
			while ((nextPos = getFirstValue2(primeTable, value)) == -1) {
				if (i.hasNext()) {
					obj = i.next();
					getValue(obj, desc, value, index);
					row1++;
				} else
					row1 = tableSizes[tableId];
				if (row1 == tableSizes[tableId]) {
					break;
				}
			}
			if (nextPos != -1) {
				cmp = 0;
				row2 = makeRefCursor(primeTable, primeTable2, row2, nextPos, tableId);
			}
		}
		if (cmp == 0) {
			found = true;
			// Only now are the remaining columns read from the matched object.
			for (int k = 0; k < tabcoldescs[tableId].length; k++) {
				ColumnDesc col = tabcoldescs[tableId][k];
				if (!col.isDiscard()) {
					getValue(obj, col, vs[k], k);
				}
			}
			if (tableId < lastTPos) {
				// Index this row will take in the child's buffer; fillNext adds it after this
				// returns true.
				int idx = recNum == 0 ? 0 : getBufSize(tableId);
				if (bPrimary)
					pushEqulasJoin(tableId, row2, idx);
				else
					((DupIntHashtable)joinCursors2[tableId]).put(idx, row2);
			}
			if (bPrimary) {
				int primeTable2 = getRefTable(primeTable);
				// If the parent has another relation, the tables sharing it are realigned through
				// makeRefCursor; otherwise the parent steps past the match and its equal run
				// widens as in cmpJoinRecord.
				if(primeTable2 != -1 && primeTable2 != tableId){
					makeRefCursor(primeTable, primeTable2, row2, -1, tableId);
				}else{
					tabCursor[primeTable] = row2 + 1;
					if (equalValue[primeTable] == null
							|| equalValue[primeTable].compareTo(nextValue) == -1) {
						cBegCursor[primeTable] = row2;
						equalValue[primeTable] = nextValue;
					}
					cEndCursor[primeTable] = row2;
				}
			}
			tabCursor[tableId] = row1 + 1;
			return found;
		}
		// No match is left, so the parent record goes back to where the scan began.
		refreshValue(primeTable, startPos);
		//当前指针设置为最后的位置
		if (tableId < lastTPos) {
			int idx = getBufSize(tableId) - 1;
			if(idx >= 0)
				refreshValue(tableId, idx);
			buffers[tableId].finish();
			JIterators[tableId] = null;
		}
		if (bPrimary) { // 如果tableId是有关联数据，则在此确定其大小和最大可循环值
			// Parent rows after the last matched run can never match, so the parent is cut to
			// cEndCursor + 1 rows, and both cursors are set to their sizes so the next fillNext
			// wraps them.
			tableSizes[primeTable] = cEndCursor[primeTable] + 1;
			tableSizes[tableId] = tableId < lastTPos ? getBufSize(tableId) + 1 : tabCursor[tableId];
			tabCursor[tableId] = tableSizes[tableId];
			tabCursor[primeTable] = tableSizes[primeTable];
		} else {
			tabCursor[tableId] = row1 + 1;
		}
		// A finished last table ends the result set.
		if (tableId == lastTPos && tabCursor[tableId] >= tableSizes[tableId]) {
			bEnd = true;
		}
		return found;
	}

	/**
	 * Files row positions2[0] under value's string form, skipping a duplicate; the target table is
	 * resolved through htTableJoin.getKey as in getFirstValue2.
	 */
	private void putValue2(int tableId, DbValue value, int[] positions2){
		int parentId = htTableJoin.getKey(tableId);
		tableId = parentId == -1 ? tableId : parentId;
		Hashtable jTable2 = (Hashtable)joinCursors2[tableId];
		String name = value.toString();
		IntVector tempV = (IntCircle)jTable2.get(name);
		if (tempV == null) {
			tempV = new IntCircle();
			tempV.addElement(positions2[0]);
		} else if (!tempV.contains(positions2[0])) {
			tempV.addElement(positions2[0]);
		}
		jTable2.put(name, tempV);
	}
	/**
	 * Links filter-record columns to table cells: a column with a real name is matched
	 * case-insensitively against TABLE_COLUMN of each table column, first match winning; a column
	 * without one whose name equals the formula's own column is where the result lands.
	 */
	private void buildColumnMap(DbColDesc[] colDesc, ColumnDesc[][] colDescs){
		String colName = formulaWhere.getColDesc().getColName();
		formulaWhereMap = new Hashtable(colDesc.length - 2);
		for (int i = 0; i < colDesc.length; i++) {
			DbColDesc c = colDesc[i];
			String name = c.getRealColName();
			if (name != null) {
				name = name.toUpperCase();
				boolean found = false;
				for (int j = 0; j < colDescs.length && !found; j++) {
					for (int k = 0; k < colDescs[j].length && !found; k++) {
						ColumnDesc d = colDescs[j][k];
						if (name.compareTo(new StringBuffer().append(d.getTableName()).append("_")
								.append(d.getColName()).toString().toUpperCase()) == 0) {
							formulaWhereMap.put(new Integer(c.getColIndex()), new int[]{j, k});
							found = true;
						}
					}
				}
			} else if (c.getColName() != null && c.getColName().equals(colName)) {
				fmlResultIdx = i;
			}
		}
	}
	/**
	 * Debug text of the match run bounds.
	 */
	String debugBE(){
		return "Begin" + ary(cBegCursor) + " End" + ary(cEndCursor);
	}
	
	/**
	 * Next row to visit: the next candidate in curBuf, the table size once those are used up, or
	 * simply the following row when there are no candidates.
	 */
	private int getNextCursor(int tableId){
		int val;
		if (curBuf[tableId] != null) {
			if (curBuf[tableId].hasNext()) {
				val = curBuf[tableId].next();
			} else {
				val = tableSizes[tableId];
			}
		} else {
			val = tabCursor[tableId] + 1;
		}
		return val;
	}
	public ColumnDesc[] getColDescs() throws SQLException {
		return descs;
	}
	/**
	 * Builds the next candidate joined row by stepping tables from id 0 upward: a table that steps
	 * successfully stops the loop, while one that is exhausted or finds no match is rewound and
	 * the next table steps. Returns true when the last table stepped matched and the last table
	 * has a row, subject to the formula filter; any error ends the set.
	 */
	protected boolean fillNext() throws SQLException {
		try {
			boolean end = true;
			boolean result = true;
			DbRecord rec = null;
			if (formulaWhereModel != null)
				rec = (DbRecord)formulaWhereModel.currentRecord;
			for (int j = 0; j < tSize; j++) {
				boolean tempResult = true;
				int tempCursor = tabCursor[j];
				JIterator iter = JIterators[j];
				// Exhausted table: finish its buffer if it was still streaming, end everything if
				// it is the last table, then rewind it.
				if (tempCursor >= tableSizes[j]) {
					if (iter != null && j < lastTPos) {
						buffers[j].finish();
					} else if (j == lastTPos) {
						bEnd = true;
						return false;
					}
					
					//这里的if必须要,为了给当前指针赋值
					if (htTableJoin != null && htTableJoin.getKey(j) != -1) {
						// A parent restarts at 0 when its child is fully buffered, otherwise just
						// after the start of the current match run so the streaming child can
						// still meet those rows; a start past the size falls back to 0.
						if (endFetch(htTableJoin.getKey(j))) {
							tempCursor = 0;
						} else {
							if (cBegCursor[j] + 1 < tableSizes[j])
								tempCursor = cBegCursor[j] + 1;
							else
								tempCursor = 0;
						}
						// A still-streaming table resets the run bounds of all lower tables.
						if (iter != null) {
							for (int k = 0; k < j; k++) {
								cBegCursor[k] = -1;
								cEndCursor[k] = -1;
							}
						}
					} else {
						tempCursor = 0;
					}
					
					refreshValue(j, tempCursor);
					// From here on the table is replayed from its buffer.
					if (JIterators[j] != null) {
						JIterators[j] = null;
					}
					iter = null;
					tabCursor[j] = tempCursor + 1;
					// false carries the step on to the next table.
					result = false;
				} else if (iter == null) {
					// Buffered table: step to its next matching row.
					boolean hasRef = false;
					if (htTableJoin != null) {
						if (htTableJoin.get(j) != -1) {
							hasRef = true;
							if (curBuf[j] != null) {
								if (curBuf[j].hasNext()){	
									tabCursor[j] = curBuf[j].next();
									tempResult = findJoinRecord(j, true);
								} else {
									tabCursor[j] = tableSizes[j];
									tempResult = false;
								}
							} else
								tempResult = findJoinRecord(j, true);
						} else if (htTableJoin2 != null && htTableJoin2.get(j) != -1) {
							hasRef = true;
							tempResult = findJoinRecord(j, false);
						} else if (htTableJoin != null) {
							int primeTable = htTableJoin.getKey(j);
							if (primeTable != -1) {
								hasRef = true;
								if (!endFetch(primeTable)) {
									int cmp = 0;
									// Parent of a child still streaming: scan forward until the
									// child's current value equals this row's; if the child's
									// value is the smaller, the table is treated as exhausted.
									do {
										refreshValue(j, tempCursor);
										tempCursor++;
										cmp = cmpJoinRecord(primeTable);
										if (cmp == -1) {
											tempResult = false;
											tempCursor = tableSizes[j];
										}
									} while (cmp != 0 && tempCursor < tableSizes[j]);
									tabCursor[j] = tempCursor;
								} else {
									getValueFromBuffer(j, tabCursor[j], true);
									tabCursor[j] = getNextCursor(j);
								}
							}
						}
					}
					if (!hasRef) {
						refreshValue(j, tempCursor);
						tabCursor[j] = tempCursor + 1;
					} else
						result = tempResult;
					
				}
				
				// Streaming table: a joined child is matched only once its parent is fully
				// buffered; otherwise the next object is read straight into its record.
				if (iter != null) {
					boolean hasRef = false;
					if (htTableJoin != null && htTableJoin.get(j) != -1) {
						tempResult = endFetch(htTableJoin.get(j)) ? findJoinRecord(j, iter, true) : false;
						result = tempResult;
					} else if (htTableJoin2 != null && htTableJoin2.get(j) != -1) {
						tempResult = endFetch(htTableJoin2.get(j)) ? findJoinRecord(j, iter, false) : false;
						result = tempResult;
					} else {
						hasRef = true;
						DbValue[] vs = models[j].currentRecord.getValueArray();
						Object obj = iter.next();
						for (int k = 0; k < tabcoldescs[j].length; k++) {
							ColumnDesc col = tabcoldescs[j][k];
							if (!col.isDiscard()) {
								//设置值
								getValue(obj, col, vs[k], k);
							}
						}
						int primeTable = htTableJoin == null ? -1 : htTableJoin.getKey(j);
						// A parent whose child has started is accepted only if the child's current
						// value equals the new row's.
						if(primeTable != -1 && tabCursor[primeTable] > 0){
							tempResult = cmpJoinRecord(primeTable) == 0;
						}
						tabCursor[j] = tempCursor + 1;
						result = tempResult;
					}

					// Buffer the record if it matched or has no join; the last table is never
					// buffered.
					if ((tempResult || hasRef) && (j < tableSizes.length - 1)) {
						buffers[j].addRecord(models[j].currentRecord);
					}
				}
				
				// end keeps the result of the last table stepped.
				end = tempResult;
				if (result) break;
				result = true;
			}
			
			// The joined row is complete only once the last table has a row.
			boolean tempEnd = end && tabCursor[lastTPos] > 0;
			if (tempEnd && rec != null) {
				//将记录中值替换之后，去匹配条件
				DbValue[] vs = rec.getValueArray();
				Enumeration e = formulaWhereMap.keys();
				while(e.hasMoreElements()){
					Integer idx = (Integer)e.nextElement();
					int[] idx2 = (int[])formulaWhereMap.get(idx);
					vs[idx.intValue()].setValue(models[idx2[0]]
						.currentRecord.getCell(idx2[1]).toString());
				}
				// The lock covers the shared formula context while its record is set and run.
				synchronized (javaFormula) {
					javaFormula.rec = rec;
					javaFormula.agg = null;
					formulaWhere.exec(javaFormula);
				}
				return ((DbBit)vs[fmlResultIdx]).get();
			}
			return tempEnd;
		} catch (Throwable e) {
			JDebug.WARNING(e);
			bEnd = true;
			return false;
		}
	}

	/**
	 * Fills record with the next accepted joined row. On the first call each record slot, by tmp
	 * column index, is pointed at the value object of its table column, and later calls do not
	 * reassign them. Rejected candidates are skipped; recNum counts every attempt and iRecNum only
	 * accepted rows.
	 */
	public boolean nextRecord(DbValue[] record) throws SQLException {
		if (bEnd) {
			return false;
		}
		//计算record
		if (recNum == 0) {
			for (int i = 0; i < tabcoldescs.length; i++) {
				DbValue[] vs = models[i].currentRecord.getValueArray();
				for (int j = 0; j < tabcoldescs[i].length; j++) {
					record[tabcoldescs[i][j]
							.getTmpColumnIndex()] = vs[j];
				}
			}
		}
		boolean result = false;
		do {
			result = fillNext();
			recNum++;
			if (result)
				iRecNum++;
			if (!result && bEnd) {
				return false;
			}
		} while (!result);
		return true;
	}

	/**
	 * Random access is not supported; always throws.
	 */
	public void getRecord(DbValue[] record, int pos) throws SQLException {
		throw new UnsupportedException();
	}
	
	/**
	 * Index of the first column named colName; -1 when none.
	 */
	protected static int getColIndex(String colName, Vector descs){
		int index = -1;
		for (int j = 0; j < descs.size(); j++) {
			ColumnDesc desc = (ColumnDesc) descs.elementAt(j);
			if (desc.getColName().equals(colName)) {
				index = j;
				break;
			}
		}
		return index;
	}
	
	/**
	 * initiate data
	 */
	protected void initFetchData(Hashtable tab){
		// Runs after the tables are ordered, so index j follows tableNames. Each table gets a
		// cursor at 0, an iterator, its row count, its column descriptors and a record model.
		tableSizes = new int[tSize];
		JIterators = new JIterator[tSize];
		models = new DbRecordModel[tSize];
		buffers = new DbBuffer[tSize - 1];
		tabcoldescs = new ColumnDesc[tSize][];
		tabCursor = new int[tSize];
		//Initiate the table model.
		for (int j = 0; j < tSize; j++) {
			String row = tableNames[j];

			tabCursor[j] = 0;
			Object[] result = (Object[]) tab.get(row);

			JCollection coll = (JCollection) result[1];
			JIterators[j] = coll.getIterator();
			
			int tempSize = ((Integer) result[0]).intValue();
			tableSizes[j] = tempSize;
			
			Vector vColDesc = (Vector) result[2];
			DbColDesc[] this_table = new DbColDesc[vColDesc.size()];
			tabcoldescs[j] = new ColumnDesc[this_table.length];
			for (int k = 0; k < this_table.length; k++) {
				tabcoldescs[j][k] = (ColumnDesc) vColDesc.elementAt(k);
				this_table[k] = tabcoldescs[j][k].createDbColDesc();
			}
			models[j] = new DbRecordModel(this_table, null);
			//最后一张表不缓存。
			if (j < tableSizes.length - 1) {
				// Every table but the last gets a buffer; large ones per isBufferNeedCatch use
				// dbBufferInfo when set, its first entry 1 giving a true flag, and are set not to
				// wait on fetching.
				boolean bBufNeedCatch = isBufferNeedCatch(models[j].getColDescs(), tempSize);
				if(dbBufferInfo != null && bBufNeedCatch){
					buffers[j] = new DbBuffer(dbBufferInfo[0] == 1, models[j], 0, dbBufferInfo[1], dbBufferInfo[2]);
				} else {
					buffers[j] = new DbBuffer(models[j], bBufNeedCatch);
				}
				if (bBufNeedCatch) {
					buffers[j].setNeedWaitFetch(false);
				}
			}
		}
		// Filter columns can be mapped only once tabcoldescs exist.
		if (formulaWhere != null && formulaWhereModel != null) {
			buildColumnMap(formulaWhereModel.getColDescs(), tabcoldescs);
		}
	}
	
	/**
	 * 重排表,
	 * @throws SQLException
	 */
	public void init(ColumnDesc[] col) throws SQLException {
		// Prepares the result set from the requested columns; each column's tmp index is its
		// position in col.
		this.descs = col;
		meta = new JMetaData(col);
		
		ColumnDesc desc;
		boolean result = true;
		Hashtable tab = new Hashtable();
		Object[] info;
		Hashtable tabInd = new Hashtable(6);
		String table;
		
		//gets the size and table global index.
		for (int i = 0; i < col.length; i++) {
			desc = col[i];
			desc.setTmpColumnIndex(i);
			table = desc.getTableName();
			// tab maps a table name to {row count, collection, column list}; tabInd gives each
			// table an index in order of first appearance.
			info = (Object[]) tab.get(table);
			if (info == null) {
				Object[] result2 = new Object[3];

				try {
					//插入新的表
					Object obj = desc.getParent().getDirectAccessingPath().exec();
					
					JCollection v = null;
					// The source object is used as a JCollection, else wrapped as a Vector, else
					// as a Collection; if none fits, an SQLException is raised.
					try{
						v = (com.mirevo.jdbc.obj.JCollection) obj;
					}catch (java.lang.Throwable e){
						try{
							v = new com.mirevo.jdbc.obj.VCollection((Vector)obj);
						}catch (java.lang.Throwable e2){
							try{
								v = new com.mirevo.jdbc.obj.CCollection((Collection)obj);
							}catch (java.lang.Throwable e3){
								JDebug.WARNING(e3);
								throw new SQLException(e3.getMessage());
							}
						}
					}
					int size = 0;
					
					// result ends true if any table with a collection is empty: the first table
					// sets it and later ones only OR into it.
					if (v != null) {
						size = v.size();
					
						if (i == 0) {
							result = size == 0;
						} else
							result = size == 0 || result;
					}
					
					result2[0] = new Integer(size);
					result2[1] = v;
					Vector vColDesc = new Vector(1);
					desc.setColumnIndex(0);
					int tableIndex = tabInd.size();
					desc.setTableIndex(tableIndex);
					tabInd.put(table, new Integer(tableIndex));
					vColDesc.addElement(desc);
					result2[2] = vColDesc;
					tab.put(table, result2);
				} catch (ClassNotFoundException e) {
					JDebug.WARNING(e);
					throw new SQLException(e.getMessage());
				} catch (IllegalAccessException e) {
					JDebug.WARNING(e);
					throw new SQLException(e.getMessage());
				} catch (InvocationTargetException e) {
					JDebug.WARNING(e);
					throw new SQLException(e.getTargetException().getMessage());
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
			} else {
				//插入新的列
				Vector vColDesc = (Vector) info[2];
				// Column index is the list size at this point; a column already in the list is not
				// added again, though its indices are still set.
				desc.setColumnIndex(vColDesc.size());
				int tableIndex = ((Integer) tabInd.get(table)).intValue();
				desc.setTableIndex(tableIndex);
				if ((vColDesc.indexOf(desc)) == -1) {
					vColDesc.addElement(desc);
				}
			}
		} 
		
		// With an empty table no rows are produced and the tables are not prepared.
		if (result) {
			//数据集内没有数据时，直接返回。
			bEnd = true;
		} else {
			// The last table placed becomes the one that is never buffered and whose end ends the
			// set.
			tSize = tab.size();
			lastTPos = tSize - 1;
			
			rangTable(tab);
			
			initFetchData(tab);
		}
	}
	/**
	 * Join cell of the table's current record.
	 */
	private DbValue getCurrentValue(int table, boolean bPrimary) {
		return models[table].currentRecord
				.getCell(bPrimary ? orderIndex[table] : orderIndex2[table]);
	}
	/**
	 * Join value at cursor: read from the buffer once the table is fully fetched, else the value
	 * in the current record.
	 */
	private DbValue getNextValue(int table, int cursor, boolean bPrimary){
		DbValue nextValue;
		if (endFetch(table))
			nextValue = getValueFromBuffer(table, cursor, bPrimary);
		else
			nextValue = getCurrentValue(table, bPrimary);
		return nextValue;
	}
	
	/**
	 * Debug text of an int array.
	 */
	static String ary(int[] ary) {
		String var = "[";
		for (int i = 0; i < ary.length; i++) {
			var += ary[i] + ",";
		}
		return var + "]";
	}
	
	/**
	 * Sets the optional row filter; column mapping happens in initFetchData only when both
	 * formulaWhere and recModel are set.
	 */
	protected void setFormulaWhereInfo(JetRptFormula formulaWhere, JavaFormula formula,
			DbRecordModel recModel){
		this.formulaWhere = formulaWhere;
		this.javaFormula = formula;
		this.formulaWhereModel = recModel;
	}
	
	/**
	 * 缓存大数据时使用的DbBuffer参数
	 */
	protected void setDbBufferInfo(int[] infoArray){
		// Entries 0 to 2 go to the large-data DbBuffer constructor in initFetchData, so this must
		// be set before init to take effect.
		dbBufferInfo = infoArray;
	}
	
	/** 缓存大数据时使用的DbBuffer参数 */
	protected int[] dbBufferInfo;
}
