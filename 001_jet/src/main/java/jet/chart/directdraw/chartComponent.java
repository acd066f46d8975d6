/*
 * Paints the background and an optional border of a chart part onto an owner AWT component, and
 * reports the inner area left for content. The border int packs a style in its upper 16 bits and a
 * pixel width in its lower 16 bits, split with the chartConst masks. Subclasses call super.paint
 * first and then draw inside getShowArea.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public abstract class chartComponent {

/**
 * When set, it replaces the solid background, and every style except shadow and none hands it to
 * chartImageFilter.drawImageSurface.
 */
private Image surface;

public void setBackground(Color bg) {
	background = bg;
}



private int border=chartConst.none;
public Component owner;
private Color background = null;

/**
 * The owner's font is reset here, and subclasses later read owner.getFont for their text.
 */
public chartComponent(Component owner)
{
 this.owner=owner;
 this.owner.setFont(new Font("Dialog",Font.PLAIN,12));
}

public synchronized void paint(Graphics g)
{
 Dimension d=owner.getSize();

 int linewidth=border & chartConst.widthmask;
 
 if (surface==null) {
	// With neither a surface image nor a background colour, nothing is drawn, not even the border.
	if (background==null) return;

	g.setColor(background);
	
  //draw border
  switch (border & chartConst.stylemask)
  {
  case chartConst.recess:
   g.fillRect(linewidth,linewidth,d.width-linewidth,d.height-linewidth);
   // Recess passes a darker level for top and left and a lighter one for bottom and right; raise
   // below swaps the two signs.
   drawBorder(g,d,linewidth,-30,50);
   break;
  case chartConst.raise:
   g.fillRect(linewidth,linewidth,d.width-linewidth,d.height-linewidth); 
   drawBorder(g,d,linewidth,50,-30);
   break;
  case chartConst.shadow: 
   // Shadow leaves a strip linewidth wide on the right and bottom for drawShadowBorder, which
   // takes its colour from the owner's parent, so the owner must have a parent.
   g.fillRect(0, 0, d.width-linewidth,d.height-linewidth);
   drawShadowBorder(g,d,linewidth);
   break;
  case chartConst.solid:					    
   g.fillRect(linewidth,linewidth,d.width-linewidth,d.height-linewidth);
   drawBorder(g,d,linewidth,50,50);
   break;
  case chartConst.none:		 		  
  default:
   g.fillRect(0, 0, d.width, d.height);
   break;
  }
 } else {
  switch(border & chartConst.stylemask)
  {
  case chartConst.recess:
  case chartConst.raise:
  case chartConst.solid:		
  default:
   chartImageFilter.drawImageSurface(g,d,border,surface,owner);
   break;
  case chartConst.shadow:
   g.drawImage(surface,0,0,d.width-linewidth,d.height-linewidth,owner );
   drawShadowBorder(g,d,linewidth);
   break;
  case chartConst.none:
   g.drawImage(surface,0,0,d.width,d.height,owner );
   break;
  }
 }
}

public void setBorder(int border)
{
 this.border=border;
}

public int getBorder()
{
 return this.border;
}

/**
 * Draws linewidth nested one-pixel lines per edge: top and left use the hightlight level, and
 * bottom and right use the darkful level, each applied to the owner's background through
 * chartUtil.highlight.
 */
private void drawBorder(Graphics g,Dimension d,int linewidth,int hightlight,int darkful)
{
 Color c=owner.getBackground();

  //draw top
  g.setColor(chartUtil.highlight(c,hightlight)); 
  for (int i=0;i<linewidth;i++)
   g.drawLine(0,i,d.width-i,i);

  //draw left
  for (int i=0;i<linewidth;i++)
   g.drawLine(i,0,i,d.height-i);

  //draw bottom
  g.setColor(chartUtil.highlight(c,darkful));
  for (int i=0;i<linewidth;i++)
   g.drawLine(i,d.height-i,d.width,d.height-i);

  //draw right
  for (int i=0;i<linewidth;i++)
   g.drawLine(d.width-i,i,d.width-i,d.height);
}

/**
 * For example, a 100x50 owner with border raise|3 gives (3,3,94,44), shadow|3 gives (0,0,97,47),
 * and none gives the whole size.
 */
public Rectangle getShowArea()
{
 Dimension d=owner.getSize();

 Rectangle s= new Rectangle(0,0,d.width,d.height);
 int linewidth=border & chartConst.widthmask;

  switch (border & chartConst.stylemask) {
  case chartConst.raise:
  case chartConst.recess:
  case chartConst.solid:
        s.x=linewidth;
        s.y=linewidth;
        s.width-=2*linewidth;
        s.height-=2*linewidth;
        break;
  case chartConst.shadow:
        s.width-=linewidth;
        s.height-=linewidth;
        break;
  case chartConst.none:
        break;
  }
  return s;
}

public String[] toHtml(String basename)
{
 return null;
}

private void drawShadowBorder(Graphics g,Dimension d,int linewidth)
{
 Color c=owner.getParent().getBackground();
 g.setColor(chartUtil.highlight(c,-30));

 g.fillRect(d.width-linewidth,linewidth,linewidth,d.height-linewidth);
 g.fillRect(linewidth,d.height-linewidth,d.width-linewidth,linewidth);
}

public synchronized void transform(chartMatrix m)
{

}

public void setImageSurface(Image img)
{
 surface=img; 
}


}
