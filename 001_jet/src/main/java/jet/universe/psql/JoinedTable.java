package jet.universe.psql;

import toolkit.db.PsqlJoin;
import toolkit.db.TableIntf;

// a join together with the two tables it connects
class JoinedTable {
	PsqlJoin pj = null;

	TableIntf from = null, to = null;

	/**
	 * String concatenation prints null members as "null" instead of throwing.
	 */
	public String toString() {
		return "" + pj + " : from = " + from + " : to = " + to;
	}

	public JoinedTable(PsqlJoin pj, TableIntf from, TableIntf to) {
		this.pj = pj;
		this.from = from;
		this.to = to;
	}
}
