package guitools.toolkit;

/**
 * A long task (an export, a print) that is run by calling doing().
 */
public interface DoingObject
{
  /**
   * Any exception may escape, so the caller has to handle a failed task.
   */
  public void doing() throws Exception;
}
