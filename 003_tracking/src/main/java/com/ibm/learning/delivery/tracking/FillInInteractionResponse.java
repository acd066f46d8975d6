package com.ibm.learning.delivery.tracking;

/**
 * Response of a fill-in interaction: the texts filled in.
 */
public final class FillInInteractionResponse extends TrackingInteractionResponse
{
    /**
     * Each text is one value, kept in the order filled in.
     */
    public FillInInteractionResponse(String... texts)
    {
        super(texts);
    }

} // class FillInInteractionResponse
