/*
 * Lets the user review and change the app's settings in a full-screen dialog. The settings and the
 * current user are loaded once in onCreate and shown in the widgets. Each picker stores its pick
 * only in a chosen* field. Done compares those fields and the switches with the stored values,
 * then saves them or first asks to log out. Picking a language first tries to fetch a list of
 * translations from the server: DownloadTranslationsXml starts one DownloadTranslation per entry,
 * each saving a file in the ESeller folder, and the last of them opens the language picker. If
 * that fetch fails, the picker is built from the stored translations. The shared progressDialog
 * and the tempTranslation and chosenLang fields carry state between these tasks, the pickers and
 * Done.
 */
package com.caltetec.e_seller.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.Login.LoginActivity;
import com.caltetec.e_seller.ModelClasses.TabUser;
import com.caltetec.e_seller.ModelClasses.Translations;
import com.caltetec.e_seller.ModelClasses.UserSettings;
import com.caltetec.e_seller.ParsingHandlers.ParseTranslateHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseTranslationsXmlHandler;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.Tables.Currency156;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SettingsDialog extends Dialog implements View.OnClickListener {
    Button done;
    EditText url, comNbr, sign, pass;
    EditText peUrl;
    TextView compNbrTitle, phoneEdTitle;
    TextInputLayout comNbrTl, urlTl, signTl, passTl, peUrlTl;
    TextView priceFormat, newCust, settingsTitle, adressTitle, langTitle;
    TextView sellerTitle, currencyTitle, newCustTitle, urlTitle, infoTitle;
    TextView signTitle, passTitle, uiSettingsTitle, searchTitle, appVerTitle;
    TextView SearchFilter, currency, priceTypeTitle, lang;
    String[] priceFormatList, currencyList, regCustomerChoiceList, searchFilterList;
    /**
     * Pending picks live here until Done copies them into settings. startingLang keeps the active
     * translation id as it was on opening, so a changed language is detected by comparing it with
     * chosenLang.
     */
    int chosenPriceFormat, chosenNewCust, chosenCurrency, chosenLang, startingLang;
    /**
     * Three flags in the fixed order n, c, e, matching the letters of the stored search filter
     * string. The same array is handed to the multi-choice dialog, which writes straight into it.
     */
    boolean[] SearchFilterCheckedItems;
    /**
     * chosenSearchFilter holds the filter letters, e.g. "nc". chosenSearchFilterText is the
     * comma-joined label shown for them.
     */
    String chosenSearchFilter, chosenSearchFilterText, sLangName, sFileName;
    UserSettings settings;
    TabUser user;
    ArrayList<Currency156> currencyTableList;
    /**
     * One progress dialog is shared by the download tasks. ParseTranslation replaces it with a new
     * instance, and each DownloadTranslation sets its cancel listener again.
     */
    ProgressDialog progressDialog;
    LinearLayout newCustomerLayout, peSettingsLayout;
    Activity activity;
    ImageView backButton;
    TextView appid, appIdTitle;
    LinearLayout sendAppIdLayout;
    Switch newCartRowSwitch, showBuyDialogSwitch, showSignatureSwitch, barcodeFastScanSwitch;
    LinearLayout hideBuyDialogLayout;
    /**
     * Set only by the language picker and null until a row is picked. Done reads it whenever
     * chosenLang differs from startingLang.
     */
    Translations tempTranslation;

    /**
     * The no-title window feature has to be requested before setContentView adds content, which is
     * why the constructor keeps this order.
     */
    public SettingsDialog(Activity activity) {
        super(activity,R.style.AppBaseTheme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        setContentView(R.layout.settings_dialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // settings and user are the single objects that Done later modifies and saves. The casts
        // require the activity to be a BaseActivity and its application an AplicationInfo,
        // otherwise a ClassCastException is thrown here.
        settings = ((BaseActivity)activity).applicationDb.getServerSettings();
        user = ((AplicationInfo)activity.getApplication()).getCurentUser();
        url = (EditText) findViewById(R.id.setting_dialog_url);
        comNbr = (EditText) findViewById(R.id.setting_dialog_comnbr);
        sign = (EditText) findViewById(R.id.setting_dialog_sign);
        pass = (EditText) findViewById(R.id.setting_dialog_pass);
        peUrl = (EditText) findViewById(R.id.setting_dialog_pe_url);
        urlTl = (TextInputLayout) findViewById(R.id.setting_dialog_url_tl);
        comNbrTl = (TextInputLayout) findViewById(R.id.setting_dialog_comnbr_tl);
        signTl = (TextInputLayout) findViewById(R.id.setting_dialog_sign_tl);
        passTl = (TextInputLayout) findViewById(R.id.setting_dialog_pass_tl);
        peUrlTl = (TextInputLayout) findViewById(R.id.setting_dialog_pe_url_tl);
        peUrlTl.setHint(((BaseActivity)activity).setText("pe_2"));

        priceFormat = (TextView) findViewById(R.id.setting_dialog_prices_format);
        newCust = (TextView) findViewById(R.id.setting_dialog_new_customer);
        newCustomerLayout = (LinearLayout) findViewById(R.id.settings_dialog_new_customer_layout);
        SearchFilter = (TextView) findViewById(R.id.setting_dialog_search_filter);
        settingsTitle = (TextView) findViewById(R.id.settings_title);
        settingsTitle.setText(((BaseActivity)activity).setText("settings_1"));
        adressTitle = (TextView) findViewById(R.id.settings_adress_title);
        adressTitle.setText(((BaseActivity)activity).setText("settings_2"));
        done = (Button) findViewById(R.id.setting_dialog_done);
        done.setText(((BaseActivity)activity).setText("save"));
        urlTl.setHint(((BaseActivity)activity).setText("settings_3"));
        comNbrTl.setHint(((BaseActivity)activity).setText("settings_4"));
        sellerTitle = (TextView) findViewById(R.id.setting_dialog_seller_title);
        sellerTitle.setText(((BaseActivity)activity).setText("settings_5"));
        signTl.setHint(((BaseActivity)activity).setText("settings_6") + ":");
        passTl.setHint(((BaseActivity)activity).setText("settings_7") + ":");
        uiSettingsTitle = (TextView) findViewById(R.id.setting_dialog_ui_title);
        uiSettingsTitle.setText(((BaseActivity)activity).setText("settings_8"));
        searchTitle = (TextView) findViewById(R.id.setting_dialog_search_title);
        searchTitle.setText(((BaseActivity)activity).setText("settings_9"));
        appVerTitle = (TextView) findViewById(R.id.setting_dialog_appver_title);
        appVerTitle.setText(((BaseActivity)activity).setText("settings_10"));
        priceTypeTitle = (TextView) findViewById(R.id.setting_dialog_prices_format_title);
        priceTypeTitle.setText(((BaseActivity)activity).setText("settings_14") + ":");
        newCustTitle = (TextView) findViewById(R.id.setting_dialog_new_cust_title);
        newCustTitle.setText(((BaseActivity)activity).setText("settings_15") + ":");
        infoTitle = (TextView) findViewById(R.id.settings_info_title);
        infoTitle.setText(((BaseActivity)activity).setText("info_5"));
        currencyTitle = (TextView) findViewById(R.id.setting_dialog_currency_title);
        currencyTitle.setText(((BaseActivity)activity).setText("info_41") + ":");
        currency = (TextView) findViewById(R.id.setting_dialog_currency);
        langTitle = (TextView) findViewById(R.id.setting_dialog_lang_title);
        langTitle.setText(((BaseActivity)activity).setText("info_40") + ":");
        lang = (TextView) findViewById(R.id.setting_dialog_lang);
        appid = (TextView) findViewById(R.id.setting_dialog_appid);
        appid.setText(((BaseActivity)activity).applicationDb.getApplicationId());
        appIdTitle = (TextView) findViewById(R.id.setting_dialog_appid_title);
        appIdTitle.setText(R.string.info_84);
        sendAppIdLayout = (LinearLayout) findViewById(R.id.setting_dialog_appid_layout);
        backButton = (ImageView) findViewById(R.id.settings_back);

        hideBuyDialogLayout = (LinearLayout) findViewById(R.id.settings_hide_buy_dialog_layout);
        // The is_tablet resource flag decides whether the buy-dialog switch row is visible at all.
        boolean isTablet = getContext().getResources().getBoolean(R.bool.is_tablet);

        if (isTablet)
            hideBuyDialogLayout.setVisibility(View.VISIBLE);
        else
            hideBuyDialogLayout.setVisibility(View.GONE);

        showBuyDialogSwitch = (Switch) findViewById(R.id.settings_hide_buy_dialog);
        newCartRowSwitch = (Switch) findViewById(R.id.settings_add_new_row);
        showSignatureSwitch = (Switch) findViewById(R.id.settings_show_signature);
        barcodeFastScanSwitch = (Switch) findViewById(R.id.settings_barcode_fast_scan);

        // Below version 4.13 the signature switch is made INVISIBLE, not GONE, so it keeps its
        // layout space. Its checked state is still read and saved on Done.
        double pyramidVersion = ((AplicationInfo) activity.getApplication()).getPyramidVersion();
        if (pyramidVersion < 4.13)
            showSignatureSwitch.setVisibility(View.INVISIBLE);

        showSignatureSwitch.setChecked((settings.showSignature == 1));
        // Only a stored scanTime of exactly 1500 shows as checked. A stored 1800, for example,
        // shows unchecked and becomes 2500 if Done is pressed.
        barcodeFastScanSwitch.setChecked((settings.scanTime == 1500));

        peSettingsLayout = (LinearLayout) findViewById(R.id.settings_pe_layout);

        boolean isContactUser = ((AplicationInfo)activity.getApplication()).isContactUser();

        // For a contact user the PE settings, app id and new-customer rows are hidden. Their
        // values are still loaded and still compared in isEdited.
        if (isContactUser){
            peSettingsLayout.setVisibility(View.GONE);
            sendAppIdLayout.setVisibility(View.GONE);
            newCustomerLayout.setVisibility(View.GONE);
        }  else {
            peSettingsLayout.setVisibility(View.VISIBLE);
            sendAppIdLayout.setVisibility(View.VISIBLE);
            newCustomerLayout.setVisibility(View.VISIBLE);
        }

        url.setText(settings.serverName);
        comNbr.setText(settings.companyNumber);
        peUrl.setText(settings.phoneEditionUrl);
        sign.setText(user.sign);
        pass.setText(user.pass);

        // Pending fields start equal to the stored values, so isEdited reports no change until the
        // user picks something different.
        chosenPriceFormat = settings.priceFormat;
        chosenNewCust = settings.regCustomerChoise;
        chosenSearchFilter = settings.searchFilter;

        Translations langDb = ((BaseActivity)activity).applicationDb.getActiveTranslation();
        // The starting language comes from the database's active translation. The label further
        // down comes from the application's translation object instead.
        startingLang =  langDb.id;
        chosenLang = startingLang;

        priceFormatList = ((BaseActivity)activity).setArray("price_format_list");
        // The stored price format and customer choice are used directly as array indexes, so they
        // must lie within the lengths of these lists or an ArrayIndexOutOfBoundsException is
        // thrown.
        priceFormat.setText(priceFormatList[chosenPriceFormat]);
        regCustomerChoiceList = ((BaseActivity)activity).setArray("reg_customer_choise_list");
        newCust.setText(regCustomerChoiceList[chosenNewCust]);
        SearchFilterCheckedItems = new boolean[3];
        chosenSearchFilterText = "";
        searchFilterList = ((BaseActivity)activity).setArray("search_filter_list");

        // Letters are found with contains, so their order in the stored string does not matter.
        // For example "en" sets flags true, false, true, and the text joins the info_73 and
        // info_62 labels with a comma.
        if (chosenSearchFilter.contains("n")){
            chosenSearchFilterText = ((BaseActivity)activity).setText("info_73");
            SearchFilterCheckedItems[0] = true;
        } else {
            SearchFilterCheckedItems[0] = false;
        }

        if (chosenSearchFilter.contains("c")){
            if (!chosenSearchFilterText.isEmpty())
                chosenSearchFilterText += ", ";
            chosenSearchFilterText += ((BaseActivity)activity).setText("info_66");
            SearchFilterCheckedItems[1] = true;
        } else {
            SearchFilterCheckedItems[1] = false;
        }

        if (chosenSearchFilter.contains("e")){
            if (!chosenSearchFilterText.isEmpty())
                chosenSearchFilterText += ", ";
            chosenSearchFilterText += ((BaseActivity)activity).setText("info_62");
            SearchFilterCheckedItems[2] = true;
        } else {
            SearchFilterCheckedItems[2] = false;
        }

        SearchFilter.setText(chosenSearchFilterText);

        // Translation ids 1 to 8 are shown through fixed text keys. Any other id shows the
        // translation's own name.
        Translations selTrans = ((AplicationInfo) activity.getApplication()).getTranslation();

        if (selTrans.id == 1)
            lang.setText(((BaseActivity)activity).setText("info_43"));
        else if (selTrans.id == 2)
            lang.setText(((BaseActivity)activity).setText("info_44"));
        else if (selTrans.id == 3)
            lang.setText(((BaseActivity)activity).setText("info_75"));
        else if (selTrans.id == 4)
            lang.setText(((BaseActivity)activity).setText("info_76"));
        else if (selTrans.id == 5)
            lang.setText(((BaseActivity)activity).setText("info_77"));
        else if (selTrans.id == 6)
            lang.setText(((BaseActivity)activity).setText("info_78"));
        else if (selTrans.id == 7)
            lang.setText(((BaseActivity)activity).setText("info_79"));
        else if (selTrans.id == 8)
            lang.setText(((BaseActivity)activity).setText("info_80"));
        else
            lang.setText(selTrans.name);

        // currencyList is built parallel to currencyTableList, so row i of the picker maps to
        // currencyTableList.get(i). chosenCurrency ends as the last index whose non-null code
        // equals stdPrice, or -1 if none does.
        currencyTableList = ((BaseActivity)activity).applicationDb.getTables().currencyList;
        currencyList = new String[currencyTableList.size()];
        chosenCurrency = -1;
        for (int i = 0; i < currencyTableList.size(); i++){
            if (currencyTableList.get(i).code != null && currencyTableList.get(i).code.equals(settings.stdPrice))
                chosenCurrency = i;
            currencyList[i] = currencyTableList.get(i).label;
        }

        // The field shows the currency code, not the label. Done checks this text for emptiness
        // before it changes stdPrice.
        currency.setText(settings.stdPrice);

        if (settings.showBuyDialog == 1)
            showBuyDialogSwitch.setChecked(true);
        else
            showBuyDialogSwitch.setChecked(false);

        if (settings.addCartItemsToNewRow == 1)
            newCartRowSwitch.setChecked(true);
        else
            newCartRowSwitch.setChecked(false);

        if (settings.showSignature == 1)
            showSignatureSwitch.setChecked(true);
        else
            showSignatureSwitch.setChecked(false);

        if (settings.scanTime == 1500)
            barcodeFastScanSwitch.setChecked(true);
        else
            barcodeFastScanSwitch.setChecked(false);

        // Built indeterminate and cancelable. Cancelling it triggers whatever cancel listener the
        // download tasks last set.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);

        // Every clickable view shares this dialog as its listener, and onClick dispatches on the
        // view id.
        sendAppIdLayout.setOnClickListener(this);
        lang.setOnClickListener(this);
        currency.setOnClickListener(this);
        priceFormat.setOnClickListener(this);
        newCust.setOnClickListener(this);
        SearchFilter.setOnClickListener(this);
        done.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_dialog_lang:
                startLangChoiceDialog();
                break;
            case R.id.setting_dialog_currency:
                startCurrencyChoiceDialog();
                break;
            case R.id.setting_dialog_prices_format:
                startPriceFormatDialog();
                break;
            case R.id.setting_dialog_new_customer:
                startRegCustomerChoiceDialog();
                break;
            case R.id.setting_dialog_search_filter:
                startSearchFilterChoiceDialog();
                break;
            case R.id.settings_back:
                dismissDialog();
                break;
            case R.id.setting_dialog_appid_layout:
                // Shares the application id as message text through a chooser. The message/rfc822
                // type offers apps that handle email, and the subject is left empty.
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("message/rfc822");
                Email.putExtra(Intent.EXTRA_SUBJECT, "");
                Email.putExtra(Intent.EXTRA_TEXT, ((BaseActivity)activity).applicationDb.getApplicationId());
                Intent mailer = Intent.createChooser(Email, null);
                activity.startActivity(mailer);
                break;
            case R.id.setting_dialog_done:
                // isEdited must be evaluated before the copies below, because they make settings
                // match the screen and a later call would then return false.
                boolean changesSaved = isEdited();
                boolean askToSaveSettings = false;
                boolean layoutChanged = false;
                // These assignments change the shared settings object in memory before any
                // decision to save is made.
                if (!settings.phoneEditionUrl.equals(peUrl.getText().toString()))
                    settings.phoneEditionUrl = peUrl.getText().toString();
                if (settings.priceFormat != chosenPriceFormat) {
                    settings.priceFormat = chosenPriceFormat;
                    ((AplicationInfo) activity.getApplication()).getViewPriceFormat(settings.priceFormat);
                }
                if (settings.regCustomerChoise != chosenNewCust)
                    settings.regCustomerChoise = chosenNewCust;

                if (!Objects.equals(settings.searchFilter, chosenSearchFilter))
                    settings.searchFilter = chosenSearchFilter;


                // An empty currency label means nothing was chosen, and stdPrice is left as it is.
                // If no table code matched at load, chosenCurrency stays -1 until a currency is picked.
                if (chosenCurrency >= 0 && !currency.getText().toString().isEmpty() && !settings.stdPrice.equals(currencyTableList.get(chosenCurrency).code)) {
                    settings.stdPrice = currencyTableList.get(chosenCurrency).code;
                    // The currency is swapped in the application only while no customer is
                    // selected. The current customer category and price list are passed along with
                    // false.
                    if (((AplicationInfo) activity.getApplication()).getCustomer() == null)
                        ((AplicationInfo)activity.getApplication()).swapCurrency(settings.stdPrice, ((AplicationInfo) activity.getApplication()).currentCustomerCat,
                            ((AplicationInfo) activity.getApplication()).currentPriceList,false);
                }
                if (startingLang != chosenLang) {
                    // Languages above 8 come from downloaded translation files
                    if (chosenLang > 8){
                        // The path is built from the picked translation's name. If the file is
                        // missing, a toast with error_3 is shown and nothing is parsed, but
                        // layoutChanged is still set.
                        String fileName = Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + tempTranslation.name + ".xml";
                        File file = new File(fileName);
                        if (!file.exists())
                        {
                            Toast.makeText(activity, ((BaseActivity)activity).setText("error_3"), Toast.LENGTH_LONG).show();
                        }
                        else {
                            // Setting this flag skips the save branch below, because
                            // ParseTranslation saves the settings and restarts HomePage itself
                            // once parsing succeeds.
                            askToSaveSettings = true;
                            new ParseTranslation(fileName).execute();
                        }

                    } else {
                        ((AplicationInfo)activity.getApplication()).setTranslation(tempTranslation);
                        settings.language=chosenLang;
                    }
                    layoutChanged = true;
                }
                // Switch states are stored as 1 for checked and 0 for unchecked.
                if((newCartRowSwitch.isChecked() ? 1 : 0) != settings.addCartItemsToNewRow)
                    settings.addCartItemsToNewRow = (newCartRowSwitch.isChecked() ? 1 : 0);

                if((showBuyDialogSwitch.isChecked() ? 1 : 0) != settings.showBuyDialog)
                    settings.showBuyDialog = (showBuyDialogSwitch.isChecked() ? 1 : 0);

                // These two are written without comparing first. The fast-scan switch maps to 1500
                // when checked and 2500 when unchecked.
                settings.showSignature = (showSignatureSwitch.isChecked() ? 1 : 0);
                settings.scanTime = (barcodeFastScanSwitch.isChecked() ? 1500 : 2500);


                // Server name and sign are compared ignoring case, while company number and
                // password are compared exactly. Any difference leads to the log-out confirmation
                // instead of a direct save.
                if (url.getText().toString().equalsIgnoreCase(settings.serverName) && comNbr.getText().toString().equals(settings.companyNumber) &&
                        sign.getText().toString().equalsIgnoreCase(user.sign) && pass.getText().toString().equals(user.pass)) {
                    // With no edits the dialog just closes. With edits and no parse pending,
                    // settings are saved and a toast shows settings_13.
                    if (changesSaved) {
                        if (!askToSaveSettings) {
                            ((BaseActivity) activity).applicationDb.insertServerSettings(settings);
                            Toast.makeText(activity, ((BaseActivity) activity).setText("settings_13"), Toast.LENGTH_LONG).show();
                            if (layoutChanged){
                                // When the language changed, HomePage is restarted with CLEAR_TOP
                                // and NEW_TASK so the screens are rebuilt, and this dialog is not
                                // dismissed here.
                                Intent i = new Intent(activity, HomePage.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(i);
                            } else {
                                dismiss();
                            }
                        }
                    } else {
                        dismiss();
                    }
                } else {
                    // The message names the sign of the user currently logged in, taken fresh from
                    // the application.
                    new AlertDialog.Builder(activity)
                            .setTitle(((BaseActivity)activity).setText("settings_11"))
                            .setMessage(((BaseActivity)activity).setText("choice_16") +" "+ ((AplicationInfo) activity.getApplication()).getCurentUser().sign + "\n" +
                                    ((BaseActivity)activity).setText("settings_12"))
                            .setPositiveButton(((BaseActivity)activity).setText("yes"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((AplicationInfo) activity.getApplication()).logout();
                                    user.sign = sign.getText().toString();
                                    user.pass = pass.getText().toString();
                                    settings.serverName = url.getText().toString();
                                    settings.companyNumber = comNbr.getText().toString();
                                    ((BaseActivity)activity).applicationDb.insertServerSettings(settings);
                                    ((BaseActivity) activity).applicationDb.insertUser(user);
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    intent.putExtra("fromSettings", true);
                                    activity.startActivity(intent);
                                    dismiss();
                                }
                            })
                            .setNegativeButton(((BaseActivity)activity).setText("no"), null).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same check as the back arrow, so pending edits prompt before
        // closing.
        dismissDialog();
    }

    /**
     * Returns true when any value on screen differs from the stored settings or user. It decides
     * whether Done saves anything and whether leaving asks first. The currency only counts while
     * chosenCurrency is a valid index into currencyTableList.
     */
    public boolean isEdited(){
        if (!settings.serverName.equalsIgnoreCase(url.getText().toString()) || !settings.companyNumber.equalsIgnoreCase(comNbr.getText().toString()) ||
                !user.sign.equals(sign.getText().toString()) || !user.pass.equals(pass.getText().toString())
                || !settings.phoneEditionUrl.equals(peUrl.getText().toString()) || settings.priceFormat != chosenPriceFormat
                || settings.regCustomerChoise != chosenNewCust || !Objects.equals(settings.searchFilter, chosenSearchFilter) || (chosenCurrency >= 0 && !currency.getText().toString().isEmpty()
                && !settings.stdPrice.equals(currencyTableList.get(chosenCurrency).code)) || startingLang != chosenLang || (newCartRowSwitch.isChecked() ? 1 : 0) != settings.addCartItemsToNewRow
                || (showBuyDialogSwitch.isChecked() ? 1 : 0) != settings.showBuyDialog || (showSignatureSwitch.isChecked() ? 1 : 0) != settings.showSignature
                || (barcodeFastScanSwitch.isChecked() ? 1500 : 2500) != settings.scanTime)
            return true;
        else return false;
    }

    public void dismissDialog(){
        // With edits pending, the positive button closes the dialog and drops the pending picks.
        // The negative button only closes the prompt.
        if (isEdited()){
            new AlertDialog.Builder(activity)
                    .setTitle(((BaseActivity)activity).setText("choice_26"))
                    .setPositiveButton(((BaseActivity)activity).setText("ignore"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    })
                    .setNegativeButton(((BaseActivity)activity).setText("cancel"),null).show();
        } else
            dismiss();
    }

    /**
     * which is the picked row index and becomes chosenPriceFormat. The list is fetched again only
     * to set the label.
     */
    public void startPriceFormatDialog(){
        new AlertDialog.Builder(activity)
                .setTitle(((BaseActivity)activity).setText("settings_14"))
                .setSingleChoiceItems(((BaseActivity)activity).setArray("price_format_list"), chosenPriceFormat, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosenPriceFormat = which;
                        priceFormatList = ((BaseActivity)activity).setArray("price_format_list");
                        priceFormat.setText(priceFormatList[chosenPriceFormat]);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Same pattern as the price format picker: the row index becomes chosenNewCust and its label
     * is shown.
     */
    public void startRegCustomerChoiceDialog(){
        new AlertDialog.Builder(activity)
                .setTitle(((BaseActivity)activity).setText("settings_15"))
                .setSingleChoiceItems(((BaseActivity)activity).setArray("reg_customer_choise_list"), chosenNewCust, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosenNewCust = which;
                        regCustomerChoiceList = ((BaseActivity)activity).setArray("reg_customer_choise_list");
                        newCust.setText(regCustomerChoiceList[chosenNewCust]);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Checkbox changes write straight into SearchFilterCheckedItems. chosenSearchFilter and its
     * text are rebuilt only when the neutral button is pressed.
     */
    public void startSearchFilterChoiceDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(((BaseActivity)activity).setText("settings_9"))
                .setMultiChoiceItems(((BaseActivity)activity).setArray("search_filter_list"), SearchFilterCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        SearchFilterCheckedItems[which] = isChecked;
                    }

                })
                .setNeutralButton(((BaseActivity)activity).setText("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With all three flags cleared a warning toast is shown, but the empty
                        // filter is still accepted and stored as an empty string.
                        if (!SearchFilterCheckedItems[0] && !SearchFilterCheckedItems[1] && !SearchFilterCheckedItems[2])
                            Toast.makeText(activity, "Den lokala artikel s\u00f6kningen kommer inte att fungera utan minst ett av alternativen valda.", Toast.LENGTH_LONG).show();
                        // The string is rebuilt in the fixed order n, c, e. For example, flags
                        // false, true, true give "ce", and the label joins the info_66 and info_62
                        // texts.
                        chosenSearchFilter = "";
                        chosenSearchFilterText = "";
                        if (SearchFilterCheckedItems[0]) {
                            chosenSearchFilter = "n";
                            chosenSearchFilterText = ((BaseActivity) activity).setText("info_73");
                        }

                        if (SearchFilterCheckedItems[1]) {
                            chosenSearchFilter += "c";
                            if (!chosenSearchFilterText.isEmpty())
                                chosenSearchFilterText += ", ";
                            chosenSearchFilterText += ((BaseActivity) activity).setText("info_66");
                        }

                        if (SearchFilterCheckedItems[2]) {
                            chosenSearchFilter += "e";
                            if (!chosenSearchFilterText.isEmpty())
                                chosenSearchFilterText += ", ";
                            chosenSearchFilterText += ((BaseActivity) activity).setText("info_62");
                        }

                        SearchFilter.setText(chosenSearchFilterText);
                    }
                }).show();
    }

    public void startLangChoiceDialog(){
        // Every language pick starts with an attempt to fetch the translation list. The picker
        // itself is shown by the task that runs after it.
        new DownloadTranslationsXml(activity).execute();
    }

    /**
     * Fetches and parses the server's translation list on a background thread while holding a
     * partial wake lock. It then either starts one download per entry or falls back to the stored
     * translations.
     */
    private class DownloadTranslationsXml extends AsyncTask<String, Integer,String> {
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private ArrayList<Translations> transList;

        public DownloadTranslationsXml(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // In offline mode no request is made, and "error" leads straight to the picker built
            // from stored translations.
            boolean offlineModeActivated = ((AplicationInfo) activity.getApplication()).offlineModeActivated();
            if (!offlineModeActivated) {
                try {
                    URL url = new URL(settings.serverName + "/E-Salj/Translations.xml");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // Any status other than 200 returns "error" and leads to the
                    // stored-translation picker, just as an exception does.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                        return "error";

                    InputStream stream = connection.getInputStream();
                    SAXParserFactory saxPF = SAXParserFactory.newInstance();
                    SAXParser saxP = saxPF.newSAXParser();
                    XMLReader xmlR = saxP.getXMLReader();
                    // External general and parameter entities are turned off before the list is
                    // parsed.
                    xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    InputSource inputSource = new InputSource(stream);
                    ParseTranslationsXmlHandler handler = new ParseTranslationsXmlHandler();
                    xmlR.setContentHandler(handler);
                    xmlR.parse(inputSource);
                    // transList is assigned only on success, and onPostExecute reads it only when
                    // the result is "done".
                    transList = handler.getTranslations();

                    return "done";
                } catch (Exception e) {
                    e.printStackTrace();
                    return "error";
                }
            } else return "error";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            ((BaseActivity)activity).applicationDb.resetTranslations();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // The wake lock taken in onPreExecute is released first, on both the success and the
            // failure path.
            mWakeLock.release();
            if (result != null && result.equals("done")) {
                // Each entry gets a task numbered 1 to size, and the default AsyncTask executor
                // runs them one after another. The task numbered size therefore finishes last and
                // shows the picker. Each loop pass replaces the cancel listener, so cancelling the
                // dialog cancels the task created last. An empty list starts nothing and no picker
                // appears.
                for (int i = 0; i < transList.size(); i++) {
                    final DownloadTranslation downloadTask = new DownloadTranslation(activity, (i + 1), transList.size());
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadTask.cancel(true);
                        }
                    });
                    downloadTask.execute(settings.serverName + "/E-Salj/" + transList.get(i).fileName + ".xml", transList.get(i).name, transList.get(i).code);
                }
            } else {
                // Fallback picker: translations with ids 1 to 8 are always listed by name, and any
                // other translation is listed only if its file exists in the ESeller folder.
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
                final ArrayList<Translations> tList = ((BaseActivity)activity).applicationDb.getTranslations();
                ArrayList<String> list = new ArrayList<>();

                for (int i = 0; i < tList.size(); i++) {
                    if (tList.get(i).id == 1 || tList.get(i).id == 2 || tList.get(i).id == 3 || tList.get(i).id == 4 ||
                            tList.get(i).id == 5 || tList.get(i).id == 6 || tList.get(i).id == 7 || tList.get(i).id == 8)
                        list.add(tList.get(i).name);
                    else {
                        String fileName = Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + tList.get(i).name + ".xml";
                        File file = new File(fileName);
                        if (file.exists() && !file.isDirectory())
                            list.add(tList.get(i).name);
                    }
                }

                String[] array = new String[list.size()];
                for (int i = 0; i < list.size(); i++)
                    array[i] = list.get(i);

                builderSingle.setTitle(((BaseActivity)activity).setText("choice_20"))
                        .setSingleChoiceItems(array, chosenLang - 1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                chosenLang = which + 1;
                                tempTranslation = tList.get(which);
                                lang.setText(tList.get(which).name);
                                dialog.dismiss();
                            }
                        });
                builderSingle.show();
            }
        }
    }

    /**
     * Parses a downloaded translation file into word entries in the database. After a successful
     * parse it makes the translation active, saves the settings and restarts HomePage.
     */
    private class ParseTranslation extends AsyncTask<String, Void, String> {

        private String fileName;

        public ParseTranslation(String fileName){
            this.fileName = fileName;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                SAXParser saxP = saxPF.newSAXParser();
                XMLReader xmlR = saxP.getXMLReader();
                xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                InputSource inputSource = new InputSource();
                // The file is read as a raw byte stream, so the parser takes the encoding from the
                // XML itself.
                inputSource.setByteStream(new FileInputStream(fileName));
                ParseTranslateHandler handler = new ParseTranslateHandler();
                xmlR.setContentHandler(handler);
                xmlR.parse(inputSource);
                ((BaseActivity)activity).applicationDb.insertWords(handler.getTranslations());
                return "done";
            }catch (Exception e){
                e.printStackTrace();
                return "error";
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new spinner dialog replaces the shared instance, so listeners set on the old
            // instance no longer apply.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(((BaseActivity)activity).setText("load_4"));
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }



        @Override
        protected void onPostExecute(String result) {
            if (result != null && result.equals("done")) {
                // The settings save happens here, not in onClick, because Done skipped it while
                // this parse was pending.
                progressDialog.dismiss();
                ((AplicationInfo)activity.getApplication()).setTranslation(tempTranslation);
                // Any downloaded translation is stored as language 8, whatever chosenLang was.
                settings.language=8;
                ((BaseActivity)activity).applicationDb.insertServerSettings(settings);
                Intent i = new Intent(activity, HomePage.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            } else  Toast.makeText(activity, ((BaseActivity)activity).setText("error_3"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The base ends in a
     * separator so a sibling such as "ESellerX" does not match the prefix. A name like "../other"
     * resolves outside the folder and gives false, and an IOException also gives false.
     */
    private boolean isInESellerFolder(File file) {
        try {
            String base = new File(Environment.getExternalStorageDirectory() + "/ESeller").getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The picker starts on chosenCurrency, and with -1 no row is checked. A pick stores the index
     * and shows that row's code, not its label.
     */
    public void startCurrencyChoiceDialog(){
        new AlertDialog.Builder(activity)
                .setTitle(((BaseActivity)activity).setText("info_41"))
                .setSingleChoiceItems(currencyList, chosenCurrency, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosenCurrency = which;
                        currency.setText(currencyTableList.get(chosenCurrency).code);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Downloads one translation file into the ESeller folder. current is this task's 1-based
     * position out of max, and it drives the shared progress bar.
     */
    private class DownloadTranslation extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private int max;
        private int current;
        String name;
        String code;

        public DownloadTranslation(Context context, int current, int max) {
            this.context = context;
            this.current = current;
            this.max = max;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                // name and code are set on the background thread and read again in onPostExecute
                // to register the file.
                name = sUrl[1];
                code = sUrl[2];

                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // A non-200 status returns a message before any file is touched, so an older file
                // with the same name stays in place.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                connection.getContentLength();

                input = connection.getInputStream();

                // The path is checked before anything is deleted or written. An existing file is
                // deleted and then rewritten from the stream.
                File file = new File(Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + name + ".xml");
                if (!isInESellerFolder(file)) {
                    return "Invalid translation name: " + name;
                }
                if (file.exists()) {
                    file.delete();
                }
                output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + name + ".xml");

                // Copies in 4096-byte chunks and checks for cancellation after each read. A
                // cancelled task returns null, and AsyncTask then calls onCancelled instead of
                // onPostExecute.
                byte data[] = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }

                    output.write(data, 0, count);
                }
                // Progress is published once per finished file with the task's position, so for
                // file 2 of 5 the bar moves to 2.
                publishProgress(current);
            } catch (Exception e) {
                return e.toString();
            } finally {
                // Closing output before input flushes the saved file first. The connection is
                // disconnected even when an exception was returned.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            // Only the first task switches the shared dialog to a horizontal bar, resets it to 0
            // and sets its maximum to the total count.
            if (current == 1) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(((BaseActivity)activity).setText("load_9"));
                progressDialog.setProgress(0);
                progressDialog.setMax(max);
                progressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The dialog was built indeterminate in onCreate, so this is turned off before the
            // numeric progress can show.
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onCancelled(String result) {
            // A cancelled task still releases its wake lock here, because onPostExecute does not
            // run after cancellation.
            mWakeLock.release();
        }


        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            // The result string is not checked: the translation is registered whenever a file with
            // this name exists inside the ESeller folder.
            String fileName = Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + name + ".xml";
            File file = new File(fileName);
            if (file.exists() && isInESellerFolder(file)) {
                ((BaseActivity)activity).applicationDb.insertTranslation(fileName, name, code);
            }

            // Only the last task closes the progress dialog and shows the picker. Ids 1 to 8 get
            // labels from fixed keys, and any other translation is listed only if its file exists.
            if (current == max) {
                progressDialog.dismiss();
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
                final ArrayList<Translations> tList = ((BaseActivity)activity).applicationDb.getTranslations();
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < tList.size(); i++) {
                    if (tList.get(i).id == 1)
                        list.add(((BaseActivity)activity).setText("info_43"));
                    else if (tList.get(i).id == 2)
                        list.add(((BaseActivity)activity).setText("info_44"));
                    else if (tList.get(i).id == 3)
                        list.add(((BaseActivity)activity).setText("info_75"));
                    else if (tList.get(i).id == 4)
                        list.add(((BaseActivity)activity).setText("info_76"));
                    else if (tList.get(i).id == 5)
                        list.add(((BaseActivity)activity).setText("info_77"));
                    else if (tList.get(i).id == 6)
                        list.add(((BaseActivity)activity).setText("info_78"));
                    else if (tList.get(i).id == 7)
                        list.add(((BaseActivity)activity).setText("info_79"));
                    else if (tList.get(i).id == 8)
                        list.add(((BaseActivity)activity).setText("info_80"));
                    else {
                        String fileName1 = Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + tList.get(i).name + ".xml";
                        File file1 = new File(fileName1);
                        if (file1.exists() && !file1.isDirectory())
                            list.add(tList.get(i).name);
                    }
                }

                String[] array = new String[list.size()];
                for (int i = 0; i < list.size(); i++)
                    array[i] = list.get(i);

                builderSingle.setTitle(((BaseActivity)activity).setText("choice_20"))
                        .setSingleChoiceItems(array, chosenLang - 1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                chosenLang = which + 1;
                                tempTranslation = tList.get(which);
                                lang.setText(tList.get(which).name);
                                dialog.dismiss();
                            }
                        });
                builderSingle.show();
            }
        }
    }
}
