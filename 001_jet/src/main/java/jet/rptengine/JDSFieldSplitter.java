/*
 * Measures a field's wrapped text and cuts it into page-sized pieces. getSplitter reads font,
 * border and shadow properties, wraps the text into lines at the usable width and builds the
 * splitter; each split call then creates a fresh field of the same kind showing only the lines
 * that fit the available height. The splitter remembers the last line placed between non-preview
 * calls, so real splits must come in page order, while preview calls measure without moving on.
 */
package jet.rptengine;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.PDFUnit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;
import jet.datastream.DSField;
import jet.datastream.DSOtherField;
import jet.datastream.DSSystemField;
import jet.datastream.DSTemplatible;
import jet.datastream.SystemVariableConstants;
import jet.report.JRObjectTemplate;
import jet.util.FontSets;

class JDSFieldSplitter implements PainterConstants
{
	DSField dsField;
	private Vector lines;
	private Font font;
	private int align;
	private int topGap;
	private int bottomGap;

	/**
	 * Index of the last line placed by the previous non-preview split; -1 before any line has been
	 * placed.
	 */
	private int oldEndline = -1;

	/*
	 * Return displayHeight, startLineNo, endLineNo of the lines which are going to be drawn in the available area
	 */
	private int[] getMaxDisplayHeight(Vector lines, Font f, int align, int topGap, int bottomGap, int startY, int itemHeight, int AVAILABLE, boolean preview)
	{
		boolean hasStartLine = oldEndline >= 0;
		// Slot 0 is the height used, slots 1 and 2 the start and end line indexes, which stay -1
		// when no line is placed.
		int[] retValue = { 0, -1, -1 };

		int maxLineNo = lines.size();

		FontMetrics fm;
		if (f instanceof JFont)
			fm = ((JFont) f).getFontMetrics();
		else
			fm = Toolkit.getDefaultToolkit().getFontMetrics(f);

		int maxAscent = fm.getMaxAscent();
		int lineHeight = fm.getHeight();
		// Leading is subtracted once because no gap follows the last line.
		int textHeight = lineHeight * maxLineNo - fm.getLeading();

		int firstLineOffset = topGap, bottomOffset = 0;

		switch (align)
		{
		// top alignments
		case ALIGN_LEFTTOP:
		case ALIGN_CENTERTOP:
		case ALIGN_RIGHTTOP:
		case ALIGN_JUSTIFYTOP:
			// Top alignment puts all spare height below the text, centre alignment splits it
			// between above and below, and bottom alignment puts it all above the first line.
			bottomOffset = Math.max(0, itemHeight - topGap - bottomGap - textHeight);
			break;

		// middle alignments
		case ALIGN_LEFTCENTER:
		case ALIGN_CENTERCENTER:
		case ALIGN_RIGHTCENTER:
		case ALIGN_JUSTIFYCENTER:
			firstLineOffset += Math.max(0, (itemHeight - topGap - bottomGap - textHeight) / 2);
			bottomOffset = Math.max(0, (itemHeight - topGap - bottomGap - textHeight) / 2);

			break;

		// bottom alignments
		case ALIGN_LEFTBOTTOM:
		case ALIGN_CENTERBOTTOM:
		case ALIGN_RIGHTBOTTOM:
		case ALIGN_JUSTIFYBOTTOM:
			firstLineOffset += Math.max(0, itemHeight - topGap - bottomGap - textHeight);
			bottomOffset = 0;
			break;
		}

		if (firstLineOffset >= startY + AVAILABLE) // the offset fills the whole available area
		{
			retValue[0] = AVAILABLE;
		}
		else if (firstLineOffset + maxAscent >= startY + AVAILABLE)// the first line does not fit
		{
			// The first line's ascent does not fit, so only the offset is used and the lines wait
			// for the next page.
			if (firstLineOffset < 0)
				firstLineOffset = 0;

			retValue[0] = firstLineOffset;
		}
		else
		{
			retValue[0] = firstLineOffset;

			retValue[1] = oldEndline;

			int displayLineNo = 0;

			if (startY > 0)
				displayLineNo = AVAILABLE / lineHeight; // we ignore the top gap here
			else
				displayLineNo = (AVAILABLE - firstLineOffset) / lineHeight; // we ignore the bottom gap here

			if (hasStartLine)
				displayLineNo = Math.min(displayLineNo, maxLineNo - 1 - oldEndline);
			else
				displayLineNo = Math.min(displayLineNo, maxLineNo);

			retValue[0] += lineHeight * ((displayLineNo));

			if (hasStartLine)
				retValue[0] = retValue[0] - firstLineOffset;

			// A first piece turns its count into a zero-based last index, while a continuing
			// piece's count is added to the start line below.
			if (!hasStartLine)
				displayLineNo--;
			retValue[2] = displayLineNo;

			if (retValue[1] > 0 && !preview)
				retValue[2] = retValue[2] + retValue[1];

			// In the example a third call takes min(n, 10 - 1 - 8) = 1 line and ends at 9, which
			// reaches the last line. The bottom gap and offset are then added only where they
			// still fit, and the height is capped at what remains of the field.
			if (retValue[1] + displayLineNo == maxLineNo - 1 || displayLineNo == maxLineNo - 1) // the last line is reached
			{
				// add the bottom Offset into last page field;

				if (retValue[0] + bottomGap < startY + AVAILABLE) // if the position is less than the whole field heiht
					retValue[0] += bottomGap;

				if (retValue[0] + bottomOffset < startY + AVAILABLE) // add bottom offset;
					retValue[0] += bottomOffset;

				retValue[0] = Math.min(retValue[0], itemHeight - startY);

			}
		}

		if (!preview)
			oldEndline = retValue[2]; // remember the end line unless previewing
		return retValue;
	}

