package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetUResourceContainer extends JetUDBTreeNode
	implements JetContainable
{
	Vector children = new Vector();
	private static final int CountStep = 10;

	public synchronized  JetObject remove(int i)
	{
		JetObject child = (JetObject)children.elementAt(i);
		return remove(child);
	}
	
	public void removeall()
	{
		// Iterates over a snapshot because remove changes the children list during the loop.
		Vector ch = (Vector)getChildren().clone();
		int cnt = ch.size();
		for(int i=0;i<cnt;i++) remove((JetObject)ch.elementAt(i));
	}
	


	/**
	 *	this function using an non-recursive algorithm to
	 *	add all such elemnt objects to the specified MapTable
	 *		
	 */
	void AddEntitiesToMapTable(UMapTable target)
	{
		
		// Walks the subtree depth first with explicit stacks, adding this node and every
		// descendant entity to the table; each level keeps its child list and the index of the
		// next sibling.
		final int Step = 10;
		int maxTreeDepth = Step;
		
		Vector[] pStack = new Vector[maxTreeDepth];
		int[] indexArray = new int[maxTreeDepth];

		JetObject jo = null;
		int level = 0;

		jo = this;

		do
		{
			//process the first element
			if (jo instanceof JetUResourceEntity)
			{
				JetUResourceEntity e = (JetUResourceEntity) jo;
				//it only add it to MapTable, without any check
				target.addElement(e);
			}

			// if it is a folder, and it has children
			Vector c;
			if (jo instanceof JetUResourceContainer && (c = ((JetContainable) jo).getChildren()).size() != 0)
			{
				// we have to grow the stack array because we are going into
				// a child level.
				if (level >= maxTreeDepth)
				{
					Vector[] temp = new Vector[maxTreeDepth + Step];
					int[] tempInt = new int[maxTreeDepth + Step];
					System.arraycopy(pStack, 0, temp, 0, maxTreeDepth);
					System.arraycopy(indexArray, 0, tempInt, 0, maxTreeDepth);
					pStack = temp;
					indexArray = tempInt;
					maxTreeDepth += Step;
				}

				pStack[level] = c;
				// Index 1, because child 0 is visited right away in the next pass.
				indexArray[level] = 1;
				level++;
				jo = (JetObject) c.elementAt(0);
			}
			else
			{
				// Climbs up until a level still has an unvisited sibling; when all levels are
				// done, level reaches 0 and the loop ends.
				for (; level > 0; level--)
				{
					Vector v = pStack[level - 1];
					int index = indexArray[level - 1];
					if (index < v.size())
					{
						jo = (JetObject) v.elementAt(index);
						indexArray[level - 1]++;
						break;
					}
				}
			}
		}
		while (level > 0);
	}
	
	/**
	 *	remove all the entities in the sub-tree of this container
	 *	from the specified MapTable
	 */
	
	void RemoveEntitiesFromMapTable(UMapTable target)
	{
		// Recursive, unlike the add walk; nested containers are emptied from the table before the
		// node itself.
		Vector v = getChildren();
		int size = v.size();
		Object child = null;
		for (int i = 0; i < size; i++)
		{
			child = (JetObject) v.elementAt(i);
			if(child instanceof JetUResourceContainer)((JetUResourceContainer)child).RemoveEntitiesFromMapTable(target);
			if (child instanceof JetUResourceEntity)
			{
				target.removeElement((JetUResourceEntity) child);
			}
		}
	}

	// containable

	/**
	 * broadcast an event from source to all its sub-tree's
	 * descendants
	 */
	public void broadcast(JetObject source, int type)
	{
		Vector v = children;
		int size = v.size();
		int i = 0;
		JetObject jo;

		while (i < size)
		{
			jo = (JetObject) v.elementAt(i++);

			// avoid the source's descendents
			if (!jo.equals(source) && jo instanceof JetContainable)
			{
				((JetContainable) jo).broadcast(source, type);
			}
		}
	}

	public JetUResourceContainer()
	{
		super();
	}

	/**
	 * add an child by fake insertion,	and set its parent to this
	 * container
	 */
	public JetObject add(JetObject jo)
	{
		return add(jo, -1);
	}

	public JetUResourceContainer(String n, String s)
	{
		super(n, s);
	}


	//after the node is build with name, type and description,
	// "external"
	//routine should call this to finish the initialization task

	public void InitAfterCreate()
	{
		AfterAdd();
	}

	public void AfterAdd()
	{
		UMapTable t = getMapTable();
		if (t != null)
		{
			AddEntitiesToMapTable(t);
		}
	}

	/**
	 * add an child by fake insertion,	and set its parent to this
	 * container
	 */
	public synchronized JetObject add(JetObject jo, int index)
	{
		if (jo != null)
		{
			JetContainable p = jo.getParent();
			// A child has one parent only: it is moved out of its old container first, and adding
			// it again to this one does nothing.
			if (p != null)
			{
				// already a child of this container
				if (p == this)
					return jo;
				
			  p.remove(jo); 
			}
			
			// -1 appends; any other index is passed to insertElementAt and must be in range.
			if (index == -1)
			{
				children.addElement(jo);
			}
			else
			{
				children.insertElementAt(jo, index);
			}

			jo.setParent(this);

			// make the change after the all things take place
			objectModified();
		}
		return jo;
	}

	/**
	 * get all the children of this container, whose runtime status is
	 * ensured with this interface
	 */
	public Vector getChildren()
	{
		// Returns a copy, so callers can iterate while the container changes.
		return (Vector) children.clone();
	}

	/* remove specified children*/
	public JetObject remove(JetObject jo)
	{
		// Marks the container modified even when jo is not a child.
		objectModified();

		if (children.contains(jo))
		{
			children.removeElement(jo);
			jo.setParent(null);
		}
		return jo;
	}
	
	public void BeforeRemove()
	{
		UMapTable t = getMapTable();
		if (t != null)
		{
			RemoveEntitiesFromMapTable(t);
		}
	}
}
