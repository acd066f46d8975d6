package jet.web.toolkit;

/**
 * A tree of TreeNode objects under a title label, one node row every nodeInterval pixels.
 */
public class Tree extends Block {
    int nodeInterval = 20;

    public Tree(Label title) {
        super(title);
        clazz = "tree";
    }

    public void add(TreeNode node) {
        super.add(node);
    }

    public void setNodeInterval(int interval) {
        nodeInterval = interval;
    }

    public int getNodeInterval() {
        return nodeInterval;
    }

    /**
     * The height is the title's plus one row per shown node; the width is the widest of the title
     * and the top nodes.
     */
    public void updateSize() {
        int rows = 0;
        for (int i = 0; i < length; i++) {
            // Each top node counts itself and its shown sub nodes; a collapsed branch counts 1.
            rows += ((TreeNode) children[i]).rows();
        }
        // Example: title height 30, 4 rows and interval 20 give a height of 30 + 80 = 110.
        height = getTitleHeight() + rows * nodeInterval;
        width = Math.max(minWidth(), title == null ? 0 : title.width);
    }
}
