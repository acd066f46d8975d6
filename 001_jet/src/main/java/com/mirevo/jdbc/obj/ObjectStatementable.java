package com.mirevo.jdbc.obj;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A statement of the object driver: runs a query given as table links (DbTableLink).
 */
public interface ObjectStatementable {
	public ResultSet executeQuery(Vector links) throws SQLException;
}
