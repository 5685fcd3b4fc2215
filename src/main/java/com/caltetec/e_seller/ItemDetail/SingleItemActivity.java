/*
 * Shows the detail screen for one catalogue article and keeps it in step with cart events sent
 * over LocalBroadcastManager. onCreate resolves the Item from the local database, falling back to
 * a remote fetch (startGetItemWs) whose result arrives in GetItemReciever. The tabbed pager is
 * built either at once by initViewsPhone or later by that receiver. Both paths use addFragment and
 * addTabs, which fill fragmentList and fragmentIndexlist in step. The receivers then route add,
 * delete and lock events to whichever fragment holders exist. Those holders are kept as fields for
 * this purpose.
 */
package com.caltetec.e_seller.ItemDetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments.ItemDetailFifthFragment;
import com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments.ItemDetailFirstFragment;
import com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments.ItemDetailFourthFragment;
import com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments.ItemDetailSecondFragment;
import com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments.ItemDetailThirdFragment;
import com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments.ItemDetailViewPager;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The public item, chosenVarArt and the fragment holder fields are shared state: the receivers,
 * the pager adapter and methods such as startAddToCartWs and changeVarArt all read or replace them
 * while the screen is open.
 */
public class SingleItemActivity extends BaseActivity {

    private final String TAG = SingleItemActivity.class.getName();

    public Item item;
    ArrayList<Item> crossItems;

    /**
     * Launch extras read in onCreate; artName also serves as the toolbar title while item is still
     * null, and artCode is handed to the list fragment with each cart row update.
     */
    String artId, artName, artCode, chosenItemImg;
    /**
     * Any non-empty value makes the pager open on the variant tab (fragment index 4) and is passed
     * on to that fragment.
     */
    String goToDim1;
    GetItemReciever getItemReciever;
    ItemResponseReciever reciever;

    AddToCartReciever addToCartReciever;
    RowLockedChangedReciever lockChangedReciever;
    RowDeletedReciever scDeletedReciever;

    public CoordinatorLayout rootLayout;

    WebView info;

    ProgressBar pb;

    //fragment staff

    ItemDetailFirstFragment firstFragmentHolder;
    ItemDetailSecondFragment secondFragmentHolder;
    ItemDetailThirdFragment thirdFragmentHolder;
    ItemDetailFourthFragment fourthFragmentHolder;
    ItemDetailFifthFragment fifthFragmentHolder;
    View view;

    MyPagerAdapter myPagerAdapter;
    ItemDetailViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Runs parallel to fragmentIndexlist: position i here holds the fragment whose kind (1 to 5)
     * is stored at position i there, so tab positions can be mapped back to fragment kinds.
     */
    ArrayList<Fragment> fragmentList;
    ArrayList<Integer> fragmentIndexlist;
    //chosenVarArt

    VarArt chosenVarArt;

    View v;

    Uri uri;


    /**
     * fragmentList must exist before any addFragment call, and chosenVarArt starts null so
     * chooseVarArt knows no variant has been picked yet.
     */
    public SingleItemActivity() {
        super();
        chosenVarArt = null;
        fragmentList = new ArrayList<Fragment>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_single_item);
            // The shared-element enter transition stays on hold until
            // scheduleStartPostponedTransition calls startPostponedEnterTransition.
            postponeEnterTransition();

            toolbar = (Toolbar) findViewById(R.id.single_itemactivity_toolbar);

            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Records whether a remote item fetch is pending; initViewsPhone skips building the
            // tabs in that case and leaves it to GetItemReciever.
            boolean getItemWsStarted = false;

            crossItems = new ArrayList<>();

            Intent intent = getIntent();
            artId = intent.getStringExtra("artId");
            artName = intent.getStringExtra("artName");
            artCode = intent.getStringExtra("artCode");
            String chosenVarArtCode = intent.getStringExtra("varArtCode");
            chosenItemImg = intent.getStringExtra("chosenItemImg");
            goToDim1 = intent.getStringExtra("goToVarArtTab");

