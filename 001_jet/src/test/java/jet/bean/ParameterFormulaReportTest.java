/*
 * Builds a catalog once per class over a text table of three rows. It adds an Integer parameter P1
 * that defaults to 1, two per-row formulas F and G, and a whole-report sum T, and it limits the
 * catalog's first query to rows whose ID exceeds P1. texts runs the engine on a report whose
 * detail shows F and G, with or without a value for P1, and returns the field texts of page 1 for
 * the tests to compare.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.util.Hashtable;

import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A report parameter in the query's where condition, and a catalog formula shown per row. */
public class ParameterFormulaReportTest {
	/**
	 * A class rule, so all tests share one folder and the one catalog that the setup below saves
	 * in it.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static ReportFixture f;

	@BeforeClass
	public static void catalog() throws Exception {
		f = new ReportFixture(tmp.getRoot());
		f.write("t.txt", "1,one\n2,two\n3,three\n");
		JRCatalog cat = new JRCatalog();
		cat.setReportHome(f.home);
		cat.setCatName(f.home + "/test");
		cat.loadCatalog();
		JetUDatabase db = cat.getUniverse().getDatabase();
		db.addParameter(new JetUParameter("P1", "", "P1", "Integer", "1"));
		db.addFormula("F", "", "@ID * 10");
		db.addFormula("G", "", "@NAME + \"!\"");
		db.addFormula("T", "", "Sum(@ID)");
		JetUQuery q = (JetUQuery) db.getQueries().elementAt(0);
		// This has to happen before saveCatalog, so that the saved query carries the condition on
		// P1.
		q.getPsqlQuery().setExtendedWhere("@ID > @P1");
		q.setPsqlQuery(q.getPsqlQuery()); // makes the query's where formula
		cat.saveCatalog();
		// F1 now shows F and F2 shows G, so the row with ID 3 reads "30 three!".
		f.write("rep.rpt", ReportFixture.RPT.replace("\"ID\"", "\"F\"").replace("\"NAME\"", "\"G\""));
	}

	static String texts(String p1) throws Exception {
		JREngine engine = new JREngine();
		engine.setReportHome(f.home);
		engine.setCatName(f.home + "/test");
		engine.setReportName(f.home + "/rep.rpt");
		// Without a value, no map is passed and the engine falls back on P1's default of 1.
		if (p1 != null) {
			Hashtable values = new Hashtable();
			values.put("P1", p1);
			engine.setParamValues(values);
		}
		boolean ran = engine.runReport();
		assertTrue(engine.getStatus(), ran);
		return ReportFixture.texts(engine.getResultFile());
	}

	@Test
	public void parameterSelectsRows() throws Exception {
		// With P1 = 2, only ID 3 passes ID > 2, giving F = 3 * 10 = 30 and G = "three" + "!".
		assertEquals("30 three! ", texts("2"));
		// no value: the default 1
		assertEquals("20 two! 30 three! ", texts(null));
	}

	@Test
	public void formulaComputedPerRow() throws Exception {
		// With P1 = 0, all three IDs pass, and each row gets its own F and G.
		assertEquals("10 one! 20 two! 30 three! ", texts("0"));
	}

	@Test
	public void summaryOfOneFieldCoversWholeReport() throws Exception {
		// Keeps F1 on ID and puts T in F2, so each row shows its ID followed by the same total, 2
		// + 3 = 5, rather than a running sum.
		f.write("sum.rpt", ReportFixture.RPT.replace("\"NAME\"", "\"T\""));
		JREngine engine = new JREngine();
		engine.setReportHome(f.home);
		engine.setCatName(f.home + "/test");
		engine.setReportName(f.home + "/sum.rpt");
		assertTrue(engine.getStatus(), engine.runReport());
		// P1 is 1 by default, so the rows 2 and 3 are summed
		assertEquals("2 5 3 5 ", ReportFixture.texts(engine.getResultFile()));
	}
}
