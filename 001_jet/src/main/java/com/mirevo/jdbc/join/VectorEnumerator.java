/*
 * Walks a JoinVector's elementData from index 0 to elementCount, returning one element per call
 * and throwing NoSuchElementException past the end.
 */
package com.mirevo.jdbc.join;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class VectorEnumerator implements Enumeration {
    JoinVector vector;
    int count;
    
    public Object nextElement() {
        JoinVector v = vector;
        // The bound check and the read happen under the vector's lock.
        synchronized(v) {
            if (count < vector.elementCount)
                return vector.elementData[count++];
        }
        throw new NoSuchElementException("VectorEnumerator");
    }
    
    VectorEnumerator(JoinVector v) {
        vector = v;
        count = 0;
    }
    
    public boolean hasMoreElements() {
        if (count >= vector.elementCount)
            return false;
        return true;
    }
}
