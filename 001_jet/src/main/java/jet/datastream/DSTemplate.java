/*
 * Holds the named properties of one report object type and fills them from a property stream.
 * readProperties decodes each entry into a PropertyValue according to its type tag: it adjusts old
 * numeric units, decodes images and deserializes custom objects. Each value is stored under its
 * name, which comes either from the stream or from a shared name table. makeTemplate chooses a
 * field template subclass when the FIELD bit is set in the object type.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.BitmapReader;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSTemplate implements DSTemplatible {
	private int objType;
	private boolean bLinkable = false;
	Hashtable properties=new Hashtable();
	/**
	 * Each entry starts with a type short. Unless the entry is IGNORED, it continues with a name
	 * (a UTF string, or a short index into the table), an object-changed flag and a changed flag,
	 * and a value follows only when neither flag is set. IGNORED entries consume only their type.
	 */
	public void readProperties(DataInput input,String[] table)throws IOException{
		short size = input.readShort();
		for(int i=0;i<size;i++){
			short type=input.readShort();
			if(type==Propertiable.IGNORED)
				continue;
			String name=null;

			if(table==null){
				name=input.readUTF();
			}else
				name=table[input.readShort()];
			boolean bObjChanged = input.readBoolean();
			boolean changed = input.readBoolean();
			PropertyValue propertyValue = new PropertyValue();
			propertyValue.tag=type;
			// A changed entry stores just its tag with no value; an object-changed entry records
			// the name of the object it follows.
			if(!changed){
				if(bObjChanged){
					propertyValue.setChangeByObject(input.readUTF());
				}else{
					switch (type){
						case Propertiable.BOOLEAN:
							propertyValue.setObject(new Boolean(input.readBoolean()));
							break;
						case Propertiable.COLOR:
							propertyValue.setObject(new Color(input.readInt()));
							break;
						case Propertiable.ENUMERATION:
						case Propertiable.UNIT:
						case Propertiable.NUMBER:
						{
							int v=input.readInt();
							if(input instanceof VersionControlable){
								int version = ((VersionControlable)input).getVersion();
								// Streams with a version below 5 stored these five properties in
								// pixels, so they are converted to units.
								if(version<5){
									if(name.equals("FontSize")||
											name.equals("BorderSize")||
											name.equals("LabelWidth")||
											name.equals("LineWidth")||
											name.equals("BorderWidth"))
										v=Unit.convertPixelToUnit(v);
	
								}else if(version < 131087 && type==Propertiable.UNIT){
									double d=(double)v;
									// Older UNIT values are rescaled, so 65535 becomes 5760 and
									// 1000 becomes round(87.9) = 88.
									v=(int)Math.round(d * 5760.0 / 65535.0);
								}
							}
							propertyValue.setObject(new Integer(v));
							break;
						}
						case Propertiable.STRING:
							propertyValue.setObject(input.readUTF());
							break;
						case Propertiable.IMAGE:{
							Image image=null;
							int imgsize=input.readInt();
							// A size of 0 leaves the image null; bytes starting with BM go through
							// BitmapReader, and everything else goes to the toolkit decoder.
							if(imgsize!=0){
								byte[] imageBytes = new byte[imgsize];
								input.readFully(imageBytes);
								if(imageBytes[0]=='B'&&imageBytes[1]=='M'){
									BitmapReader bitmapReader = BitmapReader.loadFromBMP(new DataInputStream (new ByteArrayInputStream(imageBytes)));
									if(bitmapReader !=null)
										image= Toolkit.getDefaultToolkit().createImage(bitmapReader.getMemImgSrc());
								}else
									image= Toolkit.getDefaultToolkit().createImage(imageBytes);
								// Waits until the image has finished loading so the property holds
								// a ready image; an interrupt ends the wait early.
								MediaTracker tracker = new MediaTracker(new java.awt.Canvas());
					        	tracker.addImage(image,0);
					        	try {
					        		tracker.waitForID(0);
					        	} catch (InterruptedException e) {
				        		}
							}
								propertyValue.setObject(image);
							break;
						}
						case Propertiable.CUSTOMER:{
							int formatsize=input.readInt();
							if(formatsize!=0){
								byte[] bytes = new byte[formatsize];
								input.readFully(bytes);
								try{
									// The blob is a Java-serialized stream holding a UTF string
									// that is skipped, a null flag, and then the object. Any
									// failure is swallowed and leaves the value unset.
									ByteArrayInputStream baos = new ByteArrayInputStream(bytes);
									ObjectInputStream oos = new ObjectInputStream(baos);
									oos.readUTF();
									boolean bNull=oos.readBoolean();
									if(!bNull)
										propertyValue.setObject(oos.readObject());
									oos.close();
								}catch(Exception e){}
							}
							break;
						}
						case Propertiable.VECTOR:{
							int count=input.readInt();
							Vector vector = new Vector(count);
							for(int k=0;k<count; k++)
								vector.addElement( input.readUTF());
							propertyValue.setObject(vector);
							break;
						}
					}
				}
			}
			// Types with no case in the switch read no value, but the entry is still stored,
			// replacing any earlier entry with the same name.
			this.addProperty(name,propertyValue);
		}
	}
	public Propertiable getProperty(short index){
		return getPropertyByName(PropertyMapTable.getPropertyName(index));
	}
    public final static DSTemplate makeTemplate(int objType,boolean bLinkable){
		DSTemplate tmp=null;
		// TEXTFIELD (0x101) has the FIELD bit set and gets a DSFieldTemplate, while SECTION
		// (0x200) and TABLE (16385) do not.
		if((objType&DSTemplatible.FIELD)==DSTemplatible.FIELD){
			tmp= new DSFieldTemplate(objType);
		}else{
			tmp= new DSTemplate(objType);
		}
		tmp.bLinkable=bLinkable;
		return tmp;
	}

	public DSTemplate(int objType) {
		this.objType=objType;
	}
	public int getObjectType() {
		return objType;
	}
	public boolean isLinkable(){
		return bLinkable;
	}
	public Hashtable getProperties(){
		return properties;
	}
	public Propertiable getPropertyByName(String tag){
		return (Propertiable)properties.get(tag);
	}
	public void addProperty(String name, Propertiable propertiable) {
		properties.put(name, propertiable);
	}

	public void addProperty(short index,Propertiable  property){
		properties.put(PropertyMapTable.getPropertyName(index),property);
	}
}
