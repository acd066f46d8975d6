package com.mirevo.awt;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;

import jet.util.RandomOutputable;

/**
 * A font that is loaded from a font file and draws its own glyphs.
 */
public interface JFont {
    /**
     * Draws text with the font's own glyphs. JGraphics2D calls this, passing itself as g, whenever
     * its current font is a JFont.
     */
    public void draw(Graphics g, String text, float x, float y);
    public String getBaseName();
    public String getPSName();
    public String getMapFontName();
    public int getStyle();
    public int[] getWidths();
    public boolean isAsiaFont();
    public JFontHeader getFontHeader();
    public FontMetrics getFontMetrics();
    public FontMetrics getFontMetrics(JFontEnv env);
    public void setFontEnv(JFontEnv env);
    public void unload();
    public void writeTo(RandomOutputable out) throws IOException;
}
