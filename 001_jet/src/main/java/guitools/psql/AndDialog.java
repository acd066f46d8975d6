/*
 * Runs a modal dialog for building a compound condition out of rows, each holding a logical
 * connective, two expression fields and a comparison operator. Each row is four components kept in
 * a fixed order inside the null-layout panel pExp, and nearly every method finds a row's parts by
 * index (row × EXPROW), so that order must hold. Rows saved in psql are rebuilt in init, and doOK
 * writes them back both as a flat vector and as one condition string. The side lists of functions,
 * tables and columns feed text into whichever expression field last had focus. Scrolling is
 * simulated by moving components and tracking the offset in originPoint.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

/*
 * Queries and, or and other extended conditions
 */
public class AndDialog extends Dialog implements WindowListener {
	/* 
	 * both Windows' original starting coordinates are (4,20)
	 */
	protected static final int ORG_X = 4;    //the origin coordinates of x axis
	protected static final int ORG_Y = 20;    //the origin coordinates of y axis
	
	/**
	 * Kept for layout of a second row of controls; the code here places those with literal
	 * coordinates instead.
	 */
	protected static final int SECOND_Y = 130; //the second row y axis
	protected static final int LOGICAL_LENGTH = 60;
	protected static final int EXP_LENGTH = 150;
	//gap size is 10
	protected static final int GAP = 10;
	protected static final int OPERATOR_LENGTH = 80;
	
	//Logical
	protected static final int LOGICAL_X = 0;
	//Expression 1
	protected static final int EXP1_X = LOGICAL_X + LOGICAL_LENGTH + GAP;
	//Operator
	protected static final int OPERATOR_X = 200;
	//Expression 2
	protected static final int EXP2_X = OPERATOR_X + OPERATOR_LENGTH + GAP;
	/**
	 * Pitch of one expression row in pixels; controls use 5 less so rows have a gap between them.
	 */
	protected static final int EXPRESSIONHEIGHT = 25;	

	/**
	 * Visible height of the expression panel: four rows, 100 pixels.
	 */
	protected static final int VIEWPORTHEIGHT = EXPRESSIONHEIGHT * 4;

	/**
	 * Serves two roles: the number of components per row (logical, expr1, operator, expr2) and the
	 * number of rows visible before scrolling starts.
	 */
	protected static final int EXPROW = 4;

	protected static final boolean iswin = DbTools.isWindows();
	/* extra height of text fields on non-Windows platforms */
	protected static final int unx_y = iswin ? 0 : DbTools.unx;

	/**
	 * The field that receives inserted text from the buttons and lists; it tracks the most
	 * recently created or focused expression field.
	 */
	protected TextField tfFocus = null;
    /**
     * Items found inside this string are padded with spaces when inserted; the match is by
     * substring, so "||", "=" and "+" qualify but "--" and "()" do not.
     */
    protected String sButtonOperator = "+-*/=||\"";
    
	protected Label lbFunction, lbTabCol;
	
	protected Choice chLogical, chOperator;
	
	/**
	 * Point to the most recently created row's fields; earlier rows are reached only through pExp
	 * by index.
	 */
	protected PositionedTextField tfExpression1, tfExpression2;

	protected Button btMultiRow;

	protected Choice chFunctions = new Choice();
	protected Choice chTable = new Choice();
	
	protected List lstColumn = new List(EXPROW, false); 
	
	protected Button btnAdd = new Button("+");
	protected Button btnSubtract = new Button("--");
	protected Button btnMultiply = new Button("*");
	protected Button btnDivide = new Button("/");
	protected Button btnEqual = new Button("=");
	protected Button btnQuote = new Button("\"");
	protected Button btnCancatenate = new Button("||");
	protected Button btnParenthese = new Button("()");

	protected Button btnOK = new Button(JResource.getDlgText("Public", "ok"));
	protected Button btnCancel = new Button(JResource.getDlgText("Public", "cancel"));
	protected Button btnHelp = new Button(JResource.getDlgText("Public", "help"));
	protected Button btnClear = new Button(JResource.getDlgText("AndDlg", "clear"));
	protected Button btnDelRow = new Button(JResource.getDlgText("AndDlg", "del"));
	protected Panel pExp = new Panel();

	protected String sQualifier, sOwner;
	protected PSQL psql;
	/**
	 * Saved rows as a flat list of strings, four per row in the same order as the panel
	 * components.
	 */
	protected Vector vExpression;
	/**
	 * Shown only when there are more rows than EXPROW.
	 */
	protected Scrollbar verticalScrollbar;
	/**
	 * Origin Point of this Panel
	 */
	protected Point originPoint = new Point(0, 0);
	protected boolean bShowQlfOwn = true;

