/*
 * Lets a salesperson pick a customer and one of its contacts, then attach that contact to a new or
 * the active shopping cart before returning to HomePage; it also hosts a two-tab form for
 * registering a new customer. GetCustomerList fills the customer list from applicationDb or from
 * the application's tempCustomerList after a SOAP request, filterCustomers reorders it by the
 * typed words, and GetCustomer then shows the chosen customer's contacts. A ViewSwitcher keeps the
 * list as child 0 and, as child 1, either the contact view or the add-customer form, and
 * backPressed walks back between them. Layout differs by R.bool.is_tablet, so many view fields are
 * set for only one device class, and the four broadcast receivers can be registered only after
 * initAddCustomer has created the tab fragments.
 */
package com.caltetec.e_seller.ChooseCustomer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Dialogs.CSSearchCompanyDilaog;
import com.caltetec.e_seller.Dialogs.ChooseShoppingCartDialog;
import com.caltetec.e_seller.Dialogs.EditContactDialog;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments.ItemDetailViewPager;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.UserSettings;
import com.caltetec.e_seller.R;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements View.OnClickListener for the new-customer FAB only; every other view gets its own
 * anonymous listener.
 */
public class ChooseCustomerActivity extends BaseActivity implements View.OnClickListener {

     /**
      * Tablet-only view: list, detailView and the contact panel fields are looked up only when
      * R.bool.is_tablet is true and stay null on phones, so code that touches them must run on the
      * tablet path.
      */
     ListView list;
     TextView tvCustomerName;
     /**
      * Phone-only customer list, set up in the phone branch of initiateMaterialLayouts and null on
      * tablets.
      */
     RecyclerView recyclerView;
     LinearLayout secondView;
     FrameLayout detailView;
     CheckedTextView pyramidButton, localButton;
     EditText searchView;
     ImageView clearButton, homeButton, ivBackButton;
     TextView noContactsText, customerName, chosenCustomerName, noContactText;
     RelativeLayout noContactsLayout, contactsPbLayoutTab;
     ListView contactsList;
     LinearLayout contactBaseView, contactLayout, chooseCustomerButtonLayout;
     RecyclerView contactRecyclerList;
     NestedScrollView noContactLayout;
     /**
      * Holds the customer list as child 0 and secondView as child 1; onClick, onResume and
      * onBackPressed read getDisplayedChild() == 1 to tell whether a secondary view is showing.
      * Its top margin is switched between 130 dp (search buttons open), 65 dp (normal) and 0
      * (add-customer form).
      */
     ViewSwitcher switcher;
     LinearLayout customerInfoFirstRowLayout,  customerInfoSecondRowLayout, customerInfoThirdRowLayout;
     TextView customerFirstInfoTitle, customerFirstInfoTv,  customerSecondtInfoTitle,  customerSecondInfoTv,  customerThirdInfoTitle,  customerThirdInfoTv,  customerFourthInfoTitle,  customerFourthInfoTv,
            customerFifthInfoTitle, customerFifthInfoTv,  customerSixthInfoTitle,  customerSixthInfoTv;
     /**
      * Customer whose contacts are shown; GetCustomer's tablet branch, contact selection and the
      * new-contact dialogs all read it, so it must be set before any of them run. It is null until
      * the first selection.
      */
     Customer customer;
     /**
      * Result code shared by GetCustomer and GetCustomerList: each doInBackground writes it and
      * the matching onPostExecute branches on "1", "600", "901" or, for GetCustomerList,
      * "searchLengthError"; any other value, null included, falls through to the offline prompt or
      * the generic connection error.
      */
     String wsStatus;
     /**
      * Twelve views in title/value order, that is six pairs, filled from index 0 by GetCustomer on
      * tablets; entries past the last filled pair are hidden.
      */
     ArrayList<TextView> customerInfoTvList;
     ProgressBar progressbar;
     /**
      * Code of the selected customer; GetCustomer uses it both as the request parameter and as the
      * key for applicationDb.getContactsForCustomer, so it must be set before GetCustomer is
      * executed.
      */
     String customerCode;
     CardView searchCardView;
     UserSettings settings;

     CoordinatorLayout addCustBaseView;
     TabLayout addCustTabView;
     ItemDetailViewPager addCustomerPager;
     MyPagerAdapter myPagerAdapter;
     ImageView addCustomerBackButton;
     /**
      * Receivers built as inner-class instances of the current tab fragments in RegisterRecievers
      * and removed in UnregisterRecivers; they stay null until the add-customer form has been
      * opened once.
      */
     AddCompanyTab.RegisterResponseReceiver comapnyResponseReceiver;
     AddCompanyTab.RegisterContactResponseReceiver companyContactResponse;
     AddPersonTab.RegisterPersonResponseReceiver personResponseReceiver;
     AddPersonTab.RegisterContactPersonResponseReceiver personContactResponse;
     /**
      * Tab fragments in display order. initAddCustomer fills it once and uses its emptiness to
      * decide whether the form still has to be built; MyPagerAdapter reads pages from it by
      * position.
      */
     ArrayList<Fragment> fragmentList = new ArrayList<>();
     AppBarLayout appBarLayout;
     Button editDoneButton, csSearchButton;
     FloatingActionButton newCustomerFab, newContactFab;
     TextView addCustomerTitle;
     AddPersonTab personTabFragment;
     AddCompanyTab companyTabFragment;
     private RecyclerView.LayoutManager recylcerLayoutManager;
     private RecyclerView.LayoutManager contactRecylcerLayoutManager;
     private ContactRecyclerAdapter contactRecyclerAdapter;
     private CustomerRecyclerAdapter recyclerAdapter;

