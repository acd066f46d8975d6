package jet.universe.psql;

import guitools.toolkit.JDebug;

import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.NameFinder;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.Subquery;

/**
 * Resolves names met while parsing a statement to formulas, parameters or fields of the query's
 * universe, and records each hit in the query's lookup tables.
 */
public class RptPsqlNameFinder implements NameFinder {
	public RptPsqlQuery qry = null;
	boolean isMirevoJdbcObjDrv = false;

	public RptPsqlNameFinder(RptPsqlQuery qry) {
		this.qry = qry;
	}

	/**
	 * get parameter value by its resourceName.
	 * 
	 * @param resourceName
	 *            the resourceName of the parameter
	 * @return the default value of this parameter, if not such parameter is
	 *         found, it will return null.
	 */
	public String getParameterValue(String resourceName) {
		JetUDatabase db = qry.getUniverse().getDatabase();
		JetUParameter param = db.getParameterByResourceName(resourceName);
		if (param != null) {
			return RptPsqlTools.getDefaultValueOfUParameter(param);
		}
		return null;
	}

	/**
	 * Prepare the subquery.
	 * 
	 * @param subquery
	 *            the reference to the subquery
	 * @return the prepared FileQuery or RptPsqlQuery, or null if the subquery
	 *         is not found
	 */
	public Object prepareSubquery(Subquery subquery) {
		JetUUniverse univ = qry.getUniverse();
		// A name that is not a query in the database is looked up as a file query on the query's
		// connection before being reported as missing.
		JetUQuery jq = univ.getDatabase().GetQueryByResourceName(subquery.name);
		if (jq == null) {
			// the subquery may be a file query
			JetUConnection jc = qry.getUJDBCConnection();

			JetUFileQuery jfileQuery = jc.GetFileQueryByResourceName(subquery.name);
			if (jfileQuery != null) {
				FileQuery rfq = jfileQuery.getFileQuery();
				FileQuery.prepareFileQuery(rfq, qry.getParameterValuePairs(), qry.getParameterObjectPairs(), univ,
						(JetUJDBCConnection) jc);
				// update the reference
				subquery.setIsFileQuery(true);
				subquery.setQuery(rfq);
				return rfq;
			}
			JDebug.WARNING(new Exception("Cannot find the subquery: " + subquery.name + "!"));
			return null;
		} else {
			RptPsqlQuery rq = jq.getPsqlQuery();
			FileQuery.preparePsqlQuery(rq, qry.getParameterValuePairs(), qry.getParameterObjectPairs());
			// update the reference
			subquery.setIsFileQuery(false);
			subquery.setQuery(rq);
			return rq;
		}
	}

	/**
	 * Get the resolved statement of the subquery. The subquery may be a
	 * PsqlQuery or FileQuery.
	 */
	public String getResolvedStatement(Subquery subquery) {
		String resolvedSt = null;

		JetUUniverse univ = qry.getUniverse();

		if (subquery.isFileQuery()) {
			JetUJDBCConnection jc = qry.getUJDBCConnection();
			FileQuery fileQuery = (FileQuery) subquery.getQuery();
			if (fileQuery != null) {
				SQLMapInfo mi = qry.getSQLMapInfo();
				resolvedSt = FileQuery.getResolvedStatement(fileQuery.getStatement(),
						qry.getParameterValuePairs(), univ, jc, qry.getSupportInfo(), mi);
			}
		} else {
			RptPsqlQuery rq = (RptPsqlQuery) subquery.getQuery();
			if (rq != null) {
				// The outer query's parameter values are pushed into the subquery before its
				// statement is resolved, so both use the same values.
				DbTools.updateHT(qry.getParameterValuePairs(), rq.getParameterValuePairs());
				resolvedSt = rq.getResolvedStatement();
			}
		}
		return resolvedSt;
	}

