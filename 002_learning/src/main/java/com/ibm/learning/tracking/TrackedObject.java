package com.ibm.learning.tracking;

import java.io.IOException;

/**
 * A tracked activity. Status codes: see {@link TrackingConstants}; the exit
 * status is 1 time-out, 2 suspend, 3 logout, 4 normal (0 unknown).
 * Changes are stored by {@link #commit()}.
 */
public interface TrackedObject
{
    void commit() throws IOException;

    int getAttemptCount();

    int getCompletionStatus();

    MeasuredDouble getCompletionThreshold();

    LocalizedString getDescription();

    /**
     * Entry status: 1 ab-initio, 2 resume, 0 unknown, as listed in TrackingConstants.
     */
    int getEntryStatus();

    int getExitStatus();

    String getId();

    String getLaunchData();

    String getLocation();

    Double getMaximumScore();

    Double getMaximumTimeAllowed();

    Double getMinimumScore();

    String getPassword();

    MeasuredDouble getProgressMeasure();

    Double getRawPassingScore();

    Double getRawScore();

    /**
     * The passing score comes in raw and scaled forms, like the score itself.
     */
    ScaledDouble getScaledPassingScore();

    ScaledDouble getScaledScore();

    /** @return TRUE passed, FALSE failed, null unknown */
    Boolean getSuccessStatus();

    String getSuspendData();

    int getTimeLimitAction();

    /** @return total time in seconds */
    double getTotalTime();

    void setCompletionStatus(int completionStatus);

    void setDescription(LocalizedString description);

    /**
     * Takes the same codes getExitStatus gives: 1 time-out, 2 suspend, 3 logout, 4 normal.
     */
    void setExitStatus(int exitStatus);

    void setLocation(String location);

    void setMaximumScore(Double maximumScore);

    void setMinimumScore(Double minimumScore);

    void setProgressMeasure(MeasuredDouble progressMeasure);

    void setRawScore(Double rawScore);

    void setScaledScore(ScaledDouble score);

    /** @param time session time in seconds */
    void setSessionTime(double time);

    void setSuccessStatus(Boolean successStatus);

    void setSuspendData(String data);

} // interface TrackedObject
