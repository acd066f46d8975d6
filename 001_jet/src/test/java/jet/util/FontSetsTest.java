package jet.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** FontSets lists the system fonts and the user TrueType fonts. */
public class FontSetsTest {

	@Test
	public void fontListAfterAddFont() {
		// The font is added under the name Extra; getFontPath below looks it up by that name.
		FontSets.addFont("Extra", "extra.ttf");
		String[] fonts = FontSets.getAllFonts(false);
		assertNotNull(fonts);
		// The path comes back exactly as it was added, with no directory put in front.
		assertEquals("extra.ttf", FontSets.getFontPath("Extra"));
	}
}
