/*
 * Modal dialog that edits the shared static PODataSourceInfo.TREE_DEPTH. The field opens with the
 * current value, and OK parses the text as an int and stores it. Cancel or closing the window
 * discards the edit.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.MsgBox;
import guitools.UIResource;
import guitools.toolkit.TextEditor;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JResource;
import jet.datasource.sanfrancisco.PODataSourceInfo;

/**
 * 用来设置层次选择的深度
 */
public class AdvancedOptionDlg extends Dialog implements ActionListener {

	protected Frame frame = null;

	Button btnOK;
	Button btnCancel;
	TextEditor txtRecursive;

	public AdvancedOptionDlg(Frame aFrame) {
		
		super(aFrame,  JResource.getDlgText("AdvancedOptionDlg", "title"),true);
		frame = aFrame;

		initControls();

	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == btnOK) {
			String str = txtRecursive.getText();
			int i;
			// A parse failure shows the exception message and returns without disposing, so the
			// user can correct the text. For example 5 is stored, while 5.0 or text with
			// surrounding spaces is rejected.
			try {
				i = Integer.parseInt(str);
			} catch (NumberFormatException e1) {
				MsgBox.promptWarning(frame, e1.getMessage(), 0);
				return;
			}
			// The value goes into a static field, so it applies to every reader of
			// PODataSourceInfo, not only this dialog.
			PODataSourceInfo.TREE_DEPTH = i;
			dispose();
		} else if (source == btnCancel) {
			dispose();
		}
	}

	/**
	 * Removes the button listeners added in initControls before releasing the window.
	 */
	public void dispose() {
		btnOK.removeActionListener(this);
		btnCancel.removeActionListener(this);
		
		super.dispose();
	}

	void initControls() {
		setBackground(UIResource.getColor("Control Background"));
		setForeground(UIResource.getColor("Control Foreground"));
		setFont(UIResource.getFont("Control Font"));
		setLayout(new BorderLayout(10, 10));
		setLocation(200, 200);

		// An empty panel in the north only adds space above the label and field.
		add(new Panel(), BorderLayout.NORTH);
		add(new Label(JResource.getDlgText("AdvancedOptionDlg", "lbl1")), BorderLayout.WEST);
		txtRecursive = new TextEditor(String.valueOf(PODataSourceInfo.TREE_DEPTH));
		add(txtRecursive, BorderLayout.CENTER);

		Container panel = new Panel();
		((Panel) panel).setLayout(new GridLayout(1, 2));
		btnOK = new Button(JResource.getDlgText("AdvancedOptionDlg", "btn1"));
		btnCancel = new Button(JResource.getDlgText("AdvancedOptionDlg", "btn2"));
		panel.add(btnOK);
		panel.add(btnCancel);
		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);

		add(panel, BorderLayout.SOUTH);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		setSize(200, 100);
	}
}
