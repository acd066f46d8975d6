/*
 * Splits a string on single delimiter characters and keeps empty fields before, between and after
 * delimiters. currentPosition walks the string; nextToken skips at most one delimiter, then reads
 * up to the next one.
 */
package com.mirevo.jdbc.txt;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
	A StringTokenizer class separate the input string into tokens based on whitespace (space, tab, endline, return, formfeed 
	or other characters can be considered delimeter for the creation of StringTokens
*/
public class StringTokenizer implements Enumeration{
	
	private int currentPosition;
	private int maxPosition;
	private String str;
	private String delimiters;
	private boolean retTokens;
	
	/**
	 * Counts delimiters from the current position and adds one, matching nextToken's output:
	 * "a,,b" has two commas, so three tokens.
	 */
	public int countTokens(){
		int count = 0;
		int currentPosition = this.currentPosition; 
		
		while(currentPosition < maxPosition){
			if(delimiters.indexOf(str.charAt(currentPosition++)) >= 0){
				count ++;
			}
		}
		return count+1;
	}
	
	public Object nextElement(){
		return nextToken();
	}
	
	public String nextToken(){
		
		skipDelimiters();
		
		if(currentPosition > maxPosition){
			throw new NoSuchElementException();
		}
		
		int start = currentPosition;
		
		while(currentPosition < maxPosition && delimiters.indexOf(str.charAt(currentPosition)) < 0){
			currentPosition++;
		}
		
		if(retTokens && start == currentPosition && delimiters.indexOf(str.charAt(currentPosition)) >= 0){
			currentPosition++;
		}
		
		// An empty field still advances one step; for "a," the second call returns "" and leaves
		// the position at 3, past maxPosition 2, so a further call throws.
		if( start == currentPosition ){
			currentPosition++;
			return "";
		}
		
		return str.substring(start, currentPosition);
	}
	
	public String	nextToken(String delimiters){
		this.delimiters = delimiters;
		return nextToken();
	}
	
	public StringTokenizer(String str, String delimiters, boolean retTokens){
		currentPosition = 0;
		this.str = str;
		maxPosition = str.length();
		this.delimiters = delimiters;
		this.retTokens = retTokens;
	}
	
	public StringTokenizer(String str, String delimiters){
		this(str, delimiters, false);
	}
	
	public StringTokenizer(String str){
		this(str, " \t\n\r\f", false);
	}
	
	public boolean hasMoreElements(){
		return hasMoreTokens();
	}
	
	public boolean hasMoreTokens(){
		
		// After "a" from "a," the position is 1, so this still reports the trailing empty field.
		if(currentPosition >= maxPosition){
			return false;
		}
		return true;
	}
	
	/**
	 * Skips the delimiter that ended the previous token; at position 0 nothing is skipped, so ",a"
	 * yields "" then "a".
	 */
	private void skipDelimiters(){
		if(!retTokens && currentPosition > 0 && currentPosition < maxPosition && delimiters.indexOf(str.charAt(currentPosition)) >= 0){
			currentPosition++;
		}
	}
}
