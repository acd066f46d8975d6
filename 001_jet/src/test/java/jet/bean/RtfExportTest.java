/*
 * Runs the fixture report over a row whose NAME contains braces, exports the loaded result to RTF
 * and checks that each brace is escaped with a backslash.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The RTF export of a result whose texts hold braces. */
public class RtfExportTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rtfKeepsBracesOfTexts() throws Exception {
		JRResultViewer viewer = new JRResultViewer();
		viewer.setReportName(ReportFixture.result(tmp.getRoot(), "1,a{b}c\n2,two\n"));
		viewer.runReport();
		assertTrue(viewer.exportToRtf(tmp.getRoot() + "/o.rtf"));
		String rtf = new String(Files.readAllBytes(new File(tmp.getRoot(), "o.rtf").toPath()), "ISO-8859-1");
		// Row 1's text, with both braces escaped, followed by a paragraph mark.
		assertTrue(rtf.contains(" a\\{b\\}c\\par "));
	}
}
