/*
 * Translates between java.sql.Types codes, short type names and Java classes. mapTypeToInt and
 * mapTypeToString convert between names such as "Integer" and type codes. mapTypeToClass and
 * mapClassToSQLType convert between codes and classes. getClass and getParamType turn source-style
 * names like "int[][]" into classes and back, and defaultPrecision and defaultScale supply column
 * sizes per code. The only state is a set of static Class fields that mapTypeToClass fills on
 * first use and then reuses.
 */
package com.mirevo.jdbc.util;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.sql.Types;

public class TypeTools {
    
    /**
     * Precision that defaultPrecision returns for CHAR and VARCHAR; LEN_NUMERIC is the one it
     * returns for DECIMAL and NUMERIC.
     */
    private static final int LEN_VARCHAR = 255;
    private static final int LEN_NUMERIC = 10;
    
    /**
     * Loaded lazily by mapTypeToClass; each stays null until the first lookup of a code that needs
     * that class.
     */
    private static Class objectClass;
    private static Class bigDecimalClass;
    private static Class stringClass;
    private static Class sqlDateClass;
    private static Class sqlTimeClass;
    private static Class sqlTimestampClass;
    
    /**
     * Returns 5 for NUMERIC and DECIMAL and 0 for every other code, including the integer and
     * floating types.
     */
    public static final int defaultScale(final int sqlType) {
        int scale = 0;

        switch (sqlType) {
            case Types.NUMERIC:
            case Types.DECIMAL:
                scale = 5;
                break;
        }
        
        return scale;
    }

    /**
     * Resolves a type name to a class, where for an array name only the count of '[' characters
     * matters. Example: "int[][]" gives name "int" and arrayStr "][]", and the loop finds one more
     * '[' so n is 2. Array.newInstance(int, {0,0}) then builds an int[][] whose class is returned.
     * Names without brackets go straight to getPrimType, so lookup failures surface as
     * ClassNotFoundException.
     */
    public static final Class getClass(final String type)
                    throws ClassNotFoundException {
        Class cl = null;
        
        int i = type.indexOf("[");

        if (i != -1) {
            String name = type.substring(0, i);
            String arrayStr = type.substring(i + 1);
            int n = 1;
            while ((i = arrayStr.indexOf("[")) != -1) {
                n++;
                arrayStr = arrayStr.substring(i + 1);
            }
            // The instance is created only to obtain the array class; every dimension has length
            // zero.
            Object o = Array.newInstance(getPrimType(name), new int[n]);
            cl = o.getClass();
        } else {
            cl = getPrimType(type);
        }

        return cl;
    }

    /**
     * Lookup ignores case, and any name not matched below yields VARCHAR, the initial value.
     */
    public static final int mapTypeToInt(final String typeStr) {
        int sqlType = Types.VARCHAR;
        
        if (typeStr.equalsIgnoreCase("String")) {
            sqlType = Types.VARCHAR;
        } else if (typeStr.equalsIgnoreCase("Decimal")) {
            sqlType = Types.DECIMAL;
        } else if (typeStr.equalsIgnoreCase("Boolean")) {
            sqlType = Types.BIT;
        } else if (typeStr.equalsIgnoreCase("Byte")) {
            sqlType = Types.TINYINT;
        } else if (typeStr.equalsIgnoreCase("Short")) {
            sqlType = Types.SMALLINT;
        } else if (typeStr.equalsIgnoreCase("Integer")) {
            sqlType = Types.INTEGER;
        } else if (typeStr.equalsIgnoreCase("Long")) {
            sqlType = Types.BIGINT;
        } else if (typeStr.equalsIgnoreCase("Float")) {
            sqlType = Types.FLOAT;
        } else if (typeStr.equalsIgnoreCase("Double")) {
            sqlType = Types.DOUBLE;
        }  else if (typeStr.equalsIgnoreCase("LongVarChar")) {
            sqlType = Types.LONGVARBINARY;
        } else if (typeStr.equalsIgnoreCase("Date")) {
            sqlType = Types.DATE;
        } else if (typeStr.equalsIgnoreCase("Time")) {
            sqlType = Types.TIME;
        } else if (typeStr.equalsIgnoreCase("Timestamp")) {
            sqlType = Types.TIMESTAMP;
        }

        return sqlType;
    }
    
