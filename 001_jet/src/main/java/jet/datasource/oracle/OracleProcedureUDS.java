/*
 * Runs a stored procedure through JDBC and returns the result set of its cursor OUT parameter. The
 * connection, call text and argument values all come from one '&'-separated key=value string.
 * getResultSet clears earlier state, parses that string, opens a connection, reads the procedure's
 * IN parameters from database metadata, binds each argument value by its SQL type and executes the
 * call. The returned result set, the statement and the connection stay in fields shared with
 * releaseResultSet, which closes them. The cursor is fetched through the Oracle driver's callable
 * statement, so the call must run on that driver.
 */
package jet.datasource.oracle;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;

/**
 * <p>Title: OracleProcedureUDS</p>
 * <p>Description: User Data Source对存储过程的访问</p>
 */
public class OracleProcedureUDS implements JRUserDataSource {
  /**
   * Separates the key=value entries of the report tag; parseUDSParamString turns each one into a
   * line break before loading the tag as Properties.
   */
  public static char strParaSeparator = '&';

  /**
   * SimpleDateFormat patterns used to parse DATE, TIME and TIMESTAMP argument values in
   * prepareParameter; because they are public and static, a change applies to every instance.
   */
  public static String dateFormat = DbTools.DEF_DATE_FORMAT;
  public static String timeFormat = DbTools.DEF_TIME_FORMAT;
  public static String timestampFormat = DbTools.DEF_TIMESTAMP_FORMAT;

  /**
   * Splits PARAMVALUE into argument values, given in the order of the procedure's IN parameters.
   */
  public static String strParaValueSeparator = ",";

  //基本的数据库连接和调用
  Connection con = null;
  /**
   * Cursor result of the last run, returned by getResultSet and closed by releaseResultSet.
   */
  ResultSet rs = null;

  /**
   * 要调用的存储过程
   */
  CallableStatement callstmt = null;

  String strParamString;
  String strDriverName; //JDBC
  String strURL; //连接URL
  String strUser; //数据库连接用户
  String strPassword;

  String strOwnerName; //存储过程所有者(OWNER)
  String strProcName; //存储过程名称
  String strCallStatement; //存储过程调用
  /**
   * 游标类型的参数
   */
  String strRefCursorIndex;

  /**
   * 传递给存储过程的参数,以strParaValueSeparator分隔
   */
  String strParams;

  /**
   * 参数值
   */
  Vector vecValues = new Vector();

  /**
   * 存储过程定义的参数列表，调用getMetaData()获过程的参数信息;
   * 这些信息可以用来判断参数的类型
   */
  Vector vecParams = new Vector();
  /**
   * Parsed REFCURSORINDEX: the 1-based JDBC position of the cursor OUT placeholder in the call,
   * and also the vecParams slot where the cursor entry is inserted.
   */
  int REFCURSORParamIndex = 0;

  /**
   *
   * 把parameter,parameter值对应地放入vecValue, vecParams中
   */
  private void setValue()
  {
    ProcParaInfo para;
    int i, iLen;

    iLen = vecParams.size();

    int valueIndex = 0;
    // Walks JDBC positions from 1, skips the cursor slot and hands out values in order. With IN
    // parameters A and B and REFCURSORINDEX 2, the list is [placeholder, A, cursor, B], so A gets
    // value 0 and B gets value 1. vecValues needs an entry for each IN parameter, or elementAt
    // throws.
    for (i = 1; i < iLen; i++) {
      para = (ProcParaInfo) vecParams.elementAt(i);
      //跳过CURSOR参数
      if (i == REFCURSORParamIndex) {
        continue;
      }

      para.setValue( (String) vecValues.elementAt(valueIndex));
      valueIndex++;
    }
  }

  /**
   * 释放协同的资源。
   */
  public void releaseResultSet() throws JRUserDataSourceException
  {
    // Closes in reverse order of opening: cursor, statement, connection. Each field is cleared so
    // a repeated call skips it. An SQLException from any close is rethrown as
    // JRUserDataSourceException, and the resources after it stay open.
    try {
      if (rs != null) {
        rs.close();
        rs = null;
      }

      if (callstmt != null) {
        callstmt.close();
        callstmt = null;
      }
      if (con != null) {
        con.close();
        con = null;
      }
      return;
    }
    catch (SQLException e) {
      throw new JRUserDataSourceException(e.getMessage());
    }
  }

