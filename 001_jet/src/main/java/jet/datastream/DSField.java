/*
 * Layout state of a rendered field. Text-object fields keep a line number, a character window, and
 * baseline, underline and strikeline metrics; other fields keep a stretch height. Both kinds may
 * carry line-break positions. readProperties decodes older stream versions, which store shorts,
 * ints or rescaled metrics, while writeProperties always writes ints, and propLength must match
 * the bytes it writes. toString cuts the character window out of getText, which subclasses
 * override, and the metric getters convert stored units to pixels at the field's resolution.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbChar;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.util.VersionControlable;

public class DSField extends JRVisiableResult{
	/**
	 * -1 means unset, in which case getStretchHeight returns getHeight().
	 */
	int stretchHeight= -1;
	int lineNum ;
	int startPos ;
	int stringLength ;
	int baseline ;
	int underlineWidth ;
	int strikeline ;
	int strikelineWidth ;
	int [][] lineBreakPos = null;
	int startLine ;
	int   endLine;

	protected Locale locale;
	protected TimeZone timezone;

	/**
	 * The layout depends on the stream version. Input that is not VersionControlable counts as
	 * version 0 and gets neither text-object metrics nor line breaks read.
	 */
	protected void readProperties(DataInput input,DSDataStreamable report)throws IOException{
	    super.readProperties(input,report);
	    if(isTextobjFieldable()){
	    	int ver=0;
	    	if(input instanceof VersionControlable){
	    		ver=((VersionControlable)input).getVersion();
	    	
			    // Versions 1 to 131071 store the seven metrics as shorts; version 0 and versions
			    // from 131072 upward store ints.
			    if( ver< 131072 && 0!=ver){
			    	lineNum=input.readShort();
			    	startPos=input.readShort();
			    	stringLength=input.readShort();
			    	baseline=input.readShort();
			    	underlineWidth=input.readShort();
			    	strikeline=input.readShort();
			    	strikelineWidth=input.readShort();
			    }else{
			    	lineNum=input.readInt();
			    	startPos=input.readInt();
			    	stringLength=input.readInt();
			    	baseline=input.readInt();
			    	underlineWidth=input.readInt();
			    	strikeline=input.readInt();
			    	strikelineWidth=input.readInt();
			    	
			    	if(ver< 131087 && 0!=ver)
			    	{
			    		// Rescales by 5760/65535; e.g. a stored 65535 becomes 5760, and 32768
			    		// becomes 2880.
			    		baseline=(int)Math.round(baseline*5760.0/65535.0);
			    		underlineWidth=(int)Math.round(underlineWidth*5760.0/65535.0);
			    		strikeline=(int)Math.round(strikeline*5760.0/65535.0);
			    		strikelineWidth=(int)Math.round(strikelineWidth*5760.0/65535.0);
			    	}
			    }
			 }
	    }else{
	    	stretchHeight=input.readInt();
	    }
	    // Versions 7 to 131075 carry two extra ints that are read and dropped.
	    if(input instanceof VersionControlable && (((VersionControlable)input).getVersion()>=7 && ((VersionControlable)input).getVersion()<131076) ){
      	// skip two unused ints
      	for(int i=0;i<2;i++) input.readInt();
	    }
	    if(input instanceof VersionControlable){
	    if(((VersionControlable)input).getVersion()<131085 && 0!=((VersionControlable)input).getVersion()){
	        short length;
	        // Below version 10 no line-break data is present. Otherwise a short count is read,
	        // then a short pair per break, then start and end lines; all of these are skipped when
	        // the count is 0.
	        if((((VersionControlable)input).getVersion()>=10 || 0==((VersionControlable)input).getVersion()) && (length=input.readShort())!=0){
	        	lineBreakPos=new int[length][2];
	        	for(int i=0;i<length;i++){
	        		lineBreakPos[i][0]=input.readShort();
	        		lineBreakPos[i][1]=input.readShort();
	        	}
	        	startLine=input.readShort();
	        	endLine=input.readShort();
	        }
	    }else{
	        // Version 0 and versions 131085 and later use the same layout with ints.
	        int length;
	        if((length=input.readInt())!=0){
	        	lineBreakPos=new int[length][2];
	        	for(int i=0;i<length;i++){
	        		lineBreakPos[i][0]=input.readInt();
	        		lineBreakPos[i][1]=input.readInt();
	        	}
	        	startLine=input.readInt();
	        	endLine=input.readInt();
	        }
	    }
	    }
	}
	/**
	 * Writes the int layout that readProperties expects when the stream reports version 0 or
	 * 131085 and later; a null or empty break array is written as a single 0 count.
	 */
	protected void writeProperties(DataOutput output)throws IOException{
		super.writeProperties(output);
		if(isTextobjFieldable()){
			output.writeInt(lineNum);
			output.writeInt(startPos);
			output.writeInt(stringLength);
			output.writeInt(baseline);
			output.writeInt(underlineWidth);
			output.writeInt(strikeline);
			output.writeInt(strikelineWidth);
		}else
			output.writeInt(stretchHeight);

		if(lineBreakPos!=null && lineBreakPos.length!=0){
			output.writeInt(lineBreakPos.length);
			for(int i=0;i<lineBreakPos.length;i++){
				output.writeInt(lineBreakPos[i][0]);
				output.writeInt(lineBreakPos[i][1]);
			}
				output.writeInt(startLine);
				output.writeInt(endLine);
		}else
			output.writeInt(0);
		
	}
	public void setStrikelineWidth(int value){
		strikelineWidth=value;
	}
	public int getStrikelineWidth(){
		return Unit.convertUnitToPixel(strikelineWidth,getResolution());
	}

	protected int propLength() {
		int size=super.propLength();
		if(isTextobjFieldable()){
			// Seven ints of 4 bytes each.
			size+=(4*7);
		}else{
			size+=4;
		}
		if(lineBreakPos!=null && lineBreakPos.length!=0){
			// The count, startLine and endLine take three ints, plus two ints per break; e.g. 3
			// breaks give 12+24 = 36 bytes, matching writeProperties.
			size+=12+(8*lineBreakPos.length);
		}else
			size+=4;
		return size;
	} 
	public Object clone(){
		return dup(new DSField());
	}

		

	/**
	 * Replaces tab, CR and LF one for one with spaces, so the length, and with it the startPos
	 * offsets, stay unchanged.
	 */
	public static final String convertTextForTextObject(String text){
		return text.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');
	}
	public void setStartLine(int startLine){
		
		// Positive values are stored one higher (2 becomes 3); 0 and negative values are kept, and
		// getStartLine returns the stored value.
		this.startLine=startLine>0?(startLine+1):startLine;
	}
	public int getStartLine(){
		return startLine;
	}
	public void setStartChar(short startPos){
		this.startPos=startPos;
	}
	public int getStartChar(){
		return startPos;
	}
	public void setStretchHeight(int stretchHeight){
		this.stretchHeight=stretchHeight;
	}
	public int getStretchHeight(){
		return (stretchHeight==-1?getHeight():stretchHeight);
	}
	public void setTimeZone(TimeZone timezone){
		this.timezone=timezone;
	}
	public TimeZone getTimeZone(){
		return timezone;
	}
	public DSField dup(DSField o){
		super.dup(o);
		o.stretchHeight=stretchHeight;
		o.lineNum=lineNum;
		o.startPos=startPos;
		o.stringLength=stringLength;
		o.baseline=baseline;
		o.underlineWidth=underlineWidth;
		o.strikeline=strikeline;
		o.strikelineWidth=strikelineWidth;
		// The break array is shared with the copy, not duplicated.
		o.lineBreakPos=lineBreakPos;
		o.startLine=startLine;
		o.endLine=endLine;
		o.locale=locale;
		o.timezone=timezone;
		return o;
	}

	public void setCharLength(short stringLength){
		this.stringLength=stringLength;
	}
	public int getCharLength(){ return stringLength;}

	public void setLineBreakPos(int[][] lineBreakPos){
		this.lineBreakPos=lineBreakPos;
	}
	public int[][] getLineBreakPos(){ return lineBreakPos;}
	
	public boolean isTextobjFieldable(){
		return ((TextobjFieldable)getTemplate()).isTextobjFieldable();
	}
	public String toString(){
		String retStr = getText();
		if(isTextobjFieldable()){
			retStr=convertTextForTextObject(retStr);
			int strlen=retStr.length();
			if(startPos<strlen && (startPos+stringLength)<=strlen){
				retStr=retStr.substring(startPos,startPos+stringLength);
			}else
			if(getObjectType()==DSTemplatible.TEXTFIELD && (startPos<strlen &&(startPos+stringLength)>strlen)){
				String me=retStr;
				for(int i=startPos,count=(startPos+stringLength);i<count;i+=strlen){
					retStr=retStr+me;
				}
				retStr=retStr.substring(startPos,startPos+stringLength);
			}
		}
		return retStr;
	}
	
	public String getText() {
		 // Only TEXTFIELD has text here; any other object type throws unless a subclass overrides
		 // this method.
		 if(getObjectType()==DSTemplatible.TEXTFIELD)
		 	return (String)getPropertyByName("Text").getObject();
		 else
	     	throw new RuntimeException();
	}

	protected String get(DbChar dc){
	  // Falls back to toString when ReportFormat returns no format for this SQL type.
	  DbValueFormat ac = ReportFormat.getOneFormat(dc.getSqlType(),"XXXXXXXXXX....",locale);
	  if(ac!=null) return ac.format(dc);
	  	else return dc.toString();
	}

	public void setLocale(Locale locale){
		this.locale=locale;
	}
	public Locale getLocale(){
		return locale;
	}
	public void setUnderlineWidth(int value){
		underlineWidth=value;
	}
	public int getUnderlineWidth(){
		return Unit.convertUnitToPixel(underlineWidth,getResolution());
	}
	public void setLineNum(int value){
		lineNum=value;
	}
	public int getLineNum(){
		return lineNum;
	}
	public void setStartLine_split(int value){
		// Unlike setStartLine, this always adds one, including for 0.
		this.startLine=value+1;
	}
	public void setEndLine(int value){
		endLine=value;
	}
	public int getEndLine(){
		return endLine;
	} 
	public void setBaseline(int baseline){
		this.baseline=baseline;
	}
	public int getBaseline(){
		return Unit.convertUnitToPixel(baseline,getResolution());
	}
	public void setStrikeline(int strikeline){
		this.strikeline=strikeline;
	}
	public int getStrikeline(){
		return Unit.convertUnitToPixel(strikeline,getResolution());
	}

}
