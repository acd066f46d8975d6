package com.ixridor.pj.exception;

/**
 * Stand-in for the exception of the PDF object library com.ixridor.pj (outside code no registry
 * serves): an error of the PDF document.
 */
public class PjException extends Exception {
    public PjException(String message) {
        super(message);
    }
}
