/*
 * Collects a private person's details in a form fragment, registers them through two web-service
 * calls that run one after the other, and on success stores the new customer and its contact in
 * the local database. Country and customer type are picked from list dialogs. The positions of the
 * chosen rows are kept in landskodIndex and kundtypeindex, where -1 means nothing is picked. save
 * validates the form and starts AsyncRegisterCustomerPerson. RegisterPersonResponseReceiver, on a
 * broadcast carrying the new customer code, starts NewContactPerson, and
 * RegisterContactPersonResponseReceiver finishes the flow. The shared ProgressDialog, wsStatus and
 * the customer and contact objects carry state between these steps.
 */
package com.caltetec.e_seller.ChooseCustomer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.TableListAdapters.CountryTableAdapter;
import com.caltetec.e_seller.Tables.Tables;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

/**
 * Fragment holding the person-customer form; it casts its host activity to BaseActivity
 * throughout, so it can only be attached to an activity of that type.
 */
public class AddPersonTab extends Fragment {

    /**
     * Input fields read directly at save time and again when the customer and contact objects are
     * filled, so their current text is what gets sent.
     */
    EditText eTpersonNummer;
    EditText eTfornamn;
    EditText eTefternamn;
    EditText eTutdAdress;
    EditText eTpostAdress;
    EditText eTePost;
    EditText eTtelefon;
    EditText eTmobil;

    /**
     * Wrappers of the input fields above; only their hints are set, with localized text from the
     * activity.
     */
    TextInputLayout eTpersonNummerTl;
    TextInputLayout eTfornamnTl;
    TextInputLayout eTefternamnTl;
    TextInputLayout eTutdAdressTl;
    TextInputLayout eTpostAdressTl;
    TextInputLayout eTePostTl;
    TextInputLayout eTtelefonTl;
    TextInputLayout eTmobilTl;

    /**
     * Plain TextViews that act as pickers: tapping them opens a list dialog instead of accepting
     * typed text.
     */
    TextView spinnerKundtyp;
    TextView countryCode;

    /**
     * Section and field titles, filled with localized text; landkod_title and custTypeTitle are
     * also shown and hidden by the picker dialogs.
     */
    TextView indiPersonTitle;
    TextView utdAdressTitle;
    TextView firstNameTitle;
    TextView lastNameTitle;
    TextView custTypeTitle;
    TextView personnummer_title;
    TextView postadress_title;
    TextView landkod_title;
    TextView epost_title;
    TextView telefon_title;
    TextView mobiltelefon_title;

    Tables tables;

    /**
     * Positions into tables.customerTypeList and tables.countryList of the chosen rows; -1 means
     * none chosen and makes the request send an empty string for that field.
     */
    int kundtypeindex = -1;
    int landskodIndex = -1;

    TextView header;

    String sPersonNummer;
    String sFornamn;
    String sEfternamn;
    String sUtdAdress;
    String sEpost;
    String sTelefon;
    String sMobil;
    String sPostAdress;

    /**
     * One progress dialog shared by both registration tasks and the first receiver, so whichever
     * step ends the flow can dismiss it.
     */
    ProgressDialog dialog;

    /**
     * Last status string returned by createSoapReq; both tasks write it and read it in their
     * onPostExecute.
     */
    String wsStatus;
    /**
     * Customer code received from the registration broadcast, later sent as the contact's customer
     * reference.
     */
    String customerCode;

    /**
     * Built up field by field during registration and inserted into the local database once the
     * contact is registered as well.
     */
    Customer customer = new Customer();
    Contact contact = new Contact();

