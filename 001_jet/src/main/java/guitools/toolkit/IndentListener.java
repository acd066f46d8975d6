package guitools.toolkit;

/**
 * Told by a ParagraphRuler about its indent marks (first line, left, right) being dragged.
 */
public interface IndentListener
{
  /**
   * False refuses the drag of the first line indent mark.
   */
  public boolean prepareFLIndent(int pos);

  /**
   * Called while the mark is dragged; the ruler does not move it yet.
   */
  public boolean dragFLIndent(int pos);

  /**
   * Called on release; the mark moves to pos only when this answers true.
   */
  public boolean overDragFLIndent(int pos);

  public boolean prepareLIndent(int pos);

  public boolean dragLIndent(int pos);

  /** tag 1: the first line indent moved with the left indent. */
  public boolean overDragLIndent(int pos, int tag);

  /**
   * Same rules as for the first line indent, for the right indent mark.
   */
  public boolean prepareRIndent(int pos);

  public boolean dragRIndent(int pos);

  public boolean overDragRIndent(int pos);
}
