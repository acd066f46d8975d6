/*
 * Paints one report section: its background, its children through the container, and an optional
 * bottom line whose length a parent subreport can cap through setLineWidth.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;
import jet.util.PropertySetable;

public class JReportSection extends JReportContainer
{
	boolean botLine;
	int botLineWidth=-1;

	public void setProperty(PropertySetable p)
	{
		Propertiable prop;
		Object bg=p.getPropertyByName("Background").getObject();
		// A missing background falls back to white but turns the eraser off, so the parent does
		// not fill the section.
		setBackground(bg!=null?((Color)bg):Color.white);
		setEraser(bg!=null);
		startY=Unit.convertUnitToPixel(((DSContainer)p).getStartYPos(),((JRObjectResult)p).getResolution());
		// When ShowBottomLine is absent, botLine is left as it was.
		prop=p.getPropertyByName("ShowBottomLine");
		if(prop!=null)
			botLine=((Boolean)prop.getObject()).booleanValue();
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		if(botLine)
		{
			Dimension dim=getSize();
			int w=dim.width;
			// -1 means no cap, so the line spans the full width; a cap of 300 draws from x 0 to
			// 299 on the last row.
			if(botLineWidth!=-1)
				w=botLineWidth;
			g.setColor(getForeground());
			g.drawLine(0,dim.height-1,w-1,dim.height-1);
		}
	}

	void setLineWidth(int w)
	{
		botLineWidth=w;
	}

}
