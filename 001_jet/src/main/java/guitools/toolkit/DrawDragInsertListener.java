package guitools.toolkit;

/**
 * Told by an EditablePaintBoard when a dragged insertion outline has been drawn.
 */
public interface DrawDragInsertListener
{
  /**
   * Called after the insertion outline is drawn, not before.
   */
  public void overDrawDrag();
}
