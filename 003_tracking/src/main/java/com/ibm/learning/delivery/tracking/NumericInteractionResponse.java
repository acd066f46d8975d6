package com.ibm.learning.delivery.tracking;

/**
 * Response of a numeric interaction.
 */
public final class NumericInteractionResponse extends TrackingInteractionResponse
{
    public NumericInteractionResponse(double value)
    {
        // Stored as text; written back without a fraction when whole.
        super(String.valueOf(value));
    }

} // class NumericInteractionResponse
