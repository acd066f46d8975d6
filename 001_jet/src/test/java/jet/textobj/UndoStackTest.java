package jet.textobj;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.textobj.rtf.RTFParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Undo of changes in a laid-out text (as the text editor's undo does). */
public class UndoStackTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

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

	@Test
	public void undoOfAPictureScaleChangeRestoresTheFormerScale() throws Exception {
		File f = tmp.newFile("a.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
		TextobjHolder h = new TextobjHolder(new MatcherTest.Container());
		h.setBounds(0, 0, 400, 300);
		String rtf = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\pard ab\\par}";
		h.setRtf(new RTFParser(new ByteArrayInputStream(rtf.getBytes("ISO-8859-1")), new Vector()).rtf());
		h.getCaret().moveTo(0, 0, 1);
		h.insertPictAtCaret(f.getPath());
		// "a", the picture and "b" are marked, as the inspector changes the picture in a selection
		h.selectAll();
		ParObj par = (ParObj) ((TextObj) ((TextObj) h.getRtf().objAt(0)).objAt(0)).objAt(0);
		Obj pict = (Obj) ((ChrObj) par.objAt(1)).getHead();
		assertEquals(100, pict.getIntValue("picscalex"));
		Obj insp = ObjTmpl.makeInst("insp");
		insp.setIntValue("pict.picscalex", 50);
		h.changeProp(insp, "pict.picscalex");
		assertEquals(50, pict.getIntValue("picscalex"));
		h.undo();
		assertEquals(100, pict.getIntValue("picscalex"));
		h.redo();
		assertEquals(50, pict.getIntValue("picscalex"));
	}

	@Test
	public void changeOfAPictureScaleBesideATabIsMadeAndUndone() throws Exception {
		File f = tmp.newFile("a.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
		TextobjHolder h = new TextobjHolder(new MatcherTest.Container());
		h.setBounds(0, 0, 400, 300);
		String rtf = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\pard a\\tab b\\par}";
		h.setRtf(new RTFParser(new ByteArrayInputStream(rtf.getBytes("ISO-8859-1")), new Vector()).rtf());
		h.getCaret().moveTo(0, 0, 1);
		h.insertPictAtCaret(f.getPath());
		// "a", the picture, the tab and "b" are marked
		h.selectAll();
		ParObj par = (ParObj) ((TextObj) ((TextObj) h.getRtf().objAt(0)).objAt(0)).objAt(0);
		Obj pict = (Obj) ((ChrObj) par.objAt(1)).getHead();
		Obj insp = ObjTmpl.makeInst("insp");
		insp.setIntValue("pict.picscalex", 50);
		h.changeProp(insp, "pict.picscalex");
		assertEquals(50, pict.getIntValue("picscalex"));
		h.undo();
		assertEquals(100, pict.getIntValue("picscalex"));
	}
}
