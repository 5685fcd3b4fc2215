/*
 * Shows the top-level product categories in a sectioned RecyclerView and provides a left
 * navigation drawer for browsing categories and items and for user, customer, cart and settings
 * actions. onResume registers two local broadcast receivers and checks the logged-in user. If a
 * customer must first be fetched, it runs AsyncGetCustomer; otherwise it starts the navigation
 * tree request. GetNavTreeReciever answers that request by calling initiate, which wires every
 * drawer listener and redraws the category list, and it may start one DownLoaderService per
 * top-level category. ResponseReceiver refreshes single tiles as thumbnails arrive, and
 * NavTreeDonwloadIsDoneReciever restarts the activity or shows an error. The itemLayout field is
 * shared by the menu toggle, updateCategoryAdapter and onPause, which saves it.
 */
package com.caltetec.e_seller.Home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ChooseCustomer.ChooseCustomerActivity;
import com.caltetec.e_seller.CustomerInfoActivity;
import com.caltetec.e_seller.Dialogs.ChooseShoppingCartDialog;
import com.caltetec.e_seller.Dialogs.DbMaintenanceDialog;
import com.caltetec.e_seller.Dialogs.SettingsDialog;
import com.caltetec.e_seller.DownLoaderService;
import com.caltetec.e_seller.ItemDetail.SingleItemActivity;
import com.caltetec.e_seller.ItemDetail.SingleItemActivityTab;
import com.caltetec.e_seller.ListHandlers.ItemsSection;
import com.caltetec.e_seller.Login.LoginActivity;
import com.caltetec.e_seller.ModelClasses.Category;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.TabUser;
import com.caltetec.e_seller.ModelClasses.UserSettings;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.OverviewCartsAndOrders.SellerOverviewActivityPhone;
import com.caltetec.e_seller.OverviewCartsAndOrders.SellerOverviewActivityTablet;
import com.caltetec.e_seller.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

//Activity that displays the category tree to the user.
public class HomePage extends BaseActivity {
    /**
     * Tag for the Log.i call in onResume.
     */
    private final String TAG = HomePage.class.getName(); // for debug

    //-------------------------------------Global Variables-----------------------------

    IntentFilter statusIntentFilter = new IntentFilter("com.caltetec.e_seller.UPDATE_HOMEPAGE_CATIMG_INTENT"); //intent filter for updating the adapter when a new thumbnail has been downloaded from the cloud database.
    /**
     * Registered in onResume together with NavTreeDonwloadIsDoneReciever and unregistered in
     * onPause and onDestroy, so its broadcasts are only handled while the activity is resumed.
     */
    IntentFilter navTreestatusIntentFilter = new IntentFilter("com.caltetec.e_seller.NAVTREE_DOWLOAD"); //intent filter for reacting when the navigation tree download is done.

    public ImageView iv;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Holds the root categories, those with parent "0". It is the list the layout toggle redraws
     * and the list the drawer's products button starts browsing from.
     */
    private ArrayList<Category> categoryList = new ArrayList<>();   //List used for chosen category navigation
    /**
     * Request code passed to requestAppPermissions in onCreate; onPermissionsGranted receives it
     * but does nothing with it.
     */
    private static final int REQUEST_PERMISSIONS_STORAGE = 20;
    MenuItem customerMenuButton;
    /**
     * Left drawer layout. Besides the toggle, onBackPressed checks it and closes it before
     * finishing the activity.
     */
    public DrawerLayout mDrawerLayout;
    /**
     * Created only in initiate. onOptionsItemSelected forwards to it first, so the home button
     * opens and closes the drawer.
     */
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Visible while the navigation tree is loading; initiate hides it as its first step.
     */
    public ProgressBar pgBar;


    /**
     * Hidden for contact users in onCreate. Its click handler logs the customer out after a
     * confirmation dialog.
     */
    public Button    logoutCustomer;
    /**
     * Hidden for contact users and disabled in offline mode, in which case initiate also gives it
     * no click listener.
     */
    public Button    editCustomer;

    //left-drawer variables
    public Category tempCat;
    /**
     * List in the drawer's second view; the same adapter shows either categories or items,
     * depending on the last click.
     */
    public ListView drawerProductList1;
    /**
     * Switches between the drawer's menu view and its product list view. Each showNext call flips
     * to the other one, so callers must know which view is showing.
     */
    public ViewSwitcher drawerViewSwitcher;
    /**
     * Items of the last leaf category opened in the drawer, read from the local database.
     */
    public ArrayList<Item> myDrawerItemList;
    /**
     * Child categories of the last category opened in the drawer; an empty list marks that
     * category as a leaf.
     */
    public ArrayList<Category> myDrawerCatList;
    public Button drawerPriceFormat, drawerProductsButton,drawerHelp, drawerSettings, drawerPhoneEd, drawerOverview, drawerMaint;
    public Button drawerLogoutUser, drawerChangePicture, drawerChangeCustomerButton, drawerChooseCustomerButton, drawerBarcodeReader,drawerNewCart;
    public Button drawerSwapShoppingCartButton;
    public Button backListButton, toDrawerMenu;
    public LinearLayout drawerFirstView, drawerSecondView;
    public View firstDivider, secondDivider, thirdDivider;
    /**
     * Stack of the parent keys passed through while browsing in the drawer. A category click
     * pushes one, the back button pops one, and the menu button clears it. initiate creates a new
     * empty list on each call.
     */
    public ArrayList<String> drawerBackStack;
    public TextView drawerUserName, drawerUserTitle;

    /**
     * Created when the products button is pressed. The row click handler, the back button and both
     * receivers use it, so they rely on that button having been pressed first.
     */
    public DrawerListAdapter drawerAdapter;

    /**
     * One-shot receiver for the drawer's item download. It is recreated on each request and
     * unregisters itself on its first broadcast.
     */
    GetItemListReciever getItemsListReciever;
    /**
     * Status string from the customer web request. It is written on the AsyncGetCustomer
     * background thread and read in its onPostExecute.
     */
    String wsStatus;
    /**
     * Layout of the category list. A value of 2 means a grid of tiles; any other value means a
     * list on phones and a two-column staggered grid on tablets. It is loaded from user settings
     * and saved again in onPause.
     */
    int itemLayout;
    /**
     * Toolbar title, set in initiate and restored each time the drawer closes.
     */
    String titleString;

