package jet.datasource.sanfrancisco.gui;

import guitools.PopComboBox;
import guitools.SelChangedListener;
import guitools.psql.ExpressionDialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import jet.util.AwtTreeIterater;

/**
 * A scrollable panel for editing query conditions, organized as groups of
 * condition rows.
 */
public class QueryConditionPanel extends Panel implements ActionListener, SelChangedListener,
	AdjustmentListener, LayoutManager
{
	/**
	 * Width of the vertical scrollbar, taken from the right edge of the panel.
	 */
	protected static int SB_WD = 15;
  /**
   * The panel acts as its own layout manager. The holder's height becomes the scrollbar maximum,
   * and scrolling moves the holder up by the scrollbar value.
   */
  Scrollbar sbar = new Scrollbar(Scrollbar.VERTICAL, 0, 1, 0, 10);
	SCHolder holder = new SCHolder(this);
  Vector grps = new Vector();
	SCGroup currGrp = null;
	SCRow currRow = null;
  QueryItemDialogImpl expDlg = null; 
  boolean isModified = false;
	
	/**
	 *Implementation of interface LayoutManager currently. 
	 * @param layoutContainer
	 */
	public Dimension minimumLayoutSize(Container layoutContainer) { return null; }
	/**
	 * Reacts to a choice picked in the current row's more combobox: inserts or
	 * deletes a row, or starts a new group.
	 */
	public void selChanged(Object source, Object isSelectedSignThisEvent) {
		// Only the current row's "more" combobox is handled here, yet any change still marks the
		// panel modified.
		if (source == currRow.more){
			String dealAction = (((PopComboBox)source).getText());
			// AND or OR picked on a group's last row extends the group with a new row.
			if ((dealAction.equals(SCRow.AND) || dealAction.equals(SCRow.OR)) && 
				currGrp.indexOf(currRow) >= currGrp.size() - 1) 
				this.insertRow();
			else if (dealAction.equals(SCRow.INS_ROW)) {
				// The argument holds the previous choice. If that was an end marker or blank, the
				// new row's link defaults to AND; otherwise the previous choice is restored.
				if (((String)isSelectedSignThisEvent).trim().equals(SCRow.END_GRP) || 
					((String)isSelectedSignThisEvent).trim().equals(SCRow.END) ||
					((String)isSelectedSignThisEvent).trim().equals("")) 
					currRow.more.setText(SCRow.AND);
				else currRow.more.setText((String)isSelectedSignThisEvent);
				this.insertRow();
			}	//if INS_ROW
			else if (dealAction.equals(SCRow.DEL_ROW)) {
				// The action entry is replaced with the previous choice before acting, so the
				// action text is never kept as a row's link.
				currRow.more.setText((String)isSelectedSignThisEvent);
				this.deleteRow();
			}	//else if DEL_ROW
			else if (dealAction.equals(SCRow.NEW_GRP)) {
				currRow.more.setText((String)isSelectedSignThisEvent);
				this.newGroup();
			}	//else if NEW_GRP
		}
		isModified = true;
	}
	/** 
	 *Panel.AdjustmentListener interface Implementation, scrolls the panel
	 * according to scrollbar change.
	 */
	public void adjustmentValueChanged(AdjustmentEvent anE) {
		if (anE.getSource() == sbar) {
      this.updateScroll();
    }
	}
	public QueryConditionPanel() {
		this(null);
	}
	public QueryConditionPanel(Vector conditionGrps) {
		this.initGroups(conditionGrps);
		this.init();
  }
  /**
 		*Method to set the content of the current expression field, to be used when an
		* expression is chosen and inserted into the current expression.
		*/
  public void insertToCurrExp(String toInsert) {
  	currRow.currExp.setText(toInsert);
	}
	public void updateScroll() {
		// The holder is hidden while it moves and shown again, so it repaints once at its new
		// place.
		holder.setVisible(false);
    Point p = holder.getLocation();
    // The holder moves up by the scroll value, e.g. a value of 45 places it at y = -45.
    p.y = -sbar.getValue();
    holder.setLocation(p);
		holder.setVisible(true);		
	}
  public void setExpDlg(ExpressionDialog anExpDlg) {
  	expDlg = (QueryItemDialogImpl)anExpDlg;
  }
	public QueryItemDialogImpl getExpDlg() {
		return expDlg;
	}
	/**
	 * The inner action Method to add a new group behind the current group. It is only
	 * done when currRow is the last row of its group.
	 */
	public void newGroup() {
		// A new group is only made from the last row of the current group; otherwise nothing
		// happens.
		if (currGrp.indexOf(currRow) == currGrp.size() -1) {
			// The old last row now ends its group, because another group follows it.
			currRow.more.setText(SCRow.END_GRP);
			int curIdx = grps.indexOf(currGrp);
			currGrp = new SCGroup();
      currGrp.logic.addSelChangedListener(this);
  		grps.insertElementAt(currGrp, curIdx + 1);
  		currRow = new SCRow(this, currGrp, null);
  		// A group inserted before others ends with END_GRP; only the last group ends with END.
  		if (grps.lastElement() != currGrp) currRow.more.setText(SCRow.END_GRP);
  		else currRow.more.setText(SCRow.END);	
  		currGrp.addElement(currRow);
  		holder.add(currGrp.logic);
  		holder.add(currGrp.obj);
			currRow.exp1.requestFocus();
			holder.arrange(false);
  	}
	}
	
	/**
	 *Function Implementation for LayoutManager Interface 
*/
		public void removeLayoutComponent(Component comp) {}
		public void actionPerformed(ActionEvent aE) {
  		Object eventCauser = aE.getSource();
  		if (eventCauser == currRow.btn1 || eventCauser == currRow.btn2) {
  			TextComponent targetTF = currRow.currExp;
  			Button eventBtn = (Button) eventCauser;
  			if (expDlg != null) {
  				Dimension dlgDim = expDlg.getSize();
					Point pnt = eventBtn.getLocationOnScreen();
					Dimension btnDim = eventBtn.getSize();
					Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
					int adjustedX, adjustedY;
					// The dialog opens below the button, and flips left or above it when it would
					// run off the screen's right or bottom edge.
					if (pnt.x + dlgDim.width > scrnSize.width)	// out of right side boarder
						adjustedX = pnt.x - dlgDim.width;
					else adjustedX = pnt.x;
					if (pnt.y + btnDim.height + dlgDim.height > scrnSize.height)
						adjustedY = pnt.y - dlgDim.height;
					else adjustedY = pnt.y + btnDim.height;
					expDlg.setLocation(adjustedX, adjustedY);
  				expDlg.show();
  				// pass the current expression and cursor position to the dialog
					expDlg.setExpression(targetTF.getText(), targetTF.getCaretPosition());
  			}
  		} else {
  			// any other event source inserts its action command into the current expression
				String expString = aE.getActionCommand();
  			if (expString != null) insertToCurrExp(expString);
  		}
 	}
	/**
	 *Method to set the modified status of the condition context.
	 */
  public void setModified(boolean modified){ 
    this.isModified = modified;
  }
  /**
   * Inserts a new row behind the current row.
   */
  public void insertRow() {
		int idx = currGrp.indexOf(currRow);
		currRow = new SCRow(this, currGrp, null);
		// When the new row becomes the group's last row, it takes the end marker. The former last
		// row keeps its own link text.
		if (idx >= currGrp.size() -1) {
			if (grps.lastElement() != currGrp) currRow.more.setText(SCRow.END_GRP);
			else currRow.more.setText(SCRow.END);
		}
		currGrp.insertElementAt(currRow, idx + 1);
		currRow.exp1.requestFocus();
		holder.arrange(false);
	}
	/**
	 *Implementation of interface LayoutManager currently. 
	 * @param layoutContainer
	 */
	public Dimension preferredLayoutSize(Container layoutContainer) { return null; }
	/**
	 * Method for deleting a row.
	 */
	public void deleteRow() {
		int elems = currGrp.size();
		// The only row of the only group is cleared instead of removed, so the panel never goes
		// empty.
		if (grps.size() == 1 && elems <= 1) {
			currRow.clear(); currRow.more.setText(SCRow.END);
		} else if (elems <= 1) 
			this.deleteGroup();
		else {
			int idx = currGrp.indexOf(currRow);
  		currRow.remove();
  		currGrp.removeElementAt(idx);
  		elems = currGrp.size();
  		// After the last row is removed, focus moves to the new last row, which then takes the end
  		// marker.
  		if (idx >= elems) idx = elems - 1;  			
  		currRow = (SCRow) currGrp.elementAt(idx);
  		if (idx >= elems-1) {
  			if (grps.lastElement() != currGrp) currRow.more.setText(SCRow.END_GRP);
  			else currRow.more.setText(SCRow.END);
  		}
  	}
		currRow.exp1.requestFocus();
		holder.arrange(false);
	}
	/**
	 *Implementation of interface LayoutManager currently. 
	 * @param layoutContainer
	 */
	public void layoutContainer(Container layoutContainer) {
		Dimension dim = getSize();
		Dimension holderSize = holder.getSize();
		int sbX = dim.width - SB_WD;
		// One scroll unit is one row height plus the gap. A block is one page less one row, so a
		// page scroll keeps one row visible.
		int sbValHt = SCHolder.TF_HT + SCHolder.V_GAP;
		sbar.setMaximum(holderSize.height);		
		sbar.setUnitIncrement(sbValHt);
		sbar.setBlockIncrement(dim.height - sbValHt);
		sbar.setVisibleAmount(dim.height);
		sbar.setBounds(sbX, 0, SB_WD, dim.height);
		// The holder keeps its own height; the panel clips it, and the scrollbar scrolls it.
		holder.setBounds(0, 0, sbX, holderSize.height);	
	}
	public void deleteGroup() {
		int grpsOrg = grps.size();
		SCRow notKnowCurrRow = null;
		for (int i = currGrp.size() - 1; i >= 0; i--) {
			notKnowCurrRow = (SCRow) currGrp.elementAt(i);
			// The group's logic and obj components are removed once for each row. Removing a
			// component that is already gone is harmless in AWT.
			holder.remove(currGrp.logic);
			holder.remove(currGrp.obj);
			notKnowCurrRow.remove();
		}
		currGrp.removeAllElements();
		if (grpsOrg > 1) {
			int grpIdx = grps.indexOf(currGrp);
			grps.removeElementAt(grpIdx);
			grpsOrg = grps.size();
			boolean fromFirst = true;
			// When the last group is deleted, focus goes to the previous group's last row;
			// otherwise it goes to the following group's first row.
			if (grpIdx >= grpsOrg) {
				grpIdx = grpsOrg - 1;
				fromFirst = false;
			}
			currGrp = (SCGroup) grps.elementAt(grpIdx);
			currRow = (SCRow) currGrp.elementAt(fromFirst ? 0 : currGrp.size() - 1);
			if (currGrp.indexOf(currRow) >= currGrp.size() - 1) {
				if (grps.lastElement() != currGrp) currRow.more.setText(SCRow.END_GRP);
  			else currRow.more.setText(SCRow.END);
			}
		} else {
			// When the last remaining group is deleted, the emptied group object is reused with
			// one new blank row. Its logic and obj were removed from the holder, and the row is
			// not added to the group.
			currRow = new SCRow(this, currGrp, null);
			currRow.more.setText(SCRow.END);
		}
		currRow.exp1.requestFocus();
		holder.arrange(false);		
  }
	/**
	 *Implementation of interface LayoutManager currently. 
	 * @param name
	 * @param comp
	 */
	public void addLayoutComponent(String name, Component comp) {}
	/**
 	* Method to make QueryConditionPanel re-initialized.
 	*/
	public void reinit(Vector conditionGrps) {
		// A fresh holder is built, so components from the old groups are not carried over.
		this.remove(holder);
		holder = new SCHolder(this);
		this.add(holder);
		grps.removeAllElements();
		initGroups(conditionGrps);
		doLayout();
		holder.arrange(false);
		this.repaint();
		isModified = false;
	}
	/**
	 *Method to detect if condition context had been modified.
	 */
	public boolean isModified() {
		return isModified;
	}
	/**
	 * Initial method for setting up the layout, the holder and the scrollbar.
	 */
	protected void init() {
		this.setLayout(this);
  	this.add(holder);
		this.add(sbar);
  	holder.arrange(false);
  	sbar.addAdjustmentListener(this);
  }
  /**
   * Initialize groups according to parameter conditionGrps: each element is a Vector
   * of String[] rows, one group each. Empty groups are skipped.
   */
  protected void initGroups(Vector conditionGrps) {
	  SCRow lastGroupSign = null;
		SCGroup prevGrp = null;
		Vector rowItem = null;
		if (conditionGrps != null) {
  		Object[] items = null;
  		for (Object obj : conditionGrps) {  // if group exist
  			rowItem = (Vector)obj;
  			int rowsInGrp = rowItem.size();
  			if (rowsInGrp < 1) continue;
  			currGrp = new SCGroup();
  			currGrp.logic.addSelChangedListener(this);
  			
  			// A group's logic field holds the link text stored in the previous group's last row,
  			// and that row then shows END_GRP.
  			if (prevGrp != null) {
  				lastGroupSign = (SCRow) prevGrp.lastElement();
					currGrp.logic.setText(lastGroupSign.more.getText());
					lastGroupSign.more.setText(SCRow.END_GRP);
				}	//if have previous Group
  			holder.add(currGrp.logic);
  			holder.add(currGrp.obj);
  			grps.addElement(currGrp);
  			for (int i = 0; i < rowsInGrp; i++) {
  				items = (Object[]) rowItem.elementAt(i);
  				currRow = new SCRow(this, currGrp, (String[]) items);
					currGrp.addElement(currRow);
  			}
  			prevGrp = currGrp;
  		}
  		if (grps.size() < 1) this.createCurrGrp();
  		else {
	  		// The last loaded row ends the whole condition with END.
	  		if (prevGrp != null)
	  			((SCRow) prevGrp.lastElement()).more.setText(SCRow.END);
  			// always set to the first on the list
		  	currGrp = (SCGroup) grps.elementAt(0);
		  	currRow = (SCRow) currGrp.elementAt(0);
  		}
  	} else {
  		this.createCurrGrp(); currRow.more.setText(SCRow.END);  		
  	}
  	isModified = false;
  }/*initGroups(Vector)*/
	
	public void clearMem() {
		if (expDlg != null) {
			expDlg.dispose();
			expDlg = null;
		}
		AwtTreeIterater.clearAwtTree(holder);
  	this.remove(holder); holder = null;
  	this.remove(sbar); sbar = null;
		grps.removeAllElements(); grps = null;
		// After this call the panel cannot be used, because holder, sbar and grps are null.
		currGrp.clearMem(); currGrp = null;
		currRow.clearMem(); currRow = null;
	}	
	public void createCurrGrp() {
  	currGrp = new SCGroup();
  	currGrp.logic.addSelChangedListener(this);
  	holder.add(currGrp.logic);
  	holder.add(currGrp.obj);
  	grps.addElement(currGrp);
  	currRow = new SCRow(this, currGrp, null);
  	currGrp.addElement(currRow);
	}
	public Vector getGroups() {
		Vector grpVec = null;
		Vector rowVec = null;
		if (grps != null) {
			int grpSz = grps.size();
			int rowSz = -1;
			SCGroup grp = null;
			SCRow row = null;
			String[] conds = null;
			String exp1="", exp2="", op="", more="";
			for (int i = 0; i < grpSz; i++) {
				grp = (SCGroup) grps.elementAt(i);
				if ((rowSz = grp.size()) < 1) continue;
				rowVec = new Vector();
				for (int j = 0; j < rowSz; j++) {
					row = (SCRow) grp.elementAt(j);
					exp1 = row.exp1.getText();
					exp2 = row.exp2.getText();
					op = row.op.getText();
					more = row.more.getText();
					// Rows whose first expression is blank are left out of the result.
					if (exp1.trim().length() == 0 || exp1.trim().length() == 0) continue;
					conds = new String[4];
					conds[0] = exp1;
					conds[1] = op;
					conds[2] = exp2;
					// the last row of a group takes the next group's logic, or AND for the last group
					if (j == rowSz - 1) {
						// The last row of every group except the final one takes the next group's
						// logic text.
						if (i < grpSz - 1)
							more = ((SCGroup)grps.elementAt(i + 1)).logic.getText();
						else more = "AND";
					}
					conds[3] = more;
					rowVec.addElement(conds);
				} // forEnd(for each grp row)
				// Groups that end up empty are dropped. The result is null if no rows remain.
				if (rowVec.size() > 0) {
					((String[])rowVec.lastElement())[3] = (i < grpSz - 1) ?
							((SCGroup)grps.elementAt(i + 1)).logic.getText() : "AND";
					if (grpVec == null) grpVec = new Vector();
					grpVec.addElement(rowVec);
				}				
			} // forEnd(for each grp)
		} // ifEnd(grps != null)
		return grpVec;
	}

}
