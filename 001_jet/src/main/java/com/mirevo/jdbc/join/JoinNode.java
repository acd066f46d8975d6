/*
 * Describes a join between two tables as a pair of TableNodes kept in ascending table-number
 * order, with flags for an ordered (merge) join and an inner join. JoinEngine reads the pair
 * through getTableNode and takes bOrder directly, while addRelation adds both sides of a further
 * join condition to the matching nodes.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.util.DupIntHashtable;

public class JoinNode {

	TableNode node1;
	TableNode node2;
	boolean bOrder = false;
	DupIntHashtable joins;
	boolean isInnerJoin = true;
	boolean bSwap = false;

	/**
	 * Matches the table pair in either order.
	 */
	public boolean isSameTables(TableNode qt1, TableNode qt2) {
		int[] jt = getJoinTable();
		if ((jt[0] == qt1.table && jt[1] == qt2.table)
			|| (jt[1] == qt1.table && jt[0] == qt2.table)) {
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		StringBuffer res = new StringBuffer();
		res.append(node1);
		res.append("=");
		res.append(node2);
		res.append("_").append(bOrder);
		return res.toString();
	}

	// ============================== JoinNode methods
	public JoinNode(TableNode node1, TableNode node2, boolean joinOrder) {
		// Ordering by table number makes A=B and B=A store the same node1 and node2, which equals
		// relies on.
		if (node1.table <= node2.table) {
			this.node1 = node1;
			this.node2 = node2;
		} else {
			this.node1 = node2;
			this.node2 = node1;
		}
		this.bOrder = joinOrder;
	}

	public boolean isOrderJoin() {
		return bOrder;
	}

	public boolean equals(JoinNode join2) {
		return this.node1.equals(join2.node1) && this.node2.equals(join2.node2);
	}

	public TableNode[] getTableNode() {
		return new TableNode[] {node1, node2};
	}

	public void addRelation(TableNode t1, TableNode t2) {
		// t1 goes to node1 and t2 to node2 if node1 accepts t1; otherwise the pair is tried the
		// other way round, and if node1 takes neither, node2 is left as it is.
		boolean relation = this.node1.addColumn(t1) ? true : false;
		if (relation) {
			this.node2.addColumn(t2);
		} else {
			relation = this.node1.addColumn(t2) ? true : false;
			if (relation) {
				this.node2.addColumn(t1);
			}
		}
	}

	public int[] getJoinTable() {
		return new int[] {this.node1.table, this.node2.table};
	}

	/**
	 * Example: tables 2 and 5 with tab 2 give 5; -1 only when both sides are tab's table.
	 */
	public int getRelatedTable(TableNode tab) {
		if (node1.table != tab.table) return node1.table;
		if (node2.table != tab.table) return node2.table;
		return -1;
	}
} // end class JoinNode
