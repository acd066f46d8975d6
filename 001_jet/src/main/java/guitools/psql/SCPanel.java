/*
 * Edits a search condition as an ordered list of groups, each holding rows of two expressions, an
 * operator and a continuation choice. Rows and group controls live in an SCHolder that is scrolled
 * by a vertical scrollbar. Input data and getGroups output share one shape: a Vector of groups,
 * each a Vector of String[4] holding expression, operator, expression and continuation. currGrp
 * and currRow track the row being edited, and choices in that row's continuation box insert or
 * delete rows or start groups. Each structural change ends with holder.arrange(false), which
 * re-places the components and resets the scroll range.
 */
package guitools.psql;

import guitools.PopComboBox;
import guitools.SelChangedListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import jet.util.AwtTreeIterater;

import toolkit.db.PsqlQuery;

public class SCPanel extends Panel implements ActionListener, SelChangedListener, AdjustmentListener, LayoutManager{

	/**
	 * Its value is the holder's upward pixel offset; layoutContainer and SCHolder.arrange reset
	 * its range and increments.
	 */
	Scrollbar sbar = new Scrollbar(Scrollbar.VERTICAL, 0, 1, 0,10);
	/**
	 * Created during field initialisation, before grps is assigned. SCHolder's constructor only
	 * stores the reference; grps is first read later, in arrange.
	 */
	SCHolder holder = new SCHolder(this);

	public void setModified(boolean flag) {isModified = flag;}
	public boolean isModified () {return isModified;}

	Vector grps = new Vector();
	SCGroup currGrp = null;
	SCRow currRow = null;
	ExpressionDialog expDlg = null;
	boolean isModified = false;
	boolean isAutoQuote = PsqlQuery.bAutoQuote_Def;

	public SCPanel () { this(null); }

	public SCPanel (Vector data){
		// Groups must exist before init, because init calls holder.arrange, which reads grps and
		// currRow.
		initGroups(data);
		init();
	}

	protected void init(){
		setLayout(this);
		add(holder);
		add(sbar);

		holder.arrange(false);
		sbar.addAdjustmentListener(this);
	}

	/**
	 * Builds one SCGroup per non-empty input group. When a group follows another, the new group's
	 * logic box takes the text of the previous group's last continuation box, and that box is then
	 * set to END_GRP. The very last row gets END. Null data, or data with no non-empty group,
	 * leaves a single empty group.
	 */
	protected void initGroups(Vector data){
		Vector group = null;

		Vector oldGroup = null;

		if(data != null){
			int grpsSize = data.size();
			for (int i=0; i<grpsSize; i++){
				group = (Vector)data.elementAt(i);
				int grpSize = group.size();
				if (grpSize<1) continue;

				SCGroup newGrp = new SCGroup();
				newGrp.logic.addSelChangedListener(this);
				if(oldGroup!=null){
					SCRow tRow = (SCRow)oldGroup.lastElement();
					newGrp.logic.setText (tRow.more.getText());
					tRow.more.setText (SCRow.END_GRP);
				}
				holder.add(newGrp.logic);
				holder.add(newGrp.obj);
				grps.addElement(newGrp);

				for(int j=0; j<grpSize;j++){
					newGrp.addElement(new SCRow(this, newGrp, (String[])group.elementAt(j)));
				}
				oldGroup = newGrp;
			}
			if(grps.size()<1)
				createCurrGrp ();
			else {
				if(oldGroup!=null) {
					SCRow tRow = (SCRow)oldGroup.lastElement();
					tRow.more.setText (SCRow.END);
				}
				// Editing starts at the first row of the first group.
				currGrp = (SCGroup)grps.elementAt(0);
				currRow = (SCRow)currGrp.elementAt(0);
			}
		} else {
			createCurrGrp ();
			currRow.more.setText (SCRow.END);
			currRow.setFixed(false);
		}
		// Building the rows is not a user edit, so the modified flag is reset last.
		isModified = false;
	} //initGroups

	public Dimension preferredLayoutSize (Container parent){
		return null;
	}

	public Dimension minimumLayoutSize (Container parent) {
		return null;
	}

	public void layoutContainer (Container parent){
		Dimension dim = getSize ();
		Dimension dim2 = holder.getSize ();

		// The scrollbar takes a fixed strip on the right. The holder spans the remaining width and
		// keeps its own height, which may exceed the panel's and is scrolled.
		int sbRealWd = dim.width-SB_WD;
		int lineUnit = SCHolder.TF_HT+SCHolder.V_GAP;

		sbar.setMaximum (dim2.height);
		sbar.setUnitIncrement (lineUnit);
		sbar.setBlockIncrement (dim.height-lineUnit);
		sbar.setVisibleAmount (dim.height);

		sbar.setBounds (sbRealWd, 0, SB_WD, dim.height);
		holder.setBounds (0, 0, sbRealWd, dim2.height);
	}

