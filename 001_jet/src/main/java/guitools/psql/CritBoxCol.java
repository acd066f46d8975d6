/*
 * Provides one column of a query-by-example criteria grid. Row 0 shows the table name, row 1 shows
 * the order-by and group-by state, and rows from index 2 on hold editable criteria text. Mouse
 * clicks and arrow keys move the grid's current cell. The column opens an editor on the current
 * criteria row in gotCurrent, and lostCurrent, updateCurRow, mouseDown and _delRow close editors
 * again. The attached PsqlSelColumn supplies the hide, sort, group-by and computed-column state
 * that drives title painting and the clickable header images.
 */
package guitools.psql;

import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxRow;
import guitools.gridbox.PlainColumn;
import guitools.gridbox.PlainRow;
import guitools.gridbox.TextRow;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import toolkit.db.PsqlSelColumn;

/**
 * Listens to key events of the criteria editors it opens, so that arrow keys the editor does not
 * handle move the current cell.
 */
public class CritBoxCol extends PlainColumn implements KeyListener
{
  private GuiInputCreator editorCreator = null;
  /**
   * Set only while mouseDown changes the grid's current column and row; gotCurrent and
   * updateCurRow skip their editor handling while it is true.
   */
  private boolean bAskedFromItself = false;  
  /**
   * Starts true; setHidden keeps it in step with the select column's hide flag, while paintTitle
   * reads that flag from psqlSelCol instead.
   */
  private boolean bHidden = true;  
  /**
   * Remembers whether the hand cursor is shown, so mouseMoved calls setCursor only when the state
   * flips.
   */
  private boolean isHand = false;
  /**
   * Set by the constructor and setPsqlSelColumn; getPsqlSelColumn reads the copy held in the
   * ColData command instead.
   */
  private PsqlSelColumn psqlSelCol = null;

     /**
      * Callers pass 0 for the table name or a criteria index of 2 or more, because every other
      * index is cast to QbeTextRow; a missing row is ignored.
      */
     public void setTextToRow(int index, String sVal)
     { 
       if(index == 0)
       {
           PlainRow row = (TableNameRow)getRow(0);
           if(row != null)
           {
             row.setText(sVal); 
           }
       }
       else
       {
          QbeTextRow row = (QbeTextRow)getRow(index);
          if(row != null)
          {
            row.setText(sVal); 
          }
       }
     }
     
     public boolean isHidden() {
        return bHidden;
      }
  /**
   * constructor
   *
   * @param grid GridBox
   * @param selcol PsqlSelColumn
   * @param command Object
   * @param editorCreator GuiInputCreator
   */
  public CritBoxCol(GridBox grid, PsqlSelColumn selcol, Object command, GuiInputCreator editorCreator)
  {
  // The title comes from the select column's display name, and the command object is handed to the
  // parent, where getCommand later reads it back.
  super(grid, selcol.getSuperShowName(), command);
    setTitleFont(PsqlTools.psqlTitleFont);
    psqlSelCol = selcol;
    this.editorCreator = editorCreator;
  }
  
   /**
    * Invoked when a key has been typed.
    */
   public void keyTyped(KeyEvent e)
   {
   }

   /**
    * Invoked when a key has been pressed.
    */
   public void keyPressed(KeyEvent e)
   {
       // Arrow keys move the current cell unless the open editor reports that it handles the key
       // itself.
       GridBox grid = getGridBox();
       int iRow = grid.getCurrentRow();
      
       // not in TableNameRow or OrderGroupRow
       GridBoxRow row = getRow(iRow);
       // Rows 0 and 1 have no editor, so key navigation only starts from criteria row 2.
       if(iRow >= 2 && row != null)
       {
          GuiInput editor = ((QbeTextRow)row).getEditor();
                
          if(editor != null)
          {
        	 int nKeyCode   = e.getKeyCode();
        	 
        	 // check first if the editor can handle the key
             if(editor.isHandleKey(nKeyCode))
             {
               return;
             }
             
        	 // handle here special keys
             switch (nKeyCode)
             {
                case KeyEvent.VK_UP:
            	   // Up stops at the first criteria row: from row 5 the cursor goes to row 4, and
            	   // from row 2 nothing happens.
            	   if( (iRow - 1) >= 2)
            	   {
            	     grid.setCurRow(iRow - 1);
                   }
                   break;
                case KeyEvent.VK_DOWN:
                   // Down stops at the last row of this column.
                   if( (iRow + 1) < numberOfRows() )
                   {
            	        grid.setCurRow(iRow + 1);
                   }
            	     break;
            	case KeyEvent.VK_LEFT:
            	     int iCol = grid.getCurColumn();
        	         // Moves left only when this column is the current one and a column exists to
        	         // its left; 32760 also caps the accepted index.
        	         if(iCol > 0 && iCol < 32760 && iCol == grid.getColumnIndex(this) && grid.getColumn(iCol-1) != null)
        	         {
        	           grid.setCurColumn(iCol-1);
        	         }
            	     break;
            	case KeyEvent.VK_RIGHT:
               	     iCol = grid.getCurColumn();
            	     // Uses the same current-column test as left, but makes no lookup of the
            	     // neighbouring column before passing iCol+1.
            	     if(iCol >= 0 && iCol < 32760 && iCol == grid.getColumnIndex(this))
            	     {
            	        grid.setCurColumn(iCol+1);
            	     }
                	 break;    
             }
   	      }
   	    }
   	}

