/*
 * Provides the shared base for exporters that write reports as HTML. Subclasses supply publish()
 * and run(). This class holds the output settings, the communicator or single page being exported,
 * and helpers that turn report properties into CSS text, font names, file names, and trimmed or
 * wrapped text. start() creates the Filenames result, registers this object for stop requests and
 * runs the subclass on a new thread. stop() and fault() record a status that exit() later reads to
 * tell finish listeners how the export ended. Both constructors split the output name into base
 * and extension, then call initFrame(), which builds the hidden frame that waitForImage() needs.
 */
package jet.report.html;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;

import guitools.toolkit.IntStack;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.bean.Filenames;
import jet.bean.StopExportListener;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.util.FontSets;
import jet.util.MessageDigestMaker;
import jet.util.PropertySetable;
import jet.util.TreeIterater;

public abstract class ExportToHtml0 implements Runnable, StopExportListener, EngineRefreshListener {
	
	public static final int BORDERLINECOUNT = 4;

    public static final int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3;
    
    /**
     * Read at call time by appendFontAttributes, appendBorderStyle and toCssLength whenever they
     * convert report units to pixels.
     */
    protected int _resolution = Unit.getResolution(); // setResolution may change it

    public static final int ALIGNLEFT = 0, ALIGNCENTER = 1, ALIGNRIGHT = 2, ALIGNJUSTIFY = 3;

    public static final String TEMP = ".tmp", EXP = ".html", CSSEXP = ".css", GIFEXP = ".gif",
            JPEGEXP = ".jpg", DATAEXP = ".dat";

    /**
     * Indexed by the ALIGN constants, so alignments[ALIGNJUSTIFY] is "justify".
     */
    public static final String[] alignments = { 
    		"left", "center", "right", "justify" };

    /**
     * Indexed by TOP, LEFT, BOTTOM and RIGHT, so BORDERLINENAME[RIGHT] is "RightLine". The array
     * holds BORDERLINECOUNT entries.
     */
    public static final String[] BORDERLINENAME = { "TopLine", "LeftLine", "BottomLine",
            "RightLine" }
    ;

    /**
     * Maps a border style index to its CSS keyword; index 0 gives "none".
     */
    public static final String[] borderStyle = { "none", "solid", "dashed", "dotted", "dotted",
            "double" };

    public static final String IDSEPARATOR = "\n\t", STYLESEPARATOR = " ";

    /**
     * Maps Java logical font names to CSS font-family text. getFontName adds every name it
     * resolves, so this table also acts as a cache shared by all instances. Multi-word entries are
     * already wrapped in single quotes.
     */
    static final Hashtable fontNameMap = new Hashtable();

    /**
     * Maps upper-cased Java encoding names to the charset labels written into the meta tags. It is
     * filled once in the static block and read by mapEncoding.
     */
    static final Hashtable charsetMap;

    /**
     * Navigation labels are read from the resource bundle once, when the class loads.
     */
    public static final String FIRST = JResource.getMessage("HTML_FIRST"), PREV = JResource
            .getMessage("HTML_PREV"),
            NEXT = JResource.getMessage("HTML_NEXT"), LAST = JResource.getMessage("HTML_LAST"), BACK = JResource
                    .getMessage("HTML_BACK"),
            REFRESH = JResource.getMessage("HTML_REFRESH");

    /**
     * Returned by getFontStyle when the named font is not a JFont.
     */
    public static final int NOJFONT = -1;

    /**
     * Points per em assumed by toCssLength when it writes relative sizes for IE.
     */
    public static final int BASEFONTSIZE = 12;

    /**
     * Values for the browser field. setBrowser accepts only 0 up to BROWSERCOUNT - 1, and BROWSER
     * holds a label for each.
     */
    public static final int IE = 0, NETSCAPE = 1, BROWSERCOUNT = 2;

    public static final String[] BROWSER = { "IE", "Netscape" };

    PrintWriter errorOut;

    int exitStatus = -1;

    Vector pagePos;

    Frame frame;

    String extension, baseName, outputDir, uri, url;

    boolean olap;
    
    static {
        fontNameMap.put("Default", "Arial");
        fontNameMap.put("Dialog", "Arial");
        fontNameMap.put("SansSerif", "Arial");
        fontNameMap.put("Serif", "'Times New Roman'");
        fontNameMap.put("Monospaced", "'Courier New'");
        fontNameMap.put("Helvetica", "sansserif");
        fontNameMap.put("TimesRoman", "serif");
        fontNameMap.put("Courier", "'Courier New'");
        fontNameMap.put("DialogInput", "'Courier New'");
        fontNameMap.put("ZapfDingbats", "WingDings");

        charsetMap = new Hashtable();
        charsetMap.put("MS932", "Shift-JIS");
        charsetMap.put("EUC_JP", "EUC-JP");
        charsetMap.put("SJIS", "Shift-JIS");
        charsetMap.put("ISO2022JP", "ISO2022JP");
        charsetMap.put("UTF8", "utf-8");
    }

