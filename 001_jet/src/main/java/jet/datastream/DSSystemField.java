/*
 * Supplies the value of a system field, namely record number, print date, print time, page number
 * or total pages, computing it at read time when no stored value is present. getValue prefers a
 * stored non-null value; otherwise getDynamicValue reads the FieldType property and climbs parent
 * links to the section, subreport, page or communicator that holds the number.
 */
package jet.datastream;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.util.Containable;

public class DSSystemField extends DSOtherField
	implements SystemVariableConstants
{
	public  DbValue getValue(){
		DbValue value=this.value;
		if(this.value==null||this.value.isNull()){
			value=getDynamicValue();
			if(value==null)
				value=this.value;
		}
		return value;
	}
	public String get(DbChar b){
        return b.toString();
    }
	public DSSystemField() {
	}
	public DSSystemField(DbValue value) {
		this.value=value;
	}
	private DbValue getDynamicValue(){
		DbValue value=null;
		// FieldType must be present and hold an Integer; otherwise this cast or the lookup fails.
		int fieldtype= ((Integer) getPropertyByName("FieldType").getObject()).intValue();
		if(fieldtype == 8)	{ // record number
			value=new DbInteger(DbValue.INTEGER_DESC);
			DSSection section = getSection();
			if(section!=null){
				int rnumber=section.recordIndex + 1;
				Containable pp=section.getParent();
				// Subtracting the subreport's begin record restarts numbering inside that
				// subreport.
				if(pp instanceof DSSubReport)
					rnumber-=((DSSubReport)pp).getBegRecord();
				((DbInteger)value).set(rnumber);
			}
		}else if(fieldtype == 2){ // print date
			value = new DbDate(DbValue.DATE_DESC);
			DSSection section = getSection();
			if(section!=null){
				java.util.Date d = ((DSSubStream)(section.getDataStream())).getPrintDate();
				((DbDate)value).set(d.getTime());
			}
		}else if(fieldtype == 3){ // print time
			value = new DbTime(DbValue.TIME_DESC);
			DSSection section = getSection();
			if(section!=null){
				java.util.Date d = ((DSSubStream)(section.getDataStream())).getPrintDate();
				((DbTime)value).set(d.getTime());
			}
		}else if(fieldtype==12){ // page number
			value = new DbInteger(DbValue.INTEGER_DESC);
			Containable pp=getParent();
			// The climb stops at the nearest page or subreport, and each ancestor passed on the
			// way is cast to JRObjectResult.
			while(pp!=null){
				if(pp instanceof DSPage || pp instanceof DSSubReport)
					break;
				pp=((JRObjectResult)pp).getParent();
			}
			if(pp!=null&&pp instanceof DSSubReport){
				int pagnum=((DSSubReport)pp).getPageNum();
				// A subreport with no positive page number of its own defers to the page that
				// encloses it.
				if(pagnum>0)
					((DbInteger)value).set(pagnum);
				else{
					while(pp!=null){
						if(pp instanceof DSPage)
							break;
						pp=((JRObjectResult)pp).getParent();
					}
					if(pp!=null)
						((DbInteger)value).set(((DSPage)pp).getPageNum());
				}
			}else if(pp!=null){
				((DbInteger)value).set(((DSPage)pp).getPageNum());
			}
		}else if(fieldtype==13){ // total page number
			value = new DbInteger(DbValue.INTEGER_DESC);
			boolean bSetNum=false;
			try{
				Containable pp=getParent();
				while(pp!=null){
					if(pp instanceof DSPage || pp instanceof DSSubReport)
						break;
					pp=((JRObjectResult)pp).getParent();
				}
				// The subreport's total is used only when above zero; otherwise the communicator's
				// page count applies, and any exception during the climb is printed and treated as
				// not set.
				if(pp!=null&&pp instanceof DSSubReport){
					int num=((DSSubReport)pp).getTotalPageNum();
					if(num>0){
						((DbInteger)value).set(num);
						bSetNum=true;
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			if(!bSetNum){
				DSSection section = getSection();
				if(section!=null){
					Communicator communicator=section.getDataStream().getCommunicator();
					((DbInteger)value).set(communicator.getPageNum());
				}
			}
		}
		
		return value;
	}

    public DSSystemField dup(DSSystemField dup) {
        super.dup(dup);
        return dup;
    }
	
	public Object clone() {
        return dup(new DSSystemField());
    }
}
