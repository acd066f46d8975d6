package guitools.tree;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

/**
 * A node of a Tree: the tree asks it for its text, image, children and rules.
 */
public interface TreeNode
{
  /** Compares two sub nodes of this node, for sorting. */
  public int compare(TreeNode item1, TreeNode item2);

  /**
   * True when the tree should order the sub nodes with compare.
   */
  public boolean needSort();

  public void deleted();

  public boolean isTextValid(String text);

  public boolean isVisible();

  public boolean isEditable();

  public boolean isSelectable();

  public String getText();

  public void setText(String text);

  public Color getFontColor();

  public Image getImage();

  public TreeNode getParent();

  public Vector getSubNodes();

  /**
   * i runs from 0 to numberOfSubNodes() - 1.
   */
  public TreeNode getSubNode(int i);

  /**
   * Gives the position of node among the sub nodes, the one getSubNode takes.
   */
  public int indexOfSubNode(TreeNode node);

  public int numberOfSubNodes();

  public void refreshSubNodes();
}
