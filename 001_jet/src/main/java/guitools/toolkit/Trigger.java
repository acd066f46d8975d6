package guitools.toolkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A control of a StdWindow (menu item, button, choice ...) registered under a name: it calls a
 * method, found by reflection, on an object with arguments, and shows a prompt and a micro help.
 */
public interface Trigger
{
  /**
   * Calls the set method on the set object with the set arguments; an exception thrown by that
   * method arrives wrapped in InvocationTargetException.
   */
  public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException;

  public void setMethod(Method method);

  public void setObject(Object obj);

  public void setArguments(Object[] args);

  public Object[] getArguments();

  public void setPrompt(String prompt);

  public String getPrompt();

  public void setMicroHelp(String microHelp);

  public String getMicroHelp();
}
