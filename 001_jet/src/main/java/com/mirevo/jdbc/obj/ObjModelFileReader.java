/*
 * Loads a list of Table definitions from a model file stored either as a binary object stream or
 * as XML, choosing the format from the file name through ModelFileWriter.isXMLFile. The
 * constructors prepare the stream, and readTables then dispatches to the binary or the XML path.
 * Both paths build each table as a TableDefination and fill it through Table.read or
 * Table.setXMLNode. Streams the reader opened itself are closed after reading, while a
 * caller-supplied stream is left open.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.model.ModelFileWriter;
import com.mirevo.jdbc.model.Table;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ObjModelFileReader {
	private InputStream in;
	private ObjectInputStream oin;
	/**
	 * True only when the reader opened the file itself; the read methods close streams only when
	 * it is set.
	 */
	private boolean bNeedClose = false;
	private String fileName;

	public ObjModelFileReader(String fileName) throws IOException {
		this.fileName = fileName;
		setStream(new FileInputStream(fileName), ModelFileWriter
				.isXMLFile(fileName));
		bNeedClose = true;
	}

	/**
	 * Always treated as binary, and fileName stays null. The ObjectInputStream constructor reads
	 * the stream header at once, so an empty or non-object stream fails here.
	 */
	public ObjModelFileReader(InputStream in) throws IOException {
		setStream(in, false);
	}

	private void setStream(InputStream in, boolean needXML) throws IOException {
		this.in = in;
		if (!needXML) {
			oin = new ObjectInputStream(in);
		}
	}

	public Vector readTables() throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		if (!ModelFileWriter.isXMLFile(fileName)) {
			return readTablesFromBinary();
		} else {
			return readTablesFromXML();
		}
	}

	/**
	 * Reads each listed model file and copies its tables into an array; any exception is printed
	 * rather than thrown.
	 */
	public static void main(String[] args) {

		try {
			String[] files = new String[1];
			files[0] = "c:\\temp\\test.odf";

			for (int j = 0; j < files.length; j++) {
				String fileName = files[j];
				ObjModelFileReader reader = new ObjModelFileReader(fileName);
				Vector vTable = reader.readTables();
				com.mirevo.jdbc.model.Table[] tables = new com.mirevo.jdbc.model.Table[vTable
						.size()];
				for (int i = 0; i < vTable.size(); i++) {
					tables[i] = (com.mirevo.jdbc.model.Table) vTable
							.elementAt(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Vector readTablesFromBinary() throws IOException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		Table table;
		Vector tables;
		// Binary layout: one version int shared by all tables, a table count, then each table as
		// Table.write produced it.
		int version = oin.readInt();
		int tablesCount = oin.readInt();
		tables = new Vector(tablesCount);
		for (int i = 0; i < tablesCount; i++) {
			table = new TableDefination("");
			table.read(oin, version);
			tables.addElement(table);
		}
		if (bNeedClose) {
			oin.close();
			in.close();
		}
		return tables;
	}

	private Vector readTablesFromXML() throws IOException {
		// The XML is parsed again from fileName, so the stream opened by this reader is not used.
		if (bNeedClose) {
			in.close();
		}
		Document doc = XMLTools.getDocument(fileName);
		Vector tables = null;
		NodeList nodes = doc.getElementsByTagName(Table.tag);
		int tablesCount = nodes.getLength();
		// With no Table elements the method returns null rather than an empty Vector.
		if (tablesCount > 0) {
			tables = new Vector(tablesCount);
			for (int i = 0; i < tablesCount; i++) {
				Table table = new TableDefination("");
				table.setXMLNode((Element) nodes.item(i));
				tables.addElement(table);
			}
		} else {
			return tables;
		}
		return tables;
	}
}
