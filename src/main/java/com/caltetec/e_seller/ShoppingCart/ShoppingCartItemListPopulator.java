/*
 * Builds and maintains one inflated row per shopping cart entry inside a given vertical layout,
 * and keeps those rows in step with the application's shopping cart. Each row carries a
 * CartItemHolder in its view tag, and every scan over the layout reads that tag to find a row's
 * cart entry, cached article and flags. Rows are built by populateRows, addRow or addBonusItems,
 * and updated in place by updateRowPrice and UpdateItemHolderItem. User actions in a row go back
 * through the hosting activity: quantity edits start add-to-cart requests, and the long-press menu
 * deletes, locks, unlocks or edits the entry.
 */
package com.caltetec.e_seller.ShoppingCart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ChangePriceActivity;
import com.caltetec.e_seller.Checkout.CheckOutActivity;
import com.caltetec.e_seller.ItemDetail.SingleItemActivity;
import com.caltetec.e_seller.ItemDetail.SingleItemActivityTab;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.R;

import java.util.ArrayList;

/**
 * The host activity must be a BaseActivity subclass whose Application is AplicationInfo, because
 * nearly every method casts to both without checking.
 */
public class ShoppingCartItemListPopulator {
    /**
     * Used as the activity for casts to BaseActivity, CheckOutActivity or ShoppingCartActivity,
     * and as the Context for dialogs, intents and resources.
     */
    Activity context;
    LinearLayout baseLayout;
    /**
     * Cart entries most recently passed in; the position-based branch of updateRowPrice assumes
     * entry i is shown by child i of baseLayout.
     */
    ArrayList<ShoppingCartItem> cartItems;
    LayoutInflater inflater;
    /**
     * When true, non-bonus rows get click, long-press and quantity-entry handlers; when false,
     * their quantity field is disabled.
     */
    Boolean editable;
    /**
     * Kept so a row click can open the soft keyboard on that row's quantity field.
     */
    InputMethodManager imm;

