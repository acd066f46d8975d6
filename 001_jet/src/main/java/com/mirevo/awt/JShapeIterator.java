/*
 * Forwards to a PathIterator: currentSegment fills coords and returns the segment type; callers
 * read, then call next, until isDone.
 */
package com.mirevo.awt;

import java.awt.geom.PathIterator;

/**
 * Walks the segments of a JShape.
 */
public class JShapeIterator {
    private PathIterator it;

    public JShapeIterator(PathIterator it) {
        this.it = it;
    }

    public int currentSegment(double[] coords) {
        return it.currentSegment(coords);
    }

    public boolean isDone() {
        return it.isDone();
    }

    public void next() {
        it.next();
    }
}