    /**
     * Returns the CSS family text for a font name. A hit in fontNameMap is returned as stored, so
     * "Serif" gives "'Times New Roman'". Otherwise the name goes through FontSets: a JFont with a
     * map name uses that name, and any other font uses the name as given.
     */
    public static String getFontName(String name) {
        String fontName = (String) fontNameMap.get(name);
        if ((fontName == null) || (fontName.length() == 0)) {
            Font font = FontSets.getFont(name, Font.PLAIN, 16);
            if (font instanceof JFont) {
                String mapName = ((JFont) font).getMapFontName();
                if (mapName == null || mapName.length() == 0) {
                    fontName = name;
                    // A leading '*' is dropped only when the JFont has no map name.
                    if (fontName.charAt(0) == '*')
                        fontName = fontName.substring(1);
                } else
                    fontName = mapName;
            } else
                fontName = name;
            // Quoting keeps names with spaces as one CSS family; an unmapped plain font named Foo
            // becomes "'Foo'". Caching the quoted form lets later calls skip the FontSets lookup.
            fontName = "'" + fontName + "'";
            fontNameMap.put(name, fontName);
        }
        return fontName;
    }

    /**
     * Looks the font up at a fixed 16-point plain size and returns its style flags only for a
     * JFont; any other font gives NOJFONT.
     */
    public static int getFontStyle(String name) {
        Font font = FontSets.getFont(name, Font.PLAIN, 16);
        if (font instanceof JFont)
            return font.getStyle();
        return NOJFONT;
    }

	boolean optionFlag;

	Hashtable styles = new Hashtable();
	
    int currentIndex, currentLevel, rowIndex, columnIndex, rowCount, columnCount, pageCount;

    int browser;

    public Stack files;

    IntStack indexStack;

	String title;

    DecimalFormat decimalFormat = new DecimalFormat("####.###", new DecimalFormatSymbols(Locale.US));

    Hashtable sizes = new Hashtable();

    boolean separateCss, useLinkedCss, separateRows, separateColumns;

    boolean absoluteFontSize;

    boolean elementFlag;

    /**
     * Set by stop() and fault(), with fault() storing 2. exit() treats 1 as a stopped export and
     * any other value as a normal end.
     */
    int status;

    MessageDigestMaker digestMaker;

    String lastPage;

	boolean finished = false;

	Filenames filenames;

	PageList pageList = new PageList();

	Vector sectionList = new Vector();

	Vector resultList = new Vector();

	Vector fieldList = new Vector();

	/**
	 * Listeners that exit() tells how the export ended. addListener keeps each one at most once.
	 */
	Vector finishListeners = new Vector();

    /**
     * Called through StopExportListener. It only records the status, which exit() reads later.
     */
    public void stop(int status) {
    	this.status = status;
    }
    
    public void addListener(ExportFinishListener listener) {
    	if (!finishListeners.contains(listener))		
    		finishListeners.addElement(listener);
    }

    /**
     * Out-of-range values are ignored, so browser keeps its previous value; that value is IE (0)
     * until set.
     */
    public void setBrowser(int browser) {
        if (browser >= 0 && browser < BROWSERCOUNT)
            this.browser = browser;
    }

    public void setSeparator(boolean separateRows, boolean separateColumns) {
        this.separateRows = separateRows;
        this.separateColumns = separateColumns;
    }

    public void setAbsoluteFontSize(boolean absoluteFontSize) {
        this.absoluteFontSize = absoluteFontSize;
    }

    boolean isPJAToolkit() {
        return Toolkit.getDefaultToolkit().getClass().getName().equals("com.eteks.awt.PJAToolkit");
    }

    /**
     * Writes a color as its signed ARGB int followed by '^'. A null color and opaque white (whose
     * getRGB() is -1) both write the same "-2" token. Opaque black, for example, writes
     * "-16777216^".
     */
    void appendColor(StringBuffer buf, Color color) {
    	if (color == null)
    		buf.append("-2").append('^');
    	else {
    		String s = Integer.toString(color.getRGB());
    		if (s.equals("-1"))
    			buf.append("-2").append('^');
    		else
    			buf.append(Integer.toString(color.getRGB())).append('^');
    	}
	}

