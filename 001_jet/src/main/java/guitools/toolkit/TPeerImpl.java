package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A transparent component
 * 
 */
public class TPeerImpl implements TransparentPeer
{
  /**
   * All z-order, size and location operations act on this component, not on the peer object
   * itself.
   */
  protected Component	owner;
  protected boolean	eraser = true;
  protected TPaintBoard	tpb;
  /**
   * Shared by all instances to build the names given to owner components.
   */
  private static int	counter = 0;

  /** map the rectangle specified from component coord to TPaintBoard coord */
  public Rectangle mapToBoard(int x, int y, int width, int height) {
    Rectangle r = new Rectangle(x, y, width, height);
    mapToBoard(r);
    return r;
  }
  public void bringToTop() {
    // Index 0 is the front of the z-order; the call recurses through every transparent ancestor.
    Container parent = owner.getParent();
    if (parent != null)
      parent.add(owner, 0);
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
    Dimension d = owner.getSize();
    repaintImage(0, 0, d.width, d.height);
  }
  /**
   * repaint the specified image area of the component
   * @param x the x position coord of the image. the coord is not the position of <i>owner</i> component
   * but the position of the component coord.
   * @param y see x
   * @param width the width of the image
   * @param height the height of the image
   */
  public void repaintImage(int x, int y, int width, int height) {
    // Does nothing until a board is set through setTPB or getPaintBoard.
    if (tpb != null) {
      Rectangle b = owner.getBounds();
      b.setLocation(0, 0);	// get the comp coord
      // The requested area is clipped to the owner's extent before it is mapped to board
      // coordinates.
      b = b.intersection(new Rectangle(x, y, width, height));
      mapToBoard(b);			// translate to TPaintBoard coord
      tpb.prepareRepaintImage(b);
    }
  }
/** set TPaintBoard */
  public void setTPB(TPaintBoard tpb) {
    // Sets the cached board directly; the helper has no addNotify of its own, so this or
    // getPaintBoard must run before the mapping methods.
    this.tpb = tpb;
  }
  public boolean isFront() {
    Container parent = owner.getParent();
    return parent == null ? false : parent.getComponent(0) == owner;
  }
/**
 * constructor
 */
  public TPeerImpl(Component c) {
    owner = c;
    // Renames the owner, replacing any name it had.
    c.setName("TPeerImpl" + counter++);
  }
  public void backward() {
    Container parent = owner.getParent();
    // One step back means one higher index in the parent.
    if (parent != null && !isBack())
      parent.add(owner, indexOfAtParent() + 1);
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
    Container parent = owner.getParent();
    if (parent != null)
      parent.add(owner, index);
  }

  public TPaintBoard getPaintBoard() {
    // The result is cached; a null result is retried on the next call.
    if (tpb == null) {
      Component parent = owner.getParent();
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
      owner.repaint();
    }
  }
/**
 * map the bounds of the component(position and size) from component coord to TPaintBoard coord
 */
  public Rectangle mapBoundsToBoard() {
    Point loc = mapLocToBoard();
    Dimension d = owner.getSize();
    return new Rectangle(loc.x, loc.y, d.width, d.height);
  }
  public void toBack() {
    Container parent = owner.getParent();
    // add without an index re-appends the owner at the end, the back of the z-order.
    if (parent != null && !isBack())
      parent.add(owner);
  }
  public void toFront() {
    Container parent = owner.getParent();
    if (parent != null && !isFront())
      parent.add(owner, 0);
  }
  /**
   * retrieve the ordinal index of the widget in the parent container
   * @return the ordinal index of the widget. -1 if the widget is not added into the parent container or
   * hasn't been parented
   */
  protected int indexOfAtParent() {
    Container parent = owner.getParent();
    if (parent != null) {
      // Returns -1 when there is no parent or when the owner is not found.
      for (int i = parent.getComponentCount() - 1; i >= 0; i--)
	if (parent.getComponent(i) == owner)
	  return i;
      return -1;
    } else
      return -1;
  }
  public void forward() {
    Container parent = owner.getParent();
    // One step forward means one lower index.
    if (parent != null && !isFront())
      parent.add(owner, indexOfAtParent() - 1);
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
    Component c = owner.getParent();
    Point pos = owner.getLocation();
    p.translate(-pos.x, -pos.y);
    // Walks ancestors up to the board, subtracting their locations; tpb must be an ancestor of the
    // owner.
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
    Container parent = owner.getParent();
    // The last child is the back of the z-order.
    return parent == null ? false
      : parent.getComponent(parent.getComponentCount() - 1) == owner;
  }
  public void mapToBoard(Point p) {
    Component c = owner.getParent();
    Point pos = owner.getLocation();
    p.translate(pos.x, pos.y);
    // Adds the owner's location and each ancestor's location until the board is reached.
    while (c != tpb) {
      pos = c.getLocation();
      p.translate(pos.x, pos.y);
      c = c.getParent();
    }
  }
}
