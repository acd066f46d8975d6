/*
 * Node in a group tree holding a group value, one value per grouped column, a record count and
 * child groups. add links a child to its parent, and DSGroupList follows those links upward when
 * peekValues writes each level's values into a record. A null group value stands for the whole
 * report.
 */
package jet.datastream;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Containable;

public class DSLeafGroup implements Containable{
    DSLeafGroup parent;
    DbValue[] values;
    public DbValue groupValue;
    DSGroupModel model;
    Vector subs;
    private int records=0;

    public int sizeOfRecords() {
        return records;
    }
    public void setRecordCount(int lRecordCount) {
      records = lRecordCount;
    }
    public DSGroupModel getGroupModel(){
      return model;
    }

    public DSLeafGroup(int size){
      if(size!=0)
        values=new DbValue[size];
    }

    public DSLeafGroup(int size,DSGroupModel model,DbValue groupValue){
      if(size!=0)
        values=new DbValue[size];
      this.model=model;
      this.groupValue=groupValue;
    }

    public void add(DSLeafGroup group){
      if(subs==null)
        subs=new Vector();
      // Vector.contains uses equals, which this class does not override, so a child is skipped
      // only when that same instance is already present.
      if(!subs.contains(group)){ subs.addElement(group); group.setParent(this);}
    }
    public DSLeafGroup getParent(){
      return parent;
    }

    public void setParent(DSLeafGroup g){
      this.parent=g;
    }
    public DbValue[] getValues(){
      return values;
    }

    public String getEncodedGroupName(String encoding){
      if(groupValue==null) return "Report";
      if(groupValue instanceof DbChar && encoding!=null){
          DbChar charDv=(DbChar)groupValue;
          try{
            // Decodes the raw bytes with the given charset; an unsupported charset name falls back
            // to toString.
            return new String(charDv.getRaw(),encoding);
          }catch(UnsupportedEncodingException er){return charDv.toString();}
      }
      return groupValue.toString();
    }

    public DbValue getGroupValue(){ return groupValue;}

    public Vector getChildren(){return subs;}
    public String getGroupBy(){return model.groupby;}
    
    void peekValues(Record rec){
      if(values==null) return;
      for(int i=0;i<values.length;i++){
             // Each value goes into the record cell matching its own column descriptor; a group
             // built with no columns has null values and writes nothing.
             rec.getCell(values[i].getColDesc()).set(values[i]);
      }
    }

    public String getGroupName(){
      if(groupValue==null) return "Report";
      return groupValue.toString();
    }
}
