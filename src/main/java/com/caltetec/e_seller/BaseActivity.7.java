package com.caltetec.e_seller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

/**
 * Base for screens that turn web-service status codes into local broadcasts and error dialogs.
 * Subclasses must set applicationDb and shoppingCart before calling the text, price or cart
 * helpers, because those helpers use them directly.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so one flag covers every screen. startErrorDialog shows nothing while it is false,
     * so an error that arrives when no screen is running is dropped silently.
     */
    public static boolean isRunning = false;
    public ApplicationDb applicationDb;
    public ShoppingCartObject shoppingCart;
    public ProgressBar shoppingcartProgressBar;

    // WEB SERVICE THREAD
    public class AsyncGetContact extends AsyncTask<String, Void, Void>
    {
        String sResult;
        String contactCode;

        public AsyncGetContact (String contactCode)
        {
            this.contactCode = contactCode;
        }

        @Override
        protected Void doInBackground (String... en)
        {
            ArrayList<Map.Entry<String, String>> prop = new ArrayList<>();

            prop.add(new AbstractMap.SimpleEntry<>("ContactNo", contactCode));
            prop.add(new AbstractMap.SimpleEntry<>("Language",  ((AplicationInfo)getApplication()).getWsLang()));
            sResult = createSoapReq("ElineIpGetContact", prop, "");

            return null;
        }
    }

    // INTERNAL FUNCTIONS
    public void startErrorDialog(final Context pContext, final String pTitle, final String pMsg, final boolean stayOnMainScreen)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(pContext)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(pTitle)
                .setMessage(pMsg)
                .setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // When stayOnMainScreen is false, pressing OK brings HomePage to the
                        // front. REORDER_TO_FRONT reuses an existing HomePage instead of stacking
                        // a new one.
                        if(!stayOnMainScreen)
                        {
                            Intent startpageIntent = new Intent(pContext, HomePage.class);
                            startpageIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(startpageIntent);
                        }
                    }
                });

        // The builder may be created on a worker thread, but show() must run on the UI thread.
        // isRunning is read there, at the moment of showing rather than when the error was
        // reported.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isRunning)
                    builder.show();
            }
        });
    }

    /**
     * maxLength includes the three-dot ellipsis, so "abcdefghij" with maxLength 8 gives
     * "abcde...". A string that needs cutting with maxLength below 3 makes substring throw.
     */
    public String getTruncated(String f, int maxLength)
    {
        if(f.length()>maxLength)
        {
            return f.substring(0, maxLength - 3)+"...";
        }
        return f;
    }

    /**
     * Resolves a string resource named nameString plus a language suffix. With language 1 there is
     * no suffix, so "ok" stays "ok". Languages 2 to 7 add "_eng", so "ok" becomes "ok_eng".
     * Language 8 asks applicationDb first and falls back to "_eng". Any other value blanks the
     * name, so the lookup fails and error_9 is returned.
     */
    public String setText(String nameString)
    {
        String language = "";
        String s;

        switch (((AplicationInfo)getApplication()).getUserSettings().language)
        {
            case 1: language = "";
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: language = "_eng";
                break;
            case 8:
                try {
                    // A database word wins over bundled resources. A null result or an exception
                    // falls through to the English resource.
                    s = applicationDb.getWord(nameString);
                    if (s != null)
                        return s;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                language = "_eng";
                break;
            default: nameString = "";
                break;
        }

        language = nameString + language;

        try
        {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws. The catch
            // turns every missing key into the error_9 text instead of a crash.
            return getString(getResources().getIdentifier(language, "string", getPackageName()));
        }
        catch (Exception e)
        {
            return getString(R.string.error_9);
        }

    }

    /**
     * Uses the same language rules as setText, but for string-array resources.
     */
    public String[] setArray(String nameString)
    {

        String language = "";
        String s;

        switch (((AplicationInfo)getApplication()).getUserSettings().language)
        {
            case 1: language = "";
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: language = "_eng";
                break;
            case 8:
                try {
                    s = applicationDb.getWord(nameString);
                    if (s != null)
                        return s.split("\u00ff");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                language = "_eng";
                break;
            default: nameString = "";
                break;
        }

        language = nameString+language;

        // Unlike setText there is no fallback here. A missing array name reaches getStringArray
        // with id 0, which throws.
        int id = getResources().getIdentifier(language, "array", getPackageName());
        return getResources().getStringArray(id);

    }

    /**
     * Only user priceFormat 0 asks the tables. Any other format always shows prices. A selected
     * contact's category takes priority over the latest user's category. A null category leaves
     * prices shown.
     */
    public boolean showPrices()
    {
        boolean showPrices = true;

        if(((AplicationInfo)getApplication()).getUserSettings().priceFormat == 0)
        {
            Contact contact = ((AplicationInfo)getApplication()).getContact();

            String custCat;

            if(contact == null)
                custCat = ((AplicationInfo)getApplication()).getLatestUser().custCat;
            else
                custCat = contact.customerCat;


            if(custCat != null)
                showPrices = applicationDb.getTables().showPrices(custCat);
        }

        return showPrices;
    }

    /**
     * Returns "Error" on any failure, including a null price being unboxed for the zero check.
     */
    public String formatPrice(final Double priceInclVat, final Double priceExclVat, final boolean addCurrencySign, final boolean useIndianFormat )
    {
        try
        {
            Double price;

            // The Indian format path always uses priceInclVat and ignores priceExclVat and the
            // application price format.
            if(useIndianFormat)
            {
                price = priceInclVat;

                // Groups are separated by a space, and the decimal separator follows the default
                // locale. For example, 1234.5 becomes "1 234.50" or "1 234,50".
                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                symbols.setGroupingSeparator(' ');
                DecimalFormat df = new DecimalFormat( "#,##0.00", symbols );

                // Zero returns a fixed "0,00" regardless of locale, so it can differ in separator
                // from non-zero prices.
                if(price == 0)
                    if(addCurrencySign)
                        return "0,00 "+((AplicationInfo)getApplication()).getCurrency(false);
                    else
                        return "0,00";
                else
                    if(addCurrencySign)
                        return (df.format( price ) + " " + ((AplicationInfo)getApplication()).getCurrency(false));
                    else
                        return df.format( price);
            }

            // This reads the application's own priceFormat, not the user-settings field that
            // showPrices checks. A value of 2 selects the price excluding VAT; 1 and any other
            // value select the price including VAT.
            switch (((AplicationInfo)getApplication()).priceFormat)
            {
                case 1: price = priceInclVat;
                    break;
                case 2: price = priceExclVat;
                    break;
                default: price = priceInclVat;
            }

            String currency="";

            if(addCurrencySign)
                currency = " " + ((AplicationInfo)getApplication()).getCurrency(false);

            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator(' ');
            DecimalFormat df = new DecimalFormat( "#,##0.00", symbols );
            if(price == 0)
                if(addCurrencySign)
                    return "0,00 "+((AplicationInfo)getApplication()).getCurrency(false);
                else
                    return "0,00";
            else
                return (df.format( price ) + currency);

        } catch (Exception e)
        {
            e.printStackTrace();
            return "Error";
        }
    }

    /*
    * BROADCAST FUNCTIONS
    */
    public void broadcastUpdateShoppingCartRows(){

        Intent broadCast = new Intent("com.caltetec.e_seller.UPDATE_SHOPPINGCART_ROWS_INTENT");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);

    }

    /**
     * type picks the action and the extra keys. Types 1 and 2 send "custCode", types 3, 5 and 6
     * send the same value as "contactCode", and types 4 and 7 send only the status.
     */
    public void broadcastThatRegistrationIsDone(final String custCode, final String errorCode, int type){

        Intent broadCast = null;

        if(type == 1)
        {
            broadCast = new Intent("com.caltetec.e_seller.REGISTER_INTENT");
            broadCast.putExtra("custCode", custCode);
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(type == 2)
        {
            broadCast = new Intent("com.caltetec.e_seller.REGISTERPERSON_INTENT");
            broadCast.putExtra("custCode", custCode);
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(type == 3)
        {
            broadCast = new Intent("com.caltetec.e_seller.REGISTERCONTACT_INTENT");
            broadCast.putExtra("contactCode", custCode);
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(type == 4)
        {
            broadCast = new Intent("com.caltetec.e_seller.UPDATECONTACT_INTENT");
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(type == 5)
        {
            broadCast = new Intent("com.caltetec.e_seller.REGISTERCONTACT_PERSON_INTENT");
            broadCast.putExtra("contactCode", custCode);
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(type == 6)
        {
            broadCast = new Intent("com.caltetec.e_seller.REGISTERCONTACT_COMPANY_INTENT");
            broadCast.putExtra("contactCode", custCode);
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(type == 7)
        {
            broadCast = new Intent("com.caltetec.e_seller.UPDATE_CUSTOMER_BROADCAST");
            broadCast.putExtra("statusCode", errorCode);
        }

        // "1" means success. Any other non-null code shows the code in a dialog. A null code means
        // no answer arrived, so the message depends on whether the network is up. Every branch
        // except success returns to HomePage on OK.
        if(errorCode != null && errorCode.equals("1"))
        {
            // all went ok
            broadCast.putExtra("error", false);
        }
        else if(errorCode != null) {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);
            startErrorDialog(this, setText("error_3"), setText("error_25")+" "+errorCode, false);

        }
        else
        {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);

            if(!isNetworkAvailable())
                startErrorDialog(this, setText("error_3"), setText("error_6"), false);
            else
                startErrorDialog(this, setText("error_3"), setText("error_26"), false);

        }
        // Receivers are always notified, even after an error dialog, so they can stop waiting.
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public void getItemListBroadcast(final String errorCode)
    {
        Intent broadCast = new Intent("com.caltetec.e_seller.GET_ITEM_LIST_BROADCAST");

        // Errors here keep the user on the current screen (stayOnMainScreen true), except for the
        // offline-mode prompt.
        if(errorCode != null && errorCode.equals("1"))
        {
            // all went ok
            broadCast.putExtra("error", false);
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(errorCode != null) {
            startErrorDialog(this, setText("error_3"), setText("error_25")+" "+errorCode, true);
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);

        }
        else
        {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);


            // Without a network, and with offline mode not yet active, the user is offered offline
            // mode instead of an error.
            if(!isNetworkAvailable() && !((AplicationInfo)getApplication()).offlineModeActivated())
                startOfflineModeDialog(this.getIntent());
            else
                startErrorDialog(this, setText("error_3"), setText("error_26"), true);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public void getItemBroadcast(final String errorCode, final String itemName, final String itemCode, boolean showMessage, int listIndex, int sectionIndex){

        Intent broadCast = new Intent("com.caltetec.e_seller.GET_ITEM_BROADCAST");

        if(errorCode != null && errorCode.equals("1"))
        {
            // all went ok
            broadCast.putExtra("error", false);
            broadCast.putExtra("statusCode", errorCode);
            broadCast.putExtra("code", itemCode);
            broadCast.putExtra("name", itemName);
            broadCast.putExtra("listIndex", listIndex);
            broadCast.putExtra("sectionIndex", sectionIndex);
        }
        else if(errorCode == null || errorCode.isEmpty() || errorCode.equalsIgnoreCase("exception"))
        {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);

            if(!isNetworkAvailable() && !((AplicationInfo)getApplication()).offlineModeActivated())
            {
                startOfflineModeDialog(getIntent());
            }
            else if(showMessage)
            {
                startErrorDialog(this, setText("error_3"), setText("error_26"), false);
            }

        }
        else {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);
            if(showMessage)
            {
                // Code "501" gets its own message and keeps the user on the current screen. Other
                // codes also name the item in the message.
                if(errorCode.equals("501"))
                {
                    startErrorDialog(this, setText("error_3"), setText("error_9"), true);
                }
                else
                    startErrorDialog(this, setText("error_3"), setText("error_25")+" "+errorCode+"\nItem: "+itemName, false);
            }

        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);

    }

    public void addToCartAndBroadcast(final String errorCode, final String itemName, final String itemArtCode,
                                         int itemQnty, boolean varItemCode, final String usedVarItemCode, final String itemUnitPrice,
                                         final String itemUnitPriceInclVat, final String totPriceExclVat, final String totPriceInclVat,
                                         final String priceType, final String prId, String basePriceId,
                                         Double unitPriceDiffExclVat,Double unitPriceDiffInclVat, final String unitCode, String fragmentIndex,
                                         final String itemCartRow, String lockedRowId){

        Intent broadCast = new Intent("com.caltetec.e_seller.ADD_TO_CART_BROADCAST");

        // Unparseable price strings count as 0.0, so the item is still added with zero prices
        // rather than failing.
        if(errorCode != null && errorCode.equals("1"))
        {
            // all went ok

            ShoppingCartItem newItem;

            Double unitPrice;
            Double unitPriceInclVat;
            Double totalPriceExclVat;
            Double totalPriceInclVat;

            try
            {
                unitPrice = Double.parseDouble(itemUnitPrice);
            }catch (Exception e)
            {
                unitPrice = 0.0;
            }

            try
            {
                unitPriceInclVat = Double.parseDouble(itemUnitPriceInclVat);
            }catch (Exception e)
            {
                unitPriceInclVat = 0.0;
            }

            try
            {
                totalPriceExclVat = Double.parseDouble(totPriceExclVat);
            }catch (Exception e)
            {
                totalPriceExclVat = 0.0;
            }

            try
            {
                totalPriceInclVat = Double.parseDouble(totPriceInclVat);
            }catch (Exception e)
            {
                totalPriceInclVat = 0.0;
            }

            if(varItemCode)
            {
                newItem = new ShoppingCartItem(itemArtCode, itemQnty, itemName, unitCode, totalPriceExclVat, totalPriceInclVat, usedVarItemCode,unitPrice,unitPriceInclVat,unitPriceDiffExclVat, unitPriceDiffInclVat);
            }
            else {
                newItem = new ShoppingCartItem(itemArtCode, itemQnty, itemName, unitCode, totalPriceExclVat, totalPriceInclVat, "none",unitPrice,unitPriceInclVat,unitPriceDiffExclVat, unitPriceDiffInclVat);
            }

            newItem.priceType = priceType;
            newItem.priceId = prId;
            newItem.basePriceId = basePriceId;

            // -1 is used when itemCartRow is missing or not a number.
            int cartRowInt = -1;

            try {
                cartRowInt = Integer.parseInt(itemCartRow);
            } catch (Exception ignored) { }

            // When the server forces new rows, any given row index is dropped (-1). An item
            // without a locked row gets one from the cart before it is added, so addItemToCart
            // already sees its lock.
            if(applicationDb.getServerSettings().addCartItemsToNewRow == 1)
            {
                if(lockedRowId == null)
                {
                    shoppingCart.lockRowInCart(newItem);
                }
                else
                    newItem.lockedRowId = lockedRowId;

                cartRowInt = -1;
            }
            else
            {
                // In shared-row mode "-" marks an item with no locked row. A null lockedRowId is
                // normalised to "-".
                if(lockedRowId == null || lockedRowId.equals("-"))
                {
                    newItem.lockedRowId = "-";
                }
                else
                    newItem.lockedRowId = lockedRowId;
            }


            // The returned value is the quantity this call added, which can differ from the item's
            // total quantity sent as itemQnty.
            int lastAddedQnty = shoppingCart.addItemToCart(newItem, cartRowInt);

            ((AplicationInfo)getApplication()).setShoppingCart(shoppingCart);
            ((AplicationInfo)getApplication()).updateActiveShoppingCart();

            int fragment;

            try
            {
                fragment = Integer.parseInt(fragmentIndex);
            }
            catch (Exception e)
            {
                fragment = -1;
            }

            broadCast.putExtra("error", false);
            broadCast.putExtra("statusCode", errorCode);

            broadCast.putExtra("itemId", newItem.itemId);
            broadCast.putExtra("itemName", newItem.name);
            broadCast.putExtra("itemArtCode", newItem.artCode);
            broadCast.putExtra("itemQnty", newItem.itemQnty);
            broadCast.putExtra("itemLastAddedQnty", lastAddedQnty);
            broadCast.putExtra("cartRow", newItem.lockedRowId);
            broadCast.putExtra("itemAmount", itemUnitPrice);
            broadCast.putExtra("itemAmountVat", itemUnitPriceInclVat);
            broadCast.putExtra("fragmentIndex", fragmentIndex);
            broadCast.putExtra("varItemCode", newItem.varItemCode);
            // "position" is fragmentIndex parsed as an int, -1 if it is not a number. The raw
            // string is also sent as "fragmentIndex".
            broadCast.putExtra("position", fragment);
        }
        else if(errorCode != null && errorCode.equals("deletedArt"))
        {
            // A deleted article is not an error for receivers. It echoes the request values so
            // they can drop the row.
            broadCast.putExtra("error", false);
            broadCast.putExtra("statusCode", errorCode);
            broadCast.putExtra("itemArtCode", itemArtCode);
            broadCast.putExtra("cartRow", lockedRowId);
            broadCast.putExtra("itemName", itemName);
            broadCast.putExtra("varItemCode", usedVarItemCode);
        }
        else if(errorCode != null && errorCode.equals("qntyError"))
        {
            // quantity error: the broadcast goes out without extras
        }
        else if(errorCode != null) {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);
            startErrorDialog(this, setText("error_3"), setText("error_25")+" "+errorCode, false);
        }
        else
        {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);


            if(!isNetworkAvailable() && !((AplicationInfo)getApplication()).offlineModeActivated())
                startOfflineModeDialog(this.getIntent());
            else
                startErrorDialog(this, setText("error_3"), setText("error_26"), false);
        }


        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public void getNavTreeBroadcast(final String errorCode)
    {

        Intent broadCast = new Intent("com.caltetec.e_seller.GET_NAV_TREE_BROADCAST");

        // This call also accepts "200" as success.
        if(errorCode != null && (errorCode.equals("1") || errorCode.equals("200")))
        {
            // all went ok
            broadCast.putExtra("error", false);
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(errorCode != null) {
            ((AplicationInfo)getApplication()).logout();
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);
            startErrorDialog(this, setText("error_3"), setText("error_25")+" "+errorCode, false);
        }
        else
        {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);

            if(!isNetworkAvailable() && !((AplicationInfo)getApplication()).offlineModeActivated())
                startOfflineModeDialog(this.getIntent());
            else
                startErrorDialog(this, setText("error_3"), setText("error_26"), false);
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public void searchResultBroadCast(final String errorCode)
    {
        Intent broadCast = new Intent("com.caltetec.e_seller.SEARCH_RESULT_BROADCAST");

        if(errorCode != null && errorCode.equals("1"))
        {
            // all went ok
            broadCast.putExtra("error", false);
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(errorCode != null) {

            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);
            startErrorDialog(this, setText("error_3"), setText("error_25")+" "+errorCode, false);
        }
        else
        {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);

            if(!isNetworkAvailable() && !((AplicationInfo)getApplication()).offlineModeActivated())
                startOfflineModeDialog(this.getIntent());
            else
                startErrorDialog(this, setText("error_3"), setText("error_26"), false);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public void getCustomerBroadCast(final String errorCode)
    {
        Intent broadCast = new Intent("com.caltetec.e_seller.GET_CUSTOMER_BROADCAST");

        // Codes "600" and "901" keep the user on the current screen. Everything else, null
        // included, lands in the last branch.
        if(errorCode != null && errorCode.equals("1"))
        {
            // all went ok
            broadCast.putExtra("error", false);
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(errorCode != null && errorCode.equals("600")) {

            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);
            startErrorDialog(this, setText("error_3"), setText("cust_11"), true);
        }
        else if(errorCode != null && errorCode.equals("901")) {

            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);
            startErrorDialog(this, setText("error_3"), setText("error_25")+" 901", true);
        }
        else
        {
            broadCast.putExtra("error", true);
            // Here the status is sent as an empty string rather than the received code.
            broadCast.putExtra("statusCode", "");

            // With no network the dialog leads back to HomePage; with a network it stays on the
            // current screen.
            if(!isNetworkAvailable())
                startErrorDialog(this, setText("error_3"), setText("error_6"), false);
            else
                startErrorDialog(this, setText("error_3"), setText("error_26"), true);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public void getContactBroadCast(final String errorCode)
    {
        Intent broadCast = new Intent("com.caltetec.e_seller.GET_CONTACT_BROADCAST");

        if(errorCode != null && errorCode.equals("1"))
        {
            // all went ok
            broadCast.putExtra("error", false);
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(errorCode != null && errorCode.equals("901")) {

            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);
            startErrorDialog(this, setText("error_3"), setText("error_25")+" 901", true);
        }
        else
        {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", "");

            if(!isNetworkAvailable())
                startErrorDialog(this, setText("error_3"), setText("error_6"), false);
            else
                startErrorDialog(this, setText("error_3"), setText("error_26"), true);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    /**
     * Only notifies receivers and does not touch shoppingCart. deleteAll is passed through for
     * them to act on.
     */
    public void scDeletedBroadcast(String externalId, String cartRow,String baseId,boolean deleteAll)
    {
        AplicationInfo aplicationInfo = (AplicationInfo)getApplication();
        Intent broadCast = new Intent("com.caltetec.e_seller.SCITEM_DELETED");
        broadCast.putExtra("itemId", externalId);
        broadCast.putExtra("rowId", cartRow);
        broadCast.putExtra("baseArtCode", baseId);
        broadCast.putExtra("deleteAll", deleteAll);

        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    /**
     * Notifies receivers that an item moved from oldRowId to newCartRow. The cart itself is not
     * changed here.
     */
    public void scLockChangedBroadcast(String externalId, String newCartRow,String oldRowId,String baseId)
    {
        AplicationInfo aplicationInfo = (AplicationInfo)getApplication();
        Intent broadCast = new Intent("com.caltetec.e_seller.SCITEM_LOCK_CHANGED");
        broadCast.putExtra("itemId", externalId);
        broadCast.putExtra("newRowId", newCartRow);
        broadCast.putExtra("oldRowId", oldRowId);
        broadCast.putExtra("baseArtCode", baseId);

        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    /*
    * START OPERATIONS
    */
    public void startAsyncContactTask(Contact contact){
        // The task reads only contactNbr, so contact must not be null.
        AsyncGetContact getContact = new AsyncGetContact(contact.contactNbr);
        getContact.execute();
    }

    public void startAsyncGetItem(ShoppingCartItem item, boolean usePrices)
    {
        AsyncGetItem getItem = new AsyncGetItem(item, false, usePrices);
        getItem.execute();
    }

    public void startAddToCartWs(ShoppingCartItem item, int fragmentIndex)
    {
        // The bar is shown before the task starts. Hiding it again is left to whoever handles the
        // result.
        if(shoppingcartProgressBar != null)
            shoppingcartProgressBar.setVisibility(View.VISIBLE);

        // The fragment index travels as a string, and -1 is passed as the last argument.
        AsyncAddToCart addToCart = new AsyncAddToCart(item, false, fragmentIndex+"", -1);
        addToCart.execute();
    }

}
