/*
 * Models a stored procedure imported into a universe as a queriable container whose children are
 * parameter and field entities. The ProcInfo constructor records only catalog, schema and name and
 * keeps the info. InitProcedure later turns that info into parameter and field children, naming
 * each one through getMappingName, and then drops it. resetProcedure rebuilds the children from
 * fresh info and keeps existing resource names, matched by physical name. Query checks resolve
 * names through the universe and accept parameters, formulas whose references all pass, and fields
 * owned by this procedure.
 */
package jet.universe;

import guitools.GuiUtil;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

import toolkit.db.ProcColumnInfo;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;

/**
 * A stored procedure, so the user can import them into the universe for query.
 *
 */
public class JetUProcedure extends JetUResourceContainer implements JetUQueriable {
    /**
     * Qualifier, owner and procedure name mirror the catalog, schema and name of the ProcInfo
     * passed to the constructor or to resetProcedure; equalsTo compares all three ignoring case.
     */
    public JetString qualifier = new JetString(this, "Qualifier");
    public JetString owner = new JetString(this, "Owner");
    public JetString procedureName = new JetString(this, "ProcedureName");
    /**
     * Filled with labelled Integer choices by initialize; getTransactionIsolation and getReadOnly
     * return the selected value as an int.
     */
    public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation");
    public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly");
    public JetNumber maxRows = new JetNumber(this, "maxRows");
    public JetNumber maxDuration = new JetNumber(this, "maxDuration");

    // Holds the procedure info until InitProcedure builds the parameters and fields from it.
    ProcInfo proc = null;

    /**
     * The field is added as a child before InitAfterCreate runs, so it is already attached when it
     * initialises; addParameter has no such step.
     */
    protected void addField(JetUProcField fld) {
        add(fld);
        //---- Init the field after creation ----
        fld.InitAfterCreate();
    }

    public String getOwner() {
        return owner.get();
    }

    public void setOwner(String c) {
        owner.set(c);
    }

    /**
     * Scans only parameter children and returns at the first IN parameter; a procedure with no
     * parameters returns false.
     */
    public boolean hasINParameter() {
        Vector v = getParameters();
        int i, count = v.size();
        JetUProcParameter parameter = null;
        for (i = 0; i < count; i++) {
            parameter = (JetUProcParameter) v.elementAt(i);
            if (parameter.isINParameter()) {
                return true;
            }

        }
        return false;
    }

    // Initialization
    protected void initialize() {
        // Each label maps to a JetUQueriable constant, and Default is selected last, so a new or
        // reset procedure starts with no explicit isolation level.
        transactionIsolation.add("Default", new Integer(TRANSACTION_DEFAULT));
        transactionIsolation.add("None", new Integer(TRANSACTION_NONE));
        transactionIsolation.add("Read uncommitted", new Integer(TRANSACTION_READ_UNCOMMITTED));
        transactionIsolation.add("Read committed", new Integer(TRANSACTION_READ_COMMITTED));
        transactionIsolation.add("Repeatable read", new Integer(TRANSACTION_REPEATABLE_READ));
        transactionIsolation.add("Serializable", new Integer(TRANSACTION_SERIALIZABLE));
        transactionIsolation.set(new Integer(TRANSACTION_DEFAULT));

        // Read-write is stored as -1 so that 0 can mean default, and the selection is put back to
        // default each time initialize runs.
        readOnly.add("Default", new Integer(READ_ONLY_DEFAULT));
        readOnly.add("Read Only", new Integer(READ_ONLY_TRUE));
        readOnly.add("Read Write", new Integer(READ_ONLY_FALSE));
        readOnly.set(new Integer(READ_ONLY_DEFAULT));
    }

    public String getSQLString() {
        // No SQL string for stored procedure
        return null;
    }

    /**
     * Finds a name the database accepts for a new child. It tries the source name, then the
     * procedure's resource name plus an underscore plus the source name, then that prefixed name
     * with 1, 2, ... appended. Example: for column ID in GetOrders, with ID and GetOrders_ID both
     * rejected, the result is GetOrders_ID1. The loop has no upper bound and ends only when
     * IsMappingNameOK accepts a name.
     */
    protected String getMappingName(String strSource) {
        StringBuffer sbMessage = new StringBuffer();
        JetUDatabase db = getDatabase();
        boolean bOK = false;
        String strDest = null;
        int i = 0;
        strDest = strSource;
        bOK = db.IsMappingNameOK(strDest, sbMessage);
        if (bOK == false) {
            // try to add stored procedure name at front
            strDest = getResourceName() + "_" + strSource;
            bOK = db.IsMappingNameOK(strDest, sbMessage);
        }
        // append a counter to the last tried name until it is accepted
        String strBase = strDest;
        i = 1;
        while (bOK == false) {
            strDest = strBase + (i++);
            bOK = db.IsMappingNameOK(strDest, sbMessage);
        }
        return strDest;
    }

