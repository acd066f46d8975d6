/*
 * Turns the pages of a Communicator into HTML pages, a CSS stylesheet and image files. publish()
 * waits for the engine and writes every page, either one file per page or a single combined file,
 * while run() publishes page by page through publishPage(), links pages by URL index and
 * republishes pages queued by refresh(). writePage() and writeSection() dispatch objects by type
 * bits to writers that add Blocks to the BlockContainer on top of containerStack, placed by the
 * Offset on top of positionStack. Style rules go once per class key to cssWriter; values that vary
 * per record are written inline. Drill-down fields link to pages that ExportPageToHtml1 renders.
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

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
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
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.chart.graphBorderLayout;
import jet.connect.DbBinary;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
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
import jet.rptengine.JCommunicator;
import jet.thinviewer.JReportChartPlatform;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.FontSets;
import jet.util.MiscTools;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Holds the working state of one export. publish() and run() each recreate their stacks and caches
 * before use, and publishPage() recreates the per-page ones (positions, containers, styles,
 * sub-report indexes and the file list) on every call, so state from one page does not leak into
 * the next. imageCache is not among the per-page ones, so in run() pictures with the same digest
 * share one saved file across pages.
 */
public class ExportToHtml1 extends ExportPageToHtml1 {

  // per page number {previous id, next id, id}; pages to write again; drill-down pages found
  Hashtable pageInfos = new Hashtable(), drillDownPages = new Hashtable(), urlIndexes;
  /**
   * pendingRefresh holds Integer page numbers queued by refresh(int); dirtyPages collects pages
   * that run() finds dirty; drillDownNames lists the drill-down names met on the page being
   * written, in order, and is only emptied when writePage() starts a new page in incremental mode,
   * after their file names have gone into pageList.
   */
  Vector pendingRefresh = new Vector(), dirtyPages = new Vector(), drillDownNames = new Vector();
  /**
   * Drill-down names already handed out. writeSection() searches it before using a name and, on a
   * clash on a page not yet published, appends an underscore and drilldownCounter to make the name
   * unique.
   */
  Stack usedNames;
  Window hiddenWindow;
  /**
   * drilldownCounter is reset to 1 by run() and publish() and grows by one per renamed drill-down.
   * prevPageNo and nextPageNo are the URL indexes that the Prev and Next links of a new page point
   * to; lastPageNo records the index of the most recent new page and is handed to pageList once
   * the physical last page is reached.
   */
  int drilldownCounter, lastPageNo, nextPageNo, prevPageNo;
  /**
   * Target of the Last link; writeNavLinks() only adds that link when this is non-null.
   */
  String lastPageUrl;
  /**
   * When true, writeNavBar() adds First, Prev, Next and Last links between page files or anchors.
   */
  boolean multiPage;

  /**
   * Set to 0 at the start of publish().
   */
  int engineState;

  /**
   * Containers that receive Blocks; the top entry is the current target. A root container is
   * pushed per page, and sections, sub-reports and text objects with a background, as well as
   * crosstabs their parent accepts, push their own for the time their children are written.
   */
  Stack containerStack;

  /**
   * zeroMargin puts the page origin at the top-left corner instead of the printable-area margin.
   * lastPageReached is set by run() once the last page is reached or status is nonzero, and turns
   * off the Next link. incremental is set only by run() and makes writePage() number pages and
   * publish drill-down pages itself.
   */
  boolean zeroMargin = false,
      lastPageReached = false,
      pageIgnored = false,
      incremental = false;

  // Blocks with an own background; their edges are aligned once a page is laid out.
  Stack backgroundBlocks;
  /**
   * Taken from the first data stream by run() or publish() and adjusted there: run() shifts the
   * printable area down by INDEXHEIGHT and makes the page taller by the same amount, while
   * publish() either zeroes the origin or widens the printable width by its left margin.
   */
  Rectangle printableArea, pageArea;
  /**
   * Page being written; its number is looked up in pageInfos to tell a first publication from a
   * republish, and refresh() only republishes pages before it.
   */
  DSPage currentPage;
  /**
   * Foreground of the last 3D paper written, as the decimal string of Color.getRGB().
   */
  String chartForeground;

  /**
   * Passes the output settings to ExportPageToHtml1 and turns drill-down links on or off;
   * zeroMargin stays false.
   */
  public ExportToHtml1(Communicator communicator, String outDir,
                       String prefix, boolean separate,
                       boolean showPages, boolean drilldownEnabled) {
    super(communicator, outDir, prefix, separate, showPages);
    this.drilldownEnabled = drilldownEnabled;
  }

  /**
   * Like the constructor above, and also chooses whether page content starts at the page corner
   * (zeroMargin) or at the printable-area margin.
   */
  public ExportToHtml1(Communicator communicator, String outDir, String prefix,
                       boolean separate, boolean showPages,
                       boolean drilldownEnabled, boolean zeroMargin) {
    super(communicator, outDir, prefix, separate, showPages);
    this.drilldownEnabled = drilldownEnabled;
    this.zeroMargin = zeroMargin;
  }

  /**
   * Does not set drilldownEnabled or zeroMargin; the two flags go straight to the superclass.
   */
  public ExportToHtml1(Communicator communicator, String outputDir,
                       String baseName, boolean separateCss,
                       boolean useLinkedCss) {
    super(communicator, outputDir, baseName, separateCss, useLinkedCss);
  }

  /**
   * Full form: imageBase is passed on to every ImageBlock this exporter creates.
   */
  public ExportToHtml1(Communicator communicator, String outputDir, String baseName,
                       boolean separateCss, boolean showPages,
                       boolean drilldownEnabled, boolean zeroMargin, boolean imageBase) {
    super(communicator, outputDir, baseName, separateCss, showPages);
    this.drilldownEnabled = drilldownEnabled;
    this.zeroMargin = zeroMargin;
    this.imageBase = imageBase;
  }

  // type 0 keeps the original order, 1 sorts ascending, 2 sorts descending
  private int[] sortedOrder(Object[] rawObj, int type) {
    // Returns null for null input; rawObj itself is never reordered, only the index permutation.
    int[] results = null;

    if (rawObj != null) {
      boolean swaped = true;
      int tmp, comp = 0;
      int len = rawObj.length;
      int[] order = new int[len];
      for (int i = 0; i < len; i++) {
        order[i] = i;
      }
      results = order;

      if (type == 0) {
        return results;
      }
      // Bubble sort on the permutation: passes repeat until one makes no swap, and neighbours swap
      // when compareTo returns exactly 1 (ascending) or -1 (descending), so elements must be
      // DbValue for types 1 and 2. Example, ascending over values 3, 1, 2: order 0,1,2 becomes
      // 1,0,2 and then 1,2,0 in the first pass; the second pass swaps nothing, so the result lists
      // the indexes of 1, 2 and 3.
      while (swaped) {
        swaped = false;
        for (int j = 0; j < len - 1; j++) {
          DbValue value1 = (DbValue) rawObj[order[j]];
          DbValue value2 = (DbValue) rawObj[order[j + 1]];
          comp = value1.compareTo(value2);
          if ((type == 1 && comp == 1) ||
              (type == 2 && comp == -1)) {
            tmp = order[j];
            order[j] = order[j + 1];
            order[j + 1] = tmp;
            swaped = true;
          }
        }
      }
    }

    return results;
  }

