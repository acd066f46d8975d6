/*
 * Report footer panel with a ToBottom flag, off by default and shown in the Others property group,
 * plus its own object type, instance prefix and label.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;

/**
 * Report's foot
 */
public class JetRptReportFooterPanel extends JetRptFooterPanel {

 	public JetBoolean toBottom = new JetBoolean(this, "ToBottom", false);
	public JetRptReportFooterPanel() {
		super();
		addPropertyToGroup("ToBottom","Others");
		// report footer panel object type
		setObjectType(REPORT_FOOTER_PANEL);
	}

	public String getInstancePrefix() {
		return "ReportFooterPanel";
	}

	public String getPrefix() {
		return JResource.getLabel("ReportFooterPanel");
	 }
}
