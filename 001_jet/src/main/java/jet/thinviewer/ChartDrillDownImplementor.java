package jet.thinviewer;

import jet.datastream.DSSection;

/**
 * A component above a chart that drills down from a chart value (JReportViewer): a chart link
 * name, or the group (pageby) and its value.
 */
public interface ChartDrillDownImplementor {
	/**
	 * Drills down through the chart link named chartname, shown in sect.
	 */
	public void drilldownInChart(String chartname, DSSection sect);
	/**
	 * Drills down to the value of the group pageby, shown in sect.
	 */
	public void drilldownInChart(String pageby, String value, DSSection sect);
}
