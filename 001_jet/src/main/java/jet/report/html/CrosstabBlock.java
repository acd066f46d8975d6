package jet.report.html;

import guitools.toolkit.Unit;

import java.util.Vector;

/**
 * Grid blocks are gathered into row and column groups and placed by layoutGrid. Fields go into the
 * grid block under them.
 */
class CrosstabBlock extends BlockContainer {
// vector of row groups
  Vector  rowGroups = new Vector();
// vector of column groups
  Vector  columnGroups = new Vector();

  void  writeTableStart(StringBuffer buf) {
    buf.append("<table cellspacing=0 cellpadding=0 border=1 align=\"center\" width=")
      .append(Unit.convertUnitToPixel(unitWidth))
      .append(" height=").append(Unit.convertUnitToPixel(unitHeight))
      .append('>');
  }

  CrosstabBlock(int x, int y, int width, int height, String color) {
    super(x, y, width, height, color);
  }

// places field blocks inside crosstab
  boolean  addBlock(Block b) {
    // check block type
    if (b instanceof FieldBlock)
      placeField((FieldBlock) b);

    return false;
  }

// returns vector of col grid blocks for current row grid block
  Vector  findRowGroup(GridBlock grid) {
    Vector group;
    GridBlock header;
    // Groups stay sorted by header top. An existing group with the same top is returned, otherwise
    // an empty one is inserted at its sorted place, for the caller to fill.
    int i = rowGroups.size();
    while (--i >= 0) {
      group = (Vector)rowGroups.elementAt(i);
      header = (GridBlock)group.elementAt(0);
      if (grid.unitTop == header.unitTop)
        return group;
      if (grid.unitTop > header.unitTop)
        break;
    }
    group = new Vector();
    rowGroups.insertElementAt(group, i + 1);
    return group;
  }

// returns vector of row grid blocks for current column grid block
  Vector  findColumnGroup(GridBlock grid) {
    Vector group;
    GridBlock header;
    int i = columnGroups.size();
    while (--i >= 0) {
      group = (Vector)columnGroups.elementAt(i);
      header = (GridBlock)group.elementAt(0);
      if (grid.unitLeft == header.unitLeft)
        return group;
      if (grid.unitLeft > header.unitLeft)
        break;
    }

    group = new Vector();
    columnGroups.insertElementAt(group, i + 1);
    return group;
  }

