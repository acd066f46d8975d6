/*
 * Implements a dialog that holds one client component plus any number of toolbars and status bars,
 * and drives named actions through groups of UI triggers. Triggers are filed under an action id in
 * the triggers table. Mutators look up that vector and apply the change to each trigger in it,
 * while queries read only the first trigger. Popup menus are built lazily from checkbox items
 * bound by reflection to methods of this dialog (setVisible, setAttach, setFloat), looked up
 * through a cached getMethod. Tooltips are shown after a delay by a shared Hourmeter that is given
 * this dialog, whose clock method makes the tip window visible.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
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

/**
 * Implementing AlarmClock lets the dialog be handed to an Hourmeter, which is what clock below
 * serves.
 */
public class StdDialog extends Dialog implements StdWindow, AlarmClock {
  /**
   * The single component that is neither a toolbar nor a status bar; addImpl swaps it out when
   * another such component is added.
   */
  Component client;
  protected Vector statusbars = new Vector(1);
  protected Vector toolbars = new Vector();
  /**
   * Keyed by the method name followed by each parameter class name, e.g. "setFloat" +
   * "java.awt.event.ItemEvent" + the toolbar's class name.
   */
  final Hashtable methodCache = new Hashtable();
  /**
   * Maps an action id to a Vector of triggers; putTrigger keeps each vector free of duplicates and
   * never stores an empty one.
   */
  protected final Hashtable triggers = new Hashtable();
  /**
   * Maps an id to a MsgCell; the "prompt" id receives tooltip mnemonics and the "ready" label.
   */
  protected final Hashtable prompts = new Hashtable();
  PopupMenu toolbarMenu, statusbarMenu;
  private boolean busy, iconStatus;
  TipWindow tipWindow;
  /**
   * Static, so it is shared by every StdDialog: moving a tip in one dialog stops the timer started
   * by another.
   */
  static Hourmeter tipTimer;
  /**
   * Delay given to each new Hourmeter before the tip window is shown.
   */
  static long tipDelay = 500;

  /**
   * Unknown ids are ignored; every trigger under the id must be a StateTrigger or the cast throws.
   */
  public void setState(String actionId, boolean b) {
    Vector v = getTriggers(actionId);
    if (v != null) {
      for (int i = v.size() - 1; i >= 0; i--) {
        ( (StateTrigger)v.elementAt(i)).setState(b);
      }
    }
  }

  public boolean getState(String actionId) {
    Vector v = getTriggers(actionId);
    if (v == null) {
      return false;
    }
    // Only the first trigger is consulted, on the basis that setState keeps all triggers of an id
    // in step.
    return ( (StateTrigger)v.elementAt(0)).getState();
  }

  public boolean isBusy() {
    return busy;
  }

  public Statusbar getStatusbar(int i) {
    return(Statusbar) statusbars.elementAt(i);
  }

  public void select(String actionId, int index) {
    Vector v = getTriggers(actionId);
    // Nothing is pushed when the first trigger already reports this index, which avoids redundant
    // selection changes.
    if (v != null && getSelectedIndex(actionId) != index) {
      for (int i = v.size() - 1; i >= 0; i--) {
        ( (ChoiceTrigger)v.elementAt(i)).select(index);
      }
    }
  }

  public void select(String actionId, String name) {
    Vector v = getTriggers(actionId);
    // The name is compared with the current selection, so a null name throws here.
    if (v != null && !name.equals(getSelectedItem(actionId))) {
      for (int i = v.size() - 1; i >= 0; i--) {
        ( (ChoiceTrigger)v.elementAt(i)).select(name);
      }
    }
  }

  public void clock() {
    if (tipWindow != null) {
      tipWindow.setVisible(true);
    }
  }

  public int getItemCount(String actionId) {
    Vector v = getTriggers(actionId);
    if (v == null) {
      return 0;
    }
    return ( (ChoiceTrigger)v.elementAt(0)).getItemCount();
  }

  public boolean isIndexSelected(String actionId, int index) {
    Vector v = getTriggers(actionId);
    if (v == null) {
      return false;
    }
    return ( (ListTrigger)v.elementAt(0)).isIndexSelected(index);
  }

