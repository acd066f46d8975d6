/*
 * Reads a font's post table from the offset recorded in the font's table map, keeping the italic
 * angle, the underline position and thickness, and a monospace flag.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;


class post
{
    float italicAngle;
    short underLinePos;
    short underLineThickNess;
    boolean isMonospaced;

    public final void read(OpenTypeFont ft, RandomInputable in)
            throws IOException
    {
        // 'post' table tag
        long []off = (long [])ft.tableEntries.get(new Integer(1886352244));
        in.seek(off[0]);

        IOTool.readFIXED(in);

        italicAngle = IOTool.readFIXED(in);
        underLinePos = IOTool.readSHORT(in);
        underLineThickNess = IOTool.readSHORT(in);

        long l = IOTool.readULONG(in);

        // Only a value of exactly 1 marks the font monospaced.
        if(l == 1)
        {
            isMonospaced = true;
        }else{
            isMonospaced = false;
        }
    }
}
