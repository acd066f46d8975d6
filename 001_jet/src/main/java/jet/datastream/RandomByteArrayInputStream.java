package jet.datastream;

import java.io.ByteArrayInputStream;

/** A byte array input stream that can be positioned. */
public class RandomByteArrayInputStream extends ByteArrayInputStream {
	public RandomByteArrayInputStream(byte[] buf) {
		super(buf);
	}

	public void seek(int position) {
		pos = Math.min(Math.max(position, 0), count);
	}
}
