package guitools.toolkit;

public class EditableComponent extends EComponent implements AttachPeer
{
  /**
   * One slot per guideline handle; 0 to 5 are valid.
   */
  Guideline[] attachments = new Guideline[6];


 /**
  * find the handle at which a guideline is attached
  * @param gl - guideline to look for
  * @return handle index or -1 if the guideline is not attached
  */
 public int getAttachment(  Guideline gl )
 { 
   int index = -1;
   int i = attachments.length - 1;
   for( ; i >= 0; i-- )
     if( attachments[i] == gl )
     {
       index = i;
       break;
     };
   // i is less than zero only when the loop ran out with no match.
   return ( i >= 0 ) ? index : -1;
 };


 /**
  * get guideline for corresp on guideline handle
  * @param attachPos - handle index
  * @return guideline for accorp on guideline handle or null
  */
 public Guideline getGuideline( int attachPos )
 {
   // attachPos must be between 0 and 5.
   return attachments[attachPos];
 };


 /**
  * arrtach/deattach editable_el to guideline
  * @param gl - guideline for arrtaching/deattaching
  * @param attachPos - handle index for arrtaching/deattaching
  */
 public  void setAttachment( Guideline gl, int attachPos )
 {
   // Ignored when the peer cannot be edited. The old guideline is detached before the new one is
   // attached; setting the same one again does nothing.
   if( canBeEdited() )
   {
      Guideline old_gl = attachments[attachPos];
      if( gl != old_gl )
      {
	if( old_gl != null ) old_gl.detachPeer( this );
	attachments[attachPos] = gl;
	if( gl != null ) gl.attachPeer( this );
      };
   }
 };
  

  public EditableComponent()
  {
    for( int i = attachments.length - 1; i >= 0; i-- )
      attachments[i] = null;
  };


  public void  addNotify()
  {
   super.addNotify();
   if( tpb instanceof EditablePaintBoard )
   {
     // The board gets this component's mouse events while it is in the hierarchy; they are removed
     // in removeNotify before the parent's removal.
     addMouseListener( (EditablePaintBoard)tpb );
     addMouseMotionListener( (EditablePaintBoard)tpb );
   };
  };


 public  void deattachGl()
 {
   for( int i = 5; i > -1; i-- )
   {
     Guideline gl = attachments[i];
     if( gl != null )
     {
       gl.detachPeer( this );
       attachments[i] = null;
     };
   }
  };


  public void  removeNotify()
  {
   if( tpb instanceof EditablePaintBoard )
   {
     removeMouseListener( (EditablePaintBoard)tpb );
     removeMouseMotionListener( (EditablePaintBoard)tpb );
   };
   super.removeNotify();
  };
};
