/*
 * Turns a computed cross tab (header cell grids plus body groups) into positioned runtime fields
 * and background grids, then cuts that result into per-page parts. createDSChildren drives the
 * build: initVariables reads template properties and measures header depths, row heights and
 * column widths, the build*Cells methods create a field and grid for each visible header or body
 * cell, and arrangeCells places them left to right. Columns that pass the paper width wrap into
 * blocks stacked below, and each block repeats the row header. split is called page after page and
 * keeps its progress in fields such as endYOfLastPage, offsetY and the pending child and grid
 * vectors; getSplittedComponentInPage then returns the stored part for a page. setTemplate, the
 * engine definition and setPageWidth must all be set before createDSChildren, because the
 * measurements read them.
 */
package jet.rptengine;

import guitools.toolkit.PDFUnit;

import java.awt.Rectangle;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTCrossTabDef;
import jet.crosstab.CTGroup;
import jet.crosstab.CTHdrCell;
import jet.crosstab.CTHdrDef;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;

class JDSCrossTab extends DSCrossTab implements SplittableDSComponent {

	// Private constants
	private static int BLOCK_GAP = PDFUnit.convertPixelToUnit(20); // gap between adjacent blocks of the cross tab layout

	// Objects references to the cross tab data 
	private JReportEngine engine = null;
	/**
	 * Set by setTemplate and read by initVariables, so setTemplate must run before
	 * createDSChildren.
	 */
	private JetRptCTCrossTab JRptCTab; 	// Object binding from template
    private CTCrossTab cTab;
    private CTCrossTabDef ctCrossTabDef;
    /**
     * Column header cells indexed [depth][expanded column]; a null entry is covered by a cell from
     * an earlier column at the same depth or by a text cell above it. initVariables may move
     * entries one column to the right.
     */
    private CTHdrCell [][] xhd; 

    /**
     * Row header cells indexed [depth][expanded row], following the same null-spanning rule as
     * xhd.
     */
    private CTHdrCell [][] yhd; 
    /**
     * Body groups indexed [expanded column][expanded row]; a null entry is an empty intersection.
     */
    private CTGroup [][] body;
    
    /**
     * Assigned in createDSChildren after initVariables succeeds, and used to evaluate each field's
     * "Suppressed" property.
     */
    private Record record;        // the data set to retrieve data
    
    // Initialized from the above reference objects
    private int xGap, yGap;			// cell margin, the gap between the content and the border lines
    
    /**
     * Depths are the numbers of column and row group definitions, raised to at least 1 so a cross
     * tab without grouping still has one header level.
     */
    private int 	colDepth, rowDepth, aggCount; 
	/**
	 * Per-depth column header heights and row header widths, each including both gaps; xhdHeight
	 * and yhdWidth are their sums.
	 */
	private int [] 	xhdHeights, yhdWidths; 
	private int 	xhdHeight, yhdWidth; 
    /**
     * Template header fields indexed [depth][0 for the data field, 1 for the text field];
     * cellFields is indexed [column layer][row layer][aggregate index].
     */
    private Object [][] xhdFields, yhdFields; 
    private Object [][][] cellFields;
    /**
     * Numbers of expanded columns and rows, taken from the dimensions of body.
     */
    private int 	expCol, expRow; 
    
    // Variables for representing the present static/runtime layout status
	private int 	orgx, orgy;				// current layout position
	/**
	 * Compared against getX() plus layout offsets, so it is measured in the same coordinates as
	 * the cross tab's own X.
	 */
	private int		paperWidth; 			// paper width specified by caller
    /**
     * Set to 1 by arrangeCells and raised by one for each wrap, so it is at least 1 whenever
     * arrangeYHeader runs.
     */
    private int		blocks;					// number of layout blocks
    private boolean	firstCol, lastCol;		// switch for the first or last column (group) that is being layouted
    
    /**
     * Size of each expanded row and column, computed once in initVariables from the aggregate
     * templates.
     */
    private int 	[] 		rowHeights, colWidths; 
    /**
     * False marks a row or column whose total is suppressed; such rows and columns get no fields
     * or grids and take up no space.
     */
    private boolean	[] 		xhdColExpStatus, yhdRowExpStatus;
    /**
     * Runtime fields and grids per header cell: xhd arrays are [column][depth], yhd arrays are
     * [row][depth], and body fields are [column][row][aggregate].
     */
    private DSCTField [][] 	xhdFlds, yhdFlds; 
    private CTGridInfo [][] xhdGrids, yhdGrids; 
    private DSCTField [][][] bodyFlds; 
    private CTGridInfo [][] bodyGrids; 
    /**
     * Last data header placed at each depth; a null cell that follows widens or lengthens it, so a
     * group header spans all of its columns or rows.
     */
    private DSCTField [] 	xhdPrevFlds, yhdPrevFlds; 
    private CTGridInfo [] 	xhdPrevGrids, yhdPrevGrids;
    /**
     * Grid copies created for header cells that restart at the top of a new block;
     * createDSChildren puts them first in the grid list.
     */
    Vector extraGridInfos = new Vector();	// the new grid info object created to support multi-block problem

    private boolean rowTotalOnTop, columnTotalOnLeft, repeatRowHeader;
    private boolean avoidOrphanHeader = false;
    
	// Variables for splitting Crosstab on pages 
	private int startPage = -1;	// start page of the cross tab extended over to
	/**
	 * Stays -1 until a part has been produced, so split recognises its first call through
	 * endYOfLastPage + 1 == 0.
	 */
	private int endYOfLastPage = -1;	// end y-pos of the last page that the cross tab extended to
	private int lastIncOffsetYInPage = -1; // the last page number that buffer the offset Y for row header
	private int lastIncHeightInPage = -1; // the last page number that buffer the offset for page height
	/**
	 * Added to the y of pending children and grids when they are cut; split raises it by xhdHeight
	 * on each page that repeats a column header.
	 */
	private int offsetY = 0;	// the current offset to the last cross-tab dataset
	/**
	 * 0-based block index whose body was broken on the previous page while repeatRowHeader is on;
	 * -1 when no header needs to be repeated.
	 */
	private int lastBreakInBlock = -1;
	/**
	 * Indexed by page number minus startPage.
	 */
	private Vector splittedParts = null;	// each element is a splitted part that can be added directly on the current page
	private Vector unSplitChildren = null;	// buffers container
	private Vector unSplitGrids = null;		//	buffer the grids that having residual part below
	
   /**
    * One vector per block (0-based) holding copies of that block's column header fields, with y
    * measured from the top of the header; buildBlockXHd fills it lazily.
    */
   private Vector blockXHdFlds;	
	private Vector blockXHdGrids;
	private boolean gotBlockHeaders = false;
	
	private Vector tmpXHdFlds;
	private Vector tmpXHdGrids;
		