  /**
   * The flag is only stored; nothing else in this class reads it besides isIconStatus.
   */
  public void setIconStatus(boolean b) {
    if (iconStatus != b) {
      iconStatus = b;
    }
  }

  public int[] getSelectedIndexes(String actionId) {
    Vector v = getTriggers(actionId);
    if (v == null) {
      return null;
    }
    return ( (ListTrigger)v.elementAt(0)).getSelectedIndexes();
  }

  /**
   * Built once; toolbars added after the first call do not appear in the returned menu.
   */
  public PopupMenu getTbPopupmenu() {
    if (toolbarMenu == null) {
      toolbarMenu = new PopupMenu(JResource.getLabel("Toolbar"));
      for (int i = 0; i < toolbars.size(); i++) {
        Toolbar tb = (Toolbar) toolbars.elementAt(i);
        String name = tb.getName();
        Menu m = new Menu(name);
        // one argument array shared by all menu items of this toolbar
        Object[] args = new Object[2];
        // Slot 1 carries the toolbar, matching the (ItemEvent, toolbar class) signature that
        // getMethod resolves; slot 0 is left empty here.
        args[1] = tb;
        StdCheckboxMenuItem s = new StdCheckboxMenuItem(JResource.getMenuLabel(
            "menuvisible"), tb.isVisible(), this, args);
        s.setMethod(getMethod("setVisible", tb));
        // For a toolbar named Edit the id is "Edit.visible", the same id setVisible(Toolbar,
        // boolean) updates.
        putTrigger(name + ".visible", s);
        m.add(s);
        m.addSeparator();
        // Walks the four attach positions 0 to 3; the item whose index equals tb.attach starts
        // checked, and its id "name.position" is what setAttach later clears or sets.
        for (int j = 0; j <= 3; j++) {
          String attach = Toolbar.getAttachName(j);
          s = new StdCheckboxMenuItem(attach,
                                      tb.attach == j, this, args);
          s.setMethod(getMethod("setAttach", tb));
          putTrigger( (name + '.') + attach, s);
          m.add(s);
        }
        m.addSeparator();
        s = new StdCheckboxMenuItem(JResource.getMenuLabel("menutbfloating"), tb.floating,
                                    this, args);
        s.setMethod(getMethod("setFloat", tb));
        putTrigger(tb.getName() + ".float", s);
        m.add(s);
        toolbarMenu.add(m);
      }
    }
    return toolbarMenu;
  }

  public void remove(String actionId, Object item) {
    Vector v = getTriggers(actionId);
    if (v != null) {
      for (int i = v.size() - 1; i >= 0; i--) {
        ( (ChoiceTrigger)v.elementAt(i)).remove(item);
      }
    }
  }

  public void remove(String actionId, int index) {
    Vector v = getTriggers(actionId);
    if (v != null) {
      for (int i = v.size() - 1; i >= 0; i--) {
        ( (ChoiceTrigger)v.elementAt(i)).remove(index);
      }
    }
  }

  /**
   * Clearing client first keeps addImpl from trying to remove a component that is already gone.
   */
  public void remove(int index) {
    if (client != null && getComponent(index) == client) {
      client = null;
    }
    super.remove(index);
  }

  public boolean isIconStatus() {
    return iconStatus;
  }

  public boolean isEnabled(String actionId) {
    Vector v = getTriggers(actionId);
    if (v == null) {
      return false;
    }
    return ( (ActionTrigger)v.elementAt(0)).isEnabled();
  }

  /**
   * Once the dialog has its native peer, each floating toolbar is shown again through
   * showFloating.
   */
  public void addNotify() {
    super.addNotify();

    for (int i = toolbars.size() - 1; i >= 0; i--) {
      Toolbar t = (Toolbar) toolbars.elementAt(i);
      if (t.floating) {
        t.showFloating();
      }
    }
  }

  public void insert(String actionId, Object item, int index) {
    Vector v = getTriggers(actionId);
    if (v != null) {
      for (int i = v.size() - 1; i >= 0; i--) {
        ( (ChoiceTrigger)v.elementAt(i)).insert(item, index);
      }
    }
  }

