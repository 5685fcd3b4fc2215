/*
 * Runs an item search screen. Queries go to the local database as the user types or submits, or to
 * a remote search when the online switch is on. Results are kept in resultList, which all
 * listeners share, and updateAdapter rebuilds the RecyclerView's single section from it in one of
 * three layouts chosen by tab. Background work reports back through local broadcasts that are
 * registered in onResume and unregistered in onPause: remote search results, fetched variant data
 * for items, and add-to-cart outcomes. The chosen layout and the online flag are saved in a
 * private SharedPreferences file so they survive restarts.
 */
package com.caltetec.e_seller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ListHandlers.ItemsSection;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartActivity;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class SearchActivity extends BaseActivity {

    /**
     * Name of the preferences file; it holds the key "layout" (tab index 0 to 2) and the key
     * "onlineSearch".
     */
    public static final String SEARCHACTIVITY_STORE = "searchActivityStore";

    private CoordinatorLayout rootLayout;
    RecyclerView recyclerView;
    public SectionedRecyclerViewAdapter sectionAdapter;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.LayoutManager recylcerLayoutManager;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Column count for the grid layout, 4 on tablets and 3 on phones; section headers also take
     * this span so they fill a whole row.
     */
    int horizontalGridSize;
    AddToCartReciever addToCartReciever;
    SearchResultReciever reciever;
    GetItemReciever getItemReciever;
    String contactNbr;

    /**
     * Current results; replaced by each local query or remote result broadcast, and reordered in
     * place by sortList.
     */
    ArrayList<Item> resultList;

    private com.google.android.material.tabs.TabLayout tabLayout;
    private SwitchCompat switcher;
    private ImageButton sortListButton;
    private ImageView cartButton;
    private ImageView backButton;
    private androidx.appcompat.widget.SearchView searchView;
    /**
     * Layout index matching the tab positions: 0 is list, 1 is simple list, 2 is grid.
     */
    private int itemLayout;
    private boolean onlineSearch;
    ProgressBar pb;

    /**
     * Next sort step to apply, cycling 0 to 3: 0 sorts by price ascending, 1 reverses it, 2 sorts
     * by title, 3 reverses that.
     */
    private int sortingMethod = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Mode 0 is private mode; with nothing stored the list layout and local search are used.
        SharedPreferences pref = getSharedPreferences(SEARCHACTIVITY_STORE, 0);
        itemLayout = pref.getInt("layout", 0);
        onlineSearch = pref.getBoolean("onlineSearch",false);
        // With no contact the number is an empty string, which is what online search then sends.
        if(((AplicationInfo) getApplication()).getContact() == null){
            contactNbr = "";
        }else {
            contactNbr = ((AplicationInfo) getApplication()).getContact().contactNbr;
        }
        resultList = new ArrayList<>();

        rootLayout = findViewById(R.id.searchactivity_baseview);
        recyclerView = findViewById(R.id.searchactivity_recyclerview);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        tabLayout = findViewById(R.id.searchactivity_tabLayout);
        switcher = findViewById(R.id.searchactivity_switcher);
        switcher.setChecked(onlineSearch);
        // On tablets the cart is prepared here so the cart button can toggle a drawer instead of
        // starting another activity.
        if (getResources().getBoolean(R.bool.is_tablet)){
            setupShoppingcart();
        }
        // A disabled switcher makes onQueryTextSubmit always search locally, even when the
        // restored online flag is true.
        if (((AplicationInfo)getApplication()).offlineModeActivated()){
            switcher.setEnabled(false);
        }

        sortListButton = findViewById(R.id.searchactivity_sort_button);
        searchView = findViewById(R.id.searchactivity_searchview);
        cartButton = findViewById(R.id.searchactivity_shoppingcart);
        backButton = findViewById(R.id.searchactivity_home_button);
        pb = findViewById(R.id.searchactivity_progressbar);

        sortListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap applies one sort step and redraws; five taps run price ascending, price
                // descending, title, title reversed, then price ascending again.
                sortList(resultList);
                updateAdapter(resultList);
            }
        });

        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only mirrors the switch for saving in onPause; the query handlers read the
                // switcher itself.
                if(switcher.isChecked())
                    onlineSearch = true;
                else
                    onlineSearch = false;
            }
        });


        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tablets the drawer toggles, and its contents are refreshed only when it
                // opens.
                if (getResources().getBoolean(R.bool.is_tablet)){
                    if (shoppingCartDrawer.isDrawerOpen(shoppingCartLinearLayout)){
                        shoppingCartDrawer.closeDrawers();
                    }else {
                        shoppingCartDrawer.openDrawer(shoppingCartLinearLayout);
                        updateShoppingcart();
                        refreshShoppingCartList();
                    }
                }else {
                    Intent intent = new Intent(SearchActivity.this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
            }
        });

        searchView.setQueryHint(setText("info_39"));
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Online search needs at least three characters; the progress bar stays visible
                // until SearchResultReciever hides it.
                if(switcher.isEnabled() && switcher.isChecked()){ //If switcher enabled and isOnlineSearch
                    if(query != null && query.length() > 2){
                        pb.setVisibility(View.VISIBLE);
                        new AsyncElineSearch(contactNbr, query).execute();
                    }else {
                        Toast.makeText(SearchActivity.this, setText("info_74"), Toast.LENGTH_LONG).show();
                    }
                } else{
                    // Local search on submit has no minimum length, unlike the search run on each
                    // text change.
                    resultList = applicationDb.getItemsFromSearch(query, ((AplicationInfo) getApplication()).getUserSettings().searchFilter, null);
                    updateAdapter(resultList);
                    recyclerView.setAdapter(sectionAdapter);
                }
                // Returning false leaves the SearchView free to do its default submit handling.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newName) {

                // Live filtering is local only and starts at three characters: "ab" changes
                // nothing, "abc" runs a query. With the switch on, typing does nothing until
                // submit.
                if(newName != null && newName.length() > 2 && !switcher.isChecked()) {
                    resultList = applicationDb.getItemsFromSearch(newName, ((AplicationInfo) getApplication()).getUserSettings().searchFilter, null);
                    updateAdapter(resultList);
                    recyclerView.setAdapter(sectionAdapter);
                }
                return true;
            }
        });

        // Closing the search view redraws the last results rather than clearing them.
        searchView.setOnCloseListener(new androidx.appcompat.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                updateAdapter(resultList);
                recyclerView.setAdapter(sectionAdapter);
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( SearchActivity.this, HomePage.class);
                // Clearing the task leaves HomePage as the only activity, so Back will not return
                // here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Tablets get a two-column staggered grid and phones a linear list; updateAdapter assigns
        // the manager again each time results are drawn.
        if (getResources().getBoolean(R.bool.is_tablet)){
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            horizontalGridSize = 4;
        }else{
            recylcerLayoutManager = new LinearLayoutManager(this);
            horizontalGridSize = 3;
        }

        gridLayoutManager = new GridLayoutManager(this, horizontalGridSize);
        if ((itemLayout == 0 || itemLayout == 1) && getResources().getBoolean(R.bool.is_tablet)){
            recyclerView.setLayoutManager(recylcerLayoutManager);
        }else if((itemLayout == 0 || itemLayout == 1) && !getResources().getBoolean(R.bool.is_tablet)){
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
        }else{
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        // Three tabs, added in the same order as the itemLayout values.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        TextView listN = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_item_detail_tab, null);
        listN.setText(R.string.list);
        listN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_list, 0, 0);
        tabLayout.getTabAt(0).setCustomView(listN);
        TextView simple_listN = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_item_detail_tab, null);
        simple_listN.setText(R.string.simple_list);
        simple_listN.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_view_headline_white_24dp, 0, 0);
        tabLayout.getTabAt(1).setCustomView(simple_listN);
        TextView gridN = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_item_detail_tab, null);
        gridN.setText(R.string.grid);
        gridN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_view_module_white_24dp, 0, 0);
        tabLayout.getTabAt(2).setCustomView(gridN);

        // The saved tab is selected before the listener is attached, so restoring it neither
        // redraws nor writes preferences.
        tabLayout.getTabAt(itemLayout).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position becomes the layout, the results are redrawn, and the choice is
                // saved at once.
                SearchActivity.this.itemLayout = tab.getPosition();
                updateAdapter(resultList);
                SharedPreferences pref = getSharedPreferences(SEARCHACTIVITY_STORE, 0);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("layout", SearchActivity.this.itemLayout);
                editor.apply();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // New receivers are created and registered on every resume; onPause unregisters them,
            // so no broadcasts are handled while the screen is paused.
            reciever = new SearchResultReciever();
            IntentFilter intentFilter = new IntentFilter("com.caltetec.e_seller.SEARCH_RESULT_BROADCAST");
            LocalBroadcastManager.getInstance(this).registerReceiver(reciever, intentFilter);
            // Rebinds the rows so they reflect any changes made while the screen was paused.
            if (sectionAdapter != null){
                sectionAdapter.notifyDataSetChanged();
            }

            IntentFilter intentFilter3 = new IntentFilter("com.caltetec.e_seller.ADD_TO_CART_BROADCAST");
            addToCartReciever = new AddToCartReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(addToCartReciever, intentFilter3);

            IntentFilter intentFilter5 = new IntentFilter("com.caltetec.e_seller.GET_ITEM_BROADCAST");
            getItemReciever = new GetItemReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(getItemReciever, intentFilter5);

        }catch (Exception e){
            e.printStackTrace();
            // Any failure while registering ends in an error dialog naming this screen and method.
            startErrorDialog(this,setText("error_3"), setText("error_2")+" SearchActivity, onResume", true);
        }
    }

    /*
        Start async add to cart request
    */
    public void startAddToCartWs(Item item, VarArt varArt, String contactNbr, int quantityToCart, int itemListPosition){
        // Runs the add-to-cart request in the background; the item's list position is passed on so
        // a row can be refreshed later.
        new AsyncAddToCart(item, varArt, contactNbr, false, quantityToCart, itemListPosition).execute();
    }

    /**
     * Starts one background fetch for each distinct artCode among variant items whose variants are
     * not yet in the local database, and returns whether any fetch started. Example: rows A and B
     * both variant with code X, and row C not variant; X is checked once, and if the database has
     * no variants for X a single fetch starts using A's index.
     */
    private boolean startGetItemWs(){
        boolean started = false;
        ArrayList<String> artCodeList = new ArrayList<>();
        for (int i = 0; i < resultList.size(); i++){
            if("true".equalsIgnoreCase(resultList.get(i).varArt)){
                String artCode = resultList.get(i).artCode;
                // Deduplication keeps several rows with the same code from sending repeated
                // requests within one pass.
                if(!artCodeList.contains(artCode)){
                    artCodeList.add(artCode);
                    if(applicationDb.getVarArtWithId(artCode).isEmpty()){
                        // The index passed is the position in resultList of the first row carrying
                        // this code.
                        new AsyncGetItem(resultList.get(i), false, false, i, 0).execute();
                        started = true;
                    }
                }
            }
        }
        return started;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover the case where onResume threw before every receiver was created.
        if (addToCartReciever != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(addToCartReciever);
        }
        if (getItemReciever != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getItemReciever);
        }
        if (reciever != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(reciever);
        }
        // The online flag is saved here and not when the switch is clicked.
        SharedPreferences pref = getSharedPreferences(SEARCHACTIVITY_STORE, 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("onlineSearch", onlineSearch);
        editor.apply();
    }

    /**
     * Redraws the given list. If any variant item still lacks its variant data, it first starts
     * the missing fetches once and stops scanning. It then replaces the single section with one
     * using the row layout for itemLayout and reattaches a manager; a value outside 0 to 2 leaves
     * the adapter as it is.
     */
    public void updateAdapter(ArrayList<Item> list){
        for (Item item : list) {
            if (item.varArt != null && item.varArt.equalsIgnoreCase("true")) {
                if (item.varArts == null || item.varArts.equals("")) {
                    startGetItemWs();
                    break;
                }
            }
        }
        switch (itemLayout){
            case 0:
                sectionAdapter.removeAllSections();
                sectionAdapter.addSection(new ItemsSection(SearchActivity.this, list, 0, R.layout.listitem_layout, "", "", 0));
                staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                if (getResources().getBoolean(R.bool.is_tablet)){
                    recyclerView.setLayoutManager(staggeredGridLayoutManager);
                }else{
                    recyclerView.setLayoutManager(recylcerLayoutManager);
                }
                recyclerView.setAdapter(sectionAdapter);
                break;
            case 1:
                sectionAdapter.removeAllSections();
                sectionAdapter.addSection(new ItemsSection(SearchActivity.this, list, 1, R.layout.simple_item_list, "", "", 0));
                staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                if (getResources().getBoolean(R.bool.is_tablet)){
                    recyclerView.setLayoutManager(staggeredGridLayoutManager);
                }else{
                    recyclerView.setLayoutManager(recylcerLayoutManager);
                }
                recyclerView.setAdapter(sectionAdapter);
                break;
            case 2:
                sectionAdapter.removeAllSections();
                sectionAdapter.addSection(new ItemsSection(SearchActivity.this, list, 2, R.layout.item, "", "", 0));
                // Items take one column and headers the full width, so a phone shows three items
                // per row.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        if (sectionAdapter.getSectionItemViewType(i) != SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) {
                            return 1;
                        } else {
                            return horizontalGridSize;
                        }
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(sectionAdapter);
                break;
        }
    }

    /**
     * Sorts the list in place. Price is parsed with Double.valueOf, so a price string that is not
     * numeric throws. The title comparison is case-sensitive. The reverse steps assume the list
     * still holds the previous sort; if results were replaced in between, they simply flip the new
     * order.
     */
    void sortList(ArrayList<Item> list){
        if (list != null && list.size() > 0){
            if(sortingMethod == 0){
                Collections.sort(list, (item, item2) -> Double.valueOf(item.priceExVAT).compareTo(Double.valueOf(item2.priceExVAT)));
                sortListButton.setImageResource(R.drawable.round_sort_white_36);
            }else if(sortingMethod == 2){
                Collections.sort(list, (item, item2) -> item.title.compareTo(item2.title));
                sortListButton.setImageResource(R.drawable.twotone_sort_by_alpha_white_36);
            }else if(sortingMethod == 1 || sortingMethod == 3){
                Collections.reverse(list);
            }
        }
        // The step advances even for an empty or null list, wrapping from 3 back to 0.
        sortingMethod++;
        if (sortingMethod >= 4){
            sortingMethod = 0;
        }
    }

    /**
     * Handles add-to-cart results by hiding the progress bar and, on success, showing a snackbar.
     * A last-added quantity of 0 shows the total quantity with no undo. Otherwise the snackbar
     * offers an undo that asks the cart to remove that row for the item. An error only hides the
     * progress bar.
     */
    private class AddToCartReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            pb.setVisibility(View.GONE);
            boolean error = intent.getBooleanExtra("error", false);
            final String itemId = intent.getStringExtra("itemId");
            final String itemName = intent.getStringExtra("itemName");
            final String cartRow = intent.getStringExtra("cartRow");
            int result = intent.getIntExtra("itemQnty", 0);
            final int lastAddedQnty = intent.getIntExtra("itemLastAddedQnty", 0);
            int listPosition = intent.getIntExtra("position", -1);

            if (!error){
                if (lastAddedQnty == 0){
                    Snackbar.make(rootLayout, result+"x "+itemName+" "+setText("cart_21"), Snackbar.LENGTH_LONG).show();
                } else{
                        Snackbar.make(rootLayout, lastAddedQnty+"x "+itemName+" "+setText("cart_21"), Snackbar.LENGTH_LONG)
                                .setAction(setText("undo"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        recyclerView.getAdapter().notifyDataSetChanged();
                                        shoppingCart.undoAddToCart(itemId, cartRow);
                                        Snackbar.make(rootLayout, lastAddedQnty+"x "+itemName+" "+setText("item_11"), Snackbar.LENGTH_SHORT).show();
                                    }
                                })
                                .show();
                }
                // The single row is refreshed only when a position came back and the user setting
                // adds cart items to new rows.
                if (listPosition != -1 && ((AplicationInfo)getApplication()).getUserSettings().addCartItemsToNewRow == 1){
                    sectionAdapter.notifyItemChanged(listPosition);
                }
            }
        }
    }

    /**
     * Handles fetched item data. Every row is rebound first; then, on success with a valid index,
     * the item with that code is updated in the section found at that position.
     */
    private class GetItemReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean error = intent.getBooleanExtra("error", false);
            String statusCode = intent.getStringExtra("statusCode");
            String name = intent.getStringExtra("name");
            String code = intent.getStringExtra("code");
            int listIndex = intent.getIntExtra("listIndex", -1);
            int sectionIndex = intent.getIntExtra("sectionIndex", -1);

            sectionAdapter.notifyDataSetChanged();
            // The index is checked against the adapter's total item count before the section is
            // looked up.
            if (!error && sectionIndex != -1 && sectionIndex < sectionAdapter.getItemCount()){ // If error == false, update only that item
                ItemsSection section = (ItemsSection) sectionAdapter.getSectionForPosition(sectionIndex);
                section.UpdateItem(code);
            }
        }
    }

    /**
     * Remote results are read from the application's temporary list, not from the intent; once
     * they are shown, variant data still missing is fetched.
     */
    public class SearchResultReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            resultList = ((AplicationInfo) getApplication()).getTempItemList();
            updateAdapter(resultList);
            recyclerView.setAdapter(sectionAdapter);
            pb.setVisibility(View.GONE);
            startGetItemWs();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
