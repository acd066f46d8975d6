/*
 * Keeps DblLinkable nodes in a doubly linked list whose prev and next links live in the nodes
 * themselves. The list holds only head and tail references. insert and append place a node before
 * or after another node, or at an end of the list. remove, replace and split relink the neighbours
 * and move head or tail when the changed node sits at an end. elements returns a
 * DblLinkedListEnumeration that walks from head along getNext.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.util.Enumeration;

/**
 * 双向链接线性表类。
 * @see DblLinkable
 * @see DblLinkedListEnumeration
 */

public class DblLinkedList {
	/**
	 * Both are null when the list is empty; isEmpty tests head alone, so any step that unlinks the
	 * last node has to clear head and tail together.
	 */
	DblLinkable head = null, tail = null;

	public DblLinkedList() {
	}

	public void removeAll() {
		// Each remove call unlinks the current tail in constant time and clears that node's links,
		// so the loop ends once head becomes null.
		while (!isEmpty())
			remove(tail);
	}

	public boolean exists(DblLinkable pel) {
		DblLinkable pel1;

		// Compares by identity, not equals, walking from head; an empty list gives false.
		Enumeration enumeration = elements();

		while (enumeration.hasMoreElements()) {
			pel1 = (DblLinkable) enumeration.nextElement();
			if (pel1 == pel)
				return true;
		}
		return false;
	}

	public void verify() {
	}

	/**
	 * 在表头插入节点
	 */
	public void insert(DblLinkable pel) {
		if (isEmpty()) {
			pel.setPrev(null);
			pel.setNext(null);
			head = tail = pel;
		} else
			insert(pel, head);
	}

	/**
	 * 插入pel到pel2的前面
	 */
	public void insert(DblLinkable pel, DblLinkable pel2) {
		// pel takes pel2's old prev before pel2 is changed, and isHead is then asked of pel: if
		// pel2 was at the head, pel becomes head, otherwise the old predecessor is pointed at pel.
		pel.setPrev(pel2.getPrev());
		pel.setNext(pel2);

		pel2.setPrev(pel);

		if (pel.isHead())
			head = pel;
		else
			pel.getPrev().setNext(pel);
	}

	public Enumeration elements() {
		return new DblLinkedListEnumeration(this);
	}

	public void replace(DblLinkable newel, DblLinkable oldel) {
		newel.setNext(oldel.getNext());
		newel.setPrev(oldel.getPrev());

		oldel.setNext(null);
		oldel.setPrev(null);

		// newel now carries oldel's links, so a null next or prev means oldel sat at that end and
		// tail or head moves to newel.
		if (newel.getNext() != null)
			newel.getNext().setPrev(newel);
		else
			tail = newel;
		if (newel.getPrev() != null)
			newel.getPrev().setNext(newel);
		else
			head = newel;
	}

	/**
	 * 将表从pel节点处分成两个表，原表剩下的节点为pel前面的节点；pel及其后面的部分形成一个单独的新表
	 */
	public DblLinkedList split(DblLinkable pel) {
		DblLinkedList dll = new DblLinkedList();
		// When pel is the head, the whole chain moves to the new list and this list becomes empty;
		// splitting A-B-C at A leaves this list empty and returns A-B-C.
		if (pel.isHead()) {
			dll.head = this.head;
			dll.tail = this.tail;
			this.head = this.tail = null;
		} else {
			// Otherwise the link between pel and its predecessor is cut on both sides; splitting
			// A-B-C at B leaves this list as A and returns B-C.
			DblLinkable pel2 = pel.getPrev();

			dll.head = pel;
			dll.tail = this.tail;

			pel.setPrev(null);
			this.tail = pel2;
			pel2.setNext(null);
		}
		return dll;
	}

	public void dump() {
		String st = "Dump DblLinkedList " + this + ":";

		if (isEmpty()) {
			st = st + "    Empty DblLinkeList";
			JDebug.INFO(st);
			return;
		}

		int i = 0;
		DblLinkable pel = getHead();

		st = st + "head:" + this.head + ",tail:" + this.tail;
		// A do-while is enough here because the empty case has already returned, so pel starts
		// non-null.
		do {
			st += "    " + (i++) + ":" + pel + ", prev:" + pel.getPrev()
					+ ",next:" + pel.getNext();
		} while ((pel = pel.getNext()) != null);

		JDebug.INFO(st);
	}

	/**
	 * 判断是否为空
	 * @return 如果为空表返回true，否则返回false
	 */
	public boolean isEmpty() {
		if (getHead() != null)
			return false;
		else
			return true;
	}

	public DblLinkable getHead() {
		return head;
	}

	public DblLinkable getTail() {
		return tail;
	}

	/**
	 * 在表尾追加节点
	 * @param pel
	 *            要追加到表尾的节点
	 */
	public void append(DblLinkable pel) {
		if (isEmpty()) {
			pel.setPrev(null);
			pel.setNext(null);
			head = tail = pel;
		} else
			append(pel, tail);
	}

	/**
	 * 将对象追加到某个节点的后面。
	 */
	public void append(DblLinkable pel, DblLinkable pel2) {
		pel.setPrev(pel2);
		pel.setNext(pel2.getNext());
		pel2.setNext(pel);

		if (pel.isTail())
			tail = pel;
		else
			pel.getNext().setPrev(pel);
	}

	/**
	 * 将对象从表中删除，去掉前后节点的链
	 */
	public void remove(DblLinkable pel) {
		// Both neighbours are read before any link changes. pel is expected to belong to this
		// list, because a node with no links reads as both the first and the last node and would
		// clear head and tail.
		DblLinkable next = pel.getNext();
		DblLinkable prev = pel.getPrev();

		if (next != null)
			next.setPrev(prev);
		else
			tail = prev;
		if (prev != null)
			prev.setNext(next);
		else
			head = next;

		pel.setPrev(null);
		pel.setNext(null);
	}
}
