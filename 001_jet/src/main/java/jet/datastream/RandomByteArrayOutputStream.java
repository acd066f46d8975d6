package jet.datastream;

import java.io.ByteArrayOutputStream;

/** A byte array output stream whose buffer can be handed out without a copy. */
public class RandomByteArrayOutputStream extends ByteArrayOutputStream {
	public RandomByteArrayOutputStream(int size) {
		super(size);
	}

	public byte[] getBuffer() {
		return buf;
	}
}
