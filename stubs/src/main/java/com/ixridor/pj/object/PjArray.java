package com.ixridor.pj.object;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/** Stand-in for com.ixridor.pj (see PjObject): a PDF array of PjObjects. */
public class PjArray extends PjObject {
    protected Vector items;
    private int perLine;

    public PjArray(Vector items) {
        this(items, 0);
    }

    /** perLine: items written on one line (0: all on one line). */
    public PjArray(Vector items, int perLine) {
        this.items = items;
        this.perLine = perLine;
    }

    public void writeTo(ByteArrayOutputStream out) {
        write(out, "[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0)
                write(out, perLine > 0 && i % perLine == 0 ? "\n" : " ");
            ((PjObject) items.elementAt(i)).writeTo(out);
        }
        write(out, "]");
    }
}
