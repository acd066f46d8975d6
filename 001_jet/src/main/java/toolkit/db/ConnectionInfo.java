/*
 * Holds the settings for one database connection. The URL, user and password are fixed at
 * construction. The rest are the driver, name-quoting patterns and characters, an encoding
 * pattern, date, time and timestamp format strings, a support-info flag, an isolation level and a
 * read-only value. The short constructor leaves the optional settings at their field defaults, the
 * long one sets them all, and setters change them afterwards.
 */
package toolkit.db;


public class ConnectionInfo {

  /**
   * URL, user and password have getters but no setters, so they stay as constructed.
   */
  private String sUrl = null;
  private String sUid = null;
  private String sPasswd = null;
  private String strDriver;

  /**
   * The pattern and encoding values are plain integers stored without range checks, and are 0
   * until set.
   */
  private int qualifiedNamePattern = 0;
  private int extraNamePattern = 0;
  /**
   * These defaults are read from DbTools constants when each object is created.
   */
  private String strExtraNameChar = DbTools.sExtraNameChar;
  private String strQuoteNameChar = DbTools.sQuoteChar;
  private int encodingPattern = 0;

  private String dateFormat = DbTools.DEF_DATE_FORMAT;
  private String timeFormat = DbTools.DEF_TIME_FORMAT;
  private String timestampFormat = DbTools.DEF_TIMESTAMP_FORMAT;

  /**
   * False unless set by the long constructor or setUptoDateSupportInfo; getUptoDateSupportInfo and
   * isUptoDateSupportInfo both return it.
   */
  private boolean uptoDateSI;

  /**
   * Holds -333221 until setTransactionIsolation or the long constructor supplies a level; readOnly
   * likewise starts at 0.
   */
  private int transactionIsolation = -333221;
  private int readOnly = 0;

  public boolean getUptoDateSupportInfo() {
    return uptoDateSI;
  }

  public String getDriver() {
    return strDriver;
  }

  public void setDriver(String strDriver) {
    this.strDriver = strDriver;
  }


  /**
   * The level is stored as given, with no check against the java.sql.Connection isolation
   * constants.
   */
  public void setTransactionIsolation(int isolationLevel) {
    this.transactionIsolation = isolationLevel;
  }

  public int getTransactionIsolation() {
    return transactionIsolation;
  }

  public String getTimeFormat() {
    return timeFormat;
  }

  public String getUid() {
    return sUid;
  }

  public void setTimeFormat(String timeFormat) {
    this.timeFormat = timeFormat;
  }

  /**
   * The driver stays null and every other setting keeps its field default.
   */
  public ConnectionInfo(String sUrl, String sUid, String sPasswd) {
    this.sUrl = sUrl;
    this.sUid = sUid;
    this.sPasswd = sPasswd;

  }

  /**
   * Every argument is stored as given, so a null format or quote character here replaces the
   * DbTools default.
   */
  public ConnectionInfo(String sUrl
                              , String sUid
                              , String sPasswd
                              , String strDriver
                              , int qualifiedNamePattern
                              , int extraNamePattern
                              , String strExtraNameChar
                              , String strQuoteNameChar
                              , int encodingPattern
                              , String dateFormat
                              , String timeFormat
                              , String timestampFormat
                              , boolean uptoDateSI
                              , int transactionIsolation
                              , int readOnly
                              ) {
    this.sUrl = sUrl;
    this.sUid = sUid;
    this.sPasswd = sPasswd;

    this.strDriver = strDriver;
    this.qualifiedNamePattern = qualifiedNamePattern;
    this.extraNamePattern = extraNamePattern;
    this.strExtraNameChar = strExtraNameChar;
    this.strQuoteNameChar = strQuoteNameChar;
    this.encodingPattern = encodingPattern;
    this.dateFormat = dateFormat;
    this.timeFormat = timeFormat;
    this.timestampFormat = timestampFormat;
    this.uptoDateSI = uptoDateSI;

    this.transactionIsolation = transactionIsolation;
    this.readOnly = readOnly;

  }

  public int getExtraNamePattern() {
    return extraNamePattern;
  }

  public void setExtraNamePattern(int extraNamePattern) {
    this.extraNamePattern = extraNamePattern;
  }

  public String getTimestampFormat() {
    return timestampFormat;
  }

  public void setTimestampFormat(String timestampFormat) {
    this.timestampFormat = timestampFormat;
  }

  public boolean isUptoDateSupportInfo() {
    return uptoDateSI;
  }

  /**
   * Returns the password exactly as passed to the constructor.
   */
  public String getPassword() {
    return sPasswd;
  }

  public String getQuoteNameChar() {
    return strQuoteNameChar;
  }

  public void setQuoteNameChar(String strQuoteNameChar) {
    this.strQuoteNameChar = strQuoteNameChar;
  }

  public String getDateFormat() {
    return dateFormat;
  }

  public void setDateFormat(String dateFormat) {
    this.dateFormat = dateFormat;
  }

  public int getEncodingPattern() {
    return encodingPattern;
  }

  public void setEncodingPattern(int encodingPattern) {
    this.encodingPattern = encodingPattern;
  }

  public String getExtraNameChar() {
    return strExtraNameChar;
  }

  public void setExtraNameChar(String strExtraNameChar) {
    this.strExtraNameChar = strExtraNameChar;
  }

  public void setReadOnly(int readOnly) {
    this.readOnly = readOnly;
  }

  public int getReadOnly() {
    return readOnly;
  }

  public String getUrl() {
    return sUrl;
  }

  public void setUptoDateSupportInfo(boolean uptoDateSI) {
    this.uptoDateSI = uptoDateSI;
  }

  public int getQualifiedNamePattern() {
    return qualifiedNamePattern;
  }

  public void setQualifiedNamePattern(int qualifiedNamePattern) {
    this.qualifiedNamePattern = qualifiedNamePattern;
  }
}
