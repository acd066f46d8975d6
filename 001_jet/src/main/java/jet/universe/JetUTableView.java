/*
 * Represents a database table, view, alias or synonym in the universe tree. It keeps the type,
 * qualifier, owner and table name as persisted properties, and its columns as JetUField children.
 * When the view is built from a TableInfo, InitAfterCreate turns each column into a field under a
 * mapping name the database accepts. Links from bind names to universe parameter resource names
 * are persisted as one "key=value;key=value" string in paramLinks. That string is parsed lazily
 * into htParamLinks, which getBindParameter reads to fetch the parameter from the database.
 */
package jet.universe;

import guitools.GuiUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.TableInfo;

public class JetUTableView extends JetUResourceContainer {
    /**
     * Holds one of the TYPE_* codes, whose labels initialize registers before any constructor sets
     * a value.
     */
    public JetEnumeration tableType = new JetEnumeration(this, "TableType");
    public JetString qualifier = new JetString(this, "Qualifier");
    public JetString owner = new JetString(this, "Owner");
    public JetString tableName = new JetString(this, "TableName");
    /**
     * Column source set only by the TableInfo constructor; InitAfterCreate consumes it and then
     * sets it back to null.
     */
    public TableInfo table = null;
    //structure<ObjParam name, UParameter name>
    private JetString paramLinks = new JetString(this, "ObjParamLinks");

    /**
     * The type codes are distinct bits, so TYPE_MASK_ALL is 1|2|4|8 = 15, which covers all four
     * kinds.
     */
    public static final int TYPE_TABLE = 1;
    public static final int TYPE_VIEW = 2;
    public static final int TYPE_ALIAS = 4;
    public static final int TYPE_SYNONYM = 8;

    public static final int TYPE_MASK_ALL = 15;
    /**
     * Separates a bind name from its parameter resource name inside one link, while JETDELIMER
     * separates one link from the next.
     */
    private static final String DELIMER = "=";
    private static final String JETDELIMER = ";";

    /**
     * Parsed cache of paramLinks; null means the next read rebuilds it from the string.
     */
    private Hashtable htParamLinks = null;


    public JetUTableView() {
        super();
        initialize();
    }

    public void addField(JetUField jetUField) {
        add(jetUField);
        jetUField.InitAfterCreate();
    }

    public String getOwner() {
        return owner.get();
    }

    public void setOwner(String sOwner) {
        owner.set(sOwner);
    }

    /**
     * Resolves in two steps: the bind name goes to a parameter resource name through the link
     * table, then that name goes to a JetUParameter through the database. Returns null when no
     * link exists.
     */
    public JetUParameter getBindParameter(String strBindName) {
        String bindRNName = getBindUPName(strBindName);
        //if found bindRNName, return UPraemter
        if (bindRNName != null) {
            return getDatabase().getParameterByResourceName(bindRNName);
        }
        return null;
    }


  protected void initialize() {
        tableType.add("Table", new Integer(TYPE_TABLE));
        tableType.add("View", new Integer(TYPE_VIEW));
        tableType.add("Alias", new Integer(TYPE_ALIAS));
        tableType.add("Synonym", new Integer(TYPE_SYNONYM));

    }


    /**
     * Returns the object passed in, whatever the superclass call returns.
     */
    public JetObject add(JetObject obj, int idx) {
        super.add(obj, idx);
        return obj;
    }


    public JetUTableView(String resourceName, String desc, int nTableType, String qual, String ownr, String tabName) {
        super(resourceName, desc);
        initialize();
        tableType.set(new Integer(nTableType));
        qualifier.set(qual);
        owner.set(ownr);
        tableName.set(tabName);
    }

    /**
     * Tries baseName, then resourceName_baseName, then that name with 1, 2, ... appended until the
     * database accepts one. For base "ID" in view "ORDERS" the tries are ID, ORDERS_ID,
     * ORDERS_ID1, ORDERS_ID2. The loop stops only on acceptance, and errorMessage collects
     * whatever the checks write.
     */
    protected String getMappingName(String baseName) {
        StringBuffer errorMessage = new StringBuffer();
        JetUDatabase db = getDatabase();
        String defaultName = baseName;
        boolean bMappingNameOK = db.IsMappingNameOK(defaultName, errorMessage);

        if (bMappingNameOK == false) {
            defaultName = getResourceName() + "_" + baseName;
            bMappingNameOK = db.IsMappingNameOK(defaultName, errorMessage);
        }

        int counter = 1;
        String realBaseName = defaultName;
        while (bMappingNameOK == false) {
            defaultName = realBaseName + counter;
            counter++;
            bMappingNameOK = db.IsMappingNameOK(defaultName, errorMessage);
        }
        return defaultName;

    }

