/*
 * Defines the crosstab container object of a report and keeps its layout, border, total placement
 * and header repetition settings as named properties. The constructor tags the object as CROSS_TAB
 * and sets edit flag 0 on width and height. It then gathers all ten new properties into one
 * CrossTabProperty group so they appear together.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;

public class JetRptCTCrossTab extends JetRptDataContainer {
	/**
	 * Both gaps are created with Unit.GRID as their unit.
	 */
	public JetUnitNumber hGap = new JetUnitNumber(this, "HorizontalGap",
			Unit.GRID);

	public JetUnitNumber vGap = new JetUnitNumber(this, "VerticalGap",
			Unit.GRID);

	public JetBoolean		hasborder = new JetBoolean(this,"Hasborder",true);

	public JetColor borderColor = new JetColor(this, "BorderColor",
			Color.black);

	public JetBoolean verticalLayout = new JetBoolean(this, "VerticalLayout",
			true);

	public JetNumber boundaryValue = new JetNumber(
			this, "BoundaryValue", -1);

	public JetBoolean rowTotalOnTop = new JetBoolean(this, "RowTotalOnTop",
			false);

	public JetBoolean columnTotalOnLeft = new JetBoolean(this, "ColumnTotalOnLeft",
			false);
	
	public JetBoolean repeatRowHeader = new JetBoolean(this,"RepeatRowHeader",false);
	public JetBoolean avoidOrphanHeader = new JetBoolean(this,"AvoidOrphanHeader",false);
	
	/**
	 * Shared label for totals: the header text field uses it as its initial text, and the header
	 * database field returns it as its total description.
	 */
	public static final String TOTAL_STRING = "Total";

	public boolean isGroupListener() {
		return true;
	}

	public JetRptCTCrossTab() {
		setObjectType(CROSS_TAB);
		width.setEditFlag(0);
		height.setEditFlag(0);

		addPropertyGroup("CrossTabProperty");
		addPropertyToGroup("HorizontalGap", "CrossTabProperty");
		addPropertyToGroup("VerticalGap", "CrossTabProperty");
		addPropertyToGroup("Hasborder", "CrossTabProperty");
		addPropertyToGroup("BorderColor", "CrossTabProperty");
		addPropertyToGroup("VerticalLayout", "CrossTabProperty");
		addPropertyToGroup("BoundaryValue", "CrossTabProperty");
		addPropertyToGroup("RowTotalOnTop", "CrossTabProperty");
		addPropertyToGroup("ColumnTotalOnLeft", "CrossTabProperty");
		addPropertyToGroup("RepeatRowHeader", "CrossTabProperty");
		addPropertyToGroup("AvoidOrphanHeader", "CrossTabProperty");
		
		// Only these four flags are marked as not changeable by other objects; the other crosstab
		// properties keep their default setting.
		rowTotalOnTop.setCanChangeByOthers(false);
		columnTotalOnLeft.setCanChangeByOthers(false);
		repeatRowHeader.setCanChangeByOthers(false);
		avoidOrphanHeader.setCanChangeByOthers(false);

	}
	public String getInstancePrefix(){return "CTCrossTab";}
	public String getPrefix(){return JResource.getLabel("CTCrossTab");}
}
