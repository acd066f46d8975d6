/*
 * Font-name property limited to a list of available fonts, built once from FontSets and shared by
 * all instances. TimesRoman, Helvetica and Courier are mapped to Serif, SansSerif and Monospaced
 * before listing or storing.
 */
package jet.controls;

import java.util.Vector;

import jet.util.FontSets;

public class JetFont extends JetStringList {
	private static Vector fontlist	=null;

	void setValue(String value) {
		// Ignored until the list has been set, and for null.
		if(value == null || list==null)
			return;
		value=getRealName(value);
		// Accepts listed names or names starting with "*". Otherwise it falls back to "Default"
		// only if the current value is not listed, or else keeps it. "Helvetica" is stored as
		// "SansSerif".
		if(list.contains(value) || value.startsWith("*"))
			super.setValue(value);
		else if(!list.contains(get()))
			super.setValue("Default");
	}

	public JetFont() {
		editorType = JetProperty.CHOICE_EDITOR;
		init();
	}

	public JetFont(JetObject pobj, String pname) {
		super(pobj, pname);
		editorType = JetProperty.CHOICE_EDITOR;
		init();
	}

	public JetFont(JetObject pobj, String pname, String value) {
		super(pobj, pname, value);
		editorType = JetProperty.CHOICE_EDITOR;
		init();
	}

	private void init() {
		// Built on first construction; duplicates produced by the name mapping are dropped, and a
		// null font array gives an empty list.
		if(fontlist==null){
			String[] fonts	=FontSets.getAllFonts();
			if(fonts!=null){
				Vector fontSets	=new Vector(fonts.length);
				for(int i=0;i<fonts.length;i++){
					String realName	=getRealName(fonts[i]);
					if(!fontSets.contains(realName))
						fontSets.addElement(realName);
				}
				fontlist	=fontSets;
			}else{
				fontlist	=new Vector();
			}
		}
		// The list is set first so the initial "Default" passes the list check in setValue.
		setList(fontlist);
		set("Default");
	}

	private String getRealName(String fontName) {
		String f	=fontName;
		if(fontName.equalsIgnoreCase("TimesRoman"))
			f	="Serif";
		else if(fontName.equalsIgnoreCase("Helvetica"))
			f	="SansSerif";
		else if(fontName.equalsIgnoreCase("Courier"))
			f	="Monospaced";
		return f;
	}
}
