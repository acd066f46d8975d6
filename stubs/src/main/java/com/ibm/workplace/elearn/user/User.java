// Stand-in for the learning-management server's user (com.ibm.workplace.elearn.user.User), which no
// registry serves: only the members that 003_tracking calls.
package com.ibm.workplace.elearn.user;

import java.util.Locale;

public class User {

    private final String _userId;
    private final String _firstName;
    private final String _lastName;
    private final Locale _locale;

    public User(String userId, String firstName, String lastName, Locale locale) {
        _userId = userId;
        _firstName = firstName;
        _lastName = lastName;
        _locale = locale;
    }

    public String getUserId() {
        return _userId;
    }

    public String getFirstName() {
        return _firstName;
    }

    public String getLastName() {
        return _lastName;
    }

    public Locale getLocale() {
        return _locale;
    }
}
