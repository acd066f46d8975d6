package guitools.toolkit;

/**
 * Called at each tick of an Hourmeter.
 */
public interface AlarmClock
{
  /**
   * Called once at each tick of the Hourmeter.
   */
  public void clock();
}
