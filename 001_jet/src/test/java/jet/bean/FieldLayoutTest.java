/*
 * Checks the widths the engine gives auto-fit detail fields. Each test rewrites the data and the
 * report in one temporary folder that the whole class shares, runs the report, and collects the
 * field widths from page 1 in section order.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.util.Vector;

import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.ie.PJFCommunicator;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The engine sizes auto-fit fields to their text. */
public class FieldLayoutTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static ReportFixture f;

	/**
	 * Starts from a width of 100 so that any growth comes from the auto-fit.
	 */
	static final String FIT = "set ColumnName = \"ID\"; set Y = 0; set Height = 1440; set Width = 100; set AutoFit = true;";

	@BeforeClass
	public static void fixture() throws Exception {
		f = new ReportFixture(tmp.getRoot());
	}

	/** Runs the report over the rows with the two detail fields given; the widths of the fields on page 1. */
	static Vector<Integer> widths(String rows, String f1, String f2) throws Exception {
		f.write("t.txt", rows);
		// Swaps the fixture's two field settings for f1 and f2; String.replace works on the
		// original text, so the ID column that f1 brings in is not replaced a second time.
		f.write("rep.rpt", ReportFixture.RPT.replace("set ColumnName = \"ID\";", f1)
				.replace("set ColumnName = \"NAME\";", f2)
				.replace("DP = {", "DP = { set Height = 1440; set Width = 17280;"));
		PJFCommunicator result = new PJFCommunicator(f.run());
		result.getDataStream(0);
		Vector<Integer> widths = new Vector<Integer>();
		// The page's children are the detail sections, one per record, and their children are the
		// fields, so index 2 is the first field of the second record.
		for (Object s : result.getPage(1).getChildren())
			for (Object o : ((DSContainable) s).getChildren())
				widths.add(((DSField) o).getWidth());
		return widths;
	}

	@Test
	public void eachRecordIsMeasuredWithItsOwnFormat() throws Exception {
		// the format comes from NAME per record: "0" for 1, "0.000000" for 2
		Vector<Integer> w = widths("1,0\n2,0.000000\n", FIT + " set X = 0; set Format = $$NAME;", "set ColumnName = \"NAME\";");
		// Record 1 shows "1" with format "0", and record 2 shows "2.000000", which is wider.
		assertTrue(w.toString(), w.get(2) > w.get(0));
	}

	@Test
	public void wordWrapCountsShadowOnce() throws Exception {
		Vector<Integer> w = widths("1,one\n", FIT + " set Shadow = true; set X = 0;", FIT + " set Shadow = true; set X = 5760; set WordWrap = true;");
		// Both fields show ID 1 with a shadow, and only the second wraps its words.
		assertEquals(w.get(0), w.get(1));
	}
}
