package com.mirevo.awt;

/**
 * A Graphics that fills polygons given with double precision.
 */
public interface Rasterable {
    /**
     * Vertices keep fractions of a pixel, unlike the int arrays of Graphics.fillPolygon.
     */
    public void fillPolygon(double[] xPoints, double[] yPoints, int nPoints);
}
