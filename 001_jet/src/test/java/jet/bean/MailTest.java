/*
 * Sends one engine result, built once for the class from three rows, through the mail job to a
 * GreenMail SMTP server. Each send first points the static mailconfig settings at this test's
 * server port, because those settings are shared by every test. It then opens the result, loads
 * data stream 0 and calls mail.send. Each test reads back the delivered messages and checks their
 * headers, their parts and the attachments.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import javax.mail.BodyPart;
import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

import jet.ie.PJFCommunicator;
import jet.report.mail.mail;
import jet.report.mail.mailconfig;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mail job sends an engine result to an SMTP server on a loopback port named in mailconfig. */
public class MailTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * A fresh server starts for each test, so getReceivedMessages holds only that test's mail.
	 */
	@Rule
	public GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP.dynamicPort());
	static String rst;

	@BeforeClass
	public static void result() throws Exception {
		// Rows 1 to 3 carry the names name1 to name3, which the assertions below expect.
		rst = ReportFixture.result(tmp.getRoot(), ReportFixture.rows(3));
	}

	/**
	 * Two recipients plus one CC give three deliveries; the helper returns the content of the
	 * first.
	 */
	MimeMultipart send(int format, boolean compress) throws Exception {
		mailconfig.SMTPServerIP = "localhost";
		mailconfig.SMTPServerPort = smtp.getSmtp().getPort();
		mailconfig.MyMailAddress = "reports@localhost";
		PJFCommunicator commu = new PJFCommunicator(rst);
		commu.getDataStream(0);
		new mail(commu, rst).send("a@localhost, b@localhost", "c@localhost", null, "Sales", "see attached", compress, format, false);
		MimeMessage[] got = smtp.getReceivedMessages();
		assertEquals(3, got.length); // one delivery per recipient
		assertEquals("Sales", got[0].getSubject());
		assertEquals("reports@localhost", got[0].getFrom()[0].toString());
		assertEquals("c@localhost", got[0].getRecipients(RecipientType.CC)[0].toString());
		return (MimeMultipart) got[0].getContent();
	}

	@Test
	public void htmlMailHasReportAsBody() throws Exception {
		// compress is on as a setting may have it: HTML mail has no zip to add
		MimeMultipart body = send(mailconfig.HTMLMAIL, true);
		// The report is the single text/html part, with no separate comment part.
		assertEquals(1, body.getCount());
		String html = (String) body.getBodyPart(0).getContent();
		assertTrue(body.getBodyPart(0).isMimeType("text/html"));
		assertTrue(html, html.matches("(?s)<!DOCTYPE.*<title>rep</title>.*name1.*name2.*name3.*</html>\\s*"));
	}

	@Test
	public void compressedSdfIsZipAttachment() throws Exception {
		// Part 0 is the comment, and part 1 is rep.zip holding rep.txt: quoted, comma-separated
		// records that end in CRLF.
		MimeMultipart body = send(mailconfig.SDFTEXT, true);
		assertEquals("see attached", body.getBodyPart(0).getContent());
		BodyPart zip = body.getBodyPart(1);
		assertEquals("rep.zip", zip.getFileName());
		ZipInputStream in = new ZipInputStream(zip.getInputStream());
		assertEquals("rep.txt", in.getNextEntry().getName());
		assertEquals("\"1\",\"name1\"\r\n\"2\",\"name2\"\r\n\"3\",\"name3\"\r\n", new Scanner(in).useDelimiter("\\A").next());
	}

	@Test
	public void compressedReportAndFileGoAsTwoZipsAfterOneComment() throws Exception {
		mailconfig.SMTPServerIP = "localhost";
		mailconfig.SMTPServerPort = smtp.getSmtp().getPort();
		File extra = tmp.newFile("extra.txt");
		Files.write(extra.toPath(), "x".getBytes());
		// A raw Vector of file paths; this send overload takes it where the other takes a boolean.
		Vector files = new Vector();
		files.addElement(extra.getPath());
		PJFCommunicator commu = new PJFCommunicator(rst);
		commu.getDataStream(0);
		new mail(commu, rst).send("a@localhost", null, null, "Sales", "see attached", true, mailconfig.SDFTEXT, files);
		MimeMultipart body = (MimeMultipart) smtp.getReceivedMessages()[0].getContent();
		// Three parts: the comment, then addition.zip, then the report's rep.zip, in that order.
		assertEquals(3, body.getCount());
		assertEquals("see attached", body.getBodyPart(0).getContent());
		assertEquals("addition.zip", body.getBodyPart(1).getFileName());
		assertEquals("rep.zip", body.getBodyPart(2).getFileName());
	}

	@Test
	public void laterSendWithoutCcHasNoCc() throws Exception {
		mailconfig.SMTPServerIP = "localhost";
		mailconfig.SMTPServerPort = smtp.getSmtp().getPort();
		PJFCommunicator commu = new PJFCommunicator(rst);
		commu.getDataStream(0);
		mail m = new mail(commu, rst);
		m.send("a@localhost", "c@localhost", null, "First", "", false, mailconfig.SDFTEXT, false);
		// The same mail object is reused with an empty CC, so the first send's CC must not carry
		// over.
		m.send("a@localhost", "", null, "Second", "", false, mailconfig.SDFTEXT, false);
		MimeMessage[] got = smtp.getReceivedMessages();
		// "First" goes to a and c (2 deliveries) and "Second" to a (1).
		assertEquals(3, got.length); // a and c, then a alone
		for (MimeMessage message : got)
			if (message.getSubject().equals("Second"))
				assertNull(message.getRecipients(RecipientType.CC));
	}
}
