package jet.bean;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for boolean bean properties (JRResultViewer's loadReport): edits them as
 * "True" / "False" chosen from a list.
 */
public class BooleanEditor extends PropertyEditorSupport {
	static final String[] tags = { "True", "False" };

	public String[] getTags() {
		return tags;
	}

	public String getAsText() {
		// Null and non-Boolean values both show as False.
		return Boolean.TRUE.equals(getValue()) ? tags[0] : tags[1];
	}

	public void setAsText(String text) {
		// Only "true" in any case, after trimming, gives true; any other text gives false.
		setValue(Boolean.valueOf(text.trim().equalsIgnoreCase("true")));
	}

	public String getJavaInitializationString() {
		return Boolean.TRUE.equals(getValue()) ? "true" : "false";
	}
}
