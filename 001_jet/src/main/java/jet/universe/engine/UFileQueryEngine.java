/*
 * Runs a universe file query through the UQueryEngine machinery: setQuery looks up the
 * JetUFileQuery by name and keeps the FileQuery from its getCopy, initQuery parses that statement
 * and registers its parameters in the shared parameter buffer, and createDbQuery opens a DbQuery
 * whose SQL is the statement resolved with the buffered values. Columns come from the file query's
 * own field list by column index, mapped fields must belong to this query, and ordering and server
 * sub-links are reported as unsupported.
 */
package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.universe.JetUDBField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.FileQuery;

import toolkit.db.gui.JdbcDatabase;

public class UFileQueryEngine extends UQueryEngine
{
	
	/**
	 * 产生一个指定的FileQuery的引擎
	 * 
	 * @param unvs
	 * @param qryName
	 * @param dbNmFlds 如为null 或 size=0，则全取
	 * @param orderFlds 如为null 或 size=0，则不排序
	 * @param flcss 不可为NULL
	 * @param autoClose true 表示在cursor close的时候自动关闭此QueryEngine到Cursor的连接（这些连接采用private的UQryEngine），只对串行处理有效
	 */
	public UFileQueryEngine(JetUUniverse unvs, String qryName, Vector dbNmFlds, Vector orderFlds,
							Vector flcss, boolean autoClose) throws CannotFindEntity, CannotFindFrmlRefFld, 
									FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, 
									FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError,
									FldNotFoundInQuery, SubLinkError
	{
		super(unvs, qryName, dbNmFlds, orderFlds, flcss, autoClose);
	}
	
	/**
	 * 产生一个指定的FileQuery的引擎
	 * 
	 * @param autoClose true 表示在cursor close的时候自动关闭此QueryEngine到Cursor的连接（这些连接采用private的UQryEngine），只对串行处理有效
	 * @param unvs
	 * @param qryName
	 * @param dbNmFlds 如为null 或 size=0，则全取
	 * @param orderFlds 如为null 或 size=0，则不排序
	 * @param flcss 不可为NULL
	 * @param sublinkCascades 级联的关联信息 
	 */
	public UFileQueryEngine(JetUUniverse unvs, String qryName, Vector dbNmFlds,
							Vector orderFlds, Vector flcss, Vector sublinkCascades, boolean autoClose)
		throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
			   CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException,
			   QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError
	{
		super(unvs, qryName, dbNmFlds, orderFlds, flcss, sublinkCascades, autoClose);
	}

