/*
 * Lays out a RulerMarginPanel by stretching its ruler across the panel's cross direction:
 * orientation 0 keeps the ruler's width and takes the panel height, other orientations keep its
 * height and take the panel width. It does not move the ruler, ignores other containers, and
 * reports zero sizes, so the panel's size must come from its parent.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class RulerMarginPanelLayout implements LayoutManager
{
	public void addLayoutComponent(String name, Component comp)
	{
	}

	public String toString()
	{
		return getClass().getName();
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension preferredLayoutSize(Container target)
	{
		return new Dimension(0, 0);
	}

	public Dimension minimumLayoutSize(Container target)
	{
		return new Dimension(0, 0);
	}

	public void layoutContainer(Container parent)
	{
		if (parent instanceof RulerMarginPanel)
		{
			RulerMarginPanel p = (RulerMarginPanel) parent;
			Dimension size = p.ruler.getSize();
			if (p.ruler.getOrientation() == 0)
			{
				size.setSize(size.width, p.getSize().height);
			}
			else
			{
				size.setSize(p.getSize().width, size.height);
			}
			p.ruler.setSize(size);
		}
	}
}
