package com.caltetec.e_seller;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.caltetec.e_seller.Dialogs.DatePickerDialogPlus;
import com.caltetec.e_seller.ModelClasses.InitActivityResult;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.ParsingHandlers.ParseCSSearchCompanyHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseChangeCartHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetArtListHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetCalendarListHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetContactHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetCustomerHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetCustomerListHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetTablesHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGoToMainCartHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseIpInitActivityHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseRegisterCustomerHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseSendOrderHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseUserOrder;
import com.caltetec.e_seller.ParsingHandlers.ParseUserOrderOverview;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;
import com.caltetec.e_seller.Tables.Tables;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Base for activities that parse server XML into application-wide state and build form rows.
 * orderHolder and orderListHolder hold the most recent parse results for subclasses to read. offer
 * is copied into each order built by parseSendOrder.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public ApplicationDb applicationDb;
    public Order orderHolder;
    public ArrayList<Order> orderListHolder;
    public boolean offer = false;




    ////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// PARSING HANDLERS ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////////

    private String parseEanSearch(InputSource is, XMLReader xr){
        String statusCode = "";
        try {
            ParseGetArtListHandler parseItemListFromServerHandler = new
                    ParseGetArtListHandler("",((AplicationInfo)getApplication()).getUserSettings().serverName+"/Images/user/");
            xr.setContentHandler(parseItemListFromServerHandler);
            xr.parse(is);
            statusCode = parseItemListFromServerHandler.statusCode;
            ArrayList<Item> itemList = parseItemListFromServerHandler.getItemsList();
            ((AplicationInfo)getApplication()).setTempItemList(itemList);
        }catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    private String parseCustomerList(InputSource is, XMLReader xr){
        String statusCode = "";
        try {
            ParseGetCustomerListHandler parseGetCustomerListHandler = new ParseGetCustomerListHandler();
            xr.setContentHandler(parseGetCustomerListHandler);
            xr.parse(is);
            statusCode = parseGetCustomerListHandler.getStatusCode();
            ((AplicationInfo)getApplication()).tempCustomerList = parseGetCustomerListHandler.getCustomersList();
        }catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * The broadcast is sent only after customers and contacts are stored, so receivers can read
     * the new rows right away.
     */
    private String parseCustomer(InputSource is, XMLReader xr){
        String statusCode = "";
        try {
            ParseGetCustomerHandler parseGetCustomerHandler = new ParseGetCustomerHandler();
            xr.setContentHandler(parseGetCustomerHandler);
            xr.parse(is);
            statusCode = parseGetCustomerHandler.getStatusCode();
            applicationDb.insertCustomerList(parseGetCustomerHandler.getCustomers());
            applicationDb.insertContacts(parseGetCustomerHandler.getContactList());
            getCustomerBroadCast(statusCode);
        }catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    private String parseInitActivity(InputSource is,XMLReader xr){
        String statusCode = "";
        try{
            ParseIpInitActivityHandler parseIpInitActivityHandler = new
                    ParseIpInitActivityHandler();
            xr.setContentHandler(parseIpInitActivityHandler);
            xr.parse(is);
            statusCode = parseIpInitActivityHandler.getStatusCode();
            InitActivityResult initActivityResult = new InitActivityResult();
            initActivityResult.folderList = parseIpInitActivityHandler.getFolderList();
            initActivityResult.subfolderList = parseIpInitActivityHandler.getSubfolderList();
            initActivityResult.personList = parseIpInitActivityHandler.getPersonList();
            initActivityResult.activityCode = parseIpInitActivityHandler.getActivityCode();
            ((AplicationInfo)getApplication()).initActivityResult = initActivityResult;
            getCustomerBroadCast(statusCode);
        }catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    private String parseGetCalendarList(InputSource is,XMLReader xr){
        String statusCode = "";
        try{
            ParseGetCalendarListHandler parseGetCalendarListHandler = new
                    ParseGetCalendarListHandler();
            xr.setContentHandler(parseGetCalendarListHandler);
            xr.parse(is);
            statusCode = parseGetCalendarListHandler.getStatusCode();
            ((AplicationInfo)getApplication()).calendarEventList = parseGetCalendarListHandler.getCalendarList();
            getCustomerBroadCast(statusCode);
        }catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    private String parseContact(InputSource is, XMLReader xr){
        String statusCode = "";
        try{
            ParseGetContactHandler parseGetContactHandler = new ParseGetContactHandler();
            xr.setContentHandler(parseGetContactHandler);
            xr.parse(is);
            statusCode = parseGetContactHandler.getStatusCode();
            applicationDb.updateContact(parseGetContactHandler.getContact());
            getContactBroadCast(statusCode);
        }catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Copies the extra properties the handler collects onto its Tables object before storing it,
     * so nothing reaches the database when the parse fails.
     */
    private String parseTables(InputSource is, XMLReader xr){
        String statusCode = "";
        try{
            ParseGetTablesHandler parseGetTablesHandler = new ParseGetTablesHandler();
            xr.setContentHandler(parseGetTablesHandler);
            xr.parse(is);
            statusCode = parseGetTablesHandler.getStatusCode();
            Tables tables = parseGetTablesHandler.getTables();
            tables.ballanceProperties = parseGetTablesHandler.ballanceProps;
            tables.checkOutProperties = parseGetTablesHandler.checkOutProps;
            tables.checkOutRowOrder = parseGetTablesHandler.checkOutRowOrder;
            tables.deliveryAdressProperties = parseGetTablesHandler.deliveryAdressProps;
            tables.disPlayProperties = parseGetTablesHandler.displayProps;
            tables.eMarketTitle = parseGetTablesHandler.eMarketTitle;
            tables.minTotal = parseGetTablesHandler.minTotal;
            tables.eOrderLimit = parseGetTablesHandler.eOrderLimit;
            tables.minBalance = parseGetTablesHandler.minBalance;
            tables.maxBalance = parseGetTablesHandler.maxBalance;
            tables.mailProperties = parseGetTablesHandler.mailProps;
            applicationDb.insertTables(tables);
        }catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    private String parseGoToMainCart(InputSource is, XMLReader xr){
        String statusCode = "";
        try {
            ParseGoToMainCartHandler parseGoToMainCartHandler = new ParseGoToMainCartHandler();
            xr.setContentHandler(parseGoToMainCartHandler);
            xr.parse(is);
            statusCode = parseGoToMainCartHandler.getStatusCode();
            ((AplicationInfo)getApplication()).getShoppingCart().shoppingCartInfo.
                    addCustomerInfo(parseGoToMainCartHandler.getCustInfos());
            ((AplicationInfo)getApplication()).getShoppingCart().shoppingCartInfo.
                    setDeliveryList(parseGoToMainCartHandler.getDeliverys());
            ((AplicationInfo)getApplication()).getShoppingCart().shoppingCartInfo.
                    setPaymentList(parseGoToMainCartHandler.getPayments());
            ((AplicationInfo)getApplication()).getShoppingCart().shoppingCartInfo.
                    setCountryList(parseGoToMainCartHandler.getCountries());
            ((AplicationInfo)getApplication()).getShoppingCart().shoppingCartInfo.
                    setBonusArtList(parseGoToMainCartHandler.getBonusArts());
            ((AplicationInfo)getApplication()).deliveryTextRows =
                    parseGoToMainCartHandler.getLevTextRows();
        } catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Lines from the server are applied to the cart one at a time through changeCartMethod, and
     * changeCartControll runs once after all of them. The handler receives the locked row indexes
     * so that it can take those rows into account while parsing.
     */
    private String parseChangeCart(InputSource is, XMLReader xr, String msg){
        String statusCode = "";
        try {
            ParseChangeCartHandler parseChangeCartHandler =
                    new ParseChangeCartHandler(applicationDb.getServerSettings(),
                            ((AplicationInfo)getApplication()).getShoppingCart().getLockedRowIndexes());
            xr.setContentHandler(parseChangeCartHandler);
            xr.parse(is);
            statusCode = parseChangeCartHandler.getStatusCode();
            ArrayList<ShoppingCartItem> tempItemList =
                    parseChangeCartHandler.getShoppingCartList();
            ((AplicationInfo)getApplication()).getShoppingCart().shoppingCartInfo.
                    addCustomerInfo(parseChangeCartHandler.getCustInfos());
            ((AplicationInfo)getApplication()).getShoppingCart().shoppingCartInfo.
                    setDeliveryList(parseChangeCartHandler.getDeliverys());
            ((AplicationInfo)getApplication()).getShoppingCart().shoppingCartInfo.
                    setPaymentList(parseChangeCartHandler.getPayments());
            ((AplicationInfo)getApplication()).getShoppingCart().shoppingCartInfo.
                    setBonusArtList(parseChangeCartHandler.getBonusArts());
            // If the parse throws partway through, the customer, delivery, payment and bonus lists
            // set above stay changed and the loop does not run.
            for(int i = 0; i < tempItemList.size(); i++) {
                ((AplicationInfo) getApplication()).getShoppingCart().changeCartMethod(tempItemList.get(i));
            }
            ((AplicationInfo) getApplication()).getShoppingCart().changeCartControll();
        } catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Builds the sent order from the parsed result plus the cart, contact and customer currently
     * chosen for ordering, and keeps it in orderHolder. The contact name is "first last" joined by
     * one space.
     */
    private String parseSendOrder(InputSource is, XMLReader xr){
        String statusCode = "";
        try {
            ParseSendOrderHandler parseSendOrderHandler = new ParseSendOrderHandler();
            xr.setContentHandler(parseSendOrderHandler);
            xr.parse(is);
            statusCode = parseSendOrderHandler.getStatusCode();
            Order orderTemp = parseSendOrderHandler.getOrder();
            orderTemp.statusCode = statusCode;
            orderTemp.cartName = ((AplicationInfo)getApplication()).getOrderCart().name;
            orderTemp.cartCode = ((AplicationInfo)getApplication()).getOrderCart().cartId;
            orderTemp.contactName = ((AplicationInfo)getApplication()).getOrderCont().firstName + " " +
                    ((AplicationInfo)getApplication()).getOrderCont().lastName;
            orderTemp.customerName = ((AplicationInfo)getApplication()).getOrderCust().customerName;
            orderTemp.customerCode = ((AplicationInfo)getApplication()).getOrderCust().customerCode;
            orderTemp.offer = offer;
            orderHolder = orderTemp;
        } catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Broadcast code 7 means the request came from the menu; otherwise 1 is a new customer and 2
     * an existing one. The code is sent even when the status reports failure.
     */
    private String parseRegCustomer(InputSource is, XMLReader xr, boolean newCustomer, boolean fromMenu){
        String statusCode = "";
        try {
            ParseRegisterCustomerHandler parseRegisterCustomerHandler = new ParseRegisterCustomerHandler();
            xr.setContentHandler(parseRegisterCustomerHandler);
            xr.parse(is);
            statusCode = parseRegisterCustomerHandler.getStatus();
            if(!fromMenu) {
                if(newCustomer) {
                    broadcastThatRegistrationIsDone(parseRegisterCustomerHandler.getCustCode(),
                            parseRegisterCustomerHandler.getStatus(), 1);
                }  else {
                    broadcastThatRegistrationIsDone(parseRegisterCustomerHandler.getCustCode(),
                            parseRegisterCustomerHandler.getStatus(), 2);
                }
            } else {
                broadcastThatRegistrationIsDone(parseRegisterCustomerHandler.getCustCode(),
                        parseRegisterCustomerHandler.getStatus(), 7);
            }
        } catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * The source "person" gives code 5 and "company" gives code 6. Any other source gives 4 for a
     * new contact, sent with an empty customer code, or 3 for an existing one. A null source
     * throws, and the method then returns "exception".
     */
    private String parseRegContact (InputSource is, XMLReader xr, boolean newContact, String source) {
        String statusCode = "";
        try {
            ParseRegisterCustomerHandler parseRegisterCustomerHandler = new ParseRegisterCustomerHandler();
            xr.setContentHandler(parseRegisterCustomerHandler);
            xr.parse(is);
            statusCode = parseRegisterCustomerHandler.getStatus();
            if (source.equals("person")){
                broadcastThatRegistrationIsDone(parseRegisterCustomerHandler.getCustCode(),
                        parseRegisterCustomerHandler.getStatus(), 5);
            } else if (source.equals("company")){
                broadcastThatRegistrationIsDone(parseRegisterCustomerHandler.getCustCode(),
                        parseRegisterCustomerHandler.getStatus(), 6);
            } else {
                if(newContact) {
                    broadcastThatRegistrationIsDone("",
                            parseRegisterCustomerHandler.getStatus(), 4);
                }  else {
                    broadcastThatRegistrationIsDone(parseRegisterCustomerHandler.getCustCode(),
                            parseRegisterCustomerHandler.getStatus(), 3);
                }
            }

        } catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    private String parseUserOrderOverview (InputSource is, XMLReader xr, String customerCode){
        String statusCode = "";
        try {
            ParseUserOrderOverview parseUserOrderOverview = new ParseUserOrderOverview();
            xr.setContentHandler(parseUserOrderOverview);
            xr.parse(is);
            statusCode = parseUserOrderOverview.getStatusCode();
            orderListHolder = parseUserOrderOverview.getOrderList();
        } catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Only status "1" stores anything. The shopping cart is inserted first because the order takes
     * its cartId and name from it, so that call must stay before the order is filled in. A null
     * status is returned as it is, and nothing is stored.
     */
    private String parseUserOrder (InputSource is, XMLReader xr, String customerCode, String orderNbr) {
        String statusCode = "";
        try {
            ParseUserOrder parseUserOrder = new ParseUserOrder();
            xr.setContentHandler(parseUserOrder);
            xr.parse(is);
            statusCode = parseUserOrder.getStatusCode();
            if (statusCode != null){
                if (statusCode.equals("1")){
                    Order order = parseUserOrder.getOrder();
                    order.orderNbr = orderNbr;
                    ShoppingCartObject sco = new ShoppingCartObject();
                    sco.customerName = order.customerName;
                    sco.customer = customerCode;
                    sco.contactName = order.contactName;
                    sco.contact = order.contactCode;
                    sco.orgNbr = order.orgNbr;
                    sco.currency = order.currency;
                    sco.done = true;
                    sco.ownOrderNbr = order.yourOrderNbr;
                    sco.message = order.message;
                    sco.shoppingCartItems = parseUserOrder.getShoppingCartItems();
                    applicationDb.insertShoppingCart(sco);

                    order.customerCode = customerCode;
                    order.cartCode = sco.cartId;
                    order.cartName = sco.name;
                    // getOrder() is expected to return the same object that was filled in above;
                    // otherwise the customer and cart fields set here would not be saved.
                    applicationDb.insertOrder(parseUserOrder.getOrder());
                }
            }
        } catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    private String parsePBSCheck (InputSource is, XMLReader xr) {
        String statusCode = "";
        try{
            ParseRegisterCustomerHandler parseRegisterCustomerHandler = new ParseRegisterCustomerHandler();
            xr.setContentHandler(parseRegisterCustomerHandler);
            xr.parse(is);
            statusCode = parseRegisterCustomerHandler.getStatus();
        } catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    private String parseCSSearch (InputSource is, XMLReader xr) {
        String statusCode = "";
        try {
            ParseCSSearchCompanyHandler parseCSSearchCompanyHandler = new ParseCSSearchCompanyHandler();
            xr.setContentHandler(parseCSSearchCompanyHandler);
            xr.parse(is);
            ((AplicationInfo)getApplication()).credSafeList = parseCSSearchCompanyHandler.getScHolderList();
            statusCode = parseCSSearchCompanyHandler.getStatusCode();
        } catch (Exception e) {
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }


    /**
     * Binds one reusable field row to a label and value. fieldType 1 is a text field, 2 a date
     * field opened by a picker, 3 leaves the row untouched; any other value returns false. Returns
     * false only when a read-only field has no value and its row is hidden, so callers can count
     * visible rows.
     */
    public boolean addInfoField(
            View view, String infoText, String editText, boolean editable, boolean typeable, int fieldType){
        LinearLayout infoLl = view.findViewById(R.id.field_info_layout);
        LinearLayout editLl = view.findViewById(R.id.field_edit_layout);
        LinearLayout datePickerLl = view.findViewById(R.id.field_date_layout);
        EditText field = view.findViewById(R.id.field_et);
        TextView addrLabelTv = view.findViewById(R.id.field_title);
        TextView addressTv = view.findViewById(R.id.field_info);
        TextView postalTownLabelTv = view.findViewById(R.id.field_date_title);
        TextView postalTownTv = view.findViewById(R.id.field_date);
        TextView dataHolder = view.findViewById(R.id.field_start_value_holder);
        TextInputLayout tl = view.findViewById(R.id.field_tl);
        // The start-value holder is filled only once while it is empty, so later rebinds keep the
        // first value and fieldInfoChanged compares against it. Call removeStarterValueInField
        // first to record a new baseline.
        if(dataHolder.getText().toString().isEmpty()){
            dataHolder.setText(editText);
        } else {
            Log.d("STARTVALUEHOLDER", " = " + dataHolder.getText().toString());
        }

        switch (fieldType){
            case 1:
                datePickerLl.setVisibility(View.GONE);
                // Removing the key listener blocks typing but leaves the field enabled, so a click
                // handler can still set its text.
                if(!typeable)
                    field.setKeyListener(null);
                if(editable){
                    infoLl.setVisibility(View.GONE);
                    editLl.setVisibility(View.VISIBLE);
                    tl.setHint(infoText);
                    field.setText(editText);
                    return true;
                } else {
                    infoLl.setVisibility(View.VISIBLE);
                    editLl.setVisibility(View.GONE);
                    if (editText != null && !editText.isEmpty()){
                        addrLabelTv.setText(infoText);
                        addressTv.setText(editText);
                        return true;
                    } else {
                        infoLl.setVisibility(View.GONE);
                        return false;
                    }
                }
            case 2:
                editLl.setVisibility(View.GONE);
                if(editable){
                    infoLl.setVisibility(View.GONE);
                    datePickerLl.setVisibility(View.VISIBLE);
                    if (editText != null && !editText.isEmpty()){
                        postalTownLabelTv.setVisibility(View.VISIBLE);
                        postalTownLabelTv.setText(infoText);
                        postalTownTv.setText(editText);
                        postalTownTv.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        postalTownLabelTv.setVisibility(View.GONE);
                        postalTownTv.setText(infoText);
                        postalTownTv.setTextColor(Color.parseColor("#999999"));
                    }
                    postalTownTv.setClickable(true);
                    postalTownTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Calendar mCurrentDate;
                            // The picker opens on the date already shown; placeholder text or any
                            // unparsable text falls back to today's date.
                            if (!postalTownTv.getText().toString().equals("")) {
                                SimpleDateFormat dateFormat =
                                        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                Date date;
                                try {
                                    date = dateFormat.parse(postalTownTv.getText().toString());
                                    mCurrentDate = new GregorianCalendar();
                                    mCurrentDate.setTime(date);
                                } catch (Exception ex) {
                                    mCurrentDate = Calendar.getInstance();
                                }
                            } else {
                                mCurrentDate = Calendar.getInstance();
                            }
                            int mYear = mCurrentDate.get(Calendar.YEAR);
                            int mMonth = mCurrentDate.get(Calendar.MONTH);
                            int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);

                            DatePickerDialogPlus mDatePicker = new DatePickerDialogPlus(BaseActivity.this,
                                    new DatePickerDialog.OnDateSetListener() {
                                        public void onDateSet(DatePicker datepicker, int selectedYear,
                                                              int selectedMonth, int selectedDay) {
                                            try {
                                                // A year of 0 is taken as "no date chosen" and
                                                // clears the text; the dismiss listener then puts
                                                // the placeholder back.
                                                if (selectedYear == 0) {
                                                    postalTownTv.setText("");
                                                } else {
                                                    Calendar calen = Calendar.getInstance();
                                                    calen.set(Calendar.YEAR, selectedYear);
                                                    calen.set(Calendar.MONTH, selectedMonth);
                                                    calen.set(Calendar.DATE, selectedDay);
                                                    // Calendar months are zero-based, so one is added,
                                                    // and month and day are padded to two digits, e.g.
                                                    // year 2024, month 2, day 5 becomes "2024-03-05",
                                                    // the same yyyy-MM-dd form the click handler parses
                                                    // back.
                                                    String iMonth = (selectedMonth + 1) + "";
                                                    String iDay = selectedDay + "";
                                                    if (iMonth.length() < 2)
                                                        iMonth = "0" + (selectedMonth + 1);
                                                    if (iDay.length() < 2)
                                                        iDay = "0" + selectedDay;
                                                    postalTownTv.setText(selectedYear + "-" + iMonth + "-" + iDay);
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }, mYear, mMonth, mDay);
                            mDatePicker.setTitle(setText("choice_10"));
                            mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // A value equal to infoText is the grey placeholder, not a
                                    // chosen date, so it is treated like an empty value and clears
                                    // the edit field.
                                    if (!postalTownTv.getText().toString().isEmpty() && !Objects.equals(postalTownTv.getText().toString(), infoText)){
                                        postalTownLabelTv.setVisibility(View.VISIBLE);
                                        postalTownTv.setTextColor(getResources().getColor(R.color.black));
                                        // The hidden EditText gets the chosen date so
                                        // getEditFields and fieldInfoChanged see date fields the
                                        // same way as text fields.
                                        field.setText(postalTownTv.getText().toString());
                                    } else {
                                        postalTownLabelTv.setVisibility(View.GONE);
                                        postalTownTv.setText(infoText);
                                        postalTownTv.setTextColor(Color.parseColor("#999999"));
                                        field.setText("");
                                    }
                                }
                            });
                            mDatePicker.show();
                        }
                    });
                    return true;
                } else {
                    infoLl.setVisibility(View.VISIBLE);
                    datePickerLl.setVisibility(View.GONE);
                    if (editText != null && !editText.isEmpty()){
                        addrLabelTv.setText(infoText);
                        addressTv.setText(editText);
                        return true;
                    } else {
                        infoLl.setVisibility(View.GONE);
                        return false;
                    }
                }
            case 3:
                return true;
        }
        return false;
    }

    /**
     * True when the edited text differs from the value recorded when the field was first bound. An
     * empty holder compares as "", so a field bound with null counts as changed once any text is
     * typed.
     */
    public boolean fieldInfoChanged (View view){
        TextView dataHolder = view.findViewById(R.id.field_start_value_holder);
        EditText et = view.findViewById(R.id.field_et);
        return !Objects.equals(dataHolder.getText().toString(), et.getText().toString());
    }

    public String getEditFields(View view){
        EditText field = view.findViewById(R.id.field_et);
        return field.getText().toString();
    }

    /**
     * Clears the recorded start value so the next addInfoField call stores a new baseline.
     */
    public void removeStarterValueInField(View view){
        TextView holder = view.findViewById(R.id.field_start_value_holder);
        holder.setText("");
    }



}
