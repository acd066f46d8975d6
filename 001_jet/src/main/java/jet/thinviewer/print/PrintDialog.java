/*
 * Modal progress dialog that stays open while a report prints and also acts as a print listener.
 * Its Cancel button stays disabled until printStart. Once a print thread is set, Cancel interrupts
 * it and closes the dialog, and printEnd closes the dialog when printing finishes.
 */
package jet.thinviewer.print;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.JViewResource;

public class PrintDialog extends Dialog implements ActionListener, JReportPrintListener
{
    /**
     * Thread that Cancel interrupts; until it is set, Cancel has no effect.
     */
    Thread                                    threadPrint     = null;
    Button                                    btnCancel        = null;

    public PrintDialog(Frame parent)
    {
       super (parent,JViewResource.getMessage("TV_PRINT_TITLE"),true);

       setLayout(new BorderLayout());

       Label lbl_Print = new Label(JViewResource.getMessage("TV_PRINT_PRINTING"));
       
       add(lbl_Print, BorderLayout.CENTER);
       btnCancel = new Button(JViewResource.getMessage("TV_PRINT_CANCEL_BUTTON"));
       add(btnCancel, BorderLayout.SOUTH);

       // Enabled only by printStart, so Cancel cannot be pressed before printing begins.
       btnCancel.setEnabled(false);
       btnCancel.addActionListener(this);

       setBounds(50, 50, 200, 80);
    }
    
    public void actionPerformed(ActionEvent e) {
       if (e.getSource()==btnCancel)
          CancelPrint();
    }
    
    public void CancelPrint() {
       if (threadPrint != null) {
          // Cancel only acts once a print thread is set. It interrupts that thread and
          // closes the dialog.
          threadPrint.interrupt();
          dispose();
       }
    }

    /**
     * Disposing the modal dialog also lets the blocked show call in the print starter return.
     */
    public void printEnd() {
       dispose();
    }

    public void setPrintThread(Thread thread) {
       threadPrint = thread;
    }
    
    public void printStart() {
       btnCancel.setEnabled(true);
    }
}
