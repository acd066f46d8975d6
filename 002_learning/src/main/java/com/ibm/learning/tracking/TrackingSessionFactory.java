package com.ibm.learning.tracking;

/**
 * Factory of {@link TrackingSession Tracking Session} context objects.
 */
public interface TrackingSessionFactory
{
    /**
     * Create a Tracking Session context object.
     *
     * @param request       Tracking Request
     * @exception TrackingException
     *            Thrown if the Tracking Request is not valid.
     */
    TrackingSession getInstance(TrackingRequest request)
        throws TrackingException;

} // interface TrackingSessionFactory
