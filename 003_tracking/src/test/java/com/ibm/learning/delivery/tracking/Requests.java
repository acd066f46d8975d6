/*
 * Builds tracking requests backed by a proxy HttpServletRequest, and registers sessions for a
 * fixed user, course C1 and activity A1, so the tests can open sessions over registered data.
 */
package com.ibm.learning.delivery.tracking;

import com.ibm.workplace.elearn.delivery.tracking.TrackingRegistry;
import com.ibm.workplace.elearn.user.User;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/** Tracking requests with the given parameters, and registered sessions, for the tests. */
final class Requests {

    /**
     * Arguments alternate name and value. An odd count throws ArrayIndexOutOfBoundsException, and
     * a repeated name keeps its last value.
     */
    static TrackingRequestImpl request(String... namesAndValues) {
        Map<String, String> parameters = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            parameters.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        // The proxy answers getParameter and getParameterNames from the map; every other method
        // returns null.
        return new TrackingRequestImpl((HttpServletRequest) Proxy.newProxyInstance(
            Requests.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
            (proxy, method, args) -> method.getName().equals("getParameter") ? parameters.get(args[0])
                : method.getName().equals("getParameterNames")
                    ? Collections.enumeration(parameters.keySet()) : null));
    }

    static String register(String sessionId) {
        // The tests read this learner's id back as j_ followed by the session id, e.g. j_f1.
        TrackingRegistry.register(sessionId, new User("j." + sessionId, "Jane", "Doe", Locale.US), "C1", "A1");
        return sessionId;
    }
}