    public AddPersonTab() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; all state is built in onCreateView from the host activity.
     */
    public static AddPersonTab newInstance() {
        AddPersonTab fragment = new AddPersonTab();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstantState) {
        // Not attached to the container here; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.tab_person, container, false);

        // The lookup tables supply the country and customer-type lists that the pickers and the
        // request builders index into.
        tables = ((BaseActivity) getActivity()).applicationDb.getTables();

        eTpersonNummer = (EditText) view.findViewById(R.id.customer_person_personnummer);
        eTfornamn = (EditText) view.findViewById(R.id.customer_person_fornamn);
        eTefternamn = (EditText) view.findViewById(R.id.customer_person_efternamn);
        eTutdAdress = (EditText) view.findViewById(R.id.customer_person_adress);
        eTpostAdress = (EditText) view.findViewById(R.id.customer_person_postadress);
        eTePost = (EditText) view.findViewById(R.id.customer_person_epost);
        eTtelefon = (EditText) view.findViewById(R.id.customer_person_telefon);
        eTmobil = (EditText) view.findViewById(R.id.customer_person_mobiltelefon);

        eTpersonNummerTl = (TextInputLayout) view.findViewById(R.id.customer_person_personnummer_tl);
        eTfornamnTl = (TextInputLayout) view.findViewById(R.id.customer_person_fornamn_tl);
        eTefternamnTl = (TextInputLayout) view.findViewById(R.id.customer_person_efternamn_tl);
        eTutdAdressTl = (TextInputLayout) view.findViewById(R.id.customer_person_adress_tl);
        eTpostAdressTl = (TextInputLayout) view.findViewById(R.id.customer_person_postadress_tl);
        eTePostTl = (TextInputLayout) view.findViewById(R.id.customer_person_epost_tl);
        eTtelefonTl = (TextInputLayout) view.findViewById(R.id.customer_person_telefon_tl);
        eTmobilTl = (TextInputLayout) view.findViewById(R.id.customer_person_mobiltelefon_tl);

        spinnerKundtyp = (TextView) view.findViewById(R.id.customer_person_kundtyp);
        countryCode = (TextView) view.findViewById(R.id.customer_person_landkod);

        indiPersonTitle = (TextView) view.findViewById(R.id.customer_indi_person_title);
        // Each title and hint gets localized text looked up by key through BaseActivity.setText;
        // the same key is used for a field's title and hint.
        indiPersonTitle.setText(((BaseActivity) getActivity()).setText("cust_reg_2"));

        utdAdressTitle = (TextView) view.findViewById(R.id.customer_person_utdadress_title);
        utdAdressTitle.setText(((BaseActivity) getActivity()).setText("info_12"));
        eTutdAdressTl.setHint(((BaseActivity) getActivity()).setText("info_12"));

        firstNameTitle = (TextView) view.findViewById(R.id.customer_person_firstname_title);
        firstNameTitle.setText(((BaseActivity) getActivity()).setText("info_17"));
        eTfornamnTl.setHint(((BaseActivity) getActivity()).setText("info_17"));

        lastNameTitle = (TextView) view.findViewById(R.id.customer_person_efternamn_title);
        lastNameTitle.setText(((BaseActivity) getActivity()).setText("info_18"));
        eTefternamnTl.setHint(((BaseActivity) getActivity()).setText("info_18"));

        custTypeTitle = (TextView) view.findViewById(R.id.customer_person_kundtyp_title);
        custTypeTitle.setText(((BaseActivity) getActivity()).setText("cust_25"));
        spinnerKundtyp.setHint(((BaseActivity) getActivity()).setText("cust_25"));


        personnummer_title = (TextView) view.findViewById(R.id.customer_person_personnummer_title);
        personnummer_title.setText(((BaseActivity) getActivity()).setText("cust_reg_15"));
        eTpersonNummerTl.setHint(((BaseActivity) getActivity()).setText("cust_reg_15"));


        postadress_title = (TextView) view.findViewById(R.id.customer_person_postadress_title);
        postadress_title.setText(((BaseActivity) getActivity()).setText("info_55"));
        eTpostAdressTl.setHint(((BaseActivity) getActivity()).setText("info_55"));


        landkod_title = (TextView) view.findViewById(R.id.customer_person_landkod_title);
        landkod_title.setText(((BaseActivity) getActivity()).setText("info_54"));
        countryCode.setHint(((BaseActivity) getActivity()).setText("info_54"));


        epost_title = (TextView) view.findViewById(R.id.customer_person_epost_title);
        epost_title.setText(((BaseActivity) getActivity()).setText("info_57"));
        eTePostTl.setHint(((BaseActivity) getActivity()).setText("info_57"));


        telefon_title = (TextView) view.findViewById(R.id.customer_person_telefon_title);
        telefon_title.setText(((BaseActivity) getActivity()).setText("info_25"));
        eTtelefonTl.setHint(((BaseActivity) getActivity()).setText("info_25"));


        mobiltelefon_title = (TextView) view.findViewById(R.id.customer_person_mobiltelefon_title);
        mobiltelefon_title.setText(((BaseActivity) getActivity()).setText("info_59"));
        eTmobilTl.setHint(((BaseActivity) getActivity()).setText("info_59"));

        // Pressing Enter in the postal address field starts a guided chain: the country picker,
        // then the customer-type picker, then focus on email.
        eTpostAdress.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN keeps one Enter press from opening the dialog
                // twice, since the matching ACTION_UP falls through and returns false.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    countryCode.setFocusableInTouchMode(true);
                    countryCode.requestFocus();
                    // Passing true makes the country dialog's OK button go on to the customer-type
                    // picker.
                    startCountrycodeDialog(true);
                    return true;
                }
                return false;
            }
        });


        // Tapping the picker opens the customer-type dialog with next set to false, so OK just
        // writes the choice and stops.
        try {
            spinnerKundtyp.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    startCustomertype(false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Tapping the country field opens the country dialog without continuing to the
            // customer-type picker.
            countryCode.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    startCountrycodeDialog(false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    /**
     * Only email, last name and first name are required; the other fields may be empty and are
     * sent as empty strings.
     */
    public void save() // Validate and register a new person customer
    {
        boolean cancel = false;
        EditText focusView = null;

        // Copies the field text into the s-prefixed fields; the tasks below read the EditTexts
        // again rather than these copies.
        sPersonNummer = eTpersonNummer.getText().toString();
        sFornamn = eTfornamn.getText().toString();
        sEfternamn = eTefternamn.getText().toString();
        sUtdAdress = eTutdAdress.getText().toString();
        sPostAdress = eTpostAdress.getText().toString();
        sEpost = eTePost.getText().toString();
        sTelefon = eTtelefon.getText().toString();
        sMobil = eTmobil.getText().toString();


        // Checks run in the order email, last name, first name, and each failing check overwrites
        // focusView. With all three empty, every field shows the error and focus lands on first
        // name.
        if (TextUtils.isEmpty(eTePost.getText().toString())) {
            eTePost.setError(((BaseActivity) getActivity()).setText("error_19"));
            focusView = eTePost;
            cancel = true;
        }

        if (TextUtils.isEmpty(eTefternamn.getText().toString())) {
            eTefternamn.setError(((BaseActivity) getActivity()).setText("error_19"));
            focusView = eTefternamn;
            cancel = true;
        }

        if (TextUtils.isEmpty(eTfornamn.getText().toString())) {
            eTfornamn.setError(((BaseActivity) getActivity()).setText("error_19"));
            focusView = eTfornamn;
            cancel = true;
        }
        // focusView is non-null whenever cancel is true, because both are set in the same branch.
        if (cancel) {
            // There was an error; don't attempt register and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Registration runs off the UI thread; the rest of the flow continues in the task and
            // the broadcast receivers.
            new AsyncRegisterCustomerPerson().execute();
        }
    }

    /**
     * Registers the person as a customer. The progress dialog shown here stays open across the
     * whole chain. It is closed in NewContactPerson.onPostExecute, or in
     * RegisterPersonResponseReceiver when registration fails, or in onPostExecute when the status
     * is not "1".
     */
    private class AsyncRegisterCustomerPerson extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Made non-cancellable by outside touches so the user cannot leave the screen
            // mid-registration; it is dismissed later by whichever step ends the flow.
            dialog = new ProgressDialog(getActivity());
            dialog.setTitle(((BaseActivity) getActivity()).setText("cust_reg_11"));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(((BaseActivity) getActivity()).setText("load_1"));
            dialog.setIndeterminate(true);
            dialog.show();

            // Full name is first and last name joined by one space, e.g. "A" and "B" give "A B";
            // with an empty first name it still starts with a space.
            customer.customerName = eTfornamn.getText().toString() + " " + eTefternamn.getText().toString();
            // Both street fields take the delivery-address input, and both postal fields below
            // take the postal-address input.
            customer.gatuAdress = eTutdAdress.getText().toString();
            customer.gatuPostAdress = eTpostAdress.getText().toString();
            customer.postAdress = eTpostAdress.getText().toString();
            customer.utdadress = eTutdAdress.getText().toString();
            customer.orgNbr = eTpersonNummer.getText().toString();
            // With no country picked, code and name are empty strings instead of being looked up
            // at index -1.
            if (landskodIndex != -1) {
                customer.countryCode = tables.countryList.get(landskodIndex).code;
                customer.countryName = tables.countryList.get(landskodIndex).label;
            } else {
                customer.countryCode = "";
                customer.countryName = "";
            }
            // The current user's sign is used both as the responsible person and as the seller.
            customer.ansvarig = ((AplicationInfo) getActivity().getApplication()).getCurentUser().sign;
            customer.seller = ((AplicationInfo) getActivity().getApplication()).getCurentUser().sign;
            customer.email = eTePost.getText().toString();
            customer.customerPhone = eTtelefon.getText().toString();
        }

        @Override
        protected Void doInBackground(String... arg0) {

            // This list stays empty and is what is passed to createSoapReq; the actual field
            // values go into the activity's customerInfo list.
            ArrayList<Map.Entry<String, String>> sessionCreate = new ArrayList<Map.Entry<String, String>>();
            //generate Parametrar för registration
            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2021", customer.customerName));
            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2033", customer.postAdress));
            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2027", customer.gatuAdress));
            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2041", customer.customerPhone));
            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2045", customer.email));
            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2029", customer.gatuPostAdress));
            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2030", customer.utdadress));
            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2127", ((AplicationInfo) getActivity().getApplication()).getCurentUser().sign));
            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2129", ((AplicationInfo) getActivity().getApplication()).getCurentUser().sign));
            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2075", customer.orgNbr));
            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2036", customer.countryName));
            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D4794", "I"));
            // The country code, like the customer type below, falls back to an empty string when
            // its index is -1, so the key is always sent.
            if (landskodIndex != -1) {
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2037", tables.countryList.get(landskodIndex).code));
            } else {
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2037", ""));
            }
            if (kundtypeindex != -1) {
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2111", tables.customerTypeList.get(kundtypeindex).type));
            } else {
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2111", ""));
            }

            // Blocking web-service call on the background thread; the returned status drives
            // onPostExecute, while the new customer code arrives separately by broadcast.
            wsStatus = ((BaseActivity) getActivity()).createSoapReq("ElineIpRegisterCustomer", sessionCreate, "person");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On status "1" the dialog is kept open, because the broadcast receiver and the
            // contact task still have to run; any other outcome ends the flow here.
            if (dialog != null && !(wsStatus != null && wsStatus.equals("1"))) dialog.dismiss();
            // Status "1" needs no action here, since RegisterPersonResponseReceiver continues the
            // flow. Status "601" is matched after trimming and shows error_25 followed by the
            // fixed number 102.
            if (wsStatus != null && wsStatus.equals("1")) {
            } else if (wsStatus != null && wsStatus.trim().equals("601")) {
                ((BaseActivity) getActivity()).startErrorDialog(getActivity(), ((BaseActivity) getActivity()).setText("error_3"), ((BaseActivity) getActivity()).setText("error_25") + " " + 102, true);
            } else {
                // Other failures are split by network state: offline without offline mode offers
                // to enable it by restarting the current intent, otherwise a generic error is
                // shown.
                if (!((BaseActivity) getActivity()).isNetworkAvailable()) {
                    if (!((AplicationInfo) getActivity().getApplication()).offlineModeActivated())
                        ((BaseActivity) getActivity()).startOfflineModeDialog(getActivity().getIntent());
                    else
                        ((BaseActivity) getActivity()).startErrorDialog(getActivity(), ((BaseActivity) getActivity()).setText("error_3"), ((BaseActivity) getActivity()).setText("error_26"), false);
                } else
                    ((BaseActivity) getActivity()).startErrorDialog(getActivity(), ((BaseActivity) getActivity()).setText("error_3"), ((BaseActivity) getActivity()).setText("error_26"), false);
            }
        }
    }

    /**
     * Shows the country list as a single-choice dialog; next controls whether confirming continues
     * to the customer-type picker.
     */
    public void startCountrycodeDialog(final boolean next) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_multiple_choice_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        ListView lv = (ListView) view.findViewById(R.id.custom_multiple_choices_list);
        final CountryTableAdapter countryAdapter = new CountryTableAdapter(getActivity(), tables.countryList);
        // Pre-checks the previously chosen row so reopening the dialog shows the current choice;
        // with -1 no row is checked.
        countryAdapter.setChecked(landskodIndex);
        lv.setAdapter(countryAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {

                // The index is updated as soon as a row is tapped; the field text is only written
                // when OK is pressed.
                landskodIndex = position;
                countryAdapter.setChecked(position);
                countryAdapter.notifyDataSetChanged();
            }
        });

        builder.setTitle(((BaseActivity) getActivity()).setText("choice_2"))
                .setCancelable(true)
                .setPositiveButton(((BaseActivity) getActivity()).setText("ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The field shows code and label joined by " - ", taken from the same
                        // countryList entry.
                        if (landskodIndex != -1) {
                            countryCode.setText(tables.countryList.get(landskodIndex).code + " - " + tables.countryList.get(landskodIndex).label);
                        }
                        // In the guided chain, focus moves to the customer-type picker, the
                        // country field stops being focusable in touch mode, and the next dialog
                        // opens.
                        if (next) {
                            spinnerKundtyp.setFocusableInTouchMode(true);
                            spinnerKundtyp.requestFocus();
                            countryCode.setFocusableInTouchMode(false);
                            startCustomertype(next);
                        }
                    }
                }).setNegativeButton(((BaseActivity) getActivity()).setText("undo"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Undo clears both the shown text and the index, so the request will send empty
                // country code and name.
                countryCode.setText("");
                landskodIndex = -1;
                countryCode.setFocusableInTouchMode(false);
                countryCode.clearFocus();
            }
        });

        AlertDialog alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // The title is shown while the dialog is open and hidden again on dismiss if no
                // country ended up in the field, e.g. after Undo.
                if (countryCode.getText().toString().isEmpty()) {
                    landkod_title.setVisibility(View.GONE);
                }
            }
        });
        alert.show();
        // Shown right after the dialog opens; the dismiss listener above decides whether it stays
        // visible.
        landkod_title.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as startCountrycodeDialog but for customer types, storing the chosen row in
     * kundtypeindex.
     */
    public void startCustomertype(final boolean next) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_multiple_choice_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);


        ListView lv = (ListView) view.findViewById(R.id.custom_multiple_choices_list);

        final CustomerTypeTableAdapter countryAdapter = new CustomerTypeTableAdapter(getActivity(), tables.customerTypeList);
        countryAdapter.setChecked(kundtypeindex);
        lv.setAdapter(countryAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {

                kundtypeindex = position;
                countryAdapter.setChecked(position);
                countryAdapter.notifyDataSetChanged();
            }
        });
        builder.setTitle(((BaseActivity) getActivity()).setText("choice_13"))
                .setCancelable(true)
                .setPositiveButton(((BaseActivity) getActivity()).setText("ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Only the label is shown; the request later sends the type value of the
                        // same entry.
                        if (kundtypeindex != -1) {
                            spinnerKundtyp.setText(tables.customerTypeList.get(kundtypeindex).label);
                        }
                        // Ends the guided chain by moving focus to the email field.
                        if (next) {
                            eTePost.requestFocus();
                            countryCode.setFocusable(false);
                        }
                    }
                }).setNegativeButton(((BaseActivity) getActivity()).setText("undo"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Undo resets the picker to nothing chosen, so an empty customer type is sent.
                spinnerKundtyp.setText("");
                kundtypeindex = -1;
                countryCode.setFocusable(false);
                countryCode.clearFocus();
            }
        });

        AlertDialog alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Hides the customer-type title again if the picker is left empty.
                if (spinnerKundtyp.getText().toString().isEmpty()) {
                    custTypeTitle.setVisibility(View.GONE);
                }
            }
        });
        alert.show();
        custTypeTitle.setVisibility(View.VISIBLE);
    }


    /**
     * Second step of registration: creates a contact person linked to the customer code received
     * from RegisterPersonResponseReceiver. It expects the progress dialog from the first step to
     * still be open.
     */
    private class NewContactPerson extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {

            contact.lastName = eTefternamn.getText().toString();
            contact.firstName = eTfornamn.getText().toString();
            contact.deliveryAddress = eTutdAdress.getText().toString();
            // customerCode must already be set by the receiver; this task is only started after
            // that assignment.
            contact.customer = customerCode;
            contact.phoneNbr = eTtelefon.getText().toString();
            contact.mobileNbr = eTmobil.getText().toString();
            contact.eMail = eTePost.getText().toString();
            contact.postAddress = eTpostAdress.getText().toString();

            // The same -1 check as in the customer step keeps an unpicked country from indexing
            // into countryList.
            if (landskodIndex != -1) {
                contact.country = tables.countryList.get(landskodIndex).code;
                contact.countryName = tables.countryList.get(landskodIndex).label;
            } else {
                contact.country = "";
                contact.countryName = "";
            }
        }

        @Override
        protected Void doInBackground(String... arg0) {

            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4703", customerCode));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4794", "I"));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4734", contact.eMail));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4705", contact.lastName));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4725", contact.postAddress));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4735", contact.mobileNbr));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4721", contact.gatuAddress));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4706", contact.firstName));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4732", contact.phoneNbr));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4723", contact.deliveryAddress));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4727", contact.countryName));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4717", ((AplicationInfo) getActivity().getApplication()).getCurentUser().sign));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4718", ((AplicationInfo) getActivity().getApplication()).getCurentUser().sign));
            if (landskodIndex != -1) {
                ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4720", tables.countryList.get(landskodIndex).code));
            } else {
                ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4720", ""));
            }

            // The parameter list passed here is null; the values travel in the activity's
            // contactInfo list.
            wsStatus = ((BaseActivity) getActivity()).createSoapReq("ElineIpRegisterContact", null, "person");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // This is the last point where the progress dialog is used, so it is dismissed
            // whatever the status.
            if (dialog != null)
                dialog.dismiss();
            // Status "1" needs no action here, since RegisterContactPersonResponseReceiver
            // finishes the flow; "102" shows error_25 with the same number, and other failures
            // follow the network handling of the first task.
            if (wsStatus != null && wsStatus.equals("1")) {
            } else if (wsStatus != null && wsStatus.equals("102")) {
                ((BaseActivity) getActivity()).startErrorDialog(getActivity(), ((BaseActivity) getActivity()).setText("error_3"), ((BaseActivity) getActivity()).setText("error_25") + " " + 102, true);
            } else {
                if (!((BaseActivity) getActivity()).isNetworkAvailable()) {
                    if (!((AplicationInfo) getActivity().getApplication()).offlineModeActivated())
                        ((BaseActivity) getActivity()).startOfflineModeDialog(getActivity().getIntent());
                    else
                        ((BaseActivity) getActivity()).startErrorDialog(getActivity(), ((BaseActivity) getActivity()).setText("error_3"), ((BaseActivity) getActivity()).setText("error_26"), false);
                } else
                    ((BaseActivity) getActivity()).startErrorDialog(getActivity(), ((BaseActivity) getActivity()).setText("error_3"), ((BaseActivity) getActivity()).setText("error_26"), false);
            }
        }
    }

    /**
     * Handles the result broadcast of customer registration, carrying extras "custCode" and
     * "statusCode".
     */
    public class RegisterPersonResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String custCode = intent.getStringExtra("custCode");
            String statusCode = intent.getStringExtra("statusCode");

            // Continues only on status "1" with a non-empty customer code; the code is stored in
            // both customerCode and the customer object before the contact task reads it.
            if (statusCode != null && statusCode.equals("1") && custCode != null && !custCode.equals("")) {
                customerCode = custCode;
                customer.customerCode = custCode;
                new NewContactPerson().execute();
            } else {
                ((BaseActivity) getActivity()).startErrorDialog(getActivity(), ((BaseActivity) getActivity()).setText("cust_reg_4"), ((BaseActivity) getActivity()).setText("error_21"), true);
                // On failure the progress dialog kept open by AsyncRegisterCustomerPerson is
                // closed here.
                dialog.dismiss();
            }
        }
    }

    /**
     * Handles the result broadcast of contact registration and, on success, saves the new customer
     * and contact locally.
     */
    public class RegisterContactPersonResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String contactCode = intent.getStringExtra("contactCode");
            String statusCode = intent.getStringExtra("statusCode");

            // A failing status or an empty contact code falls through without any action or
            // message here.
            if (statusCode != null && statusCode.equals("1")) {
                if (contactCode != null && !contactCode.equals("")) {
                    contact.contactNbr = contactCode;

                    // Each object is wrapped in a one-element list because the database methods
                    // take lists.
                    ArrayList<Customer> customerList = new ArrayList<Customer>();
                    customerList.add(customer);
                    ((BaseActivity) getActivity()).applicationDb.insertCustomerList(customerList);

                    ArrayList<Contact> contactList = new ArrayList<Contact>();
                    contactList.add(contact);
                    ((BaseActivity) getActivity()).applicationDb.insertContacts(contactList);

                    // Confirms the new customer code and asks whether to go on; the message is
                    // first name, last name, localized text, the code and a follow-up question.
                    new AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle(((BaseActivity) getActivity()).setText("cust_reg_5"))
                            .setMessage(eTfornamn.getText().toString() + " " + eTefternamn.getText().toString() + " " + ((BaseActivity) getActivity()).setText("cust_reg_6") + customerCode + ".\n" + ((BaseActivity) getActivity()).setText("cust_16"))
                            .setPositiveButton(((BaseActivity) getActivity()).setText("yes"), new DialogInterface.OnClickListener() {
                                // Yes starts a new shopping cart for this customer and contact,
                                // updates the customer's date in the database, and opens the home
                                // page.
                                public void onClick(DialogInterface dialog, int which) {
                                    ((BaseActivity) getActivity()).startProgressDialog();
                                    ((AplicationInfo) getActivity().getApplication()).createNewShoppingCart(customer, contact);


                                    Toast.makeText(getActivity(), eTfornamn.getText().toString() + " " + eTefternamn.getText().toString() + " " + ((BaseActivity) getActivity()).setText("cart_18"), Toast.LENGTH_LONG).show();

                                    Intent nextActivity = new Intent(getActivity(), HomePage.class);
                                    ((BaseActivity) getActivity()).applicationDb.updateCustomerDate(customer.customerCode);
                                    getActivity().startActivity(nextActivity);
                                }
                            })
                            .setNegativeButton(((BaseActivity) getActivity()).setText("no"), new DialogInterface.OnClickListener() {
                                // No hands control back to the host activity's backPressed, which
                                // requires the host to be a ChooseCustomerActivity.
                                public void onClick(DialogInterface dialog, int which) {
                                    ((ChooseCustomerActivity) getActivity()).backPressed();
                                }
                            })
                            .show();
                }
            }
        }
    }

}
