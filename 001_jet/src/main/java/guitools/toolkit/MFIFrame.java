/*
 * An abstract AWT frame that works inside a shared MFIManager, which holds the frame-by-name map,
 * the open-frame list, the recent-file list and the shared menus. Subclasses build their
 * statusbar, toolbar and menubar through groupNotify, which then disables everything; showing the
 * frame enables the manager again. The title is always the manager subject plus the frame's
 * abridged name, so setTitle is refused, and setName keeps the manager's name map in step before
 * refreshing the title and the window menu. Factory overloads build menu items, image items and
 * toolbar buttons bound to a named method, optionally registered under a clock trigger string.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JResource;

/**
 * 此类是多文档可界面的框架类
 */
public abstract class MFIFrame extends StdFrame {

	/**
	 * May be null for the getters that check it, but updateFrameName, setName, clock,
	 * updateWindowMenu and updateFileMenu dereference it, so it must be set before any of those
	 * run.
	 */
	protected MFIManager manager;
	boolean newFlag;
	/**
	 * The three menus are fetched lazily from the manager by their getters; updateWindowMenu and
	 * updateFileMenu do nothing to a menu that is still null.
	 */
	protected StdMenu fileMenu;
	protected StdMenu editMenu;
	protected StdMenu windowMenu;
// 最近打开的项目
	protected StdMenuItem firstRecent;
	/**
	 * Number of recent-file entries now in the file menu, counted from firstRecent, which marks
	 * the first of them; updateFileMenu relabels this many in place before inserting more.
	 */
	protected int recentItems;
	/**
	 * Optional; when null, setActivated reports success without doing anything.
	 */
	protected ActivatedListener activatedMgr;

	/**
	 * Only FOCUS_GAINED is acted on, and super is not called, so FocusListeners added to this
	 * component are not notified by this method.
	 */
	protected void processFocusEvent(FocusEvent evt) {
		if (evt.getID() == FocusEvent.FOCUS_GAINED) 
			setActivated(true);
	}

	protected boolean open(Object target, boolean via) {
		return true;
	}

	/**
	 * Edit actions here only refresh the title and window menu, so a change in isModified shows up
	 * as the trailing " *"; subclasses add the real work.
	 */
	public void undo(ActionEvent evt) {
		updateFrameName();
	}

	public void paste(ActionEvent evt) {
		updateFrameName();
	}

	/**
	 * Example: subject "Editor" and a modified frame whose name the manager abridges to "report"
	 * give the title "Editor - [report *]".
	 */
	public final void updateFrameName() {
		// Goes to super.setTitle because this class's own setTitle always throws.
		super.setTitle(new StringBuffer().append(manager.subject).append(" - [")
				.append(getAbridgeName()).append(']').toString());
		updateWindowMenu();
	}

	public String getAbridgeName() {
		return isModified() ? new StringBuffer().append(manager
				.getAbridgeName(getName()))
				.append(" *").toString() : manager.getAbridgeName(getName());
	}

	protected abstract void initToolbar();

	/**
	 * Clock ticks are passed on only while the manager reports windowActive.
	 */
	public void clock() {
		if (manager.windowActive) super.clock();
	}

	/**
	 * The event still reaches super, so ComponentListeners are notified as usual.
	 */
	protected void processComponentEvent(ComponentEvent evt) {
		if (evt.getID() == ComponentEvent.COMPONENT_SHOWN)
			manager.setEnabled(true);
		super.processComponentEvent(evt);
	}

	public boolean setActivated(boolean act) {
		if (activatedMgr != null)
			return activatedMgr.setActivated(act);
		else 
			return true;
	}

	/**
	 * Triggers are checked only when there is no manager or its via flag is false.
	 */
	void checkTrigger(Vector clocks, String clockString) {
		if (manager == null || !manager.via)
			super.checkTrigger(clocks, clockString);
	}

	/**
	 * Titles may only be set through updateFrameName, which keeps them in the subject-plus-name
	 * form.
	 */
	public synchronized void setTitle(String title) {
		throw new IllegalArgumentException(
				"Illegal method in the MFIFrame::setTitle");
	}

