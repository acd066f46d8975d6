package com.ixridor.pj.object;

import java.io.ByteArrayOutputStream;

/** Stand-in for com.ixridor.pj (see PjObject): a PDF number. */
public class PjNumber extends PjObject {
    public static final PjNumber ZERO = new PjNumber(0);
    private final double value;

    public PjNumber(double value) {
        this.value = value;
    }

    public int intValue() {
        return (int) value;
    }

    public void writeTo(ByteArrayOutputStream out) {
        write(out, value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value)
                : new java.math.BigDecimal(value).setScale(4, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
    }
}
