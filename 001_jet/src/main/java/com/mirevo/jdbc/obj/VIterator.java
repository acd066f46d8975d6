/*
 * Walks a Vector by index from 0; calling next past the end throws ArrayIndexOutOfBoundsException
 * from elementAt.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

class VIterator implements JIterator{
	
	Vector iterator;
	int row=0;
	
	VIterator(Vector iterator){
		this.iterator = iterator;
	}
	
	public boolean hasNext(){
		if(row >= iterator.size()){
			return false;
		}
		return true;
	}
	
	public Object next(){
		return iterator.elementAt(row++);
	}
}
