/*
 * Describes one stored procedure from database metadata and loads its parameter list and its
 * result-column list into two Vectors. The static getProcedures lists every procedure of a
 * connection as ProcInfo objects. For a chosen procedure, fetchProcedureParams reads its
 * parameters through getProcedureParams, and fetchProcColumns builds column descriptions from a
 * result set or its metadata. The counting helpers and hasBinaryParameter read vecParams, so they
 * report -1 or false until parameters are fetched or set. Column positions in the metadata result
 * sets come from the int constants declared near the end of the class.
 */
package toolkit.db;

import guitools.toolkit.JDebug;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

import jet.universe.JetUJDBCConnection;

public class ProcInfo extends DataSourceInfo  {
    public ProcInfo(String strCatalog, String strSchema, String strName, String strRemarks, int iType) {
     this.strCatalog   = strCatalog;
     this.strSchema    = strSchema;
     this.strName      = strName;
     this.strRemarks   = strRemarks;
     this.iType        = iType;

    }
    public String getName() {
        return strName;
    }
	public void setName(String name)
	{
		this.strName=name;
	}
    public void setType(int type) {
     iType = type;
    }

    public int getType() {
     return iType;
    }
    public String getCatalog() {
        return strCatalog;
    }


    public Vector getParameters() {
        return vecParams;
        }

    public void setParams(Vector params) {
        vecParams = params;
        }

    /**
     * Returns -1 rather than 0 when parameters were never fetched or set, so callers can tell an
     * unknown list from a procedure with no parameters.
     */
    public int getParamsCount() {
     if(vecParams == null)
         return -1;

     return vecParams.size();
     }

    /**
     * Counts parameters that take input, which ProcParaInfo.isINParameter defines as both IN and
     * IN/OUT ones. For example, IN, OUT and IN/OUT parameters give 2. Returns -1 when the list has
     * not been loaded.
     */
    public int getINParamsCount() {
     if(vecParams != null)
     {
      int len = 0;
      int cnt = vecParams.size();
      for(int i = 0; i < cnt; i++)
          if(((ProcParaInfo)vecParams.elementAt(i)).isINParameter())
              len++;

      return len;
      }
     else
      return -1;
     }

    public Vector getColumns() {
     return vecColumns;
     }

	public void setColumns(Vector cols)
	{
	  vecColumns=cols;

	}

	public void fetchProcedureParams(Connection conn, DateTimeFormat dtf) throws SQLException
	 {
     // Replaces any earlier parameter list; the catalog, schema and name of this object select the
     // procedure.
     vecParams = ProcInfo.getProcedureParams(conn, this, dtf);
     }

	public void fetchProcColumns(ResultSet rs) throws SQLException
	 {
     vecColumns = ProcInfo.getProcColumns(rs);
     }

	public void fetchProcColumns(ResultSetMetaData rsmd) throws SQLException
	 {
     vecColumns = ProcInfo.getProcColumns(rsmd);
     }

	/**
	 * A list that was never loaded prints as "null", e.g. "P1|[...]|null" before columns are
	 * fetched.
	 */
	public String toString()
    {
       return ( getName() + "|"  + getParameters() + "|"+ getColumns()  );
    }

    public static Vector getProcedureParams(Connection conn, ProcInfo pi, DateTimeFormat dtf) throws SQLException{

      Vector vecParams = new Vector();

      DatabaseMetaData dbmd = conn.getMetaData();
      ResultSet rs = null;

      // The "%" column pattern asks for every parameter and result row of the procedure.
      rs = dbmd.getProcedureColumns(pi.getCatalog(), pi.getSchema(), pi.getName(), "%") ;
      // Position counter for kept parameters only, starting at 1. Skipped rows do not consume a
      // number, so a return value followed by one IN and one OUT parameter yields indexes 1 and 2.
      int cnt = 1;
      int paramType;
	  String paramName;
      while(rs.next())
      {
       paramName = rs.getString(PARAM_NAME);
       paramType= rs.getInt(PARAM_TYPE);

  	   JDebug.OUTMSG("All of the parameters of this stored procedure: ",
  							"ProcInfo","type =  "+paramType+" name ="+paramName, JDebug.DBG_INFO);
       // only IN, IN/OUT and OUT parameters are kept
       if (paramType==DatabaseMetaData.procedureColumnIn  || paramType==DatabaseMetaData.procedureColumnInOut || paramType==DatabaseMetaData.procedureColumnOut)
       {
           // The driver's type code is converted through JetUJDBCConnection.mapColType before
           // storage, and every parameter starts with prompting enabled. The dtf argument lets IN
           // parameters receive a formatted default date or time value.
           vecParams.addElement(new ProcParaInfo(
                cnt,
                paramName,
                paramType,
                JetUJDBCConnection.mapColType(rs.getInt(DATA_TYPE)),
                rs.getString(TYPE_NAME),
                rs.getInt(PRECISION),
                rs.getInt(LENGTH),

                rs.getShort(SCALE),
                rs.getShort(RADIX),
                rs.getShort(NULLABLE),
                true,
                dtf
                ));

        cnt++;
       }
      }

      rs.close();

      return vecParams;
     }

