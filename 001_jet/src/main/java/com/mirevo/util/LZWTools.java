/*
 * Turns a byte array of pixel values into LZW codes and packs those codes into bytes. A first pass
 * walks the pixels and grows a dictionary keyed by a prefix code and the next byte. It records
 * each emitted code together with the bit width in force at the moment it was emitted. A second
 * pass packs the recorded codes least significant bit first. No state is kept between calls.
 */
package com.mirevo.util;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * LZW compression as the GIF89a image data uses it (variable code size, clear and end codes,
 * codes packed least significant bit first, at most 12 bits).
 */
public class LZWTools {
    public static byte[] compressDataForGIF89(byte[] pixels, int bitsPerPixel) {
        // The width is at least 2 bits. For bitsPerPixel 1, initBits is 2, clear is 4, end is 5,
        // new codes start at 6 and codes start 3 bits wide.
        int initBits = Math.max(2, bitsPerPixel);
        int clear = 1 << initBits, end = clear + 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HashMap<Integer, Integer> table = new HashMap<Integer, Integer>();
        int codeSize = initBits + 1, next = end + 1;
        int acc = 0, accBits = 0;
        // Each pixel emits at most one code and one clear, plus the first clear, the last prefix
        // and the end code, so 2n+3 slots suffice.
        int[] codes = new int[2 * pixels.length + 3];
        int[] sizes = new int[codes.length];
        int n = 0;
        codes[n] = clear; sizes[n++] = codeSize;
        int prefix = -1;
        for (int i = 0; i < pixels.length; i++) {
            int k = pixels[i] & 0xff;
            if (prefix < 0) {
                prefix = k;
                continue;
            }
            // The key is unique for each pair because k is below 256.
            Integer code = table.get((prefix << 8) | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            codes[n] = prefix; sizes[n++] = codeSize;
            if (next < 4096) {
                table.put((prefix << 8) | k, next++);
                if (next > (1 << codeSize) && codeSize < 12)
                    codeSize++;
            } else {
                codes[n] = clear; sizes[n++] = codeSize;
                table.clear();
                codeSize = initBits + 1;
                next = end + 1;
            }
            prefix = k;
        }
        if (prefix >= 0) {
            codes[n] = prefix; sizes[n++] = codeSize;
            if (next >= (1 << codeSize) && codeSize < 12)
                codeSize++;
        }
        codes[n] = end; sizes[n++] = codeSize;
        for (int i = 0; i < n; i++) {
            // The accumulator never holds more than 7 pending bits plus one code of at most 12
            // bits, so it fits in an int.
            acc |= codes[i] << accBits;
            accBits += sizes[i];
            while (accBits >= 8) {
                out.write(acc & 0xff);
                acc >>>= 8;
                accBits -= 8;
            }
        }
        if (accBits > 0)
            out.write(acc & 0xff);
        return out.toByteArray();
    }
}
