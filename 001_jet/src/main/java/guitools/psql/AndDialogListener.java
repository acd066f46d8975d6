/*
 * Routes the AWT events of an AndDialog to that dialog's own methods, so the listener holds no
 * logic beyond choosing the target. Each handler compares the event source by identity against the
 * dialog's components and calls the matching dialog method. Focus events record which
 * PositionedTextField was last active in the dialog's tfFocus. Text changes on the two expression
 * fields can add a multi-row button for the current row. Scrollbar moves on the vertical scrollbar
 * pass its value to the dialog's adjustedView.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class AndDialogListener
    implements ItemListener,
    FocusListener,
    TextListener,
    ActionListener,
    AdjustmentListener {
  AndDialog   andDialog;
  PSQL        parentFrame;

  /**
   * Every adjustment type reaches the default branch, so any movement of the vertical scrollbar
   * passes its current value to adjustedView; events from other sources are ignored.
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    Object src = e.getSource();
    int val;
    int type = AdjustmentEvent.TRACK;
    if (src == andDialog.verticalScrollbar) {
      type = e.getAdjustmentType();
      switch (type) {
        case AdjustmentEvent.UNIT_INCREMENT:
        case AdjustmentEvent.UNIT_DECREMENT:
        default:
          val = andDialog.verticalScrollbar.getValue();
          andDialog.adjustedView(val);
      }
    }
  }

  public AndDialogListener(PSQL frame, AndDialog and) {
    parentFrame = frame;
    andDialog = and;
  }

  /**
   * The table choice reloads the column list, and a function choice inserts the selected text into
   * the dialog. Picking an operator moves focus to the second expression, and picking a logical
   * connector moves focus to the first.
   */
  public void itemStateChanged(ItemEvent e) {
    Object src = e.getSource();
    if (src == andDialog.chTable) {
      andDialog.initColumn();
    }
    else if (src == andDialog.chFunctions) {
      String item = andDialog.chFunctions.getSelectedItem();
      andDialog.addItemToFocusTextField(item);
    }
    //choice for operator
    else if (src == andDialog.chOperator) {
      andDialog.tfExpression2.requestFocus();
    }
    else if (src == andDialog.chLogical) {
      andDialog.tfExpression1.requestFocus();
    }
  }

  public void focusLost(FocusEvent e) {
  }

  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    // The scrollbar check runs after the row change, so it sees the new row count.
    if (src == andDialog.btMultiRow) {
      andDialog.doMultiRowBtn();
      andDialog.addScrollbarOrNot();
    }
    else if (src == andDialog.lstColumn) {
      String item = andDialog.getCurrentTableAndColumn();
      andDialog.addItemToFocusTextField(item);
    }
    else
        if (src == andDialog.btnOK) {
      andDialog.doOK();
    }
    else if (src == andDialog.btnCancel) {
      andDialog.closeDialog();
    }
    else if (src == andDialog.btnClear) {
      andDialog.doClear();
    }
    else if (src == andDialog.btnDelRow) {
      andDialog.doDelCurrentRow();
    }
    else if (src == andDialog.btnHelp) {
      andDialog.doHelp();
    }
    else if (src == andDialog.btnAdd) {
      // ComputedColumnDialog overrides addItemToFocusTextField, so for that dialog these symbols
      // go into its expression area.
      andDialog.addItemToFocusTextField("+");
    }
    else if (src == andDialog.btnSubtract) {
      andDialog.addItemToFocusTextField("-");
    }
    else if (src == andDialog.btnMultiply) {
      andDialog.addItemToFocusTextField("*");
    }
    else if (src == andDialog.btnDivide) {
      andDialog.addItemToFocusTextField("/");
    }
    else if (src == andDialog.btnEqual) {
      andDialog.addItemToFocusTextField("=");
    }
    else
        if (src == andDialog.btnQuote) {
      andDialog.addItemToFocusTextField("\"");
    }
    else if (src == andDialog.btnCancatenate) {
      andDialog.addItemToFocusTextField("||");
    }
    else if (src == andDialog.btnParenthese) {
      andDialog.addItemToFocusTextField("()");
    }
  }

  /**
   * Only PositionedTextField sources are recorded, so focus on any other component leaves the
   * previous target in tfFocus.
   */
  public void focusGained(FocusEvent e) {
    Object src = e.getSource();
    if (src instanceof PositionedTextField) {
      andDialog.tfFocus = (PositionedTextField) src;
    }
  }

  public void textValueChanged(TextEvent e) {
    e.getSource();
    int row;
    int count1 = andDialog.getLengthOfExp1();
    int count2 = andDialog.getLengthOfExp2();
    // The button is added only once both expressions hold text; if either is empty, nothing
    // happens.
    if (count1 > 0 && count2 > 0) {
      row = andDialog.getRowNumber();
      andDialog.addMultiRowBtn(row);
    }
  }
}
