/*
 * Provides the base editing peer for an AWT component. It keeps a selection status, a corner-mark
 * mask and a linked Editable, and it draws a decoration that depends on the status: hatching for 1
 * and 2, a green frame with blue resize handles for 3, and plain owner painting for 4. A 9-bit
 * handle mask is shared by paintExterior, inBlackBlock and getEditorCursor: bits 1 to 128 are the
 * eight border squares and 256 is moving. A hit value from inBlackBlock therefore maps straight to
 * a cursor. getEdCtrls enables all nine bits unless status is 4, and canBeEdited and canBeSelected
 * are derived from it.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.controls.editor.PropertyAtomicDoAction;

public class EPeerImpl extends TPeerImpl implements EditablePeer
{
    /** owner custom object */
    Object ownerObject = null;

    public Object getOwner()   {  return ownerObject; };
    public void   setOwner( Object a_owner )   {  ownerObject = a_owner; };

  /** current status */
  protected int status = 0;

  /** current position marks (all four corners) */
  protected int curPos = 15;

  /** EditableBoard item */
  protected Editable editable;


  /**
   * change status
   * @param _status - new status
   */
  public void setStatus( int _status )
  {
    // Without a paint board, or when not selectable, the call is ignored and status keeps its old
    // value; otherwise the board is told before the field changes.
    if( tpb == null || !canBeSelected() ) return;
    ((EditablePaintBoard)tpb).setStatus( (EditablePeer)owner, _status );
    status = _status;
  }


  /**
   * return  status
   * @return status - current status
   */
  public int getStatus()
  {
    return status;
  }


  /**
   * change current position marks
   * @param _posMarks - bit mask of the corners to mark (lower four bits)
   */
  public void setCurPosMarks( int _posMarks )
  {
    // Only the low four bits survive, e.g. 0x13 becomes 3, which marks the top-left and top-right
    // corners in paintMarks.
    curPos = _posMarks & 0xf;
  }


  /**
   * Update placement of wrapper, then owner moved 
   */
  public void updateEditableBounds()
  {
    // The Editable follows the owner's board bounds while editing is allowed; otherwise it is
    // collapsed to zero size and hidden.
    if( editable == null || tpb == null ) return;
    if( canBeEdited() ) editable.setBounds( mapBoundsToBoard() );
    else
    {
      editable.setSize( 0, 0 );
      editable.setVisible( false );
    };
  };
 

  /**
   *  Align position of owner with grid of parent, then owner moved 
   */
  public void updateBoundsWithGrid()
  {
    // Only a Grid parent snaps the owner; alignRect adjusts the rectangle in place, and it is then
    // applied back to the owner.
    Container cont = owner.getParent();
    if( cont instanceof Grid )
    {
      Rectangle rc = owner.getBounds();
      ((Grid)cont).alignRect(rc);
      owner.setBounds(rc);
    }
  }


  /**
   * Properties of UserObject changed
   */
  public void propertiesChanged( PropertyAtomicDoAction pa ) {};

  public EPeerImpl( Component owner )
  {
    super( owner );
  };


  /**
   * Walks two points from (x,y): p1 along the top edge and then down the right edge, p2 down the
   * left edge and then along the bottom. Overshoot past a corner carries onto the next edge, and
   * one full diagonal is drawn per step. For 20x20 with step 8, the lines are (8,0)-(0,8),
   * (16,0)-(0,16), (20,4)-(4,20), (20,12)-(12,20) and (20,20)-(20,20), and then the loop ends.
   */
  protected void drawSlashPattern( Graphics g, int x, int y, int width, int height, int step )
  {
   g.setColor( owner.getForeground() );
   int  x2 = x;
   int  xlim = x + width;
   int  y2 = y;
   int  ylim = y + height;
   int  p1x = x, p1y = y;
   int  p2x = x, p2y = y;

      while( p1x < xlim || p2x < xlim || p1y < ylim || p2y < ylim )
     {
       if( ( p1x += step ) > xlim )
       {
	 p1y += (p1y==y2) ? p1x - xlim : p1y + step > ylim ? ylim - p1y : step;
	 p1x = xlim;
       };
       if( ( p2y += step ) > ylim )
       {
	 p2x += (p2x==x2) ? p2y - ylim : p2x + step > xlim ? xlim - p2x : step;
	 p2y = ylim;
       };
       g.drawLine( p1x, p1y, p2x, p2y );
     };
   }


  /**
   * The usual repainting method: painting exterior
   * @param g - for painting
   * @param width  - total paper width
   * @param height - total paper height
   * @param ctrls - mask of the handles to draw
   */
  public void paintExterior( Graphics g, int width, int height, int ctrls )
  {
    // Handle squares are 5 pixels: w2 and h2 centre one on the middle, and wr and hr put one flush
    // with the far edge. For width 100, w2=48 and wr=95. These are computed before width and
    // height are decremented.
    int w2 = (width/2) - 2;
    int h2 = (height/2)- 2;
    int wr = width  - 5;
    int hr = height - 5;

    // Decremented so that the outline of drawRect stays inside the component.
    width--; height--;
    switch( status )
    {
    case 0:
      break;
    case 1:
      drawSlashSide( g, 0, 0, width, height, 8 );
    break;
    case 2:
    {
      // The owner is painted over the hatching with eraser turned off. If eraser was on, the
      // background is filled first, and the old value is restored afterwards.
      boolean eraserOld = eraser;
      eraser = false;
      if( eraserOld )
      {
	g.setColor( owner.getBackground() );
	g.fillRect( 0, 0, width, height );
      };
      drawSlashPattern( g, 0, 0, width, height, 8 );
      owner.paint( g );

      eraser = eraserOld;
    };
    break;
    case 3:
      g.setColor( Color.green );
      g.drawRect( 0, 0, width, height );
      g.setColor( Color.blue );
      // 0x1ff: any of the nine handle bits
      if( (ctrls & 0x1ff) != 0)
      {
        // Bit 0x100 passes the check above but has no square to draw.
        if( (ctrls & 1) != 0)      g.fillRect( 0   , 0 , 5, 5 );
        if( (ctrls & 2) != 0)      g.fillRect( w2  , 0 , 5, 5 );
        if( (ctrls & 4) != 0)      g.fillRect( wr  , 0 , 5, 5 );
        if( (ctrls & 8) != 0)      g.fillRect( 0   , h2, 5, 5 );
        if( (ctrls & 0x10) != 0)   g.fillRect( wr  , h2, 5, 5 );
        if( (ctrls & 0x20) != 0)   g.fillRect( 0   ,hr, 5, 5 );
        if( (ctrls & 0x40) != 0)   g.fillRect( w2  ,hr, 5, 5 );
        if( (ctrls & 0x80) != 0)   g.fillRect( wr  ,hr, 5, 5 );
      };
    break;
    case 4:
      owner.paint( g );
    break;
    };
  }

  /**
  * paints black corner marks
  * @param g graphics for painting
  */
  public void paintMarks(Graphics g)
  {
       // Size is reduced by one so the marks sit on the last pixel column and row. Bits 1, 2, 4
       // and 8 mark the top-left, top-right, bottom-left and bottom-right corners, each drawn as a
       // small L.
       Dimension s = owner.getSize();
       s.width--; s.height--;	
       if( (curPos & 0xf) != 0 )
	 {
	   g.setColor( Color.black );
	   if( ( curPos & 1 ) != 0 )
	   {
	     g.drawLine( 0, 0, 2, 0 );
	     g.drawLine( 0, 1, 0, 2 );
	   };
	   if( ( curPos & 2 ) != 0 )
	   {
	     g.drawLine( s.width - 2, 0, s.width, 0 );
	     g.drawLine( s.width, 1, s.width, 2 );
	   };
	   if( ( curPos & 4 ) != 0 )
	   {
	     g.drawLine( 0, s.height - 2, 0, s.height );
	     g.drawLine( 1, s.height, 2, s.height );
	   };
	   if( ( curPos & 8 ) != 0 )
	   {
	     g.drawLine( s.width, s.height - 2, s.width, s.height );
	     g.drawLine( s.width - 2, s.height, s.width - 1, s.height );
	   };
	 };
  };

  /**
   * Returns the bit of the first enabled handle square that holds (x,y), tested in order from 1 to
   * 128 using the owner's size. If no square is hit and bit 256 is enabled, any point returns 256;
   * otherwise the result is 0. For example, at 100x60 with ctrls 511, (97,57) gives 128.
   */
  public int inBlackBlock( int x, int y, int ctrls )
  {
      Dimension size = owner.getSize();
      int w = size.width;
      int h = size.height;
      int w2 = w/2 - 2;
      int h2 = h/2 - 2;
      int wr = w - 5;
      int hr = h - 5;


      if( (ctrls & 0x1ff) != 0)
      {
        if( (ctrls & 1) != 0)
          if( x >= 0 && x < 5 && y >= 0 && y < 5 )
               return  1;

        if( (ctrls & 2) != 0)
          if( x >= w2 && x < w2 + 5 && y >= 0 && y < 5 )
               return 2;

        if( (ctrls & 4) != 0)
          if( x >= wr && x < wr + 5 && y >= 0 && y < 5 )
               return 4;

        if( (ctrls & 8) != 0)
          if( x >= 0 && x < 5 && y >= h2 && y < h2 + 5 )
               return 8;

        if( (ctrls & 0x10) != 0)
          if( x >= wr && x < wr + 5 && y >= h2 && y < h2 + 5 )
             return 16;

        if( (ctrls & 0x20) != 0)
          if( x >= 0 && x < 5 && y >= hr && y < hr + 5 )
             return 32;

        if( (ctrls & 0x40) != 0)
          if( x >= w2 && x < w2 + 5 && y >= hr && y < hr + 5 )
            return 64;

        if( (ctrls & 0x80) !=0  )
          if( x >= wr && x < wr + 5 && y >= hr && y < hr + 5 )
            return 128;

        if( (ctrls & 0x100) !=0  )
                 return 256;
      };
      return  0;
  }

  public Editable getEditable()
  {
    return editable;
  }
  public void setEditable( Editable ed )
  {
    editable = ed;
  }
  /**
   * Editable when any of the nine bits in getEdCtrls is set, which in this class means status is
   * not 4.
   */
  public boolean canBeEdited()
  {
    if( (getEdCtrls() & 0x1ff ) == 0 )
      return false;
    return true;
  };
  public boolean canBeMultiSelect()
  {
    return true;
  };
  public boolean canBeSelected()
  {
    return canBeEdited();
  };
  public boolean canBeEditedContent()
  {
    return false;
  };

  /**
   * mark takes the values returned by inBlackBlock; 0 or any other value keeps the owner's own
   * cursor.
   */
  public Cursor getEditorCursor(int mark)
  {
    Cursor cur;

    switch(mark)
    {
       case 1:    cur = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR); break;
       case 2:    cur = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR); break;
       case 4:    cur = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR); break;
       case 8:    cur = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR); break;
       case 16:   cur = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR); break;
       case 32:   cur = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR); break;
       case 64:   cur = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR); break;
       case 128:  cur = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR); break;
       case 256:  cur = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR); break;
       default: cur = owner.getCursor(); break;
    }
    return cur;
  }


  /**
   * Follows the same two-point walk as drawSlashPattern but draws only ticks of step/2 at each end
   * point, so hatching appears along the edges. With step 8, each tick spans 4 pixels on each
   * axis.
   */
  protected void drawSlashSide( Graphics g, int x, int y, int width, int height, int step )
  {
   g.setColor( owner.getForeground() );
   int step2 = step>>1;
   int  xlim = width + x;
   int  ylim = height + y;

   int  p1x = x, p1y = y;
   int  p2x = x, p2y = y;

      while( p1x < xlim || p2x < xlim || p1y < ylim || p2y < ylim )
     {
       if( ( p1x += step ) > xlim )
       {
	 p1y += (p1y==y) ? p1x - xlim : p1y + step > ylim ? ylim - p1y : step;
	 p1x = xlim;
       };
       if( ( p2y += step ) > ylim )
       {
	 p2x += (p2x==x) ? p2y - ylim : p2x + step > xlim ? xlim - p2x : step;
	 p2y = ylim;
       };
       g.drawLine( p1x, p1y, p1x - step2, p1y + step2 );
       g.drawLine( p2x + step2, p2y - step2, p2x, p2y );
     };
  };

  public int getEdCtrls()
  {
   // 511 is 0x1ff, so all nine handle bits are set.
   return ( (status == 4) ? 0 : 511 ); 
  };  

  public int getCurPosMarks()
  {
   return  curPos;
  };  

};
