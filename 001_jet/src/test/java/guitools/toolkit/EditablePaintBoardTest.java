package guitools.toolkit;

import static org.junit.Assert.*;

import java.awt.Rectangle;

import org.junit.Test;

/** A rubber band over a board with nothing selected clears the selection. */
public class EditablePaintBoardTest {
	@Test
	public void rubberBandOverEmptyBoardSelectsNothing() {
		EditablePaintBoard board = new EditablePaintBoard();
		// The rectangle covers a board without children, so nothing can be hit.
		board.selectChildren(1, new Rectangle(0, 0, 50, 50));
		assertNull(board.getActiveEditablePeer());
	}
}
