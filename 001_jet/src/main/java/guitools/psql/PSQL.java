/*
 * Edits one SQL query held in a PsqlQuery through an AWT panel split between a TableViewer (tables
 * and join lines) and a QBE criteria grid. The constructor runs init, which loads the query's
 * tables, selected columns, order-by, group-by, search-condition and having data into fields that
 * the viewer, the grid and the methods below all work on. Either afterShow or notShow must follow
 * to fill the two parts from that data. Adding or removing tables and columns keeps the group-by
 * and order-by indices, the query and column menu items, the modified flag and the registered
 * state and query listeners in step.
 */
package guitools.psql;

import guitools.gridbox.GridBoxCol;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.JdbcSupportInfo;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SqlSupportInfo;

/**
 * A GUI tool to present query information. A PsqlQuery object
 * is associated with a PSQL instance. The PsqlQuery object
 * contains the query information.
 */
public class PSQL extends Panel
{
    /**
     * View options used by setViewOption: VIEW_ALL (0) shows both parts, VIEW_TBV (1) only the
     * table viewer and VIEW_QBE (2) only the QBE grid; any other value is handled like VIEW_ALL.
     */
    public final static int VIEW_ALL = 0;
    public final static int VIEW_TBV = VIEW_ALL + 1;
    public final static int VIEW_QBE = VIEW_ALL + 2;

    /**
     * Owning frame; setDefaultMenus installs the menu bar on it when bUseMenuBar is true, so it
     * must be set before that call.
     */
    private Frame                frame   = null;
    private Dialog               dialog  = null;
    private boolean              bUseMenuBar = true;
    private boolean              bUseToolBar = false;
    /**
     * Only stored and read back through setNewQueryFlag and isNewQuery.
     */
    private boolean              bNewQuery   = false;
    /**
     * Component stored by addToolBar and returned by getToolBar.
     */
    private Component            toolbar = null;

    // menu related
    private MenuBar              menubarPsql = null;
    /**
     * Stays null until setQueryMenu or setDefaultMenus; most menu updates test for null, but
     * addQueryMenu, createQueryMenu and setAddTableMenuItemLsn do not.
     */
    private QueryMenu            queryMenu   = null;
    /**
     * Stays null until setColumnMenu or setDefaultMenus; setStateOfComputedColumnMenuItem does
     * nothing while it is null.
     */
    private ColumnMenu           columnMenu  = null;

    // parts
    private TableViewer          tableviewer;
    /**
     * Created by init; most methods below use it without a null test, so they rely on the
     * constructor having run init.
     */
    private QBE                  qbe;
    /**
     * Only isModified consults this panel, so its own changes also count as changes to the query.
     */
    private SCPanel              scp    = null;

    // layout manager
    private SplitLayout          psqlLayoutManager = null;

    /**
     * Tables of the query, taken from PsqlQuery in init; addCorrelationNameOrNot uses its size as
     * the new table's position.
     */
    private Vector               vPsqlTables       = null;
    /**
     * Selected columns; delCurrentTableWindow assumes position i here matches criteria column i of
     * the QBE grid.
     */
    private Vector               vPsqlSelCols      = null;

    // order by
    private Vector               vSortedSelCols    = new Vector();

    // group by
    private Vector               vGroupbySelCols   = new Vector();

    // search condition
    private Vector               vSCGrps  = null; // words or phrases conditions
    /**
     * Free-form AND condition; getAndViewString joins it with the text of the search-condition
     * groups.
     */
    private String               sAndExpression;

    /**
     * Flat list read four strings at a time (connector, column, operator, value) by
     * getConvertedSCGrps.
     */
    private Vector               vAndExpression = new Vector();

    // having expression
    private String               sHavingExpression;
    private Vector               vHavingExpression = new Vector();

    /**
     * Naming and auto-join options, loaded from the query in init and pushed to the query menu by
     * setMenuItemofAutoJoin.
     */
    private boolean bStateOfUnqualifiedName             = true;
    private boolean bStateOfJoinOnForeignKeys           = true;
    private boolean bStateOfJoinOnPrimaryKey            = true;
    private boolean bStateOfJoinOnLikeName              = true;
    private boolean bStateOfProhibitCartesianProducts   = true;

    /**
     * Whether mapping names are shown; afterShow reapplies it through showMappingName.
     */
    private boolean bShowMappingName                    = false;

    private boolean isDistinct = false;

    /**
     * Set by setModified and cleared by setNotModified; the constructor and afterShow or notShow
     * clear it after loading.
     */
    private boolean bModified = false;

    private PsqlQuery    psqlQry;

    // an object containing database connection info, etc.
    private Object        objConnectInfo;

    // cursor shown over the split bar
    private Cursor        moveCursor;

    /**
     * PsqlStateChangeListener objects; addPsqlStateChangeListener skips null.
     */
    private Vector        vPsqlStateChangeListeners;

    /**
     * PsqlQueryChangeListener objects told about added and removed columns and removed joins.
     */
    private Vector        vPsqlQueryChangeListeners;

    /**
     * Parameter objects merged by name in addHostVarsToVector and cleared when the last table is
     * deleted.
     */
    private Vector          vParameterVector = null; // Vector of Parameter

    // supported sql functions, etc.
    private SqlSupportInfo   suppInfo;

    /**
     * Quoting settings passed to DbTools.quotedWhenNeed; setSqlSupportInfo replaces all three when
     * it gets a non-null argument.
     */
    private String         strExtraNameChar = "";
    private String         strQuoteChar = "\"";
    private String         strExtraKeywords = "";

    private String [] saFunctions;

    // specify ways of qualify columns in various contexts
    private int  qlfOpt = 0;

    // view option
    private int viewOpt = VIEW_ALL;

    /**
     * Keeps the caller's vector itself, so later merges and clears in this class act on that same
     * vector.
     */
    public void setParameterVector(Vector vDmHostVars)
    {
      vParameterVector = vDmHostVars;
    }

    /**
     * Linear search of the selected columns by getName; the first exact match wins and null means
     * none matched.
     */
    public PsqlSelColumn getSelColumnByName(String tblName)
    {
        int iCol = vPsqlSelCols.size();
        for(int i = 0;i < iCol;i++)
        {
            PsqlSelColumn psqlCol = (PsqlSelColumn)(vPsqlSelCols.elementAt(i));
            String strName = psqlCol.getName();
            if(strName.equals(tblName))
                return psqlCol;
        }
        return null;
    }

    public void setDialog(Dialog dlg)
    {
        dialog = dlg;
    }

    public Dialog getDialog()
    {
        return dialog;
    }

    /**
     * Marks the column in the table viewer first, then adds it as addSelColumn does.
     */
    public void addSelColumnChk(PsqlSelColumn psqlSelCol, boolean bCanSelect)
    {
      tableviewer.checkColumn(psqlSelCol);
      addSelColumn(psqlSelCol, bCanSelect);
    }

