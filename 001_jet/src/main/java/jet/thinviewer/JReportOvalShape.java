/*
 * Draws an oval that fills the component. The interior pass fills it with a zero-width border only
 * when a fill colour exists, and the shape pass draws just the border.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

public class JReportOvalShape extends JReportGTBox
{
	public void paintInterior(Graphics g)
	{
		if(fillColor!=null)
		{
			Dimension dim=getSize();
			Painter.drawOval(g,0,0,dim.width,dim.height,fillColor,borderColor,0,borderStyle);
		}
	}

	public void paintShape(Graphics g)
	{
		Dimension dim=getSize();
		Painter.drawOval(g,0,0,dim.width,dim.height,null,borderColor,borderWidth,borderStyle);
	}
}
