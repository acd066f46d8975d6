/*
 * Writes a list of ImageFrame objects as a GIF89a stream to a DataOutput. encode first scans every
 * frame to get the logical screen size and to decide whether one global color table can serve all
 * frames: that needs equal color models and at most 8 bits per pixel. getSubFrames then splits
 * each frame into image blocks, each with byte pixels and a palette built by getColorDescriptor. A
 * direct-color frame is cut into pieces whose distinct colors fit in 256 entries. For each block
 * encode writes an optional graphic control extension, the image descriptor, an optional local
 * color table and LZW raster sub-blocks, and the trailer comes last.
 */
package com.mirevo.image.encoder.gif;

import com.mirevo.image.encoder.ImageFrame;
import com.mirevo.util.LZWTools;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * Has no state: every member is static and the private constructor blocks instantiation.
 */
public class GIFEncoder {
	private static final String SIGNATURE = "GIF";
	private static final String VERSION = "89a";

	private static final byte IDB_INTRODUCER = 0x2C;

	private static final byte EXT_INTRODUCER = 0x21;
	private static final byte GCE_LABEL = (byte)0xF9;
	private static final byte PTE_LABEL = (byte)0x01;
	private static final byte APE_LABEL = (byte)0xFF;
	private static final byte CME_LABEL = (byte)0xFE;

	private static final byte TERMINATOR = 0x3B;

	private static final int NO_ACTION = 0;
	private static final int NO_DISPOSAL = 0x1;
	private static final int RESTORE_BACKGROUND = 0x2;
	private static final int RESTORE_PREVIOUS = 0x3;

	private static final int MAXBITSPERPIXEL = 8;

	private GIFEncoder() {}

	/**
	 * The frames vector must hold only ImageFrame elements, and it is walked twice: once for
	 * screen size and color-table choice, once to write the blocks.
	 */
	public static void encode(DataOutput os, Vector frames) throws IOException {
		//---COMPUTE SOME PARAMETERS...
		int boundsWidth = 0;
		int boundsHeight = 0;
		int globalBitsPerPixel = 0;
		boolean useGlobalColorTable = true;
		ColorModel globalColorModel = null;

		//---OUTPUT HEADER BLOCK...
		outputHeader(os);

		for(int i = 0; i < frames.size(); i++) {
			ImageFrame frame = (ImageFrame)frames.elementAt(i);

			//---COMPUTE BOUNDS WIDTH AND HEIGHT...
			boundsWidth = Math.max(frame.x + frame.width, boundsWidth);
			boundsHeight = Math.max(frame.y + frame.height, boundsHeight);
			// The first frame's model becomes the reference, and once any later model fails equals
			// the flag stays false for good.
			if(useGlobalColorTable) {
				if(globalColorModel == null) globalColorModel = frame.model;
				else useGlobalColorTable = globalColorModel.equals(frame.model);
			}

			globalBitsPerPixel = Math.max(frame.model.getPixelSize(), globalBitsPerPixel);
		}

		// A GIF color table holds at most 256 entries, so a wider pixel size rules out the shared
		// table.
		useGlobalColorTable &= (globalBitsPerPixel <= MAXBITSPERPIXEL);
		// Clamped to 2..8, so a 24-bit model gives 8 and a 1-bit model gives 2; this value also
		// serves as the color resolution.
		globalBitsPerPixel = adjustPixelSize(globalBitsPerPixel);

		//---OUTPUT LOGICAL SCREEN DESCRIPTION...
		outputLSD(os, boundsWidth, boundsHeight, globalBitsPerPixel,
		          useGlobalColorTable? globalBitsPerPixel: 0, 0, 0,
		          useGlobalColorTable, false);

		for(int i = 0; i < frames.size(); i++) {
			Vector subframes = getSubFrames((ImageFrame)frames.elementAt(i), useGlobalColorTable);
			for(int j = 0; j < subframes.size(); j++) {
				SubFrame subframe = (SubFrame)subframes.elementAt(j);

				//---OUTPUT GLOBAL COLOR TABLE...
				if(i == 0 && j == 0 && useGlobalColorTable) {
					// All frames share one model in this case, so the first block's palette stands
					// for all of them. It is written once, directly after the logical screen
					// descriptor.
					outputColorTable(os, subframe.bitsPerPixel, (byte[])subframe.lctDescriptor[0],
					                 (byte[])subframe.lctDescriptor[1], (byte[])subframe.lctDescriptor[2]);
				}

				// Slot 3 of the descriptor holds the transparent index, or -1 for none.
				int transparentPixel = ((Integer)subframe.lctDescriptor[3]).intValue();
				// The extension is written only for a delay or transparency, and the delay is
				// divided by 100 rounding up, e.g. 150 gives 2 and 1 gives 1.
				if((subframe.delay > 0) || (transparentPixel != -1)) {
					//---OUTPUT GRAPHIC CONTROL EXT...
					outputGCE(os, NO_ACTION, (subframe.delay + 99) / 100, transparentPixel, false);
				}
				//---OUTPUT LOCAL IMAGE BLOCK...
				outputIDB(os, subframe.x, subframe.y, subframe.width,
				          subframe.height, subframe.bitsPerPixel,
				          !useGlobalColorTable, false, false);

				//---OUTPUT LOCAL COLOR TABLE...
				if(!useGlobalColorTable) {
					outputColorTable(os, subframe.bitsPerPixel, (byte[])subframe.lctDescriptor[0],
					                 (byte[])subframe.lctDescriptor[1], (byte[])subframe.lctDescriptor[2]);
				}

				//---OUTPUT RASTER DATA...
				os.write(subframe.bitsPerPixel);

				// The byte just written is the LZW minimum code size, equal to the block's bits
				// per pixel and never below 2.
				byte[] compressedBytes = LZWTools.compressDataForGIF89(subframe.pixels, subframe.bitsPerPixel);

				// Compressed data goes out in sub-blocks of at most 255 bytes, each led by its
				// length, e.g. 600 bytes become 255, 255 and 90.
				for(int k = 0; k < compressedBytes.length; k += 255) {
					int length = Math.min(255, compressedBytes.length - k);

					os.write(length);
					os.write(compressedBytes, k, length);
				}

				// The zero-length sub-block ends the raster data.
				os.write(0);
			}
		}

		//---OUTPUT TRAILER...
		outputTrailer(os);

	}//end encode()

