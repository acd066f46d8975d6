package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.JReportEngine;

/** A result creator that is also given the running engine. */
public interface JRObjectResultCreatorExt extends JRObjectResultCreator {
	/**
	 * Same as the two-argument form, but also given the engine that runs the report.
	 */
	public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record, JReportEngine engine);
}
