/*
 * Draws a rounded rectangle that fills its bounds. The interior pass fills only when a fill colour
 * exists, and the shape pass draws the border. Both use the corner size read in setProperty.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.PropertySetable;

public class JReportRoundBoxShape extends JReportGTBox
{
	int cornerFactor;

	public void setProperty(PropertySetable p)
	{
		super.setProperty(p);
		cornerFactor=((Integer)p.getPropertyByName("CornerFactor").getObject()).intValue();
		// Uses the single-argument converter, without the result's resolution.
		cornerFactor=Unit.convertUnitToPixel(cornerFactor);
	}

	public void paintInterior(Graphics g)
	{
		if(fillColor!=null)
		{
			Dimension dim=getSize();
			Painter.drawRoundBox(g,0,0,dim.width,dim.height,fillColor,borderColor,0,borderStyle, cornerFactor);
		}
	}

	public void paintShape(Graphics g)
	{
		Dimension dim=getSize();
		Painter.drawRoundBox(g,0,0,dim.width,dim.height,null,borderColor,borderWidth,borderStyle,cornerFactor);
	}
}
