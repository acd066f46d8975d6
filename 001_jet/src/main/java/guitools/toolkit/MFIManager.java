/*
 * Coordinates a set of MFIFrame windows that show documents. It opens documents into the initial
 * frame, a recycled frame or a new one, tracks which frame is active, saves and closes frames, and
 * ends the program when the last frame goes. It registers itself as window listener of each frame
 * it sets up, keeps openFrames in activation order plus a name table for lookups, parks frames
 * closed from the title bar in spareFrames for reuse, and keeps a capped recent-files list. Menu
 * items and tool buttons built here store a reflected Method of this class taking an event and an
 * MFIFrame. Widget-changing calls are broadcast to every open frame through the Standrad
 * interface, while queries go only to the active frame.
 */
package guitools.toolkit;

import guitools.MsgBox;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.MenuShortcut;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

/**
 * Serves as the WindowListener of every frame it sets up, and as the Runnable behind the
 * background thread that windowActivated starts to run the activated hook.
 */
public class MFIManager implements WindowListener, Standrad, Runnable{
  final static public int WINLIST = 10; //Window 菜单中显示的最多窗口数
  final static public int LASTLIST = 8; //File 菜单中显示的最多最近打开文件数
  /**
   * True while the only frame is the initial one from primary, holding no document; open then
   * loads into that frame instead of making another, and a successful open clears the flag. close
   * sets it again when the last frame is closed through the menu.
   */
  boolean primaryState = true;
  /**
   * Resolved once in the static block; it is the second parameter type of every handler looked up
   * by getMethod and the required supertype of the class passed to the public constructors. It
   * stays null if the lookup fails.
   */
  static Class frameClass = null;

  /**
   * Maps a method name followed by the class names of its parameter types to the Method found for
   * it; failed lookups are not stored.
   */
  final Hashtable methodCache = new Hashtable();
  /**
   * Frames looked up by document name: open and recentFrame check it to focus a frame that already
   * shows a path, and closing removes the entry under the frame's current name.
   */
  final Hashtable frameByName = new Hashtable();
  /**
   * Frames in use, with recently activated frames moved toward the end (see windowActivated);
   * broadcasts walk it from the last entry to the first.
   */
  final Vector openFrames = new Vector();
  
  /**
   * Recently opened or saved paths, oldest first, holding at most LASTLIST entries when filled
   * through addRecent.
   */
  protected Vector recents = new Vector(LASTLIST);
  /**
   * Frame that last received windowActivated, or the one primary created; the query methods answer
   * from it and return a default when it is null.
   */
  protected MFIFrame activated;
  
  /**
   * <code>true</code> if the window has focus
   */
  boolean windowActive;
  /**
   * Thread that runs activated() after a frame has been activated
   */
  Thread activityThread;

  /**
   * Frames closed through windowClosing, with components and listener removed; open takes the
   * first one before it would create a new instance.
   */
  Vector spareFrames = new Vector();

  /**
   * Concrete MFIFrame class that open and primary instantiate with newInstance, so it needs an
   * accessible no-argument constructor.
   */
  Class frameImplClass;
  /**
   * Name given to the initial frame and to a frame that close turns back into that state.
   */
  protected String subject = "Multiple Frame Interface";
  /**
   * Directory, with trailing separator, of the last file opened; it is the start directory of the
   * open dialog and the prefix getAbridgeName strips.
   */
  protected String curPath;
  /**
   * New documents are named defName, newCount, separator and expantion in that order, for example
   * script1.via with the defaults.
   */
  protected String defName = "script";
  protected String expantion = "via";
  /**
   * Also used by saveAs to decide whether a path already has an extension.
   */
  protected static char separator = '.';
  /**
   * Counter for new document names; it advances only when a new document really opens.
   */
  protected int newCount = 1;
  /**
   * Position for the next cascaded frame, advanced by cascadeBounds after each use.
   */
  private int x;
  private int y;
  /**
   * Size given to each cascaded frame; init sets it to 0.618 of the screen, setSize clamps it to
   * the screen, and it stays 0 until one of them runs.
   */
  private int frameWidth;
  private int frameHeight;

  /**
   * When true, getFileMenu leaves out new, open, close, save as and print, and updateFileMenu does
   * nothing.
   */
  protected boolean via;

  /**
   * Listeners told about each newly activated frame; addActiveListener keeps duplicates out.
   */
  private Vector activeListeners = new Vector();
  static {
    try {
      frameClass = Class.forName("guitools.toolkit.MFIFrame");
    }
    catch (ClassNotFoundException e) {
      JDebug.WARNING(e);
    }
  }

