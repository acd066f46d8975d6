package com.mirevo.jdbc.txt;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import com.mirevo.jdbc.obj.JIterator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** TextReader reads a delimited text file into records, as the object driver's text model calls it. */
public class TextReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void quotedAndEmptyFieldsKeepTheirColumns() throws Exception {
		File f = tmp.newFile("t.txt");
		// Each line holds three fields separated by commas, with ' as the quote.
		Files.write(f.toPath(), ",b,c\n'x,y',z,w\n',q',r,s\n".getBytes("ISO-8859-1"));
		// Quotes are removed from the values, as the expected rows show.
		JIterator it = TextReader.read(f.getPath(), "yyyy-MM-dd", ",", "'", false).getIterator();
		StringBuilder rows = new StringBuilder();
		while (it.hasNext()) {
			// Columns are numbered from 1; each row is written as its three fields joined with |.
			RecordResult r = (RecordResult) it.next();
			rows.append(r.getString(1)).append('|').append(r.getString(2)).append('|').append(r.getString(3)).append('\n');
		}
		// an empty first field, a quoted delimiter and a quoted field that starts with the delimiter
		assertEquals("|b|c\nx,y|z|w\n,q|r|s\n", rows.toString());
	}
}
