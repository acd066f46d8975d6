package toolkit.db.api;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This object contains all the meta information necessary to execute a query.*/
public class QueryInfo  {
	private String sQueryName;
	private ConnectionInfo connectionInfo;

	private boolean bDistinct;

	/**
	 * Keys in htTables, htColumns, htQbes, htSubLinks and htParameters are upper-cased mapping
	 * names, so lookups are case-insensitive and a later add under the same name replaces the
	 * earlier entry.
	 */
	private Hashtable htTables;  // table mapping name : TableInfo
	private Hashtable htColumns;	// column name (user-friendly) : ColumnInfo
	private Vector vJoins;		// Vector of JoinInfo's
	private Hashtable htQbes;	// QBEInfo's
	private Vector vAnds;		// Vector of AndInfo's

	private String sWherePortion;

	private Hashtable htSubLinks;
	private Vector vOrderBys;
	private Hashtable htParameters;		//name of parameter : ParameterInfo
	/**
	 * Like the other tables, formulas are keyed by their upper-cased mapping name, so
	 * getEntityByName finds them whatever case they were added in.
	 */
	private Hashtable htFormulas;

	/**
	 * Counts columns whose index is not Integer.MIN_VALUE; getSelectColumns sizes its array from
	 * it, so it must equal the number of such columns. It is only ever incremented, so re-adding a
	 * mapping name that replaces a selected column still counts twice.
	 */
	private int iSelColumnNum = 0;

    /**
     * Get all the joins for the query
     * @return JoinInfo[] The joins in the query
     * @see toolkit.db.api.JoinInfo*/
	public JoinInfo[] getJoins() {
		// Joins, order-bys and ANDs are kept in Vectors, so these getters return them in the order
		// they were added.
		JoinInfo[] jiInfos = new JoinInfo[ vJoins.size() ];
		vJoins.copyInto( jiInfos );

		return jiInfos;
	}


     /**
     * Set the where portion of the query.
     * <br>&nbsp;<br><b>For example: </b><code>queryInfo.setWherePortionString( "HIRE_DATE = ID" )</code>
     * @param sWherePortion - String The where portion of the query*/
	public void setWherePortionString( String sWherePortion ) {
		this.sWherePortion = sWherePortion;
	}

    /**
     * Get the where portion of the query.
     * @return String  The where portion of the query.
     * @see #setWherePortionString( String sWherePortion )*/
	public String getWherePortionString() {
		return sWherePortion;
	}

    /**
     * Set the name of the query
     * @param sQueryName - The query name*/
	public void setQueryName( String sQueryName ) {
		this.sQueryName = sQueryName;
	}
    /**
     * Get the name of the query
     * @return String name of the query**/
	public String getQueryName() {
		return sQueryName;
	}

     /**
     * Adds qbe information for a query.
     * @param qbe the qbe to add*/
	void addQbe( QBEInfo qbe ) {
		htQbes.put(
			qbe.getColumnInfo().getMappingName().toUpperCase(),
			qbe );
	}

	/**
     * Get all the columns in the select list, placed by their column index.
     * Columns whose index is Integer.MIN_VALUE are not in the select list.
     * @return ColumnsInfo[] all the columns in the select list
     * @see toolkit.db.api.ColumnInfo*/
	public ColumnInfo[] getSelectColumns() {
		// Each selected column is stored at its own index, so indexes must be distinct and within
		// 0 to iSelColumnNum - 1. A gap leaves a null slot, and an index out of range throws
		// ArrayIndexOutOfBoundsException. For example, three selected columns with indexes 0, 1
		// and 3 overflow the array of length 3.
		ColumnInfo[] ciColumns = new ColumnInfo[ iSelColumnNum ];
		for (Enumeration en = htColumns.elements();en.hasMoreElements();) {
            ColumnInfo ci = (ColumnInfo)en.nextElement();
            int iColIndex = ci.getColumnIndex();
            if (iColIndex != Integer.MIN_VALUE)
                ciColumns[iColIndex] = ci;
		}
		return ciColumns;
	}

    /**
     * @return boolean. Is the query flagged for distinct values.*/
	public boolean isDistinct() {
		return bDistinct;
	}


	/**
     * Updates a parameter value
     * @param sParamName The name of the parameter
     * @param sValue The value of the parameter*/
	public void updateParameterValue( String sParamName, String sValue ) {
		// An unknown parameter name is silently ignored, and a null name throws
		// NullPointerException.
		ParameterInfo pi = (ParameterInfo) htParameters.get(sParamName.toUpperCase());
		if (pi != null)
			pi.setValue( sValue );
	}

