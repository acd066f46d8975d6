package guitools.splitterbar;

import java.awt.Dimension;
import java.awt.Point;

class SplitterBarForLayout extends SplitterBar {
  SplitterCell prev;
  SplitterCell next;
  /**
   * Checks whether the bar may be dragged to the given location: it must
   * stay between the minimum offset of the previous cell and the maximum
   * offset of the next cell.
   */
  protected boolean canBeDragged(Point p) {
    final int min = prev.getMinimumOffset();
    final int max = next.getMaximumOffset();
    Dimension dim = getSize();

    if(getOrientation() == HORIZONTAL) {
      // The bar's whole extent must fit between the previous cell's minimum end and the next
      // cell's maximum end, so neither cell gets smaller than its minimum size.
      return p.y >= min && p.y + dim.height <= max;
    } else {
      return p.x >= min && p.x + dim.width <= max;
    }
  }
  /**
   * Constructor which keeps orientation
   */
  SplitterBarForLayout(int orientation) {
    super(orientation);
  }
  /**
   * Move splitter bar to the new specified point. Updates corresponding
   * cell's sizes, which sit before and after this splitter bar.
   * @param point new splitter bar location
   */
  protected void moveSplitterBar(Point point) {
    // The distance moved is added to one neighbour and taken from the other, so the total size
    // stays the same.
    Point pointCurrent = getLocation();
    int dif = 0;
    if(getOrientation() == HORIZONTAL) {
      dif = point.y - pointCurrent.y;
      // resize the neighbouring cells
      prev.bounds.height += dif;
      next.bounds.height -= dif;
    } else {
      dif = point.x - pointCurrent.x;
      // resize the neighbouring cells
      prev.bounds.width += dif;
      next.bounds.width -= dif;
    }
    // layout container only if splitter was moved
    if(dif != 0)
      getParent().doLayout();
  }
}