	/**
	 * Writes face, style and pixel size as three '^'-terminated tokens. The style is built from
	 * Font flags, so Bold plus Italic gives 1 | 2 = 3. The properties must exist and hold a
	 * String, two Booleans and an Integer, or the casts fail.
	 */
	void appendFontAttributes(StringBuffer buf, PropertySetable row) {
        buf.append((String) row.getPropertyByName("FontFace").getObject()).append('^');
        int fontStyle = 0;
        if (((Boolean) row.getPropertyByName("Bold").getObject()).booleanValue())
            fontStyle = Font.BOLD;
        if (((Boolean) row.getPropertyByName("Italic").getObject()).booleanValue())
            fontStyle |= Font.ITALIC;
        buf.append(Integer.toString(fontStyle)).append('^').append(
                Integer.toString(Unit.convertUnitToPixel(((Integer) row.getPropertyByName(
                        "FontSize").getObject()).intValue(), _resolution))).append('^');
    }

	void appendBorderStyle(StringBuffer buf, PropertySetable row) {
        // Packs the border width in pixels into the low 16 bits and the BorderStyle number into
        // the bits above. A 2-pixel width with style 1 gives 65536 + 2 = 65538. The width must
        // stay below 65536 pixels to keep the two fields apart.
        int style = Unit.convertUnitToPixel(((Integer) row.getPropertyByName("BorderSize")
                .getObject()).intValue(), _resolution)
                | (((Integer) row.getPropertyByName("BorderStyle").getObject()).intValue() << 16);
        buf.append(Integer.toString(style)).append('^');
    }

	/**
	 * Writes a "name:#rrggbb;" rule after idString, or nothing for a null color. Given " ",
	 * "color" and Color.red, it appends " color:#ff0000;".
	 */
	void appendStyleProperty(StringBuffer styleString, String idString, String propName,
			Color color) {
		if (color != null)
			styleString.append(idString).append(propName).append(":#").append(getColor(color))
					.append(';');
	}

    /**
     * Resolves a field's link to a page number across the whole export. The field names a linked
     * communicator by index, that communicator maps the field's link condition to one of its own
     * pages, and getLinkPageOffset turns that page into a running index. Returns -1 when the field
     * has no link, the communicator is missing or no page matches.
     */
    int getFieldLinkPage(Communicator comm, DSField field) {
        int linkCommNum, linkPageNum;
        linkCommNum = field.getLinkComm();
        if (linkCommNum != -1) {
            Communicator linkComm = comm.getLinkedComm(linkCommNum);
            if (linkComm != null) {
                linkPageNum = linkComm.getLinkedPage(field.getLinkCondition());
                if (linkPageNum >= 0)
                    return getLinkPageOffset(comm, linkCommNum, linkPageNum);
            }
        }
        return -1;
    }

    /**
     * Turns a page index local to a linked communicator into an index over the whole tree that
     * starts at the communicator field. Example: if the walk meets communicators with 3 and 5
     * pages before the destination, local page 2 becomes 2 + 3 + 5 = 10.
     */
    int getLinkPageOffset(Communicator currentComm, int commIndex, int pageIndex) {
        if (commIndex != -1 && pageIndex != -1) {
            TreeIterater iter = new TreeIterater(new CommNode(communicator), false);
            CommNode node;
            Communicator comm;
            Communicator dstComm = currentComm.getLinkedComm(commIndex);
            while ((node = (CommNode) iter.next()) != null) {
                comm = node.getComm();
                if (comm == dstComm)
                    return pageIndex;
                // Each communicator met before the destination adds its page count, which moves
                // the index past all earlier output.
                pageIndex += comm.getPageNum();
            }
        }
        // Reached when either index is -1, which returns pageIndex as given. It is also reached
        // when the destination is never met, in which case every communicator's page count has
        // already been added.
        return pageIndex;
    }

    /**
     * With absolute sizes the unit value becomes whole pixels at _resolution. Otherwise it becomes
     * points (inches times 72). IE gets points / 12 as em, so a sixth of an inch gives "1em;".
     * Netscape gets whole points, such as "12pt;".
     */
    String toCssLength(int unit) {
        if (absoluteFontSize) {
            return Unit.convertUnitToPixel(unit, _resolution) + "px;";
        } else {
            double size = Unit.convertUnitToInch(unit) * 72;
            switch (browser) {
            case IE:
                return String.valueOf(decimalFormat.format(size / BASEFONTSIZE)) + "em;";
            case NETSCAPE:
                return String.valueOf((int) size) + "pt;";
            }
        }
        // Reached only with relative sizes and a browser value that is neither IE nor NETSCAPE.
        // Unlike the other results, this text has no trailing semicolon.
        return BASEFONTSIZE + "pt";
    }
    
