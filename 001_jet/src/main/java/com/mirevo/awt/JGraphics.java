/*
 * Wraps a java.awt.Graphics and forwards most calls to it, adding handling for JFont and JImage:
 * text in a JFont is drawn by the font, metrics for a JFont come from the font, and a JImage is
 * swapped for its impl before drawing. createGraphics chooses which wrapper to build from the kind
 * of graphics passed in. The constructor turns on antialiasing when JavaEnv reports a 2D context.
 * getImpl hands back the wrapped graphics for code that needs the raw context.
 */
package com.mirevo.awt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.RenderingHints;
import java.awt.print.PrinterGraphics;

import jet.util.JavaEnv;

public class JGraphics extends Graphics
    implements JGraphicsable {

  /** gImpl to an java.awt.Graphics env */
  private java.awt.Graphics gImpl;

  public java.awt.Rectangle getClipBounds() {
    return gImpl.getClipBounds();
  }

  public void drawLine(int x1, int y1, int x2, int y2) {
    gImpl.drawLine(x1, y1, x2, y2);
    }

  public void setXORMode(java.awt.Color c1) {
    gImpl.setXORMode(c1);
  }

  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    gImpl.drawArc(x, y, width, height, startAngle, arcAngle);
  }

  /**
   * The font is read from the wrapped graphics through getFont; a JFont is given this wrapper, not
   * gImpl, as the target to draw on.
   */
  public void drawString(String value, int x, int y) {
    Font f = getFont();
      if (f instanceof JFont) {
          ((JFont) f).draw(this, value, x, y);
      } else {
          gImpl.drawString(value, x, y);
      }
  }

  public void drawString(java.text.AttributedCharacterIterator iterator, int x, int y) {}

  public void fillOval(int x, int y, int width, int height) {
    gImpl.fillOval(x, y, width, height);
  }

  /**
   * Null graphics and ones already implementing JGraphicsable come back unchanged, so nothing is
   * wrapped twice. 2D graphics become JPrinterGraphics when they are PrinterGraphics, else
   * JGraphics2D; other graphics become JPrintGraphics when they are PrintGraphics, else JGraphics.
   */
  public static final Graphics createGraphics(Graphics g) {
    if (
        (g != null) &&
        (!(g instanceof JGraphicsable))) {
      if (JavaEnv.is2D(g)) {
        try {
	    // The printer case keeps the PrinterJob of the original graphics in the wrapper.
	    if (g instanceof PrinterGraphics) {
		g = (Graphics) new JPrinterGraphics((Graphics2D) g,
                   ((PrinterGraphics) g).getPrinterJob());
	    } else {
		g = (Graphics) new JGraphics2D((Graphics2D) g);
	    }
        } catch (Throwable t) {
          // on failure the original graphics is returned unwrapped
        }
      } else {
	  // The print case keeps the PrintJob of the original graphics in the wrapper.
	  if (g instanceof PrintGraphics) {
              g = new JPrintGraphics(g,
		   ((PrintGraphics) g).getPrintJob());
          } else {
	      g = new JGraphics(g);
	  }
      }
    }
    return g;
  }

  public void drawPolygon(int [] xPoints, int [] yPoints, int nPoints) {
    gImpl.drawPolygon(xPoints, yPoints, nPoints);
  }

  /**
   * A JImage is replaced by its impl so gImpl receives the underlying image rather than the
   * wrapper; each drawImage overload makes the same swap.
   */
  public boolean drawImage(java.awt.Image img, int x, int y, java.awt.image.ImageObserver value) {
    if (img instanceof JImage) {
      img = ((JImage) img).impl;
    }
    return gImpl.drawImage(img, x, y, value);
  }

  public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.image.ImageObserver value) {
    if (img instanceof JImage) {
      img = ((JImage) img).impl;
    }
    return gImpl.drawImage(img, x, y, width, height, value);
  }

  public boolean drawImage(java.awt.Image img, int x, int y, java.awt.Color value1, java.awt.image.ImageObserver value2) {
    if (img instanceof JImage) {
      img = ((JImage) img).impl;
    }
    return gImpl.drawImage(img, x, y, value1, value2);
  }

  public void setClip(int x, int y, int width, int height) {
    gImpl.setClip(x, y, width, height);
  }

  public java.awt.Shape getClip() {
    return gImpl.getClip();
  }

  public void setClip(java.awt.Shape value) {
    gImpl.setClip(value);
  }

  public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.Color value1, java.awt.image.ImageObserver value2) {
    if (img instanceof JImage) {
      img = ((JImage) img).impl;
    }
    return gImpl.drawImage(img, x, y, width, height, value1, value2);
  }

  public boolean drawImage(java.awt.Image img, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, java.awt.image.ImageObserver value) {
    if (img instanceof JImage) {
      img = ((JImage) img).impl;
    }
    return gImpl.drawImage(img, x1, y1, x2, y2, x3, y3, x4, y4, value);
  }

  public boolean drawImage(java.awt.Image img, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, java.awt.Color value1, java.awt.image.ImageObserver value2) {
    if (img instanceof JImage) {
      img = ((JImage) img).impl;
    }
    return gImpl.drawImage(img, x1, y1, x2, y2, x3, y3, x4, y4, value1, value2);
  }

  public void fillPolygon(int [] xPoints, int [] yPoints, int nPoints) {
    gImpl.fillPolygon(xPoints, yPoints, nPoints);
  }

  public void clipRect(int x, int y, int width, int height) {
    gImpl.clipRect(x, y, width, height);
  }

  public void fillRect(int x, int y, int width, int height) {
    gImpl.fillRect(x, y, width, height);
  }

  public void drawOval(int x, int y, int width, int height) {
    gImpl.drawOval(x, y, width, height);
  }

  /**
   * Antialiasing is requested only when JavaEnv reports a 2D context; any Throwable from the
   * check, the cast or the hint is swallowed, so construction still succeeds and the graphics is
   * used as it was.
   */
  public JGraphics(java.awt.Graphics value) {
    gImpl = value;
    try {
      if (JavaEnv.is2D(gImpl)) {
        ((Graphics2D) gImpl).setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
      }
    } catch (Throwable t) {

    }
  }

  /**
   * The copy from gImpl.create() is wrapped again so the child context keeps the JFont and JImage
   * handling, and the constructor reapplies the antialias hint.
   */
  public java.awt.Graphics create() {
    return new JGraphics(gImpl.create());
  }

  public void translate(int x, int y) {
    gImpl.translate(x, y);
  }

  public java.awt.Color getColor() {
    return gImpl.getColor();
  }

  public void setColor(java.awt.Color c) {
    gImpl.setColor(c);
  }

  public void setPaintMode() {
    gImpl.setPaintMode();
  }

  public java.awt.Font getFont() {
    return gImpl.getFont();
  }

  public void setFont(java.awt.Font value) {
    gImpl.setFont(value);
  }

  /**
   * Metrics for a JFont come from the font itself, since gImpl is not asked about it.
   */
  public java.awt.FontMetrics getFontMetrics(java.awt.Font value) {
    if (value instanceof JFont) {
        return ((JFont) value).getFontMetrics();
    } else {
        return gImpl.getFontMetrics(value);
    }
  }

  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    gImpl.fillArc(x, y, width, height, startAngle, arcAngle);
  }

  public static boolean is2D(Graphics g) {
    return JavaEnv.is2D(g);
  }

  /**
   * Used by BezierTool.getPolygon, which stores the inner graphics instead of the wrapper when
   * given a JGraphics.
   */
  public Graphics getImpl() {
    return gImpl;
  }

  public void clearRect(int x, int y, int width, int height) {
    gImpl.clearRect(x, y, width, height);
  }

  public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    gImpl.copyArea(x, y, width, height, dx, dy);
  }

  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      gImpl.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  /**
   * Disposing goes straight to gImpl; the wrapper holds no other resource.
   */
  public void dispose() {
    gImpl.dispose();
  }

  public void finalize() {

  }

  public void drawPolyline(int [] xPoints, int [] yPoints, int nPoints) {
    gImpl.drawPolyline(xPoints, yPoints, nPoints);
  }

  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      gImpl.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

}
