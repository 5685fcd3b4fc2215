/*
 * Runs the checkout screen. It binds the form views, fills the delivery method, payment method,
 * delivery address, invoice and info fields from the application's shopping cart, shows running
 * totals, and sends the cart as an order or an offer. onCreate builds the screen and then starts
 * at most one server call: none in offline mode, AsyncGoToMainCart when the cart is not the stored
 * checkout cart, otherwise AsyncChangeCart. After a successful call the cart is read back from the
 * application object and populateRows, or the update*Fields methods followed by setPrices, refresh
 * the form. The fields delIndex, payIndex and delCountryIndex index into availableDeliveryMethods,
 * availablePayments and the cart's country list, and the pickers, setPrices, saveData and the send
 * path all share them. Form state survives a pause through saveData and loadData, which use the
 * application's cartHeadHolder.
 */
package com.caltetec.e_seller.Checkout;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ContactInfoActivity;
import com.caltetec.e_seller.Dialogs.DatePickerDialogPlus;
import com.caltetec.e_seller.Dialogs.TbDialog;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.CartHead;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Country;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.CustomerAddress;
import com.caltetec.e_seller.ModelClasses.CustomerInfo;
import com.caltetec.e_seller.ModelClasses.Delivery;
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.ModelClasses.Payment;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItemListPopulator;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * setText, formatPrice, createSoapReq, startErrorDialog, toolbar and applicationDb are used here
 * but not declared in this class, so they come from BaseActivity. Every visible label is set by
 * passing a key to setText, so the layout's own texts are replaced at runtime.
 */
public class CheckOutActivity extends BaseActivity {
    private final String TAG=CheckOutActivity.class.getName();
    Order order;
    ShoppingCartObject shoppingCart;
    Customer customer;
    Contact contact;
    Spinner etLevAddress;
    EditText itemQnty, etOrderNbr, etMeddelande, etGatuadressFaktura, etPostadressFaktura, etMottagare, etOrderErk, invCountryS;
    TextView price, name, deliveryS, paymentS, etLevDatum, delCountryS;
    Button sendButton;
    LinearLayout deliveryRowsLayout, discountLayout, view, cartItems;
    TextInputLayout etGatuadressFakturaTL, etPostadressFakturaTL, etMottagareTL, etOrderErkTL, invCountrySTL, etOrderNbrTl, etMeddelandeTL;
    LayoutInflater inflater;
    GetItemReciever getItemReciever;
    /**
     * Set to true while code fills the delivery rows or moves the address spinner, so that the
     * spinner listener and the row TextWatchers ignore those programmatic changes and react only
     * to the user.
     */
    boolean automaticChanged = false;
    /**
     * One EditText per inflated delivery text row, in display order. Index i maps to cartHead and
     * order field lev(i+1), so only the first six rows are copied into saved state or sent.
     */
    ArrayList<EditText> deliveryRowsList = new ArrayList<>();
    /**
     * Holds the free-text delivery address typed by the user, one entry per row, so it can be put
     * back after the spinner shows a stored address. While it is empty, populateDeliveryRows
     * treats the row views as not yet created and inflates them.
     */
    ArrayList<String> tempDeliveryRowsList = new ArrayList<>();
    /**
     * Country code chosen in the country picker or restored from saved state. It stays null until
     * one of those sets it, and populateDeliveryRows shows it only when the free-text address is
     * kept.
     */
    String tempDeliveryCountry = null;
    TextView delivTitle, paymentTitle, infoTitle, delAdressTitle, delAdressTitle2, orderNbrTitle, messageTitle, delDateTitle, postadress_faktura_title,
            land_faktura_title, mottagare_title, fakturaadress_title, countryTitle, utdAdressTitle, streetAdressTitle2;
    TextView cartTitle, totalsTitle, subTotalTitle, fraktAvgift, toPayTitle, delPayTitle, attbetalaTV,
            delsummaTV, fraktavgiftTV, attbetalainklmomsTV,
            delsummaTVVat, fraktavgiftTVVat, orderack, discountTitle, discountInVat, discountExVat, sendAsTitle, serviceFeeTv, serviceFeeTitle, serviceFeeTvVat;
    ImageButton tbButton;
    double totalPriceExVat, totalPriceInVat;
    String[] sCountryNames;
    /**
     * Wished delivery date as shown in etLevDatum. The date picker sets it as year-month-day with
     * two-digit month and day, and startSendOrder sends it as delWeek.
     */
    String deliveryWeek = "";
    /**
     * Set to true only after a successful send, so onPause stops writing the finished cart back
     * into cartHeadHolder and the database.
     */
    boolean orderDone = false;

    CheckedTextView orderButton, offerButton;
    ProgressBar pb;

    /**
     * Payment methods the picker currently offers. It is rebuilt by updatePaymentMethodsFields,
     * and payIndex points into it, with -1 for no choice.
     */
    ArrayList<Payment> availablePayments = new ArrayList<>();
    /**
     * Delivery methods the picker currently offers. It is rebuilt by updateModeOfDeliveryFields,
     * with at most one entry per deliveryCode, and delIndex points into it, with -1 for no choice.
     */
    ArrayList<Delivery> availableDeliveryMethods = new ArrayList<>();
    ShoppingCartItemListPopulator listPopulator;
    /**
     * Set to true when the user opens the contact editor from the confirmation e-mail field.
     * onResume then reloads the contact and repopulates the form.
     */
    boolean editContactPerformed = false;

    /**
     * Positions in the country list, availablePayments and availableDeliveryMethods. The value -1
     * means nothing is selected, and the update methods, getCountry, loadData and
     * AsyncGoToMainCart all rewrite these positions.
     */
    int delCountryIndex, payIndex, delIndex;
    /**
     * wsStatus holds the code returned by the last createSoapReq call. "1" means success, and
     * "901", "902" and (for sending) "502" get their own error messages. signature is encoded and
     * sent with the order when it is not empty.
     */
    String wsStatus, signature;
    /**
     * Recomputed on each onResume from versionNumber, the user's showSignature setting and the
     * is_e_seller_customer resource, and it decides whether the send button opens
     * SignCheckoutDialog first.
     */
    private boolean useSignature;
    boolean extraAddresses;
    double versionNumber;

    /**
     * Pending choice inside an open picker dialog. It starts at the current index, each tap moves
     * it, and only the OK button copies it into the real index.
     */
    int indexHolder = -1;

    ProgressDialog dialog;
    /**
     * Set to true only when onCreate built the layout. onResume and onPause check it so they never
     * touch views or receivers that were not created.
     */
    boolean initDone = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The checkout layout is built only for a tablet in landscape or a phone in portrait. In
        // any other orientation onCreate leaves the activity empty, and initDone stays false.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        boolean tabletInLandscape = isTablet && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean phoneInPortrait = !isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;


