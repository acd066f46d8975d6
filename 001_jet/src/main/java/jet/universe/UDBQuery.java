/*
 * Holds the pieces of a query over a universe working set behind the Queriable interface. The
 * three-argument constructor stores the universe, the working set and the vector of needed fields,
 * looks up the universe query named by the working set, and then calls createFromClause followed
 * by cretaeWhereClause. Callers read the from, where, where-formula, parameter and formula vectors
 * through getters that hand back the fields themselves. The two-argument constructor sets none of
 * this state, so env, wset, neededFields and uquery stay null after it.
 */
package jet.universe;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.datasource.JetDBEnvironment;
import jet.datasource.Queriable;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.psql.RptPsqlQuery;

public class UDBQuery implements Queriable {

    /**
     * All eight collections are created empty when the object is built, so the vector getters
     * return empty containers rather than null, whichever constructor is used.
     */
    private Vector fromClause = new Vector(10);
    private Vector fromFormulas = new Vector(10);
    private Vector parameters = new Vector(10);
    private Vector whereClause = new Vector(10);
    private Vector whereFormulas = new Vector(10);
    private Vector allColumns = new Vector(10);
    private Hashtable alias = new Hashtable(10);
    private Hashtable columnDescs = new Hashtable(10);
    private JetUUniverse env;
    private Vector neededFields;
    private JetUWorkingSet wset;
    private JetUQuery uquery;

    UDBQuery(JetUUniverse uuniverse, JetUWorkingSet workingset) {

    }

    UDBQuery(JetUUniverse uuniverse, JetUWorkingSet workingset, Vector vector) {
        env = uuniverse;
        wset = workingset;
        neededFields = vector;
        // uquery is resolved from the working set's query name before createFromClause and
        // cretaeWhereClause run, so it is already set when they are called.
        uquery = uuniverse.GetQueryByResourceName(workingset.getQueryName());
        createFromClause();
        cretaeWhereClause();
    }

    public void close() {

    }

    public int[] checkInvalidName(Vector vector) {
         return null;
    }

    public Vector getFormulaColumns() {
        return fromFormulas;
    }

    public Vector getAllFromColumns() {
        return null;
    }

    public FormulaQueue getFormulaQueue() {
         return null;
    }

    public ParamDesc getParameter(String s) {
         return null;
    }

    public int getParameterCount() {
        // Reports zero if parameters is null. Since the field starts as an empty vector, the count
        // is normally its size.
        return parameters != null ? parameters.size() : 0;
    }

    public Hashtable getAlias() {
         return null;
    }

    public Vector getAllColumns() {
         return null;
    }

    public DbColDesc getColDesc(String s) {
         return null;
    }

    public JetRptFormula getFormula(String s) {
         return null;
    }

    public ResultSet getResultSet() {
         return null;
    }

    public String getSqlStatement() {
         return null;
    }

    public JetDBEnvironment getDBEnv() {
         return null;
    }

    private void createFromClause() {
    }

    private void cretaeWhereClause() {
    }

    /**
     * Returns the live fromClause vector, not a copy, so any change a caller makes shows up in
     * this object. The same holds for the other vector getters below.
     */
    public Vector getFromColumns() {
        return fromClause;
    }

    public Vector getParameterColumns() {
        return parameters;
    }

    public Vector getWhereColumns() {
        return whereClause;
    }

    public Vector getWhereFormulas() {
        return whereFormulas;
    }

    private void putParmInWhere(RptPsqlQuery q) {
    }

    public void setOrderBy(String s) {

    }
}
