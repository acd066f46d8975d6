package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The engine runs a report over a catalog on a JDBC database (embedded H2): the catalog reads the
 * tables from the database's metadata, and the query's SQL brings the rows back through jet.connect.
 */
public class JdbcReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runsReportOverJoinedTables() throws Exception {
		ReportFixture f = new ReportFixture(tmp.getRoot());
		String url = "jdbc:h2:" + f.home + "/db", catName = f.home + "/j/jdbc";
		// The connection closes before the catalog and engine open their own; the tables outlive
		// it because the URL names a file database.
		try (Connection c = DriverManager.getConnection(url, "sa", "pw"); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE DEPT(DID INT, NAME VARCHAR(20))");
			s.execute("CREATE TABLE EMP(ID INT, DEPT INT)");
			s.execute("INSERT INTO DEPT VALUES(1, 'admin'), (2, 'sales')");
			s.execute("INSERT INTO EMP VALUES(7, 1), (8, 2)");
		}
		new File(f.home, "j").mkdir(); // one catalog a folder
		JRCatalog cat = f.catalog(catName, url, "sa", "pw", "org.h2.Driver");
		// PUBLIC is the schema where H2 puts the two unquoted tables, so only DEPT and EMP are
		// read from the metadata.
		cat.addTableViews(null, "PUBLIC", null, JRCatalog.TYPE_TABLE);
		ReportFixture.addDeptEmpQuery(cat);
		cat.saveCatalog();

		// the engine sends SELECT DEPT.NAME,EMP.ID FROM DEPT,EMP WHERE (DEPT.DID=EMP.DEPT) to H2
		assertEquals("7 admin 8 sales ", ReportFixture.texts(f.run(catName)));
	}
}
