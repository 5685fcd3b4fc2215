/*
 * Hosts a full-screen dialog with three forms: a new activity, a calendar entry and a message. A
 * bottom navigation bar switches between them by showing one form's scroll view and hiding the
 * other two. Once attached to the HomePage activity, it starts background SOAP requests for the
 * salesman's calendar, the current customer's contacts, and the folder, subfolder and person
 * lists. Each result lands in a field that the pick lists read later. Row taps open a shared list
 * dialog or date and time pickers, which all report back through the same callbacks, so the
 * ACTION_TYPE string set just before each picker opens decides which field gets the answer. Save
 * checks the visible form's title and runs a register task that packs that form into a SOAP Data
 * object, sends it and shows the returned activity number.
 */
package com.caltetec.e_seller.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.CalendarEvent;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Folder;
import com.caltetec.e_seller.ModelClasses.InitActivityResult;
import com.caltetec.e_seller.ModelClasses.Person;
import com.caltetec.e_seller.ModelClasses.Subfolder;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.util.DisplayUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

import se.caltetec.calendarview.agenda.WeekViewEvent;

/**
 * Acts as its own listener for clicks, touches, navigation, list picks, date and time pickers and
 * the agenda dialog, so every callback lands in this one object and shares its fields. The host
 * activity must be a HomePage, because onActivityCreated casts getActivity() to it and every
 * background task calls HomePage methods through that reference.
 */
