package jet.textobj;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import jet.textobj.rtf.RTFParser;

import org.junit.Test;

/** Undo of changes in a laid-out text (as the text editor's undo does). */
public class UndoStackTest {
	@Test
	public void undoOfADefaultFontChangeRestoresTheFormerFont() throws Exception {
		TextobjHolder h = new TextobjHolder(new MatcherTest.Container());
		h.setBounds(0, 0, 400, 300);
		String rtf = "{\\rtf1\\ansi\\deff1{\\fonttbl{\\f0 Arial;}{\\f1 Courier New;}{\\f2 Dialog;}}\\pard ab\\par}";
		h.setRtf(new RTFParser(new ByteArrayInputStream(rtf.getBytes("ISO-8859-1")), new Vector()).rtf());
		Obj insp = ObjTmpl.makeInst("insp");
		insp.setIntValue("deff", 2);
		h.changeProp(insp, "deff");
		assertEquals(2, h.getRtf().getIntValue("deff"));
		h.undo();
		assertEquals(1, h.getRtf().getIntValue("deff"));
		h.redo();
		assertEquals(2, h.getRtf().getIntValue("deff"));
	}
}
