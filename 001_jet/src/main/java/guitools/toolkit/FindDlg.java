/*
 * Builds a non-modal search dialog with four rows: the text, the whole-word and match-case boxes,
 * the up/down pair and the Find Next and Cancel buttons. Enter in the text field and Find Next
 * both run find(), which passes the text and options to the target. Cancel and closing the window
 * both run close(), which hides the dialog and then calls endFind on the target. The recents
 * vector is shared with the caller and changed in place, since each nonempty search moves its text
 * to index 0.
 */
package guitools.toolkit;

import guitools.DialogInsets;
import guitools.MsgBox;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;

/**
 * The non-modal search dialog of a Find target: the text (prefilled from the recent searches,
 * newest first, which it updates), whole word, match case and the direction.
 */
public class FindDlg extends Dialog implements ActionListener
{
  private final Find target;
  private final Vector recents;
  protected final TextField text = new TextField(24);
  protected final Checkbox word = new Checkbox(JResource.getDlgText("FindDlg", "wholeword"));
  protected final Checkbox matchCase = new Checkbox(JResource.getDlgText("FindDlg", "matchcase"));
  private final CheckboxGroup dir = new CheckboxGroup();
  protected final Checkbox up = new Checkbox(JResource.getDlgText("FindDlg", "up"), dir, false);
  private final Checkbox down = new Checkbox(JResource.getDlgText("FindDlg", "down"), dir, true);
  private final Button next = new Button(JResource.getDlgText("FindDlg", "findnext"));
  private final Button cancel = new Button(JResource.getDlgText("FindDlg", "cancel"));

  /**
   * @param show true shows the dialog at once
   */
  public FindDlg(Frame owner, Find target, Vector recents, boolean show)
  {
    super(owner, JResource.getDlgText("FindDlg", "title"), false);
    this.target = target;
    this.recents = recents;
    // Element 0 is the last text searched, because find() keeps the newest at the front; an empty
    // vector leaves the field blank.
    if (!recents.isEmpty())
      text.setText((String) recents.elementAt(0));
    setLayout(new GridLayout(4, 1));
    Panel p = new Panel(new FlowLayout(FlowLayout.LEFT));
    p.add(new Label(JResource.getDlgText("FindDlg", "findwhat")));
    p.add(text);
    add(p);
    p = new Panel(new FlowLayout(FlowLayout.LEFT));
    p.add(word);
    p.add(matchCase);
    add(p);
    p = new Panel(new FlowLayout(FlowLayout.LEFT));
    p.add(up);
    p.add(down);
    add(p);
    p = new Panel(new FlowLayout(FlowLayout.RIGHT));
    p.add(next);
    p.add(cancel);
    add(p);
    text.addActionListener(this);
    next.addActionListener(this);
    cancel.addActionListener(this);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        close();
      }
    });
    pack();
    DialogInsets.center(this);
    if (show)
      setVisible(true);
  }

  /** Searches the next occurrence of the text; tells the user when there is none. */
  public void find()
  {
    String s = text.getText();
    // An empty text runs no search and only shows the dialog, so find() can be called while the
    // dialog is hidden, e.g. when built with show false, to ask for input.
    if (s.length() == 0)
    {
      setVisible(true);
      return;
    }
    // Removing before inserting keeps each text once: with ["b", "a"], searching "a" gives ["a",
    // "b"]. The list is updated even when nothing is found.
    recents.removeElement(s);
    recents.insertElementAt(s, 0);
    // The state of up is passed as backward; down starts checked in the same group, so the search
    // goes forward until up is chosen.
    if (!target.findNext(s, word.getState(), matchCase.getState(), up.getState()))
      MsgBox.promptMessage(this, JResource.getDlgText("FindDlg", "notfound"), 0);
  }

  private void close()
  {
    setVisible(false);
    target.endFind();
  }

  public void actionPerformed(ActionEvent e)
  {
    // Any other source, the text field on Enter or the Find Next button, searches.
    if (e.getSource() == cancel)
      close();
    else
      find();
  }
}