	protected void setQuery(String qName)
	{
		super.setQuery(qName);
		// The resource must be a JetUFileQuery; any other queriable fails this cast with
		// ClassCastException.
		jet.universe.JetUQueriable qa = unvs.getQueriableByResourceName(qName);
		uFileQuery = (jet.universe.JetUFileQuery)qa;
		fileQuery = uFileQuery.getFileQuery().getCopy();
	}
	protected void setUserDefinedSqlString()
	{
		
	}
	public boolean supportOrderBy()
	{
		return false;
	}
	public boolean supportServerSubLink()
	{
		return false;
	}
	protected void setFileQueryStatement()
	{
		putParamToFileQueryBuf();
		// Values are pushed into the parameter table first so the resolved statement uses current
		// values, while the unresolved statement is kept as the raw SQL.
		String strSqlText = fileQuery.getResolvedStatement(unvs, jCnnt);
		dbQuery.setSqlStatement(strSqlText);
		dbQuery.setRawSqlStatement(fileQuery.getStatement());
	}
	protected void putParamInFileQueryToBuf()
	{
		// Parsing must precede getParameterValuePairs so the table lists the statement's
		// parameters; each is registered under its upper-case resource name, the key
		// putParamToFileQueryBuf later reads.
		fileQuery.parseStatement(unvs, jCnnt);
		htPsqlParamPair = fileQuery.getParameterValuePairs();	
		Enumeration allParams=htPsqlParamPair.keys();
		while(allParams.hasMoreElements())
		{
			JetUParameter param=(JetUParameter)allParams.nextElement();
			putParameter(param.getResourceNameInUpperCase(),param);
		}		
	}
	public void updateSubLink(Vector values)
	{
		super.updateSubLink(values);
		// Only when parameter links exist is the SQL text rebuilt, so updated parameter values
		// reach the DbQuery.
		if(!paramLinks.isEmpty())
			setFileQueryStatement();
	}
	protected Vector getTotalCols()
	{
		return uFileQuery.getFields();
	}
	public void setOrderBy(Vector orderFields, Vector orderDirections)
	{
		//not Support
	}
	public jet.datasource.JRColDesc[] getColDescs()
	{
		Vector vecFields=uFileQuery.getFields();
		int size=vecFields.size();
		
		// Slots are filled by each field's column index, which must lie in 1..size; three fields
		// with indexes 1, 2, 3 give a length-4 array whose entry 0 stays null.
		jet.datasource.JRColDesc[] colDescs=new jet.datasource.JRColDesc[size+1];//+1是为了有序：1，2，3，4，...

		for(int i=0;i<size;i++)
		{
			JetUFileQueryField jrField=(JetUFileQueryField)vecFields.elementAt(i);
			int colIndex=jrField.getColIndex();
			DbColDesc dbcd=jrField.getColDesc();
			String strName = jrField.getResourceName();
			colDescs[colIndex]=new jet.datasource.JRColDesc(strName, dbcd.getSqlType(),
															dbcd.getPrecision(), dbcd.getScale(),
															dbcd.getNullable()); 			
		}
		return colDescs;
	}
	protected void initQuery()
	{
		putParamInFileQueryToBuf();
	}
	protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, 
		FldNotFoundInQuery
	{
  		super.initMappingFields();
  		Enumeration keys = htDbFields.keys();
  		while (keys.hasMoreElements())
  		{
  			Object key = keys.nextElement();
  			Object field = htDbFields.get(key);
  			if(field instanceof JetUFileQueryField)
  			{
  				// Compared by identity: a file query field from another query counts as not found,
  				// as does any field that is not a file query field.
  				if(((JetUFileQueryField)field).getFileQuery()!=uFileQuery)
  				{
  					throw new FldNotFoundInQuery(strQueryName, (String)key);
  				}
  			}
  			else
			{
  				throw new FldNotFoundInQuery(strQueryName, (String)key);
			}
  			
  		}		
	}
	protected void putParamToFileQueryBuf()
	{
		htPsqlParamPair = fileQuery.getParameterValuePairs();
		Enumeration allParams=htPsqlParamPair.keys();
		while(allParams.hasMoreElements())
		{
			
			JetUResourceEntity param=(JetUParameter)allParams.nextElement();
			// Reads the value buffered under the parameter's upper-case name and stores it as the
			// table value; Hashtable.put rejects null, so each parameter needs a buffered value by
			// now.
			ParamDesc value = (ParamDesc)paramsBuff.get(param.getResourceNameInUpperCase());
			// Set the value
			htPsqlParamPair.put(param, value);
		}
	}

	protected void createDbQuery() throws FldNotFoundInQuery
	{
		JdbcDatabase jDb=createJdbcDatabase(uFileQuery.getTransactionIsolation(), uFileQuery.getReadOnly());
		JetUJdbcSupportInfo si = getSupportInfo();
		dbQuery=new DbQuery(jDb,si.getExtraNameChar(), si.getQuoteChar(), si.getExtraKeywords());
		// The statement is set last because setFileQueryStatement writes into the dbQuery created
		// just above.
		dbQuery.setFileQueryId();
		setFileQueryStatement();
	}
	protected void prepareBuffers()
	{
		if (dbQuery != null)
		{
			int iColNum = uFileQuery.getFields().size();
			vecDbFields = new Vector(htDbFields.size() + 1);
			// caution: arrays are filled with 0s when created
			aiDbFieldsBackIndex = new int[iColNum + 1];
			for(int i = 1; i < iColNum + 1 ; i++)
			{
				aiDbFieldsBackIndex[i] = -1;
			}
			
			int iEntry = 1;

			Enumeration keys = htDbFields.keys();
			// Positions follow Hashtable enumeration order; with four columns and mapped fields
			// enumerated at indexes 4 then 2, the array becomes {0, -1, 2, -1, 1}.
			while (keys.hasMoreElements() )
			{
				Object key = keys.nextElement();
				JetUDBField field = (JetUDBField)htDbFields.get(key);
				int index =((JetUFileQueryField)field).getColIndex();
				vecDbFields.addElement(key);
				aiDbFieldsBackIndex[index] = iEntry;
				iEntry++;
			}
		}
		
		// Formulas are refreshed even when no DbQuery exists.
		vecFormulas = fmlsContainer.getFormulas();
	}
	
	protected JetUFileQuery uFileQuery;
	protected FileQuery fileQuery;
	/** 此数据结构的key是JetUParameter,不是String */
	protected Hashtable htPsqlParamPair = null;
}
