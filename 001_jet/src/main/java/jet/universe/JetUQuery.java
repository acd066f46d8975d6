/*
 * Keeps a universe query: an RptPsqlQuery that holds the SQL model, plus an ordered list of query
 * fields and an optional where formula that mirror it. setPsqlQuery and InitAfterCreate run
 * InitQuery, which syncs the where formula with the query's selection string and then adds one
 * field for each selected column that is not hidden. Loading rebuilds psqlQuery from a stored
 * JetRptPsqlQuery child, and PrepareBeforeSave writes it back as a fresh child. The validity
 * checks walk the names a formula refers to, recursing through formula fields, to decide whether
 * all of them belong to this query.
 */
package jet.universe;

import guitools.GuiUtil;
import guitools.toolkit.JDebug;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.exception.ParseFormulaFailedException;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * A <code>JetUQuery</code> is a query resource held by a universe database.
 */
public class JetUQuery extends JetUResourceContainer implements JetUQueriable, JetUCloneable {
    
    /**
     * Filled by initialize with named isolation levels; the "Default" entry is the initial value.
     */
    public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation");
    /**
     * Filled by initialize with Default (0), Read Only (1) and Read Write (-1); starts at 0.
     */
    public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly");
    public JetNumber maxRows = new JetNumber(this, "maxRows");
    public JetNumber maxDuration = new JetNumber(this, "maxDuration");
    public JetShare share = new JetShare(this, "Share", true);
    public JetBoolean enableSQLStmtCreator = new JetBoolean(this, "EnableSQLStmtCreator", false);
    public JetBoolean enableSQLNameAnalyser = new JetBoolean(this, "EnableSQLNameAnalyser", false);
    
    /**
     * transient, so Java serialization skips it; clearMem sets it to null.
     */
    protected transient UMapTable mapTable = new UMapTable();
    
    /**
     * Null until set by the name-and-query constructor, InitAfterLoad or setPsqlQuery; most
     * methods dereference it without a check, so they need one of those to have run first.
     */
    protected RptPsqlQuery psqlQuery = null;
    
    /**
     * Ordered list of this query's fields; getFields returns this same Vector, not a copy.
     */
    Vector qryFields = new Vector();
    
    public boolean isResolvedOK() {
        // Asks psqlQuery directly; call resolvePsqlQuery first to get the current state.
        return psqlQuery.isResolved();
    }

    public RptPsqlQuery getPsqlQuery() {
        return psqlQuery;
    }
    
    public void setPsqlQuery(RptPsqlQuery query) {
        // Order matters: the mapping name is set first, then the old fields are dropped and
        // InitQuery rebuilds the where formula and fields from the new query, and only then are
        // the modification and the universe change event (code 1002) raised.
        psqlQuery = query;
        
        psqlQuery.setMappingName(getResourceName());
        removeAllFields();
        InitQuery();
        objectModified();
        JetUUniverse.objectChanged(getUniverse(), 
                                   this, 
                                   1002);
    }
    
    public String getWhereFormulaName() {
        JetUWhereFormula wf = null;
        String fmlName = null;
        
        // Returns null when the query has no where formula child.
        wf = getWhereFormula();
        if(wf != null) {
            fmlName = wf.getResourceName();    
        }
        
        return fmlName;
    }
    
    public boolean equalsTo(JetUQuery otherQuery) {
        boolean result = true;
        int size = 0;
        Vector qryFlds = null;
        JetUQueriableField aField = null;
        JetUQueriableField bField = null;
        
        // The SQL strings are compared first; the field loop runs only if they match.
        result = GuiUtil.areEqual(getSQLString(), 
                                  otherQuery.getSQLString());
        
        if(result == true) {
            qryFlds = getFields();
            size = qryFlds == null ? 0 : qryFlds.size(); 
            
            // Only fields of this query are checked: each must exist in otherQuery under the same
            // name (case-insensitive) with the same class. Extra fields that exist only in
            // otherQuery do not change the result.
            for(int i = 0; i < size; i++) {
                aField = (JetUQueriableField)qryFlds.elementAt(i);
                bField = (JetUQueriableField)otherQuery.getFieldByResourceName(aField.getResourceName());
                if((bField == null) 
                    || (!bField.getClass().getName().
                                equals(aField.getClass().getName()))) {
                    return false;    
                }
            }
        }
        
        return result;
    }
    
