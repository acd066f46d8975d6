package jet.bean;

import static org.junit.Assert.*;

import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.ie.PJFCommunicator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A crosstab in the report footer: a row per NAME, a column per ID, the sum of ID in the cells, and totals. */
public class CrossTabReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every crosstab cell is 2880 by 1440 units.
	 */
	static final String CELL = "set Width = 2880; set Height = 1440; };\n";

	/**
	 * The four aggregate fields cover each combination of XDepth and YDepth, 0 or 1: the cells and
	 * their totals.
	 */
	static final String CT = " declare jet.report.JetRptReportFooterPanel RF = { set Height = 8000; set Width = 40000;\n"
			+ "  declare jet.report.JetRptCTCrossTab CT = { set Width = 20000; set Height = 4320;\n"
			+ "   declare jet.report.JetRptCTHdDBField RH = { set ColumnName = \"NAME\"; " + CELL
			+ "   declare jet.report.JetRptCTHdDBField CH = { set IsXHeader = true; set ColumnName = \"ID\"; " + CELL
			+ "   declare jet.report.JetRptCTHdTextField RT = { set Text = \"Total\"; " + CELL
			+ "   declare jet.report.JetRptCTHdTextField XT = { set IsXHeader = true; set Text = \"Sum\"; " + CELL
			+ "   declare jet.report.JetRptCTAggInfo A = { set Function = \"Sum\"; set RelativeField = \"ID\"; };\n"
			+ "   declare jet.report.JetRptCTAggField C00 = { " + CELL
			+ "   declare jet.report.JetRptCTAggField C01 = { set YDepth = 1; " + CELL
			+ "   declare jet.report.JetRptCTAggField C10 = { set XDepth = 1; " + CELL
			+ "   declare jet.report.JetRptCTAggField C11 = { set XDepth = 1; set YDepth = 1; " + CELL
			+ "  };\n };\n}\n";

	/**
	 * This collects the texts of the fields depth-first in tree order, each followed by a space.
	 */
	static void texts(Object o, StringBuffer b) {
		if (o instanceof DSField)
			b.append(((DSField) o).getText()).append(' ');
		if (o instanceof DSContainable)
			for (Object c : ((DSContainable) o).getChildren())
				texts(c, b);
	}

	@Test
	public void cellsHoldSums() throws Exception {
		ReportFixture f = new ReportFixture(tmp.getRoot());
		// For a, ID 1 sums 1+1 = 2 and ID 3 sums 3, giving a total of 5. For b, ID 2 sums 2,
		// giving a total of 2. The grand total is 7.
		f.write("t.txt", "1,a\n2,b\n3,a\n1,a\n");
		// replaceFirst takes a regex, so the braces are escaped. It swaps the empty report footer
		// at the end of the report for the crosstab footer.
		f.write("rep.rpt", ReportFixture.RPT.replaceFirst(" declare jet.report.JetRptReportFooterPanel RF = \\{ \\};\n\\}\n", CT));
		PJFCommunicator result = new PJFCommunicator(f.run());
		result.getDataStream(0);
		StringBuffer b = new StringBuffer();
		texts(result.getPage(1), b);
		// after the detail rows, the crosstab column by column: headers, then cells (empty where no
		// record fell) of rows a, b and Total
		assertTrue(b.toString(), b.toString().endsWith(" a b Total 1 2  2 2  2 2 3 3  3 Sum 5 2 7 "));
	}
}
