/*
 * Shows a tree as a flat single-column list in which each visible node is a TreeViewItem whose
 * indent is its depth, and the code keeps every item's shown descendants as the contiguous run of
 * deeper items right after it. Expanding inserts the child run, collapsing deletes it, sorting
 * reorders it, and node additions and deletions insert or remove items at sorted positions while
 * repainting neighbours whose tree lines change. A single TextField editor edits an item's text in
 * place, asks the tree to validate it, and reports the change. The S_KEEPEDITOR bit in status
 * stops a focus loss from starting a second close while one is already in progress, and
 * deadlockFlag ends a loop where focus keeps leaving an editor that holds invalid text.
 */
package guitools.tree;

import guitools.UIResource;
import guitools.list.SingleColList;
import guitools.list.SingleColListItem;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

/* 
 * TreeView is a derived class of SingleColList and it is used to display a 
 * tree in a list.
 */
class TreeView extends SingleColList implements KeyListener, FocusListener 
{
  
/************************* Member Variables *********************/
  TextField editor = new TextField();
  TreeViewItem editItem = null;
  /**
   * The owning tree, consulted for visibility, images, sort order, read-only state and text
   * validation; clearReference sets it to null.
   */
  Tree tree;
/* Status bit that blocks nested editor handling while the editor is being closed.*/
  private final short S_KEEPEDITOR = 1;
  /**
   * Holds S_KEEPEDITOR while keyPressed, mousePressed, setCurrent, editNode or focusLost is
   * closing the editor, so that the focusLost caused by hiding or refocusing does not close it a
   * second time.
   */
  short status = 0;
  /**
   * Set by focusLost when focus left the window and invalid text kept the editor open; the next
   * such focus loss then closes the editor without validation, and any key pressed in the editor
   * clears it.
   */
  private boolean deadlockFlag = false;

/* Number of visible sub-nodes of a parent node.*/
  int numberOfVisibleSubNode(TreeNode nd)
  {
    return tree.numberOfVisibleSubNode(nd);
  }

/* Handles the keyPressed event for the list and for the editor.
 */
  
  public void keyPressed(KeyEvent e)
  {
    // Events from the editor: Escape discards the edit, Enter commits it only if the tree accepts
    // the text, and all other keys reach neither branch nor super. Events from the list: Delete
    // deletes the selected items through the tree, keypad plus expands a collapsed current item,
    // keypad minus collapses an expanded one, keypad multiply is swallowed, and anything else goes
    // to the list.
    if (e.getComponent() == editor)
    {
      deadlockFlag = false;
      status |= S_KEEPEDITOR;
      int code = e.getKeyCode();
      if (code == KeyEvent.VK_ESCAPE)
	closeEditor();
      else if (code == KeyEvent.VK_ENTER)
	closeEditorIfValid();
      status &= (~S_KEEPEDITOR);
    }
    else if (e.getKeyCode() == KeyEvent.VK_DELETE)
      tree.delSelItems();
    else if (e.getKeyCode() == KeyEvent.VK_ADD)
    {
      TreeViewItem item  = (TreeViewItem)getCurrentItem();
      if (item != null && !isExpand(item))
      { 
        expandItem(item, true);
      }
    }
    else if (e.getKeyCode() == KeyEvent.VK_SUBTRACT)
    {  
      TreeViewItem item  = (TreeViewItem)getCurrentItem();
      if (item != null && isExpand(item))
        expandItem(item, false);
    }
    else if (e.getKeyCode() != KeyEvent.VK_MULTIPLY)
      super.keyPressed(e);
  }

/* Adds an item for a newly added sub-node if the sub-node is visible. */  
  void newSubNodeAdded(TreeNode node)
  {
    if (tree.isVisible(node))
      addSubItemToTree(node);
  }
    
/* Return the parent item for a specified item. This method is called
 * internally.
 */
  TreeViewItem getParentItem(TreeViewItem item)
  {
    // Scans backwards for the first item one level shallower, which is the parent because children
    // always follow their parent's run. Example: A(0), B(1), C(2), D(1); for D at index 3 the scan
    // passes C and B and returns A. A root item or the first item has no parent.
    int idx = getItemIndex(item);
    int ind = item.getIndent();
    if (idx == 0 || ind == 0)
      return null;
    TreeViewItem p;
    for (int i = idx - 1; i >= 0; i--)
    {
      p = (TreeViewItem)getItem(i);
      if (p.getIndent() == ind-1)
        return p;
    }
    return null;
  }
    
/*
 *  Deletes the item together with all its sub-items and repaints the
 *  items whose tree lines are affected.
 */
  void delTreeViewItem(TreeViewItem item, boolean flag)
  {
    // Before deleting, collects items whose tree lines change. If the item is its parent's last
    // child, the previous sibling and its descendants lose the line that ran down to it; the
    // backward scan collects them and stops at that sibling or the parent. Example: A(0), B(1),
    // C(2), D(1); deleting D collects C, then B, and stops. Deleting the first item repaints the
    // next root. The item's whole subtree is deleted, and the parent is repainted as it may have
    // lost its last child.
    TreeViewItem t = null;
    int count = numberOfItems();
    TreeViewItem p = getParentItem(item);
    Vector toRepaint = new Vector(1);
    int idx = getItemIndex(item);
    int indent = item.getIndent();
/* Create refresh vector. */
    if (isLastChild(item))  
    {
      for (int i = idx-1; i >= 0; i--)
      {
        t = (TreeViewItem)getItem(i);
        int ind = t.getIndent();
        if (ind < indent)
          break;
        else if (ind == indent)
        {
          toRepaint.addElement(t);
          break;
        }
        else
          toRepaint.addElement(t) ;
      }
    }
    if (idx == 0)  
    {
      for (int i = 1; i < count; i++)
      {
        t = (TreeViewItem)getItem(i);
        if (t.getIndent() == 0 )
        {
          toRepaint.addElement(t);
          break;
        }
      }
    }
    
    Vector toDelete = new Vector(1);
    toDelete.addElement(item);
    for (int i = idx + 1; i < count; i++)
    {
      t = (TreeViewItem)getItem(i);
      if (t.getIndent() <= indent)
        break;
      else
        toDelete.addElement(t);
    }
  
    delItems(toDelete, flag);
     if (p != null)
       repaintItem(p);
    count = toRepaint.size();
    for (int i = 0; i < count; i++)
      repaintItem((TreeViewItem)toRepaint.elementAt(i));
  }
  
/* Sorts the items in the order defined by the given node. */
  void sortItems(TreeNode node, TreeViewItem array[])
  {
    // Sorts the whole array in the order given by node.compare.
    sortItems(node, array, 0, array.length - 1);
  }

