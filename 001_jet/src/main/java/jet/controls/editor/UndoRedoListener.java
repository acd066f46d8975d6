package jet.controls.editor;

/**
 * Told after each do, undo or redo.
 */
public interface UndoRedoListener {
	/**
	 * @param undoCount the steps that can be undone now
	 * @param redoCount the steps that can be redone now
	 */
	public void afterDoAction(int undoCount, int redoCount);
}
