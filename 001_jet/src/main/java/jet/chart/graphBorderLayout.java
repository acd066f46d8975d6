/*
 * A BorderLayout variant that places each edge component at its preferred size, centred along its
 * edge, inside a padded margin. The centre gets the rectangle that is left over.
 * addLayoutComponent keeps the components in this class's own fields and also passes them to the
 * superclass. layoutContainer places north, south, east and west in that order, and each one
 * shrinks the free rectangle before the next is placed.
 */
package jet.chart;

import java.awt.BorderLayout;

public class graphBorderLayout extends java.awt.BorderLayout
{

	public graphBorderLayout(int hgap , int vgap)
	{
		super(hgap , vgap);
	}


	public void setBorder(int border)
	{
		this.border = border;
	}

	public void layoutContainer(java.awt.Container target)
	{
		java.awt.Dimension size = target.getSize();
		java.awt.Dimension d;
		int top, bottom, left, right, ver, hor;

		// The border word holds the padding in its low 16 bits and flags in its high 16. With
		// flags exactly 0x30000, as in 0x30005, the top and left get no padding while bottom and
		// right still lose 5.
		int pad = border & 0xffff;
		int flags = border & 0xffff0000;

		target.setSize(0, 0);

		ver = getVgap();
		hor = getHgap();

		top = flags == 0x30000 ? ver : ver + pad;
		bottom = (size.height - pad) - ver;
		left = flags == 0x30000 ? hor : hor + pad;
		right = (size.width - pad) - hor;

		if (north != null && north.isVisible())
		{
			d = north.getPreferredSize();
			if (d.height > 0)
			{
				north.setBounds((left + right - d.width) /2 , top, d.width, d.height);
				top += d.height + ver;
			}
		}

		if (south != null && south.isVisible())
		{
			d = south.getPreferredSize();
			if (d.height > 0)
			{
				south.setBounds((left + right - d.width) / 2 , bottom - d.height, d.width, d.height);
				bottom -= d.height + ver;
			}
		}

		if (east != null && east.isVisible())
		{
			d = east.getPreferredSize();
		  if (d.width > 0)
		  {
			  east.setBounds(right - d.width, (top + bottom - d.height)/2, d.width, d.height);
			  right -= d.width + hor;
		  }
		}

		if (west != null && west.isVisible())
		{
			d = west.getPreferredSize();
			if (d.width > 0 )
			{
				west.setBounds(left , (top + bottom - d.height)/2 , d.width, d.height);
				left += d.width + hor;
			}
		}

		if (center != null && center.isVisible())
		{
			center.setBounds(left, top, right - left, bottom - top);
			// The centre is expected to be a graphPaper. Any other component, or an exception from
			// init, is silently ignored.
			try {
				((graphPaper)center).init();
			} catch (Exception e){}
		}

		// Puts back the size that was read before the container was zeroed.
		target.setSize(size);
	}


	public void addLayoutComponent(java.awt.Component comp, Object constraints)
	{
		// Null constraints place the component in the centre.
		String key = (String)constraints == null ? BorderLayout.CENTER :
											(String)constraints;

		 if (BorderLayout.CENTER.equals(key))
			center = comp;
		 else if (BorderLayout.NORTH.equals(key))
			north = comp;
		 else if (BorderLayout.SOUTH.equals(key))
			south = comp;
		 else if (BorderLayout.EAST.equals(key))
			east = comp;
		 else if (BorderLayout.WEST.equals(key))
			west = comp;

		super.addLayoutComponent(comp, constraints);
	}

	private java.awt.Component north;
	private java.awt.Component south;
	private java.awt.Component east;
	private java.awt.Component west;
	private java.awt.Component center;

	private int border;


}
