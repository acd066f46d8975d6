/*
 * Holds the rule for one record: its element name, an optional root passed on to the tree lookup,
 * and its columns in the order they were added. XMLReader pairs column i with the i-th value
 * vector, so that order matters.
 */
package com.mirevo.jdbc.xml;

import java.util.Vector;

class Record extends Rule {

    Vector columns = new Vector();
    String rootName = "";

    public String toString() {
        String result = "";
        for (int i = 0; i < columns.size(); i++) {
            result += "\n\t" +
                ( (Column) columns.
                  elementAt(i)).toString();
        }
        return element + ", " + rootName + "[ " + result + "]";
    }

    //Constructor
    Record(String element) {
        this.element = element;
    }

    void add(Column card) {
        columns.addElement(card);
    }

    int getColumnSize() {
        return columns.size();
    }

    void setRoot(String spec) {
        rootName = spec;
    }

    String getRoot() {
        return rootName;
    }

    Column getColumn(int iIndex) {
        return ( (Column) columns.elementAt(iIndex));
    }
}
