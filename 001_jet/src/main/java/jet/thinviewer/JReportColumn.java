/*
 * Paints a report column: fills its area with the background only when one was set explicitly,
 * paints its children, then draws an optional right-edge border line in the foreground color.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.PropertySetable;

public class JReportColumn extends JReportContainer{
	boolean border; 
	  public void setProperty(PropertySetable ps){
	    Object c = ps.getPropertyByName("Background").getObject();
	    if(c!=null){
	      this.setBackground((Color)c);
	    }else{
	      this.setBackground(Color.white);
	    }
	    this.setEraser((c!=null));
	   
	    border = (Boolean)ps.getPropertyByName("ShowBorder").getObject();
  }
  
  public void paint(Graphics g){
	  Dimension d = this.getSize();
	  if(this.hasEraser()){
		  g.setColor(this.getBackground());
		  g.fillRect(0,0,d.width,d.height);
	  }
	  
	  super.paint(g);
	  
	  if (this.border) {
		  // Shifting by one keeps the line inside the component; a width of 100 draws at x = 99.
		  d.width--;
		  g.setColor(this.getForeground());
		  g.drawLine(d.width, 0, d.width, d.height-1);
	  }
  }
}
