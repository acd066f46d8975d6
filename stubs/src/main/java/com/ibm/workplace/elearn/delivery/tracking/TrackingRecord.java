// Stand-in base of the learning-management server's tracking records: a working copy of one stored
// record of the TrackingRegistry; commit() stores the copy.
package com.ibm.workplace.elearn.delivery.tracking;

import com.ibm.workplace.elearn.delivery.DeliveryException;

import java.util.HashMap;
import java.util.Map;

public abstract class TrackingRecord {

    private final Map<String, Map<String, Object>> _store;
    private final String _id;
    private final Map<String, Object> _data;

    TrackingRecord(Map<String, Map<String, Object>> store, String id) {
        _store = store;
        _id = id;
        Map<String, Object> stored = store.get(id);
        _data = stored == null ? new HashMap<>() : new HashMap<>(stored);
    }

    final String id() {
        return _id;
    }

    final Object get(String key) {
        return _data.get(key);
    }

    final int getInt(String key) {
        Integer value = (Integer) _data.get(key);
        return value == null ? 0 : value.intValue();
    }

    final void set(String key, Object value) {
        _data.put(key, value);
    }

    public void commit() throws DeliveryException {
        _store.put(_id, new HashMap<>(_data));
    }
}
