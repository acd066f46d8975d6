/*
 * Displays an HTML page in a scrollable panel. A page is loaded from a URL or a supplied stream,
 * parsed into a root font tree and composed by an HTMLCompositor into a GUIBody child; scrolling
 * moves that child. Back and forward navigation uses two stacks of HistoryInfo. The top of the
 * backward stack is the current page, and every navigation first stores the current scroll
 * position into it. Selection and find walk the textObjs list of TextInfo entries, tracking the
 * selected range with start/end and sx/slen/ex/elen. Painting goes through an offscreen image
 * except when printing.
 */
package html;

import guitools.MsgBox;
import guitools.toolkit.Find;
import guitools.toolkit.ScrollPanel;
import guitools.toolkit.StdWindow;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.util.JavaEnv;

public class HTMLBrowser extends ScrollPanel implements Hyperlinkable, Find {
	/**
	 * Selection offsets and lengths: sx/slen within start's text, ex/elen within end's text; when
	 * start and end are the same entry, ex equals sx and elen equals slen.
	 */
	private int sx, slen, ex, elen;
	
	private StdWindow stdWin;
	private Vector hrefs = new Vector();
	/**
	 * The top entry is the page currently shown, so going back needs at least two entries (see
	 * updateTrigger).
	 */
	private Stack backward = new Stack();
	private Stack forward = new Stack();
	/**
	 * Entries are kept in the order that find and select step through, and select compares their y
	 * values to pick the nearest text.
	 */
	Vector textObjs = new Vector();
    private TextInfo start, end;
	final static Clipboard clipBoard =
		Toolkit.getDefaultToolkit().getSystemClipboard();
	private GUIBody body;	
	HTMLCompositor compositor = new HTMLCompositor(this);
	HTMLParser parser = new HTMLParser(this);
	/**
	 * ref makes endCompose jump to base's anchor; otherwise sclx/scly, the last known scroll
	 * offsets, are restored.
	 */
	boolean ref;
	int sclx, scly, pgW;
	private URL home;
	/**
	 * getBase prefers tagbase over base, and load resets tagbase to null for each new page.
	 */
	URL base;
	URL tagbase;
	/**
	 * Stream the current page came from, kept so reload and history entries can reuse it; load
	 * closes a stream only when it opened the stream itself.
	 */
	InputStream in;
	private HTMLBaseFont root;
	
	/**
	 * setHyperlinkables(null) resets this back to the browser itself.
	 */
	Hyperlinkable linkable = this;
	Color link = HTMLColor.Blue;
	Color alink = HTMLColor.Red;
	Color vlink = new Color(64, 16, 128);
	Image img;
    boolean nowarn;
    ScrollListener sl;
	
