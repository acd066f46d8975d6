/*
 * Reads an XML source into an SQLCollection according to a whitespace-separated rule text. readXML
 * builds a reader whose constructor parses the rule into a Record of Columns. getResultSet then
 * asks XMLTree for one value vector per column path, has each Column convert its vector into a
 * typed array, and records the longest vector as the row count that readXML passes on. The static
 * bNeedConv flag is shared by every reader, so setVersion must be called before readXML for
 * old-style type codes to be converted.
 */
package com.mirevo.jdbc.xml;

import com.mirevo.jdbc.SQLCollection;
import com.mirevo.jdbc.obj.JCollection;

import guitools.toolkit.JDebug;

import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

public class XMLReader {
    // key words to parse the rule
    public static final String RECORD =
        "record";
    public static final String COLUMN =
        "column";
    public static final String FORMAT =
        "format";
    public static final String ROOT =
        "root";
    public static final String PATH =
        "path";
    //conversion for old version sql type
    private static final int BOOLEAN = 0;
    private static final int BYTE = 1;
    private static final int SHORT = 2;
    private static final int INTEGER = 3;
    private static final int LONG = 4;
    private static final int FLOAT = 5;
    private static final int DOUBLE = 6;
    private static final int BIGDECIMAL =
        7;
    private static final int DATE = 8;
    private static final int STRING = 9;

    String uri;
    Record recRule;
    /**
     * Largest value count over all columns; getResultSet sets it and readXML reads it afterwards.
     */
    int iRows = 0;
    private static boolean bNeedConv = false;

    // constructor
    public XMLReader(String spec, String spec1) {
        super();
        uri = spec;
        recRule = getRecordRule(spec1);
    }

    // parses the ruler text into a record with its columns
    Record getRecordRule(String ruler) {
        StringTokenizer strtokens = new StringTokenizer(ruler); // tokens for the ruler
        String temp; // keep the element or value
        String next; // take the next element
        String temp1;
        Record recRule = null;
        if (strtokens.nextToken().equals(RECORD))
            recRule = new Record(strtokens.nextToken());
        Column column = null;
        while (strtokens.hasMoreTokens()) {
            temp = strtokens.nextToken();
            next = strtokens.nextToken();
            if (next.startsWith("\"") && !next.endsWith("\"")) {
                do {
                    temp1 = strtokens.nextToken();
                    next += " " + temp1;
                }while(temp1.length() > 0 && !temp1.endsWith("\""));
                temp1 = next.trim();
                next = temp1.substring(1, temp1.length() - 1);
            } else if (next.length() > 1 && next.startsWith("\"") && next.endsWith("\"")) {
                next = next.substring(1, next.length() - 1);
            }
            
            if (temp.equals(COLUMN)) { // add a column
                temp1 = strtokens.nextToken();
                if (bNeedConv)
                    temp1 = convertSQLType(temp1);
                column = new Column(next, temp1);
                recRule.add(column);
            } else if (temp.equals(FORMAT)) { // set the format for the column added just before
                column.setFormat(next);
            } else if (temp.equals(PATH)) { // set the path for the column added just before
                column.setPath(next);
            } else if (temp.equals(ROOT)) { // set the root for the record added just before
                recRule.setRoot(next);
            }
        } // record ends
        return recRule;
    }

    /**
     * Codes 0 to 9 are remapped, and any other value passes through unchanged.
     */
    private String convertSQLType(String strType) {
        int oldType = Integer.parseInt(strType);
        int newType = 0;
        switch (oldType) {
        case BOOLEAN:
            newType = Types.BIT;
            break;
        case BYTE:
            newType = Types.TINYINT;
            break;
        case SHORT:
            newType = Types.SMALLINT;
            break;
        case INTEGER:
            newType = Types.INTEGER;
            break;
        case LONG:
            newType = Types.BIGINT;
            break;
        case FLOAT:
            newType = Types.FLOAT;
            break;
        case DOUBLE:
            newType = Types.DOUBLE;
            break;
        case BIGDECIMAL:
            newType = Types.DECIMAL;
            break;
        case DATE:
            newType = Types.TIMESTAMP;
            break;
        case STRING:
            newType = Types.CHAR;
            break;
        default:
            newType = oldType;
            break;
        }
        return newType + "";

    }

    public static void setVersion(int iVersion) {
        // Only the exact value 65536 turns conversion on; any other value turns it off for all
        // later readers.
        bNeedConv = (iVersion == 65536) ? true : false;
    }

    /**
     * Returns null when XMLTree yields no values; otherwise entry i holds column i's typed array.
     * iRows only grows here and is never reset.
     */
    Object[] getResultSet() {
        int iColumnSize = recRule.getColumnSize();
        Object resultObject[] = new Object[iColumnSize];
        Column column;
        XMLTree tree = new XMLTree(uri);
        getColumnsFullName();
        Vector[] values;
        values = tree.getXMLValue(recRule.getRoot(), getColumnsFullName());
        if (values != null) {
            for (int i = 0; i < iColumnSize; i++) {
                column = recRule.getColumn(i);
                Vector rowValue = values[i];
                resultObject[i] = column.setValue(rowValue);
                if (rowValue.size() > iRows)
                    iRows = rowValue.size();
            }
        }
        else resultObject = null;

        return resultObject;
    }

    /**
     * A column's path is its lookup key when set; otherwise its element name is used.
     */
    private Vector getColumnsFullName() {
        Column column;
        int iColumnSize = recRule.getColumnSize();
        Vector vtRet = new Vector(iColumnSize);
        for (int i = 0; i < iColumnSize; i++) {
            column = recRule.getColumn(i);
            String path = column.getPath();
            if (path.length() < 1)
                path = column.getName();
            vtRet.addElement(path);
        }
        return vtRet;
    }

    public static JCollection readXML(String uri, String xmlRule) {
        JDebug.OUTMSG("Ruler of xml", "XMLReader", xmlRule, JDebug.DBG_INFO);
        JDebug.OUTMSG("uri of xml", "XMLReader", uri, JDebug.DBG_INFO);
        if (bNeedConv)
            JDebug.OUTMSG("Convert Xml", "XMLReader", "Old version of the xml ruler", JDebug.DBG_INFO);
        XMLReader xmlReader = new XMLReader(uri, xmlRule);
        JDebug.INFO(xmlReader. recRule.toString());
        Object rs[] = xmlReader.getResultSet();
        // rs is null when no values were found; the collection then gets a row count of 0 and a
        // null array.
        return new SQLCollection(xmlReader.iRows, rs);
    }
}