	/**
	 * One listener instance handles actions, items, text, focus and scrollbar adjustments for
	 * every control here.
	 */
	protected AndDialogListener listener;

	/**
	 * Counter of rows, updated in addExpRow, deleteRow and doClear; deleteRow relies on it still
	 * holding the old count while rows are moved up.
	 */
	int iRows = 0;

/**
 * @param psql PSQL
 */
public AndDialog(PSQL psql) {
		
	// The dialog is modal, so setVisible(true) at the end of init blocks until it is disposed, and
	// this constructor returns only after the dialog closes.
	this(psql, JResource.getDlgText("AndDlg", "ttl")); //$NON-NLS-1$
	init();
}
	protected AndDialog(PSQL psql, String t) {
		// Parents the modal dialog on the frame that contains the PSQL dialog.
		super(UIResource.getFrame(psql.getDialog()), t, true);

		setBackground(UIResource.getColor("Control Background"));
		setForeground(UIResource.getColor("Control Foreground"));
		setFont(UIResource.getFont("Control Font"));
		this.psql = psql;
		listener = new AndDialogListener(this.psql, this);
		verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);
		verticalScrollbar.addAdjustmentListener(listener);

		lstColumn.addActionListener(listener);
	}
	
/**
 * Replaces the current selection of the focused field with item, then puts the caret just after
 * the inserted text. Example: text "ab", caret at 1, item "+" gives "a + b" with the caret at 4,
 * just before "b".
 */
public void addItemToFocusTextField(String item) {
	String previous = tfFocus.getText();
	int selectionStart = tfFocus.getSelectionStart();
	int selectionEnd = tfFocus.getSelectionEnd();
	
	String set = this.getSetText(item, 
		previous, selectionStart, selectionEnd);

	int position = this.getCaretPosition(item, 
		previous, selectionStart, selectionEnd);	

	tfFocus.setText(set);
	tfFocus.setCaretPosition(position);
        tfFocus.requestFocus();	
}
   
	/**
	 * Derived from the panel's child count instead of iRows, so it stays right even while iRows is
	 * being updated.
	 */
	public int getRowNumber(){
		return pExp.getComponentCount() / EXPROW;
	}

/**
 * The label starts hidden; the function choice sits one row height minus 5 below y, 95 pixels
 * wide.
 */
public void initFuncOper(int x, int y) {
	lbFunction = new Label(JResource.getDlgText("AndDlg", "func"));
	lbFunction.setVisible(false);

	add(lbFunction);
	add(chFunctions);
	
	initFunctions();

	lbFunction.setBounds(x, y, 95, EXPRESSIONHEIGHT - 5);
	chFunctions.setBounds(x, y + EXPRESSIONHEIGHT - 5, 95, EXPRESSIONHEIGHT - 5);
	
	chFunctions.addItemListener(listener);
}
public void initControlBtn() {
	// Default column of dialog buttons at (439,150).
	initControlBtn(439, 150);
}
public void initControlBtn(int x, int y) {
	int width = 75, height = 24;
	// Vertical pitch: each button is 24 high with 5 pixels between them, so the five buttons span
	// y to y+140.
	int bn = 29;
	
	btnOK.setBounds(x, y, width, height);
	btnCancel.setBounds(x, y + bn, width, height);
	btnClear.setBounds(x, y + bn * 2, width, height);
	btnDelRow.setBounds(x, y + bn * 3, width, height);
	btnHelp.setBounds(x, y + bn * 4, width, height);
	
	add(btnOK);
	add(btnCancel);
	add(btnClear);
	add(btnDelRow);
	add(btnHelp);
	
	btnOK.addActionListener(listener);
	btnCancel.addActionListener(listener);
	btnClear.addActionListener(listener);
	btnDelRow.addActionListener(listener);
	btnHelp.addActionListener(listener);
	
}
/**
 * Closing from the title bar only disposes the dialog, so psql is not updated.
 */
public void windowClosing(WindowEvent e) {
	closeDialog();
}
/**
 * Operator items get a space on each side, other items are inserted as they are; start and end
 * must lie within previous or substring throws.
 */
public String getSetText(String item, String previous, int start, int end) {
	if (sButtonOperator.indexOf(item) >= 0) {
		return previous.substring(0, start) + 
			" " + item + " " + previous.substring(end);
	} else {
		return previous.substring(0, start) + 
			item + previous.substring(end);
	}
}
/**
 * Connectives for rows after the first, which join to the preceding row.
 */
