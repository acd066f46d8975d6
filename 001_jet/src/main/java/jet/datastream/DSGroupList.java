/*
 * Per-row group list for a sub-report. Each row's leaf group is fetched from the communicator on
 * first use and cached in its slot. getValues then copies group values from the leaf up through
 * every parent into a record.
 */
package jet.datastream;

import java.util.Vector;

import jet.connect.Groupable;
import jet.connect.Record;

public class DSGroupList implements Groupable{
  Vector leafs;
  Communicator communicator;
  int subIndex;

  public DSGroupList(Communicator communicator,int subIndex,int size){
    leafs=new Vector(size);
    leafs.setSize(size);
    this.subIndex=subIndex;
    this.communicator=communicator;
  }
  public void getValues(int index,Record rec){
  	DSLeafGroup g=(DSLeafGroup)leafs.elementAt(index);
  	// Slots start null because setSize pads the vector, and a null slot triggers the fetch.
  	if(g==null){
  			g=communicator.getGroupBranch(subIndex,index);
    		leafs.setElementAt(g,index);	 
    }	
    for(;g!=null;g=g.parent){
    	g.peekValues(rec);
    }
  }
  public int size(){
    return leafs.size();
  }
  public void getValuesByRecordNumber(Record record){
  	 throw new RuntimeException("Can not access this method on client commuicator. Record number is "+record.getRecordIndex());
  }
}
