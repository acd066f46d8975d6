/*
 * Holds an in-memory tree node with display text, an icon, an arbitrary data object and an ordered
 * Vector of children. Structural edits keep the parent link in step: insert and insertNodes set
 * it, and delete clears it. An optional TreeNodeManager is notified by insert, deleted and
 * setText, and when present it also decides whether text is valid. Each node carries its own sort
 * mode, which setSort pushes down the whole subtree. The search methods walk children depth-first
 * and stop at the first match.
 */
package guitools.tree;

import java.awt.Color;
import java.awt.Image;
import java.awt.SystemColor;
import java.util.Vector;

public class SimpleTreeNode implements TreeNode
{
  public SimpleTreeNode(Image image, String text)
  {
    this.image = image;
    this.text = text;
  }

  public SimpleTreeNode(Image image, String text, Object data)
  {
    this(image, text);
    this.data = data;
  }

  public Object getData()
  {
    return data;
  }

  public void deleted()
  {
    // Acts only when the parent is a SimpleTreeNode: the parent removes this node and clears its
    // parent link, and then the manager, if any, is told. A root, or a node under another TreeNode
    // type, does nothing.
    if (parent != null && parent instanceof SimpleTreeNode)
    {
      ((SimpleTreeNode) parent).delete(this);
      if (manager != null)
      {
        manager.itemDeleted(this);
      }
    }
  }

  public boolean needSort()
  {
    return (sortType != NOSORT);
  }

  public boolean isTextValid(String text)
  {
    if (manager == null)
    {
      // Without a manager, text is rejected when empty or starting with an ASCII digit: "item1"
      // passes and "1item" fails.
      char[] c = text.toCharArray();
      if (c.length == 0 || (c[0] >= '0' && c[0] <= '9'))
      {
        return false;
      }
      return true;
    }
    else
    {
      return manager.isTextValid(this, text);
    }
  }

  public void setData(Object data)
  {
    this.data = data;
  }

  /**
   * NOSORT 时按子节点的顺序比较，否则按忽略大小写的文本排序
   * @param item1 TreeNode
   * @param item2 TreeNode
   * @return int
   */
  public int compare(TreeNode item1, TreeNode item2)
  {
    // NOSORT keeps the children's stored order by subtracting their positions in this node.
    // Otherwise the texts are compared upper-cased, so "apple" vs "Banana" compares "APPLE" to
    // "BANANA", which is negative, and ascending puts apple first; DESCSORT negates the result.
    if (sortType == NOSORT)
    {
      return (indexOfSubNode(item1) - indexOfSubNode(item2));
    }
    else
    {
      int i = item1.getText().toUpperCase().compareTo(item2.
                                                      getText().toUpperCase());
      if (sortType == ASCSORT)
      {
        return i;
      }
      else
      {
        return ( -i);
      }
    }
  }

  public boolean isTextEqual(String s, boolean ignoreCase)
  {
    if (ignoreCase)
    {
      return s.equalsIgnoreCase(getText());
    }
    else
    {
      return s.equals(getText());
    }
  }

  /**
   * 包含该节点的对象管理器
   */
  private TreeNodeManager manager = null;

  public Vector getVisibleNodes()
  {
    // Checks only direct children and returns a new Vector on each call.
    int n = (subNodes == null ? 0 : subNodes.size());
    Vector v = new Vector(n);
    TreeNode node;
    for (int i = 0; i < n; i++)
    {
      node = (TreeNode) subNodes.elementAt(i);
      if (node.isVisible())
      {
        v.addElement(node);
      }
    }
    return v;
  }

  public void setManager(TreeNodeManager manager)
  {
    this.manager = manager;
  }

  public void deleteAllNodes()
  {
    if (subNodes != null)
    {
      subNodes.removeAllElements();
    }
  }

  public void AddSubNodes(Vector subNodes)
  {
    int n = subNodes.size();
    for (int i = 0; i < n; i++)
    {
      // Goes through insert, so parent links are set and the manager gets one itemInserted per
      // node with index -1.
      insert((SimpleTreeNode) subNodes.elementAt(i), -1);
    }
  }