            if (tabletInLandscape || phoneInPortrait) {
                initDone = true;
                setContentView(R.layout.activity_check_out);
                toolbar = (Toolbar) findViewById(R.id.checkout_toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                customer = ((AplicationInfo) getApplication()).getCustomer();
                contact = ((AplicationInfo) getApplication()).getContact();
                cartItems = findViewById(R.id.checkout_cart);
                pb = (ProgressBar) findViewById(R.id.checkout_toolbar_progress_bar);
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                shoppingCart = ((AplicationInfo) getApplication()).getShoppingCart();
                // extraAddresses is true when the customer has at least one stored delivery
                // address besides the default one.
                extraAddresses = !shoppingCart.shoppingCartInfo.getCustomerInfo().customerAddresses.isEmpty();

                delsummaTV = (TextView) findViewById(R.id.checkout_delsumma);
                delsummaTVVat = (TextView) findViewById(R.id.checkout_delsumma_vat);
                fraktavgiftTV = (TextView) findViewById(R.id.checkout_fraktavgift);
                fraktavgiftTVVat = (TextView) findViewById(R.id.checkout_fraktavgift_vat);
                attbetalaTV = (TextView) findViewById(R.id.checkout_attbetala);
                attbetalainklmomsTV = (TextView) findViewById(R.id.checkout_attbetala_inklmoms);
                serviceFeeTvVat = (TextView) findViewById(R.id.checkout_serviceavgift_vat);

                // Each TextInputLayout gets its floating hint from setText, so the hint is shown
                // in the user's language while the field is empty.
                etOrderNbrTl = (TextInputLayout) findViewById(R.id.checkout_ordernummer_tl);
                etOrderNbrTl.setHint(setText("info_6"));

                etMeddelandeTL = (TextInputLayout) findViewById(R.id.checkout_message_tl);
                etMeddelandeTL.setHint(setText("info_8"));

                etMottagareTL = (TextInputLayout) findViewById(R.id.checkout_mottagare_tl);
                etMottagareTL.setHint(setText("info_68"));

                etGatuadressFakturaTL = (TextInputLayout) findViewById(R.id.checkout_gatuadress_faktura_tl);
                etGatuadressFakturaTL.setHint(setText("info_10"));

                etPostadressFakturaTL = (TextInputLayout) findViewById(R.id.checkout_postadress_faktura_tl);
                etPostadressFakturaTL.setHint(setText("info_55"));

                etOrderErkTL = (TextInputLayout) findViewById(R.id.checkout_ordererkannande_tl);
                etOrderErkTL.setHint(setText("info_70"));

                invCountrySTL = (TextInputLayout) findViewById(R.id.checkout_land_faktura_tl);
                invCountrySTL.setHint(setText("info_54"));


                deliveryRowsLayout = (LinearLayout) findViewById(R.id.checkout_delivery_layout);
                deliveryS = (TextView) findViewById(R.id.checkout_leveranssatt);
                deliveryS.setHint(setText("info_3"));
                paymentS = (TextView) findViewById(R.id.checkout_betalningssatt);
                paymentS.setHint(setText("info_4"));
                etOrderNbr = (EditText) findViewById(R.id.checkout_ordernummer);
                etLevDatum = (TextView) findViewById(R.id.checkout_levdatum);
                etLevDatum.setHint(setText("choice_10"));
                etMeddelande = (EditText) findViewById(R.id.checkout_meddelande);

                etLevAddress = (Spinner) findViewById(R.id.checkout_leveransadress);
                delCountryS = (TextView) findViewById(R.id.checkout_land);
                delCountryS.setHint(setText("info_54"));
                etMottagare = (EditText) findViewById(R.id.checkout_mottagare);
                etGatuadressFaktura = (EditText) findViewById(R.id.checkout_gatuadress_faktura);
                etPostadressFaktura = (EditText) findViewById(R.id.checkout_postadress_faktura);
                invCountryS = (EditText) findViewById(R.id.checkout_land_faktura);
                etOrderErk = (EditText) findViewById(R.id.checkout_ordererkannande);

                countryTitle = (TextView)findViewById(R.id.checkout_land_title);
                countryTitle.setText(setText("info_54"));

                totalsTitle = (TextView)findViewById(R.id.buy_dialog_totals_title);
                totalsTitle.setText(setText("price_10"));

                subTotalTitle = (TextView) findViewById(R.id.checkout_subtotal_title);
                subTotalTitle.setText(setText("price_11"));

                fraktAvgift = (TextView) findViewById(R.id.checkout_fraktavgift_title);
                fraktAvgift.setText(setText("price_12"));

                toPayTitle = (TextView) findViewById(R.id.checkout_topay_title);
                toPayTitle.setText(setText("price_13"));

                sendButton = (Button) findViewById(R.id.checkout_sendbutton);
                // The send button shows the signature label under the same three conditions that
                // onResume uses to set useSignature: versionNumber at least 4.13, showSignature
                // equal to 1, and the is_e_seller_customer resource false.
                versionNumber = ((AplicationInfo) getApplication()).getPyramidVersion();
                if (versionNumber>=4.13 && ((AplicationInfo) getApplication()).getUserSettings().showSignature==1 && !getResources().getBoolean(R.bool.is_e_seller_customer)){
                    sendButton.setText(setText("settings_17"));
                }else {
                    sendButton.setText(setText("o_18"));
                }

                delPayTitle = (TextView) findViewById(R.id.checkout_delpay_title);
                delPayTitle.setText(setText("info_2"));
                delivTitle = (TextView) findViewById(R.id.checkout_leverans_title);
                delivTitle.setText(setText("info_3"));

                paymentTitle = (TextView) findViewById(R.id.checkout_payment_title);
                paymentTitle.setText(setText("info_4"));
                infoTitle = (TextView) findViewById(R.id.checkout_info_title);
                infoTitle.setText(setText("info_5"));
                orderNbrTitle = (TextView) findViewById(R.id.checkout_ordernummer_title);
                orderNbrTitle.setText(setText("info_6"));
                delDateTitle = (TextView) findViewById(R.id.checkout_deldate_title);
                delDateTitle.setText(setText("choice_10"));
                messageTitle = (TextView) findViewById(R.id.checkout_message_title);
                messageTitle.setText(setText("info_8"));
                delAdressTitle = (TextView) findViewById(R.id.checkout_deladress_title);
                delAdressTitle.setText(setText("info_9"));
                delAdressTitle2 = (TextView) findViewById(R.id.checkout_delivadress2_title);
                delAdressTitle2.setText(setText("info_9"));
                streetAdressTitle2 = (TextView) findViewById(R.id.checkout_streetadres_title2);
                streetAdressTitle2.setText(setText("info_10"));
                cartTitle = findViewById(R.id.activity_checkout_sc_title);
                cartTitle.setText(setText("nav_3"));
                serviceFeeTitle = (TextView) findViewById(R.id.checkout_serviceavgift_title);
                serviceFeeTitle.setText(setText("price_22"));
                serviceFeeTv = (TextView) findViewById(R.id.checkout_serviceavgift);
                tbButton = (ImageButton) findViewById(R.id.checkout_tb_button);
                // The tbButton is hidden for contact users and for users whose functionAuthority
                // string contains "P". Everyone else sees it, including users whose
                // functionAuthority is null.
                if (((AplicationInfo) getApplication()).isContactUser()){
                    tbButton.setVisibility(View.GONE);
                } else {
                    if (((AplicationInfo) getApplication()).getCurentUser().functionAuthority != null && ((AplicationInfo) getApplication()).getCurentUser().functionAuthority.contains("P")) {
                        tbButton.setVisibility(View.GONE);
                    }
                }

                discountLayout = (LinearLayout) findViewById(R.id.checkout_custdiscount_layout);
                discountTitle = (TextView) findViewById(R.id.checkout_custdiscount_title);
                discountInVat = (TextView) findViewById(R.id.checkout_custdiscount_vat);
                discountExVat = (TextView) findViewById(R.id.checkout_custdiscount);
                sendAsTitle = (TextView) findViewById(R.id.checkout_sendas_title);
                sendAsTitle.setText(setText("choice_24"));
                fakturaadress_title = (TextView) findViewById(R.id.checkout_fakturaadress_title);
                fakturaadress_title.setText(setText("info_67"));
                mottagare_title = (TextView) findViewById(R.id.checkout_mottagare_title);
                mottagare_title.setText(setText("info_68"));
                postadress_faktura_title = (TextView) findViewById(R.id.checkout_postadress_faktura_title);
                postadress_faktura_title.setText(setText("info_55"));
                land_faktura_title = (TextView) findViewById(R.id.checkout_land_faktura_title);
                land_faktura_title.setText(setText("info_54"));
                orderack = (TextView) findViewById(R.id.checkout_orderack);
                orderack.setText(setText("info_57"));
                offerButton = findViewById(R.id.checkout_offer_button);
                orderButton = findViewById(R.id.checkout_order_button);
                // Runs before any server call, so the send-as buttons reflect the customer
                // category's order type right away. Both buttons must already be bound, because
                // initOrderOffer reads and hides them.
                initOrderOffer();
                // The populator draws the cart rows into cartItems. Later it receives bonus items
                // and row price updates from AsyncChangeCart, and initScView tells it to draw.
                listPopulator = new ShoppingCartItemListPopulator(this, cartItems, shoppingCart.shoppingCartItems, inflater, true);


                // The confirmation e-mail field opens a dialog instead of being edited in place.
                // Choosing edit starts ContactInfoActivity for the current contact and customer,
                // and the flag set here makes onResume reload the contact when the user comes
                // back.
                etOrderErk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(CheckOutActivity.this)
                                .setTitle("Ändra e-post på kontakten")
                                .setMessage("Välj Ändra för att redigera kontaktens e-postadress för orderrelaterade utskick")
                                .setPositiveButton(setText("edit"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        editContactPerformed = true;
                                        Intent editIntent = new Intent(CheckOutActivity.this, ContactInfoActivity.class);
                                        editIntent.putExtra("contact", ((AplicationInfo) getApplication()).getContact().contactNbr);
                                        editIntent.putExtra("customer", ((AplicationInfo) getApplication()).getCustomer().customerCode);
                                        editIntent.putExtra("edit", true);
                                        editIntent.putExtra("fromCheckOut", true);
                                        startActivity(editIntent);
                                    }
                                }).setNegativeButton(setText("cancel"), null).show();
                    }
                });

                // Tapping the button that is already checked does nothing. Tapping the other one
                // switches the selection through checkSendAsButton, so exactly one of the two
                // stays checked.
                orderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!orderButton.isChecked())
                            checkSendAsButton(true);
                    }
                });

                offerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!offerButton.isChecked())
                            checkSendAsButton(false);
                    }
                });

                // Opens TbDialog for the current cart. The dialog closes when the user touches
                // outside it.
                tbButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TbDialog tbDialog = new TbDialog(CheckOutActivity.this, shoppingCart);
                        tbDialog.getWindow().getAttributes().windowAnimations = R.style.MyCustomTheme;
                        tbDialog.setCanceledOnTouchOutside(true);
                        tbDialog.show();
                    }
                });



                try {
                    // The country picker lists sCountryNames, which is parallel to the cart's
                    // country list, so a picked position is also the index for getCountryList. OK
                    // acts only when the pick differs from delCountryIndex.
                    delCountryS.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            indexHolder = delCountryIndex;
                            AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this);
                            builder.setTitle(setText("choice_7"));
                            builder.setSingleChoiceItems(sCountryNames, delCountryIndex, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    indexHolder = which;
                                }
                            });
                            builder.setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On a new country the code is stored in tempDeliveryCountry
                                    // and the spinner moves to position 1 when it has at least two
                                    // children. The rows are redrawn from the typed text, because
                                    // saveDeliDetails is true, and AsyncChangeCart sends the new
                                    // country to the server so the cart and its methods are
                                    // refreshed.
                                    if (indexHolder != delCountryIndex) {
                                        delCountryIndex = indexHolder;
                                        countryTitle.setVisibility(View.VISIBLE);
                                        delCountryS.setText(sCountryNames[delCountryIndex]);
                                        tempDeliveryCountry = shoppingCart.shoppingCartInfo.getCountryList().get(delCountryIndex).code;
                                        if (etLevAddress.getChildCount() >= 2) {
                                            etLevAddress.setSelection(1);
                                        }
                                        populateDeliveryRows(true, null, 0);
                                        new AsyncChangeCart(false).execute();
                                    }
                                }
                            });
                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(android.content.DialogInterface arg0) {
                                    // indexHolder is still -1 only when no country was selected
                                    // before and none was tapped, so the empty hint comes back and
                                    // the floating title is hidden.
                                    if (indexHolder == -1) {
                                        delCountryS.setHint(setText("info_54"));
                                        countryTitle.setVisibility(View.GONE);
                                    }

                                }
                            });
                            builder.show();
                        }
                    });
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }
                try {
                    deliveryS.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Works like the country picker but uses CustomMultipleChoiceAdapter
                            // over availableDeliveryMethods. The current delIndex is pre-checked,
                            // and taps only move the pending indexHolder.
                            indexHolder = delIndex;
                            View dialogLayout = getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this);
                            builder.setView(dialogLayout);

                            final ListView choicesList = (ListView) dialogLayout.findViewById(R.id.custom_multiple_choices_list);
                            final CustomMultipleChoiceAdapter mcAdapter = new CustomMultipleChoiceAdapter(CheckOutActivity.this, availableDeliveryMethods);
                            mcAdapter.setChecked(delIndex);
                            choicesList.setAdapter(mcAdapter);
                            choicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                public void onItemClick(AdapterView<?> adapter, View v, int position, long arg) {
                                    indexHolder = position;
                                    mcAdapter.setChecked(indexHolder);
                                    mcAdapter.notifyDataSetChanged();
                                }
                            });
                            builder.setTitle(setText("choice_8"));
                            builder.setCancelable(true);
                            builder
                                    .setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // A changed delivery updates the label. If deliveries
                                            // decide the payments, the payment list is rebuilt
                                            // from the new delivery's payments, and then the
                                            // totals are recomputed with the new freight fee.
                                            if (indexHolder != delIndex) {
                                                delIndex = indexHolder;
                                                if (delIndex == -1) {
                                                    deliveryS.setHint(setText("info_3"));
                                                    delivTitle.setVisibility(View.GONE);
                                                    deliveryS.setText("");
                                                } else {
                                                    delivTitle.setVisibility(View.VISIBLE);
                                                    deliveryS.setText(availableDeliveryMethods.get(delIndex).deliveryName);
                                                }
                                                if (isDeliveryDetermines()) {
                                                    updatePaymentMethodsFields();
                                                }
                                                setPrices();
                                            }
                                        }
                                    });
                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(android.content.DialogInterface arg0) {
                                    if (deliveryS.getText().toString().isEmpty()) {
                                        deliveryS.setHint(setText("info_3"));
                                        delivTitle.setVisibility(View.GONE);
                                    }
                                }
                            });

                            builder.show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    paymentS.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Works like the delivery picker but over availablePayments with
                            // PaymentTableAdapter, pre-checking the current payIndex.
                            indexHolder = payIndex;
                            View dialogLayout = getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this);
                            builder.setView(dialogLayout);
                            final ListView choicesList = (ListView) dialogLayout.findViewById(R.id.custom_multiple_choices_list);
                            final PaymentTableAdapter mcAdapter = new PaymentTableAdapter(CheckOutActivity.this, availablePayments);
                            mcAdapter.setChecked(payIndex);
                            choicesList.setAdapter(mcAdapter);
                            choicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                public void onItemClick(AdapterView<?> adapter, View v, int position, long arg) {
                                    // Each tap is kept in indexHolder, and payIndex changes only
                                    // when the choice is confirmed with OK.
                                    indexHolder = position;
                                    mcAdapter.setChecked(indexHolder);
                                    mcAdapter.notifyDataSetChanged();
                                }
                            });
                            builder.setTitle(setText("choice_9"));
                            builder.setCancelable(true);
                            builder
                                    .setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Unlike the delivery picker, OK copies the pending
                                            // choice even when it did not change. If payments
                                            // decide the deliveries, the delivery list is rebuilt
                                            // for this payment, and setPrices then picks up the
                                            // new service fee.
                                            payIndex = indexHolder;
                                            if (payIndex == -1) {
                                                paymentS.setHint(setText("info_4"));
                                                paymentTitle.setVisibility(View.GONE);
                                                paymentS.setText("");
                                            } else if (availablePayments.size() > payIndex) {
                                                paymentTitle.setVisibility(View.VISIBLE);
                                                paymentS.setText(availablePayments.get(payIndex).paymentName);
                                            }
                                            if (!isDeliveryDetermines()) {
                                                updateModeOfDeliveryFields();
                                            }
                                            setPrices();
                                        }
                                    });
                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(android.content.DialogInterface arg0) {
                                    if (paymentS.getText().toString().isEmpty()) {
                                        paymentS.setHint(setText("info_4"));
                                        paymentTitle.setVisibility(View.GONE);
                                    }
                                }
                            });
                            builder.show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The picker opens on the date already in the field when it parses with the yyMMdd
                // pattern. If the field is empty or the text does not parse, it opens on today.
                etLevDatum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar cal;
                        if (!etLevDatum.getText().toString().equals("")) {
                            DateFormat inputFormatter = new SimpleDateFormat("yyMMdd", Locale.getDefault());
                            try {
                                Date inputDate = inputFormatter.parse(etLevDatum.getText().toString());
                                cal = new GregorianCalendar();
                                cal.setTime(inputDate);
                            } catch (
                                    Exception e) {
                                cal = Calendar.getInstance();
                            }
                        } else {
                            cal = Calendar.getInstance();
                        }
                        int mYear = cal.get(Calendar.YEAR);
                        int mMonth = cal.get(Calendar.MONTH);
                        int mDay = cal.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialogPlus datePickerDialog = new DatePickerDialogPlus(CheckOutActivity.this,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        try {
                                            // DatePickerDialogPlus reporting year 0 is treated as
                                            // clearing the date, so both the field and
                                            // deliveryWeek become empty.
                                            if (year == 0) {
                                                etLevDatum.setText("");
                                                deliveryWeek = "";
                                            } else {
                                                Calendar c = Calendar.getInstance();
                                                c.set(Calendar.YEAR, year);
                                                c.set(Calendar.MONTH, monthOfYear);
                                                c.set(Calendar.DATE, dayOfMonth);
                                                // monthOfYear is zero-based, so one is added before
                                                // padding. For example, monthOfYear 2 and dayOfMonth
                                                // 7 give month "03" and day "07".
                                                String month = monthOfYear + 1 + "";
                                                String day = dayOfMonth + "";
                                                if (month.length() < 2) {
                                                    month = "0" + (monthOfYear + 1);
                                                }
                                                if (day.length() < 2) {
                                                    day = "0" + dayOfMonth;
                                                }
                                                etLevDatum.setText(year + "-" + month +
                                                        "-" + day);
                                                deliveryWeek = year + "-" + month +
                                                        "-" + day;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, mYear, mMonth, mDay);
                        datePickerDialog.setTitle(setText("choice_10"));
                        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(android.content.DialogInterface arg0) {
                                if (etLevDatum.getText().toString().isEmpty()) {
                                    etLevDatum.setHint(setText("choice_10"));
                                    delDateTitle.setVisibility(View.GONE);
                                }

                            }
                        });
                        datePickerDialog.show();
                        // The floating date title is shown as soon as the dialog opens. The
                        // dismiss listener hides it again if the field is still empty.
                        delDateTitle.setVisibility(View.VISIBLE);
                    }
                });

                sendButton.setOnClickListener(new

                                                      View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View view) {
                                                              // With signatures on, the user signs in
                                                              // SignCheckoutDialog before anything is sent.
                                                              // Otherwise sendOrder validates and confirms
                                                              // directly.
                                                              if (useSignature) {
                                                                  FragmentManager fm = getSupportFragmentManager();
                                                                  SignCheckoutDialog signCheckoutDialog = new SignCheckoutDialog();
                                                                  signCheckoutDialog.useSignature = useSignature;
                                                                  signCheckoutDialog.show(fm, "dialog");
                                                              } else
                                                                  sendOrder();
                                                          }
                                                      });


                // Offline, sending is disabled and the form is filled from local data only. When
                // the cart is not the stored checkout cart, AsyncGoToMainCart sets it up on the
                // server first. Otherwise AsyncChangeCart(true) refreshes it and then calls
                // populateRows.
                if (((AplicationInfo) getApplication()).offlineModeActivated()) {
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundColor(Color.LTGRAY);
                    populateRows();
                } else if (!Objects.equals(shoppingCart.cartId, ((AplicationInfo) getApplication()).getCheckOutCartId())) {
                    sendButton.setEnabled(true);
                    new AsyncGoToMainCart().execute();
                } else {
                    sendButton.setEnabled(true);
                    new AsyncChangeCart(true).execute();
                    listPopulator.addBonusItems(shoppingCart.shoppingCartInfo.getBonusArts());

                }

                // Draws the cart item rows now. Row prices are updated later when a server call
                // returns.
                initScView();
            }

    }

    /**
     * Chooses which send-as buttons appear from the customer category's order type. "V" or an
     * empty type shows both, with order selected unless offer is already chosen. "O" allows offers only. Any other value allows
     * orders only. This runs again after each server call, so a refreshed setting is applied.
     */
    private void initOrderOffer(){
        // The order type comes from the application for the current customer category. An order
        // type with "V" or an empty one allows both buttons, an order type with "O" hides the
        // order button, and any other type hides the offer button.
        AplicationInfo appInfo = (AplicationInfo) getApplication();
        String orderType = appInfo.getOrderType(appInfo.currentCustomerCat);
        if (orderType.contains("V") || orderType.isEmpty()){
            checkSendAsButton(!offerButton.isChecked());
        } else if (orderType.contains("O")){
            checkSendAsButton(false);
            orderButton.setVisibility(View.GONE);
        } else {
            checkSendAsButton(true);
            offerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Validates before the confirmation step. Both the delivery label and the payment label must
     * be non-empty; the update methods clear them when their index becomes -1, so a non-empty
     * label means startSendOrder can read a valid index.
     */
    void sendOrder() {
        String paymentMethodStr = paymentS.getText().toString();
        String delivWayStr = deliveryS.getText().toString();
        String emailST= etOrderErk.getText().toString();

        // Ask for confirmation when no order confirmation e-mail is given but mail sending is configured
        int confirmNeeded = 0;
        // mailProperties containing "1" or "3" marks configured mail sending. Then an empty
        // confirmation e-mail needs an extra yes from the user before the send confirmation
        // appears.
        if((emailST==null || emailST.isEmpty()) && (applicationDb.getTables().mailProperties.contains("1")||applicationDb.getTables().mailProperties.contains("3"))) {
            confirmNeeded = 1;
        }
        // The error message lists a missing delivery first and a missing payment second, joined by
        // a newline, and nothing is sent.
        if(paymentMethodStr.isEmpty()||delivWayStr==null||delivWayStr.isEmpty()){
            String messageString ="";
            if(delivWayStr.isEmpty()){
                messageString += setText("error_33");
            }
            if(paymentMethodStr.isEmpty()){
                if(!messageString.isEmpty()) messageString+="\n";
                messageString += setText("error_34");
            }
            startErrorDialog(this, setText("cc_3") ,messageString, true);
        } else {
            if (confirmNeeded == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(setText("error_32"));
                builder.setMessage(setText("choice_27"));
                builder.setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startSendOrder();
                    }
                });
                builder.setNegativeButton(setText("no"), null);
                builder.show();
            } else
                startSendOrder();
        }
    }

    /**
     * Keeps exactly one button checked. The checked one gets white text and the other gets
     * main_blue text, so true selects order and false selects offer.
     */
    public void checkSendAsButton(boolean isChecked){
        if (isChecked){
            orderButton.setTextColor(Color.WHITE);
            orderButton.setChecked(true);
            offerButton.setChecked(false);
            offerButton.setTextColor(getResources().getColor(R.color.main_blue));
        } else{
            offerButton.setTextColor(Color.WHITE);
            offerButton.setChecked(true);
            orderButton.setChecked(false);
            orderButton.setTextColor(getResources().getColor(R.color.main_blue));
        }
    }

    /**
     * loadData restores a paused session and returns true. Otherwise defaults are built: order is
     * selected, addresses are filled, and the method lists are built in the order that
     * isDeliveryDetermines requires, because the second list is derived from the selected entry of
     * the first.
     */
    public void populateRows() {
        if (!loadData()) {
            checkSendAsButton(true);
            updateDeliveryAdressFields(null);
            if (isDeliveryDetermines()) {
                updateModeOfDeliveryFields();
                updatePaymentMethodsFields();
            } else {
                updatePaymentMethodsFields();
                updateModeOfDeliveryFields();
            }
            updateInfoFields();
            updateInvoiceFields();
        }
        // The confirmation e-mail defaults to the contact's address and falls back to the
        // customer's e-mail when the contact has none.
        if (contact.eMail != null && !contact.eMail.isEmpty())
            etOrderErk.setText(contact.eMail);
        else
            etOrderErk.setText(customer.email);
        //Prices
        setPrices();
    }

    /**
     * Adds the first not yet added FA/PF payment whose code1 matches the delivery code to the delivery.
     *
     * @param currentDelivery the delivery to check
     * @return true if a supported payment was added to the delivery
     */
    private boolean checkIfSupportedPaymentForDelivery(Delivery currentDelivery){
        // Matches payments whose code1 equals the delivery's deliveryCode (ignoring case) and
        // whose type is FA or PF. Each call adds at most one payment to the delivery's own
        // payments list, so that list grows across calls on the same Delivery object, and the call
        // returns false once every matching payment is already in it.
        for (Payment payment : shoppingCart.shoppingCartInfo.getPayList()) {
            if (payment.code1.equalsIgnoreCase(currentDelivery.deliveryCode)
                    && (payment.PaymentType.equalsIgnoreCase("FA") || payment.PaymentType.equalsIgnoreCase("PF"))) {
                if(!currentDelivery.payments.contains(payment)) {
                    currentDelivery.payments.add(payment);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In payment-driven mode the selected payment must point to this delivery through its code
     * matching deliveryCode1, and it must be of type FA or PF. On a match the payment is appended
     * to the delivery's payments. Callers need payIndex to be valid whenever availablePayments is
     * non-empty.
     */
    private boolean CheckIfSupportedDeliveryForPayment(Delivery currentDelivery) {
        if (availablePayments.size() > 0) {
            Payment currentPayment = availablePayments.get(payIndex);
            if (currentPayment.code.equalsIgnoreCase(currentDelivery.deliveryCode1)
                    && (currentPayment.PaymentType.equalsIgnoreCase("FA") || currentPayment.PaymentType.equalsIgnoreCase("PF"))) {
                currentDelivery.payments.add(currentPayment);
                return true;
            }
            return false;
        }
        return false;
    }


    /**
     * Decides which side drives the other. Deliveries come first when there is no cart info, no
     * delivery, or the first delivery has no deliveryCode1. The first delivery alone decides this
     * for the whole list.
     */
    private boolean isDeliveryDetermines(){
        return shoppingCart.shoppingCartInfo == null || shoppingCart.shoppingCartInfo.getDelList().size() <= 0 || shoppingCart.shoppingCartInfo.getDelList().get(0).deliveryCode1 == null;

    }

    /**
     * Updates available delivery methods and tries to keep current selected way.
     */
    public void updateModeOfDeliveryFields() {
        // The code of the current choice is read before the list is cleared, so it can be
        // reselected afterwards. When delIndex is -1 or out of range the lookup throws, and
        // previousDelivCode stays null.
        String previousDelivCode = null;

        try {
            previousDelivCode = availableDeliveryMethods.get(delIndex).deliveryCode;
        } catch (Exception e) {
        }

        availableDeliveryMethods.clear();
        // Delivery-driven mode keeps deliveries that gained a matching payment in this call.
        // Payment-driven mode keeps deliveries that the selected payment supports. In both modes
        // containsDelivery drops a second delivery with the same code.
        if (isDeliveryDetermines()) {
            for (Delivery currentDelivery : shoppingCart.shoppingCartInfo.getDelList()) {
                if(checkIfSupportedPaymentForDelivery(currentDelivery)) {
                    if (!containsDelivery(availableDeliveryMethods, currentDelivery))
                        availableDeliveryMethods.add(currentDelivery);
                }
            }
        } else {
            for (Delivery currentDelivery : shoppingCart.shoppingCartInfo.getDelList()) {
                if (!containsDelivery(availableDeliveryMethods, currentDelivery) && CheckIfSupportedDeliveryForPayment(currentDelivery)) {
                    availableDeliveryMethods.add(currentDelivery);
                }
            }
        }
        //Check if DeliveryArraylist is empty
        if (availableDeliveryMethods.isEmpty()) {
            delIndex = -1;
            deliveryS.setText("");
            deliveryS.setHint(setText("info_3"));
            delivTitle.setVisibility(View.GONE);
            return;
        }
        //Check if any delivery was selected before
        if (previousDelivCode != null) {
            //If selected delivery still exists, select it as default.
            for (int x = 0; x < availableDeliveryMethods.size(); x++) {
                if (previousDelivCode.equals(availableDeliveryMethods.get(x).deliveryCode)) {
                    delIndex = x;
                    deliveryS.setText(availableDeliveryMethods.get(x).deliveryName);
                    return;
                }
            }
        }
        //First useradd or previously selected delivery allowance was removed, select first in list.
        delIndex = 0;
        deliveryS.setText(availableDeliveryMethods.get(0).deliveryName);
    }


    /**
     * As with deliveries, the previous choice is remembered by code before the list is rebuilt. A
     * failed lookup leaves it null.
     */
    public void updatePaymentMethodsFields() {
        String previousPayMethodCode = null;
        try {
            previousPayMethodCode = availablePayments.get(payIndex).code;
        } catch (Exception e) {
        }
        availablePayments.clear();
        // In delivery-driven mode with a selected delivery, the choices are that delivery's
        // payments after one more matching payment may have been added. Otherwise every FA or PF
        // payment of the cart is offered once, with equality decided by contains.
        if (delIndex != -1 && isDeliveryDetermines()){

            Delivery currentDeliveryMethod =  availableDeliveryMethods.get(delIndex);
            checkIfSupportedPaymentForDelivery(currentDeliveryMethod);
            availablePayments.addAll(currentDeliveryMethod.payments);
        } else {
            //Collect FA/PF payments from the pay list, without adding a payment twice.
            for (Payment tmpPayment : shoppingCart.shoppingCartInfo.getPayList()) {
                if (tmpPayment.PaymentType != null && !availablePayments.contains(tmpPayment) &&
                        (tmpPayment.PaymentType.equalsIgnoreCase("FA")
                                || tmpPayment.PaymentType.equalsIgnoreCase("PF"))) {
                    availablePayments.add(tmpPayment);
                    // A payment list that gains entries while nothing is selected moves payIndex
                    // to 0. This matters in payment-driven mode, where updateModeOfDeliveryFields
                    // reads availablePayments.get(payIndex) next.
                    if (payIndex == -1) {
                        payIndex = 0;
                    }
                }
            }
        }

        if (availablePayments.isEmpty()) {
            payIndex = -1;
            paymentS.setHint(setText("info_4"));
            paymentTitle.setVisibility(View.GONE);
            paymentS.setText("");
            return;
        }
        // Reselects the previous payment by code when it is still offered. Otherwise the first
        // payment becomes the choice and its name the label.
        if(previousPayMethodCode != null){
            for (int x = 0; x < availablePayments.size(); x++) {
                if (previousPayMethodCode.equals(availablePayments.get(x).code)) {
                    payIndex = x;
                    paymentS.setText(availablePayments.get(x).paymentName);
                    return;
                }
            }
        }
        payIndex=0;
        paymentS.setText(availablePayments.get(0).paymentName);

    }

    /**
     * Compares deliveryCode ignoring case, so two deliveries whose codes differ only in case count
     * as one.
     */
    private boolean containsDelivery(ArrayList<Delivery> deliList, Delivery delivery) {
        for (int x = 0; x < deliList.size(); x++) {
            if (deliList.get(x).deliveryCode.equalsIgnoreCase(delivery.deliveryCode))
                return true;
        }
        return false;
    }

    /**
     * Copies the own order number, wished delivery date and message from the cart into the form.
     * deliveryWeek follows the date field so an unchanged date is sent as it was stored.
     */
    public void updateInfoFields() {
        etOrderNbr.setText(shoppingCart.ownOrderNbr);
        etLevDatum.setText(shoppingCart.wishedDelDate);
        deliveryWeek = etLevDatum.getText().toString();
        etMeddelande.setText(shoppingCart.message);
        if (etLevDatum.getText().toString().isEmpty())
            delDateTitle.setVisibility(View.GONE);

    }

    /**
     * sCountryNames is rebuilt parallel to the cart's country list, so a picker position doubles
     * as delCountryIndex.
     */
    public void updateDeliveryAdressFields(CartHead cartHead) {
        sCountryNames = new String[shoppingCart.shoppingCartInfo.getCountryList().size()];
        for (int i = 0; i < shoppingCart.shoppingCartInfo.getCountryList().size(); i++) {
            sCountryNames[i] = shoppingCart.shoppingCartInfo.getCountryList().get(i).name;
        }
        String[] levAddressChoice;
        String utdAddress;
        String shipLabelAddress = shoppingCart.shoppingCartInfo.getCustomerInfo().levCode;
        if (shipLabelAddress == null || shipLabelAddress.isEmpty()) {
            shipLabelAddress = setText("choice_11");
        }
        utdAddress = setText("choice_12");
        // With N stored addresses the spinner lists N cities followed by the free-text entry at
        // index N. With none it lists the ship label (levCode or a default text) and the free-text
        // entry, and nbrOfAddresses becomes 1. Either way spinnerSize ends up as the index of the
        // free-text entry.
        int nbrOfAddresses = shoppingCart.shoppingCartInfo.getCustomerInfo().customerAddresses.size();
        if (nbrOfAddresses >= 1) {
            levAddressChoice = new String[nbrOfAddresses + 1];
            for (int i = 0; i < nbrOfAddresses; i++) {
                levAddressChoice[i] = shoppingCart.shoppingCartInfo.getCustomerInfo().customerAddresses.get(i).city;
            }
            levAddressChoice[nbrOfAddresses] = utdAddress;
        } else {
            levAddressChoice = new String[]{shipLabelAddress, utdAddress};
            nbrOfAddresses = 1;
        }
        ArrayAdapter<String> levAdressAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, levAddressChoice);
        levAdressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etLevAddress.setAdapter(levAdressAdapter);

        final int spinnerSize = nbrOfAddresses;
        // Choosing the free-text entry redraws the rows from the typed text. Any other position
        // fills them from the stored address at that position. For example, with two stored
        // addresses the entries are cityA, cityB and free text, and position 2 keeps the typed
        // text.
        etLevAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long arg) {
                if (!automaticChanged) {
                    populateDeliveryRows(position == spinnerSize, null, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg) {
            }

        });
        // A saved session that ended on the free-text entry restores its typed rows. Before the
        // rows exist the temp list is cleared, so populateDeliveryRows inflates them and reads
        // lev1 to lev6 from cartHead. After they exist the saved values are copied into the temp
        // list, and the saved country code is restored too.
        if (cartHead != null && cartHead.levAdress == spinnerSize) {
            if (deliveryRowsList.isEmpty()) {
                tempDeliveryRowsList.clear();
            } else {
                String[] savedRows = {cartHead.lev1, cartHead.lev2, cartHead.lev3, cartHead.lev4, cartHead.lev5, cartHead.lev6};
                for (int i = 0; i < tempDeliveryRowsList.size() && i < savedRows.length; i++) {
                    tempDeliveryRowsList.set(i, savedRows[i]);
                }
            }
            tempDeliveryCountry = cartHead.countryCode;
            if (etLevAddress.getChildCount() >= 2) {
                etLevAddress.setSelection(spinnerSize);
            }
            populateDeliveryRows(true, cartHead, 0);
        } else {
            // Otherwise the saved spinner position is used only when it lies strictly between 0
            // and the free-text entry. Anything else, including no saved state, falls back to
            // position 0.
            int savedPosition = cartHead != null && cartHead.levAdress > 0 && cartHead.levAdress < spinnerSize ? cartHead.levAdress : 0;
            etLevAddress.setSelection(savedPosition);
            populateDeliveryRows(false, null, savedPosition);
        }
    }

    public void updateInvoiceFields() {
        etMottagare.setText(shoppingCart.shoppingCartInfo.getCustomerInfo().Fad1);
        etGatuadressFaktura.setText(shoppingCart.shoppingCartInfo.getCustomerInfo().Fad2);
        etPostadressFaktura.setText(shoppingCart.shoppingCartInfo.getCustomerInfo().Fad3);
        // findIndex false keeps the delivery country index untouched while the invoice country
        // name is looked up.
        invCountryS.setText(getCountry(shoppingCart.shoppingCartInfo.getCustomerInfo().FadCountryCode, false));
    }

    public void startSendOrder() {
        // The confirmation title and text use one pair of keys for an offer and switch to another
        // pair when order is checked.
        String dialogHeader = setText("o_5");
        String dialogMessage = setText("o_6");
        if (orderButton.isChecked()){
            dialogHeader = setText("o_7");
            dialogMessage = setText("o_8");
        }
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(dialogHeader)
                .setMessage(dialogMessage)


                .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Builds the CartHead that the send request uses. Delivery and payment are
                        // read by index, which sendOrder has made valid by rejecting empty labels,
                        // and a country index of -1 sends an empty country code.
                        CartHead cartHead = new CartHead();
                        Delivery delivery = availableDeliveryMethods.get(delIndex);
                        if (delivery == null) {
                            cartHead.deliveryType = "";
                            cartHead.freightFee = "";
                        } else {
                            cartHead.deliveryType = delivery.deliveryCode;
                            cartHead.freightFee = delivery.deliveryFee;
                        }
                        Payment payment = availablePayments.get(payIndex);
                        if (payment == null) {
                            cartHead.paymentType = "";
                            cartHead.handlingFee ="0.0";
                        } else {
                            cartHead.paymentType = payment.code;
                            cartHead.handlingFee = payment.paymentFee;
                        }
                        Country country;
                        if (delCountryIndex != -1)
                            country = shoppingCart.shoppingCartInfo.getCountryList().get(delCountryIndex);
                        else
                            country = null;
                        if (country == null)
                            cartHead.countryCode = "";
                        else
                            cartHead.countryCode = country.code;
                        cartHead.salesmanSign = ((AplicationInfo) getApplication()).getCurentUser().sign;
                        // The offer flag is sent as the strings "true" or "false". adressCode
                        // carries the customer's levCode only when the spinner is on its first
                        // entry, and it is empty for every other address or for free text.
                        cartHead.offer = offerButton.isChecked() ? "true" : "false";

                        if (etLevAddress.getSelectedItemPosition() == 0) {
                            cartHead.adressCode = shoppingCart.shoppingCartInfo.getCustomerInfo().levCode;
                        } else {
                            cartHead.adressCode = "";
                        }


                        // Copies at most six delivery rows into lev1 to lev6. Rows beyond the
                        // sixth have no case and are not sent.
                        int x = 0;
                        while (x < deliveryRowsList.size()) {

                            switch (x) {
                                case 0:
                                    cartHead.lev1 = deliveryRowsList.get(x).getText().toString();
                                    break;
                                case 1:
                                    cartHead.lev2 = deliveryRowsList.get(x).getText().toString();
                                    break;
                                case 2:
                                    cartHead.lev3 = deliveryRowsList.get(x).getText().toString();
                                    break;
                                case 3:
                                    cartHead.lev4 = deliveryRowsList.get(x).getText().toString();
                                    break;
                                case 4:
                                    cartHead.lev5 = deliveryRowsList.get(x).getText().toString();
                                    break;
                                case 5:
                                    cartHead.lev6 = deliveryRowsList.get(x).getText().toString();
                                    break;
                            }
                            x++;
                        }
                        cartHead.delWeek = deliveryWeek;
                        cartHead.ownOrderNbr = etOrderNbr.getText().toString();
                        cartHead.message = etMeddelande.getText().toString();
                        // The customer discount excluding VAT is formatted with the application's
                        // shared df format before it is stored.
                        cartHead.CustomerDiscount = AplicationInfo.df.format(shoppingCart.shoppingCartInfo.getCustomerInfo().customerDiscountExVat);

                        ((AplicationInfo) getApplication()).setCartHead(cartHead);
                        new AsyncSendOrder().execute();
                    }
                })
                .setNegativeButton(setText("no"), null).show();
    }


    /**
     * Fills the delivery row fields. saveDeliDetails true shows the user's typed free-text
     * address, and false shows the stored address at currentIndex. cartHead, when given, seeds the
     * temp list while the rows are first created. Nothing happens when the application has no
     * deliveryTextRows.
     */
    public void populateDeliveryRows(boolean saveDeliDetails, CartHead cartHead, int currentIndex) {
        if (((AplicationInfo) getApplication()).deliveryTextRows == null) {
            return;
        }
        // Suppresses the spinner listener and the TextWatchers while the rows are rewritten by
        // code. It is reset at the end of this method.
        automaticChanged = true;
        // An empty temp list means the row views do not exist yet, so this branch inflates one row
        // per deliveryTextRows entry. Later calls only rewrite the existing rows. Clearing
        // tempDeliveryRowsList without removing the views adds a second set of rows, so
        // updateDeliveryAdressFields clears it only before the rows exist.
        if (tempDeliveryRowsList.isEmpty()) {
            //Init delivery rows with fields.
            int x = 1;
            while (x <= ((AplicationInfo) getApplication()).deliveryTextRows.size()) {
                final int val = x - 1;
                LinearLayout inflatedRow = (LinearLayout) getLayoutInflater().inflate(R.layout.checkout_deliveryrow, null);
                TextInputLayout inputHint = (TextInputLayout) inflatedRow.findViewById(R.id.checkout_deliveryrow_tl);
                // Each row's hint comes from the matching deliveryTextRows entry, and the number
                // of rows equals the size of that list.
                inputHint.setHint(((AplicationInfo) getApplication()).deliveryTextRows.get(x - 1));
                EditText deliveryRow = (EditText) inflatedRow.findViewById(R.id.checkout_deliveryrow);
                // Only rows one to six have a case. Each one seeds the temp list from cartHead or
                // with an empty string, then shows either that temp value or the customer's
                // matching lev field.
                switch (x) {
                    case 1:
                        if (cartHead != null) {
                            tempDeliveryRowsList.add(cartHead.lev1);
                        } else
                            tempDeliveryRowsList.add("");
                        if (saveDeliDetails) {
                            deliveryRow.setText(tempDeliveryRowsList.get(val));
                        } else {
                            deliveryRow.setText(shoppingCart.shoppingCartInfo.getCustomerInfo().lev1);
                        }
                        break;
                    case 2:
                        if (cartHead != null) {
                            tempDeliveryRowsList.add(cartHead.lev2);
                        } else
                            tempDeliveryRowsList.add("");
                        if (saveDeliDetails) {
                            deliveryRow.setText(tempDeliveryRowsList.get(val));
                        } else {
                            deliveryRow.setText(shoppingCart.shoppingCartInfo.getCustomerInfo().lev2);
                        }
                        break;
                    case 3:
                        if (cartHead != null) {
                            tempDeliveryRowsList.add(cartHead.lev3);
                        } else
                            tempDeliveryRowsList.add("");
                        if (saveDeliDetails) {
                            deliveryRow.setText(tempDeliveryRowsList.get(val));
                        } else {
                            deliveryRow.setText(shoppingCart.shoppingCartInfo.getCustomerInfo().lev3);
                        }
                        break;
                    case 4:
                        if (cartHead != null) {
                            tempDeliveryRowsList.add(cartHead.lev4);
                        } else
                            tempDeliveryRowsList.add("");
                        if (saveDeliDetails) {
                            deliveryRow.setText(tempDeliveryRowsList.get(val));
                        } else {
                            deliveryRow.setText(shoppingCart.shoppingCartInfo.getCustomerInfo().lev4);
                        }
                        break;
                    case 5:
                        if (cartHead != null) {
                            tempDeliveryRowsList.add(cartHead.lev5);
                        } else
                            tempDeliveryRowsList.add("");
                        if (saveDeliDetails) {
                            deliveryRow.setText(tempDeliveryRowsList.get(val));
                        } else {
                            deliveryRow.setText(shoppingCart.shoppingCartInfo.getCustomerInfo().lev5);
                        }
                        break;
                    case 6:
                        if (cartHead != null) {
                            tempDeliveryRowsList.add(cartHead.lev6);
                        } else
                            tempDeliveryRowsList.add("");
                        if (saveDeliDetails) {
                            deliveryRow.setText(tempDeliveryRowsList.get(val));
                        } else {
                            deliveryRow.setText(shoppingCart.shoppingCartInfo.getCustomerInfo().lev6);
                        }
                }


                deliveryRow.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // The first key press in a row while the spinner shows the stored address
                        // (position 0) converts the address into free text. The other rows are
                        // copied into the temp list, and the spinner moves to the free-text entry. The row
                        // being edited is skipped, because afterTextChanged stores its new value.
                        if (!automaticChanged && etLevAddress.getSelectedItemPosition() == 0) {
                            automaticChanged = true;
                            for (int c = 0; c < deliveryRowsList.size(); c++) {
                                if (val != c) {
                                    tempDeliveryRowsList.set(c, deliveryRowsList.get(c).getText().toString());
                                }
                            }
                            if (etLevAddress.getChildCount() >= 2)
                                etLevAddress.setSelection(etLevAddress.getCount() - 1);
                            automaticChanged = false;
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    // Once the row views exist, user typing keeps the temp list current for this
                    // row, so switching back to the free-text entry restores the typed text.
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!automaticChanged) {
                            tempDeliveryRowsList.set(val, s.toString());
                        }
                    }
                });
                deliveryRowsList.add(deliveryRow);
                // Rows are inserted at child positions 1 onward, so the layout's existing first
                // child stays above them and the rows keep their order.
                deliveryRowsLayout.addView(inflatedRow, x);

                x++;
            }
        } else {
            //Update delivery fields with prefilled rows.
            CustomerAddress custAddress = null;
            if (shoppingCart.shoppingCartInfo.getCustomerInfo().customerAddresses.size() >= currentIndex + 1)
                custAddress = shoppingCart.shoppingCartInfo.getCustomerInfo().customerAddresses.get(currentIndex);
            else {
                custAddress = new CustomerAddress();
                CustomerInfo custInfo = shoppingCart.shoppingCartInfo.getCustomerInfo();
                custAddress.street = custInfo.lev2;
                custAddress.utdAddress = custInfo.lev4;
                custAddress.streetPostAddress = custInfo.lev3;
                custAddress.city = custInfo.lev4;
                custAddress.company = custInfo.lev1;
                custAddress.country = custInfo.FadCountry;
            }
            int x = 1;
            while (x <= deliveryRowsList.size()) {
                switch (x) {
                    // The first row always comes from the customer's lev1, even for a stored
                    // address. Rows two to six come from the address's street, streetPostAddress,
                    // utdAddress, extra1 and extra2.
                    case 1:
                        if (saveDeliDetails) {
                            deliveryRowsList.get(x - 1).setText(tempDeliveryRowsList.get(x - 1));
                        } else {
                            deliveryRowsList.get(x - 1).setText(shoppingCart.shoppingCartInfo.getCustomerInfo().lev1);
                        }
                        break;
                    case 2:
                        if (saveDeliDetails) {
                            deliveryRowsList.get(x - 1).setText(tempDeliveryRowsList.get(x - 1));
                        } else {
                            deliveryRowsList.get(x - 1).setText(custAddress.street);
                        }
                        break;
                    case 3:
                        if (saveDeliDetails) {
                            deliveryRowsList.get(x - 1).setText(tempDeliveryRowsList.get(x - 1));
                        } else {
                            deliveryRowsList.get(x - 1).setText(custAddress.streetPostAddress);
                        }
                        break;
                    case 4:
                        if (saveDeliDetails) {
                            deliveryRowsList.get(x - 1).setText(tempDeliveryRowsList.get(x - 1));
                        } else {
                            deliveryRowsList.get(x - 1).setText(custAddress.utdAddress);
                        }
                        break;
                    case 5:
                        if (saveDeliDetails) {
                            deliveryRowsList.get(x - 1).setText(tempDeliveryRowsList.get(x - 1));
                        } else {
                            deliveryRowsList.get(x - 1).setText(custAddress.extra1);
                        }
                        break;
                    case 6:
                        if (saveDeliDetails) {
                            deliveryRowsList.get(x - 1).setText(tempDeliveryRowsList.get(x - 1));
                        } else {
                            deliveryRowsList.get(x - 1).setText(custAddress.extra2);
                        }
                        break;
                }

                // Puts the cursor at the end of each row's text.
                int textLength = deliveryRowsList.get(x - 1).length();
                Selection.setSelection(deliveryRowsList.get(x - 1).getText(), textLength);
                x++;
            }
        }

        //Delivery country

        String deliCountry = getCountry(shoppingCart.shoppingCartInfo.getCustomerInfo().levCountryCode, true);
        if (deliCountry == null || deliCountry.isEmpty()) {
            deliCountry = getCountry(((AplicationInfo) getApplication()).getContact().country, true);
        }
        if (deliCountry == null || deliCountry.isEmpty()) {
            deliCountry = getCountry(((AplicationInfo) getApplication()).getCustomer().countryCode, true);
        }

        // With typed details and a stored temp country, that country is shown and its index
        // selected. Without typed details the default is shown. With typed details but no temp
        // country, the label keeps its current text.
        if (saveDeliDetails && tempDeliveryCountry != null) {
            delCountryS.setText(getCountry(tempDeliveryCountry, true));
        } else if (!saveDeliDetails) {
            delCountryS.setText(deliCountry);
        }
        // When the user's chosen country name differs from the default one, the server is asked to
        // recompute the cart for the country shown in the label.
        if (tempDeliveryCountry != null && !Objects.equals(deliCountry, getCountry(tempDeliveryCountry, false))) {
            //Update shopping cart
            new AsyncChangeCart(false).execute();
        }
        automaticChanged = false;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "OnResume");
        // The signature decision is remade on every resume, so a settings change takes effect when
        // the user comes back to this screen.
        if (versionNumber >= 4.13 && ((AplicationInfo) getApplication()).getUserSettings().showSignature==1 && !getResources().getBoolean(R.bool.is_e_seller_customer)){
            useSignature = true;
        } else {
            useSignature = false;
        }
        if (initDone) {
            // The receiver is registered on every resume and unregistered in onPause, so it is
            // only active while the screen is in front.
            IntentFilter intentFilter = new IntentFilter("com.caltetec.e_seller.GET_ITEM_BROADCAST");
            getItemReciever = new GetItemReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(getItemReciever, intentFilter);
            if (editContactPerformed) {
                editContactPerformed = false;
                // After the contact editor returns, the contact is read again from the local
                // database by its number, and the form is refilled so a changed e-mail shows up.
                contact = applicationDb.getContactWithContactNbr(contact.contactNbr);
                populateRows();
            }
        }
    }

    @Override
    public void onPause() {
        // Unregister since the activity is about to be closed.
        super.onPause();
        if (initDone) {
            if (getItemReciever != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(getItemReciever);
            }
            // Skipped after a successful send, so the finished cart is not saved back as pending
            // state.
            if (!orderDone)
                saveData();
        }
    }

    /**
     * Saves the whole form state for the next onCreate. Spinner position, delivery rows, invoice
     * fields, e-mail, the three indexes, the send-as choice and the temp country go into
     * cartHeadHolder. The order number, date and message are written to the cart and stored
     * through updateShoppingCartWithId.
     */
    public void saveData() {
        CartHead cartHead = new CartHead();
        //Delivery
        cartHead.levAdress = etLevAddress.getSelectedItemPosition();
        int x = 0;
        while (x < deliveryRowsList.size()) {
            switch (x) {
                case 0:
                    cartHead.lev1 = deliveryRowsList.get(x).getText().toString();
                    break;
                case 1:
                    cartHead.lev2 = deliveryRowsList.get(x).getText().toString();
                    break;
                case 2:
                    cartHead.lev3 = deliveryRowsList.get(x).getText().toString();
                    break;
                case 3:
                    cartHead.lev4 = deliveryRowsList.get(x).getText().toString();
                    break;
                case 4:
                    cartHead.lev5 = deliveryRowsList.get(x).getText().toString();
                    break;
                case 5:
                    cartHead.lev6 = deliveryRowsList.get(x).getText().toString();
                    break;
            }
            x++;
        }
        cartHead.fkMottagare = etMottagare.getText().toString();
        cartHead.fakGatuadress = etGatuadressFaktura.getText().toString();
        cartHead.fakPostadress = etPostadressFaktura.getText().toString();
        cartHead.email = etOrderErk.getText().toString();
        cartHead.countryIndex = delCountryIndex;
        cartHead.delivIndex = delIndex;
        cartHead.payIndex = payIndex;
        cartHead.fakCountry = invCountryS.getText().toString();
        cartHead.order = orderButton.isChecked();
        cartHead.countryCode = tempDeliveryCountry;
        ((AplicationInfo) getApplication()).cartHeadHolder = cartHead;
        shoppingCart.ownOrderNbr = etOrderNbr.getText().toString();
        shoppingCart.wishedDelDate = etLevDatum.getText().toString();
        shoppingCart.message = etMeddelande.getText().toString();
        applicationDb.updateShoppingCartWithId(shoppingCart);
    }

    /**
     * Returns false when nothing was saved, and populateRows then builds defaults. Otherwise the
     * saved indexes are restored before the lists are rebuilt, so the update methods can look up
     * the previous codes if the lists already hold entries; with empty lists the lookup fails and
     * the first entry is chosen.
     */
    public boolean loadData() {
        if (((AplicationInfo) getApplication()).cartHeadHolder != null) {
            CartHead cartHead = ((AplicationInfo) getApplication()).cartHeadHolder;
            updateInvoiceFields();
            updateInfoFields();
            delCountryIndex = cartHead.countryIndex;
            delIndex = cartHead.delivIndex;
            payIndex = cartHead.payIndex;
            if (isDeliveryDetermines()) {
                updateModeOfDeliveryFields();
                updatePaymentMethodsFields();
            } else {
                updatePaymentMethodsFields();
                updateModeOfDeliveryFields();
            }
            // The address fields are filled after the method lists. The spinner is moved to the
            // saved position, and the saved lev rows are used in
            // place of the customer's stored address when levAdress is the free-text entry.
            updateDeliveryAdressFields(cartHead);
            if (cartHead.order){
                checkSendAsButton(true);
            } else {
                checkSendAsButton(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Sets the screen title and hides the cart, search and customer menu entries that the base
        // menu would otherwise show here.
        setTitle(setText("nav_2"));
        menu.findItem(R.id.shopping_cart).setVisible(false);
        menu.findItem(R.id.ab_search).setVisible(false);
        menu.findItem(R.id.menu_customer).setVisible(false);
        return true;
    }

    public void initScView() {
        listPopulator.populateRows();
    }

    /**
     * Matches the country code ignoring case and returns the country's name, with the last match
     * winning. When nothing matches, including a null code, it returns an empty string. With
     * findIndex true it also sets delCountryIndex to the match or to -1.
     */
    private String getCountry(String countryCode, boolean findIndex) {
        String countryStr = null;
        for (int x = 0; x < shoppingCart.shoppingCartInfo.getCountryList().size(); x++) {
            if (shoppingCart.shoppingCartInfo.getCountryList().get(x).code.equalsIgnoreCase(countryCode)) {
                if (findIndex)
                    delCountryIndex = x;
                countryStr = shoppingCart.shoppingCartInfo.getCountryList().get(x).name;
            }
        }
        if (countryStr == null) {
            if (findIndex)
                delCountryIndex = -1;
            countryStr = "";
        }
        return countryStr;
    }

    private void setPrices() {
        ShoppingCartObject shoppingCartObject = shoppingCart;
        double priceExVat = 0;
        double priceInVat = 0;
        // The subtotal is the cart price plus the bonus items' price, shown both without and with
        // VAT.
        delsummaTV.setText(formatPrice(shoppingCartObject.getShoppingCartPrice() + shoppingCartObject.shoppingCartInfo.getBonusArtsPrice(), 0.0, false, true));
        delsummaTVVat.setText(formatPrice(Double.valueOf(shoppingCartObject.getShoppingCartPriceInVat() + shoppingCartObject.shoppingCartInfo.getBonusArtsPriceVat()), 0.0, false, true));
        String delFeeTmp = "0", delFeeTmpInVat = "0";
        String serviceFeeTmp = "0", serviceFeeTmpVat = "0";
        // Freight is read from availableDeliveryMethods (the filtered list) at delIndex. When
        // delIndex is -1 or out of range, get throws and the defaults "0" stay in place.
        try {
            delFeeTmp = availableDeliveryMethods.get(delIndex).deliveryFee;
            delFeeTmpInVat = availableDeliveryMethods.get(delIndex).deliveryFeeVat;
        } catch (Exception e) {

        }
        try {
            serviceFeeTmp = availablePayments.get(payIndex).paymentFee;
            serviceFeeTmpVat = availablePayments.get(payIndex).paymentFeeVat;
        } catch (Exception e){

        }
        // If either freight value is missing, both shown freight amounts are zero, and both
        // figures are reset so that parseDouble below does not fail on "".
        if (delFeeTmp == null || delFeeTmp.equals("") || delFeeTmpInVat == null || delFeeTmpInVat.equals("")) {
            fraktavgiftTV.setText(formatPrice(Double.valueOf(0), 0.0, false, true));
            fraktavgiftTVVat.setText(formatPrice(Double.valueOf(0), 0.0, false, true));
            delFeeTmp = "0.0";
            delFeeTmpInVat = "0.0";
        } else {
            fraktavgiftTV.setText(formatPrice(Double.valueOf(delFeeTmp), 0.0, false, true));
            fraktavgiftTVVat.setText(formatPrice(Double.valueOf(delFeeTmpInVat), 0.0, false, true));

        }
        if(serviceFeeTmp==null || serviceFeeTmp.isEmpty()||serviceFeeTmpVat==null||serviceFeeTmpVat.isEmpty()){
            serviceFeeTv.setText(formatPrice(Double.valueOf(0), 0.0, false, true));
            serviceFeeTvVat.setText(formatPrice(Double.valueOf(0), 0.0, false, true));
            serviceFeeTmp="0.0";
            serviceFeeTmpVat="0.0";
        } else{
            serviceFeeTv.setText(formatPrice(Double.valueOf(serviceFeeTmp), 0.0, false, true));
            serviceFeeTvVat.setText(formatPrice(Double.valueOf(serviceFeeTmpVat), 0.0, false, true));

        }
        double discount = 0;
        double discountVat = 0;
        // The discount row appears only for a customer discount above zero. Its title shows the
        // percentage, and the amounts excluding and including VAT are shown negated.
        if (shoppingCart.shoppingCartInfo.getCustomerInfo().customerDiscount != null && shoppingCart.shoppingCartInfo.getCustomerInfo().customerDiscount > 0) {
            discountLayout.setVisibility(View.VISIBLE);
            discount = shoppingCart.shoppingCartInfo.getCustomerInfo().customerDiscountExVat;
            discountVat = shoppingCart.shoppingCartInfo.getCustomerInfo().customerDiscountInVat;
            discountTitle.setText(setText("price_28") + " " + shoppingCart.shoppingCartInfo.getCustomerInfo().customerDiscount + "%");
            discountExVat.setText("-" + formatPrice(Double.valueOf(discount), 0.0, false, true));
            discountInVat.setText("-" + formatPrice(Double.valueOf(discountVat), 0.0, false, true));
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        // Worked example: cart 100, discount 5, freight "50", missing service fee, and bonus items
        // 10. The missing fee is reset to "0.0", so the total without VAT is 100 - 5 + 50 + 0 + 10
        // = 155. The VAT-inclusive total uses the matching Vat fields the same way.
        priceExVat = shoppingCartObject.getShoppingCartPrice() - discount + Double.parseDouble(delFeeTmp)+ Double.parseDouble(serviceFeeTmp) + shoppingCartObject.shoppingCartInfo.getBonusArtsPrice();
        if(delFeeTmpInVat!=null){
            priceInVat = shoppingCartObject.getShoppingCartPriceInVat() - discountVat + Double.parseDouble(delFeeTmpInVat)+ Double.parseDouble(serviceFeeTmpVat)+shoppingCartObject.shoppingCartInfo.getBonusArtsPriceVat();
        }

        // The totals are kept in fields as well as shown in the views.
        this.totalPriceExVat = priceExVat;
        this.totalPriceInVat = priceInVat;
        String formatedPrice = formatPrice(priceExVat, 0.0, true, true);
        attbetalaTV.setText(formatedPrice);
        formatedPrice = formatPrice(priceInVat, 0.0, true, true);
        attbetalainklmomsTV.setText(formatedPrice);
    }

    /**
     * Refreshes the cart on the server after a row change. index, itemNo and itemName become
     * AsyncChangeCart's changeItemIndex, itemId and rowIndex, which are later passed to
     * listPopulator.updateRowPrice.
     */
    public void StartAsyncChangeCart(int index, String itemNo, String itemName) {
        new AsyncChangeCart(index, itemNo, itemName).execute();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    private class AsyncSendOrder extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... args) {
            // The request carries ContactNo, Currency only when the application finds one in its
            // tables, an empty Country entry, and Language.
            ArrayList<Map.Entry<String, String>> namesTobeAddedToSoap = new ArrayList<>();
            namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("ContactNo", contact.contactNbr));
            if (((AplicationInfo) getApplication()).currencyFoundInTables())
                namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("Currency", ((AplicationInfo) getApplication()).getCurrency(true)));
            if (delCountryIndex != -1)
                shoppingCart.shoppingCartInfo.getCountryList().get(delCountryIndex);
            namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("Country", ""));
            namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("Language", ((AplicationInfo) getApplication()).getWsLang()));

            String encodedSignature = "";
            // With versionNumber at least 4.13 and a non-empty signature, the signature's UTF-8
            // bytes are Base64-encoded and added as Signature. An encoding exception only drops
            // that entry.
            if (versionNumber>=4.13 && signature!= null && signature.length()>0){
                try {
                    byte[] signBytes = signature.getBytes("UTF-8");
                    encodedSignature = Base64.encodeToString(signBytes, Base64.DEFAULT);
                    namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("Signature", encodedSignature));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            //Save ordered cart object so that the order could be verified later.
            ((AplicationInfo) getApplication()).setOrderHolder(customer, contact, shoppingCart);
            // setOrderHolder is called before the request so the sent state can be checked
            // afterwards. The request is tied to this cart's cartId.
            wsStatus = createSoapReq("ElineSendOrder", namesTobeAddedToSoap, shoppingCart.cartId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            // Success needs status "1" and a non-null orderHolder. Then the cart is marked done
            // with the final info fields and stored as done, and an Order record is filled from
            // the form.
            if (wsStatus != null && wsStatus.equals("1")) {
                order = orderHolder;
                //Check that the order returned is returned correctly. If it is then continue.
                if (order != null) {
                    shoppingCart.done = true;
                    shoppingCart.ownOrderNbr = etOrderNbr.getText().toString();
                    shoppingCart.wishedDelDate = etLevDatum.getText().toString();
                    shoppingCart.message = etMeddelande.getText().toString();
                    applicationDb.ShoppingCartDone(shoppingCart);
                    order.seller = ((AplicationInfo) getApplication()).getCurentUser().name;
                    order.orgNbr = shoppingCart.orgNbr;
                    order.yourOrderNbr = etOrderNbr.getText().toString();
                    int x = 0;
                    while (x < deliveryRowsList.size()) {
                        switch (x) {
                            case 0:
                                order.lev1 = deliveryRowsList.get(x).getText().toString();
                                break;
                            case 1:
                                order.lev2 = deliveryRowsList.get(x).getText().toString();
                                break;
                            case 2:
                                order.lev3 = deliveryRowsList.get(x).getText().toString();
                                break;
                            case 3:
                                order.lev4 = deliveryRowsList.get(x).getText().toString();
                                break;
                            case 4:
                                order.lev5 = deliveryRowsList.get(x).getText().toString();
                                break;
                            case 5:
                                order.lev6 = deliveryRowsList.get(x).getText().toString();
                                break;
                        }
                        x++;
                    }
                    order.lev7 = delCountryS.getText().toString();
                    order.currency = shoppingCart.currency;
                    order.delivWay = deliveryS.getText().toString();
                    order.payMethod = paymentS.getText().toString();
                    order.message = etMeddelande.getText().toString();
                    try {
                        // The fees stored on the order are the VAT-inclusive ones. A missing
                        // selection or an unparseable value stores 0 instead of failing.
                        String tmp = availableDeliveryMethods.get(delIndex).deliveryFeeVat;
                        order.delivFee = Double.parseDouble(tmp);
                    } catch (Exception e) {
                        order.delivFee = 0;
                    }

                    try {
                        order.serviceFee = Double.parseDouble(availablePayments.get(payIndex).paymentFeeVat);
                    } catch (Exception e){
                        order.serviceFee=0;
                    }
                    try {
                        order.orderSumExVat = shoppingCart.getShoppingCartPrice() + shoppingCart.shoppingCartInfo.getBonusArtsPrice();
                    } catch (Exception e) {
                        order.orderSumExVat = 0;
                    }
                    try {
                        order.orderSumInVat = shoppingCart.getShoppingCartPriceInVat() + shoppingCart.shoppingCartInfo.getBonusArtsPriceVat();
                    } catch (Exception e) {
                        order.orderSumInVat = 0;
                    }
                    try {
                        order.customerDiscount = shoppingCart.shoppingCartInfo.getCustomerInfo().customerDiscountExVat;
                    } catch (Exception e) {
                        order.customerDiscount = 0;
                    }
                    try {
                        order.customerDiscountVat = shoppingCart.shoppingCartInfo.getCustomerInfo().customerDiscountInVat;
                    } catch (Exception e) {
                        order.customerDiscountVat = 0;
                    }
                    try {
                        // VAT is the difference between the VAT-inclusive and VAT-exclusive
                        // amounts after discount, plus the bonus difference. For example, 125 -
                        // 12.5 - (100 - 10) + (25 - 20) = 27.5.
                        order.vatAmount = shoppingCart.getShoppingCartPriceInVat() - order.customerDiscountVat - (shoppingCart.getShoppingCartPrice() - order.customerDiscount) + (shoppingCart.shoppingCartInfo.getBonusArtsPriceVat() - shoppingCart.shoppingCartInfo.getBonusArtsPrice());
                    } catch (Exception e) {
                        order.vatAmount = 0;
                    }
                    try {
                        // The total is the VAT-inclusive cart plus fees and bonus items, minus the
                        // VAT-inclusive discount. For example, 125 + 62.5 + 0 + 25 - 12.5 = 200.
                        order.total = shoppingCart.getShoppingCartPriceInVat() + order.delivFee + order.serviceFee + shoppingCart.shoppingCartInfo.getBonusArtsPriceVat() - shoppingCart.shoppingCartInfo.getCustomerInfo().customerDiscountInVat;
                    } catch (Exception e) {
                        order.total = 0;
                    }

                    applicationDb.insertOrder(order);
                    // orderDone stops onPause from saving, and clearing the checkout cart id makes
                    // the next checkout start with AsyncGoToMainCart.
                    orderDone = true;
                    ((AplicationInfo) getApplication()).updateCheckOutCartId(null);
                    String header = order.offer? setText("o_9"):setText("o_10");
                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setTitle(header);
                    // Contact users get only OK, which starts a new cart and goes home. Other
                    // users are asked a further question. Yes goes home, logs the customer out,
                    // starts a new cart and broadcasts a row update; no does the same without
                    // starting a new cart.
                    if (((AplicationInfo) getApplication()).isContactUser()) {
                        builder.setMessage(setText("o_11") + order.orderNbr);
                        builder.setNeutralButton(setText("ok"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((AplicationInfo) getApplication()).createNewShoppingCart(customer, contact);
                                Intent intent = new Intent(CheckOutActivity.this, HomePage.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                        });
                    } else {
                        builder.setMessage(setText("o_11") + order.orderNbr + "\n\n" + setText("cust_8"));
                        builder.setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(CheckOutActivity.this, HomePage.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                ((AplicationInfo) getApplication()).logoutCustomer();
                                ((AplicationInfo) getApplication()).createNewShoppingCart(customer, contact);
                                broadcastUpdateShoppingCartRows();
                            }
                        }).setNegativeButton(setText("no"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(CheckOutActivity.this, HomePage.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                ((AplicationInfo) getApplication()).logoutCustomer();
                                broadcastUpdateShoppingCartRows();
                            }
                        });

                    }

                    builder.show();

                } else {
                    startErrorDialog(CheckOutActivity.this, setText("error_3"), setText("error_16") + "502", true);
                }

            } else if (wsStatus != null && wsStatus.equals("901")) {
                startErrorDialog(CheckOutActivity.this, setText("error_3"), setText("error_25") + " 901", true);
            } else if (wsStatus != null && wsStatus.equals("902")) {
                startErrorDialog(CheckOutActivity.this, setText("error_3"), setText("error_25") + " 902", true);
            } else if (wsStatus != null && wsStatus.equals("502")) {
                startErrorDialog(CheckOutActivity.this, setText("error_3"), setText("error_16") + "502", true);
            } else if (!isNetworkAvailable() && !((AplicationInfo) getApplication()).offlineModeActivated()) {
                startOfflineModeDialog(getIntent());
            } else {
                startErrorDialog(CheckOutActivity.this, setText("error_3"), setText("error_26"), true);
            }

        }


        @Override
        protected void onPreExecute() {
            // The blocking progress dialog is stored in the dialog field so onPostExecute can
            // dismiss it, and its title names offer or order from the checked button.
            dialog = new ProgressDialog(CheckOutActivity.this);
            dialog.setTitle((offerButton.isChecked()?setText("o_5"):setText("o_7")) + "...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(setText("load_1"));
            dialog.setIndeterminate(true);
            dialog.show();

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Refreshes the server cart for the shown country. The three-argument constructor is used
     * after a row change, and the boolean one chooses between a full populateRows and a rebuild of
     * the method lists plus prices.
     */
    private class AsyncChangeCart extends AsyncTask<String, Void, Void> {

        int changeItemIndex = -1;
        String itemId = "";
        boolean populateRows = false;
        String rowIndex;
        String countryLabel;

        public AsyncChangeCart(int changeItemIndex, String itemId, String rowIndex) {
            this.changeItemIndex = changeItemIndex;
            this.itemId = itemId;
            this.rowIndex = rowIndex;
        }

        public AsyncChangeCart(boolean populate) {
            populateRows = populate;
        }

        @Override
        protected void onPreExecute() {
            pb.setVisibility(View.VISIBLE);
            // The country label is read on the UI thread before the background work starts.
            countryLabel = delCountryS.getText().toString();
        }

        @Override
        protected Void doInBackground(String... args) {
            String countryCode = "";
            // Turns the shown country name back into its code by comparing names ignoring case,
            // with the last match winning. An unmatched label sends an empty country.
            for (int x = 0; x < shoppingCart.shoppingCartInfo.getCountryList().size(); x++) {
                if (countryLabel.equalsIgnoreCase(shoppingCart.shoppingCartInfo.getCountryList().get(x).name)) {
                    countryCode = shoppingCart.shoppingCartInfo.getCountryList().get(x).code;
                }
            }
            ArrayList<Map.Entry<String, String>> namesTobeAddedToSoap = new ArrayList<>();
            namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("ContactNo", contact.contactNbr));
            if (((AplicationInfo) getApplication()).currencyFoundInTables())
                namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("Currency", ((AplicationInfo) getApplication()).getCurrency(true)));
            namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("Country", countryCode));
            wsStatus = createSoapReq("ElineChangeCart", namesTobeAddedToSoap, "changeCart");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pb.setVisibility(View.GONE);

            if (wsStatus != null && wsStatus.equals("1")) {
                //get the response and the update current shopping cart.
                shoppingCart = ((AplicationInfo) getApplication()).getShoppingCart();
                listPopulator.addBonusItems(shoppingCart.shoppingCartInfo.getBonusArts());
                listPopulator.updateRowPrice(changeItemIndex, itemId, rowIndex);
                // populateRows also restores saved state or defaults, while the other branch only
                // rebuilds the two method lists in the required order and recomputes prices.
                if(populateRows){
                    populateRows();
                }else {
                    if (isDeliveryDetermines()) {
                        updateModeOfDeliveryFields();
                        updatePaymentMethodsFields();
                    } else {
                        updatePaymentMethodsFields();
                        updateModeOfDeliveryFields();
                    }
                    setPrices();
                }
                listPopulator.checkRowsToDelete();
            } else if (wsStatus != null && wsStatus.equals("901")) {
                startErrorDialog(CheckOutActivity.this, setText("error_3"), setText("error_25") + " 901", false);
            } else if (wsStatus != null && wsStatus.equals("902")) {
                startErrorDialog(CheckOutActivity.this, setText("error_3"), setText("error_25") + " 902", false);
            } else if (!isNetworkAvailable() && !((AplicationInfo) getApplication()).offlineModeActivated()) {
                startOfflineModeDialog(getIntent());
            } else {
                startErrorDialog(CheckOutActivity.this, setText("error_3"), setText("error_26"), false);
            }
            // Runs after success and failure alike, so the send-as buttons reflect the latest
            // order type.
            initOrderOffer();

        }


        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }

    private class AsyncGoToMainCart extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            pb.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(String... args) {
            ArrayList<Map.Entry<String, String>> namesTobeAddedToSoap = new ArrayList<>();
            namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("ContactNo", contact.contactNbr));
            if (((AplicationInfo) getApplication()).currencyFoundInTables())
                namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("Currency", ((AplicationInfo) getApplication()).getCurrency(true)));
            // The first call for a new checkout sends both cart amounts, a fixed weight of "0",
            // and the contact's country or, failing that, the customer's.
            namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("OrderAmount", shoppingCart.getShoppingCartPrice() + ""));
            namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("OrderAmountVat", shoppingCart.getShoppingCartPriceInVat() + ""));
            namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("OrderWeight", "0"));
            String country = contact.country;
            if (country == null || country.isEmpty())
                country = customer.countryCode;
            namesTobeAddedToSoap.add(new AbstractMap.SimpleEntry<String, String>("Country", country));
            wsStatus = createSoapReq("ElineGoToMainCart", namesTobeAddedToSoap, "goToMainCart");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (wsStatus != null && wsStatus.equals("1")) {
                shoppingCart = ((AplicationInfo) getApplication()).getShoppingCart();
                ((AplicationInfo) getApplication()).updateCheckOutCartId(shoppingCart.cartId);
                // When the contact's country differs from the cart's delivery country code,
                // AsyncChangeCart(true) runs next and the progress bar stays visible until it
                // ends. Otherwise both method indexes are reset to 0 and the form is filled
                // directly.
                if (!Objects.equals(contact.country, shoppingCart.shoppingCartInfo.getCustomerInfo().levCountryCode)) {
                    new AsyncChangeCart(true).execute();
                } else {
                    pb.setVisibility(View.GONE);
                    delIndex = 0;
                    payIndex = 0;
                    listPopulator.addBonusItems(shoppingCart.shoppingCartInfo.getBonusArts());
                    populateRows();
                }


            } else if (wsStatus != null && wsStatus.equals("901")) {
                startErrorDialog(CheckOutActivity.this, setText("error_3"), setText("error_25") + " 901", false);
            } else if (wsStatus != null && wsStatus.equals("902")) {
                startErrorDialog(CheckOutActivity.this, setText("error_3"), setText("error_25") + " 902", false);
            } else if (!isNetworkAvailable() && !((AplicationInfo) getApplication()).offlineModeActivated()) {
                startOfflineModeDialog(getIntent());
            } else {
                startErrorDialog(CheckOutActivity.this, setText("error_3"), setText("error_26"), false);
            }
            // Applied after every outcome, like in AsyncChangeCart.
            initOrderOffer();

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Receives the item broadcast registered in onResume.
     */
    private class GetItemReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getBooleanExtra("error", false);
            // Each broadcast hides the toolbar progress bar and reapplies the order/offer button
            // rules.
            pb.setVisibility(View.GONE);
            initOrderOffer();

        }
    }
}
