/*
 * Turns one report field template into a positioned, sized data-stream field for a single record,
 * and works out once, in the constructor, whatever the template fixes. init() copies properties
 * that the template fixes (isChangeByOther false) into fields, leaving B_DYN, -1 or null as a
 * marker that createJRObjectResult must read that property from the DSField for every record.
 * createJRObjectResult takes a recycled DSField for the template's object type and fills it with a
 * record, parameter or system value. It drops the field when it is suppressed, and for auto-fit or
 * word-wrap fields measures the text from getFieldDispText to set width, height, line breaks and a
 * splitter. Parallel versions of that method serve a JReportEngine and a JQueryInitialize source.
 */
package jet.rptengine;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.toolkit.PDFUnit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSBarcode;
import jet.datastream.DSField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.exception.NoRecordsFoundException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBarcode;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.ReportFormat;

/**
 * Holds one template plus its cached property values; desc and fmat keep changing while records
 * are processed, so an instance carries state between calls.
 */
class JFieldCreater
{
	JetRptField field;
	
	/**
	 * Tri-state flags: B_FALSE and B_TRUE are values the template fixes, while B_DYN means the
	 * property is read from the DSField for every record.
	 */
	final static byte B_FALSE = 0, B_TRUE = 1, B_DYN = 16;
	byte suppressed = B_DYN;
	byte suppressedifnull = B_DYN;
	byte bold = B_DYN;
	byte italic = B_DYN;
	byte shadow = B_DYN;
	byte autofit = B_DYN;
	byte wordwrap = B_DYN;
	/**
	 * In the fields below, null or -1 means the template does not fix the value, so it is read per
	 * record.
	 */
	String fontface = null;
	int fontsize = -1;
	int borderwidth = -1;
	int topstyle = -1;
	int bottomstyle = -1;
	int leftstyle = -1;
	int rightstyle = -1;
	int topgap = -1;
	int bottomgap = -1;
	/**
	 * Pixel position and size fixed in init(). createJRObjectResult sets X, Y, Width or Height
	 * from the properties only when the matching field is -1.
	 */
	int x = -1;
	int y = -1;
	int width = -1;
	int height = -1;
	/**
	 * Format string fixed by the template, set in init() only for fixed word-wrap fields; fmat
	 * keeps the formatter built for it on first use.
	 */
	String format = null;
	DbValueFormat fmat = null;
	/**
	 * Font built in init() when every font, position and size property is fixed; null means the
	 * font is built per record.
	 */
	Font theFont = null;

