package com.mirevo.awt;

import java.awt.geom.GeneralPath;

/**
 * Glyph outline kept as a path with the even-odd winding rule; its segments are walked with
 * getIterator (segment types as java.awt.geom.PathIterator).
 */
public class JShape implements JShapeble {
    /**
     * With the even-odd rule, an inner contour (the hole of an O) stays empty whatever its
     * direction.
     */
    public GeneralPath impl = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

    public void moveTo(float x, float y) {
        impl.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        impl.lineTo(x, y);
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        impl.quadTo(x1, y1, x2, y2);
    }

    public JShapeIterator getIterator() {
        // A null transform walks the stored coordinates unchanged.
        return new JShapeIterator(impl.getPathIterator(null));
    }

    public int getWindingRule() {
        return impl.getWindingRule();
    }
}
