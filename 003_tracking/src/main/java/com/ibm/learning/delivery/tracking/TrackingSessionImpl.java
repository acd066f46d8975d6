package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.CommentObject;
import com.ibm.learning.tracking.DataBucketObject;
import com.ibm.learning.tracking.InteractionObject;
import com.ibm.learning.tracking.LearnerObject;
import com.ibm.learning.tracking.LocalizedString;
import com.ibm.learning.tracking.MeasuredObject;
import com.ibm.learning.tracking.PreferencesObject;
import com.ibm.learning.tracking.TrackedObject;
import com.ibm.learning.tracking.TrackingSession;
import com.ibm.workplace.elearn.delivery.DeliveryException;
import com.ibm.workplace.elearn.delivery.tracking.TrackingActivity;
import com.ibm.workplace.elearn.delivery.tracking.TrackingComment;
import com.ibm.workplace.elearn.delivery.tracking.TrackingDeliveryContext;
import com.ibm.workplace.elearn.delivery.tracking.TrackingDeliveryContextImpl;
import com.ibm.workplace.elearn.delivery.tracking.TrackingInteraction;
import com.ibm.workplace.elearn.delivery.tracking.TrackingObjective;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * <code>TrackingSessionImpl</code> wraps the LMS specific Tracking
 * delivery context and the current Tracking Activity of a session.
 */
final class TrackingSessionImpl implements TrackingSession
{
    //
    // Class Members
    //

    /**
     * Tracking Session instance context logger.
     */
    private static final Logger LOGGER = Logger.getLogger(
        TrackingSession.class.getName(),
        "com.ibm.learning.delivery.tracking.TrackingWebResources");

    //
    // Constants
    //

    /**
     * Error message key for invalid objective message.
     */
    private static final String RESOURCE_ERROR_INVALID_OBJECTIVE =
        "err.invalid.objective";

    /**
     * Error message key for preference get error message.
     */
    private static final String RESOURCE_ERROR_PREFERENCES_GET =
        "err.preferences.get";

    /**
     * Error message key for getting the session context.
     */
    private static final String RESOURCE_ERROR_SESSION_CONTEXT =
        "err.session.context";

    /**
     * Error message key for missing session ID value.
     */
    private static final String RESOURCE_ERROR_SESSION_ID =
        "err.session.id";

    //
    // Data Members
    //

    /**
     * Enrolled activity associated with this session.
     */
    private TrackingActivity  _activity = null;

    /**
     * LMS specific context.
     */
    private TrackingDeliveryContext _context = null;

    //
    // Constructors
    //

    /**
     * Create the Tracking session object.
     *
     * @param  request       HTTP servlet request.
     * @param  sessionID     Session ID parameter
     */
    TrackingSessionImpl(HttpServletRequest request, String sessionID)
    {
        // With no ID, _context and _activity stay null. isValid then returns false, while methods
        // that dereference _context unguarded would throw.
        if ((sessionID == null) || (sessionID.length() <= 0)) {
            LOGGER.log(
                Level.SEVERE,
                RESOURCE_ERROR_SESSION_ID,
                "session_id");
        }
        else {
            try {
                // Attempt to create the LMS specific Tracking context
                // given the servlet request and session identifier.
                _context = new TrackingDeliveryContextImpl(request, sessionID);

                // Look up the current activity in the enrollment.
                _activity = _context.getTrackingActivity();
            }
            catch (DeliveryException x) {
                // The LS-DEL0059 message key is not logged.
                String  key = x.getMessageKey();
                // Any DeliveryException also leaves _context null. Only keys other than LS-DEL0059
                // are logged.
                if ((key == null)
                || (key.equals("LS-DEL0059") == false)) {
                    // Unexpected condition.
                    LOGGER.log(
                        Level.SEVERE,
                        RESOURCE_ERROR_SESSION_CONTEXT);
                }
            }
        }

    } // <init>

    //
    // TrackingSession methods
    //

    /**
     * Clean up this session's context.
     */
    public void destroy()
    {
        // cleanup delivery context.
        _context.destroy();
    } // destroy

    /**
     * Get this session's course identifier.
     *
     * @return  course identifier
     */
    public String getCourseId()
    {
        return _context.getCourseCode();
    } // getCourseId

