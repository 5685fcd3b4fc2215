/*
 * Backs a list of Country2480 rows, each showing a country's label and code next to a radio
 * button, with at most one row checked. Callers choose that row through setChecked. getView checks
 * the row whose position equals the stored index, and it reuses recycled row views through a
 * holder kept in each view's tag.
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
import com.caltetec.e_seller.Tables.Country2480;

import java.util.ArrayList;

public class CountryTableAdapter extends BaseAdapter
{
	ArrayList<Country2480> countryList;
	/**
	 * Checked row position. It starts at 0, so the first row shows checked before any setChecked
	 * call, and a value outside the list checks no row.
	 */
	int index;
	Context context;
	public CountryTableAdapter(Context context,ArrayList<Country2480> countryList)
	{
		this.countryList =countryList;
		this.context = context;
	}
	
	@Override
	public int getCount() 
	{
		return countryList.size();
	}

	@Override
	public Object getItem(int pos) 
	{
		return countryList.get(pos);
	}

	@Override
	public long getItemId(int pos) 
	{
		return pos;
	}
	public void setChecked(int pos)
	{
		this.index = pos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{		
        CountryHolder holder=null;
        if(convertView==null)
        {
        	LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView= inf.inflate(R.layout.custom_multiple_choice_content, null);
            holder= new CountryHolder(convertView);
            convertView.setTag(holder);
        }
        else
            holder=(CountryHolder)convertView.getTag();
        Country2480 country = countryList.get(position);
        holder.name.setText(country.label);
        holder.code.setText(country.code);
        
        // A reused view keeps the radio state of the row it showed before, so the state is set
        // both ways here.
        if(index == position)
        	holder.rb.setChecked(true);
        else
        	holder.rb.setChecked(false);
		return convertView;
	}
	public class CountryHolder 
    {
		RadioButton rb;		
    	TextView name,code;		
    	public CountryHolder(View convertView) 
    	{
    		code = (TextView)convertView.findViewById(R.id.multiple_choice_name);
        	name =(TextView)convertView.findViewById(R.id.multiple_choice_price);
      		rb =(RadioButton)convertView.findViewById(R.id.multiple_radiobutton);	      		
    	}
    }
}
