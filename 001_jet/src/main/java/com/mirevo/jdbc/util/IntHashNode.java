/*
 * Chained bucket entry of IntHashtable; clone copies the whole chain after it.
 */
package com.mirevo.jdbc.util;

class IntHashNode
{
    int key;
    int value;

    IntHashNode next;

    protected Object clone() 
    {
        IntHashNode e = new IntHashNode();
        e.key = key;
        e.value = value;
        e.next = (next != null) ? (IntHashNode)next.clone() : null;
        return e;
    }
}
