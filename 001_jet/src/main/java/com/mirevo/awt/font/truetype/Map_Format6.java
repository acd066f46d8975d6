/*
 * Reads a format 6 cmap subtable: one contiguous run of entryCount codes starting at firstCode,
 * each with its own 16-bit glyph index.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format6 extends cmap {
    int firstCode;
    int entryCount;
    int[] glyphIdArray;

    Map_Format6(int platID, int encodingID, int format, int length, int offset) {
        super(platID, encodingID, format, length, offset);
    }

    public void readExt(RandomInputable in) throws IOException {
        firstCode = IOTool.readUSHORT(in);
        entryCount = IOTool.readUSHORT(in);
        glyphIdArray = new int[entryCount];

        for (int i = 0; i < entryCount; i++)
            glyphIdArray[i] = IOTool.readUSHORT(in);

    }

    /**
     * With firstCode 32 and entryCount 95, 'A' (65) reads glyphIdArray[33] and code 127 gives 0; a
     * platform mismatch also gives 0.
     */
    public int getGlyphIndex(char ch) {
        if (this.platID != name.curPlatID)
            return 0;

        int i = 0xffff & (int) ch;

        if (i >= firstCode && i - firstCode < entryCount)
            return glyphIdArray[i - firstCode];
        else
            return 0;
    }
}
