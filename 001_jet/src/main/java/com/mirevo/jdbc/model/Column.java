/*
 * Describes one table column: its name, SQL type code, precision, scale, nullable code and
 * currency flag, plus an accessing path that yields the column's values and a link to the owning
 * Table. read and write move these fields through a binary object stream in a fixed order.
 * getXMLNode and setXMLNode map them to a Column element with one attribute each, and the value
 * path becomes a child element. Neither format stores the parent Table, so the owner must call
 * setParent after loading.
 */
package com.mirevo.jdbc.model;

import com.mirevo.jdbc.model.wizard.TestTable;
import com.mirevo.jdbc.util.TypeTools;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class Column implements ModelObject
{
  protected String colName;
  protected int sqlType;
  protected AbstractAccessingPath valuePath;
  protected int precision;
  protected int scale;
  /**
   * Nullable code, also used as an index into TestTable.NULLABLE when writing XML, so it must lie
   * within that array's bounds.
   */
  protected int nullable;
  protected boolean currency;
  protected Table parent;

  final static String tag = "Column";

  public Column()
  {
  }

  public Column(String colName, int sqlType, int precision, int scale, int nullable, boolean bCurr)
  {
    this.colName = colName;
    this.sqlType = sqlType;
    this.precision = precision;
    this.scale = scale;
    this.nullable = nullable;
    currency = bCurr;
  }

  public String getColName()
  {
    return colName;
  }

  public int getSqlType()
  {
    return sqlType;
  }

  public int getPrecision()
  {
    return precision;
  }

  public int getScale()
  {
    return scale;
  }

  public boolean isCurrency()
  {
    return currency;
  }

  public int isNullable()
  {
    return nullable;
  }

  public AbstractAccessingPath getAccessingPath()
  {
    return valuePath;
  }

  public void setAccessingPath(AbstractAccessingPath valuePath)
  {
    this.valuePath = valuePath;
  }

  public void setColName(String colName)
  {
    this.colName = colName;
  }

  public void setSqlType(int sqlType)
  {
    this.sqlType = sqlType;
  }

  public void setPrecision(int precision)
  {
    this.precision = precision;
  }

  public void setScale(int scale)
  {
    this.scale = scale;
  }

  public void setNullable(int nullable)
  {
    this.nullable = nullable;
  }

  public void setCurrency(boolean bCurr)
  {
    currency = bCurr;
  }

  /**
   * Field order must match write exactly, since the stream carries no field names. From version
   * 65538 the value path's class name precedes its data, so the subclass that was written is read;
   * older models hold no class name and their value path is read as a plain AbstractAccessingPath.
   */
  public void read(ObjectInput in, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    colName = in.readUTF();
    sqlType = in.readInt();
    precision = in.readInt();
    scale = in.readInt();
    nullable = in.readInt();
    currency = in.readBoolean();
    valuePath = version < 65538 ? new AbstractAccessingPath() : AbstractAccessingPath.newPath(in);
    valuePath.read(in, version);
  }

  public void write(ObjectOutput out) throws IOException
  {
    // valuePath must be set before writing: its runtime class name is written ahead of its data so
    // read can rebuild the same subclass.
    out.writeUTF(colName);
    out.writeInt(sqlType);
    out.writeInt(precision);
    out.writeInt(scale);
    out.writeInt(nullable);
    out.writeBoolean(currency);
    out.writeUTF(valuePath.getClass().getName());
    valuePath.write(out);
  }

  public org.w3c.dom.Element getXMLNode(org.w3c.dom.Document doc)
  {
    org.w3c.dom.Element node = doc.createElement(tag);
    node.setAttribute("ColumnName", colName);
    // The type code is stored as text through TypeTools and turned back by mapTypeToInt on
    // reading.
    node.setAttribute("SQLType", TypeTools.mapTypeToString(sqlType));
    node.setAttribute("Precision", precision + "");
    node.setAttribute("Scale", scale + "");
    node.setAttribute("Nullable", TestTable.NULLABLE[nullable]);
    node.setAttribute("Currency", currency + "");

    node.appendChild(valuePath.getXMLNode(doc));

    return node;
  }

  public void setXMLNode(Element node)
  {
    // Attributes are read only when Table.getElement finds a Column element for this node;
    // otherwise every field keeps its current value.
    Element root = Table.getElement(node, tag);
    if (root != null) {
      NamedNodeMap nnm = node.getAttributes();
      colName = Table.getAttribute(nnm, "ColumnName");
      sqlType = TypeTools.mapTypeToInt(Table.getAttribute(nnm, "SQLType"));
      precision = Integer.parseInt(Table.getAttribute(nnm, "Precision"));
      scale = Integer.parseInt(Table.getAttribute(nnm, "Scale"));
      nullable = TestTable.getNullable(Table.getAttribute(nnm, "Nullable"));
      // Boolean parsing yields true only for the text "true", ignoring case; any other value, or
      // null, gives false.
      currency = new Boolean(Table.getAttribute(nnm, "Currency")).booleanValue();

      // The value path is rebuilt by Table.getPath from this node's child element.
      valuePath = Table.getPath(node);
    }
  }

  public String toString()
  {
    return getColName();
  }

  public void setParent(Table tbl)
  {
    parent = tbl;
  }

  public Table getParent()
  {
    return parent;
  }
}