public void initLogical2() {
	chLogical = new Choice();
	
	chLogical.add("and");
	chLogical.add("or");
	chLogical.add("and not");
	chLogical.add("or not");

	chLogical.addItemListener(listener);
}
public void initFunctions() {
	// A null function list leaves the choice empty.
	String[] ss = psql.getSupportedFunctions();
	if (ss != null) {
		int count = ss.length;
		for (int i = 0; i < count; i++) {
			chFunctions.add(ss[i]);
		}
	}
}
/**
 * Gets the currentFunction property (java.lang.String) value.
 * @return The currentFunction property value.
 */
public String getCurrentFunction() {
	return chFunctions.getSelectedItem();
}
/**
 * Adds a new expression row to the expression panel.
 */
public void addExpRow(int row) {
	// Creates four new components and reassigns the row fields to them; the first row gets the
	// ""/"not" choice because nothing precedes it.
	initExpression1();
	
	if (row == 1) {
		initLogical1();
	} else {
		initLogical2();
	}
	initOperator();
	initExpression2();
	
	tfExpression1.setRow(row);	
	tfExpression2.setRow(row);
	
	// The add order here is the index order every other method depends on.
	pExp.add(chLogical);
	pExp.add(tfExpression1);
	pExp.add(chOperator);
	pExp.add(tfExpression2);
	
	iRows++;	
	
	// Rows are 1-based here. Example: row 6 with the view scrolled 50 pixels gives y = 125 - 50 =
	// 75.
	int y = EXPRESSIONHEIGHT * (row - 1) - originPoint.y;
	
	// Columns sit at x 0, 70, 230 and 320 inside pExp; text fields get the extra platform height
	// unx_y.
	chLogical.setBounds(LOGICAL_X, y, LOGICAL_LENGTH, EXPRESSIONHEIGHT - 5);
	tfExpression1.setBounds(EXP1_X, y, EXP_LENGTH, EXPRESSIONHEIGHT - 5 + unx_y);
	chOperator.setBounds(EXP1_X + EXP_LENGTH + GAP, y, OPERATOR_LENGTH, EXPRESSIONHEIGHT - 5);
	tfExpression2.setBounds(EXP1_X + EXP_LENGTH + GAP + OPERATOR_LENGTH + GAP, y, EXP_LENGTH, EXPRESSIONHEIGHT - 5 + unx_y);
	
	tfExpression1.requestFocus();
	tfFocus = tfExpression1;
}
/**
 * @param row int
 * @param logical String
 * @param exp1 String
 * @param operator String
 * @param exp2 String
 */
public void addExpRow(int row, String logical, String exp1, String operator, String exp2) {
	// Builds the row first so the selections apply to the newly created controls.
	addExpRow(row);
	
	chLogical.select(logical);
	tfExpression1.setText(exp1);
	chOperator.select(operator);
	tfExpression2.setText(exp2);
}
public void doDelCurrentRow() {
	// Does nothing unless an expression field has focus.
	if ( (tfFocus == null) || !(tfFocus instanceof PositionedTextField) ) 
		return;
		
	// The last remaining row is never removed; it is replaced by a fresh empty row.
	if (iRows == 1) {
		doClear();
	} else {
		// getRow is 1-based and deleteRow takes a 0-based index.
		deleteRow(((PositionedTextField)tfFocus).getRow() - 1);
	}
}
public void windowOpened(WindowEvent e) {
}

public void windowDeiconified(WindowEvent e) {
}
public void windowActivated(WindowEvent e) {
}

/**
 * Creates the second expression field.
 */
public void initExpression2() {
	//Expression2
	tfExpression2 = new PositionedTextField(0, 1);
	
	tfExpression2.addTextListener(listener);
	tfExpression2.addFocusListener(listener);
}
/**
 * Creates the operator choice.
 */
