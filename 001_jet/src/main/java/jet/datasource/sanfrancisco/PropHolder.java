package jet.datasource.sanfrancisco;

/**
 * A node of the tree that flattens business objects into rows: it stands for the property at
 * iIndex of its parent's current object (a collection when bIsCollection). next moves to the next
 * row of the subtree; _next moves this node itself.
 */
public abstract class PropHolder
{
	protected POHolder parent;
	protected int iIndex;
	protected boolean bIsCollection;

	public PropHolder(POHolder parent, int iIndex, boolean bIsCollection)
	{
		this.parent = parent;
		this.iIndex = iIndex;
		this.bIsCollection = bIsCollection;
	}

	public abstract boolean next() throws JRPrintableException;

	abstract boolean _next() throws JRPrintableException;

	/**
	 * Marks whether the node's object is still that of its parent's current object.
	 */
	public abstract void setFresh(boolean bFresh);
}