  /**
   * Remove an active listener from an active listener list
   * @param w FrameActiveListener
   */
  public void removeActiveListener(FrameActiveListener w){
    activeListeners.removeElement(w);
  }
  /**
   * Hook called by primary after the initial frame accepts its primary role and before it is added
   * to openFrames; empty here.
   */
  protected void startup(MFIFrame frm){
  }
  /**
   * Broadcast: passes the call to every open frame, from the last in openFrames to the first; the
   * other target-based setters such as select, insert, add and remove work the same way.
   */
  public void setState(String target, boolean state){
    for (int i = openFrames.size() - 1; i >= 0; i--)
      ( (Standrad) openFrames.elementAt(i)).setState(target, state);
  }
  /**
   * Query: answered by the active frame only, false when there is none.
   */
  public boolean getState(String target){
    if (activated == null)
      return false;
    return activated.getState(target);
  }
  /**
   * Returns the frame showing path. A frame already registered under path is only focused and
   * returned. With null contents nothing opens and null comes back; otherwise a frame is chosen,
   * loaded with frm.open, named path and shown, or null is returned if loading fails. album true
   * marks a new unsaved document: it sets newFlag and skips curPath and the recent list.
   */
  public MFIFrame open(String path, Object contents, boolean album) throws
      ClassNotFoundException, InstantiationException, IllegalAccessException {
    MFIFrame frm = (MFIFrame)frameByName.get(path);
    if (frm != null)
      frm.requestFocus();
    else if (contents != null) {
      // The initial frame is reused only while still primary and the only entry in openFrames.
      // Otherwise the first spare frame is taken, and a new instance of frameImplClass is made
      // only when no spare exists.
      boolean primary = primaryState && openFrames.size() == 1;
      int idx = spareFrames.size();
      frm = primary ? (MFIFrame)openFrames.elementAt(0) :
          idx == 0 ? (MFIFrame)frameImplClass.newInstance() : (
          MFIFrame)spareFrames.elementAt(0);
      // init is called on a frame from spareFrames because windowClosing removed all its
      // components before parking it.
      if (idx != 0) {
        spareFrames.removeElement(frm);
        frm.init();
      }
      // A non-initial frame is bound to this manager and gets this as window listener;
      // setEnabled(false) then disables every frame already in openFrames, which does not yet
      // include frm.
      if (!primary) {
        frm.manager = this;
        frm.addWindowListener(this);
        frm.groupNotify();
        setEnabled(false);
      }
      if (frm.open(contents, album)) {
        if (!album) {
          // Keeps the directory part with its trailing separator: for /data/r.cls curPath becomes
          // /data/; a path with no separator gives an empty string.
          setCurPath(path.substring(0,
              path.lastIndexOf(File.separatorChar) + 1));
          addRecent(path);
        }
        // From here on the initial frame counts as an ordinary document frame.
        primaryState = false;
        frm.newFlag = album;
        frm.setName(path);
        if (!primary) {
          // The reused initial frame is already listed and placed, so only other frames are
          // appended and given the next cascaded position.
          openFrames.addElement(frm);
          frm.setBounds(cascadeBounds());
        }
        updateFileMenu();
        // The same names getFileMenu and getWindowMenu register as trigger keys.
        frm.setEnabled("close", true);
        frm.setEnabled("save", true);
        frm.setEnabled("saveAs", true);
        frm.setEnabled("window", true);
        frm.setVisible(true);
      }
      else
        frm = null;
    }
    else
      frm = null;
    return frm;
  }
  /**
   * Creates a new document when album is true, otherwise asks for a file and opens it. A cancelled
   * dialog, or null from getContents as returned by this class, gives null.
   */
  protected MFIFrame open(MFIFrame frm, boolean album) throws
      ClassNotFoundException, InstantiationException, IllegalAccessException {
    MFIFrame mf = null;
    if (album) {
      // With the defaults and newCount 1 the name is script1.via, and getContents is asked for
      // script1 without the extension.
      mf = open(defName + newCount + separator + expantion,
                getContents(frm, defName + newCount, true), true);
      // Advances the counter only on success, so a failed new document leaves its number for the
      // next attempt.
      newCount = mf == null ? newCount : ++newCount;
    }
    else {
      FileDialog fileDialog = new FileDialog(frm,
          JResource.getLabel("menuOpenReport"), FileDialog.LOAD);
      fileDialog.setDirectory(curPath);
      // Suggests a file pattern for .cls and .rpt files in the dialog.
      fileDialog.setFile("*" + ".cls" + ";*" + ".rpt");
      fileDialog.setVisible(true);
      // Both are null when the dialog is cancelled. A separator is inserted only when the
      // directory lacks one, so /data plus r.cls gives /data/r.cls.
      String appPath = fileDialog.getDirectory();
      String fileName = fileDialog.getFile();
      if (appPath != null && fileName != null) {
        appPath += appPath.endsWith(File.separator) ? (fileName) :
            (File.separator + fileName);
        mf = open(appPath, getContents(frm, appPath, album), album);
      }
    }
    return mf;
  }
  /**
   * Menu handler for open, found by getMethod as open(ActionEvent, MFIFrame). The news and open
   * triggers are disabled in every frame while it runs; an exception thrown by open skips the
   * re-enable steps.
   */
  public void open(ActionEvent e, MFIFrame frm) throws
      ClassNotFoundException, InstantiationException, IllegalAccessException {
    setEnabled("news", false);
    setEnabled("open", false);
    open(frm, false);
    setEnabled("news", true);
    setEnabled("open", true);
  }
  /**
   * Menu handler for new; guarded the same way as open, but creates an unnamed document.
   */
  public void news(ActionEvent e, MFIFrame frm) throws
      ClassNotFoundException, InstantiationException, IllegalAccessException {
    setEnabled("news", false);
    setEnabled("open", false);
    open(frm, true);
    setEnabled("news", true);
    setEnabled("open", true);
  }
  /**
   * Hook that can veto exit and the closing of the last frame; returning false stops exit and
   * windowClosing. Always true here.
   */
  protected boolean closedMFIFrame(MFIFrame frm){
    return true;
  }