    public ShoppingCartItemListPopulator(Activity context, LinearLayout baseLayout, ArrayList<ShoppingCartItem> items, LayoutInflater inflater, boolean editable) {
        this.context = context;
        this.baseLayout = baseLayout;
        this.cartItems = items;
        this.inflater = inflater;
        this.editable = editable;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Appends rows to whatever is already in baseLayout, so calling it on a non-empty layout
     * duplicates rows; refresh clears first.
     */
    public void populateRows() {
        for (int i = 0; i < cartItems.size(); i++) {
            // Inflated with a null parent, so the row's own layout parameters come from addView
            // rather than from baseLayout.
            LinearLayout inflatedLayout = (LinearLayout) inflater.inflate(R.layout.shopping_cart_item, null);
            // The row index is the list position, so for a freshly cleared layout child i and
            // cartItems entry i line up.
            CartItemHolder holder = new CartItemHolder(inflatedLayout, cartItems.get(i), i, false);
            inflatedLayout.setTag(holder);
            baseLayout.addView(inflatedLayout);
        }
    }

    /**
     * Appends one non-bonus row at the end of the layout without touching cartItems.
     */
    public void addRow(ShoppingCartItem item) {
        LinearLayout inflatedLayout = (LinearLayout) inflater.inflate(R.layout.shopping_cart_item, null);
        // The loop leaves viewPosition at the index of the last child, so the new holder's index
        // equals the current child count; with 3 children it gets 3, and with none it gets 0.
        int numChilds = baseLayout.getChildCount();
        int viewPosition = -1;
        for (int i =0; i < numChilds; i++){
            if (i == numChilds -1){
                viewPosition = baseLayout.indexOfChild(baseLayout.getChildAt(i));
            }
        }
        CartItemHolder holder = new CartItemHolder(inflatedLayout, item, viewPosition + 1, false);
        inflatedLayout.setTag(holder);
        baseLayout.addView(inflatedLayout);
    }

    /**
     * Replaces every bonus row with new rows for bonusItems; passing null just removes the
     * existing bonus rows.
     */
    public void addBonusItems(ArrayList<ShoppingCartItem> bonusItems){
        int numChilds = baseLayout.getChildCount();

        for (int i=0; i < numChilds; i++){
            View sciLayout = baseLayout.getChildAt(i);
            CartItemHolder scHolderTemp = (CartItemHolder) sciLayout.getTag();
            // Removing a child shifts the later children left, so the index and the count are
            // stepped back to look at the same position again.
            if (scHolderTemp.bonusItem){
                baseLayout.removeView(baseLayout.getChildAt(i));
                i--;
                numChilds--;
            }
        }
        // New bonus rows are always appended after the regular rows, and their holder index counts
        // from 0 within the bonus list, not the layout.
        if (bonusItems != null) {
            for (int i = 0; i < bonusItems.size(); i++) {
                LinearLayout inflatedLayout = (LinearLayout) inflater.inflate(R.layout.shopping_cart_item, null);
                CartItemHolder holder = new CartItemHolder(inflatedLayout, bonusItems.get(i), i, true);
                inflatedLayout.setTag(holder);
                baseLayout.addView(inflatedLayout);
            }
        }
    }

    /**
     * Rebuilds the layout from scratch, which also drops any bonus rows, since populateRows only
     * creates rows from the new list.
     */
    public void refresh(ArrayList<ShoppingCartItem> shoppingCartItems){
        this.cartItems = shoppingCartItems;
        baseLayout.removeAllViews();
        populateRows();
    }

    /**
     * Redraws the price and quantity of the row matching both itemId and locked row id, reading
     * current values back from the application's cart; a row with no locked id never matches.
     */
    public void updateRowPrice(int positionToChange, String itemId, String rowIndex) {
        Boolean rowFound = false;
        // Any value other than -1 searches the rows by their holders; -1 instead walks cartItems
        // and assumes row i shows entry i.
        if (positionToChange != -1) {
            try{
                int numOfRows = baseLayout.getChildCount();
                for (int i=0; i < numOfRows; i++){
                    View viewTemp = baseLayout.getChildAt(i);
                    CartItemHolder cartItemHolder = (CartItemHolder) viewTemp.getTag();
                    // Matching on the locked row id as well as the item id keeps separate rows of
                    // the same article apart.
                    if (cartItemHolder.scItem.itemId.equals(itemId) && cartItemHolder.scItem.lockedRowId != null && cartItemHolder.scItem.lockedRowId.equals(rowIndex)) {
                        rowFound = true;
                        ShoppingCartItem shopppingCartItemTemp = ((AplicationInfo)context.getApplication()).getShoppingCart().getSCItem(cartItemHolder.scItem.itemId, cartItemHolder.scItem.lockedRowId);
                        // -1.0 in either own price means none was set; an own price is multiplied
                        // by quantity and shown in red, for example 25.0 times 4 gives 100.0.
                        if (shopppingCartItemTemp.ownItemPrice != -1.0 && shopppingCartItemTemp.ownItemPriceVat != -1.0 ) {
                            cartItemHolder.artPrice.setText(((BaseActivity) context).formatPrice(shopppingCartItemTemp.ownItemPrice * shopppingCartItemTemp.itemQnty,
                                    shopppingCartItemTemp.ownItemPriceVat * shopppingCartItemTemp.itemQnty, false, false));
                            cartItemHolder.artPrice.setTextColor(context.getResources().getColor(R.color.red));
                        } else {
                            cartItemHolder.artPrice.setText(((BaseActivity) context).formatPrice(shopppingCartItemTemp.amount, shopppingCartItemTemp.amountVat, false, false));
                            cartItemHolder.artPrice.setTextColor(context.getResources().getColor(R.color.black));
                        }
                        cartItemHolder.qnty.setText(shopppingCartItemTemp.itemQnty + "");
                        break;
                    }
                }
                // A matching entry with no row yet gets a new row appended; any exception in this
                // branch is ignored, leaving the layout as it was.
                if (!rowFound){
                    ShoppingCartItem shopppingCartItemTemp = ((AplicationInfo)context.getApplication()).getShoppingCart().getSCItem(itemId, rowIndex);
                    addRow(shopppingCartItemTemp);
                }
            } catch (Exception ex){
            }
        }  else {
            // Every matching entry is processed, not just the first, and the row at the same
            // position is updated.
            for (int i = 0; i < cartItems.size(); i++) {
                if (cartItems.get(i).itemId.equals(itemId) && cartItems.get(i).lockedRowId != null &&  cartItems.get(i).lockedRowId.equals(rowIndex)) {
                    try {
                        // If there is no child at position i, the lookup fails and the catch block
                        // appends a new row for the entry instead.
                        LinearLayout modifiedRow = (LinearLayout) baseLayout.getChildAt(i);
                        CartItemHolder holder = (CartItemHolder) modifiedRow.getTag();
                        ShoppingCartItem shopppingCartItemTemp;
                        /*
                        Only want to change the row with that holds the locked row nr.
                        If we add another row with an item that has a different row nr but same itemId
                        we do not finds it here.
                         */
                        shopppingCartItemTemp = ((AplicationInfo)context.getApplication()).getShoppingCart().getSCItem(holder.scItem.itemId, rowIndex);
                        holder.artPrice.setText(((BaseActivity)context).formatPrice(shopppingCartItemTemp.amount, shopppingCartItemTemp.amountVat, false, false));
                        holder.qnty.setText(shopppingCartItemTemp.itemQnty + "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ShoppingCartItem shopppingCartItemTemp = ((AplicationInfo)context.getApplication()).getShoppingCart().getSCItem(itemId, rowIndex);
                        addRow(shopppingCartItemTemp);
                    }
                }
            }
        }

    }

    /**
     * Swaps the cached article into every row with this item id, whatever its locked row; the
     * row's displayed text is not redrawn here.
     */
    public void UpdateItemHolderItem(Item item, String itemId){
        int numOfRows = baseLayout.getChildCount();
        for (int i=0; i < numOfRows; i++) {
            View cartItemView = baseLayout.getChildAt(i);
            CartItemHolder cartItemHolder = (CartItemHolder) cartItemView.getTag();
            if (cartItemHolder.scItem.itemId.equals(itemId)) {
                cartItemHolder.item = item;
            }
        }
    }

    /**
     * Removes rows whose quantity entry was zero or less; the cart itself is not changed here.
     */
    public void checkRowsToDelete(){
        try {
            ArrayList<Integer> rowsToDelete = new ArrayList<>();

            for (int i = 0; i < baseLayout.getChildCount(); i++) {
                try {
                    CartItemHolder holder = (CartItemHolder) baseLayout.getChildAt(i).getTag();
                    // A child whose tag is not a CartItemHolder makes the cast fail; it is logged
                    // and skipped so the other rows are still checked.
                    if (holder.shouldBeDeleted)
                        rowsToDelete.add(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // remove from the end so earlier positions stay valid
            for (int j = rowsToDelete.size() - 1; j >= 0; j--)
                baseLayout.removeViewAt(rowsToDelete.get(j));
        } catch (Exception ex){}
    }

    /**
     * Removes the entry from the cart and, depending on device and activity, removes the row view
     * here or leaves the screen update to the activity.
     */
    public void deleteItemAndRow(View view, int index, ShoppingCartItem item){
        // Tablets always remove the view and the cart entry directly, whatever the activity type.
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            baseLayout.removeView(view);
            ((BaseActivity) context).deleteShoppingCartItem(item);
        } else {
            // In checkout the view is left in place, and the activity's cart-change call is relied
            // on to update the screen using the row index and locked id.
            if (context instanceof CheckOutActivity){
                ((BaseActivity) context).deleteShoppingCartItem(item);
                ((CheckOutActivity) context).StartAsyncChangeCart(index, item.itemId, item.lockedRowId);

            } else if (context instanceof ShoppingCartActivity){
                // On a phone outside these two activities nothing is removed at all.
                baseLayout.removeView(view);
                ((BaseActivity) context).deleteShoppingCartItem(item);
                ((ShoppingCartActivity) context).deleteItem(item);
            }
        }
    }

    /**
     * Sends a changed entry to the host activity: checkout uses its own cart-change call, the cart
     * screen also shows its progress bar, and other activities start the add-to-cart request
     * directly.
     */
    public boolean startAddToCartRequest(ShoppingCartItem item, int index, Item articleItem){
        if (context instanceof CheckOutActivity){
            ((CheckOutActivity) context).StartAsyncChangeCart(index, item.itemId, item.lockedRowId);

        } else if (context instanceof ShoppingCartActivity){
            ((ShoppingCartActivity) context).pb.setVisibility(View.VISIBLE);
            ((BaseActivity) context).startAddToCartWs(item, index);
        } else {
            ((BaseActivity) context).startAddToCartWs(item, index);
        }
        // The result is always true, so callers cannot use it to detect a failed request.
        return true;
    }

    /**
     * Returns the text "min: N" or "max: N" when the quantity breaks the article's limits, or an
     * empty string otherwise; a limit of 0 counts as no limit.
     */
    public String controlAmount(Item item, ShoppingCartItem shoppingCartItem){
        int minInCart = 0, maxInCart = 0, defQnty = 0;
        if (item != null) {
            // Limits are cut to whole numbers, so a minimum of 2.7 becomes 2, and with no article
            // both stay 0 and the result is always empty.
            minInCart = (int) item.minInCart;
            maxInCart = (int) item.maxInCart;
            defQnty = item.defQuant;
        }
        // The minimum wins over the maximum: with minInCart 3 and a quantity of 1 the result is
        // "min: 3", and with maxInCart 10 and a quantity of 12 it is "max: 10".
        if (minInCart != 0 && minInCart > shoppingCartItem.itemQnty){
            return "min: " + (int) item.minInCart;
        } else {
            if (maxInCart != 0 && maxInCart < shoppingCartItem.itemQnty){
                return "max: " + (int) item.maxInCart;
            }
        }
        return "";
    }

    /**
     * Binds one inflated row to its cart entry, fills the views and, depending on editable and
     * bonus status, installs the row's touch and input handlers.
     */
    private class CartItemHolder {
        TextView artName;
        TextView artCode;
        TextView artPrice;
        TextView warningInfo;
        EditText qnty;
        ImageView image;
        LinearLayout itemBaseLayout;
        ShoppingCartItem scItem;
        ImageView lockImg;
        /**
         * Bonus rows skip the article lookup and get a menu that can only remove the view.
         */
        boolean bonusItem = false;
        /**
         * The row position passed on with add-to-cart and delete calls; it is fixed when the row
         * is built and is not updated when other rows are removed.
         */
        int index;
        Item item;
        /**
         * Set by the quantity editor when a quantity of zero or less is entered, and read later by
         * checkRowsToDelete.
         */
        boolean shouldBeDeleted = false;

        public CartItemHolder(LinearLayout base, final ShoppingCartItem sci, final int index, boolean isbonusItem) {
            this.index = index;
            this.scItem = sci;
            bonusItem = isbonusItem;
            artName = (TextView) base.findViewById(R.id.shoping_cart_item_name);
            artCode = (TextView) base.findViewById(R.id.shoping_cart_item_artCode);
            artPrice = (TextView) base.findViewById(R.id.shoping_cart_item_price);
            lockImg = (ImageView) base.findViewById(R.id.shoppingcart_lock);
            warningInfo = (TextView) base.findViewById(R.id.shopping_cart_item_warning_info);
            // The quantity field is looked up by its view tag, not by its id, so the layout must
            // keep that exact tag string.
            qnty = (EditText) base.findViewWithTag("shoppingcartiten_input");

            image = (ImageView) base.findViewById(R.id.shoping_cart_image);
            itemBaseLayout = (LinearLayout) base.findViewById(R.id.shopping_cart_baselayout);

            // The article is read from the local database; a background fetch starts when it is
            // missing, not an article, or stale, but only for entries without a variant code
            // ("none" counts as none) and never in offline mode.
            if (!bonusItem) {
                item = ((BaseActivity) context).applicationDb.getItemFromShoppingCartItem(sci);
                if ((item == null || item.getArticle != 1 || item.shouldBeUpdated()) && (sci.varItemCode == null || sci.varItemCode.isEmpty() || sci.varItemCode.equals("none"))
                        && !((AplicationInfo) context.getApplication()).offlineModeActivated()) {
                    // Tablets show the shared cart progress bar if there is one; phones show one
                    // only when the host is the cart screen.
                    if (context.getResources().getBoolean(R.bool.is_tablet)){
                        if (((BaseActivity) context).shoppingcartProgressBar != null) {
                            ((BaseActivity) context).shoppingcartProgressBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (context instanceof ShoppingCartActivity)
                            ((ShoppingCartActivity) context).pb.setVisibility(View.VISIBLE);
                    }
                    ((BaseActivity) context).startAsyncGetItem(sci, false);
                }
            }

            // Set data in view
            artName.setText(sci.name);
            artCode.setText(sci.artCode);
            qnty.setText("" + sci.itemQnty);
            // Both null and "-" mean the row is not locked.
            if (sci.lockedRowId == null || sci.lockedRowId.equals("-")){
                lockImg.setVisibility(View.GONE);
            } else {
                lockImg.setVisibility(View.VISIBLE);
            }
            if(item != null && item.isDiscounted()){
                warningInfo.setVisibility(View.VISIBLE);
                // The discount percent comes from the ex-VAT prices: 80 against a base of 100
                // gives 1 - 0.8 = 0.2, shown as "(20%)".
                double percentLower = 1 - item.priceExVAT / item.basePriceExVAT;
                long percent = Math.round(percentLower * 100);
                String s = "(" + percent + "%)";
                warningInfo.setText(s);
            }
            // An own price replaces the discount text set above; for example ownItemPriceVat 90
            // against priceVat 120 gives 1 - 0.75 = 0.25, shown as "(25%)".
            if (sci.ownItemPrice != -1.0 && sci.ownItemPriceVat != -1.0) {
                artPrice.setText(((BaseActivity) context).formatPrice(sci.ownItemPrice * sci.itemQnty, sci.ownItemPriceVat * sci.itemQnty, false, false));
                artPrice.setTextColor(context.getResources().getColor(R.color.red));
                warningInfo.setVisibility(View.VISIBLE);
                double percentLower = 1 - sci.ownItemPriceVat / sci.priceVat;
                long percent = Math.round(percentLower * 100);
                String s = "(" + percent + "%)";
                warningInfo.setText(s);
            } else {
                artPrice.setText(((BaseActivity) context).formatPrice(sci.amount, sci.amountVat, false, false));
                if (bonusItem)
                    artPrice.setTextColor(context.getResources().getColor(R.color.red));
                else
                    artPrice.setTextColor(context.getResources().getColor(R.color.black));
            }
            // A cart image value containing "http" is passed as a URL, and any other value as an
            // image id; only when it is empty is the article's own image used.
            if(sci.imgUUid != null && !sci.imgUUid.isEmpty()){
                if (sci.imgUUid != null && sci.imgUUid.contains("http")) {
                    ((BaseActivity) context).setImageToView(null, null, sci.imgUUid, "", image);
                } else {
                    ((BaseActivity) context).setImageToView(null, null, "", sci.imgUUid, image);
                }
            } else {
                if (item != null)
                    ((BaseActivity) context).setImageToView(null, item, item.urlImg, item.imageUuid, image);
            }

            // Only editable, non-bonus rows get the item menu and the quantity editor.
            if (editable && !bonusItem) {
                itemBaseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the row moves focus to its quantity field and asks for
                        // the keyboard.
                        qnty.requestFocus();
                        imm.showSoftInput(qnty, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

                // The long-press menu is rebuilt on every press, so lock state and user rights are
                // read afresh each time.
                itemBaseLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        DialogInterface.OnClickListener dialogClickListener = null;
                        CharSequence[] choises;
                        String lockString;

                        // The lock option's label follows the current lock state, and the same
                        // label decides which action runs when it is chosen.
                        if (scItem.lockedRowId != null && !scItem.lockedRowId.equals("-"))
                            lockString = ((BaseActivity) context).setText("info_82");
                        else
                            lockString = ((BaseActivity) context).setText("info_81");

                        boolean contactUser = ((AplicationInfo) context.getApplication()).isContactUser();
                        // Contact users and users whose function authority contains "P" get the
                        // lock option, plus a text-edit option when the article takes text input,
                        // but no "price_8" entry.
                        if (contactUser ||
                                (((AplicationInfo) context.getApplication()).getCurentUser().functionAuthority != null
                                        && ((AplicationInfo) context.getApplication()).getCurentUser().functionAuthority.contains("P"))) {

                            if (item != null && item.textInput){
                                choises = new CharSequence[]{((BaseActivity) context).setText("item_1"),
                                        ((BaseActivity) context).setText("remove"),
                                        "Ändra " + item.textInputTitle,
                                        lockString,
                                        ((BaseActivity) context).setText("cancel")};
                            } else {
                                choises = new CharSequence[]{((BaseActivity) context).setText("item_1"),
                                        ((BaseActivity) context).setText("remove"),
                                        lockString,
                                        ((BaseActivity) context).setText("cancel")};
                            }
                        } else {
                            // Other users get the "price_8" entry; their lock option appears only
                            // when the article does not take text input.
                            if (item != null && item.textInput){
                                choises = new CharSequence[]{((BaseActivity) context).setText("item_1"),
                                        ((BaseActivity) context).setText("remove"),
                                        ((BaseActivity) context).setText("price_8"),
                                        ((BaseActivity) context).setText("cancel")};
                            } else {
                                choises = new CharSequence[]{((BaseActivity) context).setText("item_1"),
                                        ((BaseActivity) context).setText("remove"),
                                        ((BaseActivity) context).setText("price_8"),
                                        lockString,
                                        ((BaseActivity) context).setText("cancel")};
                            }
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(sci.name);
                        // Choices are matched by comparing label strings, so two options that
                        // produced the same text would run the first matching branch.
                        final CharSequence[] choisesFinal = choises;

                        dialogClickListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {
                                if ((choisesFinal[position]).equals(((BaseActivity) context).setText("item_1"))) {
                                    Intent intent;
                                    if (context.getResources().getBoolean(R.bool.is_tablet)){
                                        intent = new Intent(context, SingleItemActivityTab.class);
                                    } else {
                                        intent = new Intent(context, SingleItemActivity.class);
                                    }
                                    // The chosen row's article details go to the item screen; the
                                    // article code is sent under both code keys.
                                    intent.putExtra("artId", sci.itemId);
                                    intent.putExtra("artName", sci.name);
                                    intent.putExtra("artCode", sci.artCode);
                                    intent.putExtra("varArtCode", sci.artCode);
                                    intent.putExtra("chosenItemImg", sci.imgUUid);
                                    context.startActivity(intent);

                                } else if ((choisesFinal[position]).equals(((BaseActivity) context).setText("remove"))) {
                                    // v is the long-pressed layout passed to deleteItemAndRow as
                                    // the row to remove.
                                    deleteItemAndRow(v, index, sci);
                                } else if ((choisesFinal[position]).equals(((BaseActivity) context).setText("price_8"))) {
                                    // The change-price screen identifies the entry by item id and
                                    // locked row id, which is null or "-" for an unlocked row.
                                    Intent intent = new Intent(context, ChangePriceActivity.class);
                                    intent.putExtra("sciId", sci.itemId);
                                    intent.putExtra("rowIndex", sci.lockedRowId);
                                    context.startActivity(intent);
                                } else if (item != null && item.textInputTitle != null && ((choisesFinal[position]).equals("Ändra " + item.textInputTitle))){
                                    AlertDialog.Builder textInputDialog = new AlertDialog.Builder(context);
                                    textInputDialog.setTitle(item.textInputTitle);
                                    final EditText input = new EditText(context);
                                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                                    // init cart value
                                    input.setText(sci.artTextInput);
                                    textInputDialog.setView(input);
                                    textInputDialog.setPositiveButton(((BaseActivity) context).setText("ok"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only OK stores the text, and it is stored on the
                                            // cart entry object directly without a cart request.
                                            sci.artTextInput = input.getText().toString();
                                        }
                                    });
                                    textInputDialog.setNegativeButton(((BaseActivity) context).setText("cancel"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    textInputDialog.show();
                                } else if ((choisesFinal[position]).equals(((BaseActivity) context).setText("info_81"))) {
                                    ((AplicationInfo) context.getApplication()).getShoppingCart().lockRowInCart(sci);
                                    ((BaseActivity) context).scLockChangedBroadcast(sci.itemId, sci.lockedRowId, "-", sci.varItemCode);
                                    // The lock is set in the cart before the broadcast, which
                                    // reports the new row id against the old value "-"; only the
                                    // icon is updated in the row.
                                    lockImg.setVisibility(View.VISIBLE);
                                } else if ((choisesFinal[position]).equals(((BaseActivity) context).setText("info_82"))) {
                                    // The old row id is saved first so the broadcast can report it
                                    // after the cart has cleared it.
                                    String oldVal = sci.lockedRowId;
                                    ShoppingCartItem itemTemp = ((AplicationInfo) context.getApplication()).getShoppingCart().unLockRowInCart(sci);
                                    ((BaseActivity) context).scLockChangedBroadcast(sci.itemId, "-", oldVal, sci.varItemCode);
                                    lockImg.setVisibility(View.GONE);
                                    // When unlocking returns an entry, that entry is sent as a new
                                    // request and its old row is removed; a null result leaves the
                                    // row in place.
                                    if (itemTemp != null) {
                                        startAddToCartRequest(itemTemp, index, item);
                                        deleteItemAndRow(v, index, itemTemp);
                                    }
                                } else if ((choisesFinal[position]).equals(((BaseActivity) context).setText("cancel"))) {
                                }
                            }
                        };

                        builder.setItems(choises, dialogClickListener);
                        builder.show();

                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

                qnty.setEnabled(true);
                qnty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Runs on a hardware Enter key or the keyboard's Done action; other editor
                        // actions are ignored.
                        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                            int itemQnty = 0;
                            try {
                                // Text that is not a whole number leaves the quantity at 0, which
                                // flags the row for deletion.
                                itemQnty = Integer.parseInt(qnty.getText().toString());
                            } catch (Exception ex) {
                            }
                            // Zero or negative quantities only mark the row; the rows are removed
                            // later by checkRowsToDelete.
                            if (itemQnty <= 0) {
                                shouldBeDeleted = true;
                            } else {
                                shouldBeDeleted = false;
                            }
                            // Only the first failing check applies: the maximum, then a minimum of
                            // at least 1, then the pack-size rule; customer builds put the old
                            // quantity back in each case.
                            if (item != null && itemQnty > item.maxInCart && item.maxInCart > 0) {
                                warningInfo.setVisibility(View.VISIBLE);
                                warningInfo.setText("Max: " + (int)item.maxInCart);
                                if (context.getResources().getBoolean(R.bool.is_e_seller_customer))
                                    itemQnty = sci.itemQnty;
                            } else if (item != null && itemQnty < item.minInCart && item.minInCart >= 1){
                                warningInfo.setVisibility(View.VISIBLE);
                                warningInfo.setText("Min: " + (int)item.minInCart);
                                if (context.getResources().getBoolean(R.bool.is_e_seller_customer))
                                    itemQnty = sci.itemQnty;
                            } else if (item != null && item.defQuant >= 2 && itemQnty % item.defQuant != 0){
                                Toast.makeText(context, "" + ((BaseActivity)context).setText("info_56") + " "
                                        + item.defQuant + "\n" + ((BaseActivity)context).setText("error_28") + " " +
                                        item.defQuant, Toast.LENGTH_LONG).show();
                                if (context.getResources().getBoolean(R.bool.is_e_seller_customer))
                                    itemQnty = sci.itemQnty;
                            } else {
                                warningInfo.setVisibility(View.GONE);
                            }
                            // The possibly restored quantity is written to the cart entry and
                            // always sent, even when a warning was shown.
                            sci.itemQnty = itemQnty;
                            startAddToCartRequest(sci, index, item);
                        }
                        // Returning false lets the editor's default handling of the action run as
                        // well.
                        return false;
                    }
                });
            } else if (bonusItem) {
                // Bonus rows offer only remove and cancel.
                itemBaseLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        CharSequence[] choises = new CharSequence[]{((BaseActivity) context).setText("remove"), ((BaseActivity) context).setText("cancel")};
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(sci.name);
                        builder.setItems(choises, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Remove takes the row out of the layout only; the cart and the
                                // bonus list are left unchanged.
                                if (which == 0) {
                                    baseLayout.removeView(v);
                                }
                            }
                        });
                        builder.show();

                        return false;
                    }
                });
            } else {
                // Read-only and non-bonus rows get a disabled quantity field and no handlers.
                qnty.setEnabled(false);
            }
            // The limit check runs last, so a non-empty result replaces any discount or own-price
            // text already placed in the warning field.
            String warning = controlAmount(item, sci);
            if (!warning.equals("")) {
                warningInfo.setVisibility(View.VISIBLE);
                warningInfo.setText(warning);
            }
        }
    }
}
