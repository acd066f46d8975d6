/*
 * Parses a small RTF document into the text-object model and flattens it into a string of runs. It
 * then writes the model back as RTF and parses that output again, checking that the text and the
 * font table survive the round trip. The second test checks that a run after a bold toggle is
 * written with an explicit \b0.
 */
package jet.textobj.rtf;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import jet.textobj.ChrObj;
import jet.textobj.ParObj;
import jet.textobj.RtfDest;
import jet.textobj.TextDest;
import jet.textobj.TextObj;

import org.junit.Test;

/** RTF text read into the rich-text model (as text objects and TextobjHolder do) and written back. */
public class RTFReaderTest {
	static final String RTF = "{\\rtf1\\ansi\\ansicpg1252\\deff0{\\fonttbl{\\f0\\fswiss Arial;}{\\f1\\froman Times New Roman;}}"
			+ "{\\colortbl;\\red255\\green0\\blue0;}{\\*\\generator X;}\\pard\\f0\\fs20 Caf\\'e9 \\b bold\\b0 \\uc1\\u8364?x\\par"
			+ "\\f1\\cf1 second\\par}";

	static RtfDest read(byte[] rtf) throws Exception {
		return new RTFParser(new ByteArrayInputStream(rtf), new Vector()).rtf();
	}

	/** The runs of the document, "|" between runs, "/" after a paragraph. */
	static String text(Object o) {
		if (o instanceof ChrObj)
			return ((ChrObj) o).getText() + "|";
		StringBuffer sb = new StringBuffer();
		int n = o instanceof TextDest ? ((TextDest) o).size() : o instanceof TextObj ? ((TextObj) o).size() : 0;
		for (int i = 0; i < n; i++)
			sb.append(text(o instanceof TextDest ? ((TextDest) o).objAt(i) : ((TextObj) o).objAt(i)));
		return o instanceof ParObj ? sb + "/" : sb.toString();
	}

	static byte[] write(RtfDest d) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		d.toRTF(new DataOutputStream(out));
		return out.toByteArray();
	}

	@Test
	public void readsIntoModelAndWritesBack() throws Exception {
		// ISO-8859-1 maps every char of the fixture to one byte, so the parser sees the exact RTF
		// text.
		RtfDest d = read(RTF.getBytes("ISO-8859-1"));
		assertEquals("Caf\u00e9 |bold|\u20acx|/second|/", text(d));
		assertEquals("Times New Roman", d.chrMtrcTmpl.getFontName(1));
		String out = new String(write(d), "ISO-8859-1");
		// The writer puts a space after each control word and drops the semicolons after font
		// names.
		assertTrue(out, out.startsWith("{\\rtf1\\deff0 {\\fonttbl{\\f0 \\fswiss Arial}{\\f1 \\froman Times New Roman}}"
				+ "{\\colortbl;\\red255 \\green0 \\blue0 ;}"));
		assertTrue(out, out.contains("{\\b \\f0 \\fs20 bold}") && out.contains("\\u8364 x}"));
		// Re-parsing the writer's output must give the same runs and font table as the first
		// parse.
		RtfDest d2 = read(out.getBytes("ISO-8859-1"));
		assertEquals(text(d), text(d2));
		assertEquals("Times New Roman", d2.chrMtrcTmpl.getFontName(1));
	}

	@Test
	public void writesToggleSwitchedOff() throws Exception {
		RtfDest d = read("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\pard \\b bold\\b0 plain\\par}".getBytes("ISO-8859-1"));
		String out = new String(write(d), "ISO-8859-1");
		// The run after \b0 is written with \b0 inside its group.
		assertTrue(out, out.contains("{\\b0 plain}"));
	}
}
