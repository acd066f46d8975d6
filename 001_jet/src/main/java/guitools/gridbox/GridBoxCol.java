/*
 * An abstract AWT panel that shows one column of a grid: a title bar on top and, below it, a
 * Vector of GridBoxRow objects that it positions, paints and hit-tests, while it forwards mouse
 * events to the owning GridBox. Most methods that change or walk the row list hold the lock on
 * gridBox.rowsInfor, which the grid also uses, so column and grid stay consistent. Row positions
 * are chained: fixed rows stack down from the title height, the grid's top row starts the scrolled
 * part, and each later row sits just under the one before it. Row changes come in layers: __addRow
 * only inserts, _addRow also re-measures, and addRow and delRow also reposition the rows that
 * follow. Subclasses supply the row factory methods and paintTitle.
 */
package guitools.gridbox;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public abstract class GridBoxCol extends Panel implements MouseMotionListener, MouseListener
{
    /**
     * Bit flags kept in iStatus: S_MARK is set by setMark and S_FIX by setFix.
     */
    static private final int S_MARK  = 0x0001;
    static private final int S_FIX   = 0x0002;
    private GridBox gridBox;
    private String  title;
    /**
     * A row's position in this Vector is its row index in the grid, so inserts and removals shift
     * the indices of later rows.
     */
    protected Vector rows = new Vector(GridBox.DEFAULT_ROW_COUNT);
    private Object oCommand;
    /**
     * Copied from the grid; the first fixed row starts at this y, and the row hit-test and
     * clearing areas start below it.
     */
    private int    iTitleHeight;
    /**
     * Cached column width; paint resets it when the panel's real width differs.
     */
    private int    iWidth;
    private int    iHeight;
    private Font   fntTitle = new Font(UIResource.getFont("Control Font").getName(),
                                       Font.BOLD,
                                       UIResource.getFont("Control Font").getSize());

    private Color background = Color.white;

    private boolean highLight = false;
    /**
     * Only org.x is used for placement, as the x of row 0.
     */
    private Point org = new Point(0,0);
    /**
     * Snapshot kept by saveMarkStatus so restoreMarkStatus can return to it.
     */
    private boolean bOldMarkStatus = false;
    /**
     * When false, setFix can no longer clear the fixed flag.
     */
    private boolean bUnfixbility = true;
    private int iStatus = 0;

    /**
     * Fixed rows do not move, so only scrolled rows are repositioned; the whole row area is then
     * cleared through g, and the rows are repainted without per-row clearing. getGraphics returns
     * null when the panel is not displayable, and in that case nothing is drawn.
     */
    protected void verticalScroll(int yScrollPos)
    {
        synchronized(gridBox.rowsInfor)
        {
            org.y = yScrollPos;
            adjustRowsPosFrom(gridBox.getFixedRowCount());
            Graphics g = this.getGraphics();
            if(g != null)
            {
                clearRowsBackground(g,null);
                paintRows(false);
                g.dispose();
            }
        }
    }

    protected boolean mouseEnter(MouseEvent e, int x, int y)
    {
        gridBox.mouseEnter(this, e, x, y);
        return(true);
    }

    /**
     * getRowLocation reads the previous row's location, so rows must be placed in ascending order
     * starting at iIndex. Rows with no location (scrolled above the top row) are marked invalid,
     * and isOnScreen rejects them. A negative start is clamped to 0.
     */
    private void adjustRowsPosFrom(int iIndex)
    {
        int iRowCount = rows.size();
        GridBoxRow rRow = null;
        Point      pt = null;
        if(iIndex<0)
            iIndex = 0;
        for(int i=iIndex; i<iRowCount; i++)
        {
            pt = getRowLocation(i);
            rRow = (GridBoxRow)rows.elementAt(i);
            if(pt != null)
            {
                rRow.setLocation(pt.x, pt.y);
                rRow.setValid(true);
            }else
                rRow.setValid(false);
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        mouseUp(e, e.getX(), e.getY());
    }

    protected void rowNumberChanged(int iIndex)
    {
        adjustRowsPosFrom(iIndex);
    }

    /**
     * Each marked row is removed first, then reinserted at the current index of the base row,
     * which is looked up again each time because the insertions shift it. Example: rows
     * A,B*,C,D*,E with base E become A,C,E, then A,C,B,E, then A,C,B,D,E, so marked rows keep
     * their relative order. Positions are refreshed from the caller's iMark.
     */
    protected void moveMarkedRowsBefore(int iBaseRow, int iMark)
    {
        synchronized(gridBox.rowsInfor)
        {
            Vector vr = getMarkedRows();
            GridBoxRow r = (GridBoxRow)rows.elementAt(iBaseRow);
            for(int i=0,iCount=vr.size(); i<iCount; i++)
            {
                _delRow((GridBoxRow)vr.elementAt(i));
            }
            for(int i=0,iCount=vr.size(); i<iCount; i++)
            {
                _addRow((GridBoxRow)vr.elementAt(i),rows.indexOf(r));
            }
            adjustRowsPosFrom(iMark);
        }        
    }

    /**
     * The test is strict, so y equal to 0 or to iTitleHeight is not on the title bar.
     */
    public boolean isOnTitlebar(int x, int y)
    {
        return(y>0 && y<iTitleHeight);
    }

    /**
     * The right 5-pixel strip is the resize border; with iWidth 100 this covers x from 96 to 100.
     */
    public boolean isOnBorder(int x, int y)
    {
        if(x>(iWidth-5) && x<=iWidth)
            return(true);
        else
            return(false);
    }

    public void setHighLight(boolean b)
    {
        highLight = b;
    }

    /**
     * super.setSize is used because this class's own setSize overloads throw.
     */
    public void updateHeight()
    {
        int iClientHeight = gridBox.getClientHeight();
        super.setSize(getSize().width, iClientHeight);
    }

    /**
     * Row 0 is placed at the title height, so every row is repositioned from index 0.
     */
    public void updateTitleHeight()
    {
        iTitleHeight = gridBox.getTitleHeight();
        synchronized(gridBox.rowsInfor)
        {
            adjustRowsPosFrom(0);
            repaint();            
        }
    }

    /**
     * A negative iPos appends; otherwise the row is inserted and later rows shift down by one.
     */
    protected GridBoxRow __addRow(GridBoxRow gr, int iPos)
    {
        if(iPos<0)
        {
            rows.addElement(gr);
        }else
        {
            rows.insertElementAt(gr, iPos);
        }
        return(gr);
    }

    /**
     * Does not reposition rows, so a caller that batches inserts must call adjustRowsPosFrom or
     * rowNumberChanged afterwards.
     */
    protected GridBoxRow _addRow(GridBoxRow gr, int iPos)
    {
        synchronized(gridBox.rowsInfor)
        {
            __addRow(gr, iPos);
            gr.updateHeight();
        }
        return(gr);
    }

    /**
     * Repositions from the row's actual index after the insert, which for an append with a
     * negative iPos is the last index.
     */
    protected GridBoxRow addRow(GridBoxRow gr, int iPos)
    {
        synchronized(gridBox.rowsInfor)
        {
            _addRow(gr, iPos);
            rowNumberChanged(getRowIndex(gr));
        }
        return(gr);
    }

    /**
     * An index out of range has no row and counts as able to lose current.
     */
    boolean canCellLostCurrent(int iRow)
    {
        GridBoxRow gr = getRow(iRow);
        if(gr != null)
            return(gr.canLostCurrent());
        else
            return(true);
    }

    public void mouseExited(MouseEvent e)
    {
        mouseExit(e, e.getX(), e.getY());
    }

    public Object getCommand()
    {
        return oCommand;
    }

    public void setCommand(Object oCmd)
    {
        oCommand = oCmd;
    }
    
    /**
     * Vector.elementAt throws for an index outside the list; the caller must pass a valid one.
     */
    protected GridBoxRow _delRow(int iRowIndex)
    {
        GridBoxRow r = null;
        r = (GridBoxRow)rows.elementAt(iRowIndex);
        rows.removeElementAt(iRowIndex);
        return(r);
    }

    /**
     * Later rows shift up by one, so positions are recomputed starting at the removed index.
     */
    protected GridBoxRow delRow(int iRowIndex)
    {
        synchronized(gridBox.rowsInfor)
        {
            GridBoxRow r = _delRow(iRowIndex);
            rowNumberChanged(iRowIndex);            
            return(r);
        }
    }

    /**
     * A row not in this column yields index -1, which elementAt rejects with an exception.
     */
    protected GridBoxRow _delRow(GridBoxRow r)
    {
        return(_delRow(getRowIndex(r)));
    }

    protected GridBoxRow delRow(GridBoxRow r)
    {
        return(delRow(getRowIndex(r)));
    }

    public abstract GridBoxRow addRow(int iPos);

    /**
     * Setting the fixed flag is not gated, while clearing it depends on canUnfixed.
     */
    void setFix(boolean b)
    {
        if(b && isFixed()==false)
            iStatus |= S_FIX;
        else if(canUnfixed())
            iStatus &= (~S_FIX);
    }

    public void saveMarkStatus()
    {
        bOldMarkStatus = isMarked();
    }

    public boolean isHighLight()
    {
        return(highLight);
    }

    /**
     * Positions are recomputed from iRow even when no row exists there, since a height change
     * moves every row below it.
     */
    protected void updateRowHeight(int iRow)
    {
        synchronized(gridBox.rowsInfor)
        {
            GridBoxRow r = getRow(iRow);
            if(r != null)
                r.updateHeight();
            adjustRowsPosFrom(iRow);
        }
    }

    protected void updateCurRow(int iNewCurRow)
    {
        synchronized(gridBox.rowsInfor)
        {
            int iCurIndex = gridBox.getCurrentRow();
            GridBoxRow r = getRow(iNewCurRow);
            GridBoxRow ro = getRow(iCurIndex);
            if(r != null)
                r.setCurStatus(false);
            if(ro != null)
                ro.setCurStatus(true);
        }
    }

    /**
     * Sets the row's horizontal mark and asks that row to redraw.
     */
    protected void markRow(int iIndex, boolean b)
    {
        synchronized(gridBox.rowsInfor)
        {
            GridBoxRow r= getRow(iIndex);
            if(r != null)
            {
                r.setHorizontalMark(b);
                r.update();
            }
        }
    }

    /**
     * The width is owned by the grid; code in this class resizes through super.setSize in
     * updateHeight, updateWidth and the constructor.
     */
    public void setSize(int iWidth, int iHeight)
    {
        throw(new Error("Call GridBox.changeColWidth() instead."));
    }

    protected boolean mouseClick(MouseEvent e, int x, int y)
    {
        return(false);
    }

    public void setSize(Dimension d)
    {
        throw(new Error("Call GridBox.changeColWidth() instead."));
    }

    /**
     * Sets or clears the current status of one row in a multi-selection; an index out of range
     * does nothing.
     */
    protected void updateCurRowMulti(int index, boolean b)
    {
        synchronized(gridBox.rowsInfor)
        {
            GridBoxRow r = getRow(index);
            if(r != null)
                r.setCurStatus(b);
        }
    }

    protected boolean mouseExit(MouseEvent e, int x, int y)
    {
        gridBox.mouseExit(this, e, x, y);
        return(true);
    }

    /**
     * The border check runs first, so a move over the right 5 pixels is reported as a border move
     * and not as a normal move.
     */
    public void mouseMoved(MouseEvent e)
    {
        int x = e.getX();
        int y = e.getY();
        if(isOnBorder(x, y))
            gridBox.mouseMoveOnBorder(this);
        else
            gridBox.mouseMove(this, e, x, y);
    }

    public boolean isFixed()
    {
        if((iStatus & S_FIX)==0)
            return(false);
        else
            return(true);
    }
    
    protected boolean mouseUp(MouseEvent e, int x, int y)
    {
        return(gridBox.mouseUp(this, e, x,y));
    }

    /**
     * Unlike the other row mutators, this takes no rowsInfor lock and does not reposition rows.
     */
    protected void delAllRows()
    {
        rows.removeAllElements();
    }

    /**
     * Walking backwards keeps the indices of rows not yet visited stable while rows are removed.
     * iFirstRow ends as the lowest removed index, or as the row count when nothing was marked.
     * Example: five rows with 1 and 3 marked remove 3, then 1, and repositioning starts at 1.
     */
    protected void delMarkedRows()
    {
        int iFirstRow = 0;
        GridBoxRow r = null;
        synchronized(gridBox.rowsInfor)
        {
            iFirstRow = rows.size();
            for(int i=iFirstRow-1; i>=0; i--)
            {
                r = (GridBoxRow)rows.elementAt(i);
                if(r.isHorizontalMarked())
                {
                    _delRow(r);
                    iFirstRow = i;
                }
            }
            rowNumberChanged(iFirstRow);
        }
    }

    /**
     * Only the length of the array is used: one row is appended through the subclass addRow(-1)
     * for each entry, and a null array creates none.
     */
    protected void createRows(int iRowsHeight[])
    {
        synchronized(gridBox.rowsInfor)
        {
            if(iRowsHeight != null)
            {
                int iRowCount = iRowsHeight.length;
                for(int i=0; i<iRowCount; i++)
                {
                    addRow(-1);
                }
            }
        }
    }

    /**
     * i counts screen slots and j is the row index. Fixed rows 0..fixed-1 fill the first slots,
     * and the remaining slots continue from the top row index. Example: with 2 fixed rows, top
     * index 10 and 5 slots, rows 0, 1, 10, 11 and 12 are visited. aLastPainted is the last
     * existing row visited, whether or not it was drawn.
     */
    protected void paintRows(Graphics g, boolean bClearBackground)
    {
        if(g != null)
        {
            Rectangle rClip = null;
            GridBoxRow r = null;
            GridBoxRow aLastPainted = null;
            Shape s = g.getClip();
            if(s != null)
                rClip = s.getBounds();
            Dimension d = getSize();
            int iFixedRowCount = 0;
            int iTopRowIndex = gridBox.getTopRowIndex();
            int iRowCountOnScreen = gridBox.numberOfRowsOnScreen(false);
            int iRow = 0, i=0,j=0;
            synchronized(gridBox.rowsInfor)
            {
                // iRow is always 0 here, so the rows are scanned only when at least one row fits
                // on screen.
                if(iRow<iRowCountOnScreen)
                {
                    for(i=0,j=0,iFixedRowCount=gridBox.getFixedRowCount(); 
                        i<iRowCountOnScreen && j<iFixedRowCount; 
                        j++, i++)
                    {
                        r = paintRow(j, g, bClearBackground, rClip);
                        if(r != null)
                            aLastPainted = r;
                    }

                    // Scan rows on-screen.
                    for(j=iTopRowIndex; i<iRowCountOnScreen; j++, i++)
                    {
                        r = paintRow(j, g, bClearBackground, rClip);
                        if(r != null)
                            aLastPainted = r;
                    }
                }

                /* 
                 * If a repaint is requested and (no row on-screen or all rows 
                 * on-screen are painted) then erase remaining backgrounds.
                 */
                if(bClearBackground && 
                   (aLastPainted == null || 
                    getRowIndex(aLastPainted)==rows.size()-1))
                {
                    // Only the area below the last row is erased. When no row was visited, rErase
                    // stays null and clearRowsBackground clears everything below the title bar.
                    Rectangle rErase = null;
                    if(aLastPainted != null)
                    {
                        // Bottom edge of the last row; a row at y 200 with height 20 gives an
                        // erase area from 220 to the bottom of the panel.
                        int iTmpY = aLastPainted.getLocation().y+
                            aLastPainted.getHeight();
                        rErase = new Rectangle(0,iTmpY,d.width,d.height-iTmpY);
                    }
                    clearRowsBackground(g, rErase);
                }
            }
        }
    }

    protected void paintRows(boolean b_)
    {
        paintRows(getGraphics(), b_);
    }

    /**
     * Draws a 5-pixel black bar down the left edge straight through getGraphics, outside the
     * normal paint cycle.
     */
    protected void drawInsertFlag()
    {
        Graphics g = getGraphics();
        g.setColor(Color.black);
        g.fillRect(0,0,5, getSize().height);
        g.dispose();
    }

    public void setTitleFont(Font f)
    {
        fntTitle = f;
    }

    public Font getTitleFont()
    {
        return(fntTitle);
    }

    /**
     * When iIndex is not the grid's current row, the row at iIndex is told it lost focus and the
     * current row is told it gained focus.
     */
    protected void focusedRowChanged(int iIndex)
    {
        synchronized(gridBox.rowsInfor)
        {
            int iCur = getCurRow();
            if(iCur != iIndex)
            {
                GridBoxRow rCur = getRow(iIndex);
                if(rCur != null)
                    rCur.lostFocus();
                GridBoxRow rLast = getRow(iCur);
                if(rLast != null)
                    rLast.gotFocus();
            }
        }
    }

    /**
     * Goes through super.setSize to avoid the throwing override, then lets every row recompute its
     * width from the new column width.
     */
    public void updateWidth(int iWidth)
    {
        super.setSize(iWidth, getSize().height);
        this.iWidth = iWidth;
        synchronized(gridBox.rowsInfor)
        {
            for(int i=0, iCount=rows.size(); i<iCount; i++)
            {
                ((GridBoxRow)rows.elementAt(i)).updateWidth();
            }
        }
    }

    /**
     * Takes no lock itself; paint calls it while already holding rowsInfor.
     */
    private void updateRowsWidth()
    {
        for(int i=0, iCount=rows.size(); i<iCount; i++)
        {
            ((GridBoxRow)rows.elementAt(i)).updateWidth();
        }
    }

    /**
     * The widest preferred row width, or 0 when the column has no rows.
     */
    public int getPreferredWidth()
    {
        int iMax = 0;
        synchronized(gridBox.rowsInfor)
        {
            int iWidth = 0;
            for(int i=0,iCount=rows.size(); i<iCount; i++)
            {
                iWidth = ((GridBoxRow)rows.elementAt(i)).getPreferredWidth();
                if(iMax<iWidth)
                    iMax = iWidth;
            }
        }
        return(iMax);
    }

    /**
     * The column flag and the vertical mark of every row are kept equal.
     */
    public void setMark(boolean b)
    {
        if(b)
            iStatus |= S_MARK;
        else
            iStatus &= (~S_MARK);
        synchronized(gridBox.rowsInfor)
        {
            for(int i=0,iCount=this.rows.size(); i<iCount; i++)
            {
                ((GridBoxRow)rows.elementAt(i)).setVerticalMark(b);
            }
        }
    }

    /**
     * Order of priority: border, then title bar, then row area. Only border and title presses
     * return true. With Shift or Ctrl held, the row index may be -1 when no row is under the
     * point; a plain click on empty space changes nothing.
     */
    protected boolean mouseDown(MouseEvent e, int x, int y)
    {
        boolean bMark = false;
        boolean bShift = e.isShiftDown();
        boolean bCTRL = e.isControlDown();

        if(isOnBorder(x, y))
        {
            gridBox.mouseDownOnBorder(this, x, y);
            bMark = true;
        }else if(isOnTitlebar(x, y))
        {
            gridBox.mouseDownOnTitlebar(this,e.getModifiers());
            gridBox.setCurCell(getIndex(), gridBox.getCurrentRow());
            bMark = true;
        }else
        {
            GridBoxRow r = getRowByPoint(x, y);
            if(bShift || bCTRL)
            {
                gridBox.setCurCellMulti(getIndex(), 
                                        getRowIndex(r), 
                                        bShift, 
                                        bCTRL);
            }else if(r != null)
            {
                gridBox.setCurCell(getIndex(), getRowIndex(r));
            }
        }
        return(bMark);
    }

    public int getTitleHeight()
    {
        return(iTitleHeight);
    }

    /**
     * Returns null for any index outside 0..size-1 and never throws.
     */
    public GridBoxRow getRow(int index)
    {
        if(index>=0 && index<rows.size())
            return((GridBoxRow)rows.elementAt(index));
        else
            return(null);
    }

    /**
     * A row counts as on screen when it has a valid position and its top edge lies between the
     * title height (inclusive) and the panel height (exclusive).
     */
    public boolean isOnScreen(GridBoxRow r)
    {
        if(r.isValid())
        {
            int y = r.getLocation().y;
            if(y>=iTitleHeight && y<getSize().height)
                return(true);
        }
        return(false);
    }

    public boolean isMarked()
    {
        if((iStatus & S_MARK)==0)
            return(false);
        else
            return(true);
    }

    /**
     * Returns the first row whose command equals oCommand using equals; a null command matches
     * nothing.
     */
    public GridBoxRow getRowByCommand(Object oCommand)
    {
        if(oCommand == null)
            return(null);
        GridBoxRow r = null;
        Object o = null;
        synchronized(gridBox.rowsInfor)
        {
            for(int i=0,iCount=rows.size(); i<iCount; i++)
            {
                r = (GridBoxRow)rows.elementAt(i);
                o = r.getCommand();
                if(o != null && o.equals(oCommand))
                    return(r);
            }
            return(null);
        }
    }

    /**
     * A row covers the band from its top (exclusive) to its top plus height (inclusive), so a
     * point on a row's top edge belongs to the row above. Fixed rows are tested first, then the
     * scrolled rows from the grid's top index. A point on or above the title bar, or an empty
     * column, gives null.
     */
    public GridBoxRow getRowByPoint(int x, int y)
    {
        synchronized(gridBox.rowsInfor)
        {
            if(y>iTitleHeight && rows.size()>0)
            {
                GridBoxRow r = null;
                int iTopIndex = 0;
                int iRowCount = 0;
                int iTop = 0;
                int iFixedRowCount = gridBox.getFixedRowCount();
                for(int i=0; i<iFixedRowCount; i++)
                {
                    r = (GridBoxRow)rows.elementAt(i);
                    iTop = r.getLocation().y;
                    if(y>iTop && y<=(iTop+r.getHeight()))
                        return(r);
                }
                // Find TOP.
                iTopIndex = gridBox.getTopRowIndex();
                if(iTopIndex<0)
                    return(null);
                iRowCount = numberOfRows();
                for(int i=iTopIndex; i<iRowCount; i++)
                {
                    r = (GridBoxRow)rows.elementAt(i);
                    iTop = r.getLocation().y;
                    if(y>iTop && y<=(iTop+r.getHeight()))
                    {
                        return(r);
                    }
                }
            }
            return(null);
        }
    }

    /**
     * With a null rectangle, everything below the title bar is filled with the panel background.
     */
    protected void clearRowsBackground(Graphics g, Rectangle rErase)
    {
        if(g != null)
        {
            g.setColor(getBackground());
            if(rErase == null)
            {
                Dimension d = getSize();
                g.fillRect(0,iTitleHeight,d.width, d.height-iTitleHeight);
            }else
                g.fillRect(rErase.x,rErase.y,rErase.width, rErase.height);
        }
    }

    protected Rectangle getRectOfTitleBar()
    {
        return(new Rectangle(0,0, iWidth, iTitleHeight));
    }

    /**
     * setMark is called only when the state differs, which avoids touching every row again.
     */
    public void restoreMarkStatus()
    {
        if(bOldMarkStatus != isMarked())
            setMark(bOldMarkStatus);
    }

    protected int getTopRowIndex()
    {
        return(gridBox.getTopRowIndex());
    }

    public void mouseEntered(MouseEvent e)
    {
        mouseEnter(e, e.getX(), e.getY());
    }

    /**
     * Removes the inclusive range from last to first so that lower indices stay valid; it does
     * nothing when iFirst is greater than iLast.
     */
    protected void delRows(int iFirst, int iLast)
    {
        if(iFirst<=iLast)
        {
            synchronized(gridBox.rowsInfor)
            {
                for(int i=iLast; i>=iFirst; i--)
                {
                    _delRow((GridBoxRow)rows.elementAt(i));
                }
                rowNumberChanged(iFirst);
            }
        }
    }

    public abstract int addRows(int iCount, int iBase);

    /**
     * The title is redrawn at once only when the panel is showing and visible; otherwise the next
     * paint draws it.
     */
    public void setTitle(String s)
    {
        title = s;
        if(isShowing() && isVisible())
            paintTitle();
    }

    public String getTitle()
    {
        return(title);
    }

    /**
     * Does nothing by default; subclasses override it to react to column messages.
     */
    public void gotMessage(GridBoxColMsg msg)
    {
    }

    public GridBox getGridBox()
    {
        return(gridBox);
    }

    public int getWidth()
    {
        return(iWidth);
    }

    protected abstract void paintTitle();

    public int getRowHeight(GridBoxRow r)
    {
        return(gridBox.getRowHeight(getRowIndex(r)));
    }

    public int getRowHeight(int iRow)
    {
        return(gridBox.getRowHeight(iRow));
    }

    /**
     * Fixed row 0 sits at the title height, and each other fixed row sits just under the previous
     * one. For example, with a title height of 20 and row 0 of height 18, fixed row 1 starts at y
     * 38. The grid's top row takes the grid's position of the first scrolled row, offset by the
     * title height, and rows after it chain under their predecessor. Non-fixed rows before the top
     * index get null because they are scrolled out of view.
     */
    private Point getRowLocation(int iIndex)
    {
        Point pt = null;
        int iFixedRowCount = gridBox.getFixedRowCount();
        int iTopIndex = gridBox.getTopRowIndex();
        if(iIndex < iFixedRowCount)
        {
            if(iIndex == 0)
            {
                pt = new Point(org.x, iTitleHeight);
            }else
            {
                GridBoxRow r = getRow(iIndex-1);
                if(r != null)
                {
                    pt = r.getLocation();
                    pt.y += r.getHeight();
                }
            }
        }else if(iIndex == iTopIndex)
        {
            pt = gridBox.getAbsoluteRowPos(iFixedRowCount);
            pt.y += iTitleHeight;
        }else if(iIndex>iTopIndex)
        {
            GridBoxRow r = getRow(iIndex-1);
            if(r != null)
            {
                pt = r.getLocation();
                pt.y += r.getHeight();
            }
        }
        return(pt);
    }

    public int getCurRow()
    {
        return(getGridBox().getCurrentRow());
    }

    /**
     * The row is removed first, so toIndex refers to the list after the removal. Positions are
     * recomputed from the lower of the two indices, because every row between them moves.
     */
    protected void moveRow(int fromIndex, int toIndex)
    {
        if(fromIndex != toIndex)
        {
            synchronized(gridBox.rowsInfor)
            {
                GridBoxRow r = (GridBoxRow)rows.elementAt(fromIndex);
                _delRow(r);
                _addRow(r, toIndex);
                adjustRowsPosFrom((fromIndex<toIndex)?fromIndex:toIndex);
            }
        }
    }

    /**
     * A row is drawn when its bounds overlap the clip with non-zero area, or when the row reports
     * that it needs a repaint; with no clip, only the second test applies. The row is returned
     * even when it is not drawn, and null is returned only for an index out of range.
     */
    private GridBoxRow paintRow(int iIndex, 
                                Graphics g, 
                                boolean bClearBackground, 
                                Rectangle rClip)
    {
        GridBoxRow r = getRow(iIndex);
        if(r != null)
        {
            boolean bPaint = false;
            Rectangle rTmp = null;
            Rectangle rBounds = r.getBounds();
            if(rClip != null)
            {
                rTmp = rBounds.intersection(rClip);
                if(rTmp.width == 0 || rTmp.height == 0)
                    bPaint = false;
                else
                    bPaint = true;
            }            
            if(!bPaint && r.needRepaint())
                bPaint = true;
            if(bPaint)
            {
                if(bClearBackground)
                    r.clearBackground(g);
                r.paint(g);
            }
        }

        return(r);
    }

    public void mouseDragged(MouseEvent e)
    {
        gridBox.mouseDrag(this,e, e.getX(), e.getY());
    }

    public void mouseClicked(MouseEvent e)
    {
        mouseClick(e, e.getX(),e.getY());
    }

    public void mousePressed(MouseEvent e)
    {
        mouseDown(e, e.getX(), e.getY());
    }

    /**
     * gridBox must be assigned first because the later steps read the grid, and the title height
     * must be set before rows are created. new String(szTitle) throws for a null title.
     */
    public GridBoxCol(GridBox b, String szTitle, Object o)
    {
        gridBox = b;
        setLayout(null);
        iWidth = b.defaultColWidth();
        title = new String(szTitle);
        iTitleHeight = b.getTitleHeight();
        super.setSize(iWidth, b.getClientHeight());
        oCommand = o;
        createRows(b.getRowsHeight());
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * The layout may have resized the panel directly, so the cached width and the row widths are
     * synced before the rows are painted without clearing, and then the title is painted.
     */
    public void paint(Graphics g)
    {
        super.paint(g);
        synchronized(gridBox.rowsInfor)
        {
            Dimension d = getSize();
            if(d.width != iWidth)
            {
                iWidth = d.width;
                updateRowsWidth();
            }
            paintRows(g, false);
            paintTitle();
        }
    }

    /**
     * Empty hook called when the column becomes current; subclasses may override it.
     */
    protected void gotCurrent()
    {
    }

    protected void lostCurrent()
    {
    }

    public int getIndex()
    {
        return(gridBox.getColumnIndex(this));
    }

    /**
     * Builds a new Vector on each call, holding the marked rows in row order.
     */
    public Vector getMarkedRows()
    {
        Vector v = null;
        GridBoxRow r = null;
        v = new Vector();
        synchronized(gridBox.rowsInfor)
        {
            for(int i=0,iCount=rows.size(); i<iCount; i++)
            {
                r = (GridBoxRow)rows.elementAt(i);
                if(r.isHorizontalMarked())
                    v.addElement(r);
            }
            return(v);
        }
    }

    /**
     * Returns -1 for null or for a row that does not belong to this column.
     */
    public int getRowIndex(GridBoxRow r)
    {
        if(r != null && rows.contains(r))
            return(rows.indexOf(r));
        else
            return(-1);
    }

    public void setUnfixbility(boolean b)
    {
        bUnfixbility = b;
    }

    /**
     * A SystemColor is copied into a plain Color with the same RGB before XOR mode is set. Drawing
     * the same line twice restores the original pixels.
     */
    protected void drawXORLine(Color c, int x1, int y1, int x2, int y2)
    {
        Graphics g = getGraphics();
        if(g != null)
        {
            Color cTemp;
            if(c instanceof SystemColor)
                cTemp = new Color(c.getRGB());
            else
                cTemp = c;
            g.setXORMode(cTemp);
            g.drawLine(x1, y1, x2, y2);
            g.setPaintMode();
        }
    }

    public boolean canUnfixed()
    {
        return(bUnfixbility);
    }

    public int numberOfRows()
    {
        return(rows.size());
    }
}