   /**
    * Invoked when a key has been released..
    */
   public void keyReleased(KeyEvent e)
   {
   }
    
  /*
  * opens the editor of the current criteria row
  */
  public void gotCurrent()
  {
    // Skipped while mouseDown moves the cursor; mouseDown calls gotCurrent itself once the
    // previous row's editor is closed.
    if(!bAskedFromItself)
    {
      GridBox grid = getGridBox();
      int iRow = grid.getCurrentRow();
      if(iRow >= 2)  // not in TableNameRow or OrderGroupRow
      {
         QbeTextRow row = (QbeTextRow)getRow(iRow);
     
         // The editor is read back after creation and gets this column as key listener, which is
         // how keyPressed receives its keys.
         row.createEditor(); // create the editor if it does not exist
         QbeTextField editor =  (QbeTextField)row.getEditor();
         if(editor != null)
         {
           editor.addKeyListener(this);  
         }
      } 
    }
  }  

  
  /*
  * closes the editor of the current criteria row
  */
  public void lostCurrent()
  {
      GridBox grid = getGridBox();
      int iRow = grid.getCurrentRow();
      CritBox critbox = (CritBox)getGridBox();
      critbox.getPSQL();	
      // Closes the editor on whichever row is current when this column stops being current.
      if(iRow >= 2)  // not in TableNameRow or OrderGroupRow
      {
         QbeTextRow row = (QbeTextRow)getRow(iRow);
         if(row != null)
         {
            row.closeEditor();
         }
      }
  }  
            
  
          public void mouseMoved(MouseEvent event)
          {
            
          // Shows the hand cursor only over the calculation image in the table-name row of a
          // computed column; anywhere else the default cursor comes back.
          int x = event.getX();
          int y = event.getY();    
          GridBoxRow row = getRowByPoint(x, y);
           
          if (row instanceof TableNameRow && psqlSelCol != null && psqlSelCol.isCompCol())
          {
            if (((TableNameRow)row).isOnCalcImage(x, y))
            {
                if (!isHand)
                {
                  isHand = true;
                  setCursor(PsqlTools.HAND_CURSOR);
                }
            }
            else
            {
                if (isHand)
                {
                  isHand = false;
                  setCursor(PsqlTools.DEFAULT_CURSOR);
                }
            }
          }
          else
          {
           if (isHand)
           {
             isHand = false;
             setCursor(PsqlTools.DEFAULT_CURSOR);
           }
          }        
       }
       
       public void setTableName(String sTableName)
       {
         ((TableNameRow)getRow(0)).setText(sTableName);  
       }
       
       public void setGroupbyIndex(int goupIndex)
       {
         ((OrderGroupRow)getRow(1)).setGroupNo(goupIndex);  
       }

       
      /**
       * creates a new TableNameRow, OrderGroupRow or QbeTextRow
       *  (differs from parent only in that a new empty Row of the proper type is created)
       *
       * override addRow(..)
       *
       * @param index int
       *
       * @return GridBoxRow // the added row 
       *
       */
      public GridBoxRow addRow(int index)
      {
         // -1 appends at the end; with 5 rows the new row gets index 5 and therefore becomes a
         // QbeTextRow.
         if(index == -1) 
         {
           index = numberOfRows(); // -1 appends at the end
         }
         
         if(index == 0)
         {
           return super.addRow(new TableNameRow(this, null), index);
         }
         else if(index == 1)
         {
           return super.addRow(new OrderGroupRow(this, null), index);
         }
         else
         {
           // Criteria rows take their editor creator from the ColData held as command object.
           ColData colData = (ColData)getCommand();
           return super.addRow(new QbeTextRow(this, null, colData.creator), index);
         }            
       }

       
       protected GridBoxRow _delRow(int index)
       {
         // The header rows have no editor to close.
         if(index == 0 || index == 1) // not in TableNameRow or OrderGroupRow
         {
           return super._delRow(index);
         }
         // Closes the row's editor before removal so that no editor stays open for a row that
         // leaves the column.
         QbeTextRow row = (QbeTextRow)getRow(index);
         if(row != null)
         {
            row.closeEditor();
         }
         
         return super._delRow(index);  
       }
  
