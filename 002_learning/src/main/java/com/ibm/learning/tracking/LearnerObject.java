package com.ibm.learning.tracking;

import java.util.Locale;

/**
 * The learner of a session.
 */
public interface LearnerObject
{
    String getFirstName();

    String getId();

    String getLastName();

    /**
     * The learner's locale, kept apart from the language of PreferencesObject.
     */
    Locale getLocale();

} // interface LearnerObject
