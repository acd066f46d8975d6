package jet.datasource.sanfrancisco.gui;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A two-column grid of property rows: a check column and a name column. Public row numbers start
 * at 1 and are mapped to the grid's 0-based rows.
 */
public class PropList extends GridBox {	
	private final static int CHECKBOXWIDTH = 20;
	private final static int COLUMNWIDTH = 500;	
	private final static int SCROLLBARWIDTH = 16; // scroll bar field width
	Vector vecProps = new Vector();
	private CheckColumn colCheck = null;
	private NameColumn colName = null;
	private int maxWidth=0; //the largest width set so far, used for the name column.
	
	public void repaintAll(){
	  repaint();
	}
	/**
	 * Both col and row are 1-based; col 1 is the check column and col 2 the name column, so
	 * getItem(2, 3) reads name row index 2.
	 */
	public GridBoxRow getItem(int col, int row){
		GridBoxCol colNode = this.getColumn(col-1);
		if(colNode==null) return null;
		return colNode.getRow(row-1);
	}
	public PropList(Vector vecProps, int heightByRow) {
		super(heightByRow, SCROLLBARWIDTH);
		this.vecProps = vecProps;
		this.setTitleHeight(0);
		this.setCanResizeColumn(false);
		
		colCheck = new CheckColumn(this, vecProps);
		// The check column gets a fixed width of 16 pixels; the name column's width is set later
		// in setBounds.
		this.changeColWidth(colCheck, 16);
		colName = new NameColumn(this, vecProps);
		addColumn(colCheck, -1);
		addColumn(colName, -1);		
	}//PropList(*)
	
	
	/* (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		g.setColor(Color.lightGray);
		Rectangle rect = this.getBounds();
		// The rectangle is inset by 1 pixel so the border stays inside the component's bounds.
		g.drawRect(1,  1, rect.width - 2, rect.height - 2);
		// The border is drawn before the grid paints, so grid cells may cover it.
		super.paint(g);	
	}//paint(Graphics)
	
	/**
	 * Selection is read from the name column's mark; an out-of-range row gives false.
	 */
	public boolean isARowSelected(int row){
		GridBoxCol col = colName;
		GridBoxRow curRow = col.getRow(row-1);
		if(curRow == null) return false;
		return curRow.isMarked();
	}
	public int getPropsCount(){
		return vecProps.size();
	}
	
	/**
	 * Row 1 acts as a "check all" row. It is unchecked as soon as any later row is unchecked, and
	 * checked only when there are at least two rows and every row from 2 on is checked. The row
	 * argument is not read.
	 */
	public void allRowsChecked(int row){
	  int count = this.numberOfRows();
	  int i=2;
	  for( ; i<=count; i++){  //row 1 reflects whether all other rows are checked
	    if (!this.getCheck(i)) {
	      this.setCheck(1, false);
	      break;
	    }
	  }
	  // i > count means the loop finished without a break, so every row from 2 on is checked.
	  if (count>=2 && i>count){//loop through all the rows
	    this.setCheck(1, true);
	  }
	}
	
	public boolean hasRowChecked(){
	  int count = this.numberOfRows();
	  // Row 1 is the "check all" row, so only rows 2 and up count as real checks.
	  for(int i=2; i<=count; i++){  //row 1 is skipped
	    if(this.getCheck(i)) return true;
	  }
	  return false;
	}
	
	public void setBounds(Rectangle rect){
	  this.setBounds(rect.x, rect.y, rect.width, rect.height);
	}
	public void setBounds(int x, int y, int width, int height){
	  super.setBounds(x, y, width, height);
	  //now sets the second column's width;
	  if(maxWidth<width) maxWidth = width;
	  this.changeColWidth(colName, maxWidth);
	}
	
	/*
	 *@param:row start(1...) 
	 *@return true if the given row is check(1...)
	 **/
	public boolean getCheck(int row){ //start from 1
	  // Out-of-range rows, including 0, report false instead of failing.
	  if(row<=0 || row>this.numberOfRows()) return false;
	  CheckRow r = (CheckRow) colCheck.getRow(row-1);
	  return r.isChecked();
	}
	/*
	 *@param:row start(1...) 
	 *@param: yes is true to check the check box, other wise not check.
	 **/
  public void setCheck(int row, boolean yes){ //start from 1
    if(row<=0 || row>this.numberOfRows()) return;
    CheckRow r = (CheckRow) colCheck.getRow(row-1);
    r.setCheck(yes);
  }
	/*
	 *@param:point 
	 *@return the row which contain the given point's x,y, the point must be 
	 *        relative to the control.
	 **/
	public int getRowByPoint(Point p){
	  // The check column is tried first; if neither column holds the point, the index comes from
	  // getRowIndex(null).
	  GridBoxRow row = colCheck.getRowByPoint(p.x, p.y);
	  if(row !=null) return colCheck.getRowIndex(row);
	  
	  row = colName.getRowByPoint(p.x, p.y);
	  return colName.getRowIndex(row);
	}
	
	public Vector getProps(){
		return vecProps;
	}
	
	public Vector getSelectedRowIndex(){
		return null;	
	}
	/*
	 * @param: if you want make this control can select or deselect	then just pass in 
	 * the corresponding parameter
	 *
	 **/
	public void setSelectable(boolean canSelect){
	  colCheck.setSelectable(canSelect);
	}
  /*
   *@param : this parameter is start from 1
   **/
	public String getRowText(int iRow){
	  // If the row is missing, an empty string is returned instead of null.
	  NameRow nameRow = (NameRow) colName.getRow(iRow-1);
	  if(nameRow == null) return "";
	  return nameRow.getText();	  
	}

	
	
}//class PropList
