package jet.rptengine;

import static org.junit.Assert.*;

import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.report.JRObjectTemplate;

import org.junit.Test;

/** A text object split onto a page. */
public class JDSTextObjTest {
	@Test
	public void finalPartHoldsEachPictureOnce() throws Exception {
		// two lines of text and a picture, all fitting on the page
		JDSTextObj text = new JDSTextObj();
		text.setTemplate(new JRObjectTemplate());
		text.setY(0);
		text.setHeight(100);
		for (int line = 0; line < 2; line++) {
			DSField field = new DSField();
			field.setLineNum(line);
			text.add(field);
		}
		text.add(new JDSPicture());
		text.split(1, 1000, false);
		int pictures = 0;
		for (Object o : ((JDSTextObj) text.getSplittedComponentInPage(1)).getChildren())
			if (o instanceof DSPicture)
				pictures++;
		assertEquals(1, pictures);
	}
}