            // A variant code from the launcher pre-selects that variant, so chooseVarArt will not
            // choose one itself.
            if (chosenVarArtCode != null && !chosenVarArtCode.isEmpty()) {
                chosenVarArt = applicationDb.getVarArtWithCode(chosenVarArtCode);
            }

            /**
             * FIND ITEM BY ID
             */
            item = applicationDb.getItemWithId(artId);
            // When the id lookup fails, the variant's parentItem is tried as an article code.
            if (item == null){
                if (chosenVarArt != null){
                    item = applicationDb.getItemWithArtCode(chosenVarArt.parentItem);
                }
            }

            // Decides whether to fetch remotely: with no local item, the fetch uses the variant's
            // parent code if a variant is known, else the launch artCode; with a local item,
            // chooseVarArt may already have started a fetch, and otherwise a fetch is made when
            // getArticle is not 1 or shouldBeUpdated() says so, unless offline mode is active.
            // After this chain, getItemWsStarted is false only when item is non-null, which
            // initViewsPhone relies on.
            if (item == null) {
                if (chosenVarArt != null){
                    getItemWsStarted = true;
                    startGetItemWs(chosenVarArt.parentItem, artName, artId, false);
                }else{
                    getItemWsStarted = true;
                    startGetItemWs(artCode, artName, artId, false);
                }


            } else if (chooseVarArt()) {
                //chooseVarArt hat das GetItemWS bereits gestartet
                getItemWsStarted = true;
            } else if (item.getArticle != 1 || item.shouldBeUpdated()) {
                //wir wissen den artikel, aber immer noch können sich Preise geändert haben
                //oder nich in der varArts-DB vorhanden sind

                if (!((AplicationInfo)getApplication()).offlineModeActivated()){
                    getItemWsStarted = true;
                    startGetItemWs(item.artCode,item.title,item.iId,false);

                }

            }

            // Must follow the lookup above because, without a pending fetch, it reads item fields
            // to decide which tabs to create.
            initViewsPhone(getItemWsStarted);

            //um kaufvorgang zu reagieren
            IntentFilter addToCardIF = new IntentFilter("com.caltetec.e_seller.ADD_TO_CART_BROADCAST");
            // The add-to-cart, lock-change and row-deleted receivers live from here until
            // onDestroy, so cart events are handled even while the activity is paused.
            addToCartReciever = new AddToCartReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(addToCartReciever, addToCardIF);

            //um lock-events zu reagieren
            IntentFilter lockChanged = new IntentFilter("com.caltetec.e_seller.SCITEM_LOCK_CHANGED");
            lockChangedReciever = new RowLockedChangedReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(lockChangedReciever, lockChanged);

