/*
 * Reads a format 2 cmap subtable, the high-byte mapping used for mixed one- and two-byte
 * encodings. readExt must run before getGlyphIndex, because it fills the key array, the subheaders
 * and the glyph array that the lookup indexes into.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format2 extends cmap {
    int[] subHeaderKeys;
    Map2_subheader subs[];
    int[] glyphIndexArray;

    Map_Format2(int platID, int encodingID, int format, int length, int offset) {
        super(platID, encodingID, format, length, offset);
        subHeaderKeys = new int[256];
    }

    public void readExt(RandomInputable in) throws IOException {
        int curSubHeaderNo, maxSubHeaderNo = 0;

        for (int i = 0; i < 256; i++) {
            subHeaderKeys[i] = IOTool.readUSHORT(in);
            // Each key is a byte offset into the subheader array, and a subheader takes 8 bytes,
            // so key 16 selects subheader 2.
            curSubHeaderNo = subHeaderKeys[i] / 8;
            if (curSubHeaderNo > maxSubHeaderNo)
                maxSubHeaderNo = curSubHeaderNo;
        }

        // The number of subheaders is not stored, so it is inferred from the largest key.
        subs = new Map2_subheader[maxSubHeaderNo + 1];

        for (int i = 0; i <= maxSubHeaderNo; i++) {

            subs[i] = new Map2_subheader();
            subs[i].firstCode = IOTool.readUSHORT(in);
            subs[i].entryCount = IOTool.readUSHORT(in);
            subs[i].idDelta = IOTool.readSHORT(in);
            subs[i].idRangeOffset = IOTool.readUSHORT(in);
        }
        // The rest of the subtable is taken as the glyph array: length less the 512-byte key array
        // and 8 bytes per subheader, halved into 16-bit entries and clamped at zero.
        glyphIndexArray = new int[Math.max(0, (length - 256 * 2 - (maxSubHeaderNo + 1) * 8) / 2)];
        for (int i = 0; i < glyphIndexArray.length; i++)
            glyphIndexArray[i] = IOTool.readUSHORT(in);
    }

    static int headerSize = 8;

    public int getGlyphIndex(char ch) {
        if (this.platID != name.curPlatID)
            return 0;

        int subHeaderNo;

        int i = 0xffff & (int) ch;
        int high = (i >> 8) & 0xff;
        int low = i & 0xff;
        int gi = 0;

        // The high byte picks the subheader. Subheader 0 marks a one-byte code, and such a code is
        // looked up directly by its low byte.
        subHeaderNo = subHeaderKeys[high] / 8;

        Map2_subheader sub = subs[subHeaderNo];

        if (subHeaderNo == 0) {
            if (low < glyphIndexArray.length) {
                gi = glyphIndexArray[low];
                if (gi > 0)
                    gi += sub.idDelta;
            }
        } else {
            if (sub.firstCode <= low && low < sub.firstCode + sub.entryCount) {
                // idRangeOffset counts bytes from the subheader's own idRangeOffset field, so the
                // words of the subheaders after this one, plus one word for the field itself, are
                // subtracted. With 3 subheaders, subheader 1, idRangeOffset 10 and cur 2, this
                // gives bNoArray 4 and se = 5 - 4 + 2 - 1 = 2.
                int bNoArray = (subs.length - subHeaderNo - 1) * headerSize / 2;
                int cur = low - sub.firstCode;
                int se = sub.idRangeOffset / 2 - bNoArray + cur - 1;

                // An index outside the array gives glyph 0; nonzero glyphs get idDelta added,
                // while 0 stays 0.
                if (se >= 0 && se < glyphIndexArray.length) {
                    gi = glyphIndexArray[se];
                    if (gi > 0)
                        gi += sub.idDelta;
                }
            }
        }
        return gi;
    }
}
