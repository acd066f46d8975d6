package guitools.toolkit;

/**
 * Thread that sleeps for the given interval and then calls the alarm, once or repeatedly.
 */
public class Hourmeter extends Thread {

	boolean looping; //continue to loop?
	boolean stopped; //the thread is killed or not
	long clock; //clock interval in ms
	AlarmClock alarm;

	public void endLoop() {
		stopped = true;
		looping = false;
	}

	public Hourmeter(long ms, AlarmClock alarmClock) {
		clock = ms;
		alarm = alarmClock;
	}

	public Hourmeter(long ms, AlarmClock alarmClock, boolean bCont) {
		clock = ms;
		alarm = alarmClock;
		looping = bCont;
	}

	/**
	 * Reports false once endLoop has run, even while the thread is still sleeping.
	 */
	public boolean isAlived() {
		return stopped ? false : super.isAlive();
	}

	/**
	 * An interrupt ends the loop; endLoop makes the next wake-up skip the alarm and exit.
	 */
	public void run() {
		while (true) {
			try {
				sleep(clock);
			}
			catch (InterruptedException e) {
				JDebug.WARNING(e);
				break;
			}
			if (!stopped) {
				alarm.clock();
			}
			if (!looping) {
				break;
			}
		} //end while
	}
}
