/*
 * Shows an item's title plus two lists of related items, accessories and cross items, each filled
 * by its own ListItemPopulator and kept in step with the shopping cart. onCreateView builds the
 * view once and reuses rootView afterwards, loading the item from the local database or falling
 * back to the application's chosen online item. onResume and update push every cart quantity into
 * both populators, and addToCartMsg reports additions with a snackbar that can undo them. Both
 * populators are created in onCreateView, so updateRow, deleteAll and addToCartMsg depend on it
 * having run first.
 */
package com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ItemDetail.SingleItemActivity;
import com.caltetec.e_seller.ListHandlers.ListItemPopulator;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

public class ItemDetailFifthFragment extends Fragment {

    Item item;
    View rootView;
    ListItemPopulator accListItemPopulator, crossListItemPopulator;
    CountDownTimer timer;
    String itemIdHolder = "";
    int sum = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The view is inflated and filled only on the first call; later calls return the cached
        // rootView with its rows as they were.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.itemdetail_fifth_fragment, container, false);
            
            TextView title;
            String[] accStringArray, crossStringArray;
            LinearLayout accLayout, crossLayout, baseLayout, accTitleLayout, crossTitleLayout;
            TextView crossTitle, accTitle;
    
            // The id comes from the arguments written by newInstance; a fragment created without
            // arguments throws here.
            String id = getArguments().getString("itemId");
            item = ((BaseActivity)getActivity()).applicationDb.getItemWithId(id);
            
            // An item missing from the local database falls back to the application's chosen
            // online item; if that is null too, setting the title below throws.
            if (item == null)
                item = ((AplicationInfo)getActivity().getApplication()).chosenOnlineItem;
            
            title = (TextView) rootView.findViewById(R.id.itemdetail_fifth_fragment_title);
            accLayout = (LinearLayout) rootView.findViewById(R.id.itemdetail_fifth_fragment_acc_layout);
            crossLayout = (LinearLayout) rootView.findViewById(R.id.itemdetail_fifth_fragment_cross_layout);
            baseLayout = (LinearLayout) rootView.findViewById(R.id.itemdetail_fifth_fragment_baselayout);
            accTitleLayout = (LinearLayout) rootView.findViewById(R.id.itemdetail_fifth_fragment_acc_title_layout);
            crossTitleLayout = (LinearLayout) rootView.findViewById(R.id.itemdetail_fifth_fragment_cross_title_layout);
            crossTitle = (TextView) rootView.findViewById(R.id.itemdetail_fifth_fragment_cross_title);
            accTitle = (TextView) rootView.findViewById(R.id.itemdetail_fifth_fragment_acc_title);
    
            title.setText(item.basetitle);
            accStringArray = item.accessories.split("\u00ff");
            crossStringArray = item.crossItems.split("\u00ff");
    
            LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            accListItemPopulator = new ListItemPopulator(getActivity(), accLayout, inflater2);
            crossListItemPopulator = new ListItemPopulator(getActivity(), crossLayout, inflater2);
    
            // An empty string splits into one empty element, so isEmpty catches that case, while a
            // string of only separators splits into zero elements and is caught by the length
            // test.
            if (accStringArray == null || accStringArray.length == 0 || item.accessories.isEmpty()) {
                accLayout.setVisibility(View.GONE);
                accTitleLayout.setVisibility(View.GONE);
            }
            else {
                accLayout.setVisibility(View.VISIBLE);
                accTitle.setVisibility(View.VISIBLE);
                
                for (int i = 0; i < accStringArray.length; i++) {
                    
                    // Each id is looked up in the local database, and ids without a local item are
                    // skipped, so the section can show its title with no rows.
                    Item accItem = ((BaseActivity) getActivity()).applicationDb.getItemWithId(accStringArray[i]);
    
                    if (accItem != null)
                        accListItemPopulator.addRow(accItem);
                }
            }
    
