package jet.universe;

import jet.formula.JetRptFormula;

public class JetUWhereFormula extends JetUFormula {

    /**
     * Return the database which the WhereFormula lie in.
     * 
     *@return the database which the WhereFormula lie in.
     */

    public JetUDatabase getDatabase() {
	// Assumes the parent is a query; any other parent fails the cast.
	JetUQuery query = (JetUQuery)getParent();
	return query.getDatabase();
    }

    public JetRptFormula createRptFormula() {
	// Built once and cached; later changes to the expression are not picked up here.
	if (rptFormula == null) {
	    rptFormula = new JetRptFormula();
	    rptFormula.setDataSource(this.getDatabase());
	    rptFormula.setName(getResourceName());
	    rptFormula.setExpression(getExpression());
	}
	return rptFormula;
    }

    public JetUWhereFormula(String modelNodeID, String desc, String str) {
	super(modelNodeID, desc, str);
    }

    public JetUWhereFormula() {
	super();
    }

}
