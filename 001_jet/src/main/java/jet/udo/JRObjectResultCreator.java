package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;

/** Makes the result object of a user defined object from its template and the current record. */
public interface JRObjectResultCreator {
	/**
	 * Returns the result for this template at this record.
	 */
	public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record);
}
