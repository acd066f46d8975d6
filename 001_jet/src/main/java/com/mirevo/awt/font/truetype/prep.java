/*
 * Copies the raw bytes of a font's prep table into instructions, using the offset and length pair
 * that the font's table map stores for it.
 */
package com.mirevo.awt.font.truetype;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jet.util.RandomInputable;


 class prep implements  tag
{
    byte[] instructions;

    public final void read(OpenTypeFont ft, RandomInputable in)
            throws IOException
    {
        // 'prep' table tag
        long  []off = (long [])ft.tableEntries.get(new Integer(1886545264));

        in.seek(off[0]);

        int int_off = (int)off[1];
        // A zero or negative length leaves instructions null; the buffer starts at 4096 bytes at
        // most and grows as needed.
        if(int_off>0)
        {
            ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(int_off, 4096));

            for(int i=0;i<int_off;i++)
            {
                buf.write(in.readByte());
            }
            instructions = buf.toByteArray();
        }
    }

}