  public boolean contains(Statusbar s) {
    return statusbars.contains(s);
  }

  public boolean contains(Toolbar t) {
    return toolbars.contains(t);
  }

  /**
   * Class.getMethod matches parameter types exactly, so the second type is the status bar's
   * runtime class, not Statusbar itself.
   */
  public Method getMethod(String methodName, Statusbar s) {
    Class[] argc = new Class[2];
    try {
      argc[0] = Class.forName("java.awt.event.ItemEvent");
      argc[1] = s.getClass();
      return getMethod(methodName, argc);
    }
    catch (ClassNotFoundException ex) {
      JDebug.WARNING(ex);
    }
    catch (SecurityException ex1) {
      JDebug.WARNING(ex1);
    }
    return null;
  }

  public Method getMethod(String methodName, Toolbar t) {
    Class[] argc = new Class[2];
    try {
      argc[0] = Class.forName("java.awt.event.ItemEvent");
      argc[1] = t.getClass();
      return getMethod(methodName, argc);
    }
    catch (ClassNotFoundException ex) {
      JDebug.WARNING(ex);
    }
    catch (SecurityException ex1) {
      JDebug.WARNING(ex1);
    }
    return null;
  }

  /**
   * A failed lookup logs a warning and returns null without caching, so the next call with the
   * same key tries again.
   */
  public Method getMethod(String methodName, Class[]argc) {
    String key = methodName;
    for (int i = 0; i < argc.length; i++) {
      key += argc[i].getName();
    }
    Method method = (Method) methodCache.get(key);
    if (method == null) {
      try {
        // Looks up public methods on the runtime class, so public methods of a subclass can be
        // bound as well.
        method = getClass().getMethod(methodName, argc);
      }
      catch (NoSuchMethodException ex) {
        JDebug.WARNING(ex);
        return null;
      }
      methodCache.put(key, method);
    }
    return method;
  }

  public Method getMethod(String methodName, Trigger t) {
    Class argc[] = new Class[1];
    try {
      // Choice and state triggers are bound to handlers taking ItemEvent, all other triggers to
      // handlers taking ActionEvent.
      argc[0] = ( (t instanceof ChoiceTrigger || t instanceof StateTrigger) ?
                 Class.forName("java.awt.event.ItemEvent") :
                 Class.forName("java.awt.event.ActionEvent"));
      return getMethod(methodName, argc);
    }
    catch (ClassNotFoundException ex) {
      JDebug.WARNING(ex);
    }
    catch (SecurityException ex1) {
      JDebug.WARNING(ex1);
    }
    return null;
  }

  public Method getMethod(String methodName, String argType) {
    Class[] argc = new Class[1];
    try {
      argc[0] = Class.forName(argType);
      return getMethod(methodName, argc);
    }
    catch (ClassNotFoundException ex) {
      JDebug.WARNING(ex);
    }
    catch (SecurityException ex1) {
      JDebug.WARNING(ex1);
    }
    return null;
  }

  public Toolbar getToolbar(int i) {
    return(Toolbar) toolbars.elementAt(i);
  }

  /**
   * Every trigger in every vector must be an ActionTrigger, or the cast throws partway through.
   */
  public void setEnabledAll(boolean b) {
    for (Enumeration e = triggers.elements(); e.hasMoreElements(); ) {
      Vector v = (Vector) e.nextElement();
      if (v != null) {
        for (int i = v.size() - 1; i >= 0; i--) {
          ( (ActionTrigger)v.elementAt(i)).setEnabled(b);
        }
      }
    }
  }

  MsgCell getPrompt(String id) {
    return(MsgCell) prompts.get(id);
  }

  /**
   * The first call creates the tip window with the text; later calls reposition it and then
   * replace the text.
   */
  public void showTipWin(int x, int y, String msg) {
    if (tipWindow == null) {
      tipWindow = new TipWindow( (Frame) getParent(), msg);
      moveTipWin(x, y);
    }
    else {
      moveTipWin(x, y);
      tipWindow.setTip(msg);
    }
  }

  /**
   * Always true here; moveTipWin checks it before rescheduling the tip.
   */
  public boolean isActivated() {
    return true;
  }

