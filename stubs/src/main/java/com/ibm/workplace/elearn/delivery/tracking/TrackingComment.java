// Stand-in for the learning-management server's learner comment record of an enrollment.
package com.ibm.workplace.elearn.delivery.tracking;

import java.util.Map;

public class TrackingComment extends TrackingRecord {

    TrackingComment(Map<String, Map<String, Object>> store, String key) {
        super(store, key);
    }

    public String getText() {
        return (String) get("text");
    }

    public void setText(String text) {
        set("text", text);
    }

    public String getLocation() {
        return (String) get("location");
    }

    public void setLocation(String location) {
        set("location", location);
    }
}