    protected void InitQueryFields() {
        int size = 0;
        PsqlSelColumn aCol = null;
        Vector vCols = null;
        
        // Hidden columns are skipped, so a column hidden by removeField is not turned back into a
        // field when the query is initialised again.
        vCols = psqlQuery.getSelColsVector();
        size = vCols.size();
        
        for(int i = 0; i < size; i++) {
            aCol = (PsqlSelColumn)vCols.elementAt(i);
            if(!aCol.isHide()) {
                addField(aCol);
            }
        }
    }
    
    public String check() {
        return psqlQuery.check();
    }
    
    public void clearMem() {
        int size = qryFields.size();
        JetObject obj = null;
        
        // Runs backwards over the fields, deleting each one. Exceptions from delete are ignored so
        // that one failing field does not stop the rest of the cleanup.
        while(--size >= 0) {
            try {
                obj = (JetObject)qryFields.elementAt(size);
                obj.delete();
                obj = null;
            }catch(Exception e){}
        }
        
        qryFields.removeAllElements();
        transactionIsolation.removeAll();
        readOnly.removeAll();
        
        // Detaches psqlQuery from the universe before freeing it; after this the query and map
        // table are null, and methods that use them must not be called.
        if(psqlQuery != null){
            psqlQuery.setUniverse(null);
            psqlQuery.clearMem();
            psqlQuery = null;
        }
        
        if(mapTable != null) {
            mapTable.clearMem();
            mapTable = null;    
        }
    }
    
    public int getReadOnly() {
        return readOnly.intValue();    
    }
    
    public void setReadOnly(int value) {
        readOnly.set(new Integer(value));
    }
    
    protected JetObject _removeField(JetUQueryField aFld) {
        // Only unlinks the field from this query; its column keeps its current hide flag.
        // removeAllFields relies on this.
        objectModified();
        qryFields.removeElement(aFld);
        aFld.setParent(null);
        
        return aFld;
    }
    
    public JetUQueryField removeField(JetUQueryField aFld) {
        // Hiding the column first keeps InitQueryFields from adding the field back the next time
        // the query is initialised.
        aFld.col.setHide(true);    
        _removeField(aFld);    
        
        return aFld;
    }
    
    /**
     * Collects the names of the fields used by this query: the query fields
     * followed by the join columns that are not query fields.
     * 
     * @return the names of all used fields
     */
    public String[] getUsedFiled() {
        // Example: fields A, B and joins A->C and C->D give [A, B, C, D]. Names already seen,
        // whether fields or join ends, are skipped through the Hashtable.
        String[] used = null;
        JetUQueryField fld = null;
        int size = 0;
        Hashtable table = new Hashtable();
        String name;
        String[] names = null;
        int usedSize = 0;
        
        usedSize = qryFields.size();
        // Filled backwards but by index, so used keeps the same order as qryFields.
        used = new String[usedSize];
        size = used.length;
        
        while(--size >= 0 ) {
            fld = (JetUQueryField)qryFields.elementAt(size);
            used[size] = name = fld.getResourceName();
            table.put(name, fld);
        }
        
        size = psqlQuery.vPsqlJoin.size();
        // Each join adds at most two new names (from and to), so twice the join count is always
        // enough room.
        names = new String[size + size];
        int count = 0;
        String aName = null;
        PsqlJoin aJoin = null;
        
        for(int i = 0; i < size; i++) {
            aJoin = (PsqlJoin)psqlQuery.vPsqlJoin.elementAt(i);
            aName = aJoin.getColumnFrom().mappingName;
            
            if(table.get(aName) == null) {
                names[count++] = aName;
                table.put(aName, aName);
            }
            
            aName = aJoin.getColumnTo().mappingName;
            if(table.get(aName) == null) {
                names[count++] = aName;
                table.put(aName, aName);
            }
        }
        
        // The array is grown only when the joins added names; otherwise just the field names are
        // returned.
        if(count > 0) {
            String[] realUsed = null;
            usedSize += count;
            realUsed = new String[usedSize];
            System.arraycopy(used, 0, realUsed, 0, used.length);
            System.arraycopy(names, 0, realUsed, used.length, count);
            used = realUsed;
            realUsed = null;    
        }
        
        return used;
    }
    
    public void InitAfterCreate() {
        super.InitAfterCreate();
        // Builds the where formula and fields from psqlQuery, so psqlQuery must already be set,
        // for example by the name-and-query constructor.
        InitQuery();
    }
    
    /**
     * Removes the first where formula from the children of this query.
     * 
     * @return the removed where formula, or null if there is none
     */
    public JetUWhereFormula deleteWhereFormula(){
        Vector vChildren = getChildren();
        JetObject obj = null;
        int count = vChildren.size();
        
        // Only the first JetUWhereFormula child is removed; it is removed by its index among the
        // children.
        for(int i = 0; i < count; i++){
            obj = (JetObject)vChildren.elementAt(i);   
            if(obj instanceof JetUWhereFormula){
                remove(i);
                return (JetUWhereFormula)obj;
            }
        }
        
        return null;
    }
    
