package timer;

/**
 * Told when an Alarm goes off.
 */
public interface AlarmListener {
    /**
     * Called with the Alarm that went off.
     */
    public void alarm(Alarm alarm);
}
