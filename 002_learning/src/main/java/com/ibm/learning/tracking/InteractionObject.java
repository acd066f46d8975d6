/*
 * Gives access to one interaction's type, description, learner response, correct response
 * patterns, result, latency, weighting, timestamp and linked objective ids, with setters for all
 * but the id; commit can throw IOException.
 */
package com.ibm.learning.tracking;

import java.io.IOException;
import java.util.Date;

/**
 * An interaction (question) of an activity. Type codes: 0 true-false,
 * 1 choice, 2 fill-in, 3 likert, 4 matching, 5 performance, 6 sequencing,
 * 7 numeric, 8 long fill-in, 9 other.
 */
public interface InteractionObject
{
    void commit() throws IOException;

    /**
     * Several correct patterns may be given, while the learner has one response.
     */
    InteractionResponseObject[] getCorrectResponsePatterns();

    LocalizedString getDescription();

    String getId();

    /**
     * Boxed Double, so it can be null, unlike the primitive int of getType.
     */
    Double getLatency();

    InteractionResponseObject getLearnerResponse();

    String[] getObjectiveIds();

    String getResult();

    Date getTimestamp();

    int getType();

    Double getWeighting();

    void setCorrectResponsePatterns(InteractionResponseObject[] correctResponsePatterns);

    void setDescription(LocalizedString description);

    void setLatency(Double latency);

    void setLearnerResponse(InteractionResponseObject learnerResponse);

    void setObjectiveIds(String[] objectiveIds);

    void setResult(String result);

    void setTimestamp(Date timestamp);

    /**
     * Takes the same 0 to 9 codes that getType returns.
     */
    void setType(int type);

    void setWeighting(Double weighting);

} // interface InteractionObject
