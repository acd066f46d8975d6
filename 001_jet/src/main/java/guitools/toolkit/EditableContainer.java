package guitools.toolkit;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A transparent container that an EditablePaintBoard can select and edit, and into which
 * components may be dropped. The selection look, the handle hit tests and the search among the
 * children are those of EContainerImpl.
 */
public class EditableContainer extends TContainer implements EdContainerPeer
{
  /** current status, see Editor */
  protected int status = 0;
  /** the handle laid over this container while it is selected */
  protected Editable editable;
  private EContainerImpl peer;

  public EditableContainer()
  {
    // The name is read before the helper is made and set again after it, so the name this
    // container had survives the helper's construction.
    String name = getName();
    peer = new EContainerImpl(this);
    setName(name);
  }

  public void addNotify()
  {
    super.addNotify();
    // Runs after super.addNotify(), so the helper gets the board as it stands once this container
    // is displayed.
    peer.setTPB(tpb);
  }

  public Object getOwner()
  {
    return peer.getOwner();
  }

  public void setOwner(Object owner)
  {
    peer.setOwner(owner);
  }

  public int getStatus()
  {
    return status;
  }

  public void setStatus(int status)
  {
    // Without a board, or while this cannot be selected, the status is left unchanged.
    if (tpb == null || !canBeSelected())
      return;
    ((EditablePaintBoard) tpb).setStatus(this, status);
    // The board is told before the field changes, so getStatus() still answers the old status
    // during that call.
    this.status = status;
  }

  public Editable getEditable()
  {
    return editable;
  }

  public void setEditable(Editable ed)
  {
    editable = ed;
  }

  public boolean canBeEdited()
  {
    // Any of the nine low bits (the eight handles or moving) makes this editable; with status 4
    // getEdCtrls() is 0, so content editing turns editing off.
    return (getEdCtrls() & 0x1ff) != 0;
  }

  public boolean canBeSelected()
  {
    return canBeEdited();
  }

  public boolean canBeMultiSelect()
  {
    return true;
  }

  public boolean canBeEditedContent()
  {
    return false;
  }

  public boolean canBeThrownIn()
  {
    return peer.canBeThrownIn();
  }

  /** Whether components may be dropped into this container. */
  public void setThrowIn(boolean enabled)
  {
    // Read back by canBeThrownIn() through the helper.
    peer.throwInEnabled = enabled;
  }

  public int getEdCtrls()
  {
    // 511 is 0x1ff: all eight handles plus moving. Status 4 (content being edited) shows no
    // handles and cannot be moved.
    return status == 4 ? 0 : 511;
  }

  public int inBlackBlock(int x, int y, int ctrls)
  {
    return peer.inBlackBlock(x, y, ctrls);
  }

  public Cursor getEditorCursor(int mark)
  {
    return peer.getEditorCursor(mark);
  }

  public void setCurPosMarks(int posMarks)
  {
    peer.setCurPosMarks(posMarks);
  }

  public int getCurPosMarks()
  {
    return peer.getCurPosMarks();
  }

  public void paintMarks(Graphics g)
  {
    peer.paintMarks(g);
  }

  public void paintExterior(Graphics g, int width, int height, int ctrls)
  {
    // The helper paints by its own copy of the status, so it is brought up to date first.
    peer.status = status;
    peer.paintExterior(g, width, height, ctrls);
  }

  /**
   * Selects among the children as EContainerImpl does; this container itself stands for the
   * helper in the result, and only when it can be selected.
   */
  public boolean selectChildren(Vector selected, Rectangle r)
  {
    // The helper decides by its own status copy, so it is refreshed before the search.
    peer.status = status;
    boolean ret = peer.selectChildren(selected, r);
    // Walks backwards so that removing an entry does not skip the one after it.
    for (int i = selected.size() - 1; i >= 0; i--)
    {
      SelectionInfo si = (SelectionInfo) selected.elementAt(i);
      if (si.target == peer)
      {
        if (canBeSelected())
          si.target = this;
        else
          selected.removeElementAt(i);
      }
    }
    return ret;
  }

  public Container getCurrentEditableParent(int x, int y, int npoint)
  {
    return peer.getCurrentEditableParent(x, y, npoint);
  }

  public Container getCurrentEditableParent(EditablePeer su, int x, int y, int npoint)
  {
    return peer.getCurrentEditableParent(su, x, y, npoint);
  }

  /** Lays the handle over the new bounds, or hides it when this cannot be edited. */
  public void updateEditableBounds()
  {
    if (editable == null || tpb == null)
      return;
    if (canBeEdited())
      editable.setBounds(mapBoundsToBoard());
    else
    {
      // Shrunk to nothing as well as hidden, so the handle covers nothing on the board.
      editable.setSize(0, 0);
      editable.setVisible(false);
    }
  }

  public void updateBoundsWithGrid()
  {
    peer.updateBoundsWithGrid();
  }
}
