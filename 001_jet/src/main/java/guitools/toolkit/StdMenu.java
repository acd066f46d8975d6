/*
 * Calls a reflected method on a target object when the menu fires an action event, writing the
 * event into slot 0 of a stored argument array first. The method, object and arguments must all be
 * set non-null; otherwise the event only reaches listeners. Prompt and micro help strings are just
 * stored.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Menu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StdMenu extends Menu implements ActionListener, ActionTrigger
{ protected Method method;
  protected Object obj;
  /**
   * The caller's array is kept and slot 0 overwritten with each event.
   */
  protected Object[] args;
  String prompt;
  String microHelp;

  /**
   * Calls with current arguments and no new event; throws NullPointerException with no method set,
   * and passes reflection errors to the caller.
   */
  public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
  { return method.invoke(obj, args);
  }

  public StdMenu()
  { this("");
  }

  public StdMenu(String text)
  { this(text, false);
  }

  public StdMenu(String text, boolean item)
  { super(text, item);
// Action events are handled in processActionEvent() through the enabled event mask.
    enableEvents(AWTEvent.ACTION_EVENT_MASK);
    addActionListener(this);
    removeActionListener(this);
  }

  public void setMethod(Method method)
  { this.method = method;
  }

  /**
   * Errors are logged, the wrapped target exception for InvocationTargetException, and listeners
   * still get the event afterwards.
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

  public void setPrompt(String text)
  { prompt = text;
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

  public void setMicroHelp(String text)
  { microHelp = text;
  }

  public String getMicroHelp()
  { return microHelp;
  }

  public void setObject(Object obj)
  { this.obj = obj;
  }
}