	/**
	 * Method createDbDSField.
	 * @param engine
	 * @param field
	 * @param value
	 * 
	 * Build a runtime data-sourced field
	 */
	private static DSCTField createDbDSField(JReportEngine engine, JetRptField field, DbValue value, int xCoord, int yCoord) {
		// The x terms cancel, so the width is just the template width in units, and likewise the
		// height below. xCoord and yCoord hold the expanded column and row indices, not pixel
		// positions.
		DSCTField dsField = (DSCTField) engine.getRecycler().recycleADSObject(field.getObjectType());
		dsField.setTemplate(field);
		dsField.setTemplateIndex((short) field.getTemplateIndex());
		dsField.xCoord = xCoord;
		dsField.yCoord = yCoord;
		dsField.setValue(value);
		dsField.setWidth(field.x.getUnit()+field.width.getUnit()-field.x.getUnit());
		dsField.setHeight(field.y.getUnit()+field.height.getUnit()-field.y.getUnit());
		dsField.setLocale(engine.locale);
		dsField.setTimeZone(engine.timezone);
		return dsField;
	}
		
	/**
	 * Method arrangeXHeader.
	 * @param col
	 * 
	 * Arrange layout for the column header for a particular column (group)
	 */
	private void arrangeXHeader(int col) {
		// Local copy, so walking down the depths leaves the shared start row unchanged for
		// arrangeColumn.
		int orgy = this.orgy;
		boolean nonDbFound = false;
		for (int y=0; y<colDepth; y++) {
			DSCTField field = xhdFlds[col][y];
			CTGridInfo info = xhdGrids[col][y];
			if (field != null) {
				field.setX(orgx+xGap);
				field.setY(orgy+yGap);
				// Evaluated against the current record; even a suppressed field keeps its grid
				// background, and only the field itself is left out.
				boolean suppressed = ((JetBoolean) field.getPropertyByName("Suppressed",record)).get();
				// A text (total) cell covers its own depth and every deeper one, e.g. at depth 1
				// of 3 its background height is xhdHeights[1] + xhdHeights[2]. nonDbFound then
				// stops the deeper null cells from extending anything.
				if (!field.isDBField()) {
					info.bgRect = new Rectangle(orgx, orgy, colWidths[col], 0);
					for (int i=y; i<colDepth; i++) {
						info.bgRect.height += xhdHeights[i];
					}
					nonDbFound = true;
				}else {
					field.setWidth(colWidths[col]-2*xGap);
					field.setHeight(xhdHeights[y]-2*yGap);
					xhdPrevFlds[y] = field;
					info.bgRect = new Rectangle(orgx, orgy, colWidths[col], xhdHeights[y]);
					xhdPrevGrids[y] = info;
					// A data header with a null value is also hidden when its "SuppressedIfNull"
					// property is set.
					if (!suppressed) {
						DbValue value = field.getValue();
						suppressed =(value == null || value.isNull()) && ((JetBoolean) field.getPropertyByName("SuppressedIfNull")).get();
					}
				}
				if (!suppressed) add(field);
			}else if (!nonDbFound) {
				DSCTField prev = xhdPrevFlds[y];
				CTGridInfo prevInfo = xhdPrevGrids[y];
				// orgx equals yhdWidth only for the first column of a block, so the spanning
				// header is copied there to give the new block its own cell instead of widening a
				// cell in the block above.
				if (orgx == yhdWidth) {
					DSCTField dbField = xhdPrevFlds[y].duplicate();
					CTGridInfo dbInfo = xhdPrevGrids[y].duplicate();
					dbField.setX(orgx+xGap);
					dbField.setY(orgy+yGap);
					dbField.setWidth(colWidths[col]-2*xGap);
					dbField.setHeight(xhdHeights[y]-2*yGap);
					add(dbField);
					dbInfo.bgRect = new Rectangle(orgx, orgy, colWidths[col], xhdHeights[y]);
					extraGridInfos.addElement(dbInfo);
					xhdPrevFlds[y] = dbField;
					xhdPrevGrids[y] = dbInfo;
				}else {
					// Otherwise the earlier header grows by this column's width; e.g. a 50-unit
					// column adds 50 to both the field and its background.
					prev.setWidth(prev.getWidth() + colWidths[col]);
					prevInfo.bgRect.width += colWidths[col];
				}
			}
			orgy += xhdHeights[y];
		}
	}

	/**
	 * Method createStrDSField.
	 * @param engine
	 * @param field
	 * 
	 * Build a runtime non-db bound field
	 */
	private static DSCTField createStrDSField(JReportEngine engine, JetRptField field, int xCoord, int yCoord) {
		// Same as createDbDSField but without a value, used for text header cells.
		DSCTField dsField = (DSCTField) engine.getRecycler().recycleADSObject(field.getObjectType());
		dsField.setTemplate(field);
		dsField.setTemplateIndex((short) field.getTemplateIndex());
		dsField.xCoord = xCoord;
		dsField.yCoord = yCoord;
		dsField.setWidth(field.x.getUnit()+field.width.getUnit()-field.x.getUnit());
		dsField.setHeight(field.y.getUnit()+field.height.getUnit()-field.y.getUnit());
		dsField.setLocale(engine.locale);
		dsField.setTimeZone(engine.timezone);
		return dsField;
	}
	
    /**
     * Method initVariables.
     * @return boolean
     * 
     * 	Initialize the above defined member variables
     */
    private boolean initVariables() {

		// The four layout switches come from template properties; rowTotalOnTop and
		// columnTotalOnLeft decide how header cells shift when a total is suppressed.
		rowTotalOnTop = ((JetBoolean) JRptCTab.getPropertyByName("RowTotalOnTop")).get();
		columnTotalOnLeft = ((JetBoolean) JRptCTab.getPropertyByName("ColumnTotalOnLeft")).get();
		repeatRowHeader = ((JetBoolean) JRptCTab.getPropertyByName("RepeatRowHeader")).get();
		avoidOrphanHeader= ((JetBoolean) JRptCTab.getPropertyByName("AvoidOrphanHeader")).get();
		
		xhd = cTab.getxHdr();
		yhd = cTab.getyHdr();
		body = cTab.getBody();
		
		// ex and ey can be 0 when there are no column or row groups; cellFields still needs ex+1
		// by ey+1 layers because layer numbers run from 0 to the group count.
		int ex = ctCrossTabDef.getColDefs().length;
		int ey = ctCrossTabDef.getRowDefs().length;
		colDepth = Math.max(ex, 1);
		rowDepth = Math.max(ey, 1);
		aggCount = ctCrossTabDef.getAggDefs().length;
		
		expCol = body.length;
		// Requires at least one expanded column.
		expRow = body[0].length;
		
		xhdFields = new Object[colDepth][2];
		yhdFields = new Object[rowDepth][2];
		cellFields = new Object[ex+1][ey+1][aggCount];
		
		// Sorts the template children by type into slots keyed by depth; a later child with the
		// same depth and kind replaces an earlier one.
		Vector children = JRptCTab.getChildren();
		for (int i=0; i<children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField f = (JetRptCTHdDBField) obj;
				if (f.isXheader.get()) {
					xhdFields[f.depth.get()][0] =  f;
				}else {
					yhdFields[f.depth.get()][0] =  f;
				}
			}else if (obj instanceof JetRptCTHdTextField) {
				JetRptCTHdTextField f = (JetRptCTHdTextField) obj;
				if (f.isXheader.get()) {
					xhdFields[f.depth.get()][1] =  f;
				}else {
					yhdFields[f.depth.get()][1] =  f;
				}
			}else if (obj instanceof JetRptCTAggField) {
				JetRptCTAggField f = (JetRptCTAggField) obj;
				cellFields[f.xdepth.get()][f.ydepth.get()][f.index.get()] = f;				
			}
		}
		
