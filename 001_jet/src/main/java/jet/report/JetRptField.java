/*
 * Abstract report field that mirrors its text formatting into a rich-text field owned by a text
 * object. Two static tables map eight Jet property names to text character-format names in both
 * directions, and the copy methods use them to move values either way, converting font size
 * between the two scales. An instance lazily builds two ChrObj pieces: an instruction holding
 * "JetField_<id> \* " and a result holding the format string, each stamped with the mapped
 * properties. setTxtOwner must come before propsUpdated or refreshField, which rebuild or patch
 * the pieces and then report to the owner through fieldUpdated.
 */
package jet.report;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.TextobjFieldable;
import jet.textobj.ChrObj;
import jet.textobj.ExtGraphics;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Obj;
import jet.textobj.RtfDest;
import jet.util.CharBuf;

/** 
* JetRptField <br><br>
* 报表范围里的控件控制组件 <br>
* 
*/
public abstract class JetRptField extends JetRptBox implements Field, TextobjFieldable {
	// Public properties
	public JetColor patternColor = new JetColor(this, "PatternColor", Color.black, false);
	
	public JetColor fontColor = new JetColor(this, "Foreground", Color.black);
	public JetFont fontName = new JetFont(this, "FontFace");
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");
	public JetBoolean bold = new JetBoolean(this, "Bold", false);
	public JetBoolean italic = new JetBoolean(this, "Italic", false);
	public JetBoolean strikeout = new JetBoolean(this, "StrikeOut", false);
	public JetBoolean underline = new JetBoolean(this, "Underline", false);
	public JetEnumeration align = new JetEnumeration(this, "Alignment");
	
	public JetEnumeration patternStyle = new JetEnumeration(this, "PatternStyle");
			
	private Color 	pforecolor;
	private String 	pformat;
	private Font 	pfont;
	
	private boolean fcbyo;
	private boolean fontby;

	public JetStringList format = new JetStringList(this, "Format");
	
	public JetUnitNumber maxWidth = new JetUnitNumber(this, "MaxWidth", 0);
	public JetBoolean autoFit = new JetBoolean(this, "AutoFit", false);

	public JetBoolean wordWrap = new JetBoolean(this, "WordWrap", false);
	public JetBoolean transWhileToHtml = new JetBoolean(this, "TransWhileToHtml", true);
	boolean isTextobjFieldable = false;

	public JetLink link = new JetLink(this, "Link");
	// id of this field in the rich text of its text object (the instruction JetField_<id>)
	public jet.controls.JetNumber rtfId = new jet.controls.JetNumber(this, "RTFID");

	private boolean formatby;
	private boolean foreby;
	
	private boolean isFixedField = false;
	public boolean isFixedField(){
		return this.isFixedField;
	}
	private FieldDest txtowner;
	private RtfDest rtf;
	private ChrObj fldinst;
	private ChrObj fldrslt;

	public static final String JET_FIELD_INST_HEADER = "JetField_";

	/**
	 * Inverse lookup tables, Jet name to text name and text name to Jet name, kept in step by
	 * addToMappingTbl; a name reused in a second pair overwrites its earlier entry in one table
	 * but not in the other.
	 */
	static Hashtable jetToTxt = new Hashtable();
	static Hashtable txtToJet = new Hashtable();
	
	/**
	 * Only these eight pairs are copied by the copy methods; properties outside them, such as
	 * Format or Alignment, never reach a text object this way.
	 */
	static 
	{
		addToMappingTbl("Background", 	"chrfmt.cb");
		addToMappingTbl("Foreground", 	"chrfmt.cf");
		addToMappingTbl("FontFace", 	"chrfmt.f");
		addToMappingTbl("FontSize", 	"chrfmt.fs");
		addToMappingTbl("Bold", 		"chrfmt.b");
		addToMappingTbl("Italic", 		"chrfmt.i");
		addToMappingTbl("StrikeOut", 	"chrfmt.strike");
		addToMappingTbl("Underline", 	"chrfmt.ul");
	}
	
	
	/**
	 * Replaces any earlier instruction with a new object whose text is the header, the current
	 * RTFID and the " \* " marker that getJetRtfId looks for; for id 7 the text is "JetField_7 \*
	 * ". All mapped properties are then copied onto it.
	 */
	void buildInst()
	{
		fldinst = ChrObj.newChrObj(null,
			new CharBuf(JET_FIELD_INST_HEADER + rtfId.get() + " \\* "));
		copyJetPropsToTxt(this, fldinst, rtf);
	}
	
