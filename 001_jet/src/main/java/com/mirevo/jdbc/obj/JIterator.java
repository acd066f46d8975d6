package com.mirevo.jdbc.obj;

/**
 * Forward-only iterator over a JCollection.
 */
public interface JIterator {
	public boolean hasNext();

	/**
	 * Call only after hasNext() returns true; what happens past the end differs between
	 * implementations.
	 */
	public Object next();
}