    public JetUWhereFormula getWhereFormula() {
        Vector vChildren = getChildren();
        JetObject obj = null;
        int count = vChildren.size();
        
        // Returns the first where formula child found; InitQuery keeps at most one.
        for(int i = 0; i < count; i++){
            obj = (JetObject)vChildren.elementAt(i);   
            if(obj instanceof JetUWhereFormula){
                return (JetUWhereFormula)obj;
            }
        }
        
        return null;
    }
    
    public int getMaxRows() {
        return maxRows.get();
    }
    
    public void setMaxRows(int value) {
        maxRows.set(value);
    }
    
    public void setResourceName(String resName) {
        super.setResourceName(resName);
        
        // Keeps the psqlQuery mapping name equal to the resource name; before a query is attached
        // there is nothing to update.
        if(psqlQuery != null) {
            psqlQuery.setMappingName(resName);
        }
    }
    
    /**
     * Gets the default query field name of a column in this query's database.
     * @param aCol the selected column
     * @return the default field name
     */
    public String getDefaultQueryFieldName(PsqlSelColumn aCol) {
        return getDefaultQueryFieldName(getDatabase(), aCol);
    }
    
    public JetUResourceEntity getResourceByName(String name) {
        // The name is upper-cased before the map-table lookup; a null name throws
        // NullPointerException.
        return mapTable.getResourceByName(name.toUpperCase());    
    }
    
    public JetUFmlQueryField getFmlFieldByFmlName(String fmlName) {
        // A null formula name returns null at once instead of failing in the loop.
        if(fmlName == null) {
            return null;
        }
        
        Vector flds = getFields();
        JetUQueryField afld = null;
        JetUFmlQueryField fmlFld = null;
        int size = flds.size();
        
        // Returns the first formula field whose formula name matches case-insensitively; other
        // field kinds are skipped.
        for(int i = 0; i < size; i++) {
            afld = (JetUQueryField)flds.elementAt(i);
            
            if(afld instanceof JetUFmlQueryField) {
                if(fmlName.equalsIgnoreCase(((JetUFmlQueryField)afld).getFomulaName())) {
                    fmlFld = (JetUFmlQueryField)afld;
                    break;    
                }
            }    
        }
        
        return fmlFld;
    }
    
    public static String getDefaultQueryFieldName(JetUDatabase database, PsqlSelColumn aCol) {
        String defaultName = null;
        
        // Formula columns and computed columns use the column's own name. Table columns use the
        // database field's resource name, prefixed by the table's correlation name and "_" when a
        // correlation name is set; example: correlation e and field Salary give e_Salary.
        if(aCol instanceof RptPsqlFormulaColumn) {
            defaultName = aCol.getName();
        }else if(aCol.isCompCol()) {
            defaultName = aCol.getName();
        }else {
            
            PsqlTable pTable = aCol.getPsqlTable();
            
            // Looks the field up by connection resource name, table mapping name and column name;
            // this needs the table's data object to be a JetUConnection.
            JetUDBTreeNode fld = 
                database.GetFieldByRealName(((JetUConnection)pTable.getDataObj()).getResourceName(), 
                                            pTable.getMappingName(),
                                            aCol.getName());
            
            if(pTable.getCorrelationName() != null) {
                defaultName = pTable.getNameCorr() + "_" + fld.getResourceName();
            }else {
                defaultName = fld.getResourceName();
            }
        }
        
        return defaultName;
    }
    
