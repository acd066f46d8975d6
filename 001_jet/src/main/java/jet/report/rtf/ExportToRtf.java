/*
 * Converts a finished report, read page by page through a Communicator, into one RTF file in which
 * report objects become absolutely positioned drawing shapes measured in twips. publish waits for
 * the engine, then writePage sorts each page's objects into sections, shapes, lines and a table
 * and draws them in layers. writeSection, writeSubReport, writeCrosstab and writeTextObject
 * recurse through containers, pushing and popping a shared stack of offsets so that children are
 * placed relative to their parents. Page content streams to a temporary file while fonts and
 * colours collect in tables. merge then writes the header, which carries those tables, ahead of
 * the content.
 */
package jet.report.rtf;

import com.mirevo.awt.JFont;
import com.keypoint.PngEncoder;

import guitools.Painter;
import guitools.toolkit.IntStack;
import guitools.toolkit.JDebug;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.chart.graphBorderLayout;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.thinviewer.JReportChartPlatform;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.Propertiable;

/**
 * Holds the state of one export run. publish calls init, which recreates the tables, stacks and
 * counters; within a run the font table, colour table and shape ids keep growing across all pages.
 */
public class ExportToRtf {
    public final static String EXP = ".rtf";
    /**
     * Content is streamed to this file in the output directory first, because the font and colour
     * tables that must come before it in the RTF header are only complete once every page is
     * written; merge copies it behind the header and deletes it.
     */
    private final static String TEMPFILE = "Content.tmp";
    private final static String ZH = "cpg936";
    private final static char START = '{';
    private final static char END = '}';
    private final static String FILESTART = START + "\\rtf1";
    /**
     * Closes the six groups writeImage leaves open: the shape, its instruction group, the shape
     * text, the unnamed group, the picture wrapper and the picture itself.
     */
    private final static String IMGEND = "" + END + END + END + END + END + END;
    private final static String DEFAULTCP = "\\ansicpg1252";
    private final static String SHAPE = START + "\\shp" + START + "\\*\\shpinst";
    private final static String FIELD = START + "\\field" + START + "\\*\\fldinst ";
    /**
     * Closes the \shp group and the \*\shpinst group that SHAPE opens.
     */
    private final static String SHAPEND = "" + END + END;
    /**
     * Font table opener with Times New Roman already registered as \f0, the same entry init puts
     * into FontTable with index 0; writeText falls back to index 0 when a name is missing from the
     * table.
     */
    private final static String FONT = "{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}";
    /**
     * Colour table opener. The trailing semicolon is an empty first entry, which is why colorid
     * starts at 1 and the first colour added becomes \cf1.
     */
    private final static String COLOR = "{\\colortbl;";
    /**
     * Prefix of every shape: starts a fresh plain paragraph at \fs10, which is 5 points because
     * \fs counts half-points, to anchor the shape.
     */
    private final static String INIT = "\\pard\\plain \\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ";
    /**
     * Line spacing controls that updateAlign appends together with its computed space-before
     * value.
     */
    private final static String LINE_SPACE = "\\sl216\\slmult1";
    /**
     * Paragraph break with no space before, placed between the lines of a multi-line field.
     */
    private final static String PAR = "\\par\\sb0 ";

    private final static String DLE = "\\'";

    /**
     * Property names of the four border sides. The array order matches TOP, LEFT, BOTTOM and
     * RIGHT, so the bdstyle array filled in writeField can be indexed by those constants in
     * drawBorder.
     */
    private final static String[] BORDERLINENAME = {"TopLine", "LeftLine", "BottomLine", "RightLine"};
    private final static int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3;
    private final static int BORDERLINECOUNT = BORDERLINENAME.length;

    /**
     * Paragraph alignment controls indexed by ALIGNLEFT to ALIGNJUSTIFY. Left is empty because it
     * is the RTF default; updateAlign maps the 1 to 12 ALIGN_ codes onto this index.
     */
    private final static String[] ALIGN = {"", "\\qc", "\\qr", "\\qj"};
    private final static int ALIGNLEFT = 0, ALIGNCENTER = 1, ALIGNRIGHT = 2, ALIGNJUSTIFY = 3;

    /**
     * Character formatting controls indexed by BOLD to UNDERLINE. The style arrays passed to
     * writeText hold 1 in those slots to switch a control on, and their extra FONTSIZE slot holds
     * the size in half-points.
     */
    private final static String[] FONTSTYLE = {"\\b", "\\i", "\\strike", "\\ul"};
    private final static int BOLD = 0, ITALIC = 1, STRIKE = 2, UNDERLINE = 3, FONTSIZE = 4;
    private final static int STYLECOUNT = 5;

    /**
     * Indexes into the four-int rectangles in twips that writeField builds and that writeTextBox
     * reads.
     */
    private final static int X = 0, Y = 1, WIDTH = 2, HEIGHT = 3;

    /**
     * Line style codes as read from the border and line properties; setBorderStyle turns them into
     * shape dashing or a double line style.
     */
    private final static int NONE_LINE = 0, SOLID_LINE = 1, DASHED_LINE = 2, DOTTED_LINE = 3, DASHDOT_LINE = 4, DOUBLE_LINE = 5;

    /**
     * Alignment property codes. 1 to 9 form a three by three grid, left, centre and right across
     * and top, centre and bottom down, so (code - 1) % 3 gives the column; 10 to 12 are justified
     * at top, centre and bottom.
     */
    public final static int ALIGN_LEFTTOP = 1;
    public final static int ALIGN_CENTERTOP = 2;
    public final static int ALIGN_RIGHTTOP = 3;

    public final static int ALIGN_LEFTCENTER = 4;
    public final static int ALIGN_CENTERCENTER = 5;
    public final static int ALIGN_RIGHTCENTER = 6;

    public final static int ALIGN_LEFTBOTTOM = 7;
    public final static int ALIGN_CENTERBOTTOM = 8;
    public final static int ALIGN_RIGHTBOTTOM = 9;

    public final static int ALIGN_JUSTIFYTOP = 10;
    public final static int ALIGN_JUSTIFYCENTER = 11;
    public final static int ALIGN_JUSTIFYBOTTOM = 12;

    /**
     * Returned by getFontStyle when the face is not a JFont; writeField then reads bold and italic
     * from the field's own properties.
     */
    private final static int NOJFONT = -1;

    /**
     * Twips per point; the watermark metrics are multiplied by it to size the watermark boxes.
     */
    private final static int twip = 20;
    /**
     * Twips per inch. Passing it as the resolution to the Unit conversions yields coordinates in
     * twips, the unit used for RTF shape positions, margins and paper size.
     */
    private final static int dpi = 1440;

    /**
     * Supplies font metrics for non-JFont fonts and decodes media bytes into images.
     */
    private final static Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * Maps Java and report font names to the face names written into the RTF font table; addFont
     * consults it before asking FontSets.
     */
    private final static Hashtable FontMap = new Hashtable();

    static {
        FontMap.put("Default", "Arial");
        FontMap.put("Dialog", "Arial");
        FontMap.put("ArialMT", "Arial");
        FontMap.put("ArialNarrow", "Arial Narrow");
        FontMap.put("Helvetica", "MS Sans Serif");
        FontMap.put("SansSerif", "MS Sans Serif");
        FontMap.put("Serif", "Times New Roman");
        FontMap.put("Monospaced", "Courier New");
        FontMap.put("TimesRoman", "Times New Roman");
        FontMap.put("DialogInput", "Courier New");
        FontMap.put("ZapfDingbats", "WingDings");
        FontMap.put("ComicSansMS", "Comic Sans MS");
    }


    public final static int CENTER_X = 2;
    public final static int CENTER_Y = 1;

    public final static int DELTA_X = 3;
    public final static int DELTA_Y = 2;

    public final static int TOP_LINE = 20;
    public final static int BOTTOM_LINE = 12;

    public final static int LINE_SPACEING = 280;

    public static final String EVAL = "JReport Evaluation Copy";

    public static final String CONTACT = "to purchase contact " + JResource.getLabel("Sale");
    public static final String PHONE = JResource.getLabel("SalePhone") + " / " + JResource.getLabel("homeURL");

    public static final String EVALFONT = "*ArialNarrow";

    /**
     * Title and body fonts of the watermark; their metrics size the boxes that writeEvaluation
     * draws.
     */
    public static final Font FT = FontSets.getFont(EVALFONT, Font.PLAIN, 20);
    public static final Font FB = FontSets.getFont(EVALFONT, Font.PLAIN, 12);

    public static final FontMetrics FMT = getFontMetrics(FT);
    public static final FontMetrics FMB = getFontMetrics(FB);

    public static final Color DEF_COLOR = Color.cyan;
    public static final Color SPE_COLOR = Color.magenta;

    /**
     * Watermark box heights and widths: metric pixels multiplied by twip and used as twips.
     */
    public static final int TH = FMT.getHeight() * twip;
    public static final int BH = FMB.getHeight() * twip;

    public static final int TW = FMT.stringWidth(EVAL) * twip;
    public static final int BW1 = FMB.stringWidth(CONTACT) * twip;
    public static final int BW2 = FMB.stringWidth(PHONE) * twip;

    private static final int LINE = 0;
    private static final int BOX = 1;
    private static final int ROUNDBOX = 2;
    private static final int OVAL = 3;
    private static final int ARC = 4;
    private static final int TEXTBOX = 5;
    private static final int PICTUREFRAME = 6;
    private static final int TEXTSIMPLE = 7;

    /**
     * Numbers written into each shape's shapeType property, indexed by the LINE to TEXTSIMPLE
     * constants above.
     */
    private final static int[] ShapeType = {20, 1, 2, 3, 19, 202, 75, 24};

