/*
 * Shows the detail view for one catalog item or its chosen variant. It lists info rows, price rows
 * with any discount, web links, and one row for each shopping-cart line of that item, plus buy and
 * remove buttons. updateInfoViews rebuilds the info and price rows from the hosting
 * SingleItemActivity whenever the fragment resumes, and addInCartViews rebuilds the cart rows from
 * the activity's shopping cart. incartLayoutList mirrors the row views in incartLayout as pairs of
 * lock id and view, where a null or "-" key marks an unlocked line; every add, remove or re-key
 * must touch both so lookups by lock id keep finding the right view. updateInCartRow, updateLock
 * and deleteLayout patch those rows by lock id when the cart changes, and toggleBuyUndoButton then
 * picks which buttons and blocks are visible.
 */
package com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.ApplicationDb;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ChangePriceActivity;
import com.caltetec.e_seller.ItemDetail.ItemLink;
import com.caltetec.e_seller.ItemDetail.SingleItemActivity;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class ItemDetailThirdFragment extends Fragment {


    /**
     * Item being shown; updateInfoViews re-reads it from the host activity, so it follows the
     * activity rather than the value first loaded by id in onCreateView.
     */
    Item item;
    /**
     * Variant chosen in the host activity, or null when the item is shown without a variant; it
     * also decides which cart lines addInCartViews lists.
     */
    VarArt varArt;
    /**
     * Inflated once and kept, so onCreateView builds and wires the views only on its first call
     * and afterwards returns this same tree.
     */
    View rootView;
    ScrollView scrollView;
    LinearLayout inCartLayoutWrapper, iteminfoLayout, priceLayout, incartLayout;
    private ApplicationDb applicationDb;
    Button undoButton, buyButton;
    TextView title;

    /**
     * Pairs of cart lock id and row view, in the order they were added. A null or "-" key means an
     * unlocked line. The remove button acts on the first entry, and changeIncartLayoutListId moves
     * a re-keyed entry to the end.
     */
    ArrayList<Map.Entry<String, View>> incartLayoutList;

    @Override
    public void onResume() {
        super.onResume();
        updateInfoViews();
    }

    /**
     * Clears and refills both row layouts in this order: the first itemInfo entry, the variant
     * code (variant only), in-stock yes or no, the raw stock balance, the other itemInfo entries
     * from index 1, then the price rows. Any exception, such as an empty itemInfo list at get(0),
     * is printed and leaves the layouts partly filled.
     */
    public void updateInfoViews() {
        try {
            // Clearing first keeps repeated calls from appending a second copy of every row.
            iteminfoLayout.removeAllViews();
            priceLayout.removeAllViews();

            // Re-read from the activity so the rows follow its current item.
            item = ((SingleItemActivity) getActivity()).item;

            addRow(item.itemInfo.get(0).title, item.itemInfo.get(0).value, iteminfoLayout, true);
            // The chosen variant picks which branch below fills the rows and which prices and
            // stock are shown.
            varArt = ((SingleItemActivity) getContext()).getChosenVarArt();

            if (varArt != null) {
                addRow("Variantkod", varArt.artNumber, iteminfoLayout, true);

                boolean istock;
                try {
                    // A balance of "3" counts as in stock, while "0", a negative number, null or
                    // text that is not an integer all end up false.
                    istock = Integer.parseInt(varArt.stockBalance) > 0;
                } catch (Exception e) {
                    istock = false;
                }

                if (istock) {
                    addRow(((BaseActivity) getActivity()).setText("info_28"), ((BaseActivity) getActivity()).setText("yes"), iteminfoLayout, true);
                } else {
                    addRow(((BaseActivity) getActivity()).setText("info_28"), ((BaseActivity) getActivity()).setText("no"), iteminfoLayout, true);
                }
                // The stock balance is shown as the raw string, without parsing.
                addRow(((BaseActivity) getActivity()).setText("info_29"), varArt.stockBalance, iteminfoLayout, true);
                for (int i = 1; i < item.itemInfo.size(); i++) {
                    addRow(item.itemInfo.get(i).title, item.itemInfo.get(i).value, iteminfoLayout, true);
                }
                addRow(((BaseActivity) getActivity()).setText("price_4") ,((BaseActivity) getActivity()).formatPrice(varArt.price, varArt.priceVat, true, false), priceLayout, true);
                // The variant keeps its own discount percentage, so it is shown as stored; the
                // plain item path below derives it instead.
                if(varArt.isDiscounted()){
                    addRow(getString(R.string.price_24) ,((BaseActivity) getActivity()).formatPrice(varArt.basePriceExVat, varArt.basePriceInkVat, true, false), priceLayout, true);
                    addRow(getString(R.string.price_23) , (String.valueOf(varArt.discProcent)), priceLayout, true);

                }
                // The title is the variant name when a variant is chosen, otherwise the item
                // title.
                title.setText(varArt.name);

            } else {
                boolean istock;
                try {
                    istock = Integer.parseInt(item.stockBalance) > 0;
                } catch (Exception e) {
                    istock = false;
                }

                if (istock) {
                    addRow(((BaseActivity) getActivity()).setText("info_28"), ((BaseActivity) getActivity()).setText("yes"), iteminfoLayout, true);
                } else {
                    addRow(((BaseActivity) getActivity()).setText("info_28"), ((BaseActivity) getActivity()).setText("no"), iteminfoLayout, true);
                }
                addRow(((BaseActivity) getActivity()).setText("info_29"), item.stockBalance, iteminfoLayout, true);

                for (int i = 1; i < item.itemInfo.size(); i++) {
                    addRow(item.itemInfo.get(i).title, item.itemInfo.get(i).value, iteminfoLayout, true);
                }

                addRow(((BaseActivity) getActivity()).setText("price_4") ,((BaseActivity) getActivity()).formatPrice(item.priceExVAT, item.priceInVAT, true, false), priceLayout, true);
                if(item.isDiscounted()){
                    // Derived from the ex-VAT prices. With decimal prices 80.0 and base 100.0, 1 -
                    // 0.8 = 0.2, times 100 rounds to 20, shown as "20%".
                    String discProcent = Math.round((1 - (item.priceExVAT / item.basePriceExVAT)) * 100.0) + "%";
                    addRow(getString(R.string.price_24) ,((BaseActivity) getActivity()).formatPrice(item.basePriceExVAT, item.basePriceInVAT, true, false), priceLayout, true);
                    addRow(getString(R.string.price_23) , discProcent, priceLayout, true);

                }
                title.setText(item.title);
            }

            // Cart rows are rebuilt after varArt is refreshed, because addInCartViews filters cart
            // lines by both item and variant.
            addInCartViews();

            // Links stored under this article code are appended below the price rows, each as a
            // clickable row.
            ArrayList<ItemLink> itemLinks = applicationDb.getLinksWithId(item.artCode);
            for (int i = 0; i < itemLinks.size(); i++) {
                addLink(itemLinks.get(i).name, itemLinks.get(i).link, priceLayout, true);
            }



            // The buttons follow whether this item with this variant is in the cart. The third
            // argument is true here, while the buy handler passes false.
            if(((AplicationInfo) getActivity().getApplication()).getShoppingCart().isInCart(item ,varArt,true)) {toggleBuyUndoButton(true);} else { toggleBuyUndoButton(false);}



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the first call it inflates the layout and loads the item by the itemId argument from the
     * local database, falling back to the application's chosenOnlineItem when the database returns
     * null. It then finds the views and wires both buttons. Later calls return the cached view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.itemdetail_third_fragment, container, false);
            // Created before any row is added; addInCartViews at the end of setup and every later
            // row method depend on it.
            incartLayoutList = new ArrayList<>();

            item = ((BaseActivity) getActivity()).applicationDb.getItemWithId(getArguments().getString("itemId"));
            if( item == null) item = ((AplicationInfo) getActivity().getApplication()).chosenOnlineItem;
            varArt = ((SingleItemActivity) getActivity()).getChosenVarArt();

            inCartLayoutWrapper = (LinearLayout) rootView.findViewById(R.id.itemdetail_tf_incart_layout_wrapper);
            incartLayout = (LinearLayout) rootView.findViewById(R.id.itemdetail_tf_incart_layout);
            iteminfoLayout = (LinearLayout) rootView.findViewById(R.id.itemdetail_tf_info_layout);
            priceLayout = (LinearLayout) rootView.findViewById(R.id.itemdetail_tf_price_layout);
            buyButton = (Button) rootView.findViewById(R.id.itemDetailBuyButton);
            buyButton.setText(((BaseActivity) getActivity()).setText("buy"));
            scrollView = (ScrollView) rootView.findViewById(R.id.itemdetail_tf_scrollview);
            undoButton = (Button) rootView.findViewById(R.id.itemDetailUndoButton);
            undoButton.setText(((BaseActivity) getActivity()).setText("remove"));
            title = (TextView) rootView.findViewById(R.id.itemdetail_tf_title);


            // Set here and read by updateInfoViews, which onResume runs only after onCreateView in
            // the fragment lifecycle.
            applicationDb = ((AplicationInfo) getActivity().getApplication()).getDb();

            buyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    // Passed on as the lock id for the new quantity: "-" when the item and chosen
                    // variant are already in the cart, null otherwise.
                    String lockedRow;

                    // The null check on the cart comes first so the isInCart call cannot run on a
                    // missing cart.
                    if( ((AplicationInfo) getActivity().getApplication()).getShoppingCart() != null &&
                            ((AplicationInfo) getActivity().getApplication()).getShoppingCart().isInCart(item , ((SingleItemActivity) getActivity()).getChosenVarArt(), false )){
                        lockedRow = "-";
                    } else {
                        lockedRow = null;
                    }

                    // The quantity to add is 1 unless the item has a default quantity of at least
                    // 1. For example, defQuant 6 adds 6, while 0 or a negative value adds 1.
                    int amount = 1;
                    if(item.defQuant >= 1){
                        amount = item.defQuant;
                    }

                    ((SingleItemActivity) getActivity()).updateFragmentValue(""+amount ,"2" , lockedRow);

                    // Posted so the scroll runs after the pending layout pass, once rows added by
                    // the update are measured and the real bottom can be reached.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            });

            // Deletes the cart line keyed by the first in-cart row, announces the deletion, drops
            // that row view and hides the in-cart block. It needs at least one in-cart row, since
            // get(0) is read first.
            undoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ((BaseActivity) getActivity()).shoppingCart.deleteItem(item, ((SingleItemActivity) getActivity()).getChosenVarArt(), incartLayoutList.get(0).getKey());
                    ((BaseActivity) getActivity()).scDeletedBroadcast("", "", "", true);
                    // The key "undo" makes deleteLayout remove the first entry whatever its lock
                    // id.
                    deleteLayout("undo",false);
                    toggleBuyUndoButton(false);
                }
            });
            addInCartViews();

        }
        return rootView;
    }

    /**
     * Puts the item id in the arguments bundle, which is kept when the fragment is re-created, for
     * onCreateView to look up.
     */
    public static ItemDetailThirdFragment newInstance (String itemId) {
        ItemDetailThirdFragment mFragment = new ItemDetailThirdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        mFragment.setArguments(bundle);

        return mFragment;
    }

    /**
     * Rebuilds every cart row from the shopping cart's lines for the current item and variant.
     * Clearing the list together with the views keeps the two in step.
     */
    public void addInCartViews() {
        ArrayList<ShoppingCartItem> artInCart = ((BaseActivity) getActivity()).shoppingCart.getItemsWithId(item, varArt);

        incartLayout.removeAllViews();
        incartLayoutList.clear();

        for (ShoppingCartItem i : artInCart)
            addInCartView(i);
    }

    /**
     * Inflates one cart row, attaches its holder as the view tag so later refreshes can rebind it,
     * and records the row under the line's lock id.
     */
    public void addInCartView(final ShoppingCartItem scItem) {
        final LinearLayout siaLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.incart_layout, incartLayout, false);
        siaLayout.setTag(new InCartViewHolder(siaLayout, scItem));

        incartLayoutList.add(new AbstractMap.SimpleEntry<String, View>(scItem.lockedRowId, siaLayout));
        incartLayout.addView(siaLayout);
    }

    /**
     * Without deleteAll, it removes the first row whose key equals rowLock, or simply the first
     * row when rowLock is "undo", and switches the buttons off once none remain. With deleteAll,
     * it drops every row and lets updateInCartRows switch the buttons off.
     */
    public void deleteLayout (String rowLock, boolean deleteAll ){
        if(!deleteAll) {
            Iterator it = incartLayoutList.iterator();
            while (it.hasNext()) {
                Map.Entry<String, View> pair = (Map.Entry<String, View>) it.next();
                if ((pair.getKey() != null && pair.getKey().equals(rowLock)) || (rowLock != null && rowLock.equals("undo"))) {
                    incartLayout.removeView(pair.getValue());
                    // Removing from the list during iteration works only because the loop breaks
                    // right after.
                    incartLayoutList.remove(pair);
                    if (incartLayoutList.isEmpty()) {
                        toggleBuyUndoButton(false);
                    }
                    break;
                }
            }
        } else {
            incartLayoutList.clear();
            incartLayout.removeAllViews();
            // With the list now empty, this call only switches the buttons off.
            updateInCartRows();
        }
    }

    /**
     * Returns true when a fresh row view should be added for rowLock instead of refreshing one.
     * That happens when there are no rows, when no row has rowLock as its key, or when every row
     * is locked, rowLock is null or empty and addCartItemsToNewRow is 0. Example: rows keyed "-"
     * and "A" with rowLock "A" give false, so the "A" row is refreshed.
     */
    public boolean addInCartRow(String rowLock){
        boolean hasNonLocked = false;
        boolean hasMatchingLock = false;

        for (Map.Entry<String, View> pair : incartLayoutList) {
            if (pair.getKey() == null || pair.getKey().equals("-")) {
                hasNonLocked = true;
            }
            if (pair.getKey() != null && pair.getKey().equals(rowLock)) {
                hasMatchingLock = true;
            }
        }
        if (incartLayoutList.isEmpty() || (!hasNonLocked && (((AplicationInfo) ((BaseActivity) getActivity()).getApplication()).getUserSettings().addCartItemsToNewRow == 0) && (rowLock == null || rowLock.isEmpty())) ||
                !hasMatchingLock) {
            return true;
        }
        return  false;
    }

    /**
     * Re-keys the first entry whose key equals lockedRow (Objects.equals, so null matches null).
     * It removes the entry and appends a new one with the same view, so the entry moves to the end
     * of the list while the view keeps its place on screen.
     */
    public void changeIncartLayoutListId(String lockedRow, String lockId) {

        for ( Map.Entry<String, View> pair : incartLayoutList) {
            if(Objects.equals(lockedRow, pair.getKey()) ) {
                incartLayoutList.remove(pair);
                incartLayoutList.add(new AbstractMap.SimpleEntry<String, View>(lockId, pair.getValue()));
                // Breaks at once because the list was changed under the for-each iterator.
                break;
            }
        }
    }

    /**
     * Handles a cart change for item id scId or variant code varCode. If it concerns this item or
     * the chosen variant, it either adds a new row for the line found by scId and rowLock or
     * rebinds each row keyed rowLock, then shows the in-cart block. Otherwise, when the shown
     * variant and the chosen one share a parent item, the info rows are rebuilt. Exceptions are
     * swallowed without a trace.
     */
    public void updateInCartRow(String done, String scId,String sciName,int quantity, int SciPrice, String rowLock, String varCode ) {
        // Skipped until the view exists, since the rows and scrollView are created in
        // onCreateView.
        if(rootView != null) {
            try {
                if ((item.iId.equals(scId)) || ((((SingleItemActivity) getActivity()).getChosenVarArt() != null && (((SingleItemActivity) getActivity()).getChosenVarArt().artNumber.equals(varCode))))) {


                    if(addInCartRow(rowLock)) {

                        addInCartView(((BaseActivity) getActivity()).shoppingCart.getSCItem(scId, rowLock));
                    } else {
                        // Every row with a matching key is rebound to the cart line fetched by
                        // scId and rowLock.
                        for (Map.Entry<String, View> someBsName : incartLayoutList) {
                            if(someBsName.getKey() != null && someBsName.getKey().equals(rowLock)){

                                InCartViewHolder ivHolder = (InCartViewHolder) someBsName.getValue().getTag();
                                ivHolder.cartItem = ((BaseActivity) getActivity()).shoppingCart.getSCItem(scId, rowLock) ;
                                ivHolder.setupViews(ivHolder.cartItem);
                            }
                        }
                    }
                    toggleBuyUndoButton(true);
                } else {
                    // Both variants must be non-null before their parent items are compared.
                    if (varArt != null && ((SingleItemActivity) getActivity()).getChosenVarArt() != null && varArt.parentItem.equals(((SingleItemActivity) getActivity()).getChosenVarArt().parentItem)){
                        updateInfoViews();
                    }
                }
                // Shown on either branch and anchored on scrollView, e.g. "2x " plus the line name
                // and the localized cart_21 text.
                Snackbar.make(scrollView, quantity + "x " + sciName + " " + ((BaseActivity) getActivity()).setText("cart_21"), Snackbar.LENGTH_LONG).show();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Rebinds every row to the cart line found by item, chosen variant and the row's key, so
     * totals and quantities show the cart's current values. With no rows, the buttons are switched
     * off instead.
     */
    public void updateInCartRows() {

        if(incartLayoutList.isEmpty() ){
            toggleBuyUndoButton(false);
            return;
        }
        for (Map.Entry<String, View> pair : incartLayoutList) {
            // The row's key is the lock id that picks which of the item's cart lines this row
            // shows.
            ShoppingCartItem scItem = ((BaseActivity) getActivity()).shoppingCart.getSCItem(item, ((SingleItemActivity) getActivity()).getChosenVarArt(), pair.getKey() );
            InCartViewHolder ivHolder = (InCartViewHolder) pair.getValue().getTag();

            ivHolder.cartItem = scItem;
            ivHolder.setupViews(scItem);
        }
    }

    /**
     * Moves the row keyed currentLock to newLock, then refreshes every row so the re-keyed one
     * binds to the cart line under its new lock.
     */
    public void updateLock(String currentLock, String newLock) {
        String oldLock;

        for (Map.Entry<String, View> pair : incartLayoutList) {
            if (pair.getKey().equals(currentLock)) {
                oldLock = pair.getKey();
                changeIncartLayoutListId(oldLock, newLock);
                break;
            }
        }
        updateInCartRows();
    }

    /**
     * Adds a white row with the title at the left and the value at the right, both centred
     * vertically, with 4 dp top and bottom padding (half of rStart) and 16 dp side margins. When
     * separator is set, a 1 dp light gray line goes under it.
     */
    public void addRow(String title, String Values, LinearLayout layout, boolean separator) {

        int rStart = 8;
        int rMargin = 16;
        int white = Color.parseColor("#ffffff");
        int black = Color.parseColor("#000000");

        RelativeLayout rLayout = new RelativeLayout(getActivity());

        rLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        rLayout.setPadding(0, getPxFromDp(rStart / 2), 0, getPxFromDp(rStart / 2));
        rLayout.setBackgroundColor(white);




        TextView rowTitle = new TextView(getActivity());
        rowTitle.setText(title);
        rowTitle.setTextSize(14);
        rowTitle.setTextColor(black);
        rowTitle.setBackgroundColor(white);

        RelativeLayout.LayoutParams rParam1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParam1.leftMargin = getPxFromDp(rMargin);
        rParam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rParam1.addRule(RelativeLayout.CENTER_VERTICAL);
        rowTitle.setLayoutParams(rParam1);
        TextView rowValue = new TextView(getActivity());
        rowValue.setText(Values);
        rowValue.setTextSize(14);
        rowValue.setBackgroundColor(white);
        rowValue.setTextColor(black);

        RelativeLayout.LayoutParams rParam2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParam2.rightMargin = getPxFromDp(rMargin);
        rParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParam2.addRule(RelativeLayout.CENTER_VERTICAL);

        rowValue.setLayoutParams(rParam2);

        rLayout.addView(rowTitle);
        rLayout.addView(rowValue);
        layout.addView(rLayout);

        if(separator) {
            View line = new View(getActivity());
            line.setBackgroundColor(getResources().getColor(R.color.l_gray));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPxFromDp(1));
            params.rightMargin = getPxFromDp(rMargin);
            params.leftMargin = getPxFromDp(rMargin);
            line.setLayoutParams(params);
            layout.addView(line);
        }
    }

    /**
     * Adds a clickable row with the title and a trailing more-icon that opens link in a browser.
     * When separator is set, a 1 dp line with a 10 dp top margin goes above the row and another
     * with a 10 dp bottom margin goes below it.
     */
    public void addLink(String title, String link, LinearLayout layout, boolean separator) {

        int rStart = 8;
        int rMargin = 16;
        int white = Color.parseColor("#ffffff");
        int black = Color.parseColor("#000000");

        RelativeLayout rLayout = new RelativeLayout(getActivity());

        rLayout.setClickable(true);
        rLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        rLayout.setPadding(0, getPxFromDp(rStart), getPxFromDp(rStart), getPxFromDp(rStart));
        rLayout.setBackgroundColor(white);
        rLayout.setClickable(true);

        TextView rowTitle1 = new TextView(getActivity());

        rowTitle1.setText(title);
        rowTitle1.setTextSize(16);
        rowTitle1.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_list_more,0);
        rowTitle1.setTextColor(black);
        rowTitle1.setBackgroundColor(white);
        RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParam.leftMargin = getPxFromDp(rMargin);
        rParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rowTitle1.setLayoutParams(rParam);

        rLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String scrollUrl = link;

                if (!scrollUrl.startsWith("http://") && !scrollUrl.startsWith("https://"))
                    scrollUrl = "http://" +scrollUrl ;

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scrollUrl));
                // startActivity throws ActivityNotFoundException if no installed app handles the
                // view intent.
                startActivity(browserIntent);
            }
        });

        if(separator) {
            View line = new View(getActivity());
            line.setBackgroundColor(getResources().getColor(R.color.l_gray));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPxFromDp(1));
            params.topMargin = getPxFromDp(rStart+2);
            params.rightMargin = getPxFromDp(rMargin);
            params.leftMargin = getPxFromDp(rMargin);
            line.setLayoutParams(params);
            layout.addView(line);
        }


        rLayout.addView(rowTitle1);
        layout.addView(rLayout);

        if(separator) {
            View line = new View(getActivity());
            line.setBackgroundColor(getResources().getColor(R.color.l_gray));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPxFromDp(1));
            params.rightMargin = getPxFromDp(rMargin);
            params.leftMargin = getPxFromDp(rMargin);
            params.bottomMargin = getPxFromDp(rStart+2);
            line.setLayoutParams(params);
            layout.addView(line);
        }
    }

    /**
     * Scales dp by the display density and truncates. At density 2.0, 16 dp gives 32 px; at 1.5, 1
     * dp gives 1.5 and so 1 px.
     */
    public int getPxFromDp(int DP) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, getActivity().getResources().getDisplayMetrics());
    }



    /**
     * Sets the visibility of the buttons and the in-cart block; toggle says whether the item has
     * cart rows to show. Items with buyArt false get neither button.
     */
    public void toggleBuyUndoButton(boolean toggle) {

        if(!item.buyArt){
            buyButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
        } else if(toggle) {

            inCartLayoutWrapper.setVisibility(View.VISIBLE);
            boolean nonLocked = false;

            for (Map.Entry<String, View> pair : incartLayoutList) {
                // A row counts as unlocked when its key is null or "-".
                if (pair.getKey() == null || pair.getKey().equals("-")) {
                    nonLocked = true;
                }
            }

            // Several cart lines with an unlocked row show buy only when addCartItemsToNewRow is
            // 1, else no button. Several lines that are all locked show buy only. At most one
            // line, all locked, shows both buttons. At most one line with an unlocked row shows
            // remove, plus buy when the setting is 1.
            if(((BaseActivity) getActivity()).shoppingCart.getAmountOfRowsOfItemInCart(item, ((SingleItemActivity) getActivity()).getChosenVarArt()) > 1 && nonLocked ) {
                if (((AplicationInfo) getActivity().getApplication()).getUserSettings().addCartItemsToNewRow == 1) {
                    undoButton.setVisibility(View.GONE);
                    buyButton.setVisibility(View.VISIBLE);
                } else {
                    undoButton.setVisibility(View.GONE);
                    buyButton.setVisibility(View.GONE); };
            } else if(((BaseActivity) getActivity()).shoppingCart.getAmountOfRowsOfItemInCart(item, ((SingleItemActivity) getActivity()).getChosenVarArt())  > 1  && !nonLocked){
                buyButton.setVisibility(View.VISIBLE);
                undoButton.setVisibility(View.GONE);
            } else if(!nonLocked) {
                buyButton.setVisibility(View.VISIBLE);
                undoButton.setVisibility(View.VISIBLE);
            } else {
                if (((AplicationInfo) getActivity().getApplication()).getUserSettings().addCartItemsToNewRow == 1) {
                    undoButton.setVisibility(View.VISIBLE);
                    buyButton.setVisibility(View.VISIBLE);
                } else {
                    undoButton.setVisibility(View.VISIBLE);
                    buyButton.setVisibility(View.GONE);
                }
            }
            incartLayout.setVisibility(View.VISIBLE);

        } else {
            // With no cart rows, the block and remove are hidden and buy is offered.
            inCartLayoutWrapper.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the views of one cart row and the cart line it shows. It is stored as the row's tag so
     * updateInCartRow and updateInCartRows can swap cartItem and call setupViews again.
     */
    public class InCartViewHolder{

        TextView siaTotal, siaQntyTitle, siaTotalTitle;
        EditText siaQnty;
        ImageView siaLock;
        View baseView;
        ShoppingCartItem cartItem = null;

        public InCartViewHolder(View base, ShoppingCartItem item) {
            //Main View
            baseView = base;
            cartItem = item;

            siaTotal = (TextView) baseView.findViewById(R.id.sia_total);
            siaTotalTitle = (TextView) baseView.findViewById(R.id.sia_total_title);
            siaQntyTitle = (TextView) baseView.findViewById(R.id.sia_qnty_title);
            siaQnty = (EditText) baseView.findViewById(R.id.sia_qnty);
            siaLock = (ImageView) baseView.findViewById(R.id.sia_lock);

            setupViews(item);
        }

        /**
         * Binds the total, quantity and lock icon to scItem. It also reinstalls the quantity and
         * long-press listeners, which capture scItem, so each rebind replaces them.
         */
        public void setupViews(final ShoppingCartItem scItem) {

            siaTotalTitle.setText(((BaseActivity) getActivity()).setText("price_17"));
            ((SingleItemActivity) getActivity()).setTotalPrice(scItem, siaTotal);

            siaQntyTitle.setText(((BaseActivity) getActivity()).setText("info_1"));
            siaQnty.setText("" + scItem.itemQnty);

            // The lock icon shows only for a real lock id; null and "-" both mean unlocked.
            if(scItem.lockedRowId != null && !scItem.lockedRowId.equals("-")) { siaLock.setVisibility(View.VISIBLE);} else {siaLock.setVisibility(View.GONE); }

            siaQnty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Submits on the search or done action, or on an Enter key-down, passing the
                    // typed text as the new quantity for this row's lock id. Returning false
                    // leaves the event to default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                            (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                        ((SingleItemActivity) getActivity()).updateFragmentValue(siaQnty.getText().toString() ,"2" , scItem.lockedRowId);
                    }
                    return false;
                }
            });

            baseView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {

                    // Menu entries depend on the user and the item. A non-contact user without "P"
                    // in functionAuthority also gets the price_8 entry, and items with textInput
                    // get an edit entry, so positions vary between menus.
                    CharSequence choises[];
                    String lockString;
                    if( scItem.lockedRowId != null && !scItem.lockedRowId.equals("-")) { lockString = ((BaseActivity) getActivity()).setText("info_82"); } else { lockString = ((BaseActivity) getActivity()).setText("info_81");}

                    if(!((AplicationInfo) getActivity().getApplication()).isContactUser() &&
                            (((AplicationInfo) getActivity().getApplication()).getCurentUser().functionAuthority == null || !((AplicationInfo) getActivity().getApplication()).getCurentUser().functionAuthority.contains("P"))){

                        if(item != null && item.textInput){
                            choises = new CharSequence[]{((BaseActivity) getActivity()).setText("remove"), ((BaseActivity) getActivity()).setText("price_8"), ((BaseActivity) getActivity()).setText("edit") + " " + item.textInputTitle, lockString, ((BaseActivity) getActivity()).setText("cancel") };
                        } else {
                            choises = new CharSequence[]{((BaseActivity) getActivity()).setText("remove"), ((BaseActivity) getActivity()).setText("price_8"), lockString, ((BaseActivity) getActivity()).setText("cancel") };
                        }

                    } else if(item != null && item.textInput){

                        choises = new CharSequence[]{((BaseActivity) getActivity()).setText("remove"), ((BaseActivity) getActivity()).setText("edit") + " " + item.textInputTitle, lockString, ((BaseActivity) getActivity()).setText("cancel") };

                    } else {
                        choises = new CharSequence[]{((BaseActivity) getActivity()).setText("remove"), lockString, ((BaseActivity) getActivity()).setText("cancel") };
                    }



                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder((BaseActivity) getActivity()).setTitle(scItem.name);
                    builder.setItems(choises, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Choices are matched by label text, because the same index means
                            // different actions in different menu layouts.
                            if (choises[which].equals(((BaseActivity) getActivity()).setText("remove"))) {
                                // The row is removed under this line's lock id before the cart
                                // line is deleted. The buttons switch off once the cart holds no
                                // line of this item.
                                deleteLayout(scItem.lockedRowId,false);
                                ((BaseActivity) getActivity()).shoppingCart.deleteItem(scItem);
                                ((BaseActivity) getActivity()).scDeletedBroadcast(scItem.itemId, scItem.lockedRowId, scItem.varItemCode, false);
                                if(((BaseActivity) getActivity()).shoppingCart.getAmountOfRowsOfItemInCart(scItem) < 1) toggleBuyUndoButton(false);
                            } else if (choises[which].equals(((BaseActivity) getActivity()).setText("price_8"))) {

                                // ChangePriceActivity gets the cart item id and the row's lock id
                                // as sciId and rowIndex.
                                Intent changePriceIntent = new Intent(((BaseActivity) getActivity()), ChangePriceActivity.class);

                                changePriceIntent.putExtra("sciId", scItem.itemId);
                                changePriceIntent.putExtra("rowIndex", scItem.lockedRowId);

                                ((BaseActivity) getActivity()).startActivity(changePriceIntent);
                            } else if (item.textInputTitle != null && choises[which].equals(((BaseActivity) getActivity()).setText("edit") + " " + item.textInputTitle)) {

                                // The edit dialog starts with the line's current text and on OK
                                // writes the input into scItem.artTextInput; cancel leaves it as
                                // it was.
                                android.app.AlertDialog.Builder builderInput = new android.app.AlertDialog.Builder((BaseActivity) getActivity());
                                builderInput.setTitle(item.textInputTitle);

                                final EditText input = new EditText((BaseActivity) getActivity());
                                input.setInputType(InputType.TYPE_CLASS_TEXT);
                                input.setText(scItem.artTextInput);
                                builderInput.setView(input);

                                builderInput.setPositiveButton(((BaseActivity) getActivity()).setText("ok"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        scItem.artTextInput = input.getText().toString();
                                    }
                                });
                                builderInput.setNegativeButton(((BaseActivity) getActivity()).setText("cancel"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builderInput.show();
                            } else if (choises[which].equals(((BaseActivity) getActivity()).setText("info_81"))) {
                                ((AplicationInfo) ((BaseActivity) getActivity()).getApplication()).getShoppingCart().lockRowInCart(scItem);
                                // Re-keys the first "-" row to the line's lock id as read after
                                // lockRowInCart, then broadcasts that id together with the old
                                // "-".
                                changeIncartLayoutListId("-",scItem.lockedRowId);
                                ((BaseActivity) getActivity()).scLockChangedBroadcast(scItem.itemId, scItem.lockedRowId ,"-", scItem.varItemCode);
                                siaLock.setVisibility(View.VISIBLE);
                                toggleBuyUndoButton(true);
                            } else if (choises[which].equals(((BaseActivity) getActivity()).setText("info_82"))) {

                                // The old id is kept for the broadcast, because the line's lock id
                                // is read again after unLockRowInCart.
                                String oldLock = scItem.lockedRowId;

                                changeIncartLayoutListId(scItem.lockedRowId, "-");
                                ShoppingCartItem UnlockedItem = ((AplicationInfo) ((BaseActivity) getActivity()).getApplication()).getShoppingCart().unLockRowInCart(scItem);
                                ((BaseActivity) getActivity()).scLockChangedBroadcast(scItem.itemId, scItem.lockedRowId ,oldLock, scItem.varItemCode);
                                siaLock.setVisibility(View.GONE);

                                // A non-null result is added to the cart again through
                                // startAddToCartWs, after this line is deleted and its row
                                // removed.
                                if(UnlockedItem != null) {
                                    ((BaseActivity) getActivity()).shoppingCart.deleteItem(scItem);
                                    ((BaseActivity) getActivity()).startAddToCartWs(UnlockedItem, -1);
                                    deleteLayout(scItem.lockedRowId, false);
                                }
                                toggleBuyUndoButton(true);
                            } else if (choises[which].equals(((BaseActivity) getActivity()).setText("cancel"))) {

                            }
                        }
                    });
                    builder.show();
                    // Returns false, so the long press is not reported as consumed.
                    return false;
                }
            });
        }
    }
}
