package guitools.toolkit;

/**
 * Told by a Ruler about its margins being dragged; a false answer refuses.
 */
public interface RulerMarginListener
{
  /**
   * Each of the four margins has a prepare, a drag and an overDrag call; pos is the margin's
   * position, and false refuses.
   */
  public boolean prepareDragLeftMargin(int pos);

  public boolean dragLeftMargin(int pos);

  public boolean overDragLeftMargin(int pos);

  public boolean prepareDragRightMargin(int pos);

  public boolean dragRightMargin(int pos);

  public boolean overDragRightMargin(int pos);

  public boolean prepareDragTopMargin(int pos);

  public boolean dragTopMargin(int pos);

  public boolean overDragTopMargin(int pos);

  public boolean prepareDragBottomMargin(int pos);

  public boolean dragBottomMargin(int pos);

  public boolean overDragBottomMargin(int pos);
}
