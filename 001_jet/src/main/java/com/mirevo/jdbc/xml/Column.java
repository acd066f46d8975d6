/*
 * Holds one column of an XML rule and turns its raw string values into a typed array. The
 * constructor fixes the java.sql.Types code, and setFormat and setPath add an optional parse
 * pattern and source path. setValue then allocates an array matching the code through
 * createDataBuffer and fills it row by row through setData. The array kind follows type:
 * primitives for BIT through DOUBLE, otherwise BigDecimal, String, Timestamp, Time or Date, so
 * toString and callers must cast dataBuffer to match.
 */
package com.mirevo.jdbc.xml;

import guitools.toolkit.JDebug;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

class Column extends Rule {

    /**
     * A java.sql.Types code that selects the buffer array kind, the parser used in setData and the
     * format that setFormat builds.
     */
    int type;
    /**
     * Row count from the last setValue call, used by toString as its loop bound.
     */
    int iTotalRow = 0;
    /**
     * Null unless setFormat was called for a date, time or numeric type; while null, setData uses
     * the plain parsers.
     */
    Format format;
    String path = "";
    /**
     * The typed array from createDataBuffer, or null before any rows arrive or for a type it does
     * not list.
     */
    Object dataBuffer = null;

    /**
     * An empty vector keeps the previous buffer and returns it, although iTotalRow drops to 0. A
     * value that fails to parse is logged, and its slot keeps the array default (0, false or
     * null), so one bad value does not stop the rest of the column.
     */
    Object setValue(Vector values) {
        iTotalRow = values.size();
        if(iTotalRow <= 0) return dataBuffer;
        dataBuffer = createDataBuffer(iTotalRow);
        for(int i = 0; i < iTotalRow; i++) {
            try {
                setData((String)values.elementAt(i), i);
            }catch(ParseException pe) {
                JDebug.OUTMSG("XML Data Parse Error to Column " + element,
                                     getClass().getName(), pe.toString(),
                                     JDebug.DBG_ERROR);
            }catch(NumberFormatException ne) {
                JDebug.OUTMSG("XML Data Parse Error to Column " + element,
                                     getClass().getName(), ne.toString(),
                                     JDebug.DBG_ERROR);
            }
        }
        return dataBuffer;
    }

    Object getValue() {
        return dataBuffer;
    }

    public String toString() {
        String result = element + ", " + path + " [ ";
        for (int i = 0; i < iTotalRow; i++) {
            switch (type) {
            case Types.BIT:
                result += "" + ((boolean[]) dataBuffer)[i] + "; ";
                break;
            case Types.TINYINT:
                result += "" + ((byte[]) dataBuffer)[i] + "; ";
                break;
            case Types.SMALLINT:
                result += "" + ((short[]) dataBuffer)[i] + "; ";
                break;
            case Types.INTEGER:
                result += "" + ((int[]) dataBuffer)[i] + "; ";
                break;
            case Types.BIGINT:
                result += "" + ((long[]) dataBuffer)[i] + "; ";
                break;
            case Types.FLOAT:
            case Types.REAL:
                result += "" + ((float[]) dataBuffer)[i] + "; ";
                break;
            case Types.DOUBLE:
                result += "" + ((double[]) dataBuffer)[i] + "; ";
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                result += "" + ((BigDecimal[]) dataBuffer)[i] + "; ";
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                result += "" + ((String[]) dataBuffer)[i] + "; ";
                break;
            case Types.TIMESTAMP:
                result += "" + ((Timestamp[]) dataBuffer)[i] + "; ";
                break;
            case Types.TIME:
                result += "" + ((Time[]) dataBuffer)[i] + "; ";
                break;
            case Types.DATE:
                result += "" + ((Date[]) dataBuffer)[i] + "; ";
                break;
            default:
                // Unlisted types have a null buffer, so only a separator is added for each row.
                result += "" + ";";
                break;
            }
        }

        return result + " ]";
    }

    //Constructor
    Column(String firstStr, String secondStr) {
        element = firstStr;
        // The type token must be a decimal integer Types code; anything else throws
        // NumberFormatException here.
        type = Integer.parseInt(secondStr);
    }

