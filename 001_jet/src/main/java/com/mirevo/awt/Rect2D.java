/*
 * Holds a rectangle in public, mutable double fields; dup, intersection and union each return a
 * new Rect2D and leave both operands unchanged.
 */
package com.mirevo.awt;

/**
 * Rectangle with double precision.
 */
public class Rect2D {
    public double x, y, width, height;

    public Rect2D(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rect2D dup() {
        return new Rect2D(x, y, width, height);
    }

    /** The common part; width or height is not positive when the two do not overlap. */
    public Rect2D intersection(Rect2D r) {
        // (0,0,10,10) with (5,5,10,10) gives (5,5,5,5); with (20,0,5,5) the width is 10 - 20 =
        // -10.
        double x1 = Math.max(x, r.x), y1 = Math.max(y, r.y);
        return new Rect2D(x1, y1, Math.min(x + width, r.x + r.width) - x1, Math.min(y + height, r.y + r.height) - y1);
    }

    public Rect2D union(Rect2D r) {
        // Covers both even when they are apart: (0,0,1,1) with (3,3,1,1) gives (0,0,4,4).
        double x1 = Math.min(x, r.x), y1 = Math.min(y, r.y);
        return new Rect2D(x1, y1, Math.max(x + width, r.x + r.width) - x1, Math.max(y + height, r.y + r.height) - y1);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Rect2D))
            return false;
        Rect2D r = (Rect2D) o;
        return x == r.x && y == r.y && width == r.width && height == r.height;
    }

    public int hashCode() {
        // XOR of the four field hashes, so swapping the values of x and y gives the same hash.
        return Double.hashCode(x) ^ Double.hashCode(y) ^ Double.hashCode(width) ^ Double.hashCode(height);
    }

    public String toString() {
        return "Rect2D[" + x + "," + y + "," + width + "," + height + "]";
    }
}
