/*
 * A dialog for creating or editing a contact that belongs to a customer. It fills its form from
 * the contact and customer, lets the user pick a country, position and currency from lookup
 * tables, and checks that first name, last name and e-mail are filled. It then copies the form
 * into the contact and starts an AsyncTask that sends a SOAP request through the hosting activity.
 * Results are handled in two places: each task's onPostExecute reports error status codes, while
 * two local broadcast receivers registered in the constructor react to register and update
 * broadcasts by writing to the local database. Selections are kept as indices into the lists of
 * tables, and the pickers, the save step and the tasks all share them. The hosting Activity must
 * be a BaseActivity and its application an AplicationInfo, since both casts are made throughout.
 */
package com.caltetec.e_seller.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.TableListAdapters.CountryTableAdapter;
import com.caltetec.e_seller.TableListAdapters.CurrencyTableAdapter;
import com.caltetec.e_seller.TableListAdapters.PositionTableAdapter;
import com.caltetec.e_seller.Tables.Tables;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map.Entry;

/**
 * Implements OnClickListener itself, so one onClick dispatches by view id for the three picker
 * fields and the save button.
 */
public class EditContactDialog extends Dialog implements View.OnClickListener{

	/**
	 * Both receivers are created and registered in the constructor and stay registered until the
	 * owner calls unregisterRecievers.
	 */
	UpdateContactResponseReceiver updateReceiver;
	RegisterContactResponseReceiver registerReceiver;
	EditText fornamn, efternamn, utdadress, postadress, email, telefon, mobil;
	TextView foretag, country, position, currency, customerTitle, dialogTitle, newShoppingCartButton, useActiveScButton,
				firstName, firstNameTitle, lastName, adressesTitle, positionTitle, utdadressTitle, postadressTitle, epostTitle, telefonTitle,
				mobilTitle, contactDetailsTitle, landskodTitle, currencyTitle;
	Button doneButton;
	/**
	 * Selected row in tables.countryList, positionList and currencyList respectively, where -1
	 * means nothing chosen and becomes an empty string when saving or sending. Example: tapping
	 * the third currency row sets currIndex to 2, and saving sends currencyList.get(2).code.
	 */
	int landkodIndex=-1, posIndex=-1, currIndex = -1;
	Tables tables;
	TextInputLayout fornamnTl, efternamnTl, utdadressTl, postadressTl, epostTl, telefonTl, mobilTl;
	Intent intent;
	LinearLayout currencyLayout;
	/**
	 * Status string returned by createSoapReq, written in doInBackground of either task and read
	 * in that task's onPostExecute.
	 */
	String wsStatus;
	Customer customer;
	Activity context;
	/**
	 * Progress dialog used by both tasks: created and shown in onPreExecute, dismissed at the
	 * start of onPostExecute.
	 */
	ProgressDialog dialog;
	Contact contact;
	/**
	 * True selects prefilling from contact and the UpdateContact task; false selects the
	 * registration title and the NewContact task.
	 */
	boolean editing;
	TextView editScTitle;
	