    public boolean replaceFldName(String oldName, String newName) {
        JDebug.INFO("");
        JDebug.INFO("* replaceFldName...");
        JDebug.INFO(" oldname..."+oldName);
        JDebug.INFO(" newname..."+newName);
        
        boolean bResult = false;    
        Vector v1 = getFields();        
        JetUQueryField currFld = null;
        int cnt = v1 == null ? 0 : v1.size();
        
        // Renames every field whose name matches case-insensitively, not just the first one.
        for(int i = 0; i < cnt; i++) {
            currFld = (JetUQueryField) v1.elementAt(i);
            String strTmp = currFld.getResourceName();
            
            if(strTmp.equalsIgnoreCase(oldName)) {
                JDebug.INFO(" rname field..."+ currFld);
                
                currFld.setResourceName(newName);
                bResult = true;
            }
        }
        
        // The SQL model is renamed as well; the result is true if either the fields or the SQL
        // model changed.
        if(psqlQuery.replaceFldName(oldName, newName)) {
            bResult = true;
        }
        
        return bResult;
    }
    
    
    public boolean replaceTabName(String oldName, String newName) {
        boolean bResult = false;    
        Vector v1 = getFields();        
        JetUQueriableField currFld = null;
        int cnt = v1 == null ? 0 : v1.size();
        
        for(int i = 0; i < cnt; i++) {
            currFld = (JetUQueriableField) v1.elementAt(i);            
            // Only table-based fields have a table name; formula and computed fields are left
            // unchanged.
            if(currFld instanceof JetUFldQueryField) {
                String tmp = ((JetUFldQueryField)currFld).getTableName();            
                if(tmp.equalsIgnoreCase(oldName)) {
                    ((JetUFldQueryField)currFld).setTableName(newName);
                    bResult = true;
                }
            }
        }
        
        // Also renames the table inside psqlQuery; the result is true if anything changed.
        if(psqlQuery.replaceTabName(oldName, newName)) {
            bResult = true;    
        }
        
        return bResult;
    }
    
    public String getUsername() {
        return psqlQuery.getUsername();        
    }

    public void setUsername(String newVal) {
        psqlQuery.setUsername(newVal);    
    }
    
    public JetUDBTreeNode copy() {
        JetUDatabase db = getDatabase();
        String qryName = getResourceName();
        String copyName = "Copy of " + qryName;
        int i = 1;
        
        // Example: for Q, "Copy of Q" is tried first; if it exists, "Copy (2) of Q", then "Copy
        // (3) of Q", until a name is free.
        while(db.IsQueryNameExist(copyName)){
            //a query with the copy name exists, so number the copy
            i++;
            copyName = "Copy (" + String.valueOf(i) + ") of " + qryName;
        }
        
        RptPsqlQuery qo = getPsqlQuery();
        RptPsqlQuery newQuery = qo.getCopy();
        // The copy gets a copy of psqlQuery but no fields; they are built when InitAfterCreate
        // runs on it.
        return new JetUQuery(copyName, newQuery);
    }
    
    public Vector getFormulas() {
        Vector outVect = new Vector();
        Vector inVect = getFields();
        JetUQueryField aField = null;
        int size = inVect.size();
        
        for(int i = 0; i < size; i++) {
            aField = (JetUQueryField)inVect.elementAt(i);
            if(aField instanceof JetUFmlQueryField) {
                outVect.addElement(aField);
            }
        }
        
        return outVect;
    }
    
    /**
     * Determine if the field by entityName could reference to this query.
     * @param uni the universe holds this query
     * @param entityName the resource name of the field
     * @return true if this query can reference to the field of entity name
     * @throws FormulaHasGrammarError by recursion
     * @throws CannotFindFrmlRefFld by recursion
     * @throws CannotFindEntity Cannot find the entity by resource name
     */
    public boolean isFieldValidToQuery(JetUUniverse uni, String entityName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
        // Looks the entity up within this query's scope; if it is not found, CannotFindEntity is
        // thrown, which callers turn into CannotFindFrmlRefFld.
        JetUResourceEntity anEntity = uni.getResourceByName(getResourceName(), entityName);
        
        if(anEntity == null) {
            throw new CannotFindEntity(entityName);
        }
        
        return isFieldValidToQuery(uni, anEntity);
    }
    
    /**
     * Determine if the field can reference to this query.
     * @param uni the universe holds this query
     * @param entity which will be checked
     * @return true if this query can reference to the field
     * @throws FormulaHasGrammarError by recursion
     * @throws CannotFindFrmlRefFld by recursion
     * @throws CannotFindEntity Cannot find the entity by resource name
     */
    public boolean isFieldValidToQuery(JetUUniverse uni, JetUResourceEntity entity) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
        boolean bResult = false;    
        
        String entityName;
        JetUResourceEntity anEntity;
        
