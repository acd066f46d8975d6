/*
 * Renders a straight report line between two absolute points. setProperty reads the colour, style
 * and pixel width. setCoordinates stores the endpoints and sizes the component to enclose them.
 * paintShape draws the line shifted into the component's own coordinates, and the interior pass
 * draws nothing.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportLine extends TComponent implements JRObjectRender,FigurePeer
{
	int x1,y1,x2,y2,lineWidth,lineStyle;

	public void setProperty(PropertySetable p)
	{
		setForeground((Color)p.getPropertyByName("LineColor").getObject());
		lineStyle=((Integer)p.getPropertyByName("LineStyle").getObject()).intValue();
		lineWidth=((Integer)p.getPropertyByName("LineWidth").getObject()).intValue();
		lineWidth=Unit.convertUnitToPixel(lineWidth,((JRObjectResult)p).getResolution());
	}

	public void setProperty(PropertySetable p,Record row)
	{
	}

	public JReportLine()
	{
		setEraser(false);
	}

	public final void paintInterior(Graphics g)
	{
	}

	private void adjustBounds()
	{
		// Bounds cover both endpoints, counting both end pixels, whichever way the line runs; e.g.
		// (10,5)-(4,5) gives x 4, y 5, width 7, height 1.
		Rectangle r=new Rectangle(x2<x1?x2:x1,y2<y1?y2:y1,x2>x1?x2-x1+1:x1-x2+1,y2>y1?y2-y1+1:y1-y2+1);
		if(lineWidth>1)
		{
			// A one-pixel-thin box would clip a thick near-straight line, so that side is widened
			// to lineWidth and moved back by half; e.g. lineWidth 4 with y1=y2=5 gives y 3, height
			// 4.
			if(Math.abs(x2-x1)<lineWidth)
			{
				r.x-=lineWidth/2;
				r.width=lineWidth;
			}
			if(Math.abs(y2-y1)<lineWidth)
			{
				r.y-=lineWidth/2;
				r.height=lineWidth;
			}
		}
		setBounds(r);
	}

	public final void paintShape(Graphics g)
	{
		Point pt=getLocation();
		// The endpoints are parent coordinates, so the component location is subtracted first.
		Painter.drawLine(g,x1-pt.x,y1-pt.y,x2-pt.x,y2-pt.y,getForeground(),lineWidth,lineStyle);
	}

	/**
	 * Call after setProperty, because the bounds depend on lineWidth.
	 */
	public void setCoordinates(int x1,int y1,int x2,int y2)
	{
		this.x1=x1;
		this.y1=y1;
		this.x2=x2;
		this.y2=y2;
		adjustBounds();
	}

}
