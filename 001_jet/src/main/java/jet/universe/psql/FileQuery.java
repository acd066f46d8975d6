/*
 * Holds one SQL statement read from a text file, together with the result columns it returns, and
 * turns references inside that statement into plain SQL. parseStatement scans the text for names
 * prefixed by ':' or '@'. It looks each name up among the universe's parameters, formulas, fields,
 * tables, queries and file queries, and records where each reference sits and what it resolved to
 * in four per-instance tables. getResolvedStatement then walks those recorded positions in order
 * and rebuilds the text with each reference replaced, recursing into nested queries.
 * createFileQuery ties the steps together: it reads and normalizes the file, resolves it against
 * the first connection, runs it and builds the column list from the result metadata.
 */
package jet.universe.psql;

import guitools.toolkit.JDebug;

import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.JResource;
import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.StmtSelCol;
import toolkit.db.api.SQLMapInfo;

/** 本地语句*/
public class FileQuery
{

	/**
	 * Copies mapping name, file name, statement and one StmtSelCol per JetStmtSelCol child from a
	 * JetFileQuery, then calls its clearMem; null or any other kind of object is ignored.
	 */
	public void getFromJetObject( JetObject jtobj )
	{
		if ( jtobj == null )
			return;
		if ( jtobj instanceof JetFileQuery )
		{
			JetFileQuery fq = ( JetFileQuery ) jtobj;
			mappingName = fq.mappingName.get();
			filename = fq.file.get();
			stmt = fq.stmt.get();

			Vector stmtSelCols = fq.getChildren();
			for ( int i = 0, count = stmtSelCols.size(); i < count; i++ )
			{
				JetObject jo = ( JetObject ) stmtSelCols.elementAt( i );
				if ( jo instanceof JetStmtSelCol )
				{
					StmtSelCol col = ( ( JetStmtSelCol ) jo ).makeStmtSelCol();
					// Columns are appended to the existing vector rather than replacing it, so
					// calling this twice on one instance lists each column twice.
					columns.addElement( col );
				}
			}
			( ( JetFileQuery ) jtobj ).clearMem();
		}
	}

    public String getMappingName()
    {
        return mappingName;
    }

    /** 映照名称*/
    String mappingName = null;

    /** 文件名*/
    String filename = null;

    /** 本地语句*/
    String stmt = null;

    /** 返回的列信息*/
    Vector columns = new Vector( 8 ); // elements are StmtSelCol

	public Hashtable getParameterValuePairs()
	{
		return htPVPairs; // jet.universe.JetUParameter	-> resolved parameter value
	}

	public Hashtable getParameterObjectPairs()
	{
		return htPOPairs; // PointEx -> referenced resource or query
	}

	public Vector getColumns()
	{
		return columns; // elements are StmtSelCol
	}

	/**
	 * Convenience form that parses with fresh position, object and text tables, then resolves; if
	 * parsing recognizes no reference the text comes back unchanged. Parameter values found while
	 * parsing are stored into paramValues, so a caller's table gains entries.
	 */
	public static String getResolvedStatement( String stmt, Hashtable paramValues, JetUUniverse universe,
	                                           JetUJDBCConnection dbc, JetUJdbcSupportInfo si, SQLMapInfo smi )
	{
		String fileStmt;

		// A null value table is replaced by an empty one, so values resolved during this call are
		// not kept anywhere afterwards.
		if ( paramValues == null )
			paramValues = new Hashtable();

		Hashtable paramObjects = new Hashtable();
		Hashtable additions = new Hashtable();
		Vector postions = new Vector();

		if ( parseStatement( stmt, paramValues, paramObjects, additions, postions, universe, dbc, si, smi ) )
			fileStmt = getResolvedStatement( stmt, paramValues, paramObjects, additions, postions, universe, dbc, si, smi );
		else
			fileStmt = stmt;
		return fileStmt;
	}

