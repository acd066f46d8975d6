/*
 * Keeps an ordered list of child Nodes in a growable array, with a parent link on each child, so a
 * node sits under at most one parent. insert detaches the node from its former parent, or drops
 * its earlier slot in this one, and remove clears the parent link and shrinks an array that is
 * mostly empty.
 */
package util;

/**
 * A general node class.
 * This class holds any number of children of this same class.
 */
public class Node 
{
	protected Node parent;
	protected int length;
	/**
	 * Only the first length slots are in use. The array is created with four slots on the first
	 * insert and doubles when full, growing from 4 to 8 to 16.
	 */
	protected Node[] nodes;
	private static int instance = 0;
	
	public void removeAll()
	{
		// Removing from the end means no entries are shifted.
		for( int i = length; --i >= 0; ) remove(i);
	}
	
	public int getNodeCount()
	{
		return length;
	}
	
	public Node getParent()
	{
		return parent;
	}
	
	public Node add( Node node )
	{
		return insert(node,length);
	}
	
	public Node getNode( int i )
	{
		if( i < 0 || i >= length )
			throw new ArrayIndexOutOfBoundsException("Index "+i+" out of bound "+length);
			
		return nodes[i];
	}
	
	public Node insert( Node node, int i )
	{
		if( i < 0 || i > length )
			throw new IndexOutOfBoundsException("Index "+i+" out of bound "+length);
			
		if( nodes == null ) nodes = new Node[4];
		if( length == nodes.length )
		{
			//create a new nodes, copy old the nodes to it
			Node[] newNodes = new Node[length+length];
			System.arraycopy(nodes, 0, newNodes, 0, length);
			nodes = newNodes;
		}
		if( i != length ) System.arraycopy(nodes, i, nodes, i+1, length-i);
		
		nodes[i] = node;
		length++;
		
		// A node already under this parent is now present twice, and its old slot is removed. With
		// [A,B,C], insert(A,3) gives [A,B,C,A] and then [B,C,A], so A can end up one place below
		// i.
		if( node.parent == this )
		{
			for( int j = 0; j < length; j++ )
			{
				if( j != i && nodes[j] == node ) { remove(j); break; }
			}
		}
		else if( node.parent != null ) node.parent.remove(node);
		node.parent = this;
		
		return node;
	}
	
	public Node getRoot()
	{
		Node root = this;
		while( root.parent != null )
			root = root.parent;
		return root;
	}
	
	public int indexOf( Node node )
	{
		// A node whose parent is another node is rejected without scanning the array.
		if( node.parent != this ) return -1;
		int i=length;
		while( --i >= 0 )
		{
			if( nodes[i] == node ) return i;
		}
		return -1;
	}
	
	/**
	 * Returns all node on this node
	 */
	public Node[] getNodes()
	{
		Node[] newNodes = new Node[length];
		if( length > 0 ) System.arraycopy(nodes, 0, newNodes, 0, length);
		return newNodes;
	}
	
	public Node remove( Node node )
	{
		int i = indexOf(node);
		if( i == -1 ) return null;
		return remove(i);
	}
	
	public Node remove( int i )
	{
		if( i < 0 || i >= length )
			throw new ArrayIndexOutOfBoundsException("Index "+i+" out of bound "+length);

		Node node = nodes[i];
		if( i != length-1 ) System.arraycopy(nodes, i+1, nodes, i, length-i-1);
		
		length--;
		// The array is shrunk only when more than 14 children remain and free slots outnumber used
		// ones. For example, 32 slots holding 15 children leave 17 free, so the array is cut to
		// 16.
		if( length > 14 && nodes.length-length > length )
		{
			//create a new nodes, copy old the nodes to it
			Node[] newNodes = new Node[length+1];
			System.arraycopy(nodes, 0, newNodes, 0, length);
			nodes = newNodes;
		}
		
		node.parent = null;
		
		return node;
	}
}