	/**
	 * Update a sub link value
     * @param sSubLinkName The name of the sublink into the query
     * @param sSubLinkValue The value of the sublink*/
	public void updateSubLinkValue( String sSubLinkName, String sSubLinkValue ) {
		SubLinkInfo sli = (SubLinkInfo) htSubLinks.get(sSubLinkName.toUpperCase());
		if (sli != null)
			sli.setValue( sSubLinkValue );
	}

	/**
     * Get the sublinks into the query
     * @return Array of SubLinkInfo objects
     * @see toolkit.db.api.SubLinkInfo*/
	public SubLinkInfo[] getSubLinks() {
		// The order follows Hashtable enumeration, not insertion order; the same holds for
		// getQbes, getTables, getColumns, getParameters and getFormulas.
		SubLinkInfo[] sli = new SubLinkInfo[ htSubLinks.size() ];
		int iPtr = 0;
		for(Enumeration en = htSubLinks.elements(); en.hasMoreElements(); )
			sli[ iPtr++ ] = (SubLinkInfo) en.nextElement();

		return sli;
	}

	/**
     * Add a table to the query.  The parameter tableInfo is a TableInfo that
     * contains all the information for the table.
     * @param tableInfo The table to add to the query*/
	void addTable( TableInfo tableInfo ) {
		htTables.put(
			tableInfo.getMappingName().toUpperCase(),
			tableInfo );
	}


	public void addTable(
	        String sMappingName,
	        String sTableName,
	        String sCorrelationName,
	        String sSchemaName,
	        String sCatalogName
	) {
		addTable(
			new TableInfo(
	     		sMappingName,
	     		sTableName,
	     		sCorrelationName,
	     		sSchemaName,
	     		sCatalogName
	     	) );
	}

	/**
     * Get the QBE information for this query.  A QBEInfo contains the criteria
     * for one column of the query
     * @return QBEInfo[] Array of QBEInfo's
     */
	public QBEInfo[] getQbes() {
		QBEInfo[] qbeInfos = new QBEInfo[ htQbes.size() ];
		int iPtr = 0;
		for (Enumeration en = htQbes.elements(); en.hasMoreElements(); ) {
			qbeInfos[ iPtr++ ] = (QBEInfo) en.nextElement();
		}

		return qbeInfos;
	}

	 /**
     * Get the tables for the query.
     * @return Array of TableInfo objects
     * @see toolkit.db.api.TableInfo */
	public TableInfo[] getTables() {
		TableInfo[] tiInfos = new TableInfo[ htTables.size() ];
		int iPtr = 0;
		for(Enumeration en = htTables.elements(); en.hasMoreElements(); ) {
			tiInfos[ iPtr++ ] = (TableInfo) en.nextElement();
		}

		return tiInfos;
	}

    /**
     * Get the columns information.
     * @return ColumnInfo[] Array of ColumnInfo objects.
     * @see toolkit.db.api.ColumnInfo*/
	public ColumnInfo[] getColumns() {
		ColumnInfo[] ciInfos = new ColumnInfo[ htColumns.size() ];
		int iPtr = 0;
		for (Enumeration en = htColumns.elements(); en.hasMoreElements();)
			ciInfos[ iPtr++ ] = (ColumnInfo) en.nextElement();

		return ciInfos;
	}

	 /**
     * Set a flag to do a distinct select statement
     * @param bDistinct - boolean Whether the select is distinct*/
	public void setDistinct( boolean bDistinct ) {
		this.bDistinct = bDistinct;
	}

    /**
     * Add a order by.  A OrderByInfo contains ordering information
     * for one column of the query.
     * @param obyinfo An order by statement.
     * @see toolkit.db.api.OrderByInfo*/
	void addOrderBy( OrderByInfo obyinfo ) {
		vOrderBys.addElement( obyinfo );
	}

     /**
     * Add a order by statement.  A OrderByInfo contains ordering information
     * for one column of the query.
     * @param sColumnName - Name of the column to order by
     * @param sSortDirection - String  The direction of the sort (ascending or descending).*/
	public void addOrderBy(
	        String sColumnName,
	        String sSortDirection

	) {
		// No check is made for an unknown column, so the OrderByInfo may hold a null column.
		ColumnInfo ci = (ColumnInfo) htColumns.get(sColumnName.toUpperCase());
		addOrderBy( new OrderByInfo(ci,sSortDirection) );
	}


	public QueryInfo() {
		htTables  		= new Hashtable(5);
		htColumns 		= new Hashtable(10);
		vJoins			= new Vector(5);
		htQbes 	      	= new Hashtable(5);
		vAnds          	= new Vector(5);
		htSubLinks 		= new Hashtable(5);
		vOrderBys	 	= new Vector(5);
		htParameters 	= new Hashtable(5);
		htFormulas 		= new Hashtable(5);
	}