  public TreeNode getNodeByName(String name, boolean ignoreCase)
  {
    Vector subNodes = getSubNodes();
    int n = subNodes.size();
    SimpleTreeNode node = null;
    for (int i = 0; i < n; i++)
    {
      node = (SimpleTreeNode) subNodes.elementAt(i);
      if (ignoreCase)
      {
        if (name.equalsIgnoreCase(node.getText()))
        {
          return node;
        }
      }
      else
      {
        if (name.equals(node.getText()))
        {
          return node;
        }
      }
    }
    return null;
  }

  public void insertNodes(Vector nodes, int index)
  {
    if (subNodes == null)
    {
      subNodes = new Vector(1);
    }
    int pos;
    // Places the nodes in a contiguous run from pos: with three children and index 1, nodes x and
    // y land at 1 and 2, and the old ones shift to 3 and 4. Unlike insert, this sends no manager
    // notification. An index past the current size makes Vector throw
    // ArrayIndexOutOfBoundsException.
    if (index < 0)
    {
      pos = subNodes.size();
    }
    else
    {
      pos = index;
    }
    int n = nodes.size();
    SimpleTreeNode node;
    for (int i = 0; i < n; i++)
    {
      node = (SimpleTreeNode) nodes.elementAt(i);
      subNodes.insertElementAt(node, pos + i);
      node.setParent(this);
    }
  }

  public TreeNode getFirstNode(String keyword, boolean ignoreCase)
  {
    TreeNode n = null;
    Vector subNodes = getSubNodes();
    int len = subNodes.size();
    SimpleTreeNode node;
    for (int i = 0; i < len; i++)
    {
      node = (SimpleTreeNode) (subNodes.elementAt(i));
      Vector subs = node.getSubNodes();
      int subLen = (subs == null ? 0 : subs.size());
      boolean leaf = (subLen <= 0);
      // Preorder search: a node's own text is tested before its descendants, so a matching parent
      // wins over a matching child, and the loop stops at the first hit.
      if (node.isTextEqual(keyword, ignoreCase))
      {
        n = node;
      }
      if (n == null && !leaf)
      {
        n = node.getFirstNode(keyword, ignoreCase);
      }
      if (n != null)
      {
        break;
      }
    }
    return n;
  }

