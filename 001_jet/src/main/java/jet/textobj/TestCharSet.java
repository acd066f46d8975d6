/*
 * Wraps a char array as a CharSet. The constructor rejects arrays with a repeated char, charAt and
 * getSize read the array directly, and indexOf finds a char by linear scan.
 */
package jet.textobj;

/**
 * This class is an implementation of the CharSet interface,
 * useful for checking validate of value list
 * 
 * @see CharSet
 */
class TestCharSet implements CharSet {
    char[] chars;
    boolean DEBUG = true;

    public TestCharSet(char[] chars) {
        this.chars = chars;
        // Keeps one counter per 16-bit char value, so each char indexes its own slot. For example,
        // {'a','b','a'} throws at the second 'a'.
        if (DEBUG) {
            int arrCharsetCheck[] = new int[65536];
            for (int i = 0; i < 65536; i++)
                arrCharsetCheck[i] = 0;
            for (int i = 0; i < chars.length; i++) {
                if (arrCharsetCheck[chars[i]] > 0)
                    throw new RuntimeException(
                        "has duplicate chars in CharSet:"
                            + new String(chars));
                arrCharsetCheck[chars[i]]++;
            }
        }
    }

    /**
     * Gives the first matching position; a char not in the set throws rather than returning -1.
     */
    public int indexOf(char c) {
        for (int i = 0; i < getSize(); i++)
            if (charAt(i) == c)
                return i;
        throw new RuntimeException(
            "cannot find char " + c + " in CharSet:" + new String(chars));
    }

    public char charAt(int idx) {
        return chars[idx];
    }

    public int getSize() {
        return chars.length;
    }

}
