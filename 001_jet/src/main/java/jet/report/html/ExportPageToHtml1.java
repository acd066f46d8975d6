/*
 * Exports one report page to an HTML file, with a style sheet and image files beside it. publish
 * sets up the shared stacks and caches. It writes the page body to a temporary file and the CSS
 * classes found along the way to a separate file, then joins the header, the CSS and the body into
 * the final document. writePage walks the sections, and each section sends its children, by
 * object-type bits, to the writers for fields, pictures, charts, subreports, text objects,
 * crosstabs and user-defined objects, which add blocks to the BlockContainer on top of
 * containerStack. positionStack, containerStack, subReportIndexes and prefixStack are pushed and
 * popped in pairs around nested content, because every writer reads their tops.
 */
package jet.report.html;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;
import com.mirevo.image.encoder.ImageEncoder;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.IntStack;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBinary;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.thinviewer.JReportChartPlatform;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.FontSets;
import jet.util.MiscTools;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Page exporter that keeps its per-run state in fields. publish resets most of this state, so the
 * write methods rely on publish having run first.
 */
public class ExportPageToHtml1 extends ExportToHtml0 {

	PrintWriter cssWriter;
	// offsets of the objects and sections drawn, names for the image files
	Stack positionStack, sectionStack, nestingStack, prefixStack, restoreStack;
	/**
	 * styleCache maps a generated CSS class name to the names of properties that are bound to data
	 * and so must be written inline for each object. imageCache maps a size-based key or an image
	 * digest to the ImageInfo whose file already holds that image. drilldownPages maps a drilldown
	 * key to a page number.
	 */
	Hashtable styleCache, imageCache, drilldownPages;
	Vector subReportTemplates;
	/**
	 * Holds the indexes, counted from 1, of the subreport templates being written, with the
	 * innermost on top. getSubReportSuffix reads the top so that class and image names differ per
	 * subreport.
	 */
	IntStack subReportIndexes;
	CommEnumeration commEnumeration;
	int curPage, pageNo, totalPageNum;
	// imageBase: images are sent with a mail (src="cid:...")
	boolean chartJarCopied, separateFiles, useApplet, imageBase;

	/**
	 * The top BlockContainer receives every block the writers create. Writers that have their own
	 * background push their own container, so their children nest inside it.
	 */
	Stack containerStack;
	/**
	 * Holds, in creation order, every container or crosstab block that has its own background, so
	 * writePage can close small gaps between them before adding them to the page container.
	 */
	Stack blockStack;
	String foregroundRgb;
	/**
	 * Prefix to which a page number is appended, for back links and drilldown targets.
	 */
	String url;
	/**
	 * Appended to each chart image key and incremented for each chart, so two charts of the same
	 * size and template in one run still get separate image files. publish resets it to 1.
	 */
	int chartCounter;
	boolean drilldownEnabled = false;
	boolean ignoreMargins;
	/**
	 * Full paths of the files written in this run (images, raw bytes, chart.jar and the final
	 * page), returned by publish.
	 */
	public Stack drilldownfiles;
	/**
	 * State shared across getFullGroupValue calls: the '_'-joined group values of the last group
	 * section seen, and that section's group level.
	 */
	String groupPath = "";
	int lastGroupLevel = 0;

	/**
	 * Lays out one field. It computes the absolute position, makes sure a CSS class exists for the
	 * field's size and template, builds the HTML text with an optional link, and adds a FieldBlock
	 * to the current container. Inline styles cover the properties the class cannot hold.
	 */
	void writeField(DSField field, int objectType, int y) {
		int linkComm = -1;
		// X is the field's own X plus the offset on positionStack. Y is first made relative to the
		// section start by getRelativeY, then shifted by the same offset.
		Offset pt = (Offset) positionStack.peek();
		int x = field.getX() + pt.dx;
		y = getRelativeY(field, y) + pt.dy;
		int width = field.getWidth();
		int height = field.getHeight();
		// Template properties tell whether a property is bound to data (isChangeByOther).
		// getPropertyByName on the field gives this instance's value. The border arrays hold the
		// four side properties in BORDERLINENAME order.
		Hashtable properties = field.getTemplate().getProperties();
		Propertiable borders[] = new Propertiable[4];
		int borderWidths[] = new int[4];
		for (int i = 0; i < 4; i++) {
			borders[i] = (Propertiable) properties
					.get(ExportToHtml0.BORDERLINENAME[i]);
			borderWidths[i] = ((Number) field.getPropertyByName(
					ExportToHtml0.BORDERLINENAME[i]).getObject()).intValue();
		}

		Propertiable shadowProp = (Propertiable) properties.get("Shadow");
		boolean hasShadow = ((Boolean) field.getPropertyByName("Shadow")
				.getObject()).booleanValue();
		int shadowWidth = PainterConstants.DEFAULT_SHADOW_WIDTH;
		// A shadow fixed in the template shrinks width and height before the class name is built,
		// so the class size excludes it. A bound shadow is subtracted only after the class step.
		if (!shadowProp.isChangeByOther() && hasShadow) {
			width -= shadowWidth;
			height -= shadowWidth;
		}
		// Example: a 120 by 20 field of template 3 inside the second subreport gives
		// "field120x203sr2". All fields with this name share one CSS rule.
		String className = (new StringBuffer()).append("field").append(width)
				.append('x').append(height).append(field.getTemplateIndex())
				.append(getSubReportSuffix()).toString();
		Vector styles = (Vector) styleCache
				.get(className);
		// First time this class is seen: fixed properties go into the CSS rule, and the name of
		// each bound property is collected in styles so it can be written inline for every
		// instance.
		if (styles == null) {
			styles = new Vector();
			StringBuffer sb = new StringBuffer(256);
			sb.append("\n#").append(className).append('{');
			Propertiable property = null;
			property = (Propertiable) properties.get("Foreground");
			if (!property.isChangeByOther())
				appendColorStyle(sb, "\n\t",
								"color", (Color) property.getObject());
			else
				styles.addElement("Foreground");
			int fontStyle = 0;
			property = (Propertiable) properties.get("FontFace");
			if (!property.isChangeByOther()) {
				String fontFace = getFontName((String) property.getObject());
				sb.append("\n\tfont-family:").append(fontFace).append(';');
				// getFontStyle yields -1 when the face name carries no style. Otherwise bit 1
				// means bold and bit 2 italic, and the Bold and Italic properties below are then
				// skipped.
				fontStyle = getFontStyle((String) property.getObject());
				if (fontStyle != -1) {
					if ((fontStyle & 1) == 1)
						sb.append("\n\tfont-weight:bold;");
					if ((fontStyle & 2) == 2)
						sb.append("\n\tfont-style:italic;");
				}
			} else {
				styles.addElement("FontFace");
			}
			property = (Propertiable) properties.get("FontSize");
			if (!property.isChangeByOther())
				sb.append("\n\tfont-size:").append(
								toFontSize(((Number) property
										.getObject()).intValue()));
			else
				styles.addElement("FontSize");
			if (fontStyle == -1) {
				property = (Propertiable) properties.get("Bold");
				if (!property.isChangeByOther()) {
					if (((Boolean) property.getObject()).booleanValue())
						sb.append("\n\tfont-weight:bold;");
				} else {
					styles.addElement("Bold");
				}
				property = (Propertiable) properties.get("Italic");
				if (!property.isChangeByOther()) {
					if (((Boolean) property.getObject()).booleanValue())
						sb.append("\n\tfont-style:italic;");
				} else {
					styles.addElement("Italic");
				}
			}
			boolean underlined = false;
			property = (Propertiable) properties.get("StrikeOut");
			if (!property.isChangeByOther()) {
				if (((Boolean) property.getObject()).booleanValue()) {
					sb.append("\n\ttext-decoration:line-through;");
					underlined = true;
				}
			} else {
				styles.addElement("StrikeOut");
			}
			property = (Propertiable) properties.get("Underline");
			if (!property.isChangeByOther()) {
				if (((Boolean) property.getObject()).booleanValue())
					if (underlined) {
						sb.setCharAt(sb.length() - 1, ' ');
						sb.append("underline;");
					} else {
						sb.append("\n\ttext-decoration:underline;");
					}
			} else {
				styles.addElement("Underline");
			}
			property = (Propertiable) properties.get("Alignment");
			if (!property.isChangeByOther()) {
				// Values below 10 map to (align - 1) % 3, and 10 or more map to 3. So 1 gives 0, 2
				// gives 1, 3 gives 2 and 12 gives 3, while 0 gives -1 in Java. Only results above
				// 0 emit text-align.
				int align = ((Number) property.getObject()).intValue();
				if (align < 10)
					align = (align - 1) % 3;
				else
					align = 3;
				if (align > 0)
					sb.append("\n\ttext-align:").append(alignments[align])
							.append(';');
			} else {
				styles.addElement("Alignment");
			}
			// Borders go into the class only when no border-related property is bound. Otherwise
			// "BorderWidth" is recorded and appendStyles writes all border settings inline.
			if (borderWidths[0] != 0 || borderWidths[1] != 0
					|| borderWidths[2] != 0 || borderWidths[3] != 0) {
				if (!((Propertiable) properties.get("BorderColor"))
						.isChangeByOther()
						&& !((Propertiable) properties.get("BorderWidth"))
								.isChangeByOther()
						&& !borders[0].isChangeByOther()
						&& !borders[3].isChangeByOther()
						&& !borders[2].isChangeByOther()
						&& !borders[1].isChangeByOther()) {
					int borderWidth = ((Number) field
							.getPropertyByName("BorderWidth").getObject())
							.intValue();
					borderWidth = Unit.convertUnitToPixel(borderWidth,
							_resolution);
					sb.append("\n\tborder-color:#").append(
							getColor((Color) ((Propertiable) properties
									.get("BorderColor")).getObject())).append(
							';');
					// Side order is index 0 top, 3 right, 2 bottom and 1 left. Each present side
					// gets the common BorderWidth in pixels, and each absent side gets 0.
					sb.append("\n\tborder-top-width:").append(
							borderWidths[0] != 0 ? borderWidth : 0).append(
							"px;");
					sb.append("\n\tborder-right-width:").append(
							borderWidths[3] != 0 ? borderWidth : 0).append(
							"px;");
					sb.append("\n\tborder-bottom-width:").append(
							borderWidths[2] != 0 ? borderWidth : 0).append(
							"px;");
					sb.append("\n\tborder-left-width:").append(
							borderWidths[1] != 0 ? borderWidth : 0).append(
							"px;");
					// border-style lists top, right, bottom and left in that order, so a field
					// with only top and bottom borders gets "solid none solid none".
					sb.append(
							(new StringBuffer())
									.append("\n\tborder-style:")
									.append(borderWidths[0] != 0 ? "solid"
											: "none")
									.append(borderWidths[3] != 0 ? " solid"
											: " none")
									.append(borderWidths[2] != 0 ? " solid"
											: " none")
									.append(borderWidths[1] != 0 ? " solid"
											: " none")
									.toString()).append(';');
				} else {
					styles.addElement("BorderWidth");
				}
			}
			sb.append("\n}");
			cssWriter
					.print(sb.toString());
			// The style vector is cached even when empty, so later fields of this class skip CSS
			// generation and only apply their inline styles.
			styleCache
					.put(className, styles);
		}
		if (shadowProp.isChangeByOther() && hasShadow) {
			width -= shadowWidth;
			height -= shadowWidth;
		}
		StringBuffer sb = new StringBuffer(512);
		// getLinkPageIndex yields -1 when the field has no link target. Otherwise the anchor
		// points to the page file baseName_N plus extension when files are separate, or to the
		// in-document anchor #baseName_N.
		linkComm = getLinkPageIndex(commEnumeration.getCurrentCommunicator(),
				field.getLinkComm(), field.getLinkPage());
		if (linkComm != -1) {
			if (separateFiles)
				sb.append("<a href=\"").append(baseName).append('_')
						.append(linkComm).append(extension);
			else
				sb.append("<a href=\"#").append(baseName).append('_')
						.append(linkComm);
			sb.append("\">");
		}
		String text = field.toString();
		int fontStyle = 0;
		fontStyle |= ((Boolean) field.getPropertyByName("Bold").getObject())
				.booleanValue() ? 1 : 0;
		fontStyle |= ((Boolean) field.getPropertyByName("Italic").getObject())
				.booleanValue() ? 2 : 0;
		// The font is rebuilt from this instance's values, with the size in pixels, so the text
		// fitting below measures with the font actually used for this field.
		int fontSize = ((Number) field.getPropertyByName("FontSize").getObject())
				.intValue();
		fontSize = Unit.convertUnitToPixel(fontSize, _resolution);
		Font font = FontSets.getFont(
				(String) field.getPropertyByName("FontFace").getObject(),
				fontStyle, fontSize);
		int align = ((Number) field.getPropertyByName("Alignment").getObject())
				.intValue();
		boolean transWhileToHtml = ((Boolean) field.getPropertyByName(
				"TransWhileToHtml").getObject()).booleanValue();
		// Fields in text objects are written as one run. Other fields use their line-break ranges,
		// a comma split for system field type 14, or a single run.
		if (field.isTextobjFieldable())
			appendTextRun(sb, text, font, align, width,
					transWhileToHtml);
		else {
			int ranges[][] = field.getLineBreakPos();
			// Word-wrapped crosstab fields get fresh ranges. Each wrapped line is searched for
			// from the end of the previous one, and each range stores its start and length. For
			// example, lines "ab " and "cd" from "ab cd" give {0,3} and {3,2}. The ranges and a
			// start line of 0 and end line of the last line are stored back on the field.
			if ((field instanceof DSCTField)
					&& ((Boolean) field.getPropertyByName("WordWrap")
							.getObject()).booleanValue())
			{
				FontMetrics fm = null;
				if (font instanceof JFont)
					fm = ((JFont) font).getFontMetrics();
				else
					fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
				Vector lines = lineBreaker(text, width, fm);
				ranges = new int[lines.size()][2];
				int curPos = 0;
				for (int i = 0; i < lines.size(); i++) {
					String line = (String) lines.elementAt(i);
					ranges[i][0] = text.indexOf(line, curPos);
					ranges[i][1] = line.length();
					curPos += ranges[i][1];
				}
				field.setLineBreakPos(ranges);
				field.setStartLine(0);
				field.setEndLine(lines.size() - 1);
			}
			if (ranges != null) {
				// Lines from startLine up to the smaller of endLine and the last range are
				// written, with <br> after each except the final range. A field whose start and
				// end line are equal is never justified.
				int startLine = field.getStartLine();
				if (startLine >= 0) {
					text = Painter.adjustString(text);
					for (int endLine = field.getEndLine(), i = startLine; i <= Math
							.min(ranges.length - 1, endLine); i++) {
						appendJustifiedText(sb, text.substring(
								ranges[i][0], ranges[i][0] + ranges[i][1]),
								font, align, width,
								transWhileToHtml, startLine == endLine);
						if (i != ranges.length - 1)
							sb.append("<br>");
					}

				}
			} else if (field.getObjectType() == DSTemplatible.SYSTEMFIELD
					&& ((Number) field
							.getPropertyByName("FieldType")
							.getObject()).intValue() == 14) {
				// The text is split after each comma, with the comma kept on its piece, and the
				// pieces are separated by <br>. So "a,b,c" becomes "a,", "b," and "c". A text
				// without commas stays one run.
				int i = -1;
				boolean b = true;
				do {
					if ((i = text.indexOf(',')) == -1)
						break;
					if (b)
						b = false;
					else
						sb.append("<br>");
					appendTextRun(sb, text.substring(0, i + 1),
							font, align, width,
							transWhileToHtml);
					text = text.substring(i + 1);
				} while (true);
				if (text.length() > 0) {
					if (!b)
						sb.append("<br>");
					appendTextRun(sb, text, font, align,
							width, transWhileToHtml);
				}
			} else {
				appendTextRun(sb, text, font, align, width,
						transWhileToHtml);
			}
		}
		if (linkComm != -1)
			sb.append("</a>");
		// resolveBackground returns the parent's string itself unless the field has its own
		// background, so this != is an identity test. A block is added when there is text or the
		// field sets a background.
		BlockContainer parent = (BlockContainer) containerStack.peek();
		String bkColor = resolveBackground(parent.bgColor, field);
		if (sb.length() != 0 || parent.bgColor != bkColor) {
			FieldBlock block = new FieldBlock(x, y, width, height, bkColor,
					className, sb.toString(), align);
			parent.add(block);
			sb = new StringBuffer(128);
			// Inline styles are evaluated for each instance, so two fields sharing a class can
			// still differ in a bound color, font or border.
			appendStyles(sb, field, styles,
					borderWidths);
			if (sb.length() > 0)
				block.addStyle(sb.toString());
		}
	}