    /**
     * Replaces each of the characters \ / : * ? " < > | with '-', so "a/b:c" becomes "a-b-c"; all
     * other characters are kept.
     */
    String toSafeFileName(String name) {
        int length = name.length();
        int code = '-';
        StringBuffer encode = new StringBuffer();
        for (int i = 0; i < length; i++) {
            char ch = name.charAt(i);
            switch (ch) {
            case '\\':
            case '/':
            case ':':
            case '*':
            case '?':
            case '"':
            case '<':
            case '>':
            case '|':
                encode.append((char) code);
                break;
            default:
                encode.append(ch);
                break;
            }
        }
        String path = encode.toString();
        try {
            // The name's chars are taken as ISO8859-1 bytes, decoded again with the communicator's
            // encoding, and trimmed. If that encoding is unsupported, the name with replacements
            // but without the decode is returned.
            byte[] temp = path.getBytes("ISO8859-1");
            path = new String(temp, communicator.getEncoding()).trim();
        } catch (UnsupportedEncodingException e) {
        }
        return path;
    }
    
    Hashtable pages = new Hashtable();

    public abstract Stack publish() throws IOException;

    public abstract void run();

    /**
     * A quarter inch expressed in report units.
     */
    public static final int INDEXHEIGHT = Unit.convertInchToUnit(0.25);

    PrintWriter out;

    Communicator communicator;

    DataStream dataStream;

    CommEnumeration nodeEnumeration;

    DSPage page;

    Window window;

    Stack pageStack, styleStack, tableStack, nodeStack, levelStack;

    Hashtable idTable, nameTable, fontCache = new Hashtable();

    /**
     * Filenames is created and linked to this stop listener before the thread starts, so run() can
     * report into it. The caller gets it back at once, while the export continues on the new
     * thread.
     */
    public Filenames start() {
		filenames = new Filenames();
		filenames.addStopListener(this);
		new Thread(this).start();
		return filenames;
	}

    public Filenames start(JCommunicator comm) {
		// Set before start() so the new thread sees this communicator.
		communicator = comm;
    	return start();
    }

	public void refresh(int resultID) {
    }
	
	/**
	 * A status of 1 tells each listener stopReport() and finishes with 1. Any other status tells
	 * each listener exit(), clears the list and finishes with 2. filenames must already exist,
	 * which start() ensures.
	 */
	public void exit() {
		if (status == 1) {
			for (int i = 0; i < finishListeners.size(); i++) {
				ExportFinishListener listener = (ExportFinishListener)finishListeners.elementAt(i);
				listener.stopReport();
			}
			filenames.finish(1);
		} else {
			for (int i = 0; i < finishListeners.size(); i++) {
				ExportFinishListener listener = (ExportFinishListener)finishListeners.elementAt(i);
				listener.exit();
			}
			// Listeners are removed only on this path, so after a stopped export they remain
			// registered.
			finishListeners.removeAllElements();
			filenames.finish(2);
		}
	}

	/**
	 * Records status 2 so a later exit() takes the normal-end branch. It also passes the error to
	 * filenames when start() has created it.
	 */
	public void fault(Throwable t) {
    	status = 2;
    	if (filenames != null)
    		filenames.fault(t);
    }
    
	public void removeListener(ExportFinishListener listener) {
        if (finishListeners.contains(listener))
        	finishListeners.removeElement(listener);
    }
    
	public void setLastPage(String url) {
        lastPage = url;
    }

	/**
	 * Drops the first two hex digits of the ARGB value. For an opaque color these are the alpha
	 * "ff", so Color.red (ffff0000) gives "ff0000".
	 */
	public static String getColor(Color color) {
		String s = Integer.toHexString(color.getRGB());
		return s.substring(2);
	}

    public void setTitle(String title) {
        if (title != null)
            this.title = title;
    }

    /**
     * Cuts the title at its last '_', so "sales_summary" returns "sales". A title without '_' is
     * returned whole; the default is used only when no title is set.
     */
    public String getTitle(String defaultTitle) {
        if (title == null)
            return defaultTitle;
        else if (title.lastIndexOf('_') != -1)
            return title.substring(0, title.lastIndexOf('_'));
        return title;
    }

