/*
 * Displays query tables as table windows on a null-layout panel, draws the join lines between
 * their columns, and keeps grid cells, scroll offsets and the join list in step as windows are
 * added, moved, resized, scrolled or deleted. Windows live in tableWindowChain and joins in
 * joinLineChain, and getJoinString turns joinLineChain into the SQL join condition. Joins come
 * from three automatic rules (foreign keys, primary-key names, equal column names), from dragging
 * a row between lists (pressedItem then releasedItem), or from a saved join list through
 * addJoinLines. Lines are drawn in XOR mode, so a move draws the old line once to erase it,
 * updates its points and draws it again. Scrolling moves every window by the difference returned
 * from calculateVOffsetPosition or calculateHOffsetPosition, and checkForScrollbars sizes both
 * scrollbars from maxXPos and maxYPos.
 */
package guitools.psql;

import guitools.MsgBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

import toolkit.db.DbTools;
import toolkit.db.MiniSort;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlFKey;
import toolkit.db.PsqlFKeyCol;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlKeyCol;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

public class TableViewer
    extends Panel
    implements MouseListener, MouseMotionListener, ComponentListener,
               AdjustmentListener, TableWindowListener, ActiveWindowListener {
  /**
   * Read by componentMoved and componentResized before they call bringTableToFront; the static
   * block below clears it for one VM vendor.
   */
  static boolean isCanToFront = true;
  private PSQL psql;

  private static final int NEWJOINLINE = 1;
  private static final int DRAGJOINLINE = 2;

  private static final int MOVETABLEWINDOW = 3;
  private static final int TILESTEPSIZE = 70;
  /**
   * While a join box is dragged, [0] holds the line's from point, [1] the middle box point and [2]
   * the to point; mousePressed fills them and drawJoinlineWhenMovingBox shifts only [1].
   */
  private Point[] movingPoints = new Point[3];
  private static final int IDLE = 0;
  private JoinLine currentJoinLine;
  private TableWindow currentTableWindow;
  private Dimension currentDimension;
  /**
   * Static, so the drag state (IDLE, NEWJOINLINE, MOVING_BOX) is shared by every TableViewer in
   * the VM, not kept per viewer.
   */
  private static int status = 0;
  private Vector tableWindowChain;
  private Vector joinLineChain;
  private Scrollbar horizontalScrollbar;
  private Scrollbar verticalScrollbar;
  /**
   * Last pointer position relative to the dragged join box; drawJoinlineWhenMovingBox moves the
   * middle point by the difference from it.
   */
  private Point oldPoint = new Point();

  //joinLine producing info. enclosed in mouse pressed event
  private PsqlColumn joinLineColumnFrom;
  private PsqlColumn joinLineColumnTo;
  private String joinLineColumnNameFrom;
  private String joinLineColumnNameTo;
  private TableWindow joinLineWindowFrom;
  private TableWindow joinLineWindowTo;
  private Point joinLinePointFrom = new Point();
  private Point joinLinePointTo = new Point();
  //end of joinLine producing info
  private JoinOptionsDialog joinOptionsDialog;
  /**
   * Current scroll offsets in pixels; calculateHOffsetPosition and calculateVOffsetPosition
   * replace them and return how far every window must be moved.
   */
  private int horizontalAbsolutePosition = 0;
  private int verticalAbsolutePosition = 0;
  /**
   * Right and bottom edges of the farthest window seen so far; arrange, addTable, arrangeTable,
   * componentMoved and componentResized only raise them, setMaxXPos and setMaxYPos can set any
   * value, and checkForScrollbars sizes the scrollbars from them.
   */
  private int maxXPos = 0;
  private int maxYPos = 0;
  private int trackValue = -999999;
  /**
   * Set by adjustmentValueChanged while windows move for a scroll; checkForScrollbars returns
   * early without touching the scrollbars while the matching flag is set.
   */
  private boolean bVScrolling = false;
  private boolean bHScrolling = false;
  private boolean bSettingSize = false;

  /**
   * Follows the pointer while a grid row is dragged in draggedItem; iconShown tells whether it is
   * currently a child of this panel, so it is added and removed only once per drag.
   */
  private JoinIcon joinIcon = new JoinIcon(this);
  private boolean iconShown = false;

  /**
   * Maps each placed window to its grid cell as Point(column, row); windowGrid, indexed
   * [column][row], holds the reverse mapping, and calcUsableRect, hardArrange, updateCoordinate,
   * arrangeScheme and deleteTable update both together.
   */
  private Hashtable windowPositions = new Hashtable();
  private TableWindow[][] windowGrid = new TableWindow[MAX_COLS][MAX_ROWS];
  /**
   * Last scheme used by updateCoordinate, kept in the range 0 to 3 for getScheme.
   */
  private int scheme = 0;

  public boolean isNotAdd = false;
  public boolean modifiedWhileInit = false;

  /** TableWindows which contain rows marked because of joins. */
  Vector markedRows = new Vector();
  /**
   * Windows created by addTable that doAdd later moves to child index 2 before clearing this list.
   */
  private Vector vNotAdded = new Vector();
  private static final int MAX_ROWS = 20;
  private static final int MAX_COLS = 100;
  private static final int MAX_RANKS = 20;
  /**
   * Grid geometry for getRect: each cell is 120x130 px, columns are 26 px apart and rows 10 px
   * apart, starting 5 px from the top-left corner.
   */
  private static final int TW_ORG_X = 5;
  private static final int TW_ORG_Y = 5;
  private static final int TW_GAP_X = 26;
  private static final int TW_GAP_Y = 10;
  private static final int TW_DEFT_WD = 120;
  private static final int TW_DEFT_HT = 130;
  private static final int ICON_W = 17;
  private static final int ICON_H = 13;
  private static final int ICON_W1 = 7;
  private static final int ICON_H1 = 9;



  /**
   * A join line is drawn in JOINLINECOLOR normally and in MOVEBOXCOLOR while its box is being
   * dragged.
   */
  private static final Color JOINLINECOLOR = Color.green.darker();
  private static final Color MOVEBOXCOLOR = Color.red.darker();
  private static Cursor cursJN = new Cursor(Cursor.CROSSHAIR_CURSOR);
  /**
   * Fallback size used by needHScrollbar and the scrollbar update methods when getSize still
   * returns zero before layout.
   */
  private static final int WIDTH = 600;
  private static final int HEIGHT = 200;

  private static final int borderWidth = 0;

  public static final int SCROLLBAR_WIDTH = 15;
  private static final int VSCROLLWIDTH = 15;
  private static final int HSCROLLHEIGHT = 15;
  /**
   * In calculateUsableRect a free slot whose bottom, plus the vertical scroll offset and minus the
   * viewer height, reaches this many pixels is replaced by the fixed spot from DoOverflowRect.
   */
  private static final int MAXSCROLLSIZE = 1200;
  /**
   * Pixels per scrollbar unit in updateHScrollbar and updateVScrollbar; a 600 px view is 15 units.
   */
  private static final int VIEWSTEP = 40;
  private static final int UNITINCREMENT = 16;
  public static final int MOVING_BOX = 100;
  public static final int NEW_TABLE_WIDTH = TW_DEFT_WD;
  public static final int NEW_TABLE_HEIGHT = TW_DEFT_HT;

  // Windows are not brought to front on Microsoft VMs
  static {
    // A missing vendor property becomes an empty string, which fails the prefix test below, so
    // isCanToFront keeps its true default.
    String vendor = System.getProperty("java.vendor");
    String tmpVendor;
    if (vendor != null)
      tmpVendor = vendor.toLowerCase();
    else
      tmpVendor = "";

    if (tmpVendor.startsWith("microsoft")) {
      isCanToFront = false;
    }
  }

  /** Joins each primary key column to the columns of the same name in the other tables. */
  public boolean getJoinLineWithPrimaryKeyWithLikeName() {
    // Mode 8 is stored on each line made here and matches the case in getJoinLineWithMode that
    // calls this method.
    boolean bExist = false;
    int mode = 8;

    // With fewer than two windows there is no pair to join, so the method returns false.
    if (tableWindowChain.size() > 1) {
      //For each pkey field get in all tables and make join
      for (int iTable0 = 0; iTable0 < tableWindowChain.size(); iTable0++) {
        TableWindow twSrc = (TableWindow) tableWindowChain.elementAt(
            iTable0);
        PsqlTable tableSrc = twSrc.getPsqlTable();
        Vector vKeyCols = tableSrc.getPKeyCols();
        if (!vKeyCols.isEmpty()) {
          // Every other window is checked for a column with the same name as each primary-key
          // column of the source; a match of equal type gets an "=" join. Since every table takes
          // a turn as source, two tables sharing a key column reach the same pair twice, and the
          // second try is dropped because isJoinLineHasProduced checks both directions. Example: A
          // with key id and B with a column id give one line A.id=B.id.
          for (int iTable = 0; iTable < tableWindowChain.size(); iTable++) {
            TableWindow twCurr = (TableWindow) tableWindowChain.elementAt(
                iTable);
            PsqlTable tableCurr = twCurr.getPsqlTable();

            if (iTable == iTable0) {
              continue;
            }
            //For each primary key
            for (int pk = 0; pk < vKeyCols.size(); pk++) {
              String pkName = ( (PsqlKeyCol) vKeyCols.elementAt(pk)).getName();
              PsqlColumn fromCol = tableSrc.getColumnByName(pkName);
              PsqlColumn toCol = tableCurr.getColumnByName(pkName);
              //toCol is null when the other table has no column of that name
              if (toCol != null) {
                if (isSameTypeOfColumns(fromCol, toCol)) {
                  // Passing true for confirmJoin lets isDoJoin show a confirmation box when
                  // PsqlColumn.canJoin rejects the pair.
                  produceJoinLinebyColumns(twSrc, fromCol, twCurr, toCol, "=",
                                           mode, 0, false,
                                           true);
                  bExist = true;
                }
              }
            }
          }

        }

      }
    }
    return bExist;
  }

  /**
   * Joins twFrom with every other table by all columns with equal show names
   *
   * @param twFrom TableWindow
   * @param modeType int
   * @return boolean
   */
  public boolean getJoinLineWithLikeName(TableWindow twFrom, int modeType) {
    // Only pairs between twFrom and one other window are tried, show names must match exactly with
    // case, and LONGVARBINARY or LONGVARCHAR columns on either side are never joined. Example:
    // twFrom with show names id and name, and another table with ID and name, give one join on
    // name.
    boolean bExist = false;
    PsqlColumn firstColumn = null;

    Vector VFirstTable = null;
    Vector VSecondTable = null;
    if (tableWindowChain.size() > 1) {
      for (int ii = 0; ii < tableWindowChain.size(); ii++) {
        TableWindow twFirstTable = (TableWindow) tableWindowChain.elementAt(ii);
        if (twFirstTable == twFrom) {
          continue;
        } //if

        //______get columns of 1st table
        PsqlTable tableFirst = twFrom.getPsqlTable();
        VFirstTable = tableFirst.getColumns();

        //_____get columns of 2nd table
        TableWindow twSecondTable = twFirstTable;
        PsqlTable tableSecond = twSecondTable.getPsqlTable();
        VSecondTable = tableSecond.getColumns();

        if (VFirstTable.size() <= 0 || VSecondTable.size() <= 0) {
          continue;
        }

        //find equal names in 2 tables
        for (int i = 0; i < VFirstTable.size(); i++) {
          firstColumn = (PsqlColumn) VFirstTable.elementAt(i);
          for (int j = 0; j < VSecondTable.size(); j++) {
            PsqlColumn secondColumn = (PsqlColumn) VSecondTable.elementAt(j);
            if (secondColumn.getShowName().equals(firstColumn.getShowName()) &&
                (firstColumn.getType() != Types.LONGVARBINARY) &&
                (secondColumn.getType() != Types.LONGVARBINARY) &&
                (firstColumn.getType() != Types.LONGVARCHAR) &&
                (secondColumn.getType() != Types.LONGVARCHAR)) {

              // The line runs from twFrom to the other window and stores the caller's modeType.
              produceJoinLinebyColumns(twFrom, firstColumn, twSecondTable,
                                       secondColumn, "=", modeType,
                                       0, false, true);
              bExist = true;
            }
          } //for j
        } //for i
      } //for ii
    } //if
    return bExist;
  }

  public void moveJoinLine() {}

  /**
   * Computes the grid positions of the table windows for the given scheme.
   */
  private void updateCoordinate(int scheme) {
    // The grid and map are cleared and each window's vjt list of joined windows is rebuilt; with
    // no joins hardArrange places every window three to a row, so the rank loop below finds them
    // all already placed and skips them.
    fillNulls();
    windowPositions = new Hashtable();
    fillJoinedTables();
    if (joinLineChain.size() <= 0) {
      hardArrange();
    }

    this.scheme = scheme;
    // Only the stored field is clamped; the raw value goes to arrangeScheme, whose default branch
    // treats values outside 1 to 3 the same as 0.
    if (scheme < 0 || scheme > 3) {
      this.scheme = 0;
    }
    Vector vRanks[] = getRanks();
    TableWindow tw;
    int w;
    int c = 0;
    // Ranks are walked from the most-joined group down, so the most connected windows take the
    // leftmost free cells of row 0; c is not reset, so each new root takes the next free column to
    // the right of the previous one.
    for (int i = vRanks.length - 1; i >= 0; i--) {
      w = vRanks[i].size();
      for (int j = 0; j < w; j++) {
        tw = (TableWindow) vRanks[i].elementAt(j);

        if (windowPositions.get(tw) != null) {
          continue;
        }
        while (windowGrid[c][0] != null) {
          c++;
        }
        windowGrid[c][0] = tw;
        windowPositions.put(tw, new Point(c, 0));
        int siz = tw.vjt.size();
        TableWindow tw2 = null;
        // Each neighbour of the root that is not yet placed is positioned around column c by
        // arrangeScheme; neighbours already placed keep their cell.
        for (int k = 0; k < siz; k++) {
          tw2 = (TableWindow) tw.vjt.elementAt(k);
          if (windowPositions.get(tw2) != null) {
            continue;
          }
          arrangeScheme(scheme, tw2, c);
        }
      } //for j

    } //for i

  }

  /**
   * Ends a join box drag: the line drawn in XOR with MOVEBOXCOLOR is drawn once more to erase it,
   * the line is redrawn in normal paint mode, and the dragged middle point is stored on the join
   * line. Only Button sources react; join box events arrive through the listener that addJoinLine
   * registers.
   */
  public void mouseReleased(MouseEvent e) {
    Object o = e.getSource();
    if (o instanceof Button) {
      Graphics graphics;
      if ( (graphics = getGraphics()) != null) {
        // Drawing the same XOR image twice restores the pixels, which is how the moving image is
        // removed here.
        currentJoinLine.drawWithXorMode(graphics, MOVEBOXCOLOR);
        graphics.setPaintMode(); // restore paint mode
        graphics.setColor(JOINLINECOLOR);
        currentJoinLine.drawWithColor(graphics, JOINLINECOLOR);
      }

      currentJoinLine.setPointMiddle(movingPoints[1]);
      status = IDLE;
    }
  }

  /**
   * Every window is moved to child index 2, just below the two scrollbars at indexes 0 and 1.
   */
  public void reAddAll() {
    reAdd(tableWindowChain);
  }

  /**
   * Lays out every window on the grid for a scheme, gives each its getRect cell and default window
   * state, then recomputes every join line's points; windows without a cell are left in place.
   * Example: a window in cell (2,1) gets x=5+2*146=297, y=5+1*140=145, size 120x130.
   */
  public void arrange(int scheme) {
    int i, j, x, y, w = tableWindowChain.size();
    TableWindow tw;
    Rectangle rect;
    Point p;

    if (w <= 0) {
      return;
    }

    //scroll the view back to the origin before placing the tables
    x = calculateVOffsetPosition(0);
    // Example: with verticalAbsolutePosition 80 the call returns 80 and resets the offset to 0, so
    // every window moves down 80 px into unscrolled coordinates before the grid bounds are
    // applied.
    if (x != 0) {
      updateViewByVerticalScr(x);
    }
    y = calculateHOffsetPosition(0);
    if (y != 0) {
      updateViewByHorizontalScr(y);
    }

    // Checking once before layout recomputes the scrollbars for the reset offsets; the call at the
    // end does it again for the new bounds.
    checkForScrollbars();
    updateCoordinate(scheme);
    rect = null;
    p = null;
    for (int k = 0; k < w; k++) {
      tw = (TableWindow) tableWindowChain.elementAt(k);
      p = (Point) windowPositions.get(tw);
      if (p == null) {
        continue;
      }
      rect = getRect(p.x, p.y);
      tw.setBounds(rect);
      tw.toDefWinState(); //set standard mode for all windows
      if (maxXPos < rect.x + rect.width) {
        maxXPos = rect.x + rect.width;
      }
      if (maxYPos < rect.y + rect.height) {
        maxYPos = rect.y + rect.height;
      }
    } //for
    //tell the joinlines to update themselves
    j = joinLineChain.size();
    for (i = 0; i < j; i++) {
      ( (JoinLine) joinLineChain.elementAt(i)).updatePoints();
    }
    checkForScrollbars();
  }

  /**
   * Fills rows left to right, three windows per row. Example: seven windows get cells
   * (0,0),(1,0),(2,0),(0,1),(1,1),(2,1),(0,2). With no windows the do-while body runs once, places
   * nothing and only advances pos.
   */
  private void hardArrange() {
    int pos = 0;
    int w = tableWindowChain.size();
    int i = 0;
    do {
      for (int c = 0; c < 3 && i < w; c++) {
        TableWindow tw = (TableWindow) tableWindowChain.elementAt(i++);
        windowGrid[c][pos] = tw;
        windowPositions.put(tw, new Point(c, pos));
      }
      pos++;
    }
    while (i < w);
  }

  /**
   * Only MOUSE_DRAGGED is forwarded, to mouseDragged; other motion events of the viewer itself are
   * dropped here.
   */
  public void processMouseMotionEvent(MouseEvent e) {
    switch (e.getID()) {
      case MouseEvent.MOUSE_DRAGGED:
        mouseDragged(e);
        break;
    }
  }

  /**
   * Places the new window in the cell right of the last occupied one via calcUsableRect, registers
   * this viewer as its component, mouse, motion and table-window listener, and keeps it hidden
   * until auto-joins and scrollbars are done. Example: with windows in cells (0,0) and (1,0) the
   * new window lands in (2,0) with bounds 297,5,120,130.
   */
  public TableWindow addTable(PsqlTable pt) {
    String tableName = pt.getShowName();
    TableWindow tw = new TableWindow(this, tableName);
    tw.setPsqlTable(pt);
    tw.setBounds(calcUsableRect(tw));
    tableWindowChain.addElement(tw);
    // Notify change
    setModifyWhenChanged();
    tw.addComponentListener(this);
    tw.addMouseListener(this);
    tw.addTableWindowListener(this);
    tw.addMouseMotionListener(this);
    tw.setVisible(false);
    getSize();
    tw.getLocation();
    vNotAdded.addElement(tw);
    add(tw);

    /*** Auto-join using the current join options */
    if (tableWindowChain.size() > 1) {
      // Auto-joins run over the whole chain, not just the new window, with the three option states
      // from psql; pairs already joined are skipped by isJoinLineHasProduced.
      getJoinLineWithOptions(psql.getStateOfJoinOnForeignKeys(),
                             psql.getStateOfJoinOnPrimaryKey(),
                             psql.getStateOfJoinOnLikeName());
    }

    Rectangle r = tw.getBounds();
    if (r.x + r.width > maxXPos) {
      maxXPos = r.x + r.width;
    }
    if (r.y + r.height > maxYPos) {
      maxYPos = r.y + r.height;
    }

    checkForScrollbars();
    tw.setVisible(true);
    return tw;
  }

  /**
   * Only deletes a window of this table that also holds the focus. The loop bound follows the
   * chain as windows are removed.
   */
  public void delTable(PsqlTable pt) {
    if (pt == null) {
      return;
    }
    int w = tableWindowChain.size();
    if (w <= 0) {
      return;
    }
    TableWindow tw;
    for (int j = 0; j < tableWindowChain.size(); j++) {
      tw = (TableWindow) tableWindowChain.elementAt(j);
      if (pt == tw.getPsqlTable() && tw.isOwnedFocus()) {
        deleteTable(tw);
        // j steps back because deleteTable removes the window from the chain, shifting every later
        // window down by one.
        j--;
      }
    }
    return;
  }

  /**
   * Returns the static drag state, shared by all viewers.
   */
  public int getStatus() {
    return status;
  }

  /**
   * Unchecks the column in every window showing its table, not only the first one.
   */
  public void deselectColumn(PsqlSelColumn col) {
    PsqlTable pt = col.getPsqlTable();
    TableWindow tw;
    int w = tableWindowChain.size();
    for (int i = 0; i < w; i++) {
      tw = (TableWindow) tableWindowChain.elementAt(i);
      if (tw.getPsqlTable() == pt) {
        tw.getGridList().checkItembyColumnState(col, false);
        tw.getGridList().allRowsChecked(0);
      }
    }
  }

  /**
   * Returns null, not an empty vector, when either list is empty; otherwise the first window for
   * each table in pts order, with tables that have no window skipped. getJoinLineWithForeignKeys
   * tests for both null and empty.
   */
  public Vector getWindowsByTables(Vector pts) {
    Vector tws = null;
    PsqlTable t;
    TableWindow tw = null;
    if ( pts.isEmpty() || tableWindowChain.isEmpty() )
      return tws;
    tws = new Vector();
    for (int i=0; i<pts.size();i++){
      t = (PsqlTable)pts.elementAt(i);
      for (int j=0; j<tableWindowChain.size(); j++ ){
        tw = (TableWindow) tableWindowChain.elementAt(j);
        if (tw.getPsqlTable()==t){
          tws.addElement(tw) ;
          break;
        }
      }
    }
    return tws ;
  }

  /**
   * The event point arrives in grid-list coordinates and is shifted by the list's offset inside
   * the window and then by the window's offset, giving viewer coordinates. Example: (10,20) in a
   * list at (2,30) of a window at (100,50) becomes (112,100), and the icon is placed at (105,91).
   */
  public void draggedItem(MouseEvent e, int startRow, int numberRows,
                          GridBoxRow item,
                          TableWindow tw) {
    SGGridListForPsql psql = tw.getGridList();
    Point gridListOffset = psql.getLocation();
    e.translatePoint(gridListOffset.x, gridListOffset.y);

    Point twOffset = tw.getLocation();
    e.translatePoint(twOffset.x, twOffset.y);

    Point pt = e.getPoint();

    joinIcon.setLocation(pt.x - ICON_W1, pt.y - ICON_H1);
    setJoinImageWhenDrag(pt);

    // On the first drag event of a gesture, and only when startRow is above 1, the row before
    // startRow is marked and its window recorded in markedRows. Re-adding the icon at index 2
    // paints it above children that come after it; iconShown stops this from repeating on later
    // drag events.
    if (! (iconShown) && (startRow > 1)) {

      if ( (item != null) && (! (item.isMarked()))) {
        psql.markRow(startRow - 1, true);
        markedRows.addElement(tw);
        tw.setMenuState();
      }
      remove(joinIcon);
      add(joinIcon, 2);
      joinIcon.repaint();
      iconShown = true;
    }
  }

  /**
   * Only removes the drag icon and repaints; joins made by dragging are created in releasedItem.
   */
  public void droppedItem(MouseEvent e,
                          int startRow,
                          int numberRows,
                          GridBoxRow item,
                          TableWindow tw) {
    if (iconShown) {
      remove(joinIcon);
      iconShown = false;
      tw.getGridList().repaint();
      tw.repaint();
      repaint();
    }
  }

  /**
   * Compares with equals in both directions, so A.x to B.y and B.y to A.x count as the same join;
   * produceJoinLinebyColumns92 relies on this to drop repeats.
   */
  public boolean isJoinLineHasProduced(TableWindow tw0, PsqlColumn col0,
                                       TableWindow tw1, PsqlColumn col1
      ) {
    boolean appeared = false;

    int w = joinLineChain.size();
    for (int i = 0; i < w; i++) {
      JoinLine joinLine = (JoinLine) joinLineChain.elementAt(i);
      if (joinLine.getWindowFrom().equals(tw0) &&
          joinLine.getColumnFrom().equals(col0) &&
          joinLine.getWindowTo().equals(tw1) &&
          joinLine.getColumnTo().equals(col1)) {
        appeared = true;
        break;
      }
      else if (joinLine.getWindowFrom().equals(tw1) &&
               joinLine.getColumnFrom().equals(col1) &&
               joinLine.getWindowTo().equals(tw0) &&
               joinLine.getColumnTo().equals(col0)) {
        appeared = true;
        break;
      }
    }
    return appeared;
  }

  /**
   * Returns the child index, where index 0 is painted on top in AWT; a component that is not a
   * child yields count minus 1, which is -1 for an empty panel.
   */
  public int getZOrder(Component t) {
    int num = getComponentCount(), i;

    for (i = 0; i < num; i++) {
      if (getComponent(i) == t) {
        return i;
      }
    }
    return num - 1;
  }

  /**
   * True as soon as one window's right edge passes the viewer width; before the panel is sized a
   * width of 600 is assumed.
   */
  public boolean needHScrollbar() {
    boolean bReturn = false;
    Dimension d = getSize();
    Rectangle rect0 = new Rectangle();

    if (d.width == 0) {
      d.width = WIDTH;
    }

    int w = tableWindowChain.size();
    for (int i = 0; i < w; i++) {
      rect0 = ( ( (TableWindow) tableWindowChain.elementAt(i)).getBounds());
      if (rect0.x + rect0.width > d.width) {
        bReturn = true;
        break;
      }
    }
    return bReturn;
  }

  /**
   * The loop only confirms tw is in the chain; a window that is already current is left alone, so
   * bringTableToFront is not repeated.
   */
  public void mousePressedinWindow(TableWindow tw) {
    int w = tableWindowChain.size();
    TableWindow tw1;
    for (int i = 0; i < w; i++) {
      tw1 = (TableWindow) tableWindowChain.elementAt(i);
      if (tw == tw1 && currentTableWindow != tw1) {
        setCurrentTableWindow(tw1);
        break;
      }
    }
  }

  /**
   * Unlike addTable it sets no bounds and does not add the window as a child;
   * addTableWindowsBypsqlTables does that. Auto-joins run only for a new query, and when one adds
   * a line modifiedWhileInit is set and the query is marked modified.
   */
  private TableWindow makeTableWindow(PsqlTable pt) {
    String s = pt.getShowName();
    TableWindow tw0 = new TableWindow(this, s);
    tw0.setPsqlTable(pt);
    tableWindowChain.addElement(tw0);
    tw0.addComponentListener(this);
    tw0.addMouseListener(this);
    tw0.addTableWindowListener(this);
    tw0.addMouseMotionListener(this);
    if (tableWindowChain.size() > 1 && psql.isNewQuery()
        && getJoinLineWithOptions(psql.getStateOfJoinOnForeignKeys(),
                                  psql.getStateOfJoinOnPrimaryKey(),
                                  psql.getStateOfJoinOnLikeName())) {
      modifiedWhileInit = true;
      psql.setModified();
    }
    return tw0;
  }

  /**
   * Restores saved joins: each side's window is first taken by the stored table index and, when
   * that window shows a different table object, searched for in the chain by table identity. Lines
   * get mode 0 and no confirmation box, and keep the saved operator, outer-join value and SQL-92
   * and self-join flags.
   */
  public void addJoinLines(Vector vJoins) {
    PsqlJoin join;
    TableWindow tw1 = null, tw2 = null;
    PsqlColumn col1 = null, col2 = null;
    int mode = 0;
    int numJoins = vJoins.size();

    for (int i = 0; i < numJoins; i++) {
      join = (PsqlJoin) vJoins.elementAt(i); //get each pair of columns

      int tw1Index = join.getIndexOfTableFrom();
      if (tw1Index < tableWindowChain.size()) {
        tw1 = (TableWindow) tableWindowChain.elementAt(tw1Index);
        if (tw1.getPsqlTable() == join.getTableFrom()) {
          //don't check again if we found the same table by index
        }
        else {
          for (int j = 0, n = tableWindowChain.size(); j < n; j++) {
            TableWindow tw3 = (TableWindow) tableWindowChain.elementAt(j);
            if (tw3.getPsqlTable() == join.getTableFrom()) {
              tw1 = tw3;
              break;
            }
          } //for
        } //else found by index didn't match
      } //if table index is within range;

      int tw2Index = join.getIndexOfTableTo();
      if (tw2Index < tableWindowChain.size()) {
        tw2 = (TableWindow) tableWindowChain.elementAt(tw2Index);
        if (tw2.getPsqlTable() == join.getTableTo()) {
          //don't check again if we found the same table by index
        }
        else {
          for (int k = 0, n = tableWindowChain.size(); k < n; k++) {
            TableWindow tw3 = (TableWindow) tableWindowChain.elementAt(k);
            if (tw3.getPsqlTable() == join.getTableTo()) {
              tw2 = tw3;
              break;
            }
          } //for
        } //else found by index didn't match
      } //if table index is within range;

      col1 = join.getColumnFrom();
      col2 = join.getColumnTo();

      // A column shown as "*" ends the method, so joins after it in vJoins are not restored.
      if (col1.getShowName().equals(null) ||
          col1.getShowName().equals("*") ||
          col2.getShowName().equals(null) ||
          col2.getShowName().equals("*")) {
        return;
      }

      if (null != tw1) {
        produceJoinLinebyColumns92(tw1,
            col1, tw2, col2, join.getOperator(),
            mode, join.getOuterJoin(),
            join.isSql92(), join.isSelfJoin(),
            false);
      }
    } //for numJoins
  }

  /**
   * True when any window reaches below the viewer, starts above its top, or starts below the
   * visible height plus the vertical scroll offset.
   */
  public boolean needVScrollbar() {
    Dimension d = getSize();
    Rectangle rect0 = new Rectangle();
    boolean bReturn = false;
    int w = tableWindowChain.size();

    for (int i = 0; i < w; i++) {
      rect0 = ( ( (TableWindow) (tableWindowChain.elementAt(i))).getBounds());
      if (rect0.y + rect0.height > d.height) {
        bReturn = true;
        break;
      }

      if (rect0.y < 0) {
        bReturn = true;
        break;
      }

      if (rect0.y > d.height + verticalAbsolutePosition) {
        bReturn = true;
        break;
      }
    }
    //if one of the windows doesn't fit into the viewer's view the scrollbar is useful
    return bReturn;

  }

  /**
   * Single-window form of needHScrollbar with the same 600 px fallback width.
   */
  public boolean needHScrollbar(TableWindow tw0) {
    boolean bReturn = false;
    Dimension d = getSize();
    Rectangle rect0 = new Rectangle();

    if (d.width == 0) {
      d.width = WIDTH;
    }

    rect0 = tw0.getBounds();
    if (rect0.x + rect0.width > d.width) {
      bReturn = true;
    }

    return bReturn;
  }

  /**
   * Single-window check of the bottom edge only, without a fallback for an unsized panel.
   */
  public boolean needVScrollbar(TableWindow tw0) {
    Dimension d = getSize();
    Rectangle rect0 = new Rectangle();
    boolean bReturn = false;

    rect0 = tw0.getBounds();
    if (rect0.y + rect0.height > d.height) {
      bReturn = true;
    }

    return bReturn;
  }

  Vector getTableChain() {
    return tableWindowChain;
  }

  /**
   * The given vector becomes the chain itself, so later changes through either reference are
   * shared.
   */
  public void setTableChain(Vector tc) {
    tableWindowChain = tc;
  }

  /**
   * Collects the windows with a marked column: more than two shows the PSQL_2 message and joins
   * nothing, exactly two are joined with "=" in chain order, and fewer do nothing. Example: marked
   * columns in windows 0 and 3 give one line from window 0's column to window 3's.
   */
  public void joinColumnsByMarked() {
    TableWindow tw;
    PsqlColumn col1 = null, col2 = null;
    final int mode = 0;
    int w = tableWindowChain.size();

    if (w > 1) {
      int count = 0;
      int item[] = new int[w];
      for (int i = 0; i < w; i++) {
        tw = (TableWindow) tableWindowChain.elementAt(i);
        if (tw.getGridList().isColumnMarked()) {
          item[count] = i;
          count++;
        }
      }

      if (count > 2) {
        new MsgBox(psql.getFrame(), JResource.getMessage("PSQL_0",
            psql.getPsqlQuery().getMappingName()),
                   JResource.getMessage("PSQL_2"),
                   0);
        return;
      }
      else if (count > 1) {
        for (int i = 0; i < count - 1; i++) {
          for (int j = i + 1; j < count; j++) {
            tw = (TableWindow) tableWindowChain.elementAt(item[i]);
            col1 = tw.getGridList().getColumnMarked();
            TableWindow tw1 = (TableWindow) tableWindowChain.elementAt(item[j]);
            col2 = tw1.getGridList().getColumnMarked();

            produceJoinLinebyColumns(
                tw, col1, tw1, col2, "=", mode, 0, false,
                true);
          }
        }
      } //if(count>1)
    } //if(w>1)
  }

  /**
   * Types must be equal, and for types accepted by CriterWord.isVarCharTypes the length field must
   * match too. Example: two such columns with lengths 10 and 20 do not match; two columns of an
   * equal other type match whatever their lengths.
   */
  public boolean isSameTypeOfColumns(PsqlColumn col0, PsqlColumn col1) {
    boolean isSame = false;

    if (col0.getType() == col1.getType()) {
      if (CriterWord.isVarCharTypes(col0.getType())) {
        if (col0.length == col1.length) {
          isSame = true;
        }
        else {
          isSame = false;
        }
      }
      else {
        isSame = true;
      }
    }
    else {
      isSame = false;
    }

    return isSame;
  }

  /**
   * Returns a vector with all the JoinLine instances defined in the viewer.
   * @return Vector
   */
  public Vector getJoinLineChain() {
    return joinLineChain;
  }

  public void setJoinLineChain(Vector jlx) {
    joinLineChain = jlx;
  }

  public int getMaxXPos() {
    return maxXPos;
  }

  public void setMaxXPos(int x) {
    maxXPos = x;
  }

  /**
   *Gets a Point in a GridBoxList and return its corresponding point in the table
   *viewer object
   */
  public Point pointInGridListTranslateInTableViewer(TableWindow tw,
      Point p) {
    // Adds the window's and the list's offsets to p and returns a new point, leaving p unchanged.
    // Example: (10,20) in a list at (2,30) of a window at (100,50) gives (112,100).
    Rectangle r0 = tw.getBounds();
    Rectangle r1 = tw.getGridList().getBounds();
    Point p1 = new Point(0, 0);
    p1.x = p.x + r0.x + r1.x;
    p1.y = p.y + r0.y + r1.y;
    return p1;
  }

  /**
   * Computed columns are skipped because they belong to no table window; every window showing the
   * column's table gets it checked, and then allRowsChecked(1) runs on every window.
   */
  public void addSelectedItemByColumns(Vector vSelected) {
    TableWindow tw;
    PsqlTable pt;
    PsqlSelColumn col;
    int w = vSelected.size();

    for (int i = 0; i < w; i++) {
      col = (PsqlSelColumn) vSelected.elementAt(i);
      if (col.isCompCol()) {
        continue;
      }
      pt = col.getPsqlTable();

      if (pt.getShowName() != null) {}
      int n = tableWindowChain.size();
      for (int j = 0; j < n; j++) {
        tw = (TableWindow) tableWindowChain.elementAt(j);
        if (tw.getPsqlTable() == pt) {
          tw.getGridList().checkItembyColumnState(col, true);
        }
      }
    }
    int n = tableWindowChain.size();
    for (int j = 0; j < n; j++) {
      ( (TableWindow) tableWindowChain.elementAt(j)).getGridList().
          allRowsChecked(1);
    }
  }

  /**
   * Mode 4. For each foreign key of each table, windows showing the referenced table are found
   * through psql.getTablesVectorByName with pkqlf, pkowner and pkname; each key column pair then
   * joins the source's foreign-key column to the referenced window's column when getColumnByName
   * finds it and the types match. Example: ORDERS with a key on cust_id referencing CUSTOMERS(id)
   * yields ORDERS.cust_id=CUSTOMERS.id.
   */
  public boolean getJoinLineWithForeignKeys() {
    boolean bExist = false;
    int mode = 4;

    if (tableWindowChain.size() > 1) {
      //For each fkey field get in all tables and make join
      for (int iTable0 = 0; iTable0 < tableWindowChain.size(); iTable0++) {
        TableWindow twSrc = (TableWindow) tableWindowChain.elementAt(
            iTable0);
        PsqlTable tableSrc = twSrc.getPsqlTable();
        Vector vFKeys = tableSrc.getFKeys();
        if (!vFKeys.isEmpty()) {
          //For each foreign key get tables with it
          for (int fk = 0; fk < vFKeys.size(); fk++) {

            PsqlFKey fkey = (PsqlFKey) vFKeys.elementAt(fk);
            Vector vPKeyTabs = getWindowsByTables(psql.getTablesVectorByName(
                fkey.pkqlf, fkey.pkowner, fkey.pkname));
            if ( vPKeyTabs == null ||vPKeyTabs.isEmpty() ) {
              break;
            }

            TableWindow twCurr;

            //For each pkTable/fkTable pair make join by columns
            int pc=vPKeyTabs.size();
            for (int iTable = 0; iTable < pc; iTable++) {
              twCurr = (TableWindow) vPKeyTabs.elementAt(iTable);
              if ( twCurr.equals(twSrc) ) {
                break;
              }
              PsqlTable tableCurr = twCurr.getPsqlTable();

              Vector vKeyCols = fkey.getKeyColsVector();
              //For each primary key
              for (int pk = 0; pk < vKeyCols.size(); pk++) {
                PsqlFKeyCol keyPair = (PsqlFKeyCol) vKeyCols.elementAt(pk);
                String pkName = keyPair.getPKColName();
                PsqlColumn fromCol = tableSrc.getColumnByName(keyPair.
                    getFKColName());
                PsqlColumn toCol = tableCurr.getColumnByName(pkName);

                // getColumnByName may return null when the PK column name is not present; that
                // pair is skipped.
                if (toCol != null && isSameTypeOfColumns(fromCol, toCol)) {
                  produceJoinLinebyColumns(twSrc, fromCol,
                                           twCurr, toCol, "=", mode,
                                           0, false, true);
                  bExist = true;
                }
              }

            }
          } //for(fk)
        } //if not empty fkeys

      }
    }
    return bExist;
  }

  /**
   * The box child is removed and the line drawn once more in XOR to erase it before the join
   * leaves the chain, after which the query is marked modified.
   */
  public void deleteJoinLine(JoinLine joinLine) {
    remove(joinLine.getBox());
    if (getGraphics() != null) {
      joinLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);
    }

    joinLineChain.removeElement(joinLine);
    //Notify change
    setModifyWhenChanged();
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void beDeactived() {
    ;
  }

  /**
   * The horizontal check wins: when a horizontal scrollbar is needed the vertical one is not
   * updated in the same call, and both update methods reset the scrollbar value to 0.
   */
  public void checkForScroll(TableWindow tw) {
    if (needHScrollbar()) {
      updateHScrollbar();
    }
    else if (needVScrollbar() && verticalScrollbar != null) {
      updateVScrollbar();
    }
  }

  /**
   * Every other window that overlaps currentT is removed and re-added just after currentT's child
   * index, so it is painted beneath currentT, and is deactivated. Join boxes overlapping currentT
   * move to the end of the child list, the bottom of the paint order. Nothing happens with fewer
   * than two windows.
   */
  public void bringTableToFront(TableWindow currentT) {
    int w = joinLineChain.size();
    int w1 = tableWindowChain.size();
    if (w1 > 1) {
      TableWindow tw1;
      Rectangle rect0;
      Vector v = new Vector();
      Rectangle r0 = currentT.getBounds();
      for (int j = 0; j < w1; j++) {
        tw1 = (TableWindow) tableWindowChain.elementAt(j);
        if (tw1 != currentT) {
          rect0 = tw1.getBounds();
          if (r0.intersects(rect0)) {
            remove(tw1);
            v.addElement(tw1);
          }
        }
      }

      int count = v.size();
      if (count > 0) {
        // currentT's index is read after the overlapping windows were removed, so the re-added
        // ones follow it directly.
        int c = getZOrder(currentT);
        for (int i = 0; i < count; i++) {
          TableWindow tw = (TableWindow) v.elementAt(i);
          c++;
          add(tw, c);
          tw.becomeDeactive();
        }
        repaint();
      }

      for (int i = 0; i < w; i++) {
        JoinLine joinLine = (JoinLine) joinLineChain.elementAt(i);
        if (joinLine == null) {
          continue;
        }
        Button b = joinLine.getBox();
        rect0 = b.getBounds();
        if (r0.intersects(rect0)) {
          toBack(b);
        }
      }

    } //if
  }

  /**
   * Unlike isJoinLineHasProduced it compares by identity and only in the given direction;
   * produceJoinLinebyDrag uses it.
   */
  private boolean isExistJoin(TableWindow tw0, PsqlColumn col0,
                              TableWindow tw1, PsqlColumn col1) {
    int w = joinLineChain.size();
    JoinLine line;
    for (int i = 0; i < w; i++) {
      line = (JoinLine) joinLineChain.elementAt(i);
      if (col0 == line.getColumnFrom() && tw0 == line.getWindowFrom() &&
          col1 == line.getColumnTo() && tw1 == line.getWindowTo()) {
        return true;
      }
    }

    return false;
  }

  /**
   *Finds the first tile position, scanning row by row, where a new window
   *doesn't intersect any existing window. Returns an empty rectangle if the
   *viewer has no size yet.
   */

  public Rectangle calculateUsableRect() {
    // Candidate slots step 70 px across and down from (5,5); canFitIntoPlace is set when an
    // existing window overlaps the candidate, and the first candidate with no overlap ends the
    // scan. The right limit is the panel's right edge less the vertical scrollbar width.
    int xoffset = 5, yoffset = 5, x, y, visibleButt, windowYLimit;
    int xspace = NEW_TABLE_WIDTH;
    int yspace = NEW_TABLE_HEIGHT;

    boolean canFitIntoPlace;

    Rectangle rect0 = new Rectangle(), rect1 = new Rectangle();
    Rectangle d1;
    y = 0;
    visibleButt = verticalAbsolutePosition + y;
    d1 = getBounds();

    //failure
    rect0.x = 0;
    rect0.y = 0;
    rect0.width = 0;
    rect0.height = 0;
    if (d1.width == 0 || d1.height == 0) {
      return rect0;
    }

    rect0.x = xoffset;
    rect0.y = yoffset;
    rect0.width = xspace;
    rect0.height = yspace;

    // Example: bounds at x=0 with width 600 and a 15 px scrollbar give a limit of 585, so the
    // first branch tries x = 5, 75, ..., 425 on each row (425+120=545 < 585) before moving down 70
    // px.
    windowYLimit = d1.x + d1.width - verticalScrollbar.getSize().width;
    // When even one default-width window does not fit, the else branch tries every x below the
    // limit, so at least x = 5 is tried on each row.
    if (rect0.x + xspace < windowYLimit) {

      r0:
          for (y = yoffset; ; y += TILESTEPSIZE) {
        for (x = xoffset; x + xspace < windowYLimit; x += TILESTEPSIZE) {
          rect0.x = x;
          rect0.y = y;
          rect0.width = xspace;
          rect0.height = yspace;
          canFitIntoPlace = false;

          if (tableWindowChain.size() > 0) {
            for (int i = 0; i < tableWindowChain.size(); i++) {
              rect1 = ( (TableWindow) tableWindowChain.elementAt(i)).
                  getBounds();
              if (rect1.intersects(rect0)) {
                canFitIntoPlace = true;
                break;
              }
            } //for(i = 0; i < tableWindowChain.size(); i++)
          } //if
          if (canFitIntoPlace == false) {
            break r0;
          }
        }
      }

      // visibleButt is the vertical scroll offset. Example: height 200, offset 0 and a found y of
      // 1285 give 1285+130-200=1215, which reaches 1200, so DoOverflowRect puts the window at
      // (10,1205).
      if (rect0.y + yspace + visibleButt - d1.height >= MAXSCROLLSIZE) {
        rect0 = DoOverflowRect(NEW_TABLE_WIDTH, NEW_TABLE_HEIGHT,
                               visibleButt);
      }
      return rect0;
    }
    else {
      r1:
          for (y = yoffset; ; y += TILESTEPSIZE) {
        for (x = xoffset; x < windowYLimit; x += TILESTEPSIZE) {
          rect0.x = x;
          rect0.y = y;
          rect0.width = xspace;
          rect0.height = yspace;
          canFitIntoPlace = false;
          if (tableWindowChain.size() > 0) {
            for (int i = 0; i < tableWindowChain.size(); i++) {
              rect1 = ( (TableWindow) tableWindowChain.elementAt(i)).
                  getBounds();
              if (rect1.intersects(rect0)) {
                canFitIntoPlace = true;
                break;
              }
            } //for(i = 0; i < tableWindowChain.size(); i++)
          } //if
          if (canFitIntoPlace == false) {
            break r1;
          }
        }
      }
      if (rect0.y + yspace + visibleButt - d1.height >= MAXSCROLLSIZE) {
        rect0 = DoOverflowRect(NEW_TABLE_WIDTH, NEW_TABLE_HEIGHT,
                               visibleButt);
      }
      return rect0;
    }
  }

  /**
   * Returns a fixed spot 10 px from the left and MAXSCROLLSIZE minus the scroll offset plus 5 px
   * down, with the given size. Example: offset 40 gives (10,1165).
   */
  Rectangle DoOverflowRect(int xw, int yh, int visibleButt) {
    Rectangle rc;
    int xoffset = 5;
    int yoffset = 5;
    int thres = MAXSCROLLSIZE;

    rc = new Rectangle();
    int x = 5;
    int y = thres - visibleButt;

    rc.x = x + xoffset;
    rc.y = y + yoffset;
    rc.width = xw;
    rc.height = yh;
    return rc;
  }

  /**
   * While the viewer is not showing only the reference changes, with no z-order or activation
   * change; otherwise the window is brought to front, the previous one deactivated and the new one
   * activated, in that order.
   */
  public void setCurrentTableWindow(TableWindow tw) {
    if (isShowing() == false) {
      currentTableWindow = tw;
      return;
    }
    bringTableToFront(tw);
    if (currentTableWindow != null) {
      currentTableWindow.becomeDeactive();
    }
    currentTableWindow = tw;
    currentTableWindow.becomeActive();
  }

  public TableWindow getCurrentTableWindow() {
    return currentTableWindow;
  }

  /**
   * The new scrollbar value becomes the offset and the returned difference moves every window.
   * Example: vertical value going from 0 to 40 gives -40, so each window moves up 40 px; an
   * unchanged value moves nothing.
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    Object o = e.getSource();
    int x = 0;
    int y = 0;
    if (o == verticalScrollbar) {
      int v = verticalScrollbar.getValue();
      trackValue = -999999;
      // While this flag is set, checkForScrollbars returns without resetting the scrollbar it
      // would otherwise rebuild.
      bVScrolling = true;
      x = calculateVOffsetPosition(v);
      if (x != 0) {
        updateViewByVerticalScr(x);
      }
      bVScrolling = false;
    }
    else if (o == horizontalScrollbar) {
      int v = horizontalScrollbar.getValue();
      trackValue = -999999;
      bHScrolling = true;
      y = calculateHOffsetPosition(v);
      if (y != 0) {
        updateViewByHorizontalScr(y);
      }
      bHScrolling = false;
    }
  }

  /**
   * Called when a window's grid list scrolls: each join line attached to that list is erased with
   * XOR, given new end points, redrawn, and its box recentred; the owning window becomes current
   * first. Events whose source is the viewer itself are ignored.
   */
  public void adjustmentChanged(AdjustmentEvent e, SGGridListForPsql list) {
    if (e.getSource() == this) {
      return;
    }

    int w = joinLineChain.size();
    //syn joinlines coords & prepare for update
    for (int i = 0; i < w; i++) {
      JoinLine jLine = (JoinLine) joinLineChain.elementAt(i);
      if (jLine == null) {
        continue;
      }
      if (list == jLine.getWindowFrom().getGridList()) {
        if (currentTableWindow != jLine.getWindowFrom()) {
          setCurrentTableWindow(jLine.getWindowFrom());
        }
        jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);
        jLine.updatePoints();
        jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);
        // The 7 px offset matches the square spanning 7 px on each side of the middle point drawn
        // in drawMovingJoinLine.
        jLine.getBox().setLocation(jLine.getPointMiddle().x - 7,
                                   jLine.getPointMiddle().y - 7);
      }
      else if (list == jLine.getWindowTo().getGridList()) {
        if (currentTableWindow != jLine.getWindowTo()) {
          setCurrentTableWindow(jLine.getWindowTo());

        }
        jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);
        jLine.updatePoints();
        jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);
        jLine.getBox().setLocation(jLine.getPointMiddle().x - 7,
                                   jLine.getPointMiddle().y - 7);
      }
    }
    repaint();
  }

  public void setModifyWhenChanged() {
    psql.setModified();
  }

  /**
   * The two scrollbars are created first, at child indexes 0 and 1, so they stay painted above
   * windows and boxes added later; both chains start empty and no window is current.
   */
  public TableViewer(PSQL psql, Vector vTables, Vector vPairedCols,
                     Vector vCritCols) {
    setVisible(false);
    this.psql = psql;
    setLayout(null);

    initialHScrollbar();
    initialVScrollbar();

    /*** Chain of installed TableWindow's */
    tableWindowChain = new Vector();
    /*** Chain of installed JoinLine's */
    joinLineChain = new Vector();
    currentTableWindow = null;
    movingPoints[0] = new Point();
    movingPoints[1] = new Point();
    movingPoints[2] = new Point();
    // These masks let processMouseEvent and processMouseMotionEvent receive the viewer's own mouse
    // events.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    enableEvents(AWTEvent.FOCUS_EVENT_MASK);
    enableEvents(201L);
    horizontalAbsolutePosition = 0;
    verticalAbsolutePosition = 0;

    // componentResized then rechecks the scrollbars for the viewer's new size.
    addComponentListener(this);
    //we need to know if this component is resized

    joinIcon.setSize(ICON_W, ICON_H);
  }

  public void autoJoinLineWithMode() {}

  /**
   * Only events whose source is the viewer itself are dispatched; events from table windows and
   * join boxes reach the listener methods through the listeners registered on those components.
   */
  public void processMouseEvent(MouseEvent e) {
    if (e.getSource() != this) {
      return;
    }

    switch (e.getID()) {
      case MouseEvent.MOUSE_PRESSED:
        mousePressed(e);
        break;
      case MouseEvent.MOUSE_RELEASED:
        mouseReleased(e);
        break;
      case MouseEvent.MOUSE_CLICKED:
        mouseClicked(e);
        break;
      case MouseEvent.MOUSE_ENTERED:
        mouseEntered(e);
        break;
      case MouseEvent.MOUSE_EXITED:
        mouseExited(e);
        break;
      default:
        break;
    }
  }

  /**
   * Children are painted first, then every join line in normal paint mode and JOINLINECOLOR.
   */
  public void paint(Graphics g) {
    super.paint(g);
    if (g == null) {
      return;
    }
    g.setPaintMode();
    g.setColor(JOINLINECOLOR);
    int w = joinLineChain.size();
    JoinLine jLine;
    for (int i = 0; i < w; i++) {
      jLine = (JoinLine) joinLineChain.elementAt(i);
      jLine.drawWithColor(g, JOINLINECOLOR);
    }
  }

  public void moveTable() {}

  public void calculatePositionOfTable() {
  }

  public void uncheckColumn(PsqlSelColumn col) {
    checkColumn(col, false);
  }

  public void delASelelectedColumn(PsqlSelColumn col) {
    psql.delSelColumn(col, true);
  }

  /**
   * For each selected column of the table, the criterion column at the same index is collected
   * before the selected column is deleted with false, and all collected criterion columns are
   * removed in one delColumns call. Walking from the end keeps lower indexes unchanged if a
   * deletion shrinks the vector.
   */
  public void deleteAllSelColumnsOfTable(PsqlTable table) {
    PsqlTable pt;
    PsqlSelColumn col = null;
    Vector vToDelete = null;
    Vector vCol = psql.getPsqlSelColumnsVector();

    if (vCol.isEmpty()) {
      return;
    }
    int w = vCol.size();
    vToDelete = new Vector();
    for (int i = w; i > 0; i--) {
      col = (PsqlSelColumn) vCol.elementAt(i - 1);
      pt = col.getPsqlTable();
      if (pt != null && pt == table) {
        vToDelete.addElement(psql.getQbe().getCritBox().getColumn(i - 1));
        psql.delSelColumn(col, false);
      }
    }
    int nToDelete = vToDelete.size();
    if (nToDelete > 0) {
      GridBoxCol aCriterion[];
      aCriterion = new GridBoxCol[nToDelete];
      vToDelete.copyInto(aCriterion);
      psql.getQbe().getCritBox().delColumns(aCriterion);
    }
  }

  public void checkColumn(PsqlSelColumn col) {
    checkColumn(col, true);
  }

  /**
   * Only the first window showing the table is updated, and columns without a table are ignored.
   */
  private void checkColumn(PsqlSelColumn col, boolean column) {
    PsqlTable pt = col.getPsqlTable();
    if (pt == null) {
      return;
    }
    TableWindow tw;
    int w = tableWindowChain.size();
    for (int i = 0; i < w; i++) {
      tw = (TableWindow) tableWindowChain.elementAt(i);
      if (tw.getPsqlTable() == pt) {
        tw.checkColumn(col, column);
        return;
      } //if
    } //for
  }

  public void addASelectedColumn(PsqlSelColumn col, boolean isChecked) {
    psql.addSelColumn(col, isChecked);
  }

  /**
   * Starts a drag join: status becomes NEWJOINLINE and, when the pressed point is on a named
   * column other than "*", that column, its window and the point in viewer coordinates are kept
   * for releasedItem. The pressed window becomes current.
   */
  public void pressedItem(MouseEvent e,
                          int startRow,
                          int numberRows, GridBoxRow item) {

    TableWindow tw = null;

    tw = getTableWindowOfRow(item);
    if (tw == null) {
      return;
    }
    Point pt = e.getPoint();
    if (currentTableWindow != tw) {
      setCurrentTableWindow(tw);
    }
    // status is set before the column test, so a press on "*" still leaves NEWJOINLINE;
    // releasedItem then fails its column tests and resets to IDLE.
    status = NEWJOINLINE;
    SGGridListForPsql sl = tw.getGridList();
    joinLineColumnFrom = sl.getColumnbyPoint(pt);
    if (joinLineColumnFrom != null && !joinLineColumnFrom.getName().equals("*")) {
      Point slP = sl.getLocation(), twP = tw.getLocation();
      pt.x += slP.x + twP.x;
      pt.y += slP.y + twP.y;
      joinLinePointFrom = pt;
      joinLineWindowFrom = tw;
    }
    else {
      return;
    }
  }

  /**
   * Clears every cell of the 100 by 20 grid.
   */
  private void fillNulls() {
    for (int i = 0; i < MAX_COLS; i++) {
      for (int j = 0; j < MAX_ROWS; j++) {
        windowGrid[i][j] = null;
      }
    }
  }

  public void placeJoinLine() {}

  /**
   * Reacts to moves of its own table windows: the viewer is hidden, each join line attached to the
   * moved window is erased, recomputed and redrawn in XOR, the farthest edges are raised, and the
   * window may be brought to front. Lines whose tables have an empty show name are left alone. Any
   * source other than the viewer itself ends with a scrollbar check.
   */
  public void componentMoved(ComponentEvent e) {
    Rectangle rect0;
    Object o = e.getSource();
    if (o == this) {
      return;
    }

    int i, j, w = tableWindowChain.size();
    if (w > 0) {
      for (i = 0; i < w; i++) {
        TableWindow tw = (TableWindow) tableWindowChain.elementAt(i);
        if (o == tw) {
          setVisible(false);
          JoinLine jLine;
          j = joinLineChain.size();
          if (j > 0) {
            for (i = 0; i < j; i++) {
              jLine = (JoinLine) joinLineChain.elementAt(i);
              if (jLine != null &&
                  !jLine.getWindowFrom().getPsqlTable().getShowName().equals(
                      "") && !jLine.getWindowTo().getPsqlTable().getShowName().
                  equals("")) {
                if (tw == jLine.getWindowFrom()) {
                  jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);
                  jLine.updatePoints();
                  jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);
                }
                else if (tw == jLine.getWindowTo()) {
                  jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);
                  jLine.updatePoints();
                  jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);

                }
              }
            } //for(j = 0; j < joinLineChain.size(); j++)
          } //joinLineChain.size()>0
          rect0 = tw.getBounds();
          if (rect0.x + rect0.width > maxXPos) {
            maxXPos = rect0.x + rect0.width;
          }
          if (rect0.y + rect0.height > maxYPos) {
            maxYPos = rect0.y + rect0.height;
          }
          repaint();
          setVisible(true);
          if (isCanToFront) {
            bringTableToFront(tw);
          }
          break;
        } //if(o==tw)
      } //for(i=0;i<tableWindowChain.size();i++)
    }
    checkForScrollbars();
    repaint();
  }

  /**
   * Draws the segments from→middle and middle→to plus a 14x14 square centred on the middle point,
   * in whatever mode and colour the graphics context holds.
   */
  public void drawMovingJoinLine() {
    Graphics g = getGraphics();
    if (g == null) {
      return;
    }

    for (int i = 0; i < 2; i++) {
      g.drawLine(movingPoints[i].x, movingPoints[i].y,
                 movingPoints[i + 1].x, movingPoints[i + 1].y);
    }

    g.drawLine(movingPoints[1].x - 7, movingPoints[1].y - 7,
               movingPoints[1].x + 7, movingPoints[1].y - 7);
    g.drawLine(movingPoints[1].x - 7, movingPoints[1].y - 7,
               movingPoints[1].x - 7, movingPoints[1].y + 7);
    g.drawLine(movingPoints[1].x - 7, movingPoints[1].y + 7,
               movingPoints[1].x + 7, movingPoints[1].y + 7);
    g.drawLine(movingPoints[1].x + 7, movingPoints[1].y - 7,
               movingPoints[1].x + 7, movingPoints[1].y + 7);

    repaint();
  }

  /**
   * Refuses a join inside one window, a column joined to itself, an identical existing line, and a
   * pair the user declines in isDoJoin; otherwise adds an "=" line with mode 0.
   */
  public void produceJoinLinebyDrag(TableWindow twFrom, PsqlColumn colFrom,
                                    TableWindow twTo, PsqlColumn colTo) {
    if (twFrom == twTo || colFrom == colTo) {
      return;
    }

    if (isExistJoin(twFrom, colFrom, twTo, colTo)) {
      return;
    }

    if (!isDoJoin(colFrom, colTo)) {
      return;
    }


    JoinLine jLine = new JoinLine(this, twFrom, colFrom, twTo, colTo);
    jLine.setMode(0);
    jLine.setOperator("=");
    addJoinLine(jLine);

    repaint();
  }

  /**
   * The icon shows whether releasing at p could start a join, as decided by canJoin.
   */
  private void setJoinImageWhenDrag(Point p) {
    joinIcon.setCanJoin(canJoin(p));
  }

  public void componentShown(ComponentEvent e) {
  }

  /**
   * Same XOR redraw as componentMoved for the resized window's lines; when isCanToFront is set the
   * window is also made current.
   */
  public void componentResized(ComponentEvent e) {
    Rectangle rect0;

    Object o = e.getSource();
    if (o != this && tableWindowChain.size() > 0) {
      for (int j = 0; j < tableWindowChain.size(); j++) {
        TableWindow tw = (TableWindow) tableWindowChain.elementAt(j);
        if (o == tw) {
          setVisible(false);
          JoinLine jLine;
          int i;
          i = joinLineChain.size();
          if (i > 0) {
            for (j = 0; j < i; j++) {
              jLine = (JoinLine) joinLineChain.elementAt(j);
              if (jLine != null &&
                  !jLine.getWindowFrom().getPsqlTable().getShowName().equals(
                      "") && !jLine.getWindowTo().getPsqlTable().getShowName().
                  equals("")) {
                if (tw == jLine.getWindowFrom()) {
                  jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);
                  jLine.updatePoints();
                  jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);
                }
                else if (tw == jLine.getWindowTo()) {
                  jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);
                  jLine.updatePoints();
                  jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);

                }
              }
            } //j
          }

          rect0 = tw.getBounds();
          if (rect0.x + rect0.width > maxXPos) {
            maxXPos = rect0.x + rect0.width;
          }
          if (rect0.y + rect0.height > maxYPos) {
            maxYPos = rect0.y + rect0.height;
          }

          setVisible(true);
          if (isCanToFront) {
            bringTableToFront(tw);
            if (currentTableWindow != tw) {
              setCurrentTableWindow(tw);
            }
          }
          break;
        }
      } //j
    } //if

    checkForScrollbars();
    repaint();
  }

  /**
   * Groups the table windows by the number of tables joined to them.
   * Only non-empty groups are returned, in ascending order of that number.
   *@return Vector[]
   */

  private Vector[] getRanks() {
    // Pass i collects windows joined to exactly i windows, and a non-empty group is appended at
    // the start of the next pass. Example: A joined to two windows and B and C to one each give
    // [[B,C],[A]], which updateCoordinate walks from the end, placing A first.
    Vector vRanks = new Vector();
    Vector v = new Vector();
    TableWindow tw;
    int w = 0;
    Vector vRets[];

    for (int i = 0; i < MAX_RANKS; i++) {
      if (v.size() != 0) {
        vRanks.addElement(v);
        v = new Vector();
      }
      w = tableWindowChain.size();
      for (int j = 0; j < w; j++) {
        tw = (TableWindow) tableWindowChain.elementAt(j);
        if (tw.vjt.size() == i) {
          v.addElement(tw);
        }
      }
    }

    vRets = new Vector[vRanks.size()];
    vRanks.copyInto(vRets);
    return vRets;
  }

  /**
   * Searches the selected non-computed columns for one whose table is tw's table and whose super
   * show name equals str.
   */
  public PsqlSelColumn getPsqlSelColumnByTableWindowAndName(TableWindow tw,
      String str) {
    PsqlSelColumn col = null;
    Vector vCol = psql.getPsqlSelColumnsVector();
    int w = vCol.size();

    for (int i = 0; i < w; i++) {
      col = (PsqlSelColumn) vCol.elementAt(i);
      if (col.isCompCol()) {
        continue;
      }
      if (col.getPsqlTable() == tw.getPsqlTable()) {
        if (col.getSuperShowName().equals(str)) {
          return col;
        } //if
      } //if
    } //for
    return col;
  }

  public void showMappingName(boolean show) {
    TableWindow tw;
    int w = tableWindowChain.size();
    for (int i = 0; i < w; i++) {
      tw = (TableWindow) tableWindowChain.elementAt(i);
      tw.showMappingName(show);
    }
  }

  public Scrollbar getHorizontalScrollbar() {
    return horizontalScrollbar;
  }

  /**
   * Goes from the row to its column, then to the grid box, which must be an SGGridListForPsql or
   * the cast throws.
   */
  public TableWindow getTableWindowOfRow(GridBoxRow item) {
    return ( (SGGridListForPsql) item.getColumn().getGridBox()).
        getTableWindow();
  }

  /**
   * Points outside the viewer are ignored. The point is made relative to the join box so it
   * matches oldPoint, which mousePressed took in box coordinates; the line is drawn in XOR once to
   * erase the previous image, the middle point moves by the difference and the line is drawn
   * again. Example: oldPoint (5,5) and a new point (9,3) move the middle point by (4,-2).
   */
  public void drawJoinlineWhenMovingBox(Point currMovePoint) {
    int xMoved = 0, yMoved = 0;

    if (!contains(currMovePoint)) {
      return;
    }

    Graphics g = getGraphics();
    if (g != null) {
      //translate the move point relative to the join box
      Point boxP = currentJoinLine.getBox().getLocation();
      currMovePoint.x -= boxP.x;
      currMovePoint.y -= boxP.y;

      setDrawMode(g, MOVEBOXCOLOR);

      //erase the line being moved to be able draw the new position.
      currentJoinLine.drawWithColor(g, MOVEBOXCOLOR);
      xMoved = currMovePoint.x - oldPoint.x;
      yMoved = currMovePoint.y - oldPoint.y;
      if (xMoved != 0 || yMoved != 0) {
        //the moving box is always point no. 1
        movingPoints[1].x = movingPoints[1].x + xMoved;
        movingPoints[1].y = movingPoints[1].y + yMoved;
        currentJoinLine.drawWithColor(g, MOVEBOXCOLOR); //redraw
        oldPoint = currMovePoint;
      }

      g.setPaintMode(); // restore paint mode
    }
  }

  public void mouseExited(MouseEvent e) {
  }

  //collect for each window the windows joined to it and sort them

  private void fillJoinedTables() {
    // Each window's vjt becomes the windows it shares a join with, in both directions and without
    // repeats, before MiniSort runs. Example: lines A→B, A→B and B→C give A:[B], B:[A,C], C:[B].
    JoinLine joinLine;
    TableWindow tw1;
    TableWindow tw2;
    TableWindow tw;
    int w;

    w = tableWindowChain.size();
    for (int j = 0; j < w; j++) {
      tw = (TableWindow) tableWindowChain.elementAt(j);
      tw.vjt = new Vector();
    }

    w = joinLineChain.size();
    for (int i = 0; i < w; i++) {
      joinLine = (JoinLine) joinLineChain.elementAt(i);
      tw1 = joinLine.getWindowFrom();
      tw2 = joinLine.getWindowTo();
      if (!tw1.vjt.contains(tw2)) {
        tw1.vjt.addElement(tw2);
      }
      if (!tw2.vjt.contains(tw1)) {
        tw2.vjt.addElement(tw1);
      }
    }

    sortVJT();
  }

  /**
   * Instantly produces a joinline by specifying the columns to which
   * we want to attach the line's endpoints.
   *
   * @param twFrom TableWindow
   * @param colFrom PsqlColumn
   * @param twTo TableWindow
   * @param colTo PsqlColumn
   * @param mod int
   * @return JoinLine if the join was successful, null otherwise
   */

  public JoinLine produceJoinLinebyColumns92(TableWindow twFrom,
                                             PsqlColumn colFrom,
                                             TableWindow twTo,
                                             PsqlColumn colTo,
                                             String opr, int mod,
                                             int outerJoin,
                                             boolean sql92,
                                             boolean selfJoin,
                                             boolean confirmJoin) {
    // A repeat in either direction is refused first, then a missing column or one shown as "*".
    if (isJoinLineHasProduced(twFrom, colFrom, twTo, colTo)) {
      return null;
    }

    if (colFrom == null || colFrom.getName().equals(null) ||
        colFrom.getShowName().equals("*") ||
        colTo == null || colTo.getName().equals(null) ||
        colTo.getShowName().equals("*")) {
      return null;
    }
    //add a confirmation dialog

    if (confirmJoin) {
      if (!isDoJoin(colFrom, colTo)) {
        return null;
      }
    }
    Point p1 = null, p2 = null;
    p1 = twFrom.getGridList().getPointbyColumn(colFrom);
    if (p1 == null) {
      p1 = new Point(0, 0);
    }
    pointInGridListTranslateInTableViewer(twFrom, p1);
    //for twTo
    p2 = twTo.getGridList().getPointbyColumn(colTo);
    if (p2 == null) {
      p2 = new Point(0, 0);
    }
    pointInGridListTranslateInTableViewer(twTo, p2);
    // The line records the SQL-92, self-join, outer-join, mode and operator values, and
    // addJoinLine then adds its box and draws it.
    JoinLine jLine = new JoinLine(this, twFrom, colFrom, twTo, colTo);
    jLine.setSql92(sql92);
    jLine.setSelfJoin(selfJoin);
    jLine.setOuterJoin(outerJoin);
    jLine.setMode(mod);
    jLine.setOperator(opr);
    addJoinLine(jLine);
    return jLine;
  }

  /**
   * Join lines are walked from the end because deleteJoinLine removes them from the chain. The
   * window's grid cell and map entry are cleared, the child removed and the query marked modified;
   * if a window was current the last one in the chain becomes current, and with none left psql's
   * miDeleteTable item is disabled.
   */
  public void deleteTable(TableWindow tw) {
    int w = joinLineChain.size();
    JoinLine joinLine;
    for (int i = w; i >= 1; i--) {
      joinLine = (JoinLine) joinLineChain.elementAt(i - 1);
      if (joinLine.getWindowFrom() == tw ||
          joinLine.getWindowTo() == tw) {
        deleteJoinLine(joinLine);
      }
    }

    Point p = (Point) windowPositions.get(tw);
    if (p != null) {
      windowGrid[p.x][p.y] = null;
    }

    windowPositions.remove(tw);
    remove(tw);
    tableWindowChain.removeElement(tw);
    setModifyWhenChanged();

    if (tableWindowChain.size() > 0) {
      if (currentTableWindow != null) {
        setCurrentTableWindow( (TableWindow)
                              tableWindowChain.elementAt(tableWindowChain.size() - 1));
      }
    }
    else {
      psql.getQueryMenu().miDeleteTable.setEnabled(false);
    }
    checkForScrollbars();
  }

  /**
   * Example: cell (1,2) gives x=5+1*146=151, y=5+2*140=285, size 120x130.
   */
  private Rectangle getRect(int x, int y) {
    Rectangle rect = new Rectangle();
    //need to put the tiles abutted to each other
    int orgX = TW_ORG_X;
    int orgY = TW_ORG_Y;
    int wGap = TW_GAP_X;
    int hGap = TW_GAP_Y;
    int wd = TW_DEFT_WD;
    int ht = TW_DEFT_HT;

    rect.x = orgX + x * (wd + wGap);
    rect.y = orgY + y * (ht + hGap);
    rect.width = wd;
    rect.height = ht;

    return rect;
  }

  /**
   * Recording the cell in both windowGrid and windowPositions makes the next calcUsableCoor call
   * see it as taken.
   */
  public Rectangle calcUsableRect(TableWindow tw) {
    Point p = calcUsableCoor();
    windowGrid[p.x][p.y] = tw;
    windowPositions.put(tw, p);
    return getRect(p.x, p.y);
  }

  /**
   * Hiding and showing again forces a full repaint; a viewer that is not showing is left alone.
   */
  public void forceRepaint() {
    if (isShowing() == false) {
      return;
    }
    setVisible(false);
    setVisible(true);
  }

  public void componentHidden(ComponentEvent e) {
  }

  private void reAdd(Vector vList) {
    TableWindow tw;
    int w = vList.size();
    for (int i = 0; i < w; i++) {
      tw = (TableWindow) vList.elementAt(i);
      remove(tw);
      add(tw, 2);
    }
  }

  /**
   * Scans rows from the last upward and columns from the right, returning the cell just right of
   * the rightmost occupied cell in the lowest occupied row. Example: row 0 holding columns 0 and 1
   * gives (2,0); an empty grid gives (0,0).
   */
  public Point calcUsableCoor() {
    for (int r = MAX_ROWS - 1; r >= 0; r--) {
      for (int c = MAX_COLS - 1; c >= 0; c--) {
        if (windowGrid[c][r] != null &&
            windowGrid[c + 1][r] == null) {
          return new Point(c + 1, r);
        }
      }
    }
    return new Point(0, 0);
  }

  public void clickedItem(int startRow, int numberRows, GridBoxRow item) {
    int w = tableWindowChain.size();
    TableWindow tw1;
    for (int i = 0; i < w; i++) {
      tw1 = (TableWindow) tableWindowChain.elementAt(i);
      if (item == tw1.getGridList().getItem(startRow, numberRows)) {
        if (currentTableWindow != tw1) {
          setCurrentTableWindow(tw1);
        }
        break;
      }
    }
  }

  /**
   * Places neighbour tw of a root in column c. Scheme 1 tries right, below, then below-right;
   * scheme 2 right, below-right, then below; scheme 3 right then below-right; the default right,
   * below-right, then below. When those cells are taken, the first free cell of row 1 from column
   * c+2 rightward is used.
   */
  private void arrangeScheme(int scheme, TableWindow tw, int c) {
    switch (scheme) {
      case 1:
      {
        if (windowGrid[c + 1][0] == null) {
          windowGrid[c + 1][0] = tw;
          windowPositions.put(tw, new Point(c + 1, 0));
        }
        else if (windowGrid[c][1] == null) {
          windowGrid[c][1] = tw;
          windowPositions.put(tw, new Point(c, 1));
        }
        else if (windowGrid[c + 1][1] == null) {
          windowGrid[c + 1][1] = tw;
          windowPositions.put(tw, new Point(c + 1, 1));
        }
        else {
          int j = c + 2;
          while (windowGrid[j][1] != null) {
            j++;
          }
          windowGrid[j][1] = tw;
          windowPositions.put(tw, new Point(j, 1));
        }
      }
      break;

      case 2:
      {
        if (windowGrid[c + 1][0] == null) {
          windowGrid[c + 1][0] = tw;
          windowPositions.put(tw, new Point(c + 1, 0));
        }
        else if (windowGrid[c + 1][1] == null) {
          windowGrid[c + 1][1] = tw;
          windowPositions.put(tw, new Point(c + 1, 1));
          // Example: root in column 0 with (1,0) taken; tw goes to (1,1) and, if it is joined to
          // exactly two windows and (2,1) is free, its second joined window goes to (2,1). The
          // break leaves the switch when that window is already placed.
          if (windowGrid[c + 2][1] == null && tw.vjt.size() == 2) {
            TableWindow tw2 = (TableWindow) tw.vjt.elementAt(1);
            if (windowPositions.get(tw2) != null) {
              break;
            }
            windowGrid[c + 2][1] = tw2;
            windowPositions.put(tw2, new Point(c + 2, 1));
          } // place tw's second joined window next to it if not placed yet
        }
        else if (windowGrid[c][1] == null) {
          windowGrid[c][1] = tw;
          windowPositions.put(tw, new Point(c, 1));
        }
        else {
          int j = c + 2;
          while (windowGrid[j][1] != null) {
            j++;
          }
          windowGrid[j][1] = tw;
          windowPositions.put(tw, new Point(j, 1));
        }
      }
      break;
      case 3:
      {
        if (windowGrid[c + 1][0] == null) {
          windowGrid[c + 1][0] = tw;
          windowPositions.put(tw, new Point(c + 1, 0));
        }
        else if (windowGrid[c + 1][1] == null) {
          windowGrid[c + 1][1] = tw;
          windowPositions.put(tw, new Point(c + 1, 1));
          if (windowGrid[c + 2][1] == null && tw.vjt.size() == 2) {
            TableWindow tw2 = (TableWindow) tw.vjt.elementAt(1);
            if (windowPositions.get(tw2) != null) {
              break;
            }
            windowGrid[c + 2][1] = tw2;
            windowPositions.put(tw2, new Point(c + 2, 1));
          } // place tw's second joined window next to it if not placed yet
        }
        else {
          int j = c + 2;
          while (windowGrid[j][1] != null) {
            j++;
          }
          windowGrid[j][1] = tw;
          windowPositions.put(tw, new Point(j, 1));
        }
      }
      break;
      default:
      {
        if (windowGrid[c + 1][0] == null) {
          windowGrid[c + 1][0] = tw;
          windowPositions.put(tw, new Point(c + 1, 0));
        }
        else if (windowGrid[c + 1][1] == null) {
          windowGrid[c + 1][1] = tw;
          windowPositions.put(tw, new Point(c + 1, 1));
        }
        else if (windowGrid[c][1] == null) {
          windowGrid[c][1] = tw;
          windowPositions.put(tw, new Point(c, 1));
        }
        else {
          int j = c + 2;
          while (windowGrid[j][1] != null) {
            j++;
          }
          windowGrid[j][1] = tw;
          windowPositions.put(tw, new Point(j, 1));
        }
      }
    } //switch
  }

  public int getScheme() {
    return scheme;
  }

  /**
   * Child index 0 keeps the bar painted above all later children; it stays hidden until
   * checkForScrollbars shows it.
   */
  void initialHScrollbar() {
    horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
    horizontalScrollbar.setUnitIncrement(UNITINCREMENT);
    horizontalScrollbar.addAdjustmentListener(this);
    horizontalScrollbar.setVisible(false);
    add(horizontalScrollbar, 0);
  }

  void initialVScrollbar() {
    verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);
    verticalScrollbar.setUnitIncrement(UNITINCREMENT);
    verticalScrollbar.addAdjustmentListener(this);
    verticalScrollbar.setVisible(false);
    add(verticalScrollbar, 1);
  }

  /**
   *Places every table window at the first free spot found by calculateUsableRect()
   */
  private void arrangeTable() {
    Rectangle rc = null;
    int iWindows = tableWindowChain.size();
    for (int i = 0; i < iWindows; i++) {
      TableWindow window = (TableWindow) tableWindowChain.elementAt(i);
      // Each call sees the bounds of windows already moved in this loop, so windows are placed one
      // after another in scan order.
      rc = calculateUsableRect();
      window.setBounds(rc);
      if (maxXPos < rc.x + rc.width) {
        maxXPos = rc.x + rc.width;
      }
      if (maxYPos < rc.y + rc.height) {
        maxYPos = rc.y + rc.height;
      }
    }
    int w = joinLineChain.size();
    for (int j = 0; j < w; j++) {
      JoinLine jLine = (JoinLine) joinLineChain.elementAt(j);
      jLine.updatePoints();
    }
    checkForScrollbars();
  }

  public void placeTable() {}

  /**
   * Sets new values for the horizontal scrollbar.
   */
  public void updateHScrollbar() {
    // Units are VIEWSTEP (40 px) blocks and the value is reset to 0. Example: width 600 and a
    // rightmost edge of 1000 give visible amount 15 and maximum 25; before layout 600x200 is
    // assumed.
    Point p = new Point(0, 0);
    Rectangle rc0 = new Rectangle();
    Dimension d = getSize();

    int iValue = 0, iVisibleAmt, iMin = 0, iMax = 0;
    int width;
    if (d.height == 0 || d.width == 0) {
      d.width = WIDTH;
      d.height = HEIGHT;
    }
    width = d.width - verticalScrollbar.getSize().width;

    int iMaxXPos;
    iMaxXPos = d.width;

    for (int i = 0, n = tableWindowChain.size(); i < n; i++) {
      rc0 = ( ( (TableWindow) tableWindowChain.elementAt(i)).getBounds());
      if (rc0.x + rc0.width > iMaxXPos) {
        iMaxXPos = rc0.x + rc0.width;
      }
    }

    iVisibleAmt = d.width / VIEWSTEP;
    iMax = iMaxXPos / VIEWSTEP;

    p.x = 0;
    p.y = d.height - HSCROLLHEIGHT;
    horizontalScrollbar.setValues(iValue, iVisibleAmt, iMin, iMax);
    horizontalScrollbar.setLocation(p.x, p.y);
    horizontalScrollbar.setSize(width, HSCROLLHEIGHT);
  }

  /**
   * Vertical counterpart: the scroll offset counts into the minimum extent and one unit is added
   * to the maximum. Example: height 200, offset 0 and a lowest edge of 500 give visible amount 5
   * and maximum 500/40+1=13.
   */
  public void updateVScrollbar() {
    Point p = new Point(0, 0);
    Rectangle rc0 = new Rectangle();
    Dimension d = getSize();
    int iValue = 0;
    int iVisibleAmt;
    int iMin = 0, iMax = 0;
    int Viewheight = d.height - horizontalScrollbar.getSize().height;

    if (d.height == 0 || d.width == 0) {
      d.width = WIDTH;
      d.height = HEIGHT;
    }

    int iMaxYPos;
    iMaxYPos = verticalAbsolutePosition + d.height;
    for (int i = 0, n = tableWindowChain.size(); i < n; i++) {
      rc0 = ( ( (TableWindow) tableWindowChain.elementAt(i)).getBounds());
      if (rc0.y + rc0.height > iMaxYPos) {
        iMaxYPos = rc0.y + rc0.height;
      }
    }

    iVisibleAmt = d.height / VIEWSTEP;
    iMax = iMaxYPos / VIEWSTEP;
    iMax++;
    p.x = d.width - VSCROLLWIDTH;
    p.y = 0;
    verticalScrollbar.setValues(iValue, iVisibleAmt, iMin, iMax);
    verticalScrollbar.setLocation(p.x, p.y);
    verticalScrollbar.setSize(VSCROLLWIDTH, Viewheight);
  }

  public Scrollbar getVerticalScrollbar() {
    return verticalScrollbar;
  }

  /**
   *Scrollbar movement is measured by two values. One such value is the absolute value
   *of the scrollbar slider with respect to the top-left position of the viewer
   *the other value is the difference between the new scrollbar value and the
   *position the slider used to be in. The second one tells how far the components
   *have to be moved to conform to the new scrolled view.
   */
  public int calculateVOffsetPosition(int iValue) {
    // Example: offset 80 and new value 120 return -40, so windows move up 40 px and the offset
    // becomes 120.
    int absPosition = iValue;
    int diffPosition = verticalAbsolutePosition - absPosition;
    verticalAbsolutePosition = absPosition;
    return diffPosition;
  }

  public int calculateHOffsetPosition(int iValue) {
    int absPosition = iValue;
    int diffPosition = horizontalAbsolutePosition - absPosition;
    horizontalAbsolutePosition = absPosition;
    return diffPosition;
  }

  /**
   * A click on a window makes it current. A double click on a join box opens JoinOptionsDialog for
   * that join with whichever window is further left, the from window on a tie;
   * PsqlTools.isInModDlg stops a second dialog from opening meanwhile. The box is disabled during
   * the dialog, visibility toggles repaint viewer and box, and focus returns to psql's dialog if
   * there is one, else its frame.
   */
  public void mouseClicked(MouseEvent e) {
    Object o = e.getSource();

    if (o instanceof TableWindow) {
      TableWindow tw1;
      int w = tableWindowChain.size();
      for (int i = 0; i < w; i++) {
        tw1 = (TableWindow) tableWindowChain.elementAt(i);
        if (o == tw1) {
          if (currentTableWindow != tw1) {
            setCurrentTableWindow(tw1);
          }
          return;
        }
      }
    }
    else if (o instanceof Button) {
      if (e.getClickCount() >= 2) //bring join dialog
      {
        Button b = (Button) o;
        TableWindow tw;
        int w = joinLineChain.size();
        for (int i = 0; i < w; i++) {
          JoinLine join = (JoinLine) joinLineChain.elementAt(i);
          if (b == join.getBox()) {
            TableWindow tw1 = join.getWindowFrom();
            TableWindow tw2 = join.getWindowTo();
            if (tw1.getBounds().x <= tw2.getBounds().x) {
              tw = tw1;
            }
            else {
              tw = tw2;
            }
            if (!PsqlTools.isInModDlg) {
              b.setEnabled(false);
              PsqlTools.isInModDlg = true;
              joinOptionsDialog = new JoinOptionsDialog(psql, tw, join);
              joinOptionsDialog.show();
              PsqlTools.isInModDlg = false;
              setVisible(false);
              b.setVisible(false);
              b.setEnabled(true);
              b.setVisible(true);
              setVisible(true);

              if (psql.getDialog() == null) {
                psql.getFrame().requestFocus();
              }
              else {
                psql.getDialog().requestFocus();
              }

              repaint();
              if (joinOptionsDialog.getWhichButton() == 3) {
                //Notify joinline removed once
                psql.sendRemovedJoinToListeners(join);
              }
            } //if(!PsqlTools.isInModDlg)
            return;
          } //if(b==join.getBox())
        } //for(int i=0;i<w;i++) {
      } //if(e.getClickCount()>=2)
    } //if(o instanceof Button){
  }

  /**
   * A press on a join box starts a box drag: the line's outer points and middle point are
   * captured, its normal image is erased with XOR and it is redrawn in the move colour. oldPoint
   * is the press position inside the box.
   */
  public void mousePressed(MouseEvent e) {
    Object o = e.getSource();
    Graphics g = getGraphics();
    int w = joinLineChain.size();

    if (o instanceof Button) {
      for (int i = 0; i < w; i++) {
        JoinLine joinLine = (JoinLine) joinLineChain.elementAt(i);
        if (o == joinLine.getBox()) {
          oldPoint = e.getPoint();
          currentJoinLine = joinLine;
          movingPoints[0] = joinLine.getPointFrom2();
          movingPoints[2] = joinLine.getPointTo2();
          movingPoints[1] = joinLine.getPointMiddle();
          if (g != null) {
            currentJoinLine.drawWithXorMode(g, JOINLINECOLOR);

            g.setPaintMode(); // restore paint mode
            g.setColor(MOVEBOXCOLOR);

            currentJoinLine.drawWithColor(g, MOVEBOXCOLOR);

          }
          return;
        }
      }
    }
  }

  /**
   * The point is shifted from box to viewer coordinates for the contains test in
   * drawJoinlineWhenMovingBox, which shifts it back; status becomes MOVING_BOX.
   */
  public void mouseDragged(MouseEvent e) {
    Object o = e.getSource();
    if (o instanceof Button) {
      Point p = e.getPoint();
      Point p0 = ( (Component) o).getLocation();
      p.x += p0.x;
      p.y += p0.y;
      status = MOVING_BOX;
      drawJoinlineWhenMovingBox(p);
    }
    else {
      return;
    }
  }

  /**
   * Edges count as outside. Example: size 100x50 excludes (0,10) and (100,10) but includes (1,1).
   */
  public boolean isContainsTableViewerPoint(Dimension dm, Point pt) {
    boolean bContain = false;

    if ( (pt.x > 0) && (pt.x < dm.width) &&
        (pt.y > 0) && (pt.y < dm.height)) {
      bContain = true;
    }

    return bContain;
  }

  public void deleteCurrentJoinLine() {
    deleteJoinLine(currentJoinLine);
  }

  /**
   * Boxes overlapping jLine1's box go to the bottom of the child order, leaving jLine1's box above
   * them; with a single join line nothing changes.
   */
  public void bringBoxToFront(JoinLine jLine1) {
    int w = joinLineChain.size();
    if (w > 1) {
      JoinLine jLine2;
      Component b = jLine1.getBox();

      Rectangle rect0 = b.getBounds();
      for (int i = 0; i < w; i++) {
        jLine2 = (JoinLine) joinLineChain.elementAt(i);
        Button tb = jLine2.getBox();
        if (tb == b) {
          continue;
        }
        if (rect0.intersects(tb.getBounds())) {
          toBack(tb);
        }
      }
    }
  }

  /**
   * Null columns are refused. When PsqlColumn.canJoin rejects the pair, a message naming both
   * columns is shown and any return code other than 0 refuses the join.
   */
  private boolean isDoJoin(PsqlColumn col0, PsqlColumn col1) {
    if (col0 == null || col1 == null) {
      return false;
    }
    if (PsqlColumn.canJoin(col0, col1) == false) {
      MsgBox msgBox = new MsgBox(psql.getFrame(),
                                 JResource.getMessage("PSQL_0",
          DbTools.quotedWhenNeed(psql.getPsqlQuery().getMappingName())),
                                 JResource.getMessage("PSQL_1",
          new Object[] {
          DbTools.quotedWhenNeed(col0.getName()),
          DbTools.quotedWhenNeed(col1.getName())}),
                                 1);
      requestFocus();
      if (msgBox.getRetCode() != 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * The point must be over a table window, more than 4 px right of its left edge and more than 38
   * px below its top, with upper limits taken from the window's location plus its size less 21 px.
   */
  private boolean canJoin(Point p) {
    //If point of a mouse release/dragged event is in this area,
    //the underlying component can supply a new join line
    TableWindow tw0;
    Point p0;
    int p1 = 4, p2 = 21, p3 = 38, p4 = 21, dx, dy;

    tw0 = getWindowAt(p);
    if (tw0 == null) {
      return false;
    }
    p0 = tw0.getLocation();
    Dimension d0 = tw0.getSize();
    dx = p.x - p0.x;
    dy = p.y - p0.y;
    if ( ( (dx > p1) && (dx < (p0.x + d0.width - p2)))
        && ( (dy > p3) && (dy < (p0.y + d0.height - p4)))) {
      return true;
    }
    else {
      return false;
    }

  }

  private void sortVJT() {
    int w = tableWindowChain.size();
    TableWindow tw;
    MiniSort mSort;

    for (int i = 0; i < w; i++) {
      tw = (TableWindow) tableWindowChain.elementAt(i);
      mSort = new MiniSort(tw.vjt, tw);
      mSort.getResult();
    }
  }

  public PSQL getPsql() {
    return psql;
  }

  /**
   * Children are scanned in index order, front to back in AWT paint order, so the topmost window
   * under p is returned.
   */
  private TableWindow getWindowAt(Point p) {
    Component winArray[] = getComponents();
    TableWindow currWin = null;

    for (Component currComponent : winArray) {
      if (currComponent instanceof TableWindow) {
        currWin = (TableWindow) currComponent;

        Point location = currWin.getLocation();
        Point relativePoint = new Point(p.x - location.x, p.y - location.y);
        if (currWin.contains(relativePoint)) {
          return currWin;
        } //if
      } //if
    } //for
    return null;
  }

  /**
   * Instantly produces a joinline by specifying the columns to which
   * we want to attach the line's endpoints.
   *
   * @param twFrom TableWindow
   * @param colFrom PsqlColumn
   * @param twTo TableWindow
   * @param colTo PsqlColumn
   * @param mod int
   * @return JoinLine if the join was successful, null otherwise
   */
  public JoinLine produceJoinLinebyColumns(TableWindow twFrom,
                                           PsqlColumn colFrom,
                                           TableWindow twTo,
                                           PsqlColumn colTo, String opr,
                                           int mod,
                                           int outerJoin,
                                           boolean selfJoin,
                                           boolean confirmJoin) {
    // Delegates with the SQL-92 flag always true.
    return produceJoinLinebyColumns92(twFrom, colFrom, twTo, colTo, opr,
                                      mod, outerJoin, true, selfJoin,
                                      confirmJoin);
  }

  /**
   * Adds join lines by foreign keys, by primary key names and by equal
   * column names, depending on the options given.
   *
   * A true return value means that at least one joinline was added.
   *
   * @param bKeys boolean
   * @param bPKeys boolean
   * @param bCorr boolean
   * @return boolean
   */
  public boolean getJoinLineWithOptions(boolean bKeys,
                                        boolean bPKeys, boolean bCorr) {
    // |= runs every enabled rule even after an earlier one added lines. Example: foreign keys off,
    // the primary-key rule adding one line and the name rule none give true.
    boolean bJustAdded = false;

    if (bKeys) {
      bJustAdded = getJoinLineWithForeignKeys();
    }

    if (bPKeys) {
      bJustAdded |= getJoinLineWithPrimaryKeyWithLikeName();
    }

    if (bCorr) {
      bJustAdded |= getJoinLineWithLikeName();
    }
    return bJustAdded;
  }

  /**
   * Completes a drag join begun in pressedItem. The release point becomes viewer coordinates
   * through the released column's list and window, then each window's list is tested in chain
   * order; the first list containing the point supplies the target column, and a join is made only
   * when both columns are set, different and not "*". status returns to IDLE on every path.
   */
  public void releasedItem(MouseEvent e,
                           int startRow,
                           int numberRows,
                           GridBoxCol columnReleased) {
    Point p;

    p = e.getPoint();
    if (status != NEWJOINLINE) {
      status = IDLE;
      return;
    }

    if (columnReleased == null) {
      status = IDLE;
      return;
    }

    SGGridListForPsql slTo = (SGGridListForPsql) columnReleased.getGridBox();
    TableWindow twTo = slTo.getTableWindow();
    Point p2 = twTo.getGridList().getLocation();
    Point twLoc = twTo.getLocation();
    p.x += p2.x + twLoc.x;
    p.y += p2.y + twLoc.y;

    int w = tableWindowChain.size();
    TableWindow tw;
    SGGridListForPsql psTo = null;

    for (int i = 0; i < w; i++) {
      Point ptOriginal = new Point();

      tw = (TableWindow) tableWindowChain.elementAt(i);

      psTo = tw.getGridList();
      p2 = psTo.getLocation();
      twLoc = tw.getLocation();
      ptOriginal.x = p.x - p2.x - twLoc.x;
      ptOriginal.y = p.y - p2.y - twLoc.y;
      if (isContainsTableViewerPoint(psTo.getSize(), ptOriginal)) {
        joinLineColumnTo = psTo.getColumnbyPoint(ptOriginal);
        if (joinLineColumnFrom != joinLineColumnTo &&
            joinLineColumnTo != null &&
            !joinLineColumnTo.getName().equals("*") &&
            joinLineColumnFrom != null &&
            !joinLineColumnFrom.getName().equals("*")) {
          ptOriginal = psTo.getPointbyColumn(joinLineColumnTo);
          joinLinePointTo = pointInGridListTranslateInTableViewer(tw,
              ptOriginal);
          joinLineWindowTo = tw;
          produceJoinLinebyDrag(joinLineWindowFrom, joinLineColumnFrom,
                                joinLineWindowTo, joinLineColumnTo);
          status = IDLE;
          return;
        }
        else {
          status = IDLE;
          return;
        }
      }
    }
    status = IDLE;
  }

  /**
   * Mode 0 adds nothing, and fewer than two windows leave nothing to join.
   */
  public void addJoinLinebyAutoMode(TableWindow tw, int mode) {
    if (tableWindowChain.size() <= 1) {
      return;
    }
    if (mode != 0) {
      getJoinLineWithMode(tw, mode);
    }
  }

  /**
   * Codes match the modes stored on the lines: 4 runs the foreign-key rule, 2 the name rule for
   * twFrom, 8 the primary-key rule; any other value does nothing.
   */
  public void getJoinLineWithMode(TableWindow twFrom, int modeType) {
    if (tableWindowChain.size() > 1) {
      switch (modeType) {

        case 4:
          getJoinLineWithForeignKeys();
          break;

        case 2:
          getJoinLineWithLikeName(twFrom, modeType);
          break;

        case 8:
          getJoinLineWithPrimaryKeyWithLikeName();
          break;

        default:
          break;
      }
    }
  }

  public void updateViewByHorizontalScr(int xMoved) {
    //move all table windows by xMoved and redraw the joinlines in Xor mode
    Rectangle rc0 = new Rectangle();
    JoinLine jLine;
    TableWindow tw;
    Graphics g = getGraphics();
    setVisible(false);
    int w = tableWindowChain.size();
    for (int i = 0; i < w; i++) {
      tw = (TableWindow) tableWindowChain.elementAt(i);
      rc0 = tw.getBounds();
      rc0.x = rc0.x + xMoved;
      tw.setBounds(rc0);
    }

    w = joinLineChain.size();
    for (int k = 0; k < w; k++) {
      jLine = (JoinLine) joinLineChain.elementAt(k);
      // Lines are skipped when no graphics context exists or the from table has an empty show
      // name; each other line is erased, recomputed, its box recentred 7 px up and left of the
      // middle point, and redrawn.
      if (g == null ||
          jLine.getWindowFrom().getPsqlTable().getShowName().equals("")) {
        continue;
      }
      jLine.drawWithXorMode(g, JOINLINECOLOR);
      jLine.updatePoints();
      jLine.getBox().setLocation(jLine.getPointMiddle().x - 7,
                                 jLine.getPointMiddle().y - 7);
      jLine.drawWithXorMode(g, JOINLINECOLOR);
    }
    setVisible(true);
  }

  public void enableMouseEvt() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public void disableMouseEvt() {
    disableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  /**
   * Each line becomes "(table.column operator table.column)" without spaces around the operator,
   * parts quoted by DbTools.quotedWhenNeed with psql's characters, and lines are joined by " AND
   * ", with a newline before it when isDisplay. Example: two "=" lines give "(A.x=B.x) AND
   * (B.y=C.y)"; no lines give an empty string.
   */
  public String getJoinString(boolean isDisplay) {
    String dbDesc = "";
    String dbQuote = "\"";
    String dbKey = "";
    if (psql != null) {
      dbDesc = psql.getExtraNameChar();
      dbQuote = psql.getQuoteChar();
      dbKey = psql.getExtraKeywords();
    }

    StringBuffer joinString = new StringBuffer("");
    boolean b1stTime = false;
    for (int i = 0, n = joinLineChain.size(); i < n; i++) {
      if (b1stTime) {
        if (isDisplay) {
          joinString.append("\n");
        }
        joinString.append(" AND ");
      }
      else {
        b1stTime = true;
      }

      joinString.append("(");
      JoinLine joinLine = (JoinLine) joinLineChain.elementAt(i);
      String joinePair;
      PsqlColumn c1 = joinLine.getColumnFrom();
      PsqlTable t = joinLine.getWindowFrom().getPsqlTable();
      if (t != null) {
        joinString.append(DbTools.quotedWhenNeed(t.getNameCorr(),
            dbDesc, dbQuote, dbKey));
        joinString.append(".");
      }

      joinString.append(DbTools.quotedWhenNeed(c1.getShowName(),
          dbDesc, dbQuote, dbKey));
      joinePair = joinLine.getOperator();
      joinString.append(joinePair);

      c1 = joinLine.getColumnTo();
      t = joinLine.getWindowTo().getPsqlTable();
      if (t != null) {
        joinString.append(DbTools.quotedWhenNeed(t.getNameCorr(),
            dbDesc, dbQuote, dbKey));
        joinString.append(".");
      }
      joinString.append(DbTools.quotedWhenNeed(c1.getShowName(),
          dbDesc, dbQuote, dbKey));

      joinString.append(")");
    }
    return joinString.toString();
  }

  /**
   * No repeat check is made here; callers check first. The box gets this viewer's mouse and motion
   * listeners so clicks and drags on it reach mouseClicked, mousePressed, mouseDragged and
   * mouseReleased; it is added at the end of the child list and the line is drawn in XOR.
   */
  public void addJoinLine(JoinLine jLine) {
    if (joinLineChain == null) {
      joinLineChain = new Vector();
    }

    joinLineChain.addElement(jLine);

    setModifyWhenChanged();
    Component b = jLine.getBox();
    b.addMouseListener(this);
    b.addMouseMotionListener(this);
    add(b);
    if (getGraphics() != null) {
      jLine.drawWithXorMode(getGraphics(), JOINLINECOLOR);
    }
    repaint();
  }

  public void mouseMoved(MouseEvent e) {
  }

  /** Adds the table windows whose adding was postponed by addTable. */
  public void doAdd() {
    reAdd(vNotAdded);
    vNotAdded.removeAllElements();
    isNotAdd = false;
  }

  /**
   * The last window created becomes current; an empty vector leaves the current window unchanged.
   */
  public void addTableWindowsBypsqlTables(Vector vTables) {
    int size = vTables.size();
    TableWindow tw = null;
    for (int i = 0; i < size; i++) {
      tw = makeTableWindow( (PsqlTable) vTables.elementAt(i));
      add(tw);
    }
    if (tw != null) { //select last as current
      setCurrentTableWindow(tw);
    }
  }

  /**
   * Re-adding at the end puts it last in the child order, painted below the others.
   */
  public void toBack(TableWindow tw) {
    remove(tw);
    add(tw);
  }

  public void toBack(Button b) {
    remove(b);
    add(b);
  }

  public int getMaxYPos() {
    return maxYPos;
  }

  /**
   * Sets XOR mode with moveBoxColor as the alternation colour, turning a SystemColor into a plain
   * Color from its RGB, then sets the drawing colour to white if it was black and to black
   * otherwise.
   */
  public void setDrawMode(Graphics g, Color moveBoxColor) {

    if (g == null) {
      return;
    }
    if (moveBoxColor instanceof SystemColor) {
      moveBoxColor = new Color(moveBoxColor.getRGB());
    }
    g.setXORMode(moveBoxColor);
    if (g.getColor().equals(Color.black)) {
      g.setColor(Color.white);
    }
    else {
      g.setColor(Color.black);
    }
  }

  public void setMaxYPos(int y) {
    maxYPos = y;
  }

  /**
   * Same steps as updateViewByHorizontalScr, moving windows by yMoved with setLocation.
   */
  public void updateViewByVerticalScr(int yMoved) {
    Rectangle rc0 = new Rectangle();
    JoinLine jLine;
    TableWindow tw;
    Graphics g = getGraphics();
    setVisible(false);
    int w = tableWindowChain.size();
    for (int i = 0; i < w; i++) {
      tw = (TableWindow) tableWindowChain.elementAt(i);
      rc0 = tw.getBounds();
      rc0.y = rc0.y + yMoved;
      tw.setLocation(rc0.x, rc0.y);
    }

    w = joinLineChain.size();
    for (int k = 0; k < w; k++) {
      jLine = (JoinLine) joinLineChain.elementAt(k);
      if (g == null ||
          jLine.getWindowFrom().getPsqlTable().getShowName().equals("")) {
        continue;
      }
      jLine.drawWithXorMode(g, JOINLINECOLOR);
      jLine.updatePoints();
      jLine.getBox().setLocation(jLine.getPointMiddle().x - 7,
                                 jLine.getPointMiddle().y - 7);
      jLine.drawWithXorMode(g, JOINLINECOLOR);
    }
    setVisible(true);
  }

  /**
   * Vertical need is decided first, from a positive offset or maxYPos beyond the height, because
   * the horizontal bar's width depends on it; the vertical bar's height then depends on the
   * horizontal decision. A set scrolling flag makes it return before changing anything.
   */
  public void checkForScrollbars() {
    boolean bHscrollNeeded = false, bVscrollNeeded = false;

    /*** Extract the current size (as the size may be altered !) */
    Rectangle newBoundary = getBounds();
    int newHeight = newBoundary.height - HSCROLLHEIGHT;
    int newWidth = newBoundary.width - VSCROLLWIDTH;

    /*** Determine if a vertical scrollbar is needed. A vertical scrollbar is
         needed if the maximum Y position is greater than the size of the view porthole  */
    if (verticalAbsolutePosition > 0) {
      if (bVScrolling) return;
      bVscrollNeeded = true;
    }
    else {
      if (maxYPos > newBoundary.height) {
        if (bVScrolling) return;
        bVscrollNeeded = true;
      }
    }
    if (horizontalAbsolutePosition > maxXPos) {
      if (bHScrolling) return;
      bHscrollNeeded = true;
      int BlockHIncrement = 0;
      if (bVscrollNeeded) {
        horizontalScrollbar.setBounds(0, newBoundary.height - HSCROLLHEIGHT,
                                      newBoundary.width - VSCROLLWIDTH,
                                      HSCROLLHEIGHT);
        BlockHIncrement = (newWidth > 16) ? newWidth - 16 : newWidth;
      }
      else {
        horizontalScrollbar.setBounds(0, newBoundary.height - HSCROLLHEIGHT,
                                      newBoundary.width, HSCROLLHEIGHT);
        BlockHIncrement = (newBoundary.width > 16) ? newBoundary.width - 16 :
            newBoundary.width;
      }
      horizontalScrollbar.setValues(horizontalAbsolutePosition,
                                    newBoundary.width - HSCROLLHEIGHT,
                                    0, maxXPos + 16);
      horizontalScrollbar.setBlockIncrement(BlockHIncrement);
      horizontalScrollbar.setVisible(true);
    }
    else if (maxXPos > newBoundary.width) {
      if (bHScrolling) return;
      int BlockHIncrement = 0;
      bHscrollNeeded = true;
      horizontalScrollbar.setBounds(0, newBoundary.height - HSCROLLHEIGHT,
                                    bVscrollNeeded ? newBoundary.width - VSCROLLWIDTH : newBoundary.width,
                                    HSCROLLHEIGHT);
      // Example: bounds 600x200, maxXPos 900, offset 0 and no vertical bar give a bar at (0,185)
      // of 600x15, values (0,585,0,916) and block increment 584.
      horizontalScrollbar.setValues(horizontalAbsolutePosition,
                                    newBoundary.width - HSCROLLHEIGHT,
                                    0, maxXPos + 16);

      BlockHIncrement = bVscrollNeeded ? ( (newWidth > 16) ? newWidth - 16 :
                                          newWidth) :
          ( (newBoundary.width > 16) ? newBoundary.width - 16 :
           newBoundary.width);
      horizontalScrollbar.setBlockIncrement(BlockHIncrement);
      horizontalScrollbar.setVisible(true);
    }
    else {
      horizontalScrollbar.setVisible(false);
    }

    /*** Vertical scrollbar */
    if (verticalAbsolutePosition > maxYPos) {
      verticalScrollbar.setBounds(newBoundary.width - VSCROLLWIDTH, 0,
                                  VSCROLLWIDTH,
                                  bHscrollNeeded ? newBoundary.height - HSCROLLHEIGHT : newBoundary.height);
      // Example: height 200, maxYPos 500 and a horizontal bar give bounds (585,0,15,185), values
      // (offset,200,0,516) and block increment 185-16=169.
      verticalScrollbar.setValues(verticalAbsolutePosition,
                                  newBoundary.height,
                                  0, maxYPos + 16);
      int BlockVIncrement = 0;
      BlockVIncrement = bHscrollNeeded ?
          ( (newHeight > 16) ? newHeight - 16 : newHeight) :
          ( (newBoundary.height > 16) ? newBoundary.height - 16 :
           newBoundary.height);
      verticalScrollbar.setBlockIncrement(BlockVIncrement);
      verticalScrollbar.setVisible(true);
    }
    else if (maxYPos > newBoundary.height) {
      verticalScrollbar.setBounds(newBoundary.width - VSCROLLWIDTH, 0,
                                  VSCROLLWIDTH,
                                  bHscrollNeeded ? newBoundary.height - HSCROLLHEIGHT : newBoundary.height);
      verticalScrollbar.setValues(verticalAbsolutePosition,
                                  newBoundary.height,
                                  0, maxYPos + 16);
      int BlockVIncrement = 0;
      BlockVIncrement = bHscrollNeeded ?
          ( (newHeight > 16) ? newHeight - 16 : newHeight) :
          ( (newBoundary.height > 16) ? newBoundary.height - 16 :
           newBoundary.height);
      verticalScrollbar.setBlockIncrement(BlockVIncrement);
      verticalScrollbar.setVisible(true);
    }
    else {
      verticalScrollbar.setVisible(false);
    }
    repaint();
  }

  public void beActived() {}

  /**
   * Every ordered pair of distinct windows is tried, matching column names without case and
   * skipping LONGVARBINARY and LONGVARCHAR columns; each match joins tw1's column to twFrom's with
   * mode 2 and may ask for confirmation. The reverse visit finds the line through
   * isJoinLineHasProduced and adds nothing. Example: A(ID) and B(id) give one line B.id=A.ID.
   */
  public boolean getJoinLineWithLikeName() {
    TableWindow twFrom = null;
    TableWindow tw1 = null, tw2 = null;
    boolean bExist = false;
    PsqlColumn col0 = null;
    int mode = 2;
    Vector VFirstTable = null;
    Vector VSecondTable = null;
    if (tableWindowChain.size() > 1) {
      for (int i = 0; i < tableWindowChain.size(); i++) {
        twFrom = (TableWindow) tableWindowChain.elementAt(i);

        for (int ii = 0; ii < tableWindowChain.size(); ii++) {
          tw1 = (TableWindow) tableWindowChain.elementAt(ii);
          if (ii == i) {
            continue;
          } //if

          //______get columns of 1st table
          PsqlTable tableFirst = tw1.getPsqlTable();
          VFirstTable = tableFirst.getColumns();

          //_____get columns of 2nd table
          tw2 = twFrom;

          PsqlTable tableSecond = tw2.getPsqlTable();
          VSecondTable = tableSecond.getColumns();

          if (VFirstTable.size() <= 0 || VSecondTable.size() <= 0) {
            continue;
          }

          //find equal names in 2 tables
          for (int k = 0; k < VFirstTable.size(); k++) {
            col0 = (PsqlColumn) VFirstTable.elementAt(k);
            for (int j = 0; j < VSecondTable.size(); j++) {
              PsqlColumn col1 = (PsqlColumn) VSecondTable.elementAt(j);
              if ((col1.getName().equalsIgnoreCase(col0.getName())) &&
                  (col0.getType() != Types.LONGVARBINARY) &&
                  (col1.getType() != Types.LONGVARBINARY) &&
                  (col0.getType() != Types.LONGVARCHAR) &&
                  (col1.getType() != Types.LONGVARCHAR)) {
                //make a join line
                produceJoinLinebyColumns(tw1, col0, tw2, col1, "=", mode,
                                         0, false, true);
                bExist = true;
              }
            } //for j
          } //for k
        } //for ii
      } //for i
    } //if
    return bExist;
  }
}
