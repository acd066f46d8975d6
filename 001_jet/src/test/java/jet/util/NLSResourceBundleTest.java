/*
 * Tests the report text bundle: put and get of plain keys and keys with a space, a store and load
 * round trip of an accented value, and the locale lookup for report names that have no bundles.
 */
package jet.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** NLSResourceBundle holds the translated texts of a report. */
public class NLSResourceBundleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void putThenGetOnFreshBundle() {
		NLSResourceBundle bundle = new NLSResourceBundle();
		bundle.put("Total", "Summe");
		assertEquals("Summe", bundle.get("Total"));
	}

	@Test
	public void putThenGetAKeyWithASpace() {
		NLSResourceBundle bundle = new NLSResourceBundle();
		bundle.put("Grand Total", "Gesamtsumme");
		assertEquals("Gesamtsumme", bundle.get("Grand Total"));
	}

	@Test
	public void storedAccentedValueLoadsBackOnUtf8Jvm() throws Exception {
		String old = System.getProperty("file.encoding");
		// A UTF-8 default encoding must not break the round trip. The old value is restored in
		// finally so later tests see the JVM's own setting.
		System.setProperty("file.encoding", "UTF-8");
		try {
			NLSResourceBundle bundle = new NLSResourceBundle();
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

	@Test
	public void localesOfABareReportNameAreLookedForInTheWorkingDirectory() {
		// The name has no folder, so the lookup runs in the working directory, which holds no such
		// files.
		assertEquals(0, NLSResourceBundle.getAvailableLocales("nls_no_such_report.rpt").size());
	}

	@Test
	public void aMissingReportFolderHasNoLocales() {
		// The report's folder does not exist, and the lookup must yield an empty result rather
		// than fail.
		assertEquals(0, NLSResourceBundle.getAvailableLocales(new File(tmp.getRoot(), "missing/sales.rpt")).size());
	}
}
