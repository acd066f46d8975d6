package toolkit.db;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

/**
 * A table of a query as the join builder sees it.
 */
public interface TableIntf {
    public String getTableName(boolean bQuote);

    public String getTableRef(int iForPlugin, SQLMapInfo smi);

    public String getQaulifiedName(int iForPlugin, SQLMapInfo smi);

    public Vector getColumnsVector(SQLMapInfo smi);

    /**
     * DbTools.getCorrelationNameOfTable makes names of this kind, such as "o3".
     */
    public void setCorrelationName(String corrName);

    public boolean isOuterJoined();

    public void setOuterJoined(boolean outerJoined);

    public void setSelfJoined(boolean selfJoined);
}
