/*
 * Binds one radio-button row per Payment, reusing the delivery choice layout: the payment name
 * goes in the name slot and the formatted fee and VAT in the price slot. The caller marks the
 * chosen row with setChecked, and getView checks only the row whose position equals that index.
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
import com.caltetec.e_seller.ModelClasses.Payment;
import com.caltetec.e_seller.R;

import java.util.ArrayList;

public class PaymentTableAdapter extends BaseAdapter {

	ArrayList<Payment> paymentList = new ArrayList<Payment>();
	Activity context;
	/**
	 * Starts at 0, so the first payment shows as checked until setChecked runs.
	 */
	int index;
	 
	public PaymentTableAdapter(Activity context, ArrayList<Payment> paymentslist) {
		super();
		this.paymentList = paymentslist;
		this.context = context;
	}	
	@Override
	public int getCount() {
		return paymentList.size();
	}
	@Override
	public Object getItem(int position) {
		return paymentList.get(position);	
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setChecked(int index){
		this.index = index;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PaymentHolder holder;
		
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.custom_multiple_choice_content,null);	
			holder = new PaymentHolder(convertView);
			convertView.setTag(holder);			
		}
		else
		{
			holder = (PaymentHolder) convertView.getTag();
		}
	    		
		Payment payment = paymentList.get(position);

		Double fee;
		Double feeVat;
		// A null or unparsable fee string becomes 0.0, and so does the VAT string below.
		try {
			fee = Double.parseDouble(payment.paymentFee);
		} catch (Exception e) {
			fee = 0.0;
		}
		try {
			feeVat = Double.parseDouble(payment.paymentFeeVat);
		} catch (Exception e) {
			feeVat = 0.0;
		}
		// The holder's name view is bound to the layout's price slot and code to its name slot, so
		// the formatted fee lands where the price belongs.
		holder.name.setText(((BaseActivity) context).formatPrice(fee, feeVat, true, false));
		holder.code.setText(payment.paymentName);
		
		// Set in both branches so a recycled row drops a check left from its earlier position.
		if(index == position){
			holder.rb.setChecked(true);
		}
		else{
			holder.rb.setChecked(false);
		}
		return convertView;
	}
	
	public class PaymentHolder
	{
		TextView code;
		TextView name;
		RadioButton rb;
		
		public PaymentHolder(View v)
		{
			code = (TextView) v.findViewById(R.id.multiple_choice_name);
			name = (TextView) v.findViewById(R.id.multiple_choice_price);
			rb = (RadioButton) v.findViewById(R.id.multiple_radiobutton);
		}	
	}	
}