	/**
	 * Rebuilds stmt by copying the text between recorded positions and inserting a replacement for
	 * each reference; postions must be in ascending order, as parseStatement records them, because
	 * nStart only moves forward. Example: for "x = :p1 + 1" the reference spans x=4 to y=7, giving
	 * "x = ", then the value of p1, then " + 1".
	 */
	public static String getResolvedStatement( String stmt,
	                                           Hashtable paramValues,
	                                           Hashtable paramObjects,
	                                           Hashtable additions,
	                                           Vector postions,
	                                           JetUUniverse universe,
	                                           JetUJDBCConnection dbc,
	                                           JetUJdbcSupportInfo si,
	                                           SQLMapInfo smi
	                                           )
	{
		if ( stmt == null )
			return null;
		// No recorded positions, as when parseStatement has not run or found nothing, means there
		// is nothing to substitute.
		if ( postions.size() <= 0 )
			return stmt;
		// For a connection URL that DbTools.isMirevoObjProtocal accepts, references are left in
		// the text as written.
		if ( DbTools.isMirevoObjProtocal( dbc.getURL() ) )
			return stmt;

		PointEx point;
		Object paramValue = null, paramObject = null;
		StringBuffer sb = new StringBuffer();
		int i, nStart = 0;
		for ( i = 0; i < postions.size(); i++ )
		{

			point = ( PointEx ) postions.elementAt( i );
			// Two-step lookup: the position gives the referenced entity, and the entity keys its
			// value; every position must be a key of paramObjects, because a Hashtable rejects a
			// null key.
			paramValue = paramValues.get( paramObjects.get( point ) );

			// Copies up to just before the ':' or '@' at point.x, so the prefix character itself
			// is dropped from the output.
			appendStringToBuffer( sb, stmt, nStart, point.x - 1 );
			// A parameter value is either a ParamDesc, rendered here with the reference's embedded
			// flag from point.id, or a ready String inserted verbatim.
			if ( paramValue instanceof ParamDesc )
			{
				sb.append( RptPsqlQuery.getValueOfRptParameter(
				    ( ( ParamDesc ) paramValue ).type, ( ( ParamDesc ) paramValue ).getValue(),
				    universe, dbc, point.id, si ) );
			}
			else if ( paramValue instanceof String )
				sb.append( ( String ) paramValue );
			else
			{
				// No usable value, so the text comes from the entity itself; fields, query fields
				// and tables take the string findParam stored in additions.
				paramObject = paramObjects.get( point );
				if ( paramObject instanceof JetUFormula )
					sb.append( RptPsqlQuery.getSqlStringOfFormula( ( JetUFormula ) paramObject,
					    paramValues, universe, dbc, si ) );
				else if ( ( paramObject instanceof JetUField ) ||
				          ( paramObject instanceof JetUFldQueryField ) ||
				          ( paramObject instanceof JetUTableView ) )
					sb.append( additions.get( paramObject ) );
				else if ( paramObject instanceof FileQuery )
				{
					// A nested file query's own parameter values are merged into paramValues
					// before its statement is resolved recursively with a fresh parse, and the
					// result is parenthesized as a subquery.
					FileQuery fq = ( FileQuery ) paramObject;
					Hashtable ht = fq.getParameterValuePairs();
					DbTools.updateHT( paramValues, ht );
					String stmt2 = getResolvedStatement( fq.getStatement(),
					    paramValues, universe, dbc, si, smi );
					sb.append( "( " + stmt2 + " )" );
				}
				else if ( paramObject instanceof RptPsqlQuery )
				{
					// A nested report query is merged the same way but supplies its own resolved
					// statement.
					RptPsqlQuery re = ( RptPsqlQuery ) paramObject;
					Hashtable ht = re.getParameterValuePairs();
					DbTools.updateHT( paramValues, ht );
					sb.append( "( " + re.getResolvedStatement() + " )" );
				}
			}
			// point.y is the exclusive end of the reference, so copying resumes at the first
			// character after the name or its closing quote.
			nStart = point.y;
		}
		// Copies the tail after the last reference.
		appendStringToBuffer( sb, stmt, nStart, stmt.length() - 1 );

		String returnString = sb.toString();
		// Logs the final SQL under this class's name; the Class object is looked up once and
		// cached in fileQueryClass.
		JDebug.OUTMSG( "SQL", ( fileQueryClass != null ? fileQueryClass
		    : ( fileQueryClass = classForName( "jet.universe.psql.FileQuery" ) ) ).getName(), returnString, JDebug.DBG_INFO );

		return returnString;
	}

	/** 参数名-参数值*/
	private transient Hashtable htPVPairs = new Hashtable( 5 );

	/** PointEx-参数名*/
	private transient Hashtable htPOPairs = new Hashtable( 5 );

	/** 参数名-实际值*/
	private transient Hashtable htFVPairs = new Hashtable( 5 );

	/** PointEx 位置列表*/
	private transient Vector vPos = new Vector( 2 );

	/**
	 * Filled lazily by the logging call in getResolvedStatement.
	 */
	private static Class fileQueryClass = null;


