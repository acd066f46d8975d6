package com.mirevo.jdbc.obj;

/**
 * The rows of a table of the object driver, as the handler of the table returns them.
 */
public interface JCollection {
	/**
	 * For SQLCollection and TableResult, size() equals the number of elements the iterator yields.
	 */
	public int size();

	public JIterator getIterator();
}
