/*
 * A thread that delivers one ItemEvent to one ItemListener when started, which lets
 * SortedList.select notify listeners asynchronously.
 */
package guitools;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SortedListListenerThread extends Thread
{
	ItemListener listener;
	ItemEvent itemEvent;
	SortedListListenerThread(ItemListener listener, ItemEvent itemEvent)
	{
		this.listener = listener;
		this.itemEvent = itemEvent;
	}

	public void run()
	{
		listener.itemStateChanged(itemEvent); 
	}
}
