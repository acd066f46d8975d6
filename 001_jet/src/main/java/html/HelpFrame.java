/*
 * Help window built around an HTMLBrowser. init builds a status bar with progress and prompt
 * cells, and a toolbar whose buttons call the backward, forward, reload, home and search handlers.
 * It then adds the browser with all triggers disabled. setLocation shows the window before loading
 * a page, and closing only hides it, so the same frame and browser are reused. find and search
 * share one lazily created FindDlg together with the recents list.
 */
package html;

import guitools.UIResource;
import guitools.toolkit.FindDlg;
import guitools.toolkit.GifButton;
import guitools.toolkit.MsgCell;
import guitools.toolkit.Statusbar;
import guitools.toolkit.StdFrame;
import guitools.toolkit.Toolbar;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import jet.JResource;

public class HelpFrame extends StdFrame {
	HTMLBrowser browser;
	/**
	 * Handed to the FindDlg when it is created and kept with the frame across dialog uses.
	 */
	private Vector recents = new Vector ();
	private FindDlg findDlg;
	/**
	 * Both constructors run this; the bars are added before the browser is.
	 */
	private void init () {
		enableEvents (AWTEvent.WINDOW_EVENT_MASK);
		pack ();
		setBounds (30, 30, 600, 500);
		//build status bar and toolbar
		initStatusbar ();
		initToolbar ();
		browser = new HTMLBrowser ();
		browser.setStdWindow (this);
		add (browser);
		setEnabledAll (false);
	}
	/**
	 * Each button gets a handler looked up by name, with its parameter type given as a string. The
	 * handlers below must therefore keep these names and a single ActionEvent parameter.
	 * putTrigger registers each button under the name that setEnabled uses.
	 */
	protected void initToolbar () {
		Object [] msg = new Object [1];
		Toolbar bar = new Toolbar ("Standrad", 1);		 //$NON-NLS$
		bar.setDefWidth (44);
		bar.setDefHeight (44);
		GifButton btn = new GifButton (JResource.getImage ("htmlbackward"), this, msg, "Backward", "Return to previous document in history list");  //$NON-NLS$//$NON-NLS$
		btn.setMethod (getMethod ("backward", "java.awt.event.ActionEvent"));  //$NON-NLS$//$NON-NLS$
		putTrigger ("backward", btn);  //$NON-NLS$
		bar.add (btn);
		btn = new GifButton (JResource.getImage ("htmlforward"), this, msg, "Forward", "Move forward to next document in history list");  //$NON-NLS$//$NON-NLS$
		btn.setMethod (getMethod ("forward", "java.awt.event.ActionEvent"));  //$NON-NLS$//$NON-NLS$
		putTrigger ("forward", btn);  //$NON-NLS$
		bar.add (btn);
		bar.addSeparater ();
		btn = new GifButton (JResource.getImage ("htmlreload"), this, msg, "Reload", "Document Done");  //$NON-NLS$//$NON-NLS$
		btn.setMethod (getMethod ("reload", "java.awt.event.ActionEvent"));  //$NON-NLS$//$NON-NLS$
		putTrigger ("reload", btn);  //$NON-NLS$
		bar.add (btn);
		btn = new GifButton (JResource.getImage ("htmlhome"), this, msg, "Home", "Go to the Home page");  //$NON-NLS$//$NON-NLS$
		btn.setMethod (getMethod ("home", "java.awt.event.ActionEvent"));  //$NON-NLS$//$NON-NLS$
		putTrigger ("home", btn);  //$NON-NLS$
		bar.add (btn);
		btn = new GifButton (JResource.getImage ("htmlsearch"), this, msg, "Search", "Search the Internet for information");  //$NON-NLS$//$NON-NLS$
		btn.setMethod (getMethod ("search", "java.awt.event.ActionEvent"));  //$NON-NLS$//$NON-NLS$
		putTrigger ("search", btn);  //$NON-NLS$
		bar.add (btn);
		addBar (bar);
	}
	protected void initStatusbar () {
		Statusbar bar = new Statusbar (1);
		bar.setFont (UIResource.getFont ("Tip Font"));  //$NON-NLS$
		bar.setName ("Statusbar");  //$NON-NLS$
		bar.setStretch (1);
		MsgCell cell = new MsgCell (2);
		cell.setName ("Progress");  //$NON-NLS$
		putPrompt ("progress", cell);  //$NON-NLS$
		cell.setSize (140, 0);
		bar.add (cell);
		cell = new MsgCell (JResource.getLabel ("ready"), 2, 140);  //$NON-NLS$
		cell.setName ("Prompt");  //$NON-NLS$
		putPrompt ("prompt", cell);  //$NON-NLS$
		bar.add (cell);
		addBar (bar);
	}
	/**
	 * The frame is made visible before the browser loads, and the browser then takes focus.
	 */
	public void setLocation (URL url) throws IOException{
		setVisible (true);
		browser.setLocation (url);
		browser.requestFocus ();
	}
	public void setLocation (URL url, InputStream in) throws IOException{
		setVisible (true);
		browser.setLocation (url, in);
		browser.requestFocus ();
	}
	public void setHome (URL home) {
		browser.setHome (home);
	}
	public URL getHome () {
		return browser.getHome ();
	}
	/**
	 * The search trigger stays disabled while this runs. The first call creates the dialog, and
	 * later calls repeat the search through it, while search only shows the dialog again.
	 */
	public void find () {
		setEnabled ("search", false);
		if (findDlg == null)
			findDlg = new FindDlg (this, browser, recents, true);
		else
			findDlg.find ();
		setEnabled ("search", true);
	}
	public void search (ActionEvent e) {
		setEnabled ("search", false);
		if (findDlg == null)
			findDlg = new FindDlg (this, browser, recents, true);
		else
			findDlg.setVisible (true);
		setEnabled ("search", true);
	}
	/**
	 * title must not be null. An empty title yields just the help label, otherwise the label
	 * follows after a dash.
	 */
	public void setTitle (String title) {
		String label = JResource.getLabel ("helptitle");  //$NON-NLS$
		super.setTitle (title + (title.length () == 0 ? label : " - " + label));  //$NON-NLS$
	}
	public void home (ActionEvent e) {
		browser.home ();
	}
	public HelpFrame () {
		init ();
	}
	public HelpFrame (String title) {
		super (title);
		init ();
	}
	public void forward (ActionEvent e) {
		browser.forward ();
	}
	public void reload (ActionEvent e) {
		browser.reload ();
	}
	public void backward (ActionEvent e) {
		browser.backward ();
	}
	/**
	 * Activation returns focus to the browser, and closing hides the frame instead of disposing
	 * it. Both events still reach the superclass.
	 */
	protected void processWindowEvent (WindowEvent e) {
		int id = e.getID ();
		if (id == WindowEvent.WINDOW_ACTIVATED) {
			browser.requestFocus ();
		} else if (id == WindowEvent.WINDOW_CLOSING) {
			setVisible (false);
		}
		super.processWindowEvent (e);
	}
}