    /**
     * Handles only events whose source is the panel itself, so motion over the child parts is
     * ignored. A drag moves the split bar, with x pinned to the left inset; a move only swaps the
     * cursor when the pointer enters or leaves the bar.
     */
    protected void processMouseMotionEvent(MouseEvent ev)
    {
        if(ev.getSource() != this)
            return;

        switch(ev.getID())
        {
        case MouseEvent.MOUSE_DRAGGED:
            Point pt = ev.getPoint();
            Dimension sz = getSize();
            Insets i = getInsets();

            psqlLayoutManager.spBar.bDarked = true;

            // Keeps the bar inside the vertical interior: with height 400 and zero insets, y must
            // lie strictly between 0 and 398, and the 2 leaves room for the 2-pixel bar shown
            // during the drag.
            if(contains(pt) && pt.y > i.top && pt.y < (sz.height - i.bottom - 2))
            {
                pt.x = i.left;
                psqlLayoutManager.spBar.setLocation(pt);
            }

            break;
        case MouseEvent.MOUSE_MOVED:
            pt = ev.getPoint();
            psqlLayoutManager.spBar.bDarked = false;
            if(psqlLayoutManager.isOnSplitBar(pt.x, pt.y))
            {
                // Setting the cursor only when it differs avoids resetting it on every motion
                // event.
                if(getCursor() != moveCursor)
                    setCursor(moveCursor);
            }
            else
            {
                if(getCursor() == moveCursor)
                {
                    setCursor(Cursor.getDefaultCursor());
                }
            }

            break;
        }
    }

    /**
     * Appends the table before naming it, so its correlation name is built from the new count (1
     * for the first table). Then a table window is created and made current, Delete Table is
     * enabled once any table exists, and the join items once there are at least two.
     */
    public void addPsqlTable(PsqlTable psqlTbl)
    {
        vPsqlTables.addElement(psqlTbl);
        addCorrelationNameOrNot(psqlTbl);
        TableWindow tblWindow = tableviewer.addTable(psqlTbl);
        if(tblWindow != null)
            tableviewer.setCurrentTableWindow(tblWindow);
        if(vPsqlTables.size() > 0 && queryMenu != null)
        {
            queryMenu.miDeleteTable.setEnabled(true);
        }
        if(vPsqlTables.size() > 1 && queryMenu != null)
        {
            queryMenu.enabledJoinOptions(true);
            queryMenu.miJoinColumns.setEnabled(true);
        }
        setStateOfComputedColumnMenuItem();
        setModified();
    }

    /**
     * Needs queryMenu and menubarPsql to be set already, as setDefaultMenus does before calling
     * it.
     */
    public void addQueryMenu()
    {
        queryMenu.CreateEntireMenu();
        menubarPsql.add(queryMenu);
    }

    /**
     * Needs columnMenu and menubarPsql to be set already, as setDefaultMenus does before calling
     * it.
     */
    public void addColumnMenu()
    {
        columnMenu.CreateEntireMenu();
        menubarPsql.add(columnMenu);
    }

    public Vector getSortedSelColumn()
    {
        return vSortedSelCols;
    }

    /**
     * A null argument is ignored, so the current order-by vector is kept.
     */
    public void setSortedSelColumn(Vector vSortedSelCols)
    {
        if(vSortedSelCols != null)
            this.vSortedSelCols = vSortedSelCols;
    }

    public TableViewer getTableViewer()
    {
        return tableviewer;
    }

    public void setUseMenuBar(boolean flag)
    {
        bUseMenuBar = flag;
    }

    public void setMenuBar(MenuBar mb)
    {
        menubarPsql = mb;
    }

    public MenuBar getMenuBar()
    {
        return menubarPsql;
    }

    /**
     * Restores the default split position, then rearranges the table windows.
     */
    public void resetLayout()
    {
        psqlLayoutManager.updateToDefault();
        tableviewer.arrange(0);
    }

    /**
     * Runs the split layout explicitly after the standard layout so that the two parts and the bar
     * are placed by it.
     */
    public void doLayout()
    {
        super.doLayout();
        psqlLayoutManager.layoutContainer(this);
    }

    public SplitLayout getSplitLayout()
    {
        return psqlLayoutManager;
    }

    public String getExtraKeywords()
    {
        return strExtraKeywords;
    }

    /**
     * Sets the array that enlists supported functions.
     * @param strFunctionList the list of supported functions
     */
    public void addSupportedFunctions(String []strFunctionList)
    {
        saFunctions = strFunctionList;
    }

    public boolean getStateOfProhibitCartesianProducts()
    {
        return bStateOfProhibitCartesianProducts;
    }

    public void setStateOfProhibitCartesianProducts(boolean bStatus)
    {
        bStateOfProhibitCartesianProducts = bStatus;
    }

    public void setStateOfJoinOnForeignKeys(boolean bStatus)
    {
        bStateOfJoinOnForeignKeys = bStatus;
    }
    public boolean getStateOfJoinOnForeignKeys()
    {
        return bStateOfJoinOnForeignKeys;
    }

    /**
     * Returns without notifying anyone unless both menus exist. Otherwise it enables Create
     * Computed Column and Arrange only while tables are present and sends "AddFmlsItem" with that
     * same state to the state listeners.
     */
    public void setStateOfComputedColumnMenuItem()
    {
        if(queryMenu == null || columnMenu == null)
            return;

        boolean bState = false;

        if(vPsqlTables.size() > 0)
        {
            columnMenu.miCreateComputedColumn.setEnabled(true);
            queryMenu.miArrange.setEnabled(true);
            bState = true;
        }
        else
        {
            columnMenu.miCreateComputedColumn.setEnabled(false);
            queryMenu.miArrange.setEnabled(false);
        }

        // notify Tool object. to add remove menuitem related to Formulas menubar.
        sendToPsqlStateChangeListeners("AddFmlsItem", bState, null);
    }

    public Vector getSearchConditionGroups()
    {
        return vSCGrps;
    }

    public void setSearchConditionGroups(Vector vWPGroups)
    {
        vSCGrps = vWPGroups;
    }

    /**
     * Returns the trimmed owner, quoted when DbTools says it is needed, or "" when owners are
     * unsupported or the owner is null or blank. suppInfo must be set; getQualifiedTableName
     * checks that before calling.
     */
    public String getOwnerPart(String strOwner)
    {
        String strRet;
        String ownerName = strOwner;

        if(suppInfo.isSupportOwner() == true)
            if(ownerName != null)
                if(ownerName.trim().length() != 0)
                    strRet = DbTools.quotedWhenNeed(ownerName.trim(),
                        strExtraNameChar, strQuoteChar, strExtraKeywords);
                else
                    strRet = "";
            else
                strRet = "";
        else
            strRet = "";

        return strRet;
    }

    public void setFrame(Frame f)
    {
        frame = f;
    }

    public Frame getFrame()
    {
        return frame;
    }

    // Aggregate computed columns and columns already in
    //  vGroupbySelCols are skipped.
    //  before call this method,  vPsqlSelCols should
    //         add any new element wanted to add.
    public void updateGroupbyVector()
    {
        int index = vGroupbySelCols.size();
        int size  = vPsqlSelCols.size();
        int iCurrIndex = index;
        for(int i = 0;i < size;i++)
        {
            PsqlSelColumn psqlCol = (PsqlSelColumn)(vPsqlSelCols.elementAt(i));
            if(psqlCol.isCompCol() == true &&
                psqlCol.isAggregateColumn() == true)
                continue; // the column is a aggregate psqlsel column and not added to groupby vector

            // if the vGroupbySelCols contains this column, we should not add it
            if(vGroupbySelCols.contains(psqlCol) == true)
                continue;
            psqlCol.setGrpBy(true);
            psqlCol.setGroupbyIndex(iCurrIndex++);
            vGroupbySelCols.addElement(psqlCol);
        }

        // Having is enabled only while at least one group-by column exists.
        if(queryMenu != null)
        {
            if(vGroupbySelCols.size() == 0)
                queryMenu.miHaving.setEnabled(false);
            else
                queryMenu.miHaving.setEnabled(true);
        }
    }

