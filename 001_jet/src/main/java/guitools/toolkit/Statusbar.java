package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * The status bar at the bottom of a StdWindow: a row of MsgCells, each as wide as it was sized
 * (its minimum width when it was not sized), one of which (the stretch cell) takes the width left
 * over, at least its minimum width.
 */
public class Statusbar extends Container
{
  private int exterior;
  /**
   * -1 means no stretch cell, so every cell keeps its own width.
   */
  private int stretch = -1;

  /**
   * @param exterior the border of the bar, MsgCell.FLAT, RAISED or SUNK
   */
  public Statusbar(int exterior)
  {
    this.exterior = exterior;
    setLayout(null);
    setBackground(SystemColor.control);
  }

  public void add(MsgCell cell)
  {
    // Cells are laid out in the order added, and setStretch counts in that order.
    super.add(cell);
  }

  /** Makes the cell at the index take the width left over. */
  public void setStretch(int index)
  {
    stretch = index;
    doLayout();
  }

  private int minWidth(Component c)
  {
    return c instanceof MsgCell ? ((MsgCell) c).getMinWidth() : 0;
  }

  private int cellWidth(Component c)
  {
    int w = c.getSize().width;
    // A cell never sized has width 0, so it falls back to its minimum width.
    return w > 0 ? w : minWidth(c);
  }

  public void doLayout()
  {
    Dimension d = getSize();
    int n = getComponentCount(), fixed = 0;
    for (int i = 0; i < n; i++)
      if (i != stretch)
        fixed += cellWidth(getComponent(i));
    // Cells start 2 in and leave 2 at the right, hence the 4 taken off. Width 300 with fixed cells
    // of 100 and 80 leaves 300 - 4 - 180 = 116 for the stretch cell.
    int x = 2;
    for (int i = 0; i < n; i++)
    {
      Component c = getComponent(i);
      // Never below its minimum, so cells may run past the right edge when space is short.
      int w = (i == stretch) ? Math.max(minWidth(c), d.width - 4 - fixed) : cellWidth(c);
      c.setBounds(x, 2, w, d.height - 4);
      x += w;
    }
  }

  public Dimension getPreferredSize()
  {
    // Font height plus 4 for the cell insets and 4 for the border.
    int h = getFontMetrics(getFont()).getHeight() + 8, w = 4;
    for (int i = getComponentCount() - 1; i >= 0; i--)
      w += cellWidth(getComponent(i));
    return new Dimension(w, h);
  }

  public void paint(Graphics g)
  {
    Dimension d = getSize();
    g.setColor(getBackground());
    g.fillRect(0, 0, d.width, d.height);
    if (exterior != MsgCell.FLAT)
      g.draw3DRect(0, 0, d.width - 1, d.height - 1, exterior == MsgCell.RAISED);
    super.paint(g);
  }
}