	public void addLayoutComponent (String name, Component comp) {}
	public void removeLayoutComponent (Component comp) {}

	/**
	 * Swaps in a fresh holder so the old rows' components are dropped, then rebuilds the groups.
	 * doLayout runs before arrange so the new holder has a width to compute its columns from.
	 */
	public void reinit(Vector data) {
		remove(holder);
		holder = new SCHolder(this);
		add(holder);
		grps.removeAllElements();
		initGroups(data);
		doLayout ();
		holder.arrange(false);
		repaint ();
		isModified = false;
	}

	/** Modify following more : add, insert, del ... */
	public void selChanged(Object obj, Object str){
		// Only the current row's continuation box acts here. AND or OR on a group's last row
		// appends a row. The insert, delete and new-group commands first restore the previous text
		// str, so the command word does not stay in the box; insert uses AND when that text was an
		// end marker or blank.
		if (obj == currRow.more){
			String moreTxt = ((PopComboBox)obj).getText();
			if(moreTxt.equals(SCRow.AND) || moreTxt.equals(SCRow.OR)){
				if(currGrp.indexOf(currRow)>=currGrp.size()-1)
					insertRow();
			}
			else if(moreTxt.equals(SCRow.INS_ROW)){
				if(((String)str).trim().equals(SCRow.END_GRP) ||
						((String)str).trim().equals(SCRow.END) ||
						((String)str).trim().equals("")){
					currRow.more.setText(SCRow.AND);
				} else
					currRow.more.setText((String)str);

				insertRow();
			} else if (moreTxt.equals(SCRow.DEL_ROW)){
				currRow.more.setText((String)str);
				deleteRow();
			} else if (moreTxt.equals(SCRow.NEW_GRP)){
				currRow.more.setText((String)str);
				newGroup();
			}
		}
		// Any selection change, including one in a group logic box, marks the condition as
		// modified.
		isModified = true;
	}

	/** Set the given text into the current expression field */
	public void insertToCurrExp(String str){
		currRow.currExp.setText(str);
	}

	/** Open the expression dialog below the pressed button */
	public void actionPerformed (ActionEvent e){
		Object obj = e.getSource();
		if (obj == currRow.btn1){
			if (expDlg!=null){
				expDlg.setStatusListener (currRow);
                String otherVal = currRow.exp2.getText();
                // Value entry is enabled only when the other expression has exactly one dot:
                // "t.col" enables it, while "col" and "a.b.c" do not.
                boolean flag = otherVal.indexOf(".")!=-1 && otherVal.indexOf(".")==otherVal.lastIndexOf(".");
                expDlg.setValueEnabled(flag, otherVal==null?"":otherVal);

				Point pt = currRow.btn1.getLocationOnScreen();
				Dimension dim = currRow.btn1.getSize ();
				expDlg.setLocation (pt.x, pt.y+dim.height);
				// The dialog is shown first and then given the text and caret of currRow.currExp;
				// btnIndex records which side opened it.
				expDlg.show();
				TextComponent tf = currRow.currExp;
				expDlg.setExpression (tf.getText (), tf.getCaretPosition ());
				currRow.btnIndex = 1;
			}
		} else if (obj == currRow.btn2){
			if (expDlg!=null){
				expDlg.setStatusListener (currRow);
                String otherVal = currRow.exp1.getText();
                boolean flag = otherVal.indexOf(".")!=-1 && otherVal.indexOf(".")==otherVal.lastIndexOf(".");
                expDlg.setValueEnabled(flag, otherVal==null?"":otherVal);

				Point pt = currRow.btn2.getLocationOnScreen();
				Dimension dim = currRow.btn2.getSize ();
				expDlg.setLocation (pt.x, pt.y+dim.height);
				expDlg.show();
				TextComponent tf = currRow.currExp;
				expDlg.setExpression (tf.getText (), tf.getCaretPosition ());

				currRow.btnIndex = 2;
			}
		}
	}

	static protected String sButtonOperator = "+-*/=||\"";

	/** Wrap a non-empty expression in single quotes */
	private String updateExp (String s){
		// Adds only the missing quote: "abc" and "'abc" both become "'abc'", while empty text
		// stays empty.
		if (!s.startsWith ("'") && s.length ()>0)
			s = "'"+s;
		if (!s.endsWith ("'") && s.length ()>0)
			s += "'";
		return s;
	}

