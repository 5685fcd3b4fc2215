// Plain stand-in for the maker's calendar library (se.caltetec.calendarview.data.Day), written from the app's callers: a calendar day.
package se.caltetec.calendarview.data;

/** A calendar day; month is 0-based as in java.util.Calendar. */
public class Day {

    private final int year;
    private final int month;
    private final int day;

    public Day(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
