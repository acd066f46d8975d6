/*
 * Describes one column: its name, SQL type code, precision, scale, nullability and index, plus a
 * bit set of boolean properties in flag. Each power-of-two constant names one bit. Each
 * setX(boolean) sets or clears only its own bit and the matching isX tests it, so properties
 * combine freely; for example, CURRENCY and IGNORECASE together give flag 65. DbChar reads
 * precision, sqlType, the encoding name and the IGNORECASE, NOTAUTOENCODE and ENCODE bits. clone
 * returns a new descriptor built by the copy constructor.
 */
package jet.connect;

import jet.util.ColumnIndexable;

public class DbColDesc implements ColumnIndexable {
    /**
     * Each constant is a distinct power of two, so the bits can be OR-ed into flag without
     * overlapping.
     */
    public static final int CURRENCY = 1;
    public static final int CONSTANT = 2;
    public static final int GROUPABLE = 4;
    public static final int USER_DEFINED = 8;
    public static final int PARAMETER = 16;
    public static final int GLOBAL = 32;
    public static final int IGNORECASE = 64;
    public static final int NOTAUTOENCODE = 128;
    public static final int ENCODE = 256;

    public String colName;
    public int sqlType;
    public int precision;
    public int scale;
    public int nullable;

    /**
     * Stays -1 until setColIndex assigns a position.
     */
    int colIndex = -1;
    private int flag = 0;

    /**
     * Charset name used by DbChar.getRaw and setRaw.
     */
    private String encName = "8859_1";

    /**
     * Left at 0 by every constructor, including the copy constructor.
     */
    public int bigDecimalLength = 0;

    /**
     * Stays null until setRealColName is called.
     */
    private String realColName = null;

    public void setColName(String colName) {
        this.colName = colName;
    }

    public boolean isParameter() {
        if ((flag & PARAMETER) == 0)
            return false;
        else
            return true;
    }

    public void setCurrency(boolean currency) {
        if (currency)
            flag |= CURRENCY;
        else
            flag &= ~CURRENCY;
    }

    public int getSqlType() {
        return sqlType;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        if (ignoreCase)
            flag |= IGNORECASE;
        else
            flag &= ~IGNORECASE;
    }

    public int getPrecision() {
        return precision;
    }

    public boolean isConstant() {
        if ((flag & CONSTANT) == 0)
            return false;
        else
            return true;
    }

    public void setRealColName(String realColName) {
        this.realColName = realColName;
    }

    public String getRealColName() {
        return realColName;
    }

    public boolean isIgnoreCase() {
        if ((flag & IGNORECASE) == 0)
            return false;
        else
            return true;
    }

    public boolean isUserDef() {
        if ((flag & USER_DEFINED) == 0)
            return false;
        else
            return true;
    }

    /**
     * Ignores the name, index, flags and encoding, so two differently named columns match if they
     * have the same type code, precision, scale and nullability.
     */
    public boolean typeEquals(DbColDesc colDesc) {
        if (sqlType == colDesc.sqlType
                && precision == colDesc.precision
                && scale == colDesc.scale
                && nullable == colDesc.nullable)
            return true;
        else
            return false;
    }

    final public void setGroupable(boolean groupable) {
        if (groupable)
            flag |= GROUPABLE;
        else
            flag &= ~GROUPABLE;
    }

    public int getNullable() {
        return nullable;
    }

    public void setEncodingName(String name) {
        this.encName = name;
    }

    public String getEncodingName() {
        return encName;
    }

    public void setParameter(boolean parameter) {
        if (parameter)
            flag |= PARAMETER;
        else
            flag &= ~PARAMETER;
    }

    public Object clone() {
        return new DbColDesc(this);
    }

    public void setGlobal(boolean global) {
        if (global)
            flag |= GLOBAL;
        else
            flag &= ~GLOBAL;
    }

    public void setUserDef(boolean userDef) {
        if (userDef)
            flag |= USER_DEFINED;
        else
            flag &= ~USER_DEFINED;
    }

    public boolean isGlobal() {
        if ((flag & GLOBAL) == 0)
            return false;
        else
            return true;
    }

    /**
     * Type SQL_NULL and nullability SQL_NULLABLE_UNKNOWN mark a descriptor not yet filled in. flag
     * stays 0 and encName stays 8859_1 from the field initializers.
     */
    public DbColDesc() {
        colName = null;
        sqlType = Db.SQL_NULL;
        precision = 0;
        scale = 0;
        nullable = Db.SQL_NULLABLE_UNKNOWN;
    }

    public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable, boolean currency) {
        // Because flag starts at 0, a false currency needs no clearing.
        if (currency)
            flag |= CURRENCY;
        this.colName = colName;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    /**
     * flag stays 0 here, so every property starts false.
     */
    public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
        this.colName = colName;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    /**
     * Copies the column index, all flags and encName, but realColName and bigDecimalLength take
     * their defaults.
     */
    public DbColDesc(DbColDesc colDesc) {
        colName = colDesc.colName;
        sqlType = colDesc.sqlType;
        precision = colDesc.precision;
        scale = colDesc.scale;
        nullable = colDesc.nullable;
        colIndex = colDesc.colIndex;

        flag = colDesc.flag;
        encName = colDesc.encName;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Replaces all bits at once, so setFlag(GROUPABLE) also clears any CURRENCY or IGNORECASE bit
     * set earlier.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isCurrency() {
        if ((flag & CURRENCY) == 0)
            return false;
        else
            return true;
    }

    public void setNotAutoEncode(boolean aValue) {
        if (aValue)
            flag |= NOTAUTOENCODE;
        else
            flag &= ~NOTAUTOENCODE;
    }

    public void setEncode(boolean aValue) {
        if (aValue)
            flag |= ENCODE;
        else
            flag &= ~ENCODE;
    }

    public int getScale() {
        return scale;
    }

    /**
     * Shows the type by name through Db.toTypeString but nullable as its raw number. Flags and
     * encoding are left out, and the text ends with a newline.
     */
    public String toString() {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append("DbColDesc[");
        strBuf.append("colName");
        strBuf.append(": ");
        strBuf.append(colName);
        strBuf.append("/");
        strBuf.append("sqlType");
        strBuf.append(": ");
        strBuf.append(Db.toTypeString(sqlType));
        strBuf.append("/");
        strBuf.append("precision");
        strBuf.append(": ");
        strBuf.append(precision);
        strBuf.append("/");
        strBuf.append("scale");
        strBuf.append(": ");
        strBuf.append(scale);
        strBuf.append("/");
        strBuf.append("nullable");
        strBuf.append(": ");
        strBuf.append(nullable);
        strBuf.append("/");
        strBuf.append("colIndex");
        strBuf.append(": ");
        strBuf.append(colIndex);
        strBuf.append("]\n");

        return strBuf.toString();
    }

    public boolean isNotAutoEncode() {
        if ((flag & NOTAUTOENCODE) == 0)
            return false;
        else
            return true;
    }

    public boolean isEncode() {
        if ((flag & ENCODE) == 0)
            return false;
        else
            return true;
    }

    public int getColIndex() {
        return colIndex;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public void setConstant(boolean constant) {
        if (constant)
            flag |= CONSTANT;
        else
            flag &= ~CONSTANT;
    }

    final public boolean isGroupable() {
        if ((flag & GROUPABLE) == 0)
            return false;
        else
            return true;
    }

    public String getColName() {
        return colName;
    }
}
