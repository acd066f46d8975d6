package com.mirevo.awt;

/**
 * Marks a Graphics that already draws JFont text and JImage images itself, so
 * JGraphics.createGraphics does not wrap it again.
 */
public interface JGraphicsable {
}
