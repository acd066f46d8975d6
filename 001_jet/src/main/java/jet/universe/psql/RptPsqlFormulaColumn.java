/*
 * Wraps a report formula as a computed select column. The column takes its name from the formula
 * and, when the formula has a column description, its SQL type as well. Copies keep pointing at
 * the same formula object.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.universe.JetUFormula;

import toolkit.db.PsqlSelColumn;

public class RptPsqlFormulaColumn extends PsqlSelColumn {
    private JetUFormula ufe = null;

    public RptPsqlFormulaColumn() {
	super(null, null, 0, "", 0, 0, 0, 0, 0, "");
	// Marks the column as computed with a null expression, on top of placeholder metadata from the
	// superclass.
	setCompCol(true);
	setExpressionOfCompCol(null);
    }

    public RptPsqlFormulaColumn(JetUFormula ufe) {
	this();
	this.ufe = ufe;
	setName(ufe.getResourceName());
	// Without a column description, the type stays as the no-argument constructor left it.
	if (ufe.getColDesc() != null)
	    setType(ufe.getColDesc().getSqlType());
    }

    /**
     * The argument is not used. The copy shares this column's formula and gets a shallow clone of
     * the condition vector, so adding or removing conditions does not touch the original. It also
     * copies the hide flag, both mapping names and the resolution flag.
     */
    public RptPsqlFormulaColumn getFmlColumnCopy(Vector ht) {
	RptPsqlFormulaColumn clone = new RptPsqlFormulaColumn(this.ufe);
	clone.bHideId = this.bHideId;
	clone.vConditions = (Vector) this.vConditions.clone();
	clone.mappingName = this.mappingName;
	clone.setSuperMappingName(this.getSuperMappingName());
	clone.isNotResolved = this.isNotResolved;
	return clone;
    }

    @Override
    public PsqlSelColumn getCopy(Vector psqlTables) {
	return getFmlColumnCopy(psqlTables);
    }

    public JetUFormula getUFormulaEntity() {
	return this.ufe;
    }

    /**
     * Replaces the formula and refreshes the SQL type from its description, but keeps the current
     * name.
     */
    public void setUFormulaEntity(JetUFormula ufe) {
	this.ufe = ufe;
	DbColDesc cd = ufe.getColDesc();
	if (cd != null)
	    setType(cd.getSqlType());
    }
}
