package guitools.toolkit;

import java.awt.Color;
import java.awt.Point;

/**
 * This class is created mainly to support the margin value.
 * As the distance between ruler margin lines is set, inside, the ruler position must associate with it.
 */
public class RulerMarginPanel extends TPaintBoard
{

	Ruler ruler;

	public void setMarginValues(int leftTopMargin, int rightBottomMargin)
	{
		lockUpdate();
		ruler.setMargins(leftTopMargin, rightBottomMargin);
		unlockUpdate();
	}

	/**
	 * Returns the ruler's top/left margin for orientation 0 and its bottom/right margin for orientation 1.
	 * The argument is not used.
	 */
	public int getRulerMarginWidthHeight(int widthHeight)
	{
		int marginvalue = 0;
		// Any orientation other than 0 or 1 gives 0.
		if ((ruler.getOrientation() == 0))
		{
			marginvalue = ruler.getTLMargin();
		}
		else
			if ((ruler.getOrientation() == 1))
			{
				marginvalue = ruler.getBRMargin();
			}
		return marginvalue;
	}

	public void setRulerMarginWidthHeight(int widthHeight, int value)
	{
		// Both arguments are ignored. The call only asks the parent to lay out again, so a parent
		// must exist.
		getParent().doLayout();
	}

	/**
	 * Moves the ruler: with orientation 0 it takes the new x position, with orientation 1 the new y position.
	 * @param left, the new x position
	 * @param top, the new y position
	 */
	public void setLeftTopMarginOffset(int left, int top)
	{
		lockUpdate();
		Point p = ruler.getLocation();
		if ((ruler.getOrientation() == 0))
		{
			ruler.setLocation(left, p.y);
		}
		else
			if ((ruler.getOrientation() == 1))
			{
				ruler.setLocation(p.x, top);
			}
		doLayout();
		unlockUpdate();
	}

	public RulerMarginPanel(RulerActionListener printStrategy, int rulerOrientation)
	{
		ruler = new Ruler(rulerOrientation);
		ruler.setBackground(Color.white);
		ruler.setActionListener(printStrategy);
		add(ruler);
		setLayout(new RulerMarginPanelLayout());
	}

	public RulerMarginPanel(
		RulerActionListener rulerActionListener,
		RulerMarginListener marginListener,
		int rulerOrientation)
	{
		this(rulerActionListener, rulerOrientation);
		ruler.setMarginListener(marginListener);
	}

	public void setMarginEnable(boolean val)
	{
		ruler.setMarginEnable(val);
	}

	public void setContents(int topLeftMarginSpace, int contentWidthHeight, int bottomRightMarginSpace)
	{
		lockUpdate();
		// The ruler is first made square at the full extent, margins plus content, for example 72
		// + 468 + 72 = 612. The layout then replaces the cross-axis side with the panel's size.
		int pdim = topLeftMarginSpace + bottomRightMarginSpace + contentWidthHeight;
		ruler.setSize(pdim, pdim);
		ruler.setMargins(topLeftMarginSpace, bottomRightMarginSpace);
		doLayout(); //Fits the ruler to the panel.
		repaint();
		unlockUpdate();
	}

	/**
	 * Sets the ruler's resolution, then the contents.
	 */
	public void setContents(
		int topLeftMarginSpace,
		int contentWidthHeight,
		int bottomRightMarginSpace,
		int resolution)
	{
		// The resolution is set before the contents are laid out.
		ruler.setResolution(resolution);
		setContents(topLeftMarginSpace, contentWidthHeight, bottomRightMarginSpace);

	}

	public void setRulerWidthHeight(int rulerWidthHeight)
	{
		// This uses the same total as setContents and keeps the current margins.
		int dim = rulerWidthHeight + (ruler.getTLMargin() + ruler.getBRMargin());
		ruler.setSize(dim, dim);
		doLayout();
	}

	public int getZoomRulerMarginWidthHeight(int widthHeight)
	{
		// The result is the same as getRulerMarginWidthHeight.
		return getRulerMarginWidthHeight(widthHeight);

	}

	public Ruler getRuler() {
		return (ruler);
	}
}