    public boolean isSynonym() {
        if (getTableType() != TYPE_SYNONYM) {
            return false;
        }
        return true;
    }

    public int getTableType() {
        return tableType.intValue();
    }

    //Method to call return true if the table is type Table
    public boolean isTable() {
        if (getTableType() != TYPE_TABLE) {
            return false;
        }
        return true;
    }

    public String getQualifier() {
        return qualifier.get();
    }

    public void setQualifier(String string) {
        qualifier.set(string);
    }

    /**
     * Replaces the cache and rewrites the persisted string from it, so the two stay in step.
     */
    public void bindParameter(Hashtable htParamLinks) {
        this.htParamLinks = htParamLinks;
        paramLinks.set(tableToSaved(this.htParamLinks));
    }

    /**
     * Builds the cache on first use, so links given through setParamLinks or loaded from storage
     * are seen. Returns null for an unknown bind name.
     */
    public String getBindUPName(String strBindName) {
        if (htParamLinks == null) {
            htParamLinks = savedToTable(paramLinks.get());
        }
        return (String) htParamLinks.get(strBindName);
    }



    /**
     * Writes each entry as key=value, joins entries with ';' and drops the trailing separator; an
     * empty table gives "". Entry order follows Hashtable enumeration. For savedToTable to read
     * the entries back, keys must not contain '=' or ';', and values must not contain ';'.
     */
    private String tableToSaved(Hashtable ht) {
        Enumeration vEnum;
        Object key;
        String saved = "";

        vEnum = ht.keys();
        while (vEnum.hasMoreElements()) {
            key = vEnum.nextElement();
            saved += (String) key + DELIMER + ht.get(key) + JETDELIMER;
        }
        if (saved.length() > 0) {
            saved = saved.substring(0, saved.length() - 1);
        }
        return saved;
    }

    public void setParamLinks(String newString) {
        paramLinks.set(newString);
        // Clears the cache so the next read reparses the new string.
        htParamLinks = null;
    }

    public String getParamLinks() {
        return paramLinks.get();
    }



    public Vector getFields() {
        return getChildren();
    }



    /**
     * Matches resource names case-insensitively and returns the first hit, or null.
     */
    public JetUField getFieldByResourceName(String sResourceName) {
        JetUField fld;
        Vector vFlds = getChildren();
        int nCount = vFlds.size();

        for (int i = 0; i < nCount; i++) {
            fld = (JetUField) vFlds.elementAt(i);
            if (fld.getResourceName().equalsIgnoreCase(sResourceName)) {
                return fld;
            }
        }
        return null;
    }

    /**
     * Returns the cached table itself, so it is the same map getBindUPName reads.
     */
    public Hashtable getParamLink() {
        if (htParamLinks == null) {
            htParamLinks = savedToTable(paramLinks.get());
        }

        return htParamLinks;
    }

    /**
     * Splits on ';' (StringTokenizer skips empty pieces), then splits each piece at its first '='.
     * For example, "A=P1;B=x=y;C" yields A→P1 and B→x=y, and C is dropped because it has no '='.
     */
    private Hashtable savedToTable(String sParamLinks) {
        int nIdx;

        String key;
        StringTokenizer st = new StringTokenizer(sParamLinks, JETDELIMER);
        Vector<Object> vTokens = new Vector<Object>();

        while (st.hasMoreTokens()) {
            key = st.nextToken();
            vTokens.addElement(key);
        }

        Hashtable<String, String> hTable = new Hashtable<String, String>(vTokens.size());
        getDatabase();

        for (int i = 0; i < vTokens.size(); i++) {
            key = (String) vTokens.elementAt(i);
            nIdx = key.indexOf(DELIMER);

            if (nIdx > -1) {
                hTable.put(key.substring(0, nIdx), key.substring(nIdx + 1));
            }
        }
        return hTable;
    }


