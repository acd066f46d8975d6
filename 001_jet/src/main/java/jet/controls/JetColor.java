/*
 * Color property edited with a color editor; strings go through MiscTools._mapStringToColor, and
 * toString maps back. nullEnabled decides whether a null color can be stored, and defval is the
 * fallback.
 */
package jet.controls;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.util.MiscTools;

public class JetColor extends JetProperty {
	boolean nullEnabled = true;

	public void set(Color v) {
		setValue(v);
	}

	/**
	 * Use MiscTools._mapStringToColor to change the string to color
	 */
	public void set(String v) {
		setValue(v);
	}

	public Color get() {
		if (isnull)
			return (Color) defval;
		return (Color) value;
	}

	void setValue(Color value) {
		Object old = this.value;
		// With nulls disabled, a null is ignored if a color is already stored; otherwise it
		// becomes defval, e.g. lightGray.
		if (value == null && !nullEnabled)
			if (this.value != null)
				return;
			else
				value = (Color) defval;
		this.value = value;
		// Cleared even when a null color is stored, so get then returns null rather than the
		// default.
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
		propertyChanged();
	}

	/**
	 * return the human readable string of value
	 */
	public String toString() {
		return MiscTools.mapColorToString(get());
	}

	public JetColor() {
	}

	public JetColor(JetObject pobj, String pname) {
		this(pobj, pname, Color.lightGray, false);
	}

	public JetColor(JetObject pobj, String pname, Color dv) {
		this(pobj, pname, dv, false);
	}

	public JetColor(JetObject pobj, String pname, Color dv, boolean nullEnabled) {
		super(pobj, pname);
		// The default is always lightGray; the dv argument becomes the current value.
		defval = Color.lightGray;
		this.nullEnabled = nullEnabled;
		setValue(dv);
		editorType = JetProperty.COLOR_EDITOR;
	}

	void setValue(String value) {
		setValue(MiscTools._mapStringToColor(value));
	}

	public int[] getMatchingSqlType() {
		return new int[] { Types.CHAR, Types.VARCHAR };
	}
}
