/*
 * Runs queries against the table definitions in vTableDefs rather than SQL text.
 * executeQuery(Vector links) resolves each DbTableLink to a deep copy of its TableDefination and
 * applies that table's parameters, where filter, join sort column and selected columns through
 * invokeFilter, collecting the requested ColumnDesc objects. It then instantiates resultClass,
 * hands a JObjectResultSet the buffer, formula and join state, and wraps it in an ObjectResultSet.
 * The setters only store state that the next executeQuery reads, so they must be called first;
 * setJoinInfo sorts joins into vPsqlJoin, psqlJoin2 and psqlJoin1d, and executeQuery may move
 * joins from the first to the second.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.JStatement;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.UnsupportedException;

import guitools.toolkit.JDebug;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.connect.DbTableLink;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;

import toolkit.db.PsqlJoin;

public class ObjectStatement extends JStatement implements ObjectStatementable{
	
	/**
	 * TableDefination entries, found by indexOf against a TableDefination built from a table name.
	 */
	private Vector vTableDefs;
	private Class resultClass;
	/**
	 * Maps a table name to the Vector of parameters for that table's definition.
	 */
	private Hashtable params;
	/**
	 * Transient fields are skipped by Java serialization, so filter, join, formula and buffer
	 * state is lost there while the three fields above are kept.
	 */
	private transient Hashtable whereFilters;
	/**
	 * Maps a table name to the one column its accepted joins use.
	 */
	private transient Hashtable htJoinInfo;
	private transient Vector vPsqlJoin;
	/**
	 * Joins not accepted into vPsqlJoin, plus joins moved out of it by removeJoin.
	 */
	private transient Vector psqlJoin2;
	/**
	 * Rejected joins whose from and to tables match an accepted join; created lazily and never
	 * cleared.
	 */
	private transient Vector psqlJoin1d;
	private transient JetRptFormula formulaWhere = null;
	private transient JavaFormula javaFormula = null;
	private transient DbRecordModel formulaWhereModel = null;
	
	private transient int[] dbBufferInfo;
	
	public ObjectStatement(){}
	
	/**
	 * Moves each join in vPsqlJoin whose from or to side is this table's recorded column into
	 * psqlJoin2 and drops the table from htJoinInfo; a table with no recorded column changes
	 * nothing.
	 */
	private void removeJoin (String table)
	{
		String colName = null;
		
		if (htJoinInfo != null && htJoinInfo.containsKey(table))
			colName = (String)htJoinInfo.get(table);
		
		if (colName != null)
		{
			htJoinInfo.remove(table);
			PsqlJoin join;
			for (int i=0; i<vPsqlJoin.size(); i++)
			{
				join = (PsqlJoin)vPsqlJoin.elementAt(i);
				if (table.equals(join.getTableFrom().name) && colName.equals(join.getColumnFrom().name))
				{
					vPsqlJoin.remove(join);
					psqlJoin2.addElement(join);
					// Removing shifts later elements left, so stepping back makes the next pass
					// look at the element now at i.
					i--;
				}
				else if (table.equals(join.getTableTo().name) && colName.equals(join.getColumnTo().name)) 
				{
					vPsqlJoin.remove(join);
					psqlJoin2.addElement(join);
					i--;
				}
			}
		}
	}
	
	/**
	 * Only these three fields are cleared; join, filter, formula and buffer state are kept.
	 */
	public void close () throws SQLException
	{
		vTableDefs= null;
		resultClass = null;
		params = null;
	}
	
	public ObjectStatement(Vector vTableDefs,Class resultClass){
		this.vTableDefs = vTableDefs;
		this.resultClass = resultClass;
	}
	
	/**
	 * Plain SQL text is not accepted; queries go through executeQuery(Vector).
	 */
	public ResultSet executeQuery(String sql) throws SQLException{
		throw new UnsupportedException();
	}
	
	public ResultSet executeQuery(Vector links) throws SQLException{
		int linkSize = links.size();
		DbTableLink link;
		Vector columnsVector;
		Vector columns;
		TableDefination defination;
		Vector tableParams;
		
		String table;
		int index;
		
		Vector desc = new Vector();
		
		for(int i=0; i<linkSize; i++){
			link = (DbTableLink)links.elementAt(i);
			columnsVector = link.getColumnsVector();
			table = link.getTableName(false);
			
			// A table absent from vTableDefs fails the query.
			index = vTableDefs.indexOf(new TableDefination(table));
			if(index == -1)
				throw new SQLException("Table " + table + " is not in the model");
			defination = ((TableDefination)vTableDefs.elementAt(index)).deepDup(); // return the deep java object copy.
			
			// A table with no entry in params keeps its definition's own parameters.
			tableParams = params == null ? null : (Vector)params.get(table);
			if(tableParams != null)
				defination.setTableParameters(tableParams);
			
			// desc gathers columns in link order, then in each link's column order; a name missing
			// from the definition gives indexOf -1 and elementAt throws.
			int colSize = columnsVector.size();
			columns = defination.getColumns();
			for(int j=0; j<colSize; j++)
				desc.addElement(columns.elementAt(columns.indexOf(new ColumnDesc((String)columnsVector.elementAt(j)))));
			
			//invoke simple table filter configure
			try{
				if(defination.supportTableFilter()){
					// A table with no entry passes null as the filter arguments.
					if(whereFilters != null)
						defination.invokeFilter("setSimpleTableWhere", (Object[])whereFilters.get(table));
					
					// If the definition refuses to sort by its join column, the table's joins
					// leave vPsqlJoin through removeJoin.
					if (htJoinInfo != null && htJoinInfo.containsKey(table))
						if (!defination.invokeFilter("setSortByColumn", (String) htJoinInfo.get(table)))
							removeJoin(table);
					
					int columnSize = columnsVector.size();
					String[] columnNames = new String[columnSize];
					for(int k=0; k<columnSize; k++)
						columnNames[k] = (String)columnsVector.elementAt(k);
					
					boolean selected = defination.invokeFilter("setSelectedColumn", columnNames);
					// When the copy accepts the selection, each of its columns absent from desc is
					// flagged discard; desc holds these same ColumnDesc objects, so contains finds
					// the chosen ones.
					if(columnNames.length > 0 && selected)
					{
						ColumnDesc col;
						for(int k=0; k<columns.size(); k++)
						{
							col = (ColumnDesc)columns.elementAt(k);
							col.setDiscard(desc.contains(col) ? false : true);
						}
					}
				}
				else {
					// Without table filter support no sort column is set, so this table's joins
					// move to psqlJoin2.
					removeJoin(table);
				}
			}catch (ClassNotFoundException e){
				JDebug.WARNING(e);
				throw new SQLException(e.getMessage());
			}catch (NoSuchMethodException e){
				JDebug.WARNING(e);
				throw new SQLException(e.getMessage());
			}catch (IllegalAccessException e){
				JDebug.WARNING(e);
				throw new SQLException(e.getMessage());
			}catch (InvocationTargetException e){
				JDebug.WARNING(e);
				throw new SQLException(e.getMessage());
			}catch (InstantiationException e){
				JDebug.WARNING(e);
				throw new SQLException(e.getMessage());
			}
		}
		
		ColumnDesc[] desces = new ColumnDesc[desc.size()];
		for(int i=0; i< desces.length; i++)
			desces[i] = (ColumnDesc)desc.elementAt(i);
		
		try{
			// resultClass needs an accessible no-argument constructor; any failure from here
			// through init becomes an SQLException.
			JResultSetable result = (JResultSetable)resultClass.newInstance();
			if (result instanceof JObjectResultSet) {
				((JObjectResultSet) result).setDbBufferInfo(this.dbBufferInfo);
				((JObjectResultSet) result).setFormulaWhereInfo(formulaWhere, javaFormula, formulaWhereModel);
				// Empty join vectors become null, both on this statement and in what the result
				// set receives.
				if((vPsqlJoin != null) && (vPsqlJoin.size() == 0))
					vPsqlJoin = null;
				
				if((psqlJoin2 != null) && (psqlJoin2.size() == 0))
					psqlJoin2 = null;

				((JObjectResultSet)result).setJoinInfo(vPsqlJoin, psqlJoin2, psqlJoin1d);
			}
			result.init(desces);
			// result is a JStatement field; the same wrapper is returned.
			this.result = new ObjectResultSet(result);
		}catch(Exception e){
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}
		
		return this.result;
	}
	
	/**
	 * A null argument keeps the earlier join state; otherwise htJoinInfo, vPsqlJoin and psqlJoin2
	 * are rebuilt, while psqlJoin1d keeps what earlier calls added.
	 */
	public void setJoinInfo(Vector vPsqlJoin){
		if (vPsqlJoin == null) {
			return;
		}
		
		int size = vPsqlJoin.size();
		
		htJoinInfo = new Hashtable(size);
		psqlJoin2 = size > 0 ? new Vector(size-1) : null;
		this.vPsqlJoin = new Vector(size);
		
		for(int i=0; i<size; i++){
			PsqlJoin join = (PsqlJoin)vPsqlJoin.elementAt(i);
			// SQL-92 outer joins and joins whose operator is not "=" are dropped and land in no
			// vector.
			if((join.isOuterJoin() && join.isSql92()) || !join.getOperator().equals("="))
				continue;
			
			String tableFrom =join.getTableFrom().name;
			String colFrom = join.getColumnFrom().name;
			String tableTo =join.getTableTo().name;
			String colTo = join.getColumnTo().name;
			boolean added = false;
			
			// A join is accepted when both tables are new, or when one is recorded with this
			// join's column and the other is new. Example: A.id=B.aid records A and B; B.aid=C.bid
			// is accepted and records C; A.name=C.x is rejected since both tables are recorded.
			String colFromName = (String) htJoinInfo.get(tableFrom);
			String colToName = (String) htJoinInfo.get(tableTo);
			
			if (colFromName == null && colToName == null) {
				htJoinInfo.put(tableFrom, colFrom);
				htJoinInfo.put(tableTo, colTo);
				added = true;
			}
			else
				if (colToName == null && colFromName.equals(colFrom)) {
					htJoinInfo.put(tableTo, colTo);
					added = true;
				}
			else 
				if (colFromName == null && colToName.equals(colTo)) {
					htJoinInfo.put(tableFrom, colFrom);
					added = true;
				}
			
			
			if (added) {
				this.vPsqlJoin.addElement(join);
			} else {
				// Each rejected join is appended to psqlJoin2 below and, if vPsqlJoin holds a join
				// with the same from and to tables, also to psqlJoin1d. The negated clause fails
				// only when tableFrom equals tableTo, so a table joined to itself never matches.
				boolean conflictedWithVPsqlJoin = true;
				//step 1
				for (int j = 0; j < this.vPsqlJoin.size() && conflictedWithVPsqlJoin; j++) {
					PsqlJoin preJoin = (PsqlJoin) this.vPsqlJoin.elementAt(j);
					if (preJoin.getTableFrom().name.equals(tableFrom) && preJoin.getTableTo().name.equals(tableTo)
							&& !(preJoin.getTableFrom().name.equals(tableTo) && preJoin.getTableTo().name.equals(tableFrom))) {
						conflictedWithVPsqlJoin = false;
					}

					
					if (!conflictedWithVPsqlJoin) {
						if (psqlJoin1d == null)
							psqlJoin1d = new Vector(6);
	
						psqlJoin1d.addElement(join);
					}
				}
				
				//step 2
				if (conflictedWithVPsqlJoin) 
				  for (int j = 0; j < psqlJoin2.size() && conflictedWithVPsqlJoin; j++) {
					PsqlJoin preJoin = (PsqlJoin) psqlJoin2.elementAt(j);
					if (preJoin.getTableFrom().name.equals(tableFrom) && preJoin.getTableTo().name.equals(tableTo)
							&& !(preJoin.getTableFrom().name.equals(tableTo) && preJoin.getTableTo().name.equals(tableFrom))) {
						conflictedWithVPsqlJoin = false;
					}
				}

				//step 3
				if (conflictedWithVPsqlJoin) {
					psqlJoin2.addElement(join);
				}
				else {
					psqlJoin2.addElement(join);
				}

			}
		}
	}
	
	public void setWhereFilter(Hashtable whereFilters){
		this.whereFilters = whereFilters;
	}
	
	public void setParameters(Hashtable params){
		this.params = params;
	}

	/**
	 * A null formulaWhere clears all three fields, whatever the other two arguments are.
	 */
	public void setFormulaWhereInfo(JetRptFormula formulaWhere, JavaFormula javaFormula, DbRecordModel formulaWhereModel) {
		if (formulaWhere != null) {
			this.formulaWhere = formulaWhere;
			this.javaFormula = javaFormula;
			this.formulaWhereModel = formulaWhereModel;
		} else {
			this.formulaWhere = null;
			this.javaFormula = null;
			this.formulaWhereModel = null;
		}
	}
	
	/**
	 * The array reference is kept and passed as is to each JObjectResultSet built by executeQuery.
	 */
	public void setDbBufferInfo(int[] dbBufferInfo) {
		this.dbBufferInfo = dbBufferInfo;
	}
}
