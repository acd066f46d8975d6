/*
 * Static helpers that turn universe metadata into SQL pieces. They quote parameter defaults as
 * literals, collect the columns and tables a formula depends on, find a formula's column in a
 * select list, and build a PsqlTable from a table view.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

public class RptPsqlTools {
	/**
	 * Each operator is padded with spaces, so putting ADD between a and b gives a + b.
	 */
	public final static String ADD = " + ";
	public final static String MIN = " - ";
	public final static String MUL = " * ";
	public final static String DIV = " / ";
	public final static String CMPL = " < ";
	public final static String CMPG = " > ";
	public final static String CMPE = " = ";
	public final static String CMPLE = " <= ";
	public final static String CMPGE = " >= ";
	public final static String CMPNE = " <> ";
	public final static String AND = " AND ";
	public final static String OR = " OR ";
	public final static String NOT = " NOT ";
	public final static String CONCAT = " || ";

	public static String getDefaultValueOfUParameter(JetUParameter param) {
		if (param == null)
			return null;

		// The type check ignores case. These four types become quoted literals, so a default of
		// O'Neil becomes 'O''Neil'. Any other type returns the raw default text.
		if (param.getType().equalsIgnoreCase("string") || param.getType().equalsIgnoreCase("date")
				|| param.getType().equalsIgnoreCase("time") || param.getType().equalsIgnoreCase("datetime"))
			return new StringBuffer().append("'").append(escapeQuotes(param.getDefaultValue())).append("'").toString();

		return param.getDefaultValue();
	}

	private static String escapeQuotes(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Adds the formula's directly referenced column names to cols, skipping nulls and names
	 * already present. It then recurses into each referenced name that resolves to another
	 * formula, so columns of nested formulas land in the same vector.
	 */
	public static void getColumnsOfFormula(JetUUniverse univ, JetUFormula f, Vector cols) {
		// get the db columns of the formula
		Vector vcols = f.getRefDbFld();
		int s = vcols.size();

		for (int i = 0; i < s; i++) {
			String c = (String) vcols.elementAt(i);
			if (c != null && !DbTools.hasTheStringInVector(c, cols))
				cols.addElement(c);
		}

		vcols = f.getRefFormuFld();
		s = vcols.size();
		for (int i = 0; i < s; i++) {
			String c = (String) vcols.elementAt(i);
			if (c != null) {
				JetUResourceEntity rmn = univ.getDatabase().getResourceByName(c);
				if (rmn != null && rmn instanceof JetUFormula)
					getColumnsOfFormula(univ, (JetUFormula) rmn, cols);
			}
		}
	}

	/**
	 * Returns the first RptPsqlFormulaColumn whose name equals the formula's resource name, or
	 * null. Elements of other types are skipped.
	 */
	public static RptPsqlFormulaColumn getPsqlFmlCol(Vector vCol, JetUFormula jfml) {
		int s = vCol.size();

		for (int i = 0; i < s; i++) {
			Object o = vCol.elementAt(i);
			if (o instanceof RptPsqlFormulaColumn && ((RptPsqlFormulaColumn) o).getName().equals(jfml.getResourceName()))
				return (RptPsqlFormulaColumn) o;
		}

		return null;
	}

	public static Vector getRefTablesOfFormula(JetUUniverse univ, JetUFormula f) {
		Vector tables = new Vector();

		// A null universe or formula yields an empty vector.
		if (univ == null || f == null)
			return tables;

		Vector columns = new Vector();

		getColumnsOfFormula(univ, f, columns);

		int s = columns.size();

		for (int i = 0; i < s; i++) {
			String column = (String) columns.elementAt(i);
			if (column != null) {
				JetUResourceEntity jre = univ.getDatabase().getResourceByName(column);
				if (jre != null && jre instanceof JetUField) {
					JetUField jf = (JetUField) jre;
					JetUTableView jtv = jf.getTable();
					// Tables are not deduplicated, so two columns of one table add it twice.
					if (jtv != null)
						tables.addElement(jtv);
				}
			}
		}
		return tables;
	}

	public static PsqlTable UTableToPsqlTable(JetUTableView jtable, boolean showMappingNames) {
		if (jtable == null)
			return null;

		String qualifier = jtable.getQualifier();
		String owner = jtable.getOwner();
		String tableName = jtable.getTableName();

		// The view's resource name becomes the mapping name, and each field becomes a column
		// mapped by its own resource name. A null field list returns a table without columns.
		PsqlTable pt = new PsqlTable(qualifier, owner, tableName, "TABLE");
		pt.setDataObj(jtable.getConnection());
		pt.setConnection(jtable.getConnection().getResourceName());
		pt.setMappingName(jtable.getResourceName());
		pt.setShowMappingName(showMappingNames);

		Vector jfields = jtable.getFields();
		if (jfields == null)
			return pt;

		int s = jfields.size();
		for (int i = 0; i < s; i++) {
			JetUField jfield = (JetUField) jfields.elementAt(i);
			PsqlColumn pcol = new PsqlColumn(jfield.getFldName(), jfield.getSqlType(), null, jfield.getPrecision(),
					jfield.getPrecision(), jfield.getScale(), 10, jfield.getNullable(), null);
			pcol.setMappingName(jfield.getResourceName());
			pcol.setShowMappingName(showMappingNames);
			pt.addPsqlColumn(pcol);
		}

		return pt;
	}
}
