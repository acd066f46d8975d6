package jet.web.toolkit;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Abstract container element: it keeps an ordered list of child elements and an optional title
 * label, and exports them nested inside its own tag.
 */
public abstract class Block extends Element {

    /**
     * Only the first length slots are in use. The array doubles when full, so 4 becomes 8, then
     * 16.
     */
    Element[] children = new Element[4];
    int length;
    Label title;
    /**
     * Minimum height reserved for the title. getTitleHeight returns the larger of this and the
     * title's bottom edge.
     */
    int interval;

/**
 * Calculates the size for all subelements.
 */
public abstract void updateSize();
/**
 * Adds a subelement to this block.
 * 
 *@param    e represents the subelement.
 */
public void add(Element e) {
    // Appending is an insert at the current end, so the parent bookkeeping is the same as for
    // insert.
    insert(e, length);
}
/**
 * Adds element e to this block, at position i.
 * 
 * @param    e represents the subelement.
 *@param    i represents inset position.
 *
 *@return   whether the insetion is successful.
 */
public boolean insert(Element e, int i) {
    // i == length is allowed and means append. Anything outside 0..length is rejected without
    // changing the block.
    if(i < 0 || i > length) {
        return false;
    }
    int old = e.parent == this ? indexOf(e) : -1;

    // Grow before shifting so that the slot at index length exists for the shift or the append.
    if(children.length == length) {
        Element[] t = new Element[length + length];
        System.arraycopy(children, 0, t, 0, length);
        children = t;
    }

    if(i < length) {
        // Shifts the tail one slot to the right to open position i. For example, with length 3 and
        // i 1, slots 1 and 2 move to 2 and 3.
        System.arraycopy(children, i, children, i + 1, length - i);
        children[i] = e;
        length++;
    } else {
        children[length++] = e;
    }

    // An element has at most one parent, so it is detached from its previous block before this
    // block takes ownership.
    if(e.parent == this) {
        remove(old >= i ? old + 1 : old);
    } else if(e.parent != null) {
        e.parent.remove(e);
    }

    e.parent = this;

    return true;
}
/**
 * Gets the position of a subelement of the block.
 * 
 * @param    e represents the subelement.
 *@return  the position of the given subelement.
 */
public int indexOf(Element e) {
    // Scans from the end and compares by reference, not equals. The result is -1 when the element
    // is absent.
    int k = length;
    while(--k >= 0 && children[k] != e);
    return k;
}
/**
 * Gets a copy of all subelements of this element.
 */
public Element[] getChildren() {
    // Returns a fresh array of exactly length entries, so callers cannot alter the internal list
    // or see unused slots.
    Element[] t = new Element[length];
    System.arraycopy(children, 0, t, 0, length);
    return t;
}
/**
 * Gets the space for <code>title</code>.
 * 
 * @return  the interval space of <code>title</code>.
 */
public int getTitleInterval() {
    return interval;
}
/**
 * Gets the minimum width by looking up the maximum width of its children.
 */
protected int minWidth() {
    // Returns 0 for a block with no children.
    int w, maxWidth = 0;
    int k = length;
    while(--k >= 0) {
        w = children[k].width;

        if(w > maxWidth) {
            maxWidth = w;
        }
    }
    
    return maxWidth;
}
/**
 * Constructor without parameter.
 */
public Block() {
}
/**
 * Constructor with a given tag.
 * 
 * @param  tag   the given tag.
 */
public Block(String tag) {
    super(tag);
}
/**
 * Constructor with a given <code>title</code>.
 * 
 * @param   s     the given <code>title</code>.
 */
public Block(Label s) {
    setTitle(s);
}
/**
 * Constructor with given tag and <code>title</code>.
 * 
 * @param  tag  the given tag.
 * @param   s     the given <code>title</code>. 
 */
public Block(String tag, Label s) {
    super(tag);
    title = s;
    // Unlike setTitle, this constructor does not check for null, so a null title throws here.
    s.parent = this;
}
/**
 * Gets the <code>title</code> of this block.
 * 
 * @return  the <code>title</code> of this block.
 */
public Label getTitle() {
    return title;
}
/**
 * Sets a <code>title</code> for this block.
 *
 * @param    s sets <code>title</code> with given value.
 */
public void setTitle(Label s) {
    title = s;
    if(s != null) {
        s.parent = this;
    }
}
/**
 * Gets the height of <code>title</code> of this block.
 *
 *@return    the height of <code>title</code> of this block.
 */
protected int getTitleHeight() {
    // Bottom edge of the title. For example, y 4 and height 12 give 16, which an interval of 20
    // would raise to 20.
    int n = title == null ? 0 : title.y + title.height;
    if(interval > n) {
        n = interval;
    }
    
    return n;
}
/**
 * Gets the number of subelement blocks.
 * 
 * @return  the number of subelement blocks.
 */
public int getLength() {
    return length;
}
/**
 * Removes a subelement.
 *
 *@param    e the subelement.
 * @return  the result.
 */
public boolean remove(Element e) {
    // Returns false when the element is not a child, because indexOf gives -1 and remove(int) then
    // returns null.
    return remove(indexOf(e)) != null;
}
/**
 * Removes a subelement.
 *
 *@param    i the subelement's index.
 * @return  the removed subelement, or null if the index is invalid.
 */
public Element remove(int i) {
    if(i < 0 || i >= length) {
        return null;
    }
    
    Element e = children[i];
    // The removed element no longer points back to this block.
    e.parent = null;
    if(i < length - 1) {
        // Closes the gap by shifting the tail left. Removing the last element needs no copy.
        System.arraycopy(children, i + 1, children, i, length - i - 1);
    }
    
    --length;
    
    return e;
}
/**
 * Sets the interval space of <code>title</code> of this block.
 * 
 *@param    interval  the interval space of <code>title</code> of this block.
 */
public void setTitleInterval(int interval) {
    this.interval = interval;
}
/**
 * Gets a child element.
 *
 *@param    i represents index of a child.
 *@return   a child element.
 */
public Element getChild(int i) {
    // Out-of-range indexes give null rather than an exception.
    return i < 0 || i >= length ? null : children[i];
}
/**
 * Exports the block object.
 * 
 *@param    indent represents tabulation.
 *@param    out represents an output stream.
 *@throws   IOException when invalid data appears.
 */
public void export(String indent, PrintWriter out) throws IOException {

    String inner = indent + '\t';
    out.print(indent);
    out.print('<');
    out.print(tag);
    if(clazz != null && clazz.length() > 0) {
        out.print(" class=\"");
        out.print(clazz);
        out.print('"');
    }
    if(id != null && id.length() > 0) {
        out.print(" id=\"");
        out.print(id);
        out.print('"');
    }
    StringBuffer sb;
    if((sb = toAttribute()) != null) {
        out.print(sb);
    }
    // toStyle leaves the style attribute's quote open, so the closing quote is printed here.
    if((sb = toStyle()) != null) {
        out.print(sb);
        out.print('"');
    }
    if((sb = toFunction()) != null) {
        out.print(sb);
    }
    out.print('>');

    // The title is written first, then text content, then the children in list order, then any
    // streamed content.
    if(title != null) {
        title.export(inner, out);
    }
    if((sb = toContent(inner)) != null) {
        out.print(sb);
    }
    int l = length;
    for(int i = 0; i < l; ++i) {
        children[i].export(inner, out);
    }
    toContent(inner, out);

    out.print(indent);
    out.print("</");
    out.print(tag);
    out.print('>');
}
}
