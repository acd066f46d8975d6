/*
 * Base for output objects in a data stream. Each holds the index of the template it was built
 * from, a flag byte, optional link targets and its parent container, and serializes these in a
 * fixed layout followed by subclass properties. read and write mirror each other, and length
 * predicts write's byte count. Property lookups go through the template. A property bound to a
 * column is resolved against the record of the enclosing section found by getSection, or against a
 * page-level value in page headers and footers, and is returned as a new property instance.
 */
package jet.datastream;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.VersionControlable;

public class JRObjectResult implements PropertySetable, RecordLocation, Cloneable {
	/**
	 * Index of this object's template in the parent stream; read resolves the template through it.
	 */
	protected short modelIndex;
	protected byte flag;
	/**
	 * Not serialized; read restores it from the parent stream by modelIndex.
	 */
	protected transient DSTemplatible template;
	transient Containable parent;

	/**
	 * Link targets, -1 when unset; serialized only for linkable templates.
	 */
	protected int linkedCommIdx = -1;
	protected int linkedPageIdx = -1;
	protected int linkedCondition = -1;

	/**
	 * Not serialized by write and not copied by dup.
	 */
	protected boolean dirty = false;

	/**
	 * Hooks for subclass properties; the base reads and writes nothing.
	 */
	protected void readProperties(DataInput in, DSDataStreamable parentStrm)
			throws IOException {
	}

	protected void writeProperties(DataOutput out) throws IOException {
	}

	/**
	 * Maps the numeric id to a name and resolves it as getPropertyByName does, including column
	 * binding.
	 */
	public final Propertiable getProperty(short id) {
		return this.getPropertyByName(PropertyMapTable.getPropertyName(id));
	}

	public void setDirty(boolean d) {
		this.dirty = d;
	}

	/**
	 * Looks up a page-level value by column name in the page or subreport holding this object.
	 * When the parent is something else it uses the container of pageSec, so pageSec must be set
	 * first. Footers use the F level values and headers the H level ones; any other type gives
	 * null.
	 */
	protected DbValue getPagelevel(String idname, int type){
		Containable containable = this.parent;
		if(containable instanceof DSPage || containable instanceof DSSubReport){
			
		}
		else{
			containable = this.pageSec.getParent();
		}
		if(type == DSTemplatible.PAGE_FOOTER_PANEL){
			if(containable instanceof DSPage)
				return (DbValue)((DSPage)containable).getFLevelValue(idname);
			else if(containable instanceof DSSubReport)
				return (DbValue)((DSSubReport)containable).getFLevelValue(idname);
		}else if(type == DSTemplatible.PAGE_HEADER_PANEL){
			if(containable instanceof DSPage)
				return (DbValue)((DSPage)containable).getHLevelValue(idname);
			else if(containable instanceof DSSubReport)
				return (DbValue)((DSSubReport)containable).getHLevelValue(idname);
		}
		return null;
	}

	protected int propLength() {
		return bufferedLength();
	}