	/**
	 * Column descriptor found by the last by-name cell lookup, used first as the lookup key for
	 * later records; starts null.
	 */
	DbColDesc desc = null;
	
// create a DSField for JetRptField
final JRObjectResult createJRObjectResult(JReportEngine pEngine, Record prec1, int forcedX) {
	DSField dsField = null;
	DbValue value = null;
	
	// The object type chooses how the value is fetched, and every branch takes its DSField from
	// the engine's recycler.
	int type = field.getObjectType();
	switch(type) {
		case DSTemplatible.TEXTFIELD:
			dsField = (DSField)pEngine.getRecycler().recycleADSObject(type);
			break;
		// With no record the value stays null, which later counts as a null value for
		// SuppressedIfNull and for the display text.
		case DSTemplatible.DBFIELD:
			if(prec1 != null)
				try
				{
					// If lookup by desc throws, the cell is found by the template's column name
					// and its descriptor is kept, so later records try the descriptor first.
					value = prec1.getCell(this.desc);
				}
				catch(Exception e)
				{
					value = prec1.getCell(((JetRptDBField)field).columnName.get());
					this.desc = value.getColDesc();
				}

			dsField = (DSField)pEngine.getRecycler().recycleADSObject(type);
			break;
		case DSTemplatible.PARAMETERFIELD:
			// The parameter is looked up by the name stored in the template's Parameter property.
			value = pEngine.getParameter((String)field.getPropertyByName("Parameter").getObject()).getValue();
			dsField = (DSField)pEngine.getRecycler().recycleADSObject(type);
			((JDSOtherField)dsField).setValue(value);
			break;
		case DSTemplatible.SYSTEMFIELD:
			try
			{
				// When the snapshot throws NoRecordsFoundException the method returns null, the
				// same result a suppressed field gives.
				value = JSysFieldCreater.getSnapShotValue(pEngine, (JetRptSystemField)field, prec1);
				dsField = (DSField)pEngine.getRecycler().recycleADSObject(type);
				((JDSSystemField)dsField).setValue(value);
			}
			catch(NoRecordsFoundException e)
			{
				return null;
			}
			break;
		case DSTemplatible.BARCODEFIELD:
			// A barcode takes either a parameter value or a record cell, and the cell is read the
			// same way as a DB field.
			if(((JetRptBarcode)field).isParamDataSource())
			{
				value = pEngine.getParameter((String)field.getPropertyByName("Parameter").getObject()).getValue();
				dsField = (DSField)pEngine.getRecycler().recycleADSObject(type);
				((DSBarcode)dsField).setValue(value);
			}
			else
			{
				if(prec1 != null)
					try
					{
						value = prec1.getCell(this.desc);
					}
					catch(Exception e)
					{
						value = prec1.getCell(((JetRptDBField)field).columnName.get());
						this.desc = value.getColDesc();
					}
				dsField = (DSField)pEngine.getRecycler().recycleADSObject(type);
			}
			break;
	}
	// When the object type matches no case above, dsField is still null here and this call throws.
	dsField.setLocale(pEngine.locale);
	// The locale set just above is what getFieldDispText reads back through getLocale() when it
	// builds a formatter.
	dsField.setTimeZone(pEngine.timezone);
	dsField.setTemplate(field);

	// forcedX replaces the template X only when it is positive; the two-argument overloads pass
	// Integer.MIN_VALUE, so they use the X property.
	if(x == -1)
		if(forcedX > 0)
			dsField.setX(forcedX);
		else
			dsField.setX(((Integer)dsField.getPropertyByName("X", prec1).getObject()).intValue());
	if(y == -1)
		dsField.setY(((Integer)dsField.getPropertyByName("Y", prec1).getObject()).intValue());
	if(width == -1)
		dsField.setWidth(((Integer)dsField.getPropertyByName("Width", prec1).getObject()).intValue());
	if(height == -1)
		dsField.setHeight(((Integer)dsField.getPropertyByName("Height", prec1).getObject()).intValue());

	// Suppressed wins over SuppressedIfNull, and a null dsField skips all sizing below.
	// SuppressedIfNull matters only when value is null or a SQL null, and that includes text
	// fields, whose value is never set.
	if(suppressed == B_TRUE || suppressed == B_DYN && ((JetBoolean)dsField.getPropertyByName("Suppressed", prec1)).get())
		dsField = null;
	else if(value == null || value.isNull())
	{
		if(suppressedifnull == B_TRUE)
			dsField = null;
		else if(suppressedifnull == B_DYN)
		{
			// The property may be absent, as init() also allows; absence means the field is not
			// suppressed.
			Propertiable pro = dsField.getPropertyByName("SuppressedIfNull", prec1);
			if(pro!=null&& ((Boolean)pro.getObject()).booleanValue())dsField=null;
		}
	}

	if(dsField != null)
	{
		// Measuring happens only when word wrap or auto fit is on for this record; otherwise the
		// field keeps the size set above.
		boolean wordwrapFlag = wordwrap == B_TRUE || (wordwrap == B_DYN && ((Boolean)dsField.getPropertyByName("WordWrap", prec1).getObject()).booleanValue());
		boolean autofitFlag = autofit == B_TRUE || (autofit == B_DYN && ((Boolean)dsField.getPropertyByName("AutoFit", prec1).getObject()).booleanValue());
		if(wordwrapFlag || autofitFlag)
		{
			// Bold and Italic bits are ORed onto PLAIN, and FontSize is converted to pixels at the
			// PDF resolution.
			Font f = theFont;
			if(f == null)
			{
				int fontstyle = Font.PLAIN;
				if(bold == B_TRUE || (bold == B_DYN && ((JetBoolean)dsField.getPropertyByName("Bold", prec1)).get()))
					fontstyle |= Font.BOLD;
				if(italic == B_TRUE || (italic == B_DYN && ((JetBoolean)dsField.getPropertyByName("Italic", prec1)).get()))
					fontstyle |= Font.ITALIC;
				int fontsize = this.fontsize != -1 ? this.fontsize:
						PDFUnit.convertUnitToPixel(((Integer)dsField.getPropertyByName("FontSize", prec1).getObject()).intValue(), PDFUnit.getResolution());
				f = FontSets.getFont(fontface != null ? fontface:(String)dsField.getPropertyByName("FontFace", prec1).getObject(), fontstyle, fontsize);
			}

			// A null or empty display text skips measuring entirely.
			String disptext = getFieldDispText(dsField, prec1, value);

			if(disptext != null && disptext.length() > 0)
			{
				// pw stays -1 unless auto fit computes a width, and word wrap checks it to choose
				// between the template width and the fitted one.
				int pixUnit = PDFUnit.getResolution(), pw = -1, extraWidth = 0;
				int borderWidth = this.borderwidth != -1 ? this.borderwidth:PDFUnit.convertUnitToPixel(((JetUnitNumber)dsField.getPropertyByName("BorderWidth")).getUnit());
				int leftline = leftstyle != -1 ? leftstyle:((JetEnumeration)dsField.getPropertyByName("LeftLine")).intValue();
				int rightline = rightstyle != -1 ? rightstyle:((JetEnumeration)dsField.getPropertyByName("RightLine")).intValue();
				// line style 0 draws no line, style 5 is a double line
				if(leftline != 0)extraWidth += borderWidth * (leftline == 5 ? 3:1);
				if(rightline != 0)extraWidth += borderWidth * (rightline == 5 ? 3:1);

				boolean fieldShadow = shadow == B_TRUE || (shadow == B_DYN && ((JetBoolean)dsField.getPropertyByName("Shadow")).get());
				// The shadow adds a fixed 3 px. Example: a 2 px border, left style 1, right style
				// 5 and a shadow give extraWidth 2 + 6 + 3 = 11.
				int shx = 3;
				if(fieldShadow)
					extraWidth += shx;

				if(autofitFlag)
				{
					// A MaxWidth of 0 means no cap.
					int maxw = PDFUnit.convertUnitToPixel(((Integer)dsField.getPropertyByName("MaxWidth").getObject()).intValue(), pixUnit);
					FontMetrics fm = f instanceof JFont ? ((JFont)f).getFontMetrics():Toolkit.getDefaultToolkit().getFontMetrics(f);
					// Width grows to fit the text plus borders and shadow, but never drops below
					// the template width.
					pw = Math.max(PDFUnit.convertUnitToPixel(field.width.getUnit()), extraWidth + fm.stringWidth(disptext));
					if(maxw != 0)pw = Math.min(maxw, pw);

					// Climbs the parent chain; the loop stops only at a JetRptSection.
					JetContainable tmp = field.getParent();
					while(!(tmp instanceof JetRptSection))
						tmp = ((JetObject)tmp).getParent();
					// Keeps the field inside the section's right edge. Example: template 100 px,
					// text 150 px and extraWidth 11 give 161; MaxWidth 120 px lowers it to 120; a
					// 500 px section with x at 420 lowers it to 80.
					pw = Math.min(pw, PDFUnit.convertUnitToPixel(((JetRptSection)tmp).width.getUnit()) - PDFUnit.convertUnitToPixel(x == -1 && forcedX > 0 ? forcedX : field.x.getUnit()));
					dsField.setWidth(PDFUnit.convertPixelToUnit(pw));
					// Height only grows, to at least the height of one font line.
					dsField.setHeight(PDFUnit.convertPixelToUnit(Math.max(PDFUnit.convertUnitToPixel(field.height.getUnit()), fm.getHeight())));
				}

				if(wordwrapFlag)
				{
					int exTop, exBottom;
					// Gaps fixed in init() are used as they stand. Otherwise the top and bottom
					// border thicknesses and the 3 px shadow are computed per record, the same way
					// as the side widths.
					if(topgap != -1 || bottomgap != -1)
					{
						exTop = topgap;
						exBottom = bottomgap;
					}
					else
					{
						exTop = exBottom = 0;
						int topline = this.topstyle != -1 ? this.topstyle:((JetEnumeration)dsField.getPropertyByName("TopLine")).intValue();
						int bottomline = this.bottomstyle != -1 ? this.bottomstyle:((JetEnumeration)dsField.getPropertyByName("BottomLine")).intValue();
						if(topline != 0)exTop += borderWidth * (topline == 5 ? 3:1);
						if(bottomline != 0)exBottom += borderWidth * (bottomline == 5 ? 3:1);
						if(fieldShadow)
							exBottom += shx;
					}

					Vector lines = new Vector();
					int dispHeight;
					// Without autofit the template width is used. With autofit the computed width,
					// which already holds the border and shadow space, is kept.
					if(pw == -1)
						pw = PDFUnit.convertUnitToPixel(field.width.getUnit());
					else
						dsField.setWidth(PDFUnit.convertPixelToUnit(pw));
					// Lines are wrapped to pw minus the side borders and shadow, and the laid-out
					// height plus the top and bottom gaps becomes dispHeight.
					String adjustedText = Painter.adjustString(disptext);
					// System fields whose FieldType is 14 are laid out with ',' passed to
					// layoutText; all other fields use the overload without it.
					if(field.getObjectType() == DSTemplatible.SYSTEMFIELD && ((Integer)field.getPropertyByName("FieldType").getObject()).intValue() == 14)
						dispHeight = Painter.layoutText(lines, adjustedText, pw - extraWidth, f, ',').height + exTop + exBottom;
					else
						dispHeight = Painter.layoutText(lines, adjustedText, pw - extraWidth, f).height + exTop + exBottom;
					
					// Records the start offset and length of every line within adjustedText. Each
					// search starts at the end of the previous line, so repeated text maps to its
					// own place: "ab ab" split into "ab" and "ab" gives offsets 0 and 3.
					int[][] pos = new int[lines.size()][2];
					int le = 0;
					for(int i=0; i<lines.size(); i++)
					{
						String s = (String)lines.elementAt(i);
						pos[i][0] = adjustedText.indexOf(s, le);
						pos[i][1] = s.length();
						le = pos[i][0] + pos[i][1];
					}
					// Start and end line span all lines, and the splitter built below gets the
					// same lines, font, alignment and gaps.
					dsField.setLineBreakPos(pos);
					dsField.setStartLine(0);
					dsField.setEndLine(lines.size()-1);

					// Only a text taller than the template stretches the field, and the new height
					// is also recorded as the stretch height.
					if(dispHeight > PDFUnit.convertUnitToPixel(field.height.getUnit()))
					{
						dsField.setHeight(PDFUnit.convertPixelToUnit(dispHeight));
						dsField.setStretchHeight(dsField.getHeight());
					}

					// For word-wrap fields the DSField must be a SplittableDSField, or the cast
					// throws.
					JDSFieldSplitter spl = new JDSFieldSplitter(dsField, lines, f, ((JetEnumeration)dsField.getPropertyByName("Alignment", prec1)).intValue(), exTop, exBottom);
					((SplittableDSField)dsField).setSplitter(spl);
				}
			}
		}
	}
	
	// Null here means the field was suppressed or the system field had no records.
	return dsField;
}

// create a DSField for JetRptField
final JRObjectResult createJRObjectResult(JQueryInitialize pInit, Record prec1, int forcedX) {
	// Mirrors the JReportEngine version for a JQueryInitialize source, with the differences noted
	// where they occur.
	DSField dsField = null;
	DbValue value = null;
	
	int type = field.getObjectType();
	switch(type) {
		case DSTemplatible.TEXTFIELD:
			dsField = (DSField)pInit.getRecycler().recycleADSObject(type);
			break;
		case DSTemplatible.DBFIELD:
			if(prec1 != null)
				try
				{
					value = prec1.getCell(this.desc);
				}
				catch(Exception e)
				{
					value = prec1.getCell(((JetRptDBField)field).columnName.get());
					this.desc = value.getColDesc();
				}

			dsField = (DSField)pInit.getRecycler().recycleADSObject(type);
			break;
		case DSTemplatible.PARAMETERFIELD:
			// Here getParameter returns the DbValue itself, with no getValue() step.
			value = pInit.getParameter((String)field.getPropertyByName("Parameter").getObject());
			dsField = (DSField)pInit.getRecycler().recycleADSObject(type);
			((JDSOtherField)dsField).setValue(value);
			break;
		case DSTemplatible.SYSTEMFIELD:
			try
			{
				value = JSysFieldCreater.getSnapShotValue(pInit, (JetRptSystemField)field, prec1);
				dsField = (DSField)pInit.getRecycler().recycleADSObject(type);
				((JDSSystemField)dsField).setValue(value);
			}
			catch(NoRecordsFoundException e)
			{
				return null;
			}
			break;
	}
	// An object type with no case here, including barcode, leaves dsField null and throws.
	dsField.setLocale(pInit.locale);
	dsField.setTimeZone(pInit.timezone);
	dsField.setTemplate(field);

	if(this.x == -1)
		if(forcedX > 0)
			dsField.setX(forcedX);
		else
			dsField.setX(((Integer)dsField.getPropertyByName("X", prec1).getObject()).intValue());
	if(this.y == -1)
		dsField.setY(((Integer)dsField.getPropertyByName("Y", prec1).getObject()).intValue());
	if(this.width == -1)
		dsField.setWidth(((Integer)dsField.getPropertyByName("Width", prec1).getObject()).intValue());
	if(this.height == -1)
		dsField.setHeight(((Integer)dsField.getPropertyByName("Height", prec1).getObject()).intValue());

	if(this.suppressed == B_TRUE || this.suppressed == B_DYN && ((JetBoolean)dsField.getPropertyByName("Suppressed", prec1)).get())
		dsField = null;
	else if(value == null || value.isNull())
	{
		if(this.suppressedifnull == B_TRUE)
			dsField = null;
		else if(this.suppressedifnull == B_DYN)
		{
			Propertiable pro = dsField.getPropertyByName("SuppressedIfNull", prec1);
			if(pro!=null&& ((Boolean)pro.getObject()).booleanValue())dsField=null;
		}
	}

	if(dsField != null)
	{
		boolean wordwrapFlag = this.wordwrap == B_TRUE || (this.wordwrap == B_DYN && ((Boolean)dsField.getPropertyByName("WordWrap", prec1).getObject()).booleanValue());
		boolean autofitFlag = this.autofit == B_TRUE || (this.autofit == B_DYN && ((Boolean)dsField.getPropertyByName("AutoFit", prec1).getObject()).booleanValue());
		if(wordwrapFlag || autofitFlag)
		{
			Font f = this.theFont;
			if(f == null)
			{
				int fontstyle = Font.PLAIN;
				if(this.bold == B_TRUE || (this.bold == B_DYN && ((JetBoolean)dsField.getPropertyByName("Bold", prec1)).get()))
					fontstyle |= Font.BOLD;
				if(this.italic == B_TRUE || (this.italic == B_DYN && ((JetBoolean)dsField.getPropertyByName("Italic", prec1)).get()))
					fontstyle |= Font.ITALIC;
				// Unlike the engine version, FontSize is read without the record.
				int fontsize = this.fontsize != -1 ? this.fontsize:
						PDFUnit.convertUnitToPixel(((Integer)dsField.getPropertyByName("FontSize").getObject()).intValue(), PDFUnit.getResolution());
				f = FontSets.getFont(this.fontface != null ? this.fontface:(String)dsField.getPropertyByName("FontFace", prec1).getObject(), fontstyle, fontsize);
			}

			String disptext = getFieldDispText(dsField, prec1, value);

			if(disptext != null && disptext.length() > 0)
			{
				int pixUnit = PDFUnit.getResolution(), pw = -1, extraWidth = 0;
				int borderWidth = this.borderwidth != -1 ? this.borderwidth:PDFUnit.convertUnitToPixel(((JetUnitNumber)dsField.getPropertyByName("BorderWidth")).getUnit());
				int leftline = this.leftstyle != -1 ? this.leftstyle:((JetEnumeration)dsField.getPropertyByName("LeftLine")).intValue();
				int rightline = this.rightstyle != -1 ? this.rightstyle:((JetEnumeration)dsField.getPropertyByName("RightLine")).intValue();
				// line style 0 draws no line, style 5 is a double line
				if(leftline != 0)extraWidth += borderWidth * (leftline == 5 ? 3:1);
				if(rightline != 0)extraWidth += borderWidth * (rightline == 5 ? 3:1);

				boolean fieldShadow = this.shadow == B_TRUE || (this.shadow == B_DYN && ((JetBoolean)dsField.getPropertyByName("Shadow")).get());
				int shx = 3;
				if(fieldShadow)
					extraWidth += shx;

				if(autofitFlag)
				{
					int maxw = PDFUnit.convertUnitToPixel(((Integer)dsField.getPropertyByName("MaxWidth").getObject()).intValue(), pixUnit);
					FontMetrics fm = f instanceof JFont ? ((JFont)f).getFontMetrics():Toolkit.getDefaultToolkit().getFontMetrics(f);
					pw = Math.max(PDFUnit.convertUnitToPixel(field.width.getUnit()), extraWidth + fm.stringWidth(disptext));
					if(maxw != 0)pw = Math.min(maxw, pw);

					JetContainable tmp = field.getParent();
					while(!(tmp instanceof JetRptSection))
						tmp = ((JetObject)tmp).getParent();
					pw = Math.min(pw, PDFUnit.convertUnitToPixel(((JetRptSection)tmp).width.getUnit()) - PDFUnit.convertUnitToPixel(this.x == -1 && forcedX > 0 ? forcedX : field.x.getUnit()));
					dsField.setWidth(PDFUnit.convertPixelToUnit(pw));
					dsField.setHeight(PDFUnit.convertPixelToUnit(Math.max(PDFUnit.convertUnitToPixel(field.height.getUnit()), fm.getHeight())));
				}

				if(wordwrapFlag)
				{
					int exTop, exBottom;
					if(this.topgap != -1 || this.bottomgap != -1)
					{
						exTop = this.topgap;
						exBottom = this.bottomgap;
					}
					else
					{
						exTop = exBottom = 0;
						int topline = this.topstyle != -1 ? this.topstyle:((JetEnumeration)dsField.getPropertyByName("TopLine")).intValue();
						int bottomline = this.bottomstyle != -1 ? this.bottomstyle:((JetEnumeration)dsField.getPropertyByName("BottomLine")).intValue();
						if(topline != 0)exTop += borderWidth * (topline == 5 ? 3:1);
						if(bottomline != 0)exBottom += borderWidth * (bottomline == 5 ? 3:1);
						if(fieldShadow)
							exBottom += shx;
					}

					Vector lines = new Vector();
					int dispHeight;
					if(pw == -1)
						pw = PDFUnit.convertUnitToPixel(field.width.getUnit());
					else
						dsField.setWidth(PDFUnit.convertPixelToUnit(pw));
					String adjustedText = Painter.adjustString(disptext);
					if(field.getObjectType() == DSTemplatible.SYSTEMFIELD && ((Integer)field.getPropertyByName("FieldType").getObject()).intValue() == 14)
						dispHeight = Painter.layoutText(lines, adjustedText, pw - extraWidth, f, ',').height + exTop + exBottom;
					else
						dispHeight = Painter.layoutText(lines, adjustedText, pw - extraWidth, f).height + exTop + exBottom;
					
					int[][] pos = new int[lines.size()][2];
					int le = 0;
					for(int i=0; i<lines.size(); i++)
					{
						String s = (String)lines.elementAt(i);
						pos[i][0] = adjustedText.indexOf(s, le);
						pos[i][1] = s.length();
						le = pos[i][0] + pos[i][1];
					}
					dsField.setLineBreakPos(pos);
					dsField.setStartLine(0);
					dsField.setEndLine(lines.size()-1);

					if(dispHeight > PDFUnit.convertUnitToPixel(field.height.getUnit()))
					{
						dsField.setHeight(PDFUnit.convertPixelToUnit(dispHeight));
						dsField.setStretchHeight(dsField.getHeight());
					}

					JDSFieldSplitter spl = new JDSFieldSplitter(dsField, lines, f, ((JetEnumeration)dsField.getPropertyByName("Alignment", prec1)).intValue(), exTop, exBottom);
					((SplittableDSField)dsField).setSplitter(spl);
				}
			}
		}
	}
	
	return dsField;
}

