package jet.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * A positioned input, read through the DataInput methods.
 */
public interface RandomInputable extends DataInput, RandomAccessable {
	/**
	 * Returns -1 at the end of the data, as RandomAccessFile does.
	 */
	public int read() throws IOException;

	public int read(byte[] b) throws IOException;

	public int read(byte[] b, int off, int len) throws IOException;

	/**
	 * writes the whole content to the named file.
	 */
	public void saveTo(String filename) throws IOException;

	public void close() throws IOException;
}
