/*
 * Query data object whose children are sections, panels, geometry objects and tables, with methods
 * that find those children by type for callers. getCompInfos splits the direct children into
 * caller-supplied lists and registers template panels by instance name, then follows nested group
 * panels level by level.
 */
package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;

public class JetRptQueryFloat extends JetRptQueryComponent {
	public JetRptQueryFloat() {
		super();
		// query float object type
		setObjectType(COMPFLOAT);
	}

	public JetRptQueryFloat(String queryName, Vector vchSubLink, Vector vchRptSubLink) {
		super(queryName, vchSubLink, vchRptSubLink);
		setObjectType(COMPFLOAT);
	}

	public void afterInit() {super.afterInit();}

	// get crosstab of this queryfloat
	public JetRptCTCrossTab getCrossTab(){
		// Searches only the first section, and throws NullPointerException when there is no
		// section child.
		Vector vchChild=getFirstSec().getChildren();
		for(int i=0;i<vchChild.size();++i){
			if(vchChild.elementAt(i) instanceof JetRptCTCrossTab){
				return (JetRptCTCrossTab)vchChild.elementAt(i);
			}
		}
		return null;
	}

	public String getInstancePrefix() {
		return "DataObject";
	}

	public void getCompInfos(Vector vCompHeadPanel,Vector vCompTitlePanels,Vector vCompDetailPanels
	,Vector vCompFootPanels,Vector vGeometries,Vector vGmCDTable,Hashtable templateTbl)
	{
		Vector vchChild;
		Object obj;
		JetRptBreakContainer groupPanel;

		// Header, footer and detail panels are also registered in templateTbl by instance name;
		// group panels, geometry objects and tables are only listed.
		vchChild=getChildren();
		groupPanel=null;
		for(int i=0,j=vchChild.size();i<j;++i) {
			obj=vchChild.elementAt(i);
			if(obj instanceof JetRptHeaderPanel) {
				vCompHeadPanel.addElement(obj);
				templateTbl.put(((JetObject)obj).getInstName(),obj);
			}
			else if(obj instanceof JetRptFooterPanel) {
				vCompFootPanels.addElement(obj);
				templateTbl.put(((JetObject)obj).getInstName(),obj);
			}
			else if(obj instanceof JetRptGroupPanel) {
				vCompTitlePanels.addElement(obj);
				// If several group panels exist, the last one seen is the one descended into.
				groupPanel=(JetRptGroupPanel)obj;
			}
			else if(obj instanceof JetRptGeometryObject) {
				vGeometries.addElement(obj);
			}
			else if(obj instanceof JetRptCompDetailPanel) {
				vCompDetailPanels.addElement(obj);
				templateTbl.put(((JetObject)obj).getInstName(),obj);
			}
			else if(obj instanceof JetRptTable) {
				vGmCDTable.addElement(obj);
			}
		}
		// iterate all titles
		while(groupPanel!=null) {
			vchChild=groupPanel.getChildren();
			groupPanel=null;
			for(Enumeration e=vchChild.elements();e.hasMoreElements();) {
				obj=e.nextElement();
				if(obj instanceof JetRptGroupPanel) {
					vCompTitlePanels.addElement(obj);
					groupPanel=(JetRptGroupPanel)obj;
				}
				else if(obj instanceof JetRptCompDetailPanel) {
					vCompDetailPanels.addElement(obj);
					templateTbl.put(((JetObject)obj).getInstName(),obj);
				}
				else if((obj instanceof JetRptFooterPanel) || (obj instanceof JetRptHeaderPanel)) {
					templateTbl.put(((JetObject)obj).getInstName(),obj);
				}
			}
		}
		return;
	}
	public String getPrefix(){
		 return JResource.getLabel("DataObject");
	 }
	// get sections of this queryfloat
	public Vector getSections(){
		Vector vchChild=this.getChildren();
		int childnum=vchChild.size();
		JetRptObject obj;
		Vector vchSection=new Vector();
		for(int i=0;i<childnum;i++){
			// Every child must be a JetRptObject, or the cast throws.
			obj=(JetRptObject)vchChild.elementAt(i);
			if(obj instanceof JetRptSection){
				vchSection.addElement(obj);
			}
		}
		return vchSection;
	}

	private JetRptSection getFirstSec(){
		Vector vchChild=getChildren();
		for(int i=0;i<vchChild.size();++i){
			if(vchChild.elementAt(i) instanceof JetRptSection){
				return (JetRptSection)vchChild.elementAt(i);
			}
		}
		return null;
	}

	// get headers of this queryfloat
	public Vector getHeaders(){
		// Keeps only sections that are JetRptCompHeaderPanel, returning an empty vector when there
		// are none.
		Vector vchSection=getSections();
		Vector vchHeader=new Vector();
		if (vchSection==null || vchSection.size()==0){
			return vchHeader;
		}
		for(int i=0;i<vchSection.size();++i){
			JetRptObject obj=(JetRptObject)vchSection.elementAt(i);
			if(obj instanceof JetRptCompHeaderPanel){
				vchHeader.addElement((JetRptCompHeaderPanel)obj);
			}
		}
		return vchHeader;
	}

	// get one table of this queryfloat
	public JetRptTable getTable(){
		Vector vchChild=getChildren();
		JetRptObject obj;
		// Scans from the end, so the last table child is returned.
		for(int i=vchChild.size()-1;i>=0;--i) {
			obj=(JetRptObject)vchChild.elementAt(i);
			if(obj instanceof JetRptTable) {
				return (JetRptTable)obj;
			}
		}
		return null;
	}

}
