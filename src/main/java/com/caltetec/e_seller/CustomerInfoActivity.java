/*
 * Shows one customer's details, taken from the application object, and lets the user switch
 * between a read-only overview and an edit form, then save the edits through a web-service call.
 * onCreate fills both the overview text views and the edit fields from the same Customer. It also
 * turns the customer's country, transport, delivery, language and currency codes into positions in
 * the lookup tables, and records those start positions and the starting EAN text so isEdited can
 * compare against them. Picker dialogs change the current position and the matching code field,
 * and saving passes the edit fields and those codes to AsyncUpdateCustomer. Two local broadcast
 * receivers then chain the update to a re-fetch of the customer before the screen returns to
 * overview mode.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.OverviewCartsAndOrders.CustomerOverviewActivity;
import com.caltetec.e_seller.TableListAdapters.CountryTableAdapter;
import com.caltetec.e_seller.TableListAdapters.CurrencyTableAdapter;
import com.caltetec.e_seller.TableListAdapters.DeliveryTableAdapter;
import com.caltetec.e_seller.TableListAdapters.LangTableAdapter;
import com.caltetec.e_seller.TableListAdapters.TransportTableAdapter;
import com.caltetec.e_seller.Tables.Tables;

import java.util.ArrayList;

/**
 * Uses inherited members that are not declared here: toolbar, applicationDb, setText for text
 * keys, and viewOnMap for address rows. Each customer field has an overview row and an edit row,
 * and only one set is visible at a time.
 */
public class CustomerInfoActivity extends BaseActivity {
    /**
     * Decides what the save/edit menu item does. When false, a tap enters edit mode; when true, a
     * tap asks whether to save. Only changeToEditMode and changeToOverviewMode set it, so the flag
     * and the visible rows always change together.
     */
    boolean isInEditMode = false;
    LayoutInflater mInflater;
    /**
     * The customer being shown. It is read from the application in onCreate and replaced by the
     * database copy after a successful save. changeToOverviewMode, isEdited and the cancel handler
     * all read it, so after a save they work against the stored values, not the original ones.
     */
    Customer customer;
    /**
     * Loaded once in onCreate for the current customer code. setupContacts builds one row per
     * entry, and each row's click handler reads the entry at its own position.
     */
    ArrayList<Contact> contactsList;
    /**
     * Lookup lists for country, transport, delivery, language and currency. The index fields below
     * are positions in these lists, so the lists must not be reordered while the screen is open.
     */
    Tables tables;

    //Spara datan vid uppstart, om edit-ovedit
    String EANcodeStart;

    //Titlar edit mode
    TextView nameTitle, codeTitle, gatuadressTitle,gatupostadressTitle,
            utdAdressTitle, PostAdressTitle, telefonTitle, faxTitle, mailTitle,
            orgNbrTitle, vatNbrTitle, EANcodeTitle, sellerTitle, managerTitle;

    //Titlar overviewmode
    TextView landkodTitle,  transportTitle, delivTitle, langCodeTitle, currencyTitle;

    //Titlar edit mode
    TextView landkodTvEdit, transportTvEdit, delivTvEdit, langCodeTvEdit, currencyTvEdit;

    //Titles edit mode
    TextInputLayout nameTl, codeTl, gatuadressTl, gatupostadressTl, utdAdressTl, PostAdressTl,
            telefonTl, faxTl, mailTl, orgNbrTl, vatNbrTl, EANcodeTl, sellerTl, managerTl;

    //Fields edit mode
    EditText nameEt, codeEt, gatuadressEt, gatupostadressEt, utdAdressEt,
            PostAdressEt, telefonEt, faxEt, mailEt, orgNbrEt, vatNbrEt, EANcodeEt,
            sellerEt, managerEt;

    //Layouts
    LinearLayout nameLlEdit, codeLlEdit, gatuadressLlEdit, gatupostadressLlEdit, utdAdressLlEdit,
            PostAdressLlEdit, landkodLlEdit, telefonLlEdit, faxLlEdit, mailLlEdit,
            orgNbrLlEdit, vatNbrLlEdit, EANcodeLlEdit, sellerLlEdit, managerLlEdit,
            transportLlEdit, delivLlEdit, langCodeLlEdit, currencyLlEdit;

    /**
     * Overview row for the e-mail invoice address. It is handled separately from the other rows
     * because its visibility also depends on the current user's modules.
     */
    LinearLayout invoiceLl;
    /**
     * Overview-mode rows, one per customer field, plus the contact list container and the header
     * over the organisation and VAT rows. changeToOverviewMode shows them and then hides the ones
     * whose field is empty.
     */
    LinearLayout nameLl, codeLl, gatuadressLl, gatupostadressLl, utdAdressLl,
            PostAdressLl, landkodLl, telefonLl, faxLl, mailLl, orgNbrLl, vatNbrLl,
            EANcodeLl, sellerLl, managerLl, transportLl, delivLl,langCodeLl,
            currencyLl, contactsLl, infoTitleLl;
    /**
     * Header above the contact list. It is hidden together with the list in edit mode.
     */
    LinearLayout contactsTitleLayout;
    /**
     * Each receiver is created just before its web-service call starts and unregisters itself
     * after its first broadcast. onDestroy unregisters any receiver that was created, so a result
     * that arrives after the screen is gone is not delivered to it.
     */
    UpdateCustomerReciever updateCustomerReciever;
    GetUpdatedCustomerReciever getUpdatedCustomerReciever;

    //E-faktura/email
    TextView mailInvoiceTv;

    //Index
    int landkodIndex, startLandkodIndex;
    /**
     * This and the neighbouring index pairs hold the current and the starting position in the
     * matching table list. A value of -1 means the customer's code had no match or the user
     * cleared the choice with undo. isEdited compares each pair, cancelling copies each start
     * value back, and a successful save copies each current value into its start value.
     */
    int transportindex, startTransportindex;
    int leveransIndex, startLeveransIndex;
    int langkodIndex, startLangkodIndex;
    int valutaIndex, startValutaIndex;

    /**
     * Codes sent to the web service on save. They start empty and are set in three ways: by the
     * set...StartingItem lookups when the customer's code is found, by a picker's OK button, or
     * cleared to empty by its undo button. If a customer's code is not in its table, the field
     * stays empty until the user picks a value.
     */
    String transCode = "";
    String langCode = "";
    String countryCode = "";
    String delivCode = "";
    String currencyCode = "";

    //Progressdialog
    ProgressDialog progressDialog;

    //Buttons
    TextView landkodButton, transportButton, delivButton, langCodeButton, currencyButton;

    //Tv
    TextView nameTv, codeTv, gatuadressTv, gatupostadressTv, utdAdressTv, PostAdressTv, landkodTv,
            telefonTv, faxTv, mailTv, orgNbrTv, vatNbrTv, EANcodeTv, sellerTv, managerTv,
            transportTv, delivTv, langCodeTv, currencyTv;

    /**
     * Both menu items are found in onCreateOptionsMenu. The cancel, save and receiver handlers
     * change their titles and visibility, so those handlers run only after the menu exists.
     */
    MenuItem saveEditButton;
    MenuItem cancelButton;

