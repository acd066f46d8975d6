/*
 * Declares the callbacks a text object panel's listener gets, and each passes the TextobjTPanel
 * concerned first, so one listener can serve several panels.
 */
package jet.textobj;

import java.util.EventListener;

import jet.report.ide.TextobjTPanel;

/**
 * Listens to a text object panel while it is being edited.
 */
public interface TextobjListener extends EventListener {
	public void caretMoved(TextobjTPanel panel, Caret caret);
	public void fieldAdded(TextobjTPanel panel, FieldDest fieldDest);
	public void fieldChanged(TextobjTPanel panel, FieldDest fieldDest);
	public void fieldRemoved(TextobjTPanel panel, FieldDest fieldDest);
	public void markChanged(TextobjTPanel panel, boolean marking);
	public void needRefresh(TextobjTPanel panel);
	/**
	 * Only the prop's name is passed, not its value.
	 */
	public void propChanged(TextobjTPanel panel, String propName);
	public void sizeChanged(TextobjTPanel panel, int width, int height);
	/**
	 * Both the old and the new status are passed, so a listener needn't keep its own copy.
	 */
	public void statusChanged(TextobjTPanel panel, int oldStatus, int newStatus);
	public void textChanged(TextobjTPanel panel);
}
