package guitools.toolkit;

/**
 * Told by an MFIManager which of its frames is active.
 */
public interface FrameActiveListener
{
  /**
   * The frame that has just become active.
   */
  public void setActiveFrame(MFIFrame frame);
}
