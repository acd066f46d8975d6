/*
 * Declares the size queries of a font in the style of java.awt.FontMetrics, for single characters,
 * char arrays and strings, with getters for the values a PDF font descriptor lists, such as cap
 * height, flags, bounding box and stem width.
 */
package com.mirevo.awt;

import java.awt.Rectangle;

/**
 * Font metrics, with the values a PDF font descriptor needs (in 1/1000 of the em).
 */
public interface JFontMetrics {
    public int charWidth(char ch);
    public int charWidth(int ch);
    public int charsWidth(char[] data, int off, int len);
    public int stringWidth(String str);
    public int getAscent();
    public int getDescent();
    public int getHeight();
    public int getLeading();
    public int getMaxAdvance();
    public int getMaxAscent();
    public int getMaxDescent();
    public float getAvgWidth();
    public int getCapHeight();
    public int getFlags();
    public Rectangle getFontBBox();
    public int getItalicAngle();
    public int getPDFAscent();
    public int getPDFDescent();
    public int getStemV();
}
