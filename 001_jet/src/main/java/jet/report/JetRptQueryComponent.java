/*
 * Turns a report data object's layout into query metadata. prepareResources collects every field
 * the object's subtree references, builds a query engine over the data source's universe, and
 * writes the resulting SQL text, column descriptions, formula-to-section placements, sort keys and
 * group order back into persisted properties. The working collections (mappingFlds, sort vectors,
 * formulaToSection, paramsBuff) are reset by clearAll and then filled in a fixed order: field
 * collection, validation, engine creation and start, sort setup, then column descriptions. The
 * data source is placed as child 0 and read back from there, and parameter and sublink children
 * are inserted at index 1 behind it. When loading sets needPrepare, afterInit runs the preparation
 * once loading is done.
 */
package jet.report;

import guitools.toolkit.JDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetColumnable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UFileQueryEngine;
import jet.universe.engine.UPsqlQueryEngine;
import jet.universe.engine.UQueryEngine;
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
import jet.util.DbValueComparer;
import jet.util.TreeIterater;

public abstract class JetRptQueryComponent extends JetRptDataContainer {
	public JetBoolean suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
	public JetNumber recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
	public JetNumber maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);

	public JetString queryName=new JetString(this, "QueryName");
	public JetString report=new JetString(this, "Report");

	public JetVector sortBy =new JetColumnVector(this,"SortBy");
	public JetVector sortOrder =new JetVector(this,"SortOrder");

	public JetString sqlStatement=new JetString(this, "SQLStatement");
	/**
	 * The six fld* vectors are parallel: entry i of each holds the name, SQL type, precision,
	 * scale, nullability and flag of the engine's column i, with the numbers stored as decimal
	 * strings.
	 */
	public JetVector fldColNames =new JetVector(this,"FldColNames");
	public JetVector fldSqlTypes =new JetVector(this,"FldSqlTypes");
	public JetVector fldPrecisions =new JetVector(this,"FldPrecisions");
	public JetVector fldScales =new JetVector(this,"FldScales");
	public JetVector fldNullables =new JetVector(this,"FldNullables");
	public JetVector fldFlags =new JetVector(this,"FldFlags");
	/**
	 * Filled from the engine's database-field back index, one decimal string per int.
	 */
	public JetVector fieldsBackIndex =new JetVector(this,"FieldsBackIndex");
	/**
	 * The six fml* vectors use the same parallel layout, for formula columns.
	 */
	public JetVector fmlColNames =new JetVector(this,"FmlColNames");
	public JetVector fmlSqlTypes =new JetVector(this,"FmlSqlTypes");
	public JetVector fmlPrecisions =new JetVector(this,"FmlPrecisions");
	public JetVector fmlScales =new JetVector(this,"FmlScales");
	public JetVector fmlNullables =new JetVector(this,"FmlNullables");
	public JetVector fmlFlags =new JetVector(this,"FmlFlags");
	/**
	 * f2sFmlNames and f2sSecNames are parallel, so a formula placed in three sections yields three
	 * pairs with the same formula name.
	 */
	public JetVector f2sFmlNames =new JetVector(this,"F2SFmlNames");	// formula->section
	public JetVector f2sSecNames =new JetVector(this,"F2SSecNames");	// formula->section
	/**
	 * Number of group-by fields that were moved to the front of the server-side ORDER BY.
	 */
	public JetNumber sortBySvr =new JetNumber(this,"SortBySvr");
	/**
	 * Group levels in tree order: "REPORT" for each query component met, then each group panel's
	 * group-by field.
	 */
	public JetVector groupOrder =new JetVector(this,"GroupOrder");

	protected JetRptDataSource dataSource;
	protected JetUUniverse universe;
	protected String strQueryName;
	protected String strSqlStmt;
	protected UQueryEngine engine;

	private JetRptSystemVariable sysVariable=new JetRptSystemVariable();
	private Vector mappingFlds;
	private Vector groupParams;
	private Vector rptSubLinks;
	private Vector rptParamLinks;
	private Vector vSortBy;
	private Vector vSortOrder;
	private Vector vGroupOrder;
	/**
	 * Maps a formula name to its owning section, or to a Vector of sections once a second owner is
	 * seen.
	 */
	private Hashtable formulaToSection;
	private Hashtable paramsBuff;

	private boolean fetchSupportInfo=false;
	/**
	 * Set while loading so that afterInit runs prepareResources once the object tree is complete.
	 */
	private boolean needPrepare=false;

	/*
	 * Add a mapping field
	 */
	private final void addMappingFld(JetObject obj, String queryName, String fieldName) {
		// a mapping field may be referenced more than once, keep it only once
		if(!mappingFlds.contains(fieldName)) {
			mappingFlds.addElement(fieldName);
		}

		if(obj!=null && obj instanceof JRObjectTemplate ) {
			if(universe.getResourceByName(queryName, fieldName) instanceof JetUFormula ) {
				// find the owning section, formula level is broken by section
				while(obj!=null && (obj instanceof JetRptSection)==false) {
					obj=(JetObject)obj.getParent();
				}

				JetRptSection section=(JetRptSection)obj;
				if(section!=null) {
					addFormulaGuiInfo(fieldName,section);
				}
			}
		}
		return ;
	}

	// set the RptDataSource, the first DataSource
	public void setDataSource(JetRptDataSource ds) {
		// Replaces any data source already at index 0 instead of adding a second one.
		JetRptDataSource current=getDataSource();
		if(current!=null) remove(current);
		add(ds,0);
	}

	public JetRptDataSource getDataSource() {
		// Only child 0 counts, so a data source at any other index is not found.
		if(getChildren().size()<1 || !(getChildren().elementAt(0) instanceof JetRptDataSource))
			return null;
		return (JetRptDataSource)getChildren().elementAt(0);
	}

	// set the query sql statement
	public void setSqlStatement(String sql) {
		sqlStatement.set(sql);
	}

	// loading has done
	public void afterInit() {
		super.afterInit();
		// The flag is cleared after one run, so a later afterInit call does not prepare again.
		if(needPrepare) {
			prepareResources();
			needPrepare=false;
		}
	}

	protected void initUQueryEngine() throws CannotFindEntity,
	CannotFindFrmlRefFld,
	FormulaHasGrammarError,
	CannotUseGlobalVarInFrmlWhere,
	FormulaRingException,
	ParseFormulaFailedException,
	QueryWhereFormulaGrammarError,
	FldNotFoundInQuery,
	CannotFindQuery,
	SubLinkError,
	LoadUserDataSourceException {
		// Uses the collections filled by prepareMappingFlds and the universe and strQueryName set
		// in prepareResources, so call it only after those steps; the support-info flag must reach
		// the engine before initialize.
		engine= UQueryEngine.createEngine(universe,strQueryName,mappingFlds,groupParams,null,rptSubLinks,false);
		engine.setFetchSupportInfo(fetchSupportInfo);
		engine.initialize();
	}

	//-- Constructor for Reflection
	public JetRptQueryComponent() {
		// Puts the paging properties in a DataBuffer group at the top of the property list, and
		// below locks them against being bound to other objects' values.
		addPropertyGroupAt("DataBuffer", 0);
		addPropertyToGroup("RecordsPerPage", "DataBuffer");
		addPropertyToGroup("MaxPageNumber", "DataBuffer");
		this.width.setUnitValue(JRObjectTemplate.convertSize(600));
		this.height.setUnitValue(JRObjectTemplate.convertSize(80));
		this.removePropertyFromGroup("Others","ChildStyle");
		this.addPropertyToGroup("SuppressEmpty","Others");
		suppressed.setTransient(false);

		recordsPerPage.setCanChangeByOthers(false);
		maxPageNumber.setCanChangeByOthers(false);
	}

	//-- Usual using constructor
	public JetRptQueryComponent(String queryName, Vector vchSubLink, Vector vchRptSubLink) {
		this();
		this.queryName.set(queryName);
		setSubLinks(vchSubLink,vchRptSubLink);
	}

	/**
	 * Throws NullPointerException when child 0 is not a data source.
	 */
	public boolean isBundled() {return getDataSource().isBundled();}

	public String getInstancePrefix() {
		return "DataObject";
	}

	public void setFetchSupportInfo(boolean b) {
		fetchSupportInfo=b;
	}

	/**
	 * True only for formulas flagged as system-variable or next/previous-record formulas; any
	 * other resource, or an unknown name, gives false.
	 */
	private boolean isPageLevelFormula(String strFmlName) {
		JetUResourceEntity res=universe.getResourceByName(strQueryName,strFmlName);
		if(res instanceof JetUFormula) {
			if(((JetUFormula)res).formulainfo.isSysVar() || ((JetUFormula)res).formulainfo.isNextPrev())
				return true;
		}
		return false;
	}

	/**
	 * Builds the server sort and the group order from the subtree. Sort keys of a query component
	 * are appended when they name a database field and the engine supports ORDER BY, with
	 * ASCENDING mapped to ASC and any other direction to DESC. Group-by fields are then moved to
	 * the front, one position per nesting level, until the first group that cannot be sorted on
	 * the server locks further moves. Example: with [X] collected, groups A ascending, B original
	 * and C descending give vSortBy [A, X] and sortBySvr 1; B locks, so C is only recorded in
	 * vGroupOrder.
	 */
	private void prepareSortInfo() {
		int iGroupDir_pos=-1;
		boolean bGroupDir_lock=false;
		sortBySvr.set(0);

		TreeIterater treeIter=new TreeIterater(this,false);
		JetObject child;
		while((child=(JetObject)treeIter.next())!=null) {
			if(child instanceof JetRptQueryComponent) {
				Vector vSortBy=((JetRptQueryComponent)child).sortBy.get();
				Vector vSortOrder=((JetRptQueryComponent)child).sortOrder.get();
				for(int i=0;i<vSortBy.size();++i) {
					// Sort keys are upper-cased before lookup; group-by fields below are used as
					// stored.
					String fld=((String)vSortBy.elementAt(i)).toUpperCase();
					String dir=(String)vSortOrder.elementAt(i);

					// only database fields are pushed down to ORDER BY
					JetUResourceEntity res=universe.getResourceByName(strQueryName,fld);
					if(res!=null && res instanceof JetUDBField && engine.supportOrderBy()) {
						this.vSortBy.add(fld);
						if(dir.equals("ASCENDING")) this.vSortOrder.addElement("ASC");
						else                        this.vSortOrder.addElement("DESC");
					}
				}
				vGroupOrder.addElement("REPORT");
			}
			else if(child instanceof JetRptGroupPanel) {
				String fld_alias;
				String DDD;
				JetRptGroupPanel parent=(JetRptGroupPanel)child;
				fld_alias=parent.groupBy.get();
				DDD=parent.groupOrder.get();

				if(bGroupDir_lock==false) {
					JetUResourceEntity res=universe.getResourceByName(strQueryName,fld_alias);
					if(res!=null && res instanceof JetUDBField && engine.supportOrderBy() ) {
						int specFunc=parent.specFunc.get();
						if(specFunc!=-1) {
							// A special function, named specified groups or original order cannot
							// be expressed as a plain ORDER BY, so this group and every later one
							// stay client-side.
							bGroupDir_lock = true;
						}
						else if(parent.specNames.get()!=null && parent.specNames.get().size()!=0) {
							bGroupDir_lock = true;
						}
						else if(DDD.equals("ORIGINAL")) {
							bGroupDir_lock = true;
						}
						else {
							// Drops an earlier copy of the field so it appears once, at its group
							// position; iGroupDir_pos starts at -1, so the first pushed group goes
							// to index 0.
							int i = vSortBy.indexOf(fld_alias);
							if(i!=-1) {
								vSortBy.removeElementAt(i);
								vSortOrder.removeElementAt(i);
							}
							vSortBy.insertElementAt(fld_alias,++iGroupDir_pos);
							if(DDD.equals("ASCENDING")) this.vSortOrder.insertElementAt("ASC",iGroupDir_pos);
							else if(DDD.equals("DESCENDING")) this.vSortOrder.insertElementAt("DESC",iGroupDir_pos);
							sortBySvr.set(sortBySvr.get()+1);
						}
					}
					else bGroupDir_lock = true;
				}

				// Every group is recorded here, locked or not, so the group order handed to
				// groupOrder and checkDAG lists all levels.
				vGroupOrder.addElement(fld_alias);
			}
			else if(child instanceof JetRptSection) {
				// The contents of sections are not searched for further sorts or groups.
				treeIter.skipBranch();
			}
		}
		groupOrder.set(vGroupOrder);
		return ;
	}

	private void setRptParamLinksByNames(Enumeration keys) {
		Vector vchChild=getChildren();
		// Walks backward so that removing a child does not shift the ones still to be checked.
		for(int i=vchChild.size()-1;i>=0;--i) {
			if(vchChild.elementAt(i) instanceof JetRptParamLink) {
				this.remove(((JetRptParamLink)vchChild.elementAt(i)));
			}
		}
		for(;keys.hasMoreElements();) {
			String s=(String)keys.nextElement();
			// Each parameter is linked to a report parameter of the same name using the first
			// comparison operator; inserting at 1 keeps it behind the data source and reverses the
			// key order.
			JetRptParamLink par=new JetRptParamLink(s,DbValueComparer.strOper[0],s);
			add(par,1);
		}
	}

	private void clearColDescs(JetVector colNames, JetVector sqlTypes, JetVector precisions, JetVector scales, JetVector nullables, JetVector flags) {
		// A null or empty name vector is taken to mean all six are empty, since they are only
		// filled together.
		if (colNames == null || colNames.get().size() == 0) {
			return;
		}
		colNames.clear();
		sqlTypes.clear();
		precisions.clear();
		scales.clear();
		nullables.clear();
		flags.clear();
	}

	private final void addFormulaGuiInfo(String strFmlName,JetRptSection owner) {
		Vector vSections;
		Object section=formulaToSection.get(strFmlName);

		// The first owner is stored directly; a second owner promotes the entry to a Vector
		// holding both.
		if(section==null) {
			formulaToSection.put(strFmlName,owner);
			return ;
		}
		if(section instanceof Vector==false) {
			vSections=new Vector();
			formulaToSection.put(strFmlName,vSections);
			vSections.addElement(section);
		}
		else vSections=(Vector)section;

		vSections.addElement(owner);
		return ;
	}

	public void setSubLinks(Vector vchSubLink,Vector vchRptSubLink) {
		Vector vchChild=getChildren();
		// Removes children backward for the same index-shift reason as setRptParamLinksByNames;
		// null arguments just leave no sublinks.
		for(int i=vchChild.size()-1;i>=0;--i) {
			if(vchChild.elementAt(i) instanceof JetRptSubLink) {
				this.remove((JetObject)vchChild.elementAt(i));
			}
		}
		if(vchSubLink!=null) {
			// Elements must be JetRptSubLink, or the cast throws ClassCastException.
			for(int i=0;i<vchSubLink.size();++i) add((JetRptSubLink)vchSubLink.elementAt(i),1);
		}
		if(vchRptSubLink!=null) {
			for(int i=0;i<vchRptSubLink.size();++i) add((JetRptSubLink)vchRptSubLink.elementAt(i),1);
		}
		return ;
	}
	
	public boolean getNeedPrepare() {
		return needPrepare;
	}

	public void setNeedPrepare(boolean b) {
		this.needPrepare=b;
	}

	public String getPrefix() {
		return JResource.getLabel("DataObject");
	}

	private void setColDescs(Vector vec, JetVector colNames, JetVector sqlTypes, JetVector precisions, JetVector scales, JetVector nullables, JetVector flags) {
		clearColDescs(colNames, sqlTypes, precisions, scales, nullables, flags);
		appendColDescs(vec, colNames, sqlTypes, precisions, scales, nullables,
				flags);
	}
	
	public boolean prepareResources() {
		boolean rt=false;
		// Resets all outputs and working collections first, so a repeated call starts from
		// scratch.
		clearAll();
		try {
			// Needs a data source at child 0; otherwise the NullPointerException is caught below
			// and only logged.
			dataSource=getDataSource();
			universe=dataSource.getUniverse();
			strQueryName=dataSource.uQueryName.get();

			prepareMappingFlds();

			// No mapping field exists
			if (mappingFlds.size() <= 0) {
				// Returns false without creating an engine when the subtree references no field.
				return false;
			}

			reportValidationCheck();

			if(mappingFlds.size()!=0) {
				initUQueryEngine();
	
				paramsBuff=engine.getParamsBuff();
				setRptParamLinksByNames(paramsBuff.keys());
				engine.initParameters();
	
				// invoke engine start
				engine.start();
	
				// prepare sort order, then get SQLStatement
				prepareSortInfo();
				if(vSortBy!=null && vSortBy.size()!=0) {
					engine.setOrderBy(vSortBy,vSortOrder);
				}
				// Only these two engine types refresh strSqlStmt; for other engines the field
				// keeps whatever value it already had.
				if(engine instanceof UPsqlQueryEngine || engine instanceof UFileQueryEngine) {
					strSqlStmt = engine.getRawSqlStatement();
				}
				setSqlStatement(strSqlStmt);
	
				if(formulaToSection!=null && formulaToSection.size()!=0) {
					// Lets the engine check formula dependencies against sections, group order and
					// parameters; its returned map is flattened into the f2s pair vectors, one
					// pair per formula and section.
					engine.checkDAG(null,formulaToSection,vGroupOrder,paramsBuff);
					Hashtable ht=engine.getFormulaToSection();
					Enumeration e1=ht.keys();
					while(e1.hasMoreElements()) {
						String formulaName=(String)e1.nextElement();
						if(ht.get(formulaName) instanceof Vector) {
							Enumeration e2=((Vector)ht.get(formulaName)).elements();
							while(e2.hasMoreElements()) {
								f2sFmlNames.add(formulaName);
								f2sSecNames.add(((JetRptSection)e2.nextElement()).getInstName());
							}
						}
						else {
							f2sFmlNames.add(formulaName);
							f2sSecNames.add(((JetRptSection)ht.get(formulaName)).getInstName());
						}
					}
				}
	
				setColDescs(engine.getColumnMap(),fldColNames,fldSqlTypes,fldPrecisions,fldScales,fldNullables,
						fldFlags);
				setColDescs(engine.getFmlsColDescs(),fmlColNames,fmlSqlTypes,fmlPrecisions,fmlScales,fmlNullables,
						fmlFlags);
				setFieldsBackIndex(engine.getDbFldsBackIndex());
			}
		} catch(Throwable ex) {JDebug.WARNING(ex);}
		return rt;
	}

	private void reportValidationCheck() throws CannotFindQuery,
	InvalidEntityException,
	MappingFldInvalidToQuery {
		// An empty or null query name is reported as CannotFindQuery; field validation is
		// delegated to the universe.
		if (strQueryName == null || strQueryName.equals("")) {
			throw new CannotFindQuery("");
		}
		universe.checkIfMappingFldsValidToQuery(strQueryName,mappingFlds);
	}

	private void appendColDescs(Vector vec, JetVector colNames, JetVector sqlTypes, JetVector precisions, JetVector scales, JetVector nullables, JetVector flags) {
		DbColDesc desc=null;
		// Adds one entry to each of the six vectors per descriptor, keeping them index-aligned.
		for (int i = 0; i < vec.size(); i++) {
			desc=(DbColDesc) vec.elementAt(i);
			colNames.add(desc.getColName());
			sqlTypes.add(Integer.toString(desc.getSqlType()));
			precisions.add(Integer.toString(desc.getPrecision()));
			scales.add(Integer.toString(desc.getScale()));
			nullables.add(Integer.toString(desc.getNullable()));
			flags.add(Integer.toString(desc.getFlag()));
		}
	}

	private void setFieldsBackIndex(int[] vec) {
		// Appends only; clearAll has emptied fieldsBackIndex beforehand.
		for(int i=0;i<vec.length;++i) {
			fieldsBackIndex.add(Integer.toString(vec[i]));
		}
	}

	private void clearAll() {
		sqlStatement.set("");
		fldColNames.clear();
		fldSqlTypes.clear();
		fldPrecisions.clear();
		fldScales.clear();
		fldNullables.clear();
		fldFlags.clear();
		fieldsBackIndex.clear();
		fmlColNames.clear();
		fmlSqlTypes.clear();
		fmlPrecisions.clear();
		fmlScales.clear();
		fmlNullables.clear();
		fmlFlags.clear();
		f2sFmlNames.clear();
		f2sSecNames.clear();
		// Fresh working collections; addMappingFld, addFormulaGuiInfo and prepareSortInfo depend
		// on these being non-null.
		mappingFlds = new Vector(10);
		groupParams = new Vector(3);
		rptParamLinks = new Vector(3);
		rptSubLinks = new Vector(3);
		vSortBy = new Vector(3);
		vSortOrder=new Vector(3);
		vGroupOrder=new Vector(3);
		formulaToSection=new Hashtable(10);
		paramsBuff=new Hashtable(3);
	}

	public String getInstName() {
		String rs=oriInstName();
		if(rs==null) {
			// Lazily names an unnamed instance with the prefix plus the current time in
			// milliseconds, and stores it so later calls return the same name.
			rs=getInstancePrefix()+System.currentTimeMillis();
			setInstName(rs);
		}
		return rs;
	}
	
	/*
	 * Add all mapping fields in report
	 */
	private void prepareMappingFlds() {
		// strQueryName must already be set, because addMappingFld looks formula names up by it.
		TreeIterater timeIter=new TreeIterater(this,false,false);
		JetObject obj;

		while ((obj = (JetObject) timeIter.next()) != null) {
			if(obj instanceof JetRptParamLink) {
				rptParamLinks.addElement((JetRptParamLink)obj);
			}
			else if((obj instanceof JetRptSubReturnValue)!=false || (obj instanceof JetRptSubLink)==false) {
				Hashtable ht=obj.getProperties();
				Enumeration e=ht.keys();
				while(e.hasMoreElements()) {
					JetProperty property = (JetProperty) ht.get(e.nextElement());
					// A property bound to another object contributes the bound name, upper-cased.
					if (property.isChangeByOther()) {
						addMappingFld(obj,strQueryName,((String)property.getChangeByObject()).toUpperCase());
					}
					else if(property instanceof JetColumnable) {
						if(property instanceof JetColumnName) {
							String name;
							// A single column name is added as written, and only when non-empty.
							if((name=property.toString())!=null && name.length()!=0) {
								addMappingFld(obj,strQueryName,name);
							}
						}
						else if(property instanceof JetVector){
							// column names & formulas in the vector
							Vector vchColumns=((JetVector)property).get();
							for(int i=0;i<vchColumns.size();++i) {
								// Passes null as the object, so these entries never get a section.
								addMappingFld(null,strQueryName,vchColumns.elementAt(i).toString().toUpperCase());
							}
						}
					}
				}
			}
			else rptSubLinks.addElement((JetRptSubLink)obj);
		}
	}

}
