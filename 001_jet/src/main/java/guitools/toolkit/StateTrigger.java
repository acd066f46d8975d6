package guitools.toolkit;

/**
 * A trigger with an on/off state.
 */
public interface StateTrigger extends ActionTrigger
{
  /**
   * On or off; setState sets it directly.
   */
  public boolean getState();

  public void setState(boolean state);
}