    /**
     * Same as setLocation(url, null), so load opens the URL's own stream.
     */
    public void setLocation(URL url) throws IOException {
		setLocation(url, null);
    }
	/**
	 * The scroll value moves the body up by y pixels, and the listener fires only when the value
	 * actually changes.
	 */
	public void verticalScroll(int y) {
		if (body != null) {
			hideTip();
			Point p = body.getLocation();
			p.y = -y;
			body.setLocation(p);
			if (sl != null && scly != y)
				sl.scrolled();
			scly = y;
		}		
	}
	/**
	 * Requires the same file (see sameFile) plus equal anchors, where two missing anchors count as
	 * equal; for example a.html#x vs a.html#x is true, but a.html vs a.html#x is false.
	 */
	protected static final boolean sameURL(URL u1, URL u2) {
		if (sameFile(u1, u2)) {
			String r1 = u1.getRef();
			String r2 = u2.getRef();
			return (r1 == null && r2 == null ||
				(r1 != null && r2 != null && r1.equals(r2)));
		}
		return false;
	}
	/**
	 * Returns a copy of the visited-link list so callers cannot change what getLink reports.
	 */
	public Vector getHypervlink() {
		return (Vector)hrefs.clone();
	}
    public void setNowarn(boolean flag) {
		nowarn = flag;
    }
    /**
     * The popped current entry keeps its scroll position so forward() can return to it, and the
     * new top of the stack is then redisplayed.
     */
    public void backward() {
		if (!backward.isEmpty()) {
			HistoryInfo info = (HistoryInfo)backward.pop();
			info.setLocation(getValue(0), getValue(1));
			forward.push(info);
			reload((HistoryInfo)backward.peek());
		}
    }	
    public boolean findNext(String str, boolean w, boolean c, boolean b) {
		return find(str, w, c, b);
    }
    /**
     * Scrolls so the drag end stays inside a 20-pixel margin, clamps both corners into the body,
     * orders them, then maps each corner to a TextInfo.
     */
    public void select(int x1, int y1, int x2, int y2) {
	    if (!textObjs.isEmpty()) {
			Point p = body.getLocation();
			Dimension d = getClientSize();
			// scroll so that the end point stays visible
			int vx = p.x + x2;
			if (vx < 0)
				setValue(0, x2);
			else if (vx > d.width - 20) {
				setValue(0, x2 - (d.width - 20));
			}				
			int vy = p.y + y2;
			if (vy < 0)
				setValue(1, y2);
			else if (vy > d.height - 20) {
				setValue(1, y2 - (d.height - 20));
			}
			Rectangle b = body.getBounds();
			// Turns width and height into inclusive right and bottom edges; for example x=0,
			// width=500 gives 499.
			b.width += b.x - 1; b.height += b.y - 1;
			if (x1 < b.x)
				x1 = b.x;
			else if (x1 > b.width)
				x1 = b.width;
			if (x2 < b.x)
				x2 = b.x;
			else if (x2 > b.width)
				x2 = b.width;
			if (y1 < b.y)
				y1 = b.y;
			else if (y1 > b.height)
				y1 = b.height;
			if (y2 < b.y)
				y2 = b.y;
			else if (y2 > b.height)
				y2 = b.height;
			// XOR swap puts the smaller value first, so x1=30, x2=10 becomes x1=10, x2=30.
			if (x1 > x2) {
				x1 ^= x2;
				x2 ^= x1;
				x1 ^= x2;
			}
			if (y1 > y2) {
				y1 ^= y2;
				y2 ^= y1;
				y1 ^= y2;
			}			
			Component cr = getComponentAt(x1, y1, body);
			TextInfo ti1, ti2;
			// When the top-left corner is off text, the first entry whose y is below y1 is used,
			// falling back to the first entry.
			if (!(cr instanceof GUIText)) { // not text
				ti1 = (TextInfo)textObjs.elementAt(0);
				for (int i = 0; i < textObjs.size(); i++) {
					TextInfo ti = (TextInfo)textObjs.elementAt(i);
					if (ti.y > y1) {
						ti1 = ti;
						break;
					}
				}
			} else {
				// The hit GUIText is wrapped in a probe TextInfo and found with indexOf, so this
				// depends on TextInfo.equals.
				ti1 = (TextInfo)textObjs.elementAt(textObjs.indexOf(
					new TextInfo(0, 0, (GUIText)cr)));
			}
			cr = getComponentAt(x2, y2, body);
			// When the end corner is off text, the last entry whose y is above y2 is used, falling
			// back to ti1.
			if (!(cr instanceof GUIText)) { // not text
				ti2 = ti1;
				for (int i = textObjs.size() - 1; i >= 0; i--) {
					TextInfo ti = (TextInfo)textObjs.elementAt(i);
					ti.text.getSize();
					if (ti.y < y2) {
						ti2 = ti;
						break;
					}
				}
			} else {
				ti2 = (TextInfo)textObjs.elementAt(textObjs.indexOf(
					new TextInfo(0, 0, (GUIText)cr)));
			}
			select(ti1, ti2, x1, x2);
			repaint();
		}
    }
    
    public URL getBase() {
	return tagbase == null ? base : tagbase;
    }
    
    
    /**
     * Moves p into viewport coordinates, pulls it in so a w×h box fits, then moves it back and
     * scrolls there. For example, with loc.x=-100, width 400, w=50 and p.x=480: 380 becomes 350,
     * which becomes 450.
     */
    void updataSelect(Point p, int w, int h) {
		Point loc = body.getLocation();
		Dimension d = getClientSize();
		p.translate(loc.x, loc.y);
		if (p.x + w > d.width)
			p.x = d.width - w;
		if (p.y + h > d.height)
			p.y = d.height - h;
		if (p.x < 0)
			p.x = 0;
		if (p.y < 0)
			p.y = 0;
		p.translate(-loc.x, -loc.y);
		setValue(0, p.x);
		setValue(1, p.y);
		repaint();
    }
	
