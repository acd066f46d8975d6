/*
 * Static AWT helpers that derive background shades from the UI resource colours, draw bevelled 3D
 * borders, lines and placed text, search the class path for files and directories, and compare or
 * read strings and small files. The static initializers run in order: the shade fields first, then
 * unx, then the Windows check. getRealHeight depends on the last two. draw3DRect and draw3DLine
 * read the shade fields at draw time, so changing a shade changes every border drawn afterwards.
 */
package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;

public class GuiUtil {
  /**
   * Read from UIResource when the class loads; every derived shade below is computed from
   * BACKGROUND, so it must not be null here.
   */
  public static Color BACKGROUND = UIResource.getColor("Control Background");
  public static Color FOREGROUND = UIResource.getColor("Control Foreground");
  public static Color DARK_BACKGROUND;
  public static Color BRIGHT_BACKGROUND;
  public static Color BLACK_BACKGROUND;
  public static Color BRIGHT_BACKGROUND_;
  // extra height added on non-Windows platforms
  public static int unx;
  private static boolean isMsWin;

  static {
		// The AWT darker/brighter results are only starting values, replaced below by the
		// HSB-adjusted colours.
		DARK_BACKGROUND = GuiUtil.BACKGROUND.darker();
		BRIGHT_BACKGROUND = GuiUtil.BACKGROUND.brighter();
	  
		BLACK_BACKGROUND = GuiUtil.BACKGROUND.darker();
		BRIGHT_BACKGROUND_ = GuiUtil.BACKGROUND.brighter();
		  
		// Only HSB brightness is shifted, so hue and saturation stay the same and the result is
		// clamped to 0..1. For brightness 0.8 this gives BRIGHT 0.9, DARK 0.7, BLACK 0.3 and
		// BRIGHT_ 0.95; at 0.95, BRIGHT becomes 0.95+0.1, clamped to 1.
		float factor=0.1F;
	  Color c = BACKGROUND;
	  float[] hsb = null;
	  hsb = new float[3];
	  Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), hsb);
	  Color c2 = Color.getHSBColor(hsb[0], hsb[1], (hsb[2]+factor)>=1F ? 1F : hsb[2]+factor);
	  if (c2!=null)
		BRIGHT_BACKGROUND = c2;
	  	  
	  c2 = Color.getHSBColor(hsb[0], hsb[1], (hsb[2]-factor)<=0F ? 0F : hsb[2]-factor);
	  if (c2!=null)
		DARK_BACKGROUND = c2;
	  
	  c2 = Color.getHSBColor(hsb[0], hsb[1], (hsb[2]-0.5F)<=0F ? 0F : hsb[2]-0.5F);
	  if (c2!=null)
		BLACK_BACKGROUND = c2;
	  	  
	  c2 = Color.getHSBColor(hsb[0], hsb[1], (hsb[2]+factor+0.05F)>=1F ? 1F : hsb[2]+factor+0.05F);
	  if (c2!=null)
		BRIGHT_BACKGROUND_ = c2;
	}
  
  static {
    unx = 10;
  }
  
  static {
    // A missing os.name property counts as non-Windows.
    String osName=System.getProperty("os.name");
    if ((osName != null) && (osName.startsWith("Windows"))) {
      isMsWin = true;
    } else {
      isMsWin = false;
    }
  }

  /**
   * Inside fileName, backslash is the separator; it is swapped for the platform separator.
   */
  public static String tryFileName(String fileName)
  {
    char defDirSparator = '\\';
    return tryFileName(fileName, defDirSparator);
  }

  /**
   * Keeps only the characters in the inclusive range from..to, for example filter("a1b2", '0',
   * '9') gives "12".
   */
  public static String filter(String s, char from, char to) {
    String result = new String("");
    int l = s.length();
    for(int i=0; i<l; i++) {
      char c = s.charAt(i);
      if ((c>=from) && c<=to) result+=c;
    }
    return result;
  }

  /**
   * Each class-path entry is joined to fileName with no separator added, so fileName has to start
   * with one. On Unix, entry "/app" with "\\res\\a.txt" tries "/app/res/a.txt". The first path
   * that opens wins, and null is returned if none opens.
   */
  public static String tryFileName(String fileName, char defDirSparator)
  {
    String result = null;
    String path = System.getProperty("java.class.path");
    String pathSeparator = System.getProperty("path.separator");
    String dirSeparator = System.getProperty("file.separator");
    StringTokenizer tokenizer = new StringTokenizer(path,pathSeparator);
    while (tokenizer.hasMoreTokens()) {
      String dirName = tokenizer.nextToken();
      dirName += fileName.replace(defDirSparator, dirSeparator.charAt(0));
      // Opening and closing the stream is the existence test; any IOException just moves on to the
      // next entry.
      try {
        FileInputStream f = new FileInputStream(new File(dirName));
        f.close();
        result = dirName;
        break;
      }
      catch(IOException e) {}
    }
    return result;
  }

  public static boolean areEqualIgnoreCase(String s1, String s2)
  {
    // A null string and an empty string count as equal to each other; otherwise both must be
    // non-null and equal ignoring case.
    return (((s1 == null) || (s1.length() == 0)) && ((s2 == null) || (s2.length() == 0))) || (
      (s1 != null) &&
      (s2 != null) &&
      (s1.equalsIgnoreCase(s2)));
  }

  /**
   * Outside Windows unx is added, so 100 becomes 110.
   */
  public static int getRealHeight(int height) {
    if (isWindows()) {
      return height;
    }
    return height + unx;
  }

  public static byte[] getByteArrayFrom(String fileName)
    throws Exception
  {
    FileInputStream fs = new FileInputStream(fileName);
    // The array is sized from available() and filled by a single read call.
    int n = fs.available();
    byte[] array = new byte[n];
    fs.read(array);
    fs.close();
    return array;
  }

  /**
   * Draws segments [i-stepSize, i] from start, stopping before end; rawLine is the fixed x when
   * vertical and the fixed y otherwise. With start 0, end 7 and step 2 the segments are 0-2, 2-4
   * and 4-6. A step of 0 or less draws nothing.
   */
  public static void drawDotLine(Graphics g, int rawLine, int start, int end, int stepSize, boolean vertical) {
    if (stepSize > 0)
      if (vertical) {
        for (int i = start + stepSize; i < end; i += stepSize)
          g.drawLine(rawLine, i - stepSize, rawLine, i);
      }
      else
        for (int i = start + stepSize; i < end; i += stepSize)
          g.drawLine(i - stepSize, rawLine, i, rawLine);
  }

  /**
   * Returns the text before the first sep, or all of it when sep is absent: getBefore("key=val",
   * '=') gives "key".
   */
  public static String getBefore(String text, char sep)
  {
    String result = new String("");
    int l = text.length();
    for (int i = 0; i < l; i++) {
      char c = text.charAt(i);
      if (c == sep) break;
      result += c;
    }
    return result;
  }

  /**
   * Only class-path entries that are directories are used. The first one already holding dirName
   * wins. With createIfNeeded, the first directory entry gets mkdirs and its path is returned
   * whatever mkdirs reports.
   */
  public static String tryDirectory(String dirName, boolean createIfNeeded) {
    String result = null;
    String path = System.getProperty("java.class.path");
    StringTokenizer tokenizer = new StringTokenizer(path, File.pathSeparator);
    while (tokenizer.hasMoreTokens()) {
      String classPathEntry = tokenizer.nextToken();
      String dirPath = classPathEntry + File.separatorChar + dirName;
      if (new File(classPathEntry).isDirectory()) {
        File file = new File(dirPath);
        if (file.isDirectory()) {
          result = dirPath;
          break;
        }
        if (createIfNeeded) {
          file.mkdirs(); result = dirPath; break;
        }
      }
    }return result;
  }

  /**
   * Horizontally the text is centred or right-aligned, and a negative offset (text wider than w)
   * falls back to x. fontHeight is the line height minus 3, and the baseline is y+h-d-1. For
   * example, w=100, width 40, centred gives offset 30; h=20, fontHeight 12 gives d=5 and baseline
   * y+14.
   */
  public static void drawString(String str, int x, int y, int w, int h, boolean centerOfArea, Graphics g) {
    if (str == null) return;
    FontMetrics fm = g.getFontMetrics();
    int strWidth = fm.stringWidth(str);
    int fontHeight = fm.getHeight() - 3;
    int strh = 0; int strOffset = 0; int d = 0;
    if (centerOfArea) d = (w - strWidth) / 2; else {
      d = w - strWidth;
    }
    if (d > 0) strOffset = d;
    d = (h - fontHeight) / 2 + 1;
    strh = h < fontHeight ? h : h - d;
    g.drawString(str, x + strOffset, y + strh - 1);
  }

  public static boolean isWindows() {
    return isMsWin;
  }

  /**
   * Draws a two-pixel border, outer ring then inner ring; right and bottom are the last pixels
   * inside w and h. brightPosition puts the light shades on the top and left edges, and the other
   * mode puts them on the bottom and right.
   */
  public static void draw3DRect(int x, int y, int w, int h, boolean brightPosition, Graphics g)
  {
    if (g == null) return;

    int right = x + w - 1; int bottom = y + h - 1;

    if (brightPosition) {
      g.setColor(BRIGHT_BACKGROUND);
      g.drawLine(x, y, right, y);
      g.drawLine(x, y, x, bottom);
      g.setColor(BACKGROUND);
      g.drawLine(x + 1, y + 1, right - 1, y + 1);
      g.drawLine(x + 1, y + 1, x + 1, bottom - 1);

      g.setColor(DARK_BACKGROUND);
      g.drawLine(x + 1, bottom - 1, right - 1, bottom - 1);
      g.drawLine(right - 1, y + 1, right - 1, bottom - 1);
      g.setColor(BLACK_BACKGROUND);
      g.drawLine(x, bottom, right, bottom);
      g.drawLine(right, y, right, bottom);
    } else {
      g.setColor(BLACK_BACKGROUND);
      g.drawLine(x, y, right - 1, y);
      g.drawLine(x, y, x, bottom - 1);
      g.setColor(DARK_BACKGROUND);
      g.drawLine(x + 1, y + 1, right - 1, y + 1);
      g.drawLine(x + 1, y + 1, x + 1, bottom - 1);
      g.setColor(BRIGHT_BACKGROUND);
      g.drawLine(x + 1, bottom, right, bottom);
      g.drawLine(right, y + 1, right, bottom);
      g.setColor(BACKGROUND);
      g.drawLine(x + 1, bottom - 1, right - 1, bottom - 1);
      g.drawLine(right - 1, y + 1, right - 1, bottom - 1);
    }
  }

  /**
   * Climbs the parent chain until a Frame is found; null input returns null, and it gives up with
   * null after about 100 steps.
   */
  public static Frame getFrame(Component c)
  {
    if (c != null) {
      int n = 0;
      while (!(c instanceof Frame)) {
        if (n++ > 100) {
          c = null; break;
        }
        c = c.getParent();
      }
    }
    return (Frame)c;
  }

  /**
   * Each byte read becomes one char with no charset decoding. End of stream (-1) casts to 65535
   * and stops the loop. The eOl character is kept in the result, and an empty string means the
   * stream was already at its end.
   */
  public static String readLine(char eOl, InputStream source) throws IOException {
    String str = new String("");
    char i = ' ';
    while ((i = (char)source.read()) != 65535) {
      str = str + i;
      if (i == eOl) break;
    }
    return str;
  }

  /**
   * With positionIsUp the first line is dark and the second bright; otherwise they swap.
   */
  public static void draw3DLine(int x, int y, int length, boolean isVerticalOrientation, boolean positionIsUp, Graphics graphics) {
    Color dark = null; Color bright = null;

    if (positionIsUp) {
      dark = DARK_BACKGROUND;
      bright = BRIGHT_BACKGROUND;
    }
    else {
      dark = BRIGHT_BACKGROUND;
      bright = DARK_BACKGROUND;
    }

    int lengthX = 0;
    int lengthY = 0;
    // When isVerticalOrientation is true the endpoint moves along x and the second line lies one
    // pixel below; otherwise it moves along y and the second line lies one pixel to the right.
    if (isVerticalOrientation) {
      lengthX = x + length;
      lengthY = y;
    }
    else {
      lengthX = x;
      lengthY = y + length;
    }
    graphics.setColor(dark);
    graphics.drawLine(x, y, lengthX, lengthY);
    graphics.setColor(bright);
    if (isVerticalOrientation)
      graphics.drawLine(x, lengthY + 1, lengthX, lengthY + 1);	
    else
      graphics.drawLine(lengthX + 1, y, lengthX + 1, lengthY);	
  }
  /**
   * Same null/empty rule as areEqualIgnoreCase, but case-sensitive.
   */
  public static boolean areEqual(String a, String b) {
    return (((a == null) || (a.length() == 0)) && ((b == null) || (b.length() == 0))) || (
      (a != null) &&
      (b != null) &&
      (a.equals(b)));
  }

  /**
   * postfix is appended directly to each class-path entry; the first one that is an existing
   * directory is returned, else null.
   */
  public static final String getPath(String postfix)
  {
    String result = null;
    String path = System.getProperty("java.class.path");
    StringTokenizer tokenizer = new StringTokenizer(path,File.pathSeparator);
    while (tokenizer.hasMoreTokens()) {
      String dirName = tokenizer.nextToken();
      dirName += postfix;
      File f = new File(dirName);
      if (f.isDirectory()) {
        result = dirName;
        break;
      }
    }
    return result;
  }

  /**
   * Each line is trimmed before it is stored; RandomAccessFile.readLine turns each byte into one
   * char.
   */
  public static Vector getFormFile(String fileName)
    throws IOException
  {
    Vector result = new Vector();
    RandomAccessFile raf = new RandomAccessFile(fileName, "r");
    String sstr; 
    for(sstr = null; (sstr = raf.readLine()) != null;) {
      result.addElement(sstr.trim());
    }
    raf.close();
    return result;
  }

  /**
   * ext gains a leading dot if it lacks one and is compared, ignoring case, from the last dot of
   * each name. For example, "Form.FRM" with "frm" yields "Form". If the directory cannot be
   * listed, the Vector comes back empty.
   */
  public static Vector getFiles(String dirName, String ext) {
    Vector result = new Vector();
    if (!ext.startsWith(".")) ext = "." + ext;
    File dir = new File(dirName);
    String[] fl = dir.list();
    if (fl != null) {
      for (int i = 0; i < fl.length; i++) {
        String s = fl[i];
        int idx = s.lastIndexOf('.');
        if ((idx == -1) || (!s.substring(idx).equalsIgnoreCase(ext))) continue;
        result.addElement(s.substring(0, idx));
      }
    }
    return result;
  }

  /**
   * The -1 that the other overload returns for null graphics or a null string is replaced by
   * minWidth.
   */
  public static int getWidthOfString(Graphics graphics, String str, int minWidth) {
    int result = getWidthOfString(graphics, str);
    if (result < 0 || result < minWidth) result = minWidth;
    return result;
  }

  public static int getWidthOfString(Graphics graphics, String str) {
    int result = -1;
    if (graphics != null && str != null) {
      result = graphics.getFontMetrics().stringWidth(str);
    }
    return result;
  }

  /**
   * The right and bottom edges lie at x+width-1 and y+height-1, drawn in steps of 2.
   */
  public static void drawDotRect(Graphics g, int x, int y, int width, int height) {
    int x2 = x+width-1;
    int y2 = y+height-1;
    int dotSize = 2;
    GuiUtil.drawDotLine(g, x, y, y2, dotSize, true);
    GuiUtil.drawDotLine(g, y, x, x2, dotSize, false);
    GuiUtil.drawDotLine(g, x2, y, y2, dotSize, true);
    GuiUtil.drawDotLine(g, y2, x, x2, dotSize, false);
  }
}
