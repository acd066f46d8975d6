/*
 * Calls selectionChanged on one listener with the given list, on a separate thread once started.
 */
package guitools.list;

class SelChangedThread extends Thread {

    SingleColListActionListener listener;
    SingleColList list;

    SelChangedThread(SingleColList list, SingleColListActionListener listener) {
        this.list = list;
        this.listener = listener;
    }

    public void run() {
        listener.selectionChanged(list);
    }
}

//--- end of source ---
