// Plain stand-in for the maker's calendar library (se.caltetec.calendarview.widget.CollapsibleCalendar), written from the app's callers: not the maker's collapsible calendar, just a month grid with tagged and selected days.
package se.caltetec.calendarview.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.caltetec.calendarview.data.Day;

/**
 * A plain month calendar: the month's title, the weekday names and six week rows of day numbers
 * (days of the neighbouring months greyed). Tagged days show a dot in their tag colour, the
 * selected day is highlighted. Tapping a day selects it as {@link #select} does; the shown month
 * changes only with {@link #nextMonth()} / {@link #prevMonth()}.
 */
public class CollapsibleCalendar extends LinearLayout {

    public interface CalendarListener {
        /** A day was selected; read it with {@link #getSelectedDay()}. */
        void onDaySelect();

        /** A day cell was tapped (before onDaySelect). */
        void onItemClick(View v);

        /** The event tags changed. */
        void onDataUpdate();

        /** The shown month changed. */
        void onMonthChange();

        /** The selected day moved to another week row (0-5) of the shown month. */
        void onWeekChange(int position);
    }

    private static final int DEFAULT_TAG_COLOR = 0xFFE53935;
    private static final int SELECTED_BACKGROUND = 0xFFBBDEFB;
    private static final int OTHER_MONTH_TEXT = 0xFF9E9E9E;
    private static final int TEXT = 0xFF212121;

    private final TextView title;
    private final LinearLayout grid;
    /** First day of the shown month. */
    private final Calendar shownMonth;
    private Day selectedDay;
    private final Map<Integer, Integer> tagColors = new HashMap<>();
    private CalendarListener listener;

    public CollapsibleCalendar(Context context) {
        this(context, null);
    }

    public CollapsibleCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsibleCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Calendar today = Calendar.getInstance();
        selectedDay = new Day(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        shownMonth = new GregorianCalendar(selectedDay.getYear(), selectedDay.getMonth(), 1);
        refresh();
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    /** Tags a day (month 0-based) in the default tag colour. */
    public void addEventTag(int year, int month, int day) {
        addEventTag(year, month, day, DEFAULT_TAG_COLOR);
    }

    /** Tags a day (month 0-based) in the given colour. */
    public void addEventTag(int year, int month, int day, int color) {
        tagColors.put(key(year, month, day), color);
        refresh();
        if (listener != null) listener.onDataUpdate();
    }

    /** The selected day at midnight. */
    public Calendar getSelectedDay() {
        return new GregorianCalendar(selectedDay.getYear(), selectedDay.getMonth(), selectedDay.getDay());
    }

    /** Selects the day and reports it to the listener (onDaySelect, and onWeekChange if its row changed). */
    public void select(Day day) {
        int oldRow = rowOf(selectedDay);
        selectedDay = day;
        refresh();
        if (listener != null) {
            listener.onDaySelect();
            int row = rowOf(day);
            if (row != oldRow && row >= 0) listener.onWeekChange(row);
        }
    }

    public void nextMonth() {
        shownMonth.add(Calendar.MONTH, 1);
        refresh();
        if (listener != null) listener.onMonthChange();
    }

    public void prevMonth() {
        shownMonth.add(Calendar.MONTH, -1);
        refresh();
        if (listener != null) listener.onMonthChange();
    }

    private static int key(int year, int month, int day) {
        return (year * 100 + month) * 100 + day;
    }

    private Calendar firstShownDay() {
        Calendar day = (Calendar) shownMonth.clone();
        while (day.get(Calendar.DAY_OF_WEEK) != day.getFirstDayOfWeek()) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return day;
    }

    /** Week row (0-5) of the day in the shown month's grid, or -1 when it is not shown. */
    private int rowOf(Day target) {
        Calendar day = firstShownDay();
        for (int i = 0; i < 42; i++) {
            if (day.get(Calendar.YEAR) == target.getYear() && day.get(Calendar.MONTH) == target.getMonth()
                    && day.get(Calendar.DAY_OF_MONTH) == target.getDay()) {
                return i / 7;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return -1;
    }

    private void refresh() {
        Context context = getContext();
        int padding = Math.round(4 * getResources().getDisplayMetrics().density);
        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(shownMonth.getTime()));
        title.setPadding(0, padding, 0, padding);
        grid.removeAllViews();

        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        LinearLayout names = new LinearLayout(context);
        Calendar day = firstShownDay();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setText(weekdayFormat.format(day.getTime()));
            name.setGravity(Gravity.CENTER);
            names.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        grid.addView(names);

        day = firstShownDay();
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                final Day cellDay = new Day(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                Integer tag = tagColors.get(key(cellDay.getYear(), cellDay.getMonth(), cellDay.getDay()));
                TextView cell = new TextView(context);
                cell.setText(cellDay.getDay() + (tag != null ? " \u2022" : ""));
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, padding, 0, padding);
                if (tag != null) {
                    cell.setTextColor(tag);
                } else {
                    cell.setTextColor(day.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH) ? TEXT : OTHER_MONTH_TEXT);
                }
                if (cellDay.getYear() == selectedDay.getYear() && cellDay.getMonth() == selectedDay.getMonth()
                        && cellDay.getDay() == selectedDay.getDay()) {
                    cell.setBackgroundColor(SELECTED_BACKGROUND);
                    cell.setTypeface(Typeface.DEFAULT_BOLD);
                }
                cell.setOnClickListener(v -> {
                    if (listener != null) listener.onItemClick(v);
                    select(cellDay);
                });
                week.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(week);
        }
    }
}
