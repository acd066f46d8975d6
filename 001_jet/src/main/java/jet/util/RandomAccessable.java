package jet.util;

import java.io.IOException;

/**
 * A store that can be positioned: the common part of RandomInputable and RandomOutputable.
 */
public interface RandomAccessable {
	public void seek(long pos) throws IOException;

	public long getPosition() throws IOException;

	public long length() throws IOException;

	/**
	 * Returns the number of bytes actually skipped, which may be fewer than n.
	 */
	public int skipBytes(int n) throws IOException;
}
