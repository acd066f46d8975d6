/*
 * Gives a data stream its report header info, section templates, sub-report index, communicator
 * and records by row count.
 */
package jet.datastream;

import jet.connect.Record;

public interface DSDataStreamable {
	public ReportHeaderInfo getHeaderInfo(); 
	public DSTemplatible getTemplate(short sectionObjectType);
	public int getSubIndex();
	public Communicator getCommunicator();
	public Record getRecord(int lRowCount);
	public Record getSynRecord(int lRowCount);
}
