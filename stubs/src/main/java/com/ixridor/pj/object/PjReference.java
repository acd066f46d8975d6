package com.ixridor.pj.object;

import java.io.ByteArrayOutputStream;

/** Stand-in for com.ixridor.pj (see PjObject): an indirect reference to object number n. */
public class PjReference extends PjObject {
    private final PjNumber number, generation;

    public PjReference(PjNumber number) {
        this(number, PjNumber.ZERO);
    }

    public PjReference(PjNumber number, PjNumber generation) {
        this.number = number;
        this.generation = generation;
    }

    public int getObjNumber() {
        return number.intValue();
    }

    public void writeTo(ByteArrayOutputStream out) {
        write(out, number + " " + generation + " R");
    }
}