	/**
	 * Always replaces fldrslt, so edits made to the old result are dropped and the mapped values
	 * are copied again from this field.
	 */
	void buildRslt()
	{
		String val = format.get();	// retrive string value of format
		if (val==null || val.length()==0)
			val = "[Null Field]";	// for null field, display a placeholder text
		fldrslt = ChrObj.newChrObj(null,
			new CharBuf(val));
		copyJetPropsToTxt(this, fldrslt, rtf);
	}

	static void addToMappingTbl(String jprop, String tprop)
	{
		jetToTxt.put(jprop, tprop);
		txtToJet.put(tprop, jprop);
	}

	public static String getJetPropName(String tprop)
	{
		return (String) txtToJet.get(tprop);
	}

	public static String getTxtPropName(String jprop)
	{
		return (String) jetToTxt.get(jprop);
	}
	
	/**
	 * jprop must be a key of jetToTxt, since an unmapped name leaves tprop null and fails at the
	 * equals check. The value is written only when it is non-null and the target object has that
	 * text property; other targets are left unchanged.
	 */
	public static final void copyJetPropToTxt(
		DSTemplatible from, String jprop, Obj to, RtfDest rtf)
	{
		String tprop = (String) jetToTxt.get(jprop);
		String val;

		// The stored size goes from pixels to inches and is then scaled by 72 per inch and
		// truncated, so a size that converts to 0.5 inch is written as "36".
		if (tprop.equals("chrfmt.fs"))
		{
			// font size mapping between Jet and Txt
			val = Integer.toString((int) (Unit.convertPixelToInch(
			    ((JetUnitNumber) from.getPropertyByName(jprop)).get()
			    ) * 72.0));
		}
		else
			val = from.getPropertyByName(jprop).toString();
		if (val!=null && to.hasProp(tprop))
		{
			to.setPropValue(tprop, val, rtf);
		}
	}
	/**
	 * 把Textob对象里的属性复制到JetRptField对象里
	 */
	public static final void copyTxtPropToJet(
		Obj from, String tprop, JetObject to, RtfDest rtf)
	{
		// The text name is turned back into a Jet name and looked up on the target; if the name is
		// unmapped, the target lacks that property, or the source lacks the text property, the
		// copy ends without changes.
		JetProperty p = to.nameToProperty((String)txtToJet.get(tprop));
		if (p==null)
			return;
		if (!from.hasProp(tprop))
			return;

		String val = from.getPropValue(tprop, rtf);
		// A null or empty value leaves the Jet property as it is, except for a text name ending in
		// cb, which sets the property to Transparent.
		if (val==null || val.length()==0)
		{
			if (tprop.endsWith("cb"))
			{
				p.set("Transparent");	// special for "none"
			}
			return;
		}
		if (tprop.equals("chrfmt.fs"))
		{
			// font size mapping between Jet and text
			try
			{
				// A whole-number size is taken as pixels and converted to report units through
				// PDFUnit; a value parseInt rejects, such as "10.5", is stored as the raw string
				// instead.
				int sz = Integer.parseInt(val);
				((JetUnitNumber) p).setUnitValue(PDFUnit.convertPixelToUnit(sz));
			}
			catch (NumberFormatException e)
			{
				p.set(val);
			}
		}
		else
			p.set(val);
	}
	/**
	 * Tries every mapped text name in turn; the order follows the Hashtable and is not fixed.
	 */
	public static void copyTxtPropsToJet(
		Obj from, JetObject to, RtfDest rtf)
	{
		Enumeration props = txtToJet.keys();
		while (props.hasMoreElements())
		{
			String tprop = (String) props.nextElement();
			copyTxtPropToJet(from, tprop, to, rtf);
		}
	}

