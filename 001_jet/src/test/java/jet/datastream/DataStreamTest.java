package jet.datastream;

import static org.junit.Assert.*;

import jet.bean.ReportFixture;
import jet.ie.PJFCommunicator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The viewer's sort on a field of a result of three pages (needs a display). */
public class DataStreamTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sortOrdersRecordsOfAllPages() throws Exception {
		// a descending sort on the ID of page 1's first row, as the viewer's field menu makes it:
		// the records of all three pages are ordered, so that row gets the last ID
		PJFCommunicator result = new PJFCommunicator(ReportFixture.result(tmp.getRoot(), ReportFixture.rows(100)));
		result.getDataStream(0);
		// Only the first detail section of page 1 is kept.
		DSSection section = null;
		for (Object s : result.getPage(1).getChildren())
			if (section == null && ((DSSection) s).getObjectType() == 519) // the first detail row
				section = (DSSection) s;
		DSDBField id = (DSDBField) section.getChildren().elementAt(0);
		((DataStream) section.getDataStream()).sort(section, id.getValue(), false);
		// Over 100 rows sorted descending, the first row takes the highest ID, 100.
		assertEquals("100", ((DSField) section.getChildren().elementAt(0)).getText());
	}
}