	/**
	 * Replaces every occurrence of srcChar with destStr, so "a&b&c" with '&' and "&amp;" gives
	 * "a&amp;b&amp;c". A string without srcChar is returned as is.
	 */
	String replaceChar(String s, char srcChar, String destStr) {
		int index = s.indexOf(srcChar);
		if (index != -1) {
			StringBuffer buf = new StringBuffer(s.length() + destStr.length());
			int startIndex = 0;
			buf.append(s.substring(startIndex, index)).append(destStr);
			for (;;) {
				startIndex = index + 1;
				index = s.indexOf(srcChar, startIndex);
				if (index == -1)
					break;
				buf.append(s.substring(startIndex, index)).append(destStr);
			}
			buf.append(s.substring(startIndex));
			s = buf.toString();
		}
		return s;
	}

	/**
	 * Blocks until the image finishes loading or fails. The tracker needs the frame built by
	 * initFrame. A null image returns at once, and an interruption is printed and ends the wait.
	 */
	void waitForImage(Image img) {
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
     * The output name is split at the first ".htm", so "report.html" gives base "report" and
     * extension ".html". A name without it keeps the whole text as base and gets ".html".
     */
    public ExportToHtml0(Communicator comm, String outputDir, String title, boolean shareCSS,
            boolean useLinkedCss) {
        communicator = comm;
        this.outputDir = outputDir;
        int pos = title.indexOf(".htm"); //extension ".html", ".htm"
        if (pos == -1) {
            this.extension = EXP;
            this.baseName = title;
        } else {
            this.extension = title.substring(pos);
            this.baseName = title.substring(0, pos);
        }
        this.separateCss = shareCSS;
        this.useLinkedCss = useLinkedCss;
        separateRows = true;
        separateColumns = true;
        absoluteFontSize = true;
        elementFlag = false;
        // No initializer sets title, so it is null here and the base name becomes the default
        // title.
        if (this.title == null)
            this.title = this.baseName;
        else
            this.title = this.title;

        // Called last so the frame and digest maker exist before start() runs the export.
        initFrame();
    }

    /**
     * Exports a single page. The name splits at its first '.', so "sheet.v2.html" gives base
     * "sheet" and extension ".v2.html".
     */
    public ExportToHtml0(DSPage dsPage, String outputDir, String title, boolean shareCSS,
            boolean useLinkedCss) {
        page = dsPage;
        this.outputDir = outputDir;
        int pos = title.indexOf(".");
        if (pos == -1) {
            this.extension = EXP;
            this.baseName = title;
        } else {
            this.extension = title.substring(pos);
            this.baseName = title.substring(0, pos);
        }
        this.separateCss = shareCSS;
        this.useLinkedCss = useLinkedCss;
        separateRows = separateColumns = true;
        absoluteFontSize = true;
        if (this.title == null)
            this.title = this.baseName;
        else
            this.title = this.title;

        initFrame();
    }

    /**
     * Writes the document type, meta tags and title, declaring the charset that mapEncoding gives
     * for the communicator's encoding; communicator must therefore be set. out must be open before
     * the call.
     */
    void writeHeader(String title) {
        StringBuffer buf = new StringBuffer(512);
        String encoding = mapEncoding(communicator.getEncoding());
        buf.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD html 4.0 Transitional//en\">").append(
                "\n<html>\n<head>\n\t<meta name=\"GENERATOR\" Content=\"JReport\">").append(
                "\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css\" charset=\"")
                .append(encoding).append("\">").append(
                        "\n\t<meta http-equiv=\"Content-Type\" content=\"text/html\" charset=\"")
                .append(encoding).append("\">").append("\n\t<title>").append(title).append(
                        "</title>");
        // With a separate CSS file the head links it, is closed and the body opened here.
        // Otherwise the style block is left open, and the caller must write the rules and close the head.
        if (separateCss) {
            buf.append("\n\t<link rel=STYLESHEET type=\"text/css\" href=\"").append(baseName)
                    .append(CSSEXP).append("\">").append("\n</head>").append(
                            "\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
            // The page background comes from the first header info and is written only on this
            // separate-CSS path.
            Color color = communicator.getHeaderInfo(0).background;
            if (color != null)
                buf.append(" bgcolor=#").append(getColor(color));
            buf.append('>');
        } else
            buf.append("\n\t<style type=\"text/css\">\n");
        out.print(buf.toString());

    }

    /**
     * Closes the body and the document. It assumes the head has been closed and the body opened,
     * either by writeHeader or by the caller.
     */
    void writeFooter() {
    	StringBuffer buf = new StringBuffer();
        buf.append("\n</body>\n</html>");
        out.print(buf.toString());
    }

    String fitText(String s, Font font, int align, int nLength) {
        return fitText(s, font, align, nLength, false);
    }

    /**
     * Trims text until its measured width fits nLength. Left and justified text lose characters at
     * the end, right-aligned text at the start, and centered text alternates. Any other align
     * value returns the text untrimmed.
     */
    String fitText(String s, Font font, int align, int nLength, boolean isOne) {
        String fittedString = s;
        int xm = 0;
        boolean next = false;

        boolean isJFont = font instanceof JFont;
        FontMetrics FontM = null;
        JFontMetrics jfm = null;
        // JFont text is measured with its own metrics, and other fonts with the AWT toolkit's
        // metrics.
        if (isJFont) {
            jfm = (JFontMetrics) ((JFont) font).getFontMetrics((JFontEnv) font);
        } else {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            FontM = toolkit.getFontMetrics(font);
        }
        int x = isJFont ? jfm.stringWidth(s) : FontM.stringWidth(s);
        while (x > nLength) {
            // centered text is trimmed at the end and at the start in turn
            if (align == ALIGNLEFT || align == ALIGNJUSTIFY || (align == ALIGNCENTER && !next)) {
                xm = isJFont ? jfm.charWidth(fittedString.charAt(fittedString.length() - 1))
                        : FontM.charWidth(fittedString.charAt(fittedString.length() - 1));
                // A character is removed only while the overflow exceeds half its width; a smaller
                // overflow is accepted by setting x to nLength, which ends the loop. Example:
                // width 110 against 100 with 8-wide characters drops one (overflow 10 > 4), then
                // keeps the next (overflow 2 < 4).
                if (x - nLength > xm * 0.5) {
                    // With isOne set, text that would lose characters at the end is returned whole
                    // instead of cut.
                    if (isOne)
                        return fittedString;
                    fittedString = fittedString.substring(0, fittedString.length() - 1);
                    x -= xm;
                } else
                    x = nLength;
            } else if (align == ALIGNRIGHT || align == ALIGNCENTER) {
                xm = isJFont ? jfm.charWidth(fittedString.charAt(0)) : FontM
                        .charWidth(fittedString.charAt(0));
                if (x - nLength > xm * 0.5) {
                    fittedString = fittedString.substring(1);
                    x -= xm;
                } else
                    x = nLength;
            } else
                return fittedString;
            next = !next;
        }
        return fittedString;
    }

    /**
     * Writes the same head as writeHeader but always leaves the style block open, whatever
     * separateCss is.
     */
    void writeStyleHeader(String title) {
        StringBuffer buf = new StringBuffer(512);
        String encoding = mapEncoding(communicator.getEncoding());
        buf.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD html 4.0 Transitional//en\">").append(
                "\n<html>\n<head>\n\t<meta name=\"GENERATOR\" Content=\"JReport\">").append(
                "\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css\" charset=\"")
                .append(encoding).append("\">").append(
                        "\n\t<meta http-equiv=\"Content-Type\" content=\"text/html\" charset=\"")
                .append(encoding).append("\">").append("\n\t<title>").append(title).append(
                        "</title>");
        buf.append("\n\t<style type=\"text/css\">\n");
        out.print(buf.toString());
    }

