/*
 * Adapts a list of CustomerType23 entries to a single-choice list whose rows show two texts and a
 * radio button. The selected position lives in index: setChecked sets it and getView reads it,
 * checking the radio button only on that row. Rows reuse the holder stored in each inflated view's
 * tag.
 */
package com.caltetec.e_seller.ChooseCustomer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltetec.e_seller.R;
import com.caltetec.e_seller.Tables.CustomerType23;

import java.util.ArrayList;

public class CustomerTypeTableAdapter extends BaseAdapter {
    ArrayList<CustomerType23> customerTypeList;
    Context context;
    /**
     * Holds the selected position. It starts at 0, so the first row shows as checked until
     * setChecked is called.
     */
    int index;



    public CustomerTypeTableAdapter(Context context, ArrayList<CustomerType23> customerTypeList) {
        this.customerTypeList = customerTypeList;
        this.context = context;
    }


    @Override
    public int getCount() {
        return customerTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return customerTypeList.get(position);
    }

    /**
     * Only stores the position. The caller must refresh the adapter, for example with
     * notifyDataSetChanged, before the radio buttons change.
     */
    public void setChecked(int index){

        this.index = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CustomerTypeHolder CustomerTypeHolder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.custom_multiple_choice_content,null);

            CustomerTypeHolder = new CustomerTypeHolder(view);
            view.setTag(CustomerTypeHolder);

        } else {
            view = convertView;
            CustomerTypeHolder = (CustomerTypeHolder) convertView.getTag();
        }

        CustomerType23 mCustomerType = customerTypeList.get(position);

        // Following the holder's lookups, type goes into the view with id multiple_choice_price
        // and label into the one with id multiple_choice_name.
        CustomerTypeHolder.name.setText(mCustomerType.type);

        CustomerTypeHolder.code.setText(mCustomerType.label);

        // Every row sets its button explicitly, so a recycled row does not keep the previous row's
        // state.
        if(index==position){
            CustomerTypeHolder.rb.setChecked(true);
        }else{
            CustomerTypeHolder.rb.setChecked(false);
        }

        return view;
    }



    public class CustomerTypeHolder {
        TextView code;
        TextView name;
        RadioButton rb;

        public CustomerTypeHolder(View convertView) {

            code = (TextView) convertView.findViewById(R.id.multiple_choice_name);
            name = (TextView) convertView.findViewById(R.id.multiple_choice_price);
            rb = (RadioButton) convertView.findViewById(R.id.multiple_radiobutton);

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
