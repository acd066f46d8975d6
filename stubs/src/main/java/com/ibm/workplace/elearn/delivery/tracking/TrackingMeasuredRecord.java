// Stand-in base of the learning-management server's activity and objective records: status
// (0 not attempted, 1 incomplete, 2 completed, 3 passed, 4 failed, 5 browsed) and scores.
package com.ibm.workplace.elearn.delivery.tracking;

import java.util.Map;

public abstract class TrackingMeasuredRecord extends TrackingRecord {

    TrackingMeasuredRecord(Map<String, Map<String, Object>> store, String id) {
        super(store, id);
    }

    public String getID() {
        return id();
    }

    public String getDescription() {
        return (String) get("description");
    }

    public int getStatus() {
        return getInt("status");
    }

    public void setStatus(int status) {
        set("status", status);
    }

    public Double getMaximumScore() {
        return (Double) get("maximumScore");
    }

    public void setMaximumScore(Double score) {
        set("maximumScore", score);
    }

    public Double getMinimumScore() {
        return (Double) get("minimumScore");
    }

    public void setMinimumScore(Double score) {
        set("minimumScore", score);
    }

    public Double getRawScore() {
        return (Double) get("rawScore");
    }

    public void setRawScore(Double score) {
        set("rawScore", score);
    }

    public Double getScaledScore() {
        return (Double) get("scaledScore");
    }

    public void setScaledScore(Double score) {
        set("scaledScore", score);
    }
}
