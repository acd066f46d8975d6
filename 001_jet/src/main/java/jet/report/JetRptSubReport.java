/*
 * A subreport container that names the report it embeds and keeps link and return-value objects as
 * children. setData, which the four-argument constructor calls, adds those children, and afterInit
 * cuts the stored report path down to its file name.
 */
package jet.report;

import java.io.File;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetURLCommand;
import jet.controls.JetVector;

public class JetRptSubReport extends JetRptDataContainer {
	public JetBoolean paramListAuto = new JetBoolean(this, "ParamListAuto", true);
	public JetString report = new JetString(this, "Report");
	public JetBoolean suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
	public JetBoolean embedded = new JetBoolean(this, "Embedded", false);
	public JetVector vAvlGroupFields = new JetVector(this, "AvlGroupFields");
	public JetString importParamValues = new JetURLCommand(this, "ImportParamValues");


	/**
	 * File.getName keeps only the last path element, so a stored value such as reports/child
	 * becomes child.
	 */
	public void afterInit() {
		super.afterInit();
		File f = new File(report.get());
		report.set(f.getName());
	}

	/**
	 * The subreport starts at 600 by 80 after convertSize, with suppressed made non-transient and
	 * ChildStyle removed from the Others group.
	 */
	public JetRptSubReport() {
		super();
		report.setEditFlag(1);
		width.setUnitValue(JRObjectTemplate.convertSize(600));
		height.setUnitValue(JRObjectTemplate.convertSize(80));
		setObjectType(SUB_REPORT);
		removePropertyFromGroup("Others", "ChildStyle");
		addPropertyToGroup("SuppressEmpty", "Others");
		addPropertyToGroup("Embedded", "Others");
		suppressed.setTransient(false);
	}

	public JetRptSubReport(String report, Vector links, Vector otherlinks, Vector returnValues) {
		this();
		setData(report, links, otherlinks, returnValues);
	}

	public String getInstancePrefix() {
		return "Subreport";
	}

	public Vector getAvlGroupFields() {
		return vAvlGroupFields.get();
	}

	/**
	 * Main links, sub links and return values are added in that order. A null vector is skipped,
	 * and an element of the wrong type fails its cast.
	 */
	public void setData(String report, Vector mainLinks, Vector subLinks, Vector returnValues) {
		this.report.set(report);
		if (mainLinks != null) {
			for (int i = 0; i < mainLinks.size(); i++) {
				add((JetRptSubLink) mainLinks.elementAt(i));
			}
		}
		if (subLinks != null) {
			for (int i = 0; i < subLinks.size(); i++) {
				add((JetRptSubLink) subLinks.elementAt(i));
			}
		}
		if (returnValues != null) {
			for (int i = 0; i < returnValues.size(); i++) {
				add((JetRptSubReturnValue) returnValues.elementAt(i));
			}
		}
	}

	/**
	 * A null argument is stored as a new empty vector, so this setter never stores null.
	 */
	public void setAvlGroupFields(Vector newAvlGroupFields) {
		vAvlGroupFields.set(newAvlGroupFields == null ? new Vector(3) : newAvlGroupFields);
	}
	// enable/disable the automatic parameter list
	public void setParamListAuto(boolean listAuto) {
		paramListAuto.set(listAuto);
	}
	public String getPrefix() {
		return JResource.getLabel("Subreport");
	}
	public void setImportParamValues(String url) {
		importParamValues.set(url);
	}
}