  /**
   * 根据参数类型，给设置callstmt的参数
   */
  protected void prepareParameter()
      throws SQLException, ParameterFormatInvalid, NumberFormatException,
      IllegalArgumentException, ParseException
  {
    int i = 0;
    int iLen;
    ProcParaInfo para = null;

    iLen = vecParams.size();
    // i is both the vecParams slot and the JDBC parameter index; the placeholder at slot 0 and the
    // inserted cursor entry make the two line up.
    for (i = 1; i < iLen; i++) {

      if (i == REFCURSORParamIndex) {
        // The cursor slot is registered as an Oracle CURSOR OUT parameter instead of taking a
        // value; run reads it back by the same index.
        callstmt.registerOutParameter(REFCURSORParamIndex, OracleTypes.CURSOR);

      }
      else {
        para = (ProcParaInfo) vecParams.elementAt(i);
        // Values are strings converted by the parameter's SQL type; for SQL types with no case
        // here, no value is set.
        switch (para.getSQLType()) {
          case Types.BIGINT:
            callstmt.setLong(i, Long.parseLong(para.getValue()));
            break;
          case Types.BINARY:
          case Types.VARBINARY:
          case Types.LONGVARBINARY:
            // The text is turned into bytes with the platform default charset.
            callstmt.setBytes(i, para.getValue().getBytes());
            break;
          case Types.BIT:
            // Only the exact text "1" gives true; "true" or "0" give false.
            callstmt.setBoolean(i, para.getValue().equals("1"));
            break;
          case Types.CHAR:
          case Types.VARCHAR:
          case Types.LONGVARCHAR:
            callstmt.setString(i, para.getValue());
            break;
          case Types.DATE:
            // Text not matching dateFormat raises ParseException, which getResultSet wraps.
            Date d = new SimpleDateFormat(dateFormat).parse(para.getValue());
            callstmt.setDate(i, new java.sql.Date(d.getTime()));
            break;
          case Types.REAL:
            callstmt.setFloat(i, new Float(para.getValue()).floatValue());
            break;
          case Types.DECIMAL:
          case Types.NUMERIC:

            String strReal = para.getValue();
            // This branch maps a null value to SQL NULL; otherwise "12.50", for example, becomes a
            // BigDecimal with scale 2.
            if (strReal == null) {
              callstmt.setBigDecimal(i, null);
            }
            else {
              BigDecimal bd = new BigDecimal(para.getValue());
              callstmt.setBigDecimal(i, bd);
            }

            break;
          case Types.DOUBLE:
          case Types.FLOAT:
            callstmt.setDouble(i, new Double(para.getValue()).doubleValue());
            break;
          case Types.INTEGER:
            // Integer parsers reject null or non-integer text such as "1.5" with
            // NumberFormatException, which getResultSet wraps.
            callstmt.setInt(i, Integer.parseInt(para.getValue()));
            break;
          case Types.SMALLINT:
            callstmt.setShort(i, Short.parseShort(para.getValue()));
            break;
          case Types.TINYINT:
            callstmt.setByte(i, Byte.parseByte(para.getValue()));
            break;
          case Types.TIME:
            Date t = new SimpleDateFormat(timeFormat).parse(para.getValue());
            callstmt.setTime(i, new Time(t.getTime()));
            break;
          case Types.TIMESTAMP:
            Date t2 = new SimpleDateFormat(timestampFormat).parse(para.
                getValue());
            callstmt.setTimestamp(i, new Timestamp(t2.getTime()));
            break;
          case Types.OTHER:
            callstmt.setObject(i, para.getValue());
            break;

        }
      }
    }
  }

  /**
   * 执行本类，得到存储过程调用的结果集
   *
   */

