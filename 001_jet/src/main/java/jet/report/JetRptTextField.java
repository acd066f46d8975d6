/*
 * A label field whose Text property replaces Format at the front of the TextFormat group, with
 * that group put first and TimesRoman as the default font. afterInit copies the object's qualified
 * name into the QualifyName property.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetString;

public class JetRptTextField extends JetRptField {
	public JetString text = new JetString(this, "Text");
	public JetString qualifyName = new JetString(this, "QualifyName");

	public void afterInit() {
		qualifyName.set(getQualifyName());
	}

	public JetRptTextField() {
		super();
		fontName.set("TimesRoman");
		getPropertyGroup("TextFormat").addPropertyAt(text, 0);
		removePropertyFromGroup("TextFormat", "Format");
		setObjectType(TEXTFIELD);
		addPropertyGroupAt("TextFormat", 0);
	}

	public String getInstancePrefix() {
		return "Label";
	}

	public String getPrefix() {
		return JResource.getLabel("Label");
	}
}