    public JetUConnection getConnection() {
        // Casts the parent, so this expects the view to sit under a JetUConnection.
        return (JetUConnection) getParent();
    }

    public boolean isAlias() {
        if (getTableType() != TYPE_ALIAS) {
            return false;
        }
        return true;
    }
    /**
     * Creates a new table view with the same resource name, description and table identity.
     * @return new table view
     */

    public JetUTableView createNew() {
        // Columns and parameter links are not carried over, and table stays null, so
        // InitAfterCreate on the copy adds no fields.
        return new JetUTableView(getResourceName(), getDesc(), getTableType(), getQualifier(), getOwner(), getTableName());
    }

    public boolean isView() {
        if (getTableType() != TYPE_VIEW) {
            return false;
        }
        return true;
    }

    /**
     * Keeps tabInfo so that InitAfterCreate can create one field per column.
     */
    public JetUTableView(String resourceName, String desc, TableInfo tabInfo) {
        super(resourceName, desc);
        initialize();
        tableType.set(new Integer(tabInfo.getTableType()));
        qualifier.set(tabInfo.getQualifierName());
        owner.set(tabInfo.getOwnerName());
        tableName.set(tabInfo.getTableName());
        table = tabInfo;
    }

    /**
     * Adds one field per column of the stored TableInfo, naming each through getMappingName so the
     * database accepts the name. It then drops the TableInfo, so a second call adds nothing.
     */
    public void InitAfterCreate() {
        super.InitAfterCreate();
        if (table == null) {
            return;
        }

        Vector vCols = table.getColumns();
        int nSize = vCols.size();
        String strMappingName = null;
        DbColDesc colDesc = null;
        for (int i = 0; i < nSize; i++) {
            colDesc = (DbColDesc) vCols.elementAt(i);
            strMappingName = getMappingName(colDesc.getColName());
            addField(new JetUField(strMappingName, "", colDesc));
        }

        table = null;
    }

    public void setQualifiedNamePattern(int nPattern) {
        tableType.set(new Integer(nPattern));
    }

    /**
     * Accessor<br>
     * @return name of table
     */

    public String getTableName() {
        return tableName.get();
    }

    public void setTableName(String sName) {
        tableName.set(sName);
    }

    public JetUField removeField(JetUField jetUField) {
        remove(jetUField);
        return jetUField;
    }

    /**
     * Method is used checking the parameter links is empty or not
     */
    public boolean isEmptyLinks() {
        // Checks the persisted string, not the cache.
        if (paramLinks.get().length() != 0) return false;
        return true;
    }


    /**
     * Method is used to check two tables have the same name or not
     */
    public boolean isEqualTo(JetUTableView utvObject) {
        // Compares only the table's identity: the type, plus qualifier, owner and table name
        // through GuiUtil.areEqual. Resource name, description and fields are not compared.
        if (getTableType() != utvObject.getTableType()) return false;
        if (!GuiUtil.areEqual(getQualifier(), utvObject.getQualifier())) return false;
        if (!GuiUtil.areEqual(getOwner(), utvObject.getOwner())) return false;
        if (!GuiUtil.areEqual(getTableName(), utvObject.getTableName())) return false;

        return true;
    }


    public JetUField getFieldByFieldName(String fldName) {
        Vector vFlds = getChildren();
        int nCount = vFlds.size();
        JetUField fld = null;

        for (int i = 0; i < nCount; i++) {
            fld = (JetUField) vFlds.elementAt(i);

            // Matches the column name each field reports, case-insensitively, whereas
            // getFieldByResourceName matches the mapping names given as resource names.
            if (fld.getFldName().equalsIgnoreCase(fldName)) {
                return fld;
            }
        }
        return null;
    }

    public void InitAfterLoad() {
        super.InitAfterLoad();
        // After loading, a JDBC connection whose driver class has one specific name gets its
        // qualifier and owner overwritten with fixed values. Every other connection keeps the
        // loaded values.
        JetUConnection dri = getDatabase().getConnection();
        if (dri instanceof JetUJDBCConnection) {
            String driver = ((JetUJDBCConnection) dri).getJdbcDriver();
            if (driver.equals("com.mirevo.jdbc.obj.ObjectDriver")) {
                qualifier.set("mirevo");
                owner.set("object");
            }
        }
    }

} //end of class JetUTableView
