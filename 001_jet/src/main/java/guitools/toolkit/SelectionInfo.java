package guitools.toolkit;

/**
 * One entry of a selection: the selected peer and its selection status.
 */
public class SelectionInfo
{
  public EditablePeer target;
  /**
   * A plain int; its meaning comes from the code that fills the entry.
   */
  public int state;
}
