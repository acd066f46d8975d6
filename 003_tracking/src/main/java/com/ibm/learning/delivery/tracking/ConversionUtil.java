package com.ibm.learning.delivery.tracking;

/**
 * Conversions between the tracking data strings and numbers; each accepts
 * null.
 */
public final class ConversionUtil
{
    /**
     * Static methods only; never instantiated.
     */
    private ConversionUtil()
    {
    }

    /**
     * @return the number as text, without a fraction when it is whole, or
     *         null for null
     */
    public static String toString(Double value)
    {
        if (value == null) {
            return null;
        }
        double number = value.doubleValue();
        // Whole values below 1e15 print without a fraction, e.g. 9.0 gives "9". Fractions and
        // larger values keep Double's form, e.g. "9.5" or "1.0E15".
        if ((number == Math.rint(number)) && (Math.abs(number) < 1e15)) {
            return Long.toString((long) number);
        }
        return value.toString();
    }

    /**
     * @return the integer the text holds, 0 for null or no integer
     */
    public static int toInt(String value)
    {
        try {
            // Blanks around the digits are ignored, so " 7 " gives 7.
            return (value == null) ? 0 : Integer.parseInt(value.trim());
        }
        catch (NumberFormatException x) {
            return 0;
        }
    }

    /**
     * @return the number the text holds, null for null or no number
     */
    public static Double toDouble(String value)
    {
        try {
            return (value == null) ? null : Double.valueOf(value.trim());
        }
        catch (NumberFormatException x) {
            return null;
        }
    }

} // class ConversionUtil
