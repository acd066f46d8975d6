package html;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.net.URL;

import org.junit.Test;

/**
 * The browser reads a page through its lexer and lays it out; text around tags it does not know
 * stays, and an empty table does not stop the layout.
 */
public class HTMLBrowserTest {
	/** The text tokens of the page, joined. */
	static String text(String page) throws Exception {
		HTMLLex lex = new HTMLLex();
		lex.setStream(new ByteArrayInputStream(page.getBytes("ISO-8859-1")));
		StringBuilder sb = new StringBuilder();
		for (int t; (t = lex.getToken()) != -1;)
			if (t == 260)
				sb.append(lex.getString());
		return sb.toString();
	}

	@Test
	public void textAroundUnknownTagsCommentsAndBareAmpersandsIsKept() throws Exception {
		assertEquals("one two three", text("<blink>one</blink> two <b>three</b>"));
		assertEquals("after", text("<comment>hidden</comment><p>after</p>"));
		assertEquals("a & b bold", text("<p>a & b <b>bold</b></p>"));
	}

	@Test
	public void linkAndImagePathsKeepTheirCase() throws Exception {
		HTMLNode n = new HTMLParser(new HTMLBrowser()).parse(new URL("file:/page.html"), new ByteArrayInputStream(
				"<a href=\"Docs/Page.html\">go</a><img src=\"Pics/Logo.GIF\" ALIGN=Left>".getBytes("ISO-8859-1")));
		StringBuilder sb = new StringBuilder();
		for (; n != null; n = n.next)
			for (String key : new String[] { "href", "src", "align" })
				if (n.getProperty(key) != null)
					sb.append(key).append('=').append(n.getProperty(key)).append(' ');
		assertEquals("href=Docs/Page.html src=Pics/Logo.GIF align=left ", sb.toString());
	}

	@Test
	public void pageWithEmptyTableIsLaidOut() throws Exception {
		HTMLBrowser browser = new HTMLBrowser();
		browser.setNowarn(true);
		browser.setSize(400, 300);
		browser.setLocation(new URL("file:/page.html"), new ByteArrayInputStream(
				"<html><body><p>before</p><table></table><p>after</p></body></html>".getBytes("ISO-8859-1")));
		assertNotNull(browser.getPage());
	}
}
