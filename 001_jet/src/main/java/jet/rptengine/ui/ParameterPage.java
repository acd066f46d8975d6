/*
 * Lays out one sheet page for a single report parameter: a prompt line, an optional format line,
 * and a drop combo built from the parameter's choices. For most parameters defValues is kept as
 * the choices minus the value currently shown, so valueChanged puts the previous value back and
 * removes the new one, with oldValue holding the value last shown. Parameters whose getBeColumn()
 * is 4 are handled apart throughout: the list comes from getShowValues, entries are never removed,
 * and getValue maps the selected index to a locale display value.
 */
package jet.rptengine.ui;

import guitools.GTDropCombo;
import guitools.StaticText;
import guitools.UIResource;
import guitools.ValueChangeListener;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;
import java.util.Locale;
import java.util.Vector;

import jet.JResource;
import jet.formula.ParamDesc;

class ParameterPage extends Panel implements ValueChangeListener {
	ParamDesc param;
	GTDropCombo valueField;
	Vector defValues;
	/**
	 * Value shown when the page was built, used by isModified; stays null when that value was not
	 * among the choices.
	 */
	String orgiginalValue = null;
	String oldValue;
	Locale locale;

	/**
	 * For kind 4 with nothing selected this falls back to the parameter's current value formatted
	 * with the JVM default locale, not the page locale.
	 */
	String getValue() {
		if (param.getBeColumn() == 4) {
			int index = valueField.getSelectedIndex();
			if (index == -1)
				return param.getDisplayValue(param.getValue(), Locale.getDefault());
			else
				return param.getDisplayValues(locale).elementAt(index);
		} else {
			return valueField.getValue();
		}
	}

	public void valueChanged(Component source, String newValue) {
		// The case-insensitive comparison means a change only in letter case leaves the list as it
		// is.
		if (param.getBeColumn() != 4 && (oldValue == null || !oldValue.equalsIgnoreCase(newValue))) {
			if (oldValue != null)
				defValues.addElement(oldValue);
			defValues.removeElement(newValue);
		}
		oldValue = newValue;
	}

	public void setValue(String value) {
		valueField.setValue(value);
	}

	ParameterPage(ParamDesc param, Locale locale) {
		setLayout(null);
		this.param = param;
		// For kind 4 the combo shows these labels while getValue returns getDisplayValues(locale)
		// at the same index, so the two lists are read position by position.
		this.defValues = (param.getBeColumn() == 4) ? param.getShowValues() : param.getDisplayValues(locale);
		this.locale = locale;
		initControls();
	}

	void gotActive() {
		valueField.requestFocus();
	}

	ParamDesc getParameter() {
		return param;
	}

	/**
	 * Compares without regard to case, so a change of case alone is not a modification; when
	 * orgiginalValue is null every page reports modified.
	 */
	public boolean isModified() {
		String curValue = getValue();
		if (curValue.equalsIgnoreCase(orgiginalValue))
			return false;
		return true;
	}

	void initControls() {
		int xLeft = 10, yTop = 10;
		int gLabelWidth = 300, gItemHeight = 25;
		int yPromptLabel = gItemHeight;
		int yInstruction = gItemHeight;

		// Define a left alignment label
		StaticText prompt;
		StaticText instruction;

		Font font = UIResource.getFont("Control Font");
		// The prompt text
		String str = param.promptText;
		if (str.length() > 0) {
			prompt = new StaticText(str);
			prompt.setFont(font);
			// Each label advances yTop by its own height so the next control is placed below it.
			yPromptLabel = prompt.getHeight(2);

			prompt.setBounds(xLeft, yTop, gLabelWidth, yPromptLabel);
			add(prompt);
			yTop += yPromptLabel;
		}

		// The instruction text
		str = param.getFormat();
		if (str.length() > 0) {
			instruction = new StaticText(JResource.getDlgText("ParamInputDialog", "Format") + param.getFormat());
			instruction.setFont(font);
			yInstruction = instruction.getHeight(2);
			instruction.setBounds(xLeft, yTop, gLabelWidth, yInstruction);
			add(instruction);
			yTop += yInstruction;
		}

		// bottom of the page, based on the height of the last text line
		int yBottom = yTop + (str.length() > 0 ? yInstruction : yPromptLabel) + 10;
		String value = param.getDisplayValue(param.getValue(), locale);
		// if value is empty use the default value
		if ((value == "" || value.length() == 0) && defValues.size() > 0)
			value = param.getDefaultValue();

		valueField = new GTDropCombo(defValues, param.getBeColumn() != 4);

		valueField.setEditable(!param.isColumnCal());
		// A column parameter whose value is not among the choices shows the first choice instead.
		if (!defValues.contains(value) && param.isColumn() && defValues.size() > 0)
			value = (String) defValues.firstElement();

		// The shown value is taken out of the list for non-4 kinds, matching what valueChanged
		// does on later changes.
		if (defValues.contains(value)) {
			valueField.setValue(value);
			orgiginalValue = value;
			if (param.getBeColumn() != 4)
				defValues.removeElement(value);
			// oldValue is set here and updated by valueChanged, which reads it.
			oldValue = value;
		}

		addFocusListener(valueField);
		valueField.setFont(font);
		FontMetrics fm = getFontMetrics(font);
		valueField.setBounds(xLeft, yTop, gLabelWidth, fm.getHeight() + 3);
		add(valueField);

		// Width is the label width plus 10 pixels on each side; height leaves room for the combo
		// row and a 20 pixel margin.
		setSize(gLabelWidth + 2 * 10, yBottom + gItemHeight + 20);
	}

}
