package guitools.toolkit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The blinking caret of a TextComp: a thread that flips an XOR bar at its bounds on the component
 * every interval. shown tells whether the bar is drawn now; suspend and setVisible(false) stop the
 * blinking, and the caller must know whether a repaint has wiped the bar (it then clears shown).
 */
class TextCaret implements Runnable
{
  private final Component comp;
  private final long interval;
  private Thread thread;
  private boolean suspended = false;
  private boolean visible = true;
  private final Rectangle bounds = new Rectangle();
  /** true while the bar is drawn */
  boolean shown = false;

  TextCaret(Component comp, long interval)
  {
    this.comp = comp;
    this.interval = interval;
  }

  public synchronized void start()
  {
    thread = new Thread(this, "TextCaret");
    // A daemon thread, so a running caret never keeps the VM alive.
    thread.setDaemon(true);
    thread.start();
  }

  public synchronized void stop()
  {
    hide();
    // Clearing thread ends run's loop, and notifyAll wakes it from its wait at once.
    thread = null;
    notifyAll();
  }

  public boolean isAlive()
  {
    Thread t = thread;
    return t != null && t.isAlive();
  }

  public synchronized void suspend()
  {
    suspended = true;
  }

  public synchronized void resume()
  {
    suspended = false;
    notifyAll();
  }

  public synchronized void setVisible(boolean b)
  {
    if (!b)
      hide();
    visible = b;
  }

  public synchronized void setBounds(int x, int y, int width, int height)
  {
    // The bar is erased at the old bounds before they change, because XOR undoes only on the same
    // rectangle; it is redrawn at the new ones if it was shown.
    boolean wasShown = shown;
    hide();
    bounds.setBounds(x, y, width, height);
    if (wasShown)
      flip();
  }

  private void hide()
  {
    if (shown)
      flip();
  }

  private void flip()
  {
    Graphics g = comp.getGraphics();
    if (g != null)
    {
      // XOR with the background means a second fill restores the pixels, so flip both draws and
      // erases.
      g.setXORMode(comp.getBackground());
      g.setColor(comp.getForeground());
      g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
      g.dispose();
    }
    // shown flips even when no Graphics is available.
    shown = !shown;
  }

  public void run()
  {
    Thread me = Thread.currentThread();
    synchronized (this)
    {
      // A new start replaces thread, so an older thread quits on its next wake.
      while (thread == me)
      {
        try
        {
          // wait releases the lock, so suspend, setBounds and the others run between flips.
          wait(interval);
        }
        catch (InterruptedException e)
        {
          return;
        }
        // Checked again after the wait, since stop or suspend may have come meanwhile.
        if (thread == me && !suspended && visible && comp.isShowing())
          flip();
      }
    }
  }
}
