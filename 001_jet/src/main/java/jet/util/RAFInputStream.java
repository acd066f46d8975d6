/*
 * Presents a RandomInputable as an InputStream, forwarding reads, close and skip to it and working
 * out available as its length minus its position.
 */
package jet.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class RAFInputStream extends InputStream {
	RandomInputable raf;
	/**
	 * Position saved by mark; -1 means none, so reset then leaves the position unchanged.
	 */
	private long markPos = -1;

	public void close() throws IOException {
		raf. close( );
	}

	public synchronized void reset( ) throws IOException {
		if (markPos >= 0)
		    raf. seek( markPos );
	}
	public RAFInputStream( String p_S) throws IOException {
		this(new RAFile(p_S, "r"));
	}
	public RAFInputStream( File file) throws IOException {
		this(new RAFile(file, "r"));
	}
	public RAFInputStream( RandomInputable p_RAF) throws IOException {
		raf = p_RAF;
	}

	public int read( ) throws IOException {
		return raf. read( );
	}
	public int read(byte[] b, int off, int len) throws IOException {
		return raf. read( b, off, len);
	}
	/**
	 * Bytes left before the end, narrowed to int.
	 */
	public int available( ) throws IOException {
		return (int) (raf. length( ) - raf. getPosition( ));
	}
	/**
	 * readlimit is unused, because reset seeks straight back to the saved position however far
	 * reading has gone.
	 */
	public synchronized void mark(int readlimit) {
		try {
		    markPos = raf. getPosition( );
		}
		catch (IOException e) {
		    markPos = -1;
		}			
	}
	public RandomInputable getRAF() {
		return raf;
	}
	public boolean markSupported( ) {
		return true;
	}

	public long skip(long n) throws IOException {
		// Returns the number of bytes skipped, as InputStream.skip does.
		long start = raf.getPosition();
		raf.seek(start + n);
		return raf.getPosition() - start;
	}
}
