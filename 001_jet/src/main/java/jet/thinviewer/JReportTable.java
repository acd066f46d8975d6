/*
 * Paints a table container: its children first, then, when ShowBorder is set, a one-pixel
 * foreground rectangle on its inner edge. A null Background means white with no eraser, so the
 * parent subreport does not fill it.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.PropertySetable;

public class JReportTable extends JReportContainer
{
	boolean border;

	public void setProperty(PropertySetable p)
	{
		Object bg=p.getPropertyByName("Background").getObject();
		setBackground(bg!=null?((Color)bg):Color.white);
		setEraser(bg!=null);
		border=((Boolean)p.getPropertyByName("ShowBorder").getObject()).booleanValue();
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		if(border)
		{
			Dimension dim=getSize();
			g.setColor(getForeground());
			g.drawRect(0,0,dim.width-1,dim.height-1);
		}
	}
}
