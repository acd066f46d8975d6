package jet.textobj;

import java.awt.Graphics;

/**
 * The component that holds a TextobjHolder and shows it: it is told about fields, caret, marking,
 * property and size changes of the text, and repaints it.
 * @see TextobjHolder
 */
public interface TextobjContainer {
	public Graphics getGraphics();
	/**
	 * Called by the holder after it has painted into getGraphics(); paintFromTxtobj is true during
	 * the call.
	 */
	public void repaintImage();
	public void repaintImage(int x, int y, int width, int height);
	/**
	 * Called when a field is added to the text.
	 */
	public void fieldAdded(FieldDest fieldDest);
	public void fieldRemoved(FieldDest fieldDest);
	public void fieldChanged(FieldDest fieldDest);
	public void fieldChanged(FieldDest fieldDest, Obj obj, String propName);
	public void caretMoved(Caret caret);
	public void markChanged(boolean marking);
	public void propChanged(String propName);
	/**
	 * Called with the content size only when the content height changes.
	 */
	public void sizeChanged(int width, int height);
	public void textChanged();
	public void needRefresh();
	public void notifyAction();
	/**
	 * Called from setRtf after the new document has been laid out.
	 */
	public void rtfDestChanged(RtfDest rtfDest);
}
