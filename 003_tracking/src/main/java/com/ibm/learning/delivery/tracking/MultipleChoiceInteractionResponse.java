package com.ibm.learning.delivery.tracking;

/**
 * Response of a choice interaction: the chosen identifiers.
 */
public final class MultipleChoiceInteractionResponse extends TrackingInteractionResponse
{
    /**
     * The chosen identifiers are the values, joined by [,] when written.
     */
    public MultipleChoiceInteractionResponse(String... choices)
    {
        super(choices);
    }

} // class MultipleChoiceInteractionResponse
