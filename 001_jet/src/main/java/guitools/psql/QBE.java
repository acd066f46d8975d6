/*
 * Provides a query-by-example panel: a CritBox grid whose columns hold the owning PSQL's selected
 * columns and whose rows from index 2 on hold condition text, with labels in the left margin, a
 * read-only AND-expression TextArea and a vertical scrollbar. The panel is its own LayoutManager.
 * layoutContainer either stretches the grid to fill the height or, when the grid does not fit,
 * sizes it to its minimum height and shifts it by the scrollbar value. getConditionString turns
 * the condition cells into one expression, joining cells in a row with AND and rows with OR, after
 * parameter names are replaced by getVariablesValueClause. Operations on marked columns (hide,
 * sort, aggregate, delete) edit PSQL's shared selected-column and sort vectors, while
 * getConditionsVector and restoreConditions save and reload the cells through each PsqlSelColumn's
 * vConditions.
 */
package guitools.psql;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxListener;
import guitools.gridbox.TextRow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import jet.JResource;

import toolkit.db.DbTools;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * Listens to its own CritBox for column moves, to andView for double clicks and to vScrollbar for
 * scrolling, and serves as the layout manager installed on itself in init.
 */
public class QBE extends Panel implements GridBoxListener, MouseListener, LayoutManager, AdjustmentListener {
  /**
   * Owning PSQL, assigned in the constructor before init runs, because init calls showTableName,
   * which reads psql's query menu.
   */
  private PSQL psql = null;
  private CritBox critbox = null;		// Crit View
  
  private TextArea andView = null;		// AndExpression View  
  
  
  private Label labColumn = null;		// Column, Table, Order, Condition label
  private Label labTable = null;
  private Label labOrder = null;
  private Label labCondition = null;
  private Label labOr = null;			// OR label
  private Label labAnd = null;			// AND label
 
  /**
   * Pixel sizes: AND_VIEW_HEIGHT is the andView height, DEFAULT_ROW_HEIGHT is the grid row height
   * and the label height, and VSCROLLBAR_WIDTH is the scrollbar width.
   */
  private static int AND_VIEW_HEIGHT = 40;
  private static int DEFAULT_ROW_HEIGHT = 16;
  private static int DEFAULT_COLUMN_WIDTH = 90;
  private static int VSCROLLBAR_WIDTH = 16;
  
  private Scrollbar vScrollbar = null;
  /**
   * True only while adjustmentValueChanged runs doLayout. layoutContainer then leaves the
   * scrollbar's bounds, values and visibility alone and shifts the grid by the current value
   * instead.
   */
  private boolean bInScrolling = false;
  private boolean bVScrollable = false;
  
  /**
   * Points at this panel, so add, doLayout, setBounds and updateAndView all lay out through
   * layoutContainer below.
   */
  private LayoutManager qbeLayoutManager = this;
  
  /**
   * Set from the text given to updateAndView. layoutContainer and updateAndView force it to false
   * when PSQL's view option is 1 or 2.
   */
  private boolean bShowAndView = false;		// and view show or not
  private boolean bShowTableName = false;       // Table is show or not
  private boolean bShowOrder = false;		// Order is show or not
  
 
	public boolean isShowTableName()  { 
	    return bShowTableName; 
	}
	
	public boolean isShowOrder()  { 
	    return bShowOrder; 
	}

    // Is any condition specified ?
    public boolean hasQbeConditions() {
	int fixedRowCount = 2;

	String s;

	int numberOfCol = critbox.numberOfColumns();
	int numberOfRow = critbox.numberOfRows();

	for(int i=fixedRowCount; i < numberOfRow; i++) {
	   for(int j=0; j < numberOfCol; j++) {
	      s = ((TextRow)((CritBoxCol)critbox.getColumn(j)).getRow(i)).getText();
	      if(s != null && s.trim().length() != 0) 
		  return true;  // is there anybody ?
	    }	    
         }

	 return false;
    }
    
    public String getAndExpression() {
      return psql.getAndExpressionString();
    }
    
