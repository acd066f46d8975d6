// Stand-in for the learning-management server's interaction record of an enrollment.
package com.ibm.workplace.elearn.delivery.tracking;

import java.util.Date;
import java.util.Map;

public class TrackingInteraction extends TrackingRecord {

    TrackingInteraction(Map<String, Map<String, Object>> store, String id) {
        super(store, id);
    }

    public String getId() {
        return id();
    }

    public void setCorrectResponsePattern(String pattern) {
        set("correctResponsePattern", pattern);
    }

    public Double getLatency() {
        return (Double) get("latency");
    }

    public void setLatency(Double latency) {
        set("latency", latency);
    }

    public void setLearnerResponse(String response) {
        set("learnerResponse", response);
    }

    public String getObjectiveId() {
        return (String) get("objectiveId");
    }

    public void setObjectiveId(String objectiveId) {
        set("objectiveId", objectiveId);
    }

    public String getResult() {
        return (String) get("result");
    }

    public void setResult(String result) {
        set("result", result);
    }

    public Date getTimestamp() {
        return (Date) get("timestamp");
    }

    public void setTimestamp(Date timestamp) {
        set("timestamp", timestamp);
    }

    public String getType() {
        return (String) get("type");
    }

    public void setType(String type) {
        set("type", type);
    }

    public Double getWeighting() {
        return (Double) get("weighting");
    }

    public void setWeighting(Double weighting) {
        set("weighting", weighting);
    }
}
