/*
 * Exercises a text holder's matcher on single-paragraph texts: whole-word finds, replacing the
 * current match, and replace-all in both directions. Each test builds a holder from plain text
 * with holder and runs find to set the pattern and flags. It then calls replace or replaceAll and
 * reads the paragraph back with text. CaretTest and UndoStackTest reuse holder and Container.
 */
package jet.textobj;

import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Vector;

import jet.textobj.rtf.RTFParser;

import org.junit.Test;

/** Find and replace in a laid-out text (as the find/replace dialog does). */
public class MatcherTest {
	/**
	 * Every callback is ignored; getGraphics returns the graphics of a 1 by 1 image, so layout has
	 * a graphics context without a screen.
	 */
	static class Container implements TextobjContainer {
		public Graphics getGraphics() { return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics(); }
		public void repaintImage() {}
		public void repaintImage(int x, int y, int width, int height) {}
		public void fieldAdded(FieldDest fieldDest) {}
		public void fieldRemoved(FieldDest fieldDest) {}
		public void fieldChanged(FieldDest fieldDest) {}
		public void fieldChanged(FieldDest fieldDest, Obj obj, String propName) {}
		public void caretMoved(Caret caret) {}
		public void markChanged(boolean marking) {}
		public void propChanged(String propName) {}
		public void sizeChanged(int width, int height) {}
		public void textChanged() {}
		public void needRefresh() {}
		public void notifyAction() {}
		public void rtfDestChanged(RtfDest rtfDest) {}
	}

	static TextobjHolder holder(String text) throws Exception {
		TextobjHolder h = new TextobjHolder(new Container());
		h.setBounds(0, 0, 400, 300);
		// The text is wrapped in minimal RTF with one font and one paragraph, then parsed from its
		// ISO-8859-1 bytes.
		String rtf = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\pard " + text + "\\par}";
		h.setRtf(new RTFParser(new ByteArrayInputStream(rtf.getBytes("ISO-8859-1")), new Vector()).rtf());
		return h;
	}

	/** The text of the first paragraph. */
	static String text(TextobjHolder h) {
		// Only char objects add to the result, so other objects in the paragraph are skipped.
		ParObj par = (ParObj) ((TextObj) ((TextObj) h.getRtf().objAt(0)).objAt(0)).objAt(0);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < par.size(); i++)
			if (par.objAt(i) instanceof ChrObj)
				sb.append(((ChrObj) par.objAt(i)).getText());
		return sb.toString();
	}

	/**
	 * Both "ab" are inside words, so a whole-word search must end with nothing marked; the timeout
	 * fails the test if the search loops.
	 */
	@Test(timeout = 20000)
	public void wholeWordSearchEndsWhenEveryOccurrenceIsInsideAWord() throws Exception {
		TextobjHolder h = holder("xabx yaby");
		h.getMatcher().find(true, false, false, "ab");
		assertFalse(h.isMarking());
	}

	@Test
	public void wholeWordSearchFindsTheLastWordOfTheText() throws Exception {
		TextobjHolder h = holder("xy ab");
		h.getMatcher().find(true, false, false, "ab");
		assertTrue(h.isMarking());
	}

	@Test
	public void searchChecksEveryCharOfTheWindow() throws Exception {
		// Two "b"s come before the real match, each preceded by a char other than "a". Only the
		// final "ab" may be replaced, so every char of the window must match, not just its last
		// char.
		TextobjHolder h = holder("xbcb ab");
		Matcher m = h.getMatcher();
		m.find(false, false, false, "ab");
		m.replace("Q");
		assertEquals("xbcb Q", text(h));
	}

	@Test
	public void replaceAllUpwardKeepsThePattern() throws Exception {
		// The trailing "ba" must stay, so the upward pass still matches "ab" in order.
		TextobjHolder h = holder("ab xy ab ba");
		Matcher m = h.getMatcher();
		m.find(false, false, true, "ab");
		m.replaceAll("ab", "Q");
		assertEquals("Q xy Q ba", text(h));
	}

	@Test(timeout = 20000)
	public void replaceAllWithATextHoldingTheKeyEnds() throws Exception {
		TextobjHolder h = holder("ab xy ab");
		Matcher m = h.getMatcher();
		m.find(false, false, false, "ab");
		// The replacement holds the key, so replaceAll must go on after each inserted "cab" and
		// not find its "ab" again; the timeout catches a loop.
		m.replaceAll("ab", "cab");
		assertEquals("cab xy cab", text(h));
	}

	@Test(timeout = 20000)
	public void replaceAllUpwardWithATextHoldingTheKeyEnds() throws Exception {
		TextobjHolder h = holder("ab xy ab");
		Matcher m = h.getMatcher();
		m.find(false, false, true, "ab");
		m.replaceAll("ab", "cab");
		assertEquals("cab xy cab", text(h));
	}
}
