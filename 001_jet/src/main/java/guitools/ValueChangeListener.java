package guitools;

import java.awt.Component;

/**
 * Told by a GuiInput that its value changed.
 */
public interface ValueChangeListener {
	public void valueChanged(Component source, String value);
}
