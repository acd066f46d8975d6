package com.ibm.learning.delivery.tracking;

/**
 * Response of a sequencing interaction: the identifiers in order.
 */
public final class SequencingInteractionResponse extends TrackingInteractionResponse
{
    /**
     * The identifiers keep their order; they are joined by [,] when written.
     */
    public SequencingInteractionResponse(String... items)
    {
        super(items);
    }

} // class SequencingInteractionResponse
