/*
 * Carries one named formula: a mapping name, its expression text and a flag for whether it is a
 * non-SQL criterion. The package-private constructor sets all three and there are no setters, so
 * it is read-only outside the package.
 */
package toolkit.db.api;

public class FormulaInfo {
    private String sMappingName;
    private String sExpression;
    private boolean bNonSQLCriterion  ;
    public String toString() {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append(super.toString()).append("[ ");
        strBuf.append(sMappingName).append(" | ").append(sExpression);
        strBuf.append(" | ").append(bNonSQLCriterion).append(" ]") ;
        return strBuf.toString();
    }
    FormulaInfo(String mappingName , String expression , boolean nonSQLCriterion) {
        sMappingName = mappingName ;
        sExpression  = expression ;
        bNonSQLCriterion = nonSQLCriterion ;
    }
    public String getMappingName() {
        return sMappingName;
    }
    public boolean isNonSQLCriterion() {
        return bNonSQLCriterion;
    }
    public String getExpression() {
        return sExpression;
    }
}