		xGap = JRptCTab.hGap.getUnit();
		yGap = JRptCTab.vGap.getUnit();
		
		// get width & height of the row header (pre-assumed the row group header is never suppressed)
		yhdWidth = 0; 
		yhdWidths = new int[rowDepth];
		for (int i=0; i<rowDepth; i++) {
			JetRptField f = null;
			// With no row groups the single row header level is the text field, so its width is
			// used instead of a data field's. E.g. a width of 80 with xGap 2 gives 84.
			if (i == 0 && ey == 0) {
				f = (JetRptField) yhdFields[i][1];
			}else {
				f = (JetRptField) yhdFields[i][0];
			}
			yhdWidths[i] = f.width.getUnit() + 2*xGap;
			yhdWidth += yhdWidths[i];
		}
		// A false return makes createDSChildren stop before any field is built, leaving the
		// measurement arrays below unset.
		if (getX()+yhdWidth >= paperWidth) {
			return false;	// row header is too long to fill in a initial page
		}
		
		// get height of the column header
		xhdHeight = 0;
		xhdHeights = new int[colDepth];
		for (int i=0; i<colDepth; i++) {
			JetRptField f = null;
			// Same rule as the row header: without column groups the depth-0 height comes from the
			// text field.
			if (i == 0 && ex == 0) {
				f = (JetRptField) xhdFields[i][1];	//Aggregate标题
			}else {
				f = (JetRptField) xhdFields[i][0];	//分组标题
			}
			xhdHeights[i] = f.height.getUnit() + 2*yGap;
			xhdHeight += xhdHeights[i];
		}
		
		// get height of an entrance each row or column (pre-assured each must be continuous after pagination)
		rowHeights = new int[expRow];
		// Every expanded row and column is measured, including ones that are hidden later, so
		// indices stay aligned with body.
		for (int i=0; i<expRow; i++) {
			rowHeights[i] = getHeightOfRow(i);
		}
		colWidths = new int[expCol];
		for (int i=0; i<expCol; i++) {
			colWidths[i] = getWidthOfCol(i);
		}
	
		// calc the column group header expression status & adjust the header array with spanning ("null") cells if suppressed
		xhdColExpStatus = new boolean[expCol];
		
		// For each column, the deepest text (total) cell decides visibility, since every text cell
		// found overwrites the earlier result. When a total is suppressed and totals sit on the
		// left, the parent header cell one depth up moves to the next column, so the group starts
		// at its first visible column.
		for (int i=0; i<expCol; i++) {
			xhdColExpStatus[i]=true;	//默认为打印
			for (int j=0; j<colDepth; j++) {
				CTHdrCell cell = xhd[j][i];
				if (cell == null || cell.getType()) continue;
				JetRptCTHdTextField f = (JetRptCTHdTextField) xhdFields[cell.getNode().getLayer()][1];
				xhdColExpStatus[i] = !f.suppressAggreate.get();
				if (!xhdColExpStatus[i] && columnTotalOnLeft && j > 0) {
					xhd[j-1][i+1] = xhd[j-1][i];
					xhd[j-1][i] = null;
				}
			}
		}
		
		// calc the row group header expression status & adjust the header array with spanning ("null") cells if suppressed
		yhdRowExpStatus = new boolean[expRow];
		// Row counterpart of the column pass: with totals on top, a suppressed total passes its
		// parent header cell to the row below.
		for (int i=0; i<expRow; i++) {
			yhdRowExpStatus[i]=true;
			for (int j=0; j<rowDepth; j++) {
				CTHdrCell cell = yhd[j][i];
				if (cell == null || cell.getType()) continue;
				JetRptCTHdTextField f = (JetRptCTHdTextField) yhdFields[cell.getNode().getLayer()][1];
				yhdRowExpStatus[i] = !f.suppressAggreate.get();
				if (!yhdRowExpStatus[i] && rowTotalOnTop && j > 0) {
					yhd[j-1][i+1] = yhd[j-1][i];
					yhd[j-1][i] = null;
				}
			}
		}
		
		// Allocated here and reset by arrangeCells before each layout pass.
		xhdPrevFlds = new DSCTField[colDepth];
		xhdPrevGrids = new CTGridInfo[colDepth];
		yhdPrevFlds = new DSCTField[rowDepth];
		yhdPrevGrids = new CTGridInfo[rowDepth];
		