    /**
     * Looks the encoding up in upper case, so "utf8" gives "utf-8". A name missing from
     * charsetMap, such as "Cp1252", is returned in its original case.
     */
    public String mapEncoding(String encoding) {
        String ret = encoding;
        String code = encoding.toUpperCase();
        if (charsetMap.get(code) != null)
            ret = (String) charsetMap.get(code);
        return ret;
    }

    /**
     * Wraps text into lines no wider than drawW pixels. It prefers to break at whitespace,
     * paragraph separators or CJK ideographs, and lets trailing spaces and punctuation stay on the
     * line they follow.
     */
    public Vector lineBreaker(String content, int drawW, FontMetrics fm) {
        Vector result = new Vector();
        String curtext = content;
        // Single characters and text that already fits come back as a one-element vector.
        if (content.length() > 1 && fm.stringWidth(content) > drawW) {
            int[] cw = fm.getWidths();
            int totalWidth = 0;
            for (int i = 0; i < cw.length; i++)
                totalWidth += cw[i];
            // estimated characters per line from the average font width
            int estimatedLen = (int) ((double) drawW / (totalWidth / 256));
            do {
                int txtLen = curtext.length();
                int textLen = estimatedLen >= txtLen ? txtLen : estimatedLen;
                // The estimate is grown while the prefix is narrower than drawW, then shrunk while
                // it is wider, leaving the longest prefix that fits.
                while (fm.stringWidth(curtext.substring(0, textLen)) < drawW && textLen < txtLen)
                    textLen++;
                while (fm.stringWidth(curtext.substring(0, textLen)) > drawW && textLen > 0)
                    textLen--;
                int temp = textLen;
                while (temp > 0 && !isBreakPoint(curtext.charAt(temp - 1))) {
                    temp--; //find the left word boundary
                }
                // If no break point lies inside the fitting prefix, the line is cut mid-word at
                // textLen.
                int cTemp = temp == 0 ? textLen : temp;
                boolean right = true;
                int lTemp = cTemp; //cTemp is the correct left word boundary
                int len = curtext.length();
                // Trailing spaces and punctuation are pulled onto the current line. If a pulled
                // character that is not whitespace would overflow, right is cleared and the line
                // ends at the previous break point instead.
                while (lTemp < len && isTrailingSpace(curtext.charAt(lTemp))) {
                    lTemp++;
                    if (fm.stringWidth(curtext.substring(0, lTemp)) > drawW
                            && !Character.isWhitespace(curtext.charAt(lTemp - 1))) {
                        lTemp--;
                        right = false;
                        break;
                    }
                }
                if (!right) {
                    int bTemp = cTemp;
                    while (bTemp > 0 && !isBreakPoint(curtext.charAt(bTemp))) {
                        bTemp--; //find the previous breaking point
                    }
                    if (bTemp > 0)
                        cTemp = bTemp;
                } else
                    cTemp = lTemp;
                // Forcing at least one character shortens curtext on every pass, so the loop
                // always ends.
                if (cTemp == 0) //no breaking point
                    cTemp = 1;
                String lineText = curtext.substring(0, cTemp);
                result.addElement(lineText);
                curtext = curtext.substring(cTemp);
            } while (fm.stringWidth(curtext) > drawW && curtext.length() > 1);
            if (curtext.length() > 0) //the rest of the text
                result.addElement(curtext);
        } else
            result.addElement(content);
        return result;
    }

