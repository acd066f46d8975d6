/*
 * Draws a horizontal rule: a solid gray bar when noshade is set, otherwise a beveled outline with
 * a gray top and light gray sides and bottom.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class GUIHRuler extends GUIContent
{
	boolean noshade;
	public GUIHRuler()
	{
		super(null);
	}
	public void paint(Graphics g)
	{
		Dimension d = getSize();
		if(noshade)
		{
			g.setColor(Color.gray);
			g.fillRect(0, 0, d.width, d.height);
			return;
		}
		// The right and bottom coordinates become last-pixel indices.
		d.width--;
		d.height--;
		g.setColor(Color.lightGray);
		g.drawLine(0, 1, 0, d.height - 1);
		g.drawLine(d.width, 1, d.width, d.height - 1);
		g.drawLine(0, d.height, d.width, d.height);
		g.setColor(Color.gray);
		g.drawLine(0, 0, d.width, 0);
	}
	protected void dump(String prefix)
	{
		System.out.println(prefix + toString());
	}
}
