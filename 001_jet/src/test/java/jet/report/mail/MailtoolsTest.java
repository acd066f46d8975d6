package jet.report.mail;

import static org.junit.Assert.*;

import org.junit.Test;

/** Quoted-printable lines of the mail body. */
public class MailtoolsTest {
	@Test
	public void escapeThatLeavesNoRoomForSoftBreakGoesToNextLine() {
		// "=" encodes as "=3D", which would take columns 74 to 76 and leave no room for the soft
		// break within 76.
		String text = "a".repeat(73) + "=b";
		StringBuffer line = new StringBuffer();
		int next = mailtools.QuotedPrintableEncode(text, 0, text.length(), line);
		assertEquals("a".repeat(73) + "=", line.toString());
		assertEquals(73, next);
	}
}