    public String getProcedureName() {
        return procedureName.get();
    }

    public void setProcedureName(String c) {
        procedureName.set(c);
    }

    /**
     * Linear search of the children for a parameter whose resource name matches ignoring case;
     * returns the first match, or null when none matches.
     */
    public JetUProcParameter getParameterByResourceName(String strName) {
        Vector v = new Vector();
        JetObject obj = null;
        v = getChildren();
        int i, count = v.size();
        for (i = 0; i < count; i++) {
            obj = (JetObject) v.elementAt(i);
            if (obj instanceof JetUProcParameter) {
                if (((JetUProcParameter) obj).getResourceName().equalsIgnoreCase(strName)) {
                    return (JetUProcParameter) obj;
                }
            }
        }
        return null;
    }

    /**
     * Same search as for parameters but restricted to field children; the wider return type is the
     * one JetUQueriable declares.
     */
    public JetUResourceEntity getFieldByResourceName(String strName) {
        Vector v = new Vector();
        JetObject obj = null;
        v = getChildren();
        int i, count = v.size();
        for (i = 0; i < count; i++) {
            obj = (JetObject) v.elementAt(i);
            if (obj instanceof JetUProcField) {
                if (((JetUProcField) obj).getResourceName().equalsIgnoreCase(strName)) {
                    return (JetUProcField) obj;
                }
            }
        }
        return null;
    }

