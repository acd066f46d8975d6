/*
 * Holds a serializable query description: tables, selected columns, group-by and order-by columns,
 * joins, and where and having expressions, plus per-query flags seeded from static defaults. After
 * loading, initialPsqlTables rebinds the stored tables to catalog tables. update then re-links
 * selected columns and joins to the current table list. Join problems collect as messages in the
 * transient errors string, which getResolveErrors returns. getJoinString and getStringOfWPGroups
 * render joins and condition groups as text.
 */
package toolkit.db;

import java.io.Serializable;
import java.util.Vector;

import jet.JResource;

import toolkit.db.api.SQLMapInfo;

public class PsqlQuery implements Serializable {
	public static boolean bStateOfJoinOnForeignKeys_Def=true;
	public static boolean bStateOfJoinOnPrimaryKey_Def=true;
	public static boolean bStateOfJoinOnLikeName_Def=true;
	public static boolean bStateOfShowTableNames_Def=false;
	public static boolean bShowMappingName_Def=false;
	public static boolean bStateOfProhibitCartesianProducts_Def=true;
	public static boolean bAutoQuote_Def=false;
	protected String mappingName=null;
	/**
	 * When false, joins that fail to resolve are removed from vPsqlJoin; when true, they stay in
	 * the list, marked not resolved.
	 */
	protected boolean checkId=true;
	/**
	 * Transient, so it is null after deserialization; updatePsqlJoins resets it to an empty string
	 * before appending messages.
	 */
	protected transient String errors="";

	public Vector vTables;    // Vector of PsqlTable
	public Vector vSelCols;  // Vector of PsqlSelColumn
	public Vector vGroupbySelCols;
	public Vector vOrderbySelCols;
	public Vector vPsqlJoin;   // Vector of PsqlJoin
	/**
	 * newVectors does not create this, so it stays null until assigned, and
	 * getStringOfSearchConditionGroups then returns null.
	 */
	public Vector vSCGrps=null;
	public String sAndExpression=null;
	public Vector vAndExpression;
	public String sHavingExpression=null;
	public Vector vHavingExpression;

	public Vector vUnion;

	protected String sExtWhere=null;
	protected String sReplWhere=null;
	protected String altWhereClause=null;

	protected String username;
	protected String password;
	protected boolean share;

	public boolean bStateOfUnqualifiedName=true;
	public boolean bStateOfJoinOnForeignKeys=true;
	public boolean bStateOfJoinOnPrimaryKey=true;
	public boolean bStateOfJoinOnLikeName=true;

	public boolean bStateOfShowTableNames=false;
	public boolean bShowMappingName=false;
	public boolean bStateOfProhibitCartesianProducts=true;
	public boolean bAutoQuote=false;
	public boolean bDistinct=false;
	public Object objConnectInfo=null;
	/**
	 * Chooses how updatePsqlJoins matches join columns: 0 matches by column name, any other value
	 * by mapping name.
	 */
	public int ver=1;

	protected SQLMapInfo sqlMapInfo=null;
        
	public Vector getAndExpressionVector(){return vAndExpression;}
	public boolean isShowMappingName(){return bShowMappingName;}
	/**
	 * Walks backwards so removals do not shift entries not yet visited. Null entries, and tables
	 * with no match by qualifier, owner and name in the given vector, are dropped. Matched tables
	 * get fresh vectors and take the catalog table's columns. The parameter shadows the field,
	 * hence this.vTables.
	 */
	public void initialPsqlTables(Vector vTables){
		PsqlTable t,t1;
		for (int i=this.vTables.size()-1;i>=0;i--){
			t=(PsqlTable)this.vTables.elementAt(i);
			if (t==null){
				this.vTables.removeElementAt(i);
			}else{
				t1=PsqlTable.getTableByName(vTables,t.getQualifier(),t.getOwner(),
					t.getName(),false);
				if (t1==null){
					this.vTables.removeElementAt(i);
				}else{
					t.newVectors();
					t.setColumns(t1.getColumns());
				}
			}
		}
	}

	public void setAltWhereClause(String _s){altWhereClause=_s;}
	public String getAltWhereClause(){return altWhereClause;}

	/**
	 * Computed columns and null entries are skipped. Each other column is re-linked to a table by
	 * qualifier, owner and table name, and removed if none matches; the reverse loop keeps
	 * removals from skipping entries.
	 */
	public void updateSelColumns(){
		PsqlSelColumn selcol;
		for (int i=vSelCols.size()-1;i>=0;i--){
			selcol=(PsqlSelColumn)vSelCols.elementAt(i);
			if (selcol==null||selcol.isCompCol()){
				continue;
			}
				selcol.table=PsqlTable.getTableByName(vTables,
					selcol.getQualifier(),selcol.getOwner(),selcol.getTableName(),false);
			if (selcol.table==null){
				vSelCols.removeElementAt(i);
			}
		}
	}

