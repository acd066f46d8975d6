/*
 * Reads a format 0 cmap subtable: a 256-byte array that maps each single-byte code straight to a
 * glyph index.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format0 extends cmap {
    byte[] glyphIndexes = null;

    Map_Format0(int platID, int encodingID, int format, int length, int offset) {
        super(platID, encodingID, format, length, offset);
    }

    public void readExt(RandomInputable in) throws IOException {
        glyphIndexes = new byte[256];

        in.read(glyphIndexes);
    }

    /**
     * Returns 0 unless this subtable's platform matches name.curPlatID; codes above 255 fall
     * outside the array and also give 0, and the mask reads each byte as 0 to 255.
     */
    public int getGlyphIndex(char ch) {
        if (this.platID != name.curPlatID)
            return 0;

        int i = 0xffff & (int) ch;

        return ((glyphIndexes.length > i ? glyphIndexes[i] : 0) & 0xFF);
    }
}
