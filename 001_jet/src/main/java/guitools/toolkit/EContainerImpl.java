/*
 * Supports editing for a container component in two ways. The first is rubber-band selection,
 * which recurses into nested editable containers. The second is hit-testing, which finds the
 * innermost container that a point, or a dragged item, can be dropped into. selectChildren appends
 * SelectionInfo entries to a Vector that the caller passes in, and the container selects itself
 * only when nothing inside it was selected. Both getCurrentEditableParent overloads shift the
 * point into each matching child's coordinates and recurse, and they fall back to the owner when
 * no child matches.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class EContainerImpl extends EPeerImpl implements EdContainerPeer
{
  /**
   * Returned by canBeThrownIn; a parent's getCurrentEditableParent descends into this container
   * only while this is true.
   */
  boolean throwInEnabled = true;
  
  public EContainerImpl( Component owner )
  {
    super( owner );
  }

  public boolean canBeThrownIn()
  {
    return throwInEnabled;
  }


 /**
  * Returns true if anything in this subtree was added to selected. Children are tested with
  * mapBoundsToBoard, so r is in board coordinates; child containers recurse instead of being added
  * themselves.
  */
 public boolean selectChildren( Vector selected, Rectangle r )
 {
   boolean ret = false;
   SelectionInfo si;

   int childcount = ((Container)owner).getComponentCount();
   Component[] children = ((Container)owner).getComponents();
   Component kd;
   int cursize;
   
   for( int i = 0; i < childcount; i++ )
     if( ( kd = children[i] ) != null && kd.isVisible()
	 && kd instanceof EditablePeer
	 && r.intersects( ((EditablePeer)kd).mapBoundsToBoard() )  )
     {
       if( kd instanceof EdContainerPeer )
	 ret |= ((EdContainerPeer)kd).selectChildren( selected, r );
       else {
	 // Once the vector is non-empty, a selectable leaf is added only if its canBeMultiSelect
	 // allows joining an existing selection.
	 cursize = selected.size();
	 if( ((EditablePeer)kd).canBeSelected() && 
	     ( cursize == 0 || 
	       ( cursize > 0 && ((Editor)kd).canBeMultiSelect() ) )  )
	 {
	   si = new SelectionInfo();
	   si.target = (EditablePeer)kd;
	   si.state = 1;
	   selected.addElement( si );
	   ret = true;
	 }
       }     
     }

   // The container adds itself only when nothing inside it was selected. A non-editable container
   // must hold both corners of r inside its board bounds, while an editable one is added without
   // that test.
   cursize = selected.size();
   if( !ret && canBeSelected() && ( cursize == 0 || cursize > 0 && canBeMultiSelect() ) ) 
     if( !canBeEdited() )
     {
       Rectangle b = mapBoundsToBoard();
       if( b.contains( r.x, r.y ) && b.contains( r.x + r.width, r.y + r.height ) )
       {
	 si = new SelectionInfo();
	 si.target = this;
	 si.state  = 1;
	 selected.addElement( si );
	 ret = true;
       }
     } else {
       si = new SelectionInfo();
       si.target = this;
       si.state  = 1;
       selected.addElement( si );
       ret = true;
     }
   return ret;
 }


 /**
  * x and y are in the owner's coordinates. The first visible child container, in component order,
  * that accepts drops and contains the point is entered. For example, (50,40) becomes (30,30) for
  * a child located at (20,10).
  */
 public Container getCurrentEditableParent( int x, int y, int npoint )  
 {
   int childcount = ((Container)owner).getComponentCount();
   Component[] children = ((Container)owner).getComponents();
   Component kd;
   for( int i = 0; i < childcount; i++ )
     if( ( kd = children[i] ) != null && kd.isVisible()
	 && kd instanceof EdContainerPeer
         && ((EdContainerPeer)kd).canBeThrownIn() )
       {
	 Point location = kd.getLocation();
	 if( kd.contains( x - location.x, y - location.y ) )
	 {
	   x -= location.x;
	   y -= location.y;
	   return ((EdContainerPeer)kd).getCurrentEditableParent( x, y, npoint );
	 }
       }     
   return (Container)owner;
 }


 /**
  * Same search as the other overload, but su itself is skipped, so a dragged container is never
  * returned as its own drop target.
  */
 public Container getCurrentEditableParent( EditablePeer su, int x, int y, int npoint )  
 {
   int childcount = ((Container)owner).getComponentCount();
   Component[] children = ((Container)owner).getComponents();
   Component kd;
   for( int i = 0; i < childcount; i++ )
     if( ( kd = children[i] ) != null && kd.isVisible()
	 && kd instanceof EdContainerPeer
	 && su != (EditablePeer)kd
         && ((EdContainerPeer)kd).canBeThrownIn() )
       {
	 Point location = kd.getLocation();
	 if( kd.contains( x - location.x, y - location.y ) )
	 {
	   x -= location.x;
	   y -= location.y;
	   return ((EdContainerPeer)kd).getCurrentEditableParent( su, x, y, npoint );
	 }
       }     
   return (Container)owner;
 }

}
