// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** A point in time of a business object (month 1 to 12). */
public class DTime {
    private final int year, month, day, hours, minutes, seconds;

    public DTime(int year, int month, int day, int hours, int minutes, int seconds) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public int getYear() throws SFException {
        return year;
    }

    public int getMonth() throws SFException {
        return month;
    }

    public int getDayOfMonth() throws SFException {
        return day;
    }

    public int getHours() throws SFException {
        return hours;
    }

    public int getMinutes() throws SFException {
        return minutes;
    }

    public int getSeconds() throws SFException {
        return seconds;
    }
}
