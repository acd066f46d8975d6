package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptQueryFloat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The SQL a floating query (data object) prepares over a catalog on a JDBC database (embedded H2). */
public class QueryFloatSortTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sortOnFormulaLeftOutOfOrderBy() throws Exception {
		ReportFixture f = new ReportFixture(tmp.getRoot());
		String url = "jdbc:h2:" + f.home + "/db";
		try (Connection c = DriverManager.getConnection(url, "sa", "pw"); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE DEPT(DID INT, NAME VARCHAR(20))");
			s.execute("CREATE TABLE EMP(ID INT, DEPT INT)");
		}
		new File(f.home, "j").mkdir();
		JRCatalog cat = f.catalog(f.home + "/j/jdbc", url, "sa", "pw", "org.h2.Driver");
		cat.addTableViews(null, "PUBLIC", null, JRCatalog.TYPE_TABLE);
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