	/**
     * Add a join to the query.  The JoinInfo parameter defines relationships the
     * query has based on table keys
     * @param jLink  The join to be added*/
	void addJoin( JoinInfo jLink ) {
		vJoins.addElement( jLink );
	}

	public void addJoin(
	        String sColumnA,
	        String sOperator,
	        String sColumnB,
	        int iSqlType,
	        boolean isLeftOuterJoin,
	        boolean isRightOuterJoin

	) {
		// Either column may be null if its mapping name was never added with addColumn, so columns
		// should be added before joins that use them.
		ColumnInfo ci_1 = (ColumnInfo) htColumns.get(sColumnA.toUpperCase());
		ColumnInfo ci_2 = (ColumnInfo) htColumns.get(sColumnB.toUpperCase());
		addJoin ( new JoinInfo(
		        ci_1,
		        sOperator,
		        ci_2,
		        iSqlType,
		        isLeftOuterJoin,
		        isRightOuterJoin )
		);
	}

	void addParameter( ParameterInfo piParam ) {
		htParameters.put( piParam.getName().toUpperCase(), piParam );
	}

	public void addParameter(
	        String sParamName,
	        String sDataType,
	        String sValue

	) {
		addParameter( new ParameterInfo(sParamName,sDataType,sValue) );
	}

	void addColumn( ColumnInfo columnInfo ) {
		htColumns.put(
			columnInfo.getMappingName().toUpperCase(),
			columnInfo );

		// Only columns with a real index are counted as part of the select list.
		if ( columnInfo.getColumnIndex() != Integer.MIN_VALUE )
			iSelColumnNum++;
	}

	public void addColumn(
	        String sMappingName,
	        String sColumnName,
	        String sDataType,
	        boolean bNullable,
	        String sTableName,
	        int iColIndex

	) {
		// The table is resolved by its mapping name, so it must be added before columns that refer
		// to it; an unknown or null name gives a column with no table.
		TableInfo ti = (sTableName == null ?
			null :
			(TableInfo) htTables.get(sTableName.toUpperCase()));

		addColumn( new ColumnInfo(
			sMappingName,
			sColumnName,
			sDataType,
			bNullable,
			ti,
			iColIndex ));
	}
    /**
     * Get the entity by name.  This method will search to
     * find the column, parameter, or formula that has a name
     * that is the same as the parameter.
     * @param sEntityName  The name of the column, parameter, or formula to get
     * @return Object  The column, parameter, or formula that matches the parameter, or null.*/
	public  Object getEntityByName( String sEntityName ) {
		// Columns take precedence over parameters, and parameters over formulas, when names
		// collide.
		sEntityName = sEntityName.toUpperCase();
		Object entityInfo = null;

		if ( (entityInfo = htColumns.get(sEntityName)) == null )
			if ( (entityInfo = htParameters.get(sEntityName)) == null )
				entityInfo = htFormulas.get(sEntityName);

		return entityInfo;
	}


	/**
     * Get the orderbys for the query
     * @return OrderByInfo[]
     * @see #addOrderBy*/
	public OrderByInfo[] getOrderBys() {
		OrderByInfo[] obyInfo = new OrderByInfo[ vOrderBys.size() ];
		vOrderBys.copyInto( obyInfo );

		return obyInfo;
	}

	void addSubLink( SubLinkInfo sublinkInfo ) {
		htSubLinks.put(
			sublinkInfo.getSubColumn().getMappingName().toUpperCase(),
			sublinkInfo );
	}

	/**
     * Add a sublink to the query definition.  Nothing is added if the
     * column is unknown.
     * @param sSubColumnName  The mapped name of the sublink column
     * @param sOperator  The operator of the sublink
     * @param sValue  The value of the sublink
     * @see toolkit.db.api.SubLinkInfo*/
	public void addSubLink(
	        String sSubColumnName,
	        String sOperator, String
	        sValue

	) {
		ColumnInfo ciSubColumn = (ColumnInfo) htColumns.get(sSubColumnName.toUpperCase());
		if (ciSubColumn != null)
			addSubLink( new SubLinkInfo(ciSubColumn,sOperator,sValue) );
	}

	void setConnection( ConnectionInfo ciInfo ) {
		connectionInfo = ciInfo;
	}

