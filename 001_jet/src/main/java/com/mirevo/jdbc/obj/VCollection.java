/*
 * Wraps a Vector as a JCollection; every getIterator call returns a new VIterator starting at the
 * first element.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

class VCollection implements JCollection{
	
	Vector collection;
	public void setCollection(Object collection){
		this.collection = (Vector)collection;
	}
	
	VCollection(Vector collection){
		this.collection = collection; 
	}
	
	public int size(){
		return collection.size();
	}
	
	public JIterator getIterator(){
		return new VIterator(collection);
	}
}
