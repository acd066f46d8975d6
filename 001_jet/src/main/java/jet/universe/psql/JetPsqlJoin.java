/*
 * Mirrors a PsqlJoin as named properties: table indexes, column mapping names, operator,
 * outer-join value and a flag. makePsqlJoin rebuilds a PsqlJoin from them.
 */
package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.PsqlJoin;

public class JetPsqlJoin extends JetObject {
	public JetNumber idxTblFrom = new JetNumber(this, "idxTblFrom");
	public JetNumber idxTblTo = new JetNumber(this, "idxTblTo");
	public JetString fromCol = new JetString(this, "fromColumn");
	public JetString toCol = new JetString(this, "toColumn");
	public JetString operator = new JetString(this, "operator");
	public JetNumber outerJoin = new JetNumber(this, "outerJoin");
	
	/**
	 * Stored as the inverse of the join's SQL-92 flag, so a SQL-92 join saves false here.
	 * makePsqlJoin turns true back into setSql92(false).
	 */
	public JetBoolean isOrcl = new JetBoolean(this,"isOrclOJ");

	public PsqlJoin makePsqlJoin(int ver) {
		PsqlJoin it = new PsqlJoin();
		it.idxTblFrom = idxTblFrom.get();
		it.idxTblTo = idxTblTo.get();
		it.sColFrom = fromCol.get();
		it.sColTo = toCol.get();
		it.strOperator = operator.get();
		it.setOuterJoin(outerJoin.get());
		it.setSql92(!this.isOrcl.get());
		return it;
	}

	public JetPsqlJoin() {
	}

	public JetPsqlJoin(PsqlJoin it) {
		idxTblFrom.set(it.getIndexOfTableFrom());
		idxTblTo.set(it.getIndexOfTableTo());
		// Only the columns' mapping names are kept, so both join columns must be non-null when
		// this runs.
		fromCol.set(it.getColumnFrom().getMappingName());
		toCol.set(it.getColumnTo().getMappingName());
		operator.set(it.getOperator());
		outerJoin.set(it.getOuterJoin());
		this.isOrcl.set(!it.isSql92());
	}

}
