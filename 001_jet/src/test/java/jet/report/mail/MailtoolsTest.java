/*
 * Tests two mail helpers: quoted-printable encoding of one body line, and attaching a list of
 * files to a body part.
 */
package jet.report.mail;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Quoted-printable lines of the mail body, and attached files. */
public class MailtoolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void escapeThatLeavesNoRoomForSoftBreakGoesToNextLine() {
		// The text is 73 letters, then "=b". Encoding "=" takes three chars, so 73 + 3 leaves no
		// room for the trailing "=" soft break within the 76-char line. The line therefore ends
		// after the letters with a soft break, and encoding resumes at index 73.
		String text = "a".repeat(73) + "=b";
		StringBuffer line = new StringBuffer();
		int next = mailtools.QuotedPrintableEncode(text, 0, text.length(), line);
		assertEquals("a".repeat(73) + "=", line.toString());
		assertEquals(73, next);
	}

	@Test
	public void everyFileOfTheListIsAttached() throws Exception {
		Vector files = new Vector();
		files.addElement(tmp.newFile("a.txt").getPath());
		files.addElement(tmp.newFile("b.txt").getPath());
		MimeBodyPart mbp = new MimeBodyPart();
		mailtools.attachFiles(mbp, files);
		Object content = mbp.getContent();
		assertTrue(String.valueOf(content), content instanceof MimeMultipart);
		MimeMultipart parts = (MimeMultipart) content;
		// Both files become body parts, named after the files and kept in list order.
		assertEquals(2, parts.getCount());
		assertEquals("a.txt", parts.getBodyPart(0).getFileName());
		assertEquals("b.txt", parts.getBodyPart(1).getFileName());
	}
}
