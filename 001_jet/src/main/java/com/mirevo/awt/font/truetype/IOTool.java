/*
 * Static readers for TrueType data types on a RandomInputable, each taking one, two or four bytes
 * and widening, masking or scaling the value.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Reads the big-endian data types of the TrueType specification.
 */
class IOTool {
    static int readUBYTE(RandomInputable in) throws IOException {
        return in.readUnsignedByte();
    }

    static int readUSHORT(RandomInputable in) throws IOException {
        return in.readUnsignedShort();
    }

    static short readSHORT(RandomInputable in) throws IOException {
        return in.readShort();
    }

    static short readFWORD(RandomInputable in) throws IOException {
        return in.readShort();
    }

    static long readULONG(RandomInputable in) throws IOException {
        // Masked into a long so all 32 bits stay unsigned: a read of -1 becomes 4294967295.
        return in.readInt() & 0xffffffffL;
    }

    /** 16.16 fixed point number. */
    static float readFIXED(RandomInputable in) throws IOException {
        // A raw value of 98304 (0x00018000) gives 1.5.
        return in.readInt() / 65536f;
    }

    /** 2.14 fixed point number. */
    static float readF2DOT14(RandomInputable in) throws IOException {
        return in.readShort() / 16384f;
    }
}
