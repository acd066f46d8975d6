/*
 * Measures wall-clock milliseconds since reset. pause freezes the reading, and restart resumes it
 * by moving the start forward by the paused span. The constructor counts each new instance into a
 * static depth shared by all Clockers, and destroy or finalize takes it back out once. All output
 * variants send the reading through JDebug at info level and ignore the given stream.
 */
package timer;

import guitools.toolkit.JDebug;

import java.io.PrintStream;


public class Clocker
{
  private long beginT;
  private long pauseT;
  /**
   * Starts at -1, so the first live Clocker brings it to 0.
   */
  private static int depth = -1;
  private String prompt = "";
  boolean indented = false;
  boolean paused = false;


  public void reset()
  {
    beginT = System.currentTimeMillis();
    paused = false;
  }

  public long elapsed()
  {
    if (paused)
    {
      return (pauseT - beginT);
    }
    else
    {
      return (System.currentTimeMillis() - beginT);
    }
  }

  public void output(PrintStream p)
  {
    this.output(p,prompt);
  }
  public void output(PrintStream p, String s)
  {
    JDebug.OUTMSG("Timer", this.getClass().getName(), s + " ELAPSED: " + elapsed(), JDebug.DBG_INFO);
  }

  public void output()
  {
    this.output(System.out,prompt);
  }

  public Clocker()
  {
     this.reset();
     this.indent();
  }
  public Clocker(String p)
  {
    this();
    this.setPrompt(p);
  }

  public void unindent()
  {
        indented = false;
        depth--;

  }

  public void output(String s)
  {
    this.output(System.out, s);
  }

  public void destroy()
  {
    if (indented){
          this.unindent();
}
  }

  public void indent()
  {
        indented = true;
        depth++;
  }

  /**
   * Example: begin 1000, paused at 1500, restarted at 2000 sets begin to 1500, so elapsed at 2100
   * reads 600.
   */
  public void restart()
  {
      if (paused)
      {
        beginT += (System.currentTimeMillis() - pauseT);
        paused = false;
      }
  }

  protected void finalize()
  {
    this.destroy();
  }

  public void pause()
  {
    pauseT = System.currentTimeMillis();
    paused = true;
  }

  public void setPrompt(String s)
  {
    prompt = s;
  }
}
