/*
 * Dispatches every action event from the dialog by comparing its source, by identity, with the
 * dialog's buttons and lists. An action on a list item (double-click or Enter) acts like the arrow
 * button pointing away from that list, so the item is moved to the other list.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HideDialogListener implements ActionListener
{
    HideDialog hideDialog;
    PSQL parentFrame;

    public HideDialogListener(PSQL frame, HideDialog hideDialog)
    {
        parentFrame=frame;
        this.hideDialog=hideDialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        Object obj=e.getSource();
        // A source that matches none of the fields is ignored.
        if(obj==hideDialog.btnCancel)
            hideDialog.closeDialog();
        else if(obj==hideDialog.btnOK)
            hideDialog.doOK();
        else if(obj==hideDialog.btnHelp)
            hideDialog.doHelp();
        else if(obj==hideDialog.btnLeft || obj==hideDialog.lRight)
            hideDialog.doLeftButton();
        else if(obj==hideDialog.btnRight || obj==hideDialog.lLeft)
            hideDialog.doRightButton();
    }
}