  void editNode(TreeNode n)
  {
    // Only editable nodes of a writable tree get the editor, after expandToNode has expanded their
    // ancestors so the node has an item. An edit on another item is committed first, and the new
    // editor opens only if that item closed; if the same item is already being edited nothing
    // changes.
    if (!tree.isReadOnly() && n.isEditable() && expandToNode(n))
    {  
      TreeViewItem item = getItemByNode(n);
      if (editItem != null && item != editItem)
      {
        status |= S_KEEPEDITOR;
        if (closeEditorIfValid() || editItem == null)
	  askToShowEditor(item);
        status &= (~S_KEEPEDITOR);
      }
      else if (editItem == null)
        askToShowEditor(item);
    }
  }
  
/********************************************************************
 *   Add items to the list created from nodes. This method is called  
 *   internally.
 ********************************************************************
 */
  private void addSubItems(Vector newNodes)
  {
    // Inserts an item for each visible new node whose parent has an item, placing it among the
    // parent's direct children by parent.compare, as addSubItemToTree does for a single node, and
    // repaints the collected items at the end. Nodes whose parent has no item are skipped.
    Vector repainted = new Vector();
    int count = newNodes.size();
    for (int i = 0; i < count; i++)
    {
      TreeNode child = (TreeNode)newNodes.elementAt(i);
      if (tree.isVisible(child))   
      {
        TreeNode parent = child.getParent();
        TreeViewItem item = getItemByNode(parent);
        if (item != null)
        {
          int itemIdx   = getItemIndex(item);
          int pIndent   = item.getIndent();
          // The list length is read again for each node, since each insertion grows the list.
          int numOfItem = numberOfItems();
          if (itemIdx + 1 < numOfItem)
          {
       /* The parent already shows its sub-items.*/
            TreeViewItem t = (TreeViewItem)getItem(itemIdx+1);
            if (t.getIndent() > pIndent)
            {
              int lastSibIndex = -1;
              int insertIndex  = itemIdx + 1;
              for (int j = itemIdx + 1; j < numOfItem; j++)
              {
                t = (TreeViewItem)getItem(j);
                int indent = t.getIndent();
                if (indent > pIndent)
                {
                  if (indent == pIndent + 1)
                  {
        /* Peer node has been found.*/
                    if (parent.compare(t.getNode(), child) > 0)
                    {
                      lastSibIndex = j;
                      break;
                    }
                  /* This is the index of last preceding child.*/
                    else
                      insertIndex = j; 
                  }
                }
                else
                {
                  lastSibIndex = j;
                  int size = lastSibIndex - insertIndex;
                  if (size > 0)
                  {
                    repainted = new Vector(size);
                    for (int k = insertIndex; k < lastSibIndex; k++)
                      repainted.addElement(getItem(k));
                  }
                  break;
                }
              }    
              if (lastSibIndex == -1)
              {
                int size = numOfItem - insertIndex;
                if (size > 0 )
                {
                  repainted = new Vector(size);
                  for (int j = insertIndex; j < numOfItem; j++)
                    repainted.addElement(getItem(j));
                }
              }
              // lastSibIndex is still -1 here when the parent's run reaches the end of the list,
              // and it is passed to insertItemAt unchanged.
              insertItemAt(new TreeViewItem(child), lastSibIndex);
            }       
            else   
          /* The parent is collapsed; only the parent is repainted.*/
              repainted.addElement(item);
          }
          else   
        /* The parent is collapsed; only the parent is repainted.*/
            repainted.addElement(item);
        }
      }
    }
    int size  = repainted.size();
    for (int i = 0; i < size; i++)
      repaintItem((TreeViewItem)repainted.elementAt(i));
  }

