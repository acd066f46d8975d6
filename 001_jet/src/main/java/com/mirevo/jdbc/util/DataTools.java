/*
 * Converts between text or jet.connect database values and Java objects for a requested class, and
 * writes Java objects into DbValue holders according to their SQL type. The two getParamValue
 * overloads check in the same order: primitive types first, then String and, for DbValue input,
 * the two date classes, then a reflective fallback. The Class objects for String and the date
 * classes are looked up once through classForName and kept in static fields.
 */
package com.mirevo.jdbc.util;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;

/**
 * A utility class for data accessing.
 */
public class DataTools implements DataType
{
    /**
     * Cached java.lang.Class of java.lang.String.
     */
    private static Class stringClass;
    /**
     * Cached java.lang.Class of java.util.Date.
     */
    private static Class utilDateClass;
    /**
     * Cached java.lang.Class of java.sql.Date.
     */
    private static Class sqlDateClass;

    /**
     * Parses value into the wrapper of a primitive target, so int.class with "42" gives Integer 42
     * and a non-numeric string throws NumberFormatException; for boolean.class only "true" in any
     * letter case gives TRUE.
     */
    public static final Object getParamValue(Class type,String value)throws InstantiationException,IllegalAccessException
    {
        Object paramValue = null;
        if (type == int.class) {
            paramValue = new Integer(value);
        } else if (type == short.class) {
            paramValue = new Short(value);
        } else if (type == float.class) {
            paramValue = new Float(value);
        } else if (type == long.class) {
            paramValue = new Long(value);
        } else if (type == byte.class) {
            paramValue = new Byte(value);
        } else if (type == boolean.class) {
            paramValue = new Boolean(value);
        } else if (type == double.class) {
            paramValue = new Double(value);
        } else if (type == (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))) {
            paramValue = value;
        } else {
            // Any other type is built through its public one-String constructor; any failure
            // there, such as a missing constructor, falls back to the no-argument constructor,
            // whose failures surface as the declared exceptions.
            try {
                Constructor cons = type.getConstructor(
                        stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
                paramValue = cons.newInstance(new String[]{value});
            } catch (Exception e) {
                paramValue = type.newInstance();
            }
        }
        return paramValue;
    }
    /**
     * Reads value through the accessor of the jet.connect subtype that matches the target, so the
     * caller must pass a DbNumber for numeric primitives, a DbBit for boolean, a DbChar for String
     * and a DbDateTime for either date class; any other subtype throws ClassCastException.
     */
    public static final Object getParamValue(Class type,DbValue value) throws InstantiationException,IllegalAccessException
    {
        Object paramValue = null;
        if (type == int.class) {
            paramValue = new Integer(((DbNumber) value).intValue());
        } else if (type == short.class) {
            paramValue = new Short(((DbNumber) value).shortValue());
        } else if (type == float.class) {
            paramValue = new Float(((DbNumber)value).floatValue());
        } else if (type == long.class) {
            paramValue = new Long(((DbNumber) value).longValue());
        } else if (type == byte.class) {
            paramValue = new Byte(((DbNumber) value).byteValue());
        } else if (type == boolean.class) {
            paramValue = new Boolean(((DbBit) value).get());
        } else if (type == double.class) {
            paramValue = new Double(((DbNumber) value).doubleValue());
        } else if (type == (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))) {
            paramValue = ((DbChar) value).get();
        } else if (type == (utilDateClass != null ? utilDateClass : (utilDateClass = classForName("java.util.Date")))) {
            paramValue = ((DbDateTime) value).toUtilDate();
        } else if (type == (sqlDateClass != null ? sqlDateClass : (sqlDateClass = classForName("java.sql.Date")))) {
            paramValue = ((DbDateTime) value).toSqlDate();
        } else {
            try {
                Constructor cons = type.getConstructor(
                        stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
                // The fallback hands the value's toString text to the String constructor.
                paramValue = cons.newInstance(new String[]{value.toString()});
            } catch (Exception e) {
                paramValue = type.newInstance();
            }
        }
        return paramValue;
    }
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy class
     * lookups inside conditions need no try block.
     */
    private static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    public static final Object convertToObject(DbValue dbvalue)
    {
        throw new RuntimeException("Not Support!");
    }
    public static final Object convertToObject(DbValue dbvalue,int sqlType)
    {
        throw new RuntimeException("Not Support!");
    }
    /**
     * Stores x into val; a null x always becomes setNull, whatever the SQL type.
     */
    public static final void setObject (DbValue val, Object x)
    {
        if (x == null) {
            val.setNull ();
        } else {
            // The branch is chosen by val's own SQL type, and x must be the matching wrapper: an
            // INTEGER holder needs an Integer, so passing a Long throws ClassCastException.
            switch (val.getSqlType ()) {
                case Types.BIGINT:
                    ((DbBigInt)val).set (((Long)x).longValue ());
                    break;
                case Types.INTEGER:
                    ((DbInteger)val).set (((Integer)x).intValue ());
                    break;
                case Types.SMALLINT:
                    ((DbSmallInt)val).set (((Short)x).shortValue ());
                    break;
                case Types.TINYINT:
                    ((DbTinyInt)val).set (((Byte)x).byteValue ());
                    break;
                // NUMERIC and DECIMAL both take a BigDecimal, and below them REAL and FLOAT both
                // take a Float.
                case Types.NUMERIC:
                case Types.DECIMAL:
                    ((DbDecimal)val).set ((BigDecimal)x);
                    break;
                case Types.BIT:
                    ((DbBit)val).set (((Boolean)x).booleanValue ());
                    break;
                case Types.REAL:
                case Types.FLOAT:
                    ((DbReal)val).set (((Float)x).floatValue ());
                    break;
                case Types.DOUBLE:
                    ((DbDouble)val).set (((Double)x).doubleValue ());
                    break;
            	// The three character types accept any object, since its toString text is stored.
            	case Types.LONGVARCHAR:
                case Types.CHAR:
                case Types.VARCHAR:
                    ((DbChar)val).set (x.toString ());
                    break;
        
                case Types.LONGVARBINARY:
                    ((DbBinary)val).set ((byte[])x);
                    break;
        
                case Types.DATE:
                    ((DbDate)val).setDate ((java.sql.Date)x);
                    break;
        
                case Types.TIME:
                    ((DbTime)val).setTime ((java.sql.Time)x);
                    break;
        
                case Types.TIMESTAMP:
                    ((DbTimestamp)val).set ((java.sql.Timestamp)x);
                    break;
        
                default:
                    // Unexpected outcome: no matching Sql type
            }
        }
    }
}
