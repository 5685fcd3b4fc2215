/*
 * Lets the user override the unit price of one shopping-cart row by typing a new unit price, a new
 * row total or a discount percentage, and lets them change its quantity. onCreate finds the row
 * from the launching intent, loads the matching item or variant record, and wires the fields. It
 * then fills the screen through initiatePrices, either at once or after an online lookup. The
 * editors write ownItemPrice and ownItemPriceVat straight onto that row object and refresh the
 * texts. A value of -1 means no override is set. Receivers registered in onResume and removed in
 * onPause redraw the screen when cart or item broadcasts arrive.
 */
package com.caltetec.e_seller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Objects;

public class ChangePriceActivity extends BaseActivity {

    AddToCartReciever addToCartReciever;
    GetItemReciever getItemReciever;
    /**
     * The cart held by the application object; sci is the row taken from it, and every editor
     * below changes that row in place.
     */
    ShoppingCartObject sco;
    ShoppingCartItem sci;
    VarArt va;
    Item item;
    String sciItemId;
    String rowIndex;
    InputMethodManager imm;
    ImageView homeButton;
    Button undoButton;
    /**
     * Percentage of the row price below the base price, set by initiatePrices and shown in the
     * percentage field while no override is active.
     */
    double baseDiscount =0;
    /**
     * Prints at most two decimals, so 33.333 prints as 33.33 and 7.0 as 7; whole digits are never
     * cut, so 150 stays 150.
     */
    NumberFormat nf = new DecimalFormat("##.##");

    //price
    LinearLayout basePriceLayout;
    TextView basePriceTitle;
    TextView basePriceTv;

    //discount
    LinearLayout discountLayout;
    TextView discountTitle;
    TextView discountTv;

    //price after discount
    LinearLayout realPriceLayout;
    TextView realPriceTitle;
    TextView realPriceTv;

    //total
    LinearLayout totalLayout;
    TextView totalTitle;
    TextView totalTv;

    //quantity
    LinearLayout qntyLayout;
    TextView qntyTitle;
    EditText qntyEt;

    TextView title;

    LinearLayout changedPriceLayout;
    TextView changedPriceTitle;
    EditText changedPriceEt;

    LinearLayout changedTotalLayout;
    TextView changedTotalTitle;
    EditText changedTotalEt;

