/*
 * Runs aggregate calculations over records: each instance holds an AggDesc and an accumulated
 * DbValue in agg, which subclasses update in exec per record and callers read through getValue.
 * mapCode turns a function name into the array of aggregations it needs, using codemap, and
 * makeAgg builds each one from its code. Compound functions such as AVERAGE get helper
 * aggregations after the main one, and the main one receives the whole array so it can derive its
 * value from them.
 */
package jet.formula;

import guitools.toolkit.JDebug;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

public abstract class Aggregation {

    public static final int CNT       = 1;
    public static final int SUM       = 2;
    public static final int MIN       = 3;
    public static final int MAX       = 4;
    public static final int DCNT      = 5;
    public static final int AVG       = 6;
    public static final int SQRSUM    = 7;
    public static final int POPSTDDEV = 8;
    public static final int POPVRNCE  = 9;
    public static final int STDDV     = 10;
    public static final int VRNCE     = 11;

    /**
     * Each array lists the main code first, then the helper codes whose results it needs; mapCode
     * builds aggregations in this order, so AVERAGE yields Average, Count, Summary at indexes 0,
     * 1, 2.
     */
    public static final int[] COUNT = new int[] {CNT};
    public static final int[] SUMMARY = new int[] {SUM};
    public static final int[] MINIMUM = new int[] {MIN};
    public static final int[] MAXIMUM = new int[] {MAX};
    public static final int[] DISTINCTCOUNT = new int[] {DCNT};
    public static final int[] AVERAGE = new int[] {AVG, CNT, SUM};
    public static final int[] POPULATIONSTDDEV = new int[] {POPSTDDEV, CNT, SUM, SQRSUM};
    public static final int[] POPULATIONVARIANCE = new int[] {POPVRNCE, CNT, SUM, SQRSUM};
    public static final int[] STDDEV = new int[] {STDDV, CNT, SUM, SQRSUM};
    public static final int[] VARIANCE = new int[] {VRNCE, CNT, SUM, SQRSUM};

    /**
     * Keys are the canonical names that convertFuncname produces.
     */
    private static Hashtable codemap = new Hashtable();
    static {
    	codemap.put("SUM",                SUMMARY);
    	codemap.put("COUNT",              COUNT);
    	codemap.put("MAXIMUM",            MAXIMUM);
    	codemap.put("MINIMUM",            MINIMUM);
    	codemap.put("AVERAGE",            AVERAGE);
    	codemap.put("DISTINCTCOUNT",      DISTINCTCOUNT);
    	codemap.put("POPULATIONSTDDEV",   POPULATIONSTDDEV);
    	codemap.put("POPULATIONVARIANCE", POPULATIONVARIANCE);
    	codemap.put("STDDEV",             STDDEV);
    	codemap.put("VARIANCE",           VARIANCE);
    }

    protected static DbBigInt ZERO = new DbBigInt(new DbColDesc("", 4, 15, 0, 2));
    static {
    	ZERO.bNull = false;
    }


    protected DbValue agg;

    AggDesc desc;

    public abstract void exec(Record source);

    public DbValue getValue(){
        return agg;
    }
    
    /**
     * Numeric results are set back to ZERO in place; any other value type is dropped to null, and
     * a null agg stays null.
     */
    public void reset(){
    	if(agg != null){
        	if(agg instanceof DbNumber)
        		((DbNumber)agg).setValue(ZERO);
        	else agg = null;
    	}
    }

    public boolean isCountFunc(){
        return desc.aggCode == CNT || desc.aggCode == DCNT;
    }

    Aggregation(){}

    Aggregation(AggDesc desc){
        this.desc = desc;
    }

    /**
     * For example "stddev" becomes STDDEV, giving StdDev, Count, Summary and SQRSUM sharing
     * fieldname and groupname; only with more than one entry is the first cast to
     * CompondAggregation and handed the whole array, itself at index 0. A name with no codemap
     * entry yields null codes and a NullPointerException.
     */
    public static final Aggregation[] mapCode(String name, String fieldname, String groupname, boolean calculable)
 {
    	int[] codes = (int[])codemap.get(convertFuncname(name));
        Aggregation[] aggs = new Aggregation[codes.length];
        for(int i = 0; i < codes.length; i++){
            aggs[i] = makeAgg(new AggDesc(fieldname, groupname, codes[i], calculable));
        }
        if(aggs.length > 1) ((CompondAggregation)aggs[0]).setUsedAggs(aggs);
        return aggs;
    }

