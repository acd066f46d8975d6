/*
 * Base component for rendered HTML content that can carry a link or an anchor name. setHRef and
 * setAnchor store these, turning colons after a '#' into semicolons so fragments and names match.
 * Mouse events then drive the Hyperlinkable: a click resolves href against its base URL and
 * follows it, press and release switch to and from the active link colour, and enter and exit show
 * or clear the href prompt.
 */
package html;

import guitools.toolkit.JDebug;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class GUIContent extends Component implements HTMLSearchAnchor
{
	boolean pressed;
	String href;
	String name;
	Hyperlinkable hyperlink;
	public void setHRef(String h)
	{
		if(h != null)
		{
			int anc = h.indexOf('#');
			// Only colons after the '#' are replaced; e.g. "page#a:b" becomes "page#a;b".
			if(anc != -1 && h.indexOf(':', anc + 1) != -1)
			{
				href = h.substring(0, anc);
				href += h.replace(':', ';').substring(anc);
			}else
				href = h;
		}else
		{
			href = null;
		}
		if(h != null)
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	public GUIContent(Hyperlinkable hyperlink)
	{
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		this.hyperlink = hyperlink;
	}
	protected void processMouseEvent(MouseEvent e)
	{
		// Without a Hyperlinkable nothing is handled here, but the event still reaches the
		// superclass.
		if(hyperlink != null)
		switch(e.getID())
		{
		case MouseEvent.MOUSE_CLICKED:
			if(href != null)
			try
			{
				URL url = new URL(hyperlink.getBase(), href);
				hyperlink.hypervlink(href);
				hyperlink.hyperlink(url);
			}catch(MalformedURLException ex)
			{
				JDebug.WARNING(ex);
			}
			break;
		case MouseEvent.MOUSE_PRESSED:
			pressed = true;
			if(href != null)
				repaint();
			break;
		case MouseEvent.MOUSE_RELEASED:
			pressed = false;
			if(href != null)
				repaint();
			break;
		case MouseEvent.MOUSE_ENTERED:
			hyperlink.showPrompt(href);
			break;
		case MouseEvent.MOUSE_EXITED:
			hyperlink.showPrompt("");
			break;
		}
		super.processMouseEvent(e);
	}
	public Point searchAnchor(String anchor)
	{
		// This lookup ignores case, while isAnchor compares names exactly.
		if(name != null && anchor.equalsIgnoreCase(name))
			return getLocation();
		return null;
	}
	public boolean isSourceAnchor()
	{
		if(href == null)
			return false;
		return true;
	}
	public boolean isAnchor(String anchor)
	{
		if(name == null)
			return false;
		return name.equals(anchor);
	}
	protected abstract void dump(String prefix);

	public void setAnchor(String anchor)
	{
		this.name = (anchor == null ? null : anchor.replace(':', ';'));
	}
	public Color getForeground()
	{
		if(href != null)
			return pressed ? hyperlink.getALink() : hyperlink.getLink(href);
		return super.getForeground();
	}
}
