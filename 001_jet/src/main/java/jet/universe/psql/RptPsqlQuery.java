package jet.universe.psql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mirevo.jdbc.model.ParameterDesc;

import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SqlTools;

/**
 * The query of a catalog as the report engine runs it. Its where condition (the replaced where,
 * else the search condition groups, and the extended where) refers to fields, formulas and
 * parameters by "@name"; it is parsed once (until setReparse) and split at its top-level ANDs: the
 * parts that must be evaluated locally (formulas that cannot become SQL) form the formula
 * selection, the others go to the SQL where clause together with the inner join conditions.
 * Parameters take their values from resolveFormulaWhere, else their default values.
 */
public class RptPsqlQuery extends PsqlQuery {
	private transient JetUUniverse universe = null;
	private transient JetUJdbcSupportInfo userSupportInfo = null;
	/**
	 * Set by resolveAll when every table was found; copied by getCopy.
	 */
	private transient boolean bResolved = false;
	/**
	 * When true, the next prepareWhereClauseString parses again. It starts true, so the first call
	 * always parses.
	 */
	private transient boolean bReparse = true;
	private transient String parseError = null;
	private transient RptPsqlNameFinder finder = null;
	/**
	 * Top-level AND terms of the parsed where condition: sqlTerms go to the database, localTerms
	 * make up the formula selection.
	 */
	private transient Vector sqlTerms = new Vector();
	private transient Vector localTerms = new Vector();
	/**
	 * Values from resolveFormulaWhere, keyed by upper-case name. They outlive reparses and are
	 * dropped only by clearMem.
	 */
	private transient Hashtable paramsBuff = null;

	/**
	 * clearWhere empties all four on every reparse; applyValues reads htPOPairs and htMNFPairs and
	 * writes htPVPairs.
	 */
	private transient Hashtable htPVPairs = new Hashtable();
	private transient Hashtable htPOPairs = new Hashtable();
	private transient Hashtable htFVPairs = new Hashtable();
	private transient Hashtable htMNFPairs = new Hashtable();

	public RptPsqlQuery() {
		super();
	}

	// ------------------------------------------------------------ universe and connection

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public void setUserSupportInfo(JetUJdbcSupportInfo si) {
		userSupportInfo = si;
	}

	/**
	 * The connection of the query's tables, else the connection of the catalog.
	 */
	public JetUJDBCConnection getUJDBCConnection() {
		// resolveAll sets each table's data object to its connection; the first JDBC one found is
		// used.
		for (int i = 0; i < vTables.size(); i++) {
			Object o = ((PsqlTable) vTables.elementAt(i)).getDataObj();
			if (o instanceof JetUJDBCConnection)
				return (JetUJDBCConnection) o;
		}
		// If no table has a JDBC connection, use the catalog's connection when it is JDBC.
		if (universe != null && universe.getDatabase().getConnection() instanceof JetUJDBCConnection)
			return (JetUJDBCConnection) universe.getDatabase().getConnection();
		return null;
	}

	public JetUJdbcSupportInfo getSupportInfo() {
		// Support info set through setUserSupportInfo wins over the connection's.
		if (userSupportInfo != null)
			return userSupportInfo;
		JetUJDBCConnection c = getUJDBCConnection();
		return c == null ? null : c.getSupportInfo();
	}

	public boolean isMirevoObjProtocal() {
		JetUJDBCConnection c = getUJDBCConnection();
		return c != null && DbTools.isMirevoObjProtocal(c.getURL());
	}

	private int getQualifiedNamePattern() {
		JetUJDBCConnection c = getUJDBCConnection();
		// 0 when there is no JDBC connection.
		return c == null ? 0 : c.getQualifiedNamePattern();
	}

	/** extra name characters, quote character and extra keywords of the database */
	private String[] getQuoting() {
		JetUJdbcSupportInfo si = getSupportInfo();
		// Without support info: no extra name characters or keywords, and the double quote for
		// quoting.
		if (si == null)
			return new String[] {"", "\"", ""};
		return new String[] {si.getExtraNameChar(), si.getQuoteChar(), si.getExtraKeywords()};
	}

	// ------------------------------------------------------------ resolving

