// Plain stand-in for the maker's calendar library (se.caltetec.calendarview.agenda.WeekViewEvent), written from the app's callers: one event of the agenda.
package se.caltetec.calendarview.agenda;

import java.util.Calendar;

/** An agenda event: id, title, start and end time, and the colour it is shown in (0 = the view's default). */
public class WeekViewEvent {

    private final long id;
    private final String name;
    private final Calendar startTime;
    private final Calendar endTime;
    private int color;

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
