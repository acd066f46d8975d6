// Stand-in for the learning-management server's tracking delivery context, which no registry
// serves: the enrollment (learner, course, activity) that a tracking session id names.
package com.ibm.workplace.elearn.delivery.tracking;

import com.ibm.workplace.elearn.delivery.DeliveryContext;
import com.ibm.workplace.elearn.delivery.DeliveryException;

import java.util.Locale;
import java.util.Map;

public interface TrackingDeliveryContext extends DeliveryContext {

    void destroy();

    String getCourseCode();

    Locale getLocale();

    Map getPreferences() throws DeliveryException;

    void setPreferences(Map preferences) throws DeliveryException;

    TrackingActivity getTrackingActivity() throws DeliveryException;

    TrackingObjective getTrackingObjective(String objectiveId);

    boolean isEnrolledUser();

    boolean isForCredit();

    boolean isForPreview();
}
