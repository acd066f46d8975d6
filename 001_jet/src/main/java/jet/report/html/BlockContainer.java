/*
 * Lays report blocks out as a nested HTML table on a grid. rows holds one Vector per grid row,
 * counted from the container's top row, and a block is entered in the Vector of every row it
 * covers, ordered by column. addBlock clips each block to the container and settles grid cells
 * that rounding made shared. fillGaps adds space blocks and merges rows. write emits a sizing row,
 * then one tr per grid row.
 */
package jet.report.html;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.io.PrintWriter;
import java.util.Stack;
import java.util.Vector;

class BlockContainer extends Block {
  Vector  rows = new Vector(rowSpan);

// move blocks from other container
  void  moveBlocksFrom(BlockContainer other) {
    if (other != null) {
      for (int i = other.rowSpan; --i >= 0; ) {
        Vector cols = (Vector)other.rows.elementAt(i);
        for (int j = cols.size(); --j >= 0; ) {
          Block b = (Block)cols.elementAt(j);
          // A block spanning several rows sits in each of their Vectors, so taking it only at its
          // top row adds it once, while every entry is still removed from other.
          if (b.row == other.row + i)
            addBlock(b);
          cols.removeElementAt(j);
        }
      }
    }
  }

// a container inside another is a cell holding its table
  void  writeCell(String indent, PrintWriter out) {
    if (colSpan > 0 && rowSpan > 0) {
      out.print("\n" + indent + "<td colspan=" + colSpan + " rowspan=" + rowSpan + ">");
      write(indent + '\t', out);
      out.print("\n" + indent + "</td>");
    }
  }

  void  write(String indent, PrintWriter out) {
    if (colSpan > 0 && rowSpan > 0) {
      StringBuffer buf = new StringBuffer(512);
      newLine(buf, indent);
      writeTableStart(buf);
// width row
      newLine(buf, indent);
      // The zero-width cell here and at the start of each row forms a sizing column, and the cells
      // after it fix each grid column at gridPixels wide.
      buf.append("\t<tr>").append("<td width=0").append(" height=0></td>");
      indent = indent + "\t\t";
      for (int i = 0; i < colSpan; ++i) {
        if ((i % 3) == 0) {
          newLine(buf, indent);
        }
        buf.append("<td width=").append(gridPixels).append(" height=0></td>");
        if (buf.length() >= 512) {
          out.print(buf.toString());
          buf.setLength(0);
        }
      }
      indent = indent.substring(0, indent.length() - 1);
      String indent_tab = indent + '\t';
      newLine(buf, indent);
      buf.append("</tr>");
      out.print(buf.toString());
// rows
      Vector cols;
      Block b;
      for (int i = 0; i < rows.size(); ++i) {
        buf.setLength(0);
        newLine(buf, indent);
        buf.append("<tr><td width=0 height=").append(gridPixels).append("></td>");
        out.print(buf.toString());
        buf.setLength(0);
        cols = (Vector)rows.elementAt(i);
// column cells
        boolean hasTableCells = false;
        int count = cols.size();
        for (int j = 0; j < count; ++j) {
          b = (Block)cols.elementAt(j);
          // Only the block's top row writes its cell, because its rowspan covers the rows below,
          // whose Vectors hold the same block.
          if (b.row == row + i) {
            b.writeCell(indent_tab, out);
            hasTableCells = true;
          }
        }
        if (hasTableCells)
          out.print("\n" + indent);
        out.print("</tr>");
      }
      out.print("\n" + indent_tab.substring(0, indent_tab.length() - 2));
      out.print("</table>");
    }
  }

//  resolve block intersection
  boolean  resolveOverlap(Block b) {
    int right = b.col + b.colSpan;
    int bottom = b.row + b.rowSpan;

    for (int i = rows.size(); --i >= 0; ) {
      Vector cols = (Vector)rows.elementAt(i);
      for (int j = cols.size(); --j >= 0; ) {
        Block test = (Block)cols.elementAt(j);
        if (right > test.col && bottom > test.row &&
          b.col < test.col + test.colSpan && b.row < test.row + test.rowSpan) {
// make common border
          if (right > test.col && b.col < test.col &&
            Unit.convertUnitToPixel(test.unitLeft) >= Unit.convertUnitToPixel(b.unitLeft) +
            Unit.convertUnitToPixel(b.unitWidth)) {
            // Rounding can make test share a grid column with b even though test starts at or
            // after b's right pixel edge. If test's left edge lies in the second half of its grid
            // cell, the column goes to b; otherwise test keeps it and b gives up its last column.
            if ((test.unitLeft % Unit.GRID) >= halfGrid) {
              ++test.col;
              --test.colSpan;
            }
            else
              --b.colSpan;
          }
          if (bottom > test.row && b.row < test.row &&
            Unit.convertUnitToPixel(test.unitTop) >= Unit.convertUnitToPixel(b.unitTop) +
            Unit.convertUnitToPixel(b.unitHeight)) {
            // This is the same rule vertically. If test drops its first row, it must first leave
            // that row's Vector; b is not in rows yet, so changing its spans needs no Vector
            // change.
            if ((test.unitTop % Unit.GRID) >= halfGrid) {
              ((Vector)rows.elementAt(test.row - row)).removeElement(test);
              ++test.row;
              --test.rowSpan;
            }
            else
              --b.rowSpan;
          }
          if (test.col + test.colSpan > b.col && test.col < b.col &&
            Unit.convertUnitToPixel(b.unitLeft) >= Unit.convertUnitToPixel(test.unitLeft) +
            Unit.convertUnitToPixel(test.unitWidth)) {
            // These are the mirror cases, where b starts at or after test's far edge, so b's edge
            // position decides which block gives up the shared cell.
            if ((b.unitLeft % Unit.GRID) >= halfGrid) {
              ++b.col;
              --b.colSpan;
            }
            else
              --test.colSpan;
          }
          if (test.row + test.rowSpan > b.row && test.row < b.row &&
            Unit.convertUnitToPixel(b.unitTop) >= Unit.convertUnitToPixel(test.unitTop) +
            Unit.convertUnitToPixel(test.unitHeight)) {
            if ((b.unitTop % Unit.GRID) >= halfGrid) {
              ++b.row;
              --b.rowSpan;
            }
            else {
              ((Vector)rows.elementAt(test.row - row + test.rowSpan - 1)).removeElement(test);
              --test.rowSpan;
            }
          }

          right = b.col + b.colSpan;
          bottom = b.row + b.rowSpan;
          // If the adjusted rectangles still intersect, the overlap is real and b is rejected;
          // otherwise the scan goes on, since b may touch further blocks.
          if (right > test.col && bottom > test.row &&
             b.col < test.col + test.colSpan && b.row < test.row + test.rowSpan)
            return true;
        }
      }
    }

    return  false;
  }

