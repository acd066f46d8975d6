package guitools.toolkit;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * An editable container: components may be dropped into it and a rubber band selects among its
 * children. EContainerImpl holds the common behaviour.
 */
public interface EdContainerPeer extends EditablePeer
{
  /**
   * Whether components may be dropped into this container at all.
   */
  public boolean canBeThrownIn();

  /** Adds a SelectionInfo for each child (or for itself) met by r; true when any was added. */
  public boolean selectChildren(Vector selected, Rectangle r);

  /** The innermost container that takes drops at (x, y) in this container's coordinates. */
  public Container getCurrentEditableParent(int x, int y, int npoint);

  /** As getCurrentEditableParent(x, y, npoint), never answering su itself. */
  public Container getCurrentEditableParent(EditablePeer su, int x, int y, int npoint);
}