public void initOperator() {
	// Holds comparison, set and null tests, an empty entry, then older outer-join notations with
	// the marker on either side of each comparison.
	chOperator = new Choice();

	chOperator.add("=");	      
	chOperator.add(">");
	chOperator.add("<");
	chOperator.add("<=");
	chOperator.add(">=");
	chOperator.add("<>");  
	
	chOperator.add("between");
	chOperator.add("exists");
	chOperator.add("in");
	chOperator.add("like");
	chOperator.add("sounds like");
	chOperator.add("not between");
	chOperator.add("not exists");
	chOperator.add("not in");
	chOperator.add("not like");
	chOperator.add("is null");
	chOperator.add("is not null");
	chOperator.add("");
	

	chOperator.add("(+)=");
	chOperator.add("(+)>");
	chOperator.add("(+)<");
	chOperator.add("(+)<=");
	chOperator.add("(+)>=");
	chOperator.add("(+)<>");

	chOperator.add("=(+)");
	chOperator.add(">(+)");
	chOperator.add("<(+)");
	chOperator.add("<=(+)");
	chOperator.add(">=(+)");
	chOperator.add("<>(+)");
	
	chOperator.add("*=");
	chOperator.add("*>");
	chOperator.add("*<");
	chOperator.add("*<=");
	chOperator.add("*>=");
	chOperator.add("*<>");

	chOperator.add("=*");
	chOperator.add(">*");
	chOperator.add("<*");
	chOperator.add("<=*");
	chOperator.add(">=*");
	chOperator.add("<>*");
	
	chOperator.addItemListener(listener);
}	
/**
 * @return int
 */
public int getLengthOfExp1() {
	// Counts the field's text as entered.
	return getLength(tfExpression1);
}
/**
 * @return int
 */
public int getLengthOfExp2() {
	return getLength(tfExpression2);
}
public void initTabCol() {
	// Default position of the table and column selectors at (214,150).
	initTabCol(214, 150);
}
public void initTabCol(int x, int y) {
	// initTable must run first, since initColumn reads the table choice's current selection.
	initTable();
	initColumn();
	
	lbTabCol = new Label(JResource.getDlgText("AndDlg", "tc"));
	lbTabCol.setVisible(false);
	
	add(lbTabCol);
	add(chTable);
	add(lstColumn);
	
	int width = 205;
	lbTabCol.setBounds(x, y, width, EXPRESSIONHEIGHT - 5);
	chTable.setBounds(x, y + EXPRESSIONHEIGHT - 5, width, EXPRESSIONHEIGHT - 5);
	// The column list starts below the label and table choice and is about four rows high.
	lstColumn.setBounds(x, y + EXPRESSIONHEIGHT + EXPRESSIONHEIGHT - 5, width, EXPRESSIONHEIGHT * 4 - 5);
}
public void initColumn() {
	// The selected table name may resolve to no table; the column list is then left empty.
	PsqlTable pt = psql.getPsqlTableByShowName(chTable.getSelectedItem());
	// Hidden while it is emptied and refilled, then shown again.
	lstColumn.setVisible(false);
	lstColumn.removeAll();
	for (int i = 0; pt != null && i < pt.columns.size(); i++) {
		PsqlColumn pc = (PsqlColumn)pt.columns.elementAt(i);
		
		lstColumn.add(pc.getShowName());
	}
	lstColumn.setVisible(true);
}
/**
 * Builds a column reference for the current table and column selection. In mapping-name mode the
 * result is "@" plus the column's mapping name; otherwise it is the table name, qualified by
 * psql's option when the table is known, then "." and the column name, each quoted as DbTools
 * decides.
 */
