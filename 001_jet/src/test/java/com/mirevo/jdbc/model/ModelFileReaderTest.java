package com.mirevo.jdbc.model;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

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
		// The nested AbstractAccessPath is the next method after trim. The result is only right if
		// reading goes on after a method without parameters.
		Files.write(f.toPath(), ("<Tables><Table ClassName=\"\" TableName=\"T\"><Column ColumnName=\"N\" SQLType=\"String\""
				+ " Precision=\"9\" Scale=\"0\" Nullable=\"Nullable\" Currency=\"false\"><AbstractAccessPath ExeMethod=\"trim\">"
				+ "<AbstractAccessPath ExeMethod=\"toUpperCase\"/></AbstractAccessPath></Column></Table></Tables>").getBytes("ISO-8859-1"));
		// An empty ClassName is enough for reading the tables.
		Table t = (Table) new ModelFileReader(f.getPath()).readTables().elementAt(0);
		// the column's value comes through its whole method chain: trim, then toUpperCase
		assertEquals("AB", ((Column) t.getColumns().elementAt(0)).getAccessingPath().deepExec(" ab "));
	}
}
