package guitools.splitterbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

public class SplitterLayout implements LayoutManager2 {
  Hashtable table = new Hashtable(10);
  SplitterCell root;
  SplitterCell last = null;
  /**
   * Default vertical alignment (0.5f).
   */
  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }
  /**
   * Minimum container size, which is the current size of the container.
   */
  public Dimension minimumLayoutSize(Container target) {
    // The current size is reported as minimum and preferred size, so the layout never asks the
    // container to grow or shrink.
    return target.getSize();
  }
  /**
   * Maximum size for the given container, which is infinity.
   */
  public Dimension maximumLayoutSize(Container target) {
      return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }
  /**
   * Default horizontal alignment (0.5f).
   */
  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }
  /**
   * If constraints has been added to the removed component then all
   * these constraints have to be removed too
   */
  public void removeLayoutComponent(Component comp) {
    if(table.containsKey(comp)) {
      table.remove(comp);
      // The component's cell and the bar next to it are removed; when the open row is gone, the
      // next component starts a new row.
      root.removeCell(comp);
      if(!root.containsCell(last))
        last = null;
    }
  }
  /**
   * Preferred size is the minimum container size.
   */
  public Dimension preferredLayoutSize(Container target) {
    return minimumLayoutSize(target);
  }
  /**
   * Place components in respect to all contraints by walking through all
   * contraints.
   */
  public void layoutContainer(Container target) {
    Insets insets = target.getInsets();
    final Dimension dim = target.getSize();

    // The root cell gets the container size minus insets, and all cells are placed from it.
    root.bounds.setBounds(insets.left, insets.top,
                          dim.width - insets.left - insets.right,
                          dim.height - insets.top -insets.bottom);
    root.layoutCells();
  }
  /**
   * Add constraints, check if it is correct.
   * Analyze if there is any size left.
   * @param comp Component
   * @param constraints Constraits in form of <I>SplitterConstraints</I>
   */
  public void addLayoutComponent(Component comp, Object constraints) {
    SplitterConstraints cons = null;
    if(constraints instanceof SplitterConstraints) {
      cons = (SplitterConstraints)constraints;
    }
    // Components added without SplitterConstraints, or added twice, are ignored by the layout.
    if(cons != null && !table.containsKey(comp)) {
      // With no open row, a new row cell is made under the root before the component's cell is
      // added.
      if(last == null)
        last = root.allocateCell(cons, comp, true);
      last.allocateCell(cons, comp, false);
      // A REMAINDER size closes the row, so the next component starts a new row.
      if(cons.size == SplitterConstraints.REMAINDER)
        last = null;
      table.put(comp, cons);
    }
  }
  /**
   * We don't use this function
   */
  public void invalidateLayout(Container target) {
      // ignore
  }
  public SplitterLayout() {
    this(SplitterBar.HORIZONTAL);
  }
  public SplitterLayout(int orientation) {
    root = new SplitterCell(orientation);
  }
  /**
   * We don't name the components
   */
  public void addLayoutComponent(String name, Component comp) {
    // ignore
  }
}
