/*
 * Grid row that shows and stores a check state and mirrors it into an optional Property. A null
 * Property gives a checkable, unchecked row, as used for the header.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.UIResource;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

class CheckRow extends GridBoxRow{

  Property property;
  private boolean checkable = true;
  /**
   * Forces a repaint after setCheck until painted clears the changed flag.
   */
  protected boolean needRepaint(){
    return isValid() && changed ? true : super.needRepaint();
  }
  public CheckRow(GridBoxCol column, Property p) {
    super(column);
    property=p;
    if (p!=null){
      checked=p.isChecked();
      checkable = p.isCheckable();
    }else{
      checked=false;
    }

  }
  public boolean isChecked(){
    return checked;
  }
  private boolean checked=false;
  private boolean changed=false;
  public void paint(
      Graphics g
      )
  {
    Point p=getLocation();
    int ax=p.x,ay=p.y;
    int bx=ax+getWidth()-1,by=ay+getHeight()-1;
    g.setColor(Color.black);
    // Draws only the bottom and right edges of the cell.
    g.drawLine(ax,by,bx,by);
    g.drawLine(bx,ay,bx,by);
    if (checked||!checkable)
    {
      if (!checkable)
        g.setColor(UIResource.getColor("Control Background"));
      else if (checked)
        g.setColor(Color.black);
      // Six short lines form the mark, from (x+4, y+6..y+8) down to (x+6, y+8..y+10) and up to
      // (x+10, y+4..y+6). Rows that cannot be checked draw it in the control background colour.
      int x1=p.x + 4;
      int x2=x1+2,x3=x2+4;
      int y1=p.y+6-2,y2=y1+2,y3=y2+2,y4=y3+1,y5=y4+1;
      g.drawLine(x1,y2,x2,y3);
      g.drawLine(x1,y2+1,x2,y4);
      g.drawLine(x1,y3,x2,y5);
      g.drawLine(x2,y3,x3,y1);
      g.drawLine(x2,y4,x3,y1+1);
      g.drawLine(x2,y5,x3,y2);
    }
    painted();
  }
  /**
   * Ignored for rows that cannot be checked, so a header click leaves them as they are. Otherwise
   * the new state is also written to the Property.
   */
  public void setCheck(boolean newChecked){
    if (this.checkable){
      checked=newChecked;
      changed=true;
      getColumn().repaint();
      if (property!=null)
        property.setChecked(newChecked);
    }
  }
  protected void painted(){
    changed=false;
    super.painted();
  }
  public boolean isCheckable() {
    return checkable;
  }
}