    /**
     * Report units equal to one twip; used as the thinnest border width for table borders, column
     * dividers and section bottom lines.
     */
    private static final int UNIT = Unit.convertPixelToUnit(1, dpi);
    String fullname;
    String tempname;
    String encoding;
    /**
     * Holds, for each subreport being written, the position of its template in subtemp;
     * writeSection pushes before and pops after each nested subreport.
     */
    IntStack subrptcount;
    Communicator commu;
    CommEnumeration ce;
    PrintWriter tempwriter;
    /**
     * Distinct subreport templates met during this run, in the order first seen.
     */
    Vector subtemp;
    /**
     * RTF header text. writeHeader starts it and publish completes it with the font table, colour
     * table and page setup before merge writes it ahead of the content.
     */
    StringBuffer header;
    StringBuffer fontsb;
    StringBuffer colorsb;
    /**
     * Colour to colour table index, filled by addColor and read by writeText for \cf.
     */
    Hashtable ColorTable;
    /**
     * RTF face name to \f index, filled by addFont and read by writeText.
     */
    Hashtable FontTable;
    /**
     * Hidden AWT frame that gives offscreen images for charts and custom objects and serves as the
     * MediaTracker component; init calls addNotify so it has a peer, without which createImage
     * returns null.
     */
    Frame frame;
    /**
     * Printable area of the first data stream in report units; its height is the default content
     * bottom of each page.
     */
    Rectangle validArea;
    PngEncoder encoder;
    /**
     * Borders collected while backgrounds are filled (table border boxes and section bottom lines)
     * and drawn after them so no fill covers them; writePage replaces the list for each page.
     */
    Vector specBdrs;
    /**
     * Stack of cumulative offsets in report units; each container pushes its own position on top
     * of its parent's and pops it when done.
     */
    Stack offsets;
    /**
     * One list of section objects for each subreport being written; getShapeBound resolves shape
     * anchor indexes against the top list.
     */
    Stack subrptsecs;
    /**
     * Report-unit y range between the page header and page footer on the current page;
     * getShapeBound uses it for shapes with no top or bottom anchor.
     */
    int contenttop;
    int contentbottom;
    /**
     * Next free font and colour table indexes.
     */
    int fontid;
    int colorid;
    /**
     * Next shape id. Every shape written takes one, and images take two.
     */
    int shapid;
    /**
     * Stacking order on the current page. Each shape takes the next value, so later shapes lie on
     * top; publish resets it after each \page.
     */
    int zorder;
    int docid;
    /**
     * Page margins in twips; they stay zero when noMargin is set.
     */
    int tmargin, bmargin, lmargin, rmargin;
    int paperw;
    int paperh;
    boolean noMargin;
    /**
     * True when the data stream reports an evaluation build; writePage then adds the watermark to
     * every page.
     */
    boolean ie;
    /**
     * Width in twips of the most recently written table; fillSection uses it as the length of
     * section bottom lines.
     */
    int botLineWidth;

    public ExportToRtf(Communicator commu, String path, String fname) {
        this(commu, path, fname, false);
    }

    /**
     * Appends .rtf unless the name already ends with it, and puts the temporary content file in
     * the same directory; for example "sales" becomes path/sales.rtf. Nothing is opened until
     * publish.
     */
    public ExportToRtf(Communicator commu, String path, String fname, boolean noMargin) {
        this.commu = commu;
        String str = fname.endsWith(EXP) ? fname : fname + EXP;
        fullname = path + File.separatorChar + str;
        tempname = path + File.separatorChar + TEMPFILE;
        this.noMargin = noMargin;
    }

    /**
     * Returns a stack whose only element is the full path of the written file.
     */
    public Stack publish() throws IOException {
        init();
        writeHeader();
        // wait until engine finished.
        synchronized (commu) {
            while (!commu.isEngineFinished()) {
                try {
                    commu.wait(500);
                } catch (InterruptedException e) {
                    JDebug.WARNING(e);
                }
            }
        }
        this.commu.setResolution(Unit.getResolution());
        // Page size and printable area come from the first data stream and apply to the whole
        // document.
        DataStream ds = (DataStream) commu.getDataStream(0);
        validArea = ds.getPrintableArea();
        Rectangle rect = ds.getPageArea();

        // evaluation copies get a watermark on every page
        ie = ds.ie() == 1;

        // Margins are the gaps between the page area and the printable area, converted to twips.
        // Example: an 8.5 inch page whose printable area starts at 1 inch and is 6.5 inches wide
        // gives left and right margins of 1440 each.
        if (!noMargin) {
            tmargin = Unit.convertUnitToPixel(validArea.y, dpi);
            lmargin = Unit.convertUnitToPixel(validArea.x, dpi);
            rmargin = Unit.convertUnitToPixel(rect.width - (validArea.x + validArea.width), dpi);
            bmargin = Unit.convertUnitToPixel(rect.height - (validArea.y + validArea.height), dpi);
        }
        paperw = Unit.convertUnitToPixel(rect.width, dpi);
        paperh = Unit.convertUnitToPixel(rect.height, dpi);

        StringBuffer sb = new StringBuffer(64);
        sb.append("{\\stylesheet").append("\\viewkind1\\viewscale100}")
                .append("\\margl").append(lmargin)
                .append("\\margr").append(rmargin)
                .append("\\margt").append(tmargin)
                .append("\\margb").append(bmargin)
                .append("\\paperw").append(paperw)
                .append("\\paperh").append(paperh);
        // A page wider than it is tall is marked landscape.
        if (paperw > paperh) {
            sb.append("\\landscape");
        }

        // The base offset (0,0) must sit at index 0 for the whole run. Tables and columns
        // read elementAt(0) rather than the top of the stack.
        offsets.push(new Offset(0, 0));

        // A \page goes between pages but none after the last, judged by the physical page count,
        // and the z-order restarts on each new page.
        int pages = 0;
        int pagecount = commu.getPhysicalTotalPageNum();
        ce = new CommEnumeration(commu);
        while (ce.hasMoreElements()) {
            writePage((DSPage) ce.nextElement());
            pages++;
            if (pages < pagecount) {
                tempwriter.write("\\page");
                zorder = 0;
            }
        }

        // The frame is disposed unless the AWT toolkit named in the awt.toolkit property is that
        // one class.
        String tk = System.getProperty("awt.toolkit");
        if (tk == null || !tk.equals("com.eteks.awt.PJAToolkit")) {
            frame.dispose();
        }

        // Closes the group that FILESTART opened at the start of the header.
        tempwriter.write(END);
        tempwriter.close();

        // Only now are the font and colour tables complete, so they are closed and appended after
        // the code page settings, followed by the stylesheet, view and page setup built above.
        header.append(fontsb.append(END).toString()).
                append(colorsb.append(END).toString()).
                append(sb.toString());

        merge(tempname, fullname);

        Stack ret = new Stack();
        ret.push(fullname);

        return ret;
    }

