/*
 * Feeds a ListView with rows of key/value string pairs, where some rows are separators drawn with
 * a title layout instead of the content layout. Rows live in iList in display order, and
 * mSeparatorsSet holds the positions that addSeparatorItem inserted. getItemViewType checks a
 * position against that set, and getView inflates or reuses the matching layout and writes the
 * truncated key and value into it.
 */
package com.caltetec.e_seller.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetec.e_seller.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

public class TablesListAdapter extends BaseAdapter {

    private static final int TYPE_TABLE = 0;
    private static final int TYPE_SEPARATOR_TABLE = 1;
    /**
     * With two view types, the list recycles a row only into a position of the same type, so a
     * recycled holder always fits its layout.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR_TABLE + 1;
    Activity activity;
    private LayoutInflater mInflater;
    ArrayList<Map.Entry<String,String>> iList = new ArrayList<Map.Entry<String,String>>();
    /**
     * Raw TreeSet of Integer positions; a position counts as a separator only while its number is
     * in this set.
     */
    private TreeSet mSeparatorsSet = new TreeSet();

    public TablesListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addItem(final Map.Entry<String,String> item) {
        iList.add(item);
        notifyDataSetChanged();
    }

    /**
     * The item goes in at index, shifting later rows down by one, and that index is recorded as a
     * separator position.
     */
    public void addSeparatorItem(final Map.Entry<String,String> item, int index) {
        iList.add(index, item);
        mSeparatorsSet.add(index);
        notifyDataSetChanged();
    }

    public void clearList() {
        iList.clear();
        mSeparatorsSet.clear();
    }

    @Override
    public int getCount() {
        return iList.size();
    }

    @Override
    public Object getItem(int position) {
        return iList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR_TABLE : TYPE_TABLE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TablesHolder holder ;
        int rowType = getItemViewType(position);

        // A row is inflated only when no view can be recycled. Its holder is stored as the tag, so
        // reused rows skip the findViewById lookups.
        if (convertView == null) {
            mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new TablesHolder();
            switch (rowType) {
                case TYPE_TABLE:
                    convertView = mInflater.inflate(R.layout.inspect_tables_content, parent, false);
                    holder.firstView = convertView.findViewById(R.id.inspect_tables_content_label);
                    holder.secondView = convertView.findViewById(R.id.inspect_tables_title_content_info);
                    break;
                case TYPE_SEPARATOR_TABLE:
                    convertView = mInflater.inflate(R.layout.inspect_tables_title, parent, false);
                    holder.firstView = convertView.findViewById(R.id.inspect_tables_title_name);
                    holder.secondView = convertView.findViewById(R.id.inspect_tables_title_date);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (TablesHolder) convertView.getTag();
        }

        Map.Entry<String,String> mapEntry = iList.get(position);

        // Both row types bind the same way, key to firstView and value to secondView; only their
        // layouts differ.
        switch (rowType) {
            case TYPE_TABLE:
            case TYPE_SEPARATOR_TABLE:
                holder.firstView.setText(getTruncated(mapEntry.getKey(), 35));
                holder.secondView.setText(getTruncated(mapEntry.getValue(), 40));
                break;
        }

        return convertView;
    }

    public class TablesHolder {
        public TextView firstView;
        public TextView secondView;
    }

    /**
     * A string longer than listLength is cut to listLength - 3 characters plus three dots, so the
     * result is exactly listLength long. For example, a 50-character key with a limit of 35 keeps
     * its first 32 characters. A string at or under the limit is returned unchanged.
     */
    public static String getTruncated(String in, int listLength) {
        if (in.length() > listLength) return in.substring(0, listLength - 3) + "...";
        else return in;
    }
}
