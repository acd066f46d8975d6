package guitools.toolkit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A guideline pulled out of a Ruler cursor: a dotted line across its container (vertical for the
 * horizontal ruler, orientation 0) to which editable components can be attached. Its position is
 * in board coordinates.
 */
public class Guideline
{
  private RulerCursor cursor;
  private int orientation;
  private int position;
  private GlContainerPeer parent;
  private Vector attached = new Vector();

  public Guideline(RulerCursor cursor, int pos)
  {
    this.cursor = cursor;
    // Without a ruler the guideline is taken as vertical (orientation 0).
    this.orientation = cursor.getRuler() == null ? 0 : cursor.getRuler().getOrientation();
    this.position = pos;
  }

  public boolean cursorIn(RulerCursor c)
  {
    return cursor == c;
  }

  public int getOrientation()
  {
    return orientation;
  }

  public GlContainerPeer getParent()
  {
    return parent;
  }

  /** Called by the container that adds the guideline. */
  public void setParent(GlContainerPeer parent)
  {
    this.parent = parent;
  }

  public int getPosition()
  {
    return position;
  }

  public void setPosition(int pos)
  {
    // Repainted before and after the move, so both the old and the new place are redrawn.
    repaint();
    position = pos;
    repaint();
  }

  public Point mapPositionToBoard()
  {
    return new Point(position, position);
  }

  /** The line's bounds on the board: across its container. */
  public Rectangle getBounds()
  {
    // With no container the line spans an empty rectangle at the origin.
    Rectangle b = parent == null ? new Rectangle() : parent.mapBoundsToBoard();
    return orientation == 0 ? new Rectangle(position, b.y, 1, b.height) : new Rectangle(b.x, position, b.width, 1);
  }

  /** Paints the dotted line; g is translated to the line's bounds. */
  public void paint(Graphics g)
  {
    Rectangle b = getBounds();
    g.setColor(Color.blue);
    // One dash of two pixels every four pixels along the longer side.
    for (int i = 0; i < Math.max(b.width, b.height); i += 4)
      if (orientation == 0)
        g.drawLine(0, i, 0, i + 1);
      else
        g.drawLine(i, 0, i + 1, 0);
  }

  public void repaint()
  {
    // Nothing is repainted while the guideline has no container or the container has no board.
    TPaintBoard tpb = parent == null ? null : parent.getPaintBoard();
    if (tpb != null)
    {
      Rectangle b = getBounds();
      tpb.repaint(b.x, b.y, b.width, b.height);
    }
  }

  public void attachPeer(EditableComponent peer)
  {
    // Attaching the same peer twice keeps one entry.
    if (!attached.contains(peer))
      attached.addElement(peer);
  }

  public void detachPeer(EditableComponent peer)
  {
    attached.removeElement(peer);
  }

  public int attachedObjects()
  {
    return attached.size();
  }

  public AttachPeer getAttachObjs(int i)
  {
    return (AttachPeer) attached.elementAt(i);
  }

  /**
   * The handle of the bounds (board coordinates) that lies on this line: 0, 1, 2 for the left,
   * centre and right of a vertical line, 3, 4, 5 for the top, middle and bottom of a horizontal
   * one; -1 for none.
   */
  public int canBeAttached(AttachPeer peer, Rectangle r)
  {
    // Example on a vertical line with r.x 10 and r.width 20: position 10 gives 0, 20 gives 1 and
    // 29 gives 2. Tests go in that order, so a width of 1 gives the left handle.
    int start = orientation == 0 ? r.x : r.y, size = orientation == 0 ? r.width : r.height;
    int base = orientation == 0 ? 0 : 3;
    if (position == start)
      return base;
    if (position == start + size / 2)
      return base + 1;
    if (position == start + size - 1)
      return base + 2;
    return -1;
  }
}
