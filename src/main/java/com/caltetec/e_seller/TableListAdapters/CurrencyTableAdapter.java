/*
 * Adapter for a single-choice list of Currency156 entries, where each row shows a currency's label
 * and code beside a radio button. setChecked stores one position, and getView checks only the row
 * at that position and clears the rest. Row views are recycled with a CurrencyHolder stored in
 * their tag.
 */
package com.caltetec.e_seller.TableListAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltetec.e_seller.R;
import com.caltetec.e_seller.Tables.Currency156;

import java.util.ArrayList;

public class CurrencyTableAdapter extends BaseAdapter
{
	ArrayList<Currency156> currencyList;
	/**
	 * Defaults to 0, so the first currency appears selected until setChecked is given another
	 * position.
	 */
	int index;
	Context context;
	
	public CurrencyTableAdapter(Context context, ArrayList<Currency156> currencyList)
	{
		this.currencyList = currencyList;
		this.context = context;
	}	
	@Override
	public int getCount() 
	{		
		return currencyList.size();
	}

	@Override
	public Object getItem(int position) 
	{		
		return currencyList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{		
		return position;
	}
	/**
	 * Just stores the position; rows already on screen update only when the list calls getView for
	 * them again.
	 */
	public void setChecked(int pos)
	{
		this.index = pos;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        CurrencyHolder holder=null;
        if(convertView==null)
        {
        	LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView= inf.inflate(R.layout.custom_multiple_choice_content, null);
            holder= new CurrencyHolder(convertView);
            convertView.setTag(holder);
        }
        else
            holder=(CurrencyHolder)convertView.getTag();
        
        Currency156 currency = currencyList.get(position);
        holder.name.setText(currency.label);
        holder.code.setText(currency.code);
        // Setting false as well as true matters because recycled rows keep their old check.
        if(index == position)
        	holder.rb.setChecked(true);
        else
        	holder.rb.setChecked(false);
		return convertView;
	}
	public class CurrencyHolder 
    {
    	TextView name,code;		
    	RadioButton rb;
    	public CurrencyHolder(View convertView) 
    	{
    		// The code text goes to the multiple_choice_name view and the label to the
    		// multiple_choice_price view.
    		code = (TextView)convertView.findViewById(R.id.multiple_choice_name);
        	name =(TextView)convertView.findViewById(R.id.multiple_choice_price);
      		rb =(RadioButton)convertView.findViewById(R.id.multiple_radiobutton);	      		
    	}
    }
	public void getChosenString()
	{
		
	}
}