	/**
	 * Returns SubFrame objects whose pixels are palette indices and whose lctDescriptor holds red,
	 * green, blue arrays and the transparent index.
	 */
	private static Vector getSubFrames(ImageFrame frame, boolean useGlobalColorTable) {
		Vector subframes = new Vector();

		// With a shared table the whole frame is one block, converted from offset 0.
		if(useGlobalColorTable) {
			SubFrame f = new SubFrame();
			f.x = frame.x;
			f.y = frame.y;
			f.width = frame.width;
			f.height = frame.height;
			f.delay = frame.delay;
			f.bitsPerPixel = adjustPixelSize(frame.model.getPixelSize());
			f.lctDescriptor = new Object[4];

			f.pixels = getColorDescriptor(frame.model, frame.pixels, frame.width, f.lctDescriptor, 0);

			subframes.addElement(f);
		} else {
			// Each pass converts a run starting at pixel i, and i advances by the run's length
			// until the array is used up.
			for(int i = 0, length = (frame.pixels instanceof byte[]? ((byte[])frame.pixels).length: ((int[])frame.pixels).length); i < length;) {
				SubFrame f = new SubFrame();
				f.x = frame.x + i % frame.width;
				f.y = frame.y + i / frame.width;
				f.lctDescriptor = new Object[4];

				f.pixels = getColorDescriptor(frame.model,
				                              frame.pixels, frame.width,
				                              f.lctDescriptor, i);

				while(1 << f.bitsPerPixel < ((byte[])f.lctDescriptor[0]).length) f.bitsPerPixel++;
				// bitsPerPixel starts at 0 and grows to the smallest size whose 2^n entries cover
				// the palette, e.g. 5 entries give 3, then it is clamped to 2..8.
				f.bitsPerPixel = adjustPixelSize(f.bitsPerPixel);

				i += f.pixels.length;

				// A run is either whole scanlines or part of one scanline. Width 10 with 30 pixels
				// gives height 3 and width 10, and 7 pixels give height 1 and width 7.
				f.height = (f.pixels.length + frame.width - 1) / frame.width;
				f.width = f.pixels.length - (f.height - 1) * frame.width;

				// Only the last piece of a frame carries the delay, so all pieces show before the
				// pause.
				if(i == length) f.delay = frame.delay;

				subframes.addElement(f);

			}
		}

		return subframes;
	}

