/*
 * Serializes component properties and database values in binary form. writePropDecl writes a type
 * short and, unless the property is ignored or holds an unmapped enumeration value, a control
 * short, a changed flag, a null flag and a payload chosen by type. writeDbValue writes a
 * null-marker byte, followed either by zero padding sized from the column or by the value encoded
 * according to its SQL type. Readers must consume exactly the same sequence of fields.
 */
package jet.ie;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.ie.io.PJFDataOutput;
import jet.util.Propertiable;

/**
 * 使用PJFDataOutput写入的工具
 */
public class WriterTool {
    private static final Component component = new Component() {
    };

    /**
     * 写入组件的一个控制属性
     * @param control Short
     * @param pro Propertiable
     * @param out DataOutput
     * @throws IOException
     */
    public static final void writePropDecl(Short control, Propertiable pro,
                                           DataOutput out) throws IOException {
        // IGNORED is written as a bare type short, with no control, flag or value.
        int type = pro.getPropType();

        if (type == Propertiable.IGNORED) {
            out.writeShort(type);
            return;
        }

        // The object is fetched once here and is used both to remap enumeration types and as the
        // value written below.
        Object obj = pro.getObject();

        // a non-null ENUMERATION value is written with the type of its object
        if (type == Propertiable.ENUMERATION && obj != null) {
            // For example, an ENUMERATION holding Integer 3 is written with type NUMBER, so the
            // switch below writes writeInt(3).
            if (obj instanceof String) {
                type = Propertiable.STRING;
            } else if (obj instanceof Integer) {
                type = Propertiable.NUMBER;
            } else if (obj instanceof Boolean) {
                type = Propertiable.BOOLEAN;
            } else if (obj instanceof Color) {
                type = Propertiable.COLOR;
            } else if (obj instanceof Image) {
                type = Propertiable.IMAGE;
            } else {
                // An ENUMERATION value of any other class also ends after the type short.
                out.writeShort(type);
                return;
            }
        }

        // From here on, the layout is type short, control short, changed boolean, null-flag
        // boolean, then the payload; control is unboxed, so it must not be null.
        out.writeShort(type);
        out.writeShort(control);

        boolean changed = pro.isChangeByOther();
        out.writeBoolean(changed);

        // When the property is changed by another, the value is written only as UTF text, so a
        // non-null object must then be a String.
        if (changed) {
            obj = pro.getObject();

            if (obj == null) {
                out.writeBoolean(true);
            } else {
                out.writeBoolean(false);
                out.writeUTF((String) obj);
            }
        } else {
            if (obj == null) {
                out.writeBoolean(true);
            } else {
                out.writeBoolean(false); //if is null

                // The payload depends on the possibly remapped type; each case casts the object or
                // the property to the class that type implies.
                switch (type) {
                    case Propertiable.STRING:
                        out.writeUTF((String) obj);

                        break;

                    case Propertiable.ENUMERATION:
                        out.writeInt(((JetEnumeration) pro).intValue());

                        break;

                    case Propertiable.BOOLEAN:
                        out.writeBoolean(((Boolean) obj).booleanValue());

                        break;

                    case Propertiable.COLOR:
                        out.writeInt(((Color) obj).getRGB());

                        break;

                    case Propertiable.UNIT:
                    case Propertiable.NUMBER:
                        out.writeInt(((Integer) obj).intValue());

                        break;

                    // A vector is written as an int count followed by each element as UTF; every
                    // element must be a String.
                    case Propertiable.VECTOR:
                        Vector v = (Vector) obj;
                        int vlen = v.size();
                        out.writeInt(vlen);

                        for (int i = 0; i < vlen; i++) {
                            out.writeUTF((String) v.elementAt(i));
                        }

                        break;

                    // Custom and image properties are written length-first; for example, a 10-byte
                    // array becomes writeInt(10) followed by those 10 bytes.
                    case Propertiable.CUSTOMER:
                        byte[] buf = ((JetCustomerProperty) pro).toByteArray();
                        out.writeInt(buf.length);
                        out.write(buf);

                        break;

                    case Propertiable.IMAGE:
                        buf = ((JetImgProperty) pro).getGifBytes();
                        out.writeInt(buf.length);
                        out.write(buf);

                        break;

                    // Types without a case write nothing after the null flag.
                    default:
                }
            }
        }
    }

