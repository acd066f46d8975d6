/*
 * A string property edited with a combo box whose choices come from one static vector shared by
 * every instance; each constructor sets the combo editor type.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;

public class JetTemplateProperty extends JetString {
	/**
	 * One vector for the whole class, so getPropertyChoice hands the same list to every template
	 * property.
	 */
	static 	Vector templates = new Vector(10);

	public JetTemplateProperty() {
		setEditorType(jet.controls.JetProperty.COMBO_EDITOR);
	}

	public JetTemplateProperty(JetObject owner, String name) {
		super(owner, name);
		setEditorType(jet.controls.JetProperty.COMBO_EDITOR);
	}

	public JetTemplateProperty(JetObject owner, String name, String value) {
		super(owner, name, value);
		setEditorType(jet.controls.JetProperty.COMBO_EDITOR);
	}

	public Vector getPropertyChoice()   {
		return templates;
	}
}