	/**
	 * Resolves with this instance's tables, so parseStatement must run first; otherwise vPos is
	 * empty and stmt is returned unchanged. dbc must not be null.
	 */
	public String getResolvedStatement( JetUUniverse universe, JetUJDBCConnection dbc )
	{
		return getResolvedStatement( stmt, htPVPairs, htPOPairs, htFVPairs, vPos, universe, dbc, dbc.getSupportInfo(), null );
	}

	/**
	 * Fills a JetFileQuery from this object through its init; null or any other object is ignored.
	 */
	public void putToJetObject( JetObject jtobj )
	{
		if ( jtobj == null )
			return;
		if ( jtobj instanceof JetFileQuery )
		{
			( ( JetFileQuery ) jtobj ).init( this );
		}
	}

	/**
	 * Replaces filename and stmt with the trimmed, normalized contents of fxsName; the fields
	 * change only after the whole file has been read, so a missing or unreadable file leaves them
	 * as they were.
	 */
	public void update( String fxsName )
	{
		String s = null;
		try
		{
			InputStreamReader isr = new FileReader( fxsName );

			int nOffset = 0;
			int nMoved = 4096;
			StringBuffer sb = new StringBuffer();
			char[] chArray = new char[ nMoved ];
			int nReadCount = 0;

			// Reads in 4096-character chunks until read reports end of stream; each chunk fills
			// the array from offset 0, and only nReadCount characters are appended.
			while ( ( nReadCount = isr.read( chArray, nOffset, nMoved ) ) > 0 )
			{
				sb.append( chArray, 0, nReadCount );
			}

			isr.close();
			s = sb.toString().trim();

			filename = fxsName;
			stmt = removeString( s );
			return;
		}
		catch ( FileNotFoundException fnf )
		{}
		catch ( IOException ioe )
		{
		}
	}

	/**
	 * Parses this instance's statement into its own tables, using the connection's support info
	 * for quoting.
	 */
	public boolean parseStatement( JetUUniverse universe, JetUJDBCConnection dbc )
	{
		return parseStatement( stmt, htPVPairs, htPOPairs, htFVPairs, vPos, universe, dbc, dbc.getSupportInfo(), null );
	}

	/**
	 * Scans stmt once for references: a ':' or '@' followed either by a double-quoted name, or by
	 * a letter or underscore and then letters, digits or underscores. Each name goes to findParam
	 * with a copy of its span, and the result is true when at least one resolved. Only the
	 * position tables are cleared, so entries in htPVPairs and htFVPairs survive a reparse and a
	 * parameter's value is not recomputed.
	 */
	public static boolean parseStatement( String stmt,
	                                      Hashtable htPVPairs,
	                                      Hashtable htPOPairs,
	                                      Hashtable htFVPairs,
	                                      Vector vPos,

	                                      JetUUniverse universe,
	                                      JetUJDBCConnection dbc,
	                                      JetUJdbcSupportInfo si,
	                                      SQLMapInfo smi
	                                      )
	{
		// Cleared before the null checks, so even a false return for null input leaves no stale
		// positions.
		htPOPairs.clear();
		vPos.removeAllElements();

		if ( ( stmt == null ) || ( universe == null ) || ( dbc == null ) )
			return false;

		boolean bHasParam = false;
		int i, nLen = stmt.length();
		StringBuffer sb = new StringBuffer();

		// One scratch point is reused for every reference; findParam receives new PointEx(point),
		// so each recorded position keeps its own span.
		PointEx point = new PointEx();
		for ( i = 0; i < nLen; i++ )
		{
			char ch = stmt.charAt( i );
			switch ( ch )
			{
				case ':':
				case '@':
					// Whether the prefix was ':' or '@' becomes the embedded flag passed to
					// findParam and stored in the position's id.
					char cHeader = ch;
					point.x = i;
					// A prefix as the last character ends the scan with nothing recorded.
					if ( ++i >= nLen )
						break;
					ch = stmt.charAt( i );
					sb.setLength( 0 );
					// Quoted form: everything up to the next double quote is the name, spaces
					// included; with no closing quote nothing is recorded.
					if ( ch == '\"' )
					{
						i++;
						while ( i < nLen )
						{
							ch = stmt.charAt( i );
							if ( ch == '\"' )
							{
								// The span ends after the closing quote, e.g. ':"a b"' starting at
								// index 10 gives x=10 and y=16.
								point.y = i + 1;
								if ( findParam( sb.toString(), new PointEx( point ), htPVPairs, htPOPairs, htFVPairs, vPos, universe, dbc, cHeader == ':', si, smi ) )
									bHasParam = true;
								break;
							}
							else
							{
								sb.append( ch );
								i++;
							}
						}
					}
					else
					{
						// Unquoted form: nOrg marks the first name character, which may not be a
						// digit, so ':1x' yields an empty name and is skipped while ':p1' reads
						// "p1".
						int nOrg = i;
						while ( ( i < nLen ) &&
						        ( ( ( ch >= 'a' && ch <= 'z' ) || ( ch >= 'A' && ch <= 'Z' ) || ch == '_' ) ||
						          ( ( i > nOrg && ch >= '0' && ch <= '9' ) )
						        ) )
						{
							sb.append( ch );
							i++;
							if ( i >= nLen )
								break;
							ch = stmt.charAt( i );
						}
						if ( sb.length() > 0 )
						{
							point.y = i; // here i's character is not in sb.
							if ( findParam( sb.toString(), new PointEx( point ), htPVPairs, htPOPairs, htFVPairs, vPos, universe, dbc, cHeader == ':', si, smi ) )
								bHasParam = true;
						}
					}
					break;
				default:
					break;
			}
		}
		return bHasParam;
	}