	JDSFieldSplitter(DSField dsField, Vector lines, Font font, int align, int topGap, int bottomGap)
	{
		this.dsField = dsField;
		this.lines = lines;
		this.font = font;
		this.align = align;
		this.topGap = topGap;
		this.bottomGap = bottomGap;
	}

	public DSField split(int startY, int available, boolean preview)
	{
		DSField r = null;

		// create new DSField of the same object type
		switch (dsField.getObjectType())
		{
		// Text, database, system and parameter fields each get a new piece of their own class;
		// system and parameter pieces carry the source value.
		case DSTemplatible.TEXTFIELD:
			r = new JDSField();
			break;

		case DSTemplatible.DBFIELD:
			r = new JDSDBField();
			break;

		case DSTemplatible.SYSTEMFIELD:
			r = new JDSSystemField(((DSSystemField) dsField).getValue());
			break;

		case DSTemplatible.PARAMETERFIELD:
			r = new JDSOtherField(((DSOtherField) dsField).getValue());
			break;
		}

		r.setLocale(dsField.getLocale());
		r.setTimeZone(dsField.getTimeZone());
		r.setTemplate(dsField.getTemplate());
		r.setStretchHeight(dsField.getStretchHeight());
		r.setStartYPos(startY);

		// Start position, field height and available space are converted to pixels for measuring.
		int[] convertedShawdowHeight = getMaxDisplayHeight(lines, font, align, topGap, bottomGap, PDFUnit.convertUnitToPixel(startY), PDFUnit.convertUnitToPixel(dsField.getHeight()), PDFUnit.convertUnitToPixel(available), preview);
		int[][] lineBreakPos = dsField.getLineBreakPos();
		// Without stored break positions, the whole adjusted text is treated as one range.
		if (lineBreakPos == null)
		{
			lineBreakPos = new int[1][2];
			lineBreakPos[0][0] = 0;
			lineBreakPos[0][1] = Painter.adjustString(dsField.toString()).length();
		}

		// The pixel height returns to units, with the top border gap added only to the first
		// piece, where startY is 0.
		r.setHeight(PDFUnit.convertPixelToUnit(convertedShawdowHeight[0] + ((startY == 0) ? topGap : 0)));
		r.setLineBreakPos(lineBreakPos);

		r.setStartLine_split(convertedShawdowHeight[1]);
		r.setEndLine(convertedShawdowHeight[2]);

		r.setTemplateIndex((short) ((JRObjectTemplate)dsField.getTemplate()).getTemplateIndex()) ;

		return r;
	}

