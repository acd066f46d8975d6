package com.mirevo.jdbc.obj;

import java.util.Iterator;

/**
 * Adapter exposing a java.util.Iterator as a JIterator.
 */
class CIterator implements JIterator {
	Iterator iterator;

	CIterator(Iterator iterator) {
		this.iterator = iterator;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	/**
	 * Past the end, throws NoSuchElementException as the Iterator contract requires.
	 */
	public Object next() {
		return iterator.next();
	}
}
