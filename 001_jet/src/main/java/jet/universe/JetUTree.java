/*
 * Keeps an ordered child list for a tree node and keeps each child under at most one parent:
 * adding a child moves it out of its previous container, and removing it clears its parent.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetUTree extends JetUTreeNode implements JetContainable {
    Vector children = new Vector();

     /**
      * Forwards to every containable child except the broadcaster, and containers do the same, so
      * a message spreads down the tree.
      */
     public void broadcast(JetObject broadcaster, int type) {
        int nSize = children.size();
        JetObject obj;
        for (int i = 0; i < nSize; i++) {
            obj = (JetObject) children.elementAt(i);
            if (!obj.equals(broadcaster) && obj instanceof JetContainable) {
                ((JetContainable) obj).broadcast(broadcaster, type);
            }
        }
    }

    public Vector getChildren() {
        // Returns a copy, so callers may add or remove children while iterating it.
        return (Vector) children.clone();
    }

    public JetObject add(JetObject child) {
        return add(child, -1);
    }

    public JetObject remove(JetObject child) {
        objectModified();
        children.removeElement(child);
        child.setParent(null);
        return child;
    }


    /**
     * A pos of -1 appends. Re-adding a child to the same parent returns at once without moving it.
     */
    public synchronized JetObject add(JetObject child, int pos) {
        if (child == null) return null;
        JetContainable cont = child.getParent();
        if (cont != null) {
            if (cont == this) {
                return child;
            }
            cont.remove(child);
        }

        if (pos == -1) {
            children.addElement(child);
        } else {
            children.insertElementAt(child, pos);
        }

        child.setParent(this);
        objectModified();
        return child;
    }

    public synchronized JetObject remove(int pos) {
        JetObject child = (JetObject) children.elementAt(pos);
        return remove(child);
    }


}//end of class JetUTree