       /**
       * override addRows()
       * 
       *  
       */
       public int addRows(int count, int index)
       { 
         // Every new row is a criteria row inserted at the same index, so each insert pushes the
         // previous one down. rowNumberChanged runs once at the end. The constructor's editor
         // creator is preferred; without it, the command object itself is cast to a creator.
         if(editorCreator != null)
         {
             for(int i = count - 1; i >= 0; i--)
             {
               QbeTextRow qbeRow = new QbeTextRow(this, null, editorCreator);
               _addRow(qbeRow, index);
             }
         }
         else
         {
             for(int i = count - 1; i >= 0; i--)
             {
               QbeTextRow qbeRow = new QbeTextRow(this, null, (GuiInputCreator)getCommand());
               _addRow(qbeRow, index);
             }
         }
         rowNumberChanged(index);
         return count;
       }
       
       public void setTitle(String sTitle)
       {
         super.setTitle(sTitle);
         // Draws the new title at once through paintTitle.
         paintTitle();
       }
       
       public void updateCurRow(int curRow)
       {
         // When this column is current, closes the editor on the row at curRow and lets gotCurrent
         // open one on the grid's current row, then the parent records the new row.
         if(!bAskedFromItself)
         {
           GridBox grid = getGridBox();
           int iCol = grid.getColumnIndex(this);
   
           if(grid.getCurColumn() == iCol)
           {
               QbeTextRow row = (QbeTextRow)getRow(curRow);
                if(row != null)
                {
                  row.closeEditor();
                }
              
               gotCurrent();
           }
         }
         
         super.updateCurRow(curRow);
       }
       
       public PsqlSelColumn getPsqlSelColumn()
       {
         // Reads the select column from the command's ColData, whereas getPsqlSelCol returns the
         // field; setPsqlSelColumn updates both.
         ColData colData = (ColData)getCommand();
         return colData.selcol;
       }
       
       public void setPsqlSelColumn(PsqlSelColumn psql_selcol)
       { 
         psqlSelCol = psql_selcol;
         ColData colData = (ColData)getCommand();
         colData.selcol = psqlSelCol;
       }
       
       protected boolean mouseDown(MouseEvent event, int x, int y)
       { 
          // Clicks on the two header rows are consumed here and never make those rows current.
          GridBoxRow row = getRowByPoint(event.getX(), event.getY());
          if (row instanceof TableNameRow)
          {
             if (psqlSelCol != null && psqlSelCol.isCompCol())
            {  
               if (((TableNameRow)row).isOnCalcImage(x, y))
               {
                  CritBox critbox = (CritBox)getGridBox();
                  PSQL psql = critbox.getPSQL();
                  // A click on the calculation image of a computed column tells the PSQL state
                  // listeners "Replace Formula", passing this column.
                  psql.sendToPsqlStateChangeListeners("Replace Formula", false, this);
               }
            }
            return true;
          } 
           
          if (row instanceof OrderGroupRow)
          { 
            if (psqlSelCol != null)
            {
                if (psqlSelCol.isSort( ))
                {
                   if ( (((OrderGroupRow)row).isOnOrderbyImage(x, y)))
                   {
                     // Clicking the order-by image of a sorted column toggles ascending and
                     // descending, then repaints the row.
                     psqlSelCol.setAscent(!psqlSelCol.isAscent());  
                     ((OrderGroupRow)row).repaint(); 
                   }
                }
            
                if (psqlSelCol.isGrpBy( ))
                {    
                   if (((OrderGroupRow)row).isOnGroupbyImage(x, y))
                   {
                     CritBox critbox = (CritBox)getGridBox();
                     critbox.getPSQL();
                   }
                }
            }
            return true;
          }   
    
          if (row != null)
          {
             GridBox grid = getGridBox();
             // While the flag is set, any gotCurrent or updateCurRow call caused by the cursor
             // moves below skips editor handling; the previous editor is closed and the new one
             // opened afterwards instead.
             bAskedFromItself = true;
             // The previous row index is taken before the move so that its editor can be closed
             // once the new cell is current.
             int iRowPrev = getCurRow();
             grid.setCurColumn(grid.getColumnIndex(this));
             grid.setCurRow(getRowIndex(row));
             grid.unMarkAllRows();
             grid.unMarkAllColumns();
             bAskedFromItself = false;
            
             grid = getGridBox();
             // Only criteria rows have an editor to close.
             if(iRowPrev >= 2) // not in TableNameRow or OrderGroupRow
             {
               QbeTextRow editedRow = (QbeTextRow)getRow(iRowPrev);
               if(editedRow != null)
               {
                 editedRow.closeEditor();
               }
             }
             gotCurrent();
             return true;
          }   

          // Reached only when no row lies under the point.
          return super.mouseDown(event, x, y);   
       } 
       
