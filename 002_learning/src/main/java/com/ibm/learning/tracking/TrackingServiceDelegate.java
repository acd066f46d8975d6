package com.ibm.learning.tracking;

import java.io.PrintWriter;

/**
 * Serves the Tracking requests of one service type.
 */
public interface TrackingServiceDelegate
{
    /** @return content type of the answer, null for plain text */
    String getContentType();

    /**
     * Answer the request.
     *
     * @param writer    response writer
     * @param session   Tracking Session of the request
     * @param request   Tracking Request
     * @exception TrackingException
     *            Thrown if the request could not be served.
     */
    void handleRequest(
        PrintWriter     writer,
        TrackingSession session,
        TrackingRequest request)
        throws TrackingException;

} // interface TrackingServiceDelegate