  public TreeNode getFirstLeafNode(String keyword, boolean ignoreCase)
  {
    TreeNode n = null;
    Vector subNodes = getSubNodes();
    int len = subNodes.size();
    SimpleTreeNode node;
    for (int i = 0; i < len; i++)
    {
      node = (SimpleTreeNode) (subNodes.elementAt(i));
      Vector subs = node.getSubNodes();
      boolean leaf = (subs == null || subs.size() == 0);
      // Only leaves can match; a node with children is never compared itself, only searched
      // through.
      if (leaf == false)
      {
        n = node.getFirstLeafNode(keyword, ignoreCase);
      }
      else if (ignoreCase)
      {
        if (keyword.equalsIgnoreCase(node.getText()))
        {
          n = node;
        }
      }
      else
      { //大小写要求敏感
        if (keyword.equals(node.getText()))
        {
          n = node;
        }
      }
      if (n != null)
      {
        break;
      }
    }
    return n;
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setText(String s)
  {
    this.text = s;
    // The text is stored before the manager is told, so getText already returns the new value
    // inside textChanged.
    if (manager != null)
    {
      manager.textChanged(this, s);
    }
  }

  public void setParent(TreeNode parent)
  {
    this.parent = parent;
  }

  public Color getFontColor()
  {
    return textColor;
  }

  public Image getImage()
  {
    return image;
  }

  public void setImage(Image image)
  {
    this.image = image;
  }

  public boolean isEditable()
  {
    return editable;
  }

  public TreeNodeManager getManager()
  {
    return manager;
  }

  public TreeNode getParent()
  {
    return parent;
  }

  public TreeNode getSubNode(int i)
  {
    if (subNodes != null)
    {
      return (TreeNode) subNodes.elementAt(i);
    }
    return null;
  }

  public int indexOfSubNode(TreeNode node)
  {
    // Returns -1 for a node that is not a direct child.
    return subNodes.indexOf(node);
  }

  public Vector getSubNodes()
  {
    return subNodes;
  }

  public void setEditable(boolean editable)
  {
    this.editable = editable;
  }

  public int numberOfSubNodes()
  {
    if (subNodes != null)
    {
      return subNodes.size();
    }
    return 0;
  }

  public String toString()
  {
    if (getData() != null)
    {
      return getText() + "=>" + getData();
    }
    else
    {
      return getText();
    }
  }

  public void refreshSubNodes()
  {
  }

  public void setSort(int sortType)
  {
    // Sets this node's mode and recurses into every descendant, so the whole subtree shares one
    // sort type.
    this.sortType = sortType;
    Vector subNodes = getSubNodes();
    if (subNodes != null)
    {
      setSort(subNodes, sortType);
    }
  }

  public static void setSort(Vector subNodes, int sortType)
  {
    int n = subNodes.size();
    for (int i = 0; i < n; i++)
    {
      ((SimpleTreeNode) (subNodes.elementAt(i))).setSort(sortType);
    }
  }

  public void insert(SimpleTreeNode subNode, int index)
  {
    // The manager receives the index as passed, which is -1 for an append.
    insert( (TreeNode) subNode, index);
    subNode.setParent(this);
    if (manager != null)
    {
      manager.itemInserted(this, subNode, index);

    }
  }

  /**
   * Deep-copies the subtree, but the data object is shared, not copied. Manager, visibility,
   * selectability, editability, sort mode and color start at their defaults in the copy.
   */
  public Object clone()
  {
    SimpleTreeNode newItem = new SimpleTreeNode(getImage(), getText(),
                                                getData());
    Vector subNodes = getSubNodes();
    int n = subNodes.size();
    for (int i = 0; i < n; i++)
    {
      newItem.insert( (SimpleTreeNode)
                     ( (SimpleTreeNode) (subNodes.elementAt(i))).clone(), -1);
    }
    return newItem;
  }

  public boolean delete(TreeNode node)
  {
    // Removes only the first equal occurrence; returns false when the node is absent or there is
    // no child list.
    if (subNodes != null)
    {
      if (subNodes.contains(node))
      {
        subNodes.removeElement(node);
        return true;
      }
    }
    return false;
  }

  public void delete(SimpleTreeNode subNode)
  {
    if (delete((TreeNode) subNode))
    {
      subNode.setParent(null);
    }
  }

  public void insert(TreeNode node, int index)
  {
    if (subNodes == null)
    {
      subNodes = new Vector(1);
    }
    if (index < 0)
    {
      subNodes.addElement(node);
    }
    else
    {
      subNodes.insertElementAt(node, index);
    }
  }

  public String getText()
  {
    return text;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public void setFontColor(Color color)
  {
    this.textColor = color;
  }

  public boolean isSelectable()
  {
    return selectable;
  }

  public void setSelectable(boolean selectable)
  {
    this.selectable = selectable;
  }

  private String text = null;
  private Object data = null;
  private Image image = null;
  /**
   * Starts as an empty Vector, which the search methods and clone rely on when they call size() on
   * getSubNodes().
   */
  private Vector subNodes = new Vector();
  private TreeNode parent = null;

  private boolean selectable = true;
  private boolean visible = true;
  private boolean editable = false;
  private int sortType = NOSORT;
  private Color textColor = SystemColor.windowText;
  /**
   * needSort is false only for NOSORT; compare checks ASCSORT explicitly and treats any other
   * non-NOSORT value as descending.
   */
  public static final int NOSORT = 0;
  public static final int ASCSORT = 1;
  public static final int DESCSORT = 2;
}