    /**
     * Recreates all per-run tables and counters and opens the temporary file in the communicator's
     * encoding; merge encodes the header with the same encoding, so both parts of the file agree.
     */
    void init() throws IOException, FileNotFoundException, UnsupportedEncodingException {
        subrptsecs = new Stack();
        subtemp = new Vector();
        specBdrs = new Vector();
        offsets = new Stack();
        subrptcount = new IntStack();
        ColorTable = new Hashtable();
        FontTable = new Hashtable();
        FontTable.put("Times New Roman", new Integer(0));

        header = new StringBuffer();
        fontsb = new StringBuffer(FONT);
        colorsb = new StringBuffer(COLOR);
        fontid = 1;
        colorid = 1;
        shapid = 1024 + 2;
        encoding = commu.getEncoding();
        encoder = new PngEncoder(null, false, 0, 9);
        frame = new Frame();
        frame.setFont(FontSets.getFont("Dialog", Font.PLAIN, Env.isSolaris ? 13 : 11));
        frame.addNotify();
        tempwriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(tempname)), encoding));
    }

    /**
     * Starts the header with the RTF opener, the code page that EncodingTable gives for the
     * encoding, and the default font and languages.
     */
    void writeHeader() {
        String cpg = "\\ansi" + EncodingTable.getRtfEncoding(encoding);

        header.append(FILESTART).append("\\ansi");
        header.append(cpg);
        if (cpg.endsWith(ZH)) {
            header.append("\\uc2 ");
        } else {
            header.append("\\uc1 ");
        }
        header.append("\\deff0\\deflang1033\\deflangfe1033");
    }

    /**
     * Sorts a page's top-level objects and draws them in layers. The order of the calls below sets
     * the stacking order, since each shape takes the next zorder value.
     */
    void writePage(DSPage page) throws IOException {
        DSTable table = null;

        Vector columns = null;
        Rectangle tableClientArea = null;
        Vector pageSections = new Vector();
        Vector pageShapes = new Vector();
        Vector pageLines = new Vector();
        specBdrs = new Vector(); //clear before use

        contenttop = 0;
        contentbottom = validArea.height;

        // Walks backwards and inserts at index 0, so each list ends up in page order; when a page
        // holds several tables, the one with the lowest index is kept.
        for (int i = page.size() - 1; i >= 0; i--) {
            JRObjectResult s = page.getObject(i);
            int type = s.getObjectType();

            // resolve references
            while (type == DSTemplatible.REFERENCE) {
                s = ((DSReference) s).getRefData();
                type = s.getObjectType();
            }

            // An object without an Invisible property counts as visible.
            Propertiable p = s.getPropertyByName("Invisible");
            boolean invisible = p == null ? false : ((Boolean) p.getObject()).booleanValue();
            if (invisible) {
                continue;
            }

            // Bit 0x200 marks sections. Page header bottoms push contenttop down and page footer
            // tops pull contentbottom up; for example a header at y 0 with height 720 and a footer
            // at y 14000 give a content range of 720 to 14000.
            if ((type & 0x200) == 0x200) {
                pageSections.insertElementAt(s, 0);
                if (type == DSTemplatible.PAGE_HEADER_PANEL) {
                    int tmpY = ((DSSection) s).getY() + ((DSSection) s).getHeight();
                    if (tmpY > contenttop) {
                        contenttop = tmpY;
                    }
                } else if (type == DSTemplatible.PAGE_FOOTER_PANEL) {
                    int tmpbottom = ((DSSection) s).getY();
                    if (tmpbottom < contentbottom) {
                        contentbottom = tmpbottom;
                    }
                }
                continue;
            } else if ((type & 0x10) == 0x10) {
                if (type == DSTemplatible.LINE) {
                    pageLines.insertElementAt(s, 0);
                } else {
                    pageShapes.insertElementAt(s, 0);
                }
                continue;
            } else if (type == DSTemplatible.TABLE) {
                table = (DSTable) s;
            }
        }

        // The table background goes first, and its rectangle in twips later places the column
        // backgrounds and dividers.
        if (table != null) {
            botLineWidth = Unit.convertUnitToPixel(table.getWidth(), dpi);
            tableClientArea = writeTable(table, 0, 0, (Offset) offsets.elementAt(0));
            columns = table.getChildren();
        }
        // Section backgrounds; fillSection also queues section bottom lines into specBdrs here.
        for (int i = pageSections.size() - 1; i >= 0; i--) {
            fillSection((DSSection) pageSections.elementAt(i), 0, 0);
        }
        if (columns != null) {
            writeColumns(columns, 0, tableClientArea);
        }
        // Queued borders are drawn only after every background, so the fills cannot hide them.
        for (int i = specBdrs.size() - 1; i >= 0; i--) {
            tempwriter.write(drawShape((ShapeInfo) specBdrs.elementAt(i)));
        }
        // Boxes and ovals come before section content, so fields and pictures lie above them.
        for (int i = pageShapes.size() - 1; i >= 0; i--) {
            writeShape((DSShape) pageShapes.elementAt(i));
        }
        Enumeration e = pageSections.elements();
        while (e.hasMoreElements()) {
            writeSection((DSSection) e.nextElement(), 0, 0);
        }
        e = pageLines.elements();
        while (e.hasMoreElements()) {
            writeShape((DSShape) e.nextElement());
        }

        // The watermark is written last and lies above everything else on the page.
        if (ie) {
            writeEvaluation();
        }
    }

    /**
     * Writes one field as a text box plus its border lines. Its position is the field's own x and
     * y plus the offset on top of the stack plus xOffset, converted to twips; the text is split
     * into paragraphs in a way that depends on the kind of field.
     */
    void writeField(DSField s, int xOffset, int startYPos) throws UnsupportedEncodingException {
        Font font;
        int[] style;
        int[] brect = new int[4];
        int[] bdstyle = new int[BORDERLINECOUNT];
        StringBuffer sb = new StringBuffer(256);

        style = new int[]{0, 0, 0, 0, 0};
        String text = s.toString();

        int line = 1;

        Offset offset = (Offset) offsets.peek();
        int x = s.getX() + offset.dx + xOffset;
        int y = getY(s, startYPos) + offset.dy;
        int w = s.getWidth();
        int h = s.getHeight();

        brect[X] = Unit.convertUnitToPixel(x, dpi);
        brect[Y] = Unit.convertUnitToPixel(y, dpi);
        brect[WIDTH] = Unit.convertUnitToPixel(w, dpi);
        brect[HEIGHT] = Unit.convertUnitToPixel(h, dpi);

        // One border style per side, read in BORDERLINENAME order.
        for (int i = BORDERLINECOUNT; --i >= 0; ) {
            bdstyle[i] = (Integer) s.getPropertyByName(BORDERLINENAME[i]).getObject();
        }
        int bdwidth = ((Integer) s.getPropertyByName("BorderWidth").getObject()).intValue();

        Color bgcolor = (Color) s.getPropertyByName("Background").getObject();
        Color bdcolor = (Color) s.getPropertyByName("BorderColor").getObject();

        String fname = (String) s.getPropertyByName("FontFace").getObject();
        // When the face resolves to a JFont, its own style decides bold and italic; otherwise the
        // Bold and Italic properties do. Strike and underline come from properties in both cases.
        int fontstyle = getFontStyle(fname);
        String fontname = addFont(fname);
        if (fontstyle != NOJFONT) {
            if ((fontstyle & Font.BOLD) == Font.BOLD) {
                style[0] = 1;
            }
            if ((fontstyle & Font.ITALIC) == Font.ITALIC) {
                style[1] = 1;
            }
        } else {
            if (((Boolean) s.getPropertyByName("Bold").getObject()).booleanValue()) {
                style[0] = 1;
            }
            if (((Boolean) s.getPropertyByName("Italic").getObject()).booleanValue()) {
                style[1] = 1;
            }
        }

        if (((Boolean) s.getPropertyByName("StrikeOut").getObject()).booleanValue()) {
            style[2] = 1;
        }
        if (((Boolean) s.getPropertyByName("Underline").getObject()).booleanValue()) {
            style[3] = 1;
        }

        int fontsize = ((Integer) s.getPropertyByName("FontSize").getObject()).intValue();
        // Font size in half-points for \fs.
        style[4] = getFontSize(fontsize);

        int aligntype = ((Integer) s.getPropertyByName("Alignment").getObject()).intValue();
        Color textcolor = (Color) s.getPropertyByName("Foreground").getObject();
        // Font built from the properties at pixel size, used to measure, clip and justify the
        // text; the RTF output names the face through fontname instead.
        font = FontSets.getFont((String) s.getPropertyByName("FontFace").getObject(),
                (((Boolean) s.getPropertyByName("Bold").getObject()).booleanValue() ? Font.BOLD : 0) |
                        (((Boolean) s.getPropertyByName("Italic").getObject()).booleanValue() ? Font.ITALIC : 0),
                Unit.convertUnitToPixel(
                        ((Integer) s.getPropertyByName("FontSize").getObject()).intValue()));

        // Field width in pixels, the limit for clipping and justification.
        int wmax = Unit.convertUnitToPixel(s.getWidth());
        StringBuffer base = new StringBuffer(128);
        // A field inside a text object is written as a single paragraph.
        if (s.isTextobjFieldable()) {
            updateString(base, text, font, aligntype, wmax);
        } else {
            // brt holds {start, length} pairs into the adjusted text, one per wrapped line. Only
            // lines from getStartLine to getEndLine, clamped to the last pair, are written, while
            // line counts all pairs for vertical alignment.
            int brt[][] = s.getLineBreakPos();
            if (brt != null) {
                line = brt.length;
                int src = s.getStartLine();
                if (src >= 0) {
                    String tmp = Painter.adjustString(text);
                    int end = s.getEndLine();
                    for (int i = src; i <= Math.min(brt.length - 1, end); i++) {
                        // A range of one line disables justification stretching in updateString.
                        boolean oneline = src == end;
                        try {
                            updateString(base, tmp.substring(brt[i][0], brt[i][0] + brt[i][1]), font, aligntype, wmax, oneline);
                            // Every written line except the last stored pair is followed by PAR.
                            // When a pair falls outside the text, substring throws and the whole
                            // adjusted text is written instead.
                            if (i != brt.length - 1) {
                                base.append(PAR);
                            }
                        } catch (Exception e) {
                            updateString(base, tmp, font, aligntype, wmax, oneline);
                        }
                    }
                }
            } else if (s.getObjectType() == DSTemplatible.SYSTEMFIELD &&
                    ((Integer) s.getPropertyByName("FieldType").getObject()).intValue() == 14) {
                // one paragraph per comma separated value
                int cpos = 0;
                boolean first = true;
                // Example: "a,b,c" gives a, PAR, b, PAR, c. A trailing comma adds nothing, since
                // empty remaining text is skipped, while a leading comma yields an empty first
                // paragraph.
                while ((cpos = text.indexOf(',')) != -1) {
                    if (first) {
                        first = false;
                    } else {
                        base.append(PAR);
                    }
                    updateString(base, text.substring(0, cpos), font, aligntype, wmax);
                    text = text.substring(cpos + 1);
                }
                if (text.length() > 0) {
                    if (first) {
                        first = false;
                    } else {
                        base.append(PAR);
                    }
                    updateString(base, text, font, aligntype, wmax);
                }
            } else {
                updateString(base, text, font, aligntype, wmax);
            }
        }

        // writeText appends to sb. The Dimension carries the width in pixels and the height in
        // report units, which updateAlign uses for vertical placement.
        writeText(sb, base.toString(), style, font, fontname, fontsize, aligntype, textcolor, bgcolor, brect,
                new Dimension(wmax, h), line);

        // writeText has already taken its z-order numbers, so the border lines, although written
        // to the file first, get higher \shpz values and lie above the text box.
        tempwriter.write(drawBorder(new Rectangle(brect[X], brect[Y], brect[WIDTH], brect[HEIGHT]),
                new BorderInfo(bdstyle, bdwidth, bdcolor)));

        tempwriter.write(sb.toString());
    }

    /**
     * Draws only the sides whose style is not NONE_LINE, each as its own line shape with the
     * shared colour and width; the sides meet at the rectangle's corners.
     */
    String drawBorder(Rectangle rect, BorderInfo info) {
        StringBuffer sb = new StringBuffer(256);
        if (info.style[TOP] != NONE_LINE) {
            sb.append(drawLine(rect.x, rect.y, rect.x + rect.width, rect.y, info.color,
                    info.width, info.style[TOP]));
        }
        if (info.style[LEFT] != NONE_LINE) {
            sb.append(drawLine(rect.x, rect.y, rect.x, rect.y + rect.height, info.color,
                    info.width, info.style[LEFT]));
        }
        if (info.style[BOTTOM] != NONE_LINE) {
            sb.append(drawLine(rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height,
                    info.color, info.width, info.style[BOTTOM]));
        }
        if (info.style[RIGHT] != NONE_LINE) {
            sb.append(drawLine(rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height,
                    info.color, info.width, info.style[RIGHT]));
        }
        return sb.toString();
    }

    /**
     * Draws column backgrounds and right-edge dividers inside a table's rectangle. Each column's x
     * is its position plus the base offset and xOffset in report units, converted to twips and
     * shifted by the table's left edge; every column spans the table's full height.
     */
    void writeColumns(Vector cols, int xOffset, Rectangle rect) {
        int x, y = 0, w = 0, h = 0;
        Color c;
        DSColumn col;
        StringBuffer sb = new StringBuffer(256);

        Color bdcolor = Color.black;
        int bdwidth = UNIT;
        int bdstyle = SOLID_LINE;

        Offset offset = (Offset) offsets.elementAt(0);
        y = rect.y;
        h = rect.height;

        for (int j = 0; j < cols.size(); j++) {
            col = (DSColumn) cols.elementAt(j);
            x = Unit.convertUnitToPixel(col.getX() + offset.dx + xOffset, dpi) + rect.x;
            w = Unit.convertUnitToPixel(col.getWidth(), dpi);
            // a column may have its own background
            c = (Color) col.getPropertyByName("Background").getObject();
            if (c != null) {
                // The fill starts one twip inside and, since fillBackground treats its edges as
                // inclusive, ends at x + w - 1, just short of the divider at x + w.
                fillBackground(x + 1, y + 1, w - 1, h - 1, c);
            }

            // The divider is a solid black line UNIT wide along the column's right edge.
            if (((Boolean) col.getPropertyByName("ShowBorder").getObject()).booleanValue()) {
                sb.append(drawLine(x + w, y, x + w, y + h, bdcolor, bdwidth, bdstyle));
            }
        }

        // All dividers are written together after the backgrounds, so they lie above every column
        // fill.
        tempwriter.write(sb.toString());
    }

    /**
     * Repeats the three-line watermark along a diagonal, starting 2 inches in and 1 inch down and
     * stepping 3 inches right and 2 inches down until either edge is passed. Example: on a 12240
     * by 15840 twip page, copies are centred at x 2880, 7200 and 11520 and the next x of 15840
     * stops the loop.
     */
    void writeEvaluation() throws UnsupportedEncodingException {
        StringBuffer base = new StringBuffer(512);

        int X = Unit.convertInchToPixel(2.0, dpi);
        int Y = Unit.convertInchToPixel(1.0, dpi);
        int DX = Unit.convertInchToPixel(3.0, dpi);
        int DY = Unit.convertInchToPixel(2.0, dpi);

        int style[] = {0, 0, 0, 0, 0};
        // Registers the face so that writeText finds its \f index.
        addFont("Arial Narrow");
        for (; X < paperw && Y < paperh; X += DX, Y += DY) {
            // Each line is centred horizontally on X; the title sits above Y by half a body line
            // plus the line spacing, the contact line sits at Y, and the phone line sits below it
            // by the same amount.
            int px = X - TW / 2;
            int cx1 = X - BW1 / 2;
            int cx2 = X - BW2 / 2;
            int py = Y - BH / 2 - LINE_SPACEING;
            int cy1 = Y;
            int cy2 = Y + BH / 2 + LINE_SPACEING;

            // The style array is reused: bold and the FONTSIZE slot, point size times two, are set
            // per font, and the body settings carry over to the phone line.
            style[BOLD] = FT.isBold() ? 1 : 0;
            style[FONTSIZE] = (FT.getSize() * 2);
            writeText(base, EVAL, style, FT, "Arial Narrow", 20, ALIGNCENTER, DEF_COLOR, null,
                    new int[]{px, py, TW, TH}, new Dimension(TW, TH), 1);

            style[BOLD] = FB.isBold() ? 1 : 0;
            style[FONTSIZE] = (FB.getSize() * 2);
            writeText(base, CONTACT, style, FB, "Arial Narrow", 12, ALIGNCENTER, DEF_COLOR, null,
                    new int[]{cx1, cy1, BW1, BH}, new Dimension(BW1, BH), 1);

            writeText(base, PHONE, style, FB, "Arial Narrow", 12, ALIGNCENTER, DEF_COLOR, null,
                    new int[]{cx2, cy2, BW2, BH}, new Dimension(BW2, BH), 1);
        }
        tempwriter.write(base.toString());
    }

    /**
     * Embeds an image as a PNG picture inside a text box shape spanning left, top to right, bottom
     * in twips. w and h are report units converted at 96 per inch to the pixel size, and the image
     * is rescaled only when its size differs; a null image writes nothing.
     */
    void writeImage(Image img, int left, int top, int right, int bottom, int w, int h) {
        if (img != null) {
            int iw = Unit.convertUnitToPixel(w, 96);
            int ih = Unit.convertUnitToPixel(h, 96);
            if (img.getWidth(null) != iw || img.getHeight(null) != ih) {
                img = img.getScaledInstance(iw, ih, java.awt.Image.SCALE_SMOOTH);
            }
            // Loading must finish before encoding, or the encoder would see an incomplete image.
            waitImage(img);

            StringBuffer sb = new StringBuffer(512);
            // Two shape ids are taken, one for the outer text box and one for the picture's own
            // properties.
            sb.append(INIT).append(SHAPE).append("\\shpleft").append(left).append("\\shptop").append(top)
                    .append("\\shpright").append(right).append("\\shpbottom").append(bottom)
                    .append("\\shpfhdr").append(docid).append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr1").append("\\shpwrk0").append("\\shpfblwtxt0")
                    .append("\\shpz").append(zorder++).append("\\shplid").append(shapid++)
                    .append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[TEXTBOX]).append("}}")
                    .append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}")
                    .append("{\\sp{\\sn lTxid}{\\sv 65536}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}")
                    .append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}").append("{\\sp{\\sn fLine}{\\sv 0}}")
                    .append("{\\shptxt \\pard\\plain \\ql \\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 \\fs0\\lang1033\\langfe1033\\cgrid\\langnp1033\\langfenp1033 ")
                    .append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapid++)
                    .append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[PICTUREFRAME]).append("}}")
                    .append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
                    .append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
                    .append("\\picw").append(right + 216).append("\\pich").append(bottom + 48).append("\\pngblip ");

            tempwriter.write(sb.toString());
            encoder.setImage(img);
            // The PNG bytes go out as hex text, the form that picture data takes inside the RTF
            // text.
            tempwriter.write(BytesToHex(encoder.pngEncode()));
            tempwriter.write(IMGEND);
        }
    }

    /**
     * Packs the colour as blue, green, red from high byte to low, the order that shape colour
     * properties use; null becomes white. Example: (255, 128, 0) gives 0, then 128, then 128 * 256
     * + 255 = 33023.
     */
    String getColor(Color color) {
        if (color == null) {
            color = Color.white;
        }

        int c = color.getBlue();
        c <<= 8;
        c += color.getGreen();
        c <<= 8;
        c += color.getRed();

        return new Integer(c).toString();
    }

    /**
     * Adds a colour to the table once, keyed by Color equality, under the next index, and appends
     * its \red\green\blue entry.
     */
    void addColor(Color color) {
        if (ColorTable.get(color) == null) {
            ColorTable.put(color, new Integer(colorid));
            colorsb.append("\\red").append(color.getRed()).
                    append("\\green").append(color.getGreen()).
                    append("\\blue").append(color.getBlue()).append(';');
            colorid++;
        }
    }

    /**
     * Resolves a report font name to the face written into the font table: FontMap first, then a
     * JFont's mapped name, then the raw name with a leading asterisk removed; a non-JFont uses the
     * raw name as given. New faces get the next \f entry and repeats reuse theirs. Example:
     * "SansSerif" becomes "MS Sans Serif".
     */
    String addFont(String fname) {
        String fontname = (String) FontMap.get(fname);
        if (fontname == null || fontname.length() == 0) {
            Font f = FontSets.getFont(fname, Font.PLAIN, 16);
            if (f instanceof JFont) {
                fontname = ((JFont) f).getMapFontName();
                if (fontname == null || fontname.length() == 0) {
                    fontname = fname;
                    if (fontname.length() > 0 && fontname.charAt(0) == '*') {
                        fontname = fontname.substring(1);
                    }
                }
            } else {
                fontname = fname;
            }
        }

        if (FontTable.get(fontname) == null) {
            FontTable.put(fontname, new Integer(fontid));
            fontsb.append("{\\f").append(fontid++).
                    append("\\froman").
                    append("\\fcharset0").
                    append("\\fprq1 ").append(fontname).
                    append(';').append('}');
        }

        return fontname;
    }

    /**
     * Opens the shape text group with a horizontal alignment and, for vertically centred or bottom
     * codes, a space before the paragraph that pushes the text down. Example: if the free height
     * converts to 600 twips and ascent plus descent is 15, centre codes get 600 / 2 - 15 = 285 and
     * bottom codes get 585; values at or below zero add nothing, as do top codes.
     */
    void updateAlign(StringBuffer string, int aligntype, int height, Font font, int fontsize, int rows) {
        //append the align string
        int type;
        if (aligntype < 10) {
            // Example: code 5 gives 4 % 3 = 1, which is \qc; code 9 gives 8 % 3 = 2, which is \qr;
            // 10 to 12 are justified.
            type = (aligntype - 1) % 3;
        } else {
            type = 3;
        }
        string.append("{\\shptxt \\pard ").append(ALIGN[type]);

        //append the line interval string
        FontMetrics fm = getFontMetrics(font);
        int tmp = Unit.convertUnitToPixel(height - (fontsize * rows), dpi);

        int space = -1;
        if ((aligntype > 3 && aligntype <= 6) || aligntype == 11) {
            space = tmp / 2 - fm.getAscent() - fm.getDescent();
        } else if ((aligntype > 6 && aligntype <= 9) || aligntype == 12) {
            space = tmp - fm.getAscent() - fm.getDescent();
        }

        if (space > 0) {
            string.append("\\sb").append(space).append(LINE_SPACE);
        }
    }

    /**
     * Trims all trailing spaces and one leading space, clips the text to wmax for its alignment,
     * escapes RTF specials and appends it, turning characters above 255 into Unicode escapes. An
     * all-space string leaves nothing to clip and appends nothing.
     */
    void updateString(StringBuffer string, String s, Font font, int aligntype, int wmax) throws UnsupportedEncodingException {

        int length;
        while ((length = s.length()) > 0 && s.charAt(length - 1) == ' ') {
            s = s.substring(0, s.length() - 1); //trim trailing space
        }
        if (length > 0 && s.charAt(0) == ' ') {
            s = s.substring(1);    //trim leading space
            length = s.length();
        }
        if (length > 0) {
            s = clipString(s, font, aligntype, wmax);
        }
        String tmp = escape(s);
        char c;
        for (int j = 0; j < tmp.length(); j++) {
            c = tmp.charAt(j);
            if (c > 255) {
                string.append("\\uc2\\u").append((int) c).append("\\'").
                        append(HEX[(c >> 12) & 0xF]).append(HEX[(c >> 8) & 0xF]).
                        append("\\'").append(HEX[(c >> 4) & 0xF]).append(HEX[c & 0xF]);
            } else {
                string.append(c);
            }
        }
    }

    /**
     * Variant for wrapped lines. Text of only spaces and newlines skips trimming, and justified
     * lines that are not alone in their range are stretched to the width before clipping and
     * escaping.
     */
    void updateString(StringBuffer string, String s, Font font, int aligntype, int wmax, boolean oneline) throws UnsupportedEncodingException {

        int length = s.length();
        char[] cs = s.toCharArray();
        boolean blank = true;
        // Stops at the first character that is neither a space nor a newline; an empty string
        // counts as blank.
        for (int i = 0; blank && i < cs.length; i++) {
            blank = cs[i] == ' ' || cs[i] == '\n';
        }
        if (!blank) {
            while ((length = s.length()) > 0 && s.charAt(length - 1) == ' ') {
                s = s.substring(0, s.length() - 1); //trim trailing space
            }
            // Left, centre and right codes drop one leading space; justified codes drop all of
            // them so that the stretched line starts flush.
            if (aligntype < 10) {
                if ((length = s.length()) > 0 && s.charAt(0) == ' ') {
                    s = s.substring(1);    //trim leading space
                }
            } else {
                while (length > 0 && s.charAt(0) == ' ') {
                    s = s.substring(1);    //trim leading space
                    length = s.length();
                }
            }

            int index = s.indexOf(' ');
            // justified text: widen the spaces until the line fills the width
            if (!oneline && aligntype > 9 && index > 0 && index < s.length() - 1) {
                FontMetrics fm = getFontMetrics(font);
                int spaceWidth = fm.charWidth(' ');
                int w = 0;
                while ((w = fm.stringWidth(s)) < wmax - spaceWidth) {
                    s = Painter.adjustJustifyString(s, (wmax - w) / spaceWidth);
                }
            }
        }
        if (length > 0) {
            s = clipString(s, font, aligntype, wmax);
        }
        String tmp = escape(s);
        char c;
        for (int j = 0; j < tmp.length(); j++) {
            c = tmp.charAt(j);
            if (c > 255) {
                string.append("\\uc2\\u").append((int) c).append("\\'").
                        append(HEX[(c >> 12) & 0xF]).append(HEX[(c >> 8) & 0xF]).
                        append("\\'").append(HEX[(c >> 4) & 0xF]).append(HEX[c & 0xF]);
            } else {
                string.append(c);
            }
        }
    }

    /**
     * Characters that may not start a wrapped line: whitespace, dashes, closing brackets, other
     * punctuation and paragraph separators.
     */
    private static boolean canNotBeginChar(char c) {
        int type = Character.getType(c);
        return Character.isWhitespace(c) || type == Character.DASH_PUNCTUATION || type == Character.END_PUNCTUATION
                || type == Character.OTHER_PUNCTUATION || type == Character.PARAGRAPH_SEPARATOR;
    }

    /**
     * A line may end after whitespace, after a paragraph separator, or after any character
     * strictly between U+4E00 and U+9FFF, the main CJK ideograph block, whose text has no spaces
     * to break on.
     */
    private static boolean isBreakChar(char c) {
        int type = Character.getType(c);
        return Character.isWhitespace(c) || type == Character.PARAGRAPH_SEPARATOR || (c > '\u4e00' && c < '\u9fff');
    }

    /**
     * Splits text into lines no wider than width. A string of at most one character, or one that
     * already fits, comes back as a single line.
     */
    private static Vector lineBreaker(String s, int width, FontMetrics fm) {
        Vector lines = new Vector();
        if (s.length() > 1 && fm.stringWidth(s) > width) {
            int[] widths = fm.getWidths();
            int total = 0;
            for (int i = 0; i < widths.length; i++) {
                total += widths[i];
            }
            // first guess of characters per line from the average width
            int guess = (int) ((double) width / (total / 256));
            // The first guess of characters per line divides the width by the average of the
            // font's first 256 character widths.
            do {
                int length = s.length();
                int end;
                // The end is grown while the prefix still fits and then shrunk until it does,
                // giving the longest prefix that fits.
                for (end = guess >= length ? length : guess; fm.stringWidth(s.substring(0, end)) < width && end < length; end++) {
                }
                for (; fm.stringWidth(s.substring(0, end)) > width && end > 0; end--) {
                }
                int brk;
                // Backs up to just after the last break character; with none, the line is cut at
                // the fitting end.
                for (brk = end; brk > 0 && !isBreakChar(s.charAt(brk - 1)); brk--) {
                }
                int cut = brk == 0 ? end : brk;
                boolean fits = true;
                int next = cut;
                int rest = s.length();
                // Characters that may not begin a line are pulled onto this one; if that overflows
                // on a non-space character, the cut moves back to an earlier break character
                // instead.
                while (next < rest && canNotBeginChar(s.charAt(next))) {
                    next++;
                    if (fm.stringWidth(s.substring(0, next)) > width && !Character.isWhitespace(s.charAt(next - 1))) {
                        next--;
                        fits = false;
                        break;
                    }
                }
                if (!fits) {
                    int back;
                    for (back = cut; back > 0 && !isBreakChar(s.charAt(back)); back--) {
                    }
                    if (back > 0) {
                        cut = back;
                    }
                } else {
                    cut = next;
                }
                // At least one character is taken per line, so the loop always makes progress.
                if (cut == 0) {
                    cut = 1;
                }
                lines.addElement(s.substring(0, cut));
                s = s.substring(cut);
            } while (fm.stringWidth(s) > width && s.length() > 1);
            if (s.length() > 0) {
                lines.addElement(s);
            }
            return lines;
        }
        lines.addElement(s);
        return lines;
    }

    /**
     * Returns the style of a face that FontSets resolves to a JFont, otherwise NOJFONT.
     */
    int getFontStyle(String s) {
        Font f = FontSets.getFont(s, Font.PLAIN, 16);
        if (f instanceof JFont) {
            return f.getStyle();
        }
        return NOJFONT;
    }

    /**
     * Converts report units to whole points and doubles them into half-points for \fs; the
     * truncation drops fractions, so 10.5 points gives 10 and then \fs20.
     */
    int getFontSize(int size) {
        return (int) (Unit.convertUnitToInch(size) * 72) * 2;
    }

    /**
     * Writes a text box with one paragraph of already escaped text. It closes with \par, the text
     * group, the group opened by updateAlign and the shape left open by writeTextBox.
     */
    void writeText(StringBuffer sb, String s, int style[], Font font, String fontname,
                   int fontsize, int aligntype, Color textcolor,
                   Color bgcolor, int brt[], Dimension d, int rows) throws UnsupportedEncodingException {

        writeTextBox(sb, bgcolor, brt);
        updateAlign(sb, aligntype, d.height, font, fontsize, rows);
        sb.append("\\nowidctlpar\\widctlpar\\adjustright ").append("\\cgrid ")
                .append("{").append("\\fs").append(style[FONTSIZE]);

        // A face missing from FontTable falls back to \f0.
        if (fontname != null) {
            Integer pos = (Integer) FontTable.get(fontname);
            sb.append("\\f").append(pos == null ? 0 : pos.intValue());
        }

        sb.append((style[BOLD] == 1) ? FONTSTYLE[BOLD] : "").
                append((style[ITALIC] == 1) ? FONTSTYLE[ITALIC] : "").
                append((style[STRIKE] == 1) ? FONTSTYLE[STRIKE] : "").
                append((style[UNDERLINE] == 1) ? FONTSTYLE[UNDERLINE] : "");

        // The colour is registered first, so its index exists when \cf is written.
        if (textcolor != null) {
            addColor(textcolor);
            sb.append("\\cf").append(ColorTable.get(textcolor));
        }

        // The space ends the last control word before the text; empty text writes no space.
        if (s.length() > 0) {
            sb.append(' ').append(s);
        }

        sb.append("\\par ").append(END).append(END).append(SHAPEND);
    }

    /**
     * Fills the object's rectangle with its Background colour, placed by the offset on top of the
     * stack plus xOffset; objects without a colour draw nothing.
     */
    void fillBackground(JRVisiableResult s, int xOffset) {
        Color bgcolor = (Color) s.getPropertyByName("Background").getObject();
        if (bgcolor != null) {
            Offset offset = (Offset) offsets.peek();
            int x = Unit.convertUnitToPixel(s.getX() + offset.dx + xOffset, dpi);
            int y = Unit.convertUnitToPixel(s.getY() + offset.dy, dpi);
            int w = Unit.convertUnitToPixel(s.getWidth(), dpi);
            int h = Unit.convertUnitToPixel(s.getHeight(), dpi);
            fillBackground(x, y, w, h, bgcolor);
        }
    }

    /**
     * Writes a borderless filled box behind the document text. The right and bottom edges are
     * inclusive, so x 100 with w 50 ends at 149.
     */
    void fillBackground(int x, int y, int w, int h, Color bgcolor) {
        StringBuffer sb = new StringBuffer(128);
        sb.append(INIT).append(SHAPE).append("\\shpfhdr").append(docid)
                .append("\\shpleft").append(x).append("\\shptop").append(y)
                .append("\\shpbottom").append(y + h - 1).append("\\shpright").append(x + w - 1)
                .append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0")
                .append("\\shpz").append(zorder++).append("\\shplid").append(shapid++)
                .append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[BOX]).append("}}")
                .append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(bgcolor)).append("}}")
                .append("{\\sp{\\sn fLine}{\\sv 0}}")
                .append("{\\sp{\\sn fBehindDocument}{\\sv 1}}")
                .append("}}");
        tempwriter.write(sb.toString());
    }

    /**
     * Blocks until the image is fully loaded; an interrupt prints its trace and the method returns
     * anyway.
     */
    void waitImage(Image img) {
        MediaTracker tracker = new MediaTracker(frame);
        if (img != null) {
            tracker.addImage(img, 0);
            try {
                tracker.waitForID(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Truncates the target, writes the header bytes in the run's encoding, copies the temporary
     * content after them in 4096-byte blocks, then deletes the temporary file.
     */
    void merge(String content, String tgt) throws IOException {
        File temp = new File(content);
        RandomAccessFile tmp = new RandomAccessFile(temp, "r");
        RandomAccessFile dest = new RandomAccessFile(tgt, "rw");
        dest.setLength(0);
        dest.write(header.toString().getBytes(encoding));

        byte[] buf = new byte[4096];
        int count;
        while ((count = tmp.read(buf)) != -1) {
            dest.write(buf, 0, count);
        }
        tmp.close();
        temp.delete();
        dest.close();
    }

    private final static char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                                       '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Two lowercase hex digits per byte, high nibble first; masking after the shift makes negative
     * bytes come out right, so -1 gives "ff" and 10 gives "0a".
     */
    String BytesToHex(byte[] b) {
        StringBuffer res = new StringBuffer(512);
        for (int i = 0; i < b.length; i++) {
            res.append(HEX[(b[i] >> 4) & 0xF]).append(HEX[b[i] & 0xF]);
        }
        return res.toString();
    }

    /**
     * Escapes the characters that RTF text reserves: backslash and braces.
     */
    String escape(String s) {
        // Backslashes are doubled first; escaping braces first would leave their added backslashes
        // to be doubled as well.
        return replace(replace(replace(s, "\\", "\\\\"), "{", "\\{"), "}", "\\}");
    }

    /**
     * Replaces every literal occurrence of match, scanning left to right without overlap; replaced
     * text is never scanned again.
     */
    String replace(String s, String match, String sub) {
        int offset = 0, pos = 0;
        StringBuffer sb = new StringBuffer();
        while ((pos = s.indexOf(match, offset)) >= 0) {
            sb.append(s.substring(offset, pos));
            sb.append(sub);
            offset = pos + match.length();
        }

        sb.append(s.substring(offset));

        return sb.toString();
    }

    /**
     * JFont supplies its own metrics; other fonts take them from the default toolkit.
     */
    static FontMetrics getFontMetrics(Font font) {
        return (font instanceof JFont) ? ((JFont) font).getFontMetrics() : toolkit.getFontMetrics(font);
    }

    /**
     * Writes the pictures, media fields and fields inside a text object, skipping invisible ones.
     * An offset combining the current one with the object's position is pushed for the duration
     * and popped at the end, and the object's start y is passed on so that getY places content
     * split across pages.
     */
    void writeTextObject(DSTextObj s, int xOffset, int startYPos) throws IOException {
        s.getWidth();
        s.getHeight();
        xOffset++;
        int x = s.getX();
        int y = getY(s, startYPos);
        Offset offset = new Offset((Offset) offsets.peek(), x, y);
        offsets.push(offset);

        int height = s.getStartYPos();

        for (int i = 0; i < s.getChildren().size(); i++) {
            JRObjectResult r = (JRObjectResult) s.getChildren().elementAt(i);
            int type = r.getObjectType();
            Propertiable p = r.getPropertyByName("Invisible");
            boolean invisible = p == null ? false : ((Boolean) p.getObject()).booleanValue();
            if (invisible) {
                continue;
            }

            if ((type & 0x80) == 0x80) {
                if (type == DSTemplatible.PICTURE) {
                    writePicture((DSPicture) r, xOffset, height);
                } else if (type == DSTemplatible.MEDIAFIELD) {
                    writeMediaField((DSPicture) r, xOffset, height);
                }
            } else if ((type & 0x100) == 0x100) {
                writeField((DSField) r, xOffset, height);
            }
        }

        xOffset--;
        offsets.pop();
    }

    /**
     * Drops characters until the text fits in w. Left and justified text lose characters at the
     * end, right-aligned text at the start, and centred text alternates, end first; a code below 1
     * maps to a negative type and is returned unclipped. Example: centred "ABCDE" at 10 per
     * character and w 35 becomes "ABCD", then "BCD".
     */
    String clipString(String text, Font font, int align, int w) {
        int count = 0;
        FontMetrics fm = getFontMetrics(font);
        int width = fm.stringWidth(text);

        int type = 0;
        if (align < 10) {
            type = (align - 1) % 3;
        } else {
            type = 3;
        }

        // centered text is clipped alternately at the end and the start
        while (width > w) {
            if (!(type == ALIGNLEFT || type == ALIGNJUSTIFY || (type == ALIGNCENTER && count == 0))) {
                if ((type == ALIGNCENTER && count != 0) || type == ALIGNRIGHT) {
                    width -= fm.charWidth(text.charAt(0));
                    text = text.substring(1);
                } else {
                    return text;
                }
            } else {
                width -= fm.charWidth(text.charAt(text.length() - 1));
                text = text.substring(0, text.length() - 1);
            }
            count = count == 0 ? 1 : 0;
        }

        return text;
    }

    /**
     * Appends line properties to a shape: no line when the colour is null or the style is
     * NONE_LINE, otherwise the colour and a visible line, plus the dashing for dashed, dotted and
     * dash-dot styles or the double line style.
     */
    void setBorderStyle(StringBuffer sb, int bdstyle, int bdwidth, Color bdcol) {
        if (bdcol == null || bdstyle == NONE_LINE) {
            sb.append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}");
        } else {
            sb.append("{\\sp{\\sn lineColor}{\\sv ").append(getColor(bdcol)).append("}}");
            sb.append("{\\sp{\\sn fLine}{\\sv ").append(1).append("}}");
        }

        switch (bdstyle) {
            case DASHED_LINE:
                sb.append("{\\sp{\\sn lineDashing}{\\sv 6}}");
                break;
            case DOTTED_LINE:
                sb.append("{\\sp{\\sn lineDashing}{\\sv 2}}");
                break;
            case DASHDOT_LINE:
                sb.append("{\\sp{\\sn lineDashing}{\\sv 9}}");
                break;
            case DOUBLE_LINE:
                sb.append("{\\sp{\\sn lineStyle}{\\sv 1}}");
                break;
        }

        // The width is truncated to hundredths of an inch before scaling, so 0.02 inch gives 2 *
        // 72 * 127 = 18288 and anything under 0.01 inch gives 0; double lines get twice the width.
        int width = (int) (Unit.convertUnitToInch(bdwidth) * 100) * 72 * 127;
        if (bdstyle != DOUBLE_LINE) {
            sb.append("{\\sp{\\sn lineWidth}{\\sv ").append(width).append("}}");
        } else {
            sb.append("{\\sp{\\sn lineWidth}{\\sv ").append(width << 1).append("}}");
        }
    }

    /**
     * Builds a line shape whose box is given by its two corners in twips, so a horizontal line has
     * y1 equal to y2.
     */
    String drawLine(int x1, int y1, int x2, int y2, Color bdcol, int bdwidth, int bdstyle) {
        StringBuffer sb = new StringBuffer(128);
        sb.append(INIT).
                append(SHAPE).append("\\shpfhdr").append(docid).append("\\shpleft").append(x1).append("\\shptop").append(y1).
                append("\\shpright").append(x2).append("\\shpbottom").append(y2).
                append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").
                append("\\shpz").append(zorder++).append("\\shplid").append(shapid++).
                append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[LINE]).append("}}");

        setBorderStyle(sb, bdstyle, bdwidth, bdcol);

        sb.append("}}");
        return sb.toString();
    }

    /**
     * Writes two shapes over the same rectangle: a filled box, filled only when bgcolor is not
     * null, and above it an unfilled text box with zero insets. The text box is left open;
     * updateAlign and writeText add its text and close it.
     */
    void writeTextBox(StringBuffer sb, Color bgcolor, int rect[]) {
        int fillsolid = (bgcolor == null) ? 0 : 1;

        // filled box behind the text
        sb.append(INIT).
                append(SHAPE).append("\\shpfhdr").append(docid).append("\\shpleft").append(rect[X]).append("\\shptop").append(rect[Y]).
                append("\\shpright").append(rect[X] + rect[WIDTH]).append("\\shpbottom").append(rect[Y] + rect[HEIGHT]).
                append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").
                append("\\shpz").append(zorder++).append("\\shplid").append(shapid++).
                append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[BOX]).append("}}").
                append("{\\sp{\\sn fFitShapeToText}{\\sv ").append("1}}").
                append("{\\sp{\\sn fillColor}{\\sv ").
                append(getColor(bgcolor)).append("}}").
                append("{\\sp{\\sn fFilled}{\\sv ").
                append(fillsolid).append("}}").
                append("{\\sp{\\sn fLine}{\\sv 0}}").
                append("}}");

        // frame holding the text; left open for the caller
        sb.append(INIT).
                append(SHAPE).append("\\shpfhdr").append(docid).append("\\shpleft").append(rect[X]).append("\\shptop").append(rect[Y]).
                append("\\shpright").append(rect[X] + rect[WIDTH]).append("\\shpbottom").append(rect[Y] + rect[HEIGHT]).
                append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").
                append("\\shpz").append(zorder++).append("\\shplid").append(shapid++).
                append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[TEXTBOX]).append("}}").
                append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}").
                append("{\\sp{\\sn fFitShapeToText}{\\sv ").append("1}}").
                append("{\\sp{\\sn fillColor}{\\sv ").
                append(getColor(bgcolor)).append("}}").
                append("{\\sp{\\sn fFilled}{\\sv ").
                append(0).append("}}").
                append("{\\sp{\\sn fLine}{\\sv 0}}");
    }

    /**
     * Sums the x of the object and of every ancestor below the page, and each y made relative by
     * getY with its parent's start y, giving a page position in report units. Example: a field at
     * y 100 in a section at y 2000 gives 2100 when neither is split.
     */
    Point mapLocToPage(JRVisiableResult r) {
        int x = 0, y = 0;
        Containable p;
        p = r.getParent();
        x = r.getX();
        int startYPos = (p instanceof JRVisiableResult ? ((JRVisiableResult) p).getStartYPos() : 0);
        y = getY(r, startYPos);
        while (!(p instanceof DSPage)) {
            JRVisiableResult result = (JRVisiableResult) p;
            p = ((JRObjectResult) p).getParent();
            x += result.getX();
            int tmp = (p instanceof JRVisiableResult ? ((JRVisiableResult) p).getStartYPos() : 0);
            y += getY(result, tmp);
        }
        return new Point(x, y);
    }

    /**
     * Computes a shape's rectangle in report units from its two attach points, each relative to an
     * anchor object or to the content edges when unanchored. Returns null when an anchor is
     * invisible.
     */
    Rectangle getShapeBound(DSShape shape, int type) {
        int fromX, fromY, toX, toY, start, end;
        fromX = (Integer) shape.getPropertyByName("TopAttachPosX").getObject();
        fromY = (Integer) shape.getPropertyByName("TopAttachPosY").getObject();
        toX = (Integer) shape.getPropertyByName("BottomAttachPosX").getObject();
        toY = (Integer) shape.getPropertyByName("BottomAttachPosY").getObject();

        start = shape.getTopAttachIndex();
        end = shape.getBottomAttachIndex();

        JRVisiableResult top = null, bottom = null;
        Containable p;
        // Inside a subreport the anchor indexes refer to its section list, which keeps hidden
        // sections so the indexes stay valid; elsewhere they refer to the objects of the enclosing
        // page.
        Vector vec = (subrptsecs != null && !subrptsecs.empty()) ? (Vector) subrptsecs.peek() : null;

        if (vec != null && !vec.isEmpty()) {
            top = start == -1 ? null : (JRVisiableResult) vec.elementAt(start);
            bottom = end == -1 ? null : (JRVisiableResult) vec.elementAt(end);
        } else if (start != -1 || end != -1) {
            p = shape.getParent();
            while (!(p instanceof DSPage)) {
                p = ((JRObjectResult) p).getParent();
            }
            top = start == -1 ? null : (JRVisiableResult) ((DSPage) p).getObject(start);
            bottom = end == -1 ? null : (JRVisiableResult) ((DSPage) p).getObject(end);
        }

        if (top != null) {
            if ((Boolean) top.getPropertyByName("Invisible").getObject()) {
                return null;
            } else if (top instanceof DSSection) {
                // A section that starts partway down, as when it continues from an earlier page,
                // has its start y taken off the attach point.
                int topPos = ((DSSection) top).getStartYPos();
                if (topPos > 0) {
                    fromY -= topPos;
                }
            }

            Point pt = mapLocToPage(top);
            fromX += pt.x;
            fromY += pt.y;
        } else {
            // With no top anchor the shape starts at the bottom of the page header; with no bottom
            // anchor, below, it ends at the top of the page footer.
            fromY = contenttop;
        }

        if (bottom != null) {
            if ((Boolean) bottom.getPropertyByName("Invisible").getObject()) {
                return null;
            } else if (bottom instanceof DSSection) {
                int bottomPos = ((DSSection) bottom).getStartYPos();
                if (bottomPos > 0) {
                    toY -= bottomPos;
                }
            }
            Point pt = mapLocToPage(bottom);
            toX += pt.x;
            toY += pt.y;
        } else {
            toY = contentbottom;
        }

        // widen lines by their own width so thin lines stay visible
        if (type == DSTemplatible.LINE) {
            // Lines are at least 0.01 inch thick. A vertical line is widened across x and any
            // other line across y, with the odd unit on the far side; a width of 5 moves the start
            // back 2 and the end forward 3.
            int lineWidth = (Integer) shape.getPropertyByName("LineWidth").getObject();
            if (lineWidth < Unit.convertInchToUnit(0.01)) {
                lineWidth = Unit.convertInchToUnit(0.01);
            }
            if (fromX == toX) {
                fromX -= lineWidth / 2;
                toX += lineWidth - lineWidth / 2;
            } else {
                fromY -= lineWidth / 2;
                toY += lineWidth - lineWidth / 2;
            }
        }

        return new Rectangle(fromX, fromY, toX - fromX, toY - fromY);
    }

    /**
     * Renders a user-defined object with the renderer class named in its UDORenderName property
     * into an offscreen image of the object's bounds and embeds the image at its position.
     */
    void writeUDO(JRVisiableResult s, int xOffset, int startYPos) throws IOException {
        Offset offset = (Offset) offsets.peek();
        int x = s.getX() + offset.dx;
        int y = getY(s, startYPos) + offset.dy;
        int w = s.getWidth();
        int h = s.getHeight();

        int left = Unit.convertUnitToPixel(x, dpi);
        int top = Unit.convertUnitToPixel(y, dpi);
        int right = Unit.convertUnitToPixel(x + w - 1, dpi);
        int bottom = Unit.convertUnitToPixel(y + h - 1, dpi);

        try {
            // The renderer must have a public no-argument constructor and be a Component, since it
            // is sized and painted as one.
            JRObjectRender objRender = (JRObjectRender) Class.forName(
                    (String) s.getPropertyByName("UDORenderName").getObject()).newInstance();
            if (objRender != null) {
                objRender.setProperty(s);
                Rectangle rect = s.getBounds();
                ((Component) objRender).setBounds(rect);
                Image image = frame.createImage(rect.width, rect.height);
                Graphics g = image.getGraphics();
                try {
                    g.setClip(0, 0, rect.width, rect.height);
                    ((Component) objRender).paint(g);
                } finally {
                    g.dispose();
                }
                writeImage(image, left, top, right, bottom, w, h);
            }
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Draws a top-level or subreport shape from its anchored rectangle. Arcs are skipped, and so
     * is a shape whose bounds cannot be computed or whose anchor is hidden; types other than oval,
     * round box, box and line leave roundtype at LINE and draw nothing.
     */
    void writeShape(DSShape s) {
        int type = s.getObjectType();
        if (type == DSTemplatible.ARCSHAPE) {
            return;
        }

        Rectangle rect = null;
        try {
            rect = getShapeBound(s, type);
        } catch (Exception e) {
        }
        if (rect == null) {
            return;
        }

        int roundtype = LINE;
        int x = Unit.convertUnitToPixel(rect.x, dpi);
        int y = Unit.convertUnitToPixel(rect.y, dpi);
        int w = Unit.convertUnitToPixel(rect.width, dpi);
        int h = Unit.convertUnitToPixel(rect.height, dpi);
        Color bgcolor;

        bgcolor = (Color) s.getPropertyByName("Background").getObject();
        switch (type) {
            case DSTemplatible.OVALSHAPE:
                roundtype = OVAL;
                break;
            case DSTemplatible.ROUNDBOXSHAPE:
                roundtype = ROUNDBOX;
                break;
            case DSTemplatible.LINE: {
                    int fromX = (Integer) s.getPropertyByName("TopAttachPosX").getObject();
                    int toX = (Integer) s.getPropertyByName("BottomAttachPosX").getObject();
                    int fromY = (Integer) s.getPropertyByName("TopAttachPosY").getObject();
                    int toY = (Integer) s.getPropertyByName("BottomAttachPosY").getObject();
                    // A vertical line collapses its right edge onto x and a horizontal one its
                    // bottom onto y, so the widened rectangle yields a single line; a diagonal
                    // line uses the rectangle's corners.
                    int lineRight = x + w - 1;
                    int lineBottom = y + h - 1;

                    if (fromX == toX) {
                        lineRight = x;
                    } else if (fromY == toY) {
                        lineBottom = y;
                    }

                    Color mcolor = (Color) s.getPropertyByName("LineColor").getObject();
                    int mwidth = ((Integer) s.getPropertyByName("LineWidth").getObject()).intValue();
                    int mstyle = ((Integer) s.getPropertyByName("LineStyle").getObject()).intValue();

                    tempwriter.print(drawLine(x, y, lineRight, lineBottom, mcolor, mwidth, mstyle));
                    break;
                }
            case DSTemplatible.BOX:
                roundtype = BOX;
                break;
        }

        // Boxes and ovals take their own border colour, style and width and fill with the
        // background when one is set.
        if (roundtype != LINE) {
                Color bdcolor = (Color) s.getPropertyByName("BorderColor").getObject();
                int bdstyle = ((Integer) s.getPropertyByName("BorderStyle").getObject()).intValue();
                int bdwidth = ((Integer) s.getPropertyByName("BorderWidth").getObject()).intValue();
                tempwriter.print(drawShape(x, y, w, h, bdcolor, bgcolor, bdstyle, bdwidth, roundtype));
        }
    }

    String drawShape(ShapeInfo si) {
        return drawShape(si.x, si.y, si.width, si.height, si.bdColor,
                         si.bgColor, si.bdStyle, si.bdWidth, si.type);
    }

    /**
     * For LINE the w and h arguments are passed on as the end point, not a size. Other shapes have
     * exclusive edges, x + w and y + h, unlike fillBackground.
     */
    String drawShape(int x, int y, int w, int h, Color bdcol, Color bgcolor, int bdstyle, int bdwidth, int roundtype) {
        if (roundtype == LINE) {
            return drawLine(x, y, w, h, bdcol, bdwidth, bdstyle);
        }

        StringBuffer sb = new StringBuffer(128);

        sb.append(INIT).
                append(SHAPE).append("\\shpfhdr").append(docid).append("\\shpleft").append(x).append("\\shptop").append(y).
                append("\\shpbottom").append(y + h).append("\\shpright").append(x + w).
                append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").
                append("\\shpz").append(zorder++).append("\\shplid").append(shapid++).
                append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[roundtype]).append("}}").
                append("{\\sp{\\sn fillColor}{\\sv ").
                append(getColor(bgcolor)).append("}}").
                append("{\\sp{\\sn fFilled}{\\sv ").
                append(bgcolor == null ? 0 : 1).append("}}");

        setBorderStyle(sb, bdstyle, bdwidth, bdcol);

        sb.append("}}");

        return sb.toString();
    }

    /**
     * Fills a section's background behind the document and, when ShowBottomLine is present and
     * true, queues a bottom line across the width of the last written table. The bottom line is
     * drawn later with the other queued borders.
     */
    void fillSection(DSSection section, int xOffset, int startYPos) throws IOException {
        Offset offset = (Offset) offsets.peek();
        int x = Unit.convertUnitToPixel(section.getX() + offset.dx + xOffset, dpi);
        int y = Unit.convertUnitToPixel(getY(section, startYPos) + offset.dy, dpi);
        int w = Unit.convertUnitToPixel(section.getWidth(), dpi);
        int h = Unit.convertUnitToPixel(section.getHeight(), dpi);
        Color bgcolor = (Color) section.getPropertyByName("Background").getObject();

        if (bgcolor != null) {
            StringBuffer sb = new StringBuffer(128);
            sb.append(INIT).
                    append(SHAPE).append("\\shpfhdr").append(docid).append("\\shpleft").append(x).append("\\shptop").append(y).
                    append("\\shpbottom").append(y + h - 1).append("\\shpright").append(x + w - 1).
                    append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").
                    append("\\shpz").append(zorder++).append("\\shplid").append(shapid++).
                    append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[BOX]).append("}}").
                    append("{\\sp{\\sn fillColor}{\\sv ").
                    append(getColor(bgcolor)).append("}}").
                    append("{\\sp{\\sn fLine}{\\sv ").
                    append(0).append("}}").
                    append("{\\sp{\\sn fBehindDocument}{\\sv ").append("1}}").
                    append("}}");
            tempwriter.write(sb.toString());
        }

        Propertiable prop = section.getPropertyByName("ShowBottomLine");
        if (prop == null) {
            return;
        }

        if (((Boolean) prop.getObject()).booleanValue()) {
            // The third and fourth arguments are the line's end point, which drawShape passes to
            // drawLine for LINE entries.
            specBdrs.addElement(new ShapeInfo(x, y + h, x + botLineWidth, y + h, Color.black, null, SOLID_LINE, UNIT, LINE));
        }
    }

    /**
     * A direct page child keeps its own y. Any other element that starts on this page has its
     * parent's start y taken off, and an element continued from an earlier page starts at 0.
     * Example: y 800 with block 500 gives 300.
     */
    int getY(JRVisiableResult elem, int block) {
        if (elem.getParent() instanceof DSPage) {
            return elem.getY();
        } else {
            return elem.getStartYPos() == 0 ? elem.getY() - block : 0;
        }
    }

    /**
     * Writes a subreport with the same layering as writePage, inside an offset pushed at the
     * subreport's position. Its section list is pushed onto subrptsecs so that shapes resolve
     * anchors against it, and both stacks are popped before returning.
     */
    void writeSubReport(DSSubReport report, int xOffset, int startYPos) throws IOException {
        Vector secs, show_lines, unshow_secs;
        Vector shapes;
        DSTable table = null;
        Vector columns = null;
        Rectangle r_table = null;

        Propertiable p = report.getPropertyByName("Invisible");
        boolean invisible = p == null ? true : ((Boolean) p.getObject()).booleanValue();

        unshow_secs = new Vector();

        if (invisible) {
            return;
        }

        fillBackground(report, xOffset);
        // The offset is pushed before the report's own start y replaces startYPos, so the report
        // is placed with its parent's start and its children with its own.
        offsets.push(new Offset((Offset) offsets.peek(), report.getX(), getY(report, startYPos)));
        startYPos = report.getStartYPos();

        if (subrptsecs == null) {
            subrptsecs = new Stack();
        }
        secs = new Vector();
        subrptsecs.push(secs);
        shapes = new Vector();
        show_lines = new Vector();

        JRObjectResult r;
        for (int i = report.getChildren().size() - 1; i >= 0; i--) {
            r = (JRObjectResult) report.getChildren().elementAt(i);
            int type = r.getObjectType();
            while (type == DSTemplatible.REFERENCE) {
                r = ((DSReference) r).getRefData();
                type = r.getObjectType();
            }

            Propertiable p1 = r.getPropertyByName("Invisible");
            boolean invisible1 = p1 == null ? false : ((Boolean) p1.getObject()).booleanValue();
            if (invisible1) {
                // hidden sections keep their index for shape anchors
                if ((type & 0x200) == 0x200) {
                    secs.insertElementAt(r, 0);
                    unshow_secs.addElement(r);
                }
                continue;
            }

            if ((type & 0x200) == 0x200) {
                secs.insertElementAt(r, 0);
                fillSection((DSSection) r, xOffset, startYPos);
            } else if ((type & 0x10) == 0x10) {
                if (type == DSTemplatible.LINE) {
                    show_lines.insertElementAt(r, 0);
                } else {
                    shapes.insertElementAt(r, 0);
                }
            } else if (type == DSTemplatible.TABLE) {
                table = (DSTable) r;
            }
        }

        // The subreport table is placed from the current top offset rather than the base offset
        // that writePage uses.
        if (table != null) {
            botLineWidth = Unit.convertUnitToPixel(table.getWidth(), dpi);
            r_table = writeTable(table, xOffset, 0, (Offset) offsets.peek());
            columns = table.getChildren();
        }
        for (int i = secs.size() - 1; i >= 0; i--) {
            if (!unshow_secs.contains(secs.elementAt(i))) {
                fillSection((DSSection) secs.elementAt(i), 0, startYPos);
            }
        }
        if (columns != null) {
            writeColumns(columns, 0, r_table);
        }
        for (int i = specBdrs.size() - 1; i >= 0; i--) {
            tempwriter.write(drawShape((ShapeInfo) specBdrs.elementAt(i)));
        }
        for (int i = 0; i < shapes.size(); i++) {
            writeShape((DSShape) shapes.elementAt(i));
        }
        Enumeration e = secs.elements();
        while (e.hasMoreElements()) {
            DSSection obj = (DSSection) e.nextElement();
            if (!unshow_secs.contains(obj)) {
                this.writeSection(obj, xOffset, startYPos);
            }
        }
        for (e = show_lines.elements(); e.hasMoreElements();) {
            writeShape((DSShape) e.nextElement());
        }
        // Pops in reverse order of the pushes, keeping both stacks matched for the enclosing
        // container.
        subrptsecs.pop();
        offsets.pop();

    }

    /**
     * Writes a section's visible children inside an offset pushed at the section's position,
     * dispatching on type bits: 0x20 containers, 0x40 charts, 0x80 pictures and media, 0x100
     * fields, plus custom objects. Children are visited from last to first.
     */
    void writeSection(DSSection section, int xOffset, int startYPos) throws IOException {
        offsets.push(new Offset((Offset) offsets.peek(), section.getX(), getY(section, startYPos)));
        startYPos = section.getStartYPos();
        JRObjectResult r;
        Vector children;
        int index;
        children = section.getChildren();
        // xOffset is raised once for all the children, not once per child.
        for (index = children.size() - 1, xOffset++; index >= 0; index--) {
            r = (JRObjectResult) children.elementAt(index);
            int type = r.getObjectType();
            while (type == DSTemplatible.REFERENCE) {
                r = ((DSReference) r).getRefData();
                type = r.getObjectType();
            }

            Propertiable p = r.getPropertyByName("Invisible");
            boolean invisible = p == null ? false : ((Boolean) p.getObject()).booleanValue();
            if (invisible) {
                continue;
            }

            if ((type & 0x20) == 0x20) { //subreport
                switch (type) {
                    case DSTemplatible.SUB_REPORT:
                    case DSTemplatible.COMPFLOAT: {
                            DSTemplatible template = r.getTemplate();
                            // A template's position in subtemp is pushed onto subrptcount for as
                            // long as its subreport is being written, so nested subreports see
                            // their own entry on top.
                            int oldCount = subtemp.indexOf(template);
                            if (oldCount == -1) {
                                subtemp.addElement(template);
                                oldCount = subtemp.size();
                            }
                            subrptcount.push(oldCount);
                            writeSubReport((DSSubReport) r, xOffset, startYPos);
                            subrptcount.pop();
                            break;
                        }
                    case DSTemplatible.CROSS_TAB:
                        writeCrosstab((DSCrossTab) r, xOffset, startYPos);
                        break;
                    case DSTemplatible.TEXTOBJECT:
                        this.writeTextObject((DSTextObj) r, xOffset, startYPos);
                        break;
                }
            } else if ((type & 0x40) == 0x40) {
                if (type == DSTemplatible.CHARTPLATFORM) {
                    this.writeChart((DSChartPlatform) r, xOffset, startYPos);
                }
            } else if ((type & 0x80) == 0x80) {
                if (type == DSTemplatible.PICTURE) {
                    writePicture((DSPicture) r, xOffset, startYPos);
                } else if (type == DSTemplatible.MEDIAFIELD) {
                    writeMediaField((DSPicture) r, xOffset, startYPos);
                }
            } else if ((type & 0x100) == 0x100) {
                DSField tmp = (DSField) r;
                if (true) {
                    writeField(tmp, xOffset, startYPos);
                } else {
                    DSSection sec = tmp.getSection();
                    if (sec.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL || sec.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL) {
                        String grpFieldName = (String) sec.getPropertyByName("Group").getObject();
                        Object grpVal = sec.groupValue;
                        String tmpval;
                        if (grpVal != null) {
                            tmpval = grpVal.toString();
                        } else {
                            tmpval = "null";
                        }
                    }
                    writeField(tmp, xOffset, startYPos);
                }
            } else if (type == DSTemplatible.UDO) {
                this.writeUDO((JRVisiableResult) r, xOffset, startYPos);
            }
        }
        offsets.pop();
    }

    /**
     * Fills a table's background and queues its border box for drawing after all backgrounds.
     * Returns the table rectangle in twips, which writeColumns uses to place the columns.
     */
    Rectangle writeTable(DSTable table, int xOffset, int startYPos, Offset offset) {
        int x1 = Unit.convertUnitToPixel(table.getX() + offset.dx + xOffset, dpi);
        int y1 = Unit.convertUnitToPixel(getY(table, startYPos) + offset.dy, dpi);
        int w1 = Unit.convertUnitToPixel(table.getWidth(), dpi);
        int h1 = Unit.convertUnitToPixel(table.getHeight(), dpi);
        Color bgcolor = (Color) table.getPropertyByName("Background").getObject();
        Rectangle rect = new Rectangle(x1, y1, w1, h1);
        if (bgcolor != null) {
            fillBackground(x1, y1, w1, h1, bgcolor);
        }

        if (((Boolean) table.getPropertyByName("ShowBorder").getObject()).booleanValue()) {
            specBdrs.addElement(new ShapeInfo(x1, y1, w1, h1, Color.black, null, SOLID_LINE, UNIT, BOX));
        }

        return rect;
    }

    /**
     * Draws each crosstab cell as a box, outlined in the border colour when the crosstab has a
     * border and filled when it has a colour. Then it writes
     * the fields relative to the crosstab's start position.
     */
    void writeCrosstab(DSCrossTab st, int xOffset, int startYPos) throws UnsupportedEncodingException {
        fillBackground(st, xOffset);
        xOffset++;
        // Grid cells and fields are placed relative to this offset, and the crosstab's start y is
        // taken off each cell so that a continued crosstab starts at its top.
        Offset offset = new Offset((Offset) offsets.peek(), st.getX(), getY(st, startYPos));
        offsets.push(offset);
        boolean hasBorder = ((Boolean) st.getPropertyByName("Hasborder").getObject()).booleanValue();
        String bdcolor = getColor((Color) st.getPropertyByName("BorderColor").getObject());
        int startpos = st.getStartYPos();

        GridBoxes table = new GridBoxes();
        Vector v = st.getGridInfos();
        for (int j = 0; j < v.size(); j++) {
            CTGridInfo info = (CTGridInfo) v.elementAt(j);
            // A cell gets a box only when the crosstab has a border or the cell has a fill colour.
            if (hasBorder || info.fillColor != null) {
                table.add(new GridBox(Unit.convertUnitToPixel(info.bgRect.x + offset.dx, dpi),
                                      Unit.convertUnitToPixel(info.bgRect.y - startpos + offset.dy, dpi),
                                      Unit.convertUnitToPixel(info.bgRect.width, dpi),
                                      Unit.convertUnitToPixel(info.bgRect.height, dpi),
                                      info.fillColor));
            }
        }

        boolean fillColor;
        GridBox gb;
        StringBuffer sb;
        for (Enumeration e = table.hboxes.elements(); e.hasMoreElements();) {
            Vector list = (Vector) e.nextElement();
            for (int i = list.size() - 1; i >= 0; i--) {
                gb = (GridBox) list.elementAt(i);

                sb = new StringBuffer(128);

                // Each box extends one twip past its width and height, so the outlines of
                // neighbouring cells overlap.
                sb.append(INIT).
                        append(SHAPE).append("\\shpfhdr").append(docid).append("\\shpleft").
                        append(gb.x).append("\\shptop").append(gb.y).
                        append("\\shpbottom").append(gb.y + gb.height + 1).append("\\shpright").
                        append(gb.x + gb.width + 1).
                        append("\\shpbxmargin\\shpbymargin\\shpwr1").
                        append("\\shpfblwtxt0").
                        append("\\shpz").append(zorder++).append("\\shplid").append(shapid++).
                        append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[BOX]).append("}}");

                fillColor = true;
                if (gb.bgcolor == null) {
                    fillColor = false;
                }
                sb.append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(gb.bgcolor)).append("}}").
                        append("{\\sp{\\sn fFilled}{\\sv ").append(fillColor ? 1 : 0).append("}}");
                sb.append("{\\sp{\\sn lineColor}{\\sv ").append(bdcolor).append("}}").
                        append("{\\sp{\\sn fLine}{\\sv ").append(hasBorder ? 1 : 0).append("}}").
                        append("}}");

                tempwriter.print(sb.toString());
            }
        }

        JRObjectResult r;
        // Every child is written as a field, relative to the crosstab's start y.
        for (int i = 0; i < st.getChildren().size(); i++) {
            r = (JRObjectResult) st.getChildren().elementAt(i);
            writeField((DSField) r, xOffset, startpos);
        }
        offsets.pop();
    }

    /**
     * Embeds the binary value of the record column named in ColumnName. A null value writes
     * nothing, as does an empty value or one whose type is still undecided after detection.
     */
    void writeMediaField(DSPicture picture, int xOffset, int startYPos) throws IOException {
        xOffset++;
        Offset offset = (Offset) offsets.peek();
        int x = picture.getX() + offset.dx + xOffset;
        int y = getY(picture, startYPos) + offset.dy;
        int w = picture.getWidth();
        int h = picture.getHeight();

        int left = Unit.convertUnitToPixel(x, dpi);
        int top = Unit.convertUnitToPixel(y, dpi);
        int right = Unit.convertUnitToPixel(x + w - 1, dpi);
        int bottom = Unit.convertUnitToPixel(y + h - 1, dpi);

        byte[] bytes;

        DbBinary binary = (DbBinary) picture.getRecord().getCell(
                (String) picture.getPropertyByName("ColumnName").getObject());
        if (binary.isNull()) {
            return;
        }

        bytes = binary.get();

        // media type: 0 image, 1 bitmap, 2 detect from the data
        int type = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
        if (bytes != null && bytes.length > 0) {
            // With type 2, "BM" selects the bitmap path, "GIF" or one fixed four-byte signature
            // selects the image path, and any other data keeps type 2 and is not written.
            if (type == 2) {
                if (bytes[0] == 'B' && bytes[1] == 'M') {
                    type = 1;
                } else if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                    type = 0;
                } else if (bytes[0] == -1 && bytes[1] == -40 && bytes[2] == -1 && bytes[3] == -32) {
                    type = 0;
                }
            }

            Image img;
            if (type == 0) {
                img = toolkit.createImage(bytes);
                writeImage(img, left, top, right, bottom, w, h);
            } else if (type == 1) {
                // Bitmaps are decoded by BitmapReader; when it returns null, nothing is written.
                BitmapReader br = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
                if (br != null) {
                    img = toolkit.createImage(br.getMemImgSrc());
                    writeImage(img, left, top, right, bottom, w, h);
                }
            }
        }
    }

    /**
     * Builds a chart component from the chart result, lays it out, paints it into an offscreen
     * image of the chart's bounds and embeds that image at the chart's position.
     */
    void writeChart(DSChartPlatform s, int xOffset, int startYPos) throws IOException {
        Offset offset = (Offset) offsets.peek();
        int x = s.getX() + offset.dx;
        int y = getY(s, startYPos) + offset.dy;
        int w = s.getWidth();
        int h = s.getHeight();

        int left = Unit.convertUnitToPixel(x, dpi);
        int top = Unit.convertUnitToPixel(y, dpi);
        int right = Unit.convertUnitToPixel(x + w - 1, dpi);
        int bottom = Unit.convertUnitToPixel(y + h - 1, dpi);

        Rectangle rect = s.getBounds();
        JReportChartPlatform chartPlatform = new JReportChartPlatform();
        chartPlatform.setBounds(rect);
        chartPlatform.setProperty(s);
        chartPlatform.createChildren(s);
        ((graphBorderLayout) chartPlatform.getLayout()).layoutContainer(chartPlatform);

        Image img = frame.createImage(rect.width, rect.height);
        chartPlatform.paint(img.getGraphics());
        writeImage(img, left, top, right, bottom, w, h);
    }

    /**
     * Embeds the image held in the PictureName property at the picture's position; a null image
     * writes nothing.
     */
    void writePicture(DSPicture picture, int xOffset, int startYPos) throws IOException {
        Offset offset = (Offset) offsets.peek();
        int x = picture.getX() + offset.dx;
        int y = getY(picture, startYPos) + offset.dy;
        int w = picture.getWidth();
        int h = picture.getHeight();

        int left = Unit.convertUnitToPixel(x, dpi);
        int top = Unit.convertUnitToPixel(y, dpi);
        int right = Unit.convertUnitToPixel(x + w - 1, dpi);
        int bottom = Unit.convertUnitToPixel(y + h - 1, dpi);

        Image img = (Image) picture.getPropertyByName("PictureName").getObject();
        writeImage(img, left, top, right, bottom, w, h);
    }
}
