package com.ixridor.pj.object;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

/** Stand-in for com.ixridor.pj (see PjObject): a PDF stream, its dictionary and its data. */
public class PjStream extends PjObject {
    protected PjDictionary dictionary = new PjDictionary();
    protected byte[] data;

    public PjStream(byte[] data) {
        this.data = data;
    }

    public PjDictionary getDictionary() {
        return dictionary;
    }

    /** A copy of this stream with its data compressed by the FlateDecode filter. */
    public PjStream flateCompress() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(buf)) {
            z.write(data);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        PjStream s = new PjStream(buf.toByteArray());
        s.dictionary.getHashtable().putAll(dictionary.getHashtable());
        s.dictionary.add(PjName.FILTER, new PjName("FlateDecode"));
        return s;
    }

    public void writeTo(ByteArrayOutputStream out) {
        dictionary.add(new PjName("Length"), new PjNumber(data.length));
        dictionary.writeTo(out);
        write(out, "\nstream\n");
        out.write(data, 0, data.length);
        write(out, "\nendstream");
    }
}
