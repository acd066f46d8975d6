/*
 * Turns one report page into an HTML file whose objects are absolutely positioned divs styled by a
 * generated style sheet. publish sets up the shared state, writes style rules to a .css file and
 * the body to a .tmp file while drawPage walks the page, and then joins title, style sheet and
 * body into the final page. drawPage and drawSubReport hand sections to drawSection, which sends
 * each child to a draw method for its object type. Every draw method follows one pattern: the
 * first time a style id appears, the static properties become a CSS rule and the names of
 * properties changed by formulas are cached under that id; each later occurrence writes only its
 * position and those cached properties inline. Positions come from the xOffsets and yOffsets
 * stacks, which containers push before drawing children and pop afterwards. Images are saved in
 * the output directory, and each file's path goes on drilldownfiles, which publish returns.
 */
package jet.report.html;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;
import com.mirevo.image.encoder.ImageEncoder;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.IntStack;
import guitools.toolkit.JDebug;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.chart.graphBorderLayout;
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
import jet.datastream.DSShape;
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
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.MiscTools;
import jet.util.Propertiable;
import jet.util.PropertySetable;

public class ExportPageToHtml extends ExportToHtml0 {

  /**
   * Receives every CSS rule; publish opens it on baseName.css and closes it before the final page
   * is put together, so rules may be written at any point while the body is drawn.
   */
  PrintWriter cssWriter;
  // offsets of the containers drawn (x: objects, y: sections), names for the image files
  Stack xOffsets, yOffsets, namePrefixes, attachStack;
  /**
   * styleCache maps a style id to the Vector of property names written inline; a present key means
   * the CSS rule was already printed. imageInfos maps a style id or an image digest to its
   * ImageInfo so equal images share one file. drillDownMap is looked up with a group key plus "_"
   * plus a category or series name to get a target page number.
   */
  Hashtable styleCache, imageInfos, drillDownMap;
  /**
   * Distinct subreport templates in first-seen order; a template's position here is pushed on
   * subReportIndexes and becomes the "sr" suffix of style ids drawn inside it.
   */
  Vector templates;
  IntStack subReportIndexes;
  /**
   * Created in publish; drawField asks its current communicator for link pages and linked targets,
   * and while it is null no field gets a link.
   */
  CommEnumeration commEnumeration;
  int curPage, totalPageNum;
  /**
   * Shared canvas whose createImage makes the off-screen images for charts and, under the PJA
   * toolkit, for user-defined objects.
   */
  Canvas canvas = new Canvas();
  /**
   * Temporary window that gives a user-defined render component a peer when the PJA toolkit is not
   * in use; drawUdo creates and disposes one per object.
   */
  Window renderWindow;
  boolean chartAppletAdded, hideIndexBorder, useUrl, mailMode, useApplet;

  /**
   * Default top edge for a line or box with no top attached object; drawPage resets it to 0.
   */
  int currentTop;
  /**
   * Default bottom edge for a line or box with no bottom attached object; drawPage starts it at
   * the printable height and a page footer section sets it to 0.
   */
  int pageHeight;
  /**
   * Appended to each chart's style id so every chart gets its own id and image name even when size
   * and template match; publish resets it to 0.
   */
  int chartCount;
  /**
   * Page number used in the back link anchor "<backName>_<pageNum>" written by drawNavigation.
   */
  int pageNum;
  /**
   * Set by append3DParams to the RGB integer of the 3D paper's foreground color.
   */
  String foregroundRgb;
  /**
   * When not empty, written with a backslash before picture and media file names in img src
   * attributes.
   */
  String imagePrefix;
  /**
   * Prefix of drill-down targets; the target page number is appended directly, as in url + "7".
   */
  String url;
  DSPage page;
  boolean drillDownEnabled;
  boolean usePrintableArea;
  /**
   * Paths of every file written for this page, in writing order; the final HTML page is pushed
   * last by publish, which returns this stack.
   */
  public Stack drilldownfiles;
  /**
   * Base name for back links and link targets; when not set through setBackname it is taken from
   * the part of the page name before the first underscore.
   */
  private String backName;
  /**
   * groupPath and lastGroupLevel carry the group value path between calls of getFullGroupValue, so
   * its result depends on the order in which group sections are visited.
   */
  String groupPath = "";
  int lastGroupLevel = 0;

