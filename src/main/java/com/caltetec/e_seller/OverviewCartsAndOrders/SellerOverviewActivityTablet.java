/*
 * Shows a seller's shopping carts, orders and offers in one list, grouped under a header row per
 * customer. Three tab layouts pick the data source, six date buttons pick a time window and a
 * single-choice dialog picks one customer or all of them; each change reloads the list through
 * initShoppingCarts, AsyncGetOrders or AsyncGetOfferts. Carts load on the main thread, while
 * orders and offers load in a background task and are bound in onPostExecute. Each loader
 * searches, then date-filters, then customer-filters, then builds the adapter, and the list click
 * handler reads the stored row index back into scoList or orderList to open a detail dialog.
 */
package com.caltetec.e_seller.OverviewCartsAndOrders;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Dialogs.OrderInfoDialog;
import com.caltetec.e_seller.Dialogs.ShoppingCartInfoDialog;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map.Entry;

/**
 * Keeps which tab, date button and customer are active in its own views and fields; the loaders
 * read the tab, date and search state at call time and take only the customer position as an
 * argument.
 */
public class SellerOverviewActivityTablet extends BaseActivity {

	Calendar c = Calendar.getInstance();
	Date d = c.getTime();

	// Intent
	Intent i;
	
	//ProgressDialog
	ProgressDialog progDialog;
	
	//Progressbar
	ProgressBar pb;
	
	// Layout
	CoordinatorLayout baseLayout;
	/**
	 * The three tab layouts; their checked state is what the loaders, the search listener and the
	 * click handler test to find the active tab.
	 */
	ActivatedLinearLayout shoppingCartAl, ordersAl, offertsAl;
	CheckedTextView shoppingCarts, orders, offerts;
	TextView filterTitle, customerButton;

	// String
	String wsStatus;
	/**
	 * Labels for the customer chooser: position 0 is the fixed all-customers entry and position k
	 * holds the name of customers.get(k - 1), so its length is customers.size() + 1.
	 */
	String[] sCustomers;

	// List
	ArrayList<Customer> customers;
	/**
	 * Rows shown on the orders or offers tab; both tasks replace it in onPostExecute, and the
	 * click handler indexes it with the index stored in each row's holder.
	 */
	ArrayList<Order> orderList;
	/**
	 * Carts shown on the carts tab, replaced by each initShoppingCarts call and indexed by the
	 * click handler in the same way.
	 */
	ArrayList<ShoppingCartObject> scoList;

	// ListView	
	ListView detailList;
	
	// SearchView
	SearchView searchView;

	// CheckedTextView date filter
	CheckedTextView gbToday, gb7d, gb1m, gb6m, gb12m, gbAll;
	
	// Customer-chooser 
	int chosenCustomer = 0;
	/**
	 * Read from the launching intent's startingCustomer extra in onCreate; getStringExtra leaves
	 * it null when that extra is absent.
	 */
	String startingCustomer = "";
	
	int downloadCounter = 0;
	
	ArrayList<Entry<String, ArrayList<Order>>> ordersToImport = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The layout must be set before any findViewById below, otherwise every lookup returns
			// null.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_seller_overview);

			// Intent
			i = this.getIntent();
			startingCustomer = i.getStringExtra("startingCustomer");