	// -----------> RptPsqlNameFinder implements NameFinder interface
	// ---------------//
	/**
	 * Resolves the name as a formula, parameter or field and fills in the
	 * MappingName structure.
	 * 
	 * @param n
	 *            the MappingName structure to be initialized.
	 * @return whether the name is handled locally
	 */
	public boolean isLocalName(MappingName n) {
		// With the object protocol every name is marked local and every branch returns true;
		// otherwise only formulas can report local handling.
		isMirevoJdbcObjDrv = qry.isMirevoObjProtocal();
		if (isMirevoJdbcObjDrv) {
			n.toLocal = true;
		}
		JetUDatabase db = qry.getUniverse().getDatabase();

		JetUDBTreeNode dbc = qry.getUJDBCConnection();

		if (n instanceof ColumnReference) {
			ColumnReference cr = (ColumnReference) n;

			String colName = SqlTools.removeQuotes(cr.col);

			// is it a formula?
			n.obj = db.getFormulaByResourceName(colName);
			// Formulas and parameters match only unqualified references; a name written as
			// table.column always falls through to field lookup.
			if ((n.obj != null) && (cr.tab == null)) {

				// formula
				cr.type = 1;
				cr.name = colName;

				// The empty string is a placeholder value to be filled in when formulas are
				// evaluated; putting the same formula again just overwrites it.
				qry.getFormulaValuePairs().put(n.obj, ""); // maintain a
															// hashtable of
															// <formula,value>
															// pairs
				qry.getMappingNameFormulaPairs().put(n, n.obj); // maintain a
																// hashtable of
																// <MappingName,
																// formula> pairs

				return qry.getLocalId((JetUFormula) n.obj);

			}

			// is it a parameter?
			JetUParameter param = db.getParameterByResourceName(colName);
			if ((param != null) && (cr.tab == null)) {

				n.obj = param;
				// parameter
				cr.type = 2;
				cr.name = colName;

				// String and date-like parameters get their default value quoted here, so it can
				// be placed straight into SQL.
				cr.paramVal = RptPsqlTools.getDefaultValueOfUParameter(param);
				qry.getParameterValuePairs().put(param, ""); // maintain a
																// hashtable of
																// <parameter,
																// value> pairs
				qry.getParameterObjectPairs().put(n, param); // maintain a
																// hashtable of
																// <MappingName,
																// Parameter>
																// pairs

				if (isMirevoJdbcObjDrv) {
					return true;
				}

				return false;
			}

			// is it a field?
			String tabName = SqlTools.removeQuotes(cr.tab);

			// The table name or view name is not mapping name, should be real
			// name.

			String rtbName = null;
			// A qualifier written in the statement is taken as the real table name, not a mapping
			// name.
			if (cr.tab != null) {
				rtbName = tabName;
				tabName = null;
			}

			JetUTableView jtv = null;
			if (rtbName != null) {
				jtv = db.GetTableOrViewByRealName(dbc.getResourceName(), rtbName);
			} else {
				// An unqualified name that matches a field or query field resource needs no table
				// lookup.
				JetUResourceEntity obj = db.getResourceByName(colName);
				if (obj != null && (obj instanceof JetUField || obj instanceof JetUFldQueryField)) {
					n.obj = obj;
					cr.name = colName;
					if (isMirevoJdbcObjDrv) {
						return true;
					}
					return false;
				}
				// If can not get the table name from name, get it from the
				// first
				// PsqlTable.
				PsqlTable psqlTable = (PsqlTable) qry.getPsqlTablesVector().elementAt(0);
				rtbName = psqlTable.getName();

				jtv = db.GetTableOrViewByRealName(dbc.getResourceName(), rtbName);
			}

			JetUDBTreeNode obj = null;

			// When no table or field matches, the raw column name is kept and n.obj becomes null.
			if (jtv == null) {
				cr.name = colName;
			} else {
				obj = jtv.getFieldByFieldName(colName);
				if (obj != null)
					cr.name = obj.getResourceName();
				else
					cr.name = colName;
			}

			n.obj = obj;
			if (isMirevoJdbcObjDrv) {
				return true;
			}
			return false;
		} else {
			String colName = SqlTools.removeQuotes(n.name);
			n.obj = db.getFormulaByResourceName(colName);
			if (n.obj != null) {
				// formula
				n.type = 1;
				qry.getFormulaValuePairs().put(n.obj, ""); // maintain a
															// hashtable of
															// <formula,value>
															// pairs
				qry.getMappingNameFormulaPairs().put(n, n.obj); // maintain a
																// hashtable of
																// <MappingName,
																// formula> pairs
				return qry.getLocalId((JetUFormula) n.obj);

			} else {
				JetUParameter param = db.getParameterByResourceName(colName);
				if (param != null) {
					// parameter
					n.type = 2;

					n.paramVal = RptPsqlTools.getDefaultValueOfUParameter(param);
					n.obj = param;
					qry.getParameterValuePairs().put(param, ""); // maintain a
																	// hashtable
																	// of
																	// <parameter,
																	// value>
																	// pairs
					qry.getParameterObjectPairs().put(n, param); // maintain a
																	// hashtable
																	// of
																	// <MappingName,
																	// Parameter>
																	// pairs

					if (isMirevoJdbcObjDrv) {
						return true;
					}

					return false;
				} else {
					// is it a field?
					n.obj = db.getResourceByName(colName);

					// A query field based on a formula is always reported as local, whatever the
					// protocol.
					if (n.obj != null) {
						if (n.obj instanceof JetUField || n.obj instanceof JetUFldQueryField) {
							// column
							n.type = 0;
							if (isMirevoJdbcObjDrv) {
								return true;
							}

							return false;
						} else if (n.obj instanceof JetUFmlQueryField) {
							// formula
							n.type = 1;
							return true;
						}
					}
				}
			}
		}
		if (isMirevoJdbcObjDrv) {
			return true;
		}

		return false;
	}

