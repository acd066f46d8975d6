package com.ibm.learning.delivery.tracking;

/**
 * Response of a performance interaction: step name and answer in turn.
 */
public final class PerformanceInteractionResponse extends TrackingInteractionResponse
{
    /**
     * Step names sit at even positions and their answers at odd ones.
     */
    public PerformanceInteractionResponse(String... steps)
    {
        super(steps);
    }

} // class PerformanceInteractionResponse
