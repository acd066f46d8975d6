/*
 * Keeps one set of DblLinkable items in two structures at once: a DblLinkedList for head, tail and
 * neighbour links, and an ObjBuf for access by index. Each mutating method applies the same change
 * to both, finding buffer positions with indexOf on the given item, so both must hold the same
 * items in the same order. Head, tail, emptiness and verify read the list; indexOf, objAt and size
 * read the buffer.
 */
package jet.textobj;

import jet.util.ObjBuf;

/** DblLinkedList 與可用 index 存取的 ObjBuf 同步保存同一組物件
 *
 */
public class DLLBuf
{
  DblLinkedList dll;
  ObjBuf buf;
  
  public DLLBuf()
  {
  	this.dll = new DblLinkedList();
  	this.buf = new ObjBuf();
  }
  public DLLBuf split(DblLinkable pivot)
  {
  	// The pivot's index is taken before either structure is split, and the new DLLBuf receives
  	// both split-off parts.
  	ObjBuf objbuf = buf.split(buf.indexOf(pivot));
  	DblLinkedList list = dll.split(pivot);
  	DLLBuf dllbuf = new DLLBuf();
  	dllbuf.dll = list;
  	dllbuf.buf = objbuf;
  	return dllbuf;
  }
  public int indexOf(Object object)
  {
  	return buf.indexOf(object);
  }
  public int indexOf(Object object, int from)
  {
  	return buf.indexOf(object, from);
  }
  public void replace(DblLinkable dli, DblLinkable pos)
  {
  	dll.replace(dli, pos);
  	buf.replace(dli, buf.indexOf(pos));
  }
  public void replace(DblLinkable dli, int index)
  {
  	// The list item to replace is read from the buffer before buf.replace overwrites that slot.
  	dll.replace(dli,(DblLinkable) buf.objAt(index));
  	buf.replace(dli,index);
  }
  public void insert(DblLinkable dli, int index)
  {
  	// An index equal to size has no item to insert before, so the item is appended at the end.
  	if(index == buf.size())
  	  add(dli);
  	else
  	{
  	  DblLinkable temp = (DblLinkable) buf.objAt(index);
  	  dll.insert(dli, temp);
  	  buf.insert(dli,index);
  	}
  }
  public void insert(DblLinkable dli, DblLinkable pos)
  {
  	buf.insert(dli, buf.indexOf(pos));
  	dll.insert(dli, pos);
  }
  public void insert(DblLinkable dli)
  {
  	buf.insert(dli);
  	dll.insert(dli);  
  }
  public void append(DblLinkable dli)
  {
  	buf.append(dli); 
  	dll.append(dli);  
  }
  public void append(DblLinkable dli, DblLinkable pos)
  {
  	buf.append(dli, buf.indexOf(pos)); 
  	dll.append(dli, pos);  
  }
  public void remove(DblLinkable dli)
  {
  	buf.remove(buf.indexOf(dli));  
  	dll.remove(dli);  
  }
  public void add(DblLinkable dli)
  {
  	append(dli);  
  }
  public void removeAll()
  {
  	dll.removeAll();  
  	buf.removeAll();  
  }
  public boolean isEmpty()
  {
  	// dll and buf all the same.
  	return dll.isEmpty();
  }
  public DblLinkable getHead()
  {
  	return dll.getHead();
  }
  public DblLinkable getTail()
  {
  	return dll.getTail();
  }
  public Object objAt(int index)
  {
  	return buf.objAt(index);
  }
 /**
  * for link verification
  */
 public void verify()
 {
 	dll.verify(); 
 }
 /**
  * @return number of items
  */
 public int size()
 {
 	return buf.size(); 
 }
}
