package com.mirevo.jdbc.model;

/**
 * An XML model file does not have the expected element or attribute.
 */
public class XMLFormatException extends RuntimeException {
	/**
	 * Unchecked, so parsing methods need not declare it and callers must catch it explicitly.
	 */
	public XMLFormatException(String msg) {
		super(msg);
	}
}