  /**
   * Quicksort on the inclusive range left..right with the middle element as pivot, where
   * parent.compare(a, b) < 0 means a goes before b. The i < right and j > left guards keep the
   * scans inside the range; equal items may swap, so the order of items that compare equal is not
   * kept.
   */
  private void sortItems(TreeNode parent, TreeViewItem array[], int left, int right)
  {
    int i,j;
    i=left;
    j=right;
    if (right > left)
    {
      TreeViewItem pivot = array[(left+right)/2];
      do
      {
        while (i < right && parent.compare(array[i].getNode(), pivot.getNode()) < 0)
          i=i+1;
        while (j > left && parent.compare(pivot.getNode(), array[j].getNode()) < 0)
          j=j-1;
        if (i<=j)
        {
          swap(array,i,j);
          i=i+1;
          j=j-1;
        }
      } while (i<=j);
      if (left < j)
        sortItems(parent, array, left, j);
      if (i < right)
        sortItems(parent, array, i, right);
    }
  }
  
/* Returns the visible nodes for the parent node.*/
  Vector getVisibleSubNds(TreeNode nd)
  {
    return tree.getVisibleSubNds(nd);
  }

/*
* Scrolls the list so that the text of the item is visible on the screen.
*/
  void makeItemVisbleOnScreen(TreeViewItem item)
  {
    // Does nothing while the list is on hold. After any vertical scroll, it works out a horizontal
    // offset relative to the current offX. Text starting left of the view scrolls so its start
    // reaches the left edge. Text starting inside the view returns if its end fits; otherwise it
    // scrolls by the smaller of the overflow and the start's distance from the left edge, so the
    // start stays visible. Example: offX 100, width 200, r.x 150, r.width 300 gives overflow 150
    // and distance 50, so the offset is 50.
    if (isHold())
      return;
    if (! isOnScreenInVertical(item, true))
      scrollToScreen(item);

    Rectangle r = item.getTextRect();
    int offX = getOffX();
    int width = getClientWidth();
    int xOffset = 0;
    if (r.x > offX)
    {
      if (r.x - offX < width)
      {
        int x = r.x + r.width;
        x -= offX;
        if (x <= width)
          return;
        if (x - width < r.x - offX)
          xOffset = x - width;
        else
          xOffset = r.x - offX;
      }
      else
      {
        if (r.width < width)
          xOffset = r.x + r.width - offX - width;
        else
          xOffset = r.x - offX - width;
      }
    }
    else
      xOffset = r.x - offX;
    scrollInHonrizontal(xOffset);
  }

  /**
   * An item counts as expanded only when the next item is deeper, so a node with no shown
   * children, or the last item, reads as collapsed.
   */
  boolean isExpand(TreeViewItem item)
  {
    int itemIdx = getItemIndex(item);
    if (itemIdx < numberOfItems() - 1)
    {
      TreeViewItem t = (TreeViewItem)getItem(itemIdx + 1);
      if (t.getIndent() > item.getIndent())
        return true;
      else
        return false;
    }
    else
      return false;
  }

  private void swap(TreeViewItem array[],int a, int b)
  {
    TreeViewItem t;
    t = array[a];
    array[a] = array[b];
    array[b] = t;
  }
 
  /**
   * Returns true only when changed text passed validation and was committed. Unchanged text closes
   * the editor and returns false, which is why callers also test editItem == null to tell a closed
   * editor from one held open by invalid text, where focus goes back to the editor. t keeps the
   * item because closeEditor clears editItem before the tree is told of the change, with the old
   * text.
   */
  private boolean closeEditorIfValid()
  {
    boolean canContinue = false;
    TreeViewItem t = editItem;
    String oldText = editItem.getText();
    String newText = editor.getText();
    if (newText.equals(oldText))
      closeEditor();
    else if (tree._isTextValid(editItem.getNode(), newText))
    {
      editItem.changeText(newText);
      closeEditor();
      canContinue = true;
      tree._textChanged(t.getNode(), oldText);
    }
    else
      editor.requestFocus();
    return canContinue;
  }

  /**
   * Hides the editor without committing its text and clears deadlockFlag.
   */
  private void closeEditor()
  {
    deadlockFlag = false;
    editItem = null;
    editor.setVisible(false);
  }  
  
  Image getImage(TreeNode item)
  {
    return tree.getImage(item);
  }

  /**
   * Returns true if an item at the given indent comes after this item before any shallower item,
   * that is, if a later node at that level shares the same ancestor. Example: A(0), B(1), C(2),
   * D(1); from C at indent 1 the scan finds D and returns true, while at indent 2 it reaches D
   * first and returns false.
   */
  boolean hasItemAfterIndenAt(TreeViewItem item, int indent)
  {
    int count = numberOfItems();
    for (int i = getItemIndex(item) + 1; i < count; i++)
    {
      TreeViewItem t = (TreeViewItem)getItem(i);
      if (t.getIndent() < indent)
        return false;
      else if (t.getIndent() == indent)
        return true;
    }
    return false;
  }

/* This method is called when visible property is changed.*/
  void visibleChanged()
  {
    // Refreshes every item from the last to the first under one hold, because subNodesChanged only
    // adds or removes items after the item it handles, so the lower indices still to visit stay
    // valid.
    int count = numberOfItems();
    hold();
    for (int i = count - 1; i >= 0; i--)
      subNodesChanged((TreeViewItem)getItem(i));
    restoreHold();

  }

  /**
   * Brings one node's item in line with its visibility: a hidden node loses its item and subtree,
   * and a newly visible node gets an item under its parent or in root order.
   */
  void visibleChanged(TreeNode n)
  {
    TreeViewItem item = getItemByNode(n);
    if (item != null && !tree.isVisible(n))
      delTreeViewItem(item, true);
    else if (item == null && tree.isVisible(n))
    {
      if (n.getParent() != null)
        addSubItemToTree(n);
      else
        addRootItemToTree(n);
    }
  }

/********************************************************************
 *   Look for the item corresponding to the specified node. If the   
 *   item is found, the item will be configured to be the active item 
 *   on the screen. If the item is not found, the ancestors are  
 *   expanded first and then the item is made to be the active item.
 ********************************************************************
 */

