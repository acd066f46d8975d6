/*
 * Tests ModelFileReader on an XML model file and on binary models made by ModelFileWriter. The XML
 * case checks that a column's access path keeps running its nested method steps. The binary cases
 * write one table into memory, read it back, and check that a root path still comes back as a
 * RootAccessingPath. This must hold both for a column's accessing path and for the construct path
 * of a table's direct accessing path. table() and rootPath() build the smallest model objects
 * these round trips need.
 */
package com.mirevo.jdbc.model;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Types;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ModelFileReader reads the tables of an XML model file, as the object driver loads them. */
public class ModelFileReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void columnPathGoesOnAfterAMethodWithoutParameters() throws Exception {
		File f = tmp.newFile("m.xml");
		// The inner AbstractAccessPath is a second step under the outer one. trim takes no
		// parameters, so the reader must go on to the nested toUpperCase step after it.
		Files.write(f.toPath(), ("<Tables><Table ClassName=\"\" TableName=\"T\"><Column ColumnName=\"N\" SQLType=\"String\""
				+ " Precision=\"9\" Scale=\"0\" Nullable=\"Nullable\" Currency=\"false\"><AbstractAccessPath ExeMethod=\"trim\">"
				+ "<AbstractAccessPath ExeMethod=\"toUpperCase\"/></AbstractAccessPath></Column></Table></Tables>").getBytes("ISO-8859-1"));
		// readTables returns a Vector of tables, and this model holds just one.
		Table t = (Table) new ModelFileReader(f.getPath()).readTables().elementAt(0);
		// the column's value comes through its whole method chain: trim, then toUpperCase
		assertEquals("AB", ((Column) t.getColumns().elementAt(0)).getAccessingPath().deepExec(" ab "));
	}

	/** The table as written to a binary model and read back. */
	Table binaryRoundTrip(Table t) throws Exception {
		// Writer and reader meet in a byte array, so no file is involved.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Vector tables = new Vector();
		tables.addElement(t);
		new ModelFileWriter(out, tables).writeTables();
		return (Table) new ModelFileReader(new ByteArrayInputStream(out.toByteArray())).readTables().elementAt(0);
	}

	Table table() {
		Table t = new Table();
		t.setTableName("T");
		t.setClassName("");
		return t;
	}

	RootAccessingPath rootPath(String method) {
		RootAccessingPath p = new RootAccessingPath();
		p.setMethod(method);
		p.setContentName("java.lang.String");
		return p;
	}

	@Test
	public void columnRootPathKeepsItsKindInABinaryModel() throws Exception {
		Table t = table();
		Column c = new Column("N", Types.VARCHAR, 9, 0, 1, false);
		c.setAccessingPath(rootPath("trim"));
		t.addColumn(c);
		AbstractAccessingPath p = ((Column) binaryRoundTrip(t).getColumns().elementAt(0)).getAccessingPath();
		// If the path were read back as another AbstractAccessingPath kind, this cast would throw
		// ClassCastException.
		assertEquals("java.lang.String", ((RootAccessingPath) p).getContentName());
	}

	@Test
	public void constructRootPathKeepsItsKindInABinaryModel() throws Exception {
		Table t = table();
		DirectAccessingPath d = new DirectAccessingPath();
		d.setHandler("java.lang.String");
		d.setMethod("trim");
		d.setStaticHandler(false);
		d.setConstructPath(rootPath("toString"));
		t.setDirectAccessingPath(d);
		// The path that setConstructPath() returns here is the construct path read from the binary
		// model.
		AbstractAccessingPath p = binaryRoundTrip(t).getDirectAccessingPath().setConstructPath();
		assertEquals("java.lang.String", ((RootAccessingPath) p).getContentName());
	}
}
