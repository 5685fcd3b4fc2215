/*
 * Turns a list of customers into recycled rows built from customer_list_row. Each row's two text
 * views are looked up once and kept in a holder on the row's tag, then refilled for whatever
 * position the row is reused for. Item ids are the positions themselves, so an id names a row
 * slot, not a particular customer.
 */
package com.caltetec.e_seller.Dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.R;

import java.util.ArrayList;

/**
 * Plain customer rows, name over customer code, for the offline preparation list.
 */
public class CustomerViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Customer> customerList;

    public CustomerViewAdapter(Context context, ArrayList<Customer> customerList) {
        this.context = context;
        this.customerList = customerList;
    }

    /**
     * Shows the given list from now on; the adapter keeps the list itself, not a copy.
     */
    public void updateList(ArrayList<Customer> customerList) {
        this.customerList = customerList;
        // Makes the list view call getCount and getView again, so the new list's size and rows
        // appear.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return customerList.size();
    }

    @Override
    public Object getItem(int position) {
        return customerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so the same customer gets a different id after a list change
        // that moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise its cached holder is
        // reused, which skips findViewById on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.customer_list_row, parent, false);
            holder = new CustomerHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CustomerHolder) convertView.getTag();
        }

        Customer customer = customerList.get(position);
        holder.name.setText(customer.customerName);
        holder.info.setText(customer.customerCode);
        return convertView;
    }

    /**
     * Holds the title and info views of one row so that rebinding only sets their text.
     */
    private class CustomerHolder {
        TextView name, info;

        CustomerHolder(View view) {
            name = (TextView) view.findViewById(R.id.customer_list_row_title);
            info = (TextView) view.findViewById(R.id.customer_list_row_info);
        }
    }
}
