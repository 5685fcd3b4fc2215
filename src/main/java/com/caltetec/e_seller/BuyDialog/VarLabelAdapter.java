/*
 * Backs a ListView of variant labels. Each row's enable flag decides both whether ListView accepts
 * clicks on it and whether its text is black or gray. Callers change the flags with disableAll and
 * enableView, then call notifyDataSetChanged so the rows redraw. The item list is held by
 * reference, so the fragment's changes to it show up here.
 */
package com.caltetec.e_seller.BuyDialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetec.e_seller.R;

import java.util.ArrayList;

public class VarLabelAdapter extends BaseAdapter {
    Context context;
    ArrayList<VarLabelsAdapterItem> vlItems;
    private LayoutInflater mInflater;

    public VarLabelAdapter(Context context, ArrayList<VarLabelsAdapterItem> vlItems, boolean withImg){
        this.context = context;
        this.vlItems = vlItems;
    }

    /**
     * Enables the item at zero-based pos; a pos outside the list changes nothing.
     */
    public void enableView(int pos){
        for (int v = 0; v < vlItems.size(); v++){
            if (v == pos) vlItems.get(v).enable = true;
        }
    }
    public void disableAll(){
        for (int v = 0; v < vlItems.size(); v++){
            vlItems.get(v).enable = false;
        }
    }
    /**
     * Returns a 1-based position to match the fragment's hPos and vPos, or -1 when no item is
     * enabled.
     */
    public int getFirstEnabled(){
        for (int v = 0; v < vlItems.size(); v++){
            if (vlItems.get(v).enable) return v + 1;
        }
        return - 1;
    }
    @Override
    public boolean isEnabled(int position) {
        boolean b = false;
        try {
            if (vlItems.get(position).enable) b = true;
        } catch (Exception e) {b = false;}
        return b;
    }

    @Override
    public int getCount() {
        return vlItems.size();
    }

    @Override
    public Object getItem(int position) {
        return vlItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final VlHolder holder;

        // Only new rows are inflated and given a holder; recycled rows reuse the holder stored in
        // their tag.
        if(view == null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.var_label_list_item, parent, false);

            // Создаем новый объект хранитель и записываем в него ссылки на все View в макете
            holder = new VlHolder(view);

            view.setTag(holder);
        } else {
            holder = (VlHolder) view.getTag();
        }

        VarLabelsAdapterItem item = vlItems.get(position);

        // The color is set in both branches because a recycled row keeps whatever color it had
        // before.
        if (item.enable){
            holder.labelView.setText(item.label);
            holder.labelView.setTextColor(Color.BLACK);
        } else {
            holder.labelView.setText(item.label);
            holder.labelView.setTextColor(context.getResources().getColor(R.color.l_gray));
        }

        return view;
    }

    /**
     * Caches the label view, so recycled rows skip findViewById.
     */
    public class VlHolder {
        public boolean isChecked;
        public TextView labelView;

        public VlHolder(View view) {
            labelView = (TextView) view.findViewById(R.id.varlabel_choice_tv);
        }
    }
}
