/*
 * Runs the tracking service in Jetty and drives one HACP session over real HTTP POSTs. It reads
 * the registered data, stores results, reads them back, rejects an unsupported type and then ends
 * the session. The static uri must be set before post is called.
 */
package com.ibm.learning.delivery.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

public class TrackingServletTest {

    private static URI uri;

    /** @return status line code and body of a POST of the form fields */
    private static String post(String... namesAndValues) throws Exception {
        // The form body is name=value pairs joined by &. Only values are URL-encoded, e.g.
        // ("command", "GetParam", "version", "3.5") gives command=GetParam&version=3.5.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 returns just the code as text, so the test can compare "501"
        // directly.
        int code = connection.getResponseCode();
        if (code != 200) {
            return String.valueOf(code);
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body at once.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void hacpSessionThroughJetty() throws Exception {
        Server server = TrackingServiceHost.start(0);
        try {
            // The address is read from the running server, so the test does not rely on a fixed
            // port.
            uri = server.getURI().resolve(TrackingServiceHost.PATH);
            String id = Requests.register("s1");
            String answer = post("command", "GetParam", "session_id", id, "version", "3.5");
            assertTrue(answer, answer.startsWith("error=0\r\nerror_text=Successful\r\nversion=3.5\r\n"
                + "aicc_data=[Core]\r\nStudent_ID=j_s1\r\nStudent_Name=Doe, Jane\r\n"));

            post("command", "PutParam", "session_id", id, "aicc_data", "[Core]\r\nLesson_Location=p2\r\n"
                + "Lesson_Status=passed\r\nScore=85\r\nTime=00:01:05\r\n[Objectives_Status]\r\n"
                + "J_ID.1=obj1\r\nJ_Status.1=c");
            answer = post("command", "GetParam", "session_id", id);
            // The stored status reads back with ",ab-initio" appended, and a Credit=credit line
            // appears before it.
            assertTrue(answer, answer.contains("Lesson_Location=p2\r\nCredit=credit\r\n"
                + "Lesson_Status=passed,ab-initio\r\nScore=85\r\nTime=00:01:05\r\n"));
            // The objective status "c" sent in PutParam reads back as "completed", with an empty
            // J_Score.1 line added.
            assertTrue(answer, answer.endsWith("J_ID.1=obj1\r\nJ_Score.1=\r\nJ_Status.1=completed\r\n"));

            assertEquals("501", post("command", "GetParam", "session_id", id, "type", "other"));
            assertTrue(post("command", "ExitAU", "session_id", id).startsWith("error=0\r\n"));
            // After ExitAU the session is no longer known, so GetParam answers error=3.
            assertTrue(post("command", "GetParam", "session_id", id).startsWith("error=3\r\n"));
        }
        finally {
            // The server is stopped in finally, so it is released even when an assertion fails.
            server.stop();
        }
    }
}
