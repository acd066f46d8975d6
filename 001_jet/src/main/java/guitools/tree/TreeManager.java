package guitools.tree;

import java.awt.Image;
import java.util.Vector;

/**
 * Decides for a Tree about its nodes. The short answers are 1 (yes), 0 (no) and -1 (let the node
 * decide).
 */
public interface TreeManager
{
  /**
   * Returns 1 or 0 to decide, or -1 so that the node's own isVisible decides.
   */
  public short isVisible(Tree tree, TreeNode node);

  public short hasVisibleSubNodes(Tree tree, TreeNode node);

  /**
   * Returns -1 to leave the check to the node's own isTextValid.
   */
  public short isTextValid(Tree tree, TreeNode node, String text);

  public boolean isReadOnly(Tree tree);

  /** The image to show for the node, or null for the node's own image. */
  public Image getNodeImage(Tree tree, TreeNode node);

  /** The nodes to delete out of the asked ones; null or empty cancels. */
  public Vector askToDelItems(Tree tree, Vector nodes);
}
