/*
 * A modal dialog under the given frame, titled for failed report conversions, with a single OK
 * button at fixed coordinates. Pressing OK or closing the window disposes it.
 */
package jet.report;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class ResultDlg extends Dialog implements ActionListener {
    Button okBtn;

    public ResultDlg(Frame parent){
        super(parent, "Failed to convert the following reports", true);
        setLayout(null);
        okBtn = new Button("OK");
        okBtn.reshape(130, 130, 70, 20);
        add(okBtn);
        okBtn.addActionListener(this);

        this.reshape(20, 20, 340, 160);
        // Window events must be enabled for processWindowEvent to receive the closing event
        // without a registered listener.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    protected void processWindowEvent(WindowEvent e) {
        switch (e.getID()) {
          case WindowEvent.WINDOW_CLOSING:
              dispose();
              break;
        }
        // Passing every event on keeps the Dialog's standard window-event handling.
        super.processWindowEvent(e);
    }

    public void actionPerformed(ActionEvent e) {
        if ( e.getSource() == okBtn){
            setVisible(false);
            dispose();
            return;
        }
    }

}
