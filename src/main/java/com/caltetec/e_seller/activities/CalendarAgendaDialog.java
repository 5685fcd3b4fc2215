/*
 * Dialog that pairs a collapsible month calendar with a day/week agenda and lets the user place a
 * single one-hour event by long-pressing an empty slot. Picking a day in the month calendar steps
 * that calendar by one month when needed and moves the agenda to the day, while oldYear and
 * oldMonth record which month onMonthChange serves events for. Events handed in through
 * oldWeekViewEvent and weekViewEventList are drawn on the first start. Save passes the current
 * event to the EventDateSelected listener and closes; Cancel only closes.
 */
package com.caltetec.e_seller.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caltetec.e_seller.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import se.caltetec.calendarview.agenda.WeekDayView;
import se.caltetec.calendarview.agenda.WeekViewEvent;
import se.caltetec.calendarview.data.Day;
import se.caltetec.calendarview.widget.CollapsibleCalendar;

public class CalendarAgendaDialog extends DialogFragment implements DialogInterface.OnClickListener, WeekDayView.MonthChangeListener,
        WeekDayView.EventClickListener, WeekDayView.EventLongPressListener, WeekDayView.EmptyViewClickListener,
        WeekDayView.EmptyViewLongPressListener, WeekDayView.ScrollListener, View.OnClickListener {
    private WeekDayView mWeekView;
    private TextView tvCancel, tvSave;
    private Dialog dialog;
    /**
     * Guards onStart so existing events are added to the agenda only on the first start, not again
     * when the dialog is started once more.
     */
    private boolean alreadyStarted;
    private CollapsibleCalendar collapsibleCalendar;
    public ArrayList<WeekViewEvent> weekViewEventList;
    public WeekViewEvent oldWeekViewEvent;
    /**
     * Month last selected in the month calendar, with a zero-based month; onMonthChange returns
     * eventsList only for this year and month.
     */
    private int oldYear, oldMonth;
    private Calendar currentDate;
    private EventDateSelected eventDateSelectedListener;
    private String eventTitle;
    private WeekDayView.EventRect oldEventRect;
    private int dialogHeight, dialogWidth;

    public interface EventDateSelected {
        void setSelectedEvent(WeekViewEvent selectedEvent);
    }

    /**
     * Events returned to the agenda for the tracked month; it holds the event created by long
     * press and any oldWeekViewEvent shown at start.
     */
    List<WeekViewEvent> eventsList = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_calendar_agenda, container, false);

        tvCancel = (TextView) view.findViewById(R.id.tvCancelCal);
        tvCancel.setOnClickListener(this);

        tvSave = (TextView) view.findViewById(R.id.tvSaveCal);
        tvSave.setOnClickListener(this);

        mWeekView = (WeekDayView) view.findViewById(R.id.weekdayview);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setEventLongPressListener(this);

        mWeekView.setOnEventClickListener(this);
        mWeekView.setScrollListener(this);
        mWeekView.setEmptyViewLongPressListener(this);
        mWeekView.setEventTextColor(getActivity().getColor(R.color.peach));

        collapsibleCalendar = (CollapsibleCalendar) view.findViewById(R.id.collapsibleCalendarView);
        Calendar cal = new GregorianCalendar();
        currentDate = cal;
        oldYear = cal.get(Calendar.YEAR);
        oldMonth = cal.get(Calendar.MONTH);
        // Tags today with the default color and tomorrow in blue; cal is the same object as
        // currentDate, so the add below also moves currentDate one day ahead.
        collapsibleCalendar.addEventTag(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        collapsibleCalendar.addEventTag(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), Color.BLUE);
        collapsibleCalendar.setCalendarListener(new CollapsibleCalendar.CalendarListener() {
            public void onDaySelect() {
                Calendar date = collapsibleCalendar.getSelectedDay();
                int year, month;
                year = date.get(Calendar.YEAR);
                month = date.get(Calendar.MONTH);
                // Year is compared before month, so going from month 11 of one year to month 0 of
                // the next steps forward even though the month number drops. Only one step is
                // taken whatever the gap between the months.
                if (oldYear < year) {
                    collapsibleCalendar.nextMonth();
                }
                else if (oldYear > year) {
                    collapsibleCalendar.prevMonth();
                }
                else if (oldMonth < month) {
                    collapsibleCalendar.nextMonth();
                }
                else if (oldMonth > month) {
                    collapsibleCalendar.prevMonth();
                }
                // Recorded so that later onMonthChange calls match the newly selected month and
                // return eventsList.
                oldYear = year;
                oldMonth = month;
                mWeekView.goToDate(date);
            }
            public void onItemClick(View v) {
                Log.e("ColapsibleCalendar", "onItemClick");
            }

            public void onDataUpdate() {
                Log.e("ColapsibleCalendar", "onDataUpdate");
            }
            public void onMonthChange() {
                Log.e("ColapsibleCalendar", "onMonthChange");
            }
            public void onWeekChange(int position) {
                Log.e("ColapsibleCalendar", "onWeekChange");
            }
        });

        return view;
    }

    private void showExistingWeekViewEvent() {
        // The passed-in event is kept in eventsList and its rect is saved, so a later long press
        // can remove it and put a new event in its place.
        if (oldWeekViewEvent != null) {
            eventsList.add(oldWeekViewEvent);
            oldEventRect = mWeekView.addEvent(oldWeekViewEvent, oldWeekViewEvent.getStartTime());
            mWeekView.invalidate();
        }
        // These events go to the agenda anchored to today but not into eventsList, so
        // onMonthChange does not return them.
        if (weekViewEventList != null) {
            mWeekView.addEvents(weekViewEventList, Calendar.getInstance());
            mWeekView.invalidate();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        Point sizePoint = new Point();
        getDialog().getWindow().getWindowManager().getDefaultDisplay().getRealSize(sizePoint);
        // On tablets the window takes two thirds of the real screen width and five sixths of its
        // height; 1600x2560 gives 1066x2133 after truncation. onResume runs after onStart, so this
        // size replaces the full-screen layout set there.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            params.width = (int) (sizePoint.x / 1.5);
            params.height = (int) (sizePoint.y / 1.2);
        }
        dialogWidth = params.width;
        dialogHeight = params.height;
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && !alreadyStarted) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            showExistingWeekViewEvent();
            alreadyStarted = true;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
         super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
         super.onCancel(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // Returns the shared list itself for the tracked month and a fresh empty list for every
        // other month, so events only appear in the month last picked.
        if (newMonth == oldMonth && newYear == oldYear) {
            return eventsList;
        }
        else {
            return new ArrayList<>();
        }
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
    }

    @Override
    public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {}

    @Override
    public void onEmptyViewClicked(Calendar time) {
    }

    private String getEventTitle(Calendar time) {
        // MONTH is zero-based, hence the +1; 9:05 on month index 2, day 7 reads "Event of 09:05
        // 3/7".
        return String.format("Event of %02d:%02d %s/%d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.MONTH)+1, time.get(Calendar.DAY_OF_MONTH));
    }

    public void onEmptyViewLongPress(Calendar time) {
        // The start is moved back to the hour, leaving seconds and milliseconds as given, and the
        // end is a clone one hour later, so a press at 14:37 yields 14:00 to 15:00.
        time.set(Calendar.MINUTE, 0);
        Calendar endTime = (Calendar) time.clone();
        endTime.add(Calendar.HOUR, 1);
        // Falls back to a resource string cut to at most 25 characters; the result is stored, so
        // later presses reuse it.
        if (eventTitle == null || eventTitle.length() == 0) {
            eventTitle = getString(R.string.activity_39);
            eventTitle = eventTitle.substring(0, Math.min(25, eventTitle.length()));
        }
        WeekViewEvent event = new WeekViewEvent(1L, eventTitle, time, endTime);
        event.setColor(getResources().getColor(R.color.tomato));
        // Removes the previous event's rect and list entry first, so at most one created event
        // exists at a time.
        if (oldWeekViewEvent != null) {
            mWeekView.mEventRects.remove(oldEventRect);
            eventsList.remove(oldWeekViewEvent);
        }
        oldWeekViewEvent = event;
        eventsList.add(event);
        oldEventRect = mWeekView.addEvent(event, time);
        mWeekView.invalidate();
    }

    public void onSelectedDaeChange(Calendar date) {
        // Passes the zero-based month from Calendar straight into Day.
        Day day = new Day(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        collapsibleCalendar.select(day);
    }

    /**
     * Read by each later long press; null or empty falls back to the default title.
     */
    public void setEventTitle(String activityTitle) {
        this.eventTitle = activityTitle;
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            // The dialog field is set in onCreateDialog; Cancel closes without calling the
            // listener.
            dialog.dismiss();
        }
        else if (v == tvSave) {
            // The listener must be set beforehand; the value passed may be null when no event was
            // created or handed in.
            eventDateSelectedListener.setSelectedEvent(oldWeekViewEvent);
            dialog.dismiss();
        }
    }

    public void setEventDateSelectedListener(EventDateSelected eventDateSelectedListener) {
        this.eventDateSelectedListener = eventDateSelectedListener;
    }
}
