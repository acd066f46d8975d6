package jet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile used as RandomInputOutputable.
 */
public class RAFile extends RandomAccessFile implements RandomInputOutputable {

	public RAFile(String name, String mode) throws IOException {
		super(name, mode);
	}

	public RAFile(File file, String mode) throws IOException {
		super(file, mode);
	}

	public long getPosition() throws IOException {
		// The file pointer, under the name RandomAccessable uses.
		return getFilePointer();
	}

	/**
	 * writes the whole file to the named file; the position is kept.
	 */
	public void saveTo(String filename) throws IOException {
		FileOutputStream fos = new FileOutputStream(filename);
		try {
			copyTo(fos, null);
		} finally {
			fos.close();
		}
	}

	/**
	 * appends the whole file at the current position of dest; the position of this file is kept.
	 */
	public void saveTo(RAFile dest) throws IOException {
		copyTo(null, dest);
	}

	private void copyTo(OutputStream os, RAFile raf) throws IOException {
		// Saved and restored, so the caller keeps reading or writing where it was.
		long pos = getFilePointer();
		seek(0);
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end of the file.
		while ((n = read(buf)) > 0) {
			// Exactly one of os and raf is non-null, as the two saveTo methods pass them.
			if (os != null) os.write(buf, 0, n);
			else raf.write(buf, 0, n);
		}
		seek(pos);
	}
}