	/**
	 * Appends the "3DPaper" applet parameter: colors, font and frame settings, then '^'-separated
	 * axis, angle, scale and label values. It also stores the foreground RGB in foregroundRgb as a
	 * side effect.
	 */
	void write3DParams(StringBuffer sb, PropertySetable object) {
		sb.append("<param name=\"3DPaper\" value=\"");
		appendColorParam(sb, (Color) object.getPropertyByName(
				"Background").getObject());
		appendColorParam(sb, (Color) object.getPropertyByName(
				"Foreground").getObject());
		foregroundRgb = Integer.toString(((Color) object.getPropertyByName("Foreground").getObject()).getRGB());
		appendFontParams(sb, object);
		sb.append(((Number) object.getPropertyByName("LineThickness").getObject()).intValue())
				.append('^').append(((Boolean) object.getPropertyByName("ShowZAxis").getObject()).booleanValue() ? "1":"0")
				.append('^').append(((Boolean) object.getPropertyByName("DrawAxisBestEffort").getObject()).booleanValue() ? "1":"0")
				.append('^').append(((Number) object.getPropertyByName("NumberOfXLabels").getObject()).intValue())
				.append('^').append(((Number) object.getPropertyByName("NumberOfZLabels").getObject()).intValue())
				.append('^').append(((Number) object.getPropertyByName("XDrawLabelEveryN").getObject()).intValue())
				.append('^').append(((Number) object.getPropertyByName("ZDrawLabelEveryN").getObject()).intValue())
				.append('^');
		appendFrameParams(sb, object);
		appendColorParam(sb, (Color) object.getPropertyByName("WallColor").getObject());
		int resolution = communicator.getResolution();
		// Scales are percentages written as factors, so ScaleX 150 becomes 1.5. LabelWidth is
		// converted to pixels at the communicator's resolution, and flags are written as 1 or 0.
		sb.append(((Boolean)object.getPropertyByName("ShowWalls").getObject()).booleanValue() ? "1":"0")
				.append('^').append(((Number) object.getPropertyByName("AngleX").getObject()).floatValue())
				.append('^').append(((Number) object.getPropertyByName("AngleX'").getObject()).floatValue())
				.append('^').append(((Number) object.getPropertyByName("AngleX\"").getObject()).floatValue())
				.append('^').append(((Number) object.getPropertyByName("AngleY").getObject()).floatValue())
				.append('^').append(((Number) object.getPropertyByName("AngleY'").getObject()).floatValue())
				.append('^').append(((Number) object.getPropertyByName("AngleY\"").getObject()).floatValue())
				.append('^').append(((Number) object.getPropertyByName("ScaleX").getObject()).floatValue() / 100)
				.append('^').append(((Number) object.getPropertyByName("ScaleY").getObject()).floatValue() / 100)
				.append('^').append(((Number) object.getPropertyByName("ScaleZ").getObject()).floatValue() / 100)
				.append('^').append(Integer.toString(Unit.convertUnitToPixel(((Number)object.getPropertyByName("LabelWidth").getObject()).intValue(), resolution)))
				.append('^').append(object.getPropertyByName("LabelValue").getObject().toString())
				.append('^').append(object.getPropertyByName("LabelScale").getObject().toString())
				.append('^').append(object.getPropertyByName("LabelPrecision").getObject().toString())
				.append('^').append(object.getPropertyByName("NumberOfTickMarks").getObject().toString())
				.append('^').append(object.getPropertyByName("AxisIncrement").getObject().toString())
				.append('^').append(object.getPropertyByName("TickMarkAngle(X,Z)").getObject().toString())
				.append('^').append(object.getPropertyByName("TickMarkAngle(Y)").getObject().toString())
				.append('^').append(object.getPropertyByName("MaxValue").getObject().toString())
				.append('^').append(object.getPropertyByName("MinValue").getObject().toString())
				.append('^').append(((Boolean)object.getPropertyByName("Contour").getObject()).booleanValue()?'1':'0')
				.append('^').append(((Number)object.getPropertyByName("Perspective").getObject()).intValue())
				.append('^').append(object.getPropertyByName("TickMarkAngle(Z)").getObject().toString())
				.append('^').append(((Boolean)object.getPropertyByName("Interactive").getObject()).booleanValue()?'1':'0')
				.append('^').append(object.getPropertyByName("LabelPosition").getObject().toString())
				.append("\">");
	}

	/**
	 * Writes every visible section of the page into the current container. It then stretches the
	 * background blocks collected in blockStack so that neighbours meet, and finally moves those
	 * blocks into the page container.
	 */
	void writePage(DSPage page) throws IOException {
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult result = page.getObject(i);
			int objectType = result.getObjectType();
			// References are followed until a concrete object is reached, because only that
			// object's type says what to draw.
			for (; objectType == DSTemplatible.REFERENCE; objectType = result.getObjectType())
				result = ((DSReference) result).getRefData();

			Propertiable property = result.getPropertyByName("Invisible");
			boolean invisible = property == null ? false
					: ((Boolean) property.getObject()).booleanValue();
			// Only visible section objects (bit 0x200) are written at page level.
			if (!invisible && (objectType & 0x200) == 512)
				((BlockContainer) containerStack.peek()).add(writeSection(
						(DSSection) result, 0));
		}

