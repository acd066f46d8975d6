package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * One table of a TrueType/OpenType font file, read from the font's table directory.
 */
interface tag {
    /**
     * Fills this table's part of ttf from the table data in in.
     */
    public void read(OpenTypeFont ttf, RandomInputable in) throws IOException;
}