    /**
     * Get current activity object.
     *
     * @return  current Tracked Object context
     */
    public TrackedObject getCurrentActivity()
    {
        // Create current activity object context.
        return new TrackedObjectImpl(_context, _activity);

    } // getCurrentActivity

    /**
     * Get Data Buckets associated with the current session.
     *
     * @return  always null; Data Bucket objects are not supported
     */
    public DataBucketObject[] getDataBuckets()
    {
        // Always null rather than an empty array, unlike the other array getters.
        return null;

    } // getDataBuckets

    /**
     * Get the interaction object associated with the given interaction
     * identifier.
     *
     * @param   interactionID     Identifier of the interaction to retrieve
     *
     * @return  Interaction context object or null if not found
     */
    public InteractionObject getInteraction(String interactionID)
    {
        InteractionObjectImpl interaction = null;

        // Get interaction associated with the interaction identifier.
        if (_activity != null) {
            TrackingInteraction trackingInteraction =
                _activity.getTrackingInteraction(interactionID);
            if (trackingInteraction != null) {
                interaction = new InteractionObjectImpl(trackingInteraction);
            }
        }

        return interaction;

    } // getInteraction

    /**
     * Get list of interaction objects associated with the current
     * assessment activity.
     *
     * @return  interaction objects
     */
    public InteractionObject[] getInteractions()
    {
        // Never returns null: a missing activity or list gives an empty array, and the size
        // matches the list.
        InteractionObject[] interactions = null;

        // Build array of interaction objects.
        if (_activity != null) {
            List interactionList = _activity.getInteractions();
            if (interactionList != null) {
                interactions = new InteractionObject[interactionList.size()];
                int index = 0;
                Iterator iterator = interactionList.iterator();
                while (iterator.hasNext()) {
                    TrackingInteraction nextInteraction =
                        (TrackingInteraction) iterator.next();
                    interactions[index]  = new InteractionObjectImpl(nextInteraction);
                    index++;
                }
            }
            else {
                interactions = new InteractionObject[0];
            }
        }
        else {
            interactions = new InteractionObject[0];
        }

        return interactions;

    } // getInteractions

    /**
     * Get learner context object.
     *
     * @return  learner context object
     */
    public LearnerObject getLearner()
    {
        // Build learner context object.
        return new LearnerObjectImpl(_context);

    } // getLearner

    /**
     * Get comment by unique identifing key.
     *
     * @param     key      Unique identifier of requested comment.
     *
     * @return    Comment object associated with the provided key or
     *            null if comment is not found.
     */
    public CommentObject getLearnerComment(String key)
    {
        // Null when there is no activity or no comment under the key.
        CommentObjectImpl comment = null;

        // Get comment based on the provided key.
        if (_activity != null) {
            TrackingComment trackingComment =
                _activity.getTrackingComment(key);
            if (trackingComment != null) {
                // All comments are wrapped with the context's locale, so _context must be set
                // whenever _activity is.
                Locale locale = _context.getLocale();
                comment = new CommentObjectImpl(trackingComment, locale);
            }
        }

        return comment;

    } // getLearnerComment

    /**
     * Get list of all comments associated with the current activity.
     *
     * @return    Array of comments associated with the current
     *            activity.
     */
    public CommentObject[] getLearnerComments()
    {
        CommentObject[] comments = null;

        // Build array of comment objects.
        if (_activity != null) {
            List  commentList = _activity.getLearnerComments();
            if (commentList != null) {
                comments = new CommentObject[commentList.size()];
                int index = 0;

                Locale locale = _context.getLocale();
                Iterator iterator = commentList.iterator();
                while (iterator.hasNext()) {
                    TrackingComment nextComment =
                        (TrackingComment) iterator.next();
                    comments[index]  =
                        new CommentObjectImpl(nextComment, locale);
                    index++;
                }
            }
            else {
                comments = new CommentObject[0];
            }
        }
        else {
            comments = new CommentObject[0];
        }

        return comments;

    } // getLearnerComments