	/**
	 * Resolves one name and, when found, records the position in vPos, the position-to-entity pair
	 * in htPOPairs, and any precomputed SQL text in htFVPairs keyed by the entity. Names are tried
	 * first as universe resources, then as a connection table or view, a universe query, and last
	 * a connection file query; an unknown name returns false and the reference stays in the text
	 * as written.
	 */
	private static boolean findParam( String name,
	                                  PointEx ptPos,
	                                  Hashtable htPVPairs,
	                                  Hashtable htPOPairs,
	                                  Hashtable htFVPairs,
	                                  Vector vPos,

	                                  JetUUniverse universe,
	                                  JetUJDBCConnection dbc,
	                                  boolean isEmbedded,
	                                  JetUJdbcSupportInfo si,
	                                  SQLMapInfo smi
	                                  )
	{

		// Quoting defaults to a double quote with no extra name characters or keywords; si, when
		// given, takes precedence over the connection's own support info.
		String extraNameChar = "", quoteChar = "\"", extraKeywords = "";
		int qualifiedNameParam = dbc.getQualifiedNamePattern();

		if ( si != null )
		{
			extraNameChar = si.getExtraNameChar();
			quoteChar = si.getQuoteChar();
			extraKeywords = si.getExtraKeywords();
		}
		else if ( dbc != null )
		{
			extraNameChar = dbc.getSupportInfo().getExtraNameChar();
			quoteChar = dbc.getSupportInfo().getQuoteChar();
			extraKeywords = dbc.getSupportInfo().getExtraKeywords();
		}

		boolean bReturn = false;

		// Set before any lookup so the flag travels with the position into htPOPairs.
		ptPos.id = isEmbedded;
		JetUResourceEntity entity = universe.getDatabase().getResourceByName( name );
		if ( entity != null )
		{
			if ( entity instanceof JetUParameter )
			{
				JetUParameter param = ( JetUParameter ) entity;
				// A parameter's value is computed once per table and reused, so repeated
				// references to it share one value.
				Object valueWithType = htPVPairs.get( param );
				if ( valueWithType == null )
					htPVPairs.put(
					    param,
					    RptPsqlQuery.getValueOfRptParameter(
					        param.type.get(), param.getValue(), universe, dbc, isEmbedded, si
					    )
					    );
				htPOPairs.put( ptPos, param );
				vPos.addElement( ptPos );
				bReturn = true;
			}
			else if ( entity instanceof JetUFormula )
			{
				// A formula gets only an empty placeholder here; its SQL is built at resolve time
				// by getSqlStringOfFormula.
				htFVPairs.put( entity, "" );
				htPOPairs.put( ptPos, entity );
				vPos.addElement( ptPos );
				bReturn = true;
			}
			else if ( entity instanceof JetUField )
			{
				String tempString;
				JetUField field = ( JetUField ) entity;
				JetUTableView tableView = field.getTable();
				// With an owning table the field is written as the qualified table name, '.', then
				// the quoted column; without one, as the quoted column alone.
				if ( tableView != null )
				{
					tempString = PsqlTable.getQaulifiedName(
					    qualifiedNameParam,
					    tableView.getQualifier(),
					    tableView.getOwner(),
					    tableView.getTableName(),
					    tableView.getResourceName(),
					    extraNameChar,
					    quoteChar,
					    extraKeywords,
					    smi )
					    + "." + PsqlColumn.getQuotedName( field.getFldName(), field.getResourceName(), extraNameChar, quoteChar, extraKeywords, smi );
				}
				else
				{
					tempString = PsqlColumn.getQuotedName( field.getFldName(), field.getResourceName(), extraNameChar, quoteChar, extraKeywords, smi );
				}

				htFVPairs.put( entity, tempString );
				htPOPairs.put( ptPos, entity );
				vPos.addElement( ptPos );
				bReturn = true;
			}
			else if ( entity instanceof JetUFldQueryField )
			{
				String tempString;
				JetUFldQueryField qf = ( JetUFldQueryField ) entity;
				PsqlSelColumn psc = qf.getPsqlSelColumn();
				if ( psc != null )
				{
					// A computed column is replaced by its expression, itself resolved with the
					// current parameter values so references inside it are expanded too.
					if ( psc.isCompCol() )
					{
						tempString = getResolvedStatement(
						    psc.getExpressionOfCompCol(), htPVPairs, universe, dbc, si, smi );
					}
					else
					{
						// A plain column is qualified through its PsqlTable's correlation name
						// when it has one, otherwise through the query field's table view.
						PsqlTable pt = psc.getPsqlTable();
						if ( pt != null )
						{
							tempString = pt.getQaulifiedNameCorr( qualifiedNameParam,
							                                      extraNameChar,
							                                      quoteChar,
							                                      extraKeywords,
							                                      smi ) + "." + psc.getQuotedName( extraNameChar,
							                                                                       quoteChar,
							                                                                       extraKeywords,
							                                                                       smi );
						}
						else
						{
							JetUTableView table = qf.getTable();
							tempString = PsqlTable.getQaulifiedName(
							                 qualifiedNameParam,
							                 table.getQualifier(),
							                 table.getOwner(),
							                 table.getTableName(),
							                 table.getResourceName(),
							                 extraNameChar,
							                 quoteChar,
							                 extraKeywords,
							                 smi ) + "." + PsqlColumn.getQuotedName( qf.getFldName(), qf.getResourceName(), extraNameChar, quoteChar, extraKeywords, smi );
						}
					}
				}
				else
				{
					// Without a PsqlSelColumn the name is built from the field's table view, as
					// for a plain field.
					JetUTableView table = qf.getTable();
					tempString = PsqlTable.getQaulifiedName(
					                 qualifiedNameParam,
					                 table.getQualifier(),
					                 table.getOwner(),
					                 table.getTableName(),
					                 table.getResourceName(),
					                 extraNameChar,
					                 quoteChar,
					                 extraKeywords,
					                 smi ) + "." + PsqlColumn.getQuotedName( qf.getFldName(), qf.getResourceName(), extraNameChar, quoteChar, extraKeywords, smi );
				}

				htFVPairs.put( entity, tempString );
				htPOPairs.put( ptPos, entity );
				vPos.addElement( ptPos );
				bReturn = true;

			}
		}
		else
		{
			// Table or view references are qualified without the quoting settings used for fields.
			JetUTableView tableView = dbc.GetTableOrViewByResourceName( name );
			if ( tableView != null )
			{
				htFVPairs.put(
				    tableView,
				    PsqlTable.getQaulifiedName(
				        qualifiedNameParam,
				        tableView.getQualifier(),
				        tableView.getOwner(),
				        tableView.getTableName(),
				        tableView.getResourceName(),
				        smi
				)
				    );
				htPOPairs.put( ptPos, tableView );
				vPos.addElement( ptPos );
				bReturn = true;
			}
			else
			{
				// Nested queries are prepared so their parameter tables are handed on with the
				// caller's; the mapping name stored in htFVPairs is not what getResolvedStatement
				// inserts, since it inlines the nested statement instead.
				JetUQuery queryView = universe.getDatabase().GetQueryByResourceName( name );
				if ( queryView == null )
				{
					JetUFileQuery jufq = dbc.GetFileQueryByResourceName( name );
					if ( jufq != null )
					{
						FileQuery fxsView = jufq.getFileQuery();
						prepareFileQuery( fxsView, htPVPairs, htPOPairs, universe, dbc );
						htFVPairs.put(
						    fxsView,
						    fxsView.getMappingName() + ""
						    );
						htPOPairs.put( ptPos, fxsView );
						vPos.addElement( ptPos );
						bReturn = true;
					}
				}
				else
				{
					RptPsqlQuery pre = queryView.getPsqlQuery();
					preparePsqlQuery( pre, htPVPairs, htPOPairs );
					htFVPairs.put(
					    pre,
					    pre.getMappingName() + ""
					    );
					htPOPairs.put( ptPos, pre );
					vPos.addElement( ptPos );
					bReturn = true;
				}
			}
		}
		return bReturn;
	}