	/**
     * Set the connection for the query.
     * @see ConnectionInfo*/
	public void setConnection(
	        String sDriver,
	        String sUrl,
	        String sUser,
	        String sPassword,
	        String sCatalog,
	        String sSchema,
	        String sOther,
	        int iMinConn,
	        int iMaxConn,
	        int iTimeout,
	        int iRetries,
	        int iRetryInterval

	) {
    		setConnection( new ConnectionInfo(
    			sDriver,
    			sUrl,
    			sUser,
    			sPassword,
    			sCatalog,
    			sSchema,
    			sOther,
    			iMinConn,
    			iMaxConn,
    			iTimeout,
    			iRetries,
    			iRetryInterval )
    		);
	}

	/**
     * Get the connection for the query
     * @return ConnectionInfo*/
	public ConnectionInfo getConnection() { return connectionInfo; }


	/**
     * This method adds a qbe criterion for a column, creating the column's
     * QBEInfo if it does not exist yet.
     * @param sColumnMappingName <code>String</code> The column - should be the mapped column name.
     * @param iQbeType <code>int</code> The type of criterion.  See <code>QBEInfo</code>.
     * @param sValue <code>String</code> The String representation of the value<br>
     * @see toolkit.db.api.QBEInfo
    */
	public void addQbeCriterion( String sColumnMappingName, int iQbeType, String sValue ) {
		// When no QBEInfo exists yet for the column, one is created and registered, so later
		// criteria for the same column accumulate on it. If the column is unknown, the QBEInfo
		// gets a null column and addQbe then throws NullPointerException when it reads that
		// column's mapping name.
		QBEInfo qbeInfo = (QBEInfo) htQbes.get(sColumnMappingName.toUpperCase());
		if (qbeInfo == null) {
			ColumnInfo colInfo = (ColumnInfo) htColumns.get(sColumnMappingName.toUpperCase());
			qbeInfo = new QBEInfo(colInfo);
			addQbe(qbeInfo);
		}

		qbeInfo.addCriterion( iQbeType, sValue );
	}

	/**
     * Get the ANDs from the query
     * @return AndInfo[] array of AndInfo [s]
     * @see toolkit.db.api.AndInfo*/
	public AndInfo[] getAnds() {
		AndInfo[] andInfos = new AndInfo[ vAnds.size() ];
		vAnds.copyInto( andInfos );

		return andInfos;
	}
	/**
     * Get the parameters for the query.
     * @return Array of ParameterInfo objects.
     * @see toolkit.db.api.ParameterInfo*/
	public ParameterInfo[] getParameters() {
		ParameterInfo[] pi = new ParameterInfo[ htParameters.size() ];
		int iPtr = 0;
		for (Enumeration en = htParameters.elements(); en.hasMoreElements(); )
			pi[ iPtr++ ] =  (ParameterInfo) en.nextElement();
		return pi;
	}

	/**
     * Get the FormulasInfo parameters for
     * the query.
     * @return Array of FormulaInfo objects.
     * @see toolkit.db.api.FormulaInfo*/
	public FormulaInfo[] getFormulas() {
		FormulaInfo[] fi = new FormulaInfo[ htFormulas.size() ];
		int iPtr = 0;
		for (Enumeration en = htFormulas.elements(); en.hasMoreElements(); )
			fi[iPtr++] = (FormulaInfo) en.nextElement();
		return fi;
	}

	void addAnd( AndInfo and ) { vAnds.addElement( and ); }

	/**
     * Add one condition of the where clause to the query
     * @param sRightExpr <code>String</code> The right expression of the condition.
     * @param sOperator <code>String</code> The operator of the condition.
     * @param sLeftExpr <code>String</code> The left expression of the condition.
     * @param sLogic <code>String</code> The logic word that links it to the next condition.
     * @param bEndOfGroup <code>boolean</code> Whether the condition ends its group.
     * @see toolkit.db.api.AndInfo*/
	public void addAnd( String sRightExpr,
	                	String sOperator,
	                	String sLeftExpr,
	                	String sLogic,
	                	boolean bEndOfGroup
	) {
		addAnd( new AndInfo(
			 sRightExpr,
			 sOperator,
			 sLeftExpr,
			 sLogic,
			 bEndOfGroup
	    ));
	}


	void addFormula( FormulaInfo fi ) { htFormulas.put(fi.getMappingName().toUpperCase(), fi); }

 /**
    * Add a formula to the query.
    * @param sMappingName <code>String</code> The name of the formula
    * @param sExpression <code>String</code> The formula expression.
    * @param isBooleanFormula <code>boolean</code> Whether the formula is boolean.*/
	public void addFormula( String sMappingName, String sExpression, boolean isBooleanFormula ) {
		addFormula( new FormulaInfo(sMappingName, sExpression, isBooleanFormula) );
	}



}