	/**
	 * Binds the tables to their connections and table views of the catalog (taking their
	 * columns), the selected columns to their tables and the joins to their columns. isResolved
	 * tells whether everything was found.
	 */
	public void resolveAll(JetUUniverse universe) {
		// universe must not be null, because its database is read right below.
		setUniverse(universe);
		// errors gets one line for each table that is not found; this decides isResolved.
		errors = "";
		JetUDatabase db = universe.getDatabase();
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			// A table without its own connection uses the catalog's default connection.
			JetUConnection conn = t.connection == null ? db.getConnection()
					: db.getConnectionByResourceName(t.connection);
			t.setDataObj(conn);
			// The table is looked up by its real name within its connection; a missing connection
			// counts as not found.
			JetUTableView tv = conn == null ? null : db.GetTableOrViewByRealName(conn.getResourceName(), t.getName());
			if (tv == null) {
				errors += "Cannot find the table " + t.getName() + "\n";
				// The table then gets no columns from the catalog, but its data object stays set.
				continue;
			}
			Vector cols = new Vector();
			Vector fields = tv.getFields();
			for (int k = 0; k < fields.size(); k++) {
				JetUField f = (JetUField) fields.elementAt(k);
				// The field's precision fills both the precision and the length arguments.
				PsqlColumn c = new PsqlColumn(f.getFldName(), f.getSqlType(), null, f.getPrecision(), f.getPrecision(),
						f.getScale(), 10, f.getNullable(), null);
				// The mapping name is the field's resource name; createSQLMapInfo maps it back to
				// the real name.
				c.setMappingName(f.getResourceName());
				cols.addElement(c);
			}
			t.setColumns(cols);
		}
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) vSelCols.elementAt(i);
			// A formula column binds to the catalog formula with the same resource name. An
			// unknown one stays unbound and adds no error.
			if (c instanceof RptPsqlFormulaColumn) {
				JetUFormula f = db.getFormulaByResourceName(c.getName());
				if (f != null)
					((RptPsqlFormulaColumn) c).setUFormulaEntity(f);
			} else if (!c.isCompCol() && c.tableIndex >= 0 && c.tableIndex < vTables.size()) {
				c.table = (PsqlTable) vTables.elementAt(c.tableIndex);
				// the stored column keeps only names: its type comes from the table's column
				PsqlColumn tc = c.table.getColumnByName(c.getName());
				if (tc != null) {
					c.type = tc.type;
					c.precision = tc.precision;
					c.length = tc.length;
					c.scale = tc.scale;
					c.nullable = tc.nullable;
				}
			}
		}
		// Joins are rebound only after the tables have their columns.
		updatePsqlJoins();
		bResolved = errors.length() == 0;
		// Resolving can change what the names stand for, so the where condition must be parsed
		// again.
		bReparse = true;
	}

	public boolean isResolved() {
		return bResolved;
	}

	/**
	 * null when the query is resolved and its where condition is valid, else the errors.
	 */
	public String check() {
		// Forces a parse so parseError matches the current where condition. Without a catalog
		// nothing is parsed, and only resolving errors count.
		setReparse();
		prepareWhereClauseString(false);
		String e = (errors == null ? "" : errors) + (parseError == null ? "" : parseError);
		return e.length() == 0 ? null : e;
	}

	public void setReparse() {
		bReparse = true;
	}

	public void setModified() {
		// Any change to the query makes the parsed where condition stale.
		bReparse = true;
	}

	// ------------------------------------------------------------ where condition

	/**
	 * The where condition as written, null when there is none.
	 */
	private String getWhereText() {
		// A replaced where takes the place of the search condition groups entirely.
		String w = sReplWhere != null ? sReplWhere : getStringOfSearchConditionGroups();
		if (sExtWhere != null && sExtWhere.trim().length() > 0)
			w = (w == null || w.trim().length() == 0) ? sExtWhere : "(" + w + ") AND (" + sExtWhere + ")";
		// A blank condition counts as none.
		return w == null || w.trim().length() == 0 ? null : w;
	}

	/**
	 * Parses the where condition (again after setReparse) and resolves its names.
	 */
	public void prepareWhereClauseString(boolean isSavedQuery) {
		// Parsed once; later calls reuse the terms until setReparse.
		if (!bReparse)
			return;
		// The flag is cleared even if parsing fails, so a bad condition is not parsed again until
		// setReparse.
		bReparse = false;
		// Cleared before parsing, so no terms survive from the previous parse.
		clearWhere();
		parseError = null;
		String text = getWhereText();
		// With no text or no catalog, the where condition stays empty and no error is set.
		if (text == null || universe == null)
			return;
		// A new finder for each parse; splitAnd asks it which terms are local.
		finder = new RptPsqlNameFinder(this);
		WhereClauseParser parser = new WhereClauseParser(0);
		CritNode crit = parser.parse(finder, text);
		if (crit == null) {
			// After a parse error both term lists stay empty, so no where condition reaches the
			// SQL.
			parseError = parser.lastError == null ? "Invalid where condition" : parser.lastError.getMessage();
			return;
		}
		splitAnd(crit);
		// Values are applied after the split, to the names this parse produced.
		applyValues();
	}

	private void splitAnd(CritNode n) {
		// Only top-level ANDs are split, including inside parentheses. "a AND (b AND c)" gives a,
		// b and c; "(a AND b) OR c" stays one term.
		if (n.type == CritNode.AND) {
			splitAnd(n.left);
			splitAnd(n.right);
		} else if (n.type == CritNode.PAREN && n.left.type == CritNode.AND)
			splitAnd(n.left);
		else if (n.isLocal(finder))
			localTerms.addElement(n);
		else
			sqlTerms.addElement(n);
	}

	/**
	 * Uses the given parameter values (name in upper case to ParamDesc) in the SQL where clause.
	 */
	public void resolveFormulaWhere(Hashtable paramsBuff) {
		// Kept so that later reparses apply these values again.
		this.paramsBuff = paramsBuff;
		// Applies at once to the current names; before the first parse there are none.
		applyValues();
	}

	/**
	 * Puts the current parameter values, and the SQL of formulas that can be written in SQL, into
	 * the names of the where condition.
	 */
	private void applyValues() {
		JetUJDBCConnection c = getUJDBCConnection();
		JetUJdbcSupportInfo si = getSupportInfo();
		// Without given values, parameters keep what the parse gave them; only parameters found in
		// paramsBuff change.
		if (paramsBuff != null) {
			for (Enumeration e = htPOPairs.keys(); e.hasMoreElements();) {
				MappingName mn = (MappingName) e.nextElement();
				JetUParameter p = (JetUParameter) htPOPairs.get(mn);
				// paramsBuff is keyed by upper-case name, hence the upper-case resource name.
				ParamDesc pd = (ParamDesc) paramsBuff.get(p.getResourceNameInUpperCase());
				if (pd != null) {
					// Parameters come first: the formula SQL below reads their values from
					// htPVPairs.
					htPVPairs.put(p, pd);
					mn.paramVal = getValueOfRptParameter(pd.type, pd.getValue(), universe, c, false, si);
				}
			}
		}
		// A formula with an SQL form goes in as its SQL, in parentheses to keep precedence; local
		// formulas are left alone.
		for (Enumeration e = htMNFPairs.keys(); e.hasMoreElements();) {
			MappingName mn = (MappingName) e.nextElement();
			JetUFormula f = (JetUFormula) htMNFPairs.get(mn);
			if (!getLocalId(f))
				mn.paramVal = "(" + getSqlStringOfFormula(f, htPVPairs, universe, c, si) + ")";
		}
	}

	private static String join(Vector terms, String op, boolean fml) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < terms.size(); i++) {
			CritNode n = (CritNode) terms.elementAt(i);
			// fml picks formula syntax for the local selection; otherwise SQL.
			String s = fml ? n.toFmlString() : n.toString();
			// OR terms get parentheses so the joining operator cannot bind into them: "a OR b" and
			// "c" give "(a OR b) AND c".
			if (n.type == CritNode.OR)
				s = "(" + s + ")";
			sb.append(i == 0 ? "" : op).append(s);
		}
		return sb.toString();
	}

	/**
	 * The part of the where condition that goes to the database, in SQL.
	 */
	public String getWhereCnd() {
		return join(sqlTerms, " AND ", false);
	}

	/**
	 * The part of the where condition that is evaluated locally, as a formula ("" when none).
	 */
	public String getFormulaSelectionString() {
		// Local terms are joined with the formula language's &&.
		return join(localTerms, " && ", true);
	}

	/**
	 * The inner join conditions in SQL.
	 */
	public String getInnerJoinCnd() {
		String[] q = getQuoting();
		// Join conditions use the database's quoting and name pattern.
		return getJoinString(false, getQualifiedNamePattern(), q[0], q[1], q[2], false, sqlMapInfo);
	}

	/**
	 * The where clause for the database: the inner join conditions and the SQL part of the where
	 * condition; the saved form is the raw one.
	 */
	public String getWhereClauseString(boolean isSavedQuery) {
		if (isSavedQuery)
			return getRawWhereClauseString(true, true);
		// Either part may be empty; and() then returns the other part without parentheses.
		return and(getInnerJoinCnd(), getWhereCnd());
	}

	private static String and(String a, String b) {
		if (a == null || a.length() == 0)
			return b == null ? "" : b;
		if (b == null || b.length() == 0)
			return a;
		// Both present: "(x) AND (y)". Both empty: "".
		return "(" + a + ") AND (" + b + ")";
	}

	/**
	 * The where condition as written, with names as "@name", and (withJoins) the join conditions
	 * in the same form.
	 */
	public String getRawWhereClauseString(boolean isSavedQuery, boolean withJoins) {
		// The raw form always quotes with the double quote, whatever the database uses.
		String joins = withJoins ? getJoinString(true, getQualifiedNamePattern(), "", "\"", "", false, sqlMapInfo) : "";
		return and(joins, getWhereText());
	}

	// ------------------------------------------------------------ statements

	/**
	 * The selected columns, comma separated: "@name" in the saved form, else their SQL names;
	 * formula columns are left out.
	 */
	public String getSelectList(boolean isSavedQuery) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) vSelCols.elementAt(i);
			// Formula columns never reach the SELECT list.
			if (c instanceof RptPsqlFormulaColumn)
				continue;
			// In a computed column, @names are replaced by their SQL.
			String s = isSavedQuery ? "@" + SqlTools.quoteName(c.getMappingName())
					: c.isCompCol() ? resolveMappingNames(c.getExpressionOfCompCol()) : c.getSqlColumnName(true);
			// Columns with no text are skipped, so the list has no empty entries.
			if (s == null || s.length() == 0)
				continue;
			sb.append(sb.length() == 0 ? "" : ", ").append(s);
		}
		return sb.toString();
	}

	private String getFromList() {
		StringBuffer sb = new StringBuffer();
		int qnp = getQualifiedNamePattern();
		for (int i = 0; i < vTables.size(); i++)
			sb.append(i == 0 ? "" : ", ").append(((PsqlTable) vTables.elementAt(i)).getTableRef(qnp, sqlMapInfo));
		return sb.toString();
	}

	/**
	 * SELECT ... FROM ... with the given where clause.
	 */
	public String getUnionQueryString(boolean isSavedQuery, String where) {
		// The FROM list is only the tables; join conditions arrive through the where clause.
		String s = "SELECT " + (bDistinct ? "DISTINCT " : "") + getSelectList(isSavedQuery) + " FROM " + getFromList();
		// A blank where leaves out the WHERE keyword.
		return where == null || where.trim().length() == 0 ? s : s + " WHERE " + where;
	}

	/**
	 * The SQL statement of the query, with its where clause when withWhere.
	 */
	public String getRawQueryString(boolean withWhere) {
		return getUnionQueryString(false, withWhere ? getWhereClauseString(false) : null);
	}

	/**
	 * The complete SQL statement with the current parameter values (used for subqueries).
	 */
	public String getResolvedStatement() {
		// Parses first when needed, so the statement reflects the current condition and the last
		// given values.
		prepareWhereClauseString(false);
		return getRawQueryString(true);
	}

	private static final Pattern REF = Pattern.compile("@(\"[^\"]+\"|[A-Za-z_][A-Za-z0-9_]*)");

	/**
	 * The expression with each "@name" replaced by the SQL of what the name stands for.
	 */
	public String resolveMappingNames(String expression) {
		// Without a catalog the names cannot be looked up, so the expression comes back unchanged.
		if (expression == null || universe == null)
			return expression;
		RptPsqlNameFinder nf = new RptPsqlNameFinder(this);
		Matcher m = REF.matcher(expression);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			MappingName mn = new MappingName(SqlTools.removeQuotes(m.group(1)));
			// The result is ignored; only mn.toString() goes into the text.
			mn.isLocal(nf);
			// quoteReplacement stops $ and \ in the SQL being read as group references.
			m.appendReplacement(sb, Matcher.quoteReplacement(mn.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	// ------------------------------------------------------------ pairs

	/** parameter (JetUParameter) to its value (ParamDesc, or "" before one is known) */
	public Hashtable getParameterValuePairs() {
		return htPVPairs;
	}

	/** name in the where condition (MappingName) to its parameter */
	public Hashtable getParameterObjectPairs() {
		return htPOPairs;
	}

	/** formula (JetUFormula) to its value */
	public Hashtable getFormulaValuePairs() {
		return htFVPairs;
	}

	/** name in the where condition (MappingName) to its formula */
	public Hashtable getMappingNameFormulaPairs() {
		return htMNFPairs;
	}

	/**
	 * True when the formula must be evaluated locally, that is when it has no SQL form.
	 */
	public boolean getLocalId(JetUFormula f) {
		try {
			// Any failure while building the SQL form also makes the formula local.
			return f.getSqlWhere() == null;
		} catch (Exception e) {
			return true;
		}
	}

	// ------------------------------------------------------------ values in SQL

	public static String convertStringString(String s) {
		return DbTools.makeQuotedString(s);
	}

	/**
	 * A date, time or timestamp written in the connection's format, as an SQL literal.
	 */
	public static String convertDateString(String s, JetUUniverse universe, JetUJDBCConnection c,
			JetUJdbcSupportInfo si) {
		return DbTools.makeQuotedString(s);
	}

	/**
	 * The SQL of a parameter value of the given type ("string", "date", "time", "datetime", or a
	 * number type); an embedded parameter goes into the statement as it is. A null value is NULL.
	 */
	public static String getValueOfRptParameter(String type, DbValue v, JetUUniverse universe, JetUJDBCConnection c,
			boolean embedded, JetUJdbcSupportInfo si) {
		// Checked first, so NULL is never quoted as a string.
		if (v == null || v.isNull())
			return "NULL";
		// Types are compared ignoring case; a null or unknown type leaves the value unquoted.
		String t = type == null ? "" : type.toLowerCase();
		String s;
		// Dates use the connection's date format, times its time format, and every other type its
		// timestamp format. Without a connection the value goes through toString.
		if (v instanceof DbDateTime && c != null)
			s = ((DbDateTime) v).toFormatString(t.equals("date") ? c.getDateFormat()
					: t.equals("time") ? c.getTimeFormat() : c.getTimestampFormat());
		else
			s = v instanceof DbChar ? ((DbChar) v).get() : v.toString();
		// An embedded value goes in as plain text, before any quoting by type.
		if (embedded)
			return s;
		if (t.equals("string"))
			return convertStringString(s);
		if (t.equals("date") || t.equals("time") || t.equals("datetime"))
			return convertDateString(s, universe, c, si);
		// Numbers and other types go in unquoted: 12.5 stays 12.5.
		return s;
	}

	/**
	 * Index i is the text for SqlwNode attribute i, so the order must match those codes.
	 */
	private static final String[] SQL_OPS = {" + ", " - ", " * ", " / ", " % ", " = ", " < ", " > ", " = ", " <= ",
			" >= ", " <> ", " AND ", " OR ", "NOT "};

	/**
	 * The SQL of a formula that has an SQL form, with parameters taking their values from
	 * paramValues (parameter to ParamDesc) or their default values.
	 */
	public static String getSqlStringOfFormula(JetUFormula f, Hashtable paramValues, JetUUniverse universe,
			JetUJDBCConnection c, JetUJdbcSupportInfo si) {
		try {
			return sqlOf(f.getSqlWhere(), paramValues, universe, c, si);
		} catch (Exception e) {
			// On any failure, falls back to the formula's own expression instead of SQL.
			return f.getExpression();
		}
	}

	private static String sqlOf(SqlwNode n, Hashtable pv, JetUUniverse u, JetUJDBCConnection c, JetUJdbcSupportInfo si) {
		if (n == null)
			return "";
		int op = n.getAttr();
		// A catalog parameter becomes its value: the one in pv if present, else its default. An
		// unknown name falls through as an ordinary node.
		if (op == SqlwNode.DBPARA && u != null) {
			JetUParameter p = u.getDatabase().getParameterByResourceName(n.getValue());
			if (p != null) {
				Object o = pv == null ? null : pv.get(p);
				return o instanceof ParamDesc
						? getValueOfRptParameter(((ParamDesc) o).type, ((ParamDesc) o).getValue(), u, c, false, si)
						: getValueOfRptParameter(p.getType(), p.getValue(), u, c, false, si);
			}
		}
		String l = sqlOf(n.getLchild(), pv, u, c, si);
		String r = sqlOf(n.getRchild(), pv, u, c, si);
		// An operator with a child: left a, right 1 and " > " give "(a > 1)"; NOT with only a
		// right child x gives "(NOT x)".
		if (op < SQL_OPS.length && (n.getLchild() != null || n.getRchild() != null))
			return "(" + l + SQL_OPS[op] + r + ")";
		// The right side becomes the list: "a IN (...)".
		if (op == SqlwNode.IN)
			return l + " IN (" + r + ")";
		// A leaf prints its value; a node without a value joins its children's text.
		return n.getValue() == null ? l + r : n.getValue();
	}

	// ------------------------------------------------------------ object driver

	/**
	 * With the object driver: table name to the parameters (ParameterDesc) of the catalog with
	 * their current values, which the tables' handlers take; else null.
	 */
	public Hashtable getObjDrvParams() {
		// Only for an object protocol URL with a catalog set; otherwise null.
		if (!isMirevoObjProtocal() || universe == null)
			return null;
		Vector params = new Vector();
		Vector ups = universe.getDatabase().getParameters();
		for (int i = 0; i < ups.size(); i++) {
			JetUParameter p = (JetUParameter) ups.elementAt(i);
			Object o = htPVPairs.get(p);
			// A value given through resolveFormulaWhere wins over the parameter's own value.
			DbValue v = o instanceof ParamDesc ? ((ParamDesc) o).getValue() : p.getValue();
			params.addElement(new ParameterDesc(p.getResourceName(), p.getColDesc().getSqlType(), v));
		}
		Hashtable ht = new Hashtable();
		for (int i = 0; i < vTables.size(); i++)
			ht.put(((PsqlTable) vTables.elementAt(i)).getName(), params.clone());
		return ht;
	}

	/**
	 * The simple conditions (column, operator, value) of the SQL part of the where condition, by
	 * table name: Object[] of SimpleTableWhereImpl.
	 */
	public Hashtable getSimpleTableWhere() {
		Vector tuples = new Vector();
		for (int i = 0; i < sqlTerms.size(); i++)
			((CritNode) sqlTerms.elementAt(i)).getSTW(tuples);
		Hashtable byTable = new Hashtable();
		for (int i = 0; i < tuples.size(); i++) {
			Object[] t = (Object[]) tuples.elementAt(i);
			Object o = ((MappingName) t[0]).obj;
			JetUTableView tv = o instanceof JetUField ? ((JetUField) o).getTable()
					: o instanceof JetUFldQueryField ? ((JetUFldQueryField) o).getTable() : null;
			// Conditions on names that are not table fields, such as formulas or parameters, are
			// dropped.
			if (tv == null)
				continue;
			String col = o instanceof JetUField ? ((JetUField) o).getFldName() : ((JetUFldQueryField) o).getFldName();
			String val = (String) t[2];
			// A quoted literal loses its quotes and has doubled quotes undone: 'it''s' gives it's.
			if (val.length() > 1 && val.startsWith("'") && val.endsWith("'"))
				val = val.substring(1, val.length() - 1).replace("''", "'");
			Vector v = (Vector) byTable.get(tv.getTableName());
			if (v == null)
				byTable.put(tv.getTableName(), v = new Vector());
			v.addElement(new SimpleTableWhereImpl(col, (String) t[1], val));
		}
		Hashtable r = new Hashtable();
		for (Enumeration e = byTable.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			// The vectors become Object[] arrays and keep the order of the conditions.
			r.put(k, ((Vector) byTable.get(k)).toArray());
		}
		return r;
	}

	/**
	 * Table and column maps from the mapping names (upper case) to the real names.
	 */
	public SQLMapInfo createSQLMapInfo() {
		SQLMapInfo info = new SQLMapInfo(getQualifiedNamePattern());
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			if (t.getMappingName() != null)
				info.getTabMap().put(t.getMappingName().toUpperCase(), t.getName());
			Vector cols = t.getColumns();
			for (int k = 0; cols != null && k < cols.size(); k++) {
				PsqlColumn c = (PsqlColumn) cols.elementAt(k);
				if (c.getMappingName() != null)
					info.getColMap().put(c.getMappingName().toUpperCase(), c.getName());
			}
		}
		return info;
	}

	// ------------------------------------------------------------ renaming

	private static String rename(String text, String oldName, String newName) {
		if (text == null)
			return null;
		// Matches @"old" exactly, or @old not followed by an identifier character, ignoring case:
		// renaming Price leaves @PriceList alone.
		Pattern p = Pattern.compile("@(\"" + Pattern.quote(oldName) + "\"|" + Pattern.quote(oldName) + "(?![A-Za-z0-9_]))",
				Pattern.CASE_INSENSITIVE);
		// quoteReplacement keeps any $ or \ in the new name literal.
		return p.matcher(text).replaceAll(Matcher.quoteReplacement("@" + SqlTools.quoteName(newName)));
	}

	/**
	 * Renames the field oldName in the selected columns and the where condition.
	 */
	public boolean replaceFldName(String oldName, String newName) {
		// Mapping names of the selected columns are compared ignoring case.
		boolean changed = renameIn(vSelCols, oldName, newName);
		String r = rename(sReplWhere, oldName, newName);
		if (r != null && !r.equals(sReplWhere)) {
			sReplWhere = r;
			changed = true;
		}
		String x = rename(sExtWhere, oldName, newName);
		if (x != null && !x.equals(sExtWhere)) {
			sExtWhere = x;
			changed = true;
		}
		// The first three entries of each search condition array may hold names; they are changed
		// in place.
		for (int i = 0; vSCGrps != null && i < vSCGrps.size(); i++) {
			Vector g = (Vector) vSCGrps.elementAt(i);
			for (int k = 0; k < g.size(); k++) {
				String[] s = (String[]) g.elementAt(k);
				for (int j = 0; j < 3; j++) {
					String n = rename(s[j], oldName, newName);
					if (n != null && !n.equals(s[j])) {
						s[j] = n;
						changed = true;
					}
				}
			}
		}
		// A changed where condition must be parsed again.
		if (changed)
			setReparse();
		return changed;
	}

	/**
	 * Renames the table whose mapping name is oldName.
	 */
	public boolean replaceTabName(String oldName, String newName) {
		// Only the tables' mapping names change; the where text is left as it is.
		return renameIn(vTables, oldName, newName);
	}

	/**
	 * Gives the tables or columns of v whose mapping name is oldName the name newName.
	 */
	private static boolean renameIn(Vector v, String oldName, String newName) {
		boolean changed = false;
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			// v may hold only PsqlTable or PsqlColumn. A null mapping name never matches; oldName
			// must not be null.
			String m = o instanceof PsqlTable ? ((PsqlTable) o).getMappingName() : ((PsqlColumn) o).getMappingName();
			if (oldName.equalsIgnoreCase(m)) {
				if (o instanceof PsqlTable)
					((PsqlTable) o).setMappingName(newName);
				else
					((PsqlColumn) o).setMappingName(newName);
				changed = true;
			}
		}
		return changed;
	}

	// ------------------------------------------------------------ copies and storage

	public RptPsqlQuery getCopy() {
		RptPsqlQuery q = new RptPsqlQuery();
		for (int i = 0; i < vTables.size(); i++)
			q.vTables.addElement(((PsqlTable) vTables.elementAt(i)).getCopy());
		for (int i = 0; i < vSelCols.size(); i++)
			q.vSelCols.addElement(((PsqlSelColumn) vSelCols.elementAt(i)).getCopy(q.vTables));
		for (int i = 0; i < vPsqlJoin.size(); i++)
			q.vPsqlJoin.addElement(((PsqlJoin) vPsqlJoin.elementAt(i)).getCopy());
		// Runs only once the tables, columns and joins are all in place.
		q.updatePsqlJoins();
		// A shallow clone: the elements are shared with this query.
		q.vAndExpression = (Vector) vAndExpression.clone();
		if (vSCGrps != null) {
			q.vSCGrps = new Vector();
			for (int i = 0; i < vSCGrps.size(); i++) {
				Vector g = (Vector) vSCGrps.elementAt(i), c = new Vector();
				for (int k = 0; k < g.size(); k++)
					c.addElement(((String[]) g.elementAt(k)).clone());
				q.vSCGrps.addElement(c);
			}
		}
		for (int i = 0; i < vUnion.size(); i++) {
			PsqlUnion u = (PsqlUnion) vUnion.elementAt(i);
			// Unions refer to other queries by name; only the name and the ALL flag are copied.
			q.vUnion.addElement(new PsqlUnion(u.getUnionQuery(), u.isUnionAll()));
		}
		q.copyOptionsFrom(this);
		q.universe = universe;
		q.userSupportInfo = userSupportInfo;
		// bResolved is copied but the parsed where condition is not; the copy parses on first use.
		q.bResolved = bResolved;
		return q;
	}

	private void copyOptionsFrom(PsqlQuery p) {
		mappingName = p.getMappingName();
		sExtWhere = p.getExtendedWhere();
		sReplWhere = p.getReplacedWhere();
		altWhereClause = p.getAltWhereClause();
		username = p.getUsername();
		password = p.getPassword();
		share = p.getShare();
		bDistinct = p.isDistinct();
		ver = p.ver;
		bStateOfUnqualifiedName = p.bStateOfUnqualifiedName;
		bStateOfJoinOnForeignKeys = p.bStateOfJoinOnForeignKeys;
		bStateOfJoinOnPrimaryKey = p.bStateOfJoinOnPrimaryKey;
		bStateOfJoinOnLikeName = p.bStateOfJoinOnLikeName;
		bStateOfShowTableNames = p.bStateOfShowTableNames;
		bShowMappingName = p.bShowMappingName;
		bStateOfProhibitCartesianProducts = p.bStateOfProhibitCartesianProducts;
		sqlMapInfo = p.getSQLMapInfo();
	}

	public JetObject createJetObject() {
		return new JetRptPsqlQuery();
	}

	public void putToJetObject(JetObject jo) {
		JetRptPsqlQuery j = (JetRptPsqlQuery) jo;
		j.initFromPsqlQuery(this);
		JetUJDBCConnection c = getUJDBCConnection();
		// The connection is stored by resource name, and only when there is a JDBC connection.
		if (c != null)
			j.connection.set(c.getResourceName());
	}

	/**
	 * Rebuilds the query from its stored form, and resolves it when the catalog is known.
	 */
	public void getFromJetObject(JetRptPsqlQuery j) {
		int v = j.ver.get();
		// The stored version is passed to each child's make method.
		ver = v;
		mappingName = j.mappingName.get();
		sExtWhere = j.extWhere.get();
		setReplacedWhere(j.replWhere.get());
		bDistinct = j.bDistinct.get();
		bStateOfUnqualifiedName = j.bStateOfUnqualifiedName.get();
		bStateOfJoinOnForeignKeys = j.bStateOfJoinOnForeignKeys.get();
		bStateOfJoinOnPrimaryKey = j.bStateOfJoinOnPrimaryKey.get();
		bStateOfJoinOnLikeName = j.bStateOfJoinOnLikeName.get();
		bStateOfShowTableNames = j.bStateOfShowTableNames.get();
		bShowMappingName = j.bShowMappingName.get();
		bStateOfProhibitCartesianProducts = j.bStateOfProhibitCartesianProducts.get();
		username = j.username.get();
		password = j.password.get();
		share = j.share.get();
		Vector children = j.getChildren();
		// Appends to the current lists, so use this on an empty query or after clearMem.
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetPsqlTable)
				vTables.addElement(((JetPsqlTable) o).makePsqlTable(v));
			else if (o instanceof JetPsqlSelColumn)
				vSelCols.addElement(makeSelColumn((JetPsqlSelColumn) o, v));
			else if (o instanceof JetStmtSelCol)
				vSelCols.addElement(((JetStmtSelCol) o).makeCompCol());
			else if (o instanceof JetPsqlJoin)
				vPsqlJoin.addElement(((JetPsqlJoin) o).makePsqlJoin(v));
			else if (o instanceof JetPsqlAndCondition) {
				JetPsqlAndCondition c = (JetPsqlAndCondition) o;
				// Each AND condition adds four entries, in the order logic, left, operator, right.
				vAndExpression.addElement(c.logic.get());
				vAndExpression.addElement(c.left.get());
				vAndExpression.addElement(c.operator.get());
				vAndExpression.addElement(c.right.get());
			} else if (o instanceof JetSCGroup) {
				if (vSCGrps == null)
					vSCGrps = new Vector();
				vSCGrps.addElement(((JetSCGroup) o).getGroup());
			} else if (o instanceof JetPsqlUnion) {
				JetPsqlUnion u = (JetPsqlUnion) o;
				vUnion.addElement(new PsqlUnion(u.unionQueryName.get(), u.bUnionAll.get()));
			}
		}
		// Resolved only if a catalog was set beforehand; otherwise call resolveAll later.
		if (universe != null)
			resolveAll(universe);
	}

	/**
	 * A formula field comes back as a formula column of its formula; other columns as stored.
	 */
	private PsqlSelColumn makeSelColumn(JetPsqlSelColumn j, int v) {
		PsqlSelColumn c = j.makePsqlSelColumn(v);
		// A computed column stays as stored even when it is flagged as a formula field.
		if (j.isFormulaField.get() && !j.isCompCol.get()) {
			RptPsqlFormulaColumn f = new RptPsqlFormulaColumn();
			f.setName(c.getName());
			f.setMappingName(c.getMappingName());
			f.setSuperMappingName(c.getSuperMappingName());
			f.setHide(c.isHide());
			// The conditions vector is shared with the stored column, not copied.
			f.vConditions = c.vConditions;
			return f;
		}
		return c;
	}

	public void clearMem() {
		vTables.removeAllElements();
		vSelCols.removeAllElements();
		vPsqlJoin.removeAllElements();
		vUnion.removeAllElements();
		clearWhere();
		finder = null;
		// The given parameter values are dropped too; the catalog and support info stay.
		paramsBuff = null;
	}

	private void clearWhere() {
		// Runs on every parse; values from paramsBuff are put back afterwards by applyValues.
		htPVPairs.clear();
		htPOPairs.clear();
		htFVPairs.clear();
		htMNFPairs.clear();
		sqlTerms.removeAllElements();
		localTerms.removeAllElements();
	}
}
