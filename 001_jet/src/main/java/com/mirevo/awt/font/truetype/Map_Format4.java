/*
 * Reads a format 4 cmap subtable into parallel segment arrays. getGlyphIndex scans the segments in
 * order and maps a code either through idDelta alone or through the glyph array.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format4 extends cmap {

    int segCount;
    int[] startCode;
    int[] endCode;
    int[] idDelta;
    int[] idRangeOffset;
    int[] glyphIndexes;

    Map_Format4(int platID, int encodingID, int format, int length, int offset) {
        super(platID, encodingID, format, length, offset);
    }

    public void readExt(RandomInputable in) throws IOException {
        // The first value read is halved to get the segment count. If the four header values are
        // inconsistent, readExt returns with the arrays left null, and every lookup then gives 0.
        // With segCount 5, values 8, 2 and 2 pass all checks: 8 = 2^3, 10 - 8 = 2, and 4 <= 5 <=
        // 8.
        int val1 = segCount = IOTool.readUSHORT(in) / 2;
        int searchRange = IOTool.readUSHORT(in);
        int val2 = IOTool.readUSHORT(in);
        int val3 = IOTool.readUSHORT(in);

        if (searchRange != (1 << (val2 + 1))
                || val1 * 2 - searchRange != val3
                || val1 > searchRange
                || val1 < (1 << val2)) {
            return;
        }
        startCode = new int[segCount];
        endCode = new int[segCount];
        idDelta = new int[segCount];
        idRangeOffset = new int[segCount];

        for (int i = 0; i < segCount; i++)
            endCode[i] = IOTool.readUSHORT(in);

        // Skips the reserved pad word between the endCode and startCode arrays.
        in.skipBytes(2);

        for (int i = 0; i < segCount; i++)
            startCode[i] = IOTool.readUSHORT(in);

        for (int i = 0; i < segCount; i++)
            idDelta[i] = IOTool.readSHORT(in);

        for (int i = 0; i < segCount; i++)
            idRangeOffset[i] = IOTool.readUSHORT(in);

        // The glyph array is what remains of length after 16 fixed bytes and four arrays of 2
        // bytes per segment, halved and clamped at zero.
        glyphIndexes = new int[Math.max(0, (length - 8 * 2 - segCount * 8) / 2)];
        for (int i = 0; i < glyphIndexes.length; i++)
            glyphIndexes[i] = IOTool.readUSHORT(in);
    }

    public int getGlyphIndex(char ch) {
        if (this.platID != name.curPlatID)
            return 0;

        int i = 0xffff & (int) ch;

        int gi = 0;
        int v = 0;

        if (startCode != null && endCode != null) {
            for (int j = 0; j < segCount; j++) {
                if (i >= startCode[j] && i <= endCode[j]) {
                    if (idRangeOffset[j] != 0) {
                        // idRangeOffset counts from this segment's own idRangeOffset entry, so
                        // segCount - j words are removed to index into glyphIndexes. With segCount
                        // 4, j = 1 and idRangeOffset 8, v is 1, and the code startCode + 2 reads
                        // index 3.
                        v = idRangeOffset[j] / 2 - (segCount - j);
                        int idx = v + i - startCode[j];
                        if (idx >= 0 && idx < glyphIndexes.length)
                            gi = idDelta[j] + glyphIndexes[idx];
                    } else {
                        gi = idDelta[j] + i;
                    }

                    break;
                }
            }
        } else
            return 0;

        // Keeps the sum in 16 bits: idDelta 100 with code 65500 gives 65600 % 65536 = 64.
        return gi % 65536;
    }
}
