/*
 * Lays out a window in a fixed order: statusbars at the bottom, then each visible Toolbar against
 * its attached side, then the client in the rectangle left over. Each step shrinks the free
 * rectangle. Both the preferred and the minimum size are the sum of the bars' sizes plus the
 * client's preferred size.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * The layout of a StdFrame or StdDialog: the visible toolbars along the side each is attached
 * to, the visible statusbars at the bottom, and the client component in the space left.
 */
public class StdWinLayout implements LayoutManager
{
  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    Insets in = parent.getInsets();
    int w = 0, h = 0, cw = 0, ch = 0;
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component c = parent.getComponent(i);
      if (!c.isVisible())
        continue;
      Dimension d = c.getPreferredSize();
      // Vertical toolbars add to the width; horizontal toolbars and statusbars add to the height.
      // For any other visible component the size is overwritten, so the last one counts.
      if (c instanceof Toolbar && ((Toolbar) c).isVertical())
        w += d.width;
      else if (c instanceof Toolbar || c instanceof Statusbar)
        h += d.height;
      else
      {
        cw = d.width;
        ch = d.height;
      }
    }
    // For example, with zero insets, a 28-wide left bar, a 28-high top bar, a 20-high statusbar
    // and a 400x300 client, the result is 428x348.
    return new Dimension(in.left + in.right + w + cw, in.top + in.bottom + h + ch);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return preferredLayoutSize(parent);
  }

  public void layoutContainer(Container parent)
  {
    Insets in = parent.getInsets();
    Dimension size = parent.getSize();
    int left = in.left, top = in.top, right = size.width - in.right, bottom = size.height - in.bottom;
    Component client = null;
    // Going from the last statusbar to the first puts the last one lowest. Placing statusbars
    // first makes side toolbars stop above them.
    for (int i = parent.getComponentCount() - 1; i >= 0; i--)
    {
      Component c = parent.getComponent(i);
      if (c instanceof Statusbar && c.isVisible())
      {
        int h = c.getPreferredSize().height;
        c.setBounds(left, bottom - h, right - left, h);
        bottom -= h;
      }
    }
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component c = parent.getComponent(i);
      if (!(c instanceof Toolbar))
      {
        // The client is the last component that is neither a Toolbar nor a Statusbar, even if it
        // is hidden.
        if (!(c instanceof Statusbar))
          client = c;
        continue;
      }
      if (!c.isVisible())
        continue;
      Dimension d = c.getPreferredSize();
      // Toolbars placed earlier span the whole free length, and later ones fit between them. Any
      // attach value other than LEFT, RIGHT or BOTTOM is laid out as TOP.
      switch (((Toolbar) c).attach)
      {
        case Toolbar.LEFT: c.setBounds(left, top, d.width, bottom - top); left += d.width; break;
        case Toolbar.RIGHT: c.setBounds(right - d.width, top, d.width, bottom - top); right -= d.width; break;
        case Toolbar.BOTTOM: c.setBounds(left, bottom - d.height, right - left, d.height); bottom -= d.height; break;
        default: c.setBounds(left, top, right - left, d.height); top += d.height;
      }
      c.doLayout();
    }
    // Math.max keeps the client size from going negative when the bars take up more than the
    // window.
    if (client != null)
      client.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
  }
}
