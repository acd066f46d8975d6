// Stand-in for the learning-management server's enrollment store, which no registry serves: keeps
// the tracking data (learner, course, activity, objectives, interactions, comments, preferences)
// in memory per session id. A session id is valid once registered here, until the session ends; the
// data stays with the learner's enrollment, so a later session of the same enrollment sees it.
package com.ibm.workplace.elearn.delivery.tracking;

import com.ibm.workplace.elearn.user.User;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TrackingRegistry {

    /** Stored data of one enrollment; each map holds the stored records by id. */
    static final class Enrollment {
        final User user;
        final String courseCode;
        final String activityId;
        final Map<String, Map<String, Object>> activities = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> objectives = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> interactions = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> comments = new LinkedHashMap<>();
        Map preferences;

        Enrollment(User user, String courseCode, String activityId) {
            this.user = user;
            this.courseCode = courseCode;
            this.activityId = activityId;
        }
    }

    private static final Map<String, Enrollment> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, Enrollment> ENROLLMENTS = new ConcurrentHashMap<>();

    private TrackingRegistry() {
    }

    /**
     * Registers a tracking session: the learner's enrollment in a course activity.
     */
    public static void register(String sessionId, User learner, String courseCode, String activityId) {
        SESSIONS.put(sessionId, ENROLLMENTS.computeIfAbsent(learner.getUserId() + '/' + courseCode + '/' + activityId,
            key -> new Enrollment(learner, courseCode, activityId)));
    }

    static Enrollment get(String sessionId) {
        return SESSIONS.get(sessionId);
    }

    static void remove(String sessionId) {
        SESSIONS.remove(sessionId);
    }
}
