package com.ibm.learning.tracking;

import java.util.Locale;

/**
 * A string with the locale it is written in.
 */
public final class LocalizedString
{
    private final String _text;
    private final Locale _locale;

    public LocalizedString(String text, Locale locale)
    {
        _text = text;
        _locale = locale;
    }

    /**
     * Only the text is given, without the locale; a null text gives null.
     */
    public String toString()
    {
        return _text;
    }

} // class LocalizedString
