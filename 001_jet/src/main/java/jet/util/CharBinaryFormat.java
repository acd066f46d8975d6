package jet.util;

import java.io.UnsupportedEncodingException;

import jet.connect.DbValue;

/**
 * Format of character values. The pattern is either a row of 'X', one per character shown
 * ("XXXX" cuts "example" to "exam"; a trailing "..." is appended to a cut text), or the name of
 * an encoding (BIG5, GBK, EUCJIS, UTF8) in which the value's bytes are read.
 */
public class CharBinaryFormat implements DbValueFormat {
    private String pattern;

    public CharBinaryFormat() {
    }

    public CharBinaryFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(DbValue value) {
        String s = value.toString();
        if (s == null || pattern == null || pattern.length() == 0)
            return s;
        int n = 0;
        // This counts the leading 'X's, so "XX..." gives n = 2.
        while (n < pattern.length() && pattern.charAt(n) == 'X')
            n++;
        if (n > 0) {
            // A text no longer than n is not cut and gets no "...".
            if (s.length() <= n)
                return s;
            // With pattern "XX...", "hello" becomes "he...".
            return s.substring(0, n) + (pattern.endsWith("...") ? "..." : "");
        }
        try {
            // The chars are turned back into bytes through ISO 8859-1, then decoded in the
            // pattern's encoding. An unknown name leaves the text as it is.
            return new String(s.getBytes("8859_1"), pattern);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public String getLocalizedPattern() {
        return pattern;
    }

    public void applyPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    public void applyLocalizedPattern(String pattern) {
        this.pattern = pattern;
    }
}