	/**
	 * Builds the quoted, qualified name of a column.
	 * 
	 * @return the field name to use in the statement
	 */
	public String getFieldName(MappingName n) {
		// Without support info, an empty extra name character and a double quote are used.
		String qualChar = "";
		String[] quoteChar = new String[] { "\"" };
		String extKeywords = "";
		JetUJdbcSupportInfo si = qry.getSupportInfo();
		if (si != null) {
			qualChar = si.getExtraNameChar();
			quoteChar[0] = si.getQuoteChar();
			extKeywords = si.getExtraKeywords();
		}

		String name = n.name;

		// Only type 0 names bound to a field object are rewritten; every other name is returned as
		// written.
		switch (n.type) {
		// column
		case 0:
			if (n.obj != null) {

				int qnp = qry.getUJDBCConnection().getQualifiedNamePattern();
				SQLMapInfo sqlMapInfo = qry.getSQLMapInfo();
				if (n.obj instanceof JetUField) {

					JetUField jf = (JetUField) n.obj;
					JetUTableView jtv = jf.getTable();

					if (jtv != null) {
						name = PsqlTable.getQaulifiedName(qnp, jtv.getQualifier(), jtv.getOwner(), jtv.getTableName(),
								jtv.getResourceName(), qualChar, quoteChar[0], extKeywords, sqlMapInfo) + "."
								+ PsqlColumn.getQuotedName(jf.getFldName(), jf.getResourceName(), qualChar, quoteChar[0],
										extKeywords, sqlMapInfo);
					} else
						name = PsqlColumn.getQuotedName(jf.getFldName(), jf.getResourceName(), qualChar, quoteChar[0],
								extKeywords, sqlMapInfo);
				} else if ((n.obj instanceof JetUFldQueryField)) {

					JetUFldQueryField jfq = (JetUFldQueryField) n.obj;
					PsqlSelColumn sc = jfq.getPsqlSelColumn();

					if (sc != null) {
						// A computed query column is replaced by its expression, not by a
						// qualified column name.
						if (sc.isCompCol()) {
							name = sc.getExpressionOfCompCol();
						} else {
							PsqlTable pt = sc.getPsqlTable();
							if (pt != null) {
								name = pt.getQaulifiedNameCorr(qnp, qualChar, quoteChar[0], extKeywords, sqlMapInfo)
										+ "." + sc.getQuotedName(qualChar, quoteChar[0], extKeywords, sqlMapInfo);

							} else {
								// Without a resolved PsqlTable, the name is qualified with the
								// field's table only, using an empty qualifier and owner.
								name = PsqlTable.getQaulifiedName(qnp, "", "",
										jfq.getTable().getTableName(), jfq.getTable().getResourceName(), qualChar,
										quoteChar[0], extKeywords, sqlMapInfo) + "."
										+ PsqlColumn.getQuotedName(jfq.getFldName(), jfq.getResourceName(), qualChar,
												quoteChar[0], extKeywords, sqlMapInfo);
							}
						}
					} else {
						name = PsqlTable.getQaulifiedName(qnp, "", "", jfq.getTable().getTableName(),
								jfq.getTable().getResourceName(), qualChar, quoteChar[0], extKeywords, sqlMapInfo)
								+ "."
								+ PsqlColumn.getQuotedName(jfq.getFldName(), jfq.getResourceName(), qualChar,
										quoteChar[0], extKeywords, sqlMapInfo);
					}

				}
			}
			break;
		}

		return name;
	}

}
