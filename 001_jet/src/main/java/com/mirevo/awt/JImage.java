/*
 * Stands in for another Image: size, source, properties and flush all go to impl. getGraphics
 * passes impl's Graphics through JGraphics.createGraphics, and JGraphics2D draws impl in place of
 * the wrapper.
 */
package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * Image whose Graphics is wrapped by JGraphics.createGraphics; JGraphics draws impl.
 */
public class JImage extends Image {
    /**
     * Public and reassignable; each method reads it at call time.
     */
    public Image impl;

    public JImage(Image impl) {
        this.impl = impl;
    }

    public int getWidth(ImageObserver observer) {
        return impl.getWidth(observer);
    }

    public int getHeight(ImageObserver observer) {
        return impl.getHeight(observer);
    }

    public ImageProducer getSource() {
        return impl.getSource();
    }

    public Graphics getGraphics() {
        return JGraphics.createGraphics(impl.getGraphics());
    }

    public Object getProperty(String name, ImageObserver observer) {
        return impl.getProperty(name, observer);
    }

    public void flush() {
        impl.flush();
    }
}