    // Copy the conditions saved in each PsqlSelColumn back into the condition rows
    public void restoreConditions() {
	int fixedRowCount = 2;

	String s;

	int numberOfCol = critbox.numberOfColumns();
	int numberOfRow = critbox.numberOfRows();
        int i, j;
	
	Vector vConditions = null;
	for(j=0; j < numberOfCol; j++) {
	  CritBoxCol col = (CritBoxCol)critbox.getColumn(j);
	  
	  if(col == null) continue;
	  
	   PsqlSelColumn selCol = col.getPsqlSelCol();
	   
	   if(selCol == null) continue;
	  
	    vConditions = selCol.vConditions;
	    
	    if(vConditions == null) continue;
	  
  	    TextRow condRow;	  
	    i = fixedRowCount;

	    int conditionIndex = 0;
            int conditionSize = vConditions.size();
	    while(i < numberOfRow) {
	      // Is any condition ?
	      if(conditionIndex < conditionSize) {
		  s = (String)vConditions.elementAt(conditionIndex);
		  condRow = (TextRow)col.getRow(i);
		  condRow.setText(s);
		}
	      
	      i++;		      
	      conditionIndex++;
	    }
         }

    }
    
	
	/**
	 * Keeps the flag, the order label and the grid's order row in step, then lays the panel out
	 * again so the label positions follow the changed row heights.
	 */
	public void showOrderGroup(boolean bShowOrder)  { 
	    this.bShowOrder = bShowOrder; 
	    
	    labOrder.setVisible(bShowOrder);

	    critbox.showOrderGroup(bShowOrder);
	    
	    doLayout();
	}

	/**
	 * Relies on addEditColumns returning one column per entry, in the same order as selCols, so
	 * cols[i] matches selCols[i]. After adding, the last new column becomes current. An empty
	 * array makes no column current.
	 */
	public void addSelColumns(PsqlSelColumn[] selCols) {
	    CritBoxCol[] cols = critbox.addEditColumns(selCols);
	    
	    int  nCols = selCols.length;
	    PsqlTable pt = null;
	    
	    for(int i = 0; i < nCols; i++) {
		pt = selCols[i].getPsqlTable();
		
		if(pt != null)
		  cols[i].setTableName(pt.getShowName());
	    }

	    if(nCols > 0) {
  	      critbox.setCurColumn(critbox.getColumnIndex(cols[nCols-1]));
	    }
    };

    
    public Dimension minimumLayoutSize(Container parent) {
	return null;
    };

    
    /**
     * Hiding and re-showing the panel, and then the grid, makes AWT redraw them. Nothing happens
     * while the panel is not on screen.
     */
    public void forceRepaint() {
	if( isShowing() ) {
	    setVisible(false);
	    setVisible(true);	    
	    if( critbox.isShowing() ) {
	      critbox.setVisible(false);
	      critbox.setVisible(true);
	    }
	}
    }
		    

    public void mouseReleased(MouseEvent me) {
    }

    /**
     * Each child is also passed to qbeLayoutManager. Its addLayoutComponent keeps nothing, and
     * layoutContainer positions children through the fields.
     */
    public Component add(Component comp) {
	Component c = super.add(comp);

	qbeLayoutManager.addLayoutComponent(null, comp);
	
	return c;
    }
    
    
    /**
     * Also sets the menu's show-table-names check item when PSQL has a query menu, so the menu
     * matches the panel.
     */
    public void showTableName(boolean bShowTableName)  { 
        
	this.bShowTableName = bShowTableName;

        labTable.setVisible(bShowTableName);
	
	critbox.showTableName(bShowTableName);

        if(psql.getQueryMenu() != null)
	  psql.getQueryMenu().miShowTableNames.setState(bShowTableName);

	doLayout();
    }

    /**
     * For each column that has a PsqlSelColumn, switches its naming mode, retitles the column with
     * getSuperShowName, and rewrites row 0, the TableNameRow, with the table's show name. Columns
     * with no table keep their row 0 text.
     */
    public void showMappingName(boolean bShowMappingName)  { 

      
        int numberOfCol = 0;
        PsqlSelColumn selCol;
        PsqlTable pTable;
	CritBoxCol colBox;
	TableNameRow rowName;
        
	numberOfCol = critbox.numberOfColumns();
        
        
        for(int i=0; i < numberOfCol; i++)  {
	   colBox = (CritBoxCol)critbox.getColumn(i);
	   if(colBox == null) continue;
	   
	   selCol = colBox.getPsqlSelCol();
	   if(selCol == null) continue;
	   
           selCol.setShowMappingName(bShowMappingName);
	   colBox.setTitle(selCol.getSuperShowName());

           // Change name of table
	   pTable = selCol.getPsqlTable();
	   if(pTable != null) {
      	     rowName = (TableNameRow)colBox.getRow(0);
	     if(rowName != null) {
	      rowName.setText(pTable.getShowName());
	     }
	   }
	   
	   colBox.repaint();	   
	}

        critbox.repaint();
    }

    
    public void deleteMarkedColumns() {
	CritBoxCol col;

	// Walk backwards so the remaining indexes stay valid.
	// The deleting is done through PSQL.delSelColumn.

	for(int i = critbox.numberOfColumns() - 1; i >= 0; i--) {
  	  col = (CritBoxCol)critbox.getColumn(i);
	  if(col.isMarked())
            psql.delSelColumn(col.getPsqlSelColumn(), true);
	  }
    }
    
    
    