    /**
     * Renumbers group-by entries from index to the end after a removal: removing B from [A,B,C]
     * leaves [A,C], and the loop from 1 gives C index 1.
     */
    public void updateGroupbyVector(int index)
    {
        int size = vGroupbySelCols.size();
        for(int i = index;i < size;i++)
        {
            PsqlSelColumn psqlCol = (PsqlSelColumn)vGroupbySelCols.elementAt(i);
            psqlCol.setGrpBy(true);
            psqlCol.setGroupbyIndex(i);
        }
    }

    /**
     * Renumbers order-by entries from index onward after a removal, then refreshes the Having item
     * from the group-by size.
     */
    public void updateOrderbyVector(int index)
    {
        int size = vSortedSelCols.size();
        for(int i = index;i < size;i++)
        {
            PsqlSelColumn psqlCol = (PsqlSelColumn)vSortedSelCols.elementAt(i);
            psqlCol.setSort(true);
            psqlCol.setOrderIndex(i);
        }

        if(queryMenu != null)
        {
            if(vGroupbySelCols.size() == 0)
                queryMenu.miHaving.setEnabled(false);
            else
                queryMenu.miHaving.setEnabled(true);
        }}

    public Vector getPsqlTablesVector()
    {
        return vPsqlTables;
    }

    public void addPsqlQueryChangeListener(PsqlQueryChangeListener lsn)
    {
        if(lsn != null)
            vPsqlQueryChangeListeners.addElement(lsn);
    }

    /**
     * Removes the current table window with every selected column that comes from its table, then
     * the table itself. Each matching criteria column is collected before delSelColumn runs, and
     * false is passed there so the grid columns are removed together in one delColumns call. When
     * no table remains, every remaining column, the AND expression, the parameters and the
     * connection info are cleared too.
     */
    public void delCurrentTableWindow()
    {
        Vector        vUndel = null;
        PsqlTable     psqlTbl;
        TableWindow   tblWindow;
        int i;
        int size;

        tblWindow = tableviewer.getCurrentTableWindow();
        if(tblWindow == null)
            return;

        psqlTbl = tblWindow.getPsqlTable();
        size = vPsqlSelCols.size();

        // delete psqlcolumns associated with the deleting
        // table window
        vUndel = new Vector();
        // Walks backwards so removing element i-1 does not shift the positions of elements not yet
        // visited.
        for(i = size;i >= 1;i--)
        {
            PsqlSelColumn delete = (PsqlSelColumn)vPsqlSelCols.elementAt(i - 1);
            if(psqlTbl.equals(delete.getPsqlTable()) == true) // then this column should be deleted
            {
                // Read before delSelColumn, while position i-1 still lines up with the grid
                // column.
                vUndel.addElement(qbe.getCritBox().getColumn(i - 1));
                delSelColumn(delete, false);
            }
        }

        // delete the table window
        tableviewer.deleteTable(tblWindow);

        int iSize = vUndel.size();
        if(iSize > 0)
        {
            GridBoxCol []cols = new GridBoxCol[iSize];
            vUndel.copyInto(cols);
            qbe.getCritBox().delColumns(cols);
        }

        // delete the PsqlTable object
        vPsqlTables.removeElement(psqlTbl);

        // Joining needs two tables, so Join Columns is disabled at one or none.
        if(vPsqlTables.size() <= 1 &&
            queryMenu != null)
        {
          queryMenu.miJoinColumns.setEnabled(false);
        }

        // no table
        if(vPsqlTables.size() == 0)
        {
            // Same backward pass as above, now removing every remaining column, whatever its
            // table.
            size = vPsqlSelCols.size();
            vUndel = new Vector();
            for(i = size;i >= 1;i--)
            {
                PsqlSelColumn delete = (PsqlSelColumn)vPsqlSelCols.elementAt(i - 1);
                vUndel.addElement(qbe.getCritBox().getColumn(i -1));
                delSelColumn(delete, false);
            }

            int jSize = vUndel.size();
            if(jSize > 0)
            {
                GridBoxCol []cols = new GridBoxCol[jSize];
                vUndel.copyInto(cols);
                qbe.getCritBox().delColumns(cols);
            }

            updateAndExpression("");
            vAndExpression.removeAllElements();
            if(vParameterVector != null)
                vParameterVector.removeAllElements();
            objConnectInfo = null;
        }

        setStateOfComputedColumnMenuItem();

        setModified();
    }

    /**
     * Stores the new AND text and refreshes the QBE AND view with the combined string from
     * getAndViewString.
     */
    public void updateAndExpression(String andExp)
    {
        sAndExpression = andExp;
        qbe.updateAndView(getAndViewString());
    }

    public void setConnectInfoObj(Object obj)
    {
        objConnectInfo = obj;
    }

    public Object getConnectInfoObj()
    {
        return objConnectInfo;
    }

    // initialize the gui
    protected void init(boolean bTableView)
    {
        // Copies the query's state into this panel, then builds the split layout, table viewer and
        // QBE. Order-by and group-by keep their empty defaults when the query returns null. In
        // table view the AND view is hidden, the view option becomes VIEW_TBV and table names are
        // shown.
        setFont(PsqlTools.psqlFont);
        setBackground(PsqlTools.BACKGROUND);
        setForeground(PsqlTools.FOREGROUND);

        vPsqlTables = psqlQry.getPsqlTablesVector();
        vPsqlSelCols = psqlQry.getSelColsVector();
        if(psqlQry.getOrderbyColsVector() != null)
            vSortedSelCols = psqlQry.getOrderbyColsVector();
        if(psqlQry.getGroupbyColsVector() != null)
            vGroupbySelCols = psqlQry.getGroupbyColsVector();
        vSCGrps = psqlQry.getSearchConditionGroups();
        sAndExpression = psqlQry.getAndExpressionString();
        vAndExpression = psqlQry.getAndExpressionVector();
        sHavingExpression = psqlQry.getHavingExpressionString();
        vHavingExpression = psqlQry.getHavingExpressionVector();

        bStateOfUnqualifiedName = psqlQry.getStateOfUnqualifiedName();
        bStateOfJoinOnForeignKeys = psqlQry.getStateOfJoinOnForeignKeys();
        bStateOfJoinOnPrimaryKey = psqlQry.getStateOfJoinOnPrimaryKey();
        bStateOfJoinOnLikeName = psqlQry.getStateOfJoinOnLikeName();
        bStateOfProhibitCartesianProducts = psqlQry.getStateOfProhibitCartesianProducts();
        bShowMappingName = psqlQry.isShowMappingName();
        isDistinct    = psqlQry.isDistinct();

        // Must exist before add is called below, because the overridden add registers the parts
        // with it.
        psqlLayoutManager = new SplitLayout(this);
        tableviewer = new TableViewer(this,
            vPsqlTables,
            psqlQry.getPsqlJoinsVector(),
            vPsqlSelCols);
        qbe = new QBE(this);

        if(bTableView == false)
            qbe.updateAndView(getAndViewString());
        else
            qbe.setShowAndView(false);

        // Shows the order and group section when the query already has either.
        if(vGroupbySelCols.size() > 0 || vSortedSelCols.size() > 0)
            qbe.showOrderGroup(true);

        if(bTableView)
            viewOpt = VIEW_TBV;

        this.setLayout(psqlLayoutManager);
        add(tableviewer);
        add(qbe);

        // Turns on mouse and motion events for the panel so processMouseEvent and
        // processMouseMotionEvent receive drags on the split bar.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK |
            AWTEvent.MOUSE_MOTION_EVENT_MASK);

