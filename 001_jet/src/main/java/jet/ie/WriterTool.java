package jet.ie;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.io.DataOutput;
import java.io.IOException;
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
        // Type 0 is written as a bare type short, with no control, flag or value.
        int type = pro.getPropType();

        if (type == 0) {
            out.writeShort(type);
            return;
        }

        Object obj = pro.getObject();

        // a non-null value of type 3 is written with the type of its object
        if (type == 3 && obj != null) {
            if (obj instanceof String) {
                type = 6;
            } else if (obj instanceof Integer) {
                type = 5;
            } else if (obj instanceof Boolean) {
                type = 1;
            } else if (obj instanceof Color) {
                type = 2;
            } else if (obj instanceof Image) {
                type = 7;
            } else {
                // A type-3 value of any other class also ends after the type short.
                out.writeShort(type);
                return;
            }
        }

        // Full layout: type, control and changed flag, then a null marker and the value.
        out.writeShort(type);
        out.writeShort(control);

        boolean changed = pro.isChangeByOther();
        out.writeBoolean(changed);

        // When the property was changed by another, the value is always written as UTF whatever
        // its type, so it must be a String.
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

                // Each case casts to the class its type implies, so a mismatch throws
                // ClassCastException after the header is already out. Types without a case write
                // nothing after the null marker.
                switch (type) {
                    case 6:
                        out.writeUTF((String) obj);

                        break;

                    case 3:
                        out.writeInt(((JetEnumeration) pro).intValue());

                        break;

                    case 1:
                        out.writeBoolean(((Boolean) obj).booleanValue());

                        break;

                    case 2:
                        // getRGB packs alpha and RGB into one int.
                        out.writeInt(((Color) obj).getRGB());

                        break;

                    case 4:
                    case 5:
                        out.writeInt(((Integer) obj).intValue());

                        break;

                    case 9:
                        // The count comes first, then each element as UTF, so the elements must be
                        // Strings.
                        Vector v = (Vector) obj;
                        int vlen = v.size();
                        out.writeInt(vlen);

                        for (int i = 0; i < vlen; i++) {
                            out.writeUTF((String) v.elementAt(i));
                        }

                        break;

                    case 8:
                        // Byte payloads are length-prefixed so a reader knows how many bytes to
                        // take.
                        byte[] buf = ((JetCustomerProperty) pro).toByteArray();
                        out.writeInt(buf.length);
                        out.write(buf);

                        break;

                    case 7:
                        buf = ((JetImgProperty) pro).getGifBytes();
                        out.writeInt(buf.length);
                        out.write(buf);

                        break;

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
        // One flag byte precedes every value: 1 for null, 0 otherwise.
        out.writeByte(isNull ? 1 : 0);

        if (isNull) {
            // A null value still fills its slot with zero bytes of the column's length, so the
            // next value starts where it otherwise would.
            int len = PJFAux.getColLength(value.getColDesc());
            out.write(new byte[len]);
        } else {
            // The cases are java.sql.Types codes, and the value must be the matching Db class or
            // the cast fails. Unlisted types write only the flag byte.
            switch (value.getSqlType()) {
                case -7:
                    out.writeBoolean(((DbBit) value).get());

                    break;

                case -6:
                    DbTinyInt tiny = (DbTinyInt) value;
                    out.writeByte(tiny.get());

                    break;

                case 5:
                    DbSmallInt snt = (DbSmallInt) value;
                    out.writeShort(snt.get());

                    break;

                case 4:
                    DbInteger inte = (DbInteger) value;
                    out.writeInt(inte.get());

                    break;

                case -5:

                    DbBigInt big = (DbBigInt) value;
                    out.writeLong(big.get());

                    break;

                case 3:
                case 2:
                    DbDecimal bd = (DbDecimal) value;
                    // Uses the value's scale and the column's bigDecimalLength as the stored
                    // width.
                    out.writeBigDecimal(bd.get(), value.getScale(),
                                        value.getColDesc().bigDecimalLength);

                    break;

                case 6:
                case 7:
                    DbReal rea = (DbReal) value;
                    out.writeFloat(rea.get());

                    break;

                case 8:

                    DbDouble dou = (DbDouble) value;
                    out.writeDouble(dou.get());

                    break;

                case -4:

                    DbBinary dbBin = (DbBinary) value;
                    // Long binary is variable-length, while VARBINARY, CHAR and VARCHAR are
                    // written with the column precision as a fixed width.
                    out.writeVariantBinary(dbBin.get());

                    break;

                case -3:

                    DbBinary fixedBin2 = (DbBinary) value;
                    out.writeFixedBinary(fixedBin2.get(), value.getPrecision());

                    break;

                case 1:
                case 12:
                    DbChar fixedString = (DbChar) value;
                    out.writeFixedBinary(fixedString.getRaw(),
                                         value.getPrecision());

                    break;

                case -1: //注意:有编码解析问题:目前没有使用DbString处理

                    DbChar longString = (DbChar) value;
                    out.writeVariantBinary(longString.getRaw());

                    break;

                case 91:
                case 92:

                    DbDateTime datetime = (DbDateTime) value;
                    out.writeLong(datetime.get());

                    break;

                case 93:

                    DbTimestamp timestamp = (DbTimestamp) value;
                    // A timestamp takes a long plus an int of nanoseconds, twelve bytes in all.
                    out.writeLong(timestamp.get());
                    out.writeInt(timestamp.getNanos());

                    break;

                default:
            }
        }
    }


}