	/**
	 * Converts x offsets to character positions relative to each text's x. For one text, sx=3 and
	 * ex=8 give slen=elen=5 with ex=3. Across several texts, start is selected to its end, end
	 * from 0 to ex, and every entry between them is selected whole.
	 */
	protected void select(TextInfo ti1, TextInfo ti2, int x1, int x2) {
		clearSelected();
		start = ti1;
		end = ti2;
		sx = ti1.text.getPos(x1 - ti1.x);
		ex = ti2.text.getPos(x2 - ti2.x);
		if (ti1.equals(ti2)) {
	    	slen = ex - sx;
	    	ex = sx;
	    	elen = slen;
		} else {
	    	slen = start.text.text.length() - sx;
	    	elen = ex; ex = 0;
		}
		start.selected(sx, slen);
		end.selected(ex, elen);
		for (int i = textObjs.indexOf(start) + 1;
	    	i < textObjs.indexOf(end); i++) 
				((TextInfo)textObjs.elementAt(i)).text.selected();
    }
	
	/**
	 * A missing or resized image is recreated and then redrawn over its whole area; otherwise only
	 * the given rectangle is cleared and repainted. A zero size leaves img unchanged.
	 */
	protected void updateImage(int x, int y, int w, int h) {
		Dimension size = getSize();
		if (img == null ||
	    	img.getWidth(this) != size.width ||
	    	img.getHeight(this) != size.height) {
	    	if (size.width > 0 && size.height > 0) {
				img = createImage(size.width, size.height);
				x = y = 0; w = size.width; h = size.height;
	    	}
		}
		if (img != null) {
	    	Graphics g = img.getGraphics();
	    	try {
				g.clipRect(x, y, w, h);
				g.setColor(getBackground());
				g.fillRect(x, y, w, h);
				super.paint(g);
	    	} finally {
				g.dispose();
	    	}
		}
	}

	public void compose() {
		if (root != null) {
			// pgW records the width available for layout, excluding the scrollbar width.
			pgW = getSize().width - Unit.barWidth();
			compositor.compose(root);
		}				
	}
	/**
	 * Each resize recomposes the page. For one specific java.vendor value the superclass handling
	 * is skipped.
	 */
	protected void processComponentEvent(ComponentEvent e) {
		if (e.getID() == ComponentEvent.COMPONENT_RESIZED)
			compose();
		String vendor = System.getProperty("java.vendor");
		if (vendor == null || !vendor.equals("Microsoft Corp."))
			super.processComponentEvent(e);
	}

