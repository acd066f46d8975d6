/*
 * Builds small trees of Containable nodes and drains a TreeIterater into a string of node names,
 * checking post-order output without the root and the effect of skipBranch in pre-order.
 */
package jet.util;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** TreeIterater walks a tree of Containable nodes in pre or post order. */
public class TreeIteraterTest {

	/**
	 * Minimal Containable whose children are kept in the order they were passed.
	 */
	static class N implements Containable {
		final String name;
		final Vector children = new Vector();

		N(String name, N... kids) {
			this.name = name;
			for (N kid : kids)
				children.addElement(kid);
		}

		public Vector getChildren() {
			return children;
		}
	}

	/**
	 * next() returning null ends the walk.
	 */
	private static String walk(TreeIterater iter) {
		StringBuffer sb = new StringBuffer();
		Object node;
		while ((node = iter.next()) != null)
			sb.append(((N) node).name);
		return sb.toString();
	}

	@Test
	public void postOrderWithoutRootKeepsFirstLeafAndLeavesOutRoot() {
		N root = new N("r", new N("A", new N("a")), new N("b"));
		// Tree r(A(a), b): post order gives a, A, b, and the false argument leaves r out.
		assertEquals("aAb", walk(new TreeIterater(root, TreeIterater.POST_ORDER, false)));
	}

	@Test
	public void skipBranchOfLastSubtreeEndsTheWalk() {
		N root = new N("r", new N("b"), new N("A", new N("a"), new N("c")));
		TreeIterater iter = new TreeIterater(root, TreeIterater.PRE_ORDER);
		assertEquals("r", ((N) iter.next()).name);
		assertEquals("b", ((N) iter.next()).name);
		assertEquals("A", ((N) iter.next()).name);
		// Skipping A's branch drops a and c; A is r's last child, so nothing is left.
		iter.skipBranch();
		assertNull(iter.next());
	}
}