  /**
   * Shortens a path for display. With curPath set and a separator in the name, a path starting
   * with curPath becomes its file name; any other path longer than 15 characters keeps up to its
   * first separator, then ..., then the last separator and file name. With / as separator and
   * curPath /tmp/, /home/user/rep/r.cls (20 characters) gives /.../r.cls. Otherwise the name is
   * returned unchanged.
   */
  public String getAbridgeName(String nayme){
    if (curPath != null && nayme.lastIndexOf(File.separatorChar) != -1) {
      if (nayme.startsWith(curPath))
        nayme = nayme.substring(nayme.lastIndexOf(File.separatorChar) + 1);
      else if (nayme.length() > 15) {
        String baseName = nayme.substring(0, nayme.indexOf(File.separatorChar) + 1);
        nayme = baseName + "..." + nayme.substring(nayme.lastIndexOf(File.separatorChar));
      }
    }
    return nayme;
  }
  public void select(String target, int index){
    for (int i=openFrames.size()-1; i>=0; i--)
      ((Standrad)openFrames.elementAt(i)).select(target, index);
  }
  public void select(String target, String arg){
    for (int i=openFrames.size()-1; i>=0; i--)
      ((Standrad)openFrames.elementAt(i)).select(target, arg);
  }
  public String getExpantion(){
    return expantion;
  }
  public int getItemCount(String target){
    if (activated ==null)
      return -1;
    return activated.getItemCount(target);
  }
  public void windowOpened(WindowEvent e) {
  }
  /**
   * Iconify state is kept on the frame; winMore leaves out frames that report it.
   */
  public void windowDeiconified(WindowEvent e) {
    ( (MFIFrame) e.getWindow()).setIconStatus(false);
  }
  /**
   * Records the new active frame, tells every active listener, and refreshes that frame's Window
   * menu.
   */
  public void windowActivated(WindowEvent e) {
    activated = (MFIFrame) e.getWindow();
    for (int i=0; i<activeListeners.size();i++)
      ((FrameActiveListener)activeListeners.elementAt(i)).setActiveFrame(activated);
    // Moves a frame near the front of openFrames to the end. With 12 frames and WINLIST 10 the
    // bound is 2, so frames at indexes 0 to 2 move to the end while frames at 3 to 11 keep their
    // place.
    if (openFrames.indexOf(activated) <= openFrames.size() - WINLIST) {
      openFrames.removeElement(activated);
      openFrames.addElement(activated);
    }
    activated.updateWindowMenu();
    this.windowActive = true;
    // Each activation starts a new run of activated(). An earlier thread that is still running
    // is interrupted before a new one starts.
    if(this.activityThread!=null && this.activityThread.isAlive())
      this.activityThread.interrupt();
    // The new thread runs run, which calls the activated hook outside the AWT event thread.
    this.activityThread = new Thread(this);
    this.activityThread.start();
  }
  public boolean isIndexSelected(String target, int index){
    if (activated ==null)
      return false;
    return activated.isIndexSelected(target, index);
  }
  /**
   * Keeps paths unique and at most LASTLIST long: an already listed path keeps its position, and
   * with 8 entries the oldest, at index 0, is dropped before the new path is appended.
   */
  protected void addRecent(String path){
    if (recents.contains(path))
      return;
    if (recents.size() == LASTLIST)
      recents.removeElementAt(0);
    recents.addElement(path);
  }
  public MFIFrame getActivated(){
    return activated;
  }
  /**
   * Builds the Edit menu from items made by the frame's own getStdMenuItem with the frame as
   * target, each with a shortcut and an action named after the command, and registers the menu
   * under the edit trigger.
   */
  public StdMenu getEditMenu(MFIFrame frm){
    StdMenu menu = new StdMenu(JResource.getMenuLabel("menuEditTag"));
    Object[] args = new Object[1];
    String nayme = JResource.getMenuLabel("menuundo");
    menu.add(frm.getStdMenuItem(nayme, new MenuShortcut('z'), frm, args, nayme, "undo", "undo"));
    nayme = JResource.getMenuLabel("menuredo");
    menu.add(frm.getStdMenuItem(nayme, new MenuShortcut('a'), frm, args, nayme,"redo","redo"));
    menu.addSeparator();
    nayme = JResource.getMenuLabel("menucut");
    menu.add(frm.getStdMenuItem(nayme, new MenuShortcut('x'), frm, args, nayme,"cut","cut"));
    nayme = JResource.getMenuLabel("menucopy");
    menu.add(frm.getStdMenuItem(nayme, new MenuShortcut('c'), frm, args, nayme,"copy","copy"));
    nayme = JResource.getMenuLabel("menupaste");
    menu.add(frm.getStdMenuItem(nayme, new MenuShortcut('v'), frm, args, nayme,"paste","paste"));
    nayme = JResource.getMenuLabel("menudelete");
    menu.add(frm.getStdMenuItem(nayme, new MenuShortcut(java.awt.event.KeyEvent.VK_DELETE), frm, args, nayme,"delete","delete"));
    frm.putTrigger("edit", menu);
    return menu;
  }
  public int[] getSelectedIndexes(String target){
    if (activated ==null)
      return null;
    return activated.getSelectedIndexes(target);
  }
  /**
   * Clamps each dimension to the screen: a requested width of 2000 on a 1280-wide screen stores
   * 1280.
   */
  protected void setSize(int width, int height){
    Dimension dim = Unit.screenSize();
    frameWidth = width > dim.width ? dim.width : width;
    frameHeight = height > dim.height ? dim.height : height;
  }
  /**
   * Enumerates the keys of the name table, not the entries of openFrames.
   */
  public Enumeration names(){
    return frameByName.keys();
  }
  /**
   * Window menu entry: a checkbox item whose handler is winList(ItemEvent, MFIFrame) on this
   * manager. Slot 1 of the argument array holds the frame, matching the handler's second
   * parameter; slot 0 is left null here.
   */
  public StdCheckboxMenuItem getWinListMenuItem(MFIFrame frm, String nayme, String command){
    Object[] args = new Object[2];
    args[1] = frm;
    return getStdCheckboxMenuItem(nayme, this, args, command, "winList");
  }
  /**
   * Window menu entry whose handler is winMore, which opens the full window list.
   */
  public StdMenuItem getMoreMenuItem(MFIFrame frm){
    Object[] args = new Object[2];
    args[1] = frm;
    String nayme = JResource.getMenuLabel("menumorewin");
    return getStdMenuItem(nayme, this, args, nayme, "winMore");
  }
  public StdMenuItem getStdMenuItem(String label, Object component, Object[] args, String command, String method){
    return getStdMenuItem(label, null, component, args, command, method);
  }
  public StdMenuItem getStdMenuItem(StdWindow swindow, String label, Object component, Object[] args, String command, String method, String trigger){
    return getStdMenuItem(swindow, label, null , component, args, command, method, trigger);
  }
  /**
   * The handler is resolved through getMethod(String, Trigger), so ordinary items look for
   * (ActionEvent, MFIFrame). If no public method matches, the item stores null.
   */
  public StdMenuItem getStdMenuItem(String nayme, MenuShortcut ms,
         Object component, Object[] args, String command, String method){
    StdMenuItem smi = new StdMenuItem(nayme, ms, component, args);
    smi.setActionCommand(command);
    smi.setMethod(getMethod(method, smi));
    return smi;
  }
  /**
   * Also registers the item with the window under trigger, the key that calls such as
   * frm.setEnabled("save", true) in open use.
   */
  public StdMenuItem getStdMenuItem(StdWindow swindow, String nayme, MenuShortcut ms,
         Object component, Object[] args, String command, String method, String trigger){
    StdMenuItem smi = this.getStdMenuItem(nayme, ms,  component, args, command, method);
    swindow.putTrigger(trigger, smi);
    return smi;
  }
  public StdCheckboxMenuItem getStdCheckboxMenuItem(String nayme, Object component, Object[] args, String command, String method){
    return getStdCheckboxMenuItem(nayme, false, component,args,command,method);
  }
  public void remove(String target, Object instance){
    for (int i=openFrames.size()-1; i>=0; i--)
      ((Standrad)openFrames.elementAt(i)).remove(target, instance);
  }
  public void remove(String target, int index){
    for (int i=openFrames.size()-1; i>=0; i--)
      ((Standrad)openFrames.elementAt(i)).remove(target, index);
  }
  /**
   * Builds the File menu. Slot 1 of args holds frm for the manager's handlers, while page setup
   * and print come from the frame with its own one-slot array. When via is true only save, page
   * setup and exit remain. Exit is the one manager item built without a trigger key.
   */
  public StdMenu getFileMenu(MFIFrame frm){
    Object[] args = new Object[2];
    args[1] = frm;
    Object[] args2 = new Object[1];
    StdMenu fileMenu = new StdMenu(JResource.getMenuLabel("menufile"));
    String nayme, nickname;
    if (!via) {
      nayme = nickname = JResource.getMenuLabel("menunew");
      fileMenu.add(getStdMenuItem(frm, nayme, new MenuShortcut('n'),
                                  this, args, nickname, "news", "news"));
      nayme = nickname = JResource.getMenuLabel("menuopen");
      fileMenu.add(getStdMenuItem(frm, nayme, new MenuShortcut('o'),
                                  this, args, nickname, "open", "open"));
      nayme = nickname = JResource.getMenuLabel("menuclose");
      fileMenu.add(getStdMenuItem(frm, nayme, this, args, nickname, "close", "close"));
      fileMenu.addSeparator();
    }
    nayme = nickname = JResource.getMenuLabel("menusave");
    fileMenu.add(getStdMenuItem(frm, nayme, new MenuShortcut('s'),
                                this, args, nickname, "save", "save"));
    if (!via) {
      nayme = nickname = JResource.getMenuLabel("menusaveas");
      fileMenu.add(getStdMenuItem(frm, nayme, new MenuShortcut(java.awt.event.KeyEvent.VK_F12),
                                  this, args, nickname, "saveAs", "saveAs"));
    }
    fileMenu.addSeparator();
    nayme = nickname = JResource.getMenuLabel("menupagesetup");
    fileMenu.add(frm.getStdMenuItem(nayme, frm, args2, nickname, "pageSetup","pageSetup"));
    if (!via) {
      nayme = nickname = JResource.getMenuLabel("menuprint");
      fileMenu.add(frm.getStdMenuItem(nayme, new MenuShortcut('p'),
                                      frm, args2, nickname, "print", "print"));
    }
    fileMenu.addSeparator();
    nayme = nickname = JResource.getMenuLabel("menuexit");
    fileMenu.add((getStdMenuItem(nayme, this, args, nickname, "exit")));
    return fileMenu;
  }
  /**
   * The menu starts empty and is registered under the window trigger.
   */
  public StdMenu getWindowMenu(MFIFrame frm){
    StdMenu winMenu = new StdMenu(JResource.getMenuLabel("menuwindow"));
    frm.putTrigger("window", winMenu);
    return winMenu;
  }
  public StdCheckboxMenuItem getStdCheckboxMenuItem(StdWindow swindow, String label, Object component, Object[] args, String command, String method, String trigger){
    return getStdCheckboxMenuItem(swindow, label,  false, component, args, command, method, trigger);
  }
  /**
   * The handler's first parameter type depends on whether the item is a ChoiceTrigger or
   * StateTrigger, as decided in getMethod(String, Trigger).
   */
  public StdCheckboxMenuItem getStdCheckboxMenuItem(String nayme, boolean state,
      Object component, Object[] args, String command, String method){
    StdCheckboxMenuItem scmi = new StdCheckboxMenuItem(nayme, state, component, args);
    scmi.setActionCommand(command);
    scmi.setMethod(getMethod(method, scmi));
    return scmi;
  }
  public StdCheckboxMenuItem getStdCheckboxMenuItem(StdWindow swindow, String nayme, boolean state,
                                       Object component, Object[] args, String command, String method, String trigger){
    StdCheckboxMenuItem scmi = getStdCheckboxMenuItem(nayme,  state,   component, args, command, method);
    swindow.putTrigger(trigger, scmi);
    return scmi;
  }
  /**
   * Exit handler. It asks at most once: the first frame from the end of openFrames that is new or
   * modified gets the canBeClose prompt, and that answer applies to all frames. Code 3 cancels; 0
   * saves every new frame through saveAs and every modified one through save; any other code exits
   * without saving. In the primary state no question is asked.
   */
  public void exit(ActionEvent ae, MFIFrame frm){
    int cnt = openFrames.size();
    int code = 1;
    if (!isPrimary()) {
      MFIFrame win;
      for (int i=cnt-1; i>=0; i--) {
        win = (MFIFrame)openFrames.elementAt(i);
        if (win.newFlag || win.isModified()) {
          code = canBeClose(win);
          break;
        }
      }
    }
    // closedMFIFrame may still veto; nothing is saved or closed until it agrees.
    if (code != 0x3 && closedMFIFrame(frm)) {
      if (code == 0x0) {
        MFIFrame win;
        for (int i=cnt-1; i>=0; i--) {
          win = (MFIFrame)openFrames.elementAt(i);
          if (win.newFlag)
            saveAs(win);
          else if (win.isModified())
            save(win);
        }
      }
      // Every frame is closed and both tables are cleared before exitSys ends the program.
      for (int i=cnt-1; i>=0; i--)
        ((MFIFrame)openFrames.elementAt(i)).close();
      openFrames.removeAllElements();
      frameByName.clear();
      // Report environment state is cleared only when Env.firstCat is set.
      if (jet.Env.firstCat != null)
        jet.ReportEnv.clear();
      exitSys(frm);
    }
  }
  public boolean isEnabled(String target){
    if (activated ==null)
      return false;
    return activated.isEnabled(target);
  }
  public StdMenuItem getRecentMenuItem(MFIFrame frm, String path, String command){
    Object[] args = new Object[2];
    args[1] = frm;
    return getStdMenuItem(path, this, args, command, "recentFrame");
  }
  public void insert(String target, Object arg, int index){
    for (int i=openFrames.size()-1; i>=0; i--)
      ((Standrad)openFrames.elementAt(i)).insert(target, arg, index);
  }
  /**
   * Add a listener to an active listener list
   * @param w FrameActiveListener
   */
  public void addActiveListener(FrameActiveListener w){
    if(!activeListeners.contains(w))
      this.activeListeners.addElement(w);
  }
  /**
   * Hook that supplies the data to load into a frame for path; a null result makes open create
   * nothing. Returns null here.
   */
  public Object getContents(MFIFrame frm, String path, boolean album){
    return null;
  }
  /**
   * Resolves a public method of the runtime class, so public handlers declared in a subclass are
   * found too. The cache key is the name followed by each parameter class name, e.g.
   * newsjava.awt.event.ActionEventguitools.toolkit.MFIFrame. A missing method is logged and gives
   * null, and is looked up again next time since nothing is cached for it.
   */
  public Method getMethod(String methodName, java.lang.Class[] args){
    String cacheName = methodName;
    for (int i = 0; i < args.length; i++)
      cacheName += args[i].getName();
    Method increment = (Method)methodCache.get(cacheName);
    if (increment == null) {
      try {
        increment = getClass().getMethod(methodName, args);
      }
      catch (NoSuchMethodException nsme) {
        JDebug.WARNING(nsme);
        return null;
      }
      methodCache.put(cacheName, increment);
    }
    return increment;
  }
  /**
   * Builds the handler signature for a trigger: ItemEvent for choice and state triggers,
   * ActionEvent for all others, with frameClass second. Class loading or security failures are
   * logged and give null.
   */
  public Method getMethod(String methodName, Trigger source){
    Class[] args = new Class[2];
    args[1] = frameClass;
    String eventType = "java.awt.event.";
    try {
      args[0] = source instanceof ChoiceTrigger || source instanceof StateTrigger ?
          Class.forName(eventType + "ItemEvent") : Class.forName(eventType +
          "ActionEvent");
      return getMethod(methodName, args);
    }
    catch (ClassNotFoundException cnfe) {
      JDebug.WARNING(cnfe);
    }
    catch (SecurityException se) {
      JDebug.WARNING(se);
    }
    return null;
  }
  /**
   * Same as the trigger form, but the event class is given by its fully qualified name.
   */
  public Method getMethod(String methodName, String source){
    Class[] args = new Class[2];
    args[1] = frameClass;
    try {
      args[0] = Class.forName(source);
      return getMethod(methodName, args);
    }
    catch (ClassNotFoundException cnfe) {
      JDebug.WARNING(cnfe);
    }
    catch (SecurityException se) {
      JDebug.WARNING(se);
    }
    return null;
  }
  /**
   * Builds a tool button and registers it with the window under command. The argument named
   * trigger becomes the handler method name and method becomes the action command.
   */
  public GifButton getToolBtn(StdWindow swindow, String methodName, Object[] args, String method, String trigger, String command){
    GifButton gb = getToolBtn(methodName, args, method, trigger);
    if (gb != null)
          swindow.putTrigger(command, gb);
    return gb;
  }
  public void windowClosed(WindowEvent e) {
  }
  /**
   * A null button, when resources have no info for methodName, is passed through without a handler
   * lookup.
   */
  public GifButton getToolBtn(String methodName, Object[] args, String method, String trigger){
    GifButton gb = getToolBtn(methodName, args,  method);
    if (gb != null)
      gb.setMethod(getMethod(trigger, gb));
    return gb;
  }
  public GifButton getToolBtn(String methodName, Object[] args,String method){
    GifButton gb = getToolBtn(methodName, args);
    if (gb != null)
      gb.setActionCommand(method);
    return gb;
  }
  /**
   * Image and button info both come from JResource by methodName; without button info no button is
   * made.
   */
  public GifButton getToolBtn(String methodName, Object[] args){
    String[] info = JResource.getButtonInfo(methodName);
    if (info == null)
      return null;
    return new GifButton(JResource.getImage(methodName),
                      this, args, info[1], info[0]);
  }
  public void setEnabledAll(boolean enabled){
    for (int i=openFrames.size()-1; i>=0; i--)
      ((Standrad)openFrames.elementAt(i)).setEnabledAll(enabled);
  }
  /**
   * Saves every frame: new ones go through the save-as dialog, the others call save whether or not
   * they are modified, unlike save(MFIFrame). Focus returns to frm afterwards.
   */
  public void saveAll(ActionEvent e, MFIFrame frm){
    MFIFrame win;
    for (int i=openFrames.size()-1; i>=0; i--) {
      win = (MFIFrame)openFrames.elementAt(i);
      if (win.newFlag)
        saveAs(win);
      else if (win.save()) {
        win.newFlag = false;
        win.updateFrameName();
      }
    }
    frm.requestFocus();
  }
  /**
   * Returns bounds at the current cascade point, then steps the point by one bar width and height.
   * A frame that would cross the right or bottom screen edge restarts at 0,0, and a frame as wide
   * or tall as the screen does not step on that axis. With a 1000-wide screen, 618-wide frames and
   * a bar width of 20, frames go at x 0, 20, up to 380; 400 would overflow, so the next starts at
   * 0.
   */
  private Rectangle cascadeBounds(){
    Dimension dim = Unit.screenSize();
    Rectangle frameBound = new Rectangle(x, y, frameWidth, frameHeight);
    if (x + frameWidth > dim.width || y + frameHeight > dim.height) {
      frameBound.setLocation(x = 0, y = 0);
    }
    x += frameWidth >= dim.width ? 0 : Unit.barWidth();
    y += frameHeight >= dim.height ? 0 : Unit.barHeight();
    return frameBound;
  }

