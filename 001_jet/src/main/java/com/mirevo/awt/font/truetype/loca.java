/*
 * Reads glyph location offsets. read allocates numGlyphs + 1 entries, taking the count from maxp,
 * and picks readShort or readLong by the head table's indexToLocFormat, so maxp and head must be
 * read first. The extra entry marks the end of the last glyph.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class loca implements tag {
    long[] offsets;

    /**
     * 32-bit entries are stored as read; offsets must already be allocated by read.
     */
    public void readLong(OpenTypeFont ttf, RandomInputable in) throws IOException {
        for (int i = 0; i < ttf.omaxp.numGlyphs + 1; i++) {
            offsets[i] = IOTool.readULONG(in);
        }
    }

	public final void read(OpenTypeFont ttf, RandomInputable in)throws IOException {
        long[] entry = (long[]) ttf.tableEntries.get(1819239265);
        in.seek(entry[0]);
        offsets = new long[ttf.omaxp.numGlyphs + 1];
        if (ttf.ohead.indexToLocFormat == 0) {
            //entries are 16 bit

            readShort(ttf, in);
        } else {
            //entries are 32 bit

            readLong(ttf, in);
        }
	}

    public void readShort(OpenTypeFont ttf, RandomInputable in) throws IOException{
         for (int i = 0; i < ttf.omaxp.numGlyphs + 1; i++) {
             int readValue = IOTool.readUSHORT(in);
             // Short entries hold half the byte offset, so a stored 50 means byte 100.
             int parsedValue = readValue * 2;
             offsets[i] = parsedValue;
         }
    }
}
