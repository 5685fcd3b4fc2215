/*
 * Shows Delivery151 entries in a single-choice list, each row giving the label and the condotions
 * value beside a radio button. The row whose position matches index, set by setChecked, is
 * checked, and every other row is cleared. Inflated rows are cached with a DeliveryHolder in their
 * tag and reused.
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
import com.caltetec.e_seller.Tables.Delivery151;

import java.util.ArrayList;

public class DeliveryTableAdapter extends BaseAdapter
{
	ArrayList<Delivery151> deliveryList;
	Context context;
	/**
	 * Starts at 0, so row 0 is checked by default; a negative value leaves no row checked.
	 */
	int index;
	
	public DeliveryTableAdapter(Context context, ArrayList<Delivery151> deliveryList)
	{
		this.deliveryList=deliveryList;
		this.context = context;
	}

	@Override
	public int getCount() 
	{		
		return deliveryList.size();
	}

	@Override
	public Object getItem(int position) 
	{		
		return deliveryList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{		
		return position;
	}
	public void setChecked(int pos)
	{
		this.index = pos;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        DeliveryHolder holder=null;
        // The layout is inflated and its child views looked up only for a fresh row; recycled rows
        // take their holder from the tag instead.
        if(convertView==null)
        {
        	LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView= inf.inflate(R.layout.custom_multiple_choice_content, null);
            holder= new DeliveryHolder(convertView);
            convertView.setTag(holder);
        }
        else
            holder=(DeliveryHolder)convertView.getTag();
        
        Delivery151 delivery=deliveryList.get(position);
        holder.name.setText(delivery.label);
        holder.code.setText(delivery.condotions);
        // Both branches are needed. For example, with index 1, a view recycled from row 1 and now
        // showing row 4 must be unchecked.
        if(index == position)
        	holder.rb.setChecked(true);
        else
        	holder.rb.setChecked(false);
        
		return convertView;
	}
	public class DeliveryHolder 
    {
    	TextView name,code;
		RadioButton rb;		
    	public DeliveryHolder(View convertView) 
    	{
    		code = (TextView)convertView.findViewById(R.id.multiple_choice_name);
        	name =(TextView)convertView.findViewById(R.id.multiple_choice_price);
      		rb =(RadioButton)convertView.findViewById(R.id.multiple_radiobutton);	      		
    	}
    }
}
