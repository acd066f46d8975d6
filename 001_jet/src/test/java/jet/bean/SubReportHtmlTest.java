/*
 * Writes two subreports, a and b, each showing only NAME, in black and red respectively. The main
 * report's detail holds the ID field and both subreports, stacked 720 units apart and each linked
 * on ID. The result is exported to HTML, and the test collects the id suffixes of every field
 * drawn at one fixed position, showing which report each field came from.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Two subreports of different reports in the detail of the main report, exported to HTML. */
public class SubReportHtmlTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a subreport from the fixture report: it drops the ID field, gives NAME the colour and
	 * a 5760 by 720 box at Y = 0, and sets the detail to a height of 720.
	 */
	static String sub(String name, String color) {
		return ReportFixture.RPT.replace("class rep", "class " + name)
				.replace("  declare jet.report.JetRptDBField F1 = { set ColumnName = \"ID\"; };\n", "")
				.replace("\"NAME\";", "\"NAME\"; set Foreground = \"" + color + "\";" + String.format(SubReportTest.AT, 0))
				.replace("DP = {", "DP = { set Height = 720;");
	}

	@Test
	public void subReportsKeepTheirStylesInEveryRow() throws Exception {
		ReportFixture f = new ReportFixture(tmp.getRoot());
		f.write("a.rpt", sub("a", "0x000000"));
		f.write("b.rpt", sub("b", "0xff0000"));
		// The format takes the subreport name, its report file, its Y and a suffix that keeps the
		// two link names apart.
		String s = "SubReport %s = { set Report = \"%s.rpt\";" + SubReportTest.AT + "\n   declare jet.report.JetRptSubLink L%s"
				+ " = { set MainColumn = \"ID\"; set SubColumn = \"ID\"; set Operator = \"=\"; };\n  };";
		// ID sits at Y = 0, SA at 720 and SB at 1440, so a detail height of 2160 fits three 720
		// bands.
		f.write("rep.rpt", ReportFixture.RPT.replace("\"ID\";", "\"ID\";" + String.format(SubReportTest.AT, 0))
				.replace("DBField F2 = { set ColumnName = \"NAME\"; };", String.format(s, "SA", "a", 720, "A")
						+ "\n  declare jet.report.JetRpt" + String.format(s, "SB", "b", 1440, "B"))
				.replace("DP = {", "DP = { set Height = 2160;"));
		JRResultViewer v = new JRResultViewer();
		v.setReportName(f.run());
		v.runReport();
		assertTrue(v.exportToHtml(tmp.getRoot() + "/r.html"));
		// per detail row: the fields of b, of a and of the main report
		Matcher m = Pattern.compile("<div id=field5760x7204(\\w*) ").matcher(
				new String(Files.readAllBytes(new File(tmp.getRoot(), "r.html").toPath()), "UTF-8"));
		StringBuffer ids = new StringBuffer();
		while (m.find())
			ids.append(m.group(1)).append(' ');
		// Each of the fixture's two rows yields three matches, and the main report's field has an
		// empty suffix, which leaves two spaces after sr2.
		assertEquals("sr1 sr2  sr1 sr2  ", ids.toString());
	}
}
