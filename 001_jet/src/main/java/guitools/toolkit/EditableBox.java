/*
 * Draws an editable rectangle with Painter.drawBox, using a border width and style; a new box is
 * black with style 1 and width 1. Hit-testing treats the box as a frame, so only points near its
 * edges count as inside, and the move handle is reported only there. Two arbitrary corners are
 * turned into bounds that include both corners.
 */
package guitools.toolkit;

import guitools.Painter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class EditableBox extends EditableFigure
{
  
 public void   setBorderWidth( int _borderWidth )
 {
   borderWidth = _borderWidth;
 };


 public EditableBox() 
 { 
   setForeground( Color.black );
   borderStyle = 1;
   borderWidth = 1;
 };

 int    borderStyle;
 int    borderWidth;

 public int    getBorderWidth()
 {
   return borderWidth;
 };


 /**
  * The usual repainting method: painting internal area
  * @param g - for painting
  */
  public void paintInterior( Graphics g )
  {
      // The background is filled only when hasEraser is true, and a border width of 0 is passed
      // here.
      if( hasEraser() )
      {
	Dimension d = getSize();
	Painter.drawBox( g, 0, 0, d.width, d.height, getBackground(), getForeground(), 0, borderStyle );
      };
  }


 public Rectangle mapZoomInternalAreaToBoard()
 {
   // The board bounds are shrunk by 5 on each side, so a box 100 wide yields 90.
   Rectangle r = mapBoundsToBoard();
   r.grow( -5,-5 );
   return r;
 };


  /**
   * A point counts as inside only within 5 pixels of the left or top edge, or 10 of the right or
   * bottom edge. For 100x50, (50,3) is inside and (50,25) is not.
   */
  public boolean contains( int x, int y ) 
  {
    boolean ret = false;
    if( isVisible() )   
    {
      Dimension d = getSize();
      ret  = ( x >= 0 && x < d.width && y >= 0 && y < d.height 
	 && ( x <= 5 || y <= 5 || x >= d.width - 10 || y >= d.height - 10 ) );
    };
    return ret;
  };


 public Rectangle zoomInternalArea()
 {
   Rectangle ret = getBounds();
   int bw;
   // style 5 needs a doubled border plus a gap
   if( borderStyle != 5 ) bw = borderWidth;
     else                 bw = ((borderWidth<<1) + 2); 
   // The origin moves by max(5, bw); with borderWidth 3 and style 5, bw is 8, so x and y shift by
   // 8.
   ret.setBounds( ret.x + Math.max( 5, bw ), ret.y + Math.max( 5, bw ), 
		 -Math.max( 5, bw ), -Math.max( 5, bw ) );
   return ret;
 }


 public void setBorderStyle( int style )    
 {  
   borderStyle = style ;  
 }; 

 public int getBorderStyle()
 {  
   return borderStyle;  
 }

  /**
   * Uses the same handle geometry as the peer version, but the bottom-right square is tested
   * first, so it wins where squares overlap on a small box. 256 is returned only on the frame
   * accepted by contains.
   */
  public int   inBlackBlock( int x, int y, int ctrls )
  {
      Dimension size = getSize();
      int w = size.width;
      int h = size.height;
      int w2 = w/2 - 2;
      int h2 = h/2 - 2;
      int wr = w - 5;
      int hr = h - 5;
  
      if( (ctrls & 0x1ff) != 0)
      {
        if( (ctrls & 0x80) !=0  )
          if( x >= wr && x < wr + 5 && y >= hr && y < hr + 5 )
            return 128;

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

        if( (ctrls & 0x100 ) !=0  )
          if(  contains( x, y ) )
                 return 256;
      };
      return  0;
  }


  public void paintShape(Graphics g) 
  {
    Dimension d = getSize();
    // A null fill colour means only the border is drawn.
    Painter.drawBox( g, 0, 0, d.width, d.height, null, getForeground(), 
      borderWidth, borderStyle );
  };

 /**
  * set new rect
  * @param x1,y1 - start corner
  * @param x2,y2 - end corner
  */
 public void setCoordinates( int x1, int y1, int x2, int y2 )
 {
   // Accepts the corners in any order, and +1 makes both of them part of the box. For example,
   // (10,20) and (4,5) give bounds (4,5,7,16).
   setBounds( Math.min( x1, x2 ), Math.min( y1, y2 ), 
         Math.abs( x1 - x2 ) + 1, Math.abs( y1 - y2 ) + 1 );
 };


 /**
  * get coordinates of initial corners 
  * @return rectangle with begin and end corners coordinates
  */
 public Rectangle getCoordinates()
 {
   // width and height end up holding x+width and y+height, so bounds (4,5,7,16) return
   // (4,5,11,21).
   Rectangle rc = getBounds();
   rc.width  += rc.x;
   rc.height += rc.y;
   return rc;
 };

};
