package guitools.toolkit;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A container with a snapping grid.
 */
public interface Grid
{
  /** Moves the rectangle's location to the nearest grid point. */
  public void alignRect(Rectangle r);

  /** The grid point nearest to (x, y). */
  public Point alignPoint(int x, int y);
}