	/**
	 * A null row means the current row. With auto-quoting on, an unfixed character row is quoted
	 * on the side flagged isFirst, otherwise on the side flagged isSecond. Afterwards the row
	 * counts as fixed only if both expressions are non-empty.
	 */
	public void updateRow (SCRow row){
		if (row == null )
			row = currRow;

		if (isAutoQuote && row.isChar && !row.getFixed ()){
			if (row.isFirst){
				String s = updateExp (row.exp1.getText ());
				row.exp1.setText (s);
			} else if (row.isSecond){
				String s = updateExp (row.exp2.getText ());
				row.exp2.setText (s);
			}
		}
		row.setFixed (row.exp1.getText ().length ()>0&&row.exp2.getText ().length ()>0);
	}

	/** insert a new group */
	public void newGroup(){
		// The local currRow keeps the row being left, so the quoting and fixing at the end apply
		// to it and not to the new row.
		SCRow currRow = this.currRow;
		// A group is inserted after the current one only when the current row is its group's last;
		// otherwise the method only quotes and fixes the current row.
		if (currGrp.indexOf (this.currRow)==currGrp.size ()-1){
			this.currRow.more.setText (SCRow.END_GRP);
			int pos = grps.indexOf(currGrp);

			//Create new group
			currGrp = new SCGroup ();
			currGrp.logic.addSelChangedListener (this);
			grps.insertElementAt (currGrp, pos+1);

			//Create one row
			this.currRow = new SCRow(this, currGrp, null);

			// The new row ends with END_GRP when groups follow it, otherwise with END.
			if(grps.lastElement()!=currGrp)
				this.currRow.more.setText (SCRow.END_GRP);
			else
				this.currRow.more.setText (SCRow.END);

			currGrp.addElement (this.currRow);
			holder.add (currGrp.logic);
			holder.add (currGrp.obj);
			this.currRow.exp1.requestFocus ();

			holder.arrange (false);
		}
		if (isAutoQuote && currRow.isChar && !currRow.getFixed ()){
			if (currRow.isFirst){
				String s = updateExp (currRow.exp1.getText ());
				currRow.exp1.setText (s);
			} else if (currRow.isSecond){
				String s = updateExp (currRow.exp2.getText ());
				currRow.exp2.setText (s);
			}
		}
		currRow.setFixed (true);
	}

	/** insert a new row */
	public void insertRow(){
		SCRow currRow = this.currRow;
		int pos = currGrp.indexOf(this.currRow);

		this.currRow = new SCRow(this, currGrp, null);

		// Only a row appended at the end takes an end marker; a row inserted in the middle keeps
		// the continuation text SCRow's constructor gave it.
		if(pos>=currGrp.size()-1){
			if(grps.lastElement()!=currGrp)
				this.currRow.more.setText (SCRow.END_GRP);
			else
				this.currRow.more.setText (SCRow.END);
		}

		if (isAutoQuote && currRow.isChar && !currRow.getFixed ()){
			if (currRow.isFirst){
				String s = updateExp (currRow.exp1.getText ());
				currRow.exp1.setText (s);
			} else if (currRow.isSecond){
				String s = updateExp (currRow.exp2.getText ());
				currRow.exp2.setText (s);
			}
		}
		currRow.setFixed (true);

		// Placed at pos+1, directly after the row that was current.
		currGrp.insertElementAt (this.currRow, pos+1);
		this.currRow.exp1.requestFocus ();

		holder.arrange (false);
	}

	/**
	 * delete current row
	 */
	public void deleteRow(){
		int size = currGrp.size();
		// The only row of the only group is cleared and reset to END instead of removed. A group's
		// only row takes the whole group with it. Otherwise the row at the same index becomes
		// current, or the new last row if the last was deleted: deleting index 2 of 3 rows selects
		// index 1, which then gets the end marker.
		if(grps.size()!=1 || size>1){
			if(size <= 1)
				deleteGroup();
			else{
				int pos = currGrp.indexOf(currRow);
				currRow.remove();

				currGrp.removeElementAt(pos);
				size = currGrp.size();
				if(pos>=size) pos = size-1;

				currRow = (SCRow)currGrp.elementAt(pos);
				if(pos>=size-1) {
					if(grps.lastElement()!=currGrp){
						currRow.more.setText (SCRow.END_GRP);
					}else
						currRow.more.setText (SCRow.END);
				}
			}
		} else {
			currRow.clear();
			currRow.setFixed(false);
			currRow.more.setText (SCRow.END);
		}
		currRow.exp1.requestFocus();

		holder.arrange(false);
	}

