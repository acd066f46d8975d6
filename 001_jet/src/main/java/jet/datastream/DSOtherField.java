package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.VersionControlable;

/**
 * This class represents other field extend from DSDBField in the JReport.
 * @see jet.datastream.DSDBField
 */
public class DSOtherField extends DSDBField {
	DbValue value;
	// sql type marker written in place of a CHAR type whose value is UTF8 encoded
	static int utf8C = -239876;
	protected void readProperties( DataInput in,
								   DSDataStreamable dataStream)
		throws IOException {
		super.readProperties( in, dataStream);
		value = readDbValue( in);
	}

	protected void writeProperties( DataOutput out) throws IOException {
		super.writeProperties( out);
		writeDbValue( out, value);
	}

	/**
	 * Gets the value of the field.
	 * @return the value of this field.
	 * @see jet.connect.DbValue
	 */
	public DbValue getValue() {
		return value;
	}

	/**
	 * Sets the value of the field.
	 * @param value a DbValue object represented the value put in the JReport.
	 * @see jet.connect.DbValue
	 */
	public void setValue( DbValue value) {
		this.value = value == null ? value : (DbValue)value.clone();
	}

	/**
	 * Gets the bytes length of the JMFRecord.
	 * @return the bytes lengths of the property of this object write to the JMF.
	 */
	protected int propLength() {
		return super.propLength() + valueLength( value);
	}

	/**
	 * Constructs an DSOtherField object.
	 */
	public DSOtherField() {
		super();
	}

	/**
	 * Constructs an DSOtherField object with the value of the the field.
	 * @param value a DbValue which include the value of the filed in the JReport.
	 * @see jet.connect.DbValue
	 */
	public DSOtherField( DbValue value) {
		super();
		// Unlike setValue, a null value throws NullPointerException here.
		this.value = (DbValue)value.clone();
	}

	/**
	 * Must match writeDbValue byte for byte: 1 for the null flag, 4 for the type, then 4 plus the
	 * encoded bytes when non-null. For "abc" in a single-byte encoding that is 1 + 4 + 4 + 3 = 12.
	 */
	static int valueLength( DbValue value) {
		int length = 0;
		String str = null;

		boolean isNull;
		if( value == null )
			isNull = true;
		else {
			isNull = value.isNull();
		}

		length += 1;
		length += 4;

		if( !isNull ) {
			str = value.toString();
			if( str == null)
				str = "";
			byte[] ds = null;

			try {
				// Measured with the encoding writeDbValue encodes with: UTF8 for a marked CHAR value,
				// else file.encoding.
				ds = str.getBytes( isUtf8Marked( value) ? "UTF8" : System.getProperty( "file.encoding"));
			} catch( IOException e) {
				ds = new byte[0];
			}

			length += 4 + ds.length * 1;
		}
		return length;
	}

	/**
	 * Duplicates this object to The specified DSOtherField.
	 * The original object is treated as read only, and  is not changed.
	 * @param other the object which this object is duplicated to
	 * @return the object which is duplicated.
	 */
	public DSOtherField dup( DSOtherField other) {
		super.dup( other);
		// The value is shared, not cloned, unlike setValue and the constructor.
		other.value = value;

		return other;
	}

	static DbValue readDbValue( DataInput dataInput)
		throws IOException {
		DbValue returnValue = null;
		boolean isNull = dataInput.readBoolean();
		int sqlType = 0;
		DbColDesc desc = null;
		// A stream that is not version controlled is read as writeDbValue writes now.
		VersionControlable vc = dataInput instanceof VersionControlable ? (VersionControlable)dataInput : null;
		// A type int follows only when the value is non-null or the version is at least 131084 (or
		// 0); older streams omit it for null values, and then the result is null.
		if( vc == null || vc.getVersion() >= 131084 || vc.getVersion() == 0 || !isNull ) {
			sqlType = dataInput.readInt();

			boolean isUTF8 = false;
			// The marker means a CHAR value was written with a UTF8 column encoding; it is mapped
			// back to type 1 and the encoding restored below.
			if( sqlType == utf8C ) {
				sqlType = java.sql.Types.CHAR;
				isUTF8 = true;
			}

			desc = new DbColDesc( null, sqlType, 0, 0, 2);
			desc.setEncodingName( System.getProperty( "file.encoding"));
			if( isUTF8 ) {
				desc.setEncodingName( "UTF8");
			}
			returnValue = DbValue.makeDbValue( desc);
		}

		if( !isNull ) {
			int len = dataInput.readInt();
			byte[] bs = readBytes( dataInput, len);
			// When isNull is false the block above always ran, so desc is set here.
			String str = new String( bs, desc.getEncodingName());
			// A leading '$' is stripped from type 3 values; "$12.50" reads back as "12.50".
			if( desc.getSqlType() == java.sql.Types.DECIMAL && str.length() > 0 && str.charAt( 0) == '$' ) {
				str = str.substring( 1);
			}
			if( returnValue != null )
				returnValue.setValue( str);
		}
		else {
			if( returnValue != null )
				returnValue.setNull();
		}
		return returnValue;
	}

	/**
	 * Reads in chunks of at most 8192 bytes so a corrupt huge length fails on end of stream
	 * instead of allocating the whole array up front.
	 */
	private static byte[] readBytes( DataInput in, int len) throws IOException {
		if( len < 0 )
			throw new IOException( "Invalid value length: " + len);
		int chunk = Math.min( len, 8192);
		ByteArrayOutputStream bos = new ByteArrayOutputStream( chunk);
		byte[] buf = new byte[chunk];
		int remaining = len;
		while( remaining > 0 ) {
			int n = Math.min( remaining, buf.length);
			in.readFully( buf, 0, n);
			bos.write( buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	/** A CHAR value of a UTF8 column, which writeDbValue marks and writes as UTF8. */
	static boolean isUtf8Marked( DbValue value) {
		return value.getSqlType() == java.sql.Types.CHAR && value.getColDesc().getEncodingName().startsWith( "UTF8" );
	}

	static void writeDbValue( DataOutput dataOutput, DbValue value)
		throws IOException {
		byte[] bs = null;
		String str = null;
		boolean isNull;
		// A null value is still written with type -7 so the reader always finds a type int after
		// the flag.
		int sqlType = -7;
		if( value == null )
			isNull = true;
		else {
			isNull = value.isNull();
			sqlType = value.getSqlType();
			if( isUtf8Marked( value) )
				sqlType = utf8C;
		}

		// Layout: boolean null flag, int sql type, then for non-null values an int byte length and
		// the bytes.
		dataOutput.writeBoolean( isNull);
		dataOutput.writeInt( sqlType);

		if( !isNull ) {
			str = value.toString();
			if( str == null)
				str = "";
			// a marked value is read back as UTF8, any other with file.encoding
			String encodingName = sqlType == utf8C ? "UTF8" : System.getProperty( "file.encoding");
			bs = str.getBytes( encodingName);
			int len = bs.length;
			dataOutput.writeInt( len);
			dataOutput.write( bs, 0, len);
		}
	}

	/**
	 * Duplicates this object. The original object is treated
	 * as read-only, and is not changed.
	 * @return a duplicate object.
	 */
	public Object clone() {
		return dup( new DSOtherField());
	}
}