	/**
	 * Runs the activated hook, then clears activityThread only if it still refers to this thread,
	 * so an older thread that finishes late cannot erase the reference to a newer one.
	 */
	public void run() {
		this.activated();
		if (this.activityThread == Thread.currentThread())
			this.activityThread = null;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e) {
		((MFIFrame) e.getWindow()).setIconStatus(true);

	}

	/**
	 * Creates the initial frame, stores it as activated and marks it new. If its primary call
	 * refuses, nothing is listed and null is returned, which makes the public constructor end the
	 * program. Otherwise the startup hook runs, then the frame is listed, named subject and placed
	 * by cascadeBounds.
	 */
	protected MFIFrame primary() throws ClassNotFoundException,InstantiationException, IllegalAccessException {
		this.activated = (MFIFrame)frameImplClass.newInstance();
		this.activated.newFlag = true;
		this.activated.manager = this;
		this.activated.addWindowListener(this);
		this.activated.groupNotify();
		if (this.activated.primary()) {
			this.startup(activated);
			this.openFrames.addElement(this.activated);
			this.activated.setName(this.subject);
			this.activated.setBounds(cascadeBounds());
		} else
			this.activated = null;
		return this.activated;

	}
	public boolean isPrimary(){
    return primaryState;
  }
  public Object[] getSelectedItems(String target){
    if (this.activated ==null)
      return null;
    return this.activated.getSelectedItems(target);
  }
	public boolean isActivated(MFIFrame frm){
		if (this.activated != frm)
			return false;
		return true;
	}
  public int count(){
    return openFrames.size();
  }

