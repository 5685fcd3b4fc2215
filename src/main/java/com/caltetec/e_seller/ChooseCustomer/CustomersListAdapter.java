/*
 * Drives a ListView of customers that mixes customer rows and header rows, and moves dated
 * customers to the front the same way CustomerRecyclerAdapter does. A set of header positions
 * filled by addSeparatorItem decides the kind of each row. getViewTypeCount reports two kinds, so
 * the list only recycles views between rows of the same kind. getView builds a holder for each new
 * view, keeps it as the view's tag and binds by kind, while checkItem and index together decide
 * which customer row is shown checked. Every mutator calls notifyDataSetChanged, so the whole list
 * rebinds.
 */
package com.caltetec.e_seller.ChooseCustomer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

public class CustomersListAdapter extends BaseAdapter {
    ArrayList<Customer> customerList = new ArrayList<Customer>();
    private LayoutInflater mInflater;
    Activity activity;
    private static final int TYPE_CUSTOMER = 0;
    private static final int TYPE_SEPARATOR_CUSTOMER = 1;
    private static final int TYPE_MAX_COUNT = 2;

    private int index;
    private CustomerHolder cHolder;

    /**
     * Holds the raw indices of header rows, and contains autoboxes the position. Nothing here
     * shifts these indices when rows are inserted or the list is sorted.
     */
    private TreeSet mSeparatorsSet = new TreeSet();


    public CustomersListAdapter(Activity activity) {
        this.activity = activity;

    }

    /**
     * Moves up to six customers with a non-empty date to the front of customerList in Customer's
     * natural order. The given customer goes first and is added if it had no dated entry. Returns
     * the last index filled, or 0 when no customer has a date. Example: four dated customers plus
     * a new one give five entries, so i = 4 and positions 0 to 4 become those entries in order.
     */
    public int sort(Customer mCustomer) {

        // Create the List
        ArrayList<Customer> mySortList = new ArrayList<Customer>();
        boolean found = false;
        int i = 0;

        for(int j=0;j<customerList.size();j++){
            if(customerList.get(j).date!=null && !customerList.get(j).date.isEmpty()) {
                mySortList.add(customerList.get(j));
            }
        }

        if( mySortList.size() > 0 ) {
            // Collections makes sorting easy
            Collections.sort(mySortList);

            // Move the given customer to the top of the list
            if( mCustomer != null ) {
                for( int j = 0; j < mySortList.size(); j++) {
                    // customerCode of the given customer must be non-null, because equals is
                    // called on it.
                    if (mCustomer.customerCode.equals(mySortList.get(j).customerCode))
                    {
                        // Customer already exists, move to top of list
                        Customer tmpCustomer = mySortList.get(j);
                        mySortList.remove(j);
                        mySortList.add(0,tmpCustomer);
                        found = true;
                    }
                }
                if (!found) {
                    // New Customer. Add the customer to the top of the list.
                    mySortList.add(0,mCustomer);
                }
            }

            // Limits the move to indices 0 to 5, and a list of five or fewer uses its last index.
            i = 5;
            if( mySortList.size() <= 5 ) {
                i = mySortList.size() - 1;
            }

            // Backwards tracing of list (all customer's with date, date ordered)
            for(int j = i;j>=0;j--){
                // Removing first by equals keeps each customer listed once, and inserting from the
                // back leaves the sorted order at the top.
                try{customerList.remove(mySortList.get(j));}catch(Exception e){}
                customerList.add(0,mySortList.get(j));
            }
        }

        return i;
    }