	/**
	 * The content view is set here rather than in onCreate, so the views exist once onCreate runs;
	 * requestWindowFeature has to come before setContentView for Android to accept it.
	 */
	public EditContactDialog(Activity context, Contact contact, Customer customer, boolean editing){
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_contact_dialog);
		this.customer = customer;
		this.context = context;
		this.contact = contact;
		this.editing = editing;
		// The pickers, the save step and both tasks read these lookup lists by index, so an index
		// stays meaningful only while the list order is unchanged.
		tables = ((BaseActivity)context).applicationDb.getTables();
		IntentFilter filter = new IntentFilter("com.caltetec.e_seller.REGISTERCONTACT_INTENT");
		registerReceiver = new RegisterContactResponseReceiver();
		// Registered at construction, so results are received even before show is called;
		// LocalBroadcastManager delivers only broadcasts sent within this app process.
		LocalBroadcastManager.getInstance(context).registerReceiver(registerReceiver, filter);
		IntentFilter filter2 = new IntentFilter("com.caltetec.e_seller.UPDATECONTACT_INTENT");
		updateReceiver = new UpdateContactResponseReceiver();
		LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, filter2);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fornamnTl = (TextInputLayout)findViewById(R.id.edit_contact_fornamn_tl);
		efternamnTl = (TextInputLayout)findViewById(R.id.edit_contact_efternamn_tl);
		utdadressTl = (TextInputLayout)findViewById(R.id.edit_contact_utdadress_tl);
		postadressTl = (TextInputLayout)findViewById(R.id.edit_contact_postadress_tl);
		epostTl = (TextInputLayout)findViewById(R.id.edit_contact_epost_tl);
		telefonTl = (TextInputLayout)findViewById(R.id.edit_contact_phone_tl);
		mobilTl = (TextInputLayout)findViewById(R.id.edit_contact_mobilephone_tl);

		customerTitle = (TextView)findViewById(R.id.edit_contect_comp_title);
		// Labels come from BaseActivity.setText by key, and each title shares its key with its
		// field's hint, for example info_17 for both the first-name title and its hint.
		customerTitle.setText(((BaseActivity)context).setText("cust_reg_1"));

		dialogTitle = (TextView)findViewById(R.id.edit_contact_title);
		dialogTitle.setText(((BaseActivity)context).setText("cust_15"));
		
		firstName = (TextView) findViewById(R.id.edit_contact_firstname_title);
		firstName.setText(((BaseActivity)context).setText("info_17"));
		
		foretag = (TextView) findViewById(R.id.edit_contact_foretag);
		fornamn = (EditText) findViewById(R.id.edit_contact_fornamn);
		fornamnTl.setHint(((BaseActivity)context).setText("info_17"));
		
		lastName = (TextView) findViewById(R.id.edit_contact_lastname_title);
		lastName.setText(((BaseActivity)context).setText("info_18"));
		efternamn = (EditText) findViewById(R.id.edit_contact_efternamn);
		efternamnTl.setHint(((BaseActivity)context).setText("info_18"));
		
		utdadress = (EditText) findViewById(R.id.edit_contact_utdadress);
		utdadressTl.setHint(((BaseActivity)context).setText("info_12"));

		postadress = (EditText) findViewById(R.id.edit_contact_postadress);
		postadressTl.setHint(((BaseActivity)context).setText("info_55"));
		email = (EditText) findViewById(R.id.edit_contact_epost);
		epostTl.setHint(((BaseActivity)context).setText("info_57"));

		telefon = (EditText) findViewById(R.id.edit_contact_phone);
		telefonTl.setHint(((BaseActivity)context).setText("info_25"));

		mobil = (EditText) findViewById(R.id.edit_contact_mobilephone);
		mobilTl.setHint(((BaseActivity)context).setText("info_59"));

		doneButton = (Button) findViewById(R.id.edit_customer_done);
		doneButton.setText(((BaseActivity)context).setText("save"));

		country = (TextView) findViewById(R.id.edit_contact_landskod);

		position = (TextView) findViewById(R.id.edit_contact_position);
		position.setHint(((BaseActivity)context).setText("info_19"));

		adressesTitle = (TextView) findViewById(R.id.choose_customer_adresses_title);
		adressesTitle.setText(((BaseActivity)context).setText("info_14"));

		positionTitle = (TextView) findViewById(R.id.edit_contact_position_title);
		positionTitle.setText(((BaseActivity)context).setText("info_19"));

		utdadressTitle = (TextView) findViewById(R.id.edit_contact_utdadress_title);
		utdadressTitle.setText(((BaseActivity)context).setText("info_12"));

		postadressTitle = (TextView) findViewById(R.id.edit_contact_postadress_title);
		postadressTitle.setText(((BaseActivity)context).setText("info_55"));

		epostTitle = (TextView) findViewById(R.id.edit_contact_epost_title);
		epostTitle.setText(((BaseActivity)context).setText("info_57"));

		telefonTitle = (TextView) findViewById(R.id.edit_contact_phone_title);
		telefonTitle.setText(((BaseActivity)context).setText("info_25"));

		mobilTitle = (TextView) findViewById(R.id.edit_contact_mobilephone_title);
		mobilTitle.setText(((BaseActivity)context).setText("info_59"));

		contactDetailsTitle = (TextView) findViewById(R.id.edit_contact__details_title);
		contactDetailsTitle.setText(((BaseActivity)context).setText("info_60"));

		landskodTitle = (TextView) findViewById(R.id.edit_contact_landskod_title);
		landskodTitle.setText(((BaseActivity)context).setText("info_54"));
		country.setHint(((BaseActivity)context).setText("info_54"));

		currencyTitle = (TextView) findViewById(R.id.edit_contact_currency_title);
		currencyTitle.setText(((BaseActivity)context).setText("info_64"));
		currency = (TextView) findViewById(R.id.edit_contact_currency);
		currency.setHint(((BaseActivity)context).setText("info_64"));

		currencyLayout = (LinearLayout) findViewById(R.id.edit_contact_currencylayout);
		// The currency row is shown only when the current user's modules string contains "V"; when
		// modules is null, the row stays hidden.
		if(((AplicationInfo)(context.getApplication())).getCurentUser().modules != null && ((AplicationInfo)(context.getApplication())).getCurentUser().modules.contains("V"))
			currencyLayout.setVisibility(View.VISIBLE);
		else
			currencyLayout.setVisibility(View.GONE);


		doneButton.setOnClickListener(this);
		position.setOnClickListener(this);
		country.setOnClickListener(this);
		currency.setOnClickListener(this);

		// In edit mode each lookup list is scanned for the contact's stored code to recover its
		// index, so saving sends the same code unless the user picks another. A list row with a
		// null code throws inside the try and is skipped; when nothing matches, the index stays at
		// -1 and the field stays empty.
		if(editing){
			dialogTitle.setText(((BaseActivity)context).setText("cust_15"));
			fornamn.setText(contact.firstName);
			efternamn.setText(contact.lastName);
			utdadress.setText(customer.utdadress);
			postadress.setText(customer.postAdress);
			email.setText(contact.eMail);
			telefon.setText(contact.phoneNbr);
			mobil.setText(contact.mobileNbr);
			for(int i=0; i<tables.countryList.size(); i++){
				try {
					if (tables.countryList.get(i).code.equals(contact.country)){
						landkodIndex = i;
						country.setText(tables.countryList.get(i).code + " - " + tables.countryList.get(i).label);
					}
				} catch (Exception e) {
				}
			}
			for(int i=0; i<tables.positionList.size(); i++){
				try {
					if (tables.positionList.get(i).position.equals(contact.position)){
						posIndex = i;
						position.setText(tables.positionList.get(i).position + " - " + tables.positionList.get(i).label);

					}
				} catch (Exception e) {
				}
			}
			for(int i=0; i<tables.currencyList.size(); i++){
				try{
					if(tables.currencyList.get(i).code.equals(contact.currencyCode)){
						currIndex = i;
						currency.setText(tables.currencyList.get(i).code + " - " + tables.currencyList.get(i).label);
					}

				}catch (Exception e){}
			}

		}else{
			// New-contact mode leaves the name and phone fields empty and changes the title to the
			// registration text.
			dialogTitle.setText(((BaseActivity)context).setText("cust_reg_7"));
		}


		// Runs in both modes after the edit-mode prefill, so company name, both addresses, e-mail
		// and country text shown in the form are taken from the customer.
		foretag.setText(customer.customerName);
		postadress.setText(customer.postAdress != null ? customer.postAdress : "");
		utdadress.setText(customer.utdadress != null ? customer.utdadress : "");
		email.setText(customer.email != null ? customer.email : "");
		country.setText(customer.countryCode != null ?  customer.countryCode + " - " + customer.countryName : "");

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_contact_currency:
			createCurrencyDialog(false);
			break;
		
		case R.id.edit_contact_landskod:
			createCountryCodeDialog(false);
			break;
			
		case R.id.edit_contact_position:
			createPositionDialog(false);
			break;
			
		// A contact user may save only the contact whose contactNbr equals their own contactCode;
		// any other contact, or a null contactCode, shows error_31 and nothing is sent.
		case R.id.edit_customer_done:
			boolean allOk = true;
			if(((AplicationInfo)context.getApplication()).isContactUser()){
				if(((AplicationInfo)context.getApplication()).getCurentUser().contactCode == null ||!((AplicationInfo)context.getApplication()).getCurentUser().contactCode.equals(contact.contactNbr)){
					Toast.makeText(context.getApplication(), ((BaseActivity)context).setText("error_31"), Toast.LENGTH_LONG).show();
					allOk = false;
				}
			}
			if(allOk){
				boolean cancel = false;
				View focusView = null;
				// All three checks run, so each empty field gets its own error, and focus goes to
				// the last failing one. Because fornamn is checked last it wins: with e-mail and
				// fornamn both empty, two errors show and focus lands on fornamn.
				if (TextUtils.isEmpty(email.getText().toString())) {
					email.setError(((BaseActivity)context).setText("error_19"));
					focusView = email;
					cancel = true;
				} if (TextUtils.isEmpty(efternamn.getText().toString())) {
					efternamn.setError(((BaseActivity)context).setText("error_19"));
					focusView = efternamn;
					cancel = true;
				} if (TextUtils.isEmpty(fornamn.getText().toString())) {
					fornamn.setError(((BaseActivity)context).setText("error_19"));
					focusView = fornamn;
					cancel = true;
				}
				if(cancel){
					focusView.requestFocus();
				} else {
					// Form values are written into the shared contact object before the task
					// starts; the receivers later store this same object in the local database.
					contact.customer = customer.customerCode;
					contact.firstName = fornamn.getText().toString();
					contact.lastName = efternamn.getText().toString();
					contact.deliveryAddress = utdadress.getText().toString();
					contact.postAddress = postadress.getText().toString();
					contact.eMail = email.getText().toString();
					contact.phoneNbr = telefon.getText().toString();
					contact.mobileNbr = mobil.getText().toString();
					// An index of -1 becomes an empty string, matching what the tasks send for an
					// unset selection.
					if(posIndex == -1)
						contact.position = "";
					else
						contact.position = tables.positionList.get(posIndex).position;
					if(landkodIndex == -1)
						contact.country = "";
					else
						contact.country = tables.countryList.get(landkodIndex).code;
					if(currIndex == -1)
						contact.currencyCode = "";
					else
						contact.currencyCode = tables.currencyList.get(currIndex).code;
					if(editing){
						UpdateContact createReq = new UpdateContact();
						createReq.execute();
					}else{
						NewContact createReq = new NewContact();
						createReq.execute();
					}
				}
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * True when any text field holds text or any selection index is set. When edit mode has
	 * prefilled fields, this is true without any user change, so back asks for confirmation.
	 */
	public boolean isEdited(){
		if(!fornamn.getText().toString().isEmpty() || !efternamn.getText().toString().isEmpty() || !utdadress.getText().toString().isEmpty() || 
				!postadress.getText().toString().isEmpty() || !email.getText().toString().isEmpty() || !telefon.getText().toString().isEmpty() || 
				!mobil.getText().toString().isEmpty() || landkodIndex != -1 || posIndex != -1 || currIndex != -1)
			return true;
		return false;
	}
	
	@Override
	public void onBackPressed(){
		// With edits, back shows a confirmation: the positive button dismisses this dialog and the
		// negative one leaves it open. Without edits, the default back handling applies.
		if(isEdited()){
			new AlertDialog.Builder(context)
		    .setTitle(((BaseActivity)context).setText("choice_26"))
		    .setPositiveButton(((BaseActivity)context).setText("ignore"), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            EditContactDialog.this.dismiss();
		        }
		     })
		    .setNegativeButton(((BaseActivity)context).setText("cancel"), null)
		    .show();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Each unregister has its own try, so a failure on the first receiver does not stop removal of
	 * the second.
	 */
	public void unregisterRecievers(){
		try{
			LocalBroadcastManager.getInstance(context).unregisterReceiver(registerReceiver);
		}catch(Exception e){e.printStackTrace();}
		try{
			LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Opens a single-choice list over tables.positionList. Tapping a row changes posIndex at once,
	 * before OK. OK then copies that row into the position field and undo clears both field and
	 * index. Cancelling with back or an outside touch keeps the tapped index while the field text
	 * stays unchanged. If building the picker throws, the exception is printed and no picker
	 * appears.
	 */
	public void createPositionDialog(boolean b){
		try {
			View dialogview = context.getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
			AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(context);
			dialogbuilder.setView(dialogview);
		    ListView lv = (ListView)dialogview.findViewById(R.id.custom_multiple_choices_list);
		    final PositionTableAdapter posAdapter = new PositionTableAdapter(context, tables.positionList);
		    // Pre-checks the current selection, so reopening the picker shows the last pick.
		    posAdapter.setChecked(posIndex);
		    lv.setAdapter(posAdapter);
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		          public void onItemClick(AdapterView<?> parentAdapter, View v, int position, long id) {
		        	  posIndex = position;
		        	  posAdapter.setChecked(posIndex);
		        	  posAdapter.notifyDataSetChanged();
		          }
		    });
		    dialogbuilder.setTitle(((BaseActivity)context).setText("choice_14")).setCancelable(true)
			.setPositiveButton(((BaseActivity)context).setText("ok"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if(posIndex != -1)
						position.setText(tables.positionList.get(posIndex).position + " - " + tables.positionList.get(posIndex).label);
				}
			})
			.setNegativeButton(((BaseActivity)context).setText("undo"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					position.setText("");
					posIndex = -1;
				}
			});
		    AlertDialog alert = dialogbuilder.create();
			// The title above the field is made visible when the picker opens and hidden on
			// dismiss if the field is still empty, so an empty field shows only its hint.
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(position.getText().toString().isEmpty())
						positionTitle.setVisibility(View.GONE);

				}
			});
			alert.show();
			positionTitle.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as the position picker, over tables.currencyList and currIndex, with the currency
	 * title shown and hidden the same way.
	 */
	public void createCurrencyDialog(boolean b){
		try {
			View dialogview = context.getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
			AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(context);
			dialogbuilder.setView(dialogview);
			ListView lv = (ListView)dialogview.findViewById(R.id.custom_multiple_choices_list);
			final CurrencyTableAdapter currAdapter = new CurrencyTableAdapter(context, tables.currencyList);
			currAdapter.setChecked(currIndex);
			lv.setAdapter(currAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parentAdapter, View v, int position, long id) {
					currIndex = position;
					currAdapter.setChecked(currIndex);
					currAdapter.notifyDataSetChanged();
				}
			});
			dialogbuilder.setTitle(((BaseActivity)context).setText("choice_6")).setCancelable(true)
					.setPositiveButton(((BaseActivity)context).setText("ok"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if(currIndex != -1)
								currency.setText(tables.currencyList.get(currIndex).code + " - " + tables.currencyList.get(currIndex).label);
						}
					})
					.setNegativeButton(((BaseActivity)context).setText("undo"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							currency.setText("");
							currIndex = -1;
						}
					});
			AlertDialog alert = dialogbuilder.create();
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if(currency.getText().toString().isEmpty())
						currencyTitle.setVisibility(View.GONE);

				}
			});
			alert.show();
			currencyTitle.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow over tables.countryList and landkodIndex; with no try/catch here, an exception
	 * while building the picker propagates out of onClick.
	 */
	public void createCountryCodeDialog(boolean b){
		View dialogview = context.getLayoutInflater().inflate(R.layout.custom_multiple_choice_layout, null);
		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(context);
		dialogbuilder.setView(dialogview);
	    ListView lv = (ListView)dialogview.findViewById(R.id.custom_multiple_choices_list);
	    final CountryTableAdapter countryAdapter = new CountryTableAdapter(context, tables.countryList);
	    countryAdapter.setChecked(landkodIndex);
	    lv.setAdapter(countryAdapter);
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	          public void onItemClick(AdapterView<?> parentAdapter, View v, int position, long id) {
	        	  landkodIndex = position;
	        	  countryAdapter.setChecked(landkodIndex);
	        	  countryAdapter.notifyDataSetChanged();
	          }
	    });
	    dialogbuilder.setTitle(((BaseActivity)context).setText("choice_2")).setCancelable(true)
		.setPositiveButton(((BaseActivity)context).setText("ok"), new DialogInterface.OnClickListener() {
				
			public void onClick(DialogInterface dialog, int id) {
				if(landkodIndex != -1)
					country.setText(tables.countryList.get(landkodIndex).code + " - " + tables.countryList.get(landkodIndex).label);
			}
		})
		.setNegativeButton(((BaseActivity)context).setText("undo"), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				country.setText("");
				landkodIndex = -1;
			}
		});
	    AlertDialog alert = dialogbuilder.create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(country.getText().toString().isEmpty())
					landskodTitle.setVisibility(View.GONE);
				
			}
		});
		alert.show();
		landskodTitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Handles the register-result broadcast. Success needs statusCode "1" and a non-empty
	 * contactCode extra: the code then becomes contact.contactNbr and the contact is inserted into
	 * the local database before the user is asked a yes/no question.
	 */
	public class RegisterContactResponseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String contactCode = intent.getStringExtra("contactCode");
				String statusCode = intent.getStringExtra("statusCode");
				if(statusCode != null && statusCode.equals("1") && contactCode != null && !contactCode.equals("")) {
					//Add to local database
					contact.contactNbr = contactCode;
					ArrayList<Contact> contacts = new ArrayList<Contact>();
					contacts.add(contact);
					((BaseActivity)EditContactDialog.this.context).applicationDb.insertContacts(contacts);

					// Yes starts the activity's progress dialog, creates a new shopping cart for
					// this customer and contact, shows a toast, updates the customer's date in the
					// database and opens HomePage; No only dismisses this dialog.
					new AlertDialog.Builder(EditContactDialog.this.context)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(((BaseActivity)EditContactDialog.this.context).setText("cust_reg_5"))
					.setMessage(((BaseActivity)EditContactDialog.this.context).setText("cust_reg_8") + contactCode + ".\n" + ((BaseActivity)EditContactDialog.this.context).setText("cust_reg_10"))
					.setPositiveButton(((BaseActivity)EditContactDialog.this.context).setText("yes"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							((BaseActivity)EditContactDialog.this.context).startProgressDialog();
							((AplicationInfo)(EditContactDialog.this.context.getApplication())).createNewShoppingCart(customer, contact);
							Toast.makeText(EditContactDialog.this.context, fornamn.getText().toString() + " " + efternamn.getText().toString() + " " + ((BaseActivity)EditContactDialog.this.context).setText("cart_18"), Toast.LENGTH_LONG).show();
							((BaseActivity)EditContactDialog.this.context).applicationDb.updateCustomerDate(customer.customerCode);
							Intent i = new Intent(EditContactDialog.this.context, HomePage.class);
							EditContactDialog.this.context.startActivity(i);

						}
					})
					.setNegativeButton(((BaseActivity)EditContactDialog.this.context).setText("no"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							EditContactDialog.this.dismiss();
							
						}
					})
					.show();
				}
				else{
					((BaseActivity)EditContactDialog.this.context).startErrorDialog(EditContactDialog.this.context, ((BaseActivity)EditContactDialog.this.context).setText("cust_reg_4"), ((BaseActivity)EditContactDialog.this.context).setText("error_21"), true);
				}
			} catch (Exception e) {
				// Any exception, including one from the database insert, leads to an error dialog
				// that carries the exception message.
				e.printStackTrace();
				((BaseActivity)EditContactDialog.this.context).startErrorDialog(EditContactDialog.this.context, ((BaseActivity)EditContactDialog.this.context).setText("cust_reg_4") + " ", e.getMessage(), false);
			}
		}
	}

	/**
	 * Handles the update-result broadcast. On statusCode "1" it saves contact, already filled in
	 * by onClick, to the local database and dismisses the dialog; any other or missing status
	 * shows an error dialog.
	 */
	public class UpdateContactResponseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String statusCode = intent.getStringExtra("statusCode");
			if(statusCode != null && statusCode.equals("1")) {
				Toast.makeText(EditContactDialog.this.context, ((BaseActivity)EditContactDialog.this.context).setText("cust_reg_12"), Toast.LENGTH_LONG).show();
				((BaseActivity)EditContactDialog.this.context).applicationDb.updateContact(contact);
				dismiss();
			} else {
				((BaseActivity)EditContactDialog.this.context).startErrorDialog(EditContactDialog.this.context, ((BaseActivity)EditContactDialog.this.context).setText("cust_reg_14"), ((BaseActivity)EditContactDialog.this.context).setText("error_21"), true);
			}
		}
	}

	/**
	 * Sends the edited contact. onPreExecute runs on the UI thread, shows the progress dialog and
	 * copies the field texts, because doInBackground runs on a worker thread and reads only those
	 * copies and the selection indices.
	 */
	private class UpdateContact extends AsyncTask<String, Void, Void> {

		String sUtdAdress;
		String sPostadress;
		String sFornamn;
		String sEftrenamn;
		String sTelefon;
		String sMobil;
		String sEpost;

		@Override
		protected void onProgressUpdate(Void... values) {


		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setTitle(((BaseActivity)context).setText("cust_3"));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(((BaseActivity)context).setText("load_1"));
			dialog.setIndeterminate(true);
			dialog.show();
			sEpost = email.getText().toString();
			sEftrenamn = efternamn.getText().toString();
			sPostadress =  postadress.getText().toString();
			sMobil = mobil.getText().toString();
			sFornamn = fornamn.getText().toString();
			sTelefon = telefon.getText().toString();
			sUtdAdress = utdadress.getText().toString();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Only ContactNo travels in multiCallParameters; the field values are appended as
			// keyed entries to the activity's contactInfo list, a field of the same BaseActivity
			// whose createSoapReq is called below.
			ArrayList<Entry<String,String>> multiCallParameters = new ArrayList<Entry<String,String>>();
			multiCallParameters.add(new AbstractMap.SimpleEntry<String, String>("ContactNo", contact.contactNbr));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4734", sEpost));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4705", sEftrenamn));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4725", sPostadress));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4735", sMobil));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4706", sFornamn));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4732", sTelefon));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4723", sUtdAdress));
			// An unset selection is still sent under its key as an empty string, so each request
			// carries the same set of entries.
			if(landkodIndex != -1)
				((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4720", tables.countryList.get(landkodIndex).code));
			else
				((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4720", ""));
			if(posIndex != -1)
				((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4743", tables.positionList.get(posIndex).position));
			else
				((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4743", ""));
			if(currIndex != -1)
				((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4729", tables.currencyList.get(currIndex).code));
			else
				((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4729", ""));
			// The returned status goes into wsStatus for onPostExecute to inspect.
			wsStatus = ((BaseActivity)context).createSoapReq("ElineUpdateUserInformation", multiCallParameters, "updateUserInfo");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The progress dialog is closed first in every outcome. Status "1" shows nothing here,
			// leaving success feedback to UpdateContactResponseReceiver, and "110" and "111" get
			// their own errors. Otherwise, no network with offline mode off offers the
			// offline-mode dialog for the activity's current intent, and anything else gets a
			// general error.
			dialog.dismiss();

			if (wsStatus != null && wsStatus.equals("1")){
			}
			else if(wsStatus != null && wsStatus.equals("110")){
				((BaseActivity)context).startErrorDialog(context, ((BaseActivity)context).setText("error_3"), ((BaseActivity)context).setText("error_25") + " 110" , true);
			}
			else if(wsStatus != null && wsStatus.equals("111")){
				((BaseActivity)context).startErrorDialog(context, ((BaseActivity)context).setText("error_3"), ((BaseActivity)context).setText("error_27") , true);
			}
			else if (!((BaseActivity)context).isNetworkAvailable() && !((AplicationInfo)context.getApplication()).offlineModeActivated()) {
				((BaseActivity)context).startOfflineModeDialog(context.getIntent());
			}
			else {
				((BaseActivity)context).startErrorDialog(context, ((BaseActivity)context).setText("error_3"), ((BaseActivity)context).setText("error_26"), false);
			}
		}
	}

	/**
	 * Registers a new contact, copying the field texts in onPreExecute for the same thread reason
	 * as UpdateContact.
	 */
	private class NewContact extends AsyncTask<String, Void, Void> {

		String sUtd;
		String sPostAdress;
		String sFornamn;
		String sEfternamn;
		String sTelefon;
		String sMobil;
		String sEpost;

		@Override
		protected void onProgressUpdate(Void... values) {


		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setTitle(((BaseActivity)context).setText("cust_3"));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(((BaseActivity)context).setText("load_1"));
			dialog.setIndeterminate(true);
			dialog.show();
			sEpost = email.getText().toString();
			sEfternamn = efternamn.getText().toString();
			sPostAdress =  postadress.getText().toString();
			sMobil = mobil.getText().toString();
			sFornamn = fornamn.getText().toString();
			sTelefon = telefon.getText().toString();
			sUtd = utdadress.getText().toString();

		}

		/**
		 * Besides the same field entries as the update, this adds the customer code, the current
		 * user's sign under two keys, and a fixed "I". createSoapReq is called with null
		 * parameters and an empty string, so unlike the update, no entry goes through its
		 * parameter list.
		 */
		@Override
		protected Void doInBackground(String... params) {
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4703", customer.customerCode));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4734", sEpost));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4705", sEfternamn));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4725", sPostAdress));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4735", sMobil));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4706", sFornamn));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4732", sTelefon));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4723", sUtd));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4717", ((AplicationInfo)context.getApplication()).getCurentUser().sign));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4753", ((AplicationInfo)context.getApplication()).getCurentUser().sign));
			((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4794", "I"));

			// Unset selections are sent as empty strings under their keys, the same way the update
			// does.
			if(landkodIndex != -1)
				((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4720", tables.countryList.get(landkodIndex).code));
			else
				((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4720", ""));
			if(posIndex != -1)
				((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4743", tables.positionList.get(posIndex).position));
			else
				((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4743", ""));
			if(currIndex != -1)
				((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4729", tables.currencyList.get(currIndex).code));
			else
				((BaseActivity)context).contactInfo.add(new AbstractMap.SimpleEntry<String, String>("D4729", ""));
			wsStatus = ((BaseActivity)context).createSoapReq("ElineIpRegisterContact", null, "");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Same outcome handling as the update task, except that "102" is the status with its
			// own error, and the code is appended to the message.
			dialog.dismiss();

			if (wsStatus != null && wsStatus.equals("1")){
			}
			else if(wsStatus != null && wsStatus.equals("102")){
				((BaseActivity)context).startErrorDialog(context, ((BaseActivity)context).setText("error_3"), ((BaseActivity)context).setText("error_25") + " 102" , true);
			}
			else if (!((BaseActivity)context).isNetworkAvailable() && !((AplicationInfo)context.getApplication()).offlineModeActivated()) {
				((BaseActivity)context).startOfflineModeDialog(context.getIntent());
			}
			else {
				((BaseActivity)context).startErrorDialog(context, ((BaseActivity)context).setText("error_3"), ((BaseActivity)context).setText("error_26"), false);
			}
		}
	}



}
