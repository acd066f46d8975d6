/*
 * Report header panel that sets its own object type, instance name prefix and localized label.
 */
package jet.report;

import jet.JResource;

/**
 * Report's head
 */
public class JetRptReportHeaderPanel extends JetRptHeaderPanel {

	public JetRptReportHeaderPanel() {
		super();
		// report header panel object type
		setObjectType(REPORT_HEADER_PANEL);
	}

	public String getInstancePrefix() {
		return "ReportHeaderPanel";
	}
	public String getPrefix() {
		return JResource.getLabel("ReportHeaderPanel");
	 }
}
