/*
 * Runs a report grouped by NAME whose report header holds a bar chart, and checks the chart in two
 * ways: through the dataset in the result's page tree, and through the bars drawn in a PDF export.
 * The test writes the data and the report, then runs it. It opens the result with PJFCommunicator,
 * loads data stream 0 and then reads page 1. The chart helper walks that page depth-first to find
 * the chart.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainable;
import jet.ie.PJFCommunicator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A bar chart with a legend in the report header over the groups by NAME, of the sum of ID in each. */
public class ChartReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The chart fills the whole report header and puts its coordinate paper and legend side by
	 * side; it plots the summary field S for each NAME group.
	 */
	static final String RPT = "65541\nclass rep extends jet.report.JetRptReportPanel {\n"
			+ " declare jet.report.JetRptDataSource D = { set QueryName = \"Q1\"; };\n"
			+ " declare jet.report.JetRptPagePanel P = {\n"
			+ "  declare jet.report.JetRptPageHeaderPanel PH = { };\n"
			+ "  declare jet.report.JetRptGroupPanel G = { set GroupBy = \"NAME\"; set GroupOrder = \"Ascending\";\n"
			+ "   declare jet.report.JetRptGroupHeaderPanel GH = { };\n"
			+ "   declare jet.report.JetRptDetailPanel DP = { };\n"
			+ "   declare jet.report.JetRptGroupFooterPanel GF = { };\n  };\n"
			+ "  declare jet.report.JetRptPageFooterPanel PF = { };\n };\n"
			+ " declare jet.report.JetRptReportHeaderPanel RH = { set Height = 19200; set Width = 28800;\n"
			+ "  declare jet.report.JetRptChartPlatform C = { set X = 0; set Y = 0; set Width = 28800; set Height = 19200;"
			+ " set DataSource = \"rep.D\"; set FirstGroup = \"NAME\"; set Value = \"S\";\n"
			+ "   declare jet.report.JetRptChartCoordinatepaper CP = { set X = 1440; set Y = 1440; set Width = 20000; set Height = 16000; };\n"
			+ "   declare jet.report.JetRptChartLegend L = { set X = 23000; set Y = 1440; set Width = 4000; set Height = 4000; };\n"
			+ "  };\n };\n"
			+ " declare jet.report.JetRptReportFooterPanel RF = { };\n}\n";

	/**
	 * Returns the first chart platform in depth-first order, or null when the subtree has none.
	 */
	static DSChartPlatform chart(Object o) {
		if (o instanceof DSChartPlatform)
			return (DSChartPlatform) o;
		DSChartPlatform found = null;
		// Once a chart is found, the ternary stops further recursion, but the loop still runs over
		// the remaining siblings.
		if (o instanceof DSContainable)
			for (Object c : ((DSContainable) o).getChildren())
				found = found != null ? found : chart(c);
		return found;
	}

	@Test
	public void chartDrawsGroupSums() throws Exception {
		ReportFixture f = new ReportFixture(tmp.getRoot());
		// The groups are a: 1 + 3 = 4 and b: 2, so the dataset is expected to read [a, b] [4, 2].
		f.write("t.txt", "1,a\n2,b\n3,a\n");
		f.addSummary();
		f.write("rep.rpt", RPT);
		String rst = f.run();
		PJFCommunicator result = new PJFCommunicator(rst);
		// Stream 0 is loaded before any page is read, the same order every test here uses.
		result.getDataStream(0);
		DSChartPlatform c = chart(result.getPage(1));
		DSChartDataset data = c.getChartDataset();
		// getY(0) is the first, and only, series.
		assertEquals("[a, b] [4, 2]", Arrays.toString(data.getX()) + " " + Arrays.toString(data.getY(0)));

		JRResultViewer v = new JRResultViewer();
		v.setReportName(rst);
		v.runReport();
		String pdf = tmp.getRoot() + "/c.pdf";
		assertTrue(v.exportToPdf(pdf));
		PdfReader r = new PdfReader(pdf);
		// the legend's labels, then the axes'
		assertTrue(new PdfTextExtractor(r).getTextFromPage(1).replaceAll("\\s+", " ").startsWith("a b a b 0.0"));
		// the bars (the highest filled path in each group colour): a's (red) twice as high as b's (green)
		Matcher m = Pattern.compile("(1 0|0 1) 0 rg\\s+\\d+ (\\d+) m\\s+\\d+ \\d+ l\\s+\\d+ (\\d+) l")
				.matcher(new String(r.getPageContent(1), "ISO-8859-1"));
		// h[0] holds the tallest red bar (group a) and h[1] the tallest green bar (group b), in
		// PDF units.
		int[] h = new int[2];
		while (m.find()) {
			int k = m.group(1).equals("1 0") ? 0 : 1;
			// Each match is one moveto followed by two linetos, so the bar height is the third
			// point's y minus the first point's y; taking the maximum skips smaller paths drawn in
			// the same colour.
			h[k] = Math.max(h[k], Integer.parseInt(m.group(3)) - Integer.parseInt(m.group(2)));
		}
		// Without this check, two missing bars would pass the ratio test as 0 = 2 × 0.
		assertTrue(h[1] > 0);
		// 4 / 2 = 2, with a tolerance of 1 for integer coordinates: if b's bar is 100 high, a's
		// may be 199 to 201.
		assertEquals(2 * h[1], h[0], 1);
	}
}
