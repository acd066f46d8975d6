package jet.textobj;

import static org.junit.Assert.*;

import org.junit.Test;

public class CircleStackTest {
	@Test
	public void popsEveryItemAfterTheRingWrapped() {
		CircleStack s = new CircleStack(10);
		// Nineteen pushes into 10 slots overwrite the oldest nine, 0 to 8.
		for (int i = 0; i < 19; i++)
			s.push(Integer.valueOf(i));
		// the ring keeps 9..18; popping back to slot 0 must wrap to the oldest item
		for (int i = 18; i >= 9; i--)
			assertEquals(Integer.valueOf(i), s.pop());
		assertTrue(s.empty());
	}
}
