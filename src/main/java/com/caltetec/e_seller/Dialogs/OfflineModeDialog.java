/*
 * Lets the user pick which customers to prepare for offline work, downloads their data in a chain
 * of background tasks, and then switches the app into offline mode. The first page of the flipper
 * holds the customer choice and the limit radio buttons. The start button flips to a progress page
 * and runs four downloads in order: customers, then the navigation tree, then article lists per
 * category and contact, then each variant article. Each task starts the next from its
 * onPostExecute, and the middle two do so only on a success status. Every step logs into the
 * shared progressList behind downloaderList, and the final done button stays disabled until the
 * last task finishes.
 */
package com.caltetec.e_seller.Dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tekle.oss.android.animation.AnimationFactory;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.Tables.CustomerCategory19950;
import com.caltetec.e_seller.Tables.Tables;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class OfflineModeDialog extends BaseActivity {

	public Button doneButton;
	public LinearLayout customerListLL;
	public ListView customerListView;
	CustomerViewAdapter adapter;
	/**
	 * Customers shown in the list and split into download batches. The radio buttons replace it,
	 * and the download tasks read whatever it holds when they start.
	 */
	public ArrayList<Customer> customerList = new ArrayList<>();
	public RadioGroup radioGroupCustomers, radioGroupCustomerLimits, radioGroupViewLimits;
	boolean mShowingBack;
	public TextView allCustTv;
	public RadioButton rbCustomersAll, rbCustomersUsed, rbCustomersActive, rbCustomerLimitNo, rbCustomerLimitsMonth,
			rbCustomerLimitsNew, rbCustomerLimitweek, rbViewLimitNo, rbViewLimitMonth, rbViewLimitWeek;
	ViewFlipper flipper;
	TextView customerStart, artStart, varArtStart, customerEnd, artEnd, varArtEnd, customerDiv, artDiv, varArtDiv;
	ProgressBar customerPb, artPb, varArtPb, customerPbSmall, artPbSmall, varArtPbSmall;
	public ListView downloaderList;
	public TextView prepOfflineForCustomersTitle, prepOffline, getCustContTitle;
	TextView progressTitle, getArtsTitle, varArtTitle, prepOfflineTitle;
	public TextView customerLimitTitle, viewLimitTitle;
	public Button doneButton2;
	/**
	 * Log lines shown on the progress page. Every task appends here and then builds a new
	 * stringAdapter around the list.
	 */
	ArrayList<String> progressList = new ArrayList<String>();
	ArrayAdapter<String> stringAdapter;
	/**
	 * Last service status, written by the nav tree, item and customer list tasks and read in their
	 * onPostExecute. The customer and variant item downloads use a local status instead.
	 */
	public String wsStatus;
	/**
	 * Leaf categories gathered by getTopCategories for the article list download.
	 */
	ArrayList<Category> topCategories = new ArrayList<Category>();
	/**
	 * Set to 0, 1 or 2 by the no, week and month buttons of the two limit groups.
	 */
	int customerLimit = 0, viewLimit = 0;

	/**
	 * Binds every view and sets its text through setText with a translation key. It then selects
	 * the default radio buttons, loads the stored customers and wires the listeners that drive the
	 * download flow.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_mode_dialog);

		prepOfflineForCustomersTitle = (TextView) findViewById(R.id.offline_forcustomers_title);
		prepOfflineForCustomersTitle.setText(setText("om_7"));
		radioGroupCustomers = (RadioGroup) findViewById(R.id.offline_customer_radiogroup);
		radioGroupCustomerLimits = (RadioGroup) findViewById(R.id.offline_customerlimit_radiogroup);
		radioGroupViewLimits = (RadioGroup) findViewById(R.id.offline_viewlimit_radiogroup);
		rbCustomersAll = (RadioButton) findViewById(R.id.offline_customer_rb_allcustomers);
		rbCustomersAll.setText(setText("cust_17"));
		allCustTv = (TextView) findViewById(R.id.offline_customerList_allcusts);
		allCustTv.setText(setText("cust_17"));
		rbCustomersUsed = (RadioButton) findViewById(R.id.offline_customer_rb_usedcustomers);
		rbCustomersUsed.setText(setText("cust_18"));
		rbCustomersActive = (RadioButton) findViewById(R.id.offline_customer_rb_activecustomers);
		rbCustomersActive.setText(setText("cust_19"));
		rbCustomerLimitNo = (RadioButton) findViewById(R.id.offline_customerlimit_rb_no);
		rbCustomerLimitNo.setText(setText("filter_8"));
		rbCustomerLimitweek = (RadioButton) findViewById(R.id.offline_customerlimit_rb_week);
		rbCustomerLimitweek.setText(setText("filter_9"));
		rbCustomerLimitsMonth = (RadioButton) findViewById(R.id.offline_customerlimit_rb_month);
		rbCustomerLimitsMonth.setText(setText("filter_10"));
		rbCustomerLimitsNew = (RadioButton) findViewById(R.id.offline_customerlimit_rb_newcustomer);
		rbCustomerLimitsNew.setText(setText("filter_11"));
		rbViewLimitNo = (RadioButton) findViewById(R.id.offline_viewlimit_rb_no);
		rbViewLimitNo.setText(setText("filter_8"));
		rbViewLimitWeek = (RadioButton) findViewById(R.id.offline_viewlimit_rb_week);
		rbViewLimitWeek.setText(setText("filter_9"));
		rbViewLimitMonth = (RadioButton) findViewById(R.id.offline_viewlimit_rb_month);
		rbViewLimitMonth.setText(setText("filter_10"));
		customerListView = (ListView) findViewById(R.id.offline_customerlist);
		prepOfflineTitle = (TextView) findViewById(R.id.offline_prep_offline_title);
		prepOfflineTitle.setText(setText("om_13"));
		doneButton = (Button) findViewById(R.id.offline_donebutton);
		doneButton.setText(setText("start"));
		customerListLL = (LinearLayout) findViewById(R.id.offline_customerlist_layout);
		flipper = (ViewFlipper) findViewById(R.id.offline_viewflipper);
		customerPb = (ProgressBar) findViewById(R.id.offline_customer_pb);
		artPb = (ProgressBar) findViewById(R.id.offline_art_pb);
		varArtPb = (ProgressBar) findViewById(R.id.offline_varart_pb);
		customerPbSmall = (ProgressBar) findViewById(R.id.offline_customer_pbSmall);
		artPbSmall = (ProgressBar) findViewById(R.id.offline_arts_pbSmall);
		varArtPbSmall = (ProgressBar) findViewById(R.id.offline_vararts_pbSmall);
		downloaderList = (ListView) findViewById(R.id.offline_downloader_list);
		progressTitle = (TextView) findViewById(R.id.offline_download_preogress_title);
		progressTitle.setText(setText("load_6"));
		doneButton2 = (Button) findViewById(R.id.offline_done2_button);
		doneButton2.setText(setText("done"));
		getCustContTitle = (TextView) findViewById(R.id.offline_getcontacts);
		getCustContTitle.setText(setText("load_7"));
		getArtsTitle = (TextView) findViewById(R.id.offline_getarts_title);
		getArtsTitle.setText(setText("load_8"));
		prepOffline = (TextView) findViewById(R.id.prep_offline_title);
		prepOffline.setText(setText("om_8"));
		customerStart = (TextView) findViewById(R.id.offline_customer_min);
		customerEnd = (TextView) findViewById(R.id.offline_customer_max);
		artStart = (TextView) findViewById(R.id.offline_art_min);
		artEnd = (TextView) findViewById(R.id.offline_art_max);
		varArtStart = (TextView) findViewById(R.id.offline_varart_min);
		varArtTitle = (TextView) findViewById(R.id.offline_vararts_title);
		varArtTitle.setText(setText("item_3"));
		varArtEnd = (TextView) findViewById(R.id.offline_varart_max);
		customerDiv = (TextView) findViewById(R.id.offline_customer_div);
		artDiv = (TextView) findViewById(R.id.offline_art_div);
		varArtDiv = (TextView) findViewById(R.id.offline_varart_div);
		// The defaults are checked before any listener is attached, so none fires here; the
		// matching customer list is loaded directly below.
		radioGroupCustomers.check(R.id.offline_customer_rb_usedcustomers);
		radioGroupCustomerLimits.check(R.id.offline_customerlimit_rb_no);
		radioGroupViewLimits.check(R.id.offline_viewlimit_rb_no);
		customerLimitTitle = (TextView) findViewById(R.id.offline_customerlimit_title);
		customerLimitTitle.setText(setText("filter_7"));
		viewLimitTitle = (TextView) findViewById(R.id.offline_viewlimit_title);
		viewLimitTitle.setText(setText("filter_12"));

		// set first customer list
		customerList = applicationDb.getCustomers();
		// The adapter starts on the locally stored customers, which is what the preselected
		// used-customers button stands for.
		adapter = new CustomerViewAdapter(this, customerList);
		customerListView.setAdapter(adapter);

		// Disables the final done button until the whole chain ends, flips to the progress page,
		// zeroes the three bars and begins with the customer download.
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				doneButton2.setEnabled(false);
				AnimationFactory.flipTransition(flipper, AnimationFactory.FlipDirection.RIGHT_LEFT);
				customerPb.setProgress(0);
				artPb.setProgress(0);
				varArtPb.setProgress(0);
				new StartDownloadCustomers().execute();
			}

		});

		// Yes turns offline mode on, closes this screen and brings an existing HomePage to the
		// front instead of stacking a new one; no closes this screen without switching mode.
		doneButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new AlertDialog.Builder(OfflineModeDialog.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(setText("om_1"))
						.setMessage(setText("om_11"))
						.setPositiveButton(setText("yes"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										((AplicationInfo) getApplication()).setOfflineMode(true, OfflineModeDialog.this);
										finish();
										Intent intent = new Intent(OfflineModeDialog.this, HomePage.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										startActivity(intent);
									}
								}).setNegativeButton(setText("no"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
			}
		});

		// All customers come from the service, so this runs GetCustomerList, while the other
		// customer buttons fill the list locally.
		rbCustomersAll
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							new GetCustomerList().execute();
						}
					}
				});

		rbCustomersUsed
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// The list is emptied and handed to the adapter first; the stored
							// customers are then loaded as a new list object and handed over
							// again.
							customerList.clear();
							adapter.updateList(customerList);
							customerList = applicationDb.getCustomers();
							customerListView.setAnimation(inFromBotAnimation());
							adapter.updateList(customerList);
						}
					}
				});

		rbCustomersActive
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {

							customerList.clear();
							adapter.updateList(customerList);

							// Only the customer currently selected in the application is shown,
							// and with none selected the list stays empty.
							Customer customer = ((AplicationInfo) getApplication())
									.getCustomer();

							if (customer == null) {
								customerList.clear();
								adapter.updateList(customerList);
							} else {
								customerList.clear();
								customerList.add(customer);
								customerListView
										.setAnimation(inFromBotAnimation());
								adapter.updateList(customerList);
							}

						}
					}
				});

		// The limit buttons only record a code in customerLimit or viewLimit; nothing else happens
		// on change.
		rbCustomerLimitNo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							customerLimit = 0;
						}
					}
				});

		rbCustomerLimitweek
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							customerLimit = 1;

						}
					}
				});

		rbCustomerLimitsMonth
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							customerLimit = 2;

						}
					}
				});

		rbCustomerLimitsNew
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							viewLimit = 0;

						}
					}
				});

		rbViewLimitNo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							viewLimit = 0;

						}
					}
				});

		rbViewLimitWeek
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							viewLimit = 1;

						}
					}
				});

		rbViewLimitMonth
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							viewLimit = 2;

						}
					}
				});

	}

	/**
	 * Scroll to bottom of log progress list view
	 */
	private void scrollMyListViewToBottom() {
		// Posted to the list's queue so the selection runs after the list has taken the new
		// adapter. Every caller adds a line first, so the last index is at least 0.
		downloaderList.post(new Runnable() {
			@Override
			public void run() {
				downloaderList.setSelection(stringAdapter.getCount() - 1);
			}
		});
	}

	/**
	 * Search for top category items i.e find category items that don't have any
	 * further sub categories
	 * 
	 * @param list categories to search
	 */
	public void getTopCategories(ArrayList<Category> list) {

		// Searches depth first: a category with no children is kept, otherwise its children are
		// searched the same way, so only leaves land in topCategories, in tree order. Results are
		// appended without clearing the field. Example: root A with children B and C, where C has
		// child D, yields B then D.
		for (int i = 0; i < list.size(); i++) {

			ArrayList<Category> subCategories = applicationDb
					.getCategoriesWithParent(list.get(i).idGroup);

			if (subCategories == null || subCategories.isEmpty()) {
				topCategories.add(list.get(i));
			} else {
				getTopCategories(subCategories);
			}

		}

	}

	/**
	 * Print a date
	 * @return date string
	 */
	public String printDate() {
		// Prepare current time, for log
		Calendar calendar = Calendar.getInstance();
		// Yields the time of day with seconds plus two spaces as the log prefix, for example
		// "14:05:09  ".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		return sdf.format(calendar.getTime()) + "  ";
	}

	@Override
	public void onPermissionsGranted(int requestCode) {}

	/**
	 * Downloads all the customers information across several services
	 * invocations
	 */
	private class StartDownloadCustomers extends  AsyncTask<String, Integer, Void>{

		/**
		 * Batches of customer codes, each entry sent in one service call.
		 */
		ArrayList<String> customerCodeList;
		/**
		 * Number of customers in each batch, indexed like customerCodeList, used to advance the
		 * progress bar.
		 */
		ArrayList<Integer> numberOfCustomersPerRound = new ArrayList<Integer>();
		/**
		 * Error lines collected in the background and moved into progressList on the UI thread.
		 */
		ArrayList<String> errorList = new ArrayList<String>();
		
		@Override
		protected Void doInBackground(String... params) {
		
			// Running total of customers sent, published before each call so the bar covers the
			// batch being fetched. Example with 50 customers: batches of 21, 20 and 9 show 21, 41
			// and 50.
			int totalSV =0;
			
			for (int i = 0; i < customerCodeList.size(); i++) {

				// This local hides the wsStatus field, so this task leaves the field untouched.
				String wsStatus = null;

				try {

					totalSV += numberOfCustomersPerRound.get(i);
					publishProgress(totalSV);

					ArrayList<AbstractMap.SimpleEntry<String, String>> params3 = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
					
					// The joined codes of one batch go in Customer, and DnrList is sent unchanged
					// with every call.
					params3.add(new AbstractMap.SimpleEntry("Customer", customerCodeList.get(i)));
					
					params3.add(new AbstractMap.SimpleEntry("DnrList","2166,2030,2021,2173,2077,2171,2001,2075,2057,2055,2046,2037,2053,2044,2033,2111,2185,2167,2172,2129,2163,2127,2049,2074,2038,2029,2132,2045,2036,2027,2179,2054,2043,2112,2041,2175,2196,2069,2070,2068,2059,2058,2162,2061,2197,2198"));
					wsStatus = createSoapReq("ElineIpGetCustomer", params3, "");

					// Status 1 needs no log line; 600 and 901 log a customer error, and 901 is
					// shown by its number.
					if (wsStatus != null && wsStatus.equals("1")) {

					} else if (wsStatus != null && wsStatus.equals("600")) {
						errorList.add(printDate() + customerCodeList.get(i) + ", "	+ setText("error_25"));

					} else if (wsStatus != null && wsStatus.equals("901")) {
						errorList.add(printDate() + customerCodeList.get(i) + ", "	+ setText("error_25") + " " + "901");

					} else {

						// Check network access
						if (!isNetworkAvailable() && !((AplicationInfo) getApplication()).offlineModeActivated()) {
							// With no network and offline mode off, the offline mode dialog is
							// opened; otherwise the batch is logged as a failed request.
							startOfflineModeDialog(getIntent());
						} else {
							errorList.add(printDate() + customerCodeList.get(i) + ", "	+ setText("error_26"));
						}

					}

				} catch (Exception e) {
					// A failing batch is logged with the exception message, and the loop goes on
					// with the next batch.
					errorList.add(printDate() + customerCodeList.get(i) + ", "	+ setText("error_26") + "\n" + "Exception: " + e.getMessage());

				}

			}
			
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			
				// From here on, a touch outside the window no longer finishes the activity.
				OfflineModeDialog.this.setFinishOnTouchOutside(false);
				customerPbSmall.setVisibility(View.VISIBLE);

				customerCodeList = new ArrayList<String>();
				StringBuilder customerCodeListTemp = new StringBuilder();
				int numberPerRound = 0;
				
				// Each code is appended and followed by the separator, except that at each nonzero
				// multiple of 20 the batch is closed before its separator. The first batch thus
				// holds indexes 0 to 20, 21 codes, and later ones hold 20 each. With 3 customers
				// the single batch is code0, code1 and code2, each followed by the separator, and
				// its count is 3.
				for (int i = 0; i < customerList.size(); i++) {

					numberPerRound++;
					
					customerCodeListTemp.append(customerList.get(i).customerCode);
					
						if (i !=0 && i % 20 == 0){
							numberOfCustomersPerRound.add(numberPerRound);
							customerCodeList.add(customerCodeListTemp.toString());
							customerCodeListTemp = new StringBuilder();
							numberPerRound = 0;
						}

						if (!customerCodeListTemp.toString().isEmpty())
							customerCodeListTemp.append("ÿ");

						// When the last index also closed a batch, the count recorded here is 0
						// and no batch string follows. The counts can then hold one more entry
						// than the batches, and doInBackground loops over the batches only.
						if (customerList.size() - 1 == i)
							numberOfCustomersPerRound.add(numberPerRound);
				}
				
				// With no customers both lists stay empty, doInBackground makes no call and the
				// chain still moves on to the navigation tree.
				if (!customerCodeListTemp.toString().isEmpty()){
					customerCodeList.add(customerCodeListTemp.toString());
				}
				
			customerPb.setIndeterminate(false);
			// The bar counts customers, not batches, to match the totals published from
			// doInBackground.
			customerPb.setMax(customerList.size());
			customerDiv.setVisibility(View.VISIBLE);
			customerEnd.setText(""+ customerList.size());
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			customerPb.setProgress(values[0]);
			customerStart.setText("" + values[0]);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Errors are logged first, then the finished message, and the navigation tree download
			// starts however many batches failed.
			try {
				
				for (int i =0 ; i < errorList.size(); i++){						
						progressList.add(errorList.get(i));	
				}

				progressList.add(printDate() + setText("om_2"));
				stringAdapter = new ArrayAdapter<String>(OfflineModeDialog.this,
						android.R.layout.simple_list_item_1, progressList);

				downloaderList.setAdapter(stringAdapter);
				scrollMyListViewToBottom();
				new StartDownloadNavTree().execute();


			} catch (Exception e) {
				// If logging or starting the next task throws, the message is only added to
				// progressList and the chain stops here.
				progressList.add(printDate() + setText("om_2") + "\n"
						+ "Exception: " + e.getMessage());
			}
		}
		
	}

	/**
	 * Downloads the customer's navigation tree
	 */
	private class StartDownloadNavTree extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			try {
				// CALL SOAP
				String navTree = "";
				ArrayList<AbstractMap.SimpleEntry<String, String>> params2 = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
				// NavTree is sent only when the current user has a customer category. Its value
				// comes from the customer category entry whose code matches; the last match wins
				// since the loop does not stop, and it stays empty when none matches.
				if (((AplicationInfo) getApplication()).getCurentUser().custCat != null
						&& !((AplicationInfo) getApplication()).getCurentUser().custCat.isEmpty()) {

					ArrayList<CustomerCategory19950> catList = applicationDb
							.getTables().customerCatList;

					for (int c = 0; c < catList.size(); c++) {
						if (catList.get(c).code != null
								&& catList
										.get(c)
										.code
										.equals(((AplicationInfo) getApplication())
												.getCurentUser().custCat))
							navTree = catList.get(c).navTree;

					}

					params2.add(new AbstractMap.SimpleEntry("NavTree", navTree));
				}
				
				params2.add(new AbstractMap.SimpleEntry("Language",((AplicationInfo) getApplication()).getWsLang()));

				if (params2.isEmpty()) {
					wsStatus = createSoapReq("ElineIpGetNavTree", null,	"getNavTree");
				} else {
					wsStatus = createSoapReq("ElineIpGetNavTree", params2,	"getNavTree");
				}

			} catch (Exception e) {
				progressList.add(printDate() + setText("om_17") + "\n"+ "Exception: " + e.getMessage());
			}

			return null;

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Void result) {

			// On status 1, success is logged and the article lists are fetched from the root
			// categories, whose parent id is "0". On 901 or another failure it only logs, which
			// ends the chain with the done button still disabled.
			if (wsStatus != null && wsStatus.equals("1")) {

				customerPbSmall.setVisibility(View.INVISIBLE);
				progressList.add(printDate() + setText("om_3"));
				stringAdapter = new ArrayAdapter<String>(OfflineModeDialog.this,
						android.R.layout.simple_list_item_1, progressList);
				downloaderList.setAdapter(stringAdapter);
				scrollMyListViewToBottom();

				// get the root categories
				ArrayList<Category> downloadCategories = applicationDb	.getCategoriesWithParent("0");
				new StartDownloadItems(downloadCategories).execute();

			} else if (wsStatus != null && wsStatus.equals("901")) {

				progressList.add(printDate() + setText("om_17"));

			} else {

				// Check network access
				if (!isNetworkAvailable()	&& !((AplicationInfo) getApplication()).offlineModeActivated()) {
					startOfflineModeDialog(getIntent());
				} else {
					progressList.add(printDate() + setText("om_17"));
				}

			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	/**
	 * Downloads each item metainformation
	 */
	private class StartDownloadItems extends AsyncTask<String, Integer, Void> {

		/**
		 * Root categories passed in; onPreExecute expands them to leaves in topCategories.
		 */
		ArrayList<Category> catLists;
		/**
		 * Null first, then one contact per customer category whose customer is among the chosen
		 * customers.
		 */
		ArrayList<Contact> cList;
		ArrayList<String> errorList = new ArrayList<String>();

		public StartDownloadItems(ArrayList<Category> categories) {
			catLists = categories;
		}

		@Override
		protected Void doInBackground(String... params) {

			// Every leaf category is requested once per entry of cList. Example: 3 entries and 10
			// leaves make 30 calls.
			for (int i = 0; i < cList.size(); i++) {

				Contact c = cList.get(i);

				for (Category cat : topCategories) {
					String custCat = ((AplicationInfo) getApplication()).getCurentUser().custCat;

					try {
						// Get category items
						ArrayList<Category> subCatgory = applicationDb	.getCategoriesWithParent(cat.idGroup);
						if (subCatgory != null && !subCatgory.isEmpty()) {

						} else {

							ArrayList<AbstractMap.SimpleEntry<String, String>> params2 = new ArrayList<AbstractMap.SimpleEntry<String, String>>();

							// The view id, argument and type of the category go in the request,
							// and EsellOffline is always sent as true.
							params2.add(new AbstractMap.SimpleEntry("Code",	cat.viewId));
							params2.add(new AbstractMap.SimpleEntry("View",	cat.viewArg));
							params2.add(new AbstractMap.SimpleEntry("Type",	cat.viewType));
							params2.add(new AbstractMap.SimpleEntry("EsellOffline","true"));

							if (c != null) {

								params2.add(new AbstractMap.SimpleEntry("ContactNo", c.contactNbr));
								params2.add(new AbstractMap.SimpleEntry("Currency", c.currencyCode));
								// The category of this contact is added to the request key after
								// the view id, as "viewId|custCat". The null entry keeps the
								// user's own category, the one offline mode looks the documents
								// up by while no customer is chosen.
								custCat = cList.get(i).customerCat;
							} else {

								// Without a contact, the currency is added only when the
								// application finds it in its tables.
								if (((AplicationInfo) getApplication()).currencyFoundInTables()) {
									params2.add(new AbstractMap.SimpleEntry("Currency",((AplicationInfo) getApplication()).getCurrency(true)));
								}

							}

							params2.add(new AbstractMap.SimpleEntry("Language",((AplicationInfo) getApplication()).getWsLang()));
							wsStatus = createSoapReq("ElineGetArtListOffline", params2, cat.viewId + "|" + custCat);

						}

					} catch (Exception e) {
						// A failing category is logged and the loop continues with the next one.
						errorList.add(printDate() + cat.viewId + ", " + setText("error_26") + "\n" + "Exception: " + e.getMessage());
					}

					// Progress is published per category but carries the contact index, so the bar
					// counts contacts reached. The label shows the index plus one.
					publishProgress(i);
				}

			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			artPb.setProgress(values[0] + 1);
			artStart.setText("" + (values[0] + 1));
		}

		@Override
		protected void onPreExecute() {

			artPbSmall.setVisibility(View.VISIBLE);
			applicationDb.clearXmlDocs();
			Tables tables = applicationDb.getTables();

			// Must run before doInBackground, which iterates topCategories.
			getTopCategories(catLists);

			cList = new ArrayList<Contact>();

			cList.add(null);

			// Each customer category's stored contact is kept only if its customer is among the
			// chosen customers. The break stops at the first match, so each category adds at most
			// one contact.
			for (int j = 0; j < tables.customerCatList.size(); j++) {

				Contact contact = applicationDb	.getContactWithCustomerCat(tables.customerCatList.get(j).code);

				if (contact == null) {

				} else {

					for (int t = 0; t < customerList.size(); t++) {

						if (contact.customer.equals(customerList.get(t).customerCode)) {
							cList.add(contact);
							break;
						}
					}
				}

			}

			artPb.setIndeterminate(false);
			// The bar's maximum is the number of contacts, the unit that onProgressUpdate counts
			// in.
			artPb.setMax(cList.size());

			artDiv.setVisibility(View.VISIBLE);
			artEnd.setText("" + cList.size());

		}

		@Override
		protected void onPostExecute(Void result) {

			// Only the status left by the last request in doInBackground decides, and it must be
			// 200. Otherwise an error dialog is shown, the collected errors are not logged and no
			// variant download starts, so the done button stays disabled.
			if (wsStatus != null && wsStatus.equals("200")) {

				progressList.addAll(errorList);
				artPbSmall.setVisibility(View.INVISIBLE);
				progressList.add(printDate() + setText("om_4"));
				stringAdapter = new ArrayAdapter<String>(OfflineModeDialog.this,
						android.R.layout.simple_list_item_1, progressList);
				downloaderList.setAdapter(stringAdapter);
				scrollMyListViewToBottom();

				// download all varianted items
				new StartDownloadVarItems().execute();

			} else {
				startErrorDialog(OfflineModeDialog.this, setText("error_3"),
						setText("error_26"), false);
			}

		}

	}

	/**
	 * Downloads the each item individually, this can take long time to complete
	 */
	private class StartDownloadVarItems extends AsyncTask<String, Integer, Void> {

		ArrayList<String> errorList = new ArrayList<String>();
		/**
		 * Variant base items from the database, loaded in onPreExecute.
		 */
		ArrayList<Item> itemList;

		@Override
		protected Void doInBackground(String... params) {

			// Progress is published before each item. Items whose varArt is not "true" are still
			// counted but make no call.
			for (int i = 0; i < itemList.size(); i++) {

				publishProgress(i);

				String wsStatus = null;

				try {

					if (itemList.get(i).varArt.equalsIgnoreCase("true")) {

						ArrayList<AbstractMap.SimpleEntry<String, String>> params2 = new ArrayList<AbstractMap.SimpleEntry<String, String>>();

						if (((AplicationInfo) getApplication()).currencyFoundInTables())
							params2.add(new AbstractMap.SimpleEntry("Currency",((AplicationInfo) getApplication()).getCurrency(true)));

						params2.add(new AbstractMap.SimpleEntry("ArtCode",itemList.get(i).artCode));
						params2.add(new AbstractMap.SimpleEntry("Language",((AplicationInfo) getApplication()).getWsLang()));

						// Each article is requested by its code, and its iId is passed as the key.
						wsStatus = createSoapReq("ElineGetArt", params2, "" + itemList.get(i).iId);

						// Status 1 needs no log line. 501, 901 and 902 log item errors, the last
						// two with their number, and other results fall back to the network check.
						if (wsStatus != null && wsStatus.equals("1")) {

						} else if (wsStatus != null && wsStatus.equals("501")) {
							errorList.add(printDate() + itemList.get(i).title
									+ ", " + setText("error_9"));

						} else if (wsStatus != null && wsStatus.equals("901")) {
							errorList.add(printDate() + itemList.get(i).title
									+ ", " + setText("error_25") + " " + "901");

						} else if (wsStatus != null && wsStatus.equals("902")) {
							errorList.add(printDate() + itemList.get(i).title
									+ ", " + setText("error_25") + " " + "902");

						} else {

							// Check network access
							if (!isNetworkAvailable()	&& !((AplicationInfo) getApplication()).offlineModeActivated()) {
								startOfflineModeDialog(getIntent());
							} else {
								errorList.add(printDate() + itemList.get(i).title
										+ ", " + setText("error_26"));
							}

						}

					}

				} catch (Exception e) {
					// A failing item is logged and the loop goes on with the next item.
					errorList.add(printDate() + itemList.get(i).title	+ ", "	+ setText("error_3") + 	"\n" + "Exception: " + e.getMessage());
				}

			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			varArtPb.setProgress(values[0] + 1);
			varArtStart.setText("" + (values[0] + 1));
		}

		@Override
		protected void onPreExecute() {
			varArtPbSmall.setVisibility(View.VISIBLE);
			// The maximum and the end label use the full item count, including items that make no
			// call.
			itemList = applicationDb.getAllBaseVarItems();

			varArtDiv.setVisibility(View.VISIBLE);
			varArtEnd.setText(""+itemList.size());
			varArtPb.setIndeterminate(false);
			varArtPb.setMax(itemList.size());

		}

		@Override
		protected void onPostExecute(Void result) {

			// Errors are logged, then the two finishing messages, and only then is the final done
			// button enabled.
			for (int i = 0; i < errorList.size(); i++) {
				progressList.add(printDate() + errorList.get(i));
			}

			varArtPbSmall.setVisibility(View.INVISIBLE);
			progressList.add(printDate() + setText("om_5"));
			progressList.add(printDate() + setText("om_6"));
			stringAdapter = new ArrayAdapter<String>(OfflineModeDialog.this,
					android.R.layout.simple_list_item_1, progressList);

			downloaderList.setAdapter(stringAdapter);
			scrollMyListViewToBottom();
			
			doneButton2.setEnabled(true);
		}

	}

	/**
	 * Get a list of customers
	 */
	private class GetCustomerList extends AsyncTask<String, Void, Void> {

		String search;

		@Override
		protected Void doInBackground(String... params) {

			ArrayList<AbstractMap.SimpleEntry<String, String>> params3 = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
			params3.add(new AbstractMap.SimpleEntry("CustomerName", search));
			// The current user's sign is sent as Salesman alongside the name.
			params3.add(new AbstractMap.SimpleEntry("Salesman", ((AplicationInfo) getApplication()).getCurentUser().sign));
			wsStatus = createSoapReq("ElineIpGetCustomerList", params3, "");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {

				if (wsStatus != null && wsStatus.equals("1")) {
					// On success, customerList becomes the application's tempCustomerList and the
					// adapter shows it; an empty result is logged.
					customerList = ((AplicationInfo) getApplication()).tempCustomerList;
					customerListView.setAnimation(inFromBotAnimation());
					adapter.updateList(customerList);

					if (customerList.isEmpty()) {
						progressList.add(printDate() + setText("cust_10"));
					}

				} else if (wsStatus != null && wsStatus.equals("901")) {
					progressList.add(printDate() + setText("cust_10") + " - " + "901");

				} else {

					// Check network access
					if (!isNetworkAvailable() && !((AplicationInfo) getApplication()).offlineModeActivated()) {
						startOfflineModeDialog(getIntent());
					} else {
						progressList.add(printDate() + setText("error_26"));
					}

				}

			} catch (Exception e) {
				progressList.add(printDate() + setText("error_26") + "\n"	+ "Exception: " + e.getMessage());
			}
		}

		@Override
		protected void onPreExecute() {
			// The list is emptied before the request so the old customers disappear while it runs.
			customerList.clear();
			adapter.updateList(customerList);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

}
