/*
 * Pairs an open Connection with the URL, user and password kept by ConnectionInfo, plus its own
 * driver, isolation level and read-only values and a free flag for pooling.
 */
package toolkit.db;

import java.sql.Connection;

public class BrokerConnectionInfo
    extends ConnectionInfo
{
  private String sDriver = null;
  private int isolationLevel = -333221;
  private int readOnly = 0;
  private Connection con = null;

  private boolean isFree = false;

  public String getDriver() {
    return sDriver;
  }

  public BrokerConnectionInfo(String sUrl, String sUid, String sPasswd,
                       String sDriver, int isolationLevel, int readOnly,
                       Connection con) {

    super(sUrl, sUid, sPasswd);
    this.sDriver = sDriver;
    this.isolationLevel = isolationLevel;
    this.readOnly = readOnly;

    this.con = con;

  }



  public void setFree(boolean b) {
    isFree = b;
  }

  /**
   * Handing out the connection clears the free flag; callers mark it available again with
   * setFree(true).
   */
  public Connection getConnection() {
    isFree = false;
    return con;
  }

  public boolean isFree() {
    return isFree;
  }

  public int getIsolationLevel() {
    return isolationLevel;
  }

  public int getReadOnly() {
    return readOnly;
  }


}