	/**
	 * Stays null while there is no manager; later calls try again once one is set.
	 */
	protected StdMenu getEditMenu() {
		if (editMenu == null && manager != null)
			editMenu = manager.getEditMenu(this);
		return editMenu;
	}

	public MFIManager getManager() {
		return manager;
	}

	protected boolean save() {
		return true;
	}

	/**
	 * conflict is false only when the name already maps to this frame, which makes the call a
	 * no-op. Example: with frames A and B registered, B.setName("A") throws and A.setName("A")
	 * changes nothing; B.setName("C") moves B's map entry to "C" and refreshes its title.
	 */
	public void setName(String name) {
		boolean conflict = (manager.frameByName.get(name) != this);
		if (conflict && manager.frameByName.containsKey(name))
			throw new RuntimeException(new StringBuffer(
					"Sets name fail. The MFIFrame named ")
					.append(name).append(
							"has existed in its MFIManage.").toString());
		if (conflict) {
			// Removing the old key first keeps one map entry per frame.
			manager.frameByName.remove(getName());
			manager.frameByName.put(name, this);
			super.setName(name);
			updateFrameName();
		}
	}

	public void cut(ActionEvent evt) {
		updateFrameName();
	}

	/**
	 * Builds the item through the six-argument overload, then registers it under clockString with
	 * putTrigger.
	 */
	public StdCheckboxMenuItem getStdCheckboxMenuItem(String text,
			boolean state, Object target, Object args[],
			String actionCommand, String methodName, String clockString) {
		StdCheckboxMenuItem item = getStdCheckboxMenuItem(text, state, target, args,
				actionCommand, methodName);
		putTrigger(clockString, item);
		return item;
	}

	/**
	 * Unlike the base overload, the bound method is looked up against the toolbar instead of the
	 * item itself.
	 */
	public StdCheckboxMenuItem getStdCheckboxMenuItem(String text,
			boolean state, Object target, Object args[],
			String actionCommand, String methodName, Toolbar toolbar) {
		StdCheckboxMenuItem item = new StdCheckboxMenuItem(text, state, target, args);
		item.setActionCommand(actionCommand);
		item.setMethod(getMethod(methodName, toolbar));
		return item;
	}
	
	public StdCheckboxMenuItem getStdCheckboxMenuItem(String text,
			boolean state, Object target, Object args[],
			String actionCommand, String methodName, Toolbar toolbar, String clockString) {
		StdCheckboxMenuItem item = getStdCheckboxMenuItem(text, state, target, args,
				actionCommand, methodName, toolbar);
		putTrigger(clockString, item);
		return item;
	}
	
	/**
	 * Same as the toolbar variant, but the method is looked up against the statusbar.
	 */
	public StdCheckboxMenuItem getStdCheckboxMenuItem(String text,
			boolean state, Object target, Object args[],
			String actionCommand, String methodName, Statusbar statusbar) {
		StdCheckboxMenuItem item = new StdCheckboxMenuItem(text, state, target, args);
		item.setActionCommand(actionCommand);
		item.setMethod(getMethod(methodName, statusbar));
		return item;
	}
	
	public StdCheckboxMenuItem getStdCheckboxMenuItem(String text,
			boolean state, Object target, Object args[],
			String actionCommand, String methodName, Statusbar statusbar, String clockString) {
		StdCheckboxMenuItem item = getStdCheckboxMenuItem(text, state, target, args,
				actionCommand, methodName, statusbar);
		putTrigger(clockString, item);
		return item;
	}

	/**
	 * Delegates with a null shortcut.
	 */
	public StdMenuItem getStdMenuItem(String text, Object target,
			Object args[], String actionCommand, String methodName) {
		return getStdMenuItem(text, null, target, args, actionCommand, methodName);
	}

	public StdMenuItem getStdMenuItem(String text, Object target,
			Object args[], String actionCommand, String methodName,
			String clockString) {
		return getStdMenuItem(text, null, target, args, actionCommand, methodName,
				clockString);
	}

	/**
	 * Base menu-item builder: the named method is resolved by getMethod against the new item.
	 */
	public StdMenuItem getStdMenuItem(String text, MenuShortcut sc,
			Object target, Object args[], String actionCommand,
			String methodName) {
		StdMenuItem item = new StdMenuItem(text, sc, target, args);
		item.setActionCommand(actionCommand);
		item.setMethod(getMethod(methodName, item));
		return item;
	}

