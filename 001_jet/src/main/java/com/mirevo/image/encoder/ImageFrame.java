package com.mirevo.image.encoder;

import java.awt.image.ColorModel;

/**
 * One frame of an image as the grabber delivers it: bounds, colour model, pixels (byte[] or
 * int[], one per pixel, row by row) and the delay before the next frame in 1/1000 s.
 */
public class ImageFrame {
    public int x, y, width, height;
    public int delay;
    public ColorModel model;
    /**
     * byte[] or int[], read through model.
     */
    public Object pixels;
}
