/*
 * Reads line-metric header values into fields, from either the vertical or the horizontal header
 * table depending on bvert. The field names follow horizontal layout even when vertical data fills
 * them.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * 结构成员从tt spec得来，文档有描述
 * 
 */
class hhea implements tag{
	int Ascender;
	int Descender;
    int LineGap;
	int advanceWidthMax;
	int minLeftSideBearing;
	int minRightSideBearing;
	int xMaxExtent;
	short caretSlopeRise;
	short caretSlopeRun;
	short metricDataFormat;
	int numberOfHMetrics;
	
	/**
	 * Stays false unless the boolean constructor sets it, which must happen before read.
	 */
	boolean bvert = false;
	
	hhea(){
	}
	
	hhea(boolean vert){
		this.bvert = vert;
	}
	
	public final void read(OpenTypeFont ttf, RandomInputable in)throws IOException {
		// vertical metrics come from the 'vhea' table, horizontal ones from 'hhea'
		long[] entry = bvert?(long[])ttf.tableEntries.get(1986553185):(long[]) ttf.tableEntries.get(1751672161);
        in.seek(entry[0]);
        in.skipBytes(4); //version
        Ascender = IOTool.readFWORD(in); //ascent
        Descender = IOTool.readFWORD(in);
        LineGap = IOTool.readFWORD(in);
        advanceWidthMax= IOTool.readUSHORT(in);
        minLeftSideBearing = IOTool.readFWORD(in);
        minRightSideBearing = IOTool.readFWORD(in);
        xMaxExtent = IOTool.readFWORD(in);
        caretSlopeRise = IOTool.readSHORT(in);
        caretSlopeRun = IOTool.readSHORT(in);
        // Skips the caret offset and four reserved shorts.
        in.skipBytes(10);
        metricDataFormat = IOTool.readSHORT(in);
        // numberOfHMetrics sizes the hmtx arrays, so this table must be read before hmtx.
        numberOfHMetrics = IOTool.readUSHORT(in);
	}
}