public String getCurrentTableAndColumn() {
	String dbQuoteStart = psql.getExtraNameChar();
	String dbQuoteEnd = psql.getQuoteChar();
	String extraKeyword = psql.getExtraKeywords();
	String returnStr = null;
	PsqlTable pt = psql.getPsqlTableByShowName(chTable.getSelectedItem());
	
	if(pt != null) {
		if(psql.isShowMappingName()) {
			returnStr = "@" + DbTools.quotedWhenNeed(pt.getColumnByShowName(lstColumn.getSelectedItem()).getMappingName());
		}
		else {
			int op = psql.getQlfOpt();

			returnStr = pt.getQaulifiedNameCorr(op, dbQuoteStart, dbQuoteEnd, extraKeyword, null) +
				"." +
				DbTools.quotedWhenNeed(lstColumn.getSelectedItem(), dbQuoteStart, dbQuoteEnd, extraKeyword);	
		}
	}
	else {
		if(psql.isShowMappingName()) {
			returnStr = "@" + DbTools.quotedWhenNeed(lstColumn.getSelectedItem());
		}
		else {
			returnStr =	DbTools.quotedWhenNeed(chTable.getSelectedItem(), dbQuoteStart, dbQuoteEnd, extraKeyword)
				+ "."
				+ DbTools.quotedWhenNeed(lstColumn.getSelectedItem(), dbQuoteStart, dbQuoteEnd, extraKeyword);
		}
	}
	return returnStr;
}
private void deleteRow(int iDelRow) {
	int index = iDelRow * EXPROW;
	Component c;
	
	/**
	 *	1. remove the components in the current row
	 */
	try {
		// For the first row removal starts at index 1, so its ""/"not" logical choice stays at
		// index 0 and the second row's connective is removed in its place; the remaining
		// components still fall in groups of four.
		if (iDelRow == 0) {
			index = 1;
		}
		pExp.remove(pExp.getComponent(index));	/* chLogical */
		pExp.remove(pExp.getComponent(index));  /* tfExpression1 */
		pExp.remove(pExp.getComponent(index));	/* chOperator */
		pExp.remove(pExp.getComponent(index));	/* tfExpression2 */
	} catch (Exception e) {
		// If any removal throws, the method stops here with iRows and layout unchanged.
		return;
	}
	
	/**
	 * 2. move up the field from the next row to current
	 */
	for (int i = iDelRow + 1; i < iRows; i++) {
		// Moves every row after the deleted one up by one slot; iRows still holds the old count
		// during this loop.
		moveUpRow(i);
	}
	
	/**
	 * 3. move up the multi-row btn if the last row was deleted
	 */
	iRows--;
	// index now points at an expression-1 field: the one in the row that moved into the deleted
	// slot, or, after the adjustment below, the one in the row above.
	index++;
	// True only when the deleted row was the last; e.g. deleting 0-based row 1 of 2 leaves iRows
	// 1, so focus moves back to index 1 and the button goes up one row.
	if (iDelRow >= iRows) {
		index -= EXPROW;
		Point p = btMultiRow.getLocation();

		/* The last row, so move up the multi-row button */
		btMultiRow.setLocation(p.x, p.y - EXPRESSIONHEIGHT);
		addMultiRowBtn(iDelRow);
	}
	
	// Negative only if the deleted row was row 0 and the last one.
	if (index < 0) {
		doClear();
		return;
	}
	
	addScrollbarOrNot();
	/** 
	 * 4. get focus to the previous field
	 */
	c = null;
	try {
		c = pExp.getComponent(index);
	} catch (Exception e) {
		return;
	}
	
	if(c != null && c instanceof PositionedTextField)  {
		((PositionedTextField)c).requestFocus();
	}
}
public void closeDialog() {
	dispose();
}
public void removeMultiRowBtn() {
	// The button is only removed if it was added to this dialog.
	if (btMultiRow.getParent() == this) {
		this.remove(btMultiRow);
	}
}
	public int getLength(TextField tf) {
		String ss = tf.getText();
		ss.trim();
		return ss.length();
	}
public void doHelp() {
}
/**
 * Adds the column header labels.
 */
public void initLabelSection() {
	// Headers start at x 14, the same x as pExp, so they line up over the row columns: absolute x
	// 14, 84, 244 and 334.
	int x = ORG_X + GAP;
	int y = 25;
	
	Component lbLogical = new Label(JResource.getDlgText("AndDlg", "logic"));
	Component lbExp1 = new Label(JResource.getDlgText("AndDlg", "exp1"));
	Component lbOperator = new Label(JResource.getDlgText("AndDlg", "op"));
	Component lbExp2 = new Label(JResource.getDlgText("AndDlg", "exp2"));
	
	this.add(lbLogical);
	this.add(lbExp1);
	this.add(lbOperator);
	this.add(lbExp2);
	
	lbLogical.setBounds(x, y, LOGICAL_LENGTH, EXPRESSIONHEIGHT - 3);
	lbExp1.setBounds(x + LOGICAL_LENGTH + GAP, y, EXP_LENGTH, EXPRESSIONHEIGHT - 3);
	lbOperator.setBounds(x + LOGICAL_LENGTH + GAP + EXP_LENGTH + GAP, y, OPERATOR_LENGTH, EXPRESSIONHEIGHT - 3);
	lbExp2.setBounds(x + LOGICAL_LENGTH + GAP + EXP_LENGTH + GAP + OPERATOR_LENGTH + GAP, y, EXP_LENGTH, EXPRESSIONHEIGHT - 3);

}
/**
 * Matches getSetText: operators add 2 for the padding spaces, and items containing "()" leave the
 * caret one before the end, inside the parentheses; e.g. start 3 with "()" gives 4.
 */
public int getCaretPosition(String item, String previous, int start, int end) {
	int position;
	if (sButtonOperator.indexOf(item) >= 0) {
		position = start + item.length() + 2;
	} else if (item.indexOf("()") >= 0) {
		position = start + item.length() - 1;
	} else {
		position = start + item.length();
	}
	return position;
}
/**
 * Called after the deleted row's components are gone, so old 0-based row iTheRow now sits at
 * indices (iTheRow-1)*4 onward.
 */
