package com.ixridor.pj.object;

import java.io.ByteArrayOutputStream;

/** Stand-in for com.ixridor.pj (see PjObject): a PDF string. */
public class PjString extends PjObject {
    private final String value;

    public PjString(String value) {
        this.value = value;
    }

    public void writeTo(ByteArrayOutputStream out) {
        write(out, "(" + value.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ")");
    }
}
