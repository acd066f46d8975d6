/*
 * Holds one aggregate request: the field, the group, an Aggregation code and the onFml flag, plus
 * index fields and a sum SQL type kept only in memory. writeToStream and readFromStream move just
 * the first four values, in the same order, so the index fields and sum type survive only through
 * clone. equals matches on field, group and code, and Aggregation.equals relies on it to compare
 * aggregations.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AggDesc {
    public String fieldname;
    public String groupname;
    public int aggCode;
    public boolean onFml;

    /**
     * pass, grpidx, aggidx and calIndex start at -1 and are not serialized, so a descriptor read
     * from a stream keeps -1 until they are set; clone copies them.
     */
    public int pass = -1;

    public int grpidx = -1;
    public int aggidx = -1;
    public int calIndex = -1;
    /**
     * Defaults to DataType.VARIANCE (0); only setSumSqlType changes it, and neither equals nor the
     * stream methods include it.
     */
    private int SumSqlType = DataType.VARIANCE;

    /**
     * For example aggCode SUM with field amount and group g1 gives Summary{amount,g1}; an unknown
     * code throws Error from mapCodeToString.
     */
    public String toString(){
        return mapCodeToString(aggCode) + "{" + fieldname + "," + groupname + "}";
    }

    public AggDesc(){}

    public AggDesc(String fieldname, String groupname, int aggCode,
                                 boolean onFml) {
        this.fieldname = fieldname;
        this.groupname = groupname;
        this.aggCode = aggCode;
        this.onFml = onFml;
    }

    public AggDesc(String fieldname, String groupname, int aggCode){
        this.fieldname = fieldname;
        this.groupname = groupname;
        this.aggCode = aggCode;
        this.onFml = false;
    }

    public void setSumSqlType(int sqlType){
        this.SumSqlType = sqlType;
    }

    public int getSumSqlType() {
        return SumSqlType;
    }

    /**
     * onFml and the index fields are ignored, so descriptors differing only there compare equal.
     */
    public boolean equals(java.lang.Object obj) {
        AggDesc desc = (AggDesc)obj;
        if(desc.fieldname.equals(this.fieldname)
           && desc.groupname.equals(this.groupname)
           && desc.aggCode == this.aggCode)
            return true;
        else return false;
    }

    /**
     * Reads in the exact order writeToStream writes: two UTF strings, an int, a boolean.
     */
    public void readFromStream(DataInputStream dis) throws IOException{
        fieldname = dis.readUTF();
        groupname = dis.readUTF();
        aggCode = dis.readInt();
        onFml = dis.readBoolean();
    }

    public java.lang.Object clone(){
        AggDesc ret = new AggDesc();
        ret.fieldname = fieldname;
        ret.groupname = groupname;
        ret.aggCode = aggCode;
        ret.onFml = onFml;
        ret.pass = pass;
        ret.grpidx = grpidx;
        ret.aggidx = aggidx;
        ret.calIndex = calIndex;
        ret.SumSqlType = SumSqlType;
        return ret;
    }

    public void writeToStream(DataOutputStream dos) throws IOException{
        dos.writeUTF(fieldname);
        dos.writeUTF(groupname);
        dos.writeInt(aggCode);
        dos.writeBoolean(onFml);
    }

    public static final String mapCodeToString(int code){
        switch(code){
          case Aggregation.CNT:{
              return "Count";
          }
          case Aggregation.SUM:{
              return "Summary";
          }
          case Aggregation.MIN:{
              return "Minimum";
          }
          case Aggregation.MAX:{
              return "Maximum";
          }
          case Aggregation.DCNT:{
              return "Distinctcount";
          }
          case Aggregation.AVG:{
              return "Average";
          }
          case Aggregation.SQRSUM:{
              return "SQRSUM";
          }
          case Aggregation.POPSTDDEV:{
              return "PopulationStdDev";
          }
          case Aggregation.POPVRNCE:{
              return "PopulationVariance";
          }
          case Aggregation.STDDV:{
              return "StdDev";
          }
          case Aggregation.VRNCE:{
              return "Variance";
          }
          default:{
              throw new Error("error agg type : " + code);
          }
        }
    }

}
