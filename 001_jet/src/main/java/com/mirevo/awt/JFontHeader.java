/*
 * Holds a font's type, sub type, base font name, first and last character codes and encoding
 * number through plain accessors; widths are not stored here but read from the JFont given to the
 * constructor.
 */
package com.mirevo.awt;

public class JFontHeader {

    private String type;
    private String subType;
    private String baseFont;
    private int firstChar;
    private int lastChar;
    private int encoding;
    private JFont font;

    public String getSubType() {
        return subType;
    }

    public void setLastChar(int lastChar) {
        this.lastChar = lastChar;
    }

    public int getLastChar() {
        return lastChar;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public JFontHeader(JFont font) {
        this.font = font;
    }

    public int getEncoding() {
        return encoding;
    }

    /**
     * Asks the JFont on each call, so the result follows whatever that font returns; a null font
     * passed to the constructor makes this throw a NullPointerException.
     */
    public int [] getWidths() {
        return font.getWidths();
    }

    public void setFirstChar(int firstChar) {
        this.firstChar = firstChar;
    }

    public int getFirstChar() {
        return firstChar;
    }

    public void setBaseFont(String baseFont) {
        this.baseFont = baseFont;
    }

    public String getBaseFont() {
        return baseFont;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

}
