package guitools.toolkit;

/**
 * Told by a GifGroup when an item becomes, or stops being, its current item.
 */
public interface CurrentListener
{
  /**
   * current is true when item becomes current and false when it stops.
   */
  public void currentState(boolean current, GifItem item);
}
