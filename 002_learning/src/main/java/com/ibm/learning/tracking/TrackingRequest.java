package com.ibm.learning.tracking;

/**
 * Context object of one Tracking service request.
 */
public interface TrackingRequest
{
    /** @return request command string (the request type) */
    String getCommand();

    /** @return character encoding or null if undefined */
    String getEncoding();

    /**
     * @param name    parameter name (case-insensitive)
     * @return parameter value or null if not found
     */
    String getParameter(String name);

    /** @return request service type, the delegate that serves it */
    String getType();

} // interface TrackingRequest
