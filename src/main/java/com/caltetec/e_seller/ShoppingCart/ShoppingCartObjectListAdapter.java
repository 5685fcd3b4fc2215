/*
 * Feeds a list view with one row per cart, showing its name, its row count with a unit text from
 * the activity, and its date. Row views are recycled through a holder kept as the view's tag, and
 * removeView drops a cart by id and refreshes the list.
 */
package com.caltetec.e_seller.ShoppingCart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.R;

import java.util.ArrayList;
import java.util.Objects;

public class ShoppingCartObjectListAdapter extends BaseAdapter {
    ArrayList<ShoppingCartObject> scoList;
    Context context;
    LayoutInflater mInflater;

    /**
     * Caches the row's text views once per inflated view and sets the fixed label here. The
     * context must be a BaseActivity, or the cast throws ClassCastException.
     */
    public class scoHolder{
        TextView name, artsInCart, amountOfItems, date;

        public scoHolder(View v){
            name = (TextView) v.findViewById(R.id.shoppingcartobject_listname);
            amountOfItems = (TextView) v.findViewById(R.id.shoppingcartobject_listqnty);
            artsInCart = (TextView) v.findViewById(R.id.shoppingcartobject_artsincart);
            date = (TextView) v.findViewById(R.id.shoppingcartobject_listdate);
            artsInCart.setText(((BaseActivity) context).setText("cart_6") + ":");
        }
    }

    @Override
    public int getCount() {
        return scoList.size();
    }

    @Override
    public Object getItem(int position) {
        return scoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        scoHolder  shoppingCartObjectHolder;
        // A null convertView means no recycled row exists, so one is inflated and gets a holder;
        // otherwise the holder stored on it earlier is reused.
        if (convertView == null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.shoppingcartobject_listitem, parent, false);
            shoppingCartObjectHolder = new scoHolder(convertView);
            convertView.setTag(shoppingCartObjectHolder);
        }else{
            shoppingCartObjectHolder = (scoHolder) convertView.getTag();
        }
        ShoppingCartObject sco = scoList.get(position);
        shoppingCartObjectHolder.name.setText(sco.name);
        // Counts cart rows, not quantities: two rows of five each show 2.
        shoppingCartObjectHolder.amountOfItems.setText(sco.shoppingCartItems.size()+((BaseActivity) context).setText("st"));
        shoppingCartObjectHolder.date.setText(sco.date);
        return convertView;
    }

    public ShoppingCartObjectListAdapter(Context context, ArrayList<ShoppingCartObject> scoList) {
        this.context = context;
        this.scoList = scoList;

    }
    /**
     * Stops at the first match, so the for-each never runs on after the removal changes the list.
     * Objects.equals also matches a null id with a null cartId.
     */
    public void removeView(String cartId){
        for(ShoppingCartObject sco : this.scoList){
            if(Objects.equals(sco.cartId, cartId)){
                this.scoList.remove(sco);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
