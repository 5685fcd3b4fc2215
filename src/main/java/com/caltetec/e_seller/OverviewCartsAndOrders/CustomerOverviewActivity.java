/*
 * Shows one customer's orders and the items in their carts in two tabs, and fetches more orders
 * through createSoapReq. AsyncGetOrders reads the customer's orders in the background and rebuilds
 * the cart item list from each order's cart. On the UI thread it either hands the orders to
 * FormatOrderList, which groups them by age into a sectioned ListView, or fills a sectioned
 * RecyclerView for the cart tab. ImportOrderList fetches the orders available for the contact, and
 * ImportOrder downloads the chosen ones with a progress dialog and then reloads. The order lists
 * and sciList are shared between these tasks and the UI handlers.
 */
package com.caltetec.e_seller.OverviewCartsAndOrders;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Dialogs.OrderDlDialog;
import com.caltetec.e_seller.Dialogs.OrderInfoDialog;
import com.caltetec.e_seller.ListHandlers.ItemsSection;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class CustomerOverviewActivity extends BaseActivity {

    private TabLayout tabLayout;
    private SearchView searchView;
    private Customer customer;
    private ListView listView;
    /**
     * Orders currently shown in the order tab. Row clicks index into it with
     * OverviewHolder.orderIndex, so FormatOrderList must leave it in the same order as the indices
     * it gives the adapter rows.
     */
    private ArrayList<Order> orderList;
    /**
     * Orders grouped into all age buckets by FormatOrderList while showOld is true; each
     * unfiltered load on the order tab replaces it.
     */
    private ArrayList<Order> orderListLong;
    /**
     * Orders of the last week only, built by FormatOrderList while showOld is false; each load on
     * the order tab resets it to empty.
     */
    private ArrayList<Order> orderListShort;
    /**
     * Distinct items from the carts of the loaded orders, matched by item id; the cart tab and its
     * search read from it.
     */
    private ArrayList<Item> sciList;
    private RecyclerView recyclerView;
    public SectionedRecyclerViewAdapter sectionAdapter;
    ProgressBar pb;
    /**
     * Status returned by the overview request; doInBackground of ImportOrderList writes it and
     * onPostExecute reads it.
     */
    String wsStatus;
    ProgressDialog progDialog;
    private CoordinatorLayout rootLayout;
    /**
     * True while all age buckets are listed; the menu toggle flips it and regroups the list.
     */
    boolean showOld = true;
    /**
     * Count of orders handled in the current ImportOrder run, published as dialog progress;
     * onPostExecute sets it back to zero for the next run.
     */
    int downloadCounter = 0;
    AddToCartReciever addToCartReciever;
    /**
     * Only ever replaced with a new empty list here, at the end of an import.
     */
    ArrayList<Map.Entry<String, ArrayList<Order>>> ordersToImport = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        toolbar = findViewById(R.id.overviewactivity_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull makes a missing action bar fail at once rather than on a later call.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        sciList = new ArrayList<>();
        progDialog = new ProgressDialog(this);
        progDialog.setIndeterminate(true);
        progDialog.setCancelable(true);
        progDialog.setCanceledOnTouchOutside(false);
        // pb is shown while any load or the overview request is running.
        pb = findViewById(R.id.overview_phone_progressbar);
        rootLayout = findViewById(R.id.overviewactivity_baseview);
        tabLayout = findViewById(R.id.overview_phone_tabLayout);
        recyclerView = findViewById(R.id.overviewactivity_recycler);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        listView = findViewById(R.id.overviewactivity_list);
        searchView = findViewById(R.id.overviewactivity_searchview);
        customer = ((AplicationInfo) getApplication()).getCustomer();
        sectionAdapter = new SectionedRecyclerViewAdapter();
        orderListLong = new ArrayList<>();
        orderListShort = new ArrayList<>();
        // Separator rows carry orderIndex -1, so tapping a section heading opens nothing. Any
        // other index picks the order from orderList, and the dialog shows the full order reloaded
        // from the database by its number.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            OverviewOrdersListAdapter.OverviewHolder holder = (OverviewOrdersListAdapter.OverviewHolder) view.getTag();
            if (holder.orderIndex != -1) {
                OrderInfoDialog dialog = new OrderInfoDialog(CustomerOverviewActivity.this, applicationDb.getOrderWithNumber(orderList.get(holder.orderIndex).orderNbr, 0));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
        // Tab layout, show "order" or "basket"
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        // Set first tab name
        TextView tabOrder = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_item_detail_tab, null);
        tabOrder.setText(getString(R.string.info_71));
        tabOrder.setTextSize(16);
        Objects.requireNonNull(tabLayout.getTabAt(0)).setCustomView(tabOrder);
        // Set second tab name
        TextView tabCart = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_item_detail_tab, null);
        tabCart.setTextSize(16);
        tabCart.setText(getString(R.string.o_38));
        Objects.requireNonNull(tabLayout.getTabAt(1)).setCustomView(tabCart);
        //tab selected listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                searchView.setQuery("", false);
                searchView.clearFocus();
                new AsyncGetOrders("").execute();
                int i = tab.getPosition();
                // Position 0 is the order list (ListView) and position 1 is the cart items
                // (RecyclerView). Only one of the two views is visible at a time, and each slides
                // in or out with its animation.
                switch (i) {
                case 0:
                    searchView.setQueryHint(getString(R.string.o_17));
                    CustomerOverviewActivity.this.listView.setAnimation(inFromLeftAnimation());
                    CustomerOverviewActivity.this.recyclerView.setAnimation(outToRightAnimation());
                    CustomerOverviewActivity.this.recyclerView.setVisibility(View.GONE);
                    CustomerOverviewActivity.this.listView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    searchView.setQueryHint(getString(R.string.o_37));
                    CustomerOverviewActivity.this.recyclerView.setAnimation(inFromRightAnimation());
                    CustomerOverviewActivity.this.listView.setAnimation(outToLeftAnimation());
                    CustomerOverviewActivity.this.recyclerView.setVisibility(View.VISIBLE);
                    CustomerOverviewActivity.this.listView.setVisibility(View.GONE);
                    break;
                }
            }
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        searchView.setQueryHint(getString(R.string.o_39));
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        // Searching runs only on submit. onQueryTextChange returns true, so typing alone never
        // filters anything.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                new AsyncGetOrders(s).execute();
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                return true;
            }
        });
        // Closing the search view reloads the current tab without a filter.
        searchView.setOnCloseListener(() -> {
            new AsyncGetOrders("").execute();
            return false;
        });
        // Initial load; the first tab is selected at this point, so the order list is filled
        // first.
        new AsyncGetOrders("").execute();
    }
    /**
     * Create options menu
     * @param menu Menu
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.overview_menu, menu);
        setTitle(getString(R.string.o_1));
        return true;
    }
    /**
     * Choose option menu
     * @param item Menu item
     * @return true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions need a customer from the application; without one the taps are ignored.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case R.id.overview_toolbar_import_orders:
            // The overview request is sent for the application's contact, and its result opens a
            // download dialog.
            if (customer != null)  new ImportOrderList(((AplicationInfo) getApplication()).getContact()).execute();
            break;
        case R.id.overview_toolbar_show_old_order:
            if (customer != null) {
                // The title shows the state after the toggle: o_25 when all buckets are listed,
                // o_26 when only the last week is. FormatOrderList then regroups the list without
                // a database reload.
                showOld = !showOld;
                if (showOld) {
                    item.setTitle(R.string.o_25);
                } else {
                    item.setTitle(R.string.o_26);
                }
                FormatOrderList();
            }
            break;
        default:
        }
        return true;
    }


    // Search search view in order list
    public  ArrayList<Order>getSearchOrders(ArrayList<Order> oL, String search) {
        ArrayList<Order> newOL = new ArrayList<>();
        search = search.toLowerCase(Locale.getDefault());
        for (int i = 0; i < oL.size(); i++) {
            String customerName = oL.get(i).customerName.toLowerCase(Locale.getDefault());
            String contactName = oL.get(i).contactName.toLowerCase(Locale.getDefault());
            String orderNumber = oL.get(i).orderNbr.toLowerCase(Locale.getDefault());
            if (customerName.contains(search) || contactName.contains(search) || orderNumber.contains(search)) {
                newOL.add(oL.get(i));
            }
        }
        return newOL;
    }
    /**
     * Start Async task for import orders
     */
    public void startAsyncImportOrders(ArrayList<String> orderNbr) {
        new ImportOrder(orderNbr).execute();
    }

    /**
     * Parses with the application's date format first and falls back to the pattern yyMMdd. If
     * both fail, the ParseException from the second parse reaches the caller.
     */
    public Date formatOrderDate(Order order) throws ParseException {
        Date orderDate;
        try {
            orderDate = AplicationInfo.dateFormat.parse(order.orderDate);
        } catch (Exception e){
            orderDate = new SimpleDateFormat("yyMMdd").parse(order.orderDate);
        }
        return orderDate;
    }
    /*
     * Adding items from shopping cart to list
     */
    public void AddShoppingCartItemToList(ShoppingCartItem shoppingCartItem) {
        Item it = applicationDb.getItemFromShoppingCartItem(shoppingCartItem);
        if (it == null){
            return;
        }
        boolean exists = false;
        for (int i = 0; i < sciList.size(); i++) {
            if (sciList.get(i).iId.equals(shoppingCartItem.itemId)) {
                exists = true;
                break;
            }
        }
        if (!exists)
            sciList.add(it);
    }
    /**
     * Search for item
     */
    public ArrayList<Item> SearchForItem(String s) {
        ArrayList<Item> newSCI = new ArrayList<>();
        if (s == null || s.isEmpty()) {
            return sciList;
        }
        for (int i = 0; i < sciList.size(); i++) {
            if (sciList.get(i).title != null) {
                if (sciList.get(i).title.toLowerCase().startsWith(s.toLowerCase()))
                    newSCI.add(sciList.get(i));
            }
        }
        return newSCI;
    }
    /**
     * Format order list to section list
     */
    public void FormatOrderList() {
        int indexCounter = 0;
        OverviewOrdersListAdapter ola = new OverviewOrdersListAdapter(this, 0);
        // The source list is the long list while showOld is true and it has entries, otherwise the
        // short list if it has entries. If neither applies, orderList stays as it was.
        if (showOld && !orderListLong.isEmpty()) {
            orderList = orderListLong;
        } else {
            if (!orderListShort.isEmpty())
                orderList = orderListShort;
        }
        // Last week
        ArrayList<Order> oWeek = orderDateFilter(orderList,1);
        ArrayList<Order> newOL = new ArrayList<>();
        if (!oWeek.isEmpty()) {
            ola.addSeparatorItem(new AbstractMap.SimpleEntry<>(getString(R.string.o_32), -1));
            for (int i = 0; i < oWeek.size(); i++){
                ola.addItem(new AbstractMap.SimpleEntry<>(oWeek.get(i).orderNbr, indexCounter));
                newOL.add(oWeek.get(i));
                indexCounter++;
            }
        }
        // With showOld false only the last-week bucket is listed, and it is then stored as the
        // short list.
        if (showOld) {
            // Last month
            ArrayList<Order> oMonth = orderDateFilter(orderList,2);
            if (!oMonth.isEmpty()) {
                ola.addSeparatorItem(new AbstractMap.SimpleEntry<>(getString(R.string.o_33), -1));
                for (int i = 0; i < oMonth.size(); i++) {
                    ola.addItem(new AbstractMap.SimpleEntry<>(oMonth.get(i).orderNbr, indexCounter));
                    newOL.add(oMonth.get(i));
                    indexCounter++;
                }
            }
            // Six months
            ArrayList<Order> oLong = orderDateFilter(orderList, 3);
            if (!oLong.isEmpty()) {
                ola.addSeparatorItem(new AbstractMap.SimpleEntry<>(getString(R.string.o_34), -1));
                for (int i = 0; i < oLong.size(); i++) {
                    ola.addItem(new AbstractMap.SimpleEntry<>(oLong.get(i).orderNbr, indexCounter));
                    newOL.add(oLong.get(i));
                    indexCounter++;
                }
            }
            // Older orders
            ArrayList<Order> oOlder = orderDateFilter(orderList, 4);
            if (!oOlder.isEmpty()) {
                ola.addSeparatorItem(new AbstractMap.SimpleEntry<>(getString(R.string.o_35), -1));
                for (int i = 0; i < oOlder.size(); i++) {
                    ola.addItem(new AbstractMap.SimpleEntry<>(oOlder.get(i).orderNbr, indexCounter));
                    newOL.add(oOlder.get(i));
                    indexCounter++;
                }
            }
        }
        // Put orders in correct list
        if (showOld) {
            orderListLong = newOL;
        } else {
            orderListShort = newOL;
        }
        orderList = newOL;
        listView.setAdapter(ola);
    }
    /**
     * Filter order date
     * @param orders list of orders
     * @param days filter of order date
     * @return filtered order list depending on days
     */
    public ArrayList<Order> orderDateFilter(ArrayList<Order> orders, int days) {
        ArrayList<Order> newOrder = new ArrayList<>();
        try {
            // Last week
            if (days == 1) {
                Calendar c = Calendar.getInstance();
                // The limit keeps the current time of day. An order dated seven days ago, parsed
                // as midnight, is therefore before the limit and falls into bucket 2 instead of
                // this one.
                c.add(Calendar.DAY_OF_MONTH, -7);
                for (int i = 0; i < orders.size(); i++) {
                    Date orderDate = formatOrderDate(orders.get(i));
                    if (!orderDate.before(c.getTime()))
                        newOrder.add(orders.get(i));
                }
            // Last month
            } else if (days == 2){
                Calendar cl = Calendar.getInstance();
                cl.add(Calendar.MONTH, -1);
                Calendar cs = Calendar.getInstance();
                cs.add(Calendar.DAY_OF_MONTH, -7);
                for (int i = 0; i < orders.size(); i++) {
                    Date orderDate = formatOrderDate(orders.get(i));
                    if (!orderDate.before(cl.getTime()) && orderDate.before(cs.getTime())) {
                        newOrder.add(orders.get(i));
                    }
                }
            // Six months
            } else if (days == 3) {
                Calendar cl = Calendar.getInstance();
                cl.add(Calendar.MONTH, -6);
                Calendar cs = Calendar.getInstance();
                cs.add(Calendar.MONTH, -1);
                for (int i = 0; i < orders.size(); i++) {
                    Date orderDate = formatOrderDate(orders.get(i));
                    if (!orderDate.before(cl.getTime()) && orderDate.before(cs.getTime())) {
                        newOrder.add(orders.get(i));
                    }
                }
            // Older orders
            } else if (days == 4) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.MONTH, -6);
                for (int i = 0; i < orders.size(); i++) {
                    Date orderDate = formatOrderDate(orders.get(i));
                    if (orderDate.before(c.getTime()))
                        newOrder.add(orders.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newOrder;
    }

    /**
     * Class for customer overview activity, get orders from database
     */
    private class AsyncGetOrders extends AsyncTask<String, Void, String> {
        String search; int tab; ArrayList<Item> searchList;
        AsyncGetOrders(String s) {
            search = s;
        }
        @Override
        protected void onPreExecute() {
            // The tab is read on the UI thread before the background work starts, so later tab
            // changes don't affect this run.
            tab = tabLayout.getSelectedTabPosition();
            pb.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // With no search, all orders of the customer are loaded. On the order tab the
                // search filters them. On the cart tab they are passed through getSearchOrders
                // with an empty text, which keeps them all, and the search is applied to items
                // further down.
                if (search == null || search.isEmpty()) {
                    orderList = applicationDb.getOrderFromCustomer(customer.customerCode, 0);
                } else {
                    if (tab == 0) {
                        orderList = applicationDb.getOrderFromCustomer(customer.customerCode, 0);
                        orderList = getSearchOrders(orderList, search);
                    } else if (tab == 1) {
                        orderList = applicationDb.getOrderFromCustomer(customer.customerCode, 0);
                        orderList = getSearchOrders(orderList, "");
                    }
                }
                if (orderList != null && !orderList.isEmpty()) {
                    // sciList is rebuilt from the orders on every unfiltered load, and while it is
                    // empty. Searches only compute searchList from it.
                    if (sciList == null || sciList.isEmpty() || search == null || search.isEmpty()) {
                        sciList = new ArrayList<>();
                        for (int i = 0; i < orderList.size(); i++) {
                            ShoppingCartObject sco = applicationDb.getShoppingCartWithId(orderList.get(i).cartCode);
                            if (sco != null) {
                                for (int u = 0; u < sco.shoppingCartItems.size(); u++) {
                                    AddShoppingCartItemToList(sco.shoppingCartItems.get(u));
                                }
                            }
                        }
                    }
                    // searchList stays null when there are no orders; onPostExecute then shows an
                    // empty section.
                    searchList = SearchForItem(search);
                }
            } catch (Exception e) {
                // Any exception during loading ends the task with ERROR, which shows an error
                // dialog instead of the lists.
                return "ERROR";
            }
            return "OK";
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
        @Override
        protected void onPostExecute(String safety) {
            pb.setVisibility(View.GONE);
            if (Objects.equals(safety, "OK")) {
                // On the order tab a non-empty result becomes the long list, the short list is
                // cleared, and the view is regrouped with the current showOld setting. An empty
                // result only shows a snackbar and leaves the old list visible.
                if (tab == 0) {
                    if (!orderList.isEmpty()) {
                        orderListLong = orderList;
                        orderListShort = new ArrayList<>();
                        FormatOrderList();
                    } else {
                        Snackbar.make(rootLayout, getString(R.string.o_28), Snackbar.LENGTH_LONG).show();
                    }
                } else if (tab == 1) {
                    // The section adapter is cleared and gets a single section each time, so
                    // repeated loads don't stack sections.
                    sectionAdapter.removeAllSections();
                    // The cart tab shows searchList, which is the whole sciList when there is no search.
                    sectionAdapter.addSection(new ItemsSection(CustomerOverviewActivity.this, searchList != null ? searchList : new ArrayList<Item>(), 0, R.layout.listitem_layout, "", "", 0));
                    recyclerView.setAdapter(sectionAdapter);
                }
            } else {
                startErrorDialog(CustomerOverviewActivity.this, setText("error_3"), "", false);
            }
        }
    }
    /**
     * Class for downloading the order list from customer
     */
    public class ImportOrderList extends AsyncTask<String, Void, Void> {
        String lang;
        Contact contact;
        ImportOrderList(Contact contact) {
            this.contact = contact;
            // The service language is read once, when the task is created on the calling thread.
            this.lang = ((AplicationInfo) getApplication()).getWsLang();
        }
        @Override
        protected void onPreExecute() {
            pb.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(String... params) {
            ArrayList<Map.Entry<String, String>> soaprequestargs = new ArrayList<>();
            soaprequestargs.add(new AbstractMap.SimpleEntry<>("ContactNo", contact.contactNbr));
            soaprequestargs.add(new AbstractMap.SimpleEntry<>("Language", lang));
            soaprequestargs.add(new AbstractMap.SimpleEntry<>("Select", "2"));
            soaprequestargs.add(new AbstractMap.SimpleEntry<>("ESalesman", "true"));
            soaprequestargs.add(new AbstractMap.SimpleEntry<>("OnlyActive", "false"));
            // The status goes into the activity field wsStatus so that onPostExecute can read it
            // on the UI thread.
            wsStatus = createSoapReq("ElineInitUserOrderOverview", soaprequestargs, "");
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
        @Override
        protected void onPostExecute(Void result) {
            pb.setVisibility(View.GONE);
            // Only status 1 counts as success. Statuses 901 and 902 show an error dialog that
            // names the code. Any other failure opens the offline-mode dialog if there is no
            // network and offline mode is off, and otherwise shows a generic error.
            if (wsStatus == null || !wsStatus.equals("1")) {
                if (wsStatus != null && wsStatus.equals("901")) {
                    startErrorDialog(CustomerOverviewActivity.this, setText("error_3"), setText("error_25") + " 901", true);
                    return;
                }
                if (wsStatus != null && wsStatus.equals("902")) {
                    startErrorDialog(CustomerOverviewActivity.this, setText("error_3"), setText("error_25") + " 902", true);
                    return;
                }
                if (!isNetworkAvailable() && !((AplicationInfo) getApplication()).offlineModeActivated()) {
                    startOfflineModeDialog(getIntent());
                } else {
                    startErrorDialog(CustomerOverviewActivity.this, setText("error_3"), setText("error_26"), false);
                }
            } else {
                // orderListHolder is read from outside this class; if it holds no orders after a
                // successful request, only a snackbar is shown.
                if (orderListHolder.isEmpty()) {
                    Snackbar.make(rootLayout, getString(R.string.o_29), Snackbar.LENGTH_LONG).show();
                } else {
                    OrderDlDialog orderDlDialog = new OrderDlDialog(CustomerOverviewActivity.this, orderListHolder);
                    orderDlDialog.show();
                }
            }
        }
    }
    /**
     * Class for downloading orders
     */
    public class ImportOrder extends AsyncTask<String, Integer, Void> {
        String lang;
        ArrayList<String> orderNbr;
        ArrayList<String> errorList;

        ImportOrder(ArrayList<String> orders) {
            errorList = new ArrayList<>();
            lang = ((AplicationInfo) getApplication()).getWsLang();
            orderNbr = orders;
            // The progress range is set when the task is built. For three orders the maximum is 3,
            // and the bar then moves through 1, 2 and 3.
            progDialog.setProgress(0);
            progDialog.setMax(orders.size());
        }
        @Override
        protected Void doInBackground(String... voids) {
            for (int i = 0; i < orderNbr.size(); i++) {
                ArrayList<Map.Entry<String, String>> soaprequestargs = new ArrayList<>();
                // Every request uses the contact and customer currently held by the application,
                // not values captured at construction time.
                soaprequestargs.add(new AbstractMap.SimpleEntry<>("ContactNo", ((AplicationInfo) getApplication()).getContact().contactNbr));
                soaprequestargs.add(new AbstractMap.SimpleEntry<>("Language", lang));
                soaprequestargs.add(new AbstractMap.SimpleEntry<>("Order", orderNbr.get(i)));
                String status = createSoapReq("ElineInitUserOrder", soaprequestargs, ((AplicationInfo) getApplication()).getCustomer().customerCode);
                // Any status other than "1" records the order number and deletes that order from
                // the local database. A null status records the order number without deleting it.
                if (status != null) {
                    switch (status) {
                        case "1":
                            break;
                        case "901":
                            errorList.add(orderNbr.get(i));
                            applicationDb.deleteOrder(orderNbr.get(i));
                            break;
                        case "902":
                            errorList.add(orderNbr.get(i));
                            applicationDb.deleteOrder(orderNbr.get(i));
                            break;
                        default:
                            errorList.add(orderNbr.get(i));
                            applicationDb.deleteOrder(orderNbr.get(i));
                            break;
                    }
                } else {
                    errorList.add(orderNbr.get(i));
                }
                // The counter grows after each order whether or not it succeeded, so the bar
                // always reaches its maximum.
                downloadCounter += 1;
                publishProgress(downloadCounter);
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progDialog.setMessage(setText("o_16"));
            progDialog.show();
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The dialog starts indeterminate and switches to a determinate bar at the first
            // published step.
            progDialog.setIndeterminate(false);
            progDialog.setProgress(values[0]);
        }
        @Override
        protected void onPostExecute(Void result) {
            // The shared counter is reset before anything else, so the next import starts its
            // progress at zero.
            ordersToImport = new ArrayList<>();
            downloadCounter = 0;
            progDialog.dismiss();
            // The reload runs for whichever tab is selected, so newly downloaded orders appear
            // without a manual refresh.
            new AsyncGetOrders("").execute();
            if (!errorList.isEmpty()) {
                // The message lists one failed order number per line under the heading string.
                StringBuilder builder = new StringBuilder(getString(R.string.o_30) + "\n");
                for (int i = 0; i < errorList.size(); i++) {
                    builder.append(errorList.get(i));
                    builder.append("\n");
                }
                new AlertDialog.Builder(CustomerOverviewActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info).setTitle(getString(R.string.o_31))
                        .setMessage(builder.toString())
                        .setPositiveButton(setText("ok"), (dialog, which) -> {
                        })
                        .show();
                // The list is replaced after the dialog is shown; the builder has already copied
                // its contents into the message.
                errorList = new ArrayList<>();
            }
        }
    }
    /**
     * Receives add-to-cart broadcasts and shows the result with an undo option
     */
    private class AddToCartReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String statusCode = intent.getStringExtra("statusCode");
            String itemId = intent.getStringExtra("itemId");
            String itemName = intent.getStringExtra("itemName");
            int qnty = intent.getIntExtra("itemQnty", 0);
            int lastAddedQnty = intent.getIntExtra("itemLastAddedQnty", 0);
            String cartRow = intent.getStringExtra("cartRow");
            // A zero last-added quantity is checked first, so such a broadcast always shows the
            // total quantity, even when its status is deletedArt. Only a nonzero last-added
            // quantity can lead to a refresh or an undo.
            if (lastAddedQnty == 0) {
                Snackbar mSnackBar = Snackbar.make(rootLayout, qnty + "x " + itemName + " " + setText("cart_21"), Snackbar.LENGTH_LONG);
                mSnackBar.show();
            } else if (Objects.equals(statusCode, "deletedArt")) {
                Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
            } else {
                Snackbar mSnackBar = Snackbar.make(rootLayout, lastAddedQnty + "x " + itemName + " " + setText("cart_21"), Snackbar.LENGTH_LONG);
                // Undo refreshes the cart list, asks the cart to reverse the addition for this
                // item and cart row, and then confirms with a short snackbar.
                mSnackBar.setAction(setText("undo"), view -> {
                    Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
                    shoppingCart.undoAddToCart(itemId, cartRow);
                    Snackbar mSnackBarTwo = Snackbar.make(rootLayout, lastAddedQnty + "x " + itemName + " " + setText("item_11"), Snackbar.LENGTH_SHORT);
                    mSnackBarTwo.show();
                });
                mSnackBar.show();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // A new receiver is created and registered on each resume; onPause unregisters it, so
            // at most one receiver is registered at a time.
            IntentFilter filter = new IntentFilter("com.caltetec.e_seller.ADD_TO_CART_BROADCAST");
            addToCartReciever = new CustomerOverviewActivity.AddToCartReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(addToCartReciever, filter);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed registration shows an error dialog naming this screen and method.
            startErrorDialog(CustomerOverviewActivity.this, setText("error_3"), setText("error_2") + " OverViewActivity, onResume", true);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause after a resume whose registration failed before the
        // receiver was assigned.
        if (addToCartReciever != null)
            LocalBroadcastManager.getInstance(CustomerOverviewActivity.this).unregisterReceiver(addToCartReciever);
    }
    /**
     * Start async task class to add item to shopping cart
     */
    public void startAddToCartWs(Item item, VarArt varArt, String shoppingCartCode, int type, int qnty) {
        new AsyncAddToCart(item, varArt, shoppingCartCode, false, type, qnty).execute();
    }
    @Override
    public void onPermissionsGranted(int requestCode) { }
}
