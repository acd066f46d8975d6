/*
 * Base of the nullable database value types: each holds its column descriptor and a null flag, and
 * subclasses supply reading from a ResultSet, copying, parsing text, ordering and equality.
 * makeDbValue picks the subclass from a descriptor's JDBC type code. The QuickSortableNode and
 * DbValueable compareTo overloads route to the typed compareTo so values of one column can be
 * sorted. The shown subclasses cast the argument of their typed set, compareTo and equals to their
 * own class, so both sides must share a type.
 */
package jet.connect;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.util.DbValueable;
import jet.util.QuickSortableNode;

/** Base class for all database-specific data types (DbValue hierarchy). */
public abstract class DbValue implements QuickSortableNode, DbValueable {
    /**
     * The shown subclasses pass this reference on in clone rather than copying it. The accessors
     * below read it without a null check, so they need a descriptor to be set.
     */
    public DbColDesc desc = null;
    /**
     * Starts true, so a new value is NULL until a set call clears it.
     */
    public boolean bNull = true;

    /**
     * Ready-made unnamed descriptors with fixed precision and scale for common types; only
     * CURRENCY_DESC passes the extra true flag.
     */
    public static DbColDesc
            DOUBLE_DESC = new DbColDesc("", Types.DOUBLE, 15, 2, DatabaseMetaData.columnNullableUnknown),
            CURRENCY_DESC = new DbColDesc("", Types.DECIMAL, 19, 2, DatabaseMetaData.columnNullableUnknown, true),
            DATE_DESC = new DbColDesc("", Types.DATE, 15, 0, DatabaseMetaData.columnNullableUnknown),
            TIME_DESC = new DbColDesc("", Types.TIME, 15, 0, DatabaseMetaData.columnNullableUnknown),
            CHAR_DESC = new DbColDesc("", Types.CHAR, 30, 0, DatabaseMetaData.columnNullableUnknown),
            INTEGER_DESC = new DbColDesc("", Types.INTEGER, 15, 0, DatabaseMetaData.columnNullableUnknown);

    public int getPrecision() {
        return desc.precision;
    }

    /**
     * Takes the other value's descriptor only when it has one, then copies its value and null flag
     * through the typed set.
     */
    public void setfoo(DbValue v)
    {
        if ( v.desc != null )
            desc = v.desc;
        set(v);
    }

    public abstract void set(ResultSet rs, int col) throws SQLException;

    public abstract void set(DbValue v);

    /**
     * By default this is a plain typed set; DbTimestamp overrides it to also accept other types.
     */
    public void setValue(DbValue v) {

        set(v);
    }

    public abstract void setValue(String v);

    public abstract String toString();

    public DbValue() {
    }

    public DbValue(DbColDesc cd) {
        desc = cd;
    }

    public int getScale() {
        return desc.scale;
    }

    public boolean isCurrency() {
        return desc.isCurrency();
    }

    public void setNull() {
        bNull = true;
    }

    public int compareTo(QuickSortableNode node) {
        return compareTo((DbValue) node);
    }

    public int compareTo(DbValueable dbv) {
        return compareTo((DbValue) dbv);
    }

    public abstract int compareTo(DbValue v);

    public final static DbValue makeDbValue(DbColDesc cd) {
        DbValue v = null;

        // Type codes not listed, such as Types.BLOB or Types.VARBINARY, leave v null, and null is
        // returned.
        switch (cd.sqlType) {
            case Types.TINYINT:
                v = new DbTinyInt(cd);
                break;
            case Types.SMALLINT:
                v = new DbSmallInt(cd);
                break;
            case Types.INTEGER:
                v = new DbInteger(cd);
                break;
            case Types.BIGINT:
                v = new DbBigInt(cd);
                break;
            case Types.REAL:
            case Types.FLOAT:
                v = new DbReal(cd);
                break;
            case Types.DOUBLE:
                v = new DbDouble(cd);
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                v = new DbDecimal(cd);
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                v = new DbChar(cd);
                break;
            case Types.DATE:
                v = new DbDate(cd);
                break;
            case Types.TIME:
                v = new DbTime(cd);
                break;
            case Types.TIMESTAMP:
                v = new DbTimestamp(cd);
                break;
            case Types.BIT:
                v = new DbBit(cd);
                break;
            case Types.LONGVARBINARY:
            case Types.BINARY:
                v = new DbBinary(cd);
                break;
        }
        return v;
    }

    public abstract boolean equals(DbValue v);

    public boolean equals(Object o) {

        // Objects that are not DbValue, null included, are never equal.
        if (o instanceof DbValue)
            return equals((DbValue) o);
        else
            return false;
    }

    public boolean isNull() {
        return bNull;
    }

    public DbColDesc getColDesc() {
        return desc;
    }

    public void setColDesc(DbColDesc d) {
        desc = d;
    }

    public abstract Object clone();

    public int getSqlType() {
        return desc.sqlType;
    }
}