  public void showTipWin(Toolbar t, int x, int y, String msg, String mnemonic) {
    if (tipWindow == null) {
      tipWindow = new TipWindow( (Frame) getParent(), msg);
      moveTipWin(t, x, y);
    }
    else {
      moveTipWin(t, x, y);
      tipWindow.setTip(msg);
    }
    // Besides the tip, the mnemonic goes to the "prompt" cell, if one is registered.
    setText("prompt", mnemonic);
  }

  public boolean isVisibleTipWin() {
    if (tipWindow == null) {
      return false;
    }
    return tipWindow.isVisible();
  }

  public void find() {}

  public Object[] getSelectedItems(String actionId) {
    Vector v = getTriggers(actionId);
    if (v == null) {
      return null;
    }
    return ( (ItemSelectable)v.elementAt(0)).getSelectedObjects();
  }

  public void removeBar(Statusbar s) {
    if (statusbars.contains(s)) {
      statusbars.removeElement(s);
      remove(s);
    }
  }

  /**
   * The toolbar is disposed before it leaves the list and the container, and its owner link is
   * cleared last.
   */
  public void removeBar(Toolbar t) {
    if (toolbars.contains(t)) {
      t.dispose();
      toolbars.removeElement(t);
      remove(t);
      t.owner = null;
    }
  }

  /**
   * Each item starts checked per the bar's current visibility; its trigger id is the bar's plain
   * name, the id setVisible(Statusbar, boolean) updates.
   */
  public PopupMenu getSbPopupmenu() {
    if (statusbarMenu == null) {
      statusbarMenu = new PopupMenu(JResource.getLabel("Statusbar"));
      for (int i = 0; i < statusbars.size(); i++) {
        Statusbar s = (Statusbar) statusbars.elementAt(i);
        StdCheckboxMenuItem item = new StdCheckboxMenuItem(JResource.getMenuLabel(
            "menustatusbar"), s.isVisible(), this,
                                                           new Object[] {null, s});
        item.setMethod(getMethod("setVisible", s));
        putTrigger(s.getName(), item);
        statusbarMenu.add(item);
      }
    }
    return statusbarMenu;
  }

  /**
   * Bars accumulate, but any other component replaces the previous client; the layout is redone
   * after every add.
   */
  protected void addImpl(Component comp, Object constraints, int index) {
    if (!(comp instanceof Toolbar || comp instanceof Statusbar)) {
      if (client != null && client != comp) {
        remove(client);
      }
      client = comp;
    }
    super.addImpl(comp, constraints, index);
    doLayout();
  }

  public Component getClient() {
    return client;
  }

  Vector getTriggers(String actionId) {
    return(Vector) triggers.get(actionId);
  }

  public void add(String actionId, Object item) {
    Vector v = getTriggers(actionId);
    if (v != null) {
      for (int i = v.size() - 1; i >= 0; i--) {
        ( (ChoiceTrigger)v.elementAt(i)).add(item);
      }
    }
  }

  public Object getSelectedItem(String actionId) {
    Vector v = getTriggers(actionId);
    if (v == null) {
      return null;
    }
    return ( (ItemSelectable)v.elementAt(0)).getSelectedObjects()[0];
  }

  /**
   * Creates the vector on first use for an id; adding the same trigger twice leaves one entry.
   */
  public void putTrigger(String actionId, Trigger t) {
    Vector v = (Vector) triggers.get(actionId);
    if (v == null) {
      triggers.put(actionId, v = new Vector(1));
    }
    if (!v.contains(t)) {
      v.addElement(t);
    }
  }

  public int indexOf(Statusbar s) {
    return statusbars.indexOf(s);
  }

  public int indexOf(Toolbar t) {
    return toolbars.indexOf(t);
  }

  /**
   * The toolbar changes first, then every "name.float" check item is set to match.
   */
  public void setFloat(Toolbar t, boolean b) {
    t.setFloating(b);
    setState(t.getName() + ".float", b);
  }

  public void floatMoved(Toolbar t, int x, int y) {}

  public void setFloat(ItemEvent e, Toolbar t) {
    setFloat(t, e.getStateChange() == ItemEvent.SELECTED);
  }

