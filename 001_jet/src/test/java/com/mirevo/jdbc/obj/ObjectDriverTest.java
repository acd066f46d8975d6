package com.mirevo.jdbc.obj;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.join.JoinTableResultSet;

import jet.connect.DbTableLink;

/** The object driver and its metadata over the table definitions of a model file. */
public class ObjectDriverTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void columnsOfAnUnknownTableAreEmpty() throws Exception {
		Vector defs = new Vector();
		defs.addElement(new TableDefination("T"));
		// a table not in the model has no columns, as JDBC gives for a pattern that matches nothing
		assertFalse(new ObjectDatabaseMetaData(defs).getColumns(null, null, "X", null).next());
	}

	@Test
	public void connectFailsOnAMalformedModel() throws Exception {
		File f = tmp.newFile("bad.xml");
		Files.write(f.toPath(), "<Tables><Table ClassName=\"\" TableName=\"T\">".getBytes("ISO-8859-1"));
		ObjectDriver d = new ObjectDriver();
		d.setOdfPath(tmp.getRoot().getPath(), "jdbc:mirevo:object:bad");
		try {
			d.connect("jdbc:mirevo:object:bad", new Properties());
			fail("a model that cannot be read gave a connection");
		} catch (SQLException e) {
			// the model's fault is told to the caller
		}
	}

	@Test
	public void queryOnAnUnknownTableFails() throws Exception {
		Vector defs = new Vector();
		defs.addElement(new TableDefination("T"));
		Vector links = new Vector();
		links.addElement(new DbTableLink(null, null, "X", "X", "X"));
		try {
			new ObjectStatement(defs, JoinTableResultSet.class).executeQuery(links);
			fail("a query on a table not in the model ran");
		} catch (SQLException e) {
			// the missing table is told to the caller
		}
	}
}
