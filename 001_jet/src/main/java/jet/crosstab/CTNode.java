package jet.crosstab;

import java.util.Stack;
import java.util.Vector;

import jet.util.Counter;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;
import guitools.toolkit.IntStack;
import jet.util.LongKeyHashtable;

/**
 * One node of a crosstab header tree. Its children stay in the order its hdrDef gives, and the
 * path, keys and coordinates are computed once and then cached.
 */
public class CTNode {
    /**
	 * The data value of this node
	 */
    DbValueable key;

    /**
     * This node's sort value. It is compared only when the parent's layer has a sort field, and
     * stays null otherwise.
     */
    DbValueable orderby = null;

    /**
     * Parent nodes 
     */
    CTNode parent;

    /**
	 * sub node array
	 */
    Vector children;

    /**
	 * define of the crosstab layer 
	 */
    CTHdrDef hdrDef;

    /**
     * The Descent number, not included self
     */
    int numOfDescent = 0;

    // constant define for traver test.
    public static final int PREORDER = -1;

    public static final int ENDORDER = 1;

    public static final int BOTHORDER = 0;

    static final int ACT_TRVL_GROUPS = 1;

    static final int ACT_BUILD_HDR = 2;

    static final int ACT_DUMP = -1;

    static IntKeyHashtable actNums = new IntKeyHashtable();

    /**
     * the position try to find last time.
     */
    private int lastTrying;

    private DbValueable[] keys;

    private int[] coord;

    private Vector path;

    static {
        actNums.put(ACT_TRVL_GROUPS, new Integer(ACT_TRVL_GROUPS));
        actNums.put(ACT_BUILD_HDR, new Integer(ACT_BUILD_HDR));
        actNums.put(ACT_DUMP, new Integer(ACT_DUMP));
    }

    /**
     * Nodes on the last layer are built with a null definition, so this needs a node that has one.
     */
    public Object getTotalDesc() {
        return hdrDef.getTotalDesc();
    }

    /**
     * Get the number of nodes in this subtree, this node included.
     * @return
     */
    public final int getNumOfNodes() {
        return numOfDescent + 1;
    }

    public CTNode addKey(DbValueable key, DbValueable orderValue, CTHdrDef nodeDef, CTHdrDef prevDef) {
        if (children == null)
            children = new Vector();

        String s = null;

        if (prevDef != null)
            s = prevDef.getSortFldName();

        // Without a sort field on this layer, children are matched and ordered by key. Otherwise
        // they are matched by key but placed by their sort value.
        if (s == null || s.length() <= 0) {
            if (!tryToFind(key))
                children.insertElementAt(new CTNode(key, orderValue, nodeDef, this), lastTrying);
        } else {
            if (!tryToFind(key, orderValue))
                children.insertElementAt(new CTNode(key, orderValue, nodeDef, this), lastTrying);
        }
        // Both searches leave lastTrying at the matching child or at the index where the new child
        // was inserted.
        return ((CTNode) children.elementAt(lastTrying));
    }

    /**
     * Try to find the key sub node,
     * Return true if the key node exist. 
     * Return false if not exist and record the lastTrying node's position for insert new node.
     */
    private boolean tryToFind(DbValueable key) {
        // On an empty list the insertion point is 0.
        lastTrying = 0;
        if (children.size() == 0)
            return false;

        int order = hdrDef.getOrder();
        // Order 3 keeps arrival order: a missed key leaves lastTrying at the end, so the new node
        // is appended.
        if (order == 3) { // unsorted: linear search
            int len = children.size();
            for (; lastTrying < len; lastTrying++)
                if (this.childAt(lastTrying).key.compareTo(key) == 0)
                    return true;
            return false;
        }

        int begin = 0, end = children.size() - 1;
        while (true) {
            // With ascending keys 10,20,30 and key 25, index 1 is passed, then index 2 is before
            // and equals begin, so 25 goes in at 2.
            lastTrying = (begin + end) / 2;
            int ret = key.compareTo(childAt(lastTrying).key);
            if (ret == 0)
                return true;
            else if ((order == 0 && ret == -1) || (order == 1 && ret == 1)) { //Before current
                // At the first candidate, the insertion point is right before it.
                if (lastTrying != begin) {
                    end = lastTrying - 1;
                    continue;
                }
            } else { //After current
                // At the last candidate, the insertion point is just after it.
                if (lastTrying != end) {
                    begin = lastTrying + 1;
                    continue;
                } else
                    ++lastTrying;
            }
            return false;
        }
    }

