/*
 * Checks the in-memory random-access stream: readFully past the data throws EOFException, a write
 * of exactly CACHE_SIZE bytes counts in length(), and an overwrite that crosses the end extends
 * the data.
 */
package jet.util;

import static org.junit.Assert.*;

import java.io.EOFException;

import org.junit.Test;

/** RandomByteArrayInputOutput keeps its data in memory behind a write cache. */
public class RandomByteArrayInputOutputTest {

	/**
	 * The timeout fails the test if readFully loops instead of throwing.
	 */
	@Test(timeout = 10000, expected = EOFException.class)
	public void readFullyPastEndThrowsEOF() throws Exception {
		RandomByteArrayInputOutput io = new RandomByteArrayInputOutput();
		io.write(new byte[] { 1, 2 });
		io.seek(0);
		io.readFully(new byte[3]);
	}

	@Test
	public void blockOfCacheSizeIsWritten() throws Exception {
		RandomByteArrayInputOutput io = new RandomByteArrayInputOutput();
		io.write(new byte[RandomByteArrayInputOutput.CACHE_SIZE]);
		assertEquals(RandomByteArrayInputOutput.CACHE_SIZE, io.length());
	}

	@Test(timeout = 10000)
	public void overwriteRunningPastEndKeepsAllBytes() throws Exception {
		RandomByteArrayInputOutput io = new RandomByteArrayInputOutput();
		io.write(new byte[] { 1, 2, 3, 4 });
		io.seek(2);
		// Writing from position 2 replaces 3 and 4 and appends 7 and 8, so six bytes result.
		io.write(new byte[] { 5, 6, 7, 8 });
		io.seek(0);
		byte[] b = new byte[6];
		io.readFully(b);
		assertArrayEquals(new byte[] { 1, 2, 5, 6, 7, 8 }, b);
	}
}