	/**
	 * delete current group
	 */
	public void deleteGroup(){
		int size = grps.size();
		SCRow row = null;
		// Removes every row's components along with the group's logic box and caption.
		for(int i=currGrp.size()-1; i>=0; i--){
			row = (SCRow)currGrp.elementAt(i);
			holder.remove(currGrp.logic);
			holder.remove(currGrp.obj);
			row.remove();
		}
		currGrp.removeAllElements();

		// If other groups remain, the next group becomes current at its first row, or the previous
		// group at its last row when the deleted group was last. If none remain, a fresh END row
		// is created for the emptied group.
		if(size>1){
			int pos = grps.indexOf(currGrp);
			grps.removeElementAt(pos);

			boolean flag = true;
			size = grps.size();
			if(pos>=size) {
				pos = size-1;
				flag = false;
			}
			currGrp = (SCGroup)grps.elementAt(pos);

			currRow = (SCRow)currGrp.elementAt(flag?0:(currGrp.size()-1));
			if(currGrp.indexOf(currRow)>=currGrp.size()-1) {
				if(grps.lastElement()!=currGrp){
					currRow.more.setText (SCRow.END_GRP);
				}else
					currRow.more.setText (SCRow.END);
			}
		} else{
			currRow = new SCRow(this, currGrp, null);
			currRow.more.setText (SCRow.END);
		}
		currRow.exp1.requestFocus();

		holder.arrange(false);
	}
	/**
	 * Appends a group with one empty row and makes both current; callers set the row's
	 * continuation text where needed.
	 */
	public void createCurrGrp (){
		currGrp = new SCGroup ();
		currGrp.logic.addSelChangedListener (this);
		holder.add (currGrp.logic);
		holder.add (currGrp.obj);
		grps.addElement (currGrp);
		currRow = new SCRow (this, currGrp, null);
		currGrp.addElement (currRow);
	}

	/**
	 * Returns the shape accepted by the constructor and reinit, or null when no row has text.
	 * Unfixed rows are quoted first, rows with both expressions blank are skipped, and groups left
	 * empty are dropped. Each group's last kept row carries the next group's logic, and the final
	 * group's last row carries AND.
	 */
	public Vector getGroups(){
		int i=0, j=0;

		Vector possibles = null;

		Vector group = null;
		String[] row = null;

		String exp1Txt = null;
		String exp2Txt = null;
		String opTxt = null;
		String moreTxt = null;

		if(grps!=null){
			int grpsSize = grps.size();
			for(i=0; i<grpsSize; i++){
				SCGroup currGrp = (SCGroup)grps.elementAt(i);
				int grpSize = currGrp.size();
				if(grpSize<1) continue;

				group = new Vector();
				for(j=0; j<grpSize; j++){
					SCRow currRow = (SCRow)currGrp.elementAt(j);
					if(!currRow.getFixed())
						updateRow(currRow);
					exp1Txt = currRow.exp1.getText();
					exp2Txt = currRow.exp2.getText();
					opTxt = currRow.op.getText();
					moreTxt = currRow.more.getText();
					if (exp1Txt.trim().length() ==0 &&
					exp2Txt.trim().length() ==0) continue;

					row = new String[4];
					row[0] = exp1Txt;
					row[1] = opTxt;
					row[2] = exp2Txt;
					// the last row of a group takes the logic of the next group
					if ((j==grpSize-1)){
						if(i<grpsSize-1)
							moreTxt = ((SCGroup)grps.elementAt(i+1)).logic.getText();
						else
							moreTxt = "AND";
					}
					row[3] = moreTxt;

					group.addElement(row);
				} // for(j)

				if (group.size() >0){
					((String[])group.lastElement())[3] = (i<grpsSize-1) ?
							((SCGroup)grps.elementAt(i+1)).logic.getText() : "AND";
					if(possibles == null)
						possibles = new Vector();

					possibles.addElement(group);
				}
			} // for(i)
		}
		return possibles;
	}
	/**
	 * Disposes of the dialog and releases the holder, scrollbar and groups; those fields are null
	 * afterwards, so the panel must not be used again.
	 */
	public void clearMem(){
		if (expDlg!=null) {
			expDlg.dispose ();
			expDlg = null;
		}

		AwtTreeIterater.clearAwtTree (holder);
		remove (holder);
		holder = null;
		remove (sbar);
		sbar = null;
		grps.removeAllElements ();
		grps = null;
		currGrp.clearMem ();
		currGrp = null;
		currRow.clearMem ();
		currRow = null;
	}

	public void adjustmentValueChanged (AdjustmentEvent evt){
		if (evt.getSource ()==sbar) updateScroll();
	}
	public void updateScroll () {
		// The holder's top moves to minus the scroll value, so a scroll of 40 places it at y =
		// -40.
		holder.setVisible (false);
		Point pt = holder.getLocation ();
		pt.y = -sbar.getValue ();
		holder.setLocation (pt);
		holder.setVisible (true);
	}

	/**
	 * Width in pixels of the scrollbar strip.
	 */
	protected static int SB_WD = 15;
} // class SCPanel
