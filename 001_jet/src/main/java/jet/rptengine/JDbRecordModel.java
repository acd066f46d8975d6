/*
 * Record model that keeps the query engine behind its result set, so close, or a failed fetch,
 * also ends the engine or closes the result set.
 */
package jet.rptengine;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;

class JDbRecordModel extends DbRecordModel {

    UQueryEngine engine ;
    boolean bIsCloseConnection = true;

    // Ends the engine, or only closes the result set when the connection is to be kept open.
    public void close() throws SQLException{
        // A UUDSEngine is ended even when the connection is to be kept.
        if(engine !=null){
            if (bIsCloseConnection || engine instanceof UUDSEngine )
                engine.end();
            else
                engine.closeResultSet();
        }
    }

    public void setCloseConnection(boolean bIsCloseConnection) {
            this.bIsCloseConnection = bIsCloseConnection;
    }

    public JDbRecordModel(
            DbColDesc[] colDesc,
            Groupable Groupable) {

        super(colDesc, Groupable);
    }

    /**
     * The engine is stored after the result set, so close can reach it.
     */
    public void setResultSet(ResultSet rs,UQueryEngine engine) throws SQLException{
        super.setResultSet(rs);
        this.engine = engine;
    }
    /**
     * A failed fetch closes first and then rethrows; if close itself throws, that exception
     * propagates instead.
     */
    public void fetch()throws SQLException{
        try{
            super.fetch();
        } catch(SQLException e){
            close();
            throw e;
        }
    }

}
