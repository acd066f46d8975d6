/*
 * Lays out one client component in a frame together with any number of toolbars and status bars,
 * and routes user interface updates to controls by name. Controls (triggers) are kept in a table
 * from each name to a list. Setters reach every control under a name; getters read only the first,
 * and an unknown name throws. Status text and progress go to MsgCell prompts looked up by name,
 * and unknown prompts are ignored. Popup checkbox items call this frame's methods, found by
 * reflection and cached, and a shared timer delays the tool tip window.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

public class StdFrame extends Frame implements StdWindow, AlarmClock
{ // The component is designated by "client" here.
  /**
   * The one child that is neither a Toolbar nor a Statusbar; addImpl replaces it, and remove(int)
   * and removeAll() clear it.
   */
  Component client;
  /**
   * Status bars in the order addBar registered them; getStatusbar and indexOf index into this
   * list.
   */
  protected Vector statusbars = new Vector(1);
  /**
   * Every registered toolbar, docked or floating; floating ones are in this list but are not
   * children of the frame.
   */
  protected Vector toolbars = new Vector();
  /**
   * Found methods keyed by method name followed by each parameter class name; only hits are
   * stored, so a failed lookup is repeated on every call.
   */
  final Hashtable methodCache = new Hashtable();

  /**
   * Name to Vector of triggers; a setter called with a name reaches every trigger in that name's
   * Vector.
   */
  protected final Hashtable triggers = new Hashtable();
  /**
   * Name to MsgCell; the cell named "prompt" is the one that tool tips and hideTipWin write to.
   */
  protected final Hashtable prompts = new Hashtable();

  /**
   * Built lazily by getTbPopupmenu; addBar(Toolbar) discards it so the next call rebuilds it with
   * the new bar.
   */
  PopupMenu toolbarPopup;
  PopupMenu statusbarPopup;

  private boolean busy = false;
  private boolean iconStatus = false;
  TipWindow tipWindow;
  /**
   * Static, so one timer is shared by every frame: starting a tip delay in any frame stops the one
   * stored here first.
   */
  static Hourmeter tipTimer;
  /**
   * Delay handed to each new Hourmeter that moveTipWin starts.
   */
  static long tipDelay = 500L;

  public StdFrame()
  {
    this("");
  }

  public StdFrame(String title)
  {
    super(title);
    // StdWinLayout places the client and the bars; bars become ordinary children through add,
    // which goes through addImpl.
    setLayout(new StdWinLayout());
  }

	/**
	 * Sets every StateTrigger under the name so all controls sharing it show the same state; an
	 * unknown name makes getTriggers throw.
	 */
	public void setState(final String trigger, final boolean state)
	{ final Vector v = getTriggers(trigger);
		if (v != null)
		{ for (int i = v.size() - 1; i >= 0; i--)
			{ final StateTrigger b = (StateTrigger) v.elementAt(i);
				b.setState(state);
			}
		}
	}

  /**
   * Reads only the first trigger, relying on setState having kept the others equal.
   */
  public boolean getState(final String trigger)
  { final Vector v = getTriggers(trigger);
    if (v == null)
      return false;
    else
    { final StateTrigger b = (StateTrigger) v.elementAt(0); // Return the first one
      return b.getState();
    }
  }

  public boolean isBusy()
  { return busy;
  }

  public Statusbar getStatusbar(final int index)
  {  return (Statusbar) statusbars.elementAt(index);
  }

  /**
   * Does nothing when the first trigger already shows this index; otherwise every ChoiceTrigger is
   * told, and one that throws is skipped so the rest still change.
   */
  public void select(final String id, final int index)
  { final Vector v = getTriggers(id);
    if (v != null)
    { if (getSelectedIndex(id) == index)
        return;
      else for (int i = v.size() - 1; i >= 0; i--)
        try
        { final ChoiceTrigger b = (ChoiceTrigger) v.elementAt(i);
          b.select(index);
        }
        catch (final Exception e)
        {
        }
    }
  }

  /**
   * Compares with the first trigger's selected item, so a null name throws NullPointerException;
   * unlike the index form, an exception from one trigger ends the loop.
   */
  public void select(final String id, final String name)
  { final Vector v = getTriggers(id);
    if (v != null)
    { if (name.equals(getSelectedItem(id)))
        return;
      else for (int i = v.size() - 1; i >= 0; i--)
      { final ChoiceTrigger b = (ChoiceTrigger) v.elementAt(i);
        b.select(name);
      }
    }
  }

  /**
   * AlarmClock callback that makes the tip window visible; moveTipWin hides the tip and hands this
   * frame to a new Hourmeter, leaving the showing to that timer.
   */
  public void clock()
  { if (tipWindow != null)
      tipWindow.setVisible(true);
  }

  public int getItemCount(final String trigger)
  { final Vector v = getTriggers(trigger);
    if (v == null)
      return 0;
    else
    { final ChoiceTrigger b = (ChoiceTrigger) v.elementAt(0); // Return the first one
      return b.getItemCount();
    }
  }

  public boolean isIndexSelected(final String trigger, final int index)
  { final Vector v = getTriggers(trigger);
    if (v == null)
      return false;
    else
    { final ListTrigger b = (ListTrigger) v.elementAt(0); // Return the first one
      return b.isIndexSelected(index);
    }
  }

  public void setIconStatus(final boolean status)
  { if (iconStatus != status)
    { iconStatus = status;
    }
  }

  public int[] getSelectedIndexes(final String trigger)
  { final Vector v = getTriggers(trigger);
    if (v == null)
      return null;
    else
    { final ListTrigger b = (ListTrigger) v.elementAt(0); // Return the first one
      return b.getSelectedIndexes();
    }
  }

