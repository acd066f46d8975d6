/*
 * Models one table as referenced in a query: its qualifier, owner, name, optional correlation name
 * and mapped name, plus vectors of PsqlColumn, foreign key and primary key column objects and
 * flags for the table type. Static finders scan a Vector of such tables by plain name, mapped
 * name, full qualification plus alias, or alias alone, and return the first match in vector order.
 * The getQaulifiedName family turns the name parts into SQL text, optionally replacing them with
 * entries from the SQLMapInfo table map. getTableRef and getQaulifiedNameCorr build on it to
 * append or prefer the alias. Both constructors create the three vectors, which the column and key
 * methods rely on.
 */
package toolkit.db;

import guitools.GuiUtil;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

/**
 * PsqlTable:
 * <br/>
 * Liefert Informationen über eine Tabelle (Qualifizierer, Besitzer, Name,
 * Alias und gemappter Name) mit ihren Spalten, Fremdschlüsseln und
 * Primärschlüsselspalten. Diese Klasse stellt auch Methoden zur Suche und
 * Manipulation solcher Tabellen zur Verfügung.
 */
public class PsqlTable {
    /**
     * Connection label kept as given; within this class it is only stored, copied by getCopy and
     * printed by toString.
     */
    public String connection = null;
    //Tabellenqualifiizierer:
	public String qualifier = null;
    //Tabellenbesitzer:
	public String owner = null;
    //Tabellenname:
	public String name = null;
    //Tabellen Alias:
	public String correlationName = null;
    //Originaltabelle, wenn "name" gemappd ist:
	public String mappingName = null;

	//Spaltenvector (Objekt PsqlColumn):
	public transient Vector columns;
	//Fremdschlüssel vector für diese Tabelle:
	public transient Vector vFKeys;
    //Primärschlüsselspalten (Objekt PsqlKeyCol):
    public transient Vector vPKeyCols;
	//Die Tabelle ist gültige, tatsächliche Tabelle:
	public transient boolean isTable = true;
	//Die Tabelle ist Systemtabelle:
	public transient boolean isSystemTable = false;
	//Die Tabelle ist View:
	public transient boolean isView = false;
	//Die Tabelle ist Synonym:
	public transient boolean isSynonym = false;
	//Die Tabelle ist aliase:
	public transient boolean isAlias = false;
    //Data object:
	public transient Object oData = null;
    //Dokumentiert, ob show{Name|MappingName} verwendet wird
    //(MAPPED ONE OR NOT):
    private boolean bShowMappingName = false;
    //Dokumentiert, ob Tabelle resolved ist, oder nicht:
    private transient boolean isNotResolved = false;    
    //Dokumentiert ob pfk Informationen für diese Tabelle bereits aus 
    //der Datenbank entnommen wurden
    public transient boolean gotPFK = false;

	public boolean isShowMappingName() { return bShowMappingName; }
	public String getOwner() { return owner; }
	public void setOwner(String s) { owner = s; }

	/**
	 * Copies only the five type flags from t; names, alias, columns and keys stay as they are, and
	 * a null t changes nothing.
	 */
	public void copyTableTypesFrom(PsqlTable t) {
		if (t == null) return;
		isTable = t.isTable();
		isSystemTable = t.isSystemTable();
		isView = t.isView();
		isSynonym = t.isSynonym();
		isAlias = t.isAlias();
	}

	/**
	 * Builds a FROM-clause style reference: the name qualified to the given level, then, if an
	 * alias is set and not blank, a space and the alias. With sm the alias text is the table map
	 * entry for the upper-cased alias. Example without sm: level 1, owner dbo, name ORDERS, alias
	 * o gives dbo.ORDERS o, each part quoted when needed.
	 */
	public String getTableRef(int iqualifiedLevel, SQLMapInfo sm) {
        String sq =
            getQaulifiedName(iqualifiedLevel, qualifier, owner, name, mappingName, sm);
        return (correlationName == null ||
                correlationName.trim().length() == 0)?
            sq:
            sq + " " +
            DbTools.quotedWhenNeed(sm == null? 
                                       correlationName:(String)sm.getTabMap().get(correlationName.toUpperCase())
            );
    }

