/*
 * Reads the glyph count and the maximum-profile limits, in file order after a 4-byte version.
 * numGlyphs sizes the loca offsets and the glyf array, so this table must be read before either of
 * those.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * 结构成员从tt spec得来，文档有描述
 *
 */
class maxp implements tag {
    int numGlyphs;
    int maxPoints;
    int maxContours;

    int maxCompositePoints;
    int maxCompositeContours;

    int maxZones;
    int maxTwilightPoints;
    int maxStorage;
    int maxFunctionDefs;
    int maxInstructionDefs;
    int maxStackElements;
    int maxSizeOfInstructions;
    int maxComponentElements;
    int maxComponentDepth;

	public final void read(OpenTypeFont ttf, RandomInputable in)throws IOException {
        long[] entry = (long[]) ttf.tableEntries.get(1835104368);

        // skip the version
        in.seek(entry[0]+4);
        // Read as unsigned 16-bit, so at most 65535 glyphs.
        numGlyphs = IOTool.readUSHORT(in);
        // The remaining limits are read back to back with no gaps, so the order of these
        // statements must match the table layout.
        maxPoints = IOTool.readUSHORT(in);
        maxContours = IOTool.readUSHORT(in);
        maxCompositePoints = IOTool.readUSHORT(in);
        maxCompositeContours = IOTool.readUSHORT(in);
        maxZones = IOTool.readUSHORT(in);
        maxTwilightPoints = IOTool.readUSHORT(in);
        maxStorage = IOTool.readUSHORT(in);
        maxFunctionDefs = IOTool.readUSHORT(in);
        maxInstructionDefs = IOTool.readUSHORT(in);
        maxStackElements = IOTool.readUSHORT(in);
        maxSizeOfInstructions = IOTool.readUSHORT(in);
        maxComponentElements = IOTool.readUSHORT(in);
        maxComponentDepth = IOTool.readUSHORT(in);

	}
}
