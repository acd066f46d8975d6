/*
 * Modal dialog for creating a computed query column or editing an existing one, with its name and
 * its SQL expression. The single-argument constructor starts empty, and the CritBoxCol constructor
 * loads the column's name and expression. Either way, init only sizes the window and hides
 * components; the layout is built by afterShow when the window opens. Function choices, operator
 * buttons and the column list all insert text into the expression area at its selection. doOK
 * validates the input, then updates or adds the PsqlSelColumn and moves it in or out of group-by
 * depending on whether the expression aggregates.
 */
package guitools.psql;

import guitools.MsgBox;

import java.awt.Choice;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.JdbcScalarFunctions;
import toolkit.db.MiniSort;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;

/**
 * Also acts as the comparator MiniSort uses for the function lists, and as the item listener for
 * the three function choices.
 */
public class ComputedColumnDialog extends AndDialog
    implements SortCompareInterface, ItemListener {
  private static final int WIDTH = 400;
  private static final int HEIGHT = 300;
  private static final int BUTTONWIDTH = 60;
  private static final int BUTTONHEIGHT = 20;
  private static final int LABELWIDTH = 120;
  private static final int LABELHEIGHT = 20;
  private static final int TFIELDWIDTH = 200;
  private static final int TAREAWIDTH = 320;
  private static final int TAREAHEIGHT = 80;
  private static final int GAP = 10;
  /**
   * Added to several widths and x offsets, with a size that depends on AndDialog.iswin.
   */
  private static final int unx_x=AndDialog.iswin?30:40;
  //components
  protected TextField tfColumnName = new TextField();
  /**
   * Vertical scrollbar only; this area is the single destination for all inserted text.
   */
  protected TextArea taExpression = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
  protected Label label = new Label(JResource.getDlgText("CompColDlg", "nm"));
  protected Choice chStrFuncs = new Choice();
  protected Choice chNumFuncs = new Choice();
  protected Choice chTimeFuncs = new Choice();
  protected Label lbFuncs = new Label(JResource.getDlgText("CompColDlg", "fn"));
  protected Label lbStr = new Label(JResource.getDlgText("CompColDlg", "str"));
  protected Label lbNum = new Label(JResource.getDlgText("CompColDlg", "num"));
  protected Label lbTime = new Label(JResource.getDlgText("CompColDlg", "td"));

  //Data
  protected String sColumnName = "";
  protected String sExpression = "";
  //for update
  protected PsqlSelColumn computedColumn;
  /**
   * Both fields stay null in create mode and are set only by the editing constructor.
   */
  protected CritBoxCol critBoxCol;

  /**
   * Filled by loadFunctions from the database's reported function lists, then copied into the
   * matching choices.
   */
  protected Vector vStrFuncs=new Vector();
  protected Vector vNumFuncs=new Vector();
  protected Vector vTimeFuncs=new Vector();

  /**
   * Overrides the parent so insertions ignore tfFocus and go to taExpression. A selection is
   * replaced, while an empty selection simply inserts at the caret. For example, choosing ABS()
   * with the caret at 10 inserts "ABS( )" and leaves the caret at 15, between the space and ")".
   */
  public void addItemToFocusTextField(String v) {
    int start = 0;
    int end = 0;
    start = taExpression.getSelectionStart();
    end = taExpression.getSelectionEnd();
    String f = standardedString(v);
    taExpression.replaceRange(f, start, end);
    start = getCaretPosition(f, start);
    //set carater after brackets ()
    taExpression.setCaretPosition(start);
    taExpression.requestFocus();

  }

  /**
   * Lays out the function label, three labelled choices spaced 25 pixels apart, and the operator
   * buttons one interval below them.
   */
  public void initFuncOper(int x, int y) {
    int a = 25;
    int b = 25;
    int h = 20;
    int interval = 25;
    int h2 = h;
    int w = 127;
    int iFuncGap=63+unx_x;
    // Choices are filled before they are added and laid out.
    initFunctions();

    add(chStrFuncs);
    add(chNumFuncs);
    add(chTimeFuncs);
    add(lbFuncs);
    add(lbStr);
    add(lbNum);
    add(lbTime);

    lbFuncs.setBounds(x, y, w+unx_x, h);
    lbStr.setBounds(x, y + h, w+unx_x, h);
    chStrFuncs.setBounds(x +iFuncGap, y + h, w, h);
    // These choices report to this dialog rather than the shared listener, so each selection is
    // inserted through itemStateChanged here.
    chStrFuncs.addItemListener(this);
    lbNum.setBounds(x, y + h + interval, w, h);
    chNumFuncs.setBounds(x + iFuncGap, y + h + interval, w, h);
    chNumFuncs.addItemListener(this);
    lbTime.setBounds(x, y + h + interval + interval, w, h);
    chTimeFuncs.setBounds(x + iFuncGap, y + h + interval + interval, w, h);
    chTimeFuncs.addItemListener(this);

    addOperator(x +iFuncGap, y + h + interval + interval + interval,a,b,h,h2);

  }

  public void initExpresstion() {
    taExpression.setText(sExpression);
    // Positioned below the name label, so initColumnName must run first to give that label its
    // bounds.
    Rectangle r = label.getBounds();
    int tx = r.x;
    int ty = r.y + r.height + GAP + AndDialog.unx_y;
    taExpression.setBounds(tx, ty, TAREAWIDTH+unx_x, TAREAHEIGHT);
    add(taExpression);
    // The shared listener handles focus on the area.
    taExpression.addFocusListener(listener);
    taExpression.setVisible(false);
  }

  private void loadToChoice(Vector v,Choice eitherChoice)
  {
    Object o=null;
    int l=v.size();
    for(int t=0;t<l;t++){
      o=v.elementAt(t);
      // Null entries are skipped; every other element must be a String.
      if(o!=null)
          eitherChoice.add((String)o);
    }
  }

  /**
   * Places the caret inside a trailing pair of parentheses, one before the end; any other text
   * leaves the caret right after it.
   */
  public int getCaretPosition(String str, int start) {
    if (str.endsWith("( )") || str.endsWith("()")) {
      return start + str.length() - 1;
    }
    else {
      return start + str.length();
    }
  }

  /**
   * Order matters: initColumnName sets the label bounds that initExpresstion reads. Everything is
   * made visible only after all components exist.
   */
  public void afterShow() {
    int tx = 14;
    int ty = 150 + AndDialog.unx_y;
    initColumnName();
    initExpresstion();

    initFuncOper(tx, ty);
    initTabCol(214+unx_x, 150 + AndDialog.unx_y);

    setComponentsVisible(true);
    tfColumnName.requestFocus();
  }

  /**
   * Returns -1 when the text contains "()", and the plain length otherwise.
   */
  public int getlengthOfString(String str) {
    int re = str.length();
    if (str.indexOf("()") >= 0) {
      re = -1;
    }
    return re;
  }

  public ComputedColumnDialog(PSQL p) {
    super(p, JResource.getDlgText("CompColDlg", "ttl"));
    init();
  }

  /**
   * Events from any other source leave item null, and nothing is inserted.
   */
  public void itemStateChanged(ItemEvent e) {
    Object src = e.getSource();
    String item = null;
    if (src == chStrFuncs) {
      item = chStrFuncs.getSelectedItem();
    }
    else if (src == chNumFuncs) {
      item = chNumFuncs.getSelectedItem();
    }
    else if (src == chTimeFuncs) {
      item = chTimeFuncs.getSelectedItem();
    }
    if (item != null) {
      addItemToFocusTextField(item);
    }
  }

  /**
   * Loads the column's current name and expression; doOK treats a non-empty sExpression as edit
   * mode.
   */
  public ComputedColumnDialog(PSQL p, CritBoxCol col) {
    super(p, JResource.getDlgText("CompColDlg", "ttl2"));
    critBoxCol = col;
    computedColumn = col.getPsqlSelColumn();
    sColumnName = computedColumn.name;
    sExpression = computedColumn.getExpressionOfCompCol();
    init();
  }

  /**
   * OK, Cancel and Help are stacked 29 pixels apart, and the shared listener dispatches them to
   * doOK, closeDialog and doHelp.
   */
  public void initControlBtn(int iButtonX, int iButtonY) {
    int iW = 75;
    int iH = 24;
    int iGap = 29;

    btnOK.setBounds(iButtonX, iButtonY, iW, iH);
    btnCancel.setBounds(iButtonX, iButtonY + iGap, iW, iH);
    btnHelp.setBounds(iButtonX, iButtonY + iGap * 2, iW, iH);
    add(btnOK);
    add(btnCancel);
    add(btnHelp);
    btnOK.addActionListener(listener);
    btnCancel.addActionListener(listener);
    btnHelp.addActionListener(listener);

  }

  /**
   * Checks run in order, and the first failure shows a message box and returns false. They require
   * a non-blank expression, a non-blank name, and a name unused by any table or column.
   */
  protected boolean checkValid() {
    if (taExpression.getText().trim().length() <= 0) {
      new MsgBox(
          psql.getFrame()
          , JResource.getDlgText("Public", "error")
          , JResource.getMessage("PSQL_4")
          , 0);
      return false;
    }
    // The trimmed name is stored even if a later check fails.
    sColumnName = tfColumnName.getText().trim();
    if (sColumnName.equals("")) {
      new MsgBox(
          psql.getFrame()
          , JResource.getDlgText("Public", "error")
          , JResource.getMessage("PSQL_5")
          , 0);

      return false;
    }
    if (!isNameValid(sColumnName)) {
      new MsgBox(
          psql.getFrame()
          , JResource.getDlgText("Public", "error")
          , JResource.getMessage("PSQL_3",sColumnName)
          , 0);
      return false;
    }
    return true;
  }

  /**
   * Null is rejected. Table names use case-sensitive equals, column lookup goes through
   * getColumnByName, and no tables means any name passes.
   */
  private boolean isNameValid(String newName) {
    if (newName == null) {
      return false;
    }
    PsqlTable table;
    Vector tables = psql.getPsqlTablesVector();
    int tableCount = tables.size();

    for (int i = 0; i < tableCount; i++) {
      table = (PsqlTable) tables.elementAt(i);
      if (table.getName().equals(newName)) {
        return false;
      }
      if (table.getColumnByName(newName) != null) {
        return false;
      }
    }
    return true;
  }

  public void initFunctions() {
    loadFunctions();
    loadToChoice(vStrFuncs, chStrFuncs);
    loadToChoice(vNumFuncs, chNumFuncs);
    loadToChoice(vTimeFuncs, chTimeFuncs);

  }

  /**
   * Each category's function list from the SQL support info is split into its vector and then
   * handed to MiniSort with this dialog as comparator.
   */
  private void loadFunctions() {
    MiniSort sorter;
    JdbcScalarFunctions.convertFuncsStringToVector(
        psql.getSqlSupportInfo().getStringFunctions(),
        vStrFuncs
        );
        sorter = new MiniSort(vStrFuncs,this);
    sorter.getResult();

    JdbcScalarFunctions.convertFuncsStringToVector(
        psql.getSqlSupportInfo().getNumericFunctions(),
        vNumFuncs
        );
        sorter = new MiniSort(vNumFuncs,this);
    sorter.getResult();

    JdbcScalarFunctions.convertFuncsStringToVector(
        psql.getSqlSupportInfo().getTimeDateFunctions(),
        vTimeFuncs
        );
    sorter = new MiniSort(vTimeFuncs,this);
    sorter.getResult();

  }
  

  //execute when OK button is clicked
  public void doOK() {
    //Save Computed Column expression
    if (!checkValid()) {
      return;
    }

    // checkValid has passed at this point, so the expression holds non-blank text and sColumnName
    // holds the trimmed name.
    String s = taExpression.getText().trim();
    // No path re-enables OK, because both branches end by closing the dialog.
    btnOK.setEnabled(false);
    //Update Computed Column
    if (sExpression.equals("") == false) {
      if (!s.equals(sExpression)) {
        // A changed expression marks the column's type as not set; an unchanged one keeps it.
        computedColumn.isTypeSet = false;
      }
      //do update column
      computedColumn.setName(sColumnName);
      computedColumn.setExpressionOfCompCol(s);
      //Switch group by
      if (!PsqlSelColumn.isAggrExpression(s)) {
        computedColumn.setAggregateColumn(false);
        if (psql.hasGroupby() && !computedColumn.isGrpBy()) {
          computedColumn.setGrpBy(true);
          computedColumn.setGroupbyIndex(psql.getGroupbySelColumns().size());
          //add it to the end
          psql.updateGroupbyVector();
          //Change to Group Table if not Group By Table
          if (!psql.getQbe().isShowOrder()) {
            psql.getQbe().showOrderGroup(true);
          }
          psql.getQbe().getCritBox().updateColumns();
        }
      }
      else {
        // An aggregate expression leaves group-by. The old index is kept so updateGroupbyVector
        // can close the gap after the flag and index are cleared.
        computedColumn.setAggregateColumn(true);
        if (computedColumn.isGrpBy()) {
          int index = computedColumn.getGroupbyIndex();
          computedColumn.setGrpBy(false);
          computedColumn.setGroupbyIndex( -1);
          psql.getGroupbySelColumns().removeElement(computedColumn);
          //notice set false must before the statement
          psql.updateGroupbyVector(index);
        }
        // This branch always switches the QBE to the order/group view and refreshes the criteria
        // box, even if the column was not grouped.
        if (!psql.getQbe().isShowOrder()) {
          psql.getQbe().showOrderGroup(true);
        }
        psql.getQbe().getCritBox().updateColumns();
      }
      //Change GUI
      critBoxCol.setTitle(sColumnName);
      // Retitles and repaints the existing criteria column so the grid shows the new name.
      critBoxCol.repaint();
    }

    //Insert from Empty Column
    else {
      s = s.trim();
      if (s.length() > 0) {
        //Set Computed Column
        PsqlSelColumn col = new PsqlSelColumn(null, sColumnName, 0, "", 0, 0, 0, 0, 0, "");
        col.setCompCol(true);
        col.setName(sColumnName);
        col.isTypeSet = false;
        col.setExpressionOfCompCol(taExpression.getText());
        // Added before the group-by handling, so updateGroupbyVector can see the new column.
        psql.addSelColumn(col, true);
        // Same rule as for edits: a non-aggregate expression joins group-by at the end only if the
        // query already groups, and an aggregate expression is flagged and kept out.
        if (!PsqlSelColumn.isAggrExpression(col.getExpressionOfCompCol())) {
          if (psql.hasGroupby()) {
            col.setGrpBy(true);
            col.setGroupbyIndex(psql.getGroupbySelColumns().size());
            psql.updateGroupbyVector();
            psql.getQbe().getCritBox().updateColumns();
          }
        }
        else {
          col.setAggregateColumn(true);
          col.setGrpBy(false);
          psql.updateGroupbyVector();
          psql.getQbe().getCritBox().updateColumns();
        }
        if (!psql.getQbe().isShowOrder()) {
          psql.getQbe().showOrderGroup(true);
        }
      } //end if (s.length()>0) {
    }
    // Both paths mark the query modified and close the dialog.
    psql.setModified();
    closeDialog();
  } //end of doOK

  /**
   * Builds and shows the layout before the base class handles the event.
   */
  public void windowOpened(WindowEvent e) {
    afterShow();
    super.windowOpened(e);
  }

  /**
   * Always false; only isExchangeSortOrder carries a comparison.
   */
  public boolean isLessOrEqual(Object a, Object b) {
    return false;
  }

  public void setComponentsVisible(boolean b) {
    // init calls this before initTabCol has run, so lbTabCol may still be null.
    if (lbTabCol != null) {
      lbTabCol.setVisible(b);
    }
    chTable.setVisible(b);
    lstColumn.setVisible(b);
    lbFuncs.setVisible(b);
    lbStr.setVisible(b);
    lbNum.setVisible(b);
    lbTime.setVisible(b);
    chStrFuncs.setVisible(b);
    chNumFuncs.setVisible(b);
    chTimeFuncs.setVisible(b);
    //タイトル名と名前フィールド
    label.setVisible(b);
    tfColumnName.setVisible(b);
    //表現入力エリア
    taExpression.setVisible(b);
    btnAdd.setVisible(b);
    btnSubtract.setVisible(b);
    btnMultiply.setVisible(b);
    btnDivide.setVisible(b);
    btnEqual.setVisible(b);
    btnQuote.setVisible(b);
    btnCancatenate.setVisible(b);
    btnParenthese.setVisible(b);
    //Control Button
    btnOK.setVisible(b);
    btnCancel.setVisible(b);
    btnHelp.setVisible(b);
  }

  /**
   * Returns true when a sorts before b, ignoring case, for example "abs" against "Round". Nulls
   * never count as a pair to exchange.
   */
  public boolean isExchangeSortOrder(Object a, Object b) {
    if (a == null || b == null) {
      return false;
    }
    String sa = (String) a;
    String sb = (String) b;
    if (sa.toUpperCase().compareTo(sb.toUpperCase()) < 0) {
      return true;
    }
    return false;
  }

  /**
   * Only window settings are applied here; components are built on windowOpened.
   */
  public void init() {
    setModal(true);
    this.setResizable(false);
    bShowQlfOwn=false;
    // A null layout means every component relies on the explicit setBounds calls.
    setLayout(null);

    setBounds(110, 60, 435+unx_x, 305 + AndDialog.unx_y);
    // Registers this dialog so its windowOpened triggers afterShow.
    addWindowListener(this);

    setComponentsVisible(false);
  }

  /**
   * Puts a space inside an empty parenthesis pair, so "ABS()" becomes "ABS( )". Text matching
   * within sButtonOperator is padded on both sides, so "+" becomes " + ", and anything else
   * returns unchanged.
   */
  public String standardedString(String str) {
    String re = str;
    int start = str.indexOf("()");
    if (start >= 0) {
      String a = null;
      a = str.substring(0, start + 1);
      a = a + " ";
      start = start + 1;
      re = a + str.substring(start);

    }
    else {
      if (sButtonOperator.indexOf(str) >= 0) {

        str = " " + str + " ";
        re = str;
      }
    }
    return re;
  }

  /**
   * Always false, like isLessOrEqual.
   */
  public boolean isLargerOrEqual(Object a, Object b) {
    return false;
  }

  public void doHelp() {
    JHelp.helpLink(117);
  }

  //InitComputedControls
  public void initColumnName() {
    // The label sits at (10,30), with the name field directly to its right at x = 130 + unx_x.
    int tx = 10;
    int ty = 30;
    label.setBounds(tx, ty, LABELWIDTH+unx_x, LABELHEIGHT);
    tx += LABELWIDTH+unx_x;
    tfColumnName.setBounds(tx, ty, TFIELDWIDTH, 20 + AndDialog.unx_y);
    tfColumnName.setText(sColumnName);

    tfColumnName.setVisible(false);
    add(label);
    add(tfColumnName);

    // The control buttons start 13 pixels right of the field, at x = 343 + unx_x and y = 59 +
    // unx_y.
    tx += TFIELDWIDTH + 13;
    ty += 29 + AndDialog.unx_y;
    initControlBtn(tx, ty);
  }

}
