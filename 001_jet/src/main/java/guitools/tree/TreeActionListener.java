package guitools.tree;

import java.util.Vector;

/**
 * Told by a Tree about changes of its selection, current node, nodes and node texts.
 */
public interface TreeActionListener
{
  public void selectionChanged(Tree tree);

  /**
   * Called with the nodes just taken out of the tree.
   */
  public void nodesRemoved(Tree tree, Vector nodes);

  public void currentChanged(Tree tree, TreeNode oldNode, TreeNode newNode);

  /**
   * oldText is the text the node had before the change.
   */
  public void textChanged(Tree tree, TreeNode node, String oldText);
}
