/*
 * Drives EditablePaintBoard directly. A rubber band over an empty board leaves no active peer. In
 * the PASTE state, a shift key release keeps the state, while an escape release returns it to
 * NOEDITOR.
 */
package guitools.toolkit;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * A rubber band over a board with nothing selected clears the selection; only escape cancels a
 * paste.
 */
public class EditablePaintBoardTest {
	@Test
	public void rubberBandOverEmptyBoardSelectsNothing() {
		EditablePaintBoard board = new EditablePaintBoard();
		board.selectChildren(1, new Rectangle(0, 0, 50, 50));
		assertNull(board.getActiveEditablePeer());
	}

	@Test
	public void releasingShiftKeepsThePaste() {
		EditablePaintBoard board = new EditablePaintBoard();
		// The editorState field is set directly, so the test needs no real paste.
		board.editorState = EditablePaintBoard.PASTE;
		board.processKeyEvent(new KeyEvent(board, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
		assertEquals(EditablePaintBoard.PASTE, board.getEditorState());
		board.processKeyEvent(new KeyEvent(board, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, (char) 27));
		assertEquals(EditablePaintBoard.NOEDITOR, board.getEditorState());
	}
}