	public static void copyJetPropsToTxt(
		DSTemplatible from, Obj to, RtfDest rtf)
	{
		Enumeration props = jetToTxt.keys();
		while (props.hasMoreElements())
		{
			String jprop = (String) props.nextElement();
			copyJetPropToTxt(from, jprop, to, rtf);
		}
	}
	/**
	 * Parses the text between the JetField_ header and the first " \*" marker; "JetField_12 \* "
	 * yields 12. A string without the marker, or with a non-integer in that span, throws a runtime
	 * exception.
	 */
	public static int getJetRtfId(String instance)
	{
		int pos = instance.indexOf(" \\*");
		return Integer.valueOf(instance.substring(
			instance.indexOf(JET_FIELD_INST_HEADER) +
				JET_FIELD_INST_HEADER.length(), pos)).intValue();
	}
	/**
	 * Registers six pattern styles with codes 0 to 5 and selects None, sets the inherited top,
	 * bottom, left and right values to 0, applies the template default font size, and builds the
	 * property groups.
	 */
	public JetRptField()
	{
		patternStyle.add("None", new Integer(0));
		patternStyle.add("Percent50", new Integer(1));
		patternStyle.add("Horizontal", new Integer(2));
		patternStyle.add("Vertical", new Integer(3));
		patternStyle.add("Hatch", new Integer(4));
		patternStyle.add("Slash", new Integer(5));
		
		patternStyle.set(new Integer(0));
		top.set(new Integer(0));
		bottom.set(new Integer(0));
		left.set(new Integer(0));
		right.set(new Integer(0));

		fontSize.setUnitValue(JRObjectTemplate.DEFAULT_FONTSIZE);
		// Codes 1 to 9 run row by row from LeftTop to RightBottom; the justified variants take 10,
		// 11 and 12 for top, center and bottom.
		align.add("LeftTop", new Integer(1));
		align.add("CenterTop", new Integer(2));
		align.add("RightTop", new Integer(3));
		align.add("JustifyTop", new Integer(10));
		align.add("LeftCenter", new Integer(4));
		align.add("CenterCenter", new Integer(5));
		align.add("RightCenter", new Integer(6));
		align.add("JustifyCenter", new Integer(11));
		align.add("LeftBottom", new Integer(7));
		align.add("CenterBottom", new Integer(8));
		align.add("RightBottom", new Integer(9));
		align.add("JustifyBottom", new Integer(12));
		align.set("CenterCenter");

		setObjectType(FIELD);
		addPropertyGroup("Pattern");
		addPropertyGroup("TextFormat");

		
		addPropertyToGroup("FontFace", "TextFormat");
		addPropertyToGroup("PatternColor", "Pattern");
		addPropertyToGroup("Foreground", "Color");
		addPropertyToGroup("PatternStyle", "Pattern");

		addPropertyToGroup("FontSize", "TextFormat");
		addPropertyToGroup("Bold", "TextFormat");
		addPropertyToGroup("Italic", "TextFormat");
		addPropertyToGroup("StrikeOut", "TextFormat");
		addPropertyToGroup("Underline", "TextFormat");
		addPropertyToGroup("Alignment", "TextFormat");
		addPropertyToGroup("Format", "TextFormat");
		addPropertyToGroup("AutoFit", "TextFormat");
		addPropertyToGroup("MaxWidth", "TextFormat");
		addPropertyToGroup("WordWrap", "TextFormat");
		addPropertyToGroup("TransWhileToHtml", "TextFormat");
		
		addPropertyGroup("Others");
		addPropertyToGroup("Link", "Others");
		
		link.setTransient(true);
		
		autoFit.setTransient(true);
		maxWidth.setTransient(true);

		x.setCanChangeByOthers(true);
		y.setCanChangeByOthers(true);
		width.setCanChangeByOthers(true);
		height.setCanChangeByOthers(true);
	}
	public void paint(ExtGraphics g)
	{
	}
	public void ownerUpdated()
	{
	}
	/**
	 * Receives the names of changed properties and does nothing without a text owner. A mapped
	 * name patches the existing instruction and result in place, building either one first if it
	 * is missing. A Format change rebuilds only the result, and an RTFID change rebuilds only the
	 * instruction. The owner is told once at the end, with true only when Format was among the
	 * names; lists holding only other names send no notice.
	 */
	public void propsUpdated(Vector v)
	{
		if(txtowner == null) return;
		boolean txt_need_updt = false, 
			fmt_need_updt = false;
		for (int i=0; i<v.size(); i++)
		{
			String p = (String)v.elementAt(i);
			if (jetToTxt.get(p)!=null)
			{
				txt_need_updt = true;
				if (fldinst == null)
					this.buildInst();
				else
					copyJetPropToTxt(this, p, fldinst, rtf);
				if (fldrslt == null)
					this.buildRslt();
				else
					copyJetPropToTxt(this, p, fldrslt, rtf);
			}
			else if (p.equalsIgnoreCase("Format"))
			{
				fmt_need_updt = true;
				this.buildRslt();
				txt_need_updt = true;
			}
			else if(p.equalsIgnoreCase("RTFID"))
			{
				this.buildInst();
				txt_need_updt = true;
			}
		}
		if (txt_need_updt == true)
			txtowner.fieldUpdated(fmt_need_updt);
	}

