package guitools.toolkit;

/**
 * An editable component that may be attached to guidelines: handles 0 to 2 are its left, centre
 * and right, 3 to 5 its top, middle and bottom.
 */
public interface AttachPeer extends EditablePeer
{
  public int getAttachment(Guideline gl);

  /**
   * attachPos is a handle from 0 to 5, as listed above.
   */
  public Guideline getGuideline(int attachPos);

  public void setAttachment(Guideline gl, int attachPos);

  public void deattachGl();
}
