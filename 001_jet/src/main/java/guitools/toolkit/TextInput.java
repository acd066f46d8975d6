/*
 * A borderless popup window that holds one TextEditor for in-place text entry and hides itself
 * when it loses focus or is deactivated. getInput picks the owner: the enclosing Dialog if there
 * is one, otherwise the Frame. When the window is shown, processComponentEvent marks it justShown,
 * resizes it to its fixed preferred size and requests focus. The first focus loss after that is
 * ignored and any later one hides it. The text and listener methods all forward to the editor,
 * which initialize creates in both constructors.
 */
package guitools.toolkit;

import guitools.UIResource;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;

import jet.Env;

public class TextInput extends Window
{
  public static final int	MARGIN = 12;
  /**
   * Set on COMPONENT_SHOWN and cleared by the next FOCUS_LOST, so that one focus loss does not
   * hide the window.
   */
  boolean		justShown;
  TextEditor		editor;
  static Frame		solarisFrame = null;
  static {
    if (Env.isSolaris) {
      // off-screen owner frame used for all inputs on Solaris
      solarisFrame = new Frame();
      solarisFrame.setLocation(-1000, -1000);
      solarisFrame.pack();
      solarisFrame.setVisible(true);
    }
  }
  public synchronized void removeTextListener(TextListener l) {
    editor.removeTextListener(l);
  }
  protected void processFocusEvent(FocusEvent e) {
    if (e.getID() == FocusEvent.FOCUS_LOST) {
      if (justShown)
	justShown = false;
      else
	setVisible(false);
    }
    super.processFocusEvent(e);
  }
  public TextInput(Frame parent, String value) {
    // On Solaris the given frame is ignored and the shared off-screen frame becomes the owner.
    super(Env.isSolaris ? solarisFrame : parent);
    initialize(value); 
  }
  public TextInput(Dialog parent, String value) {
    super(parent);
    initialize(value);
  }
  public void paint(Graphics g) {
    // The size is reduced by one so that d.width and d.height index the last pixel column and row.
    // For an 80 by 23 window the dark outer edge is drawn at x=79 and y=22, and the inner shadow
    // at x=78 and y=21.
    Dimension d = getSize();
    if (d.width > 0 && d.height > 0) {
      d.width --;
      d.height --;
      g.setColor(SystemColor.controlShadow);
      g.drawLine(0, 0, d.width - 1, 0);
      g.drawLine(0, 1, 0, d.height - 1);
      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(1, 1, d.width - 2, 1);
      g.drawLine(1, 2, 1, d.height - 2);
      g.setColor(SystemColor.controlShadow);
      g.drawLine(1, d.height - 1, d.width, d.height - 1);
      g.drawLine(d.width - 1, 1, d.width - 1, d.height - 2);
      g.setColor(SystemColor.controlDkShadow);
      g.drawLine(d.width, 0, d.width, d.height - 2);
      g.drawLine(0, d.height, d.width, d.height);
    }
    super.paint(g);
  }
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // Deactivation hides the popup only after the superclass has dispatched the event to
    // listeners.
    if (e.getID() == WindowEvent.WINDOW_DEACTIVATED)
      setVisible(false);
  }
  public synchronized void addTextListener(TextListener l) {
    editor.addTextListener(l);
  }
  protected void processComponentEvent(ComponentEvent e) {
    if (e.getID() == ComponentEvent.COMPONENT_SHOWN) {
      justShown = true;
      // getPreferredSize always returns 80 by 23, so each showing resets the window to that size.
      setSize(getPreferredSize());
      requestFocus();
    }
    super.processComponentEvent(e);
  }
  protected void processKeyEvent(KeyEvent e) {
    if (e.getID() == KeyEvent.KEY_PRESSED) {
      // Enter and Escape lead to empty cases, so every key event still reaches the superclass and
      // the registered listeners.
      switch (e.getKeyCode()) {
      case KeyEvent.VK_ENTER:
	break;
      case KeyEvent.VK_ESCAPE:
	break;
      }
    }
    super.processKeyEvent(e);
  }
  public synchronized void addKeyListener(KeyAdapter l) {
    editor.addKeyListener(l);
  }
  public Dimension getPreferredSize() {
    int c = getComponentCount();
    int maxwidth = 0;
    if (c > 0) {
      Component[] compList = getComponents();
      // The loop sets each visible child's height to its preferred height, but the computed width
      // is not used; the result is always 80 by 23.
      for (int i = c - 1; i >= 0 ; i --) {
	Component child = compList[i];
	if (child != null && child.isVisible()) {	// ignore not visble components
	  Dimension d = child.getPreferredSize();
	  child.setSize(child.getSize().width, d.height);
	  maxwidth = (d.width > maxwidth) ? d.width : maxwidth;
	}
      }
    }
    return new Dimension(80,23);
  }
  public static TextInput getInput(Component parent, String value) {
    Frame frame = UIResource.getFrame(parent);
    Dialog dialog = UIResource.getDialog(parent);
    // The frame is always looked up, so it can serve as the fallback owner if the Dialog-owned
    // constructor fails with NoSuchMethodError.
    if (dialog == null)
      return new TextInput(frame, value);
    else
      try {
	return new TextInput(dialog, value);
      } catch (NoSuchMethodError e) {
	return new TextInput(frame, value);
      }
  }
  void initialize(String value) {
    setBackground(SystemColor.control);
    setLayout(new BorderLayout());
    // Enabling these masks routes the events to the process*Event overrides even when no listener
    // is registered.
    enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK |
      AWTEvent.WINDOW_EVENT_MASK);
    editor = new TextEditor(value);
    add(editor);
  }
  public void setText(String value) {
    editor.setText(value);
  }
  public String getText() {
    return editor.getText();
  }
}