    /**
     * Same as the other getTableRef, but sLeft, sRight and qChar are handed to
     * DbTools.quotedWhenNeed for every part, the alias included.
     */
    public String getTableRef(int iqualifiedLevel, String sLeft, 
                              String sRight, String qChar, SQLMapInfo sm) {
        String sq = 
            getQaulifiedName(iqualifiedLevel, qualifier, owner, name,
                             mappingName, sLeft, sRight, qChar, sm);
        return (correlationName == null ||
                correlationName.trim().length() == 0)?
            sq:
            sq + " " + 
            DbTools.quotedWhenNeed(sm == null? 
                                        correlationName:(String)sm.getTabMap().get(correlationName.toUpperCase()),
                                   sLeft, sRight, qChar
            );
    }
    /**
     * getColumnByName
     *
     * @param sname String
     * @return PsqlColumn
     */
    public PsqlColumn getColumnByName(String sname) {
        return getColumnByWhichName(sname, false);
    }
    public static PsqlTable getTableByName(Vector vtabs, String sname) { 
        return getTableByWitchName(vtabs, sname, false); 
    }
    /**
     * Returns the first table in vector order whose name, or mapped name when bMapping is set,
     * equals sname exactly and case-sensitively. Qualifier, owner and alias are ignored, so if one
     * table appears twice under different aliases the earlier entry wins. A null vector yields
     * null.
     */
    public static PsqlTable getTableByWitchName(Vector vtabs, String sname, 
                                                boolean bMapping) {
        if (vtabs == null) return null;
        PsqlTable table = null;
        int ivtabs_size = vtabs.size(), i;
        for (i = 0; i < ivtabs_size; i++) { 
            table = (PsqlTable)vtabs.elementAt(i);
            String stabname = bMapping? table.getMappingName():table.getName();
            if (stabname.equals(sname))
                return table;
        }
        return null;
    }
    /**
     * Delegates with a null correlation name, which the full overload treats as empty, so only
     * tables without an alias can match.
     */
    public static PsqlTable getTableByName(Vector vtabs, String sqlf, String sowner, String sname, boolean bMapping) { return getTableByName(vtabs, sqlf, sowner, sname, null, bMapping); }
    public void setMappingName(String s) { mappingName = s; }
    public String getShowName() { return getShowName(bShowMappingName); }
    /**
     * With bMapping the mapped name is used when one is set, falling back to name. A non-blank
     * alias is put in front: alias o on ORDERS gives "o (ORDERS)".
     */
    public String getShowName(boolean bMapping) {
        String sname = null;
        if (bMapping) {
            sname = mappingName == null? name:mappingName; 
        } else 
            sname = name;
        return correlationName == null || correlationName.trim().length()==0? sname:(correlationName + " (" + sname + ")");
    }

