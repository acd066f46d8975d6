/*
 * Paints a text object whose content may be split over several pieces. setProperty reads the
 * border and shadow settings, and paint draws them through Painter.drawBorder before the container
 * paints the children on top.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportTextObject extends JReportContainer implements PainterConstants
{
	Color borderColor;
	int borderWidth;
	int leftStyle,rightStyle,topStyle=0,bottomStyle=0;
	boolean drawShadow;
	Color shadowColor;
	int shadowWidth;
	boolean isStart,isFinish;

	public void setProperty(PropertySetable p)
	{
		super.setProperty(p);
		// The piece starting at y 0 is the first and gets the top line, and the finishing piece
		// gets the bottom line. Other pieces keep those styles at their initial 0, while the left
		// and right lines apply to every piece.
		isStart=((DSTextObj)p).getStartYPos()==0;
		isFinish=((DSTextObj)p).isFinish();
		borderColor=(Color)p.getPropertyByName("BorderColor").getObject();
		borderWidth=((Integer)p.getPropertyByName("BorderWidth").getObject()).intValue();
		borderWidth=Unit.convertUnitToPixel(borderWidth,((JRObjectResult)p).getResolution());
		if(isStart)
			topStyle=((Integer)p.getPropertyByName("TopLine").getObject()).intValue();
		if(isFinish)
			bottomStyle=((Integer)p.getPropertyByName("BottomLine").getObject()).intValue();
		leftStyle = ((Integer)p.getPropertyByName("LeftLine").getObject()).intValue();
		rightStyle = ((Integer)p.getPropertyByName("RightLine").getObject()).intValue();
		drawShadow=((Boolean)p.getPropertyByName("Shadow").getObject()).booleanValue();
	    shadowColor=(Color)p.getPropertyByName("ShadowColor").getObject();
	    // The shadow width is the library default converted at this resolution, not a property.
	    shadowWidth=Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH,
				((JRObjectResult)p).getResolution());
	}

	public void paint(Graphics g)
	{
		// The background is filled only when the eraser is set. Two of the shadow flags also
		// require isFinish, so pieces before the last get only the flag that follows drawShadow
		// alone.
		Painter.drawBorder(g, getSize(), hasEraser()? getBackground() : null, borderColor, borderWidth, topStyle, bottomStyle, leftStyle, rightStyle,
					drawShadow&&isFinish,drawShadow,drawShadow&&isFinish,isStart,shadowColor,shadowWidth );
	    super.paint(g);
	}
}