	/**
	 * Records base, stream, anchor flag and scroll target for endCompose. An IOException is shown
	 * through warnning and then rethrown to the caller.
	 */
	protected void load(URL url, InputStream in, boolean r, int sx, int sy)
		throws IOException {
		try {
		    base = url;
		    tagbase = null;
	    	this.in = in;
	    	ref = r;
	    	sclx = sx;
	    	scly = sy;
	    	InputStream is = in == null ? url.openStream() : in;
	    	try {
	    		root = parser.parse(url, is);
	    	} finally {
	    		if (in == null)
	    			is.close();
	    	}
	        compose();
		} catch (IOException e) {
			warnning(e);
			throw e;
		}
	}
    /**
     * Reuses the stored stream and scroll offsets with ref=false, so the position is restored
     * instead of an anchor jump. Errors were already reported by load.
     */
    public void reload() {
		if (base != null) {
            try {
                load(base, in, false, sclx, scly);
            } catch (IOException e) {
            }
		}        
    }
	/**
	 * Within the same file only the anchor or saved position is applied. Another file is reloaded
	 * at its saved position, unless the current base has an anchor, in which case it opens at 0,0.
	 */
	protected void reload(HistoryInfo info) {
		if (sameFile(base, info.url)) {
	    	String ref = info.url.getRef();
	    	if (ref != null)
				hyperlink(info.url, ref);
	    	else {
				setValue(0, info.x);
				setValue(1, info.y);
	    	}
		} else {
	    	try {
				if (base.getRef() == null)
		    		load(info.url, info.in, false, info.x, info.y);
				else
		    		load(info.url, info.in, false, 0, 0);
	    	} catch (IOException e) {}
		}
		updateTrigger();
	}
	/**
	 * F3 with no modifiers opens find. Ctrl+C copies only when the selection is non-empty, meaning
	 * slen > 0 or the selection spans several texts. Every key event still reaches the superclass.
	 */
	protected void processKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			int m = e.getModifiers();
			switch (e.getKeyCode()) {
			case KeyEvent.VK_F3:
			    if (stdWin != null && m == 0)
					stdWin.find();
			    break;
			case KeyEvent.VK_C:
			    if (m == KeyEvent.CTRL_MASK && start != null && (slen > 0 || !start.equals(end)))
					clipBoard.setContents(new StringSelection(getSelectedText()), null);
			    break;
			}
		}
		super.processKeyEvent(e);
	}
	/**
	 * Unlike compose, this starts from a fresh HTMLCompositor rather than reusing the existing
	 * one.
	 */
	protected void recompose() {
		if (root != null) {
			pgW = getSize().width - Unit.barWidth();
			compositor = new HTMLCompositor(this);
			compositor.compose(root);
		}		
	}
	protected void startCompose() {
		if (stdWin != null) {
			stdWin.setBusy(true);
			stdWin.startProgress("progress", 1000L);
			stdWin.setText("prompt", new StringBuffer()
		    	.append(JResource.getLabel("Load"))
				.append(base.toExternalForm()).toString());
		}
	}
    public void setTitle(String title) {
		if (stdWin != null) {
			stdWin.setTitle(title);
		}
    }
    /**
     * Saves the current scroll into the current entry, moves the next page onto the backward stack
     * and displays it.
     */
    public void forward() {
		if (!forward.empty()) {
			((HistoryInfo)backward.peek()).setLocation(getValue(0), getValue(1));
			HistoryInfo info = (HistoryInfo)forward.pop();
			backward.push(info);
			reload(info);
		}        
    }
	public void hideTip() {
		if (stdWin != null)
			stdWin.hideTipWin();
	}
	/**
	 * Also resets the selection, since its start and end point into this list.
	 */
	protected void clearTextObjects() {
		textObjs.removeAllElements();
		start = end = null;
		sx = slen = ex = elen = 0;
    }	
	/**
	 * The dialog is skipped when nowarn is set, but progress and busy state are reset either way.
	 */
	public void warnning(IOException e) {
		if (!nowarn)
	    	MsgBox.promptWarning(this,
				JResource.getMessage("HTML_0", e.getMessage()), 0);
		if (stdWin != null) {
	    	stdWin.stopProgress("progress");
	    	stdWin.setBusy(false);		    
		}
	}
	protected String getSelectedText() {
		return "";
	}
	/**
	 * Descends through nested containers, translating x,y into each child's coordinates, until a
	 * non-container or a container returning itself is reached.
	 */
	public Component getComponentAt(int x, int y, Container c) {
		Component cp = c.getComponentAt(x, y);
		while (c != cp && cp instanceof Container) {
			c = (Container)cp;
			Point p = c.getLocation();
			x -= p.x;
			y -= p.y;
			cp = c.getComponentAt(x, y);
		}
		return cp;
	}
	/**
	 * The new body takes over the old body's location, so the current scroll position is kept.
	 */
	protected void setBody(GUIBody gui) {
		if (body != null) {
	    	gui.setLocation(body.getLocation());
	    	remove(body);
		}
		add(gui);
		body = gui;
		repaint();
	}
	public HTMLBrowser() {
		init();
	}
	public void endFind() {
		// Searching is enabled whenever any history exists.
		stdWin.setEnabled("search", !backward.empty() || !forward.empty());
	}
	public HTMLBrowser(LayoutManager lm) {
		super(lm);
		init();
	}
	public HTMLBrowser(int os) {
		super(os);
		init();
	}
	public HTMLBrowser(LayoutManager lm, int os) {
		super(lm, os);
		init();		
	}
	
	/**
	 * Paints immediately with the given rectangle clamped to the component, and ignores the time
	 * argument. For example, x=380, w=50 and width 400 give w=20.
	 */
	public void repaint(long longtm, int x, int y, int w, int h) {
		Rectangle r = getBounds();
		int x1 = x < 0 ? 0 : x;
		int x2 = w + x1; x2 = x2 > r.width  ? r.width  : x2;
		int y1 = y < 0 ? 0 : y;
		int y2 = h + y1; y2 = y2 > r.height ? r.height : y2;
		w = x2 - x1; h = y2 - y1;
		if (w > 0 && h > 0) {
			Graphics g;
			try {
				g = getGraphics();
			} catch (Exception e) {
				g = null;
			}
			if (g != null) {
				try {
					g.clipRect(x1, y1, w, h);
					paint(g);
				} finally {
					g.dispose();
				}
			}
		}
	}		
	public boolean isNowarn() {
		return nowarn;
	}
	/**
	 * Compares port, protocol, host and file, ignoring the anchor; a null URL never matches.
	 * Slashes are turned into backslashes first, so a/b and a\b count as the same file.
	 */
	protected static final boolean sameFile(URL u1, URL u2) {
		if (u1 == null || u2 == null)
			return false;
		if (u1.getPort() != u2.getPort())
			return false;
		String prot1 = u1.getProtocol();
		String prot2 = u2.getProtocol();
		if (!(prot1 == null && prot2 == null ||
	    	(prot1 != null && prot2 != null && prot1.equals(prot2))))
			return false;
		String host1 = u1.getHost();
		String host2 = u2.getHost();
		if (!(host1 == null && host2 == null ||
	    	(host1 != null && host2 != null && host1.equals(host2))))
			return false;
		String file1 = u1.getFile();
		String file2 = u2.getFile();
		file1 = file1.replace('/', '\\');
		file2 = file2.replace('/', '\\');
		return (file1 == null && file2 == null ||
	    	(file1 != null && file2 != null && file1.equals(file2)));
    }	
	public void paint(Graphics g) {
	    // Printing draws children directly, bypassing the offscreen image.
	    if (g instanceof PrintGraphics || JavaEnv.isPrinter(g))
			super.paint(g);
	    else {
			Rectangle r = g.getClipRect();
			if (r != null) {
		    	updateImage(r.x, r.y, r.width, r.height);
		    	if (img != null)
					g.drawImage(img, 0, 0, this);
			} else {
				// With no clip, the background and children are drawn straight onto g.
				Dimension size = getSize();
				g.setColor(getBackground());
			    g.fillRect(0, 0, size.width, size.height);
				super.paint(g);
			}
		}
	}
	public void setScrollListener(ScrollListener l) {
		sl = l;
	}
    public void setHyperlinkables(Hyperlinkable h) {
		linkable = h == null ? this : h;	
	}	
	public void setHome(URL url) {
		home = url;
	}
	public URL getHome() {
		return home;
	}
	public void horizontalScroll(int x) {
		if (body != null) {
			hideTip();
			Point p = body.getLocation();
			p.x = -x;
			body.setLocation(p);
			if (sl != null && sclx != x)
				sl.scrolled();
			sclx = x;
		}
	}	
	/**
	 * True only when content height h exceeds the panel height and pgW equals the current width.
	 */
	protected boolean updateScroll(int h) {
		Dimension size = getSize();
		if (h > size.height && pgW == size.width)
			return true;
		else
			return false;
	}	
	/**
	 * The scroll ranges follow the composed body's size.
	 */
	protected void updateScroll() {
		if (body != null) {
			Dimension size = body.getSize();
			setMaximum(0, size.width);
			setMaximum(1, size.height);
			doLayout();
		}
	}
	public GUIBody getPage() {
		return body;
	}	
	/**
	 * Either jumps to base's anchor or restores the scroll offsets recorded by load, then clears
	 * progress and busy state.
	 */
	protected void endCompose() {
		updateScroll();
		if (ref)
			hyperlink(base, base.getRef());
		else {
			setValue(0, sclx);
			setValue(1, scly);
		}
		if (stdWin != null) {
			stdWin.stopProgress("progress");
			stdWin.setBusy(false);
			((Component)stdWin).setEnabled(false);
			((Component)stdWin).setEnabled(true);
		}
	}	
	public void showTip(int x, int y, String str) {
		if (stdWin != null && !stdWin.isBusy() && !stdWin.isVisibleTipWin())
			stdWin.showTipWin(x, y, str);
	}
	/**
	 * Each URL string is recorded once; getLink then gives it the visited colour.
	 */
	public void hypervlink(String url) {
		if (!hrefs.contains(url))
			hrefs.addElement(url);
	}	
	/**
	 * A same-file URL only jumps to its anchor; one without an anchor counts as failure and adds
	 * no history. On success the forward stack is cleared. Any equal entry, and everything above
	 * it, is removed before pushing, so a page appears once.
	 */
	public void hyperlink(URL url) {
        boolean success = false;
        if (!backward.empty()) {
            ((HistoryInfo)backward.peek()).setLocation(getValue(0), getValue(1));
        }
		if (sameFile(base, url)) {
	    	String ref = url.getRef();
	    	if (ref != null)
				success = hyperlink(url, ref);
		} else
	    	try {
                load(url, null, true, 0, 0);
                success = true;
			} catch (IOException e) {
                success = false;
			}	    
        if (success) {
            forward.removeAllElements();
            HistoryInfo info = new HistoryInfo(0, 0, url, in);
            int index;
            if ((index = backward.indexOf(info)) != -1) {
                for (int i = backward.size() - 1; i >= index; i--) {
                    backward.removeElementAt(i);
                }
            }
            backward.push(info);
        }
		updateTrigger();
	}	
	public Color getALink() {
		return alink;
	}
	/**
	 * Same history handling as hyperlink(URL), but the page is read from the supplied stream.
	 */
	public void hyperlink(URL url, InputStream in) {
        boolean success = false;
        if (!backward.empty()) {
            ((HistoryInfo)backward.peek()).setLocation(getValue(0), getValue(1));
        }
		if (sameFile(base, url)) {
	    	String ref = url.getRef();
	    	if (ref != null)
				success = hyperlink(url, ref);
		} else
	    	try {
                load(url, in, true, 0, 0);
                success = true;
			} catch (IOException e) {
                success = false;
			}	    
        if (success) {
            forward.removeAllElements();
            HistoryInfo info = new HistoryInfo(0, 0, url, in);
            int index;
            if ((index = backward.indexOf(info)) != -1) {
                for (int i = backward.size() - 1; i >= index; i--) {
                    backward.removeElementAt(i);
                }
            }
            backward.push(info);
        }
		updateTrigger();
	}
	/**
	 * A found anchor scrolls to it, makes url the base and returns true. A null ref restores
	 * sclx/scly and returns false, and an anchor that is not found changes nothing.
	 */
	public boolean hyperlink(URL url, String ref) {
		if (ref != null && body != null) {
	    	Point p = body.searchAnchor(ref);
	    	if (p != null) {
				setValue(0, p.x);
				setValue(1, p.y);
				base = url;
				return true;
	    	}
		} else {
	    	setValue(0, sclx);
			setValue(1, scly);
		}
		return false;
	}
	public void setStdWindow(StdWindow stdWin) {
		this.stdWin = stdWin;
	}	
	public void showPrompt(String str) {
		if (stdWin != null && !stdWin.isBusy()) {
	    	// A null string shows the base URL and an empty string shows the ready label.
	    	String str1 = str == null ? base.toExternalForm()
		: str.length() == 0 ? JResource.getLabel("ready") : str;
	    	stdWin.setText("prompt", str1);
		}
	}	
	public void home() {
		if (home != null)
			try {
				setLocation(home, null);
			} catch (IOException e) { }
	}
	/**
	 * backward needs two entries because the top entry is the current page.
	 */
	protected void updateTrigger() {
		if (stdWin != null) {
			stdWin.setEnabled("backward", backward.size() > 1);
			stdWin.setEnabled("forward", !forward.empty());
			stdWin.setEnabled("reload", !backward.empty());
			stdWin.setEnabled("home", home != null);
			stdWin.setEnabled("search", !backward.empty() || !forward.empty());
		}
    }
	private void init() {
		// Component events are enabled so processComponentEvent receives resizes and can
		// recompose.
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
		setUnitIncrement(0, 16);
		setUnitIncrement(1, 16);
		updateTrigger();
    }	
	/**
	 * Clears start, end and every entry between them, but leaves start and end themselves set.
	 */
	protected void clearSelected() {
		if (start == null || end == null)
			return;
		start.text.clearSelection();
		end.text.clearSelection();
		for (int i = textObjs.indexOf(start) + 1,
	    	idx = textObjs.indexOf(end); i < idx; i++) {
			((TextInfo)textObjs.elementAt(i)).text.clearSelection();
		}
		sx = slen = ex = elen = 0;
	}	
	/**
	 * Lowercases the query unless the search is case-sensitive. Backward search starts just before
	 * sx, or in the previous text when sx-1 <= 0, or sweeps from the last text when nothing is
	 * selected or the selection is in the first text. Forward search starts at ex+elen+1 (match at
	 * 4, length 3 gives 8), or in the next text, or sweeps from the first. A start of -1 lets that
	 * text use its own default.
	 */
	protected boolean find(String str, boolean w, boolean c, boolean b) {
		TextInfo ti = null;
		int x = -1;
		if (!textObjs.isEmpty()) {
			if (!c)
		    	str = str.toLowerCase();
			if (b) {
				TextInfo ti1 = (TextInfo)textObjs.elementAt(0);
				TextInfo ti2;
				int start1;
				if (start == null || start == ti1) {
					ti2 = (TextInfo)textObjs.elementAt(textObjs.size() - 1);
					start1 = -1;
				} else if ((start1 = sx - 1) <= 0) {
					start1 = -1;
					ti2 = (TextInfo)textObjs.elementAt(textObjs.indexOf(start) - 1);
				} else
					ti2 = start;
				int ed = textObjs.indexOf(ti1);
				for (int stp = textObjs.indexOf(ti2); stp >= ed; stp--) {
					ti = (TextInfo)textObjs.elementAt(stp);
					x = ti.search(str, w, c, b, ti2 == ti ? start1 : -1);
					if (x != -1)
						break;
				}
			} else {
				TextInfo ti1 = (TextInfo)textObjs.elementAt(textObjs.size() - 1);
				TextInfo ti2;
				int start1;
				if (end == null || end == ti1) {
					ti2 = (TextInfo)textObjs.elementAt(0);
					start1 = -1;
				} else if ((start1 = ex + elen + 1) >= end.text.text.length()) {
					start1 = -1;
					ti2 = (TextInfo)textObjs.elementAt(textObjs.indexOf(end) + 1);
				} else
					ti2 = end;
				int ed = textObjs.indexOf(ti1);
				for (int stp = textObjs.indexOf(ti2); stp <= ed; stp++) {
					ti = (TextInfo)textObjs.elementAt(stp);
					x = ti.search(str, w, c, b, ti2 == ti ? start1 : -1);
					if (x != -1)
						break;
				}
			}
			// A hit becomes a single-text selection of the query's length and is scrolled into
			// view.
			if (x != -1) {
				clearSelected();
				start = end = ti;
				sx = x;
				ex = sx;
				slen = str.length();
				elen = slen;
				Point p = ti.selected(x, str.length());
				updataSelect(p, ti.text.selw, ti.text.getSize().height);
			}
		}
		return (x == -1 ? false : true);
	}
    public Color getLink(String url) {
		// Visited URLs get vlink; others, including null, get link.
		if (url != null && hrefs.contains(url))
			return vlink;
		return link;
	}
    /**
     * @param   url The url to set.
     * @param   in The input stream to set. May be null.
     */
    public void setLocation(URL url, InputStream in) throws java.io.IOException {
        // The current scroll is saved before loading. If load throws, the exception propagates
        // before any history change; otherwise the forward stack is cleared and an equal older
        // entry, plus everything above it, is dropped before the push.
        if (!backward.empty()) {
            ((HistoryInfo)backward.peek()).setLocation(getValue(0), getValue(1));
        }        
        load(url, in, true, 0, 0);
        forward.removeAllElements();
        HistoryInfo info = new HistoryInfo(0, 0, url, in);
        int index;
        if ((index = backward.indexOf(info)) != -1) {
        	for (int i = backward.size() - 1; i >= index; i--) {
        		backward.removeElementAt(i);
        	}
        }
        backward.push(info);
        updateTrigger();
    }
}
