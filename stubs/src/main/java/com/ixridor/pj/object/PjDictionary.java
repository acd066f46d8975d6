package com.ixridor.pj.object;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/** Stand-in for com.ixridor.pj (see PjObject): a PDF dictionary of PjName keys. */
public class PjDictionary extends PjObject {
    protected Hashtable table;

    public PjDictionary() {
        this(new Hashtable());
    }

    public PjDictionary(Hashtable table) {
        this.table = table;
    }

    public Hashtable getHashtable() {
        return table;
    }

    public void add(PjName key, PjObject value) {
        table.put(key, value);
    }

    public PjObject get(PjName key) {
        return (PjObject) table.get(key);
    }

    protected void set(String key, PjObject value) {
        table.put(new PjName(key), value);
    }

    public void writeTo(ByteArrayOutputStream out) {
        write(out, "<<");
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            PjName key = (PjName) e.nextElement();
            write(out, "\n");
            key.writeTo(out);
            write(out, " ");
            ((PjObject) table.get(key)).writeTo(out);
        }
        write(out, "\n>>");
    }
}
