/*
 * Holds an ordered, doubly linked list of child objects and forwards list operations to it, making
 * itself the owner of each child it adds, inserts or appends. Output methods for RTF, HTML and
 * debug dumps write this object's own part and then walk the children in list order. split and
 * remove change the tree's shape. split moves the children from a given one onward into a shallow
 * copy placed after this object in its owner. remove can climb the tree to drop containers that
 * become empty.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class TextObj extends Obj implements DLLBufable {

    /**
     * Child list that every method here reads or changes; split gives the new copy a list of its
     * own.
     */
    DLLBuf texts = new DLLBuf();

    public void removeAll() {
        texts.removeAll();
    }

    public Object objAt(int index) {
        return texts.objAt(index);
    }

    public void add(DblLinkable obj) {
        texts.add(obj);
        ((Obj)obj).setOwner((Obj)this);
    }

    /**
     * Builds a new Vector of the children in list order for the inspector, so changing the Vector
     * does not touch the list.
     */
    public Vector getInspChildren() {
	Vector children = new Vector();
	for (int i = 0; i < texts.size(); i++) {
	    children.addElement(texts.objAt(i));
	}
	return children;
    }

    public void verify() {}

    public void insert(DblLinkable obj, DblLinkable before) {
        texts.insert(obj, before);
        ((Obj)obj).setOwner((Obj)this);
    }

    public void insert(DblLinkable obj) {
        texts.insert(obj);
        ((Obj)obj).setOwner((Obj)this);
    }

    public void insert(DblLinkable obj, int index) {
        texts.insert(obj, index);
        ((Obj)obj).setOwner((Obj)this);
    }

    public int size() {
        return texts.size();
    }

    public void replace(DblLinkable oldObj, DblLinkable newObj) {
        texts.replace(oldObj, newObj);
        ((Obj)oldObj).setOwner((Obj)this);
    }

    public void toRTF(DataOutputStream out) throws IOException {
        propsToRTF(out);
        textsToRTF(out);
    }

    public int indexOf(Object obj) {
        return texts.indexOf(obj);
    }

    public int indexOf(Object obj, int start) {
        return texts.indexOf(obj, start);
    }

    /**
     * Each child deep-clones itself with the target as parent, so the target gets a copy of every
     * child in order; update is passed through unchanged.
     */
    public void copyTextsTo(TextObj obj, boolean update) {
        for (int i = 0; i < texts.size(); i++) {
            ((Obj)texts.objAt(i)).deepClone(obj, update);
        }
    }

    /**
     * Returns null when beforeObj is the first child, since nothing would stay behind. Otherwise
     * beforeObj and the children after it move to a shallow copy of this object, which is appended
     * right after this one in the owner, if there is one.
     */
    public Obj split(DblLinkable beforeObj) {
        if (beforeObj == texts.getHead()) return null;
        DLLBuf newTexts = texts.split(beforeObj);
        TextObj newText =(TextObj)shallowClone();
        newText.texts = newTexts;
        if (owner != null) {
            ((DLLBufable)owner).append(newText, this);
        }
        return newText;
    }

    /**
     * True once at least one child is present.
     */
    public boolean isAdded() {
        return !texts.isEmpty();
    }

    /**
     * The parent class clones this object itself, and the children are then cloned into the copy.
     */
    public Obj deepClone(DLLBufable parent, boolean update) {
        TextObj newTextObj = (TextObj)super.deepClone(parent, update);
        copyTextsTo(newTextObj, update);
        return newTextObj;
    }
    
    /**
     * Walks from the head along next links until null, so the children write their RTF in list
     * order after the properties written by toRTF.
     */
    void textsToRTF(DataOutputStream out) throws IOException {
        Obj curObj = (Obj)getHead();
    	
        while (curObj != null) {
            curObj.toRTF(out);
            curObj = (Obj)curObj.getNext();
        }
    }
    
    public void dumpLink() {
	Obj header = (Obj)getHead();
	String s = getName() + hashCode() + " Children Link:";
	s += "    Head --> ";
	// Walks up to the tail and then prints the tail separately, or NULL when the walk ended on a
	// null link.
	while (header != getTail() && header != null) {
	    s += header.name+":"+header.hashCode() + " <==> ";
	    header = (Obj)header.getNext();
	}
	if (header != null)
	    s += header.name+":"+header.hashCode() + " <==> ";
	else
	    s += "NULL";
	JDebug.INFO(s);
    }
	
    public void dump(int ident, boolean dumpLink) {
	super.dump(ident, dumpLink);
	for (int i = 0; i < texts.size(); i++) {
	    ((Obj)texts.objAt(i)).dump(ident+1, dumpLink);
	}
    }

    public DLLBuf getTexts() {
        return texts;
    }
    
    public boolean isEmpty() {
        return texts.isEmpty();
    }

    public DblLinkable getHead() {
        return texts.getHead();
    }
    
    public DblLinkable getTail() {
        return texts.getTail();
    }
    
    public void append(DblLinkable obj, DblLinkable after) {
        texts.append(obj, after);
        ((Obj)obj).setOwner((Obj)this);
    }
    public void append(DblLinkable obj) {
        texts.append(obj);
        ((Obj)obj).setOwner((Obj)this);
    }

    /**
     * Stops before the tail and writes the tail afterwards; the null check covers a list with no
     * tail.
     */
    public void writeHTML(PrintWriter out) {
	Obj curObj = (Obj)getHead();
	Obj tail = (Obj)getTail();
	while (curObj != tail) {
	    curObj.writeHTML(out);
	    curObj = (Obj)curObj.getNext();
	}
	if (tail != null) tail.writeHTML(out);
    }

    public void remove(DblLinkable obj) {
        remove(obj, false);
    }
    /**
     * With removeOwner true, a container left empty asks its owner to remove it with the same
     * flag. When that owner is also a TextObj, the removal can repeat one level up.
     */
    public void remove(DblLinkable obj, boolean removeOwner) {
        texts.remove(obj);
        if (removeOwner && isEmpty() && getOwner() != null) {
            ((DLLBufable)getOwner()).remove(this, true);
        }
    }
}
