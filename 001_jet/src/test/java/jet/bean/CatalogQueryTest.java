package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;

import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportPanel;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.universe.DataCollection;
import jet.universe.JetUField;
import jet.universe.JetUParameter;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * Queries of catalogs on a JDBC database (embedded H2) beside the fixture's report home: the values
 * a catalog field lists, a report over a query of computed columns, the SQL a floating query (data
 * object) prepares, and a run on the engine's own threads whose subreport query fails.
 */
public class CatalogQueryTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static ReportFixture f;

	@BeforeClass
	public static void home() throws Exception {
		f = new ReportFixture(tmp.getRoot()); // one fixture a JVM: the engine keeps its home in statics
	}

	/** Makes the table by the statements in the database db, and a catalog j/name on it. */
	static JRCatalog catalog(String name, String... statements) throws Exception {
		String url = "jdbc:h2:" + f.home + "/" + name;
		try (Connection c = DriverManager.getConnection(url, "sa", "pw"); Statement s = c.createStatement()) {
			for (String sql : statements)
				s.execute(sql);
		}
		new File(f.home, name).mkdir(); // one catalog a folder
		JRCatalog cat = f.catalog(f.home + "/" + name + "/jdbc", url, "sa", "pw", "org.h2.Driver");
		cat.addTableViews(null, "PUBLIC", null, JRCatalog.TYPE_TABLE);
		return cat;
	}

	@Test
	public void listsNoonTimestampAsNoon() throws Exception {
		JetUUniverse u = catalog("ev", "CREATE TABLE EV(TS TIMESTAMP)", "INSERT INTO EV VALUES('2020-01-02 12:30:00')")
				.getUniverse();
		JetUTableView ev = (JetUTableView) u.getDatabase().getConnection().getTableViews().elementAt(0);
		String ts = ((JetUField) ev.getFields().elementAt(0)).getResourceName();

		// the field's values, in the locale's short form
		Vector[] values = new DataCollection().getResultSet(u, ts, (String[]) null);
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
				.format(new GregorianCalendar(2020, 0, 2, 12, 30).getTime()), values[0].elementAt(0));
	}

	@Test
	public void reportShowsEachComputedColumnInItsField() throws Exception {
		JRCatalog cat = catalog("cc", "CREATE TABLE T(N INT)", "INSERT INTO T VALUES(1), (2)");
		JetUUniverse u = cat.getUniverse();
		PsqlTable t = RptPsqlTools.UTableToPsqlTable(
				(JetUTableView) u.getDatabase().getConnection().getTableViews().elementAt(0), false);
		RptPsqlQuery q = new RptPsqlQuery();
		q.setUniverse(u);
		q.vTables.addElement(t);
		// ID and A share a bucket of the engine's field tables
		String[][] cols = { { "ID", "N+1" }, { "A", "N*10" } };
		for (String[] c : cols) {
			PsqlSelColumn s = new PsqlSelColumn(null, c[0], Types.INTEGER, "INTEGER", 10, 10, 0, 10, 1, "");
			s.setCompCol(true);
			s.setExpressionOfCompCol(c[1]);
			s.setMappingName(c[0]);
			q.vSelCols.addElement(s);
		}
		u.getDatabase().addQuery("Q1", q);
		cat.saveCatalog();
		f.write("rep.rpt", ReportFixture.RPT.replace("\"NAME\"", "\"A\""));

		assertEquals("2 10 3 20 ", ReportFixture.texts(f.run(f.home + "/cc/jdbc")));
	}

	@Test
	public void reportOverLeftJoinListsEachTableOnce() throws Exception {
		JRCatalog cat = catalog("oj", "CREATE TABLE DEPT(DID INT, NAME VARCHAR(20))", "CREATE TABLE EMP(ID INT, DEPT INT)",
				"INSERT INTO DEPT VALUES(1, 'admin'), (2, 'sales')", "INSERT INTO EMP VALUES(7, 1), (8, 2)");
		PsqlJoin j = ReportFixture.addDeptEmpQuery(cat);
		j.setOuterJoin(4); // left
		j.setSql92(true);
		cat.saveCatalog();
		f.write("rep.rpt", ReportFixture.RPT);

		// FROM DEPT LEFT JOIN EMP ON (...), without DEPT and EMP again before it
		assertEquals("7 admin 8 sales ", ReportFixture.texts(f.run(f.home + "/oj/jdbc")));
	}

	@Test
	public void fileQueryListsItsOwnParametersOnce() throws Exception {
		JetUUniverse u = catalog("fq", "CREATE TABLE F(N INT)").getUniverse();
		u.getDatabase().addParameter(new JetUParameter("P1", "", "P1", "Integer", "1"));
		u.getDatabase().addParameter(new JetUParameter("P2", "", "P2", "Integer", "2"));
		f.write("a.sql", "SELECT N FROM F WHERE N > :P1 OR N < :P1");
		f.write("b.sql", "SELECT N FROM F WHERE N > :P2");
		FileQuery a = FileQuery.createFileQuery(f.home + "/a.sql", u);
		FileQuery.createFileQuery(f.home + "/b.sql", u);

		// P1 once, and nothing of the query b parsed after it
		assertArrayEquals(new String[] { "P1" }, a.getParamNames());
	}

	@Test
	public void fileQueryKeepsLineCommentAndLiteral() throws Exception {
		JetUUniverse u = catalog("fc", "CREATE TABLE F(S VARCHAR(9))").getUniverse();
		String sql = "-- the rows of two spaces\nSELECT S FROM F WHERE S = 'a  b'";
		f.write("c.sql", sql);

		// the statement runs, its comment ending at its line, and is kept as written
		FileQuery q = FileQuery.createFileQuery(f.home + "/c.sql", u);
		assertEquals(sql, q.getStatement());
	}

	@Test
	public void threadedRunEndsWhenSubReportQueryFails() throws Exception {
		JRCatalog cat = catalog("sf", "CREATE TABLE DEPT(DID INT, NAME VARCHAR(20))", "CREATE TABLE EMP(ID INT, DEPT INT)",
				"INSERT INTO DEPT VALUES(1, 'admin')");
		// Q1 over DEPT for the report, Q2 over EMP for its subreport, which shows the EMP rows of each DEPT
		ReportFixture.addTableQuery(cat.getUniverse(), 0, "Q1");
		ReportFixture.addTableQuery(cat.getUniverse(), 1, "Q2");
		cat.saveCatalog();
		f.write("sf/sub.rpt", ReportFixture.RPT.replace("class rep", "class sub").replace("\"Q1\"", "\"Q2\"")
				.replace("  declare jet.report.JetRptDBField F2 = { set ColumnName = \"NAME\"; };\n", "")
				.replace("\"ID\";", "\"ID\";" + String.format(SubReportTest.AT, 0)).replace("DP = {", "DP = { set Height = 720;"));
		f.write("rep.rpt", ReportFixture.RPT.replace("\"ID\";", "\"DID\";" + String.format(SubReportTest.AT, 0))
				.replace("DBField F2 = { set ColumnName = \"NAME\"; };", "SubReport S = { set Report = \"sub.rpt\";"
						+ String.format(SubReportTest.AT, 720) + "\n   declare jet.report.JetRptSubLink L = {"
						+ " set MainColumn = \"DID\"; set SubColumn = \"DEPT\"; set Operator = \"=\"; };\n  };")
				.replace("DP = {", "DP = { set Height = 1440;"));
		// the subreport's query fails when it runs
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + f.home + "/sf", "sa", "pw");
				Statement s = c.createStatement()) {
			s.execute("DROP TABLE EMP");
		}

		// the engine on threads of its own (JREngine runs it on the caller's)
		JetUUniverse unvs = JetUUniverse.LoadUniverse(f.home + "/sf/jdbc.cat");
		JetRptReportPanel panel = (JetRptReportPanel) new ReportLoader(f.home + "/rep.rpt").loadNoInit(Locale.getDefault());
		panel.getDataSource().setUniverse(unvs);
		JetObject.afterNewTree(panel);
		JReportEngine engine = new JReportEngine(unvs, panel, false);
		CountDownLatch finished = new CountDownLatch(1);
		engine.addListener(new EngineListener() {
			public void started() {
			}

			public void finished() {
				finished.countDown();
			}

			public void ThreadException(Thread thread, Throwable e) {
			}
		});
		engine.preinitEngine();
		engine.start();
		// the paging thread waited in the subreport's fetch for a record that its failed run never made
		assertTrue(finished.await(30, TimeUnit.SECONDS));
	}

	@Test
	public void sortOnFormulaLeftOutOfOrderBy() throws Exception {
		JRCatalog cat = catalog("so", "CREATE TABLE DEPT(DID INT, NAME VARCHAR(20))", "CREATE TABLE EMP(ID INT, DEPT INT)");
		ReportFixture.addDeptEmpQuery(cat);
		cat.getUniverse().getDatabase().addFormula("F", "", "@ID * -1");

		// shows DEPT.NAME, sorted by the formula F, then by EMP.ID
		JetRptQueryFloat q = new JetRptQueryFloat();
		JetRptDataSource ds = new JetRptDataSource();
		ds.setUniverse(cat.getUniverse());
		ds.uQueryName.set("Q1");
		q.add(ds);
		JetRptDetailPanel dp = new JetRptDetailPanel();
		q.add(dp);
		JetRptDBField name = new JetRptDBField();
		name.columnName.set("NAME");
		dp.add(name);
		q.sortBy.set("F\7ID");
		q.sortOrder.set("ASCENDING\7ASCENDING");
		q.prepareResources();
		// the database sorts by EMP.ID only; F is no column of it
		assertEquals("SELECT DEPT.NAME FROM DEPT,EMP WHERE (DEPT.DID=EMP.DEPT) ORDER BY EMP.ID ASC",
				q.sqlStatement.get());
	}
}