  void askToBeFocused(TreeNode n)
  {
    // Returns without effect when no ancestor of the node has an item.
    TreeViewItem item = getItemByNode(n);
    if (item == null)
    {
      if (!expandToNode(n))
        return;
      item = getItemByNode(n);
    }
    setCurrent(item);
  }

  /**
   * Linear scan by identity; returns null when the node has no item, for example under a collapsed
   * or hidden ancestor.
   */
  TreeViewItem getItemByNode(TreeNode node)
  {
    int count = numberOfItems();
    for (int i = 0; i < count; i++)
    {
      TreeViewItem item = (TreeViewItem)getItem(i);
      if (item.getNode() == node)
        return item;
    }
    return null;
  }

  /**
   * Sorts the direct children of an expanded node and, through sort(TreeViewItem, Vector), every
   * deeper level. The table maps each direct child to the list of its descendants in current
   * order, so each subtree moves with its head. The run is removed and reinserted only if the
   * sorted sequence differs from orgOrder.
   */
  private void sortRecursively(TreeNode node)
  {
    TreeViewItem root = getItemByNode(node);
    if (root == null || !isExpand(root))
      return;
    int indent = root.getIndent();
    int rootIndex = getItemIndex(root);
    int itemCount = numberOfItems();
    Vector orgOrder = new Vector();
    Vector _rootItems = new Vector();
    Hashtable table = new Hashtable();
    boolean chkFlag = false;
    Vector subItems = null;
/* Add the first-level node to the list and add the whole sub-items of each
 * level to keyValue items, in which the first-level item is a key and subitem
 * is a value.
 */
    for (int i = rootIndex + 1; i < itemCount; i++)
    {
      TreeViewItem t = (TreeViewItem)getItem(i);
      int dep = t.getIndent();
      if (dep == indent + 1)
      {
        // The first item after an expanded root is always a direct child, so subItems is set
        // before any deeper item is added to it.
        subItems = new Vector();
        table.put(t, subItems);
        _rootItems.addElement(t);
      }
      else if (dep > indent)
        subItems.addElement(t);
      else
        break;
      orgOrder.addElement(t);
    }
/* Sort the first-level items.*/
    int rootCount = _rootItems.size();
    TreeViewItem rootItems[] = new TreeViewItem[rootCount];
    for (int i = 0; i < rootCount; i++)
      rootItems[i] = (TreeViewItem)_rootItems.elementAt(i);
    sortItems(node, rootItems);

/*
* Create a new vector `resultItems` with sub-items inclusive. Recursive func
* is called for each sub-item so that each sub-item can be sorted.
*/
    Vector resultItems = new Vector();
    for (int i = 0; i < rootCount; i++)
    {
      resultItems.addElement(rootItems[i]);
      subItems = (Vector)table.get(rootItems[i]);
/* If the sub-item has its child node, be sure this child node can be sorted.
 */
      if (subItems != null)
      {
        sort(rootItems[i], subItems);
        int subCount = subItems.size();
        for (int j=0; j<subCount; j++)
          resultItems.addElement(subItems.elementAt(j));
      }
    }
    
    for (int i = 0; i < orgOrder.size(); i++)
    {
      if (orgOrder.elementAt(i) != resultItems.elementAt(i))
      {
        chkFlag = true;
        break;
      }
    }
    if (chkFlag)
    {
      hold();
      // The selection is copied before delItems so the old selection can be given back to the
      // reinserted items without firing selection events.
      Vector selItems = (Vector)getSelItems().clone();
      delItems(resultItems, false);
      insertItemsAt(resultItems, rootIndex + 1);
      int size = resultItems.size();
      for (int i = 0; i < size; i++)
      {
        TreeViewItem t = (TreeViewItem)resultItems.elementAt(i);
        if (selItems.contains(t))
          selectItemWithoutEvent(t, true);
        else
          repaintItem(t);
      }
      restoreHold();
    }
  }

  /**
   * Same test as isExpand: true when the next item is deeper.
   */
  boolean hasSubItems(TreeViewItem item)
  {
    int itemIdx = getItemIndex(item);
    int indent = item.getIndent();
    if (itemIdx < numberOfItems() - 1)
    {
      TreeViewItem t = (TreeViewItem)getItem(itemIdx + 1);
      if (t.getIndent() > indent)
        return true;
    }
    return false;
  }

