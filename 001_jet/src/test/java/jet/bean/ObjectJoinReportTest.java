/*
 * Builds an object-driver catalog over two comma-separated text files that table definitions in
 * lib/j.xml describe. It then builds a query by hand that selects ID and NAME from CUST and CID
 * and AMT from ORD, joined on ID = CID. The catalog is saved and reloaded so the query comes back
 * as a JetUQuery. A where condition on the unselected CITY column is added and the catalog saved
 * again before the report runs.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import jet.universe.JetUQuery;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * Two text tables of the object driver joined in the query on ID = CID, with neither key on the
 * report, and a where condition on CITY, which the query does not select.
 */
public class ObjectJoinReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each table is read by a static TextReader.read call with the file path and four further
	 * string or boolean arguments, one of which is the comma that splits the fields.
	 */
	String table(ReportFixture f, String name, String file, String cols) {
		return "<Table ClassName=\"\" TableName=\"" + name + "\"><DirectAccessPath ContentClassName=\"java.util.Collection\""
				+ " ExeMethod=\"read\" HandleClass=\"com.mirevo.jdbc.txt.TextReader\" bStatic=\"true\">"
				+ f.param(0, "java.lang.String", f.home + "/" + file) + f.param(1, "java.lang.String", "yyyy-MM-dd")
				+ f.param(2, "java.lang.String", ",") + f.param(3, "java.lang.String", "'") + f.param(4, "boolean", "false")
				+ "</DirectAccessPath>" + cols + "</Table>";
	}

	@Test
	public void joinsOnKeysNotOnReportWhereUnselectedColumn() throws Exception {
		ReportFixture f = new ReportFixture(tmp.getRoot());
		f.write("cust.txt", "1,Ann,Oslo\n2,Bob,Rome\n3,Cyd,Oslo\n4,Dan,Oslo\n");
		f.write("ord.txt", "1,5\n1,7\n2,9\n3,4\n");
		// CUST maps fields 1 to 3 to ID, NAME and CITY; ORD maps fields 1 and 2 to CID and AMT.
		f.write("lib/j.xml", "<Tables>" + table(f, "CUST", "cust.txt", String.format(ReportFixture.COL, "ID", "Integer", "getInt", 1)
				+ String.format(ReportFixture.COL, "NAME", "String", "getString", 2)
				+ String.format(ReportFixture.COL, "CITY", "String", "getString", 3))
				+ table(f, "ORD", "ord.txt", String.format(ReportFixture.COL, "CID", "Integer", "getInt", 1)
						+ String.format(ReportFixture.COL, "AMT", "Integer", "getInt", 2)) + "</Tables>");
		String catName = f.home + "/j/join";
		new File(f.home, "j").mkdir(); // one catalog a folder
		JRCatalog cat = f.catalog(catName, "jdbc:mirevo:object:j", "", "", "com.mirevo.jdbc.obj.ObjectDriver");
		cat.addTableViews(null, null, null, JRCatalog.TYPE_TABLE);
		JetUUniverse u = cat.getUniverse();
		Vector tvs = u.getDatabase().getConnection().getTableViews();
		// The table views are taken in the order the XML declares them: CUST first, then ORD.
		PsqlTable cust = RptPsqlTools.UTableToPsqlTable((JetUTableView) tvs.elementAt(0), false);
		PsqlTable ord = RptPsqlTools.UTableToPsqlTable((JetUTableView) tvs.elementAt(1), false);
		RptPsqlQuery q = new RptPsqlQuery();
		q.setUniverse(u);
		q.vTables.addElement(cust);
		q.vTables.addElement(ord);
		// Columns 0 and 1 of each table are selected, so CITY is left out.
		for (int i : new int[] { 0, 1 }) {
			ReportFixture.select(q, cust, (PsqlColumn) cust.columns.elementAt(i));
			ReportFixture.select(q, ord, (PsqlColumn) ord.columns.elementAt(i));
		}
		// Joins CUST column 0 (ID) to ORD column 0 (CID) with "=".
		q.vPsqlJoin.addElement(new PsqlJoin(q.vTables, cust, ord, (PsqlColumn) cust.columns.elementAt(0),
				(PsqlColumn) ord.columns.elementAt(0), "="));
		u.getDatabase().addQuery("Q1", q);
		cat.saveCatalog();
		cat.loadCatalog();
		JetUQuery jq = (JetUQuery) cat.getUniverse().getDatabase().getQueries().elementAt(0);
		// The "@CITY" form refers to the column by name.
		jq.getPsqlQuery().setExtendedWhere("@CITY = 'Oslo'");
		jq.setPsqlQuery(jq.getPsqlQuery()); // makes the query's where formula
		cat.saveCatalog();
		// NAME becomes AMT before ID becomes NAME; in the other order both fields would end up as
		// AMT.
		f.write("rep.rpt", ReportFixture.RPT.replace("\"NAME\"", "\"AMT\"").replace("\"ID\"", "\"NAME\""));
		// Oslo customers' orders: Dan, in Oslo without orders, has no row; Bob's order is in Rome
		assertEquals("Ann 5 Ann 7 Cyd 4 ", ReportFixture.texts(f.run(catName)));
	}
}
