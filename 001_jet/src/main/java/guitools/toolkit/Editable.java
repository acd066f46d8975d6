package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The handle that an EditablePaintBoard lays over a selected EditablePeer: it has the peer's
 * bounds on the board and paints the peer's selection look (frame, hatching and handles).
 */
public class Editable extends Component
{
  /** the selected peer, or null */
  EditablePeer owner;

  /**
   * The selected peer, or null while the handle is hidden.
   */
  public EditablePeer getOwner()
  {
    return owner;
  }

  /** Lays the handle over the peer, or hides it for null. */
  public void setOwner(EditablePeer peer)
  {
    // The old peer is released only if it still points at this handle, so a handle that another
    // peer took over is left in place.
    if (owner != null && owner.getEditable() == this)
      owner.setEditable(null);
    owner = peer;
    if (peer != null)
    {
      peer.setEditable(this);
      // Placed after setEditable, so the peer already knows its handle when the bounds are copied.
      updatePosition();
    }
    setVisible(peer != null);
  }

  /** The handle bit under (x, y), see EditablePeer.inBlackBlock. */
  public int inEditorArea(int x, int y, int ctrls)
  {
    return owner == null ? 0 : owner.inBlackBlock(x, y, ctrls);
  }

  /** Shows the cursor of the handle under the mouse. */
  public void mouseMoving(int x, int y, int ctrls)
  {
    if (owner != null)
      setCursor(owner.getEditorCursor(inEditorArea(x, y, ctrls)));
  }

  /** Follows the peer's bounds on the board. */
  public void updatePosition()
  {
    if (owner != null)
      setBounds(owner.mapBoundsToBoard());
  }

  /**
   * The peer paints its selection look at this handle's size, with every handle bit the peer
   * currently allows.
   */
  public void paint(Graphics g)
  {
    if (owner != null)
    {
      Dimension d = getSize();
      owner.paintExterior(g, d.width, d.height, owner.getEdCtrls());
    }
  }
}
