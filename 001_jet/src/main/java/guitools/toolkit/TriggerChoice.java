/*
 * A Choice that, on each item selection, reflectively calls a configured Method on obj with args,
 * storing the ItemEvent in args[0] first. The call happens only when method, obj and args are all
 * set. Reflection failures are logged through JDebug.WARNING and not rethrown, and item listeners
 * run afterwards in any case. add, insert and remove cast their Object argument to String, so any
 * other type throws ClassCastException.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TriggerChoice extends Choice
	implements ChoiceTrigger
{
  protected Method	method;
  protected Object	obj;
  protected Object[]	args;
  String			prompt, microHelp;


  /**
   * Calls the method with args as they stand, which after a selection still holds the last
   * ItemEvent. It throws NullPointerException if no method has been set.
   */
  public Object invoke() throws IllegalAccessException, IllegalArgumentException,
			     InvocationTargetException
  {
    return method.
	  invoke(obj, args);
  }
  public TriggerChoice() {
    enableEvents(AWTEvent.ITEM_EVENT_MASK);
  }
  public void add(Object item) {
    super.add((String)item);
  }
  public TriggerChoice(Object obj, Object[] args, String microHelp, String prompt) {
    this();
    this.obj = obj;
    this.args = args;
    this.microHelp = microHelp;
    this.prompt = prompt;
  }
  public void insert(Object item, int index) {
    super.insert((String)item, index);
  }
  public void setMethod(Method method) {
    this.method = method;
  }
  public void setPrompt(String prompt) {
    this.prompt = prompt;
  }
  public String getPrompt() {
    return prompt;
  }
  public void setArguments(Object[] args) {
    this.args = args;
  }
  public Object[] getArguments() {
    return args;
  }
  /**
   * Has no effect on the selection.
   */
  public void setCurrent(int current) {}
  protected void processItemEvent(ItemEvent e) {
    if (this.method != null && obj != null && args != null) {
      // This writes into the caller's array, so args needs at least one element and its first slot
      // is reserved for the event.
      args[0] = e;
      try {
	method.invoke(obj, args);
      } catch (IllegalAccessException exp) {
	JDebug.WARNING(exp);
      } catch (IllegalArgumentException exp) {
	JDebug.WARNING(exp);
      } catch (InvocationTargetException exp) {
	// The target exception is unwrapped so that the log shows what the called method threw.
	JDebug.WARNING(exp.getTargetException());
      }
    }
    super.processItemEvent(e);
  }
  public void setMicroHelp(String hlp) {
    microHelp = hlp;
  }
  public String getMicroHelp() {
    return microHelp;
  }
  public void remove(Object obj) {
    super.remove((String)obj);
  }
  public void setObject(Object obj) {
    this.obj = obj;
  }
}
