/*
 * Shows one contact of a customer, either as a read-only overview or as editable fields, and saves
 * edits through a web service. onCreate loads the contact and the country, position and currency
 * lookup tables from applicationDb. It matches the contact's codes to indices in those tables and
 * keeps a copy of the indices as a baseline. The screen is drawn at once when the contact is fully
 * collected or the app is offline; otherwise AsyncGetContact runs and a local broadcast draws it
 * later. Saving runs startUpdateContactWs, then UpdateContactReciever, then
 * startGetUpdatetedContactWs, then GetUpdatedContactReciever, which reloads the contact from the
 * database, resets the baseline and redraws. isEdited compares the edit boxes and indices with the
 * stored contact and the baseline, and the back and cancel actions use it to warn before edits are
 * thrown away.
 */
package com.caltetec.e_seller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity;
import com.caltetec.e_seller.Dialogs.ShoppingCartInfoDialog;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.OverviewCartsAndOrders.CustomerOverviewActivity;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;
import com.caltetec.e_seller.TableListAdapters.CountryTableAdapter;
import com.caltetec.e_seller.TableListAdapters.CurrencyTableAdapter;
import com.caltetec.e_seller.TableListAdapters.PositionTableAdapter;
import com.caltetec.e_seller.Tables.Tables;

import java.util.ArrayList;
import java.util.Objects;

/**
 * applicationDb, toolbar, setText and viewOnMap are not declared here and are inherited through
 * BaseActivity. setText takes a key such as "load_1" and returns display text.
 */
public class ContactInfoActivity extends BaseActivity {
    /**
     * The record on screen. After each successful fetch it is swapped for a fresh database copy,
     * and all view filling and the edit check read from whichever copy is current.
     */
    Contact contact;
    Customer customer;
    /**
     * Lookup lists for countries, positions and currencies. landkodIndex, posIndex and valutaIndex
     * are positions in these lists.
     */
    Tables tables;
    TextInputLayout fornamnTl, efternamnTl, gatuadressTl, gatupostadressTl, utdAdressTl, PostAdressTl, telefonDirTl, telefonVxlTl, mailTl, mobilTl, companyNameTl;
    EditText fornamnEt, efternamnEt, gatuadressEt, gatupostadressEt, utdAdressEt, PostAdressEt, telefonDirEt, telefonVxlEt, mailEt, mobilEt, companyNameEt;
    ProgressDialog progressDialog;
    UpdateContactReciever updateContactReciever;
    GetUpdatedContactReciever getUpdatedContactReciever;
    TextView namnTv, companyNameTv, gatuadressTv, gatuadressTitle, utdAdressTv, utdAdressTitle, telefonDirTv, telefonDirTitle, telefonVxlTv, telefonVxlTitle, mailTv, mailTitle, mobilTv, mobilTitle, positionTv, currencyTv, countryTv;
    TextView namnTitle, companyNameTitle, positionTitle, positionTitleEdit, currencyTitle, currencyTitleEdit, countryTitle, countryTitleEdit;
    TextView landkodButton, positionButton, currencyButton;
    /**
     * Each field has two containers: an overview row with no Edit suffix and an edit row ending in
     * LlEdit. changeToEditMode and changeToOverviewMode switch which set is visible.
     */
    LinearLayout namnLl, companyNameLl, gatuadressLl, utdAdressLl, telefonDirLl, telefonVxlLl, mailLl, mobilLl, shoppingCartsLl, shoppingcartListTitleLl, countryLl, countryLlEdit;
    LinearLayout positionLl, positionLlEdit, currencyLl, currencyLlEdit;
    LinearLayout forNamnLlEdit, efterNamnLlEdit, gatuadressLlEdit, gatupostadressLlEdit, utdAdressLlEdit, postAdressLlEdit, telefonDirLlEdit, telefonVxlLlEdit, mailLlEdit, mobilLlEdit;
    LayoutInflater mInflater;
    /**
     * Starts from the "edit" intent extra. isEdited reports changes only while this is true, and
     * onCreateOptionsMenu uses it to choose the save/edit title.
     */
    boolean isInEditMode = false;
    /**
     * Set from the "fromCheckOut" extra. When true, a successful fetch in
     * GetUpdatedContactReciever closes the screen instead of redrawing it.
     */
    boolean fromCheckOut = false;
    /**
     * Assigned only in onCreateOptionsMenu. The code that changes their title or visibility runs
     * from menu actions or from the save reply that follows them.
     */
    MenuItem saveEditButton, cancelButton;

    /**
     * -1 means no table entry is selected. A value of 0 or more indexes tables.countryList,
     * positionList and currencyList.
     */
    int landkodIndex = -1, posIndex = -1, valutaIndex = -1;
    //Startvärden
    int startLandkodIndex, startPosIndex, startValutaIndex;

    /**
     * The codes sent by startUpdateContactWs; an empty string means nothing is chosen. The dialogs
     * and the cancel action set them together with the matching index, so code and index describe
     * the same entry.
     */
    String positionCode = "", countryCode = "", currencyCode = "";

