package guitools.toolkit;

/**
 * Something that the EditablePaintBoard selects and edits: its status is 0 (not selected),
 * 1 (secondary selection), 2 (hatched), 3 (active selection) or 4 (content being edited).
 */
public interface Editor
{
  /** The custom object that this editor stands for. */
  public Object getOwner();

  /**
   * One of 0 to 4, see above.
   */
  public int getStatus();

  public void setStatus(int status);

  /**
   * Whether it may join a selection of several.
   */
  public boolean canBeMultiSelect();
}
