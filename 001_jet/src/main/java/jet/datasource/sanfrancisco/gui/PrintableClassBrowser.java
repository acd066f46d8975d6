/*
 * Builds a tree of the properties of a printable class, which is created through Util.newInstance.
 * The public buildItems makes a collection root node for the given property name, fills it by
 * recursive calls to the protected buildItems, and hands it to the tree as its only root.
 * Primitive properties become leaf nodes, and nested printable-object properties become collection
 * nodes that are filled in turn. The two path methods convert between a node and a
 * separator-joined chain of node texts below rootPONode.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;

import java.awt.Image;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.sanfrancisco.JRPOPropertyDescriptor;
import jet.datasource.sanfrancisco.JRPrimitivePropertyDescriptor;
import jet.datasource.sanfrancisco.JRPrintable;
import jet.datasource.sanfrancisco.JRPropertyDescriptor;
import jet.datasource.sanfrancisco.PODataSourceInfo;
import jet.datasource.sanfrancisco.Util;

import toolkit.db.ColumnInfoTree;

/**
 * Tree browser showing the properties of a printable class.
 */
public class PrintableClassBrowser extends Tree
{
	public static final String pathSeparator = ColumnInfoTree.strPathSeparator;
	public static final String rootTxt = "Root";
	public static Image imgCollection = JResource.getImage( "Table" );
    
    
    public static Image imgNumber = JResource.getImage( "Catalog" );
	public static Image imgString = JResource.getImage( "Field" );
	/**
	 * Root of the built tree, null until buildItems runs; both path methods measure from it.
	 */
	protected SimpleTreeNode rootPONode = null;

	public PrintableClassBrowser(String classname, String propertyName) throws JRUserDataSourceException
	{
		this();
		buildItems(classname, propertyName);
	}

	public PrintableClassBrowser()
	{
		super(null, null);
	}


	public void buildItems(String classname, String propertyName)
			throws JRUserDataSourceException
	{
		JRPrintable printable = Util.newInstance(classname);
		boolean plural = true;

		JRPOPropertyDescriptor desc = new JRPOPropertyDescriptor(propertyName, "",
				classname, plural);
		rootPONode = new SimpleTreeNode(imgCollection, propertyName, desc);

		// The root is always expanded, so its nested object properties are always added.
		buildItems(rootPONode, printable, true);

		Vector vct = new Vector();
		vct.addElement( rootPONode );
		setRootNodes( vct, false, true );
	}


	/**
	 * Build items in browser tree
	 *
	 * @param parentNode
	 *
	 * @throws JRUserDataSourceException
	 */
	protected void buildItems(SimpleTreeNode parentNode, JRPrintable printable, boolean expand)
		throws JRUserDataSourceException
	{
		int nPropertyCount = printable.getNumberOfProperties();

		for (int i = 0; i < nPropertyCount; ++i)
		{
			JRPropertyDescriptor prop = printable.getPropertyDescriptorAt(i);
			SimpleTreeNode node = null;

			if (prop instanceof JRPrimitivePropertyDescriptor)
			{
				node = new SimpleTreeNode(imgString, prop.getName(), prop);
				parentNode.insert(node, -1);

				continue;
			}

			// When expand is false, nested object properties are skipped and get no node at all,
			// and only primitive leaves are added, which ends the recursion.
			if (prop instanceof JRPOPropertyDescriptor && expand)
			{
				String sPropertyName = prop.getName();
				node = new SimpleTreeNode(imgCollection, sPropertyName, prop);
				parentNode.insert(node, -1);
				String sPropertyPrintableClass = ((JRPOPropertyDescriptor) prop).getPrintableClassName();

				JRPrintable childPrintable = Util.newInstance( sPropertyPrintableClass );
				// count how often this class already occurs among the ancestors to limit recursion
				int depth = 0;
				// Counts every ancestor whose descriptor names the same printable class; the cast
				// holds because only object-property nodes receive children. For example, if the
				// class already occurs twice above, depth is 2 and the child is expanded only
				// while TREE_DEPTH exceeds 2.
				for( SimpleTreeNode n = (SimpleTreeNode) node.getParent(); n != null ; n = (SimpleTreeNode) n.getParent() )
					if( sPropertyPrintableClass.equals( ((JRPOPropertyDescriptor)n.getData()).getPrintableClassName() ) )
						++depth;

				buildItems(node, childPrintable, PODataSourceInfo.TREE_DEPTH > depth );
			}
		}
	}

	/**
	 * @param node
	 * @return - String - path to node
	 */
	public String getPathByNode(SimpleTreeNode node)
	{
		StringBuffer buf = new StringBuffer();
		// Prepends separator and text for each node up to, but not including, rootPONode, then
		// appends a trailing separator: node b under a gives "sep a sep b sep", and rootPONode
		// gives just the separator. The node must be rootPONode or one of its descendants.
		for (SimpleTreeNode p = node; p != rootPONode; p = (SimpleTreeNode) p.getParent())
		{
			buf.insert(0, p.getText());
			buf.insert(0, pathSeparator);
		}
		buf.append(pathSeparator);
		return buf.toString();
	}

	/**
	 * @param path - String - search node by path
	 * @return SimpleTreeNode - node to path
	 */
	public SimpleTreeNode getNodeByPath(String path)
	{
		// Mirrors getPathByNode, which yields the bare separator for the root.
		if( path.equals( pathSeparator ) )
    		return rootPONode;
    	// The tokenizer drops empty pieces, so leading and trailing separators are ignored; if a
    	// name is not found at some level, the result is null.
    	StringTokenizer st = new StringTokenizer(path, pathSeparator);
		SimpleTreeNode p = rootPONode;
		while (st.hasMoreElements() )
		{
			String name = st.nextToken();
			p = (SimpleTreeNode) p.getNodeByName(name, false );
			if (p == null)
				break;
		}
		return p;
	}
}