            if (crossStringArray == null || crossStringArray.length == 0 || item.crossItems.isEmpty()) {
                crossLayout.setVisibility(View.GONE);
                crossTitleLayout.setVisibility(View.GONE);
            }
            else {
                crossLayout.setVisibility(View.VISIBLE);
                crossTitle.setVisibility(View.VISIBLE);
                
                for (int i = 0; i < crossStringArray.length; i++) {
    
                    // Same lookup as for accessories; cross-item ids with no local item are
                    // dropped.
                    Item crossItem = ((BaseActivity) getActivity()).applicationDb.getItemWithId(crossStringArray[i]);
    
                    if (crossItem != null)
                        crossListItemPopulator.addRow(crossItem);
                }
            }
        }
        
        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        
        // update(null) only syncs cart quantities, and the empty catch keeps any exception from
        // leaving onResume.
        try {
            update(null);
        } catch (Exception e) {
        }
    }

    /**
     * Writes each cart line's quantity to both populators, then sets itemId to 0 if one is given;
     * that write comes after the loop, so it wins even if the id is still in the cart list.
     */
    public void update(String itemId) {

        try {
            
            for (ShoppingCartItem cartItem : ((BaseActivity) getActivity()).shoppingCart.shoppingCartItems) {
                updateRow(cartItem.itemId, cartItem.itemQnty);
            }
            
            if (itemId != null)
                updateRow(itemId, 0);
            
        } catch (Exception e) {
        }
    }
    
    /**
     * Acts only when viewName is "5", compared ignoring case. With amountAddedToCart 0, both lists
     * show itemQnty and a plain snackbar reports it; otherwise the snackbar reports the amount
     * added and offers undo.
     */
    public void addToCartMsg(String viewName, final String itemId, final String itemName, final int itemQnty, final int amountAddedToCart, final String lockedRow) {

        if (viewName != null && viewName.equalsIgnoreCase("5")) {
                
            if (amountAddedToCart == 0) {
                
                accListItemPopulator.updateAmountInCart(itemId, itemQnty);
                crossListItemPopulator.updateAmountInCart(itemId, itemQnty);
                
                Snackbar.make(((SingleItemActivity) getActivity()).rootLayout, itemQnty + "x " + itemName + " " + ((SingleItemActivity) getActivity()).setText("cart_21"), Snackbar.LENGTH_LONG)
                        .show();
            }
            else {
                
                Snackbar.make(((SingleItemActivity) getActivity()).rootLayout, amountAddedToCart + "x " + itemName + " "
                        + ((SingleItemActivity) getActivity()).setText("cart_21"),
                        Snackbar.LENGTH_LONG)
                        .setAction(((SingleItemActivity) getActivity()).setText("undo"), new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                                            
                                ((SingleItemActivity) getActivity()).shoppingCart.undoAddToCart(itemId, lockedRow);
                                
                                // After undoAddToCart with the locked row, both lists show the
                                // quantity from before the add, e.g. itemQnty 5 with 2 just added
                                // shows 3.
                                accListItemPopulator.updateAmountInCart(itemId, itemQnty - amountAddedToCart);
                                crossListItemPopulator.updateAmountInCart(itemId, itemQnty - amountAddedToCart);
                                
                                Snackbar.make(((SingleItemActivity) getActivity()).rootLayout, amountAddedToCart + "x "
                                        + itemName + " " + ((SingleItemActivity) getActivity()).setText("item_11"),
                                        Snackbar.LENGTH_SHORT)
                                        .show();
                            }
                        })
                        .show();
            }
        }
    }
    
    /**
     * Stores the id under "itemId", the key onCreateView reads back.
     */
    public static ItemDetailFifthFragment newInstance(String itemId) {

        ItemDetailFifthFragment fragment = new ItemDetailFifthFragment();

        Bundle args = new Bundle();
        args.putString("itemId", itemId);

        fragment.setArguments(args);

        return fragment;
    }
    
    /**
     * Sends the quantity to both populators; before onCreateView the populators are still null and
     * this throws.
     */
    public void updateRow(String itemId, int qnty) {
        
        accListItemPopulator.updateAmountInCart(itemId, qnty);
        crossListItemPopulator.updateAmountInCart(itemId, qnty);
    }
    
    /**
     * Clears the cart amounts shown in both lists; it needs onCreateView to have run first, like
     * updateRow.
     */
    public void deleteAll() {
        
        accListItemPopulator.clearAllInCart();
        crossListItemPopulator.clearAllInCart();
    }
}
