/*
 * Lays out a grid as a row of column components, each a GridBoxCol, split between a fixed panel on
 * the left and a panel for the columns that scroll, plus a vertical and a horizontal scrollbar.
 * Row data (height, mark) lives in rowsInfor, and every row change (insert, delete, move, mark,
 * height, current row) is passed on to each column so the cells stay aligned. Scrolling moves by
 * whole rows and whole columns: iTopRowIndex and iFirstColIndex name the first visible scrolling
 * row and column, and adjustLocFrom places every column relative to the first visible one, which
 * sits at x=0. The columns call the mouse handlers, which drive a gesture state (marking, moving,
 * resizing) that mouseUp resets. Listeners hear current-row changes and column moves directly, and
 * row mark changes through one GridBox_markedRow per listener.
 */
package guitools.gridbox;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class GridBox extends Panel implements AdjustmentListener, ComponentListener
{
    /**
     * Sentinel meaning "no index": used for no current row or column, no top row and no first
     * visible column.
     */
    public static final int NONE = -1;

    /**
     * Modes for changeColWidth. In T_SCROLLING a resized column shifts every column to its right.
     * In T_CONGRESSED the columns to its right give up or take the width, so the total width stays
     * the same.
     */
    public static final int T_SCROLLING = 0;
    public static final int T_CONGRESSED = 100;

    /**
     * Bit flag for status, which starts with it set; setStatus turns bits on or off and
     * isStatusSet tests them.
     */
    public static int S_DRAW_GRID_IN_BLANK = 1;

    /**
     * Holds the unfixed columns. Its width is the client width minus the fixed panel, and columns
     * scrolled off to the left sit at negative x inside it.
     */
    protected UnfixedColPanel unfixedColPanel = null;
    /**
     * Holds the fixed columns from x=0 and is sized to their total width, so it never scrolls
     * horizontally.
     */
    protected Panel fixedColPanel = null;

    /**
     * Static, so the GridBox(int,int) constructor changes the starting row count of every GridBox
     * built after it.
     */
    protected static int DEFAULT_ROW_COUNT = 10;
    /**
     * Height given to each RowInformation created by insertRow and insertRows.
     */
    protected int DEFAULT_ROW_HEIGHT = 17;
    protected static int DEFAULT_COL_WIDTH = 50;

    protected static int DEFAULT_TITLE_HEIGHT = 17;

    /**
     * Both scrollbars are 15 pixels thick. Their sizes enter getClientWidth and getClientHeight,
     * so they must exist before the panels are sized.
     */
    protected Scrollbar HScrollbar = null;
    protected Scrollbar VScrollbar = null;

    /**
     * One RowInformation per row, index-aligned with the cells each column holds. It also serves
     * as the lock for row changes.
     */
    protected  Vector rowsInfor = new Vector(DEFAULT_ROW_COUNT);

    /**
     * GridBoxCol components in display order; fixed columns always occupy indices 0 to
     * iFixedColCount-1. It is the lock for column changes and is taken inside the rowsInfor lock
     * when both are held.
     */
    protected Vector columns = new Vector(2);

    /**
     * Integer row indexes of the multi-row selection built by setCurCellMulti; setCurCell and
     * setCurRow(NONE) clear it.
     */
    protected  Vector vSelectedRow = new Vector();

    /**
     * GridBoxListener objects; addListener skips an object that is already present.
     */
    private java.util.Vector listeners = new java.util.Vector();

    /**
     * When set, its canCellLostCurrent is asked before the current cell may change; null means
     * nothing can veto at this level.
     */
    private GridBoxMan manager = null;

    /**
     * org.y is the y given to anchor columns in getLocation; setFirstColIndex sets org.x from
     * curHScrollValue.
     */
    private java.awt.Point org = new java.awt.Point(0, 0);

    private int iTitleHeight = DEFAULT_TITLE_HEIGHT;
    /**
     * Index of the unfixed column placed at x=0 in unfixedColPanel; NONE until a column is added.
     */
    private int iFirstColIndex = NONE;
    /**
     * First scrolling row shown under the fixed rows; NONE when there is none.
     */
    private int iTopRowIndex = NONE;
    /**
     * Current cell; both indexes are NONE when no cell is current.
     */
    private int iCurRowIndex = NONE;
    private int iCurColIndex = NONE;
    /**
     * Number of leading entries in columns that live in fixedColPanel.
     */
    private int iFixedColCount = 0;
    /**
     * Number of leading rows that stay on screen while the other rows scroll.
     */
    private int iFixedRowCount = 0;

    /**
     * Chooses how changeColWidth spreads a width change.
     */
    private int type = T_SCROLLING;
    private int status = S_DRAW_GRID_IN_BLANK;

    /**
     * Values for iMouseStatus; -1 means no gesture is running, and mouseUp always returns it to
     * -1.
     */
    private static final int MOUSE_MARKING = 1;
    private static final int MOUSE_MOVING = 2;
    private static final int MOUSE_RESIZE = 3;

    private int iMouseStatus = -1;

    /**
     * Column showing the insertion flag while marked columns are dragged; it becomes the drop
     * target on release.
     */
    private GridBoxCol colRefered =null;
    /**
     * Column whose right border was pressed; its width changes when the drag ends.
     */
    private GridBoxCol colResize =null;

    /**
     * Column on which the resize XOR line is drawn now, or null when the line is drawn on
     * unfixedColPanel past the last column.
     */
    private GridBoxCol colPrev =null;

    /**
     * x of the drawn XOR line, in colPrev's coordinates or in unfixedColPanel's when colPrev is
     * null. Drawing the same XOR line again erases it, so this must match what was drawn.
     */
    private int iXorLineX = 0;

    /**
     * True from a drag event until the next mouse up; move and enter events act on gestures only
     * while it is set.
     */
    private boolean bDrag = false;

    /**
     * Last size seen; componentResized lays out again only the dimension that differs from it.
     */
    private int iCurHeight = 0;
    private int iCurWidth = 0;

    /**
     * When false, hovering or pressing a border never enters resize mode.
     */
    private boolean bCanResizeColumn = true;

    /**
     * Lets paint scroll the current column into view once, on the first paint.
     */
    private boolean bFirstPaint = true;

    public void setManager(GridBoxMan manager)
    {
        this.manager = manager;
    }

    public int getTitleHeight()
    {
        return iTitleHeight;
    }

    /**
     * Reacts only to events about this component. paint also calls it on every repaint, and the
     * cached sizes make it do nothing when the size hasn't changed.
     */
    public void componentResized(ComponentEvent event)
    {

        if(event.getComponent() == this)
        {
            Dimension size = getSize();
            // Height first: panels, scrollbar positions and column heights follow the client
            // height. Then the top row is pulled back if the taller view would leave blank space
            // below the last row.
            if(iCurHeight != size.height)
            {
                iCurHeight = size.height;
                updateSubPanelHeight();
                updatePosOfHScrollbar();
                updateHeightOfVScrollbar();
                adjustHeightOfCols();
                //根据当前的顶行 调整滚动条
                int iMaxTopRow = getMaxTopRow();
                // getMaxTopRow is the highest top row that still fills the view. For example,
                // growing the box until every row fits makes it 0, so a top row of 3 is reset to 0
                // and the columns scroll back.
                if(iMaxTopRow != NONE && iMaxTopRow < iTopRowIndex)
                {
                    setTopRowIndex(iMaxTopRow);
                    updateVScrollbar();
                    VScroll();
                }
                else
                {
                    updateVScrollbar();
                }

            }
            if(iCurWidth != size.width)
            {
                int oldWidth = iCurWidth;
                iCurWidth = size.width;
                updatePosOfVScrollbar();
                updateWidthOfHScrollbar();
                // An old width of 0 means the first real layout, when the fixed panel and the
                // unfixed panel's left edge are first sized; later width changes only stretch the
                // unfixed panel.
                if(oldWidth == 0)
                {
                    updateFixedPanelWidth();
                }
                updateUnfixedPanleWidth();
                updateHScrollbar();
            }
        }
    }

    /**
     * Press on a column title. A marked column pressed without Ctrl starts a column move, for
     * unfixed columns only; any other press toggles the column's mark. Ignored while another
     * gesture is running.
     */
    protected void mouseDownOnTitlebar(GridBoxCol col, int modifiers)
    {
        if(iMouseStatus == -1)
        {
            if(col.isMarked() && (modifiers & InputEvent.CTRL_MASK) == 0)
            {
                if(!col.isFixed())
                {
                    prepareForMoving(col);
                }
            }
            else
            {
                prepareForMarking(col, modifiers);
            }
        }
    }

    /**
     * Move over a column: during a resize drag it moves the XOR line. It then puts back the
     * default cursor if another one is set, such as the resize cursor from mouseMoveOnBorder.
     */
    protected void mouseMove(GridBoxCol col, MouseEvent event, int x, int y)
    {
        if(bDrag)
        {
            if(iMouseStatus == MOUSE_RESIZE)
            {
                mouseMoveForResizing(col, x, y);
            }
        }
        Cursor c = col.getCursor();
        if(c != null && c.getType()  != Cursor.DEFAULT_CURSOR)
        {
            col.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Move over the empty part of unfixedColPanel. During a resize drag only a pointer right of
     * the last column's right edge moves the line there; returns true when it did.
     */
    protected boolean mouseMove(UnfixedColPanel upanel, MouseEvent event, int x, int y)
    {
        boolean bDone = false;
        if(bDrag)
        {
            if(iMouseStatus == MOUSE_RESIZE)
            {
                GridBoxCol col = getColumn(columns.size() - 1);
                if(col != null)
                {
                    Point location = col.getLocation();
                    if(location.x + col.getWidth() < x)
                    {
                        mouseMoveForResizing(null, x, y);
                        bDone = true;
                    }
                }
            }
        }
        return bDone;
    }

    /**
     * x and y are relative to col, the column where the press happened, which mouseDragForResizing
     * relies on.
     */
    protected void mouseDrag(GridBoxCol col, MouseEvent event, int x, int y)
    {
        bDrag = true;
        if(iMouseStatus == MOUSE_RESIZE)
        {
            mouseDragForResizing(col, x, y);
        }
    }

    /**
     * Ends any gesture. A move erases the insertion flag by repainting the target and moves the
     * marked columns before it unless the target is itself marked; listeners get columnsMoved only
     * when columns moved. A resize applies the new width. Returns true when either took effect.
     */
    protected boolean mouseUp(GridBoxCol col, MouseEvent event, int x, int y)
    {
        boolean bDone = false;
        bDrag = false;
        if(iMouseStatus == MOUSE_MOVING)
        {
            colRefered.repaint();
            if(!colRefered.isMarked())
            {
                moveMarkedColsBefore(colRefered);
                //通知
                int size = listeners.size();
                for(int i = 0; i < size; i++)
                {
                    GridBoxListener listener = (GridBoxListener)listeners.elementAt(i);
                    listener.columnsMoved(this);
                }
                bDone = true;
            }
            colRefered = null;
        }
        else if(iMouseStatus == MOUSE_RESIZE)
        {
            mouseUpForResizing();
            bDone = true;
        }
        iMouseStatus = -1;
        return bDone;
    }

    /**
     * A release over the empty area runs the same logic with no column and always reports it as
     * handled.
     */
    protected boolean mouseUp(UnfixedColPanel upanel, MouseEvent event, int x, int y)
    {
        mouseUp((GridBoxCol)null, event, x, y);
        return true;
    }


    /**
     * During a drag, entering another column moves the insertion flag to it when a column move is
     * running.
     */
    protected void mouseEnter(GridBoxCol col, MouseEvent event, int x, int y)
    {
        if(bDrag)
        {
            if(iMouseStatus == MOUSE_MARKING)
            {
                mouseEnterForMarking(col);
            }
            else if(iMouseStatus == MOUSE_MOVING)
            {
                mouseEnterForMoving(col);
            }
        }
    }

    protected void mouseExit(GridBoxCol col, MouseEvent event, int x, int y)
    {}

    /**
     * Shows the west-resize cursor on a column border, changing it only when a different cursor is
     * set.
     */
    protected void mouseMoveOnBorder(GridBoxCol col)
    {
        if(!bCanResizeColumn)
            return;
        Cursor c = col.getCursor();
        if(c == null || c.getType()  != Cursor.W_RESIZE_CURSOR)
        {
            col.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
        }
    }

    protected void mouseDownOnBorder(GridBoxCol col, int x, int y)
    {
        if(iMouseStatus == -1)
        {
            // Fixed columns cannot be resized with the mouse.
            if(col.isFixed())
                return;
            prepareForResizing(col, x, y);
        }
    }

    /**
     * Enters resize mode and draws the first XOR line at the press point; with no column the line
     * goes on unfixedColPanel over the full client height.
     */
    protected void prepareForResizing(GridBoxCol col, int x, int y)
    {
        if(!bCanResizeColumn)
            return;
        iMouseStatus = MOUSE_RESIZE;
        colResize = col;
        colPrev = col;

        iXorLineX = x;
        if(col == null)
        {
            unfixedColPanel.drawXORLine(java.awt.Color.red, x,
                                        0, x, getClientHeight());
        }
        else
        {
            col.drawXORLine(java.awt.Color.red, x, 0, x, col.getSize().height);
        }
    }


    /**
     * Moves the XOR line. The old line is erased by drawing it again where it was, on colPrev or
     * on the panel; the new line is then drawn on col, or on the panel when col is null, and
     * remembered. A column left of colResize is ignored, so the line stays right of the resized
     * column's left edge.
     */
    protected void mouseMoveForResizing(GridBoxCol col, int x, int y)
    {

        if(col != null)
        {
            int colIndex = getColumnIndex(col);
            int colResizeIndex = getColumnIndex(colResize);
            if(colIndex < colResizeIndex)
            {
                return;
            }
            if(colPrev != null)
            {
                colPrev.drawXORLine(java.awt.Color.red,
                                    iXorLineX, 0,
                                    iXorLineX,
                                    colPrev.getSize().height);
            }
            else
            {
                unfixedColPanel.drawXORLine(java.awt.Color.red,
                                            iXorLineX, 0,
                                            iXorLineX,
                                            getClientHeight());
            }
            col.drawXORLine(java.awt.Color.red,
                            x, 0,
                            x,
                            col.getSize().height);

            colPrev = col;
            iXorLineX = x;
        }
        else
        {
            if(colPrev != null)
            {
                colPrev.drawXORLine(java.awt.Color.red,
                                    iXorLineX, 0,
                                    iXorLineX,
                                    colPrev.getSize().height);
            }
            else
            {
                unfixedColPanel.drawXORLine(java.awt.Color.red,
                                            iXorLineX, 0,
                                            iXorLineX,
                                            getClientHeight());
            }
            unfixedColPanel.drawXORLine(java.awt.Color.red,
                                        x, 0,
                                        x,
                                        getClientHeight());

            colPrev = null;
            iXorLineX = x;
        }
    }



    /**
     * Maps a drag position, given relative to the pressed column, onto the column it falls in.
     * Example: pressed column at x=100 and 50 wide, next column at x=150 and 60 wide; x=80 gives
     * summed widths 50 and then 110>80, so the line goes into the next column at 80-(150-100)=30.
     */
    protected void mouseDragForResizing(GridBoxCol col, int x, int y)
    {
        // Positions at or left of the pressed column's left edge are ignored.
        if(col == null || x <= 0)
            return;

        if(x <= col.getSize().width)
        {
            mouseMoveForResizing(col, x, y);
            return;
        }
        else
        {
            GridBoxCol newCol = getColByDiff(col, x);

            if(newCol != null)
            {
                Point left = newCol.getLocation();
                Point left2 = col.getLocation();
                x = x - (left.x - left2.x);
            }                
            else
            {

                // Past every column, x is turned into unfixedColPanel coordinates, for example
                // 100+x for a column at 100.
                x = col.getLocation().x + x;
            }
            mouseMoveForResizing(newCol, x, y);
        }
    }

    /**
     * Erases the line and turns its place into a width. When it lies in a column, the width is the
     * sum of the columns from colResize up to that column plus the line's x there: with colResize
     * 50 wide and the line at 30 in the next column the width is 80. On the panel it is the line's
     * x minus colResize's left edge.
     */
    protected void mouseUpForResizing()
    {
        int iWidth = 0;
        if(colPrev != null)
        {
            colPrev.drawXORLine(java.awt.Color.red, iXorLineX, 0,
                                iXorLineX,
                                colPrev.getSize().height);
            int colIndex = getColumnIndex(colResize);
            int colPrevIndex = getColumnIndex(colPrev);
            for(int i = colIndex; i < colPrevIndex; i++)
            {
                iWidth += getColumn(i).getSize().width;
            }
            iWidth = iWidth + iXorLineX;                
        }
        else
        {
            unfixedColPanel.drawXORLine(java.awt.Color.red, iXorLineX, 0, iXorLineX, getClientHeight());
            int prev = colResize.getLocation().x;
            iWidth = iXorLineX - prev ;
        }
        changeColWidth(colResize, iWidth);

        // The column under the pointer may still show the resize cursor, so it is put back to the
        // default.
        if(colPrev != null)
        {
            Cursor c = colPrev.getCursor();
            if(c != null && c.getType()  != Cursor.DEFAULT_CURSOR)
            {
                colPrev.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }

        colResize = null;
        colPrev = null;
    }

    /**
     * Starts a move gesture with the pressed column as the first drop target.
     */
    protected void prepareForMoving(GridBoxCol col)
    {
        iMouseStatus = MOUSE_MOVING;
        col.drawInsertFlag();
        colRefered = col;
    }

    protected void mouseEnterForMoving(GridBoxCol col)
    {
        if(colRefered != null)
        {
            // Repainting erases the flag on the previous target before the new one is drawn.
            colRefered.repaint();
        }
        col.drawInsertFlag();
        colRefered = col;

    }

    /**
     * Starts a marking gesture by flipping the pressed column's mark; markColumn leaves fixed
     * columns unmarked.
     */
    protected void prepareForMarking(GridBoxCol col,int modifiers)
    {
        iMouseStatus = MOUSE_MARKING;
        markColumn(col, !col.isMarked());
    }

    protected void mouseEnterForMarking(GridBoxCol col)
    {
    }

    /**
     * Called by insertRow after each row is added, so the vertical scrollbar follows the row
     * count.
     */
    protected void afterRowNumberChanged()
    {
        updateVScrollbar();
    }

    //是否允许用户交互的改变列表框的大小
    public void setCanResizeColumn(boolean b)
    {
        // Read by mouseMoveOnBorder and prepareForResizing; existing column widths stay as they
        // are.
        bCanResizeColumn = b;
    }

    public boolean CanResizeColumn()
    {
        return bCanResizeColumn;
    }

    //空白区中纵线的绘制
    public void setStatus(int status, boolean flag)
    {
        // Turns the given bits on when flag is true and off otherwise; for example
        // setStatus(S_DRAW_GRID_IN_BLANK, false) clears that bit and keeps the others.
        if(flag == true)
            this.status |= status;
        else
            this.status &= (~status);
    }

    public boolean isStatusSet(int status)
    {
        return ((this.status & status) != 0);
    }

    public GridBox()
    {
        // Init must run first, because it creates the scrollbars and panels that inserting rows
        // updates.
        Init();
        InitRows();
    }

 public GridBox(int nRows,int rowheight)
    {
        Init();
        // A negative nRows keeps the static default row count, and a height of 0 or less keeps the
        // current default height.
        if(nRows >= 0)
        {
            DEFAULT_ROW_COUNT = nRows;
        }
        if(rowheight > 0)
        {
            setDefaultRowHeight(rowheight);
        }
        InitRows();
    }


    public void addListener(GridBoxListener listener)
    {
        if(!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public synchronized void removeListener(GridBoxListener listener)
    {
        if(listeners.contains(listener))
            listeners.removeElement(listener);
    }

    public int defaultColWidth()
    {
        return DEFAULT_COL_WIDTH;
    }

    public int getDefaultRowHeight()
    {
        return DEFAULT_ROW_HEIGHT;
    }

    public void setDefaultRowHeight(int height)
    {
        DEFAULT_ROW_HEIGHT = height;
    }

    public int getRowHeight(int iRow)
    {
        // An index outside the rows makes Vector.elementAt throw.
        return ((RowInformation)rowsInfor.elementAt(iRow)).getHeight();
    }

    public void setType(int type)
    {
        if(this.type != type)
        {
            this.type = type;
        }
    }

    public void setTitleHeight(int height)
    {
        // Each column lays out its title again for the new height; an unchanged height does
        // nothing.
        if(iTitleHeight != height)
        {
            iTitleHeight = height;
            synchronized(columns)
            {
                int size = columns.size();
                for(int i = 0; i < size; i++)
                {
                    ((GridBoxCol)columns.elementAt(i)).updateTitleHeight();
                }
            }
        }
    }

    public void setFixedRowCount(int count)
    {
        // Scrolls back to the top first. The top row then becomes the first unfixed row, or NONE
        // when every row is fixed; for example, 10 rows with count 3 give a top row of 3.
        iFixedRowCount = count;
        if(iTopRowIndex > 0)
        {
            setTopRowIndex(0);
            VScroll();
        }
        synchronized(rowsInfor)
        {
            if(iTopRowIndex < count)
            {
                if(count < numberOfRows())
                    setTopRowIndex(count);
                else
                    setTopRowIndex(NONE);
            }
            updateVScrollbar();
        }

    }
    public int getFixedRowCount()
    {
        return iFixedRowCount;
    }

    //未固定列的总数
    public int getUnfixedColCount()
    {
        return (columns.size() - iFixedColCount);
    }

    //行高
    public int[] getRowsHeight()
    {
        int[] ht = null;
        synchronized(rowsInfor)
        {
            int size = rowsInfor.size();
            // Returns null, not an empty array, when there are no rows.
            if(size == 0)
                return ht;
            ht = new int[size];
            for(int i = 0; i < size; i++)
            {
                RowInformation rowInfor = (RowInformation)rowsInfor.elementAt(i);
                ht[i] = rowInfor.getHeight();
            }
        }
        return ht;
    }

    public void setEnabled(boolean b)
    {
        // The scrollbars and every column follow the enabled state.
        super.setEnabled(b);
        HScrollbar.setEnabled(b);
        VScrollbar.setEnabled(b);
        synchronized(columns)
        {
            int size = columns.size();
            for(int i = 0; i < size; i++)
            {
                ((Component)columns.elementAt(i)).setEnabled(b);
            }
        }
    }

    public void scrollRowToScreen(int index)
    {
        // Scrolls the fewest rows needed to show the row in full. A row above the top becomes the
        // top, and a row below the last fully visible one becomes the last. Example: 1 fixed row,
        // top 1, 5 full rows on screen; row 7 gives 7-1+1=7>=5, so the top becomes 7+1-5+1=4 and
        // rows 4 to 7 show under the fixed row. Fixed rows never cause a scroll.
        if(index == NONE)
            return;

        if(index < iTopRowIndex && index >= iFixedRowCount)
        {
            setTopRowIndex(index);
            VScroll();
            updateVScrollbar();
        }
        else
        {
            int number = numberOfRowsOnScreen(true);
            if(index - iTopRowIndex + iFixedRowCount >= number)
            {
                setTopRowIndex(index + iFixedRowCount - number + 1);
                VScroll();
                updateVScrollbar();
            }
        }
    }

    public void scrollColToScreen(int index)
    {
        // Same for columns. A column left of the first visible one becomes the first. A column
        // past the fully visible ones makes the first column the one whose page ends with it.
        // Invalid indexes are ignored.
        if(index < 0 || index >= columns.size())
            return;

        if(index < iFirstColIndex)
        {
            setFirstColIndex(index);
            HScroll();
            updateHScrollbar();
        }
        else
        {
            int number = numberOfColsOnScreen(false);
            if((iFirstColIndex + number) <= index)
            {
                setFirstColIndex(getColIndexOfPrevPage(index + 1));
                HScroll();
                updateHScrollbar();
            }
        }
    }

    public void fixCol(GridBoxCol col)
    {
        // Moves the column to the end of the fixed region and into fixedColPanel. If it was the
        // first visible column, the next unfixed column becomes first, limited by
        // getMaxFirstColumn, and the columns are laid out again. The fixed panel, the horizontal
        // scrollbar's left edge and its range then follow the new fixed width.
        if(col.isFixed())
            return;
        synchronized(columns)
        {
            col.setFix(true);
            addFixedCol(col);
            if(getColumnIndex(col) == iFirstColIndex)
            {
                setFirstColIndex(iFixedColCount);
                int iMaxFirst = getMaxFirstColumn();
                if(iFirstColIndex > iMaxFirst)
                    setFirstColIndex(iMaxFirst);
                adjustLocFrom(iFixedColCount - 1);
            }
            updateFixedPanelWidth();
            updatePosOfHScrollbar();
            updateHScrollbar();
        }
    }

    public void unfixCol(GridBoxCol col)
    {
        // Only a fixed column that allows it through canUnfixed moves back, into the first unfixed
        // position.
        if(col.isFixed() && col.canUnfixed())
        {
            delFixedCol(col);
            col.setFix(false);
            updateFixedPanelWidth();
            updatePosOfHScrollbar();
            updateHScrollbar();
        }
    }

    public void setCurCell(int iCol, int iRow)
    {
        // Changes the current cell after two vetoes: the old column's, then the manager's. The
        // multi-row selection is cleared even when the manager vetoes. A target outside the grid
        // changes nothing more.
        int iOldCol = getCurColumn();
        int iOldRow = getCurrentRow();
        if(iOldCol != NONE)
        {
            GridBoxCol gBoxCol = getColumn(iOldCol);
            if(!gBoxCol.canCellLostCurrent(iOldRow))
                return;
        }

        for(int i=0;i<vSelectedRow.size();i++)
            _setCurRowMulti(((Integer)vSelectedRow.elementAt(i)).intValue(),false);
        vSelectedRow.removeAllElements();

        if(manager == null || manager.canCellLostCurrent(getCurColumn(),getCurrentRow()))
        {
            if(iRow >= 0 && iRow < numberOfRows() && iCol >= 0 && iCol < numberOfColumns())
            {
                // _setCurColumn and _setCurRow return the previous indexes, so from here iCol and
                // iRow hold the old cell and the fields hold the new one.
                iCol = _setCurColumn(iCol);
                iRow = _setCurRow(iRow);
                if(iCol != iCurColIndex || iRow != iCurRowIndex)
                {

                    // The old cell loses focus and the new cell gains it; lostCurrent and
                    // gotCurrent fire only when the column changed, and listeners hear only of a
                    // row change.
                    int oldCol = iCol;
                    int oldRow = iRow;

                    GridBoxCol col = getColumn(oldCol);
                    if(col != null)
                    {
                        GridBoxRow row = col.getRow(oldRow);
                        if(row != null)
                            row.lostFocus();
                    }

                    oldCol = iCurColIndex;
                    oldRow = iCurRowIndex;
                    col = getColumn(oldCol);
                    if(col != null)
                    {
                        GridBoxRow row = col.getRow(oldRow);
                        if(row != null)
                            row.gotFocus();
                    }
                    if(col != getColumn(iCol))
                    {
                        col = getColumn(iCol);
                        if(col != null)
                            col.lostCurrent();
                        col = getColumn(iCurColIndex);
                        if(col != null)
                            col.gotCurrent();
                    }

                    if(iRow != iCurRowIndex)
                    {
                        //通知
                        int size = listeners.size();
                        for(int i = 0; i < size; i++)
                        {
                            GridBoxListener listener = (GridBoxListener)listeners.elementAt(i);
                            listener.currentChanged(this);
                        }
                    }
                }
            }

        }
    }

	public void setCurCellMulti(int iCol, int iRow , boolean up, boolean down)
	{
		
		// Updates the multi-row selection: down toggles iRow in it, up extends it as a range.
		// Clicking the current row again clears the current row and column; with down the row is
		// then unselected, otherwise it joins the selection.
		if(iCurRowIndex == iRow)
		{
			_setCurRow(NONE);
			iCurColIndex = -1;
			if(down)
				_setCurRowMulti(iRow,false);
			else
			{
				if(!vSelectedRow.contains(new Integer(iRow)))
					vSelectedRow.addElement(new Integer(iRow));
				_setCurRowMulti(iRow,true);
			}
			return;
		}
		

		int iSmallest=-1;
		int iLargest =-1;
		// The current row joins the selection before the range logic. After the loop iSmallest
		// holds the greatest selected index and iLargest the least; for {3,5} they become 5 and 3.
		if(iCurRowIndex>=0 && !vSelectedRow.contains(new Integer(iCurRowIndex)))
			vSelectedRow.addElement(new Integer(iCurRowIndex));

		if(vSelectedRow.size()>0)
		{
			iSmallest = ((Integer)vSelectedRow.elementAt(0)).intValue();
			iLargest = ((Integer)vSelectedRow.elementAt(0)).intValue();
		}
		for(int i=0;i<vSelectedRow.size();i++)
		{
			if(iSmallest < ((Integer)vSelectedRow.elementAt(i)).intValue())
				iSmallest = ((Integer)vSelectedRow.elementAt(i)).intValue();

			if(iLargest > ((Integer)vSelectedRow.elementAt(i)).intValue())
				iLargest = ((Integer)vSelectedRow.elementAt(i)).intValue();

		}
		
		if(down)
		{
			if(!vSelectedRow.contains(new Integer(iRow)))
			{
				vSelectedRow.addElement(new Integer(iRow));
				_setCurRowMulti(iRow,true);
			}
			else
			{
				vSelectedRow.removeElement(new Integer(iRow));
				_setCurRowMulti(iRow,false);
			}
		}
		//select multi.
        if(up)
        {
			// Range extension against the selection's bounds. With {3,5}, iRow 8 adds 6 to 8, iRow
			// 1 adds 1 and 2, and iRow 4 lies between them and removes 5. With nothing selected,
			// iRow alone is added.
			if(iSmallest == -1)
			{
				vSelectedRow.addElement(new Integer(iRow));
				_setCurRowMulti(iRow,true);
				return;
			}
			if(iRow > iSmallest)
			{
				for(int i=iSmallest+1;i<=iRow;i++)
				{
					vSelectedRow.addElement(new Integer(i));
					_setCurRowMulti(i,true);
				}
			}
			else if (iRow < iLargest)
			{
				for(int i=iRow;i<iLargest;i++)
				{
					vSelectedRow.addElement(new Integer(i));
					_setCurRowMulti(i,true);
				}
			}
			else 
			{
				for(int i=iRow+1;i<=iSmallest;i++)
				{						
					vSelectedRow.removeElement(new Integer(i));
					_setCurRowMulti(i,false);
				}
			}
        }
	}

	/**
	 * Each column draws or clears the selection highlight for one row; rowsInfor and the current
	 * row are untouched.
	 */
	protected void _setCurRowMulti(int iRow,boolean bSelected)
	{
		//行光标
		synchronized(columns)
		{
			int size = columns.size();
			for(int i = 0; i < size; i++)
			{
				((GridBoxCol)columns.elementAt(i)).updateCurRowMulti(iRow,bSelected);
			}
		}
	}

    //待设置行
    protected int _setCurRow(int index)
    {
        // Sets the current row with no veto or notification. Returns the old row on a change, or
        // the current row when unchanged, which callers compare to detect a change. A showing box
        // first scrolls the row into view; an index outside the rows makes the current row NONE.
        // Each column gets the old row so it can redraw both.
        if(iCurRowIndex != index)
        {
            if(index != NONE && isShowing())
                scrollRowToScreen(index);
            int oldRow = iCurRowIndex;
            if(index >= 0 && index < numberOfRows())
            {
                iCurRowIndex = index;
            }
            else
            {
                iCurRowIndex = NONE;
            }
            synchronized(columns)
            {
                int size = columns.size();
                for(int i = 0; i < size; i++)
                {
                    ((GridBoxCol)columns.elementAt(i)).updateCurRow(oldRow);
                }
            }
            return oldRow;
        }
        else
        {
			
			return iCurRowIndex;
        }
    }

    //待设置列
    protected int _setCurColumn(int index)
    {
        // Like _setCurRow, except that an index outside the columns leaves the current column
        // unchanged, which the caller sees as no change.
        if(iCurColIndex != index)
        {
            if(index >= 0 && index < columns.size())
            {
                if(isShowing())
                    scrollColToScreen(index);
                int oldCol = iCurColIndex;
                iCurColIndex = index;
                return oldCol;
            }
        }
        return iCurColIndex;
    }


    public int getCurrentRow()
    {
        return iCurRowIndex;
    }

	
	public Vector getSelectedRow()
	{
		return vSelectedRow;
	}
    public int getCurColumn()
    {
        return iCurColIndex;
    }

    public void setCurColumn(int iCol)
    {
        // Same vetoes as setCurCell; on a change the old column gets lostCurrent and the new one
        // gotCurrent. No listener is notified here.
        int iOldCol = getCurColumn();
        int iOldRow = getCurrentRow();
        
        if(iOldCol != NONE)
        {
            GridBoxCol gBoxCol = getColumn(iOldCol);
            if(!gBoxCol.canCellLostCurrent(iOldRow))
                return;
        }
        
        if(manager == null || manager.canCellLostCurrent(iOldCol,iOldRow))
        {
            int col = _setCurColumn(iCol);
            if(col != iCurColIndex)
            {
                GridBoxCol oldCol = getColumn(col);
                if(oldCol != null)
                    oldCol.lostCurrent();

                oldCol = getColumn(iCurColIndex);
                oldCol.gotCurrent();
            }
        }
    }

    public void setCurRow(int rowIndex)
    {
        int iOldCol = getCurColumn();
        int iOldRow = getCurrentRow();

		// Clearing the row with NONE drops the multi-row selection before the vetoes run.
		if(rowIndex == -1 && vSelectedRow.size()>0)
		{
			vSelectedRow.removeAllElements();
		}
        if(iOldCol != NONE)
        {
            GridBoxCol gBoxCol = getColumn(iOldCol);
            if(!gBoxCol.canCellLostCurrent(iOldRow))
                return;
        }
        if(manager == null || manager.canCellLostCurrent(iOldCol,iOldRow))
        {
            // On a real change the current column gets focusedRowChanged with the old row and each
            // listener gets currentChanged.
            int row = _setCurRow(rowIndex);
            if(iCurRowIndex != row)
            {
                GridBoxCol oldCol = getColumn(getCurColumn());
                if(oldCol != null)
                    oldCol.focusedRowChanged(row);

                //通知
                int size = listeners.size();
                for(int i = 0; i < size; i++)
                {
                    GridBoxListener listener = (GridBoxListener)listeners.elementAt(i);
                    listener.currentChanged(this);
                }
            }
        }
    }


    public boolean isRowOnScreen(int row, boolean full)
    {
        // True when the row's bottom lies inside the rows area below the title or, with full
        // false, when its top does. Fixed rows are measured from the area's top; other rows count
        // from the top row, after the fixed rows' height. Rows scrolled above the top row, and
        // every row of a box that isn't showing, give false.
        if(isShowing())
        {

            synchronized(rowsInfor)
            {
                if(row >= 0 && row <  rowsInfor.size())
                {
                    int iRowsAreaHeight = getRowsAreaHeight();
                    if(row < iFixedRowCount)
                    {
                        int iTotal = getTotalHeightOfRows(0, row);
                        if(iTotal < iRowsAreaHeight)
                        {
                            return true;
                        }
                        else if(!full)
                        {
                            iTotal -= getRowInfo(row).getHeight();
                            if(iTotal < iRowsAreaHeight)
                            {
                                return true;
                            }
                        }
                    }
                    else if(row >= iTopRowIndex)
                    {
                        int iTotal = getTotalHightOfFixedRows()
                                     + getTotalHeightOfRows(iTopRowIndex, row);
                        if(iTotal < iRowsAreaHeight)
                        {
                            return true;
                        }
                        else if(!full)
                        {
                            iTotal -= getRowInfo(row).getHeight();
                            if(iTotal < iRowsAreaHeight)
                            {
                                return true;
                            }

                        }
                    }
                }
            }
        }
        return false;
    }


    public int numberOfColsOnScreen(boolean full)
    {
        // Counts unfixed columns from the first visible one (columns scrolled off to the left have
        // negative x) that lie fully inside unfixedColPanel; with full false, a partly visible
        // column adds one. Counting stops at the first column that doesn't fit.
        int iRight = getHScrollVisible();
        int number = 0;
        synchronized(columns)
        {
            int size = columns.size();
            for(int i = iFixedColCount; i < size; i++)
            {
                GridBoxCol col = (GridBoxCol)columns.elementAt(i);
                Point pt = col.getLocation();
                if(pt.x >= 0)
                {
                    if(pt.x + col.getSize().width <= iRight)
                        number++;
                    else if(!full && pt.x < iRight)
                    {
                        number++;
                        break;
                    }
                    else
                        break;
                }
            }
        }
        return number;
    }

    public int[] getMarkedRowIndexes()
    {
        // Marked row indexes fill the array from the start. The array is as long as the row count,
        // so entries after the last marked index stay 0.
        int[] result = null;
        synchronized(rowsInfor)
        {
            int size = rowsInfor.size();
            result = new int[size];
            int k = 0;
            for(int i = 0; i < size; i++)
            {
                RowInformation rowInfor = (RowInformation)rowsInfor.elementAt(i);
                if(rowInfor.isMarked())
                    result[k++] = i;
            }
        }
        return result;
    }

    public int numberOfRowsOnScreen(boolean full)
    {
        // Counts rows that fit under the title, fixed rows first and then rows from the top row.
        // Example: client height 100, title 17, no fixed rows, 17-pixel rows: four rows end at 85
        // and a fifth would end at 102, so full gives 4 and partial gives 5. Partial adds one only
        // when a row overflowed.
        int number = 0;

        synchronized(rowsInfor)
        {
        	int size = rowsInfor.size();
        	if(size==0)
        		return number;
            int iHeight = getClientHeight();
			
            int iTitleHeight = getTitleHeight();
            if(iTitleHeight < iHeight)
            {
                int iTotalHeight = iTitleHeight;
                for(int i = 0; i < iFixedRowCount; i++)
                {
                    iTotalHeight += ((RowInformation)rowsInfor.elementAt(i)).getHeight();
                    if(iTotalHeight <= iHeight)
                        number++;
                    else
                        break;
                }
                if(iTotalHeight < iHeight && iTopRowIndex != NONE)
                {
                    for(int i = iTopRowIndex; i < size; i++)
                    {
                        iTotalHeight += ((RowInformation)rowsInfor.elementAt(i)).getHeight();
                        if(iTotalHeight <= iHeight)
                            number++;
                        else
                            break;
                    }
                }
                if((!full) && (iTotalHeight > iHeight))
                {
                    number++;
					
                }
            }
        }
        return number;
    }

    private int getColIndexOfPrevPage(int iLast)
    {
        // First index of the page of unfixed columns that ends just before iLast; for example,
        // iLast 8 with 3 columns fitting gives 5.
        return (iLast - numberOfColsInPrevPage(iLast));
    }

    protected int getTopRowIndex()
    {
        return iTopRowIndex;
    }

    protected RowInformation getRowInfo(int iIndex)
    {
        return (RowInformation)rowsInfor.elementAt(iIndex);
    }

    private void setTopRowIndex(int index)
    {
        // Only stores the index; callers run VScroll and updateVScrollbar themselves.
        iTopRowIndex = index;
    }

    private void setFirstColIndex(int index)
    {
        // An index out of range gives NONE. org.x is computed from the columns' locations as they
        // are, before any new layout.
        if(index < numberOfColumns() && index >= 0)
        {
            iFirstColIndex = index;
            org.x = curHScrollValue();
        }
        else
            iFirstColIndex = NONE;
    }

    private void Init()
    {
        // Layout is done by hand. The scrollbars are added before the panels because client sizes
        // are computed from them; at construction all sizes are 0, so the panels get real sizes in
        // componentResized.
        setLayout(null);
        addScrollbars();
        int iHeight = getClientHeight();

        fixedColPanel = new Panel();
        fixedColPanel.setBounds(0, 0, 0, iHeight);
        fixedColPanel.setLayout(null);
        add(fixedColPanel);

        unfixedColPanel = new UnfixedColPanel(this);
        unfixedColPanel.setLayout(null);
        unfixedColPanel.setBounds(0, 0, getClientWidth(), iHeight);
        add(unfixedColPanel);


        addComponentListener(this);
        // setBackground is overridden to color both panels as well, so it can only run after they
        // exist.
        setBackground(SystemColor.window);
    }

    protected void addScrollbars()
    {
        // Values of 0 give no range; updateScrollbar sets real values once rows or columns exceed
        // the view.
        VScrollbar = new Scrollbar(Scrollbar.VERTICAL, 0, 0, 0, 0);
        VScrollbar.setSize(15, 0);
        VScrollbar.addAdjustmentListener(this);
        add(VScrollbar);

        HScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, 0);
        HScrollbar.setSize(0, 15);
        HScrollbar.addAdjustmentListener(this);
        add(HScrollbar);
    }

    private int getHScrollVisible()
    {
        // Horizontal room for the unfixed columns.
        return unfixedColPanel.getSize().width;
    }


    private GridBoxCol getColByDiff(GridBoxCol col, int diff)
    {
        int size = numberOfColumns();
        int index = getColumnIndex(col);
        GridBoxCol result = null;
        int w = 0;
        for(int i = index; i < size; i++)
        {
            GridBoxCol newCol = getColumn(i);
            w += newCol.getSize().width;
            if(w > diff)
            {
                result = newCol;
                break;
            }
        }
        return result;
    }


    //卷动
    private void HScroll()
    {
        // Places the unfixed columns again around the new first visible column.
        if(HScrollbar != null)
            adjustLocFrom(iFixedColCount);
    }

    private void VScroll()
    {
        // Each column scrolls to the top row's absolute y, the sum of all heights above it; with
        // no top row the offset is 0.
        Point pt = getAbsoluteRowPos(iTopRowIndex);
        int topValue = 0;
        if(pt != null)
            topValue = pt.y;
        int size = columns.size();
        for(int i = 0; i < size; i++)
        {
            ((GridBoxCol)columns.elementAt(i)).verticalScroll(topValue);
        }
        unfixedColPanel.repaint();
    }


    private int curHScrollValue()
    {
        // Horizontal distance from the first unfixed column to the first visible one, read from
        // their current locations.
        int value = 0;
        if(iFirstColIndex != NONE)
        {
            Component col = getColumn(iFirstColIndex);
            Component col1 = getColumn(iFixedColCount);

            value = col.getLocation().x - col1.getLocation().x;
        }
        return value;
    }

    private void showNotify()
    {
        // Run once from the first paint. _setCurColumn only scrolls while the box is showing, so a
        // current column set earlier is brought into view here.
        if(iCurColIndex != NONE)
        {
            scrollColToScreen(iCurColIndex);
        }
    }

    private void adjustLocBefore(int index)
    {
        // Places columns from index down to the first unfixed one, or down to 0 when index isn't
        // past the fixed columns, each by getLocation; an index past the end starts from the last
        // column.
        int size = columns.size();
        Component col = null;
        Point pt = null;
        if(index >= size)
            index = size - 1;
        int iIndex = 0;
        if(index > iFixedColCount)
            iIndex = iFixedColCount;
        for(int i = index; i >= iIndex; i--)
        {
            pt = getLocation(i);
            col = (GridBoxCol)columns.elementAt(i);
            col.setLocation(pt.x, pt.y);
        }
    }


    private int getTotalWidthOfColumns()
    {
        Component col = null;
        int size = columns.size();
        int iWidth = 0;
        for(int i = 0; i < size; i++)
        {
            col = (GridBoxCol)columns.elementAt(i);
            iWidth += col.getSize().width;
        }
        return iWidth;
    }


    private int getTotalWidthOfUnfixedColumns()
    {
        Component col = null;
        int size = columns.size();
        int iWidth = 0;
        for(int i = iFixedColCount; i < size; i++)
        {
            col = (GridBoxCol)columns.elementAt(i);
            iWidth += col.getSize().width;
        }
        return iWidth;
    }

    private int getTotalWidthOfFixedCol()
    {
        // Stops at the first unfixed column, which relies on fixed columns coming first.
        int size = columns.size();
        int iWidth = 0;
        for(int i = 0; i < size; i++)
        {
            GridBoxCol col = (GridBoxCol)columns.elementAt(i);
            if(!col.isFixed())
                break;
            iWidth += col.getSize().width;
        }
        return iWidth;
    }
    private void adjustLocFrom(int iStart)
    {
        // Lays out the columns again after a change that starts at iStart. The first visible
        // column goes to (0,0), and fixed columns run left to right from 0 in fixedColPanel.
        // Unfixed columns before the first visible one run leftward to negative x, and the rest
        // run rightward. Example: 1 fixed column, first visible 3, all 50 wide: column 0 at 0, 3
        // at 0, 2 at -50, 1 at -100, 4 at 50.
        int size = columns.size();
        if(size <= 0)
        {
            return;
        }
        if(iFirstColIndex != NONE)
            ((GridBoxCol)columns.elementAt(iFirstColIndex)).setLocation(0, 0);

        // A change among the fixed columns can shift everything, so all three runs are redone; the
        // other cases redo only the runs that iStart affects.
        if(iStart < iFixedColCount)
        {
            if(iStart < 0)
                iStart = 0;
            adjustForward(iStart, iFixedColCount - 1);
            adjustBackward(iFixedColCount, iFirstColIndex - 1);
            adjustForward(iFirstColIndex + 1, columns.size() - 1);
        }
        else if(iStart == iFirstColIndex)
        {
            adjustForward(iStart + 1, columns.size() - 1);
        }
        else if(iStart > iFirstColIndex)
        {
            adjustForward(iStart, columns.size() - 1);
        }
        else if(iStart < iFirstColIndex)
        {
            // iStart 不考虑固定列
            adjustBackward(iStart, iFirstColIndex - 1);
            adjustForward(iFirstColIndex + 1, columns.size() - 1);
        }
    }

    private void adjustForward(int iStart, int iEnd)
    {
        // Each column goes where getLocation puts its left neighbour plus that neighbour's width.
        // getLocation itself works from the column before, so the run must go left to right.
        Point pt;
        GridBoxCol col;
        for(int i = iStart; i <= iEnd; i++)
        {
            col = (GridBoxCol)columns.elementAt(i);
            if(i >= 1)
            {
                pt = getLocation(i - 1);
                col.setLocation(pt.x + ((GridBoxCol)columns.elementAt(i - 1)).getWidth(), pt.y);

            }
            else
            {
                pt = getLocation(0);
                col.setLocation(pt.x, pt.y);
            }
        }

    }

    private void adjustBackward(int iStart, int iEnd)
    {
        // Each column is placed from its right neighbour's computed location minus its own width,
        // walking right to left so the neighbour is already placed.
        Point pt;
        GridBoxCol col;
        for(int i = iEnd; i >= iStart; i--)
        {
            pt = getLocation(i + 1);
            col = (GridBoxCol)columns.elementAt(i);
            col.setLocation(pt.x - col.getWidth(), pt.y);
        }

    }

    // true when iNew lies closer to iOrigin than iOld does
    private boolean isMoveingOutward(int iOrigin, int iOld, int iNew)
    {
        // For example, origin 0, old 5 and new -3 give 3 < 5, so true.
        int iNewDist = iNew - iOrigin;
        if(iNewDist < 0)
            iNewDist = -iNewDist;
        int iOldDist = iOld - iOrigin;
        if(iOldDist < 0)
            iOldDist = -iOldDist;
        if(iNewDist >= iOldDist)
            return false;
        return true;
    }

    private Point getLocation(int iIndex)
    {
        // Location for column iIndex, computed from a neighbour's current location; null when that
        // neighbour doesn't exist. Column 0 when fixed, and the first visible column, sit at (0,
        // org.y). Other fixed columns, and columns right of the first visible one, follow their
        // left neighbour. For columns before the first visible one, x is the right neighbour's x
        // minus the right neighbour's width.
        Point result = null;
        Component col = null;
        if(iIndex == 0 && iIndex < iFixedColCount)
            result = new Point(0, org.y);
        else if(iIndex == iFirstColIndex)
            result = new Point(0, org.y);
        else if(iIndex < iFixedColCount)
        {
            //前一列定：改变location
            col = getColumn(iIndex - 1);
            if(col != null)
            {
                result = col.getLocation();
                result.x += col.getSize().width;
            }
        }
        else if(iIndex < iFirstColIndex)
        {
            //后一列定：改变location
            col = getColumn(iIndex + 1);
            if(col != null)
            {
                result = col.getLocation();
                result.x -= col.getSize().width;
            }
        }
        else
        {
            //前一列定：改变location
            col = getColumn(iIndex - 1);
            if(col != null)
            {
                result = col.getLocation();
                result.x += col.getSize().width;
            }
        }
        return result;
    }

    private int getMaxFirstColumn()
    {
        // Highest first visible column that still lets the last page fill the panel. Example: 6
        // columns, 1 fixed, panel 120 wide, all 50 wide: the last page holds 2, so the maximum is
        // 4. NONE when every column is fixed.
        int size = columns.size();
        if(iFixedColCount == size)
            return NONE;
        return size - numberOfColumnsInLastPage();

    }

    private void updateSubPanelHeight()
    {
        // Both panels span the client height, above the horizontal scrollbar.
        int iHeight = getClientHeight();
        fixedColPanel.setSize(fixedColPanel.getSize().width, iHeight);
        unfixedColPanel.setSize(unfixedColPanel.getSize().width, iHeight);
    }
    private void updateFixedPanelWidth()
    {
        // The unfixed panel starts at the fixed panel's right edge and takes the rest of the
        // client width.
        int iWidth = getTotalWidthOfFixedCol();
        fixedColPanel.setSize(iWidth, fixedColPanel.getSize().height);
        unfixedColPanel.setBounds(iWidth, 0, getClientWidth() - iWidth, unfixedColPanel.getSize().height);
    }
    private void updateUnfixedPanleWidth()
    {
        unfixedColPanel.setSize(getClientWidth() - fixedColPanel.getSize().width
                                , unfixedColPanel.getSize().height);
    }
    private void updatePosOfHScrollbar()
    {
        // The horizontal scrollbar sits at the bottom, starting at the fixed columns' right edge;
        // its width depends on that x, so it is recomputed.
        if(HScrollbar != null)
        {
            HScrollbar.setLocation(getTotalWidthOfFixedCol()
                                   , getSize().height - HScrollbar.getSize().height);
            updateWidthOfHScrollbar();
        }
    }
    private void updateWidthOfHScrollbar()
    {
        // Runs from its x up to the vertical scrollbar.
        if(HScrollbar != null)
        {
            HScrollbar.setSize(
                getSize().width
                - VScrollbar.getSize().width
                - HScrollbar.getLocation().x

                , HScrollbar.getSize().height);
        }
    }
    private void updateHeightOfVScrollbar()
    {
        // The vertical scrollbar stops above the horizontal one.
        int iHeight = getSize().height;
        if(HScrollbar != null)
        {
            iHeight -= HScrollbar.getSize().height;
        }
        VScrollbar.setSize(VScrollbar.getSize().width, iHeight);
    }

    private void updatePosOfVScrollbar()
    {
        VScrollbar.setLocation(getSize().width - VScrollbar.getSize().width, 0);
    }

    private void delFixedCol(GridBoxCol col)
    {
        // Takes the column out of the fixed region. addColumn at the new iFixedColCount then puts
        // it in the first unfixed slot and in unfixedColPanel, and layout is redone from its old
        // index.
        int index = columns.indexOf(col);
        columns.removeElementAt(index);
        fixedColPanel.remove(col);

        iFixedColCount--;

        //重新计算
        addColumn(col, iFixedColCount);
        adjustLocFrom(index);
    }

    private int numberOfRowsInLastPage()
    {
        // Counts rows upward from the last that fit below the title and fixed rows, and gives at
        // least 1 when any room remains. Gives 0 with no rows or no room.
        int iHeight = getClientHeight();
        int totalHeight = getTotalHightOfFixedRows() + getTitleHeight();
        int iSize = rowsInfor.size();
        int number = 0;
        if(iSize > 0 && totalHeight < iHeight)
        {
            for(int i = iSize - 1; i >= 0; i--)
            {
                RowInformation rowInfor = (RowInformation)rowsInfor.elementAt(i);
                totalHeight += rowInfor.getHeight();
                if(totalHeight > iHeight)
                    break;
                else
                    number++;
            }
            if(number == 0)
                number = 1;
        }
        return number;
    }

    protected int getMaxTopRow()
    {
        // Walks up from the last row adding heights to the title and fixed rows until the client
        // height is passed, and returns that row. Example: height 100, title 17, no fixed rows,
        // ten 17-pixel rows: the fifth row from the bottom (index 5) reaches 102. Gives 0 when
        // everything fits, and NONE with no rows or when the title and fixed rows already fill the
        // height.
        int iHeight = getClientHeight();
        int tempIndex = -1;
        synchronized(rowsInfor)
        {
            int iSize = rowsInfor.size();
            int totalHeight = getTotalHightOfFixedRows() + getTitleHeight();
            if(iSize > 0 && totalHeight < iHeight)
            {
                tempIndex = 0;
                for(int i = iSize - 1; i >= 0; i--)
                {
                    RowInformation rowInfor = (RowInformation)rowsInfor.elementAt(i);
                    totalHeight += rowInfor.getHeight();
                    if(totalHeight > iHeight)
                    {
                        tempIndex = i;
                        break;
                    }

                }
            }
        }
        return tempIndex;
    }

    protected int getClientWidth()
    {
        // Width left of the vertical scrollbar.
        return getSize().width - VScrollbar.getSize().width;

    }
    protected int getClientHeight()
    {
        // Height above the horizontal scrollbar.
        int iHeight = getSize().height;
        if(HScrollbar != null)
        {
            iHeight -= HScrollbar.getSize().height;
        }
        return iHeight;
    }
    protected int getRowsAreaHeight()
    {
        // Height left for rows below the title.
        return getClientHeight() - iTitleHeight;
    }

    private int numberOfColumnsInLastPage()
    {
        // NONE makes numberOfColsInPrevPage count back from the last column.
        return numberOfColsInPrevPage(NONE);
    }

    private int numberOfColsInPrevPage(int iLast)
    {
        // Counts columns leftward from iLast-1, or from the last column when that is out of range,
        // while their summed width fits in unfixedColPanel, and stops at the fixed columns. Gives
        // at least 1 when starting past column 0, so a single column wider than the panel still
        // forms a page.
        int iWidth = getHScrollVisible();
        int iSize = columns.size();
        int number = 0;
        int totalWidth = 0;
        GridBoxCol col = null;
        int iStart = iLast - 1;
        if(iStart < 0 || iStart >= iSize)
            iStart = iSize - 1;
        for(int i = iStart; i >= iFixedColCount; i--)
        {
            col = (GridBoxCol)columns.elementAt(i);
            totalWidth += col.getSize().width;
            if(totalWidth > iWidth)
            {
                break;
            }
            else
                number++;
        }
        if(iStart > 0 && number == 0)
        {
            number = 1;
        }
        return number;
    }

    private void addFixedCol(GridBoxCol col)
    {
        // Inserting at the old count and then incrementing it leaves the column last among the
        // fixed columns.
        columns.removeElement(col);
        columns.insertElementAt(col, iFixedColCount);
        unfixedColPanel.remove(col);
        fixedColPanel.add(col);
        iFixedColCount++;
        adjustLocFrom(iFixedColCount - 1);
    }

    //remove and insertElementAt only,不触发任何事件
    private void moveRow(int srcRow, int desRow)
    {
        synchronized(rowsInfor)
        {
            // The row is removed first, so desRow indexes the list without it. Each column makes
            // the same move so its cells stay aligned with rowsInfor.
            if(srcRow == desRow)
                return;

            Object o = rowsInfor.elementAt(srcRow);
            rowsInfor.removeElementAt(srcRow);
            rowsInfor.insertElementAt(o, desRow);

            synchronized(columns)
            {
                int size = columns.size();
                for(int i = 0; i < size; i++)
                {
                    ((GridBoxCol)columns.elementAt(i)).moveRow(srcRow, desRow);
                }
            }
        }

    }

    protected void moveCol(int iSrc, int iDes)
    {
        // Only unfixed positions take part. Layout is redone from the smaller index, the first
        // position that changed.
        if(iSrc == iDes || iDes < iFixedColCount
           || iSrc < iFixedColCount)
            return;
        synchronized(columns)
        {
            Object o = columns.elementAt(iSrc);
            columns.removeElementAt(iSrc);
            columns.insertElementAt(o, iDes);
            int iIndex = iSrc < iDes ? iSrc : iDes;
            adjustLocFrom(iIndex);
        }

    }

    private boolean removeRowInfo(int index)
    {
        // Invalid indexes are reported with false instead of an exception.
        if(index < 0 || index >= rowsInfor.size())
        {
            return false;
        }
        rowsInfor.removeElementAt(index);
        return true;
    }
    private void insertRowInfo(RowInformation rowInfor, int index)
    {
        // An out-of-range index, NONE included, appends.
        if(index < 0 || index >= rowsInfor.size())
        {
            rowsInfor.addElement(rowInfor);
        }
        else
            rowsInfor.insertElementAt(rowInfor, index);

    }
    protected void beforeInsertARow(int index)
    {
        // The first row sets the top row to the first unfixed row. Inserting at or before the
        // current row, or before the top row, shifts that index down so it still names the same
        // row; NONE appends and shifts nothing.
        insertRowInfo(new RowInformation(DEFAULT_ROW_HEIGHT), index);
        if(iTopRowIndex == NONE)
            setTopRowIndex(iFixedRowCount);
        if(index != NONE && index <= iCurRowIndex)
            iCurRowIndex++;
        if(index != NONE && index < iTopRowIndex)
            setTopRowIndex(iTopRowIndex + 1);
    }

    public void adjustmentValueChanged(AdjustmentEvent event)
    {
        // The vertical value counts scrolling rows, so the top row is the value plus the fixed
        // rows, limited so that a full page stays visible. Example: 20 scrolling rows, 5 visible,
        // 2 fixed, value 17: 20-17=3<5, so the top becomes 20-5+2=17. Horizontal scrolling does
        // the same with columns.
        Adjustable adjust = event.getAdjustable();
        int iVal = event.getValue();
        if(adjust.getOrientation() == Adjustable.VERTICAL)
        {
            //滚动
            int iVisible = VScrollbar.getVisibleAmount();
            int iMax = VScrollbar.getMaximum();
            int index = 0;
            if(iMax - iVal < iVisible)
                index = iMax - iVisible + iFixedRowCount;
            else
                index = iVal + iFixedRowCount;
            if(index != iTopRowIndex)
            {
                setTopRowIndex(index);
                VScroll();
            }
        }
        else
        {
            //滚动
            int iVisible = HScrollbar.getVisibleAmount();
            int iMax = HScrollbar.getMaximum();
            int index = 0;
            if(iMax - iVal < iVisible)
                index = iMax - iVisible + iFixedColCount;
            else
                index = iVal + iFixedColCount;

            if(index != iFirstColIndex)
            {
                setFirstColIndex(index);
                HScroll();
            }
        }

        // on JDK 1.1.3 the value is set on the adjustable again
        if(System.getProperty("java.version").equals("1.1.3"))
        {
            adjust.setValue(iVal);
        }

    }

    protected void updateScrollbar(int iValue, int iVisible, int iMax, Scrollbar bar)
    {
        // The bar is enabled only when there is more content than fits; otherwise it is disabled.
        // The block increment keeps one unit of overlap, so 5 visible with a unit of 1 gives 4.
        // Values are written with a visible amount of 0, and only when the maximum, value or
        // visible amount differ from the bar's.
        if(iVisible > 0 && iMax - iVisible > 0)
        {
            if(!bar.isEnabled())
                bar.setEnabled(true);
            int iIncre = bar.getUnitIncrement();
            int iBlkIncre = iVisible > iIncre ? (iVisible - iIncre) : iVisible;

            if(!bar.isEnabled())
            {
                bar.setEnabled(true);
                bar.setValues(iValue, 0, 0, iMax);
                bar.setBlockIncrement(iBlkIncre);
            }
            else if(iMax != bar.getMaximum()
                    || iValue != bar.getValue()
                    || iVisible != bar.getVisibleAmount())
            {
                bar.setValues(iValue, 0, 0, iMax);
                bar.setBlockIncrement(iBlkIncre);
            }
        }
        else
        {
            if(bar.isEnabled())
            {
                bar.setEnabled(false);
            }
        }
    }

    protected void updateVScrollbar()
    {
        // Value, range and visible amount all count only scrolling rows; with none, the bar is
        // disabled.
        if(numberOfRows() - iFixedRowCount > 0)
        {
            int iVisible = numberOfRowsOnScreen(true) - iFixedRowCount;
            int iMax = numberOfRows() - iFixedRowCount;
            updateScrollbar(iTopRowIndex - iFixedRowCount, iVisible, iMax, VScrollbar);
        }
        else
        {
            VScrollbar.setEnabled(false);
        }
    }

    protected void updateHScrollbar()
    {
        if(HScrollbar != null)
        {
            int iVisible = numberOfColsOnScreen(true);
            int iMax = getUnfixedColCount();

            // While a first column exists, at least one column counts as visible, so a column
            // wider than the panel still gives a usable range.
            if(iVisible == 0 && iFirstColIndex >= 0)
                iVisible = 1;

            updateScrollbar(iFirstColIndex - iFixedColCount, iVisible, iMax, HScrollbar);
        }
    }

    protected Point getAbsoluteRowPos( int index )
    {
        // y of the row's top, measured from row 0; null for an index outside the rows.
        Point result = null;
        synchronized( rowsInfor )
        {
            if ( index < 0 || index >= rowsInfor.size( ) )
            {
                return null;
            }
            int y_Value = 0;
            for ( int i = 0; i < index; i++ )
            {
                y_Value
                    += ((RowInformation)rowsInfor.elementAt(i)).getHeight();
            }
            result = new Point( 0, y_Value );
        }
        return result;
    }

    private Point getAbsoluteColPos( int index )
    {
        // x of the column's left edge, measured by summing widths from column 0; null when out of
        // range.
        Point result = null;

        if ( index < 0 || index >= columns.size( ) )
        {
            return null;
        }
        result = new Point( 0, 0 );
        Component col = null;
        for ( int i = 0; i < index; i++ )
        {
            col = (Component)columns.elementAt(i);
            result.x += col.getSize( ).width;
        }
        return result;
    }

    protected int getTotalHightOfFixedRows()
    {
        int iHeight = 0;

        synchronized(rowsInfor)
        {
            for ( int i = 0; i < iFixedRowCount; i++ )
            {
                iHeight
                    += ((RowInformation)rowsInfor.elementAt(i)).getHeight();
            }
        }
        return iHeight;
    }

    private int getTotalHeightOfRows(int iStart, int iEnd)
    {
        // Inclusive sum. Bad indexes, including iStart past iEnd, throw Error.
        int iHeight = 0;
        if(iStart < 0 || iStart >= rowsInfor.size()
           || iEnd < 0 || iEnd >= rowsInfor.size()
           || iStart > iEnd)
            throw new Error("The start row index or the end row index is invalid for the current grid box.  Or the end index is not larger than the start index.");
        for(int i = iStart; i <= iEnd; i++)
        {
            iHeight += ((RowInformation)rowsInfor.elementAt(i)).getHeight();
        }
        return iHeight;
    }


    public void setBackground(Color color)
    {
        super.setBackground(color);
        unfixedColPanel.setBackground(color);
        fixedColPanel.setBackground(color);
    }

    public void unMarkAllRows()
    {
        // Goes through markRow, so every column and listener hears each change.
        synchronized(rowsInfor)
        {
            for(int i = 0; i < rowsInfor.size(); i++)
            {
                RowInformation rowInfor = (RowInformation)rowsInfor.elementAt(i);
                if(rowInfor.isMarked())
                    markRow(i, false);
            }
        }
    }

    public void unMarkRowsOutOf(int iBegin, int iEnd)
    {
        // Unmarks each row outside the inclusive range between the two indexes, which may come in
        // either order.
        int iStart = 0;
        int iStop = 0;
        if(iBegin < iEnd)
        {
            iStart = iBegin;
            iStop = iEnd;
        }
        else
        {
            iStart = iEnd;
            iStop = iBegin;
        }

        synchronized(rowsInfor)
        {
            for(int i = 0; i < iStart; i++)
            {
                markRow(i, false);
            }
            int size = rowsInfor.size();
            for(int i = iStop + 1; i < size; i++)
            {
                markRow(i, false);
            }
        }
    }


    public void markColumn(GridBoxCol col, boolean flag)
    {
        // Nothing happens when the mark is unchanged, and fixed columns are never marked.
        if(col.isMarked() == flag)
            return;

        if(!col.isFixed())
        {
            col.setMark(flag);
            col.repaint();
        }
        //else do nothing.
    }

    public void markColumn(int index, boolean flag)
    {
        GridBoxCol col = getColumn(index);
        if(col != null)
            markColumn(col, flag);
    }

    public void unMarkAllColumns()
    {
        synchronized(columns)
        {
            for(int i = 0; i < columns.size(); i++)
            {
                if(((GridBoxCol)columns.elementAt(i)).isMarked())
                    markColumn(i, false);
            }
        }
    }

   

    public void markRow(int r, boolean flag)
    {
        // Out-of-range rows and unchanged marks do nothing. Otherwise the mark is stored, every
        // column redraws the row, and listeners are notified.
        synchronized(rowsInfor)
        {
            if(r < 0 || r >= rowsInfor.size())
                return;

            RowInformation row = (RowInformation)rowsInfor.elementAt(r);
            boolean oldMark = row.isMarked();
            if(oldMark == flag)
            {
                return;
            }
            else
            {
                row.setMark(flag);
                synchronized(columns)
                {
                    int size = columns.size();
                    for(int i = 0; i < size; i++)
                    {
                        ((GridBoxCol)columns.elementAt(i)).markRow(r, flag);
                    }
                }
                dispatchMarkEvent(r, flag);
            }
        }
    }
    public void markRows(int index[], boolean flag)
    {
        synchronized(rowsInfor)
        {
            for(int i = 0; i < index.length; i++)
            {
                markRow(index[i], flag);
            }
        }
    }

    public void markRowsBetween(int iBegin, int iEnd)
    {
        // Gives each row in the inclusive range the current mark of row iBegin. For example, with
        // row 3 marked, (3,7) marks rows 3 to 7; with row 3 unmarked it unmarks them.
        int iStart = 0;
        int iStop = 0;
        if(iBegin < iEnd)
        {
            iStart = iBegin;
            iStop = iEnd;
        }
        else
        {
            iStart = iEnd;
            iStop = iBegin;
        }

        synchronized(rowsInfor)
        {
            boolean bFlag = ((RowInformation)rowsInfor.elementAt(iBegin)).isMarked();
            for(int i = iStart; i <= iStop; i++)
            {
                markRow(i, bFlag);
            }
        }
    }

    protected Vector getMarkedRows()
    {
        // Returns the RowInformation objects, not their indexes.
        Vector marks = new Vector();
        synchronized(rowsInfor)
        {
            int size = rowsInfor.size();
            for(int i = 0; i < size; i++)
            {
                RowInformation rowInfor = (RowInformation)rowsInfor.elementAt(i);
                if(rowInfor.isMarked())
                    marks.addElement(rowInfor);
            }
            return marks;
        }
    }
    public Vector getMarkedColumns()
    {
        Vector marks = new Vector();
        synchronized(columns)
        {
            int size = columns.size();
            for(int i = 0; i < size; i++)
            {
                GridBoxCol col = (GridBoxCol)columns.elementAt(i);
                if(col.isMarked())
                    marks.addElement(col);
            }
            return marks;
        }
    }

    public void markColumns(int index[], boolean flag)
    {
        int size1 = index.length;
        synchronized(columns)
        {
            for(int i = 0; i < size1; i++)
            {
                markColumn(index[i], flag);
            }
        }
    }

    public GridBoxCol[] addColumns(GridBoxCol col[], int iBegin)
    {
        // Inserting the array backwards at iBegin keeps its order; an out-of-range iBegin appends.
        // The new columns go into unfixedColPanel, layout is redone from the first new position,
        // and both scrollbars are updated.
        synchronized(columns)
        {
            int size = col.length;
            int iIndex = iBegin;
            if(iBegin >= 0 && iBegin < columns.size())
            {
                for(int i = size -1; i >= 0; i--)
                {
                    columns.insertElementAt(col[i], iBegin);
                }

            }
            else
            {
                iIndex = columns.size();
                for(int i = 0; i < size; i++)
                {
                    columns.addElement(col[i]);
                }
            }
            if(iFirstColIndex == NONE)
            {
                setFirstColIndex(iIndex);
            }
            adjustLocFrom(iIndex);

            for (int i = 0; i < size; i++)
            {
            	unfixedColPanel.add(col[i]);
            }

            updateHScrollbar();
            synchronized(rowsInfor)
            {
                updateVScrollbar();
            }
        }
        return col;
    }

    public GridBoxCol addColumn(GridBoxCol col, int iBegin)
    {
        // A negative iBegin appends; any other value inserts there.
        synchronized(columns)
        {
            if(iBegin < 0)
            {
                columns.addElement(col);
                iBegin = columns.indexOf(col);
            }
            else
                columns.insertElementAt(col, iBegin);
            if(iFirstColIndex == NONE)
                setFirstColIndex(iBegin);
            adjustLocFrom(iBegin);
            unfixedColPanel.add(col);

            updateHScrollbar();
            synchronized(rowsInfor)
            {
                updateVScrollbar();
            }
        }
        return col;
    }

    public GridBoxCol delColumn(int iBegin)
    {
        // After removal the first visible column is limited to getMaxFirstColumn so no empty space
        // opens on the right; when it moves, layout is redone from the first unfixed column. The
        // current column index shifts down or becomes NONE so it keeps naming the same column.
        GridBoxCol col = null;
        synchronized(columns)
        {
            col = _delColumn(iBegin);
            if(iBegin == iFirstColIndex)
            {
                int iMaxFirst = getMaxFirstColumn();
                if(iBegin > iMaxFirst)
                {
                    setFirstColIndex(iMaxFirst);
                    deletedCol(iFixedColCount);
                }
                else
                    deletedCol(iBegin);
            }
            else
            {
                int iMaxFirst = getMaxFirstColumn();
                if(iFirstColIndex >= iMaxFirst)
                {
                    setFirstColIndex(iMaxFirst);
                    deletedCol(iFixedColCount);
                }
                else
                    deletedCol(iBegin);
            }
            if(iBegin < iCurColIndex)
            {
                iCurColIndex--;
            }
            else if(iBegin == iCurColIndex)
            {
                iCurColIndex = NONE;
            }
            else if(iCurColIndex >= columns.size())
                    iCurColIndex = NONE;
        }
        return col;
    }

    public void delColumns(GridBoxCol[] cols)
    {
        // iBegin tracks the smallest removed index and layout is redone from there, or from the
        // first unfixed column when the first visible column was among those removed. The current
        // column is found again by identity, so it becomes NONE if it was removed.
        if(cols == null || cols.length <= 0)
            return;
        int size = cols.length;
        int iBegin = size;
        synchronized(columns)
        {
            GridBoxCol col = getColumn(iFirstColIndex);
            GridBoxCol col1 = getColumn(iCurColIndex);
            for(int i = 0; i < size; i++)
            {
                if(cols[i] == col)
                {
                    iBegin = iFixedColCount;
                }
                if(cols[i] == col1)
                {
                    iCurColIndex = NONE;
                }
                int index = getColumnIndex(cols[i]);
                _delColumn(index);
                if(index < iBegin)
                    iBegin = index;
            }
            iCurColIndex = getColumnIndex(col1);
            int iMaxFirst = getMaxFirstColumn();
            if(iFirstColIndex >= iMaxFirst)
            {
                setFirstColIndex(iMaxFirst);
                iBegin = iFixedColCount;
            }
            deletedCol(iBegin);
        }
    }
    public void delMarkedCols()
    {
        // Copied into an array because delColumns takes one.
        synchronized(columns)
        {
            Vector cols = getMarkedColumns();
            int size = cols.size();
            if(size > 0)
            {
                GridBoxCol tempCols[] = new GridBoxCol[size];
                cols.copyInto(tempCols);
                delColumns(tempCols);
            }
        }
    }

    public void moveCols(java.util.Vector vColsMoves,int iIndex)
    {
        // Each given column is moved to iIndex in turn; columns not in the box are skipped, and
        // moveCol ignores fixed positions.
        synchronized(columns)
        {
            if(iIndex < 0 || iIndex >= columns.size())
                return;
            int oldIndex = -1;
            Object o = null;
            for(int i=0;i<vColsMoves.size();i++)
            {
                o = vColsMoves.elementAt(i);
                oldIndex = columns.indexOf(o);
                oldIndex = columns.indexOf(vColsMoves.elementAt(i));
                if(oldIndex != -1)
                    moveCol(oldIndex,iIndex);
            }
        }
    }

    private void deletedCol(int iIndex)
    {
        // Common tail of the delete methods: layout from iIndex, then both scrollbars.
        adjustLocFrom(iIndex);
        updateHScrollbar();
        updateVScrollbar();
    }

    public int getColumnIndex(GridBoxCol col)
    {
        if (col != null)
        {
            return columns.indexOf(col);
        }
        else
        {
            return -1;
        }
    }

    private GridBoxCol _delColumn(int iIndex)
    {
        // Returns null for an invalid index. Removing a fixed column also shrinks the fixed panel
        // and moves the horizontal scrollbar.
        GridBoxCol col = null;
        if(iIndex < 0 || iIndex >= columns.size())
        {
            return col;
        }
        col = (GridBoxCol)columns.elementAt(iIndex);
        columns.removeElement(col);
        if(col.isFixed())
        {
            fixedColPanel.remove(col);
            iFixedColCount--;
            updateFixedPanelWidth();
            updatePosOfHScrollbar();
        }
        else
            unfixedColPanel.remove(col);
        return col;
    }

    public void moveRows(int index[],int iMoveTo)
    {
        // Each row moves to iMoveTo in turn, so later indexes refer to the order left by earlier
        // moves.
        synchronized(rowsInfor)
        {
            if(iMoveTo < 0 || iMoveTo >= rowsInfor.size())
                return;
            for(int i=0;i<index.length;i++)
            {
                moveRow(index[i],iMoveTo);
            }        
            synchronized(columns)
            {
                updateColumns();
            }
        }
    }


    public void moveMarkedRowsBefore(int iIndex)
    {
        // The target row must be unmarked. Marked rows are taken out and put back in their old
        // order before the target row object, whose index may have dropped; the columns then make
        // the same move using iIndex and iBegin.
        synchronized(rowsInfor)
        {
            Vector vector = getMarkedRows();
            int iBegin = 0;
            int oldIndex = -1;
            RowInformation row = (RowInformation)rowsInfor.elementAt(iIndex);
            if(row.isMarked())
                return;
            Object o = null;
            for(int i = 0, size = vector.size(); i < size; i++)
            {
                o = vector.elementAt(i);
                oldIndex = rowsInfor.indexOf(o);
                if(oldIndex < iBegin)
                    iBegin = oldIndex;
                rowsInfor.removeElementAt(oldIndex);
            }
            if(iIndex < iBegin)
                iBegin = iIndex;
            for(int i = 0, size = vector.size(); i < size; i++)
            {
                o = vector.elementAt(i);
                rowsInfor.insertElementAt(o, rowsInfor.indexOf(row));
            }  
            synchronized(columns)
            {
                int size = columns.size();
                for(int i = 0; i < size; i++)
                {
                    ((GridBoxCol)columns.elementAt(i)).moveMarkedRowsBefore(iIndex, iBegin);
                }
                updateColumns();
            }
        }

    }


    public void moveMarkedColsBefore(GridBoxCol col)
    {
        // Same as moveMarkedRowsBefore for columns: fixed columns are skipped, and the marked ones
        // go before col in their old order. Layout is then redone from the smallest index
        // involved.
        if(col.isFixed())
            return;
        synchronized(columns)
        {
            Vector vector = getMarkedColumns();
            int iBegin = 0;
            GridBoxCol markedCol = null;
            int oldIndex = -1;
            int size = vector.size();
            for(int i = 0; i < size; i++)
            {
                markedCol = (GridBoxCol)vector.elementAt(i);
                if(markedCol.isFixed())
                    continue;
                oldIndex = columns.indexOf(markedCol);
                if(oldIndex < iBegin)
                    iBegin = oldIndex;
                columns.removeElementAt(oldIndex);
            }
            oldIndex = columns.indexOf(col);
            if(oldIndex < iBegin)
                iBegin = oldIndex;

            for(int i = 0, size1 = vector.size(); i < size1; i++)
            {
                markedCol = (GridBoxCol)vector.elementAt(i);
                if(markedCol.isFixed())
                    continue;
                columns.insertElementAt(markedCol, columns.indexOf(col));
            }
            adjustLocFrom(iBegin);
        }

    }


    public void insertRows(int nRows, int iIndex)
    {
        // Adds nRows default-height rows at iIndex, or at the end when iIndex is out of range. The
        // current row and a top row at or after iIndex shift down. Each column must report nRows
        // added, or an Error is thrown.
        synchronized(rowsInfor)
        {
            for(int i = 0; i < nRows; i++)
                insertRowInfo(new RowInformation(DEFAULT_ROW_HEIGHT), iIndex);
            if(iIndex >= 0 && iIndex <= iCurRowIndex)
                iCurRowIndex += nRows;
            if(iTopRowIndex == NONE)
                setTopRowIndex(0);
            else if(iIndex != NONE && iIndex <= iTopRowIndex)
                setTopRowIndex(iTopRowIndex + nRows);
			synchronized(columns)
			{
				int size = columns.size();
				for (int i = 0; i < size; i++)
				{
					GridBoxCol col = (GridBoxCol)columns.elementAt(i);
					if(col.addRows(nRows, iIndex) != nRows)
						throw new Error("You must add " + nRows + " rows to column "
										+ i + " at " + iIndex);
					if (isShowing())
						col.paintRows(true);
				}
			}
			updateVScrollbar();
        }
        invalidate();
    }

    public boolean delRows(int iStart, int iEnd)
    {
        // Deletes the inclusive range.
        return delRows(iStart,iEnd,true);
    }

    public boolean delRows(int iStart, int iEnd,boolean range)
    {
        // Walks from iEnd down, so lower indexes stay valid while the current and top rows shift.
        // Invalid ranges return false with nothing changed. Afterwards the top row is pulled back
        // if the view would show blank space below the last row.
        synchronized(rowsInfor)
        {
            if(iStart > iEnd || iStart < 0 || iEnd >= rowsInfor.size())
                return false;
            RowInformation rowInfor;
            for(int i = iEnd; i >= iStart; i--)
            {
                rowInfor = (RowInformation)rowsInfor.elementAt(i);
                if(i == iCurRowIndex)
                    setCurRow(NONE);
                else if(i < iCurRowIndex)
                    iCurRowIndex--;
                if(i < iTopRowIndex)
                {
                    setTopRowIndex(iTopRowIndex - 1);
                }

                rowsInfor.removeElement(rowInfor);
            }

            synchronized(columns)
            {
                int size = columns.size();
                for(int i = 0; i < size; i++)
                    ((GridBoxCol)columns.elementAt(i)).delRows(iStart,iEnd);
            }

            int iMax = getMaxTopRow();
            if(iMax == NONE || iTopRowIndex <= iMax)
            {
                if(isShowing())
                    updateColumns();
                updateVScrollbar();
            }
            else
            {
                setTopRowIndex(iMax);
                updateVScrollbar();
                VScroll();

            }
        }
        return true;
    }

    public void updateColumns()
    {
        // Each column repaints its rows.
        int size = columns.size();
        for(int i = 0; i < size; i++)
            ((GridBoxCol)columns.elementAt(i)).paintRows(true);
    }
    
    public void delMarkedRows()
    {
        // Deletes marked rows from the bottom up, shifting the current and top rows as in delRows.
        // Columns are repainted only when a deleted row was on screen.
        synchronized(rowsInfor)
        {
            int size = rowsInfor.size();
            RowInformation rowInfor;
            boolean isOnScreen = false;
            for(int i = size - 1; i >= 0; i--)
            {
                rowInfor = (RowInformation)rowsInfor.elementAt(i);
                if(rowInfor.isMarked())
                {
                    if(!isOnScreen && isRowOnScreen(i, false))
                        isOnScreen = true;
                    if(i == iCurRowIndex)
                        setCurRow(NONE);
                    else if(i < iCurRowIndex)
                        iCurRowIndex--;
                    if(i < iTopRowIndex)
                    {
                        setTopRowIndex(iTopRowIndex - 1);
                    }
                    rowsInfor.removeElement(rowInfor);
                }
            }

            synchronized(columns)
            {
                size = columns.size();
                GridBoxCol col;
                for(int i = 0; i < size; i++)
                {
                    col = (GridBoxCol)columns.elementAt(i);
                    col.delMarkedRows();
                }
            }

            int iMax = getMaxTopRow();
            if(iMax == NONE || iTopRowIndex <= iMax)
            {
                if(isShowing() && isOnScreen)
                    updateColumns();
                updateVScrollbar();
            }
            else
            {
                setTopRowIndex(iMax);
                updateVScrollbar();
                VScroll();
            }
        }
    }


    public int numberOfRows()
    {
        return rowsInfor.size();
    }

    public GridBoxCol getColumn(int index)
    {
        if(index >= 0 && index < columns.size())
            return (GridBoxCol)columns.elementAt(index);
        else
            return null;
    }

    public int numberOfColumns()
    {
        return columns.size();
    }

    public void delAllRows()
    {
        // Clears every row. A showing box scrolls each column back to 0 and repaints it. The top
        // row becomes NONE, and the current row is cleared through setCurRow, so the usual vetoes
        // apply.
        synchronized(rowsInfor)
        {
            rowsInfor.removeAllElements(); 

			boolean bOnPaint = this.isShowing();

            synchronized(columns)
            {
                int size = columns.size();
                for(int i = 0; i < size; i++)
                {
                    GridBoxCol col = (GridBoxCol)columns.elementAt(i);
                    col.delAllRows();
					if(bOnPaint)
					{
						col.verticalScroll(0);
						col.paintRows(true);
					}
                }
            }
            setTopRowIndex(NONE);
            setCurRow(NONE);
            updateVScrollbar();
        }
    }
    public void changeColWidth(GridBoxCol col, int width)
    {
        // In T_SCROLLING the column takes the width, the columns after it move, and the fixed
        // panel grows with a fixed column. In T_CONGRESSED the change is absorbed to the right, as
        // the cases below show.
        synchronized(columns)
        {
            if(type == T_SCROLLING)
            {
                col.updateWidth(width);
                adjustLocFrom(getColumnIndex(col) + 1);
                col.repaint();
                if(col.isFixed())
                    updateFixedPanelWidth();

                updateHScrollbar();
            }
            else if(type == T_CONGRESSED)
            {
                // rightCol is the column where the new right edge falls. It is col itself when the
                // column shrinks: with widths 50 and 60, making the first 30 moves the second to
                // x+30 and makes it 60+20=80.
                GridBoxCol rightCol = getColByDiff(col, width);

                int diff = width;
                int iOldWidth = col.getSize().width;
                diff = Math.abs(diff - iOldWidth);
                int start = getColumnIndex(col) + 1;
                int end = numberOfColumns();
                col.updateWidth(width);

                Point pt = col.getLocation();
                pt.x += width;
                if(rightCol == col)
                {
                    if(start < end)
                    {
                        GridBoxCol tempCol = getColumn(start);
                        tempCol.setLocation(pt.x, pt.y);
                        tempCol.updateWidth(tempCol.getSize().width + diff);

                        tempCol.repaint();
                    }
                }
                else
                {
                    if(rightCol == null)
                    {
                        // The new edge lies beyond every column, so all following columns collapse
                        // to width 0 at that edge.
                        for(int i = start; i < end; i++)
                        {
                            GridBoxCol tempCol = getColumn(i);
                            tempCol.setLocation(pt.x, pt.y);
                            tempCol.updateWidth(0);
                        }
                    }
                    else
                    {
                        // Columns between collapse to 0 and rightCol keeps only its part past the
                        // new edge. Example: columns at 0, 50 and 110 with widths 50, 60 and 40;
                        // making the first 80 picks the second column, which moves to 80 with
                        // width 60-(80-50)=30 and still ends at 110.
                        int iRight = rightCol.getSize().width - (width - (rightCol.getLocation().x - pt.x + width));
                        int rightIndex = getColumnIndex(rightCol);
                        for(int i = start; i < rightIndex; i++)
                        {
                            GridBoxCol tempCol = getColumn(i);
                            tempCol.updateWidth(0);
                            tempCol.setLocation(pt.x, pt.y);
                        }
                        rightCol.updateWidth(iRight);
                        rightCol.setLocation(pt.x, pt.y);
                        rightCol.repaint();
                    }
                }

            }
        }
    }

    public void changeColWidth(int iCol, int width)
    {
        // An index outside the columns is ignored.
        GridBoxCol col = getColumn(iCol);
        if(col != null)
        {
            changeColWidth(col, width);
        }
    }

    public void changeRowHeight(int iRow, int iHeight)
    {
        // Stores the height, lets each column resize that row, and updates the vertical range.
        synchronized(rowsInfor)
        {
            RowInformation rowInfor = (RowInformation)rowsInfor.elementAt(iRow);
            rowInfor.setHeight(iHeight);
            adjustRowHeight(iRow);
            updateVScrollbar();
        }
    }

    private void adjustRowHeight(int iRow)
    {
        // Each column resizes the row, and repaints it when the box is showing.
        synchronized(columns)
        {
            int size = columns.size();
            for(int i = 0; i < size; i++)
            {
                GridBoxCol col = (GridBoxCol)columns.elementAt(i);
                col.updateRowHeight(iRow);
                if(isShowing())
                    col.paintRows(true);
            }
        }
    }

    private void adjustHeightOfCols()
    {
        // Each column follows the new client height.
        int size = columns.size();
        for(int i = 0; i < size; i++)
        {
            GridBoxCol col = (GridBoxCol)columns.elementAt(i);
            col.updateHeight();
        }
    }

	private void dispatchMarkEvent(final int row, final boolean flag)
	{
		// Creates one GridBox_markedRow per listener and calls its start method.
		synchronized (listeners)
		{
			int size = (listeners == null) ? 0 : listeners.size();
			for (int i = 0; i < size; i++)
			{
				new GridBox_markedRow(this, (GridBoxListener)listeners.elementAt(i), row, flag).start();
			}
		}

	}

    private void InitRows()
    {
        // Appends the default number of rows. No columns exist yet, so only row data is created.
        for(int i = 0; i < DEFAULT_ROW_COUNT; i++)
        {
            insertRow( -1);
        }
    }
    public void insertRow(int iRow)
    {
        // Adds one default-height row at iRow, or at the end for an out-of-range index. Each
        // column must return a new cell from addRow, or an Error is thrown.
        synchronized(rowsInfor)
        {
            beforeInsertARow(iRow);
            synchronized(columns)
            {
                GridBoxCol col;

                int size = columns.size();
                for(int i = 0; i < size; i++)
                {
                   	col = (GridBoxCol)columns.elementAt(i);
                    if(col.addRow(iRow) == null)
                        throw new Error("You must add a cell to column " + i + " at " + iRow);
                    if (isShowing())
                    	col.paintRows(true);

                }
            }
            afterRowNumberChanged();
        }
    }
    public void delRow(int iIndex)
    {
        // The current and top rows are adjusted before removal.
        synchronized(rowsInfor)
        {
            if(iIndex == iCurRowIndex)
                setCurRow(NONE);
            else if(iIndex < iCurRowIndex)
                iCurRowIndex--;
            if(iIndex < iTopRowIndex)
            {
                setTopRowIndex(iTopRowIndex - 1);
            }
            if(!removeRowInfo(iIndex))
                return;

            synchronized(columns)
            {
                int size = columns.size();
                GridBoxCol col;

                for(int i = 0; i < size; i++)
                {
                    col = (GridBoxCol)columns.elementAt(i);
                    col.delRow(iIndex);
                    if(isShowing())
                        col.paintRows(true);
                }
            }

            // Only deleting the top row can leave blank space below the last row, so only then is
            // the top row pulled back to getMaxTopRow.
            if(iIndex == iTopRowIndex)
            {
                int iMax = getMaxTopRow();
                if(iMax == NONE || iTopRowIndex <= iMax)
                {
                    updateVScrollbar();
                }
                else
                {
                    setTopRowIndex(iMax);
                    updateVScrollbar();
                    VScroll();
                }
            }
            else
            {
                updateVScrollbar();
            }
        }
    }

    public void componentShown(ComponentEvent event)
    {}

    public void componentHidden(ComponentEvent event)
    {}
    public void componentMoved(ComponentEvent event)
    {}
   
  public void paint(Graphics g)
    {
        // Checks for a size change on every paint and scrolls the current column into view once.
        // Then it draws a black line along the bottom of the client area, from the left edge to
        // the horizontal scrollbar's start, below the fixed columns.
        componentResized(new ComponentEvent(this,ComponentEvent.COMPONENT_RESIZED));
        if(bFirstPaint)
        {
            showNotify();
            bFirstPaint = false;
        }
        if(HScrollbar != null)
        {
            g.setColor(Color.black);
            int y = getClientHeight();
            g.drawLine(0, y, HScrollbar.getLocation().x, y);
        }
    }
    
}
