package jet.report.html;

import guitools.toolkit.Unit;

import java.io.PrintWriter;

class Block {
  /**
   * Offset threshold within a grid cell; past it, a block edge counts as belonging to the next
   * cell when shared borders are settled.
   */
  static final int  halfGrid = Unit.GRID / 2;
  static final int  gridPixels = Unit.convertUnitToPixel(Unit.GRID);

  int  col,  row;
  int  colSpan,  rowSpan;
  int  unitLeft;
  int  unitTop;
  int  unitWidth;
  int  unitHeight;

  String  bgColor;
  // the position and size as placed, before gaps between backgrounds are closed
  int  origX, origY, origWidth, origHeight;
  // largest gap (units) between two backgrounds that is closed; font size (pixels) of the space cells
  static final int  GAP_TOLERANCE = halfGrid, SPACE_FONT_SIZE = 1;
  void  writeCell(String indent, PrintWriter out) {
    if (colSpan > 0 && rowSpan > 0) {
      StringBuffer buf = new StringBuffer(128);

      newLine(buf, indent);
      buf.append("<td colspan=").append(colSpan).append(" rowspan=").append(rowSpan);
      if (bgColor != null)
        buf.append(" bgcolor=\"").append(bgColor).append('"');
      // The non-breaking space keeps the empty cell rendered so it holds its grid size.
      buf.append("><p id=\"space\">&nbsp;</p></td>");
      out.print(buf.toString());
    }
  }

  static int  toGridIndex(int u) {
    return  u / Unit.GRID;
  }

  static int  gridToUnits(int g) {
    return  g * Unit.GRID;
  }

  Block(int x, int y, int width, int height, String color) {
    unitLeft = x;
    unitTop = y;
    unitWidth = width;
    unitHeight = height;
    origX = x;
    origY = y;
    origWidth = width;
    origHeight = height;
    bgColor = color;

    // Each edge rounds to the nearest grid line, so blocks that meet (a section and the next one)
    // meet in the grid too and never share a row or column.
    col = roundToGrid(x);
    row = roundToGrid(y);
    colSpan = roundToGrid(x + width) - col;
    rowSpan = roundToGrid(y + height) - row;
  }

  void  newLine(StringBuffer buf, String indent) {
    buf.append('\n').append(indent);
  }

// round units to the nearest grid count
  static int  roundToGrid(int unit) {
    return  (int)Math.round((double)unit / Unit.GRID);
  }

  void  write(String indent, PrintWriter out) {
    writeCell(indent, out);
  }
}
