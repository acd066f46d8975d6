package jet.rptengine;

import static org.junit.Assert.*;

import java.sql.SQLException;

import jet.report.JetRptQueryFloat;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;

import org.junit.Test;

/** A floating query's connection when the catalog has no JDBC connection. */
public class JQueryInitializeTest {
	static JQueryInitialize query() {
		JetUUniverse universe = new JetUUniverse();
		universe.add(new JetUDatabase("D", "D"));
		return new JQueryInitialize(universe, new JetRptQueryFloat(), null, false, null, false);
	}

	@Test
	public void connectsWithoutCatalogConnection() throws Exception {
		// the URL the main engine hands on is enough
		JQueryInitialize given = query();
		given.setConnection("jdbc:h2:mem:q", "sa", "", "org.h2.Driver");
		assertTrue(given.createJdbcDatabase().connect());
		// without it there is nothing to connect to, which is a database error
		try {
			query().getResultSet();
			fail();
		} catch (SQLException e) {
		}
	}
}