	/**
	 * Loops until indexOf no longer finds delim, measuring the length again after each pass
	 * because the text shrinks.
	 */
	public static String removeString( String stmt, String delim )
	{
		String stmt1, stmt2;

		int indexOfChar = stmt.indexOf( delim );
		int strLen = stmt.length();
		while ( indexOfChar != -1 )
		{
			stmt1 = stmt.substring( 0, indexOfChar - 1 );
			stmt2 = stmt.substring( ( indexOfChar + 1 ), strLen );
			stmt = stmt1 + stmt2;
			indexOfChar = stmt.indexOf( delim );
			strLen = stmt.length();
		}
		return stmt;
	}

	/**
	 * Builds a separate FileQuery: the four parse tables are cloned, which copies each table but
	 * shares its keys and values, and each non-null column is copied through StmtSelCol.getCopy;
	 * null columns are dropped.
	 */
	public FileQuery getCopy()
	{
		FileQuery fileQuery = new FileQuery();

		fileQuery.mappingName = mappingName;
		fileQuery.filename = filename;
		fileQuery.stmt = stmt;
		fileQuery.htPVPairs = ( Hashtable ) htPVPairs.clone();
		fileQuery.htFVPairs = ( Hashtable ) htFVPairs.clone();
		fileQuery.htPOPairs = ( Hashtable ) htPOPairs.clone();
		fileQuery.vPos = ( Vector ) vPos.clone();

		for ( int i = 0, count = columns.size(); i < count; i++ )
		{
			StmtSelCol col = ( StmtSelCol ) columns.elementAt( i );
			if ( col == null )
				continue;
			fileQuery.columns.addElement( col.getCopy( null ) );
		}

		return fileQuery;
	}