  /**
   * Adds one FieldBlock for a text field. The position is the field's coordinates plus the current
   * offset, the CSS rule for its class key is printed once per page, per-record properties are
   * listed in v and written inline through appendStyles(), and the text is fitted and escaped line
   * by line. writeLinkedField() repeats this logic with a drill-down anchor, so the two must be
   * kept in step.
   */
  void writeField(DSField field, int type, int tabStop) {
    int x, y, width, height;
    Offset offset = (Offset) positionStack.peek();

    // tabStop, the start Y position of the enclosing section or container, goes to getRelativeY()
    // as the base for the field's vertical position.
    x = field.getX() + offset.dx;
    y = getRelativeY(field, tabStop) + offset.dy;
    width = field.getWidth();
    height = field.getHeight();

    Hashtable h = field.getTemplate().getProperties();
    Propertiable[] propp = new Propertiable[4];
    Propertiable shadow;
    int shadowWidth = PainterConstants.DEFAULT_SHADOW_WIDTH, pixelWidth;
    int[] border = new int[4];
    // Index order of the four border flags, as the CSS below shows: 0 top, 1 left, 2 bottom, 3
    // right. propp holds the template's settings, border the values for this record.
    for (int i = 0; i < 4; i++) {
      propp[i] = (Propertiable) h.get(ExportToHtml0.BORDERLINENAME[i]);
      border[i] = ( (Integer) field.getPropertyByName(ExportToHtml0.BORDERLINENAME[i]).getObject()).intValue();
    }
    boolean changeable;

    shadow = (Propertiable) h.get("Shadow");
    changeable = ( (Boolean) field.getPropertyByName("Shadow").getObject()).booleanValue();

    // When the template fixes the shadow, the box shrinks by DEFAULT_SHADOW_WIDTH before the class
    // key is built, so the key carries the trimmed size; when the shadow varies per record, the
    // shrink happens after the key (below), so records with and without shadow share one rule.
    if (!shadow.isChangeByOther() && changeable) {
      width -= shadowWidth;
      height -= shadowWidth;
    }

    // Class key = "field" + width + "x" + height + template index + sub-report suffix; width 100,
    // height 20, template 5 inside sub-report 2 gives "field100x205sr2". The key serves both as
    // the CSS id selector and as the styleCache key.
    String classKey = new StringBuffer().append("field").append(width).append('x').append(height).append(field.getTemplateIndex()).
        append(getSubReportSuffix()).toString();
    // A cached vector means the rule was already printed on this page; the vector names the
    // properties to write inline for each record.
    Vector v = (Vector) styleCache.get(classKey);
    if (v == null) {
      StringBuffer buf = new StringBuffer(256);

      v = new Vector();
      buf.append("\n#").append(classKey).append('{');
      // Properties changed per record are written inline later; their names are collected in v.
      Propertiable prop = (Propertiable) h.get("Foreground");
      if (!prop.isChangeByOther()) {
        appendColorStyle(buf, "\n\t", "color", (Color) prop.getObject());

      } else {
        v.addElement("Foreground");
      }

      // Paint Font Type
      prop = (Propertiable) h.get("FontFace");
      int style;
      if (!prop.isChangeByOther()) {
        String fontName = ExportToHtml0.getFontName((String) prop.getObject());
        buf.append("\n\tfont-family").append(':').append(fontName).append(';');
        // getFontStyle() returns -1 when the face name carries no style, and only then are the
        // Bold and Italic properties consulted below. When FontFace varies per record, style
        // becomes Font.PLAIN, so Bold and Italic are neither printed here nor listed in v.
        if ( (style = ExportToHtml0.getFontStyle( (String) prop.getObject())) != -1) {
          if ( (style & Font.BOLD) == Font.BOLD) {
            buf.append("\n\tfont-weight:bold;");
          }
          if ( (style & Font.ITALIC) == Font.ITALIC) {
            buf.append("\n\tfont-style:italic;");
          }
        }
      } else {
        v.addElement("FontFace");
        style = Font.PLAIN;
      }

      // Paint Font Size
      prop = (Propertiable) h.get("FontSize");
      if (!prop.isChangeByOther()) {
        int size = ( (Integer) prop.getObject()).intValue();
        buf.append("\n\tfont-size").append(':').append(fontSizeStyle( (size)));
      } else {
        v.addElement("FontSize");
      }
      if (style == -1) {
        // Paint Bold
        prop = (Propertiable) h.get("Bold");
        if (!prop.isChangeByOther()) {
          if ( ( (Boolean) prop.getObject()).booleanValue()) {
            buf.append("\n\tfont-weight:bold;");
          }
        } else {
          v.addElement("Bold");
        }

        //Paint Italic
        prop = (Propertiable) h.get("Italic");
        if (!prop.isChangeByOther()) {
          if ( ( (Boolean) prop.getObject()).booleanValue()) {
            buf.append("\n\tfont-style:italic;");
          }
        } else {
          v.addElement("Italic");
        }
      }

      //Paint StrikeOut    : Use the text-decoration property.
      boolean has = false;
      prop = (Propertiable) h.get("StrikeOut");
      if (!prop.isChangeByOther()) {
        if ( ( (Boolean) prop.getObject()).booleanValue()) {
          buf.append("\n\ttext-decoration:line-through;");
          has = true;
        }
      } else {
        v.addElement("StrikeOut");
      }

      //Paint Underline   : Use the text-decoration property.
      prop = (Propertiable) h.get("Underline");
      if (!prop.isChangeByOther()) {
        if ( ( (Boolean) prop.getObject()).booleanValue()) {
          // Strike-out already ended the rule with "line-through;": its semicolon becomes a space
          // so both values share one declaration, "text-decoration:line-through underline;".
          if (has) {
            buf.setCharAt(buf.length() - 1, ' ');
            buf.append("underline;");
          } else {
            buf.append("\n\ttext-decoration:underline;");
          }
        }
      } else {
        v.addElement("Underline");
      }

      //Paint Alignment
      prop = (Propertiable) h.get("Alignment");
      if (!prop.isChangeByOther()) {
        int align = ( (Integer) prop.getObject()).intValue();
        // Alignment codes below 10 map through (align - 1) % 3 and codes of 10 or more map to 3,
        // which also forbids wrapping. Example: 5 gives 4 % 3 = 1, so alignments[1] is written; 1,
        // 4 and 7 give 0, and 0 gives -1 in Java, so nothing is written for them.
        int index = align < 10 ? (align - 1) % 3 : 3;
        if (index > 0) {
          buf.append("\n\ttext-align:").append(ExportToHtml0.alignments[index]).append(';');
          if (index == 3) {
            buf.append("\n\twhite-space:nowrap;");
          }
        }
      } else {
        v.addElement("Alignment");
      }

      //Paint Border
      if ( (border[0] != 0 || border[1] != 0 || border[2] != 0 || border[3] != 0)) {
        // Reached only when some side is set. If the colour, the width or any side flag varies per
        // record, the whole border moves to the inline style under the name "BorderWidth";
        // otherwise the width is converted to pixels once, and sides that are off get width 0 and
        // style none, written in CSS order top, right, bottom, left.
        Propertiable ppc = (Propertiable) h.get("BorderColor");
        Propertiable ppw = (Propertiable) h.get("BorderWidth");
        if (ppc.isChangeByOther() || ppw.isChangeByOther() ||
            propp[0].isChangeByOther() || propp[3].isChangeByOther() ||
            propp[2].isChangeByOther() || propp[1].isChangeByOther()) {
          v.addElement("BorderWidth");
        } else {
          pixelWidth = Unit.convertUnitToPixel( ( (Integer) field.getPropertyByName("BorderWidth").getObject()).intValue(), _resolution);
          buf.append("\n\tborder-color:#").append(ExportToHtml0.getColor( (Color) ( (Propertiable) h.get("BorderColor")).getObject())).append(';');
          buf.append("\n\tborder-top-width:").append(border[0] != 0 ? pixelWidth : 0).append("px;");
          buf.append("\n\tborder-right-width:").append(border[3] != 0 ? pixelWidth : 0).append("px;");
          buf.append("\n\tborder-bottom-width:").append(border[2] != 0 ? pixelWidth : 0).append("px;");
          buf.append("\n\tborder-left-width:").append(border[1] != 0 ? pixelWidth : 0).append("px;");
          buf.append("\n\tborder-style:").append(border[0] != 0 ? "solid" : "none").
              append(border[3] != 0 ? " solid" : " none").
              append(border[2] != 0 ? " solid" : " none").
              append(border[1] != 0 ? " solid" : " none").append(';');
        }
      }

      buf.append("\n}");
      // The rule is printed and the vector cached even when v is empty; the empty vector then only
      // marks the rule as written.
      cssWriter.print(buf.toString());
      styleCache.put(classKey, v);
    }

    if (shadow.isChangeByOther() && changeable) {
      width -= shadowWidth;
      height -= shadowWidth;
    }

    // Text
    int index;
    StringBuffer buf = new StringBuffer(512);
    // getLinkIndex() finds the page the field links to through the current communicator; -1 means
    // no link. commEnumeration is set in publish(); while it is null, no link is written.
    if (commEnumeration != null) {
      index = getLinkIndex(commEnumeration.getCurrentCommunicator(), field.getLinkComm(), field.getLinkPage());
    } else {
      index = -1;
    }
    if (index != -1) {
      // With one file per page the link targets the page file, e.g. "rpt_3.html" when extension is
      // ".html"; with a single file it targets the in-page anchor "#rpt_3".
      if (separateCss) {
        buf.append("<a href=\"").append(baseName).append('_').append(index).append(extension);
      } else {
        buf.append("<a href=\"#").append(baseName).append('_').append(index);
      }
      buf.append("\">");
    }
    String s = field.toString();
    // The AWT font is only used to measure text for fitting and justifying: style from the Bold
    // and Italic values of this record, size converted to pixels at _resolution.
    int fontStyle = (((Boolean) field.getPropertyByName("Bold").getObject()).booleanValue() ? Font.BOLD : Font.PLAIN) |
        (((Boolean) field.getPropertyByName("Italic").getObject()).booleanValue() ? Font.ITALIC : Font.PLAIN);
    Font font = FontSets.getFont( (String) field.getPropertyByName("FontFace").getObject(), fontStyle,
                                 Unit.convertUnitToPixel(((Integer) field.getPropertyByName("FontSize").getObject()).intValue(),
                                                         _resolution));
    int nalignline = ( (Integer) field.getPropertyByName("Alignment").getObject()).intValue();
    // When set, &, <, > and spaces in the text are turned into entities.
    boolean hasTransWildChar = ( (Boolean) field.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();
    if (field.isTextobjFieldable()) {
      appendTextRun(buf, s, font, nalignline, width, hasTransWildChar);
    } else {
      // Each lbps row is {start, length} into the adjusted text; lines startLine through endLine,
      // clamped to the last row, are written, and a <br> follows every written line except the
      // last row of lbps. When startLine equals endLine the line is marked single, which turns off
      // justification; a negative startLine writes no text.
      int[][] lbps = field.getLineBreakPos();
      if (lbps != null) {
        int startLine = field.getStartLine(), endLine;
        if (startLine >= 0) {
          s = Painter.adjustString(s);
          endLine = field.getEndLine();
          for (int i = startLine; i <= Math.min(lbps.length - 1, endLine); i++) {
            appendJustifiedText(buf, s.substring(lbps[i][0], lbps[i][0] + lbps[i][1]),
                                font, nalignline, width, hasTransWildChar,
                                startLine == endLine);
            if (i != lbps.length - 1) {
              buf.append("<br>");
            }
          }
        }
      } else {
        // object type 260 with field type 14: comma separated page index list, one entry per line
        if ( (field.getObjectType() == DSTemplatible.SYSTEMFIELD) &&
            ( (Integer) field.getPropertyByName("FieldType").getObject()).intValue() == 14) {
          // Each piece keeps its trailing comma and goes on its own line: "1,2,3" becomes "1,"
          // <br> "2," <br> "3".
          boolean firstone = true;
          int comma;
          while ( (comma = s.indexOf(',')) != -1) {
            if (!firstone) {
              buf.append("<br>");
            } else {
              firstone = false;
            }
            String pagNoStr = s.substring(0, comma + 1);
            appendTextRun(buf, pagNoStr, font, nalignline, width, hasTransWildChar);
            s = s.substring(comma + 1);
          }
          if (s.length() > 0) {
            if (!firstone) {
              buf.append("<br>");
            }
            appendTextRun(buf, s, font, nalignline, width, hasTransWildChar);
          }
        } else {
          appendTextRun(buf, s, font, nalignline, width, hasTransWildChar);
        }
      }
    }

    if (index != -1) {
      buf.append("</a>");
    }

    // resolveBackground() picks the block's colour against the container's. The block is only
    // created when there is text or the colour differs from the container's; the comparison is by
    // reference, so an equal but separate string still counts as different.
    BlockContainer container = (BlockContainer) containerStack.peek();
    String bgColor = resolveBackground(container.bgColor, field);
    if (buf.length() != 0 || container.bgColor != bgColor) {
      FieldBlock b = new FieldBlock(x, y, width, height, bgColor,
                                    classKey, buf.toString(), nalignline);
      container.addBlock(b);
      buf.setLength(0);
      // Inline values for the properties in v come from this record and become the block's style
      // only when non-empty.
      appendStyles(buf, field, v, border);
      if (buf.length() > 0) {
        b.setStyle(buf.toString());
      }
    }
  }

  /**
   * Builds the "3DPaper" applet parameter: one value of positional fields joined by '^', so
   * inserting or moving a field shifts every later one. Booleans are written as 1 or 0, angles as
   * floats and scales divided by 100, e.g. ScaleX 150 becomes 1.5. The label width is converted to
   * pixels at the communicator's resolution, which publish() sets to _resolution for the length of
   * the export.
   */
  void write3DParams(StringBuffer buf, PropertySetable p) {
    buf.append("<param name=\"3DPaper\" value=\"");
    appendColorParam(buf, (Color) p.getPropertyByName("Background").getObject());
    appendColorParam(buf, (Color) p.getPropertyByName("Foreground").getObject());
    // Stored as the signed decimal of the packed ARGB value; opaque black gives "-16777216".
    chartForeground = String.valueOf( ( (Color) p.getPropertyByName(
        "Foreground").getObject()).
                                         getRGB());
    appendFontParam(buf, p);
    buf.append( ( (Integer) p.getPropertyByName("LineThickness").getObject()).intValue()).
        append('^').append( ( (Boolean) p.getPropertyByName("ShowZAxis").
                             getObject()).booleanValue() ? "1" : "0").append('^').
        append( ( (Boolean) p.getPropertyByName("DrawAxisBestEffort").getObject()).booleanValue() ?
               "1" : "0").
        append('^').append( ( (Integer) p.getPropertyByName("NumberOfXLabels").
                             getObject()).intValue()).append('^').append(
        ( (Integer) p.getPropertyByName("NumberOfZLabels").getObject()).
        intValue()).append('^').append( ( (Integer) p.getPropertyByName(
        "XDrawLabelEveryN").getObject()).intValue()).
        append('^').
        append( ( (Integer) p.getPropertyByName("ZDrawLabelEveryN").getObject()).intValue()).
        append('^');
    appendBoundsParam(buf, p);
    appendColorParam(buf, (Color) p.getPropertyByName("WallColor").getObject());
    int resolution = communicator.getResolution();
    buf.append( ( (Boolean) p.getPropertyByName("ShowWalls").getObject()).booleanValue() ? "1" : "0").
        append('^').append( ( (Integer) p.getPropertyByName("AngleX").getObject()).floatValue()).
        append('^').append( ( (Integer) p.getPropertyByName("AngleX'").getObject()).floatValue()).
        append('^').append( ( (Integer) p.getPropertyByName("AngleX\"").getObject()).floatValue()).
        append('^').append( ( (Integer) p.getPropertyByName("AngleY").getObject()).floatValue()).
        append('^').append( ( (Integer) p.getPropertyByName("AngleY'").
                             getObject()).floatValue()).
        append('^').append( ( (Integer) p.getPropertyByName("AngleY\"").getObject()).
                           floatValue()).append('^').append(
        ( (Number) p.getPropertyByName("ScaleX").getObject()).floatValue() / 100.f).append('^').append(
        ( (Number) p.getPropertyByName("ScaleY").getObject()).floatValue() / 100.f).append('^').append(
        ( (Number) p.getPropertyByName("ScaleZ").getObject()).floatValue() / 100.f).
        append('^').
        append(Integer.toString(Unit.convertUnitToPixel( ( (Integer) p.getPropertyByName("LabelWidth").
                                                          getObject()).intValue(), resolution))).
        append('^').append(p.getPropertyByName("LabelValue").getObject().
                           toString()).
        append('^').append(p.getPropertyByName("LabelScale").getObject().
                           toString()).
        append('^').append(p.getPropertyByName("LabelPrecision").getObject().
                           toString()).
        append('^').append(p.getPropertyByName("NumberOfTickMarks").getObject().
                           toString()).
        append('^').append(p.getPropertyByName("AxisIncrement").getObject().
                           toString()).append('^').
        append(p.getPropertyByName("TickMarkAngle(X,Z)").getObject().
               toString()).
        append('^').append(p.getPropertyByName("TickMarkAngle(Y)").getObject().
                           toString()).
        append('^').append(p.getPropertyByName("MaxValue").getObject().
                           toString()).
        append('^').append(p.getPropertyByName("MinValue").getObject().
                           toString()).
        append('^').append( ( (Boolean) p.getPropertyByName("Contour").getObject()).booleanValue() ?
                           '1' : '0').
        append('^').append( ( (Number) p.getPropertyByName("Perspective").getObject()).
                           intValue()).
        append('^').append(p.getPropertyByName("TickMarkAngle(Z)").getObject().
                           toString()).
        append('^').append( ( (Boolean) p.getPropertyByName("Interactive").getObject()).booleanValue() ?
                           '1' : '0').
        append('^').
        append(p.getPropertyByName("LabelPosition").getObject().
               toString()).
        append("\">");
  }

  /**
   * Writes one page in incremental mode and returns its file name, or null when an IOException
   * occurs, after closing the writers. Per-page stacks and caches are recreated, the CSS goes to
   * baseName.css and the body to baseName.tmp, and then baseName_N plus extension is written as
   * the header followed by both files. synchronized keeps two calls from sharing these per-page
   * fields and the fixed temporary file names.
   */
  synchronized String publishPage(DSPage page) {
    int no = page.getPageNum();
    positionStack = new Stack();
    chartJarCopied = false;
    subReportTemplates = new Vector();
    containerStack = new Stack();
    files = new Stack();
    styleCache = new Hashtable();
    indexStack = new IntStack();

    int pageWidth;
    String partFileName = null;
    pageWidth = Unit.convertUnitToPixel(pageArea.width);

    try {
      cssWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, new StringBuffer().append(baseName).append(".css").toString())), communicator.getEncoding()));
      // Every stylesheet starts with the #space rule, sized from Block.SPACE_FONT_SIZE.
      cssWriter.print("#space{\n\tcolor:#000000;\n\tfont-family:Arial;\n\tfont-size:");
      cssWriter.print(fontSizeStyle(Unit.convertPixelToUnit(Block.SPACE_FONT_SIZE)));
      cssWriter.print("\n}");
      // The root offset is the printable area's corner, so every object's coordinates are shifted
      // by the margins that run() set.
      positionStack.push(new Offset(printableArea.x, printableArea.y));
      this.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir,
          new StringBuffer().append(baseName).append(".tmp").toString())), communicator.getEncoding()));
      // The final file is the header, then the CSS file, then this file, so these closing tags
      // follow the style rules directly.
      this.out.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
      Color bgColor = communicator.getHeaderInfo(0).background;
      if (bgColor != null) {
        this.out.print(new StringBuffer().append(" bgcolor=#").append(ExportToHtml0.getColor(bgColor)).toString());
      }
      this.out.print('>');

      // Page name, e.g. "rpt_4" for page 4, pushed on prefixStack; image and chart files on this
      // page take it as their prefix.
      String pgName = (new StringBuffer()).append(baseName).append('_').append(no).toString();
      prefixStack.push(pgName);
      // The root container spans the printable width and the full page height; it is written to
      // the body once every object has been added.
      containerStack.push(new BlockContainer(0, 0, printableArea.width, pageArea.height, null));
      writePage(page);
      ((BlockContainer)containerStack.pop()).write("", this.out);

      // A stored entry means the page is being republished: its saved previous and next indexes
      // are reused, so the links stay the same. Otherwise {prevPageNo, nextPageNo or -1, pageNo}
      // is stored, e.g. {2, 4, 3} on a middle page or {2, -1, 3} once lastPageReached is set,
      // which hides the Next link.
      int[] data = (int[])pageInfos.get(String.valueOf(page.getPageNum()));
      if (data != null) {
        writeNavLinks(data[0], data[1], false, page.getPageNum(), pageWidth);
      } else {
        lastPageNo = pageNo;
        pageInfos.put(String.valueOf(page.getPageNum()), new int[] {
                      prevPageNo, lastPageReached ? -1 : nextPageNo, pageNo});
        writeNavLinks(prevPageNo, lastPageReached ? -1 : nextPageNo, false, page.getPageNum(),
                      pageWidth);
        // Only when the last page was reached and it is the physical last one does pageList learn
        // the index of the last page.
        if (lastPageReached && communicator.getPhysicalTotalPageNum() == page.getPageNum()) {
          pageList.setLastPage(lastPageNo);
        }
      }
      positionStack.pop();
      writeFooter();
      this.out.close();
      cssWriter.close();
      File pageFile = new File(outputDir, new StringBuffer().append(pgName).append(extension).toString());
      FileOutputStream out = new FileOutputStream(pageFile);
      this.out = new PrintWriter(new OutputStreamWriter(out, communicator.getEncoding()));
      title = getTitle(baseName);
      // writeHeader() runs with separateCss off; separateCss is then left true whatever it was
      // before, and later field links read it.
      separateCss = false;
      writeHeader(title);
      separateCss = true;
      this.out.flush();
      partFileName = new StringBuffer().append(baseName).append(".css").toString();
      // The CSS text, then the body from the temporary file, are appended after the header through
      // the same underlying stream; flushing the writer first keeps the header ahead of them.
      appendFile(partFileName, out);
      partFileName = new StringBuffer().append(baseName).append(".tmp").toString();
      appendFile(partFileName, out);
      this.out.close();
      return new StringBuffer().append(pgName).append(extension).toString();
    } catch (IOException e) {
      if (this.out != null) {
        this.out.close();
      }
      if (cssWriter != null) {
        cssWriter.close();
      }
    }

    return null;
  }

  /**
   * Adds a page's sections to the root container, aligns background blocks, and in incremental
   * mode handles page numbering and drill-down pages. The numbering steps only run on a page's
   * first publication; a page already in pageInfos keeps its indexes.
   */
  void writePage(DSPage page) throws IOException {
    // On a new page, drill-down pages found on the previous page are added to pageList once each,
    // the previous index becomes prevPageNo, the new page takes pageCount as its index, and the
    // name list is emptied for this page.
    if (incremental && pageInfos.get(String.valueOf(page.getPageNum())) == null) {
      for (int i = 0; i < drillDownNames.size(); i++) {
        String curUrl = (String) drillDownNames.elementAt(i);
        if (pageList.indexOf(new StringBuffer().append(toFileName(curUrl)).append(extension).toString()) == -1) {
          pageList.add(new StringBuffer().append(toFileName(curUrl)).append(extension).toString());
        }
      }
      prevPageNo = pageNo;
      pageNo = pageCount;
      drillDownNames.removeAllElements();
    }
    // drillDownPages is rebuilt for each page, while drillDownNames is only emptied above, on a
    // new page.
    drillDownPages.clear();
    for (int i = 0; i < page.size(); i++) {
      JRObjectResult jro = page.getObject(i);
      int type = jro.getObjectType();
      if (type == DSTemplatible.DETAIL_PANEL) {
        Propertiable prop = jro.getPropertyByName("Invisible");
        boolean invisible = prop == null ? false : ((Boolean)prop.getObject()).booleanValue();
      }
    }

    for (int i = 0; i < page.size(); i++) {
      JRObjectResult jro = page.getObject(i);
      int type = jro.getObjectType();
      // REFERENCE objects are followed to the data they point at, repeatedly, so chains of
      // references end at a real object.
      for (; type == DSTemplatible.REFERENCE; type = jro.getObjectType()) {
        jro = ((DSReference)jro).getRefData();
      }

      Propertiable prop = jro.getPropertyByName("Invisible");
      boolean invisible = prop == null ? false : ((Boolean) prop.getObject()).booleanValue();
      if (invisible) {
        continue;
      }

      // 0x200: sections
      if ( (type & 0x200) == 0x200) {
        ((BlockContainer)containerStack.peek()).addContainer(writeSection((DSSection)jro, 0));
      }
    }

    // Stretch background blocks that lie within the snap distance of each other.
    for (int i = backgroundBlocks.size(); --i > 0; ) {
      Block b1 = (Block)backgroundBlocks.elementAt(i);
      for (int j = i; --j >= 0; ) {
        Block b2 = (Block)backgroundBlocks.elementAt(j);
        int dx, dy;
        // dy is the horizontal gap between b2's right edge and b1's left edge in source
        // coordinates, dx the same gap in output coordinates. When dy lies between 0 and
        // GAP_TOLERANCE, b2 is widened by dx so the two backgrounds touch; e.g. an output right
        // edge at 100 and left edge at 103 widen b2 by 3.
        dy = b1.origX - (b2.origX + b2.origWidth);
        dx = b1.unitLeft - (b2.unitLeft + b2.unitWidth);
        if (dy >= 0 && dy <= Block.GAP_TOLERANCE) {
          b2.unitWidth += dx;
        } else if (dy <= 0 && dy >= Block.GAP_TOLERANCE) {
          b1.unitLeft += dx;
          b1.unitWidth -= dx;
        }
        // The same horizontal test with the roles of the two blocks swapped.
        dy = b2.origX - (b1.origX + b1.origWidth);
        dx = b2.unitLeft - (b1.unitLeft + b1.unitWidth);
        if (dy >= 0 && dy <= Block.GAP_TOLERANCE) {
          b1.unitWidth += dx;
        } else if (dy <= 0 && dy >= Block.GAP_TOLERANCE) {
          b2.unitLeft += dx;
          b2.unitWidth -= dx;
        }
        // Vertical tests follow with the names swapped: dx now holds the source gap between a
        // bottom and a top edge, dy the output gap, and the upper block grows in height.
        dx = b1.origY - (b2.origY + b2.origHeight);
        dy = b1.unitTop - (b2.unitTop + b2.unitHeight);
        if (dx >= 0 && dx <= Block.GAP_TOLERANCE) {
          b2.unitHeight += dy;
        } else if (dx <= 0 && dx >= Block.GAP_TOLERANCE) {
          b1.unitTop += dy;
          b1.unitHeight -= dy;
        }
        dx = b2.origY - (b1.origY + b1.origHeight);
        dy = b2.unitTop - (b1.unitTop + b1.unitHeight);
        if (dx >= 0 && dx <= Block.GAP_TOLERANCE) {
          b1.unitHeight += dy;
        } else if (dx <= 0 && dx >= Block.GAP_TOLERANCE) {
          b2.unitTop += dy;
          b2.unitHeight -= dy;
        }
      }
    }
    ((BlockContainer)containerStack.peek()).addBlocks(backgroundBlocks);

    // Emptied so background blocks of this page are not aligned again with the next page's.
    backgroundBlocks.removeAllElements();

    // Each drill-down page met on a new page is rendered by its own ExportPageToHtml1 with this
    // exporter's URL, page index and zeroMargin; the loop stops once status turns nonzero. Files
    // it wrote are moved onto files, and popping one stack into the other reverses their order.
    if (incremental) {
      for (int i = 0; i < drillDownNames.size() && status == 0 && pageInfos.get(String.valueOf(page.getPageNum())) == null; i++) {
        String curUrl = (String) drillDownNames.elementAt(i);
        DSPage dsPage = (DSPage) drillDownPages.get(curUrl);
        ExportPageToHtml1 eth0 = null;
        if (dsPage != null) {
          if (zeroMargin) {
            eth0 = new ExportPageToHtml1(communicator, dsPage, outputDir, curUrl, false,
                                                separateCss, false, true);
          } else {
            eth0 = new ExportPageToHtml1(communicator, dsPage, outputDir, curUrl, false,
                                               separateCss, false, false);
          }
          eth0.setURL(url);
          eth0.setCurPage(pageNo);
          Stack astack = eth0.publish();
          if (!astack.empty()) {
            int cnt = astack.size();
            for (int n = 0; n < cnt; n++) {
              files.push(astack.pop());
            }
          }
        }
      }
      // Advances the index only on a first publication, after any drill-down links on the page
      // took theirs: a page at index 3 with two new drill-down links (4 and 5) ends with pageCount
      // 6, which becomes nextPageNo here and the next page's own index.
      if (!( (pageInfos.get(String.valueOf(page.getPageNum())) != null))) {
        pageCount++;
        nextPageNo = pageCount;
      }
    }
  }

  /**
   * Builds one chart label parameter named "Label" plus its index; labels with null or empty text
   * are skipped and leave buf empty, so the caller adds nothing. Value fields: background,
   * foreground, font, bounds, the text and the encoded location.
   */
  void writeLabelParam(StringBuffer buf, int i, PropertySetable p) {
    String labelValue = (String) p.getPropertyByName("Text").getObject();
    if (labelValue == null || labelValue.length() == 0) {
      return;
    }

    buf.append("<param name=\"Label").append(i).append("\" value=\"");
    appendColorParam(buf, (Color) p.getPropertyByName("Background").getObject());
    appendColorParam(buf, (Color) p.getPropertyByName("Foreground").getObject());
    appendFontParam(buf, p);
    appendBoundsParam(buf, p);

    buf.append(labelValue).
        append('^').
        append(encodeParam( (String) p.getPropertyByName("LabelLocation").getObject())).
        append("\">");
  }

  /**
   * Navigation table for incremental mode, where every target is url plus a page index. First
   * (index 0) and Prev appear only after page 1, Prev only when prev is not -1, Next only when
   * next is not -1, and Last only when lastPageUrl is also set. Example: prev 2, next -1, curNo 3
   * gives First to url0 and Prev to url2. The rule sits above the table for a bottom bar and below
   * it for a top bar.
   */
  void writeNavLinks(int prev, int next, boolean top, int curNo,
                     int width) {
    StringBuffer buf = new StringBuffer(512);

    if (!top) {
      buf.append("\n\n<hr noshade align=\"center\" size=1 width=").append(width).append('>');
    } else {
      buf.append('\n');
    }
    buf.append("\n<table cellspacing=0 cellpadding=0 border=0 align=\"center\" width=").append(width).append(">").append(
        "\n\t<tr>");
    if (curNo > 1) {
      buf.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").
          append(url).append("0").append("\"").append(">").append(ExportToHtml0.FIRST).append("</a></td>");
      if (prev != -1) {
        buf.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(url).append(prev).append("\"").append(">").append(ExportToHtml0.PREV).append("</a></td>");
      }
    }
    if (next != -1) {
      buf.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=").append("\"").
          append(url).append(next).append("\"").append(">").append(ExportToHtml0.NEXT).append("</a></td>");
      if (lastPageUrl != null) {
        buf.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=").append("\"").
            append(lastPageUrl).
            append("\"").append(">").append(ExportToHtml0.LAST).append("</a></td>");
      }
    }

    if (dataStream.ie() == 1) {
      buf.append("\n\t\t<td align=\"right\" valign=\"middle\"><font color=#900000>Evaluation&nbsp;Version</font></td>");

    }
    if (useLinkedCss) {
      buf.append("\n\t\t<td align=\"right\" valign=\"middle\">").append("page").
          append("&nbsp;").append(curNo).append("&nbsp;&nbsp;&nbsp;</td>");
    }
    buf.append("\n\t</tr>\n</table>");
    if (top) {
      buf.append("\n<hr noshade align=\"center\" size=1 width=").append(width).append('>');
    }

    this.out.print(buf.toString());
  }

  /**
   * Navigation bar for publish(). A bar is only written when multiPage or useLinkedCss is set or
   * the data stream test holds; otherwise a single-file export still gets a named anchor for the
   * page so links can jump to it. With one file per page the links name page files; in a single
   * file they are in-page anchors, and the page's own anchor name rides on a link or on the page
   * number cell.
   */
  void writeNavBar(int curNo, boolean top, int width) {
    StringBuffer buf = new StringBuffer(512);


    if (multiPage || useLinkedCss || dataStream.ie() == 1) {
      if (separateCss) {
        if (!top) {
          buf.append("\n\n<hr noshade align=\"center\" size=1 width=").append(width).append('>');
        } else {
          buf.append('\n');
        }
        buf.append("\n<table cellspacing=0 cellpadding=0 border=0 align=\"center\" width=").append(width).append(">").append(
            "\n\t<tr>");
        if (multiPage) {
          // First and Prev are left out on page 1, Next and Last on the last page: with
          // totalPageNum 5 and curNo 3 the links go to rpt_1, rpt_2, rpt_4 and rpt_5 plus
          // extension.
          if (curNo != 1) {
            buf.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").
                append(baseName).append("_1").append(extension).append("\">").append(ExportToHtml0.FIRST).append("</a></td>").append(
                "\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(baseName);
            buf.append('_').append(curNo - 1).append(extension).append("\">").append(ExportToHtml0.PREV).append("</a></td>");
          }
          if (curNo < totalPageNum) {
            buf.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(baseName).append(
                '_').append(curNo + 1).append(extension).append("\">").append(ExportToHtml0.NEXT).append("</a></td>").append(
                "\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(baseName).append('_');
            buf.append(totalPageNum).append(extension).append("\">").append(ExportToHtml0.LAST).append("</a></td>");
          }

        }
        if (dataStream.ie() == 1) {
          buf.append("\n\t\t<td align=\"right\" valign=\"middle\"><font color=#900000>Evaluation&nbsp;Version</font></td>");

        }
        if (useLinkedCss) {
          buf.append("\n\t\t<td align=\"right\" valign=\"middle\">").append(curNo).append("&nbsp;of&nbsp;").append(totalPageNum).append("&nbsp;&nbsp;&nbsp;</td>");
        }
        buf.append("\n\t</tr>\n</table>");
        if (top) {
          buf.append("\n<hr noshade align=\"center\" size=1 width=").append(width).append('>');
        }
      } else {
        // In one file the bars of consecutive pages stack up, so every bar except the top one of
        // page 1 starts with a rule that separates pages.
        if (top && curNo <= 1) {
          buf.append('\n');
        } else {
          buf.append("\n\n<hr noshade align=\"center\" size=1 width=").append(width).append('>');
        }
        buf.append("\n<table cellspacing=0 cellpadding=0 border=0 align=\"center\" width=").append(width).append(">").append(
            "\n\t<tr>");
        if (multiPage) {
          if (curNo != 1) {
            buf.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"#").
                append(baseName).append("_1").append("\"");
            // Without a page number cell the page's anchor name travels on the First link, or on
            // the Next link of page 1, which has no First link; with useLinkedCss the number cell
            // carries it instead.
            if (!useLinkedCss) {
              buf.append("name=\"").append(prefixStack.peek()).append('"');
            }
            buf.append('>').append(ExportToHtml0.FIRST).append("</a></td>").append(
                "\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"#").append(baseName);
            buf.append('_').append(curNo - 1).append("\">").append(ExportToHtml0.PREV).append("</a></td>");
          }
          if (curNo < totalPageNum) {
            buf.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"#").append(baseName).append(
                '_').append(curNo + 1).append('"');
            if (!useLinkedCss && curNo == 1) {
              buf.append("name=\"").append(prefixStack.peek()).append('"');
            }
            buf.append('>').append(ExportToHtml0.NEXT).append("</a></td>").append(
                "\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"#").append(baseName).append('_');
            buf.append(totalPageNum).append("\">").append(ExportToHtml0.LAST).append("</a></td>");
          }
        }
        if (dataStream.ie() == 1) {
          buf.append("\n\t\t<td align=\"right\" valign=\"middle\"><font color=#900000>Evaluation&nbsp;Version</font></td>");

        }
        if (useLinkedCss) {
          buf.append("\n\t\t<td align=\"right\" valign=\"middle\"><a name=\"").append(prefixStack.peek()).append("\">").
              append(curNo).append("&nbsp;of&nbsp;").append(totalPageNum).append("</a>&nbsp;&nbsp;&nbsp;</td>");
        }
        buf.append("\n\t</tr>\n</table>");
        // The closing rule is kept after a top bar and between pages, but not below the final bar
        // of the last page.
        if (top || curNo < totalPageNum) {
          buf.append("\n<hr noshade align=\"center\" size=1 width=").append(width).append('>');
        }
      }

    } else if (!separateCss) {
      // No bar: a single file still needs the page anchor that in-page links point to.
      buf.append("<a name=\"").append(prefixStack.peek()).append("\"></a>");
    }

    if (buf.length() > 0) {
      this.out.print(buf.toString());
    }
  }

  /**
   * Adds the "Platform" parameter first, then one parameter per label, legend or 3D paper child,
   * in child order; other child types are ignored. Labels are numbered 0, 1, ... in order of
   * appearance, and empty buffers, left by skipped labels or hidden legends, add nothing to lines.
   */
  void writePlatformParams(StringBuffer buf,
                           DSChartPlatform platform,
                           Vector lines) {
    // Platform
    buf.append("<param name=\"Platform\" value=\"");
    appendColorParam(buf, (Color) platform.getPropertyByName("Background").getObject());
    appendBoundsParam(buf, platform);
    buf.append("\">");
    lines.addElement(buf.toString());
    buf.setLength(0);
    Vector children = platform.getChildren();
    for (int i = 0, labelIndex = 0; i < children.size(); i++) {
      JRObjectResult jro = (JRObjectResult) children.elementAt(i);
      switch (jro.getObjectType()) {
        case DSTemplatible.CHARTLABEL: // label
          writeLabelParam(buf, labelIndex++, jro);
          break;
        case DSTemplatible.CHARTLEGEND: // legend
          writeLegendParam(buf, jro);
          break;
        case DSTemplatible.CHARTCOORDINATEPAPER: // 3D paper
          write3DParams(buf, jro);
          break;
        default:
          break;
      }
      if (buf.length() > 0) {
        lines.addElement(buf.toString());
        buf.setLength(0);
      }
    }
  }

  /**
   * Writes a section's visible children and returns its own container when it has a background, or
   * null when its children went straight into the current container. The section's origin is
   * pushed as the offset for its children, and its start Y position is passed on as their base.
   */
  BlockContainer writeSection(DSSection section, int lift) throws IOException {
    BlockContainer container = null;

    Offset offset = (Offset) positionStack.peek();
    int x = section.getX() + offset.dx;
    int y = getRelativeY(section, lift) + offset.dy;
    int width = section.getWidth();
    int height = section.getHeight();
    Color bgColor = (Color)section.getPropertyByName("Background").getObject();
    if (bgColor != null) {
      container = new BlockContainer(x, y, width, height,
              new StringBuffer().append("#").append(ExportToHtml0.getColor(bgColor)).toString());
      // Stack.push returns its argument, so the same container goes on containerStack for the
      // children and on backgroundBlocks for edge alignment after the page.
      backgroundBlocks.push(containerStack.push(container));
    }
    positionStack.push(new Offset(x, y));

    int start = section.getStartYPos();
    Vector children = section.getChildren();

    // Children are written from last to first.
    for (int i=children.size(); --i >= 0; ) {
      JRObjectResult jro = (JRObjectResult)children.elementAt(i);
      int objectType = jro.getObjectType();
      for (; objectType == DSTemplatible.REFERENCE; objectType = jro.getObjectType()) {
        jro = ((DSReference)jro).getRefData();
      }

      Propertiable prop = jro.getPropertyByName("Invisible");
      boolean invisible = prop == null ? false : ((Boolean)prop.getObject()).booleanValue();
      if (invisible) {
        continue;
      }

      // 0x20: block tables
      if ( (objectType & 0x20) == 0x20) {
        switch (objectType) {
          case DSTemplatible.SUB_REPORT: // sub-reports
          case DSTemplatible.COMPFLOAT:
            DSTemplatible template = jro.getTemplate();
            // Sub-report templates get a 1-based index in order of first appearance: the first
            // template is 1, a second one 2, and the first one again 1. The index stays on
            // indexStack while the sub-report is written, so class keys inside carry "sr" plus it.
            int index = subReportTemplates.indexOf(template) + 1;
            if (index == 0) {
              subReportTemplates.addElement(template);
              index = subReportTemplates.size();
            }
            indexStack.push(index);

            ( (BlockContainer) containerStack.peek()).addContainer(writeSubReport( (DSSubReport) jro, start));

            indexStack.pop();
            break;
          case DSTemplatible.CROSS_TAB: // cross tab
            ( (BlockContainer) containerStack.peek()).addContainer(writeCrossTab( (DSCrossTab) jro, start));
            break;
          case DSTemplatible.TEXTOBJECT: // text object
            ( (BlockContainer) containerStack.peek()).addContainer(writeTextObj( (DSTextObj) jro, start));
            break;
          default:
            break;
        }
      } else if ( (objectType & 0x40) == 0x40) {
        // 0x40: chart objects, 71: chart platform
        if (objectType == DSTemplatible.CHARTPLATFORM) {
          writeChart( (DSChartPlatform) jro, start);
        }
      } else if ( (objectType & 0x80) == 0x80) {
        // 0x80: pictures, 128: static, 129: from the database
        if (objectType == DSTemplatible.PICTURE) {
          writeStaticPicture( (DSPicture) jro, start);
        } else if (objectType == DSTemplatible.MEDIAFIELD) {
          writePicture( (DSPicture) jro, start);
        }
      } else if ( (objectType & 0x100) == 0x100) {
        // 0x100: fields
        if (!drilldownEnabled) {
          writeField( (DSField) jro, objectType, start);
        } else {
          String groupStr = null;
          DSSection ds = ( (DSField) jro).getSection();
          // group header and group footer sections
          if ( (ds.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL) ||
              (ds.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL)) {
            // Group name and value go into the drill-down name; a null group value is written as
            // "null".
            String propertyGroup = (String)ds.getPropertyByName("Group").getObject();
            String propertyGroupValue;
            if (ds.groupValue != null)
              propertyGroupValue = ds.groupValue.toString();
            else
              propertyGroupValue = "null";

            // Drill-down only for groupable database fields in the main data stream (sub index 0).
            if (isGroupableField( (DSField) jro) && ds.getDataStream().getSubIndex() == 0) {
              int sectionPage = -1;
              // the exception leaves both loops once the page holding the section is found
              try {
                // Searches pages 1 to the communicator's page count for the one whose top-level
                // children include this section, comparing with equals(); sectionPage stays -1 if
                // none does.
                int count = dataStream.getCommunicator().
                    getPageNum();
                for (int pg = 1; pg <= count; pg++) {
                  Vector vc2 = dataStream.getPage(pg).
                      getChildren();
                  for (int idx = 0; idx < vc2.size(); idx++) {
                    if ( ( (JRObjectResult) vc2.elementAt(idx)).equals(section)) {
                      sectionPage = pg;
                      throw new IOException();

                    }
                  }
                }
              } catch (IOException ex) {
              }

              // Name = URL-encoded baseName_page_group_value, e.g. "rpt_2_Region_New+York" for
              // group Region with value New York on page 2; the single-argument URLEncoder.encode
              // uses the platform's default encoding and turns spaces into '+'.
              groupStr = URLEncoder.encode( (new StringBuffer()).append(baseName).append("_").
                                                  append(sectionPage).append("_").
                                                  append(propertyGroup).
                                                  append("_").
                                                  append(propertyGroupValue).
                                                  toString());

              // A first use keeps the name. A clash on a page not yet in pageInfos gets "_" plus
              // drilldownCounter, e.g. "rpt_2_Region_East_1"; on a republish the name is kept
              // unchanged and not pushed again.
              if (! (!usedNames.empty() && usedNames.search(groupStr) != -1)) {
                usedNames.push(groupStr);
              } else {
                if (! (pageInfos.get(String.valueOf(currentPage.getPageNum())) != null)) {
                  groupStr = new StringBuffer().append(groupStr).append(
                      "_").append(drilldownCounter++).toString();
                  usedNames.push(groupStr);
                }

              }

              // Fetches the drill-down page for this record and group template. It is remembered
              // for writePage(), which publishes it in incremental mode; otherwise it is published
              // right away with this exporter's extension and its files are moved onto files.
              DSPage dsp = communicator.getDrillDownPage(ds.getDataStream().getSubIndex(),
                  sectionPage,
                  ds.getRecordIndex(),
                  ds.getTemplateIndex());

              drillDownNames.addElement(groupStr);
              drillDownPages.put(groupStr, dsp);
              if (!incremental) {
                ExportPageToHtml1 eth0 = null;
                if (zeroMargin) {
                  eth0 = new ExportPageToHtml1(communicator, dsp, outputDir, groupStr, false,
                                                          separateCss, false, true);
                } else {
                  eth0 = new ExportPageToHtml1(communicator, dsp, outputDir, groupStr, false,
                      separateCss, false, false);
                }
                eth0.setExp(this.extension);
                Stack stack = eth0.publish();
                if (!stack.empty()) {
                  int cnt = stack.size();
                  for (int n = 0; n < cnt; n++) {
                    files.push(stack.pop());
                  }
                }
              }
            }
          }
          if (groupStr != null) {
            writeLinkedField( (DSField) jro, objectType, start, groupStr);
          } else {
            writeField( (DSField) jro, objectType, start);
          }
        }
      } else if (objectType == DSTemplatible.UDO) {
        // user defined objects
        writeVisibleResult( (JRVisiableResult)jro, start);
      }

    }

    // Pops this section's offset; the container is popped only if it was pushed above.
    positionStack.pop();

    if (bgColor != null) {
      return (BlockContainer)containerStack.pop();
    }

    return null;
  }

  /**
   * Writes a user-defined object. If it can produce HTML, that HTML becomes a FieldBlock with the
   * object's style; if it yields null, or cannot produce HTML at all, the renderer class named by
   * UDORenderName is created, painted into an offscreen image and saved, and an ImageBlock is
   * added, with an image map when links and areas are given.
   */
  void writeVisibleResult(JRVisiableResult jro, int start) throws IOException {
    String classKey;
    String alt = null;
    Offset offset = (Offset)positionStack.peek();

    int x = jro.getX() + offset.dx;
    int y = getRelativeY(jro, start) + offset.dy;
    int width = jro.getWidth();
    int height = jro.getHeight();
    BlockContainer container = (BlockContainer)containerStack.peek();
    Color bgColor = (Color)jro.getPropertyByName("Background").getObject();
    // The object's own background if set, else the container's colour string.
    String color = bgColor == null ? container.bgColor : new StringBuffer().append("#").append(ExportToHtml0.getColor(bgColor)).toString();
    boolean fromObj = jro instanceof HtmlGeneratable;
    String html;
    if (fromObj) {
      html = ((HtmlGeneratable)jro).toHTML();
      // Non-null HTML that is empty and adds no colour produces no block, and no image either,
      // since html is not null.
      if (html != null && (html.length() != 0 || color != container.bgColor)) {
        FieldBlock b = new FieldBlock(x, y, width, height, color, null, html, 0);
        container.addBlock(b);
        b.setStyle(((HtmlGeneratable)jro).getStyle());
      }
    } else {
      html = null;
    }

    if (html == null) {
      Image image = null;
      short templateIndex = jro.getTemplateIndex();
      // One ImageInfo per "udo" + size + template + suffix key, so instances of a template at one
      // size share a base name; the image is still rendered and saved on each call whose renderer
      // loads, overwriting that file.
      classKey = new StringBuffer().append("udo").append(width).append('x').append(height).append(templateIndex).
          append(getSubReportSuffix()).toString();
      ImageInfo vc = (ImageInfo) imageCache.get(classKey);

      if (vc == null) {
        vc = new ImageInfo(new StringBuffer().append( (String) prefixStack.peek()).
                          append('_').append(templateIndex).append('_').
                          append(getSubReportSuffix()).append('_').
                          toString(),
                          true);
        imageCache.put(classKey, vc);
      }

      String[] hyperLinks = null;
      Rectangle[] hrec = null;

      try {
        JRObjectRender udohandler = (JRObjectRender) Class.forName( (String) jro.getPropertyByName("UDORenderName").getObject()).newInstance();

        if (udohandler != null) {
          udohandler.setProperty(jro);
          Rectangle bounds = jro.getBounds();
          ( (Component) udohandler).setBounds(bounds);

          if (!isHeadless()) {
            // With a display, the renderer goes into a window placed entirely off screen, with a
            // null layout so it keeps its own bounds; headless, frame creates the image instead.
            hiddenWindow = new Window(new Frame());
            hiddenWindow.setBounds( -100, -100, 100, 50);
            hiddenWindow.setLayout(null);
            hiddenWindow.add( (Component) udohandler);
            hiddenWindow.setVisible(true);
          }

          if (!isHeadless()) {
            image = hiddenWindow.createImage(bounds.width,bounds.height);
          } else {
            image = frame.createImage(bounds.width, bounds.height);
          }

          // The clip matches the object's bounds; paintAll paints the children too when there is a
          // display, paint is used headless. The finally step disposes the graphics and detaches
          // the renderer only when there is a display.
          Graphics g = image.getGraphics();
          try {
            g.setClip(0, 0, bounds.width, bounds.height);

            if (!isHeadless()) {
              ( (Component) udohandler).paintAll(g);
            } else {
              ( (Component) udohandler).paint(g);
            }

          } finally {
            if (!isHeadless()) {
              g.dispose();
              hiddenWindow.remove( (Component) udohandler);
            }
          }

          // vc.type receives the format bits that saveImage() returns.
          vc.type = saveImage(vc.getBaseName(), image);
          if (fromObj) {
            hrec = ((HtmlGeneratable)jro).getHyperLinkAreas();
            hyperLinks = ((HtmlGeneratable)jro).getHyperLinks();
          }
        }
      } catch (ClassNotFoundException cnfe) {
      } catch (InstantiationException ie) {
      } catch (IllegalAccessException iae) {
      }

      // Reached also when the renderer class cannot be found or created; then nothing was drawn or
      // saved, yet the block below is still added with the cached name.
      String imageName = vc.getFileName();
      // Alt text falls back to the image file name when missing or empty.
      if (jro.getPropertyByName("Alt") != null && jro.getPropertyByName("Alt").getObject() != null) {
        alt = (String)jro.getPropertyByName("Alt").getObject();
      }
      if (alt == null || alt.length() == 0) {
        alt = imageName;
      }

      ImageBlock b = new ImageBlock(x, y, width, height, color, imageName, imageBase, alt);

      container.addBlock(b);
      if (hrec != null && hyperLinks != null) {
        b.setHyperLinks(new StringBuffer().append(imageName).append("_map\"").toString() , hyperLinks, hrec, jro.getPropertyByName("target").getObject());
      }
    }
  }

  /**
   * Encodes image into outputDir/prefix and returns the encoder's format bits; for a null image
   * nothing is written and 1 is returned. Any older file is deleted first, and on an encoding
   * error the stream is closed and the exception rethrown. With a recognised format the file is
   * renamed with its extension, .gif winning when both bits are set, and its full path is pushed
   * on files: count 2 turns "rpt_1_x" into "rpt_1_x.jpg".
   */
  int saveImage(String prefix, Image image) throws IOException {
    int count = 1;
    if (image != null) {
      File file = new File(outputDir, prefix);
      if (file.exists()) {
        file.delete();
      }
      DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
      try {
        count = new ImageEncoder().encode(image, out);
        out.close();
      } catch (IOException ioe) {
        out.close();
        throw ioe;
      }

      // bit 1: GIF, bit 2: JPEG
      if ( ( (count & 1) == 1) || ( (count & 2) == 2)) {
        prefix = (new StringBuffer()).append(prefix).append((count & 1) == 1 ? ".gif" : ".jpg").toString();
        files.push( (new StringBuffer()).append(outputDir).append(File.separatorChar).append(prefix).toString());
        File file2 = new File(outputDir, prefix);
        if (file2.exists()) {
          file2.delete();
        }
        file.renameTo(file2);
      }

    }
    return count;
  }

  /**
   * Writes bytes unchanged to outputDir/fileName, replacing any older file; the path is pushed on
   * files only after a successful write, and on failure the stream is closed and the error
   * rethrown.
   */
  void saveBytes(String fileName, byte[] bytes) throws IOException {
    File file = new File(outputDir, fileName);
    if (file.exists()) {
      file.delete();
    }
    FileOutputStream out = new FileOutputStream(file);
    try {
      out.write(bytes);
      out.close();
      files.push( (new StringBuffer()).append(outputDir).append(File.separatorChar).append(fileName).toString());
    } catch (IOException ioe) {
      out.close();
      throw ioe;
    }
  }

  /**
   * Writes one line of a multi-line field. Lines holding any character other than space and
   * newline are trimmed and, for justified alignment (3), widened with blanks until they fill the
   * field; the result is fitted by fitText() and, when transparent is set, escaped. singleLine
   * turns off the widening.
   */
  void appendJustifiedText(StringBuffer buf, String text, Font font,
                           int alignment, int fieldWidth,
                           boolean transparent, boolean singleLine) {
    JFont jFont;
    JFontMetrics jStrWidth;
    FontMetrics strWidth;
    char[] chars = text.toCharArray();
    int i = 0, len, blankWidth;
    boolean notJustify = true;
    while (notJustify && i < chars.length) {
      notJustify = chars[i] == ' ' || chars[i] == '\n';
      i++;
    }
    if (!notJustify) {
      // Justify text
      if (alignment < 10) {
        // Same alignment mapping as the CSS: codes below 10 give (code - 1) % 3, others 3, which
        // means justify.
        alignment = (alignment - 1) % 3;
      } else {
        alignment = 3;
      }
      fieldWidth = Unit.convertUnitToPixel(fieldWidth, _resolution);

      while ( (len = text.length()) > 0 && text.charAt(len - 1) == ' ') {
        text = text.substring(0, text.length() - 1); // Strip trailing spaces
      }
      // Non-justified lines lose one leading space, justified lines all of them, so the padding
      // comes only from the widening below.
      if (alignment < 3) {
        if ( (len = text.length()) > 0 && text.charAt(0) == ' ') {
          text = text.substring(1); // Strip leading spaces if not Justify
        }
      } else {
        while ( (len = text.length()) > 0 && text.charAt(0) == ' ') {
          text = text.substring(1); // Strip all leading spaces if Justify
        }
      }
      int index = text.indexOf(' ');
      // Widening needs a space strictly inside the line; metrics come from the JFont when the font
      // is one, otherwise from the AWT toolkit.
      if (! (singleLine) && alignment == 3 && (index > 0 && index < len - 1)) {
        int lineWidth;
        if ( (jFont = (font instanceof JFont) ? (JFont)font : null) != null) {
          jStrWidth = (JFontMetrics)jFont.getFontMetrics( (JFontEnv)jFont);
          strWidth = null;
        } else {
          strWidth = Toolkit.getDefaultToolkit().getFontMetrics(font);
          jStrWidth = null;
        }
        blankWidth = jFont != null ? jStrWidth.charWidth(' ') : strWidth.charWidth(' ');

        while ( (lineWidth = jFont != null ? jStrWidth.stringWidth(text) : strWidth.stringWidth(text)) < fieldWidth - blankWidth) {
          text = Painter.adjustJustifyString(text, (fieldWidth - lineWidth) / blankWidth);
        }
      }
    }
    if (text.length() > 0) {
      text = fitText(text, font, alignment, fieldWidth);
    }
    if (text.length() > 0) {
      // & is replaced first so the entities added after it are not escaped again: "a<b c" becomes
      // "a&lt;b&nbsp;c".
      if (transparent) {
        text = replaceChar(text, '&', "&amp;");
        text = replaceChar(text, '<', "&lt;");
        text = replaceChar(text, '>', "&gt;");
        text = replaceChar(text, ' ', "&nbsp;");
      }
      buf.append(text);
    }
  }

  /**
   * Writes a single run of text: trailing spaces and one leading space are removed, the alignment
   * code is mapped as in appendJustifiedText(), and the rest is fitted to the field width in
   * pixels. Text that is empty after trimming adds nothing; escaping follows the same order as in
   * appendJustifiedText().
   */
  void appendTextRun(StringBuffer buf, String text, Font font,
                     int alignment, int fieldWidth,
                     boolean transparent) {
    int len;
    while ( (len = text.length()) > 0 && text.charAt(len - 1) == ' ') {
      text = text.substring(0, text.length() - 1); // Strip trailing spaces
    }
    if (len > 0 && text.charAt(0) == ' ') {
      text = text.substring(1); // Strip one leading space
      len = text.length();
    }
    if (len > 0) {
      if (alignment < 10) {
        alignment = (alignment - 1) % 3;
      } else {
        alignment = 3;
      }

      text = fitText(text, font, alignment, Unit.convertUnitToPixel(fieldWidth,
          _resolution));
    }
    if (text.length() > 0) {
      if (transparent) {
        text = replaceChar(text, '&', "&amp;");
        text = replaceChar(text, '<', "&lt;");
        text = replaceChar(text, '>', "&gt;");
        text = replaceChar(text, ' ', "&nbsp;");
      }
      buf.append(text);
    }
  }

  /**
   * Writes the inline style for one record: for each property name in changes, in order, the
   * record's current value is written as a CSS declaration. Border sides come from borders (0 top,
   * 1 left, 2 bottom, 3 right) and get the record's width in pixels or 0. Unknown names are
   * ignored.
   */
  void appendStyles(StringBuffer buf, JRObjectResult jro,
                    Vector changes, int[] borders) {
    Color color;
    boolean fop = false;
    for (int i = 0; i < changes.size(); i++) {
      String key = (String) changes.elementAt(i);
      if (key.equals("Background")) {
        color = (Color) jro.getPropertyByName(key).getObject();
        appendColorStyle(buf, " ", "background-color", color);
      } else if (key.equals("Foreground")) {
        color = (Color) jro.getPropertyByName(key).getObject();
        appendColorStyle(buf, " ", "color", color);
      } else if (key.equals("FontFace")) { // To append font info
        String font = ExportToHtml0.getFontName( (String) jro.getPropertyByName("FontFace").getObject());
        buf.append("\n\tfont-family").append(':').append(font).append(';');
        int style = ExportToHtml0.getFontStyle(font);
        if (style != -1) {
          if ( (style & Font.BOLD) == Font.BOLD) {
            buf.append("\n\tfont-weight:bold;");
          }
          if ( (style & Font.ITALIC) == Font.ITALIC) {
            buf.append("\n\tfont-style:italic;");
          }
        }
      } else if (key.equals("FontSize")) {
        buf.append(" font-size").append(':').append(fontSizeStyle( ( (Integer)
            jro.getPropertyByName( (key)).getObject()).intValue()));

      } else if (key.equals("Bold")) {
        if ( ( (Boolean) jro.getPropertyByName(key).getObject()).booleanValue()) {
          buf.append(" font-weight:bold;");
        }
      } else if (key.equals("Italic")) {
        if ( ( (Boolean) jro.getPropertyByName(key).getObject()).booleanValue()) {
          buf.append(" font-style:italic;");
        }

      } else if (key.equals("StrikeOut")) {
        if ( ( (Boolean) jro.getPropertyByName(key).getObject()).booleanValue()) {
          buf.append(" text-decoration:line-through;");
          // fop plays the same role as in writeField(): a following underline joins the
          // line-through declaration.
          fop = true;
        }
      } else if (key.equals("Underline")) {
        if ( ( (Boolean) jro.getPropertyByName(key).getObject()).booleanValue()) {
          if (fop) {
            buf.setCharAt(buf.length() - 1, ' ');
            buf.append("underline;");
          } else {
            buf.append(" text-decoration:underline;");
          }
        }
      } else if (key.equals("Alignment")) {
        int align = ( (Integer) jro.getPropertyByName(key).getObject()).intValue();
        int j = align < 10 ? (align - 1) % 3 : 3;
        if (j > 0) {
          buf.append(" text-align:").append(ExportToHtml0.alignments[j]).append(';');
          if (j == 3) {
            buf.append("\n\twhite-space:nowrap;");
          }
        }
      } else if (key.equals("BorderWidth")) {
        int width = Unit.convertUnitToPixel( ( (Integer)jro.getPropertyByName("BorderWidth").
                                 getObject()).intValue(), _resolution);
        appendBorderStyle(buf, " ", (Color)jro.getPropertyByName("BorderColor").
                          getObject(), borders[0] != 0 ? width : 0,
                          borders[1] != 0 ? width : 0, borders[2] != 0 ? width : 0,
                          borders[3] != 0 ? width : 0);

      }
    }
  }

  /**
   * Writes a picture stored in a database column. A CSS rule is printed only when a border is set,
   * and per-record border settings go inline. The image bytes are keyed by a digest, so identical
   * pictures are saved once per imageCache: GIF and JPEG bytes are written unchanged, while BMP
   * data is decoded and re-encoded. A block is only added when a file name was produced.
   */
  void writePicture(DSPicture jro, int start) throws IOException {

    int width, height, x, y;
    Offset offset = (Offset) positionStack.peek();

    x = jro.getX() + offset.dx;
    y = getRelativeY(jro, start) + offset.dy;
    width = jro.getWidth();
    height = jro.getHeight();

    Hashtable h = jro.getTemplate().getProperties();
    Propertiable[] propp = new Propertiable[4];
    Propertiable shadow;
    int shadowWidth = PainterConstants.DEFAULT_SHADOW_WIDTH, pixelWidth;
    int[] border = new int[4];
    for (int i = 0; i < 4; i++) {
      propp[i] = (Propertiable) h.get(ExportToHtml0.BORDERLINENAME[i]);
      border[i] = ( (Integer) jro.getPropertyByName(ExportToHtml0.BORDERLINENAME[i]).getObject()).intValue();
    }
    boolean changeable;

    shadow = (Propertiable) h.get("Shadow");
    changeable = ( (Boolean) jro.getPropertyByName("Shadow").getObject()).booleanValue();
    ( (Integer) jro.getPropertyByName("BorderWidth").getObject()).intValue();

    if (!shadow.isChangeByOther() && changeable) {
      width -= shadowWidth;
      height -= shadowWidth;
    }

    short templateIndex = jro.getTemplateIndex();
    String classKey = new StringBuffer().append("mediafield").append(width).append('x').append(height).append(templateIndex).
        append(getSubReportSuffix()).toString();
    Vector v = (Vector) styleCache.get(classKey);
    // Unlike writeField(), the rule only exists when a border is set; v is cached either way, so
    // the border check runs once per key.
    if (v == null) {
      v = new Vector();
      StringBuffer buf = new StringBuffer(128);
      if ( (border[0] != 0 || border[1] != 0 || border[2] != 0 || border[3] != 0)) {
        buf.append("\n#").append(classKey).append('{');
        Propertiable ppc = (Propertiable) h.get("BorderColor");
        Propertiable ppw = (Propertiable) h.get("BorderWidth");
        if (ppc.isChangeByOther() || ppw.isChangeByOther() ||
            propp[0].isChangeByOther() || propp[3].isChangeByOther() ||
            propp[2].isChangeByOther() || propp[1].isChangeByOther()) {
          v.addElement("BorderWidth");
        } else {
          pixelWidth = Unit.convertUnitToPixel( ( (Integer) jro.getPropertyByName("BorderWidth").getObject()).intValue(), _resolution);
          buf.append("\n\tborder-color:#").append(ExportToHtml0.getColor( (Color) ( (Propertiable) h.get("BorderColor")).getObject())).append(';');
          buf.append("\n\tborder-top-width:").append(border[0] != 0 ? pixelWidth : 0).append("px;");
          buf.append("\n\tborder-right-width:").append(border[3] != 0 ? pixelWidth : 0).append("px;");
          buf.append("\n\tborder-bottom-width:").append(border[2] != 0 ? pixelWidth : 0).append("px;");
          buf.append("\n\tborder-left-width:").append(border[1] != 0 ? pixelWidth : 0).append("px;");
          buf.append("\n\tborder-style:").append(border[0] != 0 ? "solid" : "none").
              append(border[3] != 0 ? " solid" : " none").
              append(border[2] != 0 ? " solid" : " none").
              append(border[1] != 0 ? " solid" : " none").append(';');
        }
        buf.append("\n}");
        cssWriter.print(buf.toString());
      }
      styleCache.put(classKey, v);
    }
    if (shadow.isChangeByOther() && changeable) {
      width -= shadowWidth;
      height -= shadowWidth;
    }
    String id2 = "";
    DbBinary lobCell = (DbBinary)jro.getRecord().
        getCell( (String) jro.getPropertyByName("ColumnName").getObject());
    // A null cell adds nothing.
    if (!lobCell.isNull()) {
      byte[] bytes = lobCell.get();
      // Get image from records.
      Integer key2 = digestMaker.generate(bytes);
      ImageInfo vc = (ImageInfo) imageCache.get(key2);
      Image image = null;
      if (vc==null) {
        vc = new ImageInfo((new StringBuffer()).append( (String) prefixStack.peek() ).
                          append('_').append(key2.toString()).toString(),
          true);
        // MediaType picks the handling; a type that is neither 0 nor 1 after detection saves
        // nothing, so no block is added on this call.
        int nametype = ( (Integer) jro.getPropertyByName("MediaType").getObject()).
            intValue();
        if (bytes != null && bytes.length > 0) {
          // media type 2: detect the format from the leading bytes (1 = BMP, 0 = GIF or JPEG)
          if (nametype == 2) {
            if (bytes[0] == 66 && bytes[1] == 77) {
              nametype = 1;
            } else if (bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) {
              nametype = 0;
              vc.type = 1;
            } else if (bytes[0] == (byte) 255 && bytes[1] == (byte) 216 &&
                       bytes[2] == (byte) 255 && bytes[3] == (byte) 224) {
              nametype = 0;
              vc.type = 2;
            }
          }
          if (nametype == 0) {
            // The extension is chosen with the same leading-byte test as the GIF detection above,
            // and .jpg otherwise.
            id2 =
                (new StringBuffer()).append(vc.getBaseName()).
                append( (bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) ? ".gif" : ".jpg")
                .
                toString();
            saveBytes(id2, bytes);
          } else if (nametype == 1) {
            // MediaTracker waits until the decoded image is complete before it is encoded; an
            // interrupt just ends the wait.
            MediaTracker mt = new MediaTracker(frame);
            BitmapReader bmr = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
            if (bmr != null) {
              image = Toolkit.getDefaultToolkit().createImage(bmr.getMemImgSrc());
              if (image != null) {
                mt.addImage(image, 0);

                try {
                  mt.waitForID(0);
                } catch (InterruptedException ie) {
                }

                vc.type = saveImage(vc.getBaseName(), image);
                id2 = vc.getFileName();
              }
            }
          }
        }
        imageCache.put(key2, vc);

      } else {
        if (vc != null) {
          // Cached: reuse the file name saved earlier.
          id2 = vc.getFileName();
        }
      }

      if (id2.length() > 0) {
        BlockContainer container = (BlockContainer) containerStack.peek();
        String alt = (String)jro.getPropertyByName("Alt").getObject();
        if (alt == null || alt.length() == 0) {
          vc.getFileName();
        }
        ImageBlock b = new ImageBlock(x, y, width, height,
                                 resolveBackground(container.bgColor, jro), id2, imageBase);
        container.addBlock(b);

        StringBuffer buf = new StringBuffer(128);
        appendStyles(buf, jro, v, border);
        if (buf.length() > 0) {
          b.setStyle(buf.toString());
        }
        // The class name is only set when a border rule exists for this key.
        if ( (border[0] != 0 || border[1] != 0 || border[2] != 0 || border[3] != 0)) {
          b.setClassName(classKey);
        }
      }
    }
  }

  /**
   * Republishes every queued page that already has a pageInfos entry, as long as status stays 0,
   * bracketing each publishPage() with pageList.update() on its stored index and
   * pageList.refresh(); the queue is then emptied, including entries that were skipped.
   */
  public void refreshAll() {
    int refreshNo;
    for (int i = 0; i < pendingRefresh.size(); i++) {
      refreshNo = ( (Integer) pendingRefresh.elementAt(i)).intValue();
      int[] data = (int[]) pageInfos.get(String.valueOf(refreshNo));
      if (data != null && status == 0) {
        DSPage dsPage = communicator.getPage(refreshNo);
        pageList.update(data[2]);
        publishPage(dsPage);
        pageList.refresh();
      }
    }
    pendingRefresh.removeAllElements();
  }

  /**
   * Queues a page for republishing only while status is 0 and only up to the page being written;
   * the same number can be queued more than once.
   */
  public void refresh(int pageNum) {
    if (currentPage != null && status == 0 && pageNum <= currentPage.getPageNum()) {
      pendingRefresh.addElement(new Integer(pageNum));
    }
  }

  /**
   * Republishes at most one queued page per call: the first one before the current page that has a
   * pageInfos entry. It is removed from the queue just before returning, so removing during the
   * loop does no harm.
   */
  public void refresh() {
    for (int i = 0; i < pendingRefresh.size(); i++) {
      Integer num = (Integer) pendingRefresh.elementAt(i);
      DSPage dsPage = communicator.getPage(num.intValue());
      if (currentPage.getPageNum() > num.intValue()) {
        int[] data = (int[]) pageInfos.get(num.toString());
        if (data != null && status == 0) {
          pageIgnored = false;
          pageList.update(data[2]);
          publishPage(dsPage);
          pageList.refresh();
          pendingRefresh.removeElement(num);
          return;
        }
      }
    }
  }

  /**
   * Incremental export: each page is published as soon as the communicator returns it, until
   * getPage() returns null or status turns nonzero. useLinkedCss and incremental are turned on,
   * and INDEXHEIGHT is reserved at the top of each page by moving the printable area down and
   * making the page taller. After the loop, pending drill-down pages are listed, queued refreshes
   * are run and pageInfos is cleared.
   */
  public void run() {
    imageCache = new Hashtable();
    prefixStack = new Stack();
    backgroundBlocks = new Stack();
    usedNames = new Stack();
    dataStream = (DataStream) communicator.getDataStream(0);
    printableArea = dataStream.getPrintableArea();
    useLinkedCss = true;
    incremental = true;
    if (zeroMargin) {
      printableArea.y = ExportToHtml0.INDEXHEIGHT;
      printableArea.x = 0;
    } else {
      printableArea.y = (printableArea.y + ExportToHtml0.INDEXHEIGHT);
    }
    pageArea = dataStream.getPageArea();
    pageArea.height = (pageArea.height + ExportToHtml0.INDEXHEIGHT);
    DSPage dsPage;
    int pageNum = 1;
    drilldownCounter = 1;
    String fileName;
    // Pages are fetched from 1 upward; the communicator must be a JCommunicator for the last-page
    // check.
    for (; (dsPage = communicator.getPage(pageNum)) != null; pageNum++) {
      currentPage = dsPage;
      // lastPageReached must be set before publishPage() because it decides whether the page gets
      // a Next link.
      if ( ! ( ( (JCommunicator) communicator).isLastPage(pageNum)) &&
          status == 0) {
        if (dsPage.isDirty()) {
          if (dsPage.isIgnore()) {
            pageIgnored = true;
          }
          dirtyPages.addElement(dsPage);
        }
      } else {
        lastPageReached = true;
      }
      fileName = publishPage(dsPage);
      // After each page, at most one earlier page queued by refresh(int) is republished.
      refresh();
      pageIgnored = false;
      if (fileName != null) {
        // A null name, from a page that failed with an IOException, is not listed.
        pageList.add(toFileName(fileName));
      }
      if (status != 0) {
        break;
      }
    }

    // writePage() lists a page's drill-down files only when the next new page starts, so those of
    // the final page are listed here.
    for (int i = 0; i < drillDownNames.size(); i++) {
      fileName = (String) drillDownNames.elementAt(i);
      pageList.add( (new StringBuffer()).append(toFileName(fileName)).append(extension).
                   toString());
    }

    refreshAll();
    exit();
    pageInfos.clear();
    if (!isHeadless()) {
      frame.dispose();
    }
  }

  /**
   * Builds the "Legend" parameter only when ShowLegend is true; otherwise buf stays empty. Value
   * fields: background, foreground, font, bounds, the two hide flags and the spacing.
   */
  void writeLegendParam(StringBuffer buf, PropertySetable p) {
    if (! ( (Boolean) p.getPropertyByName("ShowLegend").getObject()).booleanValue()) {
      return;
    }

    buf.append("<param name=\"Legend\" value=\"");
    appendColorParam(buf, (Color) p.getPropertyByName("Background").getObject());
    appendColorParam(buf, (Color) p.getPropertyByName("Foreground").getObject());
    appendFontParam(buf, p);
    appendBoundsParam(buf, p);

    buf.append(p.getPropertyByName("HideInnerGroup").getObject().
               toString()).
        append('^').append(p.getPropertyByName("HideOuterGroup").getObject().
                           toString()).
        append('^').
        append( ( (Integer) p.getPropertyByName("Spacing").getObject()).intValue()).
        append("\">");
  }

  /**
   * Writes a crosstab as a CrosstabBlock holding GridBlocks for the cell backgrounds and
   * FieldBlocks for the cell texts. Its children are only written if the parent container accepts
   * the block through addBlock(); the block reaches the page through that call, so the method
   * always returns null. A crosstab with a background also goes on backgroundBlocks for edge
   * alignment.
   */
  BlockContainer writeCrossTab(DSCrossTab jro, int start) throws IOException {

    int width, height, x, y;
    Color background;
    Offset offset = (Offset) positionStack.peek();

    x = jro.getX() + offset.dx;
    y = getRelativeY(jro, start) + offset.dy;
    width = jro.getWidth();
    height = jro.getHeight();
    background = (Color) jro.getPropertyByName("Background").getObject();
    CrosstabBlock container;
    if (background != null) {
      container = new CrosstabBlock(x, y, width, height,
          new StringBuffer().append("#").append(ExportToHtml0.getColor(background)).toString());
      backgroundBlocks.push(container);
    } else {
      container = new CrosstabBlock(x, y, width, height, null);
    }
    BlockContainer pc = ( (BlockContainer) containerStack.peek());
    if (pc.addBlock((Block) container)) {
      containerStack.push(container);
      Offset o2 = new Offset(x, y);
      positionStack.push(o2);
      int start2 = jro.getStartYPos();
      ( (Boolean) jro.getPropertyByName("Hasborder").getObject()).
          booleanValue();
      background = (Color) jro.getPropertyByName("BorderColor").getObject();

      // Display the data cells.
      Vector v2 = jro.getGridInfos();
      for (int i = 0; i < v2.size(); i++) {
        CTGridInfo info = (CTGridInfo) v2.elementAt(i);
        // Grid rectangles are shifted up by the crosstab's start Y and then by its origin:
        // bgRect.y 150, start 100 and origin y 40 give 90.
        container.addGrid(new GridBlock(info.bgRect.x + o2.dx, info.bgRect.y - start2 + o2.dy,
                                  info.bgRect.width, info.bgRect.height,
                                  info.fillColor == null ? null : new StringBuffer().append("#").append(ExportToHtml0.getColor(info.fillColor)).toString()));
      }
      // layoutGrids() runs after every grid is added and before the fields, which are written into
      // the crosstab with the same start Y.
      container.layoutGrids();

      v2 = jro.getChildren();
      for (int i = 0; i < v2.size(); i++) {
        JRObjectResult jr = (JRObjectResult) v2.elementAt(i);
        writeField( (DSField) jr, jr.getObjectType(), start2);
      }
      positionStack.pop();
      containerStack.pop();
      return null;
    }

    return null;
  }

  /**
   * Writes a chart either as an applet with its data as parameters or as a painted image with an
   * optional image map. The id joins "chart", size, template index, sub-report suffix and a
   * running chartCounter, so every chart gets its own file name.
   */
  void writeChart(DSChartPlatform platform, int start) throws IOException {
    StringBuffer buf = new StringBuffer(128);

    Offset offset = (Offset) positionStack.peek();
    int x = platform.getX() + offset.dx;
    int y = getRelativeY(platform, start) + offset.dy;
    int width = platform.getWidth();
    int height = platform.getHeight();
    short index = platform.getTemplateIndex();

    String id = (new StringBuffer()).append("chart").append(width).append('x').
                 append(height).append(index).
                 append(getSubReportSuffix()).append(new Integer(chartCounter++).toString()).
        toString();

    // Applet mode: the size is converted to pixels at _resolution for the applet tag, and
    // chart.jar is copied into the output once per page or per publish() run, since chartJarCopied
    // is reset there.
    if (useApplet) { // Applet mode
      BlockContainer container = (BlockContainer) containerStack.peek();
      AppletBlock b = new AppletBlock(x, y, width, height,
                              resolveBackground(container.bgColor, platform),
          (new StringBuffer()).append("<applet code=\"chartapplet.viewchart.appletChart.class\" archive=\"chart.jar\" width=").
                           append(Unit.convertUnitToPixel(width, _resolution)).
                           append(" height=").
                           append(Unit.convertUnitToPixel(height, _resolution)).
                           append('>').toString());
      container.addBlock(b);
      writeChartParams(buf, platform, b);
      writePlatformParams(buf, platform, b.params);
      if (!chartJarCopied) {
        chartJarCopied = true;
        copyChartJar();
      }
    } else { // Image mode
      Rectangle bounds = platform.getBounds();
      JReportChartPlatform p = new JReportChartPlatform();
      p.setBounds(bounds);
      p.setProperty(platform);
      p.createChildren(platform);
      ((graphBorderLayout)p.getLayout()).layoutContainer(p);
      // addNotify() gives the frame a native peer, which AWT needs before createImage() returns an
      // image.
      frame.addNotify();
      Image image = frame.createImage(bounds.width, bounds.height);
      p.paint(image.getGraphics());
      ImageInfo vc = new ImageInfo( (new StringBuffer()).append( (String) prefixStack.peek() ).
                                   append('_').append(id).toString(), true);
      vc.type = saveImage(vc.getBaseName(), image);
      String fn = vc.getFileName();

      BlockContainer container = (BlockContainer) containerStack.peek();
      ImageBlock b = new ImageBlock(x, y, width, height,
                                resolveBackground(container.bgColor, platform),
                                vc.getFileName(), imageBase);
      container.addBlock(b);

      Object hyperLinkValue = platform.getPropertyByName("HyperLink").getObject();
      String hyperLink = hyperLinkValue == null ? null : hyperLinkValue.toString();
      String groupStr = getChartDrilldownPrefix(platform);
      String[] hiarr = null;
      if (hyperLink != null && hyperLink.length() != 0) {
        // A chart with its own hyperlink uses the map from toHtml() unchanged; otherwise, with
        // drill-down on and urlIndexes present, the map's targets are rewritten.
        hiarr = p.toHtml(groupStr);
      } else if (drilldownEnabled && ( (urlIndexes != null))) {
        // point the areas of drilled-down values to their generated pages
        StringBuffer sb = new StringBuffer();
        String avaluber = "<AREA href=\"";
        String hrefr = ".html\" alt=\"";
        hiarr = p.toHtml(groupStr);

        if (urlIndexes.size() > 0) {
          for (int index2 = 0; index2 < hiarr.length; index2++) {
            String rrr = hiarr[index2];
            int g = rrr.indexOf(avaluber);
            if (g != -1) {
              int begin = g + avaluber.length();
              // Rewrites an area whose href is KEY.html to url plus the index stored for KEY: end
              // + 5 skips ".html" and keeps the rest, so with index 7 the href becomes url
              // followed by 7. Areas whose key is unknown stay as they are.
              int end = rrr.indexOf(hrefr, begin);
              if (end != -1) {
                String cmpr = rrr.substring(begin, end);
                Integer surl = (Integer) urlIndexes.get(cmpr);
                if (surl != null) {
                  sb.append(rrr.substring(0, begin)).append(url).append(surl.
                      toString()).append(rrr.substring(end + 5));
                  hiarr[index2] = sb.toString();
                  sb.setLength(0);
                }
              }
            }
          }
        }
      }

      b.setMapHtml(fn, hiarr);
    }
  }

  /**
   * Writes a picture set on the report template. The image comes from the template unless the
   * picture varies per record, and is saved once per image digest under the page prefix and
   * template index. Alt text falls back to the file name.
   */
  void writeStaticPicture(DSPicture jro, int start) throws IOException {

    int width, height, x, y;

    Offset offset = (Offset) positionStack.peek();
    x = jro.getX() + offset.dx;
    y = getRelativeY(jro, start) + offset.dy;
    width = jro.getWidth();
    height = jro.getHeight();
    short templateIndex = jro.getTemplateIndex();

    // Get image from Picture Object
    Propertiable p = (Propertiable) jro.getTemplate().getProperties().get("PictureName");
    if (p.isChangeByOther()) {
      p = jro.getPropertyByName("PictureName");
    }

    Image image = (Image) p.getObject();
    if (image != null) {
      Integer key = digestMaker.generate(image);
      ImageInfo vc = (ImageInfo) imageCache.get(key);
      if (vc == null) {
        vc = new ImageInfo(new StringBuffer().append( (String) prefixStack.peek() ).
                           append('_').append(templateIndex).append('_').
                           toString(),
                           p.isChangeByOther());
        imageCache.put(key, vc);
        vc.type = saveImage(vc.getBaseName(), (Image) p.getObject());
      }

      BlockContainer container = (BlockContainer) containerStack.peek();
      String alt = (String) jro.getPropertyByName("Alt").getObject();
      if (alt == null || alt.length() == 0) {
        alt = vc.getFileName();
      }
      ImageBlock b = new ImageBlock(x, y, width, height,
                                resolveBackground(container.bgColor, jro),
                                 vc.getFileName(), imageBase, alt);
      container.addBlock(b);
    }
  }

  /**
   * Same as writeField() except for the anchor. Without a page link the text always becomes a link
   * to the drill-down page named groupStr: by URL index when url is set, otherwise to the file
   * toFileName(groupStr) plus extension. The closing </a> is then always added.
   */
  void writeLinkedField(DSField field, int type, int start,
                        String groupStr) {
    int x, y, width, height;
    Offset offset = (Offset) positionStack.peek();

    x = field.getX() + offset.dx;
    y = getRelativeY(field, start) + offset.dy;
    width = field.getWidth();
    height = field.getHeight();

    Hashtable h = field.getTemplate().getProperties();
    Propertiable[] propp = new Propertiable[4];
    Propertiable shadow;
    int shadowWidth = PainterConstants.DEFAULT_SHADOW_WIDTH, pixelWidth;
    int[] border = new int[4];
    for (int i = 0; i < 4; i++) {
      propp[i] = (Propertiable) h.get(ExportToHtml0.BORDERLINENAME[i]);
      border[i] = ( (Integer) field.getPropertyByName(ExportToHtml0.BORDERLINENAME[i]).getObject()).intValue();
    }
    boolean changeable;

    shadow = (Propertiable) h.get("Shadow");
    changeable = ( (Boolean) field.getPropertyByName("Shadow").getObject()).booleanValue();

    if (!shadow.isChangeByOther() && changeable) {
      width -= shadowWidth;
      height -= shadowWidth;
    }

    String classKey = new StringBuffer().append("field").append(width).append('x').append(height).append(field.getTemplateIndex()).
        append(getSubReportSuffix()).toString();
    Vector v = (Vector) styleCache.get(classKey);
    if (v == null) {
      StringBuffer buf = new StringBuffer(256);

      v = new Vector();
      buf.append("\n#").append(classKey).append('{');
      // Properties changed per record are written inline later; their names are collected in v.
      Propertiable prop = (Propertiable) h.get("Foreground");
      if (!prop.isChangeByOther()) {
        appendColorStyle(buf, "\n\t", "color", (Color) prop.getObject());

      } else {
        v.addElement("Foreground");
      }

      // Paint Font Type
      prop = (Propertiable) h.get("FontFace");
      int style;
      if (!prop.isChangeByOther()) {
        String fontName = ExportToHtml0.getFontName((String) prop.getObject());
        buf.append("\n\tfont-family").append(':').append(fontName).append(';');
        if ( (style = ExportToHtml0.getFontStyle( (String) prop.getObject())) != -1) {
          if ( (style & Font.BOLD) == Font.BOLD) {
            buf.append("\n\tfont-weight:bold;");
          }
          if ( (style & Font.ITALIC) == Font.ITALIC) {
            buf.append("\n\tfont-style:italic;");
          }
        }
      } else {
        v.addElement("FontFace");
        style = Font.PLAIN;
      }

      // Paint Font Size
      prop = (Propertiable) h.get("FontSize");
      if (!prop.isChangeByOther()) {
        int size = ( (Integer) prop.getObject()).intValue();
        buf.append("\n\tfont-size").append(':').append(fontSizeStyle( (size)));
      } else {
        v.addElement("FontSize");
      }
      if (style == -1) {
        // Paint Bold
        prop = (Propertiable) h.get("Bold");
        if (!prop.isChangeByOther()) {
          if ( ( (Boolean) prop.getObject()).booleanValue()) {
            buf.append("\n\tfont-weight:bold;");
          }
        } else {
          v.addElement("Bold");
        }

        //Paint Italic
        prop = (Propertiable) h.get("Italic");
        if (!prop.isChangeByOther()) {
          if ( ( (Boolean) prop.getObject()).booleanValue()) {
            buf.append("\n\tfont-style:italic;");
          }
        } else {
          v.addElement("Italic");
        }
      }

      //Paint StrikeOut    : Use the text-decoration property.
      boolean has = false;
      prop = (Propertiable) h.get("StrikeOut");
      if (!prop.isChangeByOther()) {
        if ( ( (Boolean) prop.getObject()).booleanValue()) {
          buf.append("\n\ttext-decoration:line-through;");
          has = true;
        }
      } else {
        v.addElement("StrikeOut");
      }

      //Paint Underline   : Use the text-decoration property.
      prop = (Propertiable) h.get("Underline");
      if (!prop.isChangeByOther()) {
        if ( ( (Boolean) prop.getObject()).booleanValue()) {
          if (has) {
            buf.setCharAt(buf.length() - 1, ' ');
            buf.append("underline;");
          } else {
            buf.append("\n\ttext-decoration:underline;");
          }
        }
      } else {
        v.addElement("Underline");
      }

      //Paint Alignment
      prop = (Propertiable) h.get("Alignment");
      if (!prop.isChangeByOther()) {
        int align = ( (Integer) prop.getObject()).intValue();
        int index = align < 10 ? (align - 1) % 3 : 3;
        if (index > 0) {
          buf.append("\n\ttext-align:").append(ExportToHtml0.alignments[index]).append(';');
          if (index == 3) {
            buf.append("\n\twhite-space:nowrap;");
          }
        }
      } else {
        v.addElement("Alignment");
      }

      //Paint Border
      if ( (border[0] != 0 || border[1] != 0 || border[2] != 0 || border[3] != 0)) {
        Propertiable ppc = (Propertiable) h.get("BorderColor");
        Propertiable ppw = (Propertiable) h.get("BorderWidth");
        if (ppc.isChangeByOther() || ppw.isChangeByOther() ||
            propp[0].isChangeByOther() || propp[3].isChangeByOther() ||
            propp[2].isChangeByOther() || propp[1].isChangeByOther()) {
          v.addElement("BorderWidth");
        } else {
          pixelWidth = Unit.convertUnitToPixel( ( (Integer) field.getPropertyByName("BorderWidth").getObject()).intValue(), _resolution);
          buf.append("\n\tborder-color:#").append(ExportToHtml0.getColor( (Color) ( (Propertiable) h.get("BorderColor")).getObject())).append(';');
          buf.append("\n\tborder-top-width:").append(border[0] != 0 ? pixelWidth : 0).append("px;");
          buf.append("\n\tborder-right-width:").append(border[3] != 0 ? pixelWidth : 0).append("px;");
          buf.append("\n\tborder-bottom-width:").append(border[2] != 0 ? pixelWidth : 0).append("px;");
          buf.append("\n\tborder-left-width:").append(border[1] != 0 ? pixelWidth : 0).append("px;");
          buf.append("\n\tborder-style:").append(border[0] != 0 ? "solid" : "none").
              append(border[3] != 0 ? " solid" : " none").
              append(border[2] != 0 ? " solid" : " none").
              append(border[1] != 0 ? " solid" : " none").append(';');
        }
      }

      buf.append("\n}");
      cssWriter.print(buf.toString());
      styleCache.put(classKey, v);
    }

    if (shadow.isChangeByOther() && changeable) {
      width -= shadowWidth;
      height -= shadowWidth;
    }

    // Text
    int index;
    StringBuffer buf = new StringBuffer(512);
    if (commEnumeration != null) {
      index = getLinkIndex(commEnumeration.getCurrentCommunicator(), field.getLinkComm(), field.getLinkPage());
    } else {
      index = -1;
    }
    if (index != -1) {
      if (separateCss) {
        buf.append("<a href=\"").append(baseName).append('_').append(index).append(extension);
      } else {
        buf.append("<a href=\"#").append(baseName).append('_').append(index);
      }
      buf.append("\">");
    } else {
      // link to the drill-down page of the group value
      buf.append("<a href=").append("\"");
      if (! ( (url == null) || (url.length() <= 0))) {
        int linkPage = 0;
        if (! ( (pageInfos.get(String.valueOf(currentPage.getPageNum())) != null))) {
          // On a first publication each new drill-down name takes the next page index and keeps it
          // in urlIndexes under a key made from a fixed prefix and the name: pageCount 4 gives
          // index 5, and a later field with the same name reuses 5.
          if (urlIndexes.get(new StringBuffer().append("http://").append(groupStr).toString()) == null) {
            linkPage = ++pageCount;
            urlIndexes.put(new StringBuffer().append("http://").append(groupStr).toString(), new Integer(linkPage));
          } else {
            linkPage = ( (Integer) urlIndexes.get(new StringBuffer().append("http://").append(groupStr).toString())).intValue();
          }
        } else {
          // On a republish the stored index is reused; a missing key prints the exception and the
          // link uses index 0.
          try {
            linkPage = ( (Integer) urlIndexes.get(new StringBuffer().append("http://").append(groupStr).toString())).intValue();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        buf.append(url).append(linkPage);
      } else {
        // Without url the link names the drill-down file directly, e.g. toFileName(groupStr)
        // followed by ".html".
        buf.append(toFileName(groupStr)).append(extension);
      }
      buf.append("\">");
    }

    String s = field.toString();
    int fontStyle = (((Boolean) field.getPropertyByName("Bold").getObject()).booleanValue() ? Font.BOLD : Font.PLAIN) |
        (((Boolean) field.getPropertyByName("Italic").getObject()).booleanValue() ? Font.ITALIC : Font.PLAIN);
    Font font = FontSets.getFont( (String) field.getPropertyByName("FontFace").getObject(), fontStyle,
                                 Unit.convertUnitToPixel(((Integer) field.getPropertyByName("FontSize").getObject()).intValue(),
                                                         _resolution));
    int nalignline = ( (Integer) field.getPropertyByName("Alignment").getObject()).intValue();
    boolean hasTransWildChar = ( (Boolean) field.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();

    if (field.isTextobjFieldable()) {
      appendTextRun(buf, s, font, nalignline, width, hasTransWildChar);
    } else {
      int[][] lbps = field.getLineBreakPos();
      if (lbps != null) {
        int startLine = field.getStartLine(), endLine;
        if (startLine >= 0) {
          s = Painter.adjustString(s);
          endLine = field.getEndLine();
          for (int i = startLine; i <= Math.min(lbps.length - 1, endLine); i++) {
            appendJustifiedText(buf, s.substring(lbps[i][0], lbps[i][0] + lbps[i][1]),
                                font, nalignline, width, hasTransWildChar,
                                startLine == endLine);
            if (i != lbps.length - 1) {
              buf.append("<br>");
            }
          }
        }
      } else {
        // object type 260 with field type 14: comma separated page index list, one entry per line
        if ( (field.getObjectType() == DSTemplatible.SYSTEMFIELD) &&
            ( (Integer) field.getPropertyByName("FieldType").getObject()).intValue() == 14) {
          boolean firstone = true;
          int comma;
          while ( (comma = s.indexOf(',')) != -1) {
            if (!firstone) {
              buf.append("<br>");
            } else {
              firstone = false;
            }
            String pagNoStr = s.substring(0, comma + 1);
            appendTextRun(buf, pagNoStr, font, nalignline, width, hasTransWildChar);
            s = s.substring(comma + 1);
          }
          if (s.length() > 0) {
            if (!firstone) {
              buf.append("<br>");
            }
            appendTextRun(buf, s, font, nalignline, width, hasTransWildChar);
          }
        } else {
          appendTextRun(buf, s, font, nalignline, width, hasTransWildChar);
        }
      }
    }

    // an anchor is opened in both branches above
    buf.append("</a>");

    BlockContainer container = (BlockContainer) containerStack.peek();
    String bgColor = resolveBackground(container.bgColor, field);
    if (buf.length() != 0 || container.bgColor != bgColor) {
      FieldBlock b = new FieldBlock(x, y, width, height, bgColor,
                                    classKey, buf.toString(), nalignline);
      container.addBlock(b);
      buf.setLength(0);
      appendStyles(buf, field, v, border);
      if (buf.length() > 0) {
        b.setStyle(buf.toString());
      }
    }

  }

  /**
   * Copies chart.jar from Env.libPath into the output folder in 4 KB chunks when it exists there,
   * closing both streams before rethrowing on failure. The output path is pushed on files whenever
   * the copy exists, even one left there earlier.
   */
  void copyChartJar() throws IOException {
    String jar = (new StringBuffer()).append(Env.libPath).append("chart.jar").
                 toString();
    File libDir = new File(jar);
    File jarfile = new File(outputDir, "chart.jar");
    if (libDir.exists()) {
      FileInputStream in = new FileInputStream(libDir);
      FileOutputStream out = new FileOutputStream(jarfile);
      try {
        byte[] buf = new byte[4096];
        int len;
        while ( (len = in.read(buf)) != -1) {
          out.write(buf, 0, len);
        }
        in.close();
        out.close();
      } catch (IOException ioe) {
        in.close();
        out.close();
        throw ioe;
      }
    }
    if (jarfile.exists())
      files.push( (new StringBuffer()).append(outputDir).append(File.separatorChar).append("chart.jar").toString());
  }

  /**
   * Builds the applet's chart data. The "DataSets" parameter holds '^'-separated positional
   * fields: chart type, then the data in the old or the new layout, then group counts, hint format
   * and the inner and outer colour lists. HyperLink and drill-down settings follow as separate
   * parameters.
   */
  void writeChartParams(StringBuffer buf,
                        DSChartPlatform platform,
                        AppletBlock parent) {
    int begin1, begin;
    String[] strs1 = null, strs2 = null;

    // values are separated by '^'
    buf.append("<param name=\"DataSets\" value=\"");
    buf.append(platform.getPropertyByName("Type").getObject().toString());
    buf.append('^');
    if (platform.isOldVersion()) {
      Vector v0 = platform.getGroupValues(), v1 = platform.getGroupNames(),
          v2 = platform.getGroupColors(), v3 = (Vector) v1.firstElement(),
          v4 = (Vector) v2.firstElement();
      // Old layout: begin is the value count of the first group, begin1 the group count (0 without
      // SecondGroup). Names and colours are read from positions 1 to begin of the first lists,
      // skipping position 0, and at least one row of values is written even when begin1 is 0.
      begin = ( (Vector) v0.firstElement()).size();
      begin1 = v0.size();
      String s = (String) platform.getPropertyByName("SecondGroup").getObject();
      if (s == null || s.length() == 0) {
        begin1 = 0;
      }

      buf.append(begin).append('^').append(begin1).append('^');
      for (int i = 1; i <= begin; i++) {
        buf.append(encodeParam( (String) v3.elementAt(i))).append('^');
      }
      for (int i = 1; i <= begin; i++) {
        buf.append(v4.elementAt(i).toString()).append('^');
      }
      for (int i = 0; i < begin1; i++) {
        buf.append(encodeParam( (String) ( (Vector) v1.elementAt(i)).firstElement())).
            append('^');
      }
      for (int i = 0; i < begin1; i++) {
        buf.append( ( (Vector) v2.elementAt(i)).firstElement().toString()).
            append('^');
      }
      if (begin1 == 0) {
        begin1 = 1;
      }
      for (int i = 0; i < begin1; i++) {
        for (int j = 0; j < begin; j++) {
          buf.append( ( (Vector) v0.elementAt(i)).elementAt(j).toString()).
              append('^');
        }
      }
    } else {
      // Sort codes as in sortedOrder(), where 0 keeps data order. SortZ orders the X categories
      // and SortX the Z categories; a missing or non-Integer property leaves 0.
      int order = 0, axedrilldown = 0;
      try {
        order = ( (Integer) platform.getPropertyByName("SortX").getObject()).
            intValue();
        axedrilldown = ( (Integer) platform.getPropertyByName("SortZ").getObject()).
            intValue();
      } catch (Exception e) {
      }

      int[] order5 = null;
      DSChartDataset data = platform.getChartDataset();
      int i, j;
      Object[] rawObjs = data.getX();
      Float[][] values;

      int[] order1 = sortedOrder(rawObjs, axedrilldown);

      Object[] rawObjs1 = data.is3D() ? data.getZ() : null;
      int[] order2 = sortedOrder(rawObjs1, order);

      strs1 = new String[rawObjs.length];
      int[] order3 = new int[rawObjs.length];
      for (i = 0; i < rawObjs.length; i++) {
        String tf0 = rawObjs[order1[i]].toString();
        try {
          // Each character is taken as one ISO8859-1 byte and the bytes are decoded with the
          // report encoding, so text held one byte per char comes out as proper characters; an
          // unsupported encoding keeps the string.
          byte[] oiso8859_1b = tf0.getBytes("ISO8859-1");
          tf0 = new String(oiso8859_1b, communicator.getEncoding());
        } catch (UnsupportedEncodingException uee) {}
        strs1[i] = tf0;
        order3[i] = i;
      }
      if (data.is3D()) {
        strs2 = new String[rawObjs1.length];
        int[] order4 = new int[rawObjs1.length];
        for (i = 0; i < rawObjs1.length; i++) {
          String tf0 = rawObjs1[order2[i]].toString();
          try {
            byte[] oiso8859_1b = tf0.getBytes("ISO8859-1");
            tf0 = new String(oiso8859_1b, communicator.getEncoding());
          } catch (UnsupportedEncodingException uee) {}
          strs2[i] = tf0;
          order4[i] = i;
        }
        // 3D: values[i][j] is the Y value of the i-th sorted X category at the j-th sorted Z
        // category; NaN becomes null and is later written as "NaN". The label arrays are then
        // swapped so the Z labels come first, and order3 and order5 become 0, 1, 2, ... lists for
        // the Z and X labels.
        values = new Float[strs1.length][];
        int begin_s = strs1.length;
        for (i = 0; i < begin_s; i++) {
          Object[] pp = data.getY(order1[i]);
          values[i] = new Float[strs2.length];
          for (j = 0; j < pp.length; j++) {
            values[i][j] = pp[order2[j]] == null ? null : new Float(((DbNumber)pp[order2[j]]).floatValue());
            if (values[i][j] != null && values[i][j].isNaN()) {
              values[i][j] = null;
            }
          }
        }
        // the Z labels are written first, the X labels second
        String[] tmp = strs1;
        strs1 = strs2;
        strs2 = tmp;
        order5 = order3;
        order3 = order4;
      } else {
        // 2D: a single row of values in sorted X order.
        values = new Float[1][strs1.length];
        Object[] pp = data.getY(0);
        for (i = 0; i < pp.length; i++) {
          values[0][i] = pp[order1[i]] == null ? null : new Float(((DbNumber)pp[order1[i]]).floatValue());
          if (values[0][i] != null && values[0][i].isNaN()) {
            values[0][i] = null;
          }
        }
      }

      // Counts, labels and index lists: with 2 Z and 3 X labels this writes 2^3^, the Z labels,
      // 0^1^, the X labels, 0^1^2^, then 3 rows of 2 values.
      buf.append(strs1.length).append('^').
          append(strs2 == null ? 0 : strs2.length).
          append('^');


      for (i = 0; i < strs1.length; i++) {
        buf.append(encodeParam(strs1[i])).append('^');
      }
      for (i = 0; i < order3.length; i++) {
        buf.append(order3[i]).append('^');
      }

      if (strs2 != null && order5 != null) {
        for (i = 0; i < strs2.length; i++) {
          buf.append(encodeParam(strs2[i])).append('^');
        }
        for (i = 0; i < order5.length; i++) {
          buf.append(order5[i]).append('^');
        }
      }
      for (i = 0; i < values.length; i++) {
        for (j = 0; j < values[i].length; j++) {
          Float value = values[i][j];
          buf.append(value == null ? "NaN" : value.toString()).append('^');
        }
      }
    }

    buf.append(platform.getPropertyByName("NumberofGroups(1st Data Set)").
               getObject().toString()).
        append('^');
    buf.append(platform.getPropertyByName("NumberofGroups(2nd Data Set)").
               getObject().toString()).
        append('^').
        append(encodeParam( (String) platform.getPropertyByName("HintFormat").getObject())).
        append('^');
    int[] innerColors = null, outerColors = null;
    try {
      innerColors = MiscTools.toIntArray( (Vector) platform.getPropertyByName("InnerGroupColorList").getObject());
    } catch (Exception e) {}
    try {
      outerColors = MiscTools.toIntArray( (Vector) platform.getPropertyByName("OuterGroupColorList").getObject());
    } catch (Exception e) {}

    // Colour lists that are missing, of another type or empty count as 0; otherwise the count
    // precedes the entries.
    innerColors = (innerColors == null || innerColors.length == 0) ? null : innerColors;
    outerColors = (outerColors == null || outerColors.length == 0) ? null : outerColors;
    buf.append(innerColors == null ? "0" : Integer.toString(innerColors.length)).append('^').
        append(outerColors == null ? "0" : Integer.toString(outerColors.length)).
        append('^');
    if (innerColors != null) {
      for (int i = 0; i < innerColors.length; i++) {
        buf.append(Integer.toString(innerColors[i])).append('^');
      }
    }
    if (outerColors != null) {
      for (int i = 0; i < outerColors.length; i++) {
        buf.append(Integer.toString(outerColors[i])).append('^');
      }
    }
    buf.append("\">");
    parent.addParam(buf.toString());
    buf.setLength(0);
    // A HyperLink property with a value becomes its own parameter.
    if (platform.getPropertyByName("HyperLink") != null && platform.getPropertyByName("HyperLink").getObject() != null) {
      buf.append("<param name=\"HyperLink\" value=\"").append(platform.getPropertyByName("HyperLink").getObject().toString()).append("\">");
      parent.addParam(buf.toString());
      buf.setLength(0);
    }

    // map the chart values to the generated drill-down pages
    if (drilldownEnabled && ( (urlIndexes != null))) {
      // DrilldownPrefix gives the applet the prefix of drill-down keys. The DrillDownMap value is
      // then written in pieces through successive addParam() calls: the opening, one
      // key^url+index^ entry per chart value that has an index, and the closing quote and bracket.
      String groupStr = getChartDrilldownPrefix(platform);
      buf.append("<param name=\"DrilldownPrefix\" value=\"");
      buf.append(groupStr);
      buf.append("\">");
      parent.addParam(buf.toString());
      buf.setLength(0);
      if (urlIndexes.size() > 0) {
        buf.append("<param name=\"DrillDownMap\" value=\"");
        parent.addParam(buf.toString());
        buf.setLength(0);
        for (int i = 0; i < strs1.length; i++) {
          if (strs2 != null) {
            for (int j = 0; j < strs2.length; j++) {
              // 3D keys join the X and the Z label, since strs2 holds X after the swap: prefix p,
              // X East and Z Q1 look up "p_East_Q1". 2D keys are just the X label.
              String keyName = new StringBuffer().append(encodeParam(strs2[j])).append("_").append(encodeParam(strs1[i])).toString();
              Integer surf = ( (Integer) urlIndexes.get(new StringBuffer().append(groupStr).append("_").
                                                        append(keyName).toString()));
              if (surf != null) {
                buf.append(keyName).append('^').append(url).append(surf.
                    toString()).append('^');
                parent.addParam(buf.toString());
                buf.setLength(0);
              }
            }
          } else {
            String keyName = encodeParam(strs1[i]);
            Integer surf = ( (Integer) urlIndexes.get(new StringBuffer().append(groupStr).append("_").
                                                      append(keyName).toString()));
            if (surf != null) {
              buf.append(keyName).append('^').append(url).append(surf.toString()).
                  append('^');
              parent.addParam(buf.toString());
              buf.setLength(0);
            }
          }
        }
        buf.append("\">");
        parent.addParam(buf.toString());
        buf.setLength(0);
      }
    }

  }

  /**
   * Batch export of all pages. It waits on the communicator's monitor in 500 ms slices until the
   * engine is finished, then sets the communicator's resolution to _resolution and restores it on
   * success and on failure. With separateCss each page is its own file with header, two navigation
   * bars and footer; otherwise all pages go into baseName.tmp, which is joined after header and
   * CSS into one file. Returns files, listing everything written.
   */
  public Stack publish() throws IOException {
    synchronized (communicator) {
      while (!communicator.isEngineFinished()) {
        try {
          communicator.wait(500L);
        } catch (InterruptedException e) {
          JDebug.WARNING(e);
        }
      }
    }
    int resolution = communicator.getResolution();
    communicator.setResolution(_resolution);
    engineState = 0;
    try {
      chartJarCopied = false;
      subReportTemplates = new Vector();
      prefixStack = new Stack();
      files = new Stack();
      positionStack = new Stack();
      usedNames = new Stack();
      containerStack = new Stack();
      backgroundBlocks = new Stack();
      styleCache = new Hashtable(32);
      imageCache = new Hashtable(8);
      indexStack = new IntStack();
      totalPageNum = communicator.getPhysicalTotalPageNum();
      dataStream = (DataStream) communicator.getDataStream(0);
      printableArea = dataStream.getPrintableArea();
      // zeroMargin puts content at the page corner; otherwise the printable width grows by the
      // left margin so the root container reaches the printable area's right edge: x 50 and width
      // 500 give 550.
      if (zeroMargin) {
        printableArea.y = 0;
        printableArea.x = 0;
      } else {
        printableArea.width += printableArea.x;
      }
      pageArea = dataStream.getPageArea();
      int pageWidth = Unit.convertUnitToPixel(pageArea.width, _resolution);
      cssWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir,
          new StringBuffer().append(baseName).append(".css").toString())), communicator.getEncoding()));
      cssWriter.print("#space{\n\tcolor:#000000;\n\tfont-family:Arial;\n\tfont-size:");
      cssWriter.print(fontSizeStyle(Unit.convertPixelToUnit(Block.SPACE_FONT_SIZE)));
      cssWriter.print("\n}");
      positionStack.push(new Offset(printableArea.x, printableArea.y));
      // The stylesheet is a separate output only with separateCss; in one-file mode the opening of
      // the body goes to the temporary file here.
      if (separateCss) {
        files.push(new StringBuffer().append(outputDir).append(File.separatorChar).append(baseName).append(".css").toString());
      } else {
        this.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir,
            new StringBuffer().append(baseName).append(".tmp").toString())), communicator.getEncoding()));
        this.out.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
        Color bgColor = communicator.getHeaderInfo(0).background;
        if (bgColor != null) {
          this.out.print(new StringBuffer().append(" bgcolor=#").append(ExportToHtml0.getColor(bgColor))
              .toString());
        }
        this.out.print('>');
      }
      int pageNum = 1;
      drilldownCounter = 1;
      commEnumeration = new CommEnumeration(communicator);
      // Page files and anchors are numbered from 1 in enumeration order.
      while (commEnumeration.hasMoreElements()) {
        String pgName = new StringBuffer().append(baseName).append('_').append(pageNum).toString();
        prefixStack.push(pgName);
        DSPage page;
        currentPage = page = (DSPage) commEnumeration.nextElement();
        if (separateCss) {
          this.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir,
              new StringBuffer().append(pgName).append(extension).toString())), communicator.getEncoding()));
          writeHeader(new StringBuffer().append(getTitle(baseName)).append('_').append(pageNum).toString());
        }
        writeNavBar(pageNum, true, pageWidth);
        containerStack.push(new BlockContainer(0, 0, printableArea.width, pageArea.height, null));
        writePage(page);
        ((BlockContainer) containerStack.pop()).write("", this.out);
        if (separateCss) {
          writeNavBar(pageNum, false, pageWidth);
          writeFooter();
          this.out.close();
        }
        pageNum++;
      }
      if (!separateCss) {
        writeNavBar(totalPageNum, false, pageWidth);
        writeFooter();
        this.out.close();
      }
      positionStack.pop();
      cssWriter.close();
      if (!separateCss) {
        FileOutputStream out = new FileOutputStream(new File(outputDir,
            new StringBuffer().append(baseName).append(extension).toString()));
        this.out = new PrintWriter(new OutputStreamWriter(out, communicator.getEncoding()));
        writeHeader(getTitle(baseName));
        this.out.flush();
        appendFile(new StringBuffer().append(baseName).append(".css").toString(), out);
        appendFile(new StringBuffer().append(baseName).append(".tmp").toString(), out);
        this.out.close();
      }
    } catch (IOException e) {
      communicator.setResolution(resolution);
      if (this.out != null) {
        this.out.close();
      }
      if (cssWriter != null) {
        cssWriter.close();
      }
      throw e;
    }
    if (separateCss) {
      // Each page name pushed on prefixStack becomes a page file path.
      for (int i = 0; i < prefixStack.size(); i++) {
        files.push(new StringBuffer().append(outputDir).append(File.separatorChar).append(prefixStack.elementAt(i)).append(extension)
            .toString());
      }
    } else {
      files.push(new StringBuffer().append(outputDir).append(File.separatorChar).append(baseName).append(extension).toString());
    }
    communicator.setResolution(resolution);
    if (!isHeadless()) {
      frame.dispose();
    }
    return files;
  }

  /**
   * Writes a sub-report's visible sections from last to first, with the sub-report's origin as
   * offset and its start Y position as their base. Like writeSection(), it returns its own
   * container only when it has a background. restoreStack, created on first use, holds one entry
   * per nesting level while the children are written.
   */
  BlockContainer writeSubReport(DSSubReport jro, int start) throws IOException {
    Offset offset = (Offset) positionStack.peek();
    JRObjectResult jro2;
    int type, x, y, width, height, start2;
    Vector children;
    Color background;
    BlockContainer container = null;

    x = jro.getX() + offset.dx;
    y = getRelativeY(jro, start) + offset.dy;
    width = jro.getWidth();
    height = jro.getHeight();

    background = (Color) jro.getPropertyByName("Background").getObject();
    if (background != null) {
      container = new BlockContainer(x, y, width, height,
              new StringBuffer().append("#").append(ExportToHtml0.getColor(background)).toString());
      backgroundBlocks.push(containerStack.push(container));
    }

    // Paint SubReport
    positionStack.push(new Offset(x, y));
    start2 = jro.getStartYPos();
    if (restoreStack == null) {
      restoreStack = new Stack();
    }
    Vector pending = new Vector();
    restoreStack.push(pending);
    children = jro.getChildren();
    for (int i = children.size(); --i >= 0; ) {
      jro2 = (JRObjectResult)children.elementAt(i);
      type = jro2.getObjectType();
      for (; type == DSTemplatible.REFERENCE; type = jro2.getObjectType()) {
        jro2 = ((DSReference)jro2).getRefData();
      }

      Propertiable prop = jro2.getPropertyByName("Invisible");
      boolean invisible = prop == null ? false : ((Boolean)prop.getObject()).booleanValue();
      if (invisible) {
        continue;
      }

      if ( (type & 0x200) == 0x200) {
        ((BlockContainer)containerStack.peek()).addContainer(writeSection((DSSection)jro2, start2));
      }
    }

    pending.removeAllElements();
    restoreStack.pop();

    positionStack.pop();

    if (background != null) {
      return (BlockContainer)containerStack.pop();
    }

    return null;
  }

  /**
   * Parameters come in the order top, left, bottom, right, while CSS needs top, right, bottom,
   * left; a width of 0 makes that side's style none.
   */
  void appendBorderStyle(StringBuffer buf, String prep, Color color,
                         int top, int left, int bottom, int right) {
    buf.append(prep).append("border-color:#").append(ExportToHtml0.getColor(color)).append(
        prep).
        append("border-top-width:").append(top).append("px;").append(prep).
        append("border-right-width:").append(right).append("px;").append(prep).
        append("border-bottom-width:").append(bottom).append("px;").append(prep).
        append("border-left-width:").append(left).append("px;").append(prep).
        append("border-style:").append(top == 0 ? "none" : "solid").
        append(right == 0 ? " none" : " solid").
        append(bottom == 0 ? " none" : " solid").
        append(left == 0 ? " none" : " solid").append(';');

  }

  /**
   * Sub-report suffix for class keys: "sr" plus the innermost index on indexStack, e.g. "sr2", or
   * empty outside sub-reports.
   */
  String getSubReportSuffix() {
    if (!indexStack.empty()) {
      return new StringBuffer().append("sr").append(indexStack.peek()).toString();
    }

    return "";
  }

  /**
   * Only database fields can be groupable; the column descriptor of the field's value decides.
   */
  private boolean isGroupableField(DSField field) {
    boolean isGroupable = false;
    if (field.getObjectType() == DSTemplatible.DBFIELD) {
      isGroupable = ( (DSDBField) field).getValue().getColDesc().isGroupable();
    }
    return isGroupable;
  }

  /**
   * Writes a text object's visible pictures and fields in child order, into its own container when
   * it has a background and otherwise into the current one. REFERENCE children are not followed
   * here. After the object's own y is computed, start is replaced by its start Y position for the
   * children.
   */
  BlockContainer writeTextObj(DSTextObj jro, int start) throws IOException {
    Offset offset = (Offset) positionStack.peek();
    JRObjectResult jro2;
    int type, x, y, width, height;
    Vector children;
    Color background;
    BlockContainer container = null;

    x = jro.getX() + offset.dx;
    y = getRelativeY(jro, start) + offset.dy;
    width = jro.getWidth();
    height = jro.getHeight();

    background = (Color) jro.getPropertyByName("Background").getObject();
    if (background != null) {
      container = new BlockContainer(x, y, width, height,
              new StringBuffer().append("#").append(ExportToHtml0.getColor(background)).toString());
      backgroundBlocks.push(containerStack.push(container));
    }

    // Paint TextObj
    positionStack.push(new Offset(x, y));
    start = jro.getStartYPos();
    children = jro.getChildren();
    for (int i = 0; i < children.size(); i++) {
      jro2 = (JRObjectResult)children.elementAt(i);
      type = jro2.getObjectType();

      Propertiable prop = jro2.getPropertyByName("Invisible");
      boolean invisible = prop == null ? false : ((Boolean)prop.getObject()).booleanValue();
      if (invisible) {
        continue;
      }

      if ( (type & 0x80) == 0x80) {
        if (type == DSTemplatible.PICTURE) {
          writeStaticPicture( (DSPicture)jro2, start);
        } else if (type == DSTemplatible.MEDIAFIELD) {
          writePicture( (DSPicture)jro2, start);
        }
      } else if ( (type & 0x100) == 0x100) {
        writeField( (DSField)jro2, type, start);
      }
    }
    positionStack.pop();

    if (background != null) {
      return (BlockContainer)containerStack.pop();
    }
    return null;
  }


}
