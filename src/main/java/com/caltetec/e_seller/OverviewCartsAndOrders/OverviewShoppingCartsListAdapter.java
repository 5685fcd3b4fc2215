/*
 * Backs a sectioned ListView of shopping carts. Callers append entries in display order with
 * addItem or addSeparatorItem: the key is a cart id or a header text, and the value is an index
 * stored on the row's holder. Separator positions go into a sorted set that getItemViewType
 * checks. getView inflates the matching layout, with a holder cached in the view tag. Cart rows
 * load the ShoppingCartObject from the BaseActivity's applicationDb by id, then show its name,
 * date, contact name and an item count. Each holder is marked clickable or not, so code reading
 * the tag can tell cart rows from headers.
 */
package com.caltetec.e_seller.OverviewCartsAndOrders;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

public class OverviewShoppingCartsListAdapter extends BaseAdapter {


    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    LayoutInflater mInflater;

    Activity activity;

    ArrayList<Map.Entry<String, Integer>> iList = new ArrayList<>();
    /**
     * Raw set of autoboxed Integer positions. It is only added to, so entries must be appended in
     * the order they are shown and never reordered.
     */
    private TreeSet mSeparatorsSet = new TreeSet();

    public OverviewShoppingCartsListAdapter(Activity a) {
        activity = a;
    }

    public void addItem(AbstractMap.SimpleEntry<String, Integer> thePair) {
        iList.add(thePair);
        notifyDataSetChanged();
    }

    public void addSeparatorItem(AbstractMap.SimpleEntry<String, Integer> thePair) {
        iList.add(thePair);
        // save separator position
        mSeparatorsSet.add(iList.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The int position autoboxes to Integer, which matches the stored values.
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return iList.size();
    }

    @Override
    public Object getItem(int position) {
        return iList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ScHolder holder = null;
        int type = getItemViewType(position);

        // Inflation happens only without a recycled view. ListView recycles per view type, so a
        // reused view's tag always holds an ScHolder with the fields that type set up.
        if (convertView == null) {
            mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ScHolder();
            switch (type) {

                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.overview_detail_list_main,parent,false);

                    holder.textName = (TextView) convertView.findViewById(R.id.overview_main_name);
                    holder.textCode = (TextView) convertView.findViewById(R.id.overview_main_code);
                    holder.textDate = (TextView) convertView.findViewById(R.id.overview_main_date);
                    holder.textAmount = (TextView) convertView.findViewById(R.id.overview_main_amount);
                    break;

                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.overview_detail_list_header, parent, false);
                    holder.textName = (TextView) convertView.findViewById(R.id.overview_header_tv);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ScHolder) convertView.getTag();
        }

        switch (type) {

            case TYPE_ITEM:
                // Unlike the orders adapter, there is no try here. A failed lookup or a null cart
                // throws straight out of getView.
                ShoppingCartObject theObj = ((BaseActivity)activity).applicationDb.getShoppingCartWithId(iList.get(position).getKey());
                holder.textName.setText(theObj.name);
                holder.textDate.setText(theObj.date);
                holder.textCode.setText(theObj.contactName);

                // The count text has three forms. Zero items shows the item_6 text and one item
                // shows item_7. Any larger count is prefixed with the number: three items give "3
                // " followed by the item_8 text.
                if (theObj.shoppingCartItems.size() == 0) {
                    holder.textAmount.setText(((BaseActivity) activity).setText("item_6"));
                } else if (theObj.shoppingCartItems.size() == 1) {
                    holder.textAmount.setText(((BaseActivity) activity).setText("item_7"));
                } else {
                    holder.textAmount.setText(theObj.shoppingCartItems.size() + " " + ((BaseActivity) activity).setText("item_8"));
                }

                holder.scIndex = iList.get(position).getValue();
                // Marks a cart row. Header rows set this to false below, so the flag always
                // reflects the row's current type after recycling.
                holder.clickable = true;

                break;

            case TYPE_SEPARATOR:
                // The empty-string concatenation turns a null key into the text "null" instead of
                // passing null to setText.
                holder.textName.setText("" + iList.get(position).getKey());
                holder.scIndex = iList.get(position).getValue();
                holder.clickable = false;
                break;
        }

        return convertView;
    }

    public class ScHolder {
        public TextView textName;
        public TextView textDate;
        public TextView textCode;
        public TextView textAmount;

        public boolean clickable;
        public int scIndex;
    }
}
