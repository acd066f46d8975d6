/*
 * Draws a vector of strings as lines centred horizontally inside the area left by the border.
 */
package jet.chart.directdraw;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class chartLabel extends chartComponent {

protected Vector text;


public chartLabel(Component c)
{
 super(c);
}

public void paint(Graphics g)
{
 // Without text, not even the background is painted.
 if (text==null) return;
 
 super.paint(g);

 g.setColor(owner.getForeground());
 g.setFont(owner.getFont());

 FontMetrics fm=g.getFontMetrics();
 Rectangle r=getShowArea();

 String s;

 int stringwidth=0;

 int x=0,y=0,fh=0;
 fh=fm.getHeight();
 y=r.y;

 for (int i=0;i<text.size();i++)
 {
  s=(String)text.elementAt(i);
  stringwidth=fm.stringWidth(s);
  // For example, a show area at x 3 with width 94 and a string width of 40 give x=30; each
  // baseline sits one font height below the previous one.
  x=r.x+(r.width-stringwidth) / 2;

  y+=fh;
   
  g.drawString(s,x,y);
 }

}


public Dimension getPreferredSize()
{
 return owner.getSize();
}


public void setText(Vector text)
{
 this.text=text;
}


}
