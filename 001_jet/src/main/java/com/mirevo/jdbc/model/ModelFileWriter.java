/*
 * Saves a vector of Table models either as an XML document under a Tables root or as a binary
 * object stream headed by a version number and a table count. The choice depends on whether the
 * file name ends in .xml. convertFile reads a model file with ModelFileReader and writes it back
 * in the other format beside it. A writer built on a bare output stream has no file name, so it
 * always writes binary.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ModelFileWriter {
  private ObjectOutputStream oout;
  private java.io.OutputStream out;
  private String fileName;
  private Vector tables;
  private boolean bNeedClose = false;

  public ModelFileWriter(String fileName, Vector tables) throws IOException {
    bNeedClose = true;
    this.fileName = fileName;
    setStream(new java.io.FileOutputStream(fileName),isXMLFile(fileName));
    this.tables = tables;
  }

  public ModelFileWriter(java.io.OutputStream os, Vector tables)
      throws IOException {
    // fileName is still null at this point, so isXMLFile returns false and an ObjectOutputStream
    // is always created.
    setStream(os,isXMLFile(fileName));
    this.tables = tables;
  }

  private void setStream(java.io.OutputStream os, boolean isXML)
      throws IOException {
    out = os;
    if (!isXML)
      oout = new ObjectOutputStream(out);
  }

  public static boolean isXMLFile(String fileName) {
    if (fileName != null) {
      return fileName.endsWith(".xml");
    }
    return false;
  }

  public void writeTables() throws IOException, ClassNotFoundException,
      InstantiationException, IllegalAccessException {
    if (isXMLFile(fileName)) {
      writeTablesToXML();
    } else {
      writeTablesToBinary();
    }
  }

  public static String convertFile(String fileName) throws IOException,
      ClassNotFoundException, InstantiationException, IllegalAccessException {
    // For example "model.xml" becomes "model.odf" and "model.odf" becomes "model.xml".
    String objFileName = fileName.substring(0, fileName.lastIndexOf("."));
    if (fileName.endsWith(".xml")) {
      objFileName += ".odf";
    } else if (fileName.endsWith(".odf")) {
      objFileName += ".xml";
    } else {
      System.err.println(fileName + " is invalid fileName!");
    }
    Vector vec = new ModelFileReader(fileName).readTables();
    // Nothing is written and null is returned when the source holds no tables.
    if (vec.size() > 0) {
      new ModelFileWriter(objFileName, vec).writeTables();
      return objFileName;
    }
    return null;
  }

  private void writeTablesToBinary() throws IOException,
      ClassNotFoundException, InstantiationException, IllegalAccessException {
    // binary format version header; 65538 writes the class of column value paths and of direct
    // paths' construct paths
    oout.writeInt(65538);
    int count = tables.size();
    oout.writeInt(count);
    for (int i = 0; i < count; ++i) {
      ((Table) tables.elementAt(i)).write(oout);
    }
    // Closing the ObjectOutputStream also closes the stream beneath it, including one the caller
    // supplied.
    oout.close();
    if (bNeedClose)
      out.close();
  }

  private void writeTablesToXML() {
    XMLWriter w = new XMLWriter();
    java.io.PrintWriter pw = new java.io.PrintWriter(out);
    w.setOutput(pw);
    Document doc = XMLTools.createDocument();
    Node root = doc.createElement("Tables");
    doc.appendChild(root);
    for (int i = 0; i < tables.size(); ++i) {
      root.appendChild(((Table) tables.elementAt(i)).getXMLNode(doc));
    }
    w.write(doc);
    pw.flush();
    // The PrintWriter is only flushed, not closed, for caller-owned streams.
    if (bNeedClose)
      pw.close();
  }
}