	/**
	 * Normalizes white space in a statement read from a file; callers trim first, so no leading or
	 * trailing run remains.
	 */
	public static String removeString( String stmt )
	{
		// Each run of white space becomes one space, or one line break where it holds one, so that a
		// line comment still ends at its line; quoted text and comments are kept as they are.
		Matcher separator = Pattern.compile( "('[^']*'|\"[^\"]*\"|--[^\\r\\n]*|/\\*.*?\\*/)|\\s+", Pattern.DOTALL ).matcher( stmt );
		StringBuffer stmt2 = new StringBuffer();
		while ( separator.find() )
		{
			String kept = separator.group( 1 );
			// Group 1 is null for a white-space match; e.g. "a  ,\n\t b" becomes "a ,\nb".
			if ( kept == null )
				kept = separator.group().indexOf( '\n' ) != -1 || separator.group().indexOf( '\r' ) != -1 ? "\n" : " ";
			// quoteReplacement keeps a '$' or '\' inside the kept text from being read as a group
			// reference.
			separator.appendReplacement( stmt2, Matcher.quoteReplacement( kept ) );
		}
		separator.appendTail( stmt2 );
		return stmt2.toString();
	}

	/**
	 * Appends the characters of stmt from nStart through nEnd, both inclusive; an nEnd below
	 * nStart appends nothing, as for a reference at index 0, where point.x - 1 is -1.
	 */
	public static void appendStringToBuffer( final StringBuffer bfBuffer, final String stmt, final int nStart, final int nEnd )
	{
		for ( int i = nStart; i <= nEnd; i++ )
			bfBuffer.append( stmt.charAt( i ) );
	}

	/** 由字符串名称得到类*/
	private static Class classForName( String s )
	{
		try
		{
			return Class.forName( s );
		}
		catch ( ClassNotFoundException classnotfoundexception )
		{
			// A missing class becomes NoClassDefFoundError, an unchecked error, so callers need no
			// handler.
			throw new NoClassDefFoundError( classnotfoundexception.getMessage() );
		}
	}

	/**
	 * Returns an empty JetFileQuery; putToJetObject is what fills one.
	 */
	public JetObject createJetObject()
	{
		return new JetFileQuery();
	}

