/*
 * Writes the responses of each interaction type as SCORM 2004 response text from the values the
 * response holds. List types join their values with [,]. Matching and performance responses
 * alternate [.] within a pair and [,] between pairs. Single-value types return their first value.
 * Numeric responses are written through ConversionUtil, so whole numbers lose their fraction.
 */
package com.ibm.learning.delivery.tracking.scorm.v1p3p2;

import com.ibm.learning.delivery.tracking.ConversionUtil;
import com.ibm.learning.delivery.tracking.FillInInteractionResponse;
import com.ibm.learning.delivery.tracking.LikertInteractionResponse;
import com.ibm.learning.delivery.tracking.LongFillInInteractionResponse;
import com.ibm.learning.delivery.tracking.MatchingInteractionResponse;
import com.ibm.learning.delivery.tracking.MultipleChoiceInteractionResponse;
import com.ibm.learning.delivery.tracking.NumericInteractionResponse;
import com.ibm.learning.delivery.tracking.OtherInteractionResponse;
import com.ibm.learning.delivery.tracking.PerformanceInteractionResponse;
import com.ibm.learning.delivery.tracking.SequencingInteractionResponse;
import com.ibm.learning.delivery.tracking.TrueFalseInteractionResponse;

/**
 * Writes interaction responses in the SCORM 2004 (1.3) data model's
 * response formats: list items separated by <tt>[,]</tt>, the parts of a
 * pair by <tt>[.]</tt>.
 */
public final class Scorm13ConversionUtil
{
    /**
     * Separates the items of a list and the pairs of a pair list.
     */
    private static final String ITEM_SEPARATOR = "[,]";
    /**
     * Separates the two parts of one pair.
     */
    private static final String PAIR_SEPARATOR = "[.]";

    private Scorm13ConversionUtil()
    {
    }

    private static String list(String[] values)
    {
        // An empty array gives an empty string.
        return String.join(ITEM_SEPARATOR, values);
    }

    private static String pairs(String[] values)
    {
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < values.length; index++) {
            if (index > 0) {
                // Odd positions end a pair's first part and even ones start a new pair: s1, t1,
                // s2, t2 gives "s1[.]t1[,]s2[.]t2". An odd count leaves the last value without a
                // partner.
                buffer.append((index % 2 == 0) ? ITEM_SEPARATOR : PAIR_SEPARATOR);
            }
            buffer.append(values[index]);
        }
        return buffer.toString();
    }

    public static String toString(TrueFalseInteractionResponse response)
    {
        // The value is "true" or "false", as String.valueOf(boolean) gives.
        return response.getValues()[0];
    }

    public static String toString(MultipleChoiceInteractionResponse response)
    {
        return list(response.getValues());
    }

    public static String toString(FillInInteractionResponse response)
    {
        return list(response.getValues());
    }

    public static String toString(LongFillInInteractionResponse response)
    {
        return response.getValues()[0];
    }

    public static String toString(LikertInteractionResponse response)
    {
        return response.getValues()[0];
    }

    public static String toString(MatchingInteractionResponse response)
    {
        return pairs(response.getValues());
    }

    public static String toString(PerformanceInteractionResponse response)
    {
        return pairs(response.getValues());
    }

    public static String toString(SequencingInteractionResponse response)
    {
        return list(response.getValues());
    }

    public static String toString(NumericInteractionResponse response)
    {
        // The response holds String.valueOf(double), so 5.0 is stored as "5.0" and written as "5",
        // while 2.5 stays "2.5".
        return ConversionUtil.toString(Double.valueOf(response.getValues()[0]));
    }

    public static String toString(OtherInteractionResponse response)
    {
        return response.getValues()[0];
    }

} // class Scorm13ConversionUtil
