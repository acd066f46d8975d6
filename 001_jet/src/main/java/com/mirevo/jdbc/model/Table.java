/*
 * Holds one table definition (table name, mapped class name, an optional direct access path,
 * optional indirect access paths and its columns) and moves it to and from a binary object stream
 * and a DOM element. Binary read and write must agree field for field. XML is written as one
 * element with child elements, which setXMLNode finds again by tag name. Columns always go through
 * addColumn and removeColumn so each column's parent stays in step with the list. Subclasses can
 * load their own Column type through newColumnForRead.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Table implements ModelObject {
	protected String tableName;
	protected String className;
	protected DirectAccessingPath direct;
	/**
	 * Stays null until addIndirect or a binary read with a nonzero count creates it; setXMLNode
	 * always sets it, possibly empty, so callers of getIndirects must handle null.
	 */
	protected Vector indirects;
	/**
	 * Starts as an empty Vector, so column loops need no null check; a binary read replaces it
	 * only when the stored count is nonzero.
	 */
	protected Vector columns = new Vector();

	public Table() {
	}

	/**
	 * Element name used when writing and when checking the node in setXMLNode; ObjModelFileReader
	 * also searches documents for it.
	 */
	public static String tag = "Table";

	public String getClassName() {
		return className;
	}

	public void addIndirect(IndirectAccessingPath indirect) {
		if (indirects == null) {
			indirects = new Vector();
		}
		indirects.addElement(indirect);
	}

	/**
	 * Checks only the given element's own name and returns it unchanged; it does not search
	 * children, and on a mismatch it throws instead of returning null.
	 */
	static Element getElement(Element parent, String tagName) {
		if (parent.getNodeName().equals(tagName)) {
			return parent;
		} else {
			throw new XMLFormatException(tagName + " Element is expected!");
		}
	}

	static String getAttribute(NamedNodeMap map, String name) {
		return getAttribute(map, name, false);
	}

	/**
	 * With isNull true a missing attribute yields null; otherwise it throws XMLFormatException
	 * naming the attribute.
	 */
	static String getAttribute(NamedNodeMap map, String name, boolean isNull) {
		Node n = map.getNamedItem(name);
		if (n != null) {
			return n.getNodeValue();
		} else {
			if (!isNull) {
				throw new XMLFormatException(name + " Attribute is Expected");
			}
		}
		return null;
	}

	public void setDirectAccessingPath(DirectAccessingPath direct) {
		this.direct = direct;
	}

	public DirectAccessingPath getDirectAccessingPath() {
		return direct;
	}

	/**
	 * Must consume fields in exactly the order write produces them: two UTF strings, a presence
	 * flag and the optional direct path, an indirect count with that many paths, then a column
	 * count with that many columns. For example, a table with a direct path, no indirect paths and
	 * two columns is read as name, class, true, path, 0, 2, column, column. A zero count leaves
	 * the existing indirects or columns Vector untouched.
	 */
	public void read(ObjectInput in, int version) throws IOException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		tableName = in.readUTF();
		className = in.readUTF();
		boolean bDirect = in.readBoolean();
		if (bDirect) {
			direct = new DirectAccessingPath();
			direct.read(in, version);
		}
		int count = in.readInt();
		if (count != 0) {
			indirects = new Vector(count);
			for (int i = 0; i < count; i++) {
				IndirectAccessingPath indirect = new IndirectAccessingPath();
				indirect.read(in, version);
				indirects.addElement(indirect);
			}
		}

		count = in.readInt();
		if (count != 0) {
			columns = new Vector(count);
			for (int i = 0; i < count; i++) {
				Column column = newColumnForRead();
				column.read(in, version);
				// addColumn, not a plain addElement, so each column's parent is set to this table.
				addColumn(column);
			}
		}
	}

	/**
	 * Children are appended as direct path, then indirect paths, then columns; setXMLNode finds
	 * them again by tag name, not by position.
	 */
	public Element getXMLNode(Document doc) {
		Element table = doc.createElement(tag);
		table.setAttribute("TableName", tableName);
		table.setAttribute("ClassName", className);
		if (direct != null) {
			table.appendChild(direct.getXMLNode(doc));
		}
		if (indirects != null) {
			for (int i = 0; i < indirects.size(); i++) {
				table.appendChild(((IndirectAccessingPath) indirects
						.elementAt(i)).getXMLNode(doc));
			}
		}
		for (int i = 0; i < columns.size(); i++) {
			table.appendChild(((Column) columns.elementAt(i)).getXMLNode(doc));
		}
		return table;
	}

	public void setXMLNode(Element table) {
		table = getElement(table, tag);
		if (table == null) {
			return;
		}
		NamedNodeMap attributeMap = table.getAttributes();
		this.tableName = getAttribute(attributeMap, "TableName");
		this.className = getAttribute(attributeMap, "ClassName");
		// getElementsByTagName matches descendants at any depth, and only the first
		// DirectAccessPath found is used.
		NodeList nodes = table.getElementsByTagName("DirectAccessPath");
		if (nodes.getLength() > 0) {
			direct = new DirectAccessingPath();
			direct.setXMLNode((Element) nodes.item(0));
		}
		nodes = table.getElementsByTagName("IndirectAccessPath");
		indirects = new Vector(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++) {
			IndirectAccessingPath indirect = new IndirectAccessingPath();
			indirect.setXMLNode((Element) nodes.item(i));
			indirects.addElement(indirect);
		}
		nodes = table.getElementsByTagName("Column");
		columns = new Vector(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++) {
			Column column = newColumnForRead();
			column.setXMLNode((Element) nodes.item(i));
			// As in read, addColumn is used so that each column gets this table as its parent.
			addColumn(column);
		}
	}

	/**
	 * Factory hook shared by read and setXMLNode; a subclass can override it to load a Column
	 * subtype.
	 */
	protected Column newColumnForRead() {
		return new Column();
	}

	/**
	 * An out-of-range index throws ArrayIndexOutOfBoundsException from Vector.elementAt before
	 * anything is removed.
	 */
	public void removeColumnAt(int indexInTableDef) {
		Column c = (Column) columns.elementAt(indexInTableDef);
		removeColumn(c);
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Vector.removeElement drops the first equal element; the parent is cleared even if the column
	 * was not in the list.
	 */
	public void removeColumn(Column removedColumn) {
		columns.removeElement(removedColumn);
		removedColumn.setParent(null);
	}

	/**
	 * The result holds only the descriptors the direct path adds; with no direct path it is an
	 * empty Vector.
	 */
	public Vector getTableParameters() {
		Vector params = new Vector();
		if (direct != null) {
			direct.getParameterDescs(params);
		}
		int count = indirects != null ? indirects.size() : 0;
		if (count != 0) {
			System.out.println("Unsupported operation");
			for (int i = 0; i < count; i++) {

			}
		}
		return params;
	}

	public void setTableParameters(Vector params) {
		// Shallow copy, so the direct path can change the list without touching the caller's
		// Vector, though the elements themselves are shared. A null params throws
		// NullPointerException here.
		params = (Vector) params.clone();
		if (direct != null) {
			direct.setParameters(params);
		}
		int count = indirects != null ? indirects.size() : 0;
		if (count != 0) {
			System.out.println("Unsupported operation");
			for (int i = 0; i < count; i++) {

			}
		}
	}

	public void addColumn(Column newColumn) {
		columns.addElement(newColumn);
		newColumn.setParent(this);
	}

	/**
	 * Layout mirrors read. No version number is written here; ObjModelFileReader reads one version
	 * int before all the tables.
	 */
	public void write(ObjectOutput out) throws IOException {
		out.writeUTF(tableName);
		out.writeUTF(className);
		boolean bDirect = (direct != null);
		out.writeBoolean(bDirect);
		if (bDirect) {
			direct.write(out);
		}
		int count = indirects != null ? indirects.size() : 0;
		out.writeInt(count);
		if (count != 0) {
			for (int i = 0; i < indirects.size(); i++) {
				((AbstractAccessingPath) indirects.elementAt(i)).write(out);
			}
		}
		count = columns.size();
		out.writeInt(count);
		for (int i = 0; i < count; i++) {
			((Column) columns.elementAt(i)).write(out);
		}
	}

	/**
	 * Tries tag names in a fixed priority, AbstractAccessPath, RootAccessPath, DirectAccessPath,
	 * IndirectAccessPath, searching descendants at any depth. The first tag with any match decides
	 * the path type, which is then filled from its first element. Returns null when none of the
	 * four occurs.
	 */
	static AbstractAccessingPath getPath(Element parent) {
		AbstractAccessingPath path = null;
		NodeList nodes = parent.getElementsByTagName("AbstractAccessPath");
		if (nodes.getLength() > 0) {
			path = new AbstractAccessingPath();
		} else {
			nodes = parent.getElementsByTagName("RootAccessPath");
			if (nodes.getLength() > 0) {
				path = new RootAccessingPath();
			} else {
				nodes = parent.getElementsByTagName("DirectAccessPath");
				if (nodes.getLength() > 0) {
					path = new DirectAccessingPath();
				} else {
					nodes = parent.getElementsByTagName("IndirectAccessPath");
					if (nodes.getLength() > 0) {
						path = new IndirectAccessingPath();
					}
				}
			}
		}
		if (path != null) {
			path.setXMLNode((Element) nodes.item(0));
		}
		return path;
	}

	public Vector getIndirects() {
		return indirects;
	}

	/**
	 * Returns the live Vector, so changes made through it bypass addColumn and do not set a
	 * column's parent.
	 */
	public Vector getColumns() {
		return columns;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
