/*
 * A database field for crosstab cells. It turns auto-fit off, is typed JETRPTCTFIELD, and takes
 * AutoFit, Invisible and ColumnName out of their groups.
 */
package jet.report;

public class JetRptCTDBField extends JetRptDBField {
	public JetRptCTDBField() {
		autoFit.set(false);
		this.setObjectType(JETRPTCTFIELD);
		removePropertyFromGroup("TextFormat","AutoFit");
		removePropertyFromGroup("Others","Invisible");
		
		removePropertyFromGroup("Database Info","ColumnName");
	}
}
