/*
 * Backs a RecyclerView of customers split into customer rows and header rows, where a set filled
 * by addSeparatorItem decides the kind of each position. sort can pull up to six dated customers,
 * and optionally a chosen one, to the front of the list in sorted order. onBindViewHolder fills
 * customer rows with a truncated name, a truncated line built from code and address, and a checked
 * state for the row at index, while header rows show only the customer name. Taps call
 * customerPressed on the context, so the context must be a ChooseCustomerActivity.
 */
package com.caltetec.e_seller.ChooseCustomer;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

public class CustomerRecyclerAdapter extends RecyclerView.Adapter<CustomerRecyclerAdapter.MyViewHolder> {
    private final LayoutInflater inflater;
    private ArrayList<Customer> customerList;
    private static final int TYPE_CUSTOMER = 0;
    private static final int TYPE_SEPARATOR_CUSTOMER = 1;
    private static final int TYPE_MAX_COUNT = 2;

    private MyViewHolder cHolder;
    private int index;

    private TreeSet mSeparatorsSet = new TreeSet();

    Context context;

    public CustomerRecyclerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.customerList = new ArrayList<Customer>();
        this.context = context;
    }

    /**
     * Returns the last index moved to the front, or 0 when no customer has a date. Customers with
     * a non-empty date are sorted in Customer's natural order, and the given customer is put
     * first, added if it was not among them. At most the first six then fill positions 0 to i of
     * customerList in that order. Example: three dated customers give i = 2, so entries 2, 1 and 0
     * are each removed and inserted at 0, leaving entry 0 at the top. With ten, i = 5 and six are
     * moved.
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

        // With no dated customers nothing moves, even when a customer is given.
        if( mySortList.size() > 0 ) {
            // Collections makes sorting easy
            Collections.sort(mySortList);

            // Move the given customer to the top of the list
            if( mCustomer != null ) {
                for( int j = 0; j < mySortList.size(); j++) {
                    // mCustomer.customerCode must be non-null here, because equals is called on
                    // it.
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

            // Caps the move at indices 0 to 5. For five or fewer entries, i becomes the last
            // index, so a size of 4 gives 3.
            i = 5;
            if( mySortList.size() <= 5 ) {
                i = mySortList.size() - 1;
            }

            // Backwards tracing of list (all customer's with date, date ordered)
            for(int j = i;j>=0;j--){
                // remove by equals takes out the earlier copy so the customer is not listed twice,
                // and add at 0 places it ahead of those already moved. Going backwards keeps the
                // sorted order intact at the top.
                try{customerList.remove(mySortList.get(j));}catch(Exception e){}
                customerList.add(0,mySortList.get(j));
            }
        }

        return i;
    }

    public void removeItem(int position) {
        customerList.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(Customer customer, int position) {
        customerList.add(position, customer);
        notifyItemInserted(position);
    }

    public void addSeparatorItem(Customer customer, int position) {
        customerList.add(position, customer);
        // Records the header's index at insertion. Later inserts, removals and sort do not shift
        // the set, so it stays valid only while the rows before it are unchanged.
        mSeparatorsSet.add(position);
        notifyItemInserted(position);
    }

    public Customer getCustomer(int position) {
        return customerList.get(position);
    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (holder.isSep) {
            Customer mCustomer = customerList.get(position);
            holder.title.setText(mCustomer.customerName);
        } else {
            final Customer temp = customerList.get(position);

            // The row at index is shown checked and every other row is explicitly unchecked, so a
            // recycled holder never keeps a stale check.
            if(index==position){
                holder.textName.setChecked(true);
                holder.textInfo.setChecked(true);
            } else {
                holder.textName.setChecked(false);
                holder.textInfo.setChecked(false);
            }

            holder.textName.setText(getTruncated(temp.customerName,28));

            StringBuilder sb = new StringBuilder();
            String mCode = temp.customerCode != null ? temp.customerCode : "";
            String mAdress = temp.gatuAdress != null ? temp.gatuAdress : "";
            String mPostAdress = temp.gatuPostAdress != null ? temp.gatuPostAdress : "";

            // A non-null code is appended even when empty, and mCode only decides whether the
            // separator follows.
            if(temp.customerCode != null) {
                sb.append(temp.customerCode);
            }

            // The address is shown only when both the street and postal parts are present.
            // Example: code 1001, address Main St 1 and postal 12345 Town give 1001 , Main St 1 ,
            // 12345 Town. With no code the line starts at the address.
            if(!mAdress.isEmpty() && !mPostAdress.isEmpty()) {
                if(!mCode.isEmpty()) {
                    sb.append(" , ");
                }
                sb.append(mAdress + " , " + mPostAdress);
            }

            holder.textInfo.setText(getTruncated(sb.toString(),52));

            holder.baseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChooseCustomerActivity)context).customerPressed(temp);
                }
            });

            // Stores the holder on the row view, so code holding only the view can get the holder
            // back through getTag.
            holder.itemView.setTag(holder);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR_CUSTOMER : TYPE_CUSTOMER;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;

        switch (viewType){
            case TYPE_CUSTOMER:
                View view = inflater.inflate(R.layout.customer_list_row, parent, false);
                myViewHolder = new MyViewHolder(view);
                myViewHolder.baseLayout = view.findViewById(R.id.customer_list_row_base_layout);
                myViewHolder.textName = (CheckedTextView) view.findViewById(R.id.customer_list_row_title);
                myViewHolder.textInfo = (CheckedTextView)view.findViewById(R.id.customer_list_row_info);
                myViewHolder.isSep = false;
                break;
            case TYPE_SEPARATOR_CUSTOMER:
                view = inflater.inflate(R.layout.overview_detail_list_header, parent, false);
                myViewHolder = new MyViewHolder(view);
                myViewHolder.title = view.findViewById(R.id.overview_header_tv);
                myViewHolder.isSep = true;
                // Header rows are disabled so they do not act as pressable rows.
                view.setEnabled(false);
                break;
        }

        return myViewHolder;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout baseLayout;
        public CheckedTextView textName;
        public CheckedTextView textInfo;

        public TextView title;

        public boolean isSep;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Converts density-independent pixels to pixels using the context's display metrics and
     * truncates toward zero. At density 2.0, 10 dp gives 20.
     */
    public int getPxFromDp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics());
    }

    /**
     * Strings longer than maxLenght are cut to maxLenght - 3 characters plus three dots, so the
     * result is exactly maxLenght long. For example, 30 characters with a limit of 28 give 25
     * characters plus the dots. text must be non-null, and maxLenght must be at least 3 whenever
     * truncation happens.
     */
    public static String getTruncated(String text, int maxLenght) {

        if (text.length() > maxLenght) {
            return text.substring(0, maxLenght - 3) + "...";
        } else {
            return text;
        }
    }
}
