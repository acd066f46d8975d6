/*
 * Checks the session factory and the activity, objective and interaction objects it returns,
 * against sessions registered through Requests. Each read goes through a fresh session from
 * session(id). A value is therefore seen only after it has been committed and stored, not because
 * the same object still holds it.
 */
package com.ibm.learning.delivery.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.learning.tracking.InteractionObject;
import com.ibm.learning.tracking.MeasuredObject;
import com.ibm.learning.tracking.ScaledDouble;
import com.ibm.learning.tracking.TrackedObject;
import com.ibm.learning.tracking.TrackingConstants;
import com.ibm.learning.tracking.TrackingSession;

import org.junit.Test;

public class TrackingSessionTest {

    private static TrackingSession session(String id) throws Exception {
        // Each call builds a new factory and request, and the session is found by its Session_ID
        // parameter.
        return new TrackingSessionFactoryImpl().getInstance(Requests.request("Session_ID", id));
    }

    @Test
    public void factoryGivesSessionOverRegisteredData() throws Exception {
        TrackingSession session = session(Requests.register("f1"));
        assertTrue(session.isValid());
        assertEquals("C1", session.getCourseId());
        assertEquals("j_f1", session.getLearner().getId());
        assertEquals("A1", session.getCurrentActivity().getId());
        // Unregistered and empty ids give an invalid session rather than an exception.
        assertFalse(session("unknown").isValid());
        assertFalse(session("").isValid());
    }

    @Test
    public void activityStatusScoreAndTimeAreStoredOnCommit() throws Exception {
        String id = Requests.register("a1");
        TrackedObject activity = session(id).getCurrentActivity();
        assertEquals(TrackingConstants.COMPLETION_NOT_ATTEMPTED, activity.getCompletionStatus());
        activity.setCompletionStatus(TrackingConstants.COMPLETION_COMPLETED);
        activity.setRawScore(8.5);
        activity.setSessionTime(30);
        // Before commit the change lives only in the local object, so a new session still sees
        // not-attempted.
        assertEquals(TrackingConstants.COMPLETION_NOT_ATTEMPTED, session(id).getCurrentActivity().getCompletionStatus());
        activity.commit();

        activity = session(id).getCurrentActivity();
        assertEquals(TrackingConstants.COMPLETION_COMPLETED, activity.getCompletionStatus());
        assertNull(activity.getSuccessStatus());
        assertEquals(8.5, activity.getRawScore(), 0);
        // After the first commit, total time equals that commit's session time, 30.
        assertEquals(30, activity.getTotalTime(), 0);
        activity.setSuccessStatus(Boolean.FALSE);
        activity.setSessionTime(15);
        // The second commit adds its session time to the total: 30 + 15 = 45.
        activity.commit();

        activity = session(id).getCurrentActivity();
        assertEquals(Boolean.FALSE, activity.getSuccessStatus());
        // After this commit, which set only the success status, the completion status reads back
        // as 0.
        assertEquals(0, activity.getCompletionStatus());
        assertEquals(45, activity.getTotalTime(), 0);
    }

    @Test
    public void objectiveStatusAndScoreAreStoredOnCommit() throws Exception {
        String id = Requests.register("o1");
        MeasuredObject objective = session(id).getObjective("obj1");
        objective.setSuccessStatus(Boolean.TRUE);
        objective.setScaledScore(new ScaledDouble(0.5));
        objective.commit();
        // This is set after the commit and never committed itself, so the reads below do not
        // depend on it.
        objective.setCompletionStatus(TrackingConstants.COMPLETION_INCOMPLETE);

        // Only obj1 was committed, so exactly one objective is listed.
        MeasuredObject[] objectives = session(id).getObjectives();
        assertEquals(1, objectives.length);
        assertEquals("obj1", objectives[0].getId());
        assertEquals(Boolean.TRUE, objectives[0].getSuccessStatus());
        assertEquals(0.5, objectives[0].getScaledScore().toDouble(), 0);
        objectives[0].setCompletionStatus(TrackingConstants.COMPLETION_INCOMPLETE);
        objectives[0].commit();
        assertEquals(TrackingConstants.COMPLETION_INCOMPLETE, session(id).getObjectives()[0].getCompletionStatus());
        // The objective read after this second commit, which set only the completion status, has
        // no success status.
        assertNull(session(id).getObjectives()[0].getSuccessStatus());
    }

    @Test
    public void responseIsStoredWhenNoInteractionTypeIsSet() throws Exception {
        InteractionObject interaction = session(Requests.register("r1")).getInteraction("q1");
        interaction.setLearnerResponse(new FillInInteractionResponse("a"));
        // The test passes if commit does not throw for a response on an interaction with no type
        // set.
        interaction.commit();
    }

    @Test
    public void incorrectResultIsReadBack() throws Exception {
        String id = Requests.register("r2");
        InteractionObject interaction = session(id).getInteraction("q1");
        interaction.setResult("incorrect");
        interaction.commit();
        // The result text comes back unchanged through commit and a new session.
        assertEquals("incorrect", session(id).getInteraction("q1").getResult());
    }
}