// A popup menu is created for all toolbars to which the user can apply to make desired changes.
// This function returns a toolbarPopup menu list all the toolbars which could be custumized.
  public PopupMenu getTbPopupmenu()
  { if (toolbarPopup == null)
    { toolbarPopup = new PopupMenu(JResource.getLabel("Toolbar"));
      // One submenu per toolbar holding a visibility item, one item for each attach position 0 to
      // 3, and a floating item.
      for (int i = 0; i < toolbars.size(); i++)
      { final Toolbar toolbar = (Toolbar) toolbars.elementAt(i);
        final String barName = toolbar.getName();
        final Menu barMenu = new Menu(barName);
        // args[1] is the toolbar and slot 0 is left for the event, matching the (ItemEvent,
        // Toolbar) signature that getMethod looks up.
        final Object args[] = new Object[2];
        args[1] = toolbar;
        StdCheckboxMenuItem smi = new StdCheckboxMenuItem(JResource.getMenuLabel("menuvisible"), toolbar.isVisible(),this, args);
        smi.setMethod(getMethod("setVisible", toolbar));
        // The key name.visible lets setVisible(Toolbar, boolean) tick this item through
        // setBarState.
        putTrigger(barName+".visible",smi);
        barMenu.add(smi);
        barMenu.addSeparator();
        for (int j = 0; j <= 3; j++)
        { String attachName = Toolbar.getAttachName(j);
          // Only the item for the toolbar's current attach value starts checked; these items call
          // setAttach(ItemEvent, Toolbar), which takes the constraint from event.getItem().
          smi = new StdCheckboxMenuItem(attachName, toolbar.attach == j, this, args);
          smi.setMethod(getMethod("setAttach", toolbar));
          // For a toolbar named Main the keys are Main. followed by each attach name; setAttach
          // unticks the old key and ticks the new one.
          putTrigger(barName + '.' + attachName, smi);
          barMenu.add(smi);
        }
        barMenu.addSeparator();
        smi = new StdCheckboxMenuItem(JResource.getMenuLabel("menutbfloating"), toolbar.floating, this, args);
        smi.setMethod(getMethod("setFloat", toolbar));
        putTrigger(toolbar.getName()+".float",smi);
        barMenu.add(smi);
        toolbarPopup.add(barMenu);
      }
    }
    return toolbarPopup;
  }

	public void remove(final String trigger, final Object item)
	{ final Vector v = getTriggers(trigger);
		if (v != null)
		{ for (int i = v.size() - 1; i >= 0; i--)
			{ final ChoiceTrigger b = (ChoiceTrigger) v.elementAt(i);
				b.remove(item);
			}
		}
	}

  public void remove(final String trigger, final int index)
  { final Vector v = getTriggers(trigger);
    if (v != null)
    { for (int i = v.size() - 1; i >= 0; i--)
      { final ChoiceTrigger b = (ChoiceTrigger) v.elementAt(i);
        b.remove(index);
      }
    }
  }

  /**
   * Clears client before the container removal when the index holds it, so getClient stops
   * returning that component.
   */
  public void remove(final int index)
  { if (client != null && getComponent(index) == client)
      client = null;
    super.remove(index);
  }

  public boolean isIconStatus()
  { return iconStatus;
  }

  /**
   * Reads the first trigger as an ActionTrigger; the setEnabled methods keep the rest equal.
   */
  public boolean isEnabled(final String trigger)
  { final Vector v = getTriggers(trigger);
    if (v == null)
      return false;
    else
    { final ActionTrigger b = (ActionTrigger) v.elementAt(0); // Return the first one
      return b.isEnabled();
    }
  }

