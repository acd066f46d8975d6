/*
 * Shows a table's columns as a two-column grid of check boxes and names, with a "*" entry in front
 * of the table columns. Public methods address rows by 1-based id, where id 1 is "*" and id n maps
 * to columns.elementAt(n-1) and to grid row n-1 in both columns. The static sortOption decides at
 * construction whether a clone of the table's column list is sorted by MiniSort, using
 * isExchangeSortOrder on upper-cased show names. The listener vector is shared with both grid
 * columns and is also notified on vertical scrolling. checkAll() and allRowsChecked() treat row 1
 * as a select-all box over rows 2 to n.
 */
package guitools.psql;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.util.Vector;

import toolkit.db.MiniSort;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;

public class SGGridListForPsql extends GridBox implements SortCompareInterface {
	/**
	 * Shared by reference with both grid columns and returned by getGridItemListeners(), so a
	 * listener added later reaches all of them.
	 */
	private Vector listeners = new Vector();
	/**
	 * Index 0 holds "*", and index i lines up with grid row i in both columns.
	 */
	Vector columns=new Vector();
	
	
	private static final int CHECKBOXWIDTH = 20;
	private static final int COLUMNWIDTH = 500;
	private static final int SCROLLBARWIDTH = 16;
	private CheckCol chkCol = null;
	private ColumnNameCol cnCol = null;
	/**
	 * Minimum width of the name column: set by showMappingName to 12 pixels per character of the
	 * longest name, and raised by setBounds to the widest width it receives.
	 */
	private int maxWidth = 0;
	private PsqlTable table = null;
	private TableWindow tblWin = null;
	/**
	 * Static, so it is shared by every instance and read only when a grid is constructed.
	 */
	public static int sortOption=0;
	private boolean isDesc=false;
	
	public SGGridListForPsql(TableWindow tblw, int rowHeight) {
		super(rowHeight, SCROLLBARWIDTH);
		setTitleHeight(0);
		tblWin = tblw;
		table = tblWin.getPsqlTable();
		setCanResizeColumn(false);
		// Added first so "*" becomes row 1, the row that checkAll() and allRowsChecked() treat as
		// select-all.
		PsqlColumn star=new PsqlColumn("*",-1,"",-1,
					-1,-1,-1,-1,null);
		columns.addElement(star);
		
		Vector src=table.getColumns();		
		
		// positive sorts ascending, negative descending, zero keeps table order
		if(sortOption!=0) {
			if(sortOption>0) isDesc=false;
			else isDesc=true;
			// Sorting a clone leaves the order of the vector returned by table.getColumns()
			// untouched.
			src=(Vector) src.clone();
			new MiniSort(src,this,isDesc,true).getResult();
			}
			
		int i=0;
		for(int s=src.size();i<s;i++) {
			PsqlColumn csc=(PsqlColumn) src.elementAt(i);
			columns.addElement(csc);
			}
		
		chkCol = new CheckCol(this,columns);
		changeColWidth(chkCol, SCROLLBARWIDTH);
		
		cnCol = new ColumnNameCol(this,columns);
		chkCol.setItemListeners(listeners);
		cnCol.setItemListeners(listeners);
		
		addColumn(chkCol, -1);
		addColumn(cnCol, -1);
		
	}

	public void addGridItemListener(GridItemListener l) {
		listeners.addElement(l);
	}
	/**
	 * Returns true if a column row is marked.
	 * @return boolean
	 */
	public boolean isColumnMarked() {
		
		
		return getColumnMarked()==null ? false: true ;
	}
	
	
	public void showMappingName(boolean showMappingName) 
	{
		int maxWidth = 0;
		int colCount = numberOfRows();
                //first row is '*'
                for (int i = 1; i < colCount; i++) {
                    PsqlColumn column = (PsqlColumn) columns.elementAt(i);
                    ColumnNameRow row = (ColumnNameRow)cnCol.getRow(i);

                    if ( row != null ) {
                        String name = column.getShowName(showMappingName);
                        int len = name.length();
                        if (len > maxWidth){
                            maxWidth = len;
                        }
                        row.setText(name);
                    }
                }
		cnCol.repaint();

		this.maxWidth=12*maxWidth;
		if(getSize().width>this.maxWidth) {
			maxWidth=getSize().width;
			}
		
		}
	
