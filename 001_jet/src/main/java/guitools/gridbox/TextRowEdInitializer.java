package guitools.gridbox;

import guitools.GuiInputCreator;

/**
 * Prepares the editor creator of a text cell before the cell's editor is made.
 */
public interface TextRowEdInitializer
{
	public void initEditor(GuiInputCreator creator, int col, int row);
}
