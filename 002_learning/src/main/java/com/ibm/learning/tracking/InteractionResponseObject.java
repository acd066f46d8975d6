package com.ibm.learning.tracking;

/**
 * Response (learner response or correct response pattern) of an
 * interaction.
 */
public interface InteractionResponseObject
{
} // interface InteractionResponseObject
