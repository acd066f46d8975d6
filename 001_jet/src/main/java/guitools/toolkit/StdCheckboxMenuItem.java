/*
 * Makes a checkbox menu item that reports each item event to a reflective Method on a target
 * object. The method is set with setMethod, the target with a constructor or setObject, and the
 * argument array with a constructor or setArguments. On each event, processItemEvent stores a new
 * ItemEvent from this item in args[0], invokes the method, logs any reflective failure through
 * JDebug, and then passes the event on to registered listeners.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Different with <StdMenuItem>, it is of CheckboxType menu item. It combines 
 * Java ItemListener with the standard event handling scheme.<br>
 * It is refered to <StdMenuItem> class.
 * 
 * @see guitools.toolkit.StdMenuItem
 * @see guitools.toolkit.StdMenu
 *
 */
public class StdCheckboxMenuItem extends CheckboxMenuItem implements ItemListener, StateTrigger
{
	protected Method method;

	protected Object obj;

	protected Object[] args;

	String prompt;

	String microHelp;

	public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		// Invokes with the current arguments and, unlike processItemEvent, passes reflective
		// exceptions to the caller.
		return method.invoke(obj, args);
	}

	public StdCheckboxMenuItem()
	{
		this("", false);
	}

	public void itemStateChanged(ItemEvent e)
	{
	}

	public StdCheckboxMenuItem(String newName)
	{
		this(newName, false);
	}

	public StdCheckboxMenuItem(String newName, boolean state)
	{
		super(newName, state);
		// Turning on item events makes processItemEvent run even when no ItemListener is
		// registered.
		enableEvents(AWTEvent.ITEM_EVENT_MASK);
		addItemListener(this);
		removeItemListener(this);
	}

	public StdCheckboxMenuItem(String newName, Object obj, Object[] args)
	{
		this(newName, false, obj, args);
	}

	public StdCheckboxMenuItem(String newName, boolean state, Object obj, Object[] args)
	{
		this(newName, state);
		this.obj = obj;
		this.args = args;
	}

	public void setMethod(Method method)
	{
		this.method = method;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public void setArguments(Object[] args)
	{
		this.args = args;
	}

	public Object[] getArguments()
	{
		return args;
	}

	protected void processItemEvent(ItemEvent evt)
	{
		// All three must be set; args needs at least one element, and its first parameter must
		// accept an ItemEvent.
		if (method != null && obj != null && args != null)
		{
			// Writes into the array given to the constructor or setArguments, so the caller's
			// array sees the new event; the event's item is the action command, not the label.
			args[0] = new ItemEvent(this, evt.getID(), getActionCommand(), evt.getStateChange());
			try
			{
				method.invoke(obj, args);
			}
			catch (IllegalAccessException e)
			{
				JDebug.WARNING(e);
			}
			catch (IllegalArgumentException e)
			{
				JDebug.WARNING(e);
			}
			catch (InvocationTargetException e)
			{
				// Logs the exception thrown inside the invoked method rather than its wrapper.
				JDebug.WARNING(e.getTargetException());
			}
		}
		super.processItemEvent(evt);
	}

	public void setMicroHelp(String microHelp)
	{
		this.microHelp = microHelp;
	}

	public String getMicroHelp()
	{
		return microHelp;
	}

	public void setObject(Object newObj)
	{
		this.obj = newObj;
	}
}
