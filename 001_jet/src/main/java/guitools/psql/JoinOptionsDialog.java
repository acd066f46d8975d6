/*
 * Edits one JoinLine in a modal AWT dialog. The constructor copies the line's operator, mode,
 * outer-join kind and SQL92 flag into fields and builds the two read-only "alias.column"
 * expressions, and init then places every component at fixed pixel positions. Item events on the
 * outer-join checkboxes and the operator Choice keep the enable states and the preview label lbExp
 * in step, using JoinLine.getShowOJString. doOK writes the edited values back to the JoinLine and
 * marks the PSQL modified only on a difference; doCancel leaves the line untouched; doDelete
 * removes the current join line through the table viewer. Each of the three stores its code in
 * whichButton before dispose.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;

import toolkit.db.DbTools;

/**
 * Join Optionen
 *
 */

public class JoinOptionsDialog extends Dialog implements WindowListener,
    ItemListener
{
  protected static final boolean iswin = DbTools.isWindows();
  /**
   * Extra vertical pixels added to heights and y positions on non-Windows systems; on Windows it
   * is zero, so init uses the base coordinates there.
   */
  protected static final int unx_y = iswin ? 0 : DbTools.unx;

  /**
   * Codes stored in whichButton by doOK, doCancel and doDelete; whichButton stays 0 until one of
   * them runs.
   */
  static final int OK = 1; // Rückgabewert bei welchem Button gedrückt
  static final int CANCEL = 2;
  static final int DELETE = 3;

  int whichButton;

  String sLeftExp; // Expressionstring für komplexe Felder
  String sRightExp; // Expressionstring für komplexe Felder

  String sOperator;
  Choice chOperator;

  /**
   * Outer-join kind as stored in the JoinLine: 0 means none, 4 preselects the left checkbox and
   * any other nonzero value the right one; doOK writes back only 0, 1 or 4.
   */
  int outerJ = 0;
  boolean isSql92 = true; // Outer-Join SQL92 or non-SQL92
  /**
   * Join mode copied from the JoinLine; init shows a label text for 0, 2, 4 or 8, and doOK resets
   * it to 0 whenever an outer join is chosen.
   */
  int mode = 0;

  protected Button btnOK = new Button(JResource.getDlgText("Public", "ok"));
  protected Button btnCancel = new Button(JResource.getDlgText("Public",
      "cancel"));
  protected Button btnHelp = new Button(JResource.getDlgText("Public", "help")); ;
  Button btnDelete = new Button(JResource.getDlgText("JoinOptDlg", "del"));

// Outer-Join Stuff
  CheckboxGroup cbgOJ = null;
  /**
   * Left/right radio boxes, created in init together with cbgOJ, which makes them mutually
   * exclusive.
   */
  Checkbox cbLeft;
  Checkbox cbRight;

  /**
   * Makes the SQL92 and non-SQL92 choices exclusive; both start disabled unless the line already
   * has an outer join.
   */
  CheckboxGroup cbg92 = new CheckboxGroup();
  Checkbox cbOuterJ = new Checkbox(JResource.getDlgText("JoinOptDlg", "oj"),
                                   false);
  // cbOuterJ92/cbOuterJN92 kann nur "enabled" werden, wenn Outer-Join aktiviert
  Checkbox cbOuterJ92 = new Checkbox(JResource.getDlgText("JoinOptDlg",
      "sql92"), cbg92, false);
  Checkbox cbOuterJN92 = new Checkbox(JResource.getDlgText("JoinOptDlg", "n92"), cbg92,
                                      false);

  Label lbExp = new Label();
  PSQL psql;
  TableWindow leftwin;

  // JoinLine-Variablen
  JoinLine joinline;
  /**
   * Swaps the left/right mapping in doOK: while false, left gives 4 and right gives 1, and when
   * true the reverse; the constructor sets it false.
   */
  boolean bReverse = false; // for Outer-Joins

  JoinOptionsListener listener = null;

  /**
   * Delegates the removal to the table viewer's deleteCurrentJoinLine, then records DELETE and
   * closes; no JoinLine field is written here.
   */
  public void doDelete()
  {
    psql.getTableViewer().deleteCurrentJoinLine();
    whichButton = DELETE;
    dispose();
  }

  public JoinOptionsDialog(PSQL psql, TableWindow tablewindow,
                           JoinLine joinline)
  {
    // Owned by the frame found for the PSQL's dialog; modality is set again in init.
    super(UIResource.getFrame(psql.getDialog()), JResource.getDlgText("JoinOptDlg", "ttl"));

    setModal(true);
    this.psql = psql;

    // The helper listener needs this dialog, so it is created before init registers it on the
    // buttons and the operator Choice.
    listener = new JoinOptionsListener(psql, this);
    whichButton = 0;
    this.joinline = joinline;

    TableWindow leftwin = joinline.getWindowFrom();
    TableWindow rightwin = joinline.getWindowTo();

    outerJ = joinline.getOuterJoin();
    isSql92 = joinline.isSql92();

    bReverse = false;

    // Each expression is the table's show name, a dot and the column's show name, e.g. table "o"
    // and column "id" give "o.id".
    String sLeftAlias = leftwin.getPsqlTable().getShowName();
    String sRightAlias = rightwin.getPsqlTable().getShowName();
    sLeftAlias = sLeftAlias.concat(".");
    sRightAlias = sRightAlias.concat(".");

    String newExpressionLeft = sLeftAlias.concat(joinline.
                                                 getColumnFrom().getShowName());
    String newExpressionRight = sRightAlias.concat(joinline.
        getColumnTo().getShowName());
    sLeftExp = newExpressionLeft;
    sRightExp = newExpressionRight;

    sOperator = joinline.getOperator();
    mode = joinline.getMode();

    // init reads every field set above (outerJ, isSql92, sOperator, mode, the expressions), so it
    // must come last.
    init(mode);
  }

  public void windowDeactivated(WindowEvent e)
  {
  }

  public void itemStateChanged(ItemEvent e)
  {
    Object obj = e.getSource();
    // Checking the outer-join box enables the four sub-boxes and restores the stored SQL92 choice
    // and side; unchecking it disables them, clears both sides and empties the preview.
    if (obj == cbOuterJ)
    {
      if (cbOuterJ.getState() == true)
      {
        cbOuterJ92.setEnabled(true);
        cbOuterJN92.setEnabled(true);
        cbLeft.setEnabled(true);
        cbRight.setEnabled(true);

        cbg92.setSelectedCheckbox(isSql92 ? cbOuterJ92 : cbOuterJN92);

        // Same mapping as init: stored kind 4 selects Left and anything else selects Right, so
        // with no outer join stored, switching it on preselects Right.
        if (outerJ == 4)
        {
          // Right Outer Join ist if reverse of Left Outer Join
          // durch die Reverse Abfrage dürften diese Flags
          // doch niemals beide gesetzt sein
          cbgOJ.setSelectedCheckbox(cbLeft);
        }
        else
        {
          cbgOJ.setSelectedCheckbox(cbRight);
        }
        updateOJShowString();
      }
      else
      {
        cbOuterJ92.setEnabled(false);
        cbOuterJN92.setEnabled(false);
        cbLeft.setState(false);
        cbRight.setState(false);
        cbLeft.setEnabled(false);
        cbRight.setEnabled(false);
        lbExp.setText("");
      }
    }

    else if (obj == cbOuterJ92 || obj == cbOuterJN92)
    {
      // Both boxes share cbg92, so the SQL92 box's state alone tells which variant is chosen.
      isSql92 = cbOuterJ92.getState();
      updateOJShowString(); // Outer-Join Expression aktualisieren
    }

    else if (obj == cbLeft)
    {
      // Only a box that becomes checked updates the preview; true asks getShowOJString for the
      // left form, false for the right.
      if (cbLeft.getState() == true)
      {
        lbExp.setText(JoinLine.getShowOJString(chOperator.getSelectedItem(),
                                               true, isSql92));
      }
    }

    else if (obj == cbRight)
    {
      if (cbRight.getState() == true)
      {
        lbExp.setText(JoinLine.getShowOJString(chOperator.getSelectedItem(),
                                               false, isSql92));
      }
    }

    else if (obj == chOperator)
    {
      // Operator wird im Showstring der OuterJoin Expression angezeigt
      // muss mit dem Operatorenfeld synchronisiert werden
      if (cbOuterJ.getState() == true)
      {
        if (cbLeft.getState() == true)
        {
          lbExp.setText(JoinLine.getShowOJString(chOperator.getSelectedItem(),
                                                 true, isSql92));
        }
        else if (cbRight.getState() == true)
        {
          lbExp.setText(JoinLine.getShowOJString(chOperator.getSelectedItem(),
                                                 false, isSql92));
        }
        else
        {
          // Outer join is on but no side is chosen, so there is nothing to preview.
          lbExp.setText("");
        }
      }
    }
  }

  /**
   * Called by JoinOptionsListener on operator changes; the preview is refreshed in
   * itemStateChanged, which also listens on chOperator.
   */
  public void itemChanged()
  {
  }

  /**
   * Closing the window counts as Cancel, so the JoinLine stays unchanged.
   */
  public void windowClosing(WindowEvent e)
  {
    doCancel();
  }

  /**
   * aktualisiert den ShowString für die OuterJoin-Expression
   */
  private void updateOJShowString()
  {
    if (cbLeft.getState() == true)
    {
      lbExp.setText(JoinLine.getShowOJString(chOperator.getSelectedItem(),
                                             true, isSql92));
    }
    else if (cbRight.getState() == true)
    {
      lbExp.setText(JoinLine.getShowOJString(chOperator.getSelectedItem(),
                                             false, isSql92));
    }
    else
    {
      lbExp.setText("");
    }
  }

  /**
   * Turns the dialog state back into JoinLine values: outer join off, or on with no side, gives 0;
   * with bReverse false, Left gives 4 and Right gives 1. For example, checking the outer-join box
   * and Left yields outerJ 4 and forces mode to 0.
   */
  public void doOK()
  {
    Checkbox cb;

    if (cbOuterJ.getState() == true)
    {
      cb = cbgOJ.getSelectedCheckbox();
      if (cb != null)
      {
        if (cb == cbLeft)
        {
          if (bReverse)
          {
            outerJ = 1;
          }
          else
          {
            outerJ = 4;
          }
        }
        else if (cb == cbRight)
        {
          if (bReverse)
          {
            outerJ = 4;
          }
          else
          {
            outerJ = 1;
          }
        }
        else
        {
          outerJ = 0;
        }
      }
      else
      {
        outerJ = 0;
      }
    }
    else
    {
      outerJ = 0;
    }

    if (outerJ != 0)
    {
//  mode does not allow MUST_JOIN when OuterJoin is defined
      mode = 0;
    }

// nur bei Änderungen als modifiziert markieren
    String str = chOperator.getSelectedItem();
    // Compared before the setters below, since afterwards the line would always match the dialog;
    // setModified runs only when mode, kind, SQL92 flag or operator differ.
    if (mode != joinline.getMode() ||
        outerJ != joinline.getOuterJoin() ||
        isSql92 != joinline.isSql92() ||
        str != joinline.getOperator())
    {
      psql.setModified();
    }

// Änderungen speichern
    joinline.setMode(mode);
    joinline.setOuterJoin(outerJ);
    joinline.setSql92(isSql92);
    joinline.setOperator(str);

    whichButton = OK;
    dispose();
  }

  public void windowOpened(WindowEvent e)
  {
  }

  public void windowClosed(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  public void windowActivated(WindowEvent e)
  {
  }

  /**
   * The current operator is added first so the Choice shows it selected, followed by the remaining
   * standard operators.
   */
  public void initOperator()
  {
    chOperator = new Choice();
    chOperator.addItemListener(listener);
    chOperator.add(sOperator);
    addOtherOperators(sOperator);
  }

  public String getLeftExpression()
  {
    return sLeftExp;
  }

  public String getRightExpression()
  {
    return sRightExp;
  }

  /**
   * Adds the six standard comparison operators except one equal to opp, so opp is not listed
   * twice; opp "<=" gives "<=", "=", ">", "<", ">=", "<>". An operator outside the six keeps its
   * own entry, and all six follow it.
   */
  public void addOtherOperators(String opp)
  {

    Vector vec = new Vector();
    vec.addElement("=");
    vec.addElement(">");
    vec.addElement("<");
    vec.addElement("<=");
    vec.addElement(">=");
    vec.addElement("<>");

    int idx = -99;
    for (int i = 0; i < vec.size(); i++)
    {
      String s = (String) vec.elementAt(i);
      if (s.equals(opp))
      {
        idx = i;
      }
      else
      {
        chOperator.add(s);
      }
    }

  }

  /**
   * Uses a null layout with absolute coordinates, and sets the initial check and enable states
   * from outerJ and isSql92.
   */
  public void init(int mode)
  {
    int x = 140; // ListBoxBreite
    int y = 22; // ListBoxHöhe
    int iStdDistance = 20; // Standard-Abstand
    String str;

    int iLBStart; // vertikaler Ausrichtungpunkt
    str = JResource.getDlgText("JoinOptDlg", "ud");
    int dx = 90;

    // Row of the expression fields and operator: 4*20+25 = 105 pixels, plus unx_y.
    iLBStart = (iStdDistance * 4) + 25 + unx_y; // immer gleich
    Label lab;
    TextField tf;

    setLayout(null);
    setResizable(false);
    setModal(true);

    initOperator();

    // OuterJoin-Stuff
    cbgOJ = new CheckboxGroup();
    cbLeft = new Checkbox(JResource.getDlgText("JoinOptDlg", "l"), cbgOJ,
                          false);
    cbRight = new Checkbox(JResource.getDlgText("JoinOptDlg", "r"), cbgOJ,
                           false);
    cbLeft.addItemListener(this);
    cbRight.addItemListener(this);

    // Alle Listeners
    cbOuterJ.addItemListener(this);
    cbOuterJ92.addItemListener(this);
    cbOuterJN92.addItemListener(this);
    chOperator.addItemListener(this);

    // Existing outer join: the dialog opens with the box checked, the stored SQL92 variant and
    // side selected and the preview filled; otherwise every sub-box stays disabled.
    if (outerJ != 0)
    {
      cbOuterJ.setState(true);
      if (isSql92)
      {
        cbOuterJ92.setState(true);
      }
      else
      {
        cbOuterJN92.setState(true);
      }
      // ACHTUNG outerJ == RIGHT is the reverse of LEFT
      if (outerJ == 4)
      {
        cbgOJ.setSelectedCheckbox(cbLeft);
      }
      else
      {
        cbgOJ.setSelectedCheckbox(cbRight);
      }
      updateOJShowString();
    }

    else
    {
      cbOuterJ.setState(false);
      cbOuterJ92.setEnabled(false);
      cbOuterJN92.setEnabled(false);
      cbLeft.setEnabled(false);
      cbRight.setEnabled(false);
    }

    // Any other mode value keeps the "ud" text set before the switch.
    switch (mode)
    {
      case 0:
        str = JResource.getDlgText("JoinOptDlg", "ud");
        break;
      case 2:
        str = JResource.getDlgText("JoinOptDlg", "ln");
        break;
      case 4:
        str = JResource.getDlgText("JoinOptDlg", "fk");
        break;
      case 8:
        str = JResource.getDlgText("JoinOptDlg", "pk");
        break;
    }
    lab = new Label(JResource.getDlgText("JoinOptDlg", "jm"));
    tf = new TextField(str);
    TextField tfLeftExp = new TextField(sLeftExp);
    TextField tfRightExp = new TextField(sRightExp);

    tfLeftExp.setEditable(false);
    tfRightExp.setEditable(false);

    // Anzeigefelder
    lab.setBounds(15, 30, 90, 20);
    tf.setBounds(15 + 90, 30, 290, y + unx_y);
    tf.setEditable(false);
    tfLeftExp.setBounds(15, iLBStart, x, y + unx_y);
    // Fields and Choice sit side by side: left field at x 15 with width 140, operator at 175 with
    // width 60, right field at 255 with width 140.
    chOperator.setBounds(15 + x + iStdDistance, iLBStart, 60, y);
    tfRightExp.setBounds(15 + x + iStdDistance + 60 + iStdDistance, iLBStart,
                         x, y + unx_y);

    add(lab);

    dx = 15 + dx;
    cbOuterJ.setBounds(15, 60 + unx_y, 90, 20);
    cbOuterJ92.setBounds(dx, 60 + unx_y, 70, 20);
    cbOuterJN92.setBounds(dx, 80 + unx_y, 70, 20);

    lbExp.setBounds(dx + 85, 70 + unx_y, 50, 20);

    cbLeft.setBounds(dx + 150, 70 + unx_y, 80, 20);
    cbRight.setBounds(dx + 230, 70 + unx_y, 80, 20);

    // dx is reused as the button row's y; OK, Cancel and Help are 75 wide and placed 74 apart
    // (175, 249, 323), so neighbours share one pixel column.
    dx = 145; // untere VerticalPosition für Buttons
    btnDelete.setBounds(15, dx + 2 * unx_y, 75, 24);
    btnOK.setBounds(175, dx + 2 * unx_y, 75,
                    24);
    btnCancel.setBounds(175 + 75 - 1, dx + 2 * unx_y,
                        75, 24);
    btnHelp.setBounds(175 + 2 * 75 - 2, dx + 2 * unx_y,
                      75, 24);

    btnOK.addActionListener(listener);
    btnCancel.addActionListener(listener);
    btnDelete.addActionListener(listener);
    btnHelp.addActionListener(listener);

    add(chOperator);
    add(btnHelp);
    add(btnCancel);
    add(btnOK);
    add(btnDelete);

    add(cbOuterJ);
    add(cbOuterJ92);
    add(cbOuterJN92);
    add(cbLeft);
    add(cbRight);
    add(tfLeftExp);
    add(tfRightExp);
    add(tf);
    add(lbExp);

    // The dialog is 410 pixels wide and 180 high, and grows by twice unx_y, matching the button
    // row's shift.
    setBounds(110, 60, 365 + 45, 180 + 2 * unx_y);
    addWindowListener(this);
  }

  public void windowIconified(WindowEvent e)
  {
  }

  /**
   * Reads the live Choice selection, not sOperator, so it reflects changes made before OK.
   */
  public String getOperator()
  {
    return chOperator.getSelectedItem();
  }

  /**
   * The Choice is filled from sOperator during construction, so a later call does not change its
   * items.
   */
  public void setOperator(String opp)
  {
    this.sOperator = opp;
  }

  public void doCancel()
  {
    whichButton = CANCEL;
    dispose();
  }

  public int getWhichButton()
  {
    return whichButton;
  }

}