// Every floating toolbar gets its float window created, whether it is visible or not.
  public void addNotify()
  { super.addNotify();
    for (int i = toolbars.size() - 1; i >= 0; i--)
    { final Toolbar toolbar = (Toolbar) toolbars.elementAt(i);
      if (toolbar.floating)
        toolbar.createFloatWindow();
    }
  }

  public void insert(final String trigger, final Object item, final int index)
  { final Vector v = getTriggers(trigger);
    if (v != null)
    { for (int i = v.size() - 1; i >= 0; i--)
      { final ChoiceTrigger b = (ChoiceTrigger) v.elementAt(i);
        b.insert(item, index);
      }
    }
  }

  public boolean contains(final Statusbar statusbar)
  { return statusbars.contains(statusbar);
  }

  public boolean contains(final Toolbar toolbar)
  { return toolbars.contains(toolbar);
  }

  /**
   * Looks up a public method of this frame's runtime class taking exactly (ItemEvent, runtime
   * class of the bar); errors are logged and give null.
   */
  public Method getMethod(final String methodName, final Statusbar statusbar)
  { final Class parameterTypes[] = new Class[2];
    try
    { parameterTypes[0] = Class.forName("java.awt.event.ItemEvent");
      parameterTypes[1] = statusbar.getClass();
      return getMethod(methodName, parameterTypes);
    }
    catch (final ClassNotFoundException e)
    { JDebug.WARNING(e);
    }
    catch (final SecurityException e)
    { JDebug.WARNING(e);
    }
    return null;
  }

  /**
   * Same lookup as the Statusbar form, keyed by the toolbar's runtime class.
   */
  public Method getMethod(final String methodName, final Toolbar toolbar)
  { final Class parameterTypes[] = new Class[2];
    try
    { parameterTypes[0] = Class.forName("java.awt.event.ItemEvent");
      parameterTypes[1] = toolbar.getClass();
      return getMethod(methodName, parameterTypes);
    }
    catch (final ClassNotFoundException e)
    { JDebug.WARNING(e);
    }
    catch (final SecurityException e)
    { JDebug.WARNING(e);
    }
    return null;
  }

  /**
   * Builds the cache key by appending each class name, e.g. setVisible with (ItemEvent, Toolbar)
   * gives setVisiblejava.awt.event.ItemEventguitools.toolkit.Toolbar.
   */
  public Method getMethod(final String methodName, final Class parameterTypes[])
  { String methodKey = methodName;
    for (int i = 0; i < parameterTypes.length; i++)
      methodKey += parameterTypes[i].getName();
// get the Method object, from the class or the Hashtable
    Method method = (Method) methodCache.get(methodKey);
    // getClass() is the runtime class, so public methods declared in a subclass of this frame are
    // found too; a miss logs and returns null without caching.
    if (method == null)
    { try
      { method = getClass().getMethod(methodName, parameterTypes);
      }
      catch (final NoSuchMethodException e)
      { JDebug.WARNING(e);
        JDebug.WARNING("The method name is " + methodName);
        return null;
      }
// put the rebuilt method in the caching Hashtable
      methodCache.put(methodKey, method);
    }
    return method;
  }

  /**
   * ChoiceTrigger and StateTrigger handlers take one ItemEvent; handlers for any other trigger
   * take one ActionEvent.
   */
  public Method getMethod(final String methodName, final Trigger trigger)
  { final Class parameterTypes[] = new Class[1];
    try
    { if (trigger instanceof ChoiceTrigger || trigger instanceof StateTrigger)
        parameterTypes[0] = Class.forName("java.awt.event.ItemEvent");
      else
        parameterTypes[0] = Class.forName("java.awt.event.ActionEvent");
      return getMethod(methodName, parameterTypes);
    }
    catch (final ClassNotFoundException e)
    { JDebug.WARNING(e);
    }
    catch (final SecurityException e)
    { JDebug.WARNING(e);
    }
    return null;
  }

  /**
   * The single parameter class is given by fully qualified name; an unknown name logs and returns
   * null.
   */
  public Method getMethod(final String methodName, final String className)
  { final Class parameterTypes[] = new Class[1];
    try
    { parameterTypes[0] = Class.forName(className);
      return getMethod(methodName, parameterTypes);
    }
    catch (final ClassNotFoundException e)
    { JDebug.WARNING(e);
    }
    catch (final SecurityException e)
    { JDebug.WARNING(e);
    }
    return null;
  }

  public Toolbar getToolbar(final int index)
  { return (Toolbar) toolbars.elementAt(index);
  }

  /**
   * Every registered trigger must be an ActionTrigger here, since each list element is cast to it;
   * the table's iteration order is unspecified.
   */
  public void setEnabledAll(final boolean state)
  { for (final Enumeration e = triggers.elements(); e.hasMoreElements();)
    { final Vector v = (Vector) e.nextElement();
      if (v != null)
        for (int i = v.size() - 1; i >= 0; i--)
        { final ActionTrigger b = (ActionTrigger) v.elementAt(i);
          b.setEnabled(state);
        }
    }
  }

  /**
   * Returns null for an unknown name, which each prompt method below treats as a no-op, unlike
   * trigger names.
   */
  MsgCell getPromptCell(final String prompt)
  { return (MsgCell) prompts.get(prompt);
  }

  /**
   * Creates the tip window with its text the first time; later calls reposition it first and then
   * change the text.
   */
  public void showTipWin(final int x, final int y, final String text)
  { if (tipWindow == null)
    { tipWindow = new TipWindow(this, text);
      moveTipWin(x, y);
    }
    else
    { moveTipWin(x, y);
      tipWindow.setTip(text);
    }
  }

  /**
   * Always true here, so only a missing tip window or the busy flag stop moveTipWin.
   */
  public boolean isActivated()
  { return true;
  }

  public void showTipWin(final Toolbar toolbar, final int x, final int y, final String text, final String prompt)
  { if (tipWindow == null)
    { tipWindow = new TipWindow(this, text);
      moveTipWin(toolbar, x, y);
    }
    else
    { moveTipWin(toolbar, x, y);
      tipWindow.setTip(text);
    }
    // Also writes the prompt into the cell named "prompt", which hideTipWin resets to the ready
    // label.
    setText("prompt", prompt);
  }

  public boolean isVisibleTipWin()
  { if (tipWindow == null)
      return false;
    else
      return tipWindow.isVisible();
  }

  public void find()
  {
  }

  /**
   * Uses ItemSelectable so any trigger implementing it works; whatever getSelectedObjects returns,
   * null included, is passed back.
   */
  public Object[] getSelectedItems(final String trigger)
  { final Vector v = getTriggers(trigger);
    if (v == null)
      return null;
    else
    { final ItemSelectable b = (ItemSelectable) v.elementAt(0); // Return the first one
      return b.getSelectedObjects();
    }
  }

  /**
   * Only a registered bar is removed; other components passed here stay in the frame.
   */
  public void removeBar(final Statusbar bar)
  { if (statusbars.contains(bar))
    { statusbars.removeElement(bar);
      remove(bar);
    }
  }

  /**
   * dispose runs while owner still refers to this frame; owner is cleared only after the bar has
   * left both the list and the frame.
   */
  public void removeBar(final Toolbar toolbar)
  { if (toolbars.contains(toolbar))
    { toolbar.dispose();
      toolbars.removeElement(toolbar);
      remove(toolbar);
      toolbar.owner = null;
    }
  }

  /**
   * Built once, with one checkbox per status bar keyed by the bar's plain name, which
   * setVisible(Statusbar, boolean) ticks through setBarState.
   */
  public PopupMenu getSbPopupmenu()
  { if (statusbarPopup == null)
    { statusbarPopup = new PopupMenu(JResource.getLabel("Statusbar"));
      for (int i = 0; i < statusbars.size(); i++)
      { final Statusbar statusbar = (Statusbar) statusbars.elementAt(i);
        final Object[] args = new Object[2];
        args[1] = statusbar;
        StdCheckboxMenuItem cbmi = new StdCheckboxMenuItem(JResource.getMenuLabel("menustatusbar"), statusbar.isVisible(), this, args);
        cbmi.setMethod(getMethod("setVisible", statusbar));
        putTrigger(statusbar.getName(), cbmi);
        statusbarPopup.add(cbmi);
      }
    }
    return statusbarPopup;
  }

  /**
   * A child that is neither a Toolbar nor a Statusbar becomes the client, and a different earlier
   * client is removed first, so the frame holds one client at a time; re-adding the same client
   * keeps it.
   */
  protected void addImpl(final Component comp, final Object constraints, final int index)
  { if (!(comp instanceof Toolbar) && !(comp instanceof Statusbar))
    { if (client != null && client != comp)
        remove(client);
      client = comp;
    }
    super.addImpl(comp, constraints, index);
    // Lays out at once when showing so the new child is placed immediately.
    if (isShowing())
      doLayout();
  }

  public Component getClient()
  { return client;
  }

  /**
   * checkTrigger throws a RuntimeException naming the trigger when the name has no list, so every
   * trigger method fails on an unregistered name.
   */
  Vector getTriggers(final String trigger)
  { final Vector v = (Vector) triggers.get(trigger);
    checkTrigger(v, trigger);
    return v;
  }


  public void add(final String trigger, final Object item)
  { final Vector v = getTriggers(trigger);
    if (v != null)
    { for (int i = v.size() - 1; i >= 0; i--)
      { final ChoiceTrigger b = (ChoiceTrigger) v.elementAt(i);
        b.add(item);
      }
    }
  }

  /**
   * Returns the first of the first trigger's selected objects, or null when it reports none.
   */
  public Object getSelectedItem(final String trigger)
  { Object value = null;

    final Vector v = getTriggers(trigger);
    if (v != null)
    { final ItemSelectable b = (ItemSelectable) v.elementAt(0); // Return the first one
      final Object[] values = b.getSelectedObjects();
      if (values != null)
        value = values[0];
    }
    return value;
  }

	/**
	 * Creates the name's list on first use; adding a trigger equal to one already there is
	 * ignored, while a different trigger under the same name is appended.
	 */
	public void putTrigger(final String name, final Trigger trigger)
	{ Vector v = (Vector) triggers.get(name);
		if (v == null)
		{ v = new Vector(1);
			triggers.put(name, v);
		}
		if (!v.contains(trigger))
			v.addElement(trigger);
	}

  public int indexOf(final Statusbar statusbar)
  { return statusbars.indexOf(statusbar);
  }

  public int indexOf(final Toolbar toolbar)
  { return toolbars.indexOf(toolbar);
  }

  /**
   * Changes the toolbar, then ticks or unticks its name.float item when the popup has registered
   * it, then lays out.
   */
  public void setFloat(final Toolbar toolbar, final boolean value)
  { toolbar.setFloating(value);
    setBarState(toolbar.getName()+".float",value);
    if (isShowing())
      doLayout();
  }

  public void floatMoved(final Toolbar toolbar, final int x, final int y)
  {
  }

  /**
   * Item-event entry for the popup's float item: SELECTED means floating, any other change means
   * docked.
   */
  public void setFloat(final ItemEvent event, final Toolbar toolbar)
  { final boolean value = (event.getStateChange() == ItemEvent.SELECTED)?true:false;
    setFloat(toolbar, value);
  }

  void checkTrigger(final Vector v, final String trigger)
  { if (v == null)
      throw new RuntimeException("The " + trigger + " trigger doesn't exist in the table");
  }

  public void removeAll(final String trigger)
  { final Vector v = getTriggers(trigger);
    if (v != null)
    { for (int i = v.size() - 1; i >= 0; i--)
      { final ChoiceTrigger b = (ChoiceTrigger) v.elementAt(i);
        b.removeAll();
      }
    }
  }

  /**
   * Empties the client and both bar lists before the container removal, so no field still refers
   * to removed children.
   */
  public void removeAll()
  { client = null;
    toolbars.removeAllElements();
    statusbars.removeAllElements();
    super.removeAll();
  }

  /**
   * While busy the tip is hidden and moveTipWin does nothing, so no tip timer starts until
   * setBusy(false).
   */
  public void setBusy(final boolean enabled)
  { busy = enabled;
    if (busy)
    { hideTipWin();
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    else
      setCursor(Cursor.getDefaultCursor());
  }

  public void deselect(final String id, final int index)
  { final Vector v = getTriggers(id);
    if (v != null)
    { for (int i = v.size() - 1; i >= 0; i--)
      { final ListTrigger b = (ListTrigger) v.elementAt(i);
        b.deselect(index);
      }
    }
  }

  public void deselect(final String id, final String name)
  { final Vector v = getTriggers(id);
    if (v != null)
    { for (int i = v.size() - 1; i >= 0; i--)
      { final ListTrigger b = (ListTrigger) v.elementAt(i);
        b.deselect(name);
      }
    }
  }

  public int getStatusbarCount()
  { return statusbars.size();
  }

  /**
   * Clamps only the right and bottom edges: on a 1024-wide screen a 200-wide tip at x = 900 moves
   * to x = 824. The tip is hidden and a fresh timer started, so each move restarts the delay.
   */
  public void moveTipWin(int x, int y)
  { if (tipWindow != null && isActivated() && !busy)
    { if (tipTimer != null)
        tipTimer.stop();
      final Dimension winBound = Unit.screenSize();
      final Dimension winSize = tipWindow.getSize();
      if (x + winSize.width > winBound.width)
        x = winBound.width - winSize.width;
      if (y + winSize.height > winBound.height)
        y = winBound.height - winSize.height;
      tipWindow.setVisible(false);
      tipWindow.setLocation(x, y);
      tipTimer = new Hourmeter(tipDelay, this);
      tipTimer.start();
    }
  }

  public void moveTipWin(final Toolbar toolbar, int x, int y)
  { if (tipWindow != null && isActivated() && !busy)
    { if (tipTimer != null)
        tipTimer.stop();
      // A vertical toolbar puts the tip beside the source, a horizontal one above or below it.
      final boolean side = toolbar.isVertical();
      // Bar size comes from the static Toolbar.tipSource cast to Component, not from the toolbar
      // argument.
      final Dimension bar = ((Component) Toolbar.tipSource).getSize();
      final Dimension bs = tipWindow.getSize();
      final Dimension ss = Unit.screenSize();
      // In the left half of the screen the tip goes to the right of the source, otherwise to its
      // left; e.g. x = 900 on a 1024-wide screen with a 30-wide source and 200-wide tip gives 900
      // - 230 = 670, and y is kept on screen.
      if (side)
      { if (x < ss.width / 2)
          x += bar.width;
        else
          x -= (bar.width + bs.width);
        if (y < 0)
          y = 0;
        else if (y + bs.height > ss.height)
          y = ss.height - bs.height;
      }
      else
      { if (x < 0)
          x = 0;
        else if (x + bs.width > ss.width)
          x = ss.width - bs.width;
        // Below the source in the top half, above it otherwise: on a 768-high screen, y = 700 with
        // a 24-high source and 20-high tip gives 700 - 44 = 656.
        if (y < ss.height / 2)
          y += bar.height;
        else
          y -= (bar.height + bs.height);
      }
      tipWindow.setVisible(false);
      tipWindow.setLocation(x, y);
      tipTimer = new Hourmeter(tipDelay, this);
      tipTimer.start();
    }
  }

  /**
   * Stops and drops the shared timer so the pending delay is abandoned, hides the window, and
   * resets the prompt cell to the ready label.
   */
  public void hideTipWin()
  { if (tipTimer != null)
    { tipTimer.stop();
      tipTimer = null;
    }
    if (tipWindow != null)
      tipWindow.setVisible(false);
    setText("prompt", JResource.getLabel("ready"));
  }

  public int getToolbarCount()
  { return toolbars.size();
  }

  /**
   * Changes the bar, ticks or unticks its popup item when it exists, then lays out.
   */
  public void setVisible(final Statusbar statusbar, final boolean value)
  { statusbar.setVisible(value);
    setBarState(statusbar.getName(), value);
    if (isShowing())
      doLayout();
  }

  /**
   * A floating toolbar is shown or hidden by creating or disposing its float window instead of
   * laying out the frame; a docked one lays out.
   */
  public void setVisible(final Toolbar toolbar, final boolean value)
  { toolbar.setVisible(value);
    setBarState(toolbar.getName() + ".visible",value);
    if (toolbar.floating)
    { if (value)
        toolbar.createFloatWindow();
      else
        toolbar.dispose();
    }
    else if (isShowing())
    { doLayout();
      doLayout();
    }
  }

  /**
   * Duplicates are ignored; add keeps the current client because addImpl skips status bars.
   */
  public void addBar(final Statusbar bar)
  { if (!statusbars.contains(bar))
    { statusbars.addElement(bar);
      add(bar);
    }
  }

  /**
   * Floating toolbars get a float window and are not made children; docked ones are added as
   * children through addImpl.
   */
  public void addBar(final Toolbar toolbar)
  { if (!toolbars.contains(toolbar))
    { toolbar.owner = this;
      toolbars.addElement(toolbar);
      if (toolbar.floating)
        toolbar.createFloatWindow();
      else
        add(toolbar);
      toolbarPopup = null; // Set to null so that it will be recreated next time
    }
  }

  /**
   * Item-event entry for the status bar popup: SELECTED shows the bar, any other change hides it.
   */
  public void setVisible(final ItemEvent event, final Statusbar statusbar)
  { final boolean value = (event.getStateChange() == ItemEvent.SELECTED)?true:false;
    setVisible(statusbar, value);
  }

  public void setVisible(final ItemEvent event, final Toolbar toolbar)
  { final boolean value = (event.getStateChange() == ItemEvent.SELECTED)?true:false;
    setVisible(toolbar, value);
  }

  public void startProgress(final String prompt, final long total)
  { final MsgCell cell = getPromptCell(prompt);
    if (cell != null)
      cell.startProgress(total);
  }

  public void stopProgress(final String prompt)
  { final MsgCell cell = getPromptCell(prompt);
    if (cell != null)
      cell.stopProgress();
  }

  /**
   * Reads the first ChoiceTrigger's selection, which the select methods keep equal across the
   * name's triggers.
   */
  public int getSelectedIndex(final String trigger)
  { final Vector v = getTriggers(trigger);
    if (v == null)
      return -1;
    else
    { final ChoiceTrigger b = (ChoiceTrigger) v.elementAt(0); // Return the first one
      return b.getSelectedIndex();
    }
  }

  /**
   * A later cell under the same name replaces the earlier one.
   */
  public void putPrompt(final String name, final MsgCell prompt)
  { prompts.put(name, prompt);
  }

  /**
   * Unticks the item for the current attach name before changing it, then ticks the item ending in
   * the new constraint; setBarState skips either key if the popup hasn't registered it.
   */
  public void setAttach(final Toolbar toolbar, final String constraints)
  { setBarState(toolbar.getName()+'.'+toolbar.getAttachName(), false);
    toolbar.setAttach(Toolbar.getAttach(constraints));
    setBarState(toolbar.getName()+'.'+constraints, true);
  }

  /**
   * Sets a toolbar's or statusbar's menu trigger where it exists: the popup that holds those
   * triggers may not have been built yet.
   */
  private void setBarState(final String trigger, final boolean value)
  { if (triggers.containsKey(trigger))
      setState(trigger, value);
  }

  /**
   * The event's item is cast to String and used as the attach name.
   */
  public void setAttach(final ItemEvent event, final Toolbar toolbar)
  { final String constraints = (String) event.getItem();
    setAttach(toolbar, constraints);
  }

  public void setEnabled(final String trigger, final boolean state)
  { final Vector v = getTriggers(trigger);
    if (v != null)
    { for (int i = v.size() - 1; i >= 0; i--)
      { final ActionTrigger b = (ActionTrigger) v.elementAt(i);
        b.setEnabled(state);
      }
    }
  }

  public void progress(final String prompt, final int value)
  { final MsgCell cell = getPromptCell(prompt);
    if (cell != null)
      cell.progress(value);
  }

  public void setText(final String prompt, final String value)
  { final MsgCell cell = getPromptCell(prompt);
    if (cell != null)
      cell.setText(value);
  }

  /**
   * Returns null for an unknown prompt rather than throwing.
   */
  public String getText(final String prompt)
  { final MsgCell cell = getPromptCell(prompt);
    if (cell == null)
      return null;
    else
      return cell.getText();
  }
}