	/**
	 * Fills colorDescriptor and returns the byte pixels for a run starting at offset in a raster
	 * that is boundsWidth pixels wide.
	 */
	private static byte[] getColorDescriptor(ColorModel model, Object data,
	                                         int boundsWidth, Object[] colorDescriptor, int offset) {
		byte[] reds = null;
		byte[] greens = null;
		byte[] blues = null;
		byte[] newpixels;
		int transparentPixel = -1;

		// Indexed models of up to 8 bits keep their palette and pixel bytes unchanged, so the
		// returned pixels are the whole array.
		if(model.getPixelSize() <= 8 && model instanceof IndexColorModel) {
			IndexColorModel simpleModel = (IndexColorModel)model;
			int count = simpleModel.getMapSize();
			reds = new byte[count];
			greens = new byte[count];
			blues = new byte[count];
			newpixels = (byte[])data;
			simpleModel.getReds(reds);
			simpleModel.getGreens(greens);
			simpleModel.getBlues(blues);
			transparentPixel = simpleModel.getTransparentPixel();
			// The model's transparent index is kept only when its alpha is exactly 0.
			if(transparentPixel != -1 && simpleModel.getAlpha(transparentPixel) != 0) {
				transparentPixel = -1;
			}
		} else {
			// Direct colors are collected scanline by scanline. colors holds committed colors and
			// availColors holds the current line's new ones; only the keys of both tables are
			// used.
			int maxColorCount = 256;
			int transparentColor = -1;
			IntKeyHashtable colors = new IntKeyHashtable(maxColorCount);
			int availColorCount = maxColorCount;
			IntKeyHashtable availColors = new IntKeyHashtable(maxColorCount);
			// A run starting at a line's beginning may cover all remaining pixels, while one
			// starting mid-line stops at that line's end.
			int srcWidth = boundsWidth,
					startX = offset % srcWidth,
					shift = 0,
					length = ((startX == 0)? ((data instanceof byte[])? ((byte[])data).length - offset: ((int[])data).length - offset): (srcWidth - startX));
			int color, alpha;

			while(shift < length) {
				int pixelValue = (data instanceof byte[]? ((byte[])data)[offset + shift]: ((int[])data)[offset + shift]);

				if((alpha = model.getAlpha(pixelValue)) != 0) {
					// The color key is RGB premultiplied by alpha, packed as 0xRRGGBB.
					color = ((0xFF & (model.getRed(pixelValue) * alpha / 0xFF)) << 16) |
					        ((0xFF & (model.getGreen(pixelValue) * alpha / 0xFF)) << 8) | (0xFF & (model.getBlue(pixelValue) * alpha / 0xFF));

					if(!colors.containsKey(color) && !availColors.containsKey(color)) {
						// On overflow, if no line has been committed yet, the current line's
						// colors are committed and the run stops mid-line. Otherwise shift rolls
						// back to the start of the unfinished line and that line's colors are
						// dropped.
						if(availColors.size() >= availColorCount) {
							if(colors.isEmpty()) {
								IntVector keys = availColors.keys();

								for(int m = 0; m < keys.size(); m++) {
									colors.put(keys.elementAt(m), colors);
								}
							} else {
								//Color table is full - keep only the complete scanlines
								shift -= (offset + shift) % srcWidth;
							}

							availColors.clear();

							break;
						}

						availColors.put(color, colors);
					}
				} else if(transparentColor == -1) {
					if(availColors.size() >= availColorCount) {
						if(colors.isEmpty()) {
							IntVector keys = availColors.keys();

							for(int m = 0; m < keys.size(); m++) {
								colors.put(keys.elementAt(m), colors);
							}
						} else {
							//Color table is full - keep only the complete scanlines
							shift -= (offset + shift) % srcWidth;
						}

						availColors.clear();

						break;
					}

					transparentColor = ((0xFF & (model.getRed(pixelValue) * alpha / 0xFF)) << 16) |
					                   ((0xFF & (model.getGreen(pixelValue) * alpha / 0xFF)) << 8) | (0xFF & (model.getBlue(pixelValue) * alpha / 0xFF));
					availColorCount--;
					maxColorCount--;
				}
				shift++;

				//Check if scanline is complete
				//If so - move its colors to the color table
				if((offset + shift) % srcWidth == 0) {
					// At a line's end its colors are committed, and the remaining room is
					// recomputed from maxColorCount.
					IntVector keys = availColors.keys();

					if(keys != null) {
						for(int j = 0; j < keys.size(); j++) {
							colors.put(keys.elementAt(j), colors);
						}

						availColors.clear();
						availColorCount = maxColorCount - colors.size();
					}
				}
			}

			IntVector keys = colors.keys();
			// Pixels are remapped to indices in commit order, and alpha-0 pixels map to
			// keys.size(), the slot after all opaque colors.
			newpixels = new byte[shift];

			for(int i = 0; i < shift; i++) {
				int pixelValue = (data instanceof byte[]? ((byte[])data)[offset + i]: ((int[])data)[offset + i]);

				switch((alpha = model.getAlpha(pixelValue))) {
				case 0:
					newpixels[i] = (byte)keys.size();

					break;

				default:
					newpixels[i] = (byte)keys.indexOf(((0xFF & (model.getRed(pixelValue) * alpha / 0xFF)) << 16) |
					                                  ((0xFF & (model.getGreen(pixelValue) * alpha / 0xFF)) << 8) | (0xFF & (model.getBlue(pixelValue) * alpha / 0xFF)));

				}
			}

			length = keys.size() + (transparentColor != -1? 1: 0);

			reds = new byte[length];
			greens = new byte[length];
			blues = new byte[length];

			for(int i = 0; i < keys.size(); i++) {
				color = keys.elementAt(i);

				reds[i] = (byte)((color & 0xFF0000) >> 16);
				greens[i] = (byte)((color & 0x00FF00) >> 8);
				blues[i] = (byte)(color & 0x0000FF);
			}

			if(transparentColor != -1) {
				// The transparent entry is last, so its index matches the one given to alpha-0
				// pixels.
				transparentPixel = length - 1;
				reds[length - 1] = (byte)((transparentColor & 0xFF0000) >> 16);
				greens[length - 1] = (byte)((transparentColor & 0x00FF00) >> 8);
				blues[length - 1] = (byte)(transparentColor & 0x0000FF);
			}
		}

		colorDescriptor[0] = reds;
		colorDescriptor[1] = greens;
		colorDescriptor[2] = blues;
		colorDescriptor[3] = new Integer(transparentPixel);

		return newpixels;
	}