    /**
     * Get list of LMS analytic comments associated with the current
     * activity.
     *
     * @return    list of LMS analytic comments.
     */
    public CommentObject[] getLmsComments()
    {
        // The LMS comments come back as one string, so the result holds at most one element.
        CommentObject[] comments = null;

        if (_activity != null) {
            // Get list of one LMS comments if it exists.
            String  text = _activity.getLmsComments();
            if (text != null) {
                // Wrap the LMS comment string with the comment object
                // context.
                Locale locale = _context.getLocale();
                // A null tracking comment marks a comment not backed by a stored learner comment;
                // its text is set right after.
                CommentObject comment =
                    new CommentObjectImpl(null, locale);
                comment.setText(new LocalizedString(text, locale));
                comments = new CommentObject[1];
                comments[0] = comment;
            }
            else {
                comments = new CommentObject[0];
            }
        }
        else {
            comments = new CommentObject[0];
        }

        return comments;

    } // getLmsComments

    /**
     * Get the learning objective object associated with the given
     * learning objective identifier.
     *
     * @param   objectiveID     Identifier of the learning objective to retrieve
     *
     * @return  Learning objective context object or null if not found
     */
    public MeasuredObject getObjective(String objectiveID)
    {
        // Unlike the list getter, this reads from the context rather than the activity, so it
        // needs a context but no activity.
        MeasuredObjectImpl measuredObject = null;

        // Get objective object from the enrollment context.
        TrackingObjective objective =
            _context.getTrackingObjective(objectiveID);

        // Create the correct measured object context.
        if (objective != null) {
            measuredObject =
                new MeasuredObjectImpl(_context, objective);
        }
        else {
            // An unknown objective ID is logged and yields null.
            LOGGER.log(
                Level.SEVERE, RESOURCE_ERROR_INVALID_OBJECTIVE, objectiveID);
        }

        return measuredObject;

    } // getObjective

    /**
     * Get list of learning objectives associated with the current
     * activity.
     *
     * @return  array of learning objectives
     */
    public MeasuredObject[] getObjectives()
    {
        // The same empty-array rules apply as for getInteractions.
        MeasuredObject[] objectives = null;

        // Get list of objectives from the activity.
        if (_activity != null) {
            List objectiveList = _activity.getObjectives();
            if (objectiveList != null) {
                objectives = new MeasuredObject[objectiveList.size()];
                int index = 0;
                Iterator iterator = objectiveList.iterator();
                while (iterator.hasNext()) {
                    TrackingObjective trackingObjective =
                        (TrackingObjective) iterator.next();
                    objectives[index] =
                        new MeasuredObjectImpl(_context, trackingObjective);
                    index++;
                }
            }
            else {
                objectives = new MeasuredObject[0];
            }
        }
        else {
            objectives = new MeasuredObject[0];
        }

        return objectives;

    } // getObjectives

    /**
     * Get this session's user preferences.
     *
     * @return  user preferences
     */
    public PreferencesObject getPreferences()
    {
        // Null is returned only when the context throws. A context without stored preferences gets
        // an empty preferences object.
        PreferencesObjectImpl preferences = null;

        try {
            // Get preferences from the session context.
            Map prefs = _context.getPreferences();
            if (prefs != null) {
                preferences = new PreferencesObjectImpl(_context, prefs);
            }
            // Return new unconfigured preferences object.
            else {
                preferences = new PreferencesObjectImpl(_context);
            }
        }
        catch (DeliveryException x) {
            LOGGER.log(Level.SEVERE, RESOURCE_ERROR_PREFERENCES_GET, x);
        }

        return preferences;

    } // getPreferences

    /**
     * Return <code>true</code> if this session is recorded for credit.
     *
     * @return    <code>true</code> if enrollment is for credit
     */
    public boolean isCredited()
    {
        // This needs a context; call isValid first.
        return _context.isForCredit();
    }

    /**
     * Is this session valid? A session is valid if it has a valid
     * enrollment and the user is not previewing the content.
     *
     * @return  <code>true</code> if valid
     */
    public boolean isValid()
    {
        // A session without a context is never valid. Preview mode makes an otherwise enrolled
        // session invalid.
        boolean valid = false;
        if (_context != null) {
            valid = _context.isEnrolledUser() && !_context.isForPreview();
        }

        return valid;

    } // isValid

} // class TrackingSessionImpl
