/*
 * Wraps a parsed TrueType/OpenType font (a JFont) in a java.awt.Font, so AWT code can use it while
 * drawing, metrics, names and widths are delegated to the wrapped implementation. The static make
 * method gets the implementation from loadFont. loadFont caches parsed OpenTypeFont objects by the
 * requested name in fonts and records their base names in loadedFonts. unloadAllFonts unloads and
 * clears both. getResolution prefers a JFontEnv given through setFontEnv, and getPoints converts
 * the stored size with that resolution.
 */
package com.mirevo.awt.font;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.font.truetype.OpenTypeFont;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class JMFont extends Font implements JFont, JFontEnv {
    /**
     * Maps the name passed to loadFont to the parsed font; loadedFonts holds base names, so a
     * second file with an already seen base name is never put into this cache.
     */
    private static Hashtable fonts = new Hashtable(10);
    private static Vector loadedFonts = new Vector(10);

    JFont impl;
    int resolution;
    JFontEnv env;
    boolean bValid = true;
    float size;

    static {
        try {
            Class.forName("java.awt.GraphicsEnvironment");
            GraphicsEnvironment env1 = GraphicsEnvironment.getLocalGraphicsEnvironment();
            env1.getAvailableFontFamilyNames();
        } catch (Exception ex) {
        }
    }

    /**
     * Unloads every cached font, then empties both structures, so later loadFont calls parse the
     * files again.
     */
    public final static void unloadAllFonts() {
        Enumeration all = fonts.elements();
        while (all.hasMoreElements()) {
            JFont font = (JFont) all.nextElement();
            font.unload();
        }
        fonts.clear();
        loadedFonts.removeAllElements();
    }

    public void writeTo(RandomOutputable ot) throws IOException {
        this.impl.writeTo(ot);
    }

    public boolean isValid() {
        return bValid;
    }

    public void setFontEnv(JFontEnv env) {
        this.env = env;
    }

    public void draw(Graphics g, String text, float x, float y) {
        impl.draw(g, text, x, y);
    }

    public JMFont(String name, int resolution, float pointSize, int style, JFont impl) {
        // Font needs an integer size, so pointSize is rounded here, while the exact float is kept
        // in size for getPoints.
        super(name, style, Math.round(pointSize));
        this.resolution = resolution;
        this.impl = impl;
        bValid = true;
        size = pointSize;
    }

    public void unload() {

    }

    /**
     * Returns the cached font for fontName, or else parses one from in. If the constructor throws
     * IOException, font stays null and null is returned. If another font with the same base name
     * was loaded earlier, the new one is returned but not cached, so each later call with this
     * name parses again.
     */
    public static final synchronized JFont loadFont(String fontName, RandomInputable in) {
        JFont font = (JFont) fonts.get(fontName);

        if (font == null) {

            try {
                font = new OpenTypeFont(in);
                if (loadedFonts.contains(font.getBaseName()))
                    return font;
                loadedFonts.addElement(font.getBaseName());
                fonts.put(fontName, font);

            } catch (IOException e) {
            }
        }

        return font;
    }

    public static final synchronized JFont loadFont(String fontName) {
        JFont font = (JFont) fonts.get(fontName);

        if (font == null) {
            // Only names ending in .ttf, ignoring case, are opened as files; any other name that
            // is not already cached yields null.
            if (fontName.toLowerCase().endsWith(".ttf")) {
                try {
                    RAFile is = new RAFile(fontName, "r");

                    font = new OpenTypeFont(is);

                    if (loadedFonts.contains(font.getBaseName()))
                        return font;
                    loadedFonts.addElement(font.getBaseName());
                    fonts.put(fontName, font);

                } catch (IOException e) {
                }
            }
        }

        return font;
    }

    public JFont getImplFont() {
        return impl;
    }

    public int[] getWidths() {
        return impl.getWidths();
    }

    /**
     * Parses with the extra true argument and closes the file, but puts nothing into either cache;
     * an already cached font is returned as is, and a failed read gives null.
     */
    public static final JFont prepareName(String fontName) {
        JFont font = (JFont) fonts.get(fontName);

        if (font == null) {
            if (fontName.toLowerCase().endsWith(".ttf")) {
                try {
                    RAFile is = new RAFile(fontName, "r");

                    font = new OpenTypeFont(is, true);
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return font;
    }

    public void setImplFont(JFont font) {
        this.impl = font;
    }

    public int getResolution() {
        // A set environment always wins; otherwise a resolution of 0 is replaced once by Unit's
        // resolution and kept for later calls.
        if (this.env != null)
            return this.env.getResolution();
        else if (resolution == 0)
            resolution = Unit.getResolution();
        return resolution;
    }

    /**
     * Returns null when loadFont fails; the AWT name and style come from the implementation, and
     * resolution 0 defers the choice to getResolution.
     */
    public static final synchronized JMFont make(String fontName, float fontSize) {
        JFont implFont = JMFont.loadFont(fontName);
        JMFont font = null;

        if (implFont != null) {
            String name = implFont.getMapFontName();

            font = new JMFont(name, 0, fontSize, implFont.getStyle(), implFont);
        }
        return font;
    }

    /**
     * Gets the FontMetrics for this font.
     *
     * @return the FontMetrics of this font
     */
    public FontMetrics getFontMetrics() {
        return impl.getFontMetrics(this);
    }

    public FontMetrics getFontMetrics(JFontEnv env) {
        return impl.getFontMetrics(env);
    }

    public JFontHeader getFontHeader() {
        return impl.getFontHeader();
    }

    public String getPSName() {
        return impl.getPSName();
    }

    public String getBaseName() {
        return impl.getBaseName();
    }

    public float getPoints() {
        // With size 96 at resolution 96 the result is 96 * 0.75 = 72 points; at resolution 72 the
        // size comes back unchanged.
        double correction = 72.0 / getResolution();
        return (float) (size * correction);
    }

    public boolean isAsiaFont() {
        return impl.isAsiaFont();
    }

    public String getMapFontName() {
        return impl.getMapFontName();
    }
}
