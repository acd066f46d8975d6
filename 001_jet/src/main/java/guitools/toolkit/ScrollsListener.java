package guitools.toolkit;

/**
 * Scrolls the view of an EditablePaintBoard, as asked by keys and by drags past its edges.
 */
public interface ScrollsListener
{
  /** Scrolls by (dx, dy) as far as possible and returns the distance scrolled. */
  public java.awt.Point autoScrolls(int dx, int dy);

  /**
   * These take no distance; the listener picks its own step for unit, block, home and end.
   */
  public void upUnit();

  public void downUnit();

  public void leftUnit();

  public void rightUnit();

  public void upBlock();

  public void downBlock();

  public void leftBlock();

  public void rightBlock();

  public void leftHome();

  public void rightEnd();

  public void leftUpHome();

  public void rightDownEnd();
}