	public StdMenuItem getStdMenuItem(String text, MenuShortcut sc,
			Object target, Object args[], String actionCommand,
			String methodName, String clockString) {
		StdMenuItem item = getStdMenuItem(text, sc, target, args, actionCommand,
				methodName);
		putTrigger(clockString, item);
		return item;
	}

	/**
	 * These shorter overloads create the item unchecked.
	 */
	public StdCheckboxMenuItem getStdCheckboxMenuItem(String text,
			Object target, Object args[], String actionCommand,
			String methodName) {
		return getStdCheckboxMenuItem(text, false, target, args, actionCommand,
				methodName);
	}

	protected abstract void initStatusbar();

	protected abstract void initMenubar();

	public StdCheckboxMenuItem getStdCheckboxMenuItem(String text,
			Object target, Object args[], String actionCommand,
			String methodName, String clockString) {
		return getStdCheckboxMenuItem(text, false, target, args, actionCommand,
				methodName, clockString);
	}

	/**
	 * Base checkbox builder; the method is resolved against the item itself.
	 */
	public StdCheckboxMenuItem getStdCheckboxMenuItem(String text,
			boolean state, Object target, Object args[],
			String actionCommand, String methodName) {
		StdCheckboxMenuItem item = new StdCheckboxMenuItem(text, state, target, args);
		item.setActionCommand(actionCommand);
		item.setMethod(getMethod(methodName, item));
		return item;
	}

	/**
	 * The getGifItem overloads form a chain, each adding one step to the shorter one: image and
	 * strings, then action command, then bound method, then trigger.
	 */
	public GifItem getGifItem(String resourceName, Object args[],
			String actionCommand, String methodName, String clockString) {
		GifItem item = getGifItem(resourceName, args, actionCommand, methodName);
		if (item != null)
			putTrigger(clockString, item);
		return item;
	}

	public GifItem getGifItem(String resourceName, Object args[],
			String actionCommand, String methodName) {
		GifItem item = getGifItem(resourceName, args, actionCommand);
		if (item != null)
			item.setMethod(getMethod(methodName, item));
		return item;
	}

	public GifItem getGifItem(String resourceName, Object args[],
			String actionCommand) {
		GifItem item = getGifItem(resourceName, args);
		if (item != null)
			item.setActionCommand(actionCommand);
		return item;
	}

	/**
	 * The button info must have exactly three entries: entry 0 names the image, and entries 2 and
	 * 1 are passed to GifItem in that order. Any other result still yields an item, built from
	 * getImage(null) with null strings.
	 */
	public GifItem getGifItem(String resourceName, Object args[]) {
		String resources[] = JResource.getButtonInfo(resourceName);
		if (resources != null && resources.length == 3)
			return new GifItem(JResource.getImage(resources[0]), this, args,
					resources[2], resources[1]);
		else
			return new GifItem(JResource.getImage(null), this, args, null,
					null);
	}

	protected StdMenu getFileMenu() {
		if (fileMenu == null && manager != null)
			fileMenu = manager.getFileMenu(this);
		return fileMenu;
	}

	protected StdMenu getWindowMenu() {
		if (windowMenu == null && manager != null) 
			windowMenu = manager.getWindowMenu(this);
		return windowMenu;
	}

	protected boolean close() {
		return true;
	}

	protected boolean saveAs(String fileName) {
		return true;
	}

	public void redo(ActionEvent evt) {
		updateFrameName();
	}

