/*
 * Feeds DrawerListItem entries into drawer rows, each showing a truncated name, a thumbnail from
 * the device and an arrow marker that is visible only for categories. The activity passed in must
 * be a BaseActivity, because getView casts it to one to reach its truncation and thumbnail
 * helpers. Rows are recycled through a DrawerItemHolder kept as the view tag. updateList swaps the
 * backing list, and getParentForBackStack reads an entry's parent value by position.
 */
package com.caltetec.e_seller.Home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.R;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {
    
    Activity activity;
    ArrayList<DrawerListItem> drawerItemList;
    LayoutInflater mInflater;

    public DrawerListAdapter(Activity activity,
            ArrayList<DrawerListItem> drawerItemList) {
        this.activity = activity;
        this.drawerItemList = drawerItemList;
    }
    
    /**
     * Only replaces the list reference; nothing here notifies the list view, so the rows redraw
     * only once the caller refreshes it.
     */
    public void updateList(ArrayList<DrawerListItem> drawerItemList) {
        
        this.drawerItemList = drawerItemList;
    }
    
    public ArrayList<DrawerListItem> getList() {
        
        return drawerItemList;
    }
    
    /**
     * Returns the parent value stored on the entry at that position; a position outside the list
     * throws from ArrayList.get.
     */
    public String getParentForBackStack(int position) {
        
        return drawerItemList.get(position).parent;
    }
    
    @Override
    public int getCount() {
        return drawerItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return drawerItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        DrawerItemHolder holder = null;
        
        if (convertView == null) {
            
            mInflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.categories_list_row, parent,
                    false);
            holder = new DrawerItemHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            
            holder = (DrawerItemHolder) convertView.getTag();
        }
        
        DrawerListItem item = drawerItemList.get(position);
        
        // Passes 24 to getTruncated and 40 to getThumbnailFromDevice; a host activity that is not
        // a BaseActivity throws ClassCastException here.
        holder.textName.setText(((BaseActivity)activity).getTruncated(item.name, 24));
        holder.imgView.setImageBitmap(((BaseActivity)activity).getThumbnailFromDevice(item.imgUuid, 40));
        
        // Visibility is set in both branches because rows are recycled: without the VISIBLE
        // branch, a row reused from an item would keep its arrow hidden when it shows a category.
        // INVISIBLE keeps the arrow's space, so the row layout does not shift.
        if (!item.isCat) {
            holder.more_img.setVisibility(View.INVISIBLE);
        }
        else {
            holder.more_img.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    public class DrawerItemHolder {

        public TextView textName;
        public ImageView imgView, more_img;

        public DrawerItemHolder(View view) {
            
            textName = (TextView) view.findViewById(R.id.drawer_row_title);
            imgView = (ImageView) view.findViewById(R.id.drawer_row_image);
            more_img = (ImageView) view.findViewById(R.id.drawer_row_toitem);
        }
    }
}
