/*
 * Checks the .rpt text format by round trip: a report text is written in ISO-8859-1 to a temporary
 * r.rpt, LoaderNoCache.LoadFromText reads it into a tree of JetObjects, and b2t writes that tree
 * back, to be compared or searched. Further tests cover rich text saved in chunks, saving into a
 * folder beside a suffixless file of the same name, the binary form read from a stream, the
 * rescaling of units in a file without a version line, and where parse errors are reported.
 */
package jet.jetc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRTFProperty;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTextObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The .rpt text format: LoaderNoCache.LoadFromText reads what b2t writes. */
public class ReportTextTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The first line, 65541, is the format version. The four-space indents and the newlines must
	 * match what b2t writes character for character, because loadsAndSavesBackTheSame compares the
	 * whole saved string with this one.
	 */
	static final String RPT = "65541\nclass Rep extends jet.report.JetRptReportPanel {\n"
			+ "    set RecordsPerPage = 20;\n    set Horizontal = true;\n    set CatalogName = \"cat.cat\";\n"
			+ "    declare jet.report.JetRptPageHeaderPanel PH = {\n"
			+ "        declare jet.report.JetRptSection S1 = {\n"
			+ "            set Height = -12;\n            set Label = \"a label\";\n        };\n    };\n}\n";

	/**
	 * TemporaryFolder.newFile throws if r.rpt already exists, so each test can call load only
	 * once.
	 */
	JetObject load(String text) throws Exception {
		File f = tmp.newFile("r.rpt");
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return new LoaderNoCache().LoadFromText(f.getPath());
	}

	/**
	 * Platform line separators become \n so that the result can be compared with RPT, which uses
	 * \n, on any system.
	 */
	static String save(JetObject o) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b2t.save(o, out, "Rep");
		return out.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	public void loadsAndSavesBackTheSame() throws Exception {
		JetObject r = load(RPT);
		assertEquals("Rep", r.getInstName());
		assertEquals("20", r.nameToProperty("RecordsPerPage").toString());
		JetContainable ph = (JetContainable) ((JetContainable) r).getChildren().elementAt(0);
		JetObject s1 = (JetObject) ph.getChildren().elementAt(0);
		assertEquals("S1", s1.getInstName());
		assertEquals("a label", s1.nameToProperty("Label").toString());
		// Saving must give back the exact input text, which shows that no property was lost or
		// reformatted between loading and saving.
		assertEquals(RPT, save(r));
	}

	@Test
	public void richTextCutIntoChunksLoadsBack() throws Exception {
		JetRptReportPanel p = new JetRptReportPanel();
		JetRptTextObject t = new JetRptTextObject();
		t.setInstName("T1");
		p.add(t);
		JetRTFProperty rtf = (JetRTFProperty) t.nameToProperty("RTFProperty");
		rtf.set("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Arial;}}\\pard\\f0\\fs20 Hello \\b world\\b0 and more\\par}");
		String saved = save(p);
		assertTrue(saved, saved.contains("{\\\"\n")); // a chunk of 80 chars ends in a backslash
		JetObject t2 = (JetObject) ((JetContainable) load(saved)).getChildren().elementAt(0);
		// The loaded property is compared with the original's toUnitString, so the chunks must
		// join back into the same text.
		assertEquals(rtf.toUnitString(), t2.nameToProperty("RTFProperty").toString());
	}

	@Test
	public void richTextSetAgainIsSaved() throws Exception {
		JetRptReportPanel p = new JetRptReportPanel();
		JetRptTextObject t = new JetRptTextObject();
		p.add(t);
		JetRTFProperty rtf = (JetRTFProperty) t.nameToProperty("RTFProperty");
		rtf.set("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Arial;}}\\pard\\f0\\fs20 Hello\\par}");
		// toUnitString is called before the second set. The test then checks that the saved text
		// has the later value, not the one read out first.
		rtf.toUnitString();
		rtf.set("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Arial;}}\\pard\\f0\\fs20 Bye\\par}");
		assertTrue(save(p).contains("Bye"));
	}

	@Test
	public void savingUnderANameWithoutSuffixKeepsTheBareFile() throws Exception {
		File bare = tmp.newFile("Rep");
		Files.write(bare.toPath(), "other".getBytes("ISO-8859-1"));
		String dir = tmp.getRoot().getPath() + File.separator;
		// The returned name gets the .rpt suffix, and the existing file Rep next to it must stay.
		assertEquals("Rep.rpt", b2t.save(load(RPT), dir, "Rep"));
		assertTrue(bare.exists());
		assertEquals("class Rep {", Files.readAllLines(new File(dir + "Rep.rpt").toPath()).get(1));
	}

	@Test
	public void binaryReportLoadsFromAStream() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LoaderNoCache.save(load(RPT), out, "Rep");
		JetObject r = new LoaderNoCache().loadReport(new ByteArrayInputStream(out.toByteArray()), false, null);
		assertEquals("20", r.nameToProperty("RecordsPerPage").toString());
	}

	@Test
	public void unversionedFileRescalesUnits() throws Exception {
		// no version line: format 65540, whose units are rescaled from 65535 to 5760
		JetObject r = load("class Rep {\n    set AppletWidth = 65535;\n}\n");
		// 65535 in the old units is the full 5760 in the new units.
		assertTrue(save(r).contains("set AppletWidth = 5760;"));
	}

	@Test
	public void syntaxErrorTellsLineAndColumn() throws Exception {
		String bad = "class Rep {\n    set RecordsPerPage = 20;\n    set Horizontal true;\n}\n";
		try {
			// The version goes straight to the parser here, because this text has no version line.
			new JetCParser(new ByteArrayInputStream(bad.getBytes())).parse(65541);
			fail();
		} catch (ParseException e) {
			assertEquals(3, e.currentToken.next.beginLine);
			assertEquals(20, e.currentToken.next.beginColumn);
			assertTrue(e.getMessage(), e.getMessage().contains("at line 3, column 20"));
		}
		try {
			load("65541\n" + bad);
			fail();
		} catch (ReadFailureException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("r.rpt:Encountered \"true\""));
		}
	}
}
