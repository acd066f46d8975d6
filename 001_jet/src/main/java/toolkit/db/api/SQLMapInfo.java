/*
 * Holds a table map and a column map, both handed out by reference so callers fill and read them
 * directly, plus an int option that the no-argument constructor sets to 0.
 */
package toolkit.db.api;

import java.util.Hashtable;

public class SQLMapInfo{
	public static final int PATTERN_1PART_NAME = 0;
	public static final int PATTERN_2PART_NAME = 1;
	public static final int PATTERN_3PART_NAME = 2;

	private Hashtable tabMap = new Hashtable(5);
	private Hashtable colMap = new Hashtable(10);
	private int qlfOpt;

	public Hashtable getTabMap() { return tabMap; }

	public SQLMapInfo() { this(0); }
	public SQLMapInfo(int qlfOpt) { this.qlfOpt = qlfOpt; }

	public Hashtable getColMap() { return colMap; }

	public int getQlfOpt() { return qlfOpt; }
	public void setQlfOpt( int qlfOpt ) { this.qlfOpt = qlfOpt; }

}
