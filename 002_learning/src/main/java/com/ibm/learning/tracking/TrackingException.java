package com.ibm.learning.tracking;

/**
 * Thrown when a Tracking request cannot be served.
 */
public class TrackingException extends Exception
{
    /**
     * Fixed so that serialized forms of this class stay compatible when it is recompiled.
     */
    private static final long serialVersionUID = -2907409425391543740L;

    /**
     * Create the exception.
     *
     * @param message   detail message
     * @param cause     cause or null
     */
    public TrackingException(String message, Throwable cause)
    {
        super(message, cause);
    }

} // class TrackingException