        // Parameters are always valid; any entity type not listed below gives false.
        if(entity instanceof JetUParameter) {
            bResult = true;    
        }else if(entity instanceof JetUFormula) {
            bResult =  isFormulaValidToQuery((JetUFormula)entity, uni);
        }else if(entity instanceof JetUQueryField) {
            if(entity instanceof JetUFldQueryField) {
                // A query field is valid only when it belongs to a query with this query's name,
                // compared case-insensitively.
                bResult =
                    ((JetUQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName());
            }else if(entity instanceof JetUCompColQueryField) {
                bResult =
                    ((JetUQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName());    
            }else if(entity instanceof JetUFmlQueryField) {
                // A formula field from this query is valid only if its formula is valid too. The
                // formula is looked up in the whole universe by the field's resource name, and the
                // check recurses through isFormulaValidToQuery.
                if(((JetUFmlQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName())) {
                    entityName = entity.getResourceName();
                    anEntity = uni.getResourceByName(entityName);
                    
                    if(anEntity == null) {
                        throw new CannotFindEntity(entityName);
                    }
                    bResult = isFormulaValidToQuery((JetUFormula)anEntity, uni);
                }
            }
        }
        
        return bResult;
    }
    
    void resolvePsqlQuery() {
        // The fields are rebuilt only when resolution succeeds; if it fails, the field list is
        // left as it is.
        psqlQuery.resolveAll(getDatabase().getUniverse());
        if(psqlQuery.isResolved()) {
            InitQueryFields();    
        }
    }
    
    /**
     * Determine if the field is also in this query
     * @param fld the field which will be checked
     * @return true if there is same field in this query
     */
    public boolean isThereSameFieldInQuery(JetUField fld) {
        // Matches by three-part name through getQueryFieldBy3PartName.
        if(getSameFieldInQuery(fld) == null) {
            return false;    
        }
        return true; 
    }

    /**
     * Determine if the field is also in this query
     * @param fld the field which will be checked
     * @return true if there is same field in this query
     */
    public boolean isThereSameFieldInQuery(JetUFldQueryField fld) {
        if(getSameFieldInQuery(fld) == null) {
            return false;    
        }
        return true; 
    }

    /**
     * Determine if the field is already in the query
     * @param fld the field which will be checked
     * @return true if there is same field in this query
     */    
    public boolean isQueryFieldInQuery(JetUQueryField fld) {
        // Checks for this exact field object in the list, not for a field with the same name.
        return getFields().contains(fld);    
    }
    
    /**
     * Determine if the formula is also in this query
     * @param fml the formula which will be checked
     * @return true if there is same formula name in this query
     */
    public boolean isThereSameFieldInQuery(JetUFormula fml) {
        Vector qf = getFields();
        JetUQueryField afield = null;
        int count = qf.size();
        boolean exist = false;
        
        // Compares the formula's resource name with each formula field's formula name,
        // case-insensitively.
        for(int i = 0; i < count; i++) {
            afield = (JetUQueryField)qf.elementAt(i);
            if(afield instanceof JetUFmlQueryField) {
                if(((JetUFmlQueryField)afield).getFomulaName().
                        equalsIgnoreCase(fml.getResourceName())) {
                    exist = true;
                    break;    
                }
            }    
        }
        
        return exist;
    }
    
    /**
     * Determine if the field is also in this query
     * @param fmlFld the field which will be checked
     * @return true if there is same field in this query
     */
    public boolean isThereSameFieldInQuery(JetUFmlQueryField fmlFld) {
        Vector qf = getFields();
        JetUQueryField afield = null;
        int count = qf.size();
        boolean exist = false;
        
        // Matches when any formula field here uses the same formula name, case-insensitively; the
        // field passed in may belong to another query.
        for(int i = 0; i < count; i++) {
            afield = (JetUQueryField)qf.elementAt(i);
            if(afield instanceof JetUFmlQueryField) {
                if(((JetUFmlQueryField)afield).getFomulaName().equalsIgnoreCase(fmlFld.getFomulaName())) {
                    exist = true;
                    break;    
                }
            }    
        }
        
        return exist;
    }
        
    public UMapTable getMapTable() {
        return mapTable;    
    }

    /**
     * Synchronized so that two concurrent adds do not corrupt the field list or the parent links.
     */
    protected synchronized JetObject _addField(JetUQueryField fld, int index) {
        if(fld != null) {
            JetContainable  aParent = fld.getParent();
            //detach the field from its current parent
            if(aParent != null) {
                // A field already owned by this query is returned unchanged, so it is never listed
                // twice; a field owned by another container is first removed from there.
                if(aParent == this) {
                    return fld;
                }
                aParent.remove(fld);
            }
            
            // An index of -1 appends; any other value is passed to insertElementAt and must be
            // between 0 and the current size.
            if(index == -1) {
                qryFields.addElement(fld);    
            }else {
                qryFields.insertElementAt(fld, index);
            }
            
            fld.setParent(this);
            objectModified();
        }
        
        return fld;
    }
    
    /**
     * Creates a query field for the column and adds it to this query.
     * @param aCol the selected column
     */
    public void addField(PsqlSelColumn aCol) {
        
        String name = aCol.getMappingName();
        JetUQueryField aFld = null;

        // The column's mapping name takes priority; the default name is used only when no mapping
        // name is set.
        if(name == null) {
            name = getDefaultQueryFieldName(aCol);
        }
       
        if(aCol instanceof RptPsqlFormulaColumn) {
            DbColDesc cd = null;
            JetUFormula fml = null;
            
            aFld = new JetUFmlQueryField(name, "", aCol);
            
            // The formula is looked up by column name; its SQL type, precision, scale and
            // nullability are copied only when the formula exists and has a column description.
            fml = getDatabase().getFormulaByResourceName(aCol.getName());
            
            if(fml != null && (cd = fml.getColDesc()) != null) {
                aFld.setSqlType(cd.getSqlType());
                aFld.setPrecision(cd.getPrecision());
                aFld.setScale(cd.getScale());
                aFld.setNullable(cd.getNullable());
            }
        }else if(aCol.isCompCol()) {
            aFld = new JetUCompColQueryField(name, "", aCol);    
        }else {
            // Table columns become table-based fields that carry their connection plus the table's
            // mapping, correlation and display names.
            PsqlTable pTable = aCol.getPsqlTable();
            String tabName = pTable.getMappingName();
            String tabNameCorr = pTable.getNameCorr();
            String tabShowName = pTable.getShowName(true);
            JetUConnection conn = (JetUConnection)pTable.getDataObj();
            
            aFld = new JetUFldQueryField(name, "", aCol, conn, tabName,
                                         tabNameCorr, tabShowName);
        }
        
        addField(aFld);
    }    
    
    public void addField(JetUQueryField fld) {
        // Appends the field, then runs its post-create setup.
        _addField(fld, -1);
        fld.InitAfterCreate();
    }
    
    protected void initialize() {
        // The "Default" entry's value is the one selected at start.
        transactionIsolation.add("Default", new Integer(-333221));
        transactionIsolation.add("None", new Integer(0));
        transactionIsolation.add("Read uncommitted", new Integer (1));
        transactionIsolation.add("Read committed", new Integer(2));
        transactionIsolation.add("Repeatable read", new Integer(4));
        transactionIsolation.add("Serializable", new Integer(8));
        transactionIsolation.set(new Integer(-333221));
        
        readOnly.add("Default", new Integer(0));
        readOnly.add("Read Only", new Integer(1));
        readOnly.add("Read Write", new Integer(-1));
        readOnly.set(new Integer(0));
        
        // Sets the edit flag of the SQL name analyser property to 3.
        enableSQLNameAnalyser.setEditFlag(3);
    }
    
    public JetUDatabase getDatabase() {
        // The parent container is expected to be a JetUDatabase; the cast fails otherwise.
        return (JetUDatabase)getParent();
    }
    
    //return all the fields of query,except the Formula fields
    public Vector getDBFields() {
        Vector vFields = new Vector();
        JetUQueryField aFld = null;
        int size = qryFields.size();
        
        for(int i = 0; i < size; i++) {
            aFld = (JetUQueryField)qryFields.elementAt(i);
            
            // Keeps every field that is not a formula field, in list order.
            if(!(aFld instanceof JetUFmlQueryField)) {
                vFields.addElement(aFld);    
            }
        }
        
        return vFields;
    }
    
    public JetObject add(JetObject object, int index) {
        
        super.add(object, index);
        
        return object;
    }
    
    /**
     * Returns the raw SQL string of the query.
     */
    public String getSQLString() {
        // The where clause string is prepared first so the raw SQL includes the current selection.
        psqlQuery.prepareWhereClauseString(false);
        return psqlQuery.getRawQueryString(true);
    }
    
    public void InitAfterLoad() {
        JetObject obj = null;
        JetRptPsqlQuery jetQuery = null;
        Vector vChildren = getChildren();
        int count = vChildren.size();
        
        // Only the first JetRptPsqlQuery child is used; psqlQuery is rebuilt from it and tied to
        // the universe before the inherited load step runs.
        for(int i = 0; i < count; i ++){
            
            obj = (JetObject)vChildren.elementAt(i);
            
            if(obj instanceof JetRptPsqlQuery){
                
                jetQuery = (JetRptPsqlQuery)obj;
                
                this.psqlQuery =new RptPsqlQuery();
                psqlQuery.setUniverse(getDatabase().getUniverse());
                psqlQuery.getFromJetObject(jetQuery);
                break;
            }
        }
        
        super.InitAfterLoad();
    }
    
    /**
     * Creates a where formula and adds it to this query.
     * @return the created formula.
     */
    public JetUWhereFormula createWhereFormula(String name1, String expr) {
        // The formula is added as a child first, then initialised.
        JetUWhereFormula whereFml = new JetUWhereFormula(name1, "", expr);
        add(whereFml);
        whereFml.InitAfterCreate();
        
        return whereFml;    
    }
    
    /**
     * Replaces the stored psql query children of <code>JetUQuery</code>
     * with a fresh one before saving the resource
     */
    void PrepareBeforeSave() {
        
        JetObject obj = null;
        // The loop reads a copy of the children so its bound stays fixed while children are
        // removed from the live list by index.
        Vector vChildren = (Vector)getChildren().clone();
        int count = vChildren.size();
        
        for(int i = 0; i < count; i ++){
            
            obj = (JetObject)vChildren.elementAt(i);
            
            if(obj instanceof JetRptPsqlQuery){
                
                remove(i);
            }
        }
        
        // A fresh stored form of the current psqlQuery replaces the old one, so what is saved
        // matches the live query.
        JetObject jetQuery = psqlQuery.createJetObject();
        psqlQuery.putToJetObject(jetQuery);
        add(jetQuery);
    }
    
    public JetUResourceEntity getFieldByResourceName(String resName) {
        JetUQueryField afld = null;
        int size = qryFields.size();
        
        // Returns the first field whose resource name matches case-insensitively, or null.
        for(int i = 0; i < size; i++) {
            afld = (JetUQueryField)qryFields.elementAt(i); 
            if(afld.getResourceName().equalsIgnoreCase(resName)) {
                return afld;
            }
        }
        return null;
    }
    
    public JetUFldQueryField getQueryFieldBy3PartName(String part3Name) {
        Vector qf = getFields();
        JetUQueryField afield = null;
        int count = qf.size();
        JetUFldQueryField qryFld = null;
        
        for(int i = 0; i < count; i++) {
            afield = (JetUQueryField)qf.elementAt(i);
            
            if(afield instanceof JetUFldQueryField) {
                // Only table-based fields have a three-part name; the first case-insensitive match
                // is returned. A null part3Name throws NullPointerException.
                if(part3Name.equalsIgnoreCase(((JetUFldQueryField)afield).get3PartName())) {
                    qryFld = (JetUFldQueryField)afield;    
                    break;
                }
            }    
        }
        
        return qryFld;    
    }
    
    /**
     * Initialize the where formula and the query fields from the psql query.
     */
    protected void InitQuery() {
        
        boolean isFormulaChanged = false;
        //initialize parameter-value pairs
        psqlQuery.getParameterValuePairs();

        //initialize formula
        psqlQuery.prepareWhereClauseString(false);
        String selString = psqlQuery.getFormulaSelectionString();
        
        // A non-empty selection string creates or updates the where formula named "~WhereFormula@"
        // plus the query name; an empty one deletes any existing where formula.
        if(!selString.equals("")) {
            JetUWhereFormula wf = getWhereFormula(); 
            if(wf == null || !selString.equals(wf.getExpression())) {
                if(wf == null) {
                    createWhereFormula("~WhereFormula@" + getResourceName(), selString);
                }else {
                    wf.setExpression(selString);
                }
                isFormulaChanged = true;
            }
        }else if(getWhereFormula() != null) {
            deleteWhereFormula();
            isFormulaChanged = true;    
        }
        
        // The database formulas are re-parsed only when the where formula changed; a parse failure
        // is ignored, so field setup still runs.
        if(isFormulaChanged) {
            try {
                getDatabase().parseFormulas(false);
            }catch(ParseFormulaFailedException e) {
            }    
        }
        
        // Fields are added for the current columns; setPsqlQuery removes the old fields before
        // calling this.
        InitQueryFields();
    }
    
    /**
     * Get the field in the query that is same as fld.
     * @param fld the field which will be checked
     * @return the field in query if found, otherwise null.
     */
    public JetUFldQueryField getSameFieldInQuery(JetUField fld) {
        return getQueryFieldBy3PartName(fld.get3PartName());
    }
    
    /**
     * Get the field in the query that is same as fld.
     * @param fld the field which will be checked
     * @return the field in query if found, otherwise null.
     */
    public JetUFldQueryField getSameFieldInQuery(JetUFldQueryField fld) {
        return getQueryFieldBy3PartName(fld.get3PartName());
    }
    
    /**
     * Determine if the formula can reference to this query, using this query's universe.
     * @param fml the formula which will be checked
     * @return true if the formula can reference to this query
     */
    public boolean isFormulaValidToQuery(JetUFormula fml) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
        // Same check, using the universe this query belongs to.
        return isFormulaValidToQuery(fml, getUniverse());
    }
    
    /**
     * Determine if the formula can reference to this query.
     * @param fml the formula which will be checked
     * @param uni the universe holds this query
     * @return true if the formula can reference to this query
     * @throws FormulaHasGrammarError
     * @throws CannotFindFrmlRefFld
     */
    public boolean isFormulaValidToQuery(JetUFormula fml, JetUUniverse uni) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
        String aName = null;
        Vector names = null;
        int count;
        
        // The referenced database fields may be null and are then skipped; the referenced formula
        // fields and group-by names are read without a null check.
        names = fml.getRefDbFld();
        
        if(names != null) {
            count = names.size();    
            
            for(int i= 0; i < count; i++) {
                aName = (String)names.elementAt(i);
                
                try {
                    if(!isFieldValidToQuery(uni, aName)) {
                        return false;    
                    }
                }catch(CannotFindEntity e) {
                    // A name that cannot be resolved is reported as a missing reference of this
                    // formula, naming both the formula and the reference.
                    throw new CannotFindFrmlRefFld(fml.getResourceName(), aName);    
                }
            }
        }
        
        names = fml.getRefFormuFld();
        count = names.size();
        
        for(int i= 0; i < count; i++) {
            aName = (String)names.elementAt(i);
            
            try {
                if(!isFieldValidToQuery(uni, aName)) {
                    return false;    
                }
            }catch(CannotFindEntity e) {
                throw new CannotFindFrmlRefFld(fml.getResourceName(), aName);    
            }
        }
        
        
        names = fml.getGroupByVector();
        count = names.size();
        
        for(int i= 0; i < count; i++) {
            aName = (String)names.elementAt(i);
            
            try {
                // A group-by name of "Report", in any case, is always accepted without a lookup.
                if(!aName.equalsIgnoreCase("Report")) {
                    if(!isFieldValidToQuery(uni, aName)) {
                        return false;    
                    }
                }
            }catch(CannotFindEntity e) {
                throw new CannotFindFrmlRefFld(fml.getResourceName(), aName);    
            }
        }
        
        // True only when every referenced name passed the check; the first invalid one returns
        // false.
        return true;
    }    