    private boolean tryToFind(DbValueable key, DbValueable orderValue) {
        lastTrying = 0;
        if (children.size() == 0)
            return false;

        // A child with the same key is matched first wherever it sits, since sort values need not
        // follow keys.
        int len = children.size();
        for (; lastTrying < len; lastTrying++)
            if (this.childAt(lastTrying).key.compareTo(key) == 0)
                return true;

        int order = hdrDef.getOrder();
        // Unordered layer: a new key is appended.
        if (order == 3)
            return false;

        int begin = 0, end = children.size() - 1;
        while (true) {
            lastTrying = (begin + end) / 2;
            // Children here are ordered by orderby, so both values must be non-null.
            int ret = orderValue.compareTo(childAt(lastTrying).orderby);
            if (ret == 0)
                return false;
            else if ((order == 0 && ret == -1) || (order == 1 && ret == 1)) { //Before current
                if (lastTrying != begin) {
                    end = lastTrying - 1;
                    continue;
                }
            } else { //After current
                if (lastTrying != end) {
                    begin = lastTrying + 1;
                    continue;
                } else
                    ++lastTrying;
            }
            return false;
        }
    }

    public String toString() {
        // A node two layers down gives e.g. RootA,B, and the root itself gives Root.
        DbValueable keys[] = getKeys();
        StringBuffer buf = new StringBuffer("Root");
        for (int k = 0; k < keys.length; k++) {
            if (k > 0)
                buf.append(',');
            buf.append(keys[k]);
        }
        return buf.toString();
    }

    public CTNode(DbValueable key, DbValueable orderby, CTHdrDef hdrDef, CTNode parent) {
        // The root is built with a null key.
        if (key != null)
            this.key = (DbValueable) key.clone();
        this.hdrDef = hdrDef;
        this.parent = parent;

        if (orderby != null)
            this.orderby = (DbValueable) orderby.clone();
    }

    /**
     * Get the child at the idx site 
     * @param idx
     * @return
     */
    public final CTNode childAt(int idx) {
        return (CTNode) children.elementAt(idx);
    }

    /**
     * Get the coordinate of this node. 
     * @return
     */
    public int[] getCoord() {
        // Each entry is the child index taken at that layer, e.g. [2,0] for the first child of the
        // root's third child. The result is cached, so it assumes no sibling is inserted later
        // before a node on the path.
        if (coord == null) {
            Vector nodes = getPath();
            int len = nodes.size() - 1;
            coord = new int[len];
            for (int k = 0; k < len; k++) {
                coord[k] = ((CTNode) nodes.elementAt(k)).indexOf(((CTNode) nodes.elementAt(k + 1)));
            }
        }
        return coord;
    }

    /**
     * Get the size of the children.
     * @return
     */
    public final int getChildrenSize() {
        return children == null ? 0 : children.size();
    }

    /**
     * Get the position of the node sub
     * @param sub
     * @return
     */
    public int indexOf(CTNode sub) {
        // This looks sub up among the children as placed, so it throws when sub is not a child. It
        // also moves lastTrying.
        lastTrying = children.indexOf(sub);
        if (lastTrying < 0)
            throw new RuntimeException();

        return lastTrying;
    }

    /**
     * Get the sum count of descent
     * @return
     */
    public final int getNumOfDescent() {
        return numOfDescent;
    }

    /**
     * calculate the number of descent that of node 
     */
    void calcNumOfDescent() {
        // Not recursive: the children's counts must already be computed, so call this bottom-up.
        numOfDescent = 0;
        if (children == null)
            return;

        for (int k = 0; k < children.size(); k++)
            numOfDescent += ((CTNode) children.elementAt(k)).getNumOfNodes();
    }

    /**
	 * Check if this is a leaf node
	 */
    public final boolean isLeaf() {
        // A root without children is not a leaf.
        return getLayer() > 0 && (children == null || children.size() == 0);
    }

    /**
	 * Get the path from Root Node to current node.
	 */
    public Vector getPath() {
        // Cached. The path starts at the root and ends at this node.
        if (path == null) {
            path = new Vector();
            CTNode nd = this;
            while (true) {
                path.insertElementAt(nd, 0);
                nd = nd.parent;
                if (nd == null)
                    break;
            }
        }
        return path;
    }

    public void dump() {
        this.travel(PREORDER, ACT_DUMP, null, false);
    }

    /**
	 * Check if this is a root node.
	 */
    public final boolean isRoot() {
        return getLayer() == 0;
    }

    public final int getLayer() {
        // The root has no keys, so its layer is 0.
        return getKeys().length;
    }

    /**
	 * Pre-order visit hook; currently does nothing.
	 */
    private void preorder(int act, Stack parms, boolean doSubtree) {
    }

    /**
     * Get the keys path from root to this node.
     * @return
     */
    public DbValueable[] getKeys() {
        // The root's null key is left out, so keys[i] belongs to layer i+1.
        if (keys == null) {
            Vector nodes = getPath();
            int len = nodes.size() - 1;
            keys = new DbValueable[len];
            for (int k = 0; k < len; k++)
                keys[k] = ((CTNode) nodes.elementAt(k + 1)).key;
        }
        return keys;
    }

