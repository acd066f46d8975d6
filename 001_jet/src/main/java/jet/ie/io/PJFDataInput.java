package jet.ie.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

import jet.util.VersionControlable;

/**
 * Reads the data of a result file (PJF) in the layout PJFDataOutput writes; the version is the
 * file's, set from its header.
 */
public class PJFDataInput extends DataInputStream implements VersionControlable {
	private int version;

	public PJFDataInput(InputStream in) {
		super(in);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/** A time in milliseconds (UTC). */
	public long readUTC() throws IOException {
		return readLong();
	}

	/** The byte count, then the unscaled value (two's complement, big-endian). */
	public BigDecimal readBigDecimal(int scale) throws IOException {
		// The count is an unsigned short, so it ranges from 0 to 65535 bytes.
		byte[] b = new byte[readUnsignedShort()];
		readFully(b);
		// An empty array means zero, because new BigInteger rejects zero-length input. Worked
		// example: bytes 0x01 0x2C at scale 2 give unscaled 300, which is 3.00.
		return new BigDecimal(b.length == 0 ? BigInteger.ZERO : new BigInteger(b), scale);
	}

	/** The byte count, then precision bytes of which that many hold the text. */
	public String readFixedString(int precision, String encoding) throws IOException {
		int len = readUnsignedShort();
		// Always reads all precision bytes, even for shorter text, so the next field starts at the
		// right place.
		byte[] b = new byte[precision];
		readFully(b);
		// A count above precision is capped, so the text never reaches past the block.
		return new String(b, 0, Math.min(len, precision), encoding);
	}

	/** The byte count (int), then the bytes. */
	public byte[] readVariantBinary() throws IOException {
		byte[] b = new byte[readInt()];
		readFully(b);
		return b;
	}
}
