package com.ibm.learning.tracking;

/**
 * A scaled score in the range -1 to 1.
 */
public class ScaledDouble extends MeasuredDouble
{
    /**
     * Only the range differs from MeasuredDouble; the value is stored the same way.
     */
    public ScaledDouble(double value)
    {
        super(value);
    }

} // class ScaledDouble
