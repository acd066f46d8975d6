/*
 * Describes one grouping level. makeGroup builds an empty DSLeafGroup with one value slot per
 * listed column and a group value chosen by groupByColIndex. It also fills in the group-by name
 * when none has been set.
 */
package jet.datastream;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;

public class DSGroupModel{
  int [] colIndex;
  int groupByColIndex;
  String groupby;
  String groupMask ;
  boolean underline;
  int level;
  public DSGroupModel(int [] colIndex,int groupByColIndex){
    this.colIndex=colIndex;
    this.groupByColIndex=groupByColIndex;
  }

  public boolean getUnderline(){return underline;}
  public String getGroupMask(){return groupMask;}
  public int [] getColIndexs(){return colIndex;}

  public DSLeafGroup makeGroup(DbBuffer DbC){
    DSLeafGroup group=new DSLeafGroup(colIndex.length);
    DbColDesc[] cds=DbC.getRecordModel().getColDescs();
        
    // -1 means there is no group column; the name then becomes "Report".
    if(groupByColIndex==-1) {
      group.groupValue = null;
    }else if(groupByColIndex<-1){
      DbColDesc ncd=new DbColDesc(DbValue.CHAR_DESC);
      group.groupValue = DbValue.makeDbValue(ncd);
      ncd.setColIndex(groupByColIndex*-1-1);
    }else{
      group.groupValue = DbValue.makeDbValue(cds[groupByColIndex]);
    }

    if(colIndex.length!=0){
      for(int i=0;i<colIndex.length;i++){
        group.values[i]=DbValue.makeDbValue(cds[colIndex[i]]);
      }
    }
    // A name set through setGroupBy is kept; otherwise the name comes from the chosen column's
    // descriptor.
    if(groupby==null){
    	if(groupByColIndex==-1){
    		groupby="Report";
    	}else if(groupByColIndex<-1){
      		groupby=cds[groupByColIndex*-1-1].getColName();
    	}else{
    	  groupby=cds[groupByColIndex].getColName();
    	}
    }
    group.model=this;
    return group;
  }

  public String getGroupBy(){
    return groupby;
  }

  public int getGroupByIndex(){
    return groupByColIndex;
  }
  public void setGroupBy(String groupby){
    this.groupby=groupby;
  }
  public void setLevel(int level){this.level=level;}
  public int getLevel(){return level;}
  public void setTOCParams(String groupMask,boolean underline){
    this.groupMask=groupMask;
    this.underline=underline;
  }
}
