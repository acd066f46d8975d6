package jet.bean;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report grouped on a column: the group panel sits in the page panel (where the engine looks for
 * the next break container) and holds its header, detail and footer; the footer shows a summary.
 */
public class GroupedReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runsGroupedReport() throws Exception {
		ReportFixture f = new ReportFixture(tmp.getRoot());
		// Each row is ID,NAME. Group a holds ID 2 and sums to 2. Group b holds IDs 1 and 3 and
		// sums to 4.
		f.write("t.txt", "1,b\n2,a\n3,b\n");
		// The summary S, the sum of ID per group, is what the group footer shows.
		f.addSummary();
		f.write("rep.rpt", "65541\nclass rep extends jet.report.JetRptReportPanel {\n"
				+ " declare jet.report.JetRptDataSource D = { set QueryName = \"Q1\"; };\n"
				+ " declare jet.report.JetRptPagePanel P = {\n"
				+ "  declare jet.report.JetRptPageHeaderPanel PH = { };\n"
				+ "  declare jet.report.JetRptGroupPanel G = { set GroupBy = \"NAME\"; set GroupOrder = \"Ascending\";\n"
				+ "   declare jet.report.JetRptGroupHeaderPanel GH = {\n"
				+ "    declare jet.report.JetRptDBField F0 = { set ColumnName = \"NAME\"; };\n   };\n"
				+ "   declare jet.report.JetRptDetailPanel DP = {\n"
				+ "    declare jet.report.JetRptDBField F1 = { set ColumnName = \"ID\"; };\n   };\n"
				+ "   declare jet.report.JetRptGroupFooterPanel GF = {\n"
				+ "    declare jet.report.JetRptDBField F2 = { set ColumnName = \"S\"; };\n   };\n  };\n"
				+ "  declare jet.report.JetRptPageFooterPanel PF = { };\n };\n"
				+ " declare jet.report.JetRptReportHeaderPanel RH = { };\n"
				+ " declare jet.report.JetRptReportFooterPanel RF = { };\n}\n");
		// groups ascending by NAME: header, its rows in file order, footer sum of ID
		assertEquals("a 2 2 b 1 3 4 ", ReportFixture.texts(f.run()));
	}
}
