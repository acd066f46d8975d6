/*
 * Runs an applet from the command line or a test, outside a browser. main turns name=value
 * arguments into applet parameters, and run installs the host as stub and context before init and
 * start. For the HACP applet, main then makes the page's calls in order (initialize, read the
 * name, set status and score, commit, finish) and prints the results. Parameters and the aicc_url
 * base come from one map; the other context services do nothing or return empty results.
 */
package com.ibm.learning.delivery.tracking.applet.example;

import com.ibm.learning.api.tracking.hacp.HacpAdapter;
import com.ibm.learning.delivery.tracking.applet.cmi.CmiApplet;
import com.ibm.learning.delivery.tracking.applet.hacp.HacpApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Example host that plays the part of the browser's applet plug-in: it gives the applet its
 * parameters and document base, calls init and start, then (for hacp) the calls that page
 * JavaScript makes; the CMI applet runs its course from its parameters alone.
 *
 * Usage: AppletHost hacp|cmi aicc_url=URL aicc_sid=ID [name=value ...]
 * (for hacp, lesson_status and score give the values that the page sets).
 */
public final class AppletHost implements AppletStub, AppletContext {

    /**
     * Parameters from the command line or test, read by getParameter and getDocumentBase.
     */
    private final Map<String, String> _parameters;

    private AppletHost(final Map<String, String> parameters) {
        _parameters = parameters;
    }

    public static void main(final String[] args) throws Exception {
        final Map<String, String> parameters = new HashMap<String, String>();
        // Index 0 is the applet kind. Each later argument splits at its first '=', so a value may
        // itself contain '='. An argument without '=' makes substring throw
        // StringIndexOutOfBoundsException.
        for (int i = 1; i < args.length; i++) {
            final int equalsIndex = args[i].indexOf('=');
            parameters.put(args[i].substring(0, equalsIndex), args[i].substring(equalsIndex + 1));
        }

        // Only "cmi" picks CmiApplet; any other kind runs HacpApplet.
        final Applet applet = "cmi".equals(args[0]) ? new CmiApplet() : new HacpApplet();
        run(applet, parameters);

        if (!(applet instanceof CmiApplet)) {
            final HacpAdapter page = (HacpAdapter) applet;
            // If initialize fails, the page calls are skipped, but the last error is still printed
            // below.
            if (page.LMSInitialize()) {
                System.out.println("student_name=" + page.LMSGetValue("core", "student_name"));
                page.LMSSetValue("core", "lesson_status", parameters.getOrDefault("lesson_status", "passed"));
                page.LMSSetValue("core", "score", parameters.getOrDefault("score", "85"));
                System.out.println("LMSCommit=" + page.LMSCommit());
                // System.console() is null without an interactive terminal, for example with piped
                // input, so the pause is skipped and finish runs at once.
                if (System.console() != null) {
                    System.console().readLine("Press Enter to call LMSFinish: ");
                }
                System.out.println("LMSFinish=" + page.LMSFinish());
            }
            System.out.println("LMSGetLastError=" + page.LMSGetLastError()
                    + " LMSGetErrorString=" + page.LMSGetErrorString());
        }

        // Runs for both kinds, after any HACP calls.
        applet.stop();
        applet.destroy();
    }

    /**
     * Gives the applet its stub, then calls init and start as the plug-in does.
     */
    static void run(final Applet applet, final Map<String, String> parameters) {
        // The stub must be set before init, since Applet.getParameter and getDocumentBase delegate
        // to it.
        applet.setStub(new AppletHost(parameters));
        applet.init();
        applet.start();
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        try {
            // The URL is parsed on each call; a missing or malformed aicc_url becomes an
            // IllegalArgumentException.
            return new URL(_parameters.get("aicc_url"));
        } catch (java.net.MalformedURLException exception) {
            throw new IllegalArgumentException(exception);
        }
    }

    public URL getCodeBase() {
        // Code base and document base are the same URL.
        return getDocumentBase();
    }

    public String getParameter(final String name) {
        return _parameters.get(name);
    }

    public AppletContext getAppletContext() {
        // The host serves as its own applet context.
        return this;
    }

    public void appletResize(final int width, final int height) {
    }

    public AudioClip getAudioClip(final URL url) {
        return null;
    }

    public Image getImage(final URL url) {
        return null;
    }

    public Applet getApplet(final String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.emptyEnumeration();
    }

    public void showDocument(final URL url) {
    }

    public void showDocument(final URL url, final String target) {
    }

    public void showStatus(final String status) {
    }

    public void setStream(final String key, final InputStream stream) {
    }

    public InputStream getStream(final String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
