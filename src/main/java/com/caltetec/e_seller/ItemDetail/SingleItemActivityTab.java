/*
 * Shows one article: it loads the article from the local database or, when it is missing or stale,
 * by a web request whose answer arrives as a local broadcast. It then fills the image pager, info
 * and price rows, links, cross-sell and accessory lists, a variant grid and an HTML text card.
 * Most refreshes read two fields: item and, for variant articles, chosenVarArt. Cart rows for the
 * article are mirrored in incartLayoutList, row id to view pairs that the buy, undo, lock and
 * delete paths keep in step with inCartLayout. onWindowFocusChanged redraws the buttons and the
 * grid whenever focus returns.
 */
package com.caltetec.e_seller.ItemDetail;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ChangePriceActivity;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.ScaledPrice;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.ModelClasses.VarLabels;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.SearchActivity;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * Relies on members inherited from BaseActivity, among them applicationDb, shoppingCart, toolbar,
 * setText, formatPrice, getPxFromDp and startBuyDialog. The receivers below are inner classes, so
 * they can read and replace item, chosenVarArt and the views directly.
 */
public class SingleItemActivityTab extends BaseActivity {
    ImageViewPagerAdapter imageViewPagerAdapter;

    /*Layout*/
    CoordinatorLayout rootLayout;
    WebView infoTxtWv;
    ImageView placeHolderImgView;
    CardView
            webViewCv,
            linksCv,
            varArtsCv,
            imageCardView,
            infoCardView;

    /*Pager*/
    ViewPager imagePager;
    TabLayout tabLayout;
    ArrayList<PictureFragment> pictureFragments;

    /*Varart*/
    VarArt chosenVarArt = null;
    /**
     * Variants of the current article in database order, rebuilt each time the grid is drawn.
     * Index i here matches index i in varArtAddList and the position handed to addVarArt.
     */
    ArrayList<VarArt> varArtList;
    /**
     * Pending quantity per variant, edited through the grid's quantity fields. 0 means nothing to
     * send, a positive number is the quantity to send, and -1 asks to set an existing cart row to
     * zero. Entries are sent and reset to 0 when the keyboard's done, search or enter action
     * fires.
     */
    ArrayList<Integer> varArtAddList;
    GridLayout
            smallVarArtLayout,
            bigVarArtLayout;

    /*Data*/
    Item item;
    /**
     * Whether the shown article or variant may be bought, set in populateFields; when it is false,
     * toggleBuyUndoButton hides both buttons.
     */
    boolean buyable;
    String chosenItemImg;
    String artId;
    String artName;
    String artCode;
    String varArtCode;

    /*Updated Layout*/
    Button
            buyButton,
            undoButton;
    TextView
            crossItemTitle,
            accItemTitle;
    LinearLayout
            inCartLayout,
            inCartLayoutWrapper,
            linksLayout,
            priceLayout,
            infoLayout,
            crossItemLL,
            crossItemLayout,
            accItemLL,
            accLayout;
    TextView
            itemNameTv,
            infoTitle,
            priceTitle,
            inCartTitle;
    ProgressBar pb;
    /*Recievers*/
    AddToCartReciever addToCartReciever;
    GetItemReciever getItemReciever;
    UpdatePriceReciever updatePriceReciever;
    RowDeletedReciever scDeletedReciever;
    RowLockedChangedReciever lockChangedReciever;