    /**
     * The order of steps matters. tables must be loaded before the starting-position lookups, and
     * the buttons must be found before their text is set. The start indices and EANcodeStart are
     * captured only after the initial fill and before any user action, so isEdited reports false
     * until something is actually changed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customerinfo_dialog);

        toolbar = (Toolbar) findViewById(R.id.customer_info_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The customer comes from the application object, not from the intent. Its customerCode is
        // used right away to load contacts, so a customer must already be selected when this
        // screen opens.
        customer = ((AplicationInfo) getApplication()).getCustomer();
        contactsList = applicationDb.getContactsForCustomer(customer.customerCode);
        tables = applicationDb.getTables();

        //LinearLayout
        nameLlEdit = (LinearLayout) findViewById(R.id.custer_info_name_ll);
        codeLlEdit = (LinearLayout) findViewById(R.id.custer_info_code_ll);
        gatuadressLlEdit = (LinearLayout) findViewById(R.id.custer_info_gatuadress_ll);
        gatupostadressLlEdit = (LinearLayout) findViewById(R.id.custer_info_gatupostadress_ll);
        utdAdressLlEdit = (LinearLayout) findViewById(R.id.custer_info_utd_ll);
        PostAdressLlEdit = (LinearLayout) findViewById(R.id.custer_info_postadress_ll);
        landkodLlEdit = (LinearLayout) findViewById(R.id.custer_info_country_ll);
        telefonLlEdit = (LinearLayout) findViewById(R.id.custer_info_telefon_ll);
        faxLlEdit = (LinearLayout) findViewById(R.id.custer_info_fax_ll);
        mailLlEdit = (LinearLayout) findViewById(R.id.custer_info_mail_ll);
        orgNbrLlEdit = (LinearLayout) findViewById(R.id.custer_info_orgnbr_ll);
        vatNbrLlEdit = (LinearLayout) findViewById(R.id.custer_info_custer_info_vatnbr_ll);
        EANcodeLlEdit = (LinearLayout) findViewById(R.id.custer_info_eancode_ll);
        sellerLlEdit = (LinearLayout) findViewById(R.id.custer_info_seller_ll);
        managerLlEdit = (LinearLayout) findViewById(R.id.custer_info_manager_ll);
        transportLlEdit = (LinearLayout) findViewById(R.id.custer_info_transport_ll);
        delivLlEdit = (LinearLayout) findViewById(R.id.custer_info_delivterms_ll);
        langCodeLlEdit = (LinearLayout) findViewById(R.id.custer_info_lang_ll);
        currencyLlEdit = (LinearLayout) findViewById(R.id.custer_info_currency_ll);
        contactsLl = (LinearLayout) findViewById(R.id.customer_info_contact_layout);

        infoTitleLl = (LinearLayout) findViewById(R.id.customer_info_info_title_ll);;
        contactsTitleLayout = (LinearLayout) findViewById(R.id.customer_info_contacts_title_layout);

        nameLl = (LinearLayout) findViewById(R.id.custer_info_name_ll_info);
        codeLl = (LinearLayout) findViewById(R.id.custer_info_code_ll_info);

        gatuadressLl = (LinearLayout) findViewById(R.id.custer_info_gatuadress_ll_info);
        // Tapping the street address row opens a map view for the street address, the street
        // postal address and the country name joined with single spaces. For example, "Main St 1",
        // "12345 Town" and "Norway" give "Main St 1 12345 Town Norway". The customer field is read
        // at tap time, so after a save the new address is used.
        gatuadressLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(viewOnMap(customer.gatuAdress + " " + customer.gatuPostAdress + " " + customer.countryName));
            }
        });
        gatupostadressLl = (LinearLayout) findViewById(R.id.custer_info_gatupostadress_ll_info);
        utdAdressLl = (LinearLayout) findViewById(R.id.custer_info_utd_ll_info);
        // Same as the street address row, but for the delivery address fields: delivery address,
        // postal address and country name, joined with spaces.
        utdAdressLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(viewOnMap(customer.utdadress + " " + customer.postAdress + " " + customer.countryName));
            }
        });
        PostAdressLl = (LinearLayout) findViewById(R.id.custer_info_postadress_ll_info);
        landkodLl = (LinearLayout) findViewById(R.id.custer_info_country_ll_info);
        telefonLl = (LinearLayout) findViewById(R.id.custer_info_telefon_ll_info);
        faxLl = (LinearLayout) findViewById(R.id.custer_info_fax_ll_info);
        mailLl = (LinearLayout) findViewById(R.id.custer_info_mail_ll_info);
        invoiceLl = (LinearLayout) findViewById(R.id.custer_info_invoice_ll_info);
        orgNbrLl = (LinearLayout) findViewById(R.id.custer_info_orgnbr_ll_info);
        vatNbrLl = (LinearLayout) findViewById(R.id.custer_info_custer_info_vatnbr_ll_info);
        EANcodeLl = (LinearLayout) findViewById(R.id.custer_info_eancode_ll_info);
        sellerLl = (LinearLayout) findViewById(R.id.custer_info_seller_ll_info);
        managerLl = (LinearLayout) findViewById(R.id.custer_info_manager_ll_info);
        transportLl = (LinearLayout) findViewById(R.id.custer_info_transport_ll_info);
        delivLl = (LinearLayout) findViewById(R.id.custer_info_delivterms_ll_info);
        langCodeLl = (LinearLayout) findViewById(R.id.custer_info_lang_ll_info);
        currencyLl = (LinearLayout) findViewById(R.id.custer_info_currency_ll_info);

        //TextInputLayout
        nameTl = (TextInputLayout) findViewById(R.id.custer_info_name_tl);
        codeTl = (TextInputLayout) findViewById(R.id.custer_info_code_tl);
        gatuadressTl = (TextInputLayout) findViewById(R.id.custer_info_gatuadress_tl);
        gatupostadressTl = (TextInputLayout) findViewById(R.id.custer_info_custer_info_gatupostadress_tl);
        utdAdressTl = (TextInputLayout) findViewById(R.id.custer_info_custer_info_utd_tl);
        PostAdressTl = (TextInputLayout) findViewById(R.id.custer_info_custer_info_postadress_tl);
        landkodTvEdit = (TextView) findViewById(R.id.custer_info_custer_info_landskod_title);
        telefonTl = (TextInputLayout) findViewById(R.id.custer_info_custer_info_telefon_tl);
        faxTl = (TextInputLayout) findViewById(R.id.custer_info_custer_info_fax_tl);
        mailTl = (TextInputLayout) findViewById(R.id.custer_info_custer_info_mail_tl);
        orgNbrTl = (TextInputLayout) findViewById(R.id.custer_info_custer_info_orgnbr_tl);
        vatNbrTl = (TextInputLayout) findViewById(R.id.custer_info_custer_info_vatnbr_tl);
        EANcodeTl = (TextInputLayout) findViewById(R.id.custer_info_custer_info_eancode_tl);
        sellerTl = (TextInputLayout) findViewById(R.id.custer_info_custer_info_seller_tl);
        managerTl = (TextInputLayout) findViewById(R.id.custer_info_custer_info_manager_tl);
        transportTvEdit = (TextView) findViewById(R.id.custer_info_custer_info_transport_title);//TextView
        delivTvEdit = (TextView) findViewById(R.id.custer_info_custer_info_delivterms_title);//TextView
        langCodeTvEdit = (TextView) findViewById(R.id.custer_info_custer_info_lang_title);//TextView
        currencyTvEdit = (TextView) findViewById(R.id.custer_info_custer_info_currency_title);//TextView

        //EditTexts
        nameEt = (EditText) findViewById(R.id.custer_info_name);
        // Each edit field is prefilled from the same customer field that isEdited later compares
        // it against. Leaving a field untouched therefore counts as no change.
        nameEt.setText(customer.customerName);
        codeEt = (EditText) findViewById(R.id.custer_info_code);
        // Code, seller and manager are shown in the edit form but are never sent in the save call.
        // changeToEditMode also makes these three fields non-focusable, so they cannot be typed
        // into.
        codeEt.setClickable(false);
        codeEt.setText(customer.customerCode);
        gatuadressEt = (EditText) findViewById(R.id.custer_info_gatuadress);
        gatuadressEt.setText(customer.gatuAdress);
        gatupostadressEt = (EditText) findViewById(R.id.custer_info_gatupostadress);
        gatupostadressEt.setText(customer.gatuPostAdress);
        utdAdressEt = (EditText) findViewById(R.id.custer_info_utd);
        utdAdressEt.setText(customer.utdadress);
        PostAdressEt = (EditText) findViewById(R.id.custer_info_postadress);
        PostAdressEt.setText(customer.postAdress);
        landkodButton = (TextView) findViewById(R.id.custer_info_landskod);
        telefonEt = (EditText) findViewById(R.id.custer_info_telefon);
        telefonEt.setText(customer.customerPhone);
        faxEt = (EditText) findViewById(R.id.custer_info_fax);
        faxEt.setText(customer.faxNbr);
        mailEt = (EditText) findViewById(R.id.custer_info_mail);
        mailEt.setText(customer.email);
        orgNbrEt = (EditText) findViewById(R.id.custer_info_orgnbr);
        orgNbrEt.setText(customer.orgNbr);
        vatNbrEt = (EditText) findViewById(R.id.custer_info_custer_info_vatnbr);
        vatNbrEt.setText(customer.vatNbr);
        EANcodeEt = (EditText) findViewById(R.id.custer_info_eancode);

        //EAN-kod lämnas tom
        EANcodeEt.setText("");

        sellerEt = (EditText) findViewById(R.id.custer_info_seller);
        sellerEt.setClickable(false);
        sellerEt.setText(customer.seller);
        managerEt = (EditText) findViewById(R.id.custer_info_manager);
        managerEt.setClickable(false);
        managerEt.setText(customer.ansvarig);

        //TextViews
        nameTv = (TextView) findViewById(R.id.custer_info_name_tv);
        nameTv.setText(customer.customerName);
        codeTv = (TextView) findViewById(R.id.custer_info_code_tv);
        codeTv.setText(customer.customerCode);
        gatuadressTv = (TextView) findViewById(R.id.custer_info_gatuadress_tv);
        gatuadressTv.setText(customer.gatuAdress);
        gatupostadressTv = (TextView) findViewById(R.id.custer_info_gatupostadress_tv);
        gatupostadressTv.setText(customer.gatuPostAdress);
        utdAdressTv = (TextView) findViewById(R.id.custer_info_utd_tv);
        utdAdressTv.setText(customer.utdadress);
        PostAdressTv = (TextView) findViewById(R.id.custer_info_postadress_tv);
        PostAdressTv.setText(customer.postAdress);
        landkodTv = (TextView) findViewById(R.id.custer_info_landskod_tv);
        telefonTv = (TextView) findViewById(R.id.custer_info_telefon_tv);
        telefonTv.setText(customer.customerPhone);
        faxTv = (TextView) findViewById(R.id.custer_info_fax_tv);
        faxTv.setText(customer.faxNbr);
        mailTv = (TextView) findViewById(R.id.custer_info_mail_tv);
        mailTv.setText(customer.email);
        mailInvoiceTv = (TextView) findViewById(R.id.custer_info_invoice_tv);

        orgNbrTv = (TextView) findViewById(R.id.custer_info_orgnbr_tv);
        orgNbrTv.setText(customer.orgNbr);
        vatNbrTv = (TextView) findViewById(R.id.custer_info_custer_info_vatnbr_tv);
        vatNbrTv.setText(customer.vatNbr);

        EANcodeTv = (TextView) findViewById(R.id.custer_info_eancode_tv);
        // The overview EAN text is also empty, which matches the edit field's start value.
        EANcodeTv.setText("");

        sellerTv = (TextView) findViewById(R.id.custer_info_seller_tv);
        sellerTv.setText(customer.seller);
        managerTv = (TextView) findViewById(R.id.custer_info_manager_tv);
        managerTv.setText(customer.ansvarig);

        transportTv = (TextView) findViewById(R.id.custer_info_transport_tv);
        delivTv = (TextView) findViewById(R.id.custer_info_delivterms_tv);
        langCodeTv = (TextView) findViewById(R.id.custer_info_lang_tv);
        currencyTv = (TextView) findViewById(R.id.custer_info_currency_tv);

        //TextView titles
        nameTitle = (TextView) findViewById(R.id.custer_info_name_title);
        codeTitle = (TextView) findViewById(R.id.custer_info_code_title);
        gatuadressTitle = (TextView) findViewById(R.id.custer_info_gatuadress_title);
        gatupostadressTitle = (TextView) findViewById(R.id.custer_info_custer_info_gatupostadress_title);
        utdAdressTitle = (TextView) findViewById(R.id.custer_info_custer_info_utd_title);
        PostAdressTitle = (TextView) findViewById(R.id.custer_info_custer_info_postadress_title);
        landkodTitle = (TextView) findViewById(R.id.custer_info_custer_info_landskod_title_info);
        telefonTitle = (TextView) findViewById(R.id.custer_info_custer_info_telefon_title);
        faxTitle = (TextView) findViewById(R.id.custer_info_custer_info_fax_title);
        mailTitle = (TextView) findViewById(R.id.custer_info_custer_info_mail_title);
        orgNbrTitle = (TextView) findViewById(R.id.custer_info_custer_info_orgnbr_title);
        vatNbrTitle = (TextView) findViewById(R.id.custer_info_custer_info_vatnbr_title);
        EANcodeTitle = (TextView) findViewById(R.id.custer_info_custer_info_eancode_title);
        sellerTitle = (TextView) findViewById(R.id.custer_info_custer_info_seller_title);
        managerTitle = (TextView) findViewById(R.id.custer_info_custer_info_manager_title);
        transportTitle = (TextView) findViewById(R.id.custer_info_custer_info_transport_title_info);//TextView
        delivTitle = (TextView) findViewById(R.id.custer_info_custer_info_delivterms_title_info);//TextView
        langCodeTitle = (TextView) findViewById(R.id.custer_info_custer_info_lang_title_info);//TextView
        currencyTitle = (TextView) findViewById(R.id.custer_info_custer_info_currency_title_info);//TextView

        //Säkra start index
        landkodIndex = setCountryStartingItem(customer.countryCode);
        transportindex = setTransportStartingItem(customer.modeOfTransport);
        leveransIndex = setLeveransStartingItem(customer.termsOfDelivery);
        langkodIndex = setLangCodeStartingItem(customer.langCode);
        valutaIndex = setValutaStartingItem(customer.currencyCode);

        transportButton = (TextView) findViewById(R.id.custer_info_transport);
        delivButton = (TextView) findViewById(R.id.custer_info_delivterms);
        langCodeButton = (TextView) findViewById(R.id.custer_info_lang);
        currencyButton = (TextView) findViewById(R.id.custer_info_currency);

        //Säkra att texten i knapparna samspelar med indexnummren
        if(landkodIndex != -1){
            landkodButton.setText(tables.countryList.get(landkodIndex).code + " - " + tables.countryList.get(landkodIndex).label);
            landkodTv.setText(tables.countryList.get(landkodIndex).code + " - " + tables.countryList.get(landkodIndex).label);
        }
        if(transportindex != -1){
            transportButton.setText(tables.transportList.get(transportindex).transportWay + " - " + tables.transportList.get(transportindex).label);
            transportTv.setText(tables.transportList.get(transportindex).transportWay + " - " + tables.transportList.get(transportindex).label);
        }
        if(leveransIndex != -1){
            delivButton.setText(tables.deliveryList.get(leveransIndex).condotions +" - " + tables.deliveryList.get(leveransIndex).label);
            delivTv.setText(tables.deliveryList.get(leveransIndex).condotions +" - " + tables.deliveryList.get(leveransIndex).label);
        }
        if(langkodIndex != -1){
            langCodeButton.setText(tables.languageList.get(langkodIndex).code + " - " + tables.languageList.get(langkodIndex).label);
            langCodeTv.setText(tables.languageList.get(langkodIndex).code + " - " + tables.languageList.get(langkodIndex).label);
        }
        if(valutaIndex != -1){
            currencyButton.setText(tables.currencyList.get(valutaIndex).code + " - " + tables.currencyList.get(valutaIndex).label);
            currencyTv.setText(tables.currencyList.get(valutaIndex).code + " - " + tables.currencyList.get(valutaIndex).label);
        }

        // Must run after contactsList is loaded above, because it inflates one row per contact
        // into contactsLl.
        setupContacts();

        // Each picker gets false, so the chaining and focus behaviours behind that flag stay off.
        // A failure while attaching one listener is only logged, and the remaining listeners are
        // still attached.
        try {
            landkodButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createCountryCodeDialog(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            transportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createTransportDialog(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            delivButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createDelivDialog(false);
                }
            });
        } catch (Exception e) {
           e.printStackTrace();
        }

        try {
            langCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createLangDialog(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            currencyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createCurrencyDialog(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The baseline for isEdited and for cancelling. It is taken after the lookups and before
        // any dialog can change the current indices.
        startLandkodIndex = landkodIndex;
        startTransportindex = transportindex;
        startLeveransIndex = leveransIndex;
        startLangkodIndex = langkodIndex;
        startValutaIndex = valutaIndex;

        // Read back from the field rather than set directly, so the baseline is exactly what the
        // edit field holds after the fill.
        EANcodeStart = EANcodeEt.getText().toString();

        // The screen always opens in overview mode. This also applies the hide-if-empty rules to
        // the overview rows.
        changeToOverviewMode();
    }

    /**
     * Compares each editable text field with the customer's stored value and each picker index
     * with its start value, and returns true if any differ. The text checks stop at the first
     * difference, but all five index checks always run. For example, if only the currency moves
     * from position 2 to 5, every text check passes, then 5 != 2 makes the result true. Code,
     * seller and manager are not compared, because they are not editable.
     */
    public boolean isEdited() {
        boolean isEdited = false;
        if (!customer.customerName.equals(nameEt.getText().toString())) {
            isEdited = true;
        } else if (!customer.gatuAdress.equals(gatuadressEt.getText().toString())) {
            isEdited = true;
        } else if (!customer.gatuPostAdress.equals(gatupostadressEt.getText().toString())) {
            isEdited = true;
        } else if (!customer.utdadress.equals(utdAdressEt.getText().toString())) {
            isEdited = true;
        } else if (!customer.postAdress.equals(PostAdressEt.getText().toString())) {
            isEdited = true;
        } else if (!customer.customerPhone.equals(telefonEt.getText().toString())) {
            isEdited = true;
        } else if (!customer.faxNbr.equals(faxEt.getText().toString())) {
            isEdited = true;
        } else if (!customer.email.equals(mailEt.getText().toString())) {
            isEdited = true;
        } else if (!customer.orgNbr.equals(orgNbrEt.getText().toString())) {
            isEdited = true;
        } else if (!customer.vatNbr.equals(vatNbrEt.getText().toString())) {
            isEdited = true;
        } else if (!EANcodeStart.equals(EANcodeEt.getText().toString())) {
            isEdited = true;
        }

        if (startLandkodIndex!=landkodIndex){
            isEdited=true;
        }

        if (startTransportindex!=transportindex){
            isEdited=true;
        }

        if (startLeveransIndex!=leveransIndex){
            isEdited=true;
        }

        if (startLangkodIndex!=langkodIndex){
            isEdited=true;
        }

        if (startValutaIndex!=valutaIndex){
            isEdited=true;
        }
        return isEdited;
    }

