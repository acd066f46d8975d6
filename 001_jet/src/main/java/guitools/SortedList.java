/*
 * An AWT list that keeps its string items ordered by String.compareTo, ascending or descending,
 * and moves the selection by a typed first letter. Every add path, including addItem and both
 * indexed variants, goes through add(String), which ignores any requested position and inserts the
 * item where the ordering puts it. Each constructor registers the list as its own key listener. A
 * programmatic select also reports the new selection to listeners registered through
 * addItemListener, starting one new thread per listener.
 */
package guitools;

import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public class SortedList extends List implements KeyListener
{
	/**
	 * True for ascending order. It is set by each constructor and read by add.
	 */
	boolean bAsce = true;
	/**
	 * A copy of the listeners registered through addItemListener, which select uses to notify
	 * them. Duplicates are kept out of this copy only.
	 */
	Vector itemListeners = new Vector();

	/**
	 * Scans linearly from the top and selects the first item that starts with prefix. Returns
	 * null, leaving the selection unchanged, when nothing matches or the list is empty.
	 */
	public String selectItemStartWith(String prefix)
	{
		int index = 0, count = getItemCount();
		String item;
		while(index < count)
		{
			item = getItem(index);
			if (item.startsWith(prefix))
			{
				select(index);
				return item;
			} 
			else
			{
				index++;
			}
		}
		return null;
	}

	public SortedList(boolean ascending)
	{
		bAsce = ascending;
		addKeyListener(this);
	}
	public void keyTyped(KeyEvent e){}
	public void keyPressed(KeyEvent e)
	{
		char c = e.getKeyChar();
		if (c != KeyEvent.CHAR_UNDEFINED)
		{
			String prefix = String.valueOf(c);
			// The search starts just after the current selection, or at 0 when nothing is
			// selected, since getSelectedIndex is then -1. Example: with apple, banana, berry and
			// banana selected, typing b selects berry; typing b again finds nothing below it,
			// wraps, and selects banana.
			int index = getSelectedIndex()+1;
			boolean bContine = false;
			int count = getItemCount();
			String item;
			while(index < count)
			{
				item = getItem(index);
				if (item.startsWith(prefix))
				{
					select(index);
					bContine = true;
					break;
				} 
				else
				{
					index++;
				}
			}
			if (!bContine)
			{
				// wrap around and search from the top up to the current selection
				index = 0;
				// The wrap-around bound includes the current selection, so when it is the only
				// match it is selected again.
				count = getSelectedIndex()+1;
				while(index < count)
				{
					item = getItem(index);
					if (item.startsWith(prefix))
					{
						select(index);
						break;
					} 
					else
					{
						index++;
					}
				}
			}
		}
	}
	public SortedList(int rows, boolean ascending)
	{
		super(rows);
		bAsce = ascending;
		addKeyListener(this);
	}

	public SortedList(int rows, boolean multipleMode, boolean ascending)
	{
		super(rows, multipleMode);
		bAsce = ascending;
		addKeyListener(this);
	}

	public synchronized void add(String newItem)
	{
		int i = 0, count = getItemCount();
		String item;
		while(i < count)
		{
			item = getItem(i);
			if (bAsce)
			{
				// Inserts before the first item that sorts after the new one, so an equal item
				// stays ahead of it. Example: adding b to [a, b, c] skips index 1, because the
				// compare gives 0, and inserts at index 2.
				if (item.compareTo(newItem) > 0)
				{
					super.addItem(newItem, i);
					return;
				}
			} 
			else
			{
				if (item.compareTo(newItem) < 0)
				{
					super.addItem(newItem, i);
					return;
				}
			}
			i++;
		}
		// Reached when the list is empty or no item sorts after the new one; -1 appends at the
		// end.
		super.addItem(newItem, -1);
	}

	/**
	 * The index is ignored so that the order is kept.
	 */
	public synchronized void add(String item, int index)
	{
		add(item);
	}

	public synchronized void select(int index)
	{
		super.select(index);
		int count = itemListeners.size();
		// The event carries the selected index as an Integer and is built once, then shared by
		// every listener thread.
		ItemEvent ie = new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,new Integer(index),ItemEvent.SELECTED);
		for (int i=0;i<count;i++)
		{
			// Each listener runs on its own new thread, so the handlers run in no fixed order
			// relative to each other or to the caller.
			new SortedListListenerThread((ItemListener)itemListeners.elementAt(i),ie).start();
		}
	}
	public void keyReleased(KeyEvent e){}
	public synchronized void addItem(String item){add(item);}
	public synchronized void addItem(String item, int index){add(item);}
	public void removeItemListener(ItemListener l)
	{
		if (itemListeners.contains(l))
		{
			itemListeners.removeElement(l);
		}
		super.removeItemListener(l);
	}
	public void addItemListener(ItemListener l)
	{
		// The listener is also passed to super, so it still receives the selection events that AWT
		// raises on user clicks.
		if (!itemListeners.contains(l))
		{
			itemListeners.addElement(l);
		}
		super.addItemListener(l);
	}
}
