/*
 * Checks the HACP error codes and texts at the start of the reply, using requests built by
 * Requests and sessions from TrackingSessionFactoryImpl. The parsing of AICC data is tested
 * through parse directly.
 */
package com.ibm.learning.delivery.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.junit.Test;

public class HacpTrackingServiceDelegateTest {

    /**
     * Runs one request through the delegate, with the session the factory gives for it, and
     * returns the printed reply.
     */
    private static String answer(String... namesAndValues) throws Exception {
        TrackingRequestImpl request = Requests.request(namesAndValues);
        StringWriter out = new StringWriter();
        new HacpTrackingServiceDelegate().handleRequest(new PrintWriter(out, true),
            new TrackingSessionFactoryImpl().getInstance(request), request);
        return out.toString();
    }

    @Test
    public void unknownCommandGivesError1() throws Exception {
        // GetData is not among the HACP commands, so error 1 comes before any session check.
        assertTrue(answer("command", "GetData", "session_id", Requests.register("d1"))
            .startsWith("error=1\r\nerror_text=Invalid command\r\n"));
    }

    @Test
    public void invalidSessionGivesError3() throws Exception {
        // An unknown session id fails the session check.
        assertTrue(answer("command", "PutParam", "session_id", "none", "aicc_data", "[Core]")
            .startsWith("error=3\r\nerror_text=Invalid session ID\r\n"));
        // A request with no session id gets error 3 even for ExitAU.
        assertTrue(answer("command", "ExitAU").startsWith("error=3\r\n"));
    }

    @Test
    public void putParamDataIsParsedByGroupAndKeyword() {
        // Mixes CR LF and LF line ends, an upper-case group name, spaces around '=', a blank line
        // inside a free-text group, and a line without '=' that must be dropped.
        Map<String, String> values = HacpTrackingServiceDelegate.parse(
            "[CORE]\r\nLesson_Status = passed, logout\nscore=9,10\r\n[Core_Lesson]\r\na=1\r\n\r\nb\r\n"
            + "[Objectives_Status]\r\nJ_ID.1=o1\r\nignored line");
        assertEquals("passed, logout", values.get("core.lesson_status"));
        assertEquals("9,10", values.get("core.score"));
        // The blank line stays inside the free text, and the lines are joined with CR LF.
        assertEquals("a=1\r\n\r\nb", values.get("core_lesson"));
        assertEquals("o1", values.get("objectives_status.j_id.1"));
        // A keyword line inside [Core_Lesson] is free text, not a keyword.
        assertFalse(values.containsKey("core_lesson.a"));
        // The four keys are core.lesson_status, core.score, core_lesson and
        // objectives_status.j_id.1.
        assertEquals(4, values.size());
    }
}
