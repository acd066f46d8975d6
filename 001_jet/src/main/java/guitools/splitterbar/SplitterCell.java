/*
 * Builds a tree of cells that splits a rectangle along alternating axes: a cell without a
 * component divides its bounds among its child cells, and a cell with a component hands those
 * bounds to it. When a cell already has children, allocateCell first adds a cell wrapping a
 * SplitterBarForLayout, so children alternate content, bar, content. removeCell drops a content
 * cell with the bar before it and relinks the next bar. layoutCells then walks the tree from the
 * root down.
 */
package guitools.splitterbar;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;

class SplitterCell {
  /**
   * A HORIZONTAL cell stacks its children top to bottom and a VERTICAL one left to right; children
   * get the opposite orientation.
   */
  private int orientation;
  Component comp;
  private Vector cells = null;
  Rectangle bounds = new Rectangle(0, 0, 0, 0);
  int minimumSize = 0;
  /**
   * With row true the new cell is an empty row sized by rowSize; comp must already have a parent
   * whenever a bar is created, since the bar is added to it.
   */
  SplitterCell allocateCell(SplitterConstraints constraints,
      Component comp, boolean row) {
    SplitterBarForLayout splitterBar = null;
    int ncells = getCellCount();
    if(ncells > 0) {
      SplitterCell cellSplitterBar = new SplitterCell(this);
      cellSplitterBar.minimumSize = constraints.barWidth;
      splitterBar = new SplitterBarForLayout(getOrientation());
      splitterBar.setIndent(constraints.barIndent);
      // The bar links the last existing child as prev and, below, the new cell as next;
      // canBeDragged and moveSplitterBar use both.
      splitterBar.prev = getCell(ncells - 1);
      cellSplitterBar.comp = splitterBar;
      addCell(cellSplitterBar);
    }
    SplitterCell cell = new SplitterCell(this);
    if(row) {
      cell.setSize(constraints.rowSize);
      cell.minimumSize = constraints.minimumRowSize;
    } else {
      cell.comp = comp;
      cell.setSize(constraints.size);
      cell.minimumSize = constraints.minimumSize;
    }
    if(splitterBar != null) {
      splitterBar.next = cell;
      comp.getParent().add(splitterBar);
    }
    addCell(cell);
    return cell;
  }
  void removeCell(Component comp) {
    // Searches from the end, recursing into child cells, and drops a row that is left without
    // children.
    for(int i = getCellCount(); i > 0; --i) {
      SplitterCell cell = getCell(i - 1);
      if(cell.comp == comp) {
        removeCell(i - 1);
        break;
      } else {
        cell.removeCell(comp);
        if(cell.comp == null && cell.getCellCount() == 0) {
          removeCell(i - 1);
          break;
        }
      }
    }
  }
  private void removeCell(int n) {
    cells.removeElementAt(n);
    // A bar sits at n-1 before content cell n. With [A, bar1, B, bar2, C], removing B (n=2) leaves
    // [A, bar2, C], and bar2.prev becomes A.
    if(n > 1) {
      SplitterCell splitterBar = getCell(n-1);
      cells.removeElementAt(n-1);
      if(splitterBar.comp.getParent() != null)
        splitterBar.comp.getParent().remove(splitterBar.comp);
      if(n - 1 < getCellCount())
        ((SplitterBarForLayout)getCell(n-1).comp).prev = getCell(n-2);
    }
  }
  SplitterCell(SplitterCell parent) {
    if(parent.orientation == SplitterBar.HORIZONTAL)
      orientation = SplitterBar.VERTICAL;
    else
      orientation = SplitterBar.HORIZONTAL;
  }
  SplitterCell(int o) {
    orientation = o;
  }
  void addCell(SplitterCell cell) {
    if(cells == null)
      cells = new Vector();
    cells.addElement(cell);
  }
  int getCellCount() {
    if(cells == null)
      return 0;
    return cells.size();
  }
  /**
   * Offset along the parent's split axis that the bar's top or left edge must not go below.
   */
  int getMinimumOffset() {
    if(orientation == SplitterBar.HORIZONTAL)
      return bounds.x + minimumSize;
    else
      return bounds.y + minimumSize;
  }
  void layoutCells() {
    if(comp == null) {
      int n = 0;
      int offset = 0;
      if(orientation == SplitterBar.HORIZONTAL) {
        offset = bounds.y;
        n = bounds.height;
      } else {
        offset = bounds.x;
        n = bounds.width;
      }
      final int count = getCellCount();
      // Each child is placed at a running offset. A child below its minimum grows to it, and the
      // last child takes what is left if that exceeds its minimum. For example, a height of 100
      // with children of 30 and 4 gives the third child 66.
      for(int i = 0; i < count; i++) {
        SplitterCell cell = getCell(i);
        if(cell != null) {
          if(orientation == SplitterBar.HORIZONTAL) {
            // check if the last cell still can be populated
            if(i == count -1  && n > cell.minimumSize) {
              cell.bounds.height = n;
             }
            if(cell.bounds.height < cell.minimumSize)
              cell.bounds.height = cell.minimumSize;
            cell.bounds.width = bounds.width;
            cell.bounds.x = bounds.x;
            cell.bounds.y = offset;
            offset += cell.bounds.height;
            n -= cell.bounds.height;
          } else {
            // check if the last cell still can be populated
            if(i == count -1  && n > cell.minimumSize) {
              cell.bounds.width = n;
            }
            if(cell.bounds.width < cell.minimumSize)
              cell.bounds.width = cell.minimumSize;
            cell.bounds.height = bounds.height;
            cell.bounds.y = bounds.y;
            cell.bounds.x = offset;
            offset += cell.bounds.width;
            n -= cell.bounds.width;
          }
          cell.layoutCells();
        }
      }
    } else {
      comp.setBounds(bounds);
      comp.validate();
    }
  }
  boolean containsCell(SplitterCell cell) {
      if(cells != null && cell != null)
        return cells.contains(cell);
      return false;
  }
  SplitterCell getCell(int n) {
    return (SplitterCell)cells.elementAt(n);
  }
  /**
   * Sets the extent along the parent's split axis.
   */
  void setSize(int size) {
    if(orientation == SplitterBar.HORIZONTAL)
      bounds.width = size;
    else
      bounds.height = size;
  }
  int getMaximumOffset() {
    if(orientation == SplitterBar.HORIZONTAL)
      return bounds.x + bounds.width - minimumSize;
    else
      return bounds.y + bounds.height - minimumSize;
  }
  int getOrientation() {
      return orientation;
  }
}
