package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * The layout of a GifList: its visible items one under the other, each as high as it prefers and
 * as wide as the list, inside a margin of GifList.MARGIN / 2.
 */
class GifListLayout implements LayoutManager
{
  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
  }

  /**
   * Both sizes come from the parent's own preferred size, not from the items.
   */
  public Dimension preferredLayoutSize(Container parent)
  {
    return parent.getPreferredSize();
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return parent.getPreferredSize();
  }

  public void layoutContainer(Container parent)
  {
    // MARGIN / 2 on every side: with MARGIN 6 and width 100, items start at x 3 and are 94 wide.
    int m = GifList.MARGIN / 2, y = m, w = parent.getSize().width - GifList.MARGIN;
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component c = parent.getComponent(i);
      // Hidden items take no room; the next visible one moves up.
      if (c.isVisible())
      {
        int h = c.getPreferredSize().height;
        c.setBounds(m, y, w, h);
        y += h;
      }
    }
  }
}
