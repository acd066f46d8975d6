package com.ibm.learning.delivery.tracking;

/**
 * Response of a matching interaction: source and target identifiers in turn.
 */
public final class MatchingInteractionResponse extends TrackingInteractionResponse
{
    /**
     * Sources sit at even positions and their targets at odd ones.
     */
    public MatchingInteractionResponse(String... pairs)
    {
        super(pairs);
    }

} // class MatchingInteractionResponse
