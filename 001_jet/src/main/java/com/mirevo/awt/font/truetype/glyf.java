/*
 * Parses TrueType glyph outlines, one glyph per object. readGlyf finds a glyph's bytes through the
 * loca offsets and calls read. For a simple glyph, read loads the contour ends, the instructions
 * and the run-length packed point flags, then x deltas and then y deltas, summing them into
 * absolute coordinates. For a composite glyph it reads comGlyf components until none remain. maxp
 * and loca must be read before make or readGlyf.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Vector;

import jet.util.RandomInputable;

/**
 * 不支持PostScript等格式轮廓
 */
class glyf implements tag {
    /**
     * Per-point flag bits; 0x10 and 0x20 each carry two names because their meaning depends on
     * whether the matching SHORT bit is set.
     */
    static final int ONCURVE = 0x01;
    static final int XSHORT = 0x02;
    static final int YSHORT = 0x04;
    static final int REPEAT_FLAGS = 0x08;
    static final int SHORT_X_IS_POS = 0x10;
    static final int NEXT_X_IS_ZERO = 0x10;
    static final int SHORT_Y_IS_POS = 0x20;
    static final int NEXT_Y_IS_ZERO = 0x20;
    short numberOfContours;
    int xMin;
    int yMin;
    int xMax;
    int yMax;
    /**
     * Last coordinate of ith contour.
     * The size here should be the number of contours in the glyf.
     */
    int[] endPtsOfContours;
    int instructionLength;
    byte[] instructions;
    /**
     * flags.
     *
     */
    byte[] flags;
    /**
     * point's offsets
     */
    short[] xCoordinates;
    /**
     * point's offsets
     */
    short[] yCoordinates;
    /**
     * total number of points.
     *
     */
    int pointCount;
    /**
     * If this glyph is a composite component
     * then it has Vector with the components fo this glyph.
     */
    Vector componentData;

    public final void read(OpenTypeFont ttf,RandomInputable in) throws IOException{
    	this.numberOfContours = IOTool.readSHORT(in);
        this.xMin = IOTool.readSHORT(in);
        this.yMin = IOTool.readSHORT(in);
        this.xMax = IOTool.readSHORT(in);
        this.yMax = IOTool.readSHORT(in);
        // A positive contour count means a simple outline; zero or negative takes the composite
        // branch.
        if (this.numberOfContours > 0) {
            endPtsOfContours = new int[numberOfContours];
            for (int i = 0; i < numberOfContours; i++) {
                endPtsOfContours[i] = IOTool.readUSHORT(in);
            }

            // Contour end indices are inclusive, so the last one plus 1 is the point count: ends
            // {3, 7} give 8 points.
            pointCount = endPtsOfContours[numberOfContours - 1] + 1;

            //instructions
            int instructionTableLenth = this.instructionLength =
                    IOTool.readUSHORT(in);
            if (instructionTableLenth != 0) {
                instructions = new byte[instructionTableLenth];
                in.read(instructions);
            }

            xCoordinates = new short[pointCount];
            yCoordinates = new short[pointCount];

            flags = new byte[pointCount];
            int repeatCount;

            // With REPEAT_FLAGS set, the next unsigned byte says how many more points share this
            // flag, so a flag followed by 3 fills four slots. The i < pointCount guard stops a
            // repeat count from writing past the array.
            for (int i = 0; i < pointCount;) {
                byte byteFlags = in.readByte();
                //index for flags
                flags[i++] = byteFlags;

                if ( (byteFlags & REPEAT_FLAGS) != 0) {
                    repeatCount = IOTool.readUBYTE(in);

                    while (repeatCount-- > 0 && i < pointCount) {
                        flags[i++] = byteFlags;
                    }
                }
            }
            //fill in xCoordinates
            int x = 0;
            // Each x is a delta from the previous point. A short delta is one unsigned byte whose
            // sign comes from SHORT_X_IS_POS, and a long delta takes two bytes. With
            // NEXT_X_IS_ZERO and no XSHORT, nothing is read and the point keeps the previous x.
            for (int i = 0; i < pointCount; i++) {

                byte atFlags = flags[i];
                if ( (atFlags & XSHORT) != 0) {

                    if ( (atFlags & SHORT_X_IS_POS) != 0) {

                        x += IOTool.readUBYTE(in);
                    } else {
                        x -= IOTool.readUBYTE(in);
                    }
                } else {

                    if ( (atFlags & NEXT_X_IS_ZERO) == 0) {
                        int val = IOTool.readUSHORT(in);
                        x += val;
                    } //end if !NEXT_X_IS_ZERO
                } //end else !XSHORT
                // The cast keeps the low 16 bits of the running total.
                xCoordinates[i] = (short) x;
            }
            // All y deltas follow all x deltas in the stream, so this loop must run after the x
            // loop; it uses the same rules with the Y bits.
            int y = 0;
            for (int i = 0; i < pointCount; i++) {
                byte atFlags = flags[i];
                if ( (atFlags & YSHORT) != 0) {
                    if ( (atFlags & SHORT_Y_IS_POS) != 0) {
                        y += IOTool.readUBYTE(in);
                    } else {
                        y -= IOTool.readUBYTE(in);
                    }

                } else {
                    if ( (atFlags & NEXT_Y_IS_ZERO) == 0) {
                        int val = IOTool.readUSHORT(in);
                        y += val;
                    }
                } //end if indicated short y
                yCoordinates[i] = (short) y;
            } //end for all points

        } else {
            //this is a composite glyph
        	componentData = new Vector(5);
            int flags;
            // Each component begins with its own ushort flag word. Reading continues while
            // MORE_COMPONENTS is set, so at least one component is always read.
            do {
                flags = IOTool.readUSHORT(in);
                comGlyf comp = new comGlyf();
                comp.read(in, flags);
                componentData.addElement(comp);
            } while ( (flags & comGlyf.MORE_COMPONENTS) != 0);

        }
    }

    public final static glyf[] make(OpenTypeFont ttf,RandomInputable in) throws IOException{
    	// Only sizes the array to numGlyphs from maxp; every slot starts null and no glyph data is
    	// read.
    	glyf[] ret = new glyf[ttf.omaxp.numGlyphs];
    	// glyphs are read on demand by readGlyf
    	return ret;
    }
    public final static glyf readGlyf(OpenTypeFont ttf,int glyphIndex,RandomInputable in) throws IOException{
    	glyf g = new glyf();
    	long[] entry = (long[])ttf.tableEntries.get(1735162214);
    	// A glyph's bytes run from offsets[i] to offsets[i+1]. When the two are equal, the glyph
    	// is returned with no fields read: numberOfContours 0 and every array null.
    	long len = ttf.oloca.offsets[glyphIndex+1]-ttf.oloca.offsets[glyphIndex];
    	if(len > 0){
    		// loca offsets are relative to the table start, so they are added to entry[0].
    		in.seek(entry[0] + ttf.oloca.offsets[glyphIndex]);
    		g.read(ttf,in);
    	}
    	return g;
    }
}