    /**
     * Unchecks the previously checked holder, takes the holder from the tapped view's tag, stores
     * the position and checks it. notifyDataSetChanged then makes getView reapply index to all
     * visible rows. If the view carries no holder, cHolder becomes null and index keeps its old
     * value.
     */
    public void checkItem(View view, int index) {
        if (cHolder != null) {
            cHolder.textName.setChecked(false);
            cHolder.textInfo.setChecked(false);
        }

        cHolder = (CustomerHolder) view.getTag();

        if (cHolder != null) {
            this.index = index;
            cHolder.textName.setChecked(true);
            cHolder.textInfo.setChecked(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends at the end, and the header positions in the set are unaffected.
     */
    public void addItem(Customer customer) {
        customerList.add(customer);
        notifyDataSetChanged();
    }

    public void addSeparatorItem(Customer customer, int position) {
        customerList.add(position, customer);
        // save separator position
        mSeparatorsSet.add(position);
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
        return position;
    }

    /**
     * There are two kinds of rows, so getItemViewType must return only 0 or 1 for ListView's
     * recycling to work.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR_CUSTOMER : TYPE_CUSTOMER;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CustomerHolder customerHolder ;
        int type = getItemViewType(position);

        // A new view is inflated for the row's kind, and its holder gets only the fields that
        // layout has: textName and textInfo for customers, title for headers.
        if (convertView == null) {

            mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            customerHolder = new CustomerHolder();

            switch (type) {
                case TYPE_CUSTOMER:
                    view = mInflater.inflate(R.layout.customer_list_row, parent, false);
                    customerHolder.textName = (CheckedTextView) view.findViewById(R.id.customer_list_row_title);
                    customerHolder.textInfo = (CheckedTextView)view.findViewById(R.id.customer_list_row_info);
                    break;

                case TYPE_SEPARATOR_CUSTOMER:
                    view = mInflater.inflate(R.layout.overview_detail_list_header, parent, false);
                    customerHolder.title = view.findViewById(R.id.overview_header_tv);
                    break;

                default:
                    view = null;
            }

        view.setTag(customerHolder);

        } else {
            // The recycled view is the same kind as this row because getViewTypeCount and
            // getItemViewType keep separate pools, so its holder has the right fields.
            view = convertView;
            customerHolder = (CustomerHolder) convertView.getTag();
        }

        switch (type) {
            case TYPE_CUSTOMER:
                Customer mCustomer = customerList.get(position);
                customerHolder.textName.setText(getTruncated(mCustomer.customerName,28));

                // index starts at 0, so the first row is checked until checkItem stores another
                // position.
                if (this.index == position) {
                    customerHolder.textName.setChecked(true);
                    customerHolder.textInfo.setChecked(true);
                } else {
                    customerHolder.textName.setChecked(false);
                    customerHolder.textInfo.setChecked(false);
                }

                StringBuilder sb = new StringBuilder();
                String mCode = mCustomer.customerCode != null ? mCustomer.customerCode : "";
                String mAdress = mCustomer.gatuAdress != null ? mCustomer.gatuAdress : "";
                String mPostAdress = mCustomer.gatuPostAdress != null ? mCustomer.gatuPostAdress : "";

                // A non-null code is appended even when empty, and mCode only decides whether the
                // separator follows.
                if(mCustomer.customerCode != null) {
                    sb.append(mCustomer.customerCode);
                }

                // The address parts are shown only when both are present, joined by
                // space-comma-space. For example, code 42 with both parts gives 42 , street ,
                // postal.
                if(!mAdress.isEmpty() && !mPostAdress.isEmpty()) {
                    if(!mCode.isEmpty()) {
                        sb.append(" , ");
                    }
                    sb.append(mAdress + " , " + mPostAdress);
                }

                customerHolder.textInfo.setText(getTruncated(sb.toString(),52));

                break;

            case TYPE_SEPARATOR_CUSTOMER:
                Customer mCustomerSep = customerList.get(position);
                customerHolder.title.setText(mCustomerSep.customerName);
                // Header rows are disabled on every bind so they do not behave as pressable rows.
                view.setEnabled(false);
                break;
        }

        return view;
    }

    public class CustomerHolder {
        public TextView title;
        public CheckedTextView textName;
        public CheckedTextView textInfo;


        public CustomerHolder() {
        }
    }


    /**
     * Cuts strings longer than maxLenght to maxLenght - 3 characters plus three dots, giving
     * exactly maxLenght characters. For example, 60 characters with a limit of 52 give 49
     * characters plus the dots. text must not be null.
     */
    public static String getTruncated(String text, int maxLenght) {

        if (text.length() > maxLenght) {
            return text.substring(0, maxLenght - 3) + "...";
        } else {
            return text;
        }
    }

}
