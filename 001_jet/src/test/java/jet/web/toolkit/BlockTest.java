/*
 * Moving a to index 3 in [a, b, c] yields [b, c, a].
 */
package jet.web.toolkit;

import static org.junit.Assert.*;

import org.junit.Test;

/** The child list of a block. */
public class BlockTest {
	@Test
	public void insertMovesAChildToALaterPosition() {
		Tree t = new Tree(null);
		Img a = new Img("a"), b = new Img("b"), c = new Img("c");
		t.add(a);
		t.add(b);
		t.add(c);
		assertTrue(t.insert(a, 3));
		assertArrayEquals(new Element[] {b, c, a}, t.getChildren());
	}
}