	static JDSFieldSplitter getSplitter(DSField dsField)
	{
		int jfontstyle = 0;

		// Bold and italic combine as bit flags into the font style.
		if (((JetBoolean) dsField.getPropertyByName("Bold")).get())
			jfontstyle |= Font.BOLD;

		if (((JetBoolean) dsField.getPropertyByName("Italic")).get())
			jfontstyle |= Font.ITALIC;

		Font f = FontSets.getFont((String) dsField.getPropertyByName("FontFace").getObject(), jfontstyle, PDFUnit.convertUnitToPixel(((JetUnitNumber) dsField.getPropertyByName("FontSize")).getUnit()));

		int BORDER_WIDTH = PDFUnit.convertUnitToPixel(((JetUnitNumber) dsField.getPropertyByName("BorderWidth")).getUnit());

		int topLineType = ((JetEnumeration) dsField.getPropertyByName("TopLine")).intValue();
		int bottomLineType = ((JetEnumeration) dsField.getPropertyByName("BottomLine")).intValue();
		int leftLineType = ((JetEnumeration) dsField.getPropertyByName("LeftLine")).intValue();
		int rightLineType = ((JetEnumeration) dsField.getPropertyByName("RightLine")).intValue();

		int shadowHeight = 3;

		int horizontalGap = 0;
		int leftGap = 0;
		int rightGap = 0;
		int topGap = 0;
		int bottomGap = 0;

		// NONE_LINE draws no border, DOUBLE_LINE takes three border widths
		if (leftLineType != NONE_LINE)
			leftGap = ((leftLineType == DOUBLE_LINE) ? 3 : 1) * BORDER_WIDTH;
		if (rightLineType != NONE_LINE)
			rightGap = ((rightLineType == DOUBLE_LINE) ? 3 : 1) * BORDER_WIDTH;
		if (topLineType != NONE_LINE)
			topGap = ((topLineType == DOUBLE_LINE) ? 3 : 1) * BORDER_WIDTH;
		if (bottomLineType != NONE_LINE)
			bottomGap = ((bottomLineType == DOUBLE_LINE) ? 3 : 1) * BORDER_WIDTH;
		// With border width 2, a DOUBLE_LINE left and a SOLID_LINE right, 6 + 2 = 8 pixels come off
		// the wrap width.
		horizontalGap = rightGap + leftGap;

		// A shadow takes 3 pixels from the wrap width and adds 3 to the bottom gap.
		if (((JetBoolean) dsField.getPropertyByName("Shadow")).get())
		{
			horizontalGap += shadowHeight;
			bottomGap += shadowHeight;
		}

		Vector lines = new Vector();

		// convert to pixel
		Rectangle rc = dsField.getUnitBounds();
		PDFUnit.convertUnitToPixel(rc);

		// QUERY_SQL_STATEMENT system fields are broken at commas
		if (dsField.getObjectType() == DSTemplatible.SYSTEMFIELD && ((Integer) dsField.getPropertyByName("FieldType").getObject()).intValue() == SystemVariableConstants.QUERY_SQL_STATEMENT)
			Painter.layoutText(lines, dsField.getText(), rc.width - horizontalGap, f, ',');
		else
			Painter.layoutText(lines, dsField.getText(), rc.width - horizontalGap, f);

		return new JDSFieldSplitter(dsField, lines, f, ((JetEnumeration) dsField.getPropertyByName("Alignment")).intValue(), topGap, bottomGap);
	}
}
