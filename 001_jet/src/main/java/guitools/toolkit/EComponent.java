package guitools.toolkit;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * A transparent component that an EditablePaintBoard can select and edit. The drawing of the
 * selection look and the handle hit tests are those of EPeerImpl.
 */
public class EComponent extends TComponent implements EditablePeer
{
  /** current status, see Editor */
  protected int status = 0;
  /** the handle laid over this component while it is selected */
  protected Editable editable;
  private EPeerImpl peer;

  public EComponent()
  {
    // The name is saved and set again, because making the EPeerImpl may change it.
    String name = getName();
    peer = new EPeerImpl(this);
    setName(name);
  }

  public void addNotify()
  {
    super.addNotify();
    // The peer is given tpb once this component is added, after super.addNotify.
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
    // Ignored while there is no board or when this cannot be selected.
    if (tpb == null || !canBeSelected())
      return;
    ((EditablePaintBoard) tpb).setStatus(this, status);
    // The board is told before the field changes.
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
    // Any of the low nine control bits (0x1ff is 511) makes this editable.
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

  public int getEdCtrls()
  {
    // Status 4 turns off all nine controls, which also makes canBeSelected false.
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
    // The peer paints with this component's status, so it is copied first.
    peer.status = status;
    peer.paintExterior(g, width, height, ctrls);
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
      // The handle is given size 0 and hidden, so that no handle shows.
      editable.setSize(0, 0);
      editable.setVisible(false);
    }
  }

  public void updateBoundsWithGrid()
  {
    peer.updateBoundsWithGrid();
  }
}
