package jet.universe;

import guitools.GuiUtil;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;
import toolkit.db.DataSourceInfo;
import toolkit.db.EnhancedDataSourceInfo;

/**
 * A user data source node: holds the class name, parameter string, metadata flag and row/duration
 * limits, and owns its fields as JetUUDSField children.
 */
public class JetUUserDataSource extends JetUResourceContainer implements
	JetUQueriable {

    public JetUUserDataSource() {
    }

    private JetUUserDataSource(String modelNodeID, String desc) {
	super(modelNodeID, desc);
    }

    public JetUUserDataSource(DataSourceInfo tableInfo) {
	super(tableInfo.getDSName(), tableInfo.getDescription());
	className.set(tableInfo.getClassName());
	parameter.set(tableInfo.getParameter());
	// Kept only until InitAfterCreate builds the field children from it; that method then clears
	// it.
	UDSInfo = tableInfo;
	setSpecifyMetaData(tableInfo.isSpecifyMetaData());
    }

    public JetUUserDataSource(EnhancedDataSourceInfo enhancedUDSInfo) {
	super(enhancedUDSInfo.getDSName(), enhancedUDSInfo.getDescription());
	className.set(enhancedUDSInfo.getClassName());
	parameter.set(enhancedUDSInfo.getParameter());
	UDSInfo = enhancedUDSInfo;
    }

    public int getMaxRows() {
	return maxRows.get();
    }

    public void setMaxRows(int maxRows) {
	this.maxRows.set(maxRows);
    }

    /**
         * Read databas structure info from UDSInfo and save it in UniverseStudio
         * resouce tree.
         */
    public void InitAfterCreate() {
	// The base initialization runs before any field is added, so fields join an already
	// initialized container.
	super.InitAfterCreate();

	// Built without a DataSourceInfo (default constructor, clone), so there are no columns to
	// create here.
	if (UDSInfo == null)
	    return;

	// create children nodes for database node
	Vector vColumns = UDSInfo.getColumns();
	int size = vColumns.size();

	// retrieve the information about the hierarchical
	// columns. If the DS is not an EnhancedDS, the info_tree is null.
	ColumnInfoTree info_tree = null;
	if (UDSInfo instanceof EnhancedDataSourceInfo) {
	    info_tree = ((EnhancedDataSourceInfo)UDSInfo).getColumnInfoTree();
	}

	// A hierarchical column tree is present: each column index gets its mapping name, parent path,
	// mapping index and auto-group index from the tree node.
	if (info_tree != null) {
	    for (int i = 0; i < size; i++) {
		ColumnInfoTree info = null;
		// retrieve the children of the tree
		// which corresppnd to columns of the DS
		info = info_tree.getChildByColumnIndex(i);

		// pass on all of the information in the CI tree node
		// to the field creation method
		JetUUDSField fld = new JetUUDSField(info.getColumnMappingName(), "",
						    info.getParentString(), info.getColumnInfo());
		fld.setColMappingIndex(info.getMappingColumnIndex());
		fld.setAutoGroupIndex(info.getAutoGroupIndex());
		addColumn(fld);
	    }
	} else {
	    // A flat data source: every column sits under the tree root and gets a mapping name made
	    // unique within the database.
	    for (int i = 0; i < size; i++) {
		ColumnInfo columnInfo = (ColumnInfo)vColumns.elementAt(i);
		String columnName = getMappingName(columnInfo.strName);
		JetUUDSField fld = new JetUUDSField(columnName, "", ColumnInfoTree.strRoot, columnInfo);
		addColumn(fld);
	    }
	}
	// Cleared so that a second call cannot add the same columns twice.
	UDSInfo = null;
    }

    DataSourceInfo UDSInfo = null;

    /**
     * The field is attached before its own InitAfterCreate runs, so that step can reach this data
     * source through its parent.
     */
    public void addColumn(JetUUDSField f) {
	add(f);
	f.InitAfterCreate();
    }

    public String getUDSClassName() {
	return className.get();
    }

    public void setUDSClassName(String className) {
	this.className.set(className);
    }

    public String getParameter() {
	return parameter.get();
    }

    public void setParameter(String parameter) {
	this.parameter.set(parameter);
    }

    public Vector getFields() {
	return getColumns();
    }

    // return a Vector of strings, each of these being the resouce name of
    // the auto-grouped column
    public Vector getAutoGroupFields() {
	// A field counts as auto-grouped when its auto-group index is anything other than -1.
	Vector vResult = new Vector();
	Vector vColumns = getChildren();
	int size = vColumns.size();
	for (int i = 0; i < size; i++) {
	    JetUUDSField fld = (JetUUDSField)vColumns.elementAt(i);
	    if (fld.getAutoGroupIndex() != -1) {
		vResult.addElement(fld.getResourceName());
	    }
	}
	return vResult;
    }

    /**
     * Splits the parameter on ";" and drops empty tokens, so "a;;b" gives {"a","b"} and an empty
     * parameter gives a zero-length array.
     */
    public String[] parseParameter() {
	String[] strParam = null;

	if (parameter != null) {
	    StringTokenizer st = new StringTokenizer(parameter.get(), strParameterDelimiter);
	    Vector v = new Vector();
	    while (st.hasMoreTokens()) {
		v.addElement(st.nextToken());
	    }

	    // copy the string into array
	    int size = v.size();
	    strParam = new String[size];
	    for (int i = 0; i < size; i++) {
		strParam[i] = (String)v.elementAt(i);
	    }
	}
	return strParam;
    }

    public JetUConnection getConnection() {
	return (JetUConnection)getParent();

    }

    public JetUUserDataSource cloneEntity() {
	// The copy gets the name, description, class name, parameter and cloned fields; the metadata
	// flag and the row and duration limits are not copied.
	JetUUserDataSource ds = new JetUUserDataSource(getResourceName(), getDesc());
	ds.setUDSClassName(getUDSClassName());
	ds.setParameter(getParameter());
	Vector columns = getColumns();
	int numCols = columns.size();
	for (int i = 0; i < numCols; i++) {
	    JetUUDSField field = (JetUUDSField)columns.elementAt(i);
	    JetUUDSField fieldClone = field.cloneEntity();
	    ds.addColumn(fieldClone);
	}
	return ds;
    }

    /**
         * Check whether calass should specify metaData?
         */
    public boolean isSpecifyMetaData() {
	return specifyMetaData.get();
    }

    public void setSpecifyMetaData(boolean s) {
	specifyMetaData.set(s);
    }

    /**
         * Result set maximum fetch duration.
         */
    public int getMaxDuration() {
	return maxDuration.get();
    }

    /**
         * Set result set maximum fetch duration into class user data source
         */
    public void setMaxDuration(int maxDuration) {
	this.maxDuration.set(maxDuration);
    }

    /**
         * Transaction isolation
         */
    public int getTransactionIsolation() {
	// Always this fixed value; it does not depend on any setting of this node.
	return -333221;
    }

    /**
         * Read-only setting of the data source.
         */
    public int getReadOnly() {
	// Always 0 for this data source.
	return 0;
    }

    /**
         * judge for the accessibility for the formula. if the formula refers to one or
         * more data source field, that should be accessible for thsi data source.
         * 
         * @param frml
         * @param univ
         * @return true if every field the formula refers to is valid to query.
         */
    public boolean isFormulaValidToQuery(JetUFormula frml, JetUUniverse univ)
	    throws FormulaHasGrammarError, CannotFindFrmlRefFld {
	// A formula qualifies only if every database field, formula field and group-by field it uses
	// qualifies; the first failure returns false.
	Vector vDbFld = frml.getRefDbFld();
	if (vDbFld != null) {
	    int nSize = vDbFld.size();
	    for (int i = 0; i < nSize; i++) {
		String strFld = (String)vDbFld.elementAt(i);
		try {
		    if (!isFieldValidToQuery(univ, strFld)) {
			return false;
		    }
		} catch (CannotFindEntity e1) {
		    // An unknown field name becomes a formula-level error naming both the formula and the
		    // field.
		    throw new CannotFindFrmlRefFld(frml.getResourceName(), strFld);
		}
	    }
	}

	Vector vFrmlFld = frml.getRefFormuFld();
	int nSize = vFrmlFld.size();
	for (int i = 0; i < nSize; i++) {
	    String strFld = (String)vFrmlFld.elementAt(i);
	    try {
		if (!isFieldValidToQuery(univ, strFld)) {
		    return false;
		}
	    } catch (CannotFindEntity e1) {
		throw new CannotFindFrmlRefFld(frml.getResourceName(), strFld);
	    }
	}

	Vector vGrpFld = frml.getGroupByVector();
	nSize = vGrpFld.size();
	for (int i = 0; i < nSize; i++) {
	    String strFld = (String)vGrpFld.elementAt(i);
	    try {
		// The group-by entry "Report" (any case) is skipped instead of being looked up as a field.
		if (!strFld.equalsIgnoreCase("Report")) {
		    if (!isFieldValidToQuery(univ, strFld)) {
			return false;
		    }
		}
	    } catch (CannotFindEntity e1) {
		throw new CannotFindFrmlRefFld(frml.getResourceName(), strFld);
	    }
	}
	return true;
    }

    /**
         * Check whether the fields on the node is valid to query.
         * 
         * @param univ
         * @param strFieldPath
         * @return Valid if return true.
         */
    public boolean isFieldValidToQuery(JetUUniverse univ, String strFieldPath)
	    throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
	// find the field
	JetUResourceEntity fld = univ.getResourceByName(getResourceName(), strFieldPath);
	if (fld == null)
	    throw new CannotFindEntity(strFieldPath);
	return isFieldValidToQuery(univ, fld);
    }

    /**
     * Parameters always qualify, formulas are checked recursively, and UDS fields qualify only if
     * they belong to this very data source; anything else is rejected.
     */
    public boolean isFieldValidToQuery(JetUUniverse univ, JetUResourceEntity fld)
	    throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
	boolean bOK = false;

	if (fld instanceof JetUParameter) {
	    bOK = true;
	} else if (fld instanceof JetUFormula) {
	    bOK = isFormulaValidToQuery((JetUFormula)fld, univ);
	} else if (fld instanceof JetUQueriableField && fld instanceof JetUUDSField) {
	    JetUUserDataSource uds = ((JetUUDSField)fld).getUDS();
	    if (uds != null && uds == this)
		bOK = true;
	}
	return bOK;
    }

    public static final String strParameterDelimiter = ";";

    public JetString className = new JetString(this, "ClassName");

    public JetString parameter = new JetString(this, "Parameter");

    public JetBoolean specifyMetaData = new JetBoolean(this, "SpecifyMetadata");

    public JetNumber maxRows = new JetNumber(this, "maxRows");

    public JetNumber maxDuration = new JetNumber(this, "maxDuration");

    /**
         * get the corresponding uds field by interal name
         */

    public JetUResourceEntity getFieldByResourceName(String strName) {
	Vector vColumns = getChildren();
	int size = vColumns.size();
	JetObject node = null;
	for (int i = 0; i < size; i++) {
	    node = (JetObject)vColumns.elementAt(i);
	    // The name match ignores case, and only UDS field children are considered.
	    if (node instanceof JetUUDSField
		    && ((JetUUDSField)node).getResourceName().equalsIgnoreCase(strName)) {
		return (JetUUDSField)node;
	    }
	}

	return null;
    }

    /**
     * Class name and parameter are compared ignoring case; the fields must match in number, and
     * each field of the other source must have an equal field here with the same name, in any
     * order.
     */
    public boolean equalsTo(JetUUserDataSource uds) {
	boolean bOK = false;
	// compare the class names
	bOK = GuiUtil.areEqualIgnoreCase(getUDSClassName(), uds.getUDSClassName());
	if (bOK) {
	    // compare the parameters
	    bOK = GuiUtil.areEqualIgnoreCase(getParameter(), uds.getParameter());
	    if (bOK) {
		// get the fields of both data sources
		Vector vFld = getFields();
		// A null field list counts as empty.
		int nSize = vFld == null ? 0 : vFld.size();
		Vector vFld2 = uds.getFields();
		int nSize2 = vFld2 == null ? 0 : vFld2.size();
		if (nSize == nSize2) {
		    // loop to compare each field
		    for (int i = 0; i < nSize; i++) {
			JetUUDSField fld2 = (JetUUDSField)vFld2.elementAt(i);
			JetUUDSField fld = (JetUUDSField)getFieldByResourceName(fld2.getResourceName());
			if (fld != null && fld.equalsTo(fld2)) {
			    continue;
			} else {
			    bOK = false;
			    break;
			}
		    }
		} else
		    bOK = false;
	    }
	}
	return bOK;
    }

    public Vector getColumns() {
	Vector vColumns = new Vector();

	Vector vChildren = getChildren();

	int size = vChildren.size();
	JetObject node = null;
	for (int i = 0; i < size; i++) {
	    node = (JetObject)vChildren.elementAt(i);
	    if (node instanceof JetUUDSField) {
		vColumns.addElement(node);
	    }
	}
	return vColumns;
    }

    // return the field with the given mapping index
    public JetUUDSField getFieldByMappingIndex(int n) {
	Vector vFld = getColumns();
	int size = vFld.size();
	JetUUDSField node = null;
	for (int i = 0; i < size; i++) {
	    node = (JetUUDSField)vFld.elementAt(i);
	    if (node.getColMappingIndex() == n) {
		return node;
	    }
	}
	return null;
    }

    // return the field with the given path string
    public JetUUDSField getFieldByPathString(String path) {
	Vector vFld = getColumns();
	for (int i = 0; i < vFld.size(); i++) {
	    JetUUDSField node = (JetUUDSField)vFld.elementAt(i);
	    if (path.equals(node.getPathString())) {
		return node;
	    }
	}
	return null;
    }

    public String getSQLString() {
	return null;
    }
    
    /**
     * get a Mapping Name that is suitable for use in this UDS
     *
     * @param baseName
     * @return a Mapping Name that is suitable for use in this UDS
     */
    public String getMappingName(String baseName) {
	    // Try the base name first, then "<resource name>_<base>", then that prefix with 1, 2, 3...
	    // appended until the database accepts it; for example "ID" may become "DS1_ID", then
	    // "DS1_ID1".
	    String candidate = baseName;

	    StringBuffer error = new StringBuffer();
	    
	    JetUDatabase database = getDatabase();

	    boolean ok = database.IsMappingNameOK(candidate, error);

	    if ( !ok) {
	    	// try adding the resourceName to the front of the baseName
	    	candidate = getResourceName() + "_" + baseName;
	    	ok = database.IsMappingNameOK(candidate, error);
	    }
	    if (ok) {
	    	return candidate;
	    }
	    	
	    // if we get here, we have to add a numeric suffix
	    int counter = 1;
	    String prefix = candidate;
	    // This loop only ends once IsMappingNameOK accepts a candidate.
	    while ( !ok) {
	    	candidate = prefix + counter++;
	    	ok = database.IsMappingNameOK(candidate, error);
	    }
	   	return candidate;
    }

    public String getUDSName() {
	return getResourceName();
    }
}