private void moveUpRow(int iTheRow) {
	/* The number of the row moved up */
	int iTheUpRow = iTheRow - 1;
	/* Begin index */
	int iBeginIndex = iTheUpRow * EXPROW;
	/* End index */
	int iEndIndex = iBeginIndex + EXPROW;
	/* y value of the moveUpRow */
	int y = EXPRESSIONHEIGHT * iTheUpRow - originPoint.y;
	// iRows is not yet decremented, so this is the old last row.
	int iLastRow = iRows - 1;
	
	Component c;
	for (int i = iBeginIndex; i < iEndIndex; i++) {
		c = null;
		try {
			c = pExp.getComponent(i);
		} catch (Exception e) {
		}
		if (c != null) {
			// Rows in the text fields are 1-based, so the new 1-based row equals the old 0-based
			// index.
			if (c instanceof PositionedTextField)  {
				((PositionedTextField)c).setRow(iTheRow);
			}
			
			c.setLocation(c.getLocation().x, y);
			
			/* If the moved row is the last row, then the multi-row button 
			 * should be moved 
			 */
			if(iTheRow == iLastRow) {
				// The button lives in the dialog, not in pExp, so the panel's y is added to
				// convert coordinates.
				Point pExpLocation = pExp.getLocation();
				Point p = btMultiRow.getLocation();

				btMultiRow.setLocation(p.x, pExpLocation.y + y);
			}
		}
	}
}
/**
 * Shows the multi-row button beside the given row.
 */
public void addMultiRowBtn(int row) {
	// row is 1-based and the button is placed beside that row, scaled by EXPRESSIONHEIGHT.
	int y = EXPRESSIONHEIGHT * (row - 1);
	int count = pExp.getComponentCount();
	
	/* Using the pExp panel's original y value and not the relative y value, so minus originPoint.y */
	y = y - originPoint.y;
	/**
	 * Only that the last row of a 4x row, then display the multi-row button
	 */
	if (count % EXPROW == 0) {
		Point p = pExp.getLocation();

		// x is the panel's x plus all four column widths, three gaps and 5: 14 + 475 = 489 with
		// the default panel.
		btMultiRow.setBounds(p.x + LOGICAL_LENGTH + GAP + EXP_LENGTH + GAP + OPERATOR_LENGTH + GAP + EXP_LENGTH + 5, y + p.y, 20, EXPRESSIONHEIGHT - 5);
		if (btMultiRow.getParent() != this) {
			add(btMultiRow);
		}
		btMultiRow.setVisible(true);
	}
}
public void windowDeactivated(WindowEvent e) {
}

/**
 * Recreates the listener and scrollbar the same way the protected constructor does.
 */
protected void initLsn() {
	listener = new AndDialogListener(psql, this);

	verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);
	verticalScrollbar.addAdjustmentListener(listener);
	
	lstColumn.addActionListener(listener);
}
public void doOK() {
	// Rebuilt from scratch; components are read by position, so a non-standard component order
	// would make the casts throw.
	vExpression.removeAllElements();
	String sRet = "";
	//Row number
	int row = getRowNumber();
	int index;
	
	for (int i = 1; i <= row; i++) {
		index = (i - 1) * EXPROW;
		Choice chLogical = (Choice) pExp.getComponent(index);
		index++;
		TextField txtExp1 = (TextField) pExp.getComponent(index);
		index++;
		Choice chOper  = (Choice) pExp.getComponent(index);
		index++;
		TextField txtExp2 = (TextField) pExp.getComponent(index);

		String logical = chLogical.getSelectedItem();
		
		String exp1 = txtExp1.getText();
		String operator = chOper.getSelectedItem();
		String exp2 = txtExp2.getText();
		
		int exp1Length = exp1.length();
		int exp2Length = exp2.length();
		
		// Rows with both expression fields empty are left out of the vector and the string.
		if ((exp1Length > 0) || (exp2Length > 0)) {
			vExpression.addElement(logical);
			vExpression.addElement(exp1);
			vExpression.addElement(operator);
			vExpression.addElement(exp2);
	
			logical.trim();	
			exp1.trim();
			operator.trim();
			exp2.trim();
			
			if (logical != "") {
				logical = " " + logical + " ";
			}
			operator = " " + operator + " ";
			// Example: rows ("not", a, =, 1) and ("and", b, >, 2) give " not (a = 1) and (b > 2)".
			sRet += logical + "(" + exp1 + operator + exp2 + ")";
		}
	}
	// Hands the condition to psql before disposing; vExpression is the same vector psql supplied
	// in init, so it is refreshed in place.
	psql.updateAndExpression(sRet);
	closeDialog();
}
public void addScrollbarOrNot() {
	int row = getRowNumber();
	// Scrollbar model: the value is the first visible row, 4 rows are visible, and the maximum is
	// the row count.
	int iMin = 0, iAugend = row - iMin, iVisible = EXPROW, iBlock = 3;
	if (row > EXPROW) {
		// Scrolls to the bottom; e.g. 6 rows gives value 2, showing rows 3 to 6, which
		// adjustedView turns into a 50 pixel offset.
		iAugend = row - iMin - iVisible;
		verticalScrollbar.setValues(iAugend, iVisible, iMin, row);
		verticalScrollbar.setBlockIncrement(iBlock);
		// Placed beside the expression panel and as tall as it, minus 5.
		verticalScrollbar.setBounds(514, 47, 15, VIEWPORTHEIGHT - 5);
		this.add(verticalScrollbar);
		verticalScrollbar.setVisible(true);

		adjustedView(iAugend);
	} else if (row <= EXPROW && verticalScrollbar.getMaximum() != 0) {
		// With four rows or fewer, the view is shifted back by the current offset and the origin
		// reset.
		this.remove(verticalScrollbar);
			
		this.scrollExpView(originPoint.y);
		originPoint.x = 0;
		originPoint.y = 0;
	}
}
/**
 * Appends a new expression row after the last one.
 */
