package jet.datasource.oracle;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.datasource.JRUserDataSourceException;

import org.junit.Test;

/**
 * The report tag of the stored procedure data source, over an embedded H2 database (no Oracle
 * server is here, so the call itself fails after the procedure's parameters are looked up).
 */
public class OracleProcedureUDSTest {
	@Test
	public void tagWithoutOwnerFindsProcedureInAnySchema() throws Exception {
		// the procedure P of one int, in the schema PUBLIC
		String url = "jdbc:h2:mem:uds;DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
			s.execute("CREATE ALIAS P FOR 'java.lang.Math.abs(int)'");
		}
		OracleProcedureUDS uds = new OracleProcedureUDS();
		try {
			uds.getResultSet("URL=" + url + "&USER=sa&PSWD=&PROCNAME=p&SQL={call P(?, ?)}&REFCURSORINDEX=2&PARAMVALUE=5");
			fail();
		} catch (JRUserDataSourceException e) {
			// P takes no cursor argument, so the call fails
		}
		// the first slot, P's input parameter (found in the schema PUBLIC), the cursor
		assertEquals(3, uds.vecParams.size());
	}
}