  public void removeAll(String actionId) {
    Vector v = getTriggers(actionId);
    if (v != null) {
      for (int i = v.size() - 1; i >= 0; i--) {
        ( (ChoiceTrigger)v.elementAt(i)).removeAll();
      }
    }
  }

  /**
   * Only components and bar lists are cleared; triggers, prompts and already built popup menus
   * stay.
   */
  public void removeAll() {
    client = null;
    toolbars.removeAllElements();
    statusbars.removeAllElements();
    super.removeAll();
  }

  /**
   * Going busy hides any tip and shows a wait cursor; moveTipWin also stops scheduling tips while
   * busy is set.
   */
  public void setBusy(boolean b) {
    busy = b;
    if (b) {
      hideTipWin();
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    else {
      setCursor(Cursor.getDefaultCursor());
    }
  }

  public void deselect(String actionId, int index) {
    Vector v = getTriggers(actionId);
    if (v != null) {
      for (int i = v.size() - 1; i >= 0; i--) {
        ( (ListTrigger)v.elementAt(i)).deselect(index);
      }
    }
  }

  public void deselect(String actionId, String name) {
    Vector v = getTriggers(actionId);
    if (v != null) {
      for (int i = v.size() - 1; i >= 0; i--) {
        ( (ListTrigger)v.elementAt(i)).deselect(name);
      }
    }
  }

  public int getStatusbarCount() {
    return statusbars.size();
  }

  /**
   * Clamps the tip to the screen's right and bottom edges, e.g. a screen width of 1024, a tip
   * width of 200 and x of 900 give x of 824.
   */
  public void moveTipWin(int x, int y) {
    if (tipWindow != null && isActivated() && !busy) {
      if (tipTimer != null) {
        tipTimer.stop();
      }
      Dimension screenPref = Unit.screenSize();
      Dimension sbPref = tipWindow.getSize();
      if (x + sbPref.width > screenPref.width) {
        x = screenPref.width - sbPref.width;
      }
      if (y + sbPref.height > screenPref.height) {
        y = screenPref.height - sbPref.height;
      }
      // The tip is hidden and the timer restarted, so it only reappears after tipDelay has elapsed
      // with no further move.
      tipWindow.setVisible(false);
      tipWindow.setLocation(x, y);
      tipTimer = new Hourmeter(tipDelay, this);
      tipTimer.start();
    }
  }

  /**
   * Places the tip beside a vertical toolbar and above or below a horizontal one, choosing the
   * side by which half of the screen the point is in.
   */
  public void moveTipWin(Toolbar tb, int x, int y) {
    if (tipWindow != null && isActivated() && !busy) {
      if (tipTimer != null) {
        tipTimer.stop();
      }
      boolean isVertical = tb.isVertical();
      // The anchor's size is read from the static Toolbar.tipAnchor, not from tb.
      Dimension tbPref = ( (Component) Toolbar.tipAnchor).getSize();
      Dimension sbPref = tipWindow.getSize();
      Dimension screenPref = Unit.screenSize();
      if (isVertical) {
        if (x < screenPref.width / 2) {
          x += tbPref.width;
        }
        else {
          // E.g. a screen width of 1024, an anchor width of 24, a tip width of 200 and x of 800
          // give x of 800 - 224 = 576, to the left of the anchor.
          x -= (tbPref.width + sbPref.width);
        }
        if (y < 0) {
          y = 0;
        }
        else if (y + sbPref.height > screenPref.height) {
          y = screenPref.height - sbPref.height;
        }
      }
      else {
        if (x < 0) {
          x = 0;
        }
        else if (x + sbPref.width > screenPref.width) {
          x = screenPref.width - sbPref.width;
        }
        // In the upper half the tip drops below the anchor; otherwise it is raised by the anchor
        // height plus its own height.
        if (y < screenPref.height / 2) {
          y += tbPref.height;
        }
        else {
          y -= (tbPref.height + sbPref.height);
        }
      }
      tipWindow.setVisible(false);
      tipWindow.setLocation(x, y);
      tipTimer = new Hourmeter(tipDelay, this);
      tipTimer.start();
    }
  }

  /**
   * Also drops the shared timer so a pending clock cannot reshow the tip, and resets the prompt to
   * the "ready" label.
   */
  public void hideTipWin() {
    if (tipTimer != null) {
      tipTimer.stop();
      tipTimer = null;
    }
    if (tipWindow != null) {
      tipWindow.setVisible(false);
    }
    setText("prompt", JResource.getLabel("ready"));
  }

  public int getToolbarCount() {
    return toolbars.size();
  }

  public StdDialog(Frame parent) {
    this(parent, "");
  }

  public StdDialog(Frame parent, String s) {
    super(parent, s);
    // StdWinLayout arranges the client and bars; the add and visibility methods call doLayout
    // after changes.
    setLayout(new StdWinLayout());
  }

  public void setVisible(Statusbar s, boolean b) {
    s.setVisible(b);
    // Keeps the status bar menu item, registered under the bar's plain name, in step with the bar.
    setState(s.getName(), b);
    doLayout();
  }

  public void setVisible(Toolbar t, boolean b) {
    t.setVisible(b);
    setState(t.getName() + ".visible", b);
    // Floating toolbars are separate windows that are shown or disposed; docked ones only need a
    // relayout.
    if (t.floating) {
      if (b) {
        t.showFloating();
      }
      else {
        t.dispose();
      }
    }
    else {
      doLayout();
    }
  }

  public void addBar(Statusbar s) {
    if (!statusbars.contains(s)) {
      statusbars.addElement(s);
      add(s);
    }
  }

  /**
   * The owner is set before the toolbar is shown; floating toolbars are never added as child
   * components.
   */
  public void addBar(Toolbar t) {
    if (!toolbars.contains(t)) {
      t.owner = this;
      toolbars.addElement(t);
      if (t.floating) {
        t.showFloating();
      }
      else {
        add(t);
      }
    }
  }

  public void setVisible(ItemEvent e, Statusbar s) {
    setVisible(s, e.getStateChange() == ItemEvent.SELECTED);
  }

  public void setVisible(ItemEvent e, Toolbar t) {
    setVisible(t, e.getStateChange() == ItemEvent.SELECTED);
  }

  /**
   * Progress and text calls forward to the prompt cell and do nothing if no cell has that id.
   */
  public void startProgress(String actionId, long interval) {
    MsgCell p = getPrompt(actionId);
    if (p != null) {
      p.startProgress(interval);
    }
  }

  public void stopProgress(String actionId) {
    MsgCell p = getPrompt(actionId);
    if (p != null) {
      p.stopProgress();
    }
  }

  public int getSelectedIndex(String actionId) {
    Vector v = getTriggers(actionId);
    if (v == null) {
      return -1;
    }
    return ( (ChoiceTrigger)v.elementAt(0)).getSelectedIndex();
  }

  public void putPrompt(String id, MsgCell c) {
    prompts.put(id, c);
  }

  public void setAttach(Toolbar tb, String position) {
    // Unchecks the item for the current position, applies the new one, then checks the item for
    // the new position.
    setState(tb.getName() + '.' + tb.getAttachName(), false);
    tb.setAttach(Toolbar.getAttach(position));
    setState(tb.getName() + '.' + position, true);
  }

  public void setAttach(ItemEvent event, Toolbar tb) {
    // The event item is the menu label, which equals the attach name because the items were
    // created with those labels.
    setAttach(tb, (String) event.getItem());
  }

  public void setEnabled(String actionId, boolean b) {
    Vector v = getTriggers(actionId);
    if (v != null) {
      for (int i = v.size() - 1; i >= 0; i--) {
        ( (ActionTrigger)v.elementAt(i)).setEnabled(b);
      }
    }
  }

  public void progress(String actionId, int level) {
    MsgCell p = getPrompt(actionId);
    if (p != null) {
      p.progress(level);
    }
  }

  public void setText(String actionId, String s) {
    MsgCell p = getPrompt(actionId);
    if (p != null) {
      p.setText(s);
    }
  }

  /**
   * Returns null when no prompt cell is registered under the id.
   */
  public String getText(String actionId) {
    MsgCell p = getPrompt(actionId);
    if (p == null) {
      return null;
    }
    return p.getText();
  }
}