public void doMultiRowBtn() {
	// The button is taken down before the new row is added.
	removeMultiRowBtn();

	int n = getRowNumber() + 1;		
	addExpRow(n);

	tfExpression1.requestFocus();
}
public void windowClosed(WindowEvent e) {
}
public void moveUpSectionPanel(int x) {
}
/**
 * Creates the logical choice for the first row.
 */
public void initLogical1() {
	// The first row has no predecessor, so it only offers an empty entry or negation.
	chLogical = new Choice();
	
	chLogical.add("");
	chLogical.add("not");

	chLogical.addItemListener(listener);
}
/**
 * Lays the eight operator buttons out in a 4 × 2 grid: addX is the column step and addY the row
 * step.
 */
public void addOperator(int x, int y, int addX, int addY, int width, int height) {
	add(btnAdd);
	add(btnSubtract);               
	add(btnMultiply);               
	add(btnDivide);                 
	add(btnEqual);                  
	add(btnQuote);                  
	add(btnCancatenate);            
	add(btnParenthese);              
	
	btnAdd.setBounds(x, y, width, height); 
	btnSubtract.setBounds(x + addX, y, width, height); 
	btnMultiply.setBounds(x + addX * 2, y, width, height); 
	btnDivide.setBounds(x + addX * 3, y, width, height); 
	btnEqual.setBounds(x, y + addY, width, height); 
	btnQuote.setBounds(x + addX, y + addY, width, height); 
	btnCancatenate.setBounds(x + addX * 2, y + addY, width, height); 
	btnParenthese.setBounds(x + addX * 3, y + addY, width, height); 
	
	btnAdd.addActionListener(listener);
	btnSubtract.addActionListener(listener);
	btnMultiply.addActionListener(listener);
	btnDivide.addActionListener(listener);
	btnEqual.addActionListener(listener);
	btnQuote.addActionListener(listener);
	btnCancatenate.addActionListener(listener);
	btnParenthese.addActionListener(listener);
}
public void initExpression1() {
	//Expression1
	tfExpression1 = new PositionedTextField(0, 0);
	
	tfExpression1.addTextListener(listener);
	tfExpression1.addFocusListener(listener);
}
/**
 * initializes the expression section.
 */
public void initExpSection() {
	pExp.setLayout(null);
	// The panel sits at (14,47) and is 470 wide, exactly the four columns and three gaps, and 100
	// high, so only four rows show.
	pExp.setBounds(ORG_X + GAP, ORG_Y + EXPRESSIONHEIGHT + 2, EXP_LENGTH + GAP + LOGICAL_LENGTH + GAP + OPERATOR_LENGTH + GAP + EXP_LENGTH, VIEWPORTHEIGHT);

	int n, i;
	String logical, exp1, operator, exp2;
	if (vExpression.size() > 0) {
		// Saved values come in groups of four; a trailing incomplete group is ignored.
		n = vExpression.size() / 4;
		for (int j = 1; j <= n; j++) {
			i = (j - 1) * 4;
			logical = (String)vExpression.elementAt(i);
			// Logical and operator values are trimmed so padded saved text can match the choice
			// items.
			if (logical != null) { 
				logical = logical.trim();
			}
			i++;
			exp1 = (String)vExpression.elementAt(i);
			i++;
			operator = (String)vExpression.elementAt(i);
			if (operator != null) {
				operator = operator.trim();
			}
			i++;
			exp2 = (String)vExpression.elementAt(i);
			addExpRow(j, logical, exp1, operator, exp2);
		}
		// n is the last restored row, so the button appears beside it.
		this.addMultiRowBtn(n);
		addScrollbarOrNot();
	} else {
		addExpRow(1);
	}
}
public void doClear() {
	removeMultiRowBtn();
	pExp.removeAll();
	iRows = 0;
	// Only y is reset since rows are rebuilt from the top; the scroll offset is otherwise stale.
	originPoint.y = 0;
	addExpRow(1);
}