	/**
	 * Checks or unchecks all rows after the first one according to the state of
	 * the given "select all" row. Returns the columns that became checked.
	 */
	public Vector checkAll(int indexofAllSelBox) {
		Vector res=new Vector();

		
		
		// Acts only when the given index is 1. The result lists only newly checked columns, so if
		// rows 2 to 4 exist and row 3 is already checked, the columns of rows 2 and 4 come back.
		// Unchecking returns an empty vector.
		if(indexofAllSelBox==1&&getCheck(indexofAllSelBox)) {
			for (int i = 2; i <= this.numberOfRows(); i++) {
				
				if(!getCheck(i)) {
					setCheck(i, true);
					res.addElement(getPsqlColumnByARow(i));
				}
			}
		} else if(indexofAllSelBox==1&&!getCheck(indexofAllSelBox)) {
			for (int i = 2; i <= this.numberOfRows(); i++) {
				
				if(getCheck(i)) {
					setCheck(i, false);
					
				}
			}
			
			
		}else{
			
			
			return res;
			
		}
		
		return res;
		
	}
	public TableWindow getTableWindow()
        {
            return tblWin;
        }
        
	public PsqlColumn getColumnbyPoint(Point p){
		int ts=getTopRowIndex();
		if(ts==-1) return null;
		
		// Turns a y offset into an absolute 0-based row: with row height 20 and top row 3, y = 45
		// gives (45 + 60) / 20 = 5, which is columns.elementAt(5).
		int i=(p.y+ts*DEFAULT_ROW_HEIGHT)/DEFAULT_ROW_HEIGHT;
		if(i>=numberOfRows()) return null;
		return (PsqlColumn) columns.elementAt(i);
	}
	
