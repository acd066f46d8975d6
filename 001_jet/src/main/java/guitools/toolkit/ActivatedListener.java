package guitools.toolkit;

/**
 * Told when its window is activated or deactivated.
 */
public interface ActivatedListener
{
  /**
   * activated is true when the window becomes active and false when it stops.
   */
  public boolean setActivated(boolean activated);
}
