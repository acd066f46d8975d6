/*
 * Delivers one MouseEvent to one SingleColListMouseListener on a separate thread, together with
 * the list and the item the event concerns. The constructor stores everything run needs, so a
 * caller builds the thread and starts it. run then picks mousePressed, mouseClicked or
 * mouseReleased from the type code.
 */
package guitools.list;

import java.awt.event.MouseEvent;

/**
 * Thread class to send <code>MouseEvent</code> events to listening
 *  <code>SingleColListMouseListener</code> objects.
 */
class MouseEventThread extends Thread {

    static final byte MOUSE_PRESS = 0;
    static final byte MOUSE_CLICK = 1;
    static final byte MOUSE_UP = 2;

    byte type;
    SingleColList list;
    SingleColListItem listItem;
    MouseEvent evt;
    SingleColListMouseListener listener;

    MouseEventThread(SingleColList list,
                     SingleColListItem listItem, MouseEvent evt,
                     SingleColListMouseListener listener, byte type) {
        this.list = list;
        this.listItem = listItem;
        this.evt = evt;
        this.listener = listener;
        this.type = type;
    }

    public void run() {
        // Any type code outside the three constants above leaves the listener uncalled.
        switch (type) {
            case MOUSE_PRESS:
                listener.mousePressed(list, listItem, evt);
                break;
            case MOUSE_CLICK:
                listener.mouseClicked(list, listItem, evt);
                break;
            case MOUSE_UP:
                listener.mouseReleased(list, listItem, evt);
                break;
        }
    }

}

//--- end of source
