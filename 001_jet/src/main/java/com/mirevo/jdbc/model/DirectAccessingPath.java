/*
 * An accessing path that starts from a handler named by handle. For a static handler the start is
 * the class itself; otherwise it is an object supplied through setHandleInstance, with an optional
 * construct path kept for that case. exec hands that start point to the inherited exec overloads
 * and passes the result down any next path. The binary and XML forms store the handle and the
 * static flag, then the construct path only for non-static handlers, and then the fields of
 * RootAccessingPath.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class DirectAccessingPath extends RootAccessingPath {

  private String handle;
  private AbstractAccessingPath construct;
  private boolean bStaticHandle;
  /**
   * Runtime object for a non-static handler; it is not written to either format and deepDup does
   * not copy it, so it must be set again after loading or copying.
   */
  private Object handleInstance;

  final static String tag ="DirectAccessPath";

  public DirectAccessingPath() {
  }

  public void setHandler(String handle) {
    this.handle = handle;
  }

  public String getHandler() {
    return this.handle;
  }

  /**
   * The construct path is written only for non-static handlers, and read mirrors this condition.
   * The construct must be non-null when bStaticHandle is false. Its class name precedes its data.
   */
  public void write(ObjectOutput out) throws IOException {
    out.writeUTF(handle);
    out.writeBoolean(bStaticHandle);
    if(!bStaticHandle) {
      out.writeUTF(construct.getClass().getName());
      this.construct.write(out);
    }
    super.write(out);
  }

  /**
   * Reads in the same order write used: handle, static flag, optional construct, then the
   * superclass fields. Models before version 65538 hold no class name for the construct, which
   * is then read as a plain AbstractAccessingPath.
   */
  public void read(ObjectInput in, int version) throws IOException,
      ClassNotFoundException, InstantiationException, IllegalAccessException {
    handle = in.readUTF();
    bStaticHandle = in.readBoolean();
    if(!bStaticHandle) {
      construct = version < 65538 ? new AbstractAccessingPath() : AbstractAccessingPath.newPath(in);
      construct.read(in, version);
    }
    super.read(in, version);
  }

  public Element getXMLNode(Document doc) {
    Element node =doc.createElement(tag);
    writeXMLNode(node,doc);
    return node;
  }

  public void setXMLNode(Element node) {
    Element root=Table.getElement(node, tag);
    if (root!=null) {
      readXMLNode(node);
    }
  }

  public void setConstructPath(AbstractAccessingPath construct) {
    this.construct = construct;
  }

  public AbstractAccessingPath setConstructPath() {
    return this.construct;
  }

  public void setHandleInstance(Object obj) {
    // A static handler has no instance, so setting one is rejected with a RuntimeException.
    if(!bStaticHandle){
      this.handleInstance = obj;
    } else {
      throw new RuntimeException("Not Support!");
    }
  }

  public Object exec() throws java.lang.NoSuchMethodException,
      java.lang.IllegalAccessException, java.lang.reflect.InvocationTargetException,
      java.lang.ClassNotFoundException {
    Object obj;
    obj = null;
    // Static: handle is loaded as a class name and passed with a null target. Non-static without
    // an instance leaves obj null, which is still handed to next.
    if(bStaticHandle) {
      Class cl = Class.forName(handle);
      obj = exec(cl,null);
    } else if(handleInstance != null) {
      obj = exec(handleInstance);
    }
    if(next!=null) {
      obj = next.deepExec(obj);
    }
    return obj;
  }

  public void deepDup(AbstractAccessingPath copy){
    super.deepDup(copy);
    ((DirectAccessingPath)copy).handle = handle;
    ((DirectAccessingPath)copy).bStaticHandle = bStaticHandle;
    if(construct!=null){
      try{
        ((DirectAccessingPath)copy).construct = (AbstractAccessingPath)construct.getClass().newInstance();
        construct.deepDup(((DirectAccessingPath)copy).construct);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  protected void writeXMLNode(Element node, Document doc) {
    node.setAttribute("HandleClass",handle);
    node.setAttribute("bStatic", bStaticHandle + "");
    if(!bStaticHandle) {
      node.appendChild(construct.getXMLNode(doc));
    }
    super.writeXMLNode(node,doc);
  }

  protected void readXMLNode(Element node) {
    NamedNodeMap nnm = node.getAttributes();
    handle = Table.getAttribute(nnm,"HandleClass");
    // When no bStatic value comes back, the handler counts as static and no construct child is
    // read.
    String attr = Table.getAttribute(nnm,"bStatic",true);
    if(attr!=null) {
      bStaticHandle = new Boolean(attr).booleanValue();
    } else {
      bStaticHandle = true;
    }
    if(!bStaticHandle) {
      construct = Table.getPath(node);
    }
    super.readXMLNode(node);
  }

  public void setStaticHandler(boolean bstatic) {
    this.bStaticHandle = bstatic;
  }

  public boolean isStaticHandle() {
    return bStaticHandle;
  }
}
