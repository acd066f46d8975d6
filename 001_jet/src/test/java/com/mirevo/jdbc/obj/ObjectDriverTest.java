package com.mirevo.jdbc.obj;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import com.mirevo.jdbc.TableDefination;

/** The object driver and its metadata over the table definitions of a model file. */
public class ObjectDriverTest {
	@Test
	public void columnsOfAnUnknownTableAreEmpty() throws Exception {
		Vector defs = new Vector();
		defs.addElement(new TableDefination("T"));
		// a table not in the model has no columns, as JDBC gives for a pattern that matches nothing
		assertFalse(new ObjectDatabaseMetaData(defs).getColumns(null, null, "X", null).next());
	}
}
