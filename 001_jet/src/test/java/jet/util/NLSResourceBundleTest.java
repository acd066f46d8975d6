package jet.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** NLSResourceBundle holds the translated texts of a report. */
public class NLSResourceBundleTest {

	@Test
	public void putThenGetOnFreshBundle() {
		NLSResourceBundle bundle = new NLSResourceBundle();
		bundle.put("Total", "Summe");
		assertEquals("Summe", bundle.get("Total"));
	}

	@Test
	public void storedAccentedValueLoadsBackOnUtf8Jvm() throws Exception {
		// file.encoding is set for the whole JVM, so it is saved here and restored in finally for
		// the other tests.
		String old = System.getProperty("file.encoding");
		System.setProperty("file.encoding", "UTF-8");
		try {
			NLSResourceBundle bundle = new NLSResourceBundle();
			// A non-ASCII character shows whether store and load agree on the encoding.
			bundle.put("Name", "Caf\u00e9");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bundle.store(out);
			NLSResourceBundle loaded = new NLSResourceBundle();
			loaded.load(new ByteArrayInputStream(out.toByteArray()));
			assertEquals("Caf\u00e9", loaded.get("Name"));
		} finally {
			System.setProperty("file.encoding", old);
		}
	}
}