  /**
   * Nodes without an item are skipped, and when none has an item nothing is done, deleted()
   * included. After the items and their subtrees are removed, deleted() is called only for nodes
   * with no ancestor in the list, and their parents are repainted if they have no visible sub-node
   * left.
   */
  void delNodes(Vector nodes)
  {
    int count = nodes.size();
    Vector items = new Vector(count);
    for (int i = 0; i < count; i++)
    {
      TreeViewItem item = getItemByNode((TreeNode)nodes.elementAt(i));
      if (item != null)
        items.addElement(item);
    }
  
    if (items.size() > 0)
    {
      hold();
      delTreeViewItems(items, true);
      count = nodes.size();
      Vector changedNodes = new Vector();
      for (int i = 0; i < count; i++)
      {
        TreeNode dNd = (TreeNode)nodes.elementAt(i);
        TreeNode parent = dNd.getParent();
        TreeNode pp = parent;
        while (pp != null)
        {
          if (nodes.contains(pp))
            break;
          pp = pp.getParent();
        }
        if (pp == null)
        {
          dNd.deleted();
          if (parent != null)
            changedNodes.addElement(parent);
        }
      }
      count = changedNodes.size();
      for (int i = 0; i < count; i++)
      {
        TreeNode t = (TreeNode)changedNodes.elementAt(i);
        if (!tree.hasVisibleSubNode(t))
          repaintItem(getItemByNode(t));
      }
      restoreHold();
    }
  }

/* Add an item corresponding to the child node to the list by looking for the 
 * suitable position for the new item.
 */
  private void addSubItemToTree(TreeNode child)
  {
    // Finds the insertion point among the parent's direct children: the first child comparing
    // greater than the new node, or else the end of the parent's run. Example: P(0), B(1), D(1),
    // E(2), Q(0) and a new node after D: insertIndex moves to D, Q ends the run, so the item goes
    // in at index 4 and D and E are repainted because their line now continues down. A collapsed
    // parent only gets repainted.
    TreeNode parent = child.getParent();
    TreeViewItem item = getItemByNode(parent);
    if (item != null)
    {
      int itemIdx   = getItemIndex(item);
      int pIndent   = item.getIndent();
      int numOfItem = numberOfItems();
      if (itemIdx + 1 < numOfItem)
      {
    /* The parent already shows its sub-items.*/
        TreeViewItem t = (TreeViewItem)getItem(itemIdx+1);
        if (t.getIndent() > pIndent)
        {
          int lastSibIndex = -1;
          Vector repainted = null;
          int insertIndex = itemIdx + 1; /* index of last preceding child. */
          for (int i = itemIdx + 1; i < numOfItem; i++)
          {
            t = (TreeViewItem)getItem(i);
            int indent = t.getIndent();
            if (indent > pIndent)
            {
              if (indent == pIndent + 1)
              {
            /* Peer node has been found. */
                if (parent.compare(t.getNode(), child) > 0)
                {
                  lastSibIndex = i;
                  break;
                }
                else
                  insertIndex = i; 
              }
            }
            else
            {
              lastSibIndex = i;
              int size = lastSibIndex - insertIndex;
              if (size > 0)
              {
                repainted = new Vector(size);
                for (int j = insertIndex; j < lastSibIndex; j++)
                  repainted.addElement(getItem(j));
              }
              break;
            }
          }

          if (lastSibIndex == -1)
          {
            int size = numOfItem - insertIndex;
            if (size > 0 )
            {
              repainted = new Vector(size);
              for (int i = insertIndex; i < numOfItem; i++)
                repainted.addElement(getItem(i));
            }
          }
          insertItemAt(new TreeViewItem(child), lastSibIndex); 
          if (repainted != null)
          {
            int size = repainted.size();
            for (int k = 0; k < size; k++)
              repaintItem((TreeViewItem)repainted.elementAt(k));
          }
        }
        else   
    /* The parent is collapsed; only the parent is repainted.*/
          repaintItem(item);
      }
      else   
        /* The parent is collapsed; only the parent is repainted.*/
          repaintItem(item);
    }
  }  

  /**
   * An open edit is discarded on scroll, because the editor's bounds were set from the item's
   * location before scrolling.
   */
  public synchronized void adjustmentValueChanged(AdjustmentEvent e)
  {
    if (editItem != null)
	closeEditor();
    super.adjustmentValueChanged(e);
  }   
  
  /**
   * With an edit open, the press reaches the list only if the edit closed, so invalid text keeps
   * the editor and its focus. A press that arrives while another close is in progress is dropped.
   */
  public void mousePressed(MouseEvent e)
  {
    if (editItem != null)
    {
      if ((status & S_KEEPEDITOR) == 0)
      {
        status |= S_KEEPEDITOR;
        if (closeEditorIfValid() || editItem == null)
          super.mousePressed(e);
        status &= (~S_KEEPEDITOR);
      }
    }
    else
      super.mousePressed(e);
  } 

/* The constructor sets the font through super.setFont, since setFont is disabled.*/
  TreeView(boolean colHdrVisible, Tree t)
  {
    // Item height is the larger of the font height and 16 pixels. The font goes through
    // super.setFont because this class's setFont does nothing. The null layout lets
    // askToShowEditor place the editor with setBounds, and the editor's key and focus events come
    // to this view, which tells them apart by source component.
    super(colHdrVisible);
    tree = t;

    Font font = UIResource.getFont("Control Font");
    FontMetrics fm = getFontMetrics(font);
    int itemHeight = fm.getHeight();
    if (itemHeight > 16)
      setItemHeight(itemHeight);
    else
      setItemHeight(16);
    super.setFont(font);
    setLayout(null);

    editor.setFont(font);
    editor.setVisible(false);
    editor.addKeyListener(this);
    editor.addFocusListener(this);
    add(editor);
  }
    
  /**
   * Plain delegation to the list.
   */
  public void keyTyped(KeyEvent e)
  {
    super.keyTyped(e);
  }

  boolean hasVisibleSubNode(TreeNode nd)
  {
    return tree.hasVisibleSubNode(nd);
  }
    
  /**
   * Places the editor over the item's text, offset by the item's location, and selects its text.
   * It is made visible before requestFocus, since focusGained sends focus from a hidden editor
   * back to the list.
   */
  void askToShowEditor(TreeViewItem item)
  {
    Point p = getItemLocation(item);
    Rectangle r = item.getTextRect();
    editor.setBounds(r.x + p.x, p.y, r.width, r.height);
    editor.setText(item.getText());
    if (! editor.isVisible())
      editor.setVisible(true);
    editor.requestFocus();
    editor.selectAll();
    editItem = item;
  }

  /**
   * Every item is repainted after the list paints itself.
   */
  public void paint(Graphics g)
  {
    super.paint(g);
    repaintAllItems();
  }
    