  void  writeTableStart(StringBuffer buf) {
    buf.append("<table cellspacing=0 cellpadding=0 border=0 align=\"center\" width=")
      .append(Unit.convertUnitToPixel(unitWidth))
      .append('>');
  }

//  puts spaces around child container blocks
  void  fillGaps(Stack subs) {
    Vector cols;
    Block b;

// horizontal spaces:
//  search for inter-block "jigsaw" gaps and merge them
    for (int i = rows.size(); --i >= 0; ) {
      // Each row is walked right to left, and colStart is where the block to the right begins. A
      // block ending in column 8 before a neighbour at column 10 gets colSpan + 2 when the unit
      // gap is at most half a grid.
      int colStart = col;
      int colPrev = unitLeft;
      cols = (Vector)rows.elementAt(i);
      for (int j = cols.size(); --j >= 0; ) {
        b = (Block)cols.elementAt(j);
        int colDif = colStart - (b.col + b.colSpan);
        if (colDif > 0 && colPrev - (b.unitLeft + b.unitWidth) <= halfGrid)
          b.colSpan += colDif;

        colStart = b.col;
        colPrev = b.unitLeft;
        if (b instanceof BlockContainer)
          ((BlockContainer)b).fillGaps(subs);
      }
    }

//  search fo gaps under container blocks
    for (int i = 0; i < subs.size(); ++i) {
      BlockContainer c = (BlockContainer)subs.elementAt(i);
      // only containers inside this one; its rows are indexed from its own top row
      if (c.col < col || c.row < row || c.col + c.colSpan > col + colSpan || c.row + c.rowSpan > row + rowSpan)
        continue;
      int containerRight = c.col + c.colSpan;
      int containerBottom = c.row + c.rowSpan;

      int k = c.rowSpan;
      while (--k >= 0) {
        int colRight = containerRight;
        cols = (Vector)rows.elementAt(c.row - row + k);
        int j = cols.size();
        while (--j >= 0) {
          b = (Block)cols.elementAt(j);
          int rightb = b.col + b.colSpan;
// found column block above the container cell
          if (b.col < containerRight && rightb > c.col) {
// create spaces if intervals exist
            int dif = colRight - rightb;
            // Blocks over c's columns are met right to left, and colRight is where the last one
            // began. Any grid gap up to it becomes a one-row space in c's color, inserted at j + 1
            // so the order holds and index j - 1 is unaffected.
            if (dif > 0)
              cols.insertElementAt(new Block(gridToUnits(colRight - dif),
                gridToUnits(c.row + k), gridToUnits(dif), gridToUnits(1), c.bgColor), j + 1);
// merge block with the container
            if (b.bgColor == null &&
                b.col >= c.col && b.row >= c.row && rightb <= containerRight &&
                b.row + b.rowSpan <= containerBottom) {
              b.bgColor = c.bgColor;
            }
            colRight = b.col;
            if (b.col <= c.col)
              break;
          }
        }
// add space after last block in row
        if (colRight > c.col)
          addBlockToRow(new Block(gridToUnits(c.col), gridToUnits(c.row + k),
              gridToUnits(colRight - c.col), gridToUnits(1), c.bgColor), c.row - row + k);
      }
    }

// add missing final spaces and empty row spaces
    for (int i = rows.size(); --i >= 0; ) {
      // Gaps between blocks, and from the container's left edge to the first block, become space
      // blocks in this container's color. An empty row becomes one space across the whole width.
      int colStart = col;
      cols = (Vector)rows.elementAt(i);
      for (int j = cols.size(); --j >= 0; ) {
// get column block
        b = (Block)cols.elementAt(j);
        int rightb = b.col + b.colSpan;
// check interval
        int dif = colStart - rightb;
        if (dif > 0)
// add space before block
          cols.insertElementAt(new Block(gridToUnits(rightb),
            gridToUnits(i + row), gridToUnits(dif), gridToUnits(1), bgColor), j + 1);
        colStart = b.col;
      }

      if (cols.isEmpty())
        colStart = col + colSpan;

// add empty row space if required
      if (colStart > col) {
        cols.insertElementAt(new Block(gridToUnits(col),
          gridToUnits(i + row), gridToUnits(colStart - col), gridToUnits(1), bgColor), 0);
      }
    }

    try {
      Class cl = Class.forName("jet.report.html.Block");
// vertical spans:
// span blocks with the same horizontal parameters
// using bgColor (and its absence) for the comparison
      for (int i = 0; i < rows.size() - 1; ++i) {
        Vector cols1 = (Vector)rows.elementAt(i);
        Vector cols2 = (Vector)rows.elementAt(i + 1);
        for (int j1 = cols1.size(); --j1 >= 0; ) {
          Block b1 = (Block)cols1.elementAt(j1);
          // isAssignableFrom(Block) holds only for plain Block, so only space cells merge. A match
          // in the next row is replaced by b1 with its rowSpan raised, and b1 can keep growing in
          // later rows.
          if (b1.getClass().isAssignableFrom(cl)) {
            for (int j2 = cols2.size(); --j2 >= 0; ) {
              Block b2 = (Block)cols2.elementAt(j2);
              if (b1 != b2 && b2.getClass().isAssignableFrom(cl) &&
                  b2.col == b1.col && b2.colSpan == b1.colSpan &&
                  (b2.bgColor == b1.bgColor ||
                  // different references but identical strings
                  (b2.bgColor != null && b1.bgColor != null && b2.bgColor.equals(b1.bgColor)))) {
                ++b1.rowSpan;
                cols2.setElementAt(b1, j2);
                break;
              }
            }
          }
        }
      }

    }
    catch (ClassNotFoundException e) {
      JDebug.WARNING(e);
    }

  }

