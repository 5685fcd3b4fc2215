/*
 * Shows the contents of one category, chosen by the "catId" intent extra, in a sectioned
 * RecyclerView: either its subcategories, filtered by the current customer category, or its items
 * followed by a cross-selling section. createActivity reads the category from the local database
 * and decides between category mode and item mode. When the local item set is incomplete, it
 * starts a background fetch whose result arrives as a local broadcast handled by
 * GetItemListReciever. Variable-price items are then requested one at a time, and each reply
 * refreshes its row through GetItemReciever. Search, sorting and the grid/list toggle all rebuild
 * the adapter through updateItemAdapter, and the chosen layout is written back to user settings on
 * pause.
 */
package com.caltetec.e_seller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.caltetec.e_seller.ListHandlers.ItemsSection;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.UserSettings;
import com.caltetec.e_seller.ModelClasses.VarArt;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

//Visar vald kategories varor.
public class ItemActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Log tag; it holds the fully qualified class name.
     */
    private final String TAG = ItemActivity.class.getName();
    /**
     * The single list view; updateItemAdapter swaps its layout manager and re-sets the adapter on
     * every rebuild.
     */
    public RecyclerView itemRecyclerView;
    /**
     * Both receivers are created anew in onResume and unregistered in onPause, so they only react
     * while the activity is in the foreground.
     */
    GetItemReciever getItemReciever;
    ItemResponseReciever reciever;

    ProgressBar progressBar;
    ImageButton sortListButton;
    /**
     * The item list currently on screen, possibly filtered or sorted. It stays empty while
     * categories are shown, and the sort button relies on that to decide whether to sort items or
     * categories.
     */
    ArrayList<Item> currentList;
    public CoordinatorLayout rootLayout;
    /**
     * The next sort step. For items it cycles 0 to 3 (price ascending, reversed, title ascending,
     * reversed). For categories it alternates between 0 and 1.
     */
    int sortingMethod = 0;
    /**
     * Registered only in item mode inside createActivity and unregistered only in onDestroy, so
     * unlike the other receivers it stays active while the activity is paused.
     */
    AddToCartReciever addToCartReciever;
    IntentFilter addToCartIntentFilter = new IntentFilter("com.caltetec.e_seller.ADD_TO_CART_BROADCAST");
    /**
     * List index of the last main-section item requested by startGetItemWs. GetItemReciever
     * compares each reply's index with it to detect the final reply.
     */
    private int lastIndexGetItemWs;
    String wsStatus;
    GetItemListReciever getItemsListReciever;
    public AppBarLayout appBarLayout;
    /**
     * Three layout managers are kept. The grid one is used when itemLayout is 2; otherwise tablets
     * get a two-column staggered grid and phones the linear one.
     */
    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RecyclerView.LayoutManager recylcerLayoutManager;
    public SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Tags returned by addSection when the item and cross-selling sections are added; the
     * receivers use them to look the sections up again.
     */
    String firstSectionTag = null;
    String secondSectionTag = null;
    SearchView localSearch;
    /**
     * Group ids of the current category and all its descendants, filled during a search. While it
     * is non-empty, initialize leaves the displayed search results untouched.
     */
    ArrayList<String> searchCategoryList;
    /**
     * Subcategories hidden from this customer by the "N" view rule in createActivity; items
     * belonging to them are stripped from search results.
     */
    ArrayList<Category> removedCatList;
    int catId;
    ArrayList<Category> catList;
    Category cate;
    ArrayList<Item> crossItems;
    Intent currentIntent;
    /**
     * True when the category has subcategories, decided before customer filtering is applied.
     */
    boolean isCategory;
    /**
     * Value 2 selects the grid layout and any other value the list layout. It is loaded from user
     * settings in createActivity and saved back in onPause.
     */
    int itemLayout;
    /**
     * The category's full item list, from the local database or from the server fetch.
     */
    ArrayList<Item> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The whole setup runs inside one try, so any failure ends in the error dialog below
        // instead of an unhandled exception.
        try {
            super.onCreate(savedInstanceState);
            // The UI is built only on phones, or on tablets in landscape. A tablet in portrait
            // gets no content view, and createActivity is never reached.
            if (!getResources().getBoolean(R.bool.is_tablet) || (getResources().getBoolean(R.bool.is_tablet) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {

                setContentView(R.layout.activity_item);
                addToCartReciever = new AddToCartReciever();
                toolbar = findViewById(R.id.itemactivity_toolbar);
                appBarLayout = findViewById(R.id.itemactivity_appBarLayout);
                progressBar = findViewById(R.id.item_activity_progressbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                sectionAdapter = new SectionedRecyclerViewAdapter();

                // The column count depends on device type and system font scale: tablets get 3
                // when text is enlarged and 4 otherwise; phones get 2 and 3. If reading the font
                // scale throws, phones fall back to 3 and tablets keep the initial 4.
                int firstSpanCount = 4;
                final int finalHorizontalLength;
                try {
                    if (getResources().getBoolean(R.bool.is_tablet) && Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE) > 1) {
                        firstSpanCount = 3;
                    } else if (getResources().getBoolean(R.bool.is_tablet) && Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE) <= 1) {
                        firstSpanCount = 4;
                    } else if (Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE) > 1) {
                        firstSpanCount = 2;
                    } else {
                        firstSpanCount = 3;
                    }
                } catch (Exception e) {
                    if (!getResources().getBoolean(R.bool.is_tablet)) {
                        firstSpanCount = 3;
                    }
                }
                // Copied into a final local so the anonymous SpanSizeLookup below can capture it.
                finalHorizontalLength = firstSpanCount;

                gridLayoutManager = new GridLayoutManager(this, firstSpanCount);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        // Section headers span the whole row and every other view takes one cell.
                        // With 3 columns, for example, a header fills all 3 cells and items follow
                        // three per row.
                        switch (sectionAdapter.getSectionItemViewType(position)) {
                            case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                                return finalHorizontalLength;
                            default:
                                return 1;

                        }
                    }
                });

                staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recylcerLayoutManager = new LinearLayoutManager(this);
                // Starts empty, so the sort button works on categories until items are loaded.
                currentList = new ArrayList<>();
                createActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            startErrorDialog(ItemActivity.this, setText("error_3"), setText("error_2") + " ItemActivity, onCreate", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "OnResume");
        try {
            isPaused = false;
            // Price updates and single-item replies are only handled between onResume and onPause.
            IntentFilter filter = new IntentFilter("com.caltetec.e_seller.UPDATEPRICE_INTENT");
            reciever = new ItemResponseReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(reciever, filter);

            IntentFilter itemfilter = new IntentFilter("com.caltetec.e_seller.GET_ITEM_BROADCAST");
            getItemReciever = new GetItemReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(getItemReciever, itemfilter);

            // sectionAdapter is null when onCreate skipped building the UI, for example on a
            // tablet in portrait.
            if (sectionAdapter != null) {
                sectionAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            startErrorDialog(ItemActivity.this, setText("error_3"), setText("error_2") + " ItemActivity, onResume", true);
        }
    }

    /**
     * Rebuilds the list from the full category or item data. It does nothing while a search has
     * filled searchCategoryList, which keeps a layout toggle from discarding the search results.
     */
    private void initialize()   {

        if (searchCategoryList == null || searchCategoryList.isEmpty()){
            if (isCategory) {
                updateItemAdapter(null, catList, false);
            } else {
                updateItemAdapter(itemList, null, false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu entry shows the layout a tap would switch to. It reads "list" while the grid
        // (2) is active and "grid" while the list (0) is active.
        final MenuItem listLayoutButton = menu.findItem(R.id.menu_list_layout);
        if (itemLayout == 2) {
            listLayoutButton.setTitle(setText("list"));
            listLayoutButton.setIcon(getResources().getDrawable(R.drawable.ic_action_view_as_list));
        } else {
            listLayoutButton.setTitle(setText("grid"));
            listLayoutButton.setIcon(getResources().getDrawable(R.drawable.ic_action_view_as_grid));
        }

        listLayoutButton.setVisible(true);
        listLayoutButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (itemLayout == 2) {
                    listLayoutButton.setTitle(setText("grid"));
                    listLayoutButton.setIcon(getResources().getDrawable(R.drawable.ic_action_view_as_grid));
                    itemLayout = 0;
                } else {
                    listLayoutButton.setTitle(setText("list"));
                    listLayoutButton.setIcon(getResources().getDrawable(R.drawable.ic_action_view_as_list));
                    itemLayout = 2;
                }
                // Rebuilds the adapter so the new layout takes effect immediately.
                initialize();
                return false;
            }
        });

        try {
            // Tablets take the title from the category url with underscores turned into spaces;
            // phones use the category title. Any exception, for example a null category, is
            // swallowed and leaves the default title.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                setTitle(cate.url.replace("_", " "));
            } else {
                if (cate != null) {
                    setTitle(cate.title);
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse of the slide-in transition played in createActivity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The layout choice is copied into the user settings and written to the database, so the
        // next screen opens with the same layout.
        isPaused = true;
        if (getItemReciever != null) {
            LocalBroadcastManager.getInstance(ItemActivity.this).unregisterReceiver((getItemReciever));
        }

        if (reciever != null) {
            LocalBroadcastManager.getInstance(ItemActivity.this).unregisterReceiver((reciever));
        }
        try {
            UserSettings userSettings = ((AplicationInfo) getApplication()).getUserSettings();
            userSettings.layout = itemLayout;
            applicationDb.insertServerSettings(userSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This receiver is only registered in item mode, hence the null check.
        if (addToCartReciever != null) {
            LocalBroadcastManager.getInstance(ItemActivity.this).unregisterReceiver((addToCartReciever));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the intent and catId are stored here; the displayed content is not reloaded.
        currentIntent = intent;
        catId = currentIntent.getIntExtra("catId", -1);
    }

    /**
     * Wires up the search, sort and layout controls, loads the category from the database, and
     * chooses between showing subcategories, showing local items, or fetching items from the
     * server.
     */
    public void createActivity() {

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        currentIntent = getIntent();
        // A missing extra yields -1, which leads to the error dialog further down.
        catId = currentIntent.getIntExtra("catId", -1);

        itemLayout = ((AplicationInfo) getApplication()).getUserSettings().layout;

        itemRecyclerView = (RecyclerView) findViewById(R.id.recycler_listview);
        localSearch = (SearchView) findViewById(R.id.itemactivity_searchview);

        sortListButton = (ImageButton) findViewById(R.id.item_activity_sort_button);
        rootLayout = (CoordinatorLayout) findViewById(R.id.itemactivity_coordinatorLayout);
        removedCatList = new ArrayList<>();

        // Sorts the shown items if there are any, otherwise the subcategories, then rebuilds the
        // adapter. Each press advances sortingMethod to the next step.
        sortListButton.setOnClickListener(view -> {
            if (!currentList.isEmpty()) {
                sortItemList(currentList, null);
                updateItemAdapter(currentList, null, false);
            } else if (!catList.isEmpty()) {
                sortItemList(null, catList);
                updateItemAdapter(null, catList, false);
            }
        });

        localSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting filters even for queries shorter than three characters, unlike
                // typing.
                currentList = filterItemList(s);
                updateItemAdapter(currentList, null, true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Clearing the query restores the full category or item view and resets
                // searchCategoryList, so initialize rebuilds normally again.
                if (s == null || s.isEmpty()) {
                    if (isCategory) {
                        currentList = new ArrayList<>();
                        updateItemAdapter(null, catList, false);
                    } else {
                        currentList = filterItemList("");
                        updateItemAdapter(currentList, null, false);
                    }
                    searchCategoryList = null;
                } else {
                    // While typing, one- and two-character queries are ignored. From three
                    // characters, for example "abc", results are shown with onSearch true, which
                    // hides the cross-selling section and the info text.
                    if (s.length() > 2) {
                        currentList = filterItemList(s);
                        updateItemAdapter(currentList, null, true);
                    }
                }
                return true;
            }
        });

        localSearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search restores the subcategories, or the complete itemList in item
                // mode.
                if (isCategory) {
                    currentList = new ArrayList<>();
                    updateItemAdapter(null, catList, false);
                } else {
                    currentList = itemList;
                    updateItemAdapter(currentList, null, false);
                }
                return false;
            }
        });

        if (!getResources().getBoolean(R.bool.is_tablet) || (getResources().getBoolean(R.bool.is_tablet) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            if (getResources().getBoolean(R.bool.is_tablet)) {
                setupShoppingcart();
            }

            if (catId == -1) {
                startErrorDialog(ItemActivity.this, "Hittade inte vyn", "Kunde inte navigera till vyn.", false);
            } else {
                // Subcategories are those whose parent is this category's idGroup.
                cate = applicationDb.getCategoryWithId(catId);
                //kolla om nuvarande kategori har undergrupper.
                catList = applicationDb.getCategoriesWithParent(cate.idGroup);

                // Decided on the unfiltered list, so the screen stays in category mode even if
                // customer filtering below removes every subcategory.
                if (catList.size() != 0) {
                    isCategory = true;
                } else {
                    isCategory = false;
                }

                String currCat = "";
                // An empty customer category means no filtering happens at all.
                if (((AplicationInfo) getApplication()).currentCustomerCat != null) {
                    currCat = ((AplicationInfo) getApplication()).currentCustomerCat;
                }

                // Ta bort kategorier baserat p kundens kundkategori.
                if (!currCat.isEmpty()) {
                    // A subcategory without a customer-category list is shown to everyone. With
                    // viewProp "N" it is shown unless the customer category is listed, in which
                    // case it is hidden and recorded in removedCatList. Otherwise it is shown only
                    // when the customer category is listed. For example, with list "A,B" and
                    // viewProp "N", customer "B" hides it and customer "C" shows it.
                    ArrayList<Category> list = new ArrayList<>();
                    for (Category cat : catList){

                        //Tillg registrerad fr alla kategorier.
                        if (cat.custCatList != null && !cat.custCatList.isEmpty()){
                            // Customer categories are stored comma separated and compared ignoring
                            // case.
                            String[] customerCatList = cat.custCatList.split(",");

                            //Tillg blockerad fr nstlad kategori.
                            if (cat.viewProp != null && cat.viewProp.equalsIgnoreCase("N")){
                                boolean blockedContent = true;
                                for (String custCat: customerCatList){
                                    //Matchar den nstlade kategorin mot kundkategorin s blottlggs inte kategorin.
                                    if (custCat.equalsIgnoreCase(currCat)){
                                        if (!removedCatList.contains(cat)) {
                                            removedCatList.add(cat);
                                        }
                                        blockedContent = false;
                                    }
                                }
                                if (blockedContent){
                                    list.add(cat);
                                }
                            }else{
                                //Tillg registrerad fr nstlad kategori.
                                for (String custCat: customerCatList){
                                    //Matchar den nstlade kategorin mot kundkategorin s blottlggs kategorin.
                                    if (custCat.equalsIgnoreCase(currCat) && cat.viewProp != null){
                                        list.add(cat);
                                    }
                                }
                            }
                        }else{
                            //Ingen kundkategori hittades, visar fr public.
                            list.add(cat);
                        }
                    }
                    catList = list;
                }

                if (!isCategory) {
                    // Add-to-cart results matter only when items are shown.
                    LocalBroadcastManager.getInstance(this).registerReceiver(addToCartReciever, addToCartIntentFilter);
                    if (cate.items != null) {
                        //Kolla om endast delar av eller alla objekt finns lokalt
                        String[] array = cate.items.split("\u00ff");
                        itemList = applicationDb.getItemsFromCategory(cate.items);
                        crossItems = applicationDb.getItemsFromCategory(cate.crossSellingArts);
                        currentList = itemList;
                        if (currentList.size() != array.length) {
                            startGetItemListWs();
                        } else {
                            startGetItemWs();
                            initialize();
                        }
                    } else {
                        startGetItemListWs();
                    }
                } else {
                    initialize();
                }
            }
        }
    }

    //Filtrera varulistan med hjlp av sk-strngen.
    private ArrayList<Item> filterItemList(String s) {
        // Returns the search result, or an empty list if anything throws.
        ArrayList<Item> temp = new ArrayList<>();
        try {
            // An empty query reloads and returns the full category list, which also replaces
            // itemList.
            if (s == null || s.isEmpty()) {
                //ladda om alla items
                itemList = applicationDb.getItemsFromCategory(cate.items);
                return itemList;
            }

            UserSettings settings = ((AplicationInfo) getApplication()).getUserSettings();
            // Rebuilt on every search. The database query is limited to this category and all its
            // descendants, using the user's search filter setting.
            searchCategoryList = new ArrayList<>();
            getAllChilds(cate.idGroup, cate.idGroup);
            temp = applicationDb.getItemsFromSearch(s, settings.searchFilter, searchCategoryList);

            // Drops every result whose artCode matches an item, main or cross-selling, of a hidden
            // subcategory. For example, if a hidden subcategory contains article X1, X1 is removed
            // from the hits.
            if (!removedCatList.isEmpty()){
                // Varor i frbjudna underkategorier sorteras bort.

                ArrayList<Item> itemsInCat = new ArrayList<>();
                for (Category cat: removedCatList){
                    itemsInCat.addAll(applicationDb.getItemsFromCategory(cat.items));
                    itemsInCat.addAll(applicationDb.getItemsFromCategory(cat.crossSellingArts));
                }

                ArrayList<Item> tmp = new ArrayList<>();
                for (Item item: temp){
                    boolean same = false;
                    for (Item removedItem: itemsInCat){
                        if (removedItem.artCode.equals(item.artCode)){
                            same = true;

                        }
                    }
                    if (!same){
                        tmp.add(item);
                    }
                }
                temp = tmp;
            }
        } catch (Exception e) {
        }
        return temp;
    }

    //Sortera listan efter nuvarande sorteringsmetod och byt till nsta metod.
    void sortItemList(ArrayList<Item> list, ArrayList<Category> clist) {

        // Items take precedence: categories are sorted only when no non-empty item list is given.
        // The list is sorted in place, so the caller's list changes.
        if (list != null && list.size() > 0) {
            if (sortingMethod == 0) {
                // Ascending by price excluding VAT, with both prices compared as Double.
                Collections.sort(list, (item2, item) -> Double.valueOf(item2.priceExVAT).compareTo(Double.valueOf(item.priceExVAT)));
                //Stig p listan
                sortListButton.setImageResource(R.drawable.round_sort_white_36);
            } else if (sortingMethod == 2) {
                //bokstvsordning
                Collections.sort(list, (item2, item) -> item2.title.compareTo(item.title));
                sortListButton.setImageResource(R.drawable.twotone_sort_by_alpha_white_36);
            } else if (sortingMethod == 1) {
                //Sjunkande p listan
                Collections.reverse(list);

            } else if (sortingMethod == 3) {
                // Steps 1 and 3 only reverse the list, so they rely on it still being in the order
                // left by steps 0 and 2; this is what turns ascending into descending.
                Collections.reverse(list);
            }

        } else if (clist != null && clist.size() > 0) {

            // Categories are sorted by title on step 0. Any other step reverses them and sets -1,
            // so after the increment below the next press returns to step 0.
            if (sortingMethod == 0) {
                //bokstvsordning
                sortListButton.setImageResource(R.drawable.twotone_sort_by_alpha_white_36);
                Collections.sort(clist, (category, t1) -> category.title.compareTo(t1.title));

            } else {
                Collections.reverse(clist);
                sortingMethod = -1;

            }
        }

        // Wraps to 0 after step 3.
        sortingMethod++;
        if (sortingMethod >= 4) {
            sortingMethod = 0;
        }
    }

    /**
     * Handles the single reply to startGetItemListWs: it unregisters itself first, so each request
     * is answered once. On success it takes the list the background task stored on the application
     * object, reloads the category, requests variable prices and shows the items. An empty list
     * shows a toast instead. On error, only the progress bar is hidden.
     */
    private class GetItemListReciever extends BroadcastReceiver {
        @Override

        public void onReceive(Context context, final Intent intent) {

            LocalBroadcastManager.getInstance(ItemActivity.this).unregisterReceiver(getItemsListReciever);
            boolean error = intent.getBooleanExtra("error", false);
            progressBar.setVisibility(View.GONE);
            if (!error) {

                itemList = ((AplicationInfo) getApplication()).getTempItemList();
                currentList = itemList;

                cate = applicationDb.getCategoryWithId(cate.cId);

                if (itemList != null && !itemList.isEmpty()) {
                    startGetItemWs();
                    initialize();
                } else {
                    Toast.makeText(ItemActivity.this, setText("item_9"), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Startar tjnst fr att hmta informationen frn servern.
    private void startGetItemListWs() {
        // The receiver is registered before the task starts so its broadcast cannot arrive
        // unheard.
        getItemsListReciever = new GetItemListReciever();
        IntentFilter filter = new IntentFilter("com.caltetec.e_seller.GET_ITEM_LIST_BROADCAST");
        LocalBroadcastManager.getInstance(this).registerReceiver(getItemsListReciever, filter);
        progressBar.setVisibility(View.VISIBLE);
        new AsyncGetItems(cate, false).execute();
    }

    /**
     * Only runs online. For each distinct artCode marked varArt "true" that has no stored
     * variants, it starts one AsyncGetItem with its list index and section index 0 (main) or 1
     * (cross-selling). It returns true if any request started. lastIndexGetItemWs ends as the
     * highest main index requested; requests for indices 1 and 4, for example, leave 4.
     */
    private boolean startGetItemWs() {
        lastIndexGetItemWs = 0;
        boolean result = false;
        if (!((AplicationInfo) getApplication()).offlineModeActivated()) {

            ArrayList<String> gotItems = new ArrayList<>();
            for (int i = 0; i < itemList.size(); i++) {
                //only get items with variable articles and if they dont have prices
                if (itemList.get(i).varArt.equalsIgnoreCase("true")) {
                    String currentArtCode = itemList.get(i).artCode;
                    //skip article codes that have already been handled
                    if (!gotItems.contains(currentArtCode)) {
                        gotItems.add(currentArtCode);

                        if (applicationDb.getVarArtWithId(currentArtCode).isEmpty()) {
                            new AsyncGetItem(itemList.get(i), false, false, i, 0).execute();
                            lastIndexGetItemWs = i;
                            result = true;
                        }
                    }
                }
            }
            //Check for variable articlenumbers for crossitems
            if (crossItems != null && !crossItems.isEmpty()){
                ArrayList<String> gotCrossItems = new ArrayList<>();
                for (int i = 0; i < crossItems.size(); i++) {
                    //only get items with variable articles and if they dont have prices
                    if (crossItems.get(i).varArt.equalsIgnoreCase("true")) {
                        String currentArtCode = crossItems.get(i).artCode;
                        //skip article codes that have already been handled
                        if (!gotCrossItems.contains(currentArtCode)) {
                            gotCrossItems.add(currentArtCode);

                            if (applicationDb.getVarArtWithId(currentArtCode).isEmpty()) {
                                new AsyncGetItem(crossItems.get(i), false, false, i, 1).execute();
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Starts the background add-to-cart request; its outcome comes back through AddToCartReciever.
     */
    public void startAddToCartWs(Item item, VarArt var, String varArt, int q, int fragmentId) {
        new AsyncAddToCart(item, var, varArt, false, q, fragmentId).execute();
    }

    //Rekursiv, Sker igenom alla underkategorier fr att kunna ladda ner alla underliggande varor.
    public void getAllChilds(String idGroup, String rootCat) {

        // SGER EFTER ID:S P DE MATCHANDE KATEGORIERNA
        ArrayList<Category> resultList = applicationDb.getCategoriesWithParent(idGroup);
        // Depth first: the group itself is added, then each child in turn with its own id. For
        // example, A with children B and C, where B has child D, yields A, B, D, C. The caller
        // must have created searchCategoryList beforehand.
        searchCategoryList.add(rootCat);
        if (resultList != null && !resultList.isEmpty()) {
            for (int i = 0; i < resultList.size(); i++) {
                getAllChilds(resultList.get(i).idGroup, resultList.get(i).idGroup);
            }
        }
    }

    //Uppdaterar recyclerviewen med nya items, s ex efter att ha slt p skfltet.
    public void updateItemAdapter(ArrayList<Item> list, ArrayList<Category> lista, boolean onSearch) {

            // An item list takes precedence over a category list; with both null, only the
            // sections are cleared. The category info text is passed as the empty-list text except
            // during a search.
            String noItem = "";
            if (onSearch) {
                noItem = "";
            }else{
                noItem =  cate.infoText;
            }

            // The grid uses the item layouts and the list uses the list-row layouts. Both paths
            // clear the sections, add the main section, and add the cross-selling section headed
            // "Se även" only when not searching.
            if (itemLayout == 2) {
                itemRecyclerView.setLayoutManager(gridLayoutManager);
                sectionAdapter.removeAllSections();
                if (list != null) {
                    String footer = "";
                    firstSectionTag = (sectionAdapter.addSection(new ItemsSection(ItemActivity.this, list, 2, R.layout.item, footer, noItem, 0)));
                    //Visa "Se ven" om det finns varor + ingen sk finns utfrd.
                    if (crossItems != null && !crossItems.isEmpty() && !onSearch) {
                        // The cross-selling section receives list.size() + 1 as its last argument,
                        // where the main section receives 0; for example, 9 items give 10.
                        secondSectionTag = (sectionAdapter.addSection(new ItemsSection(ItemActivity.this, crossItems, 2, R.layout.item, "Se \u00e4ven", "", list.size() + 1)));
                    }
                } else if (lista != null) {
                    sectionAdapter.addSection(new ItemsSection(ItemActivity.this, lista, 2, R.layout.category, "", ""));
                }
                itemRecyclerView.setAdapter(sectionAdapter);
            } else {
                if(getResources().getBoolean(R.bool.is_tablet)) {
                    // On tablets a fresh staggered manager is created on every rebuild, while
                    // phones reuse the one linear manager.
                    staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    itemRecyclerView.setLayoutManager(staggeredGridLayoutManager);
                }else{
                    itemRecyclerView.setLayoutManager(recylcerLayoutManager);
                }
                sectionAdapter.removeAllSections();
                if (list != null) {
                    String footer = "";
                    firstSectionTag = (sectionAdapter.addSection(new ItemsSection(ItemActivity.this, list, 0, R.layout.listitem_layout, footer, noItem, 0)));
                    if (crossItems != null && !crossItems.isEmpty() && !onSearch) {
                        secondSectionTag =(sectionAdapter.addSection(new ItemsSection(ItemActivity.this, crossItems, 0, R.layout.listitem_layout, "Se \u00e4ven", "", list.size() + 1)));
                    }
                } else if (lista != null) {
                    sectionAdapter.addSection(new ItemsSection(ItemActivity.this, lista, 0, R.layout.listcategory_item, "", ""));
                }
                itemRecyclerView.setAdapter(sectionAdapter);
            }
    }

    /**
     * No loader is created here, and the loader callbacks below do nothing.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Handles one reply per variable-price item request. It refreshes the row at listIndex in the
     * section chosen by sectionIndex (0 main, 1 cross-selling). When listIndex matches
     * lastIndexGetItemWs, it also runs UpdateItem for every index below the adapter's total item
     * count in that section.
     */
    private class GetItemReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean error = intent.getBooleanExtra("error", false);
                // Missing extras default to -1, which matches neither section.
                int index = intent.getIntExtra("listIndex", -1);
                int mainIndex = intent.getIntExtra("sectionIndex", -1);

                if (!error) {
                    if (mainIndex == 0){
                        ItemsSection firstSection= (ItemsSection) sectionAdapter.getSection(firstSectionTag);
                        firstSection.UpdateItem(index);
                    } else if (mainIndex == 1){
                        ItemsSection firstSection= (ItemsSection) sectionAdapter.getSection(secondSectionTag);
                        firstSection.UpdateItem(index);
                    }
                    if (lastIndexGetItemWs == index) {
                        // Last requested item arrived, refresh every row of the section.
                        for (int i = 0; i < sectionAdapter.getItemCount(); i++) {
                            if (mainIndex == 0){
                                ItemsSection firstSection= (ItemsSection) sectionAdapter.getSection(firstSectionTag);
                                firstSection.UpdateItem(i);
                            } else if (mainIndex == 1){
                                ItemsSection firstSection= (ItemsSection) sectionAdapter.getSection(secondSectionTag);
                                firstSection.UpdateItem(i);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Refreshes the whole list only when the broadcast's group id equals the current category's;
     * Objects.equals also accepts a null id.
     */
    public class ItemResponseReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String updateGroupID = intent.getStringExtra("updateGroupId");
            if (Objects.equals(cate.idGroup, updateGroupID)) {
                sectionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reports add-to-cart results. A "deletedArt" status shows a removal message. Otherwise,
     * unless fragmentIndex is "999", it shows a snackbar with the last added quantity and an undo
     * action, or with the total quantity when the last added quantity is 0.
     */
    private class AddToCartReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            boolean error = intent.getBooleanExtra("error", false);
            String status = intent.getStringExtra("statusCode");
            final String cId = intent.getStringExtra("itemId");
            String cName = intent.getStringExtra("itemName");
            int cQnty = intent.getIntExtra("itemQnty", 0);
            final int cLAQnty = intent.getIntExtra("itemLastAddedQnty", 0);
            final String cSId = intent.getStringExtra("cartRow");
            final String fragmentType = intent.getStringExtra("fragmentIndex");
            int position = intent.getIntExtra("position",-1);

            if (!error) {
                if (Objects.equals(status, "deletedArt")) {
                    Snackbar.make(rootLayout, cName + " togs bort fr\u00e5n varukorgen.", Snackbar.LENGTH_LONG).show();
                    itemRecyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    try {
                        // Index "999" suppresses the confirmation snackbar, but the rows below are
                        // still updated.
                        if (fragmentType == null || !fragmentType.equals("999")) {
                            if (cLAQnty == 0) {
                                Snackbar.make(rootLayout, cQnty + "x " + cName + " " + setText("cart_21"), Snackbar.LENGTH_LONG).show();
                            } else {
                                Snackbar.make(rootLayout, cLAQnty + "x " + cName + " " + setText("cart_21"), Snackbar.LENGTH_LONG)
                                        .setAction(setText("undo"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                sectionAdapter.notifyDataSetChanged();
                                                // Undo hands the item id and cart row id to the
                                                // shared shopping cart, then confirms with a short
                                                // snackbar.
                                                shoppingCart.undoAddToCart(cId, cSId);
                                                Snackbar.make(rootLayout, cLAQnty + "x " + cName + " " + setText("item_11"), Snackbar.LENGTH_SHORT)
                                                        .show();
                                            }
                                        })
                                        .show();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Rows are updated by item id only when a position was sent and the user
                    // setting addCartItemsToNewRow is 1. Both sections are checked because the
                    // item may appear in either.
                    if (position != -1) {
                        if (((AplicationInfo) getApplication()).getUserSettings().addCartItemsToNewRow == 1) {
                            if (firstSectionTag != null) {
                                ItemsSection firstSection = (ItemsSection) sectionAdapter.getSection(firstSectionTag);
                                firstSection.UpdateItem(cId);
                            }
                            if (secondSectionTag != null && sectionAdapter.getSection(secondSectionTag) != null) {
                                ItemsSection secondSection = (ItemsSection) sectionAdapter.getSection(secondSectionTag);
                                secondSection.UpdateItem(cId);
                            }
                        }
                    }
                }
            }

            // Runs for every broadcast, errors included, whenever the list has an adapter.
            if (itemRecyclerView != null && itemRecyclerView.getAdapter() != null) {
                itemRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
