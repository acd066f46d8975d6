package com.ixridor.pj.object;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the PDF object library com.ixridor.pj (outside code no registry serves; the
 * stand-in writes PDF 1.4 itself): the base of the PDF objects, which write themselves in PDF
 * syntax.
 */
public abstract class PjObject {
    public abstract void writeTo(ByteArrayOutputStream out);

    protected static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    public String toString() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