    /**
     * An empty text becomes a single space; other text is returned unchanged.
     */
    String ensureNonEmpty(String text) {
        if (text.length() == 0)
            text = new StringBuffer().append(text).append(' ').toString();
        return text;
    }

    /**
     * Copies a file from outputDir into fos in 4096-byte chunks, then closes and deletes the
     * source. If a read or write fails, the source is closed but kept, and the error is rethrown.
     * fos stays open for the caller.
     */
    void streamAndDeleteFile(String file, FileOutputStream fos) throws IOException {
        byte[] buffer = new byte[4096];
        File f = new File(outputDir, file);
        FileInputStream fis = new FileInputStream(f);
        int len;
        try {
            while ((len = fis.read(buffer)) != -1)
                fos.write(buffer, 0, len);
            fis.close();
            f.delete();
        } catch (IOException e) {
            fis.close();
            throw e;
        }
    }

    /**
     * Characters strictly between U+4E00 and U+9FFF count as break points, so CJK text can wrap
     * between any two ideographs.
     */
    private boolean isBreakPoint(char ch) {
        //return true:break line at this point
        //return false:don't break
        boolean ret = false;
        int type = Character.getType(ch);
        if (Character.isWhitespace(ch) || type == Character.PARAGRAPH_SEPARATOR
                || (ch > '\u4e00' && ch < '\u9fff'))
            ret = true;
        return ret;
    }

    /**
     * Whitespace, dashes, closing brackets and other punctuation such as commas may end a line
     * even past a break point.
     */
    private boolean isTrailingSpace(char ch) {
        int type = Character.getType(ch);
        boolean ret = false;
        if (Character.isWhitespace(ch) || type == Character.DASH_PUNCTUATION
                || type == Character.END_PUNCTUATION || type == Character.OTHER_PUNCTUATION
                || type == Character.PARAGRAPH_SEPARATOR)
            ret = true;
        return ret;
    }

    /**
     * Must run before waitForImage, which builds its MediaTracker on this frame. The default font
     * size depends on Env.isSolaris.
     */
    void initFrame() {
        frame = new Frame();
        frame.setFont(FontSets.getFont("Dialog", Font.PLAIN, Env.isSolaris ? 13 : 11));
        // addNotify creates the native peer, so the frame can act as the tracker's component
        // without being shown.
        frame.addNotify();
        digestMaker = new MessageDigestMaker();
    }