    public void readDescFromStream(DataInputStream dis) throws IOException{
    	desc.readFromStream(dis);
    }

    /**
     * Unlike clone, the copy gets its own AggDesc and its own value descriptor with column index
     * -1, and its value is reset; subclasses need a no-argument constructor for newInstance, and
     * on reflection failure a warning is logged and null returned.
     */
    public Aggregation deepClone(){
        try {
            Aggregation copy = (Aggregation)this.getClass().newInstance();
            copy.desc = (AggDesc)desc.clone();
            if(agg != null){
                copy.agg = (DbValue)agg.clone();
                copy.agg.desc = (DbColDesc)agg.desc.clone();
                copy.agg.desc.setColIndex(-1);
                copy.reset();
            }
            return copy;
        } catch (InstantiationException e) {
            JDebug.WARNING(e);
        } catch (IllegalAccessException e) {
            JDebug.WARNING(e);
        }
        return null;
    }
    
    public boolean equals(Object obj){
        AggDesc other = ((Aggregation)obj).getAggDesc();
        return desc.equals(other);
    }
    
    public void writeDescToStream(DataOutputStream dos) throws IOException{
    	desc.writeToStream(dos);
    }
    
    public AggDesc getAggDesc(){
        return desc;
    }

    /**
     * Checks run in order; e.g. "min" becomes MINIMUM through M and N at positions 0 and 2,
     * "PopStdDev" becomes POPULATIONSTDDEV, and names matching no rule such as "sum" are returned
     * upper-cased as SUM.
     */
    public static String convertFuncname(String str){
        str = str.toUpperCase();
        if(str.startsWith("MAX")){
            return "MAXIMUM";
        }
        if(str.charAt(0) == 'M' && str.charAt(2) == 'N'){
            return "MINIMUM";
        }
        if(str.charAt(0) == 'D'){
            return "DISTINCTCOUNT";
        }
        if(str.charAt(0) == 'P' && str.endsWith("DEV")){
            return "POPULATIONSTDDEV";
        }
        if(str.charAt(0) == 'P' && str.endsWith("ANCE")){
            return "POPULATIONVARIANCE";
        }
        if(str.startsWith("VAR")){
            return "VARIANCE";
        }
        return str;
    }

    /**
     * Each code maps to exactly one concrete class; codes outside 1..11 throw Error.
     */
    public static final Aggregation makeAgg(AggDesc desc){
        switch(desc.aggCode){
          case CNT:{
              return new Count(desc);
          }
          case SUM:{
              return new Summary(desc);
          }
          case MIN:{
              return new Minimum(desc);
          }
          case MAX:{
              return new Maximum(desc);
          }
          case DCNT:{
              return new Distinctcount(desc);
          }
          case AVG:{
              return new Average(desc);
          }
          case SQRSUM:{
              return new SQRSUM(desc);
          }
          case POPSTDDEV:{
              return new PopulationStdDev(desc);
          }
          case POPVRNCE:{
              return new PopulationVariance(desc);
          }
          case STDDV:{
              return new StdDev(desc);
          }
          case VRNCE:{
              return new Variance(desc);
          }
          default:{
              throw new Error("error agg type : " + desc.aggCode);
          }
        }
    }

    /**
     * Shallower than deepClone: the copy shares the same AggDesc object and gets a cloned value
     * that is then reset; any exception is logged and null returned.
     */
    public java.lang.Object clone(){
    	try {
	        Aggregation copy = (Aggregation)this.getClass().newInstance();
	        copy.desc = desc;
	        if(agg != null){
	        	copy.agg = (DbValue)agg.clone();
	        	copy.reset();
	        }
	        return copy;
    	} catch(Exception ex){
    		JDebug.WARNING(ex);
    		return null;
    	}
    }
}
