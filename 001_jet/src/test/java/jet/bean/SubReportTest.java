package jet.bean;

import static org.junit.Assert.*;

import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.ie.PJFCommunicator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A subreport in the detail of the main report, linked on ID: each main row shows its own sub rows. */
public class SubReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The %d is Y; each band is 720 high.
	 */
	static final String AT = " set X = 0; set Y = %d; set Width = 5760; set Height = 720;";

	@Test
	public void runsLinkedSubReport() throws Exception {
		ReportFixture f = new ReportFixture(tmp.getRoot());
		// ID 1 occurs twice, so its subreport shows two rows.
		f.write("t.txt", "1,a\n2,b\n1,c\n");
		// the subreport shows NAME of the rows whose ID is the main row's ID
		f.write("sub.rpt", ReportFixture.RPT.replace("class rep", "class sub")
				.replace("  declare jet.report.JetRptDBField F1 = { set ColumnName = \"ID\"; };\n", "")
				.replace("\"NAME\";", "\"NAME\";" + String.format(AT, 0)).replace("DP = {", "DP = { set Height = 720;"));
		f.write("rep.rpt", ReportFixture.RPT.replace("\"ID\";", "\"ID\";" + String.format(AT, 0))
				.replace("DBField F2 = { set ColumnName = \"NAME\"; };", "SubReport S = { set Report = \"sub.rpt\";"
						+ String.format(AT, 720) + "\n   declare jet.report.JetRptSubLink L = { set MainColumn = \"ID\";"
						+ " set SubColumn = \"ID\"; set Operator = \"=\"; };\n  };")
				.replace("DP = {", "DP = { set Height = 1440;"));
		PJFCommunicator result = new PJFCommunicator(f.run());
		result.getDataStream(0);
		StringBuffer texts = new StringBuffer();
		texts(result.getPage(1), texts);
		// Each main row gives its ID, then the NAMEs of all rows with that ID: 1 gives a c, 2
		// gives b.
		assertEquals("1 a c 2 b 1 a c ", texts.toString());
	}

	/** The texts of the fields in the container, sections and subreports, in order. */
	static void texts(DSContainable c, StringBuffer texts) {
		for (Object o : c.getChildren())
			if (o instanceof DSField)
				texts.append(((DSField) o).getText()).append(' ');
			else if (o instanceof DSContainable)
				texts((DSContainable) o, texts);
	}
}
