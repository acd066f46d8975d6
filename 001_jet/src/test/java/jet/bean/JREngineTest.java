package jet.bean;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JREngine runs a report (.rpt) over a catalog on the project's object driver, whose model reads
 * a text file, and writes the result (.rst) the viewer reads.
 */
public class JREngineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runsReportToResult() throws Exception {
		ReportFixture f = new ReportFixture(tmp.getRoot());
		String home = f.home;
		JREngine engine = new JREngine();
		engine.setReportHome(home);
		// Without a catalog name the run fails with NO_CAT_ERROR.
		try {
			engine.runReport();
			fail();
		} catch (JREngineException e) {
			assertEquals(JREngineException.NO_CAT_ERROR, e.getErrorCode());
		}
		engine.setCatName(home + "/test");
		engine.setReportName(home + "/rep.rpt");
		boolean ran = engine.runReport();
		// The engine's status serves as the failure message.
		assertTrue(engine.getStatus(), ran);
		// The result takes the report's name with .rst and lands in the same folder.
		assertEquals(home + "/rep.rst", engine.getResultFile());

		assertEquals("1 one 2 two ", ReportFixture.texts(engine.getResultFile()));

		JRResultViewer viewer = new JRResultViewer();
		viewer.setReportName(engine.getResultFile());
		viewer.runReport();
		assertEquals("OK", viewer.getStatus());
	}
}
