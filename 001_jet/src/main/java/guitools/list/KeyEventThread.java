/*
 * Delivers one KeyEvent to one KeyListener on a separate thread. The constructor stores the event,
 * the listener and a type code, and run, once the thread is started, calls the listener method
 * that the code selects.
 */
package guitools.list;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Thread class to send <code>KeyEvent</code> events to listening
 *  <code>KeyListener</code> objects.
 */
class KeyEventThread extends Thread {

    static final byte KEY_PRESS = 0;
    static final byte KEY_CLICK = 1;
    static final byte KEY_UP = 2;

    byte type;
    SingleColList list;
    SingleColListItem listItem;
    KeyEvent ke;
    KeyListener listener;

    KeyEventThread(KeyEvent ke, KeyListener cl, byte type) {
        this.list = list;
        this.listItem = listItem;
        this.ke = ke;
        this.listener = cl;
        this.type = type;
    }

    public void run() {
        // A type code other than the three constants above calls no listener method.
        switch (type) {
            case KEY_PRESS:
                listener.keyPressed(ke);
                break;
            case KEY_CLICK:
                listener.keyTyped(ke);
                break;
            case KEY_UP:
                listener.keyReleased(ke);
                break;
        }
    }

}

//--- end of source