  /**
   * Writes one field as a div: a cached CSS rule keyed by size, template index and subreport
   * scope, inline values for formula-changed properties, the text split into lines, an optional
   * link and an optional shadow div. startY is the container's start position, used by computeTop
   * to place the field.
   */
  void drawField(DSField field, int indent, int startY)
  {
    boolean clipped = false;
    // The top of xOffsets is the origin of the container being drawn, pushed by drawSection,
    // drawTextObj, drawCrossTab or drawSubReport.
    Offset offset = (Offset)this.xOffsets.peek();

    int left = field.getX() + offset.dx;
    int top = computeTop(field, startY) + offset.dy;
    int width = field.getWidth();
    int height = field.getHeight();
    // The full outer box is kept for drawShadow, which shifts and shrinks it itself.
    int shadowLeft = left;
    int shadowTop = top;
    int shadowWidth = width;
    int shadowHeight = height;

    // Template properties tell whether a value is changed by a formula (isChangeByOther);
    // getPropertyByName on the field gives this instance's value.
    Hashtable properties = field.getTemplate().getProperties();
    int[] borderLines = new int[4];
    Propertiable[] borderProps = new Propertiable[4];
    // Side indexes as used below: 0 top, 1 left, 2 bottom, 3 right; appendBorderWidths writes them
    // in CSS order 0, 3, 2, 1.
    for (int side = 0; side < 4; side++)
    {
      borderProps[side] = (Propertiable)properties.get(BORDERLINENAME[side]);
      borderLines[side] = ((Number)field.getPropertyByName(BORDERLINENAME[side]).getObject()).intValue();
    }
    Propertiable borderWidthProp = (Propertiable)properties.get("BorderWidth");
    int borderWidth = ((Number)field.getPropertyByName("BorderWidth").getObject()).intValue();
    Propertiable shadowProp = (Propertiable)properties.get("Shadow");
    boolean hasShadow = ((Boolean)field.getPropertyByName("Shadow").getObject()).booleanValue();
    // The shadow takes DEFAULT_SHADOW_WIDTH on the right and bottom, so the field's own box is
    // smaller by that amount in both directions.
    if (hasShadow)
    {
      width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
      height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    }
    // Example: a 1440x288 field of template 3 inside the subreport with index 2 gets
    // "field1440x2883sr2"; fields sharing size, template and scope share one rule.
    String styleId = "field" + field.getWidth() + 'x' + field.getHeight() + field.getTemplateIndex() + scopeSuffix();

    // properties changed by formulas are collected here and written inline instead of in the style sheet
    Vector dynamicProps = (Vector)this.styleCache.get(styleId);
    // Only the first field with this id builds and prints the rule; the Vector stored afterwards
    // lists what each later field must write inline.
    if (dynamicProps == null)
    {
      dynamicProps = new Vector();
      StringBuffer css = new StringBuffer(256);
      css.append("\n#").append(styleId).append('{').append("\n\tposition:absolute;");

      int alignment = ((Number)field.getPropertyByName("Alignment").getObject()).intValue();
      // Alignments 1 to 9 form three columns, and (alignment - 1) % 3 == 0 picks the first column
      // (1, 4, 7); those get overflow hidden and clipped is passed on to fitText. Example: 4 gives
      // 3 % 3 = 0, so the text is clipped.
      if ((alignment < 10) && ((alignment - 1) % 3 == 0))
      {
        css.append("\n\toverflow:hidden;");
        clipped = true;
      }
      // When Shadow is changed by a formula the size differs per instance, so width, height and
      // background go inline further down instead of into the rule.
      if (!shadowProp.isChangeByOther())
      {
        css.append("\n\twidth:").append(Unit.convertUnitToPixel(width, this._resolution)).append("px;\n\theight:").append(Unit.convertUnitToPixel(height, this._resolution)).append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");

        Propertiable backgroundProp = (Propertiable)properties.get("Background");
        if (!backgroundProp.isChangeByOther()) {
          appendCssColor(css, "\n\t", "background-color", (Color)backgroundProp.getObject());
        }
      }
      // Border widths and styles go into the rule only when no side's line setting changes by
      // formula; otherwise every field writes all of them inline.
      if ((!borderProps[0].isChangeByOther()) && (!borderProps[2].isChangeByOther()) && (!borderProps[1].isChangeByOther()) && (!borderProps[3].isChangeByOther()))
      {
        if (!borderWidthProp.isChangeByOther()) {
          appendBorderWidths(css, "\n\t", borderLines, borderWidth);
        }
        appendBorderStyles(css, "\n\t", borderLines);
      }
      // appendBorderColor either prints the color into the rule or records "BorderColor" for
      // inline output.
      appendBorderColor(css, dynamicProps, properties, "BorderColor");
      Propertiable foregroundProp = (Propertiable)properties.get("Foreground");
      if (!foregroundProp.isChangeByOther()) {
        appendCssColor(css, "\n\t", "color", (Color)foregroundProp.getObject());
      } else {
        dynamicProps.addElement("Foreground");
      }
      Propertiable fontFaceProp = (Propertiable)properties.get("FontFace");
      int fontStyle;
      // getFontStyle reads bold and italic bits from the face name and returns -1 when the face
      // carries none, which leaves the choice to the Bold and Italic properties below.
      if (!fontFaceProp.isChangeByOther())
      {
        String fontName = getFontName((String)fontFaceProp.getObject());
        css.append("\n\tfont-family:").append(fontName).append(';');
        fontStyle = getFontStyle((String)fontFaceProp.getObject());
        if (fontStyle != -1)
        {
          if ((fontStyle & 0x1) == 1) {
            css.append("\n\tfont-weight:bold;");
          }
          if ((fontStyle & 0x2) == 2) {
            css.append("\n\tfont-style:italic;");
          }
        }
      }
      else
      {
        dynamicProps.addElement("FontFace");
        // With a formula-driven face, fontStyle 0 skips the Bold and Italic block;
        // appendStyleProps later derives the style from the face of each instance.
        fontStyle = 0;
      }
      Propertiable fontSizeProp = (Propertiable)properties.get("FontSize");
      if (!fontSizeProp.isChangeByOther()) {
        css.append("\n\tfont-size:").append(formatFontSize(((Number)fontSizeProp.getObject()).intValue()));
      } else {
        dynamicProps.addElement("FontSize");
      }
      // Only faces without a built-in style fall back to the separate Bold and Italic properties.
      if (fontStyle == -1)
      {
        Propertiable boldProp = (Propertiable)properties.get("Bold");
        if (!boldProp.isChangeByOther()) {
          if (((Boolean)boldProp.getObject()).booleanValue()) {
            css.append("\n\tfont-weight:bold;");
          }
        } else {
          dynamicProps.addElement("Bold");
        }
        Propertiable italicProp = (Propertiable)properties.get("Italic");
        if (!italicProp.isChangeByOther()) {
          if (((Boolean)italicProp.getObject()).booleanValue()) {
            css.append("\n\tfont-style:italic;");
          }
        } else {
          dynamicProps.addElement("Italic");
        }
      }
      // Remembered so a following underline can join the same text-decoration declaration instead
      // of replacing it.
      boolean strikeOut = false;
      Propertiable strikeOutProp = (Propertiable)properties.get("StrikeOut");
      if (!strikeOutProp.isChangeByOther())
      {
        if (((Boolean)strikeOutProp.getObject()).booleanValue())
        {
          css.append("\n\ttext-decoration:line-through;");
          strikeOut = true;
        }
      }
      else {
        dynamicProps.addElement("StrikeOut");
      }
      Propertiable underlineProp = (Propertiable)properties.get("Underline");
      if (!underlineProp.isChangeByOther())
      {
        if (((Boolean)underlineProp.getObject()).booleanValue()) {
          if (strikeOut)
          {
            // Turns the trailing ';' of "line-through;" into a space, giving
            // "text-decoration:line-through underline;".
            css.setCharAt(css.length() - 1, ' ');
            css.append("underline;");
          }
          else
          {
            css.append("\n\ttext-decoration:underline;");
          }
        }
      } else {
        dynamicProps.addElement("Underline");
      }
      Propertiable alignmentProp = (Propertiable)properties.get("Alignment");
      if (!alignmentProp.isChangeByOther())
      {
        // Below 10, (value - 1) % 3 gives 0, 1 or 2 for the three columns; 10 and above gives 3,
        // which is justified. Example: 6 gives 5 % 3 = 2, an index into alignments.
        int alignValue = ((Number)alignmentProp.getObject()).intValue();
        int hAlign;
        if (alignValue < 10) {
          hAlign = (alignValue - 1) % 3;
        } else {
          hAlign = 3;
        }
        // Column 0 writes no text-align and relies on the default; justified text also gets nowrap
        // so lines are not rewrapped by the browser.
        if (hAlign > 0)
        {
          css.append("\n\ttext-align:").append(alignments[hAlign]).append(';');
          if (hAlign == 3) {
            css.append("\n\twhite-space:nowrap;");
          }
        }
        // Rows 1 to 3 and value 10 align to the top, 4 to 6 and 11 to the middle, everything else
        // to the bottom.
        css.append("\n\tvertical-align:");
        if (((alignValue >= 1) && (alignValue <= 3)) || (alignValue == 10)) {
          css.append("text-top;");
        } else if (((alignValue >= 4) && (alignValue <= 6)) || (alignValue == 11)) {
          css.append("middle;");
        } else {
          css.append("text-bottom;");
        }
      } else {
        dynamicProps.addElement("Alignment");
      }
      css.append("\n}");
      this.cssWriter.print(css.toString());

      // Caching after printing ensures the rule is written once per id and later fields only look
      // up their inline list.
      this.styleCache.put(styleId, dynamicProps);
    }
    StringBuffer html = new StringBuffer(512);
    appendIndent(html, indent);
    // Position is always inline because it differs per instance; report units become pixels at
    // _resolution.
    html.append("<div id=").append(styleId).append(" style=\"left:").append(Unit.convertUnitToPixel(left, this._resolution)).append("px; top:").append(Unit.convertUnitToPixel(top, this._resolution)).append("px;");
    if (shadowProp.isChangeByOther()) {
      html.append(" width:").append(Unit.convertUnitToPixel(width, this._resolution)).append("px; height:").append(Unit.convertUnitToPixel(height, this._resolution)).append("px;");
    }
    // The background goes inline when it changes by formula, or when the shadow does, since then
    // the rule left out size and background.
    Propertiable backgroundProp = (Propertiable)properties.get("Background");
    Color background = (Color)field.getPropertyByName("Background").getObject();
    if ((background != null) && (
      (backgroundProp.isChangeByOther()) || (shadowProp.isChangeByOther()))) {
      appendCssColor(html, " ", "background-color", background);
    }
    // Mirrors the rule branch: static lines with a formula-driven width write only the width; any
    // formula-driven side writes widths and styles for all sides.
    if ((!borderProps[0].isChangeByOther()) && (!borderProps[2].isChangeByOther()) && (!borderProps[1].isChangeByOther()) && (!borderProps[3].isChangeByOther()))
    {
      if (borderWidthProp.isChangeByOther()) {
        appendBorderWidths(html, " ", borderLines, borderWidth);
      }
    }
    else
    {
      appendBorderWidths(html, " ", borderLines, borderWidth);
      appendBorderStyles(html, " ", borderLines);
    }
    // Writes this field's current values for the property names the rule left out.
    appendStyleProps(html, field, dynamicProps);
    StringBuffer text = new StringBuffer(128);
    // Shrinks the box by the border width on each drawn side. Example: width 1000 with left and
    // right borders of 20 leaves 960 for text layout.
    if (borderLines[1] != 0)
    {
      left += borderWidth;
      width -= borderWidth;
    }
    if (borderLines[0] != 0)
    {
      top += borderWidth;
      height -= borderWidth;
    }
    if (borderLines[3] != 0) {
      width -= borderWidth;
    }
    if (borderLines[2] != 0) {
      height -= borderWidth;
    }
    Unit.convertUnitToPixel(left, this._resolution);
    Unit.convertUnitToPixel(top, this._resolution);
    int innerWidth = Unit.convertUnitToPixel(width, this._resolution);
    int innerHeight = Unit.convertUnitToPixel(height, this._resolution);
    String value = field.toString();

    // Style bits are 1 for bold and 2 for italic; the size is converted to pixels so font metrics
    // match the page.
    Font font = FontSets.getFont((String)field.getPropertyByName("FontFace").getObject(), (((Boolean)field.getPropertyByName("Bold").getObject()).booleanValue() ? 1 : 0) | (((Boolean)field.getPropertyByName("Italic").getObject()).booleanValue() ? 2 : 0), Unit.convertUnitToPixel(((Number)field.getPropertyByName("FontSize").getObject()).intValue(), this._resolution));

    int alignment = ((Number)field.getPropertyByName("Alignment").getObject()).intValue();
    int hAlign;
    if (alignment < 10) {
      hAlign = (alignment - 1) % 3;
    } else {
      hAlign = 3;
    }
    // The full field width in pixels, not the inner width, is what fitting and justification work
    // against.
    int fieldWidth = Unit.convertUnitToPixel(field.getWidth(), this._resolution);
    boolean escape = ((Boolean)field.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();
    int lineCount = 0;
    // Fields not marked as text-object fields get full line layout; the others are written as a
    // single line below.
    if (!field.isTextobjFieldable())
    {
      Vector lines = new Vector();
      // Painter splits the text into lines that fit the inner width with this font.
      Painter.layoutText(lines, field.getText(), innerWidth, font);

      // breaks[n] holds the start offset of line n in value and its length; each search starts
      // after the previous line so repeated text maps to later positions. Example: value "ab ab"
      // with lines "ab" and "ab" gives {0,2} and {3,2}.
      int[][] breaks = new int[lines.size()][2];
      int pos = 0;
      for (int n = 0; n < lines.size(); n++)
      {
        String line = (String)lines.elementAt(n);
        breaks[n][0] = value.indexOf(line, pos);
        breaks[n][1] = line.length();
        pos = breaks[n][0] + breaks[n][1];
      }
      // Stores the breaks and marks every line as visible, from 0 to the last.
      field.setLineBreakPos(breaks);
      field.setStartLine(0);
      field.setEndLine(lines.size() - 1);
      // Cross-tab fields with WordWrap are broken again with lineBreaker against the full field
      // width, replacing the breaks found above.
      if (((field instanceof DSCTField) || (breaks == null)) && ((Boolean)field.getPropertyByName("WordWrap").getObject()).booleanValue())
      {
        FontMetrics metrics;
        // A JFont supplies its own metrics; other fonts are measured by the default toolkit.
        if ((font instanceof JFont)) {
          metrics = ((JFont)font).getFontMetrics();
        } else {
          metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
        }
        Vector wrapped = lineBreaker(value, fieldWidth, metrics);
        breaks = new int[wrapped.size()][2];
        int wrapPos = 0;
        for (int n = 0; n < wrapped.size(); n++)
        {
          String line = (String)wrapped.elementAt(n);
          breaks[n][0] = value.indexOf(line, wrapPos);
          breaks[n][1] = line.length();
          wrapPos += breaks[n][1];
        }
        field.setLineBreakPos(breaks);
        field.setStartLine(0);
        field.setEndLine(wrapped.size() - 1);
      }
      if (breaks != null)
      {
        int startLine = field.getStartLine();
        if (startLine >= 0)
        {
          // Lines are cut from the adjusted string with offsets found in value; if an offset falls
          // outside it, substring throws and the catch writes the whole adjusted text as one line.
          String adjusted = Painter.adjustString(value);
          int endLine = field.getEndLine();
          // The loop stops at the end line or the last break, whichever comes first, and puts <br>
          // between lines but not after the last.
          for (int n = startLine; n <= Math.min(breaks.length - 1, endLine); n++) {
            try
            {
              // singleLine is true when only one line is shown, which turns justification off for
              // it.
              drawJustifiedText(indent, text, adjusted.substring(breaks[n][0], breaks[n][0] + breaks[n][1]), font, hAlign, fieldWidth, escape, startLine == endLine, clipped);
              lineCount++;
              if (n != breaks.length - 1) {
                text.append("<br>");
              }
            }
            catch (Exception e)
            {
              drawTextLine(clipped, indent, text, adjusted, font, hAlign, fieldWidth, escape);
            }
          }
        }
      }
      else if ((field.getObjectType() == DSTemplatible.SYSTEMFIELD) && (((Number)field.getPropertyByName("FieldType").getObject()).intValue() == 14))
      {
        boolean first = true;
        int comma;
        while ((comma = value.indexOf(',')) != -1)
        {
          if (!first)
          {
            text.append("<br>");
          }
          else
          {
            first = false;
          }
          comma++;

          drawTextLine(clipped, indent, text, value.substring(0, comma), font, hAlign, fieldWidth, escape);

          lineCount++;
          value = value.substring(comma);
        }
        if (value.length() > 0)
        {
          if (!first) {
            text.append("<br>");
          }
          drawTextLine(clipped, indent, text, value, font, hAlign, fieldWidth, escape);

          lineCount++;
        }
      }
      else
      {
        drawTextLine(clipped, indent, text, value, font, hAlign, fieldWidth, escape);

        lineCount++;
      }
    }
    else
    {
      drawTextLine(clipped, indent, text, value, font, hAlign, fieldWidth, escape);

      lineCount++;
    }
    // Keeps the line-height division below from dividing by zero when nothing was written.
    if (lineCount == 0) {
      lineCount = 1;
    }
    // Each line gets an equal share of the inner height. Example: 60 pixels and 3 lines give
    // line-height 20px.
    html.append(" line-height:").append(innerHeight / lineCount).append("px;\">");

    int linkPage;
    if (this.commEnumeration != null) {
      // getLinkPage returns -1 when the field links to no page.
      linkPage = getLinkPage(this.commEnumeration.getCurrentCommunicator(), field);
    } else {
      linkPage = -1;
    }
    boolean linked = false;
    if (linkPage != -1)
    {
      // With useUrl the link goes to a separate file "<name>_<page><extension>"; otherwise it goes
      // to the anchor "#<name>_<page>" in the same file.
      String target = this.backName == null ? this.baseName : this.backName;
      if (this.useUrl) {
        html.append("<a href=\"").append(target).append('_').append(linkPage).append(this.extension);
      } else {
        html.append("<a href=\"#").append(target).append('_').append(linkPage);
      }
      html.append("\">");
      linked = true;
    }
    else if (field.getLinkComm() == -1)
    {
      String link = this.commEnumeration == null ? null : this.commEnumeration.getCurrentCommunicator().getLinkedInfo(field.getLinkCondition());

      if (link != null)
      {
        html.append("<a href=\"").append(attributeValue(link)).append("\">");
        linked = true;
      }
    }
    html.append(text.toString());
    if (linked) {
      html.append("</a>");
    }
    closeDiv(html, indent);
    this.out.print(html.toString());
    // The shadow div follows the field so it is drawn after it, using the outer box saved at the
    // start.
    if (hasShadow) {
      drawShadow(field, properties, indent, shadowLeft, shadowTop, shadowWidth, shadowHeight, shadowProp);
    }
  }

  /**
   * Appends the "3DPaper" parameter, whose value is a '^' separated list in fixed order; the chart
   * applet reads it by position, so inserting or reordering items shifts every later item.
   */
  void append3DParams(StringBuffer buffer, int indent, PropertySetable setable)
  {
    appendIndent(buffer, indent);
    buffer.append("<param name=\"3DPaper\" value=\"");
    appendColorParam(buffer, (Color)setable.getPropertyByName("Background").getObject());
    appendColorParam(buffer, (Color)setable.getPropertyByName("Foreground").getObject());

    // Side effect: remembers the foreground color of the last 3D paper written.
    this.foregroundRgb = Integer.toString(((Color)setable.getPropertyByName("Foreground").getObject()).getRGB());

    appendFont(buffer, setable);

    buffer.append(((Number)setable.getPropertyByName("LineThickness").getObject()).intValue()).append('^').append(((Boolean)setable.getPropertyByName("ShowZAxis").getObject()).booleanValue() ? "1" : "0").append('^').append(((Boolean)setable.getPropertyByName("DrawAxisBestEffort").getObject()).booleanValue() ? "1" : "0").append('^').append(((Number)setable.getPropertyByName("NumberOfXLabels").getObject()).intValue()).append('^').append(((Number)setable.getPropertyByName("NumberOfZLabels").getObject()).intValue()).append('^').append(((Number)setable.getPropertyByName("XDrawLabelEveryN").getObject()).intValue()).append('^').append(((Number)setable.getPropertyByName("ZDrawLabelEveryN").getObject()).intValue()).append('^');

    appendTextParams(buffer, setable);

    appendColorParam(buffer, (Color)setable.getPropertyByName("WallColor").getObject());

    // Scales are stored as percentages and written as factors, e.g. ScaleX 150 becomes 1.5;
    // LabelWidth is converted to pixels.
    buffer.append(((Boolean)setable.getPropertyByName("ShowWalls").getObject()).booleanValue() ? "1" : "0").append('^').append(((Number)setable.getPropertyByName("AngleX").getObject()).floatValue()).append('^').append(((Number)setable.getPropertyByName("AngleX'").getObject()).floatValue()).append('^').append(((Number)setable.getPropertyByName("AngleX\"").getObject()).floatValue()).append('^').append(((Number)setable.getPropertyByName("AngleY").getObject()).floatValue()).append('^').append(((Number)setable.getPropertyByName("AngleY'").getObject()).floatValue()).append('^').append(((Number)setable.getPropertyByName("AngleY\"").getObject()).floatValue()).append('^').append(((Number)setable.getPropertyByName("ScaleX").getObject()).floatValue() / 100.0F).append('^').append(((Number)setable.getPropertyByName("ScaleY").getObject()).floatValue() / 100.0F).append('^').append(((Number)setable.getPropertyByName("ScaleZ").getObject()).floatValue() / 100.0F).append('^').append(Integer.toString(Unit.convertUnitToPixel(((Number)setable.getPropertyByName("LabelWidth").getObject()).intValue(), this._resolution))).append('^').append(setable.getPropertyByName("LabelValue").getObject().toString()).append('^').append(setable.getPropertyByName("LabelScale").getObject().toString()).append('^').append(setable.getPropertyByName("LabelPrecision").getObject().toString()).append('^').append(setable.getPropertyByName("NumberOfTickMarks").getObject().toString()).append('^').append(setable.getPropertyByName("AxisIncrement").getObject().toString()).append('^').append(setable.getPropertyByName("TickMarkAngle(X,Z)").getObject().toString()).append('^').append(setable.getPropertyByName("TickMarkAngle(Y)").getObject().toString()).append('^').append(setable.getPropertyByName("MaxValue").getObject().toString()).append('^').append(setable.getPropertyByName("MinValue").getObject().toString()).append('^').append(((Boolean)setable.getPropertyByName("Contour").getObject()).booleanValue() ? '1' : '0').append('^').append(((Number)setable.getPropertyByName("Perspective").getObject()).intValue()).append('^').append(setable.getPropertyByName("TickMarkAngle(Z)").getObject().toString()).append('^').append(((Boolean)setable.getPropertyByName("Interactive").getObject()).booleanValue() ? '1' : '0').append('^').append(setable.getPropertyByName("LabelPosition").getObject().toString()).append("\">");
  }

  /**
   * Draws a page in layers: section backgrounds first, then box fills, then section contents, then
   * lines and box borders last, so later divs paint over earlier ones.
   */
  void drawPage(DSPage page) throws IOException
  {
    Vector shapes = new Vector();
    Vector boxes = new Vector();
    this.currentTop = 0;
    Rectangle printableArea = this.dataStream.getPrintableArea();
    // Default bottom for unattached shapes until a page footer section sets it to 0.
    this.pageHeight = printableArea.height;
    // Local offset for section backgrounds, advanced by each non-underlay section's height so
    // backgrounds stack down the page.
    Offset offset = (Offset)this.yOffsets.peek();
    for (int n = 0; n < page.size(); n++)
    {
      JRObjectResult object = page.getObject(n);
      // follow references to the object they point to
      int objectType = object.getObjectType();
      while (objectType == DSTemplatible.REFERENCE)
      {
        object = ((DSReference)object).getRefData();
        objectType = object.getObjectType();
      }
      // an invisible object is neither drawn nor given room
      Propertiable invisible = object.getPropertyByName("Invisible");
      if (invisible != null && ((Boolean)invisible.getObject()).booleanValue())
        continue;
      // Bit 0x200 marks sections.
      if ((objectType & 0x200) == 512)
      {
        // Page header and footer sections only reset the shape defaults; they get no background
        // here and do not advance the offset.
        if (objectType == DSTemplatible.PAGE_HEADER_PANEL)
        {
          this.currentTop = 0;
        }
        else if (objectType == DSTemplatible.PAGE_FOOTER_PANEL)
        {
          this.pageHeight = 0;
        }
        else
        {
          // startY -1 tells openDiv to place the background at offset.dy instead of computing the
          // top from a start position.
          drawBackground((DSSection)object, 0, DSTemplatible.SECTION, "section" + ((DSSection)object).getWidth() + 'x' + ((DSSection)object).getHeight() + object.getTemplateIndex() + scopeSuffix(), -1, offset);

          // Underlay sections lie under the following content, so the offset does not advance past
          // them.
          if (!((Boolean)((DSSection)object).getPropertyByName("Underlay").getObject()).booleanValue()) {
            offset = new Offset(offset, 0, ((JRVisiableResult)object).getHeight());
          }
        }
      }
      else if (objectType == DSTemplatible.BOX) {
        boxes.addElement(object);
      }
    }
    for (int n = 0; n < boxes.size(); n++)
    {
      drawLine((DSShape)boxes.elementAt(n), 0, DSTemplatible.BOX);
    }
    // Second pass over the same objects, with the same reference and invisibility handling as the
    // first.
    for (int n = 0; n < page.size(); n++)
    {
      JRObjectResult object = page.getObject(n);
      int objectType = object.getObjectType();
      while (objectType == DSTemplatible.REFERENCE)
      {
        object = ((DSReference)object).getRefData();
        objectType = object.getObjectType();
      }
      Propertiable invisible = object.getPropertyByName("Invisible");
      if (invisible != null && ((Boolean)invisible.getObject()).booleanValue())
        continue;
      // Sections are drawn now; shapes (bit 0x10) are only collected so their borders land above
      // the section contents.
      if ((objectType & 0x200) == 512) {
        drawSection((DSSection)object, 0, 0);
      } else if ((objectType & 0x10) == 16) {
        shapes.addElement(object);
      }
    }
    for (int n = 0; n < shapes.size(); n++)
    {
      drawShapeBackground((DSShape)shapes.elementAt(n), 0);
    }
    // When ie() returns 1, three notices are drawn at indexes 0, 1 and 2, each lower and further
    // right than the one before.
    if (this.dataStream.ie() == 1)
    {
      drawEvaluationNotice(0, printableArea, 0);
      drawEvaluationNotice(0, printableArea, 1);
      drawEvaluationNotice(0, printableArea, 2);
    }
  }

  /**
   * Draws a rectangle already in pixels as a div with one-pixel borders; the style id uses x and
   * size but not y, so boxes in one column with one size share a rule. A null rectangle draws
   * nothing.
   */
  void drawBox(Rectangle rect, int indent, boolean lineMode)
  {
    if (rect != null)
    {
      int x = rect.x;
      int y = rect.y;
      int width = rect.width;
      int height = rect.height;
      String styleId = "box" + x + 'x' + rect.width + 'x' + rect.height;

      if ((Vector)this.styleCache.get(styleId) == null)
      {
        Vector dynamicProps = new Vector();
        StringBuffer css = new StringBuffer(128);
        css.append("\n#").append(styleId).append('{').append("\n\tposition:absolute;\n\twidth:").append(width).append("px;\n\theight:").append(height).append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:0px;");

        css.append("\n\tborder-style:solid;");
        // In line mode a one-pixel-wide rectangle gets top and left borders; any other width gets
        // only the top border.
        if (lineMode)
        {
          if (rect.width == 1) {
            css.append("\n\tborder-width:1px 0px 0px 1px;\n\tfont-size:0px;");
          } else {
            css.append("\n\tborder-width:1px 0px 0px 0px;");
          }
        }
        else
        {
          css.append("\n\tborder-width:1px;");
        }
        css.append("\n}");

        this.cssWriter.print(css.toString());

        this.styleCache.put(styleId, dynamicProps);
      }
      StringBuffer html = new StringBuffer(128);
      appendIndent(html, indent);
      html.append("<div id=").append(styleId).append(" style=\"left:").append(x).append("px; top:").append(y).append("px;");

      html.append("\">");
      closeDiv(html, indent);
      this.out.print(html.toString());
    }
  }

  /**
   * Like drawBox but filled with a color; no cache is consulted, so a rule is printed on every
   * call.
   */
  void drawBoxBackground(Rectangle rect, int indent, Color color)
  {
    int x = rect.x;
    int y = rect.y;
    int width = rect.width;
    int height = rect.height;
    String styleId = "boxbg" + x + 'x' + rect.width + 'x' + rect.height;

    StringBuffer css = new StringBuffer(128);
    css.append("\n#").append(styleId).append('{').append("\n\tposition:absolute;\n\twidth:").append(width).append("px;\n\theight:").append(height).append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");

    css.append("\n\tborder-style:solid;\n\tborder-width:1px;");
    css.append("\n\tbackground-color:#").append(ExportToHtml0.getColor(color)).append(";\n}");

    this.cssWriter.print(css.toString());
    StringBuffer html = new StringBuffer(128);
    appendIndent(html, indent);
    html.append("<div id=").append(styleId).append(" style=\"left:").append(x).append("px; top:").append(y).append("px;");

    html.append("\">");
    closeDiv(html, indent);
    this.out.print(html.toString());
  }

  /**
   * Appends a "Label<index>" parameter for a chart label; labels with null or empty text write
   * nothing.
   */
  void appendLabel(StringBuffer buffer, int indent, int labelIndex, PropertySetable setable)
  {
    String text = (String)setable.getPropertyByName("Text").getObject();
    if ((text == null) || (text.length() == 0)) {
      return;
    }
    appendIndent(buffer, indent);
    buffer.append("<param name=\"Label").append(labelIndex).append("\" value=\"");

    appendColorParam(buffer, (Color)setable.getPropertyByName("Background").getObject());
    appendColorParam(buffer, (Color)setable.getPropertyByName("Foreground").getObject());

    appendFont(buffer, setable);

    appendTextParams(buffer, setable);
    // The label text is written as it is, while LabelLocation is passed through escapeValue.
    buffer.append(text).append('^').append(escapeValue((String)setable.getPropertyByName("LabelLocation").getObject())).append("\">");
  }

  /**
   * Writes one border-width declaration in CSS order top, right, bottom, left, with 0px for sides
   * without a line. Example: lines on top and bottom only give "p 0px p 0px" with p the width in
   * pixels. Nothing is written when all four sides are off.
   */
  void appendBorderWidths(StringBuffer buffer, String separator, int[] borderLines, int borderWidth)
  {
    if ((borderLines[0] != 0) || (borderLines[2] != 0) ||
      (borderLines[1] != 0) || (borderLines[3] != 0))
    {
      int pixels = Unit.convertUnitToPixel(borderWidth, this._resolution);
      buffer.append(separator).append("border-width:").append(borderLines[0] != 0 ? pixels : 0).append("px ").append(borderLines[3] != 0 ? pixels : 0).append("px ").append(borderLines[2] != 0 ? pixels : 0).append("px ").append(borderLines[1] != 0 ? pixels : 0).append("px;");
    }
  }

  /**
   * Writes the back link bar as div index1 (top) or index3. Without useUrl it links to
   * "<backName><extension>#<backName>_<pageNum>"; with useUrl it links to url + curPage when url
   * is set, else to "<backName>_<pageNum><extension>". When backName is unset, name must contain
   * '_', since the part before it becomes backName.
   */
  void drawNavigation(String name, boolean top)
  {
    StringBuffer buffer = new StringBuffer(512);
    if (!this.useUrl)
    {
      if (this.backName == null) {
        this.backName = name.substring(0, name.indexOf("_"));
      }
      String anchor = this.backName + "_" + String.valueOf(this.pageNum);
      String back = this.backName;

      buffer.append("\n<div id=index").append(top ? '1' : '3').append('>');
      buffer.append("\n\t<a href=\"");
      buffer.append(back).append(this.extension).append("#").append(anchor);
      buffer.append("\">").append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
    }
    else
    {
      buffer.append("\n<div id=index").append(top ? '1' : '3').append('>').append("\n\t<a href=\"");
      if (this.url != null && this.url.length() > 0)
      {
        buffer.append(this.url).append(this.curPage);
      }
      else
      {
        if (this.backName == null) {
          this.backName = name.substring(0, name.indexOf("_"));
        }
        buffer.append(this.backName + "_" + this.pageNum).append(this.extension);
      }
      buffer.append("\">").append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
    }
    buffer.append("\n</div>\n");
    if (buffer.length() > 0) {
      this.out.print(buffer.toString());
    }
  }

  /**
   * Appends the "Platform" parameter, then one parameter per label, legend and 3D paper child in
   * child order; labels are numbered from 0 in the order met.
   */
  void appendPlatformParams(StringBuffer buffer, DSChartPlatform platform, int indent)
  {
    appendIndent(buffer, indent);
    buffer.append("<param name=\"Platform\" value=\"");
    appendColorParam(buffer, (Color)platform.getPropertyByName("Background").getObject());
    appendTextParams(buffer, platform);
    buffer.append("\">");
    Vector children = platform.getChildren();
    int labelIndex = 0;
    for (int n = 0; n < children.size(); n++)
    {
      JRObjectResult child = (JRObjectResult)children.elementAt(n);
      switch (child.getObjectType())
      {
      case DSTemplatible.CHARTLABEL:
        appendLabel(buffer, indent, labelIndex++, child);
        break;
      case DSTemplatible.CHARTLEGEND:
        appendLegend(buffer, indent, child);
        break;
      case DSTemplatible.CHARTCOORDINATEPAPER:
        append3DParams(buffer, indent, child);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Draws two stacked notice divs for the given index. Ids are "evaluation" + index + index + "0"
   * and "1", e.g. "evaluation110" and "evaluation111" for index 1. Each index moves 3 inches right
   * and 2 inches down; the second div sits 0.4 inch below the first.
   */
  void drawEvaluationNotice(int indent, Rectangle area, int index)
  {
    int left = Unit.convertUnitToPixel(area.x) + Unit.convertInchToPixel(0.5D + index * 3, this._resolution);

    String styleId = "evaluation" + index;
    if ((Vector)this.styleCache.get(styleId) == null)
    {
      Vector dynamicProps = new Vector();
      StringBuffer css = new StringBuffer(256);
      css.append("\n#").append(styleId).append(index).append("0{\n\tposition:absolute;\n\tleft:").append(left).append("px;\n\twidth:256px;\n\theight:" + Unit.convertInchToPixel(0.33D) + "px;");

      appendCssColor(css, "\n\t", "color", Color.cyan);
      css.append("\n\tfont-family:").append(getFontName("Arial Narrow")).append(";\n\ttext-align:center;\n\tfont-size:20pt;\n}");

      css.append("\n#").append(styleId).append(index).append("1{\n\tposition:absolute;\n\tleft:").append(left).append("px;\n\twidth:256px;\n\theight:" + Unit.convertInchToPixel(0.6D) + "px;");

      appendCssColor(css, "\n\t", "color", Color.cyan);
      css.append("\n\tfont-family:").append(getFontName("Arial Narrow")).append(";\n\ttext-align:center;\n\tfont-size:12pt;\n}");

      this.cssWriter.print(css.toString());

      this.styleCache.put(styleId, dynamicProps);
    }
    // The top is measured from the y offset of the container currently on top of xOffsets.
    int top = Unit.convertUnitToPixel(((Offset)this.xOffsets.peek()).dy) + Unit.convertInchToPixel(index * 2, this._resolution);

    StringBuffer html = new StringBuffer(512);
    appendIndent(html, indent);
    html.append("<div id=").append(styleId).append(index).append("0 style=\"top:").append(top).append("px;\">");

    appendIndent(html, indent);
    html.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
    closeDiv(html, indent);

    appendIndent(html, indent);
    int secondTop = top + Unit.convertInchToPixel(0.4D);
    html.append("<div id=").append(styleId).append(index).append("1 style=\"top:").append(secondTop).append("px;\">");

    appendIndent(html, indent);
    html.append("\tto&nbsp;purchase&nbsp;contact&nbsp;").append(JResource.getLabel("Sale")).append("<br>");
    html.append("\n\t" + JResource.getLabel("SalePhone"));
    html.append("&nbsp;<a href = \"http://").append(JResource.getLabel("homeURL")).append("\">").append(JResource.getLabel("homeURL")).append("</a>");
    closeDiv(html, indent);
    this.out.print(html.toString());
  }

  /**
   * Pushes the section's origin: x from the enclosing container plus the section x, y from the top
   * of yOffsets. A non-underlay section also pushes a yOffsets entry advanced by its height; that
   * entry is not popped here, so the next section reads it as its start.
   */
  void drawSection(DSSection section, int indent, int startY)
    throws IOException
  {
    this.xOffsets.push(new Offset((Offset)this.xOffsets.peek(), section.getX(), ((Offset)this.yOffsets.peek()).dy));

    if (!((Boolean)section.getPropertyByName("Underlay").getObject()).booleanValue()) {
      this.yOffsets.push(new Offset((Offset)this.yOffsets.peek(), section.getX(), section.getHeight()));
    }
    int sectionStartY = section.getStartYPos();
    indent++;

    Vector children = section.getChildren();
    int n = children.size();
    // Children are visited from last to first.
    while (--n >= 0)
    {
      JRObjectResult child = (JRObjectResult)children.elementAt(n);
      int objectType = child.getObjectType();
      while (objectType == DSTemplatible.REFERENCE)
      {
        child = ((DSReference)child).getRefData();
        objectType = child.getObjectType();
      }
      Propertiable invisible = child.getPropertyByName("Invisible");
      if (!(invisible == null ? false : ((Boolean)invisible.getObject()).booleanValue()))
      {
        // Bit 0x20 marks containers (subreports, floating components, cross tabs, text objects),
        // 0x40 charts, 0x80 pictures and media fields, 0x100 fields; UDO is matched by its exact
        // type.
        if ((objectType & 0x20) == 32) {
          switch (objectType)
          {
          case DSTemplatible.SUB_REPORT:
          case DSTemplatible.COMPFLOAT:
            DSTemplatible template = child.getTemplate();
            // A template keeps its first index, so every instance of one subreport template gets
            // the same "sr" suffix and can share style rules; the index is popped once the
            // subreport is drawn.
            int templateIndex = this.templates.indexOf(template);
            if (templateIndex == -1)
            {
              this.templates.addElement(template);
              templateIndex = this.templates.size() - 1;
            }
            this.subReportIndexes.push(templateIndex);

            drawBackgroundBox((DSSubReport)child, 0, DSTemplatible.SUB_REPORT, "subreport" + ((DSSubReport)child).getWidth() + 'x' + ((DSSubReport)child).getHeight() + child.getTemplateIndex() + scopeSuffix(), 0);

            drawSubReport((DSSubReport)child, indent, sectionStartY);

            this.subReportIndexes.pop();
            break;
          case DSTemplatible.CROSS_TAB:
            drawCrossTab((DSCrossTab)child, indent, sectionStartY);
            break;
          case DSTemplatible.TEXTOBJECT:
            drawTextObj((DSTextObj)child, indent, sectionStartY);
            break;
          default:
            break;
          }
        } else if ((objectType & 0x40) == 64) {
          if (objectType == DSTemplatible.CHARTPLATFORM) {
            drawChart((DSChartPlatform)child, indent, sectionStartY, this.drillDownMap);
          }
        } else if ((objectType & 0x80) == 128) {
          if (objectType == DSTemplatible.PICTURE) {
            drawPicture((DSPicture)child, indent, sectionStartY);
          } else if (objectType == DSTemplatible.MEDIAFIELD) {
            drawMediaField((DSPicture)child, indent, sectionStartY);
          }
        } else if ((objectType & 0x100) == 256) {
          drawField((DSField)child, indent, sectionStartY);
        } else if (objectType == DSTemplatible.UDO) {
          drawUdo((JRVisiableResult)child, indent, sectionStartY);
        }
      }
    }
    // Only xOffsets is popped; the yOffsets entry stays for the sections that follow.
    this.xOffsets.pop();
  }

  /**
   * Sums the x and the computed top of the object and of each container above it up to the page,
   * each top measured against its own parent's start position. The parent chain must end at a
   * DSPage.
   */
  Point absolutePosition(JRVisiableResult result)
  {
    Containable parent = result.getParent();
    int x = result.getX();
    int y = computeTop(result, (parent instanceof JRVisiableResult) ? ((JRVisiableResult)parent).getStartYPos() : 0);

    while (!(parent instanceof DSPage))
    {
      JRVisiableResult container = (JRVisiableResult)parent;
      parent = ((JRObjectResult)parent).getParent();
      x += container.getX();
      y += computeTop(container, (parent instanceof JRVisiableResult) ? ((JRVisiableResult)parent).getStartYPos() : 0);
    }
    return new Point(x, y);
  }

  /**
   * Draws the shadow as a div moved right and down by the shadow width and shrunk by it, showing
   * only right and bottom borders of the shadow's thickness. Example: left 100 and width 500 with
   * shadow width 20 give left 120, width 480 and a 20-unit right border.
   */
  void drawShadow(JRVisiableResult result, Hashtable properties, int indent, int left, int top, int width, int height, Propertiable shadowProp)
  {
    int shadowLeft = left + PainterConstants.DEFAULT_SHADOW_WIDTH;
    int shadowTop = top + PainterConstants.DEFAULT_SHADOW_WIDTH;
    int shadowWidth = width - PainterConstants.DEFAULT_SHADOW_WIDTH;
    int shadowHeight = height - PainterConstants.DEFAULT_SHADOW_WIDTH;
    int shadowSize = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, this._resolution);

    String styleId = "shadow" + result.getWidth() + 'x' + result.getHeight() + result.getTemplateIndex() + scopeSuffix();

    Vector dynamicProps = (Vector)this.styleCache.get(styleId);
    if (dynamicProps == null)
    {
      dynamicProps = new Vector();
      StringBuffer css = new StringBuffer(128);
      css.append("\n#").append(styleId).append('{').append("\n\tposition:absolute;\n\twidth:").append(Unit.convertUnitToPixel(shadowWidth, this._resolution)).append("px;\n\theight:").append(Unit.convertUnitToPixel(shadowHeight, this._resolution)).append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");

      css.append("\n\tborder-style:solid;").append("\n\tfont-size:0px;");

      // With a formula-driven Shadow the border width goes inline instead (see below).
      if (!shadowProp.isChangeByOther()) {
        css.append("\n\tborder-width:0px ").append(shadowSize).append("px ").append(shadowSize).append("px 0px;");
      }
      appendBorderColor(css, dynamicProps, properties, "ShadowColor");
      css.append("\n}");
      this.cssWriter.print(css.toString());

      this.styleCache.put(styleId, dynamicProps);
    }
    StringBuffer html = new StringBuffer(128);
    appendIndent(html, indent);
    html.append("<div id=").append(styleId).append(" style=\"left:").append(Unit.convertUnitToPixel(shadowLeft, this._resolution)).append("px; top:").append(Unit.convertUnitToPixel(shadowTop, this._resolution)).append("px;");

    if (shadowProp.isChangeByOther()) {
      html.append(" border-width:0px ").append(shadowSize).append("px ").append(shadowSize).append("px 0px;");
    }
    appendStyleProps(html, result, dynamicProps);
    html.append("\">");
    closeDiv(html, indent);
    this.out.print(html.toString());
  }

  /**
   * Writes a user-defined object. If it can produce HTML itself and does, that HTML goes inside a
   * div with its own style; otherwise a render class named by UDORenderName paints it into an
   * image, which is saved and shown with an optional image map.
   */
  void drawUdo(JRVisiableResult result, int indent, int startY)
    throws IOException
  {
    String alt = null;
    Offset offset = (Offset)this.xOffsets.peek();
    short templateIndex = result.getTemplateIndex();
    String styleId = "udo" + result.getWidth() + 'x' + result.getHeight() + templateIndex + scopeSuffix();

    Vector dynamicProps = (Vector)this.styleCache.get(styleId);
    if (dynamicProps == null)
    {
      dynamicProps = new Vector();
      StringBuffer css = new StringBuffer(512);
      css.append("\n#").append(styleId).append('{');
      appendResultStyle(css, result);
      css.append("\n}");
      this.cssWriter.print(css.toString());

      this.styleCache.put(styleId, dynamicProps);
    }
    StringBuffer html = new StringBuffer(512);

    boolean generatable = result instanceof HtmlGeneratable;
    String generated;
    if (generatable)
    {
      generated = ((HtmlGeneratable)result).toHTML();
      if (generated != null)
      {
        openDivWithStyle(html, styleId, ((HtmlGeneratable)result).getStyle(), indent, result, offset, dynamicProps, startY);

        appendIndent(html, indent + 1);
        html.append(generated);
      }
    }
    else
    {
      generated = null;
    }
    if (generated == null)
    {
      openDiv(html, styleId, indent, result, offset, dynamicProps, startY);

      appendIndent(html, indent + 1);
      // ImageInfo is keyed by style id, so objects with the same id reuse one base name; the image
      // is rendered and saved again each time, replacing the earlier file.
      ImageInfo info = (ImageInfo)this.imageInfos.get(styleId);
      if (info == null)
      {
        info = new ImageInfo((String)this.namePrefixes.peek() + "_udo_" + templateIndex + '_' + scopeSuffix() + '_', true);

        this.imageInfos.put(styleId, info);
      }
      String[] links = null;
      Rectangle[] areas = null;
      try
      {
        // The render class needs a public no-argument constructor and must also be a Component,
        // since it is cast to one below.
        JRObjectRender render = (JRObjectRender)Class.forName((String)result.getPropertyByName("UDORenderName").getObject()).newInstance();
        if (render != null)
        {
          render.setProperty(result);

          Rectangle bounds = result.getBounds();
          ((Component)render).setBounds(bounds);
          Image image;

          // Without the PJA toolkit the component is placed in an off-screen window at -100,-100
          // so it has a peer, and the image is created from that window.
          if (!appletAdded())
          {
            this.renderWindow = new Window(new Frame());
            this.renderWindow.setBounds(-100, -100, 100, 50);
            this.renderWindow.setLayout(null);
            this.renderWindow.add((Component)render);
            this.renderWindow.setVisible(true);

            image = this.renderWindow.createImage(bounds.width, bounds.height);
          }
          else
          {
            image = this.canvas.createImage(bounds.width, bounds.height);
          }
          Graphics graphics = image.getGraphics();
          try
          {
            graphics.setClip(0, 0, bounds.width, bounds.height);
            // paintAll paints the component and its children inside the window; on the shared
            // canvas only paint is called.
            if (!appletAdded()) {
              ((Component)render).paintAll(graphics);
            } else {
              ((Component)render).paint(graphics);
            }
          }
          finally
          {
            // The window and its owner frame exist only outside the PJA toolkit, so only then are
            // they torn down, even when painting throws.
            if (!appletAdded())
            {
              graphics.dispose();
              this.renderWindow.remove((Component)render);
              ((Frame)this.renderWindow.getParent()).dispose();
              this.renderWindow.dispose();
            }
          }
          waitForImage(image);
          // saveImage returns the encoder type that decides the file extension reported by
          // getFileName.
          info.type = saveImage(info.getBaseName(), image);

          if (generatable)
          {
            areas = ((HtmlGeneratable)result).getHyperLinkAreas();
            links = ((HtmlGeneratable)result).getHyperLinks();
          }
        }
      }
      catch (ClassNotFoundException e)
      {
        JDebug.WARNING(e);
      }
      catch (InstantiationException e)
      {
        JDebug.WARNING(e);
      }
      catch (IllegalAccessException e)
      {
        JDebug.WARNING(e);
      }
      String fileName = info.getFileName();
      if ((result.getPropertyByName("Alt") != null) && (result.getPropertyByName("Alt").getObject() != null)) {
        alt = (String)result.getPropertyByName("Alt").getObject();
      }
      // A missing or empty Alt falls back to the image file name.
      if ((alt == null) || (alt.length() == 0)) {
        alt = fileName;
      }
      // In mail mode the image is referenced as a cid: part so it can travel as an attachment.
      if (!this.mailMode) {
        html.append("<img width=").append(Unit.convertUnitToPixel(result.getWidth(), this._resolution)).append(" height=").append(Unit.convertUnitToPixel(result.getHeight(), this._resolution)).append(" border=0").append(" src=\"").append(fileName).append("\" alt=\"").append(attributeValue(alt)).append('"');
      }
      else
      {
        html.append("<img width=").append(Unit.convertUnitToPixel(result.getWidth(), this._resolution)).append(" height=").append(Unit.convertUnitToPixel(result.getHeight(), this._resolution)).append(" border=0").append(" src=\"cid:").append(fileName).append(".mail@reports.example\" alt=\"").append(attributeValue(alt)).append('"');
      }
      // A map is written only when the object supplied both areas and links; pairs beyond the
      // shorter array are dropped.
      if ((areas != null) && (links != null))
      {
        // the map name carries the closing quote of the attribute
        String mapName = info.getMapName() + "_map\"";
        // With map name "x" this writes usemap="#x_map"> and closes the img tag.
        html.append(" usemap=\"#").append(mapName).append('>');

        appendIndent(html, indent + 1);
        html.append("<map name=\"").append(mapName).append('>');
        for (int n = 0; (n < areas.length) && (n < links.length); n++)
        {
          appendIndent(html, indent + 2);
          // Area coordinates are inclusive corners: rectangle (10,20,30,40) becomes "10,20,39,59".
          // The target is "_" followed by the object's target property.
          html.append("<area href=\"").append(attributeValue(links[n])).append("\" alt=\"").append(attributeValue(links[n])).append("\" shape=\"rect\" coords=\"").append(areas[n].x).append(',').append(areas[n].y).append(',').append(areas[n].x + areas[n].width - 1).append(',').append(areas[n].y + areas[n].height - 1).append("\" target=\"_").append(result.getPropertyByName("target").getObject()).append("\">");
        }
        appendIndent(html, indent + 1);
        html.append("</map>");
      }
      else
      {
        html.append('>');
      }
    }
    closeDiv(html, indent);
    this.out.print(html.toString());
  }

  /**
   * Escapes a value for a double-quoted attribute; '&' is replaced first so the entities added
   * afterwards are not escaped again. Example: a"<b becomes a&quot;&lt;b. Null stays null.
   */
  private String attributeValue(String value)
  {
    if (value == null) {
      return null;
    }
    return replaceChar(replaceChar(replaceChar(replaceChar(value, '&', "&amp;"), '"', "&quot;"), '<', "&lt;"), '>', "&gt;");
  }

  /**
   * Starts a new line indented by the given number of tabs; zero or less gives just the newline.
   */
  void appendIndent(StringBuffer buffer, int indent)
  {
    buffer.append('\n');
    for (int n = indent; --n >= 0;) {
      buffer.append('\t');
    }
  }

  /**
   * Draws the filled background of a box shape from its Background property; shapes with no
   * background or no bounds draw nothing.
   */
  void drawLine(DSShape shape, int indent, int objectType)
  {
    if (shape.getPropertyByName("Background").getObject() == null) {
      return;
    }
    Rectangle bounds = shapeBounds(shape);
    if (bounds == null) {
      return;
    }
    String styleId = "boxbg" + bounds.width + 'x' + bounds.height + shape.getTemplateIndex() + scopeSuffix();

    Vector dynamicProps = (Vector)this.styleCache.get(styleId);
    if (dynamicProps == null)
    {
      dynamicProps = new Vector();
      StringBuffer css = new StringBuffer(128);
      css.append("\n#").append(styleId).append('{').append("\n\tposition:absolute;\n\twidth:").append(Unit.convertUnitToPixel(bounds.width, this._resolution)).append("px;\n\theight:").append(Unit.convertUnitToPixel(bounds.height, this._resolution)).append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");

      appendBackground(css, dynamicProps, shape.getTemplate().getProperties());

      css.append("\n}");

      this.cssWriter.print(css.toString());

      this.styleCache.put(styleId, dynamicProps);
    }
    // Element 1 of xOffsets is the page-level origin pushed by publish; shape bounds are page
    // positions, so they are placed against it whatever container is being drawn.
    Offset offset = (Offset)this.xOffsets.elementAt(1);

    StringBuffer html = new StringBuffer(128);
    appendIndent(html, indent);
    html.append("<div id=").append(styleId).append(" style=\"left:").append(Unit.convertUnitToPixel(bounds.x + offset.dx, this._resolution)).append("px; top:").append(Unit.convertUnitToPixel(bounds.y + offset.dy, this._resolution)).append("px;");

    appendStyleProps(html, shape, dynamicProps);

    html.append("\">");
    closeDiv(html, indent);
    this.out.print(html.toString());
  }

  public void setPageNum(int pageNum)
  {
    this.pageNum = pageNum;
  }

  /**
   * Finds a line's or box's rectangle in report units from its attach points. Only boxes and
   * horizontal or vertical lines get one; other shapes give null. An invisible attached object
   * also gives null, and any exception gives an empty rectangle.
   */
  Rectangle shapeBounds(DSShape shape)
  {
    int objectType = shape.getObjectType();
    try
    {
      if ((objectType == DSTemplatible.LINE) || (objectType == DSTemplatible.BOX))
      {
        int topX = ((Number)shape.getPropertyByName("TopAttachPosX").getObject()).intValue();
        int topY = ((Number)shape.getPropertyByName("TopAttachPosY").getObject()).intValue();
        int bottomX = ((Number)shape.getPropertyByName("BottomAttachPosX").getObject()).intValue();
        int bottomY = ((Number)shape.getPropertyByName("BottomAttachPosY").getObject()).intValue();
        if (((objectType == DSTemplatible.LINE) && ((topX == bottomX) || (topY == bottomY))) || (objectType == DSTemplatible.BOX))
        {
          int topIndex = shape.getTopAttachIndex();
          int bottomIndex = shape.getBottomAttachIndex();

          // Inside a subreport the attach indexes refer to that subreport's section list; at page
          // level they refer to the page's objects.
          Vector attached = (this.attachStack != null) && (!this.attachStack.empty()) ? (Vector)this.attachStack.peek() : null;
          JRVisiableResult topObject;
          JRVisiableResult bottomObject;

          if ((attached != null) && (!attached.isEmpty()))
          {
            topObject = topIndex == -1 ? null : (JRVisiableResult)attached.elementAt(topIndex);
            bottomObject = bottomIndex == -1 ? null : (JRVisiableResult)attached.elementAt(bottomIndex);
          }
          else if ((topIndex != -1) || (bottomIndex != -1))
          {
            // walk up to the page that holds the attached objects
            Containable parent;
            for (parent = shape.getParent(); !(parent instanceof DSPage); parent = ((JRObjectResult)parent).getParent()) {}
            topObject = topIndex == -1 ? null : (JRVisiableResult)((DSPage)parent).getObject(topIndex);
            bottomObject = bottomIndex == -1 ? null : (JRVisiableResult)((DSPage)parent).getObject(bottomIndex);
          }
          else
          {
            topObject = null;
            bottomObject = null;
          }
          int top;
          // An attached object contributes its absolute position; without one the edge falls back
          // to currentTop or pageHeight.
          if (topObject != null)
          {
            if (((Boolean)topObject.getPropertyByName("Invisible").getObject()).booleanValue()) {
              return null;
            }
            Point position = absolutePosition(topObject);
            topX += position.x;
            top = topY + position.y;
          }
          else
          {
            top = this.currentTop;
          }
          int bottom;
          if (bottomObject != null)
          {
            if (((Boolean)bottomObject.getPropertyByName("Invisible").getObject()).booleanValue()) {
              return null;
            }
            Point position = absolutePosition(bottomObject);
            bottomX += position.x;
            bottom = bottomY + position.y;
          }
          else
          {
            bottom = this.pageHeight;
          }
          if (objectType == DSTemplatible.LINE)
          {
            int lineWidth = ((Number)shape.getPropertyByName("LineWidth").getObject()).intValue();
            // Lines are at least 0.01 inch thick and are widened around their center. Example: a
            // vertical line at x 500 with width 20 gets x 490 and width 20.
            int minWidth = Unit.convertInchToUnit(0.01D);
            if (lineWidth < minWidth) {
              lineWidth = minWidth;
            }
            int half = lineWidth / 2;
            if (topX == bottomX)
            {
              topX -= half;
              bottomX += lineWidth - half;
            }
            else
            {
              top -= half;
              bottom += lineWidth - half;
            }
          }
          // Width and height are the differences of the two corners, so a vertical line before
          // widening would be 0 wide.
          return new Rectangle(topX, top, bottomX - topX, bottom - top);
        }
      }
      return null;
    }
    catch (Exception e)
    {
      return new Rectangle(0, 0, 0, 0);
    }
  }

  /**
   * Writes a border-color declaration for a static property or records its name for inline output.
   */
  void appendBorderColor(StringBuffer buffer, Vector dynamicProps, Hashtable properties, String name)
  {
    Propertiable property = (Propertiable)properties.get(name);
    if (!property.isChangeByOther()) {
      appendCssColor(buffer, "\n\t", "border-color", (Color)property.getObject());
    } else {
      dynamicProps.addElement(name);
    }
  }

  void closeDiv(StringBuffer buffer, int indent)
  {
    appendIndent(buffer, indent);
    buffer.append("</div>");
  }

  /**
   * Charts in the report header or footer use the base name as their key; any other chart uses the
   * group path from getFullGroupValue, which also advances that method's state.
   */
  String groupKey(DSChartPlatform platform)
  {
    int objectType = platform.getSection().getObjectType();
    if ((objectType != DSTemplatible.REPORT_HEADER_PANEL) && (objectType != DSTemplatible.REPORT_FOOTER_PANEL)) {
      return getFullGroupValue(platform.getSection(), this.baseName);
    }
    return this.baseName;
  }

  /**
   * Writes the #index1 rule only when separateCss is set: the page width, INDEXHEIGHT high,
   * centered. Unless hideIndexBorder is set it gets a bottom border, plus a top border when useUrl
   * is off.
   */
  void drawIndexStyle(Rectangle area)
  {
    StringBuffer buffer = new StringBuffer(512);
    if (!this.separateCss) {
      return;
    }
    int width = Unit.convertUnitToPixel(area.width, this._resolution);
    Unit.convertUnitToPixel(area.height, this._resolution);

    int indexHeight = Unit.convertUnitToPixel(INDEXHEIGHT, this._resolution);

    buffer.append("#index1{\n\tposition:absolute;\n\tleft:0px;");

    buffer.append("\n\twidth:").append(width).append("px;\n\theight:").append(indexHeight).append("px;\n\ttext-align:center;");

    if (!this.hideIndexBorder) {
      buffer.append("\n\tborder-width:").append(this.useUrl ? "0px" : "1px").append(" 0px 1px 0px;\n\tborder-style:solid;");
    }
    buffer.append("\n}");

    this.cssWriter.print(buffer.toString());
  }

  public void setCurPage(int curPage)
  {
    this.curPage = curPage;
  }

  /**
   * Waits for the image, writes the encoder's output to a file named without extension, then
   * renames it by the returned type: bit 1 gives .gif, otherwise bit 2 gives .jpg. Example:
   * "rep_picture_3_" with type 1 becomes "rep_picture_3_.gif". Only renamed files are recorded; a
   * null image writes nothing and returns 1.
   */
  int saveImage(String name, Image image)
    throws IOException
  {
    int type = 1;
    if (image != null)
    {
      try
      {
        MediaTracker tracker = new MediaTracker(new Canvas());
        tracker.addImage(image, 0);
        tracker.waitForID(0);
      }
      catch (Exception e)
      {
        // A failed wait is only printed; encoding still proceeds.
        e.printStackTrace();
      }
      File file = new File(this.outputDir, name);
      if (file.exists()) {
        file.delete();
      }
      DataOutputStream stream = new DataOutputStream(new FileOutputStream(file));

      try
      {
        type = new ImageEncoder().encode(image, stream);

        stream.close();
      }
      catch (IOException e)
      {
        stream.close();
        throw e;
      }
      if (((type & 0x1) == 1) || ((type & 0x2) == 2))
      {
        String fileName = name + ((type & 0x1) == 1 ? ".gif" : ".jpg");
        this.drilldownfiles.push(this.outputDir + File.separatorChar + fileName);
        File target = new File(this.outputDir, fileName);
        if (target.exists()) {
          target.delete();
        }
        file.renameTo(target);
      }
    }
    return type;
  }

  /**
   * Writes raw bytes to the named file, replacing any existing one; the path is recorded only
   * after a successful write.
   */
  void saveBytes(String name, byte[] data)
    throws IOException
  {
    File file = new File(this.outputDir, name);
    if (file.exists()) {
      file.delete();
    }
    FileOutputStream stream = new FileOutputStream(file);

    try
    {
      stream.write(data);

      stream.close();
      this.drilldownfiles.push(this.outputDir + File.separatorChar + name);
    }
    catch (IOException e)
    {
      stream.close();
      throw e;
    }
  }

  /**
   * Prepares one line of a multi-line field. Lines made only of spaces and newlines skip trimming
   * and justification. Trailing spaces are removed; for left, center and right one leading space
   * is removed, for justified all of them. Escaping turns spaces into &nbsp; so the browser keeps
   * them.
   */
  void drawJustifiedText(int indent, StringBuffer buffer, String line, Font font, int hAlign, int fieldWidth, boolean escape, boolean singleLine, boolean clipped)
  {
    boolean blank = true;
    char[] chars = line.toCharArray();
    for (int n = 0; (blank) && (n < chars.length); n++) {
      blank &= (chars[n] == ' ') || (chars[n] == '\n');
    }
    if (!blank)
    {
      line.length();
      while ((line.length() > 0) && (line.charAt(line.length() - 1) == ' ')) {
        line = line.substring(0, line.length() - 1);
      }
      int length;
      if (hAlign < 3)
      {
        if (((length = line.length()) > 0) && (line.charAt(0) == ' ')) {
          line = line.substring(1);
        }
      }
      else {
        while (((length = line.length()) > 0) && (line.charAt(0) == ' ')) {
          line = line.substring(1);
        }
      }
      int space = line.indexOf(' ');
      // justified text is widened by spreading extra spaces until it fills the field
      if ((!singleLine) && (hAlign == 3) && (space > 0) && (space < length - 1))
      {
        boolean jFont = font instanceof JFont;
        JFontMetrics jMetrics;
        FontMetrics metrics;
        if (jFont) {
          jMetrics = (JFontMetrics)((JFont)font).getFontMetrics((JFontEnv)font);
          metrics = null;
        } else {
          metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
          jMetrics = null;
        }
        int spaceWidth = jFont ? jMetrics.charWidth(' ') : metrics.charWidth(' ');

        int current;
        // Each pass adds (fieldWidth - current) / spaceWidth spaces. Example: width 200, space 5
        // and current 170 add 6 spaces; the loop ends once the line is at least 195 wide.
        while ((current = jFont ? jMetrics.stringWidth(line) : metrics.stringWidth(line)) < fieldWidth - spaceWidth) {
          line = Painter.adjustJustifyString(line, (fieldWidth - current) / spaceWidth);
        }
      }
    }
    // fitText gives the final string for the width, alignment and clipping; an empty result writes
    // nothing.
    if (line.length() > 0) {
      line = fitText(line, font, hAlign, fieldWidth, clipped);
    }
    if (line.length() > 0)
    {
      appendIndent(buffer, indent + 1);
      if (escape) {
        line = replaceChar(replaceChar(replaceChar(replaceChar(line, '&', "&amp;"), '<', "&lt;"), '>', "&gt;"), ' ', "&nbsp;");
      }
      buffer.append(line);
    }
  }

  /**
   * Same as drawJustifiedText without justification: trailing spaces and one leading space are
   * removed, then the line is fitted and optionally escaped.
   */
  void drawTextLine(boolean clipped, int indent, StringBuffer buffer, String line, Font font, int hAlign, int fieldWidth, boolean escape)
  {
    while ((line.length() > 0) && (line.charAt(line.length() - 1) == ' ')) {
      line = line.substring(0, line.length() - 1);
    }
    if ((line.length() > 0) && (line.charAt(0) == ' ')) {
      line = line.substring(1);
    }
    if (line.length() > 0) {
      line = fitText(line, font, hAlign, fieldWidth, clipped);
    }
    if (line.length() > 0)
    {
      appendIndent(buffer, indent + 1);
      if (escape) {
        line = replaceChar(replaceChar(replaceChar(replaceChar(line, '&', "&amp;"), '<', "&lt;"), '>', "&gt;"), ' ', "&nbsp;");
      }
      buffer.append(line);
    }
  }

  /**
   * Writes the shared box rules for objects drawn as a single block; line-height equals the
   * height.
   */
  void appendResultStyle(StringBuffer buffer, JRVisiableResult result)
  {
    buffer.append("\n\tposition:absolute;\n\twidth:").append(Unit.convertUnitToPixel(result.getWidth(), this._resolution)).append("px;\n\theight:").append(Unit.convertUnitToPixel(result.getHeight(), this._resolution)).append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;").append("\n\tline-height:").append(Unit.convertUnitToPixel(result.getHeight(), this._resolution)).append("px;");
  }

  /**
   * Draws the border of a line or box shape as a div: a horizontal line is a top border as thick
   * as its height; a vertical line has top and left borders as thick as its width. Horizontal
   * lines are shifted one pixel right and down.
   */
  void drawShapeBackground(DSShape shape, int indent)
  {
    int objectType = shape.getObjectType();
    if ((objectType != DSTemplatible.LINE) && (objectType != DSTemplatible.BOX)) {
      return;
    }
    boolean vertical = true;
    Rectangle bounds = shapeBounds(shape);
    if (bounds == null) {
      return;
    }
    Offset offset = (Offset)this.xOffsets.elementAt(1);

    int left = Unit.convertUnitToPixel(bounds.x + offset.dx, this._resolution);
    int top = Unit.convertUnitToPixel(bounds.y + offset.dy, this._resolution);
    int width = Unit.convertUnitToPixel(bounds.width, this._resolution);
    int height = Unit.convertUnitToPixel(bounds.height, this._resolution);
    // Shapes whose two attach indexes differ get their size added again to the id. Example: bounds
    // 300x20 gives "line300x20300x20" followed by template index and scope.
    String sizeSuffix = shape.getTopAttachIndex() == shape.getBottomAttachIndex() ? "" : Integer.toString(bounds.width) + 'x' + bounds.height;

    Hashtable properties = shape.getTemplate().getProperties();
    String styleId;
    Vector dynamicProps;
    if (objectType == DSTemplatible.LINE)
    {
      vertical = ((Number)((Propertiable)properties.get("TopAttachPosX")).getObject()).intValue() == ((Number)((Propertiable)properties.get("BottomAttachPosX")).getObject()).intValue();

      styleId = "line" + bounds.width + 'x' + bounds.height + sizeSuffix + shape.getTemplateIndex() + scopeSuffix();

      dynamicProps = (Vector)this.styleCache.get(styleId);
      if (dynamicProps == null)
      {
        dynamicProps = new Vector();
        StringBuffer css = new StringBuffer(128);
        css.append("\n#").append(styleId).append('{').append("\n\tposition:absolute;\n\twidth:").append(width).append("px;\n\theight:").append(height).append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:1px;\n\tborder-width:");
        if (vertical) {
          css.append(width).append("px 0px 0px ").append(width).append("px;\n\tfont-size:0px;");
        } else {
          css.append(height).append("px 0px 0px 0px;");
        }
        appendBorderColor(css, dynamicProps, properties, "LineColor");
        appendBorderStyle(css, dynamicProps, properties, "LineStyle");
        css.append("\n}");

        this.cssWriter.print(css.toString());

        this.styleCache.put(styleId, dynamicProps);
      }
    }
    else
    {
      styleId = "box" + bounds.width + 'x' + bounds.height + sizeSuffix + shape.getTemplateIndex() + scopeSuffix();

      dynamicProps = (Vector)this.styleCache.get(styleId);
      if (dynamicProps == null)
      {
        dynamicProps = new Vector();
        StringBuffer css = new StringBuffer(128);
        css.append("\n#").append(styleId).append('{').append("\n\tposition:absolute;\n\twidth:").append(width).append("px;\n\theight:").append(height).append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:0px;");

        appendBorderColor(css, dynamicProps, properties, "BorderColor");
        appendBorderStyle(css, dynamicProps, properties, "BorderStyle");

        Propertiable borderWidthProp = (Propertiable)properties.get("BorderWidth");
        if (!borderWidthProp.isChangeByOther())
        {
          Propertiable borderStyleProp = (Propertiable)properties.get("BorderStyle");
          // A border width is written only when the style is static and not 0; with a
          // formula-driven width the width is written inline per instance.
          if ((!borderStyleProp.isChangeByOther()) && (((Number)borderStyleProp.getObject()).intValue() != 0))
          {
            css.append("\n\tborder-width:").append(Unit.convertUnitToPixel(((Number)borderWidthProp.getObject()).intValue(), this._resolution)).append("px;");
          }
        }
        else
        {
          dynamicProps.addElement("BorderWidth");
        }
        css.append("\n}");

        this.cssWriter.print(css.toString());

        this.styleCache.put(styleId, dynamicProps);
      }
    }
    if ((objectType == DSTemplatible.LINE) && (!vertical))
    {
      left++;
      top++;
    }
    StringBuffer html = new StringBuffer(128);
    appendIndent(html, indent);
    html.append("<div id=").append(styleId).append(" style=\"left:").append(left).append("px; top:").append(top).append("px;");

    appendStyleProps(html, shape, dynamicProps);
    html.append("\">");
    closeDiv(html, indent);
    this.out.print(html.toString());
  }

  /**
   * Writes a media field: the binary column's bytes are saved as an image file and shown in an img
   * inside a bordered div. A null cell writes no div, only the shadow if there is one. Equal byte
   * arrays share one file through their digest key.
   */
  void drawMediaField(DSPicture picture, int indent, int startY)
    throws IOException
  {
    Offset offset = (Offset)this.xOffsets.peek();

    int left = picture.getX() + offset.dx;
    int top = computeTop(picture, startY) + offset.dy;
    int width = picture.getWidth();
    int height = picture.getHeight();
    int shadowLeft = left;
    int shadowTop = top;
    int shadowWidth = width;
    int shadowHeight = height;

    Hashtable properties = picture.getTemplate().getProperties();
    Propertiable[] borderProps = new Propertiable[4];
    int[] borderLines = new int[4];
    for (int side = 0; side < 4; side++)
    {
      borderProps[side] = (Propertiable)properties.get(BORDERLINENAME[side]);
      borderLines[side] = ((Number)picture.getPropertyByName(BORDERLINENAME[side]).getObject()).intValue();
    }
    Propertiable borderWidthProp = (Propertiable)properties.get("BorderWidth");
    int borderWidth = ((Number)picture.getPropertyByName("BorderWidth").getObject()).intValue();
    Propertiable shadowProp = (Propertiable)properties.get("Shadow");
    boolean hasShadow = ((Boolean)picture.getPropertyByName("Shadow").getObject()).booleanValue();
    if (hasShadow)
    {
      width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
      height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    }
    String styleId = "mediafield" + picture.getWidth() + 'x' + picture.getHeight() + picture.getTemplateIndex() + scopeSuffix();

    Vector dynamicProps = (Vector)this.styleCache.get(styleId);
    if (dynamicProps == null)
    {
      dynamicProps = new Vector();
      StringBuffer css = new StringBuffer(128);
      css.append("\n#").append(styleId).append('{').append("\n\tposition:absolute;");
      if (!shadowProp.isChangeByOther())
      {
        css.append("\n\twidth:").append(Unit.convertUnitToPixel(width, this._resolution)).append("px;\n\theight:").append(Unit.convertUnitToPixel(height, this._resolution)).append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");

        Propertiable backgroundProp = (Propertiable)properties.get("Background");
        if ((backgroundProp != null) && (!backgroundProp.isChangeByOther())) {
          appendCssColor(css, "\n\t", "background-color", (Color)backgroundProp.getObject());
        }
      }
      if ((!borderProps[0].isChangeByOther()) && (!borderProps[2].isChangeByOther()) && (!borderProps[1].isChangeByOther()) && (!borderProps[3].isChangeByOther()))
      {
        if (!borderWidthProp.isChangeByOther()) {
          appendBorderWidths(css, "\n\t", borderLines, borderWidth);
        }
        appendBorderStyles(css, "\n\t", borderLines);
      }
      appendBorderColor(css, dynamicProps, properties, "BorderColor");
      css.append("\n}");
      this.cssWriter.print(css.toString());

      this.styleCache.put(styleId, dynamicProps);
    }
    StringBuffer html = new StringBuffer(256);
    appendIndent(html, indent);
    html.append("<div id=").append(styleId).append(" style=\"left:").append(Unit.convertUnitToPixel(left, this._resolution)).append("px; top:").append(Unit.convertUnitToPixel(top, this._resolution)).append("px;");
    if (shadowProp.isChangeByOther()) {
      html.append(" width:").append(Unit.convertUnitToPixel(width, this._resolution)).append("px; height:").append(Unit.convertUnitToPixel(height, this._resolution)).append("px;");
    }
    Propertiable backgroundProp = (Propertiable)properties.get("Background");
    if (backgroundProp != null)
    {
      Color background = (Color)picture.getPropertyByName("Background").getObject();
      if ((background != null) && (
        (backgroundProp.isChangeByOther()) || (shadowProp.isChangeByOther()))) {
        appendCssColor(html, " ", "background-color", background);
      }
    }
    if ((!borderProps[0].isChangeByOther()) && (!borderProps[2].isChangeByOther()) && (!borderProps[1].isChangeByOther()) && (!borderProps[3].isChangeByOther()))
    {
      if (borderWidthProp.isChangeByOther()) {
        appendBorderWidths(html, " ", borderLines, borderWidth);
      }
    }
    else
    {
      appendBorderWidths(html, " ", borderLines, borderWidth);
      appendBorderStyles(html, " ", borderLines);
    }
    appendStyleProps(html, picture, dynamicProps);

    html.append("\">");
    // The border reduction is the same as in drawField and gives the img size.
    if (borderLines[1] != 0)
    {
      left += borderWidth;
      width -= borderWidth;
    }
    if (borderLines[0] != 0)
    {
      top += borderWidth;
      height -= borderWidth;
    }
    if (borderLines[3] != 0) {
      width -= borderWidth;
    }
    if (borderLines[2] != 0) {
      height -= borderWidth;
    }
    Unit.convertUnitToPixel(left, this._resolution);
    Unit.convertUnitToPixel(top, this._resolution);
    int innerWidth = Unit.convertUnitToPixel(width, this._resolution);
    int innerHeight = Unit.convertUnitToPixel(height, this._resolution);

    String fileName = "";
    DbBinary cell = (DbBinary)picture.getRecord().getCell((String)picture.getPropertyByName("ColumnName").getObject());
    if (!cell.isNull())
    {
      byte[] data = cell.get();
      // The digest of the bytes is the cache key, so the same picture in many records is written
      // once.
      Integer key = this.digestMaker.generate(data);
      ImageInfo info = (ImageInfo)this.imageInfos.get(key);
      if (info == null)
      {
        ImageInfo newInfo = new ImageInfo((String)this.namePrefixes.peek() + '_' + key, true);

        // A MediaType of 2 is resolved from the leading bytes; types still not 0 or 1 afterwards
        // produce no file and an img without src.
        int mediaType = ((Number)picture.getPropertyByName("MediaType").getObject()).intValue();
        if ((data != null) && (data.length > 0))
        {
          // detect the format from the leading bytes: BMP, GIF or JPEG
          if (mediaType == 2) {
            if ((data[0] == 66) && (data[1] == 77)) {
              mediaType = 1;
            } else if ((data[0] == 71) && (data[1] == 73) && (data[2] == 70))
            {
              mediaType = 0;
              newInfo.type = 1;
            }
            else if ((data[0] == -1) && (data[1] == -40) && (data[2] == -1) && (data[3] == -32))
            {
              mediaType = 0;
              newInfo.type = 2;
            }
          }
          if (mediaType == 0)
          {
            // Type 0 data is saved as it is, with .gif when the leading bytes pass the GIF test
            // above and .jpg otherwise.
            fileName = newInfo.getBaseName() + (((data[0] == 71) && (data[1] == 73) && (data[2] == 70)) ? ".gif" : ".jpg");

            saveBytes(fileName, data);
          }
          else if (mediaType == 1)
          {
            // Type 1 data is decoded with BitmapReader and re-encoded through saveImage.
            MediaTracker tracker = new MediaTracker(this.canvas);
            BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(data)));
            if (reader != null)
            {
              Image image = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
              if (image != null)
              {
                tracker.addImage(image, 0);
                try
                {
                  tracker.waitForID(0);
                }
                catch (InterruptedException e)
                {
                  JDebug.WARNING(e);
                }
                newInfo.type = saveImage(newInfo.getBaseName(), image);

                fileName = newInfo.getFileName();
              }
            }
          }
        }
        // The info is cached even when no file was made, so later records with the same bytes skip
        // the work.
        this.imageInfos.put(key, newInfo);
      }
      else if (info != null)
      {
        fileName = info.getFileName();
      }
      appendIndent(html, indent + 1);
      html.append("<img width=").append(innerWidth).append(" height=").append(innerHeight);
      if ((fileName != null) && (fileName.length() > 0))
      {
        html.append(" src=\"");

        if (!this.mailMode)
        {
          if ((this.imagePrefix != null) && (this.imagePrefix.length() != 0)) {
            html.append(this.imagePrefix).append("\\");
          }
          html.append(fileName);
        }
        else
        {
          html.append("cid:").append(fileName).append(".mail@reports.example");
        }
        String alt = (String)picture.getPropertyByName("Alt").getObject();
        if ((alt == null) || (alt.length() == 0)) {
          alt = fileName;
        }
        html.append("\" alt=\"").append(attributeValue(alt)).append('"');
      }
      html.append(">");
      closeDiv(html, indent);
      this.out.print(html.toString());
    }
    if (hasShadow) {
      drawShadow(picture, properties, indent, shadowLeft, shadowTop, shadowWidth, shadowHeight, shadowProp);
    }
  }

  /**
   * Writes the current value of each listed property as inline CSS, space-separated inside the
   * style attribute. Strike-out and underline merge into one text-decoration as in drawField, and
   * a non-zero BorderStyle also writes its border width.
   */
  void appendStyleProps(StringBuffer buffer, JRObjectResult result, Vector dynamicProps)
  {
    boolean strikeOut = false;
    for (int n = 0; n < dynamicProps.size(); n++)
    {
      String name = (String)dynamicProps.elementAt(n);
      if (name.equals("Background"))
      {
        appendCssColor(buffer, " ", "background-color", (Color)result.getPropertyByName(name).getObject());
      }
      else if (name.equals("Foreground"))
      {
        appendCssColor(buffer, " ", "color", (Color)result.getPropertyByName(name).getObject());
      }
      else if ((name.equals("LineColor")) || (name.equals("BorderColor")) || (name.equals("ShadowColor")))
      {
        appendCssColor(buffer, " ", "border-color", (Color)result.getPropertyByName(name).getObject());
      }
      else if ((name.equals("LineStyle")) || (name.equals("BorderStyle")))
      {
        // The property value indexes the borderStyle table of CSS style names.
        buffer.append(" border-style:").append(borderStyle[((Number)result.getPropertyByName(name).getObject()).intValue()]).append(';');

        if ((name.equals("BorderStyle")) && (((Number)result.getPropertyByName(name).getObject()).intValue() != 0)) {
          buffer.append(" border-width:").append(Unit.convertUnitToPixel(((Number)result.getPropertyByName("BorderWidth").getObject()).intValue(), this._resolution)).append("px;");
        }
      }
      else if (name.equals("BorderWidth"))
      {
        buffer.append(" border-width:").append(Unit.convertUnitToPixel(((Number)result.getPropertyByName(name).getObject()).intValue(), this._resolution)).append("px;");
      }
      else if (name.equals("FontFace"))
      {
        String fontName = getFontName((String)result.getPropertyByName("FontFace").getObject());
        buffer.append(" font-family:").append(fontName).append(';');
        int fontStyle = getFontStyle(fontName);
        if (fontStyle != -1)
        {
          if ((fontStyle & 0x1) == 1) {
            buffer.append(" font-weight:bold;");
          }
          if ((fontStyle & 0x2) == 2) {
            buffer.append(" font-style:italic;");
          }
        }
      }
      else if (name.equals("FontSize"))
      {
        buffer.append(" font-size:").append(formatFontSize(((Number)result.getPropertyByName(name).getObject()).intValue()));
      }
      else if (name.equals("Bold"))
      {
        if (((Boolean)result.getPropertyByName(name).getObject()).booleanValue()) {
          buffer.append(" font-weight:bold;");
        }
      }
      else if (name.equals("Italic"))
      {
        if (((Boolean)result.getPropertyByName(name).getObject()).booleanValue()) {
          buffer.append(" font-style:italic;");
        }
      }
      else if (name.equals("StrikeOut"))
      {
        if (((Boolean)result.getPropertyByName(name).getObject()).booleanValue())
        {
          buffer.append(" text-decoration:line-through;");
          strikeOut = true;
        }
      }
      else if (name.equals("Underline"))
      {
        if (((Boolean)result.getPropertyByName(name).getObject()).booleanValue()) {
          if (strikeOut)
          {
            buffer.setCharAt(buffer.length() - 1, ' ');
            buffer.append("underline;");
          }
          else
          {
            buffer.append(" text-decoration:underline;");
          }
        }
      }
      else if (name.equals("Alignment"))
      {
        int alignment = ((Number)result.getPropertyByName(name).getObject()).intValue();
        int hAlign;
        // Same mapping as in drawField: 1 to 9 by column with (value - 1) % 3, 10 and above
        // justified.
        if (alignment < 10) {
          hAlign = (alignment - 1) % 3;
        } else {
          hAlign = 3;
        }
        if (hAlign > 0)
        {
          buffer.append(" text-align:").append(alignments[hAlign]).append(';');
          if (hAlign == 3) {
            buffer.append("\n\twhite-space:nowrap;");
          }
        }
        buffer.append("\n\tvertical-align:");
        if (((alignment >= 1) && (alignment <= 3)) || (alignment == 10)) {
          buffer.append("text-top;");
        } else if (((alignment >= 4) && (alignment <= 6)) || (alignment == 11)) {
          buffer.append("middle;");
        } else {
          buffer.append("text-bottom;");
        }
      }
    }
  }

  /**
   * Builds the key of a group section from the values of its enclosing groups, keeping state
   * between calls. Example: with path "_US_CA" at level 1, a level-1 value "NY" gives "_US_NY",
   * then a level-0 value "UK" gives "_UK". A null value becomes "NULL"; values are trimmed.
   * Non-group sections return null and leave the state alone.
   */
  public String getFullGroupValue(DSSection section, String prefix)
  {
    if (section.getObjectType() != DSTemplatible.GROUP_HEADER_PANEL && section.getObjectType() != DSTemplatible.GROUP_FOOTER_PANEL) {
      return null;
    }
    // keep only the path of the enclosing group levels before appending this group's value
    if (section.groupLevel < lastGroupLevel) {
      int index = -1;
      for (int level = 0; level < section.groupLevel; level++) {
        index = groupPath.indexOf("_", index + 1);
      }
      groupPath = index > 0 ? groupPath.substring(0, index) : "";
    } else if (section.groupLevel == lastGroupLevel) {
      groupPath = groupPath.substring(0, groupPath.lastIndexOf("_"));
    }
    String path = section.groupValue == null ? groupPath + "_" + "NULL" : groupPath + "_" + section.groupValue.toString().trim();
    groupPath = path;
    lastGroupLevel = section.groupLevel;
    // The returned key is the prefix plus the path, e.g. "rep_US_NY" for prefix "rep".
    return prefix + path;
  }

  /**
   * Writes the background color into a rule or records it for inline output; without a Background
   * property nothing happens.
   */
  void appendBackground(StringBuffer buffer, Vector dynamicProps, Hashtable properties)
  {
    Propertiable backgroundProp = (Propertiable)properties.get("Background");
    if (backgroundProp != null) {
      if (!backgroundProp.isChangeByOther()) {
        appendCssColor(buffer, "\n\t", "background-color", (Color)backgroundProp.getObject());
      } else {
        dynamicProps.addElement("Background");
      }
    }
  }

  void openDiv(StringBuffer buffer, String styleId, int indent, JRVisiableResult result, Offset offset, Vector dynamicProps, int startY)
  {
    openDivWithStyle(buffer, styleId, null, indent, result, offset, dynamicProps, startY);
  }

  /**
   * left is the object's x plus offset.dx; top is offset.dy when startY is -1, else the computed
   * top plus offset.dy. An extra style string is appended unchanged before the inline properties.
   */
  void openDivWithStyle(StringBuffer buffer, String styleId, String style, int indent, JRVisiableResult result, Offset offset, Vector dynamicProps, int startY)
  {
    appendIndent(buffer, indent);
    buffer.append("<div id=").append(styleId).append(" style=\"left:").append(Unit.convertUnitToPixel(result.getX() + offset.dx, this._resolution)).append("px; top:");
    if (startY == -1) {
      buffer.append(Unit.convertUnitToPixel(offset.dy, this._resolution)).append("px;");
    } else {
      buffer.append(Unit.convertUnitToPixel(computeTop(result, startY) + offset.dy, this._resolution)).append("px;");
    }
    if ((style != null) && (style.length() != 0)) {
      buffer.append(' ').append(style);
    }
    appendStyleProps(buffer, result, dynamicProps);
    buffer.append("\">");
  }

  /**
   * The page constructors fix which page publish draws and whether charts may get drill-down
   * links.
   */
  public ExportPageToHtml(Communicator communicator, DSPage page, String path, String name, boolean indexed, boolean useUrl, boolean drillDown)
  {
    super(communicator, path, name, indexed, useUrl);
    this.page = page;
    this.useUrl = useUrl;
    this.drillDownEnabled = drillDown;
  }

  public ExportPageToHtml(Communicator communicator, DSPage page, String path, String name, boolean indexed, boolean useUrl, boolean drillDown, boolean usePrintableArea)
  {
    super(communicator, path, name, indexed, useUrl);
    this.page = page;
    this.useUrl = useUrl;
    this.drillDownEnabled = drillDown;
    this.usePrintableArea = usePrintableArea;
  }

  public ExportPageToHtml(Communicator communicator, String path, String name, boolean indexed, boolean useUrl)
  {
    super(communicator, path, name, indexed, useUrl);
  }

  public ExportPageToHtml(Communicator communicator, String path, String name, boolean indexed, boolean useUrl, boolean mailMode)
  {
    super(communicator, path, name, indexed, useUrl);
    this.mailMode = mailMode;
  }

  public ExportPageToHtml(Communicator communicator, String path, String name, boolean indexed, boolean useUrl, String imagePrefix)
  {
    super(communicator, path, name, indexed, useUrl);
    this.imagePrefix = imagePrefix;
  }

  /**
   * Sets the extension added to the output file and to page links, such as ".html".
   */
  public void setExp(String extension)
  {
    this.extension = extension;
  }

  /**
   * Draws a background at the current container's origin.
   */
  void drawBackgroundBox(JRVisiableResult result, int indent, int objectType, String styleId, int startY)
  {
    drawBackground(result, indent, objectType, styleId, startY, (Offset)this.xOffsets.peek());
  }

  /**
   * Draws a colored div behind a container; without a Background property or with a null color
   * nothing is drawn.
   */
  void drawBackground(JRVisiableResult result, int indent, int objectType, String styleId, int startY, Offset offset)
  {
    Hashtable properties = result.getTemplate().getProperties();
    Color background = null;
    Propertiable backgroundProp = (Propertiable)properties.get("Background");
    if (backgroundProp != null) {
      background = (Color)result.getPropertyByName("Background").getObject();
    }
    if (background == null) {
      return;
    }
    int width = result.getWidth();
    int height = result.getHeight();
    Propertiable shadowProp = (Propertiable)properties.get("Shadow");
    boolean hasShadow = false;
    if (shadowProp != null) {
      hasShadow = ((Boolean)result.getPropertyByName("Shadow").getObject()).booleanValue();
    }
    if (hasShadow)
    {
      width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
      height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    }
    Vector dynamicProps = (Vector)this.styleCache.get(styleId);
    if (dynamicProps == null)
    {
      dynamicProps = new Vector();
      StringBuffer css = new StringBuffer(128);
      css.append("\n#").append(styleId).append("{\n\tposition:absolute;");
      if ((shadowProp == null) || (!shadowProp.isChangeByOther())) {
        css.append("\n\twidth:").append(Unit.convertUnitToPixel(width, this._resolution)).append("px;\n\theight:").append(Unit.convertUnitToPixel(height, this._resolution)).append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:0px;");
      }
      appendBackground(css, dynamicProps, properties);

      css.append("\n}");
      this.cssWriter.print(css.toString());

      this.styleCache.put(styleId, dynamicProps);
    }
    StringBuffer html = new StringBuffer(128);
    openDiv(html, styleId, indent, result, offset, dynamicProps, startY);
    // openDiv ended with the two characters "\">", which are cut off so the size can be added
    // inline before the tag is closed again.
    if ((shadowProp != null) && (shadowProp.isChangeByOther())) {
      html.setLength(html.length() - 2);
      html.append(" width:").append(Unit.convertUnitToPixel(width, this._resolution)).append("px; height:").append(Unit.convertUnitToPixel(height, this._resolution)).append("px; margin:0px 0px 0px 0px; padding:0px 0px 0px 0px; font-size:0px;\">");
    }
    closeDiv(html, indent);
    this.out.print(html.toString());
  }

  /**
   * Copies chart.jar from the library path into the output directory and records it. If the source
   * is missing but a copy already exists, the copy is only recorded; if neither exists nothing
   * happens.
   */
  void copyChartJar()
    throws IOException
  {
    String source = Env.libPath + "chart.jar";
    File sourceFile = new File(source);
    File targetFile = new File(this.outputDir, "chart.jar");
    if ((!sourceFile.exists()) && (targetFile.exists()))
    {
      this.drilldownfiles.push(this.outputDir + File.separatorChar + "chart.jar");
      return;
    }
    if (!sourceFile.exists()) {
      return;
    }
    FileInputStream input = new FileInputStream(sourceFile);
    FileOutputStream output = new FileOutputStream(targetFile);

    try
    {
      byte[] bytes = new byte[4096];

      int read;
      while ((read = input.read(bytes)) != -1) {
        output.write(bytes, 0, read);
      }
      input.close();
      output.close();
    }
    catch (IOException e)
    {
      input.close();
      output.close();
      throw e;
    }
    this.drilldownfiles.push(this.outputDir + File.separatorChar + "chart.jar");
  }

  // bubble-sorts indexes of the values: 0 keeps the order, 1 ascending, 2 descending
  private int[] sortedIndexes(Object[] values, int sortOrder)
  {
    int[] indexes = null;
    if (values != null)
    {
      boolean swapped = true;
      int length = values.length;
      indexes = new int[length];
      for (int n = 0; n < length; n++) {
        indexes[n] = n;
      }
      if (sortOrder == 0) {
        return indexes;
      }
      while (swapped)
      {
        swapped = false;
        for (int n = 0; n < length - 1; n++)
        {
          // Swaps only when compareTo returns exactly 1 or -1. Example: values 3, 1, 2 in
          // ascending order give indexes 1, 2, 0 after two passes.
          int compare = ((DbValue)values[indexes[n]]).compareTo((DbValue)values[indexes[n + 1]]);
          if (((sortOrder == 1) && (compare == 1)) || ((sortOrder == 2) && (compare == -1)))
          {
            int temp = indexes[n];
            indexes[n] = indexes[n + 1];
            indexes[n + 1] = temp;
            swapped = true;
          }
        }
      }
      return indexes;
    }
    return indexes;
  }

  /**
   * Appends the "DataSets" parameter, a '^' separated list the applet reads by position: chart
   * type, counts, names, indexes and values. Old-version charts take them from group vectors;
   * newer ones from the chart dataset, sorted and, for 3D charts, transposed. Drill-down
   * parameters follow when enabled.
   */
  void appendChartParams(StringBuffer buffer, DSChartPlatform platform, int indent)
  {
    appendIndent(buffer, indent);
    buffer.append("<param name=\"DataSets\" value=\"").append(platform.getPropertyByName("Type").getObject().toString()).append('^');
    String[] categories = null;
    String[] series = null;
    if (platform.isOldVersion())
    {
      Vector groupValues = platform.getGroupValues();
      Vector groupNames = platform.getGroupNames();
      Vector groupColors = platform.getGroupColors();
      // In the first group, names and colors are read from position 1 onward.
      Vector firstNames = (Vector)groupNames.firstElement();
      Vector firstColors = (Vector)groupColors.firstElement();
      int valueCount = ((Vector)groupValues.firstElement()).size();

      int groupCount = groupValues.size();
      String secondGroup = (String)platform.getPropertyByName("SecondGroup").getObject();
      // Without a second group the header says 0 groups, but the values of one group are still
      // written.
      if ((secondGroup == null) || (secondGroup.length() == 0)) {
        groupCount = 0;
      }
      buffer.append(valueCount).append('^').append(groupCount).append('^');
      for (int n = 1; n <= valueCount; n++) {
        buffer.append(escapeValue((String)firstNames.elementAt(n))).append('^');
      }
      for (int n = 1; n <= valueCount; n++) {
        buffer.append(firstColors.elementAt(n).toString()).append('^');
      }
      for (int n = 0; n < groupCount; n++) {
        buffer.append(escapeValue((String)((Vector)groupNames.elementAt(n)).firstElement())).append('^');
      }
      for (int n = 0; n < groupCount; n++) {
        buffer.append(((Vector)groupColors.elementAt(n)).firstElement().toString()).append('^');
      }
      if (groupCount == 0) {
        groupCount = 1;
      }
      for (int group = 0; group < groupCount; group++) {
        for (int n = 0; n < valueCount; n++) {
          buffer.append(((Vector)groupValues.elementAt(group)).elementAt(n).toString()).append('^');
        }
      }
    }
    else
    {
      int sortX = 0;
      int sortZ = 0;
      try
      {
        // A missing or non-Integer sort property leaves 0, which keeps the original order; the x
        // order comes from SortZ and the z order from SortX.
        sortX = ((Integer)platform.getPropertyByName("SortX").getObject()).intValue();
        sortZ = ((Integer)platform.getPropertyByName("SortZ").getObject()).intValue();
      }
      catch (Exception e) {}
      int[] seriesIndexes = null;
      DSChartDataset dataset = platform.getChartDataset();
      Object[] xValues = dataset.getX();
      int[] xOrder = sortedIndexes(xValues, sortZ);

      Object[] zValues = dataset.is3D() ? dataset.getZ() : null;
      int[] zOrder = sortedIndexes(zValues, sortX);

      categories = new String[xValues.length];
      int[] categoryIndexes = new int[xValues.length];
      for (int n = 0; n < xValues.length; n++)
      {
        String value = xValues[xOrder[n]].toString();
        try
        {
          // Each name is re-read as ISO8859-1 bytes and decoded with the communicator's encoding;
          // an unsupported encoding keeps the trimmed original.
          byte[] bytes = value.getBytes("ISO8859-1");
          categories[n] = new String(bytes, this.communicator.getEncoding()).trim();
        }
        catch (UnsupportedEncodingException e)
        {
          categories[n] = value.trim();
        }
        // Indexes are assigned after sorting, so they are always 0 to n-1 in display order.
        categoryIndexes[n] = n;
      }
      Float[][] values;
      if (dataset.is3D())
      {
        String[] zNames = new String[zValues.length];
        int[] zIndexes = new int[zValues.length];
        for (int n = 0; n < zValues.length; n++)
        {
          String value = zValues[zOrder[n]].toString();
          try
          {
            byte[] bytes = value.getBytes("ISO8859-1");
            zNames[n] = new String(bytes, this.communicator.getEncoding()).trim();
          }
          catch (UnsupportedEncodingException e)
          {
            zNames[n] = value.trim();
          }
          zIndexes[n] = n;
        }
        values = new Float[categories.length][];
        for (int n = 0; n < categories.length; n++)
        {
          Object[] yValues = dataset.getY(xOrder[n]);

          values[n] = new Float[zNames.length];
          for (int m = 0; m < yValues.length; m++)
          {
            // values[n][m] is the y value for x row n and z column m in sorted order; NaN is
            // stored as null and later written as "NaN".
            values[n][m] = (yValues[zOrder[m]] == null ? null : new Float(((DbNumber)yValues[zOrder[m]]).floatValue()));
            if ((values[n][m] != null) && (values[n][m].isNaN())) {
              values[n][m] = null;
            }
          }
        }
        // for 3D charts the z values become the categories and the x values the series
        String[] xNames = categories;
        categories = zNames;
        series = xNames;
        int[] xIndexes = categoryIndexes;
        categoryIndexes = zIndexes;
        seriesIndexes = xIndexes;
      }
      else
      {
        values = new Float[1][categories.length];
        Object[] yValues = dataset.getY(0);
        for (int n = 0; n < yValues.length; n++)
        {
          values[0][n] = (yValues[xOrder[n]] == null ? null : new Float(((DbNumber)yValues[xOrder[n]]).floatValue()));
          if ((values[0][n] != null) && (values[0][n].isNaN())) {
            values[0][n] = null;
          }
        }
      }
      // Header: category count, then series count (0 for a 2D chart), then category names and
      // indexes, series names and indexes, and the values row by row.
      buffer.append(categories.length).append('^').append(series == null ? 0 : series.length).append('^');
      for (int n = 0; n < categories.length; n++) {
        buffer.append(escapeValue(categories[n])).append('^');
      }
      for (int n = 0; n < categoryIndexes.length; n++) {
        buffer.append(categoryIndexes[n]).append('^');
      }
      if ((series != null) && (seriesIndexes != null))
      {
        for (int n = 0; n < series.length; n++) {
          buffer.append(escapeValue(series[n])).append('^');
        }
        for (int n = 0; n < seriesIndexes.length; n++) {
          buffer.append(seriesIndexes[n]).append('^');
        }
      }
      for (int n = 0; n < values.length; n++) {
        for (int m = 0; m < values[n].length; m++)
        {
          Float value = values[n][m];
          buffer.append(value == null ? "NaN" : value.toString()).append('^');
        }
      }
    }
    buffer.append(platform.getPropertyByName("NumberofGroups(1st Data Set)").getObject().toString()).append('^');

    buffer.append(platform.getPropertyByName("NumberofGroups(2nd Data Set)").getObject().toString()).append('^').append(escapeValue((String)platform.getPropertyByName("HintFormat").getObject())).append('^');

    int[] innerColorList = null;
    int[] outerColorList = null;
    try
    {
      // A missing or unreadable color list counts as empty, written as count 0.
      innerColorList = MiscTools.toIntArray((Vector)platform.getPropertyByName("InnerGroupColorList").getObject());
    }
    catch (Exception e) {}
    try
    {
      outerColorList = MiscTools.toIntArray((Vector)platform.getPropertyByName("OuterGroupColorList").getObject());
    }
    catch (Exception e) {}
    int[] innerColors = innerColorList != null && innerColorList.length != 0 ? innerColorList : null;
    int[] outerColors = outerColorList != null && outerColorList.length != 0 ? outerColorList : null;

    buffer.append(innerColors == null ? "0" : Integer.toString(innerColors.length)).append('^').append(outerColors == null ? "0" : Integer.toString(outerColors.length)).append('^');

    if (innerColors != null) {
      for (int n = 0; n < innerColors.length; n++) {
        buffer.append(Integer.toString(innerColors[n])).append('^');
      }
    }
    if (outerColors != null) {
      for (int n = 0; n < outerColors.length; n++) {
        buffer.append(Integer.toString(outerColors[n])).append('^');
      }
    }
    buffer.append("\">");
    try
    {
      appendIndent(buffer, indent);
      buffer.append("<param name=\"HyperLink\" value=\"").append(platform.getPropertyByName("HyperLink").getObject().toString()).append("\">");

      // The drill-down prefix comes from groupKey and so advances its group path state.
      if ((this.drillDownEnabled) && (this.drillDownMap != null))
      {
        String prefix = groupKey(platform);
        appendIndent(buffer, indent);
        buffer.append("<param name=\"DrilldownPrefix\" value=\"");
        buffer.append(prefix);
        buffer.append("\">");
        if (this.drillDownMap.size() > 0)
        {
          appendIndent(buffer, indent);
          buffer.append("<param name=\"DrillDownMap\" value=\"");
          for (int n = 0; n < categories.length; n++) {
            if (series != null) {
              for (int m = 0; m < series.length; m++)
              {
                // Keys are "series_category" for 3D charts and the category alone otherwise,
                // looked up as prefix + "_" + key; each hit is written as key^url+page^.
                String key = escapeValue(series[m]) + "_" + escapeValue(categories[n]);

                Integer target = (Integer)this.drillDownMap.get(prefix + "_" + key);
                if (target != null)
                {
                  appendIndent(buffer, indent + 2);
                  buffer.append(key).append('^').append(this.url).append(target.toString()).append('^');
                }
              }
            } else {
              String key = escapeValue(categories[n]);
              Integer target = (Integer)this.drillDownMap.get(prefix + "_" + key);
              if (target != null)
              {
                appendIndent(buffer, indent + 2);
                buffer.append(key).append('^').append(this.url).append(target.toString()).append('^');
              }
            }
          }
          buffer.append("\">");
        }
      }
    }
    catch (Exception e)
    {
      // An exception is only printed, which leaves the remaining drill-down parameters out.
      e.printStackTrace();
    }
  }

  public void setBackname(String backName)
  {
    this.backName = backName;
  }

  /**
   * Draws the configured page into <baseName><extension> and returns every file written. The
   * communicator's resolution is switched to the Unit resolution for the run and restored on
   * success and on IOException.
   */
  public Stack publish()
    throws IOException
  {
    int resolution = this.communicator.getResolution();
    this.communicator.setResolution(Unit.getResolution());
    this.chartCount = 0;
    try
    {
      this.chartAppletAdded = false;
      this.templates = new Vector();

      this.namePrefixes = new Stack();
      this.drilldownfiles = new Stack();
      this.xOffsets = new Stack();
      this.yOffsets = new Stack();
      this.styleCache = new Hashtable();
      this.imageInfos = new Hashtable();
      this.subReportIndexes = new IntStack();
      this.totalPageNum = this.communicator.getPhysicalTotalPageNum();
      this.dataStream = ((DataStream)this.communicator.getDataStream(0));
      Rectangle printableArea = this.dataStream.getPrintableArea();
      Rectangle pageArea;

      // With usePrintableArea the content starts at x 0 and at y 0, or, when useUrl, separateCss
      // or hideIndexBorder is set, below an index bar of INDEXHEIGHT. Otherwise the page area
      // grows by INDEXHEIGHT and the content moves down by it under the same condition.
      if (this.usePrintableArea)
      {
        if ((!this.useUrl) && (!this.separateCss) && (!this.hideIndexBorder))
        {
          printableArea.y = 0;
        }
        else
        {
          printableArea.y = INDEXHEIGHT;
          printableArea.height += INDEXHEIGHT;
        }
        printableArea.x = 0;
        pageArea = printableArea;
      }
      else
      {
        pageArea = this.dataStream.getPageArea();
        if ((this.useUrl) || (this.separateCss) || (this.hideIndexBorder))
        {
          pageArea.height += INDEXHEIGHT;
          printableArea.y += INDEXHEIGHT;
        }
      }
      this.baseName = toSafeFileName(this.baseName);

      this.cssWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(this.outputDir, this.baseName + ".css")), this.communicator.getEncoding()));
      drawIndexStyle(pageArea);
      // Both stacks start at the printable origin; containers push on top of these.
      this.xOffsets.push(new Offset(printableArea.x, printableArea.y));
      this.yOffsets.push(new Offset(printableArea.x, printableArea.y));

