package com.ibm.learning.tracking;

/**
 * Tracking Session context: the learner, the current activity and its
 * objectives, interactions, comments and preferences.
 */
public interface TrackingSession
{
    void destroy();

    String getCourseId();

    TrackedObject getCurrentActivity();

    DataBucketObject[] getDataBuckets();

    /**
     * Looked up by id; getInteractions returns all of them.
     */
    InteractionObject getInteraction(String interactionID);

    InteractionObject[] getInteractions();

    LearnerObject getLearner();

    CommentObject getLearnerComment(String key);

    CommentObject[] getLearnerComments();

    CommentObject[] getLmsComments();

    MeasuredObject getObjective(String objectiveID);

    MeasuredObject[] getObjectives();

    PreferencesObject getPreferences();

    /**
     * Whether the session counts for credit.
     */
    boolean isCredited();

    boolean isValid();

} // interface TrackingSession
