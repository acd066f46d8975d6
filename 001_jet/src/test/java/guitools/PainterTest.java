package guitools;

import static org.junit.Assert.*;

import org.junit.Test;

/** Justified text, as the exports lay out a justified field's lines. */
public class PainterTest {
	/**
	 * Each gap starts as one space and ends at 4, 4 and 3; the words and their order stay.
	 */
	@Test
	public void justifyingWidensGapsOnly() {
		// 8 spaces over 3 gaps: 2 each, and the first two gaps one more
		assertEquals("the    quick    brown   fox", Painter.adjustJustifyString("the quick brown fox", 8));
	}
}