		return true; // can expand 
	}

	/**
	 * @see SplittableDSComponent#getSplittedComponentInPage(int)
	 */
	public JRVisiableResult getSplittedComponentInPage(int pageNo) {
		// Before any split the whole cross tab is the only part; afterwards, e.g. startPage 3 and
		// pageNo 5 select element 2.
		if (this.startPage == -1) {
			return this;
		}else {
			return (JRVisiableResult) this.splittedParts.elementAt(pageNo - this.startPage);
		}
	}

	/**
	 * 构建显示标题信息
	 */
	private boolean buildBlockXHd() {
		// Lays the column headers out again block by block with the same wrap rule as arrangeCells
		// (orgx starts at yhdWidth and is checked against paperWidth less getX()), but on
		// duplicated fields, so the originals keep their positions. y starts at 0 so split can
		// shift each copy to the top of a page.
		if (repeatRowHeader) {
			blockXHdFlds = new Vector();
			blockXHdGrids = new Vector();
			blockXHdFlds.addElement(new Vector());
			blockXHdGrids.addElement(new Vector());
			
			int orgx = yhdWidth;
			int orgy = 0;
			int paperWidth = this.paperWidth-getX();
			// Shadows the field; counts from 0 so it matches the block index that split records in
			// breakBlock.
			int blocks = 0;
			
			for (int i=0; i<expCol; i++) {
				if (xhdColExpStatus[i]) {
					if (orgx + colWidths[i] > paperWidth) {
						blocks++;
						blockXHdFlds.addElement(new Vector());
						blockXHdGrids.addElement(new Vector());
						orgx = yhdWidth;
					}
					boolean nonDbFound = false;
					orgy = 0;
					for (int j=0; j<colDepth; j++) {
						// Copies are taken so that moving them here does not disturb fields
						// already placed in the cross tab.
						DSCTField field = xhdFlds[i][j]==null ? null : xhdFlds[i][j].duplicate();
						CTGridInfo info = xhdGrids[i][j]==null ? null : xhdGrids[i][j].duplicate();
						if (field != null) {
							field.setX(orgx+xGap);
							field.setY(orgy+yGap);
							boolean suppressed = ((JetBoolean) field.getPropertyByName("Suppressed",record)).get();
							if (!field.isDBField()) {
								info.bgRect = new Rectangle(orgx, orgy, colWidths[i], 0);
								for (int z=j; z<colDepth; z++) {
									info.bgRect.height += xhdHeights[z];
								}
								nonDbFound = true;
							}else {
								field.setWidth(colWidths[i]-2*xGap);
								field.setHeight(xhdHeights[j]-2*yGap);
								// The shared xhdPrevFlds and xhdPrevGrids are reused and
								// overwritten here, after arrangeCells has finished with them.
								xhdPrevFlds[j] = field;
								info.bgRect = new Rectangle(orgx, orgy, colWidths[i], xhdHeights[j]);
								xhdPrevGrids[j] = info;
								if (!suppressed) {
									DbValue value = field.getValue();
									suppressed =(value == null || value.isNull()) && ((JetBoolean) field.getPropertyByName("SuppressedIfNull")).get();
								}
							}
							// Suppressed fields are left out, but their grid is still stored, so
							// the repeated header keeps its backgrounds.
							if (!suppressed){
								((Vector)blockXHdFlds.elementAt(blocks)).addElement(field);
							}
							((Vector)blockXHdGrids.elementAt(blocks)).addElement(info);
						}else if (!nonDbFound) {
							DSCTField prev = xhdPrevFlds[j];
							CTGridInfo prevInfo = xhdPrevGrids[j];
							if (orgx == yhdWidth) {
								DSCTField dbField = xhdPrevFlds[j].duplicate();
								CTGridInfo dbInfo = xhdPrevGrids[j].duplicate();
								dbField.setX(orgx+xGap);
								dbField.setY(orgy+yGap);
								dbField.setWidth(colWidths[i]-2*xGap);
								dbField.setHeight(xhdHeights[j]-2*yGap);
								((Vector)blockXHdFlds.elementAt(blocks)).addElement(dbField);
								dbInfo.bgRect = new Rectangle(orgx, orgy, colWidths[i], xhdHeights[j]);
								((Vector)blockXHdGrids.elementAt(blocks)).addElement(dbInfo);
								xhdPrevFlds[j] = dbField;
								xhdPrevGrids[j] = dbInfo;
							}else {
								prev.setWidth(prev.getWidth() + colWidths[i]);
								prevInfo.bgRect.width += colWidths[i];
							}
						}
						orgy += xhdHeights[j];
					}
					
					orgx += colWidths[i];
				}
			}
			gotBlockHeaders = true;
		}else {
			gotBlockHeaders = false;
		}
		return gotBlockHeaders;
	}
	
    //for test 
    private void printVariables() {
    	// Writes the layout state to standard output; any exception stops the dump silently.
    	try {
        	System.out.println();
        	System.out.println("BLOCK_GAP = "+BLOCK_GAP);
        	System.out.println();
        	for (int i=0; i<colDepth; i++) {
        		for (int j=0; j<expCol; j++) {
        			System.out.println("xhd["+i+"]["+j+"] = "+xhd[i][j]);
        		}
        	}
        	System.out.println();
        	for (int i=0; i<rowDepth; i++) {
        		for (int j=0; j<expRow; j++) {
        			System.out.println("yhd["+i+"]["+j+"] = "+yhd[i][j]);
        		}
        	}
        	System.out.println();
        	for (int i=0; i<expCol; i++) {
        		for (int j=0; j<expRow; j++) {
        			System.out.println("body["+i+"]["+j+"] = "+body[i][j]);
        		}
        	}
        	System.out.println();
        	System.out.println("xGap = "+xGap+" : yGap = "+yGap+" : colDepth = "+colDepth+" : rowDepth = "+rowDepth+" : aggCount = "+aggCount);
        	System.out.println();
        	for (int i=0; i<xhdHeights.length; i++) System.out.println("xhdHeights["+i+"] = "+xhdHeights[i]);
        	System.out.println();
        	for (int i=0; i<yhdWidths.length; i++) System.out.println("yhdWidths["+i+"] = "+yhdWidths[i]);	
        	System.out.println("xhdHeight = "+xhdHeight+" : yhdWidth = "+yhdWidth);
        	System.out.println();
        	for (int i=0; i<xhdFields.length; i++) 
        		for (int j=0; j<2; j++) 
        			System.out.println("xhdFields["+i+"]["+j+"] = "+xhdFields[i][j]);
        	System.out.println();
        	for (int i=0; i<yhdFields.length; i++) 
        		for (int j=0; j<2; j++) 
        			System.out.println("yhdFields["+i+"]["+j+"] = "+yhdFields[i][j]);
        	System.out.println();
        	for (int i=0; i<ctCrossTabDef.getColDefs().length+1; i++) 
        		for (int j=0; j<ctCrossTabDef.getRowDefs().length+1; j++) 
        			for (int k=0; k<aggCount; k++)
        				System.out.println("cellFields["+i+"]["+j+"]["+k+"] = "+cellFields[i][j][k]);
        	System.out.println();
        	System.out.println("expCol = "+expCol+" : expRow = "+expRow);
        	System.out.println("paperWidth = "+paperWidth);
        	System.out.println();
        	for (int i=0; i<rowHeights.length; i++) System.out.println("rowHeights["+i+"] = "+rowHeights[i]);
        	System.out.println();
        	for (int i=0; i<colWidths.length; i++) System.out.println("colWidths["+i+"] = "+colWidths[i]);
        	System.out.println();
        	for (int i=0; i<xhdColExpStatus.length; i++) System.out.println("xhdColExpStatus["+i+"] = "+xhdColExpStatus[i]);
        	System.out.println();
        	for (int i=0; i<yhdRowExpStatus.length; i++) System.out.println("yhdRowExpStatus["+i+"] = "+yhdRowExpStatus[i]);
        	System.out.println();
        	for (int i=0; i<expCol; i++) {
        		for (int j=0; j<colDepth; j++) {
        			try {
        				System.out.println("xhdFlds["+i+"]["+j+"] = "+xhdFlds[i][j]);
        			}catch (Exception ex) {
        				System.out.println("xhdFlds["+i+"]["+j+"] = ");
        			}
        		}
        	}
        	System.out.println();
        	for (int i=0; i<expRow; i++) {
        		for (int j=0; j<rowDepth; j++) {
        			try {
        				System.out.println("yhdFlds["+i+"]["+j+"] = "+yhdFlds[i][j]);
        			}catch (Exception ex) {
        				System.out.println("yhdFlds["+i+"]["+j+"] = ");
        			}
        		}
        	}
        	System.out.println();
        	for (int i=0; i<expCol; i++) {
        		for (int j=0; j<expRow; j++) {
        			for (int k=0; k<aggCount; k++) {
        				try {
        					System.out.println("bodyFlds["+i+"]["+j+"]["+k+"] = "+bodyFlds[i][j][k]);
        				}catch (Exception ex) {	
        					System.out.println("bodyFlds["+i+"]["+j+"]["+k+"] = ");
        				}
        			}
        		}
        	}
        	System.out.println();
        	System.out.println("rowTotalOnTop = "+rowTotalOnTop+" : columnTotalOnLeft = "+columnTotalOnLeft+" : repeatRowHeader = "+repeatRowHeader
        		+" : avoidOrphanHeader = "+avoidOrphanHeader);
    	}catch (Exception ex) {
    	}
    }
    
    private int getHeightOfRow(int row) {
		// Finds the deepest row header cell present for this row; its layer picks the row of
		// aggregate templates in column layer 0.
		CTHdrCell cell = null;
		for (int i=rowDepth-1; i>=0; i--) {
			cell = yhd[i][row];
			if (cell != null) break;
		}

    	int layer = cell.getNode().getLayer();
		JetRptField minYField = (JetRptField) cellFields[0][layer][0];
		JetRptField maxYField = (JetRptField) cellFields[0][layer][aggCount-1];
		for (int i=0; i<aggCount-1; i++ ) {
			if (((JetRptField) cellFields[0][layer][i]).y.get() > maxYField.y.get()) {
				maxYField = (JetRptField) cellFields[0][layer][i];
			}
		}
		// The top comes from aggregate 0 and the bottom from the aggregate with the largest y.
		// E.g. fields at y 0 and y 20, each 15 high, with yGap 2 give 20+15-0+4 = 39.
		return maxYField.y.getUnit() + maxYField.height.getUnit() - minYField.y.getUnit() + 2*yGap;
    }
    
	/**
	 * Method setPageWidth.
	 * @param paperWidth
	 */
	void setPageWidth(int paperWidth) {
		// Must be set before createDSChildren, because both the row header check and the block
		// wrapping compare against it.
		this.paperWidth = paperWidth;
	}
    
    /**
     * Used by clone; the engine and definition are then supplied by dup or setDefination.
     */
    JDSCrossTab(){
    }
    
    JDSCrossTab(JReportEngine engine, CTCrossTab cTab, CTCrossTabDef ctCrossTabDef) {
    	this.engine = engine;
    	this.cTab = cTab;
    	this.ctCrossTabDef = ctCrossTabDef;
    }
    
    private void buildAllCells() {
		// All three builders rely on the visibility arrays from initVariables, and the body grids
		// they create are positioned later by arrangeColumn.
		buildxhdCells();
		buildyhdCells();
		buildCells();
    }

	private void arrangeYHeader() {
		// Places the row header of the current block one depth at a time, each time walking the
		// visible rows downward from just below the column header.
		int orgx = this.orgx;
		int orgy = this.orgy;
		for (int j=0; j<rowDepth; j++) {
			orgy = this.orgy + xhdHeight;
			for (int k=0; k<expRow; k++) {
				if (!yhdRowExpStatus[k]) continue;
				DSCTField field = yhdFlds[k][j];
				CTGridInfo info = yhdGrids[k][j];
				
				if (field == null) {
					boolean nonDbFound = false;
					// A null cell is covered by a shallower text cell in the same row, if there is
					// one; otherwise it lengthens the previous data cell at this depth by the
					// row's height.
					for (int i=0; i<j; i++) {
						if (yhdFlds[k][i] != null && !yhdFlds[k][i].isDBField()) {
							nonDbFound = true;
							break;
						}
					}
					if (!nonDbFound) {
						yhdPrevFlds[j].setHeight(yhdPrevFlds[j].getHeight() + rowHeights[k]);
						yhdPrevGrids[j].bgRect.height += rowHeights[k];
					}
				}else {
					// blocks is at least 1 whenever this runs, so fields are always copied; a grid
					// is copied only once it already has a background, i.e. from the second block
					// on, and the copy goes into extraGridInfos.
					if (blocks > 0) {
						field = field.duplicate();
						if (info.bgRect != null) {
							info = info.duplicate();
							extraGridInfos.addElement(info);
						}
					}
					field.setX(orgx+xGap);
					field.setY(orgy+yGap);
					boolean suppressed = ((JetBoolean) field.getPropertyByName("Suppressed",record)).get();
					if (!field.isDBField()) {
						// A text cell's background reaches from its depth to the right edge of the
						// row header.
						info.bgRect = new Rectangle(orgx, orgy, 0, rowHeights[k]);
						for (int i=j; i<rowDepth; i++) {
							info.bgRect.width += yhdWidths[i];
						}
					}else {
						field.setWidth(yhdWidths[j]-2*xGap);
						field.setHeight(rowHeights[k]-2*yGap);
						yhdPrevFlds[j] = field;
						info.bgRect = new Rectangle(orgx, orgy, yhdWidths[j], rowHeights[k]);
						yhdPrevGrids[j] = info;
						if (!suppressed) {
							DbValue value = field.getValue();
							suppressed =(value == null || value.isNull()) && ((JetBoolean) field.getPropertyByName("SuppressedIfNull")).get();
						}
					}
					if (!suppressed) add(field);
				}
				orgy += rowHeights[k];
			}
			orgx += yhdWidths[j];
		}
		// orgy is now the bottom of the last visible row, so the height covers every block so far;
		// e.g. start 0, header 30 and two 40-unit rows give 110.
		setHeight(orgy);
	}

	/**
	 * @see SplittableDSComponent#split(int, int, boolean)
	 */
	public int split(int startPage, int pageHeight, boolean isLastPage) throws UserException {
		// Each call builds a fresh part for one page, laid out with the same x and width as this
		// cross tab.
		DSCrossTab clonedCTab = (DSCrossTab) engine.getRecycler().recycleADSObject(this.getObjectType());
		clonedCTab.setTemplate(this.getTemplate());
		clonedCTab.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
		clonedCTab.setX(this.getX());
		clonedCTab.setWidth(this.getWidth());
		
		int splitY = -1;
		
		int pStartY = endYOfLastPage+1;
		
		// On the first call the pending children and grids start as copies of the full lists;
		// later parts begin at y 0 on their pages.
		if (pStartY == 0) {
			this.startPage = startPage;
			splittedParts = new Vector();
			unSplitChildren = (Vector) this.getChildren().clone();
			unSplitGrids = (Vector) this.getGridInfos().clone();
		}else {
			clonedCTab.setY(0);
		}
		clonedCTab.setStartYPos(endYOfLastPage+1);
		
		// splitY is the bottom limit of this page in the cross tab's own coordinates; e.g.
		// endYOfLastPage 499 and pageHeight 500 give 1000.
		splitY = endYOfLastPage+1+pageHeight;
		int breakBlock = -1;
		
		//判断是否需要调整标题的位置并生成标题数据集
		if (lastBreakInBlock != -1 && repeatRowHeader && lastIncOffsetYInPage != startPage) {
			offsetY += xhdHeight;
			lastIncOffsetYInPage = startPage;
		}
		// Walks every block from the top of the whole table, adding header and visible row
		// heights, and stops at the first piece that would pass splitY. That position is where
		// this part ends.
		int tmpOffsetY = offsetY;
		
		//按块对单元格进行操作
		boolean toBreak = false;
		int tmpBlock = 0;
		for (tmpBlock=0; !toBreak && tmpBlock<blocks; tmpBlock++) {
			if (tmpBlock > 0) {
				tmpOffsetY += BLOCK_GAP;
			}
			int tmpRow = -1;
			// With avoidOrphanHeader the whole column header and the first visible row must fit
			// together, otherwise the break falls before the header; without it, the header depths
			// are added one at a time.
			if (avoidOrphanHeader) {
				for (int i=0; i<expRow; i++) {
					if (yhdRowExpStatus[i]) {
						tmpRow = i;
						break;
					}
				}
				if (tmpOffsetY + xhdHeight + rowHeights[tmpRow] <= splitY) {
					tmpOffsetY += xhdHeight + rowHeights[tmpRow];
				}else {
					toBreak = true;
				}
			}else {
				for (int i=0; !toBreak && i<xhdHeights.length; i++) {
					if (tmpOffsetY + xhdHeights[i] <= splitY) {
						tmpOffsetY += xhdHeights[i];
					}else {
						toBreak = true;
					}
				}
			}
			// A break between body rows, other than before row 0, notes the block so the next page
			// repeats its column header, and adds one header height to the total height once per
			// page.
			for (int i=tmpRow+1; !toBreak && i<expRow; i++ ) {
				if (!yhdRowExpStatus[i]) continue;
				if (tmpOffsetY + rowHeights[i] <= splitY) {
					tmpOffsetY += rowHeights[i];
				}else {
					//split in body
					if (i !=0 && i<=expRow-1 && repeatRowHeader) {
						breakBlock = tmpBlock;
						if (lastIncHeightInPage != startPage) {
							setHeight(getHeight()+xhdHeight);
							lastIncHeightInPage = startPage;	
						}
					}
					toBreak = true;
				}
			}
		}
		
		// If nothing fits: when parts already exist a UserException names the page, and on the
		// first call -1 reports an empty page, while endYOfLastPage stays -1 so the next call
		// starts over.
		if (clonedCTab.getStartYPos() == tmpOffsetY) {
			if (splittedParts.size() != 0) {
				throw new UserException(JResource.getMessage("ENG_USER_EXP_CROSSTAB", new Integer(startPage)));
			}else {
				tmpOffsetY = -1;
			}
		}else if (!isLastPage) {
			if (repeatRowHeader && !gotBlockHeaders) {
				gotBlockHeaders = buildBlockXHd();
			}
			
			// The loop runs over snapshots because the pending vectors change while it runs.
			Vector ldsFields = (Vector) unSplitChildren.clone();
			Vector ldsGrids = new Vector();
			Vector grids = (Vector) unSplitGrids.clone();
			
			// Copies the broken block's header fields and grids and shifts them by
			// endYOfLastPage+1 so they sit at the top of this part.
			if (lastBreakInBlock != -1 && repeatRowHeader) {
				Vector vField = (Vector)blockXHdFlds.elementAt(lastBreakInBlock);
				Vector vGrid = (Vector)blockXHdGrids.elementAt(lastBreakInBlock);
				for (int i=0; i<vField.size(); i++) {
					DSCTField field = (DSCTField) vField.elementAt(i);
					DSCTField dbField = field.duplicate();
					dbField.setX(field.getX());
					dbField.setY(field.getY()+endYOfLastPage+1);
					clonedCTab.add(dbField);
				}
				for (int i=0; i<vGrid.size(); i++) {
					CTGridInfo info = (CTGridInfo) vGrid.elementAt(i);
					CTGridInfo dbInfo =  info.duplicate();
					dbInfo.bgRect = new Rectangle(info.bgRect.x, info.bgRect.y+endYOfLastPage+1, info.bgRect.width, info.bgRect.height);
					ldsGrids.addElement(dbInfo); 
				}
			}
			
			//field
			int size = ldsFields.size();
			// A pending child that starts above the end is taken out of the pending list. If it
			// ends above the end it moves by offsetY into this part; otherwise a copy cut off at
			// the end minus yGap goes here, e.g. y 480 with end 500 and yGap 2 gives height 18,
			// and the rest stays pending.
			for (int i=0; i<size; i++) {
				DSCTField dsField = (DSCTField) ldsFields.elementAt(i);
				if (dsField.getY() + offsetY < tmpOffsetY) {
				    unSplitChildren.removeElement(dsField);
					if (dsField.getY() + offsetY + dsField.getHeight() <= tmpOffsetY) {
						dsField.setY(dsField.getY() + offsetY);
						clonedCTab.add(dsField);
					}else {
						JRVisiableResult squeezed = (JRVisiableResult) dsField.duplicate();
						squeezed.setX(dsField.getX());
						squeezed.setY(dsField.getY() + offsetY);
						squeezed.setHeight(tmpOffsetY - squeezed.getY() - yGap);
					    clonedCTab.add(squeezed);
					    
						JRVisiableResult unSqueezed = (JRVisiableResult) dsField.duplicate();
						unSqueezed.setX(dsField.getX());
						// The remainder's y leaves out offsetY because that is added again when
						// the child is cut on a later page.
						unSqueezed.setY(tmpOffsetY - offsetY + yGap + 1);
						unSqueezed.setHeight(dsField.getY() + unSqueezed.getHeight() - unSqueezed.getY());
						unSplitChildren.addElement(unSqueezed);
					}
				}
			}
			//grid
			int sizeGrid = grids.size();
			// Grids follow the same rule as fields, but each cut keeps the border row on both
			// sides: y 480, height 40 and end 500 give 21 units here and 21 starting at 501 for
			// the remainder.
			for (int i=0; i<sizeGrid; i++) {
				CTGridInfo ogrid = (CTGridInfo) grids.elementAt(i);
				if (ogrid.bgRect.y + offsetY < tmpOffsetY) {
				    unSplitGrids.removeElement(ogrid);
					if (ogrid.bgRect.y + offsetY + ogrid.bgRect.height <= tmpOffsetY) {
						ogrid.bgRect.setBounds(ogrid.bgRect.x,ogrid.bgRect.y + offsetY, ogrid.bgRect.width, ogrid.bgRect.height);
						ldsGrids.addElement(ogrid);
					}else {
						CTGridInfo squeezedGrid= ogrid.duplicate();
						squeezedGrid.bgRect = new Rectangle(ogrid.bgRect.x, ogrid.bgRect.y + offsetY, ogrid.bgRect.width, tmpOffsetY - (ogrid.bgRect.y+offsetY)+1);
						ldsGrids.addElement(squeezedGrid);
						
						CTGridInfo unSqueezedGrid= ogrid.duplicate();
						unSqueezedGrid.bgRect = new Rectangle(ogrid.bgRect.x, tmpOffsetY - offsetY + 1, ogrid.bgRect.width, ogrid.bgRect.y+ogrid.bgRect.height-(tmpOffsetY - offsetY)+1);
						unSplitGrids.addElement(unSqueezedGrid);
					}
				}
			}
			
			// Inclusive height; e.g. start 500 and end 999 give 500.
			clonedCTab.setHeight(tmpOffsetY-clonedCTab.getStartYPos()+1);
			clonedCTab.setGridInfos(ldsGrids);
			
			// A part already stored for this page is replaced, e.g. startPage 4 with
			// this.startPage 2 overwrites index 2 when the size is 3.
			if (splittedParts.size() == startPage - this.startPage+1 ) {
				splittedParts.setElementAt(clonedCTab, startPage - this.startPage);
			}else {
				splittedParts.addElement(clonedCTab);
			}
			endYOfLastPage = tmpOffsetY;
			lastBreakInBlock = breakBlock;
		}
		    
		return tmpOffsetY;
	}
		
	private void buildxhdCells() {
		// Text cells use the text template at their own layer, while data cells use the data
		// template one layer up. Hidden columns get no fields, so their rows of the array stay
		// null.
		xhdFlds = new DSCTField[expCol][colDepth];
		xhdGrids = new CTGridInfo[expCol][colDepth];
		for (int i=0; i<expCol; i++) {
			for (int j=0; xhdColExpStatus[i] && j<colDepth; j++) {
				CTHdrCell hdrCell = xhd[j][i];
				if (hdrCell == null) {
					continue;
				}
				boolean textCell = !hdrCell.getType();
				int idx = hdrCell.getNode().getLayer() - (textCell ? 0 : 1);
				JetRptField f = (JetRptField) xhdFields[idx][textCell ? 1 : 0];
				// grid type 1: column header
				if (textCell) {
					xhdFlds[i][j] = createStrDSField(engine, f, i, j);
					// For colour lookup, a total at layer L uses column definition L-1, and a
					// value of -1 means no column colour.
					xhdGrids[i][j] = createGridInfo(idx-1, -1, i, j, 1);
				}else {
					xhdFlds[i][j] = createDbDSField(engine, f, (DbValue) hdrCell.getValue(), i, j);
					xhdGrids[i][j] = createGridInfo(idx, -1, i, j, 1);
				}
			}
		}
	}

	private void buildyhdCells() {
		// Row counterpart of buildxhdCells, with grid type 2 and colours looked up by row
		// definition.
		yhdFlds = new DSCTField[expRow][rowDepth]; 
		yhdGrids = new CTGridInfo[expRow][rowDepth]; 
		for (int i=0; i<expRow; i++) {
			for (int j=0; yhdRowExpStatus[i] && j<rowDepth; j++) {
				CTHdrCell hdrCell = yhd[j][i];
				if (hdrCell == null) {
					continue;
				}
				boolean textCell = !hdrCell.getType();
				int idx = hdrCell.getNode().getLayer() - (textCell ? 0 : 1);
				JetRptField f = (JetRptField) yhdFields[idx][textCell ? 1 : 0];
				// grid type 2: row header
				if (textCell) {
					yhdFlds[i][j] = createStrDSField(engine, f, i, j);
					yhdGrids[i][j] = createGridInfo(-1, idx-1, i, j, 2);
				}else {
					yhdFlds[i][j] = createDbDSField(engine, f, (DbValue) hdrCell.getValue(), i, j);
					yhdGrids[i][j] = createGridInfo(-1, idx, i, j, 2);
				}
			}
		}
	}

	private void buildCells() {
		// Templates are picked by the layers of the cell's column and row nodes, with aggregate k
		// taking value k. An empty intersection takes its layers from the deepest header cells of
		// its column and row and gets null values, which arrangeColumn may hide through
		// "SuppressedIfNull".
		bodyFlds = new DSCTField[expCol][expRow][aggCount]; 
		bodyGrids = new CTGridInfo[expCol][expRow]; 
		for (int i=0; i<expCol; i++) {
			for (int j=0; j<expRow; j++) {
				if (!xhdColExpStatus[i] || !yhdRowExpStatus[j]) continue;
				CTGroup group = body[i][j];
				int xidx, yidx;
				if (group != null) {
					xidx = group.xnode().getLayer();
					yidx = group.ynode().getLayer();
					for (int k=0; k<aggCount; k++) {
						bodyFlds[i][j][k] = createDbDSField(engine, (JetRptField) cellFields[xidx][yidx][k], (DbValue)group.valAt(k), i, j);
					}
				}else {
					CTHdrCell xhdCell = null;
					CTHdrCell yhdCell = null;
					for (int k=colDepth-1; k>=0; k--) {
						xhdCell = xhd[k][i];
						if (xhdCell!=null) break;
					}
	
					for (int k=rowDepth-1; k>=0; k--) {
						yhdCell = yhd[k][j];
						if (yhdCell!=null) break;
					}
					xidx = xhdCell.getNode().getLayer();
					yidx = yhdCell.getNode().getLayer();
					for (int k=0; k<aggCount; k++) {
						bodyFlds[i][j][k] = createDbDSField(engine, (JetRptField) cellFields[xidx][yidx][k], null, i, j);
					}
				}
				// grid type 3: body
				bodyGrids[i][j] = createGridInfo(xidx-1, yidx-1, i, j, 3);
			}
		}
	}

	private void arrangeCells() {
		// Lays out all visible columns left to right, starting a new block below the current
		// height whenever the next column would pass the paper width. Each block begins with its
		// row header, and the final width is that of the widest block.
		orgx = 0;
		orgy = 0;
		blocks = 1;
		
		//重置标题变量
		for (int i=0; i<colDepth; i++) {
			xhdPrevFlds[i] = null;
			xhdPrevGrids[i] = null;
		}
		for (int i=0; i<rowDepth; i++) {
			yhdPrevFlds[i] = null;
			yhdPrevGrids[i] = null;
		}
		firstCol = true;
		lastCol = false;
		for (int i=0; i<expCol; i++) {
			// A hidden column takes no space; the remembered header is cleared at each depth where
			// the hidden column has its own cell.
			if (!xhdColExpStatus[i]) {
				for (int j=0; j<colDepth; j++) {
					if (xhd[j][i] != null) {
						xhdPrevFlds[j] = null;
						xhdPrevGrids[j] = null;
					}
				}
				continue;
			}
			lastCol = i == expCol-1 || getX()+orgx+colWidths[i] > paperWidth; 
			if (!firstCol) {
				// E.g. X 0, paper width 500, row header 100 and 150-unit columns put the columns
				// at 100 and 250; the third would end at 550, so it opens a block starting
				// BLOCK_GAP below the current height.
				if (getX()+orgx+colWidths[i] > paperWidth) {
					blocks++;
					setWidth(Math.max(getWidth(), orgx));
					setHeight(getHeight() + BLOCK_GAP);
					orgx = 0;
					orgy = getHeight();
					firstCol = true;
				}else {
					arrangeXHeader(i);
					arrangeColumn(i);
					orgx += colWidths[i];
				}
			}
			// The first column of a block is placed after the row header, so its orgx equals
			// yhdWidth, which is what arrangeXHeader tests for.
			if (firstCol) {
				arrangeYHeader();
				orgx += yhdWidth;
				arrangeXHeader(i);
				arrangeColumn(i);
				orgx += colWidths[i];
				firstCol = false;
			}
		}
		setWidth(Math.max(getWidth(), orgx));
	}

	private int getWidthOfCol(int col) {
		// Column counterpart of getHeightOfRow: the deepest column header cell's layer picks
		// aggregates in row layer 0, and the width runs from aggregate 0's x to the right edge of
		// the aggregate with the largest x, plus 2*xGap.
		CTHdrCell cell = null;
		for (int i=colDepth-1; i>=0; i--) {
			cell = xhd[i][col];
			if (cell != null) break;
		}

    	int layer = cell.getNode().getLayer();
		JetRptField minXField = (JetRptField) cellFields[layer][0][0];
		JetRptField maxXField = (JetRptField) cellFields[layer][0][aggCount-1];
		for (int i=0; i<aggCount-1; i++ ) {
			if (((JetRptField) cellFields[layer][0][i]).x.get() > maxXField.x.get()) {
				maxXField = (JetRptField) cellFields[layer][0][i];
			}
		}
		return maxXField.x.getUnit() + maxXField.width.getUnit() - minXField.x.getUnit() + 2*xGap;

    }
        
	/**
	 * Method setDefination.
	 * @param engine
	 * @param cTab
	 * @param ctCrossTabDef
	 */
	void setDefination(JReportEngine engine, CTCrossTab cTab, CTCrossTabDef ctCrossTabDef) {
		// Gives a no-argument instance the references that the constructor would otherwise set.
		this.engine = engine;
		this.cTab = cTab;
		this.ctCrossTabDef = ctCrossTabDef;
	}
	
	public int getEndYOfLastPage() {
		return endYOfLastPage;
	}
	
	public JDSCrossTab dup(JDSCrossTab result) {
		
		// Arrays are shared with the copy rather than copied, and only extraGridInfos gets its own
		// vector. The split state (startPage, offsets, pending vectors, parts) is not carried
		// over, so a copy made by clone starts unsplit.
		super.dup(result);
		
		result.engine=engine;
		
		result.JRptCTab=JRptCTab;
		result.cTab=cTab;
		result.ctCrossTabDef=ctCrossTabDef;
		
		result.xhd=xhd;
		result.yhd=yhd;
		result.body=body;
		
		result.record=record;
		result.xGap=xGap;
		result.yGap=yGap;
		
		result.colDepth=colDepth;
		result.rowDepth=rowDepth;
		result.aggCount=aggCount;
		result.xhdHeights=xhdHeights;
		result.yhdWidths=yhdWidths;
		result.xhdHeight=xhdHeight;
		result.yhdWidth=yhdWidth;
        result.xhdFields = xhdFields; 
        result.yhdFields = yhdFields; 
        result.cellFields = cellFields;
        result.expCol = expCol; 
        result.expRow = expRow;
		result.orgx = orgx;
    	result.orgy = orgy;
		
		result.paperWidth = paperWidth;
		result.blocks = blocks;
		result.firstCol = firstCol;
		result.lastCol = lastCol;
		
		result.rowHeights = rowHeights;
		result.colWidths = colWidths;
		result.xhdColExpStatus = xhdColExpStatus;
		result.yhdRowExpStatus = yhdRowExpStatus;
		
        result.xhdFlds = xhdFlds; 
        result.yhdFlds = yhdFlds; 
        result.xhdGrids = xhdGrids; 
        result.yhdGrids = xhdGrids;
        result.bodyFlds = bodyFlds; 
        result.bodyGrids =bodyGrids; 
        result.xhdPrevFlds = xhdPrevFlds; 
        result.xhdPrevGrids = xhdPrevGrids; 
        result.yhdPrevFlds = yhdPrevFlds; 
        result.yhdPrevGrids = yhdPrevGrids;
        
        result.extraGridInfos = (Vector) extraGridInfos.clone();

        result.repeatRowHeader = repeatRowHeader;
        result.avoidOrphanHeader = avoidOrphanHeader;
        
        return result;
	}

	void setTemplate(JRObjectTemplate template) {
		// Besides storing the template, caches it as a cross tab template and takes X and Y in
		// units; getX is used later in every width check.
		super.setTemplate(template);
		this.JRptCTab = (JetRptCTCrossTab) template;
		
		this.setX(((JetUnitNumber)template.getProperty("X")).getUnit());
		this.setY(((JetUnitNumber)template.getProperty("Y")).getUnit());
	}
	
	/**
	 * Method createDSChildren.
	 * @param record
	 * @return 
	 * 
	 * Build the child runtime objects from the cross tab data
	 */

	boolean createDSChildren(Record record) {

		// Steps must run in this order: measure, build fields, then place them. The grid list is
		// gathered afterwards because arrangeCells is what gives each grid its background
		// rectangle.
		if (!initVariables()) {
			return false;
		}
		
		this.record = record;
		buildAllCells();
		arrangeCells();
		
		// collect the grids: extra, column header, row header, body
		Vector vG = (Vector) extraGridInfos.clone();
		
		for (int i=0; i<expCol; i++) {
			for (int j=0; xhdColExpStatus[i] && j<colDepth; j++) {
				if (xhdGrids[i][j] != null)
					vG.addElement(xhdGrids[i][j]);
			}
		}
		
		for (int i=0; i<expRow; i++) {
			for (int j=0; yhdRowExpStatus[i] && j<rowDepth; j++) {
				if (yhdGrids[i][j] != null)
					vG.addElement(yhdGrids[i][j]);
			}
		}
		
		for (int i=0; i<expCol; i++) {
			for (int j=0; j<expRow; j++) {
				if (bodyGrids[i][j] != null && xhdColExpStatus[i] && yhdRowExpStatus[j]) 
					vG.addElement(bodyGrids[i][j]);
			}
		}
		setGridInfos(vG);
		return true;
	}

	public Object clone() {
		// A fresh instance gets all its references through dup.
		return dup(new JDSCrossTab());
	}

	private CTGridInfo createGridInfo(int xidx, int yidx, int i, int j,
			int type) {
		// The fill colour comes from the column definition at xidx, falling back to the row
		// definition at yidx; e.g. a body cell at column layer 2 and row layer 1 tries column
		// definition 1, then row definition 0.
		CTGridInfo info = new CTGridInfo();
		info.type = type;
        info.xCoord = i;
        info.yCoord = j;
        
        CTHdrDef [] xhdrDefs=ctCrossTabDef.getColDefs();
        CTHdrDef [] yhdrDefs=ctCrossTabDef.getRowDefs();
        
        if(xidx!=-1&&xhdrDefs.length>0) info.fillColor = ((JetRptCTHdDBField) xhdrDefs[xidx]).bgColor.get();
        if (info.fillColor == null && yidx != -1 && yhdrDefs.length>0) {
            info.fillColor = ((JetRptCTHdDBField) yhdrDefs[yidx]).bgColor.get();
        }
		return info;
	}
	
	private void arrangeColumn(int col) {
		// Places one column's body cells below the header, starting at the current block's orgy,
		// and gives each visible row a background of column width by row height.
		int tmpOrgx, tmpOrgy, tmpXGap, tmpYGap;
		tmpOrgx = orgx;
		tmpOrgy = orgy + xhdHeight;
		tmpXGap = orgx + xGap;
		tmpYGap = tmpOrgy + yGap;
		for (int j=0; j<expRow; j++) {
			if (!yhdRowExpStatus[j]) continue;
			bodyGrids[col][j].bgRect = new Rectangle(tmpOrgx, tmpOrgy, colWidths[col], rowHeights[j]);
			for (int k=0; k<aggCount; k++) {
				DSCTField dsField = bodyFlds[col][j][k];
				if (dsField == null) {
					continue;
				}
				JetRptCTAggField orginalField = (JetRptCTAggField) dsField.getTemplate();
				// Each aggregate keeps its offset from aggregate 0 in the template, clamped to at
				// least 0; e.g. template x 10 and 60, xGap 2 and orgx 100 put aggregate 1 at 152.
				// The local offsetY here shadows the field.
				JetRptCTAggField minField = (JetRptCTAggField) cellFields[orginalField.xdepth.get()][orginalField.ydepth.get()][0];
				
				int offsetX = orginalField.x.getUnit() - minField.x.getUnit();
				int offsetY = orginalField.y.getUnit() - minField.y.getUnit();
				
				if (offsetX < 0) offsetX = 0;
				if (offsetY < 0) offsetY = 0;
				
				dsField.setX(tmpXGap + offsetX);
				dsField.setY(tmpYGap + offsetY);
							
				// Same suppression rule as the headers: the "Suppressed" property first, then a
				// null value together with "SuppressedIfNull".
				boolean suppressed = ((JetBoolean) dsField.getPropertyByName("Suppressed",record)).get();
				if (!suppressed) {
					DbValue value = dsField.getValue();
					suppressed =(value == null || value.isNull()) && ((JetBoolean) dsField.getPropertyByName("SuppressedIfNull")).get();
				}
				if (!suppressed) add(dsField);
			}
			tmpOrgy += rowHeights[j];
			tmpYGap = tmpOrgy + yGap;
		}
	}
	
}
