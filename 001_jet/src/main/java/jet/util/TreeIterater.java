/*
 * Walks a tree of Containable nodes, whose getChildren vectors hold the children, in pre-order or
 * post-order without recursion. It keeps its position in two parallel stacks that grow ten entries
 * at a time. In pre-order the stack holds children vectors with the index of the next sibling to
 * visit, and currentObj is what the next call returns. In post-order it holds the nodes on the
 * path from the root with the index of each one's next child. Set root and order with a
 * constructor or reset before calling next, which returns null once the walk is over.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;

///  support PRE_ORDER and POST_ORDER
public class TreeIterater {

	private static final int CountStep = 10;
	public static final boolean PRE_ORDER = false;
	public static final boolean POST_ORDER = true;

	private Object root;
	private boolean order = PRE_ORDER;

	private Object[] childrenStack = new Object[CountStep];
	private int[] childrenPointerStack = new int[CountStep];
	private int SP = 0;
	private int stackSize = CountStep;
	private Object currentObj;
	private Object prevObj;
        /**
         * When false, pre-order consumes the root during reset and post-order returns null in
         * place of the root.
         */
        boolean includeRoot = true;

	public void reset() {
		if (order == PRE_ORDER) {
			currentObj = root;
			SP = 0;
		} else {
			childrenStack[0] = root;
			childrenPointerStack[0] = 0;
			SP = 1;
		}
                // In pre order, skipping the root means consuming it with one call to next().
                if (includeRoot == false && order == PRE_ORDER) next();
	}

	public void reset(boolean postOder) {
		order = postOder;
		reset();
	}

	public void reset(Object root, boolean postOder) {
		this.root = root;
		this.order = postOder;
		reset();
	}

	public void reset(Object root, boolean postOder, boolean includeRoot) {
		this.root = root;
		this.order = postOder;
		this.includeRoot = includeRoot;
		reset();
	}

	public TreeIterater() {}

	public TreeIterater(Object root, boolean postOder) {
		this(root, postOder, true);
	}

	public TreeIterater(Object root, boolean postOder, boolean includeRoot) {
		this.includeRoot = includeRoot;
		this.root = root;
		this.order = postOder;
		if (order == PRE_ORDER) {
			currentObj = root;
		} else {
			childrenStack[0] = root;
			childrenPointerStack[0] = 0;
			SP = 1;
		}
                if (includeRoot == false && order == PRE_ORDER) next();
	}

	/**
	 * Skips the descendants of the node last returned by next. That happens only if currentObj is
	 * one of its children, meaning its children vector is on top of the stack. The method marks
	 * that vector exhausted and climbs to the next unvisited sibling, so the following next call
	 * never visits them.
	 */
	public void skipBranch() {
		if (order == POST_ORDER) throw new Error("Post order can not skip a node");

		if (SP == 0) return;
		Vector sibling = (Vector) childrenStack[SP - 1];
		if (prevObj instanceof Containable) {
			Vector children = ((Containable) prevObj).getChildren();
			if (children.indexOf(currentObj) == -1) return;
		}
		else return;
		childrenPointerStack[SP - 1] = sibling.size();
		currentObj = null;

		while (SP > 0) {
			sibling = (Vector) childrenStack[SP - 1];
			int pointer = childrenPointerStack[SP - 1];
			if (sibling.size() > pointer) {
				childrenPointerStack[SP - 1]++;
				currentObj = sibling.elementAt(pointer);
				return;
			}

			SP--;
		}
	}

	public Object next() {
		if (order == POST_ORDER) return PostOrder_next();
		else return PreOrder_next();
	}

	private final Object PostOrder_next() {
		while (SP > 0 &&
			    (childrenStack[SP - 1]  instanceof Containable)) {

			// A non-Containable top, a null child list or an exhausted pointer ends the descent,
			// and the top node is returned. Leaves are returned at once; a Containable child is
			// pushed so its children come first. For root R with children a and B, where B holds
			// c, calls return a, c, B, R, then null.
			Vector children = ((Containable)childrenStack[SP - 1]).getChildren();
			if (children == null || childrenPointerStack[SP - 1] >= children.size()) break;
			Object obj = children.elementAt(childrenPointerStack[SP - 1]);
			if ((obj instanceof Containable) == false) {
				childrenPointerStack[SP - 1]++;
				return obj;
			}

			if (SP >= stackSize) {
				Object[] objs = new Object[stackSize + CountStep];
				int[] intLists = new int[stackSize + CountStep];
				System.arraycopy(childrenStack, 0, objs, 0, stackSize);
				System.arraycopy(childrenPointerStack, 0, intLists, 0, stackSize);
				childrenStack = objs;
				childrenPointerStack = intLists;
				stackSize += CountStep;
			}

			childrenStack[SP] = obj;
			childrenPointerStack[SP] = 0;
			SP++;
		}
		if (SP <= 0) return null;
		SP--;
		if (SP == 0 && includeRoot == false) return null;
		// Advancing the parent's pointer steps past the node being returned, so the next call
		// continues with its sibling.
		if (SP > 0) childrenPointerStack[SP - 1]++;
		return childrenStack[SP];
	}

	public static void print(Object root, boolean showProp) {
		System.out.println("\n\r=========================");
		System.out.println("Structure of " + root.toString() + ":\n\r");
		TreeIterater iter = new TreeIterater(root, TreeIterater.PRE_ORDER, true);
		Object obj = null;
		StringBuffer indent = new StringBuffer();
		while ((obj = iter.next()) != null) {
			System.out.println(indent.toString() + obj);
			if (showProp == true &&
			    obj instanceof JetObject) {
				JetObject jetObj = (JetObject) obj;

				Hashtable props = jetObj.getProperties();
				Enumeration keys = props.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					System.out.println(indent.toString() + "    " + key + " = " + ((JetProperty) props.get(key)).getValue());
				}
			}

			indent.setLength(0);
			// After next, SP is the depth of the node the following call returns, so this indent
			// serves the next printed line.
			for (int i = 0; i < iter.SP; i++) {
				indent.append("    ");
			}
		}
		System.out.println("=========================\n\r");
	}

	/**
	 * In pre-order this counts the open children vectors, which is the depth of the upcoming node,
	 * with the root at 0.
	 */
	public int getLevel() {
		return SP;
	}

	private final Object PreOrder_next() {
		prevObj = currentObj;
		Vector children = null;
		if ((currentObj instanceof Containable) &&
		    (children = ((Containable) currentObj).getChildren()) != null &&
		    children.size() != 0) {
			if (SP >= stackSize) {
				Vector[] vs = new Vector[stackSize + CountStep];
				int[] intLists = new int[stackSize + CountStep];
				System.arraycopy(childrenStack, 0, vs, 0, stackSize);
				System.arraycopy(childrenPointerStack, 0, intLists, 0, stackSize);
				childrenStack = vs;
				childrenPointerStack = intLists;
				stackSize += CountStep;
			}
			childrenStack[SP] = children;
			// Pointer 1 because child 0 becomes currentObj at once.
			childrenPointerStack[SP] = 1;
			SP++;
			currentObj = children.elementAt(0);
			return prevObj;
		} else {
			currentObj = null;
			Vector sibling;
			// With no children to enter, climb to the nearest unvisited sibling; an emptied stack
			// leaves currentObj null, so the following call returns null.
			while (SP > 0) {
				sibling = (Vector) childrenStack[SP - 1];
				int pointer = childrenPointerStack[SP - 1];
				if (sibling.size() > pointer) {
					childrenPointerStack[SP - 1]++;
					currentObj = sibling.elementAt(pointer);
					return prevObj;
				}
				SP--;
			}
			return prevObj;
		}
	}

}
