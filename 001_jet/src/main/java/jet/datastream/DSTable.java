/*
 * Represents a table in the result tree, storing the indexes of the sections it is attached to at
 * top and bottom and serializing them after the container data. It can collect the fields placed
 * in the sections beside it, and it takes its display resolution from the enclosing page.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.util.Containable;

public class DSTable extends DSContainer {
	int topAttach=-1,bottomAttach=-1;
	Vector fields = new Vector();
	protected void readProperties(DataInput input,DSDataStreamable dataStream) throws IOException{
		super.readProperties(input,dataStream);
		// Both indexes follow the container block as ints, which is why propLength adds 4 + 4.
		topAttach=input.readInt();
		bottomAttach=input.readInt();
	}

	protected void writeProperties(DataOutput output) throws IOException{
		super.writeProperties(output);
		output.writeInt(topAttach);
		output.writeInt(bottomAttach);
	}
	Vector getAllDSFields(){
		// The list is built once from DSField children of sibling DSSection objects under the same
		// parent and then cached. Fields nested deeper inside a section are not collected, and an
		// empty result makes the next call scan again.
		if(fields.size()==0){
			Vector sections=getParent().getChildren();
			for(int i=0;i<sections.size();i++) {
				if(sections.elementAt(i) instanceof DSSection) {
					DSSection section=(DSSection)sections.elementAt(i);
					Vector fs=section.getChildren();
					for(int k=0;k<fs.size();k++){
						if(fs.elementAt(k) instanceof DSField) {
							fields.addElement(fs.elementAt(k));
						}
					}
				}
			}
		}
			return fields; 
	}
	protected  int propLength() {
		int  superSize=super.propLength();
		superSize+=4+4;
		return superSize;
	}
	public void setTopAttachIndex(int topAttach){
		this.topAttach=topAttach;
	}
	public int getTopAttachIndex(){
		return topAttach;
	}
	public final int getResolution(){
		JRObjectResult obj=this;
		Containable c;
		DSPage page=null;
		// Climbs parents until a DSPage is found; without one the toolkit's default resolution is
		// used, otherwise the communicator of the page's stream supplies it.
		while ((c=obj.getParent()) != null) {
			if(c instanceof DSPage){
				page=(DSPage)c;
				break;
			}
			obj=(JRObjectResult)c;
		}
    	if(page==null)
    	    return Unit.getResolution();
    	return page.dataStream.getCommunicator().getResolution();
    }
	public DSTable dup(DSTable dup){
		super.dup(dup);
		dup.topAttach=topAttach;
		dup.bottomAttach=bottomAttach;
		return dup;
	}
	public Object clone() {
        return dup(new DSTable());
    }

	public void setBottomAttachIndex(int bottomAttach) {
		this.bottomAttach=bottomAttach;
	}
	public int getBottomAttachIndex() {
		return bottomAttach;
	}
}
