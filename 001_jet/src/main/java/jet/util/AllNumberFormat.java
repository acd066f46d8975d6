package jet.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import jet.connect.DbBigInt;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * DecimalFormat for every numeric DbValue: decimals keep their BigDecimal value and big integers
 * their long value.
 */
public class AllNumberFormat extends DecimalFormat implements DbValueFormat {

    public AllNumberFormat() {
        super();
    }

    public AllNumberFormat(String pattern) {
        super(pattern);
    }

    public AllNumberFormat(String pattern, DecimalFormatSymbols symbols) {
        super(pattern, symbols);
    }

    public String format(DbValue dbValue) {
        // Precondition: dbValue must be a DbNumber, or the cast throws ClassCastException.
        if (dbValue instanceof DbDecimal)
            return format(((DbDecimal) dbValue).get());
        // Big integers go through long, so values above 2^53 keep every digit. Other numbers go
        // through double.
        if (dbValue instanceof DbBigInt)
            return format(((DbNumber) dbValue).longValue());
        return format(((DbNumber) dbValue).doubleValue());
    }

    public String getLocalizedPattern() {
        return toLocalizedPattern();
    }

    public String getPattern() {
        return toPattern();
    }
}
