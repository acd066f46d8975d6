package com.ibm.learning.tracking;

/**
 * A measure in the range 0 to 1.
 */
public class MeasuredDouble
{
    private final double _value;

    public MeasuredDouble(double value)
    {
        _value = value;
    }

    /**
     * Boxes the value for callers that take a Double.
     */
    public Double toDouble()
    {
        return Double.valueOf(_value);
    }

} // class MeasuredDouble