	public boolean isLargerOrEqual(Object ob1, Object ob2) { return false; }
	 /**
	 * @return java.awt.Point
	 */
	public Point getItemOppsiteLocationOfARow(int colId, int rowId) {
			GridBoxCol col= getColumn(colId-1);
			if(col==null) return null;
			GridBoxRow   row=col.getRow(rowId-1);
			
			if(row==null) return null;
			int width=row.getWidth();
			int height=row.getHeight();
			Point res=getPointByARow(rowId);
		if(res==null) return null;
		res.x-=width;
		res.y=res.y-height/2;
		
		return res;
		
	}
	public void setBounds(Rectangle rect)
	{
		setBounds(rect.x,rect.y,rect.width,rect.height);
	}
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// maxWidth only grows, so the name column is never narrower than the widest bounds set so
		// far or the longest-name estimate.
		if(maxWidth<width)
			maxWidth = width;
		changeColWidth(cnCol, maxWidth);
	}
	public boolean getCheck(int id){
		// Valid ids run from 1 to numberOfRows(); any other id reads as unchecked.
		if(id<=0||id>numberOfRows()) return false;
		CheckRow row=(CheckRow) chkCol.getRow(id-1);
		return row.isChecked();
		
		}
	public void setCheck(int id,boolean check) {
		if(id<=0||id>numberOfRows()) return;
		CheckRow row=(CheckRow) chkCol.getRow(id-1);
		row.setCheck(check);
	}
	public String getRowText(int index)
	{
		ColumnNameRow row = (ColumnNameRow)cnCol.getRow(index - 1);
		if ( row == null )
			return "";
		return row.getText();
	}
	public void repaintAll() {
		repaint();
	}
	public PsqlColumn getPsqlColumnByARow(int id) {
		// Bounded by columns.size() rather than by the grid's row count.
		if(id<=0||id>columns.size()) return null;
		return (PsqlColumn) columns.elementAt(id-1);
		
	}
	/**
	 * @return java.awt.Point
	 * @param index int
	 */
	public Point getPointByARow (int index)
	{
		if ( index <= 0 || index > numberOfRows() )
			return null;
			
		index--;
		int x = 0;
		int y = 0;
		
		int y0 = getTopRowIndex();
		if( y0 == -1)
			return null;
		
		// Rows above the top visible row map to (0, 0), and rows below the visible height map to
		// (0, height). Example: with row height 20, top row 2 and id 5, the zero-based index is 4
		// and y = (4 - 2) * 20 = 40, plus 10 while 40 is within the height, giving (0, 50).
		y = index - y0;
		if ( y < 0)
			return new Point(0, 0);
		y *= DEFAULT_ROW_HEIGHT;	
		Dimension d = getSize();
		if ( y < d.height)
			y += DEFAULT_ROW_HEIGHT / 2;
		if( y > d.height)
			return new Point(0, d.height);

		return new Point(x, y);
	}
	public int getColumnsCount(){return columns.size();}
	public PsqlColumn getColumnMarked() {
		PsqlColumn reT=null;
		// Grid rows start at 1 to skip "*"; the first marked name row wins and is converted to its
		// 1-based id.
		int i=1,size=numberOfRows();
		
				for(;i<size;i++)
				{
					GridBoxRow sia=cnCol.getRow(i);
					if(sia.isMarked()){
						reT= getPsqlColumnByARow(i+1) ;
						break;
					}
				}		
		return reT;
		
	}
	/**
	 * @param e java.awt.event.AdjustmentEvent
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		
		super.adjustmentValueChanged(e);
		
		java.awt.Adjustable src = e.getAdjustable();
		// After the grid handles the event itself, only vertical scrolling is forwarded to each
		// listener.
		if ( src.getOrientation() == java.awt.Adjustable.VERTICAL )
		{
			int n = listeners.size();
			GridItemListener l = null;
			for (int i = 0; i < n; i++)
			{
				l = (GridItemListener) listeners.elementAt(i);
				l.adjustmentChanged(e, this);
			}
		}
		
	}
	/**
	 * @return guitools.gridbox.GridBoxRow
	 * @param col int
	 * @param row int
	 */
	public GridBoxRow getItem(int col, int row) {
		GridBoxCol colA = getColumn(col - 1);
		if ( colA == null )
			return null;

		return colA.getRow(row - 1);
	}
	
	/**
	 * Returns the row index of the given column.
	 */
	public int getRowIndexOfPsqlColumn( PsqlColumn sc) {
		
		return columns.indexOf(sc);
	}
	public void checkItembyColumnState(PsqlSelColumn sc,boolean isCheck) {
		columns.indexOf(sc);
		String colName=sc.getName();
		CheckRow sia=getCheckRowByName(colName);
		if(sia!=null)
			sia.setCheck(isCheck);
	}
	public boolean isARowSelected(int id) {
		GridBoxRow sR=cnCol.getRow(id-1);
		if(sR==null) return false;
		else return sR.isMarked();
	}
	private CheckRow getCheckRowByName(String name){
		Vector v=columns;
		PsqlColumn ssc;
		int i=1,size=v.size();
		// Index i serves both the columns vector and the check column's rows, since they share one
		// order; names must match exactly, with case.
		for(;i<size;i++)
			{
				ssc=(PsqlColumn)v.elementAt(i);
				if(ssc.getName().equals(name)) break;
			}
		if(i<size)	
		return (CheckRow) chkCol.getRow(i);
		else return null;
	}
	/**
	 * Updates the check state of the first row to show whether all other rows are checked.
	 */
	public void allRowsChecked(int flag) {
		int i=2,size=numberOfRows();
		// With only the "*" row there is nothing to compare, so row 1 is left as it is; otherwise
		// row 1 is checked exactly when rows 2 to n all are.
		if(i>size) return;
		
		boolean isAllChecked=true;
		for(;i<=size;i++){
			if(!getCheck(i))	
				{
					isAllChecked=false;
					break;
				}
		}
		if(!isAllChecked) setCheck(1,false);
		else setCheck(1,true);
	}
	public boolean hasRowChecked(){
		// Starts at 2, so a checked select-all row on its own does not count.
		int i=2,size=numberOfRows();
		for(;i<=size;i++)
		{
			if(getCheck(i)) break;
		}
		if(i>size) return false;
		else return true;
	}
	public Vector getGridItemListeners()
	{
		return listeners;
	}
	
	public boolean isExchangeSortOrder(Object first, Object second) {
		// Compares upper-cased show names, so case is ignored. With isDesc, a swap is signalled
		// when the first name sorts after the second, otherwise when it sorts before. Any
		// exception during the cast or compare means no swap.
		try {
			String fstr=((PsqlColumn) first).getShowName().toUpperCase();
			String sstr=((PsqlColumn) second).getShowName().toUpperCase();
			if(isDesc) {
					if(fstr.compareTo(sstr)>0) return true;
					}
				else {
					if(fstr.compareTo(sstr)<0) return true;
					}
				}catch (Throwable e)
					{
					
					}
				
		return false;
	}
	
	public Vector getAllColumns() {
		return columns;
	
	}
	
		public int getRowByPoint(Point p)
	{
            // The check column is probed first, and the name column only when the point is not on
            // a check row.
            GridBoxRow row = chkCol.getRowByPoint(p.x, p.y);
            if ( row != null )
                return chkCol.getRowIndex(row);
            row = cnCol.getRowByPoint(p.x, p.y);
            return cnCol.getRowIndex(row);
	}
		public boolean isLessOrEqual(Object ob1, Object ob2) { return false; }
	
	public void setSelectable(boolean select)
	{
		chkCol.setSelectable(select);
	}
	
	public Point getPointbyColumn(PsqlColumn column)
	{
		// indexOf is 0-based, so adding 1 gives the row id; a column not in the grid gives id 0
		// and therefore null.
		return getPointByARow(getRowIndexOfPsqlColumn(column)+1);
	}
}
