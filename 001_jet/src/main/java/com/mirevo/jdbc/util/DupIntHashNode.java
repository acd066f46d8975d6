/*
 * Chained bucket entry of DupIntHashtable; clone copies the chain deeply but shares each
 * IntCircle.
 */
package com.mirevo.jdbc.util;

class DupIntHashNode
{
    int key;
    IntCircle value;

    DupIntHashNode next;

    protected Object clone() 
    {
        DupIntHashNode e = new DupIntHashNode();
        e.key = key;
        e.value = value;
        e.next = (next != null) ? (DupIntHashNode)next.clone() : null;
        return e;
    }
}