    /**
     * Equal when qualifier, owner and name match ignoring case and each field of this procedure is
     * found by resource name in the other and is equal by JetUProcField.equalsTo; parameters are
     * not compared.
     */
    public boolean equalsTo(JetUProcedure proc) {
        if (GuiUtil.areEqualIgnoreCase(getQualifier(), proc.getQualifier()) == false
                || GuiUtil.areEqualIgnoreCase(getOwner(), proc.getOwner()) == false
                || GuiUtil.areEqualIgnoreCase(getProcedureName(), proc.getProcedureName()) == false) {
            return false;
        }

        JetUProcField fld = null;
        JetUProcField otherFld = null;
        Vector vctField1, vctField2;
        int i, count, count2;

        vctField2 = proc.getFields();
        count2 = (vctField2 == null ? 0 : vctField2.size());

        vctField1 = getFields();
        count = (vctField1 == null ? 0 : vctField1.size());

        // Field order does not matter, since each field is looked up by resource name rather than
        // by position; only the counts must agree.
        if (count == count2) {
            for (i = 0; i < count; i++) {
                fld = (JetUProcField) vctField1.elementAt(i);
                otherFld = (JetUProcField) proc.getFieldByResourceName(fld.getResourceName());
                if (otherFld == null || fld.equalsTo(otherFld) == false) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    // ReadOnly
    public int getReadOnly() {
        return readOnly.intValue();
    }

    // ReadOnly
    public void setReadOnly(int isolation) {
        readOnly.set(new Integer(isolation));
    }

    // is a formula valid to query against this procedure?
    public boolean isFormulaValidToQuery(JetUFormula frml, JetUUniverse universe) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
        boolean bValid = true;
        String strRefFld = null;
        int i, count;

        // 没有表达式错误，所有列均有效，可以查询
        Vector vRefFld = frml.getRefDbFld();
        if (vRefFld != null) {
            count = vRefFld.size();
            for (i = 0; i < count; i++) {
                strRefFld = (String) vRefFld.elementAt(i);
                try {
                    if (!isFieldValidToQuery(universe, strRefFld)) {  // If it's a field of this table.
                        return false;
                    }
                } catch (CannotFindEntity e) {
                    throw new CannotFindFrmlRefFld(frml.getResourceName(), strRefFld);
                }
            }
        }
        // then check the referenced formulas
        Vector vctStrRefFrmlFld = frml.getRefFormuFld();
        count = vctStrRefFrmlFld.size();
        for (i = 0; i < count; i++) {
            strRefFld = (String) vctStrRefFrmlFld.elementAt(i);
            try {
                if (!isFieldValidToQuery(universe, strRefFld)) { // If it's a field of this table.
                    return false;
                }
            } catch (CannotFindEntity e) {
                throw new CannotFindFrmlRefFld(frml.getResourceName(), strRefFld);
            }
        }
        // at last check the GroupBy field
        Vector v = frml.getGroupByVector();
        count = v.size();
        for (i = 0; i < count; i++) {
            strRefFld = (String) v.elementAt(i);
            try {
                // "Report" is a special fld, you can use it to group by query.
                if (!strRefFld.equalsIgnoreCase("Report")) {
                    if (!isFieldValidToQuery(universe, strRefFld)) { // If it's a field of this table.
                        return false;
                    }
                }
            } catch (CannotFindEntity e) {
                throw new CannotFindFrmlRefFld(frml.getResourceName(), strRefFld);
            }
        }

        // bValid is never changed after its declaration, so reaching this point always means true.
        return bValid;
    }

    /**
     * Remove all entity(and its children) from the map table.
     * @param table map table
     */
    void RemoveEntitiesFromMapTable(UMapTable table) {
        JetObject child = null;
        Vector vctChlidren = getChildren();
        int i, count = vctChlidren.size();
        JetUResourceContainer container = null;

        // Child containers are emptied from the table first, before the child itself is considered
        // for removal.
        for (i = 0; i < count; i++) {
            child = (JetObject) vctChlidren.elementAt(i);
            if (child instanceof JetUResourceContainer) {
                container = (JetUResourceContainer) child;
                container.RemoveEntitiesFromMapTable(table);
            }
            // Parameters stay in the map table; any other child that is a resource entity is
            // removed once its own children have been handled.
            if (child instanceof JetUResourceEntity && !(child instanceof JetUProcParameter)) {
                table.removeElement((JetUResourceEntity) child);
            }
        }
    }

    // get TransactionIsolation
    public int getTransactionIsolation() {
        return transactionIsolation.intValue();
    }

    // get MaxDuration
    public int getMaxDuration() {
        return maxDuration.get();
    }

    // set TransactionIsolation
    public void setTransactionIsolation(int isolation) {
        transactionIsolation.set(new Integer(isolation));
    }

    // set MaxDuration
    public void setMaxDuration(int nMaxDuration) {
        maxDuration.set(nMaxDuration);
    }

    /**
     * Method toString
     *
     * @return  the string to show user
     */
    public String toString() {
        // Gives the procedure name followed directly by the children Vector's string form, e.g.
        // GetOrders[...].
        return getProcedureName() + getChildren();
    }


    /**
     * proc stays null here, and InitProcedure reads proc, so only the ProcInfo constructor
     * prepares an instance for it.
     */
    public JetUProcedure() {
        initialize();
    }

    /**
     * Constructor JetUProcedure
     *
     * @param strResourceName  input resource name
     * @param strDesc          input resource description
     */
    public JetUProcedure(String strResourceName, String strDesc) {
        super(strResourceName, strDesc);
        initialize();
    }

    /**
     * Constructor JetUProcedure
     *
     * @param strResourceName  input resource name
     * @param strDesc          input resource description
     * @param psInfo           procedure information
     */
    public JetUProcedure(String strResourceName, String strDesc, ProcInfo psInfo) {
        super(strResourceName, strDesc);
        initialize();

        // Only the identity is copied at this point; creating children from psInfo is deferred to
        // InitProcedure, which is why proc keeps the reference.
        qualifier.set(psInfo.getCatalog());
        owner.set(psInfo.getSchema());
        procedureName.set(psInfo.getName());
        proc = psInfo;
    }

    /**
     * Rebuilds the procedure from new metadata while keeping existing resource names. Old
     * parameters and fields are first indexed from physical name to resource name, then all of
     * them are removed. New children reuse the old resource name wherever their physical name
     * still exists. Always returns true, after notifying the universe.
     */
    public boolean resetProcedure(ProcInfo psInfo) {
        objectModified();
        initialize();

        qualifier.set(psInfo.getCatalog());
        owner.set(psInfo.getSchema());
        procedureName.set(psInfo.getName());
        proc = psInfo;

        Vector parameters = getParameters();
        Vector fields = getFields();
        int count = parameters == null ? 0 : parameters.size();
        int fldcount = fields == null ? 0 : fields.size();

        // get the old physical name vs. resource name mapping for parameters.
        JetUProcParameter paras;
        // Keys are physical names and values are resource names; Hashtable needs both to be
        // non-null.
        Hashtable phyPara = new Hashtable(count);
        for (int i = 0; i < count; i++) {
            paras = (JetUProcParameter) parameters.elementAt(i);
            phyPara.put(paras.getName(), paras.getResourceName());
        }
        // get the old physical name vs. resource name mapping for fields.
        JetUProcField flds;
        Hashtable phyFld = new Hashtable(fldcount);
        for (int i = 0; i < fldcount; i++) {
            flds = (JetUProcField) fields.elementAt(i);
            phyFld.put(flds.getFldName(), flds.getResourceName());
        }

        Vector newparameters = psInfo.getParameters();
        // All old children are removed before any new ones are added, so a reused resource name
        // never belongs to two children at once.
        for (int i = 0; i < count; i++) {
            remove((JetUProcParameter) parameters.elementAt(i));
        }
        for (int i = 0; i < fldcount; i++) {
            remove((JetUProcField) fields.elementAt(i));
        }

        if (newparameters != null) {
            for (int i = 0; i < newparameters.size(); i++) {
                ProcParaInfo para = (ProcParaInfo) newparameters.elementAt(i);
                String resName = (String) phyPara.get(para.getName());
                // Example: old parameter @id, named CustomerId, keeps CustomerId if @id is still
                // present. A new @flag with no resource name of its own is named through
                // getMappingName.
                if (resName == null) {
                    resName = para.getResourceName();
                    if (resName == null || resName.length() <= 0) {
                        resName = getMappingName(para.strName);
                    }
                }
                addParameter(new JetUProcParameter(resName, "", para));
            }
        }

        Vector newfields = psInfo.getColumns();
        for (int i = 0; i < newfields.size(); i++) {
            ProcColumnInfo fldinfo = (ProcColumnInfo) newfields.elementAt(i);
            String resName = (String) phyFld.get(fldinfo.getName());
            // Fields reuse names only by physical match; unlike parameters, any resource name
            // carried by the column info is not consulted.
            if (resName == null) {
                resName = getMappingName(fldinfo.strName);
            }
            addField(new JetUProcField(resName, "", fldinfo));
        }

        // Notification happens only after every child is rebuilt, so listeners see the complete
        // new structure.
        JetUUniverse.objectChanged(getUniverse(), this, 1002);
        return true;
    }

    // Max Rows
    public int getMaxRows() {
        return maxRows.get();
    }

    // Max Rows
    public void setMaxRows(int nMaxRows) {
        maxRows.set(nMaxRows);
    }

    /**
     * Unlike addField, adds the parameter without calling InitAfterCreate on it.
     */
    protected void addParameter(JetUProcParameter param) {
        add(param);
    }

    /**
     * Returns the qualifier.
     * @return String
     */
    public String getQualifier() {
        return qualifier.get();
    }

    /**
     * Sets the qualifier.
     * @param qualifier The qualifier to set
     */
    public void setQualifier(String qualifier) {
        this.qualifier.set(qualifier);
    }

    // JetUQueriable interface
    public Vector getFields() {
        // Builds a new Vector of the field children in child order; it is empty, not null, when
        // there are none.
        Vector vctReturn = new Vector();
        Vector vctChlidren = getChildren();
        JetObject obj = null;
        int i, count = vctChlidren.size();

        for (i = 0; i < count; i++) {
            obj = (JetObject) vctChlidren.elementAt(i);
            if (obj instanceof JetUProcField) {
                vctReturn.addElement(obj);
            }
        }
        return vctReturn;
    }

    // JetUQueriable interface
    // A stored procedure has no auto group fields.
    public Vector getAutoGroupFields() {
        // Returns null rather than an empty Vector, so callers iterating the result must check for
        // null.
        return null;
    }

    public JetUConnection getConnection() {
        // The cast requires the parent to be a JetUConnection; any other parent type throws
        // ClassCastException.
        return (JetUConnection) getParent();
    }

    /**
     * Copies identity, parameters and fields into a new, unattached procedure attribute by
     * attribute. Transaction isolation, read-only mode, max rows and max duration are not copied.
     * Fields go through addField, so each copy gets InitAfterCreate; parameters do not.
     */
    public JetUProcedure cloneEntity() {
        // The two-argument constructor leaves proc null, so the copy gets its children only from
        // the loops below.
        JetUProcedure proc = new JetUProcedure(getResourceName(), getDesc());
        JetUProcParameter parameter, newParam;
        JetUProcField field, newField;
        proc.setQualifier(getQualifier());
        proc.setOwner(getOwner());
        proc.setProcedureName(getProcedureName());

        Vector vctParams = getParameters();
        int i, count1 = vctParams.size();

        for (i = 0; i < count1; i++) {
            parameter = (JetUProcParameter) vctParams.elementAt(i);
            newParam = new JetUProcParameter();
            newParam.setResourceName(parameter.getResourceName());
            newParam.setDesc(parameter.getDesc());
            newParam.setIndex(parameter.getIndex());
            newParam.set(parameter.getParameterName());
            newParam.setType(parameter.getType());
            newParam.setSQLType(parameter.getSQLType());
            newParam.setSQLTypeName(parameter.getSQLTypeName());
            newParam.setPrecision(parameter.getPrecision());
            newParam.setLength(parameter.getLength());
            newParam.setScale(parameter.getScale());
            newParam.setRadix(parameter.getRadix());
            newParam.setNullable(parameter.getNullable());
            newParam.setValue(parameter.getValue());
            proc.addParameter(newParam);
        }

        Vector vctFields = getFields();
        count1 = vctFields.size();

        for (i = 0; i < count1; i++) {
            field = (JetUProcField) vctFields.elementAt(i);
            newField = new JetUProcField();
            newField.setResourceName(field.getResourceName());
            newField.setDesc(field.getDesc());
            newField.setColIndex(field.getColIndex());
            newField.setFldName(field.getFldName());
            newField.setSqlType(field.getSqlType());
            newField.setPrecision(field.getPrecision());
            newField.setScale(field.getScale());
            newField.setNullable(field.getNullable());
            proc.addField(newField);
        }

        return proc;
    }

    /**
     * Builds a new Vector of the parameter children in child order; it is empty when there are
     * none.
     */
    public Vector getParameters(){
        Vector v = new Vector();
        Vector vChilds = getChildren();
        int i, count = vChilds.size();
        JetObject obj = null;
        for(i = 0; i < count; i++){
            obj = (JetObject)vChilds.elementAt(i);
            if(obj instanceof JetUProcParameter){
                v.addElement(obj);
            }
        }
        return v;
    }

    /**
     * Resolves the name within this procedure's resource name through the universe and throws
     * CannotFindEntity when nothing matches; otherwise it delegates to the entity overload.
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, String strFldName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
        boolean bValid = false;

        JetUResourceEntity entity = universe.getResourceByName(getResourceName(), strFldName);
        if (entity == null) {
            throw new CannotFindEntity(strFldName);
        }
        bValid = isFieldValidToQuery(universe, entity);

        return bValid;
    }

    /**
     * Parameters always pass, and formulas pass only if all their references pass. A procedure
     * field passes only if it belongs to this procedure; every other entity fails.
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
        boolean bValid = false;

        if (entity instanceof JetUParameter) {
            // Apparently, all of those parameters are valid.
            bValid = true;
        } else if (entity instanceof JetUFormula) {
            bValid = isFormulaValidToQuery((JetUFormula) entity, universe);
        } else if (entity instanceof JetUQueriableField) {
            if (entity instanceof JetUProcField) {
                // If it is a field of the stored procedure, check if it belongs to this procedure.
                JetUProcField fld = (JetUProcField) entity;
                JetUProcedure sp = fld.getProcedure();
                // This is an identity comparison, so a field of an equal but distinct procedure,
                // such as a clone, is rejected.
                bValid = (sp == this);
            }
        }

        return bValid;
    }

    /**
     * Second step after the ProcInfo constructor. It creates one parameter per ProcParaInfo,
     * keeping its resource name if one is set, and one field per ProcColumnInfo. It then clears
     * proc, so a second call, or a call on an instance built without ProcInfo, fails on the null
     * proc.
     */
    public void InitProcedure() {
        //---- Init the resource container after creation ----
        super.InitAfterCreate();

        // Get parameters
        Vector vctParams = proc.getParameters();
        int i, count = vctParams.size();
        ProcParaInfo param;
        String strResourceName = null;
        for (i = 0; i < count; i++) {
            param = (ProcParaInfo) vctParams.elementAt(i);
            strResourceName = param.getResourceName(); // See whether the resource name is already there.
            if (strResourceName == null || strResourceName.length() <= 0) // If not, set one.
            {
                strResourceName = getMappingName(param.strName);
            }
            // Parameters are added in the order ProcInfo lists them, one at a time, so each later
            // getMappingName call runs after the earlier children exist.
            addParameter(new JetUProcParameter(strResourceName, "", param));
        }

        // Get return fields
        Vector vctFlds = proc.getColumns();
        count = vctFlds.size();
        ProcColumnInfo fld;
        for (i = 0; i < count; i++) {
            fld = (ProcColumnInfo) vctFlds.elementAt(i);
            // Fields always go through getMappingName, which returns the column name unchanged
            // when the database accepts it.
            strResourceName = getMappingName(fld.strName);
            addField(new JetUProcField(strResourceName, "", fld));
        }

        // Dropping the info marks initialisation as done; later rebuilds take fresh info through
        // resetProcedure.
        proc = null;
    }
}
