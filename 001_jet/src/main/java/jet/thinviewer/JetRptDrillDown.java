package jet.thinviewer;

import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * Shows the drill-down pages of a viewer (JReportViewer.setDrillDownImplement), each as a card
 * named by the field or group and its value.
 */
public interface JetRptDrillDown {
	/**
	 * page comes from dataStream; name and value label the card.
	 */
	public void addDrillDownCard(DSPage page, String name, String value, DataStream dataStream);
}
