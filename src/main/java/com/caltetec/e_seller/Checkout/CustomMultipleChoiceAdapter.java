/*
 * Binds one radio-button row per Delivery in a list view, showing its name and a price formatted
 * from its fee and VAT strings. The caller chooses the checked row with setChecked, and getView
 * compares each position with that index as it binds the row. Rows are recycled through a
 * ViewHolder stored in the view's tag.
 */
package com.caltetec.e_seller.Checkout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ModelClasses.Delivery;
import com.caltetec.e_seller.R;

import java.util.ArrayList;

public class CustomMultipleChoiceAdapter extends BaseAdapter{

    ArrayList<Delivery> deliverys = new ArrayList<Delivery>();
    Activity activity;
    /**
     * Position of the checked row; it starts at 0, so the first row shows as checked until
     * setChecked is called.
     */
    int index;

    public CustomMultipleChoiceAdapter(Activity activity, ArrayList<Delivery> deliverys){
        this.deliverys = deliverys;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return deliverys.size();
    }

    @Override
    public Object getItem(int position) {
        return deliverys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index; rows change when getView binds them again.
     */
    public void setChecked(int index){
        this.index = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_multiple_choice_content,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        Delivery delivery = deliverys.get(position);

        holder.name.setText(delivery.deliveryName);

        Double fee;
        Double feeVat;
        // Null or unparsable fee text falls back to 0.0, so 12.5 parses as 12.5 but text such as
        // abc gives 0.0; the VAT string below is handled the same way.
        try {
            fee = Double.parseDouble(delivery.deliveryFee);
        } catch (Exception e) {
            fee = 0.0;
        }
        try {
            feeVat = Double.parseDouble(delivery.deliveryFeeVat);
        } catch (Exception e) {
            feeVat = 0.0;
        }
        holder.price.setText(((BaseActivity) activity).formatPrice(fee, feeVat, true, false));

        // Both branches set the button, because a recycled row may still be checked from its
        // earlier position.
        if(index == position){

            holder.radioButton.setChecked(true);
        }
        else{
            holder.radioButton.setChecked(false);
        }
        return convertView;
    }
    class ViewHolder
    {
        TextView name;
        TextView price;
        RadioButton radioButton;

        public ViewHolder(View v)
        {
            name = (TextView) v.findViewById(R.id.multiple_choice_name);
            price = (TextView) v.findViewById(R.id.multiple_choice_price);
            radioButton = (RadioButton) v.findViewById(R.id.multiple_radiobutton);
        }
    }
}
