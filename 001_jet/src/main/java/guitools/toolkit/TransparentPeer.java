package guitools.toolkit;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A component drawn transparently on a TPaintBoard: it maps between its own and the board's
 * coordinates and moves in the z-order of its parent. TPeerImpl holds the common behaviour.
 */
public interface TransparentPeer
{
  public TPaintBoard getPaintBoard();

  /**
   * The component's own location, given in the board's coordinates.
   */
  public Point mapLocToBoard();

  /**
   * Maps a point of this component to the board; the mapToComp methods map the other way.
   */
  public Point mapToBoard(int x, int y);

  public void mapToBoard(Point p);

  public void mapToBoard(Rectangle r);

  public Rectangle mapToBoard(int x, int y, int width, int height);

  public Rectangle mapBoundsToBoard();

  public Point mapToComp(int x, int y);

  public void mapToComp(Point p);

  public void mapToComp(Rectangle box);

  public Rectangle mapToComp(int x, int y, int width, int height);

  public boolean hasEraser();

  public void setEraser(boolean enable);

  public void repaintImage();

  public void repaintImage(int x, int y, int width, int height);

  public boolean isFront();

  public boolean isBack();

  public void bringToTop();

  public void toFront();

  public void toBack();

  public void forward();

  public void backward();

  /**
   * index is a position in the parent's z-order, the order that forward and backward step through.
   */
  public void toZOrderPos(int index);
}
