/*
 * Reads and sets an objective's completion and success status, its raw, minimum, maximum and
 * scaled scores and its progress measure.
 */
package com.ibm.learning.tracking;

import java.io.IOException;

/**
 * A learning objective with its status and score. Changes are stored by
 * {@link #commit()}.
 */
public interface MeasuredObject
{
    void commit() throws IOException;

    /**
     * An int code from TrackingConstants, whereas success status is a Boolean that can be null.
     */
    int getCompletionStatus();

    LocalizedString getDescription();

    String getId();

    Double getMaximumScore();

    Double getMinimumScore();

    /**
     * Progress is a MeasuredDouble (0 to 1) and the scaled score a ScaledDouble (-1 to 1); the
     * raw, minimum and maximum scores are plain Doubles.
     */
    MeasuredDouble getProgressMeasure();

    Double getRawScore();

    ScaledDouble getScaledScore();

    Boolean getSuccessStatus();

    void setCompletionStatus(int completionStatus);

    void setDescription(LocalizedString description);

    void setMaximumScore(Double maximumScore);

    void setMinimumScore(Double minimumScore);

    void setProgressMeasure(MeasuredDouble progressMeasure);

    void setRawScore(Double rawScore);

    void setScaledScore(ScaledDouble scaledScore);

    void setSuccessStatus(Boolean successStatus);

} // interface MeasuredObject
