/*
 * Checks that moving the caret to row 1, position 2 of a long paragraph succeeds and sets the
 * caret's holder line and position.
 */
package jet.textobj;

import static org.junit.Assert.*;

import org.junit.Test;

public class CaretTest {
	@Test
	public void moveToARowAndPositionPlacesTheCaretThere() throws Exception {
		TextobjHolder h = MatcherTest.holder("aaaa bbbb cccc dddd eeee ffff gggg hhhh iiii jjjj kkkk llll mmmm nnnn oooo pppp qqqq rrrr ssss tttt uuuu vvvv");
		Caret c = h.getCaret();
		assertTrue(c.moveTo(0, 1, 2));
		assertEquals(1, c.hldrLine);
		assertEquals(2, c.hldrPos);
	}
}