	/**
	 * Text used to measure the field: static text for type TEXTFIELD, the DisplayNull text for null
	 * values, otherwise the formatted value.
	 */
	private final String getFieldDispText(DSField dsField, Record prec1, DbValue value)
	{
		String disptext;
		if(dsField.getObjectType() == DSTemplatible.TEXTFIELD)
			disptext = (String)dsField.getPropertyByName("Text", prec1).getObject();
		else if(value == null || value.isNull())
			try
			{
				// A missing DisplayNull property, or any error while reading it, falls back to the
				// text NULL.
				disptext = dsField.getPropertyByName("DisplayNull", prec1).toString();
			}
			catch(Exception e)
			{
				disptext = "NULL";
			}
		else
		{
			// A format string fixed in init() and the formatter built for it are reused for later
			// records. A format read per record gets its own formatter.
			String format = this.format != null ? this.format : (String)dsField.getPropertyByName("Format", prec1).getObject();
			// A null, empty or "null" format shows the value's own toString().
			if(format == null || format.equals("") || format.equalsIgnoreCase("null"))
				disptext = value.toString();
			else
			{
				// Example: with Format fixed to one pattern, the first record builds the formatter
				// and stores it in fmat, and later records reuse it. With a per-record format,
				// fmat is neither read nor written.
				DbValueFormat fmat = this.format != null ? this.fmat : null;
				if(fmat == null) fmat = ReportFormat.getOneFormat(value.getSqlType(), format, dsField.getLocale());
				if(this.format != null) this.fmat = fmat;
				// If ReportFormat gives no formatter for the SQL type and pattern, plain
				// toString() is used.
				disptext = fmat != null ? fmat.format(value) : value.toString();
			}
		}
		return disptext;
	}

