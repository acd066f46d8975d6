// Stand-in for the learning-management server's objective record of an enrollment.
package com.ibm.workplace.elearn.delivery.tracking;

import java.util.Map;

public class TrackingObjective extends TrackingMeasuredRecord {

    TrackingObjective(Map<String, Map<String, Object>> store, String id) {
        super(store, id);
    }
}
