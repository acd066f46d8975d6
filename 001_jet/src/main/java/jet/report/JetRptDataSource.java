/*
 * Collects the data fields a report uses and prepares query parameters for the query named by
 * uQueryName. addMappngFldsToDS walks the report object tree and records each referenced field
 * name in mappingFlds, with a reference count in refTable. It also checks field kinds against the
 * bound universe and gathers group and sort names that resolve to parameters. prepareParameter
 * rebuilds that list, validates it against the query, and asks a UQueryEngine for its parameters.
 * Formula text is kept as bytes split across eight JetBytes properties, written by setFormulae and
 * read back by getFormulae.
 */
package jet.report;

import guitools.toolkit.JDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetCommand;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.groupengine.DataBuffer;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupList;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.util.HashVector;
import jet.util.TreeIterater;

/**
 * An object define the properties of data source, including the SQL query,
 * parameters and formulae.
 */
public class JetRptDataSource
	extends JetRptObject
	implements JetContainable
{
    /**
     * Query name used to resolve every field, parameter and formula lookup in the universe; the
     * constructor makes it not changeable by other objects.
     */
    public JetString uQueryName = new JetString(this, "QueryName");
    public JetCommand uQueryEditor = new JetCommand(this, "QueryEditor");
    /**
     * Eight byte properties that together hold the formula bytes, at most 4899 bytes per slot,
     * filled from slot 7 downward.
     */
    JetBytes[] formulae = new JetBytes[8];
    //action command constants;
    public static int EDIT_QUERY = JetCommand.allocCommand();

    protected Vector datasourceListeners = new Vector();

    protected JetUUniverse curUniverse = null;
    protected UQueryEngine engine = null;

    protected Vector tabFldsBuff = null;
    protected HashVector frmlsBuff = null;
    protected Hashtable paramsBuff = null;

    protected DataBuffer dataBuffer = null;
    protected GroupModel reportModel = null;
    protected LeafGroupList groupable = null;

    private static final int NEED_TO_UPDATE_BUFFER = 0x8;
    private static final int QUERY_NOT_SAVED = 0x10;

    /**
     * Distinct names of fields referenced by report objects; each name appears once, and its
     * reference count lives in refTable.
     */
    private Vector mappingFlds = new Vector();
    private Vector subLink = null;

    private int status = 0;
    protected Hashtable usedColDescs = new Hashtable();

    /**
     * Maps each name in mappingFlds to an Integer reference count; addMappingFld and
     * removeMappingFld keep both collections in step.
     */
    private Hashtable refTable = new Hashtable();
    private Hashtable formulaToSection = new Hashtable();

    private int percent = 0;

    Hashtable parameterFile; //The parameters' value set by applications

    private boolean bUseResult = false;
    /**
     * Group-by and sort-by names that resolve to parameters; prepareParameter passes it to the
     * query engine, as null when no such name was found.
     */
    private Vector groupParams;
    private Vector groupNames = new Vector(3);
    /**
     * Child objects added through add; getBindUniverse searches it for a universe.
     */
    Vector children = new Vector(1);

    // Adds a mapping field, counting how often it is referenced.
    private void addMappingFld(String fName)
    {
        String fldName = fName;

        // A name already present only has its count raised; its refTable entry exists because both
        // collections are filled and cleared together.
        if (mappingFlds.contains(fldName)) {
            int cnt = ((Integer) refTable.get(fldName)).intValue();
            Integer iCnt = new Integer(cnt + 1);
            refTable.put(fldName, iCnt);
            return;
        }

        hasDataFields(mappingFlds);
        mappingFlds.addElement(fldName);
        hasDataFields(mappingFlds);
        // A first reference starts the count at 1.
        refTable.put(fldName, new Integer(1));

    }
    
    public void broadcast(JetObject receiver, int flag)
    {
    }

    public JetUUniverse getBindUniverse()
    {
        // Scans from the last child backwards, so the most recently added universe is returned.
        for (int idx = children.size(); --idx >= 0;) {
            JetObject obj = (JetObject) children.elementAt(idx);
            if (obj instanceof JetUUniverse)
                return ((JetUUniverse) obj);
        }
        return null;
    }

    public void addMappngFldsToDS() throws UserException
    {
        addMappngFldsToDS(true);
    }

    public void addMappngFldsToDS(boolean isPreProcess)
            throws jet.exception.UserException
    {
        // Each call rebuilds mapping fields, counts and group parameters from scratch, so counts
        // from earlier calls are discarded.
        groupNames.removeAllElements();
 if(groupParams == null) groupParams = new Vector(3);       
        // Pre-processing walks the whole report from its root panel; otherwise only the enclosing
        // query component is walked.
        JetRptObject root = (isPreProcess) ?
                (JetRptReportPanel) JetObject.getRoot(this) :
                (JetRptQueryComponent) getParent();
        mappingFlds.removeAllElements();
        refTable.clear();
        formulaToSection.clear();
        TreeIterater iter = new TreeIterater(root, false, isPreProcess);
        JetObject obj;
        while ((obj = (JetObject) iter.next()) != null) {
            // While pre-processing, objects directly under a query component are skipped with
            // their whole branch unless they are sublinks, so subreport fields stay out of this
            // data source.
            if (isPreProcess && (obj.getParent() instanceof JetRptQueryComponent))
                if (!(obj instanceof JetRptSubLink)) {
                    iter.skipBranch();
                    continue;
                }
            Hashtable props = obj.getProperties();
            Enumeration keys = props.keys();
            while (keys.hasMoreElements()) {
                JetProperty prop = (JetProperty) props.get(keys.nextElement());
                // Query components contribute only properties linked to another object; any linked
                // property adds the upper-cased name of the object it is linked to and is not
                // examined further.
                if (!(obj instanceof JetRptQueryComponent)
                        || prop.isChangeByOther()) {
                    if (prop.isChangeByOther()) {
                        String fldName = ((String) prop.getChangeByObject()).toUpperCase();
                        addMappingFld(fldName);
                        continue;
                    }
                } else {
                    continue;
                }
                // Column-name properties add their text unchanged when non-empty; column-list
                // properties add each entry upper-cased.
                if (prop instanceof JetColumnable)
                    if (prop instanceof JetColumnName) {
                        String name = prop.toString();
                        if ((name != null) && (name.length() != 0))
                            addMappingFld(name);
                    } else if (prop instanceof JetVector) {
                        Vector v = ((JetVector) prop).get();
                        JetUResourceEntity fld = null;
                        String fName = null;
                        for (int i = 0; i < v.size(); i++) {
                            fName = v.elementAt(i).toString().toUpperCase();
                            addMappingFld(fName);
                            fld = curUniverse.getResourceByName(fName);
                            // A listed parameter bound to a column also adds that column as a
                            // mapping field and records it in paramsBuff under its resource name.
                            if (fld instanceof JetUParameter) {
                                String bName = ((JetUParameter) fld).getBinding();
                                if (bName != null) {
                                    JetUDBTreeNode colParam = (JetUDBTreeNode) (curUniverse.getResourceByName(bName.toUpperCase()));
                                    if (colParam != null) {
                                        addMappingFld(colParam.getResourceName().
                                                toUpperCase());
                                        if (paramsBuff != null) {
                                            paramsBuff.put(colParam.getResourceName(),
                                                    colParam);
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
            // A database field that resolves to a parameter, or a parameter field that resolves to
            // a formula, raises ENG_OBJ_MISMATCH; a name that does not resolve passes, since
            // instanceof is false for null.
            if (obj instanceof JetRptDBField) {
                JetUDBTreeNode fld = (JetUDBTreeNode)
                                      curUniverse.
                                      getResourceByName(uQueryName.get(),
                        ((JetRptDBField)obj).columnName.get());
                if (fld instanceof JetUParameter)
                    throw new UserException(JResource.getMessage("ENG_OBJ_MISMATCH", fld.getResourceName()));
            } else if (obj instanceof JetRptParameterField){
                JetUDBTreeNode fld = (JetUDBTreeNode) 
                                      curUniverse.
                                      getResourceByName(uQueryName.get(),
                                          ((JetRptParameterField)obj).param.get());
              if(fld instanceof JetUFormula ){
                  throw new UserException(JResource.getMessage("ENG_OBJ_MISMATCH", fld.getResourceName()));
              }
            } else if (obj instanceof JetRptGroupPanel) {
                JetRptGroupPanel group = (JetRptGroupPanel) obj;
                // For group panels other than the report panel, the GroupBy name is recorded when
                // it resolves to a parameter.
                if (!(group instanceof JetRptReportPanel)) 
                {
                    JetUResourceEntity res = this.curUniverse.getResourceByName(this.uQueryName.get(),
                        ((JetString) group.nameToProperty("GroupBy")).get());
                    if(res != null && (res instanceof JetUParameter))
                        groupParams.addElement(((JetString) group.nameToProperty("GroupBy")).get());
                }
                
                Vector sortFlds = ((JetVector) group.nameToProperty("SortBy")).get();
                // On the report panel itself, each SortBy entry, upper-cased, is recorded when it
                // resolves to a parameter.
                if(obj instanceof JetRptReportPanel){
                    for (int j = 0; j < sortFlds.size(); j++) {
                        String fld = sortFlds.elementAt(j).toString().toUpperCase();
                        JetUResourceEntity res = this.curUniverse.getResourceByName(this.uQueryName.get(),fld);
                        if(res != null && (res instanceof JetUParameter))
                            groupParams.addElement(fld);
                    }
                }                
            }

        }
    }

    // Splits the formula bytes into chunks stored from the last slot backwards.
    public void setFormulae(byte[] bTmp)
    {
        // Capacity is 8 × 4899 = 39192 bytes; bytes beyond that are not kept.
        byte [] buff = bTmp;

        // Example: 10000 bytes go to slot 7 (4899), slot 6 (4899) and slot 5 (202). Slots not
        // reached are emptied.
        for (int i = formulae.length; --i >= 0; /**/) {
            // Once the remaining bytes fit in one slot, they are stored there and every lower slot
            // is set to an empty array.
            if (buff.length <= 4899) {
                formulae[i].set(buff);
                while (--i >= 0)
                    formulae[i].set(new byte[0]);
                break;
            }

            // Copies the first 4899 bytes into this slot and carries the tail over to the next
            // lower slot.
            byte[] b2 = new byte[4899];
            System.arraycopy(buff, 0, b2, 0, 4899);
            formulae[i].set(b2);

            byte[] b3 = new byte[buff.length - 4899];
            System.arraycopy(buff, 4899, b3, 0, buff.length -
                             4899);
            buff = b3;

        }
    }

    public jet.controls.JetObject add(JetObject obj)
    {
        children.addElement(obj);
        return obj;
    }

    /**
     * Mapping fields are rebuilt first, so a type mismatch in the report raises UserException
     * here; returns null when the query name matches no queriable.
     */
    public Vector getAllColumnsInCurQry() throws
            jet.universe.exception.CannotFindQuery,
            jet.exception.UserException,
            jet.universe.exception.InvalidEntityException
    {
        addMappngFldsToDS();
        JetUQueriable table =
                curUniverse.getQueriableByResourceName(
                uQueryName.get());
        if (table == null)
            return null;
        return table.getFields();
    }

    public Vector getSummariesInCurQuery()
    {
        return curUniverse.getDatabase().getAllSumsValidToQuery(uQueryName.get());
    }

    /**
     * Joins slots from 7 downward and stops at the first empty slot. For slots holding 4899, 4899
     * and 202 bytes the result has 10000 bytes; if slot 7 is empty, null is returned.
     */
    public byte[] getFormulae()
    {
        byte[] bTmp = null;
        for (int i = formulae.length; --i >= 0; /**/) {
            byte[] b2 = formulae[i].get();
            if (b2.length <= 0)
                break;

            if (bTmp == null) {
                bTmp = b2;
                continue;
            }
            byte[] b3 = new byte[bTmp.length + b2.length];
            System.arraycopy(bTmp, 0, b3, 0, bTmp.length);
            System.arraycopy(b2, 0, b3, bTmp.length, b2.length);
            bTmp = b3;
        }
        return bTmp;
    }

    public void printTree()
    {
        JetObject obj = null;
        TreeIterater iter = new TreeIterater(this,
                                             false);
        while ((obj = (JetObject) iter.next()) != null) {
            Hashtable props = obj.getProperties();
            Enumeration keys = props.keys();
            while (keys.hasMoreElements()) {
                keys.nextElement();
            }
        }
    }

    //JetObject Basic support;
    public boolean canBeBrowse()
    {
        return true;
    }

    public Vector getChildren()
    {
        // Returns a shallow copy, so callers can change the list without changing this object's
        // children.
        return (Vector)children.clone();
    }

    public int getParameterCount()
    {
        // Returns 0 until a parameter table exists.
        if (paramsBuff != null)
            return (paramsBuff.size());
        return 0;

    }

    public void setParameterFile(Hashtable bParmFile)
    {
        parameterFile = bParmFile;
    }

    public String getPrefix()
    {
        return JResource.getLabel("DataSource") ;
    }

    public jet.connect.DbColDesc getSQLType(String field)
    {
        return curUniverse.getSQLType(uQueryName.get(), field);
    }

    public JetUUniverse getUniverse()
    {
        // A data source under a query component borrows the universe of the root report panel's
        // data source on first use and caches it.
        if (curUniverse == null) {
            if (getParent() instanceof JetRptQueryComponent) {
                curUniverse = ((JetRptReportPanel) JetObject.getRoot(this)).
                              getDataSource().getUniverse();
            }
        }
        return curUniverse;
    }

    public void setUniverse(JetUUniverse universe)
    {
        curUniverse = universe;
    }

    public ParamDesc getParameter(String key)
    {
        if (paramsBuff != null) {
            // Keys are upper-cased before lookup; returns null when no parameter table exists.
            return (ParamDesc) paramsBuff.get(key.toUpperCase());
        } else {
            return null;
        }
    }

    /**
     * True when at least one name does not resolve to a parameter, including names that do not
     * resolve at all; false for an empty vector.
     */
    private boolean hasDataFields(Vector v)
    {
        int len = v.size();
        boolean bl = false;
        for (int i = 0; i < len; i++) {
            if (!(curUniverse.getResourceByName(uQueryName.get(),
                                                (String) v.elementAt(i)) instanceof
                  JetUParameter)) {
                bl = true;
                break;
            }
        }
        return bl;
    }

    public JetObject remove(JetObject obj)
    {
        if (children.removeElement(obj))
            return obj;
        else
            return null;
    }

    public void removeMappingFld(String fName)
    {
        // The name is upper-cased before lookup, so names stored with other casing are not matched
        // and nothing changes.
        String fldName = fName.toUpperCase();
        if (!mappingFlds.contains(fldName))
            return;

        // Decrements the count; at zero the name leaves both collections, otherwise the lower
        // count is stored.
        int cnt = ( (Integer) refTable.get(fldName)).intValue() - 1;
        if (cnt == 0) {
            mappingFlds.removeElement(fldName);
            refTable.remove(fldName);
        }
        else{
            refTable.put(fldName, new Integer(cnt));
        }
    }

    public int getFomulaCount()
    {
        if (frmlsBuff != null)
            return frmlsBuff.size();

        return 0;
    }

    public jet.groupengine.GroupModel getReportModel()
    {
        return reportModel;
    }

    public String getUniversePath()
    {
        if (curUniverse == null) {
            if (getParent() instanceof JetRptQueryComponent) {
                curUniverse = ((JetRptReportPanel) JetObject.getRoot(this)).
                              getDataSource().getUniverse();
            }
        }
        return curUniverse.getFilePath();
    }

    public JetRptDataSource()
    {
        this(null);
    }

    public JetRptDataSource(JetUUniverse univ)
    {
        // Without an explicit universe, the current universe is taken at construction.
        if (univ != null) {
            curUniverse = univ;
        } else {
            curUniverse = JetUUniverse.GetCurrentUniverse();
        }

        for (int i = formulae.length; --i >= 0; /**/)
        {
            // Slots are named Formulae0 to Formulae7 by index.
            formulae[i] = new JetBytes(this, "Formulae" + i);
        }
        uQueryName.setEditFlag(2);
        uQueryName.setEditorType(JetProperty.QUERY_EDITOR);
        uQueryName.setCanChangeByOthers(false);
        addPropertyToGroup("QueryName", "Others");

        uQueryEditor.set(EDIT_QUERY);
        addPropertyToGroup("QueryEditor", "Others");
    }

    public jet.formula.JetRptFormula getFormula(String key)
    {
        JetRptFormula formula = null;
        if (frmlsBuff != null) {
            formula = (JetRptFormula) frmlsBuff.get(key.toUpperCase());
        }
        return formula;
    }

    public String getInstancePrefix()
    {
        return "DataSource";
    }

    public boolean isBundled()
    {
        return !children.isEmpty();
    }

    public synchronized Hashtable prepareParameter()
            throws UserException
    {
        // A fresh vector collects group parameters during the tree walk that follows.
        groupParams = new Vector(3);   
        // UserException from the tree walk is raised before the try block and reaches the caller;
        // any later exception is turned into a null result.
        addMappngFldsToDS();
        // Empty is turned into null before the vector is passed to the engine.
        if(groupParams.size() == 0) groupParams = null;
        try {
            reportValidationCheck();
            // With no fields referenced, no engine is created and null is returned.
            if (mappingFlds.size() == 0) {
                return null;
            }
            UQueryEngine engine = UQueryEngine.createEngine(this.curUniverse,
                uQueryName.get(), mappingFlds, groupParams, subLink, false);

            engine.initialize();

            Hashtable ht = engine.getParamsBuff();
            if (ht != null) {
                Enumeration keys = ht.keys();
                while (keys.hasMoreElements()) {
                    // Each parameter name returned by the engine is also added as a mapping field,
                    // unchanged in case, raising its count if already present.
                    addMappingFld( (String) keys.nextElement());
                }
                return ht;
            } else
                return ht;
        } catch (Exception exp) {
            return null;
        }

    }

    public Vector getTabFldsBuff()
    {
        return tabFldsBuff;
    }

    public JetUResourceEntity getResourceByName(String strExName){
        return this.curUniverse.getResourceByName(strExName);
    }

    public Vector getMappingFlds()
    {
        // For a data source inside a query component, the list is rebuilt from that component
        // only; a UserException is logged and the list gathered so far is returned.
        if (getParent() instanceof JetRptQueryComponent) {
            try {
                addMappngFldsToDS(false);
            } catch (UserException ex) {
                JDebug.OUTMSG("UserException Erro", this.getClass().getName(), ex.getMessage(), JDebug.DBG_ERROR);
            }
        }
        // Returns the live vector, not a copy.
        return mappingFlds;
    }


    private void removeAllMappingFlds()
    {
        // Runs from the end because removal shrinks the vector; each name loses one reference, so
        // names counted more than once remain.
        for (int idx = mappingFlds.size() - 1; idx >= 0; idx--) {
            removeMappingFld( (String) mappingFlds.elementAt(idx));
        }
    }

    public HashVector getFomulas()
    {
        return frmlsBuff;
    }

    public void reportValidationCheck() throws
            jet.universe.exception.CannotFindQuery,
            jet.universe.exception.InvalidEntityException,
            jet.universe.exception.MappingFldInvalidToQuery
    {
        String qryName = uQueryName.get();
        // A missing or empty query name raises CannotFindQuery before the universe checks the
        // mapping fields against the query.
        if (qryName == null || qryName.equals("")) {
            throw new CannotFindQuery("");
        }
        curUniverse.checkIfMappingFldsValidToQuery(qryName, mappingFlds);
    }

    public void prepareDataSource() throws UserException
    {
        // The parameter table returned by prepareParameter is not kept here.
        prepareParameter();
    }

    public Hashtable getParameters()
    {
        return paramsBuff;
    }

    public Vector getAllFomulasInCurQuery()
    {
        return curUniverse.getDatabase().getAllFomulasValidToQuery(uQueryName.get());
    }
}
