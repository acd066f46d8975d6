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

	static TextobjHolder text(String rtf) throws Exception {
		TextobjHolder h = new TextobjHolder(new MatcherTest.Container());
		h.setBounds(0, 0, 400, 300);
		h.setRtf(new RTFParser(new ByteArrayInputStream(rtf.getBytes("ISO-8859-1")), new Vector()).rtf());
		return h;
	}

	/** A picture inserted after the first char of the text, all of which is then marked. */
	Obj markedPicture(TextobjHolder h) throws Exception {
		File f = tmp.newFile("a.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
		h.getCaret().moveTo(0, 0, 1);
		h.insertPictAtCaret(f.getPath());
		// as the inspector changes the picture in a selection
		h.selectAll();
		ParObj par = (ParObj) ((TextObj) ((TextObj) h.getRtf().objAt(0)).objAt(0)).objAt(0);
		return (Obj) ((ChrObj) par.objAt(1)).getHead();
	}

	static void scalePicture(TextobjHolder h, int percent) {
		Obj insp = ObjTmpl.makeInst("insp");
		insp.setIntValue("pict.picscalex", percent);
		h.changeProp(insp, "pict.picscalex");
	}

	@Test
	public void undoOfADefaultFontChangeRestoresTheFormerFont() throws Exception {
		TextobjHolder h = text("{\\rtf1\\ansi\\deff1{\\fonttbl{\\f0 Arial;}{\\f1 Courier New;}{\\f2 Dialog;}}\\pard ab\\par}");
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
		TextobjHolder h = text("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\pard ab\\par}");
		// "a", the picture and "b" are marked
		Obj pict = markedPicture(h);
		assertEquals(100, pict.getIntValue("picscalex"));
		scalePicture(h, 50);
		assertEquals(50, pict.getIntValue("picscalex"));
		h.undo();
		assertEquals(100, pict.getIntValue("picscalex"));
		h.redo();
		assertEquals(50, pict.getIntValue("picscalex"));
	}

	@Test
	public void changeOfAPictureScaleBesideATabIsMadeAndUndone() throws Exception {
		TextobjHolder h = text("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\pard a\\tab b\\par}");
		// "a", the picture, the tab and "b" are marked
		Obj pict = markedPicture(h);
		scalePicture(h, 50);
		assertEquals(50, pict.getIntValue("picscalex"));
		h.undo();
		assertEquals(100, pict.getIntValue("picscalex"));
	}
}
