/*
 * Adapts cart rows for a list view, showing each row's truncated name, article code and price. Row
 * views are recycled through an ItemHolder stored as the view's tag. The item list starts as the
 * cart's own list reference; updateList swaps it but does not call notifyDataSetChanged itself.
 */
package com.caltetec.e_seller.ShoppingCart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetec.e_seller.ApplicationDb;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.R;

import java.util.ArrayList;

public class ShoppingCartListAdapter extends BaseAdapter {
    /**
     * Holds the same list object as the cart, so changes to the cart's rows show up on the next
     * redraw.
     */
    ArrayList<ShoppingCartItem> items;
    ShoppingCartObject sco;
    Activity activity;
    ApplicationDb db;
    private LayoutInflater mInflater;
    /**
     * Caches the three text views of a row so that recycled views skip findViewById.
     */
    public class ItemHolder {
        public TextView textTitle;
        public TextView textPrice;
        public TextView textArtCode;
        public ItemHolder(View base) {
            textTitle = (TextView) base.findViewById(R.id.shoping_cart_item_name);
            textPrice = (TextView) base.findViewById(R.id.shoping_cart_item_price);
            textArtCode = (TextView) base.findViewById(R.id.shoping_cart_item_artCode);
        }
    }
    public ShoppingCartListAdapter(Activity activity, ShoppingCartObject sco, ApplicationDb db) {
        this.activity = activity;
        items = sco.shoppingCartItems;
        this.db = db;
        this.sco = sco;
    }
    public void updateList(ArrayList<ShoppingCartItem> items) {
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ShoppingCartListAdapter.ItemHolder holder;

        if (convertView == null) {

            mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.shopping_cart_item, parent, false);
            holder = new ShoppingCartListAdapter.ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ShoppingCartListAdapter.ItemHolder) convertView.getTag();
        }

        final ShoppingCartItem item = items.get(position);


        // Names are cut to 24 characters through BaseActivity.getTruncated, so the activity must
        // be a BaseActivity.
        holder.textTitle.setText(((BaseActivity) activity).getTruncated(item.name, 24));
        holder.textArtCode.setText(item.artCode);

        // If either own price is -1, the row shows its line amounts in black; otherwise it shows
        // the own prices in red, so red marks rows that carry an own price.
        if(item.ownItemPrice == -1 || item.ownItemPriceVat == -1) {
            holder.textPrice.setText(((BaseActivity) activity).formatPrice(item.amount, item.amountVat, false, false));
            holder.textPrice.setTextColor(Color.BLACK);
        } else {
            holder.textPrice.setText(((BaseActivity) activity).formatPrice(item.ownItemPrice, item.ownItemPriceVat, false, false));
            holder.textPrice.setTextColor(Color.RED);
        }

        return convertView;
    }
}
