/*
 * Reads one stored column value from a PJF input into a DbValue, choosing the read by the value's
 * SQL type, so the caller must pass a value whose type matches what was written. From version 6
 * on, a flag byte comes first, and flagged values only consume their stored bytes.
 */
package jet.ie;

import java.io.IOException;
import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.ie.io.PJFDataInput;

public class ReaderTools {
	public final static void readDbValue(DbValue dbValue, PJFDataInput dis) throws IOException {

		// from version 6 on, a leading flag byte 1 marks a value whose stored bytes are skipped
		if (dis.getVersion() >= 6) {
			boolean nullValue = dis.readByte() == 1;
			if (nullValue) {
				// A flagged value skips exactly PJFAux.getColLength bytes for its column and
				// leaves dbValue unchanged.
				byte d[] = new byte[PJFAux.getColLength(dbValue.getColDesc())];
				dis.readFully(d);
				return;
			}
		}
		
		switch (dbValue.getSqlType()) {
			case Types.BIGINT:
				((DbBigInt) dbValue).set(dis.readLong());
				break;

			case Types.TINYINT:
				((DbTinyInt) dbValue).set(dis.readByte());
				break;

			case Types.SMALLINT:
				((DbSmallInt) dbValue).set(dis.readShort());
				break;

			case Types.INTEGER:
				((DbInteger) dbValue).set(dis.readInt());
				break;

			case Types.DECIMAL:
			case Types.NUMERIC:
				((DbDecimal) dbValue).set(dis.readBigDecimal(dbValue.getScale()));
				break;

			// FLOAT and REAL are both read as a 4-byte float.
			case Types.FLOAT:
			case Types.REAL:
				((DbReal) dbValue).set(dis.readFloat());
				break;

			case Types.DOUBLE:
				double a = dis.readDouble();
				((DbDouble) dbValue).set(a);
				break;

			case Types.BIT:
				((DbBit) dbValue).set(dis.readBoolean());
				break;

			case Types.DATE:
			case Types.TIME:
				((DbDateTime) dbValue).set(dis.readLong());
				break;

			// A timestamp is stored as a long followed by an int of nanoseconds.
			case Types.TIMESTAMP:
				((DbTimestamp) dbValue).set(dis.readLong());
				((DbTimestamp) dbValue).setNanos(dis.readInt());
				break;

			// LONGVARBINARY and LONGVARCHAR use a variable-length read; LONGVARCHAR keeps the raw
			// bytes.
			case Types.LONGVARBINARY:
				((DbBinary) dbValue).set(dis.readVariantBinary());
				break;

			case Types.LONGVARCHAR:
				((DbChar) dbValue).setRaw(dis.readVariantBinary());
				break;

			// fixed-length strings, stored with the column precision
		case Types.CHAR:
		case Types.VARCHAR:
			DbColDesc cd = dbValue.getColDesc();
			((jet.connect.DbChar) dbValue).set(dis.readFixedString(cd.getPrecision(), cd.getEncodingName()));
			break;
			
			case Types.VARBINARY:
			// VARBINARY reads exactly the column precision in bytes.
			byte[] arraydata= new byte[dbValue.getPrecision()];
			dis.readFully(arraydata);
			((DbBinary) dbValue).set(arraydata);
			break;

			// Other SQL types read no bytes.
			default:
		}

	}
}
