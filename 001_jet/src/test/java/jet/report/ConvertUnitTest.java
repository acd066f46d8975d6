/*
 * Runs ConvertUnit in a separate JVM on the test's class path, with reporthome pointing at a fresh
 * home whose report.ini sends every path there and which holds no key. The child must exit with 0,
 * print the evaluation message and never start converting the empty old.cls.
 */
package jet.report;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The licence gate: a report home with no verified key is an evaluation copy, and ConvertUnit refuses it. */
public class ConvertUnitTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void evaluationCopyConvertsNothing() throws Exception {
		File home = tmp.newFolder("home"), bin = new File(home, "bin");
		bin.mkdir();
		Files.write(new File(bin, "report.ini").toPath(),
				("tempPath=" + home + "\ntemplatePath=" + home + "\nhelpPath=" + home + "\n").getBytes());
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dreporthome=" + home, "jet.report.ConvertUnit",
				tmp.newFile("old.cls").getPath()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.contains("Your version is a evaluation version."));
		assertFalse(out, out.contains("Converting"));
	}
}
