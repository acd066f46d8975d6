package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/** The text and XML exports of JRResultViewer on the result of a report of 60 rows on two pages. */
public class TextXmlExportTest {
	// one report home per class: the object driver keeps the lib path of the first home it meets
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Shared by every test: loaded once in load(), so the tests only read it and never change it.
	 */
	static JRResultViewer viewer;

	@BeforeClass
	public static void load() throws Exception {
		viewer = open(tmp.getRoot(), ReportFixture.rows(60));
	}

	/** A viewer that has loaded the result of ReportFixture.result(folder, rows). */
	static JRResultViewer open(File folder, String rows) throws Exception {
		JRResultViewer v = new JRResultViewer();
		v.setReportName(ReportFixture.result(folder, rows));
		v.runReport();
		assertEquals("OK", v.getStatus());
		return v;
	}

	/**
	 * Each call overwrites the same out.txt. The file is read as ISO-8859-1.
	 */
	String export(boolean sdf) throws Exception {
		String out = tmp.getRoot() + "/out.txt";
		assertTrue(sdf ? viewer.exportToText(out, true, false, ',', false) : viewer.exportToText(out, false));
		return new String(Files.readAllBytes(new File(out).toPath()), "ISO-8859-1");
	}

	@Test
	public void normalTextLaysFieldsOutOnLines() throws Exception {
		String text = export(false);
		// Each ID is followed by at least nine spaces and then its name. (?s) lets the dot run
		// across the lines between row 2 and row 60.
		assertTrue(text, text.matches("(?s)\\s*1 {9,}name1\\s+2 {9,}name2\\s.*\\s60 {9,}name60\\s*"));
	}

	@Test
	public void sdfTextSeparatesCells() throws Exception {
		String text = export(true);
		assertTrue(text, text.startsWith("1,name1\r\n2,name2\r\n") && text.endsWith("\r\n60,name60\r\n"));
		// split drops the trailing empty string after the last CRLF, so 60 lines give 60 parts.
		assertEquals(60, text.split("\r\n").length);
	}

	@Test
	public void xmlHoldsDetailData() throws Exception {
		String out = tmp.getRoot() + "/out.xml";
		assertTrue(viewer.exportToXML(out, false, false));
		Element report = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(out))
				.getDocumentElement();
		assertEquals("2", report.getAttribute("TotalPage"));
		assertEquals(2, report.getElementsByTagName("Page").getLength());
		assertEquals(60, report.getElementsByTagName("DETAIL_PANEL").getLength());
		// item(59) is the 60th and last NAME.
		assertEquals("name60", report.getElementsByTagName("NAME").item(59).getFirstChild().getNodeValue().trim());
		assertEquals("DBFIELD", ((Element) report.getElementsByTagName("ID").item(0)).getAttribute("Catalog"));
	}
}
