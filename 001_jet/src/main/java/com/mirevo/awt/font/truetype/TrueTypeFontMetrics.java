/*
 * Computes java.awt FontMetrics values for an OpenType font from its hhea, hmtx, head, post and
 * OS/2 tables, plus values for a PDF font descriptor. Screen metrics scale font units with
 * getScale, which uses the wrapping JMFont's resolution and point size. PDF values instead use
 * font.getScale(1, 72.0f) times 1000. Most results round positive values up with (int)(0.9999 +
 * x): 12.2 becomes 13, while 12.0 stays 12.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.awt.JFontMetrics;
import com.mirevo.awt.font.JMFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

public class TrueTypeFontMetrics extends FontMetrics implements JFontMetrics {
    private OpenTypeFont font;
    private JMFont mfont;

    public int getCapHeight() {
        int ret = -1;
        // Returns -1 when the font has no 'H' glyph; otherwise the top of that glyph, at the PDF
        // scale.
        int gindex = font.getGlyphIndex('H');
        if (gindex >= 0) {
            glyf gl = font.getGlyphByIndex(gindex);
            ret = (int)(0.9999+gl.yMax*font.getScale(1, 72.0f)*1000);
        }
        return ret;
    }

    public int getAscent() {
        return (int)(0.9999+font.ohhea.Ascender*getScale());
    }

    public int getDescent() {
        return (int)(0.9999+Math.abs(font.ohhea.Descender)*getScale());
    }

    /**
     * Slant allowance added to character widths; it is 0 unless a post table exists with a nonzero
     * italic angle.
     */
    private double getItailcWidth() {
        double ret = 0d;
        if (font.opost != null) {
            if (font.opost.italicAngle != 0) {
                ret = getHeight() / 2d * Math.tan(Math.abs(font.opost.italicAngle) / 180d);
            }
        }
        return ret;
    }

    /**
     * The Font must be a JMFont whose implementation font is an OpenTypeFont, or the casts throw
     * ClassCastException.
     */
    public TrueTypeFontMetrics(Font font) {
        super(font);
        mfont = (JMFont) font;
        this.font = (OpenTypeFont) mfont.getImplFont();
    }

    private float getScale() {
        return font.getScale(mfont.getResolution(), mfont.getPoints());
    }

    public float getAvgWidth() {
        float scale = getScale();
        return (font.oos2 != null ? font.oos2.xAvgbyteWidth : font.ohhea.advanceWidthMax) * scale;
    }

    public int getLeading() {
        return (int)(0.9999+Math.abs(font.ohhea.LineGap)*getScale());
    }

    /**
     * Unrounded glyph widths are summed first and the slant is added once for the whole run, so
     * rounding happens only once: a sum of 10.2 gives Math.round(10.7) = 11.
     */
    public int charsWidth(char[] data, int off, int len) {
        double ret = 0d;
        for (int i = off; i < off + len; i++) {
            ret += _charWidth(data[i]);
        }
        return (int) Math.round(ret + getItailcWidth() + 0.5);
    }

    public int getHeight() {
        return (int) (0.9999+(double)(Math.abs(font.ohhea.LineGap)+
               font.ohhea.Ascender + Math.abs(font.ohhea.Descender)) *
              getScale());
    }

    public int getPDFAscent() {
        return (int) (0.9999 + font.ohhea.Ascender *
                      font.getScale(1, 72.0f) * 1000);
    }

    public int getPDFDescent() {
        // Descender is negative in hhea, so the cast truncates toward zero: -200.5 gives -199.
        return (int) (0.9999 + font.ohhea.Descender *
                      font.getScale(1, 72.0f) * 1000);
    }

    /**
     * Null without a head table; the third and fourth Rectangle values hold xMax and yMax, not
     * width and height.
     */
    public Rectangle getFontBBox() {
        Rectangle ret = null;
        if (font.ohead != null) {
            ret = new Rectangle((int) (0.9999 + font.ohead.xMin * font.getScale(
                    1, 72.0f) * 1000),
                                (int) (0.9999 + font.ohead.yMin * font.getScale(
                                         1, 72.0f) * 1000),
                                (int) (0.9999 + font.ohead.xMax * font.getScale(
                                         1, 72.0f) * 1000),
                                (int) (0.9999 + font.ohead.yMax * font.getScale(
                                         1, 72.0f) * 1000));
        }
        return ret;
    }

    /**
     * Always returns 100, whether or not an 'E' glyph exists.
     */
    public int getStemV() {
        int gindex = font.getGlyphIndex('E');
        if (gindex >= 0) {
        }
        return 100;
    }

    public int charWidth(char ch) {
        return (int) (0.9999 + (_charWidth(ch)+getItailcWidth()));
    }

    /**
     * Falls back to the widest advance when there is no hmtx table or the index is not below the
     * lsb array's length.
     */
    private double _charWidth(char ch) {
        int idx = font.getGlyphIndex(ch);
        if ( (font.ohmtx != null) && (font.ohmtx.lsb.length > idx)) {
            return font.ohmtx.advanceWidth[idx] * getScale();
        } else {
            return font.ohhea.advanceWidthMax * getScale();
        }
    }

    /**
     * For example, a monospaced italic font with panose[1] = 2 yields 0x20|1|0x40|2 = 0x63.
     */
    public int getFlags() {
        int ret = 0;
        ret = ret | 0x20; // nonsymbolic
        if (font.opost != null) {
            if (font.opost.isMonospaced) {
                ret = ret | 1; // fixed pitch
            }
            if (font.opost.italicAngle != 0) {
                ret = ret | 0x40; // italic
            }
        }
        if (font.oos2 != null) {
            if ( (font.oos2.panose[1] != 0) &&
                (font.oos2.panose[1] != 1) &&
                (font.oos2.panose[1] != 11) &&
                (font.oos2.panose[1] != 12) &&
                (font.oos2.panose[1] != 13)) {
                ret = ret | 2; // serif
            }
            if (font.oos2.panose[0] == 3) { // panose family kind: script
                ret = ret | 8; // script

            } else if (font.oos2.panose[0] == 5) { // panose family kind: pictorial
                ret = ret | 4; // symbolic
                // A pictorial font is symbolic, so the default nonsymbolic bit is cleared.
                ret = ret & (~0x20);
            }

        }
        return ret;
    }

    public int getItalicAngle() {
        int ret = 0;
        if (font.opost != null) {
            // Rounds to the nearest whole degree; 0 when there is no post table.
            ret = Math.round(font.opost.italicAngle);
        }
        return ret;
    }
}