    /**
     * for traver the tree to output the cross tab data.
     */
    private void endorder(int act, Stack parms, boolean doSubtree) {
        int counter;
        switch (act) {
            case ACT_DUMP:
                break;

            case ACT_TRVL_GROUPS:
                // The Boolean on top of parms tells which tree is walked: TRUE for a row node,
                // FALSE for a column node. Each call leaves one on top for the next node.
                if (((Boolean) parms.pop()).booleanValue()) {
                    //Treave Row Action
                    Integer rowCount = (Integer) parms.elementAt(parms.size() - 1);
                    CTNode myRoot = (CTNode) parms.elementAt(parms.size() - 4);

                    // Pushing this row node and FALSE lets the column walk read the node just
                    // below its flag. The two pops remove them once the walk returns.
                    parms.push(this);
                    parms.push(Boolean.FALSE);
                    myRoot.travel(rowCount, ACT_TRVL_GROUPS, parms, false);
                    parms.pop();
                    parms.pop();
                    parms.push(Boolean.TRUE); //RowGroupRest
                } else {
                    //Treave Col Action
                    CTNode myRoot = (CTNode) parms.elementAt(parms.size() - 1);
                    Boolean rowGroupRest = (Boolean) parms.elementAt(parms.size() - 3);
                    LongKeyHashtable groups = (LongKeyHashtable) parms.elementAt(parms.size() - 4);
                    Integer level = (Integer) parms.elementAt(parms.size() - 6);

                    CTGroup theGroup = null;
                    // rowGroupRest picks the order of the two nodes in the group hash key.
                    if (rowGroupRest.booleanValue())
                        theGroup = (CTGroup) groups.get(CTGroup.getLongHashKey(myRoot, this));
                    else
                        theGroup = (CTGroup) groups.get(CTGroup.getLongHashKey(this, myRoot));
                    if (theGroup != null)
                        theGroup.endorder(level, parms);
                    parms.push(Boolean.FALSE);
                }
                break;

            case ACT_BUILD_HDR:
                // parms holds the header cell grid by layer and column, the column counter and the
                // node for each column. Every visited node takes one column.
                CTHdrCell[][] hdrs = (CTHdrCell[][]) parms.elementAt(0);
                Counter column = (Counter) parms.elementAt(1);
                CTNode[] nodes = (CTNode[]) parms.elementAt(2);
                counter = column.getCount();
                // The root's cell always goes in row 0.
                if (isRoot())
                    hdrs[0][counter] = new CTHdrCell(this, false);
                else if (isLeaf())
                    hdrs[getLayer() - 1][counter] = new CTHdrCell(this, true);
                else if (doSubtree) {
                    // Visited before its descendants, the node keeps its key cell in its own
                    // column.
                    hdrs[getLayer() - 1][counter] = new CTHdrCell(this, true);
                    hdrs[getLayer()][counter] = new CTHdrCell(this, false);
                } else {
                    // Visited after its descendants, the node's key cell goes back to the first of
                    // their columns. For example, 3 descendants reached at column 7 put it at
                    // column 4. This needs calcNumOfDescent to have run.
                    hdrs[getLayer() - 1][counter - getNumOfDescent()] = new CTHdrCell(this, true);
                    hdrs[getLayer()][counter] = new CTHdrCell(this, false);
                }
                nodes[counter] = this;
                column.increase();
                break;
        }
    }

    /**
     * Travel this node's subtree node by node with "act" 
     * @param dir   the traver order.
     * @param act   the act constant
     * @param parms the parms always Stack for travecall
     * @param doSubtree  applay act with all subtree or not.
     */
    void travel(int dir, int act, Stack parms, boolean doSubtree) {
        // Iterative depth-first walk. idxStack holds, for each node on nodeStack, the index of the
        // child being visited.
        Stack nodeStack = new Stack();
        IntStack idxStack = new IntStack();
        CTNode nd = this;
        int idx = 0;
        if (doSubtree) {
            // Apply act to each node, this one included, when first reached
            out: while (true) {
                // idx 0 means the node was just reached, so both hooks run before its children and
                // dir only selects which hooks run.
                if (idx == 0) {
                    if (dir <= BOTHORDER)
                        nd.preorder(act, parms, doSubtree);
                    if (dir >= BOTHORDER)
                        nd.endorder(act, parms, doSubtree);
                }

                if (nd.children == null || idx >= nd.children.size()) {
                    if (nodeStack.size() == 0)
                        break out;
                    else {
                        nd = (CTNode) nodeStack.pop();
                        idx = idxStack.pop();
                        ++idx;
                    }
                } else {
                    nodeStack.push(nd);
                    idxStack.push(idx);
                    nd = nd.childAt(idx);
                    idx = 0;
                }
            }
        } else {
            // Preorder on entering a child, endorder after all its children
            out: while (true) {
                // In this mode the starting node gets no preorder call, and endorder runs once a
                // node has no children left.
                if (nd.children == null || idx >= nd.children.size()) {
                    if (dir >= BOTHORDER)
                        nd.endorder(act, parms, false);
                    if (nodeStack.size() == 0)
                        break out;
                    else {
                        nd = (CTNode) nodeStack.pop();
                        idx = idxStack.pop();
                        ++idx;
                    }
                } else {
                    nodeStack.push(nd);
                    idxStack.push(idx);
                    nd = nd.childAt(idx);
                    idx = 0;
                    if (dir <= BOTHORDER)
                        nd.preorder(act, parms, false);
                }
            }
        }
    }
}
