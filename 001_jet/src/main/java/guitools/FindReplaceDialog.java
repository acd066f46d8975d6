/*
 * Gives FindDlg a Find callback that passes each search to the text's Matcher. In replace mode it
 * adds a row with a replacement field and Replace and Replace all buttons, handled in
 * actionPerformed; other actions go to FindDlg. The constructor centres and shows the dialog
 * itself, so making one displays it.
 */
package guitools;

import guitools.toolkit.Find;
import guitools.toolkit.FindDlg;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.Vector;

import jet.JResource;
import jet.textobj.Matcher;
import jet.textobj.TextobjHolder;

/**
 * The find (and, in replace mode, replace) dialog of a rich text, working through the text's
 * Matcher. It shows itself at once.
 */
public class FindReplaceDialog extends FindDlg {
	private final Matcher matcher;
	private final TextField replaceText = new TextField(24);
	private final Button replace = new Button(JResource.getDlgText("FindDlg", "replace"));
	private final Button replaceAll = new Button(JResource.getDlgText("FindDlg", "replaceall"));

	public FindReplaceDialog(Frame owner, boolean replaceMode, TextobjHolder txtobj) {
		this(owner, replaceMode, txtobj.getMatcher());
	}

	private FindReplaceDialog(Frame owner, boolean replaceMode, final Matcher matcher) {
		super(owner, new Find() {
			// The search options go to the matcher as they are, and the call reports true whatever
			// was found.
			public boolean findNext(String str, boolean word, boolean matchCase, boolean backward) {
				matcher.find(word, matchCase, backward, str);
				return true;
			}

			public void endFind() {
			}
		}, new Vector(), false);
		this.matcher = matcher;
		if (replaceMode) {
			// A five-row grid makes the replace panel a further row under FindDlg's controls; pack
			// then resizes the dialog to hold it.
			setLayout(new GridLayout(5, 1));
			Panel p = new Panel(new FlowLayout(FlowLayout.LEFT));
			p.add(new Label(JResource.getDlgText("FindDlg", "replacewith")));
			p.add(replaceText);
			p.add(replace);
			p.add(replaceAll);
			add(p);
			replace.addActionListener(this);
			replaceAll.addActionListener(this);
			pack();
		}
		DialogInsets.center(this);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == replace) {
			matcher.replace(replaceText.getText());
			// After the current match is replaced, find is called to go on with the same search.
			find();
		} else if (e.getSource() == replaceAll) {
			// Replace all does nothing while the search field is empty.
			if (text.getText().length() > 0)
				matcher.replaceAll(text.getText(), replaceText.getText());
		} else
			super.actionPerformed(e);
	}
}
