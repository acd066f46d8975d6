/*
 * Keeps a destination's child objects in the texts list and passes list operations on to it; most
 * insert, add, append and replace calls also set the given object's owner to this dest. toRTF
 * writes one group: an opening brace, a \* marker when isExt, a control word made of the name
 * followed by version, the properties, each child's RTF and a closing brace. deepClone copies
 * version and deep-clones every child into the new dest. remove with del set removes this dest
 * from its owner once its last child is gone.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/*
 * Base Implementation of document text data structure
 */
public class TextDest extends Dest  implements DLLBufable
{
    /**
     * Set only by add, not by insert, append or replace.
     */
    boolean added = false;
    /**
     * Appended to the name to form the control word, so a dest named "rtf" writes "\rtf10" by
     * default.
     */
    protected int version=10;

    // Maintains the list of text structures in document
    DLLBuf texts = new DLLBuf();

    // Maintains the list of frames in document
    DLLBuf frames = new DLLBuf();

    public void removeAll() {texts.removeAll();}

    //////////////////////////////////////
    //Methods in DLLBufable  interface.
    public Object objAt(int i) {return texts.objAt(i);}
    public void add(DblLinkable o) {
        texts.add(o);
        ((Obj) o).setOwner(this);
        added = true;}
    public void verify() {}
    ///////////////////////////////////////////////////

    public void insert(DblLinkable o1, DblLinkable o2)
    {
        texts.insert(o1,o2);
        ((Obj) o1).setOwner(this);
    }

    public void insert(DblLinkable o)
    {
        texts.insert(o);
        ((Obj) o).setOwner(this);
    }

    public void insert(DblLinkable o, int idx)
    {
        texts.insert(o, idx);
        ((Obj) o).setOwner(this);
    }

    public int size() {return texts.size();}

    public void replace(DblLinkable o1, DblLinkable o2)
    {
        texts.replace(o1,o2);
        ((Obj) o1).setOwner(this);
    }


    public void toRTF(DataOutputStream dos)
    throws IOException
    {
        dos.write('{');
        if(isExt)
            dos.writeBytes("\\*");
        dos.write('\\');
        dos.writeBytes(getName()+version);
        propsToRTF(dos);
        textsToRTF(dos);
        dos.write('}');
    }

    public int indexOf(Object o) {return texts.indexOf(o);}
    public int indexOf(Object o, int i) {return texts.indexOf(o, i);}

    /**
     * Each child is deep-cloned with d passed as the parent and isFull as the linked flag.
     */
    void copyTextsTo(TextDest d, boolean isFull) {
        for (int i = 0; i < texts.size(); i++)
            ((Obj) texts.objAt(i)).deepClone(d, isFull);
        for (int i = 0; i < frames.size(); i++) {
        }
    }

    public DLLBuf split(DblLinkable point) {
        return texts.split(point);
    }
    
    public boolean isAdded() {return added;}
    
    /**
     * Deep clones this dest together with its texts.
     */
    public Obj deepClone(DLLBufable parent, boolean linked)
    {
        //make a new object of this class
        TextDest newObj = (TextDest) super.deepClone(parent, linked);
        // Copied after the base clone, so the clone writes the same control word.
        newObj.version = version;
        copyTextsTo(newObj, linked);
        return newObj;
    }

    void textsToRTF(DataOutputStream dos)
    throws IOException
    {
        Obj chd = (Obj)getHead();
        while( chd!=null ) {
            chd.toRTF(dos);
            chd = (Obj) chd.getNext();
        }
    }

    /**
     * Debug dump.
     */
    public void dump(int indentLevel, boolean isDeep)
    {
        super.dump(indentLevel, isDeep);
        for (int i = 0; i < texts.size(); i++) {
            ((Obj) texts.objAt(i)).dump(indentLevel+1, isDeep);
        }
    }

    /**
     * @return DLLBuf The text buffer
     */
    public DLLBuf getTexts() {return texts;    }



    
    public boolean isEmpty() {return texts.isEmpty();}
    public DblLinkable getHead() {return texts.getHead();}
    public DblLinkable getTail() {return texts.getTail();}
    public void append(DblLinkable o, DblLinkable after)
    {
        texts.append(o,after);
        ((Obj) o).setOwner(this);
    }
    public void append(DblLinkable o)
    {
        texts.append(o);
        ((Obj) o).setOwner(this);
    }

	/**
	 * Writes the children in order, with the tail written after the loop; the output matches a
	 * single pass over all children.
	 */
	public void writeHTML(PrintWriter p) {
		Obj chd=(Obj)getHead();
		Obj tail=(Obj)getTail();

		for(;chd!=null && chd!=tail; chd=(Obj)chd.getNext())
		    chd.writeHTML(p);

        if (tail!=null)
            tail.writeHTML(p);
	} 


	public void remove( DblLinkable old ) {
		remove( old, false );
	}

	/**
	 * With del true, emptying this dest also removes it from its owner with del true, so empty
	 * ancestors can be removed in turn.
	 */
	public void remove( DblLinkable old, boolean del ) {
		texts.remove( old );
		if( del ) {
			if( isEmpty() ) {
			    if( getOwner() != null )
    				((DLLBufable)getOwner()).remove( this, true );
		    }
		}
	}
}
