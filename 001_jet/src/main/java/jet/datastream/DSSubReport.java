/*
 * Holds one placed subreport in the result stream and serializes it: an error flag, the record
 * index where the subreport starts, its own page number and total page count, two page-band
 * heights, and two keyed tables of database values. readProperties and writeProperties mirror each
 * other field for field, and propLength must match the bytes writeProperties emits. While reading,
 * the communicator taken from the caller's stream selects this subreport's own index and data
 * stream before the container contents are read. DSSystemField later reads the start record and
 * page counts back to number records and pages inside the subreport.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbValue;
import jet.util.VersionControlable;

public class DSSubReport extends DSContainer {
	/**
	 * Both page counters start at -1, and DSSystemField uses them only when they are above zero;
	 * otherwise it falls back to the enclosing page or the communicator's count.
	 */
	int pageNum		= -1;
	int totalPageNum=-1;
	Communicator communicator;
	DSDataStreamable datastream;
	int subidx		= -1;
	boolean bError 	= false;
	/**
	 * Offset subtracted from a section's record position so record numbers restart at 1 inside the
	 * subreport; with a begin record of 10 and a record index of 14, the number shown is 14 + 1 -
	 * 10 = 5.
	 */
	private int begRecordIndex=0;
	private int PPHeaderH =0;
	private int PPFooterH=0;
	/**
	 * Created lazily by readProperties or the add methods; null counts as empty, is written as a
	 * count of 0, and makes the getters answer null.
	 */
	Hashtable pageHLevelValues;
	Hashtable pageFLevelValues;
	public void setBegRecord(int begRecordIndex){
		this.begRecordIndex=begRecordIndex;
	}
	public void setSubIdx(int subidx){
		this.subidx=subidx;
	}
	public int getSubIdx(){
		return subidx;
	}
	/**
	 * An error subreport carries only its flag, so nothing more is read; this mirrors
	 * writeProperties.
	 */
	protected void readProperties(DataInput input,DSDataStreamable dataStream) throws IOException{
		bError=input.readBoolean();
		if(bError)
			return;
		communicator=dataStream.getCommunicator();
		// init must run before the container is read: it sets subidx and datastream, and the
		// container content is then read with that subreport stream rather than the caller's.
		init();
		super.readProperties(input,datastream);
		if(input instanceof VersionControlable){
			int version = ((VersionControlable)input).getVersion();
			// Each block is read only when the stream version reaches its threshold or is 0, which
			// reads everything; older streams leave the defaults in place.
			if(version >= 131075 || version==0){
				begRecordIndex=input.readInt();
			}
			if(version>= 131080 || version==0){
				pageNum = input.readInt();
				totalPageNum = input.readInt();
				PPHeaderH=input.readInt();
				PPFooterH=input.readInt();
			}
			if(version>= 131082 || version==0){
				short nHLevelValue=input.readShort();
				if(nHLevelValue > 0){
					if(pageHLevelValues==null)
						pageHLevelValues = new Hashtable();
					// A key repeated in the stream overwrites its earlier entry, so the table can
					// end up smaller than the count read.
					for(int i=0; i < nHLevelValue;i++){
						String key=input.readUTF();
						DbValue value=DSOtherField.readDbValue(input);
						pageHLevelValues.put(key,value);
					}
				}
				short nFLevelValue=input.readShort();
				if(nFLevelValue > 0){
					if(pageFLevelValues==null)
						pageFLevelValues = new Hashtable();
					for(int i=0; i < nFLevelValue;i++){
						String key=input.readUTF();
						DbValue value=DSOtherField.readDbValue(input);
						pageFLevelValues.put(key,value);
					}
				}
			}
		}
	}

	protected void writeProperties(DataOutput output) throws IOException{
		// Every block is written unconditionally, in the order readProperties expects for the
		// newest versions.
		output.writeBoolean(bError);
		if(bError)
			return;
		super.writeProperties(output);
		output.writeInt(begRecordIndex);
		output.writeInt(pageNum);
		output.writeInt(totalPageNum);
		output.writeInt(PPHeaderH);
		output.writeInt(PPFooterH);
		// The count goes out as a short to match readShort on the reading side; an empty or absent
		// table writes 0 and no entries.
		output.writeShort((short)(pageHLevelValues==null?0:pageHLevelValues.size()));
		if(pageHLevelValues != null){
			for(Enumeration ee=pageHLevelValues.keys();ee.hasMoreElements();){
				String key = (String) ee.nextElement();
				DbValue value = (DbValue)pageHLevelValues.get(key);
				output.writeUTF(key);
				DSOtherField.writeDbValue(output,value);
			}
		}
		
		output.writeShort((short)(pageFLevelValues==null?0:pageFLevelValues.size()));
		if(pageFLevelValues != null){
			for(Enumeration e=pageFLevelValues.keys();e.hasMoreElements();){
				String key = (String) e.nextElement();
				DbValue value = (DbValue)pageFLevelValues.get(key);
				output.writeUTF(key);
				DSOtherField.writeDbValue(output,value);
			}
		}
	}
	
	public Object getFLevelValue(String key){
		if(pageFLevelValues==null)
			return null;
		return pageFLevelValues.get(key);
	}
	
	/*
	 * begRecordIndex, pageNum, totalPageNum, PPHeaderH, PPFooterH,
	 * then pageHLevelValues and pageFLevelValues
	 */
	protected int propLength(){
		// One byte for the error flag; an error subreport stops here, as writeProperties does.
		int s=1;
		if(bError)
			return s;
		s+=super.propLength();
		s+=20;
		s+=2; //HLevelValues count using short;
		// Two more bytes for the F-level count; each entry then adds its key's 2-byte prefix, the
		// encoded key and the encoded value.
		s+=2;
		if(pageHLevelValues != null){
			for(Enumeration e=pageHLevelValues.keys();e.hasMoreElements();){
				String key = (String) e.nextElement();
				DbValue value = (DbValue)pageHLevelValues.get(key);
				s+=2 + utfLength(key); // 2: length prefix of the UTF string
				s+=DSOtherField.valueLength(value);
			}
		}
		if(pageFLevelValues != null){
			for(Enumeration e=pageFLevelValues.keys();e.hasMoreElements();){
				String key = (String) e.nextElement();
				DbValue value = (DbValue)pageFLevelValues.get(key);
				s+=2 + utfLength(key); // 2: length prefix of the UTF string
				s+=DSOtherField.valueLength(value);
			}
		}
		return s;
	}
	
	/**
	 * Counts the bytes DataOutput.writeUTF uses for a string, without its 2-byte prefix:
	 * characters 1 to 0x7F take one byte, those above 0x7FF take three, and the rest, including
	 * character 0, take two, so "aé€" gives 1 + 2 + 3 = 6.
	 */
	static int utfLength(String str){
		int n=0;
		for(int i=0;i<str.length();i++){
			char c=str.charAt(i);
			if(c>=0x0001 && c<=0x007F)
				n+=1;
			else if(c>0x07FF)
				n+=3;
			else
				n+=2;
		}
		return n;
	}
	
	public boolean isError(){
		return bError;
	}
	public void setPageNumber(int pageNum){
		this.pageNum =pageNum;
	}
	public void addHLevelValue(String key, DbValue value){
		if(pageHLevelValues==null)
			pageHLevelValues= new Hashtable();
		pageHLevelValues.put(key,value);
	}
	public void addFLevelValue(String key, DbValue value){
		if(pageFLevelValues==null)
			pageFLevelValues= new Hashtable();
		pageFLevelValues.put(key,value);
	}
	public int getPageNum(){
		return pageNum;
	}
	public void setTotalPageNumber(int totalPageNum){
		this.totalPageNum=totalPageNum;
	}
	
	public DSSubReport dup(DSSubReport dup){
		super.dup(dup);
		dup.communicator=communicator;
		dup.datastream=datastream;
		dup.subidx=subidx;
		dup.bError=bError;
		dup.begRecordIndex=begRecordIndex;
		dup.pageNum=pageNum;
		dup.totalPageNum=totalPageNum;
		dup.PPHeaderH=PPHeaderH;
		dup.PPFooterH=PPFooterH;
		return dup;
	}
	public void setPPHeaderH(int height){
		PPHeaderH=height;
	}
	public int getPPHeaderH(){
		return PPHeaderH;
	}
	public void setPPFooterH(int height){
		PPFooterH=height;
	}
	public int getPPFooterH(){
		return PPFooterH;
	}
	public int getTotalPageNum() {
		return totalPageNum;
	}
	private void init(){
		// The communicator turns the inherited template into the subreport index, and that index
		// then selects the data stream.
		subidx=communicator.getSubIdx(template);
		datastream=communicator.getDataStream(subidx);
	}
	public Object getHLevelValue(String key) {
		if(pageHLevelValues==null)
			return null;
		return pageHLevelValues.get(key);
	}
	public Object clone() {
		// The copy gets the scalar state and the shared communicator and stream references through
		// dup.
		return dup(new DSSubReport());
	}
	public void setError(boolean bError) {
		this.bError = bError;
	}
	public int getBegRecord(){
		return begRecordIndex;
	}
}
