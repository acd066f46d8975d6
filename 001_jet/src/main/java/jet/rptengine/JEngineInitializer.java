/*
 * Walks a report's object tree to collect the query fields it uses, its group and sort parameters,
 * where formulas and summaries are evaluated, and how parameters are routed to subreports, then
 * builds a query engine over those fields and fills in the engine's parameter descriptors.
 * preinitEngine drives this. On its first call it reads report settings, runs prepareMappingFlds
 * and reportValidationCheck. When any field was mapped it runs initUDBEngine, and for a main
 * report it imports parameter values from user classes and loads column-driven value lists.
 * Connection, where-portion, driver and result-set settings are copied into the engine only inside
 * initUDBEngine, so they must be set before preinitEngine. The initParams methods then assign
 * values to paramsBuff entries and fail if any parameter is left without one.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.JResource;
import jet.bean.EngSInfo;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.LoadUserDataSourceException;
import jet.datastream.RecordLocation;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReportLoader;
import jet.report.ChartDefine;
import jet.report.JRObjectTemplate;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemVariable;
import jet.report.SubReportLinks;
import jet.server.api.ServerInfo;
import jet.universe.DataCollection;
import jet.universe.JetUDBField;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.dsdriver.UDSDriverManager;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.ImportParamValues;
import jet.util.TreeIterater;

import timer.Clocker;

public class JEngineInitializer implements EngineInitializer, RecordLocation {
	/**
	 * Copied from the report panel on the first preinitEngine call, together with norRecordTip.
	 */
	public boolean bCompressNoRecord;
	public String norRecordTip;

	protected JetRptReportPanel reportPanel;

	protected JetUUniverse universe;

	protected String uQueryName;
	protected String driverUrl = null;
	protected String whereName = null;
	protected String whereString = null;

	protected DataCollection collection;

	private JetRptSystemVariable sysVariable = new JetRptSystemVariable();

	protected UQueryEngine engine = null;
	private Connection userDbConnection = null; // 用户级数据库连接

	private ResultSet userResultSet = null; // 用户提供的结果集

	private EngSInfo engsinfo = null;

	private boolean fetchSupportInfo = false; // 是否需要根据条件返回某些字段是否支持的信息，默认不要

	protected JRExternalQueryRunner jreqRunner = null;
	protected Vector groupParams;
	protected Vector sortParams;

	/**
	 * Names of query fields the report references, without duplicates; cleared and refilled by
	 * prepareMappingFlds and handed to the engine as its field list.
	 */
	protected Vector mappingFlds = new Vector();

	protected Vector subLink = null;

	/**
	 * Maps a field or formula name to the section it belongs to, or to a Vector of sections once
	 * it is used in more than one; see addFormulaGuiInfo.
	 */
	protected Hashtable formulaToSection = new Hashtable();
	protected boolean bInitialized = false;
	/**
	 * Parameter descriptors taken from the engine after initUDBEngine; null until then, and the
	 * initParams methods require it to be set.
	 */
	protected Hashtable paramsBuff = null;
	protected Hashtable paramDescs = null;// 参数设置
	/**
	 * Copy of paramsBuff made on the first importValues call; parameters that received imported
	 * values are removed from it, so getShowValue queries only the rest, after which it is reset
	 * to null.
	 */
	protected Hashtable paramstemp = null;
	/**
	 * GroupBy values of group panels whose group field is not a universe parameter; refilled by
	 * prepareMappingFlds.
	 */
	private Vector groupNames = new Vector(3);
	protected JavaFormula javaFormula = null;
	protected String strURL = null;
	protected String strUID = null;
	protected String strPSWD = null;
	protected String strJdbcDriver = null;
	/**
	 * Upper-cased main-report column names of every subreport return value node found in the tree.
	 */
	protected Vector subRptReturnValues = new Vector(3);
	boolean singleThread;
	/**
	 * Subreport name to that subreport's available group fields, stored once per name by
	 * prepareMappingFlds.
	 */
	protected Hashtable subRptAvlGrp = new Hashtable();// subReport's
														// availableGroups

	protected Hashtable paramToSubRpt = new Hashtable();
	/**
	 * Subreport name to its paramListAuto flag, read in preinitEngine to decide whether to run
	 * that subreport's import class.
	 */
	protected Hashtable subRptParmLAuto = new Hashtable();// value--JetBoloean
															// pro
	protected Hashtable subRptImpParmVal = new Hashtable();// value--String pro
	/**
	 * Subreport name to a Vector of the main-report columns linked to that subreport's parameters.
	 */
	Hashtable subRptParams = new Hashtable();
	/**
	 * Shown by toString, so trace messages from separate instances can be told apart.
	 */
	int id;

	/**
	 * Creation time, logged by initUDBEngine as the create time.
	 */
	protected long start;
	protected long startRun;

	protected long estart;
	/**
	 * Upper-cased column names of DB fields whose format starts with UTF8.
	 */
	Vector vUTF8Col = new Vector();
	ServerInfo serverInfo;

	/**
	 * Records fldName as a mapping field once and, when parent is a report object template, notes
	 * which section the field belongs to. A summary inside a chart goes to the first header of a
	 * container below the chart's container. A formula goes to the page header for location 1, the
	 * page footer for location 2, and otherwise to its nearest enclosing section. A formula inside
	 * a column, or any other resource type, gets only the mapping entry.
	 */
	private final void addMappingFld(JetObject parent, String queryName, String fldName,
			JetRptSection header, JetRptSection footer) {
		if (!mappingFlds.contains(fldName)) {
			mappingFlds.addElement(fldName);
		}
		if ((parent != null) && (parent instanceof JRObjectTemplate)) {
			JetUResourceEntity userObj = universe.getResourceByName(queryName, fldName);
			JetRptSection sec = null;
			if ((userObj instanceof JetUSummary) && (parent instanceof JetRptChartPlatform)) {
				JetRptSection chartSec = (JetRptSection) parent.getParent();
				JetRptBreakContainer container = (JetRptBreakContainer) chartSec.getParent();
				// When the chart sits in the report panel's section, the walk starts one container
				// further down.
				if (container instanceof JetRptReportPanel) {
					container = container.nextBreakContainer();
				}

				// A by-one-group chart takes the header of the next container; others skip one
				// more. For a chart in the report panel that is two containers down in the first
				// case and three in the second.
				if (((JetRptChartPlatform) parent).isByOneGroup()) {
					container = container.nextBreakContainer();
					sec = (JetRptSection) container.getHeaders().elementAt(0);
				} else {
					container = container.nextBreakContainer();
					container = container.nextBreakContainer();
					sec = (JetRptSection) container.getHeaders().elementAt(0);
				}
				if (sec != null) {
					addFormulaGuiInfo(fldName, sec);
				}
			} else if (userObj instanceof JetUFormula) {
				switch (((JRObjectTemplate) parent).location.intValue()) {
				case 1: // page header
					sec = header;
					break;
				case 2: // page footer
					sec = footer;
					break;
				default:
					// Climbs the parents to the nearest section or column. The loop has no other
					// exit, so the template must have one of them as an ancestor.
					while (true) {
						if ((parent instanceof JetRptSection)
								|| (parent instanceof JetRptColumn)) {
							break;
						}

						parent = (JetObject) parent.getParent();
					}
					if (parent instanceof JetRptColumn) {
						sec = null;
					} else {
						sec = (JetRptSection) parent;
					}
					break;
				}
				if (sec != null) {
					addFormulaGuiInfo(fldName, sec);
				}
			}
		}
	}

	/**
	 * Sets the user name attribute of the system variable.
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		sysVariable.setUserName(userName);
	}

	public Hashtable getParamToSubRpt() {
		return paramToSubRpt;
	}

	/**
	 * Import values from user-defined class.
	 * 
	 * @param sImpParamValCls
	 * @param cols
	 */
	void importValues(String sImpParamValCls, String[] cols)
			throws InvalidParameterException, ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// Nothing to import when no class is named. A named class is loaded by name, must have a
		// public no-argument constructor and must implement ImportParamValues.
		if ((sImpParamValCls == null) || (sImpParamValCls.length() == 0)) {
			return;
		}

		ImportParamValues imp = (ImportParamValues) Class.forName(sImpParamValCls).newInstance();
		// The result maps parameter names to Vectors of values for the columns asked about.
		Hashtable hImpVal = imp.promptValues(cols);

		// Kept across calls, so the main report's import and each subreport's import remove
		// entries from one shared copy until getShowValue clears it.
		if (paramstemp == null) {
			paramstemp = (Hashtable) this.paramsBuff.clone();
		}
		if (hImpVal != null) {

			Enumeration enumImpVal = hImpVal.keys();
			while (enumImpVal.hasMoreElements()) {
				String key = (String) enumImpVal.nextElement();
				Vector vImpParamVal = (Vector) hImpVal.get(key);
				if (vImpParamVal != null) {
					paramstemp.remove(key);
				}
				ParamDesc d = (ParamDesc) this.paramsBuff.get(key);
				boolean blsEmptyVal = vImpParamVal.isEmpty();
				boolean blsColumn = d.isColumn();
				// A column-backed parameter with no imported values keeps whatever list it already
				// had.
				if (blsColumn && blsColumn && blsEmptyVal) {
					continue;
				}
				// State 4 expects a pair: element 0 holds the values and optional element 1 the
				// display values. Labels are used only when the sizes match: values [1,2] with
				// labels [A,B] show A and B, but labels [A] fall back to showing 1 and 2. A wrong
				// element type is logged and skipped.
				if ((d.getBeColumn() == 4) && (!blsEmptyVal)) {
					try {
						Vector valueShow = null;
						Vector value = (Vector) vImpParamVal.elementAt(0);
						if (vImpParamVal.size() > 1) {
							valueShow = (Vector) vImpParamVal.elementAt(1);
						}
						d.setValues(value, null);
						d.setShowValues((valueShow != null)
								&& (value.size() == valueShow.size()) ? valueShow : value);

					} catch (ClassCastException e) {
						JDebug.WARNING(e);
					}
				} else {
					// Otherwise the vector itself is the value list. A parameter in state 1 moves
					// to 3, so setColName, which fills only state 1, will not overwrite the
					// imported values.
					d.setValues(vImpParamVal, null);
					if (d.getBeColumn() == 1) {
						d.setBeColumn(3);
					}
				}
				// Makes the first imported value the default selection.
				if (!blsEmptyVal) {
					d.setDefaultIndex(0);
				}
			}
		}
	}

	public void setID(int newID) {
		id = newID;
	}

	protected void initParamWherePreinit() {
		// Shallow copy: it shares the ParamDesc objects with paramsBuff, so getParamDescs sees the
		// engine's parameters before any initParamsWithDesc call replaces the table.
		this.paramDescs = (Hashtable) this.paramsBuff.clone();

	}

	public String getSqlStatement() {
		return engine.getSqlStatement();
	}

	public void setStart(long _stm) {
		this.estart = _stm;
	}

	public Hashtable getSubRptAvlGrp() {
		return this.subRptAvlGrp;
	}

	public void setWherePortionString(String w) {
		whereString = w;
	}

	public Vector getGroupParams() {
		return groupParams;
	}

	/**
	 * Returns true when the engine reports at least one parameter. Report reading, field
	 * collection and validation run only once per instance, while the engine build and parameter
	 * handling repeat on every call. Any failure, checked or not, is logged and rethrown as
	 * EngingPreinitException, and bInitialized then stays unchanged.
	 */
	public boolean preinitEngine() throws EngingPreinitException {
		long startPre = System.currentTimeMillis();
		Timestamp pre = new Timestamp(startPre);
		JDebug.OUTMSG("Trace info", "", toString() + "@prepare engine at@" + pre, JDebug.DBG_INFO);
		Clocker clocker = new Clocker();
		clocker.reset();
		boolean hasParams = false;
		try {
			if (!bInitialized) {
				bCompressNoRecord = reportPanel.compressIfNoRecord.get();
				norRecordTip = reportPanel.noRecordTip.get();
				uQueryName = reportPanel.getDataSource().uQueryName.get();
				groupParams = new Vector(3);
				sortParams = new Vector(3);
				prepareMappingFlds();
				// Empty vectors become null, which is what createEngine receives when there are no
				// group or sort parameters.
				if (groupParams.size() == 0) {
					groupParams = null;
				}
				if (sortParams.size() == 0) {
					sortParams = null;
				}
				// A formula object that already exists is kept; otherwise it is loaded from the
				// universe.
				if (javaFormula == null) {
					javaFormula = universe.loadJavaFormula();
				}
				javaFormula.REPORT_NAME = reportPanel.getInstName();

				reportValidationCheck();
			}

			// A report that references no query field builds no engine, leaves paramsBuff unset
			// and returns false.
			if (mappingFlds.size() != 0) {

				initUDBEngine();
				paramsBuff = engine.getParamsBuff();
				int countOfParams = paramsBuff.size();

				hasParams = (countOfParams == 0) ? false : true;
				if (hasParams) {
					// Subreport engines skip this block; the main report's engine handles their
					// parameters through paramToSubRpt and subRptParams.
					if (!(this instanceof JSubReportEngine)) {
						// remove subreport's parameters here. For subreport's ,
						// set it's avlcols and pro
						String[] cols = new String[countOfParams];
						String[] avlCols = null;
						int ic = 0;
						Enumeration paramsBffkeys = paramsBuff.keys();
						while (paramsBffkeys.hasMoreElements()) {
							String string = (String) paramsBffkeys.nextElement();
							// Only parameters not routed to a subreport are kept. For parameters
							// A, B and C where B belongs to a subreport, ic ends at 2 and avlCols
							// is [A, C].
							if (paramToSubRpt.get(string) == null) {
								cols[ic++] = string;
							}
						}
						avlCols = new String[ic];
						System.arraycopy(cols, 0, avlCols, 0, ic);

						// cols is cut to the same length, so the import class never sees the null
						// slots left at the end.
						if (ic < countOfParams) {
							cols = new String[ic];
							System.arraycopy(avlCols, 0, cols, 0, ic);
						}

						// The user import class runs only when the report does not build its
						// parameter list automatically.
						if (!reportPanel.paraListAuto.get()) {
							importValues(reportPanel.importParamValues.get(), cols);
						}

						// For each subreport: linked parameters not in state 4 are reset to state
						// 1, values come from the subreport's own import class when its list is
						// not automatic, and parameters still in state 1 take the subreport's
						// available group fields.
						Enumeration subkeys = subRptParams.keys();
						while (subkeys.hasMoreElements()) {
							String key = (String) subkeys.nextElement();
							Vector vAvlCols = (Vector) subRptParams.get(key);
							String[] strCols = new String[vAvlCols.size()];
							int len = strCols.length;
							while ((--len) >= 0) {
								String col = (String) vAvlCols.elementAt(len);
								strCols[len] = col;
								if (paramToSubRpt.get(col) != null) {
									ParamDesc pd = (ParamDesc) paramsBuff.get(col);
									if (pd.getBeColumn() != 4) {
										pd.setBeColumn(1);
									}
								}
							}
							// import values from user-defined class
							JetBoolean bPL = (JetBoolean) subRptParmLAuto.get(key);
							if ((bPL != null) && (!bPL.get())) {
								String[] cps = new String[strCols.length];
								System.arraycopy(strCols, 0, cps, 0, strCols.length);
								importValues((String) subRptImpParmVal.get(key), cps);
							}
							setColName((Vector) subRptAvlGrp.get(key), strCols);
						}
						// Main-report parameters still in state 1 get the available group fields
						// as values; afterwards column-driven parameters in state 4 load their
						// lists from the database.
						setColName(getAvlGroupFields(), avlCols);
						getShowValue();
					}
					initParamWherePreinit();
				}
			}
		} catch (Throwable e) {
			JDebug.WARNING(e);
			throw new EngingPreinitException(e);
		}
		bInitialized = true;
		// A driver given through initDriver applies to one engine build only.
		driverUrl = null;
		clocker.output("Prepare Initializing Engine");
		long endPre = System.currentTimeMillis();
		pre = new Timestamp(endPre);
		String prefix = toString() + '@';
		JDebug.OUTMSG("Trace info", "", prefix + "end preparative engine at@" + pre
				+ "@spend time@" + (endPre - startPre) + "ms", JDebug.DBG_INFO);
		return hasParams;
	}

	// 获得paramstemp 这个hashtable里面的paramDesc对象，如果其beColumn==4，
	// 驱动用户定义的数据库连接，得到paramDesc对象的value及showValue
	void getShowValue() throws SQLException, ClassNotFoundException, InvalidParameterException {
		// Uses paramstemp when an import happened, so parameters that already received imported
		// values are not queried again.
		Enumeration keys = paramstemp == null ? paramsBuff.elements() : paramstemp.elements();
		while (keys.hasMoreElements()) {
			ParamDesc pa = (ParamDesc) keys.nextElement();
			if (pa.getBeColumn() == 4) {
				if (this.collection == null) {
					collection = new DataCollection();
				}
				// The DataCollection is created on first need and then reused. Index 0 of the
				// result holds the values and index 1, when present, the display values.
				Vector[] resultSet = this.collection.getResultSet(universe, pa.getColumn(), pa
						.getColumns(), pa.isDistinct());
				pa.setValues(resultSet[0], null);
				pa.setShowValues(resultSet.length > 1 ? resultSet[1] : resultSet[0]);
				if (!resultSet[0].isEmpty()) {
					pa.setDefaultIndex(0);
				}
			}
		}
		if (paramstemp != null) {
			// Cleared so the next import starts from a fresh copy of paramsBuff.
			paramstemp = null;
		}
	}

	public JetRptSystemVariable getSystemVariable() {
		return this.sysVariable;
	}

	public void setWherePortionName(String wherePortionName) {
		whereName = wherePortionName;
	}

	public void initDriver(String driver) {
		driverUrl = driver;
	}

	public ParamDesc getParameter(String code) {
		if (paramsBuff != null) {
			// The code is upper-cased before lookup. Returns null before an engine has been built,
			// or when no parameter has that name.
			return (ParamDesc) paramsBuff.get(code.toUpperCase());
		}
		return null;
	}

	public Vector getAvlBooleanFields() {
		// BIT-typed entities that the report already uses as mapping fields; see
		// getAvlGroupFields(boolean).
		return getAvlGroupFields(true);
	}

	private void prepareMappingFlds() throws UserException {
		// Visits each report node once, collecting mapping fields, group parameters, group names,
		// subreport routing, return values and UTF8 columns, and rejects fields of the wrong kind
		// with a UserException. Children of a query component are skipped, except sublinks.
		long startPre = System.currentTimeMillis();
		Timestamp pre = new Timestamp(startPre);
		JDebug.OUTMSG("Trace info", toString(), "@prepare mapping fields at@" + pre, JDebug.DBG_INFO);

		TreeIterater treeIter;
		JetObject node;

		groupNames.removeAllElements();
		if (groupParams == null) {
			groupParams = new Vector(3);
		}
		if (sortParams == null) {
			sortParams = new Vector(3);
		}
		mappingFlds.removeAllElements();
		formulaToSection.clear();

		// Requires the page to have at least one header section and one footer section.
		final JetRptSection pageHeader = (JetRptSection) reportPanel.getPage().getHeaders()
				.firstElement();
		final JetRptSection pageFooter = (JetRptSection) reportPanel.getPage().getFooters()
				.firstElement();

		treeIter = new TreeIterater(reportPanel, false);
		Hashtable properties;

		while ((node = (JetObject) treeIter.next()) != null) {
			if ((node.getParent() instanceof JetRptQueryComponent)
					&& (!(node instanceof JetRptSubLink))) {
				treeIter.skipBranch();
				continue;
			}

			properties = node.getProperties();

			if (node instanceof JetRptSubReturnValue) {
				subRptReturnValues.addElement(((JetRptSubReturnValue) node).mainColumn.toString()
						.toUpperCase());
			}

			for (Enumeration propertyNames = properties.keys(); propertyNames.hasMoreElements();) {
				Object name = propertyNames.nextElement();
				JetProperty property = (JetProperty) properties.get(name);

				// On a query component, only properties bound to another object are counted.
				if ((node instanceof JetRptQueryComponent) && (!property.isChangeByOther())) {
					continue;
				}

				// A property driven by another object maps that object's name, upper-cased, and
				// nothing else.
				if (property.isChangeByOther()) {
					addMappingFld(node, uQueryName, ((String) property.getChangeByObject())
							.toUpperCase(), pageHeader, pageFooter);

					continue;
				}

				if (property instanceof JetColumnable) {
					if (property instanceof JetColumnName) {
						String colName = property.toString();

						if ((colName == null) || (colName.length() == 0)) {
							continue;
						}

						JetContainable container = node.getParent();

						// A parameter link inside a subreport records routing. A link with
						// isColumn > 0 maps its column to the first subreport that claims it and
						// stores that subreport's group fields, list mode and import class once
						// per name. Every link adds its main column to the subreport's list.
						if ((node instanceof JetRptParamLink)
								&& (container instanceof JetRptSubReport)) {// define in subreport
							String subRptName = ((JetRptSubReport) container).report.get();
							if (((JetRptParamLink) node).isColumn.get() > 0) {
								if (paramToSubRpt.get(colName) == null) {
									paramToSubRpt.put(colName, subRptName);
								}
								if (subRptAvlGrp.get(subRptName) == null) {
									subRptAvlGrp.put(subRptName,
											((JetRptSubReport) container).vAvlGroupFields.get());
									subRptParmLAuto.put(subRptName,
											((JetRptSubReport) container).paramListAuto);
									subRptImpParmVal.put(subRptName,
											((JetRptSubReport) container).importParamValues.get());
								}
							}
							Vector vAvlCols = (Vector) subRptParams.get(subRptName);
							if (vAvlCols == null) {
								vAvlCols = new Vector();
								subRptParams.put(subRptName, vAvlCols);
							}
							vAvlCols.addElement(((JetRptParamLink) node).mainColumn.get());
						}

						addMappingFld(node, uQueryName, colName, pageHeader, pageFooter);
					} else if (property instanceof JetVector) {
						Vector vector = ((JetVector) property).get();
						for (int j = 0, c = vector.size(); j < c; j++) {
							// Vector entries are added without a parent, so no section is recorded
							// for them.
							addMappingFld(null, uQueryName, vector.elementAt(j).toString()
									.toUpperCase(), null, null);
						}
					}
					else if (property instanceof JetLink) {
						// for sublinks
						if (((JetLink) property).linkReport()) {
							SubReportLinks sreps = ((JetLink) property).getLink();
							if ((sreps != null) && (sreps.links != null)) {
								for (int j = 0; j < sreps.links.size(); j++) {
									JetRptSubLink sl = (JetRptSubLink) sreps.links.elementAt(j);
									addMappingFld(node, uQueryName, sl.mainColumn.get(),
											pageHeader, pageFooter);
								}
								// Seeds the visited list with this report's name, so
								// getSubMappingFlds stops at any cycle leading back here.
								allLinkedRpts = new String(reportPanel.getInstName() + ',');
								Vector v = getSubMappingFlds(sreps.rptName);
								for (int i = 0; i < v.size(); i++) {
									JetRptSubLink sl = (JetRptSubLink) v.elementAt(i);
									addMappingFld(node, uQueryName, sl.mainColumn.get(),
											pageHeader, pageFooter);
								}
								reportPanel.setLinkFlag(true);
							}
						}
						// for other column links
						else {
							String col = ((JetLink) property).getColumnName();
							if (col.length() > 0) {
								addMappingFld(node, uQueryName, col, pageHeader, pageFooter);
							}
						}
					} else if (property instanceof JetChartProperty) {
						ChartDefine cd = (ChartDefine) ((JetChartProperty) property).getObject();
						if ((cd != null) && (cd.x != null)) {
							addMappingFld(node, uQueryName, cd.x, pageHeader, pageFooter);
							addMappingFld(node, uQueryName, cd.y, pageHeader, pageFooter);
							if (cd.b3D) {
								addMappingFld(node, uQueryName, cd.z, pageHeader, pageFooter);
							}
						}
					}
				} else if (property instanceof JetImgProperty) {
					// A path without a colon, such as logo.gif, is loaded relative to the universe
					// path; a path with one gets an empty directory.
					String dsDir = "";
					if (((JetImgProperty) property).get().indexOf(":") == -1) {
						dsDir = reportPanel.getRptDataSource().getUniversePath();
					}
					((JetImgProperty) property).getResource(dsDir);
				}

			}

			if (node instanceof JetRptDBField) {

				String colName = ((JetRptDBField) node).columnName.get();

				JetUDBTreeNode userObject = universe.getResourceByName(uQueryName, colName);

				if (((JetRptDBField) node).format.get().toUpperCase().startsWith("UTF8")) {
					vUTF8Col.addElement(colName.toUpperCase());
				}
				// A DB field must name a query field or formula, not a parameter; a parameter
				// field must not name a formula.
				if (userObject instanceof JetUParameter) {
					String msg = JResource.getMessage("ENG_OBJ_MISMATCH", userObject
							.getResourceName());

					throw new UserException(msg);
				}

			} else if (node instanceof JetRptParameterField) {

				JetUDBTreeNode userObject = universe.getResourceByName(uQueryName,
						((JetRptParameterField) node).param.get());

				if (userObject instanceof JetUFormula) {
					String msg = JResource.getMessage("ENG_OBJ_MISMATCH", userObject
							.getResourceName());

					throw new UserException(msg);
				}
			}
			else if (node instanceof JetRptGroupPanel) {
				JetRptGroupPanel p = (JetRptGroupPanel) node;
				// The report panel is itself a group panel but has no group field. For a real
				// group, a group field that is a universe parameter becomes a group parameter,
				// otherwise its name goes to groupNames.
				if (!(p instanceof JetRptReportPanel)) {
					String gBy = ((JetString) p.nameToProperty("GroupBy")).get();
					JetUResourceEntity jobj = universe.getResourceByName(uQueryName, gBy);

					if ((jobj != null) && (jobj instanceof JetUParameter)) {
						groupParams.addElement(((JetString) p.nameToProperty("GroupBy")).get());
					} else {
						groupNames.addElement(p.groupBy.get());
					}
				}

				Vector groups = ((JetVector) p.nameToProperty("SortBy")).get();

				// In the report panel, sort fields that are parameters become group parameters.
				// Every other sort field, and every sort field of a group, is attached to that
				// panel's first header section.
				if (node instanceof JetRptReportPanel) {
					for (int i = 0, c = groups.size(); i < c; i++) {

						String gBy = groups.elementAt(i).toString().toUpperCase();

						JetUResourceEntity jobj = universe.getResourceByName(uQueryName, gBy);

						if ((jobj != null) && (jobj instanceof JetUParameter)) {
							groupParams.addElement(gBy);
						} else {
							addFormulaGuiInfo(gBy,
									(JetRptSection) p.getHeaders().elementAt(0));
						}
					}
				} else {
					for (int i = 0, c = groups.size(); i < c; i++) {
						addFormulaGuiInfo(groups.elementAt(i).toString().toUpperCase(),
								(JetRptSection) p.getHeaders().elementAt(0));
					}
				}

			}

		}

		long endPre = System.currentTimeMillis();
		pre = new Timestamp(endPre);
		String prefix = toString() + '@';
		JDebug.OUTMSG("Trace info", "", prefix + "end preparative mapping fields at@" + pre
				+ "@spend time@" + (endPre - startPre) + "ms", JDebug.DBG_INFO);
	}

	/**
	 * Read only in initUDBEngine, so it must be set before preinitEngine builds the engine.
	 */
	public void setUserResultSet(ResultSet rs) {
		this.userResultSet = rs;
	}

	/**
	 * Comma-separated names of reports already visited during one sublink walk; seeded again for
	 * each link property in prepareMappingFlds.
	 */
	private String allLinkedRpts;

	// check linked sub report recursively
	private Vector getSubMappingFlds(String rptName) {
		Vector subLinks = new Vector();
		JetRptReportPanel sub;

		// The linked report is loaded from the universe's file path. A load failure, or a report
		// name already in allLinkedRpts, returns an empty list, which ends the recursion.
		try {
			String fn = universe.getFilePath() + rptName;
			ReportLoader loader = new ReportLoader(fn);
			sub = (JetRptReportPanel) loader.loadNoInit();

			if (allLinkedRpts.indexOf(sub.getInstName()) != -1) {
				return subLinks; // avoid loop
			}
			String rn = allLinkedRpts;
			allLinkedRpts = rn + sub.getInstName() + ',';
		} catch (Exception e) {
			return subLinks;
		}
		TreeIterater treeIter;
		JetObject node;
		Hashtable properties;

		treeIter = new TreeIterater(sub, false);
		while ((node = (JetObject) treeIter.next()) != null) {

			if ((node.getParent() instanceof JetRptQueryComponent)
					&& (!(node instanceof JetRptSubLink))) {

				treeIter.skipBranch();
				continue;
			}
			properties = node.getProperties();

			for (Enumeration propertyNames = properties.keys(); propertyNames.hasMoreElements();) {
				Object name = propertyNames.nextElement();
				JetProperty property = (JetProperty) properties.get(name);

				// Links from deeper reports are added first, then this report's own links whose
				// sub column is a universe parameter. For main→A→B, the result of walking A holds
				// B's qualifying links before A's.
				if (property instanceof JetLink) {
					// for sublinks
					if (((JetLink) property).linkReport()) {
						SubReportLinks sreps = ((JetLink) property).getLink();
						if ((sreps != null) && (sreps.links != null)) {
							subLinks.addAll(getSubMappingFlds(sreps.rptName));
							for (int j = 0; j < sreps.links.size(); j++) {
								JetRptSubLink sl = (JetRptSubLink) sreps.links.elementAt(j);

								if (universe.getResourceByName(sl.subColumn.get()) instanceof JetUParameter) {
									subLinks.addElement(sl);
								}
							}
						}
					}
				}
			}
		}
		return subLinks;
	}

	public Vector getSubRptReturnValues() {
		return subRptReturnValues;
	}

	/**
	 * set the values by the code of parameters
	 * 
	 * @param paramsAndValues
	 *            Hashtable, [key:Object],[value:Object]
	 */
	public void initParamsWithString(Hashtable paramsAndValues, Locale locale)
			throws InvalidParameterException {
		Object key;
		Hashtable cpy;
		String value;

		// Returns at once when the engine has no parameters; paramsBuff must already be set by
		// preinitEngine.
		if (paramsBuff.isEmpty()) {
			return;
		}

		// The clone tracks parameters still without a value, and each key found in paramsAndValues
		// is removed from it. With parameters P1 and P2 and only P1 supplied, P2 is left and the
		// call throws after P1 has been set.
		cpy = (Hashtable) paramsBuff.clone();

		if (paramsAndValues != null) {
			for (Enumeration keys = cpy.keys(); keys.hasMoreElements();) {
				key = keys.nextElement();

				value = (String) paramsAndValues.get(key);

				if (value != null) {
					cpy.remove(key);

					ParamDesc p = (ParamDesc) paramsBuff.get(key);

					p.setValue(value, locale);
				}
			}
		}

		if (cpy.size() != 0) {

			String msg = JResource.getMessage("ENG_LOSEPARAM");

			throw new InvalidParameterException(msg);
		}
	}

	public Vector getDrivers(String path) {
		return UDSDriverManager.getDriverStringsByScheme(path);
	}

	/**
	 * set the values by the code of parameters
	 * 
	 * @param paramsAndValues
	 *            Hashtable, [key:Object],[value:Object]
	 */
	public void initParamsWithString(Hashtable paramsAndValues, Locale locale, String encoding)
			throws InvalidParameterException {
		Object key;
		Hashtable cpy;
		String value;

		// Same as the two-argument form, except that each matched descriptor gets the encoding
		// before its value is set.
		if (paramsBuff.isEmpty()) {
			return;
		}

		cpy = (Hashtable) paramsBuff.clone();

		if (paramsAndValues != null) {
			for (Enumeration keys = cpy.keys(); keys.hasMoreElements();) {
				key = keys.nextElement();

				value = (String) paramsAndValues.get(key);

				if (value != null) {
					cpy.remove(key);

					ParamDesc p = (ParamDesc) paramsBuff.get(key);
					p.setEncoding(encoding);
					p.setValue(value, locale);
				}
			}
		}

		if (cpy.size() != 0) {

			String msg = JResource.getMessage("ENG_LOSEPARAM");

			throw new InvalidParameterException(msg);
		}
	}

	public JetRptReportPanel getReportPanel() {
		return reportPanel;
	}

	public void initParamsWithDesc(Hashtable paramsAndValues, Locale locale)
			throws InvalidParameterException {
		Object key;
		Hashtable cpy;
		ParamDesc desc;

		// Like initParamsWithString, but each value is read from the supplied descriptor's value
		// field.
		if (paramsBuff.isEmpty()) {
			return;
		}

		cpy = (Hashtable) paramsBuff.clone();

		if (paramsAndValues != null) {
			for (Enumeration keys = cpy.keys(); keys.hasMoreElements();) {
				key = keys.nextElement();

				desc = (ParamDesc) paramsAndValues.get(key);

				if (desc != null) {
					cpy.remove(key);

					ParamDesc p = (ParamDesc) paramsBuff.get(key);

					p.setValue(desc.value, locale);
				}
			}
			// The supplied table replaces paramDescs even if a missing parameter then makes the
			// call throw.
			this.paramDescs = paramsAndValues;
		}

		if (cpy.size() != 0) {

			String msg = JResource.getMessage("ENG_LOSEPARAM");

			throw new InvalidParameterException(msg);
		}
	}

	/**
	 * set parameter values with paramsAndValues
	 * 
	 * @param paramsAndValues
	 *            Hashtable, [key:Object],[value:Object]
	 * @param locale Locale
	 * @throws InvalidParameterException
	 *             if a parameter gets no value.
	 */
	public void initParamsWithDesc(Hashtable paramsAndValues, Locale locale, String encoding)
			throws InvalidParameterException {
		Object key;
		Hashtable cpy;
		ParamDesc desc;

		// Same as the two-argument form, except that each matched descriptor gets the encoding
		// before its value is set.
		if (paramsBuff.isEmpty()) {
			return;
		}

		cpy = (Hashtable) paramsBuff.clone();

		if (paramsAndValues != null) {
			for (Enumeration keys = cpy.keys(); keys.hasMoreElements();) {
				key = keys.nextElement();

				desc = (ParamDesc) paramsAndValues.get(key);

				if (desc != null) {
					cpy.remove(key);

					ParamDesc p = (ParamDesc) paramsBuff.get(key);
					p.setEncoding(encoding);
					p.setValue(desc.value, locale);
				}
			}
			this.paramDescs = paramsAndValues;
		}
		if (cpy.size() != 0) {
			String msg = JResource.getMessage("ENG_LOSEPARAM");
			throw new InvalidParameterException(msg);
		}
	}

	public Hashtable getSubRptImpParmVal() {
		return this.subRptImpParmVal;
	}

	public String toString() {
		// The id suffix separates engine instances in trace output.
		return super.toString() + '@' + id;
	}

	protected JEngineInitializer() {
		start = System.currentTimeMillis();
	}

	public JEngineInitializer(JetUUniverse universe, JetRptReportPanel panel) {
		this();
		reportPanel = panel;
		this.universe = universe;
	}

	public JEngineInitializer(JetUUniverse universe, JetRptReportPanel panel, boolean singleThread) {
		this(universe, panel);
		this.singleThread = singleThread;
	}

	/**
	 * Creates and initializes the query engine for the report's query.
	 */
	protected void initUDBEngine() throws CannotFindEntity, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery,
			CannotFindQuery, SubLinkError, LoadUserDataSourceException {
		// Builds the engine from the collected mapping fields and group parameters, then applies
		// overrides in a fixed order: result set, support-info flag, a ready Connection, then the
		// connection strings if any of them is set.
		Timestamp pre = new Timestamp(start);
		String prefix = toString() + '@';
		JDebug.OUTMSG("Trace info", "", prefix + "create at@" + pre, JDebug.DBG_INFO);
		long startPre = System.currentTimeMillis();
		pre = new Timestamp(startPre);
		JDebug.OUTMSG("Trace info", "", prefix + "initiate database engine at@" + pre, JDebug.DBG_INFO);

		engine = UQueryEngine.createEngine(universe, uQueryName, mappingFlds, groupParams,
				subLink, false);
		if (userResultSet != null) {
			engine.setUserResultSet(userResultSet);
		}
		engine.setFetchSupportInfo(fetchSupportInfo);
		if (userDbConnection != null) {
			engine.setConnection(userDbConnection);
		}
		// When both a Connection and connection strings are given, the strings are passed to the
		// engine after the Connection.
		if ((strURL != null) || (strUID != null) || (strPSWD != null) || (strJdbcDriver != null)) {
			engine.setConnection(strURL, strUID, strPSWD, strJdbcDriver);
		}
		// A named where portion takes precedence over a where string; only one is passed.
		if (whereName != null) {
			engine.setWherePortionName(whereName);
		} else if (whereString != null) {
			engine.setWherePortionString(whereString);
		}

		// A driver set by initDriver replaces the report's own data driver for this build.
		if (driverUrl == null) {
			engine.setDSDriver(reportPanel.dataDriver.get());
		} else {
			engine.setDSDriver(driverUrl);
		}
		engsinfo = new EngSInfo(this.userDbConnection, serverInfo, whereString, whereName, strURL,
				strUID, strPSWD, strJdbcDriver);
		// A UUDS engine also receives the connection and server details as an EngSInfo before
		// initialize runs.
		if (engine instanceof UUDSEngine) {
			((UUDSEngine) engine).setInstance(engsinfo);
		}
		engine.initialize();
		// The external runner is attached after initialize; setExternalQueryRunner also attaches
		// it to an engine that already exists.
		if (jreqRunner != null) {
			engine.setExternalQueryRunner(jreqRunner);
		}
		long endPre = System.currentTimeMillis();
		pre = new Timestamp(endPre);
		prefix = toString() + '@';
		JDebug.OUTMSG("Trace info", "", prefix + "end initiating database engine at@" + pre
				+ "@spend time@" + (endPre - startPre) + "ms", JDebug.DBG_INFO);
	}

	/**
	 * 是否需要根据条件返回某些字段是否支持的信息，默认不要
	 */
	public void setFetchSupportInfo(boolean b) {
		fetchSupportInfo = b;
	}

	/**
	 * 取得是否需要根据条件返回某些字段是否支持的信息，默认不要
	 */
	public boolean getFetchSupportInfo() {
		return fetchSupportInfo;
	}

	/*
	 * Returns all available group fields in the report.
	 */
	public Vector getAvlGroupFields() {
		return getAvlGroupFields(false);
	}

	/*
	 * Returns available group fields in the report.
	 */
	public Vector getAvlGroupFields(boolean bls) {
		JetUResourceEntity userObject;
		Vector resvdCols = new Vector();
		Vector allUserObjs = universe.getAvailableResourceEntitys(uQueryName);
		int c = allUserObjs.size();
		for (int i = 0; i < c; i++) {
			userObject = (JetUResourceEntity) allUserObjs.elementAt(i);
			// With bls true, only BIT-typed entities already used as mapping fields pass. Of those
			// that pass, DB fields, formula query fields and summarizable formulas are returned by
			// name, and any other entity is dropped.
			if (bls && !((userObject.getColDesc().getSqlType() == Types.BIT)
					&& mappingFlds.contains(userObject.getResourceName().toUpperCase()))) {
				continue;
			}
			if (userObject instanceof JetUDBField) {
				resvdCols.addElement(userObject.getResourceName());
			} else if (userObject instanceof JetUFmlQueryField) {
				resvdCols.addElement(userObject.getResourceName());
			} else if ((userObject instanceof JetUFormula)
					&& ((JetUFormula) userObject).canSummary()) {
				resvdCols.addElement(userObject.getResourceName());
			}
		}
		return resvdCols;
	}

	public void setServerInfo(ServerInfo info) {
		serverInfo = info;
	}

	public Hashtable getParamDescs() {
		// The preinit copy of paramsBuff, or the table last given to initParamsWithDesc; null when
		// the engine reported no parameters.
		return this.paramDescs;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	private final void addFormulaGuiInfo(String formulaName, JetRptSection section) {
		// The first section is stored directly. A second section for the same name turns the value
		// into a Vector holding both, and later sections are appended. Duplicates are kept, so
		// adding S1 twice gives [S1, S1].
		Object value = formulaToSection.get(formulaName);

		if (value == null) {
			formulaToSection.put(formulaName, section);
		} else {
			Vector vector = null;

			if (!(value instanceof Vector)) {
				vector = new Vector();
				formulaToSection.put(formulaName, vector);

				vector.addElement(value);
			} else {
				vector = (Vector) value;
			}

			vector.addElement(section);
		}
	}

	public void setExternalQueryRunner(JRExternalQueryRunner jreqr) {
		this.jreqRunner = jreqr;
		if (engine != null) {
			engine.setExternalQueryRunner(jreqr);
		}
	}

	public JRExternalQueryRunner getExternalQueryRunner() {
		return jreqRunner;
	}

	public void setConnection(String url, String uid, String pswd, String driver) {
		// Stored only; the values reach the engine in initUDBEngine when at least one of the four
		// is non-null.
		strURL = url;
		strUID = uid;
		strPSWD = pswd;
		strJdbcDriver = driver;
	}

	public void setConnection(Connection conn) {
		userDbConnection = conn;
	}

	public Connection getConnection() {
		return userDbConnection;
	}

	/**
	 * To check if the resources, which will summay, exist in universe. On the
	 * other hand, to check if the mapping flds exist in universe
	 */
	private void reportValidationCheck() throws CannotFindQuery, InvalidEntityException,
			MappingFldInvalidToQuery {

		// A missing or empty query name fails before the mapping fields are checked against the
		// query.
		if ((uQueryName == null) || (uQueryName.equals(""))) {
			throw new CannotFindQuery("");
		}

		universe.checkIfMappingFldsValidToQuery(uQueryName, mappingFlds);
	}

	/**
	 * to get the Parameters of database
	 */
	public Hashtable getParameters() {
		return paramsBuff;
	}

	/**
	 * Set availableColumns into the Parameter List
	 * 
	 * @param v
	 *            Vector
	 */
	void setColName(Vector v, String[] allParams) {
		// A null vector changes nothing. Otherwise only parameters in state 1 take the vector as
		// their value list and move to state 2, so imported (3) and column-driven (4) lists are
		// kept. Every name must be a key of paramsBuff, and a rejected value list is logged.
		if (v != null) {
			int len = allParams.length;
			while ((--len) >= 0)
			{
				String sp = allParams[len];
				ParamDesc pd = (ParamDesc) paramsBuff.get(sp);
				if (pd.getBeColumn() == 1) {
					try {
						pd.setValues(v, null);
						pd.setBeColumn(2);
					} catch (InvalidParameterException e) {
						JDebug.WARNING(e);
					}
				}
			}
		}
	}

}
