/*
 * Forwards every Graphics2D call to the wrapped gImpl, which holds all drawing state, and steps in
 * at two points. Text drawn with a font that implements JFont goes to that font's draw method with
 * this wrapper as the target, and its metrics come from the font; any other font goes to gImpl. A
 * JImage is swapped for its impl before any drawImage reaches gImpl. The constructor turns
 * antialiasing on, and create wraps each copy again.
 */
package com.mirevo.awt;

import java.awt.*;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics2D wrapper: passes drawing calls to gImpl, draws JFont text with the font's own glyphs
 * and unwraps JImage images, like JGraphics does for a plain Graphics.
 */
public class JGraphics2D extends Graphics2D implements JGraphicsable {
    /**
     * The target of every call, assigned once in the constructor. Font, color, clip and transform
     * all live here, so drawString reads the font back from it.
     */
    private Graphics2D gImpl;

    /**
     * The hint is set on the caller's Graphics2D itself, so it stays on even when that object is
     * used without the wrapper.
     */
    public JGraphics2D(Graphics2D g) {
        gImpl = g;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /**
     * Drawing on the returned object skips the JFont and JImage handling of this wrapper.
     */
    public Graphics getImpl() { return gImpl; }

    /**
     * Any image that is not a JImage, null included, passes unchanged; a JImage is replaced by
     * whatever its public impl field holds at call time.
     */
    private static Image impl(Image img) { return img instanceof JImage ? ((JImage) img).impl : img; }

    /**
     * Widens to float so both overloads share the JFont check; the inherited drawChars of Graphics
     * also ends up here.
     */
    public void drawString(String str, int x, int y) { drawString(str, (float) x, (float) y); }
    public void drawString(String str, float x, float y) {
        // The JFont path is taken only when gImpl hands back the same font object that setFont
        // gave it, since both calls just delegate.
        Font f = getFont();
        // The font gets this wrapper, not gImpl, as its Graphics, so any drawing it does through
        // that object passes the same checks.
        if (f instanceof JFont) ((JFont) f).draw(this, str, x, y); else gImpl.drawString(str, x, y);
    }
    /**
     * A JFont answers with its own getFontMetrics(), without gImpl's render context; the inherited
     * no-argument getFontMetrics() calls this with getFont().
     */
    public FontMetrics getFontMetrics(Font f) {
        return f instanceof JFont ? ((JFont) f).getFontMetrics() : gImpl.getFontMetrics(f);
    }
    /**
     * Each Image overload unwraps a JImage first; coordinates, colors and observers pass through
     * unchanged.
     */
    public boolean drawImage(Image img, int x, int y, ImageObserver o) { return gImpl.drawImage(impl(img), x, y, o); }
    public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver o) { return gImpl.drawImage(impl(img), x, y, w, h, o); }
    public boolean drawImage(Image img, int x, int y, Color c, ImageObserver o) { return gImpl.drawImage(impl(img), x, y, c, o); }
    public boolean drawImage(Image img, int x, int y, int w, int h, Color c, ImageObserver o) { return gImpl.drawImage(impl(img), x, y, w, h, c, o); }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver o) {
        return gImpl.drawImage(impl(img), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, o);
    }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color c, ImageObserver o) {
        return gImpl.drawImage(impl(img), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, c, o);
    }
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver o) { return gImpl.drawImage(impl(img), xform, o); }
    /**
     * A BufferedImage cannot be a JImage, which extends Image directly, so nothing is unwrapped
     * here or for the rendered and renderable images below.
     */
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { gImpl.drawImage(img, op, x, y); }
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) { gImpl.drawRenderedImage(img, xform); }
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) { gImpl.drawRenderableImage(img, xform); }
    /**
     * The copy of gImpl is wrapped again so drawing on it keeps this handling, and the constructor
     * turns antialiasing on in the copy; the result is a JGraphics2D whatever subclass this is.
     */
    public Graphics create() { return new JGraphics2D((Graphics2D) gImpl.create()); }
    /**
     * Copies from create hold their own gImpl and are disposed separately.
     */
    public void dispose() { gImpl.dispose(); }

    public void draw(Shape s) { gImpl.draw(s); }
    public void fill(Shape s) { gImpl.fill(s); }
    /**
     * Attributed text and glyph vectors skip the JFont check and are drawn by gImpl alone.
     */
    public void drawString(AttributedCharacterIterator it, int x, int y) { gImpl.drawString(it, x, y); }
    public void drawString(AttributedCharacterIterator it, float x, float y) { gImpl.drawString(it, x, y); }
    public void drawGlyphVector(GlyphVector g, float x, float y) { gImpl.drawGlyphVector(g, x, y); }
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) { return gImpl.hit(rect, s, onStroke); }
    public GraphicsConfiguration getDeviceConfiguration() { return gImpl.getDeviceConfiguration(); }
    public void setComposite(Composite comp) { gImpl.setComposite(comp); }
    public Composite getComposite() { return gImpl.getComposite(); }
    public void setPaint(Paint paint) { gImpl.setPaint(paint); }
    public Paint getPaint() { return gImpl.getPaint(); }
    public void setStroke(Stroke s) { gImpl.setStroke(s); }
    public Stroke getStroke() { return gImpl.getStroke(); }
    public void setRenderingHint(RenderingHints.Key key, Object value) { gImpl.setRenderingHint(key, value); }
    public Object getRenderingHint(RenderingHints.Key key) { return gImpl.getRenderingHint(key); }
    public void setRenderingHints(Map<?, ?> hints) { gImpl.setRenderingHints(hints); }
    public void addRenderingHints(Map<?, ?> hints) { gImpl.addRenderingHints(hints); }
    public RenderingHints getRenderingHints() { return gImpl.getRenderingHints(); }
    public void translate(int x, int y) { gImpl.translate(x, y); }
    public void translate(double tx, double ty) { gImpl.translate(tx, ty); }
    public void rotate(double theta) { gImpl.rotate(theta); }
    public void rotate(double theta, double x, double y) { gImpl.rotate(theta, x, y); }
    public void scale(double sx, double sy) { gImpl.scale(sx, sy); }
    public void shear(double shx, double shy) { gImpl.shear(shx, shy); }
    public void transform(AffineTransform tx) { gImpl.transform(tx); }
    public void setTransform(AffineTransform tx) { gImpl.setTransform(tx); }
    public AffineTransform getTransform() { return gImpl.getTransform(); }
    public void setBackground(Color color) { gImpl.setBackground(color); }
    public Color getBackground() { return gImpl.getBackground(); }
    public void clip(Shape s) { gImpl.clip(s); }
    public FontRenderContext getFontRenderContext() { return gImpl.getFontRenderContext(); }
    public Color getColor() { return gImpl.getColor(); }
    public void setColor(Color c) { gImpl.setColor(c); }
    public void setPaintMode() { gImpl.setPaintMode(); }
    public void setXORMode(Color c) { gImpl.setXORMode(c); }
    public Font getFont() { return gImpl.getFont(); }
    public void setFont(Font font) { gImpl.setFont(font); }
    public Rectangle getClipBounds() { return gImpl.getClipBounds(); }
    public void clipRect(int x, int y, int w, int h) { gImpl.clipRect(x, y, w, h); }
    public void setClip(int x, int y, int w, int h) { gImpl.setClip(x, y, w, h); }
    public Shape getClip() { return gImpl.getClip(); }
    public void setClip(Shape clip) { gImpl.setClip(clip); }
    public void copyArea(int x, int y, int w, int h, int dx, int dy) { gImpl.copyArea(x, y, w, h, dx, dy); }
    public void drawLine(int x1, int y1, int x2, int y2) { gImpl.drawLine(x1, y1, x2, y2); }
    public void fillRect(int x, int y, int w, int h) { gImpl.fillRect(x, y, w, h); }
    public void clearRect(int x, int y, int w, int h) { gImpl.clearRect(x, y, w, h); }
    public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { gImpl.drawRoundRect(x, y, w, h, aw, ah); }
    public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { gImpl.fillRoundRect(x, y, w, h, aw, ah); }
    public void drawOval(int x, int y, int w, int h) { gImpl.drawOval(x, y, w, h); }
    public void fillOval(int x, int y, int w, int h) { gImpl.fillOval(x, y, w, h); }
    public void drawArc(int x, int y, int w, int h, int sa, int aa) { gImpl.drawArc(x, y, w, h, sa, aa); }
    public void fillArc(int x, int y, int w, int h, int sa, int aa) { gImpl.fillArc(x, y, w, h, sa, aa); }
    public void drawPolyline(int[] xs, int[] ys, int n) { gImpl.drawPolyline(xs, ys, n); }
    public void drawPolygon(int[] xs, int[] ys, int n) { gImpl.drawPolygon(xs, ys, n); }
    public void fillPolygon(int[] xs, int[] ys, int n) { gImpl.fillPolygon(xs, ys, n); }
}