	public void setExtendedWhere(String _s){sExtWhere=_s;}
	public String getExtendedWhere(){return sExtWhere;}
	public void setMappingName(String _mappingName){mappingName=_mappingName;}
	public String getMappingName(){return mappingName;}
	public void removeAndConditions(){
		vAndExpression.removeAllElements();
		sAndExpression=null;
	}

	public boolean isDistinct(){
		return bDistinct;
	}

	public boolean getStateOfShowTableNames(){
		return bStateOfShowTableNames;
	}

	/**
	 * The parameter is not read. Selected columns are re-linked before joins.
	 */
	protected void update(Vector vTables){
		updateSelColumns();
		updatePsqlJoins();
	}

	public Vector getPsqlJoinsVector(){
		return vPsqlJoin;
	}

	public void setPsqlJoinsVector(Vector vPsqlJoin){
		this.vPsqlJoin=vPsqlJoin;
	}

	public void setCheckId(boolean _b){checkId=_b;}

	public boolean getStateOfUnqualifiedName(){
		return bStateOfUnqualifiedName;
	}

	public boolean getStateOfJoinOnPrimaryKey(){
		return bStateOfJoinOnPrimaryKey;
	}

	public boolean getStateOfJoinOnLikeName(){
		return bStateOfJoinOnLikeName;
	}

	public void setShowMappingName(boolean _b){bShowMappingName=_b;}

	public boolean getStateOfProhibitCartesianProducts(){
		return bStateOfProhibitCartesianProducts;
	}
	public void setDistinct(boolean _b){bDistinct=_b;}

		public boolean getStateOfJoinOnForeignKeys(){
		return bStateOfJoinOnForeignKeys;
	}

	private void newVectors(){
		vTables=new Vector();
		vSelCols=new Vector();
		vGroupbySelCols=new Vector();
		vOrderbySelCols=new Vector();
		vPsqlJoin=new Vector();
		vAndExpression=new Vector();
		vHavingExpression=new Vector();
		vUnion=new Vector();
	}

	/**
	 * Flags are copied from the static defaults only here, so changing a default affects only
	 * queries created afterwards; bStateOfUnqualifiedName is not among them and stays true.
	 */
	public PsqlQuery(){
		newVectors();
		bStateOfJoinOnForeignKeys=bStateOfJoinOnForeignKeys_Def;
		bStateOfJoinOnPrimaryKey=bStateOfJoinOnPrimaryKey_Def;
		bStateOfJoinOnLikeName=bStateOfJoinOnLikeName_Def;
		bStateOfShowTableNames=bStateOfShowTableNames_Def;
		bShowMappingName=bShowMappingName_Def;
		bStateOfProhibitCartesianProducts=bStateOfProhibitCartesianProducts_Def;
		bAutoQuote=bAutoQuote_Def;
	}

	public String getAndExpressionString(){ return sAndExpression; }

	public String getHavingExpressionString(){return sHavingExpression;}

	public Vector getUnionVector(){
		return vUnion;
	}

	public Vector getSearchConditionGroups(){return vSCGrps;}
	public String getStringOfSearchConditionGroups(){
		return getStringOfWPGroups(vSCGrps);
	}

	/**
	 * A blank string such as "  " is stored as null, so callers see either null or text with
	 * content.
	 */
	public void setReplacedWhere(String _s){
		sReplWhere=_s;
		if (sReplWhere!=null&&_s.trim().length()==0){
			sReplWhere=null;
		}
	}
	public String getReplacedWhere(){return sReplWhere;}