  public java.sql.ResultSet getResultSet(String strReportTag) throws
      JRUserDataSourceException
  {
    try {
      // Both vectors are rebuilt from the new tag on each call. The steps below must run in this
      // order, because each one reads fields set by the step before it.
      strParamString = strReportTag;
      vecValues.removeAllElements();
      vecParams.removeAllElements();

      //解析Report Tag中指定的数据
      parseUDSParamString();
      //得到数据库连接
      getConnection();
      //得到存储过程的参数
      getProcedureParams();

      //执行
      run();

    }
    catch (SQLException e) {
      // Failures from any step are reported as JRUserDataSourceException carrying only the
      // original message.
      throw new JRUserDataSourceException(e.getMessage());
    }
    catch (ClassNotFoundException e) {
      throw new JRUserDataSourceException(e.getMessage());
    }
    catch (ParameterFormatInvalid e) {
      throw new JRUserDataSourceException(e.getMessage());
    }
    catch (NumberFormatException e) {
      throw new JRUserDataSourceException(e.getMessage());
    }
    catch (IllegalArgumentException e) {
      throw new JRUserDataSourceException(e.getMessage());
    }
    catch (ParseException e) {
      throw new JRUserDataSourceException(e.getMessage());
    }

    // This is the cursor from run; it stays tied to the open statement and connection.
    return rs;
  }

  /***************************************************************************
   *
   * getProcedureParams: 取得存储过程参数信息，分析参数的类型
   *
   */
  private void getProcedureParams() throws SQLException
  {
    // This local rs shadows the field, so reading metadata does not replace the procedure's
    // result.
    ResultSet rs = null;
    DatabaseMetaData dbmd;

    int i;

    int iProcType; //存储过程类型
    String strParamName; //参数名
    int iDataType; //参数类型(int)
    String strTypeName; //参数类型

    int iPrecision, iLength;
    short iScale, iRadix, iNullable;

    Object myObj = null;

    dbmd = con.getMetaData();
    // Names are upper-cased to match how the metadata lookup reports them; an empty or missing
    // OWNER matches any schema.
    String procedureName = strProcName.toUpperCase();
    //如果没有指定owner，则将owner的name考虑为通配符'%'
    String procedureOwner = strOwnerName == null || strOwnerName.equals("") ? "%" :
        strOwnerName.toUpperCase();

    // Rows follow getProcedureColumns: column 4 is the name, 5 the column kind, 6 the SQL type, 7
    // the type name, then precision, length, scale, radix and nullable in columns 8 to 12.
    rs = dbmd.getProcedureColumns(null, procedureOwner, procedureName, "%");

    i = 1;
    // The placeholder makes slot numbers match 1-based JDBC indexes.
    vecParams.addElement(new Object()); //不考虑第一个值
    Vector dupVector = new Vector();

    while (rs.next()) {
      strParamName = rs.getString(4); //parameter名称
      // A name already seen is skipped, so only the first row for each name counts, for example
      // when the owner wildcard matches the procedure in several schemas.
      if (dupVector.indexOf(strParamName) != -1)
        continue;

      dupVector.addElement(strParamName);

      iProcType = rs.getInt(5);
      strTypeName = rs.getString(7); //参数类型ORACLE类型

      //只取input参数
      if (iProcType != DatabaseMetaData.procedureColumnIn) {
        continue;
      }
      iDataType = rs.getInt(6); //SQL类型
      iPrecision = rs.getInt(8); //位(字符)或位(数字)
      iLength = rs.getInt(9); //最大的字符或二进制数据的字节数
      iScale = rs.getShort(10);
      iRadix = rs.getShort(11);
      iNullable = rs.getShort(12);
      // i numbers only the IN parameters kept, from 1, before the cursor entry is inserted.
      myObj = new ProcParaInfo(i, strParamName, iProcType, iDataType,
                               strTypeName,
                               iPrecision, iLength, iScale, iRadix,
                               iNullable, true, "");
      vecParams.addElement(myObj);
      i++;
    }
    rs.close();

    //在REFCURSORParamIndex位置插入游标类型的输出参数
    myObj = new ProcParaInfo(REFCURSORParamIndex, "",
                             DatabaseMetaData.procedureColumnOut,
                             OracleTypes.CURSOR, "Ref Cursor", 0, 0,
                             (short)0, (short)0, (short)0, false, "");
    // Inserting shifts later IN parameters up one slot. REFCURSORINDEX must not exceed
    // vecParams.size(), or insertElementAt throws.
    vecParams.insertElementAt(myObj, REFCURSORParamIndex);

    // Values are assigned only after the cursor slot exists, so setValue can skip it.
    setValue();

  }

