/*
 * Resolves a database-bound field's value and renders it as text. Page header and footer sections
 * look the value up by column name through a page-level lookup, and every other section reads the
 * current record's cell. The text uses the field's format, locale and time zone, or its
 * DisplayNull text when the value is missing or null.
 */
package jet.datastream;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;

public class DSDBField extends DSField {

	public DbValue getValue() {
		DbValue value =null;
		int objType=0;
		String colName=(String)getPropertyByName("ColumnName").getObject();
		// pageSec is filled lazily from getSection and then reused on later calls.
		if(pageSec==null) pageSec=getSection();
		if(pageSec!=null)objType=pageSec.getObjectType();
		if(objType==DSTemplatible.PAGE_FOOTER_PANEL ||objType==DSTemplatible.PAGE_HEADER_PANEL)
			value=getPagelevel(colName,objType);
		if(value!=null)
			return value;
		else
			return getRecord().getCell(colName);
	}
	
	public DSDBField dup(DSDBField o){
		super.dup(o);
		return o;		
	}
	public Object clone(){
		return dup(new DSDBField());		
	}

	public String getText() {
		  String retStr="";
		  DbValue v=getValue();

		  timezone=getSection().getDataStream().getCommunicator().getTimeZone();
		  
		  if(v!=null && !v.isNull()){
		    String format= (String)getPropertyByName("Format").getObject();
		    if(format!=null && !format.equals("") && !format.equalsIgnoreCase("null")){
		    	// When the column descriptor's flag is 0, the JVM default time zone replaces the
		    	// communicator's zone for this formatting.
		    	if(v.getColDesc().getFlag()==0)
		    		timezone=TimeZone.getTimeZone(TimeZone.getDefault().getID());
		    	DbValueFormat dvf=ReportFormat.getOneFormat(v.getSqlType(),format,locale,timezone);
		      if(dvf!=null )retStr=dvf.format(v);
		      else
		        retStr=v.toString();
		    	
		    }
		    else
		      retStr=v.toString();
		    
		  }else{
		    retStr="NULL";
		    // If the DisplayNull lookup throws, the text stays "NULL".
		    try{retStr=(String)getPropertyByName("DisplayNull").getObject();}catch(Exception ee){}
		  }
		return retStr;
	}
}
