/*
 * A movable window that shows one table's columns as a checkable grid list. Checking rows adds or
 * removes selected columns in the owning TableViewer, and pressing in grid column 2 marks at most
 * one row per window for joins. setPsqlTable creates the grid list, and setBounds, paint and the
 * grid handlers all use it, so that call has to come first. Grid events, mouse presses and focus
 * gains are relayed to the registered TableWindowListeners in the order they were added.
 */
package guitools.psql;

import guitools.UIResource;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;

public class TableWindow extends GeneralWindow
  implements GridItemListener, FocusListener, SortCompareInterface {
  /**
   * Built with one row per table column plus one; row 1 toggles all columns at once, and markRow
   * takes the row number minus one.
   */
  SGGridListForPsql gridList;
  PsqlTable psqlTable;
  int deltax, deltay;
  Point oldPoint;
  Rectangle captionRect = new Rectangle();
  String title;
  Vector tableWindowListeners;
  TableViewer parent;
  /**
   * Read by clickedItem; while false, clicks no longer toggle checks but are still relayed to
   * listeners.
   */
  private boolean canSelect = true;
  /**
   * isExchangeSortOrder calls size() on this in both windows it compares, so each window being
   * sorted needs a value here.
   */
  Vector vjt = null;

  /**
   * Returns the middle of the window's right edge when a column's show name equals columnName, and
   * null otherwise; for bounds (10, 20, 120, 130) the point is (130, 85).
   */
  public Point getFromJoinPoint(String columnName) {
    // if columnName is equal to a column name then the returned point will be
    // right side of the TableWindow
    Vector vc = new Vector();
    vc = gridList.getAllColumns();
    int nTotalColumns = gridList.getColumnsCount();
    Point toJoinPoint = new Point();
    int i;
    Rectangle windowRect = this.getBounds();
    toJoinPoint.x = windowRect.width + windowRect.x;
    toJoinPoint.y = windowRect.height / 2 + windowRect.y;
    // Linear search that stops at the first matching show name; finishing with i equal to
    // nTotalColumns means no match.
    for (i = 0; i < nTotalColumns; i ++) {
      PsqlColumn col = (PsqlColumn)vc.elementAt(i);
      if (columnName.equals(col.getShowName())) {
        break;
      }
    }

    if (i < nTotalColumns) {
      windowRect = this.getBounds();
      toJoinPoint.x = windowRect.width + windowRect.x;
      toJoinPoint.y = windowRect.height / 2 + windowRect.y;
    }
    else {
      toJoinPoint = null;
    }
    return toJoinPoint;
  }

  /**
   * The join menu is enabled only while the viewer's markedRows holds more than one entry.
   */
  public void setMenuState() {
    boolean bEnable = false;
    if (parent.markedRows.size() > 1) bEnable = true;

    parent.getPsql().sendToPsqlStateChangeListeners("JoinColumnMenu", bEnable, null);
  }

  /**
   * For button 1 the row's check is flipped first, and the branches below act on the new state.
   */
  public void clickedItem(int button,int row, GridBoxRow rowitem) {
    if (button == 1 && canSelect) {
      gridList.setCheck(row, ! gridList.getCheck(row));

      // Row 1 is the all-columns row: checking it adds every column that checkAll returns, and
      // unchecking it deletes all of this table's selected columns.
      if (row == 1) {
        Vector vec = gridList.checkAll(row);
        if (gridList.getCheck(row)) {
          int nAllColumns = vec.size();
          // When the table has no columns, nothing is added and the criteria box's current column
          // stays as it was.
          if (nAllColumns > 0) {
            for (int i = 0; i < nAllColumns; i ++) {
              PsqlColumn curCol = (PsqlColumn)vec.elementAt(i);
              PsqlSelColumn selCol = new PsqlSelColumn(psqlTable, curCol.name, curCol.type, curCol.type_name, curCol.precision, curCol.length, curCol.scale, curCol.radix, curCol.nullable, curCol.remarks);
              selCol.setShowMappingName(psqlTable.isShowMappingName());
              selCol.setSuperMappingName(curCol.getMappingName());
              parent.addASelectedColumn(selCol, false);
            }

            // Points the criteria box at the last selected column; with 5 selected columns the
            // index is 4.
            parent.getPsql().getQbe().getCritBox().setCurColumn(parent.getPsql().getPsqlSelColumnsVector().size() - 1);
          }
        }
        else if (! gridList.getCheck(row)) {
          parent.deleteAllSelColumnsOfTable(psqlTable);
        }
      }
      else if (row != 1 && gridList.getCheck(row)) {
        gridList.allRowsChecked(row);
        PsqlColumn col = gridList.getPsqlColumnByARow(row);
        PsqlSelColumn curCol = new PsqlSelColumn(psqlTable, col.name, col.type, col.type_name, col.precision, col.length, col.scale, col.radix, col.nullable, col.remarks);
        curCol.setShowMappingName(psqlTable.isShowMappingName());
        curCol.setSuperMappingName(col.getMappingName());
        // A single column is added with true here, while the bulk add above passes false.
        parent.addASelectedColumn(curCol, true);
      }
      else if (row != 1 && ! gridList.getCheck(row)) {
        gridList.allRowsChecked(row);
        String showName = gridList.getRowText(row);
        // The selected column to delete is found by this window plus the row's text, so it depends
        // on the row text matching that column's name.
        PsqlSelColumn selCol = parent.getPsqlSelColumnByTableWindowAndName(this, showName);
        parent.delASelelectedColumn(selCol);
      }
    }

    // Every click is relayed, whatever the button or canSelect.
    if (!tableWindowListeners.isEmpty()) {
      int size = tableWindowListeners.size();
      for (int i = 0; i < size; i++) {
        TableWindowListener cl = (TableWindowListener)tableWindowListeners.elementAt(i);
        cl.clickedItem(button, row, rowitem);
      }
    }
  }

  public void showMappingName(boolean flag) {
    psqlTable.setShowMappingName(flag);
    String tableName = psqlTable.getShowName(flag);
    setTitle(tableName);
    gridList.showMappingName(flag);
  }

  /**
   * Also makes the grid itself not selectable, so both layers agree.
   */
  public void setCanSelect(boolean flag) {
    canSelect = flag;
    gridList.setSelectable(flag);
  }

  public boolean hasRowSelected() {
    return gridList.hasRowChecked();
  }

  /**
   * Always false, as is isLargerOrEqual; only isExchangeSortOrder gives a real ordering.
   */
  public boolean isLessOrEqual(Object o1, Object o2) {
    return false;
  }

  public void setTitle(String title) {
    this.title = title;
    super.setTitle(title);
  }

  public void setDeltaXY(int dx, int dy) {
    deltax = dx;
    deltay = dy;
  }

  public void addTableWindowListener(TableWindowListener cl) {
    tableWindowListeners.addElement(cl);
  }

  public Vector getColumns() {
    Vector returnvector = null;
    if (psqlTable != null)
      returnvector = psqlTable.getColumns();
    return returnvector;
  }

  /**
   * The grid sits at (6, 22) and is 12 narrower and 28 shorter than the window; a 120 by 130
   * window gives a 108 by 102 grid, and any size below 4 becomes 0.
   */
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    Rectangle rect1 = super.getBounds();
    int newWidth = rect1.width - 8 - 4;
    int newHeight = rect1.height - 16 - 8 - 4;
    gridList.setBounds(6,
                            22,
                            newWidth < 4 ? 0 : newWidth,
                            newHeight < 4 ? 0 : newHeight);
    gridList.repaint();
  }

  public void setBounds(Rectangle rect) {
    setBounds(rect.x, rect.y, rect.width, rect.height);
  }

  public void releasedItem(MouseEvent event, int i, int j, GridBoxCol gridboxcol) {
    int listsize = tableWindowListeners.size();
    for (int k = 0; k < listsize; k++) {
      TableWindowListener gridlistener = (TableWindowListener)tableWindowListeners.elementAt(k);
      gridlistener.releasedItem(event, i, j, gridboxcol);
    }
  }

  public PsqlTable getPsqlTable() {
    return  psqlTable;
  }

  public int getDeltaY() {
    return  deltay;
  }

  /**
   * Each call with a non-null table builds and adds a new grid; a null table leaves the current
   * grid in place.
   */
  public void setPsqlTable(PsqlTable ptable) {
    psqlTable = ptable;
    if (psqlTable != null) {
      int size = psqlTable.getColumns().size();
      gridList = new SGGridListForPsql(this, size + 1);
      gridList.addGridItemListener(this);
      gridList.setBackground(UIResource.getColor("Window Background"));
      Dimension dtemp = getSize();
      // A window with no size yet uses 120 by 130, which gives a 108 by 102 grid.
      if (dtemp.width == 0 || dtemp.height == 0) {
        dtemp.width = 120;
        dtemp.height = 130;
      }
      gridList.setBounds(6,
                              22,
                              dtemp.width - 8 - 4,
                              dtemp.height - 16 - 8 - 4);
      add(gridList);
    }
  }

  public void adjustmentChanged(AdjustmentEvent e, SGGridListForPsql whogridlist) {
    int listsize = tableWindowListeners.size();
    for (int i = 0; i < listsize; i++) {
      TableWindowListener gridlistener = (TableWindowListener)tableWindowListeners.elementAt(i);
      gridlistener.adjustmentChanged(e, whogridlist);
    }
  }

  public void mousePressed(MouseEvent e) {
    sendMousePressedinWindowToListeners();
    super.mousePressed(e);
  }

  /**
   * Unlike the press and release relays, this one passes the window itself so listeners know the
   * drag source.
   */
  public void draggedItem(MouseEvent event, int i, int j, final GridBoxRow gridboxrow) {
    gridList.getItem(i, j);
    int listsize = tableWindowListeners.size();
    for (int k = 0; k < listsize; k++) {
      TableWindowListener gridlistener = (TableWindowListener)tableWindowListeners.elementAt(k);
      gridlistener.draggedItem(event, i, j, gridboxrow, this);
    }
  }

  public void droppedItem(MouseEvent event, int i, int j, GridBoxRow gridboxrow) {
    int listsize = tableWindowListeners.size();
    for (int k = 0; k < listsize; k++) {
      TableWindowListener gridlistener = (TableWindowListener)tableWindowListeners.elementAt(k);
      gridlistener.droppedItem(event, i, j, gridboxrow, this);
    }
  }

  /**
   * The container must be a TableViewer because of the cast. The window listens to its own focus
   * so that focusGained can notify listeners.
   */
  TableWindow(Container container, String s) {
    super(container, s);
    parent = (TableViewer)container;

    title = s;
    tableWindowListeners = new Vector();
    addFocusListener(this);
  }

  /**
   * Ignores columnName and returns the window's top-left corner as the incoming end of a join
   * line.
   */
  public Point getToJoinPoint(String columnName) {
    Point toJoinPoint = new Point();
    Rectangle windowRect = this.getBounds();
    toJoinPoint.x = windowRect.x;
    toJoinPoint.y = windowRect.y;
    return toJoinPoint;
  }

  /**
   * Draws a two-pixel sunken bevel around the grid, dark on the top and left and bright on the
   * bottom and right, and then repaints the buttons and the grid before the superclass paints.
   */
  public void paint(Graphics g) {
    Rectangle rect1 = gridList.getBounds();
    g.setColor(PsqlTools.DARK_BACKGROUND);
    g.drawLine(rect1.x - 2, rect1.y - 2, rect1.x + rect1.width, rect1.y - 2);
    g.drawLine(rect1.x - 2, rect1.y - 2, rect1.x - 2, rect1.y + rect1.height);
    g.setColor(PsqlTools.BACKGROUND.darker());
    g.drawLine(rect1.x - 1, rect1.y - 1, rect1.x + rect1.width - 1, rect1.y - 1);
    g.drawLine(rect1.x - 1, rect1.y - 1, rect1.x - 1, rect1.y + rect1.height - 1);
    g.setColor(PsqlTools.BRIGHT_BACKGROUND);
    g.drawLine(rect1.x - 2, rect1.y + rect1.height + 1, rect1.x + rect1.width + 1, rect1.y + rect1.height + 1);
    g.drawLine(rect1.x + rect1.width + 1, rect1.y - 2, rect1.x + rect1.width + 1, rect1.y + rect1.height + 1);

    minButton.repaint();
    maxButton.repaint();
    gridList.repaint();
    super.paint(g);
  }

  public String toString() {
    return getTitle();
  }

  /**
   * Does nothing when there is no table, the name has no column, or the grid gives no row for that
   * column.
   */
  public void checkColumn(toolkit.db.PsqlSelColumn selCol, boolean bCheck) {
    if (psqlTable == null) return;

    toolkit.db.PsqlColumn curCol = psqlTable.getColumnByName(selCol.getName());

    if (curCol == null) return;

    int rowIndex = gridList.getRowIndexOfPsqlColumn(curCol);
    if (rowIndex >= 0) gridList.setCheck(rowIndex, bCheck);
  }

  public int getDeltaX() {
    return  deltax;
  }

  public void focusLost(FocusEvent e) {
  }

  public SGGridListForPsql getGridList() {
    return gridList;
  }

  /**
   * Only presses in grid column 2 change the marking. Pressing row 1 or an already marked row
   * unmarks it; pressing another row first unmarks any marked row and then marks the new one. With
   * row 3 marked, pressing row 5 unmarks index 2 and marks index 4, so the window appears once in
   * markedRows.
   */
  public void pressedItem(MouseEvent event, int i, int j, final GridBoxRow gridboxrow) {
    if (i == 2) {
      if (j == 1) {
        gridList.markRow(j - 1, false);
        parent.markedRows.removeElement(this);
        setMenuState();
      }
      else if (gridList.isARowSelected(j)) {
        gridList.markRow(j - 1, false);
        parent.markedRows.removeElement(this);
        setMenuState();
      }
      else if (! gridList.isARowSelected(j)) {
        // unmark another row already selected in this window
        for (int ii = 1; ii <= gridList.numberOfRows(); ii ++) {
          if (ii == j) continue;
          if (gridList.isARowSelected(ii)) {
            gridList.markRow(ii - 1, false);
            parent.markedRows.removeElement(this);
            setMenuState();
            break;
          }
        }
        gridList.markRow(j - 1, true);
        parent.markedRows.addElement(this);
        setMenuState();
      }
    }

    // Listeners hear of the press only when the given row is the grid's item at (i, j).
    if (! gridboxrow.equals(gridList.getItem(i, j))) {
      return;
    }
    int listsize = tableWindowListeners.size();
    for (int k = 0; k < listsize; k++) {
      TableWindowListener gridlistener = (TableWindowListener)tableWindowListeners.elementAt(k);
      gridlistener.pressedItem(event, i, j, gridboxrow);
    }
  }

  /**
   * Returns true when the first window has more entries in vjt than the second, which sorts
   * windows by ascending vjt size; a null argument gives false.
   */
  public boolean isExchangeSortOrder(java.lang.Object o1, java.lang.Object o2) {
    if (o1 != null) {
      if (o2 != null) {
        TableWindow t1 = (TableWindow)o1;
        TableWindow t2 = (TableWindow)o2;
        if (t1.vjt.size() > t2.vjt.size()) return true;
      }
    }
    return false;
  }

  private void sendMousePressedinWindowToListeners() {
    int listsize = tableWindowListeners.size();
    for (int k = 0; k < listsize; k++) {
      TableWindowListener gridlistener = (TableWindowListener)tableWindowListeners.elementAt(k);
      gridlistener.mousePressedinWindow(this);
    }
  }

  /**
   * Gaining focus notifies listeners the same way a mouse press in the window does.
   */
  public void focusGained(FocusEvent e) {
    sendMousePressedinWindowToListeners();
  }

  public boolean isLargerOrEqual(java.lang.Object o1, java.lang.Object o2) {
    return false;
  }
}
