/*
 * Collects a new company customer and its contact person, then registers both with a web service
 * in a chain of steps. Labels and hints come from the host activity's text lookup, and three
 * pick-list dialogs store the chosen row of the country, customer-type and position tables as
 * indices in fields. save() checks the required fields and starts AsyncRegisterCustomer, which
 * fills the shared customer model, appends request entries to the activity's customerInfo list and
 * sends the request. When a registration broadcast carries a customer code,
 * RegisterResponseReceiver stores it and starts NewContact, which builds the contact from that
 * code and from the country the first step put on the customer. A contact broadcast then saves
 * both models to the local database and offers to open a shopping cart. The progress dialog,
 * wsStatus and customerCode are shared fields that the steps pass along in this order.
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
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Dialogs.CSSearch.CredSafeHolderObject;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.TableListAdapters.CountryTableAdapter;
import com.caltetec.e_seller.TableListAdapters.PositionTableAdapter;
import com.caltetec.e_seller.Tables.Tables;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

/**
 * Fragment for one company tab. It casts its host to BaseActivity throughout, and in one dialog to
 * ChooseCustomerActivity, so it can only be hosted by an activity of that type.
 */
public class AddCompanyTab extends Fragment {
    /**
     * Input fields read by save(), isEdited(), the getters and both async tasks. The three
     * TextViews act as pick-list fields: tapping one opens a dialog instead of the keyboard.
     */
    EditText eTorgNbr;
    EditText eTcompany;
    EditText eTutdAdress;
    EditText eTpostAdress;
    EditText eTfornamn;
    EditText eTefternamn;
    EditText eTePost;
    EditText eTtelefon;
    EditText eTmobil;
    TextView spinnerKundtyp;
    TextView spinnerBefattning;
    TextView landskod;

    /**
     * Wrappers that show the floating hint for each input and, for e-mail, the validation error.
     */
    TextInputLayout eTorgNbrTl;
    TextInputLayout eTcompanyTl;
    TextInputLayout eTutdAdressTl;
    TextInputLayout eTpostAdressTl;
    TextInputLayout eTfornamnTl;
    TextInputLayout eTefternamnTl;
    TextInputLayout eTePostTl;
    TextInputLayout eTtelefonTl;
    TextInputLayout eTmobilTl;

    /**
     * Title views above the inputs. The landkod, kundtyp and position titles are shown only while
     * their dialog is open or a value is chosen.
     */
    TextView tvForetag;
    TextView tvKontakt;
    TextView compTitle1;
    TextView compTitle2;
    TextView utdAdressTitle;
    TextView firstNameTitle;
    TextView lastNameTitle;
    TextView positionTitle;
    TextView contactTitle;
    TextView custTypeTitle;

    TextView orgnr_title ;
    TextView postadress_title ;
    TextView landkod_title;
    TextView epost_title ;
    TextView telefon_title;
    TextView mobiltelefon_title;

    /**
     * Row positions in tables.customerTypeList, tables.positionList and tables.countryList, with
     * -1 meaning nothing chosen. A dialog sets them as soon as a row is tapped. The undo button
     * resets them. isEdited() and both tasks read them.
     */
    int custTypeIndex = -1;
    int posIndex = -1;
    int landskodIndex = -1;

    String sFornamn, sEfternamn, sUtdAdress, sPostAdress, sEpost, sTelefon, sMobil;

    String sPersonNummer;
    /**
     * Status string from the last web request, written in doInBackground of either task and read
     * in its onPostExecute. "1" is the success value in both.
     */
    String wsStatus;
    /**
     * Customer code from a successful registration broadcast. NewContact and the final
     * confirmation message both need it.
     */
    String customerCode;
    /**
     * Progress dialog opened by AsyncRegisterCustomer. It stays up across steps and is dismissed
     * by whichever later step ends the chain.
     */
    ProgressDialog dialog;

    /**
     * Lookup tables taken from the host's database in onCreateView. Every dialog and both tasks
     * dereference it, so none of them can run before the view is created.
     */
    Tables tables;

