package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * 结构成员从tt spec得来，文档有描述
 *
 */
class head implements tag{
	/** macStyle: Bit 0 bold (if set to 1);B1 italic; B2..6 reserved;*/
	static final int BOLD = 1;
	static final int ITALIC = 2;
    /** units per em. These are usually 1000 or 2048.*/
    int unitsPerEm;
    /** Flags for the font.*/
    int flag;
    boolean bold;
    boolean italic;
    int lowestRecPPEM;
    short fontDirectionHint;
    short indexToLocFormat;
    short glyphDataFormat;
    /** the EM frame xMin for the font. */
    int xMin;

    /**the EM frame yMin for the font. */
    int yMin;

    /**the EM frame xMax for the font. */
    int xMax;

    /**the EM frame yMax for the font. */
    int yMax;

	/**
	 * Reads the fixed head fields in file order. Every skip keeps the later fields aligned.
	 */
	public final void read(OpenTypeFont ttf, RandomInputable in)throws IOException {
		int offset = 4+4+4+4;
        long[] entry = (long[]) ttf.tableEntries.get(1751474532);
        in.seek(entry[0] );
        // skip version, fontRevision, checkSumAdjustment and magicNumber
        in.skipBytes(offset);
        this.flag = IOTool.readUSHORT(in);
        this.unitsPerEm = IOTool.readUSHORT(in);
        //creation and modification time.
        in.skipBytes(8+8);
        xMin = IOTool.readSHORT(in);
        yMin = IOTool.readSHORT(in);
        xMax = IOTool.readSHORT(in);
        yMax = IOTool.readSHORT(in);

        int macStyle = IOTool.readUSHORT(in); /*macStyle*/
        this.bold = ((macStyle&BOLD)!=0);
        this.italic = ((macStyle&ITALIC)!=0);
        this.lowestRecPPEM = IOTool.readUSHORT(in);
        this.fontDirectionHint = IOTool.readSHORT(in);
        // A value of 0 makes loca read 16-bit offsets. Any other value makes it read 32-bit ones.
        this.indexToLocFormat = IOTool.readSHORT(in);
        this.glyphDataFormat = IOTool.readSHORT(in);
	}
}