      this.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(this.outputDir, this.baseName + ".tmp")), this.communicator.getEncoding()));

      // The body file begins by closing the style block and head, since the final page places it
      // after the style sheet.
      this.out.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");

      Color background = this.communicator.getHeaderInfo(0).background;
      if (background != null) {
        this.out.print(" bgcolor=#" + getColor(background));
      }
      this.out.print('>');
      this.commEnumeration = new CommEnumeration(this.communicator);

      this.namePrefixes.push(this.baseName);

      DSPage currentPage = this.page;
      if (this.separateCss) {
        drawNavigation(this.baseName, true);
      }
      // The page-level origin, element 1 of xOffsets, used by drawLine and drawShapeBackground.
      this.xOffsets.push(new Offset(new Offset(((Offset)this.xOffsets.peek()).dx, 0), 0, 0));

      drawPage(currentPage);
      this.xOffsets.pop();

      // Replaces the base origin with one moved down by the page height for the footer; after the
      // pop below xOffsets is empty.
      this.xOffsets.push(new Offset((Offset)this.xOffsets.pop(), 0, pageArea.height));
      writeFooter();
      this.out.close();
      this.xOffsets.pop();
      this.cssWriter.close();

      FileOutputStream output = new FileOutputStream(new File(this.outputDir, this.baseName + this.extension));

      this.out = new PrintWriter(new OutputStreamWriter(output, this.communicator.getEncoding()));

      this.title = getTitle(this.baseName);

      writeStyleHeader(this.title);
      // Flushing the writer before copying raw bytes into the same stream keeps title, style sheet
      // and body in that order.
      this.out.flush();

      // the final page is the title, then the style sheet, then the body
      streamAndDeleteFile(this.baseName + ".css", output);
      streamAndDeleteFile(this.baseName + ".tmp", output);
      this.out.close();
    }
    catch (IOException e)
    {
      this.communicator.setResolution(resolution);
      if (this.out != null) {
        this.out.close();
      }
      if (this.cssWriter != null) {
        this.cssWriter.close();
      }
      throw e;
    }
    // The final page is recorded last.
    this.drilldownfiles.push(this.outputDir + File.separatorChar + this.baseName + this.extension);
    this.communicator.setResolution(resolution);
    return this.drilldownfiles;
  }

  /**
   * Draws a visible subreport at its position, in the same layers as drawPage. A missing Invisible
   * property is treated as invisible and draws nothing.
   */
  void drawSubReport(DSSubReport report, int indent, int startY)
    throws IOException
  {
    Propertiable invisible = report.getPropertyByName("Invisible");
    if (invisible == null ? true : ((Boolean)invisible.getObject()).booleanValue()) {
      return;
    }
    this.xOffsets.push(new Offset((Offset)this.xOffsets.peek(), report.getX(), computeTop(report, startY)));

    int reportStartY = report.getStartYPos();
    if (this.attachStack == null) {
      this.attachStack = new Stack();
    }
    Vector sections = new Vector();
    // The sections collected here are what shapeBounds resolves attach indexes against while this
    // subreport is drawn.
    this.attachStack.push(sections);
    Vector shapes = new Vector();
    Vector boxes = new Vector();

    Vector children = report.getChildren();
    int n = children.size();
    while (--n >= 0)
    {
      JRObjectResult child = (JRObjectResult)children.elementAt(n);
      int objectType = child.getObjectType();
      while (objectType == DSTemplatible.REFERENCE)
      {
        child = ((DSReference)child).getRefData();
        objectType = child.getObjectType();
      }
      Propertiable childInvisible = child.getPropertyByName("Invisible");
      if (!(childInvisible == null ? false : ((Boolean)childInvisible.getObject()).booleanValue())) {
        if ((objectType & 0x200) == 512)
        {
          drawBackgroundBox((DSSection)child, indent, DSTemplatible.SECTION, "section" + ((DSSection)child).getWidth() + 'x' + ((DSSection)child).getHeight() + child.getTemplateIndex() + scopeSuffix(), reportStartY);

          // Walking backwards while inserting at the front keeps the sections in child order;
          // invisible sections are kept too so attach indexes still match positions.
          sections.insertElementAt(child, 0);
        }
        else if (objectType == DSTemplatible.BOX)
        {
          boxes.addElement(child);
        }
      } else if ((objectType & 0x200) == 512) {
        sections.insertElementAt(child, 0);
      }
    }
    for (int m = 0; m < boxes.size(); m++) {
      drawLine((DSShape)boxes.elementAt(m), indent, DSTemplatible.BOX);
    }
    n = children.size();
    while (--n >= 0)
    {
      JRObjectResult child = (JRObjectResult)children.elementAt(n);
      int objectType = child.getObjectType();
      while (objectType == DSTemplatible.REFERENCE)
      {
        child = ((DSReference)child).getRefData();
        objectType = child.getObjectType();
      }
      Propertiable childInvisible = child.getPropertyByName("Invisible");
      if (!(childInvisible == null ? false : ((Boolean)childInvisible.getObject()).booleanValue()))
      {
        if ((objectType & 0x200) == 512) {
          drawSection((DSSection)child, indent, reportStartY);
        } else if ((objectType & 0x10) == 16) {
          shapes.addElement(child);
        }
      }
    }
    for (int m = 0; m < shapes.size(); m++) {
      drawShapeBackground((DSShape)shapes.elementAt(m), indent);
    }
    // Clears and pops the subreport's section list and origin so enclosing shapes resolve against
    // their own level again.
    sections.removeAllElements();
    this.attachStack.pop();
    this.xOffsets.pop();
  }

  /**
   * Writes a border-style from the borderStyle table for a static property or records its name for
   * inline output.
   */
  void appendBorderStyle(StringBuffer buffer, Vector dynamicProps, Hashtable properties, String name)
  {
    Propertiable property = (Propertiable)properties.get(name);
    if (!property.isChangeByOther()) {
      buffer.append("\n\tborder-style:").append(borderStyle[((Number)property.getObject()).intValue()]).append(';');
    } else {
      dynamicProps.addElement(name);
    }
  }

  /**
   * Makes style ids unique per subreport template: "sr2" while the innermost subreport has index
   * 2, "" outside subreports.
   */
  String scopeSuffix()
  {
    if (!this.subReportIndexes.empty()) {
      return "sr" + this.subReportIndexes.peek();
    }
    return "";
  }

  /**
   * Writes one border-style declaration in CSS order top, right, bottom, left from the borderStyle
   * table; nothing when all sides are off.
   */
  void appendBorderStyles(StringBuffer buffer, String separator, int[] borderLines)
  {
    if ((borderLines[0] != 0) || (borderLines[2] != 0) ||
      (borderLines[1] != 0) || (borderLines[3] != 0)) {
      buffer.append(separator).append("border-style:").append(borderStyle[borderLines[0]]).append(' ').append(borderStyle[borderLines[3]]).append(' ').append(borderStyle[borderLines[2]]).append(' ').append(borderStyle[borderLines[1]]).append(';');
    }
  }

  public void setURL(String url) {
    this.url = url;
  }

  /**
   * Draws a text object: a background div (style id plus "bg"), then its pictures, media fields
   * and fields at its origin, then a bordered div after them so the border paints over the
   * children.
   */
  void drawTextObj(DSTextObj textObj, int indent, int startY)
    throws IOException
  {
    int width = textObj.getWidth();
    int height = textObj.getHeight();
    String styleId = "textobj" + width + 'x' + height + textObj.getTemplateIndex() + scopeSuffix();

    drawBackgroundBox(textObj, indent, DSTemplatible.TEXTOBJECT, styleId + "bg", startY);

    indent++;

    int x = textObj.getX();
    int y = computeTop(textObj, startY);

    this.xOffsets.push(new Offset((Offset)this.xOffsets.peek(), x, y));

    int childStartY = textObj.getStartYPos();
    Vector children = textObj.getChildren();
    for (int n = 0; n < children.size(); n++)
    {
      JRObjectResult child = (JRObjectResult)children.elementAt(n);

      int objectType = child.getObjectType();
      Propertiable invisible = child.getPropertyByName("Invisible");
      if (!(invisible == null ? false : ((Boolean)invisible.getObject()).booleanValue())) {
        if ((objectType & 0x80) == 128)
        {
          if (objectType == DSTemplatible.PICTURE) {
            drawPicture((DSPicture)child, indent, childStartY);
          } else if (objectType == DSTemplatible.MEDIAFIELD) {
            drawMediaField((DSPicture)child, indent, childStartY);
          }
        }
        else if ((objectType & 0x100) == 256) {
          drawField((DSField)child, indent, childStartY);
        }
      }
    }
    indent--;
    this.xOffsets.pop();

    // The children's origin is popped, so left and top are the text object's own position in its
    // container.
    Offset offset = (Offset)this.xOffsets.peek();
    int left = x + offset.dx;
    int top = y + offset.dy;
    Hashtable properties = textObj.getTemplate().getProperties();
    Propertiable[] borderProps = new Propertiable[4];
    int[] borderLines = new int[4];
    for (int side = 0; side < 4; side++)
    {
      borderProps[side] = (Propertiable)properties.get(BORDERLINENAME[side]);
      borderLines[side] = ((Number)textObj.getPropertyByName(BORDERLINENAME[side]).getObject()).intValue();
    }
    Propertiable borderWidthProp = (Propertiable)properties.get("BorderWidth");
    int borderWidth = ((Number)textObj.getPropertyByName("BorderWidth").getObject()).intValue();
    Propertiable shadowProp = (Propertiable)properties.get("Shadow");
    boolean hasShadow = ((Boolean)textObj.getPropertyByName("Shadow").getObject()).booleanValue();
    if (hasShadow)
    {
      width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
      height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    }
    Vector dynamicProps = (Vector)this.styleCache.get(styleId);
    if (dynamicProps == null)
    {
      dynamicProps = new Vector();
      StringBuffer css = new StringBuffer(256);
      css.append("\n#").append(styleId).append('{').append("\n\tposition:absolute;");
      if (!shadowProp.isChangeByOther()) {
        css.append("\n\twidth:").append(Unit.convertUnitToPixel(width, this._resolution)).append("px;\n\theight:").append(Unit.convertUnitToPixel(height, this._resolution)).append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");
      }
      if ((!borderProps[0].isChangeByOther()) && (!borderProps[2].isChangeByOther()) && (!borderProps[1].isChangeByOther()) && (!borderProps[3].isChangeByOther()))
      {
        if (!borderWidthProp.isChangeByOther()) {
          appendBorderWidths(css, "\n\t", borderLines, borderWidth);
        }
        appendBorderStyles(css, "\n\t", borderLines);
      }
      appendBorderColor(css, dynamicProps, properties, "BorderColor");
      css.append("\n}");
      this.cssWriter.print(css.toString());

      this.styleCache.put(styleId, dynamicProps);
    }
    StringBuffer html = new StringBuffer(512);
    appendIndent(html, indent);
    html.append("<div id=").append(styleId).append(" style=\"left:").append(Unit.convertUnitToPixel(left, this._resolution)).append("px; top:").append(Unit.convertUnitToPixel(top, this._resolution)).append("px;");

    if (shadowProp.isChangeByOther()) {
      html.append(" width:").append(Unit.convertUnitToPixel(width, this._resolution)).append("px; height:").append(Unit.convertUnitToPixel(height, this._resolution)).append("px;");
    }
    if ((!borderProps[0].isChangeByOther()) && (!borderProps[2].isChangeByOther()) && (!borderProps[1].isChangeByOther()) && (!borderProps[3].isChangeByOther()))
    {
      if (borderWidthProp.isChangeByOther()) {
        appendBorderWidths(html, " ", borderLines, borderWidth);
      }
    }
    else
    {
      appendBorderWidths(html, " ", borderLines, borderWidth);
      appendBorderStyles(html, " ", borderLines);
    }
    appendStyleProps(html, textObj, dynamicProps);
    html.append("\">");
    closeDiv(html, indent);
    this.out.print(html.toString());
    if (hasShadow) {
      // Width and height were reduced for the shadow, so adding it back passes the full outer size
      // that drawShadow expects.
      drawShadow(textObj, properties, indent, left, top, width + PainterConstants.DEFAULT_SHADOW_WIDTH, height + PainterConstants.DEFAULT_SHADOW_WIDTH, shadowProp);
    }
  }

  public void run() {}

  /**
   * Appends the "Legend" parameter; nothing is written when ShowLegend is off.
   */
  void appendLegend(StringBuffer buffer, int indent, PropertySetable setable)
  {
    if (!((Boolean)setable.getPropertyByName("ShowLegend").getObject()).booleanValue()) {
      return;
    }
    appendIndent(buffer, indent);
    buffer.append("<param name=\"Legend\" value=\"");

    appendColorParam(buffer, (Color)setable.getPropertyByName("Background").getObject());
    appendColorParam(buffer, (Color)setable.getPropertyByName("Foreground").getObject());

    appendFont(buffer, setable);

    appendTextParams(buffer, setable);
    buffer.append(setable.getPropertyByName("HideInnerGroup").getObject().toString()).append('^').append(setable.getPropertyByName("HideOuterGroup").getObject().toString()).append('^').append(((Number)setable.getPropertyByName("Spacing").getObject()).intValue()).append("\">");
  }

  /**
   * Draws a cross tab: a background, one div per cell that has a border or fill, then its fields.
   * Cell positions are converted to pixels relative to the container origin minus the cross tab's
   * start position.
   */
  void drawCrossTab(DSCrossTab crossTab, int indent, int startY)
  {
    String styleId = "crosstab" + crossTab.getWidth() + 'x' + crossTab.getHeight() + crossTab.getTemplateIndex() + scopeSuffix();

    drawBackgroundBox(crossTab, indent, DSTemplatible.CROSS_TAB, styleId + "bg", startY);

    indent++;

    Offset offset = new Offset((Offset)this.xOffsets.peek(), crossTab.getX(), computeTop(crossTab, startY));

    this.xOffsets.push(offset);

    boolean hasBorder = ((Boolean)crossTab.getPropertyByName("Hasborder").getObject()).booleanValue();
    String borderColor = getColor((Color)crossTab.getPropertyByName("BorderColor").getObject());

    int childStartY = crossTab.getStartYPos();
    GridBoxes boxes = new GridBoxes();
    Vector gridInfos = crossTab.getGridInfos();
    for (int n = 0; n < gridInfos.size(); n++)
    {
      CTGridInfo info = (CTGridInfo)gridInfos.elementAt(n);
      if ((hasBorder) || (info.fillColor != null)) {
        boxes.add(new GridBox(Unit.convertUnitToPixel(info.bgRect.x + offset.dx, this._resolution), Unit.convertUnitToPixel(info.bgRect.y - childStartY + offset.dy, this._resolution), Unit.convertUnitToPixel(info.bgRect.width, this._resolution), Unit.convertUnitToPixel(info.bgRect.height, this._resolution), info.fillColor));
      }
    }
    Enumeration rows = boxes.byY.elements();
    while (rows.hasMoreElements())
    {
      Vector row = (Vector)rows.nextElement();
      int n = row.size();
      while (--n >= 0)
      {
        GridBox box = (GridBox)row.elementAt(n);
        // Cells share a rule by size, fill and border flag, e.g. "grid80x20cnulltrue" for an
        // unfilled bordered 80x20 cell.
        String gridId = "grid" + box.width + 'x' + box.height + 'c' + (box.color == null ? "null" : getColor(box.color)) + hasBorder;

        if ((Vector)this.styleCache.get(gridId) == null)
        {
          Vector dynamicProps = new Vector();
          StringBuffer css = new StringBuffer(128);
          // The rule size is one pixel larger than the cell in each direction.
          css.append("\n#").append(gridId).append("{\n\tposition:absolute;\n\twidth:").append(box.width + 1).append("px;\n\theight:").append(box.height + 1).append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");

          if (box.color != null) {
            appendCssColor(css, "\n\t", "background-color", box.color);
          }
          if (hasBorder) {
            css.append("\n\tborder-color:#").append(borderColor).append(";\n\tborder-style:solid;\n\tborder-width:1px;");
          }
          css.append("\n}");

          this.cssWriter.print(css.toString());

          this.styleCache.put(gridId, dynamicProps);
        }
        StringBuffer html = new StringBuffer(128);
        appendIndent(html, indent);
        html.append("<div id=").append(gridId).append(" style=\"left:").append(box.x).append("px; top:").append(box.y).append("px;");

        html.append("\">");
        closeDiv(html, indent);
        this.out.print(html.toString());
      }
    }
    Vector children = crossTab.getChildren();
    for (int n = 0; n < children.size(); n++) {
      drawField((DSField)children.elementAt(n), indent, childStartY);
    }
    this.xOffsets.pop();
  }

  /**
   * Draws a chart either as an embedded applet with parameters or as a saved image with a
   * clickable map. The chart counter makes each style id and image name unique.
   */
  void drawChart(DSChartPlatform platform, int indent, int startY, Hashtable drillDown)
    throws IOException
  {
    Offset offset = (Offset)this.xOffsets.peek();
    short templateIndex = platform.getTemplateIndex();
    int width = platform.getWidth();
    int height = platform.getHeight();
    String styleId = "chart" + width + 'x' + height + templateIndex + scopeSuffix() + new Integer(this.chartCount++).toString();

    Vector dynamicProps = (Vector)this.styleCache.get(styleId);
    if (dynamicProps == null)
    {
      dynamicProps = new Vector();
      StringBuffer css = new StringBuffer(512);
      css.append("\n#").append(styleId).append('{');

      appendResultStyle(css, platform);

      css.append("\n}");

      this.cssWriter.print(css.toString());

      this.styleCache.put(styleId, dynamicProps);
    }
    StringBuffer html = new StringBuffer(512);
    openDiv(html, styleId, indent, platform, offset, dynamicProps, startY);
    if (this.useApplet)
    {
      appendIndent(html, indent + 1);
      html.append("<OBJECT classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\" WIDTH=\"" + Unit.convertUnitToPixel(width, this._resolution) + "\" HEIGHT=\"" + Unit.convertUnitToPixel(height, this._resolution) + "\" codebase=\"http://java.sun.com/products/plugin/1.3/jinstall-13-win32.cab#Version=1,3,0,0\"" + '>');

      appendIndent(html, indent + 2);
      html.append("<PARAM NAME=\"CODE\" VALUE=\"chartapplet.viewchart.appletChart\">");
      appendIndent(html, indent + 2);
      html.append("<PARAM NAME=\"ARCHIVE\" VALUE=\"chart.jar\" >");

      appendChartParams(html, platform, indent + 2);

      appendPlatformParams(html, platform, indent + 2);

      appendIndent(html, indent + 2);
      html.append("<PARAM NAME=\"type\" VALUE=\"application/x-java-applet;version=1.3\">");
      appendIndent(html, indent + 1);
      html.append("</OBJECT>");
      // chart.jar is copied once per publish run, for the first applet chart.
      if (!this.chartAppletAdded)
      {
        this.chartAppletAdded = true;
        copyChartJar();
      }
    }
    else
    {
      Rectangle bounds = platform.getBounds();

      JReportChartPlatform chart = new JReportChartPlatform();
      chart.setBounds(bounds);

      chart.setProperty(platform);
      chart.createChildren(platform);
      ((graphBorderLayout)chart.getLayout()).layoutContainer(chart);
      // addNotify gives the canvas a peer, without which createImage returns null.
      this.canvas.addNotify();
      Image image = this.canvas.createImage(bounds.width, bounds.height);

      chart.paint(image.getGraphics());
      ImageInfo info = new ImageInfo((String)this.namePrefixes.peek() + '_' + styleId, true);

      info.type = saveImage(info.getBaseName(), image);

      String fileName = info.getFileName();
      appendIndent(html, indent + 1);
      if (!this.mailMode) {
        html.append("<img width=").append(Unit.convertUnitToPixel(width, this._resolution)).append(" height=").append(Unit.convertUnitToPixel(height, this._resolution)).append(" border=0 src=\"").append(fileName).append("\" alt=\"").append(fileName).append("\"");
      }
      else
      {
        html.append("<img width=").append(Unit.convertUnitToPixel(width, this._resolution)).append(" height=").append(Unit.convertUnitToPixel(height, this._resolution)).append(" border=0 src=\"cid:").append(fileName).append(".mail@reports.example\" alt=\"").append(fileName).append("\"");
      }
      html.append(" usemap=\"#").append(fileName).append("\">");
      appendIndent(html, indent + 2);
      html.append("<MAP name=\"").append(fileName).append("\">");

      String prefix = groupKey(platform);
      Object hyperLinkValue = platform.getPropertyByName("HyperLink").getObject();
      String hyperLink = hyperLinkValue == null ? null : hyperLinkValue.toString();
      String[] areas = null;
      // With a HyperLink set, the chart's own areas are used as they are; otherwise, with
      // drill-down enabled, areas are built and then redirected.
      if ((hyperLink != null) && (hyperLink.length() != 0))
      {
        areas = chart.toHtml(prefix);
      }
      else if ((this.drillDownEnabled) && (drillDown != null))
      {
        StringBuffer replaced = new StringBuffer();
        String hrefStart = "<AREA href=\"";
        String hrefEnd = ".html\" alt=\"";

        areas = chart.toHtml(prefix);
        if (drillDown.size() > 0) {
          // point each area at the drill-down page registered for its target
          for (int n = 0; n < areas.length; n++)
          {
            String area = areas[n];
            int start = area.indexOf(hrefStart);
            if (start != -1)
            {
              int valueStart = start + hrefStart.length();

              int end = area.indexOf(hrefEnd, valueStart);
              if (end != -1)
              {
                Integer target = (Integer)drillDown.get(area.substring(valueStart, end));
                if (target != null)
                {
                  // end + 5 skips ".html", keeping the closing quote. Example: <AREA
                  // href="rep_US.html" alt=... with rep_US mapped to 7 becomes <AREA href="<url>7"
                  // alt=....
                  replaced.append(area.substring(0, valueStart)).append(this.url).append(target.toString()).append(area.substring(end + 5));

                  areas[n] = replaced.toString();
                  replaced.setLength(0);
                }
              }
            }
          }
        }
      }
      for (int n = 0; (areas != null) && (n < areas.length); n++)
      {
        appendIndent(html, indent + 3);
        html.append(areas[n]);
      }
      appendIndent(html, indent + 2);
      html.append("</MAP>");
    }
    closeDiv(html, indent);
    this.out.print(html.toString());
  }

  /**
   * Draws a picture from its PictureName image, using the instance value when a formula changes
   * it. Equal images share one file through their digest key; a null image draws nothing.
   */
  void drawPicture(DSPicture picture, int indent, int startY)
    throws IOException
  {
    Offset offset = (Offset)this.xOffsets.peek();

    short templateIndex = picture.getTemplateIndex();
    String styleId = "picture" + picture.getWidth() + 'x' + picture.getHeight() + templateIndex + scopeSuffix();

    Vector dynamicProps = (Vector)this.styleCache.get(styleId);
    if (dynamicProps == null)
    {
      dynamicProps = new Vector();
      StringBuffer css = new StringBuffer(128);
      css.append("\n#").append(styleId).append('{');
      appendResultStyle(css, picture);
      css.append("\n}");
      this.cssWriter.print(css.toString());

      this.styleCache.put(styleId, dynamicProps);
    }
    Propertiable pictureProp = (Propertiable)picture.getTemplate().getProperties().get("PictureName");
    if (pictureProp.isChangeByOther()) {
      pictureProp = picture.getPropertyByName("PictureName");
    }
    Image image = (Image)pictureProp.getObject();
    if (image != null)
    {
      Integer key = this.digestMaker.generate(image);
      ImageInfo info = (ImageInfo)this.imageInfos.get(key);
      if (info == null)
      {
        info = new ImageInfo((String)this.namePrefixes.peek() + "_picture_" + templateIndex + '_', pictureProp.isChangeByOther());

        this.imageInfos.put(key, info);
        info.type = saveImage(info.getBaseName(), (Image)pictureProp.getObject());
      }
      StringBuffer html = new StringBuffer(128);

      openDiv(html, styleId, indent, picture, offset, dynamicProps, startY);

      appendIndent(html, indent + 1);
      html.append("<img width=").append(Unit.convertUnitToPixel(picture.getWidth(), this._resolution)).append(" height=").append(Unit.convertUnitToPixel(picture.getHeight(), this._resolution)).append(" src=\"");

      if (!this.mailMode)
      {
        if ((this.imagePrefix != null) && (this.imagePrefix.length() != 0)) {
          html.append(this.imagePrefix).append("\\");
        }
        html.append(info.getFileName()).append("\"");
      }
      else
      {
        html.append("cid:").append(info.getFileName()).append(".mail@reports.example\"");
      }
      String alt = (String)picture.getPropertyByName("Alt").getObject();
      if ((alt == null) || (alt.length() == 0)) {
        alt = info.getFileName();
      }
      html.append(" alt=\"").append(attributeValue(alt));

      html.append("\">");
      closeDiv(html, indent);
      this.out.print(html.toString());
    }
  }


  /**
   * Top of an object relative to its container, given the container's start position.
   */
  int computeTop(JRVisiableResult result, int startY) { return getSectionYOffset(result, startY); }

  /** Under the PJA toolkit no window can be opened: images are made by the canvas. */
  boolean appletAdded() { return isPJAToolkit(); }
}
