/*
 * Makes a DropdownCombo usable as a GuiInput whose value is the text of its field. Each text
 * change is passed on to the ValueChangeListeners after DropdownCombo has handled it. An action
 * event from the field is passed to the ValueAcceptedListeners with the text; actions from other
 * sources go to DropdownCombo.
 */
package guitools;

import java.awt.event.ActionEvent;
import java.awt.event.TextEvent;
import java.util.Vector;

/**
 * A DropdownCombo used as a GuiInput: its value is the text of its field.
 */
public class GTDropCombo extends DropdownCombo implements GuiInput {
	private Vector vListeners = new Vector(1);
	private Vector vAcceptListeners = new Vector(1);

	public GTDropCombo(Vector list, boolean bSorted) {
		super(list, bSorted);
		// Without this listener, actions from the field would never reach actionPerformed and no
		// value would be accepted.
		getTextField().addActionListener(this);
	}

	public String getValue() {
		return getText();
	}

	public void setValue(String value) {
		// A null value is shown as empty text.
		setText(value == null ? "" : value);
	}

	/** The combo leaves no key to its field. */
	public boolean isHandleKey(int keyCode) {
		return false;
	}

	public void addValueChangeListener(ValueChangeListener l) {
		vListeners.addElement(l);
	}

	public void removeValueChangeListener(ValueChangeListener l) {
		vListeners.removeElement(l);
	}

	public void addValueAcceptedListener(ValueAcceptedListener l) {
		vAcceptListeners.addElement(l);
	}

	public void removeValueAcceptedListener(ValueAcceptedListener l) {
		vAcceptListeners.removeElement(l);
	}

	public void textValueChanged(TextEvent te) {
		// DropdownCombo handles the change first; the listeners then get the text as it stands
		// afterwards.
		super.textValueChanged(te);
		String text = getText();
		for (int i = 0; i < vListeners.size(); i++)
			((ValueChangeListener) vListeners.elementAt(i)).valueChanged(this, text);
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == getTextField()) {
			for (int i = 0; i < vAcceptListeners.size(); i++)
				((ValueAcceptedListener) vAcceptListeners.elementAt(i)).ValueAccepted(getText());
		} else
			super.actionPerformed(event);
	}

	public int getPreferedHeight() {
		return -1;
	}

	public int getPreferedWidth() {
		return -1;
	}
}
