/*
 * Describes a crosstab header built from a database column, adding a header flag, depth, sort
 * order, fill color and a sort column to the crosstab field. Through CTHdrDef it reports its
 * column, its sort column and its order. It also gives its depth as its index and says which
 * header it belongs to.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.crosstab.CTHdrDef;

public class JetRptCTHdDBField extends JetRptCTDBField implements CTHdrDef {
	public JetBoolean isXheader = new JetBoolean(this, "IsXHeader");	
	public JetNumber depth = new JetNumber(this, "Depth");
	public JetNumber sortOrder = new JetNumber(this, "SortOrder");
	public JetColor bgColor=new JetColor(this,"FillColor",null,true);
	public JetColumnName orderby =new JetColumnName(this,"Orderby");

	public Object getTotalDesc() {
		return JetRptCTCrossTab.TOTAL_STRING;
	}
	/**
	 * Returns true for a header that is not the X header, so the result is the opposite of
	 * IsXHeader.
	 */
	public boolean inWhichHdr() {
		return !isXheader.get();
	}
	public JetRptCTHdDBField() {
		align.set("LeftTop");
		isXheader.setEditFlag(0);
		depth.setEditFlag(0);
		addPropertyToGroup("Orderby", "Others");
		orderby.setEditorType(JetProperty.RECORDDB_EDITOR);
		removePropertyGroup("Geometry");
	}
	public String getInstancePrefix(){return "CTDBField";}
	public int getOrder() {
		return sortOrder.get();
	}
	public String getFldName() {
		return columnName.get();
	}
	public int getIndex() {
		return depth.get();
	}
	public String getPrefix(){return JResource.getLabel("CTDBField");}
	public String getSortFldName() {
		return orderby.get();
	}
	
}
