package guitools.toolkit;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * A transparent component that an EditablePaintBoard can select, move and resize. While it is
 * selected an Editable handle lies over it on the board. EPeerImpl holds the common behaviour.
 */
public interface EditablePeer extends TransparentPeer, Editor
{
  /**
   * The handle laid over this peer while it is selected, or null.
   */
  public Editable getEditable();

  public void setEditable(Editable ed);

  public boolean canBeEdited();

  public boolean canBeSelected();

  /**
   * Whether the content itself can be edited (status 4).
   */
  public boolean canBeEditedContent();

  /** The mask of the handles shown (bits 0x1 to 0x80), and 0x100 for moving. */
  public int getEdCtrls();

  /** The handle bit under the point (see getEdCtrls), or 0. */
  public int inBlackBlock(int x, int y, int ctrls);

  /**
   * The cursor for a handle bit from inBlackBlock; 0 means no handle.
   */
  public Cursor getEditorCursor(int mark);

  /** Paints the selection look of the given size. */
  public void paintExterior(Graphics g, int width, int height, int ctrls);
}