    /**
     * SystemClock.elapsedRealtime() in milliseconds of the last accepted FAB tap, shared by the
     * new-customer FAB and the tablet new-contact FAB. A tap within 1000 ms is dropped: taps at
     * 5000 and 5600 differ by 600, so the second is ignored, while a tap at 6100 is accepted.
     */
    private long mLastClickTime = 0;
    /**
     * initiateMaterialLayouts runs before the offline check because that branch touches
     * newCustomerFab, localButton and pyramidButton, which are looked up there. Both branches
     * start with GetCustomerList using an empty search and localSearch true, so the screen opens
     * on the locally stored customers without a network request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_customer_dialog);
        settings = ((AplicationInfo) getApplication()).getUserSettings();
        initiateMaterialLayouts();
        progressbar = (ProgressBar) findViewById(R.id.choose_customer_progressbar);
        switcher = (ViewSwitcher) findViewById(R.id.profileSwitcher);

      // In offline mode the local toggle is forced on and both toggles are disabled, so the source
      // cannot be switched; the FAB is hidden outright, which ShowFab would also do when offline.
      if(((AplicationInfo) getApplication()).offlineModeActivated()) {
          newCustomerFab.setVisibility(View.GONE);
          localButton.setChecked(true);
          localButton.setTextColor(Color.WHITE);
          pyramidButton.setChecked(false);
          pyramidButton.setTextColor(getResources().getColor(R.color.main_background));
          localButton.setEnabled(false);
          pyramidButton.setEnabled(false);
          new GetCustomerList("", true).execute();
      }else{
          // Online, ShowFab still decides visibility from the user's rights, but the click
          // listener is attached only here, so in offline mode the FAB has no handler.
          ShowFab(newCustomerFab);
          newCustomerFab.setOnClickListener(this);
          new GetCustomerList("", true).execute();
      }
    }



    /**
     * Looks up the views both layouts share plus those of one device class. The phone branch
     * inflates the contact view once into contactBaseView, which customerPressed later puts into
     * secondView; the tablet branch collects the twelve info views into customerInfoTvList in the
     * fixed title/value order that GetCustomer depends on.
     */
    private void initiateMaterialLayouts() {
        appBarLayout = (AppBarLayout) findViewById(R.id.choose_customer_appBarLayout);
        newCustomerFab = (FloatingActionButton) findViewById(R.id.choose_customer_fab);
        ShowFab(newCustomerFab);
        if (getResources().getBoolean(R.bool.is_tablet)) {
            list = (ListView) findViewById(R.id.choose_customer_list);
            detailView = (FrameLayout) findViewById(R.id.choose_customer_framelayout);
            contactsPbLayoutTab = (RelativeLayout) findViewById(R.id.choose_customer_contacts_pb_layout);
            contactLayout = (LinearLayout) findViewById(R.id.choose_customer_contactlayout);
            contactLayout.setVisibility(View.GONE);
            chosenCustomerName = (TextView) findViewById(R.id.choose_customer_chosen_customer_title);
            newContactFab = (FloatingActionButton) findViewById(R.id.choose_customer_contact_fab);
            // The contact FAB stays hidden until GetCustomer finishes loading a customer on a
            // tablet.
            newContactFab.setVisibility(View.GONE);
            customerFirstInfoTitle = (TextView) findViewById(R.id.choose_customer_customerinfo_first_title);
            customerFirstInfoTv = (TextView) findViewById(R.id.choose_customer_customerinfo_first_tv);
            customerSecondtInfoTitle = (TextView) findViewById(R.id.choose_customer_customerinfo_second_title);
            customerSecondInfoTv = (TextView) findViewById(R.id.choose_customer_customerinfo_second_tv);
            customerThirdInfoTitle = (TextView) findViewById(R.id.choose_customer_customerinfo_third_title);
            customerThirdInfoTv = (TextView) findViewById(R.id.choose_customer_customerinfo_third_tv);
            customerFourthInfoTitle = (TextView) findViewById(R.id.choose_customer_customerinfo_fourth_title);
            customerFourthInfoTv = (TextView) findViewById(R.id.choose_customer_customerinfo_fourth_tv);
            customerFifthInfoTitle = (TextView) findViewById(R.id.choose_customer_customerinfo_fifth_title);
            customerFifthInfoTv = (TextView) findViewById(R.id.choose_customer_customerinfo_fifth_tv);
            customerSixthInfoTitle = (TextView) findViewById(R.id.choose_customer_customerinfo_sixth_title);
            customerSixthInfoTv = (TextView) findViewById(R.id.choose_customer_customerinfo_sixth_tv);
            customerInfoTvList = new ArrayList<>();
            customerInfoTvList.add(customerFirstInfoTitle);
            customerInfoTvList.add(customerFirstInfoTv);
            customerInfoTvList.add(customerSecondtInfoTitle);
            customerInfoTvList.add(customerSecondInfoTv);
            customerInfoTvList.add(customerThirdInfoTitle);
            customerInfoTvList.add(customerThirdInfoTv);
            customerInfoTvList.add(customerFourthInfoTitle);
            customerInfoTvList.add(customerFourthInfoTv);
            customerInfoTvList.add(customerFifthInfoTitle);
            customerInfoTvList.add(customerFifthInfoTv);
            customerInfoTvList.add(customerSixthInfoTitle);
            customerInfoTvList.add(customerSixthInfoTv);
            noContactsText = (TextView) findViewById(R.id.choose_customer_nocontacts_text);
            noContactsText.setText(setText("cust_28"));
            customerInfoFirstRowLayout = (LinearLayout) findViewById(R.id.choose_customer_customerinfo_firstrow);
            customerInfoSecondRowLayout = (LinearLayout) findViewById(R.id.choose_customer_customerinfo_secondrow);
            customerInfoThirdRowLayout = (LinearLayout) findViewById(R.id.choose_customer_customerinfo_thirdrow);
            noContactsLayout = (RelativeLayout) findViewById(R.id.choose_customer_nocontacts_layout);
            contactsList = (ListView) findViewById(R.id.choose_customer_contactlist);
        } else {
            //App is running on a phone
            //Inflate diffrent layouts
            contactBaseView = (LinearLayout) (getLayoutInflater().inflate(R.layout.choose_customer_contact_layout, secondView, false));
            tvCustomerName = (TextView) findViewById(R.id.choose_customer_contact_title );
            // contactBaseView is inflated once and reused for every customer; the views inside it
            // are found through it because it is not attached to the activity's hierarchy yet.
            noContactLayout = (NestedScrollView) contactBaseView.findViewById(R.id.choose_contact_nocontacts_layout);
            noContactText = (TextView) contactBaseView.findViewById(R.id.choose_contact_nocontacts_text);
            noContactText.setText(setText("cust_28"));
            recyclerView = (RecyclerView) findViewById(R.id.choose_customer_recycle_view1);
            recylcerLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(recylcerLayoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(this));
            contactRecylcerLayoutManager = new LinearLayoutManager(this);
            contactRecyclerList = (RecyclerView) contactBaseView.findViewById(R.id.choose_contact_recycleView);
            contactRecyclerList.setLayoutManager(contactRecylcerLayoutManager);
            contactRecyclerList.addItemDecoration(new DividerItemDecoration(this));
        }
        clearButton = (ImageView) findViewById(R.id.choose_customer_clear);
        secondView = (LinearLayout) findViewById(R.id.choose_customer_second_view);
        chooseCustomerButtonLayout = (LinearLayout) findViewById(R.id.choose_customer_button_layout);
        searchCardView = (CardView) findViewById(R.id.choose_customer_cardview);
        searchView = (EditText) findViewById(R.id.choose_customer_searchview);
        searchView.setHint(getString(R.string.info_23));
        pyramidButton = (CheckedTextView) findViewById(R.id.choose_customer_pyramid_button);
        localButton = (CheckedTextView) findViewById(R.id.chosse_customer_local_button);
        homeButton = (ImageView) findViewById(R.id.choose_customer_home_button);
        // Starts HomePage with NEW_TASK and CLEAR_TASK, so the current task is cleared and back
        // from HomePage does not come back here.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(ChooseCustomerActivity.this, HomePage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // Tapping the search field reveals chooseCustomerButtonLayout and pushes the switcher down
        // to 130 dp so the revealed row does not cover the list; the clear button and the search
        // action undo both steps.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCustomerButtonLayout.setVisibility(View.VISIBLE);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) switcher.getLayoutParams();
                layoutParams.setMargins(0, getPxFromDp(130), 0, 0);
                switcher.setLayoutParams(layoutParams);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setText("");
                chooseCustomerButtonLayout.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) switcher.getLayoutParams();
                layoutParams.setMargins(0, getPxFromDp(65), 0, 0);
                switcher.setLayoutParams(layoutParams);
            }
        });
        // Only the IME search action runs a search; other actions return false so the system
        // handles them. The search lets localButton choose between local filtering and the remote
        // request, then hides the keyboard, closes the button row and restores the 65 dp margin.
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    new GetCustomerList(searchView.getText().toString(), localButton.isChecked()).execute();
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    chooseCustomerButtonLayout.setVisibility(View.GONE);
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) switcher.getLayoutParams();
                    layoutParams.setMargins(0, getPxFromDp(65), 0, 0);
                    switcher.setLayoutParams(layoutParams);
                    handled = true;
                }
                return handled;
            }
        });


        // The remote toggle starts checked; onCreate overrides this in offline mode because it
        // runs after this method.
        pyramidButton.setChecked(true);
        pyramidButton.setTextColor(Color.WHITE);

        // A click on the already checked toggle does nothing. Switching swaps the checked state
        // and colours of the pair, then reloads with an empty search and localSearch true, so the
        // list comes from applicationDb in either case; the remote request is sent only from the
        // search action while localButton is unchecked.
        pyramidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pyramidButton.isChecked()) {
                    pyramidButton.setTextColor(Color.WHITE);
                    pyramidButton.setChecked(true);
                    localButton.setChecked(false);
                    localButton.setTextColor(getResources().getColor(R.color.main_blue));
                    new GetCustomerList("", true).execute();
                }
            }
        });

        // Mirror of the remote toggle's handler with the roles swapped; the reload it starts is
        // the same local, empty-search load.
        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!localButton.isChecked()) {
                    localButton.setTextColor(Color.WHITE);
                    localButton.setChecked(true);
                    pyramidButton.setChecked(false);
                    pyramidButton.setTextColor(getResources().getColor(R.color.main_blue));
                    new GetCustomerList("", true).execute();
                }
            }
        });
        ivBackButton = (ImageView) findViewById(R.id.choose_customer_button_back);
        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
    }


    /**
     * Handles only the new-customer FAB. After the 1000 ms debounce, if the switcher shows child 1
     * it opens EditContactDialog for a new Contact of the current customer and has the dialog
     * unregister its own receivers on dismiss; otherwise it opens the add-customer form.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.choose_customer_fab){
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (switcher.getDisplayedChild() == 1){
                Contact contact = new Contact();
                final EditContactDialog ecd =new EditContactDialog(ChooseCustomerActivity.this, contact, customer, false);
                ecd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ecd.unregisterRecievers();
                    }
                });
                ecd.show();
            }else{
                initAddCustomer();
            }
        }
    }

    /**
     * A ViewSwitcher has two children and showNext wraps from child 1 back to child 0, so this
     * returns to the list; the form's receivers are then removed.
     */
    public void backToStart(){
        switcher.showNext();
        UnregisterRecivers();
    }
    /**
     * Receivers are removed on every pause; onResume adds them back only while the add-customer
     * form is the visible child.
     */
    @Override
    public void onPause(){
        super.onPause();
        UnregisterRecivers();
    }
    @Override
    public void onResume(){
        super.onResume();
        // The three checks require that the form has been built, that it is the view inside
        // secondView and that child 1 is on screen; while the contact view is shown
        // addCustBaseView is not secondView's child, so nothing is registered.
        if (addCustBaseView != null && addCustBaseView.getParent() == secondView && switcher.getDisplayedChild() == 1) {
            RegisterRecievers();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        UnregisterRecivers();
    }
    /**
     * LocalBroadcastManager ignores a receiver it does not hold, so calling this before any
     * registration or twice in a row has no effect.
     */
    public void UnregisterRecivers(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(companyContactResponse);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(comapnyResponseReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(personResponseReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(personContactResponse);
    }
    /**
     * Requires initAddCustomer to have created companyTabFragment and personTabFragment, since
     * each receiver is an inner-class instance bound to one of them. Each call makes new receiver
     * objects and stores them in the fields that UnregisterRecivers later removes; the four
     * actions cover company and person registration, each with its contact registration.
     */
    public void RegisterRecievers() {
        IntentFilter getMsgIntentRegisterContact = new IntentFilter("com.caltetec.e_seller.REGISTERCONTACT_COMPANY_INTENT");
        companyContactResponse = companyTabFragment.new RegisterContactResponseReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(companyContactResponse, getMsgIntentRegisterContact);
        IntentFilter getMsgIntentRegister = new IntentFilter("com.caltetec.e_seller.REGISTER_INTENT");
        comapnyResponseReceiver = companyTabFragment.new RegisterResponseReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(comapnyResponseReceiver, getMsgIntentRegister);
        IntentFilter getMsgIntentRegisterPerson = new IntentFilter("com.caltetec.e_seller.REGISTERPERSON_INTENT");
        personResponseReceiver = personTabFragment.new RegisterPersonResponseReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(personResponseReceiver, getMsgIntentRegisterPerson);
        IntentFilter getMsgIntentRegisterPersonContact = new IntentFilter("com.caltetec.e_seller.REGISTERCONTACT_PERSON_INTENT");
        personContactResponse = personTabFragment.new RegisterContactPersonResponseReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(personContactResponse, getMsgIntentRegisterPersonContact);
    }


    /**
     * Reorders customers by the words in searchView rather than dropping any. An empty field
     * returns the given list itself. Otherwise each customer's name, street address, postal
     * address and code are lowercased and joined, and a customer matches when every
     * space-separated word occurs in that string; matches come first in their original order and
     * the rest follow. Example: "north 12" against "north shop" + "main road 12" + … finds both
     * words, so wordCount 2 equals words.length 2 and the customer moves to the front.
     */
    public ArrayList<Customer> filterCustomers(ArrayList<Customer> customerList){
        ArrayList<Customer> temp = new ArrayList<>();
        ArrayList<Customer> filteredCustomerList = new ArrayList<>(customerList);
        if (searchView.getText().toString().isEmpty()) {
            return customerList;
        }
        for (int j = 0; j < filteredCustomerList.size(); j++) {

            // A customer with a null name, address or code throws inside toLowerCase; the
            // exception is printed and that customer reaches the result only through the second
            // loop, after the matches.
            try {
                String customerInfo = filteredCustomerList.get(j).customerName.toLowerCase(Locale.getDefault())
                        + filteredCustomerList.get(j).gatuAdress.toLowerCase(Locale.getDefault())+ filteredCustomerList.get(j).gatuPostAdress.toLowerCase(Locale.getDefault())
                        + filteredCustomerList.get(j).customerCode.toLowerCase(Locale.getDefault());
                // Splitting on a single space yields an empty word for doubled spaces, and
                // contains("") is always true, so empty words never block a match.
                String[] words = searchView.getText().toString().toLowerCase().split(" ");
                int wordCount = 0;
                for (String word : words) {
                    if (customerInfo.contains(word)) {
                        wordCount++;
                    }
                }
                if (wordCount == words.length) {
                    temp.add(filteredCustomerList.get(j));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Appends the customers not already added as matches, keeping their original order.
        for (Customer customer : filteredCustomerList) {
            if(!temp.contains(customer)){
                temp.add(customer);
            }
        }
        return temp;
    }

    /**
     * Starts to fill view with proper fields connected to the customer that was pressed
     */
    public void customerPressed(Customer pressedCustomer){
       // Phone path: it uses contactBaseView and tvCustomerName, which only the phone branch sets.
       // It puts the contact view into secondView, slides the switcher to child 1, hides home and
       // search, shows the back arrow and title, and records customerCode before starting
       // GetCustomer with the current local toggle, because GetCustomer reads customerCode.
       customer = pressedCustomer;
        // Clearing first matters because secondView may still hold the add-customer form or
        // contactBaseView itself, and a view can be added to only one parent.
        secondView.removeAllViews();
        secondView.addView(contactBaseView);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) switcher.getLayoutParams();
        layoutParams.setMargins(0, getPxFromDp(65), 0, 0);
        switcher.setLayoutParams(layoutParams);
        switcher.setInAnimation(inFromRightAnimation());
        switcher.setOutAnimation(outToLeftAnimation());
        switcher.showNext();
        tvCustomerName.setText(pressedCustomer.customerName);
        chooseCustomerButtonLayout.setVisibility(View.GONE);
        homeButton.setAnimation(outToLeftAnimation());
        homeButton.setVisibility(View.GONE);
        searchCardView.setAnimation(outToLeftAnimation());
        searchCardView.setVisibility(View.GONE);
        ivBackButton.setAnimation(inFromRightAnimation());
        ivBackButton.setVisibility(View.VISIBLE);
        tvCustomerName.setAnimation(inFromRightAnimation());
        tvCustomerName.setVisibility(View.VISIBLE);
        customerCode = pressedCustomer.customerCode;
        new GetCustomer(localButton.isChecked()).execute();

    }

    /**
     * Picks the branch from ivBackButton: visible means the phone contact view is showing, so it
     * slides back to the list and restores home and search. Otherwise it treats the add-customer
     * form as open: it hides editDoneButton and csSearchButton, which exist only after
     * initAddCustomer, restores the app bar and the 65 dp margin, and re-shows the FABs, the
     * contact FAB only on tablets once a customer is selected. Receivers are removed in both
     * cases.
     */
    public void backPressed(){

        if(ivBackButton.getVisibility() == View.VISIBLE){
            ivBackButton.setAnimation(outToRightAnimation());
            ivBackButton.setVisibility(View.GONE);
            tvCustomerName.setAnimation(outToRightAnimation());
            tvCustomerName.setVisibility(View.GONE);
            switcher.setInAnimation(inFromLeftAnimation());
            switcher.setOutAnimation(outToRightAnimation());
            switcher.showPrevious();
            homeButton.setAnimation(inFromLeftAnimation());
            homeButton.setVisibility(View.VISIBLE);
            searchCardView.setAnimation(inFromLeftAnimation());
            searchCardView.setVisibility(View.VISIBLE);
        }else{
            switcher.setInAnimation(inFromLeftAnimation());
            switcher.setOutAnimation(outToRightAnimation());
            editDoneButton.setVisibility(View.GONE);
            csSearchButton.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) switcher.getLayoutParams();
            layoutParams.setMargins(0, getPxFromDp(65), 0, 0);
            switcher.setLayoutParams(layoutParams);
            switcher.showPrevious();
            ShowFab(newCustomerFab);
            if (newContactFab != null && customer != null){
                ShowFab(newContactFab);
            }
        }
        UnregisterRecivers();
    }

    /**
     * When applicationDb reports no shopping cart for the contact, a list dialog offers cart_2
     * only if the active cart has items and no customer is logged in, plus cart_3 and cancel;
     * otherwise ChooseShoppingCartDialog handles the choice. The tablet contact list in
     * GetCustomer repeats this flow, so both places must change together.
     */
    public void contactPressed (final Contact chosenContact){

        if(applicationDb.getAmountOfShoppingCarts(chosenContact.contactNbr) < 1) {

            final CharSequence[] choises;
            if (!((AplicationInfo) getApplication()).getShoppingCart().shoppingCartItems.isEmpty() && !((AplicationInfo) getApplication()).isCustomerLoggedin()){
                choises = new CharSequence[]{setText("cart_2"), setText("cart_3"), setText("cancel")};
            }else{
                choises = new CharSequence[]{setText("cart_3"), setText("cancel")};
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(ChooseCustomerActivity.this);
            builder.setTitle(setText("cust_1"));

            builder.setItems(choises, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    final Intent intent = new Intent(ChooseCustomerActivity.this, HomePage.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // The tapped entry is recognised by comparing its text with setText again, so
                    // the three keys must yield distinct texts. Both cart choices run the same
                    // order: start the contact task and progress dialog, bind or create the cart
                    // for customer and the contact, update the customer's date, then start
                    // HomePage with CLEAR_TOP and CLEAR_TASK.
                    if (choises[item].equals(setText("cart_2"))) {
                        startAsyncContactTask(chosenContact);
                        startProgressDialog();
                        ((AplicationInfo) getApplication()).bindCustomerToActiveShoppingCart(customer, chosenContact);
                        applicationDb.updateCustomerDate(customer.customerCode);
                        startActivity(intent);

                    } else if (choises[item].equals(setText("cart_3"))) {
                        startAsyncContactTask(chosenContact);
                        startProgressDialog();
                        ((AplicationInfo) getApplication()).createNewShoppingCart(customer, chosenContact);
                        applicationDb.updateCustomerDate(customer.customerCode);
                        startActivity(intent);
                    } else if (choises[item].equals(setText("cancel"))) {
                        return;
                    }
                }
            });

            builder.show();
        }else{
            final ChooseShoppingCartDialog cartDialog = new ChooseShoppingCartDialog(ChooseCustomerActivity.this, chosenContact, customer);
            cartDialog.setCanceledOnTouchOutside(true);
            cartDialog.show();
        }
    }

    /**
     * Shows the two-tab new-customer form as switcher child 1. The app bar and both FABs are
     * hidden and the margin set to 0 so the form takes the full space. Views, pager and fragments
     * are built only on the first call, detected by an empty fragmentList; later calls reuse them
     * and only reset button states, listeners and receivers.
     */
    public void initAddCustomer(){
        appBarLayout.setVisibility(View.GONE);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) switcher.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        switcher.setLayoutParams(layoutParams);
        newCustomerFab.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
        newCustomerFab.setVisibility(View.GONE);
        if(newContactFab != null) {
            newContactFab.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
            newContactFab.setVisibility(View.GONE);
        }
        if (fragmentList.isEmpty()) {

             // Inflated without attaching; it is added to secondView at the end of this method,
             // after removeAllViews.
             addCustBaseView = (CoordinatorLayout) (getLayoutInflater().inflate(R.layout.choose_customer_create_customer_layout, secondView, false));
             addCustTabView = (TabLayout) addCustBaseView.findViewById(R.id.create_customer_tablayout);
             addCustomerPager = (ItemDetailViewPager)addCustBaseView.findViewById(R.id.create_customer_viewpager);
             addCustomerBackButton = (ImageView) addCustBaseView.findViewById(R.id.create_customer_button_back);
             csSearchButton = (Button)addCustBaseView.findViewById(R.id.choose_customer_css_search);
             editDoneButton =(Button)addCustBaseView.findViewById(R.id.choose_customer_edit_done);
             editDoneButton.setText(setText("save"));
             addCustomerTitle =(TextView)addCustBaseView.findViewById(R.id.create_customer_layout_title);
             addCustomerTitle.setText(setText("cust_reg_9"));
            // The adapter reports two pages and takes them from fragmentList, which is filled
            // further down, so both entries must be present before the pager asks for an item.
            // setPagingEnabled(false) turns off swiping, so pages change only through the tabs.
            myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), 2);
            addCustomerPager.setAdapter(myPagerAdapter);
            addCustomerPager.setPagingEnabled(false);
            addCustomerPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(addCustTabView));


            // Later in this method setOnTabSelectedListener is called again, and that call removes
            // the listener it set here.
            addCustTabView.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    addCustomerPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    addCustomerPager.setCurrentItem(tab.getPosition());
                }
            });
            addCustTabView.setupWithViewPager(addCustomerPager);


            personTabFragment = AddPersonTab.newInstance();
            companyTabFragment = AddCompanyTab.newInstance();
            // regCustomerChoise 0 puts the company tab first; any other value puts the person tab
            // first. The tab views, the initial csSearchButton state and the tab listener below
            // all follow this rule, so position 0 means the company tab only when the setting is
            // 0.
            if(settings.regCustomerChoise == 0){
            fragmentList.add(companyTabFragment);
            fragmentList.add(personTabFragment);
            }else{
                fragmentList.add(personTabFragment);
                fragmentList.add(companyTabFragment);
            }
            // tabOne always goes with companyTabFragment and tabTwo with personTabFragment,
            // whichever order the swapped setCustomView calls below use.
            TextView tabOne = (TextView) LayoutInflater.from(ChooseCustomerActivity.this).inflate(R.layout.custom_item_detail_tab, null);
            tabOne.setText(setText("cust_reg_1"));
            tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_people_white_24dp, 0, 0);


            TextView tabTwo = (TextView) LayoutInflater.from(ChooseCustomerActivity.this).inflate(R.layout.custom_item_detail_tab, null);
            tabTwo.setText(setText("cust_reg_2"));
            tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_person_white_24dp, 0, 0);

            if(settings.regCustomerChoise == 0) {
                addCustTabView.getTabAt(0).setCustomView(tabOne);
                addCustTabView.getTabAt(1).setCustomView(tabTwo);
                csSearchButton.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                csSearchButton.setVisibility(View.VISIBLE);
            }else{
                addCustTabView.getTabAt(0).setCustomView(tabTwo);
                addCustTabView.getTabAt(1).setCustomView(tabOne);
                csSearchButton.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                csSearchButton.setVisibility(View.GONE);
            }
        }
        // Worked case for the line below: with regCustomerChoise 1 the company tab sits at
        // position 1, so a selected position of 1 shows csSearchButton; editDoneButton later
        // relies on that visibility to pick which fragment saves.
        editDoneButton.setVisibility(View.VISIBLE);
        // The company search button is shown only when the company tab is the selected one.
        csSearchButton.setVisibility(addCustTabView.getSelectedTabPosition() == (settings.regCustomerChoise == 0 ? 0 : 1) ? View.VISIBLE : View.GONE);
        csSearchButton.setText(setText("cc_1"));
        // Registration comes after the fragments exist; onResume repeats it while the form stays
        // visible.
        RegisterRecievers();
        // Each selection fades csSearchButton in or out depending on whether the chosen position
        // holds the company tab, then moves the pager, since swiping is disabled.
        addCustTabView.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if(settings.regCustomerChoise == 0) {
                    if (tab.getPosition() == 0) {
                        csSearchButton.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                        csSearchButton.setVisibility(View.VISIBLE);
                    } else {
                        csSearchButton.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                        csSearchButton.setVisibility(View.GONE);
                    }
                }else{
                    if (tab.getPosition() == 1) {
                        csSearchButton.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                        csSearchButton.setVisibility(View.VISIBLE);
                    } else {
                        csSearchButton.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                        csSearchButton.setVisibility(View.GONE);
                    }
                }
                addCustomerPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The company search needs at least one of name, organisation number, address, phone or
        // zip; when all five are null or empty a toast is shown and no request starts.
        csSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comapnyName = companyTabFragment.getCompName();
                String companyOrgNbr = companyTabFragment.getOrgNbr();
                String adress = companyTabFragment.getAddress();
                String companyPhoneNbr = companyTabFragment.getPhoneNbr();
                String postNbr = companyTabFragment.getZip();
                if ((comapnyName == null || comapnyName.isEmpty()) && (companyOrgNbr == null || companyOrgNbr.isEmpty()) && (adress == null || adress.isEmpty()) && (companyPhoneNbr == null || companyPhoneNbr.isEmpty()) && (postNbr == null || postNbr.isEmpty())) {
                    Toast.makeText(ChooseCustomerActivity.this, setText("cc_3"), Toast.LENGTH_LONG).show();
                }else {
                    new CCSearch( comapnyName, companyOrgNbr, adress, companyPhoneNbr, postNbr).execute();

                }
            }
        });
        // The fragment to save is chosen from csSearchButton's visibility, which the tab listener
        // keeps in step with the company tab, so any change to when that button shows also changes
        // which form gets saved.
        editDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( csSearchButton.getVisibility() == View.VISIBLE){
                    companyTabFragment.save();
                }else{
                    personTabFragment.save();
                }
            }
        });
        addCustomerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
        // secondView may still hold contactBaseView, so it is cleared before the form is added and
        // the switcher slides to child 1.
        secondView.removeAllViews();
        secondView.addView(addCustBaseView);
        switcher.setInAnimation(inFromRightAnimation());
        switcher.setOutAnimation(outToLeftAnimation());
        switcher.showNext();

    }


    /**
     * Loads the current customerCode's data, then shows its contacts. Online with isLocal false it
     * sends a SOAP ElineIpGetCustomer request with the customer code and the fixed DnrList;
     * otherwise it skips the network and reports "1". On "1" onPostExecute reads the contacts from
     * applicationDb by customerCode in both cases.
     */
    public class GetCustomer extends AsyncTask<String, Void, Void>{

        ArrayList<Contact> contacts;
        boolean isLocal;


        private GetCustomer( boolean isLocal){
            this.isLocal = isLocal;
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... strings) {
            if (!((AplicationInfo) getApplication()).offlineModeActivated() && !isLocal) {
                ArrayList<SimpleEntry<String, String>> parameters = new ArrayList<>();
                parameters.add(new SimpleEntry<>("Customer", customerCode));
                parameters.add(new SimpleEntry<>("DnrList", "2166,2030,2021,2173,2077,2171,2001,2075,2057,2055,2046,2037,2053,2044,2033,2111,2185,2167,2172,2129,2163,2127,2049,2074,2038,2029,2132,2045,2036,2027,2179,2054,2043,2112,2041,2175,2196,2069,2070,2068,2059,2058,2096,2098,2162,2061,2197,2198,2177"));
                wsStatus = createSoapReq("ElineIpGetCustomer", parameters, "");
            } else {
                // Local or offline loads count as success, so stored contacts are shown without a
                // request.
                wsStatus = "1";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(wsStatus != null && wsStatus.equals("1")){


                contacts =  applicationDb.getContactsForCustomer(customerCode);

                // Tablet: the detail panel is drawn from the customer field that the selection
                // code set, and the contact panel replaces its progress layout.
                if(getResources().getBoolean(R.bool.is_tablet)){
                    contactLayout.setVisibility(View.VISIBLE);
                    contactsPbLayoutTab.setVisibility(View.GONE);
                    chosenCustomerName.setText(customer.customerName);
                    // index walks customerInfoTvList two views at a time: each present field
                    // writes its title and value and advances index by 2. With six optional fields
                    // and twelve views, index ends between 0 and 12 and cannot pass the list's
                    // end.
                    int index = 0;
                    if (customer.orgNbr != null && !customer.orgNbr.isEmpty()) {
                        customerInfoTvList.get(index).setText(setText("info_52"));
                        customerInfoTvList.get(index).setVisibility(View.VISIBLE);
                        index++;
                        customerInfoTvList.get(index).setText(customer.orgNbr);
                        customerInfoTvList.get(index).setVisibility(View.VISIBLE);
                        index++;
                    }

                    if (customer.customerCode != null && !customer.customerCode.isEmpty()) {
                        customerInfoTvList.get(index).setText("Kundkod");
                        customerInfoTvList.get(index).setVisibility(View.VISIBLE);
                        index++;
                        customerInfoTvList.get(index).setText(customer.customerCode);
                        customerInfoTvList.get(index).setVisibility(View.VISIBLE);
                        index++;
                    }

                    if (customer.customerPhone != null && !customer.customerPhone.isEmpty()) {
                        customerInfoTvList.get(index).setText(setText("info_25"));
                        customerInfoTvList.get(index).setVisibility(View.VISIBLE);
                        index++;
                        customerInfoTvList.get(index).setText(customer.customerPhone);
                        customerInfoTvList.get(index).setVisibility(View.VISIBLE);
                        index++;
                    }

                    if (customer.email != null && !customer.email.isEmpty()) {
                        customerInfoTvList.get(index).setText(setText("info_57"));
                        customerInfoTvList.get(index).setVisibility(View.VISIBLE);
                        index++;
                        customerInfoTvList.get(index).setText(customer.email);
                        customerInfoTvList.get(index).setVisibility(View.VISIBLE);
                        index++;
                    }

                    if(customer.gatuAdress != null && !customer.gatuAdress.isEmpty()){
                        customerInfoTvList.get(index).setText(setText("info_10"));
                        customerInfoTvList.get(index).setVisibility(View.VISIBLE);
                        index++;
                        customerInfoTvList.get(index).setText(customer.gatuAdress);
                        customerInfoTvList.get(index).setVisibility(View.VISIBLE);
                        index++;
                    }

                    if(customer.gatuPostAdress != null && !customer.gatuPostAdress.isEmpty()){
                        customerInfoTvList.get(index).setText(setText("info_11"));
                        customerInfoTvList.get(index).setVisibility(View.VISIBLE);
                        index++;
                        customerInfoTvList.get(index).setText(customer.gatuPostAdress);
                        customerInfoTvList.get(index).setVisibility(View.VISIBLE);
                        index++;
                    }

                    for (int i = index; i < customerInfoTvList.size(); i++) {
                        customerInfoTvList.get(i).setVisibility(View.GONE);
                    }
                    // Each row holds two pairs, four views: index 4 or less fits row one, index up
                    // to 8 fits two rows. Example: orgNbr, code and phone present give index 6, so
                    // row two is shown and row three hidden.
                    if (index <= 4) {
                        customerInfoSecondRowLayout.setVisibility(View.GONE);
                    } else {
                        customerInfoSecondRowLayout.setVisibility(View.VISIBLE);
                    }
                    if (index <= 8) {
                        customerInfoThirdRowLayout.setVisibility(View.GONE);
                    } else {
                        customerInfoThirdRowLayout.setVisibility(View.VISIBLE);
                    }
                   // The contact FAB listener is set again on every load; it uses the same 1000 ms
                   // debounce and mLastClickTime as the new-customer FAB and builds the dialog for
                   // whichever customer is current when tapped.
                   ShowFab(newContactFab);
                    newContactFab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                                Contact contact = new Contact();
                               final EditContactDialog ecd = new EditContactDialog(ChooseCustomerActivity.this, contact, customer, false);
                                ecd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        ecd.unregisterRecievers();
                                    }
                                });
                                ecd.show();
                        }
                    });
                    // Runs the same cart-choice flow as contactPressed, taking the contact by
                    // position from the contacts list of this load.
                    if(contacts != null && !contacts.isEmpty()){
                        noContactsLayout.setVisibility(View.GONE);
                        contactsList.setVisibility(View.VISIBLE);
                        contactsList.setAdapter(new ContactsListAdapter(ChooseCustomerActivity.this, contacts));
                        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                if(applicationDb.getAmountOfShoppingCarts(contacts.get(position).contactNbr) < 1) {

                                    final CharSequence[] choises;
                                    if (!((AplicationInfo) getApplication()).getShoppingCart().shoppingCartItems.isEmpty() && !((AplicationInfo) getApplication()).isCustomerLoggedin()) {
                                        choises = new CharSequence[]{setText("cart_2"), setText("cart_3"), setText("cancel")};
                                    } else {
                                        choises = new CharSequence[]{setText("cart_3"), setText("cancel")};
                                    }

                                    final AlertDialog.Builder builder = new AlertDialog.Builder(ChooseCustomerActivity.this);
                                    builder.setTitle(setText("cust_1"));

                                    builder.setItems(choises, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int item) {

                                            final Intent intent = new Intent(ChooseCustomerActivity.this, HomePage.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                            if (choises[item].equals(setText("cart_2"))) {
                                                startAsyncContactTask(contacts.get(position));
                                                startProgressDialog();
                                                ((AplicationInfo) getApplication()).bindCustomerToActiveShoppingCart(customer, contacts.get(position));
                                                applicationDb.updateCustomerDate(customer.customerCode);
                                                startActivity(intent);

                                            } else if (choises[item].equals(setText("cart_3"))) {
                                                startAsyncContactTask(contacts.get(position));
                                                startProgressDialog();
                                                ((AplicationInfo) getApplication()).createNewShoppingCart(customer, contacts.get(position));
                                                applicationDb.updateCustomerDate(customer.customerCode);
                                                startActivity(intent);
                                            } else if (choises[item].equals(setText("cancel"))) {
                                                return;
                                            }
                                        }
                                    });

                                    builder.show();
                                } else {
                                    final ChooseShoppingCartDialog cartDialog = new ChooseShoppingCartDialog(ChooseCustomerActivity.this, contacts.get(position), customer);
                                    cartDialog.setCanceledOnTouchOutside(true);
                                    cartDialog.show();
                                }
                            }
                        });
                    }else{
                        contactsList.setVisibility(View.GONE);
                        noContactsLayout.setVisibility(View.VISIBLE);
                    }

                }else{
                    // Phone: a new ContactRecyclerAdapter is filled on each load with each
                    // contact's index as its position; a null or empty list shows the no-contacts
                    // view instead.
                    if (contacts != null && !contacts.isEmpty()) {
                        noContactLayout.setVisibility(View.GONE);
                        contactRecyclerList.setVisibility(View.VISIBLE);

                        contactRecyclerAdapter = new ContactRecyclerAdapter(ChooseCustomerActivity.this);
                        for (int i = 0; i < contacts.size(); i++) {
                            contactRecyclerAdapter.addItem(contacts.get(i), i);
                        }
                        contactRecyclerList.setAdapter(contactRecyclerAdapter);

                    } else {
                        contactRecyclerList.setVisibility(View.GONE);
                        noContactLayout.setVisibility(View.VISIBLE);
                    }
                }
            }else if(wsStatus != null && wsStatus.equals("600")){
                // Status 600 has its own message and 901 appends the code to the text. Without a
                // network and outside offline mode the offline prompt is started with this
                // activity's intent; anything else is reported as a connection failure.
                startErrorDialog(ChooseCustomerActivity.this, setText("error_3"), setText("cust_11"), true);
            }else if(wsStatus != null && wsStatus.equals("901")){
                startErrorDialog(ChooseCustomerActivity.this, setText("error_3"), setText("error_25") + " 901", true);
            }else if (!isNetworkAvailable() && !((AplicationInfo) getApplication()).offlineModeActivated()) {
                startOfflineModeDialog(getIntent());
            } else {
                startErrorDialog(ChooseCustomerActivity.this, setText("error_3"), setText("error_26"), true);  //Couldn't connect to server
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Loads and shows the customer list. localSearch true skips the network and filters
     * applicationDb.getCustomers(); false sends ElineIpGetCustomerList with the search text and
     * the current user's sign. onPostExecute then builds the tablet or phone adapter and inserts
     * separator rows.
     */
    private class GetCustomerList extends AsyncTask<String, Void, Void>{
        ArrayList<Customer> customerList;
        String search;
        boolean localSearch;

        private GetCustomerList(String search, boolean localSearch){
            this.search = search;
            this.localSearch = localSearch;

        }
        @Override
        protected void onPreExecute() {
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {

            if (!localSearch) {
                // Remote searches of one or two characters are refused before any request; an
                // empty search is allowed. Example: "ab" gives searchLengthError, while "" and
                // "abc" are sent.
                if(search != null && search.length() < 3 && !search.isEmpty()){
                   wsStatus = "searchLengthError";
                   return null;
                }
                ArrayList<SimpleEntry<String, String>> parameters = new ArrayList<>();
                parameters.add(new SimpleEntry<>("CustomerName", search));
                parameters.add(new SimpleEntry<>("Salesman", ((AplicationInfo) getApplication()).getCurentUser().sign));
                wsStatus = createSoapReq("ElineIpGetCustomerList", parameters, "");
            } else {

                wsStatus = "1";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid){
            if(wsStatus != null && wsStatus.equals("1")) {
                wsStatus = "";

                if (getResources().getBoolean(R.bool.is_tablet)) {
                    detailView.setVisibility(View.VISIBLE);
                }
                if(localSearch){
                    customerList = filterCustomers(applicationDb.getCustomers());
                }else {
                    // Remote results come from the application's tempCustomerList; each entry also
                    // stored locally gets the stored date copied onto it, matched by customerCode,
                    // before filterCustomers orders the list.
                    customerList = ((AplicationInfo) getApplication()).tempCustomerList;

                    for (int i = 0; i < customerList.size(); i++) {
                        Customer cust = applicationDb.getCustomer(customerList.get(i).customerCode);
                        if (cust != null) {
                           customerList.get(i).date = cust.date;
                        }
                    }
                    customerList = filterCustomers(customerList);
                }
                progressbar.setVisibility(View.GONE);

                    //Customers used by the logged in user is prioritized higher than old customer
                    if (getResources().getBoolean(R.bool.is_tablet)) {
                        // Tablet: customers are added, then adapter.sort runs against the
                        // application's current customer, and its return value placeListNbr
                        // decides where separator rows go.
                        final CustomersListAdapter adapter = new CustomersListAdapter(ChooseCustomerActivity.this);

                        for (int i = 0; customerList.size() > i; i++) {
                            adapter.addItem(customerList.get(i));

                        }
                        int placeListNbr = adapter.sort(((AplicationInfo) getApplication()).getCustomer());
                        int arrayPlace = 0;
                        // With a search, a single separator keyed info_36 goes at row 0 and row 1,
                        // the first customer, is selected.
                        if (!search.isEmpty()) {
                            final Customer dateSeparatorCustomer = new Customer();
                            dateSeparatorCustomer.customerName = setText("info_36");
                            adapter.addSeparatorItem(dateSeparatorCustomer, arrayPlace);

                            arrayPlace = 1;

                        } else {
                            // Without a search, separators are inserted by position and offset
                            // counts the earlier separators plus one. Example: logged-in user and
                            // placeListNbr 3 give separators at 0 (cust_27), 2 (cust_7) and 3 + 3
                            // = 6 (cust_9), with row 1 selected; not logged in with placeListNbr 2
                            // gives separators at 0 and 2 + 2 = 4. With neither condition no
                            // separator is added and row 0 is selected.
                            int offset = 1;
                            int unfinishedOrderPlace = 0;
                            boolean separatorItem = false;
                            if (((AplicationInfo) getApplication()).isCustomerLoggedin()) {
                                final Customer userCustomer = new Customer();
                                userCustomer.customerName = setText("cust_27");
                                adapter.addSeparatorItem(userCustomer, arrayPlace);
                                arrayPlace++;
                                separatorItem = true;
                                offset++;
                                unfinishedOrderPlace = 2;
                            }
                            if (placeListNbr > 0) {
                                final Customer unfinishedOrderCustomer = new Customer();
                                unfinishedOrderCustomer.customerName = setText("cust_7");
                                adapter.addSeparatorItem(unfinishedOrderCustomer, unfinishedOrderPlace);
                                arrayPlace = 1;
                                separatorItem = true;
                                offset++;
                            }
                            if (separatorItem) {
                                final Customer dateSeparatorCustomer = new Customer();
                                dateSeparatorCustomer.customerName = setText("cust_9");
                                adapter.addSeparatorItem(dateSeparatorCustomer, placeListNbr + offset);
                            }

                        }


                        list.setAdapter(adapter);
                        // When customers exist, row arrayPlace is checked and its customer loaded
                        // right away, so a successful load never leaves the detail panel empty.
                        // checkItem gets a row view newly built by getView without a parent, not
                        // the row on screen.
                        if (!customerList.isEmpty()) {
                            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                            list.setItemChecked(arrayPlace, true);

                            ((CustomersListAdapter)list.getAdapter()).checkItem(list.getAdapter().getView(arrayPlace, null, null), arrayPlace);

                            customer = (Customer) adapter.getItem(arrayPlace);
                            customerCode = customer.customerCode;
                            new GetCustomer(localSearch).execute();
                            // Clicks on disabled row views are ignored. Otherwise the contact
                            // panel and contact FAB are hidden behind the progress layout until
                            // GetCustomer shows them again.
                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (view.isEnabled()) {
                                        contactLayout.setVisibility(View.GONE);
                                        contactsPbLayoutTab.setVisibility(View.VISIBLE);
                                        if (newContactFab != null){
                                            newContactFab.setVisibility(View.GONE);}
                                        ((CustomersListAdapter) list.getAdapter()).checkItem(view, position);
                                        customer = (Customer) adapter.getItem(position);
                                        customerCode = customer.customerCode;
                                        new GetCustomer(localSearch).execute();

                                    }
                                }
                            });

                        } else {
                            if (search != null && !search.isEmpty()){
                            Toast.makeText(ChooseCustomerActivity.this, setText("cust_10"), Toast.LENGTH_LONG).show();
                        }
                        }
                    } else {
                        // Phone: items are added with their index, sorted, then separators
                        // inserted; unlike the tablet path no row is preselected and no customer
                        // is loaded.
                        recyclerAdapter = new CustomerRecyclerAdapter(ChooseCustomerActivity.this);

                        recyclerView.setAdapter(recyclerAdapter);

                        for (int i = 0; customerList.size() > i; i++) {
                            recyclerAdapter.addItem(customerList.get(i), i);
                        }
                        int placeListNbr = recyclerAdapter.sort(((AplicationInfo) getApplication()).getCustomer());
                        if (!search.isEmpty()) {
                            final Customer dateSeparatorCustomer = new Customer();
                            dateSeparatorCustomer.customerName = setText("info_36");
                            recyclerAdapter.addSeparatorItem(dateSeparatorCustomer, 0);
                        } else {
                            // Phone separator positions differ from the tablet ones: a logged-in
                            // user moves arrayPlace to 2, so the cust_7 separator goes there.
                            // Example: logged in with placeListNbr 3 gives separators at 0, 2 and
                            // 3 + 3 = 6; not logged in with 3 gives 0 and 3 + 2 = 5.
                            int arrayPlace = 0;
                            boolean separatorItem = false;
                            int offset = 1;
                            if (((AplicationInfo) getApplication()).isCustomerLoggedin()) {
                                final Customer userCustomer = new Customer();
                                userCustomer.customerName = setText("cust_27");
                                recyclerAdapter.addSeparatorItem(userCustomer, arrayPlace);
                                arrayPlace = 2;
                                separatorItem = true;
                                offset++;
                            }
                            if (placeListNbr > 0) {
                                final Customer unfinishedOrderCustomer = new Customer();
                                unfinishedOrderCustomer.customerName = setText("cust_7");
                                recyclerAdapter.addSeparatorItem(unfinishedOrderCustomer, arrayPlace);
                                separatorItem = true;
                                offset++;
                            }
                            if (separatorItem) {
                                final Customer dateSeparatorCustomer = new Customer();
                                dateSeparatorCustomer.customerName = setText("cust_9");
                                recyclerAdapter.addSeparatorItem(dateSeparatorCustomer, placeListNbr + offset);
                            }
                        }

                        recyclerView.setAdapter(recyclerAdapter);
                        // Only a search with no hits shows a toast; an empty list without a search
                        // shows nothing.
                        if (customerList.isEmpty()) {
                            if(search != null && !search.isEmpty()){
                                Toast.makeText(ChooseCustomerActivity.this, setText("cust_10"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }


            }else if(wsStatus != null && wsStatus.equals("901")){
                // Every failure branch hides the progress bar that onPreExecute showed.
                progressbar.setVisibility(View.GONE);
                startErrorDialog(ChooseCustomerActivity.this, setText("error_3"), setText("error_25") + " 901",  true);
            } else if(wsStatus != null && wsStatus.equals("searchLengthError")) {
                progressbar.setVisibility(View.GONE);
                Toast.makeText(ChooseCustomerActivity.this, setText("info_74"), Toast.LENGTH_LONG).show();  // 74 - Sokning maste innehalla minst 3 bokstaver
            }else{
                progressbar.setVisibility(View.GONE);
                if (!isNetworkAvailable() && !((AplicationInfo) getApplication()).offlineModeActivated()) {
                    startOfflineModeDialog(getIntent());
                } else {
                    startErrorDialog(ChooseCustomerActivity.this, setText("error_3"), setText("error_26"), true);  //Couldn't connect to server
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Runs a company lookup with the user's sign and service language plus only the non-empty
     * fields among name, organisation number, address, phone and zip. A progress dialog is shown
     * in onPreExecute and dismissed first in onPostExecute, before any result handling.
     */
    private class CCSearch extends AsyncTask<String, Void, String>{
        private ProgressDialog progDialog;
        private String compName;
        private String orgNbr;
        private String address;
        private String phone;
        private String zip;

        public CCSearch(String compName, String orgNbr, String address, String phone, String zip){
            this.compName = compName;
            this.orgNbr = orgNbr;
            this.address = address;
            this.phone = phone;
            this.zip = zip;
        }
        @Override
        protected String doInBackground(String... params) {

            ArrayList<SimpleEntry<String, String>> parameters = new ArrayList<>();
            parameters.add(new SimpleEntry<>("Sign", ((AplicationInfo) getApplication()).getCurentUser().sign));
            parameters.add(new SimpleEntry<>("Language", ((AplicationInfo) getApplication()).getWsLang()));

            if(compName != null && !compName.isEmpty()){
                parameters.add(new SimpleEntry<>("Company", compName));
            }

            if(orgNbr != null && !orgNbr.isEmpty()){
                parameters.add(new SimpleEntry<>("CorporateIdNo", orgNbr));
            }

            if(address != null && !address.isEmpty()){
                parameters.add(new SimpleEntry<>("Address", address));
            }

            if (phone != null && !phone.isEmpty()){
                parameters.add(new SimpleEntry<>("Phone", phone));
            }

            if (zip != null && !zip.isEmpty()){
                parameters.add(new SimpleEntry<>("Zip", zip));
            }
            parameters.add(new SimpleEntry<>("Zip", zip));
            return  createSoapReq("ElineIpCSSearchCompany", parameters, "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDialog = new ProgressDialog(ChooseCustomerActivity.this);
            progDialog.setTitle(setText("load_1"));
            progDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            progDialog.dismiss();
            // Result "1" opens the company dialog; "901" shows the code, any other non-empty
            // result is shown as the error text itself, and null or empty goes to the offline or
            // connection error path.
            if(result != null && result.equals("1")){

                // The dialog lists the application's credSafeList and is bound to
                // companyTabFragment; on dismiss the list is replaced by an empty one so the next
                // lookup does not show stale entries.
                CSSearchCompanyDilaog dilaog = new CSSearchCompanyDilaog(ChooseCustomerActivity.this, ((AplicationInfo)getApplication()).credSafeList, companyTabFragment);
                dilaog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                       ( (AplicationInfo)getApplication()).credSafeList = new ArrayList<>();
                    }
                });
                dilaog.show();
            }else if(result != null && result.equals("901")){
                startErrorDialog(ChooseCustomerActivity.this, setText("error_3"), setText("error_25") + " 901",  true);
            }else if(result != null && !result.isEmpty()){
                startErrorDialog(ChooseCustomerActivity.this, setText("cc_4_eng"), result,  true);
            }else{
                if (!isNetworkAvailable() && !((AplicationInfo) getApplication()).offlineModeActivated()) {
                    startOfflineModeDialog(getIntent());
                }else {
                    startErrorDialog(ChooseCustomerActivity.this, setText("error_3"), setText("error_26"), true);  //Couldn't connect to server
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }


    /**
     * No permission-dependent work is done here.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onBackPressed(){
        // Back leaves the screen only while the search bar is visible and the switcher shows the
        // list. In a secondary view it goes back one step instead.
        if(searchCardView.getVisibility() != View.VISIBLE || switcher.getDisplayedChild() == 1){
            backPressed();
        }else{
            super.onBackPressed();
        }
    }
    /**
     * Hides the given FAB for contact users, in offline mode, or when the user's functionAuthority
     * contains "C"; otherwise fades it in. A null functionAuthority counts as not containing it.
     */
    public void ShowFab(FloatingActionButton newFab){
        if (((AplicationInfo) getApplication()).isContactUser() || ((AplicationInfo) getApplication()).offlineModeActivated() || (((AplicationInfo) getApplication()).getCurentUser().functionAuthority != null && ((AplicationInfo) getApplication()).getCurentUser().functionAuthority.contains("C"))) {
            newFab.setVisibility(View.GONE);
        } else {
            newFab.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
            newFab.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Page count is fixed by the constructor, 2 here, and pages are taken from fragmentList by
     * position, so the count must not exceed the list's size.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;


        public MyPagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;

        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
    /**
     * Adds no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


}