  /**
   * Chooses between sorting every level below the node and sorting only its direct children.
   */
  void sort(TreeNode node, boolean rescursive)
  {
    if (rescursive)
      sortRecursively(node);
    else
      sort(node);
  }

  /**
   * True if the scan meets a shallower item or the list end before an item at the same indent.
   * Example: A(0), B(1), C(2), D(1): B is not last because D follows, while D is last.
   */
  boolean isLastChild(TreeViewItem item)
  {
    int itemIdx = getItemIndex(item);
    int count = numberOfItems();
    if (itemIdx < count - 1)
    {
      int indent = item.getIndent();
      for (int i = itemIdx + 1; i < count; i++)
      {
        TreeViewItem t = (TreeViewItem)getItem(i);
        if (t.getIndent() < indent)
          return true;
        else if (t.getIndent() == indent)
          return false;
      }
      return true;
    }
    else
      return true;
  }  

  /**
   * Sorts only the direct children of an expanded node; each child's subtree moves with it
   * unsorted. The run is removed and reinserted only if the sort changed the order, keeping the
   * selection.
   */
  void sort(TreeNode parentNode)
  {
    TreeViewItem root = getItemByNode(parentNode);
    if (root == null || !isExpand(root))
      return;
    int indent = root.getIndent();
    int rootIndex = getItemIndex(root);
    int itemCount = numberOfItems();
    Vector _rootItems = new Vector();
    Hashtable table = new Hashtable();
    Vector subItems = null;
    for (int i = rootIndex + 1; i < itemCount; i++)
    {
      TreeViewItem t = (TreeViewItem)getItem(i);
      int dep = t.getIndent();
      if (dep == indent + 1)
      {
        subItems = new Vector();
        table.put(t, subItems);
        _rootItems.addElement(t);
      }
      else if (dep > indent)
        subItems.addElement(t);
      else
        break;
    }

    int rootCount = _rootItems.size();
    TreeViewItem rootItems[] = new TreeViewItem[rootCount];
    for (int i = 0; i < rootCount; i++)
        rootItems[i] = (TreeViewItem)_rootItems.elementAt(i);
    sortItems(parentNode, rootItems);

    boolean chkFlag = false;
    for (int i = 0; i < rootCount; i++)
    {
      if (rootItems[i] != (TreeViewItem)_rootItems.elementAt(i))
      {
      	chkFlag = true;
      	break;
      }
    }

    if (chkFlag)
    {
      Vector resultItems = new Vector();
      for (int i = 0; i < rootCount; i++)
      {
        resultItems.addElement(rootItems[i]);
        subItems = (Vector)table.get(rootItems[i]);
        // Every direct child got a vector when it was found, so subItems is never null here.
        int subCount = subItems.size();
        for (int j = 0; j < subCount; j++)
          resultItems.addElement(subItems.elementAt(j));
      }
      hold();
      Vector selItems = (Vector)getSelItems().clone();
      delItems(resultItems, false);
      insertItemsAt(resultItems, rootIndex + 1);
      int size = resultItems.size();
      for (int i = 0; i < size; i++)
      {
        TreeViewItem t = (TreeViewItem)resultItems.elementAt(i);
        if (selItems.contains(t))
          selectItemWithoutEvent(t, true);
        else
          repaintItem(t);
      }
      restoreHold();
    }
  }

  /**
   * Sorts a group of descendants in place inside the given vector: direct children of rootItem by
   * rootItem's node order, each followed by its own subtree sorted recursively. Every position is
   * written exactly once, so the vector's size and contents stay the same and only their order
   * changes.
   */
  void sort(TreeViewItem rootItem, Vector items)
  {
    int indent = rootItem.getIndent();
    int size = items.size();
    Vector _rootItems = new Vector();
    Hashtable table = new Hashtable();
    Vector subItems = null;
    TreeViewItem t = null;
    for (int i = 0; i < size; i++)
    {
      t = (TreeViewItem)items.elementAt(i);
      int dep = t.getIndent();
      if (dep == indent + 1)
      {
        subItems = new Vector();
        table.put(t, subItems);
        _rootItems.addElement(t);
      }
      else if (dep > indent)
        subItems.addElement(t);
      else
        break;
    }
    int rootCount = _rootItems.size();
    TreeViewItem rootItems[] = new TreeViewItem[rootCount];
    for (int i = 0; i < rootCount; i++)
      rootItems[i] = (TreeViewItem)_rootItems.elementAt(i);
    sortItems(rootItem.getNode(), rootItems);

    int idx = 0;
    for (int i = 0; i < rootCount; i++)
    {
      items.setElementAt(rootItems[i], idx++);
      subItems = (Vector)table.get(rootItems[i]);
      if (subItems != null)
      {
        sort(rootItems[i], subItems);
        int subCount = subItems.size();
        for (int j = 0; j < subCount; j++)
          items.setElementAt(subItems.elementAt(j), idx++);
      }
    }
  }

  /**
   * Like closeEditorIfValid, except invalid text is thrown away and the editor closes anyway.
   * Returns true only when a change was committed.
   */
  private boolean closeWhatever()
  {
    boolean canContinue = false;
    TreeViewItem t = editItem;
    String oldText = editItem.getText();
    String newText = editor.getText();
    if (newText.equals(oldText))
      closeEditor();
    else if (tree._isTextValid(editItem.getNode(), newText))
    {
      editItem.changeText(newText);
      closeEditor();
      canContinue = true;
      tree._textChanged(t.getNode(), oldText);
    }
    else
    {
      closeEditor();
    }
    return canContinue;
  }

