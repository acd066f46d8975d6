package com.ibm.learning.delivery.tracking;

/**
 * Response of a likert interaction: the chosen identifier.
 */
public final class LikertInteractionResponse extends TrackingInteractionResponse
{
    /**
     * The choice is the single value and is written unchanged.
     */
    public LikertInteractionResponse(String choice)
    {
        super(choice);
    }

} // class LikertInteractionResponse
