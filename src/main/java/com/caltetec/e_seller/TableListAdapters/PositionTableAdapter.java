/*
 * Presents Position311 entries as single-choice rows with a radio button. Unlike the other
 * adapters here, the record's position field goes to the holder's name view and its label to the
 * code view. setChecked stores the chosen position, and getView checks only that row, reusing row
 * views through a PosHolder in the tag.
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
import com.caltetec.e_seller.Tables.Position311;

import java.util.ArrayList;

public class PositionTableAdapter extends BaseAdapter
{
	ArrayList<Position311> posList;
	/**
	 * Initially 0, so the first row is checked until setChecked is called; values past the end
	 * check nothing.
	 */
	int index;
	Context context;
	
	public PositionTableAdapter(Context context, ArrayList<Position311> posList)
	{
		this.posList = posList;
		this.context = context;
	}
	@Override
	public int getCount() 
	{		
		return posList.size();
	}

	@Override
	public Object getItem(int position) 
	{		
		return posList.get(position);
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
		PosHolder holder=null;
        if(convertView==null)
        {
        	LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView= inf.inflate(R.layout.custom_multiple_choice_content, null);
            holder= new PosHolder(convertView);
            convertView.setTag(holder);
        }
        else
            holder=(PosHolder)convertView.getTag();

        Position311 pos=posList.get(position);
        holder.name.setText(pos.position);
        holder.code.setText(pos.label);
        // Recycled rows keep their earlier radio state, so it is reset on every call. For example,
        // with index 3, a view reused from row 3 for row 7 is unchecked.
        if(index == position)
        	holder.rb.setChecked(true);
        else
        	holder.rb.setChecked(false);
		return convertView;
	}	
	public class PosHolder 
    {
		RadioButton rb;
    	TextView name,code;
    	public PosHolder(View convertView) 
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
