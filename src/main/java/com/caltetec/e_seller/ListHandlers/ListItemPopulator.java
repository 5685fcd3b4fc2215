/*
 * Builds article rows directly into a LinearLayout instead of a RecyclerView. Each row is inflated
 * from listitem_layout, wrapped in a mode-0 ItemViewHolder, tagged with that holder and kept in
 * holderList. One shared ItemListHandler binds the rows, and its size counter grows by one per
 * row. Later calls find rows by article ID and change their cart display, using either an amount
 * the caller passes or the quantity read from the activity's shoppingCart.
 */
package com.caltetec.e_seller.ListHandlers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.util.ArrayList;

public class ListItemPopulator {
    LinearLayout baseLayout;
    LayoutInflater inflater;
    Activity context;
    ItemListHandler handler;
    ArrayList<ItemViewHolder> holderList;

    public ListItemPopulator(Activity context, LinearLayout baseLayout, LayoutInflater inflater) {
        // The handler starts with size 0, and addRow and addAsFirstRow call addToListSize before
        // each bind.
        handler = new ItemListHandler(context, 0, 0);
        this.inflater = inflater;
        this.baseLayout = baseLayout;
        this.context = context;

        holderList = new ArrayList<>();

    }

    public void addRow(Item item) {
        RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.listitem_layout, null);
        // The row itself is passed as the wrapper, so the holder skips the wrapper lookup.
        ItemViewHolder holder = new ItemViewHolder(row, row, context, true, 0);
        handler.addToListSize();
        row.setTag(holder);
        holderList.add(holder);
        baseLayout.addView(row);
        // holderList.size() - 1 is the new row's index, so after the third addRow it is 2.
        handler.bindItemToView(context,
                holder,
                0,
                item,
                null,
                true,
                holderList.size() - 1);
    }

    public void addAsFirstRow(Item item) {
        RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.listitem_layout, null);
        ItemViewHolder holder = new ItemViewHolder(row, row, context, true, 0);
        handler.addToListSize();
        row.setTag(holder);
        // The holder goes to the front of holderList, but the view goes in at child index 3.
        // baseLayout must therefore already hold at least three children, or addView throws.
        holderList.add(0, holder);
        baseLayout.addView(row, 3);
        handler.bindItemToView(context,
                holder,
                0,
                item,
                null,
                true,
                holderList.size() - 1);
    }

    public boolean hasRow(Item item) {
        for (int i = 0; i < holderList.size(); i++) {
            // The match is on iId through holder.item, so every holder must have its item set
            // before this runs.
            if (holderList.get(i).item.iId.equals(item.iId)) {
                return true;
            }
        }
        return false;
    }

    public void updateAmountInCart(String itemId, int amountInCart) {
        // When the addCartItemsToNewRow user setting is 1, the passed amount is ignored and the
        // row is refreshed from the cart through update. Otherwise only the first row with this
        // iId changes.
        if (((AplicationInfo) context.getApplication()).getUserSettings().addCartItemsToNewRow != 1) {
            for (int i = 0; i < holderList.size(); i++) {
                if (holderList.get(i).item.iId.equals(itemId)) {
                    //Amount is bigger than 0
                    if (amountInCart > 0 && ((AplicationInfo) context.getApplication()).getUserSettings().addCartItemsToNewRow != 1) {
                        //The row is expanded: amount goes to the row's quantity input
                        if (holderList.get(i).expandedTitleLayout.getVisibility() == View.VISIBLE) {
                            holderList.get(i).counterView.setVisibility(View.GONE);
                            holderList.get(i).qntyInput.setText("" + amountInCart);
                        }
                        //The row is collapsed: amount is shown on the counter
                        else {
                            holderList.get(i).counterView.setVisibility(View.VISIBLE);
                            holderList.get(i).counterView.setText("" + amountInCart);
                        }
                    }
                    //Amount is 0 or less, the row no longer shows an amount
                    else {
                        if (holderList.get(i).expandedTitleLayout.getVisibility() == View.VISIBLE) {
                            holderList.get(i).qntyInput.setVisibility(View.GONE);
                            holderList.get(i).buyButton.setVisibility(View.VISIBLE);
                        } else
                            holderList.get(i).counterView.setVisibility(View.GONE);
                    }
                    // The amount is stored even when it is 0 or negative, and the loop stops at
                    // the first match.
                    holderList.get(i).amountInCart = amountInCart;
                    break;
                }
            }
        } else {
            update(itemId);
        }
    }

    public void clearAllInCart() {
        // Only the counter and the stored amount are reset, so quantity inputs and buy buttons
        // keep their current state.
        for (ItemViewHolder holder : holderList) {
            holder.counterView.setVisibility(View.GONE);
            holder.amountInCart = 0;
        }
    }

    public void update(String iId) {
        for (ItemViewHolder holder : holderList) {
            // A null iId refreshes every row. Otherwise a row matches on its variant's artNumber
            // when varArt is set, or on item.iId when it is not, and only the first match is
            // refreshed.
            if (iId == null)
                updateRow(holder, ((BaseActivity) context).shoppingCart.getSCItem(holder.item, holder.varArt, "-"));
            else
                if (iId.equals(holder.varArt != null ? holder.varArt.artNumber : holder.item.iId)) {
                    updateRow(holder, ((BaseActivity) context).shoppingCart.getSCItem(holder.item, holder.varArt, "-"));
                    return;
                }
        }
    }

    private void updateRow(ItemViewHolder holder, ShoppingCartItem shoppingCartItem) {
        // A missing cart entry and a quantity below 1 both reset the row to 0 and leave only the
        // buy button visible. A quantity of 2, for example, puts 2 in both the counter and the
        // input and hides the buy button.
        if (shoppingCartItem != null && shoppingCartItem.itemQnty >= 1) {
            holder.counterView.setVisibility(View.VISIBLE);
            holder.counterView.setText("" + shoppingCartItem.itemQnty);
            holder.amountInCart = shoppingCartItem.itemQnty;

            holder.qntyInput.setVisibility(View.VISIBLE);
            holder.qntyInput.setText("" + shoppingCartItem.itemQnty);

            holder.buyButton.setVisibility(View.GONE);
        } else {
            holder.counterView.setVisibility(View.GONE);
            holder.counterView.setText("0");
            holder.amountInCart = 0;

            holder.qntyInput.setVisibility(View.GONE);
            holder.buyButton.setVisibility(View.VISIBLE);
        }
    }
}