	  /**
	   * Sets the cascade size to 0.618 of each screen dimension, e.g. 791 by 494 on a 1280 by 800
	   * screen.
	   */
	  protected void init() {
	    final double sizeRatio = 0.618;
	    frameWidth = (int) (Unit.screenSize().width * sizeRatio);
	    frameHeight = (int) (Unit.screenSize().height * sizeRatio);
	  }

  public void setSubject(String subject) {

    this.subject = subject == null ? this.subject : subject;
  }
  /**
   * Keeps a coordinate only if it lies from 0 to screen size minus one bar; anything else becomes
   * 0.
   */
  protected void setLocation(int x, int y){
    Dimension dim = Unit.screenSize();
    this.x = x >= 0 && x <= dim.width - Unit.barWidth() ? x : 0;
    this.y = y >= 0 && y <= dim.height - Unit.barHeight() ? y : 0;
  }
  public Enumeration frames(){

    return openFrames.elements();
  }
  /**
   * Returns the live list, not a copy.
   */
  protected Vector getRecent(){
    return recents;
  }
  /**
   * Appends at most the first LASTLIST entries of vec to the current list, without the duplicate
   * check or trimming of addRecent.
   */
  protected void setRecent(Vector vec){
    for (int i=0; i<vec.size() && i<LASTLIST; i++)
      recents.addElement(vec.elementAt(i));
  }
  public void add(String target, Object arg){
    for (int i=openFrames.size()-1; i>=0; i--)
      ((Standrad)openFrames.elementAt(i)).add(target, arg);
  }
  public Object getSelectedItem(String target){
    if (activated ==null)
      return null;
    return activated.getSelectedItem(target);
  }
	/**
	 * Title-bar close. Outside the primary state a new or modified frame first gets a save prompt:
	 * 3 cancels, 0 saves, other codes close without saving. Closing the last frame may be vetoed
	 * by closedMFIFrame. A closed frame leaves openFrames and the name table, is hidden, emptied,
	 * unhooked and parked in spareFrames for open to reuse; when none remain the program ends
	 * through exitSys.
	 */
	public void windowClosing(WindowEvent e) {
		MFIFrame win = (MFIFrame) e.getWindow();
		int code = 1;
		if (! isPrimary()) {
			if (win.newFlag || win.isModified()) {
				int retCode = new MsgBox(win, JResource.getMessage("MFIManage_4"),
						JResource.getMessage("MFIManage_3", win.getName()), 3).getRetCode();
				code = retCode;
			}
		}
		if (code != 3 && (openFrames.size() != 1 || closedMFIFrame(win))) {
			if (code == 0) {
				if (win.newFlag)
					saveAs(win);
				else
					save(win);
			}
			// In the primary state the frame's close is not called; otherwise a false result from
			// close keeps the frame open.
			if (code != 3
					&& (this.isPrimary() || win.close())) {
				openFrames.removeElement(win);
				frameByName.remove(win.getName());
				win.setVisible(false);
				win.removeAll();
				win.removeWindowListener(this);
				spareFrames.addElement(win);
				if (openFrames.size() == 0) {
					if (jet.Env.firstCat != null)
						jet.ReportEnv.clear();
					exitSys(win);
				}
			}
		}

	}
  public char getSeparator(){
    return separator;
  }
  public void save(ActionEvent e, MFIFrame frm){
    this.save(frm);
  }
  /**
   * A new document goes through the save-as dialog; otherwise it saves only when modified, and
   * clears newFlag and refreshes the title only if save succeeded.
   */
  public void save(MFIFrame ui) {
    if (ui.newFlag)
      this.saveAs(ui);
    else {
      //Normal save
      if (ui.isModified() && ui.save()) {
        ui.newFlag = false;
        ui.updateFrameName();
      }
    }
  }
  public String getDefaultName(){
    return defName;
  }
  /**
   * A null name keeps the current one; expantion is taken as given.
   */
  public void setDefaultName(String name, String expantion) {

    defName = name == null ? defName : name;
    this.expantion = expantion;
  }
  /**
   * Recent-file handler: the item's action command is the path. The frame shows a wait cursor and
   * is disabled while the path is opened or an existing frame for it is focused; an exception
   * skips the restore.
   */
  public void recentFrame(ActionEvent e, MFIFrame frm) throws
      ClassNotFoundException, InstantiationException, IllegalAccessException {
    frm.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    frm.setEnabled(false);
    String path = e.getActionCommand();
    MFIFrame win = (MFIFrame)frameByName.get(path);
    if (win == null) {
      win = open(path, getContents(frm, path, false), false);
      if (win != null)
        win.setVisible(true);
    }
    else
      win.requestFocus();
    frm.setEnabled(true);
    frm.setCursor(Cursor.getDefaultCursor());
  }
  /**
   * Window list handler: the item is a frame name. Choosing another frame focuses it; choosing the
   * current frame or an unknown name sets the item back to checked, since selecting a checked
   * checkbox item clears it.
   */
  public void winList(ItemEvent e, MFIFrame frm){
    MFIFrame win = (MFIFrame)frameByName.get(e.getItem());
    if (win != null && win != frm)
      win.requestFocus();
    else
      ( (StdCheckboxMenuItem) e.getSource()).setState(true);
  }
  /**
   * Next cascade position combined with the cascade size.
   */
  protected Rectangle getBounds(){
    return new Rectangle(x, y, frameWidth, frameHeight);
  }
  /**
   * Goes through setLocation and setSize, so out-of-range values are reset to 0 or clamped.
   */
  protected void setBounds(Rectangle r){
    setLocation(r.x, r.y);
    setSize(r.width, r.height);
  }
  /**
   * Collects names of frames that are not iconified, last in openFrames first, and opens the
   * window list dialog with them; the index passed is frm's position in openFrames.
   */
  public void winMore(ActionEvent e, MFIFrame frm){
    int cnt = openFrames.size();
    Vector vec = new Vector(cnt);
    for (int i=cnt-1; i>=0; i--) {
      MFIFrame ui = (MFIFrame)openFrames.elementAt(i);
      if (!ui.isIconStatus())
        vec.addElement(ui.getName());
    }
    new MFIWindowListDialog(frm, vec, openFrames.indexOf(frm), this);
  }
  public void removeAll(String target){
    for (int i=openFrames.size()-1; i>=0; i--)
      ((Standrad)openFrames.elementAt(i)).removeAll(target);
  }
  public void saveAs(ActionEvent e, MFIFrame frm){
    this.saveAs(frm);
  }
  public void deselect(String target, int index){
    for (int i=openFrames.size()-1; i>=0; i--)
      ((Standrad)openFrames.elementAt(i)).deselect(target, index);
  }
  public void deselect(String target, String arg){
    for (int i=openFrames.size()-1; i>=0; i--)
      ((Standrad)openFrames.elementAt(i)).deselect(target, arg);
  }
  /**
   * Menu close. Code 3 cancels; 0 saves, which for an unchanged frame does nothing since save
   * checks isModified. If close succeeds while other frames remain, the frame is disposed rather
   * than parked in spareFrames. The last frame is instead turned back into the initial frame:
   * primaryState is set, it is renamed subject, all its widgets are disabled and its primary call
   * repeated.
   */
  public void close(ActionEvent e, MFIFrame ui){

    int code = canBeClose(ui);
    if (code != 3) {
      if (code == 0) {
        if (ui.newFlag)
          saveAs(ui);
        else
          save(ui);
      }
      if (ui.close()) {
        if (openFrames.size() > 1) {
          openFrames.removeElement(ui);
          frameByName.remove(ui.getName());
          ui.dispose();
        }
        else {
          primaryState = true;
          ui.newFlag = true;
          ui.setName(subject);
          ui.setEnabledAll(false);
          ui.primary();
          ui.updateFrameName();
        }
      }
    }
  }
  /**
   * Returns the save prompt's code when ui is new or modified, else 0; callers treat 3 as cancel
   * and 0 as save.
   */
  protected int canBeClose(MFIFrame ui){
    if (ui.isNew() || ui.isModified()) {
      MsgBox saveMsgDlg = new MsgBox(ui, JResource.getMessage(
          "MFIManage_2"),
                                     JResource.getMessage("MFIManage_3",
          ui.getName()), 3);
      return saveMsgDlg.getRetCode();
    }
    return 0;
  }
  /**
   * Asks for a target file and saves through saved; a cancelled dialog does nothing. The dialog is
   * not given curPath as its start directory.
   */
  public void saveAs(MFIFrame ui) {
    FileDialog fileDialog = new FileDialog(ui, JResource.getLabel("saveas"),
                                           FileDialog.SAVE);
    fileDialog.setFile("*" + ".cls" + ";*" + ".rpt");
    fileDialog.setVisible(true);

    String appPath = fileDialog.getDirectory();
    String fileName = fileDialog.getFile();
    if (appPath == null || fileName == null)
      return;
    appPath += appPath.endsWith(File.separator) ? (fileName) :
        (File.separator + fileName);
    //Append the extension if the path has no separator (default is . (dot)) or ends with it
    int i = appPath.lastIndexOf(separator);
    // With the defaults, /data/report and /data/report. both become /data/report.via, while
    // /data/report.cls stays as it is.
    if (i == -1)
      appPath += separator + expantion;
    else if (i == appPath.length() - 1)
      appPath += expantion;
    saved(ui, appPath);
  }
  public MFIFrame get(String target){
    return (MFIFrame)frameByName.get(target);
  }
  /**
   * Index into openFrames, whose order changes as frames are activated.
   */
  public MFIFrame get(int idx){
    return (MFIFrame)openFrames.elementAt(idx);
  }
  public void setForNovellIntegration(boolean via){
    this.via = via;
  }
  public boolean getForNovellIntegration(){
    return this.via;
  }
  /**
   * Uses MFIFrame itself as the frame class; it calls neither init nor primary, so the cascade
   * size stays 0 until set.
   */
  protected MFIManager() {
    frameImplClass = frameClass;
  }
	public void windowDeactivated(WindowEvent e) {
		this.windowActive = false;
		this.activated.setActivated(false);

	}
  /**
   * Same as the two-argument form with via false.
   */
  public MFIManager(String mdifcls) throws ClassCastException,
      ClassNotFoundException, InstantiationException, IllegalAccessException {
    this(mdifcls, false);
  }
  /**
   * Loads the named frame class, which must be MFIFrame or a subclass, otherwise
   * ClassCastException is thrown. It then sizes the cascade, creates the initial frame and shows
   * it; if that frame refuses its primary role the program exits at once.
   */
  public MFIManager(String mdifcls, boolean via) throws ClassCastException,
      ClassNotFoundException, InstantiationException, IllegalAccessException {

    this.via = via;
    Class cls = Class.forName(mdifcls);
    if (frameClass.isAssignableFrom(cls)) {
      frameImplClass = cls;
      init();
      Component frm = primary();
      if (frm == null)System.exit(0);
      else
    	  frm.setVisible(true);
    }
    else
      throw new ClassCastException("The super class that the parameter mdifcls isn't MFIFrame");
  }
  /**
   * Hook run on the background thread started by windowActivated; empty here. It may be
   * interrupted when another activation follows.
   */
  protected void activated(){
  }
  protected void updateFileMenu(){
    if (!via) {
      for (int i=openFrames.size()-1; i>=0; i--)
        ((MFIFrame)openFrames.elementAt(i)).updateFileMenu();
    }
  }
  public StdMenu getHelpMenu(MFIFrame frm){
    return new StdMenu(JResource.getMenuLabel("menuhelp"));
  }
  /**
   * Ends the JVM; exit and windowClosing call it as their last step.
   */
  protected void exitSys(MFIFrame frm){
    System.exit(0);
  }
  public int getSelectedIndex(String target){
    if (activated ==null)
      return -1;
    return activated.getSelectedIndex(target);
  }
  /**
   * Copies recents into an array, oldest first.
   */
  public String[] getRecentNames(){
    int size = this.recents.size();
    String[] nm = new String[size];
    for (int i=0; i<size; i++)
      nm[i] = (String)recents.elementAt(i);
    return nm;
  }
  /**
   * Enables or disables whole frames; open uses it to disable every listed frame before adding the
   * new one.
   */
  public void setEnabled(boolean enabled) {
    for (int i = openFrames.size() - 1; i >= 0; i--)
      ( (MFIFrame) openFrames.elementAt(i)).setEnabled(enabled);
  }
  public void setEnabled(String target, boolean enabled){
    for (int i=openFrames.size()-1; i>=0; i--)
      ((Standrad)openFrames.elementAt(i)).setEnabled(target, enabled);
  }
  /**
   * Only a successful saveAs renames the frame to path, adds path to the recent list and clears
   * newFlag; on failure the frame keeps its name and flags.
   */
  protected void saved(MFIFrame ui, String path){
    if (ui.saveAs(path)) {
      this.addRecent(path);
      ui.newFlag = false;
      ui.setName(path);
      ui.updateFrameName();
      ui.updateFileMenu();
    }
  }
  protected String getCurPath() {
    return curPath;
  }
  protected void setCurPath(String curPath) {
    this.curPath = curPath;
  }
  /**
   * Broadcast to every open frame, like setState.
   */
  public void setText(String target, String arg){
    for (int i=openFrames.size()-1; i>=0; i--)
      ((Standrad)openFrames.elementAt(i)).setText(target, arg);
  }
  public String getText(String target){
    if (activated ==null)
      return null;
    return activated.getText(target);
  }
}
