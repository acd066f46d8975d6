/*
 * A static registry that maps resource keys to GUI values such as colours and fonts, plus helpers
 * for finding a component's Frame or Dialog. Defaults taken from SystemColor and FontSets load
 * lazily on the first get or put, so a value put later is never overwritten by the defaults.
 * remove does not trigger that loading. The typed getters return null when a value is missing or
 * of another type.
 */
package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.util.Hashtable;

import jet.Env;
import jet.util.FontSets;

/**
 * UIResource - the GUI resources repository, mapping resource keys
 * to resource values such as fonts and colors.
 *
 */

public final class UIResource
{
	private static Hashtable resources = new Hashtable(100);
	private static boolean isInit = false;
	/**
	 * The control font size depends on Env.isSolaris. isInit is set only after every default is
	 * stored.
	 */
	private static void initDefaults()
	{
		resources.put("Control Background", SystemColor.control);
		resources.put("Control Foreground", SystemColor.controlText); 
		resources.put("Control Font", FontSets.getFont("Dialog", Font.PLAIN, Env.isSolaris?13:11));
		resources.put("Window Background", SystemColor.window);
		resources.put("Window Foreground", SystemColor.windowText);
		resources.put("Tip Foreground", SystemColor.infoText);
		resources.put("Tip Background", SystemColor.info);
		resources.put("Tip Font", FontSets.getFont("Dialog", Font.PLAIN, 11));
		resources.put("Inactive Text", SystemColor.textInactiveText);
		resources.put("Text Color", SystemColor.windowText);
		resources.put("Highlited Text Color", SystemColor.textHighlightText);
		resources.put("Background of Text", SystemColor.text);
		resources.put("Background of Hightlited Text", SystemColor.textHighlight);
		isInit = true;
	}
	/**
	 * Walks up the parent chain, starting with comp itself, to the nearest Dialog. Returns null if
	 * there is none or comp is null.
	 */
	public static Dialog getDialog(Component comp)
	{
		Component pa = comp;
		while(pa != null && !(pa instanceof Dialog))
		{
			pa = pa.getParent();
		}
		return (Dialog)pa;
	}
	/**
	 * Loads the defaults on the first call; an unknown key gives null.
	 */
	public static Object get(Object resourceKey)
	{
		if (!isInit)
		{
			initDefaults();
		}
		return resources.get(resourceKey);
	}
	/**
	 * The defaults are loaded first, so a later initialization cannot replace the value stored
	 * here.
	 */
	public static void put(Object resourceKey, Object resourceValue)
	{
		if (!isInit)
		{
			initDefaults();
		}
		resources.put(resourceKey, resourceValue);
	}
	/**
	 * Returns null both when the key is absent and when its value is not a Color.
	 */
	public static Color getColor(Object resourceKey)
	{
		Object v = get(resourceKey);
		if (v instanceof Color)
		{
			return (Color)v;
		} 
		else
		{
			return null;
		}
	}
	public static Frame getFrame(Component comp)
	{
		Component f=comp;
		while(f != null && !(f instanceof Frame))
		{
			f = f.getParent();
		}
		// With no Frame ancestor, a new Frame that has not been shown is returned, so the result
		// is never null.
		if (f==null)
		{
			f = new Frame();
		}
		return (Frame)f;
	}
	public static Font getFont(Object resourceKey)
	{
		Object v = get(resourceKey);
		if (v instanceof Font)
		{
			return (Font)v;
		} 
		else
		{
			return null;
		}
	}
	public static void beep()
	{
		Toolkit.getDefaultToolkit().beep();	
	}
	/**
	 * This does not load the defaults, so removing a default key before the first get or put has
	 * no lasting effect: the key returns when the defaults load.
	 */
	public static void remove(Object resKey)
	{
		resources.remove(resKey);
	}
	public static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	public static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
}
