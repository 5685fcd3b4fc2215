/*
 * Backs a single-choice list of Transport152 entries, each row showing the label and transportWay
 * beside a radio button. The caller sets the chosen position with setChecked. getView checks that
 * one row and unchecks all others, and it recycles row views by caching a TansportHolder in each
 * view's tag.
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
import com.caltetec.e_seller.Tables.Transport152;

import java.util.ArrayList;

public class TransportTableAdapter extends BaseAdapter
{
	ArrayList<Transport152> transportList;
	/**
	 * Defaults to 0, so the first transport way appears chosen before any setChecked call.
	 */
	int index;
	Context context;
	
	public TransportTableAdapter(Context context, ArrayList<Transport152> transportList)
	{
		this.transportList=transportList;
		this.context = context;
	}
	@Override
	public int getCount() 
	{		
		return transportList.size();
	}

	@Override
	public Object getItem(int position) 
	{		
		return transportList.get(position);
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
        TansportHolder holder=null;
        // A null convertView means there is nothing to recycle, so the layout is inflated and its
        // views are found once, then reached through the tag on reuse.
        if(convertView==null)
        {
        	LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView= inf.inflate(R.layout.custom_multiple_choice_content, null);
            holder= new TansportHolder(convertView);
            convertView.setTag(holder);
        }
        else
            holder=(TansportHolder)convertView.getTag();

        Transport152 transport=transportList.get(position);
        holder.name.setText(transport.label);
        holder.code.setText(transport.transportWay);
        // Unchecking as well as checking is needed because reused rows keep their old state.
        if(index == position)
        	holder.rb.setChecked(true);
        else
        	holder.rb.setChecked(false);


		return convertView;
	}	
	public class TansportHolder 
    {
		RadioButton rb;
    	TextView name,code;
    	public TansportHolder(View convertView) 
    	{
    		code = (TextView)convertView.findViewById(R.id.multiple_choice_name);
        	name =(TextView)convertView.findViewById(R.id.multiple_choice_price);
      		rb =(RadioButton)convertView.findViewById(R.id.multiple_radiobutton);	      		
    	}
    }
	public void getChosenString()
	{
		
	}
}
