/*
 * Formats DbValue objects as text, with a pattern that can be read and replaced in plain or
 * localized form.
 */
package jet.util;

import jet.connect.DbValue;

public interface DbValueFormat {

    public String format(DbValue dbValue);

    public String getLocalizedPattern();

    public void applyPattern(String pattern);

    public String getPattern();

    public void applyLocalizedPattern(String pattern);
}