		public PsqlSelColumn getPsqlSelCol() {
			
			return psqlSelCol;
		}
		
		public String getTextFromRow(int index)
		{
	       String sVal = null;
	       if(index == 0)
	       {
	           PlainRow row = (TableNameRow)getRow(0);
	           if(row != null)
	           {
	             sVal = row.getText();
	           }
	       }
	       else
	       {
	          TextRow row = (QbeTextRow)getRow(index);
	          if(row != null)
	          {
	        	 sVal = row.getText();
	          }
	       }
	       return sVal;
	    }
		
		public void setHidden(boolean hidden)
		{
		   // Also sets the select column's hide flag, which paintTitle reads to choose its look.
		   bHidden = hidden;
		   if (psqlSelCol != null)
		     psqlSelCol.setHide(bHidden);
		   repaint();
		}
      
       
       public void paintTitle()
       {
          // Draws directly through getGraphics, so it does nothing while the column is not on
          // screen.
          if (!isShowing() || !isVisible()) return; 
          Graphics g = getGraphics();
          if (g == null)
          {
              return;
          }
          
          Rectangle rect = getRectOfTitleBar();
          if(rect.width != 0 && rect.height != 0)
          {
            int xBegin = rect.x;
            int yBegin = rect.y;
            // yEnd leaves room for the shadow line drawn one pixel below it.
            int yEnd   = rect.y + rect.height - 3;
            int xEnd   = rect.x + rect.width - 1;
            
            // Requires psqlSelCol to be set. A hidden column gets a flat dark bar; a visible one
            // gets a raised look with bright top and left edges and dark right and bottom edges.
            if (psqlSelCol.isHide())
            {	
                g.setColor(PsqlTools.DARK_BACKGROUND);
                g.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);  
                
                // right border
	            g.setColor(PsqlTools.BACKGROUND);
    		    g.drawLine(xEnd, yBegin, xEnd, yEnd);
                
            }
            else
            {
                g.setColor(PsqlTools.BACKGROUND);
                g.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);   
    
                            
  	            g.setColor(PsqlTools.BRIGHT_BACKGROUND);
  	            
                g.drawLine(xBegin, yBegin, xBegin, yEnd);
                g.drawLine (xBegin, yBegin, xEnd, yBegin);
                
                
                g.setColor(PsqlTools.DARK_BACKGROUND);
    		    g.drawLine(xEnd, yBegin, xEnd, yEnd);
                g.drawLine(xBegin + 1, yEnd + 1, xEnd, yEnd + 1);
                
                g.setColor(Color.black);
                
            }
            g.setFont(getTitleFont());
            FontMetrics fm = g.getFontMetrics();
        
            String sTitle = getTitle();
            int iStringWidth = fm.stringWidth(sTitle);
            int iStringHeight = fm.getHeight();
            int xml; // x Margin Left
            // Centers the title when it fits, e.g. a 100 px bar with 40 px of text gives xml 30;
            // otherwise the text starts at 1. The coordinates are relative to the graphics origin,
            // not to rect.x and rect.y.
            if(iStringWidth < rect.width)
            {
              xml = (rect.width - iStringWidth) / 2; 
            }
            else
            {
                xml = 1;
            } 
            
            g.drawString(sTitle, xml, iStringHeight - 2);
          }
       }
     }
