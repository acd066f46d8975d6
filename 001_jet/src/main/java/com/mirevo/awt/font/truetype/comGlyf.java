/*
 * Holds one component of a composite glyph: the index of the glyph it reuses, its flag word, two
 * offsets and a 2x2 transform. read fills these from the stream, and getX and getY then map a
 * point of the referenced glyph into the composite's space.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * 结构成员从tt spec得来，文档有描述
 */
class comGlyf {
	/**
	 * Bit values tested against the flag word given to read.
	 */
	static final int ARG_1_AND_2_ARE_WORDS = 1;
	static final int ARGS_ARE_XY_VALUES = 2;
	static final int ROUND_XY_TO_GRID = 4;
	static final int WE_HAVE_A_SCALE = 8;
	static final int NON_OVERLAPPING = 16;
	static final int MORE_COMPONENTS = 32;
	static final int WE_HAVE_AN_X_AND_Y_SCALE = 64;
	static final int WE_HAVE_A_TWO_BY_TWO = 128;
	static final int WE_HAVE_INSTRUCTIONS = 256;
	static final int USE_MY_METRICS = 512;

	int flags;
	int glyphIndex;
	float xScale;
	float xToYShear;
	float yToXShear;
	float yScale;
	float xOffset;
	float yOffset;

	/**
	 * Applies the transform and offset, then the overall scale: with xScale 1, yToXShear 0,
	 * xOffset 10, x 5 and scale 0.5, the result is (5+10)*0.5 = 7.5.
	 */
	public float getX(float scale, float x, float y) {
		return (xScale * x + yToXShear * y+xOffset) * (scale);
	}

	public float getY(float scale,float x, float y) {
		return (xToYShear * x + yScale * y+yOffset) * (scale);
	}

	/**
	 * The glyph index comes first, then two arguments stored in xOffset and yOffset. Their width
	 * follows ARG_1_AND_2_ARE_WORDS: 16-bit shorts when set; otherwise signed bytes when
	 * ARGS_ARE_XY_VALUES is set and unsigned bytes when it is not.
	 */
	public void read(RandomInputable in, int flags) throws IOException {
		this.flags = flags;
		this.glyphIndex = IOTool.readUSHORT(in);
		if (((flags & ARG_1_AND_2_ARE_WORDS) != 0) &&
			((flags & ARGS_ARE_XY_VALUES) != 0)) {
			xOffset = (float) IOTool.readSHORT(in);
			yOffset = (float) IOTool.readSHORT(in);
		} else if (((flags & ARG_1_AND_2_ARE_WORDS) == 0) &&
				   ((flags & ARGS_ARE_XY_VALUES) != 0)) {
			xOffset = (float) in.readByte();
			yOffset = (float) in.readByte();
		} else if (((flags & ARG_1_AND_2_ARE_WORDS) != 0) &&
				   ((flags & ARGS_ARE_XY_VALUES) == 0)) {
			xOffset = (float) IOTool.readSHORT(in);
			yOffset = (float) IOTool.readSHORT(in);
		} else if (((flags & ARG_1_AND_2_ARE_WORDS) == 0) &&
				   ((flags & ARGS_ARE_XY_VALUES) == 0)) {
			xOffset = (float) IOTool.readUBYTE(in);
			yOffset = (float) IOTool.readUBYTE(in);
		}
		// The transform flags are tested from widest to narrowest, so a two-by-two matrix wins if
		// several are set. With none, both scales become 1 and the shears keep their field
		// defaults.
		if ( (flags & WE_HAVE_A_TWO_BY_TWO) != 0) {
			this.xScale = IOTool.readF2DOT14(in);
			this.xToYShear = IOTool.readF2DOT14(in);
			this.yToXShear = IOTool.readF2DOT14(in);
			this.yScale = IOTool.readF2DOT14(in);
		} else if ( (flags & WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
			this.xScale = IOTool.readF2DOT14(in);
			yScale = IOTool.readF2DOT14(in);
		} else if ( (flags & WE_HAVE_A_SCALE) != 0) {
			this.xScale = this.yScale = IOTool.readF2DOT14(in);
		} else {
			this.yScale = 1.0f;
			this.xScale = 1.0f;
		}
	}

	public float getXScale() {
		return this.xScale;
	}

	public float getYScale() {
		return this.yScale;
	}

}
