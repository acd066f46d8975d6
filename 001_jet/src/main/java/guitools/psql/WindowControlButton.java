/*
 * A small beveled button that fires an ActionEvent to each registered listener when a press is
 * released over it. pressed records that a press is in progress, and raised tracks the drawn
 * state: the button sinks when the pointer re-enters during a press and rises when it leaves.
 * Because of this, releasing outside the button fires nothing.
 */
package guitools.psql;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class WindowControlButton extends Canvas
  implements FocusListener, MouseListener {
  public static final int DEFAULT_WIDTH = 14;
  public static final int DEFAULT_HEIGHT = 13;

  protected boolean raised;
  private boolean pressed;
  private Vector actionListeners;

  public WindowControlButton() {
    super();
    raised = true;
    pressed = false;
    actionListeners = new Vector();
    setBackground(PsqlTools.BACKGROUND);
    setForeground(PsqlTools.FOREGROUND);
    addMouseListener(this);
    addFocusListener(this);
    setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }

  /** Handle MouseListener mouseClicked events. */
  public void mouseClicked(MouseEvent e) {
  }

  /** Handle MouseListener mousePressed events. */
  public void mousePressed(MouseEvent e) {
    if (e.getSource() == this) {
      pressed = true;
      raised = false;
      repaint();
      // The button takes focus on a press, and focusGained then hands it on to the parent.
      requestFocus();
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (e.getSource() == this) {
      pressed = false;
      // raised is false here only if the pointer is still over the button, so leaving before the
      // release cancels the action.
      if (!raised) {
        raised = true;
        repaint();
        doActions();
      }
    }
  }

  public void paint(Graphics g) {
    Dimension size = getSize();
    PsqlTools.draw3DRect(0, 0, size.width, size.height, raised, g);
  }

  public void focusLost(FocusEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
    if (e.getSource() == this) {
      if (pressed) {
        raised = false;
        repaint();
      }
    }
  }

  public void mouseExited(MouseEvent e) {
    if (e.getSource() == this) {
      if (pressed) {
        raised = true;
        repaint();
      }
    }
  }

  /**
   * Null listeners are ignored, so doActions never calls a null entry.
   */
  public void addActionListener(ActionListener a) {
    if (a != null)
      actionListeners.addElement(a);
  }

  /**
   * Each listener gets its own new ActionEvent with an empty command, in the order the listeners
   * were added.
   */
  protected void doActions() {
    int size = actionListeners.size();
    for (int i = 0; i < size; i++) {
      ActionListener a = (ActionListener)actionListeners.
        elementAt(i);
      a.actionPerformed(new ActionEvent(this,
        ActionEvent.ACTION_PERFORMED, ""));
    }
  }

  /**
   * Passes focus straight on to the parent, so the button never keeps keyboard focus.
   */
  public void focusGained(FocusEvent e) {
    if (e.getSource() == this)
      getParent().requestFocus();
  }
}
