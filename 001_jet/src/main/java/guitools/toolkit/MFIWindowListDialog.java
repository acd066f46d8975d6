/*
 * Shows a modal list of the frame names that the caller passes, with the entry at the given index
 * preselected. A double click (the List action) or OK looks up the selected name through the
 * manager and asks that frame for the focus, while Cancel or closing the window only disposes the
 * dialog. Because the dialog is modal and shows itself at the end of the constructor, the
 * constructor returns only after the dialog is disposed.
 */
package guitools.toolkit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import guitools.DialogInsets;
import jet.JResource;

/**
 * The "more windows" dialog of an MFIManager: lists the names of the open frames; the chosen one
 * (double click or OK) is brought to the front.
 */
class MFIWindowListDialog extends Dialog implements ActionListener
{
  private final List list = new List(10);
  private final Button ok = new Button(JResource.getLabel("ok"));
  private final Button cancel = new Button(JResource.getLabel("cancel"));
  private final MFIManager manager;

  MFIWindowListDialog(MFIFrame owner, Vector names, int selected, MFIManager manager)
  {
    super(owner, JResource.getLabel("windows"), true);
    this.manager = manager;
    for (int i = 0; i < names.size(); i++)
      list.add((String) names.elementAt(i));
    // An index out of range, such as -1, leaves nothing selected, so OK then only closes.
    if (selected >= 0 && selected < names.size())
      list.select(selected);
    Panel buttons = new Panel();
    buttons.add(ok);
    buttons.add(cancel);
    add(list, BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);
    list.addActionListener(this);
    ok.addActionListener(this);
    cancel.addActionListener(this);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        dispose();
      }
    });
    pack();
    DialogInsets.center(this);
    setVisible(true);
  }

  public void actionPerformed(ActionEvent e)
  {
    // Every event source ends in dispose, so one choice always closes the dialog, whether or not a
    // frame was found.
    if (e.getSource() != cancel && list.getSelectedItem() != null)
    {
      MFIFrame frm = manager.get(list.getSelectedItem());
      if (frm != null)
        frm.requestFocus();
    }
    dispose();
  }
}
