package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * An editable container with a snapping grid, which it draws as dots when the board shows grids.
 * It makes itself known to its EditablePaintBoard while it is displayed.
 */
public class GridContainer extends EditableContainer implements Grid
{
  /** the grid step in pixels */
  protected int grid = Unit.convertUnitToPixel(Unit.GRID);

  /**
   * The grid step in pixels, at least 1.
   */
  public int getGrid()
  {
    return grid;
  }

  public void setGrid(int grid)
  {
    // At least 1: a zero step would divide by zero in alignPoint and never end the dot loops in
    // paint.
    this.grid = Math.max(1, grid);
    repaint();
  }

  public Point alignPoint(int x, int y)
  {
    // Rounds to the nearest grid point, halves upwards: with grid 10, 14 gives 10, 15 gives 20 and
    // -15 gives -10.
    return new Point(Math.round((float) x / grid) * grid, Math.round((float) y / grid) * grid);
  }

  public void alignRect(Rectangle r)
  {
    // Only the location moves; the size is kept.
    Point p = alignPoint(r.x, r.y);
    r.setLocation(p.x, p.y);
  }

  public void addNotify()
  {
    super.addNotify();
    // Registered once displayed, when tpb is known.
    if (tpb instanceof EditablePaintBoard)
      ((EditablePaintBoard) tpb).addGridContainer(this);
  }

  public void removeNotify()
  {
    // Unregistered before super.removeNotify(), while tpb is still set.
    if (tpb instanceof EditablePaintBoard)
      ((EditablePaintBoard) tpb).removeGridContainer(this);
    super.removeNotify();
  }

  public void paint(Graphics g)
  {
    // The grid dots are drawn first, under whatever the container paints itself.
    if (tpb instanceof EditablePaintBoard && ((EditablePaintBoard) tpb).isGridVisible())
    {
      Dimension d = getSize();
      g.setColor(getForeground());
      for (int x = 0; x < d.width; x += grid)
        for (int y = 0; y < d.height; y += grid)
          g.drawLine(x, y, x, y);
    }
    super.paint(g);
  }
}
