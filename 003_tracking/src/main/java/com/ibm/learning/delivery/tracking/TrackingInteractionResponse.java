package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.InteractionResponseObject;

/**
 * Base of the interaction responses of this package: a response holds the
 * values of its interaction type, see
 * {@link com.ibm.learning.delivery.tracking.scorm.v1p3p2.Scorm13ConversionUtil}.
 */
public abstract class TrackingInteractionResponse
    implements InteractionResponseObject
{
    private final String[] _values;

    protected TrackingInteractionResponse(String... values)
    {
        // The array is kept as given, not copied, so later changes made to it by the caller show
        // through getValues.
        _values = values;
    }

    /** @return the values of the response */
    public String[] getValues()
    {
        return _values;
    }

} // class TrackingInteractionResponse
