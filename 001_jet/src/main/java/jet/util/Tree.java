package jet.util;

import java.util.Vector;

/**
 * A tree node that holds an object and its child nodes.
 */
public class Tree {
	protected Tree parent = null;
	protected Vector children = new Vector();
	protected Object object = null;

	/**
	 * adds child as the last child, taking it from its old parent.
	 */
	public void add(Tree child) {
		if (child.parent != null)
			child.parent.children.removeElement(child);
		child.parent = this;
		children.addElement(child);
	}

	public Tree getParent() {
		return parent;
	}

	/**
	 * @return the live vector of children
	 */
	public Vector getChildren() {
		// Changes made to this vector change the tree.
		return children;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
