/*
 * Text field used as a grid cell editor through GuiInput: it reports its text only while enabled,
 * loads values with the whole text selected, and keeps a lazily created list of change listeners.
 */
package guitools.psql;

import guitools.GuiInput;
import guitools.ValueAcceptedListener;
import guitools.ValueChangeListener;

import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class QbeTextField extends TextField implements GuiInput {

	Vector vListeners;

	public QbeTextField() {
	}

	public void addValueAcceptedListener(ValueAcceptedListener valueAccepted) {}


	public void addValueChangeListener(ValueChangeListener listener) {

		if (vListeners == null)
			vListeners = new Vector();
		vListeners.addElement(listener);
	}

	public String getValue() {
		if (isEnabled())
			return getText();
		return null;
	}

	/**
	 * Claims an arrow key only while the caret can still move inside the text, e.g. VK_LEFT with
	 * selection start 0 returns false.
	 */
	public boolean isHandleKey(int keyCode) {

		boolean boHandle = false;
		if (keyCode == KeyEvent.VK_LEFT) {
				if (this.getSelectionStart() != 0)
					boHandle = true;
			} else if (keyCode == KeyEvent.VK_RIGHT) {
				if (this.getSelectionEnd() <
					this.getText().length())
					boHandle = true;
			}
		return boHandle;
	}

	public void removeValueAcceptedListener(ValueAcceptedListener valueAccepted) {}

	public void removeValueChangeListener(ValueChangeListener listener) {
		if(vListeners != null) {
			vListeners.removeElement(listener);
			// An emptied list is dropped so that the next add creates a fresh one.
			if(vListeners.size() == 0)
				vListeners = null;
		}

	}

	public void setValue(String value) {
		if (value == null)
			setText("");
		else
			setText(value);
		this.selectAll();
	}

	public int getPreferedHeight() {
		return -1;
	}

	public int getPreferedWidth() {
		return -1;
	}
}
