package guitools.tree;

import java.awt.event.MouseEvent;

/**
 * Told by a Tree about mouse events on its nodes.
 */
public interface TreeMouseListener
{
  /**
   * Each call gives the tree, the node hit and the AWT event.
   */
  public void mousePressed(Tree tree, TreeNode node, MouseEvent evt);

  public void mouseReleased(Tree tree, TreeNode node, MouseEvent evt);

  public void mouseClicked(Tree tree, TreeNode node, MouseEvent evt);
}
