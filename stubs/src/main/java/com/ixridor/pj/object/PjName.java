package com.ixridor.pj.object;

import java.io.ByteArrayOutputStream;

/** Stand-in for com.ixridor.pj (see PjObject): a PDF name. */
public class PjName extends PjObject {
    public static final PjName TYPE = new PjName("Type");
    public static final PjName ENCODING = new PjName("Encoding");
    public static final PjName FILTER = new PjName("Filter");
    public static final PjName IMAGEC = new PjName("ImageC");
    private final String name;

    public PjName(String name) {
        this.name = name;
    }

    public boolean equals(Object o) {
        return o instanceof PjName && ((PjName) o).name.equals(name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public void writeTo(ByteArrayOutputStream out) {
        StringBuilder s = new StringBuilder("/");
        for (char c : name.toCharArray())
            s.append(c > ' ' && c < 127 && "()<>[]{}/%#".indexOf(c) < 0 ? String.valueOf(c) : String.format("#%02X", (int) c & 0xff));
        write(out, s.toString());
    }
}
