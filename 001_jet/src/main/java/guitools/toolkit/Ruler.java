package guitools.toolkit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * A ruler along a paint board (orientation 0: horizontal, 1: vertical) with a scale, two margins
 * and cursors. Pressing on the scale catches a new cursor, pressing on a cursor drags it and
 * pressing on a margin line (when margins are enabled) drags the margin; the listeners are told
 * at each step and may refuse. Positions are in ruler coordinates along the ruler.
 */
public class Ruler extends TComponent implements MouseListener, MouseMotionListener
{
  protected int orientation;
  /** pixels of one scale unit (an inch) */
  protected int resolution = 72;
  protected int tlMargin, brMargin;
  protected boolean marginEnable = false;
  protected Vector cursors = new Vector();
  protected RulerActionListener actionListener;
  protected RulerMarginListener marginListener;

  /** what is dragged: 0 nothing, 1 a cursor, 2 the top/left margin, 3 the bottom/right margin */
  protected int dragging = 0;
  protected RulerCursor dragCursor;

  public Ruler(int orientation)
  {
    this.orientation = orientation;
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  public int getOrientation()
  {
    return orientation;
  }

  public void setResolution(int resolution)
  {
    // At least 8 pixels per unit.
    this.resolution = Math.max(8, resolution);
    repaint();
  }

  public void setActionListener(RulerActionListener l)
  {
    actionListener = l;
  }

  public void setMarginListener(RulerMarginListener l)
  {
    marginListener = l;
  }

  public void setMarginEnable(boolean b)
  {
    marginEnable = b;
  }

  public void setMargins(int tl, int br)
  {
    tlMargin = tl;
    brMargin = br;
    repaint();
  }

  public int getTLMargin()
  {
    return tlMargin;
  }

  public int getBRMargin()
  {
    return brMargin;
  }

  public int getTopMargin()
  {
    return tlMargin;
  }

  public void setTopMargin(int m)
  {
    setMargins(m, brMargin);
  }

  public int getBottomMargin()
  {
    return brMargin;
  }

  public void setBottomMargin(int m)
  {
    setMargins(tlMargin, m);
  }

  /** The length of the ruler. */
  protected int length()
  {
    Dimension d = getSize();
    // Along the ruler: width when horizontal, height when vertical.
    return orientation == 0 ? d.width : d.height;
  }

  protected int thickness()
  {
    Dimension d = getSize();
    // Across the ruler.
    return orientation == 0 ? d.height : d.width;
  }

  /** Moves the cursor to pos. */
  public void updatePosition(RulerCursor cursor, int pos)
  {
    cursor.setPosition(pos);
    repaint();
  }

  public void addCursor(RulerCursor c)
  {
    cursors.addElement(c);
    repaint();
  }

  public void removeCursor(RulerCursor c)
  {
    cursors.removeElement(c);
    repaint();
  }

  /** The start of the scale along the ruler. */
  protected int scaleStart()
  {
    return 0;
  }

  public void paint(Graphics g)
  {
    Dimension d = getSize();
    int len = length(), t = thickness(), s = scaleStart();
    g.setColor(getBackground() == null ? Color.white : getBackground());
    g.fillRect(0, 0, d.width, d.height);
    g.setColor(Color.lightGray);
    // Both margins are shaded: the top/left one from the scale start, the bottom/right one back
    // from the far end.
    fillAlong(g, s, s + tlMargin, t);
    fillAlong(g, len - brMargin, len, t);
    g.setColor(Color.black);
    // One tick per eighth of a unit, at least 2 pixels apart. At 72 pixels per unit: a tick every
    // 9 pixels, half height every 72, one third every 36.
    int step = Math.max(2, resolution / 8);
    for (int i = 0, p = s; p < len; i++, p += step)
    {
      int h = (i % 8 == 0) ? t / 2 : (i % 4 == 0) ? t / 3 : t / 5;
      if (orientation == 0)
        g.drawLine(p, 0, p, h);
      else
        g.drawLine(0, p, h, p);
      // Whole units are labelled from 1; the scale start gets no 0.
      if (i % 8 == 0 && i > 0)
      {
        String n = String.valueOf(i / 8);
        if (orientation == 0)
          g.drawString(n, p + 2, t - 2);
        else
          g.drawString(n, 2, p - 2);
      }
    }
    for (int i = 0; i < cursors.size(); i++)
      ((RulerCursor) cursors.elementAt(i)).paint(g, t);
  }

  private void fillAlong(Graphics g, int from, int to, int t)
  {
    if (orientation == 0)
      g.fillRect(from, 0, to - from, t);
    else
      g.fillRect(0, from, t, to - from);
  }

  protected int posOf(MouseEvent e)
  {
    return orientation == 0 ? e.getX() : e.getY();
  }

  /** Creates the cursor caught by a press on the scale. */
  protected RulerCursor createCursor()
  {
    return new RulerCursor(this);
  }

  /** Starts a drag at pos; false when nothing is there to drag. */
  protected boolean startDrag(int pos)
  {
    // Searched from the last one added, which is painted on top.
    for (int i = cursors.size() - 1; i >= 0; i--)
    {
      RulerCursor c = (RulerCursor) cursors.elementAt(i);
      if (c.contains(pos))
      {
        if (actionListener != null && actionListener.prepareDragRulerCursor(this, c, pos))
        {
          dragCursor = c;
          dragging = 1;
        }
        // A press on a cursor is taken even when the listener refuses the drag; no new cursor is
        // caught there.
        return true;
      }
    }
    int s = scaleStart();
    if (marginEnable && marginListener != null)
    {
      // Margin lines are hit within 2 pixels and are tried before catching a new cursor.
      if (Math.abs(pos - (s + tlMargin)) <= 2)
      {
        dragging = (orientation == 0 ? marginListener.prepareDragLeftMargin(pos)
            : marginListener.prepareDragTopMargin(pos)) ? 2 : 0;
        return true;
      }
      if (Math.abs(pos - (length() - brMargin)) <= 2)
      {
        dragging = (orientation == 0 ? marginListener.prepareDragRightMargin(pos)
            : marginListener.prepareDragBottomMargin(pos)) ? 3 : 0;
        return true;
      }
    }
    // A new cursor is caught only on the scale, never in front of it.
    if (actionListener != null && pos >= s)
    {
      RulerCursor c = createCursor();
      // Placed before the listener is asked, so it sees the cursor at pos.
      c.setPosition(pos);
      if (actionListener.catchInRulerCursor(this, c, pos))
      {
        // Added only when accepted; a refused cursor is dropped.
        addCursor(c);
        dragCursor = c;
        dragging = 1;
      }
      return true;
    }
    return false;
  }

  /** Goes on with the drag; over is true at the release. */
  protected void doDrag(int pos, boolean over)
  {
    switch (dragging)
    {
      case 1:
        // dragging is 1 only when actionListener was there to accept, so it is set here.
        if (over)
        {
          actionListener.overDragRulerCursor(this, dragCursor, pos);
          updatePosition(dragCursor, pos);
        }
        else
          actionListener.dragRulerCursor(this, dragCursor, pos);
        break;
      case 2:
        // A margin is changed only on release, and only when the listener accepts; during the drag
        // the listener alone is told.
        if (over ? (orientation == 0 ? marginListener.overDragLeftMargin(pos) : marginListener.overDragTopMargin(pos))
            : (orientation == 0 ? marginListener.dragLeftMargin(pos) : marginListener.dragTopMargin(pos)))
          if (over)
            setMargins(pos - scaleStart(), brMargin);
        break;
      case 3:
        // The bottom/right margin is measured back from the end: length 500 and release at 450
        // give 50.
        if (over ? (orientation == 0 ? marginListener.overDragRightMargin(pos) : marginListener.overDragBottomMargin(pos))
            : (orientation == 0 ? marginListener.dragRightMargin(pos) : marginListener.dragBottomMargin(pos)))
          if (over)
            setMargins(tlMargin, length() - pos);
        break;
    }
  }

  public void mousePressed(MouseEvent e)
  {
    // Cleared first so that a refused press leaves no drag running.
    dragging = 0;
    startDrag(posOf(e));
  }

  public void mouseDragged(MouseEvent e)
  {
    if (dragging != 0)
      doDrag(posOf(e), false);
  }

  public void mouseReleased(MouseEvent e)
  {
    if (dragging != 0)
      doDrag(posOf(e), true);
    // Cleared after the last step, so no drag outlives the release.
    dragging = 0;
    dragCursor = null;
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mouseMoved(MouseEvent e)
  {
  }
}
