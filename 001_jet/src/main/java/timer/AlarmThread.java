/*
 * Waits the given milliseconds once, then fires the owning Alarm; any exception, including an
 * interrupt during sleep, ends the thread silently.
 */
package timer;


class AlarmThread
    extends Thread {


    Alarm alarm;


    long interval;


    AlarmThread(Alarm alarm, long interval) {
        this.alarm = alarm;
        this.interval = interval;
    }


    public void run() {
        try {
            sleep(interval);
            alarm.alarm();
        }
        catch (Exception e) {}
    }
}
