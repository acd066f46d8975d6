package guitools.toolkit;

/**
 * An editor that places the rulers of its board when it is edited.
 */
public interface RulerAgent
{
  /**
   * Takes no arguments, so the editor works out the rulers' bounds from its own board.
   */
  public void adjustRulerBounds();
}
