/*
 * A MsgCell that shows the current time as hours, minutes and AM/PM (for example "3:05 PM") in the
 * default time zone. The text is set once in addNotify and then left to an Hourmeter built with
 * 20000L and this cell. removeNotify stops that meter and drops it.
 */
package guitools.toolkit;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimerCell extends MsgCell
{
  public TimerCell() {
    super();
  }
  public TimerCell(int rowSpan) {
    super(rowSpan);
  }
  public TimerCell(int rowSpan, int colSpan) {
    super(rowSpan, colSpan);
  }
  public TimerCell(String text, int rowSpan, int colSpan) {
    super(text, rowSpan, colSpan);
  }
  public void addNotify() {
    super.addNotify();
    // The time is shown at once instead of after the meter's first callback.
    clock();
    progressMeter = new Hourmeter(20000L, this, true);
    progressMeter.start();
  }
  public void clock() {
    DateFormat df = new SimpleDateFormat("h:mm a");
    df.setTimeZone(TimeZone.getDefault());
    setText(df.format(new Date()));
  }
  public void removeNotify() {
    // Throws if removeNotify runs without a preceding addNotify, because progressMeter would be null.
    progressMeter.stop();
    progressMeter = null;
    super.removeNotify();
  }
}