	// the bytes writeProperties emits when type bit 0x1000 is set; 0 otherwise
	private int bufferedLength() {
		int len = 0;
		if ((this.getObjectType() & 0x1000) != 0) {
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				DataOutput out = new DataOutputStream(buffer);
				writeProperties(out);
				len = buffer.size();
				buffer.close();
				((DataOutputStream) out).close();
			} catch (IOException ex) {
				JDebug.WARNING(ex);
			}
		}
		return len;
	}

	/**
	 * Reads the layout write produces after its leading type short, which this method does not
	 * consume; a DSReference carries only its properties.
	 */
	public final void read(DataInput in, DSDataStreamable parentStrm)
			throws IOException {

		if (this instanceof DSReference) {
			this.readProperties(in, parentStrm);
			return;
		}
		this.modelIndex = in.readShort();
		this.template = parentStrm.getTemplate(this.modelIndex);
		this.flag = in.readByte();
		// Link ints are read only from a VersionControlable stream and only the fields its version
		// carries; version 0 reads all three, and other streams read none.
		if (this.template.isLinkable() && in instanceof VersionControlable) {
			int ver = ((VersionControlable) in).getVersion();
			if (ver >= 0x00020001 || ver == 0) {
				this.linkedCommIdx = in.readInt();
				this.linkedPageIdx = in.readInt();
			}
			if (ver >= 0x00020009 || ver == 0) {
				this.linkedCondition = in.readInt();
			}
		}
		this.readProperties(in, parentStrm);
	}

	public short getTemplateIndex() {
		return this.modelIndex;
	}

	public void setTemplateIndex(short index) {
		this.modelIndex = index;
	}

	public final String getUDOName() {
		return (String) this.template.getPropertyByName("UDOName").getObject();
	}

    /**
     * Enclosing section, refreshed by getResolution, getSynRecord and getRecord; getPropertyByName
     * fills it only when null.
     */
    transient DSSection pageSec=null;
    /**
     * Falls back to the Unit default when the object is not inside a section.
     */
    public int getResolution(){
    	DSSection s=getSection();
    	pageSec=s;
    	if(s==null)
    		return Unit.getResolution();
    	return s.getResolution();
    }
    public int getLinkCondition(){
    	return this.linkedCondition;
    }
    public int getLinkPage(){
    	return this.linkedPageIdx;
    }
	/**
	 * Writes the type short, then only the properties for a DSReference. Otherwise it writes the
	 * model index short, the flag byte, all three link ints when the template is linkable
	 * regardless of any version, and then the properties.
	 */
	public final void write(DataOutput out) throws IOException {
		this.beforeWrite();
		int type = this.getObjectType();
		out.writeShort((short) type);
		if (this instanceof DSReference) {
			this.writeProperties(out);
			return;
		}
		out.writeShort(this.modelIndex);
		out.writeByte(this.flag);
		if (this.template.isLinkable()) {
			out.writeInt(this.linkedCommIdx);
			out.writeInt(this.linkedPageIdx);
			out.writeInt(this.linkedCondition);
		}

		ByteArrayOutputStream buffer = null;
		DataOutput dout = null;
		// With type bit 0x1000, properties go to a scratch buffer so they can be prefixed with
		// their int byte count.
		if ((type & 0x1000) != 0) {
			buffer = new ByteArrayOutputStream();
			DataOutput localOut = new DataOutputStream(buffer);

			dout = out;
			out = localOut;
		}

		this.writeProperties(out);
		if (null != dout) {
			byte[] buf = buffer.toByteArray();
			dout.writeInt(buf.length);
			dout.write(buf);
		}
	}
	protected void beforeWrite(){
		
	}
	
	public final Propertiable getPropertyByName(String pname){
		return getPropertyByName(pname,null);
	}

	/**
	 * A property marked as changed by other holds a column name whose value comes from record, or
	 * from the enclosing section's getSynRecord when record is null. The value is set into a fresh
	 * instance of the same property class, leaving the template's shared property unchanged; other
	 * properties are returned from the template as they are.
	 */
	public final Propertiable getPropertyByName(String pname,Record record) {
		Propertiable prop = this.template.getPropertyByName(pname);
		if (prop != null && prop.isChangeByOther()) {
			Object obj = prop.getObject();
			try {
				if(record==null)
					record = this.getSynRecord();
				DbValue val = null;
				String idname = obj.toString().toUpperCase();
				int type = 0;
				if(this.pageSec == null)
					this.pageSec = this.getSection();
				if(this.pageSec != null)
					type = this.pageSec.getObjectType();  
				// In page headers and footers the page-level value wins; the record cell is used
				// when it is absent.
				if(type == DSTemplatible.PAGE_FOOTER_PANEL || type == DSTemplatible.PAGE_HEADER_PANEL){
					val = getPagelevel(idname,type);
				}
				if(val == null)
					val = record.getCell(idname);
				int tag=0;
				if(prop instanceof PropertyValue){
					tag=((PropertyValue)prop).tag;
				}
				
				Propertiable tmp=prop;
				// newInstance needs an accessible no-argument constructor; the PropertyValue tag
				// is copied over by hand.
				prop = (Propertiable) prop.getClass().newInstance();
				if(prop instanceof PropertyValue){
					((PropertyValue)prop).tag=tag;
					
				}
				// A null column value gives the template property's normal object, except for
				// Format, which goes through the other branches.
				if(val.isNull() && (!pname.equals("Format")))
					prop.setObject(tmp.getNormalObject());
				else if(val instanceof DbBinary){
					byte[] bytes=((DbBinary)val).get();
					Image img=null;
					if(bytes !=null)
						img=Toolkit.getDefaultToolkit().createImage(bytes);
					// MediaTracker blocks until the image bytes are decoded, so the property holds
					// a loaded image.
					MediaTracker tracker = new MediaTracker(new Canvas());                
					tracker.addImage(img, 0);                 
					try {                  
                        tracker.waitForID(0);              
                    }                 
					catch(InterruptedException ie) {}
					prop.setObject((Object)img);
				}else if((pname.equals("X") || pname.equals("Y") || pname.equals("Width") || pname.equals("Height"))) {
					double d=0;
					d=Double.valueOf(val.toString()).doubleValue();
					d=Unit.convertInchToPixel(d);
					prop.set(Integer.toString((int)d));
				}else if(val instanceof DbChar) {					
					String str = this.get((DbChar) val);
					prop.set(str);
				}
				else
					prop.set(val.toString());
				
				prop.setChangeByObject(prop.getObject());
				
				 
			} catch (Exception ex) {
				JDebug.WARNING(ex);
			}
		}
		return prop;
	}
	public int getLinkComm() {
		return linkedCommIdx;
	}
	
	/**
	 * Returns a plain JRObjectResult holding only what dup copies, with template and parent as
	 * shared references.
	 */
	public Object clone(){
		return dup(new JRObjectResult());
	}
	
	/**
	 * Counts 2 bytes for the type short, 3 for model index and flag, and 12 for three link ints.
	 * Example: a linkable object with bit 0x1000 and 10 bytes of properties gives 2+3+12+4+10 =
	 * 31.
	 */
	int length(){
		int len = 2;
		
		if (this instanceof DSReference) {
			return len+this.propLength();
		}
		len += 3;
		
		if(this.template.isLinkable())
			len += 12;
		// With bit 0x1000, write emits an int count and the buffered properties; subclasses add
		// their own parts to propLength, which would count them twice.
		len += (this.getObjectType() & 0x1000) != 0 ? 4 + bufferedLength() : propLength();
		return len;
	}
	
	// converts a DbChar value to text; subclasses may override
	protected String get(DbChar v) {
		return v.toString();
	}

	public void setParent(Containable parent) {
		this.parent = parent;
	}

	public Containable getParent() {
		return parent;
	}

	public int getObjectType() {
		return this.template.getObjectType();
	}

	public boolean isDirty() {
		return this.dirty;
	}


	/**
	 * Also refreshes pageSec; expects the object to sit inside a section.
	 */
	protected Record getSynRecord() {
		DSSection s=getSection();
		pageSec=s;
		return s.getSynRecord();
	}
	
	public Record getRecord() {
		DSSection s=getSection();
		pageSec=s;
		return s.getRecord();
	}

	public void dump(PrintStream out) {
		out.println("----object type:" + this.getObjectType());
	}

	public final Hashtable getProperties() {
		return this.template.getProperties();
	}

	/**
	 * Copies template index, flag, template, parent and link fields into m and returns it, so
	 * subclasses can pass their own instance.
	 */
	public JRObjectResult dup(JRObjectResult m) {
		m.modelIndex = this.modelIndex;
		m.flag = this.flag;
		m.template = this.template;
		m.parent = this.parent;
		m.linkedCommIdx = this.linkedCommIdx;
		m.linkedPageIdx = this.linkedPageIdx;
		m.linkedCondition = this.linkedCondition;
		return m;
	}

	public DSTemplatible getTemplate() {
		return this.template;
	}
	
	public void setTemplate(DSTemplatible template) {
		this.template = template;
	}
	
	public void setLink(int linkedCommIdx,int linkedPageIdx,int linkedCondition) {
		this.linkedCommIdx = linkedCommIdx;
		this.linkedPageIdx = linkedPageIdx;
		this.linkedCondition = linkedCondition;
	}
	
	/**
	 * Climbs parents from this object while they are JRObjectResult and stops at the first
	 * DSSection, which may be this object itself.
	 */
	public final DSSection getSection() {
		Object parent = this;
		DSSection rSec=null;
		while(parent!=null&&parent instanceof JRObjectResult) {
			if(parent instanceof DSSection){
				rSec=(DSSection)parent;
				int rLoc=0;
				// record location: 0 current, 1 first, 2 last
				try{
					// The location comes from this object's own properties; a missing or
					// non-integer value throws and leaves 0.
					rLoc=((Integer)getPropertyByName("RecordLocation").getObject()).intValue();
				}catch(Exception e){
				}
				// For first or last, the first page header or last page footer of the section's
				// page or subreport is returned instead; if there is none, the found section is
				// returned.
				if(rLoc!=0){
					Containable dspage=rSec.getParent();
					if(dspage!=null&&(dspage instanceof DSPage||dspage instanceof DSSubReport)){
						Vector children=dspage.getChildren();
						if(rLoc==2){
							for(int i=children.size()-1;i>=0;i--){
								if(((JRObjectResult)children.elementAt(i)).getObjectType()==DSTemplatible.PAGE_FOOTER_PANEL){
									return (DSSection)children.elementAt(i);
								}
							}
						}else if(rLoc==1){
							for(int i=0;i<children.size();i++){
								JRObjectResult obj=(JRObjectResult)children.elementAt(i);
								if(obj.getObjectType()==DSTemplatible.PAGE_HEADER_PANEL){
									return (DSSection)obj;
								}
							}
						}
					}
				}
				break;
			}
			parent = ((JRObjectResult) parent).getParent();
		}
		return rSec;
	}

}
