/*
 * Checks that a PNG stored in a folder whose name has capitals can be inserted at the caret of a
 * text panel's editor. The test writes a 4 by 4 image into a temporary folder, gives the picture
 * object that path and inserts it. It then searches the panel's first paragraph for a picture.
 */
package jet.report.ide;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import jet.report.JetRptPicture;
import jet.textobj.ChrObj;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.TextObj;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextobjTPanelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Whether the first paragraph holds a picture. */
	static boolean hasPicture(RtfDest rtf) {
		// The casts follow the nesting document, first child, first child, first paragraph; a
		// picture counts only as a char object whose head is a picture destination.
		ParObj par = (ParObj) ((TextObj) ((TextObj) rtf.objAt(0)).objAt(0)).objAt(0);
		for (int i = 0; i < par.size(); i++)
			if (par.objAt(i) instanceof ChrObj && ((ChrObj) par.objAt(i)).getHead() instanceof PictDest)
				return true;
		return false;
	}

	@Test
	public void insertsAPictureWhosePathHasCapitals() throws Exception {
		File f = new File(tmp.newFolder("Pictures"), "Logo.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
		TextobjTPanel panel = new TextobjTPanel();
		panel.getRtfEditor().setBounds(0, 0, 400, 300);
		JetRptPicture pict = new JetRptPicture();
		pict.pictureName.setURL(f.getPath());
		panel.insertPictAtCaret(pict);
		assertTrue(hasPicture(panel.getRtf()));
	}
}
