/*
 * Runs web-service calls for the screens built on it: createSoapReq builds a SOAP request for a
 * named function, adds credentials, posts it and hands the raw response to one matching parse
 * method. That method writes into the database, the application object or fields such as
 * orderHolder. Most Async* inner tasks call it off the UI thread. Status codes then reach screens
 * as local broadcasts through the *Broadcast helpers, which post error or offline-mode dialogs to
 * the UI thread. Cart changes pass through addToCartAndBroadcast on the shared cart, two receivers
 * refresh the cart drawer, and a static count of live instances gates error dialogs.
 */
package com.caltetec.e_seller;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.caltetec.e_seller.BarcodeScanner.BarcodeScannerActivity;
import com.caltetec.e_seller.BuyDialog.BuyActivity;
import com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity;
import com.caltetec.e_seller.DbViewer.DbViewerActivity;
import com.caltetec.e_seller.Dialogs.ChangePictureDialog;
import com.caltetec.e_seller.Dialogs.DatePickerDialogPlus;
import com.caltetec.e_seller.Dialogs.DbMaintenanceDialog;
import com.caltetec.e_seller.Dialogs.ShoppingCartInfoDialog;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.CartHead;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.InitActivityResult;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.ModelClasses.TabUser;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.OverviewCartsAndOrders.CustomerOverviewActivity;
import com.caltetec.e_seller.ParsingHandlers.ParseAddToCartHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseCSSearchCompanyHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseChangeCartHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetArtListHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetArticleHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetCalendarListHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetContactHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetCustomerHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetCustomerListHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGetTablesHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseGoToMainCartHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseIpInitActivityHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseLoginHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseNavTreeHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseRegisterCustomerHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseSendOrderHandler;
import com.caltetec.e_seller.ParsingHandlers.ParseUserOrder;
import com.caltetec.e_seller.ParsingHandlers.ParseUserOrderOverview;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartActivity;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartFragment;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartListAdapter;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;
import com.caltetec.e_seller.Tables.CustomerCategory19950;
import com.caltetec.e_seller.Tables.Tables;
import com.caltetec.e_seller.activities.NewActivityDialog;
import com.caltetec.e_seller.discount.DiscountDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Base for activities that parse server XML into application-wide state and build form rows.
 * orderHolder and orderListHolder hold the most recent parse results for subclasses to read. offer
 * is copied into each order built by parseSendOrder.
 *
 * Shared parent for the app's screens: it builds and handles the action bar menu, loads and stores
 * product and category images, and provides slide animations. Subclasses on tablets must set
 * shoppingCartDrawer, shoppingCartLinearLayout and applicationDb before the menu or the image
 * methods use them.
 *
 * Base for screens that turn web-service status codes into local broadcasts and error dialogs.
 * Subclasses must set applicationDb and shoppingCart before calling the text, price or cart
 * helpers, because those helpers use them directly.
 */
public abstract class BaseActivity  extends AppCompatActivity {
	/**
	 * Log tag for the transport failure that createSoapReq logs before it goes on to parse
	 * whatever response was captured.
	 */
	static final private String TAG = BaseActivity.class.getName();
	/**
	 * Field type codes for addInfoField. Its switch tests the literal values 1, 2 and 3, so these
	 * constants must keep those numbers. Type 0 reaches the final return false and leaves every
	 * view of the row as it was.
	 */
	public static final int FIELD_CREATOR_TEXT = 0;
	public static final int FIELD_CREATOR_EDIT = 1;
	public static final int FIELD_CREATOR_DATE_PICKER = 2;
	public static final int FIELD_CREATOR_BUTTON = 3;
	public static boolean isPaused = false;
	public boolean b = true;
	/**
	 * When true, the up arrow handled in onOptionsItemSelected does nothing instead of calling
	 * onBackPressed.
	 */
	public boolean homepage = false;
	/**
	 * Cleared at the start of each ElineSendOrder request build and set when the cart head's offer
	 * text equals "true" in any case. parseSendOrder copies it into the order, so both steps must
	 * happen inside the same createSoapReq call.
	 */
	public boolean offer = false;
	/**
	 * Key/value pairs for the single T47 node of ElineUpdateUserInformation and
	 * ElineIpRegisterContact. createSoapReq copies them into the request and then clears the list
	 * before sending, so the list must be filled right before each such call and is empty
	 * afterwards even when the request fails.
	 */
	public ArrayList<Map.Entry<String, String>> contactInfo = new ArrayList<Map.Entry<String,String>>();
	/**
	 * Key/value pairs for the T20 node of ElineIpUpdateCustomer and ElineIpRegisterCustomer. They
	 * are consumed and cleared the same way as contactInfo, so a retry must refill them.
	 */
	public ArrayList<Map.Entry<String, String>> customerInfo = new ArrayList<Map.Entry<String,String>>();
	/**
	 * Active cart for this screen. It starts as the application's cart in onCreate and is replaced
	 * with the database copy by the receivers and the cart info dialog. The cart helpers below
	 * read and change it directly, so it must be set before any of them run.
	 */
	public  ShoppingCartObject shoppingCart;
	/**
	 * Last order built by parseSendOrder. It is only replaced on a successful parse, so after a
	 * failure it still holds the previous order.
	 */
	public  Order orderHolder;
	/**
	 * Order list from the last ElineInitUserOrderOverview response. It is overwritten on each
	 * successful parse.
	 */
	public ArrayList<Order> orderListHolder;
	/**
	 * SoapObject sent unchanged as the Data node of ElineIpRegisterActivity. The caller must
	 * assign it before making that request.
	 */
	public SoapObject data;

	/**
	 * Database handle taken from the application in onCreate. Every parse method and many UI
	 * helpers dereference it.
	 */
	public  ApplicationDb applicationDb;

	/**
	 * A new instance is registered in each onResume and unregistered in onPause, or by itself
	 * after it has handled one broadcast.
	 */
	UpdateShoppingCartReciever updateReciever;
	/**
	 * Registered once in onCreate and unregistered in onDestroy, so it also hears row updates
	 * while the screen is paused.
	 */
	UpdateShoppingCartRowsReciever updateCartRowsReciever;


	/**
	 * Set in onCreateOptionsMenu. toggleOfflineModeIcon reads it later to show or hide the offline
	 * icon.
	 */
	private Menu activityMenu;

	/**
	 * Used for breadcrumb logs in the permission methods and in the cart update receiver.
	 */
	private FirebaseCrashlytics crashlytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The live-instance count is raised here and lowered in onDestroy. For example, two
		// instances created and one destroyed leave a count of 1, so isRunning stays true and
		// error dialogs still appear.
		try {
			isRunning = true;
			runningCount++;
		}catch (Exception e){}

		// Database and active cart come from the application object. They must be in place before
		// any parse, text or cart helper runs, because those helpers use the fields without null
		// checks.
		applicationDb = ((AplicationInfo)getApplication()).getDb();
		shoppingCart = ((AplicationInfo)getApplication()).getShoppingCart();

		// The framework action bar is tried first and the AppCompat one second, so at most one of
		// them gets the up arrow enabled.
		if (getActionBar() != null){
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}else if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// The row receiver is registered here rather than in onResume, so it lives until
		// onDestroy. The cart update receiver, by contrast, exists only between onResume and
		// onPause.
		IntentFilter iFilterRow = new IntentFilter("com.caltetec.e_seller.UPDATE_SHOPPINGCART_ROWS_INTENT");
		updateCartRowsReciever = new UpdateShoppingCartRowsReciever();
		LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(updateCartRowsReciever, iFilterRow);