	/**
	 * Each join is rendered as "(left operator right)", with AND, or && when isMyself is true,
	 * placed between joins. The separator is preceded by a newline and two spaces when
	 * isSavedQuery is true, otherwise by a single space. appAnd suppresses the connector before
	 * the first rendered join. SQL92 outer joins are skipped because they are not part of the
	 * where clause, so they also add no connector.
	 */
	public String getJoinString(boolean isSavedQuery,int correlationReferencePos,String sQuoteBegin,String sQuoteEnd,String sQuoteEscape,boolean isMyself,SQLMapInfo si){
		PsqlJoin j;
		StringBuffer rval=new StringBuffer("");
		boolean appAnd=false;
		for (int i=0,i_size=vPsqlJoin.size();i<i_size;i++){
			j=(PsqlJoin)(vPsqlJoin.elementAt(i));
			// SQL92 outer joins are not part of the where clause
			if (j.isOuterJoin()&&j.isSql92()){
				continue;
			}
			if (appAnd){
				if (isSavedQuery){
					rval.append("\n  ");
				}else{
					rval.append(" ");
				}
				rval.append((isMyself?"&& ":"AND "));
			}else{
				appAnd=true;
			}
			rval.append("(").append(j.getLeftString(
			correlationReferencePos,sQuoteBegin,sQuoteEnd,sQuoteEscape,isMyself,si))
			.append(j.getOperatorString(isMyself)).append(
			j.getRightString(correlationReferencePos,sQuoteBegin,sQuoteEnd,sQuoteEscape,isMyself,si)).append(")")
			;
		}
		return rval.toString();
	}

	/**
	 * Each element of v is a group vector of String[4] entries {left, operator, right, connector}.
	 * Inside a group, conditions are joined by their own connector. The last condition's connector
	 * links the group to the next group. Example: groups [[a,=,1,AND],[b,>,2,OR]] and
	 * [[c,<,3,AND]] give "(a = 1 AND b > 2) OR (c < 3)". A null v returns null; an empty v returns
	 * "".
	 */
	public static String getStringOfWPGroups(Vector v){
		String rval=null;
		if (v==null){
			return rval;
		}
		StringBuffer buf=new StringBuffer();
		Vector vGrp;
		String[] s;
		int j_size;
		s=null;
		String sAO=null;
		for (int i=0,i_size=v.size();i<i_size;i++){
			vGrp=(Vector)v.elementAt(i);
			j_size=vGrp.size();
			buf.append("(");
			for (int j=0;j<j_size;j++){
				s=(String[])vGrp.elementAt(j);
				buf.append(s[0]);
				buf.append(" ");
				buf.append(s[1]);
				buf.append(" ");
				buf.append(s[2]);
				if (j==j_size-1){
					sAO=s[3];
				}else{
					buf.append(" ");
					buf.append(s[3]);
					buf.append(" ");
				}
			}
			buf.append(")");
			if (i<i_size-1){
				buf.append(" ");
				buf.append(sAO);
				buf.append(" ");
			}
		}
		return buf.toString();
	}

	/**
	 * Copies every table and removes from the returned tables each column that is selected.
	 * Matching uses the selected column's table qualifier, owner, name and correlation name, then
	 * the column name. Selected columns with no table are skipped.
	 */
	public Vector getTablesForUnselectedCols(){
		PsqlTable t1;
		PsqlColumn c1;
		Vector rval=new Vector();
		for (int i=0,i_size=vTables.size();i<i_size;i++){
			rval.addElement(((PsqlTable)vTables.elementAt(i)).getCopy());
		}
		PsqlSelColumn selcol;
		for (int i=0,i_size=vSelCols.size();i<i_size;i++){
			selcol=(PsqlSelColumn)vSelCols.elementAt(i);
			if (selcol.table==null){
				continue;
			}
			t1=PsqlTable.getTableByName(rval,
				selcol.table.getQualifier(),selcol.table.getOwner(),
				selcol.table.getName(),selcol.table.getCorrelationName(),false);
			if (t1!=null&&(c1=t1.getColumnByName(selcol.getName()))!=null){
				t1.columns.removeElement(c1);
			}
		}
		return rval;
	}

	public void removeJoins(){vPsqlJoin.removeAllElements();}
	public String getUsername(){return username;}
	public String getPassword(){return password;}
	public boolean getShare(){return share;}

	public void setUsername(String _s){username=_s;}
	public void setPassword(String _s){password=_s;}
	public void setShare(boolean _b){share=_b;}
	public boolean getStateOfAutoQuote(){return bAutoQuote;}
	public void setSQLMapInfo(SQLMapInfo _si){sqlMapInfo=_si;}

	public Vector getPsqlTablesVector(){return vTables;}
	public Vector getSelColsVector(){return vSelCols;}
	public Vector getHavingExpressionVector(){return vHavingExpression;}
	public Vector getGroupbyColsVector(){return vGroupbySelCols;}
	public Vector getOrderbyColsVector(){return vOrderbySelCols;}
	public SQLMapInfo getSQLMapInfo(){return sqlMapInfo;}
	public void setConnectInfo(Object _objConnectInfo){objConnectInfo=_objConnectInfo;}

	public boolean hasCompCols(){ return DbTools.hasCompCols(vSelCols); }

