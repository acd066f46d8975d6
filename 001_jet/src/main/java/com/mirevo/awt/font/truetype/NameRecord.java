/*
 * Reads one record of a font's name table and decodes its string bytes into name according to the
 * platform and encoding IDs.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.util.UnicodeConverter;

import java.io.IOException;

import jet.util.RandomInputable;

class NameRecord {
    int Platform_ID;
    int encoding_ID;
    int Language_ID;
    int Name_ID;
    String name;

    public String toString() {
        return "Name:" + name
                + " ,Platform_ID:" + Platform_ID
                + " ,encoding_ID:" + encoding_ID
                + " ,Language_ID:" + Language_ID
                + " ,Name_ID:" + Name_ID;
    }

    /**
     * Reads six 16-bit fields, then seeks to offset + storageOffset + stroff to read the string.
     * The stream is left after the string, not at the next record, so a caller reading records in
     * sequence has to seek back itself.
     */
    final void read(RandomInputable in, long offset, long storageOffset) throws IOException {
        Platform_ID = IOTool.readUSHORT(in);
        encoding_ID = IOTool.readUSHORT(in);
        Language_ID = IOTool.readUSHORT(in);
        Name_ID = IOTool.readUSHORT(in);

        int length = IOTool.readUSHORT(in);
        int stroff = IOTool.readUSHORT(in);
        byte[] names = new byte[length];

        in.seek(offset + storageOffset + stroff);
        in.read(names);
        name = getName(Platform_ID, encoding_ID, Language_ID, names);
    }

    /**
     * Platform 2 with encoding 2 decodes as ISO 8859-1. Platform 3, and platform 1 with a nonzero
     * encoding, are treated as UTF-16 and go through a UTF-8 conversion. All other records, and
     * any failed decoding, fall back to ASCII, so null is returned only if that also throws.
     */
    private static final String getName(int PlatformID, int encodingID, int languageID, byte[] Str) {
        String name = null;

        if (PlatformID == 2 && encodingID == 2) {
            try {
                name = new String(Str, "8859_1");
            } catch (Exception ex) {
                name = null;
            }
        } else {
            if (PlatformID == 3 || (PlatformID == 1 && encodingID != 0)) {

                try {
                    name = new String(UnicodeConverter.ConvertUTF16toUTF8(Str), "UTF8");
                } catch (Exception ex) {
                    name = null;
                }
            }
        }

        if (name == null) {
            try {
                name = new String(Str, "ASCII");
            } catch (Exception ex) {
            }
        }

        return name;
    }
}
