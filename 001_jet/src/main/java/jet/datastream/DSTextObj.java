/*
 * Represents a text object whose DSField children are grouped into lines by their line number
 * counted from a starting line, along with a flag saying whether the text finished here. The start
 * line and the flag are serialized before the container data.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public class DSTextObj extends DSContainer  {
	boolean finish=true;
	int startLine=0;
	Vector lines;
	public DSTextObj() {
		lines = new Vector();
	}
	protected void readProperties(DataInput input,DSDataStreamable dataStream)throws IOException{
		// Start line and finish flag come before the container block, in the same order
		// writeProperties uses; propLength adds their 3 bytes.
		startLine=input.readShort();
		finish=input.readBoolean();
		super.readProperties(input,dataStream);
	}
	protected void writeProperties(DataOutput output) throws IOException{
		output.writeShort((short)startLine);
		output.writeBoolean(finish);
		super.writeProperties(output);
	}
	public void setFinish(boolean b){
		finish=b;
	}
	protected  int propLength(){
		 int superLen=super.propLength();
		 superLen+=3;
		 return superLen;
	}
	public void add(JRObjectResult jobj){
		super.add(jobj);
		if(jobj instanceof DSField){
			Vector line=null;
			int lineNum=((DSField)jobj).lineNum-startLine;
			if(lineNum>=lines.size()){
				line = new Vector();
				lines.setSize(lineNum+1);
				lines.setElementAt(line,lineNum);
			}else
				line =(Vector)lines.elementAt(lineNum);
			if(line==null){
				line = new Vector();
				lines.setElementAt(line,lineNum);
			}
			line.addElement(jobj);
		}
		
	}
	public Vector getLines(){
		return lines;
	}
	public boolean isFinish(){
		return finish;
	}

	public void setStartLine(int startLine) {
		this.startLine=startLine;
	}
	public int getStartLine() {
		return startLine;
	}
	public DSTextObj dup(DSTextObj dup){
		super.dup(dup);
		dup.finish=finish;
		dup.startLine=startLine;
		// Vector.clone is shallow, so the copy shares the inner line vectors with this object.
		dup.lines=(Vector)lines.clone();
		return dup;
	}
	public Object clone(){
		return dup(new DSTextObj());
	}
}
