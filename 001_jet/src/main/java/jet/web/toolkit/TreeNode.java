package jet.web.toolkit;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * A node of a Tree: an optional pantograph (shown when the node has sub nodes, with the collapsed
 * or expanded image), an optional icon and a label, followed by its sub nodes indented below it.
 * A click on the icon or label runs the node's Execute (a double click its second one).
 */
public class TreeNode extends Text {
    /** Indent of the sub nodes in pixels. */
    public static final int INDENT = 16;

    String text, image, collapsedImg, expandedImg;
    boolean activated, collapsed;
    int labelCursor = NOCURSOR;
    Execute dblExec;
    TreeNode parentNode;
    Vector subNodes = new Vector();

    public TreeNode(String image, String text) {
        clazz = "treenode";
        this.image = image;
        this.text = text;
        x = y = NOLOCATION;
        width = height = NOSIZE;
    }

    public void add(TreeNode node) {
        // Detached from its old parent first, so a node is under one parent at most.
        if (node.parentNode != null) {
            node.parentNode.subNodes.removeElement(node);
        }
        node.parentNode = this;
        subNodes.addElement(node);
    }

    public TreeNode getParentNode() {
        return parentNode;
    }

    public Vector getSubNodes() {
        return subNodes;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void activate(boolean b) {
        activated = b;
    }

    public void collapse(boolean b) {
        collapsed = b;
    }

    public void setCollapsedImg(String src) {
        collapsedImg = src;
    }

    public void setExpandedImg(String src) {
        expandedImg = src;
    }

    public void setLabelCursor(int c) {
        // NOCURSOR is the lowest value accepted and the others index CURSOR; an out-of-range value
        // is ignored.
        if (c >= NOCURSOR && c < CURSOR.length) {
            labelCursor = c;
        }
    }

    public int getLabelCursor() {
        return labelCursor;
    }

    public void setDblExec(Execute e) {
        dblExec = e;
    }

    /**
     * The click handlers of the icon and the label, or null when the node has none.
     */
    StringBuffer toFun() {
        // null tells the caller to write no handlers.
        if (exec == null && dblExec == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(64);
        if (exec != null) {
            sb.append(" onclick=exec(").append(exec.export()).append(')');
        }
        if (dblExec != null) {
            sb.append(" ondblclick=exec(").append(dblExec.export()).append(')');
        }
        return sb;
    }

    /**
     * Height of this node with its shown sub nodes, rows of the given height each.
     */
    int rows() {
        // Counts this node's own row; collapsing hides everything below it. Example: a node with
        // two leaf sub nodes gives 3, or 1 when collapsed.
        int n = 1;
        if (!collapsed) {
            for (int i = 0; i < subNodes.size(); i++) {
                n += ((TreeNode) subNodes.elementAt(i)).rows();
            }
        }
        return n;
    }

    protected void toContent(String indent, PrintWriter out) throws IOException {
        out.print(indent);
        // Only a node with sub nodes gets a pantograph; a leaf has none.
        if (subNodes.size() > 0) {
            // The image follows the collapsed state, which also hides the subnodes div below.
            new Pantograph(collapsed ? collapsedImg : expandedImg, this).export("", out);
        }
        // A null or empty image writes no icon.
        if (image != null && image.length() > 0) {
            new NodeIcon(image, this).export("", out);
        }
        new NodeLabel(text, this).export("", out);
        if (subNodes.size() > 0) {
            // Sub nodes are indented one more tab in the output text.
            String inner = indent + '\t';
            out.print(indent);
            // Collapsed sub nodes are still written and only hidden with display: none, so they
            // stay in the page.
            out.print("<div class=\"subnodes\" style=\"padding-left: " + INDENT + "px"
                    + (collapsed ? "; display: none\">" : "\">"));
            for (int i = 0; i < subNodes.size(); i++) {
                ((TreeNode) subNodes.elementAt(i)).export(inner, out);
            }
            out.print(indent);
            out.print("</div>");
        }
    }
}
