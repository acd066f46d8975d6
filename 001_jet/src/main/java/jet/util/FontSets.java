/*
 * Maps font names to AWT Fonts and lists the fonts available. A name starting with '*' is a user
 * font: its base name is looked up in hfonts for a .ttf path in the font folder under
 * Env.homePath, and JMFont builds the Font; other names go to the Font constructor. Fonts under
 * size 100 are cached per name, style and size. unloadAllFonts resets user-font state so the
 * folder is scanned again on next use.
 */
package jet.util;

import com.mirevo.awt.JFont;
import com.mirevo.awt.font.JMFont;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;

public class FontSets {
	public final static String ALL_STRING = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	private static Font defaultFont = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * Cache of system fonts: name to a table from style Integer to a 100-slot Vector indexed by
	 * pixel size; userfonts has the same layout.
	 */
	private static Hashtable fonts = new Hashtable();

	/**
	 * While false, getFont starts a scan; addFont and a scan set it, and unloadAllFonts clears it.
	 */
	private static boolean inited = false;

	private static Hashtable userfonts = new Hashtable();

	private static Hashtable sysFonts = new Hashtable();

	/**
	 * User font base name to .ttf path; hfontfiles holds the reverse and lets initJFonts skip
	 * files already registered.
	 */
	private static Hashtable hfonts = new Hashtable();

	private static Hashtable hfontfiles = new Hashtable();

	private static String[] fontsName;

	private static final int BACKWARD = 0;

	private static final int FORWARD = 1;

	/**
	 * The system-font cache and sysFonts are kept; only user-font state is reset.
	 */
	public synchronized static void unloadAllFonts() {
		JMFont.unloadAllFonts();
		hfonts.clear();
		hfontfiles.clear();
		userfonts.clear();
		inited = false;
	}

	/**
	 * The first path registered for a base name wins. Because inited becomes true, getFont no
	 * longer starts a scan, and unknown user fonts then fall back to initJFonts.
	 */
	public synchronized static void addFont(String basename, String path) {
		if (hfonts.get(basename) == null) {
			hfonts.put(basename, path);
			inited = true;
		}
	}

	public synchronized static String getFontPath(String basename) {
		return (String) hfonts.get(basename);
	}