    void setFormat(String firstStr) {
        // Types outside these two groups, including BIT, TINYINT and the character types, keep a
        // null format, so setData uses their plain parsers.
        if (type == Types.DATE || type == Types.TIME ||
            type == Types.TIMESTAMP)
            format = new SimpleDateFormat(firstStr);
        else if (type == Types.SMALLINT || type == Types.INTEGER ||
                 type == Types.BIGINT || type == Types.FLOAT ||
                 type == Types.REAL || type == Types.DOUBLE ||
                 type == Types.DECIMAL || type == Types.NUMERIC)
            format = new DecimalFormat(firstStr);
    }

    /* setData parses one value of the column into the data buffer */
    private void setData(String data, int preCursor) throws
        ParseException, NumberFormatException {
        // Null or blank values are skipped, leaving the array default in that row.
        if(data == null || data.trim().length() == 0) return;
        switch (type) {
        case Types.BIT:
            ((boolean[]) dataBuffer)[preCursor] = new Boolean(data).booleanValue();
            break;
        case Types.TINYINT:
            ((byte[]) dataBuffer)[preCursor] = Byte.parseByte(data);
            break;
        case Types.SMALLINT:
            ((short[]) dataBuffer)[preCursor] = (format == null) ?
                Short.parseShort(data) : ((Number) format.parseObject(data)).
                shortValue();
            break;
        case Types.INTEGER:
            ((int[]) dataBuffer)[preCursor] = (format == null) ?
                Integer.parseInt(data) : ((Number) format.parseObject(data)).
                intValue();
            break;
        case Types.BIGINT:
            ((long[]) dataBuffer)[preCursor] = (format == null) ?
                Long.parseLong(data) : ((Number) format.parseObject(data)).
                longValue();
            break;
        case Types.FLOAT:
        case Types.REAL:
            Number temp = (format == null) ? Float.valueOf(data) :
                (Number) format.parseObject(data);
            ((float[]) dataBuffer)[preCursor] = temp.floatValue();
            break;
        case Types.DOUBLE:
            Number temp1 = (format == null) ? Double.valueOf(data) :
                (Number) format.parseObject(data);
            ((double[]) dataBuffer)[preCursor] = temp1.doubleValue();
            break;
        case Types.NUMERIC:
        case Types.DECIMAL:
            ((BigDecimal[]) dataBuffer)[preCursor] = (format == null) ?
                new BigDecimal(data) : new BigDecimal(((Number) format.parseObject(data)).toString());
            break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            ((String[]) dataBuffer)[preCursor] = data;
            break;
        case Types.TIMESTAMP:
            // Without a pattern, a default SimpleDateFormat is used, so the text must match the
            // locale's default pattern. mDate is declared here and reused by the TIME and DATE
            // cases, which share the switch block's scope.
            java.util.Date mDate = (format == null) ?
                new SimpleDateFormat().parse(data) :
                ( (SimpleDateFormat) format).parse(data);
            ( (Timestamp[]) dataBuffer)[preCursor] = new Timestamp(mDate.
                getTime());
            break;
        case Types.TIME:
            mDate = (format == null) ? new SimpleDateFormat().parse(data) :
                ( (SimpleDateFormat) format).parse(data);
            ( (Time[]) dataBuffer)[preCursor] = new Time(mDate.getTime());
            break;
        case Types.DATE:
            mDate = (format == null) ? new SimpleDateFormat().parse(data) :
                ( (SimpleDateFormat) format).parse(data);
            ( (Date[]) dataBuffer)[preCursor] = new Date(mDate.getTime());
            break;
        default:
            break;
        } // end switch
    }

    String getPath() {
        return path;
    }

    void setPath(String spec) {
        path = spec;
    }

    String getName() {
        return element;
    }

    /**
     * Returns null for any type not listed; setData and toString then skip those rows through
     * their default cases.
     */
    private Object createDataBuffer(int iRowSize) {
        switch (type) {
        case Types.BIT:
            return new boolean[iRowSize];
        case Types.TINYINT:
            return new byte[iRowSize];
        case Types.SMALLINT:
            return new short[iRowSize];
        case Types.INTEGER:
            return new int[iRowSize];
        case Types.BIGINT:
            return new long[iRowSize];
        case Types.FLOAT:
        case Types.REAL:
            return new float[iRowSize];
        case Types.DOUBLE:
            return new double[iRowSize];
        case Types.NUMERIC:
        case Types.DECIMAL:
            return new BigDecimal[iRowSize];
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            return new String[iRowSize];
        case Types.TIMESTAMP:
            return new Timestamp[iRowSize];
        case Types.TIME:
            return new Time[iRowSize];
        case Types.DATE:
            return new Date[iRowSize];
        default: return null;
        } // end switch
    }
}
