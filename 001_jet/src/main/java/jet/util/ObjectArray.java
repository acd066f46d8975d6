/*
 * Keeps a pool of up to 500 spare objects of one class as a stack guarded by lockObj. get pops the
 * top object and clears its slot; only when the stack is empty does it build a new instance
 * through theClass's no-argument constructor, outside the lock. add pushes an object back.
 */
package jet.util;

import guitools.toolkit.JDebug;

public class ObjectArray {
    /**
     * Index of the top pooled object; -1 means the pool is empty.
     */
    int cur = -1;
    Class theClass;
    Object lockObj = new Object();
    Object [] array;

    public Object createObject() {
        Object obj=null;
        try {
             obj = theClass.newInstance();
        } catch(Exception e) {
            JDebug.WARNING(e);
        }
       return obj;
    }

    public Object get() {
        synchronized (lockObj) {
            if (cur >-1) {
               Object obj = array[cur];
               array[cur]=null;
               cur--;
               return obj;
            }
        }
        return createObject();
    }
    public ObjectArray () {
        array = new Object[500];
    }
    public ObjectArray (Class theClass) {
        this.theClass=theClass;
        array = new Object[500];
     }
    public void add (Object obj) {
        synchronized(lockObj) {
            // objects beyond the capacity are dropped
            if (cur != array.length-1) {
               cur++;
               array[cur]=obj;
            }

        }
    }
    public int getSize () {
        return cur;
    }
    public boolean isEmpty () {
        if (cur !=-1)
           return false;
        return true;
    }

}