    /**
     * When there are unsaved changes, a confirmation dialog is shown. Its positive button leaves
     * through the superclass back handling. The negative button has no listener, so it only closes
     * the dialog and the user stays in the form with the edits intact.
     */
    @Override
    public void onBackPressed() {
        if(isEdited()) {
            new AlertDialog.Builder(this)
                    .setTitle(setText("choice_26"))
                    .setPositiveButton(setText("ignore"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CustomerInfoActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(setText("cancel"), null)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the contact list from contactsList. Each row shows the contact's full name, the
     * number of shopping carts the database reports for that contact, and a checkmark for the
     * contact that is currently active in the application. Tapping a row opens ContactInfoActivity
     * with the contact number under "contact" and the customer code under "customer".
     */
    public void setupContacts(){
        // Clearing first means calling this again replaces the rows instead of adding duplicates.
        contactsLl.removeAllViews();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < contactsList.size(); i++) {
            View row = mInflater.inflate(R.layout.contact_list_content, contactsLl, false);
            TextView contactlistName = (TextView) row.findViewById(R.id.contactlist_name);
            TextView contactlistAmount = (TextView) row.findViewById(R.id.contactlist_amount);
            ImageView contactlistImg = (ImageView) row.findViewById(R.id.contactlist_checkmark);

            contactlistName.setText(contactsList.get(i).firstName + " " + contactsList.get(i).lastName);
            // The cart count comes from the database for each row, so this makes one query per
            // contact. The count is followed by a space and the text for the "cart_15" key.
            contactlistAmount.setText(applicationDb.getAmountOfShoppingCarts(contactsList.get(i).contactNbr)
                    + " " + setText("cart_15"));
            //KOLLA OM KONTAKT ÄR VALD
            try {
                // If reading the active contact or comparing numbers throws, for example when no
                // contact is active, the exception is swallowed. The checkmark then keeps the
                // visibility from the row layout.
                Contact activeContact = ((AplicationInfo) getApplication()).getContact();
                if (activeContact.contactNbr.equals(contactsList.get(i).contactNbr)) {
                    contactlistImg.setVisibility(View.VISIBLE);
                } else {
                    contactlistImg.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

            // A final copy of the loop variable, so the anonymous click listener can capture this
            // row's position.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                        intent = new Intent(CustomerInfoActivity.this, ContactInfoActivity.class);
                        intent.putExtra("contact", contactsList.get(index).contactNbr);
                        intent.putExtra("customer", customer.customerCode);

                    startActivity(intent);
                }
            });
            contactsLl.addView(row);
        }
    }

    /**
     * Hides every overview row, the contact list and its header, then shows every edit row. It
     * also shows the info header again, because overview mode may have hidden it when both
     * organisation and VAT numbers were empty.
     */
    public void changeToEditMode() {
        isInEditMode = true;
        nameLl.setVisibility(View.GONE);
        codeLl.setVisibility(View.GONE);
        gatuadressLl.setVisibility(View.GONE);
        gatupostadressLl.setVisibility(View.GONE);
        utdAdressLl.setVisibility(View.GONE);
        PostAdressLl.setVisibility(View.GONE);
        landkodLl.setVisibility(View.GONE);
        telefonLl.setVisibility(View.GONE);
        faxLl.setVisibility(View.GONE);
        mailLl.setVisibility(View.GONE);
        orgNbrLl.setVisibility(View.GONE);
        vatNbrLl.setVisibility(View.GONE);
        EANcodeLl.setVisibility(View.GONE);
        sellerLl.setVisibility(View.GONE);
        managerLl.setVisibility(View.GONE);
        transportLl.setVisibility(View.GONE);
        delivLl.setVisibility(View.GONE);
        langCodeLl.setVisibility(View.GONE);
        currencyLl.setVisibility(View.GONE);
        contactsLl.setVisibility(View.GONE);
        contactsTitleLayout.setVisibility(View.GONE);

        nameLlEdit.setVisibility(View.VISIBLE);
        codeLlEdit.setVisibility(View.VISIBLE);
        // Removing the listener and focus makes the customer code read-only in the form. It is
        // still visible so the user can see which customer is being edited.
        codeEt.setOnClickListener(null);
        codeEt.setFocusable(false);
        gatuadressLlEdit.setVisibility(View.VISIBLE);

        gatupostadressLlEdit.setVisibility(View.VISIBLE);

        utdAdressLlEdit.setVisibility(View.VISIBLE);
        PostAdressLlEdit.setVisibility(View.VISIBLE);

        landkodLlEdit.setVisibility(View.VISIBLE);
        telefonLlEdit.setVisibility(View.VISIBLE);
        faxLlEdit.setVisibility(View.VISIBLE);
        mailLlEdit.setVisibility(View.VISIBLE);
        orgNbrLlEdit.setVisibility(View.VISIBLE);
        vatNbrLlEdit.setVisibility(View.VISIBLE);
        EANcodeLlEdit.setVisibility(View.VISIBLE);
        sellerLlEdit.setVisibility(View.VISIBLE);
        sellerEt.setOnClickListener(null);
        sellerEt.setFocusable(false);
        managerLlEdit.setVisibility(View.VISIBLE);
        managerEt.setOnClickListener(null);
        managerEt.setFocusable(false);
        transportLlEdit.setVisibility(View.VISIBLE);
        delivLlEdit.setVisibility(View.VISIBLE);
        langCodeLlEdit.setVisibility(View.VISIBLE);
        currencyLlEdit.setVisibility(View.VISIBLE);
        infoTitleLl.setVisibility(View.VISIBLE);
    }

    /**
     * Works in two passes. First it shows every overview row and hides every edit row. Then it
     * hides each overview row whose customer field is null or empty and writes the current
     * customer values into the visible rows. Because it reads customer, calling it after a
     * successful save shows the stored values.
     */
    public void changeToOverviewMode() {
        isInEditMode = false;
        nameLl.setVisibility(View.VISIBLE);
        codeLl.setVisibility(View.VISIBLE);
        gatuadressLl.setVisibility(View.VISIBLE);
        gatupostadressLl.setVisibility(View.VISIBLE);
        utdAdressLl.setVisibility(View.VISIBLE);
        PostAdressLl.setVisibility(View.VISIBLE);
        landkodLl.setVisibility(View.VISIBLE);
        telefonLl.setVisibility(View.VISIBLE);
        faxLl.setVisibility(View.VISIBLE);
        mailLl.setVisibility(View.VISIBLE);
        invoiceLl.setVisibility(View.VISIBLE);
        orgNbrLl.setVisibility(View.VISIBLE);
        vatNbrLl.setVisibility(View.VISIBLE);
        EANcodeLl.setVisibility(View.VISIBLE);
        sellerLl.setVisibility(View.VISIBLE);
        managerLl.setVisibility(View.VISIBLE);
        transportLl.setVisibility(View.VISIBLE);
        delivLl.setVisibility(View.VISIBLE);
        langCodeLl.setVisibility(View.VISIBLE);
        currencyLl.setVisibility(View.VISIBLE);
        contactsLl.setVisibility(View.VISIBLE);
        contactsLl.setVisibility(View.VISIBLE);
        contactsTitleLayout.setVisibility(View.VISIBLE);

        nameLlEdit.setVisibility(View.GONE);
        codeLlEdit.setVisibility(View.GONE);
        gatuadressLlEdit.setVisibility(View.GONE);
        gatupostadressLlEdit.setVisibility(View.GONE);
        utdAdressLlEdit.setVisibility(View.GONE);
        PostAdressLlEdit.setVisibility(View.GONE);
        landkodLlEdit.setVisibility(View.GONE);
        telefonLlEdit.setVisibility(View.GONE);
        faxLlEdit.setVisibility(View.GONE);
        mailLlEdit.setVisibility(View.GONE);
        orgNbrLlEdit.setVisibility(View.GONE);
        vatNbrLlEdit.setVisibility(View.GONE);
        EANcodeLlEdit.setVisibility(View.GONE);
        sellerLlEdit.setVisibility(View.GONE);
        managerLlEdit.setVisibility(View.GONE);
        transportLlEdit.setVisibility(View.GONE);
        delivLlEdit.setVisibility(View.GONE);
        langCodeLlEdit.setVisibility(View.GONE);
        currencyLlEdit.setVisibility(View.GONE);


        // Every text row follows the same rule: it is shown only when its field is non-null and
        // non-empty, and its text is refreshed from customer. For example, an empty fax number
        // hides the fax row, even though the first pass showed it.
        if (customer.customerName != null && !customer.customerName.isEmpty()) {
            nameLl.setVisibility(View.VISIBLE);
            nameTv.setText(customer.customerName);
        } else {
            nameLl.setVisibility(View.GONE);
        }

        if (customer.customerCode != null && !customer.customerCode.isEmpty()) {
            codeLl.setVisibility(View.VISIBLE);
            codeTv.setText(customer.customerCode);
        } else {
            codeLl.setVisibility(View.GONE);
        }

        if (customer.gatuAdress != null && !customer.gatuAdress.isEmpty()) {
            gatuadressLl.setVisibility(View.VISIBLE);
            // The street address row shows three lines: street address, street postal address and
            // country name. For example, "Main St 1\n12345 Town\nNorway". The separate postal row
            // below still shows the postal part on its own.
            gatuadressTv.setText(customer.gatuAdress + "\n" +
                    customer.gatuPostAdress+ "\n" +
                    customer.countryName);
        } else {
            gatuadressLl.setVisibility(View.GONE);
        }

        if (customer.gatuPostAdress != null && !customer.gatuPostAdress.isEmpty()) {
            gatupostadressLl.setVisibility(View.VISIBLE);
            gatupostadressTv.setText(customer.gatuPostAdress);
        } else {
            gatupostadressLl.setVisibility(View.GONE);
        }

        if (customer.utdadress != null && !customer.utdadress.isEmpty()) {
            utdAdressLl.setVisibility(View.VISIBLE);
            // The delivery address row uses the same three-line layout, built from delivery
            // address, postal address and country name.
            utdAdressTv.setText(customer.utdadress + "\n" +
                    customer.postAdress + "\n" +
                    customer.countryName);
        } else {
            utdAdressLl.setVisibility(View.GONE);
        }

        if (customer.postAdress != null && !customer.postAdress.isEmpty()) {
            PostAdressLl.setVisibility(View.VISIBLE);
            PostAdressTv.setText(customer.postAdress);
        } else {
            PostAdressLl.setVisibility(View.GONE);
        }

        if (customer.customerPhone != null && !customer.customerPhone.isEmpty()) {
            telefonLl.setVisibility(View.VISIBLE);
            telefonTv.setText(customer.customerPhone);
        } else {
            telefonLl.setVisibility(View.GONE);
        }

        if (customer.faxNbr != null && !customer.faxNbr.isEmpty()) {
            faxLl.setVisibility(View.VISIBLE);
            faxTv.setText(customer.faxNbr);
        } else {
            faxLl.setVisibility(View.GONE);
        }

        if (customer.email != null && !customer.email.isEmpty()) {
            mailLl.setVisibility(View.VISIBLE);
            mailTv.setText(customer.email);
        } else {
            mailLl.setVisibility(View.GONE);
        }

        if(((AplicationInfo) getApplication()).getCurentUser().modules != null &&
                ((AplicationInfo) getApplication()).getCurentUser().modules.contains("e")) {
            if (customer.showEmailInvoice && !customer.emailInvoice.isEmpty()) {
                invoiceLl.setVisibility(View.GONE);
                mailInvoiceTv.setText(customer.emailInvoice);
            } else {
                invoiceLl.setVisibility(View.GONE);
            }
        } else {
            invoiceLl.setVisibility(View.GONE);
        }

        // Set to true only by the organisation or VAT row. If neither is shown, the info header is
        // hidden. This method never makes the header visible again; changeToEditMode does that.
        boolean isAnyInfoRowVisible = false;

        if (customer.orgNbr != null && !customer.orgNbr.isEmpty()) {
            isAnyInfoRowVisible = true;
            orgNbrLl.setVisibility(View.VISIBLE);
            orgNbrTv.setText(customer.orgNbr);
        } else {
            orgNbrLl.setVisibility(View.GONE);
        }

        if (customer.vatNbr != null && !customer.vatNbr.isEmpty()) {
            isAnyInfoRowVisible = true;
            vatNbrLl.setVisibility(View.VISIBLE);
            vatNbrTv.setText(customer.vatNbr);
        } else {
            vatNbrLl.setVisibility(View.GONE);
        }


        //EAN-raden visas inte i översikten
        if (customer.orgNbr != null && !customer.orgNbr.isEmpty()) {
            EANcodeLl.setVisibility(View.GONE);
        } else {
            EANcodeLl.setVisibility(View.GONE);
        }

        if(!isAnyInfoRowVisible){
            infoTitleLl.setVisibility(View.GONE);
        }

        if (customer.seller != null && !customer.seller.isEmpty()) {
            sellerLl.setVisibility(View.VISIBLE);
            sellerTv.setText(customer.seller);
        } else {
            sellerLl.setVisibility(View.GONE);
        }

        if (customer.ansvarig != null && !customer.ansvarig.isEmpty()) {
            managerLl.setVisibility(View.VISIBLE);
            managerTv.setText(customer.ansvarig);
        } else {
            managerLl.setVisibility(View.GONE);
        }

        // For transport, delivery, language and currency, only visibility is decided here. Their
        // texts are the ones written in onCreate.
        if (customer.modeOfTransport != null && !customer.modeOfTransport.isEmpty()) {
            transportLl.setVisibility(View.VISIBLE);
        } else {
            transportLl.setVisibility(View.GONE);
        }

        if (customer.termsOfDelivery != null && !customer.termsOfDelivery.isEmpty()) {
            delivLl.setVisibility(View.VISIBLE);
        } else {
            delivLl.setVisibility(View.GONE);
        }

        if (customer.langCode != null && !customer.langCode.isEmpty()) {
            langCodeLl.setVisibility(View.VISIBLE);
        } else {
            langCodeLl.setVisibility(View.GONE);
        }

        if (customer.currencyCode != null && !customer.currencyCode.isEmpty()) {
            currencyLl.setVisibility(View.VISIBLE);
        } else {
            currencyLl.setVisibility(View.GONE);
        }

        if (customer.countryCode != null && !customer.countryCode.isEmpty()) {
            contactsLl.setVisibility(View.VISIBLE);
        } else {
            landkodLl.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the menu and caches the save/edit and cancel items for later handlers. Save/edit is
     * shown only when the user is not a contact user and offline mode is off. Change-customer and
     * logout-customer are hidden for contact users.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.customerinfo_menu, menu);
        saveEditButton = menu.findItem(R.id.custinfo_menu_edit_save);
        if (!((AplicationInfo) getApplication()).isContactUser() && !((AplicationInfo) getApplication()).offlineModeActivated()) {
            saveEditButton.setVisible(true);
        } else {
            saveEditButton.setVisible(false);
        }
        cancelButton = menu.findItem(R.id.custinfo_menu_cancel);

        if (((AplicationInfo) getApplication()).isContactUser()) {
            menu.findItem(R.id.custinfo_menu_change_customer).setVisible(false);
            menu.findItem(R.id.custinfo_menu_logout_customer).setVisible(false);
        } else {
            menu.findItem(R.id.custinfo_menu_change_customer).setVisible(true);
            menu.findItem(R.id.custinfo_menu_logout_customer).setVisible(true);
        }
        // Sets a fixed title string rather than one looked up through setText.
        setTitle("Redigera kund");

        return true;
    }

    /**
     * The superclass handler runs first for every item, then the switch handles this screen's
     * items. The method always returns true, so the selection is reported as consumed even for
     * items the switch does not match.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // When there are unsaved changes, cancelling first asks for confirmation; without
            // changes it goes straight back to overview mode. In both cases the cancel item is
            // hidden and the save item gets its overview label back.
            case R.id.custinfo_menu_cancel:

                if(isEdited()) {
                    new AlertDialog.Builder(this)
                            .setTitle(setText("choice_26"))
                            .setPositiveButton(setText("ignore"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Restores every editable field from customer and the EAN
                                    // field from EANcodeStart. After this, the text checks in
                                    // isEdited find no differences.
                                    nameEt.setText(customer.customerName);
                                    gatuadressEt.setText(customer.gatuAdress);
                                    gatupostadressEt.setText(customer.gatuPostAdress);
                                    utdAdressEt.setText(customer.utdadress);
                                    PostAdressEt.setText(customer.postAdress);
                                    telefonEt.setText(customer.customerPhone);
                                    faxEt.setText(customer.faxNbr);
                                    mailEt.setText(customer.email);
                                    orgNbrEt.setText(customer.orgNbr);
                                    vatNbrEt.setText(customer.vatNbr);
                                    EANcodeEt.setText(EANcodeStart);

                                    // Each index is reset to its start value, and the button text
                                    // and code field are rebuilt from that position. For example,
                                    // if the start was 4 and the user picked 7, the index becomes
                                    // 4 again and countryCode takes entry 4's code. A start value
                                    // of -1 leaves both the button text and the code empty.
                                    landkodIndex=startLandkodIndex;
                                    if( landkodIndex==-1){
                                        landkodButton.setText("");
                                        countryCode = "";
                                    } else {
                                        landkodButton.setText(tables.countryList.get(landkodIndex).code + " - " + tables.countryList.get(landkodIndex).label);
                                        countryCode =  tables.countryList.get(landkodIndex).code;
                                    }

                                    transportindex=startTransportindex;
                                    if(transportindex ==-1){
                                        transportButton.setText("");
                                        transCode = "";
                                    } else {
                                        transportButton.setText(tables.transportList.get(transportindex).transportWay + " - " + tables.transportList.get(transportindex).label);
                                        transCode =  tables.transportList.get(transportindex).transportWay;
                                    }

                                    leveransIndex=startLeveransIndex;
                                    if(leveransIndex ==-1){
                                        delivButton.setText("");
                                        delivCode = "";
                                    } else {
                                    delivButton.setText(tables.deliveryList.get(leveransIndex).condotions +" - " + tables.deliveryList.get(leveransIndex).label);
                                    delivCode =  tables.deliveryList.get(leveransIndex).condotions;
                                    }

                                    langkodIndex=startLangkodIndex;
                                    if(langkodIndex ==-1){
                                        langCodeButton.setText("");
                                        langCode = "";
                                    } else {
                                        langCodeButton.setText(tables.languageList.get(langkodIndex).code + " - " + tables.languageList.get(langkodIndex).label);
                                        langCode =  tables.languageList.get(langkodIndex).code;
                                    }

                                    valutaIndex=startValutaIndex;
                                    if(valutaIndex ==-1){
                                        currencyCode = "";
                                        currencyButton.setText("");
                                    } else {
                                        currencyButton.setText(tables.currencyList.get(valutaIndex).code + " - " + tables.currencyList.get(valutaIndex).label);
                                        currencyCode =  tables.currencyList.get(valutaIndex).code;
                                    }

                                    // Runs only after the fields are restored, so the overview
                                    // that follows shows no unsaved edits.
                                    cancelButton.setVisible(false);
                                    saveEditButton.setTitle("Ändra");
                                    changeToOverviewMode();
                                }
                            })
                            .setNegativeButton(setText("cancel"), null)
                            .show();

                } else {
                    cancelButton.setVisible(false);
                    saveEditButton.setTitle("Ändra");
                    changeToOverviewMode();
                }

                break;


            // Opens customer selection without closing this screen.
            case R.id.custinfo_menu_change_customer:
                Intent intent = new Intent(this, ChooseCustomerActivity.class);
                startActivity(intent);
                break;
            // In edit mode, this asks before saving and then starts the web-service chain. The
            // screen stays in edit mode until GetUpdatedCustomerReciever reports success. In
            // overview mode, it switches to the form, relabels the item and shows cancel.
            case R.id.custinfo_menu_edit_save:
                if (isInEditMode) {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle("Vill du spara ändringarna?")
                            .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startUpdateCustomerWs();
                                }
                            })
                            .setNegativeButton(setText("no"), null)
                            .show();

                } else {
                    changeToEditMode();
                    saveEditButton.setTitle("Spara");
                    cancelButton.setVisible(true);
                }
                break;
            // Asks for confirmation, using a message that ends with the current customer's name.
            // On yes, the customer is logged out through the application and HomePage is opened.
            case R.id.custinfo_menu_logout_customer:
                new AlertDialog.Builder(this)
                        .setTitle(setText("load_5"))
                        .setMessage(setText("choice_16") +
                                " " + ((AplicationInfo) getApplication()).getCustomer().customerName)
                        .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((AplicationInfo) getApplication()).logoutCustomer();

                                Intent intent = new Intent(CustomerInfoActivity.this, HomePage.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(setText("no"), null)
                        .show();
                break;

            // Opens the customer overview screen for orders and carts.
            case R.id.custinfo_menu_orderinfo:
                Intent orderinfointent = new Intent(this, CustomerOverviewActivity.class);
                startActivity(orderinfointent);
                break;

        }
        return true;
    }

    /**
     * A linear search over countryList that returns the first position whose code matches,
     * ignoring case. countryCode is set to the table's spelling. For example, "no" matches "NO" at
     * position 3, so the method returns 3 and countryCode becomes "NO". A null argument never
     * matches equalsIgnoreCase, so it returns -1. If the list itself fails, the exception is
     * logged and -1 is returned.
     */
    public int setCountryStartingItem(String countryCd) {
        try {
            for (int i = 0; i < tables.countryList.size(); i++) {
                if (tables.countryList.get(i).code.equalsIgnoreCase(countryCd)) {
                    countryCode = tables.countryList.get(i).code;
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same search as the country lookup, but matching transportWay with case-sensitive equals, so
     * "a" does not match "A". If there is no match or an exception occurs, it returns -1 and
     * transCode is not changed.
     */
    public int setTransportStartingItem(String transportCd) {
        try {
            for (int i = 0; i < tables.transportList.size(); i++) {
                if (tables.transportList.get(i).transportWay.equals(transportCd)) {
                    transCode = tables.transportList.get(i).transportWay;
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Searches deliveryList by the condotions field with case-sensitive equals. It returns the
     * first matching position and sets delivCode, or returns -1.
     */
    public int setLeveransStartingItem(String leveransCd) {
        try {
            for (int i = 0; i < tables.deliveryList.size(); i++) {
                if (tables.deliveryList.get(i).condotions.equals(leveransCd)) {
                    delivCode = tables.deliveryList.get(i).condotions;
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Searches languageList by code with case-sensitive equals. It returns the first matching
     * position and sets langCode, or returns -1.
     */
    public int setLangCodeStartingItem(String LangCodeCd) {
        try {
            for (int i = 0; i < tables.languageList.size(); i++) {
                if (tables.languageList.get(i).code.equals(LangCodeCd)) {
                    langCode = tables.languageList.get(i).code;
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Searches currencyList by code with case-sensitive equals. It returns the first matching
     * position and sets currencyCode, or returns -1.
     */
    public int setValutaStartingItem(String ValutaCd) {
        try {
            for (int i = 0; i < tables.currencyList.size(); i++) {
                if (tables.currencyList.get(i).code.equals(ValutaCd)) {
                    currencyCode = tables.currencyList.get(i).code;;
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Opens a single-choice list of countries with the current position checked. Tapping an entry
     * updates landkodIndex at once, before OK, and moves the adapter's check mark. OK then copies
     * the chosen entry into the button text and countryCode, while undo clears all three. The
     * other four picker dialogs follow the same pattern with their own table and fields.
     */
    public void createCountryCodeDialog(boolean nextonDismiss) {
        View checkBoxView = getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(checkBoxView);
        ListView listView = (ListView) checkBoxView.findViewById(R.id.custom_multiple_choices_list);
        final CountryTableAdapter countryAdapter = new CountryTableAdapter(this, tables.countryList);
        countryAdapter.setChecked(landkodIndex);

        listView.setAdapter(countryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                landkodIndex = index;
                countryAdapter.setChecked(index);
                countryAdapter.notifyDataSetChanged();
            }
        });

        // A final copy so the anonymous OK listener can read the flag. In this file every caller
        // passes false.
        final boolean nextonDismiss1 = nextonDismiss;
        builder.setTitle(setText("choice_2"))
                .setCancelable(true)
                .setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Writes only when a position is set. If the dialog opened at -1 and the
                        // user taps OK without choosing, the button and countryCode stay as they
                        // were.
                        if (landkodIndex != -1) {
                            landkodButton.setText(tables.countryList.get(landkodIndex).code + " - " + tables.countryList.get(landkodIndex).label);
                            countryCode = tables.countryList.get(landkodIndex).code;
                        }
                        if (nextonDismiss1) {
                            landkodButton.setFocusableInTouchMode(false);
                        }
                    }
                }).setNegativeButton(setText("undo"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing also sets the index to -1. If the customer started with a matching
                // country, isEdited then reports a change, and saving sends an empty country code.
                countryCode = "";
                landkodButton.setText("");
                landkodIndex = -1;

                landkodButton.setFocusableInTouchMode(false);
                landkodButton.clearFocus();
            }
        });
        builder.create().show();
    }

    /**
     * The transport picker: same flow as the country picker, but over transportList, storing
     * transportWay in transCode.
     */
    public void createTransportDialog(boolean nextonDismiss) {
        View checkBoxView = getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(checkBoxView);
        ListView listView = (ListView) checkBoxView.findViewById(R.id.custom_multiple_choices_list);
        final TransportTableAdapter transportAdapter = new TransportTableAdapter(this, tables.transportList);
        transportAdapter.setChecked(transportindex);
        listView.setAdapter(transportAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                transportindex = index;
                transportAdapter.setChecked(index);
                transportAdapter.notifyDataSetChanged();
            }
        });
        final boolean nextonDismiss1 = nextonDismiss;
        builder.setTitle(setText("choice_3"))
                .setCancelable(true)
                .setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // Runs only when a transport is selected. It shows "transportWay - label"
                        // and stores the transportWay as the code to save.
                        if (transportindex != -1) {

                            transportButton.setText(tables.transportList.get(transportindex).transportWay + " - " + tables.transportList.get(transportindex).label);
                            transCode = tables.transportList.get(transportindex).transportWay;
                        }
                        if (nextonDismiss1) {
                            transportButton.setFocusableInTouchMode(false);
                        }
                    }
                }).setNegativeButton(setText("undo"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                transCode = "";
                transportButton.setText("");
                transportindex = -1;


                transportButton.setFocusableInTouchMode(false);
                transportButton.clearFocus();
            }
        });
        builder.create().show();

    }

    /**
     * The delivery-terms picker: same flow as the others, over deliveryList, storing the
     * condotions value in delivCode.
     */
    public void createDelivDialog(boolean nextonDismiss) {
        View checkBoxView = getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(checkBoxView);
        ListView listView = (ListView) checkBoxView.findViewById(R.id.custom_multiple_choices_list);
        final DeliveryTableAdapter deliveryAdapter = new DeliveryTableAdapter(this, tables.deliveryList);
        deliveryAdapter.setChecked(leveransIndex);
        listView.setAdapter(deliveryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                leveransIndex = index;
                deliveryAdapter.setChecked(index);
                deliveryAdapter.notifyDataSetChanged();
            }
        });
        builder.setTitle(setText("choice_4"))
                .setCancelable(true)
                .setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (leveransIndex != -1) {
                            delivButton.setText(tables.deliveryList.get(leveransIndex).condotions + " - " + tables.deliveryList.get(leveransIndex).label);
                            delivCode = tables.deliveryList.get(leveransIndex).condotions;
                        }
                        // When the flag is true, confirming a delivery term opens the language
                        // picker next and passes the same flag on.
                        if(nextonDismiss){
                            createLangDialog(nextonDismiss);
                        }
                    }
                }).setNegativeButton(setText("undo"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delivCode = "";
                delivButton.setText("");
                leveransIndex = -1;

                delivButton.setFocusableInTouchMode(false);
                delivButton.clearFocus();
            }
        });
        builder.create().show();

    }

    /**
     * The language picker over languageList. Its OK button changes only the button text and
     * langCode; it does not change focus.
     */
    public void createLangDialog(boolean nextonDismiss) {
        View checkBoxView = getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(checkBoxView);
        ListView listView = (ListView) checkBoxView.findViewById(R.id.custom_multiple_choices_list);
        final LangTableAdapter langAdapter = new LangTableAdapter(this, tables.languageList);
        langAdapter.setChecked(langkodIndex);
        listView.setAdapter(langAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                langkodIndex = index;
                langAdapter.setChecked(index);
                langAdapter.notifyDataSetChanged();
            }
        });

        builder.setTitle(setText("choice_5"))
                .setCancelable(true)
                .setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (langkodIndex != -1) {
                            langCodeButton.setText(tables.languageList.get(langkodIndex).code + " - " + tables.languageList.get(langkodIndex).label);
                            langCode = tables.languageList.get(langkodIndex).code;
                        }
                    }
                }).setNegativeButton(setText("undo"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                langCode = "";
                langCodeButton.setText("");
                langkodIndex = -1;

                langCodeButton.setFocusableInTouchMode(false);
                langCodeButton.clearFocus();
            }
        });
        builder.create().show();
    }

    /**
     * The currency picker over currencyList. Unlike the other pickers, its OK button always makes
     * the button non-focusable in touch mode, whatever the flag.
     */
    public void createCurrencyDialog(boolean nextonDismiss) {
        View checkBoxView = getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(checkBoxView);
        ListView listView = (ListView) checkBoxView.findViewById(R.id.custom_multiple_choices_list);
        final CurrencyTableAdapter currencyAdapter = new CurrencyTableAdapter(this, tables.currencyList);
        currencyAdapter.setChecked(valutaIndex);
        listView.setAdapter(currencyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                valutaIndex = index;
                currencyAdapter.setChecked(index);
                currencyAdapter.notifyDataSetChanged();
            }
        });
        builder.setTitle(setText("choice_6"))
                .setCancelable(true)
                .setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        if (valutaIndex != -1) {
                            currencyButton.setText(tables.currencyList.get(valutaIndex).code + " - " + tables.currencyList.get(valutaIndex).label);
                            currencyCode = tables.currencyList.get(valutaIndex).code;
                        }
                        currencyButton.setFocusableInTouchMode(false);
                    }
                }).setNegativeButton(setText("undo"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currencyCode = "";
                currencyButton.setText("");
                valutaIndex = -1;

                currencyButton.setFocusableInTouchMode(false);
                currencyButton.clearFocus();
            }
        });
        builder.create().show();

    }

    /**
     * Shows a blocking progress dialog, registers the update receiver, then starts
     * AsyncUpdateCustomer with the edited values. The text values come from the edit fields, and
     * the five codes come from the code fields. The country name comes from the stored customer,
     * not from the newly chosen country. The arguments are positional, so their order must match
     * the AsyncUpdateCustomer constructor.
     */
    public void startUpdateCustomerWs() {
        //Show progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(setText("cust_3"));
        // The dialog cannot be dismissed by touching outside it, so it blocks the screen until a
        // result receiver closes it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(setText("load_1"));
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        //Set up broadcast
        IntentFilter intentFilter = new IntentFilter("com.caltetec.e_seller.UPDATE_CUSTOMER_BROADCAST");
        updateCustomerReciever = new UpdateCustomerReciever();
        LocalBroadcastManager.getInstance(this).registerReceiver(updateCustomerReciever, intentFilter);

        //Call ws
        new AsyncUpdateCustomer(customer.customerCode, nameEt.getText().toString(), mailEt.getText().toString(), telefonEt.getText().toString(),
                gatupostadressEt.getText().toString(), transCode, langCode, currencyCode,
                utdAdressEt.getText().toString(), vatNbrEt.getText().toString(), faxEt.getText().toString(),
                countryCode, customer.countryName, PostAdressEt.getText().toString(),
                gatuadressEt.getText().toString(), delivCode, orgNbrEt.getText().toString(), false).execute();
    }

    /**
     * Called only by UpdateCustomerReciever after a successful update. It registers the fetch
     * receiver before starting AsyncGetCustomer for the same customer code, for the same ordering
     * reason as the update call.
     */
    public void startGetUpdatetedCustomerWs() {
        //Set up broadcast
        IntentFilter intentFilter = new IntentFilter("com.caltetec.e_seller.GET_CUSTOMER_BROADCAST");
        getUpdatedCustomerReciever = new GetUpdatedCustomerReciever();
        LocalBroadcastManager.getInstance(this).registerReceiver(getUpdatedCustomerReciever, intentFilter);

        //Call ws
        new AsyncGetCustomer(customer.customerCode).execute();
    }

    private class UpdateCustomerReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "error" extra counts as a failure, because the default is true. In that
            // case the progress dialog is closed and no fetch is started.
            Boolean error = intent.getBooleanExtra("error", true);

            // The saved customer is fetched again only after a successful update. On success the
            // progress dialog stays up until GetUpdatedCustomerReciever dismisses it.
            if (!error) {
                //Hämta uppdaterad kund
                startGetUpdatetedCustomerWs();
            } else {
                progressDialog.dismiss();
            }

            // Unregisters after its first broadcast, so each save gets exactly one response. The
            // next save creates a new receiver.
            if (updateCustomerReciever != null) {
                LocalBroadcastManager.getInstance(CustomerInfoActivity.this).unregisterReceiver(updateCustomerReciever);
            }
        }
    }

    /**
     * Completes a save. On success it reloads the customer from the local database by code and
     * restores the overview labels. It then makes the current indices the new start values, so
     * later edits and cancels compare against the saved state, and returns to overview mode. On
     * failure the form stays in edit mode with the user's input. The progress dialog is closed and
     * the receiver unregistered in both cases.
     */
    private class GetUpdatedCustomerReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As in the update receiver, a missing extra counts as an error.
            Boolean error = intent.getBooleanExtra("error", true);

            if (!error) {
                //Spara ner den uppdaterade kunden i fält
                customer = applicationDb.getCustomer(customer.customerCode);
                saveEditButton.setTitle("Ändra");
                cancelButton.setVisible(false);
                // For example, if the currency was saved at position 5 after starting at 2, the
                // start becomes 5. A later cancel then restores 5, and isEdited no longer reports
                // the saved choice as a change.
                startLandkodIndex = landkodIndex;
                startTransportindex = transportindex;
                startLeveransIndex = leveransIndex;
                startLangkodIndex = langkodIndex;
                startValutaIndex = valutaIndex;
                changeToOverviewMode();
            }
            progressDialog.dismiss();
            if (getUpdatedCustomerReciever != null) {
                LocalBroadcastManager.getInstance(CustomerInfoActivity.this)
                        .unregisterReceiver(getUpdatedCustomerReciever);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers still registered are released when the screen is destroyed, so a result that
        // arrives while the screen is paused is still handled.
        if (updateCustomerReciever != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateCustomerReciever);
        }

        if (getUpdatedCustomerReciever != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getUpdatedCustomerReciever);
        }
    }

    /**
     * Required by the base class. Nothing on this screen reacts to permission results, so the body
     * is empty.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

}
