/*
 * Calls a reflected method on a target object when the item fires an action event, writing the
 * event into slot 0 of a stored argument array first. The method, object and arguments must all be
 * non-null; the object and arguments can come through the constructor, while the method needs
 * setMethod. Otherwise the event only reaches listeners.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StdMenuItem extends MenuItem implements ActionListener, ActionTrigger
{ protected Method method;
  protected Object obj;
  /**
   * The caller's array is kept, not copied; each event overwrites slot 0, so it needs at least one
   * slot.
   */
  protected Object[] args;
  String prompt;
  String microHelp;

  /**
   * Calls with whatever slot 0 last held and no new event; a missing method gives
   * NullPointerException and reflection errors reach the caller.
   */
  public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
  { return method.invoke(obj, args);
  }

  public StdMenuItem()
  { this("");
  }

  public StdMenuItem(String text)
  { this(text, null);
  }

  public StdMenuItem(String text, MenuShortcut shortcut)
  { super(text, shortcut);
// Action events are handled in processActionEvent() through the enabled event mask.
    enableEvents(AWTEvent.ACTION_EVENT_MASK);
    addActionListener(this);
    removeActionListener(this);
  }

  public StdMenuItem(String text, Object obj, Object[] args)
  { this(text, null, obj, args);
  }

  /**
   * Runs the shortcut constructor first, so event handling is set up before the target and
   * arguments are stored.
   */
  public StdMenuItem(String text, MenuShortcut shortcut, Object obj, Object[] args)
  { this(text, shortcut);
    this.obj = obj;
    this.args = args;
  }

  public void setMethod(Method method)
  { this.method = method;
  }

  /**
   * Failures are logged, the exception from inside the called method for
   * InvocationTargetException, and super.processActionEvent then delivers the event to listeners
   * either way.
   */
  protected void processActionEvent(ActionEvent e)
  { if (method != null && obj != null && args != null)
    { args[0] = e;
      try
      { method.invoke(obj, args);
      }
      catch (IllegalAccessException iae)
      { JDebug.WARNING(iae);
      }
      catch (IllegalArgumentException iae)
      { JDebug.WARNING(iae);
      }
      catch (InvocationTargetException ite)
      { JDebug.WARNING(ite.getTargetException());
      }
    }
    super.processActionEvent(e);
  }

  public void actionPerformed(ActionEvent e)
  {
  }

  public void setPrompt(String value)
  { prompt = value;
  }

  public String getPrompt()
  { return prompt;
  }

  public void setArguments(Object[] value)
  { args = value;
  }

  public Object[] getArguments()
  { return args;
  }

  public void setMicroHelp(String value)
  { microHelp = value;
  }

  public String getMicroHelp()
  { return microHelp;
  }

  public void setObject(Object o)
  { obj = o;
  }
}