	public Color getForeColor() { return pforecolor; }

	public boolean isLinkable(){
		return !link.isEmpty();
    }

    public JetProperty getLinkProperty(){
       return link;
    }
 
	public String getFormat() { return pformat; }

	public Font getFont() { return pfont; }

	public void setRtf(RtfDest rtfdset) { this.rtf = rtfdset; }
	public RtfDest getRtf() { return this.rtf; }
	
	public void setTxtOwner(FieldDest txtowner) { this.txtowner = txtowner; }
	public FieldDest getTxtOwner() { return this.txtowner; }
	
	/**
	 * Builds the result on first use and halves its copied font size; for example, a chrfmt.fs of
	 * 24 is rewritten as "12.0". Only this lazy path halves; results rebuilt by propsUpdated or
	 * refreshField keep the copied size.
	 */
	public ChrObj getRslt()
	{
		if (fldrslt == null)
		{
			this.buildRslt();
			if (fldrslt.hasProp("chrfmt.fs"))
			{
				// halve the font size value of the new result
				String fs = Double.toString(
					(fldrslt.getIntValue("chrfmt.fs")/2.0));
				fldrslt.setPropValue("chrfmt.fs", fs, rtf);
			}
		}
		return fldrslt;
	}
	/**
	 * Same lazy build and halving as getRslt, applied to the instruction piece.
	 */
	public ChrObj getInst()
	{
		if (fldinst == null)
		{
			this.buildInst();
			if (fldinst.hasProp("chrfmt.fs"))
			{
				// halve the font size value of the new instruction
				String fs = Double.toString(
					(fldinst.getIntValue("chrfmt.fs")/2.0));
				fldinst.setPropValue("chrfmt.fs", fs, rtf);
			}
		}
		return fldinst;
	}
	
	public Dimension getSize() { return null; }
	public void setSize(Dimension size) {  }

	public Object clone()
	{
		return this.dup();
	}

	public boolean isTextobjFieldable()
	{
		return isTextobjFieldable;
	}
	public void setTextobjFieldable(boolean value)
	{
		isTextobjFieldable = value;
	}
	
	/**
	 * Rebuilds both pieces unconditionally and reports false to the owner; unlike propsUpdated it
	 * does not check for a missing owner, so setTxtOwner must have been called first.
	 */
	public void refreshField(){
		this.buildInst();
		this.buildRslt();
		txtowner.fieldUpdated(false);
	}

	public boolean getFontByOther(){
		return fontby;
	}
	public boolean getFormatByOther(){
		return formatby;
	}
	public boolean getForeByOther(){
		return foreby;
	}
}
