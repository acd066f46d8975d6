package guitools.toolkit;

/**
 * A trigger that fires actions and may be disabled.
 */
public interface ActionTrigger extends Trigger
{
  public boolean isEnabled();

  /**
   * Sets whether the trigger is enabled; isEnabled reports the current setting.
   */
  public void setEnabled(boolean enabled);
}