  void  layoutGrid() {
    int n = rowGroups.size();
    int m = columnGroups.size();
    // Groups with fewer than m blocks are right-aligned using widths from the last row group. With
    // m = 3 and a one-block group, x is col plus the spans of that group's first two blocks. Both
    // group lists must be non-empty.
    Vector longRowGroup = (Vector)rowGroups.elementAt(n - 1);
    Vector group;
    int x, y, d;

// set up columns
    GridBlock header;
    for (int i = n; --i >= 0; ) {
      x = col;
      group = (Vector)rowGroups.elementAt(i);
      d = m - group.size();
      for (int j = d; --j >= 0; )
        x += ((GridBlock)longRowGroup.elementAt(j)).colSpan;
      header = (GridBlock)group.elementAt(0);
      header.col = x;
    }

// set up rows
    Vector longColGroup = (Vector)columnGroups.elementAt(m - 1);
    // Same for rows: short column groups are pushed down by the heights of the last column group.
    for (int i = m; --i >= 0; ) {
      y = row;
      group = (Vector)columnGroups.elementAt(i);
      d = n - group.size();

      for (int j = d; --j >= 0; )
        y += ((GridBlock)longColGroup.elementAt(j)).rowSpan;
      header = (GridBlock)group.elementAt(0);
      header.row = y;
    }
// place the following blocks of each row group side by side
    for (int i = n; --i >= 0; ) {
      group = (Vector)rowGroups.elementAt(i);
      for (int j = 0; j < group.size() - 1; ++j) {
        header = (GridBlock)group.elementAt(j);
        ((GridBlock)group.elementAt(j + 1)).col = header.col + header.colSpan;
      }
    }
// place the following blocks of each column group one below another
    for (int i = m; --i >= 0; ) {
      group = (Vector)columnGroups.elementAt(i);
      for (int j = 0; j < group.size() - 1; ++j) {
        header = (GridBlock)group.elementAt(j);
        ((GridBlock)group.elementAt(j + 1)).row = header.row + header.rowSpan;
      }
    }

//  fit size of container
    Vector summaryGroup = (Vector)rowGroups.elementAt(n - 1);
    header = (GridBlock)summaryGroup.elementAt(summaryGroup.size() - 1);
    // The container is resized to end at the last block of the last group.
    colSpan = header.col + header.colSpan - col;
    summaryGroup = (Vector)columnGroups.elementAt(m - 1);
    header = (GridBlock)summaryGroup.elementAt(summaryGroup.size() - 1);
    y = header.row + header.rowSpan - row;
// update parameter of row vectors if total number of rows changed
    if (y < rowSpan) {
      for (int i = rowSpan - y; --i >= 0; )
        rows.removeElementAt(0);
    }
    else if (y > rowSpan) {
      for (int i = y - rowSpan; --i >= 0; )
        rows.addElement(new Vector());
    }
    rowSpan = y;

// add blocks
    for (int i = rowGroups.size(); --i >= 0; ) {
      group = (Vector)rowGroups.elementAt(i);
      for (int j = group.size(); --j >= 0; )
        super.addBlock((GridBlock)group.elementAt(j));
    }

    // Cleared so a later layout starts from empty groups.
    rowGroups.removeAllElements();
    columnGroups.removeAllElements();
  }

// place field block inside crosstab
  void  placeField(FieldBlock fb) {
    fb.cell = false;

    int index = 0;
    // Binary search on each row's first block's vertical extent: a field above it moves the upper
    // bound, one at or below its bottom moves past it.
    for (int i = 0, j = rows.size(); i < j; ) {
      index = (i + j) / 2;
      Vector cols = (Vector)rows.elementAt(index);
      Block b = (Block)cols.elementAt(0);

      if (fb.unitTop < b.unitTop)
        j = index;
      else if (fb.unitTop >= b.unitTop + b.unitHeight)
        i = ++index;
      else
        break;
    }
// found row
    Vector cols = (Vector)rows.elementAt(index);

    index = 0;
    for (int i = 0, j = cols.size(); i < j; ) {
      index = (i + j) / 2;
      Block b = (Block)cols.elementAt(index);

      if (fb.unitLeft < b.unitLeft)
        j = index;
      else if (fb.unitLeft >= b.unitLeft + b.unitWidth)
        i = ++index;
      else
        break;
    }
// found column
// register field in the grid block
    GridBlock grid = (GridBlock)cols.elementAt(index);
    grid.addBlock(fb);
  }

// places grid blocks inside crosstab
  void  placeGridBlock(GridBlock grid) {
// add to row group
    Vector group = findRowGroup(grid);
    // Row groups are ordered by column. Column groups are ordered by row, with equal rows keeping
    // insertion order.
    insertSorted(grid, group);
// add to column group
    group = findColumnGroup(grid);
    int i = group.size();
    while (--i >= 0) {
      Block b = (GridBlock)group.elementAt(i);
      if (grid.row >= b.row)
        break;
    }

// order by grid row
    group.insertElementAt(grid, i + 1);
  }

// adds a grid block to its row group (ordered by left) and its column group (ordered by top)
  void  addGrid(GridBlock grid) {
    Vector group = findRowGroup(grid);
    int i = group.size();
    while (i > 0 && ((GridBlock)group.elementAt(i - 1)).unitLeft > grid.unitLeft)
      --i;
    group.insertElementAt(grid, i);
    group = findColumnGroup(grid);
    i = group.size();
    while (i > 0 && ((GridBlock)group.elementAt(i - 1)).unitTop > grid.unitTop)
      --i;
    group.insertElementAt(grid, i);
  }

  void  arrangeGrids() {
    layoutGrid();
  }

  void  layoutGrids() {
    layoutGrid();
  }
}