public class NewActivityDialog extends DialogFragment implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, AsyncResponse, SelectedItemAction,
        View.OnTouchListener, SelectDateAction, CalendarAgendaDialog.EventDateSelected,
        TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Root of the inflated layout, kept as the RelativeLayout that onCreateView returns.
     */
    private RelativeLayout mainView;
    /**
     * Host activity, assigned in onActivityCreated. The background tasks use it for SOAP requests,
     * the application object, network checks and error dialogs, so none of them may start before
     * it is set.
     */
    private HomePage activity;
    private BottomNavigationView bottomNavigationMenu;
    /**
     * Dialog built in onCreateDialog; Cancel dismisses it.
     */
    private Dialog dialog;
    /**
     * Names the field that the next picker answer belongs to. It is compared by reference with ==,
     * so it must only be assigned from the constant fields below, never from a built or copied
     * string. The empty starting value matches no branch, so a callback that arrives before any
     * picker opened changes nothing.
     */
    private String ACTION_TYPE = "";
    /**
     * Tags for ACTION_TYPE. The Cal and Msg variants send the same kind of list to the calendar or
     * message form instead of the activity form, and each tag must appear in the matching
     * callback's if-chain or the pick is dropped.
     */
    private final String
            ACTION_PRIORITY = "priority",
            ACTION_KONTAKT = "contact",
            ACTION_SHOWAS = "showAsCal",
            ACTION_KONTAKT_CAL = "contactCal",
            ACTION_FOLDER = "showFolderList",
            ACTION_FOLDERCAL = "showFolderCalList",
            ACTION_FOLDER_MSG = "showFolderMsgList",
            ACTION_SUBFOLDER = "showSubfolderList",
            ACTION_SUBFOLDERCAL = "showSubfolderCalList",
            ACTION_SUBFOLDER_MSG = "showSubfolderMsgList",
            ACTION_WORKGROUP = "showWorkgroup",
            ACTION_WORKGROUPCAL ="showWorkgroupCal",
            ACTION_WORKGROUP_MSG ="showWorkgroupMsg",
            ACTION_RECEIVER_MSG = "showReceiverMsg",
            ACTION_STARTDATE = "startdate",
            ACTION_DATE_CAL = "dateCal",
            ACTION_ENDDATE = "enddate",
            ACTION_STARTTIME = "startTime",
            ACTION_STARTTIME_CAL = "startTimeCal",
            ACTION_ENDTIME = "endTime",
            ACTION_ENDTIME_CAL = "endTimeCal";

    /**
     * Form codes passed to ElineIpRegisterActivity, whose background step branches on the literal
     * values 1, 2 and 3, so these numbers must stay in step with it.
     */
    private final int
            NEW_ACTIVITY = 1,
            NEW_CALENDAR = 2,
            NEW_MESSAGE = 3;


    /**
     * One scroll view per form. onClick reads which one is visible to decide which form Save
     * checks and sends.
     */
    private ScrollView scrollActivity, scrollCalendar, scrollMessage;

    /**
     * Contacts of the current customer, set by processFinish after GetCustomer succeeds. It is
     * null until then, and both contact rows open nothing while it is null or empty.
     */
    private ArrayList<Contact> contactList;
    /**
     * Folder, subfolder and person lists copied from the application object when
     * ElineIpInitActivity succeeds. It is null until then, so those pick lists silently do nothing
     * before it arrives.
     */
    private InitActivityResult initActivityResult;
    /**
     * Salesman's calendar entries, copied from the application object when ElineIpCalendarList
     * succeeds. They are turned into agenda events for the time-selection dialog.
     */
    private ArrayList<CalendarEvent> calendarEventList;
    /**
     * Tappable rows. initViews registers this fragment as their click listener, and onClick tells
     * them apart by object identity.
     */
    private RelativeLayout
            rlPrioritet,
            rlContact,
            rlShowAs,
            rlFolder,
            rlSubFolder,
            rlWorkGroup,
            rlFolderCal,
            rlSubfolderCal,
            rlWorkGroupCal,
            rlContactCal,
            rlResponsible,
            rlSelectTimeCal,
            rlFolderMsg,
            rlSubfolderMsg,
            rlWorkgroupMsg,
            rlReceiver,
            rlCustomerCal,
            rlResponsibleCal,
            rlCustomer;
    /**
     * Form inputs. The date and time fields get this fragment as touch listener, so they are
     * filled through pickers; the title fields are the only ones Save checks for content.
     */
    private EditText
            etRubrik,
            etPlats,
            etStartDate,
            etEndDate,
            etStartTime,
            etEndTime,
            etActivityText,
            etRubrikCal,
            etPlatsCal,
            etDateCal,
            etStartTimeCal,
            etEndTimeCal,
            etActivityTextCal,
            etTitleMsg,
            etActivityMsg;
    /**
     * Display fields for picked values. Several are read back as the value sent to the server,
     * such as the priority letter, the folder and subfolder names, the show-as label and the
     * receiver label.
     */
    private TextView tvContactName, tvContactNameCal, tvCustomer, tvCustomerCal, tvResponsible, tvResponsibleCal,
            tvPriority,
            tvFolder,
            tvSubfolder,
            tvWorkgroup,
            tvFolderCal,
            tvSubfolderCal,
            tvWorkgroupCal,
            tvShowAs,
            tvReceiverMsg,
            tvFolderMsg,
            tvSubfolderMsg,
            tvWorkgroupMsg,
            tvCancel,
            tvSave,
            tvDialogTitle;
    /**
     * Toggles that the register task sends as "J" when checked and "N" otherwise.
     */
    private Switch switchTodo, switchReminder, switchTodoCal, switchDuringDay, switchReminderCal;
    /**
     * Current index for each pick list, passed back into the list dialog so it opens on the
     * previous choice. It is created in onActivityCreated before fillActivityForm writes defaults
     * into it.
     */
    private SelectedIndexes selectedActions;

    /**
     * Priority labels in a fixed order. Index 1 is the default that fillActivityForm sets, and the
     * register task sends only the first character of the shown label.
     */
    public ArrayList<String> priorityList;
    /**
     * Show-as labels in the same order that getShowAsCode maps to L, U, F, P and T.
     */
    private ArrayList<String> showAsListCal;

    /**
     * selectedIndex keeps the last index reported by a list dialog; dialogWidth and dialogHeight
     * hold the window size applied in onResume.
     */
    private int selectedIndex, dialogWidth, dialogHeight;


    /**
     * Empty public constructor, which the fragment framework needs to recreate the dialog.
     */
    public NewActivityDialog() {
    }

    /**
     * Inflates the layout, finds the three form scroll views and the navigation bar, then wires
     * every other view through initViews. Data loading waits for onActivityCreated, when the host
     * activity is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_activity, container, false);
        mainView = (RelativeLayout) view;
        scrollActivity = (ScrollView) view.findViewById(R.id.scrollViewActivity);
        scrollCalendar = (ScrollView) view.findViewById(R.id.scrollViewActivityCalendar);
        scrollMessage = (ScrollView) view.findViewById(R.id.scrollViewActivityMessage);
        bottomNavigationMenu = (BottomNavigationView) view.findViewById(R.id.bottom_navigation);
        bottomNavigationMenu.setOnNavigationItemSelectedListener(this);

        // Must run before onActivityCreated, which fills text views that only exist after these
        // lookups.
        initViews(view);

        return view;
    }

    /**
     * Assigns the host and creates the index holder, starts the loads and sets defaults for the
     * activity form, then builds the fixed priority and show-as lists and fills the calendar form.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (HomePage) getActivity();
        // Created before fillActivityForm, which writes default indexes into it.
        selectedActions = new SelectedIndexes();

        // Starts the background loads. Their onPostExecute callbacks run later on the main thread,
        // after the lists below exist.
        fillActivityForm();
        // Index 1, "N - Normal", matches the default index and label that fillActivityForm has
        // already set directly.
        priorityList = new ArrayList<>();
        priorityList.add("L - Låg");
        priorityList.add("N - Normal");
        priorityList.add("H - Hög");

        // Order matters: index 0 is the default set in fillCalendarForm, and getShowAsCode maps
        // these five strings to its codes in this same order.
        showAsListCal = new ArrayList<>();
        showAsListCal.add(getString(R.string.activity_33));
        showAsListCal.add(getString(R.string.activity_34));
        showAsListCal.add(getString(R.string.activity_35));
        showAsListCal.add(getString(R.string.activity_36));
        showAsListCal.add(getString(R.string.activity_45));
        fillCalendarForm();
    }

    /**
     * Keeps the base dialog in the dialog field so Cancel can dismiss it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // making touch outside not cancelable
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Handles every registered click by view identity. Save checks the title of whichever form is
     * visible; if the title is empty, it sets an error on the field and returns without sending.
     * Otherwise it starts a register task for that form. Each row tap opens its pick list with the
     * stored index, so the dialog shows the current choice.
     */
    @Override
    public void onClick(View v) {
        if (v == tvCancel) dialog.dismiss();
        else if (v == tvSave) {
            ElineIpRegisterActivity elineIpRegisterActivity = null;
            // The visible scroll view, set by onNavigationItemSelected, decides both which title
            // is checked and which type code is sent.
            if (scrollActivity.getVisibility() == View.VISIBLE) {

                if (TextUtils.isEmpty(etRubrik.getText())) {
                    etRubrik.setError("First name is required!");
                    return;
                }
                // The free text becomes the request's Text property; the task reads the other form
                // fields itself while it runs.
                elineIpRegisterActivity = new ElineIpRegisterActivity(NEW_ACTIVITY, etActivityText.getText().toString());
            } else if (scrollCalendar.getVisibility() == View.VISIBLE) {

                if (TextUtils.isEmpty(etRubrikCal.getText())) {
                    etRubrikCal.setError("First name is required!");
                    return;
                }
                elineIpRegisterActivity = new ElineIpRegisterActivity(NEW_CALENDAR, etActivityTextCal.getText().toString());
            } else if (scrollMessage.getVisibility() == View.VISIBLE) {

                if (TextUtils.isEmpty(etTitleMsg.getText())) {
                    etTitleMsg.setError("First name is required!");
                    return;
                }
                elineIpRegisterActivity = new ElineIpRegisterActivity(NEW_MESSAGE, etActivityMsg.getText().toString());
            }
            elineIpRegisterActivity.execute();
        } else if (v == rlPrioritet) {
            showPriorityList(selectedActions.priorityIndex);
        } else if (v == rlContact) {

            // Both contact rows share contactIndex; the tag passed here decides which form's name
            // fields the pick updates.
            showCustomerList(selectedActions.contactIndex, ACTION_KONTAKT);

        } else if (v == rlShowAs) {
            showShowAsList(selectedActions.showAsIndexCal);
        } else if (v == rlContactCal) {

            showCustomerList(selectedActions.contactIndex, ACTION_KONTAKT_CAL);
        } else if (v == rlFolder) {
            showFolderList(selectedActions.folderIndex);
        } else if (v == rlSubFolder) {
            showSubfolderList(selectedActions.subfolderIndex);
        } else if (v == rlWorkGroup) {
            showWorkgroupList(selectedActions.workgroupIndex);
        } else if (v == rlFolderCal) {
            showFolderCalList(selectedActions.folderCalIndex);
        } else if (v == rlSubfolderCal) {
            showSubfolderCalList(selectedActions.subfolderCalIndex);
        } else if (v == rlWorkGroupCal) {
            showWorkgroupCalList(selectedActions.workgroupCalIndex);
        } else if (v == rlFolderMsg) {
            showFolderMsgList(selectedActions.folderMsgIndex);
        } else if (v == rlSubfolderMsg) {
            showSubfolderMsgList(selectedActions.subfolderMsgIndex);
        } else if (v == rlWorkgroupMsg) {
            showWorkgroupMsgList(selectedActions.workgroupMsgIndex);
        } else if (v == rlSelectTimeCal) {
            // Opens the agenda with the calendar title, the entry built from the current date and
            // time fields (null if they do not parse) and the loaded calendar entries. The chosen
            // slot returns through setSelectedEvent.
            CalendarAgendaDialog dialog = new CalendarAgendaDialog();
            dialog.setEventTitle(etRubrikCal.getText().toString());
            dialog.setEventDateSelectedListener(this);
            dialog.oldWeekViewEvent = createEventFromCalFields();
            dialog.weekViewEventList = createWeekViewEventList();
            dialog.show(getActivity().getSupportFragmentManager(), "selectCalendarAgenda");
        } else if (v == rlReceiver) {
            showReceiverMsgList(selectedActions.receiverMsgIndex);
        }
    }

    /**
     * Builds the entry being edited from the calendar form, parsing date and time as "yyMMdd kkmm"
     * after removing the colon, so a start time of "09:30" becomes "0930". The event gets id 1 and
     * the tomato colour. An empty or unreadable field makes the parse throw, and the method then
     * returns null.
     */
    private WeekViewEvent createEventFromCalFields() {
        Date startDate = null;
        Date endDate = null;
        WeekViewEvent event = null;
        // In this pattern kk is the hour from 1 to 24, the same form that getFromattedHourTime
        // writes into these fields.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd kkmm");
        try {
            startDate = simpleDateFormat.parse(etDateCal.getText() + " " + etStartTimeCal.getText().toString().replace(":", ""));
            endDate = simpleDateFormat.parse(etDateCal.getText() + " " + etEndTimeCal.getText().toString().replace(":", ""));
            Calendar startTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();
            startTime.setTime(startDate);
            endTime.setTime(endDate);

            event = new WeekViewEvent(1, etRubrikCal.getText().toString(), startTime, endTime);
            event.setColor(getResources().getColor(R.color.tomato));
        } catch (ParseException exception) {
        }
        return event;
    }

    /**
     * Turns the loaded calendar entries into agenda events. Stored times use a dot, so "14.00"
     * becomes "1400" before parsing. Parsing stops at the first unreadable entry, and the events
     * built up to that point are returned.
     */
    private ArrayList<WeekViewEvent> createWeekViewEventList() {
        Date startDate = null;
        Date endDate = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd kkmm");
        ArrayList<WeekViewEvent> weekViewEvents = new ArrayList<>();
        // the calendar list may not have been loaded yet
        if (calendarEventList == null) return weekViewEvents;
        try {
            for (CalendarEvent e : calendarEventList) {

                startDate = simpleDateFormat.parse(e.startDate + " " + e.startTime.replace(".", ""));
                endDate = simpleDateFormat.parse(e.endDate + " " + e.endTime.replace(".", ""));
                Calendar startTime = Calendar.getInstance();
                Calendar endTime = Calendar.getInstance();
                startTime.setTime(startDate);
                endTime.setTime(endDate);

                WeekViewEvent event = new WeekViewEvent(Long.parseLong(e.id), e.title, startTime, endTime);
                // Colours follow the one-letter show-as codes that getShowAsCode produces. Any
                // other code leaves the event's colour unset.
                if (e.showAs.equalsIgnoreCase("U")) {
                    event.setColor(getResources().getColor(R.color.busy));
                } else if (e.showAs.equalsIgnoreCase("F")) {
                    event.setColor(getActivity().getColor(R.color.absent));
                } else if (e.showAs.equalsIgnoreCase("P")) {
                    event.setColor(getActivity().getColor(R.color.preliminary));
                } else if (e.showAs.equalsIgnoreCase("L")) {
                    event.setColor(getActivity().getColor(R.color.free));
                } else if (e.showAs.equalsIgnoreCase("T")) {
                    event.setColor(getActivity().getColor(R.color.black));
                }
                weekViewEvents.add(event);
            }
        } catch (ParseException exception) {
        }
        return weekViewEvents;
    }

    /**
     * Reads hour and minute from a "kk:mm" field, so "14:30" gives hour 14 and minute 30. The date
     * part is whatever the parser fills in and is not used. It returns null for an empty or
     * unreadable field, which showTimeDialog replaces with the current time.
     */
    private Calendar createTimeFromEditText(EditText editText) {
        Date date = null;
        Calendar time = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("kkmm");
        try {
            date = simpleDateFormat.parse(editText.getText().toString().replace(":", ""));
            time = Calendar.getInstance();
            time.setTime(date);
        } catch (ParseException exception) {
        }
        return time;
    }

    /**
     * Tags the pick before opening the list, so selectedItemIndex updates the show-as field and
     * its index.
     */
    private void showShowAsList(int selectedIndex) {
        ACTION_TYPE = ACTION_SHOWAS;
        SelectListObject selectListObjectSkrivelse = new SelectListObject(selectedIndex);

        selectListObjectSkrivelse.listObjects = showAsListCal;

        showListDialog(selectListObjectSkrivelse);
    }

    /**
     * Same pattern as the show-as list, using the fixed priority labels.
     */
    private void showPriorityList(int selectedIndex) {
        ACTION_TYPE = ACTION_PRIORITY;
        SelectListObject selectListObjectSkrivelse = new SelectListObject(selectedIndex);

        selectListObjectSkrivelse.listObjects = priorityList;

        showListDialog(selectListObjectSkrivelse);
    }

    /**
     * Lists contacts as "first last", with the title and button texts taken from resources. When
     * contacts are not loaded or the list is empty, nothing opens. ACTION_TYPE is set only after
     * the dialog is shown, so in that case the previous tag stays in place.
     */
    private void showCustomerList(int selectedIndex, String action) {

        SelectListObject customerListDialog = new SelectListObject(getString(R.string.activity_32), getString(R.string.activity_30), getString(R.string.activity_31), selectedIndex);
        if (contactList != null && contactList.size() > 0) {

            for (int i = 0; i < contactList.size(); i++) {
                customerListDialog.listObjects.add(contactList.get(i).firstName + " " + contactList.get(i).lastName);
            }
            showListDialog(customerListDialog);
            ACTION_TYPE = action;
        }
    }

    /**
     * The three folder rows share initFolderList. Only the tag set first differs, and it decides
     * which form's folder field receives the choice.
     */
    private void showFolderList(int selectedIndex) {
        ACTION_TYPE = ACTION_FOLDER;
        initFolderList(selectedIndex);
    }

    /**
     * Builds the list from each folder's toString and opens it, or does nothing when the init data
     * is missing or empty. selectedItemIndex later reads the same list by the returned index, so
     * the order shown must match the stored order.
     */
    private void initFolderList(int selectedIndex) {
        if (initActivityResult != null && initActivityResult.folderList != null && initActivityResult.folderList.size() != 0) {
            SelectListObject customerListDialog = new SelectListObject(selectedIndex);
            for (Folder folder : initActivityResult.folderList) {
                customerListDialog.listObjects.add(folder.toString());
            }
            showListDialog(customerListDialog);
        }
    }

    private void showFolderMsgList(int selectedIndex) {
        ACTION_TYPE = ACTION_FOLDER_MSG;
        initFolderList(selectedIndex);
    }

    private void showFolderCalList(int selectedIndex) {
        ACTION_TYPE = ACTION_FOLDERCAL;
        initFolderList(selectedIndex);
    }

    private void showSubfolderList(int selectedIndex) {
        ACTION_TYPE = ACTION_SUBFOLDER;
        initSubfolderList(selectedIndex);
    }

    private void showSubfolderMsgList(int selectedIndex) {
        ACTION_TYPE = ACTION_SUBFOLDER_MSG;
        initSubfolderList(selectedIndex);
    }

    /**
     * Works like initFolderList for subfolders. All three subfolder rows share it, and the tag set
     * by the caller picks the target field.
     */
    private void initSubfolderList(int selectedIndex) {
        if (initActivityResult != null && initActivityResult.subfolderList != null && initActivityResult.subfolderList.size() != 0) {
            SelectListObject customerListDialog = new SelectListObject(selectedIndex);
            for (Subfolder subfolder : initActivityResult.subfolderList) {
                customerListDialog.listObjects.add(subfolder.toString());
            }
            showListDialog(customerListDialog);
        }
    }

    private void showSubfolderCalList(int selectedIndex) {
        ACTION_TYPE = ACTION_SUBFOLDERCAL;
        initSubfolderList(selectedIndex);
    }

    private void showWorkgroupList(int selectedIndex) {
        ACTION_TYPE = ACTION_WORKGROUP;
        initWorkgroupList(selectedIndex);
    }

    private void showWorkgroupMsgList(int selectedIndex) {
        ACTION_TYPE = ACTION_WORKGROUP_MSG;
        initWorkgroupList(selectedIndex);
    }

    private void showReceiverMsgList(int selectedIndex) {
        ACTION_TYPE = ACTION_RECEIVER_MSG;
        initReceiverList(selectedIndex);
    }

    /**
     * Offers the person list as message receivers. The register task later sends the part of the
     * chosen label before its first "-".
     */
    private void initReceiverList(int selectedIndex) {
        if (initActivityResult != null && initActivityResult.personList != null && initActivityResult.personList.size() != 0) {
            SelectListObject workgroupListDialog = new SelectListObject(selectedIndex);
            for (Person person : initActivityResult.personList) {
                workgroupListDialog.listObjects.add(person.toString());
            }
            showListDialog(workgroupListDialog);
        }
    }

    /**
     * The work group lists of all three forms draw from personList, the same source as the
     * receiver list.
     */
    private void initWorkgroupList(int selectedIndex) {
        if (initActivityResult != null && initActivityResult.personList != null && initActivityResult.personList.size() != 0) {
            SelectListObject workgroupListDialog = new SelectListObject(selectedIndex);
            for (Person person : initActivityResult.personList) {
                workgroupListDialog.listObjects.add(person.toString());
            }
            showListDialog(workgroupListDialog);
        }
    }

    private void showWorkgroupCalList(int selectedIndex) {
        ACTION_TYPE = ACTION_WORKGROUPCAL;
        initWorkgroupList(selectedIndex);
    }

    /**
     * Starts the calendar, customer and init requests, which run on their own and may finish in
     * any order, then sets defaults. Contacts come back through processFinish because the customer
     * task's delegate is this fragment. Priority starts at index 1 with its matching label.
     */
    private void fillActivityForm() {
        ElineIpCalendarList elineIpCalendarList = new ElineIpCalendarList();
        elineIpCalendarList.execute();
        // Without a current contact there is no customer code to ask for, so the contacts and
        // customer name stay empty.
        if (((AplicationInfo) activity.getApplication()).getContact() != null) {
            GetCustomer getCustomer = new GetCustomer(((AplicationInfo) activity.getApplication()).getContact().customer);
            getCustomer.delegate = this;
            getCustomer.execute();
            // Shows the stored customer name at once, without waiting for the request.
            setCustomerName();
        }
        ElineIpInitActivity elineIpInitActivity = new ElineIpInitActivity();
        elineIpInitActivity.delegate = this;
        elineIpInitActivity.execute();

        setResponsibleName();
        selectedActions.priorityIndex = 1;
        setPriority("N - Normal");
        // Folder, subfolder and work group indexes start at 0; their text fields keep whatever the
        // layout gives them.
        selectedActions.folderIndex = 0;
        selectedActions.subfolderIndex = 0;
        selectedActions.workgroupIndex = 0;
    }

    /**
     * Sets the calendar form's defaults the same way as the activity form: the customer name when
     * a contact exists, show-as index 0 with its label, and the current user as responsible.
     */
    private void fillCalendarForm() {
        if (((AplicationInfo) activity.getApplication()).getContact() != null) {
            setCustomerNameCal();
        }
        selectedActions.showAsIndexCal = 0;
        setShowAsState(getString(R.string.activity_33));
        setResponsibleNameCal();
    }

    private void setPriority(String s) {
        tvPriority.setText(s);
    }

    private void setContactName(String s) {
        tvContactName.setText(s);
    }

    /**
     * Copies the application's customer name only when it is non-null, leaving the previous text
     * otherwise.
     */
    private void setCustomerName() {
        if (((AplicationInfo) activity.getApplication()).getCustomer().customerName != null) {
            tvCustomer.setText(((AplicationInfo) activity.getApplication()).getCustomer().customerName);
        }
    }

    private void setCustomerName(String name) {
        tvCustomer.setText(name);
    }

    /**
     * Shows the logged-in user's name as responsible, leaving the field unchanged when the name is
     * null.
     */
    private void setResponsibleName() {
        if (((AplicationInfo) activity.getApplication()).getCurentUser().name != null) {
            tvResponsible.setText(((AplicationInfo) activity.getApplication()).getCurentUser().name);
        }
    }

    private void setFolderName(String name) {
        tvFolder.setText(name);
    }

    private void setFolderMsgName(String name) {
        tvFolderMsg.setText(name);
    }

    private void setFolderCalName(String name) {
        tvFolderCal.setText(name);
    }

    private void setSubfolderName(String name) {
        tvSubfolder.setText(name);
    }

    private void setSubfolderCalName(String name) {
        tvSubfolderCal.setText(name);
    }

    private void setSubfolderMsgName(String name) {
        tvSubfolderMsg.setText(name);
    }

    private void setWorkgroupName(String name) {
        tvWorkgroup.setText(name);
    }

    private void setWorkgroupCalName(String name) {
        tvWorkgroupCal.setText(name);
    }

    private void setWorkgroupMsgName(String name) {
        tvWorkgroupMsg.setText(name);
    }

    private void setReceiverMsgName(String name) {
        tvReceiverMsg.setText(name);
    }

    private void setContactNameCal(String s) {
        tvContactNameCal.setText(s);
    }

    private void setCustomerNameCal(String name) {
        tvCustomerCal.setText(name);
    }

    /**
     * Calendar-form twin of setCustomerName(), with the same null rule.
     */
    private void setCustomerNameCal() {
        if (((AplicationInfo) activity.getApplication()).getCustomer().customerName != null) {
            tvCustomerCal.setText(((AplicationInfo) activity.getApplication()).getCustomer().customerName);
        }
    }

    /**
     * Calendar-form twin of setResponsibleName, with the same null rule.
     */
    private void setResponsibleNameCal() {
        if (((AplicationInfo) activity.getApplication()).getCurentUser().name != null) {
            tvResponsibleCal.setText(((AplicationInfo) activity.getApplication()).getCurentUser().name);
        }
    }

    private void setShowAsState(String showAs) {
        tvShowAs.setText(showAs);
    }

    /**
     * Shows the shared pick dialog, then hands it the list and this fragment as the
     * SelectedItemAction, so the pick comes back through selectedItemIndex. Which field it fills
     * depends on the ACTION_TYPE the caller set.
     */
    private void showListDialog(SelectListObject object) {
        SelectInListDialog dialog = new SelectInListDialog();
        dialog.show(getActivity().getSupportFragmentManager(), "selectInListDialog");
        dialog.initSelectInListDialog(object, this);
    }

    /**
     * Receives the customer's contacts from GetCustomer and stores them. It sets contactIndex to
     * the position whose first and last names equal the application's current contact; the loop
     * does not stop early, so with duplicate names the last match wins, and with no match the
     * index keeps its old value. A null list changes nothing.
     */
    @Override
    public void processFinish(ArrayList<Contact> contactList) {
        if (contactList != null) {
            // GetCustomer is only started when the application holds a current contact, so this
            // contact is present on this path.
            Contact c = ((AplicationInfo) activity.getApplication()).getContact();
            this.contactList = contactList;
            for (int i = 0; i < this.contactList.size(); i++) {
                if (c.firstName.equals(this.contactList.get(i).firstName) && c.lastName.equals(this.contactList.get(i).lastName)) {
                    selectedActions.contactIndex = i;
                }
            }

            // Both forms' contact fields show the application's contact by name, independent of
            // which index matched.
            tvContactName.setText(((AplicationInfo) activity.getApplication()).getContact().firstName + " " + ((AplicationInfo) activity.getApplication()).getContact().lastName);
            tvContactNameCal.setText(((AplicationInfo) activity.getApplication()).getContact().firstName + " " + ((AplicationInfo) activity.getApplication()).getContact().lastName);
        }
    }

    /**
     * Handles a pick from the shared list dialog, routing by ACTION_TYPE. It stores the index in
     * the matching selectedActions slot and shows the entry at that index from the same list the
     * dialog was built from.
     */
    @Override
    public void selectedItemIndex(int selectedIndex) {
        Log.e("Selected index", selectedIndex + "");
        this.selectedIndex = selectedIndex;

        // Also requires a non-empty contactList, the same condition under which showCustomerList
        // opened the dialog. An index of -1 clears both the contact and customer names.
        if (ACTION_TYPE == ACTION_KONTAKT && contactList != null && contactList.size() > 0) {
            if (selectedIndex == -1) {
                setContactName("");
                setCustomerName("");
            } else {
                setContactName(contactList.get(selectedIndex).firstName + " " + contactList.get(selectedIndex).lastName);
                setCustomerName();
            }
            selectedActions.contactIndex = selectedIndex;
        } else if (ACTION_TYPE == ACTION_PRIORITY) {
            selectedActions.priorityIndex = selectedIndex;
            setPriority(priorityList.get(selectedIndex));
        } else if (ACTION_TYPE == ACTION_SHOWAS) {
            selectedActions.showAsIndexCal = selectedIndex;
            setShowAsState(showAsListCal.get(selectedIndex));
        } else if (ACTION_TYPE == ACTION_KONTAKT_CAL) {
            selectedActions.showAsIndexCal = selectedIndex;
            if (selectedIndex == -1) {
                setContactNameCal("");
                setCustomerNameCal("");
            } else {
                setContactNameCal(contactList.get(selectedIndex).firstName + " " + contactList.get(selectedIndex).lastName);
                setCustomerNameCal();
            }
        } else if (ACTION_TYPE == ACTION_FOLDER) {
            selectedActions.folderIndex = selectedIndex;
            setFolderName(initActivityResult.folderList.get(selectedIndex).toString());
        } else if (ACTION_TYPE == ACTION_SUBFOLDER) {
            selectedActions.subfolderIndex = selectedIndex;
            setSubfolderName(initActivityResult.subfolderList.get(selectedIndex).toString());
        } else if (ACTION_TYPE == ACTION_WORKGROUP) {
            selectedActions.workgroupIndex = selectedIndex;
            setWorkgroupName(initActivityResult.personList.get(selectedIndex).toString());
        } else if (ACTION_TYPE == ACTION_FOLDERCAL) {
            selectedActions.folderCalIndex = selectedIndex;
            setFolderCalName(initActivityResult.folderList.get(selectedIndex).toString());
        } else if (ACTION_TYPE == ACTION_SUBFOLDERCAL) {
            selectedActions.subfolderCalIndex = selectedIndex;
            setSubfolderCalName(initActivityResult.subfolderList.get(selectedIndex).toString());
        } else if (ACTION_TYPE == ACTION_WORKGROUPCAL) {
            selectedActions.workgroupCalIndex = selectedIndex;
            setWorkgroupCalName(initActivityResult.personList.get(selectedIndex).toString());
        } else if (ACTION_TYPE == ACTION_FOLDER_MSG) {
            selectedActions.folderMsgIndex = selectedIndex;
            setFolderMsgName(initActivityResult.folderList.get(selectedIndex).toString());
        } else if (ACTION_TYPE == ACTION_SUBFOLDER_MSG) {
            selectedActions.subfolderMsgIndex = selectedIndex;
            setSubfolderMsgName(initActivityResult.subfolderList.get(selectedIndex).toString());
        } else if (ACTION_TYPE == ACTION_WORKGROUP_MSG) {
            selectedActions.workgroupMsgIndex = selectedIndex;
            setWorkgroupMsgName(initActivityResult.personList.get(selectedIndex).toString());
        } else if (ACTION_TYPE == ACTION_RECEIVER_MSG) {
            selectedActions.receiverMsgIndex = selectedIndex;
            setReceiverMsgName(initActivityResult.personList.get(selectedIndex).toString());
        }
    }

    /**
     * Opens the matching picker when the finger lifts, after setting ACTION_TYPE for the field
     * touched. Date fields get the date picker; time fields get the time picker seeded from their
     * current text.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == etStartDate && event.getAction() == MotionEvent.ACTION_UP) {
            ACTION_TYPE = ACTION_STARTDATE;
            showCalendarDialog();
        } else if (v == etEndDate && event.getAction() == MotionEvent.ACTION_UP) {
            ACTION_TYPE = ACTION_ENDDATE;
            showCalendarDialog();
        } else if (v == etStartTime && event.getAction() == MotionEvent.ACTION_UP) {
            ACTION_TYPE = ACTION_STARTTIME;
            showTimeDialog(createTimeFromEditText(etStartTime));
        } else if (v == etEndTime && event.getAction() == MotionEvent.ACTION_UP) {
            ACTION_TYPE = ACTION_ENDTIME;
            showTimeDialog(createTimeFromEditText(etEndTime));
        } else if (v == etDateCal && event.getAction() == MotionEvent.ACTION_UP) {
            ACTION_TYPE = ACTION_DATE_CAL;
            showCalendarDialog();
        } else if (v == etStartTimeCal && event.getAction() == MotionEvent.ACTION_UP) {
            ACTION_TYPE = ACTION_STARTTIME_CAL;
            showTimeDialog(createTimeFromEditText(etStartTimeCal));
        } else if (v == etEndTimeCal && event.getAction() == MotionEvent.ACTION_UP) {
            ACTION_TYPE = ACTION_ENDTIME_CAL;
            showTimeDialog(createTimeFromEditText(etEndTimeCal));
        }
        // Returning true consumes every touch on these fields, so the fields do not handle the
        // touch themselves and are filled only through the pickers.
        return true;
    }

    /**
     * Opens the date picker on today's date, whatever the field holds; the answer comes back
     * through onDateSet. dismissOnPause(false) keeps the picker open across a pause.
     */
    private void showCalendarDialog() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setThemeDark(false);
        datePickerDialog.vibrate(true);
        datePickerDialog.dismissOnPause(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
        datePickerDialog.setAccentColor(getActivity().getColor(R.color.main_blue));
        datePickerDialog.setTitle(" ");
        datePickerDialog.setScrollOrientation(DatePickerDialog.ScrollOrientation.HORIZONTAL);
        datePickerDialog.show(requireFragmentManager(), "Datepickerdialog");
    }

    /**
     * Opens a 24-hour picker at the given hour and minute, or at the current time when given null.
     * Seconds are turned off, and the answer comes back through onTimeSet.
     */
    private void showTimeDialog(Calendar time) {
        Calendar now = Calendar.getInstance();
        if (time == null) time = now;
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                this,
                time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE),
                true
        );
        timePickerDialog.vibrate(true);
        timePickerDialog.dismissOnPause(false);
        timePickerDialog.enableSeconds(false);
        timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        timePickerDialog.setAccentColor(getActivity().getColor(R.color.main_blue));
        timePickerDialog.setTitle(" ");
        // Hour step 1, minute step 5 and second step 60, so only five-minute marks can be picked.
        timePickerDialog.setTimeInterval(1, 5, 60);
        timePickerDialog.setOnCancelListener(dialogInterface -> Log.d("TimePicker", "Dialog was cancelled"));
        timePickerDialog.show(requireFragmentManager(), "Timepickerdialog");
    }

    /**
     * SelectDateAction callback that writes the given string, unchanged, into the field named by
     * the current ACTION_TYPE.
     */
    @Override
    public void simpleDate(String date) {
        if (ACTION_TYPE == ACTION_STARTDATE) {
            etStartDate.setText(date);
        } else if (ACTION_TYPE == ACTION_ENDDATE) {
            etEndDate.setText(date);
        } else if (ACTION_TYPE == ACTION_STARTTIME) {
            etStartTime.setText(date);
        } else if (ACTION_TYPE == ACTION_ENDTIME) {
            etEndTime.setText(date);
        } else if (ACTION_TYPE == ACTION_DATE_CAL) {
            etDateCal.setText(date);
        } else if (ACTION_TYPE == ACTION_STARTTIME_CAL) {
            etStartTimeCal.setText(date);
        } else if (ACTION_TYPE == ACTION_ENDTIME_CAL) {
            etEndTimeCal.setText(date);
        }
    }

    /**
     * Agenda callback that fills the calendar start and end times as kk:mm and the date as yyMMdd
     * from the chosen slot. Only the start's date is used, since the form has a single date for
     * both times. A null slot leaves the fields as they were.
     */
    @Override
    public void setSelectedEvent(WeekViewEvent weekViewEvent) {
        if (weekViewEvent == null) return;
        etStartTimeCal.setText(getFromattedHourTime(weekViewEvent.getStartTime()));
        etEndTimeCal.setText(getFromattedHourTime(weekViewEvent.getEndTime()));
        etDateCal.setText(getFromattedDateTime(weekViewEvent.getStartTime()));
    }


    /**
     * kk writes the hour from 01 to 24, which is the form that createTimeFromEditText and
     * createEventFromCalFields parse back.
     */
    private String getFromattedHourTime(Calendar calendar) {
        return DateFormat.format("kk:mm", calendar.getTimeInMillis()).toString();
    }

    /**
     * Two-digit year, month and day, matching the date the calendar list request sends and the
     * text onDateSet produces.
     */
    private String getFromattedDateTime(Calendar calendar) {
        return DateFormat.format("yyMMdd", calendar.getTimeInMillis()).toString();
    }


    /**
     * Formats the picked time as two-digit hours and minutes joined by a colon, so hour 9 and
     * minute 5 give "09:05"; seconds are ignored. The text goes to the field named by ACTION_TYPE,
     * with dayType reused for each zero-padded part.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String dayType;
        String time;
        if (hourOfDay < 10)
            dayType = "0" + hourOfDay;
        else
            dayType = "" + hourOfDay;
        time = dayType + ":";
        if (minute < 10)
            dayType = "0" + minute;
        else
            dayType = "" + minute;
        time += dayType;
        if (ACTION_TYPE == ACTION_STARTDATE) {
            etStartDate.setText(time);
        } else if (ACTION_TYPE == ACTION_ENDDATE) {
            etEndDate.setText(time);
        } else if (ACTION_TYPE == ACTION_STARTTIME) {
            etStartTime.setText(time);
        } else if (ACTION_TYPE == ACTION_ENDTIME) {
            etEndTime.setText(time);
        } else if (ACTION_TYPE == ACTION_DATE_CAL) {
            etDateCal.setText(time);
        } else if (ACTION_TYPE == ACTION_STARTTIME_CAL) {
            etStartTimeCal.setText(time);
        } else if (ACTION_TYPE == ACTION_ENDTIME_CAL) {
            etEndTimeCal.setText(time);
        }
    }

    /**
     * The month arrives zero-based and is shifted by one, so monthOfYear 2 becomes "03"; day 7 is
     * padded to "07". Month and day are joined after the two-digit year, and the text goes to the
     * field named by ACTION_TYPE.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // builds the date as yyMMdd
        String dayType;
        String date = "";
        String time;
        date = ("" + year);
        if (monthOfYear + 1 < 10)
            dayType = "0" + (monthOfYear + 1);
        else
            dayType = "" + (monthOfYear + 1);
        time = dayType;
        if (dayOfMonth < 10)
            dayType = "0" + dayOfMonth;
        else
            dayType = "" + dayOfMonth;
        time += dayType;
        // Keeps the last two digits of the four-digit year from the picker.
        date = date.substring(2);
        date += time;
        if (ACTION_TYPE == ACTION_STARTDATE) {
            etStartDate.setText(date);
        } else if (ACTION_TYPE == ACTION_ENDDATE) {
            etEndDate.setText(date);
        } else if (ACTION_TYPE == ACTION_STARTTIME) {
            etStartTime.setText(date);
        } else if (ACTION_TYPE == ACTION_ENDTIME) {
            etEndTime.setText(date);
        } else if (ACTION_TYPE == ACTION_DATE_CAL) {
            etDateCal.setText(date);
        } else if (ACTION_TYPE == ACTION_STARTTIME_CAL) {
            etStartTimeCal.setText(date);
        } else if (ACTION_TYPE == ACTION_ENDTIME_CAL) {
            etEndTimeCal.setText(date);
        }
    }

    /**
     * Finds every view by id and registers this fragment as click or touch listener on the rows
     * and the date and time fields. onClick and onTouch compare against these references, so a
     * view used there must be assigned here first.
     */
    private void initViews(View view) {
        tvSave = view.findViewById(R.id.tvSaveActivity);
        tvSave.setOnClickListener(this);
        tvCancel = view.findViewById(R.id.tvCancelActivity);
        tvCancel.setOnClickListener(this);

        tvDialogTitle = view.findViewById(R.id.tvDialogTitle);

        etRubrik = view.findViewById(R.id.etRubrik);
        etPlats = view.findViewById(R.id.etPlats);

        etStartDate = view.findViewById(R.id.etStartDate);
        etStartDate.setOnTouchListener(this);

        etEndDate = view.findViewById(R.id.etEndDate);
        etEndDate.setOnTouchListener(this);

        etStartTime = view.findViewById(R.id.etStartTime);
        etStartTime.setOnTouchListener(this);

        etEndTime = view.findViewById(R.id.etEndTime);
        etEndTime.setOnTouchListener(this);

        etActivityText = view.findViewById(R.id.etActivityText);

        rlPrioritet = view.findViewById(R.id.relativePriority);
        rlPrioritet.setOnClickListener(this);

        rlContact = view.findViewById(R.id.relativeKontakt);
        rlContact.setOnClickListener(this);

        rlCustomer = view.findViewById(R.id.relativeCustomer);
        rlCustomer.setOnClickListener(this);

        rlResponsible = view.findViewById(R.id.relativeResponsible);
        rlResponsible.setOnClickListener(this);

        rlFolder = view.findViewById(R.id.relativeFolder);
        rlFolder.setOnClickListener(this);

        rlSubFolder = view.findViewById(R.id.relativeSubFolder);
        rlSubFolder.setOnClickListener(this);

        rlWorkGroup = view.findViewById(R.id.relativeArbetsgrupp);
        rlWorkGroup.setOnClickListener(this);

        switchTodo = view.findViewById(R.id.switchToDo);

        switchReminder = view.findViewById(R.id.switchReminder);

        tvContactName = view.findViewById(R.id.tvContactName);
        tvCustomer = view.findViewById(R.id.tvCustomer);
        tvResponsible = view.findViewById(R.id.tvResponsible);
        tvPriority = view.findViewById(R.id.tvPriority);
        tvFolder = view.findViewById(R.id.tvFolder);
        tvSubfolder = view.findViewById(R.id.tvSubFolder);
        tvWorkgroup = view.findViewById(R.id.tvSubArbetsgrupp);

        rlShowAs = view.findViewById(R.id.relativeShowAs);
        rlShowAs.setOnClickListener(this);

        tvShowAs = view.findViewById(R.id.tvShowAs);

        rlContactCal = view.findViewById(R.id.relativeKontaktCal);
        rlContactCal.setOnClickListener(this);
        tvContactNameCal = view.findViewById(R.id.tvContactName2ndTab);
        rlCustomerCal = view.findViewById(R.id.relativeCustomerCal);
        rlCustomerCal.setOnClickListener(this);
        tvCustomerCal = view.findViewById(R.id.tvCustomerCal);

        rlResponsibleCal = view.findViewById(R.id.relativeResponsibleCal);
        rlResponsibleCal.setOnClickListener(this);
        tvResponsibleCal = view.findViewById(R.id.tvResponsibleCalendar);

        tvFolderCal = view.findViewById(R.id.tvFolderCal);
        tvSubfolderCal = view.findViewById(R.id.tvSubFolderCalendar);
        tvWorkgroupCal = view.findViewById(R.id.tvSubArbetsgruppCalendar);

        rlFolderCal = view.findViewById(R.id.relativeGroupingCalendar);
        rlFolderCal.setOnClickListener(this);
        rlSubfolderCal = view.findViewById(R.id.relativeSubFolderCalendar);
        rlSubfolderCal.setOnClickListener(this);
        rlWorkGroupCal = view.findViewById(R.id.relativeArbetsgruppCalendar);
        rlWorkGroupCal.setOnClickListener(this);

        etDateCal = view.findViewById(R.id.etDateCalendar);
        etDateCal.setOnTouchListener(this);
        etStartTimeCal = view.findViewById(R.id.etStartTimeCalendar);
        etStartTimeCal.setOnTouchListener(this);
        etEndTimeCal = view.findViewById(R.id.etEndTimeCalendar);
        etEndTimeCal.setOnTouchListener(this);
        rlSelectTimeCal = view.findViewById(R.id.relativeSelectTime);
        rlSelectTimeCal.setOnClickListener(this);

        etRubrikCal = view.findViewById(R.id.etRubrikCal);
        etPlatsCal = view.findViewById(R.id.etPlatsCal);

        switchTodoCal = view.findViewById(R.id.switchToDoCalendar);
        switchReminderCal = view.findViewById(R.id.switchReminderCalandar);
        switchDuringDay = view.findViewById(R.id.switchDuringDay);
        etActivityTextCal = view.findViewById(R.id.etActivityTextCal);

        rlFolderMsg = view.findViewById(R.id.relativeFolderMessage);
        rlFolderMsg.setOnClickListener(this);
        tvFolderMsg = view.findViewById(R.id.tvFolderMessage);
        tvSubfolderMsg = view.findViewById(R.id.tvSubFolderMessage);
        tvWorkgroupMsg = view.findViewById(R.id.tvSubArbetsgruppMessage);
        rlSubfolderMsg = view.findViewById(R.id.relativeSubFolderMessage);
        rlSubfolderMsg.setOnClickListener(this);
        rlWorkgroupMsg = view.findViewById(R.id.relativeArbetsgruppMessage);
        rlWorkgroupMsg.setOnClickListener(this);
        etTitleMsg = view.findViewById(R.id.etRubrikMsg);
        etActivityMsg = view.findViewById(R.id.etActivityTextMsg);
        rlReceiver = view.findViewById(R.id.relativeKontaktMsg);
        rlReceiver.setOnClickListener(this);
        tvReceiverMsg = view.findViewById(R.id.tvReceiverName);
    }

    /**
     * Runs after onStart, which has already set the window to MATCH_PARENT. On tablets the window
     * shrinks to the full screen size divided by 1.5 and 1.2, so a 1200 by 1920 screen gives 800
     * by 1600. Elsewhere the current values, MATCH_PARENT from onStart, are applied again.
     */
    @Override
    public void onResume() {
        super.onResume();
        final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        Point size = new Point();
        getDialog().getWindow().getWindowManager().getDefaultDisplay().getRealSize(size);
        if (getResources().getBoolean(R.bool.is_tablet)) {
            params.width = (int) (size.x / 1.5);
            params.height = (int) (size.y / 1.2);
        }
        dialogWidth = params.width;
        dialogHeight = params.height;

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    /**
     * Shows the chosen form's scroll view and title and hides the other two. Save reads this
     * visibility to decide which form it sends.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.new_activity:
                tvDialogTitle.setText(getString(R.string.activity_1));
                scrollActivity.setVisibility(View.VISIBLE);
                scrollCalendar.setVisibility(View.GONE);
                scrollMessage.setVisibility(View.GONE);
                break;
            case R.id.new_calendar:
                tvDialogTitle.setText(getString(R.string.activity_40));
                scrollActivity.setVisibility(View.GONE);
                scrollCalendar.setVisibility(View.VISIBLE);
                scrollMessage.setVisibility(View.GONE);
                break;
            case R.id.new_message:
                tvDialogTitle.setText(getString(R.string.activity_41));
                scrollActivity.setVisibility(View.GONE);
                scrollCalendar.setVisibility(View.GONE);
                scrollMessage.setVisibility(View.VISIBLE);
                break;
        }
        return false;
    }

    /**
     * Stretches the dialog window to fill the screen; onResume runs afterwards and may shrink it
     * on tablets.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Turns the shown show-as label back into its one-letter code by comparing, ignoring case,
     * with the same resource strings used to build showAsListCal. Text that matches none of them
     * is returned as it is.
     */
    private String getShowAsCode() {
        String showAsCode = tvShowAs.getText().toString();
        if (showAsCode.equalsIgnoreCase(getString(R.string.activity_33)))
            showAsCode = "L";
        else if (showAsCode.equalsIgnoreCase(getString(R.string.activity_34)))
            showAsCode = "U";
        else if (showAsCode.equalsIgnoreCase(getString(R.string.activity_35)))
            showAsCode = "F";
        else if (showAsCode.equalsIgnoreCase(getString(R.string.activity_36)))
            showAsCode = "P";
        else if (showAsCode.equalsIgnoreCase(getString(R.string.activity_45)))
            showAsCode = "T";
        return showAsCode;
    }


    /**
     * Loads the init data for the current salesman off the main thread. On status "1" the result
     * is read from the application object's initActivityResult, not from the call itself. Statuses
     * "600" and "901" show fixed error dialogs. Any other status, including null, opens the
     * offline dialog when there is no network and offline mode is off, and a general error
     * otherwise.
     */
    public class ElineIpInitActivity extends AsyncTask<String, Void, Void> {
        String wsStatus;
        public AsyncResponse delegate = null;
        ArrayList<Contact> contacts;

        @Override
        protected Void doInBackground(String... strings) {
            ArrayList<Map.Entry<String, String>> props = new ArrayList<>();
            props.add(new AbstractMap.SimpleEntry<>("SendEmployees", "true"));
            props.add(new AbstractMap.SimpleEntry<>("Salesman", ((AplicationInfo) activity.getApplication()).getCurentUser().sign));
            wsStatus = activity.createSoapReq("ElineIpInitActivity", props, "");
            return null;
        }


        protected void onPostExecute(Void unused) {
            if (wsStatus != null && wsStatus.equals("1")) {
                // The copy is made on the main thread, where the pick lists read it.
                initActivityResult = ((AplicationInfo) activity.getApplication()).initActivityResult;
            } else if (wsStatus != null && wsStatus.equals("600")) {
                activity.startErrorDialog(activity, activity.setText("error_3"), activity.setText("cust_11"), true);
            } else if (wsStatus != null && wsStatus.equals("901")) {
                activity.startErrorDialog(activity, activity.setText("error_3"), activity.setText("error_25") + " 901", true);
            } else {
                // The offline dialog needs both conditions: no network and offline mode not yet
                // on. Otherwise the general error is shown.
                if (!activity.isNetworkAvailable() && !((AplicationInfo) activity.getApplication()).offlineModeActivated()) {
                    activity.startOfflineModeDialog(activity.getIntent());
                } else {
                    activity.startErrorDialog(activity, activity.setText("error_3"), activity.setText("error_26"), true);
                }
            }
        }
    }

    /**
     * Requests the given customer's data. On status "1" it reads that customer's contacts from the
     * local database and passes them to delegate. The delegate must be set before execute, as
     * fillActivityForm does. Error statuses are handled the same way as in ElineIpInitActivity.
     */
    public class GetCustomer extends AsyncTask<String, Void, Void> {
        String wsStatus;
        public AsyncResponse delegate = null;
        ArrayList<Contact> contacts;
        String customerCode;

        public GetCustomer(String customerCode) {
            this.customerCode = customerCode;
        }

        @Override
        protected Void doInBackground(String... strings) {
            ArrayList<Map.Entry<String, String>> props = new ArrayList<>();
            props.add(new AbstractMap.SimpleEntry<>("Customer", customerCode));
            // The number list is sent as one comma-separated string, exactly as written.
            props.add(new AbstractMap.SimpleEntry<>("DnrList", "2166,2030,2021,2173,2077,2171,2001,2075,2057,2055,2046,2037,2053,2044,2033,2111,2185,2167," +
                    "2172,2129,2163,2127,2049,2074,2038,2029,2132,2045,2036,2027,2179,2054,2043,2112,2041,2175,2196,2069,2070,2068,2059,2058,2162,2061,2197,2198,2177"));
            wsStatus = activity.createSoapReq("ElineIpGetCustomer", props, "");
            return null;
        }


        protected void onPostExecute(Void unused) {
            if (wsStatus != null && wsStatus.equals("1")) {
                // The contacts handed on come from applicationDb by customer code, not from the
                // response itself.
                contacts = activity.applicationDb.getContactsForCustomer(customerCode);
                delegate.processFinish(contacts);

            } else if (wsStatus != null && wsStatus.equals("600")) {
                activity.startErrorDialog(activity, activity.setText("error_3"), activity.setText("cust_11"), true);
            } else if (wsStatus != null && wsStatus.equals("901")) {
                activity.startErrorDialog(activity, activity.setText("error_3"), activity.setText("error_25") + " 901", true);
            } else {
                if (!activity.isNetworkAvailable() && !((AplicationInfo) activity.getApplication()).offlineModeActivated()) {
                    activity.startOfflineModeDialog(activity.getIntent());
                } else {
                    activity.startErrorDialog(activity, activity.setText("error_3"), activity.setText("error_26"), true);
                }
            }
        }
    }

    /**
     * Fetches the salesman's calendar for a 90-day window starting 30 days before today, with the
     * start date sent as yyMMdd. On status "1" it copies the application's calendarEventList into
     * this fragment for the agenda dialog. Its delegate is never used, and errors are handled like
     * the other tasks.
     */
    public class ElineIpCalendarList extends AsyncTask<String, Void, Void> {
        String wsStatus;
        public AsyncResponse delegate = null;
        ArrayList<Contact> contacts;

        @Override
        protected Void doInBackground(String... strings) {
            Calendar calendar = Calendar.getInstance();
            // Starting 30 days back makes the 90 days cover the past month as well as the next
            // sixty days.
            calendar.add(Calendar.DATE, -30);
            ArrayList<Map.Entry<String, String>> props = new ArrayList<>();
            props.add(new AbstractMap.SimpleEntry<>("Salesman", ((AplicationInfo) activity.getApplication()).getCurentUser().sign));

            props.add(new AbstractMap.SimpleEntry<>("Date", DateFormat.format("yyMMdd", calendar.getTimeInMillis()).toString()));
            props.add(new AbstractMap.SimpleEntry<>("NumberOfDays", "90"));

            wsStatus = activity.createSoapReq("ElineIpCalendarList", props, "");

            return null;
        }


        protected void onPostExecute(Void unused) {
            if (wsStatus != null && wsStatus.equals("1")) {
                calendarEventList = ((AplicationInfo) activity.getApplication()).calendarEventList;

            } else if (wsStatus != null && wsStatus.equals("600")) {
                activity.startErrorDialog(activity, activity.setText("error_3"), activity.setText("cust_11"), true);
            } else if (wsStatus != null && wsStatus.equals("901")) {
                activity.startErrorDialog(activity, activity.setText("error_3"), activity.setText("error_25") + " 901", true);
            } else {
                if (!activity.isNetworkAvailable() && !((AplicationInfo) activity.getApplication()).offlineModeActivated()) {
                    activity.startOfflineModeDialog(activity.getIntent());
                } else {
                    activity.startErrorDialog(activity, activity.setText("error_3"), activity.setText("error_26"), true);
                }
            }
        }
    }

    /**
     * Sends the visible form as a new entry. Its background step can stop early with its own
     * status codes: "-999" when no user is logged in and "-998" when the message form still shows
     * the unselected receiver text. onPostExecute turns these into an error dialog or a toast. On
     * "1" it shows the activity number held in the application's initActivityResult.
     */
    public class ElineIpRegisterActivity extends AsyncTask<String, Void, Void> {
        public AsyncResponse delegate = null;
        private int activityType;
        private String activityText;

        public ElineIpRegisterActivity(int activityType, String activityText) {
            this.activityType = activityType;
            this.activityText = activityText;
        }

        String wsStatus;

        @Override
        protected Void doInBackground(String... strings) {
            // Data wraps a T47 object, added under the property name T48, which carries the form
            // fields keyed by the server's field codes.
            SoapObject data = new SoapObject("http://www.vendor.example/pws/", "Data");

            SoapObject activityData = new SoapObject("http://www.vendor.example/pws/", "T47");

            ArrayList<Map.Entry<String, String>> props = new ArrayList<>();
            // Checked before any property is built, since the salesman sign comes from the current
            // user.
            if (((AplicationInfo) activity.getApplication()).getCurentUser() == null) {
                wsStatus = "-999";
                return null;
            }
            String salesman = ((AplicationInfo) activity.getApplication()).getCurentUser().sign;
            props.add(new AbstractMap.SimpleEntry<>("Salesman", salesman));

            // Salesman and Text travel as request properties; all other fields go inside the Data
            // object.
            props.add(new AbstractMap.SimpleEntry<>("Text", activityText));
            // check if tab1, tab2 or tab3
            if (activityType == 1) {
                // Activity form: title, place, the two switches as J or N, priority letter,
                // separate start and end dates and times, the user's sign, folder and subfolder.
                activityData.addProperty("D4815", etRubrik.getText().toString());
                activityData.addProperty("D4837", etPlats.getText().toString());
                activityData.addProperty("D4813", switchTodo.isChecked() ? "J" : "N");
                activityData.addProperty("D4849", switchReminder.isChecked() ? "J" : "N");
                // Only the first letter of the priority label is sent, so "N - Normal" gives "N".
                activityData.addProperty("D4811", tvPriority.getText().toString().substring(0, 1));
                activityData.addProperty("D4845", etStartDate.getText().toString());
                activityData.addProperty("D4846", etStartTime.getText().toString());
                activityData.addProperty("D4847", etEndDate.getText().toString());
                activityData.addProperty("D4848", etEndTime.getText().toString());
                if (((AplicationInfo) activity.getApplication()).getCurentUser() != null)
                    activityData.addProperty("D4809", ((AplicationInfo) activity.getApplication()).getCurentUser().sign);
                activityData.addProperty("D4805", tvFolder.getText().toString());
                activityData.addProperty("D4825", tvSubfolder.getText().toString());
            } else if (activityType == 2) {

                activityData.addProperty("D4815", etRubrikCal.getText().toString());
                activityData.addProperty("D4837", etPlatsCal.getText().toString());
                // The show-as label is sent as its one-letter code from getShowAsCode.
                activityData.addProperty("D4838", getShowAsCode());
                activityData.addProperty("D4812", switchTodoCal.isChecked() ? "J" : "N");
                activityData.addProperty("D4849", switchReminderCal.isChecked() ? "J" : "N");
                activityData.addProperty("D4886", switchDuringDay.isChecked() ? "J" : "N");
                activityData.addProperty("D4845", etDateCal.getText().toString());
                // Calendar times swap the colon for a dot, so "09:30" is sent as "09.30", the same
                // form the calendar list delivers and createWeekViewEventList strips. The single
                // date field is sent as both start and end date.
                activityData.addProperty("D4846", etStartTimeCal.getText().toString().replace(":", "."));
                activityData.addProperty("D4847", etDateCal.getText().toString());
                activityData.addProperty("D4848", etEndTimeCal.getText().toString().replace(":", "."));
                if (((AplicationInfo) activity.getApplication()).getCurentUser() != null)
                    activityData.addProperty("D4809", ((AplicationInfo) activity.getApplication()).getCurentUser().sign);
                activityData.addProperty("D4805", tvFolderCal.getText().toString());
                activityData.addProperty("D4825", tvSubfolderCal.getText().toString());
            } else if (activityType == 3) {
                // If the receiver field still shows the activity_44 text, no receiver was picked;
                // the task stops with "-998" and sends nothing.
                if (tvReceiverMsg.getText().toString().equalsIgnoreCase(getString(R.string.activity_44))) {
                    wsStatus = "-998";
                    return null;
                }
                // Sends the part of the receiver label before its first "-", or the whole label
                // when it has none.
                activityData.addProperty("D4809", tvReceiverMsg.getText().toString().split("-")[0]);
                activityData.addProperty("D4815", etTitleMsg.getText().toString());
                activityData.addProperty("D4805", tvFolderMsg.getText().toString());
                activityData.addProperty("D4825", tvSubfolderMsg.getText().toString());
                if (((AplicationInfo) activity.getApplication()).getCurentUser() != null)
                    activityData.addProperty("D4843", (((AplicationInfo) activity.getApplication()).getCurentUser().sign));
            }

            // The Data object is stored on the host activity's data field before createSoapReq
            // runs; the request properties themselves carry only the salesman and the text.
            data.addProperty("T48", activityData);
            ((BaseActivity) getActivity()).data = data;
            wsStatus = ((BaseActivity) getActivity()).createSoapReq("ElineIpRegisterActivity", props, "");
            if (wsStatus != null && wsStatus.equals("1"))
                dialog.dismiss();
            return null;
        }

        /**
         * Runs on the main thread and reports the status set in the background step.
         */
        @Override
        protected void onPostExecute(Void unused) {
            if (wsStatus != null && wsStatus.equals("1")) {
                // The number shown is read from the application object's initActivityResult, not
                // from this task.
                startOfflineModeDialog(((AplicationInfo) getActivity().getApplication()).initActivityResult.activityCode);
            } else if (wsStatus != null && wsStatus.equals("-999")) {
                activity.startErrorDialog(getContext(), getString(R.string.error_3), getString(R.string.cust_2), true);
            } else if (wsStatus != null && wsStatus.equals("-998")) {
                // The toast repeats the placeholder text, shown near the top of the screen, 70 dp
                // down.
                Toast toast = Toast.makeText(getContext(), getString(R.string.activity_44), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.convertDpToPx(getContext(), 70f));
                toast.show();
            } else if (wsStatus != null && wsStatus.equals("600")) {
                activity.startErrorDialog(activity, activity.setText("error_3"), activity.setText("cust_11"), true);
            } else if (wsStatus != null && wsStatus.equals("901")) {
                activity.startErrorDialog(activity, activity.setText("error_3"), activity.setText("error_25") + " 901", true);
            } else {
                if (!activity.isNetworkAvailable() && !((AplicationInfo) activity.getApplication()).offlineModeActivated()) {
                    activity.startOfflineModeDialog(activity.getIntent());
                } else {
                    if (wsStatus == null || !wsStatus.equals("-998"))
                        activity.startErrorDialog(activity, activity.setText("error_3"), activity.setText("error_26"), true);
                }
            }
        }

        /**
         * Shows the activity number in an alert whose only button closes it.
         */
        public void startOfflineModeDialog(String msg) {
            new AlertDialog.Builder(getContext())
                    .setTitle("Aktivitets resultat")
                    .setMessage("Aktivitet nummer : " + msg)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();
        }
    }
}
