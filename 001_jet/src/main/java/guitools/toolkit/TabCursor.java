package guitools.toolkit;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A tab stop on a ParagraphRuler. Its status is its kind: 0 left, 1 right, 2 centre, 3 decimal.
 */
public class TabCursor extends RulerCursor
{
  private int tabStatus;

  public TabCursor(Ruler ruler, int tabStatus)
  {
    super(ruler);
    this.tabStatus = tabStatus;
  }

  public int getTabStatus()
  {
    return tabStatus;
  }

  public void setTabStatus(int tabStatus)
  {
    this.tabStatus = tabStatus;
  }

  public void paint(Graphics g, int thickness)
  {
    // The sign's foot sits 4 inside the far edge, so it stays within the ruler.
    paintTab(g, position, thickness - 4, tabStatus);
  }

  /** Paints the sign of a tab kind with its foot at (x, y). */
  static void paintTab(Graphics g, int x, int y, int kind)
  {
    g.setColor(Color.black);
    g.drawLine(x, y - 5, x, y);
    switch (kind)
    {
      // Left tab: the foot runs right; right tab: left; centre and decimal: both ways, and decimal
      // also gets a dot at x + 2.
      case 0: g.drawLine(x, y, x + 4, y); break;
      case 1: g.drawLine(x - 4, y, x, y); break;
      default: g.drawLine(x - 3, y, x + 3, y);
    }
    if (kind == 3)
      g.drawLine(x + 2, y - 3, x + 2, y - 3);
  }
}