    /** 
     * Getter for property transactionIsolation.
     * @return Value of property transactionIsolation.
     */
    public int getTransactionIsolation() {
        return transactionIsolation.intValue();
    }
    
    /** 
     * Getter for property maxDuration.
     * @return Value of property maxDuration.
     */
    public int getMaxDuration() {
        return maxDuration.get();
    }
    
    /** 
     * Setter for property transactionIsolation.
     * @param tsIso New value of property transactionIsolation.
     */
    public void setTransactionIsolation(int tsIso) {
        transactionIsolation.set(new Integer(tsIso));
    }
    
    /** 
     * Setter for property maxDuration.
     * @param maxDuration New value of property maxDuration.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration.set(maxDuration);
    }
    
    public JetUQuery() {
        super();
        initialize();
    }
    
    public JetUQuery(String qryName, String desc) {
        super(qryName, desc);
        initialize();
    }
    
    /**
     * Stores the query and sets its mapping name to this name, but creates no fields;
     * InitAfterCreate does that.
     */
    public JetUQuery(String name, RptPsqlQuery query) {
        super(name, "");
        initialize();
        
        psqlQuery = query;
        psqlQuery.setMappingName(name);    
    }

    public String getPassword() {
        return psqlQuery.getPassword();
    }

    public void setPassword(String newVal) {
        psqlQuery.setPassword(newVal);    
    }
    
    public Vector getFields() {
        return qryFields;    
    }
    
    public Vector getAutoGroupFields() {
        // Always returns null.
        return null;
    }
    
    protected void removeAllFields() {
        int size;
        // Works on a copy because _removeField changes the live list; columns are not hidden here,
        // unlike in removeField.
        Vector v = (Vector)getFields().clone();
        
        size = v.size();
        
        for(int i = 0; i < size; i++) {
            _removeField((JetUQueryField)v.elementAt(i));
        }
    }
    
/**
 * Replace field name in query field
 *
 */
    public boolean replaceFieldName(String oldName, String newName) 
    {
        Vector v1 = getFields();        
        JetUQueryField currFld = null;
        String strTmp;
        int cnt = v1 == null ? 0 : v1.size();
        boolean bResult = false;
        

        // Renames every matching field, case-insensitively; unlike replaceFldName, psqlQuery is
        // left unchanged.
        for(int i = 0; i < cnt; i++)
        {
            currFld = (JetUQueryField) v1.elementAt(i);
            strTmp = currFld.getResourceName();
            
            if(strTmp.equalsIgnoreCase(oldName))
            {
                currFld.setResourceName(newName);
                bResult = true;
            }
        }

        return bResult;
    }
}