		// close the gaps between neighbouring background blocks
		int i = blockStack.size();
		// Each block is compared with every block created before it, on both axes and in both
		// directions. When one block starts, in original coordinates, at most GAP_TOLERANCE after
		// the other ends, the earlier block on that axis has its unit size grown by the unit gap.
		// For example, widths ending at origX 100 and a neighbour at 102 give a gap of 2.
		do {
			if (--i <= 0)
				break;
			Block current = (Block) blockStack.elementAt(i);
			for (int j = i; --j >= 0;) {
				Block nextBlock = (Block) blockStack
						.elementAt(j);
				// y and height hold the original gap and the unit gap for whichever axis is being
				// checked, horizontal in the first two checks and vertical in the last two.
				int y = current.origX
						- (nextBlock.origX + nextBlock.origWidth);
				int height = current.unitLeft
						- (nextBlock.unitLeft + nextBlock.unitWidth);
				if (y >= 0 && y <= Block.GAP_TOLERANCE)
					nextBlock.unitWidth += height;
				else if (y <= 0 && y >= Block.GAP_TOLERANCE) {
					current.unitLeft += height;
					current.unitWidth -= height;
				}
				y = nextBlock.origX
						- (current.origX + current.origWidth);
				height = nextBlock.unitLeft
						- (current.unitLeft + current.unitWidth);
				if (y >= 0 && y <= Block.GAP_TOLERANCE)
					current.unitWidth += height;
				else if (y <= 0 && y >= Block.GAP_TOLERANCE) {
					nextBlock.unitLeft += height;
					nextBlock.unitWidth -= height;
				}
				y = current.origY
						- (nextBlock.origY + nextBlock.origHeight);
				height = current.unitTop
						- (nextBlock.unitTop + nextBlock.unitHeight);
				if (y >= 0 && y <= Block.GAP_TOLERANCE)
					nextBlock.unitHeight += height;
				else if (y <= 0 && y >= Block.GAP_TOLERANCE) {
					current.unitTop += height;
					current.unitHeight -= height;
				}
				y = nextBlock.origY
						- (current.origY + current.origHeight);
				height = nextBlock.unitTop
						- (current.unitTop + current.unitHeight);
				if (y >= 0 && y <= Block.GAP_TOLERANCE)
					current.unitHeight += height;
				else if (y <= 0 && y >= Block.GAP_TOLERANCE) {
					nextBlock.unitTop += height;
					nextBlock.unitHeight -= height;
				}
			}

		} while (true);
		((BlockContainer) containerStack.peek())
				.addAll(blockStack);
		// Clearing blockStack after the blocks are handed to the page container keeps them from
		// being joined again later.
		blockStack.removeAllElements();
	}

	/**
	 * Appends a "LabelN" parameter for a chart label. A label with no text writes nothing, so
	 * writePlatformParams adds no entry for it.
	 */
	void writeLabelParam(StringBuffer sb, int index, PropertySetable object) {
		String labelText = (String) object.getPropertyByName("Text").getObject();
		if (labelText == null || labelText.length() == 0)
			return;
		sb.append("<param name=\"Label").append(index).append("\" value=\"");
		appendColorParam(sb, (Color) object.getPropertyByName(
				"Background").getObject());
		appendColorParam(sb, (Color) object.getPropertyByName(
				"Foreground").getObject());
		appendFontParams(sb, object);
		appendFrameParams(sb, object);
		sb.append(labelText).append('^').
			append(encodeParam((String) object.getPropertyByName("LabelLocation").getObject()))
			.append("\">");
	}

	/**
	 * Writes a centred table holding the back link. When no URL is set, the target is derived from
	 * the encoded link's parts before the first and second '_'. A missing '_' keeps the whole
	 * link in place of that part.
	 */
	void writeBackLink(String encodedLink, boolean atTop, int width) {
		// Example with files not separate and no URL: link "rep_1_x" gives "rep" + extension +
		// "#rep_1". With separate files it gives "rep_1" + extension. A name without '_' is used
		// whole for both parts.
		StringBuffer sb = new StringBuffer(512);
		sb.append("\n<table cellspacing=0 cellpadding=0 border=0 align=\"center\" width=")
			.append(width).append(">\n\t<tr>");
		sb.append("\n\t\t<td align=\"middle\" valign=\"middle\" width=10%>");
		sb.append("<a href=\"");
		if (!separateFiles) {
			String link = null;
			// When a URL is set, the link goes to it with the current page number appended, and
			// encodedLink is not used.
			if(url!=null && url.length()>0)
				sb.append(url).append(curPage);
			else {
				int pos = encodedLink.indexOf("_");
				pos = encodedLink.indexOf("_", pos + 1);
				link = prefixBefore(encodedLink, pos);
				sb.append(prefixBefore(encodedLink, encodedLink.indexOf("_"))).append(extension).append("#").append(link);
			}
			sb.append("\">").append(BACK).append("</a>");
			sb.append("</td>");
		} else {
			if(url!=null && url.length()>0)
				sb.append(url).append(curPage);
			else
				sb.append(prefixBefore(encodedLink, encodedLink.indexOf("_", encodedLink.indexOf("_") + 1))).append(extension);
			sb.append("\">").append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		}
		sb.append("\n\t</tr>\n</table>");
		if (sb.length() > 0)
			this.out.print(sb.toString());
	}

	/**
	 * Returns the text before pos, or the whole string when pos is negative, which is what indexOf
	 * returns for a missing separator.
	 */
	private String prefixBefore(String s, int pos) {
		return pos < 0 ? s : s.substring(0, pos);
	}

	/**
	 * Collects the chart applet's parameters into external, one string per parameter. First comes
	 * "Platform" with background and frame, then one entry for each label, legend or 3D paper
	 * child. sb is cleared after each entry so the entries stay separate.
	 */
	void writePlatformParams(StringBuffer sb, DSChartPlatform object, Vector external) {
		sb.append("<param name=\"Platform\" value=\"");
		appendColorParam(sb, (Color) object.getPropertyByName("Background").getObject());
		appendFrameParams(sb, object);
		sb.append("\">");
		external.addElement(sb.toString());
		sb.setLength(0);
		int index = 0;
		Vector children = object.getChildren();
		for(int i=0;i<children.size();i++) {
			JRObjectResult result = (JRObjectResult)children.elementAt(i);
			switch(result.getObjectType()) {
			case DSTemplatible.CHARTLABEL:
				// The label index advances for every label child, including those with empty text
				// that write nothing. So if the first label is empty, the next one is written as
				// Label1.
				writeLabelParam(sb, index++, result);
				break;
			case DSTemplatible.CHARTLEGEND:
				writeLegendParam(sb, result);
				break;
			case DSTemplatible.CHARTCOORDINATEPAPER:
				write3DParams(sb, result);
				break;
			default:
				break;
			}
			if(sb.length() > 0) {
				external.addElement(sb.toString());
				sb.setLength(0);
			}
		}
	}

	/**
	 * Writes one section at its parent's offset. A section with a background gets its own
	 * BlockContainer, pushed on containerStack and blockStack, and that container is popped and
	 * returned for the caller to add. Without a background the children go straight into the
	 * parent container and null is returned.
	 */
	BlockContainer writeSection(DSSection section, int offsetY)
			throws IOException {
		Offset pt = (Offset) positionStack.peek();
		int left = section.getX() + pt.dx;
		// Top is the current position offset plus the vertical offset on sectionStack. The new
		// sectionStack entry is built from the previous one and this section's X and height.
		int top = ((Offset) positionStack.peek()).dy
				+ ((Offset) sectionStack.peek()).dy;
		sectionStack.push(new Offset(
				(Offset) sectionStack.peek(), section.getX(),
				section.getHeight()));
		int width = section.getWidth();
		int height = section.getHeight();
		Color bgColor = (Color) section.getPropertyByName(
				"Background").getObject();
		if (bgColor != null)
			blockStack.push(containerStack.push(new BlockContainer(left, top,
					width, height, (new StringBuffer()).append("#").append(
							getColor(bgColor)).toString())));
		positionStack.push(new Offset(left, top));
		int startY = section.getStartYPos();
		Vector children = section.getChildren();
		// Children are visited from last to first.
		int i = children.size();
		do {
			if (--i < 0)
				break;
			JRObjectResult result = (JRObjectResult) children.elementAt(i);
			int objectType = result.getObjectType();
			for (; objectType == DSTemplatible.REFERENCE; objectType = result.getObjectType())
				result = ((DSReference) result).getRefData();

			Propertiable property = result.getPropertyByName("Invisible");
			boolean invisible = property == null ? false
					: ((Boolean) property.getObject()).booleanValue();
			if (!invisible) {
				// The type is tested by bit groups, tried in this order: 0x20 for subreports, text
				// objects and crosstabs, 0x40 for charts, 0x80 for pictures and 0x100 for fields.
				// UDO is matched exactly.
				if ((objectType & 0x20) == 32) {
					switch (objectType) {
					case DSTemplatible.SUB_REPORT:
					case DSTemplatible.COMPFLOAT:
						DSTemplatible template = result.getTemplate();
						// Subreport indexes count from 1, both for a new template (size after
						// adding) and for a template found again (its position plus one).
						int srIdx = subReportTemplates.indexOf(template) + 1;
						if (srIdx == 0) {
							subReportTemplates.addElement(template);
							srIdx = subReportTemplates.size();
						}
						// The index stays pushed only while the subreport is written, so names
						// built inside it carry its "srN" suffix and names after it do not.
						subReportIndexes.push(srIdx);
						((BlockContainer) containerStack.peek()).add(writeSubReport(
								(DSSubReport) result, startY));
						subReportIndexes.pop();
						break;

					case DSTemplatible.TEXTOBJECT:
						((BlockContainer) containerStack.peek())
								.add(writeTextObj((DSTextObj) result, startY));
						break;

					case DSTemplatible.CROSS_TAB:
						((BlockContainer) containerStack.peek())
								.add(writeCrossTab((DSCrossTab) result, startY));
						break;

					default:
						break;
					}
				} else if ((objectType & 0x40) == 64) {
					// Chart and picture writers add their own blocks to the container, so nothing
					// is added here.
					if (objectType == DSTemplatible.CHARTPLATFORM)
						writeChart((DSChartPlatform) result, startY);
				} else if ((objectType & 0x80) == 128) {
					if (objectType == DSTemplatible.PICTURE)
						writeStaticPicture((DSPicture) result, startY);
					else if (objectType == DSTemplatible.MEDIAFIELD)
						writePicture((DSPicture) result, startY);
				} else if ((objectType & 0x100) == 256) {
					writeField((DSField) result, objectType, startY);
				} else if (objectType == DSTemplatible.UDO)
					writeVisibleResult((JRVisiableResult) result, startY);
			}
		} while (true);
		// Position is popped before the container, so the stacks unwind in reverse push order.
		positionStack.pop();
		if (bgColor != null) {
			return (BlockContainer) containerStack.pop();
		}
		return null;
	}

	/**
	 * Writes a user-defined object. If it can produce HTML and returns non-null markup, that
	 * markup is placed as a FieldBlock. Otherwise the object is painted to an image by its
	 * renderer and placed as an ImageBlock, with an image map when links are given.
	 */
	void writeVisibleResult(JRVisiableResult object, int i) throws IOException {
		String title = null;
		Offset pt = (Offset) positionStack.peek();
		int x = object.getX() + pt.dx;
		int y = getRelativeY(
				object, i)
				+ pt.dy;
		int width = object.getWidth();
		int height = object.getHeight();
		BlockContainer parent = (BlockContainer) containerStack.peek();
		Color bgColor = (Color) object.getPropertyByName(
				"background").getObject();
		// The object's lowercase "background" property overrides the parent color. When it is
		// null, the parent's string itself is reused, which the != test below relies on.
		String backColor = bgColor == null ? parent.bgColor
				: (new StringBuffer()).append("#").append(getColor(bgColor))
						.toString();
		boolean b = object instanceof HtmlGeneratable;
		if (b) {
			title = ((HtmlGeneratable) object).toHTML();
			if (title != null && (title.length() != 0 || backColor != parent.bgColor)) {
				Block block = new FieldBlock(x, y, width, height, backColor,
						null, title, 0);
				parent.add(block);
				((FieldBlock) block)
						.addStyle(((HtmlGeneratable) object).getStyle());
			}
		}
		if (title == null) {
			// File names are cached by size, template and subreport suffix, so objects of the same
			// kind share one name. The image is still rendered and saved for each object,
			// replacing the earlier file.
			short srIdx = object.getTemplateIndex();
			String imgKey = (new StringBuffer()).append("udo").append(width)
					.append('x').append(height).append(srIdx).append(
							getSubReportSuffix()).toString();
			ImageInfo imgInfo = (ImageInfo) imageCache.get(imgKey);
			if (imgInfo == null) {
				imgInfo = new ImageInfo((new StringBuffer()).append(
						(String) prefixStack.peek()).append('_')
						.append(srIdx).append('_').append(getSubReportSuffix())
						.append('_').toString(), true);
				imageCache
						.put(imgKey, imgInfo);
			}
			title = null;
			String hrefs[] = null;
			Rectangle linkArea[] = null;
			try {
				// The renderer class is named by the UDORenderName property, created by reflection
				// and cast to Component so it can be sized and painted. A class that is missing or
				// cannot be instantiated is skipped, and the block still refers to the cached file
				// name.
				JRObjectRender renderer = (JRObjectRender) Class.forName(
						(String) object.getPropertyByName(
								"UDORenderName").getObject())
						.newInstance();
				if (renderer != null) {
					renderer.setProperty(object);
					Rectangle rect = object.getBounds();
					((Component) renderer).setBounds(rect);
					Image img = frame.createImage(rect.width,
							rect.height);
					Graphics g = img.getGraphics();
					// The clip limits painting to the object's bounds. The graphics are disposed
					// afterwards unless keepGraphics asks for them to be kept.
					try {
						g.setClip(0, 0, rect.width, rect.height);
						((Component) renderer).paint(g);
					} finally {
						if (!keepGraphics())
							g.dispose();
					}
					// waitForImage runs before saveImage so the encoder receives the finished
					// image.
					waitForImage(img);
					imgInfo.type = saveImage(imgInfo.getName(), img);
					if (b) {
						Rectangle rects[] = ((HtmlGeneratable) object)
								.getHyperLinkAreas();
						hrefs = ((HtmlGeneratable) object).getHyperLinks();
						linkArea = rects;
					}
				}
			} catch (ClassNotFoundException _ex) {
			} catch (InstantiationException _ex) {
			} catch (IllegalAccessException _ex) {
			}
			title = imgInfo.getFileName();
			// Alt text falls back to the image file name when the Alt property is missing, null or
			// empty.
			String alt = null;
			if (object.getPropertyByName("Alt")!=null && object.getPropertyByName("Alt").getObject() != null)
				alt = (String)object.getPropertyByName("Alt").getObject();
			if(alt == null || alt.length()==0)
				alt = title;
			Block block = new ImageBlock(x, y, width, height,backColor, title, imageBase, alt);
			parent.add(block);
			// The map is attached only when the object gave both link areas and hrefs. Its name is
			// the file name followed by "_map" and a closing quote.
			if (linkArea != null && hrefs != null)
				((ImageBlock) block).setMapName((new StringBuffer()).append(
						title).append("_map\"").toString(), hrefs, linkArea,
						object.getPropertyByName("target").getObject());
		}
	}

	/**
	 * The top-level section types 513 and 516 use the bare base name. Other sections use the group
	 * path with its final character cut off. When getFullGroupValue returns null, which happens
	 * for all but section types 515 and 518, the bare base name is used.
	 */
	public String getChartDrilldownPrefix(DSChartPlatform chartObj) {
		int sectionType = chartObj.getSection().getObjectType();
		if (sectionType != DSTemplatible.REPORT_HEADER_PANEL && sectionType != DSTemplatible.REPORT_FOOTER_PANEL) {
			// Calling getFullGroupValue here also advances the shared groupPath and
			// lastGroupLevel, so the result depends on the group sections seen before. For
			// example, base "rep" with path "_A_B" gives "rep_A_B", and the returned prefix is
			// "rep_A_".
			String fullGroupValue = getFullGroupValue(chartObj.getSection(), baseName);
			if (fullGroupValue != null)
				return fullGroupValue.substring(0, fullGroupValue.length() - 1);
		}
		return baseName;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	/**
	 * Encodes the image to a file named exactly name. When the encoder reports bit 1 the file is
	 * renamed with ".gif", and with bit 2 alone with ".jpg". The returned type tells callers which
	 * extension applies. A null image writes nothing and returns 1.
	 */
	int saveImage(String name, Image image) throws IOException {
		int type = 1;
		if (image != null) {
			File file = new File(outputDir, name);
			// An existing file with the same name is deleted first, so the new output replaces it.
			if (file.exists())
				file.delete();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				type = new ImageEncoder().encode(image, out);
				// The stream is closed on both success and failure, and the exception is rethrown.
				out.close();
			} catch (IOException ex) {
				out.close();
				throw ex;
			}
			// With type 3 both bits are set and ".gif" wins. Only a renamed file is recorded in
			// drilldownfiles; an image with neither bit keeps its bare name and is not recorded.
			if ((type & 1) == 1 || (type & 2) == 2) {
				String fileName = (new StringBuffer()).append(name)
						.append((type & 1) == 1 ? ".gif" : ".jpg").toString();
				drilldownfiles.push((new StringBuffer()).append(outputDir).append(
						File.separatorChar).append(fileName).toString());
				File target = new File(outputDir, fileName);
				if (target.exists())
					target.delete();
				file.renameTo(target);
			}
		}
		return type;
	}

	/**
	 * Writes raw bytes unchanged into outputDir. The full path is recorded only after the write
	 * and close succeed.
	 */
	void saveBytes(String fileName, byte[] data) throws IOException {
		File file = new File(outputDir, fileName);
		if (file.exists())
			file.delete();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(data);
			fos.close();
			drilldownfiles.push((new StringBuffer()).append(outputDir).append(
					File.separatorChar).append(fileName).toString());
		} catch (IOException ex) {
			fos.close();
			throw ex;
		}
	}

	/**
	 * Appends one line of a multi-line field. Leading and trailing spaces are trimmed, a justified
	 * line is stretched, fitText cuts it to the width, and it is escaped when requested.
	 */
	void appendJustifiedText(StringBuffer sb, String text, Font font, int align,
			int width, boolean transWhileToHtml, boolean singleLine) {
		int length = text.length();
		boolean blank = true;
		char[] chars = text.toCharArray();
		// A line made only of spaces and newlines skips trimming and justification.
		for (int i = 0; blank && i < chars.length; i++)
			blank = chars[i] == ' ' || chars[i] == '\n';
		if (!blank) {
			// Same alignment mapping as in writeField, where 3 means justified.
			if (align < 10)
				align = (align - 1) % 3;
			else
				align = 3;
			width = Unit.convertUnitToPixel(width, _resolution);
			while (text.length() > 0 && text.charAt(text.length() - 1) == ' ')
				text = text.substring(0, text.length() - 1);
			while ((length = text.length()) > 0 && text.charAt(0) == ' ')
				text = text.substring(1);
			int space = text.indexOf(' ');
			// Justification runs only for a multi-line field, alignment 3, and a space strictly
			// inside the text.
			if (!singleLine && align == 3 && space > 0 && space < length - 1) {
				// widen the spaces until the line fills the field width
				boolean isJFont = font instanceof JFont;
				JFontMetrics jfm = null;
				FontMetrics fm = null;
				if (isJFont)
					jfm = (JFontMetrics) ((JFont) font).getFontMetrics((JFontEnv) font);
				else
					fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
				int spaceWidth = isJFont ? jfm.charWidth(' ') : fm.charWidth(' ');
				int textWidth;
				// Each pass asks adjustJustifyString for (width - textWidth) / spaceWidth more
				// spaces, then measures again. For example, width 200, text 170 and a space of 5
				// ask for 6. The loop stops once the text is within one space width of the field.
				while ((textWidth = isJFont ? jfm.stringWidth(text) : fm.stringWidth(text)) < width - spaceWidth)
					text = Painter.adjustJustifyString(text, (width - textWidth) / spaceWidth);
			}
		}
		if (length > 0)
			text = fitText(text, font, align, width);
		if (text.length() > 0) {
			// '&' is replaced first so that the ampersands of the later entities are not escaped
			// again. Spaces become &nbsp; so runs of spaces survive in HTML.
			if (transWhileToHtml)
				text = replaceChar(replaceChar(replaceChar(replaceChar(text, '&', "&amp;"),
						'<', "&lt;"), '>', "&gt;"), ' ', "&nbsp;");
			sb.append(text);
		}
	}

	/**
	 * Appends a single unbroken run. All trailing spaces are removed but only one leading space,
	 * so "  ab  " becomes " ab". The width is converted to pixels before fitText cuts the text to
	 * it.
	 */
	void appendTextRun(StringBuffer sb, String text, Font font, int align,
			int width, boolean transWhileToHtml) {
		int htmlAlign;
		if (align < 10)
			htmlAlign = (align - 1) % 3;
		else
			htmlAlign = 3;
		int pixelWidth = Unit.convertUnitToPixel(width, _resolution);
		int length;
		while ((length = text.length()) > 0 && text.charAt(length - 1) == ' ')
			text = text.substring(0, text.length() - 1);
		if (length > 0 && text.charAt(0) == ' ') {
			text = text.substring(1);
			length = text.length();
		}
		if (length > 0)
			text = fitText(text, font, htmlAlign, pixelWidth);
		if (text.length() > 0) {
			if (transWhileToHtml)
				text = replaceChar(replaceChar(replaceChar(replaceChar(text, '&', "&amp;"),
						'<', "&lt;"), '>', "&gt;"), ' ', "&nbsp;");
			sb.append(text);
		}
	}

	/**
	 * Writes inline CSS for each bound property named in styles, reading the value from this
	 * object rather than the template. Declarations are separated by a space instead of the
	 * newline used in the style sheet.
	 */
	void appendStyles(StringBuffer sb, JRObjectResult result, Vector styles,
			int[] borderWidths) {
		boolean struckOut = false;
		for (int i = 0; i < styles.size(); i++) {
			String name = (String) styles.elementAt(i);
			if (name.equals("Background")) {
				appendColorStyle(sb, " ", "background-color",
						(Color) result.getPropertyByName(name).getObject());
			} else if (name.equals("Foreground")) {
				appendColorStyle(sb, " ", "color",
						(Color) result.getPropertyByName(name).getObject());
			} else if (name.equals("FontFace")) {
				String fontFace = getFontName((String) result.getPropertyByName("FontFace").getObject());
				sb.append("\n\tfont-family:").append(fontFace).append(';');
				int fontStyle = getFontStyle(fontFace);
				if (fontStyle != -1) {
					if ((fontStyle & 1) == 1)
						sb.append("\n\tfont-weight:bold;");
					if ((fontStyle & 2) == 2)
						sb.append("\n\tfont-style:italic;");
				}
			} else if (name.equals("FontSize")) {
				sb.append(" font-size:").append(
						toFontSize(((Number) result.getPropertyByName(name).getObject()).intValue()));
			} else if (name.equals("Bold")) {
				if (((Boolean) result.getPropertyByName(name).getObject()).booleanValue())
					sb.append(" font-weight:bold;");
			} else if (name.equals("Italic")) {
				if (((Boolean) result.getPropertyByName(name).getObject()).booleanValue())
					sb.append(" font-style:italic;");
			} else if (name.equals("StrikeOut")) {
				if (((Boolean) result.getPropertyByName(name).getObject()).booleanValue()) {
					sb.append(" text-decoration:line-through;");
					struckOut = true;
				}
			} else if (name.equals("Underline")) {
				if (((Boolean) result.getPropertyByName(name).getObject()).booleanValue()) {
					// As in the class rule, an underline after a written strike-out is merged into
					// the same text-decoration.
					if (struckOut) {
						sb.setCharAt(sb.length() - 1, ' ');
						sb.append("underline;");
					} else {
						sb.append(" text-decoration:underline;");
					}
				}
			} else if (name.equals("Alignment")) {
				int align = ((Number) result.getPropertyByName(name).getObject()).intValue();
				if (align < 10)
					align = (align - 1) % 3;
				else
					align = 3;
				if (align > 0)
					sb.append(" text-align:").append(alignments[align]).append(';');
			} else if (name.equals("BorderWidth")) {
				// Sides are passed as top, left, bottom and right from borderWidths indexes 0 to
				// 3. Each present side gets the common width in pixels.
				int borderWidth = Unit.convertUnitToPixel(((Number) result
						.getPropertyByName("BorderWidth").getObject()).intValue(), _resolution);
				appendBorderStyle(sb, " ",
						(Color) result.getPropertyByName("BorderColor").getObject(),
						borderWidths[0] != 0 ? borderWidth : 0,
						borderWidths[1] != 0 ? borderWidth : 0,
						borderWidths[2] != 0 ? borderWidth : 0,
						borderWidths[3] != 0 ? borderWidth : 0);
			}
		}
	}

	/**
	 * Writes a data-bound picture from a binary column. Image files are cached by a digest of the
	 * bytes, so identical pictures share one file. A CSS class carries fixed borders and inline
	 * styles carry bound ones.
	 */
	void writePicture(DSPicture picture, int offsetY) throws IOException {
		Offset pt = (Offset) positionStack.peek();
		int left = picture.getX() + pt.dx;
		int top = getRelativeY(picture, offsetY) + pt.dy;
		int width = picture.getWidth();
		int height = picture.getHeight();
		Hashtable properties = picture.getTemplate().getProperties();
		Propertiable borders[] = new Propertiable[4];
		int borderWidths[] = new int[4];
		for (int i = 0; i < 4; i++) {
			borders[i] = (Propertiable) properties
					.get(ExportToHtml0.BORDERLINENAME[i]);
			borderWidths[i] = ((Number) picture.getPropertyByName(
					ExportToHtml0.BORDERLINENAME[i]).getObject()).intValue();
		}
		Propertiable shadowProp = (Propertiable) properties.get("Shadow");
		boolean hasShadow = ((Boolean) picture.getPropertyByName("Shadow")
				.getObject()).booleanValue();
		int shadowWidth = PainterConstants.DEFAULT_SHADOW_WIDTH;
		((Number) picture.getPropertyByName("BorderWidth").getObject()).intValue();
		if (!shadowProp.isChangeByOther() && hasShadow) {
			width -= shadowWidth;
			height -= shadowWidth;
		}
		short srIdx = picture.getTemplateIndex();
		String className = (new StringBuffer()).append("mediafield").append(width)
				.append('x').append(height).append(srIdx)
				.append(getSubReportSuffix()).toString();
		Vector styles = (Vector) styleCache.get(className);
		// The CSS rule is written only when a border is set. Otherwise the class is cached with an
		// empty style list and is not applied below.
		if (styles == null) {
			styles = new Vector();
			StringBuffer sb = new StringBuffer(128);
			if (borderWidths[0] != 0 || borderWidths[1] != 0
					|| borderWidths[2] != 0 || borderWidths[3] != 0) {
				sb.append("\n#").append(className).append('{');
				if (!((Propertiable) properties.get("BorderColor"))
						.isChangeByOther()
						&& !((Propertiable) properties.get("BorderWidth"))
								.isChangeByOther()
						&& !borders[0].isChangeByOther()
						&& !borders[3].isChangeByOther()
						&& !borders[2].isChangeByOther()
						&& !borders[1].isChangeByOther()) {
					int borderWidth = Unit.convertUnitToPixel(((Number) picture
							.getPropertyByName("BorderWidth").getObject())
							.intValue(), _resolution);
					sb.append("\n\tborder-color:#").append(
							getColor((Color) ((Propertiable) properties
									.get("BorderColor")).getObject())).append(
							';');
					sb.append("\n\tborder-top-width:").append(
							borderWidths[0] != 0 ? borderWidth : 0).append(
							"px;");
					sb.append("\n\tborder-right-width:").append(
							borderWidths[3] != 0 ? borderWidth : 0).append(
							"px;");
					sb.append("\n\tborder-bottom-width:").append(
							borderWidths[2] != 0 ? borderWidth : 0).append(
							"px;");
					sb.append("\n\tborder-left-width:").append(
							borderWidths[1] != 0 ? borderWidth : 0).append(
							"px;");
					sb.append(
							(new StringBuffer())
									.append("\n\tborder-style:")
									.append(borderWidths[0] != 0 ? "solid"
											: "none")
									.append(borderWidths[3] != 0 ? " solid"
											: " none")
									.append(borderWidths[2] != 0 ? " solid"
											: " none")
									.append(borderWidths[1] != 0 ? " solid"
											: " none")
									.toString()).append(';');
				} else {
					styles.addElement("BorderWidth");
				}
				sb.append("\n}");
				cssWriter.print(sb.toString());
			}
			styleCache.put(className, styles);
		}
		if (shadowProp.isChangeByOther() && hasShadow) {
			width -= shadowWidth;
			height -= shadowWidth;
		}
		String fileName = "";
		// The cell is read by the column named in ColumnName. A null cell writes nothing.
		DbBinary cell = (DbBinary) picture.getRecord().getCell(
				(String) picture.getPropertyByName("ColumnName").getObject());
		if (!cell.isNull()) {
			byte[] data = cell.get();
			// digestMaker turns the bytes into a cache key. A picture whose digest is already
			// cached reuses that file name without writing bytes again.
			Integer oid = digestMaker.generate(data);
			ImageInfo imgInfo = (ImageInfo) imageCache.get(oid);
			if (imgInfo == null) {
				ImageInfo newInfo = new ImageInfo((new StringBuffer()).append(
						(String) prefixStack.peek()).append('_').append(className)
						.toString(), true);
				int mediaType = ((Number) picture.getPropertyByName("MediaType")
						.getObject()).intValue();
				if (data != null) {
					// Media type 2 is resolved from the first bytes. Bytes 66, 77 switch to the
					// bitmap path (type 1). Bytes 71, 73, 70 or the four-byte check switch to
					// saving raw bytes (type 0), with info type 1 or 2. Other content keeps type 2
					// and writes no file.
					if (mediaType == 2) {
						// detect the format from the file signature
						if (data[0] == 66 && data[1] == 77) {
							mediaType = 1;
						} else if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
							mediaType = 0;
							newInfo.type = 1;
						} else if (data[0] == -1 && data[1] == -40 && data[2] == -1
								&& data[3] == -32) {
							mediaType = 0;
							newInfo.type = 2;
						}
					}
					if (mediaType == 0) {
						// Raw bytes are saved unchanged under the info name plus ".gif" when they
						// start with 71, 73, 70, and plus ".jpg" otherwise.
						fileName = (new StringBuffer()).append(newInfo.getName())
								.append(data[0] == 71 && data[1] == 73 && data[2] == 70 ? ".gif"
										: ".jpg").toString();
						saveBytes(fileName, data);
					} else if (mediaType == 1) {
						// BitmapReader decodes the bitmap into an AWT image. A MediaTracker waits
						// until the image is loaded, then saveImage encodes it again.
						MediaTracker tracker = new MediaTracker(frame);
						BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(
								new ByteArrayInputStream(data)));
						if (reader != null) {
							Image image = Toolkit.getDefaultToolkit().createImage(
									reader.getMemImgSrc());
							if (image != null) {
								tracker.addImage(image, 0);
								try {
									tracker.waitForID(0);
								} catch (InterruptedException _ex) {
								}
								newInfo.type = saveImage(newInfo.getName(), image);
								fileName = newInfo.getFileName();
							}
						}
					}
				}
				// The info is cached even when no file was written, so a later identical picture
				// finds it. In that case fileName comes from the cached info.
				imageCache.put(oid, newInfo);
			} else {
				fileName = imgInfo.getFileName();
			}
			if (fileName.length() > 0) {
				BlockContainer cont = (BlockContainer) containerStack.peek();
				String alt = (String) picture.getPropertyByName("Alt").getObject();
				if (alt == null || alt.length() == 0)
					alt = fileName;
				ImageBlock block = new ImageBlock(left, top, width, height,
						resolveBackground(cont.bgColor, picture), fileName, imageBase, alt);
				cont.add(block);
				StringBuffer sb = new StringBuffer(128);
				appendStyles(sb, picture, styles, borderWidths);
				if (sb.length() > 0)
					block.setStyle(sb.toString());
				// The class is applied only when a border exists, matching when its rule was
				// written.
				if (borderWidths[0] != 0 || borderWidths[1] != 0
						|| borderWidths[2] != 0 || borderWidths[3] != 0)
					block.setClassName(className);
			}
		}
	}

	/**
	 * this method gets the full group value for the input section object, and
	 * appends it to the input url string.
	 */
	public String getFullGroupValue(DSSection section, String url) {
		String fullGroupValue = "";

		// Only group header and footer sections carry a group value. Any other section returns
		// null and leaves the path unchanged.
		if (((section.getObjectType() != DSTemplatible.GROUP_HEADER_PANEL) && (section
				.getObjectType() != DSTemplatible.GROUP_FOOTER_PANEL))) {
			return null;
		}
 		
		// groupPath is trimmed to the parent level before this value is added. Example starting at
		// level 0: level 1 "A" gives "_A", and level 2 "B" gives "_A_B". Another level 2 "C" drops
		// the last part and gives "_A_C". Then level 1 "D" finds its cut at index 0, empties the
		// path and gives "_D".
		if (section.groupLevel < lastGroupLevel) {

			int fromIndex = -1;
			for (int j = 0; j < section.groupLevel; j++) {
				fromIndex = groupPath.indexOf("_", fromIndex + 1);
			}
			if (fromIndex > 0) {
				groupPath = groupPath.substring(0, fromIndex);
			} else
				groupPath = "";
		} else if (section.groupLevel == lastGroupLevel) {

			int indexdex = groupPath.lastIndexOf("_");
			groupPath = groupPath.substring(0, indexdex);

		}

		String groupv = null;

		// A null group value is written as "NULL", so the path keeps one part per level.
		if (section.groupValue == null) {
			groupv = (new StringBuffer()).append(groupPath).append("_").append(
					"NULL").toString();
		} else {
			groupv = (new StringBuffer()).append(groupPath).append("_").append(
					section.groupValue.toString().trim()).toString();
		}

		groupPath = groupv;

		lastGroupLevel = section.groupLevel;

		// The result is the url argument followed by the path, for example "rep" and "_A_C" give
		// "rep_A_C".
		String keyKey = (new StringBuffer()).append(url).append(groupv)
				.toString();

		fullGroupValue = keyKey;

		return fullGroupValue;
	}

	/**
	 * use backcolor by default.
	 */
	String resolveBackground(String currentBGColor, JRObjectResult resultObj) {
		// Returns the very same string as currentBGColor when the object has no Background
		// property or a null one. Callers compare the result by identity to learn whether the
		// object set its own color.
		String backGroundColor = currentBGColor;
		Propertiable bgProp = resultObj.getPropertyByName("Background");
		if(bgProp != null) {
			Color bgColor = (Color) bgProp.getObject();
			if (bgColor != null)
				backGroundColor = (new StringBuffer()).append("#").append(
						getColor(bgColor)).toString();
		}
		return backGroundColor;
	}

	/**
	 * Local exports write separate files, so links point at page files rather than in-document
	 * anchors.
	 */
	public ExportPageToHtml1(Communicator comm, DSPage _page, String savePath,
			String fileName, boolean includeCSS, boolean isLocal, boolean drilldownEnabled) {
		super(comm, savePath, fileName, includeCSS, isLocal);
		page = _page;
		separateFiles = isLocal;
		this.drilldownEnabled = drilldownEnabled;
	}

	/**
	 * ignoreMargins makes publish place the content at the page origin instead of the printable
	 * area's corner.
	 */
	public ExportPageToHtml1(Communicator comm, DSPage _page, String savePath,
			String fileName, boolean includeCSS, boolean isLocal,
			boolean drilldownEnabled, boolean ignoreMargins) {
		super(comm, savePath, fileName, includeCSS, isLocal);
		page = _page;
		separateFiles = isLocal;
		this.drilldownEnabled = drilldownEnabled;
		this.ignoreMargins = ignoreMargins;
	}

	/**
	 * Leaves page unset and separateFiles false.
	 */
	public ExportPageToHtml1(Communicator comm, String savePath, String fileName,
			boolean includeCSS, boolean isLocal) {
		super(comm, savePath, fileName, includeCSS, isLocal);
	}

	/**
	 * Sets the extension used for the final page file and for links to page files.
	 */
	public void setExp(String exp) {
		this.extension = exp;
	}

	/**
	 * Returns a permutation of the array indexes rather than moving the values. Sort type 0 keeps
	 * the original order, 1 bubble-sorts ascending and 2 descending, by DbValue.compareTo. Only a
	 * result of exactly 1 or -1 causes a swap. For example, values c, a, b with type 1 give 1, 2,
	 * 0. A null array gives null.
	 */
	private int[] sortedIndices(Object[] array, int sortType) {
		int[] mapping = null;
		if (array != null) {
			boolean notFinished = true;
			int count = array.length;
			mapping = new int[count];
			for (int i = 0; i < count; i++)
				mapping[i] = i;
			if (sortType == 0)
				return mapping;
			int t;
			while (notFinished) {
				notFinished = false;
				for (int i = 0; i < count - 1; i++) {
					t = ((DbValue) array[mapping[i]])
							.compareTo((DbValue) array[mapping[i + 1]]);
					if (sortType == 1 && t == 1 || sortType == 2 && t == -1) {
						t = mapping[i];
						mapping[i] = mapping[i + 1];
						mapping[i + 1] = t;
						notFinished = true;
					}
				}
			}
		}
		return mapping;
	}

	/**
	 * Copies chart.jar from the library path into outputDir in 4 KB chunks and records it. When
	 * the library copy is missing, a chart.jar already in outputDir is still recorded. When
	 * neither exists, nothing is recorded.
	 */
	void copyChartJar() throws IOException {
		String s = Env.libPath + "chart.jar";
		File sourceFile = new File(s);
		File destFile = new File(outputDir, "chart.jar");
			if (!sourceFile.exists()) {
				if (destFile.exists())
					drilldownfiles.push((new StringBuffer()).append(outputDir).append(
							File.separatorChar).append("chart.jar").toString());
				return;
			} else{
				FileInputStream fis = new FileInputStream(sourceFile);
				FileOutputStream fos = new FileOutputStream(destFile);
				try {
					byte buf[] = new byte[4096];
					int count;
					while ((count = fis.read(buf)) != -1)
						fos.write(buf, 0, count);
					fis.close();
					fos.close();
				} catch (IOException ex) {
					fis.close();
					fos.close();
					throw ex;
				}
			}
		drilldownfiles.push((new StringBuffer()).append(outputDir).append(
				File.separatorChar).append("chart.jar").toString());
	}

	/**
	 * Writes the "DataSets" parameter as one '^'-separated value: chart type, counts, names,
	 * indexes, values, group numbers, hint format and the group color lists. It then adds optional
	 * "HyperLink", "DrilldownPrefix" and "DrillDownMap" parameters, each written to the applet
	 * block as soon as it is complete.
	 */
	void writeChartParams(StringBuffer sb, DSChartPlatform chartObj, AppletBlock block) {
		sb.append("<param name=\"DataSets\" value=\"").append(
				chartObj.getPropertyByName("Type").getObject().toString())
				.append('^');
		String[] xValues = null, zValues = null;
		// Old-version charts take names, colors and values from group vectors. Category names and
		// colors are read from index 1, skipping element 0. Series names and colors come from the
		// first element of each series vector.
		if (chartObj.isOldVersion()) {
			Vector groupValues = chartObj.getGroupValues();
			Vector groupNames = chartObj.getGroupNames();
			Vector groupColors = chartObj.getGroupColors();
			Vector groupName = (Vector) groupNames.firstElement();
			Vector groupColor = (Vector) groupColors.firstElement();
			int initNumOfCategory = ((Vector) groupValues.firstElement())
					.size();
			int initNumOfSeries = groupValues.size();
			String secondDS = (String) chartObj
					.getPropertyByName("SecondGroup")
					.getObject();
			// Without a second group the series count is written as 0, yet one row of values is
			// still written below.
			if (secondDS == null || secondDS.length() == 0)
				initNumOfSeries = 0;
			sb.append(initNumOfCategory).append('^').append(initNumOfSeries)
					.append('^');
			for (int i = 1; i <= initNumOfCategory; i++)
				sb.append(encodeParam((String) groupName.elementAt(i)))
						.append('^');

			for (int i = 1; i <= initNumOfCategory; i++)
				sb.append(groupColor.elementAt(i).toString()).append('^');

			for (int i = 0; i < initNumOfSeries; i++)
				sb
						.append(
								encodeParam((String) ((Vector) groupNames
										.elementAt(i)).firstElement())).append('^');

			for (int i = 0; i < initNumOfSeries; i++)
				sb.append(
						((Vector) groupColors.elementAt(i))
								.firstElement().toString()).append('^');

			int nDummySeries = initNumOfSeries != 0 ? initNumOfSeries : 1;
			for (int i = 0; i < nDummySeries; i++) {
				for (int j = 0; j < initNumOfCategory; j++) {
					sb
							.append(
									((Vector) groupValues.elementAt(i))
											.elementAt(j).toString()).append('^');
				}
			}

		} else {
			// Sort settings stay 0 (original order) when they are missing or not Integer. SortZ
			// orders the X values and SortX orders the Z values.
			int sortX = 0, sortZ = 0;
			try {
				sortX = ((Integer) chartObj.getPropertyByName("SortX")
						.getObject()).intValue();
				sortZ = ((Integer) chartObj.getPropertyByName("SortZ")
						.getObject()).intValue();
			} catch (Exception _ex) {
			}
			int seriesIndexes[] = null, groupIndexes[] = null;
			DSChartDataset ds = chartObj.getChartDataset();
			Object[] group1Values = ds.getX();
			int[] index1 = sortedIndices(group1Values, sortZ);
			Object[] group2Values = ds.is3D() ? ds.getZ()
					: null;
			int[] index2 = sortedIndices(group2Values, sortX);
			xValues = new String[group1Values.length];
			seriesIndexes = new int[group1Values.length];
			for (int i = 0; i < group1Values.length; i++) {
				String groupValue = group1Values[index1[i]].toString();
				try {
					// Each value is taken as ISO8859-1 bytes and decoded again with the
					// communicator's encoding. If that encoding is unsupported, the text is used
					// as it is.
					byte gbBytes[] = groupValue.getBytes("ISO8859-1");
					xValues[i] = (new String(gbBytes, communicator.getEncoding())).trim();
				} catch (UnsupportedEncodingException _ex) {
					xValues[i] = groupValue.trim();
				}
				seriesIndexes[i] = i;
			}

			Float datas[][];
			if (ds.is3D()) {
				zValues = new String[group2Values.length];
				groupIndexes = new int[group2Values.length];
				for (int i = 0; i < group2Values.length; i++) {
					String groupValue = group2Values[index2[i]].toString();
					try {
						byte gbBytes[] = groupValue.getBytes("ISO8859-1");
						zValues[i] = (new String(gbBytes, communicator
								.getEncoding())).trim();
					} catch (UnsupportedEncodingException _ex) {
						zValues[i] = groupValue.trim();
					}
					groupIndexes[i] = i;
				}

				// datas is indexed [x][z] in the sorted orders. A null or NaN value is stored as
				// null and later written as "NaN".
				datas = new Float[xValues.length][];
				for (int i = 0; i < xValues.length; i++) {
					Object[] tempdata = ds.getY(index1[i]);
					datas[i] = new Float[zValues.length];
					for (int j = 0; j < tempdata.length; j++) {
						datas[i][j] = tempdata[index2[j]]==null?null:new Float(((DbNumber)tempdata[index2[j]]).floatValue());
						if(datas[i][j] != null && datas[i][j].isNaN())
							datas[i][j] = null;
					}
				}
				// After the swap the Z values are listed first, while the data rows still follow
				// the X order. Example with 2 X and 3 Z values: "3^2^", three Z names, "0^1^2^",
				// two X names, "0^1^", then 2 rows of 3 values.
				String[] tmp = xValues; /* swap xValues and zValues */
				xValues = zValues;
				zValues = tmp;
				int[] itmp = seriesIndexes; /* swap series and groups */
				seriesIndexes = groupIndexes;
				groupIndexes = itmp;
			} else {
				// A 2D chart writes a single row of values in the sorted X order.
				datas = new Float[1][];
				datas[0] = new Float[xValues.length];
				Object[] tempdata = ds.getY(0);
				for (int i = 0; i < tempdata.length; i++) {
					datas[0][i] = tempdata[index1[i]]==null?null:new Float(((DbNumber)tempdata[index1[i]]).floatValue());
					if(datas[0][i] != null && datas[0][i].isNaN())
						datas[0][i] = null;
				}
			}

			sb.append(xValues.length).append('^').append(
					zValues == null ? 0 : zValues.length).append('^');
			for (int i = 0; i < xValues.length; i++)
				sb.append(encodeParam(xValues[i])).append('^');
			for (int i = 0; i < seriesIndexes.length; i++)
				sb.append(seriesIndexes[i]).append('^');
			if (zValues != null && groupIndexes != null) {
				for(int i = 0; i < zValues.length; i++)
					sb.append(encodeParam(zValues[i])).append('^');
				for (int i = 0; i < groupIndexes.length; i++)
					sb.append(groupIndexes[i]).append('^');
			}
			for (int i = 0; i < datas.length; i++) {
				for (int j = 0; j < datas[i].length; j++) {
					Float d = datas[i][j];
					String s = d==null?"NaN":d.toString();
					sb.append(s).append('^');
				}
			}
		}
		sb.append(
				chartObj.getPropertyByName(
						"NumberofGroups(1st Data Set)").getObject().toString())
				.append('^');
		sb.append(
				chartObj.getPropertyByName(
						"NumberofGroups(2nd Data Set)").getObject()
						.toString()).append('^').append(
				encodeParam((String) chartObj
						.getPropertyByName("HintFormat").getObject())).append('^');
		int[] innerGroupColorList = null;
		int[] outerGroupColorList = null;
		try {
			// A color list that is missing or cannot be read is ignored. An empty list counts as
			// none, and its length is written as 0.
			innerGroupColorList = MiscTools.toIntArray((Vector) chartObj.getPropertyByName("InnerGroupColorList").getObject());
		}catch(Exception e) {
		}
		try {
			outerGroupColorList = MiscTools.toIntArray((Vector) chartObj.getPropertyByName("OuterGroupColorList").getObject());
		}catch(Exception e) {
		}
		int[][] GroupColor = new int[2][];
		GroupColor[0] = innerGroupColorList!=null && innerGroupColorList.length!=0?innerGroupColorList:null;
		GroupColor[1] = outerGroupColorList!=null && outerGroupColorList.length!=0?outerGroupColorList:null;
		sb.append(GroupColor[0]==null?"0":Integer.toString(GroupColor[0].length)).append('^')
			.append(GroupColor[1]==null?"0":Integer.toString(GroupColor[1].length)).append('^');
		if(GroupColor[0]!=null)
			for(int j=0; j<GroupColor[0].length; j++)
				sb.append(Integer.toString(GroupColor[0][j])).append('^');
		if(GroupColor[1]!=null)
			for(int k=0; k<GroupColor[1].length; k++)
				sb.append(Integer.toString(GroupColor[1][k])).append('^');
		sb.append("\">");
		block.write(sb.toString());
		sb.setLength(0);
		if (chartObj.getPropertyByName("HyperLink") != null
				&& chartObj.getPropertyByName(
						"HyperLink").getObject() != null) {
			sb
					.append("<param name=\"HyperLink\" value=\"")
					.append(
							chartObj.getPropertyByName(
									"HyperLink").getObject().toString())
					.append("\">");
			block.write(sb.toString());
			sb.setLength(0);
		}

		// Drilldown parameters appear only when drilldown is enabled and pages are known. The map
		// is streamed to the block in pieces: the opening, each pair, then the closing quote.
		if (drilldownEnabled && drilldownPages != null) {
			String drilldownPrefix = getChartDrilldownPrefix(chartObj);
			sb.append("<param name=\"DrilldownPrefix\" value=\"");
			sb.append(drilldownPrefix);
			sb.append("\">");
			block.write(sb.toString());
			sb.setLength(0);

			if (drilldownPages.size() > 0) {
				sb.append("<param name=\"DrillDownMap\" value=\"");
				block.write(sb.toString());
				sb.setLength(0);

				// Each pair is a target and the url plus page number, each followed by '^'. The
				// lookup key is the drilldown prefix, '_' and the target. For 3D charts the value
				// from getX comes before the one from getZ, because zValues holds the X values
				// after the swap.
				for (int i = 0; i < xValues.length; i++) {
					if (zValues != null) {
						for (int j = 0; j < zValues.length; j++) {
							String target = (new StringBuffer()).append(
									encodeParam(zValues[j])).append("_").append(
									encodeParam(xValues[i])).toString();
							Integer pageNo  = (Integer) drilldownPages
									.get((new StringBuffer()).append(
											drilldownPrefix).append("_").append(
											target).toString());

							if (pageNo != null) {
								sb.append(target).append('^').append(url).append(
									pageNo.toString()).append('^');
								block.write(sb.toString());
								sb.setLength(0);
							}
						}
					} else {
						String target = encodeParam(xValues[i]);
						Integer pageNo =  (Integer) drilldownPages
								.get((new StringBuffer()).append(drilldownPrefix)
										.append("_").append(target).toString());

						if (pageNo != null) {
							sb.append(target).append('^').append(url).append(
								pageNo.toString()).append('^');
							block.write(sb.toString());
							sb.setLength(0);
						}
					}
				}
				sb.append("\">");
				block.write(sb.toString());
				sb.setLength(0);
			}

		}
	}

	/**
	 * Runs one export. The communicator's resolution is set to the unit resolution while writing
	 * and restored on both success and IOException. Returns drilldownfiles with the final page
	 * last.
	 */
	public Stack publish() throws IOException {
		int oldResolution = communicator.getResolution();
		communicator.setResolution(Unit.getResolution());
		chartCounter = 1;
		try {
			chartJarCopied = false;
			subReportTemplates = new Vector();
			prefixStack = new Stack();
			drilldownfiles = new Stack();
			positionStack = new Stack();
			sectionStack = new Stack();
			nestingStack = new Stack();
			containerStack = new Stack();
			blockStack = new Stack();
			styleCache = new Hashtable(32);
			imageCache = new Hashtable(8);
			subReportIndexes = new IntStack();
			totalPageNum = communicator.getPhysicalTotalPageNum();
			// Layout comes from the first data stream. The printable area gives the top-left
			// offset, which is zeroed when margins are ignored; otherwise the area's width is
			// extended by its left margin.
			dataStream = (DataStream) communicator.getDataStream(0);
			Rectangle pt = dataStream.getPrintableArea();
			if(ignoreMargins){
				pt.y = 0;
				pt.x = 0;
			}
			else
				pt.width += pt.x;
			Rectangle rect = dataStream.getPageArea();
			// Growing by 2,000,000 vertically adds 4,000,000 to the height, and that height
			// becomes the page container's height. Only the width is converted to pixels, for the
			// back link table.
			rect.grow(0, 2000000);
			int wd = Unit.convertUnitToPixel(rect.width, _resolution);
			baseName = toFileName(baseName);

			// CSS classes go to a separate .css file while the body goes to a .tmp file, because
			// classes are found only while the body is written. The "#space" rule is written
			// first.
			cssWriter = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(new File(outputDir, baseName + ".css")),communicator.getEncoding()));
			cssWriter.print("#space{\n\tcolor:#000000;\n\tfont-family:Arial;\n\tfont-size:");
			cssWriter.print(toFontSize(Unit.convertPixelToUnit(Block.SPACE_FONT_SIZE)));
			cssWriter.print("\n}");
			positionStack.push(new Offset(pt.x, pt.y));
			sectionStack.push(new Offset(0, 0));
			this.out = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(new File(outputDir, baseName + ".tmp")),communicator.getEncoding()));
			// The body begins by closing the style element and the head, because the CSS file is
			// later inserted just before it.
			this.out.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
			Color bgColor = communicator.getHeaderInfo(0).background;
			if (bgColor != null)
				this.out.print((new StringBuffer()).append(" bgcolor=#")
						.append(getColor(bgColor)).toString());
			this.out.print('>');
			pageNo = 1;
			commEnumeration = new CommEnumeration(communicator);
			// The base name is pushed onto prefixStack first, so every image file name starts with
			// it.
			prefixStack.push((new StringBuffer()).append(baseName).toString());
			DSPage reportPage = page;
			writeBackLink(baseName, true, wd);
			containerStack.push(new BlockContainer(0, 0, pt.width, rect.height,
					null));
			// The page container is popped and written to the body file only after the whole page
			// is laid out, so blocks added late are included.
			writePage(reportPage);
			((BlockContainer) containerStack.pop()).write("", this.out);
			writeFooter();
			this.out.close();
			positionStack.pop();
			cssWriter.close();
			// The final file is assembled from the style header with its title, then the CSS file,
			// then the body file, in that order. out is flushed before appendFile writes straight
			// to the underlying stream.
			FileOutputStream out = new FileOutputStream(new File(outputDir, baseName + extension));
			this.out = new PrintWriter(new OutputStreamWriter(out, communicator.getEncoding()));
			writeStyleHeader(getTitle(baseName));
			this.out.flush();
			appendFile(baseName + ".css", out);
			appendFile(baseName + ".tmp", out);
			this.out.close();
		} catch (IOException ex) {
			communicator.setResolution(oldResolution);
			if (this.out != null)
				this.out.close();
			if (cssWriter != null)
				cssWriter.close();
			throw ex;
		}
		drilldownfiles.push((new StringBuffer()).append(outputDir).append(
				File.separatorChar).append(baseName).append(extension).toString());
		communicator.setResolution(oldResolution);
		return drilldownfiles;
	}

	/**
	 * this method writes info for the subReport object.
	 */
	BlockContainer writeSubReport(DSSubReport subReport, int offsetY)
			throws IOException {
		// Places the subreport like a section. It gets its own container when it has a background,
		// and its sections are written last to first into the current container.
		Offset pt = (Offset) positionStack.peek();
		int left = subReport.getX() + pt.dx;
		int top = getRelativeY(
				subReport, offsetY) + pt.dy;
		int width = subReport.getWidth();
		int height = subReport.getHeight();
		Color bgColor = (Color) subReport.getPropertyByName(
				"Background").getObject();
		if (bgColor != null)
			blockStack.push(containerStack.push(new BlockContainer(left, top,
					width, height, (new StringBuffer()).append("#").append(
							getColor(bgColor)).toString())));
		// The subreport's start Y position is handed to each of its sections.
		int subOffsetY = subReport.getStartYPos();
		positionStack.push(new Offset(left, top));
		if (restoreStack == null)
			restoreStack = new Stack();
		Vector restore = new Vector();
		restoreStack.push(restore);
		Vector children = subReport.getChildren();
		int i = children.size();
		do {
			if (--i < 0)
				break;
			JRObjectResult result = (JRObjectResult) children.elementAt(i);
			int objectType = result.getObjectType();
			for (; objectType == DSTemplatible.REFERENCE; objectType = result.getObjectType())
				result = ((DSReference) result).getRefData();

			Propertiable property = result.getPropertyByName("Invisible");
			boolean invisible = property == null ? false
					: ((Boolean) property.getObject()).booleanValue();
			// Only visible section children are written. Other object types directly under a
			// subreport are skipped.
			if (!invisible)
				if ((objectType & 0x200) == 512)
					((BlockContainer) containerStack.peek()).add(writeSection(
							(DSSection) result, subOffsetY));
		} while (true);
		restore.removeAllElements();
		restoreStack.pop();
		positionStack.pop();
		if (bgColor != null) 
			return (BlockContainer) containerStack.pop();
		return null;
	}

	/**
	 * Appends border color, per-side widths in pixels, and a border-style that is solid for each
	 * nonzero side. Parameters come as top, left, bottom, right, while the CSS is written as top,
	 * right, bottom, left.
	 */
	void appendBorderStyle(StringBuffer sb, String space, Color borderColor,
			int borderUp, int borderLeft, int borderDown, int borderRight) {
		sb.append(space).append("border-color:#").append(getColor(borderColor)).append(';')
			.append(space).append("border-top-width:")
			.append(borderUp).append("px;")
			.append(space).append("border-right-width:")
			.append(borderRight).append("px;")
			.append(space).append("border-bottom-width:")
			.append(borderDown).append("px;")
			.append(space).append("border-left-width:")
			.append(borderLeft).append("px;")
			.append(space).append("border-style:")
			.append(borderUp == 0 ? "none" : "solid").
				append(borderRight == 0 ? " none" : " solid").
				append(borderDown == 0 ? " none" : " solid").
				append(borderLeft == 0 ? " none" : " solid").append(';');
	}

	/**
	 * Empty outside subreports. Inside one it is "sr" plus the innermost index, for example "sr2".
	 */
	String getSubReportSuffix() {
		if (!subReportIndexes.empty())
			return (new StringBuffer()).append("sr").append(subReportIndexes.peek())
					.toString();
		else
			return "";
	}

	public void setURL(String u) {
		url = u;
	}
	
	/**
	 * this method writes info for the DSTextObj object.
	 */
	BlockContainer writeTextObj(DSTextObj textObj, int offsetY)
			throws IOException {

		// Children are placed relative to the text object. Only pictures and fields are written,
		// and in forward order, unlike sections. A background gives the text object its own
		// container, which is returned.
		Offset pt = (Offset) positionStack.peek();
		int left = textObj.getX() + pt.dx;
		int top = getRelativeY(
				textObj, offsetY)
				+ pt.dy;
		int width = textObj.getWidth();
		int height = textObj.getHeight();
		Color bgColor = (Color) textObj.getPropertyByName(
				"Background").getObject();

		if (bgColor != null)
			blockStack.push(containerStack.push(new BlockContainer(left, top,
					width, height, (new StringBuffer()).append("#").append(
							getColor(bgColor)).toString())));

		positionStack.push(new Offset(left, top));
		int startYPos = textObj.getStartYPos();

		Vector sub = textObj.getChildren();
		for (int k = 0; k < sub.size(); k++) {
			JRObjectResult result = (JRObjectResult) sub.elementAt(k);
			int objectType = result.getObjectType();

			Propertiable property = result.getPropertyByName("Invisible");
			boolean invisible = property == null ? false
					: ((Boolean) property.getObject()).booleanValue();

			if (invisible)
				continue;

			if ((objectType & 0x80) == 128) {
				if (objectType == DSTemplatible.PICTURE)
					writeStaticPicture((DSPicture) result, startYPos);
				else if (objectType == DSTemplatible.MEDIAFIELD)
					writePicture((DSPicture) result, startYPos);
			}
			else if ((objectType & 0x100) == 256) {
				writeField((DSField) result, objectType, startYPos);
			}

		}

		positionStack.pop();

		if (bgColor != null)
			return (BlockContainer) containerStack.pop();

		return null;

	}

	/**
	 * Does nothing; the export is driven by publish.
	 */
	public void run() {
	}

	/**
	 * Appends the "Legend" parameter only when ShowLegend is true. It carries colors, font, frame,
	 * the inner and outer group hide flags, and spacing.
	 */
	void writeLegendParam(StringBuffer sb, PropertySetable object) {
		boolean showLegend = ((Boolean) object.getPropertyByName(
				"ShowLegend").getObject()).booleanValue();
		if (!showLegend)
			return;
		sb.append("<param name=\"Legend\" value=\"");
		appendColorParam(sb, (Color) object.getPropertyByName(
				"Background").getObject());
		appendColorParam(sb, (Color) object.getPropertyByName(
				"Foreground").getObject());
		appendFontParams(sb, object);
		appendFrameParams(sb, object);
		sb.append(object.getPropertyByName("HideInnerGroup").getObject().toString()).append('^')
		  .append(object.getPropertyByName("HideOuterGroup").getObject().toString()).append('^')
		  .append(((Number)object.getPropertyByName("Spacing").getObject()).intValue())
		  .append("\">");
	}

	/**
	 * this method writes info for the CrossTab data object.
	 */
	BlockContainer writeCrossTab(DSCrossTab obj, int offsetY)
			throws IOException {
		// Creates a CrosstabBlock and adds it to the current container right away. If add refuses
		// it, nothing inside is written. Grid backgrounds and then field children are written into
		// the block, and null is returned because the block is already placed.
		Offset pt = (Offset) positionStack.peek();
		int left = obj.getX() + pt.dx;
		int top = getRelativeY(
				obj, offsetY) + pt.dy;
		int width = obj.getWidth();
		int height = obj.getHeight();
		Color bgColor = (Color) obj.getPropertyByName(
				"Background").getObject();
		CrosstabBlock block = null;
		if (bgColor != null) {
			block = new CrosstabBlock(left, top, width, height,
					(new StringBuffer())
							.append("#").append(getColor(bgColor)).toString());
			blockStack.push(block);
		} else {
			block = new CrosstabBlock(left, top, width, height, null);
		}
		BlockContainer cont = (BlockContainer) containerStack.peek();
		if (!cont.add((Block) block))
			return null;
		containerStack.push(block);
		Offset offset = new Offset(left, top);
		positionStack.push(offset);
		int subOffsetY = obj.getStartYPos();

		Boolean hasBorder = (Boolean) obj
				.getPropertyByName("Hasborder").getObject();
		boolean hasOuterBorder = hasBorder.booleanValue();

		Color borderColor = (Color) obj.getPropertyByName(
				"BorderColor").getObject();
		Vector gridInfos = obj.getGridInfos();
		for (int i = 0; i < gridInfos.size(); i++) {
			CTGridInfo info = (CTGridInfo) gridInfos.elementAt(i);
			// Grid rectangles are shifted by the crosstab's offset minus its start Y position. A
			// null fill color gives a grid with no background.
			block.addGrid(new GridBlock(info.bgRect.x + offset.dx, info.bgRect.y
					- subOffsetY + offset.dy, info.bgRect.width,
					info.bgRect.height, info.fillColor == null ? null
							: (new StringBuffer()).append("#").append(
									getColor(info.fillColor)).toString()));
		}

		// arrangeGrids runs after all grids are added and before the fields are written.
		block.arrangeGrids();
		Vector children = obj.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult result = (JRObjectResult) children.elementAt(i);
			// Every child is treated as a field.
			writeField((DSField) result, result.getObjectType(),
					subOffsetY);
		}
		positionStack.pop();
		containerStack.pop();

		return null;
	}

	/**
	 * this method writes info for the CHART object.
	 */
	void writeChart(DSChartPlatform chartplatform, int offsetY) throws IOException {
		StringBuffer sb = new StringBuffer(128);
		Object object = null;
		Offset pt = (Offset) positionStack.peek();
		int left = chartplatform.getX() + pt.dx;
		int top = getRelativeY(
				chartplatform, offsetY) + pt.dy;
		int width = chartplatform.getWidth();
		int height = chartplatform.getHeight();
		short srIdx = chartplatform.getTemplateIndex();
		// Example: the first chart of 300 by 200, template 4, outside subreports gets
		// "chart300x20041", with the trailing 1 taken from chartCounter.
		String imgKey = (new StringBuffer()).append("chart").append(width)
				.append('x').append(height).append(srIdx).append(
						getSubReportSuffix()).append(new Integer(chartCounter++).toString()).toString();
		// Applet mode writes an applet tag whose parameters come from writeChartParams and
		// writePlatformParams. chart.jar is copied once per run, on the first applet chart.
		if (useApplet) {
			BlockContainer cont = (BlockContainer) containerStack.peek();
			object = new AppletBlock(left, top, width, height,
					resolveBackground(cont.bgColor, chartplatform),
					(new StringBuffer())
							.append("<applet code=\"chartapplet.viewchart.appletChart.class\" archive=\"chart.jar\" width=")
							.append(Unit.convertUnitToPixel(width, _resolution))
							.append(" height=")
							.append(Unit.convertUnitToPixel(height, _resolution))
							.append('>').toString());
			cont.add((Block) object);
			writeChartParams(sb, chartplatform, (AppletBlock)object);
			writePlatformParams(sb, chartplatform, ((AppletBlock)object).params);
			if (!chartJarCopied) {
				chartJarCopied = true;
				copyChartJar();
			}
		} else {
			// Image mode lays out a JReportChartPlatform in a window at negative coordinates and
			// shows it so it can paint. It then takes the platform's memory image and disposes the
			// window before saving.
			Window window = new Window(frame);
			window.setBounds(-100, -100, 100, 50);
			window.setLayout(null);
			JReportChartPlatform platform = new JReportChartPlatform();
			platform.setBounds(chartplatform.getBounds());
			platform.setProperty(chartplatform);
			platform.createChildren(chartplatform);
			window.add(platform);
			window.setVisible(true);
			platform.repaint();
			object = new ImageInfo((new StringBuffer()).append((String) prefixStack.peek()).append('_').append(
					imgKey).toString(), true);
			Image image = platform.getMemImage();
			window.remove(platform);
			window.dispose();
			((ImageInfo) object).type = saveImage(
					((ImageInfo) object).getName(), image);
			String strTemp = ((ImageInfo) object).getFileName();

			BlockContainer cont = (BlockContainer) containerStack.peek();
			object = new ImageBlock(left, top, width, height,
					resolveBackground(cont.bgColor, chartplatform),((ImageInfo) object).getFileName(), imageBase);
			cont.add((Block) object);

			String[] hrefs = null;
			Object hyperlinkValue = chartplatform.getPropertyByName(
					"HyperLink").getObject();
			String hyperlink = hyperlinkValue == null ? null : hyperlinkValue.toString();
			String drilldownPrefix = getChartDrilldownPrefix(chartplatform);

			// A chart with a hyperlink uses the platform's image-map areas as they are. Otherwise,
			// with drilldown, areas whose target matches a drilldown key are pointed at url plus
			// the page number.
			if (hyperlink != null && hyperlink.length() != 0) {
				hrefs = platform.toHtml(drilldownPrefix);
			} else if (drilldownEnabled && drilldownPages != null) {

				StringBuffer tempsb = new StringBuffer();
				String hRef = "<AREA href=\"";
				String sRef = ".html\" alt=\"";

				String temp = null;
				int indexOut = -1;
				int firstIndex = -1;

				hrefs = platform.toHtml(drilldownPrefix);

				if (drilldownPages.size() > 0) {
					for (int i = 0; i < hrefs.length; i++) {
						String key = hrefs[i];
						firstIndex = key.indexOf(hRef);
						if (firstIndex == -1)
							continue;
						firstIndex += hRef.length();
						// position of the last part of key
						indexOut = key.indexOf(sRef, firstIndex);
						if (indexOut == -1)
							continue;
						// temp: html key
						temp = key.substring(firstIndex, indexOut);
						Integer in = (Integer) drilldownPages.get(temp);
						if (in == null)
							continue;
						// The rewrite keeps everything up to the href start, inserts url and the
						// page number, and skips the 5 characters of ".html" so the rest begins at
						// the closing quote. For example, `<AREA href="rep_A.html" alt="A">` with
						// page 7 becomes `<AREA href="` + url + `7" alt="A">`.
						tempsb.append(key.substring(0, firstIndex)).append(url).append(
								in.toString()).append(key.substring(indexOut + 5));
						hrefs[i] = tempsb.toString();
						tempsb.setLength(0);
					}
				}
			}
			((ImageBlock) object).write(strTemp, hrefs);
		}
	}

	/**
	 * Writes a fixed picture from the PictureName property, using the instance's value when the
	 * property is bound. Images are cached by digest so a repeated picture is saved once. A null
	 * image writes nothing.
	 */
	void writeStaticPicture(DSPicture DSPicture, int offsetY) throws IOException {
		Object object = null;
		Offset pt = (Offset) positionStack.peek();
		int left = DSPicture.getX() + pt.dx;
		int top = getRelativeY(
				DSPicture, offsetY) + pt.dy;
		int width = DSPicture.getWidth();
		int height = DSPicture.getHeight();
		short srIdx = DSPicture.getTemplateIndex();
		Hashtable props = DSPicture.getTemplate().getProperties();
		Propertiable property = (Propertiable) props.get("PictureName");
		boolean isBound = property.isChangeByOther();
		object = null;
		if (isBound)
			property = DSPicture.getPropertyByName("PictureName");
		Image imagex = (Image) property.getObject();
		if (imagex != null) {
			Integer oid = digestMaker.generate(imagex);
			object = (ImageInfo) imageCache.get(oid);
			if (object == null) {
				object = new ImageInfo((new StringBuffer()).append(
						(String) prefixStack.peek()).append('_').append(srIdx).append('_')
						.toString(), property.isChangeByOther());
				imageCache.put(oid, object);
				((ImageInfo) object).type = saveImage(
						((ImageInfo) object).getName(),
						(Image) property.getObject());
			}
			BlockContainer cont = (BlockContainer) containerStack.peek();
			String alt = (String) DSPicture.getPropertyByName("Alt").getObject();
			if(alt == null || alt.length()==0)
				alt = ((ImageInfo) object).getFileName();
			cont.add(new ImageBlock(left, top, width, height,
					resolveBackground(cont.bgColor, DSPicture), ((ImageInfo) object)
							.getFileName(), imageBase, alt));
		}
	}


	/**
	 * Makes the object's Y relative to the current section through getSectionYOffset, using the
	 * given start position.
	 */
	int getRelativeY(JRVisiableResult result, int startY) { return getSectionYOffset(result, startY); }

	/** Under the PJA toolkit the graphics of an image is kept. */
	boolean keepGraphics() { return isPJAToolkit(); }
}
