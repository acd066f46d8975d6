package com.ibm.learning.tracking;

/**
 * Shared constants of the Tracking API: the status codes that the
 * {@link TrackedObject tracked} and {@link MeasuredObject measured}
 * objects report and accept (0 means unknown). Entry status: 1 ab-initio,
 * 2 resume.
 */
public interface TrackingConstants
{
    /** Completion status: not attempted. */
    int COMPLETION_NOT_ATTEMPTED = 1;
    /** Completion status: incomplete. */
    int COMPLETION_INCOMPLETE = 2;
    /** Completion status: completed. */
    int COMPLETION_COMPLETED = 3;
    /** Completion status: browsed. */
    int COMPLETION_BROWSED = 4;

} // interface TrackingConstants