    /**
     * Results placed directly on a page use their own y. Results starting at the top lose
     * halfMode. Other non-section results give 0. A section in an embedded subreport gives the
     * larger of the subreport's page-header height and the section's distance below the subreport
     * start, or 0 when neither is positive.
     */
    int getSectionYOffset(JRVisiableResult res, int halfMode) {
        if (res.getParent() instanceof DSPage)
            return res.getY();
        if (res.getStartYPos() == 0) {
            return res.getY() - halfMode;
        }
        if (!(res instanceof DSSection))
            return 0;
        int pppHeadH = -1, secOffset = 0, result = 0;
        if (res.getStartYPos() != 0) {
            if (res instanceof DSSection) {
                JRObjectResult objRs = (JRObjectResult) ((DSSection) res).getParent();
                if (objRs.getObjectType() == DSTemplatible.SUB_REPORT
                        && ((Boolean) ((DSSubReport) objRs).getPropertyByName("Embedded").getObject())
                                .booleanValue()) {
                    pppHeadH = Math.max(0, ((DSSubReport) objRs).getPPHeaderH());
                    secOffset = Math
                            .max(0, ((DSSection) res).getY() - ((DSSubReport) objRs).getStartYPos());
                }
            }
            int offset = Math.max(pppHeadH, secOffset);
            if (offset > 0) {
                result = offset;
            } else
                result = 0;
        }
        return result;
    }
    
    public void setURL(String url) {
    	this.url = url;
    }

    public void setURI(String uri) {
    	this.uri = uri;
    }
    
    public void setResolution(int res) {
    	// Affects only conversions made after this call, because each helper reads _resolution
    	// when it runs.
    	_resolution = res;
    }

    public void setOlap(boolean olap) {
    	this.olap = olap;
    }
    
    public boolean isOlap() {
    	return olap;
    }


    // The names the exporters use for the helpers above.
    void appendColorParam(StringBuffer buf, Color color) { appendColor(buf, color); }
    void appendFont(StringBuffer buf, PropertySetable row) { appendFontAttributes(buf, row); }
    void appendFontParam(StringBuffer buf, PropertySetable row) { appendFontAttributes(buf, row); }
    void appendFontParams(StringBuffer buf, PropertySetable row) { appendFontAttributes(buf, row); }
    /**
     * All three names write the packed border token from appendBorderStyle.
     */
    void appendTextParams(StringBuffer buf, PropertySetable row) { appendBorderStyle(buf, row); }
    void appendFrameParams(StringBuffer buf, PropertySetable row) { appendBorderStyle(buf, row); }
    void appendBoundsParam(StringBuffer buf, PropertySetable row) { appendBorderStyle(buf, row); }
    void appendCssColor(StringBuffer buf, String separator, String name, Color color) { appendStyleProperty(buf, separator, name, color); }
    void appendColorStyle(StringBuffer buf, String separator, String name, Color color) { appendStyleProperty(buf, separator, name, color); }
    void appendColorProp(StringBuffer buf, String separator, String name, Color color) { appendStyleProperty(buf, separator, name, color); }
    /**
     * Four names for the same CSS length conversion.
     */
    String formatFontSize(int unit) { return toCssLength(unit); }
    String fontSizeValue(int unit) { return toCssLength(unit); }
    String toFontSize(int unit) { return toCssLength(unit); }
    String fontSizeStyle(int unit) { return toCssLength(unit); }
    void appendFile(String file, FileOutputStream fos) throws IOException { streamAndDeleteFile(file, fos); }
    String toFileName(String name) { return toSafeFileName(name); }
    int getLinkPage(Communicator comm, DSField field) { return getFieldLinkPage(comm, field); }
    int getLinkPageIndex(Communicator comm, int commIndex, int pageIndex) { return getLinkPageOffset(comm, commIndex, pageIndex); }
    int getLinkIndex(Communicator comm, int commIndex, int pageIndex) { return getLinkPageOffset(comm, commIndex, pageIndex); }

    /** A text put in an attribute value, with its markup characters escaped. */
    String escapeValue(String s) {
        // '&' is escaped first, so the entities added by the later replacements are not escaped
        // again; a null text gives "".
        return s == null ? "" : replaceChar(replaceChar(replaceChar(replaceChar(s, '&', "&amp;"), '"', "&quot;"), '<', "&lt;"), '>', "&gt;");
    }

    /**
     * Returns the same attribute escaping as escapeValue; no URL encoding is done.
     */
    String encodeParam(String s) { return escapeValue(s); }

    /** Under the PJA toolkit or without a display no window can be opened. */
    boolean isHeadless() { return isPJAToolkit() || java.awt.GraphicsEnvironment.isHeadless(); }
}
