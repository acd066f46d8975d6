/*
 * Int vector with a cursor that next moves forward and wraps to the start, so for [7, 8, 9], after
 * first() returns 7, next gives 8, 9, 7; setCursor ignores an index at or past the end.
 */
package com.mirevo.jdbc.util;

import jet.util.IntVector;

public class IntCircle extends IntVector
{
	int cursor = 0;

	public IntCircle(int initialCapacity)
	{
		super(initialCapacity);
	}
	
	public IntCircle()
	{
		super();
	}
	
	public int first()
	{
		cursor = 1;
		return firstElement();
	}
	
	public int next()
	{
		// wrap around to the first element after the last one
		if(cursor == elementCount)
		{
			cursor = 0;
		}
		int value = elementAt(cursor);
		cursor++;
		return value;
	}
	
	public boolean hasNext()
	{
		if(cursor >= elementCount)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public int setCursor(int index)
	{
		if(index<elementCount)
		{
			cursor = index;
		}
		return cursor;
		 	
	}
	
	public int getCursor()
	{
		 return cursor;	
	}
	
	public void reStart()
	{
		cursor = 0;
	}
	
}
