/*
 * Keeps a list of root TreeNode objects and mirrors their visible hierarchy into a TreeView, which
 * is a single-column list that shows the tree as flattened rows. Many questions about a node (is
 * it visible, does it have visible children, is its text valid, which image does it use) go first
 * to an optional TreeManager, which can answer or leave the choice to the node itself. The class
 * registers itself as the view's action, mouse and key listener and passes those events on to its
 * own listener lists, turning list items back into TreeNode objects. Most operations find a node's
 * row with view.getItemByNode, so createView must run before the methods that use the view without
 * a null check.
 */
package guitools.tree;

import guitools.list.SingleColList;
import guitools.list.SingleColListActionListener;
import guitools.list.SingleColListItem;
import guitools.list.SingleColListMouseListener;

import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.JResource;

/**
 * 树类 用于管理TreeNode对象,把TreeNode组织成树型结构，可以对树结构进行一些操作。
 */
public class Tree implements SingleColListActionListener,
		SingleColListMouseListener, KeyListener {

	/** 结点的哪个部分被选择 无 只有树的子节点可以返回这个值 */
	public final static int PART_NONE = 0;

	/** 树的结点图像被选择 */
	public final static int PART_IMAGE = 1;
	/** 树的结点文字被选择 */
	public final static int PART_TEXT = 2;

	/** 扩展图片 */
	static Image imgExpanded = JResource.getImage("Expand");

	/** 收缩图片 */
	static Image imgCollapsed = JResource.getImage("Collapse");

	/** 显示水平滚动条的最小宽度 */
	final static int MIN_SIZE = 16;

	/** 展开按钮图像大小 9*9 */
	final static int EXPAND_IMAGE_SIZE = 9;

	/** 存放根结点列表 */
	private Vector nodes = null;

	/** 用于显示树结构的视图 */
	private TreeView view;

	/** 存放Action 监听器 */
	private Vector actionListeners = null;

	/** 存放鼠标监听器 */
	private Vector mouseListeners = null;

	/** 存放键盘监听器 */
	private Vector keyListeners = null;

	/** 树结点管理器 */
	TreeManager manager = null;

	/**
	 * 移去指定的鼠标监听对象
	 * 
	 * @param listener -
	 *            监听器对象
	 */
	public void removeMouseListener(TreeMouseListener listener) {
		// The listener vectors stay null until the first matching add call, so every removal and
		// dispatch checks for null first; removing a listener that was never added does nothing.
		if (mouseListeners != null) {
			synchronized (mouseListeners) {
				if (this.mouseListeners.contains(listener)) {
					this.mouseListeners.removeElement(listener);
				}
			}
		}
	}

	/**
	 * 把数据添加到指定的视图
	 * 
	 * @param t -
	 *            视图
	 * @param tns -
	 *            数据集合
	 * @param reAddSubNds -
	 *            是否添加子结点，如果为false,只添加根结点
	 */
	private void applyToView(TreeView t, Vector tns, boolean reAddSubNds) {
		// Builds one flat vector of TreeViewItem rows and hands it to the view in a single
		// addItems call, instead of adding rows one at a time.
		int count = 0;
		TreeNode tn;
		count = tns.size();
		Vector rootNodes = new Vector(count);

		// With sub-nodes, rows come out depth first, each node before its children: roots A
		// (children A1, A2) and B give A, A1, A2, B. A hidden root is skipped together with its
		// whole subtree.
		if (reAddSubNds) {
			for (int i = 0; i < count; i++) {
				tn = (TreeNode) tns.elementAt(i);
				if (!isVisible(tn)) {
					continue;
				}
				rootNodes.addElement(new TreeViewItem(tn));
				if (hasVisibleSubNode(tn)) {
					addSubItems(rootNodes, tn);
				}
			}
		} else {
			// Without sub-nodes, only the visible roots become rows.
			for (int i = 0; i < count; i++) {
				tn = (TreeNode) tns.elementAt(i);
				if (!isVisible(tn)) {
					continue;
				}
				rootNodes.addElement(new TreeViewItem(tn));
			}
		}
		t.addItems(rootNodes);
	}

	/**
	 * 鼠标状态改变时调用,用于按照设置的顺序传递响应事件
	 * 
	 * @param sl
	 * @param item
	 * @param evt
	 */
	public void mouseReleased(SingleColList sl, SingleColListItem item,
			java.awt.event.MouseEvent evt) {
		// When the event is not over a row, item is null and listeners receive a null node. The
		// size is read once while the vector is locked, so listeners are called in the order they
		// were added.
		if (mouseListeners != null) {
			TreeNode tn;
			synchronized (mouseListeners) {
				if (mouseListeners != null && mouseListeners.size() > 0) {
					int size = mouseListeners.size();
					tn = (item == null) ? null : ((TreeViewItem) item)
							.getNode();
					for (int i = 0; i < size; i++) {
						((TreeMouseListener) mouseListeners.elementAt(i))
								.mouseReleased(this, tn, evt);
					}
				}
			}
		}
	}

	/**
	 * 按键类型改变的事件处理
	 * 
	 * @param e -
	 *            按键事件对象
	 * 
	 */
	public void keyPressed(KeyEvent e) {
		// Only events whose source is this tree's view are forwarded, so a key listener added here
		// does not hear other components that share this object as listener.
		if (keyListeners != null) {
			synchronized (keyListeners) {
				if (e.getComponent() == view
						&& this.keyListeners.size() > 0) {
					int size = keyListeners.size();
					for (int i = 0; i < size; i++) {
						((KeyListener) keyListeners.elementAt(i))
								.keyPressed(e);
					}
				}
			}
		}
	}

	/**
	 * 添加子结点到指定的集合
	 * 
	 * @param tns -
	 *            待添加的集合
	 * @param tn -
	 *            要添加子结点的集合
	 */
	private void addSubItems(Vector tns, TreeNode tn) {
		TreeNode tNode;
		// Only reached after hasVisibleSubNode() returned true. getVisibleSubNds() returns null
		// when the node has no children, which is treated as no subnodes below.
		Vector subTns = getVisibleSubNds(tn);
		int size = subTns == null ? 0 : subTns.size();
		// A node that asks for sorting has its visible children wrapped into an array first, so
		// the view can order them before they are appended.
		if (tn.needSort()) {

			// 如果结点是需要排序显示
			TreeViewItem[] items = new TreeViewItem[size];

			for (int i = 0; i < size; i++) {
				items[i] = new TreeViewItem((TreeNode) subTns.elementAt(i));
			}

			// The array is read back after sortItems, so the order it is left in decides the order
			// of the child rows, and of each child's own subtree after it.
			view.sortItems(tn, items);

			for (int i = 0; i < size; i++) {
				tNode = items[i].getNode();
				tns.addElement(items[i]);
				if (hasVisibleSubNode(tNode)) {
					addSubItems(tns, tNode);
				}
			}

		} else {

			// Unsorted children keep their getSubNodes order, and each one's subtree follows
			// straight after it, as in applyToView.
			for (int i = 0; i < size; i++) {
				tNode = (TreeNode) subTns.elementAt(i);
				tns.addElement(new TreeViewItem(tNode));
				if (hasVisibleSubNode(tNode)) {
					addSubItems(tns, tNode);
				}
			}

		}
	}

	/** 在要进行大批量的数据添加时使用此方法，提高效率 */
	public void hold() {
		// Pair each call with restoreHold; updateView, subNodesChanged and newSubNodesAdded wrap
		// their work in the same pair.
		view.hold();
	}

	/**
	 * 获取所有的最底层的结点
	 * 
	 * @return
	 */
	public Vector getAllLeafNodes() {
		// A leaf here is any node with a null or empty sub-node list, whether or not it is
		// visible; the result is empty when no roots are set.
		Vector rootNodes = new Vector();
		if (nodes != null) {
			getLeafNodes(nodes, rootNodes);
		}
		return rootNodes;
	}

	/**
	 * 获取树中所有的结点
	 * 
	 * @return
	 */
	public Vector getAllNodes() {
		// Collects every node depth first through putSubNodes, hidden ones included: roots A
		// (child A1) and B give A, A1, B.
		Vector allNodes = new Vector();
		Vector rootNds = getRootNodes();

		if (rootNds != null) {
			for (int i = 0; i < rootNds.size(); i++) {
				putSubNodes(allNodes, (TreeNode) rootNds.elementAt(i));
			}
			return allNodes;
		} else {
			return allNodes;
		}

	}

	/**
	 * 交换两个结点在视图上的位置
	 * 
	 * @param t1,t2 -
	 *            树结点
	 * @return 是否交换成功
	 */
	public boolean exchangeNodes(TreeNode t1, TreeNode t2) {
		// Swaps which node each of the two rows shows and repaints both rows; the root list and
		// the nodes' own child lists stay as they are. Returns false when there is no view or
		// either node has no row, for example because an ancestor is collapsed.
		boolean b = false;
		if (view != null) {
			TreeViewItem tvI1 = view.getItemByNode(t1);
			TreeViewItem tvI2 = view.getItemByNode(t2);
			if (tvI1 != null && tvI2 != null) {
				tvI1.setTreeNode(t2);
				tvI2.setTreeNode(t1);
				view.repaintItem(tvI1);
				view.repaintItem(tvI2);
				b = true;
			}

		}
		return b;
	}

	/**
	 * 收缩子树集合
	 * 
	 * @param t -
	 *            所属的树结点
	 */
	public void collapse(TreeNode t) {
		// Does nothing when the node has no row or is already collapsed.
		TreeViewItem tvI = view.getItemByNode(t);
		if (tvI != null) {
			if (view.isExpand(tvI)) {
				view.expandItem(tvI, false);
			}
		}
	}

	/**
	 * 获取指定树结点的所有可见子结点
	 * 
	 * @param tn -
	 *            树结点
	 * @return
	 */
	public Vector getVisibleSubNds(TreeNode tn) {
		// Returns null when the node has no children at all, but an empty vector when it has
		// children and none is visible, so callers must handle both cases: three children with
		// only the second visible give a vector holding just that one.
		Vector tns = tn.getSubNodes();
		int count = tns == null ? 0 : tns.size();
		if (count > 0) {
			Vector vtns = new Vector(count);
			TreeNode subTn;
			for (int i = 0; i < count; i++) {
				subTn = (TreeNode) tns.elementAt(i);
				if (isVisible(subTn)) {
					vtns.addElement(subTn);
				}
			}
			return vtns;
		} else {
			return null;
		}
	}

	/**
	 * 判断结点是否已扩展
	 * 
	 * @param tn
	 * @return
	 */
	public boolean isExpand(TreeNode tn) {
		// A node without a row counts as not expanded.
		TreeViewItem tvI = view.getItemByNode(tn);
		if (tvI != null) {
			return view.isExpand(tvI);
		} else {
			return false;
		}
	}

	/**
	 * 判断树结点是否可见
	 * 
	 * @param tn
	 *            树结点
	 * @return 指定是否可见
	 */
	public boolean isVisible(TreeNode tn) {
		// The manager answers with a short value: -1 leaves the choice to the node's own
		// isVisible, 1 means visible, and any other value means hidden.
		boolean b = false;
		if (manager == null) {
			b = tn.isVisible();
		} else {
			short visible = manager.isVisible(this, tn);
			// -1 表示由结点自己决定
			if (visible == -1) {
				b = tn.isVisible();
			} else {
				b = visible == 1;
			}
		}
		return b;
	}

	/**
	 * 获取树中指定文本的结点,没有找到返回null
	 * 
	 * @param text -
	 *            文本记录
	 * @param ignoreCase -
	 *            是否忽略大小写
	 * @return
	 */
	public TreeNode getFirstTreeNode(String text, boolean ignoreCase) {
		// Searches the whole tree, roots included, and returns null when there are no roots.
		return getFirstTreeNode(nodes, text, ignoreCase);
	}

	/**
	 * 获取指定树结点的子树中文本特征的第一个结点
	 * 
	 * @param tn - -
	 * @param text -
	 *            文本记录
	 * @param ignoreCase -
	 *            是否忽略大小写
	 * @return
	 */
	public TreeNode getFirstTreeNode(TreeNode tn, String text,
			boolean ignoreCase) {
		TreeNode tNode = null;
		Vector tItems = null;
		// With a node, the search covers that node and its subtree; a null node falls back to the
		// full root list.
		if (tn != null) {
			tItems = new Vector(1);
			tItems.addElement(tn);
		} else {
			tItems = nodes;
		}

		if (tItems != null) {
			tNode = getFirstTreeNode(tItems, text, ignoreCase);

		}
		return tNode;
	}

	/**
	 * 从集合中查找包含指定文本的第一个结点
	 * 
	 * @param nodes -
	 *            查找的集合
	 * @param text -
	 *            文本记录
	 * @param ignoreCase -
	 *            是否忽略大小写
	 * @return 树结点
	 */
	private TreeNode getFirstTreeNode(Vector nodes, String text,
			boolean ignoreCase) {
		// Depth first, with each node tested before its children, so the first match in row order
		// wins: if root A has a child named X and a later root is also named X, A's child is
		// returned.
		TreeNode tNode = null;
		if (nodes != null) {
			int size = nodes.size();
			TreeNode tn;
			Vector subNodes;
			for (int i = 0; i < size; i++) {
				tn = (TreeNode) nodes.elementAt(i);
				if (ignoreCase) {
					// Visibility is not checked, so hidden nodes can also be found.
					if (tn.getText().equalsIgnoreCase(text)) {
						tNode = tn;
					}
				} else {
					if (tn.getText().equals(text)) {
						tNode = tn;
					}
				}

				// 如果找到结点
				if (tNode != null) {
					break;
				} else {
					// Only reached when this node did not match; a null child list ends the
					// recursion through the nodes != null check.
					subNodes = tn.getSubNodes();
					tNode = getFirstTreeNode(subNodes, text, ignoreCase);
					if (tNode != null) {
						break;
					}
				}
			}
		}
		return tNode;
	}

	/**
	 * 插入根结点到视图中
	 * 
	 * @param tn -
	 *            待插入的树结点
	 * @param index -
	 *            插入的位置索引,-1表示加到最后
	 */
	public void insertRootNode(TreeNode tn, int index) {
		// The root list is created on first insert, so a tree built with null roots can still
		// receive nodes.
		if (nodes == null) {
			nodes = new Vector(1);
		}

		if (index == -1) {
			nodes.addElement(tn);
		} else {
			// Any index other than -1 goes straight to Vector.insertElementAt, which throws
			// ArrayIndexOutOfBoundsException when it is larger than the current root count.
			nodes.insertElementAt(tn, index);
		}

		// A hidden root is still stored in the list but gets no row; without a view only the list
		// changes.
		if (isVisible(tn) && view != null) {
			view.addRootItemToTree(tn);
		}
	}

	/**
	 * 设置树结点管理器
	 * 
	 * @param manager -
	 *            树结点管理器对象
	 */
	public void setTreeManager(TreeManager manager) {
		// The view is not rebuilt here; later queries use the new manager, and visibleChanged or
		// updateView refreshes the rows.
		this.manager = manager;
	}

	/**
	 * 通知树操作监听器，指定类型的事件已发生 ，由于事件有可能不需要进行通知，所以把调用和通知分开
	 * 
	 * @param nodes -
	 *            结点集合
	 */
	private void _nodesRemoved(Vector nodes) {

		// Called after the view and root list have already been updated, so listeners see the
		// final state; nodes holds whatever the manager agreed to delete.
		if (actionListeners != null) {
			synchronized (actionListeners) {
				if (actionListeners != null && actionListeners.size() > 0) {
					int size = actionListeners.size();
					for (int i = 0; i < size; i++) {
						((TreeActionListener) actionListeners.elementAt(i))
								.nodesRemoved(this, nodes);
					}
				}
			}
		}
	}

	/**
	 * 按键类型改变的事件处理
	 * 
	 * @param e -
	 *            按键事件对象
	 * 
	 */
	public void keyTyped(KeyEvent e) {
		// Same source filter and listener order as keyPressed.
		if (keyListeners != null) {
			synchronized (keyListeners) {
				if (e.getComponent() == view && this.keyListeners.size() > 0) {
					int size = keyListeners.size();
					for (int i = 0; i < size; i++) {
						((KeyListener) keyListeners.elementAt(i))
								.keyTyped(e);
					}
				}
			}
		}
	}

	/**
	 * 判断指定的文本是否可用作树结点的文本，仅当管理器的此方法返回默认值时，才调用树结点的文本判断方法
	 * 
	 * @param tn
	 * @param text
	 * @return
	 */
	boolean _isTextValid(TreeNode tn, String text) {
		// Same three-way rule as isVisible: -1 asks the node itself, 1 accepts the text, any other
		// value rejects it.
		boolean b = false;
		if (manager == null) {
			b = tn.isTextValid(text);
		} else {
			short valid = manager.isTextValid(this, tn, text);
			if (valid == -1) {
				b = tn.isTextValid(text);
			} else {
				b = valid == 1;
			}
		}
		return b;
	}

	/**
	 * 移去指定的事件监听对象
	 * 
	 * @param listener -
	 *            监听器对象
	 */
	public void removeActionListener(TreeActionListener listener) {

		// Removing under the lock keeps it from overlapping a dispatch loop that holds the same
		// lock.
		if (actionListeners != null) {
			synchronized (actionListeners) {
				if (actionListeners.contains(listener)) {
					actionListeners.removeElement(listener);
				}
			}
		}
	}

	/**
	 * 添加鼠标监听
	 * 
	 * @param listener
	 */
	public void addMouseListener(TreeMouseListener listener) {
		// A listener already in the list is not added twice, so it is never called twice for one
		// event.
		if (mouseListeners == null) {
			mouseListeners = new Vector(1);
		}
		synchronized (mouseListeners) {
			if (!mouseListeners.contains(listener)) {
				mouseListeners.addElement(listener);
			}
		}
	}

	/**
	 * 移去指定的键盘监听对象
	 * 
	 * @param listener -
	 *            监听器对象
	 */
	public void removeKeyListener(KeyListener listener) {
		if (this.keyListeners != null) {
			synchronized (keyListeners) {
				if (keyListeners.contains(listener)) {
					keyListeners.removeElement(listener);
				}
			}
		}
	}

	/**
	 * 选择状态改变时,调用此方法 把树的选择状态改变这个事件传递给设置的树的操作监听器
	 * 
	 * @param singlecollist -
	 *            选择状态改变 的列表视图
	 */
	public void selectionChanged(SingleColList singlecollist) {

		// Forwards the list's selection change with this tree as source; the list argument is not
		// passed on.
		if (actionListeners != null) {
			synchronized (actionListeners) {
				if (actionListeners.size() > 0) {
					int size = actionListeners.size();
					for (int i = 0; i < size; i++) {
						((TreeActionListener) actionListeners.elementAt(i))
								.selectionChanged(this);
					}
				}
			}
		}

	}

	/**
	 * 当前项目发生变化,调用此方法来传递这个消息到树的操作监听器
	 * 
	 * @param singlecollist
	 * @param firsttoSingleCollistItem
	 * @param secondSingleCollistItem
	 */
	public void currentChanged(SingleColList singlecollist,
			SingleColListItem firsttoSingleCollistItem,
			SingleColListItem secondSingleCollistItem) {
		// Both list items are turned back into their nodes, and a null item (no previous or no new
		// current row) is passed as a null node.
		if (actionListeners != null) {
			synchronized (actionListeners) {
				if (actionListeners != null && actionListeners.size() > 0) {
					int size = actionListeners.size();
					for (int i = 0; i < size; i++) {
						((TreeActionListener) actionListeners.elementAt(i))
								.currentChanged(this, (firsttoSingleCollistItem == null) ? null
										: ((TreeViewItem) firsttoSingleCollistItem)
												.getNode(),
								(secondSingleCollistItem == null) ? null
										: ((TreeViewItem) secondSingleCollistItem)
												.getNode());
					}
				}
			}
		}
	}

	/**
	 * 特殊键释放时调用
	 * 
	 * @param e
	 */
	public void keyReleased(KeyEvent e) {
		// Same source filter and listener order as keyPressed.
		if (keyListeners != null) {
			synchronized (keyListeners) {
				if (e.getComponent() == view && keyListeners.size() > 0) {
					int size = keyListeners.size();
					for (int i = 0; i < size; i++) {
						((KeyListener) keyListeners.elementAt(i))
								.keyReleased(e);
					}
				}
			}
		}
	}

	/**
	 * 获取指定结点在视图列表中的位置,如果没有获取到，返回-1
	 * 
	 * @param tn -
	 *            树型
	 * @return
	 */
	public int getIndexOnView(TreeNode tn) {
		// Gives -1 when there is no view or the node has no row, for example because it is hidden
		// or under a collapsed parent.
		if (view != null) {
			TreeViewItem tvI = view.getItemByNode(tn);
			if (tvI != null) {
				return view.getItemIndex(tvI);
			}
		}
		return -1;
	}

	/**
	 * 显示树型视图
	 * 
	 * @param show -
	 *            是否显示
	 * */
	public void showView(boolean show) {
		if (view != null) {
			view.setVisible(show);
		}
	}

	/**
	 * 获取用于显示树型的视图
	 * 
	 * @return 视图对象
	 */
	public Panel getView() {
		return this.view;
	}

	/**
	 * 树的子结点被更改时调用此方法
	 * 
	 * @param tn -
	 *            指定的树结点
	 */
	public void subNodesChanged(TreeNode tn) {
		// The hold around the update lets the view batch the rebuild of that node's rows; nothing
		// happens if the node has no row.
		TreeViewItem tvi = view.getItemByNode(tn);
		if (tvi != null) {
			view.hold();
			view.subNodesChanged(tvi);
			view.restoreHold();
		}
	}

	/**
	 * 树的selectable状态被更改时
	 * 
	 * @param tn
	 */
	public void selectableChanged(TreeNode tn) {
		// Copies the node's current selectable flag onto its row, if it has one.
		SingleColListItem item = view.getItemByNode(tn);
		if (item != null) {
			item.setSelectable(tn.isSelectable());
		}
	}

	/** 在要进行大批量的数据添加时使用此方法，提高效率 */
	public void restoreHold() {
		// Ends a batch started with hold.
		view.restoreHold();
	}

	/**
	 * 添加树的操作监听器
	 * 
	 * @param listener -
	 *            监听器对象
	 */
	public void addActionListener(TreeActionListener listener) {
		// Same duplicate check and call order as addMouseListener.
		if (actionListeners == null) {
			actionListeners = new Vector(1);
		}
		synchronized (actionListeners) {
			if (!actionListeners.contains(listener)) {
				actionListeners.addElement(listener);
			}
		}
	}

	/**
	 * 是否包含鼠标监听器
	 * 
	 * @param listener
	 * @return 是否包含
	 */
	public boolean containsMouseListener(TreeMouseListener listener) {
		if (mouseListeners != null) {
			return mouseListeners.contains(listener);
		}
		return false;
	}

	/**
	 * 获取最底层结点的集合
	 * 
	 * @param tns -
	 *            要获取最底层结点的集合
	 * @param allLeafNds -
	 *            存储返回的结点集合
	 */
	public void getLeafNodes(Vector tns, Vector allLeafNds) {
		// Appends to the given vector instead of returning a new one, so repeated calls keep
		// adding; a null input vector adds nothing.
		int count = tns == null ? 0 : tns.size();
		TreeNode tn;
		Vector subTns;
		for (int i = 0; i < count; i++) {
			tn = (TreeNode) tns.elementAt(i);
			subTns = tn.getSubNodes();
			if (subTns == null || subTns.size() == 0) {
				allLeafNds.addElement(tn);
			} else {
				getLeafNodes(subTns, allLeafNds);
			}
		}
	}

	/**
	 * 获取根视图节点集合
	 * 
	 * @return 视图节点集合
	 * */
	public Vector getRootNodes() {
		// Returns the stored vector itself, not a copy, so changing it bypasses the view.
		return nodes;
	}

	/**
	 * 设置视图数据
	 * 
	 * @param nds
	 *            树结点
	 * @param expandAll
	 *            是否扩展所有结点
	 * @param delAllItems -
	 *            是否删除原有item,否则假设已经删除了原有的item
	 */
	public void setRootNodes(Vector nds, boolean expandAll, boolean delAllItems) {
		// The vector is stored as given, so later root removals through this class also change the
		// caller's vector. Without a view only the data is replaced and createView builds rows
		// from it later.
		this.nodes = nds;
		if (view != null) {
			updateView(expandAll, delAllItems);
		}
	}

	/**
	 * 设置视图数据
	 * 
	 * @param nds
	 *            树结点
	 * @param expandAll
	 *            是否扩展所有结点
	 */
	public void setRootNodes(Vector nds, boolean expandAll) {
		// Clears the old rows first, because delAllItems is true.
		setRootNodes(nds, expandAll, true);
	}

	/**
	 * 添加键盘监听
	 * 
	 * @param listener
	 */
	public void addKeyListener(KeyListener listener) {
		// Same duplicate check and call order as addMouseListener.
		if (this.keyListeners == null) {
			keyListeners = new Vector(1);
		}
		synchronized (keyListeners) {
			if (!keyListeners.contains(listener)) {
				keyListeners.addElement(listener);
			}
		}
	}

	/**
	 * 把指定结点的所有子结点放到到集合中
	 * 
	 * @param vNodes -
	 *            存放所有子结点的集合
	 * @param node -
	 *            树结点
	 */
	private void putSubNodes(Vector vNodes, TreeNode node) {
		// Adds the node before recursing, which gives the depth-first order that getAllNodes
		// relies on.
		vNodes.addElement(node);
		Vector subNds = node.getSubNodes();
		if (subNds != null) {
			for (int i = 0; i < subNds.size(); i++) {
				putSubNodes(vNodes, (TreeNode) subNds.elementAt(i));
			}
		} else {
			return;
		}
	}

	/**
	 * 移去根结点
	 * 
	 * @param removedNds -
	 *            待移去的结点集合
	 * @param repaint -
	 *            是否重绘列表
	 */
	public void removeRootNodes(Vector removedNds, boolean repaint) {
		// Uses the root list without a null check, so roots must have been set. Nodes that are not
		// roots are skipped, and a root without a row is still taken out of the list.
		int size = removedNds.size();
		TreeNode tn;
		Vector delItems = new Vector(size);

		// Walks the input from the end, so rows are gathered in reverse of the order given.
		for (int i = size - 1; i >= 0; i--) {
			tn = (TreeNode) removedNds.elementAt(i);

			// 如果结点在根结点集合中，移去
			if (nodes.contains(tn)) {
				nodes.removeElement(tn);

				if (view != null) {
					TreeViewItem tvi = view.getItemByNode(tn);
					if (tvi != null) {
						delItems.addElement(tvi);
					}
				}

			}
		}

		// All collected rows are removed in one call with a single repaint choice, even when none
		// were found.
		if (view != null) {
			view.delTreeViewItems(delItems, repaint);
		}
	}

	/**
	 * 移去根结点
	 * 
	 * @param removedNds 待移去的结点集合
	 */
	public void removeRootNodes(Vector removedNds) {
		removeRootNodes(removedNds, true);
	}

	/**
	 * 返回当前项目
	 * 
	 * @return 当前项目
	 */
	public TreeNode getCurrent() {
		// The view's current item is cast to TreeViewItem, and no current row gives null.
		TreeViewItem tvI = (TreeViewItem) view.getCurrentItem();
		return tvI != null ? tvI.getNode() : null;
	}

	/**
	 * 设置当前项目
	 * 
	 * @param tn
	 */
	public void setCurrent(TreeNode tn) {
		// A node hidden by isVisible is never made current. If its row is missing because an
		// ancestor is collapsed, expandToNode opens the path and the row is looked up again.
		TreeViewItem tvI = view.getItemByNode(tn);
		if (!isVisible(tn))
			return;
		if (tvI != null) {
			view.setCurrent(tvI);
			view.makeItemVisbleOnScreen(tvI);
		} else {
			// When expandToNode returns false nothing changes, so the previous current row stays.
			if (view.expandToNode(tn)) {
				TreeViewItem tvi2 = view.getItemByNode(tn);
				view.setCurrent(tvi2);
				view.makeItemVisbleOnScreen(tvi2);
			}
		}
	}

	/**
	 * 根据索引获取指定的树结点
	 * 
	 * @param index
	 *            索引
	 * @return
	 */
	public TreeNode getNodeByIndexOnView(int index) {
		// Maps a row position back to its node; there is no bounds check here, so the result for
		// an index outside the rows depends on view.getItem.
		if (view != null) {
			TreeViewItem tvi = (TreeViewItem) view.getItem(index);
			if (tvi != null) {
				return tvi.getNode();
			}
		}
		return null;
	}

	/**
	 * 创建树的视图
	 * 
	 * @param checkAble -
	 *            是否可以出现复选框
	 * @param reAddSubNds -
	 *            是否添加子结点，如果为false,只添加根结点
	 * @return 树的视图
	 */
	public Panel createView(boolean checkAble, boolean reAddSubNds) {
		// Each call builds a new view and replaces the field, hooking this tree as its action,
		// mouse and key listener so that list events reach the dispatch methods here.
		view = new TreeView(checkAble, this);
		view.addActionListener(this);
		view.addMouseListener(this);
		view.addKeyListener(this);
		// With no roots yet the view starts empty; insertRootNode or setRootNodes fill it later.
		if (nodes != null) {
			// 把树型数据添加到列表视图
			applyToView(view, nodes, reAddSubNds);
		}
		return view;
	}

	/**
	 * 获取所有的选择结点
	 * 
	 * @return 所有的选择结点
	 */
	public Vector getSelectedNodes() {
		// The selection vector is cloned so the loop walks a fixed snapshot while nodes are
		// collected in selection order.
		Vector selItems = (Vector) view.getSelItems().clone();
		Vector selNodes = new Vector(selItems.size());
		for (int i = 0, l = selItems.size(); i < l; i++) {
			selNodes.addElement(((TreeViewItem) selItems.elementAt(i))
					.getNode());
		}
		return selNodes;
	}

	/**
	 * 删除所有的选择项
	 * 
	 */
	public void delSelItems() {
		// Needs a manager: without one, or with nothing selected, nothing is deleted.
		Vector selNodes = getSelectedNodes();
		if (selNodes.size() > 0 && manager != null) {
			// 得到所有的删除项
			Vector delItems = manager.askToDelItems(this, selNodes);
			// The manager picks the final set, which may be fewer or more nodes than were
			// selected; a null or empty answer cancels the whole deletion.
			if (delItems == null || delItems.size() <= 0) {
				return;
			}

			// 移去指定集合中所有的结点
			view.delNodes(delItems);
			// removeRootNode ignores nodes that are not roots, so only deleted roots leave the
			// root list.
			for (int i = 0; i < delItems.size(); i++) {
				removeRootNode((TreeNode) delItems.elementAt(i));
			}
			_nodesRemoved(delItems);
		}

	}

	/**
	 * 该方法把指定的结点选项作为唯一选择项目，即之前已选择的项目都取消选择,同时当前项目也将发生改变。注意：
	 * 该方法只是内部调用而已，如果外部调用要使用selectNode方法。
	 * 
	 * @param tn -
	 *            树结点
	 * @return 总是返回false
	 */
	public boolean makeUniqueSelection(TreeNode tn) {
		// The node must be selectable and visible. It becomes the only selected row and is
		// scrolled into view, and a collapsed path is opened first through expandToNode.
		boolean b = false;
		if (!tn.isSelectable())
			return false;
		if (!isVisible(tn))
			return b;
		TreeViewItem tvItem = view.getItemByNode(tn);
		if (tvItem != null) {
			view.makeUniqueSelection(tvItem);
			view.makeItemVisbleOnScreen(tvItem);
		} else {
			if (view.expandToNode(tn)) {
				TreeViewItem tvi2 = view.getItemByNode(tn);
				view.makeUniqueSelection(tvi2);
				view.makeItemVisbleOnScreen(tvi2);
			}
		}
		return b;
	}

	/**
	 * 根据指定的结点和点，返回结点加相对点的新结点坐标,如果指定的结点在树不可见,返回null
	 * 
	 * @param tn
	 *            树结点
	 * @param x
	 *            X坐标
	 * @param y
	 *            Y坐标
	 * @return Point
	 */
	public Point tansferPoint(TreeNode tn, int x, int y) {
		// The offset is added to the row's location: a row at (0, 40) with x 5 and y 3 gives (5,
		// 43). A node without a row gives null.
		TreeViewItem tvi = view.getItemByNode(tn);
		if (tvi != null) {
			Point p = view.getItemLocation(tvi);
			p.x += x;
			p.y += y;
			return p;
		}
		return null;
	}

	/**
	 * 当树的子结点被添加
	 * 
	 * @param nds -
	 *            被添加的所有树结点集合
	 * */
	public void newSubNodesAdded(Vector nds) {
		// All additions run under one hold, so the view updates once for the whole batch instead
		// of once for each node.
		view.hold();
		int length = nds.size();
		TreeNode tn;
		for (int i = 0; i < length; i++) {
			tn = (TreeNode) nds.elementAt(i);
			view.newSubNodeAdded(tn);
		}
		view.restoreHold();
	}

	/**
	 * 滚动到视图，使指定的树结点是可见的
	 * 
	 * @param tn -
	 *            树结点
	 * @return 滚动是否成功
	 */
	public boolean scrollToScreen(TreeNode tn) {
		// Returns false without scrolling when the node has no row; unlike setCurrent, this does
		// not expand collapsed parents.
		TreeViewItem tItem = view.getItemByNode(tn);
		if (tItem != null) {
			view.scrollToScreen(tItem);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回可见的子树结点数
	 * 
	 * @param tn
	 * @return 子树结点个数
	 */
	public int numberOfVisibleSubNode(TreeNode tn) {
		// Counts only direct children that pass isVisible; a node with null children gives 0.
		int count = 0;
		Vector subNodes = tn.getSubNodes();
		if (subNodes != null) {
			int size = subNodes.size();
			for (int index = 0; index < size; index++) {
				if (isVisible((TreeNode) subNodes.elementAt(index))) {
					count++;
				}
			}
			return count;
		}
		return count;
	}

	/**
	 * 编辑树结点
	 * 
	 * @param tn -
	 *            树结点
	 */
	public void editNode(TreeNode tn) {
		view.editNode(tn);
	}

	/**
	 * 当树添加了子结点
	 * 
	 * @param tn -
	 *            子结点
	 */
	public void newSubNodeAdded(TreeNode tn) {
		view.newSubNodeAdded(tn);
	}

	/**
	 * 树的界面项目更改
	 * 
	 */
	public void reshowNode(TreeNode tn) {
		// Checks run in order: a node that became hidden loses its row; otherwise a changed
		// selectable flag is copied to the row; only when neither applies is the row just
		// repainted.
		TreeViewItem tvi = view.getItemByNode(tn);
		if (tvi != null) {
			if (!isVisible(tn)) {
				view.delTreeViewItem(tvi, true);
			} else if (tvi.selectable() != tn.isSelectable()) {
				tvi.setSelectable(tn.isSelectable());
			} else {
				view.repaintItem(tvi);
			}
		}
	}

	/**
	 * 选择指定的项目，并触发事件 (调用传递指定的状态到树的选择状态，而不是切换状态)
	 * 
	 * @param tn -
	 *            指定的树结点
	 * @param selected -
	 *            是否选择
	 * @return 总是返回false
	 */
	public boolean selectNode(TreeNode tn, boolean selected) {
		// Asking to select a node that cannot be selected fails at once, while deselecting is
		// always tried. The selection goes through view.selectItem, so selection events reach the
		// listeners.
		if (selected && !tn.isSelectable()) {
			return false;
		}
		boolean b = false;
		if (!isVisible(tn)) {
			return b;
		}
		TreeViewItem tvItem = view.getItemByNode(tn);
		if (tvItem != null) {
			view.selectItem(view.getItemIndex(tvItem), selected);
			if (selected) {
				view.makeItemVisbleOnScreen(tvItem);
			}
		} else {
			// Only selecting expands a collapsed path; deselecting a node without a row does
			// nothing, because it has no visible selection.
			if (selected) {
				if (view.expandToNode(tn)) {
					TreeViewItem tvi2 = view.getItemByNode(tn);
					view.selectItem(view.getItemIndex(tvi2), selected);
					view.makeItemVisbleOnScreen(tvi2);
				}
			}
		}
		return b;
	}

	/**
	 * 获取被选中的第一个结点,，如果没有一个结点选中，那么返回null
	 * 
	 * @return 树结点或null
	 */
	public TreeNode getFirstSelNode() {
		// Returns null when no row is selected.
		TreeViewItem tvi = (TreeViewItem) view.getFirstSelItem();
		if (tvi != null) {
			return tvi.getNode();
		} else {
			return null;
		}
	}

	/**
	 * 判断是否为只读 如果没有添加树结点管理器，默认不是只读的
	 * 
	 * @return
	 */
	boolean isReadOnly() {
		// Without a manager the tree is editable.
		if (manager == null) {
			return false;
		} else {
			return manager.isReadOnly(this);
		}
	}

	/**
	 * 当子树从结点列表中被删除时调用此方法
	 * 
	 * @param removedNds
	 *            被移去的结点集合
	 * @param repaint
	 *            否重绘
	 */
	public void subNodesRemoved(Vector removedNds, boolean repaint) {

		// Nodes without rows are skipped, and the view is only called when at least one row was
		// found.
		int size = removedNds.size();
		TreeViewItem tvi;
		Vector delItemList = new Vector(size);
		for (int i = 0; i < size; i++) {
			tvi = view.getItemByNode((TreeNode) removedNds.elementAt(i));
			if (tvi != null) {
				delItemList.addElement(tvi);
			}
		}
		if (delItemList.size() > 0) {
			view.delTreeViewItems(delItemList, repaint);
		}
	}

	/**
	 * 当子树从结点列表中被删除时调用此方法
	 * 
	 * @param removedNds
	 *            被移去的结点集合
	 */
	public void subNodesRemoved(Vector removedNds) {
		subNodesRemoved(removedNds, true);
	}

	/**
	 * 获取树结点图标，此方法调用会做这种检查： 1:管理器是否存在? 2:管理器的getNodeImage方法是否返回非空？
	 * 如果管理器管理结点图标，那么返回管理器提供的图标,否则，反回结点自己的图标
	 * 
	 * @param tn
	 *            树结点
	 * @return
	 */
	Image getImage(TreeNode tn) {

		// The manager's image wins whenever it returns one; a null from the manager, or no
		// manager, falls back to the node's own image.
		Image img = null;
		if (manager != null) {
			img = manager.getNodeImage(this, tn);
		}

		if (img == null) {
			img = tn.getImage();
		}

		return img;
	}

	/**
	 * 是否包含操作监听器
	 * 
	 * @param listener
	 * @return 是否包含
	 */
	public boolean containsActionListener(TreeActionListener listener) {
		if (actionListeners != null) {
			return actionListeners.contains(listener);
		}
		return false;
	}

	/**
	 * 是否包含键盘监听器
	 * 
	 * @param listener
	 * @return 是否包含
	 */
	public boolean containsKeyListener(KeyListener listener) {
		if (keyListeners != null) {
			return keyListeners.contains(listener);
		}
		return false;
	}

	/**
	 * 当树管理器更改树结点的visible时调用
	 * 
	 */
	public void visibleChanged() {
		view.visibleChanged();
	}

	/**
	 * 当树的文本被修改时调用
	 * 
	 * @param tn -
	 *            被修改的树结点
	 */
	public void textChanged(TreeNode tn) {
		TreeViewItem tvItem = view.getItemByNode(tn);
		if (tvItem != null) {
			// When the item's textChanged returns 2 no repaint is done here; any other value
			// repaints the row.
			int state = tvItem.textChanged();
			if (state != 2) {
				view.repaintItem(tvItem);
			}
		}
	}

	/**
	 * 当树的显示状态改变时,应该调用此方法
	 * 
	 * @param tn
	 */
	public void visibleChanged(TreeNode tn) {
		// Unlike the no-argument visibleChanged, this one checks for a missing view.
		if (view != null) {
			view.visibleChanged(tn);
		}
	}

	/**
	 * 当树结点需要排序时调用
	 * 
	 * @param tn -
	 *            要排序的树结点
	 * @param ignoreCase -
	 *            是否大小写
	 */
	public void sortTypeChanged(TreeNode tn, boolean ignoreCase) {
		// Without a view the call is ignored.
		if (view != null) {
			view.sort(tn, ignoreCase);
		}
	}

	/**
	 * 当树节点排序类型改变了，那么应该调用此方法来通知视图
	 * 
	 * @param tn
	 */
	public void sortTypeChanged(TreeNode tn) {
		view.sort(tn);
	}

	/**
	 * 通过选择或是编辑来让指定的树结点获取焦点
	 * 
	 * @param tn
	 */
	public void askToBeFocused(TreeNode tn) {
		// Hidden nodes are ignored, so focus never moves to a node that cannot show.
		if (isVisible(tn)) {
			view.askToBeFocused(tn);
		}
	}

	/**
	 * 当树的文本被修改了
	 * 
	 * @param tn -
	 *            被修改的树结点
	 * @param oldText -
	 *            旧文本
	 */
	void _textChanged(TreeNode tn, String oldText) {
		// Passes the node together with its previous text, so listeners can compare it with the
		// node's current getText.
		if (actionListeners != null) {
			synchronized (actionListeners) {
				if (actionListeners != null && actionListeners.size() > 0) {
					int size = actionListeners.size();
					for (int i = 0; i < size; i++) {
						((TreeActionListener) actionListeners.elementAt(i))
								.textChanged(this, tn, oldText);
					}
				}
			}
		}

	}

	/**
	 * 重新才创建列表视图，指定是否扩展所有的结点
	 * 
	 * @param expandAll
	 *            -是否扩展所有的结点
	 */
	public void updateView(boolean expandAll, boolean delAllItems) {

		// Old rows are only cleared when delAllItems is true; with false the caller must already
		// have emptied the view, or rows would appear twice. expandAll is passed as the sub-node
		// flag, so false lists only the visible roots.
		view.hold();
		view.delAllItems(delAllItems);
		if (nodes != null && nodes.size() > 0) {
			applyToView(view, nodes, expandAll);
		}
		view.restoreHold();
	}

	/**
	 * 重新才创建列表视图，指定是否扩展所有的结点
	 * 
	 * @param expandAll
	 *            -是否扩展所有的结点
	 */
	public void updateView(boolean expandAll) {
		updateView(expandAll, true);
	}

	/**
	 * 删除树结点
	 * 
	 * @param rootNodes
	 *            -要删除的树结点集合
	 */
	public void delItems(Vector rootNodes) {
		// Does nothing without both a view and a manager.
		if (view == null || manager == null) {
			return;
		}

		int count = rootNodes == null ? 0 : rootNodes.size();
		Vector items = new Vector(count);
		TreeNode tn;
		for (int i = 0; i < count; i++) {
			tn = (TreeNode) rootNodes.elementAt(i);
			// Only nodes that currently have a row are offered to the manager; when none do, the
			// call ends there.
			if (view.getItemByNode(tn) != null) {
				items.addElement(tn);
			}
		}

		// 如果没有根结点在视图中
		if (items.size() <= 0) {
			return;
		}

		// 得到所有的删除项
		Vector delItems = manager.askToDelItems(this, items);
		if (delItems == null || delItems.size() <= 0) {
			return;
		}

		// 移去指定集合中所有的结点
		view.delNodes(delItems);

		count = delItems == null ? 0 : delItems.size();

		// Of the deleted nodes, only those that were in the caller's list are taken out of the
		// root list, and removeRootNode skips any that are not roots.
		for (int i = 0; i < count; i++) {
			tn = (TreeNode) delItems.elementAt(i);
			if (rootNodes.contains(tn)) {
				removeRootNode(tn);
			}
		}

		// Listeners get the manager's full deletion list, including nodes the caller did not name.
		_nodesRemoved(delItems);
	}

	/**
	 * 鼠标状态改变时调用,用于按照设置的顺序传递响应事件
	 * 
	 * @param sl
	 * @param item
	 * @param evt
	 */
	public void mousePressed(SingleColList sl, SingleColListItem item,
			java.awt.event.MouseEvent evt) {
		// Same dispatch as mouseReleased: a null item gives a null node and listeners run in the
		// order they were added.
		if (mouseListeners != null) {
			TreeNode tn;
			synchronized (mouseListeners) {
				if (mouseListeners != null && mouseListeners.size() > 0) {
					int size = mouseListeners.size();
					tn = (item == null) ? null : ((TreeViewItem) item)
							.getNode();
					for (int i = 0; i < size; i++) {
						((TreeMouseListener) mouseListeners.elementAt(i))
								.mousePressed(this, tn, evt);
					}
				}
			}
		}
	}

	/**
	 * 鼠标状态改变时调用,用于按照设置的顺序传递响应事件
	 * 
	 * @param sl
	 * @param item
	 * @param evt
	 */
	public void mouseClicked(SingleColList sl, SingleColListItem item,
			java.awt.event.MouseEvent evt) {
		// Same dispatch as mouseReleased.
		if (mouseListeners != null) {
			TreeNode tn;
			synchronized (mouseListeners) {
				if (mouseListeners != null && mouseListeners.size() > 0) {
					int size = mouseListeners.size();
					tn = (item == null) ? null : ((TreeViewItem) item)
							.getNode();
					for (int i = 0; i < size; i++) {
						((TreeMouseListener) mouseListeners.elementAt(i))
								.mouseClicked(this, tn, evt);
					}
				}
			}
		}
	}

	/**
	 * 树的界面项改变时，调用此方法
	 * 
	 * @param tn
	 */
	public void imageChanged(TreeNode tn) {
		TreeViewItem tvI = view.getItemByNode(tn);
		if (tvI != null) {
			view.repaintItem(tvI);
		}
	}

	/**
	 * 结点是否已经收缩 如果没有在视图中找到指定的结点，那么返回true
	 * 
	 * @param tn -
	 *            树结点
	 * @return 是否收缩
	 */
	public boolean isCollapsed(TreeNode tn) {
		// A node with no row counts as collapsed, so this is not always the opposite of isExpand,
		// which also gives false in that case.
		TreeViewItem tvI = view.getItemByNode(tn);
		if (tvI != null) {
			return !view.isExpand(tvI);
		} else {
			return true;
		}
	}

	/**
	 * 构造器
	 * 
	 * @param nodes -
	 *            树的根结点集合
	 * @param manager -
	 *            树的管理器
	 */
	public Tree(Vector nodes, TreeManager manager) {
		// Only stores the roots and manager; no view exists until createView is called.
		this.nodes = nodes;
		this.manager = manager;
	}

	/**
	 * 获取树中最底层中指定文本的第一个结点
	 * 
	 * @param text
	 * @param ignoreCase
	 * @return
	 */
	public TreeNode getFirstLeafNode(String text, boolean ignoreCase) {
		TreeNode tn = null;
		if (nodes != null) {
			tn = getFirstLeafNode(nodes, text, ignoreCase);
		}
		return tn;
	}

	/**
	 * 从集合中查找最低层满足指定文本的树结点
	 * 
	 * @param nodes
	 * @param text
	 * @param ignoreCase
	 * @return
	 */
	private TreeNode getFirstLeafNode(Vector nodes, String text,
			boolean ignoreCase) {

		TreeNode tNode = null;
		// Only leaves are compared; an inner node is never returned even if its text matches, and
		// its subtree is searched instead. The order is depth first, as in getFirstTreeNode.
		int size = nodes.size();
		TreeNode tn;
		Vector subNodes;
		for (int i = 0; i < size; i++) {
			tn = (TreeNode) nodes.elementAt(i);
			subNodes = tn.getSubNodes();
			if (subNodes == null || subNodes.size() == 0) {
				if (ignoreCase) {
					if (text.equalsIgnoreCase(tn.getText())) {
						tNode = tn;
					}
				} else {
					if (text.equals(tn.getText())) {
						tNode = tn;
					}
				}
			} else {
				// The recursive result replaces tNode, so a miss inside one subtree leaves it null
				// and the loop goes on to the next sibling.
				tNode = getFirstLeafNode(subNodes, text, ignoreCase);
			}
			if (tNode != null) {
				break;
			}
		}
		return tNode;
	}

	/**
	 * 移去根结点
	 * 
	 * @param removedNd
	 *            待移去的结点
	 * @param repaint -
	 *            是否重绘列表
	 */
	public void removeRootNode(TreeNode removedNd, boolean repaint) {
		// A node that is not a root leaves everything unchanged. The list is updated before the
		// row is removed, and a root with no row is only taken out of the list.
		if (nodes != null && nodes.contains(removedNd)) {
			nodes.removeElement(removedNd);
			if (view != null) {
				TreeViewItem tvi = view.getItemByNode(removedNd);
				if (tvi != null) {
					view.delTreeViewItem(tvi, repaint);
				}
			}
		}
	}

	/**
	 * 移去根结点
	 * 
	 * @param removedNd
	 *            待移去的结点
	 */
	public void removeRootNode(TreeNode removedNd) {
		removeRootNode(removedNd, true);
	}

	/**
	 * 树结点是否有可见的子结点
	 * 
	 * @param tn
	 * @return 是否有
	 */
	public boolean hasVisibleSubNode(TreeNode tn) {
		// A manager answer of 1 or 0 decides at once; any other value falls through to checking
		// the node's children one by one with isVisible.
		if (manager != null) {
			short hasSubNodes = manager.hasVisibleSubNodes(this, tn);
			if (hasSubNodes == 1) {
				return true;
			} else if (hasSubNodes == 0) {
				return false;
			}
		}

		// 获取所有的结点
		Vector subNodes = tn.getSubNodes();
		// Stops at the first visible child, so three children with only the first visible return
		// true after one check.
		int c = subNodes == null ? 0 : subNodes.size();

		// 如果有
		if (c > 0) {

			for (int i = 0; i < c; i++) {
				if (isVisible((TreeNode) subNodes.elementAt(i))) {
					return true;
				}
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * 获取指定树结点的指定点的部位 如果指定的点没有在当前结点上，返回PART_NONE
	 * 
	 * @param tn
	 *            树结点
	 * @param x -
	 *            相对于树结点的X坐标
	 * @param y -
	 *            相当于树结点的Y坐标
	 * @return 部位
	 */
	public int getPartByPoint(TreeNode tn, int x, int y) {
		// Coordinates are relative to the node's row, and the row decides between image and text;
		// a node without a row gives PART_NONE.
		int part = PART_NONE;
		TreeViewItem tvi = view.getItemByNode(tn);
		if (tvi != null) {
			return tvi.getPartByPoint(x, y);
		}
		return part;
	}

	/**
	 * 选择指定的项目，但是并不触发事件 (调用传递指定的状态到树的选择状态，而不是切换状态)
	 * 
	 * @param tn -
	 *            指定的树结点
	 * @param selected -
	 *            是否选择
	 * @return 总是返回false
	 */
	public boolean selectNodeWithoutActionEvent(TreeNode tn, boolean selected) {
		// Works the same way as selectNode but goes through selectItemWithoutEvent, so the
		// selection change is meant to reach no listeners.
		if (selected && !tn.isSelectable()) {
			return false;
		}
		boolean b = false;
		if (!isVisible(tn)) {
			return b;
		}
		TreeViewItem tvItem = view.getItemByNode(tn);
		if (tvItem != null) {
			view.selectItemWithoutEvent(view.getItemIndex(tvItem),
					selected);
			if (selected) {
				view.makeItemVisbleOnScreen(tvItem);
			}
		} else {
			if (selected) {
				if (view.expandToNode(tn)) {
					TreeViewItem tvi2 = view.getItemByNode(tn);
					view.selectItemWithoutEvent(view.getItemIndex(tvi2),
							selected);
					view.makeItemVisbleOnScreen(tvi2);
				}
			}
		}
		return b;
	}

	/**
	 * 结点是否已经选择
	 * 
	 * @param tn
	 * @return true/false
	 */
	public boolean isSelected(TreeNode tn) {
		// A node without a row counts as not selected, even if it was selected before its parent
		// collapsed.
		TreeViewItem tvi = view.getItemByNode(tn);
		if (tvi != null) {
			return view.isSelected(tvi);
		}
		return false;
	}

	/**
	 * 展开树结点
	 * 
	 * @param tn
	 */
	public void expand(TreeNode tn) {
		// Only a node that already has a row is expanded; unlike setCurrent, collapsed ancestors
		// are not opened.
		TreeViewItem tvI = view.getItemByNode(tn);
		if (tvI != null) {
			if (!view.isExpand(tvI)) {
				view.expandItem(tvI, true);
			}
		}
	}

	/**
	 * 删除一个结点
	 * 
	 * @param tn -
	 *            待删除的结点
	 */
	public void delItem(TreeNode tn) {
		// Wraps the node in a one-element list, so it follows every rule of delItems, including
		// the manager's veto.
		Vector nodes = new Vector(1);
		nodes.addElement(tn);
		delItems(nodes);
	}

	/**
	 * 当结点被删除时，调用此方法，把结点对应的项目从视图中删除
	 * 
	 * @param parentNode -
	 *            被删除的结点
	 * @param repalint -
	 *            是否重绘列表本身
	 * 
	 */
	public void subNodeRemoved(TreeNode parentNode, boolean repalint) {
		// Removes only the given node's row from the view; the node's parent child list is not
		// touched here.
		TreeViewItem tvI = view.getItemByNode(parentNode);
		if (tvI != null) {
			view.delTreeViewItem(tvI, repalint);
		}
	}

	/**
	 * 当结点被删除时，调用此方法，把结点对应的项目从视图中删除
	 * 
	 * @param parentNode
	 *            被删除的结点
	 */
	public void subNodeRemoved(TreeNode parentNode) {
		subNodeRemoved(parentNode, true);
	}

	/**
	 * 删除此对象对外部资源的引用,请在不使用此对象时调用
	 */
	public void clearReference() {
		// Empties the root vector in place, which also empties a vector the caller passed to the
		// constructor or setRootNodes. After this call the view is null, so methods that use the
		// view will fail until createView runs again.
		if (nodes != null) {
			nodes.removeAllElements();
		}
		if (view != null) {
			view.clearReference();
			view = null;
		}
		if (actionListeners != null) {
			actionListeners.removeAllElements();
		}
		if (mouseListeners != null) {
			mouseListeners.removeAllElements();
		}
		if (keyListeners != null) {
			keyListeners.removeAllElements();
		}
		manager = null;
	}
}