    /**
     * Main category list; updateCategoryAdapter swaps its layout manager between the three below.
     */
    private RecyclerView recycleView;
    private RecyclerView.LayoutManager listLayoutManager;
    /**
     * Grid whose column count is fixed in onCreate; headers span all columns.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Tablet list layout; updateCategoryAdapter replaces it with a new instance on each call.
     */
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Holds at most one ItemsSection at a time; updateCategoryAdapter clears it before adding the
     * new one.
     */
    public SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Created and registered on each onResume, so onPause can always unregister the current
     * instance.
     */
    NavTreeDonwloadIsDoneReciever navTreeReciever;
    public ImageView welcomeImg;
    /**
     * One-shot receiver for the navigation tree result; startGetNavTreeWs creates a new one for
     * each request.
     */
    private GetNavTreeReciever getNavTreeReciever;
    /**
     * Receiver for thumbnail-ready broadcasts that refreshes one tile of sectionAdapter.
     */
    ResponseReceiver responseReceiver;

    //----------------------------------Activity Constructor------------------------------

    //When activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught and shown through startErrorDialog with the error_3
        // and error_2 texts instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_home_page);
            // The slide-in animation is reset here and started on the drawer layout further down,
            // once that view has been found.
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
            myAnim.reset();
            welcomeImg = (ImageView)findViewById(R.id.homepage_welcome_img);
            // The toolbar field is inherited from BaseActivity; it must be set before
            // setSupportActionBar and before the drawer toggle in initiate uses it.
            toolbar = (Toolbar)findViewById(R.id.homepage_toolbar);
            setSupportActionBar(toolbar);
            appBarLayout = (AppBarLayout)findViewById(R.id.homepage_appbar_layout);
            collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.homepage_collapsing_toolbar);
            collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
            collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
            // Created before the span lookup below, because that lookup reads the adapter on every
            // layout pass.
            sectionAdapter = new SectionedRecyclerViewAdapter();
            // Column count for the grid. It starts at 3, becomes 4 on tablets with font scale at
            // most 1, and 2 on phones with font scale above 1. For example, a phone at scale 1.3
            // gets 2 columns, and a tablet at scale 1.15 keeps 3.
            int horLength = 3;
            try {
                if (getResources().getBoolean(R.bool.is_tablet) && Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE) <= 1)
                    horLength = 4;
                else if (!getResources().getBoolean(R.bool.is_tablet) && Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE) > 1)
                    horLength = 2;
            } catch (Exception e) {
                // If the font scale cannot be read, tablets still get 4 columns and phones keep 3.
                if (getResources().getBoolean(R.bool.is_tablet))
                    horLength = 4;
            }

            // Final copy so the anonymous span lookup can capture the column count.
            final int finalHorLength = horLength;
            gridLayoutManager = new GridLayoutManager(this, horLength);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // A header row takes all finalHorLength spans and fills a whole row. Each
                    // category tile takes one span, so with 3 columns three tiles share a row.
                    if(sectionAdapter.getSectionItemViewType(i) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER)
                        return finalHorLength;
                    else
                        return 1;
                }
            });
            // Two-column vertical layout; it is only attached on tablets when itemLayout is not 2.
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            listLayoutManager = new LinearLayoutManager(this);

            // With no stored user settings, the grid layout (2) is used.
            if (((AplicationInfo)getApplication()).getUserSettings() == null)
            {
                itemLayout = 2;
            }
            else {
                // The saved layout choice, written back by onPause.
                itemLayout = ((AplicationInfo)getApplication()).getUserSettings().layout;
            }

            //Getting the layout elements
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);              //left-menu

            // Clears any animation left on the drawer layout before starting the slide-in, so the
            // new one starts from the beginning.
            mDrawerLayout.clearAnimation();
            mDrawerLayout.startAnimation(myAnim);
            // Requests external storage write permission with the localized explanation
            // permissions1; the result is reported to onPermissionsGranted with request code 20.
            String[] permissionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // setText looks up a localized string by key; the drawer labels below use the same
            // call.
            String permissionText = setText("permissions1");
            super.requestAppPermissions(permissionArray, permissionText, REQUEST_PERMISSIONS_STORAGE);
        //------------------NAV DRAWER OBJECTS
        pgBar = (ProgressBar) findViewById(R.id.homepage_progressbar);
        iv = (ImageView) findViewById(R.id.ivFront);
        drawerFirstView = (LinearLayout)findViewById(R.id.drawer_first_view);
        drawerSecondView = (LinearLayout)findViewById(R.id.drawer_second_view);
        drawerProductList1 = (ListView) findViewById(R.id.drawer_productlist1);
        drawerViewSwitcher =(ViewSwitcher)findViewById(R.id.drawer_viewswitcher);
        drawerPriceFormat = (Button)findViewById(R.id.drawer_prices);
        drawerProductsButton =(Button)findViewById(R.id.drawer_products);
        // Drawer labels get a leading tab before their localized text; the logout button is the
        // only one without it.
        drawerProductsButton.setText("\t"+setText("info_20"));
        drawerMaint = (Button)findViewById(R.id.drawer_maint_dialog);
        drawerMaint.setText("\t" + setText("maint_1"));
        drawerOverview = (Button)findViewById(R.id.drawer_overviewactivity);
        drawerOverview.setText("\t" + setText("nav_5"));
        drawerPhoneEd = (Button)findViewById(R.id.drawer_phone_ed);
        drawerPhoneEd.setText("\t" + setText("pe_1"));
        drawerSettings = (Button)findViewById(R.id.drawer_settings);
        drawerSettings.setText("\t" + setText("settings_1"));
        drawerHelp = (Button)findViewById(R.id.drawer_help);
        drawerHelp.setText("\t"+setText("help"));
        drawerLogoutUser = (Button)findViewById(R.id.drawer_user_logout);
        drawerLogoutUser.setText(setText("log_out"));
        drawerUserName = (TextView)findViewById(R.id.drawer_user_name);
        drawerUserTitle = (TextView)findViewById(R.id.drawer_username_title);
        editCustomer = (Button)findViewById(R.id.drawer_edit_customer_button);
        editCustomer.setText("\t"+setText("cust_21"));
        logoutCustomer = (Button)findViewById(R.id.drawer_logout_customer_button);
        logoutCustomer.setText("\t"+setText("cust_12"));
        backListButton = (Button)findViewById(R.id.drawer_list_back);
        backListButton.setText("\t"+setText("back"));
        toDrawerMenu = (Button)findViewById(R.id.drawer_list_begining);
        toDrawerMenu.setText("\t"+setText("menu"));
        drawerSwapShoppingCartButton = (Button)findViewById(R.id.drawer_swap_shoppingcart);
        drawerSwapShoppingCartButton.setText("\t"+setText("cart_20"));
        drawerChooseCustomerButton = (Button)findViewById(R.id.drawer_choose_customer);
        drawerChooseCustomerButton.setText("\t"+setText("cust_1"));
        drawerChangeCustomerButton = (Button)findViewById(R.id.drawer_change_customer);
        drawerChangeCustomerButton.setText("\t"+setText("cust_6"));
        drawerNewCart = (Button)findViewById(R.id.drawer_newcart);
        drawerNewCart.setText("\t"+setText("cart_3"));
        // drawerCustomerInfo is inherited from BaseActivity; setupNavDrawerViewVisibility toggles
        // it.
        drawerCustomerInfo = (LinearLayout)findViewById(R.id.drawer_customer_info);
        firstDivider = (View)findViewById(R.id.homepage_drawer_first_divider);
        secondDivider = (View)findViewById(R.id.homepage_drawer_second_divider);
        thirdDivider = (View)findViewById(R.id.homepage_drawer_third_divider);
            //-------------------------MAIN VIEW OBJECTS
            recycleView = (RecyclerView)findViewById(R.id.homepage_recycleview);
            // Contact users cannot change or edit the customer, open the phone edition or see the
            // overview, but they get a new-cart button. The user title and the divider visibility
            // differ between the two user kinds.
            if (((AplicationInfo)getApplication()).isContactUser()) {
                drawerChangeCustomerButton.setVisibility(View.GONE);
                logoutCustomer.setVisibility(View.GONE);
                drawerPhoneEd.setVisibility(View.GONE);
                editCustomer.setVisibility(View.GONE);
                drawerNewCart.setVisibility(View.VISIBLE);
                // The title key differs by user kind: cust_22 here, info_42 for other users.
                drawerUserTitle.setText(setText("cust_22")+":");//Contact
                drawerOverview.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.INVISIBLE);
                thirdDivider.setVisibility(View.GONE);
            }
            else {
                drawerChangeCustomerButton.setVisibility(View.VISIBLE);
                logoutCustomer.setVisibility(View.VISIBLE);
                drawerPhoneEd.setVisibility(View.VISIBLE);
                editCustomer.setVisibility(View.VISIBLE);
                drawerNewCart.setVisibility(View.GONE);
                drawerUserTitle.setText(setText("info_42")+":");//User
                drawerOverview.setVisibility(View.VISIBLE);
                firstDivider.setVisibility(View.INVISIBLE);
                secondDivider.setVisibility(View.VISIBLE);
                thirdDivider.setVisibility(View.INVISIBLE);
            }

            // Fills the grid from the local database right away, before the navigation tree
            // request ends; initiate may redraw it later.
            categoryList = applicationDb.getCategoriesWithParent("0");
            if (recycleView.getVisibility() == View.GONE)
                recycleView.setVisibility(View.VISIBLE);
            updateCategoryAdapter(categoryList);
        }
        catch (Exception e){
            e.printStackTrace();
            startErrorDialog(HomePage.this, setText("error_3"),"\t"+setText("error_2")+" HomePage onCreate", true);
        }
    }

    //------------------------------------Handlers----------------------------------------

    //Sets up the title, welcome picture and drawer listeners once the navigation tree has been fetched.
    public void initiate(boolean reqCategory)
    {
        // initiate runs after the navigation tree broadcast. It sets the title and welcome image,
        // wires every drawer listener, and finally redraws or just refreshes the category list
        // depending on reqCategory.
        pgBar.setVisibility(View.GONE);
        // A null or empty market title falls back to the app_name resource.
        if (applicationDb.getTables().eMarketTitle == null || applicationDb.getTables().eMarketTitle.isEmpty())
            titleString = getResources().getString(R.string.app_name);
        else
            titleString =  applicationDb.getTables().eMarketTitle;
        // The decoded welcome picture is cached on the application object, so the file is read
        // from disk only until the first successful decode. Later calls reuse the cached drawable.
        if (((AplicationInfo) getApplication()).welcomePicture == null) {
            // Looks for a fixed image file in the root of external storage. If it is missing, the
            // image is hidden and the title goes on the plain toolbar instead of the collapsing
            // layout.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "valkomnstbild.jpg");
            if (file.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + "valkomnstbild.jpg");

                ((AplicationInfo) getApplication()).welcomePicture = new BitmapDrawable(getResources(), myBitmap);
                welcomeImg.setVisibility(View.VISIBLE);
                welcomeImg.setImageBitmap(myBitmap);
                collapsingToolbarLayout.setTitle(titleString);
            } else{
                welcomeImg.setVisibility(View.GONE);
                toolbar.setTitle(titleString);
            }
        }
        else {
            welcomeImg.setImageDrawable(((AplicationInfo) getApplication()).welcomePicture);
            welcomeImg.setVisibility(View.VISIBLE);
            collapsingToolbarLayout.setTitle(titleString);
        }
        // Reset on every call, so drawer browsing always starts without history.
        drawerBackStack = new ArrayList<>();
        ((AplicationInfo)getApplication()).getUserSettings();
        // A priceFormat of 1 selects the price_19 label; any other value selects price_20.
        if (((AplicationInfo)getApplication()).priceFormat == 1) {
            drawerPriceFormat.setText(setText("price_19"));
        } else {
            drawerPriceFormat.setText(setText("price_20"));
        }
        // Shows the name of the logged-in user in the drawer header.
        drawerUserName.setText(((AplicationInfo)getApplication()).getCurentUser().name);
        // Shows the customer info block or the choose-customer button, depending on whether a
        // customer is bound.
        setupNavDrawerViewVisibility();

        //----------------------Drawer Event Listeners---------------------------------------------
        drawerLogoutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vieww) {
                // Asks for confirmation, showing the user's sign. On yes it logs out, sets
                // fromLogout and brings HomePage to the front with REORDER_TO_FRONT, so onResume
                // runs its user check again.
                new AlertDialog.Builder(HomePage.this)
                        .setTitle(setText("load_5"))
                        .setMessage(setText("choice_16")+ " " + ((AplicationInfo)getApplication()).getCurentUser().sign)
                        .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((AplicationInfo)getApplication()).logout();
                                ((AplicationInfo)getApplication()).fromLogout = true;
                                Intent intent = new Intent(HomePage.this, HomePage.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(setText("no"),null)
                        .show();

            }
        });

        // Opens customer selection; the drawer is closed first so it is not open when the user
        // comes back.
        drawerChooseCustomerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(HomePage.this, ChooseCustomerActivity.class);
                startActivity(intent);
            }
        });

        // Does the same as the choose-customer button; the two buttons are shown in different
        // states by setupNavDrawerViewVisibility and onCreate.
        drawerChangeCustomerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(HomePage.this, ChooseCustomerActivity.class);
                startActivity(intent);
            }
        });

        // Drawer row click. For a category row it pushes the parent key and loads the child
        // categories. If there are none, it loads the leaf's items from the database, and fetches
        // them from the web service only when none are stored. An item row opens the item detail
        // activity.
        AdapterView.OnItemClickListener categoryClick1 = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerProductList1.setAnimation(inFromRightAnimation());
                if (drawerAdapter.getList().get(position).isCat) {
                    // Pushed before the list is replaced, so the back button can rebuild the level
                    // that held the clicked row.
                    drawerBackStack.add(drawerAdapter.getParentForBackStack(position));
                    myDrawerCatList = applicationDb.getCategoriesWithParent(drawerAdapter.getList().get(position).groupIdorArtCode);
                    if (myDrawerCatList.isEmpty()) {
                        // The row id is the category's cId converted to text by
                        // categoryToDrawerListItem, so it parses back to an int here.
                        tempCat = applicationDb.getCategoryWithId(Integer.parseInt(drawerAdapter.getList().get(position).id));

                        myDrawerItemList = applicationDb.getItemsFromCategory(tempCat.items);
                        if (myDrawerItemList.isEmpty()) {
                            // The item list arrives later in GetItemListReciever, which fills
                            // drawerAdapter.
                            startGetItemListWs(position);
                        } else {
                            drawerAdapter.updateList(itemToDrawerListItem(myDrawerItemList));
                            drawerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        drawerAdapter.updateList(categoryToDrawerListItem(myDrawerCatList));
                        drawerAdapter.notifyDataSetChanged();
                    }
                } else {
                    Intent singleItemIntent;
                    // Tablets use the tab version of the detail screen; both get the same extras.
                    if (getResources().getBoolean(R.bool.is_tablet))
                        singleItemIntent = new Intent(HomePage.this, SingleItemActivityTab.class);
                    else
                        singleItemIntent = new Intent(HomePage.this, SingleItemActivity.class);
                    // For item rows, itemToDrawerListItem stored the item id in this field, so the
                    // item can be looked up by it here.
                    Item item1 = applicationDb.getItemWithId(drawerAdapter.getList().get(position).groupIdorArtCode);
                    singleItemIntent.putExtra("artId", item1.iId);
                    singleItemIntent.putExtra("artName",item1.title);
                    singleItemIntent.putExtra("artCode",item1.artCode);
                    singleItemIntent.putExtra("chosenItemImg",item1.urlImg);
                    // A varArt value of "true", in any case, marks a variant item. The VarArt row
                    // found by item id supplies varArtCode, or the item's own artCode is used when
                    // none exists.
                    if (item1.varArt != null && item1.varArt.equalsIgnoreCase("true") )
                    {
                        VarArt temp = applicationDb.getVarArtWithCode(item1.iId);
                        if (temp != null)
                            singleItemIntent.putExtra("varArtCode",temp.artNumber);
                        else
                            singleItemIntent.putExtra("varArtCode",item1.artCode);
                    }
                    startActivity(singleItemIntent);
                }

            }
        };

        // Drawer toggle that also syncs the collapsing app bar and the title with the drawer
        // state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,toolbar,R.string.app_name, R.string.app_name){

            // Bottom edge of the app bar, stored when the drawer opens so the closing code can
            // restore it.
            int toolbarPosition;

            @Override
            public void onDrawerClosed(View drawerView) {
                supportInvalidateOptionsMenu();
                collapsingToolbarLayout.setTitle(titleString);
                // The bar is expanded again only if its stored bottom was below the toolbar height
                // converted by getPxFromDp; otherwise it stays collapsed.
                if (toolbarPosition > getPxFromDp(toolbar.getHeight()))
                    appBarLayout.setExpanded(true);
                else
                    appBarLayout.setExpanded(false);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // categoryClick1 is a local variable of initiate, so it is attached to the list
                // each time the drawer opens.
                drawerProductList1.setOnItemClickListener(categoryClick1);
                setupNavDrawerViewVisibility();
                supportInvalidateOptionsMenu();
                // While the drawer is open, the title shows the nav_1 text and the bar collapses;
                // onDrawerClosed restores titleString.
                collapsingToolbarLayout.setTitle(setText("nav_1"));
                toolbarPosition = appBarLayout.getBottom();
                appBarLayout.setExpanded(false);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Matches the home icon to the drawer's current open or closed state.
        mDrawerToggle.syncState();

        drawerSwapShoppingCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawers();

                // Cart choice dialog for the application's current contact; a touch outside closes
                // it.
                ChooseShoppingCartDialog n = new ChooseShoppingCartDialog(HomePage.this, ((AplicationInfo)getApplication()).getContact());
                n.setCanceledOnTouchOutside(true);
                n.show();
            }
        });

        // In offline mode the edit button is disabled and gets no listener.
        if (((AplicationInfo)getApplication()).offlineModeActivated()) {
            editCustomer.setEnabled(false);
        } else {
            editCustomer.setEnabled(true);
            editCustomer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(HomePage.this, CustomerInfoActivity.class);
                    startActivity(intent);
                }
            });
        }

        // After the customer logout, the drawer blocks are recomputed from getCustomer and the
        // drawer closes.
        logoutCustomer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(HomePage.this)
                        .setTitle(setText("load_5"))
                        .setMessage(setText("choice_16")+ " " + ((AplicationInfo)getApplication()).getCustomer().customerName)
                        .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((AplicationInfo)getApplication()).logoutCustomer();
                                setupNavDrawerViewVisibility();
                                mDrawerLayout.closeDrawers();
                            }
                        })
                        .setNegativeButton(setText("no"),null)
                        .show();
            }
        });

        drawerNewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirms, then creates a new shopping cart for the current customer and contact
                // and shows the cart_23 toast.
                new AlertDialog.Builder(HomePage.this)
                        .setTitle(setText("cart_3")+"?")
                        .setPositiveButton(setText("yes"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((AplicationInfo)getApplication()).createNewShoppingCart(((AplicationInfo)getApplication()).getCustomer(),((AplicationInfo)getApplication()).getContact());
                                Toast.makeText(HomePage.this, setText("cart_23"),Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton(setText("no"),null)
                        .show();

            }
        });

        // Flips to the product list view and builds a new adapter from the root categoryList, so
        // drawer browsing always starts at the top level.
        drawerProductsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerFirstView.setAnimation(outToLeftAnimation());
                drawerSecondView.setAnimation(inFromRightAnimation());
                drawerViewSwitcher.showNext();
                drawerAdapter =  new DrawerListAdapter(HomePage.this, categoryToDrawerListItem(categoryList));
                drawerProductList1.setAdapter(drawerAdapter);
            }
        });

        drawerMaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismiss listener reacts to what the maintenance dialog changed. If offline
                // mode is now on, it disables the online-only buttons and restarts this activity
                // with its own intent. If the database was cleaned, it starts a fresh HomePage and
                // shows the maint_2 toast.
                final DbMaintenanceDialog dbm = new DbMaintenanceDialog(HomePage.this);
                dbm.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog){
                        if (((AplicationInfo)getApplication()).offlineModeActivated()) {
                            drawerPhoneEd.setEnabled(false);
                            editCustomer.setEnabled(false);
                            finish();
                            startActivity(getIntent());
                        } else {
                            editCustomer.setEnabled(true);
                            drawerPhoneEd.setEnabled(true);
                        }
                        if (dbm.wasCleaned()) {
                            Intent intent = new Intent(HomePage.this, HomePage.class);
                            startActivity(intent);
                            Toast.makeText(HomePage.this, setText("maint_2"),Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The drawer is closed before the dialog shows, so it is not open behind it.
                mDrawerLayout.closeDrawers();
                dbm.show();
            }
        });

        drawerOverview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tablets and phones each get their own overview activity.
                if (getResources().getBoolean(R.bool.is_tablet))
                {
                    Intent intent = new Intent(HomePage.this, SellerOverviewActivityTablet.class);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(HomePage.this, SellerOverviewActivityPhone.class);
                    startActivity(intent);
                }
            }
        });

        // In offline mode the phone edition button is disabled and gets no listener.
        if (((AplicationInfo)getApplication()).offlineModeActivated()) {
            drawerPhoneEd.setEnabled(false);
        } else {
            drawerPhoneEd.setEnabled(true);
            drawerPhoneEd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the companion app if the package manager finds a launch intent for
                    // it; otherwise it opens that app's page in the store app.
                    PackageManager pm = getPackageManager();
                    Intent i = pm.getLaunchIntentForPackage("se.caltetec.pyramidphoneedition");
                    if (i != null) {
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=se.caltetec.pyramidphoneedition"));
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                    }
                }
            });
        }

        drawerSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the settings dialog closes, the price-format label is reread, because the
                // dialog may have changed priceFormat.
                final SettingsDialog n = new SettingsDialog(HomePage.this);
                n.setCanceledOnTouchOutside(true);
                n.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog){
                        ((AplicationInfo)getApplication()).getUserSettings();
                        if (((AplicationInfo)getApplication()).priceFormat == 1) {
                            drawerPriceFormat.setText(setText("price_19"));
                        } else {
                            drawerPriceFormat.setText(setText("price_20"));
                        }

                    }
                });
                n.show();
            }
        });

        drawerHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses a help document by user kind: contact users always get one, and other
                // users get one picked by matching their pyVersion string. Any other version
                // starting with "4" shares a document with one of the specific matches. A null or
                // unmatched version leaves browserIntent null, so nothing opens.
                String ver = ((AplicationInfo) getApplication()).getCurentUser().pyVersion;
                Intent browserIntent = null;
                if (((AplicationInfo) getApplication()).isContactUser()) {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-docs.example/dok/e-saeljkund-app.pdf"));
                } else {
                    if (ver != null && ver.contains("3.42"))
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-docs.example/dok/e-saelj_342a.pdf"));
                    else if (ver != null && ver.contains("3.41"))
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-docs.example/dok/e-saelj_341a.pdf"));
                    else if (ver != null && ver.contains("4.13"))
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://kund.vendor-docs.example/dok/help/413a/e-saelj.pdf"));
                    else if (ver != null && ver.contains("4.14"))
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://kund.vendor-docs.example/dok/help/414a/e-saelj.pdf"));
                    else if (ver != null && ver.startsWith("4"))
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://kund.vendor-docs.example/dok/help/414a/e-saelj.pdf"));
                }
                // No help document for unknown versions
                if (browserIntent != null)
                    startActivity(browserIntent);
            }
        });

        // With an empty stack it flips back to the drawer menu. Otherwise it lists the categories
        // under the last pushed key and pops that key. For example, after two category clicks the
        // stack holds two keys; one back press shows the level under the second key and leaves one
        // key.
        backListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerBackStack.size() < 1) {
                    drawerSecondView.setAnimation(outToRightAnimation());
                    drawerFirstView.setAnimation(inFromLeftAnimation());
                    drawerViewSwitcher.showNext();
                } else {
                    drawerProductList1.setAnimation(inFromLeftAnimation());
                    drawerAdapter.updateList(categoryToDrawerListItem(applicationDb.getCategoriesWithParent(drawerBackStack.get(drawerBackStack.size() - 1))));
                    drawerAdapter.notifyDataSetChanged();
                    drawerBackStack.remove(drawerBackStack.size() - 1);
                }
            }
        });

        // Drops all browsing history and flips back to the drawer menu view.
        toDrawerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerBackStack.clear();
                drawerSecondView.setAnimation(outToRightAnimation());
                drawerFirstView.setAnimation(inFromLeftAnimation());
                drawerViewSwitcher.showNext();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //-------------------------------End Drawer Listeners----------------------------------

        if(reqCategory) {
            // With reqCategory true, the root categories are reloaded from the database and the
            // adapter is rebuilt; otherwise updateNavTree only notifies the existing adapter.
            categoryList = applicationDb.getCategoriesWithParent("0");
            if (recycleView.getVisibility() == View.GONE)
                recycleView.setVisibility(View.VISIBLE);
            updateCategoryAdapter(categoryList);
        }
        else            //Refreshes the category adapter with the current data.
            updateNavTree();
    }

    //checks if the menuitem selected is menubutton or 3dot-menuitem
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance, so the home button opens the drawer. Exceptions
        // are printed and the method returns false.
        try {
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
            if (super.onOptionsItemSelected(item)){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    //Sets up the customer and list layout menu items
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The super call must add the menu items, because both findItem lookups below use them
        // directly.
        super.onCreateOptionsMenu(menu);
        customerMenuButton = menu.findItem(R.id.menu_customer);
        // Contact users see their own name on the customer menu item.
        if (((AplicationInfo)getApplication()).isContactUser())
            customerMenuButton.setTitle(((AplicationInfo)getApplication()).getCurentUser().name);
        final MenuItem listLayoutButton = menu.findItem(R.id.menu_list_layout);
        // The button offers the layout that is not showing: in the grid (2) it is titled and drawn
        // as a list, and in any other layout as a grid.
        if(itemLayout == 2) {
            listLayoutButton.setTitle(setText("list"));
            listLayoutButton.setIcon(getResources().getDrawable(R.drawable.ic_action_view_as_list));
        }
        else {
            listLayoutButton.setTitle(setText("grid"));
            listLayoutButton.setIcon(getResources().getDrawable(R.drawable.ic_action_view_as_grid));
        }
        listLayoutButton.setVisible(true);
        listLayoutButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toggles itemLayout between 2 and 0 and redraws the current categoryList.
                // Returning false lets normal menu item handling go on after this listener.
                if (itemLayout == 2) {
                    listLayoutButton.setTitle(setText("grid"));
                    listLayoutButton.setIcon(getResources().getDrawable(R.drawable.ic_action_view_as_grid));
                    itemLayout = 0;
                } else {
                    listLayoutButton.setTitle(setText("list"));
                    listLayoutButton.setIcon(getResources().getDrawable(R.drawable.ic_action_view_as_list));
                    itemLayout = 2;
                }
                if (recycleView.getVisibility() == View.GONE)
                    recycleView.setVisibility(View.VISIBLE);

                updateCategoryAdapter(categoryList);

                return false;
            }
        });

        return true;
    }

    /**
     * When no customer is bound, the choose-customer button replaces the customer info block;
     * otherwise the info block shows and the button is hidden.
     */
    public void setupNavDrawerViewVisibility(){
        if (((AplicationInfo)getApplication()).getCustomer() == null){
            drawerCustomerInfo.setVisibility(View.GONE);
            drawerChooseCustomerButton.setVisibility(View.VISIBLE);
        }
        else{
            drawerCustomerInfo.setVisibility(View.VISIBLE);
            drawerChooseCustomerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Item rows get isCat false. The item id fills both id positions, which is why the row click
     * handler can look the item up by groupIdorArtCode. An empty input gives an empty list.
     */
    public ArrayList<DrawerListItem> itemToDrawerListItem(ArrayList<Item> itemList){
        ArrayList<DrawerListItem> drawerList = new ArrayList<>();
        int z;
        for (z =0; z < itemList.size(); z++)
        {
            DrawerListItem drawerItem = new DrawerListItem(false, itemList.get(z).artCode, itemList.get(z).title, itemList.get(z).imageUuid, itemList.get(z).iId, itemList.get(z).iId,null);
            drawerList.add(drawerItem);
        }
        return drawerList;
    }

    /**
     * Category rows get isCat true. cId is turned into text so the click handler can parse it
     * back, idGroup becomes the key used to look up child categories, and idParent is passed last.
     */
    public ArrayList<DrawerListItem> categoryToDrawerListItem(ArrayList<Category> catList){
        ArrayList<DrawerListItem> drawerList = new ArrayList<>();
        int z;
        for (z =0; z < catList.size(); z++)
        {
            DrawerListItem drawerItem = new DrawerListItem(true, catList.get(z).viewId, catList.get(z).title, catList.get(z).imgUUIdRef,catList.get(z).cId+"", catList.get(z).idGroup, catList.get(z).idParent);
            drawerList.add(drawerItem);
        }
        return drawerList;
    }

    /**
     * Only redraws sectionAdapter with its existing sections; no data is reloaded.
     */
    public void updateNavTree() {

        sectionAdapter.notifyDataSetChanged();
    }
    //Method that is called when app closes, is minimized or whenever we leave the homepage. so data can be saved correctly.
    @Override
    public void onPause() {
        // The receivers are unregistered so broadcasts are not handled while paused; onResume
        // registers new ones.
        super.onPause();
        if (responseReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(responseReceiver);
        if (navTreeReciever != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(navTreeReciever);
        try {
            UserSettings settings = ((AplicationInfo) getApplication()).getUserSettings();
            // Saves the current layout choice into the user settings row. If no settings object
            // exists, the exception is caught and nothing is stored.
            settings.layout = itemLayout;
            applicationDb.insertServerSettings(settings);
        }
        catch (Exception e){
            e.printStackTrace();;
        }
    }
    @Override
    public void onDestroy() {
        // Unregisters both receivers again; the try block catches the exception thrown if they
        // were never registered.
        super.onDestroy();

        try {

            LocalBroadcastManager.getInstance(this).unregisterReceiver(responseReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(navTreeReciever);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //Create broadcast receiver that listens on when a task is finished (statusIntentFilter) and re-sets the adapter.(done in responseReceiver).
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "OnResume");
        // All setup runs only on tablets or on phones in portrait; a phone resumed in landscape
        // skips it entirely.
        if (getResources().getBoolean(R.bool.is_tablet) ||(!this.getResources().getBoolean(R.bool.is_tablet) && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);//A slide in from left animation
            try {
                // homepage is an inherited flag set while this screen is in front.
                homepage = true;
                TabUser tabUser = ((AplicationInfo) this.getApplication()).getLatestUser();
                // New receiver instances on every resume, matching the unregister calls in
                // onPause.
                responseReceiver = new ResponseReceiver();
                LocalBroadcastManager.getInstance(this).registerReceiver(responseReceiver, statusIntentFilter);

                navTreeReciever = new NavTreeDonwloadIsDoneReciever();
                LocalBroadcastManager.getInstance(this).registerReceiver(navTreeReciever, navTreestatusIntentFilter);

                ((AplicationInfo) this.getApplication()).setUserSettings(applicationDb.getServerSettings());
                // With no user, login opens with the fromLogout extra. If loginAgain is true,
                // login opens without it. Otherwise the navigation tree is requested, possibly
                // after binding a customer.
                if (tabUser == null) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.putExtra("fromLogout", true);
                    startActivity(loginIntent);
                } else if (loginAgain()) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    // A customer user needs a customer bound. If none is logged in, the customer
                    // and contact are looked up locally and bound when both exist; otherwise they
                    // are fetched from the web service first.
                    if (tabUser.customerUser) {
                        if (!((AplicationInfo) this.getApplication()).isCustomerLoggedin()) {
                            Customer tempCustomer = applicationDb.getCustomer(tabUser.customerCode);
                            Contact tempContact = applicationDb.getContactWithContactNbr(tabUser.contactCode);
                            if (tempCustomer != null && tempContact != null) {
                                ((AplicationInfo) this.getApplication()).bindCustomerToActiveShoppingCart(tempCustomer, tempContact);
                                startGetNavTreeWs();
                            } else {
                                new AsyncGetCustomer(tabUser.customerCode).execute();
                            }

                        } else {
                            startGetNavTreeWs();
                        }
                    } else {
                        startGetNavTreeWs();
                    }
                    // Tablets also build the shopping cart drawer from BaseActivity.
                    if(getResources().getBoolean(R.bool.is_tablet))
                        super.setupShoppingcart();
                }
            }catch (Exception e){
                e.printStackTrace();
                startErrorDialog(HomePage.this, setText("error_3"), setText("error_2") + " HomePage onResume", true);
            }
        }

    }
    //When back button i pressed
    @Override
    public void onBackPressed() {
        // Back closes the tablet cart drawer first, then the navigation drawer, and only finishes
        // the activity when neither is open.
        if (getResources().getBoolean(R.bool.is_tablet) && shoppingCartDrawer.isDrawerOpen(shoppingCartLinearLayout))
            shoppingCartDrawer.closeDrawers();
        else if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(8388611)) {
            mDrawerLayout.closeDrawers();
        }
        else
            this.finish();
    }

    //------------------------------------End-Handlers------------------------------------------
    //----------------------------------------Receivers---------------------------------------------------

    private class GetItemListReciever extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself on the first broadcast, so a later one cannot change the drawer
            // list again; startGetItemListWs registers a new one for each request.
            LocalBroadcastManager.getInstance(HomePage.this).unregisterReceiver(getItemsListReciever);
            boolean error = intent.getBooleanExtra("error", false);
            String statusCode = intent.getStringExtra("statusCode");
            if (!error) {

                drawerProductList1.setAnimation(inFromRightAnimation());
                // The item list is read from the application object, where the item request leaves
                // it; on error the drawer list stays unchanged.
                drawerAdapter.updateList(itemToDrawerListItem(((AplicationInfo)getApplicationContext()).getTempItemList()));
                drawerAdapter.notifyDataSetChanged();
            }
        }
    }

    private class GetNavTreeReciever extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // One-shot like GetItemListReciever; an error broadcast leaves the screen as it is,
            // with the progress bar still shown.
            LocalBroadcastManager.getInstance(HomePage.this).unregisterReceiver(getNavTreeReciever);
            boolean error = intent.getBooleanExtra("error", false);
            String statusCode = intent.getStringExtra("statusCode");

            if (!error) {
                // Thumbnail downloads start again when the stored download time is more than two
                // hours old (7,200,000 ms) or cannot be parsed. For example, 3 hours gives
                // 10,800,000 ms, so downloads start.
                String temp = applicationDb.getDlServiceDate();
                Calendar calendar = Calendar.getInstance();
                Date nowDate = new Date();
                boolean callForDownloads;
                Date oldDate;
                try {
                    oldDate = AplicationInfo.dateFormat.parse(temp);
                    if (2 * 60 * 60 * 1000 < calendar.getTime().getTime() - oldDate.getTime())
                        callForDownloads = true;
                    else
                        callForDownloads = false;
                }catch (Exception e){
                    e.printStackTrace();
                    callForDownloads = true;
                }
                if (callForDownloads) {
                    // Redraws the root categories, saves a new download time, then starts one
                    // DownLoaderService per root category with a 1-based catIndex.
                    initiate(callForDownloads);
                    applicationDb.insertDlServiceDate(false);
                    ArrayList<Category> myCats = applicationDb.getCategoriesWithParent("0");
                    for (int i = 0; i < myCats.size(); i++) {
                        Intent intent1 = new Intent(HomePage.this, DownLoaderService.class);
                        intent1.putExtra("groupName", myCats.get(i).idGroup);
                        intent1.putExtra("catId", myCats.get(i).cId);
                        intent1.putExtra("baseCatId", myCats.get(i).cId);
                        intent1.putExtra("catIndex", i+1);
                        startService(intent1);
                    }
                }
                // Always runs, so when downloads were started initiate runs twice and its
                // listeners are simply set again. A missing status code or one other than "200"
                // reloads the categories; "200" only refreshes the adapter.
                initiate(statusCode == null || !statusCode.equals("200"));
            }
        }
    }

    private class NavTreeDonwloadIsDoneReciever extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) { //Re-draws the screen.
            // Status 1 restarts this activity with its own intent so the new tree is drawn. Any
            // other status, including the default 0 when the extra is missing, shows the om_17
            // error.
            int status = intent.getIntExtra("status", 0);
            if (status == 1){
                HomePage.this.finish();
                startActivity(getIntent());
            }
            else
            {
                startErrorDialog(HomePage.this, setText("error_3"), setText("om_17"), true);
            }
        }
    }

    //Broadcast receiver that listens to downloader service to determine when downloading is finished for a category. So we can update the images in the view.
    public class ResponseReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Index of the tile to redraw, 0 when the extra is missing; any exception while
                // notifying is ignored.
                int position = intent.getIntExtra("index",0);
                if (sectionAdapter != null)
                    sectionAdapter.notifyItemChanged(position);
            }catch (Exception e){

            }
        }
    }
    //------------------------------------------End-Receivers-------------------------------------------------
    //--------------------------------------WebServiceCalls------------------------------------------------

    //Registers a receiver and starts fetching the navigation tree
    private void startGetNavTreeWs() {
        // The receiver is registered before the task starts, so a fast reply is not missed.
        getNavTreeReciever = new GetNavTreeReciever();
        IntentFilter searchIntentFilter = new IntentFilter("com.caltetec.e_seller.GET_NAV_TREE_BROADCAST");
        LocalBroadcastManager.getInstance(this).registerReceiver(getNavTreeReciever, searchIntentFilter);
        // The nav tree task comes from BaseActivity; its result arrives as GET_NAV_TREE_BROADCAST.
        BaseActivity.AsyncGetNavTree AsyncGetNavTree = new AsyncGetNavTree(false);
        AsyncGetNavTree.execute();
    }

    private void startGetItemListWs(int pos){
        getItemsListReciever = new GetItemListReciever();
        IntentFilter searchIntentFilter = new IntentFilter("com.caltetec.e_seller.GET_ITEM_LIST_BROADCAST");
        LocalBroadcastManager.getInstance(this).registerReceiver(getItemsListReciever, searchIntentFilter);
        // Looks up the clicked row's category by its parsed id and passes it to the BaseActivity
        // item task; the result comes back to getItemsListReciever.
        BaseActivity.AsyncGetItems AsyncGetItem = new BaseActivity.AsyncGetItems(applicationDb.getCategoryWithId(Integer.parseInt(drawerAdapter.getList().get(pos).id)),true);
        AsyncGetItem.execute();
    }

    /**
     * Filters the list for the current customer, chooses the layout manager from itemLayout and
     * the device type, replaces the single section and reattaches the adapter. The grid uses mode
     * 2 with the category layout; the other layouts use mode 0 with the list item layout.
     */
    public void updateCategoryAdapter(ArrayList<Category> categoryList1) {
        ArrayList<Category> filteredCategoryList = filterCategoriesForAdapter(categoryList1);
        if (itemLayout == 2) {
            recycleView.setLayoutManager(gridLayoutManager);
            sectionAdapter.removeAllSections();
            // The filter gives back a null list only when given one, and then the adapter is
            // attached with no sections.
            if (filteredCategoryList != null)
                sectionAdapter.addSection(new ItemsSection(this, filteredCategoryList,2,R.layout.category,"",""));
            recycleView.setAdapter(sectionAdapter);
        } else {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recycleView.setLayoutManager(staggeredGridLayoutManager);
            }else {
                recycleView.setLayoutManager(listLayoutManager);
            }
            sectionAdapter.removeAllSections();
            if (filteredCategoryList != null)
                sectionAdapter.addSection(new ItemsSection(this, filteredCategoryList, 0, R.layout.listcategory_item, "", ""));
            recycleView.setAdapter(sectionAdapter);

        }
    }

    /**
     * With no customer category set, the input list is returned as is. Otherwise a category with
     * no custCatList is always kept. A category with a list is kept when one comma-separated entry
     * equals the customer category, ignoring case, and its viewProp is non-null and not "N".
     * Example: list "A,B" with customer category "b" and viewProp "Y" is kept; with viewProp "N",
     * or with customer category "c", it is dropped.
     */
    private ArrayList<Category> filterCategoriesForAdapter(ArrayList<Category> myCats){
        String myIds = null;
        if(((AplicationInfo)getApplication()).currentCustomerCat != null)
            myIds = ((AplicationInfo)getApplication()).currentCustomerCat;
        ArrayList<Category> outList = new ArrayList<Category>();
        if (myIds != null) {
            for (Category cat : myCats) {
                if (cat.custCatList != null && !cat.custCatList.isEmpty()) {
                    String[] catFilter = cat.custCatList.split(",");
                    for (int i = 0; i < catFilter.length; i++) {
                        if (catFilter[i].equalsIgnoreCase(myIds) && cat.viewProp != null && !(cat.viewProp.equalsIgnoreCase("N")))
                            outList.add(cat);
                        else if (catFilter[i].equalsIgnoreCase(myIds) && cat.viewProp != null && !(!cat.viewProp.equalsIgnoreCase("N"))){
                            //do nothing right now
                        }
                    }
                } else
                    outList.add(cat);
            }
            return outList;
        }
        return myCats;

    }

    /**
     * Required by BaseActivity's permission handling; granting storage access needs no further
     * step here.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Fetches the customer for a customer user when it is not in the local database. Its outcome
     * decides between binding and loading the tree, logging out, an error dialog, or offline mode.
     */
    private class AsyncGetCustomer extends AsyncTask<String, Void, String> {
        String custCode;
        public AsyncGetCustomer(String custCode){
            this.custCode = custCode;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Request parameters: the customer code and a fixed comma-separated DnrList sent with
            // every call.
            ArrayList<AbstractMap.SimpleEntry<String, String>> reqList = new ArrayList<AbstractMap.SimpleEntry<String, String>>();

            reqList.add(new AbstractMap.SimpleEntry<String, String>("Customer", custCode));

            String dnrs = "2166,2030,2021,2173,2077,2171,2001,2075,2057,2055,2046,2037,2053,2044,2033,2111,2185,2167,2172,2129,2163,2127,2049,2074," +
                    "2038,2029,2132,2045,2036,2027,2179,2054,2043,2112,2041,2175,2196,2069,2070,2068,2059,2058,2162,2061,2197,2198,2177";

            reqList.add(new AbstractMap.SimpleEntry<String, String>("DnrList", dnrs));

            // createSoapReq blocks on this background thread and returns the status that
            // onPostExecute checks; the task result itself is unused.
            wsStatus = createSoapReq("ElineIpGetCustomer", reqList, "");

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // On status "1", the customer and contact are read again from the local database using
            // the current user's codes. If both exist they are bound and the tree is requested;
            // otherwise the user is logged out.
            if(wsStatus != null && wsStatus.equals("1"))
            {
                Customer tempCustomer = applicationDb.getCustomer(((AplicationInfo)getApplication()).getCurentUser().customerCode);
                Contact tempContact = applicationDb.getContactWithContactNbr(((AplicationInfo)getApplication()).getCurentUser().contactCode);
                if (tempCustomer != null && tempContact != null) {
                    ((AplicationInfo)getApplication()).bindCustomerToActiveShoppingCart(tempCustomer, tempContact);
                    startGetNavTreeWs();
                } else{
                    ((AplicationInfo)getApplication()).logout();
                }

            }
            else if(wsStatus != null && wsStatus.equals("600"))
            {
                // Status "600" shows the cust_11 message.
                startErrorDialog(HomePage.this, setText("error_3"), setText("cust_11"), true);
            }
            else if(wsStatus != null && wsStatus.equals("901"))
            {

                // Status "901" shows the error_25 text followed by the code.
                startErrorDialog(HomePage.this, setText("error_3"),setText("error_25") + " " + "901", true);

            }
            else if (isNetworkAvailable() || ((AplicationInfo)getApplication()).offlineModeActivated()){

                // Any other or missing status shows a generic error if the network is available or
                // offline mode is already on; otherwise the offline mode dialog is offered with
                // this activity's intent.
                startErrorDialog(HomePage.this, setText("error_3"),setText("error_26") , true);

            }
            else {
                startOfflineModeDialog(getIntent());
            }
        }
    }


    //----------------------------------------------End-WebServiceCalls-----------------------------------


}