  /**
   * Handles only a visible editor losing focus with no close in progress. If deadlockFlag is
   * already set, the editor closes without validation. Otherwise the enclosing Window is found:
   * with no focus owner, focus left the window, so the text is validated and invalid text keeps
   * the editor open and sets deadlockFlag; with focus on another component in the window, the edit
   * is committed if valid and dropped if not.
   */
  public void focusLost(FocusEvent e)
  {
    if (e.getComponent() == editor && editor.isVisible())
    {
      if ( (status &  S_KEEPEDITOR) == 0)
      {
      	status |= S_KEEPEDITOR;
        if (deadlockFlag)
        {
            closeEditor();
            deadlockFlag = false;
            status &= (~S_KEEPEDITOR);
            return;
        }
        Component pp = getParent();
        while (pp != null)
        {
           if (pp instanceof Window)
             break;
           pp = pp.getParent();
        }
        Component c = ((Window)pp).getFocusOwner();
	   if (c == null)
	   {
	    closeEditorIfValid();
            deadlockFlag = editItem != null;
	  }
	   else
	    closeWhatever();
        status &= (~S_KEEPEDITOR);
      }
    }
    else
      super.focusLost(e);
  }

  /**
   * Empty on purpose: the font is fixed in the constructor and calls from outside are ignored.
   */
  public void setFont(Font font)
  {
  }

  public void keyReleased(KeyEvent e)
  {
    super.keyReleased(e);
  }

  /**
   * For an expanded item, compares its shown direct children with the tree's visible sub-nodes:
   * children no longer listed are marked for deletion, and those still listed are removed from
   * newSubNds, leaving only nodes to add. oldCount is the visible count before that removal. If no
   * shown child is still listed, the item is collapsed and expanded again. Example: shown B, C and
   * visible D, E give size1 2 and size2 2, equal to oldCount. Otherwise stale items are deleted
   * and new ones added. The item repaints itself when all its children went and no visible
   * sub-node remains.
   */
  void subNodesChanged(TreeViewItem item)
  {
    if (isExpand(item))
    {
      int itemIdx = getItemIndex(item);
      int indent = item.getIndent();
      int count = numberOfItems();
      TreeViewItem t = null;
      int i = itemIdx + 1;
      Vector delItems = new Vector();
      int oldCount = 0;
      TreeNode nd = item.getNode();
      Vector newSubNds = tree.getVisibleSubNds(nd);
      if (newSubNds == null)
        oldCount = 0;
      else 
        oldCount = newSubNds.size();
      for (; i < count; i++)
      {
        t = (TreeViewItem)getItem(i);
        int indentT = t.getIndent();
        if (indentT <= indent)
          break;
        else if (indentT == indent + 1)
        {
          TreeNode subItemNode = t.getNode();
          if (oldCount == 0 || !newSubNds.contains(subItemNode))
            delItems.addElement(t);
          else
            newSubNds.removeElement(subItemNode);
        }
      }
      int size1 = delItems.size(); 
      int size2 = newSubNds == null ? 0 : newSubNds.size(); 
      if (oldCount > 0 && size1 > 0 && size2 == oldCount)
      {
/* None of the shown sub-items is still visible: rebuild them by collapsing and expanding again.*/
        expandItem(item, false);
        expandItem(item, true);
      }
      else 
      { 
        if (size1 > 0)
          delTreeViewItems(delItems, true);
        if (size2 > 0)
          addSubItems(newSubNds);
        if (size1 > 0 && oldCount == 0 || (size1 == 0 && oldCount > 0 && size2 == oldCount))
          repaintItem(item);
      }
    }
    else
      repaintItem(item);
  }

  /**
   * Collapsing deletes the item's run of deeper items. Expanding first asks the node to refresh
   * its sub-nodes, then builds one item per visible sub-node, sorted when the node asks for it,
   * and inserts them after the item. Existing sub-items are not removed, so the item is assumed
   * collapsed, as subNodesChanged does by collapsing first.
   */
  void expandItem(TreeViewItem item, boolean flag)
  {
    if (!flag)
    {
      int indent = item.getIndent();
      int itemIdx = getItemIndex(item);
      int count = numberOfItems();
      Vector subItems = new Vector();
      for (int i = itemIdx+1; i < count; i++)
      {
        TreeViewItem t = (TreeViewItem)getItem(i);
        if (t.getIndent() <= indent)
          break;
        else
          subItems.addElement(t);
      }
      if (subItems.size() > 0)
        delItems(subItems, true);
    }
    else
    {
      TreeNode nd = item.getNode();
      nd.refreshSubNodes();
      Vector subNds = tree.getVisibleSubNds(nd);
      if (subNds != null)
      {
        int size = subNds.size();
        int itemIdx = getItemIndex(item);
        TreeViewItem subItems[] = new TreeViewItem[size];
        for (int i = 0; i < size; i++)
          subItems[i] = new TreeViewItem((TreeNode)subNds.elementAt(i));
        if (nd.needSort())
          sortItems(item.getNode(), subItems);
        insertItemsAt(subItems, itemIdx+1);
      }
      else
        repaintItem(item);
    }
    repaintItem(item);
  }
    
/********************************************************************
 *   Expanding an item. If the item corresponding to the given node is 
 *   not found, all the ancestor items of the given node are 
 *   looked for. If no ancestor item of the given node
 *   can be found, the failure is returned.
 ********************************************************************
 */

