package com.mirevo.util;

import java.nio.charset.StandardCharsets;

/**
 * Converts text between Unicode encodings.
 */
public class UnicodeConverter {
    /** Big-endian UTF-16 bytes to UTF-8 bytes. */
    public static byte[] ConvertUTF16toUTF8(byte[] utf16) {
        // Malformed or odd-length input is not rejected: String decoding puts replacement
        // characters in its place.
        return new String(utf16, StandardCharsets.UTF_16BE).getBytes(StandardCharsets.UTF_8);
    }
}
