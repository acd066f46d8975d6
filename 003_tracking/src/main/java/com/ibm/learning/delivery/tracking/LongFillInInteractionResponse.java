package com.ibm.learning.delivery.tracking;

/**
 * Response of a long fill-in interaction.
 */
public final class LongFillInInteractionResponse extends TrackingInteractionResponse
{
    /**
     * The whole text is the single value and is written unchanged.
     */
    public LongFillInInteractionResponse(String text)
    {
        super(text);
    }

} // class LongFillInInteractionResponse
