package jet.report.html;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import jet.bean.ReportFixture;
import jet.ie.PJFCommunicator;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ExportPageToHtml and ExportPageToHtml1 write one page of a result, as the HTML exports (the
 * latter the grid one) do for a drill-down page.
 */
public class ExportPageToHtmlTest {
	// one report per class: the object driver keeps the first model it reads
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	static PJFCommunicator result;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// the fixture's report with a hidden report header holding a text, and red detail sections with a text
	static final String RPT = "65541\nclass rep extends jet.report.JetRptReportPanel {\n"
			+ " declare jet.report.JetRptDataSource D = { set QueryName = \"Q1\"; };\n"
			+ " declare jet.report.JetRptPagePanel P = {\n"
			+ "  declare jet.report.JetRptPageHeaderPanel PH = { };\n"
			+ "  declare jet.report.JetRptPageFooterPanel PF = { };\n };\n"
			+ " declare jet.report.JetRptReportHeaderPanel RH = { set Invisible = true; set Width = 11520; set Height = 720;\n"
			+ "  declare jet.report.JetRptTextField T = { set Text = \"hidden\"; set Width = 5760; set Height = 720; };\n };\n"
			+ " declare jet.report.JetRptDetailPanel DP = { set Width = 11520; set Height = 720; set Background = \"0xff0000\";\n"
			+ "  declare jet.report.JetRptTextField S = { set Text = \"shown\"; set Width = 5760; set Height = 720; };\n };\n"
			+ " declare jet.report.JetRptReportFooterPanel RF = { };\n}\n";

	@BeforeClass
	public static void run() throws Exception {
		ReportFixture fx = new ReportFixture(home.getRoot());
		Files.write(new File(fx.home, "rep.rpt").toPath(), RPT.getBytes("ISO-8859-1"));
		result = new PJFCommunicator(fx.run());
		result.getDataStream(0); // as the viewer does, before reading pages
	}

	String read(File out) throws Exception {
		return new String(Files.readAllBytes(new File(out, "p.html").toPath()), "UTF-8");
	}

	@Test
	public void pageIsWrittenWithoutItsHiddenSection() throws Exception {
		File out = tmp.getRoot();
		new ExportPageToHtml(result, result.getPage(1), out.getPath(), "p", false, false, false).publish();
		String html = read(out);
		assertTrue(html.contains("ff0000"));
		assertTrue(html.contains("shown"));
		assertFalse(html.contains("hidden"));
	}

	@Test
	public void hiddenSectionIsNotWrittenToTheGrid() throws Exception {
		File out = tmp.getRoot();
		new ExportPageToHtml1(result, result.getPage(1), out.getPath(), "p", false, false, false).publish();
		String html = read(out);
		assertTrue(html.contains("ff0000"));
		assertFalse(html.contains("hidden"));
	}
}