			///////////////
			// TOOLBAR
			///////////////
			toolbar = (Toolbar) findViewById(R.id.seller_overviewactivity_toolbar);
			// The toolbar must be installed first; getSupportActionBar only returns it after this
			// call.
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			///////////////
			// LAYOUTS
			///////////////
			// Detail list
			detailList = (ListView) findViewById(R.id.overview_detail_list);
			// Lets the list animate size changes of its children; it relies on the layout already
			// giving the list a LayoutTransition.
			detailList.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING); 

			//Shopping cart
			shoppingCarts = (CheckedTextView) findViewById(R.id.overview_shoppingcart);
			shoppingCarts.setText(setText("cart_4"));
			
			// Search view
			searchView = (SearchView) findViewById(
					R.id.seller_overviewactivity_searchview);
			
			
			// Order and offerts
			orders = (CheckedTextView) findViewById(R.id.overview_orders);
			orders.setText(setText("o_1"));
			offerts = (CheckedTextView) findViewById(R.id.overview_offerts);
			offerts.setText(setText("o_2"));

			// Customer button
			customerButton = (TextView) findViewById(R.id.seller_overviewactivity_custbutton);
			
			// CustomLinearLayouts
			shoppingCartAl = (ActivatedLinearLayout) findViewById(R.id.overview_shoppingcart_al);
			ordersAl = (ActivatedLinearLayout) findViewById(R.id.overview_orders_al);
			offertsAl = (ActivatedLinearLayout) findViewById(R.id.overview_offerts_al);

			// TextViews
			filterTitle = (TextView) findViewById(R.id.overview_filter_title);
			filterTitle.setText(setText("filter_1"));
			
			//TimeGroups
			gbToday = (CheckedTextView) findViewById(R.id.overview_button_today);
			gbToday.setText(setText("filter_3"));
			gb7d = (CheckedTextView) findViewById(R.id.overview_button_7d);
			gb7d.setText(setText("filter_4"));
			gb1m = (CheckedTextView) findViewById(R.id.overview_button_1m);
			gb1m.setText(setText("filter_5"));
			gb6m = (CheckedTextView) findViewById(R.id.overview_button_6m);
			gb6m.setText(setText("filter_6"));
			gb12m = (CheckedTextView) findViewById(R.id.overview_button_12m);
			gb12m.setText(setText("filter_13"));
			gbAll = (CheckedTextView) findViewById(R.id.overview_button_all);
			gbAll.setText(setText("choice_17"));
			// The all-time button starts checked, so the first load passes every cart through
			// cartDateFilter unchanged.
			gbAll.setTextColor(Color.WHITE);
			gbAll.setChecked(true);

			// Progressbar
			pb = (ProgressBar) findViewById(
					R.id.seller_overview_tab_progressbar);
			
			// BaseView
			baseLayout = (CoordinatorLayout) findViewById(R.id.seller_overviewactivity_tab_baseview);

			///////////////
			// LISTENERS
			///////////////
			gbToday.setOnClickListener(new View.OnClickListener() {
				// The six date listeners act as one radio group: a click on the already checked
				// button does nothing, otherwise it checks itself in white, unchecks the other
				// five in main_blue and reloads the active tab with the new window. A new date
				// button has to be added to every listener and to both date filters.
				public void onClick(View v) {
					if (!gbToday.isChecked()) {
						gbToday.setTextColor(Color.WHITE);
						gbToday.setChecked(true);
						gb7d.setTextColor(getResources().getColor(R.color.main_blue));
						gb7d.setChecked(false);
						gb1m.setTextColor(getResources().getColor(R.color.main_blue));
						gb1m.setChecked(false);
						gb6m.setTextColor(getResources().getColor(R.color.main_blue));
						gb6m.setChecked(false);
						gb12m.setTextColor(getResources().getColor(R.color.main_blue));
						gb12m.setChecked(false);
						gbAll.setTextColor(getResources().getColor(R.color.main_blue));
						gbAll.setChecked(false);
						updateDetailList();
					}
				}
			});
			gb7d.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!gb7d.isChecked()) {
						gb7d.setTextColor(Color.WHITE);
						gb7d.setChecked(true);
						gbToday.setTextColor(getResources().getColor(R.color.main_blue));
						gbToday.setChecked(false);
						gb1m.setTextColor(getResources().getColor(R.color.main_blue));
						gb1m.setChecked(false);
						gb6m.setTextColor(getResources().getColor(R.color.main_blue));
						gb6m.setChecked(false);
						gb12m.setTextColor(getResources().getColor(R.color.main_blue));
						gb12m.setChecked(false);
						gbAll.setTextColor(getResources().getColor(R.color.main_blue));
						gbAll.setChecked(false);
						updateDetailList();
					}
				}
			});
			gb1m.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!gb1m.isChecked()) {
						gb1m.setTextColor(Color.WHITE);
						gb1m.setChecked(true);
						gbToday.setTextColor(getResources().getColor(R.color.main_blue));
						gbToday.setChecked(false);
						gb7d.setTextColor(getResources().getColor(R.color.main_blue));
						gb7d.setChecked(false);
						gb6m.setTextColor(getResources().getColor(R.color.main_blue));
						gb6m.setChecked(false);
						gb12m.setTextColor(getResources().getColor(R.color.main_blue));
						gb12m.setChecked(false);
						gbAll.setTextColor(getResources().getColor(R.color.main_blue));
						gbAll.setChecked(false);
						updateDetailList();
					}
				}
			});
			gb6m.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!gb6m.isChecked()) {
						gb6m.setTextColor(Color.WHITE);
						gb6m.setChecked(true);
						gbToday.setTextColor(getResources().getColor(R.color.main_blue));
						gbToday.setChecked(false);
						gb7d.setTextColor(getResources().getColor(R.color.main_blue));
						gb7d.setChecked(false);
						gb1m.setTextColor(getResources().getColor(R.color.main_blue));
						gb1m.setChecked(false);
						gb12m.setTextColor(getResources().getColor(R.color.main_blue));
						gb12m.setChecked(false);
						gbAll.setTextColor(getResources().getColor(R.color.main_blue));
						gbAll.setChecked(false);
						updateDetailList();
					}
				}
			});
			gb12m.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!gb12m.isChecked()) {
						gb12m.setTextColor(Color.WHITE);
						gb12m.setChecked(true);
						gbToday.setTextColor(getResources().getColor(R.color.main_blue));
						gbToday.setChecked(false);
						gb7d.setTextColor(getResources().getColor(R.color.main_blue));
						gb7d.setChecked(false);
						gb1m.setTextColor(getResources().getColor(R.color.main_blue));
						gb1m.setChecked(false);
						gb6m.setTextColor(getResources().getColor(R.color.main_blue));
						gb6m.setChecked(false);
						gbAll.setTextColor(getResources().getColor(R.color.main_blue));
						gbAll.setChecked(false);
						updateDetailList();
					}
				}
			});
			gbAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!gbAll.isChecked()) {
						gbAll.setTextColor(Color.WHITE);
						gbAll.setChecked(true);
						gbToday.setTextColor(getResources().getColor(R.color.main_blue));
						gbToday.setChecked(false);
						gb7d.setTextColor(getResources().getColor(R.color.main_blue));
						gb7d.setChecked(false);
						gb1m.setTextColor(getResources().getColor(R.color.main_blue));
						gb1m.setChecked(false);
						gb6m.setTextColor(getResources().getColor(R.color.main_blue));
						gb6m.setChecked(false);
						gb12m.setTextColor(getResources().getColor(R.color.main_blue));
						gb12m.setChecked(false);
						updateDetailList();
					}
				}
			});
			
			// Progressdialog
			progDialog = new ProgressDialog(this);
			progDialog.setIndeterminate(true);
			progDialog.setCancelable(true);

			// Customer names for the chooser
			customers = applicationDb.getCustomers();
			// One extra slot for the all-customers entry at index 0; with three customers the
			// array has four entries and customers.get(2) lands at index 3.
			sCustomers = new String[customers.size() + 1];
			sCustomers[0] = "Alla kunder";
			for (int i = 0; i < customers.size(); i++) 
				sCustomers[i + 1] = customers.get(i).customerName;
			// Matches chosenCustomer's starting value of 0, the all-customers entry.
			customerButton.setText("Alla kunder");
			
			// Listeners
			shoppingCarts.setChecked(true);
			// The three tab listeners follow the date-button pattern: a click on the active tab is
			// ignored, otherwise that layout and its CheckedTextView are checked, the other two
			// are cleared, the search hint is swapped and the tab reloads for the current
			// customer.
			shoppingCartAl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!shoppingCartAl.isChecked()) {
						shoppingCartAl.setChecked(true);
						ordersAl.setChecked(false);
						offertsAl.setChecked(false);
						
						shoppingCarts.setChecked(true);
						orders.setChecked(false);
						offerts.setChecked(false);
						
						searchView.setQueryHint(setText("cart_5"));
						
						initShoppingCarts(chosenCustomer);
					}
					
				}
			});
			
			ordersAl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!ordersAl.isChecked()) {
						shoppingCartAl.setChecked(false);
						ordersAl.setChecked(true);
						offertsAl.setChecked(false);
						
						shoppingCarts.setChecked(false);
						orders.setChecked(true);
						offerts.setChecked(false);
						
						searchView.setQueryHint(setText("o_17"));
						
						// The list keeps its old adapter until the task's onPostExecute binds a
						// new one.
						new AsyncGetOrders(chosenCustomer).execute();
					}					
				}
			});
			
			offertsAl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!offertsAl.isChecked()) {
						shoppingCartAl.setChecked(false);
						ordersAl.setChecked(false);
						offertsAl.setChecked(true);
						
						shoppingCarts.setChecked(false);
						orders.setChecked(false);
						offerts.setChecked(true);
						
						searchView.setQueryHint(setText("o_17"));
						
						new AsyncGetOfferts(chosenCustomer).execute();
					}
				}
			});
			
			customerButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					startCustomerChoiseDialog(sCustomers);
				}
			});
			
			// Each adapter puts the item's index in scoList or orderList into the row's holder
			// tag; header rows hold -1.
			detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					if (shoppingCartAl.isChecked()) {															
						OverviewShoppingCartsListAdapter.ScHolder hld = (OverviewShoppingCartsListAdapter.ScHolder) view.getTag();
						// The cart is fetched again from applicationDb by its id instead of using
						// the list entry; after the dialog closes, the list reloads only if the
						// dialog set shouldUpdate.
						ShoppingCartObject sco = applicationDb.getShoppingCartWithId(scoList.get(hld.scIndex).cartId);
						final ShoppingCartInfoDialog scDialog = new ShoppingCartInfoDialog(SellerOverviewActivityTablet.this, sco, false);
						scDialog.setCanceledOnTouchOutside(true);
						scDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								if (scDialog.shouldUpdate)
									initShoppingCarts(chosenCustomer);
							}
						});
						scDialog.show();
					} else if (ordersAl.isChecked()) {
						
						OverviewOrdersListAdapter.OverviewHolder oh = (OverviewOrdersListAdapter.OverviewHolder) view.getTag();
						// A -1 index marks a customer header row, which opens nothing.
						if (oh.orderIndex != -1) {
							// Begär order
							Order o = orderList.get(oh.orderIndex);
							final OrderInfoDialog dialog = new OrderInfoDialog(SellerOverviewActivityTablet.this, applicationDb.getOrderWithNumber(
									o.orderNbr, 0));
							dialog.setCanceledOnTouchOutside(true);
							dialog.show();
						}
						
					} else if (offertsAl.isChecked()) {
						OverviewOrdersListAdapter.OverviewHolder oh = (OverviewOrdersListAdapter.OverviewHolder) view.getTag();
						if (oh.orderIndex != -1) {
							// Begär offert
							Order o = orderList.get(oh.orderIndex);
							final OrderInfoDialog dialog = new OrderInfoDialog(SellerOverviewActivityTablet.this, applicationDb.getOrderWithNumber(
									o.orderNbr, 1));						
							dialog.setCanceledOnTouchOutside(true);
							
							dialog.show();
						}
					}
				}
			});
			
			// Starts the search field expanded and focusable; onResume still keeps the keyboard
			// hidden.
			searchView.setIconifiedByDefault(true);
			searchView.setFocusable(true);
			searchView.setIconified(false);
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				
				@Override
				public boolean onQueryTextSubmit(String query) {
					
					// Submitting reloads the active tab with the query; returning false leaves
					// SearchView's default submit handling in place.
					if (shoppingCartAl.isChecked()) {
						initShoppingCarts(chosenCustomer);
					} else if (ordersAl.isChecked()) {
						new AsyncGetOrders(chosenCustomer).execute();
					} else if (offertsAl.isChecked()) {
						new AsyncGetOfferts(chosenCustomer).execute();
					}
					
					return false;
				}
				@Override
				public boolean onQueryTextChange(String query) {
					// Typing alone does not reload; only clearing the field reloads, which
					// restores the list without a search. Returning true marks the change as
					// handled.
					if (query.isEmpty()) {
						if (shoppingCartAl.isChecked()) {
							initShoppingCarts(chosenCustomer);
						} else if (ordersAl.isChecked()) {
							new AsyncGetOrders(chosenCustomer).execute();
						} else if (offertsAl.isChecked()) {
							new AsyncGetOfferts(chosenCustomer).execute();
						}
					}
					return true;
				}
			});
			
			// setupShoppingcart runs only when the is_tablet resource flag is set.
			if (getResources().getBoolean(R.bool.is_tablet)) 
				setupShoppingcart();
			searchView.setQueryHint(setText("cart_5"));
			// Starts on the carts tab; the layout's click listener is not called, so its state is
			// set here by hand before the first load.
			shoppingCartAl.setChecked(true);
			ordersAl.setChecked(false);
			offertsAl.setChecked(false);
			initShoppingCarts(chosenCustomer);			
		} catch (Exception e) {
			e.printStackTrace();
			startErrorDialog(this,
					setText("error_3"), 
					setText("error_2") + " OverViewActivity", true);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the keyboard closed each time the activity returns, even though the search field
		// is expanded in onCreate.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Give the Activity a title
		setTitle(setText("nav_5"));

		return true;
	}
	
	/**
	 * Reloads the active tab after a date change, syncing the CheckedTextViews with the tab
	 * layouts first; if no tab layout is checked it does nothing.
	 */
	public void updateDetailList() {
		if (shoppingCartAl.isChecked()) {
			shoppingCarts.setChecked(true);
			orders.setChecked(false);
			offerts.setChecked(false);
			initShoppingCarts(chosenCustomer);
		} else if (ordersAl.isChecked()) {
			shoppingCarts.setChecked(false);
			orders.setChecked(true);
			offerts.setChecked(false);
			new AsyncGetOrders(chosenCustomer).execute();
		} else if (offertsAl.isChecked()) {
			shoppingCarts.setChecked(false);
			orders.setChecked(false);
			offerts.setChecked(true);
			new AsyncGetOfferts(chosenCustomer).execute();
		}
	}
	
	/**
	 * Opens the chooser with chosenCustomer preselected; the picked position is stored before the
	 * reload, so later date changes and searches keep the same customer.
	 */
	public void startCustomerChoiseDialog(String[] cArr){
		new AlertDialog.Builder(SellerOverviewActivityTablet.this)
		.setTitle(setText("cust_20"))
    	.setSingleChoiceItems(cArr, chosenCustomer, new DialogInterface.OnClickListener() {
    		 public void onClick(DialogInterface dialog, int whichButton) {
    			 chosenCustomer = whichButton;
    			 // Both branches pass the picked position to the loader, which maps k > 0 to
    			 // customers.get(k - 1); position 0 differs only in the button label.
    			 if (whichButton == 0) {
    				 customerButton.setText("Alla kunder");
    				 if (shoppingCartAl.isChecked()) {    					 
    					 initShoppingCarts(0);
			 		} else if (ordersAl.isChecked()) {
			 			new AsyncGetOrders(0).execute();
			 		} else if (offertsAl.isChecked()) {
			 			new AsyncGetOfferts(0).execute();
			 		}
    			 } else {
    				 customerButton.setText(sCustomers[whichButton]);
    				 if (shoppingCartAl.isChecked()) { 						 					 
    					 initShoppingCarts(whichButton);
			 		} else if (ordersAl.isChecked()) {
			 			new AsyncGetOrders(whichButton).execute();
			 		} else if (offertsAl.isChecked()) {
			 			new AsyncGetOfferts(whichButton).execute();
			 		}
    			 }
	       		 // The dialog closes on the first pick; the neutral button closes it without
	       		 // changing chosenCustomer.
	       		 dialog.dismiss();
    		 } 
    	}).setNeutralButton(setText("cancel"), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    	       	   dialog.dismiss();
    	     }
    	})
   		.show();	
	}
	
	/**
	 * Loads carts on the main thread in four steps: search or full fetch, date filter, customer
	 * filter, then grouping into the adapter. The customer argument is a chooser position, so 0
	 * means all customers.
	 */
	public void initShoppingCarts(int customer) {
		String searchString = searchView.getQuery().toString();
		// An empty query fetches with the argument "-1"; any other query goes to
		// getShoppingCartsWithName with the raw text.
		if (searchString.isEmpty()) 
			scoList = applicationDb.getShoppingCartsFromContact("-1");
		else 
			scoList = applicationDb.getShoppingCartsWithName(searchString);
		// The date window comes from whichever date button is checked at call time.
		scoList = cartDateFilter(scoList);
		OverviewShoppingCartsListAdapter adapter = new OverviewShoppingCartsListAdapter(SellerOverviewActivityTablet.this);
			
		// An empty result only shows a toast; the code below still runs and binds an empty
		// adapter, which clears the old rows.
		if (scoList.isEmpty()) {
			Toast.makeText(SellerOverviewActivityTablet.this, "Inga varukorgar funna", Toast.LENGTH_LONG).show();
		} else {
			if (customer > 0) {
				// Chooser position k is customers.get(k - 1): position 2 compares each cart's
				// customer with customers.get(1).customerCode. A null code keeps the unfiltered
				// list.
				String temp = customers.get(customer - 1).customerCode;
				if (temp != null) {
					ArrayList<ShoppingCartObject> smallSCOList = new ArrayList<ShoppingCartObject>();
					for (int i=0; i < scoList.size(); i++) {
						if (scoList.get(i).customer.equals(temp)) 
							smallSCOList.add(scoList.get(i));
					}
					scoList = smallSCOList;
				}
			}
		}
		
			// Collects each distinct customer code once, in order of first appearance, with the
			// name from that first cart; carts with customers A, B, A give A then B.
			ArrayList<Entry<String, String>> cCodes = new ArrayList();
			boolean addToArray;
			for (int i=0; i< scoList.size(); i++) {
				addToArray = true;
				
				if (i == 0) {
					String code = scoList.get(i).customer;
					String name = scoList.get(i).customerName;					
					cCodes.add(new AbstractMap.SimpleEntry<String, String>(code, name));
				} else {
					String code = scoList.get(i).customer;
					String name = scoList.get(i).customerName;
					
					for (int j=0; j< cCodes.size(); j++) {
						if (code.equals(cCodes.get(j).getKey())) 
							addToArray = false;
					}
					
					if (addToArray) 
						cCodes.add(new AbstractMap.SimpleEntry<String, String>(code, name));					
				}
				
			}
			
			try {
				for (int i=0; i < cCodes.size(); i++) {
					// For each customer: a header row with the customer name and -1, then every
					// cart of that customer with its id and its index in scoList. Carts A, B, A
					// give header A, cart 0, cart 2, header B, cart 1, so row order differs from
					// list order and only the stored index links a row back to scoList.
					adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, Integer>(cCodes.get(i).getValue(), -1));
					for (int j=0; j < scoList.size(); j++) {
						if (cCodes.get(i).getKey().equals(scoList.get(j).customer)) 
							adapter.addItem(new AbstractMap.SimpleEntry<String, Integer>(scoList.get(j).cartId, j));
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Binding a new adapter replaces all rows, also when the list is empty.
			detailList.setAdapter(adapter);
		
	}

	/**
	 * Loads offers for chooser position index. The query is read in onPreExecute on the main
	 * thread so doInBackground does not touch the view; the customer filter and grouping then run
	 * in onPostExecute.
	 */
	private class AsyncGetOfferts extends AsyncTask<String, Void, String> {

		int index;
		String search;
		ArrayList<Order> loaded;

		public AsyncGetOfferts(int index) {
			this.index = index;
		}

		protected void onPreExecute() {			
			search = searchView.getQuery().toString();
		}

		protected String doInBackground(String... params) {
			// Runs off the main thread and fills the task's own list; onPostExecute hands it to
			// orderList. Offers are
			// fetched with type 1 and orders with type 0, and the same numbers are passed to
			// getOrderWithNumber when a row is opened.
			if (search.isEmpty()) 
				loaded = orderDateFilter(applicationDb.getAllOrders(1));
			else {
				loaded = orderDateFilter(
						getSearchOrders(applicationDb.getAllOrders(1), search)
				);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// The adapter is built with 1 here and with 0 in AsyncGetOrders, matching the kind of
			// record loaded.
			OverviewOrdersListAdapter adapter = new OverviewOrdersListAdapter(SellerOverviewActivityTablet.this, 1);
			orderList = loaded;
	
			
			//Set customer filter
			if (orderList.isEmpty()) {
				Toast.makeText(SellerOverviewActivityTablet.this, "Inga offerter funna", Toast.LENGTH_LONG).show();
			} else {
				// Same chooser mapping as initShoppingCarts: index k filters on customers.get(k -
				// 1).customerCode, and a null code keeps every offer.
				if (index > 0) {
					String temp = customers.get(index - 1).customerCode;
					if (temp != null) {
						ArrayList<Order> smallOrderList = new ArrayList<Order>();
						for (int i=0; i < orderList.size(); i++) {
							if (orderList.get(i).customerCode.equals(temp)) 
								smallOrderList.add(orderList.get(i));
						}
						orderList = smallOrderList;
					}
				}
			}

				// Groups offers under one header per distinct customer code, in order of first
				// appearance; each row stores its index in orderList, which the click handler
				// reads back.
				ArrayList<Entry<String, String>> cCodes = new ArrayList();
				boolean addToArray;
				for (int i=0; i< orderList.size(); i++) {
					addToArray = true;
					
					if (i == 0) {
						String code = orderList.get(i).customerCode;
						String name = orderList.get(i).customerName;					
						cCodes.add(new AbstractMap.SimpleEntry<String, String>(code, name));
					} else {
						String code = orderList.get(i).customerCode;
						String name = orderList.get(i).customerName;
						
						for (int j=0; j< cCodes.size(); j++) {
							if (code.equals(cCodes.get(j).getKey())) 
								addToArray = false;
						}
						
						if (addToArray) 
							cCodes.add(new AbstractMap.SimpleEntry<String, String>(code, name));				
					}
					
				}
				
				try {
					for (int i=0; i < cCodes.size(); i++) {
						adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, Integer>(cCodes.get(i).getValue(), -1));
						for (int j=0; j < orderList.size(); j++) {
							if (cCodes.get(i).getKey().equals(orderList.get(j).customerCode)) 
								adapter.addItem(new AbstractMap.SimpleEntry<String, Integer>(orderList.get(j).orderNbr, j));
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			detailList.setAdapter(adapter);
		}

	}

	
	/**
	 * Same flow as AsyncGetOfferts but for orders, with one extra step: the loaded list is sorted
	 * in the background before binding.
	 */
	private class AsyncGetOrders extends AsyncTask<String, Void, String> {

		int index;
		String search;
		ArrayList<Order> loaded;

		public AsyncGetOrders(int index) {
			this.index = index;
		}

		protected void onPreExecute() {

			search = searchView.getQuery().toString();
		}

		protected String doInBackground(String... params) {
			if (search.isEmpty()) 
				loaded = orderDateFilter(applicationDb.getAllOrders(0));
			else {				
				loaded = orderDateFilter(
					getSearchOrders(applicationDb.getAllOrders(0), search)
					);
			}
			if (loaded != null) {
				// Sorting uses Order's natural ordering; grouping keeps list order within each
				// customer, so the sort sets row order inside every group, and groups follow each
				// code's first appearance in the sorted list.
				if (loaded.size() > 0)
					Collections.sort(loaded);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			final OverviewOrdersListAdapter adapter = new OverviewOrdersListAdapter(SellerOverviewActivityTablet.this, 0);
			orderList = loaded;
						
			//Set customer filter
			if (orderList.isEmpty()) {
				Toast.makeText(SellerOverviewActivityTablet.this, "Inga order funna", Toast.LENGTH_LONG).show();
			} else {
				if (index > 0) {
					String temp = customers.get(index - 1).customerCode;
					if (temp != null) {
						ArrayList<Order> smallOrderList = new ArrayList<Order>();
						for (int i=0; i < orderList.size(); i++) {
							if (orderList.get(i).customerCode.equals(temp)) 
								smallOrderList.add(orderList.get(i));
						}
						orderList = smallOrderList;
					}
				}
			}

				// Grouping and adapter rows are built exactly as for offers.
				ArrayList<Entry<String, String>> cCodes = new ArrayList();
				boolean addToArray;
				for (int i=0; i< orderList.size(); i++) {
					addToArray = true;
					
					if (i == 0) {
						String code = orderList.get(i).customerCode;
						String name = orderList.get(i).customerName;					
						cCodes.add(new AbstractMap.SimpleEntry<String, String>(code, name));
					} else {
						String code = orderList.get(i).customerCode;
						String name = orderList.get(i).customerName;
						
						for (int j=0; j< cCodes.size(); j++) {
							if (code.equals(cCodes.get(j).getKey())) 
								addToArray = false;
						}
						
						if (addToArray) 
							cCodes.add(new AbstractMap.SimpleEntry<String, String>(code, name));				
					}
					
				}
				
				try {
					for (int i=0; i < cCodes.size(); i++) {
						adapter.addSeparatorItem(new AbstractMap.SimpleEntry<String, Integer>(cCodes.get(i).getValue(), -1));
						for (int j=0; j < orderList.size(); j++) {
							if (cCodes.get(i).getKey().equals(orderList.get(j).customerCode)) 
								adapter.addItem(new AbstractMap.SimpleEntry<String, Integer>(orderList.get(j).orderNbr, j));
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				detailList.setAdapter(adapter);
		}

	}
	
	/**
	 * Keeps orders whose customer name, contact name or order number contains the query, ignoring
	 * case in the default locale; query "ab" matches order number "AB12" and customer name "Grab
	 * AB". Input order is kept, and an empty query would match every order.
	 */
	public ArrayList<Order> getSearchOrders(ArrayList<Order> inOrders, String search) {
		ArrayList<Order> orders = new ArrayList<Order>();
		search = search.toLowerCase(Locale.getDefault());
		for (int i=0; i< inOrders.size(); i++) {
			if (inOrders.get(i).customerName.toLowerCase(Locale.getDefault()).contains(search) ||
				inOrders.get(i).contactName.toLowerCase(Locale.getDefault()).contains(search)||
				inOrders.get(i).orderNbr.toLowerCase(Locale.getDefault()).contains(search)) {
				orders.add(inOrders.get(i));
			}
		}
		return orders;
	}
		
	@Override
	public void onPermissionsGranted(int requestCode) {
	}
	
	/**
	 * Filters carts by the checked date button. The all-time button returns the given list itself.
	 * Today keeps carts with the same calendar year and day of year as now; the other windows
	 * subtract 7 days, or 1, 6 or 12 months, from now and keep carts not before that instant. If
	 * no button is checked the result is empty.
	 */
	public ArrayList<ShoppingCartObject> cartDateFilter(ArrayList<ShoppingCartObject> unfilteredData) {
		ArrayList<ShoppingCartObject> filteredData = new ArrayList();
		try {
			
			if (gbAll.isChecked()) 
				return unfilteredData;
			
			if (gbToday.isChecked()) {
				Calendar cal = Calendar.getInstance();
				Calendar orderCal = new GregorianCalendar();
				for (int i=0; i < unfilteredData.size(); i++) {
					orderCal.setTime(formatSCDate(unfilteredData.get(i)));
					boolean addOrder = orderCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
										orderCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
					if (addOrder) 
						filteredData.add(unfilteredData.get(i));
				}
				return filteredData;				
			} else if (gb7d.isChecked()) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, -7);
				for (int i=0; i < unfilteredData.size(); i++) { 
					// The cutoff keeps the current time of day: a date stored without a time
					// parses to midnight, so a cart dated exactly seven days ago falls before the
					// cutoff unless it is now midnight, while one from six days ago is kept.
					if (!formatSCDate(unfilteredData.get(i)).before(cal.getTime())) 
						filteredData.add(unfilteredData.get(i));
				}
				return filteredData;
			} else if (gb1m.isChecked()) {
				Calendar cal = Calendar.getInstance();
				// Calendar clamps the day when the earlier month is shorter, so day 31 minus one
				// month becomes day 30 of a 30-day month.
				cal.add(Calendar.MONTH, -1);
				for (int i=0; i < unfilteredData.size(); i++) { 
					if (!formatSCDate(unfilteredData.get(i)).before(cal.getTime())) 
						filteredData.add(unfilteredData.get(i));
				}
				return filteredData;
			} else if (gb6m.isChecked()) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MONTH, -6);
				for (int i=0; i < unfilteredData.size(); i++) { 
					if (!formatSCDate(unfilteredData.get(i)).before(cal.getTime())) 
						filteredData.add(unfilteredData.get(i));
				}
				return filteredData;
			} else if (gb12m.isChecked()) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.YEAR, -1);
				for (int i=0; i < unfilteredData.size(); i++) { 
					if (!formatSCDate(unfilteredData.get(i)).before(cal.getTime())) 
						filteredData.add(unfilteredData.get(i));
				}
				return filteredData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filteredData;
	}
	
	/**
	 * Same rules as cartDateFilter, applied to order dates through formatOrderDate; it also runs
	 * inside the background tasks.
	 */
	public ArrayList<Order> orderDateFilter(ArrayList<Order> unfilteredData) {
		ArrayList<Order> filteredData = new ArrayList();
		try {
			
			if (gbAll.isChecked()) 
				return unfilteredData;
			
			if (gbToday.isChecked()) {
				Calendar cal = Calendar.getInstance();
				Calendar orderCal = new GregorianCalendar();
				for (int i=0; i < unfilteredData.size(); i++) {
					orderCal.setTime(formatOrderDate(unfilteredData.get(i)));
					boolean addOrder = orderCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
										orderCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
					if (addOrder) 
						filteredData.add(unfilteredData.get(i));
				}
				return filteredData;				
			} else if (gb7d.isChecked()) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, -7);
				for (int i=0; i < unfilteredData.size(); i++) { 
					if (!formatOrderDate(unfilteredData.get(i)).before(cal.getTime())) 
						filteredData.add(unfilteredData.get(i));
				}
				return filteredData;
			} else if (gb1m.isChecked()) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MONTH, -1);
				for (int i=0; i < unfilteredData.size(); i++) { 
					if (!formatOrderDate(unfilteredData.get(i)).before(cal.getTime())) 
						filteredData.add(unfilteredData.get(i));
				}
				return filteredData;
			} else if (gb6m.isChecked()) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MONTH, -6);
				for (int i=0; i < unfilteredData.size(); i++) { 
					if (!formatOrderDate(unfilteredData.get(i)).before(cal.getTime())) 
						filteredData.add(unfilteredData.get(i));
				}
				return filteredData;
			} else if (gb12m.isChecked()) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.YEAR, -1);
				for (int i=0; i < unfilteredData.size(); i++) { 
					if (!formatOrderDate(unfilteredData.get(i)).before(cal.getTime())) 
						filteredData.add(unfilteredData.get(i));
				}
				return filteredData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filteredData;
	}
	
	
	/**
	 * Tries the shared AplicationInfo.dateFormat first and falls back to a two-digit year, month
	 * and day pattern; if both fail, the ParseException reaches the date filter's catch.
	 */
	public Date formatOrderDate(Order o) throws ParseException {
		Date date;
			try {
				date = AplicationInfo.dateFormat.parse(o.orderDate);
			} catch (Exception e) {
				date = new SimpleDateFormat("yyMMdd").parse(o.orderDate);
			}
		return date;
	}
	
	/**
	 * The same two-step parse, applied to a cart's date field.
	 */
	public Date formatSCDate(ShoppingCartObject sco) throws ParseException {
		Date date;
			try {
				date = AplicationInfo.dateFormat.parse(sco.date);
			} catch (Exception e) {
				date = new SimpleDateFormat("yyMMdd").parse(sco.date);
			}
		return date;
	}

}
