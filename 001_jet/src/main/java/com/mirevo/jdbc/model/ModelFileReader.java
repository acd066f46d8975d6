/*
 * Loads the list of Table models from a model file, choosing XML or the binary object-stream
 * format by whether the file name ends in .xml. A reader built on a bare input stream has no file
 * name, so it always uses the binary path and leaves closing the stream to the caller.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

import jet.xml.XMLTools;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ModelFileReader {
  private ObjectInputStream oin;
  private java.io.InputStream in;
  private String fileName;
  private boolean bNeedClose = false;

  public ModelFileReader(String fileName) throws IOException {
    this.fileName = fileName;
    setStream(new java.io.FileInputStream(fileName),ModelFileWriter.isXMLFile(fileName));
    bNeedClose = true;
  }

  public ModelFileReader(java.io.InputStream is) throws IOException {
    setStream(is,false);
  }

  private void setStream(java.io.InputStream is, boolean isXML)
      throws IOException {
    in = is;
    if (!isXML)
      oin = new ObjectInputStream(in);
  }

  public Vector readTables() throws IOException, ClassNotFoundException,
      InstantiationException, IllegalAccessException {
    if (!ModelFileWriter.isXMLFile(fileName)) {
      return readTablesFromBinary();
    } else {
      return readTablesFromXML();
    }
  }

  private Vector readTablesFromBinary() throws IOException,
      ClassNotFoundException, InstantiationException, IllegalAccessException {
    // The leading version is passed to every Table.read so older layouts are read the way they
    // were written.
    int version = oin.readInt();
    int len = oin.readInt();
    Vector vec = new Vector(len);
    for (int i = 0; i < len; ++i) {
      Table tbl = new Table();
      tbl.read(oin, version);
      vec.addElement(tbl);
    }
    if (bNeedClose) {
      oin.close();
      in.close();
    }
    return vec;
  }

  private Vector readTablesFromXML() throws IOException {
    // The XML document is parsed from the file name, not from this stream, so the opened stream is
    // closed first.
    if (bNeedClose)
      in.close();
    org.w3c.dom.Document doc = XMLTools.getDocument(fileName);
    Vector vec = null;
    NodeList nl = doc.getElementsByTagName(Table.tag);
    int len = nl.getLength();
    if (len > 0) {
      vec = new Vector(len);
      for (int i = 0; i < len; ++i) {
        Table tbl = new Table();
        tbl.setXMLNode((Element) nl.item(i));
        vec.addElement(tbl);
      }
    }
    // Null, not an empty vector, when the file holds no Table elements.
    return vec;
  }
}
