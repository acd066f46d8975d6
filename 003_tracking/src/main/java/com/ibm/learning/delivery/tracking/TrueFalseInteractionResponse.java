package com.ibm.learning.delivery.tracking;

/**
 * Response of a true-false interaction.
 */
public final class TrueFalseInteractionResponse extends TrackingInteractionResponse
{
    public TrueFalseInteractionResponse(boolean value)
    {
        super(String.valueOf(value));
    }

} // class TrueFalseInteractionResponse