        if(bTableView == true)
            setShowTableName(true);
    }

    public boolean hasGroupby()
    {
        if(vGroupbySelCols.size() > 0)
            return true;
        return false;
    }

    public SCPanel getSCPanel()
    {
        return scp;
    }

    public void setSCPanel(SCPanel p)
    {
        scp = p;
    }

    public boolean isNewQuery()
    {
        return bNewQuery;
    }

    public QBE getQbe()
    {
        return this.qbe;
    }

    public String getQuoteChar()
    {
        return strQuoteChar;
    }

    /**
     * Appends each column; while group-by is active, each non-computed column is marked and
     * updateGroupbyVector rescans all selected columns. The grid gets the whole array at once
     * afterwards.
     */
    public void addSelColumns(PsqlSelColumn []psqlCols)
    {
        for(PsqlSelColumn psqlCol : psqlCols)
        {
            vPsqlSelCols.addElement(psqlCol);
            if(hasGroupby() == true &&
                psqlCol.isCompCol() == false)
            {
                psqlCol.setGrpBy(true);
                updateGroupbyVector();
            }
        }

        qbe.addSelColumns(psqlCols);

        setStateOfMenuItemAboutSelCols();
        setModified();
    }

    public void setQueryMenu(QueryMenu menu)
    {
        queryMenu = menu;
    }

    public void setColumnMenu(ColumnMenu menu)
    {
        columnMenu = menu;
    }

    public QueryMenu getQueryMenu()
    {
        return queryMenu;
    }

    public ColumnMenu getColumnMenu()
    {
        return columnMenu;
    }

    /**
     * Notifies every query listener, in registration order, that a join line was removed.
     */
    public void sendRemovedJoinToListeners(JoinLine jl)
    {
        PsqlQueryChangeListener lsn;
        int size = vPsqlQueryChangeListeners.size();
        for(int i = 0;i < size;i++)
        {
            lsn = (PsqlQueryChangeListener)vPsqlQueryChangeListeners.elementAt(i);
            lsn.removedJoin(jl, this);
        }
    }

    // TableViewer and QBE are also registered with the split layout
    public Component add(Component cmp)
    {
        // Registers only the table viewer and QBE with the split layout, under the name "c"; other
        // components are added normally.
        Component cmp2 = super.add(cmp);
        if(cmp instanceof TableViewer ||
            cmp instanceof QBE)
        {
            psqlLayoutManager.addLayoutComponent("c", cmp);
        }
        return cmp2;
    }

    public Vector getGroupbySelColumns()
    {
        return vGroupbySelCols;
    }

    public void setAddTableMenuItemLsn(ActionListener l)
    {
        // Needs queryMenu to be set first.
        queryMenu.miAddTable.addActionListener(l);
    }

    /**
     * Enables or disables the column-related items of both menus depending on whether any column
     * is selected. Having also needs a group-by column. The "Apply" event goes to the state
     * listeners even when both menus are null.
     */
    public void setStateOfMenuItemAboutSelCols()
    {
        if(vPsqlSelCols.size() > 0)
        {
            if(queryMenu != null)
            {
                queryMenu.menuUnion.setEnabled(true);
                queryMenu.miAnd.setEnabled(true);
                queryMenu.miSort.setEnabled(true);
                queryMenu.miGroup.setEnabled(true);
                if(vGroupbySelCols.size() > 0)
                {
                  queryMenu.miHaving.setEnabled(true);
                }
                else
                {
                  queryMenu.miHaving.setEnabled(false);
                }
            }
            if(columnMenu != null)
            {
                columnMenu.miHideColumn.setEnabled(true);
                columnMenu.miUnhideColumn.setEnabled(true);
                columnMenu.miSelectHiddenColumn.setEnabled(true);
                columnMenu.miDeleteColumn.setEnabled(true);
            }

            sendToPsqlStateChangeListeners("Apply", true, null);
        }
        else
        {
            if(queryMenu != null)
            {
                queryMenu.menuUnion.setEnabled(false);
                queryMenu.miAnd.setEnabled(false);
                queryMenu.miSort.setEnabled(false);
                queryMenu.miGroup.setEnabled(false);
                queryMenu.miHaving.setEnabled(false);
            }
            if(columnMenu != null)
            {
                columnMenu.miHideColumn.setEnabled(false);
                columnMenu.miUnhideColumn.setEnabled(false);
                columnMenu.miSelectHiddenColumn.setEnabled(false);
                columnMenu.miDeleteColumn.setEnabled(false);
            }

            sendToPsqlStateChangeListeners("Apply", false, null);
        }
    }

    public PsqlTable getPsqlTableByShowName(String tblName)
    {
      // Matches on getShowName instead of getName; the first match wins.
      return getPsqlTableByName(tblName, true);
    }

    /**
     * Collects every table with exactly this name, whatever its qualifier or owner; the result is
     * empty when none matches.
     */
    public Vector getTablesVectorByName(String tblName)
    {
        Vector vRet = new Vector();
        int size;

        size = vPsqlTables.size();
        for(int i = 0;i < size;i++)
        {
            PsqlTable tbl = (PsqlTable)vPsqlTables.elementAt(i);
            if((tbl.getName()).equals(tblName) == true)
                vRet.addElement(tbl);
        }

        return vRet;
    }

    /**
     * Like the single-name version, but the qualifier and owner must also match. A null or blank
     * value on the table side and a null argument both become "", so a table with null qualifier
     * and owner "  " matches (null, "", name); an argument of " " is not blanked and matches
     * nothing blank.
     */
    public Vector getTablesVectorByName(String qlf, String owner, String tblName)
    {
        Vector vRet = new Vector();
        int size;
        String qlfName = null;
        String ownerName = null;

        if(qlf != null)
            qlfName = qlf;
        else
            qlfName = "";

        if(owner != null)
            ownerName = owner;
        else
            ownerName = "";

        size = vPsqlTables.size();
        for(int i = 0;i < size;i++)
        {
            PsqlTable tbl = (PsqlTable)vPsqlTables.elementAt(i);
            if((tbl.getName()).equals(tblName) == true)
            {
                String str = tbl.getQualifier();
                if(str == null)
                    str = "";
                if(str.trim().length() == 0)
                    str = "";

                if(str.equals(qlfName) == true)
                {
                    str = tbl.getOwner();
                    if(str == null)
                        str = "";
                    if(str.trim().length() == 0)
                        str = "";

                    if(str.equals(ownerName) == true)
                        vRet.addElement(tbl);
                }
            }
        }

        return vRet;
    }

    public void setStateOfUnqualifiedName(boolean bVal)
    {
        bStateOfUnqualifiedName = bVal;
    }
    public void setStateOfJoinOnPrimaryKey(boolean bVal)
    {
        bStateOfJoinOnPrimaryKey = bVal;
    }
    public void setStateOfJoinOnLikeName(boolean bVal)
    {
        bStateOfJoinOnLikeName = bVal;
    }

    public boolean getStateOfJoinOnPrimaryKey()
    {
        return bStateOfJoinOnPrimaryKey;
    }
    public boolean getStateOfJoinOnLikeName()
    {
        return bStateOfJoinOnLikeName;
    }

    public void setShowMappingName(boolean mapped)
    {
      bShowMappingName = mapped;
    }

    public void setShowTableName(boolean flag)
    {
      // Keeps the menu check item in step with the QBE setting when a query menu exists.
      if(queryMenu != null)
      {
        queryMenu.miShowTableNames.setState(flag);
      }
      qbe.showTableName(flag);
    }

    public PSQL(PsqlQuery psqlStmt)
    {
        // Opens a new panel in combined view rather than table-only view.
        this(psqlStmt, false);
    }

    /**
     * A null query is replaced by a new PsqlQuery. The panel stays hidden until afterShow makes it
     * visible, and the modified flag is cleared once init has run.
     */
    public PSQL(PsqlQuery psqlStmt, boolean bTable)
    {
        super();

        //initialized the instance variables
        moveCursor = new Cursor(Cursor.N_RESIZE_CURSOR);

        vPsqlStateChangeListeners = new Vector();
        vPsqlQueryChangeListeners = new Vector();

        if(psqlStmt == null)
            psqlQry = new PsqlQuery();
        else
             psqlQry = psqlStmt;

        //  temporarily set to false
        setVisible(false);

        init(bTable);

        bModified = false;
    }

    /**
     * Paints the split bar after the children so it is drawn over them.
     */
    public void paint(Graphics g)
    {
        super.paint(g);
        psqlLayoutManager.paintSplitBar(g);
    }

    /**
     * Only events on the panel itself are handled. A press on the split bar disables both parts,
     * shrinks the bar to 2 pixels and shows it darkened. A release hides it again, restores its
     * 6-pixel height, re-enables the parts, saves the bar's y as the new split position and lays
     * out again. Leaving the panel resets the cursor and re-enables both parts.
     */
    protected void processMouseEvent(MouseEvent ev)
    {
        if(ev.getSource() != this)
            return;

        switch(ev.getID())
        {
        case MouseEvent.MOUSE_PRESSED:
            Point pt = ev.getPoint();

            psqlLayoutManager.spBar.bDarked = false;

            if(psqlLayoutManager.isOnSplitBar(pt.x, pt.y))
            {
                psqlLayoutManager.spBar.bDarked = true;

                tableviewer.setEnabled(false);
                qbe.setEnabled(false);

                Dimension sz = psqlLayoutManager.spBar.getSize();
                sz.height = 2;
                psqlLayoutManager.spBar.setSize(sz);

                psqlLayoutManager.spBar.setVisible(true);
                psqlLayoutManager.spBar.drawDarkLines();
            }

            break;
        case MouseEvent.MOUSE_RELEASED:
            psqlLayoutManager.spBar.bDarked = false;
            psqlLayoutManager.spBar.setVisible(false);
            Dimension sz = psqlLayoutManager.spBar.getSize();
            sz.height = 6;
            psqlLayoutManager.spBar.setSize(sz);
            tableviewer.setEnabled(true);
            qbe.setEnabled(true);
            Point perfectLoc = psqlLayoutManager.spBar.getLocation();
            psqlLayoutManager.iSPBarYPos = perfectLoc.y;
            doLayout();

            break;
        case MouseEvent.MOUSE_EXITED:
            setCursor(Cursor.getDefaultCursor());

            tableviewer.setEnabled(true);
            qbe.setEnabled(true);

            break;
        }
    }

    /**
     * Appends the column to the vector and the grid, adds non-computed columns to group-by while
     * group-by is active, refreshes the menus and modified flag, and finally tells the query
     * listeners a column was added.
     */
    public void addSelColumn(PsqlSelColumn psqlCol, boolean bCanSelect)
    {
        vPsqlSelCols.addElement(psqlCol);

        qbe.addSelColumn(psqlCol, bCanSelect);

        if(hasGroupby() == true)
        {
            if(psqlCol.isCompCol() == false)
            {
               psqlCol.setGrpBy(true);
               updateGroupbyVector();
            }
        }

        setStateOfMenuItemAboutSelCols();
        setModified();

        sendToPsqlQueryChangeListeners(psqlCol, true);
    }

    /**
     * With bShouldRemove the grid column is located by the column's position, read before
     * removeElement shifts the vector. Callers that remove grid columns themselves pass false. The
     * column then leaves group-by, order-by and the viewer's selection, and the listeners are told
     * it was removed.
     */
    public void delSelColumn(PsqlSelColumn psqlCol, boolean bShouldRemove)
    {
        if(bShouldRemove)
        {
          int pos = vPsqlSelCols.indexOf(psqlCol);
          qbe.delColumn(pos);
        }

        vPsqlSelCols.removeElement(psqlCol);
        delGroupbyColumn(psqlCol);
        delOrderbyColumn(psqlCol);

        // for psql gui
        tableviewer.deselectColumn(psqlCol);

        setStateOfMenuItemAboutSelCols();
        setModified();

        sendToPsqlQueryChangeListeners(psqlCol, false);
    }

    /**
     * Does nothing if the column is not grouped; otherwise it renumbers the later entries, makes
     * sure the order and group section is shown and refreshes the grid columns.
     */
    public void delGroupbyColumn(PsqlSelColumn psqlCol)
    {
        int index = vGroupbySelCols.indexOf(psqlCol);
        if(index >= 0)
        {
            vGroupbySelCols.removeElement(psqlCol);
            updateGroupbyVector(index);
            if(!qbe.isShowOrder())
            {
                qbe.showOrderGroup(true);
            }
            qbe.getCritBox().updateColumns();
        }
    }

    /**
     * Does nothing if the column is not sorted; otherwise it renumbers the later sort entries and
     * refreshes the grid columns.
     */
    public void delOrderbyColumn(PsqlSelColumn psqlCol)
    {
        int index = vSortedSelCols.indexOf(psqlCol);
        if(index >= 0)
        {
            vSortedSelCols.removeElement(psqlCol);
            updateOrderbyVector(index);
            qbe.getCritBox().updateColumns();
        }
    }

    /**
     * Builds the full query menu and hands it back as a popup; queryMenu must be set first.
     */
    public PopupMenu createQueryMenu()
    {
        queryMenu.CreateEntireMenu();
        return queryMenu;
    }

    /**
     * Builds the full column menu and hands it back as a popup; columnMenu must be set first.
     */
    public PopupMenu createColumnMenu()
    {
       columnMenu.CreateEntireMenu();
        return columnMenu;
    }

    public boolean isUseToolBar()
    {
        return bUseToolBar;
    }

    /**
     * Calls each state listener in registration order with the event name, state and optional
     * data; the size is read once before the loop.
     */
    public void sendToPsqlStateChangeListeners(String EventName, boolean bState, Object data)
    {
        PsqlStateChangeListener lsn;
        int i;
        int size = vPsqlStateChangeListeners.size();
        for(i = 0;i < size;i++)
        {
            lsn = (PsqlStateChangeListener)vPsqlStateChangeListeners.elementAt(i);
            lsn.psqlStateChanged(EventName, bState, data);
        }
    }

    /** Stores the given component as the toolbar and marks the
     *  toolbar as used. A null component is ignored.
     */
    public void addToolBar(Component comp)
    {
        if(comp == null)
            return;

        setUseToolBar(true);

        toolbar = comp;
    }

    public String []getSupportedFunctions()
    {
        return saFunctions;
    }

    public void addPsqlStateChangeListener(PsqlStateChangeListener lsn)
    {
        if(lsn != null)
            vPsqlStateChangeListeners.addElement(lsn);
    }

    public PsqlQuery getPsqlQuery()
    {
        return psqlQry;
    }

    /**
     * @return null if there is no PsqlTable with the specific name in PSQL.
     */
    public PsqlTable getTableByName(String qlf, String owner, String tblName)
    {
        String qlfName = null;
        String ownerName = null;

        if(qlf != null)
            qlfName = qlf;
        else
            qlfName = "";

        if(owner != null)
            ownerName = owner;
        else
            ownerName = "";

        int size = vPsqlTables.size();
        for(int i = 0;i < size;i++)
        {
            PsqlTable tbl = (PsqlTable)vPsqlTables.elementAt(i);
            if((tbl.getName()).equals(tblName) == true)
            {
                String str = tbl.getQualifier();
                if(str == null)
                    str = "";
                if(str.trim().length() == 0)
                    str = "";

                if(str.equals(qlfName) == true)
                {
                    str = tbl.getOwner();
                    if(str == null)
                        str = "";
                    if(str.trim().length() == 0)
                        str = "";

                    if(str.equals(ownerName) == true)
                        return tbl;
                }
            }
        }

        return null;
    }

    public PsqlTable getPsqlTableByName(String tblName)
    {
        return getPsqlTableByName(tblName, false);
    }

    /**
     * bUseShowName chooses between comparing getShowName and getName; the first table whose chosen
     * name matches is returned.
     */
    private PsqlTable getPsqlTableByName(String tblName,
                   boolean bUseShowName)
    {
        int size = vPsqlTables.size();
        for(int i = 0;i < size;i++)
        {
            PsqlTable tbl = (PsqlTable)vPsqlTables.elementAt(i);

            String strName;

            if(bUseShowName == false)
                strName = tbl.getName();
            else
                strName = tbl.getShowName();

            if(strName.equals(tblName) == true)
                return tbl;
        }

        return null;
    }

    /**
     * Without suppInfo, or with a null table, it returns just the name quoted when needed, or "".
     * Otherwise it places the qualifier part before or after "owner." plus name. With qualifier
     * cat, owner dbo, name T and a separator of ".", start placement gives "cat.dbo.T"; end
     * placement with "@" gives "dbo.T@cat"; with no placement the qualifier is dropped, giving
     * "dbo.T".
     */
    public String getQualifiedTableName(PsqlTable tbl)
    {
        String strRet;

        if(suppInfo == null || tbl == null)
        {
            if(tbl != null)
                strRet = DbTools.quotedWhenNeed(tbl.getName(),
                    strExtraNameChar, strQuoteChar, strExtraKeywords);
            else
                strRet = "";

            return strRet;
        }

        String strQuanTmp = getQualifierPart(tbl.getQualifier());
        String strOwnerTmp = getOwnerPart(tbl.getOwner());

        if(suppInfo.isQualifierAtStart() == true)
        {
            strRet = strQuanTmp;
            if(strOwnerTmp.trim().length() > 0)
                strRet += (strOwnerTmp + ".");

            strRet += (DbTools.quotedWhenNeed(tbl.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords));

        }
        else if(suppInfo.isQualifierAtEnd() == true)
        {
            strRet = "";
            if(strOwnerTmp.trim().length() > 0)
                strRet += (strOwnerTmp + ".");

            strRet += (DbTools.quotedWhenNeed(tbl.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords));

            strRet += strQuanTmp;
        }
        else
        {
            // no qualifier supported
            strRet = "";

            if(strOwnerTmp.trim().length() > 0)
                strRet += strOwnerTmp + ".";

            strRet += (DbTools.quotedWhenNeed(tbl.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords));
        }

        return strRet;
    }

    /**
     * Stores the flag, tells the state listeners, pushes it to both parts and repaints.
     */
    public void showMappingName(boolean bVal)
    {
        bShowMappingName = bVal;

        sendToPsqlStateChangeListeners("ShowMappingNames",
          bShowMappingName,
            null);

        tableviewer.showMappingName(bShowMappingName);
        qbe.showMappingName(bVal);

        repaint();
    }

    public boolean isDistinct()
    {
        return isDistinct;
    }

    public Vector getUnion()
    {
        // Returns the query's own union vector field.
        return psqlQry.vUnion;
    }

    public void setModified()
    {
        bModified = true;
    }

    public String getExtraNameChar()
    {
        return strExtraNameChar;
    }

    /**
     * Applies the flag to every table window in the viewer's chain.
     */
    public void setCanSelectColumns(boolean bVal)
    {
      Vector vTblChain = tableviewer.getTableChain();

      int iTblSize = vTblChain.size();
      for(int i = 0;i < iTblSize;i++)
      {
        TableWindow tableWin = (TableWindow)vTblChain.elementAt(i);
        tableWin.setCanSelect(bVal);
      }
    }

    /**
     * Calls addedColumn or removedColumn on each query listener in registration order.
     */
    private void sendToPsqlQueryChangeListeners(
        PsqlSelColumn psqlCol, boolean bAdded)
    {
        PsqlQueryChangeListener lsn;
        int i;
        int size = vPsqlQueryChangeListeners.size();
        for(i = 0;i < size;i++)
        {
            lsn = (PsqlQueryChangeListener)vPsqlQueryChangeListeners.elementAt(i);
            if(bAdded)
                lsn.addedColumn(psqlCol, this);
            else
                lsn.removedColumn(psqlCol, this);
        }
    }

    public void afterShow(boolean bComb)
    {
      afterShow(bComb, true);
    }

    /**
     * Fills the QBE and table viewer from the loaded vectors and joins, arranges the windows and
     * clears the modified flag unless the viewer reports changes made while initialising. With
     * bComb both parts are re-added; with bEnable the grid columns become visible. Then everything
     * is shown and laid out, and the mapping-name state is reapplied, which also notifies the
     * state listeners.
     */
    public void afterShow(boolean bComb, boolean bEnable)
    {
      qbe.addSelColumnsFromVector(vPsqlSelCols);
      qbe.restoreConditions();

      tableviewer.addTableWindowsBypsqlTables(vPsqlTables);
      tableviewer.addJoinLines(psqlQry.getPsqlJoinsVector());
      tableviewer.addSelectedItemByColumns(vPsqlSelCols);

      // after adding tables and columns, we re-arrange the TableViewer
      this.tableviewer.arrange(0);

      // Loading existing content should not count as an edit, hence the reset.
      if(tableviewer.modifiedWhileInit == false)
          setNotModified();

      if(bComb == true)
      {
        tableviewer.reAddAll();
        qbe.reAddCols();
      }

      if(bEnable == true)
        qbe.getCritBox().setColumnsVisible(true);

      tableviewer.setVisible(true);
      qbe.setVisible(true);

      this.setVisible(true);
      this.doLayout();

      showMappingName(bShowMappingName);
    }

    public String getAndExpressionString()
    {
        return sAndExpression;
    }

    // create a String representation of And View based on CW and sAndExpression
    public String getAndViewString()
    {
        String strRet = null;

        String strCW = PsqlQuery.getStringOfWPGroups(vSCGrps);
        if(strCW != null && strCW.trim().length() > 0)
        {
            if(sAndExpression != null && sAndExpression.length() > 0)
                strRet = sAndExpression + " AND ( " + strCW + " ) ";
            else
                strRet = strCW;
        }
        else
        {
            strRet = sAndExpression;
        }

        return strRet;
    }

    public String getHavingExpressionString()
    {
        return sHavingExpression;
    }

    public Vector getPsqlSelColumnsVector()
    {
        return vPsqlSelCols;
    }

    /**
     * Appends each incoming Parameter whose name is not yet in vParameterVector, creating the
     * vector if needed. size2 is read once, so only entries present before the call are compared;
     * two incoming entries sharing a new name are both appended.
     */
    public void addHostVarsToVector(Vector vHostVarsTmp)
    {
        if(vHostVarsTmp == null)
            return;

        if(vParameterVector == null)
            vParameterVector = new Vector();

        int size = vHostVarsTmp.size();
        int size2 = vParameterVector.size();
        for(int i = 0;i < size;i++)
        {
            Parameter hv = (Parameter)vHostVarsTmp.elementAt(i);

            boolean bContained = false;
            Parameter hv2 = null;

            for(int k = 0;k < size2;k++)
            {
                hv2 = (Parameter)vParameterVector.elementAt(k);
                if(hv2.getName().equals(hv.getName()) == true)
                {
                    bContained = true;
                    break;
                }
            }

            if(bContained == false) // then, add this object to vParameterVector.
                vParameterVector.addElement(vHostVarsTmp.elementAt(i));
        }
    }

    public void setMenuItemofAutoJoin()
    {
        if(queryMenu == null)
            return;

        // Shows the current foreign-key, primary-key and like-name join choices in the query menu.
        queryMenu.setStateofJoinOptions(bStateOfJoinOnForeignKeys, bStateOfJoinOnPrimaryKey, bStateOfJoinOnLikeName);
    }

    public void setNewQueryFlag(boolean bFlag)
    {
        bNewQuery = bFlag;
    }

    public void removePsqlQueryChangeListener(PsqlQueryChangeListener l)
    {
        if(l != null)
            vPsqlQueryChangeListeners.removeElement(l);
    }

    public int getViewOption()
    {
      return viewOpt;
    }

    /**
     * Values other than VIEW_TBV and VIEW_QBE enable and show the split bar and both parts. A
     * single view hides the other part and the AND view. Layout runs again in every case.
     */
    public void setViewOption(int option)
    {
      this.viewOpt = option;
      if((viewOpt != VIEW_TBV && viewOpt != VIEW_QBE) == true)
      {
        this.psqlLayoutManager.spBar.setEnabled(true);
        this.psqlLayoutManager.spBar.setVisible(true);
        this.tableviewer.setVisible(true);
        this.qbe.setVisible(true);
      }
      else
      {
        if(viewOpt == VIEW_TBV)
        {
          this.qbe.setVisible(false);
          this.qbe.setShowAndView(false);
          this.tableviewer.setVisible(true);
        }
        else if(viewOpt == VIEW_QBE)
        {
          this.tableviewer.setVisible(false);
          this.qbe.setShowAndView(false);
          this.qbe.setVisible(true);
        }
      }

      this.doLayout();
    }

    /**
     * Also counts a modified search-condition panel as a change.
     */
    public boolean isModified()
    {
        if(scp != null && scp.isModified() == true)
            return true;

        return bModified;
    }

    public void setNotModified()
    {
        bModified = false;
    }

    /**
     * A null argument is stored but leaves the previous quoting strings in place.
     */
    public void setSqlSupportInfo(SqlSupportInfo suppInfo)
    {
        this.suppInfo = suppInfo;
        if(suppInfo != null)
        {
            strExtraNameChar = suppInfo.getExtraNameChar();
            strQuoteChar = suppInfo.getQuoteChar();
            strExtraKeywords = suppInfo.getExtraKeywords();
        }
    }

    /**
     * Creates a JdbcSupportInfo on first use when none is set, so this getter never returns null.
     */
    public SqlSupportInfo getSqlSupportInfo()
    {
        if(suppInfo == null)
            suppInfo = new JdbcSupportInfo();
        return suppInfo;
    }

    public boolean isUseMenuBar()
    {
        return bUseMenuBar;
    }

    public void setUseToolBar(boolean bToolBar)
    {
        bUseToolBar = bToolBar;
    }

    public Component getToolBar()
    {
        return toolbar;
    }

    /**
     * Works only while the panel is showing; hiding and reshowing it forces AWT to repaint before
     * both parts are told to repaint.
     */
    public void forceRepaint()
    {
        if(isShowing())
        {
            setVisible(false);
            setVisible(true);
            tableviewer.forceRepaint();
            qbe.forceRepaint();
        }
    }

    /**
     * Removes the column at index from the vector, group-by, order-by and grid. The table viewer,
     * menus, modified flag and listeners are left as they are here; an index out of range makes
     * elementAt throw.
     */
    public void delSelColumnAt(int index)
    {
        PsqlSelColumn psqlCol = (PsqlSelColumn)vPsqlSelCols.elementAt(index);
        vPsqlSelCols.removeElementAt(index);

        if(psqlCol != null)
        {
            delGroupbyColumn(psqlCol);
            delOrderbyColumn(psqlCol);
        }

        qbe.delColumn(index);
    }

    /**
     * Returns the qualifier, quoted when needed, with the separator after it for start placement
     * and before it for end placement. It returns "" when qualifiers are unsupported, the value is
     * null or blank, or no placement is set. Unlike the owner, the qualifier is not trimmed;
     * suppInfo must be set.
     */
    public String getQualifierPart(String strQualifier)
    {
        String qlfName = strQualifier;

        String strRet;

        if(suppInfo.isSupportQualifier() == true)
        {
            if(qlfName != null)
            {
                if(qlfName.trim().length() != 0)
                {
                    if(suppInfo.isQualifierAtStart() == true)
                    {
                        strRet = DbTools.quotedWhenNeed(qlfName, strExtraNameChar,
                                    strQuoteChar, strExtraKeywords)+
                                    suppInfo.getQualifierSeparator();
                    }
                    else if(suppInfo.isQualifierAtEnd() == true)
                    {
                        strRet = suppInfo.getQualifierSeparator()+
                                    DbTools.quotedWhenNeed(qlfName, strExtraNameChar,
                                    strQuoteChar, strExtraKeywords);
                    }
                    else
                        strRet = "";
                }
                else
                    strRet = "";
            }
            else
                strRet = "";
        }
        else
            strRet = "";

        return strRet;
    }

    // valid options are 0 to 2; anything else falls back to 0
    public void setQlfOpt(int opt)
    {
        // For example, 5 or -1 is stored as 0.
        if((opt < 0) ||
            (opt > 2))
            opt = 0;

        this.qlfOpt = opt;
        return;
    }

    public int getQlfOpt()
    {
        return qlfOpt;
    }

    public void setDistinct(boolean flag)
    {
      this.isDistinct = flag;
      setModified();
    }

    /**
     * Turns vAndExpression into a group of String[4] rows [column, operator, value, connector to
     * next row] and inserts it at the front of vSCGrps. vRet is that same vector, so each call
     * adds one more group. Example: ["not","age",">","5","OR","name","=","'a'"] gives row 1 with
     * the negated ">" operator and connector "OR", then row 2 with "AND".
     */
    public Vector getConvertedSCGrps()
    {
      Vector vRet = vSCGrps;

      if(vAndExpression == null || vAndExpression.size() <= 0)
          return vRet;

      Vector vTmpWG = null;
      int colIndex       = 0;
      int operatorIndex  = 1;
      int valueIndex     = 2;
      int andOrOrIndex   = 3;

      String []prevLine = null;
      String []coreLine = null;

      int groupSize = 4; // elements per row in vAndExpression
      int vGroupSize = vAndExpression.size();
      // Integer division drops an incomplete trailing row, so 9 elements give 2 rows.
      int wordsSize = vGroupSize/groupSize;

      vTmpWG = new Vector(4);
      int pos = 0;
      for(int i = 1;i <= wordsSize;i++)
      {
        pos = groupSize * (i-1);
        String connector = (String)vAndExpression.elementAt(pos); // or "not" in the first row
        if(connector != null)
          connector = connector.trim();

        pos+=1;
        String column = (String)vAndExpression.elementAt(pos);
        pos+=1;
        String operator = (String)vAndExpression.elementAt(pos);
        if(operator != null)
          operator = operator.trim();
        pos+=1;
        String value = (String)vAndExpression.elementAt(pos);

        // Only the first row's connector can be "not". When it cannot negate the operator
        // (operator empty or "sounds like") or is another word, it is prefixed to the column, so
        // "not" with column "x" becomes "not x".
        if(i == 1 && connector != null && connector.length() > 0)
        {
          // a leading "not" negates the operator unless it is "sounds like"
          if(connector.equalsIgnoreCase("not") == true && operator != null && operator.length() > 0 && operator.equals("sounds like") == false)
          {
            operator = DbTools.getNotOperator(operator);
          }
          else
          {
              if(column == null)
                  column = connector;
              else
                  column = connector+" "+column;
          }
        }

        coreLine = new String[4];
        coreLine[colIndex] = column;
        coreLine[operatorIndex] = operator;
        coreLine[valueIndex]    = value;

        // the connector of a row is stored on the previous row
        if(prevLine != null)
        {
            // A row's connector joins it to the row before, so it is stored in that earlier row.
            prevLine[andOrOrIndex] = connector;
        }

        prevLine = coreLine;

        vTmpWG.addElement(coreLine);
      }

      if(prevLine != null)
      {
          // The last row has no following row, so it gets "AND".
          prevLine[andOrOrIndex] = "AND";
      }

      if(vTmpWG.size() > 0)
      {
        if(vRet == null)
          vRet = new Vector(5);

        vRet.insertElementAt(vTmpWG, 0);
      }
      return vRet;
    }

    /**
     * Always creates a new menu bar and both menus, replacing any set earlier. When bUseMenuBar is
     * true it fills the bar and installs it on the frame, which must already be set. Menu states
     * are then synced with the selected columns.
     */
    public void setDefaultMenus()
    {
        // create menubar
        menubarPsql = new MenuBar();

        // create queryMenu associated with psql
        queryMenu = new QueryMenu(this);

        // create a column menu
        columnMenu = new ColumnMenu(this);

        if(menubarPsql != null && bUseMenuBar == true)
        {
            addQueryMenu();

            addColumnMenu();

            // set the menu bar to the frame.
            frame.setMenuBar(menubarPsql);
        }

        setStateOfMenuItemAboutSelCols();
    }

    /**
     * Uses the current table count as the position, so callers add the table to the vector first;
     * a null result from DbTools leaves the table without a correlation name.
     */
    public void addCorrelationNameOrNot(PsqlTable tbl)
    {
        String strCorrName = null;

        if(getSqlSupportInfo() == null)
            return;

        if(getSqlSupportInfo().isSupportCorrelation() == true)
        {
            int pos = getPsqlTablesVector().size();
            strCorrName = DbTools.getCorrelationNameOfTable(pos, tbl.getName());
            if(strCorrName != null)
                tbl.setCorrelationName(strCorrName);
        }
    }

    /**
     * Null is ignored; otherwise the vector replaces the current one as is, without renumbering,
     * and the Having item follows its size.
     */
    public void setGroupbyColumns(Vector vGrpCols)
    {
        if(vGrpCols == null)
            return;

        vGroupbySelCols = vGrpCols;
        if(queryMenu != null)
        {
            if(vGroupbySelCols.size() == 0)
                queryMenu.miHaving.setEnabled(false);
            else
                queryMenu.miHaving.setEnabled(true);
        }
    }

    /**
     * Loads the parts like afterShow but without arranging, re-adding or showing anything.
     */
    public void notShow()
    {
      qbe.addSelColumnsFromVector(vPsqlSelCols);
      qbe.restoreConditions();

      tableviewer.addTableWindowsBypsqlTables(vPsqlTables);
      tableviewer.addJoinLines(psqlQry.getPsqlJoinsVector());
      tableviewer.addSelectedItemByColumns(vPsqlSelCols);

      if(tableviewer.modifiedWhileInit == false)
          setNotModified();
    }

    public boolean hasStateChangeListeners()
    {
        if(vPsqlStateChangeListeners.size() > 0)
            return true;
        return false;
    }

    public Vector getParameterVector()
    {
        return vParameterVector;
    }

    public Vector getAndExpressionVector()
    {
        return vAndExpression;
    }

    public Vector getHavingExpressionVector()
    {
        return vHavingExpression;
    }

    // return Vector of PsqlJoin built from the join lines
    public Vector getPsqlJoinVector()
    {
        Vector vRet = new Vector();

        Vector vJoin = tableviewer.getJoinLineChain();
        if(vJoin == null)
            return vRet;

        int size = vJoin.size();
        PsqlJoin jndx;
        JoinLine jline;
        for(int i = 0;i < size;i++)
        {
          jline = (JoinLine)vJoin.elementAt(i);
          jndx = new PsqlJoin(vPsqlTables,
            jline.getWindowFrom().getPsqlTable(),
            jline.getWindowTo().getPsqlTable(),
            jline.getColumnFrom(),
            jline.getColumnTo(),
            jline.getOperator());
            jndx.setOuterJoin(jline.getOuterJoin());
            jndx.setSql92(jline.isSql92());
            vRet.addElement(jndx);
        }
        return vRet;
    }

    public boolean isShowMappingName()
    {
      return bShowMappingName;
    }
}