public void init() {
	// The button and vExpression must exist before initExpSection, which uses both.
	this.btMultiRow = new Button(">>"); 
	btMultiRow.addActionListener(listener);
	//get saved fields content
	vExpression = psql.getAndExpressionVector();

	setLayout(null);
	
	initLabelSection();

	initExpSection();

	// Focus target becomes the left field of the last row created.
	tfFocus = tfExpression1;
	
	// Functions sit at the dialog origin, nudged down by the platform text-field extra.
	initFuncOper(ORG_X, ORG_Y + unx_y);
	
	initTabCol();
	
	this.initControlBtn();
	
	// Fixed size; every other coordinate in this dialog is an absolute pixel value.
	this.setBounds(70, 80, 500, 260);
	this.addWindowListener(this);
	this.setVisible(true);
}
public void windowIconified(WindowEvent e) {
}

/**
 * Scrolls so 0-based row iRowNumber is at the top. The shift is the difference from the current
 * offset; e.g. going from 0 to row 2 moves everything up 50 and sets originPoint.y to 50.
 */
public void adjustedView(int iRowNumber) {
	int i, row = getRowNumber();
	
	// Casting this component as a Choice requires iRowNumber to address an existing row start.
	Choice c = (Choice)pExp.getComponent(iRowNumber * EXPROW);
	Rectangle r = pExp.getBounds();
	int augend;

	augend = iRowNumber * EXPRESSIONHEIGHT - originPoint.y;
	if(augend == 0) {
		return;
	}
	originPoint.y += augend;

	// The panel is hidden while its children move so it repaints once.
	pExp.setVisible(false);
	for (i = 0; i < row; i++) {
		int j = i * EXPROW;
		c = (Choice)pExp.getComponent(j);
		c.setLocation(c.getLocation().x, c.getLocation().y - augend);
		j++;
		TextField t = (TextField)pExp.getComponent(j);
		t.setLocation(t.getLocation().x, t.getLocation().y - augend);	
		j++;
		c = (Choice)pExp.getComponent(j);
		c.setLocation(c.getLocation().x, c.getLocation().y - augend);	
		j++;
		t = (TextField)pExp.getComponent(j);
		t.setLocation(t.getLocation().x, t.getLocation().y - augend);			
	}
	pExp.setVisible(true);
	
	int y = btMultiRow.getLocation().y - augend; 
	
	// The button is hidden once it would sit at or below the panel's bottom edge minus 5, which is
	// 142 for the default panel.
	if (y >= (r.y + r.height - 5)) {
		btMultiRow.setVisible(false);
	} else {
		btMultiRow.setVisible(true);
	}
	btMultiRow.setLocation(btMultiRow.getLocation().x, y);
}
/**
 * Shifts all expression components and the multi-row button vertically by y.
 */
private void scrollExpView(int y) {
	// Moves every panel child and the button down by y; addScrollbarOrNot passes the current
	// offset to undo a scroll.
	int i = 0;
	int n = pExp.getComponentCount();
	Component c;
	Point p;
	
	for (int j = 0; j < n; j++) {
		i = j;
		c = null;
		try {
			c = pExp.getComponent(i);
		} catch (Exception e) {
		}
		if (c != null) {		
			p = c.getLocation();
			c.setLocation(p.x, p.y + y);
		} 
	}
	p = btMultiRow.getLocation();
	btMultiRow.setLocation(p.x, p.y + y);
}

public void initTable() {
	// Fills the table choice in the order psql keeps its tables, using show names that initColumn
	// and getCurrentTableAndColumn later look up.
	Vector vt = psql.getPsqlTablesVector();
	int n = vt.size();
	PsqlTable pt;
	for (int i = 0; i < n; i++) {
		pt = (PsqlTable)vt.elementAt(i);
		chTable.add(pt.getShowName());
	}
	
	chTable.addItemListener(listener);
}
}