    /**
     * Reverse of mapTypeToInt, returning "Unknow" for codes it does not list. Several codes share
     * a name, so round trips can change the code: CHAR gives "String", which maps back to VARCHAR,
     * and REAL gives "Float", which maps back to FLOAT.
     */
    public static final String mapTypeToString(final int sqlType) {
        String typeStr = "Unknow";
        
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
                typeStr = "String";
                break;
            case Types.NUMERIC:
                typeStr = "Decimal";
                break;
            case Types.DECIMAL:
                typeStr = "Decimal";
                break;
            case Types.BIT:
                typeStr = "Boolean";
                break;
            case Types.TINYINT:
                typeStr = "Byte";
                break;
            case Types.SMALLINT:
                typeStr = "Short";
                break;
            case Types.INTEGER:
                typeStr = "Integer";
                break;
            case Types.BIGINT:
                typeStr = "Long";
                break;
             case Types.FLOAT:
             case Types.REAL:
                typeStr = "Float";
                break;
             case Types.DOUBLE:
                typeStr = "Double";
                break;
             case Types.LONGVARBINARY:
                typeStr = "LongVarChar";
                break;
            case Types.DATE:
                typeStr = "Date";
                break;
            case Types.TIME:
                typeStr = "Time";
                break;
            case Types.TIMESTAMP:
                typeStr = "Timestamp";
                break;
        }
        return typeStr;
    }
    
    /**
     * Maps the seven listed lowercase primitive names to their TYPE classes. Matching is
     * case-sensitive, and anything else, including "char", goes to Class.forName and so must be a
     * fully qualified class name.
     */
    private static final Class getPrimType(final String type)
                               throws ClassNotFoundException {
        Class cl = null;
        
        if (type.equals("int")) {
            cl = Integer.TYPE;
        } else if (type.equals("short")) {
            cl = Short.TYPE;
        } else if (type.equals("float")) {
            cl = Float.TYPE;
        } else if (type.equals("long")) {
            cl = Long.TYPE;
        } else if (type.equals("byte")) {
            cl = Byte.TYPE;
        } else if (type.equals("boolean")) {
            cl = Boolean.TYPE;
        } else if (type.equals("double")) {
            cl = Double.TYPE;
        } else {
            cl = Class.forName(type);
        }

        return cl;
    }
    
    /**
     * Works from the getParamType string, so arrays are matched by names like "byte[]". Boxed
     * types such as java.lang.Integer are not listed and fall through to OTHER, as does any array
     * other than byte[]. float maps to REAL here, while mapTypeToClass sends both FLOAT and REAL
     * to float.
     */
    public static final int mapClassToSQLType(final Class cl) {
        String parT = getParamType(cl);
        int columnType = 0;

        if (parT.equals("java.lang.String")) {
            columnType = Types.VARCHAR;
        } else if (parT.equals("java.math.BigDecimal")) {
            columnType = Types.NUMERIC;
        } else if (parT.equals("java.lang.String")) {
            columnType = Types.VARCHAR;
        } else if (parT.equals("boolean")) {
            columnType = Types.BIT;
        } else if (parT.equals("byte")) {
            columnType = Types.TINYINT;
        } else if (parT.equals("short")) {
            columnType = Types.SMALLINT;
        } else if (parT.equals("int")) {
            columnType = Types.INTEGER;
        } else if (parT.equals("long")) {
            columnType = Types.BIGINT;
        } else if (parT.equals("float")) {
            columnType = Types.REAL;
        } else if (parT.equals("double")) {
            columnType = Types.DOUBLE;
        } else if (parT.equals("byte[]")) {
            columnType = Types.LONGVARBINARY;
        } else if (parT.equals("java.sql.Date")) {
            columnType = Types.DATE;
        } else if (parT.equals("java.sql.Time")) {
            columnType = Types.TIME;
        } else if (parT.equals("java.sql.Timestamp")) {
            columnType = Types.TIMESTAMP;
        } else {
            columnType = Types.OTHER;
        }

        return columnType;
    }
    
    /**
     * Turns a missing class into a NoClassDefFoundError, so mapTypeToClass need not handle
     * ClassNotFoundException.
     */
    private static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns 255 for CHAR and VARCHAR, 10 for DECIMAL and NUMERIC, and 0 for all other codes.
     */
    public static final int defaultPrecision(final int sqlType) {
        int precision = 0;

        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
                precision = LEN_VARCHAR;
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                precision = LEN_NUMERIC;
                break;
        }
        
        return precision;
    }

    /**
     * Starts from Object, so codes not listed in the switch, such as OTHER, map to Object.
     * Reference classes are loaded once into the static fields and reused. Primitive codes return
     * TYPE classes, so BIT gives boolean, not Boolean.
     */
    public static final Class mapTypeToClass(final int sqlType)
                              throws SQLException {
        Class cl = (objectClass != null) ? objectClass : (objectClass = loadClass("java.lang.Object"));

        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            // LONGVARBINARY values are represented as String here, while mapClassToSQLType maps
            // String to VARCHAR.
            case Types.LONGVARBINARY:
                cl = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                cl = (bigDecimalClass != null) ? bigDecimalClass : (bigDecimalClass = loadClass("java.math.BigDecimal"));
                break;
            case Types.BIT:
                cl = Boolean.TYPE;
                break;
            case Types.TINYINT:
                cl = Byte.TYPE;
                break;
            case Types.SMALLINT:
                cl = Short.TYPE;
                break;
            case Types.INTEGER:
                cl = Integer.TYPE;
                break;
            case Types.BIGINT:
                cl = Long.TYPE;
                break;
            case Types.REAL:
            case Types.FLOAT:
                cl = Float.TYPE;
                break;
            case Types.DOUBLE:
                cl = Double.TYPE;
                break;
            case Types.DATE:
                cl = (sqlDateClass != null) ? sqlDateClass : (sqlDateClass = loadClass("java.sql.Date"));
                break;
            case Types.TIME:
                cl = (sqlTimeClass != null) ? sqlTimeClass : (sqlTimeClass = loadClass("java.sql.Time"));
                break;
            case Types.TIMESTAMP:
                cl = (sqlTimestampClass != null) ? sqlTimestampClass : (sqlTimestampClass = loadClass("java.sql.Timestamp"));
                break;
        }

        return cl;
    }

    /**
     * Builds a source-style name: for an array it strips one component level per loop pass, then
     * appends one "[]" per level. Example: int[][].class is named "[[I", and two passes reach int,
     * so the result is "int[][]". Non-array classes return getName unchanged, e.g.
     * "java.lang.String".
     */
    public static final String getParamType(final Class c) {
        String name = c.getName();
        Class cl = c;

        int n = 0;
        while ((cl != null) && cl.isArray()) {
            cl = cl.getComponentType();
            name = cl.getName();
            n++;
        } // while
        
        if (n != 0) {
            
            for (int i = 0; i < n; i++) {
                name += "[]";
            } // for
            
            return name;
        }
        
        return name;
    }

}