    LinearLayout discountPercentage;
    TextView discountPercentageTitle;
    EditText discountPercentageEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_price_dialog);

        // The two extras together form the key for getSCItem, which may return null; that case
        // ends in the error dialog at the end of onCreate.
        sciItemId = getIntent().getStringExtra("sciId");
        rowIndex = getIntent().getStringExtra("rowIndex");

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        sco = ((AplicationInfo) getApplication()).getShoppingCart();

        sci = sco.getSCItem(sciItemId, rowIndex);
        // Both lookups run only for a found row; initiatePrices later needs at least one of item
        // and va to be non-null.
        item = sci != null ? applicationDb.getItemFromShoppingCartItem(sci) : null;
        va = sci != null ? applicationDb.getVarArtWithCode(sci.artCode) : null;

        //<editor-fold desc="----------------?findlayoutsids------------------">
        homeButton = findViewById(R.id.change_price_home_button);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        basePriceLayout = findViewById(R.id.change_price_base_price_layout);
        discountLayout = findViewById(R.id.change_price_disc_layout);
        realPriceLayout = findViewById(R.id.change_price_realprice_layout);
        totalLayout = findViewById(R.id.change_price_total_layout);
        qntyLayout = findViewById(R.id.change_price_qnty_layout);
        changedPriceLayout = findViewById(R.id.change_price_change_price_layout);
        changedTotalLayout = findViewById(R.id.change_price_change_total_layout);
        discountPercentage = findViewById(R.id.change_price_disc_percentage_layout);

        basePriceTitle = findViewById(R.id.change_price_base_price_title);
        basePriceTv = findViewById(R.id.change_price_base_price_tv);

        discountTitle = findViewById(R.id.change_price_disc_title);
        discountTv = findViewById(R.id.change_price_disc_tv);

        realPriceTitle = findViewById(R.id.change_price_realprice_title);
        realPriceTv = findViewById(R.id.change_price_realprice_tv);

        totalTitle = findViewById(R.id.change_price_total_title);
        totalTv = findViewById(R.id.change_price_total_tv);

        qntyTitle = findViewById(R.id.change_price_qnty_title);

        title = findViewById(R.id.change_price_title);

        changedPriceTitle = findViewById(R.id.change_price_change_price_title);
        changedTotalTitle = findViewById(R.id.change_price_change_total_title);
        discountPercentageTitle = findViewById(R.id.change_price_disc_percentage_title);

        qntyEt = findViewById(R.id.change_price_qnty_tv);
        changedPriceEt = findViewById(R.id.change_price_change_price_tv);
        changedTotalEt = findViewById(R.id.change_price_change_total_tv);
        discountPercentageEt = findViewById(R.id.change_price_disc_percentage_tv);

        undoButton = findViewById(R.id.change_price_undo);
        //</editor-fold>

        //<editor-fold desc="----------------?set layout clics------------------">
        qntyLayout.setOnClickListener(new View.OnClickListener() {
            // Tapping anywhere on the row focuses its editor and asks for the soft keyboard;
            // SHOW_IMPLICIT is only a hint, so the keyboard may stay hidden.
            @Override
            public void onClick(View view) {
                qntyEt.requestFocus();
                imm.showSoftInput(qntyEt, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        changedPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changedPriceEt.requestFocus();
                imm.showSoftInput(changedPriceEt, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        changedTotalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changedTotalEt.requestFocus();
                imm.showSoftInput(changedTotalEt, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        discountPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                discountPercentageEt.requestFocus();
                imm.showSoftInput(discountPercentageEt, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ownItemPrice -1 alone is enough to clear the override, because initiatePrices
                // treats the override as active only when both price fields differ from -1.
                sci.ownItemPrice = -1;
                sci.ownItemPriceType = 0;
                // Finishing and restarting with the same intent rebuilds the screen, so onCreate
                // reads the reset row again.
                finish();
                startActivity(getIntent());
            }
        });
        //</editor-fold>

        //<editor-fold desc="----------------?set editorActByE------------------">

        qntyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // && binds tighter than ||, so the key checks group together: a hardware Enter
                // press counts, and IME actions arrive with a null keyEvent.
                if(i == EditorInfo.IME_ACTION_SEARCH
                        || i == EditorInfo.IME_ACTION_DONE
                        || keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    // Empty or non-numeric text leaves qnty at 0 and is still written to the row
                    // and sent on.
                    int qnty = 0;
                    try{
                        qnty = Integer.parseInt(qntyEt.getText().toString());
                    }catch (Exception e){}
                    try{

                        sci.itemQnty = qnty;
                        AsyncAddToCart asyncAddToCart = new ChangePriceActivity.AsyncAddToCart(sci, true,"", -1);
                        asyncAddToCart.execute();
                    }catch (Exception e){
                        // Returning true marks the action consumed, so the keyboard's default
                        // handling, such as closing on Done, does not run; false lets it run.
                        return true;
                    }
                    return false;
                }
                // Any other editor action is consumed here too, while the three price editors
                // below pass such actions on by returning false.
                return true;
            }
        });

        changedPriceEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_SEARCH
                        || i == EditorInfo.IME_ACTION_DONE
                        || keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    // A non-numeric entry throws at the first parse, before any field of sci is
                    // written, so the row keeps its old values.
                    try{
                        // With priceFormat 1 the typed value is taken as the price without VAT and
                        // VAT is added. For example, 100 with a VAT share of 0.2 gives 125. In
                        // the other format the typed value is the VAT-inclusive price.
                        if(((AplicationInfo) getApplication()).priceFormat == 1){
                            sci.ownItemPrice = Double.parseDouble(changedPriceEt.getText().toString());
                            sci.ownItemPriceVat = Double.parseDouble(changedPriceEt.getText().toString()) / (1 - sci.GetVatShare());

                        }else{
                            sci.ownItemPriceVat = Double.parseDouble(changedPriceEt.getText().toString());
                            // For example, 125 with a VAT share of 0.2 gives ownItemPrice 100.
                            sci.ownItemPrice = Double.parseDouble(changedPriceEt.getText().toString()) * (1 - sci.GetVatShare());
                        }

                        // The editors are rewritten in the display format, and the total is the
                        // unit price times itemQnty.
                        changedPriceEt.setText(formatPrice(sci.ownItemPrice, sci.ownItemPriceVat, false, false));
                        changedTotalEt.setText(formatPrice(sci.ownItemPrice * sci.itemQnty, sci.ownItemPriceVat * sci.itemQnty, false, false));
                        setPercentageDiscount(sci);
                        totalTv.setText(formatPrice(sci.ownItemPrice * sci.itemQnty, sci.ownItemPriceVat * sci.itemQnty, true, false));
                        // A red total and a visible undo button signal that an override is now
                        // active.
                        totalTv.setTextColor(Color.RED);
                        undoButton.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        return true;
                    }
                }
                return false;
            }
        });

        changedTotalEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_SEARCH
                        || i == EditorInfo.IME_ACTION_DONE
                        || keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    // The typed value is a row total, and dividing by itemQnty turns it into a
                    // unit price.
                    try{
                        if(((AplicationInfo) getApplication()).priceFormat == 1){
                            // For example, with priceFormat 1, a total of 300, a quantity of 3 and
                            // a VAT share of 0.2 give ownItemPrice 100 and ownItemPriceVat 125.
                            sci.ownItemPrice = Double.parseDouble(changedTotalEt.getText().toString())/sci.itemQnty;
                            sci.ownItemPriceVat = (Double.parseDouble(changedTotalEt.getText().toString()) / (1 - sci.GetVatShare()))/sci.itemQnty;

                        }else{
                            // In the other format the total is taken as the VAT-inclusive amount.
                            // For example, 375 for 3 pieces gives ownItemPriceVat 125 and
                            // ownItemPrice 100.
                            sci.ownItemPriceVat = Double.parseDouble(changedTotalEt.getText().toString())/sci.itemQnty;
                            sci.ownItemPrice = (Double.parseDouble(changedTotalEt.getText().toString())*(1-sci.GetVatShare()))/sci.itemQnty;
                        }

                        changedPriceEt.setText(formatPrice(sci.ownItemPrice, sci.ownItemPriceVat, false, false));
                        changedTotalEt.setText(formatPrice(sci.ownItemPrice * sci.itemQnty, sci.ownItemPriceVat * sci.itemQnty, false, false));
                        setPercentageDiscount(sci);
                        totalTv.setText(formatPrice(sci.ownItemPrice * sci.itemQnty, sci.ownItemPriceVat * sci.itemQnty, true, false));
                        totalTv.setTextColor(Color.RED);
                        undoButton.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        return true;
                    }
                }
                return false;
            }
        });

        discountPercentageEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_SEARCH
                        || i == EditorInfo.IME_ACTION_DONE
                        || keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    try{
                        double percentage = Double.parseDouble(discountPercentageEt.getText().toString());
                        // Only the upper bound is capped, so 150 becomes 100 and gives a price of
                        // zero; a negative entry is kept and raises the price.
                        if(percentage > 100){
                            percentage = 100;
                        }
                        // The percentage is applied to the row's own price and priceVat, not to
                        // the base price. For example, 25 on a price of 80 gives 60.
                        sci.ownItemPrice = sci.price * ((100-percentage)/100);
                        sci.ownItemPriceVat = sci.priceVat * ((100-percentage)/100);

                        changedPriceEt.setText(formatPrice(sci.ownItemPrice, sci.ownItemPriceVat, false, false));
                        changedTotalEt.setText(formatPrice(sci.ownItemPrice * sci.itemQnty, sci.ownItemPriceVat * sci.itemQnty, false, false));
                        // The field is then recomputed against the base price, so it can show a
                        // number other than the one typed when the row price differs from the base
                        // price.
                        setPercentageDiscount(sci);
                        totalTv.setText(formatPrice(sci.ownItemPrice * sci.itemQnty, sci.ownItemPriceVat * sci.itemQnty, true, false));
                        // A negative percentage still stores the raised price, but it shows the
                        // total in black and hides the undo button.
                        if(percentage >= 0){
                            totalTv.setTextColor(Color.RED);
                            undoButton.setVisibility(View.VISIBLE);
                        }else{
                            totalTv.setTextColor(Color.BLACK);
                            undoButton.setVisibility(View.INVISIBLE);
                        }
                    }catch (Exception e){
                        return true;
                    }
                }
                return false;
            }
        });
        //</editor-fold>

        if(sci != null){

            // Fetch the item online only when it is unknown locally, has no variant code and online mode is on
            if(item != null || (sci.varItemCode != null && !sci.varItemCode.isEmpty() && !sci.varItemCode.equals("none"))
                    || (((AplicationInfo)getApplication()).offlineModeActivated())){
                // The prices can be shown right away when a local item or variant record exists or
                // online lookup is off.
                initiatePrices();
            }else{
                // Prices are not filled here; GetItemReciever fills them once a GET_ITEM broadcast
                // without an error arrives.
                AsyncGetItem asyncGetItem = new AsyncGetItem(sci, true);
                asyncGetItem.execute();
            }
        }else{
            // With no row found, the listeners above are still set, but none of the price fields
            // is filled.
            startErrorDialog(this, setText("error_3"), setText("error_9"),
                    false);
        }
    }

    /**
     * Fills every price field from sci together with the base prices of item, or of va when item
     * is null. Both sci and one of the two records must be non-null. It runs at start, after an
     * item lookup and after each cart broadcast that is not a deletion.
     */
    public void initiatePrices(){

        double baseValueWithoutVat;
        double baseValueWithVat;
        // The item record wins over the variant record whenever both exist.
        if(item != null){
            baseValueWithoutVat = item.basePriceInVAT;
            baseValueWithVat = item.basePriceExVAT;
        }else{
            baseValueWithoutVat = va.basePriceInkVat;
            baseValueWithVat = va.basePriceExVat;
        }

        title.setText(getTruncated(sci.artCode + " - " + sci.name, 30));

        double price;
        double vat;

        // With scaled prices the unit price comes from the row amount. For example, an amount of
        // 240 for 3 pieces gives 80 and ignores sci.price.
        if (item != null
                && item.scaledPrices != null
                && !item.scaledPrices.isEmpty()) {
                    price = (sci.amount / sci.itemQnty);
                    vat = (sci.amountVat / sci.itemQnty);
        } else {
            price = sci.price;
            vat = sci.priceVat;
        }

        // The discount is measured against the base price. For example, a base of 100 and a price
        // of 80 give 20, so the title reads "Rabatt (20%)".
        double discount = (1 - (price/baseValueWithVat)) * 100;
        baseDiscount = discount;
        realPriceTv.setText(formatPrice(price, vat, true,
                false));

        // The base price and discount rows stay visible only when the base price is above
        // sci.price; otherwise both are removed from the layout.
        if(baseValueWithVat > sci.price){
            basePriceTv.setText(formatPrice(baseValueWithVat, baseValueWithoutVat, true,
                    false));

            discountTv.setText(formatPrice((baseValueWithVat - price), (baseValueWithoutVat - vat), true,
                    false));
            discountTitle.setText("Rabatt" + " (" + nf.format(discount) + "%" + ")");
        }else{
            basePriceLayout.setVisibility(View.GONE);
            discountLayout.setVisibility(View.GONE);
        }
        qntyEt.setText(sci.itemQnty + "");
        // This first value is overwritten in both branches below.
        changedPriceEt.setText(formatPrice(sci.ownItemPrice, sci.ownItemPriceVat, false, false));

        // Both fields must differ from -1 for the override to count as active; then the total, the
        // editors and the percentage show the override.
        if(sci.ownItemPrice != -1 && sci.ownItemPriceVat != -1){
            totalTv.setText(formatPrice(sci.ownItemPrice * sci.itemQnty, sci.ownItemPriceVat * sci.itemQnty, true, false));
            totalTv.setTextColor(Color.RED);

            setPercentageDiscount(sci);
            changedPriceEt.setText(formatPrice(sci.ownItemPrice, sci.ownItemPriceVat, false, false));
            changedTotalEt.setText(formatPrice(sci.ownItemPrice * sci.itemQnty, sci.ownItemPriceVat * sci.itemQnty, false, false));
            undoButton.setVisibility(View.VISIBLE);
        }else{
            changedTotalEt.setText("");
            changedPriceEt.setText("");
            totalTv.setText(formatPrice(sci.amount, sci.amountVat, true,
                    false));
            totalTv.setTextColor(Color.BLACK);
            changedPriceEt.setText("");
            changedTotalEt.setText("");
            // A base discount of zero or less, as when the price is above the base, shows as 0.
            if(baseDiscount > 0){
                discountPercentageEt.setText(nf.format(baseDiscount));
            }else{
                discountPercentageEt.setText(nf.format(0.0));
            }
            // GONE removes the undo button from the layout, while the percentage editor hides it
            // with INVISIBLE and keeps its space.
            undoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the override's distance below the base price into the percentage field. For example,
     * ownItemPrice 75 against a base of 100 shows 25. priceFormat 1 compares ownItemPrice, any
     * other format compares ownItemPriceVat, each against its own base value.
     */
    public void setPercentageDiscount(ShoppingCartItem sv){
        double baseValueWithoutVat;
        double baseValueWithVat;
        if(item != null){
            baseValueWithoutVat = item.basePriceInVAT;
            baseValueWithVat = item.basePriceExVAT;
        }else{
            baseValueWithoutVat = va.basePriceInkVat;
            baseValueWithVat = va.basePriceExVat;
        }

        if(((AplicationInfo) getApplication()).priceFormat == 1){
            discountPercentageEt.setText(nf.format((1-(sv.ownItemPrice/baseValueWithVat))*100));
        }else{
            discountPercentageEt.setText(nf.format((1-(sv.ownItemPriceVat/baseValueWithoutVat))*100));
        }
    }

    /**
     * Clears only the displayed values after a deletion broadcast; it does not touch the row or
     * its override fields.
     */
    public void undoAddToCart () {
        qntyEt.setText("0");
        totalTv.setText("0");
        totalTv.setTextColor(Color.BLACK);
        changedTotalEt.setText("");
        changedPriceEt.setText("");
        discountPercentageEt.setText("0");
    }

    /**
     * Does nothing on this screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onResume(){
        super.onResume();
        // New receivers are registered on each resume and removed in onPause, so broadcasts sent
        // while the screen is paused are missed. A failure here is swallowed and leaves the fields
        // null.
        try{
            IntentFilter filter1 = new IntentFilter("com.caltetec.e_seller.ADD_TO_CART_BROADCAST");
            addToCartReciever = new ChangePriceActivity.AddToCartReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(addToCartReciever, filter1);

            IntentFilter filter2 = new IntentFilter("com.caltetec.e_seller.GET_ITEM_BROADCAST");
            getItemReciever = new ChangePriceActivity.GetItemReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(getItemReciever, filter2);
        }catch (Exception e){

        }
    }

    @Override
    public void onPause(){
        super.onPause();

        // The null checks cover a resume whose registration failed before the fields were
        // assigned.
        if(addToCartReciever != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(addToCartReciever);
        }

        if(getItemReciever != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getItemReciever);
        }
    }

    //==============================================================================================
    //                                          ONRECIEVE CLASS
    //==============================================================================================

    private class AddToCartReciever extends BroadcastReceiver {
        /**
         * Broadcasts flagged as errors are ignored. A "deletedArt" status clears the display, and
         * any other status, including a missing one, redraws from the row. Objects.equals lets
         * statusCode be null.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean error = intent.getBooleanExtra("error", false);
            int index = intent.getIntExtra("cartRow", 0);
            String statusCode = intent.getStringExtra("statusCode");

            if(!error){
                if(Objects.equals(statusCode, "deletedArt")){
                    undoAddToCart();
                }else{
                    initiatePrices();
                }
            }
        }
    }

    private class GetItemReciever extends BroadcastReceiver {
        /**
         * On success the item is read from the application's chosenOnlineItem; a null there shows
         * the same error dialog as a missing cart row.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean error = intent.getBooleanExtra("error",false);
            if(!error){
                item = ((AplicationInfo) getApplication()).chosenOnlineItem;
                if(item == null){
                    startErrorDialog(ChangePriceActivity.this, setText("error_3"), setText("error_9"),
                            false);
                }else{
                    initiatePrices();
                }
            }
        }
    }
}