    /**
     * Finds the first table whose name (or mapped name) equals sname and whose qualifier, owner
     * and alias also match. Null arguments count as empty strings. On the table side null and
     * blank values count as empty, while argument values made only of blanks are compared as given
     * and so never match.
     */
    public static PsqlTable 
        getTableByName(Vector vtabs, String sqlf, String sowner, String sname, 
                       String sCorrName, boolean bMapping
        ) {
        if (vtabs == null) return null;
        //check arguments:
        if (sqlf == null) sqlf = new String();
        if (sowner == null) sowner = new String();
        if (sCorrName == null) sCorrName = new String();
	    int ivtabs_size = vtabs.size(), i;
	    for (i = 0; i < ivtabs_size; i++) {
            //get table (query table):
            PsqlTable table = (PsqlTable)vtabs.elementAt(i);
            String stabname = bMapping? table.getMappingName():table.getName();
        	if (stabname.equals(sname)) {
                //check the qualifiers:
                String sqlf_ = table.getQualifier(); if (sqlf_ == null) sqlf_ = new String();
                if (sqlf_.trim().length() == 0) sqlf_ = new String();
        		if (sqlf_.equals(sqlf)) {
                    //check the owners:
                    String sown_ = table.getOwner(); if (sown_ == null) sown_ = new String();
                    if (sown_.trim().length() == 0) sown_ = new String();
        			if (sown_.equals(sowner)) {
                        //check the correlation names:
                        String sCorrName_ = table.getCorrelationName(); 
                        if (sCorrName_ == null) sCorrName_ = new String();
                        if (sCorrName_.trim().length() == 0) sCorrName_ = new String();
        				if (sCorrName_.equals(sCorrName))
        					return table;
        			}
        		}
        	}
	    }
        return null;
    }
    public String getMappingName() {
      return mappingName;
    }
    public Vector getFKeys() {
      return vFKeys;
    }
    /**
     * Returns {qualifier, owner, name}. Without sm the arguments pass through unchanged; with sm
     * only the map entry for the mapping name counts and the other arguments are ignored.
     */
    private static String[] 
        getQlfAndName(String sqlfA, String sownerA, 
                      String sA, String smappingNameA, SQLMapInfo sm
        ) {
        //Returns {qualifier, owner, name}; with a mapping the mapped name
        //"[qualifier.][owner.]name" is split at its dots:
        String[] retNames = new String[3];
        if (sm == null) {
            retNames[0] = sqlfA; retNames[1] = sownerA; 
            retNames[2] = sA;
        } else {
            // The map key is the upper-cased mapping name, e.g. mapping name orders looks up
            // ORDERS.
            String smappingName = (String)sm.getTabMap().get(smappingNameA.toUpperCase());
            int firstDot = smappingName.indexOf(".");
            int lastDot = smappingName.lastIndexOf(".");
            // Split at the first and last dot: "ORDERS" gives the name only; "DBO.ORDERS" gives
            // owner DBO and name ORDERS with the qualifier left null; "CAT.DBO.ORDERS" gives CAT,
            // DBO, ORDERS; "A.B.C.D" gives qualifier A, owner B.C and name D.
            if (lastDot == -1)
                retNames[2] = smappingName;
            else if (firstDot == lastDot) {
                retNames[2] = smappingName.substring(lastDot + 1);
                retNames[1] = smappingName.substring(0, firstDot);
            } else {
                retNames[2] = smappingName.substring(lastDot + 1);
                retNames[1] = smappingName.substring(firstDot + 1, lastDot);
                retNames[0] = smappingName.substring(0, firstDot);
            }
        }
        return retNames;
    }
    //Dokumentiert ob Tabelle resolved ist, oder nicht:
    public boolean isNotResolved() { return isNotResolved; }
    /**
     * Two tables are equal when all five name parts match via GuiUtil.areEqualIgnoreCase and all
     * five type flags are the same; columns, keys, connection and data object are not compared.
     * This overloads rather than overrides Object.equals, so it is only chosen where the
     * argument's static type is PsqlTable.
     */
    public boolean equals(PsqlTable pqt) {
        if (pqt == null) return false;
        if (
            GuiUtil.areEqualIgnoreCase(qualifier,     pqt.qualifier) &&
            GuiUtil.areEqualIgnoreCase(owner,         pqt.owner) &&
            GuiUtil.areEqualIgnoreCase(name,          pqt.name) &&
            GuiUtil.areEqualIgnoreCase(correlationName,pqt.correlationName) &&
            GuiUtil.areEqualIgnoreCase(mappingName,   pqt.mappingName) &&
            isTable       == pqt.isTable && 
            isSystemTable == pqt.isSystemTable &&
            isView        == pqt.isView &&
            isSynonym     == pqt.isSynonym &&
            isAlias       == pqt.isAlias
            )
            return true;
        return false;
    }
    /**
     * Looks up by pqt's qualifier, owner and plain name with no alias, so only entries without a
     * correlation name are found; a null pqt yields null.
     */
    public static PsqlTable getTableByTable(Vector vtabs, PsqlTable pqt) {
        if (pqt == null) return null;
        return getTableByName(vtabs, pqt.getQualifier(), pqt.getOwner(), pqt.getName(), false);
    }
    public void setName(String s)    { name = s; }
	/**
	 * Flags are set by substring search, so several can be true: "SYSTEM TABLE" sets both isTable
	 * and isSystemTable, while "VIEW" leaves isTable false. A null type clears all flags.
	 */
	public void setType(String type) {
		if (type == null) type = new String();
		isTable       = type.indexOf("TABLE")        != -1;
		isSystemTable = type.indexOf("SYSTEM TABLE") != -1;
		isView        = type.indexOf("VIEW")         != -1;
		isSynonym     = type.indexOf("SYNONYM")      != -1;
		isAlias       = type.indexOf("ALIAS")        != -1;
	}
    public PsqlColumn getColumnByShowName(String sname) { return getColumnByWhichName(sname, true); }
    /**
     * Exact, case-sensitive match on each column's mapped name; the first hit wins, none gives
     * null.
     */
    public PsqlColumn getColumnByMappingName(String sname) {
		PsqlColumn column = null;
        int icolumns_size = columns.size(), i;
	    for (i = 0; i < icolumns_size; i++) { 
            column = (PsqlColumn)columns.elementAt(i);
            if (column.getMappingName().equals(sname))
                return column;
        }
        return null;
    }
    public Vector getColumns() { return columns; }
    /**
     * The previous vector is emptied before it is replaced, so any other holder of that vector
     * sees it cleared; v itself is stored as passed.
     */
    public void setColumns(Vector v) {
        if (columns != null) columns.removeAllElements();
        columns = v;
    }
    public static PsqlTable getTableByMappingName(Vector vtabs, String sMappingName) { return getTableByWitchName(vtabs, sMappingName, true); }
    /**
     * Passes the flag on to every current column so table and column show names stay in step;
     * columns added later are not updated here.
     */
    public void setShowMappingName(boolean b) { 
       //Set mapping-showing :
       bShowMappingName = b;
       //Update all columns:
       int icols_size = columns.size(), i;
       for (i = 0; i < icols_size; i++) 
           ((PsqlColumn)columns.elementAt(i)).setShowMappingName(b);
    }
    public String getName() {
		return getName(null);
	}
	/**
	 * With sm the result is the table map entry for the upper-cased mapping name; the plain name
	 * is not consulted.
	 */
	public String getName(SQLMapInfo sm) {
		return sm == null? name:(String)sm.getTabMap().get(mappingName.toUpperCase());
	}
	public String getQaulifiedName(int iqualifiedLevel, SQLMapInfo sm) {
		return getQaulifiedName(iqualifiedLevel, qualifier, owner, name, 
                                mappingName, sm);
	}
    public String getQaulifiedQuotedName(int qualifierLevel, String sLeft, 
                                  String sRight, String qChar, SQLMapInfo sm
    ) { return getQaulifiedName(qualifierLevel, qualifier, owner,
                                name, mappingName, sLeft, sRight, qChar, sm
    ); }
    /**
     * The name part is always included; level 1 adds the owner, level 2 adds owner and qualifier,
     * and any other level gives the name alone. Example: level 2, qualifier empty, owner dbo, name
     * T, no sm gives dbo.T with each part quoted when needed, because the empty qualifier is
     * skipped.
     */
    public static String getQaulifiedName(int iqualifiedLevel, String qual, 
                                          String owner, String name, 
                                          String mapping, SQLMapInfo sm) {
        String[] r = getQlfAndName(qual, owner, name, mapping, sm);
        String sdb_object = DbTools.quotedWhenNeed(r[2]);
        switch (iqualifiedLevel) {
            //owner.name:
            case 1:
                // Whether a part is added depends on the owner argument passed in, while its text
                // comes from getQlfAndName, which under sm may differ from that argument.
                if (owner != null && owner.length() > 0)
                    sdb_object = 
                        DbTools.quotedWhenNeed(r[1]) + "." + sdb_object;
                break;
            //qualifier.owner.name:
            case 2:
                if (owner != null && owner.length() > 0)
                    sdb_object = 
                        DbTools.quotedWhenNeed(r[1]) + "." + sdb_object;
                if (qual != null && qual.length() > 0)
                    sdb_object = 
                        DbTools.quotedWhenNeed(r[0]) + "." + sdb_object;
                break;
        }
        return sdb_object;
    }
    public static String 
        getQaulifiedName(int iqualifiedLevel, String sqlf, String sowner, 
                         String sname, String smapping, String sLeft,
                         String sRight, String qChar, SQLMapInfo sm
    ) {
        String[] r = getQlfAndName(sqlf, sowner, sname, smapping, sm);
        String sdb_object = DbTools.quotedWhenNeed(r[2], sLeft, sRight, qChar);
        switch (iqualifiedLevel) {
            //owner.name:
            case 1:
                if (sowner != null && sowner.length() > 0)
                    sdb_object = 
                        DbTools.quotedWhenNeed(r[1], sLeft, sRight, qChar) + 
                        "." + sdb_object;
                break;
            //qualifier.owner.name:
            case 2:
                if (sowner != null && sowner.length() > 0)
                    sdb_object = 
                        DbTools.quotedWhenNeed(r[1], sLeft, sRight, qChar) + 
                        "." + sdb_object;
                if (sqlf != null && sqlf.length() > 0)
                    sdb_object = 
                        DbTools.quotedWhenNeed(r[0], sLeft, sRight, qChar) + 
                        "." + sdb_object;
                break;
        }
        return sdb_object;
    }
	public void setDataObj(Object o) { oData = o; }
	public Object getDataObj() { return oData; }
	/**
	 * Replaces all three lists with new empty vectors; the earlier vectors are not cleared, only
	 * no longer referenced.
	 */
	public void newVectors() {
		this.columns      = new Vector();
		this.vFKeys       = new Vector();
		this.vPKeyCols    = new Vector();
	}
	public PsqlTable() {
		newVectors();
	}
    /**
     * A null or blank type defaults to "TABLE", so a table built without a type has isTable true
     * and the other flags false.
     */
    public PsqlTable(String qlf, String owner, String name, String type) {
		newVectors();
        this.qualifier = qlf;
        this.owner     = owner;
        this.name      = name;
		if (type == null || type.trim().equals("")) type = new String("TABLE");
		isTable       = type.indexOf("TABLE")        != -1;
		isSystemTable = type.indexOf("SYSTEM TABLE") != -1;
		isView        = type.indexOf("VIEW")         != -1;
		isSynonym     = type.indexOf("SYNONYM")      != -1;
		isAlias        = type.indexOf("ALIAS")        != -1;
    }
    //Sets table not resolved:
    public void setNotResolved() { isNotResolved = true; }
    public boolean isSynonym() { return isSynonym; }
    public String toString() { 
        return super.toString() + " [" + connection + " | " + qualifier + " | " + owner + " | " + name + " | " + correlationName + " | " + mappingName + "]";
    }
	public boolean isTable() { return isTable; }
	public boolean isSystemTable() { return isSystemTable; }
	public String getQualifier() { return qualifier; }
	public void setQualifier(String qlf) { qualifier = qlf; }
    /**
     * Linear scan returning the first column whose show name (when bShowName) or plain name equals
     * sname exactly; null if none.
     */
    public PsqlColumn getColumnByWhichName(String sname, boolean bShowName) {
		PsqlColumn column = null;
        int icolumns_size = columns.size(), i;
	    for (i = 0; i < icolumns_size; i++) { 
            column = (PsqlColumn)columns.elementAt(i);
            String schname = bShowName? column.getShowName():column.getName();
            if (schname.equals(sname))
                return column;
        }
        return null;
    }
    /**
     * Finds the first foreign key in vFKeys whose referenced qualifier, owner and table name equal
     * the arguments, with null on either side compared as empty; null entries are skipped.
     * Example: (null, dbo, ORDERS) matches a key with pkqlf null, pkowner dbo, pkname ORDERS.
     */
    public PsqlFKey findSameFKey(String pkqlf, String pkowner, String pkname) {
		PsqlFKey fKey = null;
        int iv_fkeys_size = vFKeys.size(), i;
	    for (i = 0; i < iv_fkeys_size; i++) { 
            fKey = (PsqlFKey)vFKeys.elementAt(i);
            if (fKey != null) {
                if (pkqlf   == null) pkqlf   = "";
                if (pkowner == null) pkowner = "";
                if (pkname  == null) pkname  = "";
            	if (pkqlf.equals(fKey.pkqlf == null? "":fKey.pkqlf)) {
            		if (pkowner.equals(fKey.pkowner == null? "":fKey.pkowner)) {
            			if (pkname.equals(fKey.pkname == null? "":fKey.pkname)) {
            				return fKey;
            			}
            		}
            	}
            }	    	
        }
        return null;
    }
    public void addPsqlColumn(PsqlColumn column) { columns.addElement(column); }
    /**
     * Null and non-empty strings are stored as given; only the empty string becomes null. A blank
     * string such as " " is kept, and the readers of the alias treat it as no alias through their
     * trim checks.
     */
    public void setCorrelationName(String s) {
        correlationName = s == null || s.length() > 0? s:null;
    }
    public String getCorrelationName() {
        return getCorrelationName(null);
    }
    /**
     * With sm the alias is swapped for its table map entry under the upper-cased alias.
     */
    public String getCorrelationName(SQLMapInfo sm) {
        return sm == null? correlationName:
            (String)sm.getTabMap().get(correlationName.toUpperCase());
    }
    public Vector getPKeyCols() { return vPKeyCols; }
    /**
     * Builds a copy with new vectors filled with each column's, foreign key's and key column's
     * getCopy, plus all names, flags and state.
     */
    public synchronized PsqlTable getCopy() {
    	PsqlTable pq_table = new PsqlTable();
    	pq_table.connection = connection;
    	pq_table.qualifier = qualifier;
    	pq_table.owner = owner;
    	pq_table.name = name;
    	pq_table.correlationName = correlationName;
    	pq_table.mappingName = mappingName;
        pq_table.bShowMappingName = bShowMappingName;

		pq_table.columns = (columns == null)? new Vector(): new Vector(columns.size());
        int icolumns_size = columns.size(), i;
	    for (i = 0; i < icolumns_size; i++) { 
            PsqlColumn column = (PsqlColumn)columns.elementAt(i);
            pq_table.columns.addElement(column.getCopy());
        }

        pq_table.vFKeys = (vFKeys == null)? new Vector(): new Vector(vFKeys.size());
        int iv_fkeys_size = vFKeys.size();
	    for (i = 0; i < iv_fkeys_size; i++) { 
            PsqlFKey fKey = (PsqlFKey)vFKeys.elementAt(i);
            pq_table.vFKeys.addElement(fKey.getCopy());
        }

        pq_table.vPKeyCols = (vPKeyCols == null)? new Vector(): new Vector(vPKeyCols.size());
        int iv_pfkc_size = vPKeyCols.size();
	    for (i = 0; i < iv_pfkc_size; i++) { 
            PsqlKeyCol pkc = (PsqlKeyCol)vPKeyCols.elementAt(i);
            pq_table.vPKeyCols.addElement(pkc.getCopy());
        }

        pq_table.gotPFK = gotPFK;
    	pq_table.isTable = isTable;
    	pq_table.isSystemTable = isSystemTable;
    	pq_table.isView = isView;
    	pq_table.isSynonym = isSynonym;
    	pq_table.isAlias = isAlias;
    	// The data object is shared by reference, not copied.
    	pq_table.oData = oData;
        pq_table.isNotResolved = isNotResolved;
        
    	return pq_table;
    }
  public String getConnection()              { return connection;   }
  public void setConnection(String sconcept) { connection = sconcept; }
  public String getNameCorr() { return getNameCorr(null); }
  public boolean isAlias() { return isAlias; }
  /**
   * Returns the name a query uses for this table: the alias when it is non-blank, else the name.
   * With sm the result is a table map entry instead, the name being looked up through the
   * upper-cased mapping name.
   */
  public String getNameCorr(SQLMapInfo sm) {
      if (sm == null)
          return correlationName == null || correlationName.trim().length()==0? name:correlationName;
      else
          return (String)(correlationName == null || correlationName.trim().length()==0? 
                      sm.getTabMap().get(mappingName.toUpperCase()):sm.getTabMap().get(correlationName.toUpperCase()));
  }
  /**
   * When a non-blank alias is set only the alias is returned, without qualification; otherwise the
   * name qualified to the given level.
   */
  public String getQaulifiedNameCorr(int iqualifiedLevel, SQLMapInfo sm) {
      if (correlationName != null && correlationName.trim().length() != 0)
          return DbTools.quotedWhenNeed(sm == null? 
                                            correlationName:(String)sm.getTabMap().get(correlationName.toUpperCase()));
      return getQaulifiedName(iqualifiedLevel, qualifier, owner, name, mappingName, sm);
  }
  public String getQaulifiedNameCorr(int iqualifiedLevel, String sLeft,
                                     String sRight, String qChar, SQLMapInfo sm
  ) {
      if (correlationName != null && correlationName.trim().length() != 0)
          return DbTools.quotedWhenNeed(sm == null? 
                                            correlationName:(String)sm.getTabMap().get(correlationName.toUpperCase()), 
                                        sLeft, sRight, qChar);
      return getQaulifiedName(iqualifiedLevel, qualifier, owner, name,
                              mappingName, sLeft, sRight, qChar, sm
      );
  }
  public boolean isView() { return isView; }
  //Returns the query table with same correlation name as arg or null:
  public static PsqlTable getTableByCorrName(Vector vtabs, String sCorName) {
      // Returns the first table whose alias equals sCorName exactly; tables without an alias are
      // skipped, and a null vector or name yields null.
      if (vtabs == null || sCorName == null) return null;
      PsqlTable table = null;
      int ivtabs_size = vtabs.size(), i;
      for (i = 0; i < ivtabs_size; i++) { 
          table = (PsqlTable)vtabs.elementAt(i);
          String sCorNameTable = table.getCorrelationName();
          if (sCorNameTable != null &&  sCorNameTable.equals(sCorName))
              return table;
      }
      return null;
      
  }
}
