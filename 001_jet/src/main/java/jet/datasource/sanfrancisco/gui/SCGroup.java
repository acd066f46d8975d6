/*
 * Holds a group's condition rows as Vector elements, plus a logic combo (AND, OR, AND NOT, OR NOT)
 * joining it to the previous group and a caption label; after clearMem the combo is gone.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.PopComboBox;

import java.awt.Label;
import java.util.Vector;

import jet.util.AwtTreeIterater;

class SCGroup extends Vector
{

	static String GROUP = "Group";
	static Vector LOGICS = new Vector();
	static {
		LOGICS.addElement("AND");
		LOGICS.addElement("OR");
		LOGICS.addElement("AND NOT");
		LOGICS.addElement("OR NOT");
	}
	PopComboBox logic = new PopComboBox(LOGICS);
	Label obj = new Label();

	SCGroup()
	{
		logic.setText("AND");
	}

	void clearMem()
	{
		AwtTreeIterater.clearAwtTree(logic);
		logic = null;
	}
}