    public void markedRow(GridBox gb, int row, boolean bMarked) {
    }

    public CritBox getCritBox() {
	return critbox;
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * After the user drags columns, PSQL's selected-column vector is rebuilt so that its order
     * matches the grid again.
     */
    public void columnsMoved(GridBox caller) {
	updateSelColumnsVector();
    }
    
    public void mouseEntered(MouseEvent me) {
    }
    
    public void mouseExited(MouseEvent me) {
    }

    /**
     * Returns true as soon as one parameter's value equals the empty string. A null or empty
     * vector gives false.
     */
    public boolean isParametersHavenotValue(Vector vParameters) {
	boolean bEmptyPara = false;

        int nPar = 0, nParas;
        Parameter para;
	

        if(vParameters == null) return bEmptyPara;

	for(nPar = 0, nParas = vParameters.size(); nPar < nParas; nPar++) {
	     para = (Parameter)vParameters.elementAt(nPar);

	     // Has parameter a value ?
	     if(para.getValue().equals("")) return true;
	}

	return bEmptyPara;
    }

    
    public void getParametersValue(Vector vParameters) {
        int nPar = 0, nParas;
        Parameter para;

        if(vParameters == null) return;
        
	for(nPar = 0, nParas = vParameters.size(); nPar < nParas; nPar++) {
	     para = (Parameter)vParameters.elementAt(nPar);
	}
    }


    // Rebuild the PSQL selected-column vector in the current column order
    public void updateSelColumnsVector() {
        
	CritBoxCol colBox;
	int numberOfCol = critbox.numberOfColumns();
	
	psql.getPsqlSelColumnsVector().removeAllElements();
	
        for(int i=0; i < numberOfCol; i++)  {
	   colBox = (CritBoxCol)critbox.getColumn(i);
	   psql.getPsqlSelColumnsVector().addElement(colBox.getPsqlSelColumn());
        }
    }



    
    /**
     * Lays out inside the parent's insets. The grid is inset 85 px on the left for the 80 px
     * labels and 20 px on the right, which covers the 16 px scrollbar. For example, a 600x300
     * client area with no andView gives the grid the box (85,10,495,280): the height is 300 minus
     * the 20 px margin. With andView shown, the height is 300 - 20 - 45 = 235, and andView sits at
     * y 250 with height 40.
     */
    public void layoutContainer(Container parent) {
      int viewOption = psql.getViewOption();

      if(viewOption == 1 || viewOption == 2) {
        bShowAndView = false;
      }

	// Get parent client area
	// Get insets of parent container
	Dimension dimParent = parent.getSize();
	Insets insets = parent.getInsets();

        // Rect for layout
	Rectangle rectItem = new Rectangle(insets.left,
					   insets.top,
					   dimParent.width  - insets.left - insets.right,
					   dimParent.height - insets.top - insets.bottom);

        // Position of free space ( for andView only now)
	int y_free = 0;
	int typeColLab = 0;

	// Adjust position of vScrollBar
	if(!bInScrolling)
	  vScrollbar.setBounds(rectItem.x + rectItem.width - VSCROLLBAR_WIDTH, rectItem.y, 
          VSCROLLBAR_WIDTH, rectItem.height);


        // minus bottom space
	int client_bottom = rectItem.height;

	// Keeps 20 px free below the grid: 10 for the top offset and 10 as bottom margin.
	typeColLab += 20;

	if(bShowAndView) {
	  y_free += AND_VIEW_HEIGHT;

	  y_free += 5;		// space between crit view and and view

	}


  // GridBox+(Names Titles) right bottom rectangle 
	Rectangle rectCrit = new Rectangle(rectItem);

	rectCrit.x +=  15 + 70;
	rectCrit.y +=  10;
	rectCrit.width -=  15 + 90;
	rectCrit.height -=   10;

        // The grid fits, so its height grows to fill the remaining space and no scrolling is
        // needed.
        if(typeColLab + y_free + critbox.getMinHeight() <= client_bottom) {
	     rectCrit.height = client_bottom - typeColLab - y_free;
             critbox.setBounds(rectCrit);

	     if(bShowAndView) {
	       rectCrit.y += rectCrit.height + 5;
               rectCrit.height = AND_VIEW_HEIGHT;
	       andView.setBounds(rectCrit);
    	     }


	     //  Scrollbar for View
             bVScrollable = false;
        } else {
          // When the content does not fit, a normal layout resets the scrollbar to value 0, with
          // the visible amount equal to the client height. Content of minimum height 400 in a 300
          // px client area, without andView, gives a maximum of 420, so the value can range from 0
          // to 120. During scrolling the grid instead moves up by the current value.
          int nPos = vScrollbar.getValue();
   	  if(!bInScrolling) 
               vScrollbar.setValues(0, client_bottom, 0, y_free + critbox.getMinHeight() + 20);
	  else {    // Shift by the scrollbar position
            rectItem.y -= nPos;		    				// client(Box) top position
	    rectCrit.y -= nPos;
        }

	    rectCrit.height = critbox.getMinHeight();
            critbox.setBounds(rectCrit);

	   if(bShowAndView) {
	     rectCrit.y += rectCrit.height + 5;
	     rectCrit.height = AND_VIEW_HEIGHT;
    	     andView.setBounds(rectCrit);
          }


	   bVScrollable = true;
  	}

	// Scrollbar visibility only changes on a normal layout, so scrolling never hides the bar it is
	// using.
	if(!bInScrolling) 
	  vScrollbar.setVisible(bVScrollable);

	// Layout Labels at left margin
	Point pos = new Point(rectItem.x, critbox.getLocation().y);
               
  
	labColumn.setLocation(pos);
	pos.y += critbox.getRowHeight(0);
	labTable.setLocation(pos);
	pos.y += critbox.getRowHeight(1);
	labOrder.setLocation(pos);
	pos.y += critbox.getRowHeight(2);
	
	labCondition.setLocation(pos);
	pos.y += critbox.getRowHeight(3);
	
	labOr.setLocation(pos);
	
	if(bShowAndView) {
  	  pos.y = andView.getLocation().y;
	  labAnd.setLocation(pos);
	}

	// andView and its label are shown or hidden on every layout, based on the flag as it now
	// stands.
	labAnd.setVisible(bShowAndView);
	andView.setVisible(bShowAndView);

	repaint();
    }

  
    /**
     * Lays out right away with the new size, rather than waiting for the container to become
     * invalid.
     */
    public void setBounds(Rectangle rectBounds) {
      super.setBounds(rectBounds);

      qbeLayoutManager.layoutContainer(this);
    }

    /**
     * Also used by adjustmentValueChanged to move the children while scrolling.
     */
    public void doLayout() {
      super.doLayout();

      qbeLayoutManager.layoutContainer(this);
    }
   
    /**
     * Works only when the current cell is a condition row (row 2 or later) and holds non-blank
     * text. CriterWord rewrites the text according to the column's type. The result is written
     * back into the cell, and any variables it contains are registered with PSQL.
     */
    public void updateCurrentCell() {
	// Get current cell of current column
	int nCurRow = critbox.getCurrentRow();
	if(nCurRow < 2)
	  return;
	CritBoxCol colCur = (CritBoxCol)critbox.getColumn(critbox.getCurColumn());
	QbeTextRow textCell = null;
	if(colCur != null)
	  textCell = (QbeTextRow)colCur.getRow(nCurRow);
	if(textCell == null)
	  return;

	String psqlvar = textCell.getText();

	if(psqlvar == null || psqlvar.trim().length() == 0)
 	  return;
	
	PsqlSelColumn pscol = colCur.getPsqlSelColumn();
	if(pscol == null)
	  return;

	int type = pscol.getType();

	String sRet = CriterWord.getResult(psqlvar, type);
	textCell.setText(sRet);
	psql.addHostVarsToVector(CriterWord.getVariables(sRet));
    }

    /**
     * Marks PSQL modified before adding, so any added column counts as a change. The new column is
     * always shown, even if it was created hidden.
     */
    public void addSelColumn(PsqlSelColumn selCol, boolean bMakeCurrent) {

	psql.setModified();

	GridBoxCol aCol = critbox.addEditColumn(selCol);
    	  
	PsqlTable pt = selCol.getPsqlTable();
	if(pt != null)
	  ((CritBoxCol)aCol).setTableName(pt.getShowName());
	  
	if(bMakeCurrent)
	  critbox.setCurColumn(critbox.getColumnIndex(aCol));
	  
	((CritBoxCol)aCol).setHidden(false);

	// Is selCol computing column ?
	if(selCol.isCompCol() && !bShowTableName) {
	  showTableName(true);
        }

	// Hides and shows the grid so it repaints with the new column.
	if(critbox.isShowing()) {
  	  critbox.setVisible(false);
  	  critbox.setVisible(true);
	}	  
    };

    
    /**
     * Removes the column from the grid only. PSQL's selected-column vector is not touched here.
     */
    public void delColumn(int nIndex) {
        critbox.delColumn(nIndex);
    };

   // Get Variables Value Clause: replaces parameter names by their values
    public String getVariablesValueClause(String psqlCond) {
      int len;
      String str;

	Parameter currPara;
	Vector vParas;

	int nPara;

	String varValue;
	String clauseVarValue;
	
	clauseVarValue = "";

	vParas = psql.getParameterVector();

	if(psqlCond == null)
	  return null;

	if(vParas == null)
	  return psqlCond;

	if(vParas.isEmpty())
	  return psqlCond;

    int posSign;
	
	str = psqlCond.trim();
	
	while(str.length() > 0) {
	
	   // The returned number is used as the sign's length in characters, so only lengths 1 and 2
	   // count as a sign.
	   posSign = CriterWord.getOtherSign(str);
	   // Only sign types 1 and 2 are kept, anything else means no sign
	   switch(posSign) {
		    case 1:
       		    case 2:
       		      break;
      	   default:
        	    posSign = 0;
	   };
	   	
           String sign = str.substring(0, posSign);	// sign
           String spaces = str.substring(posSign);	// Search spaces between name and free
           
           int nSpaces = CriterWord.skipSpace(spaces);

           spaces = spaces.substring(nSpaces);    	// Variable with rest of condition statement
	    
           String var = CriterWord.getLetterString(spaces);	// Variable
	   
           String rest = spaces.substring(var.length());	// Rest
	   
	   String value = CriterWord.getAnalizedSignString(posSign, sign, var, rest);
	   
	   if(value != null) {
  	      
	      for(nPara = 0, len = vParas.size(); nPara < len; nPara++) {
  	          currPara = (Parameter)vParas.elementAt(nPara);
	          if(value.equals(currPara.getName())) {
		        varValue = currPara.getValue();
        		if(currPara.getQuote())
	            	  varValue = DbTools.makeQuotedString(varValue);
	        	clauseVarValue = clauseVarValue.concat(varValue);
	        	break;
		   }
 	      }
	   }
	   else {		// Not a parameter: copy the text back unchanged
	     
	     // The skipped whitespace is rebuilt as the same number of plain blanks.
	     clauseVarValue = clauseVarValue.concat(sign);		// rest sign in front

	     str = "";
      	     for(int i = 0; i < nSpaces; i++)
	   	 str = str.concat(" ");
                 
	     clauseVarValue = clauseVarValue.concat(str);	// rest spaces between sign and variable
	     clauseVarValue = clauseVarValue.concat(var);	// rest variable
    	   }
	   str = rest;
	}

	return clauseVarValue;
    }


    public void currentChanged(GridBox caller) {
    }



    // Build list of PsqlSelColumn from Vector
    public void addSelColumnsFromVector(Vector vSelCols) {
	int nCount = vSelCols.size();
	
	if(nCount > 0) {
	  PsqlSelColumn[] selCols = new PsqlSelColumn[nCount];
          vSelCols.copyInto(selCols);
	  addSelColumns(selCols);
	}
    }
    

    public void mouseClicked(MouseEvent me) {
	Object eventObject = me.getSource();

	// Only a double click (or more) on the AND view sends the edit request to PSQL's state-change
	// listeners.
	if(eventObject == andView && me.getClickCount() >= 2) {
	  psql.sendToPsqlStateChangeListeners("Edit AND Condition", false, psql);
	}
    }


    /**
     * Shows andView only for non-blank text, and never under view options 1 or 2. The text is
     * still stored when the view stays hidden. After that the panel is laid out again and PSQL is
     * marked modified.
     */
    public void updateAndView(String str) { 
	if(str != null && !str.trim().equals("")) {
	  bShowAndView = true;
	}
	else {
	  bShowAndView = false;	
	}

	int viewOption = psql.getViewOption();
	
	if(viewOption == 1 || viewOption == 2) {
	  bShowAndView = false;
	}
	
	andView.setText(str);

	 qbeLayoutManager.layoutContainer(this);

         psql.setModified();
    }


    public void adjustmentValueChanged(AdjustmentEvent ae) {
	int nType = ae.getAdjustmentType();

	// Every adjustment type is handled the same way: a layout with the scrolling flag set, so the
	// grid moves by the new value.
	switch(nType) {
		default:

		bInScrolling = true;
		this.doLayout();
		bInScrolling = false;
	}
    }


    /**
     * For example, take a column A of a table whose getNameCorr is t and a column B with no table.
     * Row 2 holds ">5" under A and "<9" under B, and row 3 holds "=1" under A. Leaving quoting
     * aside, the result is "(((t.A >5) AND (B <9)) OR (t.A =1))". With bWide, line breaks are
     * added before each OR and after each AND. A grid with no non-blank cells gives "".
     */
    public String getConditionString(boolean bWide) {
	// Build the condition from the criteria rows:
	// cells of one row are joined by AND, rows are joined by OR.

        String extraNameChar = "";
        String quoteChar = "\"";
        String extraKeywords = "";

	if(psql != null) {
	    extraNameChar = psql.getExtraNameChar();
            quoteChar = psql.getQuoteChar();
	    extraKeywords = psql.getExtraKeywords();
	}
        
	StringBuffer statement = new StringBuffer("");
	StringBuffer row = new StringBuffer("");
	TextRow rowCond;
	String s;
	int currRowText;
	int currColText;

	int fixedRowCount = 2;

	int numberOfCol = critbox.numberOfColumns();
	int numberOfRow = critbox.numberOfRows();

	boolean bFirstRow = true;
        boolean bFirstCol;
        boolean bFirstInRow = false;

        Vector vParameters = psql.getParameterVector();


       // Check parameters
       if(isParametersHavenotValue(vParameters)) {
	  // get parameters value
	  getParametersValue(vParameters);
       }

	PsqlSelColumn selCol;


	for(currRowText = fixedRowCount; currRowText < numberOfRow; currRowText++) {

	    bFirstInRow = true;
 	    row.setLength(0);

            // Reset for each row and set once a second cell joins the row. Only rows with an AND
            // get their own outer brackets.
            bFirstCol = false;
	    for(currColText = 0; currColText < numberOfCol; currColText++) {

	      rowCond = (TextRow)((CritBoxCol)critbox.getColumn(currColText)).getRow(currRowText);

	      // Parameters are substituted before the blank test, so a cell that becomes blank after
	      // substitution is skipped as well.
	      s = getVariablesValueClause(rowCond.getText());

	      if(s != null && !s.trim().equals("")) {
		// Insert AND between cells of the row
		if(!bFirstInRow) {
		  bFirstCol = true;
		  row.append(" AND ");
		  if(bWide)
	  	    row.append("\n    ");
		}
		else
          	  bFirstInRow = false;
		

		// Begin Bracket
		row.append("(");	
                

		selCol = ((CritBoxCol)critbox.getColumn(currColText)).getPsqlSelColumn();

		PsqlTable pTable = selCol.getPsqlTable();
		
		if(pTable != null) {

		  row.append(DbTools.quotedWhenNeed(pTable.getNameCorr(), extraNameChar, quoteChar, extraKeywords));
		  row.append(".");
		}

		// Column name
		row.append(DbTools.quotedWhenNeed(selCol.getName(), extraNameChar, quoteChar, extraKeywords) + " ");
		// Symbol, operator ...
		row.append(s);
		
		row.append(")");
	      }

	      
	   }
	    
        if(row.length() != 0) {
            if(!bFirstRow) {
            	// Insert OR in-between rows
              	if(bWide)
	          statement.append("\n");
		statement.append(" OR ");
	    }
	    else
	      bFirstRow = false;

	    if(bFirstCol)
		statement.append("(");
		
	     statement.append(row);

	    if(bFirstCol)
		statement.append(")");
	    }
        }
            

 	  // bFirstRow is false only if at least one row produced text, so an empty result gets no
 	  // brackets.
 	  if(!bFirstRow) {
	      // Wrap the whole expression in brackets
	    statement.append(")");
	    statement.insert(0, "(");
	  }

	return statement.toString();
    }


    /**
     * For each marked column that is not computed, the old PsqlSelColumn is replaced by a computed
     * aggregate column at the same index of PSQL's vector. For example, "SUM" with a column whose
     * SQL name is price gives "SUM(price)". The old column is first dropped from group-by,
     * order-by and the table viewer selection. Computed columns are skipped entirely.
     */
    public void setMarkedColumnsAggrAttrib(String sAggregate) {
        int numberOfCol = 0;
	int col = 0;

        CritBoxCol colBox;
	int nColsMarked = 0;
	int nPsqlCol;
	PsqlSelColumn selCol;

	numberOfCol = critbox.numberOfColumns();

        for(col = 0; col < numberOfCol; col++) {
	   colBox = (CritBoxCol)critbox.getColumn(col);

	   if(colBox.isMarked()) {
	     selCol = colBox.getPsqlSelColumn();

	     if(selCol != null) {

	     // No aggregate for computing columns
	     if(selCol.isCompCol()) continue;

	     nPsqlCol = psql.getPsqlSelColumnsVector().indexOf(selCol);
	     psql.getPsqlSelColumnsVector().removeElement(selCol);
	     psql.delGroupbyColumn(selCol);
	     psql.delOrderbyColumn(selCol);
    	     psql.getTableViewer().deselectColumn(selCol);
 	     
	     // Make new PsqlSelColumn 
	     String sSelCol = sAggregate + "(" + selCol.getSqlColumnName(false)
                                         + ")";
	     selCol = new PsqlSelColumn(null, sSelCol, 0, "", 0, 0, 0, 0, 0, "");

  	     selCol.setCompCol(true);

	     // Insert the new column at the place of the old one
 	     if(nPsqlCol >= 0)
                psql.getPsqlSelColumnsVector().insertElementAt(selCol, nPsqlCol);
	     	     
	     nColsMarked++;

      	     selCol.setExpressionOfCompCol(sSelCol);

	     selCol.setAggregateColumn(true);

	     colBox.setPsqlSelColumn(selCol);
             colBox.setTitle(selCol.getExpressionOfCompCol());
             colBox.setTextToRow(0, null);
	     }
             psql.setModified();
	   }
	}
	
	// Runs only if at least one column changed. It then refreshes group-by, shows the order row
	// and refreshes the grid.
	if(nColsMarked != 0) {
	  psql.updateGroupbyVector();

	  if(!bShowOrder)
	    showOrderGroup(true);
	  critbox.updateColumns();
	}

    }
    
    /**
     * Marked columns that are already sorted only change direction and keep their index. New sort
     * columns are appended to PSQL's sorted vector, with indices counting up from its current size
     * in left-to-right grid order. For example, with 2 sorted columns and marked columns X
     * (unsorted), Y (sorted) and Z (unsorted), X gets index 2 and Z gets 3.
     */
    public void setMarkedColumnsOrderAttrib(boolean bAscent) {
        int numberOfCol = 0;
	int col = 0;

        CritBoxCol colBox;
	int nColsMarked = 0;
	PsqlSelColumn selCol;

	int orderIndex = 0;
	boolean bSortState = false;
	
	numberOfCol = critbox.numberOfColumns();
	
	orderIndex = psql.getSortedSelColumn().size();
	
        for(col = 0; col < numberOfCol; col++) {
	   colBox = (CritBoxCol)critbox.getColumn(col);
	   
	   if(colBox.isMarked()) {
	     selCol = colBox.getPsqlSelColumn();
	     
	     if(selCol != null) {
	     
	     nColsMarked++;
	     
	     bSortState = selCol.isSort();
	     
	     if(bSortState) {
	       selCol.setAscent(bAscent);
	     }
	     else {
  	       selCol.setSort(true);
	       selCol.setAscent(bAscent);
    
  	       selCol.setOrderIndex(orderIndex);
    
	       psql.getSortedSelColumn().addElement(selCol);
    
	       orderIndex++;
	     }
	     }
             psql.setModified();
             colBox.repaint();
	   }
	}
	
	if(nColsMarked != 0) {
        if(!bShowOrder)
	  showOrderGroup(true);
	}
    }

    
    public PSQL getPsql() {
	return psql;
    }


    public void reAddCols() {
	critbox.reAddCols();
    }


    /**
     * Stores the flag only. Nothing is laid out, and layoutContainer may still override the flag
     * based on the view option.
     */
    public void setShowAndView(boolean bShowAndView)  {
	this.bShowAndView = bShowAndView;

    }


    public void hiddenMarkedColumns(boolean bHidden) {
	int numberOfCol = 0;
	CritBoxCol colBox;

	numberOfCol = critbox.numberOfColumns();
	
	for(int i = 0; i < numberOfCol; i++) {
	   colBox = (CritBoxCol)critbox.getColumn(i);
	   
	   if(colBox.isMarked()) {
	     colBox.setHidden(bHidden);
	     psql.setModified();
	   }
	}
    }


    public Dimension preferredLayoutSize(Container parent) {
        return null;
    }


    public void addLayoutComponent(String name, Component comp) {
    }
    
    public QBE(PSQL psql) {
	this.psql = psql;
	init();
    }

    /**
     * The labels are 80 by DEFAULT_ROW_HEIGHT and take their text from the "Psql" resources. The
     * layout manager and the default column width are set before the CritBox is built, and the
     * grid keeps 2 fixed rows. The final showTableName and showOrderGroup calls bring the labels,
     * the grid and the menu in line with the initial flags. They need critbox and psql to exist
     * already.
     */
    private void init() {

	Dimension dimLabel = new Dimension(80, DEFAULT_ROW_HEIGHT);
// Make panel labels
	labColumn = new Label(JResource.getDlgText("Psql", "col"), Label.RIGHT);
	labColumn.setSize(dimLabel);

	labTable = new Label(JResource.getDlgText("Psql", "tbl"), Label.RIGHT);
	labTable.setSize(dimLabel);

	labOrder = new Label(JResource.getDlgText("Psql", "ordGrp"), Label.RIGHT);
	labOrder.setSize(dimLabel);

	labCondition = new Label(JResource.getDlgText("Psql", "cond"), Label.RIGHT);
	labCondition.setSize(dimLabel);

	labOr = new Label(JResource.getDlgText("Psql", "or"), Label.RIGHT);
	labOr.setSize(dimLabel);

	labAnd = new Label(JResource.getDlgText("Psql", "and"), Label.RIGHT);
	labAnd.setSize(dimLabel);

// Set manager for this panel
	setLayout(qbeLayoutManager);

	CritBox.setDefaultColWidth(DEFAULT_COLUMN_WIDTH);

// Make CritBox
	critbox = new CritBox(bShowTableName, bShowOrder);

	critbox.setDefaultRowHeight(DEFAULT_ROW_HEIGHT);

	critbox.addListener(this);

	critbox.setFixedRowCount(2);


	// Add components to this panel
	add(labColumn);

	if(!bShowTableName)
	  labTable.setVisible(false);

	if(!bShowOrder)
	  labOrder.setVisible(false);

	add(labTable);
	add(labOrder);
	add(labCondition);
	add(labOr);
	add(labAnd);
	
	add(critbox);

	// Read-only AND expression view
	andView = new TextArea("", -1, -1, TextArea.SCROLLBARS_VERTICAL_ONLY);
	andView.setEditable(false);
	andView.addMouseListener(this);
	add(andView);
	
        // Scrolls 10 px per arrow step and 16 px per page step.
        vScrollbar = new Scrollbar(Scrollbar.VERTICAL);
	vScrollbar.setUnitIncrement(10);
	vScrollbar.setBlockIncrement(16);
	vScrollbar.addAdjustmentListener(this);
	add(vScrollbar);
 
	showTableName(bShowTableName);
	showOrderGroup(bShowOrder);
	
    };
    
    
    // Draws a sunken frame around the criteria box
    public void paint(Graphics g) {
	super.paint(g);

	// The frame lines lie 1 to 2 px outside the grid's bounds, inside the margins that
	// layoutContainer leaves around the grid.
	Rectangle rr = critbox.getBounds();
	
	g.setColor(PsqlTools.DARK_BACKGROUND);
	g.drawLine(rr.x-2, rr.y-2, rr.x+rr.width, rr.y-2);
	g.drawLine(rr.x-2, rr.y-2, rr.x-2, rr.y+rr.height);
	
	g.setColor(PsqlTools.BACKGROUND.darker());
	g.drawLine(rr.x-1, rr.y-1, rr.x+rr.width-1, rr.y-1);
	g.drawLine(rr.x-1, rr.y-1, rr.x-1, rr.y+rr.height-1);
	
	g.setColor(PsqlTools.BRIGHT_BACKGROUND);
	g.drawLine(rr.x-2, rr.y+rr.height+1, rr.x+rr.width+1, rr.y+rr.height+1);
	g.drawLine(rr.x+rr.width+1, rr.y-2, rr.x+rr.width+1, rr.y+rr.height+1);
    }


    // Save the condition rows of each column into its PsqlSelColumn
    public void getConditionsVector() {
	int fixedRowCount = 2;

	TextRow rowCond;
	String s;

	int numberOfCol = critbox.numberOfColumns();
	int numberOfRow = critbox.numberOfRows();
        int i, j;
	
	for(j=0; j < numberOfCol; j++) {
	
	  CritBoxCol col = (CritBoxCol)critbox.getColumn(j);
	  
	  if(col == null) continue;
	  
	   PsqlSelColumn selCol = col.getPsqlSelCol();
	   if(selCol == null) 	continue;

	  
	   if(selCol.vConditions == null)
	     selCol.vConditions = new Vector();
	  else selCol.vConditions.removeAllElements();
	    
	   for(i=fixedRowCount; i < numberOfRow; i++) {
	      rowCond = ((TextRow)col.getRow(i));
	      s = rowCond.getText();

	      // Save condition in Vector
	      selCol.vConditions.addElement(s);
	   }
         }

    };



    public void mousePressed(MouseEvent me) {
	
    }
    
}
