/*
 * Joins two query results on one compare column, or compares two columns inside a single result,
 * and pushes each matching row pair into a RelationResult. The constructor binds the compare
 * columns from a JoinNode's two TableNodes, puts the smaller result first for inner joins, and
 * maps any extra reference columns to record positions. doJoin then picks a hash join (index built
 * on result1, probed with result2), a merge join for ordered joins, or a single-result scan. Every
 * candidate pair must also pass refCmpare before it is pushed.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.util.IntCircle;

import java.nio.ByteBuffer;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.util.IntVector;

public class JoinEngine {
	/**
	 * When set, refCmp[0] holds column positions in result1's records and refCmp[1] the paired
	 * positions in result2's, or in result1's own record on the single-result path.
	 */
	private IntVector[] refCmp = null;
	/**
	 * Maps each reference column to its position in rt1's column descriptors, keeping the input
	 * order so pairs line up with the other side's list.
	 */
	private IntVector getRefColumns(Result rt1, ColumnDesc[] refColumns) {
		IntVector res = new IntVector(refColumns.length);
		for (int i = 0; i < refColumns.length; i++) {
			int idx = Result.getCmpColumn (rt1.columnDescs, refColumns[i]);
			res.addElement(idx);
		}
		return res;
	}

	private void debugStatus(String s)
	{
	}

	private void copyValue(DbValue[] src, DbValue[] dest) {
		for (int i = 0; i< src.length; i++) {
			// Each value is cloned so the saved copy shares no DbValue objects with the source;
			// dest must be at least as long as src.
			dest[i] = (DbValue)src[i].clone();
		}
	}

	private void doTwoJoin(RelationResult rsList) {
	    index1 = new Hashtable();
	    DbValue cmpCol;
	    // The first result2 row is read up front: an empty result2 ends the join before any index
	    // is built, and that row is matched inline during the indexing pass below.
	    if (result2.next()) {
		    cmpCol = result2.getCmpCol();
	    } else {
		    return;
	    }
		while (result1.next()) {
			DbValue key = result1.getCmpCol();
			// Example: result1 keys [5,7,5] against result2 keys [5,9] push both 5-rows here and
			// build {5:[their cursors], 7:[...]}; the probe loop then starts at 9, finds nothing
			// and pushes nothing.
			putIndex(key, result1.getCursor());
			if (compare(key, cmpCol)) {
				pushEqual(rsList);
			}
		}
		result1.reStart();
		// Continues from result2's second row, since the first was consumed above.
		while (result2.next()) {
			IntVector um = findMatch(result2.getCmpCol());
			if (um != null) {
				for (int i = 0; i < um.size(); i++) {
					setResultCurrent(result1, um.elementAt(i));
					pushEqual(rsList);
				}
			}
		}
	}

	public String toString() {
		return "Join " + result1 + " " + result2;
	}

	public JoinEngine(JoinNode join, Result rr1, Result rr2 ) {
		TableNode[] tab = join.getTableNode();
		bOrder = join.bOrder;
		rr1.setCmpColumn (tab[0].columnDesc);
		boolean has2 = rr2.setCmpColumn (tab[1].columnDesc);
		result1 = rr1;
		result2 = has2 ? rr2 : null;

		boolean isSwap = false;
		// for inner joins the smaller result becomes result1
		if (join.isInnerJoin && has2 && result1.size() > result2.size()) {
				swapResult();
				isSwap = true;
		}

		if (tab[0].getRefColumns() != null) {
			refCmp = new IntVector[2];
			// After a swap the lists are reassigned so refCmp[0] still describes result1's
			// columns.
			if (!isSwap) {
				refCmp[0] = getRefColumns(rr1, tab[0].getRefColumns());
				refCmp[1] = getRefColumns(rr2, tab[1].getRefColumns());
			} else {
				if (rr2 != null) { 
					refCmp[1] = getRefColumns(rr1, tab[0].getRefColumns());
					refCmp[0] = getRefColumns(rr2, tab[1].getRefColumns());
				} else {
					refCmp[0] = getRefColumns(rr1, tab[0].getRefColumns());
					refCmp[1] = getRefColumns(rr1, tab[1].getRefColumns());
				}
			}
		}
	}

	private void doOneJoin(RelationResult rsList) {
		while (result1.next()) {
			// Each row of result1 is kept when its two compare columns are equal.
			if (compare(result1.getCmpCol(), result1.getCmpCol2())) {
				DbValue[] dbRec = result1.getCurRecord();
				if (refCmp == null || refCmpare(dbRec, null)) {
					rsList.pushRecord(dbRec, null);
				}
			}
		}
	}

	private void doTwoOrderJoin(RelationResult rsList) {
		DbValue pCmp = null;
		int comp = -2;
		int startTab = -1;
		int endTab = -1;
		int curTab;
		boolean rs1Next = false;

        // Merge join over both results in key order: result1 advances while behind, result2
        // advances while behind, and startTab..endTab tracks the run of result1 cursors equal to
        // the current result2 key so duplicate result2 keys can replay it.
        result1.buffer.setNeedWaitFetch(true);
        result2.next();
		while (true) {
			// rs1Next keeps the current result1 row for another compare after result2 moved on.
			if (!rs1Next && !result1.next()) {
				break;
			}
			rs1Next = false;
			DbValue key = result1.getCmpCol();
			comp = key.compareTo(result2.getCmpCol());
			switch (comp) {
			case -1:
				startTab = -1;
				endTab = -1;
				break;
			case 0:
				pushEqual(rsList);
				curTab = result1.getCursor();
				if (startTab == -1) { startTab = curTab; }
				endTab = curTab;
				break;
			// Example: result1 [1,2,2,3], result2 [2,2,3]: the two 2-rows are pushed and form a
			// run; on key 3, result2 moves to its second 2 and the run is replayed, pushing two
			// more; result2 then moves to 3, the replay fails at once and resets the run, and 3
			// matches 3, giving five pairs.
			case 1:
				if (!result2.next()) return;
				rs1Next = true;
				if (endTab > -1) {
					if (!compEquals(startTab, endTab, result2.getCmpCol(),
								rsList)) {
						startTab = -1;
						endTab = -1;
					}
				}
				break;
			case -2:
				break;
			}
		}
		result1.reStart();
		// Once result1 is exhausted on an equal key, the remaining result2 rows are matched
		// against the last run.
		while (result2.next() && comp == 0) {
			pCmp = result2.getCmpCol();
			compEquals(startTab, endTab, pCmp, rsList);
		}
	} // end doTwoOrderJoin

	private boolean compEquals(int startTab, int endTab, DbValue pCmp,
					RelationResult rsList) {

		boolean res = false;
		// result1's current record is saved and restored because repositioning over the run
		// overwrites it, and the merge loop still needs the row it had moved ahead to.
		DbValue tmp[] = new DbValue[result1.curRecord.length];
		copyValue(result1.curRecord, tmp);
		for (int i = startTab; i<= endTab; i++) {
			setResultCurrent(result1, i);
			DbValue cmp = result1.getCmpCol();
			// The run is scanned in cursor order and stops at the first row whose key differs.
			if (cmp.compareTo(pCmp) != 0) { break; }
			pushEqual(rsList);
			res = true;
		}
		copyValue(tmp, result1.curRecord);
		return res;
	}

	protected void putIndex(DbValue key, int tableRec) {
		Object obj = getKey(key);
		IntCircle idx1 = (IntCircle)index1.get(obj);
	    if (idx1 == null) {
			idx1 = new IntCircle();
			idx1.addElement(tableRec);
	    } else {
		    // A cursor is stored once per key even if indexed again.
		    if (!idx1.contains(tableRec)){
			    idx1.addElement(tableRec);
		    }
	    }
	    // Stores the list back so a newly created one enters the table.
	    index1.put(obj, idx1);
	}

	private void swapResult() {
		Result tmp = result2;
		result2 = result1;
		result1 = tmp;
	}

	protected boolean compare(DbValue d1, DbValue d2) {
		int dd = d1.compareTo(d2);
		if(dd != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Turns a value into a hash key with value equality. Types that are not listed, and null
	 * values, all share one bucket.
	 */
	private Object getKey(DbValue d1) {
		Object idxObj = null;
		boolean bb = false;

		// TINYINT, SMALLINT and INTEGER all become Integer keys, while BIGINT, DATE, TIME and
		// TIMESTAMP become Long keys.
		int sqlType = d1.getColDesc().getSqlType();
		switch (sqlType) {
		case java.sql.Types.VARCHAR :
		case java.sql.Types.CHAR :
		case java.sql.Types.LONGVARCHAR :
				idxObj = ((DbChar)d1).value;
				break;
		case java.sql.Types.FLOAT :
		case java.sql.Types.REAL :
				idxObj = new Float(((DbReal)d1).value);
				break;
		case java.sql.Types.DOUBLE :
				idxObj = new Double(((DbDouble)d1).value);
				break;
		case java.sql.Types.DECIMAL :
		case java.sql.Types.NUMERIC :
				idxObj = ((DbDecimal)d1).value;
				break;
		case java.sql.Types.DATE :
				idxObj = new Long(((DbDate)d1).value);
				break;
		case java.sql.Types.TIME :
				idxObj = new Long(((DbTime)d1).value);
				break;
		case java.sql.Types.TIMESTAMP :
				idxObj = new Long(((DbTimestamp)d1).value);
				break;
		case java.sql.Types.BIT :
				bb = ((DbBit)d1).value;
				idxObj = new Boolean(bb);
				break;
		case java.sql.Types.BINARY :
		case java.sql.Types.LONGVARBINARY :
				byte[] bin = ((DbBinary)d1).value;
				// Byte arrays are wrapped because arrays use identity equality; ByteBuffer
				// compares contents.
				idxObj = bin == null ? null : ByteBuffer.wrap(bin);
				break;
		case java.sql.Types.BIGINT :
				idxObj = new Long(((DbBigInt)d1).value);
				break;
		case java.sql.Types.TINYINT :
				idxObj = new Integer(((DbTinyInt)d1).value);
				break;
		case java.sql.Types.SMALLINT :
				idxObj = new Integer(((DbSmallInt)d1).value);
				break;
		case java.sql.Types.INTEGER :
				idxObj = new Integer(((DbInteger)d1).value);
				break;
			default:
		}
		// Hashtable rejects null keys, hence the sentinel.
		return idxObj == null ? NULL_KEY : idxObj;
	}

	protected void clear() {
		index1 = null;
		result1.clear();
		if(result2 != null) {
			result2.clear();
		}
	}

	protected IntVector findMatch(DbValue key) {
		// The stored IntCircle list is read back as an IntVector of result1 cursors; null means no
		// match.
		return (IntVector)index1.get(getKey(key));
	}

	public RelationResult doJoin() {
		RelationResult rsList = new RelationResult(result1, result2);
		if (result1 instanceof TableResult) {
			((TableResult)result1).initBuffer(true);
		}

		if (result2 != null && result2 instanceof TableResult) {
			((TableResult)result2).initBuffer(false);
		}

		if (result2 != null) {
			if (!bOrder) {
				doTwoJoin(rsList);
			} else {
				doTwoOrderJoin(rsList);
			}
		} else {
			doOneJoin(rsList);
		}
		// The output is closed before clear releases the index and calls clear on both results.
		rsList.close();
		clear();
		return rsList;
	}
	// ===============================================================
	// variables
	// ===============================================================
	private boolean bOrder;
	/**
	 * Maps getKey values to lists of result1 cursors; only doTwoJoin fills it.
	 */
	private Hashtable index1;
	private static final Object NULL_KEY = new Object();
	private Result result1;
	private Result result2;

	private void setResultCurrent(Result rs, int tableRec) {
		// Cursor values from getCursor are stored one higher than the position setCurrent takes.
		rs.setCurrent(tableRec -1);
	}

	private void pushEqual(RelationResult rsList) {
		DbValue[] dbRec1 = result1.getCurRecord();
		DbValue[] dbRec2 = result2.getCurRecord();

		if (refCmp == null || refCmpare(dbRec1, dbRec2)) {
			rsList.pushRecord(dbRec1, dbRec2);
		}
	}

	protected boolean refCmpare(DbValue[] dbRec1, DbValue[] dbRec2) {
		IntVector refCmp1 = refCmp[0];
		IntVector refCmp2 = refCmp[1];
		boolean res = true;
		// Stops at the first pair that differs; with no second record, both positions are read
		// from dbRec1.
		for (int i = 0; i < refCmp1.size() && res; i++) {
			int idx = refCmp1.elementAt(i);
			int idx2 = refCmp2.elementAt(i);
			res = res && compare(dbRec1[idx], dbRec2 == null ?
					dbRec1[idx2] : dbRec2[idx2]);
		}
		return res;
	}
} // end class JoinEngine
