package jet.bean;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import guitools.psql.PSQL;
import guitools.psql.PsqlTools;
import guitools.psql.QueryMenu;
import guitools.psql.TableWindow;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The query designer (guitools.psql.PSQL) with its default menus over a catalog's tables on a JDBC
 * database: it takes the tables, joins them by like names, arranges them by the Query menu's Arrange
 * item and gives the SQL of the ticked columns.
 */
public class QueryDesignerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void designerWithDefaultMenusTakesTables() throws Exception {
		ReportFixture f = new ReportFixture(tmp.getRoot());
		String url = "jdbc:h2:" + f.home + "/db";
		try (Connection c = DriverManager.getConnection(url, "sa", "pw"); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE DEPT(DID INT, DNAME VARCHAR(20))");
			// DID in both tables is the like-named pair the designer joins on.
			s.execute("CREATE TABLE EMP(EID INT, ENAME VARCHAR(20), DID INT)");
		}
		new File(f.home, "j").mkdir(); // one catalog a folder
		JRCatalog cat = f.catalog(f.home + "/j/jdbc", url, "sa", "pw", "org.h2.Driver");
		cat.addTableViews(null, "PUBLIC", null, JRCatalog.TYPE_TABLE);
		JetUUniverse u = cat.getUniverse();
		RptPsqlQuery q = new RptPsqlQuery();
		q.setUniverse(u);

		Frame frame = new Frame();
		PSQL psql = new PSQL(q);
		psql.setFrame(frame);
		frame.add(psql);
		psql.setDefaultMenus();
		frame.setSize(640, 480);
		// Shown on screen before the tables are added; needs a display.
		frame.setVisible(true);
		psql.resetLayout();
		for (Object tv : u.getDatabase().getConnection().getTableViews())
			psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable((JetUTableView) tv, false));
		QueryMenu menu = psql.getQueryMenu();
		assertTrue(menu.miArrange.isEnabled());
		// The Arrange item is fired as a click on it would be, through its action event.
		menu.miArrange.dispatchEvent(new ActionEvent(menu.miArrange, ActionEvent.ACTION_PERFORMED, ""));
		// After Arrange, the table viewer's scheme is 1.
		assertEquals(1, psql.getTableViewer().getScheme());
		for (Component c : psql.getTableViewer().getComponents())
			if (c instanceof TableWindow)
				((TableWindow) c).clickedItem(1, 3, null); // ticks DNAME and ENAME (row 1 is "*")
		// The designer's tables, joins and ticks are copied into q before its SQL is read.
		PsqlTools.setQueryInfo(psql, q);
		frame.dispose();
		// The join is written EMP.DID=DEPT.DID, with EMP first.
		assertEquals("SELECT DEPT.DNAME, EMP.ENAME FROM DEPT, EMP WHERE (EMP.DID=DEPT.DID)", q.getResolvedStatement());
	}
}