   public static Vector getProcColumns(ResultSet rs) throws SQLException
   {
     return getProcColumns(rs.getMetaData());
   }

   public static Vector getProcColumns(ResultSetMetaData rsmd) throws SQLException
   {

     Vector vecCols = new Vector();
     ProcColumnInfo pci;
     int cnt = 1;

     // Columns are walked with JDBC's 1-based indexes, and cnt tracks the same position, so a
     // result with no columns produces an empty Vector.
     int iCount = rsmd.getColumnCount();
     for(int i = 1; i <= iCount; i++)
     {
		 int len=0;
		 // fall back to the display size when the driver reports no precision
         len =  rsmd.getPrecision(i);
		 // For example, a column with precision 0 and display size 20 gets length 20.
		 if (len <=0 ) len = rsmd.getColumnDisplaySize(i);

      pci = new ProcColumnInfo(
            cnt,
            rsmd.getColumnName(i),
            rsmd.getColumnType(i),
			len,
            0,
            rsmd.getScale(i),
            0,
            rsmd.isNullable(i));

  	  vecCols.addElement(pci);
      cnt++;
  	  }
   return vecCols;
  }

    public static Vector getProcedures(Connection conn) throws SQLException{
     Vector vecProcs = new Vector();

     ResultSet rs = null;
     DatabaseMetaData dbmd = conn.getMetaData();

	// raise the row prefetch of the Oracle driver under Chinese locales
	{
		// The driver class is matched by its exact name and the method is found by reflection, so
		// this code compiles and runs without that driver on the class path.
		if ((conn.getClass().getName().equals("oracle.jdbc.driver.OracleConnection")))
			if (Locale.getDefault().toString().startsWith("zh"))
			{
			Class normalClass=conn.getClass();
			Method setDefaultRowPrefetch=null;
			// Any reflection failure is swallowed, so listing procedures continues with the
			// driver's default prefetch.
			try {
				setDefaultRowPrefetch=
						normalClass.getDeclaredMethod( "setDefaultRowPrefetch", new Class[] { Integer.TYPE } );
				// Asks the driver to prefetch 300 rows per round trip while the procedure list is
				// read.
				Object[] params=new Object[] {new Integer(300)};
				setDefaultRowPrefetch.invoke(conn,params);
			}
			catch (Throwable e) {}
		}
	}

   // Null catalog and schema leave the search unrestricted, and "%" matches every procedure name.
   rs = dbmd.getProcedures(null, null, "%");
   while(rs.next()) {
     // The procedure type is read as a short and widened to the int field.
     vecProcs.addElement( new ProcInfo(  rs.getString(PROCEDURE_CATALOG),
                                         rs.getString(PROCEDURE_SCHEMA),
                                         rs.getString(PROCEDURE_NAME),
                                         rs.getString(REMARKS),
                                         rs.getShort(PROCEDURE_TYPE)
                                      ));
    }

   rs.close();

  return vecProcs;
  }


     /**
      * Null until parameters are fetched or set. The counting helpers cast each element to
      * ProcParaInfo, so only such objects may be stored here.
      */
     public Vector vecParams = null;

     //result set of getProcedures
    public String strCatalog;
    public String strSchema;
    public String strName;
    public String strRemarks;
    public int iType;

   //column indexes of the getProcedures and getProcedureColumns results
    public static final int    PROCEDURE_CATALOG               = 1;
    public static final int    PROCEDURE_SCHEMA                 = 2;
    public static final int    PROCEDURE_NAME                  = 3;

    public static final int    REMARKS                         = 4;
    public static final int    PROCEDURE_TYPE                  = 8;

    public static final int    PARAM_NAME                      = 4;
    public static final int    PARAM_TYPE                      = 5;
    public static final int    DATA_TYPE                       = 6;
    public static final int    TYPE_NAME                       = 7;
    public static final int    PRECISION                       = 8;
    public static final int    LENGTH                          = 9;
    public static final int    SCALE                           = 10;
    public static final int    RADIX                           = 11;
    public static final int    NULLABLE                        = 12;

    /**
     * These three values match the procedureResultUnknown, procedureNoResult and
     * procedureReturnsResult codes of DatabaseMetaData.
     */
    public static final int   procedureResultUnknown = 0;
    public static final int   procedureNoResult       = 1;
    public static final int   procedureReturnsResult  = 2;


  /**
   * Returns false both when parameters are not loaded and when none has a BINARY, VARBINARY or
   * LONGVARBINARY SQL type. The loop stops at the first binary parameter.
   */
  public     boolean hasBinaryParameter()
   {
    if (vecParams==null) return false;
	boolean has=false;
	ProcParaInfo pi=null;
    int len= vecParams.size();
    for(int i = 0; i < len; i++)
	{
          pi=(ProcParaInfo)vecParams.elementAt(i) ;
          if (pi.isBinaryParameter())
          {
              has=true;
			  break;
          }
	}

	return has;
   }



  public      String getSchema() {
     return strSchema;
     }






}