    /**
     * Reads the ids and flags from the intent, loads the data, binds every view and matches the
     * lookup codes. It then either draws the chosen mode or starts a fetch whose reply draws it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        toolbar = findViewById(R.id.contact_info_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() returns null when the intent carries no extras, so the caller must always
        // supply at least the contact and customer ids.
        String contactId = getIntent().getExtras().getString("contact");
        String customerId = getIntent().getExtras().getString("customer");
        isInEditMode = getIntent().getExtras().getBoolean("edit", false);
        fromCheckOut = getIntent().getExtras().getBoolean("fromCheckOut", false);

        // The rest of onCreate reads fields of contact directly, so a contact must exist in the
        // database for the given id.
        contact = applicationDb.getContactWithContactNbr(contactId);
        customer = applicationDb.getCustomer(customerId);
        tables = applicationDb.getTables();

        forNamnLlEdit = findViewById(R.id.contact_info_fornamn_ll);
        efterNamnLlEdit = findViewById(R.id.contact_info_efternamn_ll);
        namnLl = findViewById(R.id.contact_info_name_ll);
        companyNameLl = findViewById(R.id.contact_info_companyname_ll);
        positionLl = findViewById(R.id.contact_info_position_ll); //det som används till överblick
        positionLlEdit = findViewById(R.id.contact_info_position_ll_edit);
        currencyLl = findViewById(R.id.contact_info_currency_ll);
        currencyLlEdit = findViewById(R.id.contact_info_currency_ll_edit);
        utdAdressLl = findViewById(R.id.contact_info_utd_ll);
        utdAdressLlEdit = findViewById(R.id.contact_info_utdadress_ll);
        postAdressLlEdit = findViewById(R.id.contact_info_postadress_ll);
        gatuadressLl = findViewById(R.id.contact_info_adress_ll);
        gatuadressLlEdit = findViewById(R.id.contact_info_gatuadress_ll);
        gatupostadressLlEdit = findViewById(R.id.contact_info_gatupostadress_ll);
        countryLl = findViewById(R.id.contact_info_country_ll);
        countryLlEdit = findViewById(R.id.contact_info_country_ll_edit);
        mailLl = findViewById(R.id.contact_info_mail_ll);
        mailLlEdit = findViewById(R.id.contact_info_mail_ll_edit);
        mobilLl = findViewById(R.id.contact_info_mobil_ll);
        mobilLlEdit = findViewById(R.id.contact_info_mobil_ll_edit);
        telefonDirLl = findViewById(R.id.contact_info_phone_dir_ll);
        telefonDirLlEdit = findViewById(R.id.contact_info_phone_dir_ll_edit);
        telefonVxlLl = findViewById(R.id.contact_info_phone_vxl_ll);
        telefonVxlLlEdit = findViewById(R.id.contact_info_phone_vxl_ll_edit);
        shoppingCartsLl = findViewById(R.id.contact_info_shoppingcart_list);
        shoppingcartListTitleLl = findViewById(R.id.contact_info_shoppingcart_list_title_ll);

        // Tapping the street-address row opens a map search. The query is the street address, the
        // street postal address and the country name, joined with single spaces.
        gatuadressLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(viewOnMap(contact.gatuAddress + " " + contact.gatuPostAddress + " " + contact.countryName));
            }
        });
        // Works like the street-address row, but uses the delivery address and the postal address.
        utdAdressLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(viewOnMap(contact.deliveryAddress + " " + contact.postAddress + " " + contact.countryName));
            }
        });

        fornamnTl = findViewById(R.id.contact_info_fornamn_tl);
        efternamnTl = findViewById(R.id.contact_info_efternamn_tl);
        gatuadressTl = findViewById(R.id.contact_info_gatuadress_tl);
        gatupostadressTl = findViewById(R.id.contact_info_gatupostadress_tl);
        utdAdressTl = findViewById(R.id.contact_info_utdadress_tl);
        PostAdressTl = findViewById(R.id.contact_info_postadress_tl);
        telefonDirTl = findViewById(R.id.contact_info_phone_dir_tl);
        telefonVxlTl = findViewById(R.id.contact_info_phone_vxl_tl);
        mailTl = findViewById(R.id.contact_info_mail_tl);
        mobilTl = findViewById(R.id.contact_info_mobil_tl);
        companyNameTl = findViewById(R.id.contact_info_companyname_tl);

        fornamnEt = findViewById(R.id.contact_info_fornamn_et);
        efternamnEt = findViewById(R.id.contact_info_efternamn_et);
        gatuadressEt = findViewById(R.id.contact_info_gatuadress_et);
        gatupostadressEt = findViewById(R.id.contact_info_gatupostadress_et);
        utdAdressEt = findViewById(R.id.contact_info_utdadress_et);
        PostAdressEt = findViewById(R.id.contact_info_postadress_et);
        telefonDirEt = findViewById(R.id.contact_info_phone_dir_et);
        telefonVxlEt = findViewById(R.id.contact_info_phone_vxl_et);
        mailEt = findViewById(R.id.contact_info_mail_et);
        mobilEt = findViewById(R.id.contact_info_mobil_et);
        companyNameEt = findViewById(R.id.contact_info_companyname_ed);

        namnTv = findViewById(R.id.contact_info_name_tv);
        companyNameTv = findViewById(R.id.contact_info_companyname_tv);
        gatuadressTv = findViewById(R.id.contact_info_adress_tv);
        utdAdressTv = findViewById(R.id.contact_info_utd_tv);
        telefonDirTv = findViewById(R.id.contact_info_phone_dir_tv);
        telefonVxlTv = findViewById(R.id.contact_info_phone_vxl_tv);
        mailTv = findViewById(R.id.contact_info_mail_tv);
        mobilTv = findViewById(R.id.contact_info_mobil_tv);
        currencyTv = findViewById(R.id.contact_info_currency_tv);
        positionTv = findViewById(R.id.contact_info_position_tv);
        countryTv = findViewById(R.id.contact_info_country_tv);

        namnTitle = findViewById(R.id.contact_info_name_title);
        companyNameTitle = findViewById(R.id.contact_info_companyname_title);
        gatuadressTitle = findViewById(R.id.contact_info_adress_title);
        utdAdressTitle = findViewById(R.id.contact_info_utd_title);
        mailTitle = findViewById(R.id.contact_info_mail_title);
        telefonDirTitle = findViewById(R.id.contact_info_phone_dir_title);
        telefonVxlTitle = findViewById(R.id.contact_info_phone_vxl_title);
        mobilTitle = findViewById(R.id.contact_info_mobil_title);
        positionTitle = findViewById(R.id.contact_info_position_title);
        positionTitleEdit = findViewById(R.id.contact_info_position_title_edit);
        currencyTitle = findViewById(R.id.contact_info_currency_title);
        currencyTitleEdit = findViewById(R.id.contact_info_currency_title_edit);
        countryTitle = findViewById(R.id.contact_info_country_title);
        countryTitleEdit = findViewById(R.id.contact_info_country_title_edit);

        landkodButton = findViewById(R.id.contact_info_country_button);
        positionButton = findViewById(R.id.contact_info_position_button);
        currencyButton = findViewById(R.id.contact_info_currency_button);


        //Kollar så att kontakten har samma landkod som i tabellen
        for (int i = 0; i < tables.countryList.size(); i++) {
            try {
                // The loop has no break, so if several entries share a code the last one wins. A
                // null code in a table entry throws and is skipped by the empty catch; a null
                // contact code never matches. On a match the button shows code, " - ", label (for
                // example "SE - Sweden").
                if (tables.countryList.get(i).code.equals(contact.country)) {
                    landkodIndex = i;
                    landkodButton.setText(tables.countryList.get(i).code + " - " + tables.countryList.get(i).label);
                    countryCode = tables.countryList.get(i).code;
                }
            } catch (Exception e) {

            }
        }

        //Kollar så att kontakten har samma position som i tabellen
        for (int i = 0; i < tables.positionList.size(); i++) {
            try {
                // Matches the same way as the country loop, but compares the position field, and
                // the button shows position, " - ", label.
                if (tables.positionList.get(i).position.equals(contact.position)) {
                    posIndex = i;
                    positionButton.setText(tables.positionList.get(i).position + " - " + tables.positionList.get(i).label);
                    positionCode = tables.positionList.get(i).position;
                }
            } catch (Exception e) {

            }
        }

        //Kollar så att kontakten har samma valuta som i tabellen
        for (int i = 0; i < tables.currencyList.size(); i++) {
            try {
                // Matches like the other two loops, against contact.currencyCode. A miss leaves
                // valutaIndex at -1, the button text unset and currencyCode empty.
                if (tables.currencyList.get(i).code.equals(contact.currencyCode)) {
                    valutaIndex = i;
                    currencyButton.setText(tables.currencyList.get(i).code + " - " + tables.currencyList.get(i).label);
                    currencyCode = tables.currencyList.get(i).code;
                }
            } catch (Exception e) {

            }
        }

        // Builds the cart rows now. In the fetch path they appear whenever the reply makes the
        // overview visible.
        setupShoppingCarts(); //Sätter upp kundvagnarna
        try {
            // All three selector buttons open their dialog with false. Each dialog writes the
            // chosen index and code back into the fields above.
            landkodButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createCountryCodeDialog(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            positionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createPositionDialog(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            currencyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createCurrencyDialog(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Används för att kontrollera ifall användaren redigerat kontakten
        startValutaIndex = valutaIndex;
        // The baseline is taken after the matching loops and before any dialog can run. A fresh
        // screen therefore reports no edit until the user picks a different entry.
        startLandkodIndex = landkodIndex;
        startPosIndex = posIndex;

        // The stored record is shown directly when it was fully collected or when offline mode is
        // on. Otherwise nothing is drawn in either mode until GetUpdatedContactReciever gets a
        // success reply; on an error it only dismisses the progress dialog.
        if (contact.fullCollect || ((AplicationInfo) getApplication()).offlineModeActivated()) {
            if (isInEditMode) {
                changeToEditMode();
            } else {
                changeToOverviewMode();
            }
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Hämtar kontakt");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(setText("load_1"));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            // The receiver is registered before the task starts, so a quick reply is not lost. The
            // action string must match the one the fetch broadcasts with.
            IntentFilter intentFilter = new IntentFilter("com.caltetec.e_seller.GET_CONTACT_BROADCAST");
            getUpdatedContactReciever = new GetUpdatedContactReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(getUpdatedContactReciever, intentFilter);
            new AsyncGetContact(contact.contactNbr).execute();
        }
    }

    /**
     * Back asks for confirmation only when isEdited is true. "Ignore" then runs the normal back
     * handling; "cancel" keeps the screen.
     */
    @Override
    public void onBackPressed() {
        if (isEdited()) {
            new AlertDialog.Builder(ContactInfoActivity.this)
                    .setTitle(setText("choice_26"))
                    .setPositiveButton(setText("ignore"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContactInfoActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(setText("cancel"), null).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * This reports a change only in edit mode. Text fields are compared with the stored contact
     * strings, and the three lists are compared by index against the snapshot taken in onCreate
     * and after each fetch.
     */
    public boolean isEdited() {
        boolean isEdited = false;
        if (isInEditMode) {
            // orEmpty lets a null stored field equal an empty box. For example, with contact.eMail
            // null, changeToEditMode's setText(null) leaves the box as "", and "" equals
            // orEmpty(null), so no change is reported.
            if (!fornamnEt.getText().toString().equals(orEmpty(contact.firstName))) {
                isEdited = true;
            }
            if (!efternamnEt.getText().toString().equals(orEmpty(contact.lastName))) {
                isEdited = true;
            }
            if (!gatuadressEt.getText().toString().equals(orEmpty(contact.gatuAddress))) {
                isEdited = true;
            }
            if (!gatupostadressEt.getText().toString().equals(orEmpty(contact.gatuPostAddress))) {
                isEdited = true;
            }
            if (!utdAdressEt.getText().toString().equals(orEmpty(contact.deliveryAddress))) {
                isEdited = true;
            }
            if (!PostAdressEt.getText().toString().equals(orEmpty(contact.postAddress))) {
                isEdited = true;
            }
            if (!telefonDirEt.getText().toString().equals(orEmpty(contact.phoneNbr))) {
                isEdited = true;
            }
            if (!telefonVxlEt.getText().toString().equals(orEmpty(contact.phoneNbrVxl))) {
                isEdited = true;
            }
            if (!mailEt.getText().toString().equals(orEmpty(contact.eMail))) {
                isEdited = true;
            }
            if (!mobilEt.getText().toString().equals(orEmpty(contact.mobileNbr))) {
                isEdited = true;
            }
            // The company box is compared with contact.customer, the value changeToEditMode put
            // into it.
            if (!companyNameEt.getText().toString().equals(orEmpty(contact.customer)) || startPosIndex != posIndex || startLandkodIndex != landkodIndex || startValutaIndex != valutaIndex) {
                isEdited = true;
            }
        }
        return isEdited;
    }

    /**
     * Maps null to "" so that a missing stored value can be compared with EditText text.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Rebuilds the list of shopping carts saved for this contact from the database each time it is
     * called. The old rows are removed first.
     */
    public void setupShoppingCarts() { //Sätter upp kundvagnarna på kontaktinfosidan
        final ArrayList<ShoppingCartObject> scList = applicationDb.getShoppingCartsFromContact(contact.contactNbr);

        // An empty result hides the list title. This method never shows the title again;
        // changeToOverviewMode sets it visible again.
        if (scList == null || scList.isEmpty()) {
            shoppingcartListTitleLl.setVisibility(View.GONE);
        }

        // Clears the old rows so that a rebuild after a cart dialog does not add the carts a
        // second time.
        shoppingCartsLl.removeAllViews();

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < scList.size(); i++) {
            View row = mInflater.inflate(R.layout.shoppingcartobject_listitem, null);
            final TextView shoppingCartItemsName = (TextView) row.findViewById(R.id.shoppingcartobject_listname);
            final TextView antalProdukter = (TextView) row.findViewById(R.id.shoppingcartobject_listqnty);
            TextView artiklarIKundVagn = (TextView) row.findViewById(R.id.shoppingcartobject_artsincart);
            artiklarIKundVagn.setText(setText("cart_6") + ":");
            final TextView date = (TextView) row.findViewById(R.id.shoppingcartobject_listdate);

            ShoppingCartObject sco = scList.get(i);
            shoppingCartItemsName.setText(sco.name);
            // Shows the number of items in the cart followed by the localized unit text. For
            // example, 3 items give "3" followed by the text for the "st" key.
            antalProdukter.setText(sco.shoppingCartItems.size() + setText("st"));
            date.setText(sco.date);
            // A final copy of the loop counter, so each click listener opens the cart of its own
            // row.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // When the dialog closes with shouldUpdate set, the whole list is read again,
                    // so changes made in the dialog show up in the row counts and names.
                    final ShoppingCartInfoDialog scDialog = new ShoppingCartInfoDialog(ContactInfoActivity.this, scList.get(index), false);
                    scDialog.setCanceledOnTouchOutside(true);
                    scDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (scDialog.shouldUpdate) {
                                setupShoppingCarts();
                            }
                        }
                    });

                    scDialog.show();
                }
            });
            shoppingCartsLl.addView(row);
        }
    }

    /**
     * Hides every overview row and the cart list, and shows the edit rows. The boxes are then
     * filled from contact, which replaces any text typed earlier; this is why a redraw after a
     * fetch shows the server copy.
     */
    public void changeToEditMode() {
        isInEditMode = true;

        namnLl.setVisibility(View.GONE);
        companyNameLl.setVisibility(View.GONE);
        gatuadressLl.setVisibility(View.GONE);
        utdAdressLl.setVisibility(View.GONE);
        positionLl.setVisibility(View.GONE);
        currencyLl.setVisibility(View.GONE);
        mailLl.setVisibility(View.GONE);
        telefonDirLl.setVisibility(View.GONE);
        telefonVxlLl.setVisibility(View.GONE);
        mobilLl.setVisibility(View.GONE);
        shoppingCartsLl.setVisibility(View.GONE);
        shoppingcartListTitleLl.setVisibility(View.GONE);
        countryLl.setVisibility(View.GONE);

        forNamnLlEdit.setVisibility(View.VISIBLE);
        efterNamnLlEdit.setVisibility(View.VISIBLE);
        gatuadressLlEdit.setVisibility(View.VISIBLE);
        gatupostadressLlEdit.setVisibility(View.VISIBLE);
        utdAdressLlEdit.setVisibility(View.VISIBLE);
        postAdressLlEdit.setVisibility(View.VISIBLE);
        positionLlEdit.setVisibility(View.VISIBLE);
        currencyLlEdit.setVisibility(View.VISIBLE);
        mailLlEdit.setVisibility(View.VISIBLE);
        telefonDirLlEdit.setVisibility(View.VISIBLE);
        telefonVxlLlEdit.setVisibility(View.VISIBLE);
        mobilLlEdit.setVisibility(View.VISIBLE);
        countryLlEdit.setVisibility(View.VISIBLE);

        // setText with a null field gives an empty box. isEdited relies on this when it compares
        // through orEmpty.
        fornamnEt.setText(contact.firstName);
        efternamnEt.setText(contact.lastName);
        gatuadressEt.setText(contact.gatuAddress);
        gatupostadressEt.setText(contact.gatuPostAddress);
        utdAdressEt.setText(contact.deliveryAddress);
        PostAdressEt.setText(contact.postAddress);
        telefonDirEt.setText(contact.phoneNbr);
        telefonVxlEt.setText(contact.phoneNbrVxl);
        mailEt.setText(contact.eMail);
        mobilEt.setText(contact.mobileNbr);
        companyNameEt.setText(contact.customer);
    }

    /**
     * Hides the edit rows and shows the overview rows. Each overview row is then checked again and
     * hidden when its stored value is null or empty, so only filled fields remain.
     */
    public void changeToOverviewMode() {
        isInEditMode = false;

        forNamnLlEdit.setVisibility(View.GONE);
        efterNamnLlEdit.setVisibility(View.GONE);
        gatuadressLlEdit.setVisibility(View.GONE);
        gatupostadressLlEdit.setVisibility(View.GONE);
        utdAdressLlEdit.setVisibility(View.GONE);
        postAdressLlEdit.setVisibility(View.GONE);
        positionLlEdit.setVisibility(View.GONE);
        currencyLlEdit.setVisibility(View.GONE);
        mailLlEdit.setVisibility(View.GONE);
        telefonDirLlEdit.setVisibility(View.GONE);
        telefonVxlLlEdit.setVisibility(View.GONE);
        mobilLlEdit.setVisibility(View.GONE);
        countryLlEdit.setVisibility(View.GONE);

        namnLl.setVisibility(View.VISIBLE);
        countryLl.setVisibility(View.VISIBLE);
        companyNameLl.setVisibility(View.VISIBLE);
        gatuadressLl.setVisibility(View.VISIBLE);
        utdAdressLl.setVisibility(View.VISIBLE);
        positionLl.setVisibility(View.VISIBLE);
        currencyLl.setVisibility(View.VISIBLE);
        mailLl.setVisibility(View.VISIBLE);
        telefonDirLl.setVisibility(View.VISIBLE);
        telefonVxlLl.setVisibility(View.VISIBLE);
        mobilLl.setVisibility(View.VISIBLE);
        shoppingCartsLl.setVisibility(View.VISIBLE);
        shoppingcartListTitleLl.setVisibility(View.VISIBLE);

        //Visar bara de fält som har värden
        if (contact.firstName + contact.lastName == null || (contact.firstName + contact.lastName).isEmpty()) {
            namnLl.setVisibility(View.GONE);
        } else {
            namnLl.setVisibility(View.VISIBLE);
            namnTv.setText(contact.firstName + " " + contact.lastName);
        }
        if (contact.customer == null || (contact.customer).isEmpty()) {
            companyNameLl.setVisibility(View.GONE);
        } else {
            companyNameLl.setVisibility(View.VISIBLE);
            companyNameTv.setText(contact.customer);
        }
        // A position code with no table match (posIndex -1) leaves the row visible with blank
        // text. A match shows only the label on both the row and the button, unlike the "position
        // - label" text set in onCreate.
        if (contact.position == null || contact.position.isEmpty()) {
            positionLl.setVisibility(View.GONE);
        } else {
            positionLl.setVisibility(View.VISIBLE);
            if (posIndex == -1) {
                positionButton.setText("");
                positionTv.setText("");
            } else {
                positionTv.setText(tables.positionList.get(posIndex).label);
                positionButton.setText(tables.positionList.get(posIndex).label);
            }
        }
        // Currency shows as "code - label" on both the row and the button. A code with no table
        // match gives a visible row with blank text.
        if (contact.currencyCode == null || contact.currencyCode.isEmpty()) {
            currencyLl.setVisibility(View.GONE);
        } else {
            currencyLl.setVisibility(View.VISIBLE);
            if (valutaIndex == -1) {
                currencyButton.setText("");
                currencyTv.setText("");
            } else {
                currencyButton.setText(tables.currencyList.get(valutaIndex).code + " - " + tables.currencyList.get(valutaIndex).label);
                currencyTv.setText(tables.currencyList.get(valutaIndex).code + " - " + tables.currencyList.get(valutaIndex).label);
            }
        }
        // The street block takes three lines: street address, postal address and country name. It
        // is visible only when the street address is set.
        if (contact.gatuAddress == null || contact.gatuAddress.isEmpty()) {
            gatuadressLl.setVisibility(View.GONE);
        } else {
            gatuadressLl.setVisibility(View.VISIBLE);
            gatuadressTv.setText(contact.gatuAddress + "\n" + contact.gatuPostAddress + "\n" + contact.countryName);
        }
        // The delivery block is built the same way from the delivery address and postal address.
        // The row click opens the map with the same parts.
        if (contact.deliveryAddress == null || contact.deliveryAddress.isEmpty()) {
            utdAdressLl.setVisibility(View.GONE);
        } else {
            utdAdressLl.setVisibility(View.VISIBLE);
            utdAdressTv.setText(contact.deliveryAddress + "\n" + contact.postAddress + "\n" + contact.countryName);
        }
        // The country row depends on the stored country code and shows "code - label" from the
        // matched entry, or blank text when there is no match.
        if (contact.country == null || contact.country.isEmpty()) {
            countryLl.setVisibility(View.GONE);
        } else {
            countryLl.setVisibility(View.VISIBLE);
            if (landkodIndex == -1) {
                landkodButton.setText("");
                countryTv.setText("");
            } else {
                landkodButton.setText(tables.countryList.get(landkodIndex).code + " - " + tables.countryList.get(landkodIndex).label);
                countryTv.setText(tables.countryList.get(landkodIndex).code + " - " + tables.countryList.get(landkodIndex).label);
            }
        }
        // The e-mail, mobile, switchboard and direct phone rows each show their stored value, or
        // are hidden when it is null or empty.
        if (contact.eMail == null || contact.eMail.isEmpty()) {
            mailLl.setVisibility(View.GONE);
        } else {
            mailLl.setVisibility(View.VISIBLE);
            mailTv.setText(contact.eMail);
        }
        if (contact.mobileNbr == null || contact.mobileNbr.isEmpty()) {
            mobilLl.setVisibility(View.GONE);
        } else {
            mobilLl.setVisibility(View.VISIBLE);
            mobilTv.setText(contact.mobileNbr);
        }
        if (contact.phoneNbrVxl == null || contact.phoneNbrVxl.isEmpty()) {
            telefonVxlLl.setVisibility(View.GONE);
        } else {
            telefonVxlLl.setVisibility(View.VISIBLE);
            telefonVxlTv.setText(contact.phoneNbrVxl);
        }
        if (contact.phoneNbr == null || contact.phoneNbr.isEmpty()) {
            telefonDirLl.setVisibility(View.GONE);
        } else {
            telefonDirLl.setVisibility(View.VISIBLE);
            telefonDirTv.setText(contact.phoneNbr);
        }
    }

    /**
     * Contact users lose the change-customer and log-out-customer items. They see the edit button
     * only on their own contact, and only while online. For other users the edit button keeps the
     * visibility set in the menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.customerinfo_menu, menu);
        saveEditButton = menu.findItem(R.id.custinfo_menu_edit_save);
        cancelButton = menu.findItem(R.id.custinfo_menu_cancel);
        if (((AplicationInfo) getApplication()).isContactUser()) {
            menu.findItem(R.id.custinfo_menu_change_customer).setVisible(false);
            menu.findItem(R.id.custinfo_menu_logout_customer).setVisible(false);

            if (Objects.equals(((AplicationInfo) getApplication()).getContact().contactNbr, contact.contactNbr) && !((AplicationInfo) getApplication()).offlineModeActivated()) {
                //Är inloggad som kontakt och "vill" redigera sin egen info
                saveEditButton.setVisible(true);
            } else {
                saveEditButton.setVisible(false);
            }

        } else {
            menu.findItem(R.id.custinfo_menu_change_customer).setVisible(true);
            menu.findItem(R.id.custinfo_menu_logout_customer).setVisible(true);
        }
        // The edit button doubles as save. Its title and the cancel item follow the current mode,
        // so a menu rebuilt in edit mode still offers save and cancel.
        if (isInEditMode) {
            saveEditButton.setTitle("Spara");
            cancelButton.setVisible(true);
        } else {
            saveEditButton.setTitle("Ändra");
            cancelButton.setVisible(false);
        }

        setTitle("Redigera kontakt");
        return true;
    }


    /**
     * super is called first and its result is ignored. Every item, known or not, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.custinfo_menu_orderinfo: //Orderöversikt
                startActivity(new Intent(this, CustomerOverviewActivity.class));
                break;
            case R.id.custinfo_menu_change_customer: //Byt kunder
                startActivity(new Intent(this, ChooseCustomerActivity.class));
                break;
            case R.id.custinfo_menu_logout_customer: //Logga ut kund
                // The question names the currently selected customer. Confirming logs that
                // customer out and opens HomePage; this screen is not finished here.
                new AlertDialog.Builder(this)
                        .setTitle(setText("load_5"))
                        .setMessage(setText("choice_16") + " " + ((AplicationInfo) getApplication()).getCustomer().customerName)
                        .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((AplicationInfo) getApplication()).logoutCustomer();
                                Intent intent = new Intent(ContactInfoActivity.this, HomePage.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(setText("no"), null).show();
                break;
            case R.id.custinfo_menu_edit_save:
                // In edit mode this item saves after a yes in the dialog. In overview mode it
                // switches to edit mode and sets the same title and cancel state that
                // onCreateOptionsMenu would set.
                if (isInEditMode) { //Sparar ändringar
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle("Vill du spara ändringarna?")
                            .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends the current box text and the selected codes. The reply
                                    // handling happens in UpdateContactReciever.
                                    startUpdateContactWs();
                                }
                            })
                            .setNegativeButton(setText("no"), null).show();
                } else { //Ändrar i vyn
                    changeToEditMode();
                    saveEditButton.setTitle("Spara");
                    cancelButton.setVisible(true);
                }
                break;
            case R.id.custinfo_menu_cancel://Visa popup varning om ändringar inte sparats
                // Without changes the screen just goes back to the overview. With changes,
                // "ignore" first puts the boxes, indices, codes and button texts back to the
                // stored and baseline values, so the next edit starts clean.
                if (isEdited()) {
                    new AlertDialog.Builder(ContactInfoActivity.this)
                            .setTitle(setText("choice_26"))
                            .setPositiveButton(setText("ignore"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fornamnEt.setText(contact.firstName);
                                    efternamnEt.setText(contact.lastName);
                                    gatuadressEt.setText(contact.gatuAddress);
                                    gatupostadressEt.setText(contact.gatuPostAddress);
                                    utdAdressEt.setText(contact.deliveryAddress);
                                    PostAdressEt.setText(contact.postAddress);
                                    telefonDirEt.setText(contact.phoneNbr);
                                    telefonVxlEt.setText(contact.phoneNbrVxl);
                                    mailEt.setText(contact.eMail);
                                    mobilEt.setText(contact.mobileNbr);
                                    companyNameEt.setText(contact.customer);

                                    // Restores each index from the baseline and then rebuilds its
                                    // button text and code from that index, so index and code stay
                                    // paired. A baseline of -1 clears both.
                                    landkodIndex = startLandkodIndex; //Sätter tillbaka valet
                                    if (landkodIndex == -1) {
                                        landkodButton.setText("");
                                        countryCode = "";
                                    } else {
                                        landkodButton.setText(tables.countryList.get(landkodIndex).code + " - " + tables.countryList.get(landkodIndex).label);
                                        countryCode = tables.countryList.get(landkodIndex).code;
                                    }

                                    posIndex = startPosIndex; //Sätter tillbaka valet
                                    if (posIndex == -1) {
                                        positionButton.setText("");
                                        positionCode = "";
                                    } else {
                                        positionButton.setText(tables.positionList.get(posIndex).position + " - " + tables.positionList.get(posIndex).label);
                                        positionCode = tables.positionList.get(posIndex).position;
                                    }

                                    valutaIndex = startValutaIndex;
                                    if (valutaIndex == -1) {
                                        currencyCode = "";
                                        currencyButton.setText("");
                                    } else {
                                        currencyButton.setText(tables.currencyList.get(valutaIndex).code + " - " + tables.currencyList.get(valutaIndex).label);
                                        currencyCode = tables.currencyList.get(valutaIndex).code;
                                    }
                                    // changeToOverviewMode runs last, after the restore, so the
                                    // overview rows are redrawn from contact and the restored
                                    // indices.
                                    cancelButton.setVisible(false);
                                    saveEditButton.setTitle("Ändra");
                                    changeToOverviewMode();
                                }
                            })
                            .setNegativeButton(setText("cancel"),null).show();
                } else {
                    cancelButton.setVisible(false);
                    saveEditButton.setTitle("Ändra");
                    changeToOverviewMode();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Opens a single-choice list of positions with the current one checked. Tapping a row sets
     * posIndex at once, before OK. OK then only copies the selection into the button text and
     * positionCode, while "undo" clears all three.
     */
    public void createPositionDialog(final boolean isInLl) {
        try {
            View view = getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ContactInfoActivity.this);
            dialogBuilder.setView(view);
            ListView choiceList = (ListView) view.findViewById(R.id.custom_multiple_choices_list);
            final PositionTableAdapter posAdapter = new PositionTableAdapter(this, tables.positionList);
            posAdapter.setChecked(posIndex);
            choiceList.setAdapter(posAdapter);
            choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    posIndex = i;
                    posAdapter.setChecked(i);
                    posAdapter.notifyDataSetChanged();
                }
            });
            dialogBuilder.setTitle(setText("choice_14"))
                    .setCancelable(true)
                    .setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // When nothing was ever tapped and posIndex is -1, OK leaves the
                            // button and code unchanged.
                            if(posIndex != -1){
                                positionButton.setText(tables.positionList.get(posIndex).position + " - " + tables.positionList.get(posIndex).label);
                                positionCode = tables.positionList.get(posIndex).position;
                            }
                        }
                    })
                    .setNegativeButton(setText("undo"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            positionButton.setText("");
                            posIndex = -1;
                            positionCode = "";
                        }
                    });
            AlertDialog dialog = dialogBuilder.create();
            // The position title is shown while the dialog is open and hidden again on dismiss if
            // the button text is still empty, for example after "undo".
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (positionButton.getText().toString().isEmpty()) {
                        positionTitle.setVisibility(View.GONE);
                    }
                }
            });
            dialog.show();
            positionTitle.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the position dialog, for currencies. valutaIndex changes on every tap, OK writes
     * "code - label" and currencyCode, and "undo" resets everything to -1 and empty.
     */
    public void createCurrencyDialog(final boolean isInLl) {
        try {
            View view = getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ContactInfoActivity.this);
            dialogBuilder.setView(view);
            ListView choiceList = (ListView) view.findViewById(R.id.custom_multiple_choices_list);
            final CurrencyTableAdapter currAdapter = new CurrencyTableAdapter(this, tables.currencyList);
            currAdapter.setChecked(valutaIndex);
            choiceList.setAdapter(currAdapter);
            choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    valutaIndex = i;
                    currAdapter.setChecked(i);
                    currAdapter.notifyDataSetChanged();
                }
            });
            dialogBuilder.setTitle(setText("choice_6"))
                    .setCancelable(true)
                    .setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if(valutaIndex != -1){
                                currencyButton.setText(tables.currencyList.get(valutaIndex).code + " - " + tables.currencyList.get(valutaIndex).label);
                                currencyCode = tables.currencyList.get(valutaIndex).code;
                            }
                        }
                    })
                    .setNegativeButton(setText("undo"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            currencyButton.setText("");
                            valutaIndex = -1;
                            currencyCode = "";
                        }
                    });
            AlertDialog dialog = dialogBuilder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Hides the currency title after any dismissal that leaves the currency button
                    // without text.
                    if (currencyButton.getText().toString().isEmpty()) {
                        currencyTitle.setVisibility(View.GONE);
                    }
                }
            });
            dialog.show();
            currencyTitle.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the other two selectors, for countries, but without a try block and without a
     * dismiss listener. The country title is never changed here.
     */
    public void createCountryCodeDialog(final boolean isInLl) {

        View view = getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ContactInfoActivity.this);
        dialogBuilder.setView(view);
        ListView choiceList = (ListView) view.findViewById(R.id.custom_multiple_choices_list);
        final CountryTableAdapter countryAdapter = new CountryTableAdapter(this, tables.countryList);
        countryAdapter.setChecked(landkodIndex);
        choiceList.setAdapter(countryAdapter);

        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // landkodIndex changes as soon as a row is tapped. The button and countryCode
                // follow only when OK is pressed.
                landkodIndex = i;
                countryAdapter.setChecked(i);
                countryAdapter.notifyDataSetChanged();
            }
        });

        dialogBuilder.setTitle(setText("choice_2"))
                .setCancelable(true)
                .setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(landkodIndex != -1){
                            landkodButton.setText(tables.countryList.get(landkodIndex).code + " - " + tables.countryList.get(landkodIndex).label);
                            countryCode = tables.countryList.get(landkodIndex).code;
                        }
                    }
                })
                .setNegativeButton(setText("undo"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        landkodButton.setText("");
                        landkodIndex = -1;
                        countryCode = "";
                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Shows a progress dialog and registers UpdateContactReciever before the task starts. It then
     * passes the contact number, the current box text and the three selected codes. A null contact
     * number is sent as is.
     */
    public void startUpdateContactWs() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(setText("cust_29"));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(setText("load_1"));
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        IntentFilter intentFilter = new IntentFilter("com.caltetec.e_seller.UPDATECONTACT_INTENT");
        updateContactReciever = new UpdateContactReciever();
        LocalBroadcastManager.getInstance(this).registerReceiver(updateContactReciever, intentFilter);
        // Country, position and currency go as codes, not indices. An empty code means nothing was
        // chosen or the choice was cleared with "undo".
        AsyncUpdateContact asyncUpdateContact = new AsyncUpdateContact(contact.contactNbr, mailEt.getText().toString(),
                efternamnEt.getText().toString(), fornamnEt.getText().toString(), PostAdressEt.getText().toString(), utdAdressEt.getText().toString(), gatuadressEt.getText().toString(),
                gatupostadressEt.getText().toString(), telefonDirEt.getText().toString(), telefonVxlEt.getText().toString(), countryCode, positionCode, currencyCode, mobilEt.getText().toString());
        asyncUpdateContact.execute();
    }

    /**
     * Called only after a successful save. It switches the flag and menu to overview mode before
     * the fetch, so the reply draws the overview. The progress dialog from the save stays open
     * until GetUpdatedContactReciever dismisses it.
     */
    public void startGetUpdatetedContactWs() {
        IntentFilter intentFilter = new IntentFilter("com.caltetec.e_seller.GET_CONTACT_BROADCAST");
        getUpdatedContactReciever = new GetUpdatedContactReciever();
        LocalBroadcastManager.getInstance(this).registerReceiver(getUpdatedContactReciever, intentFilter);
        isInEditMode = false;
        saveEditButton.setTitle("Ändra");
        cancelButton.setVisible(false);
        AsyncGetContact asyncGetContact = new AsyncGetContact(contact.contactNbr);
        asyncGetContact.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers still registered are released when the screen is destroyed, so a reply that
        // arrives while the screen is paused is still handled.
        if (updateContactReciever != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateContactReciever);
        }
        if (getUpdatedContactReciever != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getUpdatedContactReciever);
        }
    }

    /**
     * Nothing on this screen asks for permissions, so the callback does nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    /**
     * Handles the save reply. A missing "error" extra counts as a failure. Success moves on to a
     * fetch and keeps the progress dialog open; failure just closes the dialog and leaves the edit
     * boxes as they are. In both cases the receiver unregisters itself.
     */
    private class UpdateContactReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Hantera UpdateContact
            Boolean error = intent.getBooleanExtra("error", true);
            if (!error) {
                startGetUpdatetedContactWs();
            } else {
                progressDialog.dismiss();
            }
            if (updateContactReciever != null) {
                LocalBroadcastManager.getInstance(ContactInfoActivity.this).unregisterReceiver(updateContactReciever);
            }
        }
    }

    /**
     * Handles a fetch reply. On success the contact is reloaded by its number, and the current
     * indices become the new baseline rather than being matched again against the reloaded codes.
     * The screen then finishes when opened from checkout, or redraws in its current mode.
     */
    private class GetUpdatedContactReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Hantera hämtad kontakt
            Boolean error = intent.getBooleanExtra("error", true);
            if (!error) {
                contact = applicationDb.getContactWithContactNbr(contact.contactNbr);
                startValutaIndex = valutaIndex;
                startLandkodIndex = landkodIndex;
                startPosIndex = posIndex;
                if (fromCheckOut) {
                    finish();
                } else {
                    if (isInEditMode) {
                        changeToEditMode();
                    } else {
                        changeToOverviewMode();
                    }
                }
            }
            // The progress dialog is dismissed whether the fetch succeeded or not, and the
            // receiver unregisters itself so that only one reply is handled for each fetch.
            progressDialog.dismiss();
            if (getUpdatedContactReciever != null) {
                LocalBroadcastManager.getInstance(ContactInfoActivity.this).unregisterReceiver(getUpdatedContactReciever);
            }
        }
    }

}
