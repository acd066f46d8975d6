/*
 * Extends the data stream with an id, an object recycler and a typed communicator. Pages added to
 * it are cached and counted, and waiting threads are woken. A single SynRecord is repositioned on
 * demand to read records.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.io.IOException;

import jet.connect.Record;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;

public class JDataStream extends DataStream {

    private Record synRecord;
    int id;
    long start;
    DSObjectRecycler recycler = new DSObjectRecycler();
    JCommunicator comm;

    public void close() {
    }

    public void setID(int id){
     	this.id = id;
    }
     
    /**
     * An IOException is only logged, yet notifyAll still runs, waking threads waiting on this
     * stream's monitor.
     */
    public synchronized void addPage(DSPage aPage) {
        try {
            cachePage(aPage);
            comm.incPageNum();
        } catch (IOException ioe) {
            JDebug.WARNING(ioe);
        }
        notifyAll();
    }

    /**
     * Always throws.
     */
    public void maxSaving() throws Exception {
            throw new Exception("This method no longer available !");
    }

    public JDataStream() {
    }

    /**
     * comm must be a JCommunicator or the cast fails; the SynRecord is built on recordModel with
     * report engine 0.
     */
    public JDataStream(Communicator comm, int id, int nextPagePosition) {
        super(comm, nextPagePosition);
        this.id = id;
        this.comm = (JCommunicator) comm;
        JReportEngine engine = this.comm.getReportEngine(0);
        synRecord = new SynRecord(recordModel, engine);
    }

    public String toString() {
        return super.toString() + '@' + id;
    }

    public DSObjectRecycler getRecycler() {
        return recycler;
    }

    /**
     * Each call returns the same record object, moved to index and refreshed, so read it before
     * the next call.
     */
    public Record getSynRecord(int index) {
        synRecord.setRecordIndex(index);
        synRecord.refresh(false);
        return synRecord;
    }

    /**
     * Empties the recycler too.
     */
    public void clearMem() {
        super.clearMem();
        if (recycler != null)
            recycler.emptyRecycler();
    }
}
