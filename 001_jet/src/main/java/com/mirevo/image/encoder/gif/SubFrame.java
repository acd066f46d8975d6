package com.mirevo.image.encoder.gif;

/**
 * Part of a frame written as one GIF image block: its palette (lctDescriptor: reds, greens, blues
 * and the transparent index as Integer) and one palette index per pixel.
 */
class SubFrame {
    int x, y, width, height;
    int delay;
    int bitsPerPixel;
    Object[] lctDescriptor;
    /**
     * Palette indexes above 127 are stored as negative bytes, so read them with & 0xff.
     */
    byte[] pixels;
}
