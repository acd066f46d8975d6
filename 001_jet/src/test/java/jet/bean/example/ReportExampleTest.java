package jet.bean.example;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.bean.JRResultViewer;
import jet.bean.ReportFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The example's main, as a user starts it: it makes the catalog on an H2 database with the file
 * query Q1, runs the report over Q1 and shows the result in a viewer in a Frame; run again, it
 * reopens the catalog and takes the new query.
 */
public class ReportExampleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the file under the temporary root, making its folders first, and returns its path.
	 */
	String write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f.getPath();
	}

	@Test
	public void runsReportOverH2AndShowsIt() throws Exception {
		String home = tmp.getRoot().getPath(), url = "jdbc:h2:" + home + "/db";
		// The tempPath in report.ini points at this folder, so the folder must exist.
		new File(home, "temp").mkdir();
		write("bin/report.ini", "tempPath=" + home + "/temp\ntemplatePath=" + home + "\nhelpPath=" + home + "\n");
		try (Connection c = DriverManager.getConnection(url, "sa", "pw"); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE T(ID INT, NAME VARCHAR(20))");
			s.execute("INSERT INTO T VALUES(1, 'one'), (2, 'two')");
		}
		String rpt = write("r.rpt", "65541\nclass r extends jet.report.JetRptReportPanel {\n"
				+ " declare jet.report.JetRptDataSource D = { set QueryName = \"Q1\"; };\n"
				+ " declare jet.report.JetRptPagePanel P = {\n"
				+ "  declare jet.report.JetRptPageHeaderPanel PH = { };\n"
				+ "  declare jet.report.JetRptPageFooterPanel PF = { };\n };\n"
				+ " declare jet.report.JetRptReportHeaderPanel RH = { };\n"
				+ " declare jet.report.JetRptDetailPanel DP = {\n"
				+ "  declare jet.report.JetRptDBField F1 = { set ColumnName = \"T_ID\"; };\n"
				+ "  declare jet.report.JetRptDBField F2 = { set ColumnName = \"T_NAME\"; };\n };\n"
				+ " declare jet.report.JetRptReportFooterPanel RF = { };\n}\n");
		// The arguments are, in order: the home, the driver, the URL, the user, the password, the
		// query file and the report.
		String[] args = { home, "org.h2.Driver", url, "sa", "pw", write("q.sql", "SELECT T.ID, T.NAME FROM T ORDER BY T.ID"), rpt };

		ReportExample.main(args);
		assertEquals("1 one 2 two ", ReportFixture.texts(home + "/r.rst"));
		// The example's frame is expected to be the first Frame in the JVM.
		Frame frame = Frame.getFrames()[0];
		assertTrue(frame.isVisible());
		assertEquals("OK", ((JRResultViewer) frame.getComponent(0)).getStatus());
		// The frame is disposed before the second run, which opens a frame of its own.
		frame.dispose();

		// again, with another query: the catalog home/example.cat is reopened and its Q1 replaced
		write("q.sql", "SELECT T.ID, T.NAME FROM T WHERE T.ID = 2");
		ReportExample.main(args);
		assertEquals("2 two ", ReportFixture.texts(home + "/r.rst"));
	}
}
