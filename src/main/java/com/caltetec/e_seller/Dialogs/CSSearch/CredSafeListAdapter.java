/*
 * Adapts a list of CredSafeHolderObject records to rows of an Android list view. getView inflates
 * a css_listitem row only when no recycled view is passed in, caches its two text views in a
 * credSafeHolder stored as the view's tag, and fills them from the record at that position. The
 * adapter keeps the caller's list reference, so later changes to that list appear once the owning
 * list view redraws.
 */
package com.caltetec.e_seller.Dialogs.CSSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetec.e_seller.R;

import java.util.ArrayList;

public class CredSafeListAdapter extends BaseAdapter {

    Context context;
    ArrayList<CredSafeHolderObject> credsafeList;
    LayoutInflater mInflater;

    public CredSafeListAdapter(Context context,
            ArrayList<CredSafeHolderObject> credsafeList) {
        this.context = context;
        this.credsafeList = credsafeList;
    }

    @Override
    public int getCount() {
        return credsafeList.size();
    }

    @Override
    public Object getItem(int position) {
        return credsafeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        credSafeHolder holder = null;
        
        // A recycled view already carries its holder as its tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.css_listitem, parent,
                    false);
            holder = new credSafeHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            
            holder = (credSafeHolder) convertView.getTag();
        }
        
        CredSafeHolderObject item = credsafeList.get(position);
        
        holder.name.setText(item.companyName);
        // Joins street, postcode and town, e.g. "Main St 1", "12345" and "Town" give "Main St 1,
        // 12345 Town"; empty fields still leave the comma and spaces.
        holder.address.setText(item.adress + ", " + item.postNbr + " " + item.ort);
        return convertView;
    }
    
    /**
     * Caches the two row text views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public class credSafeHolder {
        
        TextView name, address;
        
        public credSafeHolder(View view) {
            
            name = (TextView) view.findViewById(R.id.css_listitem_companyname);
            address = (TextView) view.findViewById(R.id.css_listitem_companyaddress);
        }
    }
}
