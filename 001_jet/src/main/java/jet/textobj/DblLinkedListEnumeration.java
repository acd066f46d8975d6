/*
 * Walks a DblLinkedList from its head along getNext, returning one node per nextElement call.
 */
package jet.textobj;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class DblLinkedListEnumeration implements Enumeration {
	DblLinkedList dll;
	DblLinkable el=null;
	public Object nextElement(){
		if (el==null) throw new NoSuchElementException();
		DblLinkable r=el;
		// The cursor moves on before the node is returned, so the caller can remove the returned
		// node without ending the walk.
		el=el.getNext();
		return r;
	}
	
	public DblLinkedListEnumeration(DblLinkedList dll){
		this.dll=dll;
		el=dll.getHead();
	}
	
	public boolean hasMoreElements(){
		if (el==null) return false;
		else return true;
	}
}
