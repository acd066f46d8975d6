package guitools.splitterbar;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Splitting bar implementation.
 */
public class SplitterBar extends Canvas
  implements MouseListener, MouseMotionListener {
  /**
   * The <I>SplitterBar</I> is horizontal
   */
  public static final int HORIZONTAL = 0;
  /**
   * The <I>SplitterBar</I> is vertical
   */
  public static final int VERTICAL = 1;
  public static final int DEFAULT_INDENT = 0;
  public static final int DEFAULT_WIDTH = 4;
  /** Needed to compensate last few lines of <I>TextArea</I>
    * and <I>TextField</I>
    */
  private static final int TEXT_COMPONENT_OFFSET = 2;
  /**
   * Indent from top/bottom or left/right.
   */
  private int indent = DEFAULT_INDENT;
  /**
   * <I>HORIZONTAL</I> or <I>VERTICAL</I>
   */
  private int orientation;
  private boolean mousePressed = false;

  /**
   * Rectangle which keeps information about drawing moving bar
   */
  private Rectangle movingBarBounds = new Rectangle();
  /**
   * Accessor to get <I>Orientation</I>
   */
  public int getOrientation() {
    return orientation;
  }
  /**
   * Mouse click coordinates
   */
  private Point pointPressed;
  private Point pointDragged;
  /**
   * Try to draw dragged <I>SplitterBar</I>
   * @param parent Parent component.
   * @param p <I>Point</I> which represents new <I>SplitterBar</I> position.
   * @return True if drawing is successful.
   */
  private boolean tryDrawMovingBar(Component parent, Point p) {
    boolean ret = false;
    Dimension dim = parent.getSize();
    // The point is the bar's location in this parent's coordinates; movingBarBounds adds the inner
    // area found by the last paint, so before the first paint the rectangle is empty and nothing
    // is drawn.
    int x = movingBarBounds.x + p.x;
    int y = movingBarBounds.y + p.y;
    int w = movingBarBounds.width;
    int h = movingBarBounds.height;
    // clip against the left and top edges
    if(x < 0) {
      w += x;
      x = 0;
    }
    if(y < 0) {
      h += y;
      y = 0;
    }
    // check everything now, because clipping could have created negative width or height
    if(x < dim.width && y < dim.height && w > 0 && h > 0) {
      if(h > dim.height - y) // should we adjust height?
        h = dim.height - y;
      if(w > dim.width - x) // should we adjust width?
        w = dim.width - x;
      ret = true;
      // Text components are drawn two pixels up or left of the plain position along the drag axis.
      if(parent instanceof TextComponent) {
        if(orientation == HORIZONTAL)
          y -= TEXT_COMPONENT_OFFSET;
        else
          x -= TEXT_COMPONENT_OFFSET;
      }
      Graphics g = parent.getGraphics();
      try {
        // XOR mode makes a second identical fill erase the first, so each drawn bar must be drawn
        // again at the same point to remove it.
        g.setXORMode(new Color(parent.getBackground().getRGB()));
        g.setColor(Color.gray);
        g.fillRect(x, y, w, h);
      } finally {
        g.dispose();
      }
    }
    return ret;
  }
  /**
   * Redirect Mouse events to parent
   */
  private void captureMouseEvent(Component parent, boolean capture) {
    if(capture) {
      parent.addMouseMotionListener(this);
      parent.addMouseListener(this);
    } else {
      parent.removeMouseMotionListener(this);
      parent.removeMouseListener(this);
    }
    if(parent instanceof Container) {
      Container cont = (Container)parent;
      // Listeners are added to every descendant, because a drag that leaves the bar sends events
      // to whichever child is under the pointer.
      for(int i = 0, n = cont.getComponentCount(); i < n; i++)
        captureMouseEvent(cont.getComponent(i), capture);
    }
  }
  /**
   * Ignore mouse clicks
   */
  public void mouseClicked(MouseEvent e) {
      // ignore
  }
  /**
   * Mouse is pressed -- user wants to move splitter bar
   */
  public void mousePressed(MouseEvent e) {
    Point p = e.getPoint();
    // A second press during a drag is ignored, so listeners are not added twice.
    if(!mousePressed) {
      // store the place, which mouse was pressed in Splitter Bar coordinates
      pointDragged = getLocation();
      // store the place, which mouse was pressed in global coordinates
      pointPressed = p;
      // The press point is turned into screen coordinates, so later drag events from any captured
      // component can be compared with it.
      Point pOfSplitter = getLocationOnScreen();
      pointPressed.x += pOfSplitter.x;
      pointPressed.y += pOfSplitter.y;
      // This draws the first bar at the current location, so pointDragged must be set first.
      setMousePressed(true);
      captureMouseEvent(getParent(), true);
    }
  }
  /**
   * Mouse is dragged -- draw rectangle in parent to show new Splitter Bar
   * location. Don't allow draw it out of the parent.
   */
  public void mouseDragged(MouseEvent e) {
    if(mousePressed) {
      // store the place, which mouse was dragged in Splitter Bar coordinates
      Point p = getLocation();
      // store the place, which mouse was dragged in global coordinates
      Point pOfComp = ((Component)e.getSource()).getLocationOnScreen();
      Point pDifference = e.getPoint();
      pDifference.x += pOfComp.x;
      pDifference.y += pOfComp.y;

      int dif = 0;
      if(orientation == HORIZONTAL) {
        dif = pDifference.y - pointPressed.y;
        p.y += dif;
      } else {
        dif = pDifference.x - pointPressed.x;
        p.x += dif;
      }
      // Before moving, the old XOR bar is erased by drawing it again, then the new one is drawn; a
      // rejected position leaves the last accepted one on screen.
      if(dif != 0 && canBeDragged(p)) {
        drawMovingBar(getParent(), pointDragged);
        pointDragged = p;
        drawMovingBar(getParent(), pointDragged);
      }
    }
  }
  /**
   * Any position is allowed by default
   */
  protected boolean canBeDragged(Point p) {
    return true;
  }
  /**
   * Constructor which calls onother constructor with default value of
   * orientation to be <I>HORIZONTAL</I>
   */
  public SplitterBar() {
    this(HORIZONTAL);
  }
  /**
   * Mouse is released -- move Splitter bar to this place.
   * Stop mouse animation, stop capturing the parent's events,
   * set new coordinates.
   * @param e <I>MouseEvent</I>
   */
  public void mouseReleased(MouseEvent e) {
    if(mousePressed) {
      // Turning the flag off draws the bar once more, which erases it before the bar is moved.
      setMousePressed(false);
      captureMouseEvent(getParent(), false);
      moveSplitterBar(pointDragged);
    }
  };
  /**
   * Mouse is moved, nothing to do
   */
  public void mouseMoved(MouseEvent e) {
  };
  /**
   * Constructor which initializes Orientation and also start listening
   * the mouse
   * @param o Orientation
   */
  public SplitterBar(int o) {
    // The bar listens to itself so a press on it starts the drag.
    addMouseMotionListener(this);
    addMouseListener(this);
    setOrientation(o);
  }
  /**
   * Paint <I>SplitterBar</I> as 3D rectangle dependent on orientation.
   * Update the moving bar bounds inside <I>SplitterBar</I>.
   * @param g <I>Graphics</I>
   */
  public void paint(Graphics g) {
    int x = 1, y = 1;
    Dimension dim = getSize();

    if(orientation == HORIZONTAL) {
      y += indent;
      // The indent is taken off both ends, so a bar narrower than twice the indent gets a negative
      // height or width.
      draw3DRect(g, 0, indent, dim.width, dim.height - (indent << 1));
    } else {
      x += indent;
      draw3DRect(g, indent, 0, dim.width - (indent << 1), dim.height);
    }

    movingBarBounds.x = x;
    movingBarBounds.y = y;
    // The moving bar is one pixel inside each edge, plus the indent on the cross axis; for example
    // a 100 by 4 horizontal bar with indent 0 gives bounds 1,1,98,2.
    movingBarBounds.width = dim.width -(x << 1);
    movingBarBounds.height = dim.height - (y << 1);
  }
  /**
   * Set <I>mousePressed</I>. If <I>mousePressed</I> is false remove all
   * unnecessary things from parent. The reason is that user has already
   * seen the clear parent.
   * @param pressed New value for <I>mousePressed</I>
   */
  private void setMousePressed(boolean pressed) {
    mousePressed = pressed;
    if(mousePressed) {
      // Both branches draw the same thing because an XOR draw shows the bar on the first call and
      // erases it on the second.
      drawMovingBar(getParent(), pointDragged);
    } else {
      drawMovingBar(getParent(), pointDragged);
    }
  }
  /**
   * Draw a 3D rectangle -- highlight top and bottom of the orientation. In
   * other words if orientation is horizontal draw the lines, which look like
   * a cutting rectangle with highlighted top and bottom. If orientation is
   * vertical draw the lines, which look like a cutting rectangle with
   * highlighted left and right.
   * @param g <I>Graphics</I>
   *    <P>
   * @param x x coordinate of top left
   * @param y y coordinate of top left
   * @param w width
   * @param h height
   */
  private void draw3DRect(Graphics g, int x, int y, int w, int h) {
    final Color background = getBackground();
    if(orientation == HORIZONTAL) {
      g.setColor(background.brighter());
      g.drawLine(x, y, x + w, y);
      g.setColor(background.darker());
      g.drawLine(x, y + h - 1, x + w, y + h - 1);
    } else {
      g.setColor(background.brighter());
      g.drawLine(x, y, x, y + h);
      g.setColor(background.darker());
      g.drawLine(x + w - 1, y, x + w - 1, y + h);
    }
  }
  /**
   * Ignore mouse entering
   */
  public void mouseEntered(MouseEvent e) {
      // ignore
  }
  /**
   * Ignore mouse exiting
   */
  public void mouseExited(MouseEvent e) {
      // ignore
  }
  /**
   * Move <I>SplitterBar</I> to new location
   * Should be overriden by child
   * @param point new location
   */
  protected void moveSplitterBar(Point point) {
    setLocation(point);
  }
  /**
   * Draw moving <I>SplitterBar</I>. In other words be able to Redraw the
   * moving bar, in order to show changes from the previous iteration
   * @param parent Parent component
   * @param point Mouse location.
   */
  private void drawMovingBar(Component parent, Point point) {
    // Children are drawn into only when the bar overlaps the parent, because each child has its
    // own Graphics and would otherwise cover the XOR fill; the point is shifted into each child's
    // coordinates.
    if(tryDrawMovingBar(parent, point) && parent instanceof Container) {
      Container cont = (Container)parent;
      int n = cont.getComponentCount();
      Point p = new Point();
      for(int i = 0; i < n; i++) {
        Component comp = cont.getComponent(i);
        Point offset = comp.getLocation();
        p.x = point.x - offset.x;
        p.y = point.y - offset.y;
        drawMovingBar(comp, p);
      }
    }
  }
  /**
   * Accessor which returns the current <I>Indent</I>
   */
  public int getIndent() {
    return indent;
  }
  /**
   * Mutator which sets the <I>indent</I> from top/bottom in case of
   * <I>HORIZONTAL</I>
   */
  public void setIndent(int i) {
    indent = i;
    if(isShowing())
      repaint();
  }
  /**
   * Mutator which sets the <I>orientation</I>
   */
  public void setOrientation(int o) {
    orientation = o;
    if(orientation == HORIZONTAL)
      setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
    else
      setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
  }
}
