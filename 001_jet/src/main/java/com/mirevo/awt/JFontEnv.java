package com.mirevo.awt;

/**
 * Size and device resolution a JFont is drawn at.
 */
public interface JFontEnv {
    /**
     * Size in points, drawn for the device resolution given by getResolution.
     */
    public float getPoints();
    public int getResolution();
}
