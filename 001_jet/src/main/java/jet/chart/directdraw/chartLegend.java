/*
 * Draws a legend of colour swatches and labels stacked down the area inside the border.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class chartLegend extends chartComponent {

protected String[] legends;
protected Color[]  coloridx;
protected int spacing=-1;

public chartLegend(Component c)
{
 super(c);
}


public void paint(Graphics g)
{ 
 super.paint(g);
 
 Color foreground=owner.getForeground();

 g.setFont(owner.getFont());

 FontMetrics  fm=g.getFontMetrics();
 Rectangle r=getShowArea();
 
  r.x+=chartConst.padding; 
  int x=r.x,y=r.y+fm.getAscent();
  int mw=fm.charWidth('W');
  
  int fa=fm.getAscent();
  int fh=fm.getHeight();

  // -1 marks an unset spacing; after the first paint it holds padding or the absolute value.
  spacing=(spacing==-1)?chartConst.padding:Math.abs(spacing);
  
  boolean flatlegend=true;

  for (int i=0;i<legends.length;i++)
  {
   // Only the first empty label acts as a separator: it adds a gap and switches later swatches
   // from 3D squares to ovals, while later empty labels are drawn as entries. coloridx needs at
   // least as many entries as legends.
   if (flatlegend && legends[i].equals(""))
   {
    flatlegend=false;
    x=r.x;
    y+=fh+chartConst.padding;
   }
   else {
    if (flatlegend) {
     g.setColor(coloridx[i]);
     g.fill3DRect(x,y-fa+1,mw,fa,flatlegend);
    } else {
     g.setColor(coloridx[i]);
     g.fillOval(x,y-fa+2,mw,fa);
    }

    int tx=x+2*mw;

    g.setColor(foreground);
    g.drawString(legends[i],tx,y);

    x=r.x;
    y+=fh+spacing;
   }
  }
}

public void setLegend(String[] legends,Color[] coloridx)
{
 this.legends=legends;
 this.coloridx=coloridx;
}

public Dimension getPreferredSize()
{
 return owner.getSize();
}

}
