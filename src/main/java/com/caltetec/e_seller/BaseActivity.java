package com.caltetec.e_seller;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.ModelClasses.TabUser;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartFragment;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import org.ksoap2.serialization.SoapObject;

public abstract class BaseActivity  extends AppCompatActivity {
	static final private String TAG = BaseActivity.class.getName();
	public static final int FIELD_CREATOR_TEXT = 0;
	public static final int FIELD_CREATOR_EDIT = 1;
	public static final int FIELD_CREATOR_DATE_PICKER = 2;
	public static final int FIELD_CREATOR_BUTTON = 3;
	public static boolean isPaused = false;
	public static boolean isRunning = false;
	public boolean b = true;
	public boolean homepage = false;
	public boolean offer = false;
	public ArrayList<Map.Entry<String, String>> contactInfo = new ArrayList<Map.Entry<String,String>>();
	public ArrayList<Map.Entry<String, String>> customerInfo = new ArrayList<Map.Entry<String,String>>();
	public  ShoppingCartObject shoppingCart;
	public  Order orderHolder;
	public ArrayList<Order> orderListHolder;
	public SoapObject data;

	public  ApplicationDb applicationDb;
	ProgressDialog progressDialog;

	UpdateShoppingCartReciever updateReciever;
	UpdateShoppingCartRowsReciever updateCartRowsReciever;


	private Menu activityMenu;

	private FirebaseCrashlytics crashlytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// isRunning is static and shared by every BaseActivity subclass. Any activity's
			// onCreate or onDestroy changes it for all of them.
			isRunning = true;
		}catch (Exception e){}

		applicationDb = ((AplicationInfo)getApplication()).getDb();
		shoppingCart = ((AplicationInfo)getApplication()).getShoppingCart();

		// The framework action bar is checked first, and the support bar is used only when that
		// one is null.
		if (getActionBar() != null){
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}else if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// The rows receiver is registered once here and released only in onDestroy, so it keeps
		// receiving row updates while the activity is paused.
		IntentFilter iFilterRow = new IntentFilter("com.caltetec.e_seller.UPDATE_SHOPPINGCART_ROWS_INTENT");
		updateCartRowsReciever = new UpdateShoppingCartRowsReciever();
		LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(updateCartRowsReciever, iFilterRow);

		crashlytics = FirebaseCrashlytics.getInstance();

	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Orientation is requested again on every resume. Tablet builds are locked to
			// landscape and phones to portrait.
			if (getResources().getBoolean(R.bool.is_tablet)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// A new receiver is registered on every resume, and onPause unregisters it. These
			// calls must stay paired, or each resume would add another live receiver that handles
			// the same broadcast again.
			IntentFilter iFilter = new IntentFilter("com.caltetec.e_seller.UPDATEDSHOPPINGCART_INTENT");
			updateReciever = new UpdateShoppingCartReciever();
			LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(updateReciever, iFilter);
		}catch (Exception e){e.printStackTrace();}

	}
	@Override
	public void onPause() {
		super.onPause();
		try {
			LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(updateReciever);
		}catch (Exception e){e.printStackTrace();}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
		// This is also called after onPause has already removed updateReciever. The calls sit
		// outside try blocks, so any exception from here would propagate.
		LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(updateReciever);
		LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(updateCartRowsReciever);
	}

	@Override
	public void onBackPressed() {
		// On tablets, Back first closes an open cart drawer and consumes the press. Only a second
		// press leaves the activity.
		if (getResources().getBoolean(R.bool.is_tablet)) {
			if (shoppingCartDrawer != null && shoppingCartDrawer.isDrawerOpen(shoppingCartLinearLayout)) {
				shoppingCartDrawer.closeDrawers();
				return;
			}
		}
		super.onBackPressed();
	}

	public LinearLayout shoppingCartLinearLayout;
	public ProgressBar shoppingcartProgressBar;
	public TextView scTotal;
	public TextView scTotalVat;
	public ListView shoppingCartListView;
	public LinearLayout drawerCustomerInfo;
	public ShoppingCartFragment scFragment;
	public ImageView shoppingcartClose;
	public ImageView shoppingcartMore;

	public Toolbar toolbar;
	
	public DrawerLayout shoppingCartDrawer;
	public FragmentManager fragManager;
	public FragmentTransaction transaction;

	public String loginStatus;

	// True when the latest user's login day or month differs from today's.
	public boolean loginAgain(){
		boolean status = false;
		TabUser user = ((AplicationInfo)getApplication()).getLatestUser();

		Calendar cal = Calendar.getInstance();
		// Today is formatted and then parsed back with the same AplicationInfo.dateFormat as
		// user.date, so both sides are reduced to that pattern's precision before "dd" and "MM"
		// are extracted.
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
			dayUser = (String) android.text.format.DateFormat.format("dd",AplicationInfo.dateFormat.parse((user.date)));
			monthUser = (String) android.text.format.DateFormat.format("MM",AplicationInfo.dateFormat.parse((user.date)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The second clause can only add a case where the days match, so the result follows the
		// day check alone. For example, a login on 05 March checked on 06 March gives true, and
		// one checked on 05 March gives false.
		if (!dayUser.equals(dayLog) || (!monthUser.equals(monthLog) && dayUser.equals(dayLog))){
			status = true;
		}

		return status;
	}

	public static Intent viewOnMap(String addr) {
		// The address is form-encoded into the geo query, so "Main St 1" becomes
		// "geo:0,0?q=Main+St+1".
		Uri uri = Uri.parse(String.format("geo:0,0?q=%s", URLEncoder.encode(addr)));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		return intent;
	}
	
}
