/*
 * Serves records, header info, templates and one fixed print moment for a single subreport index,
 * looking each of them up through a shared Communicator. The indexed constructor binds the buffer
 * for that index and creates one reusable Record from the buffer's model, and every record request
 * repositions that same object. The static getLinkPage turns a result object's link into an
 * overall page number across the linked communicators.
 */
package jet.datastream;

import java.util.Date;

import jet.connect.DbBuffer;
import jet.connect.DbRecordModel;
import jet.connect.Record;

public class DSSubStream implements DSDataStreamable{


	protected DbRecordModel recordModel;
	protected Record record;
	protected DbBuffer dbBuffer;
	protected Communicator communicator;
	protected int subIdx;
	/**
	 * Captured once when the stream is built, so every print date and print time field read
	 * through this stream shows the same moment.
	 */
	private Date printDate = new java.util.Date();

	public DSSubStream(){
	}
	public DSSubStream(Communicator communicator,int subIdx) {
		this.communicator=communicator;
		this.subIdx = subIdx;
		dbBuffer = communicator.getDbBuffer(subIdx);
		this.recordModel = dbBuffer.getRecordModel();
		record = recordModel.createRecord();
	}

    /**
     * Returns -1 when the object has no linked communicator or the link condition finds no page.
     * Otherwise it adds the target page to the summed pages of all linked communicators listed
     * before the target, so earlier counts of 10 and 5 with a linked page of 3 give 18.
     */
    public static int getLinkPage(JRObjectResult jrObje,Communicator communicator) {
        int retPage = -1;
        int linkedCommIndex = jrObje.getLinkComm();
        int linkedPage = -1;
        if (linkedCommIndex != -1)
            linkedPage = communicator.getLinkedComm(linkedCommIndex).getLinkedPage(jrObje.getLinkCondition());
        if (linkedCommIndex != -1 && linkedPage != -1) {
            Communicator linkedComm = communicator.getLinkedComm(linkedCommIndex);
            // add up the pages of the communicators before the linked one
            Communicator tempComm = null;
            int Page = 0;
            int count = 0;
            while (true) {
                tempComm = communicator.getLinkedComm(count);
                // Communicators are compared by identity, and the loop relies on the target
                // appearing in the linked list.
                if (tempComm == linkedComm)
                    break;
                Page += tempComm.getPageNum();
                count++;
            }
            return Page + linkedPage;
        }
        return retPage;
    }
	public Communicator getCommunicator(){
		return communicator;
	}

	public ReportHeaderInfo getHeaderInfo(){
		return communicator.getHeaderInfo(subIdx);
	}

	public Record getRecord(int recordIndex)
	{
		// The same Record instance is returned for every index, so a caller holding an earlier
		// result sees it move to the new position.
		record.setRecordIndex(recordIndex);
		record.refresh(false);
		return record;
	}

	public Record getSynRecord(int recordIndex){
		return getRecord(recordIndex);
	}

	public int getSubIndex(){
		return subIdx;
	}
	public Record getLastRecord(){
		// Takes the record just before the buffer's current end, reusing the shared Record like
		// getRecord.
		return getRecord(dbBuffer.getCurrentEnd()-1);
	}

	public DSTemplatible getTemplate(short type){
		// Templates are keyed by the type boxed as a Short, so only a Short key finds an entry.
		return (DSTemplatible)communicator.getTemplates(subIdx).get(new Short(type));
	}

	public java.util.Date getPrintDate(){
		return printDate;
	}
}
