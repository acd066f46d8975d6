package com.ixridor.pj.exception;

/**
 * Stand-in for com.ixridor.pj (outside code no registry serves): an object number that does not
 * name an object of the document, or an object of the wrong kind.
 */
public class InvalidPdfObjectException extends PjException {
    public InvalidPdfObjectException(String message) {
        super(message);
    }
}