	private static void outputTrailer(DataOutput os) throws IOException {
		os.writeByte(TERMINATOR);
	}

	private static void outputColorTable(DataOutput os,
	                                     int pixelSize, byte[] reds, byte[] greens, byte[] blues) throws IOException {
		// Writes exactly 2^pixelSize entries, padding with black, e.g. pixelSize 2 with 3 colors
		// writes a fourth entry 0,0,0.
		for(int i = 0, length = 1 << pixelSize; i < length; i++) {
			if(reds.length > i) {
				os.writeByte(reds[i]);
				os.writeByte(greens[i]);
				os.writeByte(blues[i]);
			} else {
				os.writeByte(0);
				os.writeByte(0);
				os.writeByte(0);
			}
		}
	}

	private static void outputLSD(DataOutput os,
	                              int width, int height, int colorResolution, int pixelSize, int bgIndex, int pixelAspect,
	                              boolean globalColorTable, boolean sorted) throws IOException {
		outputInt(os, width);
		outputInt(os, height);
		// The packed byte holds the table flag in bit 7, resolution minus 1 in bits 4-6, the sort
		// flag in bit 3 and the size in bits 0-2, e.g. 0xF7 for a global table with 8 bits.
		os.writeByte((globalColorTable? 0x80: 0)
		             | ((colorResolution - 1) << 4)
		             | (sorted? 0x08: 0)
		             | (globalColorTable? (pixelSize - 1): 0));
		os.writeByte(bgIndex);
		os.writeByte(pixelAspect);
	}

	private static void outputIDB(DataOutput os,
	                              int left, int top, int width, int height, int pixelSize,
	                              boolean localColorTable, boolean interlace, boolean sorted) throws IOException {
		os.writeByte(IDB_INTRODUCER);
		outputInt(os, left);
		outputInt(os, top);
		outputInt(os, width);
		outputInt(os, height);
		// The low three bits give the local table size as 2^(n+1) entries.
		os.writeByte((localColorTable? 0x80: 0)
		             | (interlace? 0x40: 0)
		             | (sorted? 0x20: 0)
		             | (localColorTable? (pixelSize - 1): 0));
	}

	private static void outputGCE(DataOutput os, int disposalMethod, int delay, int transparentColor, boolean acceptsInput) throws IOException {
		os.writeByte(EXT_INTRODUCER);
		os.writeByte(GCE_LABEL);
		os.writeByte(4);
		// The disposal method occupies bits 2-4, user input is bit 1 and the transparency flag is
		// bit 0. A four-byte body and a zero terminator follow.
		os.writeByte((disposalMethod << 2)
		             | (acceptsInput? 2: 0)
		             | (transparentColor != -1? 1: 0));
		outputInt(os, delay);
		os.writeByte(0xFF & (transparentColor != -1? transparentColor: 0));
		os.writeByte(0);
	}

	private static void outputHeader(DataOutput os) throws IOException {
		// writeBytes writes the low byte of each char, giving the six ASCII bytes of the GIF89a
		// header.
		os.writeBytes(SIGNATURE + VERSION);
	}

	/**
	 * Writes a 16-bit little-endian value, e.g. 300 gives 0x2C then 0x01. Higher bits are dropped.
	 */
	private static void outputInt(DataOutput os, int i) throws IOException {
		os.writeByte(0xFF & i);
		os.writeByte(0xFF & (i >> 8));
	}

	private static int adjustPixelSize(int pixelSize) {
		// GIF needs an LZW code size of at least 2, and tables cannot exceed 8 bits.
		return Math.min(Math.max(pixelSize, 2), 8);
	}

}//end class
