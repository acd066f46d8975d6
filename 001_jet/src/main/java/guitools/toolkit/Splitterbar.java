package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * A bar between SplitterContainers (orientation 0: horizontal, between a top and a bottom one;
 * 1: vertical, between a left and a right one) that an EditablePaintBoard lets the user drag.
 */
public class Splitterbar extends Component
{
  public int orientation;
  /** the containers above or left of the bar */
  public Vector topLeftContainers = new Vector();
  /** the containers below or right of the bar */
  public Vector bottomRightContainers = new Vector();
  private EditablePaintBoard board;

  public Splitterbar(int orientation)
  {
    this.orientation = orientation;
  }

  public int getOrientation()
  {
    return orientation;
  }

  public SplitterContainer getTopLeftSplitterContainer(int i)
  {
    // Throws for an index out of range and ClassCastException if the vector holds anything but a
    // SplitterContainer.
    return (SplitterContainer) topLeftContainers.elementAt(i);
  }

  public SplitterContainer getBottomRightSplitterContainer(int i)
  {
    return (SplitterContainer) bottomRightContainers.elementAt(i);
  }

  public void addNotify()
  {
    super.addNotify();
    Container c = getParent();
    // Walks up to the nearest EditablePaintBoard; with none the bar is not registered and gets no
    // mouse listeners.
    while (c != null && !(c instanceof EditablePaintBoard))
      c = c.getParent();
    board = (EditablePaintBoard) c;
    if (board != null)
    {
      board.addSplitterbar(this);
      addMouseListener(board);
      addMouseMotionListener(board);
    }
  }

  public void removeNotify()
  {
    // Undoes addNotify before the peer goes; clearing board makes a second removal do nothing.
    if (board != null)
    {
      removeMouseListener(board);
      removeMouseMotionListener(board);
      board.removeSplitterbar(this);
      board = null;
    }
    super.removeNotify();
  }

  public void paint(Graphics g)
  {
    Dimension d = getSize();
    g.setColor(SystemColor.control);
    g.fill3DRect(0, 0, d.width, d.height, true);
  }
}
