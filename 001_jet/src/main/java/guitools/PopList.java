/*
 * A window holding a List, owned by the dialog or frame that contains a given component.
 * getPopList prefers the dialog as owner. It falls back to the frame when there is no dialog or
 * when the Window(Dialog) constructor is missing at runtime. While noHide is set, the first hide
 * event shows the window again and clears the flag. removeNotify drops the window from
 * DropdownCombo's shared registries.
 */
package guitools;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.Window;
import java.awt.event.ComponentEvent;

class PopList extends Window {

	boolean noHide;

	static PopList getPopList(Component parent, List list) {
		Frame parentFrame = UIResource.getFrame(parent);
		Dialog parentDialog = UIResource.getDialog(parent);
		if(parentDialog==null)
			return new PopList(parentFrame, list);
		try {
			return new PopList(parentDialog, list);
		} catch(NoSuchMethodError nsme) {
			return new PopList(parentFrame, list);
		}
	}

	PopList(Frame parent, List list) {
		super(parent);
		init(list);
	}

	PopList(Dialog parent, List list) {
		super(parent);
		init(list);
	}

	/**
	 * Component events are not passed to the superclass, so component listeners on this window are
	 * not notified of them.
	 */
	protected void processComponentEvent(final ComponentEvent ce) {
		if(noHide&&ce.getID()==ComponentEvent.COMPONENT_HIDDEN) {
			noHide = false;
			show();
		}
	}

	void init(List list) {
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
		add(list);
	}

	public void removeNotify() {
		// The recycledWins key is the parent's hash code, so it must match the key DropdownCombo
		// uses to store this window.
		Integer hashSource = new Integer(getParent().hashCode());
		if(DropdownCombo.recycledWins.containsKey(hashSource))
			DropdownCombo.recycledWins.remove(hashSource);
		if(DropdownCombo.toDestroyWins.contains(this))
			DropdownCombo.toDestroyWins.removeElement(this);
		super.removeNotify();
	}

}
