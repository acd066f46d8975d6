package jet.universe;

import jet.controls.JetObject;

/**
 * Base of every node of the universe tree (databases, documents, folders). A change to a node is
 * reported up to the root of the tree, which keeps the modified flag.
 */
public abstract class JetUTreeNode extends JetObject {

    public JetUTreeNode() {
        super();
    }

    /**
     * Marks the tree as modified: the root (JetUUniverse overrides this) keeps the flag.
     */
    public void objectModified() {
        // The root check ends the recursion. A node that is the root, or whose root is not a tree
        // node, reports nothing here.
        JetObject root = getRoot(this);
        if (root != this && root instanceof JetUTreeNode) {
            ((JetUTreeNode) root).objectModified();
        }
    }
}
