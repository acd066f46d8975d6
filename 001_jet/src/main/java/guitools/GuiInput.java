package guitools;

/**
 * An input component that edits one text value, as made by a GuiInputCreator.
 */
public interface GuiInput {
	public String getValue();

	public void setValue(String value);

	public boolean isHandleKey(int keyCode);

	/**
	 * GTDropCombo tells change listeners on every edit and accepted listeners on Enter.
	 */
	public void addValueChangeListener(ValueChangeListener l);

	public void removeValueChangeListener(ValueChangeListener l);

	public void addValueAcceptedListener(ValueAcceptedListener l);

	public void removeValueAcceptedListener(ValueAcceptedListener l);

	public int getPreferedHeight();

	public int getPreferedWidth();
}
