/*
 * Builds a selection tree of entities, starting at the diagram root and descending from each
 * entity to the to-entity of each of its from-relationships. The view type decides which children
 * appear and which nodes may be selected. vecPath holds the entities on the current branch, so an
 * entity already on that branch is added as a leaf and not expanded again. Each node's data is its
 * entity key, and hasMultiChild reports whether any node branches.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;

import java.awt.Image;
import java.util.Vector;

import jet.JResource;

/*
 * 
 * 实体关系树视图
 * 
 */


public class ERTreeView extends Tree {

	public static final String pathSeparator = "/";
	/**
	 * Every node built here uses imgCollection, whatever the entity kind.
	 */
	public static Image imgCollection = JResource.getImage("Table");			
	public static Image imgNumber = JResource.getImage("Catalog");			
	public static Image imgString = JResource.getImage("Field");
	// 显示所有的实体
	public static final int VIEW_TYPE_SHOW_ENTITY = 0;
    // 隐藏所有实体
	public static final int VIEW_TYPE_HIDE_ENTITY = 1;
    // 选择访问路径
	public static final int VIEW_TYPE_SELECT_PATH = 2;
	// 生成查询语句(维1到根)
	public static final int VIEW_TYPE_BUILD_QUERY = 3;
	// 摘除维
	public static final int VIEW_TYPE_DELETE_QUERY = 4;

	ERDiagram erd;
	ERDiagramView erdv;
	protected SimpleTreeNode rootNode = null;
	/**
	 * The dialog passes in its own type, whose constant values match the VIEW_TYPE values here.
	 */
	int iType = VIEW_TYPE_SHOW_ENTITY;
	// Entities on the path currently being expanded
	private Vector vecPath = new Vector();

	/*
	 * 构造器
	 */
	
	public ERTreeView(ERDiagram  erd, ERDiagramView erdv, int iType) {
		// The root must exist when the view is constructed, or buildItems throws a
		// RuntimeException.
		super(null, null);
		this.erd = erd;
		this.erdv = erdv;
		this.iType = iType;
		buildItems();
	}

	/*
	 * 创建树的条目
	 */

	public void buildItems() {

		Entity e;
		e = erd.getRoot();
		if(e == null)
			throw new RuntimeException(JResource.getMessage("CAT_SFDS_EXCP_12"));	

		// The key stored as node data is what EntityListDlg later reads back as a String.
		rootNode = new SimpleTreeNode(imgCollection, e.getShowName(), e.getKey());

		boolean bIsSelectable = false;
		switch (iType) {
		case VIEW_TYPE_SHOW_ENTITY:
			// 选择还没有显示在视图上的
			bIsSelectable = !erdv.isEntityShow(e);
			break;
		case VIEW_TYPE_HIDE_ENTITY:
			// 根节点不可选择
			bIsSelectable = false;
			break;
		case VIEW_TYPE_SELECT_PATH:
			// 根节点必须是collection
			bIsSelectable = e.isCollection();
			break;
		case VIEW_TYPE_BUILD_QUERY:
			// 根节点必须是collection
			bIsSelectable = e.isCollection();
			break;
		case VIEW_TYPE_DELETE_QUERY:
			// 根节点必须是collection
			bIsSelectable = e.isCollection();
			break;
		default:
			// no way here
		}
				
		rootNode.setSelectable(bIsSelectable);

		// The entity is pushed before descending and popped afterwards, so vecPath only ever holds
		// the current branch.
		vecPath.addElement(e);
		buildChildItems(rootNode, e);
		vecPath.removeElement(e);

		Vector v = new Vector(); 
		v.addElement(rootNode);

		setRootNodes(v, false, true);
	}
	
	/*
	 * 判断树中是否有含两个及以上子节点的节点
	 */ 
	
	public boolean hasMultiChild() {
		if(hasMultiChild(rootNode))
			return true;
	 	return false;	
	}
	
	/*
	 * 判断以该节点为根的子树中是否有含两个及以上子节点的节点
	 */ 
	
	protected boolean hasMultiChild(SimpleTreeNode tnode) {
		if(tnode == null)
			return false;
			
		Vector subnodes = tnode.getSubNodes();
		int size = subnodes.size();
		if(size >= 2)	
			return true;
		for(int i = 0; i < size; i++) {
			SimpleTreeNode sub = (SimpleTreeNode) subnodes.elementAt(i);
			if(hasMultiChild(sub))	
				return true;
		}
		return false;	
	}
	/*
	 * 创建子条目
	 */
	
	public void buildChildItems(SimpleTreeNode tnParent, Entity e) {
		Vector vecFromRelationship = e.getFromRelationships();
		int iCount = vecFromRelationship.size();
		Image img;
		SimpleTreeNode tn;
		Entity eToSide = null;
		Relationship r  = null;
		for(int i = 0; i < iCount; i++) {
			r = (Relationship)vecFromRelationship.elementAt(i);
			eToSide = r.getToEntity();
			boolean bAccept = false;
			boolean bIsSelectable = false;
			switch (iType) {
			case VIEW_TYPE_SHOW_ENTITY:
				// Accept non-collection entities and selected collections
				bAccept = !eToSide.isCollection() || (eToSide.isCollection() && eToSide.isSelectedCollection());
				bIsSelectable = !erdv.isEntityShow(eToSide);
				break;
			case VIEW_TYPE_HIDE_ENTITY:
				// Only entities shown in the diagram are acceptable
				bAccept = erdv.isEntityShow(eToSide);
				bIsSelectable = erdv.isEntityShow(eToSide);

				break;
			case VIEW_TYPE_SELECT_PATH:
				// Collections and entities leading to a collection are acceptable
				bAccept = eToSide.isCollection() || eToSide.hasCollectionChild();
				bIsSelectable = eToSide.isCollection();
				break;
			case VIEW_TYPE_BUILD_QUERY:
				// 本树用于为已生成的查询加维，因此只出现collection项目
				bAccept = eToSide.isCollection();
				bIsSelectable = eToSide.isCollection();
				break;
			case VIEW_TYPE_DELETE_QUERY:
				// 本树用于从查询中摘除维，因此只出现collection项目
				bAccept = eToSide.isCollection();
				bIsSelectable = eToSide.isCollection();
				break;
			default:
				// no way here
			}
			if(bAccept) {
				img = imgCollection;
				tn = new SimpleTreeNode(img, eToSide.getShowName(), eToSide.getKey());
				tn.setSelectable(bIsSelectable);
				// The node is always inserted, but an entity already on the branch is not
				// expanded. For A to B to A, the second A becomes a leaf, which prevents endless
				// recursion.
				if(!vecPath.contains(eToSide)) {
					vecPath.addElement(eToSide);
					buildChildItems(tn, eToSide);
					vecPath.removeElement(eToSide);
				}
				tnParent.insert(tn, -1);
			}									
		}
		
	}

}
