/*
 * Sizes and positions the children of a cross-tab element: header text fields, header DB fields
 * and aggregate fields. The constructor reads the cross-tab's layout flags. collectInfos then
 * sorts header fields by axis and depth and aggregate infos by index, resetSizeInfo copies the
 * children's current sizes into per-level arrays, and layoutCrossTab writes back x, y, width and
 * height for every child and for the cross-tab itself. The size arrays are shaped by vLayout and
 * boundaryValue, so the setters only change stored values and the caller must re-run changeSize to
 * rebuild and lay out again. All methods share the level counts, aggCount and these arrays.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetString;
import jet.report.ide.CTHdFldInfo;
import jet.report.ide.CTSumFldInfo;

public class APICrossTabController {
    private static final int CELLWIDTH = 80;
    private static final int CELLHEIGHT = 20;
    /**
     * Supplies the children and the hGap/vGap spacing, and receives the computed geometry; every
     * method works on this one instance.
     */
    private  JetRptCTCrossTab crosstab=null;
    /**
     * Set in collectInfos to the highest column-header depth plus one, and likewise for rowLevels;
     * both only grow.
     */
    private int columnLevels=0;
    private int rowLevels=0;
    /**
     * Highest aggregate index plus one, so a gap in the indexes still counts toward it.
     */
    private int aggCount=0;
    /**
     * Indexed by header depth. Length is at least 1, so depth-0 text fields have a slot even when
     * there are no levels.
     */
    private int rowWidths[];
    private int colHeights[];
    /**
     * Indexed by slot (0..columnLevels) times the number of cells per slot, plus the cell inside
     * the slot; the cells per slot depend on vLayout and boundaryValue as set up in resetSizeInfo.
     */
    private int cellWidths[];
    private int cellHeights[];
    private Vector vecCol;
    private Vector vecRow;
    private Vector vecSum;
    private Vector aggInfos;
    /**
     * Read and cleared by actionDone.
     */
    private int recreateFlag=0;
    private boolean vLayout;
    private boolean onLeft;
    private boolean onTop;
    private boolean repeatRowHeader;
 	private boolean avoidOrphanHeader;
    /**
     * Stores the value only; the size arrays keep their old shape until changeSize(true, ...) runs
     * resetSizeInfo. A value of 0 or below, or of aggCount or more, turns off wrapping.
     */
    public void setBoundaryValue(int newVal){
        boundaryValue=newVal;
    }
    public void setAvoidOrphanHeader(boolean avoid){
        avoidOrphanHeader=avoid;
    }
    public boolean getAvoidOrphanHeader(){
        return avoidOrphanHeader;
    }
    /**
     * Returns the pending flag and resets it to 0, so each value is reported to one caller only.
     */
    int actionDone(){
        int bret=recreateFlag;
        recreateFlag=0;
        return bret;
    }
    /**
     * Computes the left edge of every column slot (colX) and the top edge of every row slot
     * (rowY), then places each child from those edges and the size arrays. It also sets the
     * cross-tab's width and height from the outermost depth-0 headers. Requires resetSizeInfo to
     * have run with the current vLayout and boundaryValue.
     */
    private void layoutCrossTab(){
        int defaultWidth=crosstab.hGap.get();
        int defaultHeight=crosstab.vGap.get();
        // There is one extra slot beyond the header levels, so the arrays have levels+1 entries.
        int[] colX=new int[columnLevels+1];
        int[] rowY=new int[rowLevels+1];
        // With no column levels this is also colX[0], so the onLeft loop below adds the row-header
        // block on top of the leading gap.
        colX[columnLevels]=defaultWidth;
        // When onLeft is set, slots run left to right from 0 to columnLevels. Otherwise they run
        // in reverse, starting at slot columnLevels.
        if(onLeft){
            // Columns begin after the row-header block, which is each row-header width plus a gap
            // on both sides. Example: widths [60] and hGap 2 give colX[0] = 64.
            for(int i=0;i<rowWidths.length;i++){
                colX[0]+=rowWidths[i]+2*defaultWidth;
            }
            for(int i=1;i<=columnLevels;i++){
            	// Horizontal layout places the aggregates side by side, so a slot's width is the
            	// sum of its cells. With boundaryValue b, only b cells fit in a row. Example:
            	// colX[0] 64, hGap 2, aggCount 2, widths 80 and 80 give colX[1] = 64 + 4 + 160 =
            	// 228.
            	if(!vLayout){
	                if(boundaryValue>0&&boundaryValue<aggCount){
	                    colX[i]=colX[i-1];
	                	for(int j=0;j<boundaryValue;j++){
	                        colX[i]+=cellWidths[(i-1)*boundaryValue+j];
	                	}
	                    
	                	colX[i]+=2*defaultWidth;
	                	
	                }else{
	                    colX[i]=colX[i-1]+2*defaultWidth;
	                	for(int j=0;j<aggCount;j++){
	                        colX[i]+=cellWidths[(i-1)*aggCount+j];
	                	}
	                }
            	}else{
            		// Vertical layout with wrapping lays a slot out as ceil(aggCount/b) columns of
            		// cells, so their widths add up.
            		if(boundaryValue>0&&boundaryValue<aggCount){
	                    colX[i]=colX[i-1];
	                	for(int j=0;j<getInt(aggCount,boundaryValue);j++){
	                        colX[i]+=cellWidths[(i-1)*getInt(aggCount,boundaryValue)+j];
	                	}
	                    
	                	colX[i]+=2*defaultWidth;
            		}else{
	                    // Vertical layout without wrapping stacks all aggregates in one column, so
	                    // a slot has a single width.
	                    colX[i]=colX[i-1]+cellWidths[i-1]+2*defaultWidth;
            		}
            	}
            }
        }else{
            // Reverse order: slot columnLevels comes first, right after the row headers. Example:
            // gap 2, row width 60 gives 2 + 64 = 66.
            for(int i=0;i<rowWidths.length;i++){
                colX[columnLevels]+=rowWidths[i]+2*defaultWidth;
            }
            // Each lower slot starts after the slot to its right in the array, using that slot's
            // cells (index i+1).
            for(int i=columnLevels-1;i>=0;i--){
            	if(vLayout){
            		if(boundaryValue>0&&boundaryValue<aggCount){
	                    colX[i]=colX[i+1];
            			for(int j=0;j<getInt(aggCount,boundaryValue);j++){
	                        colX[i]+=cellWidths[(i+1)*getInt(aggCount,boundaryValue)+j];
            			}
	                    colX[i]+=2*defaultWidth;
	                }else{
	                    colX[i]=colX[i+1]+cellWidths[i+1]+2*defaultWidth;
	                }
            	}else{
            		if(boundaryValue>0&&boundaryValue<aggCount){
	                    colX[i]=colX[i+1];
                		for(int j=0;j<boundaryValue;j++){
	                        colX[i]+=cellWidths[(i+1)*boundaryValue+j];
            			}
	                    colX[i]+=2*defaultWidth;
	                }else{
	                    colX[i]=colX[i+1]+2*defaultWidth;
	                	for(int j=0;j<aggCount;j++){
	                        colX[i]+=cellWidths[(i+1)*aggCount+j];
	                	}
            		}
            	}
            }
        }
        // Rows mirror the column logic, using vGap, colHeights and cellHeights, with onTop
        // choosing the slot order.
        rowY[rowLevels]=defaultHeight;
        if(onTop){
            // Rows begin below the column-header block plus one more gap. Example: colHeights [20]
            // and vGap 2 give rowY[0] = 24 + 2 = 26.
            for(int i=0;i<colHeights.length;i++){
                rowY[0]+=colHeights[i]+2*defaultHeight;
            }
            rowY[0]+=defaultHeight;
            for(int i=1;i<=rowLevels;i++){
                // In vertical layout a slot's height is the sum of its stacked cells, b of them
                // when wrapping and aggCount otherwise.
                if(vLayout){
                	if(boundaryValue>0&&boundaryValue<aggCount){
	                	rowY[i]=rowY[i-1]+2*defaultHeight;
	                	for(int j=0;j<boundaryValue;j++){
	                		rowY[i]+=cellHeights[(i-1)*boundaryValue+j];
	            		}
                	}else{
	                	rowY[i]=rowY[i-1]+2*defaultHeight;
	                	for(int j=0;j<aggCount;j++){
	                		rowY[i]+=cellHeights[(i-1)*aggCount+j];
	            		}
                	}
                }else{
                	if(boundaryValue>0&&boundaryValue<aggCount){
	                    rowY[i]=rowY[i-1]+2*defaultHeight;
	                    for(int j=0;j<getInt(aggCount,boundaryValue);j++){
	                		rowY[i]+=cellHeights[(i-1)*getInt(aggCount,boundaryValue)+j];
	                    }
	                }else{
	                    // Horizontal layout without wrapping has one height per row slot.
	                    rowY[i]=rowY[i-1]+cellHeights[i-1]+2*defaultHeight;
                	}
                }
            }
        }else{
            for(int i=0;i<colHeights.length;i++){
            	rowY[rowLevels]+=colHeights[i]+2*defaultHeight;
            }
            // Reverse row order: each slot starts below slot i+1.
            for(int i=rowLevels-1;i>=0;i--){
            	if(vLayout){
            		if(boundaryValue>0&&boundaryValue<aggCount){
	                    rowY[i]=rowY[i+1]+2*defaultHeight;
            			for(int j=0;j<boundaryValue;j++){
	                    	rowY[i]+=cellHeights[(i+1)*boundaryValue+j];
            			}
            		}else{
	                    rowY[i]=rowY[i+1]+2*defaultHeight;
            			for(int j=0;j<aggCount;j++){
	                    	rowY[i]+=cellHeights[(i+1)*aggCount+j];
            			}
            		}
            	}else{
            		if(boundaryValue>0&&boundaryValue<aggCount){
	                    rowY[i]=rowY[i+1]+2*defaultHeight;
            			for(int j=0;j<getInt(aggCount,boundaryValue);j++){
	                    	rowY[i]+=cellHeights[(i+1)*getInt(aggCount,boundaryValue)+j];
            			}
            		}else{
	                    rowY[i]=rowY[i+1]+cellHeights[i+1]+2*defaultHeight;
            		}
            	}
            }
        }
        // Places each child by type. Children of any other type are left unchanged.
        Vector vec=crosstab.getChildren();
        for(int i=0;i<vec.size();i++){
            int x=0;
            int y=0;
            int width=0;
            int height=0;
            Object obj=vec.elementAt(i);
            // A text header at depth d covers its own slot, colX[d] or rowY[d]. Across the axis it
            // runs from level d to the last header level, so it sits beside every deeper header.
            if(obj instanceof JetRptCTHdTextField){
                JetRptCTHdTextField hdFld=(JetRptCTHdTextField)obj;
                int depth=hdFld.depth.get();
                boolean bXHd=hdFld.isXheader.get();
                if(bXHd){
                	if(vLayout){
                		// Column text header, vertical layout with wrapping: width is the slot's
                		// ceil(aggCount/b) cell columns. y skips shallower levels, and height
                		// takes in deeper levels. Example: vGap 2, colHeights [20,20,20], depth 1
                		// give y = 2 + 24 = 26 and height = 20 + 24 = 44.
                		if(boundaryValue>0&&boundaryValue<aggCount){
		                    x=colX[depth];
		                    for(int k=0;k<getInt(aggCount,boundaryValue);k++){
		                        width+=cellWidths[depth*getInt(aggCount,boundaryValue)+k];
		                    }
		                    y=defaultHeight;
		                    height=colHeights[depth];
		                    for(int k=0;k<columnLevels;k++){
		                        if(k<depth){
		                            y+=colHeights[k]+2*defaultHeight;
		                        }else if(k!=depth){
		                            height+=colHeights[k]+2*defaultHeight;
		                        }
		                    }
                		}else{
		                    x=colX[depth];
		                    width=cellWidths[depth];
		                    y=defaultHeight;
		                    height=colHeights[depth];
		                    for(int k=0;k<columnLevels;k++){
		                        if(k<depth){
		                            y+=colHeights[k]+2*defaultHeight;
		                        }else if(k!=depth){
		                            height+=colHeights[k]+2*defaultHeight;
		                        }
		                    }
                		}
                	}else{
                		// Horizontal layout with wrapping: the slot is b cells wide.
                		if(boundaryValue>0&&boundaryValue<aggCount){
		                    x=colX[depth];
		                    height=colHeights[depth];
		                    y=defaultHeight;
		                    for(int k=0;k<boundaryValue;k++){
		                        width+=cellWidths[depth*boundaryValue+k];
		                    }
		                    for(int k=0;k<columnLevels;k++){
		                        if(k<depth){
		                            y+=colHeights[k]+2*defaultHeight;
		                        }else if(k!=depth){
		                            height+=colHeights[k]+2*defaultHeight;
		                        }
		                    }
                		}else{
		                    x=colX[depth];
		                    height=colHeights[depth];
		                    y=defaultHeight;
		                    
		                	for(int k=0;k<aggCount;k++){
		                        width+=cellWidths[depth*aggCount+k];
		                	}
		                    
		                    for(int k=0;k<columnLevels;k++){
		                        if(k<depth){
		                            y+=colHeights[k]+2*defaultHeight;
		                        }else if(k!=depth){
		                            height+=colHeights[k]+2*defaultHeight;
		                        }
		                    }
                		}
                	}
                }else{
                    // Row text header: starts at the left gap, is shifted right past shallower row
                    // levels and widened over deeper ones. Its height spans the row slot at its
                    // depth.
                    x=defaultWidth;
                    y=rowY[depth];
                    width=rowWidths[depth];
                    if(vLayout){
                    	if(boundaryValue>0&&boundaryValue<aggCount){
		                    for(int k=0;k<boundaryValue;k++){
		                    	height+=cellHeights[depth*boundaryValue+k];
		                    }
		                    for(int k=0;k<rowLevels;k++){
		                        if(k<depth){
		                            x+=rowWidths[k]+2*defaultWidth;
		                        }else if(k!=depth){
		                            width+=rowWidths[k]+2*defaultWidth;
		                        }
		                    }
                    	}else{
		                    for(int k=0;k<aggCount;k++){
		                    	height+=cellHeights[depth*aggCount+k];
		                    }
		                    for(int k=0;k<rowLevels;k++){
		                        if(k<depth){
		                            x+=rowWidths[k]+2*defaultWidth;
		                        }else if(k!=depth){
		                            width+=rowWidths[k]+2*defaultWidth;
		                        }
		                    }
                    	}
                    }else{
                    	if(boundaryValue>0&&boundaryValue<aggCount){
		                    for(int k=0;k<getInt(aggCount,boundaryValue);k++){
		                    	height+=cellHeights[depth*getInt(aggCount,boundaryValue)+k];
		                    }
		                    x=defaultWidth;
		                    width=rowWidths[depth];
		                    for(int k=0;k<rowLevels;k++){
		                        if(k<depth){
		                            x+=rowWidths[k]+2*defaultWidth;
		                        }else if(k!=depth){
		                            width+=rowWidths[k]+2*defaultWidth;
		                        }
		                    }
                    	}else{
		                    height=cellHeights[depth];
		                    x=defaultWidth;
		                    width=rowWidths[depth];
		                    for(int k=0;k<rowLevels;k++){
		                        if(k<depth){
		                            x+=rowWidths[k]+2*defaultWidth;
		                        }else if(k!=depth){
		                            width+=rowWidths[k]+2*defaultWidth;
		                        }
		                    }
                    	}
                    }
                }
                hdFld.x.set(x);
                hdFld.y.set(y);
                hdFld.width.set(width);
                hdFld.height.set(height);
                // Depth-0 headers are outermost. When their slot is the last one along the axis,
                // their far edge plus a gap and 1 sets the cross-tab's size.
                if(depth==0){
                    if(bXHd){
                        if((!onLeft)||(onLeft&&columnLevels==0)){
                            crosstab.width.set(x+width+defaultWidth+1);
                        }
                    }else{
                        if((!onTop)||(onTop&&rowLevels==0)){
                            crosstab.height.set(y+height+defaultHeight+1);
                        }
                    }
                }
            }else if(obj instanceof JetRptCTHdDBField){
                JetRptCTHdDBField hdFld=(JetRptCTHdDBField)obj;
                int depth=hdFld.depth.get();
                y=defaultHeight;
                if(hdFld.isXheader.get()){
                    if(onLeft){
                        x=colX[depth+1];
                    }else{
                        x=colX[columnLevels];
                    }
                    height=colHeights[depth];
                    if(vLayout){
                    	if(boundaryValue>0&&boundaryValue<aggCount){
	                        for(int k=0;k<getInt(aggCount,boundaryValue);k++){
	                            width+=cellWidths[(depth+1)*getInt(aggCount,boundaryValue)+k];
	                        }
	                        // k > depth adds the slot k+1 that lies under the deeper header at
	                        // level k. Shallower levels only push y down.
	                        for(int k=0;k<columnLevels;k++){
	                            if(k<depth){
	                                y+=colHeights[k]+2*defaultHeight;
	                            }else if(k!=depth){
	                                for(int m=0;m<getInt(aggCount,boundaryValue);m++){
		                                width+=cellWidths[(k+1)*getInt(aggCount,boundaryValue)+m];
	                                }
	                                width+=2*defaultWidth;
	                            }
	                        }
                    	}else{
	                        width=cellWidths[depth+1];
	                        for(int k=0;k<columnLevels;k++){
	                            if(k<depth){
	                                y+=colHeights[k]+2*defaultHeight;
	                            }else if(k!=depth){
	                                width+=cellWidths[k+1]+2*defaultWidth;
	                            }
	                        }
                    	}
                    }else{
                		if(boundaryValue>0&&boundaryValue<aggCount){
	                        for(int k=0;k<boundaryValue;k++){
	                            width+=cellWidths[(depth+1)*boundaryValue+k];
	                        }
	                        for(int k=0;k<columnLevels;k++){
	                            if(k<depth){
	                                y+=colHeights[k]+2*defaultHeight;
	                            }else if(k!=depth){
	                                for(int m=0;m<boundaryValue;m++){
		                                width+=cellWidths[(k+1)*boundaryValue+m];
	                                }
	                                width+=2*defaultWidth;
	                            }
	                        }
                		}else{
	                		for(int k=0;k<aggCount;k++){
	                            width+=cellWidths[(depth+1)*aggCount+k];
	                		}
	                        for(int k=0;k<columnLevels;k++){
	                            if(k<depth){
	                                y+=colHeights[k]+2*defaultHeight;
	                            }else if(k!=depth){
	                    			for(int m=0;m<aggCount;m++){
		                                width+=cellWidths[(k+1)*aggCount+m];
		                        	}
		                            width+=2*defaultWidth;
	                            }
	                        }
                		}
                    }
                }else{
                    // The row-axis DB header mirrors the column case: its first slot is d+1 when
                    // onTop, otherwise slot rowLevels.
                    if(onTop){
                        y=rowY[depth+1];
                    }else{
                        y=rowY[rowLevels];
                    }
                    width=rowWidths[depth];
                    x=defaultWidth;
                    if(vLayout){
                    	if(boundaryValue>0&&boundaryValue<aggCount){
	                        for(int k=0;k<boundaryValue;k++){
	                            height+=cellHeights[(depth+1)*boundaryValue+k];
	                        }
                    	}else{
	                        for(int k=0;k<aggCount;k++){
	                            height+=cellHeights[(depth+1)*aggCount+k];
	                        }
                    	}
                    }else{
                    	if(boundaryValue>0&&boundaryValue<aggCount){
	                        for(int k=0;k<getInt(aggCount,boundaryValue);k++){
	                            height+=cellHeights[(depth+1)*getInt(aggCount,boundaryValue)+k];
	                        }
                    	}else{
	                        height=cellHeights[depth+1];
                    	}
                    }
                    // Each deeper row level adds two gaps and the height of slot k+1, so the
                    // header stretches over every row slot nested inside it. x moves right past
                    // shallower header columns.
                    for(int k=0;k<rowLevels;k++){
                        if(k<depth){
                            x+=rowWidths[k]+2*defaultWidth;
                        }else if(k!=depth){
                            height+=2*defaultHeight;
                            if(vLayout){
                            	if(boundaryValue>0&&boundaryValue<aggCount){
		                            for(int m=0;m<boundaryValue;m++){
		                                height+=cellHeights[(k+1)*boundaryValue+m];
		                            }
                            	}else{
		                            for(int m=0;m<aggCount;m++){
		                                height+=cellHeights[(k+1)*aggCount+m];
		                            }
                            	}
                            }else{
                        		if(boundaryValue>0&&boundaryValue<aggCount){
		                            for(int m=0;m<getInt(aggCount,boundaryValue);m++){
		                                height+=cellHeights[(k+1)*getInt(aggCount,boundaryValue)+m];
		                            }
                        		}else{
		                            height+=cellHeights[k+1];
                        		}
                            }
                        }
                    }
                }
                hdFld.x.set(x);
                hdFld.y.set(y);
                hdFld.width.set(width);
                hdFld.height.set(height);
                // With slots in array order, the depth-0 DB header reaches the last slot, so it
                // sets the cross-tab size instead of the text header. That check is skipped when
                // there are no levels on that axis.
                if(depth==0){
                    if(onLeft&&hdFld.isXheader.get()&&columnLevels!=0){
                        crosstab.width.set(x+width+defaultWidth+1);
                    }else if(onTop&&(!hdFld.isXheader.get())&&rowLevels!=0){
                        crosstab.height.set(y+height+defaultHeight+1);
                    }
                }
            }else if(obj instanceof JetRptCTAggField){
                JetRptCTAggField aggFld=(JetRptCTAggField)obj;
                int xdepth=aggFld.xdepth.get();
                int ydepth=aggFld.ydepth.get();
                int index=aggFld.index.get();
                if(vLayout){
                	// Vertical layout with wrapping: index/b is the cell column and index%b the
                	// cell row. Example: aggCount 5, b 2 give 3 columns; index 3 goes to column 1,
                	// row 1, so x adds the width of column 0 and y adds the height of row 0.
                	if(boundaryValue>0&&boundaryValue<aggCount){
                        x=colX[xdepth];
                		for(int n=0;n<index/boundaryValue;n++){
		                    x+=cellWidths[xdepth*getInt(aggCount,boundaryValue)+n];
                		}
                		width=cellWidths[xdepth*getInt(aggCount,boundaryValue)+index/boundaryValue];
                        height=cellHeights[ydepth*boundaryValue+index%boundaryValue];
                        y=rowY[ydepth];
                        for(int n=0;n<index%boundaryValue;n++){
                            if(index%boundaryValue==0){
                                break;
                            }else{
                                y+=cellHeights[ydepth*boundaryValue+n];
                            }
                        }
                	}else{
                        // Vertical without wrapping: one column per slot, and y moves down past
                        // the earlier aggregates' heights.
                        x=colX[xdepth];
                        width=cellWidths[xdepth];
                        height=cellHeights[ydepth*aggCount+index];
                        y=rowY[ydepth];
                        for(int n=0;n<index;n++){
                            y+=cellHeights[ydepth*aggCount+n];
                        }
                	}
                }else{
                	// Horizontal with wrapping: index%b is the cell column and index/b the cell
                	// row. Example: b 2, index 3 gives column 1, row 1.
                	if(boundaryValue>0&&boundaryValue<aggCount){
                        x=colX[xdepth];
                		for(int n=0;n<index%boundaryValue;n++){
		                    x+=cellWidths[xdepth*boundaryValue+n];
                		}
                		width=cellWidths[xdepth*boundaryValue+index%boundaryValue];
                        height=cellHeights[ydepth*getInt(aggCount,boundaryValue)+index/boundaryValue];
                        y=rowY[ydepth];
                        for(int n=0;n<index/boundaryValue;n++){
                            y+=cellHeights[ydepth*getInt(aggCount,boundaryValue)+n];
                        }
                	}else{
                        // Horizontal without wrapping: x moves right past the earlier aggregates,
                        // and the height is the slot's single row height.
                        x=colX[xdepth];
                        for(int n=0;n<index;n++){
                            x+=cellWidths[xdepth*aggCount+n];
                        }
                        width=cellWidths[xdepth*aggCount+index];
                        height=cellHeights[ydepth];
                        y=rowY[ydepth];
                    }
                    
                }
                aggFld.x.set(x);
                aggFld.y.set(y);
                aggFld.width.set(width);
                aggFld.height.set(height);
            }
        }
    }
    public int getBoundaryValue() {
		return boundaryValue;
	}
	/**
	 * Ceiling division: getInt(5,2) = 3, getInt(4,2) = 2. y must not be 0; every caller first
	 * checks that boundaryValue > 0.
	 */
	private int getInt(int x,int y){
    	int v=0;
    	v=x/y;
    	if(x%y!=0) v++;
    	return v;
    }
    /**
     * Changes the stored width only; it takes effect at the next changeSize(false, true).
     */
    void setRowWidth(int index,int value){
        if(rowWidths[index]!=value){
            rowWidths[index]=value;
        }
    }
    /**
     * Laying out happens inside collectInfos, so the children have been repositioned by the time
     * the constructor returns.
     */
    public APICrossTabController(JetRptCTCrossTab ct){
        crosstab=ct;
        vLayout=crosstab.verticalLayout.get();
        boundaryValue=crosstab.boundaryValue.get();
        onTop=crosstab.rowTotalOnTop.get();
        onLeft=crosstab.columnTotalOnLeft.get();
        repeatRowHeader=crosstab.repeatRowHeader.get();
 		avoidOrphanHeader=crosstab.avoidOrphanHeader.get();
        collectInfos();
        
    }
    private int boundaryValue;
    private int num;
    /**
     * Rebuilds the header and summary vectors from the children, sets the level counts and
     * aggCount, then sizes and lays out. Depths or indexes that no child fills stay null in the
     * vectors. A second child at the same depth or index replaces the first.
     */
    private void collectInfos(){
        vecCol=new Vector();
        vecRow=new Vector();
        vecSum=new Vector();
        aggInfos=new Vector();
        Vector vec=crosstab.getChildren();
        for(int i=0;i<vec.size();i++){
            Object obj=vec.elementAt(i);
            if(obj instanceof JetRptCTHdDBField){
                JetRptCTHdDBField fld=(JetRptCTHdDBField)obj;
                boolean bCol=fld.isXheader.get();
                // The header's label comes from the field's ColumnName property, turned into a
                // string.
                CTHdFldInfo hdInfo=new CTHdFldInfo(((JetString)fld.nameToProperty("ColumnName")).toUnitString(),bCol);
                hdInfo.sortOrder=fld.sortOrder.get();
                hdInfo.bgColor=fld.bgColor.get();
                int depth=fld.depth.get();
                if(bCol){
                    // The vector grows to depth+1 so setElementAt at that depth stays within
                    // range.
                    if(depth>=columnLevels){
                        columnLevels=depth+1;
                        vecCol.setSize(columnLevels);
                    }
                    vecCol.setElementAt(hdInfo,depth);
                }else{
                    if(depth>=rowLevels){
                        rowLevels=depth+1;
                        vecRow.setSize(rowLevels);
                    }
                    vecRow.setElementAt(hdInfo,depth);
                }
            }else if(obj instanceof JetRptCTAggInfo){
                JetRptCTAggInfo aInfo=(JetRptCTAggInfo)obj;
                CTSumFldInfo sInfo=new CTSumFldInfo(aInfo.field.toUnitString(),aInfo.aggFunc.get());
                int index=aInfo.index.get();
                if(index>=aggCount){
                    aggCount=index+1;
                    vecSum.setSize(aggCount);
                    aggInfos.setSize(aggCount);
                }
                vecSum.setElementAt(sInfo,index);
                aggInfos.setElementAt(aInfo,index);
            }
        }
        if(boundaryValue>0){
            num=getInt(aggCount,boundaryValue);
        }else{
            num=aggCount;
        }
        // Sizes must be captured before layout, because layoutCrossTab reads only the arrays.
        resetSizeInfo();
        layoutCrossTab();
    }
    /**
     * This and the other flag setters below store the value only; the children are not moved until
     * changeSize(..., true).
     */
    public void setOnTop(boolean first) {
        this.onTop = first;
    }
    public void setOnLeft( boolean left){
        this.onLeft = left;
    }
    public boolean getOnLeft(){
        return this.onLeft;
    }
    public boolean getOnTop(){
        return this.onTop;
    }
    /**
     * col is a column-header depth; the new height is used at the next layout.
     */
    void setColumnHeight(int col,int height){
        if(colHeights[col]!=height){
            colHeights[col]=height;
        }
    }
    /**
     * col is the slot and row is the aggregate index, mapped as in resetSizeInfo. Example
     * (horizontal, b 2): slot 1, index 3 gives cellWidths[1*2 + 1] = cellWidths[3].
     */
    void setCellWidth(int col,int row,int width){
        if(vLayout){
        	if(boundaryValue>0&&boundaryValue<aggCount){
        		if(cellWidths[col*getInt(aggCount,boundaryValue)+row/boundaryValue]!=width)
    	            cellWidths[col*getInt(aggCount,boundaryValue)+row/boundaryValue]=width;
        	}else{
	            if(cellWidths[col]!=width)
	            cellWidths[col]=width;
        	}
        }else{
        	if(boundaryValue>0&&boundaryValue<aggCount){
	            if(cellWidths[col*boundaryValue+row%boundaryValue]!=width)
	                cellWidths[col*boundaryValue+row%boundaryValue]=width;
        	}else{
	            if(cellWidths[col*aggCount+row]!=width)
	            cellWidths[col*aggCount+row]=width;
        	}
        }
    }
    public void setRepeatRowHeader( boolean setting){
        this.repeatRowHeader=setting;
    }
    /**
     * Returns the field itself, so a caller's changes alter this controller's vector.
     */
    public Vector getRowInfo(){
        return vecRow;
    }
    public Vector getSummaryInfo(){
        return vecSum;
    }

    /**
     * col is the row slot and row the aggregate index. Vertical layout without wrapping stores one
     * height per aggregate, and horizontal layout without wrapping stores one per slot.
     */
    void setCellHeight( int col, int row,int height){
    	if(vLayout){
        	if(boundaryValue>0&&boundaryValue<aggCount){
	            if(cellHeights[col*boundaryValue+row%boundaryValue]!=height)
	                cellHeights[col*boundaryValue+row%boundaryValue]=height;
        	}else{
	            if(cellHeights[col*aggCount+row]!=height)
	                cellHeights[col*aggCount+row]=height;
        	}
        }else{
        	if(boundaryValue>0&&boundaryValue<aggCount){
	            if(cellHeights[col*getInt(aggCount,boundaryValue)+row/boundaryValue]!=height)
	                cellHeights[col*getInt(aggCount,boundaryValue)+row/boundaryValue]=height;
        	}else{
	            if(cellHeights[col]!=height)
	                cellHeights[col]=height;
        	}
        }
    }
    
    /**
     * resetSizeInfo runs before layoutCrossTab, so a layout in the same call uses the newly read
     * sizes. Rebuilding also discards any values set through setCellWidth and the other setters.
     */
    void changeSize(boolean reDo, boolean doLayout) {
        if(reDo||doLayout){
            if(reDo)
                resetSizeInfo();
            if(doLayout)
                layoutCrossTab();
        }
    }

    public boolean getRepeatRowHeader(){
        return this.repeatRowHeader;
    }
    /**
     * The size arrays are shaped by this flag, so call changeSize(true, ...) before the next
     * layout.
     */
    public void setVerticalLayout(boolean val){
        vLayout=val;
    }
    public boolean getVerticalLayout(){
        return vLayout;
    }
    public Vector getColumnInfo() {
        return vecCol;
    }

    /**
     * Builds new size arrays for the current vLayout and boundaryValue, then fills them from the
     * children's current sizes. Example (vertical, aggCount 5, b 2, one level per axis):
     * cellWidths gets 2*3 = 6 entries and cellHeights 2*2 = 4.
     */
    private void resetSizeInfo(){
        Vector vec=crosstab.getChildren();
        rowWidths=new int[(rowLevels>0)?(rowLevels):1];
        colHeights=new int[(columnLevels>0)?(columnLevels):1];
        // Each slot has cells across and cells down. Vertical layout wraps into ceil(aggCount/b)
        // columns of b rows, horizontal into b columns of ceil(aggCount/b) rows, and without
        // wrapping one axis has a single cell.
        if(vLayout){
        	if(boundaryValue>0&&boundaryValue<aggCount){
		        cellWidths=new int[(columnLevels+1)*getInt(aggCount,boundaryValue)];
		        cellHeights=new int[(rowLevels+1)*boundaryValue];
	        }else{
		        cellWidths=new int[(columnLevels+1)];
		        cellHeights=new int[(rowLevels+1)*aggCount];
	        }
        }else{
        	if(boundaryValue>0&&boundaryValue<aggCount){
		        cellWidths=new int[(columnLevels+1)*boundaryValue];
		        cellHeights=new int[(rowLevels+1)*getInt(aggCount,boundaryValue)];
	        }else{
		        cellWidths=new int[(columnLevels+1)*aggCount];
		        cellHeights=new int[(rowLevels+1)];
	        }
        }
        // When several children map to the same entry, the last one in child order wins.
        for(int i=0;i<vec.size();i++){
            Object obj=vec.elementAt(i);
            if(obj instanceof JetRptCTHdDBField){
                JetRptCTHdDBField col=(JetRptCTHdDBField)obj;
                int depth=col.depth.get();
                if(col.isXheader.get()){
                    colHeights[depth]=col.height.get();

                }else{
                    rowWidths[depth]=col.width.get();
                }
            }else if(obj instanceof JetRptCTHdTextField){
                JetRptCTHdTextField col=(JetRptCTHdTextField)obj;
                int depth=col.depth.get();
                // Only depth-0 text headers supply a size. Deeper ones are sized from the DB
                // headers and cells during layout.
                if(depth==0){
                    if(col.isXheader.get()){
                        colHeights[depth]=col.height.get();
                    }else{
                        rowWidths[depth]=col.width.get();
                    }
                }
            }else if(obj instanceof JetRptCTAggField){
                JetRptCTAggField col=(JetRptCTAggField)obj;
                int index=col.index.get();
                int xdepth=col.xdepth.get();
                int ydepth=col.ydepth.get();
                // Heights come only from aggregates in column slot 0 and widths only from row slot
                // 0, since every slot on the other axis shares them.
                if(vLayout){
                	if(boundaryValue>0&&boundaryValue<aggCount){
	                    if(xdepth==0){
	                        cellHeights[ydepth*boundaryValue+index%boundaryValue]=col.height.get();
	                    }
	                    if(ydepth==0){
	                    	cellWidths[xdepth*getInt(aggCount,boundaryValue)+index/boundaryValue]=col.width.get();
	                    }
                	}else{
	                    if(xdepth==0){
	                        cellHeights[ydepth*aggCount+index]=col.height.get();
	                    }
	                    // With one width per slot, only aggregate index 0 sets it.
	                    if(ydepth==0&&index==0){
	                    	cellWidths[xdepth]=col.width.get();
	                    }
                	}
                }else{
                	if(boundaryValue>0&&boundaryValue<aggCount){
	                    if(xdepth==0){
	                        cellHeights[ydepth*getInt(aggCount,boundaryValue)+index/boundaryValue]=col.height.get();
	                    }
	                    if(ydepth==0){
	                    	cellWidths[xdepth*boundaryValue+index%boundaryValue]=col.width.get();
	                    }
                	}else{
	                    // Horizontal mirror: one height per row slot, taken from aggregate index 0
	                    // of column slot 0.
	                    if(ydepth==0){
	                        cellWidths[xdepth*aggCount+index]=col.width.get();
	                    }
	                    if(xdepth==0&&index==0){
	                    	cellHeights[ydepth]=col.height.get();
	                    }
                	}
                }
            }
        }
    }
}