		// Fetched after the receivers are registered. onRequestPermissionsResult,
		// requestAppPermissions and UpdateShoppingCartReciever need it to be set.
		crashlytics = FirebaseCrashlytics.getInstance();

	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Orientation is fixed per device class from the is_tablet resource: landscape on
			// tablets, portrait everywhere else. It is reapplied on every resume.
			if (getResources().getBoolean(R.bool.is_tablet)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// A fresh receiver is created on each resume. onPause unregisters the previous one, so
			// at most one update receiver from this screen is registered at a time.
			IntentFilter iFilter = new IntentFilter("com.caltetec.e_seller.UPDATEDSHOPPINGCART_INTENT");
			updateReciever = new UpdateShoppingCartReciever();
			LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(updateReciever, iFilter);
		}catch (Exception e){e.printStackTrace();}

	}
	@Override
	public void onPause() {
		super.onPause();
		try {
			// After this point, cart update broadcasts sent while the screen is in the background
			// no longer reach it.
			LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(updateReciever);
		}catch (Exception e){e.printStackTrace();}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Decrement, then compare. When the last instance is destroyed the count reaches 0 and
		// isRunning becomes false, which makes startErrorDialog skip showing its dialog.
		isRunning = --runningCount > 0;
		// Both receivers are unregistered again. LocalBroadcastManager returns quietly for a
		// receiver it does not hold, so an earlier unregister in onPause or in the receiver itself
		// does no harm here.
		LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(updateReciever);
		LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(updateCartRowsReciever);
	}

	@Override
	public void onBackPressed() {
		// On tablets an open cart drawer takes the first back press and closes. The null check
		// covers tablet screens that never called setupShoppingcart.
		if (getResources().getBoolean(R.bool.is_tablet)) {
			if (shoppingCartDrawer != null && shoppingCartDrawer.isDrawerOpen(shoppingCartLinearLayout)) {
				shoppingCartDrawer.closeDrawers();
				return;
			}
		}
		super.onBackPressed();
	}

	/**
	 * Drawer container that setupShoppingcart looks up. The tablet cart menu item and
	 * onBackPressed open, close and test this view.
	 */
	public LinearLayout shoppingCartLinearLayout;
	public ProgressBar shoppingcartProgressBar;
	/**
	 * scTotal, scTotalVat and shoppingCartListView are not assigned in this class.
	 * UpdateShoppingCartRowsReciever writes to them, and its catch silently drops the update while
	 * they are unset.
	 */
	public TextView scTotal;
	public TextView scTotalVat;
	public ListView shoppingCartListView;
	public LinearLayout drawerCustomerInfo;
	/**
	 * Either the fragment already found in the wrapper container or a new one added by
	 * setupShoppingcart. updateShoppingcart and refreshShoppingCartList dereference it, so it must
	 * be set first.
	 */
	public ShoppingCartFragment scFragment;
	public ImageView shoppingcartClose;
	public ImageView shoppingcartMore;

	public Toolbar toolbar;
	
	/**
	 * Set by setupShoppingcart. The tablet branch of the shopping cart menu item opens and closes
	 * it.
	 */
	public DrawerLayout shoppingCartDrawer;
	/**
	 * Framework fragment manager and transaction used by setupShoppingcart. A new transaction is
	 * taken on each run and committed only when a fragment is added.
	 */
	public FragmentManager fragManager;
	public FragmentTransaction transaction;

	// True when the latest user's login day or month differs from today's.
	public boolean loginAgain(){
		boolean status = false;
		TabUser user = ((AplicationInfo)getApplication()).getLatestUser();

		// Today's date goes through AplicationInfo.dateFormat twice, format and then parse, so
		// both sides are compared using the same pattern. "dd" and "MM" extract the two-digit day
		// and month.
		Calendar cal = Calendar.getInstance();
		String dateInString = AplicationInfo.dateFormat.format(cal.getTime());

		String dayLog = null,monthLog = null;
		try {
			dayLog = (String) android.text.format.DateFormat.format("dd",AplicationInfo.dateFormat.parse((dateInString)));
			monthLog = (String) android.text.format.DateFormat.format("MM",AplicationInfo.dateFormat.parse((dateInString)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String dayUser = null,monthUser = null;
		try {
			// A latest user must exist and user.date must match AplicationInfo.dateFormat's
			// pattern. A ParseException is only printed and leaves these strings null for the
			// comparison below.
			dayUser = (String) android.text.format.DateFormat.format("dd",AplicationInfo.dateFormat.parse((user.date)));
			monthUser = (String) android.text.format.DateFormat.format("MM",AplicationInfo.dateFormat.parse((user.date)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The result is true when the day differs, or when the day matches and the month differs.
		// For example, stored day 05 and month 03 against today's 05 and 04 gives true; the year
		// is never compared.
		if (!dayUser.equals(dayLog) || (!monthUser.equals(monthLog) && dayUser.equals(dayLog))){
			status = true;
		}

		return status;
	}

	/**
	 * Builds a geo: view intent at 0,0 with the address as the query. The single-argument
	 * URLEncoder.encode turns spaces into '+', so "A B" is sent as q=A+B.
	 */
	public static Intent viewOnMap(String addr) {
		Uri uri = Uri.parse(String.format("geo:0,0?q=%s", URLEncoder.encode(addr)));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		return intent;
	}

    /**
     * This method creates a soap request dependent on which type of request, sends it
     * and parses the response.
     *
     * @return The result of parsing the response, or "exception" on failure
     */
    public String createSoapReq(String function, List<? extends Map.Entry<String, String>> params, String currentView) {
        int i;
        // These locals carry values pulled out of params into the parse step. artCode, itemName,
        // editRow and qtyInfo (from FastBuy, default "0") are filled only for ElineAddToCart, and
        // orderNbr only for ElineInitUserOrder.
        String artCode = "";
        String qtyInfo = "0";
        String changeResult = "";
        String editRow = "";
        String orderNbr = "";
        String itemName = "";
        SoapObject request;
        // Sets the request element name. ElineSendOrder uses the function name as given, the
        // offline article list reuses ElineGetArtListRequest, and every other function appends
        // "Request", so ElineIpGetCustomer becomes ElineIpGetCustomerRequest. The SOAP action
        // further down always uses the raw function name.
        if (function.equalsIgnoreCase("ElineSendOrder")) {
            request = new SoapObject("http://www.vendor.example/pws/", function);
        } else if (function.equalsIgnoreCase("ElineGetArtListOffline")) {
            request = new SoapObject("http://www.vendor.example/pws/", "ElineGetArtListRequest");
        } else {
            request = new SoapObject("http://www.vendor.example/pws/", function + "Request");
        }

        // Module "I" is added first to every request, before any of the caller's parameters, so it
        // always leads the property list.
        PropertyInfo prop = new PropertyInfo();
        prop.setName("Module");
        prop.setValue("I");
        request.addProperty(prop);

        // add artcode and the other properties to request, keep item name, quantity info and row -----------------------------
        if (function.equalsIgnoreCase("ElineAddToCart")) {
            PropertyInfo tempProp;
            if (params != null) {
                for (i = 0; i < params.size(); i++) {
                    tempProp = new PropertyInfo();
                    // ItemName, FastBuy and Row are kept locally for parseAddToCart and never
                    // sent. ArtCode is both kept and sent, and any other key is sent unchanged in
                    // list order.
                    if (params.get(i).getKey().equals("ItemName")) {
                        itemName = params.get(i).getValue();
                    } else if (params.get(i).getKey().equals("FastBuy")) {
                        qtyInfo = params.get(i).getValue();
                    } else if (params.get(i).getKey().equals("Row")) {
                        editRow = params.get(i).getValue();
                    } else if (params.get(i).getKey().equals("ArtCode")) {
                        artCode = params.get(i).getValue();
                        tempProp.setName(params.get(i).getKey());
                        tempProp.setValue(params.get(i).getValue());
                        request.addProperty(tempProp);
                    } else {
                        tempProp.setName(params.get(i).getKey());
                        tempProp.setValue(params.get(i).getValue());
                        request.addProperty(tempProp);
                    }
                }
            }
            // ElineInitUserOrder
            // add "order" value to soap request
        } else if (function.equalsIgnoreCase("ElineInitUserOrder")) {
            PropertyInfo tempProp;
            if (params != null) {
                for (i = 0; i < params.size(); i++) {
                    tempProp = new PropertyInfo();

                    // Every parameter is sent. The Order value is also remembered, because
                    // parseUserOrder stamps it onto the fetched order.
                    if (params.get(i).getKey().equals("Order")) {
                        orderNbr = params.get(i).getValue();
                    }
                    tempProp.setName(params.get(i).getKey());
                    tempProp.setValue(params.get(i).getValue());
                    request.addProperty(tempProp);
                }
            }
        } else {
            // All remaining functions send their parameters unchanged and in list order. A null
            // params list sends only Module.
            PropertyInfo tempProp;
            if (params != null) {
                for (i = 0; i < params.size(); i++) {
                    tempProp = new PropertyInfo();
                    tempProp.setName(params.get(i).getKey());
                    tempProp.setValue(params.get(i).getValue());
                    request.addProperty(tempProp);
                }
            }
        }
        // ---------------------------------------------------------------------------------------------------------------------

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        // 110 is ksoap2's version value for SOAP 1.1. implicitTypes keeps xsi:type attributes out
        // of the serialized body.
        envelope.implicitTypes = true;
        envelope.setAddAdornments(false);
        envelope.dotNet = true;
        envelope.encodingStyle = "utf-8";
        // if parsing the shopping cart --------------------------------------------------------------------------
        if (function.equalsIgnoreCase("ElineGoToMainCart")) {
            ShoppingCartObject shoppingCart = ((AplicationInfo) getApplication()).getShoppingCart();
            // The cart is read fresh from the application rather than from the shoppingCart field.
            // Each item becomes a Cart entry inside one Cart object, which is wrapped in
            // NewDataSet and then placed under Data.
            SoapObject main = new SoapObject("http://www.vendor.example/pws/", "Cart");
            SoapObject dataNode = new SoapObject("http://www.vendor.example/pws/", "NewDataSet");

            ShoppingCartItem shoppingCartItem;
            // if shopping cart contains items
            for (i = 0; i < shoppingCart.shoppingCartItems.size(); i++) {
                shoppingCartItem = shoppingCart.shoppingCartItems.get(i);
                SoapObject node = createCartDataSet(shoppingCartItem);
                if (node != null) {
                    main.addProperty("Cart", node);
                }
            }
            dataNode.addProperty("NewDataSet", main);
            request.addProperty("Data", dataNode);
            // ----------------------------------------------------------------------------------------------------------------
        } else if (function.equalsIgnoreCase("ElineChangeCart")) {
            ShoppingCartObject shoppingCart = ((AplicationInfo) getApplication()).getShoppingCart();
            // Unlike ElineGoToMainCart, the Cart object holding one entry per item is sent
            // directly as Data, without a NewDataSet wrapper.
            SoapObject main = new SoapObject("http://www.vendor.example/pws/", "Cart");
            ShoppingCartItem shoppingCartItem;
            // if shopping cart contains items
            for (i = 0; i < shoppingCart.shoppingCartItems.size(); i++) {
                shoppingCartItem = shoppingCart.shoppingCartItems.get(i);
                SoapObject node = createCartDataSet(shoppingCartItem);
                if (node != null) {
                    main.addProperty("Cart", node);
                }
            }
            request.addProperty("Data", main);
            // ----------------------------------------------------------------------------------------------------------------
            // if sending an order -----------------------------------------------------------------------------
        } else if (function.equalsIgnoreCase("ElineSendOrder")) {
            ShoppingCartObject shoppingCart = ((AplicationInfo) getApplication()).getShoppingCart();
            // Data receives one CartHead followed by a Cart node for each cart item and then for
            // each bonus article. Optional head fields are added only when non-empty.
            // salesmanSign, deliveryType, paymentType, countryCode, delWeek, ownOrderNbr, message
            // and offer are tested only for emptiness, so they must never be null.
            SoapObject dataNode = new SoapObject("http://www.vendor.example/pws/", "Data");
            SoapObject head = new SoapObject("http://www.vendor.example/pws/", "CartHead");
            CartHead cartHead = ((AplicationInfo) getApplication()).getCartHead();
            if (!cartHead.salesmanSign.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("EsalesmanSign");
                prop.setValue(cartHead.salesmanSign);
                head.addProperty(prop);
            }
            if (!cartHead.deliveryType.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("DeliveryType");
                prop.setValue(cartHead.deliveryType);
                head.addProperty(prop);
            }
            if (!cartHead.paymentType.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("PaymentType");
                prop.setValue(cartHead.paymentType);
                head.addProperty(prop);
            }
            // Lev1 to Lev6 are each sent under their own element name only when non-null and
            // non-empty, so a missing level simply leaves that element out.
            if (cartHead.lev1 != null) {
                if (!cartHead.lev1.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("Lev1");
                    prop.setValue(cartHead.lev1);
                    head.addProperty(prop);
                }
            }
            if (cartHead.lev2 != null) {
                if (!cartHead.lev2.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("Lev2");
                    prop.setValue(cartHead.lev2);
                    head.addProperty(prop);
                }
            }
            if (cartHead.lev3 != null) {
                if (!cartHead.lev3.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("Lev3");
                    prop.setValue(cartHead.lev3);
                    head.addProperty(prop);
                }
            }
            if (cartHead.lev4 != null) {
                if (!cartHead.lev4.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("Lev4");
                    prop.setValue(cartHead.lev4);
                    head.addProperty(prop);
                }
            }
            if (cartHead.lev5 != null) {
                if (!cartHead.lev5.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("Lev5");
                    prop.setValue(cartHead.lev5);
                    head.addProperty(prop);
                }
            }
            if (cartHead.lev6 != null) {
                if (!cartHead.lev6.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("Lev6");
                    prop.setValue(cartHead.lev6);
                    head.addProperty(prop);
                }
            }
            if (!cartHead.countryCode.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("LevCountryCode");
                prop.setValue(cartHead.countryCode);
                head.addProperty(prop);
            }
            // FreightFee is always part of the head. It falls back to "0.00" when the cart head
            // has no value or an empty one.
            String freightFee = "0.00";
            // freight fee value
            if (cartHead.freightFee != null) {
                if (!cartHead.freightFee.isEmpty()) {
                    freightFee = cartHead.freightFee;
                }
            }
            prop = new PropertyInfo();
            prop.setName("FreightFee");
            prop.setValue(freightFee);
            head.addProperty(prop);
            if (!cartHead.delWeek.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("DelWeek");
                prop.setValue(cartHead.delWeek);
                head.addProperty(prop);
            }
            if (!cartHead.ownOrderNbr.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("OwnOrderNo");
                prop.setValue(cartHead.ownOrderNbr);
                head.addProperty(prop);
            }
            if (!cartHead.message.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("Message");
                try {

                    // The message is sent as its ISO-8859-1 bytes passed through vBase64.encode
                    // with flag 0. If the encoding step throws, an empty Message element is sent
                    // instead.
                    byte data_raw[] = new byte[cartHead.message.getBytes().length];
                    try {
                        data_raw = cartHead.message.getBytes("ISO-8859-1");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    data_raw = vBase64.encode(0, data_raw);

                    prop.setValue(new String(data_raw));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    prop.setValue("");
                }
                head.addProperty(prop);
            }

            // handling fee
            String handlingFee = "0.00";
            if (cartHead.handlingFee != null) {
                if (!cartHead.handlingFee.isEmpty()) {
                    handlingFee = cartHead.handlingFee;
                }
            }
            // Like FreightFee, HandlingFee is always present, with "0.00" as the fallback for a
            // null or empty value.
            prop = new PropertyInfo();
            prop.setName("HandlingFee");
            prop.setValue(handlingFee);
            head.addProperty(prop);


            // CustomerDiscount and the delivery address code are both optional and are left out
            // when null or empty.
            if (cartHead.CustomerDiscount != null && !cartHead.CustomerDiscount.isEmpty()) {
                prop = new PropertyInfo();
                prop.setName("CustomerDiscount");
                prop.setValue(cartHead.CustomerDiscount);
                head.addProperty(prop);
            }
            if (cartHead.adressCode != null) {
                if (!cartHead.adressCode.isEmpty()) {
                    prop = new PropertyInfo();
                    prop.setName("DelAddressCode");
                    prop.setValue(cartHead.adressCode);
                    head.addProperty(prop);
                }
            }
            // offer is reset before testing so a previous order's flag cannot carry over. It
            // becomes true only for the text "true" in any case, while the raw text is sent as
            // Offer whenever non-empty; for example "TRUE" sets the flag and sends "TRUE".
            offer = false;
            if (!cartHead.offer.isEmpty()) {
                if (cartHead.offer != null) {
                    if (cartHead.offer.equalsIgnoreCase("true")) {
                        offer = true;
                    }
                }
                prop = new PropertyInfo();
                prop.setName("Offer");
                prop.setValue(cartHead.offer);
                head.addProperty(prop);
            }
            dataNode.addProperty("CartHead", head);
            ShoppingCartItem shoppingCartItem;
            // if shopping cart contains items
            for (i = 0; i < shoppingCart.shoppingCartItems.size(); i++) {
                shoppingCartItem = shoppingCart.shoppingCartItems.get(i);
                SoapObject node = createCartDataSet(shoppingCartItem);
                if (node != null) {
                    dataNode.addProperty("Cart", node);
                }
            }

            // if shopping cart contains bonus items
            for (i = 0; i < shoppingCart.shoppingCartInfo.getBonusArts().size(); i++) {
                // Bonus articles come from shoppingCartInfo and are cast to ShoppingCartItem.
                // Their Cart nodes follow all ordinary rows in the Data node.
                shoppingCartItem = (ShoppingCartItem) shoppingCart.shoppingCartInfo.getBonusArts().get(i);
                SoapObject node = createCartDataSet(shoppingCartItem);
                if (node != null) {
                    dataNode.addProperty("Cart", node);
                }
            }
            request.addProperty("Data", dataNode);
            // -----------------------------------------------------------------------------------------
        } else if ((function.equals("ElineUpdateUserInformation")) || (function.equals("ElineIpRegisterContact"))) {
            SoapObject dataNode = new SoapObject("http://www.vendor.example/pws/", "Data");
            SoapObject child;
            child = new SoapObject("http://www.vendor.example/pws/", "T47");

            for (i = 0; i < contactInfo.size(); i++) {

                prop = new PropertyInfo();

                prop.setName(contactInfo.get(i).getKey());
                prop.setValue(contactInfo.get(i).getValue());

                child.addProperty(prop);

            }

            // The list is cleared right after copying and before the request goes out. A failed
            // call therefore also loses the pairs, and the caller must rebuild them for a retry.
            contactInfo.clear();

            dataNode.addProperty("T47", child);
            request.addProperty("Data", dataNode);
            // if registering or updating a regular customer
        } else if ((function.equals("ElineIpUpdateCustomer")) || (function.equals("ElineIpRegisterCustomer"))) {
            SoapObject dataNode = new SoapObject("http://www.vendor.example/pws/", "Data");
            SoapObject child;
            child = new SoapObject("http://www.vendor.example/pws/", "T20");

            for (i = 0; i < customerInfo.size(); i++) {
                prop = new PropertyInfo();
                prop.setName(customerInfo.get(i).getKey());
                prop.setValue(customerInfo.get(i).getValue());

                child.addProperty(prop);
            }

            // Cleared before sending, for the same reason and with the same effect as contactInfo
            // above.
            customerInfo.clear();

            dataNode.addProperty("T20", child);
            request.addProperty("Data", dataNode);
            // if creating an activity
        } else if (function.equals("ElineIpRegisterActivity")) {
            // data must already hold the activity payload; this branch sends it exactly as the
            // caller built it.
            request.addProperty("Data", data);
        }

        // credentials header: the current user, or the temporary login user for "PYLOGIN"
        if (currentView != null && !currentView.equals("PYLOGIN")) {
            // Text children are added with kdom node type 4, which is TEXT. The two namespace-less
            // elements carry the current user's sign and password.
            envelope.headerOut = new Element[2];

            Element uname = new Element().createElement("", "UsernameToken");
            uname.addChild(4, ((AplicationInfo) this.getApplication()).getCurentUser().sign);

            Element pword = new Element().createElement("", "PasswordText");
            pword.addChild(4, ((AplicationInfo) this.getApplication()).getCurentUser().password);

            envelope.headerOut[0] = uname;
            envelope.headerOut[1] = pword;
        } else if (currentView != null && currentView.equals("PYLOGIN")) {
            envelope.headerOut = new Element[2];

            Element uname = new Element().createElement("", "UsernameToken");
            uname.addChild(4, ((AplicationInfo) this.getApplication()).tempUserName);

            Element pword = new Element().createElement("", "PasswordText");
            pword.addChild(4, ((AplicationInfo) this.getApplication()).tempUserPass);

            envelope.headerOut[0] = uname;
            envelope.headerOut[1] = pword;
        }

        envelope.setOutputSoapObject(request);

        // -----------------------------------------------------------------------------------------------------------------------
        String Url;
        // ElineGetArt posts to the plain server URL; every other function appends "?schema=no" to
        // it.
        if (function.equals("ElineGetArt")) {
            Url = ((AplicationInfo) this.getApplication()).getUserSettings().serverUrl;
        } else {
            Url = ((AplicationInfo) this.getApplication()).getUserSettings().serverUrl + "?schema=no";
        }

        // The transport is created per call, so no connection state is shared between requests.
        HttpTransportSE transport = new HttpTransportSE(Url);
        try {
            // debug must stay on because ksoap2 fills transport.responseDump only in debug mode,
            // and the raw dump is what the SAX parsers below read.
            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            transport.debug = true;

            // create header property and add it to a list
            List headerList = new ArrayList();
            // The content type with UTF-8 charset is sent as an explicit HTTP header alongside the
            // envelope.
            HeaderProperty hp = new HeaderProperty("Content-Type", "text/xml; charset=utf-8");
            headerList.add(hp);

            // A failed call is only logged and processing goes on. If no response was captured,
            // responseDump is null, the getBytes below throws, and the outer catch returns
            // "exception".
            try {
                transport.call("http://www.vendor.example/pws/" + function, envelope, headerList);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }

            // Creates a new instance of a SAX parser factory.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Get a SAXParser from the SAXPArserFactory bridge.
            SAXParser sp = spf.newSAXParser();
            // Get the XMLReader of the SAXParser we created.
            XMLReader xr = sp.getXMLReader();

            // One InputSource over the captured response bytes is created and handed to whichever
            // parse method matches the function. Each function reads it exactly once.
            InputSource source = new InputSource();

            // change the way the chars are interpreted
            String parsedString = new String(transport.responseDump.getBytes());

            // plain text
            byte[] b = parsedString.getBytes();

            // set the inputsource stream to local member
            source.setByteStream(new ByteArrayInputStream(b));
            // ------------parse for login ----------------------------------------------------
            if (function.equals("ElineIpCheckLogin")) {
                // parseLogin returns nothing, so changeResult stays empty for login. Callers read
                // loginStatus instead.
                this.parseLogin(source, xr);

                // get the navigation tree
            } else if (function.equals("ElineIpGetNavTree")) {
                changeResult = this.parseNavTree(source, xr);
                // ----------------------------------------------------------------------------------------------------
                // if getting articlelist -------------------------------------------------------------------------------------------
            } else if (function.equals("ElineGetArtList")) {
                changeResult = this.parseArtList(source, xr, currentView);

                // if getting article list offline mode
            } else if (function.equals("ElineGetArtListOffline")) {

                // The offline article list skips SAX parsing. The raw response text is passed on
                // as a string and stored whole.
                byte temp_b[] = transport.responseDump.getBytes();
                ByteArrayInputStream stream = new ByteArrayInputStream(temp_b);
                int length = stream.available();
                byte[] data = new byte[length];
                stream.read(data, 0, length);
                String temp = new String(data);

                changeResult = this.parseArtListOffline(temp, currentView);

                // ----------------------------------------------------------------------------------------------------
                // if adding an article to the shoppingcart ------------------------------------------------------------------------------
            } else if (function.equals("ElineAddToCart")) {
                // End to end, itemName arrives as addToCartAndBroadcast's itemName and artCode as
                // its itemArtCode. currentView, the FastBuy value and the Row value become its
                // fragmentIndex, itemCartRow and lockedRowId.
                changeResult = this.parseAddToCart(source, xr, itemName, artCode, currentView, qtyInfo, editRow);

                // if getting an article -------------------------------------------------------------------------------------
            } else if (function.equals("ElineGetArt")) {
                changeResult = this.parseArticle(source, xr, currentView);

                // if searching EAN -------------------------------------------------------------------------------------
            } else if (function.equals("ElineSearchEAN")) {
                changeResult = this.parseEanSearch(source, xr);

                // if getting a list of customers ---------------------------------------------------------------------------
            } else if (function.equals("ElineIpGetCustomerList")) {
                changeResult = this.parseCustomerList(source, xr);

                // if getting a choosen customer (regular customer) ------------------------------------------------------------
            } else if (function.equals("ElineIpGetCustomer")) {
                changeResult = this.parseCustomer(source, xr);

                // if creating an activity -------------------------------------------------------------------------------------
            } else if (function.equals("ElineIpInitActivity")) {

                changeResult = this.parseInitActivity(source, xr);

                // if getting the calendar list -------------------------------------------------------------------------------------
            } else if (function.equals("ElineIpCalendarList")) {

                changeResult = this.parseGetCalendarList(source, xr);

                // if registering an activity -------------------------------------------------------------------------------------
            } else if (function.equals("ElineIpRegisterActivity")) {

                // Initialising and registering an activity share parseInitActivity, so both
                // results land in the application's initActivityResult.
                changeResult = this.parseInitActivity(source, xr);

                // if getting a contact -------------------------------------------------------------------------------------
            } else if (function.equals("ElineIpGetContact")) {

                changeResult = this.parseContact(source, xr);

            } else if (function.equals("ElineIpGetTables")) {

                changeResult = this.parseTables(source, xr);

                // if going to shoppingcart **********************************************************************************
            } else if (function.equals("ElineGoToMainCart")) {
                changeResult = this.parseGoToMainCart(source, xr);

                // if doing something with the shoppingcart ------------------------------------------------------------------------------
            } else if (function.equals("ElineChangeCart")) {
                changeResult = this.parseChangeCart(source, xr, currentView);
                // ----------------------------------------------------------------------------------------------------------------
                // if sending an order ----------------------------------------------------------------------------------------------
            } else if (function.equals("ElineSendOrder")) {
                changeResult = this.parseSendOrder(source, xr);
                // if registering a customer or a company ------------------------------------------------------------------------------
            } else if (function.equals("ElineIpRegisterCustomer")) {
                // A view of "company" makes parseRegCustomer broadcast type 1, and any other view
                // gives type 2. currentView must be non-null for this function.
                if (currentView.equals("company")) {
                    changeResult = this.parseRegCustomer(source, xr, true, false);
                } else {
                    changeResult = this.parseRegCustomer(source, xr, false, false);
                }
                // ----------------------------------------------------------------------------------------------------------------------
                // if updating a customer -----------------------------------------------------------------------------------------
            } else if (function.equals("ElineIpUpdateCustomer")) {
                // Updates take the menu path in parseRegCustomer, which broadcasts type 7 whatever
                // the view.
                changeResult = this.parseRegCustomer(source, xr, false, true);

                // ----------------------------------------------------------------------------------------------------------------------
            } else if (function.equals("ElineIpRegisterContact")) {
                // Registering a contact passes newContact false and updating the user passes true.
                // parseRegContact then chooses the broadcast type from currentView.
                changeResult = this.parseRegContact(source, xr, false, currentView);
            } else if (function.equals("ElineUpdateUserInformation")) {
                changeResult = this.parseRegContact(source, xr, true, currentView);
            } else if (function.equals("ElineInitUserOrderOverview")) {
                changeResult = this.parseUserOrderOverview(source, xr, currentView);
            } else if (function.equals("ElineInitUserOrder")) {
                // orderNbr was captured from the Order parameter while the request was built.
                changeResult = this.parseUserOrder(source, xr, currentView, orderNbr);
            } else if (function.equals("ElinePBSConnectionOK")) {
                changeResult = this.parsePBSCheck(source, xr);
            } else if (function.equals("ElineIpCSSearchCompany")) {
                changeResult = this.parseCSSearch(source, xr);
            } else if (function.equals("ElineSearch")) {
                // ElineSearchEAN and ElineSearch share parseEanSearch, which replaces the
                // temporary item list with the results.
                changeResult = this.parseEanSearch(source, xr);
            }

            // A function with no matching branch returns the empty string, not "exception".
            return changeResult;

        } catch (Exception exception) {

            // Outside offline mode, a failed call or parse whose raw response mentions
            // UnauthenticatedUser records that word in loginStatus for callers to check.
            if (!((AplicationInfo) getApplication()).offlineModeActivated() &&
                    transport.responseDump != null &&
                    transport.responseDump.contains("UnauthenticatedUser")) {
                loginStatus = "UnauthenticatedUser";
            }
            exception.printStackTrace();
            changeResult = "exception";
            return changeResult;
        }
// -----------------------------------------------------------------------------------------------------------------------------
    }

        // Status of the last login response.
        public String loginStatus;

        /**
         * Builds one Cart node from a cart item. The element names depend on the current user's
         * pyVersion: versions starting with "3.40" or "3.41" get readable names, all others get
         * coded names. Values, their order and the variant fields are the same in both branches.
         */
        private SoapObject createCartDataSet(ShoppingCartItem aci)
        {
            SoapObject soRootData = new SoapObject("http://www.caltetec.se/pws/", "Cart");

            // Field codes for all server versions except 3.40 and 3.41
            if(!((AplicationInfo)getApplication()).getCurentUser().pyVersion.startsWith("3.40") &&
                    !((AplicationInfo)getApplication()).getCurentUser().pyVersion.startsWith("3.41") )
            {
                PropertyInfo piArtCode = new PropertyInfo();
                piArtCode.setName("D1001");
                piArtCode.setValue(aci.artCode);

                PropertyInfo piDisc = new PropertyInfo();
                piDisc.setName("D10006");
                piDisc.setValue(AplicationInfo.df.format(aci.disc));

                PropertyInfo piQuantity = new PropertyInfo();
                piQuantity.setName("D10041");
                // Quantity is set as the item's number, not as formatted text like the prices.
                piQuantity.setValue(aci.itemQnty);
                PropertyInfo piRowText = new PropertyInfo();
                piRowText.setName("D10080");
                // Row text is sent empty when it is null, empty or the marker "no|textinput". A
                // failure while encoding it also sends an empty text.
                if(aci.artTextInput == null || aci.artTextInput.equals("no|textinput") || aci.artTextInput.isEmpty())
                {
                    piRowText.setValue("");
                }else
                {
                    try{
                        // Row text is sent Base64-encoded from its ISO-8859-1 bytes
                        byte [] byteArray = new byte[aci.artTextInput.getBytes().length];
                        try
                        {
                            byteArray = aci.artTextInput.getBytes("ISO-8859-1");
                        } catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        byte[] baTmp = vBase64.encode(0, byteArray);
                        String str55 = new String(baTmp);
                        piRowText.setValue(str55);
                    }catch(Exception ex)
                    {
                        ex.printStackTrace();
                        piRowText.setValue("");
                    }
                }

                PropertyInfo piRowValueVAT = new PropertyInfo();
                PropertyInfo piRowValue = new PropertyInfo();
                PropertyInfo piPriceVAT = new PropertyInfo();
                PropertyInfo piPrice = new PropertyInfo();

                // An own price of -1 means none is set; the regular price is sent instead.
                if(aci.ownItemPrice == -1 || aci.ownItemPriceVat == -1)
                {
                    piPriceVAT.setName("PriceVat");
                    piPriceVAT.setValue(AplicationInfo.df.format(aci.priceVat));
                    piRowValueVAT.setName("AmountVat");
                    piRowValueVAT.setValue(AplicationInfo.df.format(aci.amountVat));
                    piRowValue.setName("Amount");
                    piRowValue.setValue(AplicationInfo.df.format(aci.amount));
                    piPrice.setName("Price");
                    piPrice.setValue(AplicationInfo.df.format(aci.price));
                }else
                {
                    // With an own price the amounts are recomputed from it, and the stored amount
                    // fields are ignored. For example, ownItemPrice 12.5 and quantity 4 send Price
                    // 12.5 and Amount 50.
                    piPriceVAT.setName("PriceVat");
                    piPriceVAT.setValue(AplicationInfo.df.format(aci.ownItemPriceVat));
                    piRowValueVAT.setName("AmountVat");
                    piRowValueVAT.setValue(AplicationInfo.df.format(aci.ownItemPriceVat * aci.itemQnty));
                    piRowValue.setName("Amount");
                    piRowValue.setValue(AplicationInfo.df.format(aci.ownItemPrice * aci.itemQnty));
                    piPrice.setName("Price");
                    piPrice.setValue(AplicationInfo.df.format(aci.ownItemPrice));
                }

                PropertyInfo piPriceType = new PropertyInfo();
                piPriceType.setName("PriceType");
                // "M" is sent only when both own prices are set, mirroring the -1 test above.
                // Otherwise a price type of "-" is sent empty and any other type passes through
                // unchanged.
                if(aci.ownItemPrice != -1 && aci.ownItemPriceVat != -1)
                {
                    piPriceType.setValue("M");
                }else
                {
                    if(aci.priceType.equals("-"))
                    {
                        piPriceType.setValue("");
                    }else
                    {
                        piPriceType.setValue(aci.priceType);
                    }
                }

                PropertyInfo piArtName = new PropertyInfo();
                piArtName.setName("D10083");
                piArtName.setValue(aci.name);
                PropertyInfo piPriceId = new PropertyInfo();
                piPriceId.setName("PriceId");
                // PriceId and PriceIdBase also use "-" for "none", and that case is sent as an
                // empty string.
                if(aci.priceId.equals("-"))
                {
                    piPriceId.setValue("");
                }else
                {
                    piPriceId.setValue(aci.priceId);
                }
                PropertyInfo piPriceIdBase = new PropertyInfo();
                piPriceIdBase.setName("PriceIdBase");
                if(aci.basePriceId.equals("-"))
                {
                    piPriceIdBase.setValue("");
                }else
                {
                    piPriceIdBase.setValue(aci.basePriceId);
                }

                PropertyInfo piUnit = new PropertyInfo();
                piUnit.setName("D15505");
                // Unit is always sent empty in this branch.
                piUnit.setValue("");

                PropertyInfo piRowType = new PropertyInfo();
                piRowType.setName("RowType");
                // "S" flags a special-price row; every other row sends an empty RowType.
                piRowType.setValue(aci.specialPriceRow ? "S" : "");

                // The fourteen common fields are appended in this fixed order, the same in both
                // branches. Only the variant fields below follow them.
                soRootData.addProperty(piArtCode);
                soRootData.addProperty(piDisc);
                soRootData.addProperty(piQuantity);
                soRootData.addProperty(piPriceVAT);
                soRootData.addProperty(piRowValueVAT);
                soRootData.addProperty(piRowValue);
                soRootData.addProperty(piPrice);
                soRootData.addProperty(piRowText);
                soRootData.addProperty(piPriceType);
                soRootData.addProperty(piArtName);
                soRootData.addProperty(piPriceId);
                soRootData.addProperty(piPriceIdBase);
                soRootData.addProperty(piUnit);
                soRootData.addProperty(piRowType);

                // A varItemCode that is null, empty or "none" sends VarArt false on its own. Any
                // other code sends VarArt true plus BaseArt carrying that code.
                if(aci.varItemCode == null || aci.varItemCode.equals("none") || aci.varItemCode.isEmpty())
                {
                    PropertyInfo piIsVarArt = new PropertyInfo();

                    piIsVarArt.setName("VarArt");
                    piIsVarArt.setValue("false");

                    soRootData.addProperty(piIsVarArt);

                }else
                {
                    PropertyInfo piIsVarArt = new PropertyInfo();
                    PropertyInfo piVarArtCode = new PropertyInfo();

                    piIsVarArt.setName("VarArt");
                    piIsVarArt.setValue("true");

                    piVarArtCode.setName("BaseArt");
                    piVarArtCode.setValue(aci.varItemCode);

                    soRootData.addProperty(piIsVarArt);
                    soRootData.addProperty(piVarArtCode);
                }


            }else  // Named fields for server versions 3.40 and 3.41
            {
                // Named-field branch: the same values as above under element names such as
                // ArtCode, Discount, Quantity, RowText, ArtName and Unit.
                PropertyInfo piArtCode = new PropertyInfo();
                piArtCode.setName("ArtCode");
                piArtCode.setValue(aci.artCode);
                PropertyInfo piDisc = new PropertyInfo();
                piDisc.setName("Discount");
                piDisc.setValue(AplicationInfo.df.format(aci.disc));
                PropertyInfo piQuantity = new PropertyInfo();
                piQuantity.setName("Quantity");
                piQuantity.setValue(aci.itemQnty);
                PropertyInfo piRowText = new PropertyInfo();
                piRowText.setName("RowText");
                if(aci.artTextInput == null || aci.artTextInput.equals("no|textinput") || aci.artTextInput.isEmpty())
                {
                    piRowText.setValue("");
                }else
                {
                    try{
                        // Row text is sent Base64-encoded from its ISO-8859-1 bytes
                        byte [] byteArray = new byte[aci.artTextInput.getBytes().length];
                        try
                        {
                            byteArray = aci.artTextInput.getBytes("ISO-8859-1");
                        } catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        byte[] baTmp = vBase64.encode(0, byteArray);
                        String str55 = new String(baTmp);
                        piRowText.setValue(str55);
                    }catch(Exception ex)
                    {
                        ex.printStackTrace();
                        piRowText.setValue("");
                    }
                }

                PropertyInfo piRowValueVAT = new PropertyInfo();
                PropertyInfo piRowValue = new PropertyInfo();
                PropertyInfo piPriceVAT = new PropertyInfo();
                PropertyInfo piPrice = new PropertyInfo();

                // An own price of -1 means none is set; the regular price is sent instead.
                if(aci.ownItemPrice == -1 || aci.ownItemPriceVat == -1)
                {
                    piPriceVAT.setName("PriceVat");
                    piPriceVAT.setValue(AplicationInfo.df.format(aci.priceVat));
                    piRowValueVAT.setName("AmountVat");
                    piRowValueVAT.setValue(AplicationInfo.df.format(aci.amountVat));
                    piRowValue.setName("Amount");
                    piRowValue.setValue(AplicationInfo.df.format(aci.amount));
                    piPrice.setName("Price");
                    piPrice.setValue(AplicationInfo.df.format(aci.price));
                }else
                {
                    piPriceVAT.setName("PriceVat");
                    piPriceVAT.setValue(AplicationInfo.df.format(aci.ownItemPriceVat));
                    piRowValueVAT.setName("AmountVat");
                    piRowValueVAT.setValue(AplicationInfo.df.format(aci.ownItemPriceVat * aci.itemQnty));
                    piRowValue.setName("Amount");
                    piRowValue.setValue(AplicationInfo.df.format(aci.ownItemPrice * aci.itemQnty));
                    piPrice.setName("Price");
                    piPrice.setValue(AplicationInfo.df.format(aci.ownItemPrice));
                }

                // A price type of "-" is sent as an empty string.
                PropertyInfo piPriceType = new PropertyInfo();
                piPriceType.setName("PriceType");
                if(aci.ownItemPrice != -1 && aci.ownItemPriceVat != -1)
                {
                    piPriceType.setValue("M");
                }else
                {
                    if(aci.priceType.equals("-"))
                    {
                        piPriceType.setValue("");
                    }else
                    {
                        piPriceType.setValue(aci.priceType);
                    }
                }

                PropertyInfo piArtName = new PropertyInfo();
                piArtName.setName("ArtName");
                piArtName.setValue(aci.name);
                PropertyInfo piPriceId = new PropertyInfo();
                piPriceId.setName("PriceId");
                if(aci.priceId.equals("-"))
                {
                    piPriceId.setValue("");
                }else
                {
                    piPriceId.setValue(aci.priceId);
                }
                PropertyInfo piPriceIdBase = new PropertyInfo();
                piPriceIdBase.setName("PriceIdBase");
                if(aci.basePriceId.equals("-"))
                {
                    piPriceIdBase.setValue("");
                }else
                {
                    piPriceIdBase.setValue(aci.basePriceId);
                }

                PropertyInfo piUnit = new PropertyInfo();
                piUnit.setName("Unit");
                piUnit.setValue("");

                PropertyInfo piRowType = new PropertyInfo();
                piRowType.setName("RowType");
                piRowType.setValue(aci.specialPriceRow ? "S" : "");

                // Same fourteen-field order as the coded branch, so only the element names differ
                // between server versions.
                soRootData.addProperty(piArtCode);
                soRootData.addProperty(piDisc);
                soRootData.addProperty(piQuantity);
                soRootData.addProperty(piPriceVAT);
                soRootData.addProperty(piRowValueVAT);
                soRootData.addProperty(piRowValue);
                soRootData.addProperty(piPrice);
                soRootData.addProperty(piRowText);
                soRootData.addProperty(piPriceType);
                soRootData.addProperty(piArtName);
                soRootData.addProperty(piPriceId);
                soRootData.addProperty(piPriceIdBase);
                soRootData.addProperty(piUnit);
                soRootData.addProperty(piRowType);

                if(aci.varItemCode == null || aci.varItemCode.equals("none") || aci.varItemCode.isEmpty())
                {
                    PropertyInfo piIsVarArt = new PropertyInfo();

                    piIsVarArt.setName("VarArt");
                    piIsVarArt.setValue("false");

                    soRootData.addProperty(piIsVarArt);

                }else
                {
                    PropertyInfo piIsVarArt = new PropertyInfo();
                    PropertyInfo piVarArtCode = new PropertyInfo();

                    piIsVarArt.setName("VarArt");
                    piIsVarArt.setValue("true");

                    piVarArtCode.setName("BaseArt");
                    piVarArtCode.setValue(aci.varItemCode);

                    soRootData.addProperty(piIsVarArt);
                    soRootData.addProperty(piVarArtCode);
                }


            }

            return soRootData;
        }

        private void parseLogin(InputSource isSource, XMLReader xrSourceReader)
        {
            ParseLoginHandler plhSourceHeader;

            try
            {
                plhSourceHeader = new ParseLoginHandler(BaseActivity.this);
                xrSourceReader.setContentHandler(plhSourceHeader);
                xrSourceReader.parse(isSource);

                String strStatus = plhSourceHeader.getStatus();
                // loginStatus takes whatever status came back, null included. If parsing throws
                // before this line, the previous status stays.
                loginStatus = strStatus;

                // Only status "1" stores the parsed user in the application. Any other status
                // leaves the current user unchanged.
                if(strStatus != null && strStatus.equals("1"))
                {
                    ((AplicationInfo)getApplication()).setUser(plhSourceHeader.getUser());
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Parses the navigation tree, stores its categories and returns the handler's status code,
         * or "exception" on any failure.
         */
        private String parseNavTree(InputSource isSource, XMLReader xrSource)
        {
            ArrayList<Category> alCategoryList;

            try
            {
                // The handler gets the server name and an image path to build category image URLs.
                // The medium path is used, or the large 4.14 path when the server version is 4.14
                // or higher.
                String imgUrl = getString(R.string.img_url_medium);
                if(((AplicationInfo)getApplication()).getPyramidVersion() >= 4.14)
                {
                    imgUrl = getString(R.string.img_url_large_414);
                }

                ParseNavTreeHandler pnthArtList = new ParseNavTreeHandler(((AplicationInfo)getApplication()).getUserSettings().serverName, imgUrl);
                xrSource.setContentHandler(pnthArtList);
                xrSource.parse(isSource);

                alCategoryList = pnthArtList.getCatList();

                String strStatusCode = pnthArtList.getStatusCode();

                // Categories are stored before the status is returned, so the caller can read them
                // from the database once it sees the status.
                applicationDb.insertCategory(alCategoryList);

                return strStatusCode;

            }
            catch (Exception e){e.printStackTrace();}

            return "exception";
        }

        private String parseArtListOffline(String strXmlDoc, String strViewIdAndCustCat)
        {
            // strViewIdAndCustCat must contain a "|": the text before the first "|" is stored as
            // the view id and the rest as the customer category, e.g. "12|01" stores view "12"
            // and category "01". Without a "|", indexOf returns -1 and substring(0, -1) throws.
            String strViewId = strViewIdAndCustCat.substring(0, strViewIdAndCustCat.indexOf("|"));
            String strCustCat = strViewIdAndCustCat.substring(strViewIdAndCustCat.indexOf("|") + 1);

            // The whole response document is stored unparsed under the customer category and view
            // id. "200" is returned whenever storing does not throw.
            applicationDb.insertXmlDoc(strXmlDoc, strCustCat, strViewId);

            return "200";
        }

        /**
         * strId is the category id used by the handler and as the database key. Status codes: "21"
         * when SAX parsing fails, "22" when a later step fails before any status was read, "1"
         * kept when the server said "1" even though storing failed, and otherwise the handler's
         * status.
         */
        private String parseArtList(InputSource isSource, XMLReader xrSource, String strId)
        {
            Category catCategory;
            ArrayList<Item> alItemList;
            String strStatusCode = null;

            ParseGetArtListHandler pgalhSourceHeader = new ParseGetArtListHandler(strId,
                    ((AplicationInfo)getApplication()).getUserSettings().serverName + "/Images/user/");

            try
            {
                xrSource.setContentHandler(pgalhSourceHeader);
                xrSource.parse(isSource);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // A parse failure returns before anything is stored, so the database and the
                // temporary list keep their earlier contents.
                return "21";
            }

            try
            {
                strStatusCode = pgalhSourceHeader.getStatusCode();
                catCategory = pgalhSourceHeader.getCategory();
                // When gotImg is 1 the category image URL is built as server name, then size path,
                // then image name. The large 4.14 path is used on servers at version 4.14 or
                // later, and the medium path otherwise.
                if(catCategory.gotImg == 1)
                {
                    String imgUrl = getString(R.string.img_url_medium);
                    if(((AplicationInfo)getApplication()).getPyramidVersion() >= 4.14)
                    {
                        imgUrl = getString(R.string.img_url_large_414);
                    }

                    catCategory.imgUrl = ((AplicationInfo)getApplication()).getUserSettings().serverName + imgUrl + catCategory.imgName;
                }
                // The category row is updated before its items are inserted under the same id.
                applicationDb.updateCategoryWithId(catCategory, strId);

                //Get Item list from class.
                alItemList = pgalhSourceHeader.getItemsList();

                //Insert Item list into database.
                applicationDb.insertItem(alItemList, strId);

                // Cross-sell items are stored with an empty category id rather than strId.
                ArrayList<Item> itemCrossItemList = pgalhSourceHeader.getCrossItemsList();
                applicationDb.insertItem(itemCrossItemList, "");

                ((AplicationInfo)getApplication()).setTempItemList(alItemList);
            }
            catch (Exception ex)
            {
               // On failure the temporary item list is reset to empty.
               ex.printStackTrace();
               ((AplicationInfo)getApplication()).setTempItemList(new ArrayList<Item>());

                if(strStatusCode == null)
                {
                    return "22";
                }

                // A server-reported success is still returned as "1" after a storing failure, so
                // callers see success with an empty temporary list.
                if(strStatusCode.equals("1"))
                {
                    return "1";
                }
            }

            return strStatusCode;
        }

        /**
         * Reads the add-to-cart response and forwards the status with every parsed price and code
         * to addToCartAndBroadcast. That method changes the cart only for status "1" but always
         * broadcasts. If parsing throws, "exception" is returned and no broadcast is sent.
         */
        private String parseAddToCart(InputSource isSource, XMLReader xrSource, String strArtCode, String strItemName, String strCategoryId, String strCatName, String strPosition)
        {
            String strStatusCode;
            ParseAddToCartHandler pachNewHeader;

            try
            {
                pachNewHeader = new ParseAddToCartHandler();
                xrSource.setContentHandler(pachNewHeader);
                xrSource.parse(isSource);

                strStatusCode = pachNewHeader.getStatusCode();

                // Prices arrive from the handler as text and are parsed by addToCartAndBroadcast,
                // which turns unparsable values into 0.0.
                addToCartAndBroadcast(strStatusCode, strArtCode, strItemName, pachNewHeader.getQnty(), pachNewHeader.getIsVarArt(), pachNewHeader.getBaseArt(),
                                      pachNewHeader.getPriceExVat(), pachNewHeader.getPriceInVat(), pachNewHeader.getAmountExVat(), pachNewHeader.getAmountInVat(),
                                      pachNewHeader.getPriceType(), pachNewHeader.getPriceId(), pachNewHeader.getBasePriceId(), pachNewHeader.getPriceCost(),
                                      pachNewHeader.getPriceDisc(), pachNewHeader.getImage(), strCategoryId, strCatName, strPosition);

                return strStatusCode;
            }
            catch (Exception ex){ex.printStackTrace();}

            return "exception";
        }

        /**
         * strId is the id AsyncGetItem passes as currentView. Only status "1" changes state: image
         * names become full URLs, then an item not yet in the database is merged into the
         * temporary list and made chosenOnlineItem, while a stored item is updated in the
         * database.
         */
        private String parseArticle(InputSource isSource, XMLReader xrSource, String strId)
        {
            String strStatusCode = null;
            Item itemItem;
            ParseGetArticleHandler paghSourceHeader = new ParseGetArticleHandler();

            try
            {
                xrSource.setContentHandler(paghSourceHeader);
                xrSource.parse(isSource);

            } catch (Exception ex)
            {
                ex.printStackTrace();
                return "21";
            }

            try {

                strStatusCode = paghSourceHeader.getStatusCode();
                // Any other status, including null, skips all storing and is returned as is.
                if(strStatusCode != null && strStatusCode.equals("1"))
                {
                    itemItem = paghSourceHeader.getItem(strId);

                    // Each of the three image fields becomes server name, then large size path,
                    // then file name, with the 4.14 path on newer servers. An empty name stays
                    // empty.
                    if(!itemItem.firstImgUrl.equals(""))
                    {
                        String imgUrl = getString(R.string.img_url_large);
                        if(((AplicationInfo)getApplication()).getPyramidVersion() >= 4.14)
                        {
                            imgUrl = getString(R.string.img_url_large_414);
                        }

                        itemItem.firstImgUrl = ((AplicationInfo) getApplication()).getUserSettings().serverName + imgUrl + itemItem.firstImgUrl;
                    }else
                    {
                        itemItem.firstImgUrl = "";
                    }

                    if(!itemItem.secondImg.equals(""))
                    {
                        String imgUrl = getString(R.string.img_url_large);
                        if(((AplicationInfo)getApplication()).getPyramidVersion() >= 4.14)
                        {
                            imgUrl = getString(R.string.img_url_large_414);
                        }

                        itemItem.secondImg = ((AplicationInfo) getApplication()).getUserSettings().serverName + imgUrl + itemItem.secondImg;
                    }else
                    {
                        itemItem.secondImg = "";
                    }

                    if(!itemItem.thirdImg.equals(""))
                    {
                        String imgUrl = getString(R.string.img_url_large);
                        if(((AplicationInfo)getApplication()).getPyramidVersion() >= 4.14)
                        {
                            imgUrl = getString(R.string.img_url_large_414);
                        }

                        itemItem.thirdImg = ((AplicationInfo) getApplication()).getUserSettings().serverName + imgUrl + itemItem.thirdImg;
                    }else
                    {
                        itemItem.thirdImg = "";
                    }

                    // Item not yet in the database: its details are copied onto the matching entry
                    // of the temporary list left by the last article list, and that entry becomes
                    // chosenOnlineItem.
                    if(applicationDb.getItemWithId(itemItem.iId) == null)
                    {
                        ArrayList<Item> alTmpItemList = (ArrayList<Item>)(((AplicationInfo)getApplication()).getTempItemList());

                        boolean blIsAdded = false;
                        for(int i = 0; i < alTmpItemList.size(); i++)
                        {
                            // Match key: the list entry's artCode plus title against the parsed
                            // item's artCode plus basetitle, e.g. "A1" + "Shirt" matches "A1" +
                            // "Shirt". The first match wins.
                            String strA = alTmpItemList.get(i).artCode + alTmpItemList.get(i).title;
                            String strB = itemItem.artCode + itemItem.basetitle;
                            if(strA.equals(strB))
                            {
                                alTmpItemList.get(i).itemInfo = itemItem.itemInfo;
                                alTmpItemList.get(i).basetitle = itemItem.basetitle;
                                alTmpItemList.get(i).firstImgUrl = itemItem.firstImgUrl;
                                alTmpItemList.get(i).firstImgText = itemItem.firstImgText;
                                alTmpItemList.get(i).secondImg = itemItem.secondImg;
                                alTmpItemList.get(i).secondImgText = itemItem.secondImgText;
                                alTmpItemList.get(i).thirdImg = itemItem.thirdImg;
                                alTmpItemList.get(i).thirdImgText = itemItem.thirdImgText;
                                alTmpItemList.get(i).saleAmount = itemItem.saleAmount;
                                alTmpItemList.get(i).saleAmountVat = itemItem.saleAmountVat;
                                alTmpItemList.get(i).saleProcent = itemItem.saleProcent;
                                alTmpItemList.get(i).checkBalance = itemItem.checkBalance;
                                alTmpItemList.get(i).nextDelivery = itemItem.nextDelivery;

                                alTmpItemList.get(i).orderingArt = itemItem.orderingArt;
                                alTmpItemList.get(i).delivTime = itemItem.delivTime;
                                alTmpItemList.get(i).rowText = itemItem.rowText;
                                alTmpItemList.get(i).txtCrossGen = itemItem.txtCrossGen;
                                alTmpItemList.get(i).defQuant = itemItem.defQuant;
                                alTmpItemList.get(i).checkPackage = itemItem.checkPackage;
                                alTmpItemList.get(i).buyDec = itemItem.buyDec;
                                alTmpItemList.get(i).minInCart = itemItem.minInCart;
                                alTmpItemList.get(i).maxInCart = itemItem.maxInCart;
                                alTmpItemList.get(i).buyArt = itemItem.buyArt;
                                alTmpItemList.get(i).saleArt = itemItem.saleArt;
                                alTmpItemList.get(i).textInput = itemItem.textInput;
                                alTmpItemList.get(i).SEODesc = itemItem.SEODesc;
                                alTmpItemList.get(i).SEOKeyWords = itemItem.SEOKeyWords;
                                alTmpItemList.get(i).showStatus = itemItem.showStatus;
                                alTmpItemList.get(i).stockBalance = itemItem.stockBalance;
                                alTmpItemList.get(i).pyArtCat = itemItem.pyArtCat;
                                alTmpItemList.get(i).numOfRatings = itemItem.numOfRatings;
                                alTmpItemList.get(i).scaledPrices = itemItem.scaledPrices;

                                alTmpItemList.get(i).basePriceExVAT = itemItem.basePriceExVAT;
                                alTmpItemList.get(i).basePriceInVAT = itemItem.basePriceInVAT;
                                alTmpItemList.get(i).priceExVAT = itemItem.priceExVAT;
                                alTmpItemList.get(i).priceInVAT = itemItem.priceInVAT;

                                alTmpItemList.get(i).varArts = itemItem.varArts;

                                ((AplicationInfo) getApplication()).chosenOnlineItem = alTmpItemList.get(i);

                                blIsAdded = true;
                                break;
                            }
                        }

                        // With no match, the freshly parsed item itself becomes chosenOnlineItem.
                        if(!blIsAdded)
                        {
                            ((AplicationInfo) getApplication()).chosenOnlineItem  = itemItem;
                        }

                        // Variant, label and link data are stored for unsaved items as well.
                        // Accessory and cross items are kept only in memory on the application in
                        // this branch.
                        applicationDb.insertVarArt(paghSourceHeader.getVarArtList());
                        applicationDb.insertVarLabels(paghSourceHeader.getVarLabels());
                        applicationDb.insertLinks(paghSourceHeader.getLinks());

                        ((AplicationInfo) getApplication()).accItemList = paghSourceHeader.getAccItems();
                        ((AplicationInfo) getApplication()).crossItemList = paghSourceHeader.getCrossItems();
                    }else
                    {
                        // For an item already in the database, everything goes to the database,
                        // including accessory and cross items.
                        applicationDb.updateItemWithId(itemItem);
                        applicationDb.insertVarArt(paghSourceHeader.getVarArtList());
                        applicationDb.insertVarLabels(paghSourceHeader.getVarLabels());
                        applicationDb.insertLinks(paghSourceHeader.getLinks());
                        applicationDb.insertAccAndCross(paghSourceHeader.getAccItems());
                        applicationDb.insertAccAndCross(paghSourceHeader.getCrossItems());
                    }
                }

            } catch (Exception e)
            {
                e.printStackTrace();
                // Same fallbacks as parseArtList: "22" when no status was read, and "1" kept when
                // the server reported success.
                if(strStatusCode == null || strStatusCode.isEmpty()) { return "22"; }
                if(strStatusCode.equals("1")) { return "1"; }
            }

            return strStatusCode;

        }

    ////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// PARSING HANDLERS ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////////

    private String parseEanSearch(InputSource is, XMLReader xr){
        // Search results reuse the article list handler with an empty category id. The status is
        // read from the handler's statusCode field, and the items replace the temporary item list.
        // Any failure returns "exception" and leaves the list as it was.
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

    /**
     * The parsed customers go into tempCustomerList on the application; nothing is written to the
     * database.
     */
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
     * Stores the customer and its contacts, then reports the status through GET_CUSTOMER_BROADCAST
     * from the thread that ran createSoapReq.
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
            // This broadcast runs on the caller's thread. Any error dialog it triggers is posted
            // to the UI thread by startErrorDialog.
            getCustomerBroadCast(statusCode);
        }catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Collects folders, subfolders, persons and the activity code into one InitActivityResult on
     * the application. It then reports the status through the customer broadcast.
     */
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

    /**
     * Stores the calendar events on the application and also reports through
     * GET_CUSTOMER_BROADCAST, so listeners on that action see calendar results too.
     */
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

    /**
     * Updates the stored contact and reports the status through GET_CONTACT_BROADCAST.
     */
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
     * Copies the handler's separately parsed property groups and limits onto the Tables object, so
     * the database receives them in one insert.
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

    /**
     * Fills the active cart's info with customer info, delivery, payment, country and
     * bonus-article lists, and stores the delivery text rows on the application. The cart rows
     * themselves are left unchanged.
     */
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
     * The handler is built with the server settings and the cart's locked row indexes. The header
     * lists are copied into the cart info before the rows are applied.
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
            // Returned rows are applied to the active cart one at a time in response order, and
            // changeCartControll runs once after all of them.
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
     * Completes the parsed order with the status and with the cart, contact and customer details
     * held by the application. It also copies the offer flag set while building this request, then
     * stores the result in orderHolder.
     */
    private String parseSendOrder(InputSource is, XMLReader xr){
        String statusCode = "";
        try {
            ParseSendOrderHandler parseSendOrderHandler = new ParseSendOrderHandler();
            xr.setContentHandler(parseSendOrderHandler);
            xr.parse(is);
            statusCode = parseSendOrderHandler.getStatusCode();
            Order orderTemp = parseSendOrderHandler.getOrder();
            // The status is stamped onto the order, so screens reading orderHolder can see it
            // without the return value.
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
     * Maps the outcome to a broadcast type: fromMenu gives 7, otherwise newCustomer gives 1 and
     * anything else 2. The same status is both returned and broadcast, and the broadcast shows any
     * error dialog.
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
     * A source of "person" gives type 5 and "company" type 6, both with the returned code. Any
     * other source gives 4 without a code when newContact is true, or 3 with the code. source must
     * be non-null.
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
            // Replaced only after a successful parse, so a failure leaves the previous list in
            // place.
            orderListHolder = parseUserOrderOverview.getOrderList();
        } catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * On status "1" the fetched order is saved as a finished cart, with done set to true, carrying
     * the order's customer, contact, currency, own order number, message and rows. The order is
     * then saved linked to that cart by the cartId and name read after insertShoppingCart. Any
     * other status stores nothing.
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
                    applicationDb.insertOrder(parseUserOrder.getOrder());
                }
            }
        } catch (Exception e){
            statusCode = "exception";
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * The connection check reads only the status through the registration handler.
     * AsyncCheckConnection treats "1" as online.
     */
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

    /**
     * The company search results are stored on the application before the status is read, so a
     * status read failure still leaves them set.
     */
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
     * Configures one form row for fieldType 1 (text edit) or 2 (date picker) and returns whether
     * the row shows anything. Type 3 returns true without changes and any other value returns
     * false. The hidden holder keeps the row's first value for fieldInfoChanged.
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
        // Only an empty holder is filled, so reconfiguring the same row keeps its original start
        // value. removeStarterValueInField empties it to accept a new one.
        if(dataHolder.getText().toString().isEmpty()){
            dataHolder.setText(editText);
        } else {
            Log.d("STARTVALUEHOLDER", " = " + dataHolder.getText().toString());
        }

        switch (fieldType){
            case 1:
                datePickerLl.setVisibility(View.GONE);
                // Without typeable the key listener is removed, so only code can change the text.
                // The row can still be editable, which here means shown as an input.
                if(!typeable)
                    field.setKeyListener(null);
                // Editable rows show the input with infoText as its hint. Read-only rows show a
                // label and value pair.
                if(editable){
                    infoLl.setVisibility(View.GONE);
                    editLl.setVisibility(View.VISIBLE);
                    tl.setHint(infoText);
                    field.setText(editText);
                    return true;
                } else {
                    infoLl.setVisibility(View.VISIBLE);
                    editLl.setVisibility(View.GONE);
                    // A read-only row with no value hides its info part and reports false, so
                    // callers can skip empty rows.
                    if (editText != null && !editText.isEmpty()){
                        addrLabelTv.setText(infoText);
                        addressTv.setText(editText);
                        return true;
                    } else {
                        infoLl.setVisibility(View.GONE);
                        return false;
                    }
                }
            // The date row keeps its value in field_date. When the picker closes, the value is
            // copied into the hidden EditText that getEditFields and fieldInfoChanged read.
            case 2:
                editLl.setVisibility(View.GONE);
                if(editable){
                    infoLl.setVisibility(View.GONE);
                    datePickerLl.setVisibility(View.VISIBLE);
                    // With a value, the label and value are shown in black. Without one, the label
                    // is hidden and infoText stands in as grey placeholder text in the value view.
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
                            // The picker opens on the shown date if it parses as yyyy-MM-dd, and
                            // on today otherwise. The placeholder text fails to parse, so an empty
                            // row also opens on today.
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

                            // The picker is created on every click, starting from the year,
                            // zero-based month and day computed above.
                            DatePickerDialogPlus mDatePicker = new DatePickerDialogPlus(BaseActivity.this,
                                    new DatePickerDialog.OnDateSetListener() {
                                        public void onDateSet(DatePicker datepicker, int selectedYear,
                                                              int selectedMonth, int selectedDay) {
                                            try {
                                                // A selected year of 0 clears the text, and the
                                                // dismiss handler then restores the placeholder.
                                                if (selectedYear == 0) {
                                                    postalTownTv.setText("");
                                                } else {
                                                    Calendar calen = Calendar.getInstance();
                                                    calen.set(Calendar.YEAR, selectedYear);
                                                    calen.set(Calendar.MONTH, selectedMonth);
                                                    calen.set(Calendar.DATE, selectedDay);
                                                    // The picker's month is zero-based, so one is added,
                                                    // and month and day are zero-padded to two digits;
                                                    // selectedMonth 2 and selectedDay 7 give "03" and
                                                    // "07".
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
                            // The dialog title comes from setText, so it follows the user's
                            // language setting.
                            mDatePicker.setTitle(setText("choice_10"));
                            mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // On dismiss, a real date (non-empty and not the placeholder)
                                    // shows the label and is copied into the EditText. Otherwise
                                    // the placeholder is restored and the EditText cleared, so a
                                    // cancelled empty picker leaves an empty value.
                                    if (!postalTownTv.getText().toString().isEmpty() && !Objects.equals(postalTownTv.getText().toString(), infoText)){
                                        postalTownLabelTv.setVisibility(View.VISIBLE);
                                        postalTownTv.setTextColor(getResources().getColor(R.color.black));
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
            // Button rows need no setup and always count as shown.
            case 3:
                return true;
        }
        // Any other fieldType, including 0, leaves the row's views untouched.
        return false;
    }

    /**
     * True when the EditText differs from the stored start value, e.g. start "A" and current "B".
     * An untouched row compares equal; a row whose holder was cleared compares against the empty
     * string.
     */
    public boolean fieldInfoChanged (View view){
        TextView dataHolder = view.findViewById(R.id.field_start_value_holder);
        EditText et = view.findViewById(R.id.field_et);
        return !Objects.equals(dataHolder.getText().toString(), et.getText().toString());
    }

    /**
     * For date rows this is the copy made when the picker closed, not the visible text.
     */
    public String getEditFields(View view){
        EditText field = view.findViewById(R.id.field_et);
        return field.getText().toString();
    }

    /**
     * Empties the start-value holder so the next addInfoField call on this row stores a new
     * baseline.
     */
    public void removeStarterValueInField(View view){
        TextView holder = view.findViewById(R.id.field_start_value_holder);
        holder.setText("");
    }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {

                // Inflates the action bar menu and keeps it for toggleOfflineModeIcon. Every title
                // is set through setText so it follows the language setting.
                getMenuInflater().inflate(R.menu.action_bar, menu);
                activityMenu = menu;
                final View statusView = this.getWindow().getDecorView();
                MenuItem menucustomer = menu.findItem(R.id.menu_customer);
                //Set Action bar text for customer and contact
                        if (((AplicationInfo) getApplication()).getContact() != null && !getResources().getBoolean(R.bool.is_e_seller_customer)) {
                                menucustomer.setTitle(((AplicationInfo) getApplication()).getContact().firstName);
                        } else if (((AplicationInfo) getApplication()).getCurentUser() != null && getResources().getBoolean(R.bool.is_e_seller_customer)) {
                                menucustomer.setTitle(((AplicationInfo) getApplication()).getCurentUser().name);
                        } else {
                                menucustomer.setTitle(setText("cust_2"));
                        }
                        //Shopping cart
                        MenuItem mi = menu.findItem(R.id.shopping_cart);
                        // The customer item above shows the contact's first name in the seller
                        // build, the logged-in user's name in the customer build, and a generic
                        // label otherwise.
                        mi.setTitle(setText("nav_3"));
		//Barcodescanner
                MenuItem barcodescanner = menu.findItem(R.id.menu_scan);
                barcodescanner.setTitle(setText("bcr_1"));
		//Offlinemode icon
                MenuItem offlinemodeiiconitem =  menu.findItem(R.id.menu_offlinemode_icon);
                offlinemodeiiconitem.setTitle(setText("om_16"));
                //ChooseCustomer
                MenuItem choosecustomer = menu.findItem(R.id.menu_choose_customer);
                choosecustomer.setTitle(setText("cust_1"));
                //Maintenance
                MenuItem maintenance = menu.findItem(R.id.menu_maintenance);
                maintenance.setTitle(setText("maint_1"));
                //Change Picture
                MenuItem changePicture = menu.findItem(R.id.menu_change_picture);
                changePicture.setTitle(setText("nav_6"));
                //pyramid edition
                MenuItem pe= menu.findItem(R.id.menu_pe);
                pe.setTitle(setText("pe_1"));

                // The new-activity item is set only on servers at 4.13 or later outside the
                // customer build, and it is visible only on HomePage. Otherwise the menu file's
                // default visibility applies.
                if (((AplicationInfo)getApplication()).getPyramidVersion() >= 4.13 && !getResources().getBoolean(R.bool.is_e_seller_customer)) {
                        menu.findItem(R.id.menu_new_activity).setVisible(this instanceof HomePage);
                }

                //Show or hide menu items depending on offline or active mode
                if (((AplicationInfo) getApplication()).offlineModeActivated()) {
                        // Offline mode shows the offline icon and hides the scanner,
                        // change-picture and edition items.
                        offlinemodeiiconitem.setVisible(true);
                        barcodescanner.setVisible(false);
                        changePicture.setVisible(false);
                        pe.setVisible(false);
                } else {
                        offlinemodeiiconitem.setVisible(false);
                        barcodescanner.setVisible(true);
                        changePicture.setVisible(true);
                        // Online, the icon is hidden and the scanner and picture items are shown.
                        // The edition item is hidden while a customer is logged in.
                        if(((AplicationInfo) getApplication()).isCustomerLoggedin()){
                                pe.setVisible(false);
                        }else
                                pe.setVisible(true);
                }

                return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

                // super is called first, but its result is ignored; this method returns true in
                // every case, including unknown ids.
                super.onOptionsItemSelected(item);
                // goToHome clears the task, so after a customer logout HomePage starts as the only
                // screen.
                final Intent goToHome = new Intent(BaseActivity.this, HomePage.class);
                goToHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                switch (item.getItemId()) {

                        case R.id.shopping_cart:

                                // Tablets toggle the cart drawer and refresh its contents when
                                // opening it; phones open the cart screen instead. On tablets
                                // setupShoppingcart must have run.
                                if(getResources().getBoolean(R.bool.is_tablet)) {
                                        if (shoppingCartDrawer.isDrawerOpen(shoppingCartLinearLayout)) {
                                                shoppingCartDrawer.closeDrawers();
                                        } else {
                                                shoppingCartDrawer.openDrawer(shoppingCartLinearLayout);
                                                // update the shopping cart view
                                                updateShoppingcart();
                                                refreshShoppingCartList();
                                        }
                                }
                                else{
                                        Intent shoppingcartintent = new Intent(BaseActivity.this, ShoppingCartActivity.class);
                                        startActivity(shoppingcartintent);
                                }

                                return true;
                        // Search, choose-customer, scanner and database viewer items each just
                        // start their screen.
                        case R.id.ab_search:
                                Intent searchIntent = new Intent(this, SearchActivity.class);
                                startActivity(searchIntent);
                                return true;
                        case R.id.menu_choose_customer:
                                Intent chooseCustomerintent = new Intent(BaseActivity.this, ChooseCustomerActivity.class);
                                startActivity(chooseCustomerintent);
                                return true;
                        // Tapping the offline icon offers to leave offline mode. Only "yes" acts,
                        // turning offline mode off through the application.
                        case R.id.menu_offlinemode_icon:
                                AlertDialog.Builder offlineDialog = new AlertDialog.Builder(this);
                                offlineDialog
                                        .setIcon(android.R.drawable.ic_dialog_info)
                                        .setTitle(setText("om_9"))
                                        .setMessage(setText("om_10"))
                                        .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                        ((AplicationInfo) getApplication()).setOfflineMode(false, BaseActivity.this);
                                                }
                                        }).setNegativeButton(setText("no"), null).show();


                                return true;
                        // After maintenance, if the dialog reports that the database was cleaned,
                        // HomePage is started with a confirmation toast.
                        case R.id.menu_maintenance:
                                        final DbMaintenanceDialog dbm = new DbMaintenanceDialog(BaseActivity.this);
                                        dbm.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                        if(dbm.wasCleaned()){
                                                                final Intent mainIntent = new Intent(BaseActivity.this, HomePage.class);
                                                                startActivity(mainIntent);
                                                                Toast.makeText(BaseActivity.this, setText("maint_2"), Toast.LENGTH_LONG).show();
                                                        }
                                                }
                                        });
                                        dbm.show();
                                        return true;
                        case R.id.menu_change_picture:
                                final ChangePictureDialog cpDialog = new ChangePictureDialog(this);
                                cpDialog.setCanceledOnTouchOutside(true);
                                cpDialog.show();
                                return true;
                        case R.id.db_viewer:
				/* For in database viewing */
                                final Intent dbViewer = new Intent(this, DbViewerActivity.class);
                                startActivity(dbViewer);
                                return true;
                        // Opens a separate app by package name when it is installed. Otherwise its
                        // store page is opened, restricted to the store app package.
                        case R.id.menu_pe:
                                PackageManager pm = getPackageManager();
                                Intent openPEIntent = pm.getLaunchIntentForPackage("se.caltetec.pyramidphoneedition");
                                if (openPEIntent != null) {
                                        startActivity(openPEIntent);
                                }else{
                                        Intent browserIntent = new Intent( Intent.ACTION_VIEW);
                                        browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=se.caltetec.pyramidphoneedition"));
                                        browserIntent.setPackage("com.android.vending");
                                        startActivity(browserIntent);
                                }
                                return true;
                        // With a chosen customer, a quick-choice list opens, titled with the
                        // customer name and the contact's full name; contact users get a different
                        // item array. Without a customer, the choose-customer screen opens.
                        case R.id.menu_customer:
                                if (((AplicationInfo) getApplication()).getCustomer() != null) {
                                        int array;
                                        // The title line reads getContact() as well, so a contact
                                        // must be set whenever a customer is.
                                        if (((AplicationInfo) getApplication()).isContactUser())
                                                array = R.array.customer_quiickchoice_dialog_cont;
                                        else
                                                array = R.array.customer_quiickchoice_dialog;
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                                        dialog.setTitle(((AplicationInfo) getApplication()).getCustomer().customerName + " - " + ((AplicationInfo) getApplication()).getContact().firstName + " " + ((AplicationInfo) getApplication()).getContact().lastName);
                                        dialog.setItems(array, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                        // Choices by position: 0 customer info, 1 contact
                                                        // info with contact and customer codes, 2 overview,
                                                        // 3 choose customer, 4 log out and restart HomePage
                                                        // on a cleared task.
                                                        switch (which) {
                                                                case 0:
                                                                        Intent again = new Intent(BaseActivity.this, CustomerInfoActivity.class);
                                                                        startActivity(again);
                                                                        break;
                                                                case 1:
                                                                        Intent choicintent = new Intent(BaseActivity.this, ContactInfoActivity.class);
                                                                        choicintent.putExtra("contact", ((AplicationInfo) getApplication()).getContact().contactNbr);
                                                                        choicintent.putExtra("customer", ((AplicationInfo) getApplication()).getCustomer().customerCode);
                                                                        startActivity(choicintent);
                                                                        break;
                                                                case 2:
                                                                        Intent overview = new Intent(BaseActivity.this, CustomerOverviewActivity.class);
                                                                        startActivity(overview);
                                                                        break;
                                                                case 3:
                                                                        Intent chose = new Intent(BaseActivity.this, ChooseCustomerActivity.class);
                                                                        startActivity(chose);
                                                                        break;
                                                                case 4:
                                                                        ((AplicationInfo) getApplication()).logoutCustomer();
                                                                        startActivity(goToHome);
                                                                        break;

                                                        }
                                                }
                                        });
                                        dialog.show();
                                } else {
                                        final Intent intent = new Intent(this, ChooseCustomerActivity.class);
                                        startActivity(intent);
                                }
                                return true;
                        // Up navigation acts as back, except on screens with homepage set, where
                        // it does nothing.
                        case android.R.id.home:
                                if (!homepage) {
                                        onBackPressed();
                                }
                                return true;
                        case R.id.menu_scan:
                                Intent barCodeIntent = new Intent(this, BarcodeScannerActivity.class);
                                startActivity(barCodeIntent);
                                return true;
                        case R.id.menu_new_activity:
                                // The dialog is shown with the support fragment manager under the
                                // tag "newActivity".
                                new NewActivityDialog().show(getSupportFragmentManager(), "newActivity");
                                return true;
                }

                return true;
        }

    /**
     *
     * Get bitmap from URl
     */
    public Bitmap getImgFromUrl(String urlValue) {
        // Downloads and decodes a bitmap on the calling thread; in this class only
        // AsyncCallGetImage's background step calls it. Any failure returns null.
        Bitmap bmp = null;
        // URLs that are empty or end with "/" or "null" return null without a request. Spaces
        // become %20, e.g. "a b.jpg" becomes "a%20b.jpg".
        if(!urlValue.endsWith("/") && !urlValue.endsWith("null") && !urlValue.equals("")) {
            if (urlValue.contains(" ")) {
                urlValue = urlValue.replace(" ", "%20");
            }
            URL url = null;
            try {
                url = new URL(urlValue);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                // A malformed URL leaves url null. The resulting NullPointerException is caught by
                // the last catch, so the method still returns null.
                bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

        /*
         * Saves the image in the ESeller folder under a new uuid and stores that
         * uuid in the db. Returns null if there is no bitmap or the folder can't be created.
         */
        public UUID saveBitmap(String idOrArtNr, Bitmap bitmap, boolean item) {
                // The result is null unless a bitmap is given, the folder exists or is created,
                // and every step up to the database update completes.
                File myDir = null;
                boolean success;
                UUID randomUUID = null;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                if (bitmap != null) {
                        // The folder sits directly under external storage, so the app needs the
                        // storage permission that request code 20 asks for.
                        myDir = new File(Environment.getExternalStorageDirectory() + "/ESeller");
                        if (!myDir.exists()) {
                                success = myDir.mkdir();
                        } else {
                                success = true;
                        }
                        if (success) {
                                // JPEG at quality 40, written to a file named only by the random
                                // UUID, with no extension. getThumbnailFromDevice and
                                // setImageToView read it back by that name.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                                randomUUID = UUID.randomUUID();
                                File destination = new File(myDir + File.separator + "" + randomUUID.toString());
                                try {
                                        destination.createNewFile();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                                FileOutputStream fo = null;
                                try {
                                        fo = new FileOutputStream(destination);
                                } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                }
                                try {
                                        fo.write(stream.toByteArray());
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                                try {
                                        fo.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }

                                //Update db
                                if (item) {
                                        // Items are updated by the id string exactly as given.
                                        applicationDb.updateItemWithImage(idOrArtNr, randomUUID.toString());
                                } else {
                                        // Categories need idOrArtNr to parse as an int. A
                                        // NumberFormatException reaches the caller after the file
                                        // has already been written.
                                        int iId = Integer.parseInt(idOrArtNr);
                                        applicationDb.updateCategoryWithImage(randomUUID.toString(), iId);
                                }
                        }
                }
                return randomUUID;
        }

        /**
         *
         * Get bitmap from file device
         */
        public Bitmap getThumbnailFromDevice(String uuid, int thumbnailSize) {
                // Returns null if decoding fails or the arithmetic throws, since the catch covers
                // the whole body.
                Bitmap bitMapThumbnail = null;
                try {
                        String filePath = Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + uuid;
                        // First decode with inJustDecodeBounds=true to check dimensions
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        // First pass reads only the dimensions, then inSampleSize is the smaller
                        // whole-number ratio. For example, 1000x800 with size 200 gives min(5, 4)
                        // = 4 and a 250x200 bitmap. Images smaller than the size give 0, which the
                        // decoder treats as 1, and a size of 0 throws into the catch.
                        int widthHeightRatio = Math.min(width / thumbnailSize, height / thumbnailSize);
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = widthHeightRatio;
                        options.inPurgeable = true;
                        bitMapThumbnail = BitmapFactory.decodeFile(filePath, options);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return bitMapThumbnail;
        }

        /**
         *
         * Loads the image into the view from the device, or else from the url
         * and then saves it on the device
         */
        public void setImageToView(Category cat, Item item, String externalUrl, String internalUrl, ImageView imageView) {
                // Source order: a stored file named internalUrl, then externalUrl, then the
                // placeholder drawable. Any exception is printed and the view is left as it was.
                try{
                        // The file name is the UUID written by saveBitmap under the ESeller
                        // folder.
                        if (internalUrl != null && !internalUrl.equals("")) {
                                File f = new File(Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + internalUrl);
                                Picasso.with(this)
                                        .load(f)
                                        .into(imageView);

                        } else if (externalUrl != null && !externalUrl.isEmpty() && !externalUrl.endsWith("/")) {

                                // The remote image is shown at once, while a background task
                                // downloads it again, stores the file and records its uuid. The
                                // item takes precedence over cat when both are given.
                                Picasso.with(this)
                                        .load(externalUrl)
                                        .into(imageView);
				/* Get img and save to db */
                                if(item != null) {
                                        // A new download is started on every call for an item
                                        // without a stored file.
                                        new AsyncCallGetImage(item, externalUrl).execute();
                                }else if(cat != null){
                                        new AsyncCallGetImage(cat, externalUrl).execute();
                                }
                        } else {
                                Picasso.with(this)
                                        .load(R.drawable.ic_contact_picture_2)
                                        .into(imageView);

                        }
                }catch(Exception e){e.printStackTrace();}

        }

        /**
         * Check variant
         *
         * @return 0 if the item is no variant article, 1 if it has no dimensions,
         *         2 for one dimension and 3 for two dimensions
         */
        public int varArtControll(Item item) {
                // A missing, empty or "false" varArt marks a plain article, and a variant without
                // dim1 has no dimensions.
                if (item.varArt == null || item.varArt.isEmpty() || item.varArt.equalsIgnoreCase("false"))
                { 
                        return 0;
                } else if (item.dim1 == null || item.dim1.isEmpty())
                {
                        return 1;
                } else {
                        // Whether a variant has one or two dimensions is decided by the variant
                        // labels stored for the article code.
                        if (applicationDb
                                        .getVarLabelsWithId(item.artCode).twoDimensions){
                                return 3;
                        }else{
                        return 2; }
                }
        }

        /**************************************************************************************
         * Starts the buy dialog on tablets when the user settings allow it,
         * returns whether it was started
         **************************************************************************************/
        public boolean startBuyDialog(Item item, VarArt var, View viewItem, String title){
                // The buy dialog opens only when the user setting is 1 and the device is a tablet;
                // otherwise false tells the caller to use its own flow.
                if(((AplicationInfo) getApplication()).getUserSettings().showBuyDialog == 1) {
                        if (getResources().getBoolean(R.bool.is_tablet)) {
                                Intent intent = new Intent(this, BuyActivity.class);
                                intent.putExtra("itemId", item.iId);
                                //the var item label is the last word of the item title
                                if (item.varArt != null) {
                                        if (item.varArt.equalsIgnoreCase("true")) {
                                                // The label is the text after the last space, e.g.
                                                // title "Shirt Red" gives "Red". Titles without a
                                                // space send no label.
                                                if (item.title.contains(" "))
                                                        intent.putExtra("varItemLabel", item.title.substring((item.title.lastIndexOf(" ") + 1)));
                                        }
                                }
                                if (var != null)
                                        intent.putExtra("varArtCode", var.artNumber);
                                //for what to be set in quantity
                                intent.putExtra("qnty", 0);
                                // The title argument travels under the rowIndex key.
                                intent.putExtra("rowIndex", title);
                                // The activity scales up from viewItem's top-left corner, starting
                                // at zero size.
                                ActivityOptions options =
                                        ActivityOptions.makeScaleUpAnimation(viewItem, 0,
                                                0, 0, 0);
                                startActivity(intent, options.toBundle());
                                return true;
                        }
                }
                return false;
                }


        /**
         *
         * Animation helpers
         */
       
        public Animation inFromRightAnimation() {

                // Starts one parent width to the right and slides to its place in 250 ms, speeding
                // up as it goes.
                Animation inFromRight = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, +1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                inFromRight.setDuration(250);
                inFromRight.setInterpolator(new AccelerateInterpolator());
                return inFromRight;
        }

        
        public Animation outToRightAnimation() {
                // Moves from its place to one parent width to the right in 250 ms.
                Animation outtoRight = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, +1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                outtoRight.setDuration(250);
                outtoRight.setInterpolator(new AccelerateInterpolator());
                return outtoRight;
        }

        
        public Animation outToLeftAnimation() {
                // Moves from its place to one parent width to the left in 250 ms.
                Animation outtoLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, -1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                outtoLeft.setDuration(250);
                outtoLeft.setInterpolator(new AccelerateInterpolator());
                return outtoLeft;
        }
        
        public Animation inFromLeftAnimation() {
            // Starts one parent width to the left and slides to its place in 250 ms.
            Animation inFromLeft = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, -1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            inFromLeft.setDuration(250);
            inFromLeft.setInterpolator(new AccelerateInterpolator());
            return inFromLeft;
    }
        
        public Animation slideLeftAnimation()
        {
            // A shorter, slower entry: starts 60 percent of the parent width to the right and
            // slides in over 400 ms.
            Animation outtoRight = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.6f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            outtoRight.setDuration(400);
            outtoRight.setInterpolator(new AccelerateInterpolator());
            return outtoRight;
        }
        
        public Animation slideRightAnimation()
        {
            // Mirror of slideLeftAnimation: starts 60 percent of the parent width to the left and
            // slides in over 400 ms.
            Animation inFromRight = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, -0.6f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            inFromRight.setDuration(400);
            inFromRight.setInterpolator(new AccelerateInterpolator());
            return inFromRight;
        }
        
        public Animation inFromTopAnimation() {
                // Starts one parent height above and drops into place in 250 ms.
                Animation inFromRight = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, -1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                inFromRight.setDuration(250);
                inFromRight.setInterpolator(new AccelerateInterpolator());
                return inFromRight;
        }
        
        public Animation inFromBotAnimation() {
                // Starts one parent height below and rises into place in 250 ms.
                Animation inFromRight = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
                inFromRight.setDuration(250);
                inFromRight.setInterpolator(new AccelerateInterpolator());
                return inFromRight;
        }
        
        
        public Animation outToBotAnimation() {
                // Moves from its place down by one parent height in 250 ms.
                Animation outToRight = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 1.0f);
                outToRight.setDuration(250);
                outToRight.setInterpolator(new AccelerateInterpolator());
                return outToRight;
        }
        
        
        public Animation outToTopAnimation() {
                // Moves from its place up by one parent height in 250 ms.
                Animation outToLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, -1.0f);
                outToLeft.setDuration(250);
                outToLeft.setInterpolator(new AccelerateInterpolator());
                return outToLeft;
        }
        
        public Animation moveDownAnimation() {
                // Sizes are relative to the view itself: it starts one own height above its place
                // and moves down into it in 250 ms.
                Animation outToLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                outToLeft.setDuration(250);
                outToLeft.setInterpolator(new AccelerateInterpolator());
                return outToLeft;
        }
        
        public Animation moveUpAnimation(int duration) {
                // Starts one own height below and rises into place over the given number of
                // milliseconds.
                Animation outToLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                outToLeft.setDuration(duration);
                outToLeft.setInterpolator(new AccelerateInterpolator());
                return outToLeft;
        }
        
        public Animation moveLeftAnimation() {
                // Moves from its place to the left by its own width in 250 ms.
                Animation outToLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                outToLeft.setDuration(250);
                outToLeft.setInterpolator(new AccelerateInterpolator());
                return outToLeft;
        }
        
        public Animation moveRightAnimation() {
                // The start x is relative to the parent, so the view enters from one parent width
                // to the left, while the other values are relative to itself.
                Animation outToLeft = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                outToLeft.setDuration(250);
                outToLeft.setInterpolator(new AccelerateInterpolator());
                return outToLeft;
        }

    /**
     * Tablet wiring of the cart drawer: it finds the views, reuses a cart fragment already in the
     * wrapper or adds a new one, and hooks up the close and overflow buttons. Any exception is
     * printed, leaving later fields unset.
     */
    public void setupShoppingcart() {
        try {
            // A new transaction is begun on each call and is committed only when a fragment is
            // added.
            fragManager = getFragmentManager();
            transaction = fragManager.beginTransaction();

            shoppingcartClose = (ImageView) findViewById( R.id.shopping_cart_tab_collapse );
            shoppingcartMore =  (ImageView) findViewById( R.id.shoppingcart_overflow_button );
            shoppingCartDrawer = (DrawerLayout) findViewById( R.id.shoppingcart_drawer );
            shoppingCartLinearLayout = (LinearLayout) findViewById( R.id.shoppingcart_drawer_layout );
            shoppingcartProgressBar = (ProgressBar) findViewById( R.id.shopping_cart_tab_progressbar );

            Fragment fragment = fragManager.findFragmentById( R.id.shoppingcart_drawer_layout_wrapper );

            // An existing fragment is refreshed at once, with errors ignored. A new fragment is
            // added and committed only while the activity is not finishing.
            if (fragment != null && fragment instanceof ShoppingCartFragment) {
                scFragment = (ShoppingCartFragment) fragment;
                try {
                    updateShoppingcart();
                } catch (Exception e) {
                }
            } else {
                scFragment  = ShoppingCartFragment.newInstance();
                if( !isFinishing() ) {
                    transaction.add( R.id.shoppingcart_drawer_layout_wrapper, scFragment, "");
                    transaction.commit();
                }
            }

            // The close icon just closes the drawer.
            shoppingcartClose.setClickable( true );
            shoppingcartClose.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shoppingCartDrawer.closeDrawers();
                }
            });

            shoppingcartMore.setClickable( true );
            shoppingcartMore.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(BaseActivity.this, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.shoppingcart_menu, popup.getMenu());

                    // Edit cart is offered to a logged-in customer and choose customer to everyone
                    // else.
                    if(((AplicationInfo) getApplication()).isCustomerLoggedin()){
                        popup.getMenu().findItem(R.id.shoppingcart_menu_choose_cutomer).setVisible(false);
                        popup.getMenu().findItem(R.id.shoppingcart_menu_edit).setVisible(true);
                    }
                    else {
                        popup.getMenu().findItem(R.id.shoppingcart_menu_choose_cutomer).setVisible(true);
                        popup.getMenu().findItem(R.id.shoppingcart_menu_edit).setVisible(false);
                    }

                    // Empty-cart and discount items appear only when the cart has rows; a null row
                    // list counts as empty.
                    if (shoppingCart.shoppingCartItems == null || shoppingCart.shoppingCartItems.isEmpty())
                        popup.getMenu().findItem(R.id.shoppingcart_menu_empty).setVisible(false);
                    else
                        popup.getMenu().findItem(R.id.shoppingcart_menu_empty).setVisible(true);

                    if (shoppingCart.shoppingCartItems == null || shoppingCart.shoppingCartItems.isEmpty())
                        popup.getMenu().findItem(R.id.shoppingcart_rabatt).setVisible(false);
                    else
                        popup.getMenu().findItem(R.id.shoppingcart_rabatt).setVisible(true);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {

                                case R.id.shoppingcart_menu_edit:
                                    // Popup with the shopping cart info
                                    ShoppingCartInfoDialog dialog = new ShoppingCartInfoDialog(BaseActivity.this, shoppingCart, true);
                                    // The dialog gets the cart and true. After it is dismissed,
                                    // the cart is reloaded from the database by id and the drawer
                                    // refreshed.
                                    dialog.show();
                                    // Update the activity when dismissed
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Update activity variable and refresh shoppingcart list
                                            shoppingCart = applicationDb.getShoppingCartWithId(shoppingCart.cartId);
                                            updateShoppingcart();
                                        }
                                    });
                                    break;
                                case R.id.shoppingcart_menu_empty:
                                    // The confirmation title and message are fixed text rather
                                    // than setText keys, while the buttons use setText.
                                    new androidx.appcompat.app.AlertDialog.Builder(BaseActivity.this)
                                            .setTitle( "Är du säker?" )
                                            .setMessage("Tömma aktuell varukorg")
                                            .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ((AplicationInfo) getApplication()).getShoppingCart().clearCart();
                                                    // Yes clears the application's cart and broadcasts a
                                                    // delete-all with empty ids. The fragment is then
                                                    // told to drop its rows through a null item and to
                                                    // refresh the screen behind it.
                                                    scDeletedBroadcast("", "", "", true);
                                                    // Refresh Shopping cart list
                                                    scFragment.deleteItem(null);
                                                    scFragment.updateBackGroundActivity();
                                                }
                                            })
                                            .setNegativeButton(setText("no"), null)
                                            .show();
                                    break;
                                case R.id.shoppingcart_menu_choose_cutomer:
                                    Intent intent = new Intent(BaseActivity.this, ChooseCustomerActivity.class);
                                    startActivity(intent);
                                    break;
                                case R.id.shoppingcart_rabatt:
                                    DiscountDialog discountDialog = new DiscountDialog();
                                    // The discount dialog receives this activity through a public
                                    // field before it is shown.
                                    discountDialog.activity = BaseActivity.this;
                                    discountDialog.show(getSupportFragmentManager(), "discountDialog");
                                    break;
                                default:
                                    break;
                            }
                            // Returning false for every item means the popup reports each click as
                            // not consumed.
                            return false;
                        }
                    });

                    popup.show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /* SHOPPING CART FUNCTIONALITY */
    /*****************************************************************************/
    public void refreshShoppingCartList() {
        // Delegates to the fragment, so scFragment must be set.
        scFragment.refreshShoppingCartList();
    }

    /**
     * Shows the empty layout or the article list, then writes the cart name, comment and totals
     * into the fragment's views.
     */
    public void updateShoppingcart() {
        if(shoppingCart.shoppingCartItems == null || shoppingCart.shoppingCartItems.isEmpty()){
            scFragment.showNoArticlesLayout();
        }else{
            scFragment.artListCardView.setVisibility(View.VISIBLE);
            scFragment.noArtCarView.setVisibility(View.GONE);
        }

        scFragment.cartName.setText(shoppingCart.name);
        scFragment.cartComment.setText(shoppingCart.comment);
        // With useIndianFormat true, formatPrice prints its first argument, so each total is
        // passed twice as the same value.
        scFragment.totalExVat.setText( formatPrice(shoppingCart.getShoppingCartPrice(), shoppingCart.getShoppingCartPrice(), true, true));
        scFragment.totalInVat.setText(  formatPrice(shoppingCart.getShoppingCartPriceInVat(), shoppingCart.getShoppingCartPriceInVat(), true, true));
    }

    /**
     * Sends the delete broadcast with the item's id, locked row and variant code first, then
     * removes the item from the cart and saves the active cart through the application.
     */
    public void deleteShoppingCartItem( ShoppingCartItem item ) {
        // Event
        scDeletedBroadcast(item.itemId, item.lockedRowId, item.varItemCode, false);

        // Remove the scItem
        shoppingCart.deleteItem( item );

        // Update active shopping cart
        ((AplicationInfo) getApplication()).updateActiveShoppingCart();

        // Only tablets have the drawer fragment to remove the row from.
        if(getResources().getBoolean(R.bool.is_tablet)) { // Tablet mode
            deleteItemFromShoppingCartDrawer(item);
        }
    }

    /**
     * The null check lets phone screens call this safely.
     */
    public void deleteItemFromShoppingCartDrawer(ShoppingCartItem item) {
        if(scFragment != null){
            scFragment.deleteItem(item);
        }
    }

    /* OFFLINE SHOPPING CART */
    /*****************************************************************************/
    public void offlineAddToCart(
            ShoppingCartItem scItem,
            Item offlineItem,
            VarArt offlineVarItem,
            int quant,
            String listPrice,
            String selectedPrice,
            String itemType
    ) {
        // Adds a row without a server call. Prices are worked out locally and handed to
        // addToCartAndBroadcast with status "1", "-" for the price codes and zero price
        // differences. Sources in order: the variant, the given item, a database lookup by cart
        // row, and finally the cart row's own values.
        String orgId = "";
        Double itemPriceExVat = 0.0;
        Double itemPriceInVat = 0.0;
        Double unitPriceExVat = 0.0;
        Double unitPriceInVat = 0.0;
        String itemTitle = "";
        String itemArtNo = "";
        String urlImg = "1";
        boolean isVar = false;

        if (offlineVarItem != null) {

            // Variant prices are per unit times quantity. The parent item is the base code, and
            // the variant's image uuid is used.
            itemPriceExVat = offlineVarItem.price * quant;
            itemPriceInVat = offlineVarItem.priceVat * quant;

            orgId = offlineVarItem.parentItem;
            itemArtNo = offlineVarItem.artNumber;
            itemTitle = offlineVarItem.name;

            unitPriceExVat = offlineVarItem.price;
            unitPriceInVat = offlineVarItem.priceVat;

            // A variant always counts as a variant row, so the row keeps the parent code as its
            // base.
            urlImg = offlineVarItem.imgUUID;

            isVar = true;

        } else {

            if (offlineItem == null) {
                // Without an item, the database is asked for one matching the cart row.
                offlineItem = applicationDb.getItemFromShoppingCartItem(scItem);
                if (offlineItem == null) {
                    // If not in database add to cart anyway

                    // Root
                    itemTitle = scItem.name;
                    itemArtNo = scItem.artCode;
                    // isVar uses the same null, "none" or empty test as the other variant checks.
                    isVar = (scItem.varItemCode == null || scItem.varItemCode.equals("none") || scItem.varItemCode.isEmpty()) ? false : true;
                    orgId = scItem.varItemCode;
                    urlImg = scItem.imgUUid;

                    // Prices
                    unitPriceExVat = scItem.price;
                    unitPriceInVat = scItem.priceVat;
                    itemPriceExVat = scItem.price * quant;
                    itemPriceInVat = scItem.priceVat * quant;

                    // Add to cart with information from scItem
                    addToCartAndBroadcast(
                            "1",
                            itemTitle,
                            itemArtNo,
                            quant,
                            isVar,
                            orgId,
                            "" + unitPriceExVat,
                            "" + unitPriceInVat,
                            "" + itemPriceExVat,
                            "" + itemPriceInVat,
                            "-",
                            "-",
                            "-",
                            0.0,
                            0.0,
                            urlImg,
                            listPrice,
                            selectedPrice,
                            itemType);

                    // The row's own values were used, so the code below must not run for this
                    // case.
                    return;
                }
            }

            // For a plain item the base code equals its own article code.
            orgId = offlineItem.artCode;
            itemArtNo = offlineItem.artCode;
            itemTitle = offlineItem.title;

            unitPriceExVat = offlineItem.priceExVAT;
            unitPriceInVat = offlineItem.priceInVAT;

            urlImg = offlineItem.urlImg;

            try {
                // Without scaled prices the total is the plain unit price times quantity.
                if (offlineItem.scaledPrices == null || offlineItem.scaledPrices.isEmpty()) {
                    itemPriceExVat = offlineItem.priceExVAT * quant;
                    itemPriceInVat = offlineItem.priceInVAT * quant;
                } else {
                    double scPriceExVat = offlineItem.priceExVAT;
                    double scPriceInVat = offlineItem.priceInVAT;

                    for (int i = 0; i < offlineItem.scaledPrices.size(); i++) {

                        // Each level at or below quant replaces the unit price, so the last level
                        // satisfied in list order wins. For example, levels "10" at 9.0 and "50"
                        // at 8.0 with quant 20 give 9.0 × 20 = 180.
                        double wantedQuant = Double.parseDouble(offlineItem.scaledPrices.get(i).level);

                        // The logic
                        if (quant >= wantedQuant) {
                            scPriceExVat = offlineItem.scaledPrices.get(i).price;
                            scPriceInVat = offlineItem.scaledPrices.get(i).priceVat;
                        }

                        // Total price for the quantity at the current scaled unit price
                        itemPriceExVat = scPriceExVat * quant;
                        itemPriceInVat = scPriceInVat * quant;
                    }
                }
            } catch (Exception ex) {
                // A level that fails to parse falls back to the plain unit price times quantity.
                itemPriceExVat = offlineItem.priceExVAT * quant;
                itemPriceInVat = offlineItem.priceInVAT * quant;
            }
        }

        // Add to cart
        addToCartAndBroadcast(
                "1",
                itemTitle,
                itemArtNo,
                quant,
                isVar,
                orgId,
                "" + unitPriceExVat,
                "" + unitPriceInVat,
                "" + itemPriceExVat,
                "" + itemPriceInVat,
                "-",
                "-",
                "-",
                0.0,
                0.0,
                urlImg,
                listPrice,
                selectedPrice,
                itemType);

    }

    /* NEW SHOPPING CART */
    /*****************************************************************************/

    public void newCartPressed(final Customer customer, final Contact contact) {
        // Check if there is already a shopping cart active
        if(!((AplicationInfo) getApplication()).getShoppingCart().shoppingCartItems.isEmpty() && !((AplicationInfo) getApplication()).isCustomerLoggedin()){
            // With rows in the active cart and no customer logged in, three choices are offered.
            // Otherwise the method goes straight to lostShoppingCartWarning with no chosen cart,
            // which creates a new cart.
            final CharSequence[] choises = {
                    setText("cart_2"),
                    setText("cart_3"),
                    setText("cancel")
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(choises, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    Intent intent = new Intent(BaseActivity.this, HomePage.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // Choices are told apart by comparing their text with setText again, so the
                    // labels must differ. The first choice fetches the contact and binds customer
                    // and contact to the active cart before restarting HomePage on a cleared task.
                    if (choises[item].equals(setText("cart_2"))) {
                        // Make network call to get the contacts
                        startAsyncContactTask(contact);
                        // Bind the customer to the active shopping cart
                        ((AplicationInfo) getApplication()).bindCustomerToActiveShoppingCart(customer, contact);
                        // Update customer lastactivedate
                        applicationDb.updateCustomerDate(customer.customerCode);

                        // Start activity
                        startActivity(intent);

                    } else if (choises[item].equals(setText("cart_3"))) {
                        // Make network call to get the contacts
                        startAsyncContactTask(contact);

                        // Check if there is shoppingcart active
                        ShoppingCartObject activeCart = ((AplicationInfo) getApplication()).getShoppingCart();

                        // Check if a shoppingcart is active
                        if (!((AplicationInfo) getApplication()).isCustomerLoggedin() && activeCart != null && !activeCart.shoppingCartItems.isEmpty()) {
                            // Warn if there is a shopping cart active
                            AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
                            // Starting a new cart while rows exist asks for confirmation. Yes
                            // calls lostShoppingCartWarning, which repeats the same check and
                            // shows its own confirmation before creating the cart.
                            alertDialog.setTitle(setText("info_51"));
                            alertDialog.setMessage(setText("choice_23"));
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, setText("yes"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Start new shopping cart
                                    lostShoppingCartWarning(null, customer, contact);
                                }
                            });
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, setText("no"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing
                                }
                            });
                            alertDialog.show();
                        } else {
                            // Start new
                            ((AplicationInfo) getApplication()).createNewShoppingCart(customer, contact);
                            // The customer's last-active date is updated whenever a cart is
                            // started or bound for them.
                            applicationDb.updateCustomerDate(customer.customerCode);
                            startActivity(intent);
                            Toast.makeText(BaseActivity.this, contact.firstName + " " + contact.lastName + " " + setText("cart_18"), Toast.LENGTH_LONG).show();
                        }
                    } else if (choises[item].equals(setText("cancel"))) {
                        // Do nothing
                    } else {
                        // Do nothing
                    }
                }
            }).show();
        }else{
            lostShoppingCartWarning(null, customer, contact);
        }
    }

    /**
     * Thin wrapper so callers with a chosen cart go through the same warning.
     */
    public void chooseCartPressed(final ShoppingCartObject chosenCart, final Customer customer, final Contact contact) {
        lostShoppingCartWarning(chosenCart, customer, contact);
    }

    /**
     * Switches to chosenCart, or to a new cart when it is null, after confirming when the active
     * cart has rows and no customer is logged in. Both branches below run the same two actions.
     */
    public void lostShoppingCartWarning(final ShoppingCartObject chosenCart, final Customer customer, final Contact contact) {
        // The active shopping cart
        ShoppingCartObject activeCart = ((AplicationInfo) getApplication()).getShoppingCart();

        if (!((AplicationInfo) getApplication()).isCustomerLoggedin() && activeCart != null && !activeCart.shoppingCartItems.isEmpty()) {
            AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
            alertDialog.setTitle(setText("info_51"));
            alertDialog.setMessage(setText("choice_23"));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, setText("yes"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (chosenCart != null) {
                        // Binding to an existing cart shows progressDialog.
                        // UpdateShoppingCartReciever dismisses it and opens HomePage when a cart
                        // update broadcast arrives.
                        startProgressDialog();
                        // Make network call to get the contacts
                        startAsyncContactTask(contact);
                        // Bind customer to shoppingcart
                        ((AplicationInfo) getApplication()).bindCustomerToShoppingCart(customer, contact, chosenCart);
                        applicationDb.updateCustomerDate(customer.customerCode);
                    } else {
                        // A new cart navigates to HomePage directly, clearing the task, and toasts
                        // the contact's name.
                        Intent intent = new Intent(BaseActivity.this, HomePage.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ((AplicationInfo) getApplication()).createNewShoppingCart(customer, contact);
                        applicationDb.updateCustomerDate(customer.customerCode);
                        startActivity(intent);
                        Toast.makeText(BaseActivity.this, contact.firstName + " " + contact.lastName + " " + setText("cart_18"), Toast.LENGTH_LONG).show();
                    }
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, setText("no"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        } else {
            if (chosenCart != null) {
                startProgressDialog();
                // Make network call to get the contacts
                startAsyncContactTask(contact);

                // Bind customer to shoppingcart
                ((AplicationInfo) getApplication()).bindCustomerToShoppingCart(customer, contact, chosenCart);
                applicationDb.updateCustomerDate(customer.customerCode);
            } else {
                Intent intent = new Intent(BaseActivity.this, HomePage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ((AplicationInfo) getApplication()).createNewShoppingCart(customer, contact);
                applicationDb.updateCustomerDate(customer.customerCode);
                startActivity(intent);
                Toast.makeText(BaseActivity.this, contact.firstName + " " + contact.lastName + " " + setText("cart_18"), Toast.LENGTH_LONG).show();
            }
        }
    }



    /* CHECK NETWORK CONNECTION */
    /************************************************************/
    public boolean isNetworkAvailable() {
        // True only for an active network that reports itself connected; no network at all gives
        // false.
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    /* TOGGLE OFF MODE */
    /************************************************************/
    public void toggleOfflineModeIcon() {
        // activityMenu must already be set by onCreateOptionsMenu, since only the show branch
        // catches failures.
        if (((AplicationInfo) getApplication()).offlineModeActivated()) {
            try {
                activityMenu.findItem(R.id.menu_offlinemode_icon).setVisible(true);
            } catch (Exception ex) {}
        } else {
            activityMenu.findItem(R.id.menu_offlinemode_icon).setVisible(false);
        }
    }

    /**
     * Yes switches offline mode on and starts the given intent; the helpers in this class pass
     * this screen's own intent. No brings HomePage to the front.
     */
    public void startOfflineModeDialog(final Intent intent) {
        new AlertDialog.Builder(this)
                .setTitle( setText("error_5") )
                .setMessage( setText("om_11") )
                .setPositiveButton( setText("yes"), new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which)
                    {
                        ((AplicationInfo) getApplication()).setOfflineMode(true, BaseActivity.this);
                        startActivity(intent);
                    }
                })
                .setNegativeButton( setText("no"), new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which ) {
                        Intent newIntent = new Intent(BaseActivity.this, HomePage.class);
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(newIntent);
                    }
                })
                .show();
    }



    /* CHECK CONNECTION (this method runs an async task) */
    /*****************************************************************************/
    public void checkConnection() {
        // The result is handled in AsyncCheckConnection's onPostExecute.
        new AsyncCheckConnection().execute(new String[0]);
    }


    /**
     * Shared by startProgressDialog and UpdateShoppingCartReciever. Each start replaces the field
     * with a new dialog.
     */
    ProgressDialog progressDialog;

    public void startProgressDialog() {
        // The dialog cannot be dismissed by touching outside; only code dismisses it.
        progressDialog = new ProgressDialog(BaseActivity.this);
        progressDialog.setTitle(setText("load_2"));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(setText("load_1"));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * Shared by all instances: true while runningCount is above zero.
     */
    public static boolean isRunning = false;
    private static int runningCount = 0;

    // INTERNAL FUNCTIONS
    public void startErrorDialog(final Context pContext, final String pTitle, final String pMsg, final boolean stayOnMainScreen)
    {
        // Builds the dialog on the calling thread and shows it on the UI thread, so the broadcast
        // helpers can call it from background work. OK returns to HomePage unless stayOnMainScreen
        // is true.
        final AlertDialog.Builder builder = new AlertDialog.Builder(pContext)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(pTitle)
                .setMessage(pMsg)
                .setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        if(!stayOnMainScreen)
                        {
                            Intent startpageIntent = new Intent(pContext, HomePage.class);
                            startpageIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(startpageIntent);
                        }
                    }
                });

        // Nothing is shown once no BaseActivity instance is alive.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isRunning)
                    builder.show();
            }
        });
    }

    /**
     * Longer strings are cut to maxLength minus 3 characters plus "...", so the result is exactly
     * maxLength long; "abcdefghij" with 8 gives "abcde...". maxLength must be at least 3 whenever
     * cutting happens.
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
     * Resolves a UI string by key for the user's language setting: 1 uses the key as is, 2 to 7
     * append "_eng", and 8 asks the database word table first and then falls back to "_eng". For
     * example, "yes" with setting 3 reads the resource "yes_eng".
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
            // Any other setting blanks the key, so the lookup fails and the error_9 text comes
            // back, as it does for any missing key.
            default: nameString = "";
                break;
        }

        language = nameString + language;

        try
        {
            // getIdentifier gives 0 for an unknown name, and getString(0) throws into the catch.
            return getString(getResources().getIdentifier(language, "string", getPackageName()));
        }
        catch (Exception e)
        {
            return getString(R.string.error_9);
        }

    }

    /**
     * Same language rules for string arrays.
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
                    // Database words hold the whole array in one string, split on the character
                    // U+00FF.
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

        // A missing array resource is not caught, so getStringArray throws to the caller.
        int id = getResources().getIdentifier(language, "array", getPackageName());
        return getResources().getStringArray(id);

    }

    /**
     * Only price format 0 consults the tables, and it decides from a customer category. Any other
     * format, or a null category, shows prices.
     */
    public boolean showPrices()
    {
        boolean showPrices = true;

        if(((AplicationInfo)getApplication()).getUserSettings().priceFormat == 0)
        {
            Contact contact = ((AplicationInfo)getApplication()).getContact();

            String custCat;

            // The contact's customer category is used, or the latest user's when no contact is
            // chosen.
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
     * Returns the price as text with a space as the grouping separator, optionally followed by a
     * space and the currency. For example, 1234.5 gives "1 234", the default locale's decimal
     * separator and "50". Any exception, such as a null price, returns "Error".
     */
    public String formatPrice(final Double priceInclVat, final Double priceExclVat, final boolean addCurrencySign, final boolean useIndianFormat )
    {
        try
        {
            Double price;

            // With useIndianFormat, the including-VAT value is formatted regardless of the price
            // setting.
            if(useIndianFormat)
            {
                price = priceInclVat;

                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                symbols.setGroupingSeparator(' ');
                DecimalFormat df = new DecimalFormat( "#,##0.00", symbols );

                // Zero is always the literal "0,00", with the currency appended when asked.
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

            // Otherwise the application's priceFormat chooses including VAT for 1 and any unknown
            // value, and excluding VAT for 2.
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
            // The "Error" text is what screens display if formatting fails.
            e.printStackTrace();
            return "Error";
        }
    }

    /*
    * BROADCAST FUNCTIONS
    */
    public void broadcastUpdateShoppingCartRows(){

        // Reaches UpdateShoppingCartRowsReciever in every live BaseActivity, since each one
        // registers it from onCreate to onDestroy.
        Intent broadCast = new Intent("com.caltetec.e_seller.UPDATE_SHOPPINGCART_ROWS_INTENT");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);

    }

    /**
     * type picks the action: 1 REGISTER, 2 REGISTERPERSON, 3 REGISTERCONTACT, 5 and 6 the person
     * and company contact variants (these carry the code as contactCode), and 4 UPDATECONTACT and
     * 7 UPDATE_CUSTOMER_BROADCAST without a code. type must be 1 to 7, because no intent is
     * created otherwise.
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

        // Status "1" marks success. Each error path below returns to HomePage on OK, and the
        // broadcast goes out in every case.
        if(errorCode != null && errorCode.equals("1"))
        {
            // all went ok
            broadCast.putExtra("error", false);
        }
        else if(errorCode != null) {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);
            // A server status other than "1" is shown with its code after error_25.
            startErrorDialog(this, setText("error_3"), setText("error_25")+" "+errorCode, false);

        }
        else
        {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);

            // A null status is treated as a connection problem: error_6 without a network and
            // error_26 with one.
            if(!isNetworkAvailable())
                startErrorDialog(this, setText("error_3"), setText("error_6"), false);
            else
                startErrorDialog(this, setText("error_3"), setText("error_26"), false);

        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public void getItemListBroadcast(final String errorCode)
    {
        // Item-list errors keep the user on the current screen.
        Intent broadCast = new Intent("com.caltetec.e_seller.GET_ITEM_LIST_BROADCAST");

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


            // A null status with no network outside offline mode offers to switch to offline mode
            // and reload this screen.
            if(!isNetworkAvailable() && !((AplicationInfo)getApplication()).offlineModeActivated())
                startOfflineModeDialog(this.getIntent());
            else
                startErrorDialog(this, setText("error_3"), setText("error_26"), true);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public void getItemBroadcast(final String errorCode, final String itemName, final String itemCode, boolean showMessage, int listIndex, int sectionIndex){

        // On success, the code, name and list and section indexes go back to the caller.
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
            // Null, empty or "exception" count as connection problems. Without a network outside
            // offline mode the offline dialog is offered regardless of showMessage.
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
                // For other codes, only with showMessage: "501" shows error_9 and stays put, while
                // anything else shows error_25 with the code and item name and returns home.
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

        // ADD_TO_CART_BROADCAST is always sent. Status "1" first adds the item to the shared cart,
        // "deletedArt" only reports a removal the caller already made, "qntyError" sends a bare
        // broadcast, and any other status shows an error dialog.
        Intent broadCast = new Intent("com.caltetec.e_seller.ADD_TO_CART_BROADCAST");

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
                // Each price string is parsed on its own; anything unparsable, including "" and
                // null, becomes 0.0.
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

            // Non-variant rows store "none" as their variant code, the marker the other variant
            // tests look for.
            if(varItemCode)
            {
                newItem = new ShoppingCartItem(itemArtCode, itemQnty, itemName, unitCode, totalPriceExclVat, totalPriceInclVat, usedVarItemCode,unitPrice,unitPriceInclVat,unitPriceDiffExclVat, unitPriceDiffInclVat);
            }
            else {
                newItem = new ShoppingCartItem(itemArtCode, itemQnty, itemName, unitCode, totalPriceExclVat, totalPriceInclVat, "none",unitPrice,unitPriceInclVat,unitPriceDiffExclVat, unitPriceDiffInclVat);
            }

            // Price codes are copied as given, including the "-" placeholders used by offline
            // adds.
            newItem.priceType = priceType;
            newItem.priceId = prId;
            newItem.basePriceId = basePriceId;

            // itemCartRow parses to a row index, or stays -1 when missing or not a number.
            int cartRowInt = -1;

            try {
                cartRowInt = Integer.parseInt(itemCartRow);
            } catch (Exception ignored) { }

            // With the new-row server setting, a row without a locked id gets one from
            // lockRowInCart and the index is forced to -1.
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
                // Without that setting, a missing or "-" id marks the row unlocked and is stored
                // as "-".
                if(lockedRowId == null || lockedRowId.equals("-"))
                {
                    newItem.lockedRowId = "-";
                }
                else
                    newItem.lockedRowId = lockedRowId;
            }


            // addItemToCart returns the quantity added in this step, which is sent as
            // itemLastAddedQnty. The cart is then stored back on the application and saved as the
            // active cart.
            int lastAddedQnty = shoppingCart.addItemToCart(newItem, cartRowInt);

            ((AplicationInfo)getApplication()).setShoppingCart(shoppingCart);
            ((AplicationInfo)getApplication()).updateActiveShoppingCart();

            int fragment;

            try
            {
                // fragmentIndex is sent both as the raw string and, parsed, as position, which is
                // -1 when it is not a number.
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
            // cartRow carries the final locked row id, so listeners can match the row even after
            // lockRowInCart assigned one.
            broadCast.putExtra("itemLastAddedQnty", lastAddedQnty);
            broadCast.putExtra("cartRow", newItem.lockedRowId);
            broadCast.putExtra("itemAmount", itemUnitPrice);
            broadCast.putExtra("itemAmountVat", itemUnitPriceInclVat);
            broadCast.putExtra("fragmentIndex", fragmentIndex);
            broadCast.putExtra("varItemCode", newItem.varItemCode);
            broadCast.putExtra("position", fragment);
        }
        else if(errorCode != null && errorCode.equals("deletedArt"))
        {
            // No cart change here: the broadcast only reports the code, row, name and variant
            // code, with no error.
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
            // A server status other than "1" shows error_25 with the code and returns home on OK.
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);
            startErrorDialog(this, setText("error_3"), setText("error_25")+" "+errorCode, false);
        }
        else
        {
            broadCast.putExtra("error", true);
            broadCast.putExtra("statusCode", errorCode);


            // A null status offers offline mode when there is no network outside offline mode, and
            // shows error_26 otherwise.
            if(!isNetworkAvailable() && !((AplicationInfo)getApplication()).offlineModeActivated())
                startOfflineModeDialog(this.getIntent());
            else
                startErrorDialog(this, setText("error_3"), setText("error_26"), false);
        }


        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public void getNavTreeBroadcast(final String errorCode)
    {

        // "1" and "200" both count as success. AsyncGetNavTree sets "200" when it skips the
        // download.
        Intent broadCast = new Intent("com.caltetec.e_seller.GET_NAV_TREE_BROADCAST");

        if(errorCode != null && (errorCode.equals("1") || errorCode.equals("200")))
        {
            // all went ok
            broadCast.putExtra("error", false);
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(errorCode != null) {
            ((AplicationInfo)getApplication()).logout();
            // Any other non-null status logs the user out before the error dialog is shown.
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
        // Same pattern as getItemListBroadcast, except that error dialogs here return to HomePage
        // on OK.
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
        // Also reports activity and calendar results.
        Intent broadCast = new Intent("com.caltetec.e_seller.GET_CUSTOMER_BROADCAST");

        if(errorCode != null && errorCode.equals("1"))
        {
            // all went ok
            broadCast.putExtra("error", false);
            broadCast.putExtra("statusCode", errorCode);
        }
        else if(errorCode != null && errorCode.equals("600")) {

            // "600" shows cust_11 and "901" shows error_25 with 901; both stay on the current
            // screen.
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
            // Every other status, null and "exception" included, is sent as an empty statusCode
            // with a network or generic error.
            broadCast.putExtra("statusCode", "");

            if(!isNetworkAvailable())
                startErrorDialog(this, setText("error_3"), setText("error_6"), false);
            else
                startErrorDialog(this, setText("error_3"), setText("error_26"), true);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public void getContactBroadCast(final String errorCode)
    {
        // Same as the customer broadcast without the "600" case.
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

    public void scDeletedBroadcast(String externalId, String cartRow,String baseId,boolean deleteAll)
    {
        AplicationInfo aplicationInfo = (AplicationInfo)getApplication();
        // Extras identify the removed row. deleteAll true with empty ids stands for the whole
        // cart, as sent when the cart is emptied.
        Intent broadCast = new Intent("com.caltetec.e_seller.SCITEM_DELETED");
        broadCast.putExtra("itemId", externalId);
        broadCast.putExtra("rowId", cartRow);
        broadCast.putExtra("baseArtCode", baseId);
        broadCast.putExtra("deleteAll", deleteAll);

        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCast);
    }

    public void scLockChangedBroadcast(String externalId, String newCartRow,String oldRowId,String baseId)
    {
        AplicationInfo aplicationInfo = (AplicationInfo)getApplication();
        // Reports that an item moved from oldRowId to newRowId, with its base variant code.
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
        // The contact result arrives through GET_CONTACT_BROADCAST, sent by parseContact.
        AsyncGetContact getContact = new AsyncGetContact(contact.contactNbr);
        getContact.execute();
    }

    public void startAsyncGetItem(ShoppingCartItem item, boolean usePrices)
    {
        // No progress dialog is shown; usePrices goes in as the constructor's showError flag.
        AsyncGetItem getItem = new AsyncGetItem(item, false, usePrices);
        getItem.execute();
    }

    public void startAddToCartWs(ShoppingCartItem item, int fragmentIndex)
    {
        // The drawer progress bar is shown only when the screen has one.
        if(shoppingcartProgressBar != null)
            shoppingcartProgressBar.setVisibility(View.VISIBLE);

        // Uses the locked-row constructor with fastBuy -1, so the row's stored quantity is resent
        // without adding what is already in the cart.
        AsyncAddToCart addToCart = new AsyncAddToCart(item, false, fragmentIndex+"", -1);
        addToCart.execute();
    }

    /**
     * Called once every permission in a request is granted, either directly from
     * requestAppPermissions or from onRequestPermissionsResult.
     */
    public abstract void onPermissionsGranted(int reqCode);

    @Override
    public void onRequestPermissionsResult(int reqCode, @NonNull final String[] permissions, @NonNull int[] granted){
        super.onRequestPermissionsResult(reqCode, permissions, granted);
        crashlytics.log("OnRequestPermission");
        // PERMISSION_GRANTED is 0 and DENIED is -1, so a zero sum means every permission was
        // granted. For example, results 0 and -1 sum to -1 and take the denial path.
        int granSum=0;
        String request="";
        for (int gran : granted){
            granSum+=gran;
        }
        // An empty results array counts as denied.
        if(granted.length>0&&granSum==0){
            onPermissionsGranted(reqCode);
        }else{
            // Codes 20 and 21 have fixed messages; any other code shows an empty snackbar text.
            if(reqCode==20){
                request="Utan rättighter kan inga bilder sparas på enheten.";
            }else if(reqCode==21){
                request="Utan rättighter kan inte kameran användas.";
            }
            // The snackbar stays until acted on, and its action opens this app's settings page
            // outside the back stack and recents.
            Snackbar.make(findViewById(android.R.id.content),request, Snackbar.LENGTH_INDEFINITE).setAction("Enable", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                }
            }).show();
        }
    }

    public void requestAppPermissions(final String[] reqList, String request, final int reqCode){
        crashlytics.log("OnRequestAppPermission");
        // checkSelfPermission results are summed, so any denied permission makes the sum non-zero.
        int reqSum=0; //Request sum
        boolean show=false;
        //Check if permission is granted
        for (String req: reqList){
            reqSum+=ContextCompat.checkSelfPermission(this,req);
            // show becomes true as soon as one permission needs a rationale and never goes back to
            // false.
            if(!show && !ActivityCompat.shouldShowRequestPermissionRationale(this,req)){
                show=false;
            }else{
                show=true;
            }
        }
        // All granted calls onPermissionsGranted at once, with no system request.
        if(reqSum!=PackageManager.PERMISSION_GRANTED){
            // With a rationale due, the snackbar with the request text asks first and its action
            // sends the request; otherwise the system request goes out immediately.
            if(show){
                Snackbar.make(findViewById(android.R.id.content),request, Snackbar.LENGTH_INDEFINITE).setAction("Bevilja", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(BaseActivity.this,reqList,reqCode);
                    }
                }).show();
            }else{
                ActivityCompat.requestPermissions(this,reqList,reqCode);
            }
        }else{
            onPermissionsGranted(reqCode);
        }
    }

    /**aSync class to get Image */
    private class AsyncCallGetImage extends AsyncTask<String, Void, Bitmap> {

        /**
         * Downloads the image in the background and, back on the UI thread, saves it and stores
         * the uuid on the item or category object. saveBitmap also records the uuid in the
         * database.
         */
        private String url;
        private Item item;
        private Category cat;
        private Boolean isItem;

        //For items
        public AsyncCallGetImage(Item item, String url){
            this.url=url;
            this.item=item;
            isItem=true;
        }

        //For Categories
        public AsyncCallGetImage(Category cat, String url){
            this.url=url;
            this.cat=cat;
            isItem=false;
        }

        @Override
        protected void onPreExecute() {
            //Do nothing
        }
        @Override
        protected Bitmap doInBackground(String... params) {
            // getImgFromUrl returns null on any failure.
            return getImgFromUrl(url);
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            try{
                // isItem picks the branch set by the constructor that was used.
                if(isItem){
                    if(item!=null){
                        // A null bitmap makes saveBitmap return null, so toString throws and the
                        // empty catch leaves the uuid unchanged.
                        item.imageUuid=saveBitmap(item.iId,result,true).toString();
                    }
                }else if(cat!=null){
                    cat.imgUUIdRef=saveBitmap(cat.cId+"",result,false).toString();
                }
            }catch(Exception e){}
        }
    }

    /**AsyncTask to get Contact data */
    public class AsyncGetContact extends AsyncTask<String, Void, Void> {

        //Variables
        String contactCode;
        /**
         * The result of createSoapReq is kept here. The outcome itself reaches screens through the
         * broadcast sent by parseContact.
         */
        String sResult;

        //Constructor function
        public AsyncGetContact (String incCode){
            contactCode = incCode;
        }
        @Override
        protected Void doInBackground(String... params) {
            ArrayList<Map.Entry<String,String>> reqList = new ArrayList<Map.Entry<String, String>>();
            // Only the contact number and the web-service language are sent.
            reqList.add(new AbstractMap.SimpleEntry<String, String>("ContactNo",contactCode));
            reqList.add(new AbstractMap.SimpleEntry<String, String>("Language",((AplicationInfo)getApplication()).getWsLang()));
            // The empty currentView still adds the current user's credentials header, unlike null.
            sResult=createSoapReq("ElineIpGetContact",reqList,"");
            return null;
        }
    }
    /**
     * Sends contact changes. The background step fills the shared contactInfo list with coded
     * fields and calls ElineUpdateUserInformation with only ContactNo as a parameter. The view
     * "updateUserInfo" makes parseRegContact report broadcast type 4.
     */
    public class AsyncUpdateContact extends AsyncTask<String, Void, Void> {
        //Variables
        String contactNbr;

        String ePost;
        String efterNamn;
        String forNamn;
        String postAdress;
        String utdAdress;
        String gatuAdress;
        String gatuPostAdress;
        String phoneDir;
        String phoneVxl;
        String landskod;
        String position;
        String currencyCode;
        String mobil;

        //Constructor function
        public AsyncUpdateContact (String contactNbr, String ePost, String lastName, String forName, String PostAddress,String deliveryAddress, String streetaddress,String post,String phoneDir, String phoneVxl,  String CountryCode,String position, String currencyCode, String mobil){

            // PostAddress goes to postAdress, deliveryAddress to utdAdress, streetaddress to
            // gatuAdress and post to gatuPostAdress, and each is later sent under its own code.
            this.contactNbr=contactNbr;
            this.ePost=ePost;
            this.efterNamn=lastName;
            this.forNamn=forName;
            this.postAdress=PostAddress;
            this.utdAdress=deliveryAddress;
            this.gatuAdress=streetaddress;
            this.gatuPostAdress=post;
            this.phoneDir=phoneDir;
            this.phoneVxl=phoneVxl;
            this.landskod=CountryCode;
            this.position=position;
            this.currencyCode=currencyCode;
            this.mobil=mobil;

        }
        @Override
        protected Void doInBackground(String... params) {
            ArrayList<Map.Entry<String,String>> reqList = new ArrayList<Map.Entry<String, String>>();
            reqList.add(new AbstractMap.SimpleEntry<String, String>("ContactNo",contactNbr));
            // Fields go into contactInfo rather than reqList, because createSoapReq reads only
            // contactInfo for the T47 node and clears it after copying.
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4734",ePost));   //ePost
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4705",efterNamn));   //efterNamn
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4706",forNamn));   //forNamn
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4723",utdAdress));    //utdAdress
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4725",postAdress));   //postAdress
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4721",gatuAdress));   //gatuAdress
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4724",gatuPostAdress));   //gatuPostAdress
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4735",mobil));   //mobil
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4731",phoneVxl));   //phoneVxl
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4732",phoneDir));   //phoneDir
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4720",landskod));   //landskod
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4743",position));   //position
            contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4729",currencyCode));
            // The status is not kept; the outcome reaches screens through UPDATECONTACT_INTENT.
            createSoapReq("ElineUpdateUserInformation",reqList,"updateUserInfo");
            return null;
        }
    }
    /**
     * Requests one customer. parseCustomer stores the customer and contacts and sends
     * GET_CUSTOMER_BROADCAST.
     */
    public class AsyncGetCustomer extends AsyncTask<String, Void, Void> {

        //Variables
        String custCode;

        //Constructor function
        public AsyncGetCustomer(String incCode){
            custCode = incCode;
        }
        @Override
        protected Void doInBackground(String... params) {
            ArrayList<Map.Entry<String,String>> reqList = new ArrayList<Map.Entry<String, String>>();
            reqList.add(new AbstractMap.SimpleEntry<String, String>("Customer",custCode));
            // DnrList is a fixed comma-separated list of field numbers sent as one string.
            reqList.add(new AbstractMap.SimpleEntry<String, String>("DnrList","2166,2030,2021,2173,2077,2171,2001,2075,2057,2055,2046,2037,2053,2044,2033,2111,2185,2167,2172,2129,2163,2127,2049,2074,2038,2029,2132,2045,2036,2027,2179,2054,2043,2112,2041,2175,2196,2069,2070,2068,2059,2058,2162,2061,2197,2198"));
            createSoapReq("ElineIpGetCustomer",reqList,"");
            return null;
        }
    }
    /**
     * Like AsyncUpdateContact, but for the customer: fields go into customerInfo for
     * ElineIpUpdateCustomer, whose parse sends broadcast type 7.
     */
    public class AsyncUpdateCustomer extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog;
        //Variables
        String custCode;
        /**
         * When true, a progress dialog is shown from onPreExecute until onPostExecute.
         */
        boolean usePd;

        String name;
        String gatupostadress;
        String email;
        String transportCode;
        String langCode;
        String phone;
        String currencyCode;
        String utdAdress;
        String vatNbr;
        String fax;
        String countryCode;
        String countryName;
        String postAdress;
        String gatuAdress;
        String deliveryCode;
        String orgNbr;

        //Constructor function
        public AsyncUpdateCustomer(String custCode, String name, String email, String phone, String gatupostadress, String transportCode, String langCode, String currencyCode, String utdAdress, String vatNbr, String fax, String CountryCode,String countryName, String postAdress, String gatuAdress, String deliveryCode, String orgNbr, boolean usePd){
            this.custCode=custCode;
            this.name=name;
            this.email=email;
            this.phone=phone;
            this.gatupostadress=gatupostadress;
            this.transportCode=transportCode;
            this.langCode=langCode;
            this.currencyCode=currencyCode;
            this.utdAdress=utdAdress;
            this.vatNbr=vatNbr;
            this.fax=fax;
            this.countryCode=CountryCode;
            this.countryName=countryName;
            this.postAdress=postAdress;
            this.gatuAdress=gatuAdress;
            this.deliveryCode=deliveryCode;
            this.orgNbr=orgNbr;
            this.usePd=usePd;
        }
        @Override
        protected Void doInBackground(String... params) {
            ArrayList<Map.Entry<String,String>> reqList = new ArrayList<Map.Entry<String, String>>();
            reqList.add(new AbstractMap.SimpleEntry<String, String>("Customer",custCode));
            // D2055 is always sent empty, first in the list.
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2055",""));
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2021",name));   //name
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2045",email));   //email
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2041",phone));   //phone
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2029",gatupostadress));    //gatupostadress
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2173",transportCode));   //transportCode
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2038",langCode));   //langCode
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2163",currencyCode));   //currencyCode
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2030",utdAdress));    //utdAdress
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2077",vatNbr));    //vatNbr
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2053",fax));    //fax
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2037",countryCode));    //countryCode
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2036",countryName));    //countryName
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2033",postAdress));    //postAdress
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2027",gatuAdress));    //gatuAdress
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2172",deliveryCode));    //deliveryCode
            customerInfo.add(new AbstractMap.SimpleEntry<String, String>("D2075",orgNbr));    //orgNbr
            // The view name "updateCustomer" adds the current user's credentials; the parse path
            // is chosen by function, not by this name.
            createSoapReq("ElineIpUpdateCustomer",reqList,"updateCustomer");
            return null;
        }
        @Override
        protected void onPreExecute() {
            // The dialog exists only with usePd, and onPostExecute dismisses it under the same
            // test.
            if(usePd){
                dialog = new ProgressDialog(BaseActivity.this);
                this.dialog.setTitle(setText("cust_3"));
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.setMessage(setText("load_1"));
                this.dialog.setIndeterminate(true);
                this.dialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            if(usePd){
                this.dialog.dismiss();
            }
        }
    }
    /**Search Ecom function*/
   public class AsyncElineSearch  extends AsyncTask<String, Void, String> {

        /**
         * The status returned by createSoapReq is saved in doInBackground and broadcast in
         * onPostExecute.
         */
        private String searchString;
        Category category;
        private String wsStatus;
        private String contactNbr;

        //Constructor function
        public AsyncElineSearch (String contactNbr, String searchString){
            category=category;
            this.searchString=searchString;
            this.contactNbr=contactNbr;
        }

        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(String... params) {
            ArrayList<Map.Entry<String,String>> reqList = new ArrayList<Map.Entry<String, String>>();
            // ContactNo is sent only when given, and Currency only when the tables define one.
            if(contactNbr !=null && !contactNbr.isEmpty()){
                reqList.add(new AbstractMap.SimpleEntry<String, String>("ContactNo",contactNbr));
            }
            if(((AplicationInfo)getApplication()).currencyFoundInTables()){
                reqList.add(new AbstractMap.SimpleEntry<String, String>("Currency",((AplicationInfo)getApplication()).getCurrency(true)));
            }
            // View "4" and Language "sv" are fixed for this search. The items themselves are left
            // in the temporary item list by parseEanSearch.
            reqList.add(new AbstractMap.SimpleEntry<String, String>("View","4"));
            reqList.add(new AbstractMap.SimpleEntry<String, String>("SearchString",searchString));
            reqList.add(new AbstractMap.SimpleEntry<String, String>("Language","sv"));
            wsStatus=createSoapReq("ElineSearch",reqList,"");
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {}
        @Override
        protected void onPostExecute(String result) {
            // searchResultBroadCast runs on the UI thread here, after the background step.
            searchResultBroadCast(wsStatus);
        }
    }

    /**Get Nav tree function from WebService*/
    public class AsyncGetNavTree extends AsyncTask<String, Void, Void> {
        /**
         * The dialog exists only with useProgressDialog, and onPostExecute dismisses it under the
         * same test.
         */
        ProgressDialog dialog;
        boolean useProgressDialog;
        private String wsStatus;

        //Constructor function
        public AsyncGetNavTree(boolean useProgressDialog){
            this.useProgressDialog=useProgressDialog;
        }

        @Override
        protected void onPreExecute() {
            if(useProgressDialog){
                dialog = new ProgressDialog(BaseActivity.this);
                this.dialog.setTitle(setText("load_2"));
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.setMessage(setText("load_1"));
                this.dialog.setIndeterminate(true);
                this.dialog.show();
            }
        }
        @Override
        protected Void doInBackground(String... params) {
            ArrayList<Map.Entry<String,String>> reqList = new ArrayList<Map.Entry<String, String>>();
            // Downloads only when no root categories (parent "0") are stored and the application
            // does not flag a download as running; otherwise "200" is reported as if the download
            // had finished.
            if(applicationDb.getCategoriesWithParent("0").size()==0 && !((AplicationInfo)getApplication()).navTreeIsDownloading){
                // A NavTree value is added only when the current user has a customer category.
                if(((AplicationInfo)getApplication()).getCurentUser().custCat!=null && !((AplicationInfo)getApplication()).getCurentUser().custCat.isEmpty()){
                    ArrayList<CustomerCategory19950> tmpCustCatList = applicationDb.getTables().customerCatList;  //retrieve tables
                    String navstring = "";
                    // The NavTree value is the nav tree of the tables' customer category whose
                    // code matches the user's. The last match wins, and it stays empty when none
                    // matches.
                    for(int i = 0; i < tmpCustCatList.size(); i++){
                        if(tmpCustCatList.get(i).code!=null && tmpCustCatList.get(i).code.equals(((AplicationInfo)getApplication()).getCurentUser().custCat)){
                            navstring=tmpCustCatList.get(i).navTree;
                        }
                    }
                    reqList.add(new AbstractMap.SimpleEntry<String, String>("NavTree",navstring));
                }
                reqList.add(new AbstractMap.SimpleEntry<String, String>("Language",((AplicationInfo)getApplication()).getWsLang()));
                if(reqList.isEmpty()){
                    wsStatus=createSoapReq("ElineIpGetNavTree",null,"getNavTree");
                }else{
                    wsStatus=createSoapReq("ElineIpGetNavTree",reqList,"getNavTree");
                }
            }else{
                // "200" is accepted as success by getNavTreeBroadcast.
                wsStatus="200";
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {}
        @Override
        protected void onPostExecute(Void result) {
            if(useProgressDialog){
                dialog.dismiss();
            }
            // The status is broadcast on the UI thread after the dialog closes.
            getNavTreeBroadcast(wsStatus);
        }
    }

    /**Return Pxl from Dp */
    public int getPxFromDp(int dp){
        // For example, 16 dp at density 2.0 gives 32 px; fractions are truncated by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Adds, changes or removes a cart row. It validates the quantity against the item's pack size
     * and limits, then changes the cart locally in offline mode or sends ElineAddToCart, whose
     * parse updates the cart through addToCartAndBroadcast. Three constructors cover new articles,
     * unlocked replacements and locked rows.
     */
    public class AsyncAddToCart extends AsyncTask<String, Void, Void> {
        String fragmentIndex;
        ArrayList<Map.Entry<String, String>> info;
        String result, code, name, qnty, isVarArt, rowIndex;
        Item itemHolder;
        VarArt varArt;
        boolean useProgressDialog;
        boolean inStockError;
        int fastBuy;
        //Used to keep a reference to what ShoppingCartItem is to be replaced.
        ShoppingCartItem sci;
        ProgressDialog dialog;
        /*
        This constructor is used when new articles are being added to the cart.
         */
        public AsyncAddToCart(Item aItem, VarArt vArt, String quantity, boolean useProgressDialog, int fastBuy, int actIndex){
            // fragmentIndex becomes the activity index as text, e.g. 2 gives "2", and a null
            // rowIndex means no specific row.
            fragmentIndex = "";
            inStockError = false;
            rowIndex = null;
            itemHolder = aItem;
            qnty = quantity;
            this.useProgressDialog = useProgressDialog;
            this.fastBuy = fastBuy;
            varArt = vArt;
            fragmentIndex += actIndex;
            if(vArt != null){
                code = vArt.artNumber;
                name = vArt.name;
                isVarArt = "true";
            }else{
                if(aItem != null){
                    code = aItem.artCode;
                    name = aItem.title;
                    isVarArt = "false";
                }
            }
        }

        /*
        This constructor is used when UNLOCKED articles are replacing their already existing counterparts
         */
        public AsyncAddToCart(Item newItem, VarArt varArt, String quantity, boolean useProgressDialog, String actIndex, int fastBuy, String rowIndex){
            qnty = quantity;
            itemHolder = newItem;
            this.useProgressDialog = useProgressDialog;
            fragmentIndex = actIndex;
            this.fastBuy = fastBuy;
            this.varArt = varArt;
            this.rowIndex = rowIndex;
            if(varArt != null){
                code = varArt.artNumber;
                name = varArt.name;
                isVarArt = "true";
            }else{
                // For a plain item the code comes from its iId here, not from artCode.
                code = newItem.iId;
                name = newItem.title;
                isVarArt = "false";
            }
        }

        /*
        This constructor is used when LOCKED articles are replacements for their already existing counterparts
         */

        public AsyncAddToCart(ShoppingCartItem select, boolean useProgressDialog, String actIndex, int fastBuy){
            this.useProgressDialog = useProgressDialog;
            fragmentIndex = actIndex;
            this.fastBuy = fastBuy;
            sci = select;
            // Locked rows keep their row id and current quantity, so resending them repeats the
            // stored quantity.
            rowIndex = select.lockedRowId;
            if(select.varItemCode != null && !select.varItemCode.equals("none") && !select.varItemCode.isEmpty()){
                isVarArt = "true";
            }else{
                isVarArt = "false";
            }
            code = select.artCode;
            name = select.name;
            // qnty is text and is parsed in doInBackground.
            qnty = "" + select.itemQnty;
        }
        @Override
        protected void onPreExecute() {
            if(useProgressDialog) {
                dialog = new ProgressDialog(BaseActivity.this);
                dialog.setTitle(setText("load_2"));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(setText("load_1"));
                dialog.setIndeterminate(true);
                dialog.show();
            }
        }
        @Override
        protected Void doInBackground(String... params) {
            int quantity = 0;
            try {
                // An unparsable qnty leaves quantity at 0, which takes the delete path below.
                int parsedQuantity = Integer.parseInt(qnty);
                // With fastBuy set and the new-row setting off, the requested amount is added to
                // the unlocked amount already in the cart; "2" with 3 in the cart sends 5.
                if(fastBuy != -1 && !(((AplicationInfo)getApplication()).getUserSettings().addCartItemsToNewRow == 1))//Do not count articles that are locked
                    parsedQuantity += (int) ((AplicationInfo)getApplication()).getShoppingCart().getAmountOfUnlockedArticleInCart(itemHolder, varArt);
                quantity = parsedQuantity;
            }catch (Exception e){}

            String varItemCode = "";
            // A zero quantity removes the row locally and reports "deletedArt" without a server
            // call. A locked row is removed as the object itself, and an unlocked one by item,
            // variant and row, with "-" for no row.
            if(quantity == 0){//Then delete item
                if(sci != null){//LOCKED article
                    varItemCode = sci.varItemCode;
                    ((AplicationInfo)getApplication()).getShoppingCart().deleteItem(sci);
                }else{//UNLOCKED article
                    if(rowIndex == null)
                        rowIndex = "-";
                    ((AplicationInfo)getApplication()).getShoppingCart().deleteItem(itemHolder, varArt, rowIndex);
                }
                // The deletion broadcast carries rowIndex as lockedRowId so listeners can find the
                // removed row.
                result = "deletedArt";
                addToCartAndBroadcast(result, name, code, 0, false,
                        varItemCode, "", "", "", "", "", "",
                        "", 0d, 0d, "", "", "", rowIndex);
            }else{//Else, update quantity or add to cart
                /*
                Here we check that the selected qnty is a multiple of the set amount(defQuant) and lies within the min and max in cart. If not, an error message is set as result.
                 */
                if(itemHolder != null){
                    // Checks apply only when an item is known. The quantity must be a multiple of
                    // defQuant, at least minInCart and at most maxInCart, where 0 means no rule;
                    // defQuant 6 rejects 10 because 10 % 6 is 4. A failure leaves the message in
                    // result, and neither a request nor a cart change follows.
                    if(itemHolder.defQuant == 0 || quantity % itemHolder.defQuant == 0){
                        if(itemHolder.minInCart == 0 || itemHolder.minInCart <= quantity ){
                            if(itemHolder.maxInCart == 0 || itemHolder.maxInCart >= quantity){
                                //DO NOTHING
                            }else{
                                result = setText("error_29") + " " + itemHolder.maxInCart;
                            }
                        }else{
                            result = setText("error_30") + " " + itemHolder.minInCart;
                        }
                    }else{
                        result = setText("info_56") +" "+itemHolder.defQuant+"\n"+setText("error_28")+" "+itemHolder.defQuant;
                    }
                }

                // In offline mode the cart is changed locally, when the checks above passed, and
                // the result is set to "1".
                if(result == null && ((AplicationInfo)getApplication()).offlineModeActivated()){
                    // The last three arguments fill offlineAddToCart's listPrice, selectedPrice
                    // and itemType positions, which pass them on as addToCartAndBroadcast's
                    // fragment index, cart row and locked row id.
                    offlineAddToCart(sci, itemHolder, varArt, quantity, fragmentIndex + "", fastBuy+"", rowIndex);
                    result = "1";
                }else {
                    if (result == null) {
						info = new ArrayList<>();
						// ArtCode, VarArt, Quantity and the optional Currency and ContactNo are
						// sent to the server.
						info.add(new AbstractMap.SimpleEntry<>("ArtCode", code));
                        info.add(new AbstractMap.SimpleEntry<>("ItemName", name));
                        info.add(new AbstractMap.SimpleEntry<>("VarArt", isVarArt));
                        // ItemName, Row and FastBuy are read back by createSoapReq for parsing and
                        // are not sent.
                        info.add(new AbstractMap.SimpleEntry<>("Row", rowIndex));
                        if (fastBuy != -1)
                            info.add(new AbstractMap.SimpleEntry<>("FastBuy", fastBuy + ""));
                        info.add(new AbstractMap.SimpleEntry<>("Quantity", quantity + ""));
                        if (((AplicationInfo) getApplication()).currencyFoundInTables())
                            info.add(new AbstractMap.SimpleEntry<>("Currency", ((AplicationInfo) getApplication()).getCurrency(true)));
                        if (((AplicationInfo) getApplication()).getContact() != null)
                            info.add(new AbstractMap.SimpleEntry<>("ContactNo", ((AplicationInfo) getApplication()).getContact().contactNbr));
                        //Create SoapRequest
                        result = createSoapReq("ElineAddToCart", info, fragmentIndex);
                    }
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            if(useProgressDialog)
                dialog.dismiss();
            // Only the progress dialog and this toast are handled here; the cart result arrives
            // through the add-to-cart broadcast.
            if(inStockError){
                Toast.makeText(BaseActivity.this, "Antalet f\u00f6r produkten " + name + " "+ ("\u00D6verskrider vad som finns i lager."), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches one article with ElineGetArt and reports it through getItemBroadcast. articleId is
     * passed as currentView, so parseArticle receives it as the item id.
     */
    public class AsyncGetItem extends AsyncTask<String, Void, Void>{
        String artName, artCode, dim1, articleId;
        ProgressDialog dialog;
        private String wsStatus;
        boolean showError = true, useProgressDialog;
        int listIndex = -1, sectionIndex = -1;


        public AsyncGetItem(Item item, boolean progressDialog, boolean showError, int listIndex, int sectionIndex){
            // articleId is the item's iId, while the request sends artCode.
            articleId = item.iId;
            //Only end-dimension variant articles keep their dimension.
            if(item.isVarArt() && item.isEndDimVarArt(applicationDb))
                dim1 = item.dim1;
            else
                dim1 = "";
            artName = item.title;
            artCode = item.artCode;
            useProgressDialog = progressDialog;
            this.showError = showError;
            this.listIndex = listIndex;
            this.sectionIndex = sectionIndex;
        }

        public AsyncGetItem(ShoppingCartItem sci, boolean progressDialog, boolean showError){
            this.showError = showError;
            // For variant rows, both the id and the article code become the base variant code;
            // plain rows use the article code.
            if(sci.varItemCode != null && !sci.varItemCode.equals("none") && !sci.varItemCode.isEmpty()) {
                articleId = sci.varItemCode;
                artCode = sci.varItemCode;
            }else{
                articleId = sci.artCode;
                artCode = sci.artCode;
            }
            artName = sci.name;
            useProgressDialog = progressDialog;
        }

        /**
         * This constructor leaves showError at its default of true and both indexes at -1.
         */
        public AsyncGetItem(ShoppingCartItem sci, boolean progressDialog){
            if(sci.varItemCode != null && !sci.varItemCode.equals("none") && !sci.varItemCode.isEmpty()){
                articleId = sci.varItemCode;
                artCode = sci.varItemCode;
            }else{
                articleId = sci.artCode;
                artCode = sci.artCode;
            }
            artName = sci.name;
            useProgressDialog = progressDialog;
        }
        public AsyncGetItem(String artCode, String artName, String varItemCode, boolean progressDialog){
            // articleId is the given variant code as is.
            articleId = varItemCode;
            this.artName = artName;
            this.artCode = artCode;
            useProgressDialog = progressDialog;
        }
        @Override
        protected void onPreExecute() {
            if(useProgressDialog) {
                dialog = new ProgressDialog(BaseActivity.this);
                dialog.setTitle(setText("load_2"));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(setText("load_1"));
                dialog.setIndeterminate(true);
                dialog.show();
            }
        }
        @Override
        protected Void doInBackground(String... params) {
			ArrayList<Map.Entry<String, String>> info = new ArrayList<Map.Entry<String, String>>();
			// Currency is added only when found in the tables, and ContactNo only with a logged-in
			// customer.
			if(((AplicationInfo)getApplication()).currencyFoundInTables())
				info.add(new AbstractMap.SimpleEntry<String, String>("Currency", ((AplicationInfo)getApplication()).getCurrency(true)));
			info.add(new AbstractMap.SimpleEntry<String, String>("ArtCode", artCode));
			info.add(new AbstractMap.SimpleEntry<String, String>("Language", ((AplicationInfo)getApplication()).getWsLang()));
            if(((AplicationInfo)getApplication()).isCustomerLoggedin())
                info.add(new AbstractMap.SimpleEntry<>("ContactNo", ((AplicationInfo)getApplication()).getContact().contactNbr));
            // The returned status is broadcast in onPostExecute along with the name, code and
            // indexes.
            wsStatus = createSoapReq("ElineGetArt", info, articleId);
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {}
        @Override
        protected void onPostExecute(Void aVoid) {
            if(useProgressDialog)
                dialog.dismiss();
            //Now set the value
            getItemBroadcast(wsStatus, artName, artCode, showError, listIndex, sectionIndex);
        }
    }

    /**
     * Pings the server with ElinePBSConnectionOK. "1" switches the session back online and
     * restarts this screen; anything else shows a no-connection error and stays.
     */
    private class AsyncCheckConnection extends AsyncTask<String, Void, Void> {
        String res;

        @Override
        protected Void doInBackground(String... strings) {
            // A null params list sends only Module. The empty currentView adds the current user's
            // credentials.
            res = createSoapReq("ElinePBSConnectionOK", null, "");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // Null and any status other than "1" both end in the same error dialog, which stays on
            // the current screen.
            if (res != null){
                if (res.equals("1")) {

                    //We must first set offline mode to false, then begin setting values and changing the offline mode icon
                    TabUser user = ((AplicationInfo)getApplication()).getCurentUser();
					user.isOffline = false;
					((AplicationInfo)getApplication()).setCurentUser(user);

                    Customer c = ((AplicationInfo)getApplication()).getCustomer();
                    Contact ct = ((AplicationInfo)getApplication()).getContact();

                    //cache values
                    String cat = ((AplicationInfo)getApplication()).currentCustomerCat;
                    String pl = ((AplicationInfo)getApplication()).currentPriceList;
                    toggleOfflineModeIcon();
                    //Then, set the values...
                    // If neither the customer or contact are null, then swap the currency.
                    if((c != null) && (ct != null))
						((AplicationInfo)getApplication()).swapCurrency(c.currencyCode, cat, pl, ((AplicationInfo)getApplication()).changeNavTree(ct));
                    //Refresh the shopping cart
                    ShoppingCartObject sco = ((AplicationInfo)getApplication()).getShoppingCart();
                    if(sco != null)
						((AplicationInfo)getApplication()).updateShoppingCart(sco);

                    // finish followed by startActivity with this screen's own intent reloads it
                    // with online data.
                    BaseActivity.this.finish();
                    startActivity(BaseActivity.this.getIntent());
                } else
                    startErrorDialog(BaseActivity.this, setText("om_12"), setText("error_20"), true);//No connection
            }else
                    startErrorDialog(BaseActivity.this, setText("om_12"), setText("error_20"), true);//No connection
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Loads a category's article list and reports through getItemListBroadcast. Offline mode skips
     * the request and reports "1".
     */
    public class AsyncGetItems extends AsyncTask<String, Void, String>{
        private String wsStatus;
        Category c;
        ProgressDialog dialog;
        boolean showProgressDialog;
        public AsyncGetItems(Category aC, boolean showProgress){
            c = aC;
            showProgressDialog = showProgress;
        }
        @Override
        protected void onPreExecute() {
            if(showProgressDialog) {
                dialog = new ProgressDialog(BaseActivity.this);
                dialog.setTitle(setText("load_2"));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(setText("load_1"));
                dialog.setIndeterminate(true);
                dialog.show();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            // The request and progress dialog wrap only the online path.
            if(!((AplicationInfo)getApplication()).offlineModeActivated()) {
				ArrayList<Map.Entry<String, String>> info = new ArrayList<Map.Entry<String, String>>();
				info.add(new AbstractMap.SimpleEntry<String, String>("Code", c.viewId));
				if(((AplicationInfo)getApplication()).currencyFoundInTables())
					info.add(new AbstractMap.SimpleEntry<>("Currency", ((AplicationInfo)getApplication()).getCurrency(true)));
                // The customer build always sends the contact number, so a contact must be set
                // there.
                if(getResources().getBoolean(R.bool.is_e_seller_customer))
                    info.add(new AbstractMap.SimpleEntry<>("ContactNo", ((AplicationInfo)getApplication()).getContact().contactNbr ));
				info.add(new AbstractMap.SimpleEntry<String, String>("View", c.viewArg));
				info.add(new AbstractMap.SimpleEntry<String, String>("Type", c.viewType));
				info.add(new AbstractMap.SimpleEntry<String, String>("Language", ((AplicationInfo)getApplication()).getWsLang()));
				// c.idGroup becomes parseArtList's id, the key for the category update and for its
				// items in the database.
				wsStatus = createSoapReq("ElineGetArtList", info, c.idGroup);
            }else
                wsStatus = "1";
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {}
        @Override
        protected void onPostExecute(String aVoid) {
            if(showProgressDialog)
                dialog.dismiss();
            //Now set the value
            getItemListBroadcast(wsStatus);
        }
    }

    /**
     * Reloads the active cart from the database by id, falling back to the application's copy, and
     * refreshes the drawer totals and list adapter. It needs scTotal, scTotalVat and
     * shoppingCartListView with a ShoppingCartListAdapter; any failure is swallowed.
     */
    private class UpdateShoppingCartRowsReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // The database copy wins when it exists, and the fallback keeps the field pointing
                // at a usable cart.
                ShoppingCartObject dbShoppingCart = applicationDb.getShoppingCartWithId(((AplicationInfo)getApplication()).getShoppingCart().cartId);
                if (dbShoppingCart != null){
                    shoppingCart = dbShoppingCart;
                }else{
                    shoppingCart = ((AplicationInfo)getApplication()).getShoppingCart();
                }
                // useIndianFormat is true, so the first argument is printed and the 0.0 is
                // ignored.
                scTotal.setText(formatPrice(shoppingCart.getShoppingCartPrice(), 0.0, false, true));
                scTotalVat.setText(formatPrice(shoppingCart.getShoppingCartPriceInVat(), 0.0, false, true));
                ShoppingCartListAdapter adapter = (ShoppingCartListAdapter) shoppingCartListView.getAdapter();
                adapter.updateList(((AplicationInfo)getApplication()).getShoppingCart().shoppingCartItems);
                adapter.notifyDataSetChanged();
            }catch(Exception e){
                e.getStackTrace();
            }
        }
    }

    /**
     * Handles the result of a cart switch. On error it dismisses the progress dialog and shows
     * error_36 and error_20 from resources directly. On success it loads the cart named by
     * shoppingCartId, makes it active, toasts with contactName when the cart is empty, and
     * restarts HomePage on a cleared task.
     */
    public class UpdateShoppingCartReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either branch unregisters this receiver, so only the first broadcast after each
            // onResume is handled.
            if (intent.getBooleanExtra("error", false)) {
                LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(updateReciever);
                if (progressDialog != null)
                    progressDialog.dismiss();
                startErrorDialog(BaseActivity.this, getString(R.string.error_36), getString(R.string.error_20), true);
                crashlytics.log("Received ERROR on Update ShoppingCart. BaseActivity - UpdateShoppingCartReciever");
            } else {
                String shoppingCartId = intent.getStringExtra("shoppingCartId");
                String customerName = intent.getStringExtra("contactName");

                // The cart is looked up by the id in the broadcast; a missing cart leaves the
                // application's active cart unchanged.
                shoppingCart = applicationDb.getShoppingCartWithId(shoppingCartId);
                if (shoppingCart != null) {
                    ((AplicationInfo)getApplication()).setShoppingCart(shoppingCart);
                }
                if (shoppingCart != null) {
                    if (shoppingCart.shoppingCartItems.size() == 0)
                        Toast.makeText(BaseActivity.this, customerName + " " + setText("cart_18"), Toast.LENGTH_LONG).show();
                }
                // Unregistering before navigating means a second broadcast during the transition
                // is ignored.
                LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(updateReciever);
                if (progressDialog != null)
                    progressDialog.dismiss();
                Intent homePage = new Intent(BaseActivity.this, HomePage.class);
                // Clearing the task makes HomePage start fresh with the newly active cart.
                homePage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homePage);
            }
        }
    }
}
