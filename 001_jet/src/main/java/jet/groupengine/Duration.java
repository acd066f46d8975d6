/*
 * A timer thread that sleeps the given milliseconds and then sets the fetch engine's bMaxDuration
 * flag; an interrupt before then leaves the flag unset. It runs at the highest priority its thread
 * group allows.
 */
package jet.groupengine;

import guitools.toolkit.JDebug;

class Duration extends Thread {
  long duration;
  Fetchengine fe;

  Duration(long time, Fetchengine fetch) {
    this.duration = time;
    fe = fetch;
    try {
      int priority = Thread.MAX_PRIORITY;
      ThreadGroup group = getThreadGroup();

      if (group != null) {
        priority = group.getMaxPriority();
      }
      setPriority(priority);
    } catch (Throwable e) {
      JDebug.WARNING(e);
    }
  }

  public void run() {
    try {
      sleep(duration);
      fe.bMaxDuration = true;
    } catch (InterruptedException Ex) {
    }

  }
}
