/*
 * Adapts a java.util.Collection to JCollection, wrapping each iterator in a CIterator;
 * setCollection throws ClassCastException for non-Collection arguments.
 */
package com.mirevo.jdbc.obj;

import java.util.Collection;

class CCollection implements JCollection {
	Collection collection;

	public void setCollection(Object newCollection) {
		collection = (Collection) newCollection;
	}

	CCollection(Collection c) {
		collection = c;
	}

	public int size() {
		return collection.size();
	}

	public JIterator getIterator() {
		return new CIterator(collection.iterator());
	}
}
