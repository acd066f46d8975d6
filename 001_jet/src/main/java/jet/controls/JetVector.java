/*
 * Stores a list of strings as a Vector in value. Its string form joins the elements with DELIM,
 * the single character '\7'. Only set(String) notifies the listeners and the parent; set(Vector),
 * add, clear and remove change the list silently.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class JetVector extends JetProperty {
	/**
	 * 字符串分隔符
	 */
	public static String DELIM = ""+'\7';

    public void set(Vector vec)
	{
		// Adopts the caller's Vector itself and sends no events.
		value = vec;
	}

    public void set(String tmp)
	{
		// The old contents are copied for the event, because the live Vector is emptied and
		// refilled in place.
		Vector val = (Vector)((Vector)value).clone();
		// StringTokenizer skips empty tokens, so "a\7\7b" becomes [a, b] and empty elements do not
		// survive a round trip through toString.
		StringTokenizer strtok = new StringTokenizer(tmp,DELIM);
		Vector vec = (Vector)value;
		vec.removeAllElements();
		try {
			for (;;) {
				vec.addElement(strtok.nextToken());
			}
		} catch (NoSuchElementException e) {
			isnull = false;
			propertyChanged(new PropertyChangeEvent(this,name,val,value));
			propertyChanged();
		}
	}

    public Vector get()
	{
		return (Vector)value;
	}
    
	public String toString(){
		Vector tmp = (Vector)value;
		String ret="";
		int len = tmp.size();
		for(int i=0;i<len;++i) {
			ret+=tmp.elementAt(i);
			if(i!=len-1)
				ret+=DELIM;
		}
		return ret;
	}

    public JetVector()
    {
        value = new Vector(3);
		editorType = VECTOR_EDITOE;
    }
    
    public JetVector(JetObject parent, String name)
   {
      super(parent,name);
      value = new Vector(3);
	  editorType = VECTOR_EDITOE;
   }

	public void add(String str)
	{
		((Vector)value).addElement(str);
	}

	public int[] toIntArray()
	{
		Vector tmp = (Vector)value;
		int[] ret = new int[tmp.size()];
		if(ret.length == 0)
			return ret;
		for(int i = 0; i< ret.length;++i)
			ret[i] = Integer.decode((String)tmp.elementAt(i)).intValue();
		return ret;
	}

	/**
	 * 把矢量转换为字符串数组
	 * @return 字符串数组
	 */
	public String[] toStringArray()
	{
		Vector tmp = (Vector)value;
		String[] ret = new String[tmp.size()];
		if(ret.length == 0)
			return ret;
		for(int i = 0; i< ret.length;++i)
			ret[i] = (String)tmp.elementAt(i);
		return ret;
	}


	public void clear()
	{
		((Vector)value).removeAllElements();
	}


	/**
	 * 从矢量中删除字符串
	 * @param str 字符串
	 */
	public void remove(String str)
	{
		((Vector)value).removeElement(str);
    }
}
