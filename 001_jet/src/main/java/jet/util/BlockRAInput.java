package jet.util;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The part of a RandomInputable that starts at a given offset, seen as an input of its own:
 * position 0 is that offset. The underlying input is shared, not copied.
 */
public class BlockRAInput implements RandomInputable {
	private RandomInputable in;
	private long begin;

	public BlockRAInput(RandomInputable in, long begin) {
		this.in = in;
		this.begin = begin;
	}

	/**
	 * Only seek, getPosition and length are shifted by begin. Reads go straight to the shared
	 * input and move its position too.
	 */
	public void seek(long pos) throws IOException { in.seek(begin + pos); }
	public long getPosition() throws IOException { return in.getPosition() - begin; }
	/**
	 * The length runs from begin to the end of the underlying input.
	 */
	public long length() throws IOException { return in.length() - begin; }
	public int skipBytes(int n) throws IOException { return in.skipBytes(n); }
	public int read() throws IOException { return in.read(); }
	public int read(byte[] b) throws IOException { return in.read(b); }
	public int read(byte[] b, int off, int len) throws IOException { return in.read(b, off, len); }
	public void readFully(byte[] b) throws IOException { in.readFully(b); }
	public void readFully(byte[] b, int off, int len) throws IOException { in.readFully(b, off, len); }
	public boolean readBoolean() throws IOException { return in.readBoolean(); }
	public byte readByte() throws IOException { return in.readByte(); }
	public int readUnsignedByte() throws IOException { return in.readUnsignedByte(); }
	public short readShort() throws IOException { return in.readShort(); }
	public int readUnsignedShort() throws IOException { return in.readUnsignedShort(); }
	public char readChar() throws IOException { return in.readChar(); }
	public int readInt() throws IOException { return in.readInt(); }
	public long readLong() throws IOException { return in.readLong(); }
	public float readFloat() throws IOException { return in.readFloat(); }
	public double readDouble() throws IOException { return in.readDouble(); }
	public String readLine() throws IOException { return in.readLine(); }
	/**
	 * This decodes through this object's own readUnsignedShort and readFully.
	 */
	public String readUTF() throws IOException { return DataInputStream.readUTF(this); }

	/**
	 * the shared input stays open.
	 */
	public void close() throws IOException {
	}

	/**
	 * writes the block, from its start to the end of the input, to the named file.
	 */
	public void saveTo(String filename) throws IOException {
		// The caller's position is restored in finally, even if writing fails.
		long pos = getPosition();
		seek(0);
		// An existing file of that name is overwritten.
		FileOutputStream fos = new FileOutputStream(filename);
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end. A return of 0 also stops the copy.
			while ((n = read(buf)) > 0)
				fos.write(buf, 0, n);
		} finally {
			fos.close();
			seek(pos);
		}
	}
}
