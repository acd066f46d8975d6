/*
 * Derives a value from other aggregations instead of records: exec ignores records, and getValue
 * runs calculate over usedAggs once, caching the result in agg while agg stays non-null. The
 * helper aggregations' indexes are written and read through writeDescToStream and
 * readDescFromStream.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jet.connect.DbValue;
import jet.connect.Record;

public abstract class CompondAggregation extends Aggregation{

    Aggregation[] usedAggs;

    int[] idxs;

    public void exec(Record source){
        return;
    }

    public DbValue getValue(){
        if(agg == null) {
            agg = calculate();
        }
        return agg;
    }

    public CompondAggregation(){}

    public CompondAggregation(AggDesc desc) {
        super(desc);
    }

    abstract DbValue calculate();

    /**
     * Expects the stream just past the AggDesc fields. Slot 0 stands for this aggregation, so only
     * indexes 1 onward are read and idxs[0] stays 0; e.g. a count of 3 reads two indexes. usedAggs
     * is allocated empty.
     */
    public void readDescFromStream(DataInputStream dis) throws IOException{
    	int size = dis.readInt();
    	idxs = new int[ size ];
    	usedAggs = new Aggregation[idxs.length];
    	for(int i = 1; i < idxs.length; i++)
    		idxs[i] = dis.readInt();
    }

    /**
     * Copies only the array of references, so the copy shares the helper aggregations and slot 0
     * still refers to the original.
     */
    public Aggregation deepClone(){
        CompondAggregation cr = (CompondAggregation)super.deepClone();
        cr.usedAggs = new Aggregation[usedAggs.length];
        System.arraycopy(usedAggs, 0, cr.usedAggs, 0, usedAggs.length);
        return cr;
    }

    public int[] clearIdxs(){
        int[] tmp = idxs;
        idxs = null;
        return tmp;
    }
    
    public void writeDescToStream(DataOutputStream dos) throws IOException{
    	desc.writeToStream(dos);
    	dos.writeInt(usedAggs.length);
    	for(int i = 1; i < usedAggs.length; i++)
    		dos.writeInt(usedAggs[i].desc.aggidx);
    }

    public java.lang.Object clone(){
    	CompondAggregation caobj = (CompondAggregation)super.clone();
    	caobj.usedAggs = new Aggregation[usedAggs.length];
    	System.arraycopy(usedAggs, 0, caobj.usedAggs, 0, usedAggs.length);
        return caobj;
    }

    public Aggregation[] getUsedAggs(){
        return usedAggs;
    }

    public void setUsedAggs(Aggregation[] aggs){
        usedAggs = aggs;
    }
}