    /**
     * A single customer and a single contact object per fragment. The tasks fill them in place,
     * and the contact receiver inserts them into the database and hands them to the new shopping
     * cart.
     */
    Customer customer = new Customer();
    Contact contact = new Contact();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.tab_company, container, false);

        // The cast fails with ClassCastException if the fragment is hosted by an activity that is
        // not a BaseActivity.
        tables = ((BaseActivity) getActivity()).applicationDb.getTables();

        eTorgNbr = (EditText) v.findViewById(R.id.customer_company_orgnr);
        eTcompany = (EditText) v.findViewById(R.id.customer_company_foretag);
        eTutdAdress = (EditText) v.findViewById(R.id.customer_company_utdadress);
        eTpostAdress = (EditText) v.findViewById(R.id.customer_company_postadress);
        eTfornamn = (EditText) v.findViewById(R.id.customer_company_fornamn);
        eTefternamn = (EditText) v.findViewById(R.id.customer_company_efternamn);
        eTePost = (EditText) v.findViewById(R.id.customer_comapny_epost);
        eTtelefon = (EditText) v.findViewById(R.id.customer_comapny_telefon);
        eTmobil = (EditText) v.findViewById(R.id.customer_company_mobiltelefon);
        spinnerKundtyp = (TextView) v.findViewById(R.id.customer_company_kundtyp);
        spinnerBefattning = (TextView) v.findViewById(R.id.customer_company_befattning);
        landskod = (TextView) v.findViewById(R.id.customer_company_landkod);

        eTorgNbrTl = (TextInputLayout) v.findViewById(R.id.customer_company_orgnr_il);
        eTcompanyTl = (TextInputLayout) v.findViewById(R.id.customer_company_foretag_tl);
        eTfornamnTl = (TextInputLayout) v.findViewById(R.id.customer_company_fornamn_tl);
        eTefternamnTl = (TextInputLayout) v.findViewById(R.id.customer_company_efternamn_tl);
        eTutdAdressTl = (TextInputLayout) v.findViewById(R.id.customer_company_utdadress_tl);
        eTpostAdressTl = (TextInputLayout) v.findViewById(R.id.customer_company_postadress_tl);
        eTePostTl = (TextInputLayout) v.findViewById(R.id.customer_comapny_epost_tl);
        eTtelefonTl = (TextInputLayout) v.findViewById(R.id.customer_comapny_telefon_tl);
        eTmobilTl = (TextInputLayout) v.findViewById(R.id.customer_company_mobiltelefon_tl);

        // Each label is fetched by key from the host's text lookup. Where a field has both a title
        // and a hint, the same key is used for both so they always match. Both company titles use
        // one key.
        compTitle1 = (TextView) v.findViewById(R.id.customer_company_title1);
        compTitle1.setText(((BaseActivity) getActivity()).setText("cust_reg_1"));
        compTitle2 = (TextView) v.findViewById(R.id.customer_company_title2);
        compTitle2.setText(((BaseActivity) getActivity()).setText("cust_reg_1"));
        eTcompanyTl.setHint(((BaseActivity) getActivity()).setText("cust_reg_1"));

        utdAdressTitle = (TextView) v.findViewById(R.id.customer_company_utdadress_title);
        utdAdressTitle.setText(((BaseActivity) getActivity()).setText("info_12"));
        eTutdAdressTl.setHint(((BaseActivity) getActivity()).setText("info_12"));

        firstNameTitle = (TextView) v.findViewById(R.id.customer_company_fornamn_title);
        firstNameTitle.setText(((BaseActivity) getActivity()).setText("info_17"));
        eTfornamnTl.setHint(((BaseActivity) getActivity()).setText("info_17"));

        lastNameTitle = (TextView) v.findViewById(R.id.customer_company_efternamn_title);
        lastNameTitle.setText(((BaseActivity) getActivity()).setText("info_18"));
        eTefternamnTl.setHint(((BaseActivity) getActivity()).setText("info_18"));

        positionTitle = (TextView) v.findViewById(R.id.customer_company_position_title);
        positionTitle.setText(((BaseActivity) getActivity()).setText("info_19"));
        spinnerBefattning.setHint(((BaseActivity) getActivity()).setText("info_19"));

        contactTitle = (TextView) v.findViewById(R.id.customer_company_contact_title);
        contactTitle.setText(((BaseActivity) getActivity()).setText("cust_22"));

        custTypeTitle = (TextView) v.findViewById(R.id.customer_company_kundtyp_title);
        custTypeTitle.setText(((BaseActivity) getActivity()).setText("cust_25"));
        spinnerKundtyp.setHint(((BaseActivity) getActivity()).setText("cust_25"));

        orgnr_title = (TextView) v.findViewById(R.id.customer_company_orgnr_title);
        orgnr_title.setText(((BaseActivity) getActivity()).setText("info_52"));
        eTorgNbrTl.setHint(((BaseActivity) getActivity()).setText("info_52"));

        postadress_title = (TextView) v.findViewById(R.id.customer_company_postadress_title);
        postadress_title.setText(((BaseActivity) getActivity()).setText("info_55"));
        eTpostAdressTl.setHint(((BaseActivity) getActivity()).setText("info_55"));

        landkod_title = (TextView) v.findViewById(R.id.customer_company_landkod_title);
        landkod_title.setText(((BaseActivity) getActivity()).setText("info_54"));
        landskod.setHint(((BaseActivity) getActivity()).setText("info_54"));

        epost_title = (TextView) v.findViewById(R.id.customer_comapny_epost_title);

        epost_title.setText(((BaseActivity) getActivity()).setText("info_57"));
        eTePostTl.setHint(((BaseActivity) getActivity()).setText("info_57"));

        telefon_title = (TextView) v.findViewById(R.id.customer_comapny_telefon_title);
        telefon_title.setText(((BaseActivity) getActivity()).setText("info_25"));
        eTtelefonTl.setHint(((BaseActivity) getActivity()).setText("info_25"));

        mobiltelefon_title = (TextView) v.findViewById(R.id.customer_company_mobiltelefon_title);
        mobiltelefon_title.setText(((BaseActivity) getActivity()).setText("info_59"));
        eTmobilTl.setHint(((BaseActivity) getActivity()).setText("info_59"));

        // Enter in the postal-address field starts the keyboard-driven chain. The country dialog
        // opens with next=true, its OK opens the customer-type dialog with next=true, and that OK
        // moves focus to first name.
        eTpostAdress.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press runs the chain once and not
                // again on key-up.
                if((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER))) {
                    // A plain TextView refuses focus in touch mode, so it is made focusable first.
                    // The dialog's OK or undo turns this off again.
                    landskod.setFocusableInTouchMode(true);
                    landskod.requestFocus();
                    startCountrycodeDialog(true);
                    // Returning true consumes the Enter key, so the EditText does not also move
                    // focus or act on it.
                    return true;
                }
                return false;
            }
        });


        // Enter in the last-name field opens the position dialog with next=true. Its OK then moves
        // focus to the e-mail field.
        eTefternamn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER))) {
                    spinnerBefattning.setFocusableInTouchMode(true);
                    spinnerBefattning.requestFocus();
                    startPositionDialog(true);
                    return true;
                }
                return false;
            }
        });


        // Taps pass next=false, so OK only writes the chosen label and leaves focus where it is.
        try {
            spinnerKundtyp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startCustomerTypeDialog(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            spinnerBefattning.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startPositionDialog(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            landskod.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    landskod.requestFocus();
                    // Focus is requested before the dialog opens so the country field is the
                    // focused one while choosing.
                    startCountrycodeDialog(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Checks only that the four required fields are non-empty; there is no format check here. Each
     * empty field gets an error, and the last check that fails decides focus. The priority is
     * therefore company, then first name, then last name, then e-mail. Example: with first name
     * and e-mail empty, both show an error and focus lands on first name.
     */
    public void save() {
        boolean cancel = false;
        View focusView = null;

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

        if (TextUtils.isEmpty(eTcompany.getText().toString())) {
            eTcompany.setError(((BaseActivity) getActivity()).setText("error_19"));
            focusView = eTcompany;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because every check sets both together.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // A new task object is needed on each save, because an AsyncTask instance can be
            // executed only once.
            new AsyncRegisterCustomer().execute();
        }

    }

    /**
     * True as soon as any of the nine text fields holds text or any of the three pick lists has an
     * index. Example: a tab with only a country chosen has landskodIndex >= 0 and counts as
     * edited.
     */
    public boolean isEdited() {
        return !(eTorgNbr.getText().toString().isEmpty() && eTcompany.getText().toString().isEmpty() && eTfornamn.getText().toString().isEmpty() &&
                eTefternamn.getText().toString().isEmpty() && eTutdAdress.getText().toString().isEmpty() && eTpostAdress.getText().toString().isEmpty() &&
                eTePost.getText().toString().isEmpty() && eTtelefon.getText().toString().isEmpty() && eTmobil.getText().toString().isEmpty() &&
                custTypeIndex == -1 && posIndex == -1 && landskodIndex == -1);
    }

    public String getOrgNbr() {
        return eTorgNbr.getText().toString();
    }

    public String getCompName() {
        return eTcompany.getText().toString();
    }

    public String getAddress() {
        return eTutdAdress.getText().toString();
    }

    /**
     * Returns the landline number when it is filled, otherwise the mobile number, and an empty
     * string when neither is. Example: landline empty and mobile filled returns the mobile value.
     */
    public String getPhoneNbr() {
        if (eTtelefon!= null && !eTtelefon.getText().toString().isEmpty()) {
            return eTtelefon.getText().toString();
        } else if (eTmobil != null && !eTmobil.getText().toString().isEmpty()) {
            return eTmobil.getText().toString();
        }
        return "";
    }

    public String getZip() {
        return eTpostAdress.getText().toString();
    }

    /**
     * Prefills the company fields from a search result object. Contact fields, pick lists and
     * e-mail are left untouched.
     */
    public void cssUpdate(CredSafeHolderObject credSafeObj) {

        eTorgNbr.setText(credSafeObj.orgNbr);
        eTcompany.setText(credSafeObj.companyName);
        eTutdAdress.setText(credSafeObj.adress);
        // Postal number and town share one field with a space between them. trim() drops the stray
        // space when one part is empty.
        eTpostAdress.setText((credSafeObj.postNbr + " " + credSafeObj.ort).trim());

    }

    /**
     * Creates the fragment without an argument bundle. All of its state comes from user input or
     * cssUpdate().
     */
    public static AddCompanyTab newInstance() {
        AddCompanyTab f = new AddCompanyTab();
        return f;
    }

    /**
     * Opens the single-choice dialog for customer type. The index changes on each tap, not on OK,
     * so closing the dialog with back or a tap outside keeps the tapped index while the label
     * keeps its old text.
     */
    public void startCustomerTypeDialog(final boolean next) {

        //Custom dialog
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.custom_multiple_choice_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialoglayout);
        ListView listView1 = (ListView) dialoglayout.findViewById(R.id.custom_multiple_choices_list);

        final CustomerTypeTableAdapter countryAdapter = new CustomerTypeTableAdapter(getActivity(), tables.customerTypeList);
        // Passes the current index so a previous choice is shown as checked; -1 is passed when
        // nothing has been chosen.
        countryAdapter.setChecked(custTypeIndex);
        listView1.setAdapter(countryAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                custTypeIndex = position;
                countryAdapter.setChecked(position);
                // notifyDataSetChanged redraws the rows so the check mark moves to the tapped row.
                countryAdapter.notifyDataSetChanged();
            }
        });

        builder.setTitle(((BaseActivity) getActivity()).setText("choice_13"))
                .setCancelable(true)
                .setPositiveButton(((BaseActivity) getActivity()).setText("ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK without any selection leaves the field text unchanged.
                        if (custTypeIndex != -1) {
                            spinnerKundtyp.setText(tables.customerTypeList.get(custTypeIndex).label);
                        }

                        // In the keyboard chain, touch focusability is switched back off and focus
                        // moves on to the first-name field.
                        if (next) {
                            spinnerKundtyp.setFocusableInTouchMode(false);
                            eTfornamn.requestFocus();
                        }
                    }
                }).setNegativeButton(((BaseActivity) getActivity()).setText("undo"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Undo clears both the label and the index, so isEdited() and the tasks see no
                // customer type.
                spinnerKundtyp.setText("");
                custTypeIndex = -1;
                spinnerKundtyp.setFocusableInTouchMode(false);
                spinnerKundtyp.clearFocus();
            }
        });
        AlertDialog alert = builder.create();
        // Runs after any dismissal, whether by OK, undo, back or outside tap. It hides the title
        // again only when no value is shown.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(spinnerKundtyp.getText().toString().isEmpty()){
                    custTypeTitle.setVisibility(View.GONE);
                }
            }
        });
        alert.show();

        // The title becomes visible while the dialog is open. The dismiss listener hides it again
        // if the field stays empty.
        custTypeTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Same flow as the customer-type dialog, over tables.positionList and posIndex. In the
     * keyboard chain, OK moves focus to the e-mail field.
     */
    public void startPositionDialog(final boolean next) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.custom_multiple_choice_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialoglayout);
        ListView listView1 = (ListView) dialoglayout.findViewById(R.id.custom_multiple_choices_list);

        final PositionTableAdapter posAdapter = new PositionTableAdapter(getActivity(), tables.positionList);
        posAdapter.setChecked(posIndex);
        listView1.setAdapter(posAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                posIndex = position;
                posAdapter.setChecked(position);
                posAdapter.notifyDataSetChanged();
            }
        });

        builder.setTitle(((BaseActivity) getActivity()).setText("choice_14"))
                .setCancelable(true)
                .setPositiveButton(((BaseActivity) getActivity()).setText("ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (posIndex != -1) {
                            spinnerBefattning.setText(tables.positionList.get(posIndex).label);
                        }
                        if (next) {
                            spinnerBefattning.setFocusableInTouchMode(false);
                            eTePost.requestFocus();
                        }
                    }

                }).setNegativeButton(((BaseActivity) getActivity()).setText("undo"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                spinnerBefattning.setText("");
                posIndex = -1;
                spinnerBefattning.setFocusableInTouchMode(false);
                spinnerBefattning.clearFocus();
            }
        });
        AlertDialog alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(spinnerBefattning.getText().toString().isEmpty()){
                    positionTitle.setVisibility(View.GONE);
                }
            }
        });
        alert.show();
        positionTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Country dialog over tables.countryList. With next=true, OK chains straight into the
     * customer-type dialog.
     */
    public void startCountrycodeDialog(final boolean next) {

        //Custom dialog
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.custom_multiple_choice_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialoglayout);
        ListView listView1 = (ListView) dialoglayout.findViewById(R.id.custom_multiple_choices_list);

        final CountryTableAdapter countryAdapter = new CountryTableAdapter(getActivity(), tables.countryList);
        countryAdapter.setChecked(landskodIndex);
        listView1.setAdapter(countryAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                landskodIndex = position;
                countryAdapter.setChecked(position);
                countryAdapter.notifyDataSetChanged();
            }
        });

        builder.setTitle(((BaseActivity) getActivity()).setText("choice_2"))
                .setCancelable(true)
                .setPositiveButton(((BaseActivity) getActivity()).setText("ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (landskodIndex != -1) {
                            // Shows code and label together. Example: a row with code "AB" and
                            // label "Abc" is shown as "AB - Abc".
                            landskod.setText(tables.countryList.get(landskodIndex).code + " - " + tables.countryList.get(landskodIndex).label);
                        }
                        if (next) {
                            // The customer-type field is made focusable and focused before its
                            // dialog opens, and the country field then gives up touch
                            // focusability.
                            spinnerKundtyp.setFocusableInTouchMode(true);
                            spinnerKundtyp.requestFocus();
                            startCustomerTypeDialog(next);
                            landskod.setFocusableInTouchMode(false);
                        }
                    }
                }).setNegativeButton(((BaseActivity) getActivity()).setText("undo"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                landskod.setText("");
                landskodIndex = -1;
                landskod.setFocusableInTouchMode(false);
                landskod.clearFocus();

            }
        });
        AlertDialog alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(landskod.getText().toString().isEmpty()){
                    landkod_title.setVisibility(View.GONE);
                }
            }
        });
        alert.show();
        landkod_title.setVisibility(View.VISIBLE);

    }

    /**
     * Accepts a trimmed, non-empty address that matches the e-mail pattern. On success it clears
     * the layout error. On failure it shows the error on the layout, focuses the field and returns
     * false.
     */
    private boolean validateEmail() {
        String email = eTePost.getText().toString().trim();

        if (!email.isEmpty() && isValidEmail(email)) {
            eTePostTl.setErrorEnabled(false);
        } else {
            eTePostTl.setError("Ingen giltig e-post adress");
            requestFocus(eTePost);
            return false;
        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        // Patterns.EMAIL_ADDRESS must match the whole string, not just a part of it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * First step of the chain. It reads the field texts in onPreExecute, on the UI thread, because
     * doInBackground must not touch views. The progress dialog it opens stays up until a later
     * step dismisses it, or onPostExecute when the status is not "1".
     */
    private class AsyncRegisterCustomer extends AsyncTask<String, Void, Void> {
        /**
         * Copies of the field texts taken on the UI thread in onPreExecute, for doInBackground to
         * use.
         */
        String sCompanyName, sEpost, sUtdAddress, sOrgnbr, sPostNbr, sPhone;

        @Override
        protected void onPreExecute() {
            // Stored in the fragment field, not locally, so the receiver and NewContact can
            // dismiss it later.
            dialog = new ProgressDialog(getActivity());
            dialog.setTitle(((BaseActivity) getActivity()).setText("cust_reg_11"));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(((BaseActivity) getActivity()).setText("load_1"));
            dialog.setIndeterminate(true);
            dialog.show();

            sCompanyName = eTcompany.getText().toString();
            sEpost = eTePost.getText().toString();
            sUtdAddress = eTutdAdress.getText().toString();
            sOrgnbr = eTorgNbr.getText().toString();
            sPostNbr = eTpostAdress.getText().toString();
            // The customer's phone comes only from the landline field; the mobile number is used
            // later, in the contact step.
            sPhone = eTtelefon.getText().toString();

        }

        @Override
        protected Void doInBackground(String... details) {
            // This list stays empty and is passed as-is to createSoapReq. The request entries are
            // appended to the activity's customerInfo list.
            ArrayList<Map.Entry<String, String>> info = new ArrayList<Map.Entry<String, String>>();

            // The postal field fills both postAdress and gatuPostAdress, and the delivery address
            // fills both utdadress and gatuAdress.
            customer.customerName = sCompanyName;
            customer.email = sEpost;
            customer.postAdress = sPostNbr;
            customer.utdadress = sUtdAddress;
            customer.gatuPostAdress = sPostNbr;
            customer.gatuAdress = sUtdAddress;
            customer.orgNbr = sOrgnbr;
            customer.customerPhone = sPhone;

            // With no country chosen, code and name become empty strings. NewContact later copies
            // them from this customer.
            if (landskodIndex != -1) {
                customer.countryCode = tables.countryList.get(landskodIndex).code;
                customer.countryName = tables.countryList.get(landskodIndex).label;
            } else {
                customer.countryCode = "";
                customer.countryName = "";
            }

            // The current user's sign is used as both the responsible person and the seller.
            customer.ansvarig = ((AplicationInfo) getActivity().getApplication()).getCurentUser().sign;
            customer.seller = ((AplicationInfo) getActivity().getApplication()).getCurentUser().sign;

            ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2021", sCompanyName));
            if (sUtdAddress != null && !sUtdAddress.isEmpty())
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2027", sUtdAddress));
            if (sEpost != null && !sEpost.isEmpty()) {
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2045", sEpost));
            }
            if (sPostNbr != null && !sPostNbr.isEmpty()) {
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2029", sPostNbr));
            }
            // The same postal value is added under a second key.
            if (sPostNbr != null && !sPostNbr.isEmpty()) {
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2033", sPostNbr));
            }
            if (sPhone != null && !sPhone.isEmpty())
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2041", sPhone));
            // The delivery address under a second key, and two entries holding the user's sign,
            // are all added only when a delivery address was entered.
            if (sUtdAddress != null && !sUtdAddress.isEmpty())
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2030", sUtdAddress));
            if (sUtdAddress != null && !sUtdAddress.isEmpty())
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2127", ((AplicationInfo) getActivity().getApplication()).getCurentUser().sign));
            if (sUtdAddress != null && !sUtdAddress.isEmpty())
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2129", ((AplicationInfo) getActivity().getApplication()).getCurentUser().sign));
            if (sOrgnbr != null && !sOrgnbr.isEmpty())
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2075", sOrgnbr));

            // Country code and label are always added, as empty strings when no country was
            // chosen.
            if (landskodIndex != -1) {
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2037", tables.countryList.get(landskodIndex).code));
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2036", tables.countryList.get(landskodIndex).label));
            } else {
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2037", ""));
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2036", ""));
            }

            // Sends the type field of the chosen row, not its label, or an empty string when none
            // is chosen.
            if (custTypeIndex != -1)
                ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2111", tables.customerTypeList.get(custTypeIndex).type));
            else ((BaseActivity) getActivity()).customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2111", ""));

            // Runs the blocking request on the background thread. Its result is left in wsStatus
            // for onPostExecute.
            wsStatus = ((BaseActivity) getActivity()).createSoapReq("ElineIpRegisterCustomer", info, "company");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(Void data) {

            // On status "1" the progress dialog stays open, because the chain continues and a
            // later step dismisses it. Every other status closes it here.
            if (dialog != null && !(wsStatus != null && wsStatus.equals("1"))) dialog.dismiss();
            // Branch order matters. "1" does nothing more here. "601" (compared after trim) shows
            // an error ending in " 102". Otherwise, no network with offline mode off offers
            // offline mode. Anything left shows a general error.
            if (wsStatus != null && wsStatus.equals("1")) {

            } else if (wsStatus != null && wsStatus.trim().equals("601")) {
                ((BaseActivity) getActivity()).startErrorDialog(getActivity(), ((BaseActivity) getActivity()).setText("error_3"), ((BaseActivity) getActivity()).setText("error_25") + " 102", true);
            } else if (!((BaseActivity) getActivity()).isNetworkAvailable() && !((AplicationInfo) getActivity().getApplication()).offlineModeActivated()) {
                ((BaseActivity) getActivity()).startOfflineModeDialog(getActivity().getIntent());
            } else {
                ((BaseActivity) getActivity()).startErrorDialog(getActivity(), ((BaseActivity) getActivity()).setText("error_3"), ((BaseActivity) getActivity()).setText("error_26"), false);
            }

        }
    }

    /**
     * Second step of the chain, started only by RegisterResponseReceiver after customerCode is
     * set. Like the first step, it copies the field texts on the UI thread.
     */
    private class NewContact extends AsyncTask<String, Void, Void> {

        String sFornamn, sEfternamn, sUtdAddress, sPostAddress, sEpost, sPhone, sMobile;

        @Override
        protected void onPreExecute() {
            sFornamn = eTfornamn.getText().toString();
            sEfternamn = eTefternamn.getText().toString();
            sUtdAddress = eTutdAdress.getText().toString();
            sPhone = eTtelefon.getText().toString();
            sMobile = eTmobil.getText().toString();
            sEpost = eTePost.getText().toString();
            sPostAddress = eTpostAdress.getText().toString();
        }

        @Override
        protected Void doInBackground(String... details) {

            // Besides the field copies, the contact takes customerCode and the country code and
            // name that AsyncRegisterCustomer stored on the customer.
            contact.lastName = sEfternamn;
            contact.firstName = sFornamn;
            contact.deliveryAddress = sUtdAddress;
            contact.customer = customerCode;
            contact.phoneNbr = sPhone;
            contact.mobileNbr = sMobile;
            contact.eMail = sEpost;
            contact.postAddress = sPostAddress;
            contact.country = customer.countryCode;
            contact.countryName = customer.countryName;

            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4703", customerCode));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4794", "I"));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4734", sEpost));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4705", sEfternamn));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4725", sPostAddress));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4735", sMobile));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4706", sFornamn));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4732", sPhone));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4723", sUtdAddress));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4727", contact.countryName));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4717", ((AplicationInfo) getActivity().getApplication()).getCurentUser().sign));
            ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4718", ((AplicationInfo) getActivity().getApplication()).getCurentUser().sign));

            // Country code and position come from the chosen rows, or empty strings. The position
            // entry uses the row's position field, not its label.
            if (landskodIndex != -1)
                ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4720", tables.countryList.get(landskodIndex).code));
            else
                ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4720", ""));
            if (posIndex != -1)
                ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4743", tables.positionList.get(posIndex).position));
            else
                ((BaseActivity) getActivity()).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4743", ""));

            // Passes null instead of a list. The status is written to the shared wsStatus.
            wsStatus = ((BaseActivity) getActivity()).createSoapReq("ElineIpRegisterContact", null, "company");

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(Void data) {

            // Last step that can close the shared progress dialog, so it is dismissed whatever the
            // status.
            if (dialog != null) dialog.dismiss();
            // Here the specific error branch compares "102" without trimming. The other branches
            // match the customer step.
            if (wsStatus != null && wsStatus.equals("1")) {


            } else if (wsStatus != null && wsStatus.equals("102")) {
                ((BaseActivity) getActivity()).startErrorDialog(getActivity(), ((BaseActivity) getActivity()).setText("error_3"), ((BaseActivity) getActivity()).setText("error_25") + " 102", true);
            } else if (!((BaseActivity) getActivity()).isNetworkAvailable() && !((AplicationInfo) getActivity().getApplication()).offlineModeActivated()) {
                ((BaseActivity) getActivity()).startOfflineModeDialog(getActivity().getIntent());
            } else {
                ((BaseActivity) getActivity()).startErrorDialog(getActivity(), ((BaseActivity) getActivity()).setText("error_3"), ((BaseActivity) getActivity()).setText("error_26"), false);
            }
        }
    }


    /**
     * Handles the registration result broadcast. Success needs status "1" and a non-empty
     * custCode. The code is then stored both in the field and on the customer before the contact
     * step starts, because NewContact reads customerCode.
     */
    public class RegisterResponseReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("statusCode");
            String code = intent.getStringExtra("custCode");

            if (status != null && status.equals("1") && code != null && !code.equals("")) {
                customerCode = code;
                customer.customerCode = code;

                new NewContact().execute();

            } else {
                ((BaseActivity) getActivity()).startErrorDialog(getActivity(), ((BaseActivity) getActivity()).setText("cust_reg_4"), ((BaseActivity) getActivity()).setText("error_21"), true);
                // On failure the chain stops here, so this branch closes the progress dialog that
                // AsyncRegisterCustomer left open.
                dialog.dismiss();
            }
        }
    }

    /**
     * Handles the contact result broadcast. Only status "1" with a non-empty contactCode does
     * anything; other results are ignored here.
     */
    public class RegisterContactResponseReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {

            String code = intent.getStringExtra("contactCode");
            String status = intent.getStringExtra("statusCode");

            if (status != null && status.equals("1") && code != null && !code.equals("")) {
                // The contact number is set before the insert, so the stored contact carries it.
                contact.contactNbr = code;

                // The database methods take lists, so each model is wrapped in a one-element list.
                ArrayList<Customer> list = new ArrayList<>();
                list.add(customer);
                ((BaseActivity) getActivity()).applicationDb.insertCustomerList(list);

                ArrayList<Contact> contactList = new ArrayList<>();
                contactList.add(contact);
                ((BaseActivity) getActivity()).applicationDb.insertContacts(contactList);

                // The message joins first and last name, a text-lookup phrase and the customer
                // code, then a question on a new line. Yes and no give the two outcomes.
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(((BaseActivity) getActivity()).setText("cust_reg_5"))
                        .setMessage(eTfornamn.getText().toString() + " " + eTefternamn.getText().toString() + " " + ((BaseActivity) getActivity()).setText("cust_reg_6") + customerCode + ".\n" + ((BaseActivity) getActivity()).setText("cust_16"))

                        .setPositiveButton(((BaseActivity) getActivity()).setText("yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                ((BaseActivity) getActivity()).startProgressDialog();

                                ((AplicationInfo) getActivity().getApplication()).createNewShoppingCart(customer, contact);
                                Toast.makeText(getActivity(), eTcompany.getText().toString() + " " + ((BaseActivity) getActivity()).setText("cart_18"), Toast.LENGTH_LONG).show();
                                Intent startNewActivityOpen = new Intent(getActivity(), HomePage.class);
                                ((BaseActivity) getActivity()).applicationDb.updateCustomerDate(customer.customerCode);

                                getActivity().startActivity(startNewActivityOpen);
                            }
                        })
                        .setNegativeButton(((BaseActivity) getActivity()).setText("no"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                ((ChooseCustomerActivity) getActivity()).backPressed();
                            }
                        })
                        .show();

            }
        }
    }
}
