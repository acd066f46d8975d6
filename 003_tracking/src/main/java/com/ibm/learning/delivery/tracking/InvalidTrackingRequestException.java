package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.TrackingException;

/**
 * Represents a tracking exception caused by an invalid request
 */
public final class InvalidTrackingRequestException extends TrackingException {

    private static final long serialVersionUID = 3283218587958897533L;

    public InvalidTrackingRequestException( String message ) {
        // No cause is ever attached; only the message is carried.
        super( message, null );
    }

}