  /**
   * Loads the driver class when DRIVER is non-blank, then connects with URL, USER and PSWD.
   * Without DRIVER, only drivers DriverManager already knows can serve the URL.
   */
  private void getConnection() throws SQLException, ClassNotFoundException
  {
    if (strDriverName != null && strDriverName.trim().length() != 0) {

      try {
        Class.forName(strDriverName);
      }
      catch (ClassNotFoundException x) {
        throw x;
      }
      catch (IllegalArgumentException e) {
        throw new ClassNotFoundException("\""+ strDriverName + "\"");
      }
      catch (Exception x) {

        // Any other exception while loading the class is only logged, and the connection attempt
        // still goes ahead.
        JDebug.WARNING(x);
      }
    }

    con = DriverManager.getConnection(strURL, strUser, strPassword);
  }

  /*
   * 调用存储过程
   */
  public void run() throws SQLException, ParameterFormatInvalid,
      NumberFormatException,
      IllegalArgumentException, ParseException
  {
    //正式连接，调用存储过程
    callstmt = con.prepareCall(strCallStatement);
    //根据参数类型，给callstmt设置参数
    this.prepareParameter();
    //执行调用
    callstmt.execute();
    //得到记录集
    rs = ( (OracleCallableStatement) callstmt).getCursor(REFCURSORParamIndex);

    return;
  }

  /**
   * 解析strParamString参数，得到数据库连接、存储过程及参数值信息
   */
  private void parseUDSParamString() throws JRUserDataSourceException
  {

    // Turning each '&' into a newline lets Properties read one key=value per line. For example,
    // "URL=u&PROCNAME=P&REFCURSORINDEX=2&PARAMVALUE=10,x" becomes four entries, and the Properties
    // escape and comment rules then apply to the values.
    String tbuffer = strParamString.replace(strParaSeparator,
                                            '\n');

    java.io.StringReader in = new java.io.
        StringReader(tbuffer);
    Properties props = new Properties();

    try {
      props.load(in);
    }
    catch (IOException e) {
      throw new JRUserDataSourceException(e.getMessage());
    }
    //得到JDBC Driver
    strDriverName = props.getProperty("DRIVER");
    //URL
    strURL = props.getProperty("URL");
    //用户
    strUser = props.getProperty("USER");
    //口令
    strPassword = props.getProperty("PSWD");

    //存储过程所有者
    strOwnerName = props.getProperty("OWNER");
    //存储过程名称
    strProcName = props.getProperty("PROCNAME");
    //存储过程调用
    strCallStatement = props.getProperty("SQL");
    //游标类型的参数索引
    strRefCursorIndex = props.getProperty("REFCURSORINDEX");
    // A missing or non-numeric REFCURSORINDEX throws NumberFormatException here, which
    // getResultSet wraps.
    REFCURSORParamIndex = Integer.parseInt(strRefCursorIndex);

    //取得参数
    strParams = props.getProperty("PARAMVALUE");
    // Non-blank values are split with empty fields kept as null, so "10,,x" gives "10", null, "x".
    // A blank or missing PARAMVALUE leaves a single null value for one IN parameter.
    if (strParams != null && strParams.trim().length() >= 1
       ) {

      if (strParams != null) {
        //把参数通过,分隔开,存储到Vector vecValues中
        MyStringTokenizer st = new MyStringTokenizer(strParams,
            strParaValueSeparator);

        for (; st.hasMoreTokens(); ) {
          vecValues.addElement(st.nextToken());
        }

      }
    }
    else {
      //如果provider中没有提供参数，则在vector中添加一个空参数
      vecValues.addElement( (Object) null);
    }

  }
}