	/**
	 * Joins are visited in reverse so removals keep earlier indices valid. Resolution runs in this
	 * order: from-table index, to-table index, from-column, to-column. The first failure appends a
	 * message numbered i+1 (1-based), marks the join not resolved, removes it only when checkId is
	 * false, and moves on to the next join.
	 */
	public void updatePsqlJoins(){
		// update vPsqlJoin
		PsqlJoin j;
		PsqlTable tbl1,tbl2;
		PsqlColumn c1,c2;
		int nTbls=vTables.size();
		int nJoins;
		if (errors==null){
			errors="";
		}
		for (int i=vPsqlJoin.size()-1;i>=0;i--){
			j=(PsqlJoin)(vPsqlJoin.elementAt(i));
			// This is an index into vTables, not a join count.
			nJoins=j.getIndexOfTableFrom();
			if (nJoins>=nTbls){
				errors+=JResource.getMessage("CAT_PSQL_10",String.valueOf(i+1))
				+"\n";
				if (!checkId){
					vPsqlJoin.removeElementAt(i);
				}
				j.setNotResolved();
				continue;
			}
			tbl1=(PsqlTable)vTables.elementAt(nJoins);
			if (tbl1==null){
				errors+=JResource.getMessage("CAT_PSQL_11",String.valueOf(i+1))
				+"\n";
				if (!checkId){
					vPsqlJoin.removeElementAt(i);
				}
				j.setNotResolved();
				continue;
			}
			j.setTableFrom(tbl1);
			nJoins=j.getIndexOfTableTo();
			if (nJoins>=nTbls){
				errors+=JResource.getMessage("CAT_PSQL_12",String.valueOf(i+1))
				+"\n";
				if (!checkId){
					vPsqlJoin.removeElementAt(i);
				}
				j.setNotResolved();
				continue;
			}
			tbl2=(PsqlTable)vTables.elementAt(nJoins);
			if (tbl2==null){
				errors+=JResource.getMessage("CAT_PSQL_13",String.valueOf(i+1))
				+"\n";
				if (!checkId){
					vPsqlJoin.removeElementAt(i);
				}
				j.setNotResolved();
				continue;
			}
			j.setTableTo(tbl2);

			// If the join already holds a column object, its name or mapping name is looked up
			// again so the join points at the current table's column instance. Otherwise the
			// stored sColFrom string is used.
			if (j.getColumnFrom()==null){
				if (ver==0){
					c1=tbl1.getColumnByName(j.sColFrom);
				}else{
					c1=tbl1.getColumnByMappingName(j.sColFrom);
				}
			}else{
				if (ver==0){
					c1=tbl1.getColumnByName(j.getColumnFrom().getName());
				}else{
					c1=tbl1.getColumnByMappingName(j.getColumnFrom().getMappingName());
				}
			}
			if (c1==null){
				errors+=JResource.getMessage("CAT_PSQL_14",new Object[]{String.valueOf(i+1),j.sColFrom})
				+"\n";
				if (!checkId){
					vPsqlJoin.removeElementAt(i);
				}
				j.setNotResolved();
				continue;
			}
			j.setColumnFrom(c1);
			// Position of the resolved column within the from-table's column list.
			j.idxColFrom=tbl1.getColumns().indexOf(c1);

			if (j.getColumnTo()==null){
				if (ver==0){
					c2=tbl2.getColumnByName(j.sColTo);
				}else{
					c2=tbl2.getColumnByMappingName(j.sColTo);
				}
			}else{
				if (ver==0){
					c2=tbl2.getColumnByName(j.getColumnTo().getName());
				}else{
					c2=tbl2.getColumnByMappingName(j.getColumnTo().getMappingName());
				}
			}
			if (c2==null){
				errors+=JResource.getMessage("CAT_PSQL_15",new Object[]{String.valueOf(i+1),j.sColTo})
				+"\n";
				if (!checkId){
					vPsqlJoin.removeElementAt(i);
				}
				j.setNotResolved();
				continue;
			}
			// With mapping-name matching, the stored names are replaced by the real column names,
			// but only after both columns have resolved.
			if (ver!=0){
				j.sColFrom=c1.getName();
				j.sColTo=c2.getName();
			}
			j.setColumnTo(c2);
			j.idxColTo=tbl2.getColumns().indexOf(c2);
		}
	}

	public boolean hasUnion(){
		return (vUnion.size()==0)?false:true;
	}

	public Object getConnectInfoObj(){
		return objConnectInfo;
	}

	/**
	 * Returns null rather than an empty string when no problems were recorded, including before
	 * any resolve has run.
	 */
	public String getResolveErrors(){
		return (errors==null||errors.length()==0)?null:errors;
	}
}
