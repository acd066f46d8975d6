package com.mirevo.awt;

/**
 * Glyph outline that a Graphics2D fills directly through impl.
 */
public class JShape2D extends JShape {
}
