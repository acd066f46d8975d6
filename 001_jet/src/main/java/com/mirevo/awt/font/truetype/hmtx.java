/*
 * Reads numberOfHMetrics records of advance width and left side bearing into two parallel arrays.
 * The count comes from ttf.ohhea, so the header must be read first.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class hmtx implements tag{

    /**advanceWidth:数组中的大小 == hhea's numOfHMetrics,
     * 如果ohmtx中没有定义.某一数据,此类所属的文件会调用ohhea数据.
     */
    int[] advanceWidth; //numOfHMetrics:uint16

    /**数组中的大小 == hhea's numOfHMetrics */
    int[] lsb; //FWORD

	public final void read(OpenTypeFont ttf, RandomInputable in)throws IOException {
	    long[] entry = (long[]) ttf.tableEntries.get(1752003704);
        in.seek(entry[0]);
        advanceWidth = new int[ttf.ohhea.numberOfHMetrics];
	    lsb = new int[ttf.ohhea.numberOfHMetrics];

        for (int i = 0; i < advanceWidth.length; i++) {
            // Each record is 4 bytes, width then bearing, so the two reads must stay interleaved.
            advanceWidth[i] = IOTool.readFWORD(in);
            lsb[i] = IOTool.readFWORD(in);
        }
	}
}
