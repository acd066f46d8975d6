/*
 * Routes the JoinOptionsDialog's button clicks to its doOK, doCancel and doDelete, and calls
 * JHelp.helpLink(120) for the help button; each source is matched by identity against the dialog's
 * button fields. Item events from the operator Choice are passed to the dialog's itemChanged.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jet.util.JHelp;

/**
 * Listener für JoinOptionsDialog
 */

public class JoinOptionsListener implements ActionListener, ItemListener
{
  JoinOptionsDialog joinOptionsDialog;
  PSQL parentFrame;

  public JoinOptionsListener(PSQL psql, JoinOptionsDialog joinOptionsDialog)
  {
    this.parentFrame = psql;
    this.joinOptionsDialog = joinOptionsDialog;
  }

  public void itemStateChanged(ItemEvent e)
  {
    // Other item sources are ignored; the dialog registers this listener for item events only on
    // chOperator.
    if (e.getSource() == joinOptionsDialog.chOperator)
    {
      joinOptionsDialog.itemChanged();
    }
  }

  /**
   * Action Ausführen
   */
  public void actionPerformed(ActionEvent e)
  {
    Object obj = e.getSource();
    if (obj == joinOptionsDialog.btnOK)
    {
      joinOptionsDialog.doOK();
    }
    else if (obj == joinOptionsDialog.btnCancel)
    {
      joinOptionsDialog.doCancel();
    }
    else if (obj == joinOptionsDialog.btnDelete)
    {
      joinOptionsDialog.doDelete();
    }
    else if (obj == joinOptionsDialog.btnHelp)
    {
      JHelp.helpLink(120);
    }
  }
}
