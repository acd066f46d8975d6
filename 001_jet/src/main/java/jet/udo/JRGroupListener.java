package jet.udo;

import jet.connect.Record;
import jet.report.JRObjectTemplate;

/** A result creator that sees every record of the group or query enclosing its template. */
public interface JRGroupListener {
	public void setTemplate(JRObjectTemplate template);
	/**
	 * prepareFetchRecords comes before the records, fetchNewRecord once per record, then
	 * finishFetchRecords.
	 */
	public void prepareFetchRecords();
	public void fetchNewRecord(Record record);
	public void finishFetchRecords();
}
