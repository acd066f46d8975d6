/*
 * Holds rich text either as a raw RTF string or as a parsed RtfDest, and parses the string lazily.
 * set(String) keeps the string and drops any parsed object. get parses it with RTFParser against
 * the parent container's children. toString returns the raw string while nothing is parsed, and
 * otherwise serializes the object. The static block installs JetTxtFieldImpl into FieldDest when
 * the class loads.
 */
package jet.report;

import guitools.toolkit.JDebug;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.textobj.FieldDest;
import jet.textobj.RtfDest;
import jet.textobj.TextDest;
import jet.textobj.rtf.RTFParser;

/**
 *
 * 功能：为报表设计程序提供富文本框的字体属性支持
 */

public class JetRTFProperty extends JetProperty
{

    public JetRTFProperty() {
        super();
    }

    public JetRTFProperty(JetObject owner,String name) {
        super(owner,name);
    }
    
	public void set(String value){
			String oldVal = rtfString;
			rtfString = value;
			// Clearing the cached object makes the next get reparse the new string.
			setObject(null);
			propertyChanged(new PropertyChangeEvent(this, getName(), oldVal, value));
			propertyChanged();
	}
	
	private  String  rtfString = null;
	
	public  void setValue(RtfDest value){
		setObject(value);
	}
	
	public RtfDest get()
	{
		// Parses only when nothing is cached and a string exists; a parent that is not
		// JetContainable makes the cast fail, and the error is logged with null returned.
		if(getObject()==null && this.rtfString !=null)
		{
			try{
				RTFParser parse = null;
				Vector fields = new Vector(1);
				// The field list holds a single element, the parent's children vector.
				fields.addElement(((JetContainable)this.getParent()).getChildren());
				
				parse = new RTFParser(new StringBufferInputStream(this.rtfString),fields);
				
				RtfDest tempObject = parse.rtf();
				setValue(tempObject);
			}
			catch(Exception ex){
				JDebug.WARNING(ex);
			}
		}
		return (RtfDest)getObject();
	}
	
	public String toString(){
		// Returns the stored text without forcing a parse.
		if(getObject()==null && this.rtfString !=null)
			return this.rtfString;
		
		TextDest data = (TextDest)this.get();
		if(data == null)
				return null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(buffer);
		try{
			data.toRTF(output);
		}
		catch(IOException ex){
			JDebug.WARNING(ex);
		}
		// The bytes are decoded with the platform default charset.
		return buffer.toString();
	}
	
	/**
	 * 设置对应的FieldSource的实现，用于取得相应的dataset,来parse该属性对应的rtf格式的文本
	 */
	static{
		FieldDest.setFieldImpl(new JetTxtFieldImpl());
	}
	
	/**
	 * 将JRtfText转换为对应的唯一的字符串
	 */
	public String toUnitString(){
		// Forces a parse first, so the result is RTF regenerated from the object rather than the
		// stored input string.
		RtfDest data = this.get();
		if(data == null)
			return null;
		return this.toString();
	}

	
	
}
