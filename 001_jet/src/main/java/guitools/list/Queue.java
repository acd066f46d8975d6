package guitools.list;

import java.util.Vector;

import jet.JResource;

/**
 * A <code>Queue</code> maintains a fixed set of objects.
 */
public class Queue {

    /**
     * The Vector's capacity acts as the queue's fixed size; put() compares it with the element
     * count to decide when to drop the oldest entry.
     */
    private Vector container = null;
    private static boolean debug = false;
    /**
     * Removes all the elements from the container
     *
     * @return a Vector with all the elements removed from this container.
     */
    public Vector removeAll() {
        if (debug) {
            System.out.println();
            System.out.println("*** guitools.list.Queue.removeAll()");
        }

        Vector ret = container;
        // The new Vector keeps the old capacity, so the queue size is unchanged after all elements
        // are handed back to the caller.
        container = new Vector(container.capacity());

        return ret;
    }

    /**
     * Puts an object into the Queue.
     * If the container is full, one object will be removed
     *  which is returned from the method.
     * @param obj the object to append.
     * @return one object removed from the container,
     *          or <code>null</code> if no object had to be removed.
     * @throws ArrayIndexOutOfBoundsException if the queue size is 0
     */
    public Object put(Object obj) throws ArrayIndexOutOfBoundsException {
        // A capacity of 0 would let no element in, so put() fails at once rather than adding.
        int capacity = container.capacity();

        if (capacity == 0) {
            throw new ArrayIndexOutOfBoundsException(JResource.getMessage("GUITOOLS_QUEUE_EXCEPTION"));
        }

        if (debug) {
            System.out.println();
            // With debug on, a null argument makes these lines throw before anything is stored.
            System.out.println(new StringBuffer().append("*** guitools.list.Queue.put...").append(obj.toString()).toString());
            System.out.println(new StringBuffer().append(" Classname = ").append(obj.getClass().getName()).append(", hashcode=").append(obj.hashCode()).append(", toString()=").append(obj.toString()).toString());
            System.out.println(new StringBuffer().append(" capacity...........").append(capacity).toString());
            System.out.println(new StringBuffer().append(" size of container..").append(container.size()).toString());
        }

        // When full, the element at index 0, the oldest one, is dropped and the new one goes to
        // the end; with capacity 3 holding A, B, C, putting D leaves B, C, D and returns A.
        if (capacity == container.size()) {
            Object objInternal = container.elementAt(0);

            // removeElement drops the first element equal to objInternal, which is index 0 itself,
            // so the count goes back below capacity before the add.
            container.removeElement(objInternal);
            container.addElement(obj);

            if (debug) {
                System.out.println(" remove element...");
                System.out.println(new StringBuffer().append(" Classname=").append(objInternal.getClass().getName()).append(", hashcode=").append(objInternal.hashCode()).append(", toString()=").append(objInternal.toString()).toString());
            }

            return objInternal;
        } else {
            container.addElement(obj);
            return null;
        }
    }

    /**
     * Creates a Queue object.
     * @param capacity the capacity of the queue. The capacity remains
     *  fixed until you call the setSize method.
     */
    public Queue(int capacity) {
        // Capacity is fixed here; a negative value makes the Vector constructor throw.
        container = new Vector(capacity);
    }

    /**
     * Tests if an object is in the container of the queue.
     * @param obj the searched object.
     * @return <code>true</code> if the object is in the container,
     *          <code>false</code> if not.
     */
    public boolean contains(Object obj) {
        return container.contains(obj);
    }

    /**
     * Sets the queue size.
     * @param size the new size of the container of the queue.
     */
    public void setSize(int size) {

        if (debug) {
            System.out.println();
            System.out.println("*** guitools.list.Queue.setSize()");
            System.out.println(new StringBuffer().append(" new size=").append(size).toString());
        }

        // A new Vector with the requested capacity takes the newest elements that still fit,
        // so the capacity that put() checks becomes the new size.
        Vector newContainer = new Vector(size);
        int start = Math.max(0, container.size() - size);
        for (int i = start; i < container.size(); i++) {
            newContainer.addElement(container.elementAt(i));
        }
        container = newContainer;
    }

    /**
     * Removes an object from the queue.
     * @param obj the object to remove.
     */
    public void remove(Object obj) {
        if (debug) {
            System.out.println();
            System.out.println("*** guitools.list.Queue.remove()");
            System.out.println(new StringBuffer().append(" Classname=").append(obj.getClass().getName()).append(", hashcode=").append(obj.hashCode()).append(", toString()=").append(obj.toString()).toString());
        }

        container.removeElement(obj);
    }
}
