package guitools;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal dialog that shows the list of a DropdownCombo where no pop-up window can be made.
 * OK is true when the user chose an item (double click or Enter).
 */
class PopListDlg extends Dialog implements ActionListener {
	public boolean OK = false;
	private List list;

	PopListDlg(Frame owner, List list, int x, int y, int width, int height) {
		// Modal: showing the dialog blocks the caller until close() runs.
		super(owner, true);
		this.list = list;
		setLayout(new BorderLayout());
		add(list, BorderLayout.CENTER);
		list.addActionListener(this);
		// A height of 0 or less falls back to 120 pixels.
		setBounds(x, y, width, height > 0 ? height : 120);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	public void actionPerformed(ActionEvent e) {
		// A List action comes from a double click or Enter. OK is set before closing, so the
		// caller sees it once setVisible returns.
		OK = true;
		close();
	}

	private void close() {
		// Closing through the window leaves OK false. The list is detached here, listener
		// included, so it can be placed elsewhere.
		list.removeActionListener(this);
		remove(list);
		setVisible(false);
		dispose();
	}
}