	public synchronized static boolean hasUserFonts() {
		if (hfonts.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	public static Font getFont(String font, int fontstyle, int fontsize) {
		return getFont(font, fontstyle, fontsize, 0);
	}

	public synchronized static Font getFont(String font, int fontstyle,
			int fontsize, int iType) {
		if (!inited) {
			try {
				getAllFonts();
			} catch (Throwable e) {
			}
		}
		Font fontvalue = defaultFont;
		// A nonzero iType is a unit code; the size is converted to pixels before it is used as a
		// cache index.
		if (iType != 0) {
			fontsize = Unit.convertUnitToPixel(fontsize, iType);
		}
		if ((font == null) || (font.length() <= 0)) {
			return fontvalue;
		}
		boolean isUserFont = (font.charAt(0) == '*');
		// Sizes 0 to 99 use the cache slot of that index, so the size must not be negative.
		if (fontsize < 100) {
			Hashtable fonts2 = fonts;
			if (isUserFont) {
				font = font.substring(1);
				fonts2 = userfonts;
			}
			Hashtable builds = null;
			synchronized (fonts2) {
				builds = (Hashtable) fonts2.get(font);
				if (builds == null) {
					builds = new Hashtable();
					fonts2.put(font, builds);
				}
			}
			Integer IFS = new Integer(fontstyle);
			Vector fontsets = null;
			synchronized (builds) {
				fontsets = (Vector) builds.get(IFS);
				if (fontsets == null) {
					fontsets = new Vector();
					fontsets.setSize(100);
					builds.put(IFS, fontsets); // make mapping with font style
				}
			}
			synchronized (fontsets) {
				fontvalue = (Font) fontsets.elementAt(fontsize);
			}
			// A user font still unknown after rescanning the folder becomes a Font named Default
			// and is not cached, so later calls look it up again.
			if (fontvalue == null) {
				if (isUserFont) {
					String path = (String) hfonts.get(font);
					if (path == null) {
						initJFonts();
						path = (String) hfonts.get(font);
					}
					if (path != null) {
						fontvalue = JMFont.make(path, fontsize);
						synchronized (fontsets) {
							fontsets.setElementAt(fontvalue, fontsize);
						}
					} else {
						fontvalue = new Font("Default", fontstyle, fontsize);
					}
				} else {
					fontvalue = new Font(font, fontstyle, fontsize);
					synchronized (fontsets) {
						fontsets.setElementAt(fontvalue, fontsize);
					}
				}
			}
		} else { // set fontvalue for large size
			// Sizes of 100 or more are built on every call; here and above, JMFont.make gets only
			// path and size, not fontstyle.
			if (isUserFont) {
				font = font.substring(1);
				String path = (String) hfonts.get(font);
				if (path == null) {
					initJFonts();
					path = (String) hfonts.get(font);
				}
				if (path != null) {
					fontvalue = JMFont.make(path, fontsize);
				} else {
					fontvalue = new Font("Default", fontstyle, fontsize);
				}
			} else {
				fontvalue = new Font(font, fontstyle, fontsize);
			}
		}
		return fontvalue;
	}

	public static Font getFont(String fontname, int attr, int size, int unit,
			int[] maxmin) {
		return getFont(fontname, attr, size, unit);
	}

	private static Hashtable fontParams = new Hashtable();

	/**
	 * Returns the width of ALL_STRING's 62 characters and the line height, both converted from
	 * pixels and memoized per Font; the cached array itself is returned.
	 */
	public static int[] getFontParams(String fontname, int attr, int fontPt) {
		Font jfont = getFont(fontname, attr, fontPt, 0);
		int[] fParams = (int[]) fontParams.get(jfont);
		if (fParams == null) {
			fParams = new int[2];
			FontMetrics metric = Toolkit.getDefaultToolkit().getFontMetrics(
					jfont);
			fParams[0] = Unit.convertPixelToUnit(metric
					.stringWidth(ALL_STRING));
			fParams[1] = Unit.convertPixelToUnit(metric.getHeight());
			fontParams.put(jfont, fParams);
		}
		return fParams;
	}

	public synchronized static String[] getAllFonts() {
		try {
			return getAllFonts(false);
		} catch (Throwable e) {
			JDebug.WARNING(e);
			return new String[0];
		}
	}

	/**
	 * preLoad makes the scan use JMFont.loadFont instead of prepareName, and matters only when a
	 * scan is due.
	 */
	public synchronized static void preLoadAllFonts() {
		getAllFonts(true);
	}

	/**
	 * Registers .ttf files not yet in hfontfiles without updating fontsName, so fonts found here
	 * are not listed; a missing folder or a SecurityException ends it quietly.
	 */
	private synchronized static void initJFonts() {
		try {
			String pathn = Env.homePath + "font" + File.separator;
			File fpath = new File(pathn);
			String[] files = fpath.list(new WildcardMatcher("*.ttf", false));
			if (files == null) {
				return;
			}
			JFont f;
			for (int i = 0; i < files.length; i++) {
				String fpathn = pathn + files[i];
				if (hfontfiles.get(fpathn) == null) {
					f = JMFont.prepareName(fpathn);
					if (f != null) {
						if (hfonts.get(f.getBaseName()) == null) {
							hfonts.put(f.getBaseName(), fpathn);
							hfontfiles.put(fpathn, f.getBaseName());
						}
					}
				}
			}
		} catch (SecurityException e) {

		}
	}

	/**
	 * Runs only once until unloadAllFonts resets inited; afterwards the cached array is returned.
	 * If addFont set inited before the first scan, the scan still runs and keeps the added fonts.
	 */
	public synchronized static String[] getAllFonts(boolean preLoad) {
		if (!inited || fontsName == null) {
			if (!inited) {
				hfonts.clear();
			}
			inited = true;
			String[] temp;
			// Nulled before rescanning, so that if the scan throws, the next call scans again.
			fontsName = null;
			temp = null;

			String pathn = Env.homePath + "font" + File.separator;
			File fpath = new File(pathn);
			String[] files = fpath.list(new WildcardMatcher("*.ttf", false));
			JFont f;
			// idx counts rejected files (no font, no base name, or a base name already in hfonts),
			// and accepted names go to files[i - idx]. Example: a.ttf, b.ttf, c.ttf with b
			// rejected end as *A, *C, c.ttf with idx 1, and only the first two are copied.
			int idx = 0;
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (preLoad) {
						f = JMFont.loadFont(pathn + files[i]);
					} else {
						f = JMFont.prepareName(pathn + files[i]);
					}
					if (f != null) {
						if (f.getBaseName() == null) {
							idx++;
							continue;
						}
						if (hfonts.get(f.getBaseName()) == null) {
							hfonts.put(f.getBaseName(), pathn + files[i]);
							hfontfiles.put(pathn + files[i], f.getBaseName());
							// The '*' prefix marks a user font in the form getFont expects.
							files[i - idx] = "*" + f.getBaseName();
						} else {
							idx++;
						}
					} else {
						idx++;
					}
				}
			} else {
				files = new String[0];
			}

			try {
				Class.forName("java.awt.GraphicsEnvironment");
				temp = FontSets2D.getAllFonts();
			} catch (Throwable e) {
				temp = Toolkit.getDefaultToolkit().getFontList();
			}

			for (int f1 = 0; f1 < temp.length; f1++) {
				sysFonts.put(temp[f1], temp[f1]);
			}
			// all fonts: system fonts first, user fonts last
			fontsName = new String[files.length + temp.length - idx];
			// Example: 3 system fonts and 2 accepted user fonts give 5 slots, with system names at
			// 0 to 2 and '*' names at 3 and 4.
			System.arraycopy(temp, 0, fontsName, 0, temp.length);
			System.arraycopy(files, 0, fontsName, temp.length, files.length
					- idx);
			return fontsName;
		} else {
			return fontsName;
		}
	}
}
