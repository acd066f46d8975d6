package com.ixridor.util;

/**
 * Mutable int holder; count is package-visible, so classes in com.ixridor.util can change it
 * without increment().
 */
public class Counter {

	int count;
	
	public int intValue() {
		return count;
	}
	
	public Counter(int aCount) {
		count = aCount;
	}
	
	public void increment(){
		count++;
	}
}
