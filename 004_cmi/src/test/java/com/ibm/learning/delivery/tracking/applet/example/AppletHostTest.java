/*
 * Runs both applets through AppletHost.run against one in-process tracking service, started once
 * for the class. The HACP test shares one session between two applets: committed values are seen
 * by the other, and finishing ends the session for both. The CMI test runs a shell script as the
 * course, then reads its result back through a HACP applet on a second session for the same user.
 */
package com.ibm.learning.delivery.tracking.applet.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.learning.delivery.tracking.TrackingServiceHost;
import com.ibm.learning.delivery.tracking.applet.cmi.CmiApplet;
import com.ibm.learning.delivery.tracking.applet.hacp.HacpApplet;
import com.ibm.learning.tracking.hacp.HacpConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Both applet jobs run by the example host against the tracking service in-process
 * (needs a display: run under xvfb-run).
 */
public class AppletHostTest {

    /**
     * Shared by every test; started before the first test and stopped after the last.
     */
    private static Server s_server;

    @BeforeClass
    public static void start() throws Exception {
        s_server = TrackingServiceHost.start(0);
    }

    @AfterClass
    public static void stop() throws Exception {
        s_server.stop();
    }

    private static HacpApplet run(final HacpApplet applet, final String sessionId, final String... more) {
        final Map<String, String> parameters = new HashMap<String, String>();
        // The document base is the service address, so the applet's requests go to this server.
        parameters.put("aicc_url", s_server.getURI().resolve(TrackingServiceHost.PATH).toString());
        parameters.put("aicc_sid", sessionId);
        // Extra arguments alternate name and value, as in Requests.request.
        for (int i = 0; i < more.length; i += 2) {
            parameters.put(more[i], more[i + 1]);
        }
        AppletHost.run(applet, parameters);
        return applet;
    }

    @Test
    public void hacpPageCallsAreStored() {
        TrackingServiceHost.register("hacp-1,u1,C1,A1,Ada,Lovelace");
        final HacpApplet page = run(new HacpApplet(), "hacp-1");
        assertTrue(page.LMSInitialize());
        // The registered first and last names read back as "Lovelace, Ada".
        assertEquals("Lovelace, Ada", page.LMSGetValue("core", "student_name"));
        assertTrue(page.LMSSetValue("core", "lesson_status", "passed"));
        assertTrue(page.LMSSetValue("core", "score", "85"));
        assertTrue(page.LMSCommit());

        // A second applet on the same session sees what the first one committed.
        final HacpApplet other = run(new HacpApplet(), "hacp-1");
        assertTrue(other.LMSInitialize());
        assertTrue(other.LMSGetValue("core", "lesson_status").startsWith("passed"));
        assertEquals("85", other.LMSGetValue("core", "score"));

        // ExitAU ends the session: the service no longer knows it.
        assertTrue(page.LMSFinish());
        // This fails because the first applet's finish ended the shared session.
        assertFalse(other.LMSInitialize());
        assertEquals(HacpConstants.ERROR_INVALID_SESSION, other.LMSGetLastError());
        assertFalse(other.LMSGetErrorString().isEmpty());
    }

    @Test
    public void cmiScriptResultIsStored() throws Exception {
        // Points user.home at target, where the last assertion checks for target/u2/PARAM.CBT.
        System.setProperty("user.home", new File("target").getAbsolutePath());
        final File script = new File("target", "cbt.sh");
        // The script acts as the course. It finds the output_file= line in the file named by the
        // PARAM$CMI environment variable and strips its carriage return. It then writes a [Core]
        // result of failed with score 42 to that output file.
        Files.write(script.toPath(), ("#!/bin/bash\n"
                + "out=$(sed -n 's/^output_file=//p' \"$(printenv 'PARAM$CMI')\" | tr -d '\\r')\n"
                + "printf '[Core]\\r\\nlesson_status=failed\\r\\nscore=42\\r\\n' > \"$out\"\n").getBytes("UTF-8"));
        script.setExecutable(true);

        TrackingServiceHost.register("cmi-1,u2,C1,A1");
        // user_id u2 matches the registered user, and command_line is the script to run.
        run(new CmiApplet(), "cmi-1", "user_id", "u2", "command_line", script.getAbsolutePath());
        TrackingServiceHost.register("cmi-2,u2,C1,A1");
        // A new session for the same user and course reads what the CMI run stored.
        final HacpApplet next = run(new HacpApplet(), "cmi-2");
        assertTrue(next.LMSInitialize());
        assertTrue(next.LMSGetValue("core", "lesson_status").startsWith("failed"));
        assertEquals("42", next.LMSGetValue("core", "score"));
        // The PARAM.CBT file must no longer exist after the run.
        assertFalse(new File("target/u2/PARAM.CBT").exists());
    }
}