            //um gelöschte ScItem-events zu reagieren
            IntentFilter isDeleted = new IntentFilter("com.caltetec.e_seller.SCITEM_DELETED");
            scDeletedReciever = new RowDeletedReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(scDeletedReciever, isDeleted);

        } catch (Exception e) {
            e.printStackTrace();

            startErrorDialog(this,setText("error_3"), setText("error_2") + " SingleItemActivity", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "OnResume");

        // The price-update receiver is registered per resume and removed in onPause, so update
        // broadcasts reach it only while the screen is in front.
        try {
            //um update-response zu reagieren
            IntentFilter remoteUpdate = new IntentFilter("com.caltetec.e_seller.UPDATEPRICE_INTENT");
            reciever = new ItemResponseReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(reciever, remoteUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(reciever);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each unregister sits in its own try block so one failure cannot stop the others;
     * getItemReciever may already have been removed by its own onReceive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (lockChangedReciever != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(lockChangedReciever);
        } catch (Exception e) {}

        try {
            if (scDeletedReciever != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(scDeletedReciever);
        } catch (Exception e) {}

        try {
            if (addToCartReciever != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(addToCartReciever);
        } catch (Exception e) {}

        try {
            if (getItemReciever != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(getItemReciever);
        } catch (Exception e) {}
    }

    /**
     * The title follows the loaded state: the launch name before item is known, basetitle for
     * variant articles and title otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (item == null)
            setTitle(artName);
        else {
            if (item.varArt != null && item.varArt.equalsIgnoreCase("true")){
                setTitle(item.basetitle);
            } else
                setTitle(item.title);
        }

        return true;
    }

    /**
     * Receives the result of the fetch started by startGetItemWs and rebuilds every tab from the
     * fetched or reloaded item.
     */
    private class GetItemReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself first, so each fetch is answered at most once; a later fetch
            // registers a new receiver.
            LocalBroadcastManager.getInstance(SingleItemActivity.this).unregisterReceiver(getItemReciever);

            boolean hasError = intent.getBooleanExtra("error", false);
            String statusCode = intent.getStringExtra("statusCode");

            // On error, nothing is rebuilt: the screen keeps whatever tabs it had, which is none
            // when the fetch was started from onCreate.
            if (!hasError) {
                // With no item yet, the fetched article is read from the application object;
                // otherwise the local copy is reloaded by iId so the fetched data takes effect.
                if (item == null) {
                    item = ((AplicationInfo) getApplication()).chosenOnlineItem;
                    if (item == null) {
                        startErrorDialog(SingleItemActivity.this, setText("error_9"), setText("error_25") + " " + statusCode, false);
                        return;
                    }
                } else
                    item = applicationDb.getItemWithId(item.iId);


                // A variant is chosen only when the database already holds variants for this
                // article code, which keeps chooseVarArt from starting yet another fetch.
                if (item.varArt != null && item.varArt.equalsIgnoreCase("true") && !applicationDb.getVarArtWithId(item.artCode).isEmpty()) {
                    chooseVarArt();
                    setTitle(item.basetitle);
                }

                // The count drops to zero before fragmentList is cleared, so the pager never asks
                // for a position in the emptied list.
                myPagerAdapter.setSize(0);
                fragmentList.clear();

                // Tab order is fixed: gallery (1), description (2) only with non-empty row text,
                // list (3), variants (4) only for variant articles, extras (5) only with
                // accessories or cross items. For example, an item with no text, no variants and
                // some accessories gets kinds [1, 3, 5] and three tabs.
                addFragment(1);
                if (item.rowText != null && !item.rowText.isEmpty() && !item.rowText.equalsIgnoreCase("<html><body></body></html>"))
                    addFragment(2);
                addFragment(3);
                if (item.varArt != null && item.varArt.equalsIgnoreCase("true"))
                    addFragment(4);
                if ((item.accessories != null && !item.accessories.isEmpty())
                    || (item.crossItems != null && !item.crossItems.isEmpty())
                ){
                    addFragment(5);
                }
                // addTabs must come after setSize, because setSize's notifyDataSetChanged makes
                // the TabLayout linked by setupWithViewPager create the tabs that addTabs then
                // gets by position.
                myPagerAdapter.setSize(fragmentIndexlist.size());
                addTabs();

                try {
                    // indexOf gives the tab position of the variant fragment, or -1 when this item
                    // has none.
                    if (goToDim1 != null && !goToDim1.isEmpty()){
                        viewPager.setCurrentItem(fragmentIndexlist.indexOf(4));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers a fresh GetItemReciever before launching AsyncGetItem, so the broadcast answering
     * this request cannot arrive before a receiver is listening.
     */
    private void startGetItemWs(String itemCode, String itemName, String itemId, boolean update) {
        getItemReciever = new GetItemReciever();
        IntentFilter getItemIF = new IntentFilter("com.caltetec.e_seller.GET_ITEM_BROADCAST");
        LocalBroadcastManager.getInstance(this).registerReceiver(getItemReciever, getItemIF);

        AsyncGetItem getItemObj = new AsyncGetItem(itemCode, itemName, itemId, true);
        getItemObj.execute();

    }


    /**
     * Passes the update group id of each price-update broadcast to item.isPartOfCat; errors are
     * swallowed so a bad broadcast cannot close the screen.
     */
    private class ItemResponseReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String updateGroupId = intent.getStringExtra("updateGroupId");

                if (item != null)
                    item.isPartOfCat(updateGroupId);

            } catch (Exception e) {

            }
        }
    }

    /**
     * Handles the result of an add-to-cart or removal request and refreshes only the fragments
     * that currently exist.
     */
    private class AddToCartReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress bar is hidden for every result, error or not, before any other step.
            pb.setVisibility(View.GONE);

            boolean hasError = intent.getBooleanExtra("error", false);
            String statusCode = intent.getStringExtra("statusCode");

            String itemId = intent.getStringExtra("itemId");
            String itemName = intent.getStringExtra("itemName");
            int itemQnty = intent.getIntExtra("itemQnty", 0);
            int itemLastAddedQnty = intent.getIntExtra("itemLastAddedQnty", 0);
            String newRowId = intent.getStringExtra("cartRow");
            String itemArtCode = intent.getStringExtra("itemArtCode");
            String fragmentIndex = intent.getStringExtra("fragmentIndex");
            String itemAmount = intent.getStringExtra("itemAmount");
            String itemAmountVat = intent.getStringExtra("itemAmountVat");
            String varArtCode = intent.getStringExtra("varItemCode");

            if (!hasError) {
                // A deletedArt status means a cart row was removed. The first three fragments
                // react only if the event concerns this article: either its artCode, or the chosen
                // variant's artNumber when a real variant code ("none" and empty excluded) comes
                // with it.
                if (Objects.equals(statusCode, "deletedArt")) {
                    if (item.artCode.equals(itemId) || (varArtCode != null && !varArtCode.equals("none") && !varArtCode.isEmpty() && chosenVarArt != null && chosenVarArt.artNumber.equals(itemId))) {
                        /**
                         * Item wiird gelöscht
                         */
                        if (newRowId == null || newRowId.equals("-")) {
                            //undo is_in_cart-Text
                            try {
                                // Gallery and variant views are refreshed only when no specific
                                // row is named (null or "-").
                                if (firstFragmentHolder != null && firstFragmentHolder.isAdded())
                                    firstFragmentHolder.undoInCart();
                            } catch (Exception e) {
                            }

                            try {
                                if (fourthFragmentHolder != null && !fourthFragmentHolder.isDetached()) {
                                    fourthFragmentHolder.updateInCartViews();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // The list fragment drops the named row in every matching case.
                        try {
                            if (thirdFragmentHolder != null && thirdFragmentHolder.isAdded())
                                thirdFragmentHolder.deleteLayout(newRowId, false);
                        } catch (Exception e) {
                        }
                    }

                    // The extras tab lists other articles, so it is updated even when the event
                    // does not concern this article; the method then returns so the add path below
                    // does not also run.
                    try {
                        if (fifthFragmentHolder != null && fifthFragmentHolder.isAdded())
                            fifthFragmentHolder.update(itemArtCode);
                    } catch (Exception e) {
                    }

                    return;
                }

                // Same article-or-variant match as in the delete branch, here for a successful
                // add.
                if (item.artCode.equals(itemId) || (varArtCode != null && !varArtCode.equals("none") && !varArtCode.isEmpty() && chosenVarArt != null && chosenVarArt.artNumber.equals(itemId))) {

                    if (newRowId == null || newRowId.equals("-")) {
                        //update is_in_cart

                        try {
                            if (firstFragmentHolder != null && firstFragmentHolder.isAdded()){

                                firstFragmentHolder.UpdateFragmentPrices(((AplicationInfo) getApplication()).getShoppingCart(), SingleItemActivity.this);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (fourthFragmentHolder != null && !fourthFragmentHolder.isDetached())
                                fourthFragmentHolder.updateInCartViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The list fragment gets the full row data plus the launch artCode so it can
                    // add or update the row for fragmentIndex.
                    try {
                        if (thirdFragmentHolder != null && thirdFragmentHolder.isAdded())
                            thirdFragmentHolder.updateInCartRow(fragmentIndex, itemId, itemName, itemQnty, itemLastAddedQnty, newRowId, artCode);
                    } catch (Exception e) {
                    }
                }

                // The extras fragment gets every successful add, matching or not, since it may
                // show the added article as an accessory or cross item.
                try {
                    if (fifthFragmentHolder != null && fifthFragmentHolder.isAdded())
                        fifthFragmentHolder.addToCartMsg(fragmentIndex, itemId, itemName, itemQnty, itemLastAddedQnty, newRowId);
                } catch (Exception e) {
                }

            }

        }
    }

    /**
     * lastRequiredQnty must be a decimal integer string, since Integer.parseInt throws on anything
     * else. The limit checks below use the activity's own item, while the request carries the item
     * and variant passed in.
     */
    public void startAddToCartWs(Item item, VarArt varArt, String lastRequiredQnty, String newRowId, int rowIndex, String checkQuantity) {
        pb.setVisibility(View.GONE);

        // Totals the requested amount and the unlocked units of this article and variant already
        // in the cart; the request itself still carries only lastRequiredQnty.
        int requiredCartRows = Integer.parseInt(lastRequiredQnty) + (int) ((AplicationInfo) getApplication()).getShoppingCart().getAmountOfUnlockedArticleInCart(this.item,varArt);

        // Raises the total to the default quantity when it falls below it; when the
        // is_e_seller_customer flag is set, a total at or below minInCart is raised to minInCart.
        if (requiredCartRows < this.item.defQuant) {
            requiredCartRows = this.item.defQuant;
        }
        if(requiredCartRows <= this.item.minInCart && getResources().getBoolean(R.bool.is_e_seller_customer) ){
            requiredCartRows = (int) this.item.minInCart;
        }

        // A maxInCart of 0 means no upper limit. Example on a customer build: 2 requested plus 3
        // in the cart with maxInCart 5 gives 5 >= 5, so the error dialog shows and no request is
        // sent.
        if (this.item.maxInCart != 0 && requiredCartRows >= this.item.maxInCart && getResources().getBoolean(R.bool.is_e_seller_customer)) {
            startErrorDialog(this, getString(R.string.error_38), getString(R.string.error_29) + " " + this.item.minInCart, true);
        } else {
            AsyncAddToCart mailObj = new AsyncAddToCart(item, varArt, lastRequiredQnty, false, newRowId, rowIndex, checkQuantity);
            mailObj.execute();
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode) {

    }

//region PHONE_ONLY

    public void initViewsPhone(boolean ws) {

        // Wires the pager and tabs in both cases; the fragments are added only when ws is false,
        // which onCreate allows only once item is loaded. Any failure ends in an error dialog.
        try {
            fragmentIndexlist = new ArrayList<>();
            rootLayout = findViewById(R.id.single_item_coordinatorLayout);
            tabLayout = (TabLayout) findViewById(R.id.singleitem_tabLayout);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            pb = findViewById(R.id.singleitem_pb);
            myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
            viewPager = (ItemDetailViewPager) findViewById(R.id.singleitem_viewpager);
            viewPager.setAdapter(myPagerAdapter);
            viewPager.setPagingEnabled(false);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // Tab taps move the pager, and the page-change listener moves the tab indicator back,
            // keeping both in step in either direction.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            });
            tabLayout.setupWithViewPager(viewPager);
            // Same tab rules as in GetItemReciever, applied to the locally found item when no
            // fetch is pending.
            if(!ws){
                addFragment(1);
                if (item.rowText != null && !item.rowText.isEmpty() && !item.rowText.equalsIgnoreCase("<html><body></body></html>"))
                    addFragment(2);
                addFragment(3);
                if (item.varArt != null && item.varArt.equalsIgnoreCase("true"))
                    addFragment(4);
                if ((item.accessories != null && !item.accessories.isEmpty())
                        || (item.crossItems != null && !item.crossItems.isEmpty())
                ){
                    addFragment(5);
                }
                myPagerAdapter.setSize(fragmentIndexlist.size());
                addTabs();
            }

            // When the tabs are deferred to GetItemReciever, fragmentIndexlist is still empty
            // here, so this jump has no variant position to find; the receiver repeats it after
            // the rebuild.
            try {
                if (goToDim1 != null && !goToDim1.isEmpty()){
                    viewPager.setCurrentItem(fragmentIndexlist.indexOf(4));
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            startErrorDialog(this, setText("error_3"), "", false);
        }

    }

    /**
     * Creates the fragment for a kind, keeps it in its holder field for the receivers, and appends
     * it and its kind to both lists at the same position. Later calls for the same kind replace
     * the holder reference.
     */
    public void addFragment(int fragIndex) {
        switch (fragIndex) {
            case 1:
                firstFragmentHolder = ItemDetailFirstFragment.newInstance(item.iId, chosenItemImg);
                fragmentList.add(firstFragmentHolder);
                break;
            case 2:
                secondFragmentHolder = ItemDetailSecondFragment.newInstance(item.rowText, item.basetitle);
                fragmentList.add(secondFragmentHolder);
                break;
            case 3:
                thirdFragmentHolder = ItemDetailThirdFragment.newInstance(item.iId);
                fragmentList.add(thirdFragmentHolder);
                break;
            case 4:
                fourthFragmentHolder = ItemDetailFourthFragment.newInstance(item.iId, goToDim1);
                fragmentList.add(fourthFragmentHolder);
                break;
            case 5:
                fifthFragmentHolder = ItemDetailFifthFragment.newInstance(item.iId);
                fragmentList.add(fifthFragmentHolder);
                break;
        }
        fragmentIndexlist.add(fragIndex);
    }

    /**
     * Sets a custom title and icon view on each tab, looked up by the kind at that position, so
     * tab i always matches fragmentList position i.
     */
    public void addTabs() {
        String title = "";
        int icon = 0;
        for (int i = 0; i < fragmentIndexlist.size(); i++) {
            switch (fragmentIndexlist.get(i)) {
                case 1:
                    title = getString(R.string.info_88);
                    icon = R.drawable.ic_photo_library;
                    break;
                case 2:
                    title = getString(R.string.info_87);
                    icon = R.drawable.ic_description;
                    break;
                case 3:
                    title = getString(R.string.info_89);
                    icon = R.drawable.ic_list;
                    break;
                case 4:
                    title = getString(R.string.info_90);
                    icon = R.drawable.ic_widgets;
                    break;
                case 5:
                    title = getString(R.string.info_91);
                    icon = R.drawable.ic_more_horiz;
                    break;
            }
            // The tab view is inflated with no parent and then handed to the tab, which owns it
            // from here on.
            TextView customTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_item_detail_tab, null);
            customTab.setText(title);
            customTab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            tabLayout.getTabAt(i).setCustomView(customTab);

        }

    }

    /**
     * Entry point for fragments changing a quantity: uses the current item and chosen variant,
     * with -1 as the row index.
     */
    public void updateFragmentValue(String amount, String newRowId, String checkQuantity) {
        startAddToCartWs(item, chosenVarArt, amount, newRowId, -1, checkQuantity);
    }

    /**
     * Stores the variant both on the activity and on item.chosenVarArt, so code reading either one
     * sees the same choice.
     */
    public void changeVarArt(VarArt chosenVarArt){
        this.chosenVarArt = chosenVarArt;
        this.item.chosenVarArt = chosenVarArt;
        try{
            if (firstFragmentHolder != null)
                firstFragmentHolder.isAdded();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try{
            if (thirdFragmentHolder != null)
                thirdFragmentHolder.isAdded();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Serves pages from the shared fragmentList; the page count comes only from setSize, so the
     * list can be rebuilt while the pager reports zero pages.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs = 0;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        public void setSize(int size) {
            this.mNumOfTabs = size;
            notifyDataSetChanged();
        }
    }

//endregion PHONE_ONLY

    private class RowDeletedReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles a removed cart row: deleteAll clears the cart state in every fragment and
            // returns; otherwise the fragments react according to whether the row belongs to this
            // article.
            try {
                String itemId = intent.getStringExtra("itemId");
                String rowId = intent.getStringExtra("rowId");
                String baseArticleCod = intent.getStringExtra("baseArtCode");
                boolean clearAll = intent.getBooleanExtra("deleteAll", false);

                if (clearAll) {

                    try {
                        if (firstFragmentHolder != null && firstFragmentHolder.isAdded())
                            firstFragmentHolder.undoInCart();
                    } catch (Exception e) {
                    }

                    try {
                        if (thirdFragmentHolder != null && thirdFragmentHolder.isAdded())
                            thirdFragmentHolder.deleteLayout(rowId, true);
                    } catch (Exception e) {
                    }

                    try {
                        if (fourthFragmentHolder != null && fourthFragmentHolder.isAdded())
                            fourthFragmentHolder.updateInCartViews();
                    } catch (Exception e) {
                    }

                    try {
                        if (fifthFragmentHolder != null && fifthFragmentHolder.isAdded())
                            fifthFragmentHolder.deleteAll();
                    } catch (Exception e) {
                    }

                    return;
                }

                // Matches this article or, with a real base article code, the chosen variant; any
                // other article is reported to the extras fragment with a count of 0.
                if (item.artCode.equals(itemId) || (baseArticleCod != null && !baseArticleCod.equals("none") && !baseArticleCod.isEmpty() && chosenVarArt != null && chosenVarArt.artNumber.equals(itemId))) {

                    if (rowId == null || rowId.equals("-")) {
                        //undo is_in_cart-Text

                        try {
                            if (firstFragmentHolder != null && firstFragmentHolder.isAdded())
                                firstFragmentHolder.undoInCart();
                        } catch (Exception e) {
                        }

                        try {
                            if (fourthFragmentHolder != null && fourthFragmentHolder.isAdded())
                                fourthFragmentHolder.updateInCartViews();
                        } catch (Exception e) {
                        }
                    }

                    try {
                        if (thirdFragmentHolder != null && thirdFragmentHolder.isAdded())
                            thirdFragmentHolder.deleteLayout(rowId, false);
                    } catch (Exception e) {
                    }

                } else {

                    try {
                        if (fifthFragmentHolder != null && fifthFragmentHolder.isAdded())
                            fifthFragmentHolder.updateRow(itemId, 0);
                    } catch (Exception e) {
                    }

                }

            } catch (Exception e) {
                startErrorDialog(SingleItemActivity.this,setText("error_3"), "", true);
            }
        }
    }

    /**
     * Handles a cart row whose lock state changed, passing old and new row ids so the list
     * fragment can swap the row.
     */
    private class RowLockedChangedReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {


                String itemId = intent.getStringExtra("itemId");
                String newRowId = intent.getStringExtra("newRowId");
                String oldRowId = intent.getStringExtra("oldRowId");
                String baseArticleCod = intent.getStringExtra("baseArtCode");

                // itemId is null-checked here because it is compared with equals before
                // item.artCode is.
                if ((itemId != null && itemId.equals(item.artCode)) || (baseArticleCod != null && !baseArticleCod.equals("none") && !baseArticleCod.isEmpty() && chosenVarArt != null && chosenVarArt.artNumber.equals(itemId))) {
                    //undo is_in_cart-Text
                    try {
                        // The in-cart marker is removed only when no unlocked units of this
                        // article or variant are left in the cart.
                        if (firstFragmentHolder != null && firstFragmentHolder.isAdded() && shoppingCart.getAmountOfUnlockedArticleInCart(item,chosenVarArt) < 1)
                            firstFragmentHolder.undoInCart();
                    } catch (Exception e) {
                    }

                    try {
                        if (thirdFragmentHolder != null && thirdFragmentHolder.isAdded())
                            thirdFragmentHolder.updateLock(oldRowId, newRowId);
                    } catch (Exception e) {
                    }

                    try {
                        if (fourthFragmentHolder != null && fourthFragmentHolder.isAdded()) {
                            fourthFragmentHolder.updateInCartViews();
                        }
                    } catch (Exception e) {
                    }


                } else {

                    try {
                        if (fifthFragmentHolder != null && fifthFragmentHolder.isAdded())
                            fifthFragmentHolder.updateRow(itemId, 0);
                    } catch (Exception e) {
                    }

                }

            } catch (Exception e) {
                startErrorDialog(SingleItemActivity.this,setText("error_3"), "", true);
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks a variant for a variant article when none is chosen. It returns true only when it had
     * to start a remote fetch because the database held no variants; in every other case it
     * returns false.
     */
    public boolean chooseVarArt(){
        if ("true".equalsIgnoreCase(item.varArt)){
            if (chosenVarArt == null){
                VarArt chosenVar = null;

                applicationDb.getVarArtWithId(item.artCode);

                // Variants are loaded from the item's own varArts field; an empty result starts a
                // fetch and stops, since there is nothing to choose from.
                ArrayList<VarArt> varArts = applicationDb.getVarArts(item.varArts);
                if (varArts.isEmpty()){
                    //wir wissen das der artikel ein varart ist ,aber wir haben keine varart in der db
                    startGetItemWs(item.artCode,item.title,item.iId,true);
                    return true;
                }

                // With a dim1 value, a variant qualifies when its artNumber contains dim1 more
                // than once, or exactly once but not at the end; otherwise the first variant is
                // taken.
                if (item.dim1 != null && !item.dim1.isEmpty()){
                    // Runs from last to first and overwrites on each hit, so the lowest-index
                    // qualifying variant wins. Example with dim1 "R": "A-R-L" qualifies (one hit,
                    // not at the end), "B-L-R" does not (its only hit ends the string).
                    for (int i = varArts.size(); i >= 1; i--) {
                        int occurancesOfDim1 = checkForStringOcc(varArts.get(i - 1).artNumber, item.dim1);
                        if (occurancesOfDim1 > 1 || (occurancesOfDim1 == 1 && !varArts.get(i - 1).artNumber.endsWith(item.dim1))) {
                            chosenVar = varArts.get(i - 1);
                        }
                    }
                }
                else{
                    chosenVar = varArts.get(0);
                }
                this.chosenVarArt = chosenVar;

                // When no variant qualifies, the first loaded variant is used, so a variant
                // article always ends up with one here.
                if (chosenVar == null){
                    if (!varArts.isEmpty())
                        this.chosenVarArt = varArts.get(0);
                    else {
                        if (((AplicationInfo)getApplication()).offlineModeActivated())
                            startErrorDialog(this,setText("error_24"),setText("om_14"),false);
                    }
                }

            }
        }
        return false;
    }

    public VarArt getChosenVarArt(){
        return this.chosenVarArt;
    }

    //region transition staff
    public void scheduleStartPostponedTransition(final View sharedElement) {
        // Resumes the enter transition postponed in onCreate once the shared element is about to
        // be drawn for the first time, when its layout is known.
        sharedElement.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so the transition is started only once.
                        sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);
                        startPostponedEnterTransition();
                        // Returning false skips this one frame, so the first drawn frame is
                        // already part of the transition.
                        return false;
                    }
                });
    }

    //endregion transition staff

    //for var article
    public int checkForStringOcc(String string, String subString) {
        // Counts non-overlapping matches by jumping past each hit: "ababab" with "ab" gives 3,
        // "aaa" with "aa" gives 1. subString must be non-empty, since the search index only moves
        // forward by its length; chooseVarArt calls this only with a non-empty dim1.
        int lastIndex = 0;
        int count = 0;

        while (lastIndex != -1) {

            lastIndex = string.indexOf(subString, lastIndex);

            if (lastIndex != -1) {
                count++;
                lastIndex += subString.length();
            }
        }
        return count;
    }

    public void setTotalPrice(ShoppingCartItem shoppingCartItem, TextView textView) {

        // -1 in either own price means no own price is set. Otherwise the own price times the
        // quantity is shown in red, for example 2.5 × 4 = 10.0; else the stored row amount and VAT
        // amount are shown in black.
        if (shoppingCartItem.ownItemPrice != -1 && shoppingCartItem.ownItemPriceVat != -1) {
            textView.setText(formatPrice((double) (shoppingCartItem.ownItemPrice * shoppingCartItem.itemQnty), (double) (shoppingCartItem.ownItemPriceVat * shoppingCartItem.itemQnty), true, false));
            textView.setTextColor(getResources().getColor(R.color.red));

        } else {

            textView.setText(formatPrice((double) shoppingCartItem.amount, (double) shoppingCartItem.amountVat, true, false));
            textView.setTextColor(getResources().getColor(R.color.black));
        }
    }

}
