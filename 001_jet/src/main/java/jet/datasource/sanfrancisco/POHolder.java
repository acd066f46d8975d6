package jet.datasource.sanfrancisco;

import java.util.Vector;

/**
 * A node in the tree of objects behind the report's rows. The root holds its object directly, and
 * each child re-reads its object from the parent at iIndex after the parent advances.
 */
public class POHolder extends PropHolder
{
	/**
	 * The base PO. This could be a collection of the type JRParameters, which resulting iterating all the properties of the PO.
	 * If the parameter is a proprty of the base PO, this contains the HVDL PO.
	 **/
	protected JRPrintable po = null;

	/**
	 * Class Name of the POHolder, if it is an output parameter, then it represents the PO this hodler represents.
	 **/
	protected String strClassName = null;

	// Internal variables.
	protected Vector vecChildren = new Vector();
	protected PropHolder activeDetailChild = null;
	private boolean bIsRoot = false;
	private boolean bIsFirstTime = true;
	protected boolean bIsFresh = false;
	protected boolean bIsAccessed = false;

	protected String propName = null;

	/*
	 * Constructor
	 *
	 * Top level constructor (root POHolder)
	 *
	 * NOTE: For top level parameter holders, the bIsFresh flag is redundant. As top level parameters are always "fresh".
	 */
	public POHolder(JRPrintable po, boolean bIsCollection)
	{
		// The root has no parent, so the index passed is a placeholder that getPO never uses.
		super(null, 0, bIsCollection);
		this.po = po;
		this.bIsRoot = true;
	}

	/*
	 * Constructor
	 *
	 * Top level constructor (root POHolder)
	 *
	 */
	public POHolder(JRPrintable po, String className, boolean bIsCollection)
	{
		this(po, bIsCollection);
		this.strClassName = className;
	}

	/*
	 * Constructor
	 *
	 * Non-Root PO holder (sub-PO, including collections)
	 */
	public POHolder(POHolder parent, int iIndex, boolean bIsCollection)
	{
		super(parent, iIndex, bIsCollection);
		// These fields are also passed to the superclass constructor, so both copies agree.
		this.parent = parent;
		this.iIndex = iIndex;
		this.bIsCollection = bIsCollection;
	}

	/*
	 * Constructor
	 *
	 * Non-Root PO holder (sub-PO, including collections)
	 */
	public POHolder(POHolder parent, String name, int iIndex, boolean bIsCollection)
	{
		this(parent, iIndex, bIsCollection);
		this.strClassName = name;
	}

	/*
	 * Sets member activeDetailChild to be the currently active detail PO. This allows next() methods to pass on a next call to the
	 * current detail child, when required
	 */
	void setActiveDetailChild(PropHolder child)
	{
		this.activeDetailChild = child;
	}

	/*
	 * Gets member activeDetailChild
	 */
	PropHolder getActiveDetailChild()
	{
		return this.activeDetailChild;
	}

	
	public boolean next() throws JRPrintableException
	{
		// The root's first call only advances itself; no detail child has been positioned yet.
		if(this.bIsRoot && this.bIsFirstTime) {
			boolean bRet = _next();
			bIsFirstTime = false;
			return bRet;
		}
		// The innermost active detail is exhausted first, and only then does this level advance,
		// giving nested-loop row order.
		if(activeDetailChild != null && activeDetailChild.next())
			return true;
		return _next();
	}
	
	/**
	 * This call is a recursive call. It is used as a "private" method used within this classes' scope to perform a next() on 
	 * the particular property of the current PO.   
	 * @return true, if a next() sussceded, else false
	 * @throws JRPrintableException
	 */
	boolean _next() throws JRPrintableException
	{
		JRPrintable po = this.getPO();
		boolean bHasNext = false;
		if( po != null)
		{
			if(bIsCollection){
				bHasNext = this.po.next();
			}else{
				// A non-collection yields exactly one row and then reports the end.
				bHasNext = !this.bIsAccessed;
			}
		}
		if(bHasNext)
		{
			// Children are marked stale so their next getPO re-reads from this holder's new
			// current object.
			this.setChildFresh(false);
			if(this.activeDetailChild != null)
				this.activeDetailChild._next();
			if(!this.bIsCollection)
				this.bIsAccessed = true;
		}
		return bHasNext;
	}

	
	
	/*
	 * Adds a PropHolder to this POHolder's child PropHolders. The child PropHolder also represents a sub-PO which, may or may not
	 * also be a collection.
	 */
	void addChild(PropHolder child)
	{
		vecChildren.addElement(child);
	}

	/*
	 * Resolves the PO from the parent's PO at this holder's index, unless this is the root or the PO is already fresh.
	 */
	JRPrintable getPO() throws JRPrintableException
	{
		// A non-root holder caches its object until setFresh(false) is called. A null parent
		// object propagates as null down the chain.
		if(bIsRoot == false && bIsFresh == false) {
			JRPrintable po = null; 
			po = this.parent.getPO();
			if(po != null) {
				this.po = (JRPrintable) po.getPropertyValueAt(this.iIndex);
			} else {
				this.po = null;
			}
		    
			bIsFresh = true;
		}
		return this.po;
	}

	public String getName()
	{
		return propName;
	}

	public void setName(String name)
	{
		propName = name;
	}

	void setChildFresh(boolean bIsFresh)
	{
		PropHolder ph = null;
		int iSize = vecChildren.size();
		int iVal = 0;

		for( iVal = 0; iVal < iSize; iVal++)
		{
			ph = (PropHolder) vecChildren.elementAt(iVal);

			ph.setFresh(bIsFresh);
		}
	}

	/**
	 * Marking this holder propagates the same flag to its whole subtree.
	 */
	public void setFresh(boolean bFresh)
	{
		bIsFresh = bFresh;
		if(!bFresh)
			bIsAccessed = false;
		setChildFresh(bFresh);
	}

	public String getClassName()
	{
		return this.strClassName;
	}
}
