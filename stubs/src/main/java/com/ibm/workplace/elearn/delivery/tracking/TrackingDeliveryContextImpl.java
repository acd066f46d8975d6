// Stand-in for the learning-management server's tracking delivery context: serves the enrollment
// registered in the in-memory TrackingRegistry under a session id.
package com.ibm.workplace.elearn.delivery.tracking;

import com.ibm.workplace.elearn.delivery.DeliveryException;
import com.ibm.workplace.elearn.user.User;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class TrackingDeliveryContextImpl implements TrackingDeliveryContext {

    private final String _sessionId;
    private final TrackingRegistry.Enrollment _enrollment;

    /**
     * @throws DeliveryException with key LS-DEL0059 if no enrollment is registered under the id.
     */
    public TrackingDeliveryContextImpl(HttpServletRequest request, String sessionId)
        throws DeliveryException {
        _sessionId = sessionId;
        _enrollment = TrackingRegistry.get(sessionId);
        if (_enrollment == null) {
            throw new DeliveryException("LS-DEL0059");
        }
    }

    /** Ends the session: its id is no longer valid. */
    public void destroy() {
        TrackingRegistry.remove(_sessionId);
    }

    public User getUser() {
        return _enrollment.user;
    }

    public String getCourseCode() {
        return _enrollment.courseCode;
    }

    public Locale getLocale() {
        Locale locale = _enrollment.user.getLocale();
        return locale == null ? Locale.getDefault() : locale;
    }

    public Map getPreferences() {
        return _enrollment.preferences == null ? null : new HashMap(_enrollment.preferences);
    }

    public void setPreferences(Map preferences) {
        if (_enrollment.preferences == null) {
            _enrollment.preferences = new HashMap();
        }
        _enrollment.preferences.putAll(preferences);
    }

    public TrackingActivity getTrackingActivity() {
        return new TrackingActivity(_enrollment);
    }

    public TrackingObjective getTrackingObjective(String objectiveId) {
        return new TrackingObjective(_enrollment.objectives, objectiveId);
    }

    public boolean isEnrolledUser() {
        return true;
    }

    public boolean isForCredit() {
        return true;
    }

    public boolean isForPreview() {
        return false;
    }
}
