package com.ibm.learning.delivery.tracking;

/**
 * Response of an interaction of another type.
 */
public final class OtherInteractionResponse extends TrackingInteractionResponse
{
    /**
     * The text is the single value and is written unchanged.
     */
    public OtherInteractionResponse(String text)
    {
        super(text);
    }

} // class OtherInteractionResponse