	public String[] getParamNames()
	{
		// the parameters of this statement's last parse, each once, in the order they appear
		Vector params = new Vector(); // String
		// Only JetUParameter entries yield a name; fields, formulas, tables and nested queries are
		// passed over.
		for ( int i = 0; i < vPos.size(); i++ )
		{
			Object o = htPOPairs.get( vPos.elementAt( i ) );
			if ( ( o instanceof JetUParameter ) && !params.contains( ( ( JetUParameter ) o ).getResourceName() ) )
				params.addElement( ( ( JetUParameter ) o ).getResourceName() );
		}
		String[] paramNames = new String[ params.size() ];
		for ( int i = 0; i < params.size(); i++ )
		{
			paramNames[ i ] = ( String ) params.elementAt( i );
		}
		return paramNames;
	}

	/**
	 * Reads fxsFileName, normalizes and resolves it against the universe's first connection, runs
	 * the resolved SQL and builds one StmtSelCol per result column. A missing file, an empty
	 * connection list or a SQL error each ends in a BadFileQueryException.
	 */
	public static FileQuery createFileQuery( String fxsFileName, JetUUniverse universe ) throws BadFileQueryException
	{
		FileQuery fileQuery = null;
		String msg = JResource.getMessage( "CAT_81" );
		boolean bError = false;
		String s = null;
		try
		{
			InputStreamReader isr = new FileReader( fxsFileName );

			int nOffset = 0;
			int nMoved = 4096;
			StringBuffer tmpString = new StringBuffer();
			char[] chArray = new char[ nMoved ];
			int nReadCount = 0;

			while ( ( nReadCount = isr.read( chArray, nOffset, nMoved ) ) > 0 )
			{
				tmpString.append( chArray, 0, nReadCount );
			}

			isr.close();
			s = tmpString.toString().trim();

			Vector connections = universe.getDatabase().getConnections();
			// With no connection there is nothing to resolve or run the statement against.
			if ( connections.size() == 0 )
			{
				String jOpenSQL = JResource.getMessage( "CAT_82" );
				throw new BadFileQueryException( jOpenSQL );
			}

			// Only the first connection is used, for parsing, resolving and execution alike.
			JetUJDBCConnection dbc = ( JetUJDBCConnection ) connections.elementAt( 0 );

			fileQuery = new FileQuery();
			fileQuery.filename = fxsFileName;
			s = removeString( s );
			fileQuery.stmt = s;
			// Resolution runs only when a reference was recognized; otherwise the normalized text
			// is executed as it is.
			if ( parseStatement( s, fileQuery.htPVPairs, fileQuery.htPOPairs, fileQuery.htFVPairs, fileQuery.vPos,
			                     universe, dbc, dbc.getSupportInfo(), null ) )
			{
				s = FileQuery.getResolvedStatement( s,
				                                    fileQuery.htPVPairs, fileQuery.htPOPairs,
				                                    fileQuery.htFVPairs, fileQuery.vPos, universe,
				                                    dbc, dbc.getSupportInfo(), null );
			}
			JDebug.OUTMSG( "SQL_Imported", "FileQuery", "****" + s + "****", JDebug.DBG_INFO );

			// The connection is opened only now, after resolution, and closed in the block that
			// ignores its errors below.
			dbc.connect();

			Connection conn = dbc.getConnection();

			ResultSetMetaData resultmetadata = null;
			Statement stmt = conn.createStatement();

			ResultSet resultset = stmt.executeQuery( s );
			resultmetadata = resultset.getMetaData();
			int nColumnCount = resultmetadata.getColumnCount();

			Vector vCol = new Vector();
			int nType = 0, nDataType = 0;
			String strIden = null, strTyName = null,
			        strClassName = null, strTbName = null,
			        strColumnName = null;
			int nNameLen, nFSLen, nLen;
			// JDBC metadata columns are numbered from 1.
			for ( int i = 1; i <= nColumnCount; i++ )
			{
				nNameLen = resultmetadata.getColumnDisplaySize( i );
				nFSLen = resultmetadata.getPrecision( i );
				nLen = nNameLen;
				nType = resultmetadata.getScale( i );
				// A non-positive precision falls back to the display size; e.g. precision 0 with
				// display size 20 gives a length of 20.
				if ( nFSLen <= 0 && nLen > 0 )
					nFSLen = nLen;
				// A failure reading the catalog, schema or table name leaves all three null
				// instead of failing the import.
				try
				{
					strClassName = resultmetadata.getCatalogName( i );
					strIden = resultmetadata.getSchemaName( i );
					strTbName = resultmetadata.getTableName( i );
				}
				catch ( Exception e )
				{
					strClassName = null;
					strIden = null;
					strTbName = null;
				}

				strColumnName = resultmetadata.getColumnName( i );
				if ( nFSLen <= 0 && nLen > 0 )
				{
					nFSLen = nLen;
					String messageArgs[] = new String[]
					    {
					        strColumnName, strTbName, String.valueOf( nLen )
					    };
					JDebug.OUTMSG( "FileQuery.create() - " + fxsFileName, "FileQuery", JResource.getMessage( "PSQL_PRECISION_IS_0", messageArgs ), JDebug.DBG_INFO );
				}
				// A negative scale is logged and then stored as 0.
				if ( nType < 0 )
				{
					String messageArgs[] = new String[]
					    {
					        strColumnName, strTbName, String.valueOf( nType )
					    };
					JDebug.OUTMSG( "FileQuery.create() - " + fxsFileName, "FileQuery", JResource.getMessage( "PSQL_SCALE_LESS_THAN_0", messageArgs ), JDebug.DBG_INFO );
					nType = 0;
				}

				int nCBN = resultmetadata.isNullable( i );
				strTyName = resultmetadata.getColumnTypeName( i );
				nDataType = resultmetadata.getColumnType( i );

				vCol.addElement(
				    new StmtSelCol( strClassName, strIden, strTbName,
				                    strColumnName, nDataType,
				                    strTyName, nFSLen, nFSLen, nType, 10,
				                    nCBN, null )
				    );
			}
			// Errors while closing are ignored, so a query that has already produced its columns
			// still succeeds.
			try
			{
				resultset.close();
				stmt.close();
				dbc.disconnect();
			}
			catch ( Exception e )
			{}
			// Columns are attached only once every column has been read.
			fileQuery.columns = vCol;
		}
		catch ( FileNotFoundException fnf )
		{
			// A missing file is reported by file name through message CAT_57; s is still null here
			// when opening the file itself failed.
			bError = true;
			JDebug.OUTMSG( "SQL", "FileQuery", s, JDebug.DBG_INFO );
			JDebug.WARNING( fnf );
			msg = JResource.getMessage( "CAT_57", fxsFileName );
		}
		catch ( Exception e )
		{
			// Any other failure is logged with the statement text reached so far and reported with
			// the exception's own message.
			bError = true;
			JDebug.OUTMSG( "SQL", "FileQuery", s, JDebug.DBG_INFO );
			JDebug.WARNING( e );
			msg = e.getMessage();
		}

		if ( bError )
		{
			throw new BadFileQueryException( msg );
		}
		return fileQuery;

	}