	/**
	 * init() runs here, so the cached values reflect the template's properties at construction
	 * time.
	 */
	JFieldCreater(JetRptField field)
	{
		this.field = field;
		init();
	}

	private final void init()
	{
		JRObjectTemplate obj = field;

		Propertiable prop;

		// Suppressed, AutoFit and WordWrap are read without a null check, so the template must
		// define them; SuppressedIfNull may be missing and then counts as false.
		prop = obj.getPropertyByName("Suppressed");
		if(!prop.isChangeByOther())
			suppressed = ((JetBoolean)prop).get() ? B_TRUE:B_FALSE;
		prop = obj.getPropertyByName("SuppressedIfNull");
		if(prop == null)suppressedifnull = B_FALSE;
		else if(!prop.isChangeByOther())
			suppressedifnull = ((JetBoolean)prop).get() ? B_TRUE:B_FALSE;

		prop = obj.getPropertyByName("AutoFit");
		if(!prop.isChangeByOther())
			autofit = ((JetBoolean)prop).get() ? B_TRUE:B_FALSE;
		prop = obj.getPropertyByName("WordWrap");
		if(!prop.isChangeByOther())
			wordwrap = ((JetBoolean)prop).get() ? B_TRUE:B_FALSE;

		// Fonts, position, size, borders and format are cached only when word wrap or auto fit is
		// fixed true; otherwise those fields keep their per-record markers.
		boolean wordwrapFlag = wordwrap == B_TRUE;
		boolean autofitFlag = autofit == B_TRUE;

		if(wordwrapFlag || autofitFlag)
		{
			// isFontChanged ends true only if all eight properties below are fixed. X, Y, Width
			// and Height take part too, though the font itself uses only bold, italic, face and
			// size.
			boolean isFontChanged = true;

			prop = obj.getPropertyByName("Bold");
			isFontChanged = isFontChanged && !prop.isChangeByOther();
			if(!prop.isChangeByOther())
				bold = ((JetBoolean)prop).get() ? B_TRUE:B_FALSE;
			prop = obj.getPropertyByName("Italic");
			isFontChanged = isFontChanged && !prop.isChangeByOther();
			if(!prop.isChangeByOther())
				italic = ((JetBoolean)prop).get() ? B_TRUE:B_FALSE;
			prop = obj.getPropertyByName("FontFace");
			isFontChanged = isFontChanged && !prop.isChangeByOther();
			if(!prop.isChangeByOther())
				fontface = (String)prop.getObject();
			prop = obj.getPropertyByName("X");
			isFontChanged = isFontChanged && !prop.isChangeByOther();
			if(!prop.isChangeByOther())
				x = PDFUnit.convertUnitToPixel(((JetUnitNumber)prop).getUnit());
			prop = obj.getPropertyByName("Y");
			isFontChanged = isFontChanged && !prop.isChangeByOther();
			if(!prop.isChangeByOther())
				y = PDFUnit.convertUnitToPixel(((JetUnitNumber)prop).getUnit());
			prop = obj.getPropertyByName("Width");
			isFontChanged = isFontChanged && !prop.isChangeByOther();
			if(!prop.isChangeByOther())
				width = PDFUnit.convertUnitToPixel(((JetUnitNumber)prop).getUnit());
			prop = obj.getPropertyByName("Height");
			isFontChanged = isFontChanged && !prop.isChangeByOther();
			if(!prop.isChangeByOther())
				height = PDFUnit.convertUnitToPixel(((JetUnitNumber)prop).getUnit());
			prop = obj.getPropertyByName("FontSize");
			isFontChanged = isFontChanged && !prop.isChangeByOther();
			if(!prop.isChangeByOther())
				fontsize = PDFUnit.convertUnitToPixel(((JetUnitNumber)prop).getUnit());

			if(isFontChanged)
			{
				int fontstyle = Font.PLAIN;
				if(bold == B_TRUE)fontstyle |= Font.BOLD;
				if(italic == B_TRUE)fontstyle |= Font.ITALIC;
				theFont = FontSets.getFont(fontface, fontstyle, fontsize);
			}

			// Border, line, shadow and format values are cached only for fixed word wrap, so auto
			// fit alone reads its side borders per record. haveOtherStyle ends true only if all
			// six style properties are fixed; Format does not count.
			boolean haveOtherStyle = true;
			if(wordwrapFlag)
			{
				prop = obj.getPropertyByName("BorderWidth");
				haveOtherStyle = haveOtherStyle && !prop.isChangeByOther();
				if(!prop.isChangeByOther())
				{
					borderwidth = ((Integer)prop.getObject()).intValue();
					borderwidth = PDFUnit.convertUnitToPixel(borderwidth);
				}
				prop = obj.getPropertyByName("TopLine");
				haveOtherStyle = haveOtherStyle && !prop.isChangeByOther();
				if(!prop.isChangeByOther())
					topstyle = ((Integer)prop.getObject()).intValue();
				prop = obj.getPropertyByName("BottomLine");
				haveOtherStyle = haveOtherStyle && !prop.isChangeByOther();
				if(!prop.isChangeByOther())
					bottomstyle = ((Integer)prop.getObject()).intValue();
				prop = obj.getPropertyByName("LeftLine");
				haveOtherStyle = haveOtherStyle && !prop.isChangeByOther();
				if(!prop.isChangeByOther())
					leftstyle = ((Integer)prop.getObject()).intValue();
				prop = obj.getPropertyByName("RightLine");
				haveOtherStyle = haveOtherStyle && !prop.isChangeByOther();
				if(!prop.isChangeByOther())
					rightstyle = ((Integer)prop.getObject()).intValue();
				prop = obj.getPropertyByName("Shadow");
				haveOtherStyle = haveOtherStyle && !prop.isChangeByOther();
				if(!prop.isChangeByOther())
					shadow = ((JetBoolean)prop).get() ? B_TRUE:B_FALSE;
				prop = obj.getPropertyByName("Format");
				if(!prop.isChangeByOther())
					format = (String)((JetString)prop).getObject();

				// Works out topgap and bottomgap the same way createJRObjectResult would. Example:
				// a fixed 2 px border with top style 5, bottom style 1 and a shadow gives 6 and 5.
				if(haveOtherStyle)
				{
					int shx = 3;
					int exTop = 0, exBottom = 0;
					// Line style 0 draws no line and style 5, a double line, takes three border
					// widths.
					if(topstyle != 0)exTop += borderwidth * (topstyle == 5 ? 3:1);
					if(bottomstyle != 0)exBottom += borderwidth * (bottomstyle == 5 ? 3:1);
					if(shadow == B_TRUE)
					{
						exBottom += shx;
					}
					topgap = exTop;
					bottomgap = exBottom;
				}
			}
		}
	}
	
	// create a DSField for JetRptField
	final JRObjectResult createJRObjectResult(JReportEngine pEngine, Record prec1) {
		// Integer.MIN_VALUE is never positive, so no forced X applies.
		return createJRObjectResult(pEngine, prec1, Integer.MIN_VALUE);
	}
	
	// create a DSField for JetRptField
	final JRObjectResult createJRObjectResult(JQueryInitialize pInit, Record prec1) {
		// Same as the engine overload: no forced X applies.
		return createJRObjectResult(pInit, prec1, Integer.MIN_VALUE);
	}
}
