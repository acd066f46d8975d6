// Stand-in for the learning-management server's activity record of an enrollment: entry status
// 0 ab-initio, 1 resume; exit status 0 time-out, 1 suspend, 2 logout, 3 normal; times in seconds.
// commit() adds the session time to the total time.
package com.ibm.workplace.elearn.delivery.tracking;

import com.ibm.workplace.elearn.delivery.DeliveryException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class TrackingActivity extends TrackingMeasuredRecord {

    private final TrackingRegistry.Enrollment _enrollment;

    TrackingActivity(TrackingRegistry.Enrollment enrollment) {
        super(enrollment.activities, enrollment.activityId);
        _enrollment = enrollment;
    }

    private static <T> List<T> list(Map<String, Map<String, Object>> store,
        BiFunction<Map<String, Map<String, Object>>, String, T> record) {
        List<T> list = new ArrayList<>();
        for (String id : new ArrayList<>(store.keySet())) {
            list.add(record.apply(store, id));
        }
        return list;
    }

    public void commit() throws DeliveryException {
        Double sessionTime = (Double) get("sessionTime");
        if (sessionTime != null) {
            set("totalTime", getTotalTime() + sessionTime.doubleValue());
            set("sessionTime", null);
        }
        super.commit();
    }

    public int getAttemptCount() {
        return getInt("attemptCount");
    }

    public int getEntryStatus() {
        return getInt("entryStatus");
    }

    public int getExitStatus() {
        return getInt("exitStatus");
    }

    public void setExitStatus(int status) {
        set("exitStatus", status);
    }

    public String getLaunchData() {
        return (String) get("launchData");
    }

    public String getLocation() {
        return (String) get("location");
    }

    public void setLocation(String location) {
        set("location", location);
    }

    public Double getMaximumTimeAllowed() {
        return (Double) get("maximumTimeAllowed");
    }

    public String getPassword() {
        return (String) get("password");
    }

    public Double getProgressMeasure() {
        return (Double) get("progressMeasure");
    }

    public void setProgressMeasure(Double measure) {
        set("progressMeasure", measure);
    }

    public Double getRawPassingScore() {
        return (Double) get("rawPassingScore");
    }

    public Double getScaledPassingScore() {
        return (Double) get("scaledPassingScore");
    }

    public String getSuspendData() {
        return (String) get("suspendData");
    }

    public void setSuspendData(String data) {
        set("suspendData", data);
    }

    public int getTimeLimitAction() {
        return getInt("timeLimitAction");
    }

    public double getTotalTime() {
        Double time = (Double) get("totalTime");
        return time == null ? 0 : time.doubleValue();
    }

    public void setSessionTime(double time) {
        set("sessionTime", time);
    }

    public String getLmsComments() {
        return (String) get("lmsComments");
    }

    public List getObjectives() {
        return list(_enrollment.objectives, TrackingObjective::new);
    }

    public List getInteractions() {
        return list(_enrollment.interactions, TrackingInteraction::new);
    }

    public List getLearnerComments() {
        return list(_enrollment.comments, TrackingComment::new);
    }

    /** @return the interaction, a new one if none is stored under the id */
    public TrackingInteraction getTrackingInteraction(String id) {
        return new TrackingInteraction(_enrollment.interactions, id);
    }

    /** @return the comment, a new one if none is stored under the key */
    public TrackingComment getTrackingComment(String key) {
        return new TrackingComment(_enrollment.comments, key);
    }
}
