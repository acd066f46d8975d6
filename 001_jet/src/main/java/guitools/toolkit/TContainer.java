package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import jet.util.Containable;

public class TContainer extends Container
	implements	TransparentPeer, Containable
{
  /**
   * When true the container reports itself as having an eraser; setEraser repaints only when this
   * value actually changes.
   */
  protected boolean	eraser = true;
  protected TPaintBoard	tpb;
  /**
   * Shared by all instances to build default names such as TContainer0, TContainer1.
   */
  private static int	counter = 0;

  /** map the rectangle specified from component coord to TPaintBoard coord */
  public Rectangle mapToBoard(int x, int y, int width, int height) {
    Rectangle r = new Rectangle(x, y, width, height);
    mapToBoard(r);
    return r;
  }
  public void bringToTop() {
    // Index 0 is the front of the z-order; the call recurses so every transparent ancestor is also
    // raised.
    Container parent = getParent();
    if (parent != null)
      parent.add(this, 0);
    if (parent instanceof TransparentPeer)
      ((TransparentPeer)parent).bringToTop();
  }
/**
 * map Rectangle specified in component coord to TPaintBoard coord
 * @param r the rectangle to be translated into TPaintBoard coord
 */
  public void mapToBoard(Rectangle r) {
    Point p = mapToBoard(r.x, r.y);
    r.setLocation(p.x, p.y);
  }
/**
 * map from component coord to TPaintBoard coord
 */
  public Point mapToBoard(int x, int y) {
    Point p = new Point(x, y);
    mapToBoard(p);
    return p;
  }
/** repaint the whole image of the component */
  public void repaintImage() {
    Dimension d = getSize();
    repaintImage(0, 0, d.width, d.height);
  }
  /**
   * repaint the specified image area of the component
   * @param x the x position coord of the image. the coord is not the position of <i>this</i> component
   * but the position of the component coord.
   * @param y see x
   * @param width the width of the image
   * @param height the height of the image
   */
  public void repaintImage(int x, int y, int width, int height) {
    // Before addNotify has found a paint board, or after removeNotify has cleared it, this does
    // nothing.
    if (tpb != null) {
      Rectangle b = getBounds();
      b.setLocation(0, 0);	// get the comp coord
      // The requested area is clipped to the container's own extent before it is handed to the
      // board.
      b = b.intersection(new Rectangle(x, y, width, height));
      mapToBoard(b);			// translate to TPaintBoard coord
      tpb.prepareRepaintImage(b);
    }
  }
  public boolean isFront() {
    Container parent = getParent();
    return parent == null ? false : parent.getComponent(0) == this;
  }
/**
 * constructor
 */
  public TContainer() {
    // A null layout keeps child bounds exactly as set, which the coordinate mapping relies on.
    setLayout(null);
    setName("TContainer" + counter ++);
  }
/**
 * this is an interface implementation. subclasses wishing to implement
 * this interface should call this method from within their addNotify() method
 * @see Component#addNotify()
 */
  public void addNotify() {
    // The board must be cached before super.addNotify so that mapping and repaint work once
    // displayed.
    tpb = getPaintBoard();
    super.addNotify();
  }
  public void backward() {
    Container parent = getParent();
    // One step back means one higher index in the parent.
    if (parent != null && !isBack())
      parent.add(this, indexOfAtParent() + 1);
  }
/**
 * map the loc of the component from component coord to TPaintBoard coord
 */
  public Point mapLocToBoard() {
    return mapToBoard(0, 0);
  }
/**
 * move the component to the specified z-order position in its parent
 * @param index the new index of the component in the parent container
 */
  public void toZOrderPos(int index) {
    Container parent = getParent();
    if (parent != null)
      parent.add(this, index);
  }
/**
 * override paint() of a Container to make painting components in the back-first order.
 */
  public void paint(Graphics g) {
    Component[] childs = getComponents();
    // Iterates from the last index to the first so back children paint first and front children,
    // at lower indices, paint over them.
    for (int i = childs.length; --i >= 0; ) {
      Component child = childs[i];
      if (child.isVisible()) {
	Rectangle b = child.getBounds();
	// Each child gets a graphics context translated and clipped to its bounds; it is disposed even
	// when the child's paint throws.
	Graphics cg = g.create(b.x, b.y, b.width, b.height);
	try {
	  child.paint(cg);
	} finally {cg.dispose();}
      }
    }
  }
  public TPaintBoard getPaintBoard() {
    // The result is cached; a null result is retried on the next call.
    if (tpb == null) {
      Component parent = getParent();
      while (parent != null && !(parent instanceof TPaintBoard))
	parent = parent.getParent();
      tpb = (TPaintBoard)parent;
    }
    return tpb;
  }
/**
 * TransparentPeer interface
 */
  public void setEraser(boolean enable) {
    if (eraser != enable) {
      eraser = enable;
      repaint();
    }
  }
/**
 * map the bounds of the component(position and size) from component coord to TPaintBoard coord
 */
  public Rectangle mapBoundsToBoard() {
    Point loc = mapLocToBoard();
    Dimension d = getSize();
    return new Rectangle(loc.x, loc.y, d.width, d.height);
  }
  public void toBack() {
    Container parent = getParent();
    // add without an index re-appends the container at the end, which is the back of the z-order.
    if (parent != null && !isBack())
      parent.add(this);
  }
  public void toFront() {
    Container parent = getParent();
    if (parent != null && !isFront())
      parent.add(this, 0);
  }
  public Vector getChildren() {
    Component[] comps = getComponents();
    // Returns a fresh Vector in z-order, front first, so changing it does not alter the container.
    Vector vector = new Vector(comps.length);
    for (int i = 0; i < comps.length; i++)
      vector.addElement(comps[i]);
    return vector;
  }
  /**
   * retrieve the ordinal index of the widget in the parent container
   * @return the ordinal index of the widget. -1 if the widget is not added into the parent container or
   * hasn't been parented
   */
  protected int indexOfAtParent() {
    Container parent = getParent();
    if (parent != null) {
      // Returns -1 when there is no parent or when this container is not among its children.
      for (int i = parent.getComponentCount() - 1; i >= 0; i--)
	if (parent.getComponent(i) == this)
	  return i;
      return -1;
    } else
      return -1;
  }
  public void forward() {
    Container parent = getParent();
    // One step forward means one lower index; nothing happens at the front.
    if (parent != null && !isFront())
      parent.add(this, indexOfAtParent() - 1);
  }
  /** implements interface TransparentPeer */
  public boolean hasEraser() {
    return eraser;
  }
  /** map board coord to component coord */
  public Point mapToComp(int x, int y) {
    Point p = new Point(x, y);
    mapToComp(p);
    return p;
  }
  /** map board coord to comp coord */
  public void mapToComp(Point p) {
    Component c = getParent();
    Point pos = getLocation();
    p.translate(-pos.x, -pos.y);
    // Walks ancestors up to the cached board, subtracting their locations; tpb must be set and
    // must be an ancestor.
    while (c != tpb) {
      pos = c.getLocation();
      p.translate(-pos.x, -pos.y);
      c = c.getParent();
    }
  }
  /** map board region to comp region */
  public Rectangle mapToComp(int x, int y, int width, int height) {
    Rectangle c = new Rectangle(x, y, width, height);
    mapToComp(c);
    return c;
  }
  /** map board region to comp region */
  public void mapToComp(Rectangle box) {
    Point p = mapToComp(box.x, box.y);
    box.setLocation(p.x, p.y);
  }
/** determine if the component is at the bottom of the z-order of the parent */
  public boolean isBack() {
    Container parent = getParent();
    // The last child is the back of the z-order.
    return parent == null ? false 
      : parent.getComponent(parent.getComponentCount() - 1) == this;
  }
  public void removeNotify() {
    super.removeNotify();
    // Cleared after super.removeNotify so that a new parent chain is searched on the next add.
    tpb = null;
  }
  public void mapToBoard(Point p) {
    Component c = getParent();
    Point pos = getLocation();
    p.translate(pos.x, pos.y);
    // Adds this container's location and then each ancestor's location until the board is reached.
    while (c != tpb) {
      pos = c.getLocation();
      p.translate(pos.x, pos.y);
      c = c.getParent();
    }
  }
}