	/**
	 * Enabling these masks makes AWT call processComponentEvent and processFocusEvent even with no
	 * listeners added; the two masks are distinct bits, so adding them equals OR-ing them.
	 */
	protected MFIFrame() {
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK
				+ AWTEvent.FOCUS_EVENT_MASK);
	}

	/**
	 * Order is statusbar, toolbar, menubar, then everything is disabled.
	 */
	protected void groupNotify() {
		initStatusbar();
		initToolbar();
		initMenubar();
		setEnabledAll(false);
	}

	// Rebuilds the numbered list of open frames (at most nine) in the window menu.
	protected void updateWindowMenu() {
		if (windowMenu != null) {
			String label;
			int count = windowMenu.getItemCount();
			int scanIndex = manager.openFrames.size();
			int itemIndex = 0;
			int frameIndex = 1;
			MFIFrame frame;

			// Stops at the first of: no items left, no frames left, or nine items labelled. With
			// nine labelled items plus the more item and still more frames, it ends with one item
			// unvisited and none of the branches below changes the menu.
			while (itemIndex < count && scanIndex > 0 && frameIndex < 10) {
				StdCheckboxMenuItem item = (StdCheckboxMenuItem) windowMenu
						.getItem(itemIndex++);
				frame = (MFIFrame) manager.openFrames
						.elementAt(--scanIndex);
				String frameName = frame.getName();
				label = new StringBuffer(Integer.toString(frameIndex++))
						.append(' ').toString();
				label = new StringBuffer(label).append(frame.getAbridgeName())
						.toString();

				try {
					item.setLabel(label);
					item.setActionCommand(frameName);
					item.setEnabled(!frame.isIconStatus());
					// Only the entry for this frame is checked.
					if (frame == this) 
						item.setState(true);
					else 
						item.setState(false);
				} catch (Exception e) {
					System.out.println("error 1");
				}
			}

			if (scanIndex == 0) {
				// Removing at itemIndex shifts the later items down, so the index stays put while
				// count shrinks.
				while (itemIndex < count) {
					count--;
					windowMenu.setEnabled(false);
					windowMenu.remove(itemIndex);
					windowMenu.setEnabled(true);
				}
			} else if (itemIndex == count) {
				// The same 1-to-9 numbering as the relabel loop continues here.
				while (scanIndex > 0 && frameIndex < 10) {
					label = new StringBuffer(Integer
							.toString(frameIndex++))
							.append(' ').toString();
					frame = (MFIFrame) manager.openFrames
							.elementAt(--scanIndex);
					label = new StringBuffer(label).append(
							frame.getAbridgeName()).toString();
					StdCheckboxMenuItem winListMenuItem = manager
							.getWinListMenuItem(this, label, frame
									.getName());
					winListMenuItem.setEnabled(!frame.isIconStatus());
					if (frame == this) 
						winListMenuItem.setState(true);
					windowMenu.add(winListMenuItem);
				}
				if (scanIndex > 0) {
					StdMenuItem moreMenuItem = manager
							.getMoreMenuItem(this);
					windowMenu.add(moreMenuItem);
				}
			} else if (frameIndex == 10 && itemIndex == count
					&& scanIndex > 0) {
				StdMenuItem moreMenuItem = manager
						.getMoreMenuItem(this);
				windowMenu.add(moreMenuItem);
			}
		}
	}

	// Refreshes the numbered recent-file entries (at most eight) in the file menu.
	protected void updateFileMenu() {
		int scanIndex = manager.recents.size();
		if (fileMenu != null && scanIndex > 0) {
			int count, itemIndex;
			int frameIndex = 0;
			if (firstRecent != null) {
				count = fileMenu.getItemCount();
				// Scans back from the end to find firstRecent, so the relabel loop starts at it.
				for (itemIndex = count - 1; itemIndex >= 0
						&& fileMenu.getItem(itemIndex) != firstRecent; itemIndex--)
					;
			} else {
				itemIndex = fileMenu.getItemCount() - 2;
				fileMenu.insertSeparator(itemIndex++);
				String fileName = (String) manager.recents
						.elementAt(--scanIndex);
				String label = new StringBuffer(Integer
						.toString(++frameIndex)).append(' ').toString();
				label = new StringBuffer(label).append(
						manager.getAbridgeName(fileName)).toString();
				firstRecent = manager.getRecentMenuItem(this, label, fileName);
				fileMenu.insert(firstRecent, itemIndex++);
				recentItems++;
			}

			StdMenuItem item;
			String fileName;
			String label;
			// frameIndex starts at 1 after a first insert and at 0 otherwise, so exactly
			// recentItems entries are relabelled, capped at eight.
			while (frameIndex < recentItems && frameIndex < 8
					&& scanIndex > 0) {
				item = (StdMenuItem) fileMenu.getItem(itemIndex++);
				fileName = (String) manager.recents
						.elementAt(--scanIndex);
				label = new StringBuffer(Integer.toString(++frameIndex))
						.append(' ').toString();
				label = new StringBuffer(label).append(
						manager.getAbridgeName(fileName)).toString();

				try {
					item.setLabel(label);
					item.setActionCommand(fileName);
				} catch (Exception e) {
					System.out.println("error 2");
				}
			}

			// Runs only when there are more recents than entries; each insert also bumps
			// recentItems.
			while (scanIndex > 0 && frameIndex < 8) {
				fileName = (String) manager.recents
						.elementAt(--scanIndex);
				label = new StringBuffer(Integer
						.toString(++frameIndex)).append(' ').toString();
				label = new StringBuffer(label).append(
						manager.getAbridgeName(fileName)).toString();
				StdMenuItem recentMenuItem = manager.getRecentMenuItem(
						this, label, fileName);
				fileMenu.insert(recentMenuItem, itemIndex++);
				recentItems++;
			}
		}
	}

	public void setActivatedListener(ActivatedListener activatedMgr) {
		this.activatedMgr = activatedMgr;
	}

	public void pageSize(ActionEvent evt) {
	}

	/**
	 * The getToolBtn overloads chain like getGifItem; alrm_param is the trigger string for
	 * putTrigger.
	 */
	public GifButton getToolBtn(String string_res, Object[] args,
			String action, String method, String alrm_param) {
		GifButton btn = getToolBtn(string_res, args, action, method);
		if (btn != null) {
			putTrigger(alrm_param, btn);
		}
		return btn;
	}

	public GifButton getToolBtn(String string_resource, Object[] args,
			String action, String method) {
		GifButton btn = getToolBtn(string_resource, args, action);
		if (btn != null) {
			btn.setMethod(getMethod(method, btn));
		}
		return btn;
	}

	public GifButton getToolBtn(String string_resource, Object[] args,
			String action) {
		GifButton btn = getToolBtn(string_resource, args);
		if (btn != null) {
			btn.setActionCommand(action);
		}
		return btn;
	}

	public GifButton getToolBtn(String string_resource, Object[] args) {
		String res[] = JResource.getButtonInfo(string_resource);
		if (res != null && res.length == 3) {
			return new GifButton(JResource.getImage(res[0]), this, args,
					res[2], res[1]);
		} else {
			String _info;
			if (res != null) {
				_info = "Amount of resource must be three.";
				for (int i = 0; i < res.length; i++) {
					_info = new StringBuffer(_info).append("\n\t").
							append(i + 1).append(" ====== \"").append(
							res[i]).append('"').toString();
				}
			} else {
				_info = "Cannot find resource for initializing GifButton.";
			}
			JDebug.OUTMSG("Trace info", getClass
					().getName(), _info, JDebug.DBG_INFO);
			return new GifButton(JResource.getImage(null), this, args,
					null, null);
		}
	}

	public void copy(ActionEvent evt) {
		updateFrameName();
	}

	/**
	 * Without a manager the only name offered is this frame's own.
	 */
	public String[] getRecentNames() {
		if (manager == null) {
			String as[] = new String[1];
			as[0] = getName();
			return as;
		} else {
			return manager.getRecentNames();
		}
	}

	public void print(ActionEvent evt) {
		Properties props = new Properties();
		getToolkit().getPrintJob(this,
				JResource.getLabel("Printtitle"), props);
		for (Enumeration enumeration = props.keys(); enumeration.hasMoreElements(); enumeration.nextElement()) ;
	}

	/**
	 * Without a manager a frame counts as not activated but as primary.
	 */
	public boolean isActivated() {
		if (manager == null) 
			return false;
		return manager.isActivated(this);
	}

	public boolean isPrimary() {
		if (manager == null) 
			return true;
		return manager.isPrimary();
	}

	public boolean isNew() {
		return newFlag;
	}

	public abstract boolean isModified();

	protected boolean primary() {
		return true;
	}

	protected void init() {
	}

	public void delete(ActionEvent evt) {
		updateFrameName();
	}
	
}