	/**
	 * Forces the report query to reparse and rebuild its where clause, then hands its
	 * parameter-value and position-object tables to DbTools.copyHT together with the caller's.
	 */
	public static void preparePsqlQuery( RptPsqlQuery re, Hashtable htPVPairs, Hashtable htPOPairs )
	{
		re.setReparse();
		re.prepareWhereClauseString( false );
		DbTools.copyHT( re.getParameterValuePairs(), htPVPairs );
		DbTools.copyHT( re.getParameterObjectPairs(), htPOPairs );
	}

	public static void prepareFileQuery( FileQuery fxsView,
	                                     Hashtable htPVPairs, Hashtable htPOPairs,
	                                     JetUUniverse universe, JetUJDBCConnection dbc )
	{
		// Reparses the nested file query into its own tables before they are passed on, so its
		// positions match its current statement.
		fxsView.parseStatement( universe, dbc );

		DbTools.copyHT( fxsView.getParameterValuePairs(), htPVPairs );
		DbTools.copyHT( fxsView.getParameterObjectPairs(), htPOPairs );
	}

	public String getFileName()
	{
		return filename;
	}

	public String getStatement()
	{
		return stmt;
	}

	/** 得到由字段名得到列*/
	public StmtSelCol getColumnByName( String colName )
	{
		// A null column vector is treated as empty, giving null.
		int nCount = 0;
		if ( ( columns != null ) )
			nCount = columns.size();
		for ( int i = 0; i < nCount; i++ )
		{
			StmtSelCol col = ( StmtSelCol ) columns.elementAt( i );
			// Exact, case-sensitive comparison; the first column with that name is returned.
			if ( col.name.equals( colName ) )
				return col;
		}
		return null;
	}

}
