/*
 * Drives the home page's new-activity dialog under Robolectric against the server from
 * StandInTestBase. The test logs in afresh before each test. Every test opens the dialog through
 * openNewActivity, fills fields with pick and pickNow, and saves. It reads the outcome through
 * resultMessage, a toast or an alert dialog. The calendar tests then reopen the dialog and read
 * the agenda through agendaOfToday, agenda and lineOf. The helpers find dialogs by tag in the home
 * page's FragmentManager. Each one first runs pending transactions or idles the main looper so the
 * fragment it looks for is already added.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltetec.e_seller.Home.HomePage;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.caltetec.calendarview.agenda.WeekDayView;
import se.caltetec.calendarview.data.Day;
import se.caltetec.calendarview.widget.CollapsibleCalendar;

/** CRM activities: the home page's "new activity" dialog, its lists, the seller's calendar and registering. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest extends StandInTestBase {

    /**
     * The logged-in home page and its fragment manager are set before each test and shared by all
     * helpers, which look every dialog fragment up here by its tag.
     */
    private HomePage home;
    private FragmentManager fm;

    @Before
    public void logIn() {
        // A new login per test gives a home page with no dialog left open from an earlier test.
        home = Host.login(server);
        fm = home.getSupportFragmentManager();
    }

    @Test
    public void newActivityIsRegisteredWithThePickedValuesAndThenListedInTheCalendar() {
        // The form opens with the logged-in seller as responsible and Normal priority. Saving with
        // an empty heading must put an error on the heading field.
        View form = openNewActivity();
        assertEquals("Anna Svensson", Host.text(form, R.id.tvResponsible));
        assertEquals("N - Normal", Host.text(form, R.id.tvPriority));
        form.findViewById(R.id.tvSaveActivity).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.etRubrik)).getError());

        ((EditText) form.findViewById(R.id.etRubrik)).setText("Uppföljning Acme");
        ((EditText) form.findViewById(R.id.etPlats)).setText("Kontoret");
        // The picks run one after another. Each waits until its list dialog has opened and is
        // closed with OK before the next row is tapped.
        pick(form.findViewById(R.id.relativePriority), "H - Hög");
        pick(form.findViewById(R.id.relativeFolder), "SUP - Support");
        pick(form.findViewById(R.id.relativeSubFolder), "SUP - Reklamation");
        pick(form.findViewById(R.id.relativeArbetsgrupp), "BB - Bo Berg");
        assertEquals("H - Hög", Host.text(form, R.id.tvPriority));
        assertEquals("SUP - Support", Host.text(form, R.id.tvFolder));
        assertEquals("SUP - Reklamation", Host.text(form, R.id.tvSubFolder));
        assertEquals("BB - Bo Berg", Host.text(form, R.id.tvSubArbetsgrupp));
        // Every picker opens at the current moment, so confirming it writes today's date and the
        // current time. The start date is read in yyMMdd form, two digits each for year, month and
        // day.
        for (int field : new int[]{R.id.etStartDate, R.id.etStartTime, R.id.etEndDate, R.id.etEndTime}) {
            pickNow(form.findViewById(field));
        }
        String today = DateFormat.format("yyMMdd", Calendar.getInstance()).toString();
        assertEquals(today, Host.text(form, R.id.etStartDate));
        // Times are written as two digits, a colon and two digits.
        assertTrue(Host.text(form, R.id.etEndTime).matches("\\d\\d:\\d\\d"));

        form.findViewById(R.id.tvSaveActivity).performClick();
        // The server gives the new activity the number 7004, and the app shows it in the result
        // dialog.
        assertEquals("Aktivitet nummer : 7004", resultMessage());

        // A freshly opened dialog must list the saved heading for today; each agenda line ends
        // with the heading after its time span.
        assertTrue(agendaOfToday(openNewActivity()).stream().anyMatch(line -> line.endsWith(" Uppföljning Acme")));
    }

    @Test
    public void calendarEntryPlacedInTheAgendaIsStoredAndShownBesideTheSellersEntries() {
        View form = openNewActivity();
        ((BottomNavigationView) form.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.new_calendar);
        // Switching the bottom navigation to the calendar tab retitles the dialog and shows the
        // show-as row.
        assertEquals(home.getString(R.string.activity_40), Host.text(form, R.id.tvDialogTitle));
        assertEquals(home.getString(R.string.activity_33), Host.text(form, R.id.tvShowAs));
        ((EditText) form.findViewById(R.id.etRubrikCal)).setText("Demo hos Beta");
        ((android.widget.Switch) form.findViewById(R.id.switchToDoCalendar)).setChecked(true);
        pick(form.findViewById(R.id.relativeGroupingCalendar), "SAL - Försäljning");
        pick(form.findViewById(R.id.relativeShowAs), home.getString(R.string.activity_34));

        // Tapping the time row opens the agenda dialog. Its month view is the CollapsibleCalendar
        // found in the agenda's parent layout.
        form.findViewById(R.id.relativeSelectTime).performClick();
        WeekDayView agenda = agenda();
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DAY_OF_MONTH, 2);
        CollapsibleCalendar month = ((View) agenda.getParent()).findViewById(R.id.collapsibleCalendarView);
        // Two days ahead, the seller's existing entry from the server must be listed, with an en
        // dash between start and end time.
        month.select(new Day(inTwoDays.get(Calendar.YEAR), inTwoDays.get(Calendar.MONTH), inTwoDays.get(Calendar.DAY_OF_MONTH)));
        assertTrue(Host.texts(agenda, View.NO_ID).contains("09:30\u201311:00 Besök Acme"));
        Calendar now = Calendar.getInstance();
        month.select(new Day(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)));
        // Back on today, a long click on the 10:00 line places the entry there. The agenda
        // dialog's save copies date, start and end into the form. Idling lets that copy run before
        // the asserts.
        lineOf(agenda, "10:00").performLongClick();
        ((View) agenda.getParent()).findViewById(R.id.tvSaveCal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DateFormat.format("yyMMdd", Calendar.getInstance()).toString(), Host.text(form, R.id.etDateCalendar));
        assertEquals("10:00", Host.text(form, R.id.etStartTimeCalendar));
        assertEquals("11:00", Host.text(form, R.id.etEndTimeCalendar));

        form.findViewById(R.id.tvSaveActivity).performClick();
        assertEquals("Aktivitet nummer : 7004", resultMessage());
        // The switch turned on above is expected as J in field D4812 of the stored activity 7004.
        assertEquals("J", server.activityField("7004", "D4812"));

        List<String> lines = agendaOfToday(openNewActivity());
        assertTrue(lines.contains("10:00\u201311:00 Demo hos Beta"));
        // The show-as choice picked above is expected to colour the entry's line with
        // R.color.busy.
        int busy = ((ColorDrawable) lineOf(agenda(), "10:00\u201311:00 Demo hos Beta").getBackground()).getColor();
        assertEquals(home.getColor(R.color.busy), busy);
    }

    @Test
    public void messageNeedsAReceiverAndIsSentToTheChosenPerson() {
        View form = openNewActivity();
        ((BottomNavigationView) form.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.new_message);
        ((EditText) form.findViewById(R.id.etRubrikMsg)).setText("Ring Karl på Acme");
        // With no receiver chosen the save is refused with the activity_44 toast. The toast is
        // polled for because it may come after background work.
        form.findViewById(R.id.tvSaveActivity).performClick();
        Host.waitUntil("the receiver message", () -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.activity_44), ShadowToast.getTextOfLatestToast());

        pick(form.findViewById(R.id.relativeKontaktMsg), "BB - Bo Berg");
        form.findViewById(R.id.tvSaveActivity).performClick();
        // Once a receiver is picked, the same save goes through and gets number 7004.
        assertEquals("Aktivitet nummer : 7004", resultMessage());
    }

    @Test
    public void aSaveThatFailsKeepsTheFormWithWhatWasTyped() {
        View form = openNewActivity();
        ((EditText) form.findViewById(R.id.etRubrik)).setText("Uppföljning Acme");
        // With the server stopped, the save fails. The app shows an alert with the text
        // home.setText gives for error_26, leaves the dialog showing and keeps the typed heading.
        server.stop();
        form.findViewById(R.id.tvSaveActivity).performClick();
        Host.waitUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(home.setText("error_26"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(((DialogFragment) fm.findFragmentByTag("newActivity")).getDialog().isShowing());
        assertEquals("Uppföljning Acme", Host.text(form, R.id.etRubrik));
    }

    /** Chooses "new activity" in the home page's menu and returns the dialog's form. */
    private View openNewActivity() {
        Toolbar toolbar = home.findViewById(R.id.homepage_toolbar);
        // onOptionsItemSelected is called directly below, so the item's visibility is checked here
        // on its own.
        assertTrue(toolbar.getMenu().findItem(R.id.menu_new_activity).isVisible());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_activity));
        // Running the transactions makes the fragment tagged newActivity findable at once. Its
        // dialog's decor view is returned so fields of every tab can be found in it.
        fm.executePendingTransactions();
        return ((DialogFragment) fm.findFragmentByTag("newActivity")).getDialog().getWindow().getDecorView();
    }

    /** Taps the row until its list opens (the lists load in the background), then checks the item and taps OK. */
    private void pick(View row, String item) {
        // The condition itself taps the row and runs transactions, so waitUntil repeats the tap on
        // each poll until a fragment tagged selectInListDialog exists.
        Host.waitUntil("the list with " + item, () -> {
            row.performClick();
            fm.executePendingTransactions();
            return fm.findFragmentByTag("selectInListDialog") != null;
        });
        Dialog list = ((DialogFragment) fm.findFragmentByTag("selectInListDialog")).getDialog();
        // Idling lets the list lay out its rows. Each child whose text equals the item exactly is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.selectInListRecyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(item)) {
                rows.getChildAt(i).performClick();
            }
        }
        // OK closes the list, and the transactions run so the fragment is gone before the next
        // lookup by the same tag.
        list.findViewById(R.id.tvNextActivity).performClick();
        fm.executePendingTransactions();
    }

    /** Taps a date or time field and confirms the picker it opens, which starts at now. */
    private void pickNow(View field) {
        // The picker is opened by dispatching a single ACTION_UP event at point 1,1 rather than by
        // performClick.
        field.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        fm.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // Date fields open the fragment tagged Datepickerdialog and time fields the one tagged
        // Timepickerdialog. Its mdtp_ok button confirms the value the picker opened with.
        DialogFragment picker = (DialogFragment) fm.findFragmentByTag(field.getId() == R.id.etStartDate || field.getId() == R.id.etEndDate
                ? "Datepickerdialog" : "Timepickerdialog");
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        fm.executePendingTransactions();
    }

    /** Opens the calendar tab's agenda (after the calendar has loaded) and returns the lines it shows for today. */
    private List<String> agendaOfToday(View form) {
        ((BottomNavigationView) form.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.new_calendar);
        // The grouping SAL - Försäljning is picked, as in the calendar test, before the time
        // selection is opened.
        pick(form.findViewById(R.id.relativeGroupingCalendar), "SAL - Försäljning");
        form.findViewById(R.id.relativeSelectTime).performClick();
        return Host.texts(agenda(), View.NO_ID);
    }

    private WeekDayView agenda() {
        fm.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // Running transactions and idling first make the fragment tagged selectCalendarAgenda
        // present and loaded before its WeekDayView is returned.
        return ((DialogFragment) fm.findFragmentByTag("selectCalendarAgenda")).getDialog().findViewById(R.id.weekdayview);
    }

    /**
     * This searches the view tree depth first for the first TextView whose text equals text
     * exactly. It returns null when none does, so a caller that uses the result then fails with a
     * NullPointerException.
     */
    private static View lineOf(View agenda, String text) {
        if (agenda instanceof TextView && ((TextView) agenda).getText().toString().equals(text)) {
            return agenda;
        }
        if (agenda instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) agenda).getChildCount(); i++) {
                View found = lineOf(((ViewGroup) agenda).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the registration's answer and returns the message of the result dialog. */
    private String resultMessage() {
        // An androidx AlertDialog being the latest dialog marks the answer as come. Its
        // android.R.id.message view holds the text.
        Host.waitUntil("the activity result", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        return Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }
}
