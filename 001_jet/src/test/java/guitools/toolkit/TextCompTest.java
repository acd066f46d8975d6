package guitools.toolkit;

import static org.junit.Assert.*;

import org.junit.Test;

/** Undo works on the field that was edited and leaves other fields alone. */
public class TextCompTest {
	@Test
	public void undoInAnotherFieldLeavesItsTextAlone() {
		TextComp edited = new TextComp("hello"), other = new TextComp("world");
		edited.insert("XY");
		// Undo on a field that was never edited must not take back the other field's insert.
		other.undo();
		assertEquals("world", other.getText());
		// One undo removes the whole insert of "XY".
		edited.undo();
		assertEquals("hello", edited.getText());
	}
}