  BlockContainer(int x, int y, int width, int height, String color) {
    super(x, y, width, height, color);
    // This gives one empty Vector per grid row, so rows.elementAt(r - row) exists for every row r
    // the container covers.
    for (int i = rowSpan; --i >= 0; )
      rows.addElement(new Vector());
  }

// register block inside the container
  boolean  addBlock(Block b) {
// trim container extra borders
    if (b.col >=  col && b.col < col + colSpan &&
        b.row >= row && b.row < row + rowSpan) {

      // The top-left cell must lie inside the container, and spans reaching past its right or
      // bottom are cut back to its edge.
      int x = col + colSpan;
      if (b.col + b.colSpan > x)
        b.colSpan = x - b.col;

      int y = row + rowSpan;
      if (b.row + b.rowSpan > y)
        b.rowSpan = y - b.row;

// resolve overlapping
      if (!resolveOverlap(b)) {
// add block rowSpans times
        for (int i = b.rowSpan; --i >= 0; )
          addBlockToRow(b, b.row - row + i);
        return  true;
      }
    }

    return false;
  }

// ordered by column left
  void  addBlockToRow(Block b, int index) {
    insertSorted(b, (Vector)rows.elementAt(index));
  }

  void  insertSorted(Block b, Vector cols) {
    int j = cols.size();
    while (--j >= 0) {
      Block t = (Block)cols.elementAt(j);
      // The search stops at the last block whose col is at most b's, so b goes after any blocks
      // with an equal col.
      if (b.col >= t.col)
        break;
    }
    cols.insertElementAt(b, j + 1);
  }

// the names the grid exporters use
  boolean  add(Block b) {
    return addBlock(b);
  }

  boolean  addContainer(Block b) {
    // null: the object had no background, its content went into this container
    return b != null && addBlock(b);
  }

  void  addAll(Stack subs) {
    fillGaps(subs);
  }

  void  addBlocks(Stack subs) {
    fillGaps(subs);
  }
}
