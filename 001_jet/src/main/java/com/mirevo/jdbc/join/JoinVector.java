/*
 * Appends JoinNode references in order to an array that doubles when full; only the first
 * elementCount slots hold elements.
 */
package com.mirevo.jdbc.join;

/**
 * A growable array of JoinNode; VectorEnumerator reads elementData and elementCount directly.
 */
final class JoinVector {
    JoinNode[] elementData;
    int elementCount;

    JoinVector(int capacity) {
        // Capacity is at least 1, so the doubling in addElement never produces a zero-length
        // array.
        elementData = new JoinNode[Math.max(capacity, 1)];
    }

    public int size() {
        return elementCount;
    }

    public JoinNode elementAt(int index) {
        if (index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        return elementData[index];
    }

    public synchronized void addElement(JoinNode node) {
        if (elementCount == elementData.length) {
            JoinNode[] a = new JoinNode[elementCount * 2];
            System.arraycopy(elementData, 0, a, 0, elementCount);
            elementData = a;
        }
        elementData[elementCount++] = node;
    }

    public boolean contains(JoinNode node) {
        // Compares with equals, or by identity with null when node is null.
        for (int i = 0; i < elementCount; i++)
            if (node == null ? elementData[i] == null : node.equals(elementData[i]))
                return true;
        return false;
    }
}
