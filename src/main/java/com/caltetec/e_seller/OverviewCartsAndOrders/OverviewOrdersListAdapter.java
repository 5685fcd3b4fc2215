/*
 * Backs a sectioned ListView of orders. Callers append entries in display order with addItem or
 * addSeparatorItem: the key is either an order number or a header text, and the value is an index
 * copied onto the row's holder. Separator positions are recorded in a sorted set, so
 * getItemViewType can tell headers from rows. getView inflates one of two layouts to match and
 * caches its TextViews in a holder kept in the view's tag. Order rows fetch the full Order from
 * the BaseActivity's applicationDb, using the entry key and the offer passed to the constructor.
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
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

public class OverviewOrdersListAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    LayoutInflater mInflater;

    Activity activity;
    private int offer;

    ArrayList<Map.Entry<String, Integer>> iList = new ArrayList<>();
    /**
     * Raw set of autoboxed Integer positions. It is only added to, and positions are fixed at
     * insertion, so entries must be appended in the order they are shown.
     */
    private TreeSet mSeparatorsSet = new TreeSet();

    public OverviewOrdersListAdapter(Activity a,int offer) {
        activity = a;
        this.offer = offer;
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
        // The int position is autoboxed to Integer, so it matches the Integers stored by
        // addSeparatorItem.
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types give ListView separate recycling pools, so a recycled convertView always
        // has the layout of the requested type.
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

        OverviewHolder holder = null;
        int type = getItemViewType(position);

        // A holder is built only when a layout is inflated. Otherwise it comes back from the tag,
        // which is valid because the recycled view has the same view type.
        if (convertView == null) {
            mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new OverviewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.overview_detail_list_main, parent, false);
                    holder.textName = (TextView)convertView.findViewById(R.id.overview_main_name);
                    holder.textDate = (TextView)convertView.findViewById(R.id.overview_main_date);
                    holder.textCode = (TextView)convertView.findViewById(R.id.overview_main_code);
                    holder.textAmount = (TextView)convertView.findViewById(R.id.overview_main_amount);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.overview_detail_list_header, parent, false);
                    holder.textName = (TextView)convertView.findViewById(R.id.overview_header_tv);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (OverviewHolder)convertView.getTag();
        }

        switch (type) {
            case TYPE_ITEM:
                // The lookup, the BaseActivity cast or a null Order can all throw here. The
                // exception is only printed, and a recycled row then keeps the text of the entry
                // it showed before.
                try {
                    Order theObj = ((BaseActivity)activity).applicationDb.getOrderWithNumber(iList.get(position).getKey(),offer);
                    holder.orderHolder = theObj;
                    holder.textName.setText(theObj.contactName);
                    holder.textDate.setText(theObj.orderDate);
                    holder.textCode.setText(theObj.orderNbr);
                    holder.orderIndex = iList.get(position).getValue();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_SEPARATOR:
                holder.textName.setText(iList.get(position).getKey());
                holder.orderIndex = iList.get(position).getValue();
                break;
        }

        return convertView;
    }

    /**
     * Besides the cached TextViews, the holder keeps the looked-up Order and the entry's int
     * value, so code holding the row view can read them through getTag.
     */
    public class OverviewHolder {
        public TextView textName;
        public TextView textDate;
        public TextView textCode;
        public TextView textAmount;
        public Order orderHolder;
        public int orderIndex;

        public boolean h;
    }
}
