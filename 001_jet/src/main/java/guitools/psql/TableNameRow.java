package guitools.psql;

import guitools.gridbox.PlainRow;

import java.awt.Graphics;
import java.awt.Point;

import toolkit.db.PsqlSelColumn;

/**
 * The first row of a criteria column: the table name, and for a computed column the calculation
 * icon at its right end, which opens the column's formula.
 */
public class TableNameRow extends PlainRow
{
  private static final int IMAGE_SIZE = 16;
  public CritBoxCol critcol;

  public TableNameRow(CritBoxCol critcol, String s)
  {
    super(critcol, s);
    this.critcol = critcol;
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    PsqlSelColumn col = critcol.getPsqlSelColumn();
    // A height of 0 means the table-name row is hidden, so no icon is drawn.
    if (getHeight() > 0 && col != null && col.isCompCol() && OrderGroupRow.imgCalc != null)
    {
      Point pt = getLocation();
      // Right-aligned with a 2-pixel gap: in a 100-wide row at x 0 the icon spans x 82 to 98.
      g.drawImage(OrderGroupRow.imgCalc, pt.x + getWidth() - IMAGE_SIZE - 2, pt.y + 1, OrderGroupRow.imgObserver);
    }
  }

  /** Hit test of the calculation icon, in the column's coordinates. */
  public boolean isOnCalcImage(int x, int y)
  {
    Point pt = getLocation();
    int left = pt.x + getWidth() - IMAGE_SIZE - 2;
    // This is the same rectangle as in paint, with inclusive bounds, so 17 pixels count on each
    // side.
    return x >= left && x <= left + IMAGE_SIZE && y >= pt.y + 1 && y <= pt.y + 1 + IMAGE_SIZE;
  }
}
