package guitools.tree;

/**
 * Told by SimpleTreeNodes about inserts, deletes and text changes, and asked about new texts.
 */
public interface TreeNodeManager
{
  /**
   * Returning false refuses the new text for the node.
   */
  public boolean isTextValid(SimpleTreeNode node, String text);

  /**
   * index is where node now sits among the parent's sub nodes.
   */
  public void itemInserted(SimpleTreeNode parent, SimpleTreeNode node, int index);

  public void itemDeleted(SimpleTreeNode node);

  public void textChanged(SimpleTreeNode node, String text);
}
