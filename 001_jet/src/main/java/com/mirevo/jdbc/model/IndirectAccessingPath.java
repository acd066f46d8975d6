/*
 * An accessing path that wraps a parent path and records whether its result is a collection. Both
 * formats write the RootAccessingPath fields first, then the collection flag, then the parent
 * path, and read them back in that same order. deepDup copies the flag and rebuilds the parent as
 * a new object of the same class.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class IndirectAccessingPath extends RootAccessingPath
{
  private AbstractAccessingPath parent;
  private boolean bCollection;

  static final String tag = "IndirectAccessPath";

  public IndirectAccessingPath()
  {
  }

  public void setParentPath(AbstractAccessingPath parent)
  {
    this.parent = parent;
  }

  public void setCollectResult(boolean collect)
  {
    bCollection = collect;
  }

  public void write(ObjectOutput out) throws IOException
  {
    super.write(out);
    out.writeBoolean(bCollection);
    // The parent's class name is always written here, and read always expects it, whatever the
    // stream version.
    out.writeUTF(parent.getClass().getName());
    parent.write(out);
  }

  public void read(ObjectInput in, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    super.read(in, version);
    bCollection = in.readBoolean();
    String clsName = in.readUTF();
    // The class is loaded without running its static initialisers and checked to be an
    // AbstractAccessingPath before any instance is created; otherwise InvalidClassException stops
    // the read.
    Class cls = Class.forName(clsName, false, IndirectAccessingPath.class.getClassLoader());
    if (!AbstractAccessingPath.class.isAssignableFrom(cls)) {
      throw new InvalidClassException(clsName, "not an accessing path class");
    }
    parent = (AbstractAccessingPath) cls.newInstance();
    parent.read(in, version);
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

  public void deepDup(AbstractAccessingPath copy)
  {
    super.deepDup(copy);
    ((IndirectAccessingPath) copy).bCollection = bCollection;
    if (parent != null)
      try {
        ((IndirectAccessingPath) copy).parent = (AbstractAccessingPath) parent.getClass().newInstance();
        parent.deepDup(((IndirectAccessingPath) copy).parent);
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  protected void writeXMLNode(Element node, Document doc)
  {
    super.writeXMLNode(node, doc);
    node.setAttribute("isCollectionResult", bCollection + "");
    // parent must be non-null here, as it must be in write.
    node.appendChild(parent.getXMLNode(doc));
  }

  protected void readXMLNode(Element node)
  {
    super.readXMLNode(node);
    NamedNodeMap nnm = node.getAttributes();
    // Only "true", in any case, sets the flag; a missing attribute gives false.
    bCollection = new Boolean(Table.getAttribute(nnm, "isCollectionResult")).booleanValue();
    parent = Table.getPath(node);
  }

  public AbstractAccessingPath getParentPath()
  {
    return parent;
  }

  public boolean isCollectResult()
  {
    return bCollection;
  }
}
