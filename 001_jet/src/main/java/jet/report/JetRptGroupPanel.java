/*
 * Report group container that holds the grouping column, the sort order and the Top N,
 * special-value, layout, TOC and security settings as properties. isSecurity reports whether
 * access rules apply. dupWithoutSub copies the group's own sections without its detail panel and
 * nested groups. It also copies the geometry shapes whose two ends both sit on those copied
 * sections, and returns everything in one vector.
 */
package jet.report;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.groupengine.GroupModel;

/**
 * JetRptGroupPanel<br>
 * 报表分组组件 <br>
 * 
 */
public class JetRptGroupPanel extends JetRptBreakContainer {
	/**
	 * Values for the GroupType property, which starts at NORMAL.
	 */
	public static final int NORMAL = 0;
	public static final int ADVANCEDSORT = 1;
	public static final int SPECIFIEDORDER = 2;
	
	public JetNumber groupType = new JetNumber(this, "GroupType", NORMAL);
	
	public JetString groupBy = new JetColumnName(this, "GroupBy");
	public JetString groupOrder = new JetString(this, "GroupOrder");
	
	public JetNumber specFunc = new JetNumber(this, "SpecialFunc");
	public JetVector sortBy = new JetColumnVector(this, "SortBy");
	public JetVector sortOrder = new JetVector(this, "SortOrder");
	public JetBoolean needTopN = new JetBoolean(this,"NeedTopN",false);
	public JetNumber topN = new JetNumber(this,"TopN", -1);
	
	public JetVector specNames = new JetVector(this, "SpecialNames");
	public JetVector specOperators = new JetVector(this, "SpecialOperators");
	public JetVector specOprands = new JetVector(this, "SpecialOperands");
	public JetVector specOpNum = new JetVector(this, "SpecialOpNum");
	public JetBoolean keepOthers = new JetBoolean(this, "KeepOthers", false);
	public JetString othersName = new JetString(this, "OthersName", "Others");

	public JetString grant = new JetString(this, "Grant");
	public JetBoolean cascade = new JetBoolean(this, "Cascade", true);

	public JetBoolean keepGroupTogether = new JetBoolean(this, "KeepGroupTogether", false);
	public JetBoolean repeatWhileGF = new JetBoolean(this, "RepeatWhileGF", false);

	public JetString groupMask = new JetString(this, "GroupMask");
	public JetBoolean haveUnderline = new JetBoolean(this, "Underline", false);
	
	/**
	 * Sets GroupOrder to the string GroupModel returns for order 0 and SpecialFunc to -1, then
	 * adds the layout, TOC and security groups.
	 */
	public JetRptGroupPanel(){
		groupOrder.set(GroupModel.getStringForOrder(0));
		specFunc.set(-1);
		addPropertyGroup("GroupLayout");
		addPropertyToGroup("KeepGroupTogether", "GroupLayout");
		addPropertyToGroup("RepeatWhileGF", "GroupLayout");

		addPropertyGroup("TOC");
		addPropertyToGroup("GroupMask", "TOC");
		addPropertyToGroup("Underline", "TOC");
		
		addPropertyGroup("Security");
		addPropertyToGroup("Grant", "Security");
		addPropertyToGroup("Cascade", "Security");
	}

	public String getInstancePrefix(){
		return "GroupPanel";
	}   
	/**
	 * True when Grant is driven by another object or holds a non-empty string; an unset or empty
	 * Grant without such a link gives false.
	 */
	public boolean isSecurity()
	{
		return this.grant.isChangeByOther() || (!this.grant.isNull() && this.grant.get().length() >0);
	}
	public String getPrefix(){
		return JResource.getLabel("GroupPanel");
	}

	/** 复制group，不包括detail和子group
	返回值为一个vector，包括新建的group以及附着在复制出的section上的geometry object
	*/
	public Vector dupWithoutSub()
	{
		// Needs a report panel above this group, because its body objects are scanned below. The
		// vector's first element is the new panel, followed by any copied shapes.
		JetRptReportPanel rp=JetRptReportPanel.getReportPanel(this);
		// Maps each copied original section to its copy, so shape attachments can be redirected.
		Hashtable sectionMapping=new Hashtable(); //Old to New
		JetRptGroupPanel nPanel=(JetRptGroupPanel)this.dup();
		nPanel.setInstName(this.getInstName());
		Vector vt=new Vector();
		vt.addElement(nPanel);
		int num=this.children.size();
		// Detail panels and nested groups are skipped; every other child is deep-copied, keeps its
		// instance name and is added to the new panel.
		for(int i=0;i<num; i++){
			JetObject child=(JetObject)this.children.elementAt(i);
			if(child instanceof JetRptDetailPanel ||
				child instanceof JetRptGroupPanel)
				continue;
			JetObject nchild=child.deepDup();
			nchild.setInstName(child.getInstName());
			nPanel.add(nchild);
			sectionMapping.put(child,nchild);
		}
		//构造新的 geometry object, BottomAttach, TopAttach
		Vector bodyObjects = rp.getBodyObjects();
		int num2 = bodyObjects.size();
		JetObject obj=null;
		JetObject nobj=null;
		Object TopAttach=null;
		Object BottomAttach=null;
		// Each body object is treated as a JetRptGeometryObject. It is copied only when both its
		// top and bottom attachments are among the copied sections, and its copy is re-attached to
		// the new sections. A shape with only one end inside is left out. Copies are returned but
		// not added to any container here.
		for (int j=0; j<num2; j++)
		{
			obj=(JetObject)bodyObjects.elementAt(j);
			TopAttach=sectionMapping.get( ((JetRptGeometryObject)obj).topAttach.getObject());
			BottomAttach=sectionMapping.get(((JetRptGeometryObject)obj).bottomAttach.getObject());
			if ((TopAttach != null) && (BottomAttach != null))
			{
				nobj=obj.deepDup();
				nobj.setInstName(obj.getInstName());
				((JetRptGeometryObject)nobj).topAttach.setObject(TopAttach);
				((JetRptGeometryObject)nobj).bottomAttach.setObject(BottomAttach);
				vt.addElement(nobj);
			}
		}
		return vt;
	}
}