  boolean expandToNode(TreeNode node)
  {
    // Walks up to the nearest ancestor that has an item, recording the ancestors without items on
    // the way, and fails if none has one. It then expands that ancestor and, top down, each
    // recorded one, which has an item once its parent is expanded. Example: R shown collapsed, N
    // under P under R: parents is [P], so R and then P are expanded. A node without a parent
    // returns true at once.
    Vector parents = new Vector(1);
    TreeNode ancestor = node.getParent();
    if (ancestor != null)
    {
      TreeViewItem item = getItemByNode(ancestor);
      while (item == null)
      {
        parents.addElement(ancestor);
        ancestor = ancestor.getParent();
        if (ancestor == null)
          return false;
        item = getItemByNode(ancestor);
      }
      int listSize = parents.size();
      if (listSize > 0 || !isExpand(item))
      {
        hold();
        expandItem(item, true);
        for (int i = listSize - 1; i >= 0; i--)
        {
          item = getItemByNode((TreeNode)parents.elementAt(i));
          expandItem(item, true);
        }
        restoreHold();
      }
      return true;
    }
    else
      return true;
  }

  void addRootItemToTree(TreeNode root)
  {
    // Places a root by the tree's root order. The last root is appended, and items from the
    // previous root to the end are repainted because that root's line now continues. Any other
    // root goes before the first root item that comes later in the order, and items from the
    // previous root up to the insertion point are repainted.
    Vector rootNds = tree.getRootNodes();
    int idx = rootNds.indexOf(root);
    int nds = rootNds.size();
    if (idx == nds - 1)
    {
      addItem(new TreeViewItem(root));
      if (nds > 1)
      {
        int index = getItemIndex(getItemByNode((TreeNode)rootNds.elementAt(nds - 2)));
        int itemCount = numberOfItems();
        for (int j = index; j < itemCount; j++)
          repaintItem(getItem(j));
      }
    }
    else if (idx < nds - 1)
    {
      int itemCount = numberOfItems();
      int insertIndex = -1;
      for (int i = 0; i < itemCount; i++)
      {
        TreeViewItem item = (TreeViewItem)getItem(i);
        if ((item.getIndent() == 0) && rootNds.indexOf(item.getNode()) > idx)
        {
          insertIndex = i;
          break;
        }
      }
      insertItemAt(new TreeViewItem(root), insertIndex);
      if (idx > 0)
      {
        int index = getItemIndex(getItemByNode((TreeNode)rootNds.elementAt(idx - 1)));
        for (int j = index; j < insertIndex; j++)
          repaintItem(getItem(j));  
      }
    }
  }

  /**
   * A hidden editor that gains focus hands it back to the list.
   */
  public void focusGained(FocusEvent e)
  {
    if (e.getComponent() == editor && !editor.isVisible())
      requestFocus();
    else
      super.focusGained(e);
  }

  /**
   * Moving away from the item being edited commits the edit first. If invalid text keeps the
   * editor open, the current item stays and false is returned; choosing the item that is already
   * current returns true.
   */
  public boolean setCurrent(SingleColListItem item)
  {
    TreeViewItem t = (TreeViewItem)getCurrentItem();
    if (item != t)
    {
      if (editItem != null && t == editItem)
      {
        status |= S_KEEPEDITOR;
        if (closeEditorIfValid() || editItem == null)
        {
          boolean done = super.setCurrent(item);
          status &= (~S_KEEPEDITOR);
          return done;
        }
        status &= (~S_KEEPEDITOR);
        return false;
      }
      else
        return super.setCurrent(item);
    }
    return true;
  }
  
  /**
   * Batch form of delTreeViewItem: repaint candidates are gathered as there, skipping items that
   * are themselves being deleted. Then each item's descendants are appended to items, so the
   * caller's vector grows to the full set that is deleted.
   */
  void delTreeViewItems(Vector items, boolean flag)
  {
    int size = items.size();
    int count = numberOfItems();
    Vector toRepaint = new Vector(size);
    for (int i = 0; i < size; i++)
    {
      TreeViewItem item = (TreeViewItem)items.elementAt(i);
      int idx = getItemIndex(item);
      if (isLastChild(item))
      {
        int indent = item.getIndent();
        for (int j = idx; j > 0; j--)
        {
          TreeViewItem t = (TreeViewItem)getItem(j);
          int ind = t.getIndent();
          if (ind < indent)
            break;
          else if (ind == indent)
          {
            if (!items.contains(t))
            {
              toRepaint.addElement(t);
              break;
            }
          }
          else
            if (!items.contains(t))
              toRepaint.addElement(t) ;
        }
      }
      if (idx == 0)  
      {
        for (int j = 1; j < count; j++)
        {
          TreeViewItem t = (TreeViewItem)getItem(j);
          if (t.getIndent() == 0 && !items.contains(t))
          {
            toRepaint.addElement(t);
            break;
          }
        }
      }
    }
      
    for (int i = 0; i < size; i++)
    {
      TreeViewItem item = (TreeViewItem)items.elementAt(i);
      int idx = getItemIndex(item);
      int indent = item.getIndent();
      for (int j = idx + 1; j < count; j++)
      {
        TreeViewItem t = (TreeViewItem)getItem(j);
        if (t.getIndent() <= indent)
          break;
        else if (!items.contains(t))
          items.addElement(t);
      }
    }
      
    // The count read before the loops stays correct, because nothing is removed until this call.
    delItems(items, flag, true);
    size = toRepaint.size();
    for (int i = 0; i < size; i++)
      repaintItem((TreeViewItem)toRepaint.elementAt(i));
  }

  /**
   * Drops the editor, edit item and tree after the list clears its own references; methods that
   * use them must not be called afterwards.
   */
  public void clearReference()
  {
    super.clearReference();
    editor = null;
    editItem = null;
    tree = null;
  }
}
