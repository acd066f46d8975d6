/*
 * Column-name choice property that stores names upper-cased but keeps the spelling as given for
 * display.
 */
package jet.controls;

public class JetColumnName extends JetStringList implements JetColumnable {
	/** Name as it was set; the stored value is upper-cased */
	private String dispName;

	void setValue(String value) {
		// setValue("Amount") stores "AMOUNT" and keeps "Amount" as dispName; a null value leaves
		// the previous dispName.
		if (value != null) {
			super.setValue(value.toUpperCase());
			dispName = value;
		}
		else
			super.setValue(value);
	}

	public JetColumnName() {
		setEditorType(JetProperty.CHOICE_EDITOR);
	}

	public JetColumnName(JetObject pobj, String pname) {
		super(pobj, pname);
		setEditorType(JetProperty.CHOICE_EDITOR);
	}

	public JetColumnName(JetObject pobj, String pname, String value) {
		super(pobj, pname, value);
		setEditorType(JetProperty.CHOICE_EDITOR);
	}

	/**
	 * true selects the combo editor, false the choice editor.
	 */
	public void setEditable(boolean flag) {
		if (flag)
			setEditorType(JetProperty.COMBO_EDITOR);
		else
			setEditorType(JetProperty.CHOICE_EDITOR);
	}

	public String getDispName() {
		return dispName;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	/**
	 * Empty string until a display name has been set.
	 */
	public String toUnitString() {
		String ret = "";
		if (dispName != null)
			ret = dispName;
		return ret;
	}
}
