/*
 * The base accessing path that can name the content class of a collection result and an optional
 * collection handler class. Both formats add these two names after the fields written by
 * AbstractAccessingPath, and deepDup copies them. A null content class name is stored as
 * "java.util.Collection", so after a save and load it reads back as that name rather than null.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class RootAccessingPath extends AbstractAccessingPath
{
  private String contentClassName; // may not set, only used to indicate the content
  // class name of the container, Collection
  private String chandler; // optional collection handler class name

  final static String tag = "RootAccessPath";
  
  public void write(ObjectOutput out) throws IOException
  {
    super.write(out);
    if(contentClassName==null) out.writeUTF("java.util.Collection");
    else out.writeUTF(contentClassName);
    // A boolean flag precedes the optional handler name so read knows whether a string follows;
    // read must test the same flag.
    boolean haschandler = chandler != null;
    out.writeBoolean(haschandler);
    if (haschandler)
      out.writeUTF(chandler);
  }

  public void read(ObjectInput in, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    super.read(in, version);
    // Always present, since write substitutes a default for null.
    contentClassName = in.readUTF();
    boolean haschandler = in.readBoolean();
    if (haschandler)
      chandler = in.readUTF();
  }

  public void setContentName(String contentClassName)
  {
    this.contentClassName = contentClassName;
  }

  public String getContentName()
  {
    return contentClassName;
  }

  public void setCollectionHandler(String handler)
  {
    this.chandler = handler;
  }

  public String getCollectionHandler()
  {
    return chandler;
  }

  public void deepDup(AbstractAccessingPath copy)
  {
    super.deepDup(copy);
    ((RootAccessingPath) copy).contentClassName = contentClassName;
    ((RootAccessingPath) copy).chandler = chandler;
  }

  public org.w3c.dom.Element getXMLNode(org.w3c.dom.Document doc)
  {
    Element node = doc.createElement(tag);
    writeXMLNode(node, doc);
    return node;
  }

  public void setXMLNode(Element node)
  {
    Element root = Table.getElement(node, tag);
    if (root != null) {
      readXMLNode(node);
    }
  }

  protected void writeXMLNode(Element node, Document doc)
  {
    super.writeXMLNode(node, doc);
    node.setAttribute("ContentClassName",
                      contentClassName == null ? "java.util.Collection" : contentClassName);
    // The attribute is omitted for a null handler, which readXMLNode treats as absent.
    if (chandler != null) {
      node.setAttribute("CollectionHandle", chandler);
    }
  }

  protected void readXMLNode(Element node)
  {
    super.readXMLNode(node);
    NamedNodeMap nnm = node.getAttributes();
    contentClassName = Table.getAttribute(nnm, "ContentClassName");
    // When the attribute is absent, chandler keeps whatever value it held before.
    if (nnm.getNamedItem("CollectionHandle") != null) {
      chandler = Table.getAttribute(nnm, "CollectionHandle");
    }
  }
}
