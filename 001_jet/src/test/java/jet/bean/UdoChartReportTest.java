/*
 * Registers a user-defined object named TestChart, whose creator keeps the last Chart it built in
 * a static field. The test then writes a report grouped by NAME and, inside that, by ID, with the
 * chart and a field showing formula F in the report header. F evaluates the String parameter P,
 * which defaults to "ID", so the report uses P. After the run, the test reads the group names and
 * values held by that last chart.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.util.Vector;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.udo.ChartInterface;
import jet.udo.JRObjectResultCreator;
import jet.udo.UDODesc;
import jet.udo.UDOManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A user-defined chart in the report header gets the values of the report's groups by NAME and by ID. */
public class UdoChartReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The chart of ID by NAME and by the column that the parameter P names. */
	public static class Chart extends UdoReportTest.Rslt implements ChartInterface {
		/**
		 * Set by Creator, so the test can reach the chart instance that the engine builds during
		 * the run. Being static, it holds only the most recent chart.
		 */
		static Chart last;
		/**
		 * The getters return these vectors as they are, so whatever is added through them is
		 * exactly what the test reads afterwards.
		 */
		Vector names = new Vector(), colors = new Vector(), values = new Vector();

		public String getFirstGroupName() { return "NAME"; }
		/**
		 * Returns the parameter's name, not a column name; P's value decides which column is used.
		 */
		public String getSecondGroupName() { return "P"; }
		public String getValueName() { return "ID"; }
		public Vector getGroupNames() { return names; }
		public Vector getGroupColors() { return colors; }
		public Vector getGroupValues() { return values; }
	}

	public static class Creator implements JRObjectResultCreator {
		/**
		 * Ignores both the template and the record, so every call yields a new chart named
		 * "chart".
		 */
		public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record) {
			Chart c = new Chart();
			c.name = "chart";
			return Chart.last = c;
		}
	}

	@Test
	public void chartTakesSecondGroupFromParameter() throws Exception {
		// The name TestChart matches the UDOName that the report's U element sets, which links
		// that element to these classes.
		UDOManager.RegisterUDO(new UDODesc("TestChart", UdoReportTest.Tmpl.class.getName(), null, Creator.class.getName(),
				UdoReportTest.Render.class.getName(), Chart.class.getName()));
		ReportFixture f = new ReportFixture(tmp.getRoot());
		// NAME a has IDs 1 and 3, and NAME b has ID 2.
		f.write("t.txt", "1,a\n2,b\n3,a\n");
		JRCatalog cat = new JRCatalog();
		cat.setReportHome(f.home);
		cat.setCatName(f.home + "/test");
		cat.loadCatalog();
		JetUDatabase db = cat.getUniverse().getDatabase();
		db.addParameter(new JetUParameter("P", "", "P", "String", "ID"));
		db.addFormula("F", "", "@P"); // shown in the report header, so the report uses P
		cat.saveCatalog();
		// G2 by ID is nested in G by NAME, both in ascending order. The header is 17280 wide, with
		// the chart at X = 0 and field F at X = 5760.
		f.write("rep.rpt", "65541\nclass rep extends jet.report.JetRptReportPanel {\n"
				+ " declare jet.report.JetRptDataSource D = { set QueryName = \"Q1\"; };\n"
				+ " declare jet.report.JetRptPagePanel P = {\n"
				+ "  declare jet.report.JetRptPageHeaderPanel PH = { };\n"
				+ "  declare jet.report.JetRptGroupPanel G = { set GroupBy = \"NAME\"; set GroupOrder = \"Ascending\";\n"
				+ "   declare jet.report.JetRptGroupHeaderPanel GH = { };\n"
				+ "   declare jet.report.JetRptGroupPanel G2 = { set GroupBy = \"ID\"; set GroupOrder = \"Ascending\";\n"
				+ "    declare jet.report.JetRptGroupHeaderPanel GH2 = { };\n"
				+ "    declare jet.report.JetRptDetailPanel DP = {\n"
				+ "     declare jet.report.JetRptDBField F1 = { set ColumnName = \"ID\"; };\n    };\n"
				+ "    declare jet.report.JetRptGroupFooterPanel GF2 = { };\n   };\n"
				+ "   declare jet.report.JetRptGroupFooterPanel GF = { };\n  };\n"
				+ "  declare jet.report.JetRptPageFooterPanel PF = { };\n };\n"
				+ " declare jet.report.JetRptReportHeaderPanel RH = { set Height = 1440; set Width = 17280;\n"
				+ "  declare " + UdoReportTest.Tmpl.class.getName() + " U = { set UDOName = \"TestChart\"; set Width = 5760; set Height = 1440; };\n"
				+ "  declare jet.report.JetRptDBField F = { set ColumnName = \"F\"; set X = 5760; set Width = 5760; set Height = 1440; };\n };\n"
				+ " declare jet.report.JetRptReportFooterPanel RF = { };\n}\n");
		// The result file is not used; only the chart that the creator kept matters. The IDs are
		// listed as 1, 3, 2 because a's IDs come before b's, and each series has NaN wherever its
		// NAME lacks that ID.
		f.run();
		// a series for each NAME, with a value for each ID: the ID itself where the NAME has it
		assertEquals("[[a, 1, 3, 2], [b, 1, 3, 2]] [[1.0, 3.0, NaN], [NaN, NaN, 2.0]]",
				Chart.last.names + " " + Chart.last.values);
	}
}
