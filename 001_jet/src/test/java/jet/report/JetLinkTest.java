package jet.report;

import static org.junit.Assert.*;

import org.junit.Test;

/** The text of a link to a subreport, as the report file holds it, read back. */
public class JetLinkTest {
	@Test
	public void linkKeepsItsOperatorThroughItsText() throws Exception {
		JetLink l = new JetLink();
		SubReportLinks v = l.getLink();
		v.rptName = "R";
		v.links.addElement(new JetRptSubLink("A", "<", "B"));

		JetLink read = new JetLink();
		read.set(l.toString());
		assertEquals("<", ((JetRptSubLink) read.getLink().links.elementAt(0)).operator.get());
	}
}
