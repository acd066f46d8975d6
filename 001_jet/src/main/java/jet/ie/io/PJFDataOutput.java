package jet.ie.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

import jet.util.RandomAccessable;

/**
 * Writes the data of a result file (PJF). Over a RandomAccessable stream the position can be
 * read and set, to fill in offsets afterwards; over any other stream the position is the count of
 * bytes written.
 */
public class PJFDataOutput extends DataOutputStream {
	public PJFDataOutput(OutputStream out) {
		super(out);
	}

	public long getPosition() throws IOException {
		// Over a plain stream, size() counts only the bytes written through this object.
		return out instanceof RandomAccessable ? ((RandomAccessable) out).getPosition() : size();
	}

	/**
	 * Works only over a RandomAccessable stream; over any other stream the cast throws
	 * ClassCastException.
	 */
	public void seek(long pos) throws IOException {
		((RandomAccessable) out).seek(pos);
	}

	public void seek(int pos) throws IOException {
		seek((long) pos);
	}

	/** A time in milliseconds (UTC). */
	public void writeUTC(long time) throws IOException {
		writeLong(time);
	}

	/**
	 * The byte count (length), then the unscaled value of value at scale as length bytes (two's
	 * complement, big-endian, sign extended).
	 */
	public void writeBigDecimal(BigDecimal value, int scale, int length) throws IOException {
		// Rounds half up to scale. Worked example: 1.005 at scale 2 becomes 1.01, unscaled 101,
		// one byte 0x65.
		byte[] b = value.setScale(scale, BigDecimal.ROUND_HALF_UP).unscaledValue().toByteArray();
		if (b.length > length)
			throw new IOException("decimal " + value + " does not fit in " + length + " bytes");
		writeShort(length);
		// Pads on the left with the sign byte. Worked example: -1 in 3 bytes is ff ff ff, so
		// readBigDecimal gets the same value back.
		for (int i = b.length; i < length; i++)
			write(b[0] < 0 ? 0xff : 0);
		write(b);
	}

	/** The byte count, then the bytes padded with zeros to precision (cut to precision). */
	public void writeFixedBinary(byte[] b, int precision) throws IOException {
		int len = b == null ? 0 : Math.min(b.length, precision);
		writeShort(len);
		if (len > 0)
			write(b, 0, len);
		// Always writes exactly precision bytes after the count, which is the layout
		// readFixedString expects.
		write(new byte[precision - len]);
	}

	/** The byte count (int), then the bytes. */
	public void writeVariantBinary(byte[] b) throws IOException {
		// A null array writes count 0 and reads back as an empty array.
		writeInt(b == null ? 0 : b.length);
		if (b != null)
			write(b);
	}
}