    /**
     * One entry per in-cart view, keyed by the cart row id: null or "-" marks an unlocked row, and
     * any other key marks a locked row. Keys must match the row ids carried by broadcasts, since
     * deleteLayout, addInCartRow and changeIncartLayoutListId look views up by key.
     */
    ArrayList<Map.Entry<String, View>> incartLayoutList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_item_tab);
        // The shared-element enter transition waits; scheduleStartPostponedTransition resumes it
        // once the placeholder image has loaded.
        postponeEnterTransition();

        toolbar = findViewById(R.id.sia_tab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // Extras from the calling screen; any of them may be null, and varArtCode is only used
        // when it is non-empty.
        artId = intent.getStringExtra("artId");
        artName = intent.getStringExtra("artName");
        artCode = intent.getStringExtra("artCode");
        varArtCode = intent.getStringExtra("varArtCode");
        chosenItemImg = intent.getStringExtra("chosenItemImg");
        incartLayoutList = new ArrayList<>();
        // Local lookups come first. item stays null when the article is not in the database, and a
        // variant code resolves to its VarArt before the views are bound.
        item = applicationDb.getItemWithId(artId);
        if (varArtCode != null && !varArtCode.isEmpty()) {
            chosenVarArt = applicationDb.getVarArtWithCode(varArtCode);
        }
        // initViews binds every view in both cases but fills them only for a local item; with true
        // the screen stays empty until the web answer arrives.
        if (item != null) {
            initViews(false);
        } else {
            initViews(true);
        }
        // A variant opened without a local article can still reach its parent, because parentItem
        // is used here as an article code.
        if (item == null && chosenVarArt != null) {
            item = applicationDb.getItemWithArtCode(chosenVarArt.parentItem);
        }
        // Still no article: it is fetched by the variant's parent code when a variant is known,
        // otherwise by the artCode passed in.
        if (item == null) {
            if (chosenVarArt != null) {
                startGetItemWs(chosenVarArt.parentItem, artName, artId, false);
            } else
                startGetItemWs(artCode, artName, artId, false);
        } else {

            // A variant article opened without a variant must pick one. When the database holds no
            // variants yet, they are fetched together with the article.
            if ("true".equalsIgnoreCase(item.varArt) && chosenVarArt == null) {
                ArrayList<VarArt> tmpVarArtList = applicationDb.getVarArts(item.varArts);
                if (tmpVarArtList.isEmpty()) {
                    startGetItemWs(item.artCode, item.title, item.iId, true);
                } else {
                    // With a dim1 value, the first variant whose article number holds dim1 at
                    // least twice, or once but not at its end, wins. Example: with dim1 "10",
                    // "A10-10" has two hits and is chosen, while "B-10" has one hit at its end and
                    // is skipped. With no match, or no dim1, the first variant is taken.
                    if (item.dim1 != null && !item.dim1.isEmpty()) {
                        for (int i = 0; i < tmpVarArtList.size(); i++) {
                            int tmp = checkForStringOcc(tmpVarArtList.get(i).artNumber, item.dim1);
                            if (tmp > 1 || tmp == 1 && !tmpVarArtList.get(i).artNumber.endsWith(item.dim1)) {
                                chosenVarArt = tmpVarArtList.get(i);
                                break;
                            }
                        }
                        if (chosenVarArt == null) {
                            chosenVarArt = tmpVarArtList.get(0);
                        }
                    } else {
                        chosenVarArt = tmpVarArtList.get(0);
                    }
                }
            }
            // Local data is shown only when it is a full article (getArticle 1) that is not due
            // for an update, or when offline mode is on. Otherwise the article is fetched again
            // and drawn when GetItemReciever runs.
            if ((item.getArticle == 1 && !item.shouldBeUpdated()) || ((AplicationInfo) getApplication()).offlineModeActivated()) {
                updateViews();
            } else {
                startGetItemWs(item.artCode, item.title, item.iId, false);
            }

        }

        // The cart panel from the base class is set up only when the is_tablet resource is true.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            setupShoppingcart();
        }
        try {
            // This receiver is registered in onCreate and removed in onDestroy, unlike those
            // registered in onResume, so cart answers are still handled while the activity is
            // paused.
            IntentFilter filter = new IntentFilter(AddToCartReciever.ADD_TO_CART_BROADCAST);
            addToCartReciever = new AddToCartReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(addToCartReciever, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Fresh receiver instances are created on every resume, so onPause unregisters exactly the
     * ones registered here. Exceptions during registration are ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter(UpdatePriceReciever.UPDATEPRICE_INTENT);
            updatePriceReciever = new UpdatePriceReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(updatePriceReciever, filter);
            IntentFilter intentFilter = new IntentFilter(RowDeletedReciever.SCITEM_DELETED);
            scDeletedReciever = new RowDeletedReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(scDeletedReciever, intentFilter);
            IntentFilter intentFilter2 = new IntentFilter(RowLockedChangedReciever.SCITEM_LOCK_CHANGED);
            lockChangedReciever = new RowLockedChangedReciever();
            LocalBroadcastManager.getInstance(this).registerReceiver(lockChangedReciever, intentFilter2);
        } catch (Exception e) {
        }
    }

    /**
     * Each receiver is removed in its own try block, so a failure on one does not leave the others
     * registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (updatePriceReciever != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(updatePriceReciever);
        } catch (Exception e) {
        }
        try {
            if (scDeletedReciever != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(scDeletedReciever);
        } catch (Exception e) {
        }
        try {
            if (lockChangedReciever != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(lockChangedReciever);
        } catch (Exception e) {
        }
    }

    /**
     * getItemReciever normally unregisters itself when its answer arrives; it is also removed here
     * in case the screen ends before that happens.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (addToCartReciever != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(addToCartReciever);
        } catch (Exception e) {
        }

        try {
            if (getItemReciever != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(getItemReciever);
        } catch (Exception e) {
        }
    }

    /**
     * Binds every view field, then, for a local item (onlineItem false), chooses between a
     * placeholder and the full display. It must run before anything touches the views, because
     * onCreate and the receivers dereference these fields.
     */
    private void initViews(boolean onlineItem) {
        rootLayout = findViewById(R.id.sia_tab_coordinatorLayout);
        webViewCv = findViewById(R.id.sia_tab_itemtext_cardview);
        linksCv = findViewById(R.id.sia_tab_links_cardview);
        varArtsCv = findViewById(R.id.sia_tab_vararts_small_cardview);
        imageCardView = findViewById(R.id.sia_tab_img_cardview);
        infoCardView = findViewById(R.id.sia_tab_info_cardview);
        imagePager = findViewById(R.id.sia_tab_image_pager);
        tabLayout = (TabLayout) findViewById(R.id.sia_page_indicator);
        tabLayout.setupWithViewPager(imagePager, true);
        inCartLayout=findViewById(R.id.sia_incart_base);
        inCartLayoutWrapper=findViewById(R.id.sia_incart_layout_wrapper);
        infoLayout = findViewById(R.id.sia_info_layout);
        priceLayout = findViewById(R.id.sia_price_layout);
        linksLayout=findViewById(R.id.sia_links_layout);
        buyButton=findViewById(R.id.sia_buy_button);
        buyButton.setText(setText("buy"));
        undoButton=findViewById(R.id.sia_undo_button);
        undoButton.setText(setText("remove"));
        crossItemLayout=findViewById(R.id.sia_crossitems_layout);
        accLayout=findViewById(R.id.sia_acc_layout);
        crossItemTitle=findViewById(R.id.sia_cross_title);
        accItemTitle=findViewById(R.id.sia_acc_title);
        crossItemLL =findViewById(R.id.sia_cross_List);
        accItemLL =findViewById(R.id.sia_acc_List);
        itemNameTv = findViewById(R.id.sia_itemname_tv);
        infoTitle = findViewById(R.id.sia_info_title);
        priceTitle = findViewById(R.id.sia_price_title);
        inCartTitle = findViewById(R.id.sia_incart_title);
        smallVarArtLayout = findViewById(R.id.sia_tab_vararts_small_layout);
        bigVarArtLayout = findViewById(R.id.sia_tab_vararts_big_layout);
        placeHolderImgView = findViewById(R.id.sia_tab_placeholderimage);
        pb = findViewById(R.id.sia_pb);

        if (onlineItem == false) {
            // A stale or partial article shows only the caller's image as a placeholder and waits
            // for the fetch started in onCreate. A complete article gets the pager and all its
            // fields at once.
            if (item.shouldBeUpdated() || item.getArticle != 1) {
                placeHolderImgView.setVisibility(View.VISIBLE);
                imagePager.setVisibility(View.GONE);
                setImages(item, imagePager, chosenItemImg, true);
            } else {
                placeHolderImgView.setVisibility(View.GONE);
                imagePager.setVisibility(View.VISIBLE);
                setImages(item, imagePager, chosenItemImg, false);
                populateFields();
            }
        }
    }

    /**
     * Full redraw: it switches from the placeholder to the pager, rebuilds the pictures and clears
     * the info, price and link rows before populateFields adds them again, so rows do not pile up.
     * Any exception, such as an article without itemInfo, is swallowed and leaves the screen
     * partly drawn.
     */
    private void updateViews() {
        try {
            placeHolderImgView.setVisibility(View.GONE);
            imagePager.setVisibility(View.VISIBLE);
            setImages(item, imagePager, chosenItemImg, false);
            infoLayout.removeAllViews();
            priceLayout.removeAllViews();
            linksLayout.removeAllViews();
            populateFields();
        } catch (Exception xc) {
        }
    }

    /**
     * Fills rows from item and chosenVarArt and wires the buy and undo buttons. Rows are appended,
     * so callers clear the layouts first. The first itemInfo entry goes above the stock and price
     * rows and the rest go below the lists, so itemInfo needs at least one entry.
     */
    public void populateFields() {
        addRow(item.itemInfo.get(0).title, item.itemInfo.get(0).value, infoLayout,true);

        // For variant articles, the variant supplies the name, number, stock, price and buyability
        // while the window title keeps the base title. With no chosen variant, none of these rows
        // are added.
        if (item.varArt !=null && !item.varArt.isEmpty() && item.varArt.equals("true")) {
            if(chosenVarArt!=null) {
                buyable=chosenVarArt.artBuy;
                itemNameTv.setText(chosenVarArt.name);
                setTitle(item.basetitle);
                addRow(getString(R.string.info_96), chosenVarArt.artNumber, infoLayout,true);
                addRow(getString(R.string.info_29), chosenVarArt.stockBalance, infoLayout,true);
                addRow(getString(R.string.price_4), formatPrice(chosenVarArt.price,chosenVarArt.priceVat,true,false), priceLayout,true);
            }
        }
        else {
            buyable=item.buyArt;
            itemNameTv.setText(item.title);
            setTitle(item.title);
            boolean itemIsInStock;
            // Stock text is parsed as an integer. "5" gives yes plus a balance row, "0" gives no
            // plus a balance row, and text that does not parse, such as an empty string, gives
            // only the no row.
            try {
                if (Integer.parseInt(item.stockBalance) > 0)
                    itemIsInStock = true;
                else
                    itemIsInStock = false;
                if (itemIsInStock)
                    addRow(getString(R.string.info_28), setText("yes"), infoLayout,true);
                else
                    addRow(getString(R.string.info_28), setText("no"), infoLayout,true);
                addRow(getString(R.string.info_29), item.stockBalance, infoLayout,true);
            } catch (Exception e) {
                addRow(getString(R.string.info_28), setText("no"), infoLayout,true);
            }
            addRow(getString(R.string.price_4), formatPrice(item.priceExVAT,item.priceInVAT,true,false), priceLayout,true);
        }
        // Each scaled price adds a row, titled with its level, below the main price.
        if (item!=null && item.scaledPrices != null && !item.scaledPrices.isEmpty()) {
            for (ScaledPrice tmp : item.scaledPrices) {
                addRow(tmp.level, formatPrice(tmp.price,tmp.priceVat,true,false), priceLayout,true);
            }
        }

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cartRowIdParam=null;
                // A "-" target row is passed when the cart already holds this article or variant;
                // otherwise the target row is null.
                if(((AplicationInfo)getApplication()).getShoppingCart()!=null && ((AplicationInfo)getApplication()).getShoppingCart().isInCart(item,chosenVarArt,false)){
                    cartRowIdParam="-";
                }
                // When startBuyDialog returns false, the article is added directly with defQuant,
                // or with 1 when defQuant is below 1. For example, defQuant 0 sends "1" and
                // defQuant 6 sends "6".
                if (startBuyDialog(item, chosenVarArt, view, cartRowIdParam) == false) {
                    int defaultQnty = 1;
                    if (item.defQuant >= 1) {
                        defaultQnty = item.defQuant;
                    }
                    startAddToCartWs(item, chosenVarArt, "" + defaultQnty, 0, -1, null, null);
                }
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the cart row keyed by the first in-cart entry and, through the "undo"
                // key, the first entry's view, so both sides drop the same row. incartLayoutList
                // must not be empty when this runs.
                shoppingCart.deleteItem(item, chosenVarArt,incartLayoutList.get(0).getKey());
                deleteLayout("undo",false);
                toggleBuyUndoButton(false);
                // When labels exist, the grid is redrawn after the undo so variant quantities
                // match the cart. More than three horizontal labels selects the big grid in the
                // variant card; otherwise the small grid is drawn beside the text card.
                VarLabels varLabels=applicationDb.getVarLabelsWithId(item.artCode);
                if(varLabels!=null) {
                    if (varLabels.hItems!=null && varLabels.hItems.size() > 3) {
                        initiateVarArtGridAndTxtInfo(bigVarArtLayout,varArtsCv,imageCardView);
                    }
                    else {
                        initiateVarArtGridAndTxtInfo(smallVarArtLayout,webViewCv,infoCardView);
                    }
                }
            }
        });
        // The cross-sell and accessory lists come from getItemsFromCategory for the item's
        // crossItems and accessories values. A null or empty value hides its section.
        if(item.crossItems!=null && !item.crossItems.isEmpty()) {
            crossItemLayout.setVisibility(View.VISIBLE);
            addCrossAndAccArticles(applicationDb.getItemsFromCategory(item.crossItems), crossItemLL);
        }
        else
            crossItemLayout.setVisibility(View.GONE);

        if(item.accessories!=null && !item.accessories.isEmpty()) {
            accLayout.setVisibility(View.VISIBLE);
            addCrossAndAccArticles(applicationDb.getItemsFromCategory(item.accessories), accItemLL);
        }
        else
            accLayout.setVisibility(View.GONE);

        // The remaining itemInfo entries, from index 1 onward, follow the price rows and lists;
        // index 0 was placed first.
        for (int i = 1; i < item.itemInfo.size(); i++) {
            addRow(item.itemInfo.get(i).title, item.itemInfo.get(i).value, infoLayout,true);
        }
        ArrayList<ItemLink> links = applicationDb.getLinksWithId(item.artCode);
        for (int j = 0; j < links.size(); j++) {
            addLink(links.get(j).name, links.get(j).link, linksLayout,true);
        }
        // Cart views are rebuilt last, so they reflect the variant chosen above.
        addInCartViews();
    }

    /**
     * Draws the variant grid into gridLayout and the HTML text into webViewContainerCv;
     * infoContainerCv only supplies the width that the columns share. Widths come from getWidth,
     * which is 0 before the first layout, so calls from onWindowFocusChanged and the receivers
     * give usable sizes.
     */
    public void initiateVarArtGridAndTxtInfo(GridLayout gridLayout,CardView webViewContainerCv,CardView infoContainerCv) {
        if (item.varArt != null && item.varArt.equalsIgnoreCase("true")) {
            gridLayout.setVisibility(View.VISIBLE);
            gridLayout.removeAllViews();
            int columns, rows = 0;
            // Both lists are rebuilt together so their indices stay aligned, and every variant
            // starts with no pending quantity.
            varArtList = applicationDb.getVarArts(item.varArts);
            varArtAddList = new ArrayList<>();
            for (VarArt tmp : varArtList) {
                varArtAddList.add(0);
            }
            VarLabels varLabels = applicationDb.getVarLabelsWithId(item.artCode);
            // Any failure, including missing labels (varLabels null) or a position that does not
            // parse as an integer, stops the grid where it stands without showing an error.
            try {
                int leftLabels, topLabels;
                // Each axis gets one more cell than its label count, leaving room for a header
                // cell; without labels the axis gets 2. Example: 4 horizontal and 3 vertical
                // labels give 5 columns and 4 rows, with leftLabels and topLabels both set to 1.
                if (varLabels.hItems.size() > 0) {
                    columns = varLabels.hItems.size() + 1;
                    leftLabels = 1;
                } else {
                    columns = 2;
                    leftLabels = 0;
                }
                if (varLabels.vItems.size() > 0) {
                    rows = varLabels.vItems.size() + 1;
                    topLabels = 1;
                } else {
                    rows = 2;
                    topLabels = 0;
                }
                gridLayout.setColumnCount(columns);
                gridLayout.setRowCount(rows);

                // The corner cell at row 0, column 0 shows both axis titles and exists only when
                // both label sets are present.
                if (leftLabels == 1 && topLabels == 1) {
                    RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.sia_varart_varlabel_item, gridLayout, false);
                    TextView tv = rl.findViewById(R.id.varlabel_horizontaltitles);
                    tv.setText(varLabels.varLabelHorTitle);
                    tv = rl.findViewById(R.id.varlabel_verticaltitles);
                    tv.setText(varLabels.varLabelVerTitle);
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(0));
                    lp.height = getPxFromDp(70);
                    lp.width = getPxFromDp(70);
                    gridLayout.addView(rl, lp);
                }
                // Labels from vItems fill column 0 from row leftLabels downward, each 70dp wide
                // and 120dp high, matching the height of the variant cells.
                for (int i = 0; i < varLabels.vItems.size(); i++) {
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(leftLabels + i), GridLayout.spec(0));
                    lp.height = getPxFromDp(120);
                    lp.width = getPxFromDp(70);
                    gridLayout.addView(addVarArtTitle(varLabels.vItems.get(i).label, gridLayout), lp);
                }
                // Labels from hItems fill row 0 from column topLabels onward. Each takes an equal
                // share of the info card's width, minus 70dp when topLabels is 1. Example: a 1100
                // px card, 70dp coming to 200 px and 3 labels give 300 px each.
                for (int i = 0; i < varLabels.hItems.size(); i++) {
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(i + topLabels));
                    if (topLabels == 1) {
                        lp.width = (infoContainerCv.getWidth() - getPxFromDp(70)) / varLabels.hItems.size();
                    } else
                        lp.width = infoContainerCv.getWidth() / varLabels.hItems.size();
                    lp.height = getPxFromDp(70);
                    gridLayout.addView(addVarArtTitle(varLabels.hItems.get(i).label, gridLayout), lp);
                }
                // Each variant lands in row posVert and column posHor. posHor is used as is when
                // topLabels is 1 and reduced by 1 otherwise; posVert follows the same rule with
                // leftLabels. For example, with topLabels 0 a posHor of 1 becomes column 0.
                for (int i = 0; i < varArtList.size(); i++) {
                    int width;
                    GridLayout.Spec vertical, horizontal;
                    if (topLabels == 1) {
                        if (varLabels.hItems.size() > 0) {
                            width = (infoContainerCv.getWidth() - getPxFromDp(70)) / varLabels.hItems.size();
                        } else
                            width = infoContainerCv.getWidth() - getPxFromDp(70);
                        horizontal = GridLayout.spec(Integer.parseInt(varArtList.get(i).posHor));
                    } else {
                        if (varLabels.hItems.size() > 0) {
                            width = infoContainerCv.getWidth() / varLabels.hItems.size();
                        } else
                            width = infoContainerCv.getWidth();
                        horizontal = GridLayout.spec(Integer.parseInt(varArtList.get(i).posHor) - 1);
                    }
                    if (leftLabels == 1) {
                        vertical = GridLayout.spec(Integer.parseInt(varArtList.get(i).posVert));
                    } else
                        vertical = GridLayout.spec(Integer.parseInt(varArtList.get(i).posVert) - 1);
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams(vertical, horizontal);
                    lp.width = width;
                    lp.height = getPxFromDp(120);
                    gridLayout.addView(addVarArt(varArtList.get(i), gridLayout, i), lp);
                }
            } catch (Exception e) {
            }
        }

        // The text card is shown only for non-empty HTML other than the empty-body document;
        // otherwise the card is hidden with its margins removed.
        if (item.rowText != null && !item.rowText.isEmpty() && !item.rowText.equalsIgnoreCase("<html><body></body></html>")) {

            // The WebView is created once; later calls leave the loaded text in place.
            if (infoTxtWv == null) {
                webViewContainerCv.removeAllViews();
                webViewContainerCv.setVisibility(View.VISIBLE);
                infoTxtWv = new WebView(this);
                infoTxtWv.getSettings().setJavaScriptEnabled(true);
                infoTxtWv.loadData(item.rowText, null, null);
                RelativeLayout.LayoutParams relativeParams;
                // Texts longer than 4000 characters get a fixed height of 4000 pixels, while
                // shorter ones wrap their content.
                if (item.rowText.length() > (4000)) {
                    relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (4000));
                } else {
                    relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                }
                infoTxtWv.setLayoutParams(relativeParams);
                try {
                    webViewContainerCv.addView(infoTxtWv);
                } catch (Exception e) {
                }
            }
        } else {
            hideCardView(webViewContainerCv);
        }
    }


    /**
     * Hides a card and zeroes its top and bottom margins. The card's layout params must be
     * RelativeLayout params, or the cast fails.
     */
    public void hideCardView(CardView cardView) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        params.topMargin = 0;
        params.bottomMargin = 0;
        cardView.setLayoutParams(params);
        cardView.setVisibility(View.GONE);
    }

    /**
     * Appends a white row with the title on the left and the value on the right, both 18sp and
     * black. With divider true, a 1dp gray line inset 16dp on each side follows.
     */
    public void addRow(String title, String value, LinearLayout ll,boolean divider) {
        RelativeLayout rl = new RelativeLayout(SingleItemActivityTab.this);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        rl.setPadding(0, getPxFromDp(4), 0, getPxFromDp(4));
        rl.setBackgroundColor(Color.WHITE);
        TextView tv = new TextView(SingleItemActivityTab.this);
        tv.setText(title);
        tv.setTextSize((float) 18);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams infoParamsRel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoParamsRel.leftMargin = getPxFromDp(16);
        infoParamsRel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        infoParamsRel.addRule(RelativeLayout.CENTER_VERTICAL);
        tv.setLayoutParams(infoParamsRel);
        TextView valueTv = new TextView(SingleItemActivityTab.this);
        valueTv.setText(value);
        valueTv.setTextSize((float) 18);
        valueTv.setBackgroundColor(Color.WHITE);
        valueTv.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams infoParamsRel1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoParamsRel1.rightMargin = getPxFromDp(16);
        infoParamsRel1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        infoParamsRel1.addRule(RelativeLayout.CENTER_VERTICAL);
        valueTv.setLayoutParams(infoParamsRel1);

        rl.addView(tv);
        rl.addView(valueTv);
        ll.addView(rl);
        if(divider) {
            View divider_view = new View(this);
            divider_view.setBackgroundColor(this.getResources().getColor(R.color.l_gray));
            RelativeLayout.LayoutParams div_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPxFromDp(1));
            div_param.rightMargin = getPxFromDp(16);
            div_param.leftMargin = getPxFromDp(16);
            divider_view.setLayoutParams(div_param);
            ll.addView(divider_view);
        }

    }

    /**
     * Appends a tappable row showing the link name with a more-arrow icon; tapping it sends an
     * ACTION_VIEW intent for the link.
     */
    public void addLink(String linkName, final String link, LinearLayout ll,boolean divider) {
        RelativeLayout rl = new RelativeLayout(SingleItemActivityTab.this);
        rl.setClickable(true);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        rl.setPadding(0, getPxFromDp(8), getPxFromDp(8), getPxFromDp(8));
        rl.setBackgroundColor(Color.WHITE);
        rl.setClickable(true);

        TextView tv = new TextView(SingleItemActivityTab.this);
        tv.setText(linkName);
        tv.setTextSize((float) 18);
        tv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_list_more,0);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParam.leftMargin = getPxFromDp(16);
        tvParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
        tv.setLayoutParams(tvParam);

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url=link;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(browserIntent);
            }
        });
        rl.addView(tv);

        ll.addView(rl);
        if(divider) {
            View divider_view = new View(this);
            divider_view.setBackgroundColor(this.getResources().getColor(R.color.l_gray));
            RelativeLayout.LayoutParams div_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPxFromDp(1));
            div_param.rightMargin = getPxFromDp(16);
            div_param.leftMargin = getPxFromDp(16);
            divider_view.setLayoutParams(div_param);
            ll.addView(divider_view);
        }

    }


    /**
     * Inflates a header cell for the variant grid with the given label text; the caller adds it
     * with its own layout params.
     */
    public RelativeLayout addVarArtTitle(String title, ViewGroup parent) {
        final RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.sia_varart_gridtitle, parent, false);
        TextView tv = rl.findViewById(R.id.sia_varart_label);
        tv.setText(title);
        return rl;
    }

    /**
     * Builds one grid cell showing stock, price and a quantity field; position is the variant's
     * index in varArtList and varArtAddList. The field starts with the quantity of the variant's
     * "-" cart row, if there is one, and tapping the cell makes this variant the chosen one.
     */
    public RelativeLayout addVarArt(final VarArt varArt, ViewGroup parent, final int position) {
        final RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.sia_varart_griditem, parent, false);

        TextView tv = (TextView) rl.findViewById(R.id.sia_varart_ballance);
        tv.setText(varArt.stockBalance);
        tv = rl.findViewById(R.id.sia_varart_price);
        tv.setText(formatPrice(Double.valueOf(varArt.price), Double.valueOf(varArt.priceVat), false,false));
        final EditText qnty = (EditText) rl.findViewById(R.id.sia_varart_qnty);

        if (!varArt.artBuy) {
            qnty.setVisibility(View.GONE);
        } else {
            qnty.setVisibility(View.VISIBLE);
        }

        // Read once, when the cell is built; the watcher uses it to decide whether clearing the
        // field means removing a cart quantity.
        final ShoppingCartItem sciHolder = shoppingCart.getSCItem(null, varArt,"-");
        if (sciHolder == null) {
            qnty.setText("");
        } else {
            qnty.setText(sciHolder.itemQnty + "");
        }


        qnty.addTextChangedListener(new TextWatcher() {
            // Set while the watcher clears the field itself, so the nested afterTextChanged caused
            // by setText("") is ignored and only re-arms the watcher.
            boolean stop = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (!stop) {
                        // Trace for a cell whose cart row holds 3: typing 5 stores 5. Typing 0
                        // stores -1, sets stop and clears the field, and the nested call then sees
                        // stop with empty text and resets it. Without a cart row, typing 0 changes
                        // nothing.
                        int selectedQnty = Integer.parseInt(editable.toString());
                        if (selectedQnty > 0) {
                            varArtAddList.set(position, selectedQnty);
                        } else {
                            if (sciHolder != null && sciHolder.itemQnty > 0) {
                                stop = true;
                                varArtAddList.set(position, -1);
                                qnty.setText("");
                            }
                        }
                    } else {
                        // While stop is set, any text is ignored; only an empty field resets stop.
                        if (editable == null || editable.toString().isEmpty()) {
                            stop = false;
                        }

                    }
                } catch (Exception e) {
                    // Text that does not parse, including an empty field, counts as a removal when
                    // the cart holds the variant. The field is then cleared with stop set.
                    if (sciHolder != null && sciHolder.itemQnty > 0) {
                        varArtAddList.set(position, -1);
                    }
                    stop = true;
                    qnty.setText("");
                }

            }
        });
        qnty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, search or an enter key press sends every pending quantity in the grid, not
                // only this cell's. Returning false lets the keyboard's default handling run as
                // well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    for (int i = 0; i < varArtAddList.size(); i++) {
                        ShoppingCartItem rowHolder = shoppingCart.getSCItem(null, varArtList.get(i), "-");
                        // With an existing "-" row, its holder is passed, so that row's quantity
                        // is overwritten; without one, the row id is null and a new row is
                        // requested.
                        String row = rowHolder == null ? null : "";
                        if (varArtAddList.get(i) > 0) {
                            startAddToCartWs(item, varArtList.get(i), ""+varArtAddList.get(i),i,-1,row,rowHolder);
                        } else if(varArtAddList.get(i) == -1) {
                            startAddToCartWs(item, varArtList.get(i), "0",i,-1,row,rowHolder);
                        }
                        // Every entry is reset after sending, so a later action does not send it
                        // twice.
                        varArtAddList.set(i,0);
                    }
                    return false;
                }
                return false;
            }
        });
        // Picking a cell redraws the screen for the new variant and calls onWindowFocusChanged
        // directly to refresh the buttons and grid, since focus itself has not changed.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenVarArt = varArt;
                updateViews();
                onWindowFocusChanged(true);
            }
        });
        return rl;
    }

    /**
     * Fills parent with one card per article, showing an image, a shortened title, a price, and
     * either a buy label or a quantity field depending on cart state and the showBuyDialog
     * setting. Each card is tagged with the article's iId, so updateCrossSellerView can find it
     * later.
     */
    public void addCrossAndAccArticles(final ArrayList<Item> items, final LinearLayout parent) {
        parent.removeAllViews();
        for (final Item tmp : items) {


            final LinearLayout llBase = (LinearLayout) getLayoutInflater().inflate(R.layout.item, parent, false);


            // The card's variant is looked up by artCode followed by dim1. It may be null, and the
            // cart lookups and add requests use it as it is.
            final VarArt va = applicationDb.getVarArtWithCode(tmp.artCode+tmp.dim1);
            final ShoppingCartItem sciHolder = shoppingCart.getSCItem(tmp,va,"-");

            final ImageView pic = llBase.findViewById(R.id.item_image);
            final ImageView picInfo = llBase.findViewById(R.id.item_info_image);
            final ImageView inSc =  llBase.findViewById(R.id.item_inSc);
            final TextView label =  llBase.findViewById(R.id.item_label);
            final TextView price =  llBase.findViewById(R.id.page2_price);
            final CardView cv =  llBase.findViewById(R.id.item_cardview);
            final TextView buyText=  llBase.findViewById(R.id.buyButton);
            buyText.setText(setText("buy"));
            if(!tmp.buyArt)
                buyText.setVisibility(View.GONE);
            else
                buyText.setVisibility(View.VISIBLE);
            final EditText qnty = llBase.findViewById(R.id.item_qnty_input);

            // Cards are fixed at 300dp wide, using the params the inflater derived from parent.
            LinearLayout.LayoutParams llParam=(LinearLayout.LayoutParams)llBase.getLayoutParams();
            llParam.width=getPxFromDp(300);
            llBase.setLayoutParams(llParam);

            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(SingleItemActivityTab.this, SingleItemActivityTab.class);
                    intent.putExtra("artId", tmp.iId);
                    intent.putExtra("artName", tmp.title);
                    intent.putExtra("artCode", tmp.artCode);
                    intent.putExtra("chosenItemImg", tmp.urlImg);

                    // Tapping opens another instance of this screen for that article. The
                    // shared-image transition is used only when the picture view exists and the
                    // article is not due for an update.
                    if (pic != null && !tmp.shouldBeUpdated()) {
                        Pair<View, String> p1 = Pair.create((View) pic, "transition_item_image");
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(SingleItemActivityTab.this, p1);
                        startActivity(intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            });
            if (getBaseContext() instanceof SearchActivity) {
                setImageToView(null, null, tmp.urlImg, tmp.imageUuid, pic);
            }
            setImageToView(null, tmp, tmp.urlImg, tmp.imageUuid, pic);
            if(tmp.itemInfoImg!=null && !tmp.itemInfoImg.isEmpty()){
                Picasso.with(SingleItemActivityTab.this).load(tmp.itemInfoImg).into(picInfo);
            }

            // For an article already in the cart, showBuyDialog 0 replaces the buy label with the
            // quantity field showing the cart quantity; any other setting shows the in-cart icon
            // beside the buy label. Articles not in the cart keep the icon's space by making it
            // INVISIBLE.
            if (sciHolder != null) {
                if (((AplicationInfo) getApplication()).getUserSettings().showBuyDialog == 0) {
                    inSc.setVisibility(View.GONE);
                    buyText.setVisibility(View.GONE);
                    qnty.setVisibility(View.VISIBLE);
                    qnty.setText(sciHolder.itemQnty + "");
                } else {
                    inSc.setVisibility(View.VISIBLE);
                    qnty.setVisibility(View.GONE);
                    qnty.setText("");
                    buyText.setVisibility(View.VISIBLE);
                }
            } else {
                inSc.setVisibility(View.INVISIBLE);
            }

            // The title is passed to getTruncated with a limit of 18 to fit the fixed-width card.
            label.setText(getTruncated(tmp.title, 18));
            price.setText(formatPrice(Double.valueOf(tmp.priceExVAT), Double.valueOf(tmp.priceInVAT),true,false));


            if (buyText != null) {
                final TextView finalBuyButton = buyText;
                final EditText finalQnty = qnty;
                buyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String cartRowIdParam=null;
                        if(((AplicationInfo)getApplication()).getShoppingCart()!=null && ((AplicationInfo)getApplication()).getShoppingCart().isInCart(tmp,va,false)){
                            cartRowIdParam="-";
                        }

                        if (startBuyDialog(tmp, null, view, cartRowIdParam) == false) {

                            int defQnty = 1;
                            // The default quantity is defQuant, except that 0 and 1 both send 1.
                            // On a direct add, the buy label turns into the quantity field showing
                            // that value.
                            if (tmp.defQuant == 0 || tmp.defQuant == 1) {
                            } else
                                defQnty = tmp.defQuant;
                            finalBuyButton.setVisibility(View.GONE);
                            finalQnty.setText("" + defQnty);
                            finalQnty.setVisibility(View.VISIBLE);
                            startAddToCartWs(tmp, va, "" + defQnty,0,-1,null,null);
                        }
                    }
                });
            }

            qnty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // Sends the typed text as the quantity. When a cart row is already known
                        // (sciHolder), that row's quantity is replaced, and text that does not
                        // parse becomes 0 in startAddToCartWs.
                        startAddToCartWs(tmp,va,qnty.getText().toString(),0,-1,"-",sciHolder);
                        return false;
                    }
                    return false;
                }
            });
            // The tag is what updateCrossSellerView compares against the itemId of a cart answer.
            llBase.setTag(tmp.iId);
            parent.addView(llBase);
        }
    }

    /**
     * After a cart change, updates the card whose tag equals itemId in both lists. In the
     * accessory list, a quantity below 1 restores the buy label and hides the icon and field.
     * Otherwise showBuyDialog 0 shows the quantity field, and any other value shows the in-cart
     * icon beside the buy label.
     */
    public void updateCrossSellerView(String itemId, int quantity){
        for (int i = 0; i < accItemLL.getChildCount(); i++) {
            final View tmp = accItemLL.getChildAt(i);
            if (tmp != null && tmp.getTag()!=null && tmp.getTag().equals(itemId)) {
                if(quantity<1){
                    final TextView buyText  = tmp.findViewById(R.id.buyButton);
                    buyText.setVisibility(View.VISIBLE);
                    final ImageView inSc   = tmp.findViewById(R.id.item_inSc);
                    inSc.setVisibility(View.GONE);
                    final EditText qnty   = tmp.findViewById(R.id.item_qnty_input);
                    qnty.setVisibility(View.GONE);
                    qnty.setText("");
                }
                else if (((AplicationInfo) getApplication()).getUserSettings().showBuyDialog == 0) {
                    final TextView buyText  = tmp.findViewById(R.id.buyButton);
                    buyText.setVisibility(View.GONE);
                    final ImageView inSc   = tmp.findViewById(R.id.item_inSc);
                    inSc.setVisibility(View.GONE);
                    final EditText qnty   = tmp.findViewById(R.id.item_qnty_input);
                    qnty.setVisibility(View.VISIBLE);
                    qnty.setText("" + quantity);
                } else {
                    final TextView buyText  = tmp.findViewById(R.id.buyButton);
                    buyText.setVisibility(View.VISIBLE);
                    final EditText qnty   = tmp.findViewById(R.id.item_qnty_input);
                    qnty.setVisibility(View.GONE);
                    final ImageView inSc   = tmp.findViewById(R.id.item_inSc);
                    inSc.setVisibility(View.VISIBLE);
                }
            }
        }
        // Cross-sell cards have no separate branch for a quantity below 1; they get the field or
        // the icon according to showBuyDialog alone.
        for (int i = 0; i < crossItemLL.getChildCount(); i++) {
            final View tmp = crossItemLL.getChildAt(i);
            if (tmp != null && tmp.getTag()!=null && tmp.getTag().equals(itemId)) {

                if (((AplicationInfo) getApplication()).getUserSettings().showBuyDialog == 0) {
                    final TextView buyText  = tmp.findViewById(R.id.buyButton);
                    buyText.setVisibility(View.GONE);
                    final EditText qnty   = tmp.findViewById(R.id.item_qnty_input);
                    qnty.setVisibility(View.VISIBLE);
                    qnty.setText("" + quantity);
                } else {
                    final ImageView inSc   = tmp.findViewById(R.id.item_inSc);
                    inSc.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Lays out the buy and undo buttons and the in-cart panel; showUndo true means the article is
     * in the cart. A lone button gets weight 2 and a 12dp start margin, while side-by-side buttons
     * give buy weight 1 and an 8dp margin.
     */
    public void toggleBuyUndoButton(boolean showUndo){
        if(!buyable){
            buyButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
        }
        else if(showUndo) {
            // addRowFlag becomes true when at least one shown cart row is unlocked, that is, has a
            // null or "-" key.
            boolean addRowFlag = false;
            for (Map.Entry<String, View> tmp : incartLayoutList) {
                if (tmp.getKey() == null || tmp.getKey().equals("-")) {
                    addRowFlag = true;
                }
            }
            // Several cart rows for this article with an unlocked one among them: showBuyDialog 0
            // hides both buttons, addCartItemsToNewRow 1 leaves buy alone at full width, and any
            // other combination hides both.
            if (shoppingCart.getAmountOfRowsOfItemInCart(item, chosenVarArt) > 1 && addRowFlag == true) {
                if (((AplicationInfo) getApplication()).getUserSettings().showBuyDialog == 0) {
                    undoButton.setVisibility(View.GONE);
                    buyButton.setVisibility(View.GONE);
                }
                else if (((AplicationInfo) getApplication()).getUserSettings().addCartItemsToNewRow == 1) {
                    buyButton.setVisibility(View.VISIBLE);
                    undoButton.setVisibility(View.GONE);
                    LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) buyButton.getLayoutParams();
                    llParam.weight=2;
                    llParam.setMarginStart(getPxFromDp(12));
                    buyButton.setLayoutParams(llParam);
                } else {
                    undoButton.setVisibility(View.GONE);
                    buyButton.setVisibility(View.GONE);
                }
            } else if (shoppingCart.getAmountOfRowsOfItemInCart(item, chosenVarArt) > 1 && addRowFlag == false) {
                // Several rows, all of them locked: only the buy button shows, at full width.
                buyButton.setVisibility(View.VISIBLE);
                undoButton.setVisibility(View.GONE);
                LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) buyButton.getLayoutParams();
                llParam.weight=2;
                llParam.setMarginStart(getPxFromDp(12));
                buyButton.setLayoutParams(llParam);

            } else {
                // At most one row: with no unlocked row both buttons show. With an unlocked row,
                // both show when addCartItemsToNewRow or showBuyDialog is 1; otherwise only undo
                // shows, widened to weight 2.
                if (addRowFlag == false) {
                    undoButton.setVisibility(View.VISIBLE);
                    buyButton.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) buyButton.getLayoutParams();
                    llParam.weight=1;
                    llParam.setMarginStart(getPxFromDp(8));
                    buyButton.setLayoutParams(llParam);
                } else {
                    if (((AplicationInfo) getApplication()).getUserSettings().addCartItemsToNewRow == 1 || ((AplicationInfo) getApplication()).getUserSettings().showBuyDialog==1) {
                        undoButton.setVisibility(View.VISIBLE);
                        buyButton.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) buyButton.getLayoutParams();
                        llParam.weight=1;
                        llParam.setMarginStart(getPxFromDp(8));
                        buyButton.setLayoutParams(llParam);
                    } else {
                        undoButton.setVisibility(View.VISIBLE);
                        buyButton.setVisibility(View.GONE);
                        LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) undoButton.getLayoutParams();
                        llParam.weight=2;
                        llParam.setMarginStart(getPxFromDp(12));
                        undoButton.setLayoutParams(llParam);
                    }

                }
            }
            inCartLayoutWrapper.setVisibility(View.VISIBLE);
        }
        else {
            // Not in the cart: the panel and undo are hidden, and buy stands alone at full width.
            inCartLayoutWrapper.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) buyButton.getLayoutParams();
            llParam.weight=2;
            llParam.setMarginStart(getPxFromDp(12));
            buyButton.setLayoutParams(llParam);
        }
    }

    /**
     * Fills the image pager, or, with placeholderIcon true, only loads a single image into the
     * placeholder view. The page for the caller's image comes first and is marked by a final
     * argument of true; the others follow in first, second, third order.
     */
    private void setImages(Item tmp, ViewPager pager, String chosenImgUrl, boolean placeholderIcon) {
        pictureFragments = new ArrayList<>();
        // Placeholder path: it loads the caller's image URL when given, otherwise a bundled
        // contact picture, and the postponed transition resumes only after a successful load.
        if (placeholderIcon) {
            if(chosenImgUrl!=null && !chosenImgUrl.isEmpty()) {
                Picasso.with(SingleItemActivityTab.this).load(chosenImgUrl).into(placeHolderImgView, new Callback() {
                    @Override
                    public void onSuccess() {
                        scheduleStartPostponedTransition(placeHolderImgView);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
            else {
                Picasso.with(SingleItemActivityTab.this).load(R.drawable.ic_contact_picture_2).into(placeHolderImgView, new Callback() {
                    @Override
                    public void onSuccess() {
                        scheduleStartPostponedTransition(placeHolderImgView);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }

        else {
            String tmpUrl = "";
            // Offline mode builds a single page from the stored imageUuid, with true as the first
            // argument.
            if (((AplicationInfo) getApplication()).offlineModeActivated()) {
                pictureFragments.add(PictureFragment.newInstance(true, tmp.imageUuid, tmp.firstImgText,tmp.itemInfoImg, true));
            } else {
                if (chosenImgUrl != null && !chosenImgUrl.isEmpty()) {
                    // The caller's URL is rewritten by replacing the text of largeUrl with that of
                    // mediumUrl. Both come from string resources that switch to img_url_large_414
                    // when getPyramidVersion is at least 4.14, and the result is compared with the
                    // item's three image URLs.
                    String mediumUrl = getString(R.string.img_url_large);
                    if(((AplicationInfo) getApplication()).getPyramidVersion()>=4.14) {
                        mediumUrl = getString(R.string.img_url_large_414);
                    }
                    String largeUrl = getString(R.string.img_url_medium);
                    if(((AplicationInfo) getApplication()).getPyramidVersion()>=4.14) {
                        largeUrl = getString(R.string.img_url_large_414);
                    }

                    tmpUrl=chosenImgUrl.replace(largeUrl, mediumUrl);
                    // Whichever stored URL equals the rewritten one starts the list, followed by
                    // the other non-empty ones. If none matches, the list stays empty and the
                    // fallback below applies.
                    if (tmp.firstImgUrl!=null && tmpUrl.equals(tmp.firstImgUrl)) {
                        pictureFragments.add(PictureFragment.newInstance(false, tmp.firstImgUrl, tmp.firstImgText,tmp.itemInfoImg, true));
                        if (tmp.secondImg!=null && !tmp.secondImg.isEmpty()) {
                            pictureFragments.add(PictureFragment.newInstance(false, tmp.secondImg, tmp.secondImgText,tmp.itemInfoImg, false));
                        }
                        if (tmp.thirdImg!=null && !tmp.thirdImg.isEmpty()) {
                            pictureFragments.add(PictureFragment.newInstance(false, tmp.thirdImg, tmp.thirdImgText,tmp.itemInfoImg, false));
                        }
                    } else if (tmp.secondImg!=null && tmpUrl.equals(tmp.secondImg)) {
                        pictureFragments.add(PictureFragment.newInstance(false, tmp.secondImg, tmp.secondImgText,tmp.itemInfoImg, true));
                        if (tmp.firstImgUrl!=null && !tmp.firstImgUrl.isEmpty()) {
                            pictureFragments.add(PictureFragment.newInstance(false, tmp.firstImgUrl, tmp.firstImgText,tmp.itemInfoImg, false));
                        }
                        if (tmp.thirdImg!=null && !tmp.thirdImg.isEmpty()) {
                            pictureFragments.add(PictureFragment.newInstance(false, tmp.thirdImg, tmp.thirdImgText,tmp.itemInfoImg, false));
                        }
                    } else if (tmp.thirdImg!=null && tmpUrl.equals(tmp.thirdImg)) {
                        pictureFragments.add(PictureFragment.newInstance(false, tmp.thirdImg, tmp.thirdImgText,tmp.itemInfoImg, true));
                        if (tmp.firstImgUrl!=null && !tmp.firstImgUrl.isEmpty()) {
                            pictureFragments.add(PictureFragment.newInstance(false, tmp.firstImgUrl, tmp.firstImgText,tmp.itemInfoImg, false));

                        }
                        if (tmp.secondImg!=null && !tmp.secondImg.isEmpty()) {
                           pictureFragments.add(PictureFragment.newInstance(false, tmp.secondImg, tmp.secondImgText,tmp.itemInfoImg, false));

                        }
                    }
                }
                else {
                    // Without a caller image, each non-empty stored image becomes a page in order;
                    // here all three URL fields must be non-null.
                    if (!tmp.firstImgUrl.equals("")) {
                        pictureFragments.add(PictureFragment.newInstance(false, tmp.firstImgUrl, tmp.firstImgText,tmp.itemInfoImg, true));
                    }
                    if (!tmp.secondImg.equals("")) {
                        pictureFragments.add(PictureFragment.newInstance(false, tmp.secondImg, tmp.secondImgText,tmp.itemInfoImg, false));
                    }
                    if (!tmp.thirdImg.equals("")) {
                        pictureFragments.add(PictureFragment.newInstance(false, tmp.thirdImg, tmp.thirdImgText,tmp.itemInfoImg, false));
                    }
                }
                // The pager is never left empty: it gets one page with the rewritten caller URL,
                // or with an empty URL when there is none.
                if (pictureFragments.size() == 0) {
                    if (chosenImgUrl != null && !chosenImgUrl.isEmpty()) {
                        pictureFragments.add(PictureFragment.newInstance(false, tmpUrl, "",tmp.itemInfoImg, true));
                    }
                    else {
                        pictureFragments.add(PictureFragment.newInstance(false, "", "",tmp.itemInfoImg, true));
                    }
                }


            }

            // The page indicator is hidden when there is only one page.
            if(pictureFragments.size()<2){
                tabLayout.setVisibility(View.GONE);
            }
            else{
                tabLayout.setVisibility(View.VISIBLE);
            }
            imageViewPagerAdapter = new ImageViewPagerAdapter(getSupportFragmentManager(), pictureFragments);
            pager.setAdapter(imageViewPagerAdapter);


        }
    }

    /**
     * Resumes the enter transition just before sharedElement next draws, so the transition starts
     * with the loaded image in place.
     */
    public void scheduleStartPostponedTransition(final View sharedElement) {
        sharedElement.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself, so the transition is started only once.
                        sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);
                        startPostponedEnterTransition();
                        // Returning false cancels the current draw pass.
                        return false;
                    }
                });
    }

    /**
     * Counts non-overlapping occurrences of occurr in full by restarting indexOf after each match.
     * Example: "10" in "A10-10" is found at 1 and at 4, giving 2, while "11" in "111" is counted
     * once. The only caller passes a non-empty dim1.
     */
    public int checkForStringOcc(String full, String occurr){
        int occurrences = 0;
        int index = 0;
        while (index != -1)
        {
            index = full.indexOf(occurr, index);
            if (index != -1)
            {
                occurrences++;
                // Skipping past the whole match is what stops overlapping matches from being
                // counted.
                index += occurr.length();
            }
        }
        return occurrences;
    }

    /**
     * Shows the progress bar and starts an asynchronous add, and AddToCartReciever hides the bar
     * when the answer broadcast arrives. listId is sent as text, and buffId is passed through
     * unchanged.
     */
    public void startAddToCartWs(Item tmpItem,VarArt tmpVarArt,String quantity,int listId, int buffId, String targetRowId,ShoppingCartItem sciHolder){
        pb.setVisibility(View.VISIBLE);
        AsyncAddToCart addToCart;
        // With an existing cart row, the holder itself is sent after its quantity is overwritten;
        // text such as "abc" or "" becomes 0. Without a row, the article, variant, quantity text
        // and target row id go to the request.
        if(sciHolder!=null){
            int parsedQnty=0;
            try{
                parsedQnty=Integer.parseInt(quantity);
            }
            catch(Exception e){}
            sciHolder.itemQnty=parsedQnty;
            addToCart=new AsyncAddToCart(sciHolder,false,""+listId,buffId);
        }
        else{
            addToCart=new AsyncAddToCart(tmpItem, tmpVarArt, quantity,false,""+listId,buffId,targetRowId);
        }
        addToCart.execute();
    }

    /**
     * Registers a fresh GetItemReciever before starting the fetch, so the answer broadcast has a
     * listener by the time it can arrive.
     */
    private void startGetItemWs(String artCode, String artName, String artId, boolean startShadowLoading) {
        pb.setVisibility(View.VISIBLE);
        getItemReciever = new GetItemReciever();
        IntentFilter filter = new IntentFilter(GetItemReciever.GET_ITEM_BROADCAST);
        LocalBroadcastManager.getInstance(SingleItemActivityTab.this).registerReceiver(getItemReciever, filter);
        AsyncGetItem getItem = new AsyncGetItem(artCode, artName, artId,false);
        getItem.execute();
    }

    /**
     * Rebuilds every in-cart view from the cart rows of the current article and variant, clearing
     * incartLayoutList at the same time so keys and views stay matched.
     */
    public void addInCartViews(){
        ArrayList<ShoppingCartItem> shoppingCartItems=shoppingCart.getItemsWithId(item, chosenVarArt);
        inCartLayout.removeAllViews();
        incartLayoutList.clear();
        for(ShoppingCartItem tmp:shoppingCartItems){
            addInCartView(tmp);
        }
    }

    /**
     * Inflates one cart row view, attaches its holder as the tag so receivers can reach it through
     * the list entry, and records the view under the row's lockedRowId.
     */
    public void addInCartView(ShoppingCartItem tmp){
        LinearLayout ll=(LinearLayout)getLayoutInflater().inflate(R.layout.incart_layout,inCartLayout,false);
        ll.setTag(new InCartViewHolder(ll,tmp));
        incartLayoutList.add(new AbstractMap.SimpleEntry<String, View>(tmp.lockedRowId,ll));
        inCartLayout.addView(ll);
    }

    /**
     * Re-keys the first entry whose key equals oldId (null matches null), and the entry moves to
     * the end of the list. Breaking right after the remove avoids a
     * ConcurrentModificationException from the for-each iterator.
     */
    public void changeIncartLayoutListId(String oldId,String newId){
        for(Map.Entry<String,View> tmp:incartLayoutList){
            if(Objects.equals(oldId,tmp.getKey())){
                incartLayoutList.remove(tmp);
                incartLayoutList.add(new AbstractMap.SimpleEntry<String, View>(newId,tmp.getValue()));
                break;
            }
        }
    }
    /**
     * Holds the widgets of one in-cart row and the cart row they show. AddToCartReciever replaces
     * cartItem and calls setupViews to refresh the row in place.
     */
    public class InCartViewHolder{
        View baseView;
        TextView
                siaTotal,
                siaTotalTitle,
                siaQntyTitle;
        EditText siaQnty;
        ImageView siaLock;
        ShoppingCartItem cartItem;
        public InCartViewHolder(View view,ShoppingCartItem tmp){
            baseView=view;
            cartItem=tmp;
            siaTotal=view.findViewById(R.id.sia_total);
            siaTotalTitle=view.findViewById(R.id.sia_total_title);
            siaQntyTitle=view.findViewById(R.id.sia_qnty_title);
            siaQnty=view.findViewById(R.id.sia_qnty);
            siaLock=view.findViewById(R.id.sia_lock);
            setupViews(tmp);
        }
        /**
         * Fills the total, quantity and lock icon from scItem and wires quantity editing and the
         * long-press menu. Each call replaces the listeners, so they act on the scItem passed most
         * recently.
         */
        public void setupViews(final ShoppingCartItem scItem){
            siaTotalTitle.setText("Summa");
            setTotalPrice(scItem,siaTotal);
            siaQntyTitle.setText("Antal");
            siaQnty.setText(""+scItem.itemQnty);
            // Only rows whose lockedRowId is neither null nor "-" show the lock icon.
            if (scItem.lockedRowId == null || scItem.lockedRowId.equals("-")) {
                siaLock.setVisibility(View.GONE);
            } else {
                siaLock.setVisibility(View.VISIBLE);
            }
            siaQnty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // Sends the typed quantity for this exact row; passing scItem makes
                        // startAddToCartWs overwrite that row's quantity before sending.
                        startAddToCartWs(item,chosenVarArt,siaQnty.getText().toString(),0,-1,scItem.lockedRowId,scItem);
                    }
                    return false;
                }
            });

            baseView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String lockText;
                    if (scItem.lockedRowId == null || scItem.lockedRowId.equals("-")) {
                        lockText = "Lås rad";
                    } else {
                        lockText = "Lås upp rad";
                    }

                    CharSequence choises[];
                    // Users who are not contact users and lack "P" in functionAuthority get the
                    // price change option. Items with textInput get an edit option named after
                    // textInputTitle. The menu text doubles as the action key below.
                    if ((!((AplicationInfo) getApplication()).isContactUser())
                            && (((AplicationInfo) getApplication()).getCurentUser().functionAuthority == null
                            || !((AplicationInfo) getApplication()).getCurentUser().functionAuthority.contains("P"))) {
                        if (item != null && item.textInput) {
                            choises = new CharSequence[] {setText("remove"), "Ändra pris", "Ändra " + item.textInputTitle, lockText, setText("cancel")};
                        } else {
                            choises = new CharSequence[] {setText("remove"), "Ändra pris", lockText, setText("cancel")};
                        }
                    } else {
                        if (item != null && item.textInput) {
                            choises = new CharSequence[] {setText("remove"), "Ändra " + item.textInputTitle, lockText, setText("cancel")};
                        } else {
                            choises = new CharSequence[] {setText("remove"), lockText, setText("cancel")};
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(SingleItemActivityTab.this);
                    builder.setTitle(scItem.name);
                    final CharSequence[] finalChoises = choises;
                    builder.setItems(choises, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choices are matched by their text, so each label compared here must
                            // equal the one placed in the array.
                            if (finalChoises[which].equals(setText("remove"))) {
                                deleteLayout(scItem.lockedRowId,false);
                                shoppingCart.deleteItem(scItem);
                            } else if (finalChoises[which].equals("Ändra pris")) {
                                Intent intent = new Intent(SingleItemActivityTab.this, ChangePriceActivity.class);
                                intent.putExtra("sciId", scItem.itemId);
                                intent.putExtra("rowIndex", scItem.lockedRowId);
                                startActivity(intent);
                            } else if (item.textInputTitle != null && finalChoises[which].equals("Ändra " + item.textInputTitle)) {
                                // Editing the text only sets artTextInput on the cart row held
                                // here; no request is sent.
                                AlertDialog.Builder builder = new AlertDialog.Builder(SingleItemActivityTab.this);
                                builder.setTitle(item.textInputTitle);
                                final EditText input = new EditText(SingleItemActivityTab.this);
                                input.setInputType(InputType.TYPE_CLASS_TEXT);
                                input.setText(scItem.artTextInput);
                                builder.setView(input);
                                builder.setPositiveButton(setText("ok"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        scItem.artTextInput = input.getText().toString();
                                    }
                                });
                                builder.setNegativeButton(setText("cancel"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                            } else if (finalChoises[which].equals("Lås rad")) {
                                ((AplicationInfo) getApplication()).getShoppingCart().lockRowInCart(scItem);
                                // This runs after lockRowInCart, so the entry is re-keyed from "-"
                                // to scItem.lockedRowId as it reads after that call.
                                changeIncartLayoutListId("-",scItem.lockedRowId);
                                siaLock.setVisibility(View.VISIBLE);
                            } else if (finalChoises[which].equals("Lås upp rad")) {
                                // Re-keying happens before unLockRowInCart, while lockedRowId
                                // still holds the locked id. When the cart returns a row, this one
                                // is deleted, the returned row is sent again, and deleteLayout
                                // runs with lockedRowId as read after the unlock.
                                changeIncartLayoutListId(scItem.lockedRowId,"-");
                                ShoppingCartItem oldItem = ((AplicationInfo) getApplication()).getShoppingCart().unLockRowInCart(scItem);
                                siaLock.setVisibility(View.GONE);
                                if (oldItem != null) {
                                    shoppingCart.deleteItem(scItem);
                                    startAddToCartWs(oldItem,-1);
                                    deleteLayout(scItem.lockedRowId,false);


                                }
                            } else if (finalChoises[which].equals(setText("cancel"))) {
                            }
                        }
                    });

                    builder.show();
                    return false;
                }
            });
        }
    }
    /**
     * Returns true when a cart answer for rowId needs a new in-cart view, and false when an
     * existing view keyed rowId should be refreshed. Example: with keys "-" and "R7", rowId "R7"
     * gives false and "R9" gives true, since no key matches it. An empty list always gives true.
     */
    public boolean addInCartRow(String rowId) {
        boolean exceptionClause=false;
        boolean unlockedRowExist=false;
        boolean lockedRowExist=false;
        for(Map.Entry<String,View> tmp:incartLayoutList){
           if(tmp.getKey()==null  || tmp.getKey().equals("-")) {
                unlockedRowExist = true;
            }
            if(tmp.getKey()!=null  && tmp.getKey().equals(rowId)) {
                lockedRowExist = true;
            }
        }
        if(incartLayoutList.isEmpty() || (unlockedRowExist==false && ((AplicationInfo) getApplication()).getUserSettings().addCartItemsToNewRow == 0 && (rowId==null || rowId.isEmpty())) || lockedRowExist==false){
            exceptionClause=true;
        }
        return exceptionClause;
    }

    /**
     * Runs whenever the window gains or loses focus, including after dialogs close and when
     * returning from other screens, and is also called directly after a variant is picked. With
     * focus and an article, it sets the buttons from the cart state and redraws the grid now that
     * the views have widths.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && item != null) {

        if (shoppingCart.isInCart(item, chosenVarArt,true)) {
            toggleBuyUndoButton(true);
        } else  {
            // Not in the cart: leftover in-cart entries are dropped before the buttons are laid
            // out.
            incartLayoutList.clear();
            toggleBuyUndoButton(false);
        }
        // No labels: the small grid goes beside the info card and the variant card is hidden. More
        // than three horizontal labels: the big grid goes in the variant card, sized from the
        // image card. Otherwise the small grid is used.
        VarLabels varLabels = applicationDb.getVarLabelsWithId(item.artCode);
        if(varLabels== null) {
            initiateVarArtGridAndTxtInfo(smallVarArtLayout,webViewCv,infoCardView);
            hideCardView(varArtsCv);
        }
        //SHOW GRID
        else {
            if (varLabels.hItems != null && varLabels.hItems.size() > 3) {
                initiateVarArtGridAndTxtInfo(bigVarArtLayout,varArtsCv,imageCardView);
            }
            else {
                initiateVarArtGridAndTxtInfo(smallVarArtLayout,webViewCv,infoCardView);
            }
        }
    }
    }

    /**
     * When a price update names a group the article belongs to (isPartOfCat), reloads the article
     * from the database and redraws; other groups are ignored.
     */
    public class UpdatePriceReciever extends BroadcastReceiver {
        public static final String UPDATEPRICE_INTENT = "com.caltetec.e_seller.UPDATEPRICE_INTENT";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String testPriceGroupId = intent.getStringExtra("updateGroupId");

                if (item != null && item.isPartOfCat(testPriceGroupId)) {
                    SingleItemActivityTab.this.item = applicationDb.getItemWithId(item.iId);
                    updateViews();
                    unregisterReceiver(updatePriceReciever);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows a cart row's total. With an own price (neither value -1), it is unit price times
     * quantity in red, so 12.5 times 4 gives 50; otherwise the row's amount and amountVat are
     * shown in black.
     */
    public void setTotalPrice(ShoppingCartItem scIem,TextView priceView){
        if(scIem.ownItemPrice!=-1 && scIem.ownItemPriceVat!=-1){
            priceView.setText(formatPrice(Double.valueOf(scIem.ownItemPrice*scIem.itemQnty),Double.valueOf(scIem.ownItemPriceVat*scIem.itemQnty),true,false));
            priceView.setTextColor(getResources().getColor(R.color.red));
        }
        else {
            priceView.setText(formatPrice(Double.valueOf(scIem.amount),Double.valueOf(scIem.amountVat),true,false));
            priceView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Handles the answer to startGetItemWs: it hides the progress bar, takes the fetched article,
     * picks a default variant when needed, then redraws the fields, the grid and the buttons.
     */
    private class GetItemReciever extends BroadcastReceiver {
        public static final String GET_ITEM_BROADCAST = "com.caltetec.e_seller.GET_ITEM_BROADCAST";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself first, so each registration handles a single answer;
            // startGetItemWs registers a new receiver for each request.
            LocalBroadcastManager.getInstance(SingleItemActivityTab.this).unregisterReceiver(getItemReciever);
            boolean error = intent.getBooleanExtra("error", false);
            String statusCode = intent.getStringExtra("statusCode");
            String name = intent.getStringExtra("name");
            String code = intent.getStringExtra("code");
            pb.setVisibility(View.GONE);
            if (error == false) {
                // With no article before the fetch, the result is read from the application's
                // chosenOnlineItem, and a null there ends in an error dialog showing the status
                // code. Otherwise the article is read again from the database by its iId.
                if (item == null) {
                    item = ((AplicationInfo) getApplication()).chosenOnlineItem;
                    if (item == null) {
                        startErrorDialog(SingleItemActivityTab.this, setText("error_9"), setText("error_25") + " " + statusCode, false);
                        return;
                    }
                } else
                    item = applicationDb.getItemWithId(item.iId);
                if (item.varArt != null && item.varArt.equalsIgnoreCase("true")) {
                    ArrayList<VarArt> articleVarServer;
                    articleVarServer = applicationDb.getVarArts(item.varArts);
                    // Without a chosen variant the first one fetched is shown.
                    if(chosenVarArt==null) {
                        // articleVarServer must hold at least one variant for get(0) here.
                        item.chosenVarArt = articleVarServer.get(0);
                        chosenVarArt = item.chosenVarArt;
                    }
                    setTitle(item.basetitle);
                }
                updateViews();
                VarLabels varLabels=applicationDb.getVarLabelsWithId(item.artCode);
                if(varLabels==null) {
                    initiateVarArtGridAndTxtInfo(smallVarArtLayout,webViewCv,infoCardView);
                }
                //SHOW GRID
                else {
                    if (varLabels.hItems!=null && varLabels.hItems.size() > 3) {
                        initiateVarArtGridAndTxtInfo(bigVarArtLayout,varArtsCv,imageCardView);
                    }
                    else {
                        initiateVarArtGridAndTxtInfo(smallVarArtLayout,webViewCv,infoCardView);
                    }
                }
                if (shoppingCart.isInCart(item, chosenVarArt, true)) {
                    toggleBuyUndoButton(true);
                } else {
                    incartLayoutList.clear();
                    toggleBuyUndoButton(false);
                }
            }
        }
    }


    /**
     * Handles the answer to every add request from this screen and always hides the progress bar
     * first. Each answer takes one of three paths: an error, a deletedArt status, or a successful
     * add that adds or refreshes an in-cart view and shows a snackbar.
     */
    private class AddToCartReciever extends BroadcastReceiver {
        private static final String ADD_TO_CART_BROADCAST = "com.caltetec.e_seller.ADD_TO_CART_BROADCAST";

        @Override
        public void onReceive(Context context, Intent intent) {
            pb.setVisibility(View.GONE);
            boolean error=intent.getBooleanExtra("error",false);
            String statusCode=intent.getStringExtra("statusCode");
            String itemId=intent.getStringExtra("itemId");
            String itemName=intent.getStringExtra("itemName");
            int itemQnty=intent.getIntExtra("itemQnty",0);
            int itemLastAddedQnty=intent.getIntExtra("itemLastAddedQnty",0);
            String cartRow=intent.getStringExtra("cartRow");
            String itemArtCode=intent.getStringExtra("itemArtCode");
            String itemAmount=intent.getStringExtra("itemAmount");
            String itemAmountVat=intent.getStringExtra("itemAmountVat");
            String varItemCode=intent.getStringExtra("varItemCode");

            // On error, the row named by cartRow is removed again for the current article and
            // variant, and the buttons return to the not-in-cart state.
            if(error){
                toggleBuyUndoButton(false);
                shoppingCart.deleteItem(item, chosenVarArt,cartRow);
            }
            else if(Objects.equals(statusCode,"deletedArt")){
                // For statusCode "deletedArt", an itemArtCode equal to the article's iId resets
                // the buttons; any other article updates its card through updateCrossSellerView
                // with itemQnty.
                if(Objects.equals(item.iId,itemArtCode)){
                    incartLayoutList.remove(cartRow);
                    toggleBuyUndoButton(false);
                }
                else{
                    updateCrossSellerView(itemArtCode, itemQnty);
                }

                // When the answer concerns a variant of the shown parent, the grid is redrawn so
                // its quantities match the cart; the buttons reset only when it is the chosen
                // variant.
                if(chosenVarArt !=null && Objects.equals(chosenVarArt.parentItem,varItemCode)){
                    if(Objects.equals(chosenVarArt.artNumber,itemArtCode)){
                        incartLayoutList.remove(cartRow);
                        toggleBuyUndoButton(false);
                    }
                    VarLabels varLabels=applicationDb.getVarLabelsWithId(item.artCode);
                    if(varLabels== null) {
                        initiateVarArtGridAndTxtInfo(smallVarArtLayout,webViewCv,infoCardView);
                        hideCardView(varArtsCv);
                    }
                    //SHOW GRID
                    else if (varLabels.hItems != null && varLabels.hItems.size() > 3) {
                        initiateVarArtGridAndTxtInfo(bigVarArtLayout,varArtsCv,imageCardView);
                    }
                    else {
                        initiateVarArtGridAndTxtInfo(smallVarArtLayout,webViewCv,infoCardView);
                    }
                }
            }
            else {
                try{
                    // The answer belongs to this screen when itemId is the article's iId or
                    // itemArtCode is the chosen variant's number.
                    if (item.iId.equals(itemId) || (chosenVarArt!=null && chosenVarArt.artNumber.equals(itemArtCode))) {
                        // A row the list does not know yet gets a new view, while a known row's
                        // holder receives the fresh cart row and redraws its fields in place.
                        if(addInCartRow(cartRow)){
                            ShoppingCartItem scItem=shoppingCart.getSCItem(itemId,cartRow);
                            addInCartView(scItem);
                        }
                        else {
                            for (Map.Entry<String, View> tmp : incartLayoutList) {
                                if (tmp.getKey() != null && tmp.getKey().equals(cartRow)) {
                                    InCartViewHolder holder = (InCartViewHolder) tmp.getValue().getTag();
                                    holder.cartItem = shoppingCart.getSCItem(itemId, cartRow);
                                    holder.setupViews(holder.cartItem);
                                }
                            }
                        }
                        toggleBuyUndoButton(true);
                    }
                    else{
                        // Answers for other articles update their cross-sell or accessory card
                        // only for unlocked rows, that is, a null, empty or "-" cartRow.
                        if(cartRow==null || cartRow.isEmpty() || cartRow.equals("-"))
                            updateCrossSellerView(itemId,itemQnty);
                    }
                    // With addCartItemsToNewRow 0 and an answer for a variant of the shown parent,
                    // the grid is redrawn so its fields show the new quantities.
                    if(((AplicationInfo) getApplication()).getUserSettings().addCartItemsToNewRow==0 && chosenVarArt !=null && Objects.equals(chosenVarArt.parentItem, varItemCode)){
                        VarLabels varLabels=applicationDb.getVarLabelsWithId(item.artCode);
                        if(varLabels== null) {
                            initiateVarArtGridAndTxtInfo(smallVarArtLayout,webViewCv,infoCardView);
                            hideCardView(varArtsCv);
                        }
                        //SHOW GRID
                        else if (varLabels.hItems != null && varLabels.hItems.size() > 3) {
                            initiateVarArtGridAndTxtInfo(bigVarArtLayout,varArtsCv,imageCardView);
                        }
                        else {
                            initiateVarArtGridAndTxtInfo(smallVarArtLayout,webViewCv,infoCardView);
                        }
                    }
                    // Any exception in this branch replaces the snackbar with a toast.
                    Snackbar.make(rootLayout, itemQnty + "x" + " " + itemName + " " + setText("cart_21"), Snackbar.LENGTH_LONG).show();
                }
                catch(Exception v) {
                    Toast.makeText(SingleItemActivityTab.this,"Ett fel insträffade när artiklen skulle köpas.",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
    /**
     * After a lock change, moves the view entry from oldRowId to newRowId and redraws; a failure
     * opens an error dialog.
     */
    private class RowLockedChangedReciever extends BroadcastReceiver {
        public static final String SCITEM_LOCK_CHANGED = "com.caltetec.e_seller.SCITEM_LOCK_CHANGED";
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String itemId=intent.getStringExtra("itemId");
                String newRowId=intent.getStringExtra("newRowId");
                String oldRowId=intent.getStringExtra("oldRowId");
                changeIncartLayoutListId(oldRowId,newRowId);
                updateViews();
            } catch (Exception e) {
                startErrorDialog(SingleItemActivityTab.this, setText("error_3"), "",true);
            }
        }
    }

    /**
     * Removes the in-cart view for rowId, or every view when deleteAll is set; a failure opens an
     * error dialog.
     */
    private class RowDeletedReciever extends BroadcastReceiver {
        public static final String SCITEM_DELETED = "com.caltetec.e_seller.SCITEM_DELETED";
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String itemId=intent.getStringExtra("itemId");
                String rowId=intent.getStringExtra("rowId");
                boolean deleteAll=intent.getBooleanExtra("deleteAll",false);
                if(deleteAll){
                    deleteLayout(rowId,true);
                }
                else {
                    deleteLayout(rowId, false);
                }
            } catch (Exception e) {
                startErrorDialog(SingleItemActivityTab.this, setText("error_3"), "",true);
            }
        }
    }

    /**
     * Without deleteAll, removes the first view whose key equals rowId, or simply the first view
     * when rowId is "undo"; the break right after the remove keeps the for-each iterator from
     * failing. With deleteAll, every view goes and the buttons return to the not-in-cart state.
     */
    public void deleteLayout(String rowId, boolean deleteAll){
    if(deleteAll==false){
         for(Map.Entry<String,View> tmp:incartLayoutList) {
            if ((tmp.getKey()!=null && tmp.getKey().equals(rowId)) || (rowId!=null && rowId.equals("undo"))) {
                inCartLayout.removeView(tmp.getValue());
                incartLayoutList.remove(tmp);
                break;
            }
        }
    }
    else {
        incartLayoutList.clear();
        inCartLayout.removeAllViews();
        toggleBuyUndoButton(false);
    }
}
}
