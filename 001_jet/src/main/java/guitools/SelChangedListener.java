package guitools;

/**
 * Told by a DropdownCombo or PopComboBox that its selection changed; the second argument is the
 * text before the change.
 */
public interface SelChangedListener {
	public void selChanged(Object source, Object oldText);
}
