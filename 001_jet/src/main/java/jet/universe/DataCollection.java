package jet.universe;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColumnLink;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.universe.psql.QueryInfoBuilder;

import toolkit.db.api.SQLMapInfo;
import toolkit.db.api.SQLNameAnalyser;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.gui.MappingSQLType;

public class DataCollection {

 /**
  * This method fetches the values of a field and of the given fields
  *
  * @param universe The universe being used.
  * @param resourceName The name of the field whose data has to be fetched
  * @param vector The vector of field names
  */
 public Vector[] getResultSet(JetUUniverse universe, String resourceName, Vector vector) throws SQLException, ClassNotFoundException{
	return getResultSet(universe, resourceName, vector, false);
 }

 /**
  * This method fetches the values of a field and of the given fields
  *
  * @param universe The universe being used.
  * @param resourceName The name of the field whose data has to be fetched
  * @param vector The vector of field names
  */
 public Vector[] getResultSet(JetUUniverse universe, String resourceName, Vector vector, boolean dist)  throws SQLException, ClassNotFoundException{
	String[] names = new String[(vector == null)? 0 : vector.size()];
	int len = names.length;

	while (--len >= 0)
		names[len] = (String)vector.elementAt(len);

	return getResultSet(universe, resourceName, names, dist);
 }

 /**
  * This method fetches the values of a field and of the given fields
  *
  * @param universe The universe being used.
  * @param resourceName The name of the field whose data has to be fetched
  * @param names The array of field names
  */
 public Vector[] getResultSet(JetUUniverse universe, String resourceName, String[] names) throws SQLException, ClassNotFoundException{
	 return getResultSet(universe, resourceName, names, false);
 }

 /**
  * This method fetches the values of a field and of the given fields
  *
  * @param universe The universe being used.
  * @param resourceName The name of the field whose data has to be fetched
  * @param names The array of field names
  */
 public Vector[] getResultSet(JetUUniverse universe, String resourceName, String[] names, boolean dist)  throws SQLException, ClassNotFoundException{
  // Slot 0 of the result always holds the values of resourceName; slot i+1 holds names[i]. A null
  // names array yields a single column.
  if (names == null)
   names = new String[0];
  int len = names.length;
  Vector[] result = new Vector[len + 1]; 

  JetUField ur = (JetUField)universe.getResourceByName(resourceName);
  JetUTableView urt = ur.getTable();
  final String dataType = MappingSQLType.mapSQLTypeToString(ur.getSqlType());

  JetUJDBCConnection conn = (JetUJDBCConnection)universe.getDatabase().getConnection();
  JetUJdbcSupportInfo info = conn.getSupportInfo();
  String nameCharset = info.getExtraNameChar();
  String extraKeywords = info.getExtraKeywords();
  
  String delimiter = info.getQuoteChar();
  // Opens a separate JDBC connection with the universe's stored credentials.
  JdbcDatabase db = new JdbcDatabase(conn.getURL(), conn.getUID(), conn.getPSWD(), conn.getJdbcDriver());
  DbQuery query = new DbQuery(db, nameCharset, delimiter, extraKeywords);

  len = result.length;
  
  while (--len >= 0)
	result[len] = new Vector(16);
  
  SQLStmtCreator ssc = universe.createSQLStmtCreator();
  // When the universe supplies a statement creator, its SQL is used as is; otherwise a query is
  // built from the table and column links below.
  if(ssc != null) {
	  JetUField[] fields = new JetUField[names.length + 1];
	  fields[0] = ur;
	  for(int i = 0; i < names.length; i++) {
		  fields[i + 1] = (JetUField) universe.getResourceByName(names[i]);
	  }
	  String sql = ssc.getSQLStmt(QueryInfoBuilder.buildQueryInfo(universe, urt, fields, dist));
	  query.setSqlStatement(sql);
	  query.setUserCreatedQuery(true);
   }else{
	   query.setQlfOpt(conn.getQualifiedNamePattern());
	   query.setDistinct(dist);

  	   String tname = urt.tableName.get();
       String qual = urt.qualifier.get();
       String owner = urt.owner.get();

       DbTableLink table = new DbTableLink(qual, owner, tname, null, urt.getResourceName(), nameCharset, delimiter, extraKeywords);
       // The main field is appended first so its column is number 1 in the result set, matching
       // result[0].
       table.appendColumn(new DbColumnLink(ur.name.get().toUpperCase(), ur.colName.get()));
       
       for (int i = 0; i < names.length; i++) {
    	  JetUField jrs = (JetUField)universe.getResourceByName(names[i]);
    	  table.appendColumn(new DbColumnLink(jrs.name.get().toUpperCase(), jrs.colName.get()));
       }
       
	   SQLNameAnalyser sna = universe.createSQLNameAnalyser();
	   if(sna != null) {
		   SQLMapInfo info1 = universe.createSQLMapInfoOnTable(urt);
		   sna.getSQLMapInfo(info1, universe.getDefaultParamsForSQLStmtCreator());
		   query.setSQLMapInfo(info1);
	   }
	   query.appendTable(table);
   }
    
   ResultSet rs = query.getResultSet();
   
   while (rs.next()) {
	 len = result.length;
	 
	 while (--len >= 0)
	  result[len].addElement(rs.getString(len + 1));
	}
	// Not reached if a query call throws, since close is not in a finally block.
	query.close();

	DateFormat sqlInputFormat = null;
	DateFormat curInputFormat = null; //the short format of the default locale
	Locale locale = Locale.getDefault();
	Vector dateTimes = new Vector();

	if (dataType.equals("DateTime")) {
	     // "HH" is the 24-hour field, and parsing stops at the seconds, so any trailing text is
	     // ignored.
	     sqlInputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 curInputFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
	} else if (dataType.equals("Date")) {
		sqlInputFormat = new SimpleDateFormat("MM/dd/yyyy");
		curInputFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
	} else if (dataType.equals("Time")) {
		sqlInputFormat = new SimpleDateFormat("HH:mm:ss");
		curInputFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
	}
	
	if (sqlInputFormat != null) {
	 // Only the main field's column is reformatted; the other columns stay raw strings.
	 final Enumeration dateTimeElms = result[0].elements();
	 
	 while (dateTimeElms.hasMoreElements()) {
	  final String curString = (String)dateTimeElms.nextElement();
	  try {
		  dateTimes.addElement(curInputFormat.format(sqlInputFormat.parse(curString)));
	  } catch (ParseException pe) {
		  // A value that does not parse is kept as fetched, so the column can mix formatted and
		  // raw strings.
		  dateTimes.addElement(curString); //Don't process the string, simply return it
	  }
	 }
	 result[0] = dateTimes;
	}
	return result;
 }
}