    /**
     * @param value DbValue
     * @param out PJFDataOutput
     */
    public static final void writeDbValue(DbValue value, PJFDataOutput out)
                                   throws IOException {
        boolean isNull = value.isNull();
        // Every value starts with one byte: 1 for null and 0 otherwise.
        out.writeByte(isNull ? 1 : 0);

        if (isNull) {
            // A null value is followed by zero bytes in place of the value; for example, a column
            // length of 4 gives 4 zero bytes.
            int len = PJFAux.getColLength(value.getColDesc());
            out.write(new byte[len]);
        } else {
            switch (value.getSqlType()) {
                case Types.BIT:
                    out.writeBoolean(((DbBit) value).get());

                    break;

                case Types.TINYINT:
                    DbTinyInt tiny = (DbTinyInt) value;
                    out.writeByte(tiny.get());

                    break;

                case Types.SMALLINT:
                    DbSmallInt snt = (DbSmallInt) value;
                    out.writeShort(snt.get());

                    break;

                case Types.INTEGER:
                    DbInteger inte = (DbInteger) value;
                    out.writeInt(inte.get());

                    break;

                case Types.BIGINT:

                    DbBigInt big = (DbBigInt) value;
                    out.writeLong(big.get());

                    break;

                case Types.DECIMAL:
                case Types.NUMERIC:
                    DbDecimal bd = (DbDecimal) value;
                    // The value's own scale and the column's bigDecimalLength are passed on, so
                    // the output method receives both the precision details and the slot size.
                    out.writeBigDecimal(bd.get(), value.getScale(),
                                        value.getColDesc().bigDecimalLength);

                    break;

                case Types.FLOAT:
                case Types.REAL:
                    DbReal rea = (DbReal) value;
                    out.writeFloat(rea.get());

                    break;

                case Types.DOUBLE:

                    DbDouble dou = (DbDouble) value;
                    out.writeDouble(dou.get());

                    break;

                // LONGVARBINARY is written with writeVariantBinary, which is given only the bytes,
                // whereas VARBINARY uses writeFixedBinary sized by the column precision.
                case Types.LONGVARBINARY:

                    DbBinary dbBin = (DbBinary) value;
                    out.writeVariantBinary(dbBin.get());

                    break;

                case Types.VARBINARY:

                    DbBinary fixedBin2 = (DbBinary) value;
                    out.writeFixedBinary(fixedBin2.get(), value.getPrecision());

                    break;

                // Character columns are written as raw bytes, not decoded text: CHAR and VARCHAR
                // fill a precision-sized slot, and LONGVARCHAR below is written as variant binary.
                case Types.CHAR:
                case Types.VARCHAR:
                    DbChar fixedString = (DbChar) value;
                    out.writeFixedBinary(fixedString.getRaw(),
                                         value.getPrecision());

                    break;

                case Types.LONGVARCHAR: //注意:有编码解析问题:目前没有使用DbString处理

                    DbChar longString = (DbChar) value;
                    out.writeVariantBinary(longString.getRaw());

                    break;

                // DATE and TIME take one long; TIMESTAMP adds an int of nanoseconds, so it takes
                // 12 bytes after the marker.
                case Types.DATE:
                case Types.TIME:

                    DbDateTime datetime = (DbDateTime) value;
                    out.writeLong(datetime.get());

                    break;

                case Types.TIMESTAMP:

                    DbTimestamp timestamp = (DbTimestamp) value;
                    out.writeLong(timestamp.get());
                    out.writeInt(timestamp.getNanos());

                    break;

                // Any other SQL type writes only the marker byte.
                default:
            }
        }
    }


}
