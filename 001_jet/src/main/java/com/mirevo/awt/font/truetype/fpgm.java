package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Arrays;

import jet.util.RandomInputable;

class fpgm implements tag {

    /**
     * These are the instructions.
     *
     */
    byte[] instructions;

    /**
     *
     * @param ttf The font that is being read.
     * @param random The stream to read the data from.
     * @throws IOException If there is an error reading the data.
     */
    public final void read(OpenTypeFont ttf, RandomInputable random) throws
        IOException {
        long[] entry = (long[]) ttf.tableEntries.get(1718642541);
        random.seek(entry[0]);
        // count is the length in bytes. An empty table leaves instructions null.
        long count = entry[1];
        if (count == 0) {
            return;
        }
        // The buffer starts at no more than 1024 bytes and doubles, capped at count: a 3000-byte
        // table grows 1024, 2048, 3000.
        byte[] values = new byte[(int) Math.min(count, 1024L)];
        int n = 0;
        for (long i = 0; i < count; i++) {
            if (n == values.length) {
                values = Arrays.copyOf(values, (int) Math.min(count, n * 2L));
            }
            values[n++] = random.readByte();
        }
        instructions = values;
    }
}
