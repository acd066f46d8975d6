/*
 * Subclasses create a GuiInput; the overload also casts it to Component and sets its bounds.
 */
package guitools;

import java.awt.Component;

/**
* An abstract creator of GuiInput components
*/
public abstract class GuiInputCreator{
	public abstract GuiInput createGuiInput();

	public GuiInput createGuiInput(int x, int y, int width, int height) {
		GuiInput input = createGuiInput();
		((Component)input).setBounds(x, y, width, height);
		return input;
	}
}
