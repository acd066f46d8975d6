package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTML exports of the result viewer, on the fixture's report with its fields and detail
 * section 1000 units high, off the designer's grid (400 units), and a report footer without background.
 */
public class HtmlExportTest {
	// one report per class: the object driver keeps the first model it reads
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The result file is made once and read by every test, since the driver keeps its first model.
	 */
	static String rst;
	/**
	 * Each call to viewer() gives its test a fresh output folder.
	 */
	File out;

	@BeforeClass
	public static void run() throws Exception {
		ReportFixture fx = new ReportFixture(tmp.getRoot());
		// A height of 1000 units is 2.5 grid rows of 400. The grid export must then give the two
		// detail sections 3 rows and 2 rows.
		fx.write("rep.rpt", ReportFixture.RPT.replace("\"ID\";", "\"ID\"; set Width = 6000; set Height = 1000;")
				.replace("\"NAME\";", "\"NAME\"; set X = 6000; set Width = 12000; set Height = 1000;")
				.replace("DetailPanel DP = {", "DetailPanel DP = { set Width = 41875; set Height = 1000;")
				.replace("ReportFooterPanel RF = {", "ReportFooterPanel RF = { set Background = \"none\";"));
		rst = fx.run();
	}

	JRResultViewer viewer() throws Exception {
		JRResultViewer v = new JRResultViewer();
		v.setReportName(rst);
		v.runReport();
		out = tmp.newFolder();
		return v;
	}

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(out, name).toPath()), "UTF-8");
	}

	/**
	 * This is the expected div of a field. Rows 1000 units apart come out 17 px apart (138, 155),
	 * and NAME at X 6000 sits 104 px right of ID.
	 */
	String cell(int left, int top, String text) {
		return "style=\"left:" + left + "px; top:" + top + "px; line-height:17px;\">\n\t\t" + text + "\n\t</div>";
	}

	@Test
	public void exportsHtml() throws Exception {
		assertTrue(viewer().exportToHtml(out + "/r.html"));
		// one file, the style rules in its head; the css and body parts are merged and removed
		assertArrayEquals(new String[] {"r.html"}, out.list());
		String html = read("r.html");
		assertTrue(html.startsWith("<!DOCTYPE HTML") && html.endsWith("\n</body>\n</html>"));
		assertTrue(html.indexOf("#field6000x10004{\n\tposition:absolute;") < html.indexOf("</style>\n</head>"));
		for (String c : new String[] {cell(50, 138, "1"), cell(154, 138, "one"), cell(50, 155, "2"), cell(154, 155, "two")})
			assertTrue(c, html.contains(c));
	}

	@Test
	public void exportsGridHtml() throws Exception {
		JRResultViewer v = viewer();
		assertTrue(v.exportToHtml(out + "/r.html", false, true, true, true, true, true, 0));
		String html = read("r.html");
		// the style rules inline in the only head; each section is a cell holding its own table
		assertEquals(2, html.split("<body").length);
		assertTrue(html.indexOf("#field6000x10004{") < html.indexOf("</style>\n</head>"));
		// the two detail sections of 2.5 grid rows each take their own rows: 3, then 2
		assertTrue(html.matches("(?s).*<td colspan=105 rowspan=3>\\s*<table [^<]*\\s*<tr>.*"
				+ ">1</p>.*>one</p>.*</table>\\s*</td>\\s*</tr>.*<td colspan=105 rowspan=2>\\s*<table .*>2</p>.*>two</p>.*"));
		// one file per page, each linking the shared style sheet
		assertTrue(v.exportToHtml(out + "/r.html", true, true, true, true, true, true, 0));
		assertTrue(read("r_1.html").contains("<link rel=STYLESHEET type=\"text/css\" href=\"r.css\">"));
		assertTrue(read("r_1.html").contains("<p id=field12000x10005>two</p>"));
		assertTrue(read("r.css").contains("#field12000x10005{"));
	}

	@Test
	public void exportsEmSizesWithADecimalPoint() throws Exception {
		JRResultViewer v = viewer();
		// The German locale writes decimals with a comma, but the CSS must still use a point. The
		// locale is restored in finally so later tests run in the old one.
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertTrue(v.exportToHtml(out + "/r.html", false, true, false, true, true, false, 0));
		} finally {
			Locale.setDefault(old);
		}
		assertTrue(read("r.html").contains("\n\tfont-size:0.625em;\n"));
	}

	@Test
	public void exportsDhtml() throws Exception {
		JRResultViewer v = viewer();
		// the tree page's script and images come from the report home, named for the report
		File home = tmp.newFolder();
		new File(home, "javascripts").mkdir();
		Files.write(new File(home, "javascripts/tree.js").toPath(), "img('collapsed_nt.gif')".getBytes());
		new File(home, "images/en").mkdirs();
		Files.write(new File(home, "images/en/collapsed_nt.gif").toPath(), "GIF89a".getBytes());
		// setProperty returns the earlier value, which is put back, or the property is cleared if
		// there was none.
		String old = System.setProperty("reporthome", home.getPath());
		try {
			assertTrue(v.exportToDhtml(out + "/r.html"));
		} finally {
			if (old == null)
				System.clearProperty("reporthome");
			else
				System.setProperty("reporthome", old);
		}
		// The frame set names its index and content pages after the report.
		assertTrue(read("r.html").contains("<FRAME src=\"r_11.html\" name=\"index\">\n<FRAME src=\"r_12.html\""));
		assertTrue(read("r_11.html").contains("<script src=\"r_tree.js\""));
		// The script is copied with the report's prefix, and its image name is rewritten to the
		// copy's name.
		assertEquals("img('r_collapsed_nt.gif')\n", read("r_tree.js"));
		assertEquals("GIF89a", read("r_collapsed_nt.gif"));
		String content = read("r_12.html");
		for (String c : new String[] {cell(50, 138, "1"), cell(154, 138, "one"), cell(50, 155, "2"), cell(154, 155, "two")})
			assertTrue(c, content.contains(c));
	}
}
