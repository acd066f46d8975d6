/*
 * Runs a one-shot timer. start hands the interval to a new AlarmThread, which sleeps and then
 * calls alarm(), and alarm() passes this Alarm to every registered AlarmListener. stop kills the
 * pending thread, and reset begins a full new interval, so each start fires at most once.
 */
package timer;

import java.util.Enumeration;
import java.util.Vector;


public class Alarm {


    private long interval;


    /**
     * Listeners are notified in registration order, and addAlarmListener skips a listener already
     * present by equals.
     */
    private Vector listeners = new Vector();


    private AlarmThread thread = null;

    public Alarm(long millisec) {
        interval = millisec;
    }


    public void addAlarmListener(AlarmListener al) {
        if (!listeners.contains(al)) {
            listeners.addElement(al);
        }
    }


    public void removeAlarmListener(AlarmListener al) {
        if (listeners.contains(al)) {
            listeners.removeElement(al);
        }
    }


    public void stop() {

        if (thread != null) {
            thread.stop();
            thread = null;
        }
    }


    /**
     * Called from AlarmThread, so listener code runs on the timer thread rather than the caller's.
     */
    void alarm() {

        for (Enumeration enumerate = listeners.elements();
                enumerate.hasMoreElements(); ) {
            ( (AlarmListener) enumerate.nextElement()).alarm(this);
        }
    }


    public void reset() {
        stop();
        start();
    }


    /**
     * A running thread created here is reused on a second call without stop, and starting a Thread twice
     * throws IllegalThreadStateException.
     */
    public void start() {
        if (thread == null || !thread.isAlive()) {
            thread = new AlarmThread(this, interval);
        }
        thread.start();
    }
}
